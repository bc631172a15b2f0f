/*
 * Stand-in support: the SD-JWT work (selective disclosures, their digests, key binding payload) of
 * the stand-in attestation services. Signing is handed on to DSS.
 */
package stubs.attestation;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

final class SdJwt {

	static final String SEPARATOR = "~";

	private static final ObjectMapper JSON = new ObjectMapper();

	/** Keys the salts, so that the same claims give the same disclosures between the two signing calls. */
	private static final byte[] SALT_KEY = new SecureRandom().generateSeed(32);

	private SdJwt() {
	}

	/** The payload to sign (disclosable claims replaced by their digests) and its disclosures. */
	record Issuance(String payload, List<String> disclosures) {
	}

	static Issuance issue(byte[] claimsJson, List<String> disclosable, String saltContext) throws GeneralSecurityException {
		Map<String, Object> claims = parse(claimsJson);
		List<String> disclosures = new ArrayList<>();
		List<String> digests = new ArrayList<>();
		for (String name : disclosable == null ? List.<String>of() : disclosable) {
			if (claims.containsKey(name)) {
				String disclosure = encode(json(List.of(salt(saltContext + "|" + name), name, claims.remove(name))));
				disclosures.add(disclosure);
				digests.add(digest(disclosure));
			}
		}
		if (!digests.isEmpty()) {
			claims.put("_sd", digests);
			claims.put("_sd_alg", "sha-256");
		}
		return new Issuance(json(claims), disclosures);
	}

	/** Splits a serialized SD-JWT into its issuer-signed JWT, disclosures and (possibly empty) key binding JWT. */
	static List<String> split(byte[] sdJwt) {
		return List.of(new String(sdJwt, StandardCharsets.UTF_8).trim().split(SEPARATOR, -1));
	}

	/** The claims of the issuer-signed JWT with each disclosure checked against _sd and put in place. */
	static Map<String, Object> disclosedClaims(String issuerSignedJwt, List<String> disclosures) throws GeneralSecurityException {
		Map<String, Object> claims = parse(Base64.getUrlDecoder().decode(issuerSignedJwt.split("\\.")[1]));
		Object digests = claims.remove("_sd");
		claims.remove("_sd_alg");
		for (String disclosure : disclosures) {
			if (!(digests instanceof List) || !((List<?>) digests).contains(digest(disclosure))) {
				throw new IllegalArgumentException("Disclosure not part of the attestation: " + disclosure);
			}
			List<?> content = disclosure(disclosure);
			claims.put((String) content.get(1), content.get(2));
		}
		return claims;
	}

	/** Salt, name and value of a disclosure. */
	static List<?> disclosure(String disclosure) {
		try {
			return JSON.readValue(Base64.getUrlDecoder().decode(disclosure), List.class);
		} catch (IOException e) {
			throw new IllegalArgumentException("Not a disclosure: " + disclosure, e);
		}
	}

	static String digest(String text) throws GeneralSecurityException {
		return encode(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.US_ASCII)));
	}

	static String json(Object value) {
		try {
			return JSON.writeValueAsString(value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static Map<String, Object> parse(byte[] json) {
		try {
			return JSON.readValue(json, new TypeReference<LinkedHashMap<String, Object>>() {
			});
		} catch (IOException e) {
			throw new IllegalArgumentException("Not a JSON object: " + e.getMessage(), e);
		}
	}

	private static String salt(String context) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(SALT_KEY, "HmacSHA256"));
		return encode(mac.doFinal(context.getBytes(StandardCharsets.UTF_8)));
	}

	private static String encode(String text) {
		return encode(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String encode(byte[] bytes) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}
}

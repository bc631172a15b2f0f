/*
 * Wraps a Retrofit client of FirmaServiceInterface. Every public call goes through call(), so a
 * missing body, an HTTP error, or a transport or parse failure all come back as a Risposta, and
 * callers only check getRisposta(). The token is sent as a plain-text body by token(), except in
 * setFile, where it travels inside the JSON FileToSave. The HTTP client is built only in the
 * constructor, so changed proxy settings take effect only through a new FirmaService. The
 * configuration map is the only state kept between calls.
 */
package it.tref.firma.service;

import it.tref.firma.data.FileByService;
import it.tref.firma.data.UrlServizio;
import it.tref.firma.service.client.FirmaServiceInterface;
import it.tref.firma.shared.FileToSave;
import it.tref.firma.shared.RestFile;
import it.tref.firma.shared.Risposta;
import it.tref.firma.shared.Stile;
import it.trento.comune.j4sign.verification.RootsVerifier;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The document service at a URL, through its REST interface. The session token travels as the
 * request body. A service that can't be reached answers as an application error (6); its
 * configuration is then null.
 */
public class FirmaService {

	private static final Logger _log = LoggerFactory.getLogger(FirmaService.class);
	private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

	private final UrlServizio urlServizio;
	private final FirmaServiceInterface client;
	/**
	 * Cached by getConfiguration after the first successful read. It stays null while every read
	 * fails, so each later call asks again.
	 */
	private Map<String, String> configuration;

	public FirmaService(UrlServizio urlServizio) {
		this.urlServizio = urlServizio;
		// Retrofit rejects a base URL whose path doesn't end in a slash, so one is added; relative
		// endpoint paths then resolve under that path instead of replacing its last segment.
		String url = urlServizio.getUrl().endsWith("/") ? urlServizio.getUrl() : urlServizio.getUrl() + "/";
		client = new Retrofit.Builder().baseUrl(url).client(httpClient()).addConverterFactory(GsonConverterFactory.create()).build()
				.create(FirmaServiceInterface.class);
	}

	/** The HTTP client, through the proxy saved in the configuration dialog when it is in use. */
	private static OkHttpClient httpClient() {
		// The proxy settings come from RootsVerifier's properties, read once when this instance is
		// built.
		Properties conf = RootsVerifier.getInstance().getProperties();
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		if (Boolean.parseBoolean(conf.getProperty("useProxy"))) {
			// The port must parse as an int once trimmed.
			builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(conf.getProperty("host"), Integer.parseInt(conf.getProperty("port").trim()))));
			if (StringUtils.isNotBlank(conf.getProperty("user"))) {
				String credentials = Credentials.basic(conf.getProperty("user"), conf.getProperty("password", ""));
				// Returning null when the request already carried Proxy-Authorization makes OkHttp
				// stop and return the 407. Without that check it would retry with the same
				// rejected credentials.
				builder.proxyAuthenticator((route, response) -> response.request().header("Proxy-Authorization") != null ? null
						: response.request().newBuilder().header("Proxy-Authorization", credentials).build());
			}
		}
		return builder.build();
	}

	public UrlServizio getUrlServizio() {
		return urlServizio;
	}

	/**
	 * Retrofit gives a null body for a non-2xx status or an empty reply. That case, and any
	 * IOException or runtime failure such as a JSON parse error, becomes a new Risposta whose code
	 * is ERRORE (6) and whose object is null.
	 */
	private static <T> Risposta<T> call(Call<Risposta<T>> call) {
		try {
			Risposta<T> risposta = call.execute().body();
			return risposta != null ? risposta : new Risposta<T>();
		} catch (IOException | RuntimeException e) {
			_log.error("Servizio non raggiungibile", e);
			return new Risposta<T>();
		}
	}

	/**
	 * A null token is sent as an empty text body rather than omitted.
	 */
	private static RequestBody token(String token) {
		return RequestBody.create(TEXT, token == null ? "" : token);
	}

	/** The service's configuration (read once), or null when it can't be had. */
	public Map<String, String> getConfiguration() {
		if (configuration == null) {
			Risposta<Map<String, String>> risposta = call(client.getConfiguration());
			// A non-zero code leaves the cache null. So does a code of 0 with a null object, and
			// in both cases the next call asks again.
			configuration = risposta.getRisposta() == 0 ? risposta.getObj() : null;
		}
		return configuration;
	}

	public Risposta<Stile> getStile() {
		return call(client.getStile());
	}

	public Risposta<String> login(String codiceFiscale) {
		return call(client.login(codiceFiscale));
	}

	public Risposta<String> login(String nome, String cognome) {
		return call(client.login(nome, cognome));
	}

	public Risposta<List<RestFile>> getListFile(String token) {
		return call(client.getListFile(token(token)));
	}

	/** The files to sign grouped by case type, then by document type. */
	public Risposta<Map<String, Map<String, List<RestFile>>>> getElement(String token) {
		Risposta<List<RestFile>> lista = getListFile(token);
		Map<String, Map<String, List<RestFile>>> gruppi = new LinkedHashMap<>();
		// On a failure code the map stays empty, but the code is passed through unchanged.
		if (lista.getRisposta() == 0 && lista.getObj() != null) {
			for (RestFile file : lista.getObj()) {
				// Files (Pratiche, Delibere, a), (Pratiche, Delibere, b) and (X, Y, c) give
				// {Pratiche={Delibere=[a, b]}, X={Y=[c]}}. LinkedHashMap keeps the first-seen
				// order, and String.valueOf files a null type under the key "null".
				gruppi.computeIfAbsent(String.valueOf(file.getTipoPratica()), k -> new LinkedHashMap<>())
						.computeIfAbsent(String.valueOf(file.getDocumentiType()), k -> new java.util.ArrayList<>()).add(file);
			}
		}
		return new Risposta<>(lista.getRisposta(), gruppi);
	}

	/** A document with its content decoded. */
	public Risposta<FileByService> getFile(String token, String tipo, String id) {
		Risposta<RestFile> risposta = call(client.getFile(token(token), tipo, id));
		RestFile file = risposta.getObj();
		// The content arrives as Base64, and the MIME decoder skips line breaks inside it. A
		// missing file or missing content gives a null object with the service's code kept.
		return new Risposta<>(risposta.getRisposta(),
				file == null || file.getFile() == null ? null : new FileByService(file.getNomeFile(), Base64.getMimeDecoder().decode(file.getFile())));
	}

	public Risposta<Boolean> setFile(byte[] file, String tipo, String idFile, String token) {
		// Encoded with the basic encoder, so without line breaks. Here the token goes inside the
		// JSON body rather than as a text body.
		return call(client.setFile(new FileToSave(token, Base64.getEncoder().encodeToString(file)), tipo, idFile));
	}

	public Risposta<Boolean> rifiuta(String token, String idFile, String messaggio, String cambiaFase, String assegna) {
		return call(client.rifiuta(token(token), idFile, messaggio, cambiaFase, assegna));
	}

	public Risposta<String> openPratica(String token, String idFile) {
		return call(client.openPratica(token(token), idFile));
	}
}

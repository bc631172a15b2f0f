/*
 * Obtains RFC 3161 timestamp tokens for DSS by building a timestamp query over a given digest,
 * posting it over HTTPS to the configured or default server, and checking the reply against that
 * query. getTimeStampResponse drives the flow: buildTsRequest encodes the query with a fresh
 * random nonce, callCgmTsServer sends it using the credential given to the constructor, and the
 * validated token is returned DER-encoded. The credential and URL are fixed at construction and
 * used by every call; the nonce generator is shared by all instances.
 */
package com.cz.cgm.tsman.erepository.timestamp;

import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.TimestampBinary;
import eu.europa.esig.dss.spi.DSSASN1Utils;
import eu.europa.esig.dss.spi.x509.tsp.TSPSource;
import eu.europa.esig.dss.token.KeyStoreSignatureTokenConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CgmTSPSource implements TSPSource {

    private final Logger LOG  = LoggerFactory.getLogger(CgmTSPSource.class);

    private static final long serialVersionUID = 8863748492343274843L;

    /**
     * Shared by all instances; buildTsRequest draws a new 64-bit nonce from it for every query, so
     * the nonce echoed by the server ties the reply to that query.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    private final ITimestampCredential timestampCredential;
    private final String httpsURL;

    public CgmTSPSource(final ITimestampCredential timestampCredential, final String tspUrl) {
        this.timestampCredential = timestampCredential;
        // A null or empty tspUrl falls back to the built-in default server; any other value is
        // used as given. callCgmTsServer casts the opened connection to HttpsURLConnection, so the
        // URL must use https.
        if (tspUrl != null && tspUrl.length() > 0) {
            this.httpsURL = tspUrl;
        }
        else {
            this.httpsURL = "https://qts.timestamp-provider.example/tsservice/rts";
        }
    }

    public void setToken(final KeyStoreSignatureTokenConnection token) {

    }

    public void setAlias(final String alias) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TimestampBinary getTimeStampResponse(final DigestAlgorithm digestAlgorithm, final byte[] digest) {
        LOG.info(String.format("+getTimeStampResponse|%s|%d", digestAlgorithm.toString(), digest.length));
        try {
            final byte[] request = buildTsRequest(digestAlgorithm, digest);
            final byte[] respBytes = callCgmTsServer(request);
            final TimeStampResponse response = new TimeStampResponse(respBytes);
            // validate compares the reply with a request rebuilt from the same bytes: message
            // imprint, nonce and status. A rejected reply passes validate without a token, so the
            // null check below turns it into a DSSException carrying the server's status code and
            // text.
            response.validate(new TimeStampRequest(request));
            final TimeStampToken timeStampToken = response.getTimeStampToken();
            if (timeStampToken == null) {
                throw new DSSException(String.format("No timestamp token returned (status %d: %s)", response.getStatus(), response.getStatusString()));
            }
            // The token is re-encoded as DER and wrapped as DSS expects.
            final TimestampBinary result = new TimestampBinary(DSSASN1Utils.getDEREncoded(timeStampToken));
            LOG.info(String.format("-getTimeStampResponse|%s|%d|%s", digestAlgorithm, digest.length, result));
            return result;

        }
        catch (final IOException e) {
            // IOException from encoding or the network and TSPException from parsing or validation
            // are both wrapped in the unchecked DSSException, so callers see a single exception
            // type.
            throw new DSSException("Unable to generate a timestamp from the Mock", e);
        }
        catch (final TSPException e) {
            throw new DSSException("Unable to parse a timestamp from the Mock", e);
        }

    }

    /**
     * Sends the DER query bytes as a POST body and returns the whole response body. A
     * user/password credential sends HTTP Basic auth, and a token credential sends its value in a
     * "token" header. Any other credential, including null, throws IllegalStateException before a
     * connection is opened. A non-null sn is appended unencoded as a query parameter: sn "123"
     * gives the base URL followed by "?sn=123".
     */
    private byte[] callCgmTsServer(final byte[] request) throws IOException {
        // Create connection
        HttpsURLConnection con;
        if (this.timestampCredential instanceof UserPasswordTimestampCredential) {
            final UserPasswordTimestampCredential tspCrendential = (UserPasswordTimestampCredential) this.timestampCredential;

            String finalHttpsURL;
            if (tspCrendential.getSn() == null) {
                finalHttpsURL = this.httpsURL;
            }
            else {
                finalHttpsURL = this.httpsURL + String.format("?sn=%s", tspCrendential.getSn());
            }
            final URL myurl = new URL(finalHttpsURL);
            con = (HttpsURLConnection) myurl.openConnection();

            con.setRequestMethod("POST");
            con.setRequestProperty("Content-length", String.valueOf(request.length));
            con.setRequestProperty("Content-Type", "application/timestamp-query");
            // getBytes uses the platform default charset, and a null part becomes the text "null".
            // For example, "user:pw" encodes to "dXNlcjpwdw==".
            final String valueToEncode = tspCrendential.getUsername() + ":" + tspCrendential.getPassword();
            final String authHeader =
                                    "Basic " + Base64.getEncoder().encodeToString(valueToEncode.getBytes());
            con.setRequestProperty("Authorization", authHeader);

        }
        else if (this.timestampCredential instanceof TokenTimestampCredential) {
            final TokenTimestampCredential tspCrendential = (TokenTimestampCredential) this.timestampCredential;
            String finalHttpsURL;
            if (tspCrendential.getSn() == null) {
                finalHttpsURL = this.httpsURL;
            }
            else {
                finalHttpsURL = this.httpsURL + String.format("?sn=%s", tspCrendential.getSn());
            }
            final URL myurl = new URL(finalHttpsURL);
            con = (HttpsURLConnection) myurl.openConnection();

            con.setRequestMethod("POST");
            con.setRequestProperty("Content-length", String.valueOf(request.length));
            con.setRequestProperty("Content-Type", "application/timestamp-query");
            con.setRequestProperty("token", tspCrendential.getToken());
        }
        else {
            throw new IllegalStateException("Neočekávaný timestampCredential.");
        }

        // doOutput must be true before getOutputStream is called, or the body cannot be written.
        con.setDoOutput(true);
        con.setDoInput(true);
        // Send request
        final OutputStream output = con.getOutputStream();
        // The finally block closes the stream even when the write fails.
        try {
            output.write(request);
        }
        finally {
            output.close();
        }

        // Read response
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // On an HTTP error status getInputStream throws IOException, which getTimeStampResponse
        // wraps in a DSSException.
        final InputStream input = con.getInputStream();
        try {
            final byte[] buffer = new byte[4096];
            int readBytes = 0;
            // Reads until read returns -1, collecting the whole reply in memory in chunks of up to
            // 4096 bytes.
            while ((readBytes = input.read(buffer, 0, buffer.length)) > 0) {
                byteArrayOutputStream.write(buffer, 0, readBytes);
            }
        }
        finally {
            input.close();
        }
        final byte[] result = byteArrayOutputStream.toByteArray();
        return result;
    }

    /**
     * This method create the timestamp request from the given digest.
     *
     * @param digestAlgorithm {@link DigestAlgorithm}
     * @param imprint         byte array to timestamp
     * @return the binary content of timestamp request
     * @throws IOException in case of error
     */
    private byte[] buildTsRequest(final DigestAlgorithm digestAlgorithm, final byte[] imprint) throws IOException {
        final TimeStampRequestGenerator tsqGenerator = new TimeStampRequestGenerator();
        // Asks the server to include its signing certificate in the returned token.
        tsqGenerator.setCertReq(true);
        // 64 random bits give a non-negative nonce from 0 to 2^64-1.
        final BigInteger nonce = new BigInteger(64, NONCE_RANDOM);
        final ASN1ObjectIdentifier digestAlgorithmAsn1 = new ASN1ObjectIdentifier(digestAlgorithm.getOid());
        final TimeStampRequest request = tsqGenerator.generate(digestAlgorithmAsn1, imprint, nonce);
        final byte[] requestBytes = request.getEncoded();
        return requestBytes;
    }

    private long getTictkCount() {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(2010, 8, 14, 0, 0, 0);
        final Date date = calendar.getTime();
        return date.getTime();
    }

}

/*
 * Produces RFC 3161 time-stamp tokens by running the openssl ts command locally instead of
 * contacting a TSA over the network. A request is built with BouncyCastle from the digest and its
 * algorithm OID and written to a fixed file in the JVM temp directory. openssl answers it using
 * config, certificate and key files found relative to tspPath. The reply file is then read back
 * and checked against the request, and any failure along the way surfaces as a DSSException.
 */
package pl.com.dorlalor.pki.dss.datasources;

import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.spi.x509.tsp.TSPSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpensslTSPSource implements TSPSource {
    private static final Logger log = LoggerFactory.getLogger(OpensslTSPSource.class);
    
    /**
     * Used as openssl's working directory; cert.pem and key.pem must sit in it, and openssl.conf
     * three levels above it.
     */
    private final String tspPath;
    private final String tmpPath;
    
    public OpensslTSPSource(String tspPath) {
        this.tspPath = tspPath;
        // Read from java.io.tmpdir at construction, so later changes to that property do not
        // affect this instance.
        this.tmpPath = System.getProperty("java.io.tmpdir");
    }

    @Override
    public TimeStampToken getTimeStampResponse(DigestAlgorithm digestAlgorithm, byte[] digest) throws DSSException {
        try {
            // Fixed names: every call reuses and overwrites the same two files.
            String reqFile = tmpPath + "/tsa_req.tsq";
            String respFile = tmpPath + "/tsa_reply.tsr";

            log.debug("Generating test timestamp with {}", digestAlgorithm);
            ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(digestAlgorithm.getOid());
            /* Setup the time-stamp request */
            TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
            // Asks the TSA to include its signing certificate in the token.
            generator.setCertReq(true);

            /* generate test request */
            TimeStampRequest tsRequest = generator.generate(oid, digest);
            FileUtils.writeByteArrayToFile(new File(reqFile), tsRequest.getEncoded());
            signWithOpenssl(reqFile, respFile);

            return readTspResponse(tsRequest, respFile);
        } catch (Exception e) {
            // Wraps every failure, including the DSSException from a failed openssl run, so
            // callers see one exception type with the cause kept.
            throw new DSSException("Error during executing openssl commands: "+e.toString(), e);
        }
    }

    private void signWithOpenssl(String reqFile, String respFile) throws InterruptedException, IOException {
        final ProcessBuilder builder = new ProcessBuilder();

        // openssl.conf is resolved relative to tspPath
        builder.directory(new File(tspPath));
        // Merges openssl's stderr into stdout; neither is read here, and the exit code alone
        // decides success.
        builder.redirectErrorStream(true);
        builder.command("openssl", "ts", "-reply", "-queryfile", reqFile, "-config", "../../../openssl.conf", "-signer", "cert.pem", "-inkey", "key.pem", "-out", respFile);
        log.debug("Executing command: {}\nin {}", builder.command(), tspPath);
        final Process process = builder.start();
        // Blocks until openssl exits; e.g. exit code 1 becomes 'Command: openssl failed with code
        // 1'.
        final int exitCode = process.waitFor();
        if (exitCode != 0) {
            throw new DSSException(String.format("Command: openssl failed with code %d", exitCode));
        }
    }

    private TimeStampToken readTspResponse(TimeStampRequest timeStampRequest, String respFile) throws IOException, TSPException {
        /* Validate result */
        TimeStampResponse timeStampResponse = new TimeStampResponse(new FileInputStream(respFile));

        // BouncyCastle throws TSPException if the reply does not match the request, for example a
        // different message imprint or a missing requested certificate.
        timeStampResponse.validate(timeStampRequest);

        String statusString = timeStampResponse.getStatusString();
        PKIFailureInfo failInfo = timeStampResponse.getFailInfo();
        if (failInfo != null) {
            log.warn("TSP Failure info: {}", failInfo);
        }

        TimeStampToken timeStampToken = timeStampResponse.getTimeStampToken();
        // A response can carry a status without a token, such as a rejection; that case becomes a
        // DSSException with the status text and failure info.
        if (timeStampToken != null) {
            log.info("TSP SID : SN {}, Issuer {}", timeStampToken.getSID().getSerialNumber(), timeStampToken.getSID().getIssuer());
            return timeStampToken;
        } else {
            throw new DSSException("No retrieved timestamp token (TSP Status : " + statusString + " / " + failInfo + ")");
        }
    }
}

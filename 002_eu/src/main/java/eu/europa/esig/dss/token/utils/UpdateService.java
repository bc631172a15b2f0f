/*
 * Checks a remote server for a newer application build and downloads it. checkVersion fetches a
 * version ZIP into memory with a RestTemplate backed by an Apache HttpClient that speaks only
 * TLSv1.2 and uses the configured proxy. It then reads the first .txt entry and compares it with
 * the built-in version. downloadUpdate separately streams an update ZIP to the working directory,
 * extracts it into "temp", and reports success only if a top-level JAR there holds a fixed marker
 * class. Both take their URLs from getUpdateUrl, and neither calls the other.
 */
package eu.europa.esig.dss.token.utils;

import eu.europa.esig.dss.token.connection.ProxyConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.log4j.Logger;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public class UpdateService {

    private static final Logger log = Logger.getLogger(UpdateService.class);

    /**
     * Builds the request factory used by downloadZipFile. Sockets allow only TLSv1.2 with the
     * default hostname verifier, and the SSLContext comes from an SSLContextBuilder given no key
     * or trust material. Every call creates a new client.
     */
    private HttpComponentsClientHttpRequestFactory disableSSlHttpClient() throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        Proxy proxy = ProxyConfig.getProxy();
        SSLContext sslContext = new SSLContextBuilder()
                .build();
        SSLConnectionSocketFactory csf = new SSLConnectionSocketFactory(
                sslContext,
                new String[] { "TLSv1.2" },
                null,
                SSLConnectionSocketFactory.getDefaultHostnameVerifier()
        );

        HttpClientBuilder clientBuilder = HttpClients.custom().setSSLSocketFactory(csf);
        // ProxyConfig may return null or a DIRECT proxy, whose toString is "DIRECT". In both cases
        // no route planner is set, and connections go straight to the host.
        if (proxy != null && !"DIRECT".equals(proxy.toString())) {
            // The cast assumes the proxy address is an InetSocketAddress. getHostString gives the
            // configured host without a reverse DNS lookup.
            InetSocketAddress proxyAddress = (InetSocketAddress) proxy.address();
            HttpHost proxyHost = new HttpHost(proxyAddress.getHostString(), proxyAddress.getPort());
            clientBuilder.setRoutePlanner(new DefaultProxyRoutePlanner(proxyHost));
        }

        CloseableHttpClient httpClient = clientBuilder.build();

        HttpComponentsClientHttpRequestFactory requestFactory =
                new HttpComponentsClientHttpRequestFactory(httpClient);
        return requestFactory;
    }

    /**
     * Where the updates are published: the setting einvoice.update.url, by default the vendor's site.
     */
    static String getUpdateUrl() {
        return System.getProperty("einvoice.update.url", "https://updates.example/download/soft");
    }

    /**
     * Returns true only when the download, the extraction and the marker check all succeed. Any
     * I/O failure is logged and yields false.
     */
    public boolean downloadUpdate() {
        FileOutputStream fos = null;
        ReadableByteChannel rbc = null;
        boolean result = false;
        try {
            String filePath = "update.zip";
            // The stream is opened before the local file is touched, so a bad URL or an
            // unreachable server leaves an existing update.zip in place.
            rbc = Channels.newChannel(new URL(getUpdateUrl() + "/app_update.zip").openStream());
            File zipFile = new File(filePath);
            if (zipFile.exists()) {
                zipFile.delete();
            }
            fos = new FileOutputStream(filePath);
            // The source channel is blocking, so transferFrom keeps copying until the response
            // ends; Long.MAX_VALUE only means there is no size limit.
            fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
            // Closing here flushes the file before extraction reads it. The second close in the
            // finally block then does nothing.
            fos.close();
            zipFile = new File(filePath);
            if (zipFile.exists()) {
                // Bắt đầu giải nén file ZIP
                ZipUtils.unzipFileIntoDirectory(filePath, "temp");
                // Like update.zip, the "temp" directory is resolved against the working directory.
                File unZipDir = new File("temp");
                //kiem tra content file
                File[] listFile = unZipDir.listFiles();
                // Only the top-level entries of temp are inspected, and subdirectories are
                // skipped.
                for (File fileEle : listFile) {
                    if (!fileEle.isDirectory()) {
                        String fileName = fileEle.getAbsolutePath();
                        //kiem tra content neu dung thi download file update ve de thuc hien update
                        if (fileName.endsWith(".jar") && doesClassExistInJar(fileName, "viettel.custom.swing.BackgroundImageJpanel")) {
                            log.info("===================Down load update file success====================");
                            result = true;
                        }
                    }
                }
            }
        } catch (FileNotFoundException ex) {
            log.error("===================Error down file====================: " + ex.getMessage(), ex);
        } catch (MalformedURLException ex) {
            log.error("===================Error down file====================: " + ex.getMessage(), ex);
        } catch (IOException ex) {
            log.error("===================Error down file====================: " + ex.getMessage(), ex);
        } finally {
            // Runs on success and failure alike and releases the file and the network channel.
            // Close failures are only logged and do not change result.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    log.error("===================Error down file====================: " + ex.getMessage(), ex);
                }
            }
            if (rbc != null) {
                try {
                    rbc.close();
                } catch (IOException ex) {
                    log.error("===================Error down file====================: " + ex.getMessage(), ex);
                }
            }
        }

        return result;
    }

    /**
     * Tests whether a JAR holds a class by looking up its entry path; for example, "a.b.C" becomes
     * "a/b/C.class". A missing file, a name not ending in .jar or an unreadable archive all return
     * false, and an unreadable archive also prints a stack trace.
     */
    boolean doesClassExistInJar(String jarFilePath, String className) {
        File file = new File(jarFilePath);
        if (!file.exists() || !file.getName().endsWith(".jar")) {
            log.info("File không hợp lệ hoặc không phải file JAR.");
            return false;
        }

        try (JarFile jarFile = new JarFile(file)) {
            String classPath = className.replace('.', '/') + ".class";
            JarEntry entry = jarFile.getJarEntry(classPath);
            return entry != null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true when the published version differs from the built-in "1.0.2", whether it is
     * higher or lower. Dots are stripped and the digits compared as integers: "1.0.3\n" trims to
     * "1.0.3" and becomes 103, which differs from 102, so the result is true. A failed download,
     * no .txt entry, or text that is not all digits once the dots are gone ends in false, the last
     * through the NumberFormatException caught below.
     */
    public boolean checkVersion() {
        try {
            // Default variables for convenience.
            String urlVersion = getUpdateUrl() + "/app_version.zip"; // URL to the ZIP file.
            String targetFile = "download.zip";

            // Download the ZIP file and process its contents.
            String version = downloadZipFile(urlVersion, targetFile);
            // Null means the download failed or the ZIP had no .txt entry.
            if (version != null && !version.isEmpty()) {
                System.out.println("Version: " + version.trim());
                version = version.trim().replace(".", "");
                int versionInt = Integer.parseInt(version);
                int appVersionInt = Integer.parseInt("1.0.2".replace(".", ""));
                if (versionInt != appVersionInt) {
                    return true;
                }
            } else {
                System.err.println("Failed to process the ZIP file.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Function to download the ZIP file without extracting it to disk.
    private String downloadZipFile(String zipUrl, String targetFile) throws Exception {
        // Fetches the whole ZIP as a byte array and reads it from memory, so nothing is written to
        // disk.
        String version = null;
        try {
            RestTemplate restTemplate = new RestTemplate();
            // Replaces RestTemplate's default request factory, so this request uses the TLS and
            // proxy settings from disableSSlHttpClient.
            restTemplate.setRequestFactory(disableSSlHttpClient());
            HttpHeaders headers = new HttpHeaders();
            headers.set(HttpHeaders.ACCEPT, MediaType.APPLICATION_OCTET_STREAM_VALUE);
            // Download the ZIP file as byte array.
            ResponseEntity<byte[]> response = restTemplate.getForEntity(zipUrl, byte[].class);

            // Anything other than a 2xx response with a body leaves version null. Error statuses
            // that RestTemplate turns into exceptions propagate to checkVersion instead.
            if (response.getStatusCode().is2xxSuccessful() && response.getBody() != null) {
                // Convert the byte array to an InputStream.
                byte[] zipFileBytes = response.getBody();
                try (InputStream zipInputStream = new ByteArrayInputStream(zipFileBytes)) {
                    // Process the contents directly.
                    version = processZipFile(zipInputStream);
                }
            } else {
                System.err.println("Failed to download the file. HTTP Status: " + response.getStatusCode());
            }
        } catch (IOException e) {
            System.err.println("Error processing the ZIP file: " + e.getMessage());
            e.printStackTrace();
        }
        return version;
    }

    // Process the extracted content (list and read files in the ZIP).
    private static String processZipFile(InputStream zipInputStream) {
        // Returns the text of the first non-directory .txt entry and skips every other entry. It
        // returns null if there is no such entry or if reading fails.
        try (ZipInputStream zis = new ZipInputStream(zipInputStream)) {
            ZipEntry entry;
            // Iterate over entries in the ZIP file
            while ((entry = zis.getNextEntry()) != null) {
                System.out.println("Extracting file: " + entry.getName());
                // Check if the entry is a regular file (not a directory) and ends with .txt
                if (!entry.isDirectory() && entry.getName().endsWith(".txt")) {
                    StringBuilder fileContent = new StringBuilder();
                    // Read the content of the .txt file
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(zis))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // A "\n" is added after each line, so the result always ends in a
                            // newline, which checkVersion removes with trim.
                            fileContent.append(line).append("\n");
                        }
                    }
                    System.out.println("Content of " + entry.getName() + ":");
                    System.out.println(fileContent);
                    return fileContent.toString();
                }
                // Close the current entry and move to the next
                zis.closeEntry();
            }
        } catch (Exception e) {
            System.err.println("Error while processing ZIP file: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

}

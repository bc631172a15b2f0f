/*
 * Sends JSON requests to a remote invoice API and turns the data field of each JSON reply into
 * typed objects. Each public call builds its own RestTemplate on a fresh Apache HTTP client from
 * disableSSlHttpClient and adds the headers from generatePostRequest. It then destroys the request
 * factory in finally, so the client is closed even on error. Replies are read as generic maps, and
 * the data entry is re-serialized with Gson and mapped with Jackson. Exceptions are logged
 * together with the URL and rethrown.
 */
package eu.europa.esig.dss.token.connection;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.apache.http.ssl.SSLContexts;
import org.apache.log4j.Logger;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public class ApiClient {

    final Logger log = Logger.getLogger(getClass());

    /**
     * Builds a client that negotiates only TLSv1.2, with the default trust material and standard
     * host name verification. When ProxyConfig supplies a non-direct proxy, every request is
     * routed through that proxy's host and port.
     */
    private HttpComponentsClientHttpRequestFactory disableSSlHttpClient() throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        final Proxy proxy = ProxyConfig.getProxy();

        SSLContext sslContext = SSLContexts.createDefault();

        SSLConnectionSocketFactory csf = new SSLConnectionSocketFactory(sslContext,
                new String[]{"TLSv1.2"}, null,
                SSLConnectionSocketFactory.getDefaultHostnameVerifier());


        HttpClientBuilder clientBuilder = HttpClients.custom().setSSLSocketFactory(csf);
        // Proxy.NO_PROXY prints as DIRECT, so this test skips the route planner for a direct proxy
        // as well as for null.
        if (proxy != null && !"DIRECT".equals(proxy.toString())) {
            InetSocketAddress proxyAddress = (InetSocketAddress) proxy.address();
            HttpHost proxyHost = new HttpHost(proxyAddress.getHostString(), proxyAddress.getPort());
            clientBuilder.setRoutePlanner(new DefaultProxyRoutePlanner(proxyHost));
        }
        CloseableHttpClient httpClient = clientBuilder.build();
        HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory(httpClient);

        return requestFactory;
    }

    /**
     * @param bodyObject request object
     */
    public <T> T postDataInvoice(String url, String vInvoiceToken, Object bodyObject,Class<T> objectClass) throws Exception {
        HttpComponentsClientHttpRequestFactory requestFactory = null;
        try {
            RestTemplate restTemplate = new RestTemplate();
            requestFactory = disableSSlHttpClient();
            restTemplate.setRequestFactory(requestFactory);
            HttpEntity<Object> request = generatePostRequest(vInvoiceToken, bodyObject);
            // The body is requested as Object, so a JSON object reply arrives as a Map. 4xx and
            // 5xx replies make RestTemplate's default error handler throw, and the exception is
            // logged and rethrown below.
            ResponseEntity<?> response = restTemplate.postForEntity(url, request, Object.class);

            return convertData(response,objectClass);
        } catch (Exception ex) {
            log.error("Error postDataInvoice: " + ex.getMessage(), ex);
            log.error("Error postDataInvoice: " + url);
            throw ex;
        } finally {
            if (requestFactory != null) {
                // destroy closes the underlying HTTP client, so no connection pool survives
                // between calls.
                requestFactory.destroy();
            }
        }
    }

    /**
     * @param bodyObject request object
     */
    public <T> T getDataInvoice(String url, String vInvoiceToken, Object bodyObject,Class<T> objectClass) throws Exception {
        HttpComponentsClientHttpRequestFactory requestFactory = null;
        try {
            RestTemplate restTemplate = new RestTemplate();
            requestFactory = disableSSlHttpClient();
            restTemplate.setRequestFactory(requestFactory);
            HttpEntity<Object> request = generatePostRequest(vInvoiceToken, bodyObject);
            // Passes the same entity as the POST, body included, and converts the reply by the
            // same rules as postDataInvoice.
            ResponseEntity<?> response = restTemplate.exchange(url,HttpMethod.GET, request, Object.class);
            return convertData(response,objectClass);
        } catch (Exception ex) {
            log.error("Error postDataInvoice: " + ex.getMessage(), ex);
            log.error("Error postDataInvoice: " + url);
            throw ex;
        } finally {
            if (requestFactory != null) {
                requestFactory.destroy();
            }
        }
    }

    /**
     * @param bodyObject request object
     */
    public <T> T getDataInvoice(String url, String vInvoiceToken, Object bodyObject, TypeReference<T> valueTypeRef) throws Exception {
        HttpComponentsClientHttpRequestFactory requestFactory = null;
        try {
            RestTemplate restTemplate = new RestTemplate();
            requestFactory = disableSSlHttpClient();
            restTemplate.setRequestFactory(requestFactory);
            HttpEntity<Object> request = generatePostRequest(vInvoiceToken, bodyObject);
            ResponseEntity<?> response = restTemplate.exchange(url, HttpMethod.GET, request, Object.class);
            // Unlike convertData, only status 200 is mapped; any other non-error status, such as
            // 201, gives null, and mapping errors are thrown rather than swallowed.
            if (response.getStatusCode() == HttpStatus.OK || response.getStatusCode() == HttpStatus.OK) {
                Gson gson = new GsonBuilder().create();
                // The data entry is turned back into JSON text so Jackson can read it into the
                // generic target; for example, a data array of two objects becomes a two-element
                // list of the referenced type.
                String json = gson.toJson(((Map<?, ?>) response.getBody()).get("data"));
                ObjectMapper mapper = new ObjectMapper();
                // Unknown JSON fields are ignored, and java.time values are handled by
                // JavaTimeModule.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
                JavaTimeModule module = new JavaTimeModule();

                mapper.registerModule(module);
                return mapper.readValue(json, valueTypeRef);
            }
            return null;
        } catch (Exception ex) {
            log.error("Error postDataInvoice: " + ex.getMessage(), ex);
            log.error("Error postDataInvoice: " + url);
            throw ex;
        } finally {
            if (requestFactory != null) {
                requestFactory.destroy();
            }
        }
    }

    /**
     * Every request gets a JSON content type, accepts any reply type and carries the X-USB-PLUGIN
     * marker. The token is sent unchanged after a Basic prefix and is not Base64-encoded here, and
     * a null or empty token sends no Authorization header.
     */
    public HttpEntity<Object> generatePostRequest(String vInvoiceToken, Object request) {
        HttpHeaders headers = new HttpHeaders();
        headers.add("Content-Type", "application/json");
        headers.add("Accept", "*/*");
        headers.add("X-USB-PLUGIN", "OK");
        if (vInvoiceToken != null && !vInvoiceToken.isEmpty()) {
            String token = "Basic " + vInvoiceToken;
            headers.add("Authorization", token);
            HttpEntity<Object> entity = new HttpEntity<>(request, headers);
            return entity;
        } else {
            HttpEntity<Object> entity = new HttpEntity<>(request, headers);
            return entity;
        }
    }

    /**
     * @param response response
     * @param objectClass object class
     * @return object
     * @throws Exception exception
     */
    @SuppressWarnings("unchecked")
    private <T> T convertData(ResponseEntity<?> response, Object objectClass) throws Exception {
        // Only 200 and 201 are converted; any other status that RestTemplate did not turn into an
        // exception gives null.
        if (response.getStatusCode() == HttpStatus.OK || response.getStatusCode() == HttpStatus.CREATED) {
            Gson gson = new GsonBuilder().create();
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);

            JavaTimeModule module = new JavaTimeModule();
            mapper.registerModule(module);

            Object object;
            try {
                String json = gson.toJson(((Map<?, ?>) response.getBody()).get("data"));
                // objectClass is tried first as a Class. A TypeReference argument makes this cast
                // fail, and the catch retries with the TypeReference form.
                object = mapper.readValue(json, (Class<?>) objectClass);
                return (T) object;
            } catch (Exception ex) {
                log.error("Error convertData: " + ex.getMessage(), ex);
                try {
                    String json = gson.toJson(((Map<?, ?>) response.getBody()).get("data"));
                    object = mapper.readValue(json, (TypeReference<?>) objectClass);
                    return (T) object;
                } catch (Exception ex1) {
                    // When neither form works, including a body that is not a JSON object, the
                    // error is logged and null is returned instead of thrown.
                    log.error("Error convertData: " + ex1.getMessage(), ex1);
                    return null;
                }

            }
        } else {
            return null;
        }

    }
}

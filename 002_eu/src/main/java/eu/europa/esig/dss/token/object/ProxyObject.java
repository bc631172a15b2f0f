/*
 * Holds the host and port of the manual proxy, which ProxyConfig turns into an HTTP proxy; the
 * no-argument constructor leaves host null and port 0 until the setters run.
 */
package eu.europa.esig.dss.token.object;

/**
 * The manual proxy of the settings.
 */
public class ProxyObject {
    private String host;

    private int port;

    public ProxyObject() {
    }

    public ProxyObject(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}

package eu.europa.esig.dss.token.connection;

import eu.europa.esig.dss.token.object.ConfigObject;
import eu.europa.esig.dss.token.object.ProxyObject;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

/**
 * The proxy of the settings: none, the system's, or the manual one.
 */
public class ProxyConfig {

    public static Proxy getProxy() {
        ConfigObject config = Manager.getConfigObject();
        if (config == null) {
            return Proxy.NO_PROXY;
        }
        switch (config.getProxyType()) {
            case ConfigObject.SYSTEM_PROXY:
                // Asked for an outward address: the selector sends local ones past the proxy.
                List<Proxy> proxies = ProxySelector.getDefault().select(URI.create("https://example.com/"));
                return proxies.isEmpty() ? Proxy.NO_PROXY : proxies.get(0);
            case ConfigObject.MANUAL_PROXY:
                ProxyObject proxy = config.getProxyObject();
                return proxy == null ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getHost(), proxy.getPort()));
            default:
                return Proxy.NO_PROXY;
        }
    }
}

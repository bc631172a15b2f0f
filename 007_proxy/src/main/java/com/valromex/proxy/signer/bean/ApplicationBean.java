/*
 * Immutable pair of an application's title and its security-token endpoint, built by Config from
 * one application element; the endpoint is null when that attribute is missing or empty.
 */
package com.valromex.proxy.signer.bean;

/**
 * A portal application of the desktop configuration.
 */
public class ApplicationBean {

    private final String title;
    private final String securityTokenEndpoint;

    public ApplicationBean(String title, String securityTokenEndpoint) {
        this.title = title;
        this.securityTokenEndpoint = securityTokenEndpoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSecurityTokenEndpoint() {
        return securityTokenEndpoint;
    }
}

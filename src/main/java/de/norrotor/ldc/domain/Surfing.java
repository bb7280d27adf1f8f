/*
 * Represents one web access record: its time, user, client address, URL, size, action, HTTP method
 * and code, and MIME type. Only the URL has a setter; the other fields have only getters.
 * DOMAIN_DENY is an unmodifiable set, so adding entries to it at runtime throws
 * UnsupportedOperationException.
 */
package de.norrotor.ldc.domain;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * One entry of the web filter log (read from JSON; the field names are the keys).
 */
public class Surfing extends AbstractBean {
    private static final long serialVersionUID = 1L;

    /**
     * Public suffixes of two labels; such a suffix alone is no domain that can be blacklisted.
     */
    public static final Collection<String> DOMAIN_DENY = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
        "ac.at", "co.at", "gv.at", "or.at", "ac.uk", "co.uk", "gov.uk", "org.uk", "com.au", "net.au", "org.au",
        "co.nz", "co.jp", "com.br", "com.cn", "com.tr", "co.za")));

    /**
     * A Long rather than a long, so an entry without an id keeps null. Renaming any of these
     * fields changes which key fills it.
     */
    private Long id;
    private long time;
    private User user;
    private String ip;
    private String url;
    private long size;
    private String action;
    private String http_method;
    private String http_code;
    private String mimetype;

    public Long getId() {
        return id;
    }

    /**
     * @return the time of the access in ms since the epoch
     */
    public long getTime() {
        return time;
    }

    public User getUser() {
        return user;
    }

    public String getIp() {
        return ip;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String _url) {
        final String old = url;
        url = _url;
        firePropertyChange("url", old, url);
    }

    /**
     * @return the transferred bytes
     */
    public long getSize() {
        return size;
    }

    public String getAction() {
        return action;
    }

    public String getHttp_method() {
        return http_method;
    }

    public String getHttp_code() {
        return http_code;
    }

    public String getMimetype() {
        return mimetype;
    }
}

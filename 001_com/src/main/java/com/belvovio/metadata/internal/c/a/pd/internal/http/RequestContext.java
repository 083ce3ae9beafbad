package com.belvovio.metadata.internal.c.a.pd.internal.http;

import com.belvovio.metadata.internal.c.a.pd.internal.auth.Authenticator;
import com.belvovio.metadata.internal.c.a.pd.internal.core.OptionKey;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.security.Credentials;

/**
 * Provides options for various part of the request pipeline.
 */
public class RequestContext {

    private RenderContext2 userAgent;
    private Dictionary2<OptionKey, Object> properties = new Dictionary2<OptionKey, Object>();
    private Authenticator authenticator;
    private Credentials credentials;
    private String userAgentText = "";

    /**
     * Routing through setUserAgent means a non-null agent given here is fixed for the object's
     * lifetime. A null one leaves room for exactly one later call.
     */
    public RequestContext(RenderContext2 value) {
        setUserAgent(value);
    }

    /**
     * The value of user agent.
     *
     * @param value The value of user agent.
     */
    public void setUserAgent(RenderContext2 value) {
        // Set-once rule: this throws only when an agent is already present. Passing null while
        // none is set is accepted and leaves it unset.
        if (userAgent != null) {
            throw new InvalidOperationException2("The user agent was already set");
        }

        userAgent = value;
    }

    /**
     * The value of user agent.
     */
    public RenderContext2 getUserAgent() {
        return userAgent;
    }

    /**
     * Provides access to user defined options.
     */
    public Dictionary2<OptionKey, Object> getProperties() {
        return properties;
    }

    /**
     * Retrieves the user defined option.
     *
     * @param key The {@link OptionKey} for the option.
     * @return The value of the option.
     */
    public Object getProperty(OptionKey key) {
        // A missing key and a key stored with a null value both yield null here.
        if (properties.containsKey(key)) {
            return properties.get_Item(key);
        }

        return null;
    }

    /**
     * Enabled setting custom set of options.
     *
     * @param value The set of options.
     */
    public void setProperties(Dictionary2<OptionKey, Object> value) {
        // The given dictionary is kept by reference, so later edits by the caller show through. A
        // null argument installs a fresh empty dictionary, so getProperties never returns null.
        if (value != null) {
            properties = value;
        } else {
            properties = new Dictionary2<OptionKey, Object>();
        }
    }

    /**
     * Resets the set of options to an empty default list.
     */
    public void resetProperties() {
        setProperties(null);
    }

    /**
     * The authenticator to use for this request.
     */
    public void setAuthenticator(Authenticator value) {
        authenticator = value;
    }

    /**
     * The authenticator to use for this request.
     */
    public Authenticator getAuthenticator() {
        return authenticator;
    }

    /**
     * The credentials to use for this request.
     */
    public void setCredentials(Credentials value) {
        credentials = value;
    }

    /**
     * Resets the credentials to be empty.
     */
    public void resetCredentials() {
        setCredentials(null);
    }

    public Credentials getCredentials() {
        return credentials;
    }


    private void setUserAgentText(String value) {
        userAgentText = value;
    }

    private String getUserAgentText() {
        return userAgentText;
    }
}

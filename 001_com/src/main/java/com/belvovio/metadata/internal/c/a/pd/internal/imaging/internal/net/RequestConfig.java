/*
 * Holds one named request configuration: name, preAuthenticate and domain are fixed by the
 * constructors, while roles and a package-visible owner may be set afterwards. The shorter
 * constructors chain into the three-argument one, so RequestConfig(name) gives preAuthenticate
 * true and domain null. isDefault and setDefault throw NotImplementedException on every call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;

public class RequestConfig {
    private String name;
    private boolean preAuthenticate;
    private String domain;
    private String[] roles;
    private ConfigOwner owner;

    public RequestConfig(String name) {
        this(name, true);
    }

    public RequestConfig(String name, boolean preAuthenticate) {
        this(name, preAuthenticate, null);
    }


    public RequestConfig(String name, boolean preAuthenticate, String domain) {
        this.name = name;
        this.preAuthenticate = preAuthenticate;
        this.domain = domain;
    }

    public String getName() {
        return name;
    }

    public boolean isPreAuthenticate() {
        return preAuthenticate;
    }

    public String getDomain() {
        return domain;
    }

    public String[] getRoles() {
        return roles;
    }

    /**
     * The array reference is stored as given, so later edits to it by the caller show through
     * getRoles.
     */
    public void setRoles(String[] roles) {
        this.roles = roles;
    }

    ConfigOwner getOwner() {
        return owner;
    }

    void setOwner(ConfigOwner owner) {
        this.owner = owner;
    }

    /**
     * Returns the exception instead of throwing it, letting each caller write throw
     * notImplemented().
     */
    static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception notImplemented() {
        return new NotImplementedException();
    }

    public boolean isDefault() {
        throw notImplemented();
    }

    public void setDefault(boolean value) {
        throw notImplemented();
    }

}

package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

import java.net.URI;

/**
 * Provides a custom constructor and properties that ease the construction of URI objects.
 */
public class UriBuilder {

    private String scheme;
    private String host;
    private int port;
    private String path;
    private String query;
    private String fragment;

    private String userInfo;
    private String password;

    /**
     * Cached result of buildUri. It is valid only while dirty is false; every setter and
     * initFromParts set dirty, so the next build reparses toString().
     */
    private Uri uri;
    private boolean dirty;

    /**
     * Initializes a new instance of the System.UriBuilder class with default values.
     */
    public UriBuilder() {
        initFromParts(Uri.UriSchemeHttp, "localhost", -1, StringHelper.Empty, StringHelper.Empty);
    }

    /**
     * Initializes a new instance of the System.UriBuilder class with the specified URI.
     *
     * @param uriString A string that contains the Uniform Resource Identifier (URI).
     */
    public UriBuilder(String uriString) {
        if (uriString == null)
            throw new ArgumentNullException3("uriString");

        // tryCreate hands the parsed Uri back through this one-element array.
        Uri[] uriResult = new Uri[]{null};
        boolean doesCreated = Uri.tryCreate(uriString, 1, uriResult);
        Uri uri = uriResult[0];
        if (doesCreated) {
            initFromUri(uri);
        } else {
            // check if we had '://' at the beginning of the string
            if (StringHelper.startsWith(uriString, Uri.SchemeDelimiter))
                throw new UriValidationError();
            initFromUri(new Uri(StringHelper.concat(Uri.UriSchemeHttp, Uri.SchemeDelimiter, uriString)));
        }
    }

    /**
     * Initializes a new instance of the System.UriBuilder class with the specified URI.
     *
     * @param uri A System.Uri instance that contains the Uniform Resource Identifier (URI).
     */
    public UriBuilder(URI uri) {
        this(Uri.fromJava(uri));
    }

    /**
     * Package-private entry reached by the java.net.URI overload after conversion.
     */
    UriBuilder(Uri uri) {
        initFromUri(uri);
    }

    /**
     * Initializes a new instance of the System.UriBuilder class with the specified scheme and host.
     *
     * @param schemeName The scheme name of the System.Uri.
     * @param hostName   The DNS name or IP address and the port number for a server.
     */
    public UriBuilder(String schemeName, String hostName) {
        initFromParts(schemeName, hostName, -1, StringHelper.Empty, StringHelper.Empty);
    }

    /**
     * Initializes a new instance of the System.UriBuilder class with the specified scheme, host, and port number.
     *
     * @param scheme   The scheme name of the System.Uri.
     * @param host     The DNS name or IP address and the port number for a server.
     * @param portNumber The port number of the System.Uri.
     */
    public UriBuilder(String scheme, String host, int portNumber) {
        initFromParts(scheme, host, portNumber, StringHelper.Empty, StringHelper.Empty);
    }

    /**
     * Initializes a new instance of the System.UriBuilder class with the specified scheme, host, portNumber and path.
     *
     * @param scheme     The scheme name of the System.Uri.
     * @param host       The DNS name or IP address and the port number for a server.
     * @param portNumber The port number of the System.Uri.
     * @param pathValue  The path to the Internet resource.
     */
    public UriBuilder(String scheme, String host, int portNumber, String pathValue) {
        initFromParts(scheme, host, portNumber, pathValue, StringHelper.Empty);
    }

    /**
     * Initializes a new instance of the System.UriBuilder class with the specified scheme, host, portNumber, path and query string or fragment identifier.
     *
     * @param scheme     The scheme name of the System.Uri.
     * @param host       The DNS name or IP address and the port number for a server.
     * @param portNumber The port number of the System.Uri.
     * @param path       The path to the Internet resource.
     * @param extraValue A query string or fragment identifier.
     */
    public UriBuilder(String scheme, String host, int portNumber, String path, String extraValue) {
        initFromParts(scheme, host, portNumber, path, extraValue);
    }

    private void initFromUri(Uri uri) {
        // initFromParts clears query, fragment, user and password, so those four must be assigned
        // after this call, not before.
        initFromParts(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getAbsolutePath(), StringHelper.Empty);

        // Taken straight from the Uri, bypassing setFragment and setQuery, so no prefix is added
        // and no "%23" replacement is applied.
        this.fragment = uri.getFragment();
        this.query = uri.getQuery();

        userInfo = uri.getUserInfo();
        // Only the first ':' separates user from password: "bob:p:w" gives user "bob" and password
        // "p:w". With no ':' the password is empty.
        int index = StringHelper.indexOf(userInfo, ':');
        if (-1 != index) {
            password = StringHelper.substring(userInfo, index + 1);
            userInfo = StringHelper.substring(userInfo, 0, index);
        } else {
            password = StringHelper.Empty;
        }
    }

    /**
     * Resets every component. extraValue may be null or empty; otherwise it must start with '#'
     * for a fragment or '?' for a query. That marker is stripped here and added back by the
     * setter, so "?a=1" stores query "?a=1". Any other first character throws ArgumentException2.
     */
    private void initFromParts(String scheme, String host, int port, String pathValue, String extraValue) {
        dirty = true;

        setScheme(scheme);
        setHost(host);
        setPort(port);
        setPath(pathValue);

        this.query = StringHelper.Empty;
        this.fragment = StringHelper.Empty;

        setPath(pathValue);

        this.userInfo = StringHelper.Empty;
        this.password = StringHelper.Empty;

        if (StringHelper.isNullOrEmpty(extraValue)) {
            return;
        }

        char c = extraValue.charAt(0);
        if (c == '#') {
            setFragment(StringHelper.remove(extraValue, 0, 1));
        } else if (c == '?') {
            setQuery(StringHelper.remove(extraValue, 0, 1));
        } else {
            throw new ArgumentException2("extraValue");
        }
    }

    /**
     * Gets or sets the fragment portion of the URI.
     *
     * @return The part of the URI following "#".
     */
    public String getFragment() {
        return this.fragment;
    }

    public void setFragment(String value) {
        this.fragment = value;

        if (this.fragment == null) {
            this.fragment = StringHelper.Empty;
        } else if (this.fragment.length() > 0) {
            // The stored fragment carries its leading '#', and "%23" in the value is turned back
            // into '#': "a%23b" is stored as "#a#b". An empty string stays empty.
            this.fragment = StringHelper.concat("#", StringHelper.replace(value, "%23", "#"));
        }

        this.dirty = true;
    }

    /**
     * Gets or sets the host portion of the URI.
     *
     * @return The Domain Name System (DNS) host name or IP address of a server.
     */
    public String getHost() {
        return this.host;
    }

    public void setHost(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            this.host = StringHelper.Empty;
        } else if (StringHelper.indexOf(value, ':') != -1 && value.charAt(0) != '[') {
            this.host = StringHelper.concat("[", value, "]");
        } else {
            this.host = value;
        }

        dirty = true;
    }

    /**
     * Gets or sets the password associated with the user that accesses the URI.
     *
     * @return The password of the user.
     */
    public String getPassword() {
        return this.password;
    }

    public void setPassword(String value) {
        this.password = value == null ? StringHelper.Empty : value;
        dirty = true;
    }

    /**
     * Gets or sets the path to the resource referenced by the URI.
     *
     * @return The path to the resource referenced by the URI.
     */
    public String getPath() {
        return this.path;
    }

    public void setPath(String value) {
        // A null or empty path becomes "/", so the path is never empty after this setter.
        if (value == null || value.length() == 0) {
            this.path = "/";
        } else {
            // Backslashes become forward slashes before escaping, so Windows-style separators end
            // up as '/'.
            value = value.replace('\\', '/');

            value = Uri.escapeString(value, Uri.pathEscapeOptions);

            this.path = value;
        }

        dirty = true;
    }

    /**
     * Gets or sets the port number of the URI.
     *
     * @return The port number of the URI.
     */
    public int getPort() {
        return this.port;
    }

    public void setPort(int value) {
        // -1 means no port. toString writes the port only when it is above zero, so both -1 and 0
        // leave it out.
        if (value < -1) {
            throw new ArgumentOutOfRangeException2("value");
        }

        this.port = value;

        dirty = true;
    }

    /**
     * Gets or sets any query information included in the URI.
     *
     * @return The query information included in the URI.
     */
    public String getQuery() {
        return this.query;
    }

    public void setQuery(String value) {
        if (value == null || value.length() == 0) {
            this.query = StringHelper.Empty;
        } else {
            // The '?' is added here, so the value should be passed without one.
            this.query = StringHelper.concat("?", value);
        }

        dirty = true;
    }

    /**
     * Gets or sets the scheme name of the URI.
     *
     * @return The scheme of the URI.
     */
    public String getScheme() {
        return this.scheme;
    }

    public void setScheme(String value) {
        if (value == null) {
            value = StringHelper.Empty;
        }

        // Everything from the first ':' on is dropped and the rest is lowercased with the current
        // culture, so "HTTPS:" is stored as "https".
        int index = StringHelper.indexOf(value, ':');
        if (-1 != index) {
            value = StringHelper.substring(value, 0, index);
        }

        this.scheme = StringHelper.toLowerCurrent(value);
        dirty = true;
    }

    /**
     * Gets or sets the user name associated with the user that accesses the URI.
     *
     * @return The user name associated with the user that accesses the URI.
     */
    public String getUserInfo() {
        return this.userInfo;
    }

    public void setUserInfo(String value) {
        this.userInfo = value == null ? StringHelper.Empty : value;
        dirty = true;
    }

    /**
     * Gets the System.Uri instance constructed by the specified System.UriBuilder instance.
     *
     * @return The System.Uri instance constructed by the specified System.UriBuilder instance.
     */
    public URI toUri() {
        return Uri.toJava(this.buildUri());
    }

    /**
     * Rebuilds only when dirty. After a rebuild, host and path are replaced by the parsed Uri's
     * values, so the getters may return a normalised form that differs from what was set.
     */
    Uri buildUri() {
        if (!this.dirty) {
            return this.uri;
        }

        this.uri = new Uri(toString());
        this.host = this.uri.getHost();
        this.path = this.uri.getAbsolutePath();

        this.dirty = false;
        return this.uri;
    }

    /**
     * Compares two System.UriBuilder objects and returns a value indicating whether they are equal.
     *
     * @param rparam The System.UriBuilder to compare with the current System.UriBuilder.
     * @return Returns System.Boolean.true if the specified System.UriBuilder represents the current System.UriBuilder; otherwise, System.Boolean.false.
     */
    @Override
    public boolean equals(Object rparam) {
        if (rparam == null)
            return false;

        // Even a plain comparison builds the cached Uri, refreshing host and path as a side
        // effect.
        return this.buildUri().equals(rparam.toString());
    }

    /**
     * Gets a hash code for this instance.
     *
     * @return System.Int32 containing a hash value for this instance.
     */
    @Override
    public int hashCode() {
        return this.buildUri().hashCode();
    }

    /**
     * Returns the display string for the specified System.UriBuilder object.
     *
     * @return A string representation of the System.UriBuilder.
     */
    @Override
    public String toString() {
        TextBuilder uri = new TextBuilder();

        uri.append(this.scheme);
        uri.append(Uri.getSchemeDelimiter(this.scheme));

        // User info is written only when non-empty, and the password only together with it, giving
        // "user:pw@".
        if (!StringHelper.isEqualOrdinal(this.userInfo, StringHelper.Empty)) {
            uri.append(this.userInfo);
            if (!StringHelper.isEqualOrdinal(this.password, StringHelper.Empty))
                uri.append(StringHelper.concat(":", this.password));
            uri.append('@');
        }

        // With an empty host, the port is left out even if it was set.
        if (this.host.length() > 0) {
            uri.append(this.host);
            if (this.port > 0)
                uri.append(StringHelper.concat(":", IntFormatter.toString(this.port)));
        }

        // A '/' is inserted only when the path is non-empty, the text so far does not end with
        // '/', and the path does not start with one. Host "h" and path "a" give "h/a".
        if (!StringHelper.isEqualOrdinal(this.path, StringHelper.Empty) &&
                uri.charAt((uri.getLength()) - 1) != '/' &&
                this.path.length() > 0 &&
                this.path.charAt(0) != '/') {
            uri.append('/');
        }

        uri.append(this.path);
        uri.append(this.query);
        uri.append(this.fragment);

        return uri.toString();
    }
}

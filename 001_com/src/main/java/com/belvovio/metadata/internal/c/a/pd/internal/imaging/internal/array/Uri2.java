package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.UriFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

import java.net.URI;

/**
 * Provides a Uri container class with access methods.
 * 
 */
public class Uri2 {
    private String scheme;
    private String host;
    private int port;
    private String path;
    private String query;
    private String fragment;
    private String userInfo;
    private String password;
    private DataSource parsedUri;
    /**
     * Set by every setter except setPassword; ensureParsed rebuilds parsedUri only while this is
     * true.
     */
    private boolean dirty;

    /**
     * Initializes a new instance of the {@link Uri2} class.
     */
    public Uri2() {
        initFields(DataSource.defaultScheme, "localhost", -1, StringHelper.empty, StringHelper.empty);
    }

    /**
     * Initializes a new instance of the {@link Uri2} class.
     *
     * @param uriString
     *            A {@link String} that identifies the resource to be
     *            represented by the Uri instance.
     * @throws ArgumentNullException
     */
    public Uri2(String uriString) {
        if (uriString == null) {
            throw new ArgumentNullException("uriString");
        }

        DataSource[] d = new DataSource[1];
        // The value 1 is passed to tryParse as given; on failure a string with no authority
        // separator is retried with the default scheme prepended.
        boolean isValid = DataSource.tryParse(uriString, 1, d);
        DataSource newUri = d[0];

        if (isValid) {
            initFromParsed(newUri);
        } else if (!StringHelper.contains(uriString, DataSource.authoritySeparator)) {
            DataSource originalUri = new DataSource(StringHelper.concatAll(new String[]{DataSource.defaultScheme,
                    DataSource.authoritySeparator, uriString}));
            initFromParsed(originalUri);
        } else {
            throw new UriFormatException();
        }
    }

    /**
     * Initializes a new instance of the {@link Uri2} class.
     *
     * @param uri
     *            An {@link URI} that identifies the resource to be represented
     *            by the Uri instance.
     */
    public Uri2(URI uri) {
        this(DataSource.fromUri(uri));
    }

    Uri2(DataSource data) {
        initFromParsed(data);
    }

    /**
     * Initializes a new instance of the {@link Uri2} class.
     *
     * @param scheme
     *            Specifies the scheme of the URI.
     * @param host
     *            Specifies the DNS-style host domain, IPv4 dotted address, or
     *            IPv6 braced address.
     */
    public Uri2(String scheme, String host) {
        initFields(scheme, host, -1, StringHelper.empty, StringHelper.empty);
    }

    /**
     * Initializes a new instance of the {@link Uri2} class.
     *
     * @param scheme
     *            Specifies the scheme of the URI.
     * @param host
     *            Specifies the DNS-style host domain, IPv4 dotted address, or
     *            IPv6 braced address.
     * @param port
     *            Specifies the port.
     */
    public Uri2(String scheme, String host, int port) {
        initFields(scheme, host, port, StringHelper.empty, StringHelper.empty);
    }

    /**
     * Initializes a new instance of the {@link Uri2} class.
     *
     * @param scheme
     *            Specifies the scheme of the URI.
     * @param host
     *            Specifies the DNS-style host domain, IPv4 dotted address, or
     *            IPv6 braced address.
     * @param port
     *            Specifies the port.
     * @param pathValue
     *            Specifies the path.
     */
    public Uri2(String scheme, String host, int port, String pathValue) {
        initFields(scheme, host, port, pathValue, StringHelper.empty);
    }

    /**
     * Initializes a new instance of the {@link Uri2} class.
     *
     * @param scheme
     *            Specifies the scheme of the URI.
     * @param host
     *            Specifies the DNS-style host domain, IPv4 dotted address, or
     *            IPv6 braced address.
     * @param port
     *            Specifies the port.
     * @param pathValue
     *            Specifies the path.
     * @param extraValue
     *            Specifies the query and/or fragment.
     */
    public Uri2(String scheme, String host, int port, String pathValue, String extraValue) {
        initFields(scheme, host, port, pathValue, extraValue);
    }

    private void initFromParsed(DataSource uri) {
        // Passing an empty extra leaves query and fragment empty, so the parsed values assigned
        // next are stored raw, without the prefixing that setQuery and setFragment add.
        initFields(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath(), StringHelper.empty);
        this.fragment = uri.getFragment();
        this.query = uri.getQuery();

        this.userInfo = uri.getUserInfo();
        // User info of the form user:pass is split at the first colon; the part after it becomes
        // the password.
        int colon = StringHelper.indexOfChar(this.userInfo, ':');
        if (colon != -1) {
            this.password = StringHelper.substringFrom(this.userInfo, colon + 1);
            this.userInfo = StringHelper.substring(this.userInfo, 0, colon);
        } else {
            this.password = StringHelper.empty;
        }
    }

    private void initFields(String scheme, String host, int port, String path, String extra) {
        // Marks the instance dirty so that the first ensureParsed call rebuilds parsedUri from the
        // fields.
        this.dirty = true;
        this.setScheme(scheme);
        this.setHost(host);
        this.setPort(port);
        this.setPath(path);
        this.query = StringHelper.empty;
        this.fragment = StringHelper.empty;
        this.setPath(path);
        this.userInfo = StringHelper.empty;
        this.password = StringHelper.empty;
        if (StringHelper.isNullOrEmpty(extra)) {
            return;
        }

        // extra must start with '#' or '?', and it can set only one of fragment and query;
        // anything else throws.
        if (extra.charAt(0) == '#') {
            this.setFragment(StringHelper.removeRange(extra, 0, 1));
        } else if (extra.charAt(0) == '?') {
            this.setQuery(StringHelper.removeRange(extra, 0, 1));
        } else {
            throw new ArgumentException("extraValue");
        }
    }

    /**
     * Gets the fragment for this instance.
     *
     * @return A {@link String} value that contains the fragment specified in
     *         the URI.
     */
    public String getFragment() {
        return this.fragment;
    }

    /**
     * Sets fragment.
     *
     * @param value
     *            the fragment
     */
    public void setFragment(String value) {
        this.fragment = value;
        if (this.fragment == null) {
            this.fragment = StringHelper.empty;
        } else if (this.fragment.length() > 0) {
            // Stores the leading '#', and converts %23 back to '#' within the value.
            this.fragment = StringHelper.concatAll(new String[]{"#", StringHelper.replaceText(value,
                    "%23", "#")});
        }
        this.dirty = true;
    }

    /**
     * Gets the host for this instance.
     *
     * @return A {@link String} value that contains the host specified in the
     *         URI.
     */
    public String getHost() {
        return this.host;
    }

    /**
     * Sets host.
     *
     * @param value
     *            the host
     */
    public void setHost(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            this.host = StringHelper.empty;
        } else if (StringHelper.indexOfChar(value, ':') != -1 && value.charAt(0) != '[') {
            this.host = StringHelper.concatAll(new String[]{"[", value, "]"});
        } else {
            this.host = value;
        }

        this.dirty = true;
    }

    /**
     * Gets the password for this instance.
     *
     * @return A {@link String} value that contains the password specified in
     *         the URI.
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * Sets password.
     *
     * @param value
     *            the password
     */
    public void setPassword(String value) {
        // Does not set dirty, so a parsed URI that is already cached keeps the old password.
        this.password = value == null ? StringHelper.empty : value;
    }

    /**
     * Gets the path for this instance.
     *
     * @return A {@link String} value that contains the path specified in the
     *         URI.
     */
    public String getPath() {
        return this.path;
    }

    /**
     * Sets path.
     *
     * @param value
     *            the path
     */
    public void setPath(String value) {
        if (value == null || value.length() == 0) {
            // An empty or null path is stored as "/"; otherwise backslashes become slashes before
            // escaping.
            this.path = "/";
        } else {
            this.path = DataSource.escapePath(value.replace('\\', '/'), DataSource.pathEncodeMode);
        }

        this.dirty = true;
    }

    /**
     * Gets the port for this instance.
     *
     * @return An int value that contains the port specified in the
     *         URI.
     */
    public int getPort() {
        return this.port;
    }

    /**
     * Sets port.
     *
     * @param value
     *            the port
     */
    public void setPort(int value) {
        // -1 means no port; toString writes a port only when it is greater than zero.
        if (value < -1) {
            throw new ArgumentOutOfRangeException("value");
        }
        this.port = value;
        this.dirty = true;
    }

    /**
     * Gets the query for this instance.
     *
     * @return A {@link String} value that contains the query specified in the
     *         URI.
     */
    public String getQuery() {
        return this.query;
    }

    /**
     * Sets query.
     *
     * @param value
     *            the query
     */
    public void setQuery(String value) {
        if (value == null || value.length() == 0) {
            this.query = StringHelper.empty;
        } else {
            this.query = StringHelper.concatAll(new String[]{"?", value});
        }

        this.dirty = true;
    }

    /**
     * Gets the scheme for this instance.
     *
     * @return A {@link String} value that contains the scheme specified in the
     *         URI.
     */
    public String getScheme() {
        return this.scheme;
    }

    /**
     * Sets scheme.
     *
     * @param value
     *            the scheme
     */
    public void setScheme(String value) {
        if (value == null) {
            value = StringHelper.empty;
        }

        int colon = StringHelper.indexOfChar(value, ':');
        if (colon != -1) {
            value = StringHelper.substring(value, 0, colon);
        }

        this.scheme = StringHelper.toLowerCurrent(value);
        this.dirty = true;
    }

    /**
     * Converts the current URI to an instance of {@link URI}
     *
     * @return New instance of {@link URI}
     */
    public URI toUri() {
        return DataSource.toJavaUri(this.ensureParsed());
    }

    DataSource ensureParsed() {
        if (!this.dirty) {
            return this.parsedUri;
        }
        this.parsedUri = new DataSource(this.toString());
        // host and path are replaced with the values as normalized by the parser, so the getters
        // may return different text after this call.
        this.host = this.parsedUri.getHost();
        this.path = this.parsedUri.getPath();
        this.dirty = false;
        return this.parsedUri;
    }

    /**
     * Gets the user info for this instance.
     *
     * @return A {@link String} value that contains the user info specified in
     *         the URI.
     */
    public String getUserInfo() {
        return this.userInfo;
    }

    /**
     * Sets user info.
     *
     * @param value
     *            the user info
     */
    public void setUserInfo(String value) {
        this.userInfo = value == null ? StringHelper.empty : value;
        this.dirty = true;
    }

    /**
     * Compares the parsed URI of this instance with the text of a specified
     * object.
     *
     * @param value
     *            An instance to compare.
     * @return false if the objects are not equal.
     */
    @Override
    public boolean equals(Object value) {
        // A DataSource is compared with a String here, so the result depends on how
        // DataSource.equals handles a String argument.
        return value == null ? false : this.ensureParsed().equals(value.toString());
    }

    /**
     * Gets a hash code for this instance.
     *
     * @return A hash code value for this instance.
     */
    @Override
    public int hashCode() {
        return this.ensureParsed().hashCode();
    }

    /**
     * Converts the current URI instance to the fully qualified text
     * representation.
     *
     * @return Current URI text representation.
     */
    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder();
        builder.append(this.scheme);
        builder.append(DataSource.withSchemeSuffix(this.scheme));

        if (!StringHelper.equalsNullSafe(this.userInfo, StringHelper.empty)) {
            builder.append(this.userInfo);
            if (!StringHelper.equalsNullSafe(this.password, StringHelper.empty)) {
                builder.append(StringHelper.concatAll(new String[]{":", this.password}));
            }

            builder.append('@');
        }

        // Port is written only together with a nonempty host.
        if (this.host.length() > 0) {
            builder.append(this.host);
            if (this.port > 0) {
                builder.append(StringHelper.concatAll(new String[]{":", IntFormatter.format(this.port)}));
            }
        }

        // Inserts the separator only when a nonempty path lacks a leading slash and the text built
        // so far does not end with one.
        if (!StringHelper.equalsNullSafe(this.path, StringHelper.empty) && builder.charAt(builder.length() - 1) != '/'
                && this.path.length() > 0 && this.path.charAt(0) != '/') {
            builder.append('/');
        }

        builder.append(this.path);
        builder.append(this.query);
        builder.append(this.fragment);

        return builder.toString();
    }
}

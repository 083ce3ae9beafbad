/*
 * Splits a URI string into scheme, authority, path, query and fragment with uriRegex, then splits
 * the authority into user info, host and port with authorityRegex. getComponents rebuilds the
 * parts selected by a bit mask and escapes or unescapes them. A static schemeTable maps
 * lower-cased scheme names to parsers that carry a scheme and a default port. initSchemeTable
 * fills the table lazily with the built-in schemes before isSupported, register or getParser reads
 * it. A parser whose scheme is null or "*" takes the scheme and default port from the URI text
 * itself.
 */
package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.SchemeTable;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.Culture;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandParser;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandPart;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandResult;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

public class UriParser {

    static FontShorthandParser uriRegex = new FontShorthandParser("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?", 0);
    /**
     * Group 1 is the user info with its '@', 2 the user info, 3 the host, 4 the port with its ':',
     * and 5 the port digits. The lazy host match leaves a trailing ":8080" for the port groups, so
     * "u@h:8080" gives "u", "h" and "8080".
     */
    static FontShorthandParser authorityRegex = new FontShorthandParser("^(([^@]+)@)?(.*?)(:([0-9]+))?$");
    /**
     * Lock under which initSchemeTable publishes the table it built.
     */
    static Object syncRoot = new Object();
    static SchemeTable schemeTable;

    /**
     * A null or "*" value makes getComponents accept any scheme and makes validateScheme accept a
     * "*" parser for any URI.
     */
    String scheme;
    private int defaultPort;

    protected UriParser() {
    }

    static FontShorthandResult matchAuthority(FontShorthandPart authority) {
        return authorityRegex.parse(authority.getValue());
    }

    /**
     * The components argument is a bit mask, and format must be 1, 2 or 3 as interpreted by
     * formatComponent. An exact single flag returns its part without separators. Any other mask is
     * assembled piece by piece with separators.
     */
    String getComponents(Uri uri, int components, int format) {
        if (format < 1 || format > 3)
            throw new ArgumentOutOfRangeException("format");

        // File URIs are parsed from their absolute form and all others from the original string,
        // trimmed of surrounding whitespace.
        FontShorthandResult regex = uriRegex.parse(StringHelper.trim(uri.isFile() ? uri.getAbsoluteUri() : uri.getOriginalString()));

        String scheme = (this.scheme == null || "*".equals(this.scheme)) ? regex.getGroups().getGroup(2).getValue() : this.scheme;
        int defaultPort = this.scheme == null || "*".equals(this.scheme) ? Uri.getDefaultPort(scheme) : this.defaultPort;

        // Fails with StreamException when the parser is bound to a specific scheme and the URI's
        // scheme differs from it, ignoring case.
        if (this.scheme != null && !"*".equals(this.scheme) && StringHelper.compare(this.scheme, regex.getGroups().getGroup(2).getValue(), true) != 0) {
            throw new StreamException(StringHelper.concatAll(new String[]{"URI Parser: scheme mismatch: ", this.scheme, " vs. ", regex.getGroups().getGroup(2).getValue()}));
        }

        // Integer.MIN_VALUE requests every component from the scheme to the fragment
        if (components == Integer.MIN_VALUE) {
            // 127 sets flags 1 through 64 but not 128, so the port appears only through flag 8,
            // and only when it differs from the default.
            components = 127;
        }

        // A single component flag is answered directly; combinations are assembled below
        if (components == 1) {
            return scheme;
        }


        // Returns the user info without its '@', whereas the combined path below appends group 1
        // with the '@'.
        if (components == 2) {
            FontShorthandResult match2 = matchAuthority(regex.getGroups().getGroup(4));
            return match2.getGroups().getGroup(2).getValue();
        }

        if (components == 4) {
            FontShorthandResult match2 = matchAuthority(regex.getGroups().getGroup(4));
            return match2.getGroups().getGroup(3).getValue();
        }

        // An empty port, or one equal to the default, gives "". For example, "h:80" with default
        // port 80 returns "", while "h:8080" returns "8080".
        if (components == 8) {
            String port = matchAuthority(regex.getGroups().getGroup(4)).getGroups().getGroup(5).getValue();
            if (port == null || StringHelper.isEqualOrdinal(port, StringHelper.Empty)
                    || StringHelper.isEqualOrdinal(port, IntFormatter.format(defaultPort)))
                port = StringHelper.Empty;

            return port;
        }

        // Returns the written port, or the default port as text when the authority has none. An
        // https URI without a port gives "443".
        if (components == 128) {
            FontShorthandPart port = matchAuthority(regex.getGroups().getGroup(4)).getGroups().getGroup(5);
            String val = port.isSuccess() ? port.getValue() : IntFormatter.format(defaultPort);
            return val;
        }

        // Query and fragment come from groups 7 and 9, so they are returned without their '?' or
        // '#' and are escaped according to format.
        if (components == 32) {
            return formatComponent(regex.getGroups().getGroup(7).getValue(), format);
        }

        if (components == 64) {
            return formatComponent(regex.getGroups().getGroup(9).getValue(), format);
        }

        // Removes at most one leading '/', so "/a/b" gives "a/b".
        if (components == 16) {
            return formatComponent(
                    trimLeadingChar(
                            regex.getGroups().getGroup(5).getValue(),
                            '/'),
                    format);
        }


        // The combined-mask path: each set flag appends its part in the fixed order scheme, user
        // info, host, port, path, query, fragment.
        FontShorthandResult match = matchAuthority(regex.getGroups().getGroup(4));

        TextBuilder builder = new TextBuilder();

        if ((components & 1) != 0) {
            builder.append(scheme);
            builder.append(Uri.getSchemeDelimiter(scheme));
        }

        if ((components & 2) != 0)
            builder.append(match.getGroups().getGroup(1).getValue());

        if ((components & 4) != 0)
            builder.append(match.getGroups().getGroup(3).getValue());

        // Group 4 already holds the ':', so the default-port fallback adds a ':' itself; for
        // example, an http URI without a port appends ":80".
        if ((components & 0x80) != 0) {
            FontShorthandPart port = match.getGroups().getGroup(4);
            builder.append(port.isSuccess() ?
                    port.getValue() : StringHelper.concatObjects(new Object[]{":", Integer.valueOf(defaultPort)}));
        }

        if ((components & 8) != 0) {
            String port = match.getGroups().getGroup(5).getValue();
            if (port == null || StringHelper.isEqualOrdinal(port, StringHelper.Empty)
                    || StringHelper.isEqualOrdinal(port, IntFormatter.format(defaultPort)))
                port = StringHelper.Empty;

            // Appends the colon-prefixed group 4 only when the port is present and not the default
            // one.
            if (port.length() > 0)
                builder.append(match.getGroups().getGroup(4).getValue());
        }

        if ((components & 0x10) != 0) {
            // Add a separator only if not already provided
            if ((components & 0x30) != 0
                    && (regex.getGroups().getGroup(5).getValue() == null || !StringHelper.startsWith(regex.getGroups().getGroup(5).getValue(), "/")))
                builder.append("/");
            builder.append(regex.getGroups().getGroup(5).getValue());
        }

        // Group 6 keeps the leading '?', so the query attaches to the path without an added
        // separator.
        if ((components & 0x20) != 0)
            builder.append(regex.getGroups().getGroup(6).getValue());

        // Everything before the fragment is escaped in a single pass. The fragment is formatted on
        // its own and joined with a literal '#', so that '#' never goes through the escaping.
        String res = formatComponent(builder.toString(), format);

        if ((components & 0x40) != 0) {
            String frag = regex.getGroups().getGroup(8).getValue();
            if (!StringHelper.isNullOrEmpty(frag)) {
                // Drops the leading '#' of group 8 before formatting the fragment text.
                frag = StringHelper.substring(frag, 1);
                res = StringHelper.concat(res, StringHelper.concatAll(new String[]{"#", formatComponent(frag, format)}));
            }
        }

        return res;
    }

    /**
     * error[0] receives the result and is null on success. Unlike the case-insensitive check in
     * getComponents, the comparison here is ordinal, so "HTTP" fails against a parser for "http"
     * unless the parser's scheme is "*".
     */
    void validateScheme(Uri uri, UriValidationError[] error) {

        error[0] = null;
        if (!StringHelper.isEqualOrdinal(uri.getScheme(), this.scheme) && !"*".equals(this.scheme)) {

            error[0] = new UriValidationError("The argument Uri's scheme does not match");
            return;
        }
        error[0] = null;
    }

    UriParser asParser() {
        return this;
    }

    protected void onRegister(String scheme, int port) {
    }

    /**
     * Resolving relative URIs is not provided by this class and always throws
     * NotSupportedException.
     */
    String resolve(Uri baseUri, Uri relativeUri, UriValidationError[] error) {
        throw new NotSupportedException();
    }

    String getScheme() {
        return scheme;
    }

    void setScheme(String value) {
        scheme = value;
    }

    int getDefaultPort() {
        return defaultPort;
    }

    void setDefaultPort(int value) {
        defaultPort = value;
    }

    /**
     * Strips a single occurrence only, so "//a" becomes "/a". Empty input returns empty.
     */
    private String trimLeadingChar(String input, char ch) {
        if (input.length() == 0) {
            return StringHelper.Empty;
        }
        String output = input;
        if (input.charAt(0) == ch) {
            output = StringHelper.substring(input, 1);
        }

        return output;
    }

    /**
     * Empty input returns empty before format is checked. Format 1 escapes with Uri.escapeTable, 2
     * calls Uri.escape with false, 3 unescapes, and any other value throws
     * ArgumentOutOfRangeException.
     */
    private String formatComponent(String component, int format) {
        String res = component;
        if (res.length() == 0) {
            return StringHelper.Empty;
        }
        if (format == 1) {

            res = Uri.escape(res, Uri.escapeTable);
        } else if (format == 2) {

            res = Uri.escape(res, false);
        } else if (format == 3) {
            res = Uri.unescape(res, true);
        } else {
            throw new ArgumentOutOfRangeException("format");
        }

        return res;
    }

    /**
     * The table is built outside the lock and published under syncRoot. If another thread
     * published first, the newly built table is discarded, so callers always see the first
     * published table.
     */
    private static void initSchemeTable() {
        if (schemeTable != null) {
            return;
        }

        SchemeTable table = new SchemeTable();

        // Schemes registered here with -1 as their default port make a port-128 request on such a
        // URI without a port return "-1".
        registerScheme(table, new GenericUriParser(), Uri.UriSchemeFile, -1);
        registerScheme(table, new GenericUriParser(), Uri.UriSchemeFtp, 21);
        registerScheme(table, new GenericUriParser(), Uri.UriSchemeGopher, 70);
        registerScheme(table, new GenericUriParser(), Uri.UriSchemeHttp, 80);
        registerScheme(table, new GenericUriParser(), Uri.UriSchemeHttps, 443);
        registerScheme(table, new GenericUriParser(), Uri.UriSchemeMailto, 25);
        registerScheme(table, new GenericUriParser(), Uri.UriSchemeNetPipe, -1);
        registerScheme(table, new GenericUriParser(), Uri.UriSchemeNetTcp, -1);
        registerScheme(table, new GenericUriParser(), Uri.UriSchemeNews, -1);
        registerScheme(table, new GenericUriParser(), Uri.UriSchemeNntp, 119);
        registerScheme(table, new GenericUriParser(), "ldap", 389);

        synchronized (syncRoot) {
            if (schemeTable == null) {
                schemeTable = table;
            } else {
                table = null;
            }
        }
    }

    /**
     * Null throws ArgumentNullException and an empty name throws ArgumentOutOfRangeException. The
     * name is lower-cased with the invariant culture, so "HTTP" finds "http".
     */
    public static boolean isSupported(String scheme) {
        if (scheme == null) {
            throw new ArgumentNullException("schemeName");
        }

        if (scheme.length() == 0) {
            throw new ArgumentOutOfRangeException("schemeName");
        }

        initSchemeTable();

        String uriString = StringHelper.toLower(scheme, Culture.getInvariant());

        return schemeTable.get(uriString) != null;
    }

    /**
     * Sets scheme and port on the given parser. A BuiltinUriParser is stored itself; any other
     * parser is replaced in the table by a new GenericUriParser with the same settings. onRegister
     * is then called on the caller's parser in both cases.
     */
    private static void registerScheme(
            SchemeTable table,
            UriParser parser,
            String uriString,
            int port) {

        parser.setScheme(uriString);
        parser.setDefaultPort(port);

        if (parser instanceof BuiltinUriParser) {
            table.put(uriString, parser);
        } else {
            GenericUriParser newParser = new GenericUriParser();
            newParser.setScheme(uriString);
            newParser.setDefaultPort(port);
            table.put(uriString, newParser);
        }

        parser.onRegister(uriString, port);
    }

    /**
     * Accepts default ports from -1 through 65534, since values of 0xffff or more are rejected. A
     * scheme name already present, compared after invariant lower-casing, throws
     * InvalidOperationException.
     */
    public static void register(
            UriParser uriParser,
            String schemeName,
            int defaultPort) {

        if (uriParser == null) {
            throw new ArgumentNullException("uriParser");
        }

        if (schemeName == null) {
            throw new ArgumentNullException("schemeName");
        }

        if (defaultPort < -1 || defaultPort >= 0xffff) {
            throw new ArgumentOutOfRangeException("defaultPort");
        }

        initSchemeTable();

        String result = StringHelper.toLower(schemeName, Culture.getInvariant());

        if (schemeTable.get(result) != null) {
            throw new InvalidOperationException(StringHelper.format("Scheme '{0}' is already registred.", new Object[0]));
        }

        registerScheme(schemeTable, uriParser, result, defaultPort);
    }

    /**
     * A null scheme returns null without building the table. Other names are lower-cased with the
     * invariant culture before lookup.
     */
    static UriParser getParser(String scheme) {
        if (scheme == null) {
            return null;
        }

        initSchemeTable();

        String s = StringHelper.toLower(scheme, Culture.getInvariant());

        return (UriParser) schemeTable.get(s);
    }


}

/*
 * Keeps per-scheme parser objects, each holding a scheme name and a default port, in a shared
 * table that fromScheme builds on first use and then queries by lower-cased scheme.
 * initSchemeTable registers a fixed set of schemes, each with a fresh DefaultUriParser.
 * registerScheme stores either the given parser or a DefaultUriParser copy with the same settings.
 * checkScheme reports through a one-element array whether a Uri's scheme matches the parser, with
 * "*" matching any scheme.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.collections.Hashtable;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.globalization.TextCultures;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.regex.Regex;

public class UriParser {
    String scheme;
    /**
     * Default port for the scheme; -1 for schemes registered without one, such as file.
     */
    private int port;
    static final Object lock = new Object();
    static Hashtable schemeTable;
    /**
     * Capture groups: 2 is the scheme, 4 the authority, 5 the path, 7 the query and 9 the
     * fragment. Every part is optional, so any string matches.
     */
    static Regex uriPattern = new Regex("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?", 0);
    /**
     * Group 2 is the user info before @, and group 3 is the host, matched lazily so that an
     * optional trailing colon and digits go to group 5 as the port.
     */
    static Regex hostPortPattern = new Regex("^(([^@]+)@)?(.*?)(:([0-9]+))?$");

    protected UriParser() {
    }

    protected void onRegister(String schemeName, int defaultPort) {
    }

    void checkScheme(Uri uri, InvalidOperationException[] error) {
        // The error is returned through error[0] rather than thrown; null there means the schemes
        // match or this parser's scheme is "*".
        if (!StringHelper.areEqual(uri.getScheme(), this.scheme) && !"*".equals(this.scheme)) {
            error[0] = new InvalidOperationException("The argument Uri's scheme does not match");
        } else {
            error[0] = null;
        }

    }

    void setScheme(String scheme) {
        this.scheme = scheme;
    }

    int getPort() {
        return this.port;
    }

    void setPort(int port) {
        this.port = port;
    }

    private static void initSchemeTable() {
        // Skips all work once a table has been published.
        if (schemeTable == null) {
            Hashtable table = new Hashtable();
            registerScheme(table, new DefaultUriParser(), Uri.SCHEME_FILE, -1);
            registerScheme(table, new DefaultUriParser(), Uri.SCHEME_FTP, 21);
            registerScheme(table, new DefaultUriParser(), Uri.SCHEME_GOPHER, 70);
            registerScheme(table, new DefaultUriParser(), Uri.SCHEME_HTTP, 80);
            registerScheme(table, new DefaultUriParser(), Uri.SCHEME_HTTPS, 443);
            registerScheme(table, new DefaultUriParser(), Uri.SCHEME_MAILTO, 25);
            registerScheme(table, new DefaultUriParser(), Uri.SCHEME_NET_PIPE, -1);
            registerScheme(table, new DefaultUriParser(), Uri.SCHEME_NET_TCP, -1);
            registerScheme(table, new DefaultUriParser(), Uri.SCHEME_NEWS, -1);
            registerScheme(table, new DefaultUriParser(), Uri.SCHEME_NNTP, 119);
            registerScheme(table, new DefaultUriParser(), "ldap", 389);
            // the table is built outside the lock; the first one published wins
            synchronized (lock) {
                if (schemeTable == null) {
                    schemeTable = table;
                } else {
                    table = null;
                }
            }
        }
    }

    private static void registerScheme(Hashtable table, UriParser uriParser, String scheme, int defaultPort) {
        uriParser.setScheme(scheme);
        uriParser.setPort(defaultPort);
        // A BuiltInUriParser is stored as given. Any other parser is replaced in the table by a
        // new DefaultUriParser with the same scheme and port, while the original still gets its
        // scheme, its port and the onRegister call.
        if (uriParser instanceof BuiltInUriParser) {
            table.put(scheme, uriParser);
        } else {
            DefaultUriParser fallback = new DefaultUriParser();
            fallback.setScheme(scheme);
            fallback.setPort(defaultPort);
            table.put(scheme, fallback);
        }

        uriParser.onRegister(scheme, defaultPort);
    }

    static UriParser fromScheme(String schemeName) {
        // A null scheme returns null without building the table.
        if (schemeName == null) {
            return null;
        } else {
            initSchemeTable();
            // The name is lower-cased with the default culture before the lookup, so callers may
            // pass any case; the table keys themselves are compared exactly.
            String lower = StringHelper.toLower(schemeName, TextCultures.defaultCulture());
            return (UriParser) schemeTable.get(lower);
        }
    }
}

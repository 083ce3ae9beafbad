/*
 * Keeps a lazily built table of Report handlers keyed by URI scheme, each with a default port, and
 * finds one by scheme name. getByScheme builds the table on first use, then looks up the
 * lowercased name. checkScheme reports a scheme mismatch through a one-element array instead of
 * throwing.
 */
package com.belvovio.metadata.internal.core.platform.common.internal.convert;

public class Report {
    final static Object syncRoot = new Object();
    static com.belvovio.metadata.internal.core.platform.common.system.collections.ObjectTable schemes;

    String scheme;
    private int port;

    protected Report() {
    }

    /**
     * Splits a URI: group 2 is the scheme, 4 the authority, 5 the path, 7 the query without '?',
     * and 9 the fragment without '#'.
     */
    static com.belvovio.metadata.internal.core.platform.common.internal.regex.RegexPattern uriPattern = new com.belvovio.metadata.internal.core.platform.common.internal.regex.RegexPattern("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?", 0);

    /**
     * Splits an authority. Group 2 is the user part before '@' and group 3 the host. The host is
     * matched lazily so a trailing ':digits' goes to group 5 as the port; e.g. "u@h:8080" gives u,
     * h and 8080.
     */
    static com.belvovio.metadata.internal.core.platform.common.internal.regex.RegexPattern authorityPattern = new com.belvovio.metadata.internal.core.platform.common.internal.regex.RegexPattern("^(([^@]+)@)?(.*?)(:([0-9]+))?$");

    void checkScheme(Uri uri, com.belvovio.metadata.internal.core.platform.common.system.exceptions.UriException[] errorString) {
        // If Scheme doesn't match, return error explaining why.
        if (!StringHelper.areEqual(uri.getScheme(), this.scheme) && !"*".equals(this.scheme)) {
            errorString[0] = new com.belvovio.metadata.internal.core.platform.common.system.exceptions.UriException("The argument Uri's scheme does not match");
            return;
        }

        // The slot is cleared on success so an array reused from an earlier failed check does not
        // keep its old error; callers must pass an array of at least one element.
        errorString[0] = null;
    }

    protected void initialize(String uriString, int port) {
    }

    // Set/get methods
    void setScheme(String scheme) {
        this.scheme = scheme;
    }

    int getPort() {
        return port;
    }

    void setPort(int port) {
        this.port = port;
    }

    private static void ensureSchemesLoaded() {
        if (schemes != null) {
            return;
        }

        // The table is filled outside the lock; only the first finished table to take the lock is
        // kept, and any later one is discarded.
        com.belvovio.metadata.internal.core.platform.common.system.collections.ObjectTable table = new com.belvovio.metadata.internal.core.platform.common.system.collections.ObjectTable();
        register(table, new FormulaException(), Uri.UriSchemeFile, -1);
        register(table, new FormulaException(), Uri.UriSchemeFtp, 21);
        register(table, new FormulaException(), Uri.UriSchemeGopher, 70);
        register(table, new FormulaException(), Uri.UriSchemeHttp, 80);
        register(table, new FormulaException(), Uri.UriSchemeHttps, 443);
        register(table, new FormulaException(), Uri.UriSchemeMailto, 25);
        register(table, new FormulaException(), Uri.UriSchemeNetPipe, -1);
        register(table, new FormulaException(), Uri.UriSchemeNetTcp, -1);
        register(table, new FormulaException(), Uri.UriSchemeNews, -1);
        register(table, new FormulaException(), Uri.UriSchemeNntp, 119);
        register(table, new FormulaException(), "ldap", 389);

        synchronized (syncRoot) {
            if (schemes == null) {
                schemes = table;
            }
        }
    }

    private static void register(com.belvovio.metadata.internal.core.platform.common.system.collections.ObjectTable table, Report template, String scheme, int defaultPort) {
        template.setScheme(scheme);
        template.setPort(defaultPort);
        // A RegisteredReport template is stored itself; any other is replaced by a new
        // FormulaException with the same scheme and port. initialize still runs on the template
        // even when it is not the stored object.
        if (template instanceof RegisteredReport) {
            table.addItem(scheme, template);
        } else {
            // Other templates are stored as a fresh FormulaException with the same scheme and port.
            FormulaException cloned = new FormulaException();
            cloned.setScheme(scheme);
            cloned.setPort(defaultPort);
            table.addItem(scheme, cloned);
        }

        template.initialize(scheme, defaultPort);
    }

    /**
     * Method used to look up (or locate) the handler class for a given
     * scheme.
     */
    static Report getByScheme(String scheme) {
        if (scheme == null) {
            return null;
        }

        ensureSchemesLoaded();
        // The lookup key is lowercased with the invariant culture, so "LDAP" finds the "ldap"
        // entry.
        scheme = StringHelper.toLowerCulture(scheme, com.belvovio.metadata.internal.core.platform.common.internal.calendar.CultureInfo.getInvariantCulture());
        return (Report) schemes.get_Item(scheme);
    }
}

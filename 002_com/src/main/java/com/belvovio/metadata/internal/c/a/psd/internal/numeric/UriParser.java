/*
 * Keeps a registry from scheme names to parser objects that carry a scheme and a default port. The
 * registry is built on the first get call with a non-null name and then reused; lookups lower-case
 * the name with the invariant culture, so callers may pass any case. checkScheme compares a URI's
 * scheme with the parser's own and reports a mismatch through a one-element array instead of
 * throwing.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.UriFormatException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.collections.Hashtable;
import com.belvovio.metadata.internal.shaded.core.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.regex.Regex;

public class UriParser
{
    static final Object lock = new Object();
    static Hashtable registry;
    String scheme;
    private int port;
    /**
     * Splits a URI reference into groups: 2 is the scheme, 4 the authority, 5 the path, 7 the
     * query and 9 the fragment.
     */
    static Regex uriPattern = new Regex("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?", 0);
    /**
     * Splits an authority: group 2 is the user info before @, 3 the host (lazy, so a trailing port
     * is left out of it) and 5 the decimal port.
     */
    static Regex authorityPattern = new Regex("^(([^@]+)@)?(.*?)(:([0-9]+))?$");

    protected UriParser()
    {
    }

    void checkScheme(UriScheme uri, UriFormatException[] parsingError)
    {
        // A parser whose scheme is "*" accepts every URI scheme.
        if (!(StringFormatter.areEqual(uri.getScheme(), this.scheme)) && !("*".equals(this.scheme)))
        {
            parsingError[0] = new UriFormatException("The argument Uri's scheme does not match");
        }
        else
        {
            // The slot is cleared on a match, so a caller reusing the array does not see an
            // earlier error.
            parsingError[0] = null;
        }
    }

    protected void onRegistered(String schemeName, int defaultPort)
    {
    }

    void setScheme(String value)
    {
        this.scheme = value;
    }

    int getPort()
    {
        return this.port;
    }

    void setPort(int value)
    {
        this.port = value;
    }

    private static void ensureRegistry()
    {
        if (registry != null)
        {
            return;
        }
        // The table is filled outside the lock; if two threads get here at once each builds one,
        // and only the first to enter the synchronized block is published.
        Hashtable table = new Hashtable();
        register(table, new GenericUriParser(), UriScheme.SCHEME_FILE, -1);
        register(table, new GenericUriParser(), UriScheme.SCHEME_FTP, 21);
        register(table, new GenericUriParser(), UriScheme.SCHEME_GOPHER, 70);
        register(table, new GenericUriParser(), UriScheme.SCHEME_HTTP, 80);
        register(table, new GenericUriParser(), UriScheme.SCHEME_HTTPS, 443);
        register(table, new GenericUriParser(), UriScheme.SCHEME_MAILTO, 25);
        register(table, new GenericUriParser(), UriScheme.SCHEME_NET_PIPE, -1);
        register(table, new GenericUriParser(), UriScheme.SCHEME_NET_TCP, -1);
        register(table, new GenericUriParser(), UriScheme.SCHEME_NEWS, -1);
        register(table, new GenericUriParser(), UriScheme.SCHEME_NNTP, 119);
        register(table, new GenericUriParser(), "ldap", 389);
        synchronized (lock)
        {
            if (registry == null)
            {
                registry = table;
            }
        }
    }

    private static void register(Hashtable table, UriParser parser, String schemeName, int port)
    {
        parser.setScheme(schemeName);
        parser.setPort(port);
        if (parser instanceof HttpUriParser)
        {
            table.put(schemeName, parser);
        }
        else
        {
            // A parser that is not an HttpUriParser is swapped in the table for a fresh
            // GenericUriParser with the same scheme and port, while onRegistered below still runs
            // on the parser that was passed in.
            GenericUriParser genericParser = new GenericUriParser();
            genericParser.setScheme(schemeName);
            genericParser.setPort(port);
            table.put(schemeName, genericParser);
        }
        parser.onRegistered(schemeName, port);
    }

    static UriParser get(String schemeName)
    {
        if (schemeName == null)
        {
            return null;
        }
        ensureRegistry();
        // Lower-casing lets any case match: "LDAP" becomes "ldap", the key registered above.
        String key = StringFormatter.toLower(schemeName, Culture.getInvariantCulture());
        return (UriParser) registry.get(key);
    }
}

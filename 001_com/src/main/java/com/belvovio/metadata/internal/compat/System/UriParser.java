/*
 * Base URI scheme parser with a lazily built scheme table shared by all instances. findParser
 * lowercases the scheme with the invariant culture and looks it up after initSchemes has filled
 * the table with a parser and default port for each built-in scheme, where -1 means no port is
 * set. Racing first calls may each build a table, but only the first one assigned under syncRoot
 * is kept.
 */
package com.belvovio.metadata.internal.compat.System;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.Collections.Hashtable;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.Text.RegularExpressions.Regex;

/**
 Defines the base URI parser class.
 */
public class UriParser {

    static Object syncRoot = new Object();
    static Hashtable schemes;
    String scheme;
    private int port;

    /**
     * Group 2 is the scheme, 4 the authority, 5 the path, 7 the query and 9 the fragment.
     */
    static Regex uriPattern = new Regex("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?", 0);
    /**
     * Group 2 is the user info before @, 3 the host (matched lazily so it leaves any port alone)
     * and 5 the port digits.
     */
    static Regex authorityPattern = new Regex("^(([^@]+)@)?(.*?)(:([0-9]+))?$");






    protected UriParser(){
    }


    /**
     * Reports through the one-element parsingError array instead of throwing. A parser whose
     * scheme is "*" accepts every scheme.
     */
    void validateScheme(UriScheme scheme, UriFormatException[] parsingError)
    {
        if (StringHelper.areEqual(scheme.getScheme(), this.scheme) || "*".equals( this.scheme ))
            parsingError[0] = null;
        else
            parsingError[0] = new UriFormatException("The argument Uri's scheme does not match");
    }

    protected void onRegister(String schemeName, int p) {
    }

    void setScheme(String value) {
        scheme = value;
    }

    int getPort() {
        return port;
    }

    void setPort(int value) {
        this.port = value;
    }

    private static void initSchemes() {

        if (schemes != null) return;

        Hashtable sh = new Hashtable();

        registerScheme(sh, new GenericUriParser(), UriScheme.UriSchemeFile, -1);
        registerScheme(sh, new GenericUriParser(), UriScheme.UriSchemeFtp, 21);
        registerScheme(sh, new GenericUriParser(), UriScheme.UriSchemeGopher, 70);
        registerScheme(sh, new GenericUriParser(), UriScheme.UriSchemeHttp, 80);
        registerScheme(sh, new GenericUriParser(), UriScheme.UriSchemeHttps, 443);
        registerScheme(sh, new GenericUriParser(), UriScheme.UriSchemeMailto, 25);
        registerScheme(sh, new GenericUriParser(), UriScheme.UriSchemeNetPipe, -1);
        registerScheme(sh, new GenericUriParser(), UriScheme.UriSchemeNetTcp, -1);
        registerScheme(sh, new GenericUriParser(), UriScheme.UriSchemeNews, -1);
        registerScheme(sh, new GenericUriParser(), UriScheme.UriSchemeNntp, 119);
        registerScheme(sh, new GenericUriParser(), "ldap", 389);
        synchronized (syncRoot) {
            if (schemes == null) schemes = sh;
        }
    }

    /**
     * A SpecialUriParser is stored as given; any other parser is replaced in the table by a new
     * GenericUriParser with the same scheme and port. In both cases onRegister runs on the parser
     * that was passed in.
     */
    private static void registerScheme(Hashtable sh, UriParser parser, String scheme, int port) {
        parser.setScheme(scheme);
        parser.setPort(port);
        if (parser instanceof SpecialUriParser) {
            sh.addItem(scheme, parser);
        }
        else {
            GenericUriParser gup = new GenericUriParser();
            gup.setScheme(scheme);
            gup.setPort(port);
            sh.addItem(scheme, gup);

        }
        parser.onRegister(scheme, port);
    }



    /**
     * A null scheme returns null before the table is built.
     */
    static UriParser findParser(String scheme) {
        if (scheme == null) return null;

        initSchemes();
        String schemeKey = StringHelper.toLower(scheme, com.belvovio.metadata.internal.compat.dotnet.ms.System.Globalization.CultureInfo.getInvariantCulture() );

        return (UriParser) schemes.get_Item(schemeKey);
    }
}

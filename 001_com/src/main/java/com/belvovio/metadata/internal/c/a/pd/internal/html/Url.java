/*
 * Exposes a parsed URL record through DOM-named accessors such as href, host, pathname, search and
 * hash. The constructor parses the value, optionally against a parsed base, and keeps the result
 * in UrlRecord alongside a UrlSearchParams built from its query. Most setters reparse only their
 * component by calling UrlParser.parseUrlFull with the existing record and a starting ParseState,
 * so the record is changed in place. setHref instead swaps in a newly parsed record. Getters
 * rebuild their text from the record's fields on each call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.UrlErrors;
import com.belvovio.metadata.internal.c.a.pd.internal.host.HostFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.origin.OriginFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.url.ParseState;
import com.belvovio.metadata.internal.c.a.pd.internal.url.UrlParser;
import com.belvovio.metadata.internal.c.a.pd.internal.query.SearchParamsParser;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.url.SchemeFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.url.UrlBase;
import com.belvovio.metadata.internal.c.a.pd.internal.url.UrlResult;
import com.belvovio.metadata.internal.c.a.pd.internal.url.UrlSearchParams;
import com.belvovio.metadata.internal.c.a.pd.internal.url.UrlSerializer;

import java.util.Iterator;

@DOMNameAttribute(name = "Url")
@DOMObjectAttribute
public class Url extends DOMObject {
    /**
     * Created once per Url and never reassigned; its owner is this Url, and setSearch and setHref
     * clear or replace its params to follow the record's query.
     */
    private final UrlSearchParams queryObject;

    public Url(String value) {
        this(value, null);
    }

    /**
     * A base that fails to parse throws before value is parsed; with no base, baseUrl stays null
     * and value is parsed on its own.
     */
    public Url(String value, String baseValue) {
        UrlParser parser = new UrlParser();
        UrlBase baseUrl = null;
        if (baseValue != null) {
            UrlResult result = parser.parseUrl(baseValue);
            if (result.IsFailure()) {
                throw UrlErrors.create("Failed to parse base URL.");
            }
            baseUrl = (UrlBase) result.getValue();
        }

        UrlResult result = parser.parseUrl(value, baseUrl);
        if (result.IsFailure()) {
            throw UrlErrors.create("Failed to parse URL.");
        }

        this.UrlRecord = (UrlBase) result.getValue();
        String queryString = this.UrlRecord.search;
        // A record with no query gets an empty string, so UrlSearchParams always starts from a
        // non-null string.
        if (queryString == null) {
            queryString = StringExtensions.Empty;
        }

        this.queryObject = new UrlSearchParams(queryString);
        this.queryObject.owner = this;
    }

    @DOMNameAttribute(name = "origin")
    public String getOrigin() {
        OriginFormatter formatter = new OriginFormatter();
        return formatter.format(this.UrlRecord.getOriginTuple());
    }

    @DOMNameAttribute(name = "username")
    public String getUsername() {
        return this.UrlRecord.getUsername();
    }

    @DOMNameAttribute(name = "username")
    public void setUsername(String value) {
        // For a record that cannot hold credentials, the setter returns silently and leaves the
        // username unchanged.
        if (this.UrlRecord.cannotHaveCredentials())
            return;
        this.UrlRecord.setUsername(value);
    }

    @DOMNameAttribute(name = "password")
    public String getPassword() {
        return this.UrlRecord.getPassword();
    }

    @DOMNameAttribute(name = "password")
    public void setPassword(String value) {
        if (this.UrlRecord.cannotHaveCredentials())
            return;
        this.UrlRecord.setPassword(value);
    }

    @DOMNameAttribute(name = "protocol")
    public String getProtocol() {
        // Returns the formatted scheme followed by a ':' character.
        return StringExtensions.concat(new Object[]{SchemeFormatter.format(this.UrlRecord.scheme),
                Character.valueOf(':')});
    }

    @DOMNameAttribute(name = "protocol")
    public void setProtocol(String value) {
        UrlParser parser = new UrlParser();
        // The colon is appended so that the parser, starting at SCHEME_START, sees a terminated
        // scheme.
        parser.parseUrlFull(StringExtensions.concat(new Object[]{value, Character.valueOf(':')}), null, null,
                this.UrlRecord, ParseState.SCHEME_START);
    }

    @DOMNameAttribute(name = "host")
    public String getHost() {
        UrlBase url = this.UrlRecord;
        if (url.host == null) {
            return StringExtensions.Empty;
        }
        // Without a port, only the formatted host is returned. With one, host, ':' and port are
        // joined, so a host formatted as example.com with port 8080 gives "example.com:8080".
        if (url.port == null) {
            HostFormatter formatter = new HostFormatter();
            return formatter.format(url.host);
        }
        TextBuilder builder = new TextBuilder();
        {
            HostFormatter formatter = new HostFormatter();
            builder.append(formatter.format(url.host));
        }
        builder.append(':');
        builder.append(url.port);
        return builder.toString();
    }

    @DOMNameAttribute(name = "host")
    public void setHost(String value) {
        // Records with an opaque path ignore host changes; otherwise parsing starts in the HOST
        // state.
        if (this.UrlRecord.opaquePath)
            return;
        UrlParser parser = new UrlParser();
        parser.parseUrlFull(value, null, null, this.UrlRecord, ParseState.HOST);
    }

    @DOMNameAttribute(name = "hostname")
    public String getHostname() {
        UrlBase url = this.UrlRecord;
        if (url.host == null) {
            return StringExtensions.Empty;
        }
        HostFormatter formatter = new HostFormatter();
        return formatter.format(url.host);
    }

    @DOMNameAttribute(name = "hostname")
    public void setHostname(String value) {
        // Same guard as setHost, but parsing starts in the HOSTNAME state.
        if (this.UrlRecord.opaquePath)
            return;
        UrlParser parser = new UrlParser();
        parser.parseUrlFull(value, null, null, this.UrlRecord, ParseState.HOSTNAME);
    }

    @DOMNameAttribute(name = "port")
    public String getPort() {
        if (this.UrlRecord.port == null) {
            return StringExtensions.Empty;
        }
        return this.UrlRecord.port.toString();
    }

    @DOMNameAttribute(name = "port")
    public void setPort(String value) {
        // Uses the credentials guard, so such records keep their port. A null or empty value
        // clears the port, and the parser is still run with that value from PORT.
        if (this.UrlRecord.cannotHaveCredentials()) {
            return;
        }
        if (StringExtensions.isNullOrEmpty(value)) {
            this.UrlRecord.port = null;
        }
        UrlParser parser = new UrlParser();
        parser.parseUrlFull(value, null, null, this.UrlRecord, ParseState.PORT);
    }

    @DOMNameAttribute(name = "pathname")
    public String getPathname() {
        // An opaque path is held as one first segment and returned without a leading slash.
        // Otherwise each segment gets a '/' prefix, so segments "a" and "b" give "/a/b".
        if (this.UrlRecord.opaquePath) {
            return this.UrlRecord.path.get_Item(0).toString();
        }
        if (this.UrlRecord.path.size() == 0) {
            return StringExtensions.Empty;
        }
        TextBuilder builder = new TextBuilder();
        {
            Iterator iterator = this.UrlRecord.path.iterator();
            try {
                while (iterator.hasNext()) {
                    TextBuilder str = (TextBuilder) iterator.next();
                    builder.append('/');
                    builder.append(str.toString());
                }
            } finally {
                // The iterator is disposed if it is Disposable, even when appending throws.
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return builder.toString();
    }

    @DOMNameAttribute(name = "pathname")
    public void setPathname(String value) {
        if (this.UrlRecord.opaquePath) {
            return;
        }

        // The old segments are cleared first so that parsing from PATH_START builds the new path
        // from nothing instead of appending to it.
        this.UrlRecord.path.clear();
        UrlParser parser = new UrlParser();
        parser.parseUrlFull(value, null, null, this.UrlRecord, ParseState.PATH_START);
    }

    @DOMNameAttribute(name = "search")
    public String getSearch() {
        if (StringExtensions.isNullOrEmpty(this.UrlRecord.search)) {
            return StringExtensions.Empty;
        }
        return StringExtensions.concat(new Object[]{Character.valueOf('?'), this.UrlRecord.search});
    }

    @DOMNameAttribute(name = "search")
    public void setSearch(String value) {
        UrlBase url = this.UrlRecord;
        // Null or empty clears both the record's query and the search params, keeping the two in
        // step.
        if (StringExtensions.isNullOrEmpty(value)) {
            url.search = null;
            this.queryObject.params.clear();
            return;
        }

        // One leading '?' is dropped, so "?a=1" becomes "a=1". search is reset to empty so that
        // QUERY-state parsing fills a fresh query, and searchParams is rebuilt from the same
        // input.
        String input = value.charAt(0) == '?' ? StringExtensions.remove(value, 0, 1) : value;
        url.search = StringExtensions.Empty;
        UrlParser parser = new UrlParser();
        parser.parseUrlFull(input, null, null, url, ParseState.QUERY);
        SearchParamsParser paramsParser = new SearchParamsParser();
        this.queryObject.params = paramsParser.parse(input);
    }

    @DOMNameAttribute(name = "toJSON")
    public String toJson() {
        UrlSerializer serializer = new UrlSerializer();
        return serializer.serialize(this.UrlRecord);
    }

    @DOMNameAttribute(name = "hash")
    public String getHash() {
        if (StringExtensions.isNullOrEmpty(this.UrlRecord.fragment)) {
            return StringExtensions.Empty;
        }
        return StringExtensions.concat(new Object[]{Character.valueOf('#'), this.UrlRecord.fragment});
    }

    @DOMNameAttribute(name = "hash")
    public void setHash(String value) {
        if (StringExtensions.isNullOrEmpty(value)) {
            this.UrlRecord.fragment = null;
            return;
        }

        // One leading '#' is dropped and the fragment reset to empty before FRAGMENT-state parsing
        // fills it.
        String input = value.charAt(0) == '#' ? StringExtensions.remove(value, 0, 1) : value;
        this.UrlRecord.fragment = StringExtensions.Empty;
        UrlParser parser = new UrlParser();
        parser.parseUrlFull(input, null, null, this.UrlRecord, ParseState.FRAGMENT);
    }

    @DOMNameAttribute(name = "searchParams")
    public IUrlSearchParams getSearchParams() {
        return this.queryObject;
    }

    @DOMNameAttribute(name = "href")
    public String getHref() {
        UrlSerializer serializer = new UrlSerializer();
        return serializer.serialize(this.UrlRecord);
    }

    @DOMNameAttribute(name = "href")
    public void setHref(String value) {
        UrlParser parser = new UrlParser();
        // Parsed without a base; on failure the exception is thrown before anything changes, so
        // the old record and params remain. Params are rebuilt only when the new query is
        // non-null.
        UrlResult result = parser.parseUrl(value);
        if (result.IsFailure()) {
            throw UrlErrors.create("Failed to parse URL.");
        }

        this.UrlRecord = (UrlBase) result.getValue();
        this.queryObject.params.clear();
        if (this.UrlRecord.search != null) {
            SearchParamsParser paramsParser = new SearchParamsParser();
            this.queryObject.params = paramsParser.parse(this.UrlRecord.search);
        }
    }

    public UrlBase UrlRecord;

    @Override
    public String toString() {
        return getHref();
    }

    @Override
    public boolean equals(Object obj) {
        // The converted object goes to equals(Url), whose null check returns false for a null
        // result.
        return equals((Url) ValueConverter.castTo(obj, Url.class));
    }

    public boolean equals(Url other) {
        return equals(other, false);
    }

    /**
     * The record's sameAs decides, and it includes fragments unless excludeFragment is true.
     */
    public boolean equals(Url other, boolean excludeFragment) {
        if (ObjectExtensions.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectExtensions.referenceEquals(this, other)) {
            return true;
        }

        return this.UrlRecord.sameAs(other.UrlRecord, excludeFragment);
    }

    @Override
    public int hashCode() {
        // Taken from the record, matching equals, which also compares records.
        return this.UrlRecord.hashCode();
    }
}

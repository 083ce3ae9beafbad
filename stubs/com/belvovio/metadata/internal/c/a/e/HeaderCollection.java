/*
 * Stand-in for the mail engine, which stands nowhere in the tree: only the members that legacy
 * EmlFormat (on Jakarta Mail) and OutlookMessage (on Apache POI HSMF) call.
 */
package com.belvovio.metadata.internal.c.a.e;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the mail engine's header collection of a message: each header name once, in the
 * order of the message, with its values joined by ", ".
 */
public class HeaderCollection {
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    void add(String name, String value) {
        String previous = headers.get(name);
        headers.put(name, previous == null ? value : previous + ", " + value);
    }

    /** The header names. */
    public Iterator<String> getNames() {
        return headers.keySet().iterator();
    }

    public String get(String name) {
        return headers.get(name);
    }
}

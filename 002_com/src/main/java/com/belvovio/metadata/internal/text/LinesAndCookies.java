/*
 * Builds a dictionary holding a LineList under "Lines" and a PhotoshopData under "Cookie". Change
 * events from both children are relayed to this object's own listeners.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.pdf.serialization.ChangeNotifier;
import com.belvovio.metadata.internal.pdf.serialization.DictObject;

public class LinesAndCookies extends DictObject {
    private final LineList lines;
    private final PhotoshopData cookie;
    private int majorVersion = 1;
    private int minorVersion = 0;

    public LinesAndCookies() {
        this.lines = new LineList();
        put("Lines", lines.getData());
        this.cookie = new PhotoshopData();
        put("Cookie", cookie.getData());
        subscribe();
    }

    public final PhotoshopData getCookie() {
        return this.cookie;
    }

    private void subscribe() {
        // One ChangeHandler bound to this object serves both children, so a change in either one
        // is reported as a change of this dictionary.
        ChangeNotifier.ChangeHandler changeHandler = new ChangeNotifier.ChangeHandler(this);

        lines.events.addListener(changeHandler);
        cookie.events.addListener(changeHandler);
    }
}

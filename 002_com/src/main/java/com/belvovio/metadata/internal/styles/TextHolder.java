/*
 * Holds one text value plus an optional list of key/value pairs. The list stays null until the
 * first addItem call creates it, so getItems may return null. getTextFor ignores its formatter and
 * returns the stored text unless a subclass overrides it.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import java.util.ArrayList;

abstract class TextHolder extends TextBase {
    private String text;
    private ArrayList<TextPair> items;

    String getTextFor(Formatter formatter) {
        return this.text;
    }

    final void addItem(String key, String value) {
        if (this.items == null) {
            this.items = new ArrayList<TextPair>();
        }

        CollectionUtil.add(this.items, new TextPair(key, value));
    }

    final String getText() {
        return this.text;
    }

    final void setText(String value) {
        this.text = value;
    }

    protected final ArrayList<TextPair> getItems() {
        return this.items;
    }
}

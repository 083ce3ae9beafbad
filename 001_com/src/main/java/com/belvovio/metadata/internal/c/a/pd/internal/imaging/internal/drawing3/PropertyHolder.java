/*
 * Mutable holder for one StyleRule, null until setValue is called; the accessors read and write it
 * directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.StyleRule;

class PropertyHolder {
    private StyleRule value = null;

    public StyleRule getValue() {
        return this.value;
    }

    public void setValue(StyleRule value) {
        this.value = value;
    }

}

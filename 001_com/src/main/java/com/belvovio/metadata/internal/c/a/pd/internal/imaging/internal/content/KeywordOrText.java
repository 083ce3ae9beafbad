/*
 * Sorts a CSS value into none, initial or free text, and sets exactly one of the three results.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;

public class KeywordOrText extends FillBase {
    private boolean isDefault;
    private boolean isInitial;
    private String text;

    private KeywordOrText(CssValue source) {
        super(source);
        
        // These checks compare references with the shared keyword constants, so only those exact
        // instances count. Any other value, even one that prints the same, is kept as text.
        if (CssValues.Colors.none == source) {
            this.isDefault = true;
        } else if (CssValues.Colors.initial == source) {
            this.isInitial = true;
        } else {
            this.text = this.getStringValue();
        }
    }

    public static KeywordOrText of(CssValue source) {
        return new KeywordOrText(source);
    }

    public boolean isDefault() {
        return this.isDefault;
    }

    public boolean isInitial() {
        return this.isInitial;
    }

    public String getText() {
        return this.text;
    }
}

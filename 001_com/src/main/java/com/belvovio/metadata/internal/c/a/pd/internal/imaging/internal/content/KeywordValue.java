/*
 * Resolves a CSS value into a KeywordKind. When isGradientStyle is true, the kind is custom and
 * the raw string is kept as text. Otherwise the string is parsed by the handler registered for
 * KeywordKind, and text stays null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.KeywordKind;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;

public class KeywordValue extends Descriptor {
    private KeywordKind value = new KeywordKind();
    private String text;

    private KeywordValue(CssValue value) {
        super(value);
        if (isGradientStyle()) {
            this.value = KeywordKind.custom;
            this.text = getStringValue();
        } else {
            this.value = (KeywordKind) HandlerRegistry.findHandler(KeywordKind.class).parse(getStringValue());
        }
    }

    public static KeywordValue create(CssValue value) {
        return new KeywordValue(value);
    }

    public String getText() {
        return text;
    }

    public KeywordKind getValue() {
        return value;
    }
}

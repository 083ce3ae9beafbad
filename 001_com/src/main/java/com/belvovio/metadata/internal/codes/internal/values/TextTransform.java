/*
 * Two TextTransform constants holding 0 and 1, created once each and registered with EnumBase as
 * the class initializes.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class TextTransform extends EnumBase<TextTransform> {
    public static final TextTransform FIRST = new TextTransform(0);
    public static final TextTransform SECOND = new TextTransform(1);

    static {
        register(TextTransform.class);
    }

    public TextTransform() {
    }

    protected TextTransform(int value) {
        super(value);
    }
}

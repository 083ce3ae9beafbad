/*
 * Exposes two attributes of an AttributeStore through TextDataHolder: text under key 4104 and
 * bytes under key 4102. setText refuses null through checkNotNull. setData removes the byte
 * attribute for a null or empty array instead of storing it. hasData checks the stored array with
 * hasElements.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.model.words.internal.StringUtils3;
import com.belvovio.metadata.internal.core.model.words.internal.TypeCaster;

final class RtfStringField implements TextDataHolder {
    private AttributeStore target;

    RtfStringField(AttributeStore attributes) {
        target = attributes;
    }

    @Override
    public final String getText() {
        return (String) target.getAttribute(4104);
    }

    @Override
    public final void setText(String value) {
        TypeCaster.checkNotNull(value, "value");
        target.setAttribute(4104, value);
    }

    @Override
    public final byte[] getData() {
        byte[]array;
        return TypeCaster.cloneArray(array = (byte[]) target.getAttribute(4102));
    }

    @Override
    public final void setData(byte[] value) {
        if (value == null || value.length == 0) {
            target.removeAttribute(4102);
        } else {
            target.setAttribute(4102, value);
        }
    }

    @Override
    public final boolean hasData() {
        return StringUtils3.hasElements((byte[]) target.getAttribute(4102));
    }
}

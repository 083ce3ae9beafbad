/*
 * Wraps one ParagraphStyle under key "0". getParent resolves the parent style index from the
 * parsed style when it has one, and otherwise from the raw property data the container keeps. The
 * raw fallback reads the same key "0" that the ParagraphSheet binding uses.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text2;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;

public class ParagraphStyleSheet extends PropertyContainer {
    private ParagraphStyle paragraphSheet;

    public final ParagraphStyle getParagraphSheet() {
        return paragraphSheet;
    }

    public final void setParagraphSheet(ParagraphStyle value) {
        paragraphSheet = value;
    }

    /**
     * If the parsed style's parent is null, the raw value stored under key "0" is read instead.
     */
    public final int getParent() {
        // Example: a parsed sheet whose parent is 4 returns 4. A sheet whose parent is null, or no
        // sheet at all, drops to the raw lookup below.
        if (getParagraphSheet() != null) {
            Integer parent = getParagraphSheet().getParent();
            if (parent != null) {
                // The null check just above lets the Integer unbox to the int return type without
                // a NullPointerException.
                return parent;
            }
        }
        // no parsed sheet or parent: read the raw value stored under key "0"
        return TypeUtils.convert(getRawProperties().get_Item("0"), int.class).intValue();
    }

    public ParagraphStyleSheet() {
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return paragraphSheet;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                // A value that is not a ParagraphStyle throws ClassCastException; null leaves
                // getParent using only the raw lookup.
                paragraphSheet = (ParagraphStyle) o;
            }
        }, TypeUtils.typeOf(ParagraphStyle.class), "ParagraphSheet", "0"));
    }
}

/*
 * Converts orientation between Orientation values and the keywords portrait and landscape.
 * toKeyword switches on the value's number, parseKeyword matches the lower-cased text against a
 * two-entry table, and tryParse forwards untyped calls.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.markup.css.internal.media.Orientation;

class OrientationConverter extends com.belvovio.metadata.internal.core.markup.css.internal.converters.EnumConverter<Orientation> {
    private final static com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap orientationNames = new com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap("portrait", "landscape");

    @Override
    public String toKeyword(Orientation value) {
        switch (value.getValue()) {
            case 0:
                return "portrait";
            case 1:
                return "landscape";
        }
        // Any number other than 0 or 1 ends here.
        throw new com.belvovio.metadata.internal.core.markup.css.internal.Exceptions.ArgumentException("value");

    }

    public boolean parseKeyword(String source, Orientation[] value) {
        // For example, "LANDSCAPE" lowers to position 1 and yields LANDSCAPE. On no match the slot
        // keeps its earlier content and false is returned.
        switch (orientationNames.indexOf(com.belvovio.metadata.internal.core.markup.css.internal.text.StringHelper.toLower(source))) {
            case 0:
                value[0] = Orientation.PORTRAIT;
                return true;
            case 1:
                value[0] = Orientation.LANDSCAPE;
                return true;
        }
        return false;
    }

    @Override
    public boolean tryParse(String source, Object[] value) {
        // The cast requires an Orientation[] argument; any other array type throws
        // ClassCastException.
        return parseKeyword(source, (Orientation[]) value);
    }
}

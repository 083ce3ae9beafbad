/*
 * Converts media types between MediaType values and keywords such as screen or print. parseKeyword
 * lower-cases the source and uses its position in a static table to choose the constant, writing
 * the result into the first slot of the caller's array. toKeyword goes the other way by switching
 * on the value's number. tryParse adapts the untyped call from the EnumConverter base.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.markup.css.internal.values.MediaType;

class MediaTypeConverter extends com.belvovio.metadata.internal.core.markup.css.internal.converters.EnumConverter<MediaType> {
    private final static com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap mediaTypeNames = new com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap("all", "braille", "embossed", "handheld", "print", "projection", "screen", "speech", "tty", "tv");

    @Override
    public String toKeyword(MediaType value) {
        // Numbering here starts at 1 while table positions start at 0: "all" is number 1 but
        // position 0. Any number other than 1 to 10, including 0, reaches the exception below.
        switch (value.getValue()) {
            case 1:
                return "all";
            case 2:
                return "braille";
            case 3:
                return "embossed";
            case 4:
                return "handheld";
            case 5:
                return "print";
            case 6:
                return "projection";
            case 7:
                return "screen";
            case 8:
                return "speech";
            case 9:
                return "tty";
            case 10:
                return "tv";

        }
        throw new com.belvovio.metadata.internal.core.markup.css.internal.Exceptions.ArgumentException("value");

    }

    public boolean parseKeyword(String source, MediaType[] value) {
        // For example, "TV" lowers to "tv" at position 9 and yields TV with true, and "Print"
        // gives position 4 and PRINT.
        switch (mediaTypeNames.indexOf(com.belvovio.metadata.internal.core.markup.css.internal.text.StringHelper.toLower(source))) {
            case 0:
                value[0] = MediaType.ALL;
                return true;
            case 1:
                value[0] = MediaType.BRAILLE;
                return true;
            case 2:
                value[0] = MediaType.EMBOSSED;
                return true;
            case 3:
                value[0] = MediaType.HANDHELD;
                return true;
            case 4:
                value[0] = MediaType.PRINT;
                return true;
            case 5:
                value[0] = MediaType.PROJECTION;
                return true;
            case 6:
                value[0] = MediaType.SCREEN;
                return true;
            case 7:
                value[0] = MediaType.SPEECH;
                return true;
            case 8:
                value[0] = MediaType.TTY;
                return true;
            case 9:
                value[0] = MediaType.TV;
                return true;
        }
        // an unrecognised keyword still resets the output slot
        value[0] = MediaType.UNSPECIFIED;
        return false;
    }

    @Override
    public boolean tryParse(String source, Object[] value) {
        // The cast needs the caller's array to really be a MediaType[]; any other array type
        // throws ClassCastException before parsing starts.
        return parseKeyword(source, (MediaType[]) value);
    }
}

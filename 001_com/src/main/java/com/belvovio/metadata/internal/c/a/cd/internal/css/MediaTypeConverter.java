/*
 * Maps ImageFormatEnum values to and from ten media keywords, from "all" to "tv". Table positions
 * start at 0, but toKeyword's value numbers start at 1, so value n corresponds to table position n
 * − 1. For example, value 5 gives "print", and "print" sits at position 4. Parsing is the lenient
 * direction here: an unrecognized token yields UNKNOWN and false instead of an exception.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.lib.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.ImageFormatEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

class MediaTypeConverter extends KeywordConverter<ImageFormatEnum> {
    /**
     * The entries are both alphabetical and in value order, which keeps the offset of one the same
     * across all ten keywords.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"all", "braille", "embossed", "handheld", "print", "projection", "screen", "speech", "tty", "tv"});

    MediaTypeConverter() {
    }

    /**
     * Value numbers below 1 or above 10 throw ArgumentException, and a null value fails at
     * getValue().
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public String toKeyword(ImageFormatEnum value) {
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
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Lowercases the token, finds its table position and writes the matching constant into
     * result[0], which must have at least one slot.
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public boolean parseKeyword(String token, ImageFormatEnum[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCase(token))) {
            case 0:
                result[0] = ImageFormatEnum.ALL;
                return true;
            case 1:
                result[0] = ImageFormatEnum.BRAILLE;
                return true;
            case 2:
                result[0] = ImageFormatEnum.EMBOSSED;
                return true;
            case 3:
                result[0] = ImageFormatEnum.HANDHELD;
                return true;
            case 4:
                result[0] = ImageFormatEnum.PRINT;
                return true;
            case 5:
                result[0] = ImageFormatEnum.PROJECTION;
                return true;
            case 6:
                result[0] = ImageFormatEnum.SCREEN;
                return true;
            case 7:
                result[0] = ImageFormatEnum.SPEECH;
                return true;
            case 8:
                result[0] = ImageFormatEnum.TTY;
                return true;
            case 9:
                result[0] = ImageFormatEnum.TV;
                return true;
            // A miss still writes result[0], so after a false return the caller reads UNKNOWN
            // whatever the array held before.
            default:
                result[0] = ImageFormatEnum.UNKNOWN;
                return false;
        }
    }
}

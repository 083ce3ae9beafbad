/*
 * Converts between ExtraSampleType constants and the system font keywords caption, icon, menu,
 * message-box, small-caption and status-bar. format maps integer values 0 to 5 to those words.
 * tryParse applies StringHelper.toLowerCurrent to the input and maps its position in an
 * identically ordered keyword table back to the constant of the same name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ExtraSampleType;

class SystemFontConverter
        extends EnumConverter<ExtraSampleType> {
    /**
     * The order here equals format's integer order, so position n and integer value n name the
     * same keyword.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"caption", "icon", "menu", "message-box", "small-caption", "status-bar"});


    /**
     * Hyphenated words are returned exactly as listed. Integer values outside 0 to 5 fall through
     * to the throw.
     */
    @Override
    public String format(ExtraSampleType value) {
        switch (value.getValue()) {
            case 0:
                return "caption";
            case 1:
                return "icon";
            case 2:
                return "menu";
            case 3:
                return "message-box";
            case 4:
                return "small-caption";
            case 5:
                return "status-bar";
        }
        // Raised for integers other than 0 to 5.
        throw new ArgumentException("value");
    }


    /**
     * Writes the match into result[0], so the array must have at least one element. For example,
     * "message-box" is position 3 and yields MESSAGE_BOX. Unknown words return false and leave
     * result[0] untouched.
     */
    @Override
    public boolean tryParse(String value, ExtraSampleType[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = ExtraSampleType.CAPTION;
                return true;
            case 1:
                result[0] = ExtraSampleType.ICON;
                return true;
            case 2:
                result[0] = ExtraSampleType.MENU;
                return true;
            case 3:
                result[0] = ExtraSampleType.MESSAGE_BOX;
                return true;
            case 4:
                result[0] = ExtraSampleType.SMALL_CAPTION;
                return true;
            case 5:
                result[0] = ExtraSampleType.STATUS_BAR;
                return true;
        }
        return false;
    }
}

/*
 * Converts the six system font keywords to SystemFont values and back. Both directions use the
 * same order, caption 0 through status-bar 5. format selects the word from getValue() and throws
 * for other numbers. tryParse normalizes its input, finds the word's table position and stores the
 * constant in value[0]. tryParseObject lets untyped callers pass an Object[], which it casts to
 * SystemFont[].
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.core.engine.html.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.engine.html.internal.collections.StringEnumMap;
import com.belvovio.metadata.internal.core.engine.html.internal.text.StringUtil;
import com.belvovio.metadata.internal.core.engine.html.internal.values.SystemFont;

class SystemFontConverter extends KeywordConverter<SystemFont> {
    /**
     * Hyphenated names such as message-box are matched as whole entries; tryParse's cases follow
     * this order.
     */
    private static final StringEnumMap keywords = new StringEnumMap("caption", "icon", "menu", "message-box", "small-caption", "status-bar");

    @Override
    public String format(SystemFont value) {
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
        // Reached for getValue() below 0 or above 5.
        throw new ArgumentOutOfRangeException("value");
    }

    /**
     * Example: "small-caption" is at position 4, giving SystemFont.SmallCaption; a word not listed
     * returns false and value[0] keeps its old content.
     */
    public boolean tryParse(String str, SystemFont[] value) {
        switch (keywords.indexOf(StringUtil.normalize(str))) {
            case 0:
                value[0] = SystemFont.Caption;
                return true;
            case 1:
                value[0] = SystemFont.Icon;
                return true;
            case 2:
                value[0] = SystemFont.Menu;
                return true;
            case 3:
                value[0] = SystemFont.MessageBox;
                return true;
            case 4:
                value[0] = SystemFont.SmallCaption;
                return true;
            case 5:
                value[0] = SystemFont.StatusBar;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParseObject(String str, Object[] value) {
        // A mismatched array type makes the cast throw ClassCastException.
        return tryParse(str, (SystemFont[]) value);
    }
}

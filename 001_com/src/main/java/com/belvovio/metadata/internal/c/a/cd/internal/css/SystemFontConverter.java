/*
 * Converts SystemFont values to and from the six system font keywords caption, icon, menu,
 * message-box, small-caption and status-bar. format turns codes 0 to 5 into those names. tryParse
 * normalizes the text, takes its position in the table, and stores the constant for that position
 * in result[0]. Both methods follow the table order, and both throw ArgumentException on anything
 * outside the six cases.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.html.rendering.internal.values.SystemFont;

class SystemFontConverter extends KeywordConverter<SystemFont>
{
    /**
     * Each entry's position is the case label tryParse uses, so status-bar at position 5 parses to
     * STATUS_BAR.
     */
    private final static KeywordTable keywords = new KeywordTable(
            "caption", "icon", "menu", "message-box", "small-caption", "status-bar");

    @Override
	public String format(SystemFont value)
    {
        switch (value.getValue())
        {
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

        throw new ArgumentException("value");
    }

    @Override
	public boolean tryParse(String text, SystemFont[] result)
    {
        // Success writes result[0] and returns true; a miss throws, so false is never returned.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
            	result[0] = SystemFont.CAPTION;
                return true;
            case 1:
            	result[0] = SystemFont.ICON;
                return true;
            case 2:
            	result[0] = SystemFont.MENU;
                return true;
            case 3:
            	result[0] = SystemFont.MESSAGE_BOX;
                return true;
            case 4:
            	result[0] = SystemFont.SMALL_CAPTION;
                return true;
            case 5:
            	result[0] = SystemFont.STATUS_BAR;
                return true;
        }

        throw new ArgumentException("token");
    }
}

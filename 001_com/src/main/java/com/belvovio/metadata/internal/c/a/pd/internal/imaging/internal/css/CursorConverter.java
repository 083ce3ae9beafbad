/*
 * Converts Cursor values to and from eighteen cursor keywords, from auto and crosshair through the
 * eight directional resize forms to text, wait, progress, help and url. format maps index 0 to 17
 * onto a keyword and rejects other indexes with ArgumentException. parse sends the text through
 * StringHelper.toLowerCurrent, finds it in KEYWORDS, and writes the matched constant into
 * result[0], returning false for anything not listed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.Cursor;

class CursorConverter extends EnumConverter<Cursor> {

    /**
     * Entry positions 0 to 17 are what parse's cases test, so a new keyword must be appended or
     * every later case renumbered; for example se-resize is the tenth entry, handled by case 9.
     */
    private static final KeywordTable KEYWORDS = new KeywordTable(
            "auto", "crosshair", "default", "pointer", "move",
            "e-resize", "ne-resize", "nw-resize", "n-resize",
            "se-resize", "sw-resize", "s-resize", "w-resize",
            "text", "wait", "progress", "help", "url");

    /**
     * Only the bare word url is produced for index 17, with no address attached, and a null value
     * throws NullPointerException at index().
     */
    @Override
    public String format(Cursor value) {
        switch (value.index()) {
            case 0:
                return "auto";

            case 1:
                return "crosshair";

            case 2:
                return "default";

            case 3:
                return "pointer";

            case 4:
                return "move";

            case 5:
                return "e-resize";

            case 6:
                return "ne-resize";

            case 7:
                return "nw-resize";

            case 8:
                return "n-resize";

            case 9:
                return "se-resize";

            case 10:
                return "sw-resize";

            case 11:
                return "s-resize";

            case 12:
                return "w-resize";

            case 13:
                return "text";

            case 14:
                return "wait";

            case 15:
                return "progress";

            case 16:
                return "help";

            case 17:
                return "url";

            // Any index below 0 or above 17 ends here.
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * On no match result[0] keeps whatever the caller put there, so callers should test the
     * returned flag before reading it; a match needs result to have at least one slot.
     */
    @Override
    public boolean parse(String text, Cursor[] result) {
        switch (KEYWORDS.find(StringHelper.toLowerCurrent(text))) {
            case 0:
                result[0] = Cursor.Auto;
                return true;

            case 1:
                result[0] = Cursor.Crosshair;
                return true;

            case 2:
                result[0] = Cursor.Default;
                return true;

            case 3:
                result[0] = Cursor.Pointer;
                return true;

            case 4:
                result[0] = Cursor.Move;
                return true;

            case 5:
                // The hyphenated resize keywords map onto constants spelled with underscores, such
                // as e-resize to Cursor.e_resize.
                result[0] = Cursor.e_resize;
                return true;

            case 6:
                result[0] = Cursor.ne_resize;
                return true;

            case 7:
                result[0] = Cursor.nw_resize;
                return true;

            case 8:
                result[0] = Cursor.n_resize;
                return true;

            case 9:
                result[0] = Cursor.se_resize;
                return true;

            case 10:
                result[0] = Cursor.sw_resize;
                return true;

            case 11:
                result[0] = Cursor.s_resize;
                return true;

            case 12:
                result[0] = Cursor.w_resize;
                return true;

            case 13:
                result[0] = Cursor.Text;
                return true;

            case 14:
                result[0] = Cursor.Wait;
                return true;

            case 15:
                result[0] = Cursor.Progress;
                return true;

            case 16:
                result[0] = Cursor.Help;
                return true;

            case 17:
                result[0] = Cursor.Url;
                return true;

            default:
                return false;
        }
    }
}

/*
 * Maps BackgroundRepeat values to and from their four lowercase keywords. format switches on the
 * numeric getValue() of a value. parseKeyword looks up a lowercased keyword in the shared keywords
 * table and writes the match into a one-slot array. tryParse is the untyped entry point that casts
 * and forwards to parseKeyword.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.lib.markup.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.markup.internal.values.BackgroundRepeat;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class BackgroundRepeatConverter extends EnumConverter<BackgroundRepeat> {
    /**
     * The case labels in parseKeyword are positions in this list, so inserting or reordering
     * entries needs matching case edits.
     */
    private static final StringIndexMap keywords
            = new StringIndexMap("repeat",
            "repeat-x",
            "repeat-y",
            "no-repeat");


    @Override
    public String format(BackgroundRepeat value) {
        switch (value.getValue()) {
            case 0:
                return "repeat-x";

            case 1:
                return "repeat-y";

            case 2:
                return "repeat";

            case 3:
                return "no-repeat";


            default:
                throw new ArgumentException("value");
        }
    }

    public boolean parseKeyword(String keyword,
                                BackgroundRepeat[] result) {

        // Lowercasing first lets, for example, "No-Repeat" find entry 3 and yield NO_REPEAT.
        switch (keywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = BackgroundRepeat.REPEAT;
                return true;

            case 1:
                result[0] = BackgroundRepeat.REPEAT_X;
                return true;

            case 2:
                result[0] = BackgroundRepeat.REPEAT_Y;
                return true;

            case 3:
                result[0] = BackgroundRepeat.NO_REPEAT;
                return true;


            // An unmatched keyword leaves result[0] as it was.
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String keyword, Object[] result)
    {
        return parseKeyword(keyword, (BackgroundRepeat[]) result);
    }
}

/*
 * Converts between Azimuth values and their CSS keyword text in both directions. format turns the
 * numeric value of an Azimuth into a keyword through a switch, and tryParse turns text into an
 * Azimuth by switching on its position in the static keyword table. The table order here matches
 * format's numbering, so table index n and format case n give the same keyword. The converter
 * keeps no per-instance state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.Azimuth;

class AzimuthConverter extends EnumConverter<Azimuth>
{
    /**
     * tryParse switches on positions in this table, so reordering or inserting entries means
     * renumbering its cases; for example "center" sits at index 4 and parses to CENTER.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"left-side", "far-left", "left", "center-left", "center", "center-right", "right", "far-right", "right-side", "leftwards", "rightwards"});

    @Override
    public String format(Azimuth value)
    {
        // A null value fails here with a NullPointerException before any keyword is chosen.
        switch (value.getValue())
        {
        case 0:
            return "left-side";
        case 1:
            return "far-left";
        case 2:
            return "left";
        case 3:
            return "center-left";
        case 4:
            return "center";
        case 5:
            return "center-right";
        case 6:
            return "right";
        case 7:
            return "far-right";
        case 8:
            return "right-side";
        case 9:
            return "leftwards";
        case 10:
            return "rightwards";
        }
        // Any numeric value outside 0 to 10 has no keyword and ends in an exception rather than a
        // null string.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, Azimuth[] result)
    {
        // The text goes through StringHelper.toLowerCurrent before the lookup, so the table only
        // needs lower-case entries.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(text)))
        {
        case 0:
            result[0] = Azimuth.LEFT_SIDE;
            return true;
        case 1:
            result[0] = Azimuth.FAR_LEFT;
            return true;
        case 2:
            result[0] = Azimuth.LEFT;
            return true;
        case 3:
            result[0] = Azimuth.CENTER_LEFT;
            return true;
        case 4:
            result[0] = Azimuth.CENTER;
            return true;
        case 5:
            result[0] = Azimuth.CENTER_RIGHT;
            return true;
        case 6:
            result[0] = Azimuth.RIGHT;
            return true;
        case 7:
            result[0] = Azimuth.FAR_RIGHT;
            return true;
        case 8:
            result[0] = Azimuth.RIGHT_SIDE;
            return true;
        case 9:
            result[0] = Azimuth.LEFTWARDS;
            return true;
        case 10:
            result[0] = Azimuth.RIGHTWARDS;
            return true;
        }
        // Text whose index is none of 0 to 10 gives false and leaves result[0] as it was; result
        // needs at least one element.
        return false;
    }
}

/*
 * Translates Interlace values to and from the keywords "progressive" and "interlace". format reads
 * the numeric code, and parseInto matches the lowercased input against the static table and stores
 * the chosen constant in element 0 of the caller's array. tryParse passes its array through to
 * parseInto after a cast.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.shaded.engine.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.engine.rendering.internal.imaging.Interlace;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class InterlaceConverter extends EnumConverter<Interlace> {

    /**
     * The table order is the reverse of format's code order: index 0 here is "interlace", while
     * code 0 formats as "progressive".
     */
    private final static StringIndexMap interlaceKeywords = new StringIndexMap(
            /* Interlace.Interlaced => */"interlace",
            /* Interlace.Progressive => */"progressive");

    @Override
    public String format(Interlace value) {
        switch (value.getValue()) {
            case 0:
                return "progressive";
            case 1:
                return "interlace";
        }
        throw new ArgumentException("value");
    }

    public boolean parseInto(String str, Interlace[] value) {
        switch (interlaceKeywords.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = Interlace.Interlaced;
                return true;
            case 1:
                value[0] = Interlace.Progressive;
                return true;
            default:
                // Unlisted strings return false and leave value[0] as it was.
                return false;
        }
    }

    @Override
    public boolean tryParse(String str, Object[] value)
    {
        return parseInto(str, (Interlace[]) value);
    }
}

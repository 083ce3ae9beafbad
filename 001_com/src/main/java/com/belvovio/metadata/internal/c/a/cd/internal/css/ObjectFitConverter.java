/*
 * Converts FrameType values to and from the keywords "fill", "hidden", "meet" and "slice".
 * toKeyword uses the getValue number. tryParse matches lowercased text against a static table and
 * writes the FrameType constant into result[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.markup.render.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.FrameType;

class ObjectFitConverter extends KeywordConverter<FrameType>
{
    /**
     * The listing order lines up with case numbers 0 to 3 in both switches, so it must stay
     * unchanged unless both switches change too.
     */
    private static final KeywordTable objectFitKeywords =
        new KeywordTable("fill", "hidden", "meet", "slice");

    @Override
    public String toKeyword(FrameType value) {
    // Numbers outside 0 to 3 throw ArgumentException; a null value throws NullPointerException.
    switch (value.getValue()) {
    case 0:
        return "fill";
    case 1:
        return "hidden";
    case 2:
        return "meet";
    case 3:
        return "slice";
    default:
        throw new ArgumentException("value");
    }
}

    @Override
    public boolean tryParse(String value, FrameType[] result) {
    // "Slice" lowercases to "slice", the fourth entry, giving case 3 and VALUE_3. Anything else
    // throws instead of returning false.
    switch (objectFitKeywords.indexOf(StringHelper.toLowerCase(value)))
    {
    case 0:
        result[0] = FrameType.VALUE_0;
        return true;
    case 1:
        result[0] = FrameType.VALUE_1;
        return true;
    case 2:
        result[0] = FrameType.VALUE_2;
        return true;
    case 3:
        result[0] = FrameType.VALUE_3;
        return true;
    default:
        throw new ArgumentException("value");
    }
}
}

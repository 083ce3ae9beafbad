/*
 * Maps the orientation keywords "auto", "landscape" and "portrait" to codes 0, 1 and 2 and back.
 * The code is the keyword's index in the static table, and getName's switch uses the same order.
 * Reordering one side without the other breaks the round trip.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.markup.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.markup.engine.exceptions.ArgumentException;

public class OrientationMapper extends CssKeywordType {
    private static final AttributeNameTable orientationKeywords = new AttributeNameTable("auto", "landscape", "portrait");

    @Override
    public String getName(int value) {
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "landscape";
            case 2:
                return "portrait";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryGetValue(String token, int[] result) {
        // Example: "portrait" is index 2, giving result[0] = 2. Any other token throws
        // ArgumentException.
        switch (orientationKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}

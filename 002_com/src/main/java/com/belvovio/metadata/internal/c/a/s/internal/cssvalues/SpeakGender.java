/*
 * Converts the keywords male, female and child to codes 0, 1 and 2 and back. The table lists them
 * in the opposite order to the codes, so fromKeyword reverses each index.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class SpeakGender extends Resolution {

    private static final AttributeNameTable speakGenderKeywords = new AttributeNameTable("child", "female", "male");
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0: return "male";
            case 1: return "female";
            case 2: return "child";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean fromKeyword(String text, int[] result) {
        // table indices follow the table's order; map them to the keyword values
        switch (speakGenderKeywords.indexOf(StringHelper.normalize(text))) {
            // For example "child" is index 0 and stores 2, the code toKeyword maps back to
            // "child"; "female" keeps 1 in both orders, and other indices throw with message
            // "token".
            case 0: result[0] = 2; return true;
            case 1: result[0] = 1; return true;
            case 2: result[0] = 0; return true;

            default:
                throw new ArgumentException("token");
        }
    }
}

/*
 * Builds random tokens of six upper-case letters followed by '+' and prepends one to a given
 * clause, drawing from a single RandomSource shared by all calls.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.naming;

import com.belvovio.metadata.internal.arrays.RandomSource;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class TokenGenerator {
    private static RandomSource random = new RandomSource();

    /**
     * Returns a fresh token followed by the clause, so a clause "Name" yields something like
     * "KXPLDA+Name".
     */
    public static String prefixed(String clause) {
        return StringHelper.concat(new String[]{generateToken(), clause});
    }

    public static String generateToken() {
        TextBuilder sb = new TextBuilder();
        // six random upper-case letters ('A'..'Z')
        for (int i = 0; i < 6; ++i) {
            // nextDouble values in [0, 1) scale to the range [65, 91) before conversion.
            sb.append(TypeConverter.toChar(Double.valueOf(random.nextDouble() * 26.0 + 65.0), 14));
        }
        sb.append("+");
        return sb.toString();
    }
}

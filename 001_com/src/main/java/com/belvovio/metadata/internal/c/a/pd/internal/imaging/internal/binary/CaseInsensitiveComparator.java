/*
 * Compares strings one char at a time without regard to case, through the single INSTANCE that the
 * private constructor allows. A pair of ASCII chars is compared after mapping a–z onto A–Z. A
 * differing pair with any char above 127 is passed through CharMapper.fold and, if still unequal,
 * CharMapper.baseOf. The first pair left unequal decides; if none is, the shorter string sorts
 * first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.CharMapper;
import java.util.Comparator;

public class CaseInsensitiveComparator implements Comparator {

    static final Comparator INSTANCE = new CaseInsensitiveComparator();

    private CaseInsensitiveComparator() {

    }


    @Override
    public int compare( Object o1, Object o2 ) {
        if (o1 == o2) {
            return 0;
        }
        // A null argument sorts before any string; two nulls were already caught by the identity
        // check.
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        final String s1 = (String) o1;
        final String s2 = (String) o2;
        final int n1 = s1.length();
        final int n2 = s2.length();
        int i1 = 0;
        int i2 = 0;
        while ( (i1 < n1) && (i2 < n2) ) {
            int c1 = s1.charAt(i1);
            int c2 = s2.charAt(i2);

            // ASCII: fold lowercase letters to uppercase by clearing bit 0x20
            if (((c1 | c2) <= 127)) {
                if ((c1 >= 97) && (c1 <= 122)) {
                    c1 ^= 0x20;
                }
                if (c2 >= 97 && c2 <= 122) {
                    c2 ^= 0x20;
                }
                if (c1 != c2) {
                    return c1 - c2;
                }
            }
            else {
                if (c1 != c2) {
                    c1 = CharMapper.fold((char) c1);
                    c2 = CharMapper.fold((char) c2);
                    if (c1 != c2) {
                        c1 = CharMapper.baseOf((char) c1);
                        c2 = CharMapper.baseOf((char) c2);
                        if (c1 != c2) {
                            return c1 - c2;
                        }
                    }
                }
            }
            i1++;
            i2++;
        }
        // All shared positions matched, so the length decides: "abc" against "ABCD" gives 3 - 4 =
        // -1.
        return n1 - n2;
    }
}

/*
 * Holds sixteen boolean switches, of which only the first, fourteenth and fifteenth are on, plus
 * one mutable counter.
 */
package com.belvovio.metadata.internal.xps;

/*internal*/ final class FeatureFlags
{
    /**
     * Because these are static final fields with constant values, Java inlines them into the code
     * that reads them, so changing one means recompiling its users.
     */
    static final boolean firstFlag = true;
    static final boolean secondFlag = false;
    static final boolean thirdFlag = false;
    static final boolean fourthFlag = false;
    static final boolean fifthFlag = false;
    static final boolean sixthFlag = false;
    static final boolean seventhFlag = false;
    static final boolean eighthFlag = false;
    static final boolean ninthFlag = false;
    static final boolean tenthFlag = false;
    static final boolean eleventhFlag = false;
    static final boolean twelfthFlag = false;
    static final boolean thirteenthFlag = false;
    static final boolean fourteenthFlag = true;
    static final boolean fifteenthFlag = true;
    static final boolean sixteenthFlag = false;

    static long counter = 0L;
};

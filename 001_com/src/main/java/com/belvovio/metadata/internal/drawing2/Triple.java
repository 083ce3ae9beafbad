/*
 * Holds three int values fixed at construction, with a nested Kind that registers the names
 * LayoutBuilding and Conversion with EnumUtils as 0 and 1.
 */
package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.arrays2.EnumUtils;

/**
 * Determines a three tuple
 */
public class Triple {
    private int first;
    private int second;
    private int third;

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    public Triple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Defines the available kinds
     */
    public static final class Kind extends EnumUtils {
        private Kind() {
        }

        static {
            // The values registered here must match the LAYOUT_BUILDING and CONVERSION constants
            // below, because both name the same kinds.
            EnumUtils.register(new EnumUtils.EnumEntry(Kind.class, Integer.class) {
                {
                    add("LayoutBuilding", 0L);
                    add("Conversion", 1L);
                }
            });
        }

        public static final int LAYOUT_BUILDING = 0;

        public static final int CONVERSION = 1;
    }

}

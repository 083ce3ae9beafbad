/*
 * Wraps an int in a value object; the six constants hold 0 through 5 and are private, and equality
 * and hash use only the int, so two instances with the same value are equal.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types;

public final class Level2 {
    private static final Level2 LEVEL_1 = new Level2(0);

    private static final Level2 LEVEL_2 = new Level2(1);

    private static final Level2 LEVEL_3 = new Level2(2);

    private static final Level2 LEVEL_4 = new Level2(3);

    private static final Level2 LEVEL_5 = new Level2(4);

    private static final Level2 LEVEL_6 = new Level2(5);


    private int value;

    private Level2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        // Null and any non-Level2 argument compare unequal.
        if (!(obj instanceof Level2))
            return false;

        return value == ((Level2) obj).value;
    }
}

/*
 * Represents a break setting as an integer width paired with a penalty code. Integer.MIN_VALUE in
 * the width stands for 'auto' and Integer.MAX_VALUE stands for 'always'. from reads up to three
 * settings in a fixed order, and max chooses between two conditions by the always marker, then by
 * a fixed rank of the penalty code, then by the width.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pagelayout;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.s.internal.casting.Operators;
import com.belvovio.metadata.internal.c.a.s.internal.style.Setting;
import com.belvovio.metadata.internal.c.a.s.internal.style.Settings;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringExtensions;

public class BreakCondition {
    /**
     * 'auto' value.
     */
    public static final BreakCondition AUTO = new BreakCondition(Integer.MIN_VALUE, 9);
    /**
     * 'always' value.
     */
    public static final BreakCondition ALWAYS = new BreakCondition(Integer.MAX_VALUE, 75);

    /**
     * Integer.MIN_VALUE means auto and Integer.MAX_VALUE means always; any other value is the int
     * taken from a set Setting.
     */
    private int width;

    /**
     * Code of the setting that last set the width; penaltyRank accepts only 9, 28, 75 and 104, so
     * max throws for any other code.
     */
    private int penaltyCode;

    private BreakCondition(int width, int penaltyCode) {
        this.width = width;
        this.penaltyCode = penaltyCode;
    }

    /**
     * A set Setting of kind 7 maps to the always marker; any other set value is unboxed as an int.
     */
    private static int toValue(Setting s) {
        if (s.isUnset()) {
            return Integer.MIN_VALUE;
        }

        if (s.getKind() == 7) {
            return Integer.MAX_VALUE;
        }

        return Operators.unbox(s.getValue(), int.class).intValue();
    }

    public static BreakCondition from(Settings settings) {
        // Starts from auto and then applies primary, secondary and tertiary in turn; each set one
        // overwrites both width and code, so the last set setting wins, e.g. primary 3 and
        // tertiary 5 give width 5 with code 75.
        BreakCondition condition = new BreakCondition(Integer.MIN_VALUE, 9);
        condition.apply(settings.getPrimary(), 104);
        condition.apply(settings.getSecondary(), 28);
        condition.apply(settings.getTertiary(), 75);
        return condition;
    }

    private void apply(Setting s, int penalty) {
        if (s.isUnset()) {
            return;
        }
        width = toValue(s);
        penaltyCode = penalty;
    }

    public final boolean isAuto() {
        return width == Integer.MIN_VALUE;
    }

    public final int getPenaltyCode() {
        return this.penaltyCode;
    }

    /**
     * Returns 0 for 'auto', 1000 for 'always' and 999 for any other value.
     */
    public final int getRank() {
        if (this.width == Integer.MIN_VALUE) {
            return 0;
        }
        if (this.width == Integer.MAX_VALUE) {
            return 1000;
        }

        return 999;
    }

    /**
     * A lower rank wins in max: 75 beats 28, which beats 104, which beats 9.
     */
    private static int penaltyRank(int code) {
        switch (code) {
            case 9:
                return 3;
            case 28:
                return 1;
            case 75:
                return 0;
            case 104:
                return 2;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * Returns whichever of the two break conditions takes priority; 'always' wins,
     * otherwise the penalty code rank decides and then the larger value.
     */
    public final BreakCondition max(BreakCondition bc) {
        // Both tests use a strict comparison, so when both conditions are always neither branch
        // returns and the penalty rank decides.
        if ((this.width == Integer.MAX_VALUE) && (this.width > bc.width)) {
            return this;
        }
        if ((bc.width == Integer.MAX_VALUE) && (bc.width > this.width)) {
            return bc;
        }

        int thisPenalty = penaltyRank(this.penaltyCode);
        int thatPenalty = penaltyRank(bc.penaltyCode);

        if (thisPenalty == thatPenalty) {
            // With equal ranks the larger width wins and a tie keeps this, e.g. widths 4 and 4
            // return this.
            return this.width >= bc.width ? this : bc;
        }

        return thisPenalty < thatPenalty ? this : bc;
    }

    @Override
    public String toString() {
        if (this.width == Integer.MIN_VALUE) {
            return "auto";
        }

        if (this.width == Integer.MAX_VALUE) {
            return "always";
        }

        return StringExtensions.fromInt(this.width);
    }
}

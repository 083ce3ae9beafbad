/*
 * Reads up to four integer fields from one "*b" tag, each written as digits followed by a letter:
 * m months, y years, w weeks and v days. parse collects them the same way as the other multi-field
 * commands and returns weeks, or else days, as its result. apply sends months to the raster
 * settings' compression when within 0..5 and years to the y offset when within 0..32767. For weeks
 * and days within 0..32767 it calls transferData with getData() and that count. toString writes
 * the set fields back in the order m, y, w, v.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens;

import com.belvovio.metadata.internal.imaging.formats.cad.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class RasterTimeCommand extends AbstractAttribute {
    public final static int MIN_VALUE = 0;
    public final static int MAX_VALUE = 32767;

    /**
     * This second pair bounds months only; MIN_VALUE and MAX_VALUE bound years, weeks and days.
     */
    public final static int MIN_VALUE_2 = 0;
    public final static int MAX_VALUE_2 = 5;
    public final static String TAG = "*b";

    @Override
    public String getTag() {
        return "*b";
    }

    /**
     * months and years use -10 as their unset mark, while weeks and days use -1. toString and
     * parse's return tests each check the matching mark.
     */
    private int months = -10;
    private int weeks = -1;
    private int days = -1;
    private int years = -10;

    public int getMonths() {
        return months;
    }

    public void setMonths(int value) {
        months = value;
    }

    public int getWeeks() {
        return weeks;
    }

    public void setWeeks(int value) {
        weeks = value;
    }

    @Override
    public int parse(String arg) {
        char[] rawValue = StringHelper.toCharArray(StringHelper.substringFrom(arg, 2));

        // Each letter ends the digits collected before it
        TextBuilder digits = new TextBuilder();
        for(char token : rawValue) {
            if (CharHelper.isLetter(token)) {
                applyField(token, digits);
                digits = new TextBuilder();
            } else {
                if (CharHelper.isDigit(token)) {
                    digits.append(token);
                }
            }
        }

        // For example, "*b3m40w" sets months to 3 and weeks to 40, so parse returns 40, and "*b7v"
        // returns 7. When both weeks and days are read, weeks wins; with neither read, the result
        // is 0.
        if (weeks > -1)
            return weeks;
        if (days > -1)
            return days;

        return 0;
    }

    /**
     * When both weeks and days are in range, transferData runs twice, first with weeks and then
     * with days, each time with getData().
     */
    @Override
    public void apply(RenderContext2 context) {
        // A month of 6 or more leaves compression untouched.
        if (months >= MIN_VALUE_2 && months <= MAX_VALUE_2)
            context.getRasterSettings().setCompression(months);

        //Years
        if (years >= MIN_VALUE && years <= MAX_VALUE)
            context.getRasterSettings().setYOffset(years);

        //Weeks
        if (weeks >= MIN_VALUE && weeks <= MAX_VALUE)
            context.transferData(getData(), weeks, true);

        //Days
        if (days >= MIN_VALUE && days <= MAX_VALUE)
            context.transferData(getData(), days, true);
    }

    @Override
    public String toString() {
        TextBuilder result = new TextBuilder(AbstractAttribute.prefix);
        result.append(TAG);

        if (months != -10) {
            result.appendInt(months);
            result.append("m");
        }

        if (years != -10) {
            result.appendInt(years);
            result.append("y");
        }

        if (weeks != -1) {
            result.appendInt(weeks);
            result.append("w");
        }

        if (days != -1) {
            result.appendInt(days);
            // Days are written with 'v', the same letter applyField reads for them.
            result.append("v");
        }
        // Uppercase the final mnemonic
        char lastChar = result.charAt(result.length() - 1);
        // For example, months 2 and weeks 40 give "*b2m40W" after the prefix. With no field set,
        // the tag's own 'b' is uppercased.
        if (CharHelper.isLower(lastChar))
            result.replace(lastChar, CharHelper.toUpper(lastChar), result.length() - 1, 1);

        return result.toString();
    }

    private void applyField(char token, TextBuilder digits) {
        // A letter with no digits before it, as in "*bW", changes nothing, so parse then returns
        // 0.
        if (digits.length() == 0)
            return;

        // Case is ignored. Any other letter, such as 'x', discards the digits collected before it.
        switch (token) {
            case 'W':
            case 'w':
                weeks = IntFormatter.parse(digits.toString());
                break;
            case 'M':
            case 'm':
                months = IntFormatter.parse(digits.toString());
                break;
            case 'Y':
            case 'y':
                years = IntFormatter.parse(digits.toString());
                break;
            case 'V':
            case 'v':
                days = IntFormatter.parse(digits.toString());
                break;
        }
    }

    public int getYears() {
        return years;
    }

    public void setYears(int value) {
        years = value;
    }
}

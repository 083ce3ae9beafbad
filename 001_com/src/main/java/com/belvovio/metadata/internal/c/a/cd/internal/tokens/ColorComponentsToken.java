/*
 * Holds up to three float colour components and two integer indexes carried in one "*v" token,
 * parsed from and written back to a run of number-letter pairs. parse fills the fields through
 * parseComponent, apply copies only in-range values into the render context's state, and toString
 * rebuilds the pairs in a fixed order. Fields left at their sentinels (-32768 for components, -1
 * for indexes) are skipped by both apply and toString, so a token that sets only some components
 * leaves the others untouched.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tokens;

import com.belvovio.metadata.internal.c.a.cd.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class ColorComponentsToken extends AbstractAttribute {
    /**
     * Inclusive bounds used by apply; the unset sentinel -32768 lies just below MIN_SCALE, so an
     * unset component never reaches the state.
     */
    public static final float MIN_SCALE = -32767;
    public static final float MAX_SCALE = 32767;
    public static final String TAG = "*v";
    private float valueA;
    private float valueB;
    private float valueC;
    /**
     * Color and style indexes; -1 means not set, and apply also rejects any value at or beyond the
     * current palette's entry count.
     */
    private int indexI;
    private int indexS;

    public ColorComponentsToken() {
        // -32768 marks a component as not set
        valueA = -32768.0F;
        valueB = -32768.0F;
        valueC = -32768.0F;
        indexI = -1;
        indexS = -1;
    }

    /**
     * @return Attribute tag.
     */
    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * @return Color component A.
     */
    public float getValueA() {
        return valueA;
    }

    /**
     * @param newValue New value of the color component A.
     */
    public void setValueA(float newValue) {
        valueA = newValue;
    }

    /**
     * @return Color component B.
     */
    public float getValueB() {
        return valueB;
    }

    /**
     * @param newValue New value of the color component B.
     */
    public void setValueB(float newValue) {
        valueB = newValue;
    }

    /**
     * @return Color component C.
     */
    public float getValueC() {
        return valueC;
    }

    /**
     * @param newValue New value of the color component C.
     */
    public void setValueC(float newValue) {
        valueC = newValue;
    }

    /**
     * @return Color index.
     */
    public int getIndexI() {
        return indexI;
    }

    /**
     * @param newValue New color index.
     */
    public void setIndexI(int newValue) {
        indexI = newValue;
    }

    /**
     * @return Style index.
     */
    public int getIndexS() {
        return indexS;
    }

    /**
     * @param newValue New style index.
     */
    public void setIndexS(int newValue) {
        indexS = newValue;
    }

    /**
     * Parses current object.
     *
     * @param rawValue Attribute value.
     * @return Always 0.
     */
    @Override
    public int parse(String rawValue) {
        // Digits, '.' and '-' collect in buffer until a letter ends the number; that letter picks
        // the field in parseComponent and a fresh buffer starts. Other characters are ignored, and
        // digits after the last letter are dropped. Example: "1.5a2I" sets valueA to 1.5 and
        // indexI to 2.
        rawValue = StringHelper.substringFrom(rawValue, 2);
        TextBuilder buffer = new TextBuilder();

        for (char ch : StringHelper.toCharArray(rawValue)) {
            if (CharHelper.isLetter(ch)) {
                parseComponent(ch, buffer);
                buffer = new TextBuilder();
            } else if (CharHelper.isDigit(ch) || ch == '.' || ch == '-')
                buffer.appendChar(ch);
        }

        return 0;
    }

    /**
     * Applies current object changes to the render context.
     *
     * @param context Render context object.
     */
    @Override
    public void apply(RenderContext2 context) {
        // Each value is checked on its own, so one out-of-range field does not block the others.
        if (valueA >= MIN_SCALE && valueA <= MAX_SCALE)
            context.getState().setComponentA(valueA);

        if (valueB >= MIN_SCALE && valueB <= MAX_SCALE)
            context.getState().setComponentB(valueB);

        if (valueC >= MIN_SCALE && valueC <= MAX_SCALE)
            context.getState().setComponentC(valueC);

        // The palette bound is read at apply time, so the same index may be set under one palette
        // and ignored under a smaller one.
        if (indexI > -1 && indexI < context.getState().getPalette().getEntries().length)
            context.getState().setColorIndex(indexI);

        if (indexS > -1 && indexS < context.getState().getPalette().getEntries().length)
            context.getState().setStyleIndex(indexS);
    }

    /**
     * Letters match case-insensitively, so both the lower-case inner letters and the upper-case
     * closing letter written by toString are understood. An empty buffer, as from a letter with no
     * number before it, leaves the fields unchanged, and an unknown letter drops its number.
     */
    private void parseComponent(char component, TextBuilder buffer) {
        if (buffer.length() == 0)
            return;

        switch (component) {
            case 'A':
            case 'a':
                valueA = FloatFormatter.parse(buffer.toString(), inputFormat);
                break;

            case 'B':
            case 'b':
                valueB = FloatFormatter.parse(buffer.toString(), inputFormat);
                break;

            case 'C':
            case 'c':
                valueC = FloatFormatter.parse(buffer.toString(), inputFormat);
                break;

            case 'I':
            case 'i':
                indexI = IntFormatter.parse(buffer.toString());
                break;

            case 'S':
            case 's':
                indexS = IntFormatter.parse(buffer.toString());
                break;
        }
    }

    /**
     * Returns string value of current object.
     *
     * @return Object string representation.
     */
    @Override
    public String toString() {
        TextBuilder rawValue = new TextBuilder(PREFIX);
        rawValue.append(TAG);

        // Pairs are written in the order a, b, c, i, s whatever order they were parsed in; with
        // indexI 2 and indexS 0 the tail is "2i0s" before the last letter is raised to give
        // "2i0S".
        if (this.valueA != -32768.0F) {
            rawValue.append(this.formatNumber(this.valueA, this.outputFormat));
            rawValue.append("a");
        }

        if (this.valueB != -32768.0F) {
            rawValue.append(this.formatNumber(this.valueB, this.outputFormat));
            rawValue.append("b");
        }

        if (this.valueC != -32768.0F) {
            rawValue.append(this.formatNumber(this.valueC, this.outputFormat));
            rawValue.append("c");
        }

        if (this.indexI != -1) {
            rawValue.appendInt(this.indexI);
            rawValue.append("i");
        }

        if (this.indexS != -1) {
            rawValue.appendInt(this.indexS);
            rawValue.append("s");
        }

        // the last letter closes the sequence and is written in upper case
        char postfix = rawValue.charAt(rawValue.length() - 1);
        rawValue.replace(postfix, CharHelper.toUpper(postfix), rawValue.length() - 1, 1);

        return rawValue.toString();
    }
}

/*
 * Renders a label as text. The constructor formats a number into a marker string and adds it, one
 * character at a time, to a single TextPart. The number is the shape id of the label's preset. The
 * numbering type chooses letters (toAlphabetic), decimal digits or Roman numerals (toRoman),
 * wrapped as "(n)", "n)" or "n.". getLabelStyle reads the style back from the first part. An
 * unknown numbering type, or a Roman value outside the accepted range, makes the constructor
 * throw.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

final class LabelRenderer extends ShapeRenderer {
    public LabelRenderer(LabelElement shape, RenderSection section, RenderOptions options, ShapeReference shapeRef, WriteOptions writeOptions, TextStyle labelStyle) {
        super(shape, section, options, shapeRef, writeOptions);
        // The text part is built from the options the superclass returns, not directly from the
        // writeOptions argument.
        WriteOptions textOptions = this.getWriteOptions();
        TextPart textRenderer = new TextPart(textOptions, labelStyle);
        String text = this.buildLabelText();
        int i = 0;

        for(int n = text.length(); i < n; ++i) {
            textRenderer.addChar(text.charAt(i));
        }

        this.addPart(textRenderer);
    }

    @Override
    public TextStyle getLabelStyle() {
        // This relies on getParts() being non-empty. The constructor always adds the TextPart
        // built with labelStyle.
        return this.getParts()[0].getLabelStyle();
    }

    // Converts a positive number to letters: 1 -> A, 26 -> Z, 27 -> AA.
    private String toAlphabetic(int num) {
        ByteStringBuilder builder = new ByteStringBuilder();

        // Subtracting 1 before the % and / steps makes the digits run 1..26 with no zero letter.
        // Example 28: (27 % 26) = 1 gives 'B', then n = 27 / 26 = 1 gives 'A' in front, so the
        // result is "AB". For num of zero or less the loop body never runs.
        for(int n = num; n > 0; n = (n - 1) / 26) {
            builder.insertChar(0, (char)('A' + (n - 1) % 26));
        }

        return builder.toString();
    }

    private String buildLabelText() {
        LabelElement label = (LabelElement)this.getShape();
        // The preset's getShapeId value is what gets formatted. For id 23, as ChordShape returns,
        // type 0 gives "(w)", type 12 gives "23." and type 32 gives "(XXIII)".
        int type = label.getPreset().getShapeId();
        String result;
        // Cases 0-2 give lower-case letters and 3-5 upper-case letters; any other numbering type throws.
        switch(label.getNumberingType()) {
            case 0:
                result = StringHelper.format("({0})", StringHelper.toLowerCase(this.toAlphabetic(type)));
                break;
            case 1:
                result = StringHelper.format("{0})", StringHelper.toLowerCase(this.toAlphabetic(type)));
                break;
            case 2:
                result = StringHelper.format("{0}.", StringHelper.toLowerCase(this.toAlphabetic(type)));
                break;
            case 3:
                result = StringHelper.format("({0})", this.toAlphabetic(type));
                break;
            case 4:
                result = StringHelper.format("{0})", this.toAlphabetic(type));
                break;
            case 5:
                result = StringHelper.format("{0}.", this.toAlphabetic(type));
                break;
            case 10:
                result = StringHelper.format("({0})", type);
                break;
            case 11:
                result = StringHelper.format("{0})", type);
                break;
            case 12:
                result = StringHelper.format("{0}.", type);
                break;
            case 29:
                // The whole formatted string is lower-cased, but only the numeral changes since
                // the wrapping characters have no case; toRoman(0) becomes "nul".
                result = StringHelper.toLowerCase(StringHelper.format("({0})", toRoman(type)));
                break;
            case 30:
                result = StringHelper.toLowerCase(StringHelper.format("{0})", toRoman(type)));
                break;
            case 31:
                result = StringHelper.toLowerCase(StringHelper.format("{0}.", toRoman(type)));
                break;
            case 32:
                result = StringHelper.format("({0})", toRoman(type));
                break;
            case 33:
                result = StringHelper.format("{0})", toRoman(type));
                break;
            case 34:
                result = StringHelper.format("{0}.", toRoman(type));
                break;
            default:
                throw new ArgumentNullException();
        }

        return result;
    }

    // Negative numbers get a leading minus sign; zero is written as "NUL".
    private static String toRoman(int num) {
        // Accepts -9998..9998. Once the sign is removed, every digit, including the thousands
        // digit, is at most 9 and indexes a row of ten entries.
        if (-9999 < num && num < 9999) {
            if (num == 0) {
                return "NUL";
            } else {
                int i = 3;
                // i starts at 3, the thousands row, and drops by one as magnitude goes 1000, 100,
                // 10, 1. The loop ends when magnitude reaches 0 after the units digit.
                ByteStringBuilder builder = new ByteStringBuilder(10);
                if (num < 0) {
                    builder.appendChar('-');
                    num *= -1;
                }

                // Rows: units, tens, hundreds, thousands
                String[][] romans = new String[][]{{"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX"}, {"", "X", "XX", "XXX", "XL", "L", "LX", "LXX", "LXXX", "XC"}, {"", "C", "CC", "CCC", "CD", "D", "DC", "DCC", "DCCC", "CM"}, {"", "M", "MM", "MMM", "M(V)", "(V)", "(V)M", "(V)MM", "(V)MMM", "M(X)"}};

                for(int magnitude = 1000; magnitude > 0; --i) {
                    // Example 1994: digit 1 gives "M", then 9 gives "CM", 9 gives "XC" and 4 gives
                    // "IV", for "MCMXCIV". Values from 4000 up use the parenthesized entries, e.g.
                    // 5000 gives "(V)".
                    int digit = num / magnitude;
                    builder.appendString(romans[i][digit]);
                    num -= digit * magnitude;
                    magnitude /= 10;
                }

                return builder.toString();
            }
        } else {
            throw new ArgumentOutOfRangeException("num");
        }
    }
}

/*
 * Decodes a string of bar letters, 66 or 78 long, into a fixed-layout codetext. decode turns each
 * three-letter group into a 0..63 value with parseGroups, then splits the groups into data and
 * check values in a fixed order per version and maps them through two lookup alphabets. It checks
 * them against the CodetextTables checksum. Only then does it pack the data values into one
 * BigInteger by mixed radix, peel that back into fields of fixed moduli, and format the fields
 * with the leftover range value as text. The caller's one-element boolean array reports whether
 * the letters passed the checks.
 */
package com.belvovio.metadata.internal.thirdparty.barcode.core.internal.codetext;

import com.belvovio.metadata.internal.thirdparty.barcode.core.barcoderecognition.ModuleContext;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.tables.CodetextTables;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.tables.CodetextTables.CodetextFields;
import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;

import java.math.BigInteger;

public class CodetextCodec {

    /**
     * Length picks the version: 66 letters give 22 groups (version 0) and 78 letters give 26
     * groups (version 1). Any other length sets correct[0] to false and returns null before
     * parsing. correct needs at least one element. correct[0] becomes true once the checksum
     * passes, yet decodeFields66/78 can still throw ModuleContext afterwards when the packed value
     * is not a multiple of 4.
     */
    public static String decode(String str, boolean[] correct) {
        int version = 0;
        if (str.length() == 66) {
			version = 0;
		} else if (str.length() == 78) {
			version = 1;
		} else {
            correct[0] = false;
            return null;
        }

        int[] objArray = null;
        int[] mAlphaValues = null;
        int[] data = parseGroups(str);

        if (version == 1) {
            {
                // One-element arrays act as out parameters; the split method replaces element 0 of
                // each with a new array.
                int[][] outValues = { objArray };
                int[][] outAlphaValues = { mAlphaValues };
                splitFields78(data, outValues, outAlphaValues);
                objArray = outValues[0];
                mAlphaValues = outAlphaValues[0];
            }
        } else {
            {
                int[][] outValues = { objArray };
                int[][] outAlphaValues = { mAlphaValues };
                splitFields66(data, outValues, outAlphaValues);
                objArray = outValues[0];
                mAlphaValues = outAlphaValues[0];
            }
        }

        // A group value missing from its alphabet is indexed as -1 and fails here, as does any
        // check value that differs from the table checksum.
        if (!verifyChecksum(objArray, mAlphaValues, version)) {
            correct[0] = false;
            return null;
        }
        correct[0] = true;

        // The split arrays are packed, not the raw groups, so check values never reach the field
        // decoding.
        BigInteger encode = version == 1 ? packFieldsLong(objArray) : packFieldsShort(objArray);
        CodetextFields stage1 = version == 1 ? decodeFields78(encode) : decodeFields66(encode);

        return formatCodetext(stage1, version);
    }

    /**
     * Rejects any -1 entry first, then compares the check values one by one with the checksum
     * CodetextTables computes from the data values; arrays of different length fail.
     */
    private static boolean verifyChecksum(int[] cweInts, int[] cweCheckInts, int version) {
        for (int cweInt : cweInts) {
            if (cweInt == -1) {
                return false;
            }
        }
        for (int cweCheckInt : cweCheckInts) {
            if (cweCheckInt == -1) {
                return false;
            }
        }

        int[] expectedChecksum = version == 1 ? CodetextTables.checksum78(cweInts) : CodetextTables.checksum66(cweInts);
        if (cweCheckInts.length == expectedChecksum.length) {
            for (int idx = 0; idx < cweCheckInts.length; idx++) {
                if (cweCheckInts[idx] != expectedChecksum[idx]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Writes the fields in a fixed order: first, second plus one, third, fourth (D6 for version 1,
     * D2 for version 0, matching its radix of 1,000,000 or 100), fifth, and then the range text
     * padded to nine characters. decodeFields66/78 throw on any nonzero second field, so the value
     * formatted second is always 1.
     */
    private static String formatCodetext(CodetextFields fields, int version) {
        StringResult sb = new StringResult();
        sb.append(HexIntFormatter.format(fields.first(), "D1"));
        sb.append(HexIntFormatter.format(fields.second() + 1, "D1"));
        sb.append(HexIntFormatter.format(fields.third(), "X1"));

        if (version == 1) {
            sb.append(HexIntFormatter.format(fields.fourth(), "D6"));
        } else {
            sb.append(HexIntFormatter.format(fields.fourth(), "D2"));
        }

        sb.append(HexIntFormatter.format(fields.fifth(), "D8"));

        // encodeRange yields eight or nine characters; padding brings both to nine.
        String encodeRange = encodeRange(fields.remainder());
        sb.append(StringUtils.pad(encodeRange, 9, ' '));

        return sb.toString();
    }

    /**
     * Unpacks the number as mixed radix, least significant digit first, with moduli 4, 5, 15,
     * 1,000,000 and 100,000,000; everything above goes to remainder. For 1000: second 0 (rest
     * 250), first 0 (rest 50), third 5 (rest 3), fourth 3, fifth 0 and remainder 0. A nonzero
     * lowest digit throws ModuleContext.
     */
    private static CodetextFields decodeFields78(final BigInteger value) {
        CodetextFields fields = new CodetextFields();
        BigInteger remainder = value;
        fields.setSecond(remainder.mod(BigInteger.valueOf(4L)).intValue());
        remainder = remainder.divide(BigInteger.valueOf(4L));
        if (fields.second() != 0) {
            throw new ModuleContext("Incorrect codetext!");
        }
        fields.setFirst(remainder.mod(BigInteger.valueOf(5L)).intValue());
        remainder = remainder.divide(BigInteger.valueOf(5L));
        fields.setThird(remainder.mod(BigInteger.valueOf(15L)).intValue());
        remainder = remainder.divide(BigInteger.valueOf(15L));
        fields.setFourth(remainder.mod(BigInteger.valueOf(1000000L)).intValue());
        remainder = remainder.divide(BigInteger.valueOf(1000000L));
        fields.setFifth(remainder.mod(BigInteger.valueOf(100000000L)).intValue());
        remainder = remainder.divide(BigInteger.valueOf(100000000L));
        fields.setRemainder(remainder);
        return fields;
    }

    /**
     * Same as decodeFields78 except that the fourth field has radix 100, so more of the value is
     * left for fifth and remainder.
     */
    private static CodetextFields decodeFields66(final BigInteger value) {
        CodetextFields fields = new CodetextFields();
        BigInteger remainder = value;
        fields.setSecond(remainder.mod(BigInteger.valueOf(4L)).intValue());
        remainder = remainder.divide(BigInteger.valueOf(4L));
        if (fields.second() != 0) {
            throw new ModuleContext("Incorrect codetext!");
        }
        fields.setFirst(remainder.mod(BigInteger.valueOf(5L)).intValue());
        remainder = remainder.divide(BigInteger.valueOf(5L));
        fields.setThird(remainder.mod(BigInteger.valueOf(15L)).intValue());
        remainder = remainder.divide(BigInteger.valueOf(15L));
        fields.setFourth(remainder.mod(BigInteger.valueOf(100L)).intValue());
        remainder = remainder.divide(BigInteger.valueOf(100L));
        fields.setFifth(remainder.mod(BigInteger.valueOf(100000000L)).intValue());
        remainder = remainder.divide(BigInteger.valueOf(100000000L));
        fields.setRemainder(remainder);
        return fields;
    }

    /**
     * Chooses a letter pattern by consecutive bands. A value below 1 returns a fixed string.
     * Otherwise 1 is subtracted and the value passes through bands of size RANGE_A, RANGE_A,
     * RANGE_B, RANGE_C and RANGE_D, with each band it passes subtracted. Anything beyond them all
     * uses the last pattern. For example, value 1 becomes 0 in the first band.
     */
    private static String encodeRange(final BigInteger value) {
        BigInteger remainder = value;
        if (remainder.compareTo(BigInteger.ONE) < 0) {
            return "XY11     ";
        }
        remainder = remainder.subtract(BigInteger.ONE);

        if (remainder.compareTo(CodetextTables.RANGE_A) < 0) {
            return encodeWithAlphabet(remainder, "FNFNLLNL");
        }
        remainder = remainder.subtract(CodetextTables.RANGE_A);

        if (remainder.compareTo(CodetextTables.RANGE_A) < 0) {
            return encodeWithAlphabet(remainder, "FFNNLLNL");
        }
        remainder = remainder.subtract(CodetextTables.RANGE_A);

        if (remainder.compareTo(CodetextTables.RANGE_B) < 0) {
            return encodeWithAlphabet(remainder, "FFNNNLLNL");
        }
        remainder = remainder.subtract(CodetextTables.RANGE_B);

        if (remainder.compareTo(CodetextTables.RANGE_C) < 0) {
            return encodeWithAlphabet(remainder, "FFNFNLLNL");
        }
        remainder = remainder.subtract(CodetextTables.RANGE_C);

        if (remainder.compareTo(CodetextTables.RANGE_D) < 0) {
            return encodeWithAlphabet(remainder, "FNNLLNLSS");
        }
        remainder = remainder.subtract(CodetextTables.RANGE_D);

        return encodeWithAlphabet(remainder, "FNNNLLNL");
    }

    /**
     * Writes value as mixed-radix digits, one per pattern character, starting from the rightmost.
     * Each character names an alphabet in CodetextTables.ALPHABETS; that alphabet's length is the
     * position's radix, and its character at the digit is inserted at the front. The result always
     * has the pattern's length. A value of 0 picks the first character of every alphabet, and
     * whatever exceeds the pattern's capacity is dropped.
     */
    private static String encodeWithAlphabet(final BigInteger value, final String format) {
        StringResult sb = new StringResult();
        BigInteger remainder = value;
        for (int i = format.length() - 1; i >= 0; i--) {
            char type = format.charAt(i);
            int index = remainder.mod(BigInteger.valueOf(CodetextTables.ALPHABETS.get(type).length())).intValue();
            remainder = remainder.divide(BigInteger.valueOf(CodetextTables.ALPHABETS.get(type).length()));
            sb.insert(0, CharUtils.toChar(CodetextTables.ALPHABETS.get(type).charAt(index)));
        }
        return sb.toString();
    }

    /**
     * Mixed-radix packing, most significant first: data[0] leads, data[1..8] are base-30 digits
     * and the rest are base-32. This matches splitFields66, whose first nine values come from
     * ALPHABET_FIRST. Each step multiplies by the radix and adds the digit, so 1 then 2 gives
     * 1*30+2 = 32.
     */
    private static BigInteger packFieldsShort(int[] data) {
        BigInteger packed = BigInteger.valueOf(data[0]);
        for (int i = 1; i <= 8; i++) {
            packed = packed.multiply(BigInteger.valueOf(30L)).add(BigInteger.valueOf(data[i]));
        }
        for (int i = 9; i < data.length; i++) {
            packed = packed.multiply(BigInteger.valueOf(32L)).add(BigInteger.valueOf(data[i]));
        }
        return packed;
    }

    /**
     * Version 1 form: data[1..10] are base-30 digits and the rest base-32, matching the eleven
     * ALPHABET_FIRST values from splitFields78.
     */
    private static BigInteger packFieldsLong(int[] data) {
        BigInteger packed = BigInteger.valueOf(data[0]);
        for (int i = 1; i <= 10; i++) {
            packed = packed.multiply(BigInteger.valueOf(30L)).add(BigInteger.valueOf(data[i]));
        }
        for (int i = 11; i < data.length; i++) {
            packed = packed.multiply(BigInteger.valueOf(32L)).add(BigInteger.valueOf(data[i]));
        }
        return packed;
    }

    /**
     * Reorders the 26 group values by a fixed permutation into 19 data values and 7 check values,
     * using each group exactly once. The first 11 data values become their index in
     * ALPHABET_FIRST; the other data values and all check values become their index in
     * ALPHABET_SECOND, or -1 when not found.
     */
    private static void splitFields78(int[] data, int[][] outValues, int[][] outAlphaValues) {
        int[] values = new int[24 - 5];
        values[0] = data[2];
        values[1] = data[5];
        values[2] = data[7];
        values[3] = data[8];
        values[4] = data[13];
        values[5] = data[14];
        values[6] = data[15];
        values[7] = data[16];
        values[8] = data[21];
        values[9] = data[22];
        values[10] = data[23];
        values[11] = data[0];
        values[12] = data[1];
        values[13] = data[3];
        values[14] = data[4];
        values[15] = data[6];
        values[16] = data[9];
        values[17] = data[10];
        values[18] = data[11];
        int[] alphaValues = new int[31 - 24];
        alphaValues[0] = data[12];
        alphaValues[1] = data[17];
        alphaValues[2] = data[18];
        alphaValues[3] = data[19];
        alphaValues[4] = data[20];
        alphaValues[5] = data[24];
        alphaValues[6] = data[25];
        outValues[0] = new int[values.length];
        for (int i = 0; i < 11; i++) {
            outValues[0][i] = CodetextTables.ALPHABET_FIRST.indexOf(values[i]);
        }
        for (int i = 11; i < values.length; i++) {
            outValues[0][i] = CodetextTables.ALPHABET_SECOND.indexOf(values[i]);
        }
        outAlphaValues[0] = new int[alphaValues.length];
        for (int i = 0; i < alphaValues.length; i++) {
            outAlphaValues[0][i] = CodetextTables.ALPHABET_SECOND.indexOf(alphaValues[i]);
        }
    }

    /**
     * Version 0 form over 22 groups: 16 data values, the first 9 indexed in ALPHABET_FIRST, and 6
     * check values, with the same -1 for values not found.
     */
    private static void splitFields66(int[] data, int[][] outValues, int[][] outAlphaValues) {
        int[] values = new int[22 - 6];
        values[0] = data[3];
        values[1] = data[5];
        values[2] = data[7];
        values[3] = data[11];
        values[4] = data[13];
        values[5] = data[14];
        values[6] = data[16];
        values[7] = data[17];
        values[8] = data[19];
        values[9] = data[0];
        values[10] = data[1];
        values[11] = data[2];
        values[12] = data[4];
        values[13] = data[6];
        values[14] = data[8];
        values[15] = data[9];
        int[] alphaValues = new int[28 - 22];
        alphaValues[0] = data[10];
        alphaValues[1] = data[12];
        alphaValues[2] = data[15];
        alphaValues[3] = data[18];
        alphaValues[4] = data[20];
        alphaValues[5] = data[21];
        outValues[0] = new int[values.length];
        for (int i = 0; i < 9; i++) {
            outValues[0][i] = CodetextTables.ALPHABET_FIRST.indexOf(values[i]);
        }
        for (int i = 9; i < values.length; i++) {
            outValues[0][i] = CodetextTables.ALPHABET_SECOND.indexOf(values[i]);
        }
        outAlphaValues[0] = new int[alphaValues.length];
        for (int i = 0; i < alphaValues.length; i++) {
            outAlphaValues[0][i] = CodetextTables.ALPHABET_SECOND.indexOf(alphaValues[i]);
        }
    }

    // Turns each group of three bar letters into a value; odd groups weigh A and D the other way round.
    private static int[] parseGroups(String str) {
        // Both accepted lengths are multiples of 3, so every group is full.
        int[] data = new int[str.length() / 3];

        for (int i = 0; i < str.length(); i += 3) {
            int idx = i / 3;
            boolean odd = (idx % 2) != 0;
            data[idx] = 0;

            // Position j halves each weight: one letter gives 32/16/8 and the other 4/2/1, while F
            // adds both, and letters other than A, D and F add nothing. Even group "AFD" is
            // 32+18+1 = 51; as an odd group it is 4+18+8 = 30.
            for (int j = 0; j < 3; j++) {
                if (odd) {
                    switch (str.charAt(i + j)) {
                        case 'A':
                            data[idx] += 4 >> j;
                            break;

                        case 'D':
                            data[idx] += 32 >> j;
                            break;
                        case 'F':
                            data[idx] += 36 >> j;
                            break;
                    }
                } else {
                    switch (str.charAt(i + j)) {
                        case 'A':
                            data[idx] += 32 >> j;
                            break;

                        case 'D':
                            data[idx] += 4 >> j;
                            break;
                        case 'F':
                            data[idx] += 36 >> j;
                            break;
                    }
                }

            }
        }

        return data;
    }

}

/*
 * Decodes a string of '0' and '1' characters into text made of bracketed numeric codes such as
 * (01) followed by digits and free-form characters. decode asks parseHeader to split off a flag
 * bit, a variable-length method prefix and the data bits. decodeByMode then picks a decoder that
 * reads fixed-width fields, and most decoders pass the bits left over to decodeGeneralFields. That
 * method runs a state machine over CompactionMode, sharing one mutable Pair of remaining bits and
 * decoded text with the per-mode decoders. A line feed marks FNC1 inside the decoded text until
 * formatDecoded either keeps it, drops it or writes it as <FNC1>.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.external.vendor.barcode.DecodeException;
import com.belvovio.metadata.internal.external.vendor.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.external.vendor.barcode.barcoderecognition.BarcodeException;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.array.ValueConverter;
import com.belvovio.metadata.internal.external.vendor.barcode.internal.checksum.ChecksumCalculator;
import com.belvovio.metadata.internal.c.a.b.internal.checksum.ChecksumCalculatorFactory;
import com.belvovio.metadata.internal.external.vendor.barcode.internal.collections.PointList;
import com.belvovio.metadata.internal.external.vendor.barcode.internal.tuples.Pair;
import com.belvovio.metadata.internal.external.vendor.barcode.internal.tuples.Triple;
import com.belvovio.metadata.internal.external.vendor.barcode.internal.wordbreak.LineSplitter;
import com.belvovio.metadata.internal.external.vendor.barcode.internal.wordbreak.TextNormalizer;

/**
 * Holds only static methods and no fields, so all state lives in arguments and calls share
 * nothing.
 */
public class DataBarExpandedDecoder {

    /**
     * Returns (flag, text), where the flag is true when the first bit is '1'. Inputs shorter than
     * 36 characters, or whose method bits match no prefix, give (false, empty). If the chosen
     * decoder fails, the flag is still reported and the text comes from formatting an empty
     * string.
     */
    public static Pair<Boolean, String> decode(String binaryString, Boolean ignoreEndGS1) {
        // Guard before parseHeader, which reads charAt(0) and tests prefixes without checking
        // length itself.
        if (binaryString.length() < 12 * 3) {
            return new Pair<>(false, StringUtils.EMPTY);
        }

        Triple<Boolean, String, String> header = parseHeader(binaryString);
        boolean isFncFound = header.first;

        // An empty mode means none of the method prefixes in parseHeader matched.
        if (StringUtils.isNullOrEmpty(header.second)) {
            return new Pair<>(false, StringUtils.EMPTY);
        }

        // Decoding keeps FNC1 as line feeds, so formatting has to come after it to turn them into
        // the final form.
        String decodedResult = decodeByMode(header.second, header.third);
        decodedResult = formatDecoded(decodedResult, ignoreEndGS1);
        return new Pair<>(isFncFound, decodedResult);
    }

    /**
     * Normalizes the text as is, then with every line feed dropped, and returns the first result
     * that isSingleSegment accepts. Any exception on that path is swallowed so the fallback below
     * still runs.
     */
    protected static String formatDecoded(String decoded, boolean ignoreEndGS1) {
        try {
            String normalizedString = TextNormalizer.normalize(decoded);
            if (isSingleSegment(normalizedString)) {
                return normalizedString;
            }

            normalizedString = TextNormalizer.normalize(decoded.replace(Character.toString('\n'), ""));
            if (isSingleSegment(normalizedString)) {
                return normalizedString;
            }

        } catch (Exception e) {
        }

        // Fallback: line feeds are removed when ignoreEndGS1 is true and written as the literal
        // <FNC1> otherwise. Example: "(01)1234\n(10)AB" becomes "(01)1234(10)AB" or
        // "(01)1234<FNC1>(10)AB".
        if (ignoreEndGS1) {
            return decoded.replace(Character.toString('\n'), "");
        } else {
            return decoded.replace(Character.toString('\n'), "<FNC1>");
        }
    }

    /**
     * Reports the boolean LineSplitter.splitLines returns when splitting on line feed; the output
     * arrays exist only to fill its parameters and are then discarded.
     */
    protected static boolean isSingleSegment(String decoded) {
        PointList offsets = new PointList<>();
        return LineSplitter.splitLines(decoded, '\n', new String[1], new PointList[]{offsets}, new String[]{""});
    }

    /**
     * Reads the first bit as the flag, then a variable-length method prefix: '1' takes 1 bit, '00'
     * takes 2, '010' takes 4, '0110' takes 5 and '0111' takes 7, so the bits after each prefix
     * become part of the mode. Returns (flag, mode, remaining bits), and the mode stays empty if
     * no prefix matches.
     */
    protected static Triple<Boolean, String, String> parseHeader(String binaryString) {
        Boolean isFncFound = binaryString.charAt(0) == '1';
        String mode = "";
        // Strings are immutable, so the local is reassigned with the flag bit removed before the
        // prefix tests.
        binaryString = StringUtils.remove(binaryString, 0, 1);

        String fieldsFollows = "";
        if (binaryString.startsWith("1")) {
            mode = binaryString.substring(0, 1);
            fieldsFollows = StringUtils.remove(binaryString, 0, 1);
        } else if (binaryString.startsWith("00")) {
            mode = binaryString.substring(0, 2);
            fieldsFollows = StringUtils.remove(binaryString, 0, 2);
        } else if (binaryString.startsWith("010")) {
            // Example: after the flag, "0101..." gives mode "0101" and data starting at the fifth
            // bit.
            mode = binaryString.substring(0, 4);
            fieldsFollows = StringUtils.remove(binaryString, 0, 4);
        } else if (binaryString.startsWith("0110")) {
            mode = binaryString.substring(0, 5);
            fieldsFollows = StringUtils.remove(binaryString, 0, 5);
        } else if (binaryString.startsWith("0111")) {
            mode = binaryString.substring(0, 7);
            fieldsFollows = StringUtils.remove(binaryString, 0, 7);
        }

        // These four methods carry two more bits right after the mode; they are dropped so each
        // decoder receives its first field at index 0. Example: flag '0', mode '1', then two
        // skipped bits, so data starts at index 4 of the original string.
        if (mode.equals("1") || mode.equals("00") || mode.equals("01100") || mode.equals("01101")) {
            fieldsFollows = StringUtils.remove(fieldsFollows, 0, 2);
        }
        return new Triple<>(isFncFound, mode, fieldsFollows);
    }

    /**
     * Each 7-bit mode goes to decodeWeightAi, which derives its codes from the mode; the other
     * modes map one to one to a decoder. Anything a decoder throws that is an Exception, including
     * the length checks, yields an empty string, as does a mode not listed here.
     */
    protected static String decodeByMode(String mode, String data) {
        try {
            if (mode.equals("0111000") || mode.equals("0111001") ||
                    mode.equals("0111010") || mode.equals("0111011") ||
                    mode.equals("0111100") || mode.equals("0111101") ||
                    mode.equals("0111110") || mode.equals("0111111")) {
                return decodeWeightAi(mode, data);
            } else if (mode.equals("0100")) {
                return decodeAi3103(data);
            } else if (mode.equals("0101")) {
                return decodeAi3203(data);
            } else if (mode.equals("01100")) {
                return decodeAi392(data);
            } else if (mode.equals("01101")) {
                return decodeAi393(data);
            } else if (mode.equals("1")) {
                return decodeGtinFirst(data);
            } else if (mode.equals("00")) {
                return decodeRaw(data);
            }
        } catch (Exception e) {
            return StringUtils.EMPTY;
        }

        return StringUtils.EMPTY;
    }

    /**
     * Needs at least 44 bits: a 4-bit value, then four 10-bit values left-padded to three digits,
     * forming 13 digits before the check digit. Example: 0001 then 123, 456, 789 and 12 give
     * "1123456789012". The check digit is appended, "(01)" is prefixed and the remaining bits go
     * to decodeGeneralFields.
     */
    protected static String decodeGtinFirst(String data) {
        String result = "";
        if (data.length() < 44) {
            throw new BarcodeException("Databar Expanded - unexpected packed data field for method coding = 1.");
        }

        int digit1 = ValueConverter.parseWithRadix(data.substring(0, 4), 2);
        result += Integer.toString(digit1);
        data = StringUtils.remove(data, 0, 4);

        for (int i = 0; i < 4; i++) {
            digit1 = ValueConverter.parseWithRadix(data.substring(0, 10), 2);
            data = StringUtils.remove(data, 0, 10);
            result += StringUtils.padLeft(Integer.toString(digit1), 3, '0');
        }

        // A 4-bit value above 9 or a 10-bit value above 999 makes the text longer than 13, and the
        // method then returns an empty string.
        if (result.length() != 13) {
            return "";
        }

        String checksumValue = "";
        // If no calculator is created or it computes null, the digits are kept without a check
        // digit.
        ChecksumCalculator calculator = new ChecksumCalculatorFactory().createCalculator(BarcodeDefaults.CHECKSUM_TYPE, result);
        if (calculator != null) {
            String computedChecksum = calculator.compute();
            if (computedChecksum != null) {
                checksumValue = computedChecksum;
            }
        }
        result += checksumValue;

        result = "(01)" + result;
        result += decodeGeneralFields(data);
        return result;
    }

    /**
     * Every bit after the header goes straight to decodeGeneralFields, so the output has no fixed
     * leading code.
     */
    protected static String decodeRaw(String data) {
        String result = "";

        if (data.length() < 0) {
            throw new BarcodeException("Databar Expanded - unexpected packed data field for method coding = 00.");
        }

        result += decodeGeneralFields(data);
        return result;
    }

    /**
     * Layout: 40 bits for the prefix, then 2 bits for the last digit of (392n), then general
     * fields, hence at least 42 bits. Example: '11' after the prefix gives "(3923)".
     */
    protected static String decodeAi392(String data) {
        String result = "";

        if (data.length() < 42) {
            throw new BarcodeException("Databar Expanded - unexpected packed data field for method coding = 01100.");
        }

        result += decodeGtinPrefix(data);
        // decodeGtinPrefix works on its own copy of the string, so the 40 bits it read must be
        // dropped here as well.
        data = StringUtils.remove(data, 0, 40);
        int last2BitsAsNumbers = ValueConverter.parseWithRadix(data.substring(0, 2), 2);
        data = StringUtils.remove(data, 0, 2);
        result += StringUtils.format("(392{0})", new Object[]{last2BitsAsNumbers});
        result += decodeGeneralFields(data);
        return result;
    }

    /**
     * Like decodeAi392 but with (393n), plus a 10-bit value written as three digits before the
     * general fields, hence 52 bits (40 + 2 + 10). Example: 2 bits '10' and 10 bits for 840 give
     * "(3932)840".
     */
    protected static String decodeAi393(String data) {
        String result = "";

        if (data.length() < 52) {
            throw new BarcodeException("Databar Expanded - unexpected packed data field for method coding = 01101.");
        }

        result += decodeGtinPrefix(data);
        data = StringUtils.remove(data, 0, 40);
        int last2BitsAsNumbers = ValueConverter.parseWithRadix(data.substring(0, 2), 2);
        data = StringUtils.remove(data, 0, 2);
        result += StringUtils.format("(393{0})", new Object[]{last2BitsAsNumbers});

        int moneyLastPart = ValueConverter.parseWithRadix(data.substring(0, 10), 2);
        data = StringUtils.remove(data, 0, 10);
        result += StringUtils.padLeft(Integer.toString(moneyLastPart), 3, '0');
        result += decodeGeneralFields(data);
        return result;
    }

    /**
     * Reads the 40-bit prefix and a 15-bit weight written after "(3103)", left-padded to six
     * digits; the result ends with the weight, without general fields. Example: 1234 gives
     * "(3103)001234".
     */
    protected static String decodeAi3103(String data) {
        String result = "";
        if (data.length() < 55) {
            throw new BarcodeException("Databar Expanded - unexpected packed data field for method coding = 0100.");
        }

        result += decodeGtinPrefix(data);
        data = StringUtils.remove(data, 0, 40);
        int weight = ValueConverter.parseWithRadix(data.substring(0, 15), 2);
        data = StringUtils.remove(data, 0, 15);
        result += "(3103)" + StringUtils.padLeft(Integer.toString(weight), 6, '0');

        return result;
    }

    /**
     * Same 55-bit layout, but the 15-bit value also chooses the code: 10000 or more gives (3203)
     * with 10000 taken off, otherwise (3202). Example: 12345 gives "(3203)002345" and 500 gives
     * "(3202)000500".
     */
    protected static String decodeAi3203(String data) {
        String result = "";
        if (data.length() < 55) {
            throw new BarcodeException("Databar Expanded - unexpected packed data field for method coding = 0101.");
        }

        result += decodeGtinPrefix(data);
        data = StringUtils.remove(data, 0, 40);
        int weight = ValueConverter.parseWithRadix(data.substring(0, 15), 2);
        data = StringUtils.remove(data, 0, 15);
        boolean isLblb = 10000 <= weight;
        if (isLblb) {
            weight -= 10000;
        }

        result += (isLblb ? "(3203)" : "(3202)") + StringUtils.padLeft(Integer.toString(weight), 6, '0');
        return result;
    }

    /**
     * The last mode bit chooses 310 (0) or 320 (1), and the two bits before it choose 11, 13, 15
     * or 17. Example: mode 0111011 gives 320 and 13.
     */
    protected static String decodeWeightAi(String mode, String data) {
        String result = "";
        String gtin = "";
        String lblbCode = "";

        switch (mode) {
            case "0111000":
                gtin = "310";
                lblbCode = "11";
                break;
            case "0111001":
                gtin = "320";
                lblbCode = "11";
                break;
            case "0111010":
                gtin = "310";
                lblbCode = "13";
                break;
            case "0111011":
                gtin = "320";
                lblbCode = "13";
                break;
            case "0111100":
                gtin = "310";
                lblbCode = "15";
                break;
            case "0111101":
                gtin = "320";
                lblbCode = "15";
                break;
            case "0111110":
                gtin = "310";
                lblbCode = "17";
                break;
            case "0111111":
                gtin = "320";
                lblbCode = "17";
                break;
            // Reachable only when this method is called directly with some other mode, since
            // decodeByMode passes only the eight listed modes.
            default:
                throw new BarcodeException("Databar Expanded - unexpected 7bits sub-mode.");
        }

        // 76 bits = 40 for the prefix + 20 for the weight + 16 for the trailing field.
        if (data.length() < 76) {
            throw new BarcodeException("Databar Expanded - unexpected packed data field for method coding = 01 7 bits.");
        }

        result += decodeGtinPrefix(data);

        data = StringUtils.remove(data, 0, 40);
        // The 20-bit value is padded to six digits; its first digit completes the four-digit code
        // and the digits from index 1 on follow it, padded again to six. Example: 123456 with 310
        // gives "(3101)" and then those digits.
        int weight20 = ValueConverter.parseWithRadix(data.substring(0, 20), 2);
        data = StringUtils.remove(data, 0, 20);
        String weight20Paded = StringUtils.padLeft(Integer.toString(weight20), 6, '0');
        result += StringUtils.format("({0}{1})", new Object[]{gtin, weight20Paded.charAt(0)});
        result += StringUtils.padLeft(StringUtils.substring(weight20Paded, 1, weight20Paded.length() - 1), 6, '0');

        // Only read here; the 16 bits are removed only when the value is used.
        int lbls = ValueConverter.parseWithRadix(data.substring(0, 16), 2);

        // Values of 38400 or more add nothing. Otherwise the value splits into three two-digit
        // fields: value / 384 (0 to 99), remainder / 32 + 1 (1 to 12) and value % 32 (0 to 31).
        // Example: 8238 = 21*384 + 5*32 + 14 gives "(11)210614" for mode 0111000.
        if (lbls < 38400) {
            int digit1 = lbls / 384;
            int digit2 = (lbls % 384) / 32 + 1;
            int digit3 = lbls % 32;

            data = StringUtils.remove(data, 0, 16);

            result += StringUtils.format("({0}){1}{2}{3}", new Object[]{lblbCode,
                    StringUtils.padLeft(Integer.toString(digit1), 2, '0'),
                    StringUtils.padLeft(Integer.toString(digit2), 2, '0'),
                    StringUtils.padLeft(Integer.toString(digit3), 2, '0')});
        }

        return result;
    }


    /**
     * Reads four 10-bit values from the front of its own copy, pads each to three digits, computes
     * the check digit over "9" followed by those 12 digits, and returns "(01)9", the digits and
     * the check digit. Example: 0, 1, 2, 3 give "(01)9000001002003" plus the check digit. Callers
     * must skip the 40 bits themselves.
     */
    protected static String decodeGtinPrefix(String data) {
        String gtinWithoutChecksum = "";
        for (int i = 0; i < 4; i++) {
            int digit = ValueConverter.parseWithRadix(data.substring(0, 10), 2);
            data = StringUtils.remove(data, 0, 10);
            gtinWithoutChecksum += StringUtils.padLeft(Integer.toString(digit), 3, '0');
        }

        String checksumValue = "";

        ChecksumCalculator calculator = new ChecksumCalculatorFactory().createCalculator(BarcodeDefaults.CHECKSUM_TYPE, "9" + gtinWithoutChecksum);
        if (calculator != null) {
            String computedChecksum = calculator.compute();
            if (computedChecksum != null) {
                checksumValue = computedChecksum;
            }
        }

        String gtin = gtinWithoutChecksum + checksumValue;
        String result = "(01)" + "9" + gtin;
        return result;
    }

    /**
     * A state machine starting in Numeric: each pass calls the decoder for the current mode, which
     * consumes bits from first, appends to second and returns the next mode. Every branch of the
     * three decoders removes bits, clears the string or throws, so the loop ends.
     */
    protected static String decodeGeneralFields(String binaryStr) {
        if (StringUtils.isNullOrEmpty(binaryStr)) {
            return StringUtils.EMPTY;
        }

        CompactionMode mode = CompactionMode.Numeric;
        // first holds the bits not yet read and second the text decoded so far; the mode decoders
        // mutate both in place.
        Pair<String, String> decodingData = new Pair<>(binaryStr, "");

        while (0 < decodingData.first.length()) {
            switch (mode) {
                case Numeric:
                    mode = decodeNumericMode(decodingData);
                    break;
                case AlphaNumeric:
                    mode = decodeAlphanumericMode(decodingData);
                    break;
                case ISO646:
                    mode = decodeIso646Mode(decodingData);
                    break;
                default:
                    throw new DecodeException("Unknown compaction mode.");
            }
        }

        // Trailing line feeds, meaning FNC1 at the end, are stripped one at a time. Example:
        // "12\n\n" becomes "12", and text made only of line feeds becomes empty.
        String resultStr = decodingData.second;
        if (!StringUtils.isNullOrEmpty(resultStr)) {
            do {
                if ('\n' != resultStr.charAt(resultStr.length() - 1)) {
                    return resultStr;
                }

                resultStr = StringUtils.remove(resultStr, resultStr.length() - 1, 1);
            }
            while (!StringUtils.isNullOrEmpty(resultStr));
        }

        return resultStr;
    }

    /**
     * Fewer than 4 bits are discarded. "0000" switches to alphanumeric even with 7 or more bits
     * left, because it is tested before the 7-bit case.
     */
    protected static CompactionMode decodeNumericMode(Pair<String, String> decodingData) {
        if (decodingData.first.length() < 4) {
            decodingData.first = "";
            return CompactionMode.Numeric;
        } else if (decodingData.first.startsWith("0000")) {
            // latch to alphanumeric
            decodingData.first = StringUtils.remove(decodingData.first, 0, 4);
            return CompactionMode.AlphaNumeric;
        } else if (4 <= decodingData.first.length() && decodingData.first.length() < 7) {
            // With 4 to 6 bits left, one last 4-bit value is read: 0 adds nothing and any other
            // value adds value - 1 in decimal, so 0101 adds "4". The leftover bits are dropped.
            int value = ValueConverter.parseWithRadix(decodingData.first.substring(0, 4), 2);
            if (0 != value) {
                value--;
                decodingData.second = decodingData.second + Integer.toString(value);
            }
            decodingData.first = "";
            return CompactionMode.Numeric;

        } else if (7 <= decodingData.first.length()) {
            // A 7-bit value not starting with 0000 is at least 8, so value - 8 is 0 to 119 and
            // splits into two base-11 digits. Example: 0101101 is 45, and 45 - 8 = 37 gives 3 and
            // 4, so "34"; 127 gives 119, that is 10 and 9, so a line feed then "9".
            int value = ValueConverter.parseWithRadix(decodingData.first.substring(0, 7), 2);
            decodingData.first = StringUtils.remove(decodingData.first, 0, 7);
            value -= 8;

            decodingData.second = decodingData.second + toDigit(value / 11) + toDigit(value % 11);
            return CompactionMode.Numeric;
        } else {
            decodingData.first = "";
            return CompactionMode.Numeric;
        }
    }

    /**
     * Callers pass only 0 to 10, so 10 is the only value mapped to a line feed.
     */
    protected static String toDigit(int digit) {
        if (digit < 10) {
            return Integer.toString(digit);
        } else {
            // 10 stands for FNC1, kept as a line feed
            return Character.toString('\n');
        }
    }

    /**
     * Fewer than 3 bits end decoding and '000' returns to Numeric. A leading '1' means a 6-bit
     * value from 32 to 63: 32 to 57 become 'A' to 'Z' by adding 33, and 58 to 62 are punctuation.
     */
    protected static CompactionMode decodeAlphanumericMode(Pair<String, String> decodingData) {
        int charsValue = 0;
        if (decodingData.first.length() < 3) {
            decodingData.first = "";
            return CompactionMode.AlphaNumeric;
        } else if (decodingData.first.startsWith("000")) {
            // Numeric characters
            decodingData.first = StringUtils.remove(decodingData.first, 0, 3);
            return CompactionMode.Numeric;
        } else if (decodingData.first.startsWith("1")) {
            if (decodingData.first.length() < 6) {
                decodingData.first = "";
                return CompactionMode.AlphaNumeric;
            }

            charsValue = ValueConverter.parseWithRadix(decodingData.first.substring(0, 6), 2);
            decodingData.first = StringUtils.remove(decodingData.first, 0, 6);

            if (32 <= charsValue && charsValue <= 57) {
                return appendOffsetChar(decodingData, charsValue, 33, CompactionMode.AlphaNumeric);
            } else if (58 == charsValue) {
                return appendChar(decodingData, '*', CompactionMode.AlphaNumeric);
            } else if (59 == charsValue) {
                return appendChar(decodingData, ',', CompactionMode.AlphaNumeric);
            } else if (60 == charsValue) {
                return appendChar(decodingData, '-', CompactionMode.AlphaNumeric);
            } else if (61 == charsValue) {
                return appendChar(decodingData, '.', CompactionMode.AlphaNumeric);
            } else if (62 == charsValue) {
                return appendChar(decodingData, '/', CompactionMode.AlphaNumeric);
            }
        } else {
            if (decodingData.first.length() < 5) {
                decodingData.first = "";
                return CompactionMode.AlphaNumeric;
            }

            // Here the 5 bits are 4 to 15, since '000' was handled: 01111 appends a line feed and
            // returns to Numeric, 00100 switches to ISO646, and 5 to 14 become '0' to '9' by
            // adding 43. Only the 6-bit value 63 reaches the exception below.
            String str5 = decodingData.first.substring(0, 5);

            charsValue = ValueConverter.parseWithRadix(str5, 2);

            decodingData.first = StringUtils.remove(decodingData.first, 0, 5);

            if (str5.equals("01111")) {
                // FNC1
                decodingData.second = decodingData.second + '\n';
                return CompactionMode.Numeric;
            } else if (str5.equals("00100")) {
                //  ISO 646
                return CompactionMode.ISO646;
            } else if (5 <= charsValue && charsValue <= 14) {
                return appendOffsetChar(decodingData, charsValue, 43, CompactionMode.AlphaNumeric);
            }
        }

        throw new DecodeException("Error in Alphanumeric decoding");
    }

    /**
     * Appends to the shared text and returns the mode, so a decoder can append and choose the next
     * mode in one return.
     */
    protected static CompactionMode appendChar(Pair<String, String> decodingData, char ch, CompactionMode mode) {
        decodingData.second = decodingData.second + ch;
        return mode;
    }

    /**
     * Adds the offset and appends the sum as a char; for example 40 + 33 is 73, 'I'.
     */
    protected static CompactionMode appendOffsetChar(Pair<String, String> decodingData, int charsValue, int offset, CompactionMode mode) {
        decodingData.second = decodingData.second + (char) (charsValue + offset);
        return mode;
    }

    /**
     * The first 5 bits only pick the width: up to 15 they are the whole code, 16 to 28 mean a
     * 7-bit code and 29 to 31 an 8-bit code, each read again from the same start. A tail too short
     * for the chosen width is discarded without error.
     */
    protected static CompactionMode decodeIso646Mode(Pair<String, String> decodingData) {
        int charsValue = 0;
        if (decodingData.first.length() < 3) {
            decodingData.first = "";
            return CompactionMode.ISO646;
        } else if (decodingData.first.startsWith("000")) {
            // Numeric characters
            decodingData.first = StringUtils.remove(decodingData.first, 0, 3);
            return CompactionMode.Numeric;
        }


        if (decodingData.first.length() < 5) {
            decodingData.first = "";
            return CompactionMode.ISO646;
        }

        String str5 = decodingData.first.substring(0, 5);
        charsValue = ValueConverter.parseWithRadix(str5, 2);
        // Same 5-bit codes as alphanumeric, except that 00100 goes back to AlphaNumeric; values 0
        // to 3 start with '000' and were handled above.
        if (charsValue <= 15) {
            decodingData.first = StringUtils.remove(decodingData.first, 0, 5);

            if (str5.equals("01111")) {
                // FNC1
                decodingData.second = decodingData.second + '\n';
                return CompactionMode.Numeric;
            } else if (str5.equals("00100")) {
                //  ALPHANUMERIC
                return CompactionMode.AlphaNumeric;
            } else if (5 <= charsValue && charsValue <= 14) {
                return appendOffsetChar(decodingData, charsValue, 43, CompactionMode.ISO646);
            }

            throw new DecodeException("Error in ISO646 decoding");
        } else if (15 < charsValue && charsValue <= 28) {
            if (decodingData.first.length() < 7) {
                decodingData.first = "";
                return CompactionMode.ISO646;
            }

            // Seven bits whose first five are 16 to 28 span 64 to 115: 64 to 89 give 'A' to 'Z' by
            // adding 1, and 90 to 115 give 'a' to 'z' by adding 7.
            charsValue = ValueConverter.parseWithRadix(decodingData.first.substring(0, 7), 2);
            decodingData.first = StringUtils.remove(decodingData.first, 0, 7);
            if (64 <= charsValue && charsValue <= 89) {
                return appendOffsetChar(decodingData, charsValue, 1, CompactionMode.ISO646);
            } else if (90 <= charsValue && charsValue <= 115) {
                return appendOffsetChar(decodingData, charsValue, 7, CompactionMode.ISO646);
            }

            throw new DecodeException("Error in ISO646 decoding");
        } else if (28 < charsValue) {
            if (decodingData.first.length() < 8) {
                decodingData.first = "";
                return CompactionMode.ISO646;
            }

            // Eight bits whose first five are 29 to 31 span 232 to 255; 232 to 252 map to
            // punctuation and space, and 253 to 255 throw.
            charsValue = ValueConverter.parseWithRadix(decodingData.first.substring(0, 8), 2);
            decodingData.first = StringUtils.remove(decodingData.first, 0, 8);
            if (232 == charsValue) {
                return appendChar(decodingData, '!', CompactionMode.ISO646);
            } else if (233 == charsValue) {
                return appendChar(decodingData, '"', CompactionMode.ISO646);
            } else if (234 == charsValue) {
                return appendChar(decodingData, '%', CompactionMode.ISO646);
            } else if (235 == charsValue) {
                return appendChar(decodingData, '&', CompactionMode.ISO646);
            } else if (236 == charsValue) {
                return appendChar(decodingData, '\'', CompactionMode.ISO646);
            } else if (237 == charsValue) {
                return appendChar(decodingData, '(', CompactionMode.ISO646);
            } else if (238 == charsValue) {
                return appendChar(decodingData, ')', CompactionMode.ISO646);
            } else if (239 == charsValue) {
                return appendChar(decodingData, '*', CompactionMode.ISO646);
            } else if (240 == charsValue) {
                return appendChar(decodingData, '+', CompactionMode.ISO646);
            } else if (241 == charsValue) {
                return appendChar(decodingData, ',', CompactionMode.ISO646);
            } else if (242 == charsValue) {
                return appendChar(decodingData, '-', CompactionMode.ISO646);
            } else if (243 == charsValue) {
                return appendChar(decodingData, '.', CompactionMode.ISO646);
            } else if (244 == charsValue) {
                return appendChar(decodingData, '/', CompactionMode.ISO646);
            } else if (245 == charsValue) {
                return appendChar(decodingData, ':', CompactionMode.ISO646);
            } else if (246 == charsValue) {
                return appendChar(decodingData, ';', CompactionMode.ISO646);
            } else if (247 == charsValue) {
                return appendChar(decodingData, '<', CompactionMode.ISO646);
            } else if (248 == charsValue) {
                return appendChar(decodingData, '=', CompactionMode.ISO646);
            } else if (249 == charsValue) {
                return appendChar(decodingData, '>', CompactionMode.ISO646);
            } else if (250 == charsValue) {
                return appendChar(decodingData, '?', CompactionMode.ISO646);
            } else if (251 == charsValue) {
                return appendChar(decodingData, '_', CompactionMode.ISO646);
            } else if (252 == charsValue) {
                return appendChar(decodingData, ' ', CompactionMode.ISO646);
            }

            throw new DecodeException("Error in ISO646 decoding");
        }

        throw new DecodeException("Error in ISO646 decoding");
    }

    /**
     * States of the loop in decodeGeneralFields; each mode decoder returns the state for the next
     * pass.
     */
    protected enum CompactionMode {
        Numeric,
        AlphaNumeric,
        ISO646;

        /**
         * Returns a cloned array of the constants, which callers can change without affecting any
         * other array.
         */
        public static CompactionMode[] copyValues() {
            return (CompactionMode[]) values().clone();
        }
    }
}

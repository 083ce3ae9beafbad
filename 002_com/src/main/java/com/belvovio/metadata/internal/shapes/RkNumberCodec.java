/*
 * Turns numbers into the packed word described by the class comment and back again. Decoding gives
 * either a double or text, and the text path divides by 100 by moving the decimal point in the
 * printed digits. Encoding starts from a long, a double, decimal text or a char range, and writes
 * into a CellCopyData either type 6 with the packed int or type 1 with a plain double. The
 * encoders look for an exact form among the 30-bit integer, the double high word and the times-100
 * variant of each, building the times-100 value from decimal text where they can so that no binary
 * multiplication rounds it. encodeDecimalText reduces exponent text to a whole part and fraction
 * digits for encodeDecimalParts and encodeDecimalFallback; parseNumberText scans characters
 * itself, finishes through encodeLong and the try helpers, and may overwrite characters of the
 * array it is given.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.cells.core.system.lang.ByteConverter;
import com.belvovio.metadata.internal.office.cells.core.system.lang.DoubleConverter;
import com.belvovio.metadata.internal.office.cells.core.system.lang.IntConverter;
import com.belvovio.metadata.internal.office.cells.core.system.lang.LongConverter;
import com.belvovio.metadata.internal.office.cells.core.system.lang.StringUtil;
import com.belvovio.metadata.internal.office.cells.core.system.lang.globalization.DateTimeFormatInfo;
import com.belvovio.metadata.internal.security.streams.NumberParser;

/**
 * Converts numbers to and from the packed RK form: bit 0 marks a value scaled by 100,
 * bit 1 marks a 30-bit integer, otherwise the upper bits hold the high word of a double.
 */
class RkNumberCodec {

    /**
     * Reads the packed word starting at offset i of the byte array with ByteConverter.toInt32 and
     * returns its numeric value through decodeRkToDouble.
     */
    static double readDoubleAt(byte[] bArr, int i) {
        return decodeRkToDouble(ByteConverter.toInt32(bArr, i));
    }

    /**
     * Picks the decoding from the two flag bits. For example, the word 4002 has flags 2 and yields
     * 4002 >> 2 = 1000, and the word 31 has flags 3 and yields (31 >> 2) / 100 = 0.07.
     */
    static double decodeRkToDouble(int value) {
        switch (value & 3) {
            case 0:
                // Flags 0: the int becomes the high 32 bits of the double and the low 32 bits are
                // zero; the sign extension from the cast to long is shifted out, so a negative
                // word keeps its sign bit.
                return Double.longBitsToDouble((long) value << 32);
            case 1:
                // Flags 1: the long mask 0xfffffffcL clears the two flag bits without
                // sign-extending the int, and the rebuilt double is then divided by 100.
                return Double.longBitsToDouble((value & 0xfffffffcL) << 32) / 100.0d;
            case 2:
                // Flags 2: the arithmetic shift keeps the sign of the 30-bit integer, so the word
                // -6 (flags 2) decodes to -2.
                return value >> 2;
            default:
                // Flags 3: the same signed 30-bit integer, divided by 100 as a double, so the word
                // -5 gives -2 / 100 = -0.02.
                return (value >> 2) / 100.0d;
        }
    }

    /**
     * Produces the same value as decodeRkToDouble but as text, so the scaled cases avoid the
     * rounding of a binary division by 100: the undivided value is formatted first and its decimal
     * point is then moved two places left by string work.
     */
    static String decodeRkToString(int value) {
        switch (value & 3) {
            case 0:
                return NumberParser.formatDouble(Double.longBitsToDouble((long) value << 32));
            case 1:
                // Formats the undivided double; the branches below divide this text by 100.
                String raw = NumberParser.formatDouble(Double.longBitsToDouble((value & 0xfffffffcL) << 32));
                int dotIndex = raw.indexOf('.');
                // No decimal point in the text: the whole string is treated as integer digits, so
                // "1234" gives "12.34".
                if (dotIndex < 0) {
                    return formatDecimalString(raw);
                }
                // One character before the point: "5.25" becomes "0.0" + "5" + "25" = "0.0525".
                if (dotIndex == 1) {
                    return raw.charAt(0) == '-' ? "-0.00" + raw.substring(dotIndex + 1) : "0.0" + raw.charAt(0) + raw.substring(dotIndex + 1);
                }
                // Longer whole part: the whole digits are divided by 100 and the old fraction
                // digits are appended, so "123.45" gives "1.23" + "45" = "1.2345" and "-12.5"
                // gives "-0.12" + "5".
                return formatDecimalString(raw.substring(0, dotIndex)) + raw.substring(dotIndex + 1);
            case 2:
                // Flags 2: the signed 30-bit integer as plain integer text.
                return IntConverter.toText(value >> 2);
            default:
                // Flags 3: the integer text divided by 100 as text, so 1234 gives "12.34".
                return formatDecimalString(IntConverter.toText(value >> 2));
        }
    }

    /**
     * Divides a string of integer digits, with an optional leading '-', by 100 by putting a
     * decimal point before the last two digits and padding with zeros when there are fewer than
     * three characters. Trailing zeros are kept, so "100" gives "1.00".
     */
    private static String formatDecimalString(String digits) {
        switch (digits.length()) {
            case 0:
                // Empty input gives "0.00".
                return "0.00";
            case 1:
                // A single digit: "0" stays "0", and "7" becomes "0.07".
                return digits.charAt(0) == '0' ? "0" : "0.0" + digits;
            case 2:
                // Two characters are either a sign and a digit ("-7" gives "-0.07") or two digits
                // ("45" gives "0.45").
                return digits.charAt(0) == '-' ? "-0.0" + digits.charAt(1) : "0." + digits;
            case 3:
                // Three characters: "-45" gives "-0.45", and "123" gives "1.23".
                return digits.charAt(0) == '-' ? "-0." + digits.substring(1) : digits.charAt(0) + "." + digits.substring(1);
            default:
                // Four or more: the point goes before the last two characters, so "12345" gives
                // "123.45" and "-1234" gives "-12.34".
                int lastCut = digits.length() - 2;
                return digits.substring(0, lastCut) + "." + digits.substring(lastCut);
        }
    }

    /**
     * Encodes a long with the scaled forms allowed; see the three-argument overload.
     */
    static void encodeLong(long value, CellCopyData out) {
        encodeLong(value, out, true);
    }

    /**
     * Tries, in order, the signed 30-bit integer form, the unscaled double high word and the
     * double high word of the value times 100, and otherwise stores the value as a plain double
     * (type 1). With allowScale false only the integer form is tried, so any value outside 30 bits
     * becomes a plain double.
     */
    static void encodeLong(long value, CellCopyData out, boolean allowScale) {
        // The limits are the range of a signed 30-bit integer, -2^29 to 2^29 - 1. For 1000 the
        // word is (1000 << 2) | 2 = 4002.
        if (value <= 536870911 && value >= -536870912) {
            out.type = 6;
            out.value = (((int) value) << 2) | 2;
        } else if (allowScale && (Double.doubleToRawLongBits(value) & 0x3ffffffffL) == 0) {
            out.type = 6;
            out.value = ((int) (Double.doubleToRawLongBits((double) value) >> 32));
        } else if (allowScale && (Double.doubleToRawLongBits(value * 100.0d) & 0x3ffffffffL) == 0) {
            out.type = 6;
            out.value = ((int) (Double.doubleToRawLongBits(value * 100.0d) >> 32)) | 1;
        } else {
            // No exact packed form: type 1 holds the value converted to double, which rounds longs
            // whose magnitude is beyond 2^53.
            out.type = 1;
            out.value = (double) value;
        }
    }

    /**
     * Encodes a double by looking first for an exact packed form of the value itself and then of
     * the value times 100. The times-100 value is not computed by multiplying. Instead the value
     * is printed with 17 significant digits, the decimal point or exponent in that text is moved
     * by two places, and the text is parsed back. A decimal whose printed text has at most two
     * fraction digits can therefore land on an exact whole number rather than on a product that
     * carries binary rounding.
     */
    static void encodeDouble(double value, CellCopyData out) {
        // Zero, negative zero and subnormal values all become the integer 0, whose word is (0 <<
        // 2) | 2 = 2.
        if (value < Double.MIN_NORMAL && value > -Double.MIN_NORMAL) {
            out.type = 6;
            out.value = 2;
        } else if (value == 536870911.0d || value == -536870912.0d) {
            out.type = 6;
            out.value = (((int) value) << 2) | 2;
        } else if (value < 5.36870911E8d && value > -5.36870912E8d && Math.abs(value - ((double) ((int) value))) < Double.MIN_VALUE) {
            out.type = 6;
            out.value = (((int) value) << 2) | 2;
        } else if ((Double.doubleToRawLongBits(value) & 0x3ffffffffL) == 0) {
            out.type = 6;
            out.value = ((int) (Double.doubleToRawLongBits(value) >> 32));
        } else if (value <= 1.7976931348623156E306d && value >= -1.7976931348623156E306d) {
            String fixed = NumberParser.formatWithDigits(value, 17);
            // 69 is the character 'E'. expIndex is the position just after it, or 0 when the text
            // has no exponent.
            int expIndex = fixed.indexOf(69) + 1;
            if (expIndex > 0) {
                int exponent = IntConverter.parse(fixed.substring(expIndex), DateTimeFormatInfo.getInvariantInfo());
                // Exponent text: multiplying by 100 adds 2 to the exponent, so a text ending in
                // "E-5" ends in "E-3".
                fixed = fixed.substring(0, expIndex) + (exponent + 2);
            } else {
                // 46 is the character '.'.
                int dotIndex = fixed.indexOf(46);
                if (dotIndex < 0) {
                    // No decimal point: two zeros are appended, so "15" becomes "1500".
                    fixed = fixed + "00";
                } else {
                    // The case is the number of characters from the point to the end of the text,
                    // counting the point itself.
                    switch (fixed.length() - dotIndex) {
                        case 1:
                            // Nothing after the point: "1." becomes "100".
                            fixed = fixed.substring(0, dotIndex) + "00";
                            break;
                        case 2:
                            // One fraction digit: "12.5" becomes "12" + "5" + "0" = "1250".
                            fixed = fixed.substring(0, dotIndex) + fixed.charAt(dotIndex + 1) + "0";
                            break;
                        case 3:
                            // Two fraction digits: the point is removed, so "3.14" becomes "314".
                            fixed = fixed.substring(0, dotIndex) + fixed.substring(dotIndex + 1);
                            break;
                        default:
                            // More fraction digits: the first two move in front of the point, so
                            // "1.2345" becomes "123.45".
                            fixed = fixed.substring(0, dotIndex) + fixed.substring(dotIndex + 1, dotIndex + 3) + "." + fixed.substring(dotIndex + 3);
                            break;
                    }
                }
            }
            // d is the value times 100, parsed from decimal text. Each packed form below sets flag
            // bit 0, so decoding divides by 100 again.
            double d = DoubleConverter.parse(fixed, DateTimeFormatInfo.getInvariantInfo());
            // A whole d within the 30-bit range is stored as a scaled integer. For d = 314 the
            // word is (314 << 2) | 3 = 1259, which decodes to 3.14.
            if (d == 536870911.0d || d == -536870912.0d) {
                out.type = 6;
                out.value = (((int) d) << 2) | 3;
            } else if (d < 5.36870911E8d && d > -5.36870912E8d && Math.abs(d - ((double) ((int) d))) < Double.MIN_VALUE) {
                out.type = 6;
                out.value = (((int) d) << 2) | 3;
            } else if ((Double.doubleToRawLongBits(d) & 0x3ffffffffL) == 0) {
                // Otherwise the high word of d is tried, with flag bit 0 set.
                out.type = 6;
                out.value = ((int) (Double.doubleToRawLongBits(d) >> 32)) | 1;
            } else {
                // Neither form is exact, so type 1 keeps the original value, not d.
                out.type = 1;
                out.value = value;
            }
        } else {
            // Values too large to be multiplied by 100 are kept as a plain double.
            out.type = 1;
            out.value = value;
        }
    }

    /**
     * Encodes the number wholePart.fractionDigits, where wholePart may carry a '-'. With one or
     * two fraction digits the value times 100 is a whole number, so the digits are joined and
     * passed to encodeIntegerText. With more digits, the unscaled double is tried first, then the
     * double parsed from the text with its point moved two places right, and finally the plain
     * double.
     */
    static void encodeDecimalParts(String wholePart, String fractionDigits, CellCopyData out) {
        if (fractionDigits.length() < 3) {
            if (fractionDigits.length() == 1) {
                // A single digit is padded, so "12" and "5" become "1250", which is 12.5 times
                // 100.
                fractionDigits = fractionDigits + "0";
            }
            // With two digits the joined text is already the value times 100, so "3" and "14" give
            // "314".
            encodeIntegerText(wholePart + fractionDigits, out);
            return;
        }
        // Three or more fraction digits: the value itself is parsed, and its high word is tried
        // first.
        double value2 = DoubleConverter.parse(wholePart + "." + fractionDigits, DateTimeFormatInfo.getInvariantInfo());
        if ((Double.doubleToRawLongBits(value2) & 0x3ffffffffL) == 0) {
            out.type = 6;
            out.value = (int) (Double.doubleToRawLongBits(value2) >> 32);
            return;
        }
        // fractionDigits has at least three characters here, so its first two can move in front of
        // the point: "1" and "2345" give "123.45".
        if (fractionDigits.length() > 2) {
            long scaledBits = Double.doubleToRawLongBits(DoubleConverter.parse(wholePart + fractionDigits.substring(0, 2) + "." + fractionDigits.substring(2), DateTimeFormatInfo.getInvariantInfo()));
            if ((scaledBits & 0x3ffffffffL) == 0) {
                out.type = 6;
                out.value = ((int) (scaledBits >> 32)) | 1;
                return;
            }
        }
        // No exact packed form: the unscaled parsed value is stored.
        out.type = 1;
        out.value = value2;
    }

    /**
     * Encodes decimal text that may carry an exponent. When the exponent is between -20 and 20
     * exclusive, the text is rewritten as a whole part and fraction digits without an exponent and
     * handed to encodeDecimalParts, or to encodeDecimalFallback for whole numbers. Other exponents
     * are parsed as a double at the end. The code assumes the marker is followed by digits,
     * optionally signed.
     */
    static void encodeDecimalText(String numText, CellCopyData out) {
        // 69 and 101 are 'E' and 'e'; the upper-case marker is looked for first.
        int ePos = numText.indexOf(69);
        if (ePos < 0) {
            ePos = numText.indexOf(101);
        }
        if (ePos < 0) {
            // No exponent. 46 is '.', and without a point the text is a whole number.
            int dotPos = numText.indexOf(46);
            if (dotPos < 0) {
                encodeDecimalFallback(numText, out);
                return;
            }
            // Scans back from the end for the last non-zero fraction digit, so trailing zeros are
            // dropped: "12.500" gives whole "12" and fraction "5".
            for (int i = numText.length() - 1; i > dotPos; i--) {
                if (numText.charAt(i) != '0') {
                    encodeDecimalParts(numText.substring(0, dotPos), numText.substring(dotPos + 1, dotPos + 1 + (i - dotPos)), out);
                    return;
                }
            }
            // Only zeros follow the point. A point at index 0, as in ".000", leaves no whole
            // digits, so the result is the integer 0; otherwise the whole part alone is encoded.
            if (dotPos == 0) {
                out.type = 6;
                out.value = 2;
                return;
            } else {
                encodeDecimalFallback(numText.substring(0, dotPos), out);
                return;
            }
        }
        // Parses the exponent text after the marker, skipping a '+' sign; a '-' is kept and parsed
        // as part of a negative number.
        int exponent = numText.charAt(ePos + 1) == '+' ? IntConverter.parse(numText.substring(ePos + 2), DateTimeFormatInfo.getInvariantInfo()) : IntConverter.parse(numText.substring(ePos + 1), DateTimeFormatInfo.getInvariantInfo());
        // Exponent 0: the mantissa is handled like text without an exponent.
        if (exponent == 0) {
            int dotPos2 = numText.indexOf(46);
            if (dotPos2 > -1 && dotPos2 < ePos) {
                // scans back over trailing zeros; ends on the decimal point if only zeros follow it
                for (ePos--; ePos > dotPos2; ePos--) {
                    if (numText.charAt(ePos) != '0') {
                        encodeDecimalParts(numText.substring(0, dotPos2), numText.substring(dotPos2 + 1, dotPos2 + 1 + (ePos - dotPos2)), out);
                        return;
                    }
                }
            }
            // Reached when there is no point before the marker or when only zeros follow the
            // point. In the second case the scan has left ePos on the point, so the substring is
            // the whole part without it: "12.00E0" gives "12".
            encodeDecimalFallback(numText.substring(0, ePos), out);
        } else if (exponent < 0) {
            // Small negative exponent: the point moves -exponent places left in the text. When the
            // fraction has a non-zero digit, the integer digits between the sign and the point
            // supply the moved digits. The three arms for each sign handle more integer digits
            // than the shift, exactly as many, and fewer, and the last arm pads with zeros.
            if (exponent > -20) {
                int dotPos3 = numText.indexOf(46);
                if (dotPos3 > -1 && dotPos3 < ePos) {
                    for (ePos--; ePos > dotPos3; ePos--) {
                        if (numText.charAt(ePos) != '0') {
                            if (numText.charAt(0) == '-') {
                                if (dotPos3 > 1 - exponent) {
                                    // For "-1234.5E-2" the point is at 5 and the shift is 2,
                                    // giving whole "-12" and fraction "34" + "5", that is -12.345.
                                    encodeDecimalParts(numText.substring(0, dotPos3 + exponent), numText.substring(dotPos3 + exponent, (dotPos3 + exponent) + (-exponent)) + numText.substring(dotPos3 + 1, dotPos3 + 1 + (ePos - dotPos3)), out);
                                    return;
                                } else if (dotPos3 == 1 - exponent) {
                                    // For "-12.5E-2" every integer digit moves, giving "-0" and
                                    // "125".
                                    encodeDecimalParts("-0", numText.substring(1, dotPos3) + numText.substring(dotPos3 + 1, dotPos3 + 1 + (ePos - dotPos3)), out);
                                    return;
                                } else {
                                    // For "-1.5E-2" one zero is padded in front, giving "-0" and
                                    // "015", that is -0.015.
                                    encodeDecimalParts("-0", StringUtil.repeat('0', (1 - exponent) - dotPos3) + numText.substring(1, dotPos3) + numText.substring(dotPos3 + 1, dotPos3 + 1 + (ePos - dotPos3)), out);
                                    return;
                                }
                            } else if (dotPos3 > -exponent) {
                                // The unsigned arms work the same way without a sign character:
                                // "1234.5E-2" gives "12" and "345".
                                encodeDecimalParts(numText.substring(0, dotPos3 + exponent), numText.substring(dotPos3 + exponent, (dotPos3 + exponent) + (-exponent)) + numText.substring(dotPos3 + 1, dotPos3 + 1 + (ePos - dotPos3)), out);
                                return;
                            } else if (dotPos3 == (-exponent)) {
                                encodeDecimalParts("0", numText.substring(0, dotPos3) + numText.substring(dotPos3 + 1, dotPos3 + 1 + (ePos - dotPos3)), out);
                                return;
                            } else {
                                // For "1.5E-2", (-exponent) - dotPos3 = 1 zero is padded, giving
                                // "0" and "015".
                                encodeDecimalParts("0", StringUtil.repeat('0', (-exponent) - dotPos3) + numText.substring(0, dotPos3) + numText.substring(dotPos3 + 1, dotPos3 + 1 + (ePos - dotPos3)), out);
                                return;
                            }
                        }
                    }
                }
                // No non-zero fraction digit was found. If a point was scanned, ePos now sits on
                // it, so lastIndex is the last integer digit; otherwise it is the last mantissa
                // digit before the marker.
                int lastIndex = ePos - 1;
                // Each trailing zero of the integer digits cancels one power of ten in the
                // negative exponent. The first non-zero digit from the right then decides where
                // the point goes.
                if (numText.charAt(0) == '-') {
                    for (int pos = lastIndex; pos > 0; pos--) {
                        if (numText.charAt(pos) != '0') {
                            int digitsEnd = pos + 1;
                            if (digitsEnd > 1 - exponent) {
                                // For "-1230E-3", the zero raises the exponent to -2 and the '3'
                                // gives digitsEnd 4 > 3. The result is whole "-1" and fraction
                                // "23", that is -1.23.
                                encodeDecimalParts(numText.substring(0, digitsEnd + exponent), numText.substring(digitsEnd + exponent, (digitsEnd + exponent) + (-exponent)), out);
                                return;
                            } else if (digitsEnd == 1 - exponent) {
                                encodeDecimalParts("-0", numText.substring(1, digitsEnd), out);
                                return;
                            } else {
                                encodeDecimalParts("-0", StringUtil.repeat('0', (1 - exponent) - digitsEnd) + numText.substring(1, digitsEnd), out);
                                return;
                            }
                        }
                        exponent++;
                        if (exponent == 0) {
                            // The zeros used up the whole exponent, so "-1200E-2" becomes "-12",
                            // which is encoded as a whole number.
                            encodeDecimalFallback(numText.substring(0, pos), out);
                            return;
                        }
                    }
                } else {
                    // The same scan without a sign runs down to index 0: "1230E-3" gives "1" and
                    // "23".
                    for (int pos = lastIndex; pos > -1; pos--) {
                        if (numText.charAt(pos) != '0') {
                            int digitsEnd = pos + 1;
                            if (digitsEnd > -exponent) {
                                encodeDecimalParts(numText.substring(0, digitsEnd + exponent), numText.substring(digitsEnd + exponent, (digitsEnd + exponent) + (-exponent)), out);
                                return;
                            } else if (digitsEnd == (-exponent)) {
                                encodeDecimalParts("0", numText.substring(0, digitsEnd), out);
                                return;
                            } else {
                                encodeDecimalParts("0", StringUtil.repeat('0', (-exponent) - digitsEnd) + numText.substring(0, digitsEnd), out);
                                return;
                            }
                        }
                        exponent++;
                        if (exponent == 0) {
                            encodeDecimalFallback(numText.substring(0, pos), out);
                            return;
                        }
                    }
                }
                // Every digit scanned was a zero, so the number is 0.
                out.type = 6;
                out.value = 2;
                return;
            } else if (exponent < -308) {
                out.type = 6;
                out.value = 2;
                return;
            }
        } else if (exponent < 20) {
            int dotPos4 = numText.indexOf(46);
            if (dotPos4 < 0 || dotPos4 > ePos) {
                // No point: exponent zeros are appended, so "15E3" becomes "15000".
                encodeDecimalFallback(numText.substring(0, ePos) + StringUtil.repeat('0', exponent), out);
                return;
            }
            // mantissaLen counts the digits between the point and the marker.
            int mantissaLen = (ePos - dotPos4) - 1;
            if (exponent > mantissaLen) {
                // The shift is larger than the digit count: "1.5E3" becomes "1" + "5" + "00" =
                // "1500".
                encodeDecimalFallback(numText.substring(0, dotPos4) + numText.substring(dotPos4 + 1, dotPos4 + 1 + mantissaLen) + StringUtil.repeat('0', exponent - mantissaLen), out);
                return;
            } else if (exponent == mantissaLen) {
                // The shift equals the digit count: "1.25E2" becomes "125".
                encodeDecimalFallback(numText.substring(0, dotPos4) + numText.substring(dotPos4 + 1, dotPos4 + 1 + mantissaLen), out);
                return;
            } else {
                // The shift is smaller: the first exponent fraction digits join the whole part, so
                // "1.2345E2" gives "123" and "45".
                encodeDecimalParts(numText.substring(0, dotPos4) + numText.substring(dotPos4 + 1, dotPos4 + 1 + exponent), numText.substring((dotPos4 + 1) + exponent, (dotPos4 + 1) + exponent + (mantissaLen - exponent)), out);
                return;
            }
        }
        // Exponents of 20 or more, and from -20 down to -308, are parsed in full here.
        double value2 = DoubleConverter.parse(numText, DateTimeFormatInfo.getInvariantInfo());
        // At exponent -308, a result smaller in magnitude than Double.MIN_NORMAL, including a
        // result that parses to zero, becomes the integer 0.
        if (exponent == -308 && value2 < Double.MIN_NORMAL && value2 > -Double.MIN_NORMAL) {
            out.type = 6;
            out.value = 2;
        } else if ((Double.doubleToRawLongBits(value2) & 0x3ffffffffL) == 0) {
            out.type = 6;
            out.value = (int) (Double.doubleToRawLongBits(value2) >> 32);
        } else if (exponent < 306) {
            DoubleConverter.parse(numText.substring(0, ePos) + "E" + (exponent + 2), DateTimeFormatInfo.getInvariantInfo());
            long scaledBits = Double.doubleToRawLongBits(value2);
            if ((scaledBits & 0x3ffffffffL) == 0) {
                out.type = 6;
                out.value = ((int) (scaledBits >> 32)) | 1;
                return;
            }
            out.type = 1;
            out.value = value2;
        } else {
            // Exponents of 306 or more are stored as a plain double.
            out.type = 1;
            out.value = value2;
        }
    }

    /**
     * Scans chars[start, end) as an optional '-', digits with at most one '.', and an optional 'E'
     * or 'e' exponent with its own sign, and writes the encoded value into quantValue. Returns
     * false on any other character, a second point, a point after the marker, a second marker, a
     * marker in the last position, or an exponent above 309; otherwise returns true. Integer
     * digits go into a long; fraction digits are reread from the array later. A non-null
     * numTextHint is parsed instead of the array for the unscaled value, but times-100 text is
     * always built in chars.
     */
    static boolean parseNumberText(char[] chars, int start, int end, CellCopyData quantValue, String numTextHint) {
        int i = start;
        boolean negative = false;
        // A lone '-' is accepted and encodes 0.
        if (chars[i] == '-') {
            i++;
            if (i == end) {
                quantValue.type = 6;
                quantValue.value = 2;
                return true;
            }
            negative = true;
        }
        // Holds at most 17 significant integer digits, with the 18th used only for rounding.
        // Fraction digits are folded in later, where a branch needs them.
        long mantissa = 0;
        // index of the first significant digit
        int wholeStart = -1;
        // index of the decimal point
        int fracStart = -1;
        // index of the last non-zero fraction digit
        int lastFracDigit = -1;
        // Holds only the magnitude of the exponent. Its sign is read back later from the character
        // after the marker.
        int exponent = 0;
        // index of the exponent marker
        int expStart = -1;
        while (i < end) {
            switch (chars[i]) {
                case '.':
                    // A second point, or a point inside the exponent, is rejected.
                    if (fracStart > -1 || expStart > -1) {
                        return false;
                    }
                    fracStart = i;
                    break;
                case '0':
                    if (expStart > -1) {
                        // Zeros inside the exponent multiply it only after a non-zero exponent
                        // digit; leading exponent zeros leave it at 0.
                        if (exponent > 0) {
                            exponent *= 10;
                            if (exponent > 309) {
                                return false;
                            }
                        }
                    } else if (fracStart < 0 && mantissa > 0 && i - wholeStart < 17) {
                        // Integer zeros count only after the first significant digit, and only
                        // while fewer than 17 digits have been taken. Later zeros are carried by
                        // the digit count, not by the long, and fraction zeros are not recorded at
                        // all.
                        mantissa *= 10;
                    }
                    break;
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    if (expStart > -1) {
                        exponent = (exponent * 10) + (chars[i] - '0');
                        // Exponent digits. Anything above 309 is rejected, which also keeps the
                        // int far from overflow.
                        if (exponent > 309) {
                            return false;
                        }
                    } else if (fracStart < 0) {
                        // The first non-zero integer digit sets wholeStart, so leading zeros are
                        // skipped.
                        if (wholeStart < 0) {
                            wholeStart = i;
                            mantissa = chars[i] - '0';
                        } else if (i - wholeStart < 17) {
                            mantissa = (mantissa * 10) + (chars[i] - '0');
                        } else if (i - wholeStart == 17 && chars[i] > '4') {
                            mantissa++;
                        }
                    } else {
                        // Only the position of the last non-zero fraction digit is kept.
                        lastFracDigit = i;
                    }
                    break;
                case 'E':
                case 'e':
                    // A marker with nothing after it, or a second marker, is rejected.
                    if (expStart > -1 || i + 1 == end) {
                        return false;
                    }
                    // When no significant digit comes before the marker, as in "0E5" or ".00e3",
                    // the value is 0 whatever follows, and the rest of the text is not checked.
                    if (wholeStart < 0 && lastFracDigit < 0) {
                        quantValue.type = 6;
                        quantValue.value = 2;
                        return true;
                    }
                    expStart = i;
                    char ec = chars[i + 1];
                    // A sign right after the marker is skipped here, so only the exponent digits
                    // reach the digit cases.
                    if (ec == '-' || ec == '+') {
                        i++;
                    }
                    break;
                default:
                    return false;
            }
            i++;
        }
        // No non-zero fraction digit: the value is the integer mantissa times a power of ten.
        if (lastFracDigit < 0) {
            if (mantissa == 0) {
                quantValue.type = 6;
                quantValue.value = 2;
                return true;
            }
            // No exponent: whole numbers with up to 17 significant digits go to encodeLong.
            if (expStart < 0) {
                int wholeDigits;
                if (fracStart < 0) {
                    // The count runs from the first significant digit to the end or to the point,
                    // so "00120" gives 3.
                    wholeDigits = end - wholeStart;
                } else {
                    wholeDigits = fracStart - wholeStart;
                }
                // For longer numbers the 17 kept digits are scaled back up, so 21 digits give the
                // mantissa times 10^4. When the low 15 kept digits are all nines, the text is
                // parsed as a double instead.
                if (wholeDigits > 17) {
                    if (mantissa % 1000000000000000L == 999999999999999L) {
                        quantValue.type = 1;
                        if (numTextHint != null) {
                            quantValue.value = DoubleConverter.parse(numTextHint, DateTimeFormatInfo.getInvariantInfo());
                        } else {
                            double parsed = DoubleConverter.parse(new String(chars, wholeStart, end - wholeStart), DateTimeFormatInfo.getInvariantInfo());
                            quantValue.value = negative ? -parsed : parsed;
                        }
                    } else {
                        encodeScaledDouble((negative ? -mantissa : mantissa) * Math.pow(10.0d, wholeDigits - 17), quantValue);
                    }
                } else {
                    encodeLong(negative ? -mantissa : mantissa, quantValue, true);
                }
                return true;
            }
            if (fracStart < 0) {
                // Without a point, the marker ends the integer digits, so fracStart - wholeStart
                // still counts them.
                fracStart = expStart;
            }
            // This is the same all-nines test as above. At exponent 0, only the text before the
            // marker is parsed.
            if (mantissa % 1000000000000000L == 999999999999999L) {
                quantValue.type = 1;
                if (numTextHint != null) {
                    quantValue.value = DoubleConverter.parse(numTextHint, DateTimeFormatInfo.getInvariantInfo());
                } else {
                    double parsed = DoubleConverter.parse(new String(chars, wholeStart, (exponent == 0 ? expStart : end) - wholeStart), DateTimeFormatInfo.getInvariantInfo());
                    quantValue.value = negative ? -parsed : parsed;
                }
                return true;
            }
            // Positive exponent: with more than 17 integer digits, the surplus digits are added to
            // the power. Otherwise the mantissa is scaled by 10^exponent, so "15E3" encodes 15000
            // through encodeScaledDouble.
            if (chars[expStart + 1] != '-') {
                if (fracStart - wholeStart > 17) {
                    if (exponent == 0) {
                        encodeScaledDouble((negative ? -mantissa : mantissa) * Math.pow(10.0d, (fracStart - wholeStart) - 17), quantValue);
                    } else {
                        encodeScaledDouble((negative ? -mantissa : mantissa) * Math.pow(10.0d, ((fracStart - wholeStart) - 17) + exponent), quantValue);
                    }
                    return true;
                }
                if (exponent == 0) {
                    encodeLong(negative ? -mantissa : mantissa, quantValue, true);
                    return true;
                }
                encodeScaledDouble((negative ? -mantissa : mantissa) * Math.pow(10.0d, exponent), quantValue);
                return true;
            }
            // Negative exponent with more than 17 integer digits: the dropped digits offset the
            // exponent. If they outnumber it, the result is the mantissa times the remaining
            // positive power; otherwise the exponent is reduced by their count.
            if (fracStart - wholeStart > 17) {
                if (exponent == 0) {
                    encodeScaledDouble((negative ? -mantissa : mantissa) * Math.pow(10.0d, (fracStart - wholeStart) - 17), quantValue);
                    return true;
                }
                if ((fracStart - wholeStart) - 17 > exponent) {
                    encodeScaledDouble((negative ? -mantissa : mantissa) * Math.pow(10.0d, ((fracStart - wholeStart) - 17) - exponent), quantValue);
                    return true;
                }
                exponent -= (fracStart - wholeStart) - 17;
            }
            // A remaining exponent of 0 means the value is the integer mantissa.
            if (exponent == 0) {
                encodeLong(negative ? -mantissa : mantissa, quantValue, true);
                return true;
            }
            // Exponent 1: a mantissa ending in 0 divides exactly. Otherwise the mantissa times 10
            // is the value times 100, so "125E-1" becomes the scaled integer 1250, which decodes
            // to 12.5.
            if (exponent == 1) {
                if (mantissa % 10 == 0) {
                    encodeLong((negative ? -mantissa : mantissa) / 10, quantValue, true);
                } else if (!tryEncodeLong(negative ? -mantissa * 10 : mantissa * 10, quantValue)) {
                    quantValue.type = 1;
                    if (numTextHint != null) {
                        quantValue.value = DoubleConverter.parse(numTextHint, DateTimeFormatInfo.getInvariantInfo());
                    } else {
                        double parsed = DoubleConverter.parse(new String(chars, wholeStart, end - wholeStart), DateTimeFormatInfo.getInvariantInfo());
                        quantValue.value = negative ? -parsed : parsed;
                    }
                }
                return true;
            }
            // Exponent 2: the mantissa itself is the value times 100, so "1234E-2" becomes the
            // scaled integer 1234, which decodes to 12.34.
            if (exponent == 2) {
                if (mantissa % 100 == 0) {
                    encodeLong((negative ? -mantissa : mantissa) / 100, quantValue, true);
                } else if (!tryEncodeLong(negative ? -mantissa : mantissa, quantValue)) {
                    quantValue.type = 1;
                    if (numTextHint != null) {
                        quantValue.value = DoubleConverter.parse(numTextHint, DateTimeFormatInfo.getInvariantInfo());
                    } else {
                        double parsed = DoubleConverter.parse(new String(chars, wholeStart, end - wholeStart), DateTimeFormatInfo.getInvariantInfo());
                        quantValue.value = negative ? -parsed : parsed;
                    }
                }
                return true;
            }
            // From here on, exponent counts the places beyond the two taken up by the times-100
            // form; it is at least 1, so the loop below runs at least once. When the mantissa ends
            // in that many zeros, they are stripped: "123400E-4" leaves exponent 2 and mantissa
            // 1234, stored as 12.34. The mantissa is divided in place, and the paths that follow a
            // failed test parse the text instead.
            exponent -= 2;
            boolean allDivisible = true;
            if (exponent < Math.min(fracStart - wholeStart, 17)) {
                int k = exponent;
                while (true) {
                    if (mantissa % 10 != 0) {
                        allDivisible = false;
                        break;
                    }
                    mantissa /= 10;
                    k--;
                    if (k == 0) {
                        break;
                    }
                }
                if (allDivisible) {
                    if (mantissa % 100 == 0) {
                        encodeLong((negative ? -mantissa : mantissa) / 100, quantValue, true);
                    } else if (!tryEncodeLong(negative ? -mantissa : mantissa, quantValue)) {
                        quantValue.type = 1;
                        if (numTextHint != null) {
                            quantValue.value = DoubleConverter.parse(numTextHint, DateTimeFormatInfo.getInvariantInfo());
                        } else {
                            double parsed = DoubleConverter.parse(new String(chars, wholeStart, end - wholeStart), DateTimeFormatInfo.getInvariantInfo());
                            quantValue.value = negative ? -parsed : parsed;
                        }
                    }
                    return true;
                }
            }
            if (fracStart - wholeStart > 17) {
                // Undoes the reduction made for dropped digits, so the exponent later written into
                // the text is the original one minus 2; the text still holds every digit.
                exponent += (fracStart - wholeStart) - 17;
            }
        } else if (wholeStart < 0) {
            if (exponent == 0) {
                // One fraction place: "0.5" becomes 5 * 10 = 50 as a scaled integer, which decodes
                // to 0.50.
                if (lastFracDigit - fracStart == 1) {
                    long v = (chars[lastFracDigit] - '0') * 10L;
                    quantValue.type = 6;
                    quantValue.value = (((int) (negative ? -v : v)) << 2) | 3;
                } else if (lastFracDigit - fracStart == 2) {
                    long v2 = (chars[lastFracDigit] - '0') + ((chars[lastFracDigit - 1] - '0') * 10L);
                    quantValue.type = 6;
                    quantValue.value = (((int) (negative ? -v2 : v2)) << 2) | 3;
                } else {
                    // Three or more places: the value is parsed from the point up to the last
                    // non-zero digit, or taken from the hint.
                    double parsed = numTextHint != null ? DoubleConverter.parse(numTextHint, DateTimeFormatInfo.getInvariantInfo()) : negative ? -DoubleConverter.parse(new String(chars, fracStart, lastFracDigit + 1 - fracStart), DateTimeFormatInfo.getInvariantInfo()) : DoubleConverter.parse(new String(chars, fracStart, lastFracDigit + 1 - fracStart), DateTimeFormatInfo.getInvariantInfo());
                    if (tryExactDouble(parsed, quantValue)) {
                        return true;
                    }
                    // move the decimal point two places right to get the value times 100
                    chars[fracStart] = chars[fracStart + 1];
                    chars[fracStart + 1] = chars[fracStart + 2];
                    chars[fracStart + 2] = '.';
                    // For "0.125" the array now reads "012.5" where it read "0.125", so the parsed
                    // range from fracStart is "12.5". The overwrite stays in the caller's array.
                    double scaled = DoubleConverter.parse(new String(chars, fracStart, lastFracDigit + 1 - fracStart), DateTimeFormatInfo.getInvariantInfo());
                    if (!tryScaledDouble(negative ? -scaled : scaled, quantValue)) {
                        quantValue.type = 1;
                        quantValue.value = parsed;
                    }
                }
                return true;
            }
            // Positive exponent: when the fraction has at most exponent + 2 places, the value
            // times 100 is a whole number. The fraction digits are therefore folded into the
            // mantissa, each lowering the exponent by one.
            if (chars[expStart + 1] != '-') {
                if (lastFracDigit - fracStart <= exponent + 2) {
                    for (int j = fracStart + 1; j <= lastFracDigit; j++) {
                        if (wholeStart < 0) {
                            if (chars[j] != '0') {
                                wholeStart = j;
                                mantissa = chars[j] - '0';
                            }
                        } else {
                            if (j - wholeStart >= 17) {
                                if (j - wholeStart == 17 && chars[j] > '4') {
                                    mantissa++;
                                }
                                break;
                            }
                            mantissa = (mantissa * 10) + (chars[j] - '0');
                        }
                        exponent--;
                    }
                    // For ".125E3", the three digits use up the exponent, leaving the integer 125.
                    if (exponent == 0) {
                        encodeLong(negative ? -mantissa : mantissa, quantValue, true);
                        return true;
                    }
                    // A remaining -1 or -2 means one or two places are left. The mantissa, times
                    // 10 for -1, is then the value times 100, so ".125E2" gives 1250, that is
                    // 12.50.
                    if (exponent < 0) {
                        if (exponent == -1) {
                            mantissa *= 10;
                        }
                        if (!tryEncodeLong(negative ? -mantissa : mantissa, quantValue)) {
                            quantValue.type = 1;
                            if (numTextHint != null) {
                                quantValue.value = DoubleConverter.parse(numTextHint, DateTimeFormatInfo.getInvariantInfo());
                                return true;
                            }
                            double parsed = DoubleConverter.parse(new String(chars, fracStart, end - fracStart), DateTimeFormatInfo.getInvariantInfo());
                            quantValue.value = negative ? -parsed : parsed;
                        }
                        return true;
                    }
                    // A positive remainder is applied by multiplying, as long as the total stays
                    // under 18 digits. Beyond that, the all-nines test or a scaled double is used.
                    if ((lastFracDigit - wholeStart) + exponent < 18) {
                        while (exponent > 0) {
                            mantissa *= 10;
                            exponent--;
                        }
                        encodeLong(negative ? -mantissa : mantissa, quantValue, true);
                        return true;
                    }
                    if (mantissa % 1000000000000000L == 999999999999999L) {
                        quantValue.type = 1;
                        if (numTextHint != null) {
                            quantValue.value = DoubleConverter.parse(numTextHint, DateTimeFormatInfo.getInvariantInfo());
                            return true;
                        }
                        double parsed = DoubleConverter.parse(new String(chars, fracStart, end - fracStart), DateTimeFormatInfo.getInvariantInfo());
                        quantValue.value = negative ? -parsed : parsed;
                        return true;
                    }
                    encodeScaledDouble((negative ? -mantissa : mantissa) * Math.pow(10.0d, exponent), quantValue);
                    return true;
                }
                // More fraction places than exponent + 2: unless the hint is parsed, the point is
                // shifted right by exponent places in the array and the value is parsed from
                // there.
                double parsed;
                if (numTextHint != null) {
                    parsed = DoubleConverter.parse(numTextHint, DateTimeFormatInfo.getInvariantInfo());
                } else {
                    // The first exponent fraction digits move over the point, so ".12345E2" reads
                    // "12.345".
                    System.arraycopy(chars, fracStart + 1, chars, fracStart, exponent);
                    chars[fracStart + exponent] = '.';
                    parsed = DoubleConverter.parse(new String(chars, fracStart, lastFracDigit - fracStart + 1), DateTimeFormatInfo.getInvariantInfo());
                    if (negative) {
                        parsed = -parsed;
                    }
                }
                if (tryExactDouble(parsed, quantValue)) {
                    return true;
                }
                // For the times-100 text the point must end up exponent + 2 places to the right.
                // With the hint the array is still unshifted, so exponent + 2 digits move; without
                // it the earlier shift is extended by two, turning ".12345E2" into "1234.5".
                if (numTextHint != null) {
                    System.arraycopy(chars, fracStart + 1, chars, fracStart, exponent + 2);
                } else {
                    chars[fracStart + exponent] = chars[fracStart + exponent + 1];
                    chars[fracStart + exponent + 1] = chars[fracStart + exponent + 2];
                }
                chars[fracStart + exponent + 2] = '.';
                double scaled = DoubleConverter.parse(new String(chars, fracStart, lastFracDigit - fracStart + 1), DateTimeFormatInfo.getInvariantInfo());
                if (!tryScaledDouble(negative ? -scaled : scaled, quantValue)) {
                    quantValue.type = 1;
                    quantValue.value = parsed;
                }
                return true;
            }
            // Negative exponent: the text from the point is parsed at the end with the magnitude
            // of its exponent reduced by 2 to form the value times 100, so ".123E-4" becomes
            // ".123E-2".
            wholeStart = fracStart;
            exponent -= 2;
            if (exponent == -1) {
                // E-1 scaled by 100 becomes E+1.
                exponent = 1;
                chars[expStart + 1] = '+';
            }
        } else {
            // Both integer digits and a non-zero fraction digit. With more than 17 integer digits,
            // the fraction is not used; the surplus digits and the signed exponent scale the
            // mantissa.
            if (fracStart - wholeStart > 17) {
                if (mantissa % 1000000000000000L == 999999999999999L) {
                    quantValue.type = 1;
                    if (numTextHint != null) {
                        quantValue.value = DoubleConverter.parse(numTextHint, DateTimeFormatInfo.getInvariantInfo());
                    } else {
                        double parsed = DoubleConverter.parse(new String(chars, wholeStart, end - wholeStart), DateTimeFormatInfo.getInvariantInfo());
                        quantValue.value = negative ? -parsed : parsed;
                    }
                } else if (exponent == 0) {
                    encodeScaledDouble((negative ? -mantissa : mantissa) * Math.pow(10.0d, (fracStart - wholeStart) - 17), quantValue);
                } else {
                    encodeScaledDouble((negative ? -mantissa : mantissa) * Math.pow(10.0d, ((fracStart - wholeStart) - 17) + (chars[expStart + 1] == '-' ? -exponent : exponent)), quantValue);
                }
                return true;
            }
            // With exactly 17 integer digits, the fraction is again not used.
            if (fracStart - wholeStart == 17) {
                if (exponent == 0) {
                    encodeScaledDouble(negative ? (double) -mantissa : mantissa, quantValue);
                } else if (mantissa % 1000000000000000L == 999999999999999L) {
                    quantValue.type = 1;
                    if (numTextHint != null) {
                        quantValue.value = DoubleConverter.parse(numTextHint, DateTimeFormatInfo.getInvariantInfo());
                    } else {
                        double parsed = DoubleConverter.parse(new String(chars, wholeStart, end - wholeStart), DateTimeFormatInfo.getInvariantInfo());
                        quantValue.value = negative ? -parsed : parsed;
                    }
                } else {
                    encodeScaledDouble((negative ? -mantissa : mantissa) * Math.pow(10.0d, chars[expStart + 1] == '-' ? -exponent : exponent), quantValue);
                }
                return true;
            }
            // No exponent and fewer than 17 integer digits: with one or two fraction places the
            // value times 100 is a whole number, so "12.5" gives 1250 and "3.14" gives 314.
            if (exponent == 0) {
                long v;
                if (lastFracDigit - fracStart == 1) {
                    v = (mantissa * 100) + ((chars[lastFracDigit] - '0') * 10L);
                } else {
                    // Three or more places follow the same sequence as the fraction-only case:
                    // exact high word, then a two-place shift in the array, then the plain double.
                    if (lastFracDigit - fracStart != 2) {
                        double parsed = numTextHint != null ? DoubleConverter.parse(numTextHint, DateTimeFormatInfo.getInvariantInfo()) : negative ? -DoubleConverter.parse(new String(chars, wholeStart, lastFracDigit + 1 - wholeStart), DateTimeFormatInfo.getInvariantInfo()) : DoubleConverter.parse(new String(chars, wholeStart, lastFracDigit + 1 - wholeStart), DateTimeFormatInfo.getInvariantInfo());
                        if (tryExactDouble(parsed, quantValue)) {
                            return true;
                        }
                        chars[fracStart] = chars[fracStart + 1];
                        chars[fracStart + 1] = chars[fracStart + 2];
                        chars[fracStart + 2] = '.';
                        double scaled = DoubleConverter.parse(new String(chars, wholeStart, lastFracDigit + 1 - wholeStart), DateTimeFormatInfo.getInvariantInfo());
                        if (!tryScaledDouble(negative ? -scaled : scaled, quantValue)) {
                            quantValue.type = 1;
                            quantValue.value = parsed;
                        }
                        return true;
                    }
                    v = (mantissa * 100) + ((chars[lastFracDigit - 1] - '0') * 10L) + (chars[lastFracDigit] - '0');
                }
                // tryEncodeLong stores v as a scaled integer or as a scaled double high word. If
                // neither fits, the text is parsed.
                if (!tryEncodeLong(negative ? -v : v, quantValue)) {
                    quantValue.type = 1;
                    if (numTextHint != null) {
                        quantValue.value = DoubleConverter.parse(numTextHint, DateTimeFormatInfo.getInvariantInfo());
                    } else {
                        double parsed = DoubleConverter.parse(new String(chars, wholeStart, lastFracDigit + 1 - wholeStart), DateTimeFormatInfo.getInvariantInfo());
                        quantValue.value = negative ? -parsed : parsed;
                    }
                }
                return true;
            }
            // Positive exponent: fraction digits are folded into the mantissa as in the
            // fraction-only case. Digits are cut at index wholeStart + 17, and a following
            // character above '4' rounds up.
            if (chars[expStart + 1] != '-') {
                if (lastFracDigit - fracStart <= exponent + 2) {
                    boolean roundUp = false;
                    if (lastFracDigit >= wholeStart + 18) {
                        lastFracDigit = wholeStart + 17;
                        roundUp = chars[lastFracDigit + 1] > '4';
                    }
                    for (int j = fracStart + 1; j <= lastFracDigit; j++) {
                        mantissa = (mantissa * 10) + (chars[j] - '0');
                        exponent--;
                    }
                    if (roundUp) {
                        mantissa++;
                    }
                    if (exponent == 0) {
                        encodeLong(negative ? -mantissa : mantissa, quantValue, true);
                        return true;
                    }
                    // An exponent of -2 or -1 leaves the mantissa, times 10 for -1, as the value
                    // times 100.
                    if (exponent == -2) {
                        if (tryEncodeLong(negative ? -mantissa : mantissa, quantValue)) {
                            return true;
                        }
                    } else if (exponent == -1) {
                        if (tryEncodeLong(negative ? -(mantissa * 10) : mantissa * 10, quantValue)) {
                            return true;
                        }
                    } else {
                        // A positive remainder is multiplied in while fewer than 19 positions are
                        // involved.
                        if ((lastFracDigit - wholeStart) + exponent < 19) {
                            while (exponent > 0) {
                                mantissa *= 10;
                                exponent--;
                            }
                            encodeLong(negative ? -mantissa : mantissa, quantValue, true);
                            return true;
                        }
                        if (mantissa % 1000000000000000L != 999999999999999L) {
                            encodeScaledDouble((negative ? -mantissa : mantissa) * Math.pow(10.0d, exponent), quantValue);
                            return true;
                        }
                    }
                    // Otherwise the text is parsed and tried as an unscaled high word before
                    // falling back to the plain double.
                    double parsed = numTextHint != null ? DoubleConverter.parse(numTextHint, DateTimeFormatInfo.getInvariantInfo()) : negative ? -DoubleConverter.parse(new String(chars, wholeStart, end - wholeStart), DateTimeFormatInfo.getInvariantInfo()) : DoubleConverter.parse(new String(chars, wholeStart, end - wholeStart), DateTimeFormatInfo.getInvariantInfo());
                    if (!tryExactDouble(parsed, quantValue)) {
                        quantValue.type = 1;
                        quantValue.value = parsed;
                    }
                } else {
                    // More fraction places than exponent + 2: the value is parsed, then the point
                    // is moved exponent + 2 places right in the array, so "1.23456E1" reads
                    // "1234.56", and the scaled high word is tried.
                    double parsed = numTextHint != null ? DoubleConverter.parse(numTextHint, DateTimeFormatInfo.getInvariantInfo()) : negative ? -DoubleConverter.parse(new String(chars, wholeStart, end - wholeStart), DateTimeFormatInfo.getInvariantInfo()) : DoubleConverter.parse(new String(chars, wholeStart, end - wholeStart), DateTimeFormatInfo.getInvariantInfo());
                    if (tryExactDouble(parsed, quantValue)) {
                        return true;
                    }
                    exponent += 2;
                    System.arraycopy(chars, fracStart + 1, chars, fracStart, exponent);
                    chars[fracStart + exponent] = '.';
                    double scaled = DoubleConverter.parse(new String(chars, wholeStart, lastFracDigit - wholeStart + 1), DateTimeFormatInfo.getInvariantInfo());
                    if (!tryScaledDouble(negative ? -scaled : scaled, quantValue)) {
                        quantValue.type = 1;
                        quantValue.value = parsed;
                    }
                }
                return true;
            }
            if (exponent == 1 && lastFracDigit == fracStart - 1 && tryEncodeLong((mantissa * 10) + (chars[lastFracDigit] - '0'), quantValue)) {
                return true;
            }
        }
        // Shared tail for negative exponents. The whole text is parsed and tested for zero and for
        // an exact high word, then rewritten as the value times 100 by replacing its exponent
        // digits.
        double parsed;
        if (numTextHint != null) {
            parsed = DoubleConverter.parse(numTextHint, DateTimeFormatInfo.getInvariantInfo());
        } else {
            parsed = DoubleConverter.parse(new String(chars, wholeStart, end - wholeStart), DateTimeFormatInfo.getInvariantInfo());
            if (negative) {
                parsed = -parsed;
            }
        }
        if (DoubleChecks.isZero(parsed)) {
            quantValue.type = 6;
            quantValue.value = 2;
            return true;
        } else if (tryExactDouble(parsed, quantValue)) {
            return true;
        } else {
            // write the adjusted exponent digits back after the exponent sign
            if (exponent < 10) {
                // On every path that reaches here the character after the marker is a sign, so
                // expStart + 2 is the first exponent digit. Writing the new digits and ending the
                // parse just after them drops any old trailing digit, so "E-10" becomes "E-8".
                expStart += 2;
                // 48 is the character '0', so 48 plus a digit value is that digit's character.
                chars[expStart] = (char) (48 + exponent);
            } else if (exponent < 100) {
                expStart += 3;
                chars[expStart - 1] = (char) (48 + (exponent / 10));
                chars[expStart] = (char) (48 + (exponent % 10));
            } else {
                expStart += 4;
                chars[expStart - 2] = (char) (48 + (exponent / 100));
                int exponent2 = exponent % 100;
                chars[expStart - 1] = (char) (48 + (exponent2 / 10));
                chars[expStart] = (char) (48 + (exponent2 % 10));
            }
            // Parsed from wholeStart, which for a fraction-only number was set to the point.
            double scaled = DoubleConverter.parse(new String(chars, wholeStart, (expStart + 1) - wholeStart), DateTimeFormatInfo.getInvariantInfo());
            if (!tryScaledDouble(negative ? -scaled : scaled, quantValue)) {
                quantValue.type = 1;
                quantValue.value = parsed;
            }
            return true;
        }
    }

    /**
     * Stores a double computed by the caller: its own high word if exact; otherwise the high word
     * of the value times 100 with flag bit 0, when the product stays finite; otherwise the plain
     * double.
     */
    private static void encodeScaledDouble(double value, CellCopyData quantValue) {
        if ((Double.doubleToRawLongBits(value) & 0x3ffffffffL) == 0) {
            quantValue.type = 6;
            quantValue.value = (int) (Double.doubleToRawLongBits(value) >> 32);
        } else if (value <= 1.7976931348623156E306d && value >= -1.7976931348623156E306d && (Double.doubleToRawLongBits(value * 100.0d) & 0x3ffffffffL) == 0) {
            quantValue.type = 6;
            quantValue.value = ((int) (Double.doubleToRawLongBits(value * 100.0d) >> 32)) | 1;
        } else {
            quantValue.type = 1;
            quantValue.value = value;
        }
    }

    /**
     * Succeeds only when the low 34 bits of the value are zero, and then writes the high word with
     * flags 0. On failure quantValue is left untouched.
     */
    private static boolean tryExactDouble(double value, CellCopyData quantValue) {
        if ((Double.doubleToRawLongBits(value) & 0x3ffffffffL) != 0) {
            return false;
        }
        quantValue.type = 6;
        quantValue.value = (int) (Double.doubleToRawLongBits(value) >> 32);
        return true;
    }

    /**
     * Works like tryExactDouble, but the caller passes the value times 100 and flag bit 0 is set.
     */
    private static boolean tryScaledDouble(double value, CellCopyData quantValue) {
        if ((Double.doubleToRawLongBits(value) & 0x3ffffffffL) != 0) {
            return false;
        }
        quantValue.type = 6;
        quantValue.value = ((int) (Double.doubleToRawLongBits(value) >> 32)) | 1;
        return true;
    }

    /**
     * The caller passes the value times 100 as a long. Inside the 30-bit range it becomes a scaled
     * integer: 1234 gives (1234 << 2) | 3 = 4939, which decodes to 12.34. Otherwise its double
     * high word is tried with flag bit 0. Returns false and leaves quantValue unchanged when
     * neither fits.
     */
    private static boolean tryEncodeLong(long value, CellCopyData quantValue) {
        if (value <= 536870911 && value >= -536870912) {
            quantValue.type = 6;
            quantValue.value = (((int) value) << 2) | 3;
            return true;
        } else if ((Double.doubleToRawLongBits((double) value) & 0x3ffffffffL) == 0) {
            quantValue.type = 6;
            quantValue.value = ((int) (Double.doubleToRawLongBits((double) value) >> 32)) | 1;
            return true;
        } else {
            return false;
        }
    }

    /**
     * numText is the value times 100 as integer digits with an optional '-', and at its one call
     * it has at least two characters. The times-100 forms come first. If neither fits, the last
     * two digits become the fraction to recover the value itself, which is then tested for zero,
     * tried as a high word and finally stored as a plain double.
     */
    private static void encodeIntegerText(String numText, CellCopyData out) {
        long checkedBits;
        // Text accepted by fitsInLong is parsed exactly as a long; longer text is parsed as a
        // double.
        if (fitsInLong(numText)) {
            long v = LongConverter.parse(numText, DateTimeFormatInfo.getInvariantInfo());
            if (v <= 536870911 && v >= -536870912) {
                out.type = 6;
                // For example, "1250" gives (1250 << 2) | 3 = 5003, which decodes to 12.5.
                out.value = (((int) v) << 2) | 3;
                return;
            }
            checkedBits = Double.doubleToRawLongBits(v);
        } else {
            checkedBits = Double.doubleToRawLongBits(DoubleConverter.parse(numText, DateTimeFormatInfo.getInvariantInfo()));
        }
        if ((checkedBits & 0x3ffffffffL) == 0) {
            out.type = 6;
            out.value = ((int) (checkedBits >> 32)) | 1;
            return;
        }
        // Moves the point two places left: "123456789012" gives "1234567890.12".
        double coeff = DoubleConverter.parse(numText.substring(0, numText.length() - 2) + "." + numText.substring(numText.length() - 2), DateTimeFormatInfo.getInvariantInfo());
        // Magnitudes below Double.MIN_NORMAL, zero included, become the integer 0.
        if (coeff < Double.MIN_NORMAL && coeff > -Double.MIN_NORMAL) {
            out.type = 6;
            out.value = 2;
            return;
        }
        long scaledBits = Double.doubleToRawLongBits(coeff);
        if ((scaledBits & 0x3ffffffffL) == 0) {
            out.type = 6;
            out.value = (int) (scaledBits >> 32);
            return;
        }
        out.type = 1;
        out.value = coeff;
    }

    /**
     * Encodes text of a whole number. It is encoded exactly through encodeLong when fitsInLong
     * accepts it. Otherwise it becomes a double, tried for zero and for the unscaled high word,
     * and, when the value times 100 stays finite, for the high word of the text with "00"
     * appended.
     */
    private static void encodeDecimalFallback(String numText, CellCopyData out) {
        if (fitsInLong(numText)) {
            encodeLong(LongConverter.parse(numText, DateTimeFormatInfo.getInvariantInfo()), out);
            return;
        }
        double value = DoubleConverter.parse(numText, DateTimeFormatInfo.getInvariantInfo());
        if (value < Double.MIN_NORMAL && value > -Double.MIN_NORMAL) {
            out.type = 6;
            out.value = 2;
            return;
        }
        if ((Double.doubleToRawLongBits(value) & 0x3ffffffffL) == 0) {
            out.type = 6;
            out.value = (int) (Double.doubleToRawLongBits(value) >> 32);
            return;
        }
        if (value <= 1.7976931348623156E306d && value >= -1.7976931348623156E306d) {
            // Appending "00" multiplies by 100 without binary rounding.
            long scaledBits = Double.doubleToRawLongBits(DoubleConverter.parse(numText + "00", DateTimeFormatInfo.getInvariantInfo()));
            if ((scaledBits & 0x3ffffffffL) == 0) {
                out.type = 6;
                out.value = ((int) (scaledBits >> 32)) | 1;
                return;
            }
        }
        out.type = 1;
        out.value = value;
    }

    /**
     * Decides from digit counts alone whether whole-number text, optionally signed, can be parsed
     * as a long. Anything shorter than 19 characters passes. Otherwise leading zeros are skipped:
     * 18 digits or fewer pass, and 19 digits pass only when the first digit is 1 to 8, so 19-digit
     * texts starting with 9 are refused.
     */
    private static boolean fitsInLong(String numText) {
        if (numText.length() < 19) {
            return true;
        }
        int i = 0;
        if (numText.charAt(0) == '-') {
            i = 1;
        }
        if (numText.charAt(i) == '9') {
            return numText.length() - i < 19;
        } else if (numText.charAt(i) == '0') {
            for (int j = i + 1; j < numText.length(); j++) {
                if (numText.charAt(j) == '9') {
                    return numText.length() - j < 19;
                } else if (numText.charAt(j) != '0') {
                    return numText.length() - j < 20;
                }
            }
            // Only zeros follow the sign, so the text is 0.
            return true;
        } else {
            return numText.length() - i < 20;
        }
    }
}

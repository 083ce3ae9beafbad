/*
 * Decodes a postal barcode given as a string of bar symbols F, A, D and T, which are read as the
 * digits 0 to 3. decode optionally reverses the string and writes the checksum values into
 * decodedText[0]. It can verify that checksum and then, by length band, splits the symbols into a
 * 4-symbol field, a 16-symbol field and a variable last field. The first two fields are decoded as
 * digit pairs. The last field is only interpreted for two field values, by a custom interpreter or
 * by the pair or triple table chosen in the settings.
 */
package com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers;

import com.belvovio.metadata.internal.thirdparty.barcode.engine.barcoderecognition.InterpretingTable;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.barcoderecognition.ValidationMode;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.checksum.SymbolChecksum;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.collections.Dictionary;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.symbols.DecodeInfo;

/**
 * Stateless decoder; every member is static.
 */
public class PostalBarcodeDecoder {
    /**
     * Maps three-symbol groups of base-4 digits to characters for the triple table. For example,
     * "000" is 'A', "222" is '0' and "333" is 'z'.
     */
    private static final Dictionary<String, Character> charMap;

    static {
        charMap = new Dictionary<>();
        charMap.add("000", 'A');
        charMap.add("001", 'B');
        charMap.add("002", 'C');
        charMap.add("010", 'D');
        charMap.add("011", 'E');
        charMap.add("012", 'F');
        charMap.add("020", 'G');
        charMap.add("021", 'H');
        charMap.add("022", 'I');
        charMap.add("100", 'J');
        charMap.add("101", 'K');
        charMap.add("102", 'L');
        charMap.add("110", 'M');
        charMap.add("111", 'N');
        charMap.add("112", 'O');
        charMap.add("120", 'P');
        charMap.add("121", 'Q');
        charMap.add("122", 'R');
        charMap.add("200", 'S');
        charMap.add("201", 'T');
        charMap.add("202", 'U');
        charMap.add("210", 'V');
        charMap.add("211", 'W');
        charMap.add("212", 'X');
        charMap.add("220", 'Y');
        charMap.add("221", 'Z');
        charMap.add("222", '0');
        charMap.add("300", '1');
        charMap.add("301", '2');
        charMap.add("302", '3');
        charMap.add("310", '4');
        charMap.add("311", '5');
        charMap.add("312", '6');
        charMap.add("320", '7');
        charMap.add("321", '8');
        charMap.add("322", '9');
        charMap.add("003", ' ');
        charMap.add("013", '#');
        charMap.add("023", 'a');
        charMap.add("030", 'b');
        charMap.add("031", 'c');
        charMap.add("032", 'd');
        charMap.add("033", 'e');
        charMap.add("103", 'f');
        charMap.add("113", 'g');
        charMap.add("123", 'h');
        charMap.add("130", 'i');
        charMap.add("131", 'j');
        charMap.add("132", 'k');
        charMap.add("133", 'l');
        charMap.add("203", 'm');
        charMap.add("213", 'n');
        charMap.add("223", 'o');
        charMap.add("230", 'p');
        charMap.add("231", 'q');
        charMap.add("232", 'r');
        charMap.add("233", 's');
        charMap.add("303", 't');
        charMap.add("313", 'u');
        charMap.add("323", 'v');
        charMap.add("330", 'w');
        charMap.add("331", 'x');
        charMap.add("332", 'y');
        charMap.add("333", 'z');
    }

    /**
     * The position of a pair in this array is the decimal digit it encodes, so "00" is 0 and "30"
     * is 9.
     */
    public static String[] digitPairs = {"00", "01", "02", "10", "11", "12", "20", "21", "22", "30"};

    /**
     * Returns the decoded digits and text, or null when the length is too short, the checksum
     * fails or the start and end markers do not match. decodedText[0] is set before any of these
     * checks, so it holds the checksum values even when null is returned.
     */
    public static String decode(String barcode, boolean inverseHorizontal, ScalingAwareElement scaleFactor,
                                String[] decodedText) {
        decodedText[0] = "";
        String intelBarcode = barcode;
        String postcode = "";
        String d4 = "";
        String d5 = "";
        String barcodeResultText = "";
        // Reversing the symbols lets a barcode read right to left be decoded with the same
        // offsets.
        if (inverseHorizontal) {
            StringResult stringResult = new StringResult();
            for (int i = intelBarcode.length() - 1; i >= 0; --i) {
                stringResult.appendChar(intelBarcode.charAt(i));
            }

            intelBarcode = stringResult.toString();
        }

        final int len = intelBarcode.length();
        if (len < 37) {
            return null; // invalid length
        }

        // check CRC
        DecodeInfo crc1 = SymbolChecksum.toValues(mapSymbols(StringUtils.substring(intelBarcode, len - 12 - 2, 12)));
        // The 12 checksum symbols sit just before the last 2 symbols, and each value is appended
        // with a leading space.
        for (int i = 0; i < crc1.size(); ++i) {
            barcodeResultText = StringUtils.concat(barcodeResultText, " " + crc1.get(i));
        }

        decodedText[0] = barcodeResultText;
        if (scaleFactor.checksumValidation != ValidationMode.OFF) {
            // The checked data skips the 2 leading symbols and stops before the checksum block,
            // giving a length of len-16.
            String code = StringUtils.substring(intelBarcode, 2, len - 12 - 4);
            String computedCrc = mapSymbols(code);
            int[] verification = SymbolChecksum.computeCheck(SymbolChecksum.toValues(computedCrc));

            // Only the first 4 checksum values are compared.
            for (int i = 0; i < 4; ++i) {
                if (crc1.get(i) != verification[i]) {
                    return null; // CRC checksum failed
                }
            }
        }

        // Each length band reads only its first 37, 52 or 67 symbols. Any extra symbols are
        // ignored.
        if (len >= 37 && len < 52) {
            String prefix = StringUtils.substring(intelBarcode, 0, 37);
            // When the prefix starts and ends with "DT", A and D are swapped, using X as a
            // temporary, so the "AT" test below can match.
            if (StringUtils.startsWith(prefix, "DT") && StringUtils.endsWith(prefix, "DT")) {
                prefix = StringUtils.replace(StringUtils.replace(StringUtils.replace(prefix, 'A', 'X'), 'D', 'A'), 'X', 'D');
            }

            if (StringUtils.startsWith(prefix, "AT") && StringUtils.endsWith(prefix, "AT")) {
                String T1 = StringUtils.replace(StringUtils.replace(StringUtils.replace(StringUtils.replace(prefix, 'F', '0'), 'A', '1'),
                        'D', '2'), 'T', '3');
                // StringUtils.substring takes a start and a length here, so this reads the 4
                // symbols after the 2-symbol start marker. The next 16 symbols, from index 6, form
                // d4.
                postcode = StringUtils.substring(T1, 2, 4);
                d4 = StringUtils.substring(T1, 6, 16);
            }
        } else if (len >= 52 && len < 67) {
            String prefix = StringUtils.substring(intelBarcode, 0, 52);
            if (StringUtils.startsWith(prefix, "DT") && StringUtils.endsWith(prefix, "DT")) {
                prefix = StringUtils.replace(StringUtils.replace(StringUtils.replace(prefix, 'A', 'X'), 'D', 'A'), 'X', 'D');
            }

            if (StringUtils.startsWith(prefix, "AT") && StringUtils.endsWith(prefix, "AT")) {
                String T1 = StringUtils.replace(StringUtils.replace(StringUtils.replace(StringUtils.replace(prefix, 'F', '0'), 'A', '1'),
                        'D', '2'), 'T', '3');
                postcode = StringUtils.substring(T1, 2, 4);
                d4 = StringUtils.substring(T1, 6, 16);
                // d5 is the 16 symbols from index 22.
                d5 = StringUtils.substring(T1, 22, 16);
            }
        } else if (len >= 67) {
            String prefix = StringUtils.substring(intelBarcode, 0, 67);
            if (StringUtils.startsWith(prefix, "DT") && StringUtils.endsWith(prefix, "DT")) {
                prefix = StringUtils.replace(StringUtils.replace(StringUtils.replace(prefix, 'A', 'X'), 'D', 'A'), 'X', 'D');
            }

            if (StringUtils.startsWith(prefix, "AT") && StringUtils.endsWith(prefix, "AT")) {
                String T1 = StringUtils.replace(StringUtils.replace(StringUtils.replace(StringUtils.replace(prefix, 'F', '0'), 'A', '1'),
                        'D', '2'), 'T', '3');
                postcode = StringUtils.substring(T1, 2, 4);
                d4 = StringUtils.substring(T1, 6, 16);
                // d5 is 31 symbols in the longest band.
                d5 = StringUtils.substring(T1, 22, 31);
            }
        }

        // postcode only has 4 symbols when the "AT" markers matched, so a mismatch falls through
        // to null.
        if (postcode.length() == 4) {
            StringResult postCodeResult = new StringResult();
            // Pairs such as "13" that are not in digitPairs are silently dropped.
            postCodeResult.append(decodePairs(postcode));

            postCodeResult.append(decodePairs(d4));
            // Only these two raw field values carry an interpreted last field. Other values return
            // just the decoded digits of the first two fields.
            if (StringUtils.areEqual(postcode, "1230") || StringUtils.areEqual(postcode, "2002")) {
                String usa = d5;
                // A custom interpreter takes precedence over both tables, and any exception it
                // throws leaves the raw d5 symbols.
                if (null != scaleFactor.postalSettings.getCustomInterpreter()) {
                    try {
                        usa = scaleFactor.postalSettings.getCustomInterpreter().interpret(d5);
                    } catch (Exception ex) {
                        // fall back to the undecoded value
                    }
                } else {
                    // If neither table is selected, d5 is appended as raw digit symbols.
                    if (scaleFactor.postalSettings.getInterpretingTable() == InterpretingTable.N_TABLE) {
                        usa = decodePairs(d5);
                    }

                    if (scaleFactor.postalSettings.getInterpretingTable() == InterpretingTable.C_TABLE) {
                        usa = decodeTriples(d5);
                        if (scaleFactor.postalSettings.isIgnoreEndingFillers()) {
                            // Trailing 'z' (group "333") is trimmed.
                            usa = StringUtils.trimEnd(usa, new char[] {'z'});
                        }
                    }
                }

                postCodeResult.append(usa);
            }

            return postCodeResult.toString();
        }

        return null;
    }

    /**
     * Turns bar symbols into base-4 digits. Characters other than F, A, D and T pass through
     * unchanged.
     */
    private static String mapSymbols(String symbols) {
        return StringUtils.replace(StringUtils.replace(StringUtils.replace(StringUtils.replace(symbols, 'F', '0'), 'A', '1'), 'D', '2'), 'T',
                '3');
    }

    /**
     * Decodes consecutive two-character pairs, ignoring a trailing odd character. For example,
     * "0130" becomes "19".
     */
    private static String decodePairs(String code) {
        StringResult result = new StringResult();
        for (int i = 0; i < code.length(); i += 2) {

            if ((i + 2) <= code.length()) {
                String substr = StringUtils.substring(code, i, 2);

                for (int p = 0; p < digitPairs.length; p++) {
                    if (StringUtils.areEqual(digitPairs[p], substr)) {
                        result.appendInt(p);
                        break;
                    }
                }
            }
        }

        return result.toString();
    }

    /**
     * Decodes consecutive three-character groups through charMap. Groups that are not in the map
     * and an incomplete tail are skipped, so "000111" becomes "AN".
     */
    private static String decodeTriples(String code) {
        StringResult result = new StringResult();

        for (int i = 0; i < code.length(); i += 3) {
            if ((i + 3) <= code.length()) {
                String substr = StringUtils.substring(code, i, 3);
                if (charMap.containsKey(substr)) {
                    result.appendValue(charMap.get(substr));
                }
            }
        }

        return result.toString();
    }

    /**
     * Accepts a non-null string of more than 4 characters whose first two characters are ASCII
     * digits, such as "12AB5".
     */
    public static boolean isValidCode(String code) {
        boolean result = code != null && code.length() > 4;
        if (result) {
            result = result && isDigit(code.charAt(0));
        }

        if (result) {
            result = result && isDigit(code.charAt(1));
        }

        return result;
    }

    private static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }
}

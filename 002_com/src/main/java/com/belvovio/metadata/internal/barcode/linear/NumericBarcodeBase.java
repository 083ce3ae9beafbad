/*
 * Turns decoded digit values into a numeric string and optionally verifies its checksum for
 * subclasses that pass their own symbology kind.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.thirdparty.barcode.engine.barcoderecognition.DecodeKind;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.barcoderecognition.DecodeMode;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.ms.System.Text.StringResult;

abstract class NumericBarcodeBase extends BarcodeReader {
    protected BarcodeReader.DecodeResult buildResult(Integer[] digits, ScanOptions options, DecodeKind t, boolean verifyChecksum) {
        BarcodeReader.DecodeResult decodeResult = new BarcodeReader.DecodeResult(t, digits);
        String codeStr = toDigitString(digits);
        if (StringUtils.isNullOrEmpty(codeStr)) {
            return null;
        }

        // Verification is mandatory when mode is ON, or when mode is not OFF and the caller asks
        // for it. A failed check then returns null; a passing one sets confidence 3 and replaces
        // the text with the checksum text.
        if ((options.decodeMode != DecodeMode.OFF && verifyChecksum) || (options.decodeMode == DecodeMode.ON)) {
            BarcodeReader.ChecksumResult checksum = validateChecksum(codeStr, t, 1);
            if (null == checksum) {
                return null;
            }

            decodeResult.checksum = checksum.checksum;
            decodeResult.confidence = 3;
            codeStr = checksum.text;
        } else {
            // a code that is not all zeros still gains confidence when its checksum happens to match
            if (1 < codeStr.length() && countChar(codeStr, '0') < codeStr.length()) {
                if (null != validateChecksum(codeStr, t, 1)) {
                    decodeResult.confidence = 3;
                }
            }
        }

        decodeResult.text = codeStr;
        return decodeResult;
    }

    protected int countChar(String input, char value) {
        int i = 0;
        for (int j = 0; j < input.length(); j++) {
            if (input.charAt(j) == value) {
                i++;
            }
        }

        return i;
    }

    /**
     * Each value is reduced modulo 10 before formatting, so 12 contributes 2. Java's % keeps the
     * sign, so a negative value such as -3 stays -3.
     */
    protected String toDigitString(Integer[] digits) {
        StringResult str = new StringResult();
        for (int i = 0; i < digits.length; i++) {
            str.append(HexIntFormatter.format((digits[i]) % 10));
        }
        return str.toString();
    }
}

/*
 * Decodes an EAN-13 style digit sequence as a Bookland code. The code must yield exactly 12
 * extracted digits and decode to a 13-character string beginning with "979". Unless checksum mode
 * is OFF, the checksum must also validate; a passing result then takes the checksum and validated
 * text and gets confidence 2. Any failed condition returns null.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.thirdparty.barcode.engine.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.barcoderecognition.DecodeMode;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.array.StringUtils;

class BookLandBarcode extends Ean13Reader {
    @Override
    public BarcodeReader createCopy() {
        return new BookLandBarcode();
    }

    @Override
    public BarcodeReader.DecodeResult decode(Integer[] digits, ImageSource imageSource, ScanOptions options) {
        Integer[] arr = extractDigits(digits);
        if (arr.length != 12) {
            return null;
        }

        BarcodeReader.DecodeResult decodeResult = new BarcodeReader.DecodeResult(BarcodeDefaults.BOOKLAND, arr);
        String codeStr = decodeDigits(arr);
        if (StringUtils.isNullOrEmpty(codeStr)) {
            return null;
        }

        if (codeStr.length() != 13) {
            return null;
        }

        if (!StringUtils.startsWith(codeStr, "979")) {
            return null;
        }

        // With checksum checking on, a failed validation rejects the code outright instead of
        // returning it unverified.
        if (DecodeMode.OFF != options.decodeMode) {
            BarcodeReader.ChecksumResult checksum = validateChecksum(codeStr, BarcodeDefaults.BOOKLAND, 1);
            if (null == checksum) {
                return null;
            }

            decodeResult.checksum = checksum.checksum;
            codeStr = checksum.text;
            decodeResult.confidence = 2;
        }

        decodeResult.text = codeStr;
        return decodeResult;
    }
}

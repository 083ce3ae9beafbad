/*
 * Decodes Code 128 symbols as GS1 and accepts only one shape. After decodeText and a word split
 * with no separators, the text with parentheses removed must be 16 characters long and start with
 * "01". For example, "(01)12345678901234" strips to "0112345678901234" and passes. Anything else,
 * or a failed decode or split, returns null.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.thirdparty.barcode.engine.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.c.a.b.internal.wordbreak.WordBreaker;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.tuples.Pair;

class Gs1Barcode extends Code128Reader {
    @Override
    public BarcodeReader createCopy() {
        return new Gs1Barcode();
    }

    @Override
    public BarcodeReader.DecodeResult decode(Integer[] digits, ImageSource imageSource, ScanOptions options) {
        BarcodeReader.DecodeResult decodeResult = new BarcodeReader.DecodeResult(BarcodeDefaults.GS1, digits);
        BarcodeReader.ChecksumResult das = decodeText(digits, options);
        if (null == das) {
            return null;
        }

        decodeResult.checksum = das.checksum;
        decodeResult.confidence = das.confidence;

        // The pair's second element reports success and its first holds the split text; a false
        // flag rejects the symbol.
        Pair tuple = WordBreaker.splitWordsAt(das.text, new char[]{});
        if (!(Boolean) tuple.second) {
            return null;
        }

        String value = (String) tuple.first;
        String codeStr = StringUtils.replace(StringUtils.replace(value, "(", ""), ")", "");
        if (codeStr.length() == 16 && StringUtils.startsWith(codeStr, "01")) {
            // FNC markers are applied to the text with its parentheses, not to the stripped form
            // used for the length test.
            decodeResult.text = applyFncMarkers(true, value);
            return decodeResult;
        }

        return null;
    }
}

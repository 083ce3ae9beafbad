/*
 * Turns a decoded code sequence into a 17-character vehicle identification number. It rejects
 * reads of any other length or containing I, O or Q, and unless validation is off it requires the
 * character at index 8 to equal the one a ChecksumCalculator computes.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.thirdparty.imaging.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.barcoderecognition.ValidationMode;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.checksum.ChecksumCalculator;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.checksum.ChecksumCalculatorFactory;
import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.barcode.internal.util.StringUtils;

/*
    VIN barcode decoder.
 */
class VinDecoder extends LinearTranslator {
    @Override
    public Translator copy() {
        return new VinDecoder();
    }

    @Override
    public Translator.Result parseSegment(Integer[] codes, ImageSource cancelToken, ScanOptions options) {
        Translator.Result result = new Translator.Result(BarcodeDefaults.VIN, codes);

        // decodeRange is called from index 1 with length - 2, so the first code is never part of
        // the text. Null or empty text rejects the read.
        String raw = SymbolText.decodeRange(codes, 1, codes.length - 2);
        if (StringUtils.isNullOrEmpty(raw)) {
            return null;
        }

        // Skip leading 'I' marker
        if (18 == raw.length() && (int)'I' == raw.charAt(0))
            raw = StringUtils.remove(raw, 0, 1);

        // Test fixed length
        if (17 != raw.length()) {
            // An 18-character read loses its leading 'I', and then exactly 17 characters are
            // required. An 18-character read starting with any other letter fails here.
            return null;
        }

        // Reject symbols not allowed in VIN (I,O,Q)
        if (StringUtils.indexOf(raw, (char)'I') > -1 || StringUtils.indexOf(raw, (char)'O') > -1
                || StringUtils.indexOf(raw, (char)'Q') > -1)
            return null;

        // Verify check digit if required
        if (ValidationMode.OFF != options.decodeMode)
        {
            // With validation on, a failed check rejects the read and a pass sets status 3 and the
            // checksum. With ValidationMode.OFF the text is returned with no checksum and the
            // status the constructor gave it.
            Translator.CheckResult checkResult = verifyCheckDigit(raw);
            if (null == checkResult) {
                return null;
            }

            result.checksum = checkResult.checksum;
            result.status = 3;
            raw = checkResult.data;
        }

        result.text = raw;
        return result;
    }

    /**
     * Index 8 holds the transmitted check digit, and it stays inside the returned data.
     */
    protected Translator.CheckResult verifyCheckDigit(String data) {
        Translator.CheckResult result = new Translator.CheckResult();
        String vin = data;

        // Extract check digit
        String digit = CharUtils.charToString(vin.charAt(8));
        String checkDigit = null;

        // Calculate check digit
        ChecksumCalculator checksum = new ChecksumCalculatorFactory().createCalculator(BarcodeDefaults.VIN, vin);
        // A null calculator or a null computed value leaves checkDigit null, which counts as a
        // mismatch.
        if (null != checksum)
        {
            String computed = checksum.calculate();
            if (null != computed)
                checkDigit = computed;
        }

        // Compare check digit
        if (null == checkDigit || !StringUtils.areEqual(checkDigit, digit))
            return null;

        result.checksum = checkDigit;
        result.data = vin;
        return result;
    }
}

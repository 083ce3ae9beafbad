/*
 * Checks normalized symbol data as UPC-A. The data must have exactly 12 values, pass the invalid
 * check and convert to digits. parseSegment verifies the checksum only when the decode mode is not
 * OFF and then marks the result as kind 2. isValidUpca makes the same checks but always verifies
 * the checksum and returns only a boolean.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.lib.vendor.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.lib.vendor.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.lib.vendor.barcode.barcoderecognition.RowGrid;
import com.belvovio.metadata.internal.lib.vendor.barcode.internal.runtime.StringUtils;

/**
 * Finds and decodes UPC-A sequences in an image.
 */
class UpcaReader extends EanUpcReader
{

    @Override
    public BarcodeReader copy()
    {
        return new UpcaReader();
    }

    @Override
    public BarcodeReader.DecodeResult parseSegment(Integer[] rawData, ImageSource context, ScanOptions options)
    {
        // split into individual groups
        Integer[] data = this.normalize(rawData);

        // The length check runs after normalize, so it applies to the grouped values rather than
        // to rawData.
        if (data.length != 12) { return null; }

        // The result is built before validation and discarded on any failure.
        BarcodeReader.DecodeResult result = new BarcodeReader.DecodeResult(BarcodeDefaults.UPC_A, data);

        if (isInvalid(data)) { return null; }

        String str = toDigits(data);
        if (StringUtils.isNullOrEmpty(str)) { return null; }

        // the checksum is verified unless the decode mode is off
        if (RowGrid.OFF != options.decodeMode)
        {
            BarcodeReader.ChecksumResult check = verifyChecksum(str, BarcodeDefaults.UPC_A, 1);

            if (null == check)
            {
                return null;
            }

            result.checksum = check.checksum;
            // The text returned by the checksum check replaces the digit string.
            str = check.text;

            // Kind 2 marks a checksum-verified result; decodeSingleBand does not copy combination
            // scores onto such results.
            result.kind = 2;
        }

        result.text = str;
        return result;
    }

    /**
     * Ignores the decode mode and always requires a valid checksum.
     */
    public boolean isValidUpca(Integer[] data)
    {
        // split into individual groups
        data = this.normalize(data);

        if (data.length != 12)
        {
            return false;
        }

        if (isInvalid(data))
        {
            return false;
        }

        String str = toDigits(data);
        if (StringUtils.isNullOrEmpty(str))
        {
            return false;
        }

        BarcodeReader.ChecksumResult check = verifyChecksum(str, BarcodeDefaults.UPC_A, 1);

        if (null != check)
        {
            return true;
        }

        return false;
    }
}

/*
 * Turns a width array straight into text by taking each value modulo 100, formatting it with the
 * "D2" pattern and joining the pieces in order. An empty result gives null. When the decode mode
 * is ON the text must also pass the UPC/EAN checksum; a failed check gives null, and a passing one
 * sets mode 3, stores the checksum and replaces the text with the validated text.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.codecs.barcode.engine.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.codecs.barcode.engine.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.util.HexIntFormatter;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.util.StringUtils;
import com.belvovio.metadata.internal.codecs.barcode.engine.barcoderecognition.DecodeMode;

class DigitPairDecoder extends BarcodeReader
{
    @Override
    public BarcodeReader createCopy()
    {
        // The decoder holds no state, so a copy is just a fresh instance.
        return new DigitPairDecoder();
    }


    @Override
    public DecodeResult decode(Integer[] widths, ImageSource source, ScanOptions options)
    {
        DecodeResult result = new DecodeResult(BarcodeDefaults.UPC_EAN_HINT, widths);

        String text = formatPairs(widths);
        if (StringUtils.isNullOrEmpty(text)) 
		{
            return null;
        }

        if (options.decodeMode == DecodeMode.ON)
        {
            ChecksumResult isbn = validateChecksum(text, BarcodeDefaults.UPC_EAN_HINT, 1);
            if (null == isbn) 
			{
                return null;
            }

            result.mode = 3;
            result.checksum = isbn.checksum;
            text = isbn.text;
        }

        result.text = text;
        return result;
    }


    protected String formatPairs(Integer[] widths)
    {
        StringResult builder = new StringResult();
        for (int i = 0; i < widths.length; i++)
        {
            // Only the last two decimal digits are kept, e.g. 123 becomes 23; a negative width
            // keeps a negative remainder, since Java's % follows the dividend's sign.
            builder.append(HexIntFormatter.format(widths[i] % 100, "D2"));
        }
        return builder.toString();
    }
	
}

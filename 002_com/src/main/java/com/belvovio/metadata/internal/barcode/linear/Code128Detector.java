/*
 * Decodes a group of exactly six digit pairs into a CODE_128 result. It formats the pairs as text,
 * and unless checksum validation is switched off in the scan options, it replaces that text with
 * the checksum-validated form.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.lib.imaging.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.system.StringUtils;

class Code128Detector extends DigitPairDecoder {
    /**
     * The detector keeps no state of its own, so a fresh instance works as an independent copy for
     * each caller.
     */
    @Override
    public BarcodeReader copy()
     {return new Code128Detector();            }

    @Override
    public BarcodeReader.DecodeResult parseSegment(Integer[] pairs, ImageSource source, ScanOptions hints)
    {
        // Any other pair count is rejected with null before any formatting is done.
        if (pairs.length != 6
        ) {
            return null;
        }
        else
         {
            final BarcodeReader.DecodeResult result = new BarcodeReader.DecodeResult(
                    com.belvovio.metadata.internal.lib.imaging.barcode.barcoderecognition.BarcodeDefaults.CODE_128, pairs);
            String content = formatPairs(pairs);
            if (StringUtils.isNullOrEmpty(content)) {
                return null;
            }
            else
             {
                // When validation runs, a failed check discards the whole result. On success the
                // status, checksum and validated text are copied into it.
                if (hints.decodeMode != com.belvovio.metadata.internal.lib.imaging.barcode.barcoderecognition.ChecksumValidation.OFF) {
                    final BarcodeReader.ChecksumResult checksum = validateChecksum(content,
                            com.belvovio.metadata.internal.lib.imaging.barcode.barcoderecognition.BarcodeDefaults.CODE_128,
                            1);
                    if (null == checksum) {
                        return null;
                    }
                    else
                     {
                        result.status = 3;
                        result.checksum = checksum.checksum;
                        content = checksum.text;
                    }
                }
                result.text = content;
            }
            return result;
        }
    }
}

/*
 * Runs a predictor scanline filter over decoded pixels, but only when the TIFF settings carry ICC
 * profile data, the photometric value is 5 and no ink names are set. In every other case the pixel
 * array is left as it is.
 */
package com.aspose.tasks.private_.filtering;

import com.aspose.tasks.private_.imaging.codec.DecodeContext;
import com.aspose.tasks.private_.decoding.ScanlineDecoder;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.predictor.PredictorScanlineFilter;
import com.aspose.tasks.private_.scanline.ScanlineFilter;
import com.aspose.tasks.private_.tiff.TiffImageOptions;

public abstract class ImageDecoderBase implements ScanlineDecoder
{
    public final void decodeScanlines(TiffImageOptions settings, int[] src, Rectangle2 rect, DecodeContext decContext)
    {
        // Without settings or ICC profile data the method returns at once and the pixels stay
        // unchanged.
        if (settings == null || settings.getIccProfileData() == null)
            return;

        ScanlineFilter scanlineFilter = null;
        if (settings.getPhotometric() == 5 && settings.getInkNames() == null)
        {
            scanlineFilter = new PredictorScanlineFilter();
        }
        else if (settings.getPhotometric() == 2)
        {
        }
        if (scanlineFilter != null)
        {
            // The filter gets the row width from rect together with the ICC data and the decode
            // context.
            scanlineFilter.apply(src, rect.getWidth(), settings.getIccProfileData(), decContext);
        }
    }
}

/*
 * Picks the decoder for an image from its ImageInfo. The result is a DefaultDecoder unless the
 * codec mode is 0 and TiffPixelFormat.detectFormat reports one of the format codes 1 to 4, in
 * which case the decoder for that code is returned. Every decoder gets the same codec context and
 * options plus the result of imageArea.copy().
 */
package com.belvovio.metadata.internal.core.common.base.internal.codecs;

import com.belvovio.metadata.internal.core.common.base.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.b.internal.streams.JpegCodecContext;
import com.belvovio.metadata.internal.core.common.base.internal.geometry.IntRect;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;
import com.belvovio.metadata.internal.core.common.base.internal.pixels.TiffPixelFormat;
import com.belvovio.metadata.internal.core.common.base.internal.decoders.DefaultDecoder;
import com.belvovio.metadata.internal.core.common.base.internal.decoders.SecondFormatDecoder;
import com.belvovio.metadata.internal.core.common.base.internal.decoders.ThirdFormatDecoder;
import com.belvovio.metadata.internal.core.common.base.internal.decoders.FourthFormatDecoder;
import com.belvovio.metadata.internal.core.common.base.internal.decoders.FirstFormatDecoder;
import com.belvovio.metadata.internal.core.common.base.internal.decoders.Decoder;

public class DecoderFactory {
    public static Decoder createDecoder(ImageInfo options, JpegCodecContext contex, IntRect imageArea)
    {
        // Only options is checked. The codec context is handed on as given, and a null imageArea
        // would fail at copy().
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // The default is built first so that any mode other than 0, and any unmatched format in
        // mode 0, still returns a decoder.
        Decoder decoder = new DefaultDecoder(contex, options, imageArea.copy());

        // in codec mode 0 a decoder specialised for the detected format may be used
        if (options.getCodecMode() == 0) {
            // For example, a detected code of 3 replaces the default with a ThirdFormatDecoder.
            switch (TiffPixelFormat.detectFormat(options)) {
                case 2:

                    decoder = new SecondFormatDecoder(contex, options, imageArea.copy());
                    break;
                case 4:

                    decoder = new FourthFormatDecoder(contex, options, imageArea.copy());
                    break;
                case 3:

                    decoder = new ThirdFormatDecoder(contex, options, imageArea.copy());
                    break;
                case 1:
                    decoder = new FirstFormatDecoder(contex, options, imageArea.copy());
                    break;
                // Any other detected value keeps the DefaultDecoder built above.
                default:
                    break;
            }
        }
        return decoder;
    }
}

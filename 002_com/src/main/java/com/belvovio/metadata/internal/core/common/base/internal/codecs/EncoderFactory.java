/*
 * Maps the codec mode in ImageInfo to an encoder. Mode 0 gives a FirstModeEncoder, mode 1 gives a
 * SecondModeEncoder, and any other value gives a DefaultEncoder, with a new instance on each call.
 */
package com.belvovio.metadata.internal.core.common.base.internal.codecs;

import com.belvovio.metadata.internal.core.common.base.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;
import com.belvovio.metadata.internal.core.common.base.internal.encoders.DefaultEncoder;
import com.belvovio.metadata.internal.core.common.base.internal.encoders.Encoder;
import com.belvovio.metadata.internal.core.common.base.internal.encoders.SecondModeEncoder;
import com.belvovio.metadata.internal.core.common.base.internal.encoders.FirstModeEncoder;

public class EncoderFactory {
    public static Encoder createEncoder(ImageInfo options) {
        // Null options fail here, before the codec mode is read.
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        Encoder encoder;
        switch (options.getCodecMode()) {

            case 0:
                encoder = new FirstModeEncoder();
                break;
            case 1:
                encoder = new SecondModeEncoder();
                break;
            // Covers every mode besides 0 and 1, such as 2 or a negative value.
            default:
                encoder = new DefaultEncoder();
                break;
        }
        return encoder;
    }

}

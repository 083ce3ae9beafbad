/*
 * Builds a new TIFF write parameter object with the US locale on each call, using the com.sun
 * imageio TIFF plugin class.
 */
package com.belvovio.metadata.internal.digest;

import com.sun.media.imageio.plugins.tiff.TIFFImageWriteParam;

import java.util.Locale;

class TiffWriteParamFactory {
    public static TIFFImageWriteParam createParam() {
        return new TIFFImageWriteParam(Locale.US);
    }

}

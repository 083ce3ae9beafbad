/*
 * Turns packed ARGB pixels into interleaved 8-bit RGB bytes, as a PSD decoder over the given image
 * source whose header is set to RGB mode.
 */
package com.belvovio.metadata.internal.color.psd.internal.id;

import com.belvovio.metadata.internal.imaging.formats.psd.ColorModes;
import com.belvovio.metadata.internal.imaging.formats.psd.ImageSource;
import com.belvovio.metadata.internal.c.a.psd.internal.imagedata.PsdDecoder;

public class ArgbToRgb extends PsdDecoder {

    public ArgbToRgb(ImageSource image) {
        delegate = image;
        header = ColorModes.rgb();
    }

    @Override
    protected byte[] decodeIndexedRows(int[] data) {
        byte[] dst = new byte[data.length * 3];
        int idx = 0;

        for (int i = 0; i < data.length; i++) {
            int argb = data[i];
            // Alpha in the top byte is dropped, so 0x80FF8000 yields bytes FF, 80, 00.
            dst[idx++] = (byte)(argb >> 16 & 0xff);
            dst[idx++] = (byte)(argb >> 8 & 0xff);
            dst[idx++] = (byte)(argb & 0xff);
        }

        return dst;
    }
}

/*
 * At construction, passes "bmp", a default BmpOptions and code 2 to the pixel helper. The handler
 * reports that same code and accepts only a non-null document with BmpOptions as load settings.
 * Each request returns a new BmpExporter.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.E;
import com.belvovio.metadata.internal.streams2.F;
import com.belvovio.metadata.internal.streams2.ImageOptionsBase;
import com.belvovio.metadata.internal.streams2.T;
import com.belvovio.metadata.internal.c.a.i.imageoptions.BmpOptions;
import com.belvovio.metadata.internal.imaging.pixels.t;

public class BmpFormatHandler implements F {
    public BmpFormatHandler() {
        t.a("bmp", new BmpOptions(), 2L);
    }

    @Override
    public long getSupportedFormat()
    {
        return 2L;
    }

    @Override
    public boolean a(T cdrDocument, ImageOptionsBase loadSettings)
    {
        return loadSettings instanceof BmpOptions && cdrDocument != null;
    }

    @Override
    public E fis() {
        return new BmpExporter();
    }
}

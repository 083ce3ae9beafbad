/*
 * Registers SVG export: the constructor adds a plain "svg" entry and an "svgz" entry whose
 * VectorOptions have compression on. The factory hands out a new SvgSaver whenever the settings
 * are VectorOptions.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.core.graphics.imaging.ImageHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.LoadSettings;
import com.belvovio.metadata.internal.core.graphics.imaging.SaverFactory;
import com.belvovio.metadata.internal.core.graphics.imaging.imageoptions.VectorOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.ImageFormats;

public class SvgFormatProvider implements SaverFactory {

    // Constructors

    public SvgFormatProvider() {
        ImageFormats.register("svg", new VectorOptions(), 16384L);
        VectorOptions vectorOptions = new VectorOptions();
        vectorOptions.setCompress(true);
        ImageFormats.register("svgz", vectorOptions, 268435456L);
    }

    // Properties

    @Override
    public long getSupportedFormat() {
        // Matches the code under which "svg" is registered; the "svgz" code appears only in its
        // registration.
        return 16384L;
    }

    // Methods

    @Override
    public boolean accepts(Bitmap image, LoadSettings settings) {
        // The image argument is not inspected, so a null image is accepted.
        return (settings instanceof VectorOptions);
    }

    @Override
    public ImageHandler createSaver() {
        return new SvgSaver();
    }
}

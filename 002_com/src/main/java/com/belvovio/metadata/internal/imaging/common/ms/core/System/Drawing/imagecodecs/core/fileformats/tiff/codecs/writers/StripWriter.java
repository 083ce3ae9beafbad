/*
 * Passes each batch of pixels, together with the frame's row buffer, to a StripHelper. The helper
 * is created on the first call from the image size, that call's sink and the options; later calls
 * reuse it, so the sinks they pass are not used.
 */
package com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.writers;

import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.interfaces.RowSink;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffEncoder;

public class StripWriter extends TiffEncoder {
    private final int width;
    private final int height;
    private StripHelper helper;

    /**
     * Keeps its own copies of width and height, which are used to build the helper.
     */
    public StripWriter(TiffOptions options, int width, int height) {
        super(options, width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void encodeRows(int[] pixels, FrameContext frameContext, RowSink sink) {
        if (helper == null) {
            helper = new StripHelper(width, height, sink, getOptions());
        }
        helper.encodeRows(pixels, frameContext.getRowBuffer());
    }
}

/*
 * TIFF image variant that delegates each block to an ImageRect decoder created in initialize for
 * one sample index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DecodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2.ImageRect;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

public class TiffDecoderImage extends TiffCodecImage {
    private int sampleIndex;
    private ImageRect decoder;

    public TiffDecoderImage(ImageOptions imageOptions, int width, int height, LoadOptions2 loadOptions) {
        super(imageOptions, width, height, loadOptions);
    }

    public final int getSampleIndex() {
        return this.sampleIndex;
    }

    /**
     * The index is read only when initialize builds the decoder, so it must be set beforehand;
     * changing it later does not affect a decoder already built.
     */
    public final void setSampleIndex(int value) {
        this.sampleIndex = value;
    }

    @Override
    public void initialize(StripReader reader) {
        this.decoder = new ImageRect(reader, this.sampleIndex);
        // prepare runs right after construction, so decodeBlock always sees a prepared decoder
        // once initialize has returned.
        this.decoder.prepare();
    }

    @Override
    public DecodeResult decodeBlock(ByteStreamCollection stream, int bytesToRead) {
        return this.decoder.decodeBlock(stream, bytesToRead);
    }


}

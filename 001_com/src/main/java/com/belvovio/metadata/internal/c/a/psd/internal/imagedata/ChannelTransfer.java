/*
 * Writes planar channel data to a ChannelSink. process gets an image from createImage using the
 * descriptor and its color space. It wraps each channel's layer buffer and offset in a
 * ChannelAccess sized by that channel's scaled source width, then writes them by clips or by
 * pixels according to the descriptor's mode.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imagedata;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.OutputBuffer;

/**
 * Single task to resample and write the channels data.
 */
public class ChannelTransfer extends ChannelTask {
    /**
     * layers and offsets are indexed by channel, so each must hold at least getChannelCount()
     * entries.
     */
    private final OutputBuffer[] layers;
    private final int[] offsets;
    private final ResampleParams descriptor;

    public ChannelTransfer(OutputBuffer[] layers, int[] offsets, ResampleParams descriptor) {
        this.layers = layers;
        this.offsets = offsets;
        this.descriptor = descriptor;
    }

    /**
     * Resamples and writes the data.
     */
    @Override
    public void process(ChannelSink target) {
        RasterImage2 image = this.createImage(target, this.descriptor, this.descriptor.getColorSpace());
        int count = this.descriptor.getChannelCount();
        ChannelAccess[] accesses = new ChannelAccess[count];
        int[] scaled = this.descriptor.getSourceScaled();
        for (int i = 0; i < count; i++) {
            accesses[i] = createAccess(i, this.layers[i], this.offsets[i], this.descriptor, scaled[i]);
        }
        // Mode 1 writes by clips and mode 2 by pixels; any other mode, including 0, throws
        // ArgumentException2.
        switch (this.descriptor.getMode()) {
            case 1:
                image.writeByClips(accesses);
                break;

            case 2:
                image.writeByPixels(accesses);
                break;

            default:
                throw new ArgumentException2();
        }
    }
}

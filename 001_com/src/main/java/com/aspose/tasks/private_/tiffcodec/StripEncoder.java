package com.aspose.tasks.private_.tiffcodec;

import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.private_.imaging.codec.ImageProperties;
import com.aspose.tasks.private_.tiff.color.ImageEncoderBase;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.tiff.TiffImageOptions;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.util.GarbageCollector;
import com.aspose.tasks.private_.writers.PartialDataWriter;

/**
 * Encodes one strip by passing the samples to a DeflateStripEncoder, which is created on first
 * use.
 */
public class StripEncoder extends ImageEncoderBase implements Copyable {
    private final int stripWidth;
    private final int stripRows;
    private DeflateStripEncoder encoder;
    private boolean closed;

    //region Constructor
    public StripEncoder(TiffImageOptions options, int stripWidth, int stripRows) {
        super(options, stripWidth, stripRows);
        this.stripWidth = stripWidth;
        this.stripRows = stripRows;
    }

    //endregion

    //region Methods

    /**
     * Encode a region of input buffer with samples
     *
     * @param samples Samples to write.
     * @param area    The area to be written.
     * @param out     The output.
     */
    @Override
    public void encodeSamples(int[] samples, Rectangle2 area, PartialDataWriter out) {
        if (this.encoder == null) {
            // The first call's output writer is bound to the encoder; any out given in later calls
            // is ignored.
            this.encoder = new DeflateStripEncoder(this.stripWidth, this.stripRows, out, getOptions());
        }

        // The area is copied so that the caller's rectangle is not shared.
        this.encoder.writeRows(samples, area.copy());
    }

    /**
     * Encode a region of input buffer with samples
     *
     * @param bytes A byte input buffer representing the image which is being encoded.
     * @param area  The area to be encoded.
     * @param out   The output.
     */
    @Override
    public void encodeBytes(byte[] bytes, Rectangle2 area, PartialDataWriter out,
                  ImageProperties properties) {
        throw new NotSupportedException2();
    }

    /**
     * Disposes the inner encoder and marks this object closed; a second call does nothing.
     */
    @Override
    public final void dispose() {
        closeEncoder(true);
        GarbageCollector.suppressFinalize(this);
    }

    /**
     * closed is set in finally, so a failure in dispose still stops any later attempt at closing.
     */
    private void closeEncoder(boolean force) {
        if (this.closed) {
            return;
        }

        try {
            // When force is false, nothing is released, but the encoder is still marked closed.
            if (force && this.encoder != null) {
                this.encoder.dispose();
                this.encoder = null;
            }
        } finally {
            this.closed = true;
        }
    }

    //endregion
}

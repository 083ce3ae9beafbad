package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 * The seeking row writer.
 */
public final class SeekingRowWriter extends BufferedRowReader {
    /**
     * Initializes a new instance of the {@link SeekingRowWriter} class.
     *
     * @param stream      The stream.
     * @param dataOffset  The data offset.
     * @param imageInfo   The image information.
     * @param pixelPacker The packer.
     */
    public SeekingRowWriter(DataStream stream, long dataOffset, FillNode imageInfo, PixelPacker pixelPacker) {
        super(stream, dataOffset, imageInfo, pixelPacker);
    }

    /**
     * {@inheritDoc} .
     */
    @Override
    protected void writeRow(int pass, long offset, byte[] data, int length) {
        // The seek and the write share one lock so that other users of the stream cannot move its
        // position in between.
        synchronized (getStream().getSyncRoot()) {
            getStream().seek(offset, 0);
            getStream().write(data, 0, length);
        }
    }
}

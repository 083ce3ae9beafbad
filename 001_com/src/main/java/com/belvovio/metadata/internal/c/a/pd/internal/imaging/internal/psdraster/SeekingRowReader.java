package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colormanagement.ColorProfile;

/**
 * Reads raw rows by seeking in the stream.
 */
public final class SeekingRowReader extends PsdRawImage {
    private final long streamLength;

    /**
     * Initializes a new instance of the {@link SeekingRowReader} class.
     *
     * @param stream           The stream.
     * @param dataOffset       The data offset.
     * @param imageInfo        Information about the image.
     * @param pixelRowReader   The pixel row decoder.
     * @param cmykColorProfile The CMYK color profile.
     * @param rgbColorProfile  The RGB color profile.
     * @param loadOptions      The load options.
     */
    public SeekingRowReader(
            DataStream stream,
            long dataOffset,
            FillNode imageInfo,
            PixelRowReader pixelRowReader,
            ColorProfile cmykColorProfile,
            ColorProfile rgbColorProfile,
            LoadOptions2 loadOptions) {
        super(stream, dataOffset, imageInfo, pixelRowReader, cmykColorProfile, rgbColorProfile, loadOptions);
        // Size of one channel's data.
        this.streamLength = (long) getBytesPerRow() * getImageInfo().getHeight();
    }

    /**
     * {@inheritDoc} .
     */
    @Override
    protected void decodeRow(Point2 start, Point2 end, int pass, byte[] bytes, int byteOffset, int[] errorCode, int[] lengthDecoded) {
        final DataStream stream = getStream();
        synchronized (stream.getSyncRoot()) {
            // The start of the region as a byte offset inside one channel plane.
            long sourceOffset = ((long) start.getX() * getImageInfo().getBitsPerChannel() / 8) + ((long) getBytesPerRow() * start.getY());
            int lineLength;
            if (end.getX() == getImageInfo().getWidth()) {
                lineLength = (int) ((long) getBytesPerRow() * end.getY() - sourceOffset);
            } else {
                // The byte just past the last pixel of the final row, measured relative to
                // sourceOffset.
                lineLength = (int) (((long) (end.getX() - 1) * getImageInfo().getBitsPerChannel() + getImageInfo().getBitsPerChannel()
                        - 1L) / 8L + (getBytesPerRow() * (end.getY() - 1L)) - sourceOffset + 1L);
            }

            // The read is capped by byteOffset, which is used here as the capacity of bytes.
            lineLength = MathUtils.min(lineLength, byteOffset);

            stream.getBaseStream().seek(getDataOffset() + sourceOffset + pass * streamLength, 0);
            // Reads through the wrapper after seeking its base stream, all while the sync root
            // lock is held.
            lengthDecoded[0] = stream.read(bytes, 0, lineLength);
            errorCode[0] = 0;
        }
    }
}

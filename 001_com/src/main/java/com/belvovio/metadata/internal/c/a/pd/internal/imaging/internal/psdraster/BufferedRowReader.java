/*
 * Packs pixel values into a byte buffer and hands full or final chunks to the subclass's writeRow,
 * which places them in the output. allocateBuffer must run before process, since it creates the
 * buffer, sets its usable limit and calls onInitialize. process keeps bufferPos and dataPosition
 * between calls, so each region continues where the previous one stopped. dispose runs onDispose
 * only on its first call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DisposeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.runtimeexceptions.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.runtimeexceptions.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Cancellation;

/**
 * Buffers packed pixel rows and writes them to the stream.
 */
public abstract class BufferedRowReader extends ImageBase implements RegionProcessor {
    private final long rowStride;
    private final PixelPacker pixelPacker;
    private final int passCount;
    private final boolean hasPaddedRows;

    private byte[] buffer;
    private int bufferLimit;
    private int bufferPos;
    private long dataPosition;
    private boolean disposed;

    /**
     * Initializes a new instance of the {@link BufferedRowReader} class.
     *
     * @param stream      The stream.
     * @param dataPosition The data offset.
     * @param imageInfo   The image information.
     */
    BufferedRowReader(DataStream stream, long dataPosition, FillNode imageInfo, PixelPacker pixelPacker) {
        super(stream, dataPosition, imageInfo);

        this.pixelPacker = pixelPacker;
        // Byte size of one channel plane, so planes sit at multiples of it: 100 bytes per row and
        // 50 rows give 5000, and plane 2 starts 10000 bytes after the data offset.
        this.rowStride = (long) getBytesPerRow() * imageInfo.getHeight();
        this.dataPosition = getDataOffset();
        // One-bit rows whose width is not a multiple of 8 end in unused bits: width 10 takes 2
        // bytes per row, 6 bits of them padding.
        this.hasPaddedRows = imageInfo.getBitsPerChannel() == 1 && imageInfo.getWidth() % 8 != 0;
        short colorMode = imageInfo.getColorMode();

        // For these color modes each channel is packed in its own pass; otherwise a single pass is
        // made, and flushBuffer copies that one buffer into every channel plane.
        if (colorMode == 9 || colorMode == 3 || colorMode == 4) {
            this.passCount = imageInfo.getChannelCount();
        } else {
            this.passCount = 1;
        }
    }

    public Rectangle2 getBounds() {
        return new Rectangle2(0, 0, getImageInfo().getWidth(), getImageInfo().getHeight());
    }

    @Override
    public void dispose() {
        disposeOnce();
        DisposeHelper.dispose(this);
    }

    protected abstract void writeRow(int pass, long offset, byte[] data, int bufferPos);

    protected void onInitialize() {

    }

    protected void onDispose() {

    }

    @Override
    public final void allocateBuffer() {
        int size = getBytesPerRow() * getImageInfo().getHeight();

        buffer = (byte[]) AllocatorFactory.get(0).allocateArray(byte.class, size);
        bufferLimit = buffer.length;

        if (getImageInfo().getBitsPerChannel() > 8) {
            int bytesPerSample = getImageInfo().getBitsPerChannel() / 8;
            // Trims the limit to whole samples so a flush never splits a sample: 16 bits per
            // channel with 5001 bytes gives 5000.
            bufferLimit = (bufferLimit / bytesPerSample) * bytesPerSample; // Sample boundary.

            if (bufferLimit == 0) {
                throw new InvalidDataException2("Too small bytes allocated. Cannot continue execution.");
            }
        }

        onInitialize();
    }

    @Override
    public void process(Rectangle2 rectangle, int[] colors, Point2 start, Point2 end) {
        int bufferLength = 0;
        int stride = rectangle.getWidth();
        int left = rectangle.getLeft();
        int bitsPerPixel = getImageInfo().getBitsPerChannel();
        int totalWidth = getImageInfo().getWidth();
        int colorsLength = colors.length;
        CancellationToken token = Cancellation.getToken();

        for (int pass = 0; pass < passCount; pass++) {
            if (token.isCancellationRequested()) {
                throw new OperationInterruptedException2("The operation has been interrupted.");
            }

            int index = 0;
            long currOffset = dataPosition + rowStride * pass;

            while (index < colorsLength) {
                if (token.isCancellationRequested()) {
                    throw new OperationInterruptedException2("The operation has been interrupted.");
                }

                int pixelPosition = index % stride + left;
                // bitOffset is the bit where this pixel starts inside its byte, and pixelCount is
                // how many pixels fit in the buffer's remaining bits: one bit per pixel at
                // position 11 gives offset 3, and 4 free bytes then hold (32 - 3) / 1 = 29 pixels.
                int bitOffset = (pixelPosition * bitsPerPixel) % 8;
                int pixelCount = ((bufferLimit - bufferPos) * 8 - bitOffset) / bitsPerPixel;

                if (hasPaddedRows) {
                    pixelCount = MathUtils.min(pixelCount, totalWidth - pixelPosition); // Stop at the end of the row; rows are byte-aligned.
                }

                pixelCount = MathUtils.min(pixelCount, colorsLength - index);
                pixelPacker.pack(pass, colors, index, pixelCount, buffer, bufferPos, bitOffset);
                index += pixelCount;
                // Only whole bytes advance bufferPos; a partly filled byte is picked up again
                // through bitOffset on the next chunk.
                bufferPos += (bitOffset + pixelCount * bitsPerPixel) / 8;

                if (hasPaddedRows && pixelPosition + pixelCount == totalWidth) {
                    // Steps past a row's padding bits so the next row starts on a byte boundary:
                    // width 10 packs pixels 8 and 9 into (0 + 2) / 8 = 0 whole bytes, so this step
                    // moves to the next byte.
                    bufferPos++;
                }

                if (bufferPos == bufferLimit) {
                    flushBuffer(pass, currOffset);

                    bufferLength += bufferPos;
                    currOffset += bufferPos;
                    bufferPos = 0;
                }
            }

            // A partial buffer is flushed at the end of a pass when there are several passes, or
            // when the region reaches the image's bottom-right corner; otherwise it stays for the
            // next call to fill.
            if (bufferPos > 0 && (passCount > 1 || (end.getX() == totalWidth && end.getY() == getImageInfo().getHeight()))) {
                flushBuffer(pass, currOffset);

                bufferLength += bufferPos;
                bufferPos = 0;
            }
        }

        // Every pass writes the same byte count, so dividing the total by passCount gives how far
        // one plane moved.
        dataPosition += bufferLength / passCount;
    }

    private void disposeOnce() {
        // The flag is set in finally, so a throwing onDispose is still never called again.
        if (!disposed) {
            try {
                onDispose();
            } finally {
                disposed = true;
            }

        }
    }

    private void flushBuffer(int pass, long position) {
        if (passCount == 1) {
            // Writes the same bytes at the same relative spot in each channel plane, rowStride
            // apart.
            for (int j = 0; j < getImageInfo().getChannelCount(); j++) {
                writeRow(j, (position + rowStride * j), buffer, bufferPos);
            }
        } else {
            writeRow(pass, position, buffer, bufferPos);
        }
    }
}

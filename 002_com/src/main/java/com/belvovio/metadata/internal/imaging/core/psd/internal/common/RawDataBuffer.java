/*
 * Assembles raw pixel bytes for a fixed bounds rectangle from chunks delivered through process. A
 * chunk exactly equal to bounds becomes the buffer itself. Other chunks are clipped to bounds and
 * copied into a buffer of lineSize × height bytes, allocated at the first such chunk. Full-width
 * chunks are copied as one block, while narrower ones are copied row by row using byte spans
 * derived from bits per pixel.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;

/**
 Provides methods to work with PSD raw data.
 */
public class RawDataBuffer implements ClipMode {
    private Rectangle2 bounds = new Rectangle2();
    private byte[] rawData;
    /**
     * Supplies the destination line size and the pixel format used for byte spans.
     */
    private final DitheringFilter settings;

    public RawDataBuffer(Rectangle2 bounds, DitheringFilter rawDataSettings) {
        if (rawDataSettings == null)
            throw new ArgumentNullException("rawDataSettings");
        bounds.copyTo(this.bounds);
        this.settings = rawDataSettings;
    }

    /**
     Gets the raw data of this instance.
     */
    public byte[] getRawData() {
        return rawData;
    }

    /**
     Copies the loaded data of the given rectangle into the raw data buffer.
     */
    @Override
    public void process(Rectangle2 r, byte[] data, ChangeSource sourceBefore, ChangeSource sourceAfter) {
        if (r.equals(bounds))
            this.rawData = data;
        else {
            Rectangle2 intersection = Rectangle2.intersect(bounds, r);
            // Number of rows.
            int yCount = intersection.getHeight();
            // Bytes per row.
            int pitch;

            // Chunks that miss bounds entirely change nothing.
            if (intersection.getWidth() > 0 && yCount > 0) {
                if (rawData == null) {
                    // The buffer size must fit into a non-negative int.
                    if (((long) settings.getLineSize() * bounds.getHeight() & ~0x7fffffffL) != 0L)
                        throw new AllocationException("Cannot allocate so many bytes. Use loadPartialRawData instead.");

                    try {
                        // Reached only after the size check, so the product fits in an int but
                        // may still exceed what the JVM can allocate; both failures surface as
                        // AllocationException.
                        rawData = new byte[settings.getLineSize() * bounds.getHeight()];
                    } catch (OutOfMemoryError e) {
                        throw new AllocationException("Cannot allocate so many bytes. Use loadPartialRawData instead.");
                    } catch (ArithmeticException e) {
                        throw new AllocationException("Cannot allocate so many bytes. Use loadPartialRawData instead.");
                    }
                }

                // Entire row at once.
                if (r.getLeft() == bounds.getLeft() && r.getRight() == bounds.getRight()) {
                    int inputOffset = 0;
                    int outputOffset = (r.getTop() - bounds.getTop()) * settings.getLineSize();

                    if (outputOffset < 0) {
                        // A chunk starting above bounds skips its leading rows: two rows above
                        // gives inputOffset 2 × lineSize.
                        inputOffset = outputOffset * -1;
                        outputOffset = 0;
                    }

                    System.arraycopy(
                            data, inputOffset,
                            this.rawData, outputOffset,
                            settings.getLineSize() * yCount);
                } else {
                    // Bits per pixel.
                    int bpp = settings.getPixelDataFormat().getBitsPerPixel();
                    // Byte offsets and bytes per row.
                    int readPitch = (r.getLeft() * bpp) / 8;
                    pitch = (r.getRight() * bpp - 1) / 8 - readPitch + 1;

                    int outPitch = (bounds.getLeft() * bpp) / 8;
                    // Bytes per row covered by the clipped rectangle, counted from its first to
                    // last pixel.
                    int writePitch = (intersection.getRight() * bpp - 1) / 8 - (intersection.getLeft() * bpp) / 8 + 1;

                    int inputOffset = 0;
                    int yPos = r.getTop() - bounds.getTop();

                    if (yPos < 0) {
                        // A chunk starting above bounds skips whole input rows of pitch bytes
                        // each.
                        inputOffset = (bounds.getTop() - r.getTop()) * pitch;
                        yPos = 0;
                    }

                    int xPos = (readPitch - outPitch);

                    if (xPos < 0) {
                        // A chunk starting left of bounds skips input bytes instead of shifting
                        // the destination.
                        inputOffset += ((readPitch - outPitch) * -1);
                        xPos = 0;
                    }

                    // yPos advances one destination line per row, while the source advances by the
                    // chunk's own pitch.
                    for (int i = 0; i < yCount; i++) {
                        System.arraycopy(
                                data, inputOffset + i * pitch,
                                this.rawData, yPos++ * settings.getLineSize() + xPos,
                                writePitch);
                    }
                }
            }
        }
    }

    @Override
    public void process(Rectangle2 r, byte[] data, ChangeSource sourceBefore, ChangeSource sourceAfter, LoadOptions2 loadOptions) {
        // The load options are not used; this overload behaves exactly like the four-argument one.
        process(r, data, sourceBefore, sourceAfter);
    }
}

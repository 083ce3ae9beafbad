/*
 * Collects raw byte pixel data handed over by image processors into one byte array for the bounds
 * fixed at construction. A call whose rectangle equals the bounds adopts the caller's buffer;
 * otherwise the overlapping part is copied into a lazily allocated array of settings.g() bytes per
 * row times the bounds height. The copy is one block when the left and right edges match, or row
 * by row with byte offsets derived from the bits-per-pixel value. The ColorMap overload forwards
 * to the same path.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;

public class RawBytePixelLoader implements  ImageDecodeOptions
{
    private byte[] bytes;
    private Rectangle bounds = new Rectangle();
    private final ImagePalette settings;

    public RawBytePixelLoader(Rectangle bounds, ImagePalette rawDataSettings)
    {
        // Checked first because every partial copy reads row sizes from these settings.
        if (rawDataSettings == null)
            throw new ArgumentNullException("rawDataSettings");
        bounds.CloneTo(this.bounds);
        this.settings = rawDataSettings;
    }

    public final Rectangle getBounds()
    {
        return bounds;
    }

    public byte[] getBytes()
    {
        return bytes;
    }


    /**
     * Used By image processors to write pixel data.
     *
     * @param bounds        The bounding rectangle into which the Data must be written.
     * @param pixelBuffer   The buffer that contains the pixel Data.
     * @param imageOffset   The offset relative to the entire image.
     * @param bufferOffset  The offset relative to the buffer array.
     */
    @Override
    public void a(final Rectangle bounds, final byte[] pixelBuffer, Point imageOffset, Point bufferOffset)
    {
        if (bounds.equals(this.bounds))
        {
            // The array is stored by reference, not copied, replacing any earlier contents.
            bytes = pixelBuffer;
        }
        else
        {
            // Make sure that it's within our boundaries.
            Rectangle effectiveBounds = Rectangle.intersect(this.bounds, bounds);
            int effectiveHeight = effectiveBounds.getHeight();
            int effectiveWidth = effectiveBounds.getWidth();
            if (effectiveWidth > 0 && effectiveHeight > 0)
            {
                if (bytes == null)
                {
                    // Rejects sizes whose product does not fit a non-negative int before allocating.
                    if (((long)this.settings.g() * this.bounds.getHeight() & 0xFFFFFFFF80000000L) != 0)
                    {
                        throw new com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException("Cannot allocate so many bytes. Use loadPartialRawData instead.");
                    }
                    try
                    {
                        // The product was already checked to fit a non-negative int.
                        bytes = new byte[this.settings.g() * this.bounds.getHeight()];
                    }
                    catch (OutOfMemoryError ex)
                    {
                        throw new com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException("Cannot allocate so many bytes. Use loadPartialRawData instead.");
                    }
                    catch (final ArithmeticException ex)
                    {
                        throw new com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException("Cannot allocate so many bytes. Use loadPartialRawData instead.");
                    }
                }

                if ((bounds.getLeft() == this.bounds.getLeft()) && (bounds.getRight() == this.bounds.getRight()))
                {
                    int srcBufferStart = 0;
                    // Rows are placed settings.g() bytes apart; a rectangle starting above the
                    // bounds gives a negative offset, and then the source skips those leading rows
                    // instead. Example: with g() of 100 and the rectangle 2 rows above, -200
                    // becomes source offset 200 and destination 0.
                    int destBufferStart = (bounds.getTop() - this.bounds.getTop()) * this.settings.g();
                    if (destBufferStart < 0)
                    {
                        srcBufferStart = destBufferStart * -1;
                        destBufferStart = 0;
                    }
                    System.arraycopy(pixelBuffer, srcBufferStart, bytes, destBufferStart, this.settings.g() * effectiveHeight);
                }
                else
                {
                    int bitsPerPix = this.settings.a().s();

                    // Left pad and Right pad must round up to byte boundary
                    int rectLeftBytePad = (bounds.getLeft() * bitsPerPix) / 8;
                    int rectRightBytePad = ((bounds.getRight() * bitsPerPix) - 1) / 8;

                    // Inclusive byte span of one source row. Example: 4 bits per pixel, left 3 and
                    // right 10 give first byte 12/8 = 1 and last byte 39/8 = 4, so each source row
                    // is 4 bytes.
                    int rectWidthBytes = rectRightBytePad - rectLeftBytePad + 1;

                    int boundLeftBytePad = (this.bounds.getLeft() * bitsPerPix) / 8;
                    // The same inclusive span computed for the overlap; this many bytes are copied
                    // per row.
                    int effectiveRectWidthBytes = ((effectiveBounds.getRight() * bitsPerPix - 1) / 8) - (effectiveBounds.getLeft() * bitsPerPix / 8) + 1;

                    int srcBufferStart = 0;
                    int destRow = bounds.getTop() - this.bounds.getTop();
                    // A rectangle starting above the bounds skips its leading rows in the source,
                    // at rectWidthBytes per row, and writes from destination row 0.
                    if (destRow < 0)
                    {
                        srcBufferStart = (this.bounds.getTop() - bounds.getTop()) * rectWidthBytes;
                        destRow = 0;
                    }

                    int start = rectLeftBytePad - boundLeftBytePad;
                    // A negative byte column means the source starts left of the bounds, so those
                    // bytes are skipped in the source and writing starts at column 0.
                    if (start < 0)
                    {
                        srcBufferStart += start * -1;
                        start = 0;
                    }

                    for (int i = 0; i < effectiveHeight; ++i)
                    {
                        // Source rows lie rectWidthBytes apart, destination rows settings.g()
                        // bytes apart.
                        int srcRowStart = srcBufferStart + i * rectWidthBytes;
                        int destRowStart = destRow++ * this.settings.g() + start;

                        System.arraycopy(pixelBuffer, srcRowStart, this.bytes, destRowStart, effectiveRectWidthBytes);
                    }
                }
            }
        }
    }

    @Override
    public void a(Rectangle bounds, byte[] bytes, Point imageOffset, Point bufferOffset, ColorMap colorMap)
    {
        // The colorMap argument is not used; the data takes the plain byte path.
        a(bounds, bytes, imageOffset, bufferOffset);
    }

}

/*
 * Takes pixel bytes either for the whole image or for rectangular regions, and forwards a single
 * full image to another PixelStoreOptions. A call matching the image size goes straight to the
 * delegate. A smaller region is copied row by row into a full-image buffer at its top/left
 * position. When the running byte count equals the buffer length, the assembled buffer is passed
 * to the delegate. Buffer and count persist between calls, so regions may arrive in any order, and
 * completion is judged by byte count alone.
 */
package com.belvovio.metadata.internal.shaded.imaging.engine.internal.png;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.encoding.PixelStoreOptions;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.BitStream;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageData;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.TableReader;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.options.PngImageInfo;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.saving.ImageSaveException;

public class BufferedRowEncoder implements PixelStoreOptions
{
    private final PngImageInfo imageInfo;

    private final PixelStoreOptions delegate;

    private int bytesWritten;

    private ImageData imageSize = new ImageData();

    private byte[] buffer;

    public BufferedRowEncoder(PngImageInfo imageInfo, PixelStoreOptions delegate)
    {
        this.imageInfo = imageInfo;
        this.delegate = delegate;
        // Replaces the empty ImageData from the field initializer with one sized from imageInfo's
        // width and height.
        this.imageSize = new ImageData(new TableReader(),
            new BitStream(
                ObjectConverter.toInt(Long.valueOf(this.imageInfo.getWidth()), 10),
                ObjectConverter.toInt(Long.valueOf(this.imageInfo.getHeight()), 10)
            ));
    }

    public void encode(ImageData image, byte[] result, TableReader paletteIndexes, TableReader mattePaletteIndexes)
    {
        // whole-image input goes straight through; partial regions are collected first
        if (image.getWidth() == this.imageSize.getWidth() && image.getHeight() == this.imageSize.getHeight())
        {
            this.delegate.encode(image.copy(), result, paletteIndexes.copy(), mattePaletteIndexes.copy());
            return;
        }

        if (this.buffer == null)
        {
            try
            {
                // The buffer is allocated on the first partial call only. Example: 100x50 at 4
                // bytes per pixel gives 20000 bytes. Running out of memory surfaces as
                // ImageSaveException rather than an Error.
                this.buffer = new byte[this.imageSize.getHeight() * this.imageInfo.getBytesPerPixel() * this.imageSize.getWidth()];
            }
            catch (OutOfMemoryError e)
            {
                throw new ImageSaveException("Not enough memory to process image.", e);
            }
        }

        for (int y = 0; y < image.getHeight(); y++)
        {
            int srcOffset = y * this.imageInfo.getRowByteCount(image.getWidth());
            // The target row is top + y in the full image, shifted right by the byte width of the
            // columns left of the region. If getRowByteCount gives 4 bytes per pixel, then with
            // width 100, left 10 and top 5, row 0 lands at 5*400 + 40 = 2040.
            int destOffset = (image.getTop() + y) * this.imageInfo.getRowByteCount(this.imageSize.getWidth()) + this.imageInfo.getRowByteCount(image.getLeft());

            // Each copy is one row of the region.
            System.arraycopy(result, srcOffset, this.buffer, destOffset, this.imageInfo.getRowByteCount(image.getWidth()));
        }

        // This counts result.length, not the rows copied, so the flush below is reached only when
        // each call's result holds exactly its region's bytes.
        this.bytesWritten += result.length;
        if (this.bytesWritten == this.buffer.length)
        {
            this.delegate.encode(this.imageSize.copy(), 
            		this.buffer, 
            		new TableReader(), 
            		new TableReader(ObjectConverter.toInt(
            				Long.valueOf(this.imageInfo.getWidth()), 
            				10), 
            				ObjectConverter.toInt(Long.valueOf(this.imageInfo.getHeight()), 
            						10)));
        }
    }
}

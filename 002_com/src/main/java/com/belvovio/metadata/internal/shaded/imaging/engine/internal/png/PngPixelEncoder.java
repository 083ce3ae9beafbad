/*
 * Turns a full image's pixel bytes into compressed PNG image data, written to a PngWriter through
 * one DeflateWriter at the configured compression level. encode picks the row layout from the
 * interlace method. Method 0 sends the image through one ScanlineWriter sized to the whole image,
 * with PackedRowEncoder in front when bit depth is below 8. Method 1 hands the image to
 * InterlacedEncoder, and any other value throws ImageSaveException. flush finishes the deflate
 * stream, so it belongs after the last encode.
 */
package com.belvovio.metadata.internal.shaded.imaging.engine.internal.png;

import com.belvovio.metadata.internal.imaging.engine.common.internal.deflate.DeflateWriter;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.encoding.PixelStoreOptions;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.filters.ScanlineWriter;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageData;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.TableReader;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.options.PngImageInfo;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.options.PngWriter;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.saving.ImageSaveException;

public class PngPixelEncoder implements PixelStoreOptions {

    private final DeflateWriter rowEncoder;

    private final PngImageInfo imageInfo;

    public PngPixelEncoder(PngWriter writer, PngImageInfo imageInfo) {
        this.imageInfo = imageInfo;
        this.rowEncoder = new DeflateWriter(writer, imageInfo.getCompressionLevel());
    }

    public void encode(ImageData image, byte[] result, TableReader paletteIndexes, TableReader mattePaletteIndexes) {
        switch (this.imageInfo.getInterlaceMethod()) {
            case 0:
                // The row byte count uses the full image width, so result must hold the whole
                // image.
                ScanlineWriter encoder =
                    new ScanlineWriter(this.rowEncoder, this.imageInfo.getRowByteCount(ObjectConverter.toInt(Long.valueOf(this.imageInfo.getWidth()), 10)),
                        ObjectConverter.toInt(this.imageInfo.getHeight(), 10), this.imageInfo.getBytesPerPixel(), this.imageInfo.getFilterMethod());
                // Below 8 bits per sample, the source bytes are bit-packed before filtering.
                if (ObjectConverter.toInt(this.imageInfo.getBitDepth(), 6) < 8) {
                    (new PackedRowEncoder(this.imageInfo, encoder)).encode(image.copy(), result, paletteIndexes.copy(),
                        mattePaletteIndexes.copy());
                } else {
                    encoder.encode(image.copy(), result, paletteIndexes.copy(), mattePaletteIndexes.copy());
                }
                break;

            case 1:
                (new InterlacedEncoder(this.rowEncoder, this.imageInfo)).encode(image.copy(), result,
                    paletteIndexes.copy(), mattePaletteIndexes.copy());
                break;

            default:
                // Only methods 0 and 1 are handled, and a new ImageException is attached as the
                // cause.
                throw new ImageSaveException(
                    "Unsupported png interlace mode.", new ImageException());
        }
    }

    public void flush() {
        // Every encode path writes into this same DeflateWriter, so one call ends the stream for
        // all of them.
        this.rowEncoder.finish();
    }
}

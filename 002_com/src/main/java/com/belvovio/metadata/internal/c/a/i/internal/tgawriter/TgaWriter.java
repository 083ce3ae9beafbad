/*
 * Writes a TgaImage to a stream in a fixed order: the header bytes, then the identifier, color map
 * and pixel data, and then, only when the image has metadata, the developer area, the extension
 * area and the footer. The stream must be non-null, writable and seekable; otherwise write throws
 * before any bytes go out. Each section follows the previous one directly, with nothing written
 * between them.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tgawriter;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.compression.RunLengthEncoder;
import com.belvovio.metadata.internal.common.image.core.internal.tgafields.FieldCollection;
import com.belvovio.metadata.internal.common.image.core.internal.tgafields.FieldEntry;
import com.belvovio.metadata.internal.core.api.imaging.internal.header.DocumentHeader;
import com.belvovio.metadata.internal.core.api.imaging.internal.header.Thumbnail;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.c.a.i.internal.tgaextra.TgaExtraData;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.fileformats.tga.TgaImage;

public final class TgaWriter {
    public static void write(TgaImage image, Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (stream.canWrite() && stream.canSeek()) {
            // Called before getHeader(), so anything notifyChanged updates is in place when the
            // header bytes are produced.
            image.notifyChanged();

            byte[] header = image.getHeader().toHeaderBytes();
            stream.write(header, 0, header.length);
            writeHeaderData(image, stream);

            // With no metadata the output ends right after the pixel data; the footer is only ever
            // written together with the two areas.
            if (image.getMetadata() != null) {
                writeDeveloperArea(image, stream);
                writeExtensionArea(image, stream);
                byte[] footer = image.getMetadata().toFooterBytes();
                stream.write(footer, 0, footer.length);
            }
        } else {
            throw new NotSupportedException2("Stream writing or seeking is not available.");
        }
    }

    private static void writeHeaderData(TgaImage image, Stream2 stream) {
        TgaExtraData data = image.getRaster();

        // getImageIdText is null exactly when no identifier is set, so in this branch getImageId
        // returns bytes to write.
        if (data.getImageIdText() != null) {
            byte[] imageId = data.getImageId();
            stream.write(imageId, 0, imageId.length);
        }

        if (image.isCompressed()) {
            byte[] colorMap = data.getColorMap();
            stream.write(colorMap, 0, colorMap.length);
        }

        byte imageType = image.getImageType();
        // Type 0 writes no pixel data. For every other type the stored bytes are written as they
        // are, unless the type falls in the run-length range below.
        if (imageType != 0) {
            // image types 9 to 11 are written run-length encoded
            if (imageType >= 9 && imageType <= 11) {
                byte[] imageDataRle = RunLengthEncoder.encode(data.getImageData(), image.getWidth(), image.getHeight());
                stream.write(imageDataRle, 0, imageDataRle.length);
            } else {
                byte[] imageData = data.getImageData();
                stream.write(imageData, 0, imageData.length);
            }
        }
    }

    /**
     * Lays out the developer area as all field payloads back to back, then the field count as a
     * 16-bit value, then one directory entry per field: a 16-bit id, an unsigned 32-bit position
     * and a signed 32-bit length. Nothing is written when the palette is null.
     */
    private static void writeDeveloperArea(TgaImage image, Stream2 stream) {
        FieldCollection palette = image.getPalette();

        if (palette != null) {
            int count = palette.getCount();

            for (int i = 0; i < count; i++) {
                byte[] data = palette.getField(i).getData();
                stream.write(data, 0, data.length);
            }

            // Only the low 16 bits of the count are written. For example, 70000 fields give 4464,
            // while both loops still write all 70000 entries.
            byte[] countBytes = ByteConverter.getBytesUInt16(count & 0xFFFF);
            stream.write(countBytes, 0, countBytes.length);

            for (int i = 0; i < count; i++) {
                FieldEntry field = palette.getField(i);

                byte[] fieldIdBytes = ByteConverter.getBytesUInt16(field.getFieldId());
                stream.write(fieldIdBytes, 0, fieldIdBytes.length);

                byte[] positionBytes = ByteConverter.getBytesUInt32(field.getPosition());
                stream.write(positionBytes, 0, positionBytes.length);

                byte[] lengthBytes = ByteConverter.getBytesInt32(field.getDataLength());
                stream.write(lengthBytes, 0, lengthBytes.length);
            }
        }
    }

    /**
     * Writes the transparency header bytes, then each offset as an unsigned 32-bit value, then the
     * thumbnail bytes, then each index as an unsigned 16-bit value. Each part is skipped when
     * null, and nothing at all is written when the transparency object is null.
     */
    private static void writeExtensionArea(TgaImage image, Stream2 stream) {
        DocumentHeader transparency = image.getTransparency();
        if (transparency != null) {
            byte[] headerBytes = transparency.toBytes();
            stream.write(headerBytes, 0, headerBytes.length);

            long[] offsets = transparency.getOffsets();
            if (offsets != null) {
                for (long offset : offsets) {
                    byte[] offsetBytes = ByteConverter.getBytesUInt32(offset);
                    stream.write(offsetBytes, 0, offsetBytes.length);
                }
            }

            Thumbnail thumbnail = transparency.getThumbnail();
            if (thumbnail != null) {
                byte[] thumbBytes = thumbnail.toBytes();
                stream.write(thumbBytes, 0, thumbBytes.length);
            }

            int[] indexes = transparency.getIndexes();
            if (indexes != null) {
                for (int index : indexes) {
                    byte[] indexBytes = ByteConverter.getBytesUInt16(index);
                    stream.write(indexBytes, 0, indexBytes.length);
                }
            }
        }
    }
}

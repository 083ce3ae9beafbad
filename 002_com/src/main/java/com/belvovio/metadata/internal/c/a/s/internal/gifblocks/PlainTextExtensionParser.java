/*
 * Recognises and decodes a GIF plain text extension, marked by the introducer 0x21 and the label
 * 0x01. matchesSignature tests those two bytes as it reads them. parse reads a fixed header of
 * PlainTextExtension.BLOCK_SIZE bytes and validates the introducer, the label and a block-size
 * byte of 12. It then unpacks the text grid geometry, the cell size and the two colour values. The
 * text that follows in data sub-blocks is kept as raw bytes and handed, with the header fields, to
 * a new PlainTextExtension.
 */
package com.belvovio.metadata.internal.c.a.s.internal.gifblocks;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.colors.ColorTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.errors.FormatException;
import com.belvovio.metadata.internal.c.a.s.internal.gifdata.PlainTextExtension;
import com.belvovio.metadata.internal.c.a.s.internal.gifio.GifBlock;
import com.belvovio.metadata.internal.c.a.s.internal.gifio.StreamReader;
import com.belvovio.metadata.internal.c.a.s.internal.streams.StreamContainer;
import com.belvovio.metadata.internal.c.a.s.ms.System.ByteConverter;

public class PlainTextExtensionParser extends BlockParser {

    /**
     * Consumes up to two bytes and returns false, not an error, when fewer than two can be read.
     */
    @Override
    public boolean matchesSignature(StreamContainer streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }
        boolean result = false;
        byte[] signature = new byte[2];
        if (streamContainer.read(signature) == signature.length) {
            result = (TypeConverter.toInt32(Byte.valueOf(signature[0]), 6) == TypeConverter.toInt32(Byte.valueOf((byte) 33), 6)) &&
                    (TypeConverter.toInt32(Byte.valueOf(signature[1]), 6) == TypeConverter.toInt32(Byte.valueOf((byte) 1), 6));
        }
        return result;
    }

    @Override
    public GifBlock parse(StreamContainer streamContainer, ColorTable defaultPalette) {
        byte[] bytes = StreamReader.readBytes(streamContainer, TypeConverter.toInt32(Byte.valueOf(PlainTextExtension.BLOCK_SIZE), 6));
        if (TypeConverter.toInt32(Byte.valueOf(bytes[0]), 6) != TypeConverter.toInt32(Byte.valueOf((byte) 33), 6)) {
            throw new FormatException("Extension introducer is unexpected for plain text extension block.");
        }
        if (TypeConverter.toInt32(Byte.valueOf(bytes[1]), 6) != TypeConverter.toInt32(Byte.valueOf((byte) 1), 6)) {
            throw new FormatException("Extension label is unexpected for plain text extension block.");
        }
        // The size byte of 12 counts the header bytes at offsets 3 to 14 that are unpacked below.
        if (TypeConverter.toInt32(Byte.valueOf(bytes[2]), 6) != TypeConverter.toInt32(Byte.valueOf((byte) 12), 6)) {
            throw new FormatException("Extension block size is unexpected for plain text extension block.");
        }
        // Grid position and size are 16-bit values at offsets 3, 5, 7 and 9, while offsets 11 to
        // 14 hold single bytes.
        int textGridLeft = ByteConverter.readUInt16(bytes, 3);
        int textGridTop = ByteConverter.readUInt16(bytes, 5);
        int textGridWidth = ByteConverter.readUInt16(bytes, 7);
        int textGridHeight = ByteConverter.readUInt16(bytes, 9);
        byte cellWidth = bytes[11];
        byte cellHeight = bytes[12];
        // Both colour values are kept as the bytes read, with no lookup in any palette here.
        byte textForegroundColor = bytes[13];
        byte textBackgroundColor = bytes[14];
        // Unlike the comment parser, the text is not decoded here; the sub-block bytes are passed
        // on unchanged.
        byte[] plainText = StreamReader.readSubBlocks(streamContainer);
        return new PlainTextExtension(textGridLeft, textGridTop, textGridWidth, textGridHeight, cellWidth, cellHeight, textForegroundColor, textBackgroundColor, plainText);
    }
}

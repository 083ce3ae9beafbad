/*
 * Recognises and decodes a GIF comment extension, identified by the introducer 0x21 and the label
 * 0xFE. matchesSignature tests those two bytes as it reads them from the stream. parse reads the
 * same two bytes again and rejects any mismatch with a FormatException. It then gathers the
 * following data sub-blocks into one byte array and decodes it as US-ASCII text for a
 * CommentExtension.
 */
package com.belvovio.metadata.internal.c.a.s.internal.gifblocks;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.colors.ColorTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.errors.FormatException;
import com.belvovio.metadata.internal.c.a.s.internal.gifdata.CommentExtension;
import com.belvovio.metadata.internal.c.a.s.internal.gifio.GifBlock;
import com.belvovio.metadata.internal.c.a.s.internal.gifio.StreamReader;
import com.belvovio.metadata.internal.c.a.s.internal.streams.StreamContainer;

public class CommentExtensionParser extends BlockParser {

    /**
     * Consumes up to two bytes; a stream holding fewer than two yields false instead of throwing.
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
                    (TypeConverter.toInt32(Byte.valueOf(signature[1]), 6) == TypeConverter.toInt32(Byte.valueOf((byte) -2), 6));
        }
        return result;
    }

    @Override
    public GifBlock parse(StreamContainer streamContainer, ColorTable defaultPalette) {
        // Apart from the introducer and label there is no fixed-size header, so the comment
        // sub-blocks start right after these two bytes.
        byte[] bytes = StreamReader.readBytes(streamContainer, 2);
        if (TypeConverter.toInt32(Byte.valueOf(bytes[0]), 6) != TypeConverter.toInt32(Byte.valueOf((byte) 33), 6)) {
            throw new FormatException("Extension introducer is unexpected for gif comment block.");
        }
        if (TypeConverter.toInt32(Byte.valueOf(bytes[1]), 6) != TypeConverter.toInt32(Byte.valueOf((byte) -2), 6)) {
            throw new FormatException("Extension label is unexpected for gif comment block.");
        }
        byte[] commentBytes = StreamReader.readSubBlocks(streamContainer);
        String comment = CodePageEncoding.getUsAscii().decodeRangeToString(commentBytes, 0, commentBytes.length);

        return new CommentExtension(comment);
    }
}

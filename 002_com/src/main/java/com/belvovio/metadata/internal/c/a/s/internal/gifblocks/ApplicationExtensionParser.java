/*
 * Recognises and decodes a GIF application extension block, which begins with the extension
 * introducer 0x21 followed by the label 0xFF. matchesSignature consumes two bytes from the stream
 * to test those markers. parse reads the fixed fourteen-byte header itself, validates the markers
 * again and checks the block size. It then collects the data sub-blocks that follow. The result is
 * an ApplicationExtension holding an eight-character identifier, a three-byte authentication code
 * and the raw application data.
 */
package com.belvovio.metadata.internal.c.a.s.internal.gifblocks;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.colors.ColorTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.errors.FormatException;
import com.belvovio.metadata.internal.common.imaging.core.internal.gifblocks.ApplicationExtension;
import com.belvovio.metadata.internal.c.a.s.internal.gifio.GifBlock;
import com.belvovio.metadata.internal.c.a.s.internal.gifio.StreamReader;
import com.belvovio.metadata.internal.c.a.s.internal.streams.StreamContainer;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public class ApplicationExtensionParser extends BlockParser {

    /**
     * Reads two bytes, so the stream position moves on whether or not they match; a stream with
     * fewer than two bytes left yields false rather than an error.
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
                    (TypeConverter.toInt32(Byte.valueOf(signature[1]), 6) == TypeConverter.toInt32(Byte.valueOf((byte) -1), 6));
        }
        return result;
    }

    @Override
    public GifBlock parse(StreamContainer streamContainer, ColorTable defaultPalette) {
        // Fourteen bytes cover the introducer, the label, the block-size byte and the eleven bytes
        // of identifier plus authentication code. With a block size of 11, the stream therefore
        // ends up right at the first data sub-block.
        byte[] bytes = StreamReader.readBytes(streamContainer, 0x0E);
        if (TypeConverter.toInt32(Byte.valueOf(bytes[0]), 6) != TypeConverter.toInt32(Byte.valueOf((byte) 33), 6)) {
            throw new FormatException("Extension introducer is unexpected for gif application extension block.");
        }
        if (TypeConverter.toInt32(Byte.valueOf(bytes[1]), 6) != TypeConverter.toInt32(Byte.valueOf((byte) -1), 6)) {
            throw new FormatException("Extension label is unexpected for gif application extension block.");
        }
        int blockSize = TypeConverter.toInt32(bytes[2], 6);
        if (blockSize != TypeConverter.toInt32(Byte.valueOf((byte) 11), 6)) {

            // Only the ICC profile extension may have a larger block; the extra bytes are skipped
            String applicationIdentifier = CodePageEncoding.getUsAscii().decodeRangeToString(bytes, 3, 11);
            // Only here are offsets 3 to 13 read as one eleven-character identifier; for example,
            // a declared size of 13 with the matching identifier passes, and 13 - 11 = 2 extra
            // bytes are skipped.
            if (!applicationIdentifier.equals("ICCRGBG1012") || blockSize <= 11) {
                throw new FormatException("Block size is incorrect for gif application extension block.");
            }
            streamContainer.seek(blockSize - 11, 1);
        }

        // Offsets 3 to 10 give the identifier and offsets 11 to 13 the authentication code, both
        // taken from the first eleven header bytes even when a longer ICC block was skipped.
        String applIdentifier = CodePageEncoding.getUsAscii().decodeRangeToString(bytes, 3, 8);
        byte[] authenticationCode = new byte[3];
        SystemArray.copyBytes(bytes, 11, authenticationCode, 0, 3);
        byte[] applicationData = StreamReader.readSubBlocks(streamContainer);

        return new ApplicationExtension(applIdentifier, authenticationCode, applicationData);
    }
}

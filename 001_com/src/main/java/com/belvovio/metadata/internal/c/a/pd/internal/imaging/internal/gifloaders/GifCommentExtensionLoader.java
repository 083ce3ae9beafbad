/*
 * Recognizes and reads a GIF comment extension: canLoad reads the two header bytes, and load
 * checks them again, gathers the data sub-blocks and turns them into a CommentExtension holding
 * ASCII text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifloaders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.GifStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.StreamBytesConverterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.Block;
import com.belvovio.metadata.internal.c.a.pd.internal.gif3.CommentExtension;

/**
 * Represents <see cref="CommentExtension"/> block loader.
 *
 */
public class GifCommentExtensionLoader extends GifBlockLoader {
    @Override
    public boolean canLoad(DataStream streamContainer) {
        // Reads two bytes and does not seek back itself, so the caller decides where load starts;
        // a short read yields false rather than an exception.
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;
        byte[] tempBuffer = new byte[2];
        if (streamContainer.read(tempBuffer) == tempBuffer.length) {
            // The bytes are compared signed: 33 is the extension introducer 0x21, and -2 is how
            // the signed byte 0xFE, the comment label, reads in Java.
            result = (tempBuffer[0] == 33) && (tempBuffer[1] == -2);
        }

        return result;
    }

    @Override
    public Block load(DataStream streamContainer, Palette globalPalette) {
        byte[] buffer = GifStreamReader.readBytes(streamContainer, 2);
        if (buffer[0] != 33) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageLoadException("Extension introducer is unexpected for gif comment block.");
        }

        if (buffer[1] != -2) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageLoadException("Extension label is unexpected for gif comment block.");
        }

        // Converter type 0, also used by the plain text loader, gathers the data after the two
        // header bytes; the result is decoded whole as ASCII.
        byte[] bytes = StreamBytesConverterFactory.create(0).toBytes(streamContainer);
        String content = CodePageEncoding.getAscii().getString(bytes, 0, bytes.length);
        return new CommentExtension(content);
    }
}

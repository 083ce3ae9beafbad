/*
 * Recognises and parses a GIF comment extension, turning the bytes of its data sub-blocks into one
 * text string. canLoad tests the two leading bytes. load reads them again, validates them and then
 * reads the sub-blocks that follow.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.gifloaders;

import com.belvovio.metadata.internal.imaging.core.psd.ColorPalette;
import com.belvovio.metadata.internal.imaging.core.psd.StreamContainer;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.GifFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.blocks.BlobFunction;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifblocks.GifCommentBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifio.GifStreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifio.SubBlockReaderFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.text.AbsFunction;

public class GifCommentLoader extends GifBlockBase {
    @Override
    public boolean canLoad(StreamContainer stream) {
        if (stream == null) {
            throw new ArgumentNullException("streamContainer");
        }
        boolean result = false;
        byte[] bytes = new byte[2];
        // Consumes two bytes: 33 is the extension introducer and -2 is 0xFE as a signed byte, the
        // comment label. Fewer than two bytes read gives false.
        if (stream.read(bytes) == bytes.length) {
            result = bytes[0] == 33 && bytes[1] == -2;
        }
        return result;
    }

    @Override
    public BlobFunction load(StreamContainer streamContainer, ColorPalette header) {
        byte[] block = GifStreamReader.readBytes(streamContainer, 2);
        if (block[0] != 33) {
            throw new GifFormatException("Extension introducer is unexpected for gif comment block.");
        }
        if (block[1] != -2) {
            throw new GifFormatException("Extension label is unexpected for gif comment block.");
        }
        // Reader kind 0 gathers the data sub-blocks after the label. The same kind is used for
        // non-XMP application data and for plain text.
        byte[] result = SubBlockReaderFactory.create(0).readData(streamContainer);
        // The whole gathered array is decoded, so the block carries a single string.
        String comment = AbsFunction.getInstance().getString(result, 0, result.length);
        return new GifCommentBlock(comment);
    }
}

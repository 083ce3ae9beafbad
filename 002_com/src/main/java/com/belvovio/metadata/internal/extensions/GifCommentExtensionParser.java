/*
 * Recognizes and parses GIF comment extension blocks, label 0xFE, using the same two-step pattern
 * as the other extension parsers. canRead consumes and checks the two marker bytes. readBlock
 * reads them again, validates them, gathers the following data sub-blocks with reader kind 0 and
 * decodes them as ASCII into a GifCommentExtension.
 */
package com.belvovio.metadata.internal.extensions;

import com.belvovio.metadata.internal.external.media.imaging.ColorMap;
import com.belvovio.metadata.internal.external.media.imaging.OffsetStream;
import com.belvovio.metadata.internal.external.media.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.external.media.imaging.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.imaging.fileformats.gif.blocks.GifCommentExtension;
import com.belvovio.metadata.internal.external.media.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.gifio.GifStreamUtils;
import com.belvovio.metadata.internal.external.media.imaging.internal.gifio.TableReader;
import com.belvovio.metadata.internal.external.media.imaging.internal.text.Encoding;

public class GifCommentExtensionParser extends GifExtensionParserBase {
    @Override
    public boolean canRead(OffsetStream stream) {
        if (stream != null) {
            boolean matches = false;
            byte[] marker = new byte[2];
            if (stream.read(marker) == marker.length) {
                // -2 is the comment label 0xFE as a signed byte.
                matches = marker[0] == 33 && marker[1] == -2;
            }
            return matches;
        }
        throw new ArgumentNullException("streamContainer");
    }

    @Override
    public GifBlock readBlock(OffsetStream stream, ColorMap palette) {
        // The introducer is checked before the label, so a wrong first byte is reported as an
        // introducer error even when the label is also wrong.
        byte[] header = GifStreamUtils.readBytes(stream, 2);
        if (header[0] != 33) {
            throw new ImageFormatException("Extension introducer is unexpected for gif comment block.");
        } else if (header[1] == -2) {
            // The whole concatenated sub-block payload becomes a single comment string, decoded
            // byte for byte as ASCII.
            byte[] data = TableReader.readerFor(0).read(stream);
            return new GifCommentExtension(Encoding.getAscii().getString(data, 0, data.length));
        } else {
            throw new ImageFormatException("Extension label is unexpected for gif comment block.");
        }
    }
}

/*
 * Recognizes and parses GIF application extension blocks, which start with the introducer 0x21 and
 * the label 0xFF. canRead consumes the two marker bytes and checks them, and nothing here rewinds
 * the stream afterwards. readBlock expects the stream to sit at the introducer again. It reads a
 * fixed 14-byte header (introducer, label, block size, 8-byte identifier, 3-byte authentication
 * code) and validates it. It then picks a sub-block reader kind from the identifier and returns a
 * GifApplicationExtension holding the identifier, the code and the payload.
 */
package com.belvovio.metadata.internal.extensions;

import com.belvovio.metadata.internal.external.media.imaging.ColorMap;
import com.belvovio.metadata.internal.external.media.imaging.OffsetStream;
import com.belvovio.metadata.internal.external.media.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.external.media.imaging.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.imaging.fileformats.gif.blocks.GifApplicationExtension;
import com.belvovio.metadata.internal.external.media.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.gifio.GifStreamUtils;
import com.belvovio.metadata.internal.external.media.imaging.internal.gifio.TableReader;
import com.belvovio.metadata.internal.external.media.imaging.internal.subblocks.SubBlockReader;
import com.belvovio.metadata.internal.external.media.imaging.internal.text.Encoding;

public class GifApplicationExtensionParser extends GifExtensionParserBase {
    @Override
    public boolean canRead(OffsetStream stream) {
        if (stream != null) {
            boolean matches = false;
            byte[] marker = new byte[2];
            if (stream.read(marker) == marker.length) {
                // In signed bytes, 33 is the extension introducer 0x21 and -1 is the application
                // label 0xFF.
                matches = marker[0] == 33 && marker[1] == -1;
            }
            return matches;
        }
        throw new ArgumentNullException("streamContainer");
    }

    @Override
    public GifBlock readBlock(OffsetStream stream, ColorMap palette) {
        byte[] header = GifStreamUtils.readBytes(stream, 14);
        if (header[0] != 33) {
            throw new ImageFormatException("Extension introducer is unexpected for gif application extension block.");
        } else if (header[1] != -1) {
            throw new ImageFormatException("Extension label is unexpected for gif application extension block.");
        } else if ((header[2] & 255) < 11) {
            throw new ImageFormatException("Block size is incorrect for gif application extension block.");
        } else {
            String identifier = Encoding.getAscii().getString(header, 3, 8);
            byte[] xmpBytes = Encoding.getAscii().getBytes("XMP");
            byte[] authCode = new byte[3];
            System.arraycopy(header, 3 + 8, authCode, 0, 3);
            // Kind 0 is the default reader, kind 1 is chosen for "XMP Data" with code "XMP", and
            // kind 2 is chosen for Netscape blocks.
            int readerKind = 0;
            if ("XMP Data".equals(identifier)) {
                if (xmpBytes.length == "XMP".length() && authCode[0] == xmpBytes[0] && authCode[1] == xmpBytes[1] && authCode[2] == xmpBytes[2]) {
                    readerKind = 1;
                } else {
                    readerKind = 0;
                }
            }
            // A throwaway extension with no data is built only to ask the Netscape test; because
            // this check runs last, kind 2 overrides an XMP match.
            if (GifApplicationExtension.isNetscapeExtension(new GifApplicationExtension(identifier, authCode, null))) {
                readerKind = 2;
            }
            SubBlockReader reader = TableReader.readerFor(readerKind);
            byte[] data;
            if ((header[2] & 255) > 11) {
                // rewind to the block size byte so the oversized block is read as the first sub-block, then drop the identifier bytes
                stream.seek(-12L, 1);
                byte[] blockData = reader.read(stream);
                if (blockData == null || blockData.length < 11) {
                    throw new ImageFormatException("Block size is incorrect for gif application extension block.");
                }
                // For example, with a block size of 14 the first sub-block holds 14 bytes; its 11
                // identifier and code bytes are dropped, so 3 extra bytes lead the payload.
                data = new byte[blockData.length - 11];
                System.arraycopy(blockData, 11, data, 0, data.length);
            } else {
                data = reader.read(stream);
            }
            return new GifApplicationExtension(identifier, authCode, data);
        }
    }
}

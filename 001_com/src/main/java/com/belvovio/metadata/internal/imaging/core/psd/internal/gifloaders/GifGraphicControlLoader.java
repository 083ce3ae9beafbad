/*
 * Recognises and parses a GIF graphic control extension, a fixed 8-byte block, into its packed
 * flags byte, delay time and transparent colour index. Every fixed byte is checked after masking
 * with 255, so values compare as unsigned 0..255 rather than as signed bytes.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.gifloaders;

import com.belvovio.metadata.internal.imaging.core.psd.ColorPalette;
import com.belvovio.metadata.internal.imaging.core.psd.StreamContainer;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.GifFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.blocks.BlobFunction;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifblocks.GifGraphicsControlBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifio.GifStreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.utils.ByteConverter;

public class GifGraphicControlLoader extends GifBlockBase {
    @Override
    public boolean canLoad(StreamContainer stream) {
        if (stream == null) {
            throw new ArgumentNullException("streamContainer");
        }
        boolean result = false;
        byte[] bytes = new byte[2];
        if (stream.read(bytes) == bytes.length) {
            // Consumes two bytes: 33 is the extension introducer and 249 (0xF9) is the graphic
            // control label.
            result = (bytes[0] & 255) == 33 && (bytes[1] & 255) == 249;
        }
        return result;
    }

    @Override
    public BlobFunction load(StreamContainer streamContainer, ColorPalette header) {
        // Layout: introducer, label, size, packed byte, 2-byte delay at offsets 4 and 5,
        // transparent index, then the zero terminator.
        byte[] blockHeader = GifStreamReader.readBytes(streamContainer, 8);
        if ((blockHeader[0] & 255) != 33) {
            throw new GifFormatException("Extension introducer is unexpected for graphics control block.");
        }
        if ((blockHeader[1] & 255) != 249) {
            throw new GifFormatException("Extension label is unexpected for graphics control block.");
        }
        // The size must be exactly 4. A larger block is rejected rather than skipped, because the
        // terminator is expected at offset 7.
        if ((blockHeader[2] & 255) != 4) {
            throw new GifFormatException("Extension block size is unexpected for graphics control block.");
        }
        if ((blockHeader[7] & 255) != 0) {
            throw new GifFormatException("Extension block terminator value is unexpected for graphics control block.");
        }
        // The packed byte and transparent index are passed on without being decoded.
        byte packedValue = blockHeader[3];
        int delayTime = ByteConverter.toUInt16(blockHeader, 4);
        byte transparentColorIndex = blockHeader[6];
        return new GifGraphicsControlBlock(packedValue, delayTime, transparentColorIndex);
    }
}

/*
 * Base type for PNG chunk handlers: each subclass supplies a type code and a data parser, while
 * the shared readNextChunk reads the length and type header, bounds-checks the chunk, delegates to
 * parseChunk, repositions past the data and then handles the trailing CRC. Strictness, taken from
 * the load options, decides whether damaged chunks throw or are skipped, and isCritical limits
 * which failures are fatal.
 */
package com.belvovio.metadata.internal.png.chunks;

import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.checksum.Crc32;
import com.belvovio.metadata.internal.imaging.engine.core.system.TypeNameHelper;

public abstract class Chunk {

    /**
     * Matches four fixed type codes, one of them the code ImageDataChunk returns; only these
     * chunks make a bad length or CRC fatal in strict mode.
     */
    public final boolean isCritical() {
        int code = chunkType();
        return code == 1229472850 || code == 1229209940 || code == 1347179589 || code == 1229278788;
    }

    public abstract int chunkType();

    /**
     * Moves 4 bytes past the length field from the current position and compares the type code
     * that follows, so the reader must sit at a chunk start.
     */
    public final boolean isType(com.belvovio.metadata.internal.imaging.engine.core.internal.pngio.PngStreamReader data) {
        data.seek(4, 1);
        return data.readInt32() == chunkType();
    }

    public final com.belvovio.metadata.internal.imaging.engine.core.internal.pngdata.ChunkData readNextChunk(com.belvovio.metadata.internal.imaging.engine.core.internal.pngio.PngStreamReader data, LoadOptions2 loadOptions) {
        // Strict checks apply when recovery is disabled or the options explicitly request them
        boolean strict = loadOptions != null && !(loadOptions.getDataRecoveryMode() != 0 && (!(loadOptions instanceof com.belvovio.metadata.internal.imaging.engine.core.imageloadoptions.ExtendedLoadOptions) || !((com.belvovio.metadata.internal.imaging.engine.core.imageloadoptions.ExtendedLoadOptions) loadOptions).isStrictMode()));
        int dataLength = data.readInt32();
        data.seek(4, 1);
        long chunkEnd = data.getPosition() + dataLength;
        // The chunk must end strictly before the stream does because the 4-byte CRC follows; e.g.
        // with data starting at 8 in a 100-byte stream, a length of 92 gives chunkEnd 100 and is
        // rejected.
        if (dataLength < 0 || chunkEnd >= data.getLength()) {
            if (isCritical() && strict) {
                throw new com.belvovio.metadata.internal.imaging.engine.core.coreexceptions.ImageLoadException("Unexpected end of file");
            }
            // The lenient path moves 4 more bytes on from the type field and returns null without
            // reading the data.
            data.seek(4, 1);
            return null;
        }

        com.belvovio.metadata.internal.imaging.engine.core.internal.pngdata.ChunkData result = parseChunk(data, dataLength);
        // Jumping to chunkEnd makes the next read independent of how many bytes parseChunk
        // consumed.
        data.setPosition(chunkEnd);

        // With fewer than 4 bytes left for the CRC, strict mode throws even for non-critical
        // chunks, while lenient mode keeps the parsed result.
        if (data.getPosition() + 4 > data.getLength()) {
            if (strict) {
                throw new com.belvovio.metadata.internal.imaging.engine.core.coreexceptions.ImageLoadException("Unexpected end of file");
            }
            return result;
        }

        if (strict) {
            if (!verifyCrc(data, dataLength)) {
                if (isCritical()) {
                    throw new com.belvovio.metadata.internal.imaging.engine.core.coreexceptions.ImageLoadException(StringHelper.format("Invalid CRC in the '{0}' chunk.", new Object[]{TypeNameHelper.toString(com.belvovio.metadata.internal.imaging.engine.core.internal.pngdata.ChunkType.class, chunkType())}));
                }
                // A CRC mismatch on a non-critical chunk drops its result instead of failing the
                // load; lenient mode below skips the CRC unchecked.
                return null;
            }
        } else {
            data.seek(4, 1);
        }

        return result;
    }

    protected abstract com.belvovio.metadata.internal.imaging.engine.core.internal.pngdata.ChunkData parseChunk(com.belvovio.metadata.internal.imaging.engine.core.internal.pngio.PngStreamReader data, int dataLength);

    // The CRC covers the chunk type and data, so rewind over both before computing it
    private static boolean verifyCrc(com.belvovio.metadata.internal.imaging.engine.core.internal.pngio.PngStreamReader data, int dataLength) {
        data.seek(-dataLength - 4L, 1);
        return Crc32.calculate(data.getBaseStream(), dataLength + 4) == data.readInt32();
    }
}

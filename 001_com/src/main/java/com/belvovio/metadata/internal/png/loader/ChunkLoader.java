/*
 * Base for per-type chunk readers. A subclass supplies its type code and a readChunk parser for
 * the body, while read handles the shared framing of length, type, data and CRC. read expects the
 * reader at a chunk's length field. The load options decide whether it validates. When validating,
 * failures in critical chunks throw, while a non-critical chunk with a bad CRC is dropped as null.
 */
package com.belvovio.metadata.internal.png.loader;

import com.belvovio.metadata.internal.embedded.imaging.core.LoadOptions2;
import com.belvovio.metadata.internal.embedded.imaging.core.coreexceptions.CorruptedImageException;
import com.belvovio.metadata.internal.embedded.imaging.core.imageloadoptions.StrictModeLoadOptions;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.checksum.Crc32;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.lang.StringConcat;
import com.belvovio.metadata.internal.png.chunk.ChunkType;
import com.belvovio.metadata.internal.png.chunk.PngChunk;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.readers.MetafileRecord;
import com.belvovio.metadata.internal.embedded.imaging.core.system.EnumHelper;

public abstract class ChunkLoader {
    /**
     * A chunk is critical only for the four listed type codes; only critical chunks turn
     * truncation or a bad CRC into an exception.
     */
    public final boolean isCritical() {
        int type = this.getChunkType();
        // IHDR, IDAT, PLTE, IEND
        return type == 1229472850 || type == 1229209940 || type == 1347179589 || type == 1229278788;
    }

    public abstract int getChunkType();

    /**
     * Expects the reader at a length field; it skips those 4 bytes, compares the next 32-bit value
     * with this loader's code, and leaves the reader 8 bytes further on.
     */
    public final boolean matchesAt(MetafileRecord reader) {
        reader.seek(4L, 1);
        int chunkType = reader.readInt32();
        return chunkType == getChunkType();
    }

    public final PngChunk read(MetafileRecord reader, LoadOptions2 loadSettings) {
        // Validation is on only with non-null settings whose data recovery mode is 0, or with
        // strict-mode settings that have strict mode enabled; null settings never validate.
        boolean validate = loadSettings != null && !(loadSettings.getDataRecoveryMode() != 0
                && (!(loadSettings instanceof StrictModeLoadOptions) || !((StrictModeLoadOptions) loadSettings).isStrictMode()));
        int chunkDataLength = reader.readInt32();
        reader.seek(4L, 1);
        // Example: a length field at 8 holding 13 puts the data at 16..28 and newPosition at 29,
        // where the CRC begins.
        long newPosition = (long) (reader.getPosition() + chunkDataLength);
        // A negative length, or data that would reach the end of the stream, means the chunk
        // cannot be complete.
        if (chunkDataLength < 0 || newPosition >= reader.getLength()) {
            if (isCritical() && validate) {
                throw new CorruptedImageException("Unexpected end of file");
            }
            reader.seek(4L, 1);
            return null;
        }

        PngChunk result = readChunk(reader, chunkDataLength);
        // Jumping to the end of the data makes framing independent of how many bytes readChunk
        // consumed, so a loader may read none, some or all of the body.
        reader.setPosition(newPosition);

        // Fewer than 4 bytes left means the CRC field is missing; without validation the parsed
        // chunk is still returned.
        if (reader.getPosition() + 4 > reader.getLength()) {
            if (validate) {
                throw new CorruptedImageException("Unexpected end of file");
            }
            return result;
        }

        if (validate) {
            if (!verifyCrc(reader, chunkDataLength)) {
                if (isCritical())
                    throw new CorruptedImageException(StringConcat.format("Invalid CRC in the '{0}' chunk.", new Object[]{EnumHelper.toString(ChunkType.class, getChunkType())}));
                // A bad CRC on a non-critical chunk discards it by returning null.
                return null;
            }
        } else reader.seek(4L, 1);
        return result;
    }

    protected abstract PngChunk readChunk(MetafileRecord reader, int chunkDataLength);

    private static boolean verifyCrc(MetafileRecord reader, int chunkDataLength) {
        // The CRC covers the 4 type bytes plus the data, so this steps back over both; at position
        // 29 with length 13 it returns to 12.
        reader.seek((long) (-chunkDataLength) - 4, 1);
        long crc = Crc32.compute(reader.getBaseStream(), chunkDataLength + 4);
        return crc == reader.readInt32();
    }
}

package com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.apng;

import com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.checksum.CrcCalculator;
import com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.streams.BigEndianStream;
import com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.png.PngChunk;
import com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.strings.StringHelper;
import com.belvovio.metadata.internal.components.external.pd.internal.exceptions.HeaderReadException;
import com.belvovio.metadata.internal.components.external.pd.internal.loading.LoadOptions2;
import com.belvovio.metadata.internal.components.external.pd.internal.options.spaceMode;
import com.belvovio.metadata.internal.components.external.pd.internal.system.EnumHelper;

import java.util.Arrays;

public abstract class ApngChunkLoader {
    public abstract int getChunkType();

    /**
     * Reads the length, then skips type, body and CRC, so a 13-byte body moves the stream 4 + 13 +
     * 8 = 25 bytes in total.
     */
    public static void skipChunk(BigEndianStream stream) {
        long chunkSize = stream.readInt32();
        // origin 1: relative to the current position
        stream.seek(chunkSize + 2 * 4, 1);
    }

    /**
     * Expects the stream at a length field and leaves it eight bytes further on, just after the
     * type.
     */
    public final boolean matchesType(BigEndianStream stream) {
        stream.seek(4, 1);

        int type = stream.readInt32();

        return type == getChunkType();
    }

    public final PngChunk readChunk(BigEndianStream stream, LoadOptions2 loadOptions) {
        // Strict loading fails on truncated data and validates the CRC
        boolean strictLoad = loadOptions != null
                && (loadOptions.getDataRecoveryMode() == 0
                || loadOptions instanceof spaceMode && ((spaceMode) loadOptions).isStrictMode());

        long chunkSize = stream.readInt32();

        stream.seek(4, 1);

        long chunkEnd = stream.getPosition() + chunkSize;

        // Reaching the stream end exactly also counts as truncated, since no CRC fits; lenient
        // loading drops the chunk and returns null.
        if (chunkEnd >= stream.getLength()) {
            if (strictLoad) {
                throw new HeaderReadException("Unexpected end of file");
            }

            // Skip checksum
            stream.seek(4, 1);

            return null;
        }

        PngChunk chunk = parseChunk(stream, (int) chunkSize);

        // Realigns to the body end whatever parseChunk consumed, so the next chunk is read from
        // the right place.
        stream.setPosition(chunkEnd);

        // One to three bytes remain here, too few for a CRC; lenient loading keeps the parsed
        // chunk.
        if (stream.getPosition() + 4 > stream.getLength()) {
            if (strictLoad) {
                throw new HeaderReadException("Unexpected end of file");
            }

            return chunk;
        }

        if (strictLoad) {
            if (!verifyCrc(stream, (int) chunkSize)) {
                throw new HeaderReadException(StringHelper.format("Invalid CRC in the '{0}' chunk.", new Object[]{EnumHelper.getName(ApngChunkTypes.class, getChunkType())}));
            }
        } else {
            // Skip checksum
            stream.seek(4, 1);
        }

        return chunk;
    }

    protected abstract PngChunk parseChunk(BigEndianStream stream, int chunkSize);

    /**
     * Seeks back to the type and computes the CRC of the type plus body from the backing buffer.
     * It then returns to the body end and reads the stored CRC, leaving the stream after the
     * chunk.
     */
    private static boolean verifyCrc(BigEndianStream stream, int size) {
        stream.seek(-size - 4L, 1);

        int start = (int) stream.getPosition();
        byte[] covered = Arrays.copyOfRange(stream.getBuffer(), start, start + size + 4);
        long originalChecksum = CrcCalculator.calculate(covered, size + 4);
        stream.seek(size + 4L, 1);
        int readChecksum = stream.readInt32();

        return originalChecksum == readChecksum;
    }
}

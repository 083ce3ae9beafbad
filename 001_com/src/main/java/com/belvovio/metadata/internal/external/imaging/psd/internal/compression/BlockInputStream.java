package com.belvovio.metadata.internal.external.imaging.psd.internal.compression;

import com.belvovio.metadata.internal.external.imaging.psd.ByteStream;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.codec.DecodeResult;

/**
 * Reads codes LSB-first from data split into blocks. Each block is a count byte followed by up to
 * 255 data bytes, and a count of zero ends the data.
 */
public class BlockInputStream extends BlockReaderBase {
    private final ByteStream streamContainer;

    /**
     * Input block buffer.
     */
    private byte[] inputBuffer;

    /**
     * Input bit buffer.
     */
    private int bitBuffer;

    /**
     * Input bit count.
     */
    private int bitCount;

    /**
     * Input position in the block buffer.
     */
    private int inputPos;

    /**
     * Input limit in the block buffer.
     */
    private int inputLimit;

    /**
     * Stream position.
     */
    private long streamPosition;

    /**
     * The reserve bytes.
     * Defines how many bytes should be reserved to read in the beginning of the buffer.
     */
    private final int reserveBytes;

    /**
     * Instantiate BlockInputStream.
     *
     * @param streamContainer The source stream.
     * @param bufferLength    The buffer length.
     */
    public BlockInputStream(ByteStream streamContainer, int bufferLength) {
        this(streamContainer, bufferLength, 0, 1);
    }

    /**
     * Instantiate BlockInputStream.
     *
     * @param streamContainer The source stream.
     * @param bufferLength    The buffer length.
     * @param diff            The difference.
     * @param reserveBytes    The bytes to reserve in the beginning of the buffer
     */
    protected BlockInputStream(ByteStream streamContainer, int bufferLength, int diff, int reserveBytes) {
        super(bufferLength, diff);
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // Keeps its own position, so the shared stream can be moved between blocks. readNextBlock
        // seeks back to this position under the same lock.
        synchronized (streamContainer.getSyncRoot()) {
            this.streamContainer = streamContainer;
            this.streamPosition = this.streamContainer.getPosition();
        }

        this.reserveBytes = reserveBytes;
        // 255 is the largest count a length byte can give.
        this.inputBuffer = new byte[(255 + this.reserveBytes)];

        // Starts empty so the first decodeBits call reads a block.
        this.inputLimit = this.reserveBytes;
        this.inputPos = this.reserveBytes;
    }


    @Override
    protected DecodeResult decodeBits() {
        final DecodeResult result = new DecodeResult();
        result.setSuccess(true);

        // Returned as-is once a zero-length block ends the data.
        int data = getEndCode();
        while (bitCount < getCodeSize()) {
            if (inputPos < inputLimit) {
                // Each new byte goes above the bits already held, so codes come out least
                // significant bit first.
                bitBuffer = ((inputBuffer[inputPos++] & 255) << bitCount) | bitBuffer;

                bitCount += 8;
            } else {
                final DecodeResult readResult = readNextBlock();
                if (!readResult.isSuccess()) {
                    return readResult;
                }

                inputLimit = readResult.getValue();
                if (inputLimit <= 0) {
                    break;
                }

                // readNextBlock puts data from index 1, so with reserveBytes 1 a count of 10 gives
                // positions 1 to 10 and a limit of 11.
                inputLimit += reserveBytes;
                inputPos = reserveBytes;
            }
        }

        // After the terminator the limit is 0, so leftover bits are not consumed.
        if (inputLimit > 0) {
            data = bitBuffer & getCodeMask();
            bitBuffer >>= getCodeSize();
            bitCount -= getCodeSize();
        }

        result.setValue(data);
        return result;
    }

    /**
     * Reads the next length-prefixed block from the input stream.
     *
     * @return The {@link DecodeResult} holding the block length or an error.
     */
    protected DecodeResult readNextBlock() {
        final DecodeResult result = new DecodeResult();
        result.setSuccess(false);

        synchronized (streamContainer.getSyncRoot()) {
            try {
                streamContainer.setPosition(streamPosition);
                if (streamContainer.read(inputBuffer, 0, 1) != 1) {
                    result.setErrorMessage("Unexpected end of stream. Cannot decompress data.");
                } else {
                    final int count = inputBuffer[0] & 255;
                    if (streamContainer.read(inputBuffer, 1, count) == count) {
                        result.setSuccess(true);
                        result.setValue(count);
                    } else {
                        result.setErrorMessage("Unexpected end of stream. Cannot decompress data.");
                    }
                }
            } finally {
                // The position is saved even when a read comes up short.
                streamPosition = streamContainer.getPosition();
            }
        }
        return result;
    }
}

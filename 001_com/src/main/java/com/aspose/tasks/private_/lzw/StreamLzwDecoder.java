/*
 * Feeds LzwDecoder with codes read from a StreamContainer that holds the data as blocks: a length
 * byte followed by that many bytes, ended by a zero-length block. readSymbol gathers bits least
 * significant first across block boundaries. It saves the bit state from before each code is
 * taken, which undoRead uses so that nextSymbol can slide one bit at a time until it meets a clear
 * code. After a zero-length block, readSymbol returns the end code.
 */
package com.aspose.tasks.private_.lzw;

import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.private_.streams.ReadResult;
import com.aspose.tasks.private_.streams.StreamContainer;

public class StreamLzwDecoder extends LzwDecoder {
    private final int headerSize;
    private final StreamContainer stream;
    private byte[] buffer;
    private int bitBuffer;
    private int bitCount;
    private int bufferPos;
    private int codeMask;
    private int bytesAvailable;
    private int savedBits;
    private int savedBitCount;

    public StreamLzwDecoder(StreamContainer streamContainer, int tableBitSize) {
        this(streamContainer, tableBitSize, 0, 1);
    }

    protected StreamLzwDecoder(StreamContainer streamContainer, int tableBitSize, int columnsInRow, int blockHeaderSize) {
        super(tableBitSize, columnsInRow);
        if (streamContainer == null) {
            throw new ArgumentNullException3("streamContainer");
        }

        stream = streamContainer;
        headerSize = blockHeaderSize;
        buffer = new byte[255 + headerSize];
        codeMask = (1 << getCodeSize()) - 1;
        bytesAvailable = headerSize;
        bufferPos = headerSize;
    }

    @Override
    protected ReadResult readSymbol() {
        ReadResult symbolResult = new ReadResult();
        symbolResult.success = true;
        int result = getEndCode();
        // A code can span blocks. At most 19 bits are held, since fewer than 12 remain before each
        // 8-bit add.
        while (bitCount < getCodeSize()) {
            if (bufferPos < bytesAvailable) {
                bitBuffer |= (buffer[bufferPos++] & 0xff) << bitCount;
                bitCount += 8;
            } else {
                ReadResult readResult = readBlock().duplicate();
                if (!readResult.success) {
                    return readResult;
                }

                bytesAvailable = readResult.value;
                // A zero-length block stops the filling, and the end code is returned.
                if (bytesAvailable <= 0) {
                    break;
                }

                // bytesAvailable is an end index into buffer rather than a count, because data
                // starts after the header.
                bytesAvailable = bytesAvailable + headerSize;
                bufferPos = headerSize;
            }
        }

        if (bytesAvailable > 0) {
            result = bitBuffer & codeMask;
            // The state before this code is taken is saved for undoRead.
            savedBits = bitBuffer;
            bitBuffer >>= getCodeSize();
            savedBitCount = bitCount;
            bitCount -= getCodeSize();
        }

        symbolResult.value = result;
        return symbolResult;
    }

    // Shifts one bit at a time until a clear code is read.
    @Override
    protected ReadResult nextSymbol() {
        ReadResult nextResult = readSymbol().duplicate();
        while (bytesAvailable != 0 && nextResult.success && nextResult.value != getClearCode()) {
            undoRead();
            nextResult = readSymbol().duplicate();
        }

        return nextResult;
    }

    protected void undoRead() {
        bitBuffer = savedBits;
        bitBuffer >>= 1;
        // Restores the bits from before the last read minus the lowest one, so the next read
        // starts one bit later.
        bitCount = savedBitCount - 1;
    }

    @Override
    protected void onCodeSizeChanged() {
        codeMask = (1 << getCodeSize()) - 1;
    }

    protected ReadResult readBlock() {
        ReadResult result = new ReadResult();
        result.success = false;
        int blockSize;
        // The length byte goes to buffer[0] and the data from index 1.
        if (stream.read(buffer, 0, 1) != 1) {
            result.message = "Unexpected end of stream. Cannot decompress data.";
        } else {
            blockSize = (int) buffer[0] & 0xFF;
            if (stream.read(buffer, 1, blockSize) == blockSize) {
                result.success = true;
                result.value = blockSize;
            } else {
                result.message = "Unexpected end of stream. Cannot decompress data.";
            }
        }
        return result;
    }
}

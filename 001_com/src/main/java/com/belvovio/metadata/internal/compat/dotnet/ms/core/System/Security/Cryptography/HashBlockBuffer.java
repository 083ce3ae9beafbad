/*
 * Collects incoming bytes into fixed-size blocks for a HashTransform. Input waits in the buffer
 * until a full block exists, whole blocks go to transformBlock, and the rest stays until
 * finalizeHash passes it to transformFinalBlock. initialize clears this buffer for reuse; the
 * transform's own state is not reset here.
 */
package com.belvovio.metadata.internal.compat.dotnet.ms.core.System.Security.Cryptography;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.ArrayRef;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.DateValueFunction;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.Security.Cryptography.HashTransform;

/**
 * Буфер блока, обновляемого из входящих данных.
 */
public class HashBlockBuffer {

    private HashTransform transform;

    private byte[] buffer;
    private int blockSize;
    /**
     * Count of pending bytes at the start of buffer; between calls it stays from 0 to blockSize -
     * 1.
     */
    private int bufferedCount;

    public HashBlockBuffer(HashTransform transform, int blockSize) {
        this.transform = transform;
        this.blockSize = blockSize;

        this.buffer = new byte[blockSize];
    }

    /**
     * Очищает все данные в буфере.
     */
    public void initialize() {
        ArrayHelper.clearBytes(this.buffer, 0, this.blockSize);
        bufferedCount = 0;
    }

    /**
     * Data must be non-null, since its length is read.
     */
    public void update(byte[] data) {
        updateRange(data, 0, data.length);
    }

    /**
     * Example with blockSize 64, 10 bytes pending and count 200: 54 bytes fill the buffer, which
     * is transformed. The next 146 bytes give two blocks taken directly from data, and the last 18
     * bytes are copied to the start of the buffer. If the buffer does not fill, bytes are only
     * appended.
     */
    public void updateRange(byte[] data, int offset, int count) {
        int bytesCopied = Math.min(blockSize - bufferedCount, count);
        // Заполняем переданные байты в буфер
        DateValueFunction.copy(ArrayRef.wrap(data ), offset, ArrayRef.wrap(this.buffer ), bufferedCount, bytesCopied);
        bufferedCount += bytesCopied;

        // Transform buffer if it's filled completely
        if (this.bufferedCount == this.blockSize) {
            transform.transformBlock(this.buffer, 0, this.blockSize, this.buffer, 0);

            // Transform block-size-aligned chunks from source data
            int tail = count - bytesCopied;
            int blocks = tail / this.blockSize;

            for (int i = 0; i < blocks; i++) {
                this.transform.transformBlock(data, offset + bytesCopied, this.blockSize, this.buffer, 0);
                bytesCopied += this.blockSize;
            }

            // Put the tail into the buffer
            this.bufferedCount = count - bytesCopied;
            if (this.bufferedCount > 0) {
                DateValueFunction.copy(ArrayRef.wrap(data ), offset + bytesCopied, ArrayRef.wrap(this.buffer ), 0, this.bufferedCount);
            }
        }
    }

    /**
     * Only the pending bytes are passed on. The buffer is not cleared, so initialize must run
     * before the object is reused.
     */
    public byte[] finalizeHash() {
        return transform.transformFinalBlock(this.buffer, 0, this.bufferedCount);
    }
}

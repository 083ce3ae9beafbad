/*
 * Feeds byte input of any length through a BlockCipher one whole block at a time, keeping leftover
 * bytes in a block-sized buffer. write fills the buffer, transforms full blocks and keeps the
 * tail. doFinal passes the buffered tail to transformFinalBlock, and reset empties the buffer.
 */
package com.belvovio.metadata.internal.crypto.internal.support;

import com.belvovio.metadata.internal.arrays.ArrayHelper;
import com.belvovio.metadata.internal.core.shared.runtime.internal.transforms.BlockCipher;

public class BufferedBlockCipher {

	private BlockCipher cipher;
	private int blockSize;
	private byte[] buffer;
	/**
	 * Number of bytes held in buffer; between calls it stays in the range 0 to blockSize - 1.
	 */
	private int bufferPos;

    public BufferedBlockCipher(BlockCipher cipher) {
        this(cipher, cipher.getBlockSize());
    }
	
	public BufferedBlockCipher(BlockCipher cipher, int blockSize) {
        this.cipher = cipher;
        this.blockSize = blockSize;
        this.buffer = new byte[blockSize];
	}

    public void reset() {
        ArrayHelper.clear(buffer, 0, blockSize);
        bufferPos = 0;
    }
	
    public void write(byte[] data) {
        write(data, 0, data.length);
    }
	
    public void write(byte[] data, int offset, int length) {
        int gapLen = blockSize - bufferPos;
        int resultLen = Math.min(gapLen, length);
        System.arraycopy(data, offset, buffer, bufferPos, resultLen);
        offset += resultLen;
        length -= resultLen;
        bufferPos += resultLen;
        
        if (bufferPos == blockSize) {
            // first processing
            cipher.transformBlock(buffer, 0, blockSize, buffer, 0);
            
            // next processings
            int cycles = length / blockSize;
            for (int i = 0; i < cycles; i++) {
                cipher.transformBlock(data, offset, blockSize, buffer, 0);
                offset += blockSize;
            }
            
            // For blockSize 16, bufferPos 10 and 40 new bytes: 6 bytes fill the buffer, 34 remain,
            // two whole blocks are transformed straight from data, and the last 2 bytes become the
            // new buffer contents with bufferPos 2.
            length = length - cycles * blockSize;
            bufferPos = length;
            if (bufferPos > 0)
                System.arraycopy(data, offset, buffer, 0, bufferPos);
        }
    }
    
    public byte[] doFinal() {
    	return cipher.transformFinalBlock(buffer, 0, bufferPos);
    }
}

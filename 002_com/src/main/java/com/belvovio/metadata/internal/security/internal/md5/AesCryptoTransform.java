/*
 * Encrypts or decrypts byte ranges with AES through AesCore in CBC or ECB mode, for callers that
 * feed whole blocks to transformBlock and end each message with transformFinalBlock. In CBC mode
 * the chaining value returned by each AesCore call is stored in iv, so successive calls continue
 * one chain. When decrypting with a padding that must be stripped, transformBlock holds back the
 * last block of each call in pendingBlock and releases it on the next call, so the final call sees
 * the true last block. transformFinalBlock pads or unpads, then clearPending restores the starting
 * IV and drops any held block.
 */
package com.belvovio.metadata.internal.security.internal.md5;

import com.belvovio.metadata.internal.core.common.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.common.shared.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.common.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.shared.exceptions.CryptographicDataException;
import com.belvovio.metadata.internal.core.common.shared.exceptions.CryptographicException;
import com.belvovio.metadata.internal.core.common.shared.internal.framework.Image2;
import com.belvovio.metadata.internal.core.common.shared.internal.framework.PaddingMode;
import com.belvovio.metadata.internal.core.common.shared.internal.framework.Vector3;
import com.belvovio.metadata.internal.core.common.shared.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.core.common.shared.ms.System.StringHelper;

public final class AesCryptoTransform implements Vector3 {
    /**
     * Cipher mode code: 1 is CBC and 2 is ECB; any other value throws on the first non-empty
     * range.
     */
    private final int mode;
    /**
     * Padding code, 1 to 5 as labelled in addPadding; other values throw when padding is added, or
     * removed from a non-empty result.
     */
    private final int paddingMode;
    private final boolean encrypting;

    private final byte[] key;
    /**
     * Current CBC chaining value; replaced after each CBC call and reset to initialIv at the end
     * of every message.
     */
    private byte[] iv;

    // chaining value given at construction, restored when a message ends
    private final byte[] initialIv;

    // last ciphertext block held back while decrypting so its padding can be removed in the final call
    private byte[] pendingBlock;

    @Override
    public final int getInputBlockSize() {
        return AesCore.getBlockSizeBits() / 8;
    }

    @Override
    public final int getOutputBlockSize() {
        return AesCore.getBlockSizeBits() / 8;
    }

    @Override
    public final boolean canReuseTransform() {
        // Reuse works because every transformFinalBlock ends with clearPending.
        return true;
    }

    @Override
    public final boolean canTransformMultipleBlocks() {
        return true;
    }

    public AesCryptoTransform(byte[] key, byte[] iv, int mode, int paddingMode, boolean encrypting) {
        // The arrays are kept by reference, and iv and initialIv start as the same array.
        this.key = key;
        this.iv = iv;
        this.initialIv = iv;
        this.mode = mode;
        this.paddingMode = paddingMode;
        this.encrypting = encrypting;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final int transformBlock(byte[] inputBuffer, int inputOffset, int inputCount, byte[] outputBuffer, int outputOffset) {
        checkTransformArgs(inputBuffer, inputOffset, inputCount, outputBuffer, outputOffset);

        if (encrypting) {
            // Input is copied to the output and encrypted there in place; nothing is held back, so
            // the output length equals the input length.
            int processed = inputCount;
            System.arraycopy(inputBuffer, inputOffset, outputBuffer, outputOffset, processed);
            encryptBlock(outputBuffer, outputOffset, processed);
            return processed;
        }

        // padding modes 3 (zeros) and 1 (none) leave nothing to strip
        if (paddingMode == 3 || paddingMode == 1) {
            int processed = inputCount;
            System.arraycopy(inputBuffer, inputOffset, outputBuffer, outputOffset, processed);
            decryptBlock(outputBuffer, outputOffset, processed);
            return processed;
        }

        // First call of a message: all but the last block is decrypted and emitted, and the last
        // block is kept. With 48 input bytes and 16-byte blocks, 32 come out and 16 wait. A
        // single-block input emits nothing, since decryptBlock skips a count of 0.
        if (pendingBlock == null) {
            int processed = inputCount - getInputBlockSize();

            pendingBlock = new byte[getInputBlockSize()];
            System.arraycopy(inputBuffer, inputOffset, outputBuffer, outputOffset, processed);
            System.arraycopy(inputBuffer, inputOffset + processed, pendingBlock, 0, getInputBlockSize());

            decryptBlock(outputBuffer, outputOffset, processed);
            return processed;
        }

        // emit the block held back by the previous call first
        System.arraycopy(pendingBlock, 0, outputBuffer, outputOffset, getInputBlockSize());

        // Output is the held block followed by all input but its last block, so for 48 input bytes
        // 16 + 32 = 48 bytes are decrypted from outputOffset.
        int processed = inputCount - getInputBlockSize();

        System.arraycopy(inputBuffer, inputOffset, outputBuffer, outputOffset + getInputBlockSize(), processed);
        // The held block is overwritten only after it was copied out above, keeping the ciphertext
        // in sequence for CBC chaining.
        System.arraycopy(inputBuffer, inputOffset + processed, pendingBlock, 0, getInputBlockSize());

        processed = processed + getInputBlockSize();

        decryptBlock(outputBuffer, outputOffset, processed);
        return processed;
    }

    @Override
    public final byte[] transformFinalBlock(byte[] inputBuffer, int inputOffset, int inputCount) {
        checkFinalArgs(inputBuffer, inputOffset, inputCount);

        if (encrypting) {
            // Full blocks are kept, and one block is added for a partial tail under zero padding
            // or for any mode other than zeros and none. With 16-byte blocks, 20 bytes under PKCS7
            // give 32 and 32 bytes give 48, while 32 bytes under zeros stay 32.
            int outputBufferSize = (inputCount / getInputBlockSize()) * getInputBlockSize();
            if ((paddingMode == 3 && inputCount % getInputBlockSize() != 0) ||
                    (paddingMode != 3 && paddingMode != 1))
                outputBufferSize += getInputBlockSize();

            byte[] outputBuffer = new byte[outputBufferSize];
            System.arraycopy(inputBuffer, inputOffset, outputBuffer, 0, inputCount);
            addPadding(outputBuffer, inputCount);
            encryptBlock(outputBuffer, 0, outputBuffer.length);

            // Resets chaining so the next message starts from the construction IV.
            clearPending();
            return outputBuffer;
        }

        // No block is held when decrypting under zeros or none, or when only transformFinalBlock
        // is used; the whole input is decrypted, then unpadded.
        if (pendingBlock == null) {
            byte[] outputBuffer = new byte[inputCount];
            System.arraycopy(inputBuffer, inputOffset, outputBuffer, 0, inputCount);
            decryptBlock(outputBuffer, 0, outputBuffer.length);

            // The one-element wrapper lets removePadding swap in a shorter array.
            byte[][] wrapper = new byte[][]{outputBuffer};
            removePadding(wrapper);
            outputBuffer = wrapper[0];

            clearPending();
            return outputBuffer;
        }


        // prepend the block held back by the previous call
        byte[] outputBuffer = new byte[getInputBlockSize() + inputCount];
        // The held block comes first because it precedes this input in the ciphertext; with
        // inputCount 0, only that block is decrypted and unpadded.
        System.arraycopy(pendingBlock, 0, outputBuffer, 0, getInputBlockSize());
        System.arraycopy(inputBuffer, inputOffset, outputBuffer, getInputBlockSize(), inputCount);

        decryptBlock(outputBuffer, 0, outputBuffer.length);

        byte[][] wrapper = new byte[][]{outputBuffer};
        removePadding(wrapper);
        outputBuffer = wrapper[0];

        clearPending();
        return outputBuffer;
    }

    private void encryptBlock(byte[] buffer, int offset, int count) {
        // An empty range never reaches AesCore or the mode check, so a zero-length final block
        // leaves the chain unchanged.
        if (count == 0)
            return;

        switch (mode) {
            case 1: // CBC
                // AesCore returns the chaining value to carry into the next call.
                iv = AesCore.encryptCbc(buffer, offset, count, key, iv);
                break;
            case 2: // ECB
                AesCore.encryptEcb(buffer, offset, count, key);
                break;
            default:
                throw new CryptographicException("The specified cipher mode is not supported.");
        }
    }

    private void decryptBlock(byte[] buffer, int offset, int count) {
        if (count == 0)
            return;

        switch (mode) {
            case 1: // CBC
                iv = AesCore.decryptCbc(buffer, offset, count, key, iv);
                break;
            case 2: // ECB
                AesCore.decryptEcb(buffer, offset, count, key);
                break;
            default:
                throw new CryptographicException("The specified cipher mode is not supported.");
        }
    }

    private void addPadding(byte[] buffer, int count) {
        // Bytes between count and the end of the buffer, which is also the pad byte value: a
        // 32-byte buffer holding 20 data bytes gives 12.
        byte paddingVal = (byte) (buffer.length - count);

        switch (paddingMode) {
            case 1: // none
                break;

            case 2: // PKCS7
                for (int i = count; i < buffer.length; i++)
                    buffer[i] = paddingVal;
                break;

            case 3: // zeros
                for (int i = count; i < buffer.length; i++)
                    buffer[i] = 0;
                break;

            case 4: // ANSI X9.23
                for (int i = count; i < buffer.length - 1; i++)
                    buffer[i] = 0;
                // The length byte is written only when there is padding room, so a data byte is
                // never overwritten.
                if ((paddingVal & 0xFF) > 0)
                    buffer[buffer.length - 1] = paddingVal;
                break;

            case 5: // ISO 10126
                // Pad lengths of 2 or more get length - 1 filler bytes from Image2.nextBytes, and
                // the final byte then holds the length.
                if ((paddingVal & 0xFF) > 1) {
                    byte[] padding = new byte[(paddingVal & 0xFF) - 1];
                    new Image2().nextBytes(padding);
                    System.arraycopy(padding, 0, buffer, count, padding.length);
                }
                if ((paddingVal & 0xFF) > 0)
                    buffer[buffer.length - 1] = paddingVal;
                break;

            default:
                throw new CryptographicDataException(StringHelper.format("The padding mode {0} is not supported.", EnumHelper2.toName(PaddingMode.class, paddingMode)));
        }
    }

    private void removePadding(byte[][] buffer) {
        // Empty output is returned as is, which also avoids reading a last byte that does not
        // exist.
        if (buffer[0].length == 0)
            return;

        switch (paddingMode) {
            case 1: // none
            case 3: // zeros
                break;

            case 2: // PKCS7
            case 4: // ANSI X9.23
            case 5: // ISO 10126
                // The final byte gives how many bytes to drop: 32 decrypted bytes ending in 12
                // leave 20, and a count above the length throws.
                int paddingCount = buffer[0][buffer[0].length - 1] & 0xFF;
                if (paddingCount > buffer[0].length)
                    throw new CryptographicDataException("Padding is invalid and cannot be removed.");
                byte[] newBuffer = new byte[buffer[0].length - paddingCount];
                System.arraycopy(buffer[0], 0, newBuffer, 0, newBuffer.length);
                buffer[0] = newBuffer;
                break;

            default:
                throw new CryptographicDataException(StringHelper.format("The padding mode {0} is not supported.", EnumHelper2.toName(PaddingMode.class, paddingMode)));
        }
    }

    private void clearPending() {
        pendingBlock = null;
        iv = initialIv;
    }

    private void checkTransformArgs(byte[] inputBuffer, int inputOffset, int inputCount, byte[] outputBuffer, int outputOffset) {
        if (inputBuffer == null)
            throw new ArgumentNullException("inputBuffer");

        if (outputBuffer == null)
            throw new ArgumentNullException("outputBuffer");

        if (inputOffset < 0 || inputOffset >= inputBuffer.length)
            throw new ArgumentException2("inputOffset");

        // At least one whole block is required, which the decrypt path relies on when it holds
        // back one block.
        if (inputCount <= 0 || inputCount > inputBuffer.length || inputCount % getInputBlockSize() != 0)
            throw new ArgumentException2("inputCount");

        if (inputCount + inputOffset > inputBuffer.length)
            throw new ArgumentException("The inputOffset or inputCount or both arguments are out of range.");

        if (outputOffset < 0 || outputOffset >= outputBuffer.length)
            throw new ArgumentException2("outputOffset");
    }

    private void checkFinalArgs(byte[] inputBuffer, int inputOffset, int inputCount) {
        if (inputBuffer == null)
            throw new ArgumentNullException("inputBuffer");

        // inputOffset may equal the length, so an empty inputBuffer is accepted with inputCount 0.
        if (inputOffset < 0 || inputOffset > inputBuffer.length)
            throw new ArgumentException2("inputOffset");

        if (inputCount < 0 || inputCount + inputOffset > inputBuffer.length)
            throw new ArgumentException2("inputCount");

        // A partial final block is accepted only when encrypting with a padding other than none;
        // decryption always needs whole blocks.
        if (inputCount % getInputBlockSize() != 0) {
            if (encrypting) {
                if (paddingMode == 1)
                    throw new CryptographicDataException("The input data is not a complete block.");
            } else {
                throw new CryptographicDataException("The input data is not a complete block.");
            }
        }
    }
}

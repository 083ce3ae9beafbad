/*
 * Derives an AES key from a password by hashing repeatedly, then works as a block transform that
 * hands every block to one AES encryptor built in the constructor. A random 8-byte salt fills the
 * first half of the 16-byte IV, and the rest of the IV stays zero. The constructor does all key
 * and cipher setup, so transformBlock and transformFinalBlock only forward to that encryptor.
 * dispose releases the encryptor and the cipher settings, so it must come after the last transform
 * call.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.compression.archive.zip.private_.cryptography.AesCipher;
import com.belvovio.metadata.internal.compression.archive.zip.private_.cryptography.CryptoTransform;
import com.belvovio.metadata.internal.compression.archive.zip.private_.cryptography.HashProvider;
import com.belvovio.metadata.internal.compression.archive.zip.private_.cryptography.RandomGenerator;
import com.belvovio.metadata.internal.compression.archive.zip.private_.ms.System.Text.Encoding;
import com.belvovio.metadata.internal.compression.archive.zip.private_.system.ArrayWrapper;
import com.belvovio.metadata.internal.compression.archive.zip.private_.system.DisposeHelper;

class AesPasswordEncryptor extends PortionFormat {
    private byte[] buffer;

    private CryptoTransform transform;

    private byte[] salt;

    private AesCipher aesParams;

    private int padding;

    public AesPasswordEncryptor(String password) {
        // The password is turned into bytes with the password encoding, and these bytes are fed to
        // the hash in every round.
        byte[] pw = Encoding.getPasswordEncoding().getBytes(password);

        buffer = new byte[0];
        salt = new byte[8];

        // Each instance draws a fresh random salt, so two encryptors built from the same password
        // get different IVs.
        RandomGenerator.getInstance().nextBytes(salt);

        HashProvider sha = HashProvider.create();

        byte[] key;

        byte[] vec;

        try {
            // The key is the hash of buffer, password and a running counter, repeated 2^n times
            byte[] ctr = new byte[8];

            // The number of rounds is 2 to the power (getCyclesPower() & 0xff). Java shifts a long
            // by only the low 6 bits of the count, so a power of 19 gives 524288 rounds and a
            // power of 64 gives 1.
            long size = ((long) 1) << (int) (getCyclesPower() & 0xff);

            for (long i = 0; i < size; i++) {
                sha.transformBlock(buffer, 0, buffer.length, null, 0);
                sha.transformBlock(pw, 0, pw.length, null, 0);
                sha.transformBlock(ctr, 0, 8, null, 0);
                // The 8-byte counter counts up as a little-endian integer and carries only when a
                // byte wraps to zero. For example {0xff,0,…} becomes {0x00,0x01,…}.
                for (int j = 0; j < 8; j++) {
                    ctr[j] = (byte) ((ctr[j] + 1) & 0xff);
                    if ((ctr[j] & 0xff) != 0)
                        break;
                }
            }

            // A zero-length final block closes the hash so that getHash can return the digest.
            sha.transformFinalBlock(ctr, 0, 0);

            key = sha.getHash();
        } finally {
            // The finally block disposes the hash provider even when hashing throws.
            if (sha != null) {
                sha.dispose();
            }
        }

        vec = new byte[16];
        ArrayWrapper.copyRange(salt, 0, vec, 0, 8);
        aesParams = new AesCipher();
        // The cipher uses a 128-bit block and a 256-bit key, and the derived hash is the key.
        aesParams.setBlockSize(128);
        aesParams.setCipherMode(1);
        aesParams.setPaddingMode(1);
        aesParams.setKeySize(256);
        aesParams.setKey(key);
        aesParams.setIV(vec);
        transform = aesParams.createEncryptor();
    }

    @Override
    protected void setPadding(int value) {
        this.padding = value;
    }

    @Override
    public int getInputBlockSize() {
        return 16;
    }

    @Override
    public int getOutputBlockSize() {
        return 16;
    }

    @Override
    public boolean canTransformMultipleBlocks() {
        return true;
    }

    @Override
    public boolean canReuseTransform() {
        return true;
    }

    @Override
    public void dispose() {
        releaseResources(true);
        DisposeHelper.markDisposed(this);
    }

    @Override
    public int transformBlock(byte[] inputBuffer, int inputOffset, int inputCount, byte[] outputBuffer, int outputOffset) {
        return transform.transformBlock(inputBuffer, inputOffset, inputCount, outputBuffer, outputOffset);
    }

    @Override
    public byte[] transformFinalBlock(byte[] inputBuffer, int inputOffset, int inputCount) {
        // The padding is recorded as the block size minus the bytes left. For example 16 - 5 = 11.
        // The final data then goes to the AES encryptor.
        setPadding(getInputBlockSize() - inputCount);

        return transform.transformFinalBlock(inputBuffer, inputOffset, inputBuffer.length);
    }

    protected void releaseResources(boolean disposing) {
        // When disposing is false, nothing is released.
        if (disposing) {
            transform.dispose();
            aesParams.clear();
        }
    }
}

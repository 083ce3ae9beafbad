/*
 * Wraps an Md5Engine and forwards every hashing call to it; updateAndCopy also copies the hashed
 * input range into a second buffer before feeding it to the engine.
 */
package com.belvovio.metadata.internal.security.streams;

public class Md5Digest {
    Md5Engine engine;

    public Md5Digest() {
        try {
            engine = new Md5Engine("");
        } catch (Exception e) {

        }
    }

    public void updateAndCopy(byte[] inputBuffer, int inOff, int len, byte[] outputBuffer, int outOff) {
        // Copying is skipped when there is no destination or when it is the same array at the same
        // offset, since the bytes are already in place; hashing happens either way.
        if (outputBuffer != null && (inputBuffer != outputBuffer || inOff != outOff)) {
            Diagnostics.log("Copying inputBuffer to outputBuffer in MD5");
            System.arraycopy(inputBuffer, inOff, outputBuffer, outOff, len);
        }

        engine.update(inputBuffer, inOff, len);
    }

    public void finish() {
        engine.finish();
    }

    public void update(byte[] data, int offset, int len) {
        engine.update(data, offset, len);
    }

    public byte[] digest() {
        return engine.digest();
    }

    public byte[] computeDigest(byte[] data) {
        return engine.computeDigest(data);
    }
}

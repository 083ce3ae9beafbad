package com.belvovio.metadata.core;

/**
 * A signature record of the DSIG table and its block: for format 1, a PKCS#7 signature.
 */
public class OpenTypeSignatureBlock {
    private long format;
    private long length;
    private long offset;
    private byte[] signature;

    public final long getFormat() {
        return format;
    }

    /**
     * Gets the signature of the block (PKCS#7 packet), or null when its format is not 1.
     */
    public final byte[] getSignature() {
        return signature;
    }

    /**
     * Reads the signature record: format, length and offset from the start of the table.
     */
    public static OpenTypeSignatureBlock read(OpenTypeDataReader reader) {
        OpenTypeSignatureBlock block = new OpenTypeSignatureBlock();
        block.format = reader.readUInt32();
        block.length = reader.readUInt32();
        block.offset = reader.readUInt32();
        return block;
    }

    /**
     * Reads the signature block at its offset from the table start.
     */
    public final void readSignatureData(long tablePosition, OpenTypeDataReader reader) {
        if (format != 1 || length < 8) {
            return;
        }
        reader.seek(tablePosition + offset);
        reader.readUInt16();
        reader.readUInt16();
        long signatureLength = reader.readUInt32();
        signature = reader.readBytes(tablePosition + offset + 8, (int) Math.min(signatureLength, length - 8));
    }
}

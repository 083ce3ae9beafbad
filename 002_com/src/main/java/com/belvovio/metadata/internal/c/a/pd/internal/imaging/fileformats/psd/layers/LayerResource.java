/*
 * Base type for layer resource blocks. Subclasses supply the signature, key, length, version and
 * body writer, and this class writes the common header (signature, key, length) in front of the
 * body. A per-instance flag records whether the key belongs to a fixed set of known keys. That
 * flag and the format version decide the header size that getSizeFieldLength reports. The flag is
 * false until updateKnownKey runs, so callers that need the 16-byte size must call it first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdfile.ColorModeSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.Int32Formatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringUtils;

import java.util.HashMap;

public abstract class LayerResource {
    /**
     * Used as a set: only containsKey is read and every value is a placeholder 0. A capacity of 13
     * with load factor 1.0 holds all 13 keys without rehashing.
     */
    private static final HashMap<Integer, Byte> knownKeys = new HashMap<>(13, 1.0f);
    /**
     * Stays false until updateKnownKey is called, so getSizeFieldLength reports 12 for a fresh
     * instance.
     */
    private boolean hasKnownKey = false;
    public static final int RESOURCE_SIGNATURE = 943868237;
    /**
     * writeHeader widens the length field to 8 bytes when it is given this signature.
     */
    public static final int PSB_RESOURCE_SIGNATURE = 943863348;
    private static final int psbVersion = 2;
    private static final int psdVersion = 1;
    private ColorModeSource colorModeSource;

    public abstract int getSignature();

    public abstract int getKey();

    public abstract int getLength();

    public abstract int getPsdVersion();

    public abstract void save(StreamContainer streamContainer, int i);

    public final boolean isKnownKey() {
        return this.hasKnownKey;
    }

    public ColorModeSource getColorModeSource() {
        return this.colorModeSource;
    }

    public void setColorModeSource(ColorModeSource value) {
        this.colorModeSource = value;
    }

    protected LayerResource() {
    }

    /**
     * Header size in bytes: 4 for the signature, 4 for the key and 4 for the length gives 12. An
     * 8-byte length gives 16. For example, version 2 with a known key gives 16, while version 1
     * with the same key, or version 2 with an unknown key, gives 12.
     */
    public final int getSizeFieldLength(int version) {
        if (version == psbVersion && this.hasKnownKey) {
            return 16;
        }
        return 12;
    }

    static {
        knownKeys.put(1280144235, (byte) 0);
        knownKeys.put(1282552118, (byte) 0);
        knownKeys.put(1282552626, (byte) 0);
        knownKeys.put(1281456498, (byte) 0);
        knownKeys.put(1299460406, (byte) 0);
        knownKeys.put(1299460914, (byte) 0);
        knownKeys.put(1299477102, (byte) 0);
        knownKeys.put(1097625704, (byte) 0);
        knownKeys.put(1179480939, (byte) 0);
        knownKeys.put(1819175730, (byte) 0);
        knownKeys.put(1178954084, (byte) 0);
        knownKeys.put(1180199268, (byte) 0);
        knownKeys.put(1350062916, (byte) 0);
    }

    /**
     * Diagnostic text: the signature and key are shown both as text through the signature encoding
     * and in hexadecimal, followed by the length in hexadecimal.
     */
    public String toString() {
        byte[] signBytes = BitConverter.int32ToBytes(getSignature());
        byte[] keyBytes = BitConverter.int32ToBytes(getKey());
        String guessedSignature = EncodingFactory.getSignatureEncoding().getString(signBytes, 0, signBytes.length);
        String guessedKey = EncodingFactory.getSignatureEncoding().getString(keyBytes, 0, keyBytes.length);
        return StringUtils.concat(new String[]{ObjectHelper.getType(this).getName(), ". Signature: ", guessedSignature, " (0x", Int32Formatter.format(getSignature(), "x"), ") ID: ", guessedKey, " (0x", Int32Formatter.format(getKey(), "x"), ") Length: 0x", Int32Formatter.format(getLength(), "x")});
    }

    /**
     * Uses the resource's own signature, so the width of the length field follows getSignature.
     */
    protected void writeDefaultHeader(StreamContainer streamContainer) {
        writeHeader(streamContainer, getSignature());
    }

    /**
     * Recomputes the flag on every call, so passing a key outside the set clears a flag that was
     * set earlier.
     */
    public final void updateKnownKey(int i) {
        this.hasKnownKey = knownKeys.containsKey(i);
    }

    /**
     * The argument replaces getSignature for this header only. The null check runs before anything
     * is written, so a failed call leaves the stream untouched. The fields are written in the
     * order signature, key, length, which gives 12 bytes, or 16 for the PSB signature.
     */
    public final void writeHeader(StreamContainer streamContainer, int i) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }
        byte[] signatureBytes = BitConverter.int32ToBytes(i);
        byte[] keyBytes = BitConverter.int32ToBytes(getKey());
        // PSB resources store the length as a 64-bit value
        byte[] lengthBytes = i == PSB_RESOURCE_SIGNATURE ? BitConverter.int64ToBytes((long) getLength()) : BitConverter.int32ToBytes(getLength());
        streamContainer.write(signatureBytes);
        streamContainer.write(keyBytes);
        streamContainer.write(lengthBytes);
    }
}

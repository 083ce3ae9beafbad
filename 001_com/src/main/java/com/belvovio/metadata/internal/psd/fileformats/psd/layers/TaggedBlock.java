package com.belvovio.metadata.internal.psd.fileformats.psd.layers;

import com.belvovio.metadata.internal.imaging.formats.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.bytes.ArrayWriter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.encoding.Encoding;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.LayerInfo;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.IntegerFormatter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.MessageFormatter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.ObjectComparer;
import com.belvovio.metadata.internal.imaging.formats.psd.system.collections.Generic.Dictionary;

/**
 * Base class for all the additional layer information.
 */
public abstract class TaggedBlock {
    /**
     * Gets the four-character code.
     *
     * @return The signature.
     */
    public abstract int getSignature();

    /**
     * Gets the key.
     *
     * @return The key.
     */
    public abstract int getId();

    /**
     * The tag.
     */
    public Object tag;

    /**
     * The detection state: 0 = not detected yet, 1 = not recognized, 2 = known signature, 3 = legacy signature.
     */
    private int state = 0;
    /**
     * The info.
     */
    private LayerInfo info;

    /**
     * Initializes a new instance of the {@link TaggedBlock} class.
     */
    protected TaggedBlock() {
    }

    /**
     * Gets a value indicating whether this instance is known type.
     *
     * @return A value indicating whether this instance is recognized.
     */
    public final boolean isKnownType() {
        // The state is worked out on first query and kept, so getId() is consulted only once;
        // later calls reuse the cached value.
        if (state == 0) {
            detectState(getId());
        }
        // Only state 2 counts as a known type; a legacy key (state 3) is recognized but not known.
        return state == 2;
    }

    /**
     * Gets a value indicating whether this instance is recognized by key.
     *
     * @return A value indicating whether this instance is recognized.
     */
    final boolean isRecognized() {
        if (state == 0) {
            detectState(getId());
        }
        // Legacy keys count here so that they also get the 16-byte header in the 64-bit format.
        return state == 2 || state == 3; // RecognizedBySignature || RecognizedBySignatureOld;
    }

    /**
     * Gets the info.
     *
     * @return The info.
     */
    public final LayerInfo getInfo() {
        return info;
    }

    /**
     * Sets the info.
     */
    public final void setInfo(LayerInfo value) {
        info = value;
    }

    /**
     * Returns the string representation of the current object.
     *
     * @return string
     */
    @Override
    public String toString() {
        // The signature and key are shown both as their four bytes read as ASCII and in hex.
        byte[] sigBytes = ArrayWriter.fromInt32(getSignature());
        byte[] idBytes = ArrayWriter.fromInt32(getId());

        String str1 = Encoding.getEncoding("us-ascii").getString(sigBytes, 0, sigBytes.length);
        String str2 = Encoding.getEncoding("us-ascii").getString(idBytes, 0, idBytes.length);

        return MessageFormatter.concat(new String[]{ObjectComparer.getType(this).getName(),
                ". Signature: ", str1, " (0x", IntegerFormatter.format(getSignature(), "x"), ") ID: ", str2,
                " (0x", IntegerFormatter.format(getId(), "x"), ") Length: 0x", IntegerFormatter.format(getLength(), "x")});
    }

    /**
     * Writes the tagged block contents.
     *
     * @param stream       The output stream.
     * @param blockVersion The block version.
     */
    public abstract void writeContent(ByteStream stream, int blockVersion);

    /**
     * Determines whether the specified signature is known.
     *
     * @param signature The signature.
     * @return A value indicating whether the specified signature is known.
     */
    public static boolean isKnownSignature(int signature) {
        // Only the known table is checked; legacy keys such as lnkE give false here.
        return knownSignatures.containsKey(signature);
    }

    /**
     * Content length, excluding the header; writeBlock writes it into the header's length field.
     */
    public abstract int getLength();

    /**
     * Gets the length of the header.
     *
     * @param format The format of the target image ( 1 = 32-bit, 2 = 64-bit).
     * @return int
     */
    public final int getHeaderSize(int format) {
        // 64-bit format with a recognized key: 4 signature + 4 key + 8 length = 16 bytes.
        // Otherwise 4 + 4 + 4 = 12.
        return format == 2 && isRecognized() ? 16 : 12;
    }

    /**
     * Detects the state (recognized by short key, recognized by long key or not recognized).
     *
     * @param key The four character key.
     */
    public final void detectState(int key) {
        // A known key takes precedence over a legacy one, and anything else becomes 1. After this
        // call the state is never 0, so the lazy detection does not run again.
        state = isKnownSignature(key)
                ? 2
                : legacySignatures.containsKey(key) ? 3 : 1;
    }

    /**
     * Writes the 'tagged block' header to stream.
     *
     * @param stream    Stream.
     * @param signature The signature to write.
     */
    public final void writeHeader(ByteStream stream, int signature) {
        // '8B64' blocks use a 64-bit length
        writeBlock(stream, signature, signature == 943863348);
    }

    /**
     * Writes the 'tagged block' header (signature, key and length) to stream.
     *
     * @param stream               Stream.
     * @param signature            The signature to write.
     * @param longAdditionalLength If set to <c>true</c> write long additional length.
     */
    public final void writeBlock(ByteStream stream, int signature, boolean longAdditionalLength) {
        // Checked before any write, so a null stream leaves nothing half written.
        if (stream == null) {
            throw new ArgumentNullException("streamContainer");
        }

        byte[] bytes1 = ArrayWriter.fromInt32(signature);
        byte[] bytes2 = ArrayWriter.fromInt32(getId());
        byte[] bytes3;

        // The long form widens the int length to 8 bytes, so the value itself stays within int
        // range.
        if (longAdditionalLength) {
            bytes3 = ArrayWriter.fromInt64((long) getLength());
        } else {
            bytes3 = ArrayWriter.fromInt32(getLength());
        }
        // The header order is signature, then key, then length.
        stream.write(bytes1);
        stream.write(bytes2);
        stream.write(bytes3);
    }

    /**
     * Writes the header with this block's own signature; only '8B64' gets the 8-byte length.
     */
    protected final void writeKey(ByteStream stream) {
        writeHeader(stream, getSignature());
    }

    /**
     * The known signatures.
     */
    private static final Dictionary<Integer, Byte> knownSignatures = new Dictionary<Integer, Byte>();

    /**
     * The legacy signatures.
     */
    private static final Dictionary<Integer, Byte> legacySignatures = new Dictionary<Integer, Byte>();

    /**
     * A static constructor.
     */
    static {
        // Filled once when the class loads. The byte values are never read; the dictionaries serve
        // only as key sets.
        knownSignatures.addItem(1280144235, (byte) 0); // LMsk
        knownSignatures.addItem(1282552118, (byte) 0); // Lr16
        knownSignatures.addItem(1282552626, (byte) 0); // Lr32
        knownSignatures.addItem(1281456498, (byte) 0); // Layr
        knownSignatures.addItem(1299460406, (byte) 0); // Mt16
        knownSignatures.addItem(1299460914, (byte) 0); // Mt32
        knownSignatures.addItem(1299477102, (byte) 0); // Mtrn
        knownSignatures.addItem(1097625704, (byte) 0); // Alph
        knownSignatures.addItem(1179480939, (byte) 0); // FMsk
        knownSignatures.addItem(1819175730, (byte) 0); // lnk2
        knownSignatures.addItem(1178954084, (byte) 0); // FEid
        knownSignatures.addItem(1180199268, (byte) 0); // FXid
        knownSignatures.addItem(1350062916, (byte) 0); // PxSD
        knownSignatures.addItem(1667853926, (byte) 0); // cinf
        knownSignatures.addItem(1634890852, (byte) 0); // artd
        knownSignatures.addItem(1702392942, (byte) 0); // extn

        // Keys here are recognized (state 3) but not reported as known.
        legacySignatures.addItem(1819175749, (byte) 0); // lnkE
    }
}

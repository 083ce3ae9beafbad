/*
 * Base for one resource block: subclasses read it through readBody and expose it through
 * getSignature, getId, getLength and getType. The block's id is classified once, lazily, into a
 * kind that decides whether the block uses the larger header field size; isPsbSpecific, isPsbKind
 * and getFieldSize all trigger that classification on first use. Writing emits only the header:
 * signature, id, and a length field whose width follows the signature passed in. The owning
 * ResourceSection is held as a plain reference that callers set.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.psdlayer.ResourceSection;
import com.belvovio.metadata.internal.imaging.engine.core.internal.text.TextEncoding;
import com.belvovio.metadata.internal.imaging.engine.core.system.Enum;
import com.belvovio.metadata.internal.imaging.engine.core.system.collections.Generic.Dictionary;

public abstract class ImageResource {
    /**
     * Registered enum of the four classification states kept in kind; UNKNOWN also means the id
     * has not been classified yet.
     */
    private static final class Kind extends Enum {
        private static final class KindConstants extends Enum.SimpleEnum {
            KindConstants() {
                super(Kind.class, Integer.class);
                addConstant("Unknown", 0L);
                addConstant("Regular", 1L);
                addConstant("PsbSpecific", 2L);
                addConstant("PsbSignature", 3L);
            }
        }

        public static final int UNKNOWN = 0;
        public static final int REGULAR = 1;
        public static final int PSB_SPECIFIC = 2;
        public static final int PSB_SIGNATURE = 3;

        static {
            Enum.register(new KindConstants());
        }
    }

    /**
     * write picks the long length field only when given SECONDARY_MARKER; PRIMARY_MARKER and any
     * other value take the short one.
     */
    public static final int PRIMARY_MARKER = 0x3842494D;
    public static final int SECONDARY_MARKER = 0x38423634;

    public static final int PSB_SPECIFIC = Kind.PSB_SPECIFIC;
    public static final int REGULAR = Kind.REGULAR;

    /**
     * Ids that updateKind classifies as PSB_SPECIFIC; only the keys are looked up.
     */
    private static final Dictionary<Integer, Byte> knownSignatures = new Dictionary<Integer, Byte>();

    static {
        knownSignatures.addItem(1280144235, (byte) 0);
        knownSignatures.addItem(1282552118, (byte) 0);
        knownSignatures.addItem(1282552626, (byte) 0);
        knownSignatures.addItem(1281456498, (byte) 0);
        knownSignatures.addItem(1299460406, (byte) 0);
        knownSignatures.addItem(1299460914, (byte) 0);
        knownSignatures.addItem(1299477102, (byte) 0);
        knownSignatures.addItem(1097625704, (byte) 0);
        knownSignatures.addItem(1179480939, (byte) 0);
        knownSignatures.addItem(1819175730, (byte) 0);
        knownSignatures.addItem(1178954084, (byte) 0);
        knownSignatures.addItem(1180199268, (byte) 0);
        knownSignatures.addItem(1350062916, (byte) 0);
        knownSignatures.addItem(1667853926, (byte) 0);
    }

    /**
     * Ids classified as PSB_SIGNATURE; checked only when an id is not in knownSignatures.
     */
    private static final Dictionary<Integer, Byte> psbSignatures = new Dictionary<Integer, Byte>();

    static {
        psbSignatures.addItem(1819175749, (byte) 0);
    }

    private ResourceSection section;
    /**
     * Cached result of updateKind; UNKNOWN until the first isPsbSpecific or isPsbKind call, or an
     * explicit updateKind.
     */
    private int kind = Kind.UNKNOWN;

    protected ImageResource() {
    }

    public abstract int getSignature();

    public abstract int getId();

    public abstract int getLength();

    public abstract int getType();

    /**
     * Classifies from getId() on first call and reuses the cached kind afterwards; true only for
     * ids in knownSignatures.
     */
    public final boolean isPsbSpecific() {
        if (kind == Kind.UNKNOWN) {
            updateKind(getId());
        }

        return kind == Kind.PSB_SPECIFIC;
    }

    /**
     * Like isPsbSpecific, but also true for PSB_SIGNATURE ids; this is the test getFieldSize uses.
     */
    final boolean isPsbKind() {
        if (kind == Kind.UNKNOWN) {
            updateKind(getId());
        }

        return kind == Kind.PSB_SPECIFIC || kind == Kind.PSB_SIGNATURE;
    }

    public final ResourceSection getSection() {
        return section;
    }

    public final void setSection(ResourceSection value) {
        section = value;
    }

    @Override
    public String toString() {
        // Puts the runtime class name first, then the signature and the id, each both as raw bytes
        // decoded as US-ASCII text and in hex, then the length in hex.
        byte[] signature = ByteConverter.intToBytes(getSignature());
        byte[] id = ByteConverter.intToBytes(getId());
        String sig = TextEncoding.getEncoding("us-ascii").getString(signature, 0, signature.length);
        String idStr = TextEncoding.getEncoding("us-ascii").getString(id, 0, id.length);
        return StringHelper.concat(new String[]{
                ObjectEquality.typeOf(this).getName(), ". Signature: ", sig, " (0x",
                IntFormatter.format(getSignature(), "x"), ") ID: ", idStr, " (0x",
                IntFormatter.format(getId(), "x"), ") Length: 0x",
                IntFormatter.format(getLength(), "x")});
    }

    public abstract void readBody(StreamContainer streamContainer, int signature);

    public static boolean isKnownSignature(int signature) {
        return knownSignatures.containsKey(signature);
    }

    /**
     * Returns 16 only for version 2 when the id is of either PSB kind; version 1, or a REGULAR id
     * at any version, gives 12.
     */
    public final int getFieldSize(int version) {
        return version == 2 && isPsbKind() ? 16 : 12;
    }

    /**
     * knownSignatures takes precedence over psbSignatures, and an id in neither becomes REGULAR,
     * so after this call kind is never UNKNOWN. A later call replaces the cached kind.
     */
    public final void updateKind(int id) {
        kind = isKnownSignature(id)
                ? Kind.PSB_SPECIFIC
                : (psbSignatures.containsKey(id)
                ? Kind.PSB_SIGNATURE
                : Kind.REGULAR);
    }


    /**
     * Writes the header with a long length field only for SECONDARY_MARKER; the body is not
     * written here.
     */
    public final void write(StreamContainer streamContainer, int signature) {
        boolean isPsb = signature == SECONDARY_MARKER;
        writeHeader(streamContainer, signature, isPsb);
    }

    /**
     * Fields go out in the order signature, id, length, with the length encoded as a long when
     * isLengthFieldLong is set and as an int otherwise. A null container is rejected before
     * anything is written.
     */
    public final void writeHeader(StreamContainer streamContainer, int signature,
                                  boolean isLengthFieldLong) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        byte[] signatureBits = ByteConverter.intToBytes(signature);
        byte[] idBits = ByteConverter.intToBytes(getId());
        byte[] lengthBits = isLengthFieldLong
                ? ByteConverter.longToBytes(getLength())
                : ByteConverter.intToBytes(getLength());
        streamContainer.write(signatureBits);
        streamContainer.write(idBits);
        streamContainer.write(lengthBits);
    }

    /**
     * Uses the resource's own signature, so the width of the length field follows getSignature().
     */
    protected final void write(StreamContainer streamContainer) {
        this.write(streamContainer, this.getSignature());
    }
}

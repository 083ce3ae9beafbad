/*
 * Base type for the tagged resource blocks attached to layers. Subclasses give the signature, ID,
 * length and data size and write their own payload. This class formats blocks for display and
 * writes the shared header: a big-endian signature, the ID, then the length, widened to a long
 * under the long-length signature. A static table of IDs decides the long format, which makes the
 * header 16 bytes instead of 12 in version 2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntKeyByteHashMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public abstract class ResourceBlock {
    public static final int signature = 943868237;
    public static final int longLengthId = 943863348;
    private static final int shortVersion = 1;
    private static final int longVersion = 2;
    /**
     * Only key presence matters; the byte stored with each ID is never read.
     */
    private static final IntKeyByteHashMap knownKeys = new IntKeyByteHashMap();
    private FillNode owner;
    private boolean longFormat = false;

    protected ResourceBlock() {
    }

    public abstract int getSignature();

    public abstract int getId();

    public abstract int getLength();

    public abstract int getDataSize();

    /**
     * False until setLongFormat is called with a listed ID.
     */
    public final boolean isLongFormat() {
        return this.longFormat;
    }

    public final FillNode getOwner() {
        return this.owner;
    }

    public final void setOwner(FillNode value) {
        this.owner = value;
    }

    @Override
    public String toString() {
        // Signature and ID are each shown as four ASCII characters from their big-endian bytes and
        // in hex, followed by the length in hex.
        byte[] sig = BigEndianConverter.toBytes(this.getSignature());
        byte[] id = BigEndianConverter.toBytes(this.getId());
        String encoded = TextEncoding.getEncoding("us-ascii").getString(sig, 0, sig.length);
        String encoded2 = TextEncoding.getEncoding("us-ascii").getString(id, 0, id.length);
        return StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), ". Signature: ", encoded, " (0x", IntFormatter.format(this.getSignature(), "x"), ") ID: ", encoded2, " (0x", IntFormatter.format(this.getId(), "x"), ") Length: 0x", IntFormatter.format(this.getLength(), "x")});
    }

    public abstract void writeData(DataStream streamContainer, int version);

    public final int getHeaderSize(int version) {
        // Returns 16 only when the version is 2 and the format is long; version 1 or an unlisted
        // ID gives 12.
        return version == 2 && this.longFormat ? 16 : 12;
    }

    /**
     * Checks the ID passed in rather than getId(), so callers must pass the block's own ID; a
     * later call can turn the flag off again.
     */
    public final void setLongFormat(int id) {
        this.longFormat = knownKeys.containsKey(id);
    }

    /**
     * The signature argument alone picks the length-field width, whatever isLongFormat says. A
     * null stream throws before any byte is written.
     */
    public final void writeHeader(DataStream streamContainer, int signature) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        } else {
            byte[] sigData = BigEndianConverter.toBytes(signature);
            byte[] idData = BigEndianConverter.toBytes(this.getId());
            byte[] sizeData;
            if (signature == 943863348) {
                sizeData = BigEndianConverter.toBytes2((long)this.getLength());
            } else {
                sizeData = BigEndianConverter.toBytes(this.getLength());
            }

            streamContainer.write(sigData);
            streamContainer.write(idData);
            streamContainer.write(sizeData);
        }
    }

    protected final void write(DataStream streamContainer) {
        // Writes the header under the block's own signature.
        this.writeHeader(streamContainer, this.getSignature());
    }

    static {
        // Filled once, when the class is initialized.
        knownKeys.add(1280144235, (byte)0);
        knownKeys.add(1282552118, (byte)0);
        knownKeys.add(1282552626, (byte)0);
        knownKeys.add(1281456498, (byte)0);
        knownKeys.add(1299460406, (byte)0);
        knownKeys.add(1299460914, (byte)0);
        knownKeys.add(1299477102, (byte)0);
        knownKeys.add(1097625704, (byte)0);
        knownKeys.add(1179480939, (byte)0);
        knownKeys.add(1819175730, (byte)0);
        knownKeys.add(1178954084, (byte)0);
        knownKeys.add(1180199268, (byte)0);
        knownKeys.add(1350062916, (byte)0);
    }
}

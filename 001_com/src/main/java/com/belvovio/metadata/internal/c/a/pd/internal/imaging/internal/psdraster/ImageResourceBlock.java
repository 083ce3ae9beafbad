/*
 * Base for a resource block written in this order: signature, 16-bit id, a length-prefixed name
 * padded to an even size, a 32-bit data length, and data padded to an even size. Subclasses supply
 * the data length, a type code and the payload through getDataLength and writeData, and may hook
 * prepareWrite and the cache-mode callbacks. getBlockSize predicts exactly the bytes that writeTo
 * emits, so the two must change together.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.PsdImageWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textencoding.Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public abstract class ImageResourceBlock {
    /**
     * Covers the fixed header parts that writeTo emits: 4 signature bytes, 2 id bytes and 4 length
     * bytes.
     */
    private static final int BASE_SIZE = 10;
    public static final int SIGNATURE_PRIMARY = 0x3842494d;
    public static final int SIGNATURE_SECONDARY = 0x4d655361;
    private int signature = SIGNATURE_PRIMARY;
    private short resourceId;
    private String name;
    private int cacheMode;
    private PsdImageWriter dataSource;

    public int getSignature() {
        return this.signature;
    }

    public final void setSignature(int value) {
        this.signature = value;
    }

    public short getResourceId() {
        return this.resourceId;
    }

    public void setResourceId(short value) {
        this.resourceId = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public abstract int getDataLength();

    public int getBlockSize() {
        int i = 2;
        int length;
        if (this.name != null) {
            // Length byte plus name bytes, padded to an even size
            length = Math.min(255, Encoding.getEncoding("utf-8").getByteCount(this.name));
            // A 3-byte name gives (3 + 0) + 1 = 4: the length byte plus the name is already even.
            // A 4-byte name gives (4 + 1) + 1 = 6, with one pad byte. A null name keeps the
            // initial 2, and an empty name also yields 2, matching the two zero bytes writeTo
            // writes.
            i = (length + ((length + 1) % 2)) + 1;
        }
        length = getDataLength();
        if (length % 2 != 0) {
            length++;
        }
        // For example, a 3-byte name and data length 5 give 10 + 4 + 6 = 20.
        return ((BASE_SIZE + i) + length);
    }

    public abstract int getDataType();

    int getCacheMode() {
        return this.cacheMode;
    }

    protected void onCacheEnabled() {
    }

    protected void onCacheDisabled() {
    }

    public void setCacheMode(int value) {
        this.cacheMode = value;
        // Any value other than CACHED, not just NORMAL, triggers onCacheDisabled. The hooks run on
        // every call, even when the mode is unchanged.
        if (value == CacheMode.CACHED) {
            onCacheEnabled();
        } else {
            onCacheDisabled();
        }
    }

    protected PsdImageWriter getDataSource() {
        return this.dataSource;
    }

    public void setDataSource(PsdImageWriter value) {
        this.dataSource = value;
    }

    public void prepareWrite() {
    }

    public void writeTo(DataStream writer) {
        byte[] bytes;
        int sizeOfData;
        // Runs first so a subclass can settle its data before getDataLength is read. getDataLength
        // is called twice below and must return the same value both times, or the length field and
        // the padding will disagree.
        prepareWrite();
        writer.write(BigEndianConverter.toBytes(this.signature));
        writer.write(BigEndianConverter.toBytes(this.resourceId));
        if (StringHelper.isNullOrEmpty(this.name)) {
            writer.write(new byte[2]);
        } else {
            bytes = Encoding.getEncoding("utf-8").getBytes(this.name);
            sizeOfData = bytes.length;
            if (sizeOfData > 255) {
                sizeOfData = 255;
            }
            writer.writeByte((byte) sizeOfData);
            writer.write(bytes, 0, sizeOfData);
            if ((sizeOfData + 1) % 2 != 0) {
                writer.writeByte((byte) 0);
            }
        }
        writer.write(BigEndianConverter.toBytes(getDataLength()));
        writeData(writer);
        if (getDataLength() % 2 != 0) {
            writer.writeByte((byte) 0);
        }
    }

    protected abstract void writeData(DataStream dataStream);

    public static final class CacheMode extends EnumBase {
        public static final int NORMAL = 0;
        public static final int CACHED = 1;

        static {
            EnumBase.register(new CacheModeDescriptor());
        }

        private CacheMode() {
        }

        private static final class CacheModeDescriptor extends EnumBase.Descriptor {
            private CacheModeDescriptor() {
                super(CacheMode.class, Integer.class);
                addConstant("Normal", 0L);
                addConstant("Cached", 1L);
            }
        }
    }
}

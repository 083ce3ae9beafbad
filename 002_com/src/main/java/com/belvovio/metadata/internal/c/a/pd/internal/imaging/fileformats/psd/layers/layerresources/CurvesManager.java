package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayConverter;

/**
 * Curves data manager.
 */
public abstract class CurvesManager {
    /**
     * Fixed at construction and returned by getMaxChannelCount.
     */
    private int channelCount;

    public CurvesManager(int channelCount) {
        this.channelCount = channelCount;
    }

    public final int getMaxChannelCount() {
        return this.channelCount;
    }

    public abstract int getDataLength();

    /**
     * Gets total length as sum of data length and max possible header length.
     */
    public abstract int getTotalLength();

    /**
     * Creates diagonal lookup table for each channel.
     */
    public static byte[][] createIdentityTables(int channelCount) {
        byte[][] idTables = new byte[channelCount][];
        // Each channel gets its own clone, so editing one table leaves the others unchanged.
        byte[] idTable = new byte[256];
        for (int i = 0; i < 256; i++) {
            idTable[i] = (byte) i;
        }

        for (int i = 0; i < channelCount; i++) {
            idTables[i] = idTable.clone();
        }

        return idTables;
    }

    public static boolean isChannelSet(int mask, int channel) {
        // The bit goes through a byte cast, so only channels 0 to 7 map to a distinct mask bit.
        return (mask & ((byte) (1 << channel) & 0xff)) == ((byte) (1 << channel) & 0xff);
    }

    /**
     * Gets body as array of bytes.
     */
    public abstract byte[] getCurveBody();

    public abstract byte[] getCurveRecord();

    /**
     * Gets lookup tables.
     */
    public abstract byte[][] getLookupTables();

    /**
     * Returns array of bytes that contain body and footer.
     */
    final public byte[] getBytes() {
        // The body comes first, followed by the record.
        byte[] body = getCurveBody();
        byte[] record = getCurveRecord();
        byte[] dest = new byte[body.length + record.length];
        ArrayConverter.copy(body, 0, dest, 0, body.length);
        ArrayConverter.copy(record, 0, dest, body.length, record.length);
        return dest;
    }

    /**
     * Loads from array of bytes.
     */
    public abstract void load(byte[] data);

    protected abstract boolean hasCurveAt(int channelIndex);

    /**
     * Returns number of channels.
     */
    protected abstract int getChannelCount();

    public final int getChannelMask() {
        int result = 0;
        for (int i = 0; i < getChannelCount(); i++) {
            if (hasCurveAt(i)) {
                // The same byte cast applies here, so only channels 0 to 7 contribute bits.
                result |= (byte) (1 << i) & 0xff;
            }
        }
        return result;
    }
}

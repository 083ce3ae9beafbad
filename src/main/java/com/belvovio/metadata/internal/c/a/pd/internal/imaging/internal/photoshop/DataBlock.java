package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

/**
 * Base class for a channel curve block whose serialized form is a header followed by a data part.
 */
public abstract class DataBlock {
    private int channelCount;

    public DataBlock(int channelCount) {
        this.channelCount = channelCount;
    }

    /**
     * Gets the channel count.
     */
    public final int getChannelCount() {
        return channelCount;
    }

    /**
     * Gets the size of the header.
     *
     */
    public abstract int getHeaderSize();

    /**
     * Gets the total size.
     */
    public abstract int getTotalSize();

    /**
     * Creates the identity tables.
     *
     * @param count the count
     * @return the identity tables
     */
    public static byte[][] createIdentityTables(int count) {
        // Each channel gets its own clone, so changing one table leaves the others unchanged.
        byte[][] result = new byte[count][];
        byte[] table = new byte[256];
        for (int i = 0; i < 256; i++) {
            table[i] = (byte) i;
        }
        for (int i = 0; i < count; i++) {
            result[i] = table.clone();
        }
        return result;
    }

    /**
     * If bit is set to '1' returns true
     *
     * @param value  the value
     * @param atIndex the at index
     * @return if bit is set to '1' then true otherwise false
     */
    public static boolean isBitSet(int value, int atIndex) {
        // The bit is narrowed through a byte, so only indexes 0..7 can test true. At index 7 the
        // signed byte is masked back to 0x80.
        return (value & ((byte) (1 << atIndex) & 0xFF)) == ((byte) (1 << atIndex) & 0xFF);
    }

    /**
     *
     * Converts the header to an array of bytes
     * @return the header bytes
     */
    public abstract byte[] toHeaderBytes();

    /**
     *
     * @return the data bytes
     */
    public abstract byte[] toDataBytes();

    public abstract byte[][] getLookupTables();

    /**
     * Converts object to an array of bytes
     *
     * @return the byte[]
     */
    public final byte[] toBytes() {
        // Header bytes always come before data bytes in the output.
        byte[] header = toHeaderBytes();
        byte[] data = toDataBytes();

        byte[] result = new byte[header.length + data.length];
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(data, 0, result, header.length, data.length);
        return result;
    }

    /**
     * Gets the channel mask.
     *
     * @return the channel mask
     */
    public final int getChannelMask
            () {
        int result = 0;
        for (int i = 0, length = getSlotCount(); i < length; i++) {
            if (isChannelActive(i)) {
                // The byte cast limits the mask to the low 8 slots. Active slots at index 8 and
                // above add no bit.
                result |= (byte) (1 << i) & 0xFF;
            }
        }
        return result;
    }

    /**
     * Parses the block from the specified bytes.
     *
     * @param bytes the bytes
     */
    public abstract void parse(byte[] bytes);

    protected abstract boolean isChannelActive(int channel);

    protected abstract int getSlotCount();
}

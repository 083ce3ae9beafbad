/*
 * Holds one 256-entry byte lookup table per channel, each starting as the identity. It writes the
 * tables into a header block and a "Crv " data block, and parse reads them back from a header. A
 * channel is active only while its table differs somewhere from the identity, and that scan
 * decides the channel mask, the active count and which tables each size and byte method emits.
 * Entries are indexed by the unsigned value of the origin byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

public final class SecondaryDataBlock extends DataBlock {
    private static final short VERSION = 1;
    private static final short SECTION_TYPE = 3;
    /**
     * setChannelTable and parse can replace rows, and the length of the outer array fixes the slot
     * count.
     */
    private final byte[][] lookupTables;
    private static final int LUT_SIZE = 256;

    public SecondaryDataBlock(int channelCount) {
        super(channelCount);
        lookupTables = DataBlock.createIdentityTables(channelCount);
    }

    @Override
    public int getHeaderSize() {
        // Six bytes of version and mask, plus 256 bytes per active channel, so two active channels
        // give 6 + 512 = 518.
        return 6 + (countActiveChannels() * LUT_SIZE);
    }

    @Override
    public int getTotalSize() {
        // A 10-byte head of tag, type and count, plus 258 bytes per active channel (a 2-byte index
        // and the table), so two active channels give 10 + 516 = 526.
        return 10 + (countActiveChannels() * (LUT_SIZE + 2));
    }

    /**
     * Sets the entry.
     *
     * @param channel      the channel
     * @param originColor  the origin color
     * @param convertColor the convert color
     */
    public final void setEntry(int channel, byte originColor, byte convertColor) {
        lookupTables[channel][originColor & 0xff] = convertColor;
    }

    /**
     * Gets the entry.
     *
     * @param channel     the channel
     * @param originColor the origin color
     * @return the convert color
     */
    public final byte getEntry(int channel, byte originColor) {
        return lookupTables[channel][originColor & 0xff];
    }

    /**
     * Resets the entry.
     *
     * @param channel     the channel
     * @param originColor the origin color
     */
    public final void resetEntry(int channel, byte originColor) {
        // Storing the origin value itself restores the identity for this entry.
        lookupTables[channel][originColor & 0xff] = originColor;
    }

    /**
     * Sets the whole entry.
     *
     * @param channel    the channel
     * @param colorTable the color table
     */
    public final void setChannelTable(int channel, byte[] colorTable) {
        if (colorTable.length != 256) {
            throw new ImagingException("To set Whole Channel value you should use byte array with length = 256");
        }
        // The array is stored, not copied, so later changes by the caller alter this channel.
        lookupTables[channel] = colorTable;
    }

    @Override
    public byte[] toHeaderBytes() {
        int offset = 6;
        byte[] buffer = new byte[
                getHeaderSize()];

        BigEndianConverter.writeInt16(VERSION, buffer, 0);
        BigEndianConverter.writeInt32(getChannelMask(), buffer, 2);

        int writeOffset = 0;
        for (int i = 0; i < lookupTables.length; i++) {
            if (isChannelActive(i)) {
                byte[] bytes = lookupTables[i];
                System.arraycopy(bytes, 0, buffer, offset + writeOffset, bytes.length);
                writeOffset += LUT_SIZE;
            }
        }

        return buffer;
    }

    @Override
    public byte[] toDataBytes() {
        byte[] result = EncodingFactory.getEncoding("Latin1").getBytes("Crv ");

        int headLength = result.length + 2 + 4;
        byte[] data = new byte[getTotalSize()];
        System.arraycopy(result, 0, data, 0, result.length);
        byte[] version = BigEndianConverter.toBytes(SECTION_TYPE);
        System.arraycopy(version, 0, data, 4, version.length);
        byte[] channelsCount = BigEndianConverter.toBytes(countActiveChannels());
        System.arraycopy(channelsCount, 0, data, 6, channelsCount.length);

        // The buffer is reused for each channel, and every pass overwrites all 258 bytes before
        // copying.
        byte[] channelBufer = new byte[2 + LUT_SIZE];
        int writeOffset = 0;
        int length = getSlotCount();
        for (short channel = 0; channel < length; channel++) {
            if (isChannelActive(channel)) {
                byte[] curve = lookupTables[channel];
                byte[] channelIndex = BigEndianConverter.toBytes(channel);
                System.arraycopy(channelIndex, 0, channelBufer, 0, channelIndex.length);
                System.arraycopy(curve, 0, channelBufer, 2, curve.length);
                System.arraycopy(channelBufer, 0, data, headLength + writeOffset, channelBufer.length);
                writeOffset += channelBufer.length;
            }
        }

        return data;
    }

    @Override
    public byte[][] getLookupTables() {
        byte[][] result = new byte[getChannelCount()][];
        // Only the outer array is copied; the rows are the same arrays as lookupTables, so writing
        // into them changes this block.
        System.arraycopy(lookupTables, 0, result, 0, getChannelCount());

        return result;
    }

    @Override
    public void parse(byte[] stream) {

        // Skip Short # 1
        int flag = BigEndianConverter.readInt32(stream, 2);

        // Read count of points
        // for each (Channel)
        int headerOffset = 6;
        for (int channel = 0; channel < getChannelCount(); channel++) {
            // Each set mask bit marks a 256-byte table after the 6-byte header, which replaces
            // that channel's table. Channels without a set bit keep their current table.
            if (DataBlock.isBitSet(flag, channel)) {

                byte[] curve = new byte[LUT_SIZE];
                System.arraycopy(stream, headerOffset, curve, 0, curve.length);
                headerOffset += LUT_SIZE;
                lookupTables[channel] = curve;
            }
        }
    }

    @Override
    protected boolean isChannelActive(int channel) {
        byte[] table = lookupTables[channel];
        for (int i = 0; i < table.length; i++) {
            // Any entry that differs from its unsigned index makes the channel active, so a table
            // set back to the identity is left out of the mask and the output.
            if ((table[i] & 0xFF) != i) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getSlotCount() {
        return lookupTables.length;
    }

    private int countActiveChannels() {
        int result = 0;
        for (int i = 0, length = getSlotCount(); i < length; i++) {
            if (isChannelActive(i)) {
                result++;
            }
        }

        return result;
    }
}

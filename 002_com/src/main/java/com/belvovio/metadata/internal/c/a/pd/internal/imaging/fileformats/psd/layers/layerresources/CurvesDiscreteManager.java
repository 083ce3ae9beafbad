package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.IntegerBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;

/**
 * Curves kept directly as one 256-entry lookup table per channel.
 */
public final class CurvesDiscreteManager extends CurvesManager {
    private static final short FormatVersion = 1;
    private static final short DiscreteTypeCode = 3;
    private static final int LutSize = 256;

    /**
     * A channel counts as curved only when its table differs from the identity table.
     */
    private final byte[][] lookupTables;

    public CurvesDiscreteManager(int i) {
        super(i);
        lookupTables = CurvesManager.createIdentityTables(i);
    }

    //the +6 required for header. 
    @Override
    public int getDataLength() {
        // Example: two non-identity channels give 6 + 2 * 256 = 518 bytes.
        return 6 + this.countCurvedChannels()* LutSize;
    }

    //the +10 required for header. 
    @Override
    public int getTotalLength() {
        // Each record entry is a 2-byte index plus a 256-byte table. Example: two channels give 10
        // + 2 * 258 = 526 bytes.
        return 10 + this.countCurvedChannels() * (LutSize + 2);
    }

    /**
     * Sets lookup table original value to new value.
     *
     * @param channelIndex The Channel Index.
     * @param key          The original value.
     * @param value        The new value.
     */
    public final void setValueInPosition(int channelIndex, byte key, byte value) {
        // The key is masked, so negative byte keys address positions 128..255.
        this.lookupTables[channelIndex][key & 0xff] = value;
    }

    /**
     * Gets lookup table value in specified position.
     *
     * @param channelIndex The Channel Index.
     * @param key          The position.
     */
    public final byte getValueInPosition(int channelIndex, byte key) {
        return this.lookupTables[channelIndex][key & 0xff];
    }

    /**
     * Sets position key's value to default.
     *
     * @param channelIndex The Channel Index.
     * @param key          The position.
     */
    public final void setToDefaultValueInPosition(int channelIndex, byte key) {
        // Storing key at its own position restores the identity entry there.
        this.lookupTables[channelIndex][key & 0xff] = key;
    }

    /**
     * Sets values for all positions in the lookup table.
     *
     * @param channelIndex The Channel Index.
     * @param map          The 256 values of the lookup table.
     */
    public final void setValueOfWholeChannel(int channelIndex, byte[] map) {
        if (map.length != LutSize) {
            throw new PsdImageArgumentException("To set Whole Channel value you should use byte array with length = " + LutSize);
        }

        // The array itself is stored, not copied, so later writes to map change this channel's
        // table.
        this.lookupTables[channelIndex] = map;
    }

    /**
     * Returns array of bytes that contain body of the file.
     */
    @Override
    public byte[] getCurveBody() {
        int idx = 6;
        // Header block requires 6 bytes.
        byte[] data = new byte[getDataLength()];
        // Copies magic 2 bytes that represent version.
        byte[] version = IntegerBytes.getBytes(FormatVersion);
        System.arraycopy(version, 0, data, 0, version.length);
        // Copies 2 bytes that represent channel mask.
        byte[] channelMask = IntegerBytes.getBytes(this.getChannelMask());
        System.arraycopy(channelMask, 0, data, 2, channelMask.length);
        // Iterate through each of channels and write data there.
        int channelCount = this.lookupTables.length;
        for (int i = 0; i < channelCount; i++) {
            if (this.hasCurveAt(i)) {
                byte[] currentChannelLut = lookupTables[i];
                // Writes 256 bytes that represent full lookup table entry for this channel.
                System.arraycopy(currentChannelLut, 0, data, idx, currentChannelLut.length);
                idx += LutSize;
            }
        }
        return data;
    }

    /**
     * Returns array of bytes that contain footer of the file.
     */
    @Override
    public byte[] getCurveRecord() {
        byte[] encodingBytes = EncodingFactory.getEncoding("Latin1").getBytes("Crv ");
        int idx = encodingBytes.length + 2 + 4;
        // Header block requires 10 bytes.
        byte[] data = new byte[getTotalLength()];
        // Copies magic 4 bytes that represents "Crv " as header before curve body.
        System.arraycopy(encodingBytes, 0, data, 0, encodingBytes.length);
        // Writes 2 bytes that represent this discrete type code.
        byte[] data1 = IntegerBytes.getBytes(DiscreteTypeCode);
        System.arraycopy(data1, 0, data, 4, data1.length);
        // Writes 2 bytes that represent channel count at the current file.
        byte[] temp = IntegerBytes.getBytes(countCurvedChannels());
        System.arraycopy(temp, 0, data, 6, temp.length);
        // Iterate through each of channels and write data there.
        byte[] currentChannelData = new byte[LutSize + 2];
        int channelCount = this.getChannelCount();
        for (short i = 0; i < channelCount; i++) {
            if (this.hasCurveAt(i)) {
                byte[] currentChannelLut = lookupTables[i];
                // Writes 2 bytes that represent discrete channel index.
                byte[] d1 = IntegerBytes.getBytes(i);
                System.arraycopy(d1, 0, currentChannelData, 0, d1.length);
                // Writes 256 bytes that represent full lookup table entry for this channel.
                System.arraycopy(currentChannelLut, 0, currentChannelData, 2, currentChannelLut.length);
                // Writes 258 bytes that represent lookup table tag at the current channel.
                System.arraycopy(currentChannelData, 0, data, idx, currentChannelData.length);
                idx += LutSize + 2;
            }
        }
        return data;
    }

    /**
     * Calculates lookup tables.
     */
    @Override
    public byte[][] getLookupTables() {
        int maxChannelCount = this.getMaxChannelCount();
        byte[][] dest = new byte[maxChannelCount][];
        // Only the outer array is copied; the inner tables are shared with this manager.
        System.arraycopy(lookupTables, 0, dest, 0, maxChannelCount);
        return dest;
    }

    /**
     * Load from array of bytes.
     */
    @Override
    public void load(byte[] data) {
        if (data.length < 6) {
            throw new PsdImageArgumentException("Invalid curves data");
        }
        int channelMask = IntegerBytes.readUInt16(data, 2);
        int pos = 6; // skip header
        // Each channel set in the mask holds a 256-byte lookup table.
        int channelCount = getMaxChannelCount();
        for (int i = 0; i < channelCount; i++) {
            if (CurvesManager.isChannelSet(channelMask, i)) {
                byte[] pointsArray = new byte[256];
                // A full 256-byte table must remain for each channel set in the mask.
                if (pos + pointsArray.length > data.length) {
                    throw new PsdImageArgumentException("Invalid curves data");
                }
                System.arraycopy(data, pos, pointsArray, 0, pointsArray.length);
                pos += pointsArray.length;
                // Channels not set in the mask keep their current tables.
                lookupTables[i] = pointsArray;
            }
        }
    }

    /**
     * Checks if Channel has a line part.
     *
     * @param channelIndex The Channel Index.
     */
    @Override
    protected boolean hasCurveAt(int channelIndex) {
        byte[] currentChannelLut = lookupTables[channelIndex];
        int mapLength = currentChannelLut.length;
        for (int i = 0; i < mapLength; i++) {
            // Comparing the unsigned entry with its position means any changed entry marks the
            // channel as curved.
            if ((currentChannelLut[i] & 0xff) != i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns number of channels.
     */
    @Override
    protected int getChannelCount() {
        return lookupTables.length;
    }

    /**
     * Gets total number of channels that contains curve change.
     */
    private int countCurvedChannels() {
        int counter = 0;
        int channelCount = this.getChannelCount();
        for (int i = 0; i < channelCount; i++) {
            if (this.hasCurveAt(i)) {
                counter++;
            }
        }
        return counter;
    }
}

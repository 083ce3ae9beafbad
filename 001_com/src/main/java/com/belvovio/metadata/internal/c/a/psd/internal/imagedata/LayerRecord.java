/*
 * Holds one layer record: its color mode, channel headers and size fields. read parses it from a
 * RasterImage2 and write emits it to a BitOrFunction as one byte for bitDepth, two words for
 * stride and paddingLeft, a channel-count byte, then id, modes and compression for each channel.
 * write first adds 0xFF, the color mode and a length word. rowCount, columnCount and paddingTop
 * are not in that layout.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imagedata;

public class LayerRecord
{
    private byte colorMode;
    private ChannelInfo[] channels;
    private int rowCount;
    /**
     * Records built through the constructor report 8 until setBitDepth is called; read always
     * overwrites it with the first byte after the two skipped ones.
     */
    private byte bitDepth = 8;
    private int stride;
    private int paddingTop;
    private int paddingLeft;
    private int columnCount;

    public LayerRecord(byte colorMode, ChannelInfo[] channels)
    {
        this.colorMode = colorMode;
        this.channels = channels;
    }

    public byte getBitDepth()
    {
        return bitDepth;
    }

    public void setBitDepth(byte value)
    {
        this.bitDepth = value;
    }

    public ChannelInfo[] getChannels()
    {
        return channels;
    }

    public byte getColorMode()
    {
        return colorMode;
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public void setRowCount(int value)
    {
        rowCount = value;
    }

    public boolean isSupportedColorMode()
    {
        // Compares signed byte values, so the constants are negative; any other color mode returns
        // false.
        return (((this.colorMode == -62) || (this.colorMode == -58)) || (this.colorMode == -54)) || (this.colorMode == -50);
    }

    public int getColumnCount()
    {
        return columnCount;
    }

    public void setColumnCount(int value)
    {
        columnCount = value;
    }

    public int getPaddingTop()
    {
        return paddingTop;
    }

    public void setPaddingTop(int value)
    {
        paddingTop = value;
    }

    public int getPaddingLeft()
    {
        return paddingLeft;
    }

    public void setPaddingLeft(int value)
    {
        paddingLeft = value;
    }

    public int getStride()
    {
        return stride;
    }

    public void setStride(int value)
    {
        stride = value;
    }

    public static LayerRecord read(RasterImage2 reader, byte colorMode)
    {
        // Color mode arrives as an argument; after two skipped bytes, the fields are read in the
        // order write emits them after its length word.
        reader.skip(2);
        int columnCount = 0;
        int rowCount = 0;
        // Each reader call fills a one-element array that is read back afterwards, acting as an
        // out-parameter.
        int[] ref_var = new int[1];
        ref_var[0] = rowCount;
        reader.readByte(ref_var);
        rowCount = ref_var[0];
        int depth = 0;
        int left = 0;
        int[] ref_var1 = new int[1];
        ref_var1[0] = left;
        reader.readWord(ref_var1);
        left = ref_var1[0];
        int right = 0;
        int[] ref_var2 = new int[1];
        ref_var2[0] = right;
        reader.readWord(ref_var2);
        right = ref_var2[0];

        int scount = 0;
        int[] ref_var3 = new int[1];
        ref_var3[0] = scount;
        reader.readByte(ref_var3);
        scount = ref_var3[0];
        ChannelInfo[] channels = new ChannelInfo[scount];
        for (int i = 0; i < scount; i++)
        {
            ChannelInfo channelHeader = new ChannelInfo();
            byte channelID = 0;
            byte modes = 0;

            byte compression = 0;

            int[] ref_var4 = new int[1];
            ref_var4[0] = channelID;
            reader.readByte(ref_var4);
            channelID = (byte) ref_var4[0];

            int[] ref_var5 = new int[1];
            ref_var5[0] = modes;
            reader.readByte(ref_var5);
            modes = (byte) ref_var5[0];

            int[] ref_var6 = new int[1];
            ref_var6[0] = compression;
            reader.readByte(ref_var6);
            compression = (byte) ref_var6[0];

            channelHeader.setChannelId(channelID);
            // Assigns the raw byte, keeping both 4-bit mode fields exactly as read instead of
            // splitting them through the nibble setters.
            channelHeader.modes = modes;
            channelHeader.setCompression(compression);

            channels[i] = channelHeader;
        }

        LayerRecord record = new LayerRecord(colorMode, channels);
        record.setBitDepth((byte) rowCount);
        record.setStride(left);
        record.paddingLeft = right;
        record.channels = channels;

        return record;
    }

    public static void write(BitOrFunction stream, LayerRecord data)
    {
        stream.writeByte((byte) -1);
        stream.writeByte(data.colorMode);
        // Length is 8 plus 3 per channel: the 2-byte length word itself, the six fixed bytes after
        // it, and three bytes per channel; two channels give 14.
        stream.writeWord(((data.getChannels().length * 3) + 8));
        stream.writeByte(data.bitDepth);
        stream.writeWord(data.stride);
        stream.writeWord(data.paddingLeft);
        stream.writeByte((byte) data.getChannels().length);
        for (ChannelInfo channelHeader : data.getChannels())
        {
            stream.writeByte(channelHeader.getChannelId());
            stream.writeByte(channelHeader.modes);
            stream.writeByte(channelHeader.getCompression());
        }
    }
}

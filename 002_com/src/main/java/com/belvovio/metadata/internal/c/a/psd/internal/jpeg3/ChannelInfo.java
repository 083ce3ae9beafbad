/*
 * Holds one header segment: a one-byte type code, a bit depth, two 16-bit values stored as pitch
 * and right, and one ColorComponent per channel, plus bounds and size fields that are set
 * elsewhere. read parses the fields that follow the marker from a ScanReader. write emits a 0xFF
 * prefix, the type code, a recomputed length and then the same fields in the same order, so its
 * bytes after the first two match what read expects.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg3;

// Represents color channel layout information.

public class ChannelInfo {
    private ColorComponent[] channels;
    /**
     * Stays 8 unless read or setBitDepth replaces it with the depth byte from the header.
     */
    private byte bitDepth = 8;
    private byte type;
    private int top;
    private int left;
    private int bottom;
    private int right;
    private int pitch;
    public int width;
    public int height;
    public int xResolution = 1;
    public int yResolution = 1;
    public int bitsPerSample = 8;
    public boolean enabled = true;
    public int minValue;
    public int maxValue;

    /**
     * Sets only the type and channels; bit depth keeps its default of 8 and the four bound fields
     * and pitch start at 0.
     */
    public ChannelInfo(byte code, ColorComponent[] channels) {
        this.type = code;
        this.channels = channels;
    }

    /// <summary>
    /// Gets the bit depth.
    /// </summary>
    /// <value>The bit depth.</value>
    public byte getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(byte bitDepth) {
        this.bitDepth = bitDepth;
    }

    /// <summary>
    /// Gets all channels description.
    /// </summary>
    /// <value>The channels.</value>
    public ColorComponent[] getChannels() {
        return channels;
    }

    private void setChannels(ColorComponent[] channels) {
        this.channels = channels;
    }

    /// <summary>
    /// Gets the type of this channel.
    /// </summary>
    /// <value>The type.</value>
    public byte getType() {
        // The code passed to the constructor; write emits it right after the 0xFF prefix.
        return type;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int value) {
        top = value;
    }

    /// <summary>
    /// Gets a value indicating whether this layer is compressed.
    /// </summary>
    /// <value>
    /// <c>true</c> if this layer is compressed; otherwise, <c>false</c>.
    /// </value>
    public boolean isCompressed() {
        // True only for these four codes; the byte casts make each literal compare equal to the
        // signed byte held in type.
        return this.type == (byte) 0xC2 || this.type == (byte) 0xC6 || this.type == (byte) 0xCA || this.type == (byte) 0xCE;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int value) {
        left = value;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int value) {
        bottom = value;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int value) {
        right = value;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int value) {
        pitch = value;
    }

    /**
     * Expects the reader on the two-byte segment length; the type code is supplied by the caller,
     * not read here.
     */
    public static ChannelInfo read(ScanReader reader, byte type) {
        // skip the segment length
        reader.skipBytes(2);
        int channel = 0;
        int compress = 0;
        int[] bits = {0};
        // Field order is one byte of depth, two bytes stored as pitch, two bytes stored as right,
        // one byte of channel count, then three bytes per channel; write uses the same order.
        reader.readUInt8(bits);
        int depth = bits[0];
        int stride = 0;
        int[] stride_box = {0};
        reader.readUInt16(stride_box);
        stride = stride_box[0];
        int right = 0;
        int[] right_box = {0};
        reader.readUInt16(right_box);
        right = right_box[0];
        int count = 0;
        int[] count_box = {0};
        reader.readUInt8(count_box);
        count = count_box[0];

        // A count of zero gives an empty array, and the loop then reads nothing more.
        ColorComponent[] channels = new ColorComponent[count];

        for (int i = 0; i < count; i++) {
            ColorComponent info = new ColorComponent();

            int components = 0;
            int data = 0;
            int divisor = 0;
            int[] components_box = {0};
            // Each channel takes three bytes, read in turn as id, depth and sampling and cast to
            // bytes.
            reader.readUInt8(components_box);
            components = components_box[0];
            int[] etalon_box = {0};
            reader.readUInt8(etalon_box);
            data = etalon_box[0];
            int[] divisior_box = {0};
            reader.readUInt8(divisior_box);
            divisor = divisior_box[0];

            info.setId((byte) components);
            info.depth = (byte) data;
            info.setSampling((byte) divisor);

            channels[i] = info;
        }

        ChannelInfo info = new ChannelInfo(type, channels);
        info.setBitDepth((byte) depth);
        // The masks keep the low 16 bits, so both stored values stay within 0..65535.
        info.setRight((int) (right & 0xFFFF));
        info.setPitch(((int) stride) & 0xFFFF);
        info.setChannels(channels);
        return info;
    }

    static void write(JpegOutputStream stream, ChannelInfo layer) {
        stream.writeByte((byte) 0xFF); // marker prefix
        stream.writeByte(layer.getType());

        // The length counts its own 2 bytes, depth 1, pitch 2, right 2 and count 1, which is 8,
        // plus 3 per channel; with 3 channels it is 3*3+8 = 17.
        stream.writeUInt16((layer.channels.length * 3 + 8) & 0xffff);
        stream.writeByte(layer.bitDepth);
        stream.writeUInt16(layer.getPitch());
        stream.writeUInt16(layer.getRight());
        // Written as a single byte, matching the one-byte count that read takes.
        stream.writeByte((byte) layer.channels.length);

        //per channel
        for (ColorComponent component : layer.getChannels()) {
            stream.writeByte(component.getId());
            stream.writeByte(component.depth);
            stream.writeByte(component.getSampling());
        }
    }
}

/*
 * Holds and serializes a JPEG scan header: the ids of the components the scan covers, the spectral
 * selection start and end, and a byte whose high and low nibbles are exposed through getHigh and
 * getLow. read parses these fields from a BitReader. As a side effect, it stores each listed
 * component's table selector byte into the matching ChannelInfo of the frame header. write emits a
 * marker, the length and the same fields, taking the ids and the DC/AC selectors from the frame
 * header. The values array and first, second and third are plain storage that neither read nor
 * write touches.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.ob.DecodeException;
import com.belvovio.metadata.internal.c.a.i.internal.ob.DetailException;

public class QuantizationTables {
    /**
     * Packs two 4-bit fields: the high nibble is read by getHigh and the low nibble by getLow.
     */
    public byte successiveBits;
    public byte spectralStart;
    /**
     * Keeps 0x3f only when the no-argument constructor is used. Both read and the full
     * constructors overwrite it.
     */
    public byte spectralEnd = 0x3f;
    public int[] componentIds;
    private int[] values = new int[10];
    private int first;
    private int second;
    private int third;

    public QuantizationTables(byte start, byte end, int high, int low, int elementsCount) {
        // Delegates with a zero-filled id array of the given length.
        this(start, end, high, low, new int[elementsCount]);
    }

    public QuantizationTables(byte start, byte end, int high, int low, int[] components) {
        // Each setter keeps the other nibble, so starting from 0 the order does not matter. For
        // example, high 2 and low 1 give 0x21.
        setHigh(high);
        setLow(low);
        spectralStart = start;
        spectralEnd = end;
        componentIds = components;
    }

    public QuantizationTables() {

    }

    public int getHigh() {
        // Masking with 0xff before the shift avoids sign extension. A stored byte of -93 (0xA3)
        // yields 10, not a negative value.
        return (successiveBits & 0xff) >> 4 & 0xff;
    }

    /**
     * The low nibble is kept and the high nibble is replaced. Values above 15 spill past the byte
     * and are lost when it is cast.
     */
    public void setHigh(int value) {
        successiveBits = (byte) (successiveBits & 0xf | value << 4);
    }

    public int getLow() {
        return successiveBits & 0xf;
    }

    public void setLow(int value) {
        // value is not masked, so anything above 15 is ORed into the high nibble as well.
        successiveBits = (byte) (successiveBits & 0xf0 | value);
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] value) {
        values = value;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int value) {
        first = value;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int value) {
        second = value;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int value) {
        third = value;
    }

    public static QuantizationTables read(BitReader bitReader, JpegFrameHeader imageInfo) {
        QuantizationTables quantization = new QuantizationTables();
        // Skips the two-byte segment length, which is not checked against the bytes that follow.
        bitReader.skip(2);
        int[] inlineVar = new int[]{0};
        bitReader.readByte(inlineVar);
        int componentCount = inlineVar[0];
        quantization.componentIds = new int[componentCount];

        for (int i = 0; i < componentCount; ++i) {
            inlineVar = new int[]{0};
            bitReader.readByte(inlineVar);
            int componentId = inlineVar[0];
            int idx = 0;
            boolean found = false;
            ChannelInfo[] components = imageInfo.getComponents();

            // Linear search that compares each frame component's id as an unsigned byte. idx
            // records the position of the match within the frame's component array.
            for (int j = 0; j < components.length; ++j) {
                if ((components[j].getId() & 255) == componentId) {
                    found = true;
                    idx = j;
                    break;
                }
            }

            // A scan that names an id missing from the frame stops decoding with an exception.
            if (!found) {
                throw new DecodeException(StringHelper.EMPTY, new DetailException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }

            // read stores the raw id here. write, by contrast, uses each entry as an index into
            // the frame's component array and writes that component's id.
            quantization.componentIds[i] = componentId;
            inlineVar = new int[]{0};
            bitReader.readByte(inlineVar);
            byte huffmanTables = (byte) inlineVar[0];
            // The whole selector byte goes to the matched component. write later rebuilds such a
            // byte with getDcTable in the high nibble and getAcTable in the low nibble.
            components[idx].setTables(huffmanTables & 255);
        }

        inlineVar = new int[]{0};
        bitReader.readByte(inlineVar);
        int start = inlineVar[0];
        inlineVar = new int[]{0};
        bitReader.readByte(inlineVar);
        int end = inlineVar[0];
        inlineVar = new int[]{0};
        bitReader.readByte(inlineVar);
        int bits = inlineVar[0];
        // The three trailing bytes are narrowed to byte with no range check.
        quantization.spectralStart = (byte) start;
        quantization.spectralEnd = (byte) end;
        quantization.successiveBits = (byte) bits;
        return quantization;
    }

    public static void write(ByteSink writer, JpegFrameHeader imageInfo, QuantizationTables quantization) {
        writer.writeByte((byte) -1);
        writer.writeByte((byte) -38);
        // The length covers the length word (2), the count (1), 2 bytes per component and the 3
        // trailing bytes, which gives 6 + 2n. Three components give 12. The result is masked to 16
        // bits.
        writer.writeWord(6 + 2 * quantization.componentIds.length & '\uffff');
        writer.writeByte((byte) quantization.componentIds.length);
        ChannelInfo[] components = imageInfo.getComponents();

        for (int i = 0; i < quantization.componentIds.length; ++i) {
            // Each entry must be a valid index, from 0 up to components.length - 1.
            if (quantization.componentIds[i] < 0 || quantization.componentIds[i] >= components.length) {
                throw new DecodeException(StringHelper.EMPTY, new DetailException("Corrupted Jpeg scan component id definition. Cannot save image."));
            }

            writer.writeByte(components[quantization.componentIds[i]].getId());
            // The selector byte puts the DC table in the high nibble and the AC table in the low
            // one. DC 1 and AC 1 give 0x11.
            writer.writeByte((byte) (((components[quantization.componentIds[i]].getDcTable() & 255) << 4) + (components[quantization.componentIds[i]].getAcTable() & 255)));
        }

        writer.writeByte(quantization.spectralStart);
        writer.writeByte(quantization.spectralEnd);
        writer.writeByte(quantization.successiveBits);
    }
}

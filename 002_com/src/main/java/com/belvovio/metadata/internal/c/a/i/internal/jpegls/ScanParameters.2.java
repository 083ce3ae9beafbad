/*
 * Holds one scan header's settings and reads or writes them as a start-of-scan segment.
 * componentIndices holds positions in the frame header's component list rather than raw component
 * ids: read turns ids into positions and write turns them back. The two successive-approximation
 * values share the packed byte, high nibble and low nibble.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegls;

import com.belvovio.metadata.internal.c.a.i.coreexceptions.ConverterInstantiationException;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.DecodeException;
import com.belvovio.metadata.internal.c.a.i.internal.helpers.StringHelper;

public class ScanParameters {
    /**
     * Position in the header's component list for each scan component, in scan order.
     */
    public int[] componentIndices;
    private byte packed;
    public byte spectralStart;
    /**
     * 63 unless a constructor or read sets it.
     */
    public byte spectralEnd = 63;
    private int[] samples = new int[10];
    private int extraA;
    private int extraB;
    private int extraC;

    /**
     * The component positions start as zeros of the given length.
     */
    public ScanParameters(byte spectralStart, byte spectralEnd, int approxHigh, int approxLow, int indicesLength) {
        this(spectralStart, spectralEnd, approxHigh, approxLow, new int[indicesLength]);
    }

    public ScanParameters(byte spectralStart, byte spectralEnd, int approxHigh, int approxLow, int[] componentIndices) {
        this.setApproxHigh(approxHigh);
        this.setApproxLow(approxLow);
        this.spectralStart = spectralStart;
        this.spectralEnd = spectralEnd;
        this.componentIndices = componentIndices;
    }

    public ScanParameters() {
    }

    /**
     * e.g. packed 0x21 gives approxHigh 2 and approxLow 1.
     */
    public int getApproxHigh() {
        return ((this.packed & 255) >> 4) & 15;
    }

    public void setApproxHigh(int value) {
        this.packed = (byte) ((this.packed & 255) | (value << 4));
    }

    public int getApproxLow() {
        return (this.packed & 255) & 15;
    }

    /**
     * Keeps the high nibble and puts value into the low one.
     */
    public void setApproxLow(int value) {
        this.packed = (byte) (((this.packed & 255) & 240) | value);
    }

    public int[] getSamples() {
        return this.samples;
    }

    public void setSamples(int[] value) {
        this.samples = value;
    }

    public int getExtraA() {
        return this.extraA;
    }

    public void setExtraA(int value) {
        this.extraA = value;
    }

    public int getExtraB() {
        return this.extraB;
    }

    public void setExtraB(int value) {
        this.extraB = value;
    }

    public int getExtraC() {
        return this.extraC;
    }

    public void setExtraC(int value) {
        this.extraC = value;
    }

    /**
     * The reader must stand just after the marker; the two-byte segment length is skipped, not
     * checked. Then come a count, an id and selector byte per component, and finally spectral
     * start, spectral end and the packed byte.
     */
    public static ScanParameters read(BitStreamReader reader, MarkerWriter header) {
        ScanParameters array = new ScanParameters();
        reader.skip(2);
        int[] temp = new int[]{0};
        int temp_int = 0;
        reader.readUInt8(temp);
        temp_int = temp[0];
        array.componentIndices = new int[temp_int];
        temp = new int[]{0};
        temp_int = 0;
        for (int i = 0; i < array.componentIndices.length; ++i) {
            boolean found = false;
            reader.readUInt8(temp);
            temp_int = temp[0];
            int componentId = temp_int;
            int componentIndex = 0;
            ScanComponent[] components = header.getComponents();
            for (int j = 0; j < components.length; ++j) {
                // Ids are compared unsigned and the first matching component wins; an unknown id
                // throws.
                if ((components[j].getComponentId() & 255) == componentId) {
                    componentIndex = j;
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new ConverterInstantiationException(StringHelper.empty, new DecodeException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }
            array.componentIndices[i] = componentIndex;
            temp[0] = 0;
            reader.readUInt8(temp);
            temp_int = temp[0];
            int tb = temp_int;
            // The whole selector byte is stored on the component without splitting it.
            components[componentIndex].setTableSelector(tb);
        }
        int[] _spectralStart = new int[]{0};
        int[] _spectralEnd = new int[]{0};
        int[] _packed = new int[]{0};
        reader.readUInt8(_spectralStart);
        reader.readUInt8(_spectralEnd);
        reader.readUInt8(_packed);
        array.spectralStart = (byte) _spectralStart[0];
        array.spectralEnd = (byte) _spectralEnd[0];
        array.packed = (byte) _packed[0];
        return array;
    }

    /**
     * The length counts itself, the count byte, the three trailing bytes and two per component: 6
     * + 2n, e.g. 12 for three components.
     */
    public static void write(ByteWriter writer, MarkerWriter header, ScanParameters array) {
        // start-of-scan marker 0xFFDA
        writer.writeByte((byte) -1);
        writer.writeByte((byte) -38);
        writer.writeUInt16(6 + 2 * array.componentIndices.length & 0xFFFF);
        writer.writeByte((byte) array.componentIndices.length);
        for (int i = 0; i < array.componentIndices.length; ++i) {
            ScanComponent component = header.getComponents()[array.componentIndices[i]];
            // DC table in the high nibble and AC table in the low one; e.g. DC 1 and AC 1 give
            // 0x11.
            byte tb = (byte) (((component.getDcTable() & 255) << 4) | (component.getAcTable() & 255));
            writer.writeByte(component.getComponentId());
            writer.writeByte(tb);
        }
        writer.writeByte(array.spectralStart);
        writer.writeByte(array.spectralEnd);
        writer.writeByte(array.packed);
    }
}

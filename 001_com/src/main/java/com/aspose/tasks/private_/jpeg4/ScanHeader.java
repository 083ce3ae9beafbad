/*
 * Holds the fields of a JPEG start-of-scan segment and reads or writes that segment. approx packs
 * the successive-approximation high value into its upper nibble and the low value into its lower
 * nibble. readHeader checks each scan component id against the frame and stores the table selector
 * byte on the matching frame component. writeHeader builds the selector byte from the frame
 * components' DC and AC table ids. The DC predictor array and the three predictor fields are
 * stored and returned as set.
 */
package com.aspose.tasks.private_.jpeg4;

public class ScanHeader {
    public byte spectralStart;
    /**
     * Defaults to 63, the last coefficient index of an 8x8 block, so a default header covers the
     * whole spectrum.
     */
    public byte spectralEnd = 63;
    public byte approx;
    public int[] componentIds;
    /**
     * Ten zero-filled slots until setDcPredictors replaces the array.
     */
    private int[] dcPredictors = new int[10];
    private int predictorA;
    private int predictorB;
    private int predictorC;

    public ScanHeader(byte ss, byte se, int ah, int al, int numComponents) {
        // Component ids start as a zero-filled array of the given length.
        this(ss, se, ah, al, new int[numComponents]);
    }

    public ScanHeader(byte ss, byte se, int ah, int al, int[] componentIds) {
        // High is set before low, and each setter keeps the other nibble, so ah = 1 and al = 0
        // give approx 0x10.
        setApproxHigh(ah);
        setApproxLow(al);
        spectralStart = ss;
        spectralEnd = se;
        this.componentIds = componentIds;
    }

    public ScanHeader() {
    }

    public final int getApproxHigh() {
        return ((byte) ((approx & 0xFF) >> 4) & 0xFF);
    }

    /**
     * Keeps the low nibble and replaces the high one.
     */
    public final void setApproxHigh(int value) {
        approx = (byte) ((approx & 0x0F) | (value << 4));
    }

    public final int getApproxLow() {
        return ((byte) ((approx & 0xFF) & 0xF) & 0xFF);
    }

    public final void setApproxLow(int value) {
        // Keeps the high nibble and ORs the value into the low bits.
        approx = (byte) ((approx & 0xFF) & 0xF0 | value);
    }

    public final int[] getDcPredictors() {
        return dcPredictors;
    }

    public final void setDcPredictors(int[] value) {
        dcPredictors = value;
    }

    public final int getPredictorA() {
        return predictorA;
    }

    public final void setPredictorA(int value) {
        predictorA = value;
    }

    public final int getPredictorB() {
        return predictorB;
    }

    public final void setPredictorB(int value) {
        predictorB = value;
    }

    public final int getPredictorC() {
        return predictorC;
    }

    public final void setPredictorC(int value) {
        predictorC = value;
    }

    public static ScanHeader readHeader(JpegReader bsr, FrameHeader frame) {
        ScanHeader hdr = new ScanHeader();

        // Skips the two-byte segment length without checking it against the bytes read.
        bsr.skip(2);

        int comps = 0;
        int[] compsRef = new int[]{0};
        bsr.readByte(compsRef);
        comps = compsRef[0];
        hdr.componentIds = new int[comps];

        for (int i = 0; i < comps; i++) {
            int cid = 0;
            int[] cidRef = new int[]{0};
            bsr.readByte(cidRef);
            cid = cidRef[0];

            boolean foundFrameComponent = false;
            int frameComponentIndex = 0;
            // Searches linearly for the frame component whose id equals the scan's id; a scan that
            // names no frame component aborts loading with ImageException2.
            for (int j = 0; j < frame.getComponents().length; j++) {
                if ((frame.getComponents()[j].getId() & 0xFF) == cid) {
                    foundFrameComponent = true;
                    frameComponentIndex = j;
                    break;
                }
            }

            if (!foundFrameComponent) {
                throw new com.aspose.tasks.private_.imaging.ImageException2(com.aspose.tasks.private_.convert.StringFormatter.EMPTY, new com.aspose.tasks.private_.imaging.InnerException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }

            // Stores the id read from the stream, not the index of the frame component.
            hdr.componentIds[i] = cid;

            int hdi = 0;
            int[] hdiRef = new int[]{0};
            bsr.readByte(hdiRef);
            hdi = hdiRef[0];
            // The selector byte is stored as read on the matched frame component.
            frame.getComponents()[frameComponentIndex].setTableSelectors((byte) (hdi - 0) & 0xFF);
        }

        int ss = 0;
        int se = 0;
        int appx = 0;

        int[] ssRef = new int[]{ss};
        bsr.readByte(ssRef);
        ss = ssRef[0];
        int[] seRef = new int[]{se};
        bsr.readByte(seRef);
        se = seRef[0];
        int[] appxRef = new int[]{appx};
        bsr.readByte(appxRef);
        appx = appxRef[0];

        // Ss, Se and the packed Ah/Al byte follow the component list, in that order.
        hdr.spectralStart = (byte) ss;
        hdr.spectralEnd = (byte) se;
        hdr.approx = (byte) appx;

        return hdr;
    }

    public static void writeHeader(JpegWriter writer, FrameHeader frame, ScanHeader hdr) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xDA);
        // The length counts itself (2), the component count (1), two bytes per component and the
        // three trailing bytes: 6 + 2n, for example 12 for three components.
        writer.writeUInt16((6 + (2 * hdr.componentIds.length)) & 0xFFFF);
        writer.writeByte((byte) hdr.componentIds.length);

        for (int i = 0; i < hdr.componentIds.length; i++) {
            // Each componentIds entry is used here as an index into the frame's component array.
            ComponentInfo ci = frame.getComponents()[hdr.componentIds[i]];
            // The DC table id goes into the high nibble and the AC table id into the low nibble,
            // so DC 1 and AC 1 give 0x11.
            byte hAndV = (byte) ((((ci.getDcTableId() & 0xFF) << 4) | ci.getAcTableId() & 0xFF) & 0xFF);

            writer.writeByte(ci.getId());
            writer.writeByte(hAndV);
        }

        writer.writeByte(hdr.spectralStart);
        writer.writeByte(hdr.spectralEnd);
        writer.writeByte(hdr.approx);
    }
}

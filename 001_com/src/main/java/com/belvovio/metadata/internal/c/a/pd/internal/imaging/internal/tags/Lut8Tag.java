/*
 * Reads the 8-bit LUT tag type: a header with channel counts and CLUT grid size, a 3x3 matrix,
 * then input tables, the CLUT and output tables, in the order they lie in the data. Input tables
 * become CurveTag objects in curvesM and output tables in curvesA; the matrix is kept aside and
 * only handed to the base class by seek. Lut16Tag changes entry count, table width and entry size
 * through the protected hooks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ColorProfileException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccReader;

public class Lut8Tag extends MultiCurveTag {
    private float[] matrixValues;

    @Override
    public void read(IccReader reader) {
        typeSignature = (int)reader.readUInt32();
        checkType();
        reserved = reader.readUInt32();
        // Channel counts must be set before any ensure call, because those methods size their
        // arrays from them.
        inputChannels = reader.readByte();
        outputChannels = reader.readByte();
        byte clutNum = reader.readByte();
        reader.readByte(); // reserved

        matrixValues = reader.readS15Fixed16Array(9);
        // Both counts are read before any table, matching the data layout; in this class they are
        // always 256 and consume no bytes.
        int inputEntries = readEntryCount(reader);
        int outEntries = readEntryCount(reader);

        readCurves(ensureCurvesM(), reader, inputEntries);
        ensureClut(clutNum, getEntrySize()).readLegacy(reader);
        readCurves(ensureCurvesA(), reader, outEntries);
    }

    @Override
    public void seek(long position, long outPosition) {

        // ensureMatrix keeps the first matrix it is given, so only the first seek installs these
        // values.
        ensureMatrix(matrixValues);
        super.seek(position, outPosition);
    }

    @Override
    protected void checkType() {
        if (typeSignature != IccTagTypes.lut8Type) {
            throw new ColorProfileException();
        }
    }

    protected int readEntryCount(IccReader reader) {
        return 256;
    }

    protected float[] readTable(IccReader reader, int entryCount) {
        return reader.readUInt8Fractions(entryCount & 0xFFFF);
    }

    private void readCurves(TransferCurve[] curves, IccReader reader, int entryCount) {

        for (int i = 0; i < curves.length; i++) {
            // Tables carry no per-curve header, so each curve is built empty by the factory and
            // given its samples directly instead of calling read.
            curves[i] = (TransferCurve)createTag(IccTagTypes.curveType);
            curves[i].setParams(readTable(reader, entryCount));
        }
    }

    protected byte getEntrySize() {
        return 1;
    }


}

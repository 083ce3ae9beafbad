/*
 * Reads the B-to-A LUT tag type, whose header gives channel counts and five offsets to optional
 * elements: M curves, a matrix, B curves, a CLUT and A curves. Offsets are counted from the tag's
 * start, so the reader is moved to each one in turn, and a zero offset leaves that element null.
 * Curves are read as complete curv or para tags built through the factory.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ColorProfileException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccReader;

class LutBtoATag extends MultiCurveTag {
    @Override
    public void read(IccReader reader) {
        // Saved before the signature so every offset can be added to the tag's first byte.
        long position = reader.getPosition();
        typeSignature = (int) reader.readUInt32();
        checkType();
        reserved = reader.readUInt32();
        inputChannels = reader.readByte();
        outputChannels = reader.readByte();
        // Two padding bytes after the channel counts are skipped.
        reader.readUInt16();
        long[] offsets = reader.readUInt32Array(5);
        // Masking reads each offset as an unsigned 32-bit value.
        if ((offsets[0] & 0xffffffffL) != 0) {
            reader.setPosition(position + (offsets[0] & 0xffffffffL));
            readCurves(ensureCurvesM(), reader);
        }
        if ((offsets[1] & 0xffffffffL) != 0) {
            reader.setPosition(position + (offsets[1] & 0xffffffffL));
            // Twelve values are read here, more than the nine Lut8Tag reads for its matrix.
            float[] values = reader.readS15Fixed16Array(12);
            ensureMatrix(values);
        }
        if ((offsets[2] & 0xffffffffL) != 0) {
            reader.setPosition(position + (offsets[2] & 0xffffffffL));
            readCurves(ensureCurvesB(), reader);
        }
        if ((offsets[3] & 0xffffffffL) != 0) {
            reader.setPosition(position + (offsets[3] & 0xffffffffL));
            // Zero grid points and entry size are passed, and read is used rather than Lut8Tag's
            // readLegacy.
            ensureClut((byte) 0, (byte) 0).read(reader);
        }
        if ((offsets[4] & 0xffffffffL) != 0) {
            reader.setPosition(position + (offsets[4] & 0xffffffffL));
            readCurves(ensureCurvesA(), reader);
        }
    }

    @Override
    protected void checkType() {
        if (typeSignature != IccTagTypes.lutBtoAType) {
            throw new ColorProfileException();
        }
    }

    private static void readCurves(TransferCurve[] curves, IccReader reader) {
        for (int i = 0; i < curves.length; i++) {
            // The type is peeked and the position rewound, so the curve's own read sees its
            // signature; each following curve starts where the previous read stopped, and any
            // other type aborts the whole tag.
            long curve_position = reader.getPosition();
            int curve_type = (int) reader.readUInt32();
            reader.setPosition(curve_position);
            if (curve_type == IccTagTypes.curveType || curve_type == IccTagTypes.parametricCurveType) {
                curves[i] = (TransferCurve)createTag(curve_type);
                curves[i].read(reader);
            } else {
                throw new NotSupportedException("Only CurveType and ParametricCurveType tags can be here");
            }
        }
    }
}

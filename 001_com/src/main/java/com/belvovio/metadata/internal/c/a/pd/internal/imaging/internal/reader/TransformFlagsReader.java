/*
 * Reads the optional fields of a transform, each present only when its bit in the constructor's
 * flags value is set. The checks run from bit 1 up to bit 4096, and that order is the order of the
 * fields in the stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.common.pd.internal.imaging.internal.records.TransformValues;

class TransformFlagsReader {

    private final int flags;

    public TransformFlagsReader(int flags) {
        this.flags = flags;
    }

    /**
     * Absent fields are simply not read and keep their defaults. The mix of int and float reads is
     * fixed per bit, so reordering the checks would misalign every later field. With flags 65, the
     * matrix and then translateX are read.
     */
    public final TransformValues readTransformFlags(BinaryReader Bfr) {
        TransformValues retVal = new TransformValues();
        if ((flags & 1) > 0) {
            retVal.setMatrix(MatrixReader.readMatrix(Bfr));
        }

        if ((flags & 2) > 0) {
            retVal.setScaleX(Bfr.readInt());
        }

        if ((flags & 4) > 0) {
            retVal.setScaleY(Bfr.readInt());
        }

        if ((flags & 8) > 0) {
            retVal.setShearX(Bfr.readInt());
        }

        if ((flags & 16) > 0) {
            retVal.setShearY(Bfr.readFloat());
        }

        if ((flags & 32) > 0) {
            retVal.setRotation(Bfr.readInt());
        }

        if ((flags & 64) > 0) {
            retVal.setTranslateX(Bfr.readInt());
        }

        if ((flags & 128) > 0) {
            retVal.setTranslateY(Bfr.readFloat());
        }

        if ((flags & 256) > 0) {
            retVal.setBrush(BrushReader.readBrush(Bfr));
        }

        if ((flags & 512) > 0) {
            retVal.setMiter(Bfr.readInt());
        }

        if ((flags & 1024) > 0) {
            retVal.setPattern(PatternReader.readPattern(Bfr));
        }

        if ((flags & 2048) > 0) {
            retVal.setExtraData(ExtraDataReader.readExtraData(Bfr));
        }

        if ((flags & 4096) > 0) {
            retVal.setRecord(RecordReader.readRecord(Bfr));
        }
        return retVal;
    }
}

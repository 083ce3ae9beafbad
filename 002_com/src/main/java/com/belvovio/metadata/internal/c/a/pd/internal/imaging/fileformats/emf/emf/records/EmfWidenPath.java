package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/**
 * Redefines the current path as the area that would be painted if the path were stroked using the current pen.
 */
public final class EmfWidenPath extends EmfPathBracketRecordType {
    public EmfWidenPath() {
        // 66 is the record type number; this record has no fields of its own beyond what the base
        // class holds.
        super(66);
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/**
 * The EMR_ABORTPATH record is a specialized form of EMR_PATHBRACKET record in the EmfPath Bracketing Records section
 * that simply aborts the current path.
 */
public final class EmfAbortPath extends EmfPathBracketRecordType {
    /**
     * Fixed record type 68; the record carries no fields beyond the type inherited from the path
     * bracket base.
     */
    public EmfAbortPath() {
        super(68); // EMR_ABORTPATH
    }
}

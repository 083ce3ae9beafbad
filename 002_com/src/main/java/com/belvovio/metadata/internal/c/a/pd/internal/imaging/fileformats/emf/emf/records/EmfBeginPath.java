package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/**
 * The EMR_BEGINPATH record is a specialized form of EMR_PATHBRACKET record in the EmfPath Bracketing Records section
 * that starts a path bracket. Subsequently, the path is explicitly closed by an {@link EmfEndPath}, {@link EmfAbortPath},
 * or {@link EmfWidenPath} record.
 */
public final class EmfBeginPath extends EmfPathBracketRecordType {
    /**
     * Fixed record type 59; the record carries no fields beyond its type.
     */
    public EmfBeginPath() {
        super(59); // EMR_BEGINPATH
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/**
 * The EMR_CLOSEFIGURE record is a specialized form of EMR_PATHBRACKET record in the EmfPath Bracketing Records section
 * that closes an open figure in a path.
 */
public final class EmfCloseFigure extends EmfPathBracketRecordType{
    /**
     * Fixed record type 61; the record carries no fields.
     */
    public EmfCloseFigure() {
        super(61); // EMR_CLOSEFIGURE
    }
}

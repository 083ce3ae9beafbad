package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/// <summary>
/// The EMR_FLATTENPATH record type is a path bracket command that converts any curves in the path bracket to a sequence of line segments. 
/// </summary>
public final class EmfFlatternPath extends EmfPathBracketRecordType {
    public EmfFlatternPath()
    {
        super(65);
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/// <summary>
/// The EMR_ENDPATH record type closes a path bracket and selects the path defined by the bracket into the playback device context.
/// </summary>
public final class EmfEndPath extends EmfPathBracketRecordType

{
	/**
	 * Type code 60 is the only constructor, so this record is always built for writing.
	 */
	public EmfEndPath()
    {
        super(60);
        
    }
}

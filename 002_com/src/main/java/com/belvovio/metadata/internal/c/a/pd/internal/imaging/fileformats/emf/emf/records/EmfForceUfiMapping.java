package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfUniversalFontId;

/// <summary>
/// The EMR_FORCEUFIMAPPING record type forces the font linking table to map the specified UFI for the last created logical font.
/// </summary>
public final class EmfForceUfiMapping extends EmfStateRecordType {
    
    /// <summary>
	/// A UniversalFontId Object that specifies the UFI of the actual font to be used.
	/// </summary>
	private EmfUniversalFontId ufi;

	public EmfForceUfiMapping(EmfRecord emfRecord)
    {
        super(emfRecord);
    }

	public EmfUniversalFontId getUfi()
    {
    	return ufi;
    }
	
	public void setUfi(EmfUniversalFontId value)
    {
    	// The UFI object is stored by reference, not copied.
    	ufi = value;
    }
}

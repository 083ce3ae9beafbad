package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfLogFont;

/// <summary>
/// The EMR_EXTCREATEFONTINDIRECTW record type associates a 32-bit unsigned index (ihFonts) with a logical font in the EMF Object Table. 
/// </summary>
public final class EmfExtCreateFontIndirectW extends EmfObjectCreationRecordType {
    
    /// <summary>
	/// A 32-bit unsigned integer that represents the handle index (ihFonts) associated with the object in the EMF Object Table. 
	/// </summary>
	private int ihFonts;

	/// <summary>
	/// The logical font object that specifies the attributes of the font. 
	/// </summary>
	private EmfLogFont  elw;

	public EmfExtCreateFontIndirectW(EmfRecord emfRecord)  
    {
        super(emfRecord);
    }

	public EmfExtCreateFontIndirectW()
    {
        // Type code 82 marks a new, empty font record for writing.
        super(82);
    }

	public int getIhFonts()
    {
    	return ihFonts;
    }
	
	public void setIhFonts(int value)
    {
    	ihFonts = value;
    }

	public EmfLogFont getElw()
    {
    	return elw;
    }
	
	public void setElw(EmfLogFont value)
    {
    	elw = value;
    }
}

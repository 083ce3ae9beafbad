package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/**
 * Base for escape records, holding the escape function code shared by its subtypes.
 */
public abstract class EmfEscapeRecordType extends EmfRecord {
    ///<summary>
	/// A 32-bit signed integer that specifies the escape function to be performed.
	///</summary>
	private int iEscape;

	protected EmfEscapeRecordType(EmfRecord emfRecordEmfEscapeRecordType) 
    {
        super(emfRecordEmfEscapeRecordType);
    }

	public int getIEscape() {
        return iEscape;
    }

	public void setIEscape(int iEscape) {
        this.iEscape = iEscape;
    }
}

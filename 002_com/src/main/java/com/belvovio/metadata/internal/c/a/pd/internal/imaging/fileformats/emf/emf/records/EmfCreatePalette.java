package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfLogPalette;

/**
 * Record that binds a logical palette to handle index ihPal in the EMF Object Table.
 */
public final class EmfCreatePalette extends EmfObjectCreationRecordType {
    
    /// <summary>
	/// A 32-bit unsigned integer that represents the handle index (ihPal) associated with the object in the EMF Object Table.
	/// </summary>
	private int ihPal;

	/// <summary>
	/// The logical palette object (LogPalette) associated with ihPal in the EMF Object Table. 
	/// </summary>
	private EmfLogPalette logPalette;

	public EmfCreatePalette(EmfRecord emfRecord)
        
    {
        super(emfRecord);
    }

	public int getIhPal() {
        return ihPal;
    }

	public void setIhPal(int ihPal) {
        this.ihPal = ihPal;
    }

	public EmfLogPalette getLogPalette() {
        return logPalette;
    }

	/**
	 * The palette is kept by reference, so it is shared with the caller.
	 */
	public void setLogPalette(EmfLogPalette logPalette) {
        this.logPalette = logPalette;
    }
}

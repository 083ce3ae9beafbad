package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfLogPen;

/**
 * Record that places a logical pen at index ihPen in the EMF Object Table.
 */
public final class EmfCreatePen extends EmfObjectCreationRecordType{
    
 	/// <summary>                                                           
	/// A 32-bit unsigned integer index of the logical pen object to be set
	/// </summary>
	private int ihPen;

	/// <summary>
	/// The logical pen object
	/// </summary>
	private EmfLogPen logPen;

	public EmfCreatePen(EmfRecord emfRecord)    
    {
        super(emfRecord);
    }

	public EmfCreatePen()
    {
        // Type code 38 marks a new pen record for writing.
        super(38);
    }

	public int getIhPen()
    {
    	return ihPen;
    }
	public void setIhPen(int value)
    {
    	ihPen = value;
    }

	public EmfLogPen getLogPen()
    {
    	return logPen;
    }
	public void setLogPen(EmfLogPen value)
    {
    	logPen = value;
    }
}

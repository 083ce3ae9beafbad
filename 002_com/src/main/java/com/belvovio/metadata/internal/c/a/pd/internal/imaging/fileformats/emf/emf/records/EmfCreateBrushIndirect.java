package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfLogBrushEx;

/**
 * Record that puts a logical brush into the EMF Object Table at index ihBrush; the brush itself
 * lives in the EmfLogBrushEx held here.
 */
public final class EmfCreateBrushIndirect extends EmfObjectCreationRecordType {
    
 	/// <summary>                                                           
	/// A 32-bit unsigned integer index of the logical brush object to be set
	/// </summary>
	private int ihBrush;

	/// <summary>
	/// The logical brush object
	/// </summary>
	private EmfLogBrushEx _logBrush;

	public EmfCreateBrushIndirect(EmfRecord emfRecord)
    {
        super(emfRecord);
    }

	public EmfCreateBrushIndirect()
    {
        // Builds an empty record of type 39 for writing; the caller fills ihBrush and the brush
        // afterwards.
        super(39);
    }

	public int getIhBrush()
    {
    	return ihBrush;
    }
	
	public void setIhBrush(int value)
    {
    	ihBrush = value;
    }

	public EmfLogBrushEx getLogBrush()
    {
    	return _logBrush;
    }
	
	/**
	 * Stores the reference as given, so later changes to the passed brush show up in this record.
	 */
	public void setLogBrush(EmfLogBrushEx value)
    {
    	_logBrush = value;
    }
}

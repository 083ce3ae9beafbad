package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/**
 * Record that removes the color space that an earlier creation record placed at ihCS.
 */
public final class EmfDeleteColorSpace extends EmfObjectManipulationRecordType {
    
 	/// <summary>
	/// A 32-bit unsigned integer that represents the handle index (ihCS) of the logical color space, specified as a previous EMR_CREATECOLORSPACE record.
	/// </summary>
	private int ihCS;

	public EmfDeleteColorSpace(EmfRecord emfRecord)
    {
        super(emfRecord);
    }

	public int getIhCS()
    {
    	return ihCS;
    }
	public void setIhCS(int value)
    {
    	ihCS = value;
    }

}

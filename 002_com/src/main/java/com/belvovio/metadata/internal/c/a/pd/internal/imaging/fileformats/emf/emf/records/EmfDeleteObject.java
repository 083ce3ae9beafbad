package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/// <summary>
/// The EMR_DELETEOBJECT record removes an EMF object from the EMF Object Table and destroys the representation of the object.
/// </summary>
public final class EmfDeleteObject extends EmfRecord {
    
 	/// <summary>
	/// A 32-bit unsigned integer that represents the object handle index to be deleted from the EMF Object Table.
	/// </summary>
	private int objectHandle;

	public EmfDeleteObject(EmfRecord emfRecord)    
    {
        super(emfRecord);
    }

	public EmfDeleteObject()
    {
        // Type code 40 marks a new delete record; objectHandle stays zero until it is set.
        super(40);
    }

	public int getObjectHandle()
    {
    	return objectHandle;
    }
	
	public void setObjectHandle(int value)
    {
    	objectHandle = value;
    }
}

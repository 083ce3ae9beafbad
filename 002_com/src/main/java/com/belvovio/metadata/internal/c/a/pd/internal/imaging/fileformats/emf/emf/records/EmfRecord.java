package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sizing.ISizable;

/**
 * Emf record base class.
 */
public class EmfRecord extends MetaObject implements ISizable {

	private int type;
	private int size;

	/**
	 * Leaves type and size at 0 until they are set.
	 */
	public EmfRecord() {
	}

	/**
	 * Returns copy of referenced EmfRecord
	 * 
	 * @param previousRecord Referenced EmfRecord
	 */
	public EmfRecord(EmfRecord previousRecord) {
		// A shallow copy of the two header fields; a null argument throws.
		this.size = previousRecord.size;
		this.type = previousRecord.type;
	}

	/**
	 * Creates new EmfRecord instance
	 * 
	 * @param type RecordType
	 */
	public EmfRecord(int type) {
		this.type = type;
	}

	/**
	 * Gets EmfRecord type value
	 * 
	 * @return
	 */
	public int getType() {
		return this.type;
	}

	/*
	 * Sets EmfRecord type value
	 * 
	 * @param value type value to set
	 */
	public void setType(int value) {
		// Can overwrite the code given by a subclass constructor, so the stored type may stop
		// matching the concrete class.
		this.type = value;
	}

	/**
	 * Gets EmfRecord size
	 * 
	 * @return
	 */
	@Override
	public int getSize() {
		return this.size;
	}

	/**
	 * Sets EmfRecord size
	 * 
	 * @param value size in bytes
	 */
	@Override
	public void setSize(int value) {
		// No check ties the size to the record's actual content; the value is stored as given.
		this.size = value;
	}
}

/*
 * Holds a design vector made of a signature fixed at one constant and never stored, an axis count,
 * and an int array of values. The count and the array are set separately, and neither setter
 * checks one against the other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public final class EmfDesignVector extends EmfObject
{
	private static final int SIGNATURE = 0x08007664;

	public int getSignature()
	{
		return SIGNATURE;
	}

	// The signature is fixed; only the expected value is accepted and nothing is stored.
	public void setSignature(int value)
	{
		if (value != SIGNATURE)
		{
			throw new ArgumentOutOfRangeException("value", "Signature must be set to 0x08007664");
		}
	}

	private int numAxes;

	public int getNumAxes()
	{
		return this.numAxes;
	}

	public void setNumAxes(int value)
	{
		this.numAxes = value;
	}

	private int[] values;

	public int[] getValues()
	{
		return this.values;
	}

	public void setValues(int[] value)
	{
		this.values = value;
	}

	@Override
	public MetaObject a()
	{
		// The cast expects super.a() to yield an EmfDesignVector; cloning gives the result its own
		// array, and a null array stays null.
		EmfDesignVector result = (EmfDesignVector)super.a();
		result.values = (this.values != null) ? this.values.clone() : null;
		return result;
	}
}

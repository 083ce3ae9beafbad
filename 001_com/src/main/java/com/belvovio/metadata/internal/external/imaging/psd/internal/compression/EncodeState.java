/*
 * Holds two byte and two int fields of encoder state and gives copying, value equality and hashing
 * over all four of them; copy builds a new instance and fills it through copyTo, and Clone returns
 * that copy.
 */
package com.belvovio.metadata.internal.external.imaging.psd.internal.compression;

import com.belvovio.metadata.internal.imaging.core.psd.internal.common.DefaultInstance;

public class EncodeState extends DefaultInstance
{
	protected byte primaryByte;
	protected byte secondaryByte;
	protected int primaryValue;
	protected int secondaryValue;
	
	/**
	 * Overwrites every field of the given instance; a null argument throws NullPointerException.
	 */
	public void copyTo(EncodeState cloned)
	{
		cloned.primaryByte = primaryByte;
		cloned.secondaryByte = secondaryByte;
		cloned.primaryValue = primaryValue;
		cloned.secondaryValue = secondaryValue;
	}
	
	public EncodeState copy()
	{
		EncodeState cloned = new EncodeState();
		copyTo(cloned);
		return cloned;
	}
	
	private boolean fieldsEqual(EncodeState other)
	{
		if ((other.primaryByte == primaryByte) && (other.secondaryByte == secondaryByte) && (other.primaryValue == primaryValue) && (other.secondaryValue == secondaryValue))
		{
			return true;
		}
		return false;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if (!(obj instanceof EncodeState))
		{
			return false;
		}
		return fieldsEqual((EncodeState)obj);
	}
	
	@Override
	public int hashCode()
	{
		// Mixes only the four compared fields with XOR and OR, so equal instances get equal
		// hashes.
		return (secondaryValue ^ primaryByte) | (primaryValue ^ secondaryByte);
	}
	
	@Override
	public Object Clone()
	{
		return copy();
	}
}

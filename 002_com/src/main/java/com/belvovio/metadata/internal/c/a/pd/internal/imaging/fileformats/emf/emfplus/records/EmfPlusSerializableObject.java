/*
 * Object record that carries a GUID, a raw byte buffer with its stated size, and an image-effect
 * object. setFlags rejects any nonzero value. The GUID setter accepts only identifiers listed in
 * EmfPlusImageEffectsIdentifiers and copies them into an instance the record owns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.dtyp.commondatastructures.GuidPacketRepresentation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts.EmfPlusImageEffectsIdentifiers;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects.EmfPlusImageEffectsObjectType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public final class EmfPlusSerializableObject extends EmfPlusObjectRecordType
{
	/**
	 * Created eagerly so that setObjectGuid can copy into it. The field is never reassigned, so
	 * every getObjectGuid call returns this same instance.
	 */
	private GuidPacketRepresentation objectGuid = new GuidPacketRepresentation();
	/**
	 * Set independently of buffer; neither setter checks or updates the other.
	 */
	private int bufferSize;
	private byte[] buffer;
	private EmfPlusImageEffectsObjectType imageEffect;


	public EmfPlusSerializableObject(EmfPlusRecord record)
	{
		super(record);
	}


	/**
	 * shall set to 0
	 */
	@Override
	public short getFlags()
	{
		return super.getFlags();
	}
	/**
	 * shall set to 0
	 */
	@Override
	public void setFlags(short value)
	{
		// Any nonzero value throws before the superclass field is touched, so the flags keep their
		// previous value.
		if (value != 0)
			throw new ArgumentOutOfRangeException("value");
		super.setFlags(value);
	}

	public GuidPacketRepresentation getObjectGuid()
	{
		return objectGuid;
	}
	public void setObjectGuid(GuidPacketRepresentation value)
	{
		// The check runs on the string form of the GUID, and a rejected value throws before
		// anything is copied. A null value fails at toString.
		if (!EmfPlusImageEffectsIdentifiers.contain(value.toString()))
			throw new ArgumentOutOfRangeException("value");
		// Writes into the existing objectGuid instead of keeping the caller's reference, so later
		// changes to value do not reach this record.
		value.CloneTo(objectGuid);
	}

	public int getBufferSize()
	{
		return bufferSize;
	}

	public void setBufferSize(int value)
	{
		bufferSize = value;
	}

	public byte[] getBuffer()
	{
		return buffer;
	}

	public void setBuffer(byte[] value)
	{
		buffer = value;
	}

	public EmfPlusImageEffectsObjectType getImageEffect()
	{
		return imageEffect;
	}

	public void setImageEffect(EmfPlusImageEffectsObjectType value)
	{
		imageEffect = value;
	}
}

/*
 * Holds the fields of an enhanced metafile header: bounds and frame rectangles, device and
 * millimeter sizes, counts, offsets and a record signature that getValid checks. The constructor
 * creates the four Rectangle and Size instances once. Their setters pass each incoming value to
 * CloneTo with that held instance as the target instead of replacing the reference. Version starts
 * at DEFAULT_VERSION, and no code here changes it. The header extension classes inherit all of
 * this.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.EmfException;

/**
 * Metafile header structure.
 */
public class EmfHeaderObject extends EmfObject
{
	/**
	 * Default version.
	 */
	public static final int DEFAULT_VERSION = 0x00010000;

	/**
	 * The bounds.
	 */
	private Rectangle bounds;

	/**
	 * Returns the held instance itself rather than a copy.
	 */
	public Rectangle getBounds()
	{
		return this.bounds;
	}

	public void setBounds(Rectangle value)
	{
		// A null value throws NullPointerException before anything happens; the field's reference
		// never changes, so this relies on the constructor having created it.
		value.CloneTo(this.bounds);
	}

	/**
	 * The frame.
	 */
	private Rectangle frame;

	public Rectangle getFrame()
	{
		return this.frame;
	}

	public void setFrame(Rectangle value)
	{
		value.CloneTo(this.frame);
	}

	/**
	 * The record signature.
	 */
	private int recordSignature;

	public int getRecordSignature()
	{
		return this.recordSignature;
	}

	public void setRecordSignature(int value)
	{
		this.recordSignature = value;
	}

	/**
	 * The version.
	 */
	private int version;

	public int getVersion()
	{
		return this.version;
	}

	// Only the current version is accepted; nothing is stored.
	public void setVersion(int value)
	{
		// Because version is private and set only in the constructor, the one value accepted here
		// is 0x00010000 (65536); any other value throws EmfException.
		if (version != value)
		{
			throw new EmfException("Invalid value");
		}
	}

	/**
	 * The bytes.
	 */
	private int bytes;

	public int getBytes()
	{
		return this.bytes;
	}

	public void setBytes(int value)
	{
		this.bytes = value;
	}

	/**
	 * The records.
	 */
	private int records;

	public int getRecords()
	{
		return this.records;
	}

	public void setRecords(int value)
	{
		this.records = value;
	}

	/**
	 * The handles.
	 */
	private short handles;

	public short getHandles()
	{
		return this.handles;
	}

	public void setHandles(short value)
	{
		this.handles = value;
	}

	/**
	 * The reserved.
	 */
	private short reserved;

	public short getReserved()
	{
		return this.reserved;
	}

	public void setReserved(short value)
	{
		this.reserved = value;
	}

	/**
	 * The 'n' desription.
	 */
	private int nDesription;

	public int getNDesription()
	{
		return this.nDesription;
	}

	public void setNDesription(int value)
	{
		this.nDesription = value;
	}

	/**
	 * The off description.
	 */
	private int offDescription;

	public int getOffDescription()
	{
		return this.offDescription;
	}

	public void setOffDescription(int value)
	{
		this.offDescription = value;
	}

	/**
	 * The 'n' pal entries.
	 */
	private int nPalEntries;

	public int getNPalEntries()
	{
		return this.nPalEntries;
	}

	public void setNPalEntries(int value)
	{
		this.nPalEntries = value;
	}

	/**
	 * The device.
	 */
	private Size device;

	public Size getDevice()
	{
		return this.device;
	}

	public void setDevice(Size value)
	{
		value.CloneTo(this.device);
	}

	/**
	 * The millimeters.
	 */
	private Size millimeters;

	public Size getMillimeters()
	{
		return this.millimeters;
	}

	public void setMillimeters(Size value)
	{
		value.CloneTo(this.millimeters);
	}

	/**
	 * Creates the four holders that setBounds, setFrame, setDevice and setMillimeters write into;
	 * without them those setters would have no target for CloneTo.
	 */
	public EmfHeaderObject()
	{
		this.bounds = new Rectangle();
		this.frame = new Rectangle();
		this.device = new Size();
		this.millimeters = new Size();

		this.version = EmfHeaderObject.DEFAULT_VERSION;
	}

	/**
	 * Get whether header is valid.
	 *
	 * @return true if the record signature is the enhanced metafile signature.
	 */
	public boolean getValid()
	{
		// 0x464D4520, " EMF"
		return this.recordSignature == 1179469088;
	}
}

package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/**
 Defines EMF file header.
*/
public class MetafileHeader extends FileHeader
{
	private int version;

	/**
	 Gets the format version.
	*/
	public final int getVersion()
	{
		return this.version;
	}

	/**
	 Sets the format version.
	*/
	public final void setVersion(int value)
	{
		this.version = value;
	}

	private short reserved;

	/**
	 Gets the reserved value.
	*/
	public final short getReserved()
	{
		return this.reserved;
	}

	/**
	 Sets the reserved value; only zero is accepted.
	*/
	public final void setReserved(short value)
	{
		// A nonzero reserved value is rejected with an exception before the field is written, so
		// the stored value is always zero when set through this method.
		if (value != 0)
		{
			throw new com.belvovio.metadata.internal.imaging.engine.core.exceptions.ArgumentException2("value");
		}
		this.reserved = value;
	}

	private long checksum;

	/**
	 Gets checksum.
	*/
	public final long getChecksum()
	{
		return this.checksum;
	}

	/**
	 Sets checksum.
	*/
	public final void setChecksum(long value)
	{
		this.checksum = value;
	}

	private int flags;

	/**
	 Gets flags.
	*/
	public final int getFlags()
	{
		return this.flags;
	}

	/**
	 Sets flags; only zero is accepted.
	*/
	public final void setFlags(int value)
	{
		// As with reserved, only zero is accepted. Any other flag value throws and leaves the
		// current flags unchanged.
		if (value != 0)
		{
			throw new com.belvovio.metadata.internal.imaging.engine.core.exceptions.ArgumentException2("value");
		}
		this.flags = value;
	}

	private long winMetafileSize;

	/**
	 Gets the WinMetafile size.
	*/
	public final long getWinMetafileSize()
	{
		return this.winMetafileSize;
	}

	/**
	 Sets the WinMetafile size.
	*/
	public final void setWinMetafileSize(long value)
	{
		this.winMetafileSize = value;
	}

	private com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.Metafile winMetafile;

	/**
	 Gets the WinMetafile.
	*/
	public final com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.Metafile getWinMetafile()
	{
		return this.winMetafile;
	}

	/**
	 Sets the WinMetafile.
	*/
	public final void setWinMetafile(com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.Metafile value)
	{
		this.winMetafile = value;
	}

	/**
	 Initializes a new instance of the class.
	 
	 @param header
	*/
	public MetafileHeader(FileHeader header)
	{
		// The base copy comes first, then both header fields are copied again through the setters.
		// Any logic in those setters therefore runs on this instance.
		super(header);
		setFieldOne(header.getFieldOne());
		setFieldTwo(header.getFieldTwo());
	}

	/**
	 Returns a string that represents the current object.
	 
	 @return A string that represents the current object.
	*/
	@Override
	public String toString()
	{
		// The version is shown as its MetafileVersion name rather than as a number; the other
		// fields are printed raw.
		return com.belvovio.metadata.internal.imaging.engine.core.ms.System.StringHelper.format("{0}, Version: {1}, Reserved: {2}, Checksum: {3}, Flags: {4}, WinMetafileSize: {5}, WinMetafile: {6}", super.toString(), com.belvovio.metadata.internal.imaging.engine.core.ms.System.EnumHelper2.getEnumName(com.belvovio.metadata.internal.imaging.engine.core.internal.versions.MetafileVersion.class, getVersion()), getReserved(), getChecksum(), getFlags(), getWinMetafileSize(), getWinMetafile());
	}

	protected final boolean fieldsEqual(MetafileHeader j)
	{
		// The embedded WinMetafile is compared by value through objectEquals, so two headers with
		// no WinMetafile match when the other fields do.
		return super.fieldsEqual(j) && version == j.version && reserved == j.reserved && checksum == j.checksum && flags == j.flags && winMetafileSize == j.winMetafileSize && com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.objectEquals(winMetafile, j.winMetafile);
	}

	/**
	 Determines whether the specified object is equal to the current object.
	 
	 @param obj The object to compare with the current object.
	 @return True if the specified object  is equal to the current object; otherwise, False.
	*/
	@Override
	public boolean equals(Object obj)
	{
		if (com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.referenceEquals(null, obj))
		{
			return false;
		}
		if (com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.referenceEquals(this, obj))
		{
			return true;
		}
		if (com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.getType(obj) != com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.getType(this))
		{
			return false;
		}
		return fieldsEqual((MetafileHeader) obj);
	}

	/**
	 Serves as a hash function for a particular type.
	 
	 @return A hash code for the current object.
	*/
	@Override
	public int hashCode()
	{
		// Only the low 16 bits of version feed the hash, and reserved is widened as unsigned.
		// Versions differing only above bit 15 therefore collide, which is allowed because equals
		// still compares the full int.
		return (((((super.hashCode() * 397 ^ (version & 0xffff)) * 397 ^ com.belvovio.metadata.internal.imaging.engine.core.ms.System.ShortUtil.toUnsigned(reserved)) * 397 ^ (int)checksum) * 397 ^ flags) * 397 ^ (int)winMetafileSize) * 397 ^ (winMetafile != null ? winMetafile.hashCode() : 0);
	}
}

/*
 * Reads, replaces and removes Exif data that a JPEG 2000 file keeps in a top-level uuid box tagged
 * with exifUuid, using the box lookup and insertion of Jp2BoxContainer.
 */
package com.belvovio.metadata.core;

class Jpeg2000ExifHandler extends Jp2BoxContainer implements ExifAccessor
{
	/**
	 * The uuid for the Exif box
	 */
	private static final com.belvovio.metadata.internal.c.a.ms.e.M exifUuid =
			new com.belvovio.metadata.internal.c.a.ms.e.M("5467704a-6669-4566-7869-662d3e4a5032");

	public Jpeg2000ExifHandler(com.belvovio.metadata.internal.c.a.ms.e.g.p stream)
	{
		super(stream);
	}

	@Override
	public final ExifPackage getExifPackage()
	{
		byte[] exifContent = getUuidContent(exifUuid.hIl());
		// A missing box is reported as null rather than as an empty package.
		if (exifContent == null)
			return null;

		com.belvovio.metadata.internal.c.a.ms.e.g.m ms = new com.belvovio.metadata.internal.c.a.ms.e.g.m(exifContent);
		try
		{
			return new ExifWriter(ms).readExifPackage();
		}
		finally
		{
			if (ms != null) ms.dispose();
		}
	}

	@Override
	public final byte[] getThumbnail()
	{
		return null;
	}

	@Override
    public final void removeExif()
	{
        removeUuidBox(exifUuid.hIl());
	}

	@Override
	public final void setExifPackage(ExifPackage value)
	{
		// Removing first keeps the old box from shadowing the new one, because the new box goes
		// before the first jp2c box and lookups return the first match.
		this.removeExif();

		byte[] data = ExifWriter.toBytes(value, ByteOrder.LittleEndian);
        setUuidContent(exifUuid.hIl(), data);
	}
}

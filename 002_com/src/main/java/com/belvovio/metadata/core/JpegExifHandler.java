/*
 * Reads and rewrites the Exif data of a JPEG file, parsing the whole image with a new
 * JpegFileReader on every call. Each operation first rewinds the shared stream to offset 0, since
 * earlier calls leave its position anywhere, and disposes the reader when done. Setting and
 * removing share writeExif, which saves the complete image again and replaces the stream content.
 */
package com.belvovio.metadata.core;

final class JpegExifHandler extends BaseTiffReader implements ExifAccessor
{
	private final ExifConverter exifConverter;

	public JpegExifHandler(com.belvovio.metadata.internal.c.a.ms.e.g.p ms)
	{
		super(ms, com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK(), ByteOrder.BigEndian);
		this.exifConverter = new ExifConverter();
	}

	@Override
	public final ExifPackage getExifPackage()
	{
		this.getStream().seek(0, 0);

		JpegFileReader reader = new JpegFileReader(this.getStream());
		try
		{
			com.belvovio.metadata.internal.c.a.i.fileformats.jpeg.c image = (com.belvovio.metadata.internal.c.a.i.fileformats.jpeg.c) reader.getImage();
			return this.exifConverter.convert(image.fyz());
		}
		finally
		{
			if (reader != null) reader.dispose();
		}
	}

	@Override
	public final byte[] getThumbnail()
	{
		this.getStream().seek(0, 0);
		JpegFileReader reader = new JpegFileReader(this.getStream());
		try
		{
            com.belvovio.metadata.internal.c.a.i.fileformats.jpeg.c image = (com.belvovio.metadata.internal.c.a.i.fileformats.jpeg.c)reader.getImage();
            com.belvovio.metadata.internal.c.a.i.exif.b exifData = image.fyz();
            // Either the Exif data or its thumbnail may be absent, and both cases fall through to
            // the null result after the reader is disposed.
            if (exifData != null)
            {
                com.belvovio.metadata.internal.c.a.i.as thumbnail = exifData.fkL();
                if (thumbnail != null)
                {
                    com.belvovio.metadata.internal.c.a.ms.e.g.m ms = new com.belvovio.metadata.internal.c.a.ms.e.g.m();
                    try
                    {
                        // The thumbnail is saved into a temporary memory stream, and that stream's
                        // bytes are returned before the stream is disposed.
                        thumbnail.save(ms.toOutputStream());
                        return ms.toArray();
                    }
                    finally
                    {
                        if (ms != null) ms.dispose();
                    }
                }
            }
		}
		finally
		{
			if (reader != null) reader.dispose();
		}
        return null;
	}

	@Override
	public final void setExifPackage(ExifPackage value)
	{
		// Null is rejected here because writeExif treats a null package as a request to remove
		// Exif.
		Throw.ifNull(value, "exif");
        this.writeExif(value);
	}

	@Override
    public final void removeExif()
	{
		this.writeExif(null);
	}

    private void writeExif(ExifPackage exif)
    {
        this.getStream().seek(0, 0);
        JpegFileReader reader = new JpegFileReader(this.getStream());
        try
        {
            com.belvovio.metadata.internal.c.a.i.fileformats.jpeg.c image = (com.belvovio.metadata.internal.c.a.i.fileformats.jpeg.c) reader.getImage();
            com.belvovio.metadata.internal.c.a.i.exif.b exifData = null;
            // When setting, the package is copied into a freshly created exif object; when
            // removing, exifData stays null.
            if (exif != null)
            {
                exifData = new com.belvovio.metadata.internal.c.a.i.exif.b();
                this.exifConverter.copyTo(exif, exifData);
            }
            else if (image.fyz() == null)
            {
                return; //no exif to remove
            }

            image.a(exifData);

            com.belvovio.metadata.internal.c.a.ms.e.g.m ms = new com.belvovio.metadata.internal.c.a.ms.e.g.m();
            try
            {
                // The whole image is saved to memory before the stream is truncated, so a failure
                // while saving leaves the original file intact. Only after that is the stream
                // emptied and refilled from the memory copy.
                image.save(ms.toOutputStream());
                this.getStream().setLength(0);
                BinaryStreamHelper.copy(ms, this.getStream());
            }
            finally
            {
                if (ms != null) ms.dispose();
            }
        }
        finally
        {
            if (reader != null) reader.dispose();
        }
    }
}

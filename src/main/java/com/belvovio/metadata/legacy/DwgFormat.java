package com.belvovio.metadata.legacy;

import java.io.InputStream;

/**
 * Represents DWG file
 */
@Deprecated
public final class DwgFormat extends FormatBase
{
	/**
	 * Loaded on first use and disposed in dispose(true).
	 */
	private com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage cadImage;
	private DimensionInfo dimensionInfo;
	
	/**
	 * Initializes a new instance of the DwgFormat class.
	 *
	 * @param fileName Input document file name.
	 */
    public DwgFormat(String fileName) 
	{
        super(fileName);
    }
	
	/**
	 * Initializes a new instance of the DwgFormat class.
	 *
	 * @param stream Input stream.
	 */
	public DwgFormat(InputStream stream)
	{
		super(stream);
	}
	
	/**
	 * Gets the type of document.
	 *
	 * @return Document type.
	 */
	@Override
	public int getType()
	{
		return DocumentType.Dwg;
	}

	/**
	 * Cleans all the metadata.
	 */
	@Override
	public void cleanMetadata()
	{
		// Cleaning is not supported for DWG; this always throws.
		throw createException();
	}
	
	/**
	 * Getting document properties
	 *
	 * @return Document properties
	 */
	public final CadMetadata getDwgMetadata()
	{
		loadCadImage();
		return getSession().d(CadMetadataBuilder.build(cadImage));
	}
	
	/**
	 * Gets the MIME type of document format.
	 *
	 * @return Document MIME type.
	 */
	@Override
	String getMimeType()
	{
		return "image/vnd.dwg";
	}
	
	/**
	 * Gets all metadata from document 
	 *
	 * @return Array of metadata
	 */
	@Override
	Metadata[] getMetadataItems()
	{
		// Both entries load the CAD image if needed. Metadata comes first.
		return new Metadata[] { getDwgMetadata(), getDimensionInfo() };
	}
	
	/**
	 * Writes metadata collection to output document.
	 *
	 * @param array Metadata collection.
	 */
	@Override
	void setMetadata(Metadata[] array)
	{
		// Writing metadata back is not supported for DWG.
		throw createException();
	}
	
	/**
	 * Performs the actual disposal of the instance.
	 *
	 * @param disposing True if call from Dispose method override
	 */
	@Override
	protected void dispose(boolean disposing)
	{
		// The image is released only on explicit disposal. The base disposal always runs
		// afterwards.
		if (disposing && cadImage != null)
		{
			cadImage.dispose();
		}
		super.dispose(disposing);
	}

	private DimensionInfo getDimensionInfo()
	{
		if (dimensionInfo == null)
		{
			loadCadImage();
			// Width and height are read once and cached.
			this.dimensionInfo = new DimensionInfo(cadImage.getWidth(), cadImage.getHeight());
		}
		return dimensionInfo;
	}

	private void loadCadImage()
	{
		if (cadImage == null)
		{
			try
			{
				// A conversion that yields null without throwing is reported below as an
				// unsupported version.
				this.cadImage = com.belvovio.metadata.internal.c.a.ms.c.c.as(
					CadImageLoader.load(
						getSourceStream()),
						com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage.class);
			}
			catch (RuntimeException ex)
			{
				// Any load failure becomes this exception, and its message is not logged.
				throw new BelvoVioMetadataException("Could not load DWG file");
			}
		}

		// Checked on every call; a cached image passes straight through.
		if (cadImage == null)
		{
			throw new InvalidFormatException("This version of DWG is not supported");
		}
	}
}

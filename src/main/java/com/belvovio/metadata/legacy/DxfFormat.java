package com.belvovio.metadata.legacy;

import java.io.InputStream;

/**
 * Represents Dxf document format.
 */
@Deprecated
public final class DxfFormat extends FormatBase 
{
	/**
	 * Loaded on first use and disposed in dispose(true).
	 */
	private com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage cadImage;
	private DimensionInfo dimensionInfo;

	/**
	 * Initialize a new instance of the DxfFormat class.
	 *
	 * @param fileName File name.
	 */
	public DxfFormat(String fileName)
	{
		super(fileName);
	}

	/**
	 * Initializes a new instance of the DxfFormat class.
	 *
	 * @param stream Input stream.
	 */
	public DxfFormat(InputStream stream)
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
		return DocumentType.Dxf;
	}

	/**
	 * Cleans all the metadata.
	 */
	@Override
	public void cleanMetadata()
	{
		// Cleaning is not supported for DXF; this always throws.
		throw createException();
	}

	/**
	 * Getting document properties
	 *
	 * @return Document properties
	 */
	public final CadMetadata getDfxMetadata()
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
		return "image/vnd.dxf";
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
		return new Metadata[]
		{
			getDfxMetadata(),
			getDimensionInfo()
		};
	}

	/**
	 * Writes metadata collection to output document.
	 *
	 * @param array Metadata collection.
	 */
	@Override
	void setMetadata(Metadata[] array)
	{
		// Writing metadata back is not supported for DXF.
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

	private void loadCadImage()
	{
		if (cadImage == null)
		{
			try
			{
				// A direct cast: a wrong type raises ClassCastException, which the catch below
				// turns into the load error.
				cadImage = CadImageLoader.load(getSourceStream());
			}
			catch (RuntimeException ex)
			{
				// The message is logged before it is replaced with fixed text.
				TraceLog.write(ex.getMessage());
				throw new BelvoVioMetadataException("Could not load DXF file");
			}
		}
	}

	private DimensionInfo getDimensionInfo()
	{
		if (dimensionInfo == null)
		{
			loadCadImage();
			// Width and height are read once and cached.
			dimensionInfo = new DimensionInfo(cadImage.getWidth(), cadImage.getHeight());
		}
		return dimensionInfo;
	}
}

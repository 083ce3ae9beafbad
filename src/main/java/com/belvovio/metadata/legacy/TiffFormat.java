package com.belvovio.metadata.legacy;

import java.io.InputStream;

/** 
 Represents TIFF file format.
*/
public final class TiffFormat extends ImageFormat implements IExif, IXmp
{
	/**
	 * One load-options instance is shared by every TiffFormat, whether it is opened from a path or
	 * from a stream.
	 */
	private static final com.belvovio.metadata.internal.c.a.ms.e.m.r loadOptions = com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK();

	/** 
	 Initializes a new instance of the {@link TiffFormat} class. This constructor uses a file.
	 
	 @param fileName The path to the TIFF file.
	*/
	public TiffFormat(String fileName)
	{
		super(fileName, loadOptions);
	}

	/** 
	 Initializes a new instance of the {@link TiffFormat} class. This constructor uses a {@link InputStream}.
	 
	 @param input The input stream
	*/
	public TiffFormat(InputStream input)
	{
		super(input, loadOptions);
	}

	/** 
	 Gets the file type.
	 
	 @return File type
	*/
	@Override
	public int getType()
	{
		// 5 is this format's type code.
		return 5;
	}

	/** 
	 Gets a value indicating whether XMP data block is present inside the metadata of the file.
	 
	 @return XMP data is present.
	*/
	@Override
	public final boolean hasXmp()
	{
		return metadataStore.getEntry(XmpPacketWrapper.class).hasData();
	}

	/** 
	 Gets the image file directories of TIFF image.
	*/
	public final TiffIfd[] getImageFileDirectories()
	{
		// The IFDs are read lazily on the first call and then cached. They are also replaced
		// whenever i(stream) runs.
		if (this.ifds == null)
		{
			this.ifds = readIfds(getSourceStream());
		}
		// getSession().n((short) -9) runs on every call, including calls served from the cache.
		getSession().n((short) -9);
		return this.ifds;
	}

	private TiffIfd[] ifds;

	/** 
	 Gets the EXIF values.
	 
	 @return EXIF values or <code>null</code> if file does not contain EXIF.
	*/

	@Override
	public final ExifInfo getExifValues()
	{
		// Any runtime failure while reading EXIF values returns null, so callers cannot tell a
		// failure apart from missing EXIF.
		try
		{
			return (ExifInfo)getSession().d(
					(Metadata)metadataStore.getEntry(ExifInfo.class).readFromSource());
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	/** 
	 Gets the IPTC collection of the TIFF image.
	*/
	public final IptcDataSetCollection getIptcValues()
	{
		return (IptcDataSetCollection)getSession().d(
				(Metadata)metadataStore.getEntry(IptcDataSetCollection.class)
						.get());
	}

	/** 
	 Gets the XMP properties of the TIFF file.
	*/

	@Override
	public final XmpEditableCollection getXmpValues()
	{
		// This call has no try/catch, so failures here propagate to the caller, unlike the EXIF
		// getters.
		return getSession().a(
				((XmpStoreEntry)metadataStore.getEntry(XmpPacketWrapper.class)).getEditablePackages());
	}

	/** 
	 Gets a value indicating whether file contains IPTC structure inside its metadata.
	 
	 @return IPTC values existence.
	*/
	@Deprecated
	public final boolean hasIptc()
	{
		// A runtime failure while checking is reported as false, which means no IPTC.
		try
		{
			return metadataStore.getEntry(IptcDataSetCollection.class)
					.hasData();
		}
		catch (RuntimeException ex)
		{
			return false;
		}
	}

	/** 
	 Get the tags of the specified IFD instance.
	 
	 @param ifd The {@link TiffIfd} instance.
	 @return An array of {@link TiffTag} objects.
	*/
	public final TiffTag[] getTags(TiffIfd ifd)
	{
		// The ifd argument is checked by iK.g before the entries are read.
		iK.g(ifd, "ifd");
		TiffTag[] tags;
		try
		{
			com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<IfdEntry> ifdMap = ifd.getEntries();
			tags = TiffReader.toTags(ifdMap);
		}
		catch (RuntimeException re)
		{
			// The original message is logged, and the caller receives only a generic
			// BelvoVioMetadataException.
			TraceLog.write(re.getMessage());
			throw new BelvoVioMetadataException("Could not read IFD tags");
		}

		getSession().n((short) -9);
		// The tag array is passed through xiT.a together with the license state before it is
		// returned.
		return xiT.a(tags, isLicensed(), new TiffTag[0]);
	}

	/** 
	 Gets the EXIF of this file.
	 
	 @return Returns the EXIF properties of this file or null if file doesn't contain EXIF
	*/

	@Override
	public final ExifInfo getExifInfo()
	{
		try
		{
			return (ExifInfo)getSession().d(
					(Metadata)metadataStore.getEntry(ExifInfo.class).get());
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	/** 
	 Sets the EXIF information of this file.
	 
	 @param exifInfo The EXIF information.
	 @return True if EXIF information was successfully updated.
	*/

	@Override
	public final boolean updateExifInfo(ExifInfo exifInfo)
	{
		return metadataStore.getEntry(ExifInfo.class).set(exifInfo);
	}

	/** 
	 Removes the EXIF.
	 
	 @return Returns whether EXIF data has been removed from the file.
	*/

	@Override
	public final boolean removeExifInfo()
	{
		// Removing EXIF requires a license. Without one, LicenseMessages.couldNotRemoveException() is thrown before anything is
		// changed.
		if (!isLicensed())
		{
			throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
		}
		return metadataStore.getEntry(ExifInfo.class).remove();
	}

	/** 
	 Removes the GPS location from file.
	 
	 @return Returns whether GPS location has been removed from the file.
	*/

	@Override
	public final boolean removeGpsLocation()
	{
		try
		{
			((ExifStoreEntry)metadataStore.getEntry(ExifInfo.class)).clearGpsData();
			// True only means that no runtime exception was thrown. It does not mean a location
			// was actually present.
			return true;
		}
		catch (RuntimeException ex)
		{
			return false;
		}
	}

	/** 
	 Gets the GPS location from the EXIF metadata.
	 
	 @return The GPS location.
	*/

	@Override
	public final GpsLocation getGpsLocation()
	{
		try
		{
			return getSession().a(((ExifStoreEntry)metadataStore.getEntry(ExifInfo.class)).readGpsLocation());
		}
		catch (RuntimeException ex)
		{
			TraceLog.write(ex.getMessage());
			return null;
		}
	}

	/** 
	 Gets the XmpPacketWrapper.
	 
	 @return XMP package.
	*/

	@Override
	public final XmpPacketWrapper getXmpData()
	{
		return getSession()
				.c((XmpPacketWrapper)metadataStore.getEntry(XmpPacketWrapper.class).get());
	}

	/** 
	 Gets XMP properties of the file.
	 
	 @return XMP properties of the file.
	*/

	@Override
	public final XmpProperties getXmpProperties()
	{
		try
		{
			return getSession().a(
					((XmpStoreEntry)metadataStore.getEntry(XmpPacketWrapper.class)).getXmpProperties());
		}
		catch (RuntimeException re)
		{
			TraceLog.write(re.getMessage());
			return null;
		}
	}

	/** 
	 Updates XMP data of the file.
	 
	 @param xmpData XMP data.
	 @return Returns <code>true</code> if file was updated.
	*/

	@Override
	public final boolean setXmpData(XmpPacketWrapper xmpData)
	{
		// A null packet is rejected. Otherwise the call always returns true.
		iK.checkNotNull(xmpData, "package", "Package could not be null");
		metadataStore.getEntry(XmpPacketWrapper.class).set(xmpData);
		return true;
	}

	/** 
	 Removes XMP metadata from the file.
	*/

	@Override
	public final void removeXmpData()
	{
		// If no XMP is present, nothing is removed.
		if (!hasXmp())
		{
			return;
		}
		metadataStore.getEntry(XmpPacketWrapper.class).remove();
	}

	/** 
	 Gets the dublin core ( XMP properties container).
	*/

	@Override
	public final DublinCoreMetadata getDublinCore()
	{
		// iK.a is called with the license state and LicenseMessages.extendedInspectionException() before the Dublin Core container is
		// returned.
		iK.a(isLicensed(), com.belvovio.metadata.core.LicenseMessages.extendedInspectionException());
		return getDublinCoreMetadata();
	}

	/** 
	 Gets the IPTC segment values.
	*/
	@Deprecated
	public final IptcCollection getIptc()
	{
		try
		{
			IptcDataSetCollection collection =
					(IptcDataSetCollection)metadataStore.getEntry(IptcDataSetCollection.class)
							.get();
			// A missing IPTC collection returns null, which is not treated as an error.
			if (collection == null)
			{
				return null;
			}
			return getSession().a(
					new IptcCollection(collection.toPropertyArray()));
		}
		catch (RuntimeException ex)
		{
			TraceLog.write(ex.getMessage());
			return null;
		}
	}

	/** 
	 Gets the MIME type of the TIFF format.
	 
	 @return MIME type of the TIFF format (<i>image/tiff</i>).
	*/
	@Override
	String getMimeType()
	{
		return "image/tiff";
	}

	/** 
	 Reads IFDs from the source stream.
	 
	 @param stream Source stream.
	*/
	@Override
	void onSave(com.belvovio.metadata.internal.c.a.ms.e.g.p stream)
	{
		this.ifds = readIfds(stream);
	}

	@Override
	void loadFormat()
	{
		super.loadFormat();
		// The three handlers are registered after the base loading, and all of them read the same
		// source from getSourceStream().
		metadataStore.register(new TiffExifSource(getSourceStream()));
		metadataStore.register(new TiffXmpSource(getSourceStream()));
		metadataStore.register(new TiffIptcSource(getSourceStream()));
	}

	/** 
	 Gets the byte order.
	 
	 @return The byte order.
	*/
	@Override
	int detectByteOrder()
	{
		// The header is validated before its byte order is returned, so a malformed header is
		// detected here.
		TiffHeader tiffHeader = new TiffHeader(getSourceStream());
		tiffHeader.validate();
		return tiffHeader.getByteOrder();
	}

	/** 
	 Reads the IFDs.
	 
	 @param stream Stream with data.
	 @return IFDs
	*/
	private TiffIfd[] readIfds(com.belvovio.metadata.internal.c.a.ms.e.g.p stream)
	{
		TiffReader mReader = new TiffReader(stream);
		// The reader is always disposed, even if a directory fails to read partway through.
		try
		{
			ImageFileDirectory[] ifds = mReader.readIfdChain();
			TiffIfd[] result = new TiffIfd[ifds.length];
			for (int i = 0; i < result.length; i++)
			{
				result[i] = new TiffIfd(ifds[i]);
			}

			return result;
		}
		finally
		{
			if (mReader != null)
			{
				mReader.dispose();
			}
		}
	}
}

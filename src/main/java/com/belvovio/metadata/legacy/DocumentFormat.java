/*
 * Base for format handlers that cache document metadata, document info, a thumbnail and MIME info,
 * each built on first use by a subclass factory. setProperties, the clear methods and
 * getDocumentProperties share one metadata instance from loadDocumentMetadata. onSave writes that
 * instance back through saveDocumentMetadata only when it has changes. getDocumentInfo,
 * getThumbnail, setProperties and the clear methods throw when isLicensed() is false.
 */
package com.belvovio.metadata.legacy;

import java.io.InputStream;

@Deprecated
public abstract class DocumentFormat<T extends DocumentMetadata<TK>, TK extends MetadataProperty, TDi extends DocumentInfo> extends FormatBase implements
		IDocumentFormat
{
	/**
	 * Null until loadDocumentMetadata or setMetadata fills it; onSave skips writing while it is
	 * null.
	 */
	private T documentMetadata;
	private final MetadataTypeDictionary dictionary = new DocumentMetadataTypes();

	private MimeTypeInfo mimeTypeInfo;
	private TDi documentInfo;
	private ThumbnailMetadata thumbnail;
	private FileTypeInfo fileTypeInfo;

	DocumentFormat(String fileName)
	{
		this(fileName, null);
	}

	DocumentFormat(String fileName, LoadOptions loadOptions)
	{
		super(fileName, loadOptions);
	}

	DocumentFormat(InputStream stream)
	{
		this(stream, null);
	}

	DocumentFormat(InputStream stream, LoadOptions loadOptions)
	{
		super(stream, loadOptions);
	}

	public T getDocumentProperties()
	{
		return getSession().d(loadDocumentMetadata());
	}

	/**
	 * Needs setFileTypeInfo to have run first; with fileTypeInfo still null this call fails with a
	 * NullPointerException.
	 */
	public int getFileType()
	{
		return getFileTypeInfo().getFileType();
	}

	/**
	 * Read once and cached. A RuntimeException from the reader is logged and replaced by
	 * BelvoVioMetadataException, leaving the field null so the next call retries.
	 */
	public final TDi getDocumentInfo()
	{
		if (!isLicensed())
		{
			throw com.belvovio.metadata.core.LicenseMessages.extendedInspectionException();
		}
		if (documentInfo == null)
		{
			DocumentInfoReader documentInfoReader = loadDocumentInfo();
			try
			{
				this.documentInfo = (TDi) documentInfoReader.readDocumentInfo();
			}
			catch (RuntimeException ex)
			{
				TraceLog.write(ex.getMessage());
				throw new BelvoVioMetadataException("Could not read document info");
			}
		}

		return getSession().d(documentInfo);
	}

	public final byte[] getThumbnail()
	{
		if (!isLicensed())
		{
			throw com.belvovio.metadata.core.LicenseMessages.extendedInspectionException();
		}
		// If loadThumbnail returns null the field stays null, so later calls load again and return
		// an empty array.
		if (thumbnail == null)
		{
			this.thumbnail = loadThumbnail();
		}
		if (thumbnail != null)
		{
			if (this.thumbnail.getImageData() != null && this.thumbnail.getImageData().length > 0)
			{
				getSession().avG(34);
			}
			return this.thumbnail.getImageData();
		}
		return new byte[0];
	}

	final FileTypeInfo getFileTypeInfo()
	{
		return fileTypeInfo;
	}

	final void setFileTypeInfo(FileTypeInfo value)
	{
		this.fileTypeInfo = value;
	}

	abstract T createDocumentMetadata();

	abstract boolean saveDocumentMetadata(T metadata);

	abstract DocumentInfoReader loadDocumentInfo();

	abstract MimeTypeInfo createMimeTypeInfo();

	abstract ThumbnailSource createThumbnailSource();

	/**
	 * Created on first use and then shared by setProperties, the clear methods, getMetadataItems and
	 * the write-back in onSave().
	 */
	T loadDocumentMetadata()
	{
		if (documentMetadata == null)
		{
			documentMetadata = createDocumentMetadata();
		}
		return documentMetadata;
	}

	/**
	 * Every call builds a new thumbnail source. A null source throws InvalidOperationException,
	 * and a RuntimeException during extraction is logged and rethrown as
	 * BelvoVioMetadataException.
	 */
	private ThumbnailMetadata loadThumbnail()
	{
		if (!isLicensed())
		{
			throw com.belvovio.metadata.core.LicenseMessages.extendedInspectionException();
		}
		ThumbnailSource source = createThumbnailSource();
		if (source == null)
		{
			throw new com.belvovio.metadata.internal.c.a.ms.e.InvalidOperationException();
		}

		try
		{
			return source.extractThumbnail();
		}
		catch (RuntimeException ex)
		{
			TraceLog.write(ex.getMessage());
			throw new BelvoVioMetadataException("Could not read thumbnail");
		}
	}

	/**
	 * Builds a fresh object instead of the cached one that setProperties edits.
	 */
	@Override
	public final MetadataPropertyCollection extractDocumentProperties()
	{
		T metadata = createDocumentMetadata();
		getSession().d(metadata);
		return metadata.getCollection();
	}

	/**
	 * Returns the count written, skipping read-only names: three properties, one read-only, give
	 * 2. Values land in the cached metadata and reach the document through onSave.
	 */
	@Override
	public final int setProperties(MetadataPropertyCollection properties)
	{
		iK.g(properties, "properties");

		if (!isLicensed())
		{
			throw com.belvovio.metadata.core.LicenseMessages.couldNotSaveException();
		}

		int numberSetProperties = 0;
		DocumentMetadata metadata = loadDocumentMetadata();
		for (com.belvovio.metadata.legacy.MetadataProperty property : properties.toArray())
		{
			if (!metadata.isReadOnly(property.getName()))
			{
				metadata.setValueByKey(property.getName(), property.getValue());
				++numberSetProperties;
			}
		}

		return numberSetProperties;
	}

	public void clearBuiltInProperties()
	{
		if (!isLicensed())
		{
			throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
		}

		loadDocumentMetadata().clearBuiltInData();
	}

	public void clearCustomProperties()
	{
		if (!isLicensed())
		{
			throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
		}

		loadDocumentMetadata().clearCustomData();
	}

	/**
	 * Loads again on each call, without the field cache that getThumbnail uses. An
	 * UnsupportedOperationException becomes null, and other exceptions propagate.
	 */
	public final ThumbnailMetadata readThumbnail()
	{
		try
		{
			return getSession().d(loadThumbnail());
		}
		//document has no thumbnail
		catch (UnsupportedOperationException ex)
		{
		}

		return null;
	}

	public MetadataProperty readPropertyByName(String name)
	{
		return getDocumentProperties().readByStringKey(name);
	}

	/**
	 * Tries document info for DocumentInfo keys, then readByMetadataKey, then, for Document keys
	 * only, a lookup by name in the document properties; anything else yields null.
	 */
	public MetadataProperty readDocumentPropertyByKey(MetadataKey key)
	{
		if (key.getCategory() == MetadataType.DocumentInfo)
		{
			return getDocumentInfo().readByStringKey(key.getKey());
		}

		MetadataProperty property = readByMetadataKey(key);
		if (property != null)
		{
			return property;
		}

		if (key.getCategory() == MetadataType.Document)
		{
			return readPropertyByName(key.getKey());
		}

		return null;
	}

	/**
	 * Document metadata comes first; document info and the thumbnail are added only when licensed,
	 * and the thumbnail only if readThumbnail returns one.
	 */
	@Override
	Metadata[] getMetadataItems()
	{
		ItemList<Metadata> result = new ItemList<Metadata>();
		result.add(loadDocumentMetadata());
		if (isLicensed())
		{
			result.add(getDocumentInfo());
			ThumbnailMetadata thumbnailSource = readThumbnail();
			if (thumbnailSource != null)
			{
				result.add(thumbnailSource);
			}
		}

		return result.toArrayOf(new Metadata[0]);
	}

	/**
	 * An item of this format's metadata type replaces the cached metadata, with tracking restarted
	 * before recordReplace so the replacement is the recorded change; with no such item the cache
	 * stays.
	 */
	@Override
	void setMetadata(Metadata[] array)
	{
		iK.g(array, "array");
		Metadata item = Metadata.getByType(array, dictionary.getMetadataType(getType()));
		if (item != null)
		{
			documentMetadata = (T) item;
			documentMetadata.startTracking();
			documentMetadata.recordReplace();
		}
	}

	@Override
	void onSave(com.belvovio.metadata.internal.c.a.ms.e.g.p cloneOptions)
	{
		// Writes back only when metadata was loaded and hasChanges() is true. startTracking() follows the write, as
		// it does after setMetadata.
		if (documentMetadata != null && documentMetadata.hasChanges())
		{
			saveDocumentMetadata(documentMetadata);
			documentMetadata.startTracking();
		}
	}
	
	@Override
	String getMimeType()
	{
		if (mimeTypeInfo == null)
		{
			mimeTypeInfo = createMimeTypeInfo();
		}
		return mimeTypeInfo.getMimeType();
	}
}

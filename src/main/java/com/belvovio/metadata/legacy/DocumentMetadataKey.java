package com.belvovio.metadata.legacy;

/**
 * Document metadata key. Provides access to the metadata values in documents.
 */
@Deprecated
public final class DocumentMetadataKey extends MetadataKey 
{
	public DocumentMetadataKey(String metadataKey)
	{
		// Category 12 makes readDocumentPropertyByKey fall back to a lookup by property name.
		super(12, metadataKey);
	}

	final static DocumentMetadataKey create(String key)
	{
		return new DocumentMetadataKey(key);
	}
}

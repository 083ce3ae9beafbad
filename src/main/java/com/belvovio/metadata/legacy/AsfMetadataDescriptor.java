/*
 * Wraps one ASF metadata record as a descriptor whose key joins the record name, the language and
 * the stream number. Records with the same name but a different language or stream therefore get
 * different keys. Equality and hashing add the language and stream number to the base comparison.
 */
package com.belvovio.metadata.legacy;

/** 
 The class represents metadata descriptor provided by ASF physical document.
*/
@Deprecated
public final class AsfMetadataDescriptor extends AsfBaseDescriptor
{
	private final String language;
	private final int streamNumber;
	private String originalName;
	
	AsfMetadataDescriptor(AsfMetadataRecord descriptor, String language)
	{
		// buildKey runs before the fields are set because it reads the record directly; content
		// type and value are passed through unchanged.
		super(buildKey(descriptor, language), descriptor.getContentType(), descriptor.getValue());
		this.language = language;
		this.streamNumber = descriptor.getStreamNumber();
		setOriginalName(descriptor.getName());
	}
	
	/** 
	 Gets language code.
	*/
	public final String getLanguage()
	{
		return language;
	}
	
	/** 
	 Gets stream number.
	*/
	public final int getStreamNumber()
	{
		return streamNumber;
	}
	
	/** 
	 Gets original descriptor name without language code.
	*/
	public final String getOriginalName()
	{
		return originalName;
	}
	
	private void setOriginalName(String value)
	{
		this.originalName = value;
	}
	
	@Override
	public boolean equals(MetadataProperty other)
	{
		return isEqual(com.belvovio.metadata.internal.c.a.ms.c.c.as(other, AsfMetadataDescriptor.class));
	}
	
	@Override
	public boolean equals(Object obj)
	{
		return isEqual(com.belvovio.metadata.internal.c.a.ms.c.c.as(obj, AsfMetadataDescriptor.class));
	}
	
	@Override
	public int hashCode()
	{
		// Mixes the base hash, the language hash (0 when the language is null) and the stream
		// number, multiplying by 397 between steps. It uses the same fields isEqual compares, so
		// equal descriptors get equal hashes.
		return (((super.hashCode() * 397) ^ (language != null ? language.hashCode() : 0)) * 397) ^ com.belvovio.metadata.internal.c.a.ms.e.UInt16.getHashCode(streamNumber);
	}
	
	private boolean isEqual(AsfMetadataDescriptor other)
	{
		// Both stream numbers go through the same conversion before they are compared.
		return super.equals(other) && com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(this.language, other.language) && com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(streamNumber, 8) == com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(other.streamNumber, 8);
	}
	
	private static String buildKey(AsfMetadataRecord descriptor, String language)
	{
		// Worked example: name "Title", language "en" and stream 1 give "Title|en|1". The
		// invariant culture keeps the number's text the same whatever the machine locale.
		return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}|{1}|{2}", descriptor.getName(), language, descriptor.getStreamNumber());
	}
}

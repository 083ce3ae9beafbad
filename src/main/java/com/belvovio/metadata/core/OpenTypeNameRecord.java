package com.belvovio.metadata.core;

/**
 * Represents the string record in the name table of the font.
 */
public class OpenTypeNameRecord extends OpenTypeDataRecord
{
	/**
	 * Initializes a new instance of the <see cref="OpenTypeNameRecord"/> class.
	 * 
	 * @param length The length of the corresponding record data.
	 * @param offset The offset of the corresponding record data.
	 */
	private OpenTypeNameRecord(int length, int offset)
	{
		// The offset is relative to the string storage area. readAll later adds it to the storage
		// start passed in as the base offset.
		super(com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToUInt32(length, 8), com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToUInt32(offset, 8));
	}
	
	/**
	 * Gets the platform of the record data.
	 */
	public final OpenTypePlatform getPlatform()
	{
		return platform;
	}
	
	private void setPlatform(OpenTypePlatform value)
	{
		platform = value;
	}
	
	private OpenTypePlatform platform;
	
	/**
	 * Gets the encoding of the record data.
	 */
	public final int getEncodingId()
	{
		return encodingId;
	}
	
	private void setEncodingId(int value)
	{
		encodingId = value;
	}
	
	private int encodingId;
	
	/**
	 * Gets the language of the record data.
	 */
	public final int getLanguageId()
	{
		return languageId;
	}
	
	private void setLanguageId(int value)
	{
		languageId = value;
	}
	
	private int languageId;
	
	/**
	 * Gets the name of the record data.
	 */
	public final OpenTypeName getNameId()
	{
		return nameId;
	}
	
	private void setNameId(OpenTypeName value)
	{
		nameId = value;
	}
	
	private OpenTypeName nameId;
	
	/**
	 * Gets the data encoding.
	 */
	@Override
	public com.belvovio.metadata.internal.c.a.ms.e.m.r getEncoding()
	{
		// Every platform uses the same encoding except Macintosh records with default-semantics
		// encoding.
		switch (getPlatform())
		{
			case Windows:
				return com.belvovio.metadata.internal.c.a.ms.e.m.r.cIG();
			case Macintosh:
				switch (OpenTypeMacintoshEncoding.getByRawValue(getEncodingId()))
				{
					case DefaultSemantics:
						return com.belvovio.metadata.internal.c.a.ms.e.m.r.cIF();
					default:
						return com.belvovio.metadata.internal.c.a.ms.e.m.r.cIG();
				}
			default:
				return com.belvovio.metadata.internal.c.a.ms.e.m.r.cIG();
		}
	}
	
	/**
	 * Reads the name record from the specified stream.
	 * 
	 * @param reader The data reader to be used.
	 * @return The read name record.
	 */
	public static OpenTypeNameRecord readNameRecord(OpenTypeDataReader reader)
	{
		// The six fields are read in fixed stream order: platform, encoding, language, name id,
		// length, offset. The string itself is read later by readData.
		OpenTypePlatform platform = OpenTypePlatform.getByRawValue(reader.readInt());
		int encodingId = reader.readInt();
		int languageId = reader.readInt();
		OpenTypeName nameId = OpenTypeName.getByRawValue(reader.readInt());
		int length = reader.readInt();
		int offset = reader.readInt();
		
		// The record is created without data. getString depends on that data, so it is meaningful
		// only after readData has run.
		OpenTypeNameRecord nameRecord = new OpenTypeNameRecord(length, offset);
		nameRecord.setPlatform(platform);
		nameRecord.setEncodingId(encodingId);
		nameRecord.setLanguageId(languageId);
		nameRecord.setNameId(nameId);
		
		return nameRecord;
	}
	
	/**
	 * Returns a string that represents the current object.
	 */
	@Override
	public String toString()
	{
		// toString calls getString and dereferences the name id, so it needs the data loaded and a
		// non-null name id.
		return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.format("{0}: {1}", new Object[]{getNameId().name(), getString()});
	}
}

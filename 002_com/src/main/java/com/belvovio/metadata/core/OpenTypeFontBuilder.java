package com.belvovio.metadata.core;

/**
 * Represents the utility class for building the OpenType font from individual table records.
 */
class OpenTypeFontBuilder
{
	/**
	 * Initializes a new instance of the {@link OpenTypeFontBuilder} class.
	 */
	public OpenTypeFontBuilder()
	{
	}
	
	/**
	 * Gets the digital signature flags of the font collection file.
	 */
	public final OpenTypeDigitalSignatureFlags getFlags()
	{
		return flags;
	}
	
	public final void setFlags(OpenTypeDigitalSignatureFlags value)
	{
		flags = value;
	}
	
	private OpenTypeDigitalSignatureFlags flags;
	
	/**
	 * Gets the digital signatures of the font collection file.
	 */
	public final Cms[] getSignatures()
	{
		return signatures;
	}
	
	public final void setSignatures(Cms[] value)
	{
		signatures = value;
	}
	
	private Cms[] signatures;
	
	private OpenTypeFont font;
	private com.belvovio.metadata.internal.c.a.ms.e.a.a.l<OpenTypeBaseNameRecord> nameRecords = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<OpenTypeBaseNameRecord>();
	/**
	 * Keep this order in step with the case numbers and their comments in addTable: head 0, name
	 * 1, OS/2 2, DSIG 3.
	 */
	private static final com.belvovio.metadata.internal.c.a.ms.lang.f tableTags = new com.belvovio.metadata.internal.c.a.ms.lang.f("head", "name", "OS/2", "DSIG");
	
	/**
	 * Sets the OpenType font to build.
	 * 
	 * @param font The OpenType font to set.
	 */
	public final void setFont(OpenTypeFont font)
	{
		this.font = font;
		// Name records are reset for each font, so records from a previously set font are not
		// carried into the next build.
		nameRecords = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<OpenTypeBaseNameRecord>();
	}
	
	/**
	 * Adds a table to the OpenType font.
	 * 
	 * @param table The table to add.
	 */
	public final void addTable(OpenTypeTable table)
	{
		// Any result other than 0 to 3 matches no case, and the table is ignored. setFont must be
		// called before any table that reaches a case, because the cases write to the font
		// directly.
		switch (tableTags.Wi(table.getTableTag()))
		{
			// "head" table
			case 0:
				// The cast relies on the tag: any table reporting "head" must be an
				// OpenTypeHeadTable, or the cast throws.
				OpenTypeHeadTable headTable = (OpenTypeHeadTable)table;
				
				// Set the basic font values
				font.setMajorVersion(headTable.getMajorVersion());
				font.setMinorVersion(headTable.getMinorVersion());
				font.setFontRevision(headTable.getFontRevision());
				font.setFlags(headTable.getFlags());
				font.setBoundsMin(headTable.getBoundsMin().hFM());
				font.setBoundsMax(headTable.getBoundsMax().hFM());
				font.setBounds(headTable.getBounds().Clone());
				font.setMacStyle(headTable.getMacStyle());
				font.setFontDirectionHint(headTable.getFontDirectionHint());
				
				break;
			
			// "name" table
			case 1:
				OpenTypeNameTable nameTable = (OpenTypeNameTable)table;
				
				// Process all records
				for (OpenTypeNameRecord nameRecord : nameTable.getRecords())
				{
					// Store all name records
					switch (nameRecord.getPlatform())
					{
						// Records for any other platform are not stored in nameRecords, but their
						// strings still feed the basic names below.
						case Windows:
							nameRecords.addItem(
								new OpenTypeWindowsNameRecord(
									nameRecord.getNameId(),
									OpenTypeWindowsEncoding.getByRawValue(nameRecord.getEncodingId()),
									OpenTypeWindowsLanguage.getByRawValue(nameRecord.getLanguageId()),
									nameRecord.getString()));
							break;
						case Macintosh:
							nameRecords.addItem(
								new OpenTypeMacintoshNameRecord(
									nameRecord.getNameId(),
									OpenTypeMacintoshEncoding.getByRawValue(nameRecord.getEncodingId()),
									OpenTypeMacintoshLanguage.getByRawValue(nameRecord.getLanguageId()),
									nameRecord.getString()));
							break;
						case Unicode:
							// Unicode records are stored without a language.
							nameRecords.addItem(
								new OpenTypeUnicodeNameRecord(
									nameRecord.getNameId(),
									OpenTypeUnicodeEncoding.getByRawValue(nameRecord.getEncodingId()),
									nameRecord.getString()));
							break;
					}
					
					// Set the basic font name values
					switch (nameRecord.getNameId())
					{
						// When several records share a name id, the last one in table order wins,
						// whatever its platform or language.
						case FontFamilyName:
							font.setFamilyName(nameRecord.getString());
							break;
						case FontSubfamilyName:
							font.setSubfamilyName(nameRecord.getString());
							break;
						case FullFontName:
							font.setFullName(nameRecord.getString());
							break;
						case TypographicFamily:
							font.setTypographicFamily(nameRecord.getString());
							break;
						case TypographicSubfamily:
							font.setTypographicSubfamily(nameRecord.getString());
							break;
					}
				}
				
				break;
			
			// "OS/2" table
			case 2:
				OpenTypeOs2Table os2Table = (OpenTypeOs2Table)table;
				
				// Set values from the "OS/2" table
				font.setWeight(os2Table.getWeight());
				font.setWidth(os2Table.getWidth());
				font.setLicensingRights(os2Table.getLicensingRights());
				
				break;
			
			// "DSIG" table
			case 3:
				// Flags and signatures are kept on the builder, not on the font, so a later DSIG
				// table overwrites those from an earlier one.
				OpenTypeDigitalSignatureTable digitalSignatureTable = (OpenTypeDigitalSignatureTable)table;
				
				// Set digital signatures values
				setFlags(digitalSignatureTable.getFlags());
				com.belvovio.metadata.internal.c.a.ms.e.a.a.l<Cms> signatures = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<Cms>();
				
				for (int index = 0; index < digitalSignatureTable.getSignatures().length; index++)
				{
					signatures.addItem(digitalSignatureTable.getSignatures()[index].getCms());
				}
				
				setSignatures(signatures.toArray(new Cms[0]));
				
				break;
		}
	}
	
	/**
	 * Builds the OpenType font from the added tables.
	 */
	public final void build()
	{
		// Only the name records are copied here. All other font values were already written in
		// addTable, so build must come after every addTable call for this font.
		font.setNameRecords(nameRecords.toArray(new OpenTypeBaseNameRecord[0]));
	}
}

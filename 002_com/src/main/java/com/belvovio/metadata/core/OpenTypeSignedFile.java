package com.belvovio.metadata.core;

/**
 * Provides an information about digital signatures in OpenType files.
 */
class OpenTypeSignedFile extends BaseTiffReader
{
	/**
	 * Initializes a new instance of the <see cref="OpenTypeSignedFile"/> type.
	 * 
	 * @param stream The OpenType file stream to read.
	 */
	public OpenTypeSignedFile(com.belvovio.metadata.internal.c.a.ms.e.g.p stream)
	{
		// The file is read as big-endian.
		super(stream, com.belvovio.metadata.internal.c.a.ms.e.m.r.cIF(), ByteOrder.BigEndian);
		// Nothing is parsed here. Flags, signatures and fonts stay null until parseSignatures
		// runs.
		setLoaded(false);
	}
	
	/**
	 * Gets the value indicating whether the file is loaded from the stream.
	 */
	public final boolean isLoaded()
	{
		return loaded;
	}
	
	private void setLoaded(boolean value)
	{
		loaded = value;
	}
	
	private boolean loaded;
	
	/**
	 * Gets the digital signature flags of the file.
	 */
	public final OpenTypeDigitalSignatureFlags getFlags()
	{
		return flags;
	}
	
	private void setFlags(OpenTypeDigitalSignatureFlags value)
	{
		flags = value;
	}
	
	private OpenTypeDigitalSignatureFlags flags;
	
	/**
	 * Gets the digital signatures.
	 */
	public final Cms[] getSignatures()
	{
		return signatures;
	}
	
	private void setSignatures(Cms[] value)
	{
		signatures = value;
	}
	
	private Cms[] signatures;
	
	/**
	 * Gets the font information of the OpenType file.
	 */
	public final OpenTypeFont[] getFonts()
	{
		return fonts;
	}
	
	private void setFonts(OpenTypeFont[] value)
	{
		fonts = value;
	}
	
	private OpenTypeFont[] fonts;

	/**
	 * Parses the information about digital signatures from the file stream.
	 */
	public final void parseSignatures()
	{
		OpenTypeReader reader = new OpenTypeReader(getStream());
		OpenTypeFontBuilder builder = new OpenTypeFontBuilder();
		
		// The builder collects flags and signatures while the fonts are read, so they are copied
		// out only after readFonts returns.
		OpenTypeFont[] fonts = reader.readFonts(builder);
		
		setFlags(builder.getFlags());
		setSignatures(builder.getSignatures());
		setFonts(fonts);
		// Loaded is set last. If reading throws, it stays false and the three values are not
		// stored.
		setLoaded(true);
	}
}

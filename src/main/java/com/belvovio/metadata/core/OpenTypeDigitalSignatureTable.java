package com.belvovio.metadata.core;

/**
 * Provides an information about digital signatures of the font.
 */
public class OpenTypeDigitalSignatureTable extends OpenTypeTable
{
	/**
	 * Initializes a new instance of the {@link OpenTypeDigitalSignatureTable} class.
	 */
	public OpenTypeDigitalSignatureTable()
	{
	}
	
	/**
	 * Gets the table tag (the unique four-letter identifier).
	 */
	@Override
	public String getTableTag()
	{
		return "DSIG";
	}
	
	private void setVersion(long value)
	{
		version = value;
	}
	
	private long version;
	
	/**
	 * Gets the number of signatures in the table.
	 */
	public final int getSignatureCount()
	{
		return signatureCount;
	}
	
	private void setSignatureCount(int value)
	{
		signatureCount = value;
	}
	
	private int signatureCount;
	
	/**
	 * Gets the digital signature flags of the table.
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
	 * Gets the array of signature blocks.
	 */
	public final OpenTypeSignatureBlock[] getSignatures()
	{
		return signatures;
	}
	
	private void setSignatures(OpenTypeSignatureBlock[] value)
	{
		signatures = value;
	}
	
	private OpenTypeSignatureBlock[] signatures;

	/**
	 * Reads the specific content of the table from the specified stream.
	 * 
	 * @param reader The data reader to be used.
	 */
	@Override
	public void readContent(OpenTypeDataReader reader)
	{
		// The table start is kept because each signature block's data is located relative to it,
		// not to the current position.
		long position = reader.position();
		
		// Fields are read in stream order: version, signature count, flags, then one block header
		// per signature. Reordering these reads shifts every later value.
		setVersion(reader.readLong());
		setSignatureCount(reader.readInt());
		setFlags(OpenTypeDigitalSignatureFlags.getByRawValue(reader.readInt()));
		// A count of zero gives an empty array, so no blocks and no signature data are read.
		OpenTypeSignatureBlock[] signatures = new OpenTypeSignatureBlock[com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToUInt16(getSignatureCount(), 8)];
		
		for (int i = 0; i < signatures.length; ++i)
		{
			signatures[i] = OpenTypeSignatureBlock.read(reader);
		}
		
		setSignatures(signatures);
		// All block headers are read in sequence first. Only then is each block's data read,
		// relative to the table start.
		readSignatureBlocks(position, signatures, reader);
	}
	
	private void readSignatureBlocks(long position, OpenTypeSignatureBlock[] signatures, OpenTypeDataReader reader)
	{
		for (OpenTypeSignatureBlock signature : signatures)
		{
			signature.readSignatureData(position, reader);
		}
	}
}

package com.belvovio.metadata;

/// <summary>
/// Represents the <see cref="MatroskaBaseMetadata" /> for EBML schema header.
/// </summary>
public class MatroskaEbmlHeaderMetadata extends MatroskaBaseMetadata
{

	MatroskaEbmlHeaderMetadata()
	{
	}

	/// <summary>
	/// Gets the EBML version
	/// </summary>
	/// <value>The version.</value>
	public final byte getVersion()
	{
		// The stored value is narrowed to a byte, and an absent version reads as 1.
		return (byte) getPropertyValue("EBMLVERSION").bb(1);
	}

	/// <summary>
	/// Gets the EBML document read version.
	/// </summary>
	/// <value>The read version.</value>
	public final byte getReadVersion()
	{
		return (byte) getPropertyValue("EBMLREADVERSION").bb(1);
	}

	/// <summary>
	/// Gets the Matroska document type.
	/// </summary>
	/// <value>The document type.</value>
	public final String getDocType()
	{
		String docType = getPropertyValue("DOCTYPE").mm();
		// An absent DOCTYPE reads as "matroska", so callers never see null here.
		return docType == null ? "matroska" : docType;
	}

	/// <summary>
	/// Gets the Matroska document type version.
	/// </summary>
	/// <value>The document type version.</value>
	public final byte getDocTypeVersion()
	{
		return (byte) getPropertyValue("DOCTYPEVERSION").bb(1);
	}

	/// <summary>
	/// Gets the Matroska document type read version.
	/// </summary>
	/// <value>The document type read version.</value>
	public final byte getDocTypeReadVersion()
	{
		return (byte) getPropertyValue("DOCTYPEREADVERSION").bb(1);
	}
}

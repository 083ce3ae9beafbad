package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.h;
import com.belvovio.metadata.internal.c.a.ms.e.m.y;
import com.belvovio.metadata.internal.c.a.ms.e.v;

import java.util.Date;

/**
 * Represents general information about ZIP container file entry
 */
public final class ZipFileInfo extends MetadataContainer implements IMetadataProperty
{
	/**
	 * Creates instance of an object
	 * 
	 * @param name Entry file name
	 * @param nameRawData A raw byte array containing encoded filename
	 * @param compressionMethod Compression method used for storing entry in the archive
	 * @param compressedSize Size of the entry when it being stored into archive
	 * @param uncompressedSize Size of the entry when it being extracted from archive
	 * @param flags General purpose flags as array of bits
	 * @param modDateTime Date and time when the entry been last changed
	 */
	ZipFileInfo(String name, byte[] nameRawData, int compressionMethod, long compressedSize, long uncompressedSize, int flags, v modDateTime)
	{
		// Passes 25 to the container base; its meaning is set there.
		super(25);

		// Negative flags are rejected, so the top bit of the 32-bit flag word can never be set.
		if (flags < 0)
		{
			throw new h("flags", Integer.valueOf(flags),
				"The Flags property should be a positive number");
		}

		set("Name", name);
		// The raw name bytes are kept alongside the decoded name, so the original encoding stays
		// available.
		e("NameRawData", nameRawData);
		set("CompressionMethod", c.castToInt32(Integer.valueOf(compressionMethod), 8));
		set("CompressedSize", compressedSize);
		set("UncompressedSize", uncompressedSize);
		set("Flags", flags);
		// modDateTime must not be null; it is dereferenced here.
		b("ModificationDateTime", modDateTime.cER());
	}

	/**
	 * Get compression method used
	 */
	public final int getCompressionMethod()
	{
		// Each getter falls back to a default, 0 or the u.iAI date, when the stored entry lacks a
		// value.
		return (N("CompressionMethod").bI(c.castToInt32(0, 8)));
	}

	/**
	 * Get size of the entry in the compressed state
	 */
	public final long getCompressedSize()
	{
		return (N("CompressedSize").bb(0L));
	}

	/**
	 * Get size of the entry in the uncompressed state
	 */
	public final long getUncompressedSize()
	{
		return (N("UncompressedSize").bb(0L));
	}

	/**
	 * Get general purpose flags as arrays of bits
	 */
	public final int getFlags()
	{
		return (N("Flags").bI(0));
	}

	/**
	 * Get entry file name
	 */
	@Override
	@Deprecated
	public final String getName()
	{
		return (N("Name").mm());
	}

	@Override
	@Deprecated
	public final void setName(String value)
	{
		// Entry names are read-only; this setter always throws.
		throw be.fJ();
	}

	/**
	 * Get a name of a file stored inside archive in a raw non-decoded form
	 */
	public final byte[] getRawName()
	{
		return (N("NameRawData").toByteArray());
	}

	/**
	 * Get date and time when the entry been changed
	 */
	public final Date getModificationDateTime()
	{
		return v.C(getModificationDateValue());
	}

	final v getModificationDateValue()
	{
		return (N("ModificationDateTime").u(v.iLF.cER()));
	}

	/**
	 * Get representation of a file stored inside archive as string
	 */
	@Override
	@Deprecated
	public final String getFormattedValue()
	{
		y builder = new y();

		// The date segment has no " | " separator before it, so it runs straight on after the
		// flags value.
		builder.g("file: {0} | ", getName());
		builder.g("compression method: {0} | ", getCompressionMethod());
		builder.g("compressed size: {0} | ", getCompressedSize());
		builder.g("uncompressed size: {0} | ", getUncompressedSize());
		builder.g("flags: {0}", getFlags());
		builder.g("modificationDateTime: {0}", getModificationDateValue().cER());

		return builder.toString();
	}
}

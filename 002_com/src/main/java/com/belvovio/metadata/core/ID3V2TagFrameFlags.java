package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.q;
import com.belvovio.metadata.internal.c.a.ms.e.W;
import com.belvovio.metadata.internal.c.a.ms.e.ai;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
* ID3 v2.3 and v2.4 tag frame's flags.
*/
public final class ID3V2TagFrameFlags
{
	/**
	 * Reads status flags from originalFlags[0] and format flags from originalFlags[1], so the
	 * array needs at least two bytes. Only tagVersion 3 or 4 sets any flag; for any other version
	 * every flag stays false.
	 */
	ID3V2TagFrameFlags(byte[] originalFlags, int tagVersion, BinaryStreamHelper streamHelper)
	{
		this.tagVersion = tagVersion;
		setStatusFlags(originalFlags[0]);
		setFormatFlags(originalFlags[1]);

		// bit positions differ between v2.3 and v2.4 frame headers
		if (tagVersion == 3)
		{
			// Positions follow the v2.3 header layout, where the three status flags and the three
			// format flags sit in the high bits of their bytes.
			setTagAlterPreservation(streamHelper.isBitSet(c.toInt64(Byte.valueOf(getStatusFlags()), 6), (byte)8));
			setFileAlterPreservation(streamHelper.isBitSet(c.toInt64(Byte.valueOf(getStatusFlags()), 6), (byte)7));
			setReadOnly(streamHelper.isBitSet(c.toInt64(Byte.valueOf(getStatusFlags()), 6), (byte)6));
			setCompression(streamHelper.isBitSet(c.toInt64(Byte.valueOf(getFormatFlags()), 6), (byte)8));
			setEncryption(streamHelper.isBitSet(c.toInt64(Byte.valueOf(getFormatFlags()), 6), (byte)7));
			setGroupingIdentity(streamHelper.isBitSet(c.toInt64(Byte.valueOf(getFormatFlags()), 6), (byte)6));
		}
		else if (tagVersion == 4)
		{
			// In v2.4 each status flag sits one bit lower than in v2.3, and the format byte also
			// holds unsynchronisation and data length indicator flags. Those two flags therefore
			// stay false for v2.3 tags.
			setTagAlterPreservation(streamHelper.isBitSet(c.toInt64(Byte.valueOf(getStatusFlags()), 6), (byte)7));
			setFileAlterPreservation(streamHelper.isBitSet(c.toInt64(Byte.valueOf(getStatusFlags()), 6), (byte)6));
			setReadOnly(streamHelper.isBitSet(c.toInt64(Byte.valueOf(getStatusFlags()), 6), (byte)5));
			setGroupingIdentity(streamHelper.isBitSet(c.toInt64(Byte.valueOf(getFormatFlags()), 6), (byte)7));
			setCompression(streamHelper.isBitSet(c.toInt64(Byte.valueOf(getFormatFlags()), 6), (byte)4));
			setEncryption(streamHelper.isBitSet(c.toInt64(Byte.valueOf(getFormatFlags()), 6), (byte)3));
			setUnsynchronisation(streamHelper.isBitSet(c.toInt64(Byte.valueOf(getFormatFlags()), 6), (byte)2));
			setDataLengthIndicator(streamHelper.isBitSet(c.toInt64(Byte.valueOf(getFormatFlags()), 6), (byte)1));
		}
	}

	private final int tagVersion;

	//region Returns boolean value indicating if frame should be preserved if tag is altered.
	public final boolean getTagAlterPreservation()
	{
		return tagAlterPreservation;
	}
	private boolean tagAlterPreservation;

	private void setTagAlterPreservation(boolean tagAlterPreservation)
	{
		this.tagAlterPreservation = tagAlterPreservation;
	}
	//endregion

	//region Returns boolean value indicating if frame should be preserved if file is altered.
	public final boolean getFileAlterPreservation()
	{
		return fileAlterPreservation;
	}
	private boolean fileAlterPreservation;

	private void setFileAlterPreservation(boolean fileAlterPreservation)
	{
		this.fileAlterPreservation = fileAlterPreservation;
	}
	//endregion

	//region Returns boolean value indicating whether frame is read only.
	public final boolean getReadOnly()
	{
		return readOnly;
	}
	private boolean readOnly;

	private void setReadOnly(boolean value)
	{
		this.readOnly = value;
	}
	//endregion

	//region Returns boolean value indicating whether frame is compressed.
	public final boolean getCompression()
	{
		return compression;
	}
	private boolean compression;

	private void setCompression(boolean compression)
	{
		this.compression = compression;
	}
	//endregion

	//region Returns boolean value indicating whether frame is encrypted.
	public final boolean getEncryption()
	{
		return encryption;
	}
	private boolean encryption;

	private void setEncryption(boolean encryption)
	{
		this.encryption = encryption;
	}
	//endregion

	//region Returns boolean value indicating whether this frame belongs to a group with other frames.
	public final boolean getGroupingIdentity()
	{
		return groupingIdentity;
	}
	private boolean groupingIdentity;

	private void setGroupingIdentity(boolean groupingIdentity)
	{
		this.groupingIdentity = groupingIdentity;
	}
	//endregion

	//region Returns boolean value indicating whether frame is unsynchronised.
	public final boolean getUnsynchronisation()
	{
		return unsynchronisation;
	}
	private boolean unsynchronisation;

	private void setUnsynchronisation(boolean unsynchronisation)
	{
		this.unsynchronisation = unsynchronisation;
	}
	//endregion

	//region Returns boolean value indicating whether frame contains a data length indicator.
	public final boolean getDataLengthIndicator()
	{
		return dataLengthIndicator;
	}
	private boolean dataLengthIndicator;

	private void setDataLengthIndicator(boolean dataLengthIndicator)
	{
		this.dataLengthIndicator = dataLengthIndicator;
	}
	//endregion

	final byte getStatusFlags()
	{
		return statusFlags;
	}
	private byte statusFlags;

	private void setStatusFlags(byte statusFlags)
	{
		this.statusFlags = statusFlags;
	}

	final byte getFormatFlags()
	{
		return formatFlags;
	}
	private byte formatFlags;

	private void setFormatFlags(byte formatFlags)
	{
		this.formatFlags = formatFlags;
	}

	/**
	 * Equality uses only the version and the two raw flag bytes. Every derived boolean comes from
	 * these, so comparing them again is not needed.
	 */
	public final boolean equals(ID3V2TagFrameFlags other)
	{
		if (other == null)
		{
			return false;
		}

		if (ai.referenceEquals(this, other))
		{
			return true;
		}

		return this.tagVersion == other.tagVersion &&
				c.toInt32(Byte.valueOf(this.getStatusFlags()), 6) == c.toInt32(Byte.valueOf(other.getStatusFlags()), 6) &&
				c.toInt32(Byte.valueOf(this.getFormatFlags()), 6) == c.toInt32(Byte.valueOf(other.getFormatFlags()), 6);
	}

	@Override
	public boolean equals(Object obj)
	{
		return equals(c.cast(obj, ID3V2TagFrameFlags.class));
	}

	@Override
	public int hashCode()
	{
		{
			// Mixes the same three fields that equals compares, so equal flag sets hash alike.
			// Multiplying by 397 spreads each field before the next one is XORed in.
			var hashCode = W.getHashCode(this.tagVersion);
			hashCode = (hashCode * 397) ^ q.getHashCode(getStatusFlags());
			hashCode = (hashCode * 397) ^ q.getHashCode(getFormatFlags());
			return hashCode;
		}
	}
}

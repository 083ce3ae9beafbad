/*
 * Reads a list of digests from a stream and writes a single digest back out. getDigests first
 * checks the leading four bytes without moving the stream. On a signature match it loads the whole
 * stream into a buffer, reads an entry count at byte 8 and a table of 4-byte offsets from byte 12,
 * and turns each offset into an entry whose digest is returned. Without a match it either wraps
 * one digest built from the stream or throws, depending on throwOnUnknown, which create leaves
 * false.
 */
package com.belvovio.metadata.internal.c.a.s.internal.digest;

import com.belvovio.metadata.internal.core.engine.common.exceptions.ImageIOException;
import com.belvovio.metadata.internal.core.engine.common.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.core.engine.common.internal.io.AutoFlushWriter;
import com.belvovio.metadata.internal.core.engine.common.internal.io.SyncWriter;
import com.belvovio.metadata.internal.core.engine.common.Collections.Generic.ItemList;

/// <summary>
/// Serializes AngleRange objects.
/// </summary>
public class FontSerializer
{
	/// <summary>
	/// Options passed to a digest when it is written.
	/// </summary>
	private ItemList<Integer> digestOptions;

	/**
	 * Decides what getDigests does when the signature check fails: false returns a single digest
	 * read from the source, and true throws ImageIOException.
	 */
	private boolean throwOnUnknown;

	private FontSerializer()
	{
		throwOnUnknown = false;
	}

	/// <summary>
	/// Creates a new <see cref = "Font Serializer"/> class.
	/// </summary>
	/// <returns>
	/// The newly created <see cref = "Font Serializer"/> class.
	/// </returns>
	public static FontSerializer create()
	{
		return new FontSerializer();
	}

	/// <summary>
	/// Sets a value indicating whether to throw an exception in case of unknown digest types.
	/// </summary>
	public final void setThrowOnUnknown(boolean value)
	{
		throwOnUnknown = value;
	}

	/// <summary>
	/// Reads the digests of the specified image file/stream.
	/// </summary>
	/// <param name = "source">The source stream.</param>
	/// <returns>
	/// The list of digests from the specified file or stream.
	/// </returns>
	public final Dimensions[] getDigests(SyncWriter source)
	{
		// The signature check puts the stream back where it was, so either branch below starts
		// reading from the same position.
		if (isSignatureMatch(source))
		{
			return getDigestsFromSource(source);
		}
		else if (!throwOnUnknown)
		{
			return new Dimensions[] {Dimensions.AngleRange.fromSource(this, source).getDigest()};
		}

		throw new ImageIOException("Unable to get requested message digest algorithm.");
	}

	private Dimensions[] getDigestsFromSource(SyncWriter source)
	{
		Dimensions.AngleRange[] ranges = readEntries(source);
		Dimensions[] digests = new Dimensions[ranges.length];

		for (int i = 0; i < digests.length; i++)
		{
			digests[i] = ranges[i].getDigest();
		}

		return digests;
	}

	private Dimensions.AngleRange[] readEntries(SyncWriter source)
	{
		long length = source.getStream().getLength();
		// The buffer is sized from the full stream length, cast to int, and load fills it from the
		// source so that entries can be read at absolute offsets.
		BinaryWriter writer = BinaryWriter.withCapacity((int) length);
		writer.load(source);

		int tableSize = writer.readInt(8);

		// Keeps the offset table inside the buffer, which must hold 12 header bytes plus 4 bytes
		// per entry. A 40-byte stream allows at most 7 entries (12 + 28 = 40), so a count of 8 (44
		// bytes) is rejected, and so is any negative count. The long arithmetic keeps a huge count
		// from overflowing.
		if (tableSize < 0 || 12L + 4L * tableSize > length)
		{
			throw new ImageIOException("Invalid digest entry table size.");
		}

		return readEntryTable(writer);
	}

	/// <summary>
	/// Checks for digest specific signature match.
	/// </summary>
	/// <param name = "source">The source stream.</param>
	/// <returns><c>true</c> if signature matches; otherwise, <c>false</c>.</returns>
	private static boolean isSignatureMatch(SyncWriter source)
	{
		byte[] buffer = new byte[4];

		source.getStream().read(buffer, 0, buffer.length);

		// Steps back over the four bytes just read so that the stream position is the same as
		// before the check.
		source.getStream().setPosition(source.getStream().getPosition() - 4L);

		return TableTag.fourCcCode == TableTag.bytesToInt(buffer);
	}

	private Dimensions.AngleRange createEntry(BinaryWriter writer, int offset)
	{
		if (throwOnUnknown)
		{
		}

		return Dimensions.AngleRange.fromEntry(this, writer, offset);
	}

	private Dimensions.AngleRange[] readEntryTable(BinaryWriter writer)
	{
		writer.readInt(0);
		writer.skip(4);

		int tableSize = writer.readInt(8);
		Dimensions.AngleRange[] offsets = new Dimensions.AngleRange[tableSize];

		// Entry offsets are stored as consecutive 4-byte values starting at byte 12.
		for (int i = 0, position = 12; i < tableSize; i++, position += 4)
		{
			offsets[i] = createEntry(writer, writer.readInt(position));
		}

		return offsets;
	}

	public final void applyTo(Dimensions digest, AutoFlushWriter writer)
	{
		digest.write(writer, digestOptions);
	}
}

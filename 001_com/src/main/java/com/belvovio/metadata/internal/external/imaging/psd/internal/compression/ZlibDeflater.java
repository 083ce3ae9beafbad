/*
 * Keeps the input and output positions and counters that a DeflateState works on, and forwards
 * compression calls to it. The constructor sets up a state at level 6 with nowrap on, and
 * initWithLevel replaces it. deflate and end need a live state; end drops it, so deflate then
 * throws until initWithLevel runs again. flushPending moves bytes from the state's pending buffer
 * into outputBuffer, and readPending hands bytes from pendingBytes to a caller, adding them to an
 * Adler-32 checksum when the state enables that.
 */
package com.belvovio.metadata.internal.external.imaging.psd.internal.compression;

import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.CompressionException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.checksum.Adler32;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.MessageFormatter;

public final class ZlibDeflater
{
	/**
	 * pendingOffset is the next byte to hand out, pendingCount how many remain, totalRead how many
	 * were handed out.
	 */
	protected byte[] pendingBytes;
	protected int pendingOffset;
	protected int pendingCount;
	protected long totalRead;
	/**
	 * outputOffset is the next write position, outputRemaining the free space, totalWritten the
	 * total written.
	 */
	protected byte[] outputBuffer;
	protected int outputOffset;
	protected int outputRemaining;
	protected long totalWritten;
	protected DeflateState deflateState;
	private long checksum;
	private int compressionLevel;
	protected int flushMode;
	
	public long getChecksum()
	{
		return checksum;
	}
	
	public void setChecksum(long value)
	{
		checksum = value;
	}
	
	public ZlibDeflater()
	{
		compressionLevel = 6;
		flushMode = 0;
		if (initWithDefaults() != 0)
		{
			throw new CompressionException("Cannot initialize for deflate.");
		}
	}
	
	private int initWithDefaults()
	{
		return initState(true);
	}
	
	public int initWithLevel(int levelValue, boolean nowrapValue)
	{
		compressionLevel = levelValue;
		return initState(nowrapValue);
	}
	
	private int initState(boolean nowrap)
	{
		deflateState = new DeflateState();
		deflateState.setNoWrap(nowrap);
		// Returns the state's status code; the constructor treats any nonzero value as failure.
		return deflateState.initialize(this, compressionLevel);
	}
	
	public int deflate(boolean finish)
	{
		if (deflateState == null)
		{
			throw new CompressionException("No Deflate State!");
		}
		return deflateState.deflate(finish);
	}
	
	public void end()
	{
		if (deflateState == null)
		{
			throw new CompressionException("No Deflate State!");
		}
		deflateState.end();
		deflateState = null;
	}
	
	/**
	 * Copies at most outputRemaining bytes; an emptied pending buffer has its offset reset to 0,
	 * otherwise the offset advances past the copied bytes.
	 */
	public void flushPending()
	{
		int count = deflateState.getPendingCount();
		if (count > outputRemaining)
		{
			count = outputRemaining;
		}
		if (count == 0)
		{
			return;
		}
		if (deflateState.getPendingBuffer().length > deflateState.getPendingOffset() && outputBuffer.length > outputOffset && deflateState.getPendingBuffer().length >= deflateState.getPendingOffset() + count && outputBuffer.length >= outputOffset + count)
		{
			System.arraycopy(deflateState.getPendingBuffer(), deflateState.getPendingOffset(), outputBuffer, outputOffset, count);
			outputOffset += count;
			totalWritten += count;
			outputRemaining -= count;
			deflateState.setPendingCount(deflateState.getPendingCount() - count);
			if (deflateState.getPendingCount() == 0)
			{
				deflateState.setPendingOffset(0);
				return;
			}
			deflateState.setPendingOffset(deflateState.getPendingOffset() + count);
			return;
		}
		throw new CompressionException(MessageFormatter.format("Invalid State. (pending.Length={0}, pendingCount={1})", new Object[] { deflateState.getPendingBuffer().length, deflateState.getPendingCount() }));
	}
	
	public int readPending(byte[] bufferValue, int offsetValue, int lengthValue)
	{
		int toCopy = pendingCount;
		if (toCopy > lengthValue)
		{
			toCopy = lengthValue;
		}
		if (toCopy == 0)
		{
			return 0;
		}
		pendingCount -= toCopy;
		if (deflateState.isChecksumEnabled())
		{
			// The mask reduces the running checksum to its unsigned 32-bit value before it is
			// updated.
			checksum = Adler32.update(checksum & 4294967295L, pendingBytes, pendingOffset, toCopy);
		}
		System.arraycopy(pendingBytes, pendingOffset, bufferValue, offsetValue, toCopy);
		pendingOffset += toCopy;
		totalRead += toCopy;
		return toCopy;
	}
}

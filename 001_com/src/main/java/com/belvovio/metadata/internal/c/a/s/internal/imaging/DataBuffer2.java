/*
 * Describes a block of pixel data tied to a RasterImage2 source and records its element size, its
 * length and a reference count that starts at 1. Only the long-length constructor also allocates a
 * PixelBuffer through ArrayCopy.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.internal.la.ArrayCopy;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.PixelBuffer;

public final class DataBuffer2 implements Disposable
{
	private RasterImage2 source;
	private int refCount;
	private int elementSize;
	private int dataLength;
	private PixelBuffer buffer;

	private DataBuffer2() {
	}

	/**
	 * Uses an element size of 4. The long length is cast to int, so values beyond the int range
	 * wrap, and that int is both stored and passed to ArrayCopy.setLength.
	 */
	public DataBuffer2(RasterImage2 source, long length)
	{
		this.source = source;
		this.refCount = 1;

		this.elementSize = 4;
		this.buffer = ArrayCopy.allocate(this.elementSize);
		this.dataLength = (int) length;
		ArrayCopy.setLength(this.buffer, (int) length);
	}

	/**
	 * Sets an element size of 1 and records the length but allocates no PixelBuffer, so buffer
	 * stays null.
	 */
	@Deprecated
	public DataBuffer2(RasterImage2 source, int length)
	{
		this.source = source;
		this.refCount = 1;
		this.elementSize = 1;
		this.dataLength = length;
	}

	public RasterImage2 getSource()
	{
		return this.source;
	}

	@Deprecated
	public int getLength()
	{
		return this.dataLength;
	}

	public int getRefCount()
	{
		return this.refCount;
	}

	public int getElementSize()
	{
		return this.elementSize;
	}

	private void release(boolean disposing) {
	}

	@Override
	public void dispose()
	{
		release(true);
	}
}

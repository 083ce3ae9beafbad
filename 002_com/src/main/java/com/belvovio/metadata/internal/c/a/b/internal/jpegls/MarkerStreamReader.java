package com.belvovio.metadata.internal.c.a.b.internal.jpegls;

import com.belvovio.metadata.internal.array.EnumHelper;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg.JpegMarker;
import com.belvovio.metadata.internal.imaging.engine.core.internal.streams.ByteStreamWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.threading.DataSink;

public class MarkerStreamReader implements DataSink
{
	
	protected byte[] buffer;
	
	protected int bufferPos;
	
	protected int available;
	
	public final ByteStreamWriter source;
	
	/// Put back read marker that have not been fully processed
	/// (byte value)
	private int pushedBack;
	
	/// Gets Put back read marker that have not been fully processed
	/// (byte value)
	public final int getPushedBack()
	{
		return pushedBack;
	}
	
	/// Sets Put back read marker that have not been fully processed
	/// (byte value)
	public final void setPushedBack(int value)
	{
		pushedBack = value;
	}
	
	private int totalRead;
	
	/// Gets the stream position
	public final int getPosition()
	{
		return totalRead + this.bufferPos;
	}
	
	/// Holds the amount of bytes in the buffer
	private int lastRead;
	
	private final Object lockObject = new Object();
	
	public final Object getLock()
	{
		// Without a source a local lock is used, but fillBuffer and reset still lock on source and
		// need it non-null.
		return this.source != null ? this.source.getLock() : lockObject;
	}
	
	public MarkerStreamReader(ByteStreamWriter source)
	{
		synchronized (source.getLock())
		{
			this.source = source;
			// Reading starts at the source's current position, which is truncated to int.
			totalRead = (int)source.getPosition();
			lastRead = 0;
		}
		
		this.buffer = new byte[4096];
	}
	
	/// Skips a number of byte
	/// Number of byte to skip
	public final void skip(int count)
	{
		if (count > 0)
		{
			// Skipping past the end of data stops early and leaves the remaining count unskipped.
			while (count > this.available)
			{
				count -= this.available;
				if (!fillBuffer())
				{
					return;
				}
			}
		}
		
		bufferPos += count;
		available -= count;
	}
	
	/// Checks whether bytes are available, refilling the buffer if needed
	public final boolean hasData()
	{
		return this.available != 0 || fillBuffer();
	}
	
	/// Fills a buffer from the stream
	/// <br />True if can fill buffer;
	public boolean fillBuffer()
	{
		synchronized (source.getLock())
		{
			// Read the next byte[] chunk fixed buffer
			totalRead += lastRead;
			source.seek(totalRead);
			lastRead = source.read(buffer, 0, 4096);
		}
		
		if (lastRead <= 0)
		{
			available = 0;
			return false;
		}
		else
		{
			available = lastRead;
			bufferPos = 0;
			return true;
		}
	}
	
	/// Retrieves a UInt16 value
	/// value.
	/// True if can read uint 16;
	public final boolean readUInt16(int[] value)
	{
		if (!hasData())
		{
			value[0] = 0;
			return false;
		}
		
		available--;
		// Big-endian: the first byte is the high one.
		value[0] = (int)((buffer[bufferPos++] & 0xff) << 8);
		
		// If the second byte is missing, value keeps only the high byte and false is returned.
		if (!hasData())
		{return false;}
		
		available--;
		value[0] += (buffer[bufferPos++] & 0xff);
		return true;
	}
	
	/// The read byte.
	/// The next byte.
	/// True if can read byte;
	public final boolean readByte(int[] value)
	{
		if (!hasData())
		{
			value[0] = 0;
			return false;
		}
		
		available--;
		value[0] = (int)((buffer[bufferPos++] & 0xff));
		return true;
	}
	
	/// The read.
	/// The buffer.
	/// The offset.
	/// Number of byte to read
	/// The bytes read
	public final int read(byte[] buffer, int offset, int count)
	{
		if (this.available == 0 && !fillBuffer())
		{
			return 0;
		}
		
		int bytesDone = count;
		
		while (bytesDone > this.available)
		{
			// Copy what the buffer holds and refill it for the next round
			System.arraycopy(this.buffer, this.bufferPos, buffer, offset, this.available);
			offset += this.available;
			bytesDone -= this.available;
			
			// Try to read new bytes from the stream
			if (!fillBuffer())
			{
				// Byte read is finished
				return count - bytesDone;
			}
		}
		
		// byte read
		System.arraycopy(this.buffer, this.bufferPos, buffer, offset, bytesDone);
		// add for the next index
		this.bufferPos += bytesDone;
		this.available -= bytesDone;
		return count;
	}
	
	/// Interprets the bytestream filling the ByteSource with content bytes until
	/// the next marker if found
	/// The marker.
	public final byte readMarker()
	{
		// A pushed-back marker takes priority and is cleared so it is returned once only.
		if (this.pushedBack != 0)
		{
			byte b = (byte)this.pushedBack;
			this.pushedBack = 0;
			return b;
		}
		
		if (!hasData())
		{
			// -39 is returned when no data is left at all, distinct from the 1 returned on a
			// truncated or unknown marker.
			return -39;
		}
		
		int b = 0;
		int[] b1 = new int[] { b };
		boolean readByteb1 = readByte(b1);
		b = b1[0];
		
		// Search the next 0xff
		if (!readByteb1)
		{
			return 1;
		}
		
		while (b != 255)
		{
			b1 = new int[] { b };
			readByteb1 = readByte(b1);
			b = b1[0];
			
			if (!readByteb1)
			{
				return 1;
			}
		}
		
		// first marker byte read skip every 0xff (0xffff is found first)
		// and stop with the next non 0xff value
		do
		{
			b1 = new int[] { b };
			readByteb1 = readByte(b1);
			b = b1[0];
			
			if (!readByteb1)
			{
				return 1;
			}
		} while (b == 255);
		
		if (EnumHelper.isDefinedAny(ObjectConverter.getTypeInfo(JpegMarker.class), (byte)b))
		{
			return (byte)b;
		}
		else
		{
			return 1;
		}
	}
	
	/// The reset.
	public final void reset()
	{
		synchronized (source.getLock())
		{
			source.rewind();
			this.totalRead = 0;
			this.lastRead = 0;
		}
		
		this.available = 0;
		this.bufferPos = 0;
	}
}

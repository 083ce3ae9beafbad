/*
 * Abstract base for byte streams. Subclasses supply reading, writing, seeking, length and
 * flushing. The base adds one-byte helpers built on read and write, adapters to and from java.io
 * streams, and a close path that goes through dispose(true). An optional ReleasableResource is
 * tied to a reference count: dispose(true) decrements the count, and the resource is closed and
 * dropped only when the result is zero.
 */
package com.belvovio.metadata.internal.streams.system.io;

import com.belvovio.metadata.internal.core.common.runtime.system.Disposable;
import com.belvovio.metadata.internal.core.common.runtime.internal.resources.ReleasableResource;
import com.belvovio.metadata.internal.core.common.runtime.internal.streams.InputStreamAdapter;
import com.belvovio.metadata.internal.core.common.runtime.internal.streams.InputStreamWrapper;
import com.belvovio.metadata.internal.core.common.runtime.internal.streams.OutputStreamAdapter;
import com.belvovio.metadata.internal.core.common.runtime.internal.util.ObjectReleaser;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Provides a generic view of a sequence of bytes. This is an abstract class.
 */
public abstract class ByteStream implements Disposable 
{	
	/**
	 * Holders of resource; releaseIfUnused closes it only when a decrement lands exactly on zero.
	 */
	private AtomicInteger refCount = new AtomicInteger();
	
	private ReleasableResource resource;
	
	/**
	 * stub for System.IO.Stream.Null equivalent.
	 */
	public static ByteStream nullStream = new NullStream();
	
	protected ByteStream()
	{
	}
	
	public abstract boolean canRead();
	public abstract boolean canSeek();
	public abstract boolean canWrite();
	public abstract long getLength();
	public abstract long getPosition();
	public abstract void setPosition(long value);

	public void dispose()
	{
	    close();
	}
	
	/**
	 * Only the disposing path touches the counter; with disposing false, or with no resource,
	 * nothing changes here.
	 */
	protected void dispose(boolean disposing)
	{
		if (disposing && resource != null) 
		{	
			int counter = refCount.decrementAndGet();
			releaseIfUnused(counter);
		}
	}
	
	public void close()
	{
	    dispose(true);
	    ObjectReleaser.suppressFinalize(this);
	}

	public abstract void flush();
  
  public abstract int read(byte[] buffer, int offset, int count);
  
  /**
   * Goes through the abstract read with a one-byte array, so subclasses get this for free. A
   * result other than 1, such as 0 at end of stream, yields -1. The mask maps the signed byte to
   * 0..255, so byte 0xFF returns 255, not -1.
   */
  public int readByte()
  {
		byte[] buffer = new byte[1];
		if (this.read(buffer, 0, 1) == 1)
			return (int) (buffer[0] & 0xFF);
		else
			return -1;
  }
  
  public abstract long seek(long offset, int origin);

  public abstract void setLength(long value);
  
  public abstract void write(byte[] buffer, int offset, int count);
  
  public void writeByte(byte value)
  {
		byte[] buffer = new byte[1];
		buffer[0] = value;
		this.write(buffer, 0, 1);
  }
  
  /**
   * Dropping the reference after closing stops a later zero count from closing the same resource
   * again.
   */
  private void releaseIfUnused(int counter) 
  {
  	if (resource != null && counter == 0)
  	{
  		resource.close();
  		resource = null;
  	}
  }
	
	public OutputStream toOutputStream()
	{
		return new OutputStreamAdapter(this);
	}
	
	public InputStream toInputStream()
	{
		return new InputStreamAdapter(this);
	}
	
	/**
	 * A stream made by toInputStream is unwrapped to the adapter's getStream() result instead of
	 * being wrapped a second time; any other stream gets a new InputStreamWrapper, and null gives
	 * null.
	 */
	public static ByteStream fromInputStream(InputStream inputStream)
	{
      if(inputStream == null)
      {
          return null;
      }
      else if(inputStream instanceof InputStreamAdapter)
      {
          return ((InputStreamAdapter) inputStream).getStream();
      }
      else {
          return new InputStreamWrapper(inputStream);
      }
	}

}

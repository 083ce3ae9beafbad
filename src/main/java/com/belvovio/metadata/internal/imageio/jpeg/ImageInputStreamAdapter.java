/*
 * Presents a javax.imageio ImageInputStream as a java.io InputStream, with every overridden method
 * delegating to the wrapped stream instead of the null parent.
 */
package com.belvovio.metadata.internal.imageio.jpeg;

import java.io.FilterInputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class ImageInputStreamAdapter
  extends FilterInputStream
{
  private final ImageInputStream imageStream;
  
  public ImageInputStreamAdapter(ImageInputStream stream)
  {
    super(null);
    this.imageStream = stream;
  }
  
  public int read()
    throws IOException
  {
    return this.imageStream.read();
  }
  
  public int read(byte[] b, int off, int len)
    throws IOException
  {
    return this.imageStream.read(b, off, len);
  }
  
  public long skip(long n)
    throws IOException
  {
    return this.imageStream.skipBytes(n);
  }
  
  public int available()
    throws IOException
  {
    // Gives a count only for cached streams: the remaining bytes, clamped between 0 and
    // Integer.MAX_VALUE, so an unknown length of -1 yields 0.
    return this.imageStream.isCached() ? (int)Math.max(0L, Math.min(2147483647L, this.imageStream.length() - this.imageStream.getStreamPosition())) : 0;
  }
  
  public void close()
    throws IOException
  {
    this.imageStream.close();
  }
  
  public synchronized void mark(int readlimit)
  {
    // readlimit is ignored; ImageInputStream marks form a stack that reset pops.
    this.imageStream.mark();
  }
  
  public synchronized void reset()
    throws IOException
  {
    this.imageStream.reset();
  }
  
  public boolean markSupported()
  {
    return true;
  }
}

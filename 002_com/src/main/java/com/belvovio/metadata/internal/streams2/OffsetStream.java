/*
 * Presents a base stream shifted by a fixed start offset: view position p is base position p +
 * startOffset, and the view length is the base length minus that offset. Both full constructors
 * wrap the given stream through StreamWrapperFactory unless it already is a StreamContainer, and
 * they record whether a wrapper was made. Most members call verifyNotDisposed and then forward to
 * the base stream, translating only positions, lengths and absolute seeks. Reads and writes move
 * the shared base position, so the view position follows them without extra bookkeeping. On
 * disposal, disposeStream either disposes the base stream or gives a wrapper this view created
 * back to the factory, depending on disposeStreamOnClose.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.common.shared.core.coreexceptions.CoreException;
import com.belvovio.metadata.internal.common.shared.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.shared.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.shared.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.common.shared.core.internal.arrays.NumberHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.shared.core.internal.contracts.StreamContainer;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.shared.core.internal.wrappers.StreamWrapperFactory;
import com.belvovio.metadata.internal.common.shared.core.internal.wrappers.WrappedStream;
import com.belvovio.metadata.internal.common.shared.core.system.io.ByteStream;
import com.belvovio.metadata.internal.common.shared.core.system.io.Stream;

/**
 * View of a base stream in which position 0 maps to a start offset of the base stream.
 */
public class OffsetStream extends TextFormatBase implements StreamContainer {
   /**
    * Base-stream position reported as view position 0; it is fixed for the view's lifetime and is
    * added to or subtracted from each position and length the view translates.
    */
   protected final long startOffset;
   private final Stream baseStream;
   private boolean disposeStreamOnClose;
   private final Object syncObject;
   /**
    * True when the constructor created a wrapper around the caller's stream; disposeStream uses it
    * to release that wrapper when the base stream itself is not disposed.
    */
   private final boolean wrapsStream;

   public OffsetStream(Stream stream) {
      this(stream, false);
   }

   public OffsetStream(Stream stream, boolean disposeStreamOnClose) {
      this(stream, disposeStreamOnClose, false);
   }

   /**
    * The caller's current position becomes the view's origin, so a stream sitting at 16 yields a
    * view whose position 0 is base byte 16. wrapsStream is true exactly when the factory returned
    * an object other than the argument.
    */
   OffsetStream(Stream stream, boolean disposeStreamOnClose, boolean wrapperOption) {
      if (stream == null) {
         throw new ArgumentNullException("stream");
      } else {
         this.disposeStreamOnClose = disposeStreamOnClose;
         this.startOffset = stream.getPosition();
         Stream wrapped = stream instanceof StreamContainer ? stream : StreamWrapperFactory.getInstance().wrap(stream, wrapperOption, disposeStreamOnClose);
         this.baseStream = wrapped;
         this.wrapsStream = wrapped != stream;
         this.syncObject = WrappedStream.selectSyncRoot(wrapped, stream);
      }
   }

   OffsetStream(Stream stream, long startPosition, boolean disposeStreamOnClose) {
      this(stream, startPosition, disposeStreamOnClose, false);
   }

   /**
    * Takes an explicit origin instead of the current position and leaves the stream's position
    * alone. startPosition must be non-negative and, unless it is 0, below the stream length: for a
    * 100-byte stream 0 to 99 pass and 100 throws, while 0 passes even for an empty stream.
    */
   OffsetStream(Stream stream, long startPosition, boolean disposeStreamOnClose, boolean wrapperOption) {
      if (stream == null) {
         throw new ArgumentNullException("stream");
      } else if (startPosition < 0L || startPosition != 0L && startPosition >= stream.getLength()) {
         throw new ArgumentOutOfRangeException("startPosition");
      } else {
         this.disposeStreamOnClose = disposeStreamOnClose;
         this.startOffset = startPosition;
         Stream wrapped = stream instanceof StreamContainer ? stream : StreamWrapperFactory.getInstance().wrap(stream, wrapperOption, disposeStreamOnClose);
         this.baseStream = wrapped;
         this.wrapsStream = wrapped != stream;
         this.syncObject = WrappedStream.selectSyncRoot(wrapped, stream);
      }
   }

   public Object getSyncRoot() {
      this.verifyNotDisposed();
      return WrappedStream.selectSyncRoot(this.getBaseStream(), this.syncObject);
   }

   /**
    * With startOffset 16 and the base at 20 this returns 4; a base position before the offset
    * gives a negative value.
    */
   public long getPosition() {
      this.verifyNotDisposed();
      return this.baseStream.getPosition() - this.startOffset;
   }

   /**
    * Inverse of getPosition: view position 4 with startOffset 16 puts the base stream at 20.
    */
   public void setPosition(long value) {
      this.verifyNotDisposed();
      this.baseStream.setPosition(value + this.startOffset);
   }

   public Stream getBaseStream() {
      this.verifyNotDisposed();
      return this.baseStream;
   }

   public boolean isStreamDisposedOnClose() {
      this.verifyNotDisposed();
      return this.disposeStreamOnClose;
   }

   /**
    * A 100-byte base with startOffset 16 reports 84, and setLength adds the offset back, so
    * setLength(84) leaves the base at 100.
    */
   public long getLength() {
      this.verifyNotDisposed();
      return this.baseStream.getLength() - this.startOffset;
   }

   public void setLength(long value) {
      this.verifyNotDisposed();
      this.baseStream.setLength(value + this.startOffset);
   }

   public boolean canRead() {
      this.verifyNotDisposed();
      return this.baseStream.canRead();
   }

   public boolean canSeek() {
      this.verifyNotDisposed();
      return this.baseStream.canSeek();
   }

   public boolean canWrite() {
      this.verifyNotDisposed();
      return this.baseStream.canWrite();
   }

   public void flush() {
      this.verifyNotDisposed();
      this.baseStream.flush();
   }

   public void write(byte[] bytes) {
      this.verifyNotDisposed();
      if (bytes == null) {
         throw new ArgumentNullException("bytes");
      } else {
         this.baseStream.write(bytes, 0, bytes.length);
      }
   }

   public void writeByte(byte value) {
      this.verifyNotDisposed();
      this.baseStream.writeByte(value);
   }

   public int read(byte[] bytes) {
      this.verifyNotDisposed();
      if (bytes == null) {
         throw new ArgumentNullException("bytes");
      } else {
         return this.baseStream.read(bytes, 0, bytes.length);
      }
   }

   /**
    * Reads the whole view from position 0 and, on success, leaves the stream at its end.
    */
   public byte[] toBytes() {
      this.verifyNotDisposed();
      return this.toBytes(0L, this.getLength());
   }

   /**
    * position must lie in [0, length), count may not exceed the length, and position + count may
    * not pass the end when count is positive. A seekable stream is moved with setPosition;
    * otherwise the call succeeds only if the stream already sits at position. Bytes pass through
    * an 8192-byte buffer, so 20000 bytes take chunks of 8192, 8192 and 3616.
    */
   public byte[] toBytes(long position, long count) {
      this.verifyNotDisposed();
      if (!(position >= this.getLength()) && !(position < 0L)) {
         if (count > this.getLength()) {
            throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
         } else if (count + position > this.getLength() && count > 0L) {
            throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
         } else {
            if (this.baseStream.canSeek()) {
               this.setPosition(position);
            } else if (this.getPosition() != position) {
               throw new CoreException("Cannot seek to the desired position. The stream does not support seeking.");
            }

            byte[] result = new byte[(int)count];
            int copied = 0;
            byte[] chunkBuffer = new byte[8192];
            int chunk;

            for(; count > 0L; count -= chunk) {
               chunk = (int)MathHelper.min(chunkBuffer.length, count);
               // Each chunk must be read in full; a short read raises CoreException instead of
               // returning a partial array.
               if (this.baseStream.read(chunkBuffer, 0, chunk) != chunk) {
                  throw new CoreException(StringHelper.concatAll(new String[]{"Copy operation cannot complete. Cannot read ", NumberHelper.toString(chunk), " bytes."}));
               }

               System.arraycopy(chunkBuffer, 0, result, copied, chunk);
               copied += chunk;
            }

            return result;
         }
      } else {
         throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
      }
   }

   public int read(byte[] buffer, int offset, int count) {
      this.verifyNotDisposed();
      return this.baseStream.read(buffer, offset, count);
   }

   public int readByte() {
      this.verifyNotDisposed();
      return this.baseStream.readByte();
   }

   /**
    * Only origin 0 gets startOffset added; origins 1 and 2 are forwarded as they are, and any
    * other value throws. The result is read back through getPosition, so it is in view
    * coordinates: with startOffset 16, seek(4, 0) moves the base to 20 and returns 4.
    */
   public long seek(long offset, int origin) {
      this.verifyNotDisposed();
      switch(origin) {
      case 0:
         this.baseStream.seek(offset + this.startOffset, 0);
         break;
      case 1:
         this.baseStream.seek(offset, 1);
         break;
      case 2:
         this.baseStream.seek(offset, 2);
         break;
      default:
         throw new ArgumentException("origin");
      }

      return this.getPosition();
   }

   public void seekBegin() {
      this.verifyNotDisposed();
      this.baseStream.seek(this.startOffset, 0);
   }

   public void write(byte[] buffer, int offset, int count) {
      this.verifyNotDisposed();
      this.baseStream.write(buffer, offset, count);
   }

   /**
    * Snapshots the whole view into a ByteStream through toBytes, which also moves this stream to
    * its end, then writes the first count bytes at destination's current position in 8192-byte
    * chunks. A chunk that reads short throws CoreException after the earlier chunks have already
    * been written; the snapshot is disposed either way.
    */
   public void copyTo(OffsetStream destination, long count) {
      Stream copy = new ByteStream(this.toBytes());

      try {
         byte[] chunkBuffer = new byte[8192];

         while(count > 0L) {
            int chunk = (int)MathHelper.min(chunkBuffer.length, count);
            if (copy.read(chunkBuffer, 0, chunk) != chunk) {
               throw new CoreException(StringHelper.concatAll(new String[]{"Copy operation cannot complete. Cannot read ", NumberHelper.toString(chunk), " bytes."}));
            }

            count -= chunk;
            destination.write(chunkBuffer, 0, chunk);
         }
      } finally {
         copy.dispose();
      }

   }

    /**
     * Empty by default; disposeStream calls this and beforeStreamDisposed around disposing the
     * base stream, and only when disposeStreamOnClose is set.
     */
    protected void afterStreamDisposed()
    {
    }

    protected void beforeStreamDisposed()
    {
    }

    /**
     * disposeStream sits in try so the superclass release still runs if it throws; the call is
     * virtual, so a subclass override of disposeStream runs here instead.
     */
    @Override
   protected void releaseManagedResources() {
      try {
         this.disposeStream();
      } finally {
         super.releaseManagedResources();
      }

   }

   /**
    * With disposeStreamOnClose set, the base stream is disposed between the two hooks unless it is
    * a WrappedStream that reports itself in use, and afterStreamDisposed runs even if dispose
    * throws. Otherwise a wrapper this view created is looked up for this view and released to the
    * factory.
    */
   protected void disposeStream() {
      if (this.disposeStreamOnClose) {
         this.beforeStreamDisposed();

         try {
            WrappedStream wrapper = ObjectConverter.castTo(this.baseStream, WrappedStream.class);
            if (wrapper == null || !wrapper.isInUse()) {
               this.baseStream.dispose();
            }
         } finally {
            this.afterStreamDisposed();
         }
      } else if (this.wrapsStream) {
         // tryGetWrapper reports through a one-element array, and release runs only when it found
         // a wrapper.
         WrappedStream[] found = new WrappedStream[1];
         boolean hasWrapper = WrappedStream.tryGetWrapper(this, found);
         WrappedStream wrapper = found[0];
         if (hasWrapper) {
            StreamWrapperFactory.getInstance().release(wrapper);
         }
      }

   }
}

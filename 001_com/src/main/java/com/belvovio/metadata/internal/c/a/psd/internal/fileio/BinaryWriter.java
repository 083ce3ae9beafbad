/*
 * Writes primitive values, byte arrays, chars, GUIDs and length-prefixed strings to a Stream2,
 * with multi-byte numbers in little-endian order. A 16-byte scratch array is reused for the one-,
 * two- and four-byte values. Strings get a variable-length 7-bit byte-count prefix and are then
 * encoded in chunks through a 512-byte buffer that is created on first use. Longs and doubles go
 * out as two writeInt calls, low half first. close and dispose close the stream and mark the
 * writer closed, after which the methods that test that flag throw ObjectDisposedException.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.fileio;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.core.Disposable;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.core.Guid;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.text.Encoding;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.Serializable;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.io.Stream2;

@Serializable
public class BinaryWriter implements Disposable {
   // Writer over the null stream with the default encoding
   public static BinaryWriter DEFAULT = new BinaryWriter();
   /**
    * The destination of every write; the writer holds no pending data of its own, so flush only
    * forwards to this stream.
    */
   protected Stream2 output;
   private Encoding encoding;
   /**
    * Scratch array shared by writeBoolean, writeByte, writeShort and writeInt; only its first four
    * bytes are used here.
    */
   private byte[] buffer;
   /**
    * Created by the first writeString and kept for later strings; charBufferSize is the number of
    * chars encoded per chunk so that one chunk's bytes fit in it.
    */
   private byte[] charBuffer;
   private int charBufferSize;
   /**
    * Set by release; writeBoolean, writeBytes with offset and count, writeChar, writeChars,
    * writeInt and writeString test it, and so do the long, float and double writes, which go
    * through writeInt.
    */
   private boolean closed;

   protected BinaryWriter() {
      this(Stream2.NULL, Encoding.getDefault());
   }

   public BinaryWriter(Stream2 output) {
      this(output, Encoding.getDefault());
   }

   /**
    * A null stream or encoding, or a stream whose canWrite is false, is rejected before any field
    * is set.
    */
   public BinaryWriter(Stream2 output, Encoding encoding) {
      if (output == null) {
         throw new ArgumentNullException("output");
      } else if (encoding == null) {
         throw new ArgumentNullException("encoding");
      } else if (!output.canWrite()) {
         throw new InvalidParameterException2("Stream does not support writing or already closed.");
      } else {
         this.output = output;
         this.encoding = encoding;
         this.buffer = new byte[16];
      }
   }

   /**
    * Flushes first so that data already handed to the stream is pushed through before the caller
    * uses the stream directly.
    */
   public Stream2 getBaseStream() {
      this.flush();
      return this.output;
   }

   public void close() {
      this.release(true);
   }

   @Override
   public void dispose() {
      this.release(true);
   }

   /**
    * With disposing true the underlying stream is closed as well; in either case the buffer and
    * encoding are dropped and the writer is marked closed.
    */
   protected void release(boolean disposing) {
      if (disposing && this.output != null) {
         this.output.close();
      }

      this.buffer = null;
      this.encoding = null;
      this.closed = true;
   }

   public void flush() {
      this.output.flush();
   }

   public void writeBoolean(boolean value) {
      if (this.closed) {
         throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
      } else {
         this.buffer[0] = (byte)(value ? 1 : 0);
         this.output.write(this.buffer, 0, 1);
      }
   }

   public void writeByte(byte value) {
      this.buffer[0] = value;
      this.output.write(this.buffer, 0, 1);
   }

   public void writeBytes(byte[] bytes, int offset, int count) {
      if (this.closed) {
         throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
      } else if (bytes == null) {
         throw new ArgumentNullException("buffer");
      } else {
         this.output.write(bytes, offset, count);
      }
   }

   public void writeBytes(byte[] bytes) {
      this.output.write(bytes, 0, bytes.length);
   }

   public void writeChar(char value) {
      if (this.closed) {
         throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
      } else {
         char[] chars = new char[]{value};
         byte[] bytes = this.encoding.getBytes(chars, 0, 1);
         this.output.write(bytes, 0, bytes.length);
      }
   }

   public void writeChars(char[] chars) {
      if (this.closed) {
         throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
      } else if (chars == null) {
         throw new ArgumentNullException("chars");
      } else {
         byte[] bytes = this.encoding.getBytes(chars, 0, chars.length);
         this.output.write(bytes, 0, bytes.length);
      }
   }

   public void writeShort(short value) {
      // Low byte first: 0x1234 is written as 0x34 then 0x12.
      this.buffer[0] = (byte)value;
      this.buffer[1] = (byte)(value >> 8);
      this.output.write(this.buffer, 0, 2);
   }

   /**
    * Only the low 16 bits are kept, so 0x12345 is written as 0x45 then 0x23.
    */
   public void writeShort(int value) {
      this.writeShort((short)value);
   }

   public void writeInt(int value) {
      if (this.closed) {
         throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
      } else {
         // Little-endian: 0x01020304 becomes the bytes 04 03 02 01.
         this.buffer[0] = (byte)value;
         this.buffer[1] = (byte)(value >> 8);
         this.buffer[2] = (byte)(value >> 16);
         this.buffer[3] = (byte)(value >> 24);
         this.output.write(this.buffer, 0, 4);
      }
   }

   /**
    * Keeps only the low 32 bits of the long.
    */
   public void writeInt(long value) {
      this.writeInt((int)value);
   }

   public void writeLong(long value) {
      // The low 32-bit half goes first and the high half second, giving eight little-endian bytes;
      // -1L becomes eight 0xFF bytes.
      this.writeInt(value & 4294967295L);
      this.writeInt(value >> 32);
   }

   public void writeUnsignedLong(long value) {
      this.writeInt(value & 4294967295L);
      this.writeInt(value >>> 32);
   }

   public void writeFloat(float value) {
      // Writes the IEEE 754 bit pattern as a little-endian int, so 1.0f (0x3F800000) becomes 00 00
      // 80 3F.
      this.writeInt(Float.floatToIntBits(value));
   }

   public void writeDouble(double value) {
      this.writeLong(Double.doubleToLongBits(value));
   }

   public void writeGuid(Guid guid) {
      // Each of the four ints from Guid.toIntArray is written low byte first, 16 bytes in all,
      // through a local array rather than the shared buffer.
      int[] data = Guid.toIntArray(guid);
      byte[] bytes = new byte[16];
      bytes[0] = (byte)data[0];
      bytes[1] = (byte)(data[0] >> 8);
      bytes[2] = (byte)(data[0] >> 16);
      bytes[3] = (byte)(data[0] >> 24);
      bytes[4] = (byte)data[1];
      bytes[5] = (byte)(data[1] >> 8);
      bytes[6] = (byte)(data[1] >> 16);
      bytes[7] = (byte)(data[1] >> 24);
      bytes[8] = (byte)data[2];
      bytes[9] = (byte)(data[2] >> 8);
      bytes[10] = (byte)(data[2] >> 16);
      bytes[11] = (byte)(data[2] >> 24);
      bytes[12] = (byte)data[3];
      bytes[13] = (byte)(data[3] >> 8);
      bytes[14] = (byte)(data[3] >> 16);
      bytes[15] = (byte)(data[3] >> 24);
      this.output.write(bytes, 0, 16);
   }

   public void writeString(String value) {
      if (this.closed) {
         throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
      } else {
         // The prefix is the encoded byte count, not the char count, so a reader knows how many
         // bytes to take; an empty string writes a single 0 byte and skips the loop.
         this.write7BitInt(this.encoding.getByteCount(value));
         if (this.charBuffer == null) {
            this.charBuffer = new byte[512];
            // Chars per chunk are 512 divided by the most bytes the encoding reports for one char,
            // for example 128 when that is 4, so one chunk's encoded bytes fit the buffer.
            this.charBufferSize = 512 / this.encoding.getMaxByteCount(1);
         }

         int totalBytes;
         int bytes = totalBytes = value.length();

         for(int offset = 0; totalBytes > 0; totalBytes -= bytes) {
            bytes = totalBytes > this.charBufferSize ? this.charBufferSize : totalBytes;
            // A chunk must not end on a high surrogate, or the pair would be split across two
            // encode calls; the chunk is cut short by one char and the surrogate starts the next
            // chunk.
            if (bytes < totalBytes && bytes > 1 && Character.isHighSurrogate(value.charAt(offset + bytes - 1))) {
               bytes--;
            }
            int byteCount = this.encoding.encode(value, offset, bytes, this.charBuffer, 0);
            this.output.write(this.charBuffer, 0, byteCount);
            offset += bytes;
         }

      }
   }

   // Writes 7 bits per byte, the high bit is set while more bytes follow
   protected void write7BitInt(int i) {
      do {
         // Shifting right by 7 and masking to 25 bits removes the sign extension, so even a
         // negative count ends after at most five bytes; for example 300 gives 44 with the high
         // bit set (0xAC), then 2 (0x02).
         int offset = i >> 7 & 33554431;
         byte b = (byte)(i & 127);
         if (offset != 0) {
            b = (byte)(b & 255 | 128);
         }

         this.writeByte(b);
         i = offset;
      } while(i != 0);

   }
}

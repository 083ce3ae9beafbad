/*
 * Reads little-endian primitive values and characters from a Stream2, with a small scratch byte
 * buffer sized to hold at least one encoded character. Fixed-size reads go through fillBuffer,
 * which loops until the requested byte count is in the buffer or throws at end of stream; the
 * typed readers then assemble values with byte 0 as the least significant. Character decoding in
 * readChars feeds the encoding one byte at a time until a character comes out, and peekChar
 * rewinds the stream by the bytes that consumed. close and dispose close the stream and null the
 * fields.
 */
package com.belvovio.metadata.internal.common.core.elements.internal.io;

import com.belvovio.metadata.internal.common.core.elements.internal.text.AbsFunction;
import com.belvovio.metadata.internal.common.core.elements.internal.text.Decoder;
import com.belvovio.metadata.internal.common.core.elements.internal.util.ArrayHelper;
import com.belvovio.metadata.internal.common.core.elements.system.Array2;
import com.belvovio.metadata.internal.common.core.elements.system.IDisposable;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.EndOfStreamException2;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.IOException2;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.ObjectDisposedException2;
import com.belvovio.metadata.internal.common.core.elements.system.io.Stream2;

public class BinaryReader
      implements IDisposable {
   private Stream2 stream;
   private AbsFunction encoding;
   /**
    * Scratch buffer shared by every fixed-size read, so its contents are only valid until the next
    * read; readChars may replace it with a larger array through ensureCapacity.
    */
   private byte[] buffer;
   private Decoder decoder;
   private char[] charBuffer;
   /**
    * Set by release; fillBuffer and the stream-null checks use it to choose
    * ObjectDisposedException2 over IOException2.
    */
   private boolean closed;

   public BinaryReader(Stream2 input) {
      this(input, AbsFunction.getDefault());
   }

   public BinaryReader(Stream2 input, AbsFunction encoding) {
      if (input == null || encoding == null)
         throw new ArgumentNullException2("Input or Encoding is a null reference.");
      if (!input.canRead())
         throw new ArgumentException2("The stream doesn't support reading.");
      this.stream = input;
      this.encoding = encoding;
      this.decoder = encoding.getDecoder();
      // At least 16 bytes so that readUInt64's fillBuffer(8) always fits, and never smaller than
      // the encoding's maximum byte count for one character.
      this.buffer = new byte[Math.max(16, encoding.getMaxByteCount(1))];
   }

   public Stream2 getBaseStream() {
      return this.stream;
   }

   public void close() {
      release(true);
      this.closed = true;
   }

   /**
    * The disposing flag only decides whether the underlying stream is closed; the fields are
    * dropped either way, so any later read sees a null stream.
    */
   protected void release(boolean disposing) {
      if (disposing && this.stream != null)
         this.stream.close();
      this.closed = true;
      this.buffer = null;
      this.encoding = null;
      this.stream = null;
      this.charBuffer = null;
   }

   @Override
   public void dispose() {
      release(true);
   }

   /**
    * Throws ArgumentOutOfRangeException2 when numBytes exceeds the buffer length, because the
    * bytes are always placed at the start of the shared buffer.
    */
   protected void fillBuffer(int numBytes) {
      if (numBytes > this.buffer.length)
         throw new ArgumentOutOfRangeException2("numBytes");
      int offset = 0;
      if (this.closed)
         throw new ObjectDisposedException2("BinaryReader", "Cannot read from a closed BinaryReader.");
      if (this.stream == null)
         throw new IOException2("Stream is invalid");
      // A single stream read may return fewer bytes than asked, so the loop keeps reading into the
      // remaining tail; a read that returns 0 means end of stream and ends with
      // EndOfStreamException2.
      while (offset < numBytes) {
         int read = this.stream.read(this.buffer, offset, numBytes - offset);
         if (read == 0)
            throw new EndOfStreamException2();
         offset += read;
      }
   }

   /**
    * Returns -1 when the stream cannot seek or no character could be decoded; otherwise it decodes
    * one character and seeks back, so the next read sees the same bytes again.
    */
   public int peekChar() {
      if (this.stream == null) {
         if (this.closed)
            throw new ObjectDisposedException2("BinaryReader", "Cannot read from a closed BinaryReader.");
         throw new IOException2("Stream is invalid");
      }
      if (!this.stream.canSeek())
         return -1;
      char[] out = new char[1];
      // One-element array used as an out parameter that receives the number of bytes readChars
      // consumed.
      int bytes[] = {0};
      int n = readChars(out, 0, 1, bytes);
      // The rewind happens even when nothing was decoded, so bytes read before end of stream are
      // put back too.
      this.stream.setPosition(this.stream.getPosition() - bytes[0]);
      if (n == 0)
         return -1;
      return (char) out[0];
   }

   /**
    * Validates arguments and passes straight to the stream; the result may be smaller than count,
    * since there is no retry loop here.
    */
   public int read(byte[] buffer, int index, int count) {
      if (this.stream == null) {
         if (this.closed)
            throw new ObjectDisposedException2("BinaryReader", "Cannot read from a closed BinaryReader.");
         throw new IOException2("Stream is invalid");
      }
      if (buffer == null)
         throw new ArgumentNullException2("buffer is null");
      if (index < 0)
         throw new ArgumentOutOfRangeException2("index is less than 0");
      if (count < 0)
         throw new ArgumentOutOfRangeException2("count is less than 0");
      // Example: a buffer of length 10 with index 8 leaves 2 slots, so a count of 3 throws.
      if (buffer.length - index < count)
         throw new ArgumentException2("buffer is too small");
      return this.stream.read(buffer, index, count);
   }

   /**
    * Decodes up to n characters into out from outpos and returns how many were decoded; bytes[0]
    * receives the total bytes consumed. At end of stream it returns early with the characters
    * decoded so far.
    */
   private int readChars(char[] out, int outpos, int n, int bytes[]) {
      int charsRead = 0;
      bytes[0] = 0;
      while (charsRead < n) {
         int availBytes = 0;
         int result;
         do {
            // Grows the buffer before storing the next byte, so an encoded sequence longer than
            // the buffer still fits.
            ensureCapacity(availBytes + 1);
            int chr = this.stream.readByte();
            if (chr == -1)
               return charsRead;
            this.buffer[availBytes++] = (byte) chr;
            bytes[0]++;
            // The whole accumulated byte prefix is decoded again each time, not just the newest
            // byte.
            result = this.encoding.getChars(this.buffer, 0, availBytes, out, outpos + charsRead);
         } while ((result == 1 && out[outpos + charsRead] == '\ufffd') || result <= 0);
         charsRead++;
      }
      return charsRead;
   }

   public byte readByte() {
      fillBuffer(1);
      return this.buffer[0];
   }

   /**
    * Unlike fillBuffer, a short stream is not an error here: asking for 10 bytes with 6 left
    * returns a 6-byte array.
    */
   public byte[] readBytes(int count) {
      if (this.stream == null) {
         if (this.closed)
            throw new ObjectDisposedException2("BinaryReader", "Cannot read from a closed BinaryReader.");
         throw new IOException2("Stream is invalid");
      }
      if (count < 0)
         throw new ArgumentOutOfRangeException2("count is less than 0");
      byte[] result = new byte[count];
      int offset = 0;
      while (offset < count) {
         int read = this.stream.read(result, offset, count - offset);
         // A zero-byte read is taken as end of stream.
         if (read == 0)
            break;
         offset += read;
      }
      if (offset != count) {
         byte[] copy = new byte[offset];
         ArrayHelper.copy(Array2.wrap(result), 0, Array2.wrap(copy), 0, offset);
         return copy;
      }
      return result;
   }

   public double readDouble() {
      return Double.longBitsToDouble(readInt64());
   }

   public short readInt16() {
      fillBuffer(2);
      // Little-endian: bytes 0x34, 0x12 give 0x1234; the short cast makes values from 0x8000 up
      // negative.
      return (short) (this.buffer[0] & 0xFF | (this.buffer[1] & 0xFF) << 8);
   }

   public int readInt32() {
      fillBuffer(4);
      // Each byte is masked to 0..255 before shifting so its sign does not spread; byte 3 shifted
      // by 24 sets the result's sign.
      return this.buffer[0] & 0xFF | (this.buffer[1] & 0xFF) << 8 | (this.buffer[2] & 0xFF) << 16 | (this.buffer[3] & 0xFF) << 24;
   }

   public long readInt64() {
      // Low word comes first in little-endian order; reading it unsigned keeps a low word such as
      // 0xFFFFFFFF from filling the high 32 bits with ones.
      long lo = readUInt32();
      long hi = readUInt32();
      return hi << 32L | lo;
   }

   public float readSingle() {
      return Float.intBitsToFloat(readInt32());
   }

   public int readUInt16() {
      fillBuffer(2);
      // Result stays in 0..65535 because no cast to short follows.
      return this.buffer[0] & 0xFF | (this.buffer[1] & 0xFF) << 8;
   }

   public long readUInt32() {
      // The mask turns a negative int into its unsigned value, e.g. -1 becomes 4294967295.
      return readInt32() & 0xFFFFFFFFL;
   }

   public long readUInt64() {
      fillBuffer(8);
      // Each 4-byte half is masked to 32 bits before combining, so the low half's top bit cannot
      // leak into the high half.
      long res = (this.buffer[0] & 0xFF | (this.buffer[1] & 0xFF) << 8 | (this.buffer[2] & 0xFF) << 16 | (this.buffer[3] & 0xFF) << 24) & 0xFFFFFFFFL;
      res |= ((this.buffer[4] & 0xFF | (this.buffer[5] & 0xFF) << 8 | (this.buffer[6] & 0xFF) << 16 | (this.buffer[7] & 0xFF) << 24) & 0xFFFFFFFFL) << 32L;
      return res;
   }

   /**
    * Afterwards the buffer length is at least capacity; the existing bytes are copied to the front
    * of the new array.
    */
   private void ensureCapacity(int capacity) {
      if (this.buffer.length <= capacity) {
         byte[] newBuffer = new byte[capacity];
         ArrayHelper.copy(Array2.wrap(this.buffer), 0, Array2.wrap(newBuffer), 0, this.buffer.length);
         this.buffer = newBuffer;
      }
   }
}

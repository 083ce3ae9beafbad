/*
 * Writes primitive values to a Stream2 in little-endian byte order, the same layout BinaryReader
 * expects, placing up to 4 bytes in a 16-byte scratch buffer before each stream write. 64-bit and
 * floating-point values are split into two 32-bit writes, low half first. A shared DEFAULT
 * instance wraps Stream2.NULL. dispose closes the stream and sets the closed flag, which seek and
 * writeInt32 check, so every write of 32 bits or wider checks it too.
 */
package com.belvovio.metadata.internal.common.core.elements.internal.io;

import com.belvovio.metadata.internal.common.core.elements.internal.text.AbsFunction;
import com.belvovio.metadata.internal.common.core.elements.system.IDisposable;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.ObjectDisposedException2;
import com.belvovio.metadata.internal.common.core.elements.system.io.Stream2;

public class BinaryWriter
      implements IDisposable {
   /**
    * Built once in the static block through the protected no-argument constructor, over
    * Stream2.NULL with the default encoding.
    */
   public static BinaryWriter DEFAULT;
   protected Stream2 stream;
   private AbsFunction encoding;
   private byte[] buffer;
   private boolean closed;

   protected BinaryWriter() {
      this(Stream2.NULL, AbsFunction.getDefault());
   }

   public BinaryWriter(Stream2 output) {
      this(output, AbsFunction.getDefault());
   }

   public BinaryWriter(Stream2 output, AbsFunction encoding) {
      if (output == null)
         throw new ArgumentNullException2("output");
      if (encoding == null)
         throw new ArgumentNullException2("encoding");
      if (!output.canWrite())
         throw new ArgumentException2("Stream does not support writing or already closed.");
      this.stream = output;
      this.encoding = encoding;
      this.buffer = new byte[16];
   }

   public Stream2 getBaseStream() {
      // Flushes first so the caller gets a stream holding every value written so far.
      flush();
      return this.stream;
   }

   @Override
   public void dispose() {
      release(true);
   }

   protected void release(boolean disposing) {
      if (disposing && this.stream != null)
         this.stream.close();
      this.buffer = null;
      this.encoding = null;
      this.closed = true;
   }

   public void flush() {
      this.stream.flush();
   }

   public long seek(int offset, int origin) {
      if (this.closed)
         throw new ObjectDisposedException2("BinaryWriter", "Cannot seek a closed BinaryWriter");
      return this.stream.seek(offset, origin);
   }

   public void writeByte(byte value) {
      this.buffer[0] = value;
      this.stream.write(this.buffer, 0, 1);
   }

   public void writeBytes(byte[] buffer) {
      this.stream.write(buffer, 0, buffer.length);
   }

   public void writeInt16(short value) {
      this.buffer[0] = (byte) value;
      this.buffer[1] = (byte) (value >> 8);
      this.stream.write(this.buffer, 0, 2);
   }

   public void writeUInt16(int value) {
      // Only the low 16 bits are kept, so 65535 is written as FF FF.
      writeInt16((short) value);
   }

   public void writeInt32(int value) {
      if (this.closed)
         throw new ObjectDisposedException2("BinaryWriter", "Cannot write to a closed BinaryWriter");
      // Example: 0x12345678 is written as the bytes 78 56 34 12.
      this.buffer[0] = (byte) value;
      this.buffer[1] = (byte) (value >> 8);
      this.buffer[2] = (byte) (value >> 16);
      this.buffer[3] = (byte) (value >> 24);
      this.stream.write(this.buffer, 0, 4);
   }

   public void writeUInt32(long value) {
      // The int cast keeps only the low 32 bits of value.
      writeInt32((int) value);
   }

   public void writeInt64(long value) {
      writeUInt32(value & 0xFFFFFFFFL);
      // Because writeUInt32 keeps only the low 32 bits, the arithmetic shift here writes the same
      // bytes as the unsigned shift in writeUInt64.
      writeUInt32(value >> 32);
   }

   public void writeUInt64(long value) {
      writeUInt32(value & 0xFFFFFFFFL);
      writeUInt32(value >>> 32);
   }

   public void writeSingle(float value) {
      writeInt32(Float.floatToIntBits(value));
   }

   public void writeDouble(double value) {
      writeInt64(Double.doubleToLongBits(value));
   }

   static {
      DEFAULT = new BinaryWriter();
   }
}

/*
 * Decodes little-endian primitive values from a SeekableStream. Fixed-size reads go through
 * fillBuffer, which fills the 16-byte scratch array and throws at end of stream. The typed readers
 * then assemble those bytes low byte first, and wider values are built from narrower ones, such as
 * readLong from two unsigned ints and readDouble from readLong. readBytes instead accepts a short
 * stream and returns only the bytes that arrived. The reader holds on to the stream, and close
 * closes it.
 */
package com.belvovio.metadata.internal.common.runtime.system.platform.core.io;

import com.belvovio.metadata.internal.shapes.EncodingProvider;

public class BinaryReader {
   private SeekableStream stream;
   private EncodingProvider settings = EncodingProvider.getDefault();
   /**
    * Holds the bytes of the current fixed-size read, so its length of 16 is the largest size
    * fillBuffer accepts.
    */
   private byte[] scratch;

   public BinaryReader(SeekableStream stream) {
      assert stream != null;

      this.stream = stream;
      this.scratch = new byte[16];
   }

   public BinaryReader(SeekableStream stream, EncodingProvider settings) {
      this(stream);
      assert settings != null;

      this.settings = settings;
   }

   public SeekableStream getStream() {
      return this.stream;
   }

   public void close() throws Exception {
      this.stream.close();
   }

   public int readPartial(byte[] buffer, int offset, int count) throws Exception {
      return this.stream.read(buffer, offset, count);
   }

   public byte[] readBytes(int count) throws Exception {
      if (count < 0) {
         throw new IllegalArgumentException("count");
      } else {
         byte[] bytes = new byte[count];

         int total = 0;
         do {
            // count holds the bytes still wanted, so each pass asks only for the remainder, and a
            // read of 0 is taken as end of stream.
            int read = this.stream.read(bytes, total, count);
            if (read == 0) {
               break;
            }

            total += read;
            count -= read;
         } while(count > 0);

         // On a short stream the result is cut to the bytes actually read; asking for 10 bytes
         // when only 6 are available returns a 6-byte array.
         if (total != bytes.length) {
            byte[] trimmed = new byte[total];
            System.arraycopy(bytes, 0, trimmed, 0, total);
            bytes = trimmed;
         }

         return bytes;
      }
   }

   public byte readByte() throws Exception {
      this.fillBuffer(1);
      return this.scratch[0];
   }

   public short readShort() throws Exception {
      this.fillBuffer(2);
      // Low byte first: the bytes 0x34 then 0x12 give 0x1234.
      return (short)(this.scratch[0] & 255 | (this.scratch[1] & 255) << 8);
   }

   public boolean readBoolean() throws Exception {
      this.fillBuffer(1);
      return this.scratch[0] != 0;
   }

   public int readUnsignedShort() throws Exception {
      return this.readShort() & '\uffff';
   }

   public int readInt() throws Exception {
      this.fillBuffer(4);
      return this.scratch[0] & 255 | (this.scratch[1] & 255) << 8 | (this.scratch[2] & 255) << 16 | (this.scratch[3] & 255) << 24;
   }

   public long readUnsignedInt() throws Exception {
      return (long)this.readInt() & 4294967295L;
   }

   public long readLong() throws Exception {
      long low = this.readUnsignedInt();
      // The first word read is the low half, so the low-order four bytes come before the
      // high-order four in the stream.
      return this.readUnsignedInt() << 32 | low;
   }

   public float readFloat() throws Exception {
      return Float.intBitsToFloat(this.readInt());
   }

   public double readDouble() throws Exception {
      return Double.longBitsToDouble(this.readLong());
   }

   private void fillBuffer(int numBytes) throws Exception {
      // Sizes outside 1 to 16 are rejected. Unlike readBytes, running out of data partway through
      // a value throws instead of returning part of it.
      if (numBytes > 0 && numBytes <= this.scratch.length) {
         int total = 0;

         do {
            int read = this.stream.read(this.scratch, total, numBytes - total);
            if (read == 0) {
               throw new IllegalStateException("End of file reached.");
            }

            total += read;
         } while(total < numBytes);

      } else {
         throw new IllegalArgumentException("numBytes");
      }
   }
}

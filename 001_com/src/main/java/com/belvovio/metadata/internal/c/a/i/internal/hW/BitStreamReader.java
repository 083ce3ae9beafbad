/*
 * Reads bytes, multi-byte integers and arbitrary runs of bits from a Stream2. A bit read first
 * takes bits from pendingBits, the byte kept by the previous bit read, starting at bitOffset, then
 * reads whole bytes from the stream and keeps the last one so its unused bits serve the next call.
 * readBits can peek by restoring the buffer, offset and stream position afterwards. Byte and
 * integer reads go straight to the stream and leave pending bits in place until resetBitBuffer
 * drops them.
 */
package com.belvovio.metadata.internal.c.a.i.internal.hW;

import com.belvovio.metadata.internal.c.a.i.internal.hV.ArrayHelpers;
import com.belvovio.metadata.internal.c.a.i.internal.lB.BitWriter;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

public class BitStreamReader {
   private final Stream2 stream;
   private BitWriter pendingBits;
   private int bitOffset;

   public BitStreamReader(Stream2 stream) {
      this.stream = stream;
   }

   public Stream2 getStream() {
      return this.stream;
   }

   public byte[] readBytes(int count) {
      byte[] bytes = new byte[count];
      this.stream.read(bytes, 0, count);
      return bytes;
   }

   public int readUInt16(boolean bigEndian) {
      byte[] bytes = this.readBytes(2);
      int result;
      if (bigEndian) {
         result = BitConverter.readUInt16BigEndian(bytes);
      } else {
         result = BitConverter.readUInt16LittleEndian(bytes);
      }

      return result;
   }

   public int readUInt16LittleEndian() {
      return this.readUInt16(false);
   }

   public int readUInt24(boolean bigEndian) {
      byte[] bytes = this.readBytes(3);
      int result;
      if (bigEndian) {
         result = BitConverter.readUInt24BigEndian(bytes);
      } else {
         result = BitConverter.readUInt24LittleEndian(bytes);
      }

      return result;
   }

   public int readUInt24LittleEndian() {
      return this.readUInt24(false);
   }

   public int readUInt32(boolean bigEndian) {
      byte[] bytes = this.readBytes(4);
      int result;
      if (bigEndian) {
         result = BitConverter.readInt32BigEndian(bytes);
      } else {
         result = BitConverter.readInt32LittleEndian(bytes);
      }

      return result;
   }

   public int readUInt32LittleEndian() {
      return this.readUInt32(false);
   }

   public int readUInt32Default() {
      return this.readUInt32LittleEndian();
   }

   public BitWriter consumeBits(int count) {
      BitWriter result = new BitWriter(count);
      int buffered = 0;
      if (this.pendingBits != null) {
         // Up to count bits come from the pending byte before the stream is touched.
         BitWriter bufferedBits = this.takeBufferedBits(count);
         buffered = bufferedBits.size();
         copyBits(bufferedBits, result, 0, buffered);
      }

      int remaining = count - buffered;
      if (remaining > 0) {
         // Rounds up to whole bytes: 10 remaining bits read 2 bytes.
         int byteCount = ArrayHelpers.divideCeil(remaining, 8);
         byte[] bytes = this.readBytes(byteCount);
         // The last byte read is kept so that its unused bits serve the next call.
         this.pendingBits = new BitWriter(new byte[]{bytes[byteCount - 1]});
         this.bitOffset = 0;
         copyBits(new BitWriter(bytes), result, 0, remaining, buffered);
         // Bits of the last byte consumed by this call: 10 bits over 2 bytes gives 8 - (16 - 10) =
         // 2, so bits 2..7 stay pending; a multiple of 8 gives 8, and the next call then finds
         // nothing buffered and drops the byte.
         this.bitOffset = 8 - (byteCount * 8 - remaining);
      }

      return result;
   }

   public BitWriter readBits(int count, boolean peek) {
      BitWriter savedBits = this.pendingBits;
      int savedOffset = this.bitOffset;
      // Saved so a peek can undo both the buffered-bit state and the stream position.
      long savedPosition = this.stream.getPosition();
      BitWriter result = this.consumeBits(count);
      if (peek) {
         this.pendingBits = savedBits;
         this.bitOffset = savedOffset;
         this.stream.setPosition(savedPosition);
      }

      return result;
   }

   public boolean peekOrReadBit(boolean peek) {
      return this.readBits(1, peek).get(0);
   }

   public boolean readBit() {
      return this.peekOrReadBit(false);
   }

   public int readBitsAsInt(int count, boolean peek) {
      return BitConverter.readBitRange(this.readBits(count, peek), 0, count);
   }

   public int peekBitsAsInt(int count) {
      // Passes false for peek, so the bits are consumed just as readBit consumes its bit.
      return BitConverter.readBitRange(this.readBits(count, false), 0, count);
   }

   public void resetBitBuffer() {
      this.pendingBits = null;
      this.bitOffset = 0;
   }

   private BitWriter takeBufferedBits(int count) {
      // Limited by the bits left in the pending byte, e.g. 3 when bitOffset is 5.
      int available = Math.min(count, 8 - this.bitOffset);
      BitWriter result = new BitWriter(available);
      copyBits(this.pendingBits, result, this.bitOffset, available);
      this.bitOffset += available;
      // Once all eight bits are used the pending byte is dropped, so the next read goes to the
      // stream.
      if (this.bitOffset == 8) {
         this.pendingBits = null;
      }

      return result;
   }

   private static void copyBits(BitWriter source, BitWriter target, int sourceStart, int count, int targetStart) {
      // Copies count bits starting at sourceStart into target starting at targetStart.
      int end = count + sourceStart;
      int copied = 0;

      for(int index = sourceStart; index < end; ++index) {
         target.set(targetStart + copied, source.get(index));
         ++copied;
      }

   }

   private static void copyBits(BitWriter source, BitWriter target, int sourceStart, int count) {
      copyBits(source, target, sourceStart, count, 0);
   }
}

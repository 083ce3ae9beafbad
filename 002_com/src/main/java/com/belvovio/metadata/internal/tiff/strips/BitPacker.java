/*
 * Packs variable-width codes into bytes, most significant bit first, and passes completed bytes to
 * an Arrays2 sink. writeBits fills the byte at byteCount, inherited from BitSource, while freeBits
 * tracks how many low bits of that byte are still open. flushBuffer hands the finished bytes to
 * the sink and carries a partly filled byte over to index 0. Call finishByte before flush when a
 * trailing partial byte must be written, because flush sends whole bytes only.
 */
package com.belvovio.metadata.internal.tiff.strips;

import com.belvovio.metadata.internal.c.a.b.internal.allocation.AllocatorProvider;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.vendor.engine.core.internal.io.Arrays2;
import com.belvovio.metadata.internal.vendor.engine.core.internal.rendering.AxisElement;

public class BitPacker extends BitSource {
   private final Arrays2 sink;
   private final byte[] buffer;
   private final int bufferLimit;
   /**
    * Open low bits left in buffer[byteCount]; 8 means that byte holds nothing yet.
    */
   private int freeBits = 8;

   public BitPacker(Arrays2 sink, int bufferSize) {
      this.sink = sink;
      this.buffer = AllocatorProvider.getAllocator(0).allocate(bufferSize);
      this.bufferLimit = this.buffer.length;
   }

   /**
    * Counts a partly filled byte as complete, so its unused low bits are sent as zeros; on a byte
    * boundary it does nothing.
    */
   public final void finishByte() {
      if (this.freeBits != 8) {
         ++this.byteCount;
         this.freeBits = 8;
      }
   }

   public final void flush() {
      this.flushBuffer();
      this.sink.flush();
   }

   // Appends the code's bits, most significant first, to the current byte.
   public final void writeBits(CodeParams params) {
      int remaining = params.getMode();
      int code = params.getLevel();

      // Spill loop: a 10-bit code with 3 free bits puts its top 3 bits into the current byte,
      // leaves 7 bits, and the final step shifts those left by 1, leaving freeBits at 1.
      while(remaining > this.freeBits) {
         this.buffer[this.byteCount] = (byte) (this.buffer[this.byteCount] & 255 | code >> remaining - this.freeBits);
         remaining -= this.freeBits;
         ++this.byteCount;
         this.freeBits = 8;
      }

      // ORing into the byte relies on it being zero beforehand, which flushBuffer's clearing keeps
      // true when bytes are reused.
      this.buffer[this.byteCount] = (byte) (this.buffer[this.byteCount] & 255 | (byte) ((code & AxisElement.bitMasks[remaining]) << this.freeBits - remaining) & 255);
      this.freeBits -= remaining;
      if (this.freeBits == 0) {
         ++this.byteCount;
         this.freeBits = 8;
      }

      // Flushes early once fewer than 3 bytes past byteCount are left in the buffer.
      if (this.byteCount + 3 > this.bufferLimit) {
         this.flushBuffer();
      }

   }

   // Writes the completed bytes and keeps a partly filled byte at the start of the buffer.
   private void flushBuffer() {
      if (this.byteCount > 0) {
         this.sink.write(this.buffer, this.byteCount);
         if (this.freeBits == 8) {
            ArrayBase.clearRange(this.buffer, 0, this.buffer.length);
         } else {
            // The partial byte moves to the front; freeBits is left unchanged, so the next
            // writeBits call continues inside it at index 0.
            this.buffer[0] = this.buffer[this.byteCount];
            ArrayBase.clearRange(this.buffer, 1, this.buffer.length - 1);
         }

         this.byteCount = 0;
      }
   }
}

/*
 * Holds a small header made of a byte tag, a byte variant and an int index, plus its own
 * compositingMode settings. Instances come only from the two factories: createDefault, or
 * fromTriples, which reads one entry of a flat int array. toString renders the tag through
 * HeaderTag's names, followed by the index in hex.
 */
package com.belvovio.metadata.internal.tiff.strips;

import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.array.TypeNames;
import com.belvovio.metadata.internal.vendor.engine.core.internal.codes.HeaderTag;
import com.belvovio.metadata.internal.vendor.engine.core.internal.rendering.compositingMode;

public class ChunkHeader {
   /**
    * Settings owned by this header; the constructor fills them from the given source with copyTo.
    */
   private final compositingMode mode = new compositingMode();
   private byte tag;
   private byte variant;
   private int index;

   private ChunkHeader(byte tag, byte variant, int index, compositingMode source) {
      this.tag = tag;
      this.variant = variant;
      this.index = index;
      source.copyTo(this.mode);
   }

   public static ChunkHeader createDefault() {
      compositingMode defaults = new compositingMode();
      defaults.enabled = true;
      defaults.data = null;
      // Default header: tag 12, variant 0, index 0, with settings enabled and their data set to
      // null.
      return new ChunkHeader((byte)12, (byte)0, 0, defaults.copy());
   }

   public final byte getTag() {
      return this.tag;
   }

   public final byte getVariant() {
      return this.variant;
   }

   public final int getIndex() {
      return this.index;
   }

   // Reads the (tag, variant, index) triple at the given position.
   public static ChunkHeader fromTriples(int[] values, int position) {
      // Each entry takes three consecutive ints, so position 2 reads values[6] to values[8]; tag
      // and variant are cast to byte, so a stored 300 becomes 44.
      int offset = 3 * position;
      byte tag = (byte)values[offset];
      byte variant = (byte)values[offset + 1];
      int index = values[offset + 2];
      compositingMode settings = new compositingMode();
      settings.enabled = true;
      return new ChunkHeader(tag, variant, index, settings.copy());
   }

   public String toString() {
      return StringUtils.concat(new String[]{TypeNames.getName(HeaderTag.class, this.tag), HexIntFormatter.format(this.index)});
   }
}

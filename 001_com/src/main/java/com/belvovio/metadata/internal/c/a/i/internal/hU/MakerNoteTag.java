/*
 * A TIFF undefined-type tag fixed to tag id 37500 that can also hold an array of TIFF image
 * entries.
 */
package com.belvovio.metadata.internal.c.a.i.internal.hU;

import com.belvovio.metadata.internal.c.a.i.fileformats.tiff.TiffImageEntry;
import com.belvovio.metadata.internal.c.a.i.fileformats.tiff.tifftagtypes.UndefinedTypeTag;

public class MakerNoteTag extends UndefinedTypeTag {
   private TiffImageEntry[] subImages;

   public MakerNoteTag() {
      super(37500);
   }

   public final void setSubImages(TiffImageEntry[] subImages) {
      // Stores the given array reference itself; no copy is made.
      this.subImages = subImages;
   }
}

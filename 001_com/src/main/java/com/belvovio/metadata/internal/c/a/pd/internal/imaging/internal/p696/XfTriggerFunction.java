/*
 * Holds a region as a bounding rectangle plus an array of rectangles, loads it from and stores it
 * into two byte layouts, and answers Shape hit tests against it. The read methods fill bounds and
 * rectangles from a byte array and return the bytes consumed. writeWmf and getWmfSize first go
 * through getChecked, which runs validate and leaves checked null unless the rectangles are
 * ordered in rows of equal y, so an unordered region writes nothing. Hit tests reject by bounds
 * before scanning each rectangle, and path iteration is handed to CompoundPathIterator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p696;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p690.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p693.ByteConverter;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class XfTriggerFunction implements Shape, Cloneable {
   public Rectangle bounds;
   public Rectangle[] rectangles;
   /**
    * Set to this once the rectangle order is accepted; null means validate rejected it, which
    * writeWmf and getWmfSize treat as nothing to write.
    */
   public XfTriggerFunction checked = null;

   /**
    * Accepts only if every rectangle has positive width and height, rectangles on the same y share
    * a height and do not overlap left to right, and a new y never goes back up. Any failure
    * returns with checked still null, so the check reruns on every later call. An empty array
    * passes.
    */
   private void validate() {
      if (this.checked == null) {
         if (this.rectangles.length > 0) {
            Rectangle rectanglePrevious = this.rectangles[0];
            if (rectanglePrevious.width <= 0 || rectanglePrevious.height <= 0) {
               return;
            }

            for(int i = 1; i < this.rectangles.length; ++i) {
               Rectangle rectangleCurrent = this.rectangles[i];
               if (rectangleCurrent.y == rectanglePrevious.y) {
                  if (rectangleCurrent.height != rectanglePrevious.height) {
                     return;
                  }

                  // Example: a previous rectangle at x 10 with width 5 ends at 15, so a next one
                  // starting at 14 fails and one starting at 15 is accepted.
                  if (rectangleCurrent.x < rectanglePrevious.x + rectanglePrevious.width) {
                     return;
                  }

                  if (rectangleCurrent.width <= 0 || rectangleCurrent.height <= 0) {
                     return;
                  }
               } else {
                  if (rectangleCurrent.y < rectanglePrevious.y) {
                     return;
                  }

                  if (rectangleCurrent.width <= 0 || rectangleCurrent.height <= 0) {
                     return;
                  }
               }

               rectanglePrevious = rectangleCurrent;
            }
         }

         this.checked = this;
      }

   }

   private XfTriggerFunction getChecked() {
      this.validate();
      return this.checked;
   }

   public XfTriggerFunction() {
   }

   public XfTriggerFunction(Rectangle bounds) {
      this.bounds = bounds;
      this.rectangles = new Rectangle[]{bounds};
      this.checked = this;
   }

   public XfTriggerFunction(Rectangle[] rectangles) {
      // Bounds start as a copy of the first element so union never alters the caller's rectangle;
      // an empty array throws here. The array itself is kept by reference and marked checked
      // without running validate.
      this.bounds = (Rectangle)rectangles[0].clone();
      this.rectangles = rectangles;

      for(int i = 1; i < rectangles.length; ++i) {
         this.bounds = this.bounds.union(rectangles[i]);
      }

      this.checked = this;
   }

   /**
    * Reads a header of four 4-byte fields and a 16-byte bounds, then nCount rectangles of 16 bytes
    * each, and returns the bytes consumed.
    */
   public int readEmf(byte[] input, int index) {
      int index0 = index;
      int rgnSize = ByteConverter.m4(input, index);
      index += 4;
      // The second field is read but its value is not used.
      ByteConverter.m4(input, index);
      index += 4;
      int nCount = ByteConverter.m4(input, index);
      index += 4;
      index += 4;
      this.bounds = ByteConverter.m6(input, index);
      index += 16;
      // A positive size moves the cursor to index0 + rgnSize before the rectangles; with rgnSize
      // 32 this is the same spot the header and bounds already reached.
      if (rgnSize > 0) {
         index = index0 + rgnSize;
      }

      this.rectangles = new Rectangle[nCount];

      for(int i = 0; i < nCount; ++i) {
         this.rectangles[i] = ByteConverter.m6(input, index);
         index += 16;
      }

      return index - index0;
   }

   /**
    * Makes two passes: the first checks every row's counts and the total length, the second builds
    * one rectangle per pair of x values.
    */
   public int readWmf(byte[] input, int index) throws ImagingException {
      int index0 = index;
      index += 8;
      int rgnSize = ByteConverter.m3(input, index);
      index += 2;
      int nRgns = ByteConverter.m3(input, index);
      index += 2;
      int nCount = ByteConverter.m3(input, index) / 2;
      index += 2;
      this.bounds = ByteConverter.m7(input, index);
      index += 8;
      int nCount2 = 0;
      int index2 = index;

      int i;
      int regionSize;
      // Each row is a leading count, top and bottom, that many x values, and a trailing count that
      // must equal the leading one; an odd count or a mismatch throws.
      for(i = 0; i < nRgns; ++i) {
         regionSize = ByteConverter.m3(input, index2);
         index2 += 2;
         if ((regionSize & 1) == 1) {
            throw new ImagingException("Error reading WMF region");
         }

         nCount2 += regionSize / 2;
         // Example: count 4 skips 4 + 4 + 4 = 12 bytes, that is top and bottom plus four 2-byte x
         // values.
         index2 += regionSize + 4 + regionSize;
         if (regionSize != ByteConverter.m3(input, index2)) {
            throw new ImagingException("Error reading WMF region");
         }

         index2 += 2;
      }

      // Rows running past the declared rgnSize are rejected before the array is sized.
      if (index2 - index0 > rgnSize) {
         throw new ImagingException("Error reading WMF region");
      } else {
         this.rectangles = new Rectangle[nCount2];
         nCount2 = 0;

         for(i = 0; i < nRgns; ++i) {
            regionSize = ByteConverter.m3(input, index);
            index += 2;
            regionSize /= 2;
            short top = ByteConverter.m2(input, index);
            index += 2;
            short bottom = ByteConverter.m2(input, index);
            index += 2;

            for(int j = 0; j < regionSize; ++j) {
               short pointA = ByteConverter.m2(input, index);
               index += 2;
               short pointB = ByteConverter.m2(input, index);
               index += 2;
               // Example: top 5, bottom 9 and the pair 10, 20 give a 10-by-4 rectangle at (10, 5).
               this.rectangles[nCount2++] = new Rectangle(pointA, top, pointB - pointA, bottom - top);
            }

            // Skips the trailing count already checked in the first pass.
            index += 2;
         }

         this.checked = this;
         // Reports at least rgnSize, so a caller advancing by the result also passes any bytes
         // rgnSize covers after the last row.
         return Math.max(index - index0, rgnSize);
      }
   }

   public int getSize() {
      // Matches what writeEmf emits: 32 bytes of header and bounds plus 16 per rectangle, so 3
      // rectangles give 80; a null array counts as none.
      return 32 + (this.rectangles != null ? this.rectangles.length : 0) * 16;
   }

   public int getWmfSize() {
      // Returns 0 when validate rejects, matching writeWmf writing nothing. Rows are runs of equal
      // y; each row costs 8 bytes for two counts, top and bottom, each rectangle 4 bytes for its
      // two x values, plus 22 header bytes. Example: two rows holding three rectangles give 22 +
      // 12 + 16 = 50.
      XfTriggerFunction rgn = this.getChecked();
      if (rgn == null) {
         return 0;
      } else {
         int nLines = 0;
         int i = 0;

         while(i < this.rectangles.length) {
            int y = this.rectangles[i++].y;

            while(i < this.rectangles.length && y == this.rectangles[i].y) {
               ++i;
            }

            ++nLines;
         }

         return 22 + this.rectangles.length * 4 + nLines * 8;
      }
   }

   /**
    * Writes the header with the rectangle count and their byte length, then bounds, then each
    * rectangle. Returns the index after the last byte, not the count written.
    */
   public int writeEmf(byte[] buffer, int index) {
      int index0 = index;
      ByteConverter.m1(buffer, index, 32);
      index += 4;
      ByteConverter.m1(buffer, index, 1);
      index += 4;
      ByteConverter.m1(buffer, index, this.rectangles.length);
      index += 4;
      ByteConverter.m1(buffer, index, this.rectangles.length * 16);
      index += 4;
      ByteConverter.m1(buffer, index, this.bounds);
      index += 16;

      for(int i = 0; i < this.rectangles.length; ++i) {
         ByteConverter.m1(buffer, index, this.rectangles[i]);
         index += 16;
      }

      return index;
   }

   public int writeWmf(byte[] buffer, int index) {
      // Writes nothing and returns index unchanged if validate rejects. Each run of equal y
      // becomes one row, and top and bottom come from its first rectangle, which validate
      // guarantees shares the height of the rest of the row.
      XfTriggerFunction rgn = this.getChecked();
      if (rgn == null) {
         return index;
      } else {
         int index0 = index;
         ByteConverter.m1(buffer, index, (short)0);
         index += 2;
         ByteConverter.m1(buffer, index, (short)6);
         index += 2;
         ByteConverter.m1(buffer, index, rgn.rectangles.length);
         index += 4;
         // size, line count and max line size are filled in after the lines are written
         int nLinesPtr = index;
         index += 2;
         index += 2;
         index += 2;
         ByteConverter.m2(buffer, index, rgn.bounds);
         index += 8;
         int nLines = 0;
         int nLineSize = 0;
         int i = 0;

         while(i < this.rectangles.length) {
            int from = i++;
            int y = this.rectangles[from].y;

            while(i < this.rectangles.length && y == this.rectangles[i].y) {
               ++i;
            }

            // nLineSize keeps the longest run, later stored doubled as a count of x values.
            if (nLineSize < i - from) {
               nLineSize = i - from;
            }

            ++nLines;
            // The count of x values, two per rectangle, goes both before and after the row so the
            // matching check in readWmf passes.
            ByteConverter.m1(buffer, index, (short)((i - from) * 2));
            index += 2;
            ByteConverter.m1(buffer, index, (short)this.rectangles[from].y);
            index += 2;
            ByteConverter.m1(buffer, index, (short)(this.rectangles[from].y + this.rectangles[from].height));
            index += 2;

            for(int j = from; j < i; ++j) {
               // Coordinates are cast to short, so values outside the short range wrap.
               ByteConverter.m1(buffer, index, (short)this.rectangles[j].x);
               index += 2;
               ByteConverter.m1(buffer, index, (short)(this.rectangles[j].x + this.rectangles[j].width));
               index += 2;
            }

            ByteConverter.m1(buffer, index, (short)((i - from) * 2));
            index += 2;
         }

         // Back-fills the reserved fields; the size spans everything from index0, e.g. 50 bytes
         // for the two-row example in getWmfSize.
         ByteConverter.m1(buffer, nLinesPtr, (short)(index - index0));
         ByteConverter.m1(buffer, nLinesPtr + 2, (short)nLines);
         ByteConverter.m1(buffer, nLinesPtr + 4, (short)(nLineSize * 2));
         return index;
      }
   }

   @Override
   public Rectangle getBounds() {
      // Returns a copy so callers cannot move the stored bounds.
      return (Rectangle)this.bounds.clone();
   }

   @Override
   public Rectangle2D getBounds2D() {
      return (Rectangle)this.bounds.clone();
   }

   @Override
   public boolean contains(double x, double y) {
      // Bounds give a quick reject; a point inside them still needs a member rectangle that
      // contains it.
      if (!this.bounds.contains(x, y)) {
         return false;
      } else {
         for(int i = 0; i < this.rectangles.length; ++i) {
            if (this.rectangles[i].contains(x, y)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public boolean contains(Point2D p) {
      return this.contains(p.getX(), p.getY());
   }

   @Override
   public boolean intersects(double x, double y, double w, double h) {
      if (!this.bounds.intersects(x, y, w, h)) {
         return false;
      } else {
         for(int i = 0; i < this.rectangles.length; ++i) {
            if (this.rectangles[i].intersects(x, y, w, h)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public boolean intersects(Rectangle2D r) {
      return this.intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
   }

   @Override
   public boolean contains(double x, double y, double w, double h) {
      return false;
   }

   @Override
   public boolean contains(Rectangle2D r) {
      return this.contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
   }

   @Override
   public PathIterator getPathIterator(AffineTransform at) {
      return new CompoundPathIterator(this, at);
   }

   @Override
   public PathIterator getPathIterator(AffineTransform at, double flatness) {
      // Both overloads build the same iterator; flatness is not passed on.
      return new CompoundPathIterator(this, at);
   }

   @Override
   public Object clone() {
      // Bounds and every rectangle are copied so edits to the clone do not reach this region;
      // checked is not reset and keeps the reference super.clone copied.
      XfTriggerFunction rgn = null;

      try {
         rgn = (XfTriggerFunction)super.clone();
         rgn.bounds = (Rectangle)this.bounds.clone();
         rgn.rectangles = new Rectangle[rgn.rectangles.length];

         for(int i = 0; i < rgn.rectangles.length; ++i) {
            rgn.rectangles[i] = (Rectangle)this.rectangles[i].clone();
         }
      } catch (CloneNotSupportedException e) {
      }

      return rgn;
   }
}

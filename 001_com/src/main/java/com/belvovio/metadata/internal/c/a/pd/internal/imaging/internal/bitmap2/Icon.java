/*
 * Wraps a multi-frame Bitmap as an icon. When built from a stream, file or another icon with a
 * requested size, it leaves the frame closest to that size selected on the bitmap. getWidth,
 * getHeight and getSize read whichever frame is currently selected, so their results depend on
 * selectBestFrame having run first. Icons made from another icon hold the same Bitmap object,
 * while deepClone gives the copy its own cloned bitmap.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.MemberAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formats.CompressionType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formats.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

@ApiAttribute
public final class Icon implements DeepCloneable, Disposable {
   /**
    * Holds every frame. The selected frame is state on this object, so it is shared with any icon
    * built from this one through the copy-with-size constructors.
    */
   private Bitmap bitmap;

   // Selects the frame matching the requested size exactly, or else the closest suitable frame.
   private void selectBestFrame(int width, int height) {
      int frameCount = this.bitmap.getFrameCount(CompressionType.pageDimension());
      boolean found = false;

      // The first pass stops at the first frame its match test accepts and leaves that frame
      // selected. Otherwise every frame has been visited and the second pass decides.
      for(int frameIndex = 0; frameIndex < frameCount; ++frameIndex) {
         this.bitmap.selectFrame(CompressionType.pageDimension(), frameIndex);
         if (!found && this.bitmap.getWidth() == height && this.bitmap.getHeight() == width) {
            found = true;
            break;
         }
      }

      if (!found) {
         int bestAverage = Integer.MAX_VALUE;
         int bestAverageIndex = 0;
         int bestAverageMin = 0;
         int bestFitIndex = 0;
         int bestFitMin = 0;
         int targetAverage = (width + height) / 2;

         for(int frameIndex = 0; frameIndex < frameCount; ++frameIndex) {
            this.bitmap.selectFrame(CompressionType.pageDimension(), frameIndex);
            int average = (this.bitmap.getWidth() + this.bitmap.getHeight()) / 2;
            int minSide = Math.min(this.bitmap.getHeight(), this.bitmap.getWidth());
            // Best fit tracks the frame with the largest shorter side that is no larger than at
            // least one requested side. A frame whose shorter side is 0 never qualifies, because
            // minSide must beat bestFitMin, which starts at 0.
            if (minSide > bestFitMin && (width >= minSide || height >= minSide)) {
               bestFitMin = minSide;
               bestFitIndex = frameIndex;
            }

            // Best average tracks the frame whose mean side is nearest the requested mean, and a
            // tie goes to the frame with the larger shorter side. For a non-negative target,
            // starting bestAverage at Integer.MAX_VALUE makes the first frame win.
            if (Math.abs(targetAverage - average) < Math.abs(targetAverage - bestAverage) || bestAverageMin < minSide && Math.abs(targetAverage - average) == Math.abs(targetAverage - bestAverage)) {
               bestAverageMin = minSide;
               bestAverageIndex = frameIndex;
               bestAverage = average;
            }
         }

         // The closest-mean frame wins only if its shorter side beats the best fit's. Requesting
         // 32x32 from frames 16x16 and 48x48: best fit is the 16x16, since 48 exceeds both sides.
         // Best average ties at distance 16 and goes to the 48x48 by its larger side, and 48 > 16
         // selects index 1. With no frames, index 0 is selected.
         int selectedIndex = bestAverageMin > bestFitMin ? bestAverageIndex : bestFitIndex;
         this.bitmap.selectFrame(CompressionType.pageDimension(), selectedIndex);
      }

   }

   /**
    * Called inside the this(...) argument, so a null name is rejected before FileStream2 is
    * constructed.
    */
   private static String validateFileName(String fileName) {
      if (fileName == null) {
         throw new ArgumentException("Value of 'fileName' cannot be null");
      } else {
         return fileName;
      }
   }

   private Icon() {
   }

   Icon(Bitmap bitmap) {
      this.bitmap = bitmap;
   }

   public Icon(Icon original, int width, int height) {
      // The bitmap object is shared, not copied, so choosing a frame here also changes which frame
      // the original reports.
      this.bitmap = original.bitmap;
      this.selectBestFrame(width, height);
   }

   public Icon(Icon original, SizeI size) {
      this(original, size.getWidth(), size.getHeight());
   }

   public Icon(DataStream stream) {
      // A 0x0 request gives a target mean of 0, and no frame with a nonzero side can be a best
      // fit. The choice falls to the frame with the smallest mean side if its shorter side is
      // above 0, otherwise to frame 0.
      this(stream, 0, 0);
   }

   public Icon(DataStream stream, int width, int height) {
      this.bitmap = new Bitmap(stream, false, ImageFormat2.defaultFormat());
      this.selectBestFrame(width, height);
   }

   public Icon(String fileName, int width, int height) {
      this(new FileStream2(validateFileName(fileName), false, false), width, height);
   }

   public Icon(String fileName) {
      this(fileName, 0, 0);
   }

   public Icon(TypeDescriptor type, String resource) {
      if (type == null) {
         throw new ArgumentNullException("type");
      } else {
         // A null result from readStream is reported as FileNotFoundException. selectBestFrame is
         // not called on this path.
         MemoryStream2 stream = ImageLoader.readStream(type.getType().getResourceAsStream(resource));
         if (stream == null) {
            throw new FileNotFoundException("Resource name was not found: `" + resource + "'");
         } else {
            this.bitmap = new Bitmap(stream, false, ImageFormat2.defaultFormat());
         }
      }
   }

   @Override
   public void dispose() {
   }

   @Override
   public Object deepClone() {
      // Uses the private constructor so no stream is read, then gives the clone a deep clone of
      // the bitmap rather than the shared reference.
      Icon clone = new Icon();
      clone.bitmap = (Bitmap)this.bitmap.deepClone();
      return clone;
   }

   public void load(DataStream stream) {
      // Reloads into the existing bitmap object, so icons sharing it see the new content. No frame
      // is reselected.
      this.bitmap.load(stream, ImageFormat2.defaultFormat());
   }

   /**
    * Returns the live bitmap, not a copy, so selecting a frame on it changes what this icon's size
    * getters report.
    */
   public Bitmap getFrames() {
      return this.bitmap;
   }

   @Override
   public String toString() {
      return "(Icon)";
   }

   @MemberAttribute(
      enabled = false
   )
   public int getWidth() {
      // Width of the frame currently selected on the bitmap.
      return this.bitmap.getWidth();
   }

   public SizeI getSize() {
      return this.bitmap.getSize();
   }

   @MemberAttribute(
      enabled = false
   )
   public int getHeight() {
      return this.bitmap.getHeight();
   }
}

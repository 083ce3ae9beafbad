/*
 * Integer codes 1 to 5 for output image formats, registered with EnumUtils by name; ImageRenderer
 * sends 1 to 4 to a raster backend and 5 to a TIFF backend, and builds the file extension from the
 * registered name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.image;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class ImageFormat extends EnumUtils {
   public static final int Jpeg = 1;
   public static final int Png = 2;
   public static final int Bmp = 3;
   public static final int Gif = 4;
   public static final int Tiff = 5;

   private ImageFormat() {
   }

   static {
      register(new EnumUtils.EnumEntry(ImageFormat.class, Integer.class) {
         {
            this.add("Jpeg", 1L);
            this.add("Png", 2L);
            this.add("Bmp", 3L);
            this.add("Gif", 4L);
            this.add("Tiff", 5L);
         }
      });
   }
}

/*
 * Integer codes 2 to 6 for image compression kinds, each registered with EnumUtils under the same
 * name and value in the static block; ImageRenderingOptions starts with code 2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.image;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class Compression extends EnumUtils {
   public static final int LZW = 2;
   public static final int CCITT3 = 3;
   public static final int CCITT4 = 4;
   public static final int Rle = 5;
   public static final int None = 6;

   private Compression() {
   }

   static {
      register(new EnumUtils.EnumEntry(Compression.class, Integer.class) {
         {
            this.add("LZW", 2L);
            this.add("CCITT3", 3L);
            this.add("CCITT4", 4L);
            this.add("Rle", 5L);
            this.add("None", 6L);
         }
      });
   }
}

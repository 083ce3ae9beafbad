/*
 * Declares the two flood fill mode codes, 0 and 1, as int constants and registers them by name
 * with the Enum registry, which lists the same pairs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfFloodFill extends Enum {
   public static final int FLOODFILLBORDER = 0;
   public static final int FLOODFILLSURFACE = 1;

   private EmfFloodFill() {
   }

   static {
      Enum.register(new Enum.SimpleEnum(EmfFloodFill.class, Integer.class) {
         {
            this.addConstant("FLOODFILLBORDER", 0L);
            this.addConstant("FLOODFILLSURFACE", 1L);
         }
      });
   }
}

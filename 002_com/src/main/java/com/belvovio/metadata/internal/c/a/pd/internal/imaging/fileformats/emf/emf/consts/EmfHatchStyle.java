/*
 * Defines twelve hatch style codes, numbered 0 through 11 without gaps, as int constants and
 * registers them by name with the Enum registry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfHatchStyle extends Enum {
   public static final int HS_HORIZONTAL = 0;
   public static final int HS_VERTICAL = 1;
   public static final int HS_FDIAGONAL = 2;
   public static final int HS_BDIAGONAL = 3;
   public static final int HS_CROSS = 4;
   public static final int HS_DIAGCROSS = 5;
   /**
    * Codes 6 through 11 continue the same numbering after the six line patterns 0 to 5, so each
    * value identifies exactly one style.
    */
   public static final int HS_SOLIDCLR = 6;
   public static final int HS_DITHEREDCLR = 7;
   public static final int HS_SOLIDTEXTCLR = 8;
   public static final int HS_DITHEREDTEXTCLR = 9;
   public static final int HS_SOLIDBKCLR = 10;
   public static final int HS_DITHEREDBKCLR = 11;

   private EmfHatchStyle() {
   }

   static {
      // Registered as a simple set, not a flag set, so a value names exactly one style and values
      // are not combined. Each addConstant line must keep the name and number of its field.
      Enum.register(new Enum.SimpleEnum(EmfHatchStyle.class, Integer.class) {
         {
            this.addConstant("HS_HORIZONTAL", 0L);
            this.addConstant("HS_VERTICAL", 1L);
            this.addConstant("HS_FDIAGONAL", 2L);
            this.addConstant("HS_BDIAGONAL", 3L);
            this.addConstant("HS_CROSS", 4L);
            this.addConstant("HS_DIAGCROSS", 5L);
            this.addConstant("HS_SOLIDCLR", 6L);
            this.addConstant("HS_DITHEREDCLR", 7L);
            this.addConstant("HS_SOLIDTEXTCLR", 8L);
            this.addConstant("HS_DITHEREDTEXTCLR", 9L);
            this.addConstant("HS_SOLIDBKCLR", 10L);
            this.addConstant("HS_DITHEREDBKCLR", 11L);
         }
      });
   }
}

/*
 * Defines ten byte-sized contrast codes, 0 through 9, and registers them by name with the Enum
 * registry under Byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfContrast extends Enum {
   /**
    * Values 0 and 1 are the same PAN_ANY and PAN_NO_FIT codes that the arm style and family type
    * sets use, so the contrast grades run from 2 for none up to 9 for very high.
    */
   public static final byte PAN_ANY = 0;
   public static final byte PAN_NO_FIT = 1;
   public static final byte PAN_CONTRAST_NONE = 2;
   public static final byte PAN_CONTRAST_VERY_LOW = 3;
   public static final byte PAN_CONTRAST_LOW = 4;
   public static final byte PAN_CONTRAST_MEDIUM_LOW = 5;
   public static final byte PAN_CONTRAST_MEDIUM = 6;
   public static final byte PAN_CONTRAST_MEDIUM_HIGH = 7;
   public static final byte PAN_CONTRAST_HIGH = 8;
   public static final byte PAN_CONTRAST_VERY_HIGH = 9;

   private EmfContrast() {
   }

   static {
      // Each addConstant call repeats a field above with its value widened to long; renaming or
      // renumbering a field needs the matching change here.
      Enum.register(new Enum.SimpleEnum(EmfContrast.class, Byte.class) {
         {
            this.addConstant("PAN_ANY", 0L);
            this.addConstant("PAN_NO_FIT", 1L);
            this.addConstant("PAN_CONTRAST_NONE", 2L);
            this.addConstant("PAN_CONTRAST_VERY_LOW", 3L);
            this.addConstant("PAN_CONTRAST_LOW", 4L);
            this.addConstant("PAN_CONTRAST_MEDIUM_LOW", 5L);
            this.addConstant("PAN_CONTRAST_MEDIUM", 6L);
            this.addConstant("PAN_CONTRAST_MEDIUM_HIGH", 7L);
            this.addConstant("PAN_CONTRAST_HIGH", 8L);
            this.addConstant("PAN_CONTRAST_VERY_HIGH", 9L);
         }
      });
   }
}

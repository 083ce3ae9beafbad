/*
 * Defines twelve byte-sized arm style codes, numbered 0 through 11 without gaps, and registers
 * each under its name with the Enum registry, using Byte as the underlying type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfArmStyle extends Enum {
   /**
    * PAN_ANY and PAN_NO_FIT take 0 and 1 here, as in the other byte code sets in this package, so
    * the actual arm styles start at 2.
    */
   public static final byte PAN_ANY = 0;
   public static final byte PAN_NO_FIT = 1;
   public static final byte PAN_STRAIGHT_ARMS_HORZ = 2;
   public static final byte PAN_STRAIGHT_ARMS_WEDGE = 3;
   public static final byte PAN_STRAIGHT_ARMS_VERT = 4;
   public static final byte PAN_STRAIGHT_ARMS_SINGLE_SERIF = 5;
   public static final byte PAN_STRAIGHT_ARMS_DOUBLE_SERIF = 6;
   public static final byte PAN_BENT_ARMS_HORZ = 7;
   public static final byte PAN_BENT_ARMS_WEDGE = 8;
   public static final byte PAN_BENT_ARMS_VERT = 9;
   public static final byte PAN_BENT_ARMS_SINGLE_SERIF = 10;
   public static final byte PAN_BENT_ARMS_DOUBLE_SERIF = 11;

   private EmfArmStyle() {
   }

   static {
      // Registered names and values repeat the fields one for one, so adding or renumbering a
      // field without changing its addConstant line leaves the two out of step. Values are passed
      // as long, and every value from 0 to 11 fits in a byte.
      Enum.register(new Enum.SimpleEnum(EmfArmStyle.class, Byte.class) {
         {
            this.addConstant("PAN_ANY", 0L);
            this.addConstant("PAN_NO_FIT", 1L);
            this.addConstant("PAN_STRAIGHT_ARMS_HORZ", 2L);
            this.addConstant("PAN_STRAIGHT_ARMS_WEDGE", 3L);
            this.addConstant("PAN_STRAIGHT_ARMS_VERT", 4L);
            this.addConstant("PAN_STRAIGHT_ARMS_SINGLE_SERIF", 5L);
            this.addConstant("PAN_STRAIGHT_ARMS_DOUBLE_SERIF", 6L);
            this.addConstant("PAN_BENT_ARMS_HORZ", 7L);
            this.addConstant("PAN_BENT_ARMS_WEDGE", 8L);
            this.addConstant("PAN_BENT_ARMS_VERT", 9L);
            this.addConstant("PAN_BENT_ARMS_SINGLE_SERIF", 10L);
            this.addConstant("PAN_BENT_ARMS_DOUBLE_SERIF", 11L);
         }
      });
   }
}

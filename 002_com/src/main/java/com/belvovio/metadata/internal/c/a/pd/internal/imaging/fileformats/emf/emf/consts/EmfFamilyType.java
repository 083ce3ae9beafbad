/*
 * Defines six byte-sized font family type codes, 0 through 5, and registers them by name with the
 * Enum registry under Byte. As in the other byte code sets, 0 and 1 are PAN_ANY and PAN_NO_FIT, so
 * the real families start at 2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfFamilyType extends Enum {
   public static final byte PAN_ANY = 0;
   public static final byte PAN_NO_FIT = 1;
   public static final byte PAN_FAMILY_TEXT_DISPLAY = 2;
   public static final byte PAN_FAMILY_SCRIPT = 3;
   public static final byte PAN_FAMILY_DECORATIVE = 4;
   public static final byte PAN_FAMILY_PICTORIAL = 5;

   private EmfFamilyType() {
   }

   static {
      Enum.register(new Enum.SimpleEnum(EmfFamilyType.class, Byte.class) {
         {
            this.addConstant("PAN_ANY", 0L);
            this.addConstant("PAN_NO_FIT", 1L);
            this.addConstant("PAN_FAMILY_TEXT_DISPLAY", 2L);
            this.addConstant("PAN_FAMILY_SCRIPT", 3L);
            this.addConstant("PAN_FAMILY_DECORATIVE", 4L);
            this.addConstant("PAN_FAMILY_PICTORIAL", 5L);
         }
      });
   }
}

/*
 * Declares three color space operation codes, numbered 1 to 3, as int constants and registers them
 * by name with the Enum registry, whose entries must match the fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfColorSpace extends Enum {
   public static final int CS_ENABLE = 1;
   public static final int CS_DISABLE = 2;
   public static final int CS_DELETE_TRANSFORM = 3;

   private EmfColorSpace() {
   }

   static {
      Enum.register(new Enum.SimpleEnum(EmfColorSpace.class, Integer.class) {
         {
            this.addConstant("CS_ENABLE", 1L);
            this.addConstant("CS_DISABLE", 2L);
            this.addConstant("CS_DELETE_TRANSFORM", 3L);
         }
      });
   }
}

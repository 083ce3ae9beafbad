/*
 * Declares three gradient fill mode codes, 0 to 2, as int constants: two rectangle directions and
 * a triangle mode. They are registered by name with the Enum registry as a simple, non-flag set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfGradientFill extends Enum {
   public static final int GRADIENT_FILL_RECT_H = 0;
   public static final int GRADIENT_FILL_RECT_V = 1;
   public static final int GRADIENT_FILL_TRIANGLE = 2;

   private EmfGradientFill() {
   }

   static {
      Enum.register(new Enum.SimpleEnum(EmfGradientFill.class, Integer.class) {
         {
            this.addConstant("GRADIENT_FILL_RECT_H", 0L);
            this.addConstant("GRADIENT_FILL_RECT_V", 1L);
            this.addConstant("GRADIENT_FILL_TRIANGLE", 2L);
         }
      });
   }
}

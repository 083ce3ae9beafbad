/*
 * Declares three DIB color usage codes, 0, 1 and 2, as int constants and registers them by name
 * with the Enum registry so the same values can be looked up by name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfDibColors extends Enum {
   public static final int DIB_RGB_COLORS = 0;
   public static final int DIB_PAL_COLORS = 1;
   public static final int DIB_PAL_INDICES = 2;

   private EmfDibColors() {
   }

   static {
      Enum.register(new Enum.SimpleEnum(EmfDibColors.class, Integer.class) {
         {
            this.addConstant("DIB_RGB_COLORS", 0L);
            this.addConstant("DIB_PAL_COLORS", 1L);
            this.addConstant("DIB_PAL_INDICES", 2L);
         }
      });
   }
}

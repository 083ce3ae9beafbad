/*
 * Declares two color adjustment codes, 1 and 2, as int constants and registers them with the Enum
 * registry as a simple, non-flag set with Integer values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfColorAdjustmentEnum extends Enum {
   public static final int CA_NEGATIVE = 1;
   public static final int CA_LOG_FILTER = 2;

   private EmfColorAdjustmentEnum() {
   }

   static {
      Enum.register(new Enum.SimpleEnum(EmfColorAdjustmentEnum.class, Integer.class) {
         {
            this.addConstant("CA_NEGATIVE", 1L);
            this.addConstant("CA_LOG_FILTER", 2L);
         }
      });
   }
}

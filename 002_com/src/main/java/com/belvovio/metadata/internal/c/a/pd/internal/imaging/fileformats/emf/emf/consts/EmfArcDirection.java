/*
 * Declares the two arc direction codes, 1 and 2, as int constants and registers them by name with
 * the Enum registry; the private constructor keeps the class from being instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfArcDirection extends Enum {
   public static final int AD_COUNTERCLOCKWISE = 1;
   public static final int AD_CLOCKWISE = 2;

   private EmfArcDirection() {
   }

   static {
      Enum.register(new Enum.SimpleEnum(EmfArcDirection.class, Integer.class) {
         {
            this.addConstant("AD_COUNTERCLOCKWISE", 1L);
            this.addConstant("AD_CLOCKWISE", 2L);
         }
      });
   }
}

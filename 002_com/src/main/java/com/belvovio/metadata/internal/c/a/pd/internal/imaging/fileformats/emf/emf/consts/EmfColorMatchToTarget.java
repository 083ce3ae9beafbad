/*
 * Declares the two color-match-to-target codes, 0 for not embedded and 1 for embedded, as int
 * constants and registers the same name and value pairs with the Enum registry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfColorMatchToTarget extends Enum {
   public static final int COLORMATCHTOTARGET_NOTEMBEDDED = 0;
   public static final int COLORMATCHTOTARGET_EMBEDDED = 1;

   private EmfColorMatchToTarget() {
   }

   static {
      Enum.register(new Enum.SimpleEnum(EmfColorMatchToTarget.class, Integer.class) {
         {
            this.addConstant("COLORMATCHTOTARGET_NOTEMBEDDED", 0L);
            this.addConstant("COLORMATCHTOTARGET_EMBEDDED", 1L);
         }
      });
   }
}

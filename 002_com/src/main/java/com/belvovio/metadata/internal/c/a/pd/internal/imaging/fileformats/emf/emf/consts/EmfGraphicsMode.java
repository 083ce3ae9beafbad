/*
 * Declares the two graphics mode codes, 1 and 2, as int constants and registers them by name with
 * the Enum registry, which mirrors the fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfGraphicsMode extends Enum {
   public static final int GM_COMPATIBLE = 1;
   public static final int GM_ADVANCED = 2;

   private EmfGraphicsMode() {
   }

   static {
      Enum.register(new Enum.SimpleEnum(EmfGraphicsMode.class, Integer.class) {
         {
            this.addConstant("GM_COMPATIBLE", 1L);
            this.addConstant("GM_ADVANCED", 2L);
         }
      });
   }
}

/*
 * Declares the two background mode codes, 1 and 2, as int constants and registers them by name
 * with the Enum registry, which lists the same pairs as the fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfBackgroundMode extends Enum {
   public static final int TRANSPARENT = 1;
   public static final int OPAQUE = 2;

   private EmfBackgroundMode() {
   }

   static {
      Enum.register(new Enum.SimpleEnum(EmfBackgroundMode.class, Integer.class) {
         {
            this.addConstant("TRANSPARENT", 1L);
            this.addConstant("OPAQUE", 2L);
         }
      });
   }
}

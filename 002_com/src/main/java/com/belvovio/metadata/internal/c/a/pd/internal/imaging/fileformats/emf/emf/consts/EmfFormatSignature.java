/*
 * Declares two format signature codes as int constants and registers them by name with the Enum
 * registry; the registered values must equal the field values exactly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfFormatSignature extends Enum {
   public static final int ENHMETA_SIGNATURE = 1179469088;
   public static final int EPS_SIGNATURE = 1179865157;

   private EmfFormatSignature() {
   }

   static {
      Enum.register(new Enum.SimpleEnum(EmfFormatSignature.class, Integer.class) {
         {
            this.addConstant("ENHMETA_SIGNATURE", 1179469088L);
            this.addConstant("EPS_SIGNATURE", 1179865157L);
         }
      });
   }
}

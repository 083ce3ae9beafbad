/*
 * Declares eleven text output option bits as int constants and registers them as a flag set, so a
 * value may combine several options.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FlagEnumAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Every constant is a distinct power of two (2, 4, 16 and so on up to 65536), so options combine
 * with bitwise OR without overlap; for example, ETO_OPAQUE | ETO_CLIPPED = 6.
 */
@FlagEnumAttribute
public final class EmfExtTextOutOptions extends Enum {
   public static final int ETO_OPAQUE = 2;
   public static final int ETO_CLIPPED = 4;
   public static final int ETO_GLYPH_INDEX = 16;
   public static final int ETO_RTLREADING = 128;
   public static final int ETO_NO_RECT = 256;
   public static final int ETO_SMALL_CHARS = 512;
   public static final int ETO_NUMERICSLOCAL = 1024;
   public static final int ETO_NUMERICSLATIN = 2048;
   public static final int ETO_IGNORELANGUAGE = 4096;
   public static final int ETO_PDY = 8192;
   public static final int ETO_REVERSE_INDEX_MAP = 65536;

   private EmfExtTextOutOptions() {
   }

   static {
      // FlaggedEnum is used here, unlike the simple sets in the other files; any new option must
      // be an unused single bit and must be added both as a field and as an addConstant entry.
      Enum.register(new Enum.FlaggedEnum(EmfExtTextOutOptions.class, Integer.class) {
         {
            this.addConstant("ETO_OPAQUE", 2L);
            this.addConstant("ETO_CLIPPED", 4L);
            this.addConstant("ETO_GLYPH_INDEX", 16L);
            this.addConstant("ETO_RTLREADING", 128L);
            this.addConstant("ETO_NO_RECT", 256L);
            this.addConstant("ETO_SMALL_CHARS", 512L);
            this.addConstant("ETO_NUMERICSLOCAL", 1024L);
            this.addConstant("ETO_NUMERICSLATIN", 2048L);
            this.addConstant("ETO_IGNORELANGUAGE", 4096L);
            this.addConstant("ETO_PDY", 8192L);
            this.addConstant("ETO_REVERSE_INDEX_MAP", 65536L);
         }
      });
   }
}

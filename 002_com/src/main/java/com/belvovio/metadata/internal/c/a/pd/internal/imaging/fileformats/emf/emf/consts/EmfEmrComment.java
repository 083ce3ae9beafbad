/*
 * Declares six comment type codes as long constants and registers them with the Enum registry
 * under Long rather than Integer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfEmrComment extends Enum {
   /**
    * 2147483649 is larger than Integer.MAX_VALUE, 2147483647, so it cannot be held in an int; this
    * is why the fields and the registered type are long. The values are not contiguous: 2, 3, 64,
    * 128 and two large codes.
    */
   public static final long EMR_COMMENT_WINDOWS_METAFILE = 2147483649L;
   public static final long EMR_COMMENT_BEGINGROUP = 2L;
   public static final long EMR_COMMENT_ENDGROUP = 3L;
   public static final long EMR_COMMENT_MULTIFORMATS = 1073741828L;
   public static final long EMR_COMMENT_UNICODE_STRING = 64L;
   public static final long EMR_COMMENT_UNICODE_END = 128L;

   private EmfEmrComment() {
   }

   static {
      Enum.register(new Enum.SimpleEnum(EmfEmrComment.class, Long.class) {
         {
            this.addConstant("EMR_COMMENT_WINDOWS_METAFILE", 2147483649L);
            this.addConstant("EMR_COMMENT_BEGINGROUP", 2L);
            this.addConstant("EMR_COMMENT_ENDGROUP", 3L);
            this.addConstant("EMR_COMMENT_MULTIFORMATS", 1073741828L);
            this.addConstant("EMR_COMMENT_UNICODE_STRING", 64L);
            this.addConstant("EMR_COMMENT_UNICODE_END", 128L);
         }
      });
   }
}

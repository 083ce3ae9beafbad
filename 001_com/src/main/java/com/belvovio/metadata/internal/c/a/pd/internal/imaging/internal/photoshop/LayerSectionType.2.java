/*
 * Defines five int section codes 0 to 4 and registers them with EnumBase under names such as Rend
 * and Layr; 4 is Unknown, the same value RawResource returns when a section name has no match.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.core.EnumBase;

public final class LayerSectionType extends EnumBase {
   public static final int REND = 0;
   public static final int CONT = 1;
   public static final int BGND = 2;
   public static final int LAYR = 3;
   public static final int UNKNOWN = 4;

   private LayerSectionType() {
   }

   static {
      EnumBase.register(new LayerSectionType.LayerSectionTypeRegistration());
   }

   private static final class LayerSectionTypeRegistration extends EnumBase.EnumTypeBuilder {
      LayerSectionTypeRegistration() {
         // Integer.class matches the int constants, and the registered values must stay equal to
         // the fields.
         super(LayerSectionType.class, Integer.class);
         this.addConstant("Rend", 0L);
         this.addConstant("Cont", 1L);
         this.addConstant("Bgnd", 2L);
         this.addConstant("Layr", 3L);
         this.addConstant("Unknown", 4L);
      }
   }
}

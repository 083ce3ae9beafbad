/*
 * Defines the eight label colors as short codes 0 to 7 and registers them with EnumBase, so each
 * code has a display name such as Red for 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.core.EnumBase;

public final class LabelColor extends EnumBase {
   public static final short NO_COLOR = 0;
   public static final short RED = 1;
   public static final short ORANGE = 2;
   public static final short YELLOW = 3;
   public static final short GREEN = 4;
   public static final short BLUE = 5;
   public static final short VIOLET = 6;
   public static final short GRAY = 7;

   private LabelColor() {
   }

   static {
      // Registration runs once, when the class is first initialized; the private constructor means
      // no instances are made.
      EnumBase.register(new LabelColor.LabelColorRegistration());
   }

   private static final class LabelColorRegistration extends EnumBase.EnumTypeBuilder {
      LabelColorRegistration() {
         // Short.class matches the type of the constants above, and each addConstant value must
         // stay equal to its field.
         super(LabelColor.class, Short.class);
         this.addConstant("NoColor", 0L);
         this.addConstant("Red", 1L);
         this.addConstant("Orange", 2L);
         this.addConstant("Yellow", 3L);
         this.addConstant("Green", 4L);
         this.addConstant("Blue", 5L);
         this.addConstant("Violet", 6L);
         this.addConstant("Gray", 7L);
      }
   }
}

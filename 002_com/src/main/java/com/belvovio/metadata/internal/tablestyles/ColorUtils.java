/*
 * Lightens or darkens a color's RGB channels by a signed brightness factor and leaves alpha as it
 * is. The class has no fields, so copy, clone and equality produce or compare instances that carry
 * no state.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

class ColorUtils extends ChartRendererBase {
   public ColorUtils() {
   }

   // Negative values darken towards black, positive values lighten towards white
   public static ColorValue adjustBrightness(ColorValue color, float brightness) {
      if (brightness != 0.0F) {
         // The mask reads each channel as an unsigned value in 0..255.
         float red = (float)(color.getR() & 255);
         float green = (float)(color.getG() & 255);
         float blue = (float)(color.getB() & 255);
         if (brightness < 0.0F) {
            // A negative brightness becomes a scale factor. For example, -0.25 gives 0.75, so a
            // red of 200 becomes 150.
            brightness = 1.0F + brightness;
            red *= brightness;
            green *= brightness;
            blue *= brightness;
         } else {
            // Each channel moves toward 255 by the given fraction. For example, at 0.5 a red of
            // 100 becomes 100 + 155 * 0.5 = 177.5 before integer conversion.
            red = red + (255.0F - red) * brightness;
            green = green + (255.0F - green) * brightness;
            blue = blue + (255.0F - blue) * brightness;
         }

         // Alpha is copied unchanged. Only the three color channels are rebuilt.
         color = ColorValue.fromArgb((int)(color.getA() & 255), TypeConverter.toInt32(red, 13), TypeConverter.toInt32(green, 13), TypeConverter.toInt32(blue, 13));
      }

      return color;
   }

   public void copyTo(ColorUtils other) {
   }

   public ColorUtils copy() {
      ColorUtils colorUtils = new ColorUtils();
      this.copyTo(colorUtils);
      return colorUtils;
   }

   @Override
   public Object clone() {
      return this.copy();
   }

   private boolean isEqualTo(ColorUtils other) {
      return true;
   }

   @Override
   public boolean equals(Object obj) {
      // isEqualTo ignores its argument, so any two ColorUtils instances compare equal once null,
      // identity and type are checked.
      if (ObjectUtil.referenceEquals((Object)null, obj)) {
         return false;
      } else if (ObjectUtil.referenceEquals((Object)this, obj)) {
         return true;
      } else if (!(obj instanceof ColorUtils)) {
         return false;
      } else {
         ColorUtils colorUtils = (ColorUtils)obj;
         return this.isEqualTo(colorUtils);
      }
   }

   @Override
   public Object Clone() {
      return this.copy();
   }
}

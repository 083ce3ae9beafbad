/*
 * Converts an angle string with a unit suffix into degrees, written to the first slot of the
 * caller's array, and reports whether a known unit was found. The suffix is cut out along with any
 * '~' characters, and the rest is parsed with invariant number formatting.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.bridge.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.bridge.system.StringHelper;
import com.belvovio.metadata.internal.shapes.bridge.system.globalization.DateTimeFormatInfo;

class AngleParser {
   public static boolean parseAngle(String rotationStr, float[] rot) {
      rotationStr = rotationStr.trim();
      if (rotationStr.endsWith("deg")) {
         rot[0] =
                 NumberConverter.parseFloat(StringHelper.replace(StringHelper.replace(rotationStr, "deg", ""), "~", "").trim(), DateTimeFormatInfo.getInvariantInfo());
         return true;
      } else if (rotationStr.endsWith("grad")) {
         rot[0] = 0.9F *
                 NumberConverter.parseFloat(StringHelper.replace(StringHelper.replace(rotationStr, "grad", ""), "~", "").trim(), DateTimeFormatInfo.getInvariantInfo());
         return true;
      } else if (rotationStr.endsWith("rad")) {
         // The factor is degrees per radian, so 1rad gives about 57.3 degrees.
         rot[0] =
                 (float)(57.29577951308232D * NumberConverter.parseFloat(StringHelper.replace(StringHelper.replace(rotationStr, "rad", ""), "~", "").trim(),
                         DateTimeFormatInfo.getInvariantInfo()));
         return true;
      } else if (rotationStr.endsWith("turn")) {
         // One turn is 360 degrees, so 0.5turn gives 180.
         rot[0] = 360.0F *
                 NumberConverter.parseFloat(StringHelper.replace(StringHelper.replace(rotationStr, "turn", ""), "~", "").trim(), DateTimeFormatInfo.getInvariantInfo());
         return true;
      } else {
         // Any other suffix, or a bare number, leaves 0 and returns false.
         rot[0] = 0.0F;
         return false;
      }
   }
}

/*
 * Holds fourteen public text and cell formatting fields, with field-by-field copy, equality and
 * hashing. copyTo, isEqualTo and hashCode each list every field, so a new field must be added to
 * all three for copies, comparisons and hashes to stay consistent.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.tablestyles.internal.hashing.HashCodes;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

class TextStyle extends ChartRendererBase {
   public int rowGap;
   public int columnGap;
   public int rowSpan;
   public int columnSpan;
   public float lineSpacing;
   public boolean boldFlag;
   public boolean italicFlag;
   public int alignment;
   public boolean underlineFlag;
   public boolean strikeFlag;
   public int indentLevel;
   public float leftPadding;
   public float topPadding;
   public boolean wrapFlag;

   public TextStyle() {
   }

   /**
    * Overwrites every field of the target. The target must be non-null.
    */
   public void copyTo(TextStyle other) {
      other.rowGap = this.rowGap;
      other.columnGap = this.columnGap;
      other.rowSpan = this.rowSpan;
      other.columnSpan = this.columnSpan;
      other.lineSpacing = this.lineSpacing;
      other.boldFlag = this.boldFlag;
      other.italicFlag = this.italicFlag;
      other.alignment = this.alignment;
      other.underlineFlag = this.underlineFlag;
      other.strikeFlag = this.strikeFlag;
      other.indentLevel = this.indentLevel;
      other.leftPadding = this.leftPadding;
      other.topPadding = this.topPadding;
      other.wrapFlag = this.wrapFlag;
   }

   public TextStyle copy() {
      TextStyle textStyle = new TextStyle();
      this.copyTo(textStyle);
      return textStyle;
   }

   /**
    * clone and Clone both return a new instance built by copy.
    */
   @Override
   public Object clone() {
      return this.copy();
   }

   private boolean isEqualTo(TextStyle other) {
      // Floats are compared with ==, so NaN padding or spacing never matches, while 0.0 and -0.0
      // do match.
      return other.rowGap == this.rowGap && other.columnGap == this.columnGap && other.rowSpan == this.rowSpan && other.columnSpan == this.columnSpan && other.lineSpacing == this.lineSpacing && other.boldFlag == this.boldFlag && other.italicFlag == this.italicFlag && other.alignment == this.alignment && other.underlineFlag == this.underlineFlag && other.strikeFlag == this.strikeFlag && other.indentLevel == this.indentLevel && other.leftPadding == this.leftPadding && other.topPadding == this.topPadding && other.wrapFlag == this.wrapFlag;
   }

   @Override
   public boolean equals(Object obj) {
      // A null or non-TextStyle argument is unequal, and the same reference is equal. Any other
      // TextStyle is compared field by field.
      if (ObjectUtil.referenceEquals((Object)null, obj)) {
         return false;
      } else if (ObjectUtil.referenceEquals((Object)this, obj)) {
         return true;
      } else if (!(obj instanceof TextStyle)) {
         return false;
      } else {
         TextStyle textStyle = (TextStyle)obj;
         return this.isEqualTo(textStyle);
      }
   }

   @Override
   public int hashCode() {
      // The fields are boxed into an array in the same order as isEqualTo and combined into one
      // hash.
      return HashCodes.combine(new Object[]{this.rowGap, this.columnGap, this.rowSpan, this.columnSpan, this.lineSpacing, this.boldFlag, this.italicFlag, this.alignment, this.underlineFlag, this.strikeFlag, this.indentLevel, this.leftPadding, this.topPadding, this.wrapFlag});
   }

   @Override
   public Object Clone() {
      return this.copy();
   }
}

/*
 * A value holder for an index, a label, a start and a length, with copying and equality field by
 * field. copy, clone and Clone each build a new TextRange through copyTo, so the copy shares the
 * source's label string reference.
 */
package com.belvovio.metadata.internal.tiff.strips;

import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.conversion.ObjectBase;

public class TextRange extends ObjectBase {
   public int index;
   public String label;
   public int start;
   public int length;

   public void copyTo(TextRange textRange) {
      TextRange target = textRange == null ? new TextRange() : textRange;
      target.index = this.index;
      target.label = this.label;
      target.start = this.start;
      target.length = this.length;
   }

   public TextRange copy() {
      TextRange result = new TextRange();
      this.copyTo(result);
      return result;
   }

   public Object clone() {
      return this.copy();
   }

   private boolean fieldsEqual(TextRange textRange) {
      // label is compared through ObjectUtils.areEqual, the three ints with ==.
      return textRange.index == this.index && ObjectUtils.areEqual(textRange.label, this.label) && textRange.start == this.start && textRange.length == this.length;
   }

   public boolean equals(Object obj) {
      if (ObjectUtils.referenceEquals(null, obj)) {
         return false;
      } else if (ObjectUtils.referenceEquals(this, obj)) {
         return true;
      } else {
         // Subclasses pass the instanceof test and are compared on these four fields only.
         return !(obj instanceof TextRange) ? false : this.fieldsEqual((TextRange)obj);
      }
   }

   public Object Clone() {
      return this.copy();
   }
}

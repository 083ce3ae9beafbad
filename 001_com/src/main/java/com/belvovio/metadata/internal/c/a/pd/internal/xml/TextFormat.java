/*
 * Holds the formatting attributes of one text format: ten string properties with plain getters and
 * setters, and three ByteArrayBox values for brush, pen and stroke. The string fields stay null
 * until set. The box fields are never reassigned. Instead, the apply methods copy a given box into
 * the held one, so a reference taken from getBrush, getPen or getStroke stays tied to this
 * instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;

public class TextFormat {
   private String name;
   private String family;
   private String decoration;
   private String style;
   private String alignment;
   private String language;
   private String underline;
   private String background;
   private String underlineValue;
   private String shadow;
   /**
    * Each box starts from a copy() of ByteArrayBox.EMPTY rather than EMPTY itself, so copyTo in
    * the apply methods targets that result instead of EMPTY.
    */
   private ByteArrayBox brush = ByteArrayBox.EMPTY.copy();
   private ByteArrayBox pen = ByteArrayBox.EMPTY.copy();
   private ByteArrayBox stroke = ByteArrayBox.EMPTY.copy();

   public String getName() {
      return this.name;
   }
   public void setName(String value) {
      this.name = value;
   }

   public String getFamily() {
      return this.family;
   }
   public void setFamily(String value) {
      this.family = value;
   }

   public String getDecoration() {
      return this.decoration;
   }
   public void setDecoration(String value) {
      this.decoration = value;
   }

   public String getStyle() {
      return this.style;
   }
   public void setStyle(String value) {
      this.style = value;
   }

   public String getAlignment() {
      return this.alignment;
   }
   public void setAlignment(String value) {
      this.alignment = value;
   }

   public String getLanguage() {
      return this.language;
   }
   public void setLanguage(String value) {
      this.language = value;
   }

   /**
    * Color is stored in the field named underline, while the underline property itself lives in
    * underlineValue.
    */
   public String getColor() {
      return this.underline;
   }
   public void setColor(String value) {
      this.underline = value;
   }

   public String getBackground() {
      return this.background;
   }
   public void setBackground(String value) {
      this.background = value;
   }

   public String getUnderline() {
      return this.underlineValue;
   }
   public void setUnderline(String value) {
      this.underlineValue = value;
   }

   public String getShadow() {
      return this.shadow;
   }
   public void setShadow(String value) {
      this.shadow = value;
   }

   public ByteArrayBox getBrush() {
      return this.brush;
   }

   /**
    * Copies the given value into the brush.
    */
   public void applyBrush(ByteArrayBox value) {
      // The value must not be null, because copyTo is called on it.
      value.copyTo(this.brush);
   }

   public ByteArrayBox getPen() {
      return this.pen;
   }

   /**
    * Copies the given value into the pen.
    */
   public void applyPen(ByteArrayBox value) {
      value.copyTo(this.pen);
   }

   public ByteArrayBox getStroke() {
      return this.stroke;
   }

   /**
    * Copies the given value into the stroke.
    */
   public void applyStroke(ByteArrayBox value) {
      value.copyTo(this.stroke);
   }

}

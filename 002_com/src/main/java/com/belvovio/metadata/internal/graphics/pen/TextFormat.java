/*
 * A visitable drawing operation that carries text styling: an optional fill rectangle, stroke
 * layer, shadow and glow, plus a fixed kind code and a scale factor. accept hands the object back
 * to the visitor, so the visitor's overload for TextFormat does the work.
 */
package com.belvovio.metadata.internal.graphics.pen;

import com.belvovio.metadata.internal.imaging.core.engine.system.runtime.geometry.RectangleF;

public class TextFormat extends Operation {
   private RectangleF fill;
   private DrawingLayer stroke;
   private ShadowEffect shadow;
   private GlowEffect glow;
   private int kind;
   /**
    * Defaults to 1.0, while the effect fields stay null until their setters are called.
    */
   private float scale = 1.0F;

   /**
    * kind is assigned only here and has no setter, so it stays fixed for the object's life.
    */
   public TextFormat(int kind) {
      this.kind = kind;
   }

   @Override
   public void accept(Visitor visitor) throws Exception {
      visitor.accept(this);
   }

   public RectangleF getFill() {
      return this.fill;
   }

   public void setFill(RectangleF fill) {
      this.fill = fill;
   }

   public DrawingLayer getStroke() {
      return this.stroke;
   }

   public void setStroke(DrawingLayer stroke) {
      this.stroke = stroke;
   }

   public ShadowEffect getShadow() {
      return this.shadow;
   }

   public void setShadow(ShadowEffect shadow) {
      this.shadow = shadow;
   }

   public GlowEffect getGlow() {
      return this.glow;
   }

   public void setGlow(GlowEffect glow) {
      this.glow = glow;
   }

   public int getKind() {
      return this.kind;
   }

   public float getScale() {
      return this.scale;
   }

   public void setScale(float scale) {
      this.scale = scale;
   }
}

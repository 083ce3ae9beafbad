/*
 * Builds a container holding one view. The view's line uses the slide style color adjusted by
 * 0.25, and its fill uses the plain style color, both forced to alpha 255. Measuring puts the
 * container at the origin and gives the view a fixed 100 by 100 size. Arranging then centers the
 * view on that origin.
 */
package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.drawing.geometry.ArgbColor;

class FillShape extends ShapeContainer {
   private ShapeModel model;
   private ShapeView view;

   FillShape(SlideContext context, ShapeModel model) {
      this.model = model;
      ShapeOptions options = new ShapeOptions(null, context.getStyle());
      options.setLevel(0);
      options.type = 4;
      ArgbColor color = ColorAdjuster.adjust(context.getStyle().getColor().copy(), 0.25D).copy();
      // Make the adjusted color fully opaque
      ArgbColor opaque = ArgbColor.fromArgb(255, color.copy());
      opaque.copyTo(color);
      options.getStyles().getLine().getFill().setFillType((byte)1);
      ((FillFormat)options.getStyles().getLine().getFill().getFormat()).setColor(color.copy());
      // Reuse the color variable for the fully opaque base color
      opaque = ArgbColor.fromArgb(255, context.getStyle().getColor().copy().copy());
      opaque.copyTo(color);
      options.getStyles().getFill().setFillType((byte)1);
      ((FillFormat)options.getStyles().getFill().getFormat()).setColor(color.copy());
      this.view = new ShapeView(options, context);
      this.addChild(this.view);
   }

   @Override
   protected void measure(Vector2 size) {
      this.setLeft(0.0F);
      this.setTop(0.0F);
      // The incoming size is ignored, so the view is always 100 by 100.
      this.view.setSize(new Vector2(100.0F, 100.0F));
   }

   @Override
   protected void arrange(Vector2 size) {
      // The offsets are half the view's current size, so with the 100 by 100 set in measure they
      // come to -50 and -50. This relies on measure running before arrange.
      this.view.setOffsetX(-this.view.getWidth() / 2.0F);
      this.view.setOffsetY(-this.view.getHeight() / 2.0F);
      this.view.refresh();
   }

   final ShapeModel getModel() {
      return this.model;
   }
}

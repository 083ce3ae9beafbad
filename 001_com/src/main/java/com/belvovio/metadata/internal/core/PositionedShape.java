/*
 * Gives a shape position, size, visibility, styles, text and effects. All geometry calls go to a
 * TransformModel. The text frame and effect list are created on first use. Frame data is found by
 * searching upward from the parent context and is then cached.
 */
package com.belvovio.metadata.internal.core;

public class PositionedShape implements Context, ShapeTransformable {
   private boolean visible = true;
   private final StyleHolder styles;
   private TextFrame textFrame;
   private EffectList effects;
   private TransformModel transform;
   private Context parent;
   private FrameData frameData;

   PositionedShape(Context parent) {
      // The parent must be set before the transform is built, because getFrameData searches from
      // it.
      this.parent = parent;
      this.transform = new TransformModel(this.getFrameData());
      this.styles = new StyleHolder(this);
   }

   final TransformModel getTransform() {
      return this.transform;
   }

   @Override
   public final float getX() {
      return this.getTransform().getX();
   }

   @Override
   public final void setX(float value) {
      this.getTransform().setX(value);
   }

   @Override
   public final float getY() {
      return this.getTransform().getY();
   }

   @Override
   public final void setY(float value) {
      this.getTransform().setY(value);
   }

   @Override
   public final float getWidth() {
      return this.getTransform().getWidth();
   }

   @Override
   public final void setWidth(float value) {
      this.getTransform().setWidth(value);
   }

   @Override
   public final float getHeight() {
      return this.getTransform().getHeight();
   }

   @Override
   public final void setHeight(float value) {
      this.getTransform().setHeight(value);
   }

   @Override
   public final float getRight() {
      return this.getTransform().getRight();
   }

   @Override
   public final float getBottom() {
      return this.getTransform().getBottom();
   }

   @Override
   public final boolean isVisible() {
      return this.visible;
   }

   @Override
   public final void setVisible(boolean visible) {
      this.visible = visible;
   }

   @Override
   public final StyleHolderBase getStyles() {
      return this.styles;
   }

   @Override
   public final TextFrameBase setText(String text) {
      if (this.textFrame == null) {
         // The first call creates the frame; later calls reuse it and only replace the paragraph
         // text. Until this runs, getTextFrame returns null.
         this.textFrame = new TextFrame(this);
      }

      ((TextParagraph)this.textFrame.getParagraph()).setText(text);
      return this.textFrame;
   }

   @Override
   public final TextFrameBase getTextFrame() {
      return this.textFrame;
   }

   @Override
   public final EffectsBase getEffects() {
      if (this.effects == null) {
         this.effects = new EffectList(this);
      }

      return this.effects;
   }

   @Override
   public final Context getParent() {
      return this.parent;
   }

   @Override
   public final FrameDataBase getFrameData() {
      if (this.frameData == null) {
         // The one-element array carries the search result back out of ParentFinder.find. If
         // nothing is found the field stays null, so the search runs again on every later call.
         FrameData[] found = new FrameData[]{this.frameData};
         ParentFinder.find(FrameData.class, this.parent, found);
         this.frameData = found[0];
      }

      return this.frameData;
   }

   @Override
   public final Container getFrameSource() {
      // When no frame data was found, both frame accessors return null instead of failing.
      return this.getFrameData() != null ? this.getFrameData().getFrameSource() : null;
   }

   @Override
   public final FrameTarget getFrameTarget() {
      return this.getFrameData() != null ? this.getFrameData().getFrameTarget() : null;
   }
}

/*
 * Converts a PathList tree into another PathList by walking it as a visitor and sending each
 * contour, image and glyph run to a NodeWriter that a subclass supplies. convert stores the
 * defaults flag, creates a fresh writer and result list, and then lets the source drive the
 * callbacks. Path transforms build up in pendingText on entry. Contours and images clear
 * contentOpen, and exitPath then calls the overridable markContentOpen hook. Glyph runs are
 * shifted by the origin translation built in the constructor and written with the trailing-space
 * flag from the latest color ramp.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AffineMatrix;
import com.belvovio.metadata.internal.arabic.internal.ColorRamp;
import com.belvovio.metadata.internal.arabic.internal.ContourShape;
import com.belvovio.metadata.internal.styles.internal.DocumentVisitor;
import com.belvovio.metadata.internal.styles.internal.ElementVisitor;
import com.belvovio.metadata.internal.styles.internal.GlyphRun;
import com.belvovio.metadata.internal.styles.internal.GroupSpan;
import com.belvovio.metadata.internal.styles.internal.ImageShape;
import com.belvovio.metadata.internal.arabic.internal.ImageSource;
import com.belvovio.metadata.internal.arabic.internal.PathList;

abstract class AbstractNodeConverter extends DocumentVisitor implements ElementVisitor {
   /**
    * Each entered path that has a transform is multiplied into this matrix in enterPath; nothing
    * in this class resets it.
    */
   protected AffineMatrix pendingText = new AffineMatrix();
   protected ConversionContext context;
   protected int depth;
   protected NodeWriter writer;
   protected PathList result;
   /**
    * A translation by the context origin, built once in the constructor and applied to every glyph
    * run.
    */
   private AffineMatrix initialText;
   /**
    * Cleared by each contour and image; exitPath reopens it through markContentOpen.
    */
   private boolean contentOpen;
   /**
    * Set by enterColorRamp and kept for every later glyph run until the next ramp.
    */
   private boolean trailingSpace;
   protected boolean useDefaults;

   protected AbstractNodeConverter(ConversionContext context, int depth) {
      this.context = context;
      this.depth = depth;
      this.initialText = new AffineMatrix();
      this.initialText.setTranslation(this.context.getOriginX(), this.context.getOriginY(), 0);
   }

   final PathList convertDefault(PathList source) throws Exception {
      return this.convert(source, false);
   }

   /**
    * writer and result are null until this runs, so visiting must go through this method rather
    * than calling source.accept directly.
    */
   final PathList convert(PathList source, boolean useDefaults) throws Exception {
      this.useDefaults = useDefaults;
      this.writer = this.createWriter();
      this.result = new PathList();
      source.accept(this);
      return this.result;
   }

   @Override
   public void enterPath(PathList path) throws Exception {
      if (path.getTransform() != null) {
         this.pendingText.multiply(path.getTransform(), 1);
      }

      super.enterPath(path);
   }

   @Override
   public void exitPath(PathList path) throws Exception {
      // markContentOpen only runs for a path whose own contents or children cleared the flag since
      // it was last set.
      if (!this.contentOpen) {
         this.markContentOpen();
      }

      super.exitPath(path);
   }

   @Override
   public void visitContour(ContourShape contour) throws Exception {
      this.contentOpen = false;
      this.writer.applyStyle(contour.getStyle());
      this.writer.applyGeometry(contour.getGeometry());
      // Style and geometry are applied before the shape is written in unit scale; the children are
      // then visited with this same converter, so nested paths use the same writer.
      this.writer.writeShape(this.context.getUnitScale(), contour.getGeometry(), contour.getStyle());
      contour.getChildren().accept(this);
      super.visitContour(contour);
   }

   @Override
   public final void visitImage(ImageShape image) throws Exception {
      this.contentOpen = false;
      // The image style is built from the raw image data, its bounds and the converter depth, and
      // is applied before the scale and bounds.
      this.writer.applyStyle(BorderSprmWriter.createImageStyle(new ImageSource(image.getImageData(), 4), image.getBounds(), this.depth));
      this.writer.setScale(this.context.getUnitScale());
      this.writer.applyBounds(image.getBounds());
      super.visitImage(image);
   }

   @Override
   public final boolean exitColorRamp(ColorRamp ramp) {
      return true;
   }

   @Override
   public final boolean visitGlyphRun(GlyphRun run) {
      // Moves the run by the context origin before its glyphs go to the writer.
      run.transform(this.initialText);
      this.writer.writeGlyphs(run.getGlyphs(), this.trailingSpace);
      return true;
   }

   @Override
   public final boolean visitGroupSpan(GroupSpan span) {
      return true;
   }

   @Override
   public final boolean enterColorRamp(ColorRamp ramp) {
      this.trailingSpace = ramp.isTrailingSpace();
      return true;
   }

   /**
    * Subclasses can override this hook to act when a path closes after drawn content; the base
    * version only sets the flag.
    */
   protected void markContentOpen() throws Exception {
      this.contentOpen = true;
   }

   protected abstract NodeWriter createWriter();
}

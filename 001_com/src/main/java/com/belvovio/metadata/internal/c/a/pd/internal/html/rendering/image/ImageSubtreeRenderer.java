/*
 * Renders to a stream through ImageRenderer while guarding one element: the start of each element
 * is checked against it and throws RecursiveElementException on a match. An optional matrix
 * replaces the context's transformation at the start of each page. With offsetBrushes set, linear
 * gradient brushes whose rectangle begins left of or above zero are shifted back to zero. The
 * drawn bitmap is read from the backend.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.image;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.DelegateRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.Func3;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;

public class ImageSubtreeRenderer extends ImageRenderer {
   private Element element;
   private Matrix2 matrix = null;
   private boolean offsetBrushes = false;

   /**
    * Takes the guarded element from another subtree renderer, or no element when that renderer is
    * null.
    */
   public ImageSubtreeRenderer(ImageRenderingOptions options, Stream stream, ImageSubtreeRenderer renderer) {
      this(options, stream, renderer != null ? renderer.element : null);
   }

   public ImageSubtreeRenderer(ImageRenderingOptions options, Stream stream, Element element) {
      super(options, stream);
      // Invokes the registered delegate with the stream and releases whatever it returns.
      Disposable disposable = (Disposable)((Func3)DelegateRegistry.getDelegate("Func4<Boolean, Boolean, Stream, IDisposable>")).invoke(true, false, stream);
      if (disposable != null) {
         disposable.dispose();
      }

      this.element = element;
   }

   public boolean isOffsetBrushes() {
      return this.offsetBrushes;
   }

   public void setOffsetBrushes(boolean value) {
      this.offsetBrushes = value;
   }

   public Matrix2 getMatrix() {
      return this.matrix;
   }

   public void setMatrix(Matrix2 value) {
      this.matrix = value;
   }

   public boolean hasElement() {
      return this.element != null;
   }

   @Override
   public void beginPage(SizeF2 size) {
      super.beginPage(size.copy());
      // Set after the base page setup so that the matrix applies to drawing on the new page.
      if (this.matrix != null) {
         this.getGraphicContext().setTransformationMatrix(this.matrix);
      }

   }

   @Override
   public boolean beginElement(Element element, RectangleF2 rect) {
      // The check runs before any other work on the element.
      this.checkRecursion(element);
      return super.beginElement(element, rect.copy());
   }

   public void checkRecursion(Element element) {
      if (element.equals(this.element)) {
         throw new RecursiveElementException();
      }
   }

   public BitmapImage2 getBitmap() {
      return this.getBackend().getBitmap();
   }

   @Override
   public void endDocument() {
      super.endDocument();
   }

   @Override
   public AbstractPaint createBrush(IBrush brush) {
      // The base brush is changed in place only when offsetting is on and the brush is a linear
      // gradient; any other brush passes through unchanged.
      AbstractPaint paint = super.createBrush(brush);
      if (this.offsetBrushes) {
         LinearGradientBrush gradient = ValueConverter.castTo(paint, LinearGradientBrush.class);
         // Example: a rectangle at left -10 and top 5 gives a translation of (10, 0), which is
         // combined with the gradient's existing transform and set back on the gradient.
         if (gradient != null && (gradient.getRectangle().getLeft() < 0.0F || gradient.getRectangle().getTop() < 0.0F)) {
            Matrix2 offset = new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, gradient.getRectangle().getLeft() < 0.0F ? -gradient.getRectangle().getLeft() : 0.0F, gradient.getRectangle().getTop() < 0.0F ? -gradient.getRectangle().getTop() : 0.0F);
            if (gradient.getTransform() != null) {
               offset.multiply(gradient.getTransform());
            }

            gradient.setTransform(offset);
         }
      }

      return paint;
   }
}

/*
 * Walks a scene-node tree as a visitor and hands each node to the sink owned by the shared
 * RenderState. State nodes apply a transform on entry and restore state on exit. A fill style can
 * turn off the rendering flag, and while it is off, the path, shape and Bezier nodes after it are
 * skipped until the fill style is left. Text runs with a visible font or outline are converted to
 * fill styles and re-visited. Images are rendered, checked and forwarded. Clip, text-line and
 * square nodes go through the shape renderer. Disposing releases the content stream and the render
 * state.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.c.a.i.internal.scene.BezierSegment;
import com.belvovio.metadata.internal.c.a.i.internal.scene.ContainerNode;
import com.belvovio.metadata.internal.c.a.i.internal.scene.FillStyle;
import com.belvovio.metadata.internal.c.a.i.internal.scene.ImageNode;
import com.belvovio.metadata.internal.c.a.i.internal.scene.NodeVisitor;
import com.belvovio.metadata.internal.c.a.i.internal.scene.SceneException;
import com.belvovio.metadata.internal.c.a.i.internal.scene.SceneNode;
import com.belvovio.metadata.internal.c.a.i.internal.scene.ShapeNode;
import com.belvovio.metadata.internal.c.a.i.internal.scene.SquareNode;
import com.belvovio.metadata.internal.c.a.i.internal.scene.StateNode;
import com.belvovio.metadata.internal.c.a.i.internal.scene.TextLinesNode;
import com.belvovio.metadata.internal.c.a.i.internal.scene.TextRunNode;
import com.belvovio.metadata.internal.c.a.i.internal.scene.TransformedCanvas;
import com.belvovio.metadata.internal.c.a.i.internal.scene.PathNode;
import com.belvovio.metadata.internal.c.a.i.internal.scene.ClipNode;
import com.belvovio.metadata.internal.c.a.i.internal.scene.GroupNode;
import com.belvovio.metadata.internal.c.a.i.internal.scene.NamedPoint;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Transform;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.i.internal.cache.ResourceCache;
import com.belvovio.metadata.internal.c.a.i.internal.codec.ImageReader;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.Bitmap;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.ImageFormats;
import com.belvovio.metadata.internal.c.a.i.internal.lang.Activator;
import com.belvovio.metadata.internal.c.a.i.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream;

public class PdfContentRenderer extends NodeVisitor implements Disposable {
   /**
    * Set by acceptWithContent; its runtime type decides which ImageSource class loads each
    * rendered image.
    */
   private ImageSource contentStream;
   private final RenderState renderState;
   private final ResourceCache resourceCache = new ResourceCache();
   /**
    * True while fill-style content should reach the sink; cleared by shouldDraw and reset on
    * leaving a fill style.
    */
   private boolean rendering = true;

   public PdfContentRenderer(Stream stream, PdfOptions options) {
      this(new RenderState(stream, options));
   }

   public PdfContentRenderer(RenderState renderState) {
      this.renderState = renderState;
   }

   public void acceptVisitor(SceneNode sceneNode) {
      try {
         // A SceneException thrown anywhere in the traversal ends the walk here and is not passed
         // to the caller.
         sceneNode.accept(this);
      } catch (SceneException e) {
      }
   }

   public final void acceptWithContent(SceneNode sceneNode, ImageSource contentStream) {
      this.contentStream = contentStream;
      this.acceptVisitor(sceneNode);
   }

   public void flush() {
      this.renderState.flush();
   }

   @Override
   public void visitStateNode(StateNode node) {
      this.renderState.applyTransform(node.getTransform());
   }

   @Override
   public void leaveStateNode(StateNode node) {
      this.renderState.restoreState();
   }

   @Override
   public void visitTransformedCanvas(TransformedCanvas node) {
      this.renderState.getSink().visit((ContainerNode) node);
   }

   @Override
   public void leaveTransformedCanvas(TransformedCanvas node) {
      this.renderState.getSink().leave(node);
   }

   @Override
   public void visitTextRunNode(TextRunNode node) {
      // Text with a font spec value or outline brush value that is not zero is drawn as a fill
      // style; otherwise the sink receives the raw run.
      if (node.getFontSpec() != null && node.getFontSpec().getValue() != 0
         || node.getOutlineSpec() != null && node.getOutlineSpec().getBrush() != null && node.getOutlineSpec().getBrush().getValue() != 0) {
         FillStyle fillStyle = FillStyle.create(node.getText(), node.getFont(), node.getFontSpec(), node.getOutlineSpec());
         fillStyle.setFillBrush(node.getFillBrush());
         fillStyle.setTransform(node.getTransform());
         // The translate below needs a matrix, so a missing transform is replaced by a new Matrix
         // first.
         if (fillStyle.getTransform() == null) {
            fillStyle.setTransform(new Matrix());
         }

         // Moves the text to the top-left corner of its margin rectangle.
         fillStyle.getTransform().translate(node.getMarginRect().getX(), node.getMarginRect().getY(), 1);
         fillStyle.setStrokeBrush(node.getStrokeBrush());
         fillStyle.setTransform(node.getBounds());
         fillStyle.accept(this);
      } else {
         this.renderState.getSink().visit(node);
      }
   }

   @Override
   public void visitFillStyle(FillStyle fillStyle) {
      if (this.rendering) {
         // The flag is only re-evaluated while it is true, so a fill style nested inside a
         // suppressed one stays suppressed.
         this.rendering = this.shouldDraw(fillStyle);
         if (this.rendering) {
            // In optimized mode, strokes that would draw nothing are removed before the fill style
            // reaches the sink.
            if (this.renderState.getContext().isOptimized()) {
               Transform stroke = fillStyle.getStroke();
               if (stroke != null) {
                  // A zero-width stroke is dropped; the local variable keeps the original stroke
                  // for the brush check below.
                  if (stroke.getValue() == 0.0F) {
                     fillStyle.setStroke((Transform) null);
                  }

                  // A stroke whose brush value is 0 is treated as a SolidBrush, and it is dropped
                  // when its color value is also 0.
                  if (stroke.getBrush().getValue() == 0 && ((SolidBrush)stroke.getBrush()).getColor().getValue() == 0) {
                     fillStyle.setStroke((Transform) null);
                  }
               }

               new NodeRewriter().normalize(fillStyle);
            }

            this.renderState.getSink().visit(fillStyle);
         }
      }
   }

   @Override
   public void leaveFillStyle(FillStyle fillStyle) {
      if (this.rendering) {
         this.renderState.getSink().leave(fillStyle);
      }

      // Reset on every exit, so drawing resumes after a suppressed fill style.
      this.rendering = true;
   }

   @Override
   public void visitPathNode(PathNode node) {
      if (this.rendering) {
         this.renderState.getSink().visit(node);
      }
   }

   @Override
   public void leavePathNode(PathNode node) {
      if (this.rendering) {
         this.renderState.getSink().leave(node);
      }
   }

   @Override
   public void visitShapeNode(ShapeNode node) {
      if (this.rendering) {
         this.renderState.getSink().visit(node);
      }
   }

   @Override
   public void visitBezierSegment(BezierSegment node) {
      if (this.rendering) {
         this.renderState.getSink().visit(node);
      }
   }

   @Override
   public void visitImageNode(ImageNode node) {
      PdfContext context = this.renderState.getContext();
      // Only images whose format can be decoded and whose first frame is valid are rewritten in
      // optimized mode.
      if (context.isOptimized() && isDecodableImage(node)) {
         node = new NodeRewriter().rewrite(node);
      }

      // Renders at the configured resolution; a null result means nothing is forwarded.
      ImageNode imageNode = node.render(this, this.resourceCache, true, context.getSettings().getResolution());
      if (imageNode != null) {
         if (this.contentStream != null) {
            // Rewinds the stream so the new image source reads the image from its first byte.
            imageNode.getStream().setPosition(0L);
            imageNode.setLeaveOpen(true);
            // Creates an ImageSource of the same class as the content stream and fills it from the
            // rendered image.
            ImageSource imageSource = (ImageSource)Activator.create(ObjectTypes.typeOf(this.contentStream));
            imageSource.load(imageNode.getStream());
            // Images with zero width or height are not sent to the sink.
            if (imageSource.getWidth() > 0 && imageSource.getHeight() > 0) {
               this.renderState.getSink().visit(imageNode, imageSource);
            }
         } else if (isValidImageStream(imageNode)) {
            this.renderState.getSink().visit(imageNode);
         }
      }
   }

   private static boolean isDecodableImage(ImageNode node) {
      // Reads the header to learn the format and decodes one frame only when that format is
      // decodable.
      ImageReader imageReader = new ImageReader(node.getStream());

      boolean result;
      try {
         if (ImageFormats.isDecodable(imageReader.getHeader().getFormat())) {
            return imageReader.readFrame(false, false).isValid();
         }

         result = false;
      } finally {
         // Runs on every exit, including the early return and any exception, so the reader is
         // always disposed.
         imageReader.dispose();
      }

      return result;
   }

   private static boolean isValidImageStream(ImageNode imageNode) {
      try {
         Stream stream = imageNode.getStream();
         stream.setPosition(0L);
         Bitmap bitmap = new Bitmap(stream);
         return bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
      } catch (RuntimeException e) {
         // Any runtime failure while decoding makes the image count as invalid, so it is skipped.
         return false;
      }
   }

   @Override
   public void visitNamedPoint(NamedPoint node) {
      this.renderState.getSink().visit(node);
   }

   @Override
   public void visitGroupNode(GroupNode node) {
      this.renderState.getSink().visit(node);
   }

   @Override
   public void visitClipNode(ClipNode node) {
      this.renderState.getShapeRenderer().renderNode(node, this.renderState.getSink());
   }

   @Override
   public void visitTextLinesNode(TextLinesNode node) {
      this.renderState.getShapeRenderer().renderNode(node, this.renderState.getSink());
   }

   @Override
   public void visitSquareNode(SquareNode node) {
      this.renderState.getShapeRenderer().renderNode(node, this.renderState.getSink());
   }

   private boolean shouldDraw(FillStyle fillStyle) {
      // The stricter test applies only in optimized mode with a compression value of 1; every
      // other setting draws all fill styles.
      if (this.renderState.getContext().isOptimized()
         && this.renderState.getContext().getSettings().getCompression().getValue() == 1) {
         Transform stroke = fillStyle.getStroke();
         // A stroked fill style without a font spec is checked stroke by stroke.
         if (stroke != null && fillStyle.getFontSpec() == null) {
            // Zero stroke width means the fill style is not drawn.
            if (stroke.getValue() == 0.0F) {
               return false;
            } else {
               // With a brush value of 0, the fill style is drawn only if the solid color value is
               // not 0; any other brush is drawn.
               return stroke.getBrush().getValue() == 0 ? ((SolidBrush)stroke.getBrush()).getColor().getValue() != 0 : stroke != null || fillStyle.getFontSpec() != null;
            }
         } else {
            // Here a fill style that has neither a stroke nor a font spec is skipped, and any
            // other is drawn.
            return stroke != null || fillStyle.getFontSpec() != null;
         }
      } else {
         return true;
      }
   }

   public RenderState getRenderState() {
      return this.renderState;
   }

   @Override
   public final void dispose() {
      // Nulled after disposal so that a second dispose does not release it again.
      if (this.contentStream != null) {
         this.contentStream.dispose();
         this.contentStream = null;
      }

      if (this.renderState != null) {
         this.renderState.dispose();
      }
   }
}

/*
 * Represents an image placed in the path tree, with a position, a size, an optional image stream,
 * crop resources, a gradient fill, a render key and a title. render asks ImageSizeDetector for a
 * format code from the stream. Depending on that code, it resolves the image into a Drawing
 * through a ShapeFactory and sends the drawing to the visitor, returns a default-mode copy without
 * resources, or returns this node. The node disposes its stream when the stream is replaced or the
 * node is disposed, unless keepStreamOpen is set. Resolved drawings can be scaled down first so
 * that their extent stays under the limit that computeScale enforces.
 */
package com.belvovio.metadata.internal.c.a.i.internal.paths;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.drawing.SizeF;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.CropBox;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.GradientFill;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.ImageSizeDetector;
import com.belvovio.metadata.internal.c.a.i.internal.metafile.ShapeFactory;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.metafile.ShapeOptions;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.styling.Matrix;
import com.belvovio.metadata.internal.external.graphics.rendering.internal.util.RenderModes;
import com.belvovio.metadata.internal.external.graphics.rendering.system.io.Stream;

public class BitmapNode extends PathNode {
   /**
    * Position and size are owned objects. Constructors and setters copy values into them, but the
    * getters return the live objects, so a caller that mutates a returned value changes this node.
    */
   private final PointF position = PointF.empty.copy();
   private final SizeF dimensions = SizeF.empty.copy();
   /**
    * Can be shared with copies made by copy and copyOf, which take the same stream reference
    * rather than a new stream.
    */
   private Stream stream;
   private CropBox resources;
   private RenderKey renderKey;
   private GradientFill pattern = null;
   private int mode = 0;
   /**
    * Only the three-argument constructor sets this, and only when its stream is non-null; the
    * other constructors leave it at 0 until setMarker or copy assigns it.
    */
   private int marker;
   private String title;
   private boolean keepStreamOpen;

   /**
    * Rewinds a non-null stream to position 0 before storing it, so later reads of the stream start
    * at its beginning.
    */
   public BitmapNode(PointF position, SizeF size, Stream stream) {
      this(position, size, stream, null);
      if (stream != null) {
         stream.setPosition(0L);
         this.marker = 13369376;
      }
   }

   public BitmapNode(PointF position, SizeF size) {
      position.copyTo(this.position);
      size.copyTo(this.dimensions);
      this.resources = null;
   }

   public BitmapNode(PointF position, SizeF size, Stream stream, CropBox resources, GradientFill pattern) {
      this(position, size, stream, resources);
      this.pattern = pattern;
   }

   public BitmapNode(PointF position, SizeF size, Stream stream, CropBox resources) {
      position.copyTo(this.position);
      size.copyTo(this.dimensions);
      this.resources = resources;
      this.stream = stream;
   }

   public PointF getPosition() {
      return this.position;
   }

   public void setPosition(PointF position) {
      position.copyTo(this.position);
   }

   public SizeF getDimensions() {
      return this.dimensions;
   }

   public void setDimensions(SizeF size) {
      size.copyTo(this.dimensions);
   }

   public RectangleF getBounds() {
      return new RectangleF(this.position, this.dimensions);
   }

   public Stream getStream() {
      return this.stream;
   }

   /**
    * Closes the previous stream, unless keepStreamOpen is set, when a different one is set; setting
    * the same instance is a no-op.
    */
   public void setStream(Stream stream) {
      this.replaceStream(stream);
   }

   /**
    * Returns the format code that ImageSizeDetector derives from the current stream, not a byte
    * count; render branches on this code.
    */
   public int getStreamSize() {
      return ImageSizeDetector.detectFormatFromStream(this.stream);
   }

   public CropBox getResources() {
      return this.resources;
   }

   public RenderKey getRenderKey() {
      return this.renderKey;
   }

   public void setRenderKey(RenderKey renderKey) {
      this.renderKey = renderKey;
   }

   public GradientFill getPattern() {
      return this.pattern;
   }

   public int getMode() {
      return this.mode;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public final int getMarker() {
      return this.marker;
   }

   public final void setMarker(int marker) {
      this.marker = marker;
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final void setKeepStreamOpen(boolean keepStreamOpen) {
      this.keepStreamOpen = keepStreamOpen;
   }

   /**
    * Builds the copy through copy, which shares this node's stream and rewinds it to 0. It then
    * resets the mode to the default from RenderModes and drops the crop resources.
    */
   public static BitmapNode copyOf(BitmapNode source) {
      BitmapNode copy = source.copy();
      copy.setMode(RenderModes.getDefault());
      copy.resources = null;
      return copy;
   }

   @Override
   public void accept(NodeVisitor visitor) {
      if (this.isVisible()) {
         visitor.visit(this);
      }
   }

   /**
    * Writes the pixels into the area of the image's BufferedImage row by row, using the area width
    * as the scan size. pixels must therefore hold at least width times height values in row-major
    * order; for example, a 3x2 area reads pixels[0] through pixels[5].
    */
   public static void drawPixels(RasterImage image, int[] pixels, Rectangle area) {
      image.getBufferedImage().setRGB(area.getX(), area.getY(), area.getWidth(), area.getHeight(), pixels, 0, area.getWidth());
   }

   /**
    * Codes 1 and 2 resolve and visit the drawing and return null. Codes 0 and 4 to 8 return this
    * node unchanged. Any other code, for example 3 or -1, returns copyOf(this).
    */
   public BitmapNode render(NodeVisitor visitor, ShapeFactory factory, boolean scaleToFit, boolean direct) {
      switch (this.getStreamSize()) {
         case 1:
         case 2:
            this.renderInternal(direct, factory, scaleToFit, visitor);
            return null;
         default:
            return copyOf(this);
         case 0:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
            return this;
      }
   }

   @Override
   public void dispose() {
      // The field is cleared even when the stream is kept open, so after dispose the node no
      // longer refers to a stream owned by the caller.
      if (this.stream != null && !this.keepStreamOpen) {
         this.stream.dispose();
      }

      this.stream = null;
      super.dispose();
   }

   /**
    * Only a factor below 1 triggers scaling. The drawing goes to a DrawingScaler with that factor,
    * and its transform (an identity Matrix is created if none is set) is then scaled by the
    * reciprocal; for example, a factor of 0.5 scales the transform by 2.
    */
   private static void applyScale(Drawing drawing) {
      float scale = computeScale(drawing);
      if (!(scale >= 1.0F)) {
         DrawingScaler scaler = new DrawingScaler();
         scaler.setEnabled(true);
         scaler.scale(drawing, scale);
         if (drawing.getTransform() == null) {
            drawing.setTransform(new Matrix());
         }

         drawing.getTransform().scale(1.0F / scale, 1.0F / scale, 0);
      }
   }

   // Returns a factor that keeps the drawing's extent below 32767.
   private static float computeScale(Drawing drawing) {
      BoundsCalculator calculator = new BoundsCalculator();
      calculator.measure((PathNode)drawing);
      if (!calculator.hasBounds()) {
         return 1.0F;
      } else {
         // The larger absolute dimension decides the factor. For example, width 65532 and height
         // 100 give an extent of 65532 and a factor of 32766 / 65532 = 0.5.
         float extent = MathHelper.max(MathHelper.abs(calculator.getWidth()), MathHelper.abs(calculator.getHeight()));
         if (extent < 32767.0F) {
            return 1.0F;
         } else {
            return 32766.0F / extent;
         }
      }
   }

   /**
    * A RuntimeException thrown while resolving or scaling ends the method without calling the
    * visitor, so nothing is drawn for that image. Only a fully resolved drawing is visited.
    */
   private void renderInternal(boolean direct, ShapeFactory factory, boolean scaleToFit, NodeVisitor visitor) {
      ShapeOptions options = new ShapeOptions();

      Drawing drawing;
      try {
         drawing = factory.resolve(this, options);
         if (scaleToFit) {
            applyScale(drawing);
         }
      } catch (RuntimeException ex) {
         return;
      }

      drawing.accept(visitor);
   }

   private void replaceStream(Stream stream) {
      if (stream != this.stream) {
         if (this.stream != null && !this.keepStreamOpen) {
            this.stream.dispose();
         }

         this.stream = stream;
      }
   }

   /**
    * Carries over position, size, the stream reference, pattern, mode, resources and marker.
    * Title, render key and keepStreamOpen are not copied. The marker is assigned after the
    * constructor, so the constructor's fixed value does not survive; the constructor still rewinds
    * the shared stream.
    */
   private BitmapNode copy() {
      BitmapNode copy = new BitmapNode(this.position, this.dimensions, this.stream);
      copy.pattern = this.pattern;
      copy.mode = this.mode;
      copy.resources = this.resources;
      copy.marker = this.marker;
      return copy;
   }
}

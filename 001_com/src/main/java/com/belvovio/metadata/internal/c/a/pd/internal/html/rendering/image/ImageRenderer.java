/*
 * Draws HTML rendering output onto images by turning the base renderer's path, text and image
 * calls into calls on the graphics object of a backend chosen from the format option. Path calls
 * build up one shared path in the path builder. Each stroke, fill, clip or strokeAndFill uses that
 * path and then resets it. Saving the graphic context also pushes the graphics state onto a stack
 * that restore pops, so saves and restores must be paired. Pages go through the backend between
 * beginPage and endPage, and a font cache lives from beginDocument to endDocument.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.image;

import com.belvovio.metadata.internal.c.a.pd.internal.backends.RasterBackend;
import com.belvovio.metadata.internal.c.a.pd.internal.backends.RenderBackend;
import com.belvovio.metadata.internal.c.a.pd.internal.backends.TiffBackend;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.Brush2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Font2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.StringFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GlyphItem;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingbridge.BrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingbridge.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingbridge.FontHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.TrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.ICreateStreamProvider;
import com.belvovio.metadata.internal.pdf.html.rendering.BaseImageRenderer;
import com.belvovio.metadata.internal.pdf.html.rendering.GraphicContext;
import com.belvovio.metadata.internal.pdf.html.rendering.PathBuilder;
import com.belvovio.metadata.internal.pdf.html.rendering.PatternBrush;
import com.belvovio.metadata.internal.pdf.html.rendering.SolidBrush;
import com.belvovio.metadata.internal.pdf.html.rendering.TextureBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Ref;

public class ImageRenderer extends BaseImageRenderer<ImageRenderer.ImageGraphicContext, ImageRenderingOptions> {
   /**
    * Stack of graphics states pushed by saveGraphicContext, popped in reverse order by
    * restoreGraphicContext and emptied on flush.
    */
   private final GenericList2<GlyphItem> states = new GenericList2<>();
   private final PathBuilder pathBuilder = new PathBuilder();
   /**
    * Text layout format used for every fillText call, built in initialize from the default format
    * with flag 2048 added to its flags.
    */
   private StringFormat canvas;
   /**
    * Font cache passed to FontFactory on each fillText call; it is created in beginDocument and
    * disposed and cleared in endDocument.
    */
   private FontHandle fontCache;
   /**
    * Chosen once in initialize from the format option, then released and cleared by dispose.
    */
   private RenderBackend backend;

   public RenderBackend getBackend() {
      return this.backend;
   }

   private void setBackend(RenderBackend value) {
      this.backend = value;
   }

   public ImageRenderer(ICreateStreamProvider provider) {
      this(new ImageRenderingOptions(), provider);
   }

   public ImageRenderer(ImageRenderingOptions options, ICreateStreamProvider provider) {
      super(options, provider);
      this.initialize();
   }

   public ImageRenderer(String path) {
      this(new ImageRenderingOptions(), path);
   }

   public ImageRenderer(ImageRenderingOptions options, String path) {
      super(options, path);
      this.initialize();
   }

   public ImageRenderer(Stream file) {
      this(new ImageRenderingOptions(), file);
   }

   public ImageRenderer(ImageRenderingOptions options, Stream file) {
      super(options, file);
      this.initialize();
   }

   /**
    * Each constructor that calls super runs this afterwards, because choosing the backend reads
    * the options held by the base class.
    */
   private void initialize() {
      this.canvas = new StringFormat(StringFormat.getDefault());
      this.canvas.setFormatFlags(this.canvas.getFormatFlags() | 2048);
      this.setBackend(this.createBackend());
   }

   /**
    * Maps the format code: 1 to 4 (Jpeg, Png, Bmp, Gif) get a raster backend, 5 (Tiff) gets a TIFF
    * backend, and any other code throws NotSupportedException2, so a bad format fails while the
    * renderer is being constructed.
    */
   private RenderBackend createBackend() {
      switch (this.getOptions().getFormat()) {
         case 1:
         case 2:
         case 3:
         case 4:
            return new RasterBackend(this);
         case 5:
            return new TiffBackend(this);
         default:
            throw new NotSupportedException2();
      }
   }

   @Override
   protected void initializeGraphicContext() {
      super.initializeGraphicContext();
      // The back-link lets ImageGraphicContext push transformation matrices to the backend
      // graphics.
      this.getGraphicContext().setRenderer(this);
   }

   @Override
   public void flush() {
      // The backend flushes first, then the saved states are dropped, then the base flush runs.
      this.getBackend().flush();
      this.states.clear();
      super.flush();
   }

   @Override
   public void beginDocument(HtmlDocument document) {
      super.beginDocument(document);
      // A fresh cache for each document; the path is also reset so nothing left over from an
      // earlier document gets drawn.
      this.fontCache = new FontHandle();
      this.pathBuilder.reset();
   }

   @Override
   public void endDocument() {
      // The cache is disposed and cleared only while a document is open; otherwise it is left as
      // it is.
      if (this.isDocumentOpen()) {
         this.fontCache.dispose();
         this.fontCache = null;
      }

      super.endDocument();
   }

   @Override
   public void saveGraphicContext() {
      // The graphics state is pushed before the base context is saved; restoreGraphicContext
      // undoes the two in the opposite order.
      this.states.add(this.getRenderer().save());
      super.saveGraphicContext();
   }

   @Override
   public void restoreGraphicContext() {
      // Pops the state pushed by the matching saveGraphicContext, so every restore needs an
      // earlier save.
      this.getRenderer().restore(this.states.popLast());
      super.restoreGraphicContext();
   }

   @Override
   public boolean beginElement(Element element, RectangleF2 rect) {
      return true;
   }

   @Override
   public void endElement(Element element) {
   }

   @Override
   public void closePath() {
      this.pathBuilder.closeFigure();
   }

   @Override
   public void moveTo(PointF2 value) {
      this.pathBuilder.moveTo(value.copy());
   }

   @Override
   public void lineTo(PointF2 value) {
      this.pathBuilder.lineTo(value.copy());
   }

   @Override
   public void addRect(RectangleF2 rect) {
      this.pathBuilder.addRectangle(rect.copy());
   }

   @Override
   public void cubicBezierTo(PointF2 p1, PointF2 p2, PointF2 p3) {
      this.pathBuilder.bezierTo(p1.copy(), p2.copy(), p3.copy());
   }

   /**
    * Converts a brush by its type code: 0 is a solid colour, 1 a texture and 2 a pattern, where
    * the last two wrap their native brush. Any other type gives null. ImageSubtreeRenderer
    * overrides this to adjust the result.
    */
   public AbstractPaint createBrush(IBrush brush) {
      switch(brush.getType()) {
         case 0:
            return BrushFactory.fromColor(((SolidBrush)brush).getColor());
         case 1:
            return BrushFactory.fromBrush((Brush2)((TextureBrush)brush).getNativeBrush());
         case 2:
            return BrushFactory.fromBrush((Brush2)((PatternBrush)brush).getNativeBrush());
         default:
            return null;
      }
   }

   /**
    * Builds a pen from the context's stroke brush and line settings; the start and end caps both
    * take the same line cap.
    */
   private Pen createStrokeStyle() {
      Pen pen = new Pen(this.createBrush(this.getGraphicContext().getStrokeBrush()));
      pen.setWidth(this.getGraphicContext().getLineWidth());
      pen.setStartCap(this.getGraphicContext().getLineCap());
      pen.setEndCap(this.getGraphicContext().getLineCap());
      pen.setLineJoin(this.getGraphicContext().getLineJoin());
      pen.setMiterLimit(this.getGraphicContext().getMiterLimit());
      // The dash offset is scaled by the pen width: an offset of 6 with width 3 becomes 2.
      pen.setDashOffset(this.getGraphicContext().getLineDashOffset() / pen.getWidth());
      pen.setDashStyle(this.getGraphicContext().getLineDashStyle());
      pen.setDashCap(this.getGraphicContext().getLineDashCap());
      if (pen.getDashStyle() == 5) {
         // Dash lengths are given relative to the line width.
         int count = this.getGraphicContext().getLineDashPattern().length;
         float[] pattern = new float[count];

         for(int i = 0; i < count; ++i) {
            // With line width 3, a pattern of [6, 3] becomes [2, 1].
            pattern[i] = this.getGraphicContext().getLineDashPattern()[i] / this.getGraphicContext().getLineWidth();
         }

         pen.setDashPattern(pattern);
      }

      return pen;
   }

   /**
    * Draws the current path without resetting it, so strokeAndFill can fill and then stroke the
    * same path; the pen is disposed even if drawing throws.
    */
   private void strokePath() {
      Pen pen = this.createStrokeStyle();

      try {
         this.getRenderer().drawPath(pen, this.pathBuilder.getPath());
      } finally {
         if (pen != null) {
            pen.dispose();
         }

      }

   }

   @Override
   public void stroke() {
      this.strokePath();
      // Resetting after each drawing operation makes the next path start empty.
      this.pathBuilder.reset();
   }

   private void fillPath(int fillMode) {
      AbstractPaint brush = this.createBrush(this.getGraphicContext().getFillBrush());

      try {
         // The fill mode is set on the path before filling. An exception from the fill is ignored,
         // and the brush is disposed either way.
         this.pathBuilder.getPath().setFillMode(fillMode);

         try {
            this.getRenderer().fillPath(brush, this.pathBuilder.getPath());
         } catch (Exception e) {
         }
      } finally {
         if (brush != null) {
            brush.dispose();
         }

      }

   }

   @Override
   public void fill(int fillMode) {
      this.fillPath(fillMode);
      this.pathBuilder.reset();
   }

   @Override
   public void clip(int fillMode) {
      this.pathBuilder.getPath().setFillMode(fillMode);
      // The current path becomes a clip region through setBrushMode, then the path is reset so
      // later drawing starts a new figure.
      this.getRenderer().setBrushMode(new ClipRegion(this.pathBuilder.getPath()), 1);
      this.pathBuilder.reset();
   }

   @Override
   public void strokeAndFill(int fillMode) {
      // The fill comes first so that the stroke is drawn over the fill's edge; the path is reset
      // only after both.
      this.fillPath(fillMode);
      this.strokePath();
      this.pathBuilder.reset();
   }

   @Override
   public void fillText(String text, PointF2 location) {
      // Font sizes below 0.1 draw nothing.
      if (this.getGraphicContext().getFontSize() < 0.1F) {
         return;
      }

      // Moves the given point up by the font's ascent, from the baseline to the top of the text: y
      // 100 with ascent 12 becomes 88. The caller's point itself is changed.
      location.setY(location.getY() - this.getGraphicContext().getFont().getAscent(this.getGraphicContext().getFontSize()));
      AbstractPaint brush = this.createBrush(this.getGraphicContext().getFillBrush());

      try {
         // A font is built on each call from the context's font, size and style together with the
         // document's cache, and is disposed after drawing, as is the brush.
         Font2 font = FontFactory.createFont((TrueTypeFont)this.getGraphicContext().getFont(), this.getGraphicContext().getFontSize(), this.getGraphicContext().getFontStyle(), this.fontCache);

         try {
            this.getRenderer().drawStringMatrixFormat(text, font, brush, location.copy(), this.canvas);
         } finally {
            if (font != null) {
               font.dispose();
            }

         }
      } finally {
         if (brush != null) {
            brush.dispose();
         }

      }

   }

   @Override
   public void strokeText(String text, PointF2 location) {
   }

   /**
    * Decodes the bytes, then draws the image into rect by giving three corners: top-left,
    * top-right and bottom-left. For rect (10, 20, 100, 50) these are (10, 20), (110, 20) and (10,
    * 70).
    */
   @Override
   public void drawImage(byte[] bytes, int fillMode, RectangleF2 rect) {
      ImageBase image = ImageBase.load(new MemoryStream2(bytes));

      try {
         // The bounds call takes a reference that starts at 2, and the value read back afterwards
         // is passed to the draw call along with the bounds.
         Ref<Integer> intensity = new Ref<>(2);
         RectangleF2 bounds = image.getBounds(intensity).copy();
         int i = (Integer)intensity.value;
         PointF2[] points = new PointF2[]{rect.getLocation(), new PointF2(rect.getX() + rect.getWidth(), rect.getY()), new PointF2(rect.getX(), rect.getY() + rect.getHeight())};
         this.getRenderer().drawPolygonGradientFOptions(image, points, bounds.copy(), i, null);
      } finally {
         if (image != null) {
            image.dispose();
         }

      }

   }

   public Stream getOutputStream() {
      return this.getStream();
   }

   @Override
   protected String getFileExtension() {
      // The extension is a dot plus the registered name of the format code, so code 5 gives an
      // extension built from the name Tiff.
      return StringHelper.concat5(new String[]{".", StringHelper.concatCulture(EnumHelper.getName(ImageFormat.class, this.getOptions().getFormat()))});
   }

   @Override
   protected BaseImageRenderer.State createState() {
      // States come from the backend, so what they hold depends on which backend was chosen.
      return this.getBackend().createState();
   }

   public GraphicsContext getRenderer() {
      return this.getBackend().getGraphics();
   }

   @Override
   public void beginPage(SizeF2 size) {
      // The base page setup runs first, then the backend opens its page, then the page size is
      // stored.
      super.beginPage(size.copy());
      this.getBackend().beginPage(size.copy());
      this.setPageSize(size.copy());
   }

   @Override
   public void endPage() {
      // The backend ends its page before the base class does, the reverse of the order in
      // beginPage.
      this.getBackend().endPage();
      super.endPage();
   }

   @Override
   protected void dispose(boolean disposing) {
      // The backend is released only on explicit disposal; setting it to null makes a second call
      // skip this step.
      if (this.getBackend() != null && disposing) {
         this.getBackend().dispose();
         this.setBackend((RenderBackend)null);
      }

      super.dispose(disposing);
   }

   @Override
   protected Class<ImageGraphicContext> getGraphicContextClass() {
      return ImageRenderer.ImageGraphicContext.class;
   }

   /**
    * Graphic context that keeps its own transformation matrix and forwards each change to the
    * renderer's graphics whenever those graphics exist.
    */
   public static class ImageGraphicContext extends GraphicContext {
      private Matrix2 matrix;
      private ImageRenderer renderer;

      @Override
      public Matrix2 getTransformationMatrix() {
         return this.matrix;
      }

      @Override
      public void setTransformationMatrix(Matrix2 value) {
         this.matrix = value;
         // While the renderer's graphics are null, the matrix is only stored.
         if (this.getRenderer().getRenderer() != null) {
            this.getRenderer().getRenderer().setMatrix(value);
         }

      }

      @Override
      public void transform(Matrix2 delta) {
         if (this.getTransformationMatrix() != null) {
            // Multiplies the stored matrix in place and sends it again; when there is no matrix
            // yet, delta's copy becomes the matrix instead.
            this.getTransformationMatrix().multiply(delta);
            if (this.getRenderer().getRenderer() != null) {
               this.getRenderer().getRenderer().setMatrix(this.matrix);
            }
         } else {
            this.setTransformationMatrix(delta.copy());
         }

      }

      public ImageRenderer getRenderer() {
         return this.renderer;
      }

      public void setRenderer(ImageRenderer value) {
         this.renderer = value;
      }

      @Override
      public GraphicContext deepClone() {
         ImageGraphicContext context = (ImageGraphicContext)super.deepClone();
         // The matrix is copied because transform multiplies it in place; a shared matrix would
         // let a transform on one context change the other.
         if (this.matrix != null) {
            context.matrix = this.matrix.copy();
         }

         return context;
      }
   }
}

/*
 * Turns drawing records into a tree of canvas elements: paths, regions, shapes, text and images
 * are built from record data, mapped through the current render state's transform and appended to
 * the current container. initRoot must run before any drawing call, because every call adds to
 * current, and takeRoot detaches the finished tree and clears both references. The render state
 * can be swapped out and stored under a caller-chosen index, then brought back by the same index.
 * Calls that change the clip or viewport go through prepare, which starts a new sibling container
 * so later elements are grouped apart from earlier ones.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfrendering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfconversion.OpCodeConverter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.emfplus.GraphicsPathFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.emfplus.ImageInfoConverter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.emfplus.RegionConverter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.emfplus.BrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ArcToBezier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GroupShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.ImageCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Debug;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplayer.PathEditor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blend.RasterDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.interop.RectangleConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.PointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.WmfImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafileimport.RecordLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafileimport.BitmapLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmaploading.ImageReader;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.LayoutRect;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.headers.MetafileHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BitmapImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImagePayload;
import com.belvovio.metadata.internal.c.a.pd.internal.records.GraphicsPathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FrameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.records.RasterRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.RegionSource;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.images.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.loading.RasterLoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.rasterimages.RasterImageInfo;

public class MetafileRenderer {
   /**
    * Shared format used when drawTextLines gets a null format and always by drawText; its
    * alignment values drive the origin and offset helpers below.
    */
   private static final TextFormat DEFAULT_FORMAT = new TextFormat();
   private final ObjectTable objects = new ObjectTable();
   /**
    * Render states put aside by saveState or pushViewport, keyed by the index the caller passes;
    * restoreState takes an entry out again.
    */
   private final Dictionary2<RenderState> states = new Dictionary2<>();
   private RenderState state = new RenderState((BaseRecord.RecordOptions)null);
   private MetafileHeader header;
   /**
    * Container that receives every new element; prepare replaces it with a fresh sibling, and it
    * is null before initRoot and after takeRoot.
    */
   private CanvasElement current;
   private CanvasElement root;
   private final LoadOptions2 options;

   public MetafileRenderer(LoadOptions2 options) {
      this.options = options;
   }

   public ObjectTable getObjects() {
      return this.objects;
   }

   public RenderState getState() {
      return this.state;
   }

   public MetafileHeader getHeader() {
      return this.header;
   }

   /**
    * The header may be set only once; a second call throws even if the new value is the same
    * object.
    */
   public void setHeader(MetafileHeader header) {
      if (this.header != null) {
         throw new ArgumentException("Header already is set.");
      } else {
         this.header = header;
      }
   }

   /**
    * Does nothing while a tree is already open, so repeated calls keep adding to the same root;
    * the root holds a single child container that becomes current.
    */
   public void initRoot() {
      if (this.root == null) {
         Debug.assertTrue(this.current == null);
         this.root = new CanvasElement();
         this.current = new CanvasElement();
         this.root.addChild(this.current);
      }

   }

   /**
    * Hands the tree over and clears both references, so a new initRoot is needed before any
    * further drawing call.
    */
   public CanvasElement takeRoot() {
      CanvasElement taken = this.root;
      this.root = null;
      this.current = null;
      return taken;
   }

   /**
    * Stores the current state under stateIndex and starts from a new state whose viewport maps
    * source onto target. Example: target (10, 0, 200, 50) and source (4, 0, 100, 25) give scale 2
    * and 2 with offsets 6 and 0. A zero source width or height makes the float division yield
    * infinity or NaN rather than throw.
    */
   public void pushViewport(int mode, RectangleF2 target, RectangleF2 source, int stateIndex) {
      this.states.put(stateIndex, this.state);
      this.state = new RenderState((BaseRecord.RecordOptions)null);
      float scaleX = target.getWidth() / source.getWidth();
      float scaleY = target.getHeight() / source.getHeight();
      float offsetX = target.getX() - source.getX();
      float offsetY = target.getY() - source.getY();
      this.state.setViewport(mode, offsetX, offsetY, scaleX, scaleY);
   }

   /**
    * The new state is built from scratch, not copied from the saved one, so its transform and clip
    * start from the RenderState defaults.
    */
   public void saveState(int stateIndex) {
      this.states.put(stateIndex, this.state);
      this.state = new RenderState((BaseRecord.RecordOptions)null);
   }

   /**
    * The entry is removed after it is read, so each saved state can be restored only once.
    */
   public void restoreState(int stateIndex) {
      this.state = this.states.get(stateIndex);
      this.states.remove(stateIndex);
   }

   public void pushState(int stateIndex) {
      this.saveState(stateIndex);
   }

   public void popState(int stateIndex) {
      this.restoreState(stateIndex);
   }

   /**
    * prepare runs before the path is built, so a new container is opened even when the factory
    * returns null and nothing else happens.
    */
   public final void drawPath(byte opCode, GraphicsPathRecord record) {
      this.prepare();
      GraphicsPath path = GraphicsPathFactory.createGraphicsPath(record);
      if (path != null) {
         // The path is moved into device space with the state transform before it is combined into
         // the state under the converted op code.
         path.applyTransform(this.state.getTransform());
         PathEditor.applyFigureOp(this.state, OpCodeConverter.toOpCode(opCode), path);
      }

   }

   public void drawRegion(byte opCode, RegionSource source) {
      this.prepare();
      // The region is converted with the state transform, so it lands in the same space as paths
      // passed to drawPath.
      ClipRegion region = RegionConverter.convertRegion(source, this.state.getTransform());
      PathEditor.applyNodeOp(this.state, OpCodeConverter.toOpCode(opCode), region);
   }

   public void drawRect(byte opCode, RectangleF2 rect) {
      this.prepare();
      RectangleF2 transformed = this.state.getTransform().transform(rect);
      PathEditor.applyFrameOp(this.state, OpCodeConverter.toOpCode(opCode), transformed);
   }

   /**
    * Only the scale parts of the transform apply to the offset; translation and shear are left
    * out. Example: dx 5 with scale 2 moves the clip by 10. Without a clip nothing happens, not
    * even prepare.
    */
   public void offsetClip(int dx, int dy) {
      ClipRegion clip = this.state.getClip();
      if (clip != null) {
         this.prepare();
         Matrix2 transform = this.state.getTransform();
         clip.offset(dx * transform.getScaleX(), dy * transform.getScaleY());
         this.state.setClip(clip);
      }

   }

   /**
    * The arc stays open and is stroked with the pen taken from the object table at penIndex.
    */
   public void drawArc(float startAngle, float sweepAngle, RectangleF2 bounds, int penIndex) {
      ArcToBezier arc = new ArcToBezier(bounds, startAngle, sweepAngle);
      PathFigure figure = new PathFigure();
      figure.addSegments(arc);
      this.addFigure(figure, penIndex);
   }

   public void drawBezier(FloatPoint[] points, int penIndex, boolean closed) {
      PathFigure figure = new PathFigure();
      figure.addBezier(points);
      figure.setClosed(closed);
      this.addFigure(figure, penIndex);
   }

   /**
    * The boolean passed to convertPoints is false here and true in drawFilledBezier; the converted
    * points are then drawn as a stroked Bezier.
    */
   public void drawScaledBezier(FloatPoint[] points, float tension, int penIndex, boolean closed) {
      FloatPoint[] converted = BrushConverter.convertPoints(points, false, tension);
      this.drawBezier(converted, penIndex, closed);
   }

   public void drawFilledBezier(FloatPoint[] points, float tension, boolean solidColor, int brushIndex, boolean winding) {
      FloatPoint[] converted = BrushConverter.convertPoints(points, true, tension);
      PathFigure figure = new PathFigure();
      figure.addBezier(converted);
      figure.setClosed(true);
      GraphicsPath path = new GraphicsPath();
      // Fill mode 1 is used for winding and 0 otherwise; the figure is always closed, whatever the
      // input points.
      path.setFillMode(winding ? 1 : 0);
      path.addFigure(figure);
      this.addPath(path, solidColor, brushIndex);
   }

   /**
    * The figure comes from the single-argument ArcToBezier over the bounds rather than from
    * straight edges; drawRectangleFigure is the one that uses createFromRectangle.
    */
   public void drawRect(RectangleF2 bounds, int penIndex) {
      ArcToBezier ellipse = new ArcToBezier(bounds);
      PathFigure figure = new PathFigure();
      figure.addSegments(ellipse);
      this.addFigure(figure, penIndex);
   }

   /**
    * Same figure as the pen overload above, but filled with a brush instead of stroked.
    */
   public void drawRect(RectangleF2 bounds, boolean solidColor, int brushIndex) {
      ArcToBezier ellipse = new ArcToBezier(bounds);
      PathFigure figure = new PathFigure();
      figure.addSegments(ellipse);
      this.addFigure(figure, solidColor, brushIndex);
   }

   public void drawPolyline(FloatPoint[] points, int penIndex, boolean closed) {
      PathFigure figure = PathFigure.createFromPoints(points, false);
      figure.setClosed(closed);
      this.addFigure(figure, penIndex);
   }

   /**
    * The path from the factory gets the pen from penIndex and no brush.
    */
   public void drawGraphicsPath(GraphicsPathRecord record, int penIndex) {
      this.addPath(GraphicsPathFactory.createGraphicsPath(record), penIndex);
   }

   public void drawGraphicsPath(GraphicsPathRecord record, boolean solidColor, int brushIndex) {
      this.addPath(GraphicsPathFactory.createGraphicsPath(record), solidColor, brushIndex);
   }

   /**
    * The pen overload strokes the wedge from createArcFigure; the brush overload below fills the
    * same shape.
    */
   public void drawArcFigure(float startAngle, float sweepAngle, RectangleF2 bounds, int penIndex) {
      this.addFigure(createArcFigure(bounds, startAngle, sweepAngle), penIndex);
   }

   public void drawArcFigure(float startAngle, float sweepAngle, RectangleF2 bounds, boolean solidColor, int brushIndex) {
      this.addFigure(createArcFigure(bounds, startAngle, sweepAngle), solidColor, brushIndex);
   }

   public void drawRectangleFigure(RectangleF2 bounds, int penIndex) {
      this.addFigure(PathFigure.createFromRectangle(bounds), penIndex);
   }

   public void drawPolygon(FloatPoint[] points, boolean solidColor, int brushIndex) {
      this.addFigure(PathFigure.createFromPoints(points, false), solidColor, brushIndex);
   }

   /**
    * Every rectangle goes into one figure, so all of them share one path and one brush; an empty
    * array still adds a path with an empty figure.
    */
   public void drawRects(RectangleF2[] rects, boolean solidColor, int brushIndex) {
      PathFigure figure = new PathFigure();
      RectangleF2[] items = rects;
      int count = rects.length;

      for(int i = 0; i < count; ++i) {
         RectangleF2 rect = items[i];
         figure.addRectangle(rect);
      }

      this.addFigure(figure, solidColor, brushIndex);
   }

   /**
    * Only points[0] is used, as the text anchor. The anchor is copied into a one-slot array
    * because computeTextTransform replaces that slot with a mirrored origin, and points[0] must
    * stay unchanged.
    */
   public void drawText(String text, FloatPoint[] points, TrueTypeFontMetrics font, boolean opaque, int color, Matrix2 transform) {
      SizeF2 size = font.getStringSize(text);
      TextShape shape = new TextShape(font, new Color2(color), Color2.ARGB_00000000, points[0], text, size, 0.0F);
      FloatPoint[] origin = new FloatPoint[1];
      origin[0] = points[0].copy();
      shape.setTransform(computeTextTransform(origin, size, shape.getFont(), DEFAULT_FORMAT, this.state.getTransform()));
      shape.setOrigin(origin[0]);
      this.current.add(shape);
   }

   public void drawTextLines(TrueTypeFontMetrics font, int color, TextFormat format, LayoutRect layout, String text) {
      // Each line becomes its own TextShape at the same layout location; its position comes only
      // from a copy of the state transform, moved by that line's horizontal offset and a running
      // vertical offset.
      TextFormat textFormat = format != null ? format : DEFAULT_FORMAT;
      String[] lines = splitLines(text);
      SizeF2 textSize = measureText(text, font);
      SizeF2 layoutSize = RectangleConverter.convert(layout).getSize();
      // The first baseline comes from the whole block's measured size, while later lines move down
      // by each line's own height from getStringSize.
      float offsetY = lineOffsetY(textSize, layoutSize, font, textFormat);
      FloatPoint location = PointConverter.toPointF(layout.getLocation());
      String[] items = lines;
      int count = lines.length;

      for(int i = 0; i < count; ++i) {
         String line = items[i];
         SizeF2 lineSize = font.getStringSize(line);
         // The outline value is passed as the format's outline minus 1.
         TextShape shape = new TextShape(font, new Color2(color), Color2.ARGB_00000000, location, line, lineSize, textFormat.getOutline() - 1.0F);
         shape.setTransform(this.state.getTransform().copy());
         shape.getTransform().translate(lineOffsetX(lineSize, layoutSize, textFormat), offsetY);
         this.current.add(shape);
         offsetY += lineSize.getHeight();
      }

   }

   /**
    * When destination is null the target rectangle comes from three points: points[0] is the
    * corner, points[1] gives the width and points[2] the height. Example: (10,20), (110,20),
    * (10,70) give a 100 by 50 target. Against a 50 by 25 source this scales by 2 on both axes.
    */
   public void drawImage(DrawRecord record, FrameInfo frame, RectangleF2 source, RectangleF2 destination, FloatPoint[] points, int index) {
      RectangleF2 target = new RectangleF2();
      if (destination == null) {
         FloatPoint location = new FloatPoint(points[0].getX(), points[0].getY());
         float width = points[1].getX() - points[0].getX();
         float height = points[2].getY() - points[0].getY();
         target = new RectangleF2(location, new SizeF2(width, height));
      } else {
         destination.copyTo(target);
      }

      float scaleX = target.getWidth() / source.getWidth();
      float scaleY = target.getHeight() / source.getHeight();
      // Record type 1 carries bitmap data and type 2 carries raster data; any other type draws
      // nothing.
      switch(record.getType()) {
      case 1: {
         BitmapImageData bitmap = (BitmapImageData)record.getData();
         byte[] bytes;
         switch(bitmap.getKind()) {
         // Kind 0 is decoded over the source rectangle and re-encoded into bytes; kind 1 is used
         // as stored; any other kind returns without drawing.
         case 0: {
            RasterDecoder decoder = new RasterDecoder(bitmap, source);

            try {
               DrawingUtils.draw(new Rectangle2(0, 0, ValueConverter.floatToInt(source.getWidth()), ValueConverter.floatToInt(source.getHeight())), decoder, this.options);
               bytes = ImageCodec.encode(decoder.getImage()).toArray();
            } finally {
               decoder.dispose();
            }
            break;
         }
         case 1:
            bytes = ((ImagePayload)bitmap.getPayload()).getBytes();
            break;
         default:
            return;
         }

         // The image sits at zero with the source size, so the translate and scale below alone
         // place it on the target.
         RasterImage2 image = new RasterImage2(FloatPoint.Zero, source.getSize(), bytes);
         // This is a copy of the state matrix, so the translate and scale below do not change the
         // state for later records.
         Matrix2 transform = this.state.getTransform().copy();
         transform.translate(target.getX(), target.getY());
         transform.scale(scaleX, scaleY);
         GraphicsPath path = new GraphicsPath();
         path.setTransform(transform);
         path.setImage(image);
         this.current.add((DrawingElement)path);
         break;
      }
      case 2: {
         RasterRecord raster = (RasterRecord)record.getData();
         byte[] data = raster.getBytes();
         // Formats 1 and 2 load through the WMF loader into path figures; formats 3 to 5 go
         // through the bitmap reader; any other format draws nothing.
         switch(raster.getFormat()) {
         case 1:
         case 2: {
            GraphicsPath path = new GraphicsPath();
            // This stream covers the whole byte array, while the formats 3 to 5 branch uses the
            // raster's declared length.
            Disposable stream = new MemoryStream2(data, 0, data.length, false, false);

            try {
               DataStream dataStream = null;

               try {
                  dataStream = new DataStream(stream);
                  final ImageBase image = (ImageBase)(new WmfImageLoader(stream)).load();

                  // The nested finally blocks close the image, then the data stream, then the
                  // memory stream, so each is released even if a loader throws.
                  try {
                     RecordLoader.load(path, image, dataStream, 0);
                  } finally {
                     image.close();
                  }
               } finally {
                  StreamDisposer.dispose(dataStream);
               }
            } finally {
               stream.dispose();
            }

            // This matrix starts as identity, applies the target translate and scale, and only
            // then appends the state transform; the bitmap case above starts from the state copy
            // instead.
            Matrix2 transform = new Matrix2();
            transform.translate(target.getX(), target.getY());
            transform.scale(scaleX, scaleY);
            transform.append(this.state.getTransform());
            path.setTransform(transform);
            this.current.add((DrawingElement)path);
            return;
         }
         case 3:
         case 4:
         case 5: {
            GraphicsPath path = new GraphicsPath();
            Disposable stream = new MemoryStream2(data, 0, raster.getLength(), false, false);

            try {
               DataStream dataStream = null;

               try {
                  dataStream = new DataStream(stream);
                  final RasterImageInfo image = (RasterImageInfo)(new ImageReader(dataStream)).read();

                  try {
                     image.cacheData();
                     BitmapLoader.load(path, image, dataStream, raster.getFormat(), new RasterLoadOptions());
                     // The base matrix comes from the image's color info and pixel size before the
                     // target translate, scale and state transform are added.
                     Matrix2 transform = BitmapLoader.createMatrix(image.getHeader().getColorInfo(), image.getWidth(), image.getHeight());
                     transform.translate(target.getX(), target.getY());
                     transform.scale(scaleX, scaleY);
                     transform.append(this.state.getTransform());
                     path.setTransform(transform);
                  } finally {
                     image.close();
                  }
               } finally {
                  StreamDisposer.dispose(dataStream);
               }
            } finally {
               stream.dispose();
            }

            // Unlike formats 1 and 2, the path is added only when loading produced at least one
            // figure.
            if (path.getFigureCount() > 0) {
               this.current.add((DrawingElement)path);
            }
            return;
         }
         default:
            return;
         }
      }
      default:
         break;
      }
   }

   /**
    * Moves the matrix by the alignment origin, then takes the absolute value of both scale
    * factors, so text is never drawn mirrored. Where an axis scale was negative, that axis's
    * offset and the origin's coordinate are flipped to match. Example: elements (-2,0,0,3,-40,10)
    * and origin (5,7) give the matrix (2,0,0,3,40,10) and origin (-5,7).
    */
   private static Matrix2 computeTextTransform(FloatPoint[] origin, SizeF2 size, TrueTypeFontMetrics font, TextFormat format, Matrix2 transform) {
      transform.translate(-originX(size, format), originY(size, format), 0);
      float[] elements = transform.getElements();
      float[] signs = new float[4];
      signs[0] = MathUtils.sign(elements[0]);
      signs[1] = MathUtils.sign(elements[3]);
      signs[2] = MathUtils.sign(elements[4]);
      signs[3] = MathUtils.sign(elements[5]);
      // Offsets keep their sign only when the matching axis is mirrored.
      signs[2] = signs[0] < 0.0F ? signs[2] : 1.0F;
      signs[3] = signs[1] < 0.0F ? signs[3] : 1.0F;
      origin[0] = new FloatPoint(signs[0] * origin[0].getX(), signs[1] * origin[0].getY());
      return new Matrix2(signs[0] * elements[0], elements[1], elements[2], signs[1] * elements[3], signs[2] * elements[4], signs[3] * elements[5]);
   }

   /**
    * Alignment 1 centers and 2 aligns to the far edge. Example: width 100 gives 0, 50 or 100 for
    * alignments 0, 1 and 2.
    */
   private static float originX(SizeF2 size, TextFormat format) {
      switch(format.getAlignment()) {
      case 1:
         return size.getWidth() / 2.0F;
      case 2:
         return size.getWidth();
      default:
         return 0.0F;
      }
   }

   /**
    * Uses the horizontal alignment value, not the vertical one, so the vertical origin follows the
    * same 0, 1 and 2 cases as originX.
    */
   private static float originY(SizeF2 size, TextFormat format) {
      switch(format.getAlignment()) {
      case 1:
         return size.getHeight() / 2.0F;
      case 2:
         return size.getHeight();
      default:
         return 0.0F;
      }
   }

   /**
    * Example with a 200 wide layout, an 80 wide line and margins of 10 on both sides: alignment 0
    * gives 10, alignment 1 gives (200-80-10-10)/2 = 50, and alignment 2 gives 110.
    */
   private static float lineOffsetX(SizeF2 lineSize, SizeF2 layoutSize, TextFormat format) {
      switch(format.getAlignment()) {
      case 1:
         return (layoutSize.getWidth() - lineSize.getWidth() - format.getLeftMargin() - format.getRightMargin()) / 2.0F;
      case 2:
         return layoutSize.getWidth() - lineSize.getWidth() - format.getRightMargin();
      default:
         return format.getLeftMargin();
      }
   }

   /**
    * The baseline starts one ascent down; alignment 1 adds half the spare height and 2 adds all of
    * it. Example: ascent 12, layout 100 and text 40 give 12, 42 and 72.
    */
   private static float lineOffsetY(SizeF2 textSize, SizeF2 layoutSize, TrueTypeFontMetrics font, TextFormat format) {
      switch(format.getVerticalAlignment()) {
      case 1:
         return font.getAscent() + (layoutSize.getHeight() - textSize.getHeight()) / 2.0F;
      case 2:
         return font.getAscent() + layoutSize.getHeight() - textSize.getHeight();
      default:
         return font.getAscent();
      }
   }

   /**
    * Carriage returns are removed and the text is trimmed, including newlines at both ends, before
    * splitting. Example: "a\r\nb\n" gives the lines "a" and "b".
    */
   private static String[] splitLines(String text) {
      text = StringHelper.trim(StringHelper.replaceText(text, "\r", StringHelper.empty));
      text = StringHelper.trimChars(text, new char[]{'\n'});
      return StringHelper.splitByChar(text, '\n');
   }

   /**
    * Width is the widest line and height is the font's total height times the line count. Example:
    * lines of width 30 and 45 with total height 12 give 45 by 24.
    */
   private static SizeF2 measureText(String text, TrueTypeFontMetrics font) {
      String[] string = splitLines(text);
      float width = 0f;

      for (String line : string) {
         float cur = font.measureString(line);
         if (cur > width) {
            width = cur;
         }
      }
      return new SizeF2(width, font.getTotalHeight() * string.length);
   }

   private void prepare() {
      this.flushPending();
      this.pushContainer();
   }

   /**
    * The state's render transform is pushed onto the current container only while that container
    * has no children and the state has a non-identity transform or a non-solid brush.
    */
   private void flushPending() {
      if ((this.current.getGroup() == null || this.current.getGroup().getChildCount() == 0) && (!this.state.isTransformIdentity() || !this.state.isBrushSolid())) {
         this.current.setRenderTransform(this.state.getRenderTransform());
      }
   }

   /**
    * The new container copies the current transform and becomes a sibling under the same parent. A
    * null parent throws, and the cast requires the parent to be a GroupShape.
    */
   private void pushContainer() {
      CanvasElement container = new CanvasElement();
      container.setTransform(this.current.getTransform());
      GroupShape parent = (GroupShape)this.current.getParent();
      if (parent == null) {
         throw new NullPointerException("Parent must be not null.");
      } else {
         parent.addChild(container);
         this.current = container;
      }
   }

   /**
    * With solidColor the index is used as the color value itself, not as a table index; otherwise
    * the brush comes from the object table entry at that index.
    */
   private Brush makeBrush(boolean solidColor, int index) {
      return solidColor ? new SolidBrush(new Color2(index)) : BrushFactory.createBrush(this.objects.getBrush(index));
   }

   /**
    * Stroked paths get a pen and no brush, and filled paths get a brush and no pen; one path never
    * carries both.
    */
   private void addPath(GraphicsPath path, int penIndex) {
      this.addPath(path, ImageInfoConverter.convert(this.objects.getPen(penIndex)), null);
   }

   private void addPath(GraphicsPath path, boolean solidColor, int brushIndex) {
      this.addPath(path, null, this.makeBrush(solidColor, brushIndex));
   }

   private void addPath(GraphicsPath path, Pen pen, Brush brush) {
      path.setPen(pen);
      path.setBrush(brush);
      path.setTransform(this.state.getTransform());
      this.current.add((DrawingElement)path);
   }

   private void addFigure(PathFigure figure, int penIndex) {
      this.addFigure(figure, ImageInfoConverter.convert(this.objects.getPen(penIndex)), null);
   }

   private void addFigure(PathFigure figure, boolean solidColor, int brushIndex) {
      this.addFigure(figure, null, this.makeBrush(solidColor, brushIndex));
   }

   /**
    * Every figure gets its own path, carrying the state transform at the time of the call.
    */
   private void addFigure(PathFigure figure, Pen pen, Brush brush) {
      GraphicsPath path = new GraphicsPath();
      path.addFigure(figure);
      path.setPen(pen);
      path.setBrush(brush);
      path.setTransform(this.state.getTransform());
      this.current.add((DrawingElement)path);
   }

   /**
    * The arc is followed by a line between the ellipse center and the arc's first point, and the
    * figure is closed, giving a wedge bounded by the arc and the center. If the arc yields no
    * segments, the zero point is used as the start.
    */
   private static PathFigure createArcFigure(RectangleF2 bounds, float startAngle, float sweepAngle) {
      PathFigure figure = new PathFigure();
      float centerX = bounds.getX() + bounds.getWidth() / 2.0F;
      float centerY = bounds.getY() + bounds.getHeight() / 2.0F;
      figure.addSegments(new ArcToBezier(bounds, startAngle, sweepAngle));
      FloatPoint start = figure.getSegmentCount() > 0 ? ((BezierSegment)figure.getSegment(0)).getPoints().getStart() : FloatPoint.Zero;
      figure.addLine(new FloatPoint(centerX, centerY), start);
      figure.setClosed(true);
      return figure;
   }
}

/*
 * Converts an in-memory vector page model into a single SVG document string. The entry point takes
 * the first page and can first run a visitor that mirrors y coordinates in place. It then walks
 * the top-level groups recursively, turning curves, paths, polylines, text, nested groups and
 * raster images into SVG elements. Clip paths, linear gradients and image patterns are gathered in
 * a shared definitions sheet, and shapes reference them by generated ids. The sheet and the id
 * counters are per-instance state that is reset after every page.
 */
package com.belvovio.metadata.internal.c.a.s.internal.svg;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.SvgWriter;
import com.belvovio.metadata.internal.c.a.s.internal.dom.SvgRootElement;
import com.belvovio.metadata.internal.c.a.s.internal.color.ColorFactory;
import com.belvovio.metadata.internal.c.a.s.internal.values.AspectRatio;
import com.belvovio.metadata.internal.c.a.s.internal.values.ColorParser;
import com.belvovio.metadata.internal.c.a.s.internal.values.LengthValue;
import com.belvovio.metadata.internal.c.a.s.internal.values.LineCap;
import com.belvovio.metadata.internal.c.a.s.internal.values.PointCollection;
import com.belvovio.metadata.internal.c.a.s.internal.values.Viewport;
import com.belvovio.metadata.internal.c.a.s.internal.imageinfo.ImageReader;
import com.belvovio.metadata.internal.c.a.s.internal.imageinfo.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.paths.ElementSelector;
import com.belvovio.metadata.internal.c.a.s.internal.polygons.PolygonElement;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.text.TextBlock;
import com.belvovio.metadata.internal.c.a.s.internal.text.TextElement;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.ImageElement;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.LineShape;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.NodeGroup;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.PathShape;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.ShapeGroup;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.ShapeVisitor;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.SvgDocument;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.TextNode;
import com.belvovio.metadata.internal.common.api.svg.internal.styling.CompositeStyleResolver;
import com.belvovio.metadata.internal.common.api.svg.internal.styling.EmbeddedImage;
import com.belvovio.metadata.internal.common.api.svg.internal.styling.LayoutElement;
import com.belvovio.metadata.internal.c.a.s.internal.styling.StyleSheet;
import com.belvovio.metadata.internal.c.a.s.internal.gradient.GradientStop;
import com.belvovio.metadata.internal.svg.internal.gradient.LinearGradient;
import com.belvovio.metadata.internal.c.a.s.internal.gradient.PatternElement;
import com.belvovio.metadata.internal.c.a.s.internal.converters.OpacityConverter;
import com.belvovio.metadata.internal.c.a.s.internal.culture.CultureManager;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.Encoder;
import com.belvovio.metadata.internal.c.a.s.internal.region.ClipRegion;
import com.belvovio.metadata.internal.c.a.s.internal.clipping.ClipPath;
import com.belvovio.metadata.internal.c.a.s.internal.paint.GradientPaint;
import com.belvovio.metadata.internal.c.a.s.internal.paint.Paint;
import com.belvovio.metadata.internal.c.a.s.internal.paint.Paint2;
import com.belvovio.metadata.internal.c.a.s.internal.paint.PatternPaint;
import com.belvovio.metadata.internal.c.a.s.internal.paint.StrokeStyle;
import com.belvovio.metadata.internal.c.a.s.internal.paint.TilePaint;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ValueConverter;
import com.belvovio.metadata.internal.globalization4.CultureProvider;

import java.util.Iterator;

public class SvgConverter {
    
    /**
     * Fixed en-US culture passed explicitly when formatting polygon point lists, so those strings
     * do not depend on the process-wide culture.
     */
    private static final CultureProvider englishCulture = new CultureProvider("en-US");

    /**
     * Definitions sheet shared by every conversion step of one page: clip paths, gradients and
     * patterns are appended here, and shapes point at them with url(#id). It is written once,
     * ahead of all layers, and replaced after each page.
     */
    private StyleSheet defs = new StyleSheet();

    /**
     * Per-prefix counters behind generateUniqueId; the map starts empty, so each prefix begins at
     * 0 again on every page.
     */
    private Dictionary2<String, Integer> idCounters;

    /**
     * Chooses the root sizing mode in convertPage: true sets only a viewBox of the clamped size;
     * false sets explicit width and height plus the page's own viewBox.
     */
    private boolean useViewBox;

    /**
     * When non-null, images are handed to this saver and referenced by the name it returns; when
     * null, images are inlined as base64 data URIs.
     */
    private ImageSaver imageSaver;
    
    public SvgConverter() {
        this.idCounters = new Dictionary2<String, Integer>();
    }

    /**
     * Returns prefix, an underscore and a counter that starts at 0 and grows by one per call for
     * that prefix. For example, two calls with "lgrad" give "lgrad_0" and then "lgrad_1", and
     * "body_" gives "body__0" because the separator is added again.
     */
    private String generateUniqueId(String prefix) {
        int index = 0;
        if (this.idCounters.containsKey(prefix)) {
            int current = this.idCounters.get_Item(prefix);
            index = current + 1;
            this.idCounters.set_Item(prefix, index);
        } else {
            this.idCounters.addItem(prefix, index);
        }

        return StringHelper.format("{0}_{1}", prefix, index);
    }
    
    /**
     * Only pages[0] is converted; an empty array fails on the index. A fresh converter is made for
     * each call, so ids and definitions never leak between calls.
     */
    public static String convert(SvgDocument[] pages, boolean needFlip) {
        SvgConverter converter = new SvgConverter();
        return converter.convertPage(pages[0], needFlip);
    }
    
    /**
     * Builds the root layout element, converts every top-level group into a layer, then serializes
     * the tree. The id counters and definitions feed the shared state that convertClipPath,
     * convertLinearGradient, convertPattern and convertBitmap all write to.
     */
    private String convertPage(SvgDocument page, boolean needFlip) {
        CultureProvider originalCulture = null; 
        try {
            
            // The current culture is saved before en-US is installed, and the finally block
            // restores it; it stays null if the first call throws, so nothing is restored in that
            // case.
            originalCulture = CultureManager.getInstance().getCulture();
            CultureManager.getInstance().setCulture(new CultureProvider("en-US"));

            // Flipping mutates the page's own nodes, so positions and transforms are already
            // mirrored before any conversion reads them.
            if (needFlip) {
                FlipYVisitor flipVisitor = new FlipYVisitor();
                flipVisitor.visit(page);
            }

            float width = page.getWidth();
            float height = page.getHeight();

            // Small pages get a minimum canvas, but the floors differ: a width of 250 becomes 600,
            // while a height of 250 becomes only 300. Sizes of 300 or more pass through unchanged.
            if (width < 300)
                width = 600;

            if (height < 300)
                height = 300;

            LayoutElement body = new LayoutElement();
            body.setId(generateUniqueId("body_"));
            // The viewBox branch uses the clamped size as the coordinate system with aspect ratio
            // mode 1. The other branch keeps the page's own viewBox and only scales it to the
            // clamped width and height.
            if (this.useViewBox) {
                body.setViewBox(new Viewport(0, 0, width, height));
                body.setAspectRatio(new AspectRatio(1));
            } else {
                body.setWidth(LengthValue.of(width));
                body.setHeight(LengthValue.of(height));
                body.setViewBox(new Viewport(0, 0, page.getViewBoxWidth(), page.getViewBoxHeight()));
            }

            ItemList<CompositeStyleResolver> styles = new ItemList<CompositeStyleResolver>();
            // Only NodeGroup children at the top level become layers; other direct children of the
            // page are skipped. Conversion must finish before defs is checked, because converting
            // the groups is what fills it.
            for (int i = 0; i < page.getChildCount(); i++) {
                if (TypeConverter.isInstanceOf(page.getChild(i), NodeGroup.class)) {
                    styles.addItem(convertGroup(page, (NodeGroup) page.getChild(i)));
                }
            }

            // Definitions are added before the layers so that referenced ids appear earlier in the
            // output. If nothing was registered, no empty definitions element is emitted.
            if (this.defs.hasStyles())
                body.addChild(this.defs);

            Iterator<CompositeStyleResolver> iterator = styles.iterator();
            try {
                while (iterator.hasNext()) {
                    CompositeStyleResolver style = iterator.next();
                    body.addChild(style);
                }
            } finally {
                // The iterator is disposed only when it implements Disposable, mirroring a
                // using-style loop.
                if (TypeConverter.isIterator(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }

            return SvgWriter.write(body);
        } finally {
            // The state is reset in finally so that a failed page does not leave stale ids or
            // definitions for the next call on this instance.
            this.idCounters = new Dictionary2<String, Integer>();
            this.defs = new StyleSheet();
            if (originalCulture != null) {
                CultureManager.getInstance().setCulture(originalCulture);
            }
        }
    }

    /**
     * Crops a bitmap to the given rectangle. A new bitmap of the rectangle's size is created, and
     * the source is drawn shifted by the negative origin, so the pixel at (bounds.x, bounds.y)
     * lands at (0, 0). For example, bounds (10, 20, 50, 40) give a 50x40 result showing source
     * pixels 10..59 by 20..59.
     */
    public static Bitmap translateMatrix(Bitmap bmp, RectF bounds) {
        Bitmap result = new Bitmap(ValueConverter.int32FromFloat(Float.valueOf(bounds.getWidth())),
                ValueConverter.int32FromFloat(Float.valueOf(bounds.getHeight())));
        Canvas canvas = Canvas.fromImage(result);
        canvas.draw(bmp, -bounds.getX(), -bounds.getY());

        return result;    
    }

    /**
     * Produces an embedded PNG image placed at the element's location and size, re-encoding only
     * when needed. There are three cases: a clipped image is cropped and encoded, a PNG without a
     * clip keeps its original bytes, and anything else is re-encoded to PNG.
     */
    private EmbeddedImage convertImageElement(ImageElement image) {
        AbstractImageWriter imageReader = AbstractImageWriter
                .fromStream(new MemoryStream2(image.getData()));
        Bitmap bmp = null;

        try {
            // BMP and GIF sources are copied into a new Bitmap of the reader's dimensions; other
            // formats are used directly as a Bitmap through a cast.
            if (Encoder.getBmpFormat().equals(imageReader.getImageFormat())
                    || Encoder.getGifFormat().equals(imageReader.getImageFormat()))
                bmp = new Bitmap(imageReader, imageReader.getWidth10(), imageReader.getHeight8());
            else
                bmp = (Bitmap) imageReader;

            // The placement rectangle comes from the element itself, not from the decoded pixels,
            // so even a cropped image is drawn into the element's original location and size.
            RectF bounds = new RectF(image.getLocation().toPointF(), image.getSize().toSizeF());

            byte[] data;
            // A clip region that is non-null but empty counts as unclipped and falls through to
            // the format checks.
            if (image.getClipRegion() != null
                    && !image.getClipRegion().isEmpty()) {
                ClipRegion clip = image.getClipRegion();
                // graphics unit passed by reference to getBounds
                int[] unit = {2};
                // The one-element array carries the graphics unit in and out of getBounds; the
                // bounds it returns, after the clip region adjusts them, become the crop
                // rectangle.
                RectF destbounds = imageReader.getBounds(unit).toRectF();
                clip.withBounds(destbounds.toRectF()).applyBounds(destbounds);

                // The cropped copy is disposed in its own finally block once its PNG bytes are
                // captured; the source bitmap is disposed by the outer finally.
                Bitmap result = translateMatrix(bmp, destbounds.toRectF());
                try {
                    MemoryStream2 stream = new MemoryStream2();
                    result.save(stream, Encoder.getPngFormat());
                    data = stream.toArray();
                } finally {
                    if (result != null)
                        result.dispose();
                }
            } else if (Encoder.getPngFormat().equals(imageReader.getImageFormat()))
                data = image.getData();
            else {
                // Non-PNG input without a clip is re-encoded so that the href always carries PNG
                // data, matching the png name or data URI used in convertBitmap.
                MemoryStream2 stream = new MemoryStream2();
                bmp.save(stream, Encoder.getPngFormat());
                data = stream.toArray();
            }

            return convertBitmap(data, bounds.toRectF());
        } finally {
            // The bitmap is disposed on both the success and the failure path. When it came from
            // the cast, this also disposes the reader itself.
            if (bmp != null)
                bmp.dispose();
        }
    }

    /**
     * Builds one SVG group per node group, adding the group's transform as matrix(...) and any
     * clip path as a reference into defs. Children are converted recursively, with nested groups
     * handled by calling this method again.
     */
    private CompositeStyleResolver convertGroup(SvgDocument page, NodeGroup group) {
        CompositeStyleResolver layer = new CompositeStyleResolver();
        if (group.getTransform() != null)
            layer.setTransform(StringHelper.format("matrix({0})",
                    group.getTransform()));

        if (group.getClipPath() != null) {
            ClipPath clipPath = convertClipPath(page, group.getClipPath());
            layer.setClipPath(StringHelper.format("url(#{0})", clipPath.getId()));
        }

        // Each type test is independent rather than an else-if chain, and children keep their
        // order. The child's index i is passed to convertCurveElement, so only a curve at index 0
        // starts with a move-to.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (TypeConverter.isInstanceOf(group.getChild(i), PathShape.class))
                layer.addChild(convertCurveElement(i, (PathShape) group.getChild(i)));

            if (TypeConverter.isInstanceOf(group.getChild(i), ShapeGroup.class))
                layer.addChild(convertPath(page, (ShapeGroup) group.getChild(i),
                        true, false));

            if (TypeConverter.isInstanceOf(group.getChild(i), LineShape.class))
                layer.addChild(convertPolygon((LineShape) group.getChild(i)));

            if (TypeConverter.isInstanceOf(group.getChild(i), TextNode.class))
                layer.addChild(convertText((TextNode) group.getChild(i)));

            if (TypeConverter.isInstanceOf(group.getChild(i), NodeGroup.class))
                layer.addChild(convertGroup(page, (NodeGroup) group.getChild(i)));

            if (TypeConverter.isInstanceOf(group.getChild(i), ImageElement.class))
                layer.addChild(convertImageElement((ImageElement) group.getChild(i)));
        }

        return layer;
    }
    
    /**
     * Registers a clip path in defs under a fresh "clipPath_N" id and returns it so the caller can
     * reference the id. Its shape is converted with clip=true and createFill=false, so it carries
     * a clip rule but no stroke or fill.
     */
    private ClipPath convertClipPath(SvgDocument page, ShapeGroup shapes) {
        ClipPath clipPath = new ClipPath();
        clipPath.setId(this.generateUniqueId("clipPath"));
        clipPath.addChild(convertPath(page, shapes, false, true));
        this.defs.addChild(clipPath);
        return clipPath;
    }

    /**
     * Wraps a single cubic curve as a black-stroked path element, with no fill set here.
     */
    private static ElementSelector convertCurveElement(int index, PathShape curve) {
        ElementSelector node = new ElementSelector();
        node.setStroke("black");
        node.setPathData(buildCurveCommand(index, curve));
        return node;
    }

    /**
     * Emits one cubic segment as the letter C followed by control point 1, control point 2 and the
     * end point. A move-to the start point is prepended only when index is 0, so later segments
     * continue from the previous end point.
     */
    private static String buildCurveCommand(int index, PathShape curve) {
        ByteStringBuilder pathData = new ByteStringBuilder();
        if (index == 0)
            pathData.appendFormat("M{0} {1}", Float.valueOf(curve.getCurve().getStart().getX()),
                    Float.valueOf(curve.getCurve().getStart().getY()));

        pathData.appendFormat("C{0} {1} {2} {3} {4} {5}",
                Float.valueOf(curve.getCurve().getControl1().getX()),
                Float.valueOf(curve.getCurve().getControl1().getY()),
                Float.valueOf(curve.getCurve().getControl2().getX()),
                Float.valueOf(curve.getCurve().getControl2().getY()),
                Float.valueOf(curve.getCurve().getEnd().getX()),
                Float.valueOf(curve.getCurve().getEnd().getY()));
        return pathData.toString();
    }

    /**
     * Converts a shape group into a path element. Its own clip path may call convertClipPath,
     * which calls this method again, so nested clips are registered in defs innermost first.
     */
    private ElementSelector convertPath(SvgDocument page, ShapeGroup path, boolean createFill, boolean clip) {
        ElementSelector shape = new ElementSelector();

        // Clip rule 0 is set only for shapes that are themselves clip path contents.
        if (clip)
            shape.setClipRule(0);

        if (path.getClipPath() != null) {
            ClipPath clipPath = convertClipPath(page, path.getClipPath());
            shape.setClipPath(StringHelper.format("url(#{0})", clipPath.getId()));
        }

        shape.setPathData(buildPathData(path));
        if (path.getTransform() != null)
            shape.setTransform(StringHelper.format("matrix({0})",
                    path.getTransform()));

        // Styling is skipped for clip shapes, since only the geometry of a clip path matters.
        if (createFill)
            applyFill(path.getStroke(), path.getFill(), path.getLineJoin(), shape);

        return shape;
    }

    /**
     * Writes stroke and fill attributes onto any SVG element. The stroke is taken from the paint's
     * color factory; the fill is a solid color, a gradient reference or a pattern reference,
     * depending on the paint type.
     */
    private void applyFill(StrokeStyle drawingStroke, Paint pathFill, int lineJoin, SvgRootElement shape) {
        // A stroke is written only when the stroke, its paint and that paint's color factory are
        // all present; otherwise the stroke is set to none.
        if (drawingStroke != null && drawingStroke.getPaint() != null && ((GradientPaint) drawingStroke.getPaint()).getColorFactory() != null) {
            ColorParser drawingColor = new ColorParser(((GradientPaint) drawingStroke.getPaint()).getColorFactory().getColorValue().toArgb());
            // The alpha byte is scaled to 0..1; 128 gives about 0.502, so stroke-opacity is
            // written, while 255 gives exactly 1 and the attribute is omitted.
            float alpha = (drawingColor.getColor().getAlpha() & 0xff) / 255f;
            shape.setStroke(drawingColor.toString());
            shape.setStrokeWidth(LengthValue.of(drawingStroke.getWidth()));

            if (alpha < 1)
                shape.setStrokeOpacity(alpha);

            shape.setStrokeLineCap(LineCap.of(drawingStroke.getLineCap()));

            // Each dash length becomes a length value in the dash array; an empty array writes no
            // dash attribute.
            if (drawingStroke.getDashArray().length > 0) {
                PointCollection collection = new PointCollection();
                for (int i = 0; i < drawingStroke.getDashArray().length; i++) {
                    collection
                            .addItem(LengthValue.of(drawingStroke.getDashArray()[i]));
                }

                shape.setStrokeDashArray(collection);
            }
        } else {
            shape.setStroke("none");
        }

        if (pathFill != null) {
            if (TypeConverter.isInstanceOf(pathFill, GradientPaint.class)) {
                ColorFactory factory = ((GradientPaint) pathFill).getColorFactory();
                ColorParser color = new ColorParser(factory.getColorValue().toArgb());

                float alpha = (color.getColor().getAlpha() & 0xff) / 255f;

                shape.setFill(color.toString());
                // Unlike the stroke, fill-opacity is written even when alpha is 1. The line join
                // is also set only in this solid-color branch.
                shape.setFillOpacity(alpha);
                shape.setStrokeLineJoin(OpacityConverter.of(lineJoin));
            } else if (TypeConverter.isInstanceOf(pathFill, PatternPaint.class)) {
                // PatternPaint fills become a linear gradient stored in defs, and TilePaint fills
                // become an image pattern; both are referenced as url(#id). A fill of any other
                // type leaves the fill attribute unset.
                LinearGradient gradient = convertLinearGradient(TypeConverter.as(pathFill,
                        PatternPaint.class));
                shape.setFill(StringHelper.format("url(#{0})", gradient.getId()));
            } else if (TypeConverter.isInstanceOf(pathFill, TilePaint.class)) {
                PatternElement pattern = convertPattern(TypeConverter.as(pathFill, TilePaint.class));
                shape.setFill(StringHelper.format("url(#{0})", pattern.getId()));
            }
        } else {
            // A null fill writes fill none explicitly.
            shape.setFill("none");
        }
    }

    /**
     * Turns tiled image data into a pattern in defs whose tile is exactly the image's pixel size,
     * moved by the paint's matrix. For example, a 64x32 image gives a 64x32 pattern containing one
     * image at (0, 0).
     */
    private PatternElement convertPattern(TilePaint pattern) {
        PatternElement pe = new PatternElement();
        pe.setId(this.generateUniqueId("pattern"));

        // The image size is read from the encoded bytes, and the same bytes are embedded unchanged
        // by convertBitmap.
        ImageSize imageSize = ImageReader.read(pattern.getImageData());

        RectF bounds = new RectF(0, 0, imageSize.getWidth(), imageSize.getHeight());

        pe.setPatternTransform(StringHelper.format("matrix({0})",
                pattern.getTransformMatrix()));
        pe.setWidth(LengthValue.of(bounds.getWidth()));
        pe.setHeight(LengthValue.of(bounds.getHeight()));
        pe.setUnits(0);

        pe.addChild(convertBitmap(pattern.getImageData(), bounds.toRectF()));
        this.defs.addChild(pe);

        return pe;
    }

    /**
     * Creates an image element with a fresh "svg_img_N" id at the target rectangle. With a saver,
     * the id plus ".png" (for example "svg_img_0.png") names the saved file; otherwise the bytes
     * are inlined as a base64 data URI.
     */
    private EmbeddedImage convertBitmap(byte[] fill, RectF target) {
        EmbeddedImage svgImage = new EmbeddedImage();
        svgImage.setId(generateUniqueId("svg_img"));

        svgImage.setX(LengthValue.of(target.getX()));
        svgImage.setY(LengthValue.of(target.getY()));
        svgImage.setWidth(LengthValue.of(target.getWidth()));
        svgImage.setHeight(LengthValue.of(target.getHeight()));

        if (this.imageSaver != null)
            svgImage.setHref(this.imageSaver.save(fill, 1, StringHelper.concat(svgImage.getId(), ".png")));
        else
            svgImage.setHref(StringHelper.concat("data:image/png;base64,", ValueConverter.toBase64String(fill)

            ));
        return svgImage;
    }

    /**
     * Builds a two-stop linear gradient in defs, with the colors at offsets 0 and 100 and the
     * paint's matrix as its transform.
     */
    private LinearGradient convertLinearGradient(PatternPaint gradient) {
        LinearGradient result = new LinearGradient();
        result.setId(generateUniqueId("lgrad"));

        // Explicit start and end points are used only when both are non-empty. Otherwise the
        // gradient runs diagonally from the bounds' top-left (x, y) to its bottom-right (right,
        // bottom).
        if (gradient.getStartPoint().isEmpty() == false && // from gradient
                                                           // paint
                gradient.getEndPoint().isEmpty() == false) {
            result.setX1(LengthValue.of(gradient.getStartPoint().getX()));
            result.setY1(LengthValue.of(gradient.getStartPoint().getY()));

            result.setX2(LengthValue.of(gradient.getEndPoint().getX()));
            result.setY2(LengthValue.of(gradient.getEndPoint().getY()));
        } else {
            result.setX1(LengthValue.of( // from bounds
                    gradient.getBounds().getX()));
            result.setY1(LengthValue.of(gradient.getBounds().getY()));

            result.setX2(LengthValue.of(gradient.getBounds().getRight()));
            result.setY2(LengthValue.of(gradient.getBounds().getBottom()));
        }

        result.setTransform(StringHelper.format("matrix({0})",
                gradient.getTransformMatrix()));
        result.addChild(createGradientStop(0, new ColorParser(gradient.getStartColor().getColorValue().toArgb())));
        result.addChild(createGradientStop(100, new ColorParser(gradient.getEndColor().getColorValue().toArgb())));
        this.defs.addChild(result);
        return result;
    }

    /**
     * Gives a stop an offset and a color; stop-opacity is written only when alpha is below 1, so
     * opaque stops carry no opacity attribute.
     */
    private static GradientStop createGradientStop(float offset, ColorParser color) {
        GradientStop stop = new GradientStop();
        stop.setOffset(offset);
        stop.setColor(color);

        float alpha = (color.getColor().getAlpha() & 0xff) / 255f;
        if (alpha < 1)
            stop.setStopOpacity(alpha);

        return stop;
    }

    /**
     * Concatenates path data from a shape group's children. PathData children are subpaths whose
     * segments are indexed from 0, so each subpath opens with its own move-to and ends with z when
     * it is closed.
     */
    private static String buildPathData(ShapeGroup path) {
        ByteStringBuilder pathData = new ByteStringBuilder();
        for (int i = 0; i < path.getChildCount(); i++) {
            if (TypeConverter.isInstanceOf(path.getChild(i), PathData.class)) {
                PathData segments = (PathData) path.getChild(i);

                for (int j = 0; j < segments.getChildCount(); j++) {
                    if (TypeConverter.isInstanceOf(segments.getChild(j), PathShape.class))
                        pathData.append(buildCurveCommand(j, (PathShape) segments.getChild(j)));

                    if (TypeConverter.isInstanceOf(segments.getChild(j), LineShape.class))
                        pathData.append(buildPolylinePath(j, (LineShape) segments.getChild(j)));
                }

                if (segments.isClosed())
                    pathData.append("z");
            } else {
                // Segments placed directly in the group use the group-level index, so only the
                // group's first child starts with a move-to.
                if (TypeConverter.isInstanceOf(path.getChild(i), PathShape.class))
                    pathData.append(buildCurveCommand(i, (PathShape) path.getChild(i)));

                if (TypeConverter.isInstanceOf(path.getChild(i), LineShape.class))
                    pathData.append(buildPolylinePath(i, (LineShape) path.getChild(i)));
            }
        }
        return pathData.toString();
    }

    /**
     * Formats points as "x,y," pairs with a trailing comma using the fixed en-US culture; points
     * (a, b) and (c, d) give "a,b,c,d,". An empty list yields an empty string.
     */
    private static String buildPointsString(LineShape line) {
        ByteStringBuilder result = new ByteStringBuilder(StringHelper.EMPTY);
        for (int i = 0; i < line.getPoints().size(); i++) {
            final PointF point = ((PointF) line.getPoints().get_Item(i)).toPointF();
            result.append(StringHelper.format("{0},{1},", FloatChecks.formatFloat(point.getX(), englishCulture),
                    FloatChecks.formatFloat(point.getY(), englishCulture)));
        }
        return result.toString();
    }

    /**
     * Wraps a polyline's points as a black-stroked polygon element.
     */
    private static PolygonElement convertPolygon(LineShape polygon) {
        PolygonElement pe = new PolygonElement();
        pe.setStroke("black");
        pe.setPoints(buildPointsString(polygon));
        return pe;
    }

    /**
     * Builds a text element at the node's position with its font, optional transform and fill
     * color. Bold maps to weight 700 and italic to style 1.
     */
    private TextBlock convertText(TextNode textNode) {
        TextBlock text = new TextBlock();
        text.setX(new PointCollection(LengthValue.of(textNode.getPosition().getX())));
        text.setY(new PointCollection(LengthValue.of(textNode.getPosition().getY())));

        if (textNode.getTransform() != null)
            text.setTransform(StringHelper.format("matrix({0})",textNode.getTransform()));
        text.setFontFamily(textNode.getFont().getFamily());

        if (textNode.getFont().isBold())
            text.setFontWeight(700);

        if (textNode.getFont().isItalic())
            text.setFontStyle(1);

        text.setFontSize(LengthValue.of(textNode.getFont().getSize()));
        // Passing a null stroke forces stroke none. Wrapping the fill color in a GradientPaint
        // takes the solid-color branch, so opacity and line join 0 are also written.
        applyFill(null, new GradientPaint(textNode.getFillColor()), 0, text);
        text.addChild(new TextElement(textNode.getText()));
        return text;
    }

    /**
     * Emits a move-to only for the first point of a polyline at index 0; every other point,
     * including the first point of later segments, is a line-to that continues the current path.
     */
    private static String buildPolylinePath(int index, LineShape polyline) {
        ByteStringBuilder pathData = new ByteStringBuilder();
        for (int i = 0; i < polyline.getPoints().size(); i++) {
            final PointF point = ((PointF) polyline.getPoints().get_Item(i)).toPointF();
            if (index == 0 && i == 0) {
                pathData.appendFormat("M{0} {1}", Float.valueOf(point.getX()),
                        Float.valueOf(point.getY()));
            } else {
                pathData.appendFormat("L{0} {1}", Float.valueOf(point.getX()),
                        Float.valueOf(point.getY()));
            }
        }

        return pathData.toString();
    }

    /**
     * Mirrors a page's y axis in place before conversion. The page's viewBox height is recorded
     * first, and each node kind is then adjusted either directly or by adding matrix entries to
     * its transform.
     */
    private static class FlipYVisitor extends ShapeVisitor {
        /**
         * Set by visitPage; the other visits read it, so the page must be visited before its
         * children for the mirror to use the right height.
         */
        private float pageHeight;

        @Override
        public void visitPage(SvgDocument page) {
            pageHeight = page.getViewBoxHeight();
        }

        @Override
        public void visitText(TextNode node) {
            // An untransformed text position is mirrored directly: with a page height of 800,
            // y=100 becomes 700.
            if (node.getTransform() == null) {
                PointF p = node.getPosition();
                node.setPosition(new PointF(p.getX(), pageHeight - p.getY()));
            } else {
                // Transformed text instead gets a pure y negation inserted at position 0 and the
                // mirror with offset pageHeight at position 1, leaving the stored position
                // unchanged.
                node.getTransform().insert(
                        new Paint2(1F, 0F, 0F, -1F, 0f, 0F),
                        0);

                node.getTransform().insert(
                        new Paint2(1F, 0F, 0F, -1F, 0f, pageHeight),
                        1);
                
            }
        }
        
        @Override
        public void visitImage(ImageElement image) {
            // A negative image height triggers an extra y negation on the parent group, creating
            // an empty transform for it first if needed. Images whose parent is not a NodeGroup
            // are left unchanged.
            if (image.getSize().getY() < 0)
            {
                NodeGroup parent = TypeConverter.as(image.getParent(), NodeGroup.class);
                if (parent != null) {
                    if (parent.getTransform() == null)
                        parent.setTransform(new Paint2());

                    parent.getTransform().append(new Paint2(1F, 0F, 0F, -1F, 0f, 0F));
                }
            }
        }
        
        @Override
        public void visitShapeGroup(ShapeGroup path) {
            // A missing transform is replaced by the identity (1, 0, 0, 1, 0, 0), so the mirror
            // can always be inserted at position 1.
            if (path.getTransform() == null)
                path.setTransform(new Paint2(1F, 0F, 0F, 1F, 0F, 0F));

            path.getTransform().insert(
                    new Paint2(1F, 0F, 0F, -1F, 0f, pageHeight),
                    1);
        }
        
        @Override
        public void visitGroup(NodeGroup group) {
            // a transformed group that wraps a single image
            if (group.getTransform() != null && group.getChildCount() == 1 && TypeConverter.isInstanceOf(group.getChild(0), ImageElement.class)) {
                ImageElement image = TypeConverter.as(group.getChild(0), ImageElement.class);
                // For a transformed group holding only one image, a scale of 1/width and -1/height
                // with offset 1 goes first, followed by the page mirror. An image of 200x100 gives
                // (0.005, 0, 0, -0.01, 0, 1); a zero width or height yields infinite entries under
                // float division.
                group.getTransform().insert(
                        new Paint2(1.0f / image.getSize().getX(), 0F, 0F, -1.0f / image.getSize().getY(), 0f, 1),
                        0);

                group.getTransform().insert(
                        new Paint2(1F, 0F, 0F, -1F, 0f, pageHeight),
                        1);
            }
        }
    }
}

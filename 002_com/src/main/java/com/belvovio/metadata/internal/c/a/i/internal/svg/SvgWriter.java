/*
 * Turns a Page tree of drawings, paths, segments, text and bitmaps into a single SVG document
 * string. toSvg creates a new writer for each call. writeDocument can first mirror the tree
 * vertically with FlipYVisitor, then walks each Drawing recursively through writeDrawing, which
 * hands each child to writePath, writeText, writeImage, writeCubic or writePolyline. The fill
 * helpers and clip paths append gradient, pattern, mask and clipPath elements to the shared
 * definitions text, which is emitted in a defs block ahead of the body. Fonts are collected in a
 * StyleSheet and written in a style block. Bitmaps and fonts go through the optional
 * SvgResourceResolver, which chooses between saving a resource and embedding it as base64.
 */
package com.belvovio.metadata.internal.c.a.i.internal.svg;

import com.belvovio.metadata.internal.core.api.imaging.internal.markup.SvgBuilder;
import com.belvovio.metadata.internal.core.api.imaging.internal.markup.StyleSheet;
import com.belvovio.metadata.internal.core.api.imaging.internal.markup.TextStyleBuilder;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.Matrix;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.Color;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.LinearGradientBrush;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.BitmapSource;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.PathGradientBrush;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.GradientStop;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.Pen;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.Font;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.CropBox;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.ImageSizeDetector;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.ImageSize;
import com.belvovio.metadata.internal.core.api.imaging.internal.raster.RenderSettings;
import com.belvovio.metadata.internal.core.api.imaging.internal.raster.HexConverter;
import com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing;
import com.belvovio.metadata.internal.core.api.imaging.internal.paths.NodeVisitor;
import com.belvovio.metadata.internal.c.a.i.internal.paths.TextNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.BitmapNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.LineSegment;
import com.belvovio.metadata.internal.core.api.imaging.internal.paths.Page;
import com.belvovio.metadata.internal.c.a.i.internal.paths.CubicSegment;
import com.belvovio.metadata.internal.core.api.imaging.internal.paths.BezierData;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathBuilder;
import com.belvovio.metadata.internal.core.api.imaging.internal.arrays.StringExtensions;
import com.belvovio.metadata.internal.core.api.imaging.internal.arrays.Int32Extensions;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.CharUtils;
import com.belvovio.metadata.internal.core.api.imaging.internal.arrays.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.BaseImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointI;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.core.api.imaging.internal.imageformats.ImageData;
import com.belvovio.metadata.internal.core.api.imaging.internal.imageformats.ImageFormat;
import com.belvovio.metadata.internal.core.api.imaging.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.api.imaging.internal.lookup.TypeHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.numerics.Precision;
import com.belvovio.metadata.internal.core.api.imaging.internal.collections.BooleanBuffer;
import com.belvovio.metadata.internal.core.api.imaging.internal.memory.MemoryUtil;
import com.belvovio.metadata.internal.core.api.imaging.internal.io.TempPath;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.imaging.system.Threading.ManagedThread;
import com.belvovio.metadata.internal.core.api.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.core.api.imaging.system.io.Stream;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.svg.FontResourceInfo;

/**
 * Per-instance state (definitions text, clip and image counters, resolver) is shared by all write
 * methods during one writeDocument call, so an instance must not be used by two documents at once.
 */
public class SvgWriter
{
    /**
     * Assigned by toSvg before writing starts. When it is null, every image is embedded as base64
     * and no font resolution happens.
     */
    private SvgResourceResolver svgResourceResolver = null;
    /**
     * Pre-incremented before each resource save in writeImage and textureFill, so saved names run
     * svg_img1.png, svg_img2.png and so on across both kinds of image. The finally block of
     * writeDocument does not reset it.
     */
    private int imageCounter = 0;
    /**
     * Per-thread counter that starts at 0 on each thread. It supplies the number in the root
     * element's id.
     */
    private static final ThreadLocal<Integer> documentCounter = new ThreadLocal<Integer>()
    {
        @Override
        protected Integer initialValue()
        {
            return 0;
        }
    };
    /**
     * Incremented by each addClipPath. Callers read it right after that call to build the
     * clip-path="url(#n)" reference, so the id they write is the one just defined.
     */
    private int clipPathCounter = 0;
    /**
     * Collected defs content for the current document. Gradient, pattern and mask ids are derived
     * from its current length. It is cleared in writeDocument's finally block.
     */
    private String definitions = StringExtensions.EMPTY;
    /**
     * Lookup used in writeText. A file extension found at index 1 (the second entry) selects the
     * woff data-URI format. Any other result selects truetype.
     */
    private static final StringIndexMap fontExtensions = new StringIndexMap("ttf", "woff");

    public static int getDocumentCounter()
    {
        // Reads the calling thread's counter, which is 0 on a thread that has never set it.
        return documentCounter.get();
    }

    public static void setDocumentCounter(int value)
    {
        // Changes only the calling thread's copy. writeDocument adds one to this value for the id
        // and then sets it back to 0.
        documentCounter.set(value);
    }

    public static String toSvg(Page page, boolean flipY, SvgResourceResolver svgResourceResolver,
                               boolean toGlyphs)
    {
        String svg = null;
        SvgWriter svgWriter = new SvgWriter();
        svgWriter.svgResourceResolver = svgResourceResolver;
        svg = svgWriter.writeDocument(page, flipY, toGlyphs);
        if (svgResourceResolver != null)
        {
            svg = svgResourceResolver.saveDocument(Encoding.getUtf8().getBytes(svg), "svg");
        }

        return svg;
    }

    public static void resetDocumentCounter()
    {
        setDocumentCounter(0);
    }

    private String writeDocument(Page root, boolean flipY, boolean toGlyphs)
    {
        // Saves the caller's culture and switches the thread to the invariant culture for the
        // whole write, so number formatting inside the formatted attributes does not follow the
        // caller's locale. The finally block puts the saved culture back.
        CultureInfo currentCulture = null;
        try
        {
            currentCulture = ManagedThread.getCurrentThread().getCurrentCulture();
            ManagedThread.getCurrentThread().setCurrentCulture(CultureInfo.getInvariantCulture());
            // The visitor changes positions and transforms in the page tree itself. Writing the
            // same Page twice with flipY set therefore mirrors it twice.
            if (flipY)
            {
                root.accept(new FlipYVisitor());
            }

            // The zoom factors map fractional page units onto the integer canvas size. For
            // example, a width of 100.5 with an integer width of 100 gives zoomX of about 0.995. A
            // zero width or height gives an infinite or NaN factor rather than an exception.
            float docWidth = root.getIntWidth();
            float docHeight = root.getIntHeight();
            float zoomX = root.getIntWidth() / root.getWidth();
            float zoomY = root.getIntHeight() / root.getHeight();
            NumberStringBuilder svg = new NumberStringBuilder();
            svg.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
            svg.append("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\n");
            svg.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" id=\"body_");
            // The counter is incremented before use and reset to 0 in finally. Unless
            // setDocumentCounter was called beforehand on this thread, every document gets the id
            // body_1.
            setDocumentCounter(getDocumentCounter() + 1);
            svg.appendInt(getDocumentCounter()).append("\"");
            svg.appendFormat(" width=\"{0}\"", new Object[]{Float.valueOf(docWidth)});
            svg.appendFormat(" height=\"{0}\"", new Object[]{Float.valueOf(docHeight)});
            svg.append(">\n");

            // The body is built completely before the style and defs blocks are written, because
            // writing it is what fills styleSheet and definitions.
            SvgBuilder body = new SvgBuilder();
            int level = 0;
            StyleSheet styleSheet = new StyleSheet();
            // Only the first non-empty drawing carries the zoom transform.
            boolean isFirst = true;
            // Only direct Drawing children of the page are written. Empty drawings are skipped and
            // do not use up the first-drawing zoom.
            for (int i = 0, size = root.getChildCount(); i < size; i++)
            {
                if (root.getChild(i) instanceof Drawing)
                {
                    Drawing curr = (Drawing) root.getChild(i);
                    if (curr.getChildCount() != 0)
                    {
                        Matrix matrix = null;
                        if (isFirst)
                        {
                            // Gives the drawing an identity transform in the tree itself, so the
                            // copy below always has a base. The zoom is scaled onto the copy only,
                            // so the drawing's stored transform keeps its original values.
                            if (curr.getTransform() == null)
                            {
                                curr.setTransform(new Matrix());
                            }

                            matrix = curr.getTransform().copy();
                            matrix.scale(zoomX, zoomY, 1);
                            isFirst = false;
                        }

                        // For every drawing after the first, matrix stays null, so writeDrawing
                        // falls back to the drawing's own transform.
                        body.append(writeDrawing(root, curr, level, toGlyphs, styleSheet, matrix));
                    }
                }
            }

            // Reading the body result before toCss and the definitions check ensures that fonts
            // and defs added while writing the body are included.
            String bodyString = body.getResult();
            String css = styleSheet.toCss();
            if (!StringExtensions.isNullOrEmpty(css))
            {
                svg.appendLine("<style>");
                svg.append(css);
                svg.appendLine("</style>");
            }

            if (!StringExtensions.isNullOrEmpty(definitions))
            {
                svg.append("\n<defs>\n");
                svg.append(definitions);
                svg.append("</defs>\n");
            }

            svg.append(bodyString);
            svg.append("\n</svg>");
            return svg.toString();
        }
        finally
        {
            // Resetting definitions and the clip counter lets the same instance start fresh.
            // imageCounter is left as it is.
            definitions = StringExtensions.EMPTY;
            clipPathCounter = 0;
            if (currentCulture != null)
            {
                ManagedThread.getCurrentThread().setCurrentCulture(currentCulture);
            }

            setDocumentCounter(0);
        }
    }

    private static String indent(int level)
    {
        // Four spaces per level. For example, level 2 gives eight spaces, and zero or a negative
        // level gives an empty string.
        String text = StringExtensions.EMPTY;
        for (int i = 0; i < level; i++)
        {
            text = StringExtensions.concat(text, "    ");
        }

        return text;
    }

    static RasterImage clip(RasterImage bitmap, RectangleF clipRectangle)
    {
        // Creates a blank image the size of the clip rectangle and draws the source shifted by the
        // negated rectangle origin. For example, a rectangle at (10, 20) of size 50×30 yields a
        // 50×30 image showing source pixels x 10–60 and y 20–50.
        RasterImage bitmapClipped = new RasterImage(ObjectConverter.toInt32(Float.valueOf(clipRectangle.getWidth())),
                ObjectConverter.toInt32(Float.valueOf(clipRectangle.getHeight())));
        Canvas graphics = Canvas.fromImage(bitmapClipped);
        graphics.drawImage(bitmap, -clipRectangle.getX(), -clipRectangle.getY());
        return bitmapClipped;
    }

    private String writeImage(BitmapNode bitmapNode, int level)
    {
        // Produces one image element with x, y, width and height taken from the node. The pixels
        // are written as PNG data either inline or as a URI from the resolver. EMF and WMF sources
        // are rasterized at their own size, and other formats are used directly as raster images.
        BaseImage baseImage = BaseImage.load(bitmapNode.getStream());
        RasterImage bitmap = null;
        try
        {
            if (!ImageFormat.getEmf().equals(baseImage.getFormat()) &&
                    !ImageFormat.getWmf().equals(baseImage.getFormat()))
            {
                bitmap = (RasterImage) baseImage;
            }
            else
            {
                bitmap = new RasterImage(baseImage, baseImage.getWidth(), baseImage.getHeight());
            }

            NumberStringBuilder writer = new NumberStringBuilder(StringExtensions.format("\n{0}<image ",
                    new Object[]{indent(level)}));
            float imageWidth = bitmapNode.getSize().getWidth();
            float imageHeight = bitmapNode.getSize().getHeight();
            writer.append(StringExtensions.format(" x=\"{0:G}\" y=\"{1:G}\"",
                    new Object[]{Float.valueOf(bitmapNode.getLocation().getX()),
                            Float.valueOf(bitmapNode.getLocation().getY())}));
            // There are three ways to get the PNG bytes. A non-empty crop box gives a clipped,
            // re-encoded copy. An uncropped PNG source reuses the node's stream bytes. Any other
            // source goes through applyMask and is re-encoded.
            CropBox crop = bitmapNode.getCropBox();
            byte[] data;
            if (crop != null && !crop.isEmpty())
            {
                RasterImage image = clip(bitmap, crop.getCropRectangle(baseImage.getBounds(new int[]{2})));
                try
                {
                    ByteStream stream = new ByteStream();
                    image.saveWithFormat(stream, ImageFormat.getPng());
                    data = stream.toArray();
                }
                finally
                {
                    // Only the temporary clipped copy is disposed here. The source bitmap is
                    // released by the outer finally.
                    image.dispose();
                }
            }
            else if (ImageFormat.getPng().equals(baseImage.getFormat()))
            {
                data = ImageSizeDetector.readAllBytes(bitmapNode.getStream());
            }
            else
            {
                ByteStream stream = new ByteStream();
                // applyMask may return the same object or a new one. When it is new, the old
                // bitmap is disposed now and the variable is replaced, so the outer finally
                // disposes the remaining image exactly once.
                RasterImage image = applyMask(bitmap, bitmapNode.getMaskMode());
                if (image != bitmap)
                {
                    bitmap.dispose();
                }

                bitmap = image;
                bitmap.saveWithFormat(stream, ImageFormat.getPng());
                data = stream.toArray();
            }

            // One-element array used as an out flag. It starts true, and the resolver can set it
            // to false to ask for a URI reference instead of inline base64.
            boolean[] embedImage = {true};
            if (svgResourceResolver != null)
            {
                String uri = svgResourceResolver.saveResource(data, 1,
                        StringExtensions.concatAll(new String[]{"svg_img", Int32Extensions.toText(++imageCounter), ".png"}),
                        embedImage);
                if (embedImage[0])
                {
                    writer.append(" xlink:href=\"data:image/");
                    writer.append("png");
                    writer.append(";base64,");
                    writer.append(StringExtensions
                            .concatAll(new String[]{ObjectConverter.toBase64String(data), "\""}));
                }
                else
                {
                    writer.append(" xlink:href=").append("\"").append(uri).append("\"");
                }
            }
            else
            {
                writer.append(" xlink:href=\"data:image/");
                writer.append("png");
                writer.append(";base64,");
                writer.append(StringExtensions.concatAll(new String[]{ObjectConverter.toBase64String(data), "\""}));
            }

            // preserveAspectRatio="none" stretches the PNG to exactly the node's width and height,
            // whatever the pixel dimensions.
            writer.append(StringExtensions.format(" preserveAspectRatio=\"none\" width=\"{0:G}\" height=\"{1:G}\"",
                    new Object[]{Float.valueOf(imageWidth), Float.valueOf(imageHeight)}));
            writer.append("/>");
            return writer.toString();
        }
        finally
        {
            if (bitmap != null)
            {
                bitmap.dispose();
            }
        }
    }

    // For mask mode 8913094 white pixels, for 15597702 black pixels become transparent; all others become opaque.
    private static RasterImage applyMask(RasterImage bitmapSource, int color)
    {
        // Any other mode returns the input unchanged. For the two handled modes, the pixels are
        // first copied into a new image through cropRegionAs or copyWithBackground, depending on
        // RenderSettings mode. Then they are locked, edited in a managed buffer and written back.
        if (color != 8913094 && color != 15597702)
        {
            return bitmapSource;
        }

        RasterImage bitmap = RenderSettings.getMode() != 1
                ? bitmapSource.cropRegionAs(new Rectangle2(0, 0,
                        bitmapSource.getWidth(), bitmapSource.getHeight()), 2498570)
                : copyWithBackground(bitmapSource, 2498570);
        ImageData bitmapData = bitmap.lockPixels(new Rectangle2(0, 0, bitmap.getWidth(), bitmap
                .getHeight()), 3, 2498570);
        // The buffer holds width*height*4 bytes, so rows are treated as tightly packed 4-byte
        // pixels. Within each pixel the code reads blue at offset 0, green at 1, red at 2, and
        // writes alpha at 3.
        int size = bitmapData.getWidth() * bitmapData.getHeight() * 4;
        byte[] buffer = new byte[size];
        MemoryUtil.copyToArray(bitmapData.getScan0(), buffer, 0, size);
        // Only the alpha byte is rewritten. Colour bytes stay as they are, so a pixel (255, 255,
        // 255) under mode 8913094 keeps its colour but gets alpha 0.
        for (int i = 0; i < size; i += 4)
        {
            int r = buffer[i + 2] & 255;
            int g = buffer[i + 1] & 255;
            int b = buffer[i + 0] & 255;
            switch (color)
            {
                case 8913094:
                {
                    if (r == 255 && g == 255 && b == 255)
                    {
                        buffer[i + 3] = 0;
                    }
                    else
                    {
                        buffer[i + 3] = (byte)255;
                    }

                    break;
                }
                case 15597702:
                {
                    if (r == 0 && g == 0 && b == 0)
                    {
                        buffer[i + 3] = 0;
                    }
                    else
                    {
                        buffer[i + 3] = (byte)255;
                    }

                    break;
                }
            }
        }

        // The edited buffer must be copied back before unlockPixels, or the changes never reach
        // the image.
        MemoryUtil.copyFromArray(buffer, 0, bitmapData.getScan0(), size);
        bitmap.unlockPixels(bitmapData);
        return bitmap;
    }

    private static RasterImage copyWithBackground(RasterImage bitmap, int background)
    {
        // Creates a same-size image using the given background argument and draws the source at
        // the origin. The drawing surface is disposed even when drawing throws.
        RasterImage newBitmap = new RasterImage(bitmap.getWidth(), bitmap.getHeight(), background);
        Canvas gr = Canvas.fromImage(newBitmap);
        try
        {
            gr.drawImageAt(bitmap, new PointI(0, 0));
        }
        finally
        {
            gr.dispose();
        }

        return newBitmap;
    }

    private void addClipPath(int level, Page root, GraphicsPath graphicsPath)
    {
        // Appends a clipPath whose id is the new counter value; the first clip in a document gets
        // id 1. The path is written with usePen false and isClip true, so only geometry, transform
        // and clip-rule="evenodd" go into it.
        clipPathCounter++;
        definitions = StringExtensions.concat(definitions, StringExtensions.format("{0}<clipPath  id=\"{1}\">\n",
                new Object[]{indent(level + 1), Integer.valueOf(clipPathCounter)}));
        definitions = StringExtensions
                .concat(definitions, writePath(root, graphicsPath, false, level + 2, true, null));
        definitions = StringExtensions.concat(definitions, StringExtensions.format("{0}</clipPath>\n",
                new Object[]{indent(level + 1)}));
    }

    private String writeDrawing(Page root, Drawing parent, int level, boolean toGlyphs,
                                StyleSheet styleSheet, Matrix clipMatrix)
    {
        // A drawing with no children produces no text, and an empty drawing registers no clip
        // path.
        if (parent.getChildCount() == 0)
        {
            return StringExtensions.EMPTY;
        }

        // The clip path is registered before the group opens, so clipPathCounter already holds its
        // id when the clip-path attribute is written a few steps later.
        if (parent.getClipPath() != null)
        {
            addClipPath(level, root, parent.getClipPath());
        }

        SvgBuilder writer = new SvgBuilder();
        writer.newLine().indent(level).beginGroup();
        // The zoomed matrix from writeDocument takes precedence over the drawing's own transform.
        // Nested drawings receive null, so the zoom is applied once and reaches them through SVG
        // group nesting.
        if (clipMatrix != null)
        {
            writer.transform(clipMatrix);
        }
        else if (parent.getTransform() != null)
        {
            writer.transform(parent.getTransform());
        }

        if (parent.getClipPath() != null)
        {
            writer.append(StringExtensions.format(" clip-path=\"url(#{0})\" ",
                    new Object[]{Integer.valueOf(clipPathCounter)}));
        }

        writer.closeTag();
        // Each child is matched against every type check in turn. Its element is written at level
        // + 1 inside this group.
        for (int i = 0, size = parent.getChildCount(); i < size; i++)
        {
            PageNode curr = parent.getChild(i);
            if (curr instanceof CubicSegment)
            {
                writer.append(writeCubic(i, (CubicSegment) curr, level + 1));
            }

            if (curr instanceof GraphicsPath)
            {
                writer.append(writePath(root, (GraphicsPath) curr, true, level + 1, false, styleSheet));
            }

            if (curr instanceof LineSegment)
            {
                writer.append(writePolyline((LineSegment) curr, level + 1));
            }

            if (curr instanceof TextNode)
            {
                TextNode text = (TextNode) curr;
                // In glyph mode the text is turned into an outline path. Each GraphicsPath child
                // of that path is written as an ordinary path instead of a text element.
                if (toGlyphs)
                {
                    GraphicsPath path = GraphicsPath.fromText(text.getText(), text.getFont(), text.getBrush(),
                            text.getStringFormat());
                    for (int j = 0, pathSize = path.getChildCount(); j < pathSize; j++)
                    {
                        PageNode pathCurr = path.getChild(j);
                        // Shifts each glyph path by the text x and by y plus ascent minus the
                        // path's current Dy. For example, position (10, 50), ascent 12 and Dy 5
                        // give a translation of (10, 57). Only the freshly built glyph path is
                        // changed.
                        if (TypeHelper.isInstance(pathCurr, GraphicsPath.class))
                        {
                            ((GraphicsPath) pathCurr).getTransform().translate(text.getPosition().getX(), text.getPosition()
                                    .getY() + text.getFont().getAscent() - ((GraphicsPath) pathCurr).getTransform().getDy(), 1);
                            writer.append(writePath(root, (GraphicsPath) pathCurr, true, level + 1, false,
                                    styleSheet));
                        }
                    }
                }
                else
                {
                    writer.append(writeText(text, level + 1, svgResourceResolver, styleSheet));
                }
            }

            if (curr instanceof Drawing)
            {
                // Nested drawings get no clip matrix and keep the caller's glyph setting.
                writer.append(writeDrawing(root, (Drawing) parent.getChild(i), level + 1, toGlyphs, styleSheet, null));
            }

            if (curr instanceof BitmapNode)
            {
                BitmapNode image = (BitmapNode) curr;
                writer.append(writeImage(image, level + 1));
            }
        }

        // Closes the group opened above, at the same indentation level.
        writer.newLine().indent(level).endElement();
        return writer.getResult();
    }

    private static String writeCubic(int counter, CubicSegment cubicSegment, int level)
    {
        // Writes one cubic as its own path element with a fixed black stroke of width 1 and no
        // fill attribute.
        NumberStringBuilder path = new NumberStringBuilder(StringExtensions.format("\n{0}<path d=\"",
                new Object[]{indent(level)}));
        path.append(StringExtensions.concatAll(new String[]{cubicToPath(counter, cubicSegment), "\""}));
        path.append(" stroke=\"black\" stroke-width=\"1\"");
        path.append(" />\n");
        return path.toString();
    }

    private static float adjustY(float value)
    {
        // Returns its argument unchanged, so y values in polylines and text pass straight through.
        // Vertical mirroring happens only in FlipYVisitor.
        return value;
    }

    private static String cubicToPath(int counter, CubicSegment cubicSegment)
    {
        // The flag passed to appendCubic is true for any segment that is not at index 0 of its
        // parent. It therefore depends only on position, not on what the segment follows.
        SvgBuilder writer = new SvgBuilder();
        BezierData points = cubicSegment.getPoints();
        writer.appendCubic(points.getStart(), points.getControl1(), points.getControl2(), points.getEnd(),
                counter != 0);
        return writer.getResult();
    }

    private static String pathData(GraphicsPath gp)
    {
        // Builds the d attribute. Segments inside a PathBuilder are numbered from 0 within that
        // builder, so each subpath begins with a move in lineToPath. Segments placed directly
        // under the path use their index in the path instead.
        NumberStringBuilder path = new NumberStringBuilder(StringExtensions.EMPTY);
        path.append(" d=\"");
        for (int i = 0, size = gp.getChildCount(); i < size; i++)
        {
            PageNode curr = gp.getChild(i);
            if (TypeHelper.isInstance(curr, PathBuilder.class))
            {
                PathBuilder sub = (PathBuilder) curr;
                for (int j = 0, subSize = sub.getChildCount(); j < subSize; j++)
                {
                    if (TypeHelper.isInstance(sub.getChild(j), CubicSegment.class))
                    {
                        path.append(cubicToPath(j, (CubicSegment) sub.getChild(j)));
                    }

                    if (TypeHelper.isInstance(sub.getChild(j), LineSegment.class))
                    {
                        path.append(lineToPath(j, (LineSegment) sub.getChild(j)));
                    }
                }

                // A closed subpath ends with z. Open ones simply continue into the next subpath's
                // commands.
                if (sub.isClosed())
                {
                    path.append("z");
                }
            }
            else
            {
                if (TypeHelper.isInstance(curr, CubicSegment.class))
                {
                    path.append(cubicToPath(i, (CubicSegment) curr));
                }

                if (TypeHelper.isInstance(curr, LineSegment.class))
                {
                    path.append(lineToPath(i, (LineSegment) curr));
                }
            }
        }

        path.append("\"");
        return path.toString();
    }

    private static boolean hasChildElements(GraphicsPath gp)
    {
        // Returns true at the first child that needs its own element. A path made only of segments
        // and builders gives false and is written without a group.
        for (int i = 0, size = gp.getChildCount(); i < size; i++)
        {
            PageNode curr = gp.getChild(i);
            if (curr instanceof GraphicsPath || curr instanceof Drawing || curr instanceof BitmapNode ||
                    curr instanceof TextNode)
            {
                return true;
            }
        }

        return false;
    }

    private static String transformAttribute(Matrix parentToRoot)
    {
        // Null gives an empty string. Otherwise the values are written in SVG matrix(a b c d e f)
        // order, with a trailing space. For example, the identity matrix yields matrix(1 0 0 1 0
        // 0).
        if (parentToRoot == null)
        {
            return StringExtensions.EMPTY;
        }

        return StringExtensions
                .format(" transform=\"matrix({0:G} {1:G} {2:G} {3:G} {4:G} {5:G})\" ",
                        new Object[]{Float.valueOf(parentToRoot.getM11()), Float.valueOf(parentToRoot.getM12()),
                                Float.valueOf(parentToRoot.getM21()), Float.valueOf(parentToRoot.getM22()),
                                Float.valueOf(parentToRoot.getDx()), Float.valueOf(parentToRoot.getDy())});
    }

    private static String solidFill(GraphicsPath gp)
    {
        NumberStringBuilder fill = new NumberStringBuilder(StringExtensions.EMPTY);
        // The brush is cast without a check. fillAttributes calls this only after confirming a
        // SolidBrush. Alpha is left out here because opacityAttribute carries it.
        Color color = ((SolidBrush) gp.getBrush()).getColor();
        fill.append(StringExtensions.format(" fill=\"#{0}{1}{2}\"",
                new Object[]{HexConverter.toHex(color.getR()), HexConverter.toHex(color.getG()),
                        HexConverter.toHex(color.getB())}));
        // Fill mode 0 gives evenodd and 1 gives nonzero. Any other value writes no fill-rule,
        // which leaves the SVG default in place.
        switch (gp.getFillMode())
        {
            case 0:
            {
                fill.append(" fill-rule=\"evenodd\"");
                break;
            }
            case 1:
            {
                fill.append(" fill-rule=\"nonzero\"");
                break;
            }
        }

        return fill.toString();
    }

    private String linearGradientFill(GraphicsPath gp)
    {
        NumberStringBuilder fill = new NumberStringBuilder(StringExtensions.EMPTY);
        LinearGradientBrush brush = TypeHelper.castOrNull(gp.getBrush(), LinearGradientBrush.class);
        // A brush of another type yields an empty string, so no defs entry is created and no fill
        // attribute is written.
        if (brush == null)
        {
            return StringExtensions.EMPTY;
        }

        // The id comes from the current length of the definitions text, which only grows, so each
        // later definition gets a larger number. For example, an empty definitions string gives id
        // "lg1".
        String fillId = StringExtensions.concat("lg", Int32Extensions.toText(definitions.length() + 1));
        String gradientGroup = StringExtensions.concatAll(new String[]{indent(1), "<linearGradient"});
        if (brush.getTransform() != null)
        {
            gradientGroup = StringExtensions.concat(gradientGroup, transformAttribute(brush.getTransform()));
        }

        // If either end point is empty, the gradient runs from the brush rectangle's top-left
        // corner (X, Y) to its bottom-right corner (Right, Bottom).
        if (brush.getStartPoint().isEmpty() || brush.getEndPoint().isEmpty())
        {
            gradientGroup = StringExtensions.concat(gradientGroup, StringExtensions.format(" id=\"{0}\" x1=\"{1:G}\" y1=\"{2:G}\" x2=\"{3:G}\" y2=\"{4:G}\">",
                    new Object[]{fillId, Float.valueOf(brush.getRectangle().getX()), Float.valueOf(brush.getRectangle().getY()),
                            Float.valueOf(brush.getRectangle().getRight()), Float.valueOf(brush.getRectangle().getBottom())}));
        }
        else
        {
            gradientGroup = StringExtensions.concat(gradientGroup, StringExtensions.format(" id=\"{0}\" x1=\"{1:G}\" y1=\"{2:G}\" x2=\"{3:G}\" y2=\"{4:G}\">",
                    new Object[]{fillId, Float.valueOf(brush.getStartPoint().getX()), Float.valueOf(brush.getStartPoint().getY()),
                            Float.valueOf(brush.getEndPoint().getX()), Float.valueOf(brush.getEndPoint().getY())}));
        }

        // Only two stops are written, the start colour at 0% and the end colour at 100%.
        // colorToHex drops the colour alpha, so gradient transparency is not carried.
        gradientGroup = StringExtensions.concat(gradientGroup, StringExtensions.format("\n{0}<stop stop-color=\"{1}\" offset=\"0%\"/>",
                new Object[]{indent(2), colorToHex(brush.getStartColor())}));
        gradientGroup = StringExtensions.concat(gradientGroup, StringExtensions.format("\n{0}<stop stop-color=\"{1}\" offset=\"100%\"/>",
                new Object[]{indent(2), colorToHex(brush.getEndColor())}));
        gradientGroup = StringExtensions.concat(gradientGroup, StringExtensions.format("\n{0}</linearGradient>",
                new Object[]{indent(1)}));
        // The gradient is added to definitions only after its id is taken. The next definition
        // therefore sees a longer string and gets a larger number.
        definitions = StringExtensions.concat(definitions, StringExtensions.concatAll(new String[]{gradientGroup, "\n"}));
        fill.append(StringExtensions.format(" fill=\"url(#{0})\"", new Object[]{fillId}));
        return fill.toString();
    }

    private String textureFill(GraphicsPath gp)
    {
        NumberStringBuilder fill = new NumberStringBuilder(StringExtensions.EMPTY);
        BitmapSource brush = TypeHelper.castOrNull(gp.getBrush(), BitmapSource.class);
        // Defines a userSpaceOnUse pattern tile at the origin, sized to the pixel dimensions read
        // from the brush bytes. The path's fill then refers to that pattern. A non-bitmap brush
        // yields an empty string.
        if (brush == null)
        {
            return StringExtensions.EMPTY;
        }

        ImageSize imageSize = ImageSizeDetector.getImageSize(brush.getImageBytes());
        RectangleF bounds = new RectangleF(0f, 0f, imageSize.getWidth(), imageSize.getHeight());
        // Unlike the gradient ids, the pattern id has no prefix; it is just the number.
        String patternId = Int32Extensions.toText(definitions.length() + 1);
        NumberStringBuilder pattern = new NumberStringBuilder();
        pattern.append(indent(1)).append("<pattern");
        if (brush.getTransform() != null)
        {
            pattern.appendFormat(" patternTransform=\"matrix({0:G} {1:G} {2:G} {3:G} {4:G} {5:G})\" ",
                    Float.valueOf(brush.getTransform().getM11()), Float.valueOf(brush.getTransform().getM12()),
                    Float.valueOf(brush.getTransform().getM21()), Float.valueOf(brush.getTransform().getM22()),
                    Float.valueOf(brush.getTransform().getDx()), Float.valueOf(brush.getTransform().getDy()));
        }

        pattern.appendFormat(" id=\"{0}\" x=\"0\" y=\"0\" width=\"{1:G}\" height=\"{2:G}\" patternUnits=\"userSpaceOnUse\">",
                patternId, Float.valueOf(bounds.getWidth()), Float.valueOf(bounds.getHeight()));
        pattern.appendFormat("\n{0}<image ", new Object[]{indent(2)});
        pattern.append(" x=\"0\" y=\"0\"");
        pattern.append(StringExtensions.format(" width=\"{0:G}\" height=\"{1:G}\"",
                new Object[]{Float.valueOf(bounds.getWidth()), Float.valueOf(bounds.getHeight())}));
        boolean[] embedImage = {true};
        // This follows the same embed-or-link choice as writeImage, and the same imageCounter
        // numbers the saved file name.
        if (svgResourceResolver != null)
        {
            String uri = svgResourceResolver.saveResource(brush.getImageBytes(), 1,
                    StringExtensions.concatAll(new String[]{"svg_img", Int32Extensions.toText(++imageCounter), ".png"}),
                    embedImage);
            if (embedImage[0])
            {
                pattern.append(" xlink:href=\"data:image/");
                pattern.append("png");
                pattern.append(";base64,");
                pattern
                        .append(StringExtensions.concatAll(new String[]{ObjectConverter.toBase64String(brush.getImageBytes()), "\""}));
            }
            else
            {
                pattern.append(" xlink:href=").append("\"").append(uri).append("\"");
            }
        }
        else
        {
            pattern.append(" xlink:href=\"data:image/");
            pattern.append("png");
            pattern.append(";base64,");
            pattern.append(StringExtensions.concatAll(new String[]{ObjectConverter.toBase64String(brush.getImageBytes()), "\""}));
        }

        pattern.append("/>");
        pattern.appendFormat("\n{0}</pattern>", new Object[]{indent(1)}).append("\n");
        // The pattern goes into defs and the returned fill refers to it by id.
        definitions = StringExtensions.concat(definitions, pattern.toString());
        fill.appendFormat(" fill=\"url(#{0})\"", new Object[]{patternId});
        return fill.toString();
    }

    private String radialGradientFill(GraphicsPath gp)
    {
        NumberStringBuilder fill = new NumberStringBuilder(StringExtensions.EMPTY);
        PathGradientBrush brush = TypeHelper.castOrNull(gp.getBrush(), PathGradientBrush.class);
        // Builds a radialGradient plus a white mask shaped like the brush path. The returned
        // attributes apply both, with the mask id taken after the gradient has been appended to
        // definitions.
        if (brush == null)
        {
            return StringExtensions.EMPTY;
        }

        PointF2 focusedPoint = new PointF2(0f, 0f);
        PointF2 endPoint = new PointF2(0f, 0f);
        PointF2[] points = new PointF2[]
                {
                        focusedPoint
                };
        PointF2[] extreme = new PointF2[]
                {
                        endPoint
                };
        // Both points start at (0, 0) and are filled by getExtremePoints under an identity matrix.
        // The copies write the results back into the local point objects.
        brush.getPath().getExtremePoints(points, extreme, new Matrix());
        points[0].copyTo(focusedPoint);
        extreme[0].copyTo(endPoint);
        String fillId = StringExtensions.concat("rg", Int32Extensions.toText(definitions.length() + 1));
        // Worked example: focused point (0, 0), end point (200, 100) and centre (100, 50) give an
        // extremity of 200, r = 100/200*100 = 50%, and cx = cy = 50%. An extremity of 0 makes r
        // infinite or NaN rather than throwing.
        float extremity = MathHelper
                .max((endPoint.getX() - focusedPoint.getX()), (endPoint.getY() - focusedPoint.getY()));
        float fr = (endPoint.getX() - brush.getCenterPoint().getX()) / extremity * 100f;
        // The centre and focus become percentages of the end point's coordinates. A non-positive
        // end coordinate gives 0 instead of dividing.
        float fx = (((endPoint.getX() > 0f) ? (brush.getCenterPoint().getX() / endPoint.getX()) : 0f)) * 100f;
        float fy = (((endPoint.getY() > 0f) ? (brush.getCenterPoint().getY() / endPoint.getY()) : 0f)) * 100f;
        float fcx = (((endPoint.getX() > 0f) ? (brush.getFocusPoint().getX() / endPoint.getX()) : 0f)) * 100f;
        float fcy = (((endPoint.getY() > 0f) ? (brush.getFocusPoint().getY() / endPoint.getY()) : 0f)) * 100f;
        String o = StringExtensions
                .format("{0}<radialGradient cx=\"{1}%\" cy=\"{2}%\" r=\"{3:G}%\"",
                        new Object[]{indent(1), Float.valueOf(fx), Float.valueOf(fy), Float.valueOf(fr)});
        // fx and fy are written only when non-zero, so a focus of exactly 0 is left to the SVG
        // default.
        if (fcx != 0f)
        {
            o = StringExtensions.concat(o, StringExtensions.format(" fx=\"{0}%\"", new Object[]{Float.valueOf(fcx)}));
        }

        if (fcy != 0f)
        {
            o = StringExtensions.concat(o, StringExtensions.format(" fy=\"{0}%\"", new Object[]{Float.valueOf(fcy)}));
        }

        o = StringExtensions
                .concat(o, StringExtensions.format(" gradientUnits=\"objectBoundingBox\"", new Object[0]));
        o = StringExtensions.concat(o, StringExtensions.format(" id=\"{0}\"", new Object[]{fillId}));
        o = StringExtensions.concat(o, ">");
        GradientStop[] stops = brush.getGradientStops();
        if (stops != null)
        {
            // Offsets come from stops[i], but colour and opacity come from the stop at the
            // mirrored index. For example, stops (0, red) and (1, blue) are written as 0% blue and
            // 100% red.
            for (int i = 0; i < stops.length; i++)
            {
                GradientStop reverse = stops[stops.length - i - 1];
                GradientStop org = stops[i];
                float alpha = reverse.getColor().getA() / 255f;
                o = StringExtensions
                        .concat(o, StringExtensions.format("\n{0}<stop offset=\"{1:G}%\" stop-color=\"{2}\" stop-opacity=\"{3}\"/>",
                                new Object[]{indent(2), Float.valueOf(org.getPosition() * 100f), colorToHex(reverse.getColor()),
                                        Float.valueOf(alpha)}));
            }
        }

        o = StringExtensions.concat(o, StringExtensions.format("\n{0}</radialGradient>", new Object[]{indent(1)}));
        definitions = StringExtensions.concat(definitions, StringExtensions.concatAll(new String[]{o, "\n"}));
        // The mask id is numeric and taken after the gradient text was appended, so it differs
        // from the gradient's number.
        String maskId = Int32Extensions.toText(definitions.length() + 1);
        String mask = StringExtensions.format("<mask id=\"{0}\">", new Object[]{maskId});
        mask = StringExtensions
                .concat(mask, StringExtensions.format("\n<path {0} {1} fill=\"white\"/>",
                        new Object[]{transformAttribute(brush.getTransform()), pathData(brush.getPath())}));
        mask = StringExtensions.concat(mask, "\n</mask>");
        definitions = StringExtensions.concat(definitions, StringExtensions.concatAll(new String[]{mask, "\n"}));
        fill.append(StringExtensions.format(" mask=\"url(#{0})\" fill=\"url(#{1})\" ", new Object[]{maskId, fillId}));
        return fill.toString();
    }

    private String fillAttributes(GraphicsPath current, float[] fillAlpha)
    {
        NumberStringBuilder fill = new NumberStringBuilder(StringExtensions.EMPTY);
        // Resets the out value to fully opaque. Only a SolidBrush changes it, so gradients and
        // textures always report 1.
        fillAlpha[0] = 1f;
        String none = " fill=\"none\"";
        if (current.getBrush() == null)
        {
            fill.append(none);
        }
        else if (TypeHelper.isInstance(current.getBrush(), SolidBrush.class))
        {
            // The alpha byte is scaled into 0–1. For example, 128 gives about 0.502 and 255 gives
            // 1.
            int alpha = ((SolidBrush) current.getBrush()).getColor().getA();
            if (alpha != 1)
            {
                fillAlpha[0] = alpha / 255f;
            }

            fill.append(solidFill(current));
        }
        else if (TypeHelper.isInstance(current.getBrush(), LinearGradientBrush.class))
        {
            fill.append(linearGradientFill(current));
        }
        else if (TypeHelper.isInstance(current.getBrush(), BitmapSource.class))
        {
            fill.append(textureFill(current));
        }
        else if (TypeHelper.isInstance(current.getBrush(), PathGradientBrush.class))
        {
            // Null brushes and brush types not listed here both fall through to fill="none".
            fill.append(radialGradientFill(current));
        }
        else
        {
            fill.append(none);
        }

        return fill.toString();
    }

    private static String strokeAttributes(GraphicsPath current, float[] strokeAlpha)
    {
        NumberStringBuilder stroke = new NumberStringBuilder(StringExtensions.EMPTY);
        // The out value starts at 1 and changes only when a solid stroke is written. stroke="none"
        // therefore leaves it at 1.
        strokeAlpha[0] = 1f;
        Pen pen = current.getPen();
        // Only a solid pen brush is written as a stroke; any other pen brush gives no stroke.
        if (pen != null && pen.getBrush() != null && TypeHelper.isInstance(pen.getBrush(), SolidBrush.class)
                && ((SolidBrush) pen.getBrush()).getColor() != null)
        {
            Color color = ((SolidBrush) pen.getBrush()).getColor();
            stroke.append(StringExtensions.concatAll(new String[]{" stroke=\"#", HexConverter.toHex(color.getR()),
                    HexConverter.toHex(color.getG()), HexConverter.toHex(color.getB()), "\""}));
            float penWidth = pen.getWidth();
            // A positive device width is divided by the normalized scale of all transforms from
            // the page down to this path, so the stroke is sized relative to the device. For
            // example, an accumulated M11 of 3 and M22 of 4 give a scale of 5 before
            // normalization.
            if (pen.getDeviceWidth() > 0f)
            {
                float scale = getScaleFactor(computeAccumulatedTransform(current));
                if (scale > 0f)
                {
                    float epsilon = ((float)Precision.normalize(scale));
                    penWidth = pen.getDeviceWidth() / epsilon;
                }
            }

            stroke.append(StringExtensions.format(" stroke-width=\"{0}\"", new Object[]{Float.valueOf(penWidth)}));
            if (color.getA() != 1)
            {
                strokeAlpha[0] = color.getA() / 255f;
            }

            // Cap 1 gives square and cap 2 gives round. Any other value writes nothing, leaving
            // the SVG default cap.
            switch (pen.getLineCap())
            {
                case 1:
                {
                    stroke.append(" stroke-linecap=\"square\"");
                    break;
                }
                case 2:
                {
                    stroke.append(" stroke-linecap=\"round\"");
                    break;
                }
            }

            // The dash pattern must not be null, since its length is read directly. Each entry is
            // multiplied by the pen's nominal width, not the device-adjusted width. For example,
            // [3, 1] with width 2 becomes "6,2".
            float[] pattern = pen.getDashPattern();
            if (pattern.length > 0)
            {
                stroke.append(" stroke-dasharray=\"");
                float multiplier = pen.getWidth();
                for (int i = 0; i < pattern.length; i++)
                {
                    if (i > 0)
                    {
                        stroke.append(",");
                    }

                    stroke.append(ObjectConverter.toStringValue(Float.valueOf(pattern[i] * multiplier)));
                }

                stroke.append("\"");
            }
        }
        else
        {
            stroke.append(" stroke=\"none\"");
        }

        return stroke.toString();
    }

    private static Matrix computeAccumulatedTransform(GraphicsPath current)
    {
        // The path's own transform is pushed first, then each ancestor Drawing's transform walking
        // upward. Ancestors that are not Drawings add nothing.
        BooleanBuffer<Matrix> matrixStack = new BooleanBuffer<Matrix>();
        if (current.getTransform() != null)
        {
            matrixStack.push(current.getTransform());
        }

        PageNode obj = current.getParent();
        while (obj != null)
        {
            Drawing cont = TypeHelper.castOrNull(obj, Drawing.class);
            if (cont != null && cont.getTransform() != null)
            {
                matrixStack.push(cont.getTransform());
            }

            obj = obj.getParent();
        }

        Matrix resultMatrix = new Matrix();
        // Popping reverses the push order, so the outermost drawing's transform is multiplied into
        // the identity first and the path's own transform last.
        while (matrixStack.size() > 0)
        {
            resultMatrix.multiply((Matrix) matrixStack.pop(), 0);
        }

        return resultMatrix;
    }

    private static float getScaleFactor(Matrix matrix)
    {
        // Uses only the diagonal terms, so shear and rotation terms are ignored. The identity
        // matrix gives sqrt(2), about 1.414, not 1.
        return ((float)MathHelper
                .sqrt((matrix.getM11() * matrix.getM11()) + (matrix.getM22() * matrix.getM22())));
    }

    private static String opacityAttribute(float strokeAlpha, float fillAlpha)
    {
        NumberStringBuilder alphaSvg = new NumberStringBuilder(StringExtensions.EMPTY);
        // Equal non-opaque alphas collapse into one opacity attribute. For example, 0.5 and 0.5
        // give opacity="0.5", while stroke 1 and fill 0.5 give only fill-opacity="0.5".
        if (strokeAlpha == fillAlpha && fillAlpha != 1f)
        {
            alphaSvg.append(StringExtensions.format(" opacity=\"{0:G}\"", new Object[]{Float.valueOf(fillAlpha)}));
        }
        else
        {
            if (strokeAlpha != 1f)
            {
                alphaSvg.append(StringExtensions.format(" stroke-opacity=\"{0:G}\"", new Object[]{Float.valueOf(strokeAlpha)}));
            }

            if (fillAlpha != 1f)
            {
                alphaSvg.append(StringExtensions.format(" fill-opacity=\"{0:G}\"", new Object[]{Float.valueOf(fillAlpha)}));
            }
        }

        return alphaSvg.toString();
    }

    private String writePath(Page root, GraphicsPath current, boolean usePen, int level, boolean isClip,
                             StyleSheet styleSheet)
    {
        // Clip paths are never wrapped in a group. Other paths get a g element only when they have
        // element children, and then the transform moves onto the group so the children inherit
        // it.
        boolean groupPath = false;
        if (!isClip)
        {
            groupPath = hasChildElements(current);
        }

        NumberStringBuilder sb = new NumberStringBuilder(StringExtensions.EMPTY);
        if (groupPath)
        {
            // The post-increment writes the g tag at the caller's level and indents the path one
            // deeper. The closing tag later uses level - 1 to line up with the opening one.
            sb.append(StringExtensions.format("\n{0}<g", new Object[]{indent(level++)}));
            if (current.getTransform() != null)
            {
                sb.append(transformAttribute(current.getTransform()));
            }

            sb.append(" >");
        }

        sb.append(StringExtensions.format("\n{0}<path", new Object[]{indent(level)}));
        if (isClip)
        {
            sb.append(" clip-rule=\"evenodd\"");
        }

        if (!groupPath && current.getTransform() != null)
        {
            sb.append(transformAttribute(current.getTransform()));
        }

        // The clip is added to defs and referenced at once, while clipPathCounter still holds the
        // id just assigned.
        if (current.getClipPath() != null)
        {
            addClipPath(level, root, current.getClipPath());
            sb.append(StringExtensions.format(" clip-path=\"url(#{0})\" ", new Object[]{Integer.valueOf(clipPathCounter)}));
        }

        sb.append(pathData(current));
        // With usePen false, as for clip paths, no stroke, fill or opacity attributes are written.
        // Only geometry remains.
        if (usePen)
        {
            float strokeAlpha = 0f;
            float fillAlpha = 0f;
            // One-element arrays act as out parameters. Both helpers overwrite them before any
            // value is read, so the initial 0 is never used.
            float[] strokeAlphaRef = new float[]
                    {
                            strokeAlpha
                    };
            sb.append(strokeAttributes(current, strokeAlphaRef));
            strokeAlpha = strokeAlphaRef[0];
            float[] fillAlphaRef = new float[]
                    {
                            fillAlpha
                    };
            sb.append(fillAttributes(current, fillAlphaRef));
            fillAlpha = fillAlphaRef[0];
            sb.append(opacityAttribute(strokeAlpha, fillAlpha));
        }

        sb.append(" />");
        // Only element-type children are written inside the group. Segments and builders were
        // already written into the d attribute by pathData.
        if (groupPath)
        {
            for (int i = 0, size = current.getChildCount(); i < size; i++)
            {
                PageNode curr = current.getChild(i);
                if (TypeHelper.isInstance(curr, Drawing.class))
                {
                    // Drawings nested inside a path are always written with glyph mode off,
                    // whatever the caller requested.
                    sb.append(writeDrawing(root, (Drawing) curr, level + 1, false, styleSheet, null));
                }
                else if (TypeHelper.isInstance(curr, GraphicsPath.class))
                {
                    sb.append(writePath(root, (GraphicsPath) curr, usePen, level + 1, false, styleSheet));
                }
                else if (TypeHelper.isInstance(curr, BitmapNode.class))
                {
                    sb.append(writeImage(TypeHelper.castOrNull(curr, BitmapNode.class), level + 1));
                }
                else if (curr instanceof TextNode)
                {
                    sb.append(writeText((TextNode) curr, level + 1, svgResourceResolver, styleSheet));
                }
            }

            sb.append(StringExtensions.format("\n{0}</g>", new Object[]{indent(level - 1)}));
        }

        return sb.toString();
    }

    private static String pointsToString(LineSegment lineSeg)
    {
        // Writes x,y, for each point, with a trailing comma after the last one. For example,
        // points (1, 2) and (3, 4) give "1,2,3,4,".
        NumberStringBuilder points = new NumberStringBuilder(StringExtensions.EMPTY);
        ObjectList line = lineSeg.getPoints();
        for (int i = 0, size = line.size(); i < size; i++)
        {
            PointF2 point = (PointF2) line.get_Item(i);
            points.append(StringExtensions.format("{0:G},{1:G},",
                    new Object[]{Float.valueOf(point.getX()), Float.valueOf(adjustY(point.getY()))}));
        }

        return points.toString();
    }

    private static String writePolyline(LineSegment lineSeg, int level)
    {
        // Polylines are written with a fixed black stroke of width 1 and no fill attribute.
        String polyline = StringExtensions
                .format("\n{0}<polyline points=\"{1}", new Object[]{indent(level), pointsToString(lineSeg)});
        polyline = StringExtensions.concat(polyline, "\"");
        polyline = StringExtensions.concat(polyline, " stroke=\"black\" stroke-width=\"1\"");
        polyline = StringExtensions.concat(polyline, " />\n");
        return polyline;
    }

    private static String colorToHex(Color color)
    {
        // Only red, green and blue are written. Alpha is dropped, so callers that need
        // transparency write it separately.
        String value = "#";
        value = StringExtensions.concat(value, HexConverter.toHex(color.getR()));
        value = StringExtensions.concat(value, HexConverter.toHex(color.getG()));
        value = StringExtensions.concat(value, HexConverter.toHex(color.getB()));
        return value;
    }

    private static String writeText(TextNode text, int level, SvgResourceResolver svgResourceResolver,
                                    StyleSheet styleSheet)
    {
        // Writes one text element: filtered text, optional transform, position, decoration and
        // font styling. When a resolver exists, each font family is resolved at most once per
        // style sheet and registered as a web font there.
        String str = filterText(text.getText());
        SvgBuilder textWriter = new SvgBuilder();
        textWriter.newLine().indent(level).beginText();
        if (text.getTransform() != null)
        {
            textWriter.transform(text.getTransform());
        }

        textWriter.numberAttribute("x", text.getPosition().getX()).numberAttribute("y", adjustY(text.getPosition()
                .getY()));
        Font font = text.getFont();
        // Only style bits 4 and 8 count. Bit 8 gives line-through and bit 4 gives underline; with
        // both set the value is "line-through underline".
        int textDecoration = font.getStyle() & 12;
        if (textDecoration != 0)
        {
            String decorationValue = StringExtensions.EMPTY;
            if ((textDecoration & 8) != 0)
            {
                decorationValue = "line-through";
            }

            if ((textDecoration & 4) != 0)
            {
                decorationValue = StringExtensions
                        .concat(decorationValue, StringExtensions
                                .isNullOrEmpty(decorationValue) ? "underline"
                                : " underline");
            }

            textWriter.attribute("text-decoration", decorationValue);
        }

        TextStyleBuilder path = textWriter.textStyle();
        path.fill(text.getFillColor());
        path.fontFamily(font.getFamilyName());
        if (svgResourceResolver != null)
        {
            // A family that is already registered skips resolution. A font resolved with any save
            // mode other than 1 or 2 is never registered, so it is resolved again for the next
            // text in that family.
            if (!styleSheet.containsFont(font.getFamilyName()))
            {
                FontResourceInfo fontInfo = new FontResourceInfo();
                fontInfo.setFontFilePath(font.getSource().getFilePath());
                fontInfo.setFontStream(font.getSource().getFileInfo().openStream());
                try
                {
                    svgResourceResolver.resolveFont(fontInfo);
                    String format = StringExtensions.EMPTY;
                    // Save mode 2 embeds the whole font stream as a base64 data URI in the style
                    // sheet. The format name depends only on the file extension.
                    if (fontInfo.getSaveMode() == 2)
                    {
                        String extension = TempPath.getExtension(font.getSource().getFilePath());
                        if (fontExtensions.indexOf(extension) == 1)
                        {
                            format = "woff";
                        }
                        else
                        {
                            format = "truetype";
                        }

                        String fontUri = StringExtensions
                                .concat(StringExtensions
                                                .concatAll(new String[]{"data:application/", format,
                                                        ";charset=utf-8;base64,"}),
                                        styleSheet
                                                .toBase64(fontInfo.getFontStream()));
                        styleSheet.addFont(font.getFamilyName(), fontUri);
                    }
                    else if (fontInfo.getSaveMode() == 1)
                    {
                        // Save mode 1 requires a non-blank URI and throws ArgumentException
                        // otherwise. The font bytes are copied to the output stream only when one
                        // is provided.
                        if (StringExtensions.isNullOrEmpty(StringExtensions.trim(fontInfo.getFontFileUri())))
                        {
                            throw new ArgumentException("FontFileUri is not valid argument");
                        }

                        Stream fontStream = fontInfo.getOutputStream();
                        if (fontStream != null)
                        {
                            try
                            {
                                copyStream(fontInfo.getFontStream(), fontStream);
                            }
                            finally
                            {
                                // The output stream is disposed only when getDisposeStream is
                                // true; otherwise the resolver keeps ownership of it.
                                if (fontInfo.getDisposeStream())
                                {
                                    fontStream.dispose();
                                }
                            }
                        }

                        styleSheet.addFont(font.getFamilyName(), fontInfo.getFontFileUri());
                    }
                }
                finally
                {
                    // The input font stream opened above is always disposed and cleared, even when
                    // resolution or copying throws.
                    fontInfo.getFontStream().dispose();
                    fontInfo.setFontStream((Stream) null);
                }
            }
        }

        if (font.isItalic())
        {
            path.fontStyle("italic");
        }

        if (font.isBold())
        {
            path.fontWeight("bold");
        }

        // The font size is written as its own attribute after the style, and the filtered text
        // sits on its own line between the tags.
        path.end().numberAttribute("font-size", font.getSize()).closeTag().newLine().appendText(str).newLine().indent(level)
                .endElement();
        return textWriter.getResult();
    }

    private static String lineToPath(int counter, LineSegment lineSeg)
    {
        // Only the first point of a segment at index 0 starts with a move. All other points,
        // including the first point of later segments, continue with line-to commands. For
        // example, index 0 with points A, B, C gives moveTo A, lineTo B, lineTo C, while index 2
        // gives lineTo for all three.
        SvgBuilder polyPath = new SvgBuilder();
        ObjectList line = lineSeg.getPoints();
        for (int i = 0, size = line.size(); i < size; i++)
        {
            PointF2 point = (PointF2) line.get_Item(i);
            if (counter == 0 && i == 0)
            {
                polyPath.moveTo(point);
            }
            else
            {
                polyPath.lineTo(point);
            }
        }

        return polyPath.getResult();
    }

    private static void copyStream(Stream src, Stream dst)
    {
        // Copies in 32 KB chunks until read returns 0 or less, then flushes the destination.
        // Neither stream is closed here.
        byte[] buffer = new byte[32768];
        int bytesRead;
        while ((bytesRead = src.read(buffer, 0, buffer.length)) > 0)
        {
            dst.write(buffer, 0, bytesRead);
        }

        dst.flush();
    }

    // Keeps every character whose unicode category is not 29.
    private static String filterText(String text)
    {
        // Works one UTF-16 char at a time, so each half of a surrogate pair is tested on its own
        // category.
        String str = StringExtensions.EMPTY;
        for (int i = 0, len = text.length(); i < len; i++)
        {
            char c = text.charAt(i);
            int uc = CharUtils.getUnicodeCategory(c);
            if (uc != 29)
            {
                str = StringExtensions.concatChar(str, c);
            }
        }

        return str;
    }

    /**
     * Mirrors the tree vertically in place, using the page height recorded in beginDocument. If a
     * visit method ran before beginDocument, pageHeight would still be 0.
     */
    static class FlipYVisitor extends NodeVisitor
    {
        private float pageHeight;

        @Override
        public void beginDocument(Page root)
        {
            pageHeight = root.getHeight();
        }

        @Override
        public void visitText(TextNode fragment)
        {
            // A text node without a transform just has its y reflected; for example, y = 100 on an
            // 800-high page becomes 700. A text node with a transform gets the mirror and then the
            // page-height mirror multiplied into that transform instead.
            Matrix wtop = fragment.getTransform();
            if (wtop == null)
            {
                fragment.setPosition(new PointF2(fragment.getPosition().getX(), pageHeight - fragment
                        .getPosition().getY()));
            }
            else
            {
                wtop.multiply(new Matrix(1, 0, 0, -1, 0, 0), 0);
                wtop.multiply(new Matrix(1, 0, 0, -1, 0, pageHeight), 1);
            }
        }

        @Override
        public void visitImage(BitmapNode image)
        {
            // Only images with a negative height change their parent Drawing. The parent gets an
            // identity transform if it has none, and a y mirror is concatenated onto it.
            if (image.getSize().getHeight() < 0)
            {
                Drawing cont = TypeHelper.castOrNull(image.getParent(), Drawing.class);
                if (cont != null)
                {
                    if (cont.getTransform() == null)
                    {
                        cont.setTransform(new Matrix());
                    }

                    cont.getTransform().concatenate(new Matrix(1, 0, 0, -1, 0, 0));
                }
            }
        }

        @Override
        public void visitPath(GraphicsPath gp)
        {
            // A missing transform becomes the identity, so every path, with or without a
            // transform, receives the mirror that maps y to pageHeight - y.
            if (gp.getTransform() == null)
            {
                gp.setTransform(new Matrix(1, 0, 0, 1, 0, 0));
            }

            gp.getTransform().multiply(new Matrix(1, 0, 0, -1, 0, pageHeight), 1);
        }

        @Override
        public void visitGroup(Drawing cont)
        {
            Matrix matrix = cont.getTransform();
            if (matrix != null)
            {
                // This applies only to a drawing with a transform and exactly one bitmap child.
                // The bitmap size is normalized with a vertical flip; for example, 200×100 gives
                // matrix(0.005, 0, 0, -0.01, 0, 1). The page mirror is then applied. A zero width
                // or height gives infinite terms.
                if (cont.getChildCount() == 1 && ((cont.getChild(0) instanceof BitmapNode)))
                {
                    PointF size = ((BitmapNode) cont.getChild(0)).getSize();
                    matrix.multiply(new Matrix(1 / size.getWidth(), 0, 0, -1 / size.getHeight(), 0, 1), 0);
                    matrix.multiply(new Matrix(1, 0, 0, -1, 0, pageHeight), 1);
                }
            }
        }
    }
}

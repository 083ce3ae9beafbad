/*
 * Converts a tree of sized scene nodes into an SVG document string. The static entry points each
 * create a fresh exporter and call buildDocument, which can first mirror the scene with
 * FlipYVisitor and then walks the root's top-level group elements. From there, writeGroup
 * recursively sends each child to the group, path, polyline, text or image writer. These writers
 * return body markup while adding clip paths, masks, gradients and patterns to defsBuffer and
 * @font-face rules to styleBuffer, so the defs block is built only after the whole body has been
 * rendered. Images and fonts are either handed to the SvgResourceCallback, which returns a URL, or
 * embedded as base64 data URIs.
 */
package com.belvovio.metadata.internal.svg;

import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.paint.Color2;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.paint.Font2;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.paint.ImageBrush;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.paint.DrawingBrush;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.paint.InterpolationColor;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.paint.LinearGradientBrushData;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.paint.Matrix2;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.paint.SolidBrushData;
import com.belvovio.metadata.internal.imaging.tiff2.FormatDetector;
import com.belvovio.metadata.internal.imaging.tiff2.ImageFrame;
import com.belvovio.metadata.internal.imaging.tiff2.RectMargins;
import com.belvovio.metadata.internal.drawing2.BoundsCalculator;
import com.belvovio.metadata.internal.drawing2.ElementVisitor;
import com.belvovio.metadata.internal.drawing2.GroupElement;
import com.belvovio.metadata.internal.drawing2.GroupNode;
import com.belvovio.metadata.internal.drawing2.Group;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.scene.GlyphMetrics;
import com.belvovio.metadata.internal.drawing2.PathNode;
import com.belvovio.metadata.internal.drawing2.PolylineNode;
import com.belvovio.metadata.internal.drawing2.QuadShape;
import com.belvovio.metadata.internal.drawing2.SceneNode;
import com.belvovio.metadata.internal.drawing2.SizedNode;
import com.belvovio.metadata.internal.drawing2.SlideFrame;
import com.belvovio.metadata.internal.drawing2.TextItem2;
import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.text.SvgBuilder;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.web.UrlEncoder;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.threading.CultureScope;
import com.belvovio.metadata.internal.arrays2.CharClassifier;
import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.LongConverter;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.GraphicsContext;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.ImageBase;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.RasterBitmap;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.TransformMatrix;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.Visual;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.util.Arithmetic;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.util.Holder;
import com.belvovio.metadata.internal.bitmap3.BrushConverter;
import com.belvovio.metadata.internal.bitmap3.Graphics2;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.bridge.HexFormat;
import com.belvovio.metadata.internal.bitmap3.MatrixUtils;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.bridge.RasterImage2;
import com.belvovio.metadata.internal.drawing.table.FontGlyphSource;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.markup.SvgFontWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.markup.SvgWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.system.drawing.ImageFormat;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.system.exceptions.ArgumentException;

import java.util.LinkedList;
import java.util.List;

/**
 * Exports page nodes to SVG
 *
 */
public class SvgExporter {
    /**
     * Mirrors the scene vertically in place, using the page height stored by visitStart as the
     * mirror line; until visitStart runs, height stays 0 and every flip mirrors around y = 0.
     */
    public static class FlipYVisitor extends ElementVisitor {
        private float height;

        @Override
        public void visitStart(SizedNode sizedNode) {
            // Captured once per visit; every other callback reads this value, so a visitor
            // instance carries the height of the last node it started on.
            this.height = sizedNode.getHeight();
        }

        @Override
        public void visitFrame(TextItem2 textItem) {
            // Untransformed text is moved by rewriting its position directly, whereas transformed
            // text keeps its position and has its matrix changed instead.
            if (textItem.getTransform() == null) {
                // Mirrors the baseline point, for example height 792 and y 100 give a new y of
                // 692.
                textItem.setPosition(new PointF2(textItem.getPosition().getX(), this.height - textItem.getPosition().getY()));
            } else {
                // The matrix (1,0,0,-1,0,0) only negates y, while the one on the next line maps y
                // to height - y. The two are applied with order arguments 0 and 1, so the item's
                // own transform is combined with both rather than with just the page flip.
                textItem.getTransform().multiply(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f), 0);
                textItem.getTransform().multiply(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.height), 1);
            }
        }

        @Override
        public void visitShapeRef(SlideFrame slideFrame) {
            // Only frames whose render height is negative cause a y-negation on the parent; a
            // parent that is not a GroupElement is left untouched.
            if (slideFrame.getRenderOptions().getHeight() < 0.0f) {
                GroupElement groupElement = Arithmetic.tryCast(slideFrame.getParent(), GroupElement.class);
                if (groupElement != null) {
                    if (groupElement.getTransform() == null) {
                        // A missing transform is replaced by a new Matrix2 so that prepend has a
                        // matrix to act on.
                        groupElement.setTransform(new Matrix2());
                    }
                    groupElement.getTransform().prepend(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f));
                }
            }
        }

        @Override
        public void visitRotation(GroupNode groupNode) {
            if (groupNode.getTransform() == null) {
                // Starts from the identity so that the page flip below can be combined even when
                // the node had no transform.
                groupNode.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f));
            }
            // Maps y to height - y; with height 792, a point at y 0 ends up at 792.
            groupNode.getTransform().multiply(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.height), 1);
        }

        @Override
        public void visitGroup(GroupElement element) {
            // Matches only a transformed group whose single child is an image frame; any other
            // group is left as it is.
            if (element.getTransform() != null && element.getChildCount() == 1 && (element.getChild(0) instanceof SlideFrame)) {
                // This cast cannot yield null here, because the instanceof test above has already
                // passed.
                SlideFrame frame = Arithmetic.tryCast(element.getChild(0), SlideFrame.class);
                // Normalises the frame box to a flipped unit square: with width 200 and height
                // 100, (0,0) maps to (0,1) and (200,100) maps to (1,0). The following multiply
                // then applies the page flip.
                element.getTransform().multiply(new Matrix2(1.0f / frame.getRenderOptions().getWidth(), 0.0f, 0.0f, -1.0f / frame.getRenderOptions().getHeight(), 0.0f, 1.0f), 0);
                element.getTransform().multiply(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.height), 1);
            }
        }
    }
    /**
     * The culture given to every FloatCompare.format call in this class, so that numbers written
     * into attributes do not depend on the thread's current culture.
     */
    private static CultureData cultureData = new CultureData("");
    /**
     * Handle resources.
     */
    private SvgResourceCallback callback = null;
    /**
     * Whether a viewBox is written instead of width and height.
     */
    private boolean useViewBox = false;
    /**
     * Whether the page transform is applied to top-level groups.
     */
    private boolean applyPageTransform = true;
    /**
     * The image count.
     */
    private int imageCounter = 0;
    /**
     * The font count.
     */
    private int fontCounter = 0;
    /**
     * SVG document counter
     */
    private static int documentCounter = 0;
    /**
     * The mask counter.
     */
    private int maskCounter = 0;
    /**
     * Current mask Id, if there is.
     */
    private String currentMaskId;
    /**
     * The written fonts.
     */
    private List<Font2> writtenFonts = new LinkedList<Font2>();
    /**
     * The clip path counter.
     */
    private int clipPathCounter = 0;
    /**
     * Whether any hyperlinks were written.
     */
    private boolean hasLinks = false;
    /**
     * Content of the svg's defs part.
     */
    private StringBuilder defsBuffer = new StringBuilder();
    /**
     * Content of the style part.
     */
    private StringBuilder styleBuffer = new StringBuilder();

    /**
     * Renders one node and passes the encoded bytes to the callback. A null callback is rejected
     * before any work is done, because images and fonts would otherwise be saved through it
     * halfway through rendering.
     */
    public static void exportTo(SizedNode node, boolean flipY, SvgResourceCallback callback) {
        if (callback == null) {
            throw new ArgumentException("callback can't be null");
        }
        SvgExporter exporter = new SvgExporter();
        exporter.callback = callback;
        // An empty view box together with useViewBox left false means the root element gets
        // explicit width and height attributes.
        String str = exporter.buildDocument(node, flipY, FloatRectangle.EMPTY.copy());
        // The markup is encoded with the platform default encoding and saved under the extension
        // "svg".
        callback.saveDocument(Encoding.getDefault().getBytes(str), "svg");
    }

    public static String renderToString(SizedNode[] nodes, boolean flipY) {
        // No callback is set on this path, so every image and font ends up inline as a base64 data
        // URI.
        return renderToStringWithBounds(nodes, flipY, FloatRectangle.EMPTY.copy());
    }

    public static String renderToStringWithBounds(SizedNode[] nodes, boolean flipY, FloatRectangle viewBox) {
        return renderToStringWithOptions(nodes, flipY, viewBox, true);
    }

    /**
     * Renders the first node to an SVG string.
     *
     * @param nodes            the nodes
     * @param flipY            the flip y
     * @param viewBox          the view box
     * @param hasPageTransform the apply page transform
     * @return the string
     */
    public static String renderToStringWithOptions(SizedNode[] nodes, boolean flipY, FloatRectangle viewBox, boolean hasPageTransform) {
        SvgExporter exporter = new SvgExporter();
        exporter.applyPageTransform = hasPageTransform;
        // useViewBox is turned on only when a non-empty rectangle is supplied; an empty one keeps
        // plain width and height attributes.
        if (!viewBox.isEmpty()) {
            exporter.useViewBox = true;
        }
        // Only nodes[0] is rendered; an empty array fails with an index exception, and any further
        // nodes are ignored.
        return exporter.buildDocument(nodes[0], flipY, viewBox.copy());
    }

    public static void exportToCallback(SizedNode[] nodes, SvgExportOptions options) {
        exportToCallbackWithBounds(nodes, options, FloatRectangle.EMPTY.copy());
    }

    /**
     * Unlike renderToStringWithOptions, useViewBox comes from the options, so it can be true with
     * an empty rectangle. In that case buildDocument falls back to a view box of 0 0 width height.
     */
    public static void exportToCallbackWithBounds(SizedNode[] nodes, SvgExportOptions options, FloatRectangle viewBox) {
        if (options.getCallback() == null) {
            throw new ArgumentException("callback can't be null");
        }
        SvgExporter exporterClass = new SvgExporter();
        exporterClass.callback = options.getCallback();
        exporterClass.useViewBox = options.getUseViewBox();
        exporterClass.applyPageTransform = options.getApplyPageTransform();
        // Only the first node is exported, exactly as in the string variants.
        String str = exporterClass.buildDocument(nodes[0], options.getFlipY(), viewBox.copy());
        options.getCallback().saveDocument(Encoding.getDefault().getBytes(str), "svg");
    }

    /**
     * documentCounter is static and shared by every exporter, so root ids keep increasing across
     * exports until this method resets them.
     */
    public static void resetDocumentCounter() {
        SvgExporter.documentCounter = 0;
    }

    /**
     * The body is rendered into a local string before the defs block is written, because the
     * writers fill defsBuffer and styleBuffer as a side effect of rendering. The finally block
     * restores the caller's culture even when rendering throws.
     */
    private String buildDocument(SizedNode node, boolean invertY, FloatRectangle viewBox) {
        CultureData previousCulture = null;
        try {
            // The previous culture is saved before it is replaced, so it can be restored
            // afterwards; if reading it fails, it stays null and nothing is restored.
            previousCulture = CultureScope.current().getCulture();
            CultureScope.current().setCulture(CultureData.getInvariant());
            if (invertY) {
                // The flip is applied to the node tree itself, so the caller's scene stays
                // mirrored after the export returns.
                node.accept(new FlipYVisitor());
            }
            float width = node.getDisplayWidth();
            float height = node.getDisplayHeight();
            SvgBuilder builder = new SvgBuilder();
            builder.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
            builder.append("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\n");
            builder.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" id=\"body_");
            // The pre-increment makes the first document after a reset get id "body_1".
            builder.appendInt(++SvgExporter.documentCounter).append("\"");
            if (this.useViewBox) {
                if (!viewBox.isEmpty()) {
                    // The caller's rectangle is written as given, for example x 0, y 0, 612, 792
                    // produce viewBox="0 0 612 792".
                    builder.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"{0} {1} {2} {3}\"", Float.valueOf(viewBox.getX()), Float.valueOf(viewBox.getY()), Float.valueOf(viewBox.getWidth()), Float.valueOf(viewBox.getHeight()));
                } else {
                    // With no explicit rectangle, the view box covers the node's display size,
                    // starting at the origin.
                    builder.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"0 0 {0} {1}\"", Float.valueOf(width), Float.valueOf(height));
                }
            } else {
                builder.appendFormat(" width=\"{0}\"", Float.valueOf(width));
                builder.appendFormat(" height=\"{0}\"", Float.valueOf(height));
            }
            builder.append(">\n");
            int depth = 0;
            String svg = "";
            // Only direct children that are GroupElement are rendered; children of any other type
            // at the root level are skipped.
            for (int i = 0; i < node.getChildCount(); i++) {
                if (node.getChild(i) instanceof GroupElement) {
                    GroupElement group = (GroupElement) node.getChild(i);
                    // Each top-level group starts at depth 0, and at that depth writeGroup applies
                    // the page transform.
                    svg = svg + writeGroup(node, group, depth);
                }
            }
            // hasLinks is set by writeGroup when it writes a hyperlink, so this style rule appears
            // only in documents that contain links.
            if (this.hasLinks) {
                this.styleBuffer.append("a { cursor: pointer; }\n");
            }
            if (this.styleBuffer.length() != 0) {
                // Styles are wrapped in CDATA so that characters inside font family names do not
                // have to be XML-escaped; escapeCssString escapes ']' so that a name cannot end
                // the section early.
                this.defsBuffer.append("<style type=\"text/css\"><![CDATA[\n");
                this.defsBuffer.append(this.styleBuffer);
                this.defsBuffer.append("]]></style>\n");
            }
            // An empty defs element is never written; the block appears only when some writer has
            // added a clip path, mask, gradient, pattern or style.
            if (this.defsBuffer.length() != 0) {
                builder.append("\n<defs>\n");
                builder.appendBuffer(this.defsBuffer);
                builder.append("</defs>\n");
            }
            builder.append(svg);
            builder.append("\n</svg>");
            return builder.toString();
        } finally {
            // Only the defs content and the clip-path counter are reset here; styleBuffer,
            // writtenFonts, the mask counter and the image and font counters keep their values on
            // this instance.
            this.defsBuffer.setLength(0);
            this.clipPathCounter = 0;
            if (previousCulture != null) {
                CultureScope.current().setCulture(previousCulture);
            }
        }
    }

    private static String indent(int level) {
        return "    ";
    }

    /**
     * Crops a bitmap by allocating a bitmap the size of the crop area and drawing the source
     * shifted by minus the crop origin. For example, a crop at (10,20) of size 100×50 returns a
     * 100×50 bitmap whose pixel (0,0) is source pixel (10,20).
     */
    public static RasterBitmap translateBitmap(RasterBitmap bitmap, FloatRectangle cropArea) {
        RasterBitmap result = new RasterBitmap(LongConverter.toInt(Float.valueOf(cropArea.getWidth())), LongConverter.toInt(Float.valueOf(cropArea.getHeight())));
        GraphicsContext.fromImage(result).drawImage(bitmap, -cropArea.getX(), -cropArea.getY());
        return result;
    }

    /**
     * Used on URLs returned by the callback before they are placed in an xlink:href attribute;
     * each ampersand becomes %26.
     */
    static String escapeText(String input) {
        StringBuilder result = new StringBuilder();
        for (char c : input.toCharArray()) {
            switch (c) {
                case '&':
                    result.append("%26");
                    break;
                case '<':
                    result.append("");
                    break;
                case '>':
                    result.append("");
                    break;
                default:
                    result.append(c);
                    break;
            }
        }
        return result.toString();
    }

    /**
     * Standard XML escaping of the five special characters, so a value can sit inside a
     * double-quoted attribute; this is applied to shape ids.
     */
    private static String escapeAttribute(String input) {
        StringBuilder result = new StringBuilder();
        for (char c : input.toCharArray()) {
            switch (c) {
                case '&':
                    result.append("&amp;");
                    break;
                case '<':
                    result.append("&lt;");
                    break;
                case '>':
                    result.append("&gt;");
                    break;
                case '"':
                    result.append("&quot;");
                    break;
                case '\'':
                    result.append("&#39;");
                    break;
                default:
                    result.append(c);
                    break;
            }
        }
        return result.toString();
    }

    /**
     * Produces a string that can go safely inside a quoted CSS string within a CDATA section,
     * replacing any character that could end the quote, the CDATA section or the markup with a CSS
     * hex escape.
     */
    private static String escapeCssString(String input) {
        StringBuilder result = new StringBuilder();
        for (char c : input.toCharArray()) {
            if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == ']' || c == '&' || c < 0x20 || c == 0x7f) {
                // Each escape is a backslash, the hex code and a space that ends the escape; for
                // example, a single quote becomes "\27 " and a newline becomes "\a ".
                result.append('\\').append(Integer.toHexString(c)).append(' ');
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Builds an image element for a frame. The image bytes become PNG data that is either saved
     * through the callback or inlined, and every stream and bitmap created here is disposed before
     * the method returns.
     */
    private String embedImage(SlideFrame frame, int offset) {
        ByteStream inputStream = new ByteStream(frame.getData());
        try {
            ImageBase image = ImageBase.load(inputStream);
            RasterBitmap bmp = null;
            // Vector metafiles cannot be saved directly as PNG, so they are first rasterised at
            // their own width and height; any other format is used as the bitmap it loaded as.
            if (ImageFormat.getWmf().equals(image.getFormat()) || ImageFormat.getEmf().equals(image.getFormat())) {
                bmp = new RasterBitmap(image, image.getWidth(), image.getHeight());
            } else {
                bmp = (RasterBitmap) image;
            }
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(StringUtils.format("\n{0}<image ", new Object[]{indent(offset)}));
                float width = frame.getRenderOptions().getWidth();
                float height = frame.getRenderOptions().getHeight();
                sb.append(StringUtils.format("", new Object[]{FloatCompare.format(frame.getRenderContext().getX(), cultureData), FloatCompare.format(frame.getRenderContext().getY(), cultureData)}));
                byte[] imageBytes;
                // Without canvas margins the whole image is used, and PNG input is passed through
                // byte for byte without being decoded and re-encoded.
                if (frame.getCanvas() == null || frame.getCanvas().isEmpty()) {
                    if (ImageFormat.getPng().equals(image.getFormat())) {
                        imageBytes = frame.getData();
                    } else {
                        ByteStream pngStream = new ByteStream();
                        try {
                            bmp.save(pngStream, ImageFormat.getPng());
                            imageBytes = pngStream.toArray();
                        } finally {
                            if (pngStream != null) {
                                pngStream.dispose();
                            }
                        }
                    }
                } else {
                    // With margins, the image bounds are transformed by the margins and the bitmap
                    // is cropped to that rectangle before it is encoded as PNG.
                    RectMargins margins = frame.getCanvas();
                    // The Holder starts at 2 and is passed by reference to getBounds, which can
                    // replace the value.
                    Holder<Integer> flags = new Holder<>(2);
                    FloatRectangle rect = image.getBounds(flags).copy();
                    int scaleOptions = ((Integer) flags.value).intValue();
                    margins.transformRectF(rect.copy()).copyTo(rect);
                    RasterBitmap processedBmp = translateBitmap(bmp, rect.copy());
                    try {
                        ByteStream pngStream2 = new ByteStream();
                        try {
                            processedBmp.save(pngStream2, ImageFormat.getPng());
                            imageBytes = pngStream2.toArray();
                        } finally {
                            if (pngStream2 != null) {
                                pngStream2.dispose();
                            }
                        }
                    } finally {
                        if (processedBmp != null) {
                            processedBmp.dispose();
                        }
                    }
                }
                // Each saved image gets a name with an increasing number, so the first one is
                // "svg_img1.png", the second "svg_img2.png", and so on.
                if (this.callback != null) {
                    String previewUrl = this.callback.saveImage(imageBytes, 1, "svg_img" + (++this.imageCounter) + ".png");
                    sb.append(" xlink:href=").append("\"").append(escapeText(previewUrl)).append("\"");
                } else {
                    // Without a callback the PNG bytes are inlined; the MIME type is always png,
                    // because both branches above produce PNG data.
                    sb.append(" xlink:href=\"data:image/");
                    sb.append("png");
                    sb.append(";base64,");
                    sb.append(StringUtils.concatAll(new String[]{LongConverter.toBase64String(imageBytes), "\""}));
                }
                // The displayed size comes from the frame's render options and not from the pixel
                // size of the bitmap, so the viewer scales the image to fit.
                sb.append(StringUtils.format(" width=\"{0}\" height=\"{1}\"", new Object[]{FloatCompare.format(width, cultureData), FloatCompare.format(height, cultureData)}));
                sb.append("/>");
                String result = sb.toString();
                return result;
            } finally {
                // In the non-metafile case bmp is the loaded image itself, so disposing it here
                // also releases the decoded image.
                if (bmp != null) {
                    bmp.dispose();
                }
            }
        } finally {
            if (inputStream != null) {
                inputStream.dispose();
            }
        }
    }

    /**
     * Writes one group element and everything under it, recursing for nested groups. Clip paths,
     * masks and patterns are added to defsBuffer as side effects, and the returned string holds
     * only the body markup.
     */
    private String writeGroup(SizedNode node, GroupElement group, int offset) {
        int i;
        // A border with children becomes a new clipPath definition with a fresh numeric id; the
        // border path is written without style and with the evenodd clip rule.
        if (group.getBorder() != null && group.getBorder().getChildCount() != 0) {
            this.clipPathCounter++;
            this.defsBuffer.append(StringUtils.format("{0}<clipPath  id=\"{1}\">\n", new Object[]{indent(offset + 1), Integer.valueOf(this.clipPathCounter)}));
            this.defsBuffer.append(writePathShape(node, group.getBorder(), false, offset + 2, true));
            this.defsBuffer.append(StringUtils.format("{0}</clipPath>\n", new Object[]{indent(offset + 1)}));
        }
        SvgWriter w = new SvgWriter();
        w.newLine().indent(offset).startGroup();
        // A pending mask id set by the parent's loop wraps this group in an extra masked g
        // element. The id is cleared before the recursive call, so the inner call takes the normal
        // path and does not wrap the group again.
        if (!StringUtils.isNullOrEmpty(this.currentMaskId)) {
            w.write(StringUtils.format(" mask=\"url(#{0})\" ", new Object[]{this.currentMaskId})).closeStart();
            this.currentMaskId = StringUtils.EMPTY;
            w.write(writeGroup(node, group, offset + 1));
            w.newLine().indent(offset).endElement();
            return w.getResult();
        }
        // Only the outermost groups get the page scale, and the scale is applied to the node's own
        // transform, so the change persists. For example, a width of 612 becomes about 816 in the
        // output.
        if (offset == 0 && this.applyPageTransform) {
            group.setTransform(group.getTransform() != null ? group.getTransform() : new Matrix2());
            group.getTransform().scale(1.3333f, 1.3333f, 1);
            w.writeTransform(group.getTransform());
        } else if (group.getTransform() != null) {
            w.writeTransform(group.getTransform());
        }
        // Points at the clip id that the border block above allocated for this group.
        if (group.getBorder() != null) {
            w.write(StringUtils.format(" clip-path=\"url(#{0})\" ", new Object[]{Integer.valueOf(this.clipPathCounter)}));
        }
        // A clip of kind 0 with a non-empty URI turns the group into a hyperlink; the URI is
        // URL-encoded before it is placed in the attribute.
        if (group.getClip() != null && group.getClip().getKind() == 0 && !StringUtils.isNullOrEmpty(group.getClip().getUri())) {
            this.hasLinks = true;
            w.write(StringUtils.format(" xlink:href=\"{0}\" target=\"_parent\" ", new Object[]{UrlEncoder.encode(group.getClip().getUri())}));
        }
        w.closeStart();
        String sb = StringUtils.EMPTY;
        // Shapes from "graphictext" groups are collected here and written after all other
        // children, so they are painted on top.
        List<GroupNode> rp = new LinkedList<GroupNode>();
        for (i = 0; i < group.getChildCount(); i++) {
            Group item = null;
            if (group.getChild(i) instanceof Group) {
                item = (Group) group.getChild(i);
            }
            if (item != null) {
                // A child group whose Type attribute is "mask" in any letter case is written into
                // defs as a mask definition, with each of its children written as a group. The
                // mask counter gives every mask its own number.
                if (item != null && item.getAttributes().containsKey("Type") && item.getAttributes().get("Type").toLowerCase().equals("mask")) {
                    int i3 = this.maskCounter + 1;
                    this.maskCounter = i3;
                    sb = StringUtils.format("", new Object[]{Integer.valueOf(i3)});
                    this.defsBuffer.append(StringUtils.format("<mask id=\"{0}\">\n", new Object[]{sb}));
                    int j = 0;
                    while (j < item.getChildCount()) {
                        this.defsBuffer.append(writeGroup(node, (GroupElement) item.getChild(j), offset + 1));
                        j++;
                    }
                    this.defsBuffer.append("\n</mask>\n");
                }
                // Only GroupNode children of a "graphictext" group are collected; its other
                // children are not added to the list.
                if (item.getAttributes().containsKey("Type") && StringUtils.toLower(item.getAttributes().get("Type")).equals("graphictext")) {
                    for (int j2 = 0; j2 < item.getChildCount(); j2++) {
                        if (item.getChild(j2) instanceof GroupNode) {
                            rp.add((GroupNode) item.getChild(j2));
                        }
                    }
                }
            }
            // The latest mask id is re-armed before each child is dispatched, so the next nested
            // group written through writeGroup picks it up and clears it.
            this.currentMaskId = sb;
            // Each type test is separate, so every matching writer adds its output for the same
            // child in turn.
            if (group.getChild(i) instanceof QuadShape) {
                w.write(writePath(i, node, (QuadShape) group.getChild(i), offset + 1));
            }
            if (group.getChild(i) instanceof GroupNode) {
                w.write(writePathShape(node, (GroupNode) group.getChild(i), true, offset + 1, false));
            }
            if (group.getChild(i) instanceof PolylineNode) {
                w.write(writePolyline(node, (PolylineNode) group.getChild(i), offset + 1));
            }
            if (group.getChild(i) instanceof TextItem2) {
                w.write(writeText(node, (TextItem2) group.getChild(i), offset + 1));
            }
            if (group.getChild(i) instanceof GroupElement) {
                w.write(writeGroup(node, (GroupElement) group.getChild(i), offset + 1));
            }
            if (group.getChild(i) instanceof SlideFrame) {
                w.write(embedImage((SlideFrame) group.getChild(i), offset + 1));
            }
        }
        // The pending mask is cleared once all children have been written, so it cannot leak into
        // a sibling or parent group.
        this.currentMaskId = StringUtils.EMPTY;
        // Writes the collected graphictext shapes with full styling, one indent level deeper than
        // the group itself.
        for (i = 0; i < rp.size(); i++) {
            w.write(writePathShape(node, rp.get(i), true, offset + 1, false));
        }
        w.newLine().indent(offset).endElement();
        return w.getResult();
    }

    /**
     * Writes a single curve as its own path element with a fixed black stroke of width 1; fills
     * and brushes are not taken into account.
     */
    private static String writePath(int shapeNo, SizedNode sizedNode, QuadShape quadShape, int offset) {
        SvgBuilder builder = new SvgBuilder(StringUtils.format("\n{0}<path d=\"", new Object[]{indent(offset)}));
        builder.append(StringUtils.concatAll(new String[]{pathData(shapeNo, sizedNode, quadShape), "\""}));
        builder.append(" stroke=\"black\" stroke-width=\"1\"");
        builder.append(" />\n");
        return builder.toString();
    }

    /**
     * Returns the y value unchanged; the polyline and text writers pass y through this.
     */
    private static float identity(SizedNode sizedNode, float value) {
        return value;
    }

    /**
     * Converts the shape's four corner points into a single cubic curve segment; the final flag is
     * true for every segment except the first one, at index 0.
     */
    private static String pathData(int shapeNo, SizedNode sizedNode, QuadShape quadShape) {
        SvgWriter w = new SvgWriter();
        w.writeCurve(quadShape.getCorners().getStart().copy(), quadShape.getCorners().getControl1().copy(), quadShape.getCorners().getControl2().copy(), quadShape.getCorners().getEnd().copy(), shapeNo != 0);
        return w.getResult();
    }

    /**
     * Writes a styled path element for a shape. setStyle controls whether stroke, fill and opacity
     * are written, and stage adds the evenodd clip rule. Clip paths use false and true for these,
     * while normal shapes use true and false.
     */
    private String writePathShape(SizedNode sizedNode, GroupNode shape, boolean setStyle, int offset, boolean stage) {
        float fillOpacity;
        float lineOpacity;

        SvgBuilder builder = new SvgBuilder("");
        builder.append(StringUtils.format("\n{0}<path id=\"{1}\" ", new Object[]{indent(offset), escapeAttribute(String.valueOf(shape.getId()))}));
        if (stage) {
            builder.append(" clip-rule=\"evenodd\"");
        }
        // A missing transform is replaced by a new Matrix2 and stored on the shape, so the check
        // below always passes and every path gets a transform attribute.
        shape.setTransform(shape.getTransform() != null ? shape.getTransform() : new Matrix2());
        if (shape.getTransform() != null) {
            builder.append(StringUtils.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ", new Object[]{FloatCompare.format(shape.getTransform().getM11(), cultureData), FloatCompare.format(shape.getTransform().getM12(), cultureData), FloatCompare.format(shape.getTransform().getM21(), cultureData), FloatCompare.format(shape.getTransform().getM22(), cultureData), FloatCompare.format(shape.getTransform().getOffsetX(), cultureData), FloatCompare.format(shape.getTransform().getOffsetY(), cultureData)}));
        }
        // A shape's own clip path gets a new id that is written into the attribute first and into
        // defs afterwards, all through the same recursive call with style turned off.
        if (shape.getClipPath() != null && shape.getClipPath().getChildCount() != 0) {
            this.clipPathCounter++;
            builder.append(StringUtils.format(" clip-path=\"url(#{0})\" ", new Object[]{Integer.valueOf(this.clipPathCounter)}));
            this.defsBuffer.append(StringUtils.format("{0}<clipPath  id=\"{1}\">\n", new Object[]{indent(offset + 1), Integer.valueOf(this.clipPathCounter)}));
            this.defsBuffer.append(writePathShape(sizedNode, shape.getClipPath(), false, offset + 2, true));
            this.defsBuffer.append(StringUtils.format("{0}</clipPath>\n", new Object[]{indent(offset + 1)}));
        }
        builder.append("");
        // The path data is built by concatenating each child's segments: a PathNode contributes
        // all of its curves and polylines, while a bare curve or polyline contributes itself. The
        // index passed along decides whether a polyline starts a new subpath.
        for (int i = 0; i < shape.getChildCount(); i++) {
            if (shape.getChild(i) instanceof PathNode) {
                PathNode path = (PathNode) shape.getChild(i);
                PathNode previousPath = null;
                if (i > 0) {
                    previousPath = (PathNode) shape.getChild(i - 1);
                }
                int maxJ = 0;
                if (previousPath != null && previousPath.isClosed()) {
                    maxJ = 1;
                }
                // Segment indexes restart at 0 inside each PathNode, so every PathNode starts a
                // new subpath with its first polyline.
                for (int j = 0; j < path.getChildCount(); j++) {
                    if (path.getChild(j) instanceof QuadShape) {
                        builder.append(pathData(j, sizedNode, (QuadShape) path.getChild(j)));
                    }
                    if (path.getChild(j) instanceof PolylineNode) {
                        builder.append(polygonPath(j, sizedNode, (PolylineNode) path.getChild(j)));
                    }
                }
                if (path.isClosed()) {
                    builder.append("");
                }
            } else {
                if (shape.getChild(i) instanceof QuadShape) {
                    builder.append(pathData(i, sizedNode, (QuadShape) shape.getChild(i)));
                }
                if (shape.getChild(i) instanceof PolylineNode) {
                    builder.append(polygonPath(i, sizedNode, (PolylineNode) shape.getChild(i)));
                }
            }
        }
        builder.append("\"");
        if (setStyle) {
            lineOpacity = 1.0f;
            fillOpacity = 1.0f;
            // The outline brush is read as a solid brush; without an outline, brush or colour, the
            // path gets stroke="none".
            if (shape.getOutline() == null || shape.getOutline().getBrush() == null || ((SolidBrushData) shape.getOutline().getBrush()).getColor() == null) {
                builder.append(" stroke=\"none\"");
            } else {
                builder.append(StringUtils.concatAll(new String[]{" stroke=\"#", HexFormat.toHex(((SolidBrushData) shape.getOutline().getBrush()).getColor().getR()), HexFormat.toHex(((SolidBrushData) shape.getOutline().getBrush()).getColor().getG()), HexFormat.toHex(((SolidBrushData) shape.getOutline().getBrush()).getColor().getB()), "\""}));
                builder.append(StringUtils.format(" stroke-width=\"{0}\"", new Object[]{Float.valueOf(shape.getOutline().getWidth())}));
                // An alpha value is turned into a 0 to 1 opacity, for example alpha 128 gives
                // 128/255, about 0.502, and alpha 255 gives 1. Only alpha exactly 1 leaves the
                // default opacity in place.
                if (((SolidBrushData) shape.getOutline().getBrush()).getColor().getA() != 1) {
                    lineOpacity = ((SolidBrushData) shape.getOutline().getBrush()).getColor().getA() / 255.0f;
                }
                // Line cap 1 becomes square and 2 becomes round; any other value writes nothing,
                // so the SVG default applies.
                switch (shape.getOutline().getLineCap()) {
                    case 1:
                        builder.append(" stroke-linecap=\"square\"");
                        break;
                    case 2:
                        builder.append(" stroke-linecap=\"round\"");
                        break;
                    default:
                        break;
                }
                // Dash lengths are joined with commas, for example {3, 1.5} becomes
                // stroke-dasharray="3,1.5".
                if (SystemArray.of(shape.getOutline().getDashPattern()).getLength() > 0) {
                    builder.append(" stroke-dasharray=\"");
                    for (int i2 = 0; i2 < SystemArray.of(shape.getOutline().getDashPattern()).getLength(); i2++) {
                        if (i2 > 0) {
                            builder.append(",");
                        }
                        builder.append(LongConverter.toText(Float.valueOf(shape.getOutline().getDashPattern()[i2])));
                    }
                    builder.append("\"");
                }
            }
            if (shape.getFill() == null) {
                builder.append(" fill=\"none\"");
            } else if (shape.getFill() instanceof SolidBrushData) {
                builder.append(StringUtils.format(" fill=\"#{0}{1}{2}\"", new Object[]{HexFormat.toHex(((SolidBrushData) shape.getFill()).getColor().getR()), HexFormat.toHex(((SolidBrushData) shape.getFill()).getColor().getG()), HexFormat.toHex(((SolidBrushData) shape.getFill()).getColor().getB())}));
                if (((SolidBrushData) shape.getFill()).getColor().getA() != 1) {
                    fillOpacity = ((SolidBrushData) shape.getFill()).getColor().getA() / 255.0f;
                }
                // Fill mode 0 becomes evenodd and 1 becomes nonzero; any other value writes no
                // fill-rule attribute.
                switch (shape.getFillMode()) {
                    case 0:
                        builder.append(" fill-rule=\"evenodd\"");
                        break;
                    case 1:
                        builder.append(" fill-rule=\"nonzero\"");
                        break;
                    default:
                        break;
                }
            } else if (shape.getFill() instanceof LinearGradientBrushData) {
                LinearGradientBrushData gradient = Arithmetic.tryCast(shape.getFill(), LinearGradientBrushData.class);
                // The id is derived from the current length of defsBuffer; the gradient is
                // appended before the next id is taken, so the buffer grows and later gradient and
                // pattern ids come out different.
                String gradientId = Equality.format(this.defsBuffer.length() + 1);
                StringBuilder stopBuilder = new StringBuilder();
                stopBuilder.append(indent(1)).append("<linearGradient gradientUnits=\"userSpaceOnUse\" ");
                if (gradient.getTransform() != null) {
                    stopBuilder.append(StringUtils.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ", new Object[]{FloatCompare.format(gradient.getTransform().getM11(), cultureData), FloatCompare.format(gradient.getTransform().getM12(), cultureData), FloatCompare.format(gradient.getTransform().getM21(), cultureData), FloatCompare.format(gradient.getTransform().getM22(), cultureData), FloatCompare.format(gradient.getTransform().getOffsetX(), cultureData), FloatCompare.format(gradient.getTransform().getOffsetY(), cultureData)}));
                }
                // If either end point is empty, the gradient line is taken from the brush
                // rectangle instead.
                if (gradient.getStartPoint().isEmpty() || gradient.getEndPoint().isEmpty()) {
                    stopBuilder.append(StringUtils.format("", new Object[]{gradientId, FloatCompare.format(gradient.getRectangle().getX(), cultureData), FloatCompare.format(gradient.getRectangle().getY(), cultureData), FloatCompare.format(gradient.getRectangle().getRight(), cultureData), FloatCompare.format(gradient.getRectangle().getTop(), cultureData)}));
                } else {
                    stopBuilder.append(StringUtils.format("", new Object[]{gradientId, FloatCompare.format(gradient.getStartPoint().getX(), cultureData), FloatCompare.format(gradient.getStartPoint().getY(), cultureData), FloatCompare.format(gradient.getEndPoint().getX(), cultureData), FloatCompare.format(gradient.getEndPoint().getY(), cultureData)}));
                }
                // Without interpolation colours, two stops are written at 0% and 100%; otherwise
                // each colour's position from 0 to 1 becomes a rounded percentage, for example
                // 0.25 becomes 25%.
                if (gradient.getInterpolationColors() == null) {
                    stopBuilder.append(StringUtils.format("<stop stop-color=\"{0}\" offset=\"0%\"/>", new Object[]{colorToHex(gradient.getStartColor())}));
                    stopBuilder.append(StringUtils.format("<stop stop-color=\"{0}\" offset=\"100%\"/>", new Object[]{colorToHex(gradient.getEndColor())}));
                } else {
                    for (InterpolationColor interpolationColor : gradient.getInterpolationColors()) {
                        stopBuilder.append(StringUtils.format("<stop stop-color=\"{0}\" offset=\"{1}%\"/>", new Object[]{colorToHex(interpolationColor.getColor()), Integer.valueOf(Math.round(interpolationColor.getPosition() * 100.0f))}));
                    }
                }
                stopBuilder.append(StringUtils.format("\n{0}</linearGradient>", new Object[]{indent(1)}));
                // The gradient goes into defs, and the shape only refers to it by id.
                this.defsBuffer.append(StringUtils.concatObjects(new Object[]{stopBuilder, "\n"}));
                builder.append(StringUtils.format(" fill=\"url(#{0})\"", new Object[]{gradientId}));
            } else if (shape.getFill() instanceof DrawingBrush || shape.getFill() instanceof ImageBrush) {
                DrawingBrush origin = null;
                if (shape.getFill() instanceof DrawingBrush) {
                    origin = (DrawingBrush) shape.getFill();
                }
                // The shape's bounds are computed first, because a drawing brush is rasterised
                // only within these bounds.
                FloatRectangle rect = new BoundsCalculator().getBounds((SceneNode) shape);
                // A drawing brush is rendered to a bitmap image brush, so both brush kinds
                // continue as image data from this point on.
                ImageBrush image = origin != null ? rasterizePattern(origin, rect) : (ImageBrush) shape.getFill();
                ImageFrame imageInfo = FormatDetector.getImageInfo(image.getImageData());
                FloatRectangle imageRect = new FloatRectangle(0.0f, 0.0f, imageInfo.getWidth(), imageInfo.getHeight());
                // The image is drawn at its own pixel size, except for a rasterised drawing brush
                // with wrap mode 4, where it is stretched to the shape bounds.
                if (origin == null || image.getWrapMode() != 4) {
                    rect = imageRect;
                }
                String gradientId2 = String.valueOf(this.defsBuffer.length() + 1);
                StringBuilder stopBuilder2 = new StringBuilder();
                stopBuilder2.append(indent(1)).append("<pattern");
                if (image.getTransform() != null) {
                    stopBuilder2.append(StringUtils.format(" patternTransform=\"matrix({0} {1} {2} {3} {4} {5})\" ", new Object[]{FloatCompare.format(image.getTransform().getM11(), cultureData), FloatCompare.format(image.getTransform().getM12(), cultureData), FloatCompare.format(image.getTransform().getM21(), cultureData), FloatCompare.format(image.getTransform().getM22(), cultureData), FloatCompare.format(image.getTransform().getOffsetX(), cultureData), FloatCompare.format(image.getTransform().getOffsetY(), cultureData)}));
                }
                // The pattern tile always has the image's pixel size, whichever size the image
                // inside it is drawn at.
                stopBuilder2.append(StringUtils.format(" id=\"{0}\" x=\"0\" y=\"0\" width=\"{1}\" height=\"{2}\" patternUnits=\"userSpaceOnUse\">", new Object[]{gradientId2, FloatCompare.format(imageRect.getWidth(), cultureData), FloatCompare.format(imageRect.getHeight(), cultureData)}));
                stopBuilder2.append(StringUtils.format("\n{0}<image ", new Object[]{indent(2)}));
                stopBuilder2.append("");
                stopBuilder2.append(StringUtils.format(" width=\"{0}\" height=\"{1}\"", new Object[]{FloatCompare.format(rect.getWidth(), cultureData), FloatCompare.format(rect.getHeight(), cultureData)}));
                // As in embedImage, the image bytes are either saved through the callback under a
                // numbered .png name or inlined as a base64 data URI.
                if (this.callback != null) {
                    String previewUrl = this.callback.saveImage(image.getImageData(), 1, "svg_img" + (++this.imageCounter) + ".png");
                    stopBuilder2.append(" xlink:href=").append("\"").append(escapeText(previewUrl)).append("\"");
                } else {
                    stopBuilder2.append(" xlink:href=\"data:image/");
                    stopBuilder2.append("png");
                    stopBuilder2.append(";base64,");
                    stopBuilder2.append(LongConverter.toBase64String(image.getImageData()) + "\"");
                }
                stopBuilder2.append("/>");
                stopBuilder2.append(StringUtils.format("\n{0}</pattern>", new Object[]{indent(1)}));
                stopBuilder2.append("\n");
                this.defsBuffer.append(stopBuilder2);
                builder.append(StringUtils.format(" fill=\"url(#{0})\"", new Object[]{gradientId2}));
            }
            // If stroke and fill opacity differ, or the fill is fully opaque, each value is
            // written separately and only when it is not 1. Equal non-1 values are merged, for
            // example 0.5 and 0.5 become opacity="0.5", while 0.5 and 1 become
            // stroke-opacity="0.5" only.
            if (!FloatCompare.areEqual(lineOpacity, fillOpacity) || FloatCompare.areEqual(fillOpacity, 1.0f)) {
                if (!FloatCompare.areEqual(lineOpacity, 1.0f)) {
                    builder.append(StringUtils.format(" stroke-opacity=\"{0}\"", new Object[]{FloatCompare.format(lineOpacity, cultureData)}));
                }
                if (!FloatCompare.areEqual(fillOpacity, 1.0f)) {
                    builder.append(StringUtils.format(" fill-opacity=\"{0}\"", new Object[]{FloatCompare.format(fillOpacity, cultureData)}));
                }
            } else {
                builder.append(StringUtils.format(" opacity=\"{0}\"", new Object[]{Float.valueOf(fillOpacity)}));
            }
        }
        builder.append(" />");
        return builder.toString();
    }

    /**
     * Builds the points list with a comma after every coordinate, for example (1,2) and (3,4) give
     * "1,2,3,4,".
     */
    private static String polylinePoints(SizedNode sizedNode, PolylineNode polyline) {
        SvgBuilder builder = new SvgBuilder("");
        for (int i = 0; i < polyline.getPoints().size(); i++) {
            PointF2 pt = ((PointF2) polyline.getPoints().get(i)).copy();
            builder.append(StringUtils.format("{0},{1},", new Object[]{FloatCompare.format(pt.getX(), cultureData), FloatCompare.format(identity(sizedNode, pt.getY()), cultureData)}));
        }
        return builder.toString();
    }

    /**
     * Writes a stand-alone polyline element with a fixed black stroke of width 1.
     */
    private static String writePolyline(SizedNode sizedNode, PolylineNode polyline, int offset) {
        return StringUtils.concat(StringUtils.concat(StringUtils.concat(StringUtils.format("\n{0}<polyline points=\"{1}", new Object[]{indent(offset), polylinePoints(sizedNode, polyline)}), "\""), " stroke=\"black\" stroke-width=\"1\""), " />\n");
    }

    /**
     * A '#' followed by the red, green and blue components, each converted by HexFormat.toHex;
     * alpha is not included here.
     */
    private static String colorToHex(Color2 color) {
        return StringUtils.concat(StringUtils.concat(StringUtils.concat("#", HexFormat.toHex(color.getR())), HexFormat.toHex(color.getG())), HexFormat.toHex(color.getB()));
    }

    /**
     * The buffer is sized from the source's reported length and filled by one read call, and the
     * stream is disposed in every case.
     */
    private byte[] readStream(FontGlyphSource source) {
        byte[] bytes = new byte[source.getLength()];
        ImageOutput stream = source.openStream();
        try {
            stream.read(bytes, 0, bytes.length);
            return bytes;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Renders a drawing brush into a bitmap and returns an image brush that places the bitmap back
     * where the drawing was. The bitmap covers the overlap of the drawing's bounds with rect.
     */
    private static ImageBrush rasterizePattern(DrawingBrush pattern, FloatRectangle rect) {
        FloatRectangle patternRect = new BoundsCalculator().getBounds((SceneNode) pattern.getDrawing());
        // clip shares the instance with patternRect, so both see the intersection
        FloatRectangle clip = patternRect;
        clip.intersect(rect);
        // Bitmap sizes are rounded up so that partial pixels are kept, for example 10.2 × 5.5
        // gives an 11 × 6 bitmap.
        RasterImage2 bmp = new RasterImage2((int) Math.ceil(clip.getWidth()), (int) Math.ceil(clip.getHeight()));
        ImageBrush result;
        try {
            Visual visual = (Visual) BrushConverter.convert(pattern);
            try {
                Matrix2 origTransform = MatrixUtils.toMatrix(visual.getTransform());
                // The visual's transform is replaced by a translation that moves a positive left
                // or top edge to the bitmap origin; a negative edge is not shifted.
                visual.setTransform(new TransformMatrix(1.0f, 0.0f, 0.0f, 1.0f,
                        patternRect.getLeft() > 0.0f ? -patternRect.getLeft() : 0.0f,
                        patternRect.getTop() > 0.0f ? -patternRect.getTop() : 0.0f));
                Graphics2 graphics = new Graphics2(bmp);
                try {
                    // The visual is painted as a fill across the whole bitmap.
                    graphics.getContext().fillRectangle(visual, 0.0f, 0.0f, bmp.getWidth(), bmp.getHeight());
                } finally {
                    if (graphics != null) {
                        graphics.dispose();
                    }
                }
                ByteStream stream = new ByteStream();
                byte[] data;
                try {
                    bmp.save(stream, 5);
                    data = stream.toArray();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
                ImageBrush brush = new ImageBrush(data);
                brush.setTransform(origTransform);
                // Undoes the translation used for rendering; because patternRect was intersected
                // above, the offset uses the clipped left and top values.
                brush.getTransform().multiply(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, patternRect.getLeft() > 0.0f ? patternRect.getLeft() : 0.0f, patternRect.getTop() > 0.0f ? patternRect.getTop() : 0.0f), 0);
                // The wrap mode is copied over, because writePathShape uses it to decide whether
                // the image is stretched to the shape bounds.
                brush.setWrapMode(pattern.getWrapMode());
                result = brush;
            } finally {
                if (visual != null) {
                    visual.dispose();
                }
            }
        } finally {
            if (bmp != null) {
                bmp.dispose();
            }
        }
        return result;
    }

    private String writeText(SizedNode sizedNode, TextItem2 textItem, int offset) {
        // writtenFonts prevents duplicate @font-face rules for fonts already written; the check
        // uses the list's contains, and therefore Font2 equality.
        if (!this.writtenFonts.contains(textItem.getFont())) {
            this.styleBuffer.append("@font-face {");
            this.styleBuffer.append(StringUtils.format("font-family:'{0}';\n", new Object[]{escapeCssString(String.valueOf(textItem.getFont().getFamilyName()))}));
            if (this.callback != null) {
                // Font files receive numbered names such as "svg_font1" through the callback; the
                // returned URL is inserted into the CSS without escaping.
                String previewUrl = this.callback.saveFont(readStream(textItem.getFont().getSource().getFontFile()), "svg_font" + (++this.fontCounter) + "");
                this.styleBuffer.append(StringUtils.format("src: url(\"{0}\");\n", new Object[]{previewUrl}));
            } else {
                // Without a callback, the raw font bytes are inlined as a base64 TrueType data
                // URI.
                this.styleBuffer.append(StringUtils.format("src: url(\"data:font/truetype;charset=utf-8;base64,{0}\");\n", new Object[]{LongConverter.toBase64String(readStream(textItem.getFont().getSource().getFontFile()))}));
            }
            this.styleBuffer.append("}\n");
            this.writtenFonts.add(textItem.getFont());
        }
        String text = StringUtils.trimEnd(textItem.getText(), new char[]{});
        SvgWriter w = new SvgWriter();
        w.newLine().indent(offset).startText();
        // As with paths, a missing transform is replaced by a new Matrix2 and stored on the item,
        // so a transform attribute is always written.
        textItem.setTransform(textItem.getTransform() != null ? textItem.getTransform() : new Matrix2());
        if (textItem.getTransform() != null) {
            w.writeTransform(textItem.getTransform());
        }
        // Items with a hyperlink get a list of per-character x positions from textPositions; all
        // other items get just their starting x.
        w.writeAttribute("", textItem.getHyperlink() == null ? FloatCompare.format(textItem.getPosition().getX(), cultureData) : StringUtils.trim(textPositions(textItem), new char[]{})).writeNumberAttribute("", identity(sizedNode, textItem.getPosition().getY()));
        SvgFontWriter fontWriter = w.fontWriter();
        fontWriter.setFill(textItem.getFillColor());
        fontWriter.setFontFamily(textItem.getFont().getFamilyName());
        if (textItem.getFont().isItalic()) {
            fontWriter.setFontStyle("italic");
        }
        if (textItem.getFont().isBold()) {
            fontWriter.setFontWeight("bold");
        }
        // The style attributes are completed with the font size, after which the trimmed text is
        // written as the element's content.
        fontWriter.endFont().writeNumberAttribute("font-size", textItem.getFont().getSize()).closeStart().newLine().writeText(StringUtils.trim(text, new char[]{})).newLine().indent(offset).endElement();
        return w.getResult();
    }

    /**
     * Builds a space-separated list of x positions, one for each written character. The position
     * advances by the metric width unless that width is -1, in which case the glyph's advance is
     * used. For example, "ab" at x 10 with advances 5 and 6 gives " 10 15".
     */
    private static String textPositions(TextItem2 textItem) {
        String text = StringUtils.trim(textItem.getText(), new char[]{});
        float xPos = textItem.getPosition().getX();
        StringBuilder positions = new StringBuilder();
        // Metrics come from the hyperlink together with the untrimmed text length, while the loop
        // runs over the trimmed text; the loop stops at whichever is shorter.
        GlyphMetrics metrics = new GlyphMetrics(textItem.getHyperlink(), textItem.getText().length());
        int maxI = metrics.getCount();
        for (int i = 0; i < maxI && i < text.length(); i++) {
            // A whitespace run emits the current position once, then the inner loop advances past
            // the whole run, so the run adds only a single position.
            if (Character.isWhitespace(text.charAt(i))) {
                if (!positions.toString().equalsIgnoreCase("")) {
                    positions.append(" " + FloatCompare.format(xPos, cultureData));
                }
                // advance over the whole whitespace run
                for (; i < text.length() && Character.isWhitespace(text.charAt(i)); i++) {
                    float advance = textItem.getFont().getGlyph(CharClassifier.charToString(text.charAt(i))).getWidth();
                    float w = metrics.getWidth(i);
                    xPos += FloatCompare.areEqual(w, -1.0f) ? advance : w;
                }
            } else if (positions.toString().equalsIgnoreCase("")) {
                positions.append(" " + FloatCompare.format(xPos, cultureData));
            }
            // Every later character emits the position it starts at after the advances so far.
            if (i > 0) {
                positions.append(" " + FloatCompare.format(xPos, cultureData));
            }
            // The inner whitespace loop can reach the end of the text, in which case there is no
            // character left to measure.
            if (i >= text.length()) {
                break;
            }
            float advance = textItem.getFont().getGlyph(CharClassifier.charToString(text.charAt(i))).getWidth();
            float w2 = metrics.getWidth(i);
            xPos += FloatCompare.areEqual(w2, -1.0f) ? advance : w2;
        }
        return positions.toString();
    }

    /**
     * Turns a polyline into path commands, where only the first point of segment 0 starts a new
     * subpath.
     */
    private static String polygonPath(int shapeNo, SizedNode sizedNode, PolylineNode polyline) {
        SvgWriter w = new SvgWriter();
        for (int j = 0; j < polyline.getPoints().size(); j++) {
            PointF2 pt = ((PointF2) polyline.getPoints().get(j)).copy();
            // For any other segment index every point becomes a lineTo, so polylines after the
            // first one continue the current subpath.
            if (shapeNo == 0 && j == 0) {
                w.moveTo(pt.copy());
            } else {
                w.lineTo(pt.copy());
            }
        }
        return w.getResult();
    }
}

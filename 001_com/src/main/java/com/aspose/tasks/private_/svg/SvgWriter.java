/*
 * Serializes an in-memory SVG page model into SVG markup text. A static entry point (toSvg or
 * writeTo) creates a fresh writer, and renderBody walks the first page's top-level groups.
 * groupElement recurses through nested groups and hands each child to the path, shape, polyline,
 * text or image writer by its runtime type. While the body is built, clip paths, masks, gradients
 * and patterns collect in defsBuffer, and font faces and link styles collect in styleBuffer;
 * renderBody then emits them as one defs block ahead of the body. Body ids and clip path ids come
 * from static counters shared by all writers. An optional callback receives images, fonts and the
 * final SVG instead of having them embedded.
 */
package com.aspose.tasks.private_.svg;

import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.private_.convert.CharUtil;
import com.aspose.tasks.private_.convert.FloatUtil;
import com.aspose.tasks.private_.convert.IntegerFormat;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.convert.ValueConverter;
import com.aspose.tasks.private_.drawing.Color;
import com.aspose.tasks.private_.drawing.Font;
import com.aspose.tasks.private_.drawing.GradientStop;
import com.aspose.tasks.private_.drawing.LinearGradientBrush;
import com.aspose.tasks.private_.drawing.Matrix;
import com.aspose.tasks.private_.drawing.PatternBrush;
import com.aspose.tasks.private_.drawing.SolidBrush;
import com.aspose.tasks.private_.drawing.TextureBrush;
import com.aspose.tasks.private_.font2.BitmapImageEncoder;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.GraphicsContext;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.font2.RasterImage2;
import com.aspose.tasks.private_.fonts.FontStream;
import com.aspose.tasks.private_.gradient.Matrix2;
import com.aspose.tasks.private_.gradient.RenderBrush;
import com.aspose.tasks.private_.imaging.ImageFormat2;
import com.aspose.tasks.private_.markup.SvgBuilder;
import com.aspose.tasks.private_.markup.TextStyleBuilder;
import com.aspose.tasks.private_.ms.System.Text.Encoding;
import com.aspose.tasks.private_.ms.System.Text.TextBuilder;
import com.aspose.tasks.private_.pattern.ImageSize;
import com.aspose.tasks.private_.pattern.ImageSizeReader;
import com.aspose.tasks.private_.pattern.ImageTransform;
import com.aspose.tasks.private_.region.CultureInfo;
import com.aspose.tasks.private_.rendering.BitmapGraphics;
import com.aspose.tasks.private_.rendering.BrushConverter;
import com.aspose.tasks.private_.rendering.HexConverter;
import com.aspose.tasks.private_.rendering.MatrixConverter;
import com.aspose.tasks.private_.rendering.RenderBitmap;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.runtime.Holder;
import com.aspose.tasks.private_.streams.ByteStream;
import com.aspose.tasks.private_.streams.DataStream;
import com.aspose.tasks.private_.svgmodel.BoundsCalculator;
import com.aspose.tasks.private_.svgmodel.ElementVisitor;
import com.aspose.tasks.private_.svgmodel.GlyphAdvances;
import com.aspose.tasks.private_.svgmodel.GroupElement;
import com.aspose.tasks.private_.svgmodel.ImageElement;
import com.aspose.tasks.private_.svgmodel.MaskGroup;
import com.aspose.tasks.private_.svgmodel.PathSegment;
import com.aspose.tasks.private_.svgmodel.PathShape;
import com.aspose.tasks.private_.svgmodel.PolylineElement;
import com.aspose.tasks.private_.svgmodel.SubPath;
import com.aspose.tasks.private_.svgmodel.SvgPage;
import com.aspose.tasks.private_.svgmodel.TextRun;
import com.aspose.tasks.private_.threading.ThreadContext;
import com.aspose.tasks.private_.xml.XmlElement;

import java.util.LinkedList;
import java.util.List;

/**
 * Converts SVG from internal structure to string
 */
public class SvgWriter
{
    
    /**
     * Culture passed to every FloatUtil.format call in this class; it is static, so all writers
     * share the same instance.
     */
    private static CultureInfo numberFormat = new CultureInfo("");
    /**
     * Set only on the writeTo path. When non-null, images, pattern tiles and fonts are handed to
     * this callback and referenced by the name it returns; when null they are embedded as base64
     * data URIs.
     */
    private LayoutOptions imageCallback = null;
	/**
	 * When true, the root element gets a viewBox with preserveAspectRatio instead of fixed width
	 * and height; toSvg sets it only for non-empty bounds.
	 */
	private boolean useViewBox = false;
    /**
     * Read by groupElement: groups rendered at indent 0 get the extra uniform scale only while
     * this is true.
     */
    private boolean applyInitialScale = true;    
	/**
	 * Per-writer counter for callback image names, shared by image elements and pattern tiles: the
	 * first saved image is svg_img1.png, the next svg_img2.png.
	 */
	private int imageCounter = 0;
    /**
     * Per-writer counter for callback font names; the pre-increment makes the first font
     * svg_font1.
     */
    private int fontCounter = 0;
    /**
     * Static, so numbering continues across every writer until resetBodyCounter is called; the
     * first render after a reset gets the id body_1.
     */
    private static int bodyCounter = 0;
    /**
     * Per-writer mask number, pre-incremented before use, so the first mask definition in a render
     * is numbered 1.
     */
    private int maskCounter = 0;
	/**
	 * Mask id waiting to be applied to the next group that is written. groupElement sets it after
	 * writing a mask definition, and clears it once a group consumes it or when a group's child
	 * loop ends.
	 */
	private String currentMaskId;
	private List<Font> writtenFonts = new LinkedList<Font>();
    /**
     * When true, renderBody's finally block leaves clipCounter as it is, so cp_ ids keep rising
     * across several renders; nothing in this class sets it back to false.
     */
    private static boolean keepClipCounter;
    /**
     * Static counter behind the cp_ ids. groupElement and shapeElement pre-increment it, so the
     * first clip path in a render is cp_1. It drops back to 0 after each render unless
     * keepClipCounter is set.
     */
    private static int clipCounter = 0;
    /**
     * Set when a group writes a hyperlink; renderBody then adds a pointer-cursor rule for a
     * elements to the style buffer.
     */
    private boolean hasLinks = false;
    // "buffer" for shape definitions that appear before a shape (e.g. gradients)
    private StringBuilder defsBuffer = new StringBuilder();
    // buffer for css styles
    private StringBuilder styleBuffer = new StringBuilder();
    
    /**
     * Keeps the generated clip path counter from being reset after conversion.
     */
    public static void enableKeepClipCounter()
    {
        // Static flag, so it applies to every later render in the process, not only to the next
        // writer.
        keepClipCounter = true;
    }
    
    /**
     * Super method which converts svg pages to svg body
     * 
     * @param pages SvgPage[]
     * @param flipY Boolean
     * @param bounds RectangleF
     * @return String SVG markup in string format
     */
    public static String toSvg(SvgPage[] pages, boolean flipY, Bounds bounds)
    {
        // Delegates with withDoctype set to true, so this overload's output always carries the
        // DOCTYPE line.
        return toSvg(pages, flipY, bounds, true);
    }

    /**
     * Super method which converts svg pages to svg body
     * 
     * @param pages SvgPage[]
     * @param flipY Boolean
     * @param bounds RectangleF
     * @param withDoctype if true the output contains a DOCTYPE declaration
     * @return String SVG markup in string format
     */
    public static String toSvg(SvgPage[] pages, boolean flipY, Bounds bounds, boolean withDoctype)
    {
        // Delegates with applyInitialScale set to true, so top-level groups get the initial scale.
        return toSvg(pages, flipY, bounds, true, withDoctype);
    }

    /**
     * Super method which converts svg pages to svg body
     * 
     * @param pages SvgPage[]
     * @param flipY Boolean
     * @param bounds RectangleF
     * @param applyInitialScale Boolean if true the root group is scaled by 1.3333
     * @param withDoctype if true the output contains a DOCTYPE declaration
     * @return String SVG markup in string format
     */
    public static String toSvg(
        SvgPage[] pages, 
        boolean flipY, 
        Bounds bounds, 
        boolean applyInitialScale, 
        boolean withDoctype)
    {
        // A fresh writer per call means per-writer counters, buffers and the written-font list
        // start empty; only the static body and clip counters carry over from earlier calls.
        SvgWriter writer = new SvgWriter();
        writer.applyInitialScale = applyInitialScale;
        // Empty bounds leave useViewBox false, and renderBody then writes fixed width and height
        // attributes taken from the page size.
        if (!bounds.isEmpty())
        {
            writer.useViewBox = true;
        }
        // Only pages[0] is rendered and any further pages are ignored; an empty array throws
        // ArrayIndexOutOfBoundsException.
        return writer.renderBody(pages[0], flipY, bounds.copy(), withDoctype);
    }

    /**
     * method, which writes svg to callback, using empty bounds
     * 
     * @param pages svgPage[]
     * @param callback options holding the output callback
     */
    public static void writeTo(SvgPage[] pages, SvgOptions callback)
    {
        // With empty bounds, renderBody takes the viewBox size from the page width and height when
        // the options ask for a viewBox.
        writeTo(pages, callback, Bounds.EMPTY.copy());
    }

    /**
     * method, which writes svg to callback
     * 
     * @param pages svgPage[]
     * @param callback options holding the output callback
     * @param bounds used for positioning of svg body
     */
    public static void writeTo(SvgPage[] pages, SvgOptions callback, Bounds bounds)
    {
        // Checked before any rendering starts, because both the image and font output and the
        // final markup go to this callback.
        if (callback.getCallback() == null)
        {
            throw new ArgumentNullException("callback can't be null");
        }
        // The writer takes its view box, scaling and flip settings from the options; the bounds
        // passed in only matter when useViewBox is on.
        SvgWriter writer = new SvgWriter();
        writer.imageCallback = callback.getCallback();
        writer.useViewBox = callback.useViewBox();
        writer.applyInitialScale = callback.applyInitialScale();
        // The DOCTYPE is left out on this path because false is passed for hasDocType.
        String res = writer.renderBody(pages[0], callback.flipY(), bounds.copy(), false);
        // The finished markup is encoded as UTF-8 bytes and handed to the callback's saveSvg;
        // nothing is returned to the caller.
        callback.getCallback().saveSvg(Encoding.getUtf8().getBytes(res), "svg");
    }

    /**
     * method, which resets the counter so svg body ids will start with sequence number 1
     */
    public static void resetBodyCounter()
    {
        // The next render after this call writes id body_1, because renderBody pre-increments the
        // counter.
        bodyCounter = 0;
    }

    /**
     * renders body
     * 
     * @param page SvgPage
     * @param flipY Boolean
     * @param bounds Rectangle Specifies origin and page size. If the bounds are empty, the page width and height
     *        are used for the view box
     * @param hasDocType use doctype inside svgDocument
     * @return String SVG markup in string format
     */
    private String renderBody(SvgPage page, boolean flipY, Bounds bounds, boolean hasDocType)
    {
        // Stays null if reading the current culture throws, and the finally block then skips
        // restoring it.
        CultureInfo saved = null;
        try
        {
            saved = ThreadContext.getCurrent().getCurrentCulture();
            // The invariant culture is active for the whole render, so number formatting that
            // consults the thread culture does not depend on the user's locale.
            ThreadContext.getCurrent().setCurrentCulture(CultureInfo.getInvariantCulture());
            if (flipY)
            {
                // The visitor mutates the page model in place, so rendering the same page twice
                // with flipY set flips its coordinates twice.
                page.accept(new SvgPageVisitor());
            }
            float pageWidth = page.getPageWidth();
            float pageHeight = page.getPageHeight();
            TextBuilder out = new TextBuilder();
            out.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
            if (hasDocType)
            {
                out.append(
                    "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\n");
            }

            out.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" id=\"body_");
            // Pre-increment: the first render after start or after resetBodyCounter gets body_1.
            out.appendNumber(++bodyCounter).append("\"");
            if (this.useViewBox)
            {
                // scale svgPage to bounds
                if (!bounds.isEmpty())
                {
                    // Bounds give both origin and size, for example bounds at (10, 20) sized 300
                    // by 200 produce viewBox "10 20 300 200".
                    out.appendFormat(
                        " preserveAspectRatio=\"xMinYMin meet\" viewBox=\"{0} {1} {2} {3}\"",
                        bounds.getX(),
                        bounds.getY(),
                        bounds.getWidth(),
                        bounds.getHeight());
                }
                else
                {
                    // Without bounds the view box starts at the origin and spans the page, for
                    // example a 595 by 842 page gives "0 0 595 842".
                    out.appendFormat(
                        " preserveAspectRatio=\"xMinYMin meet\" viewBox=\"0 0 {0} {1}\"",
                        pageWidth,
                        pageHeight);
                }
            }
            else
            {
                // Without a view box the output has a fixed size equal to the page width and
                // height.
                out.appendFormat(" width=\"{0}\"", new Object[]{pageWidth});
                out.appendFormat(" height=\"{0}\"", new Object[]{pageHeight});
            }
            out.append(">\n");
            // index is never changed, so every top-level group is rendered at indent 0 and
            // receives the initial scale whenever applyInitialScale is set.
            int index = 0;
            GroupElement group;
            String res = "";
            // Page children that are not GroupElement instances produce no output.
            for (int i = 0; i < page.getChildCount(); i++)
            {
                if (!(page.getChild(i) instanceof GroupElement))
                {
                    continue;
                }
                group = (GroupElement)page.getChild(i);
                // The body is rendered into res before anything else is written, because rendering
                // is what fills defsBuffer and styleBuffer; this lets the defs block be emitted
                // ahead of the body that refers to it.
                res += groupElement(page, group, index);
            }

            if (this.hasLinks)
            {
                // The rule is added once per render, however many groups carry links.
                this.styleBuffer.append("a { cursor: pointer; }\n");
            }

            // CSS is wrapped in CDATA inside defs so the @font-face rules, including long base64
            // font data, need no XML escaping.
            if (this.styleBuffer.length() != 0)
            {
                // wrap into defs
                this.defsBuffer.append("<style type=\"text/css\"><![CDATA[\n");
                this.defsBuffer.append(this.styleBuffer);
                this.defsBuffer.append("]]></style>\n");
            }

            // The defs element is written only when at least one definition or style was
            // collected.
            if (this.defsBuffer.length() != 0)
            {
                out.append("\n<defs>\n");
                out.appendBuilder(this.defsBuffer);
                out.append("</defs>\n");
            }

            // Body markup comes after defs, so every url(#...) reference points to an element
            // defined earlier in the document.
            out.append(res);

            out.append("\n</svg>");
            return out.toString();
        }
        finally
        {
            // defsBuffer is cleared even when rendering throws; styleBuffer, hasLinks and
            // writtenFonts keep their content, and the static entry points avoid any carry-over by
            // using a fresh writer per call.
            this.defsBuffer.setLength(0);
            if (!keepClipCounter)
            {
                // Resetting here makes the next render start again at cp_1 unless
                // enableKeepClipCounter was called.
                clipCounter = 0;
            }
            if (saved != null)
            {
                // Restores the caller's culture even on failure, so the invariant culture does not
                // leak to other code on this thread.
                ThreadContext.getCurrent().setCurrentCulture(saved);
            }
        }
    }

    private static String indent(int indentation)
    {
        return "    ";
    }

    /**
     * draws the image into a new image of the size of the given bounds, shifted by their origin
     * 
     * @param bi source image
     * @param transformedBounds bounds of the resulting image
     * @return RasterImage2
     */
    public static RasterImage2 applyTransform(RasterImage2 bi, Bounds transformedBounds)
    {
        // The output size is the bounds size converted to int, for example bounds at (10, 5) sized
        // 100 by 50 give a 100 by 50 image.
        RasterImage2 out = new RasterImage2(
            ValueConverter.toInt32(transformedBounds.getWidth()),
            ValueConverter.toInt32(transformedBounds.getHeight()));

        GraphicsContext context = GraphicsContext.forImage(out);
        // Drawing at the negated origin maps the bounds' top-left corner to pixel (0, 0); in the
        // example above the source is drawn at (-10, -5).
        context.drawImageAtF(bi, -transformedBounds.getX(), -transformedBounds.getY());
        return out;
    }

    /**
     * Percent-encodes ampersands and drops angle brackets.
     * 
     * @param str the input string
     * @return String escaped string
     */
    static String escapeText(String str)
    {
        // Used on callback-returned file names before they go into xlink:href; for example
        // "a&b<c>" becomes "a%26bc".
        StringBuilder builder = new StringBuilder();
        for (char c : str.toCharArray())
        {
            switch (c)
            {
                case '&':
                    builder.append("%26");
                    break;
                case '<':
                    builder.append("");
                    break;
                case '>':
                    builder.append("");
                    break;
                default:
                    builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Writes an image element. In callback mode the image is passed to the callback and referenced by the
     * returned name, otherwise it is embedded as base64 png data.
     * 
     * @param image imageElement
     * @param indent level
     * @return String
     */
    private String imageElement(ImageElement image, int indent)
    {
        // The raw bytes are wrapped once and the stream is disposed in the outer finally, after
        // every branch below and also when decoding fails.
        ByteStream stream = new ByteStream(image.getData());
        String svg;
        try
        {
            // The decoder reports the source format, which picks one of three ways below to obtain
            // PNG bytes.
            BitmapImageEncoder imageFormat = BitmapImageEncoder.open(stream);
            RasterImage2 tempImg2;
            // metafiles are converted to a raster image first
            if (ImageFormat2.getEmf().equals(imageFormat.getFormat())
                || ImageFormat2.getWmf().equals(imageFormat.getFormat()))
            {
                // EMF and WMF sources are drawn into a raster image at the size the decoder
                // reports, so the later steps can work on pixels; for any other format the decoder
                // object itself is cast and used as the raster image.
                tempImg2 = new RasterImage2(
                    imageFormat,
                    imageFormat.getWidth3(),
                    imageFormat.getHeight3());
            }
            else
            {
                tempImg2 = (RasterImage2)imageFormat;
            }

            try
            {
                StringBuilder result = new StringBuilder();
                // Starts the image element at the current nesting level; the position attributes
                // are appended next.
                result.append(StringFormatter.format("\n{0}<image ", new Object[]{indent(indent)}));
                // Width and height come from the element's size rather than from the bitmap, so
                // the viewer scales the pixels to the laid-out size.
                float imageWidth = image.getSize().getWidth();
                float imageHeight = image.getSize().getHeight();
                result.append(
                    StringFormatter.format(
                        "",
                        new Object[]{
                            FloatUtil.format(image.getPosition().getX(), numberFormat),
                            FloatUtil.format(image.getPosition().getY(), numberFormat)}));

                ByteStream baos;
                byte[] imata;
                // With a non-empty image transform, the decoded image is redrawn into the
                // transformed bounds and encoded as PNG instead of using the source bytes.
                if (image.getImageTransform() != null && !image.getImageTransform().isEmpty())
                {
                    ImageTransform pf = image.getImageTransform();
                    Holder<Integer> pItype = new Holder<Integer>(2);

                    // The image's own bounds are transformed by the element's ImageTransform, and
                    // the result then sets the size and origin of the redrawn copy made by
                    // applyTransform.
                    Bounds imageBounds = imageFormat.getBounds(pItype).copy();
                    pItype.value.intValue();
                    pf.transformBounds(imageBounds.copy()).apply(imageBounds);
                    RasterImage2 imageProc = applyTransform(tempImg2, imageBounds.copy());
                    try
                    {
                        baos = new ByteStream();
                        try
                        {
                            // Both the intermediate stream and the transformed image are disposed
                            // in finally blocks, so a failing save releases them too.
                            imageProc.save(baos, ImageFormat2.getPng());
                            imata = baos.toArray();
                        }
                        finally
                        {
                            if (baos != null)
                            {
                                baos.dispose();
                            }
                        }
                    }
                    finally
                    {
                        if (imageProc != null)
                        {
                            imageProc.dispose();
                        }
                    }
                }
                else if (ImageFormat2.getPng().equals(imageFormat.getFormat()))
                {
                    // PNG data without a transform is reused byte for byte, which avoids decoding
                    // and re-encoding it.
                    imata = image.getData();
                }
                else
                {
                    baos = new ByteStream();
                    try
                    {
                        // Any other raster format, and converted metafiles, are re-encoded as PNG,
                        // because the href always declares PNG data.
                        tempImg2.save(baos, ImageFormat2.getPng());
                        imata = baos.toArray();
                    }
                    finally
                    {
                        if (baos != null)
                        {
                            baos.dispose();
                        }
                    }
                }

                if (this.imageCallback != null)
                {
                    // write image to callback stream, getting name of the stream as result
                    String fileName = this.imageCallback.saveImage(imata, 1, "svg_img" + ++imageCounter + ".png");
                    result.append(" xlink:href=").append("\"").append(escapeText(fileName)).append("\"");
                }
                else
                {
                    // Without a callback the PNG bytes are embedded as a base64 data URI, which
                    // makes the SVG self-contained but larger.
                    result.append(" xlink:href=" + "\"data:image/");
                    result.append("png");
                    result.append(";base64,");
                    result.append(
                        StringFormatter.concat(
                            new String[]{ValueConverter.toBase64String(imata), "\""}));
                }
                result.append(
                    StringFormatter.format(
                        " width=\"{0}\" height=\"{1}\"",
                        new Object[]{
                            FloatUtil.format(imageWidth, numberFormat),
                            FloatUtil.format(imageHeight, numberFormat)}));
                result.append("/>");
                svg = result.toString();
            }
            finally
            {
                // For non-metafile sources tempImg2 is the decoder object itself, so this disposal
                // releases the decoder as well.
                if (tempImg2 != null)
                {
                    tempImg2.dispose();
                }
            }
        }
        finally
        {
            stream.dispose();
        }
        return svg;
    }

    /**
     * Convert group element on SVG group.
     * 
     * @param group the group
     * @param indent the number of spaces to print
     * @return String group markup in string format
     */
    private String groupElement(SvgPage svgPage, GroupElement group, int indent)
    {
        int i;
        String res;
        // A clipped group writes its clipPath into defs before its own markup, using the next
        // counter value; for example the first clipped group in a render gets cp_1.
        if (group.getClipPath() != null && group.getClipPath().getChildCount() != 0)
        {
            // step back to write generated <clipPath> before <g>
            clipCounter++;
            this.defsBuffer.append(
                StringFormatter.format(
                    "{0}<clipPath  id=\"cp_{1}\">\n",
                    new Object[]{indent(indent + 1), clipCounter}));
            // The clip shape is written without style attributes and with evenOdd set, so it
            // carries clip-rule evenodd and geometry only.
            this.defsBuffer.append(this.shapeElement(svgPage, group.getClipPath(), false, indent + 2, true));
            this.defsBuffer.append(StringFormatter.format("{0}</clipPath>\n", new Object[]{indent(indent + 1)}));
        }

        SvgBuilder csb2 = new SvgBuilder();

        csb2.newLine().indent(indent).openGroup();

        // a pending mask wraps the group into an extra masked group
        if (!StringFormatter.isNullOrEmpty(this.currentMaskId))
        {
            // A pending mask from an earlier MaskGroup sibling is consumed here: this outer g
            // carries only the mask attribute, and the recursive call below renders the group
            // itself with its transform, clip path and children.
            csb2.append(
                StringFormatter.format(
                    " mask=\"url(#{0})\" ",
                    new Object[]{this.currentMaskId})).closeTag();

            // Clearing the id before the recursive call is required: otherwise the inner call
            // would see the same pending mask and wrap the group again without end.
            this.currentMaskId = StringFormatter.EMPTY;

            String childres = groupElement(svgPage, group, indent + 1);
            csb2.append(childres);

            csb2.newLine().indent(indent).closeElement();
            return csb2.getResult();
        }

        // apply initial transform for page to svg group
        if (indent == 0 && applyInitialScale)
        {
            // A null transform is replaced by an identity matrix first. The scale is applied to
            // the group's own matrix, so rendering changes the model, and a second render of the
            // same page scales it again.
            group.setTransform((group.getTransform() != null ? group.getTransform() : new Matrix()));
            group.getTransform().scale(1.3333f, 1.3333f, 1);
            csb2.writeTransform(group.getTransform());
        }
        else
        {
            if (group.getTransform() != null)
            {
                csb2.writeTransform(group.getTransform());
            }
        }
        if (group.getClipPath() != null && group.getClipPath().getChildCount() != 0)
        {
            // Refers to the clipPath written into defs at the start of this call, through the
            // current clipCounter value.
            csb2.append(
                StringFormatter.format(" clip-path=\"url(#cp_{0})\" ", new Object[]{clipCounter}));
        }

        if (!StringFormatter.isNullOrEmpty(this.currentMaskId))
        {
            csb2.append(StringFormatter.format(" mask=\"url(#{0})\" ", new Object[]{this.currentMaskId}));
            this.currentMaskId = StringFormatter.EMPTY;
        }

        if (group.getHyperlink() != null)
        {
            // Only hyperlinks of type 0 with a non-empty URL produce a link. The URL is
            // XML-escaped, and hasLinks makes renderBody add the cursor style.
            if (group.getHyperlink().getType() == 0 && !StringFormatter.isNullOrEmpty(group.getHyperlink().getUrl()))
            {
                hasLinks = true;
                csb2.append(
                    StringFormatter
                        .format(
                            " xlink:href=\"{0}\" target=\"_parent\" ",
                            new Object[]{XmlElement.escape(group.getHyperlink().getUrl())}));
            }
        }

        csb2.closeTag();
        // Keeps the last mask id produced in this loop, so it stays in force for all later
        // children of this group.
        String placeholderId = StringFormatter.EMPTY;

        // PathShapes taken from graphictext mask groups; they are rendered after all children so
        // they are not held inside the mask definition.
        LinkedList<PathShape> gRuns = new LinkedList<PathShape>();

        for (i = 0; i < group.getChildCount(); i++)
        {

            MaskGroup mg =
                (group.getChild(i) instanceof MaskGroup
                    ? (MaskGroup)group.getChild(i)
                    : null);
            if (mg != null)
            {
                // The Type attribute is compared after lowercasing, so "Mask" and "MASK" match as
                // well. Every child of such a mask group must be a GroupElement, because each one
                // is cast before rendering.
                if (mg != null && mg.getAttributes().containsKey("Type")
                    && mg.getAttributes().get("Type").toLowerCase().equals("mask"))
                {
                    // The pre-incremented counter gives each mask definition in this writer its
                    // own id number.
                    placeholderId = StringFormatter.format("", new Object[]{++maskCounter});
                    this.defsBuffer.append(StringFormatter.format("<mask id=\"{0}\">\n", new Object[]{placeholderId}));
                    
                    // write mask shapes
                    for (int j = 0; j < mg.getChildCount(); j++)
                    {
                        // Mask content is rendered one level deeper and appended to defsBuffer,
                        // not to this group, so it is visible only where the mask is referenced.
                        res = groupElement(svgPage, (GroupElement)mg.getChild(j), indent + 1);
                        this.defsBuffer.append(res);
                    }
                    
                    this.defsBuffer.append("\n</mask>\n");
                }
               
                // collect shapes of graphic text groups, they are written after the children
                if (mg.getAttributes().containsKey("Type")
                        && StringFormatter.toLower(mg.getAttributes().get("Type")).equals("graphictext"))
                    {
                        // Only PathShape children of a graphictext group are collected; its other
                        // children are not written by this step.
                        for (int j = 0; j < mg.getChildCount(); j++)
                        {
                              if (mg.getChild(j) instanceof PathShape)
                                {
                                    gRuns.add((PathShape)mg.getChild(j));
                                }
                        }
                    }
            }
            
            // Assigned before each child is written, so once a mask has been defined, every later
            // child group in this loop is wrapped with it by the check at the start of
            // groupElement; paths, shapes, polylines, text and images do not read it.
            currentMaskId = placeholderId;
            
            if (group.getChild(i) instanceof PathSegment)
            {
                // The child index is passed on, so only the first child of the group gets the move
                // flag in pathData.
                res = pathElement(i, svgPage, (PathSegment)group.getChild(i), indent + 1);
                csb2.append(res);
            }

            if (group.getChild(i) instanceof PathShape)
            {
                res = shapeElement(
                    svgPage,
                    (PathShape)group.getChild(i),
                    true,
                    indent + 1,
                    false);
                csb2.append(res);
            }
            // Polyline Element
            if (group.getChild(i) instanceof PolylineElement)
            {
                res = polylineElement(svgPage, (PolylineElement)group.getChild(i), indent + 1);
                csb2.append(res);
            }
            // Text element
            if (group.getChild(i) instanceof TextRun)
            {
                res = textElement(svgPage, (TextRun)group.getChild(i), indent + 1);
                csb2.append(res);
            }

            // Group element
            if (group.getChild(i) instanceof GroupElement)
            {
                // Nested groups recurse one level deeper and can add their own clip paths, masks
                // and fills to the shared buffers.
                res = groupElement(svgPage, (GroupElement)group.getChild(i), indent + 1);
                csb2.append(res);
            }
            // image

            if (group.getChild(i) instanceof ImageElement)
            {
                res = imageElement((ImageElement)group.getChild(i), indent + 1);
                csb2.append(res);
            }
        }
        // Clearing the id here keeps a mask defined inside this group from being applied to the
        // parent's later children.
        this.currentMaskId = StringFormatter.EMPTY; // reset

        // render collected text shapes outside of mask
        for (PathShape r : gRuns) {
            // Collected graphictext shapes are written last and still inside this group, so they
            // are drawn on top of the group's other content.
            res = shapeElement(svgPage, r, true, indent + 1, false);
            csb2.append(res);
        }

        csb2.newLine().indent(indent).closeElement();
        return csb2.getResult();
    }

    /**
     * Convert path segment on SVG path.
     * 
     * @param pathElement Path Element
     * @param indent preceding blanks (current nesting level related)
     * @return String SVG markup string for PathElement
     */
    private static String pathElement(int i, SvgPage svgPage, PathSegment pathElement, int indent)
    {
        // A bare path segment becomes its own path element with a fixed black stroke one unit wide
        // and no fill attribute.
        TextBuilder csb = new TextBuilder(StringFormatter.format("\n{0}<path d=\"", new Object[]{indent(indent)}));
        csb.append(StringFormatter.concat(new String[]{pathData(i, svgPage, pathElement), "\""}));
        csb.append(" stroke=\"black\" stroke-width=\"1\"");
        csb.append(" />\n");
        return csb.toString();
    }

    private static float identityScale(SvgPage svgPage, final float y)
    {
        return y;
    }

    /**
     * Get "d" attribute string of path element
     * 
     * @param pathElement Path Element
     * @return String Formatted string representation of "d" attribute in SVG
     */
    private static String pathData(int i, SvgPage svgPage, PathSegment pathElement)
    {
        SvgBuilder pd = new SvgBuilder();
        // The last argument is false only for index 0, so only the first segment of a container is
        // written differently from the segments that follow it; the points are passed as copies.
        pd
            .curveTo(
                pathElement.getCurve().getStart().copy(),
                pathElement.getCurve().getControl1().copy(),
                pathElement.getCurve().getControl2().copy(),
                pathElement.getCurve().getEnd().copy(),
                i != 0);
        return pd.getResult();
    }

    /**
     * Convert shape element on SVG path.
     * 
     * @param shapeElement the shape
     * @param indent the number of spaces to print
     * @param evenOdd EvenOdd clip rule is set
     * @return String Shape path in string format
     */
    private String shapeElement(SvgPage svgPage, PathShape shapeElement, boolean withStyle, int indent, boolean evenOdd)
    {
        TextBuilder csb = new TextBuilder("");

        // The path id is taken from the shape's id as given, with no uniqueness check here.
        csb.append(StringFormatter.format("\n{0}<path id=\"{1}\" ", new Object[]{indent(indent), shapeElement.getId()}));

        if (evenOdd)
        {
            // Only clip-path shapes are written with evenOdd set (groupElement and the nested clip
            // below), so regular shapes never get this clip rule.
            csb.append(" clip-rule=\"evenodd\"");
        }

        // default transform
        shapeElement.setTransform(shapeElement.getTransform() != null ? shapeElement.getTransform() : new Matrix());

        // add transform
        if (shapeElement.getTransform() != null)
        {
            csb
                .append(
                    StringFormatter
                        .format(
                            " transform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                            new Object[]{
                                FloatUtil.format(shapeElement.getTransform().getM11(), numberFormat),
                                FloatUtil.format(shapeElement.getTransform().getM12(), numberFormat),
                                FloatUtil.format(shapeElement.getTransform().getM21(), numberFormat),
                                FloatUtil.format(shapeElement.getTransform().getM22(), numberFormat),
                                FloatUtil.format(shapeElement.getTransform().getOffsetX(), numberFormat),
                                FloatUtil.format(shapeElement.getTransform().getOffsetY(), numberFormat)}));
        }

        if (shapeElement.getClipPath() != null && shapeElement.getClipPath().getChildCount() != 0)
        {

            // step back to write generated <clipPath> before <path>
            clipCounter++;
            // Like groups, a shape with its own clip path writes a clipPath definition into defs
            // and references it immediately with the next cp_ number.
            csb.appendFormat(" clip-path=\"url(#cp_{0})\" ", new Object[]{clipCounter});
            this.defsBuffer.append(
                StringFormatter.format(
                    "{0}<clipPath  id=\"cp_{1}\">\n",
                    new Object[]{indent(indent + 1), clipCounter}));
            this.defsBuffer.append(
                this.shapeElement(svgPage, shapeElement.getClipPath(), false, indent + 2, true));
            this.defsBuffer.append(StringFormatter.format("{0}</clipPath>\n", new Object[]{indent(indent + 1)}));
        }

        csb.append("");

        for (int i = 0; i < shapeElement.getChildCount(); i++)
        {
            // A shape's children are either SubPaths or direct segments and polylines; both kinds
            // are flattened into the single d attribute.
            if (shapeElement.getChild(i) instanceof SubPath)
            {
                SubPath subPath = (SubPath)shapeElement.getChild(i);
                SubPath otherSubPath = null;
                if (i > 0)
                {
                    // The previous child is cast to SubPath, so a SubPath following a child of
                    // another type throws ClassCastException.
                    otherSubPath = (SubPath)shapeElement.getChild(i - 1);
                }

                boolean doSubCase = false;
                if (otherSubPath != null && otherSubPath.isClosed())
                {
                    doSubCase = true;
                }

                // j starts at 0 for each subpath, so each subpath's first segment or polyline gets
                // the starting-element treatment in pathData or polylineData.
                for (int j = 0; j < subPath.getChildCount(); j++)
                {
                    if (subPath.getChild(j) instanceof PathSegment)
                    {
                        csb.append(pathData(j, svgPage, (PathSegment)subPath.getChild(j)));
                    }
                    if (subPath.getChild(j) instanceof PolylineElement)
                    {
                        csb.append(polylineData(j, svgPage, (PolylineElement)subPath.getChild(j)));
                    }
                }
                if (subPath.isClosed())
                {
                    csb.append("");
                }
            }
            else
            {
                // PathSegment or Polyline elements in parent shape
                if (shapeElement.getChild(i) instanceof PathSegment)
                {
                    // For direct children the shape-level index is used, so only the shape's first
                    // child starts with a move.
                    csb.append(pathData(i, svgPage, (PathSegment)shapeElement.getChild(i)));
                }

                if (shapeElement.getChild(i) instanceof PolylineElement)
                {
                    csb.append(polylineData(i, svgPage, (PolylineElement)shapeElement.getChild(i)));
                }
            }
        }

        // Closes the d attribute; the style attributes follow only when withStyle is set.
        csb.append("\"");

        // Clip shapes are written with withStyle false and get geometry only.
        if (withStyle)
        {

            // Transparency values start at 1 and become alpha divided by 255 below, for example
            // alpha 128 gives about 0.502.
            float strokeTransparency = 1f;
            float fillTransparency = 1f;
            // The stroke brush is cast to SolidBrush, so a stroke with any other brush type throws
            // ClassCastException here.
            if (shapeElement.getStroke() != null && shapeElement.getStroke().getBrush() != null &&
                ((SolidBrush)shapeElement
                    .getStroke()
                    .getBrush()).getColor() != null)
            {
                // Stroke color is written as # plus red, green and blue from HexConverter;
                // transparency goes out separately as opacity attributes.
                csb.append(
                    StringFormatter.concat(
                        new String[]{
                            " stroke=\"#",
                            HexConverter.toHex(((SolidBrush)shapeElement.getStroke().getBrush()).getColor().getR()),
                            HexConverter.toHex(((SolidBrush)shapeElement.getStroke().getBrush()).getColor().getG()),
                            HexConverter.toHex(((SolidBrush)shapeElement.getStroke().getBrush()).getColor().getB()),
                            "\""}));

                // The "0.####" pattern keeps at most four fractional digits, for example 1.23456
                // is written as 1.2346.
                csb
                    .append(
                        StringFormatter
                            .format(
                                " stroke-width=\"{0}\"",
                                new Object[]{
                                    FloatUtil.format(shapeElement.getStroke().getWidth(), "0.####", numberFormat)}));

                if (((SolidBrush)shapeElement.getStroke().getBrush()).getColor().getA() != 1)
                {
                    // Stroke alpha becomes a 0 to 1 fraction, which later turns into opacity or
                    // stroke-opacity.
                    strokeTransparency = ((SolidBrush)shapeElement
                        .getStroke()
                        .getBrush()).getColor().getA() / 255f;
                }
                // Line cap 1 gives square and 2 gives round; any other value writes nothing, so
                // the SVG default cap applies.
                switch (shapeElement.getStroke().getLineCap())
                {
                    case 1:
                        csb.append(" stroke-linecap=\"square\"");
                        break;
                    case 2:
                        csb.append(" stroke-linecap=\"round\"");
                        break;
                    default:
                        break;
                }
                // form the dash pattern
                if (SystemArray.wrap(shapeElement.getStroke().getDashPattern()).getLength() > 0)
                {
                    // Dash lengths are written in order and separated by commas; an empty pattern
                    // writes no dasharray attribute.
                    csb.append(" stroke-dasharray=\"");
                    for (int k = 0; k < SystemArray.wrap(shapeElement.getStroke().getDashPattern()).getLength(); k++)
                    {
                        if (k > 0)
                        {
                            csb.append(",");
                        }
                        csb.append(ValueConverter.toText(shapeElement.getStroke().getDashPattern()[k]));
                    }
                    csb.append("\"");
                }
            }
            else
            {
                // A missing stroke, brush or color writes stroke none, so the shape has no
                // outline.
                csb.append(" stroke=\"none\"");
            }

            // add fill properties. Fill can be a solid color, a gradient, or a pattern
            Object fillProps = shapeElement.getFill();
            if (fillProps == null)
            {
                // A null fill writes fill none, so the shape is transparent inside.
                csb.append(" fill=\"none\"");
            }
            else if (fillProps instanceof SolidBrush)
            {
                // Single color
                csb
                    .append(
                        StringFormatter
                            .format(
                                " fill=\"#{0}{1}{2}\"",
                                new Object[]{
                                    HexConverter.toHex(((SolidBrush)shapeElement.getFill()).getColor().getR()),
                                    HexConverter.toHex(((SolidBrush)shapeElement.getFill()).getColor().getG()),
                                    HexConverter.toHex(((SolidBrush)shapeElement.getFill()).getColor().getB())}));
                // Fill alpha becomes a 0 to 1 fraction, as for the stroke, for use in the opacity
                // attributes below.
                if (((SolidBrush)shapeElement.getFill()).getColor().getA() != 1)
                {
                    fillTransparency = ((SolidBrush)shapeElement.getFill())
                        .getColor()
                        .getA() / 255f;
                }
                // fill rule
                switch (shapeElement.getFillMode())
                {
                    // Fill mode 0 maps to evenodd and 1 to nonzero; other values write no
                    // fill-rule, so the SVG default applies.
                    case 0:
                        csb.append(" fill-rule=\"evenodd\"");
                        break;
                    case 1:
                        csb.append(" fill-rule=\"nonzero\"");
                        break;
                    default:
                        break;
                }
            }
            else if (fillProps instanceof LinearGradientBrush)
            {
                // Gradient
                LinearGradientBrush gradient;
                // The runtime type is known to be LinearGradientBrush here, so this cast succeeds.
                gradient =
                    ColorRounding.as(fillProps, LinearGradientBrush.class);
                // The id is the current defs length plus one, for example a buffer of 250
                // characters gives "251"; each definition makes the buffer longer, so later
                // gradients and patterns in the same render get different ids.
                String gradientId = IntegerFormat.format(this.defsBuffer.length() + 1);

                StringBuilder gsb = new StringBuilder();

                // userSpaceOnUse makes the gradient coordinates use the shape's coordinate system
                // rather than fractions of its bounding box.
                gsb.append(indent(1)).append("<linearGradient gradientUnits=\"userSpaceOnUse\" ");
                if (gradient.getTransform() != null)
                {
                    gsb
                        .append(
                            StringFormatter
                                .format(
                                    " transform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                                    new Object[]{
                                        FloatUtil.format(gradient.getTransform().getM11(), numberFormat),
                                        FloatUtil.format(gradient.getTransform().getM12(), numberFormat),
                                        FloatUtil.format(gradient.getTransform().getM21(), numberFormat),
                                        FloatUtil.format(gradient.getTransform().getM22(), numberFormat),
                                        FloatUtil.format(gradient.getTransform().getOffsetX(), numberFormat),
                                        FloatUtil.format(gradient.getTransform().getOffsetY(), numberFormat)}));
                }
                // gradient definition between two points
                if (!gradient.getStartPoint().isEmpty() && !gradient.getEndPoint().isEmpty())
                    gsb
                        .append(
                            StringFormatter
                                .format(
                                    "",
                                    new Object[]{
                                        gradientId,
                                        FloatUtil.format(gradient.getStartPoint().getX(), numberFormat),
                                        FloatUtil.format(gradient.getStartPoint().getY(), numberFormat),
                                        FloatUtil.format(gradient.getEndPoint().getX(), numberFormat),
                                        FloatUtil.format(gradient.getEndPoint().getY(), numberFormat)}));
                else
                {
                    // gradient definition by the gradient rectangle
                    gsb
                        .append(
                            StringFormatter
                                .format(
                                    "",
                                    new Object[]{
                                        gradientId,
                                        FloatUtil.format(gradient.getRectangle().getX(), numberFormat),
                                        FloatUtil.format(gradient.getRectangle().getY(), numberFormat),
                                        FloatUtil.format(gradient.getRectangle().getRight(), numberFormat),
                                        FloatUtil.format(gradient.getRectangle().getTop(), numberFormat)}));
                    
                }
                // Without a stop list the gradient runs from the start color at 0% to the end
                // color at 100%.
                if (gradient.getStops() == null)
                {
                    // definition with two stops
                    gsb
                        .append(
                            StringFormatter
                                .format(
                                    "<stop stop-color=\"{0}\" offset=\"0%\"/>",
                                    new Object[]{colorHex(gradient.getStartColor())}));
                    gsb
                        .append(
                            StringFormatter
                                .format(
                                    "<stop stop-color=\"{0}\" offset=\"100%\"/>",
                                    new Object[]{colorHex(gradient.getEndColor())}));
                }
                else
                {
                    // definition with array of stops
                    for (GradientStop stop : gradient.getStops())
                    {
                        // Stop positions are fractions turned into rounded percentages, for
                        // example 0.333 becomes 33%; colorHex leaves out alpha.
                        gsb
                            .append(
                                StringFormatter
                                    .format(
                                        "<stop stop-color=\"{0}\" offset=\"{1}%\"/>",
                                        new Object[]{
                                            colorHex(stop.getColor()),
                                            Math.round(stop.getPosition() * 100f)}));
                    }
                }
                // Closes the gradient at the fixed one-level indent used for definitions.
                gsb.append(StringFormatter.format("\n{0}</linearGradient>", new Object[]{indent(1)}));
                // write gradient definition
                this.defsBuffer.append(StringFormatter.concat(new Object[]{gsb, "\n"}));

                // The shape refers to the gradient by the id computed above.
                csb.append(StringFormatter.format(" fill=\"url(#{0})\"", new Object[]{gradientId}));

            }
            else if (fillProps instanceof PatternBrush || fillProps instanceof TextureBrush)
            {
                // pp is null for a TextureBrush, which then provides its image and transform
                // directly.
                PatternBrush pp = (fillProps instanceof PatternBrush ? ((PatternBrush)fillProps) : null);
                // Shape bounds are used both to clip the rasterized pattern and, with wrap mode 4,
                // as the size of the pattern image.
                Bounds shapeBounds = new BoundsCalculator().getBounds(shapeElement);

                // A PatternBrush is first rendered into a TextureBrush, so both brush kinds
                // continue as image data with a transform and wrap mode.
                TextureBrush fillPattern = (pp != null ? rasterizePattern(pp, shapeBounds) : ((TextureBrush)fillProps));

                // The tile size is read from the image data itself and sets the pattern cell width
                // and height.
                ImageSize tileSize = ImageSizeReader.read(fillPattern.getImageData());
                
                // pattern tile bounds
                Bounds tileBounds = new Bounds(0.0f, 0.0f, tileSize.getWidth(), tileSize.getHeight());
                // size of the pattern image
                Bounds contentProps = pp != null && fillPattern.getWrapMode() == 4 ? shapeBounds : tileBounds;
                
                // Same id scheme as gradients: defs length plus one at the moment this definition
                // starts.
                String defId = String.valueOf(this.defsBuffer.length() + 1);
                StringBuilder patCode = new StringBuilder();
                
                // build <pattern> svg code for svg defs, transform
                patCode.append(indent(1)).append("<pattern");
                if (fillPattern.getTransform() != null)
                {
                    // The brush transform becomes patternTransform, so the tile is placed in the
                    // shape's coordinate system.
                    patCode
                        .append(
                            StringFormatter
                                .format(
                                    " patternTransform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                                    new Object[]{
                                        FloatUtil.format(fillPattern.getTransform().getM11(), numberFormat),
                                        FloatUtil.format(fillPattern.getTransform().getM12(), numberFormat),
                                        FloatUtil.format(fillPattern.getTransform().getM21(), numberFormat),
                                        FloatUtil.format(fillPattern.getTransform().getM22(), numberFormat),
                                        FloatUtil.format(fillPattern.getTransform().getOffsetX(), numberFormat),
                                        FloatUtil.format(fillPattern.getTransform().getOffsetY(), numberFormat)}));
                }
                // userSpaceOnUse with a cell of the tile size makes the image repeat every tile
                // width and height.
                patCode
                    .append(
                        StringFormatter
                            .format(
                                " id=\"{0}\" x=\"0\" y=\"0\" width=\"{1}\" height=\"{2}\" patternUnits=\"userSpaceOnUse\">",
                                new Object[]{
                                    defId,
                                    FloatUtil.format(tileBounds.getWidth(), numberFormat),
                                    FloatUtil.format(tileBounds.getHeight(), numberFormat)}));

                patCode.append(StringFormatter.format("\n{0}<image ", new Object[]{indent(2)}));
                patCode.append("");

                // For pattern brushes with wrap mode 4 the image is stretched to the shape bounds;
                // otherwise it keeps the tile size and repeats.
                patCode
                    .append(
                        StringFormatter
                            .format(
                                " width=\"{0}\" height=\"{1}\"",
                                new Object[]{
                                    FloatUtil.format(contentProps.getWidth(), numberFormat),
                                    FloatUtil.format(contentProps.getHeight(), numberFormat)}));
            // Pattern tiles use the same counter and naming as image elements, so a tile saved
            // after two images is svg_img3.png.
            if (imageCallback != null)
            {
                // write image to callback stream, getting name of the stream as result
                String fileName = this.imageCallback.saveImage(fillPattern.getImageData(), 1, "svg_img" + ++imageCounter + ".png");
                patCode.append(" xlink:href=").append("\"").append(escapeText(fileName)).append("\"");
            }
            else
            {
                // Without a callback the tile bytes are embedded as a base64 PNG data URI.
                patCode.append(" xlink:href=" + "\"data:image/");
                patCode.append("png");
                patCode.append(";base64,");
                patCode.append(
                    ValueConverter.toBase64String(fillPattern.getImageData()) + "\"");
            }

                patCode.append("/>");
                // The finished pattern goes into defs and the shape refers to it by defId.
                patCode.append(StringFormatter.format("\n{0}</pattern>", new Object[]{indent(1)})).append("\n");
                // write pattern definition to defs buffer
                this.defsBuffer.append(patCode);
                // reference to pattern
                csb.append(StringFormatter.format(" fill=\"url(#{0})\"", new Object[]{defId}));
            }

            // opacity overrides fill-opacity and stroke-opacity
            if (FloatUtil.areEqual(strokeTransparency, fillTransparency) && !FloatUtil.areEqual(fillTransparency, 1f))
            {
                // When stroke and fill share a transparency below 1, a single opacity attribute
                // covers both, for example 0.5 and 0.5 give opacity="0.5".
                csb.append(StringFormatter.format(" opacity=\"{0}\"", new Object[]{fillTransparency}));
            }
            else
            {
                // Otherwise each part gets its own attribute, for example stroke 1 and fill 0.5
                // write only fill-opacity.
                if (!FloatUtil.areEqual(strokeTransparency, 1f))
                {
                    csb
                        .append(
                            StringFormatter
                                .format(
                                    " stroke-opacity=\"{0}\"",
                                    new Object[]{FloatUtil.format(strokeTransparency, numberFormat)}));
                }
                if (!FloatUtil.areEqual(fillTransparency, 1f))
                {
                    csb.append(
                        StringFormatter.format(
                            " fill-opacity=\"{0}\"",
                            new Object[]{FloatUtil.format(fillTransparency, numberFormat)}));
                }
            }
        }

        csb.append(" />");
        return csb.toString();
    }

    /**
     * Get the polyline points array as string.
     * 
     * @param shape - the svg shape
     * @return String coordinates separated by ','
     */
    private static String polylinePoints(SvgPage svgPage, PolylineElement shape)
    {
        // Each point is written as "x,y," with a trailing comma, for example points (1,2) and
        // (3,4) give "1,2,3,4,".
        TextBuilder b = new TextBuilder("");

        for (int i = 0; i < shape.getPoints().size(); i++)
        {
            // Points are cast to PointF2, so the list must hold only PointF2 values.
            PointF2 point = ((PointF2)shape.getPoints().get(i)).copy();
            b
                .append(
                    StringFormatter
                        .format(
                            "{0},{1},",
                            new Object[]{
                                FloatUtil.format(point.getX(), numberFormat),
                                FloatUtil.format(identityScale(svgPage, point.getY()), numberFormat)}));
        }
        return b.toString();

    }

    /**
     * Convert PolylineElement to SVG.
     * 
     * @param svgPage - the svgPage with element
     * @param shape the shape
     * @param indent the number of spaces to print
     * @return String Shape polyline in string format
     */
    private static String polylineElement(SvgPage svgPage, PolylineElement shape, int indent)
    {
        // A standalone polyline gets the same fixed black stroke, one unit wide, as bare path
        // segments.
        String data = StringFormatter.format(
            "\n{0}<polyline points=\"{1}",
            new Object[]{indent(indent), polylinePoints(svgPage, shape)});

        data = StringFormatter.concat(data, "\"");
        data = StringFormatter.concat(data, " stroke=\"black\" stroke-width=\"1\"");
        data = StringFormatter.concat(data, " />\n");
        return data;
    }

    /**
     * Get the color as hexadecimal string in RGB format.
     * 
     * @param color color object
     * @return String Hex color string
     */
    private static String colorHex(Color color)
    {
        // Used for gradient stops: # followed by the HexConverter output for red, green and blue,
        // in that order.
        String hexColor = "#";
        hexColor = StringFormatter.concat(hexColor, HexConverter.toHex(color.getR()));
        hexColor = StringFormatter.concat(hexColor, HexConverter.toHex(color.getG()));
        hexColor = StringFormatter.concat(hexColor, HexConverter.toHex(color.getB()));
        // alpha is not written
        return hexColor;
    }

    /**
     * Read data from the font stream to byte array and close the opened stream.
     * 
     * @param is font stream
     * @return Byte array
     */
    private byte[] readBytes(FontStream is)
    {
        // The buffer is sized from the stream's reported length, and a single read call is used to
        // fill it.
        byte[] isData = new byte[is.getLength()];

        // The opened stream is disposed in finally, so a failing read still releases it.
        DataStream jis = is.openRead();
        try
        {
            jis.read(isData, 0, isData.length);
        } finally {
          if (jis != null) {
            jis.dispose();
          }
        }
          return isData;
    }

    /**
     * Renders a pattern brush into a texture brush covering the shape bounds.
     * 
     * @param pp pattern brush
     * @param shapeBounds bounds of the filled shape
     * @return texture brush with the rendered png image
     */
    private static TextureBrush rasterizePattern(PatternBrush pp, Bounds shapeBounds)
    {
        // The pattern's own shape bounds give the area the pattern covers before it is clipped to
        // the filled shape.
        Bounds patternBounds = new BoundsCalculator().getBounds(pp.getShape());
        Bounds visibleBounds = patternBounds;
        // Intersecting with the shape bounds keeps the bitmap no larger than the area that is
        // actually filled.
        visibleBounds.intersect(shapeBounds);
        // Sizes are rounded up so partial pixels are kept, for example 10.2 by 7.5 becomes an 11
        // by 8 bitmap.
        RenderBitmap bitmap = new RenderBitmap(
            (int)Math.ceil(visibleBounds.getWidth()),
            (int)Math.ceil(visibleBounds.getHeight()));
        TextureBrush result;
        try
        {
            RenderBrush brush = (RenderBrush)BrushConverter.toRenderBrush(pp);
            try
            {
                // The brush's original transform is saved here and later put on the texture, so
                // the rendered tile keeps the pattern's placement.
                Matrix brushTransform = MatrixConverter.toMatrix(brush.getTransform());
                // A positive left or top is moved to the bitmap origin, for example left 30 and
                // top 20 give a shift of (-30, -20); negative values are not shifted.
                brush.setTransform(
                    new Matrix2(
                        1.0f,
                        0.0f,
                        0.0f,
                        1.0f,
                        patternBounds.getLeft() > 0.0f ? -patternBounds.getLeft() : 0.0f,
                        patternBounds.getTop() > 0.0f ? -patternBounds.getTop() : 0.0f));
                BitmapGraphics graphics = new BitmapGraphics(bitmap);
                try
                {
                    // The brush fills the whole bitmap, so the image holds exactly the visible
                    // part of the pattern.
                    graphics.getGraphics().fillRectangle(brush, 0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
                }
                finally
                {
                    if (graphics != null)
                    {
                        graphics.dispose();
                    }
                }
                ByteStream stream = new ByteStream();
                byte[] data;
                try
                {
                    // The bitmap is saved into a memory stream with format code 5, and those bytes
                    // become the texture's image data.
                    bitmap.save(stream, 5);
                    data = stream.toArray();
                }
                finally
                {
                    if (stream != null)
                    {
                        stream.dispose();
                    }
                }
                TextureBrush texture = new TextureBrush(data);
                texture.setTransform(brushTransform);
                // The texture gets the original brush transform, multiplied by the opposite shift,
                // in the example (30, 20), so the tile is drawn back at the pattern's position.
                texture.getTransform().multiply(
                    new Matrix(
                        1.0f,
                        0.0f,
                        0.0f,
                        1.0f,
                        patternBounds.getLeft() > 0.0f ? patternBounds.getLeft() : 0.0f,
                        patternBounds.getTop() > 0.0f ? patternBounds.getTop() : 0.0f),
                    0);
                // The wrap mode is carried over because shapeElement checks it for 4 to decide
                // whether the image spans the shape bounds.
                texture.setWrapMode(pp.getWrapMode());
                result = texture;
            }
            finally
            {
                if (brush != null)
                {
                    // The render brush, graphics and bitmap are disposed in nested finally blocks,
                    // so each is released even when filling or saving fails.
                    brush.dispose();
                }
            }
        }
        finally
        {
            if (bitmap != null)
            {
                bitmap.dispose();
            }
        }
        return result;
    }

    /**
     * Convert text run on SVG text. The font is written once as @font-face into the style buffer.
     * 
     * @param svgPage the page with the element
     * @param textRun the text run
     * @param indent the number of spaces to print
     * @return String text markup in string format
     */
    private String textElement(SvgPage svgPage, TextRun textRun, int indent)
    {
        // Each font is embedded once per writer; later runs in the same font reuse the @font-face
        // rule by family name.
        if (!writtenFonts.contains(textRun.getFont()))
        {
            this.styleBuffer.append("@font-face {");
            this.styleBuffer.append(
                StringFormatter.format("font-family:'{0}';\n", new Object[]{textRun.getFont().getFamilyName()}));
            if (imageCallback != null)
            {
                // In callback mode the raw font bytes go to saveFont under svg_font plus the
                // counter, and the returned name becomes the src URL.
                String fileName = this.imageCallback.saveFont(
                    readBytes(textRun.getFont().getFontFile().getStream()),
                    "svg_font" + ++fontCounter + "");
                this.styleBuffer.append(StringFormatter.format("src: url(\"{0}\");\n", new Object[]{fileName}));
            }
            else
            {
                // Without a callback the font bytes are embedded as a base64 data URI inside the
                // CSS.
                this.styleBuffer.append(
                    StringFormatter.format(
                        "src: url(\"data:font/truetype;charset=utf-8;base64,{0}\");\n",
                        new Object[]{
                            ValueConverter.toBase64String(readBytes(textRun.getFont().getFontFile().getStream()))}));
            }
            this.styleBuffer.append("}\n");
            writtenFonts.add(textRun.getFont());
        }
        String text = StringFormatter.trimEnd(textRun.getText(), new char[]{});
        SvgBuilder builder = new SvgBuilder();
        builder.newLine().indent(indent).openText();
        // Defaulting to an identity matrix changes the text run model and makes the following
        // check pass for runs that had no transform.
        textRun.setTransform(textRun.getTransform() != null ? textRun.getTransform() : new Matrix());
        if (textRun.getTransform() != null)
        {
            builder.writeTransform(textRun.getTransform());
        }
        // Without character spacing one x coordinate is written; with spacing, characterPositions
        // gives one x per written character so the viewer places each glyph.
        builder
            .attribute(
                "",
                textRun.getCharacterSpacing() == null
                    ? FloatUtil.format(textRun.getPosition().getX(), numberFormat)
                    : StringFormatter.trim(characterPositions(textRun), new char[]{}))
            .floatAttribute("", identityScale(svgPage, textRun.getPosition().getY()));
        // Fill, family, italic and bold are gathered into one style attribute; font-size follows
        // as its own attribute.
        TextStyleBuilder style = builder.textStyle();
        style.fill(textRun.getBrush());
        style.fontFamily(textRun.getFont().getFamilyName());
        if (textRun.getFont().isItalic())
        {
            style.fontStyle("italic");
        }
        if (textRun.getFont().isBold())
        {
            style.fontWeight("bold");
        }
        style
            .end()
            .floatAttribute("font-size", textRun.getFont().getSize())
            .closeTag()
            .newLine()
            .appendText(StringFormatter.trim(text, new char[]{}))
            .newLine()
            .indent(indent)
            .closeElement();
        return builder.getResult();
    }

    /**
     * Get the x positions of the characters of a text run, separated by blanks.
     * 
     * @param textRun the text run
     * @return String positions
     */
    private static String characterPositions(TextRun textRun)
    {
        // The positions are built from the trimmed text, starting at the run's x and adding one
        // advance per character.
        String text = StringFormatter.trim(textRun.getText(), new char[]{});
        float x = textRun.getPosition().getX();
        StringBuilder builder = new StringBuilder();
        // Advances are built for the untrimmed text length, while the loop indexes the trimmed
        // text.
        GlyphAdvances advances = new GlyphAdvances(textRun.getCharacterSpacing(), textRun.getText().length());
        int count = advances.getCount();
        // For example "ab" gives " x0 x1", where x1 = x0 plus the advance of a; the caller trims
        // the leading space.
        for (int i = 0; i < count && i < text.length(); i++)
        {
            // A whitespace run gets one position at its start, is then skipped while its widths
            // are added, and the character after it gets the next position; "a b" thus gives
            // positions for a, the space and b.
            if (Character.isWhitespace(text.charAt(i)))
            {
                if (!builder.toString().equalsIgnoreCase(""))
                {
                    builder.append(" " + FloatUtil.format(x, numberFormat));
                }
                // skip the whitespace run
                for (; i < text.length() && Character.isWhitespace(text.charAt(i)); i++)
                {
                    float charWidth = textRun.getFont().measureString(CharUtil.charToString(text.charAt(i))).getWidth();
                    float advance = advances.getAdvance(i);
                    // An advance of -1 means no explicit spacing, so the measured glyph width is
                    // used.
                    x += FloatUtil.areEqual(advance, -1.0f) ? charWidth : advance;
                }
            }
            else if (builder.toString().equalsIgnoreCase(""))
            {
                // The first non-whitespace character writes the run's starting x.
                builder.append(" " + FloatUtil.format(x, numberFormat));
            }
            if (i > 0)
            {
                // Every later character writes its position; when this follows a whitespace run,
                // it is the x of the first character after the run.
                builder.append(" " + FloatUtil.format(x, numberFormat));
            }
            if (i >= text.length())
            {
                // Leaves the loop when a whitespace run reached the end of the text, so no width
                // is measured past the last character.
                break;
            }
            // Each character is measured on its own with the run's font; when the advance is -1
            // this width moves x to the next character.
            float charWidth = textRun.getFont().measureString(CharUtil.charToString(text.charAt(i))).getWidth();
            float advance = advances.getAdvance(i);
            x += FloatUtil.areEqual(advance, -1.0f) ? charWidth : advance;
        }
        return builder.toString();
    }

    /**
     * Get path data of a polyline, starting with a move when it is the first element.
     * 
     * @param i index of the element in its parent
     * @param svgPage the page with the element
     * @param shape the polyline
     * @return String path data
     */
    private static String polylineData(int i, SvgPage svgPage, PolylineElement shape)
    {
        // Only the first point of the first element in a container becomes a moveTo; all other
        // points become lineTo, so a later polyline continues from the previous end point.
        SvgBuilder pd = new SvgBuilder();
        for (int j = 0; j < shape.getPoints().size(); j++)
        {
            PointF2 point = ((PointF2)shape.getPoints().get(j)).copy();
            if (i == 0 && j == 0)
            {
                pd.moveTo(point.copy());
            }
            else
            {
                pd.lineTo(point.copy());
            }
        }
        return pd.getResult();
    }

    /**
     * Visitor used by renderBody when flipY is set; it rewrites positions and transforms in place
     * so y grows downward as in SVG.
     */
    public static class SvgPageVisitor extends ElementVisitor
    {
        
        /**
         * Set by visitPage and used by the other visits, so the page must be visited before its
         * elements or the flip uses 0.
         */
        private float pageHeight;
        
        /**
         * visit the svg page element and store page height
         * 
         * @param page SvgPage
         */
        @Override
        public void visitPage(SvgPage page)
        {
            this.pageHeight = page.getHeight();
        }
        
        /**
         * visit the text element, flip its position or its transform by the page height
         *
         * @param element TextElement
         */
        @Override
        public void visitText(TextRun element)
        {
            // text does not have matrix
            if (element.getTransform() == null)
            {
                // A text run without a matrix has only its y mirrored, for example page height 800
                // and y 100 give y 700.
                element.setPosition(new PointF2(element.getPosition().getX(), pageHeight - element.getPosition().getY()));
            }
            else
            {
                // put text to svg bounds
                element.getTransform().multiply(new Matrix(1, 0, 0, -1, 0, 0), 0);
                // then flip to page bounds
                element.getTransform().multiply(new Matrix(1, 0, 0, -1, 0, pageHeight), 1);
            }
        }

        /**
         * visit the image element, flip the parent group of images with negative height
         *
         * @param element ImageElement
         */
        @Override
        public void visitImage(ImageElement element)
        {
            // Only images with negative height are flipped, by multiplying the parent group's
            // transform with a y-mirror.
            if (element.getSize().getHeight() < 0)
            {
                GroupElement group
                    = ColorRounding
                        .as(
                            element.getParent(),
                            GroupElement.class);
                // An image whose parent is not a GroupElement is left as it is.
                if (group != null)
                {
                    if (group.getTransform() == null)
                    {
                        // A missing group transform is replaced by identity first, so the multiply
                        // has a matrix to act on.
                        group.setTransform(new Matrix());
                    }
                    group.getTransform().multiply(new Matrix(1, 0, 0, -1, 0, 0));
                }
            }
        }
        
        /**
         * visit the shape element, concatenate its transform with the flip
         *
         * @param element ShapeElement
         */
        @Override
        public void visitShape(PathShape element)
        {
            if (element.getTransform() == null)
            {
                // A shape without a transform gets identity, so the flip below always has a matrix
                // to act on.
                element
                    .setTransform(
                        new Matrix(1, 0, 0, 1, 0, 0)
                    );
            }
            // The flip maps y to pageHeight minus y, for example with height 800 a point at y 100
            // moves to 700.
            element.getTransform().multiply(new Matrix(1, 0, 0, -1, 0, pageHeight), 1);
        }
        
        /**
         * visit the group element holding a single image
         *
         * @param element GroupElement
         */
        @Override
        public void visitGroup(GroupElement element)
        {
            // Only a transformed group whose single child is an image is adjusted here; any other
            // group is left as it is.
            if (element.getTransform() != null && element.getChildCount() == 1
                && element.getChild(0) instanceof ImageElement)
            {
                // The first multiply scales by 1/width and -1/height with a y offset of 1, for
                // example a 200 by 100 image maps y 0 to 1 and y 100 to 0; a zero size gives
                // infinite factors through float division. The page flip is applied after it.
                ImageElement img = ColorRounding.as(
                    element.getChild(0),
                    ImageElement.class);
                // scale to the image size and flip 'y'
                element
                    .getTransform()
                    .multiply(
                        new Matrix(
                                1 / img.getSize().getWidth(), 0, 0, -1 / img.getSize().getHeight(),
                                0,
                                1),
                        0);
                // apply matrix for global shift
                element.getTransform().multiply(new Matrix(1, 0, 0, -1, 0, pageHeight), 1);
            }
        }
        
    }
}

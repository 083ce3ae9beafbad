/*
 * Turns an in-memory tree of pages (canvases, groups, paths, glyph runs, polylines, beziers,
 * images and bookmarks) into SVG markup. The static entry points build a throwaway exporter and
 * render only the first page they are given. The list constructor indexes bookmarks per page, so
 * renderPage can render any page by index and resolve internal links into other page files.
 * renderDocument writes the root element and walks each top-level canvas through renderCanvas,
 * which sends each child to a shape, glyph, polyline, bezier or image writer. Those writers add
 * clip paths, masks, gradients and patterns to the shared defs buffer, and font faces and blend
 * classes to the styles buffer; both are emitted ahead of the body. Images and fonts go to the
 * output callback when one is set, otherwise they are inlined as base64.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svg2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.VectorImage;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.MsStringBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontFile;
import com.belvovio.metadata.internal.c.a.pd.internal.formats.ImageFormat;
import com.belvovio.metadata.internal.foundation.drawing.DrBrush;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.DrFont;
import com.belvovio.metadata.internal.foundation.drawing.DrGradientStop;
import com.belvovio.metadata.internal.foundation.drawing.DrImageBrush;
import com.belvovio.metadata.internal.foundation.drawing.DrLinearGradientBrush;
import com.belvovio.metadata.internal.foundation.drawing.DrMatrix;
import com.belvovio.metadata.internal.foundation.drawing.DrSolidBrush;
import com.belvovio.metadata.internal.foundation.drawing.DrVisualBrush;
import com.belvovio.metadata.internal.foundation.rendering.ApsBezier;
import com.belvovio.metadata.internal.foundation.rendering.ApsCanvas;
import com.belvovio.metadata.internal.foundation.rendering.ApsFigure;
import com.belvovio.metadata.internal.foundation.rendering.ApsGlyphs;
import com.belvovio.metadata.internal.foundation.rendering.ApsGroup;
import com.belvovio.metadata.internal.foundation.rendering.ApsImage;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.ApsPage;
import com.belvovio.metadata.internal.foundation.rendering.ApsPath;
import com.belvovio.metadata.internal.foundation.rendering.ApsPolyline;
import com.belvovio.metadata.internal.foundation.rendering.ApsStyle;
import com.belvovio.metadata.internal.foundation.rendering.ApsVisitor;
import com.belvovio.metadata.internal.foundation.rendering.Bookmark;
import com.belvovio.metadata.internal.foundation.rendering.BoundsCalculator;
import com.belvovio.metadata.internal.foundation.rendering.GlyphPositions;
import com.belvovio.metadata.internal.foundation.rendering.GroupType;
import com.belvovio.metadata.internal.foundation.rendering.Hyperlink;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.Culture;
import com.belvovio.metadata.internal.c.a.pd.internal.imageinfo.CropBox;
import com.belvovio.metadata.internal.c.a.pd.internal.imageinfo.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imageinfo.ImageHeaderReader;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Path;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int32Helper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ThreadStatic;
import com.belvovio.metadata.internal.c.a.pd.internal.svgwriter.SvgStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.svgwriter.SvgWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.sysdrawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.sysdrawing.Graphics;
import com.belvovio.metadata.internal.c.a.pd.internal.sysdrawing.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.sysdrawing.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.sysdrawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.sysdrawing.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.text.MatrixConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.RenderBitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.text.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ValueFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.VisualRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.ThreadContext;
import com.belvovio.metadata.internal.c.a.pd.internal.web.UrlEscaper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * An instance keeps export state between calls: defs and clipCount are cleared after each
 * renderDocument, while styles, writtenFonts, blendModes, hasLinks and the image, font and mask
 * counters are kept for the instance's lifetime.
 */
public class SvgExporter {

    /**
     * Shared culture passed to every FloatHelper.format call in this class.
     */
    private static Culture lockState = new Culture("");
    /**
     * When set, image bytes go to saveResource and font bytes to saveFont, and the returned
     * strings are used as references; when null, both are embedded as base64 data URIs.
     */
    private SvgOutputCallback resultCallback = null;
    /**
     * True puts viewBox and preserveAspectRatio on the root element; false writes fixed width and
     * height attributes instead.
     */
    private boolean useViewBox = false;
    /**
     * When true, each canvas rendered at indent level 0 has its matrix scaled by 1.3333 on both
     * axes before it is written.
     */
    private boolean flipPage = true;
    /**
     * Used only by renderPage; when true, renderDocument runs PageFlipVisitor over the page before
     * writing it.
     */
    private boolean flipVisual;
    /**
     * Stored copy of the constructor's view rectangle; an empty rectangle makes the viewBox cover
     * the whole page.
     */
    private RectangleF viewport;
    /**
     * Set only by the list constructor; the no-argument constructor leaves it null, so renderPage
     * and indexImages need the list form.
     */
    private final List<ApsPage> pages;
    /**
     * Base name used by hrefOf to build links to bookmarks on other pages, e.g. "out.svg" gives
     * "out-3.svg#name".
     */
    private final String fileName;
    /**
     * Page being rendered; selects which bookmark anchors are written and decides whether an
     * internal link stays inside the current file.
     */
    private int pageIndex = 0;
    /**
     * Running number for saved image names; it is pre-incremented, so the first resource is
     * "svg_img1.png".
     */
    private int imageCount = 0;
    /**
     * Running number for saved font names, pre-incremented like imageCount.
     */
    private int fontCount = 0;
    /**
     * Static counter behind the root ids body_1, body_2 and so on; numbering continues across
     * exporter instances until resetCounters sets it back to 0.
     */
    @ThreadStatic
    private static int svgCount = 0;
    /**
     * Counter fed into the mask identifiers, pre-incremented for each mask group and never reset.
     */
    private int maskCount = 0;
    private List<DrFont> writtenFonts;
    /**
     * Page index to the bookmarks found directly under that page; filled by indexImages and read
     * when a level-0 canvas is closed.
     */
    private Dictionary<Integer, List<Bookmark>> pageItems;
    /**
     * Bookmark name to the index of the page that holds it; hrefOf uses it to decide between
     * "#name" and a link into another page file.
     */
    private Dictionary<String, Integer> idByName;
    /**
     * CSS class names (blend modes and "isolated") whose rule has already been written, so each
     * rule appears once in styles.
     */
    private HashSet<String> blendModes;
    /**
     * Last clip id handed out; ids are plain integers starting at 1 for each document, because
     * renderDocument resets the counter.
     */
    private int clipCount = 0;
    /**
     * Set when any link is written, so renderDocument adds the pointer-cursor rule for anchors.
     */
    private boolean hasLinks = false;

    /**
     * Markup collected for the <defs> block (clip paths, masks, gradients, patterns, the style
     * element); gradient and pattern ids are derived from its current length.
     */
    private StringBuilder defs = new StringBuilder();
    /**
     * CSS text (font faces, blend and isolation classes, link cursor) that renderDocument wraps
     * into a CDATA style element inside defs.
     */
    private StringBuilder styles = new StringBuilder();

    /**
     * Used by the static entry points, which pass the page straight to renderDocument; with pages
     * left null, renderPage would throw NullPointerException.
     */
    public SvgExporter() {
        this.writtenFonts = new LinkedList<>();
        this.pageItems = new Dictionary<>();
        this.idByName = new Dictionary<>();
        this.blendModes = new HashSet<String>();
        this.viewport = RectangleF.fromRectangle(Rectangle.EMPTY).copy();
        this.pages = null;
        this.fileName = null;
    }

    /**
     * Keeps the page list for per-page rendering with renderPage; a non-empty view enables viewBox
     * output, and view itself must not be null because it is copied into the field.
     */
    public SvgExporter(List<ApsPage> pages, String fileName, boolean flipVisual, RectangleF view, boolean flipPage) {
        this.writtenFonts = new LinkedList<>();
        this.pageItems = new Dictionary<>();
        this.idByName = new Dictionary<>();
        this.blendModes = new HashSet<String>();
        this.viewport = RectangleF.fromRectangle(Rectangle.EMPTY).copy();
        this.fileName = fileName;
        this.pages = pages;
        this.flipPage = flipPage;
        view.copyTo(this.viewport);
        if (!this.viewport.isEmpty()) {
            this.useViewBox = true;
        }

        this.flipVisual = flipVisual;
        // Runs last, once pages is assigned, to build the bookmark maps that renderCanvas and
        // hrefOf read.
        indexImages();
    }

    /**
     * Looks only at the direct children of each page, so bookmarks nested inside canvases are not
     * indexed. Example: a bookmark "intro" directly under page 2 gives pageItems[2] = [intro] and
     * idByName["intro"] = 2.
     */
    private void indexImages() {
        // This local counter shadows the pageIndex field, which the scan leaves unchanged.
        int pageIndex;
        for (pageIndex = 0; pageIndex < this.pages.size(); ++pageIndex) {
            ApsPage page = this.pages.get(pageIndex);
            for (int i = 0; i < page.getChildCount(); ++i) {
                Bookmark bookmark = Operators.asType(page.getChild(i), Bookmark.class);
                if (bookmark != null) {
                    // A one-slot array serves as the out parameter of tryGetValue; on a miss a
                    // fresh list is created and registered before the bookmark is added.
                    List[] pageBookmarks = { null };
                    boolean needNew = !this.pageItems.tryGetValue(Integer.valueOf(pageIndex), pageBookmarks);
                    if (needNew) {
                        pageBookmarks[0] = new ArrayList<>();
                        this.pageItems.addItem(Integer.valueOf(pageIndex), pageBookmarks[0]);
                    }
                    pageBookmarks[0].add(bookmark);
                    this.idByName.addItem(bookmark.getName(), Integer.valueOf(pageIndex));
                }
            }
        }
    }

    /**
     * Renders one page at its natural size (no viewBox, since useViewBox stays false). Because
     * resultCallback is set, images and fonts are saved through the callback as well. The finished
     * markup is handed over as UTF-8 bytes with the extension "svg". A null callback is rejected
     * before any rendering starts.
     */
    public static void renderToCallback(ApsPage docVisual, boolean flipVisual, SvgOutputCallback callback) {
        if (callback == null) {
            throw new ArgumentNullException("callback can't be null");
        } else {
            SvgExporter exporter = new SvgExporter();
            exporter.resultCallback = callback;
            String result = exporter.renderDocument(docVisual, flipVisual, RectangleF.EMPTY.copy());
            callback.writeResult(Encoding.getUtf8().getBytes(result), "svg");
        }
    }

    public static String renderPages(ApsPage[] pages, boolean flipVisual) {
        return renderPagesInView(pages, flipVisual, RectangleF.EMPTY.copy());
    }

    public static String renderPagesInView(ApsPage[] pages, boolean flipVisual, RectangleF viewport) {
        return renderPagesWithOptions(pages, flipVisual, viewport, true);
    }

    /**
     * Only pages[0] is rendered; the rest of the array is ignored, and an empty array throws
     * ArrayIndexOutOfBoundsException. A non-empty viewport switches on viewBox output using that
     * rectangle.
     */
    public static String renderPagesWithOptions(ApsPage[] pages, boolean flipVisual, RectangleF viewport, boolean flipPage) {
        SvgExporter exporter = new SvgExporter();
        exporter.flipPage = flipPage;
        if (!viewport.isEmpty()) {
            exporter.useViewBox = true;
        }
        return exporter.renderDocument(pages[0], flipVisual, viewport.copy());
    }

    public static void renderPagesToCallback(ApsPage[] pages, SvgOptions callback) {
        renderPagesToCallbackInView(pages, callback, (RectangleF.EMPTY.copy()));
    }

    /**
     * Same as the option-taking variant with directWrite false, so the result reaches the callback
     * as UTF-8 bytes.
     */
    public static void renderPagesToCallbackInView(ApsPage[] pages, SvgOptions callback, RectangleF viewport) {
        renderPagesToCallbackWithOptions(pages, callback, viewport, false);
    }

    /**
     * Takes viewBox and page-flip settings from the options object instead of the viewport
     * argument. With useViewBox on and an empty viewport, the viewBox spans the page's width and
     * height. directWrite picks writeResultText (string) over writeResult (UTF-8 bytes).
     */
    public static void renderPagesToCallbackWithOptions(ApsPage[] pages, SvgOptions callback, RectangleF viewport, boolean directWrite) {
        if (callback.getCallback() == null) {
            throw new ArgumentNullException("callback can't be null");
        }
        SvgExporter exporter = new SvgExporter();
        exporter.resultCallback = callback.getCallback();
        exporter.useViewBox = callback.isUseViewBox();
        exporter.flipPage = callback.isFlipPage();

        String result = exporter.renderDocument(pages[0], callback.isFlipVisual(), viewport.copy());
        if (directWrite) {
            callback.getCallback().writeResultText(result, "svg");
        } else {
            callback.getCallback().writeResult(Encoding.getUtf8().getBytes(result), "svg");
        }
    }

    /**
     * Restarts root-element numbering, so the next document's root id is body_1.
     */
    public static void resetCounters() {
        svgCount = 0;
    }

    /**
     * The index is stored before rendering because renderCanvas and hrefOf read it to choose
     * bookmark anchors and same-page links; a copy of the viewport is passed so the stored
     * rectangle is not shared with the render.
     */
    public String renderPage(int index) {
        this.pageIndex = index;
        return this.renderDocument(this.pages.get(this.pageIndex), this.flipVisual, this.viewport.copy());
    }

    /**
     * Sets the thread culture to invariant while formatting and restores the previous one in
     * finally. The body is rendered into a string before the defs block is assembled, because
     * rendering is what fills defs and styles, and the defs block has to precede the body in the
     * output.
     */
    private String renderDocument(ApsPage docVisual, boolean flipVisual, RectangleF view) {
        Culture currentCulture = null;

        try {
            // The previous culture is captured first; if that call fails, currentCulture stays
            // null and finally skips the restore.
            currentCulture = ThreadContext.current().getCulture();
            ThreadContext.current().setCulture(Culture.getInvariant());
            if (flipVisual) {
                // The visitor rewrites matrices and origins of the page's nodes in place before
                // any markup is produced.
                docVisual.accept(new PageFlipVisitor());
            }

            float width = docVisual.getWidth();
            float height = docVisual.getHeight();
            MsStringBuilder stringOutput = new MsStringBuilder();
            stringOutput.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
            stringOutput.append("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\n");
            stringOutput.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" id=\"body_");
            // Pre-increment, so the first document on a fresh counter gets id body_1.
            stringOutput.appendNumber(++svgCount).append("\"");
            if (this.useViewBox) {
                // An explicit view sets the viewBox; otherwise the page size does, e.g. a 612 by
                // 792 page gives viewBox="0 0 612 792".
                if (!view.isEmpty()) {
                    stringOutput.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"{0} {1} {2} {3}\"",
                            view.getX(),
                            view.getY(),
                            view.getWidth(),
                            view.getHeight()
                    );
                } else {
                    stringOutput.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"0 0 {0} {1}\"", width, height);
                }
            } else {
                // Without a viewBox the page's own width and height become the root's size
                // attributes.
                stringOutput.appendFormat(" width=\"{0}\"", width);
                stringOutput.appendFormat(" height=\"{0}\"", height);
            }

            stringOutput.append(">\n");
            int baseIndent = 0;
            String bodyContent = "";
            // Only ApsCanvas children of the page are drawn here; bookmark nodes are skipped and
            // come back as anchors when a level-0 canvas closes.
            for (int i = 0; i < docVisual.getChildCount(); i++) {
                if (docVisual.getChild(i) instanceof ApsCanvas) {
                    ApsCanvas canvas = (ApsCanvas) docVisual.getChild(i);
                    // Each top-level canvas is rendered at level 0, so the flipPage scaling and
                    // the bookmark anchors of the current page are applied to each of them.
                    bodyContent += this.renderCanvas(docVisual, canvas, baseIndent);
                }
            }

            // Runs after the canvases, because hasLinks is only set while links are being written.
            if (this.hasLinks) {
                this.styles.append("a { cursor: pointer; }\n");
            }

            if (this.styles.length() != 0) {
                this.defs.append("<style type=\"text/css\"><![CDATA[\n");
                // Splits any "]]>" in the CSS into "]]]]><![CDATA[>" so the CDATA section cannot
                // end early inside the style text.
                this.defs.append(this.styles.toString().replace("]]>", "]]]]><![CDATA[>"));
                this.defs.append("]]></style>\n");
            }

            if (this.defs.length() != 0) {
                stringOutput.append("\n<defs>\n");
                stringOutput.appendValue(this.defs);
                stringOutput.append("</defs>\n");
            }

            stringOutput.append(bodyContent);
            stringOutput.append("\n</svg>");
            return stringOutput.toString();
        } finally {
            // Clearing defs and clipCount makes the next document start with an empty defs block
            // and clip ids from 1 again.
            this.defs.setLength(0);
            this.clipCount = 0;
            if (currentCulture != null) {
                ThreadContext.current().setCulture(currentCulture);
            }
        }
    }

    private static String indent(int level) {
        return "    ";
    }

    /**
     * Produces a viewport-sized bitmap (sizes rounded by Convert.toInt32) with the source drawn at
     * the negated viewport origin, so the viewport's top-left corner lands at (0,0). Example:
     * viewport (10, 20, 100, 50) gives a 100 by 50 bitmap whose pixel (0,0) is source pixel
     * (10,20). The caller owns the result and must dispose it.
     */
    public static Bitmap translateVisual(Bitmap image, RectangleF viewport) {
        Bitmap imageInViewport = new Bitmap(Convert.toInt32(viewport.getWidth()), Convert.toInt32(viewport.getHeight()));
        Graphics.fromImage(imageInViewport).drawImage(image, -viewport.getX(), -viewport.getY());
        return imageInViewport;
    }

    static String escapeXml(String xml) {
        StringBuilder sb = new StringBuilder();
        for (char c : xml.toCharArray()) {
            switch (c) {
                case '<':
                    sb.append("");
                    break;
                case '>':
                    sb.append("");
                    break;
                case '&':
                    sb.append("%26");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Replaces the five XML predefined entity characters so the value can sit inside a
     * double-quoted attribute; null is passed through as null.
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * Keeps ASCII letters, digits, '-', '_' and every character at or above 0x80. Any other
     * character becomes a backslash, its hex code and a space, the space ending the escape.
     * Example: "a.b" becomes "a\2e b". Null is passed through.
     */
    private static String escapeCss(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c >= 0x80) {
                sb.append(c);
            } else {
                sb.append('\\').append(Integer.toHexString(c)).append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * Writes an <image> element whose pixel data is always PNG. A cropped image is cut and
     * re-encoded, a PNG source reuses its stored bytes unchanged, and anything else is re-encoded.
     * The element's width and height come from the node's size, not from the pixel dimensions.
     */
    private String renderImage(ApsImage image, int depth) {
        String svgImage = "";
        Image useImage = image.getImage();
        Bitmap temp = null;
        // Images that are not WMF or EMF are cast straight to Bitmap; metafiles are rasterized
        // into a new Bitmap at the image's width and height.
        if (!ImageFormat.getWmf().equals(useImage.getRawFormat()) && !ImageFormat.getEmf().equals(useImage.getRawFormat())) {
            temp = (Bitmap) useImage;
        } else {
            temp = new Bitmap(useImage, useImage.getWidth(), useImage.getHeight());
        }

        StringBuilder svgImageBuilder = new StringBuilder();
        svgImageBuilder.append(StringHelper.format("\n{0}<image ", indent(depth)));

        float width = image.getSize().getWidth();
        float height = image.getSize().getHeight();
        svgImageBuilder.append(StringHelper.format("", FloatHelper.format(image.getPosition().getX(), lockState), FloatHelper.format(image.getPosition().getY(), lockState)));
        byte[] imageData = null;
        // A non-empty crop box is cropped against the image bounds and the result is stored back
        // into viewport; translateVisual then cuts that region out.
        if (image.getCropBox() != null && !image.getCropBox().isEmpty()) {
            CropBox cropBox = image.getCropBox();
            Ref<Integer> rotation = new Ref<>(2);
            RectangleF viewport = useImage.getBounds(rotation).copy();
            ((Integer) rotation.value).intValue();
            cropBox.crop(viewport.copy()).copyTo(viewport);
            Bitmap viewportImage = translateVisual(temp, viewport.copy());
            // Nested finally blocks dispose the stream and the cropped bitmap even if PNG encoding
            // throws.
            try {
                MemoryStream stream = new MemoryStream();
                try {
                    viewportImage.save(stream, ImageFormat.getPng());
                    imageData = stream.toArray();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            } finally {
                if (viewportImage != null) {
                    viewportImage.dispose();
                }
            }
        } else if (ImageFormat.getPng().equals(useImage.getRawFormat())) {
            // PNG sources keep their original encoded bytes, so no decode or re-encode happens in
            // this case.
            imageData = image.getData();
        } else {
            MemoryStream stream = new MemoryStream();
            try {
                temp.save(stream, ImageFormat.getPng());
                imageData = stream.toArray();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }

        // With a callback, the bytes are saved under a numbered name and the string returned by
        // saveResource becomes the href.
        if (this.resultCallback != null) {
            svgImageBuilder.append(" xlink:href=")
                    .append("\"").append(escapeXml(this.resultCallback.saveResource(imageData, 1, "svg_img" + ++imageCount + ".png"))).append("\"");
        } else {
            // Every branch above produces PNG bytes, so the data URI's MIME type can be fixed as
            // image/png.
            svgImageBuilder.append(" xlink:href=\"data:image/");
            svgImageBuilder.append("png");
            svgImageBuilder.append(";base64,");
            svgImageBuilder.append(StringHelper.concat(new String[]{Convert.toBase64String(imageData), "\""}));
        }
        svgImageBuilder.append(StringHelper.format(" width=\"{0}\" height=\"{1}\"", FloatHelper.format(width, lockState), FloatHelper.format(height, lockState)));

        svgImageBuilder.append("/>");
        svgImage = svgImageBuilder.toString();
        return svgImage;
    }

    /**
     * Writes a canvas as a <g> and recurses into child canvases. A clip on the canvas is first
     * added to defs under a new id. Group children are handled in stages: mask groups are rendered
     * into a defs mask; "graphictext" groups have their direct paths deferred to the end;
     * blend-mode and isolation groups get CSS classes. Each group then opens its own <g>. At
     * indent level 0, the current page's bookmark anchors are appended before the canvas group is
     * closed.
     */
    private String renderCanvas(ApsPage docVisual, ApsCanvas canvas, int indentLevel) {
        // The clipPath is defined before the canvas group is opened, so clipCount already holds
        // this clip's id when applyClip or the child groups refer to it.
        if (canvas.getClip() != null && canvas.getClip().getChildCount() != 0) {
            ++this.clipCount;
            this.defs.append(StringHelper.format("{0}<clipPath  id=\"{1}\">\n", indent(indentLevel+1), this.clipCount));
            this.defs.append(this.renderShape(canvas.getClip(), false, indentLevel +2, true));
            this.defs.append(StringHelper.format("{0}</clipPath>\n", indent(indentLevel+1)));
        }

        SvgWriter res = new SvgWriter();
        res.newLine().indent(indentLevel).openGroup();
        // flipPage scaling applies only at indent level 0. A missing matrix is replaced by a new
        // DrMatrix, and the canvas's own matrix is scaled in place before it is written.
        if (indentLevel == 0 && this.flipPage) {
            canvas.setMatrix(canvas.getMatrix() != null ? canvas.getMatrix() : new DrMatrix());
            canvas.getMatrix().scale(1.3333f, 1.3333f, 1);
            res.writeTransform(canvas.getMatrix());
        } else if (canvas.getMatrix() != null) {
            res.writeTransform(canvas.getMatrix());
        }

        boolean hasClip = false;
        // applyClip decides where this canvas's clip is attached: on this <g> itself, or on each
        // child group when any group children exist.
        if (canvas.getClip() != null && canvas.getClip().getChildCount() != 0) {
            //If clip contains group add to specific group
            boolean[] tmp = {hasClip};
            this.applyClip(canvas, res, tmp);
            hasClip = tmp[0];
        }

        // Only hyperlinks of type 0 with a non-empty target become an xlink:href on the canvas
        // group; setting hasLinks adds the pointer-cursor CSS rule later.
        if (canvas.getHyperlink() != null && canvas.getHyperlink().getType() == 0 && !StringHelper.isNullOrEmpty(canvas.getHyperlink().getTarget())) {
            this.hasLinks = true;
            res.write(StringHelper.format(" xlink:href=\"{0}\" target=\"_parent\" ",
                    UrlEscaper.escape(canvas.getHyperlink().getTarget())));
        }

        res.closeTag();
        // Stays empty until a mask group is met; while it is non-empty, later groups in this
        // canvas carry the mask reference and one extra <g> is waiting to be closed.
        String maskUrl = StringHelper.Empty;
        List<ApsPath> graphicText = new LinkedList<>();
        for (int i = 0; i < canvas.getChildCount(); i++) {
            ApsGroup group = canvas.getChild(i) instanceof ApsGroup ? (ApsGroup)canvas.getChild(i) : null;
            if (group != null) {

                boolean isGroupMask = false;
                // A group counts as a mask when its "Type" attribute equals "mask" in any letter
                // case, or when its group type is Mask.
                if ((group.getAttributes().contains("Type") && "mask".equals(group.getAttributes().get("Type").toLowerCase())) || group.getGroupType() == GroupType.Mask) {
                    isGroupMask = true;
                    // A new mask first closes the <g> left open by the previous mask group, so
                    // masked regions follow one another instead of nesting.
                    if (!StringHelper.isNullOrEmpty(maskUrl)) {
                        res.newLine().indent(indentLevel).closeElement();
                    }

                    maskUrl = StringHelper.format("", ++this.maskCount);
                    // The mask's children are rendered into defs at indent level plus one, so the
                    // page flip scaling and bookmark anchors are not applied to them; each child
                    // is cast to ApsCanvas.
                    this.defs.append(StringHelper.format("<mask id=\"{0}\">\n", new Object[]{maskUrl}));
                    for (int j = 0; j < group.getChildCount(); ++j) {
                        this.defs.append(this.renderCanvas(docVisual, (ApsCanvas) group.getChild(j), indentLevel + 1));
                    }
                    this.defs.append("\n</mask>\n");
                }

                // Direct path children of a "graphictext" group are collected and written after
                // all other children of this canvas, so they come last in document order and are
                // painted on top.
                if (group.getAttributes().contains("Type") && StringHelper.toLower(group.getAttributes().get("Type")).equals("graphictext")) {
                    for (int j = 0; j < group.getChildCount(); ++j) {
                        if (group.getChild(j) instanceof ApsPath) {
                            graphicText.add((ApsPath)group.getChild(j));
                        }
                    }
                }

                String blendClass = StringHelper.Empty;
                // A numeric blend mode takes priority over the "mix-blend-mode" attribute. Its
                // enum name, lowercased, becomes both the CSS class name and the mode value.
                // Example: a mode named Multiply gives the class "multiply".
                if (group.getAttributes().contains("mix-blend-mode") || group.getBlendMode() != 0) {
                    String mixBlendMode = "";
                    if (group.getBlendMode() != 0) {
                        mixBlendMode = StringHelper.toLower(EnumHelper.getName(ApsStyle.BlendMode.class, group.getBlendMode()));
                    } else {
                        mixBlendMode = StringHelper.toLower(group.getAttributes().get("mix-blend-mode"));
                    }
                    // The blendModes set ensures each class rule is appended to styles only once
                    // per exporter.
                    if (!this.blendModes.contains(mixBlendMode)) {
                        this.blendModes.add(mixBlendMode);
                        String css = StringHelper.concat(new String[]{".", escapeCss(mixBlendMode), "{ ",
                                StringHelper.format("mix-blend-mode:{0}", SvgWriter.toCssValue(mixBlendMode)),
                                "; }\n"});
                        this.styles.append(css);
                    }
                    blendClass = StringHelper.concatPair(blendClass, mixBlendMode);
                }

                // The presence of an "isolation" attribute is enough, whatever its value. The
                // class is appended with a leading space, so a group with a blend mode ends up
                // with classes such as "multiply isolated".
                if (group.getAttributes().contains("isolation") || (group.isIsolated())) {
                    String isolation = "isolated";
                    if (!this.blendModes.contains(isolation)) {
                        this.blendModes.add(isolation);
                        String css = StringHelper.concat(new String[]{".", isolation, "{ ",
                                StringHelper.format("isolation:{0}", SvgWriter.toCssValue(isolation)),
                                "; }\n"});
                        this.styles.append(css);
                    }
                    blendClass = StringHelper.concatPair(blendClass, StringHelper.concat(new String[]{" ", isolation}));
                }

                // Every group gets its own <g> carrying the clip reference (when the canvas clip
                // was moved to its groups), its classes, and the current mask reference.
                res.newLine().indent(indentLevel).openGroup();
                if (hasClip) {
                    res.write(StringHelper.format(" clip-path=\"url(#{0})\" ", Operators.box(clipCount)));
                }
                if (!StringHelper.areEqual(blendClass, StringHelper.Empty)) {
                    res.write(StringHelper.format(" class=\"{0}\"", escapeAttribute(blendClass)));
                }
                if (!StringHelper.isNullOrEmpty(maskUrl)) {
                    res.write(StringHelper.format(" mask=\"url(#{0})\" ", maskUrl));
                }
                res.closeTag();

                // A mask group's content was already written to defs. Its <g> is left open here
                // and is closed when the next mask starts or after the loop ends.
                if (isGroupMask) continue;

                // Children of an ordinary group are rendered as canvases one level deeper, inside
                // the group's <g>.
                for (int j = 0; j < group.getChildCount(); ++j) {
                    res.write(this.renderCanvas(docVisual, (ApsCanvas)group.getChild(j), indentLevel + 1));
                }
            }

            // Non-group children are tried as bezier, path, polyline, glyph run, nested canvas and
            // image, in that order. The close of a group's <g> sits in the innermost branch, which
            // is reached when the child matched none of the earlier types.
            ApsBezier saBezier = Operators.asType(canvas.getChild(i), ApsBezier.class);
            if (saBezier != null) {
                res.write(renderPath(i, saBezier, indentLevel + 1));
            } else {
                ApsPath shape = Operators.asType(canvas.getChild(i), ApsPath.class);
                if (shape != null) {
                    res.write(this.renderShape(shape, true, indentLevel + 1, false));
                } else {
                    ApsPolyline polyline = Operators.asType(canvas.getChild(i), ApsPolyline.class);
                    if (polyline != null) {
                        res.write(polylineElement(docVisual, polyline, indentLevel + 1));
                    } else {
                        ApsGlyphs glyphRun = Operators.asType(canvas.getChild(i), ApsGlyphs.class);
                        if (glyphRun != null) {
                            res.write(this.renderGlyphRun(docVisual, glyphRun, indentLevel + 1));
                        } else {
                            ApsCanvas subDocGeom = Operators.asType(canvas.getChild(i), ApsCanvas.class);
                            if (subDocGeom != null) {
                                res.write(this.renderCanvas(docVisual, subDocGeom, indentLevel + 1));
                            } else {
                                ApsImage anImage = Operators.asType(canvas.getChild(i), ApsImage.class);
                                if (anImage != null) {
                                    res.write(this.renderImage(anImage, indentLevel + 1));
                                }
                                if (group != null) {
                                    res.newLine().indent(indentLevel).closeElement();
                                }
                            }
                        }
                    }
                }
            }
        }

        // Closes the <g> still open from the last mask group, if one was met.
        if (!StringHelper.isNullOrEmpty(maskUrl)) {
            res.newLine().indent(indentLevel).closeElement();
        }

        // Deferred graphictext paths are written last, with full styling, after every other child
        // of this canvas.
        for (ApsPath text : graphicText) {
            res.write(this.renderShape(text, true, indentLevel + 1, false));
        }

        // Bookmark anchors for the current page are emitted only while closing a level-0 canvas,
        // and only when the exporter indexed any bookmarks at all.
        if (indentLevel == 0 && this.pageItems.size() > 0) {
            List[] pageBookmarks = { null };
            boolean hasBookmarks = this.pageItems.tryGetValue(this.pageIndex, pageBookmarks);
            if (hasBookmarks) {
                for (Bookmark anchor : (Iterable<Bookmark>) pageBookmarks[0]) {
                    res.write(this.renderAnchor(anchor, indentLevel + 1));
                }
            }
        }

        // Closes the canvas's own <g>; callers embed the returned string directly into their own
        // output or into defs.
        res.newLine().indent(indentLevel).closeElement();
        return res.getResult();
    }

    /**
     * A bare bezier child becomes its own path with a fixed black stroke of width 1; its child
     * index is passed on, so only the child at index 0 is written as an opening segment.
     */
    private static String renderPath(int i, ApsBezier saBezier, int indentLevel) {
        MsStringBuilder res = new MsStringBuilder(StringHelper.format("\n{0}<path d=\"", indent(indentLevel)));
        res.append(StringHelper.concat(new String[]{bezierSegment(i, saBezier), "\""}));
        res.append(" stroke=\"black\" stroke-width=\"1\"");
        res.append(" />\n");
        return res.toString();
    }

    /**
     * Returns its decision through the one-slot hasClip array. If the canvas has any group child,
     * the clip is not placed here; renderCanvas adds it to each group's <g> instead. Otherwise the
     * clip-path attribute, referring to the current clipCount, goes on the canvas group being
     * opened.
     */
    private void applyClip(ApsCanvas canvas, SvgWriter res, boolean[] hasClip) {
        hasClip[0] = false;

        for (int i = 0; i < canvas.getChildCount(); i++) {
            ApsGroup group = Operators.isType(canvas.getChild(i), ApsGroup.class) ? (ApsGroup)canvas.getChild(i) : null;
            if (group != null) {
                hasClip[0] = true;
            }
        }

        if (!hasClip[0]) {
            res.write(StringHelper.format(" clip-path=\"url(#{0})\" ", Operators.box(clipCount)));
        }
    }

    private static float scaleValue(ApsPage docVisual, float value) {
        return value;
    }

    /**
     * Writes one cubic curve from its start, two control points and end. The flag passed to
     * curveTo is false only for index 0, so SvgWriter can treat the opening segment of a path
     * differently.
     */
    private static String bezierSegment(int i, ApsBezier segment) {
        SvgWriter res = new SvgWriter();
        res.curveTo(segment.getCurve().getStart().copy(),
                segment.getCurve().getControl1().copy(),
                segment.getCurve().getControl2().copy(),
                segment.getCurve().getEnd().copy(), i != 0);
        return res.getResult();
    }

    /**
     * External links return the escaped target. Internal links look up the bookmark's page: a
     * bookmark on the current page gives "#name". One on another page gives the file's base name,
     * '-', the 1-based page number, the extension, then "#name". Example: fileName "out.svg" and a
     * bookmark on page index 2 give "out-3.svg#intro". Cross-page links need the fileName from the
     * list constructor.
     */
    private String hrefOf(Hyperlink target) {
        if (!target.isInternal()) {
            return UrlEscaper.escape(target.getTarget());
        } else {
            int i = this.idByName.get_Item(target.getTarget());
            if (i == this.pageIndex) {
                return StringHelper.concatObjects(new Object[]{Operators.box('#'),
                        UrlEscaper.escape(target.getTarget())});
            } else {
                return StringHelper.concatObjects(new Object[]{Path.getFileNameWithoutExtension(this.fileName),
                        Operators.box('-'),
                        Int32Helper.toText(i + 1), Path.getExtension(this.fileName),
                        Operators.box('#'),
                        UrlEscaper.escape(target.getTarget())});
            }
        }
    }

    /**
     * Builds one <path> element, wrapped in an <a> when the shape has a type 0 link with a
     * non-empty target. Styling is skipped when applyStyles is false, as for clip shapes and
     * bookmark anchors. isClip adds an even-odd clip rule. A clip on the shape is added to defs
     * through a recursive call under a new id.
     */
    private String renderShape(ApsPath shape, boolean applyStyles, int indentLevel, boolean isClip) {
        MsStringBuilder res = new MsStringBuilder("");
        boolean hasLink = shape.getHyperlink() != null && shape.getHyperlink().getType() == 0 && !StringHelper.isNullOrEmpty(shape.getHyperlink().getTarget());
        if (hasLink) {
            this.hasLinks = true;
            res.append(StringHelper.format("\n{0}<a xlink:href=\"{1}\" target=\"_parent\" >", indent(indentLevel), this.hrefOf(shape.getHyperlink())));
        }

        res.append(StringHelper.format("\n{0}<path id=\"{1}\" ", indent(indentLevel), escapeAttribute(shape.getId())));

        if (isClip) {
            res.append(" clip-rule=\"evenodd\"");
        }

        // A missing matrix is replaced by a new DrMatrix on the shape itself, so the null check
        // below passes and a transform attribute is written.
        shape.setMatrix(shape.getMatrix() != null ? shape.getMatrix() : new DrMatrix());
        if (shape.getMatrix() != null) {
            res.append(StringHelper.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                    FloatHelper.format(shape.getMatrix().getM11(), lockState),
                    FloatHelper.format(shape.getMatrix().getM12(), lockState),
                    FloatHelper.format(shape.getMatrix().getM21(), lockState),
                    FloatHelper.format(shape.getMatrix().getM22(), lockState),
                    FloatHelper.format(shape.getMatrix().getOffsetX(), lockState),
                    FloatHelper.format(shape.getMatrix().getOffsetY(), lockState)));
        }

        // The id is incremented before it is used. The clip's own shape is written into defs
        // without styles, and any clip it carries gets a further id of its own.
        if (shape.getClip() != null && shape.getClip().getChildCount() != 0) {
            ++this.clipCount;
            res.append(StringHelper.format(" clip-path=\"url(#{0})\" ", this.clipCount));
            this.defs.append(StringHelper.format("{0}<clipPath  id=\"{1}\">\n", indent(indentLevel + 1), this.clipCount));
            this.defs.append(this.renderShape(shape.getClip(), false, indentLevel + 2, true));
            this.defs.append(StringHelper.format("{0}</clipPath>\n", indent(indentLevel + 1)));
        }

        res.append("");

        // Path data is taken from each figure's segments in order, or from bezier and polyline
        // children placed directly on the shape. The segment index restarts at 0 for each figure,
        // so each figure's first segment is written as an opening segment.
        for (int i = 0; i < shape.getChildCount(); i++) {
            ApsFigure segments = Operators.asType(shape.getChild(i), ApsFigure.class);
            if (segments != null) {
                for (int j = 0; j < segments.getChildCount(); j++) {
                    if (segments.getChild(j) instanceof ApsBezier) {
                        res.append(bezierSegment(j, (ApsBezier)segments.getChild(j)));
                    }
                    if (segments.getChild(j) instanceof ApsPolyline) {
                        res.append(polylineSegment(j, (ApsPolyline)segments.getChild(j)));
                    }
                }

                if (segments.isClosed()) {
                    res.append("");
                }
            } else {
                if (shape.getChild(i) instanceof ApsBezier) {
                    res.append(bezierSegment(i, (ApsBezier)shape.getChild(i)));
                }
                if (shape.getChild(i) instanceof ApsPolyline) {
                    res.append(polylineSegment(i, (ApsPolyline)shape.getChild(i)));
                }
            }
        }

        res.append("\"");
        // Strokes and fills are mapped to SVG attributes, and each paint's alpha is tracked
        // separately so the opacity attributes can be merged at the end.
        if (applyStyles) {
            float fillOpacity = 1.0F;
            float strokeOpacity = 1.0F;
            if (shape.getStroke() != null) {
                if (shape.getStroke().getBrush() != null) {
                    // A solid stroke is written as #RRGGBB. An alpha other than 1 becomes
                    // alpha/255, e.g. A = 128 gives about 0.502, and A = 255 gives exactly 1.0,
                    // which writes no opacity attribute.
                    DrSolidBrush dc = Operators.asType(shape.getStroke().getBrush(), DrSolidBrush.class);
                    if (dc != null && dc.getColor() != null) {
                        res.append(StringHelper.concat(new String[]{" stroke=\"#", ValueFormatter.toHex(dc.getColor().getR()),
                                ValueFormatter.toHex(dc.getColor().getG()),
                                ValueFormatter.toHex(dc.getColor().getB()), "\""}));
                        if (dc.getColor().getA() != 1) {
                            strokeOpacity = dc.getColor().getA() / 255.0F;
                        }
                    } else if (Operators.isType(shape.getStroke().getBrush(), DrLinearGradientBrush.class)) {
                        this.appendLinearGradient(Operators.asType(shape.getStroke().getBrush(), DrLinearGradientBrush.class), res, " stroke=\"url(#{0})\"");
                    } else if (Operators.isType(shape.getStroke().getBrush(), DrVisualBrush.class) ||
                            Operators.isType(shape.getStroke().getBrush(), DrImageBrush.class)) {
                        this.appendPatternFill(shape, shape.getStroke().getBrush(), res, " stroke=\"url(#{0})\"");
                    }
                }
                res.append(StringHelper.format(" stroke-width=\"{0}\"", shape.getStroke().getWidth()));
                // Only line cap values 1 and 2 are written; any other value adds no attribute,
                // leaving SVG's default butt cap.
                switch (shape.getStroke().getLineCap()) {
                    case 1:
                        res.append(" stroke-linecap=\"square\"");
                        break;
                    case 2:
                        res.append(" stroke-linecap=\"round\"");
                        break;
                }

                // Line join values 0 to 3 map to miter, bevel, round and miter-clip; other values
                // write nothing, leaving SVG's default miter join.
                switch (shape.getStroke().getLineJoin()) {
                    case 0:
                        res.append(" stroke-linejoin=\"miter\"");
                        break;
                    case 1:
                        res.append(" stroke-linejoin=\"bevel\"");
                        break;
                    case 2:
                        res.append(" stroke-linejoin=\"round\"");
                        break;
                    case 3:
                        res.append(" stroke-linejoin=\"miter-clip\"");
                        break;
                }

                // A non-empty dash pattern is written as a comma-separated list, e.g. {3, 2} gives
                // stroke-dasharray="3,2".
                if (ArrayHelper.wrap(shape.getStroke().getDashPattern()).getLength() > 0) {
                    res.append(" stroke-dasharray=\"");

                    for (int i = 0; i < ArrayHelper.wrap(shape.getStroke().getDashPattern()).getLength(); ++i) {
                        if (i > 0) {
                            res.append(",");
                        }
                        res.append(Convert.toStringValue(shape.getStroke().getDashPattern()[i]));
                    }

                    res.append("\"");
                }
            } else {
                // A shape without a stroke gets an explicit stroke="none" rather than relying on
                // SVG defaults.
                res.append(" stroke=\"none\"");
            }

            if (shape.getFill() != null) {
                // A solid fill is written as #RRGGBB. Only solid fills get a fill-rule: value 0
                // gives evenodd and 1 gives nonzero; gradient and pattern fills carry none.
                if (shape.getFill() instanceof DrSolidBrush) {
                    res.append(StringHelper.format(" fill=\"#{0}{1}{2}\"",
                            ValueFormatter.toHex(((DrSolidBrush) shape.getFill()).getColor().getR()),
                            ValueFormatter.toHex(((DrSolidBrush) shape.getFill()).getColor().getG()),
                            ValueFormatter.toHex(((DrSolidBrush) shape.getFill()).getColor().getB())));
                    if (((DrSolidBrush) shape.getFill()).getColor().getA() != 1) {
                        fillOpacity = ((DrSolidBrush) shape.getFill()).getColor().getA() / 255.0F;
                    }

                    switch (shape.getFillRule()) {
                        case 0:
                            res.append(" fill-rule=\"evenodd\"");
                            break;
                        case 1:
                            res.append(" fill-rule=\"nonzero\"");
                            break;
                    }
                } else if (shape.getFill() instanceof DrLinearGradientBrush) {
                    this.appendLinearGradient(Operators.asType(shape.getFill(), DrLinearGradientBrush.class), res, " fill=\"url(#{0})\"");
                } else if (shape.getFill() instanceof DrVisualBrush || shape.getFill() instanceof DrImageBrush) {
                    this.appendPatternFill(shape, shape.getFill(), res, " fill=\"url(#{0})\"");
                }
            } else {
                // A missing fill is written as fill="none"; otherwise SVG's default black fill
                // would apply.
                res.append(" fill=\"none\"");
            }

            // Equal stroke and fill alpha below 1 collapse into one opacity attribute, e.g. both
            // at 128 give opacity of about 0.502. Otherwise each alpha that differs from 1 gets
            // its own stroke-opacity or fill-opacity.
            if (FloatHelper.areEqual(strokeOpacity, fillOpacity) && !FloatHelper.areEqual(fillOpacity, 1.0F)) {
                res.append(StringHelper.format(" opacity=\"{0}\"", new Object[]{fillOpacity}));
            } else {
                if (!FloatHelper.areEqual(strokeOpacity, 1.0F)) {
                    res.append(StringHelper.format(" stroke-opacity=\"{0}\"", FloatHelper.format(strokeOpacity, lockState)));
                }
                if (!FloatHelper.areEqual(fillOpacity, 1.0F)) {
                    res.append(StringHelper.format(" fill-opacity=\"{0}\"", FloatHelper.format(fillOpacity, lockState)));
                }
            }
        }

        res.append(" />");
        if (hasLink) {
            res.append(StringHelper.format("", indent(indentLevel)));
        }

        return res.toString();
    }

    /**
     * Adds a userSpaceOnUse linearGradient to defs and fills the caller's attribute template with
     * its id. The id is the defs length plus one before this gradient is added; since every
     * definition grows defs, later ids are larger. Stops carry RGB only, because colorToHex drops
     * alpha.
     */
    private void appendLinearGradient(DrLinearGradientBrush lg, MsStringBuilder res, String r) {
        int gradId = defs.length() + 1;
        String uid = Int32Helper.toText(gradId);
        StringBuilder def = new StringBuilder();
        def.append(indent(1)).append("<linearGradient gradientUnits=\"userSpaceOnUse\" ");
        if (lg.getMatrix() != null) {
            def.append(StringHelper.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                    new Object[]{ FloatHelper.format(lg.getMatrix().getM11(), lockState),
                            FloatHelper.format(lg.getMatrix().getM12(), lockState),
                            FloatHelper.format(lg.getMatrix().getM21(), lockState),
                            FloatHelper.format(lg.getMatrix().getM22(), lockState),
                            FloatHelper.format(lg.getMatrix().getOffsetX(), lockState),
                            FloatHelper.format(lg.getMatrix().getOffsetY(), lockState)
                    }));
        }

        if (!lg.getStartPoint().isEmpty() && !lg.getEndPoint().isEmpty()) {
            def.append(StringHelper.format("",
                    uid, FloatHelper.format(lg.getStartPoint().getX(), lockState), FloatHelper.format(lg.getStartPoint().getY(), lockState), FloatHelper.format(lg.getEndPoint().getX(), lockState), FloatHelper.format(lg.getEndPoint().getY(), lockState)));
        } else
        {
            def.append(StringHelper.format("",
                    uid, FloatHelper.format(lg.getRectangle().getX(), lockState), FloatHelper.format(lg.getRectangle().getY(), lockState), FloatHelper.format(lg.getRectangle().getRight(), lockState), FloatHelper.format(lg.getRectangle().getTop(), lockState)));
        }

        // Without a stop list, the brush's start and end colors become stops at 0% and 100%.
        if (lg.getStops() == null) {
            def.append(StringHelper.format("<stop stop-color=\"{0}\" offset=\"0%\"/>", colorToHex(lg.getStartColor())));
            def.append(StringHelper.format("<stop stop-color=\"{0}\" offset=\"100%\"/>", colorToHex(lg.getEndColor())));
        } else {
            for (DrGradientStop stop : lg.getStops()) {
                // Each stop offset is scaled to a whole percentage, e.g. 0.25 gives offset="25%"
                // and 0.333 gives "33%".
                def.append(StringHelper.format("<stop stop-color=\"{0}\" offset=\"{1}%\"/>", colorToHex(stop.getColor()), Math.round(stop.getOffset() * 100.0F)));
            }
        }

        def.append(StringHelper.format("\n{0}</linearGradient>", indent(1)));
        this.defs.append(StringHelper.concatObjects(new Object[]{def, "\n"}));

        res.append(StringHelper.format(r, new Object[]{uid}));
    }

    /**
     * Fills or strokes a shape with an image tile. A visual brush is first rasterized, limited to
     * the shape's bounds. The image header supplies the pixel size used for both the <image> and,
     * normally, the tile. The pattern id follows the same defs-length scheme as gradients, and the
     * brush matrix becomes patternTransform.
     */
    private void appendPatternFill(ApsPath shape, DrBrush fill, MsStringBuilder res, String attr) {
        DrVisualBrush pDef = Operators.asType(fill, DrVisualBrush.class);
        RectangleF bbox = (new BoundsCalculator()).getBounds(shape);
        DrImageBrush imgFill = pDef != null ? rasterizeVisual(pDef, bbox) : (DrImageBrush)fill;
        ImageHeader jpgScanner = ImageHeaderReader.read(imgFill.getImageData());

        RectangleF fillBounds = new RectangleF(0.0F, 0.0F, jpgScanner.getWidth(), jpgScanner.getHeight());
        // Only a rasterized visual brush with tile mode 4 uses the shape's bounding box as the
        // tile size; every other case uses the image's pixel size.
        RectangleF viewRect = pDef != null && imgFill.getTileMode() == 4 ? bbox : fillBounds;

        String uid = String.valueOf(defs.length() + 1);
        StringBuilder def = new StringBuilder();
        def.append(indent(1)).append("<pattern");
        if (imgFill.getMatrix() != null) {
            def.append(StringHelper.format(" patternTransform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                    new Object[]{FloatHelper.format(imgFill.getMatrix().getM11(), lockState),
                    FloatHelper.format(imgFill.getMatrix().getM12(), lockState),
                    FloatHelper.format(imgFill.getMatrix().getM21(), lockState),
                    FloatHelper.format(imgFill.getMatrix().getM22(), lockState),
                    FloatHelper.format(imgFill.getMatrix().getOffsetX(), lockState),
                    FloatHelper.format(imgFill.getMatrix().getOffsetY(), lockState)
        }));
        }
        def.append(StringHelper.format(" id=\"{0}\" x=\"0\" y=\"0\" width=\"{1}\" height=\"{2}\" patternUnits=\"userSpaceOnUse\">",
                new Object[]{uid,
                        FloatHelper.format(viewRect.getWidth(), lockState),
                        FloatHelper.format(viewRect.getHeight(), lockState)}));

        def.append(StringHelper.format("\n{0}<image ", new Object[]{indent(2)}));
        def.append("");
        def.append(StringHelper.format(" width=\"{0}\" height=\"{1}\"", new Object[]{
                FloatHelper.format(fillBounds.getWidth(), lockState),
                FloatHelper.format(fillBounds.getHeight(), lockState)
        }));

        // As in renderImage, the callback receives the bytes under a numbered "svg_img" name;
        // without a callback the bytes are inlined as base64.
        if (this.resultCallback != null) {
            def.append(" xlink:href=")
                    .append("\"").append(escapeXml(this.resultCallback.saveResource(imgFill.getImageData(), 1, "svg_img" + ++imageCount + ".png"))).append("\"");
        } else {
            def.append(" xlink:href=\"data:image/");
            def.append("png");
            def.append(";base64,");
            def.append(Convert.toBase64String(imgFill.getImageData()) + "\"");
        }

        def.append("/>");
        def.append(StringHelper.format("\n{0}</pattern>", new Object[]{indent(1)})).append("\n");
        this.defs.append(def);
        res.appendFormat(attr, new Object[]{uid});
    }

    /**
     * Returns every point as "x,y," including a trailing comma, e.g. (1,2) and (3,4) give
     * "1,2,3,4,".
     */
    private static String polylinePoints(ApsPage docVisual, ApsPolyline polyline) {
        MsStringBuilder res = new MsStringBuilder("");
        for (int i = 0; i < polyline.getPoints().size(); i++) {
            PointF point = ((PointF)polyline.getPoints().get(i)).copy();
            res.append(StringHelper.format("{0},{1},", FloatHelper.format(point.getX(), lockState), FloatHelper.format(scaleValue(docVisual, point.getY()), lockState)));
        }
        return res.toString();
    }

    /**
     * A standalone polyline is drawn with a fixed black stroke of width 1, whatever its own
     * styling.
     */
    private static String polylineElement(ApsPage docVisual, ApsPolyline polyline, int indentLevel) {
        String res = "";
        res = StringHelper.concatPair(res, StringHelper.format("\n{0}<polyline points=\"{1}", indent(indentLevel), polylinePoints(docVisual, polyline)));
        res = StringHelper.concatPair(res, "\"");
        res = StringHelper.concatPair(res, " stroke=\"black\" stroke-width=\"1\"");
        return StringHelper.concatPair(res, " />\n");
    }

    /**
     * Builds "#" followed by the hex of red, green and blue; alpha is not included.
     */
    private static String colorToHex(DrColor color) {
        String hex = "#";
        hex = StringHelper.concatPair(hex, ValueFormatter.toHex(color.getR()));
        hex = StringHelper.concatPair(hex, ValueFormatter.toHex(color.getG()));
        hex = StringHelper.concatPair(hex, ValueFormatter.toHex(color.getB()));
        return hex;
    }

    /**
     * Allocates getLength() bytes, fills them with a single read call, and disposes the font
     * stream even if the read throws.
     */
    private byte[] readStream(FontFile stream) {
        byte[] buffer = new byte[stream.getLength()];
        Stream fontStream = stream.openStream();
        try {
            fontStream.read(buffer, 0, buffer.length);
        } finally {
            if (fontStream != null) {
                fontStream.dispose();
            }
        }
        return buffer;
    }

    /**
     * Renders a visual brush to a bitmap covering only the visual's bounds inside the shape's box.
     * The rendering is shifted so the visible area starts at pixel (0,0), and the returned image
     * brush's matrix moves it back. Example: bounds left 10, top 20, size 30.2 by 40 give a 31 by
     * 40 bitmap drawn at (-10,-20), and the brush matrix adds a (10,20) offset. Negative left or
     * top values are not shifted.
     */
    private static DrImageBrush rasterizeVisual(DrVisualBrush pDef, RectangleF bbox) {
        BoundsCalculator metric = new BoundsCalculator();
        RectangleF visualBounds = metric.getBounds(pDef.getVisual());
        visualBounds.intersect(bbox);
        // Width and height are rounded up, so a partial pixel at the right or bottom edge is still
        // covered.
        RenderBitmap canvas = new RenderBitmap((int)Math.ceil((double)visualBounds.getWidth()), (int)Math.ceil((double)visualBounds.getHeight()));

        try {
            VectorImage bodyBgColor = (VectorImage) VisualRenderer.render(pDef);

            try {
                // The rendered visual's original transform is kept so it can be combined with the
                // offset on the new brush after the image is drawn with a pure translation.
                DrMatrix transform = MatrixConverter.toDrMatrix(bodyBgColor.getTransform());
                bodyBgColor.setTransform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, visualBounds.getLeft() > 0.0F ? -visualBounds.getLeft() : 0.0F, visualBounds.getTop() > 0.0F ? -visualBounds.getTop() : 0.0F));
                RenderContext bitmapG = new RenderContext(canvas);

                try {
                    bitmapG.getGraphics().drawImage(bodyBgColor, 0.0F, 0.0F, canvas.getWidth(), canvas.getHeight());
                } finally {
                    if (bitmapG != null) {
                        bitmapG.dispose();
                    }
                }

                MemoryStream ms = new MemoryStream();
                byte[] imgData = null;

                try {
                    canvas.save(ms, 5);
                    imgData = ms.toArray();
                } finally {
                    if (ms != null) {
                        ms.dispose();
                    }
                }

                DrImageBrush imgFill = new DrImageBrush(imgData);
                imgFill.setMatrix(transform);
                // The stored transform is combined with the same positive left and top offsets
                // that were removed while drawing; the tile mode is copied from the visual brush.
                imgFill.getMatrix().multiply(new DrMatrix(1.0F, 0.0F, 0.0F, 1.0F, visualBounds.getLeft() > 0.0F ? visualBounds.getLeft() : 0.0F, visualBounds.getTop() > 0.0F ? visualBounds.getTop() : 0.0F), 0);
                imgFill.setTileMode(pDef.getTileMode());
                return imgFill;
            } finally {
                if (bodyBgColor != null) {
                    bodyBgColor.dispose();
                }
            }
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }
        }
    }

    private String renderGlyphRun(ApsPage docVisual, ApsGlyphs gr, int indentLevel) {
        if (!this.writtenFonts.contains(gr.getFont())) {
            this.styles.append("@font-face {");
            this.styles.append(StringHelper.format("font-family:'{0}';\n", escapeCss(gr.getFont().getFamilyName())));

            if (this.resultCallback != null) {
                // Font resources are named "svg_font" plus a pre-incremented counter, so the first
                // font saved is "svg_font1".
                String safeUri = this.resultCallback.saveFont(this.readStream(gr.getFont().getFontInfo().getFontFile()), "svg_font" + ++this.fontCount + "");
                this.styles.append(StringHelper.format("src: url(\"{0}\");\n", safeUri));
            } else {
                this.styles.append(StringHelper.format("src: url(\"data:font/truetype;charset=utf-8;base64,{0}\");\n", (Convert.toBase64String(this.readStream(gr.getFont().getFontInfo().getFontFile())))));
            }

            this.styles.append("}\n");
            this.writtenFonts.add(gr.getFont());
        }

        String text = StringHelper.trimEnd(gr.getText(),
                new char[]{
        });

        SvgWriter res = new SvgWriter();
        res.newLine().indent(indentLevel);
        boolean hasLink = false;
        if (gr.getHyperlink() != null && gr.getHyperlink().getType() == 7 && !StringHelper.isNullOrEmpty(gr.getHyperlink().getTarget())) {
            hasLink = true;
            String url = UrlEscaper.escape(gr.getHyperlink().getTarget());
            // When a type 7 target is just the page number as text, the URL becomes
            // "$targetFileName$_" plus that number plus ".svg", e.g. page 3 gives
            // "$targetFileName$_3.svg".
            if (StringHelper.areEqual(gr.getHyperlink().getTarget(), Int32Helper.toText(gr.getHyperlink().getPageNumber()))) {
                url = StringHelper.format("$targetFileName$_{0}.svg", url);
            }

            // The indent level is raised for the text element inside the link wrapper and lowered
            // again when the wrapper is closed at the end.
            ++indentLevel;
            res.openElement("");
            res.write(StringHelper.format(" xlink:href=\"{0}\" target=\"_parent\" ", url));
            res.closeTag().newLine().indent(indentLevel);
        }

        if (gr.getHyperlink() != null && gr.getHyperlink().getType() == 0 && !StringHelper.isNullOrEmpty(gr.getHyperlink().getTarget())) {
            hasLink = true;
            ++indentLevel;
            res.openElement("");
            res.write(StringHelper.format(" xlink:href=\"{0}\" target=\"_blank\" ", UrlEscaper.escape(gr.getHyperlink().getTarget())));
            res.closeTag().newLine().indent(indentLevel);
        }

        res.openTextElement();
        // As for paths, a missing matrix is replaced by a new DrMatrix on the glyph run itself, so
        // a transform attribute is written.
        gr.setMatrix(gr.getMatrix() != null ? gr.getMatrix() : new DrMatrix());
        if (gr.getMatrix() != null) {
            res.writeTransform(gr.getMatrix());
        }

        // With positions, the first coordinate attribute gets the list from glyphPositions;
        // without them it gets the origin X. The second attribute always gets the origin Y.
        res.attribute("", gr.getPositions() == null ? FloatHelper.format(gr.getOrigin().getX(), lockState) : StringHelper.trimStart(glyphPositions(gr), new char[]{}))
                .floatAttribute("", scaleValue(docVisual, gr.getOrigin().getY()));

        // The fill comes from the run's brush, and the family, italic, bold and size from its
        // font; the trimmed text is written as the element's content.
        SvgStyle style = res.getStyle();
        style.setFill(gr.getBrush());
        style.setFontFamily(gr.getFont().getFamilyName());
        if (gr.getFont().isItalic()) {
            style.setFontStyle("italic");
        }
        if (gr.getFont().isBold()) {
            style.setFontWeight("bold");
        }

        style.declarations().add("font-size", gr.getFont().getSize()).end().newLine().writeText(StringHelper.trimStart(text, new char[]{
        })).newLine().indent(indentLevel).closeElement();
        // Closes the link wrapper opened above when either link type applied.
        if (hasLink) {
            --indentLevel;
            res.newLine().indent(indentLevel).write("");
        }
        return res.getResult();
    }

    /**
     * Builds a space-separated list of X positions, starting at the origin X. Each character
     * advances X by its explicit advance from GlyphPositions, or by the font glyph's advance width
     * when that advance is -1. Example: "ab" at origin 10 with widths 5 and 6 gives " 10 15". A
     * run of whitespace takes one entry for its start, then X jumps over the whole run.
     */
    private static String glyphPositions(ApsGlyphs gr) {
        String text = StringHelper.trimStart(gr.getText(), new char[]{});
        float x = gr.getOrigin().getX();
        StringBuilder positions = new StringBuilder();
        GlyphPositions positioning = new GlyphPositions(gr.getPositions(), gr.getText().length());
        int i = positioning.getCount();

        int j;
        // The walk stops at whichever is shorter, the number of recorded positions or the text
        // length.
        for (j = 0; j < i && j < text.length(); ++j) {
            float pos;
            // Example: "a  b" at origin 10 with widths a=5, space=3, b=6. The two spaces add " 15"
            // together, the inner loop moves X to 21, and 'b' then gets " 21".
            if (Character.isWhitespace(text.charAt(j))) {
                if (!positions.toString().equalsIgnoreCase("")) {
                    positions.append(" " + FloatHelper.format(x, lockState));
                }

                // This inner loop consumes the entire whitespace run, leaving j on the next
                // non-space character or at the end of the text.
                for (; j < text.length() && Character.isWhitespace(text.charAt(j)); ++j) {
                    float charWidth = gr.getFont().getGlyph(CharHelper.toCode(text.charAt(j))).getAdvanceWidth();
                    pos = positioning.getAdvance(j);
                    x += FloatHelper.areEqual(pos, -1.0F) ? charWidth : pos;
                }
            } else if (positions.toString().equalsIgnoreCase("")) {
                positions.append(" " + FloatHelper.format(x, lockState));
            }

            // Each later character gets the X reached after the previous characters.
            if (j > 0) {
                positions.append(" " + FloatHelper.format(x, lockState));
            }

            // Text that ends in whitespace stops here, after its last position has been written.
            if (j >= text.length()) {
                break;
            }

            float charWidth = gr.getFont().getGlyph(CharHelper.toCode(text.charAt(j))).getAdvanceWidth();
            pos = positioning.getAdvance(j);
            x += FloatHelper.areEqual(pos, -1.0F) ? charWidth : pos;
        }

        return positions.toString();
    }

    /**
     * Only the first point of the segment at index 0 starts a new subpath; every other point,
     * including the first point of later segments, is written as a line, so consecutive polylines
     * join into one continuous outline.
     */
    private static String polylineSegment(int i, ApsPolyline path) {
        SvgWriter res = new SvgWriter();
        for (int j = 0; j < path.getPoints().size(); ++j) {
            PointF point = ((PointF)path.getPoints().get(j)).copy();
            if (i == 0 && j == 0) {
                res.moveTo(point.copy());
            } else {
                res.lineTo(point.copy());
            }
        }

        return res.getResult();
    }

    /**
     * Builds a single-point path whose id is the bookmark name, so "#name" links from hrefOf land
     * on it, and writes it without styles one level deeper than given.
     */
    private String renderAnchor(Bookmark anchor, int indentLevel) {
        ApsPath shape = new ApsPath();
        shape.setId(anchor.getName());
        ApsFigure cps = new ApsFigure();
        shape.addChild((ApsNode) cps);
        cps.addPoints(new PointF[]{anchor.getPosition()});
        return this.renderShape(shape, false, indentLevel + 1, false);
    }

    /**
     * Mirrors node coordinates vertically about the page height, in place, by changing origins and
     * matrices. pageHeight is set in visitPageStart, and the other visits use the last stored
     * value (0 before any page is visited).
     */
    public static class PageFlipVisitor extends ApsVisitor {
        private float pageHeight;

        @Override
        public void visitPageStart(ApsPage docVisual) {
            this.pageHeight = docVisual.getPageHeight();
        }

        @Override
        public void visitGlyphs(ApsGlyphs glyphRun) {
            // Without a matrix only the origin moves: y becomes pageHeight minus y, e.g. y = 100
            // on a 792-high page becomes 692. With a matrix the origin is left as is, and the
            // matrix is combined with a plain y-mirror (order argument 0) and a y-mirror offset by
            // pageHeight (order argument 1).
            if (glyphRun.getMatrix() == null) {
                glyphRun.setOrigin(new PointF(glyphRun.getOrigin().getX(), this.pageHeight - glyphRun.getOrigin().getY()));
            } else {
                glyphRun.getMatrix().multiply(new DrMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F), 0);
                glyphRun.getMatrix().multiply(new DrMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.pageHeight), 1);
            }

        }

        @Override
        public void visitImage(ApsImage imageVisual) {
            // Only images with a negative height are handled; their parent canvas's matrix is
            // combined with a y-mirror, and an identity matrix is created for it first if it has
            // none.
            if (imageVisual.getSize().getHeight() < 0.0F) {
                ApsCanvas parentCanvas = Operators.asType(imageVisual.getParent(), ApsCanvas.class);
                if (parentCanvas != null) {
                    if (parentCanvas.getMatrix() == null) {
                        parentCanvas.setMatrix(new DrMatrix());
                    }

                    parentCanvas.getMatrix().multiplyBy(new DrMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F));
                }
            }

        }

        @Override
        public void visitPathStart(ApsPath pathVisual) {
            // Every path gets a matrix, created as identity when missing, which is then combined
            // with y to pageHeight minus y (order argument 1); with an identity start, y = 100 on
            // a 792-high page maps to 692.
            if (pathVisual.getMatrix() == null) {
                pathVisual.setMatrix(new DrMatrix(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
            }

            pathVisual.getMatrix().multiply(new DrMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.pageHeight), 1);
        }

        @Override
        public void visitCanvasStart(ApsCanvas groupGeom) {
            // Applies only to canvases that already have a matrix and hold exactly one image. The
            // first product maps the image's box onto the unit square with y reversed: (0,0) goes
            // to (0,1) and (width,height) to (1,0), e.g. a 200 by 100 image gives factors 0.005
            // and -0.01. The page mirror is then applied with order argument 1.
            if (groupGeom.getMatrix() != null && groupGeom.getChildCount() == 1 && groupGeom.getChild(0) instanceof ApsImage) {
                ApsImage image = Operators.asType(groupGeom.getChild(0), ApsImage.class);
                groupGeom.getMatrix().multiply(new DrMatrix(1.0F / image.getSize().getWidth(), 0.0F, 0.0F, -1.0F / image.getSize().getHeight(), 0.0F, 1.0F), 0);
                groupGeom.getMatrix().multiply(new DrMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.pageHeight), 1);
            }

        }
    }
}

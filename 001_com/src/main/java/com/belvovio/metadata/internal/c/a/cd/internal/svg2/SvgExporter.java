/*
 * Converts one page of vector elements (paths, glyph runs, images, 3D models and nested element
 * lists) into a single SVG document string. The static entry points create an SvgExporter, copy
 * options into its fields and call renderPage, which optionally flips the page's Y axis in place
 * and then walks the elements recursively through renderElement. A GraphicsState passed down the
 * recursion keeps stacks of transforms, clipping flags, closed flags and ready-made stroke and
 * fill attribute strings, pushed when an element is entered and popped when it is left. Gradients,
 * patterns, masks and clip paths go into the shared defsBuffer during the walk and are written in
 * a defs block ahead of the body, while path segments gathered in currentPath, pathSegments and
 * closedFlags are flushed into path elements. renderPage resets defsBuffer and clipPathCount when
 * it finishes; imageCounter and scaleFactor stay on the instance.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.svg2;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.vendor.imaging.core.imageoptions.svgoptionsparameters.FontStoreType;
import com.belvovio.metadata.internal.vendor.imaging.core.imageoptions.svgoptionsparameters.SvgImageType;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.runtime.IntFormatter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.runtime.Disposable;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.runtime.ObjectEquality;
import com.belvovio.metadata.internal.c.a.cd.internal.collections2.ObjectStack;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.graphics.RectangleF2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.graphics.GraphicsContext;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.graphics.BitmapImage2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.graphics.ImageCodec;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.text.TextBuilder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.globalization.Encodings;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.io.PathUtils;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.drawing.InterpolationColor;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.drawing.Image2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.drawing.Group;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.drawing.Color2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.lang.KeywordTable;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.lang.TypeConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.lang.CloneableValue;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.geometry.CropRect;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.geometry.ImageSize;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.geometry.ImageTypeDetector;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pages.ImageElement;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pages.Geometry2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pages.Page2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pages.VectorPath;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pages.PolyPath;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pages.Vector3D;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pages.PolyLineSegment;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pages.ElementList;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pages.GlyphRun;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pages.BezierSegment;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pages.CanvasShape;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pages.ElementVisitor;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.rendering.Model3D;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.formats.ImageFormat2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.numbers.NumberFormatter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.elements.TransformableBrush;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.svgwriting.StyleSheet;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.svgwriting.SvgWriter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.svgwriting.TextStyle;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.fonts.FontInfo;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.progress.ProgressListener;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.foundation.DpiConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.system.Threading.Thread;
import com.belvovio.metadata.internal.vendor.imaging.core.system.collections.Generic.List;
import com.belvovio.metadata.internal.vendor.imaging.core.system.io.MemoryStream;
import com.belvovio.metadata.internal.vendor.imaging.core.system.io.Stream;

import java.util.Iterator;

/**
 * SVG exporter for vector page elements.
 */
public class SvgExporter {
    /**
     * When non-null, images and fonts are handed to this saver through saveImage and saveFont, and
     * exportSvg replaces its result with the string saveSvg returns.
     */
    private LayoutBase imageSaver = null;
    /**
     * Selects a viewBox with preserveAspectRatio on the root svg element instead of explicit width
     * and height attributes.
     */
    private boolean useViewBox = false;
    /**
     * Incremented before each saveImage call, so saved files are named svg_img1.png, svg_img2.png
     * and so on; renderPage does not reset it, so the numbering continues across renders on the
     * same instance.
     */
    private int imageCounter = 0;
    /**
     * Numeric id of the most recent clipPath. It is incremented before use, so the first clip in a
     * render gets id 1, and renderPage sets it back to 0 in its finally block.
     */
    private int clipPathCount = 0;
    /**
     * Holds every definition written during one render; its current length also supplies the
     * numeric part of gradient, pattern and mask ids, so these ids change as more definitions are
     * appended.
     */
    private TextBuilder defsBuffer = new TextBuilder();
    /**
     * When true, buildTextElement turns glyph runs into vector outlines rendered like paths; when
     * false it writes SVG text elements.
     */
    private boolean applyTransforms = false;
    /**
     * With value 1 each dash length is multiplied by the stroke width; any other value writes the
     * dash pattern unchanged.
     */
    private int dashScaleMode = 1;
    /**
     * Turns on the stroke widening done by adjustStrokeWidth.
     */
    private boolean strokeAdjustEnabled = false;
    private boolean useFixedScale = false;
    /**
     * Weight given to scaleFactor when a thin stroke is blended up in adjustStrokeWidth; the
     * remaining 1 - ratio keeps part of the original width.
     */
    private float strokeBlendRatio = 0.25f;
    /**
     * Divisor used to derive scaleFactor from the page size: a 1000 by 500 page with the default
     * 2500 gives 500 / 2500 = 0.2.
     */
    private float referenceSize = 2500;
    /**
     * Used as scaleFactor when useFixedScale is set, instead of the value derived from the page
     * size.
     */
    private float fixedScale = 1.0f;
    /**
     * Minimum on-screen stroke width used by adjustStrokeWidth; recomputed at the start of each
     * renderPage call.
     */
    private float scaleFactor = 0;
    /**
     * 0 sizes the document by the page content, 1 by the page itself; any other value leaves width
     * and height at 0.
     */
    private int sizeMode = 0;
    /**
     * Notified once per renderElement call, including invisible elements and the nested renders of
     * clip paths and masks.
     */
    private ProgressListener progressListener = null;
    /**
     * Completed subpaths waiting to be written as one path element; each entry pairs with the
     * entry at the same index in closedFlags.
     */
    private List<List<Geometry2>> pathSegments = new List<List<Geometry2>>();
    /**
     * Bezier and polyline segments of the subpath currently being collected; endSubPath moves it
     * into pathSegments.
     */
    private List<Geometry2> currentPath = new List<Geometry2>();
    /**
     * For each entry in pathSegments, whether buildPathElement should close that subpath with z.
     */
    private List<Boolean> closedFlags = new List<Boolean>();
    /**
     * Looked up with a font file's extension in buildTextSpan: index 0 maps to truetype, index 1
     * to woff.
     */
    private static final KeywordTable fontFormats = new KeywordTable("ttf", "woff");

    /**
     * Renders the page into SVG markup.
     *
     * @param page A page to render.
     * @param flipY Whether to flip the Y axis before rendering.
     * @param imageSaver Optional image saver.
     * @param multiPage Not used by the renderer.
     * @return SVG markup, or the image saver's result when a saver is given.
     */
    public static String exportSvg(Page2 page, boolean flipY, LayoutBase imageSaver, boolean multiPage) {
        // A fresh exporter per call, so ids, counters and the defs buffer start empty.
        SvgExporter exporter = new SvgExporter();
        exporter.imageSaver = imageSaver;
        String content = exporter.renderPage(page, flipY, multiPage);

        // The markup is encoded as UTF-8 and the saver's returned string becomes the result, so
        // with a saver the caller gets whatever saveSvg produces rather than the markup itself.
        if (imageSaver != null) {
            content = imageSaver.saveSvg(CodePageEncoding.getUtf8Instance().getBytes(content), "svg");
        }

        return content;
    }

    /**
     * Renders the first page in the array into SVG markup.
     *
     * @param pages Pages to render.
     * @param flipY Whether to flip the Y axis.
     * @param multiPage Not used by the renderer.
     * @return SVG markup for the first page.
     */
    public static String exportSvgFirst(Page2[] pages, boolean flipY, boolean multiPage) {
        // Only the first page is rendered; an empty array throws ArrayIndexOutOfBoundsException.
        // No image saver is set, so images and patterns are embedded as base64 data.
        Page2 page = pages[0];
        SvgExporter exporter = new SvgExporter();
        return exporter.renderPage(page, flipY, multiPage);
    }

    /**
     * Renders a page to SVG using export options.
     *
     * @param pages Pages to render.
     * @param options SVG options.
     * @param flipY Whether glyph runs are rendered as paths.
     * @return SVG markup for the first page.
     */
    public static String exportSvgWithOptions(Page2[] pages, MetafileRecord options, boolean flipY) {
        return exportSvgWithCallback(pages, options, flipY, null);
    }

    /**
     * Renders a page to SVG using export options and progress callback.
     *
     * @param pages Pages to render.
     * @param options SVG options.
     * @param flipY Whether glyph runs are rendered as paths.
     * @param callback Progress callback.
     * @return SVG markup for the first page.
     */
    public static String exportSvgWithCallback(Page2[] pages, MetafileRecord options, boolean flipY, ProgressListener callback) {
        SvgExporter exporter = new SvgExporter();
        exporter.imageSaver = options.getImageSaver();
        // The flipY argument drives applyTransforms, so here it chooses text as outlines, while
        // the axis flip given to renderPage comes from options.getFlipY().
        exporter.applyTransforms = flipY;
        exporter.useViewBox = options.isUseViewBox();
        exporter.strokeAdjustEnabled = options.isStrokeAdjustEnabled();
        exporter.strokeBlendRatio = options.getStrokeBlendRatio();
        exporter.dashScaleMode = options.getDashScaleMode();
        exporter.sizeMode = options.getSizeMode();
        exporter.referenceSize = options.getReferenceSize();
        exporter.fixedScale = options.getFixedScale();
        exporter.useFixedScale = options.isUseFixedScale();
        // A null callback leaves progress reporting off.
        exporter.progressListener = callback;

        // Every option must be copied before this call, since renderPage and its helpers read them
        // from the fields.
        String content = exporter.renderPage(pages[0], options.getFlipY(), flipY);

        if (options.getImageSaver() != null) {
            options.getImageSaver().saveSvg(CodePageEncoding.getUtf8Instance().getBytes(content), "svg");
        }

        return content;
    }

    private String renderPage(Page2 page, boolean flipY, boolean multiPage) {
        Encodings previousCulture = null;

        try {
            // The thread culture is switched to invariant for the whole render so any
            // culture-sensitive formatting in the helpers does not depend on the caller's locale;
            // the finally block restores it.
            previousCulture = Thread.getCurrentThread().getCurrentCulture();
            Thread.getCurrentThread().setCurrentCulture(Encodings.getInvariantCulture());

            // YFlipVisitor changes origins and transforms of the page's elements in place, so the
            // page object stays flipped after this call returns.
            if (flipY) {
                page.accept(new YFlipVisitor());
            }

            float pageWidth = 0;
            float pageHeight = 0;

            // Values other than 0 and 1 leave both dimensions at 0, which also makes the derived
            // scaleFactor 0.
            if (sizeMode == 0) {
                pageWidth = page.getContentWidth();
                pageHeight = page.getContentHeight();
            } else if (sizeMode == 1) {
                pageWidth = page.getWidth();
                pageHeight = page.getHeight();
            }

            // Example: a 1000 by 500 page with referenceSize 2500 gives scaleFactor 500 / 2500 =
            // 0.2; a referenceSize of 0 makes the float division produce an infinite or NaN value.
            if (!useFixedScale) {
                scaleFactor = MathUtils.min(pageWidth, pageHeight) / referenceSize;
            } else {
                scaleFactor = fixedScale;
            }

            String styleCss = StringHelper.empty;
            int indentLevel = 0;
            StyleSheet styleValues = new StyleSheet();
            // One GraphicsState serves the whole page; every push inside renderElement is matched
            // by a pop before it returns, so it is back to empty between top-level elements.
            GraphicsState graphicsState = new GraphicsState();

            TextBuilder bodyContent = new TextBuilder();

            // The body is rendered before the header is built, because rendering is what fills
            // defsBuffer and the style sheet that must appear ahead of the body.
            for (int i = 0; i < page.getElementCount(); i++) {
                bodyContent.append(renderElement(page.getElement(i), indentLevel, graphicsState, styleValues));
            }

            String bodyContentString = bodyContent.toString();

            String widthString = SvgWriter.formatNumber((double) pageWidth);
            String heightString = SvgWriter.formatNumber((double) pageHeight);

            TextBuilder svg = new TextBuilder();

            // When either dimension cannot be formatted the builder stays empty and the method
            // returns an empty string, though the body has already been rendered.
            if ((heightString != null) && (widthString != null)) {
                svg.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
                svg.append("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\n");
                // The root id is built from a hash of the body text and its length, so a body of
                // 1200 characters gives an id of the form body_<hash>_1200 and identical bodies
                // get identical ids.
                svg.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" id=\"body_");
                svg.appendInt(StringHasher.hashString(bodyContentString));
                svg.append("_");
                svg.appendInt(bodyContentString.length());
                svg.append("\"");

                // With a viewBox the drawing scales to its container from the top-left corner;
                // otherwise the page size is fixed through width and height.
                if (useViewBox) {
                    svg.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"0 0 {0} {1}\"", new Object[]{widthString, heightString});
                } else {
                    svg.appendFormat(" width=\"{0}\"", new Object[]{widthString});
                    svg.appendFormat(" height=\"{0}\"", new Object[]{heightString});
                }

                svg.append(">\n");

                new SvgWriter();
                // The CSS is read only after the body render, since buildTextSpan registers font
                // faces in the style sheet while text is written.
                styleCss = styleValues.getCss();

                if (!StringHelper.isNullOrEmpty(styleCss)) {
                    svg.appendLine("<style>");
                    svg.append(styleCss);
                    svg.appendLine("</style>");
                }

                // The defs block is skipped when nothing was registered, so plain drawings carry
                // no empty defs element.
                String defs = defsBuffer.toString();
                if (!StringHelper.isNullOrEmpty(defs)) {
                    svg.append("\n<defs>\n");
                    svg.append(defs);
                    svg.append("</defs>\n");
                }

                svg.append(bodyContentString);
                svg.append("\n</svg>");
            }

            return svg.toString();
        } finally {
            // Reset in finally so the next render on this instance starts with empty defs and clip
            // id 1, even after an exception.
            defsBuffer = new TextBuilder();
            clipPathCount = 0;

            // previousCulture stays null only if reading the culture failed, in which case there
            // is nothing to restore.
            if (previousCulture != null) {
                Thread.getCurrentThread().setCurrentCulture(previousCulture);
            }
        }
    }

    private String renderElement(Geometry2 element, int indentLevel, GraphicsState state, StyleSheet styleValues) {
        // Progress is reported before the visibility check, so hidden elements are counted too.
        if (progressListener != null) {
            progressListener.notifyProgress();
        }

        if (!element.isVisible()) {
            return "";
        }

        TextBuilder elementBuilder = new TextBuilder();
        boolean needsGroup = false;
        boolean hasTransform = false;
        boolean hasClipPath = false;

        TextBuilder attributes = new TextBuilder();

        // Only TransformableBrush elements can carry a render transform or a clip; other elements
        // skip straight to the grouping checks.
        if (TypeConverter.isInstanceOf(element, TransformableBrush.class)) {
            if ((((TransformableBrush) element).getRenderTransform() != null)) {
                needsGroup = true;
                hasTransform = true;
                Matrix2 transformMatrix = ((TransformableBrush) element).getRenderTransform();
                // The transform becomes an attribute of the wrapping group and is pushed on the
                // state so nested stroke widths see the combined scale; it is popped after the
                // group is closed.
                attributes.append(formatTransform(transformMatrix));
                state.pushTransform(transformMatrix);
            }

            // The clip child is rendered into defsBuffer with clipping set, so its paths get only
            // clip-rule and no paint; the flag is popped straight after so the element's own
            // content is painted normally.
            if ((((TransformableBrush) element).getClip() != null)) {
                needsGroup = true;
                // Incremented before formatting, so the group's url reference and the clipPath id
                // match.
                clipPathCount++;

                attributes.append(StringHelper.format(" clip-path=\"url(#{0})\" ", new Object[]{clipPathCount}));

                state.pushClipping(true);
                defsBuffer.append(StringHelper.format("{0}<clipPath  id=\"{1}\">\n", new Object[]{indent(indentLevel + 1), clipPathCount}));
                defsBuffer.append(renderElement(((TransformableBrush) element).getClip(), indentLevel + 2, state, styleValues));
                defsBuffer.append(StringHelper.format("{0}</clipPath>\n", new Object[]{indent(indentLevel + 1)}));
                state.popClipping();
            }
        }

        // A list with a single child adds no group of its own unless a transform, clip or EntityID
        // asks for one.
        if (TypeConverter.isInstanceOf(element, ElementList.class)) {
            if (((ElementList) element).getElementCount() > 1) {
                needsGroup = true;
            }
        }

        // An EntityID attribute forces a group so the id can be attached; a null value is written
        // as an empty string.
        if (element.getAttributes().containsKey("EntityID")) {
            needsGroup = true;
            String entityId = element.getAttributes().getValue("EntityID");
            if (entityId == null) {
                entityId = "";
            }
            attributes.append(StringHelper.format(StringHelper.concatAll(new String[]{" ", "EntityID", "=\"{0}\""}), new Object[]{entityId}));
        }

        // The group's opening tag is written before the children so they end up nested inside it.
        if (needsGroup) {
            elementBuilder.append(StringHelper.format("\n{0}<g", new Object[]{indent(indentLevel)}));

            if (attributes.getLength() > 0) {
                elementBuilder.append(attributes.toString());
            }

            elementBuilder.append(">");
        }

        // Paint is pushed before the children are rendered, so paths flushed anywhere below
        // inherit this element's stroke and fill through buildStyleAttributes; resetPaintStyle
        // pops it afterwards.
        if (TypeConverter.isInstanceOf(element, VectorPath.class)) {
            applyStrokeAndFill((VectorPath) element, state, styleValues);
        }

        // A closed flag is pushed for every element, PolyPath or not, so the popClosed at the end
        // is always balanced.
        if (TypeConverter.isInstanceOf(element, PolyPath.class)) {
            state.pushClosed(((PolyPath) element).isClosed());
        } else {
            state.pushClosed(false);
        }

        if (TypeConverter.isInstanceOf(element, ElementList.class)) {
            ElementList elementList = (ElementList) element;

            for (int index = 0; index < elementList.getElementCount(); index++) {
                Geometry2 childElement = elementList.getElement(index);

                Object prevElement = null;
                if (index > 0) {
                    prevElement = elementList.getElement(index - 1);
                }

                // Segments are only collected here; they are written when a later flush turns all
                // pending subpaths into one path element.
                if (TypeConverter.isInstanceOf(childElement, BezierSegment.class) ||
                        TypeConverter.isInstanceOf(childElement, PolyLineSegment.class)) {
                    addToCurrentPath(childElement);
                }

                if (TypeConverter.isInstanceOf(childElement, GlyphRun.class)) {
                    elementBuilder.append(buildTextElement((GlyphRun) childElement, indentLevel + 1, state, styleValues));
                }

                if (TypeConverter.isInstanceOf(childElement, ImageElement.class)) {
                    elementBuilder.append(buildImageElement((ImageElement) childElement, indentLevel + 1));
                }

                // A 3D model is rasterized to PNG using the combined transform of the enclosing
                // elements, each component passed through DpiConverter, and then written like any
                // image element.
                if (TypeConverter.isInstanceOf(childElement, Model3D.class)) {
                    Matrix2 baseTransform = state.getCombinedTransform();
                    Matrix2 scaledTransform = new Matrix2(DpiConverter.convert(baseTransform.getM11()),
                            DpiConverter.convert(baseTransform.getM12()),
                            DpiConverter.convert(baseTransform.getM21()),
                            DpiConverter.convert(baseTransform.getM22()),
                            DpiConverter.convert(baseTransform.getDx()),
                            DpiConverter.convert(baseTransform.getDy()));
                    elementBuilder.append(buildImageElement(((Model3D) childElement).toImage(scaledTransform, ImageFormat2.getPng()),
                            indentLevel + 1));
                }

                // Before descending, a nested PolyPath only closes the pending subpath so its
                // segments join the same path element, while any other nested list first flushes
                // pending segments so output order matches element order. The closed flag used is
                // the current element's, not the child's.
                if (TypeConverter.isInstanceOf(childElement, ElementList.class)) {
                    if (TypeConverter.isInstanceOf(childElement, PolyPath.class)) {
                        endSubPath(state.isClosed());
                    } else {
                        elementBuilder.append(flushPaths(state.isClosed(), indentLevel + 1, state));
                    }

                    elementBuilder.append(renderElement(childElement, indentLevel + 1, state, styleValues));
                }
            }

            // After the children, a PolyPath again only ends its subpath and leaves the flush to
            // an ancestor list; any other list writes the pending segments now.
            if (TypeConverter.isInstanceOf(element, PolyPath.class)) {
                endSubPath(state.isClosed());
            } else {
                elementBuilder.append(flushPaths(state.isClosed(), indentLevel + 1, state));
            }
        }

        // Teardown runs in reverse order of setup: group closed, transform popped, paint popped,
        // closed flag popped.
        if (needsGroup) {
            elementBuilder.append(StringHelper.format("\n{0}</g>", new Object[]{indent(indentLevel)}));
        }

        if (hasTransform) {
            state.popTransform();
        }

        if (TypeConverter.isInstanceOf(element, VectorPath.class)) {
            resetPaintStyle((VectorPath) element, state);
        }

        state.popClosed();

        return elementBuilder.toString();
    }

    private void addToCurrentPath(Geometry2 element) {
        currentPath.addItem(element);
    }

    /**
     * An empty current path is ignored, so no empty subpath and no unmatched closed flag are
     * recorded; a new list is created because the old one now belongs to pathSegments.
     */
    private void endSubPath(boolean isClosed) {
        if (currentPath.size() > 0) {
            pathSegments.addItem(currentPath);
            closedFlags.addItem(isClosed);
            currentPath = new List<Geometry2>();
        }
    }

    /**
     * Ends any pending subpath, then writes all collected subpaths as one path element and clears
     * both parallel lists; returns an empty string when nothing was collected.
     */
    private String flushPaths(boolean isClosed, int indentLevel, GraphicsState state) {
        String pathContent = "";
        endSubPath(isClosed);

        if (pathSegments.size() > 0) {
            pathContent = buildPathElement(this.pathSegments, this.closedFlags, indentLevel, state);
            pathSegments.clear();
            closedFlags.clear();
        }

        return pathContent;
    }

    private String buildPathElement(List<List<Geometry2>> segments,
                                     List<Boolean> closedFlagList,
                                     int indentLevel,
                                     GraphicsState state) {
        TextBuilder pathBuilder = new TextBuilder(StringHelper.empty);

        pathBuilder.append(StringHelper.format("\n{0}<path", new Object[]{indent(indentLevel)}));
        pathBuilder.append(" d=\"");

        // Each subpath's segments are written in order, and z follows a subpath whose flag is
        // true. Two subpaths, the first closed, give d of the form first-segments z
        // second-segments.
        for (int segmentIndex = 0; segmentIndex < segments.size(); segmentIndex++) {
            List<Geometry2> currentSubPath = segments.get_Item(segmentIndex);
            // Counts only visible segments, so the first visible segment of each subpath is the
            // one passed index 0, even if hidden segments came before it.
            int pointIndex = 0;

            for (int elemIndex = 0; elemIndex < currentSubPath.size(); elemIndex++) {
                Geometry2 element = currentSubPath.get_Item(elemIndex);
                if (element.isVisible()) {
                    if (TypeConverter.isInstanceOf(element, BezierSegment.class)) {
                        pathBuilder.append(formatSegment(pointIndex, (BezierSegment) element));
                    }

                    if (TypeConverter.isInstanceOf(element, PolyLineSegment.class)) {
                        pathBuilder.append(formatPoints(pointIndex, (PolyLineSegment) element));
                    }

                    pointIndex++;
                }
            }

            if (closedFlagList.get_Item(segmentIndex).booleanValue()) {
                pathBuilder.append("z");
            }
        }

        pathBuilder.append("\"");
        // Style comes from the top of the state stacks at flush time, so all subpaths in this
        // element share one stroke and fill.
        pathBuilder.append(buildStyleAttributes(state));
        pathBuilder.append(" />");

        return pathBuilder.toString();
    }

    private void applyStrokeAndFill(VectorPath path, GraphicsState state, StyleSheet styleValues) {
        // Inside a clip path nothing is pushed; resetPaintStyle makes the same check, so pushes
        // and pops stay balanced.
        if (!state.isClipping()) {
            if (hasStroke(path)) {
                state.pushStroke(buildStrokeAttributes(path, state));
            }

            if (hasFill(path)) {
                state.pushFill(buildFillAttributes(path, state, styleValues));
            }

            // A solid brush pushes both a fill attribute string and a packed colour string; the
            // latter lets buildStyleAttributes colour a default stroke to match the fill.
            if (hasSolidFill(path)) {
                state.pushSolidFill(buildSolidFill(path));
            }
        }
    }

    private String buildStyleAttributes(GraphicsState state) {
        // Clip path geometry gets only the clip rule; its stroke and fill are ignored.
        if (state.isClipping()) {
            return " clip-rule=\"evenodd\"";
        }

        String strokeAttr = state.getStroke();
        String fillAttr = state.getFill();
        String solidFill = state.getSolidFill();

        // With no explicit stroke, a path without a solid fill gets a black stroke of adjusted
        // width 0, while a path with a solid fill gets a stroke in the fill's colour and opacity
        // with width 0.
        if (strokeAttr == null) {
            String alpha = "1";

            String strokeColor = "";
            String strokeWidth = null;

            if (solidFill == null) {
                strokeColor = "\"black\"";
                // adjustStrokeWidth(0, ...) returns 0 unless widening is on; with ratio 0.25,
                // scaleFactor 0.2 and scale 1 it returns 0.25 * 0.2 / 1 = 0.05, a hairline.
                strokeWidth = SvgWriter.formatNumber(adjustStrokeWidth(0, state, this));
            } else {
                // The packed string from buildSolidFill has the form colour|opacity, so parts[0]
                // is the hex colour and parts[1] its formatted opacity.
                String[] parts = StringHelper.split(solidFill, '|');
                strokeColor = StringHelper.concatAll(new String[]{"\"", parts[0], "\""});
                alpha = parts[1];
                strokeWidth = "0";
            }

            if (strokeWidth != null) {
                strokeAttr = StringHelper.format(" stroke={0} stroke-width=\"{1}\" stroke-opacity=\"{2}\"", new Object[]{strokeColor, strokeWidth, alpha});
            } else {
                strokeAttr = StringHelper.format(" stroke={0} stroke-opacity=\"{1}\"", new Object[]{strokeColor, alpha});
            }
        }

        // With no fill pushed, the path is drawn unfilled instead of taking the SVG default black
        // fill.
        if (fillAttr == null) {
            fillAttr = " fill=\"none\"";
        }

        return StringHelper.concatAll(new String[]{strokeAttr, fillAttr});
    }

    /**
     * Pops exactly what applyStrokeAndFill pushed, using the same three tests. The clipping flag
     * is the same at both times because it is pushed and popped around the whole clip render.
     */
    private static void resetPaintStyle(VectorPath path, GraphicsState state) {
        if (!state.isClipping()) {
            if (hasStroke(path)) {
                state.popStroke();
            }

            if (hasFill(path)) {
                state.popFill();
            }

            if (hasSolidFill(path)) {
                state.popSolidFill();
            }
        }
    }

    /**
     * Only a solid stroke brush counts as a stroke; any other brush type gives no stroke.
     */
    private static boolean hasStroke(VectorPath path) {
        if (path != null) {
            if ((path.getTransform() != null) && (path.getTransform().getBrush() != null)
                    && TypeConverter.isInstanceOf(path.getTransform().getBrush(), SolidBrush.class)
                    && (((SolidBrush) path.getTransform().getBrush()).getColor() != null)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Any non-null brush counts, including types buildFillAttributes does not recognise, which
     * still push fill none.
     */
    private static boolean hasFill(VectorPath element) {
        if ((element != null)) {
            if (element.getBrush() != null) {
                return true;
            }
        }

        return false;
    }

    private static boolean hasSolidFill(VectorPath element) {
        if ((element != null)) {
            if (element.getBrush() != null) {
                if (TypeConverter.isInstanceOf(element.getBrush(), SolidBrush.class)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reached only through applyStrokeAndFill after hasStroke passed, so the brush here is a
     * SolidBrush with a colour.
     */
    private String buildStrokeAttributes(VectorPath path, GraphicsState state) {
        TextBuilder styleBuilder = new TextBuilder(StringHelper.empty);
        float alpha = 1;

        if ((path.getTransform() != null) && (path.getTransform().getBrush() != null)
                && (((SolidBrush) path.getTransform().getBrush()).getColor() != null)) {
            styleBuilder.append(StringHelper.concatAll(new String[]{" stroke=\"#",
                    NumberFormatter.toHex(((SolidBrush) path.getTransform().getBrush()).getColor().getRed()),
                    NumberFormatter.toHex(((SolidBrush) path.getTransform().getBrush()).getColor().getGreen()),
                    NumberFormatter.toHex(((SolidBrush) path.getTransform().getBrush()).getColor().getBlue()),
                    "\""}));

            String strokeWidth = SvgWriter.formatNumber(adjustStrokeWidth(path.getTransform().getWidth(), state, this));
            if (strokeWidth != null) {
                styleBuilder.append(StringHelper.format(" stroke-width=\"{0}\"", new Object[]{strokeWidth}));
            }

            // Alpha is scaled to 0..1; 255 gives exactly 1, which suppresses the stroke-opacity
            // attribute below.
            alpha = ((SolidBrush) path.getTransform().getBrush()).getColor().getAlpha() / 255f;

            // Cap 1 is square and cap 2 is round; any other value writes nothing, leaving the SVG
            // default butt cap.
            switch (path.getTransform().getLineCap()) {
                case 1:
                    styleBuilder.append(" stroke-linecap=\"square\"");
                    break;
                case 2:
                    styleBuilder.append(" stroke-linecap=\"round\"");
                    break;
            }

            // Join 0 writes no attribute, leaving the SVG default miter; 1 is bevel, 2 round, 3
            // miter-clip, and other non-zero values produce an empty stroke-linejoin value.
            if (path.getTransform().getLineJoin() != 0) {
                styleBuilder.append(" stroke-linejoin=\"");
                switch (path.getTransform().getLineJoin()) {
                    case 1:
                        styleBuilder.append("bevel");
                        break;
                    case 2:
                        styleBuilder.append("round");
                        break;
                    case 3:
                        styleBuilder.append("miter-clip");
                        break;
                }

                styleBuilder.append("\"");
            }

            // The miter limit matters only for miter joins, so it is written for join 0 and 3 and
            // runs through the same widening as the stroke width.
            if ((path.getTransform().getLineJoin() == 0) || (path.getTransform().getLineJoin() == 3)) {
                String miterLimit = SvgWriter.formatNumber(adjustStrokeWidth(path.getTransform().getMiterLimit(), state, this));
                if (miterLimit != null) {
                    styleBuilder.append(" stroke-miterlimit=\"");
                    styleBuilder.append(miterLimit);
                    styleBuilder.append("\"");
                }
            }

            // With dashScaleMode 1, a stroke width of 2 and a pattern of 3 and 1, the output is
            // stroke-dasharray="6,2". If any entry cannot be formatted the whole dash array is
            // dropped instead of writing a partial list.
            if (path.getTransform().getDashPattern().length > 0) {
                boolean validDashArray = true;
                List<String> strokeDashArray = new List<String>();

                for (int dashIndex = 0; dashIndex < path.getTransform().getDashPattern().length; dashIndex++) {
                    float scaleFactor = 1;
                    if (dashScaleMode == 1) {
                        scaleFactor = path.getTransform().getWidth();
                    }

                    String dashValue = SvgWriter.formatNumber((double) (path.getTransform().getDashPattern()[dashIndex] * scaleFactor));
                    if (dashValue == null) {
                        validDashArray = false;
                        break;
                    }
                    strokeDashArray.addItem(dashValue);
                }

                if (validDashArray) {
                    styleBuilder.append(" stroke-dasharray=\"");
                    for (int dashIndex = 0; dashIndex < strokeDashArray.size(); dashIndex++) {
                        if (dashIndex > 0) {
                            styleBuilder.append(",");
                        }
                        styleBuilder.append(strokeDashArray.get_Item(dashIndex));
                    }
                    styleBuilder.append("\"");
                }
            }
        } else {
            styleBuilder.append(" stroke=\"none\"");
        }

        // Stroke opacity is written only when the colour is not fully opaque.
        if (alpha != 1) {
            String opacity = SvgWriter.formatNumber((double) alpha);
            if (opacity != null) {
                styleBuilder.append(StringHelper.format(" stroke-opacity=\"{0}\"", new Object[]{opacity}));
            }
        }

        return styleBuilder.toString();
    }

    /**
     * Chooses the fill by brush type: solid colour, linear gradient, image pattern, or a Group
     * brush rendered as a radial gradient with a mask; any other brush gives fill none.
     */
    private String buildFillAttributes(VectorPath path, GraphicsState state, StyleSheet styleValues) {
        TextBuilder styleBuilder = new TextBuilder(StringHelper.empty);

        float alpha = 1;
        String fillAttrs = " fill=\"none\"";

        if (path.getBrush() == null) {
            styleBuilder.append(fillAttrs);
        } else if (TypeConverter.isInstanceOf(path.getBrush(), SolidBrush.class)) {
            styleBuilder.append(buildColorFill(path));
        } else if (TypeConverter.isInstanceOf(path.getBrush(), LinearGradientBrush.class)) {
            styleBuilder.append(buildLinearGradient(path));
        } else if (TypeConverter.isInstanceOf(path.getBrush(), Image2.class)) {
            styleBuilder.append(buildPatternFill(path));
        } else if (TypeConverter.isInstanceOf(path.getBrush(), Group.class)) {
            styleBuilder.append(buildRadialGradient(path, state, styleValues));
        } else {
            styleBuilder.append(fillAttrs);
        }

        return styleBuilder.toString();
    }

    /**
     * Returns the packed colour|opacity string read by buildStyleAttributes. When the opacity
     * cannot be formatted, no separator and no opacity are added.
     */
    private String buildSolidFill(VectorPath path) {
        float alpha = ((SolidBrush) path.getBrush()).getColor().getAlpha() / 255f;

        String unusedValue = "";
        String opacity = SvgWriter.formatNumber((double) alpha);

        String solidFill = StringHelper.format("#{0}{1}{2}",
                new Object[]{NumberFormatter.toHex(((SolidBrush) path.getBrush()).getColor().getRed()),
                        NumberFormatter.toHex(((SolidBrush) path.getBrush()).getColor().getGreen()),
                        NumberFormatter.toHex(((SolidBrush) path.getBrush()).getColor().getBlue())});

        if (opacity != null) {
            solidFill = StringHelper.concat(solidFill, StringHelper.format("|{0}", new Object[]{opacity}));
        }

        return solidFill;
    }

    private String buildColorFill(VectorPath path) {
        TextBuilder styleBuilder = new TextBuilder(StringHelper.empty);

        float alpha = 0;

        styleBuilder.append(StringHelper.format(" fill=\"#{0}{1}{2}\"",
                new Object[]{NumberFormatter.toHex(((SolidBrush) path.getBrush()).getColor().getRed()),
                        NumberFormatter.toHex(((SolidBrush) path.getBrush()).getColor().getGreen()),
                        NumberFormatter.toHex(((SolidBrush) path.getBrush()).getColor().getBlue())}));

        alpha = ((SolidBrush) path.getBrush()).getColor().getAlpha() / 255f;

        // Fill mode 0 maps to evenodd and 1 to nonzero; other values write no fill-rule, so the
        // SVG default applies.
        switch (path.getFillMode()) {
            case 0:
                styleBuilder.append(" fill-rule=\"evenodd\"");
                break;
            case 1:
                styleBuilder.append(" fill-rule=\"nonzero\"");
                break;
        }

        // Unlike the stroke, fill-opacity is written even for opaque colours.
        String opacity = SvgWriter.formatNumber((double) alpha);
        if (opacity != null) {
            styleBuilder.append(StringHelper.format(" fill-opacity=\"{0}\"", new Object[]{opacity}));
        }

        return styleBuilder.toString();
    }

    private String buildLinearGradient(VectorPath path) {
        TextBuilder styleBuilder = new TextBuilder(StringHelper.empty);

        LinearGradientBrush brush = TypeConverter.cast(path.getBrush(), LinearGradientBrush.class);
        if (brush == null) {
            return StringHelper.empty;
        }

        // The id comes from the current defsBuffer length. The buffer grows with every def
        // appended, so later defs get larger ids. Example: 120 characters buffered gives id "lg121".
        String gradId = StringHelper.concat("lg", IntFormatter.toDecimalString(defsBuffer.getLength() + 1));

        // The gradient is built separately and appended to defsBuffer only once complete, so the
        // id computed above reflects the buffer before this definition.
        TextBuilder defsBuilder = new TextBuilder();
        defsBuilder.append(indent(1));
        defsBuilder.append("<linearGradient");

        if (brush.getTransform() != null) {
            defsBuilder.append(formatTransform(brush.getTransform()));
        }

        String startX;
        String startY;
        String endX;
        String endY;

        // If either endpoint is empty the gradient runs from the top-left to the bottom-right
        // corner of the brush rectangle instead.
        if (brush.getStartPoint().isEmpty() || brush.getEndPoint().isEmpty()) {
            startX = SvgWriter.formatNumber((double) brush.getRectangle().getX());
            startY = SvgWriter.formatNumber((double) brush.getRectangle().getY());
            endX = SvgWriter.formatNumber((double) brush.getRectangle().getRight());
            endY = SvgWriter.formatNumber((double) brush.getRectangle().getBottom());
        } else {
            startX = SvgWriter.formatNumber((double) brush.getStartPoint().getX());
            startY = SvgWriter.formatNumber((double) brush.getStartPoint().getY());
            endX = SvgWriter.formatNumber((double) brush.getEndPoint().getX());
            endY = SvgWriter.formatNumber((double) brush.getEndPoint().getY());
        }

        if ((startX != null) && (startY != null) && (endX != null) && (endY != null)) {
            defsBuilder.append(StringHelper.format(" id=\"{0}\" x1=\"{1}\" y1=\"{2}\" x2=\"{3}\" y2=\"{4}\">", new Object[]{gradId, startX, startY, endX, endY}));
        }

        // Only two stops are written, the start colour at 0% and the end colour at 100%; alpha of
        // these colours is not written because formatColor writes only the RGB part.
        defsBuilder.append(StringHelper.format("\n{0}<stop stop-color=\"{1}\" offset=\"0%\"/>", new Object[]{indent(2), formatColor(brush.getStartColor())}));
        defsBuilder.append(StringHelper.format("\n{0}<stop stop-color=\"{1}\" offset=\"100%\"/>", new Object[]{indent(2), formatColor(brush.getEndColor())}));
        defsBuilder.append(StringHelper.format("\n{0}</linearGradient>", new Object[]{indent(1)}));

        defsBuffer.appendObject(defsBuilder);
        defsBuffer.append("\n");

        styleBuilder.append(StringHelper.format(" fill=\"url(#{0})\"", new Object[]{gradId}));

        return styleBuilder.toString();
    }

    private String buildPatternFill(VectorPath path) {
        TextBuilder styleBuilder = new TextBuilder(StringHelper.empty);

        Image2 fillImage = TypeConverter.cast(path.getBrush(), Image2.class);
        if (fillImage == null) {
            return StringHelper.empty;
        }

        // The tile size is the pixel size read from the image bytes, and the pattern uses
        // user-space units, so the image repeats at that size in the path's coordinates.
        ImageSize imageSize = ImageTypeDetector.getImageSize(fillImage.getImageData());
        RectangleF2 imageRect = new RectangleF2(0, 0, imageSize.getWidth(), imageSize.getHeight());

        String widthAttr = SvgWriter.formatNumber((double) imageRect.getWidth());
        String heightAttr = SvgWriter.formatNumber((double) imageRect.getHeight());

        if ((widthAttr != null) && (heightAttr != null)) {
            // The pattern id is a bare number taken from the defs length, from the same sequence
            // as the gradient and mask ids.
            String patternId = IntFormatter.toDecimalString(defsBuffer.getLength() + 1);

            TextBuilder patternBuilder = new TextBuilder();
            patternBuilder.append(indent(1)).append("<pattern");

            if (fillImage.getTransform() != null) {
                // Replacing " t" with " patternT" turns the transform attribute produced by
                // formatTransform into patternTransform, which is what a pattern element takes.
                patternBuilder.append(StringHelper.replaceString(formatTransform(fillImage.getTransform()), " t", " patternT"));
            }

            patternBuilder.appendFormat(" id=\"{0}\" x=\"0\" y=\"0\" width=\"{1}\" height=\"{2}\" patternUnits=\"userSpaceOnUse\">", new Object[]{patternId, widthAttr, heightAttr});

            patternBuilder.appendFormat("\n{0}<image ", new Object[]{indent(2)});
            patternBuilder.append(" x=\"0\" y=\"0\"");
            patternBuilder.append(StringHelper.format(" width=\"{0}\" height=\"{1}\"", new Object[]{widthAttr, heightAttr}));

            int indentLevel = 1;
            String imagePath;

            // imageCounter increases on every save attempt. When saveImage reports success the
            // image stays inline as base64 PNG data; otherwise the string saveImage returned is
            // used as the href.
            if (imageSaver != null) {
                boolean[] success = new boolean[]{true};
                imagePath = imageSaver.saveImage(fillImage.getImageData(),
                        SvgImageType.Png,
                        StringHelper.concatAll(new String[]{"svg_img", IntFormatter.toDecimalString(++imageCounter), ".png"}),
                        success);

                if (success[0]) {
                    patternBuilder.append(" xlink:href=\"data:image/");
                    patternBuilder.append("png");
                    patternBuilder.append(";base64,");
                    patternBuilder.append(StringHelper.concatAll(new String[]{NumericConverter.toBase64String(fillImage.getImageData()), "\""}));
                } else {
                    patternBuilder.append(" xlink:href=").append("\"").append(imagePath).append("\"");
                }
            } else {
                patternBuilder.append(" xlink:href=\"data:image/");
                patternBuilder.append("png");
                patternBuilder.append(";base64,");
                patternBuilder.append(StringHelper.concatAll(new String[]{NumericConverter.toBase64String(fillImage.getImageData()), "\""}));
            }

            patternBuilder.append("/>");
            patternBuilder.appendFormat("\n{0}</pattern>", new Object[]{indent(1)}).append("\n");

            defsBuffer.appendObject(patternBuilder);
            styleBuilder.appendFormat(" fill=\"url(#{0})\"", new Object[]{patternId});

            return styleBuilder.toString();
        }

        return StringHelper.empty;
    }

    private String buildRadialGradient(VectorPath path, GraphicsState state, StyleSheet styleValues) {
        TextBuilder styleBuilder = new TextBuilder(StringHelper.empty);

        // A Group brush is treated as a radial gradient whose shape comes from its path, its
        // centre and focus points and its interpolation colours.
        Group brush = TypeConverter.cast(path.getBrush(), Group.class);
        if (brush == null) {
            return StringHelper.empty;
        }

        Vector3D minPoint = new Vector3D(0, 0);
        Vector3D maxPoint = new Vector3D(0, 0);

        Vector3D[] minPointArr = new Vector3D[]{minPoint};
        Vector3D[] maxPointArr = new Vector3D[]{maxPoint};
        // The bounds are taken without any transform, so the percentages below are relative to the
        // path's own coordinates.
        brush.getPath().getBounds(minPointArr, maxPointArr, new Matrix2(), false);
        minPoint = minPointArr[0];
        maxPoint = maxPointArr[0];

        String gradId = StringHelper.concat("rg", IntFormatter.toDecimalString(defsBuffer.getLength() + 1));

        // r is the distance from the centre to the right edge as a percentage of the larger
        // extent. Bounds 0..200 by 0..100 with centre (100,50) give max 200, r = 100 / 200 * 100 =
        // 50, cx = 100 / 200 * 100 = 50 and cy = 50 / 100 * 100 = 50.
        float max = MathUtils.max((float) (maxPoint.getX4() - minPoint.getX4()), (float) (maxPoint.getY4() - minPoint.getY4()));
        float r = (float) (maxPoint.getX4() - brush.getCenterPoint().getX4()) / max * 100;
        // Centre and focus are divided by the maximum bound, not by the extent, and fall back to 0
        // when that bound is not positive.
        float cx = (float) ((maxPoint.getX4() > 0) ? (double) (brush.getCenterPoint().getX4() / maxPoint.getX4()) : (double) 0) * 100;
        float cy = (float) ((maxPoint.getY4() > 0) ? (double) (brush.getCenterPoint().getY4() / maxPoint.getY4()) : (double) 0) * 100;

        float fx = (float) ((maxPoint.getX4() > 0) ? (double) (brush.getFocusPoint().getX4() / maxPoint.getX4()) : (double) 0) * 100;
        float fy = (float) ((maxPoint.getY4() > 0) ? (double) (brush.getFocusPoint().getY4() / maxPoint.getY4()) : (double) 0) * 100;

        String cxStr = SvgWriter.formatNumber((double) cx);
        String cyStr = SvgWriter.formatNumber((double) cy);

        if ((cxStr == null) || (cyStr == null)) {
            return StringHelper.empty;
        }

        TextBuilder gradBuilder = new TextBuilder();

        gradBuilder.append(StringHelper.format("{0}<radialGradient cx=\"{1}%\" cy=\"{2}%\" r=\"{3:0.##}%\"", new Object[]{indent(1), cxStr, cyStr, r}));

        // A focus coordinate of 0 is left out, and SVG then places the focus at the centre.
        if (fx != 0) {
            String fxStr = SvgWriter.formatNumber((double) fx);
            if (fxStr != null) {
                gradBuilder.append(StringHelper.format(" fx=\"{0}%\"", new Object[]{fxStr}));
            }
        }

        if (fy != 0) {
            String fyStr = SvgWriter.formatNumber((double) fy);
            if (fyStr != null) {
                gradBuilder.append(StringHelper.format(" fy=\"{0}%\"", new Object[]{fyStr}));
            }
        }

        gradBuilder.append(StringHelper.format(" gradientUnits=\"objectBoundingBox\"", new Object[0]));

        gradBuilder.append(StringHelper.format(" id=\"{0}\"", new Object[]{gradId}));
        gradBuilder.append(">");

        int colorIndex = 0;
        // Offsets are read in forward order but colours and opacity in reverse. Stops at positions
        // 0, 0.5 and 1 with colours A, B and C give offsets 0%, 50% and 100% coloured C, B and A.
        while (colorIndex < brush.getInterpolationColors().length) {
            InterpolationColor currentStop = brush.getInterpolationColors()[(brush.getInterpolationColors().length - colorIndex) - 1];
            InterpolationColor currentColor = brush.getInterpolationColors()[colorIndex];

            float opacityValue = currentStop.getColor().getAlpha() / 255f;

            String stopOffsetStr = SvgWriter.formatNumber((double) (currentColor.getPosition() * 100));

            if (stopOffsetStr != null) {
                gradBuilder.append(StringHelper.format("\n{0}<stop offset=\"{1}%\" stop-color=\"{2}\" stop-opacity=\"{3}\"/>",
                        new Object[]{indent(2), stopOffsetStr, formatColor(currentStop.getColor()), opacityValue}));
            }

            colorIndex++;
        }

        gradBuilder.append(StringHelper.format("\n{0}</radialGradient>", new Object[]{indent(1)}));

        defsBuffer.appendObject(gradBuilder);
        defsBuffer.append("\n");

        // The mask id is computed after the gradient has been appended, so it differs from the
        // gradient's number.
        String maskId = IntFormatter.toDecimalString(defsBuffer.getLength() + 1);

        TextBuilder maskBuilder = new TextBuilder();
        maskBuilder.append(StringHelper.format("<mask id=\"{0}\">", new Object[]{maskId}));
        maskBuilder.append(StringHelper.format("\n<g {0}>", new Object[]{formatTransform(brush.getTransform())}));
        // A white fill is pushed so paths in the mask without their own brush render white, making
        // the gradient visible wherever the brush path covers; a path with its own brush pushes
        // its own fill over it.
        state.pushFill(" fill=\"white\"");
        // Rendering the mask body can append further definitions to defsBuffer, and these land
        // ahead of this mask.
        maskBuilder.append(renderElement(brush.getPath(), 1, state, styleValues));
        state.popFill();
        maskBuilder.append("\n</g>");
        maskBuilder.append("\n</mask>");

        defsBuffer.appendObject(maskBuilder);
        defsBuffer.append("\n");

        // The returned attributes apply both the mask and the gradient fill to the path that uses
        // this brush.
        styleBuilder.append(StringHelper.format(" mask=\"url(#{0})\" fill=\"url(#{1})\" ", new Object[]{maskId, gradId}));

        return styleBuilder.toString();
    }

    /**
     * A fresh writer per segment; bezierTo receives false for the first visible segment of a
     * subpath and true for later ones.
     */
    private static String formatSegment(int shapeIndex, BezierSegment segment) {
        SvgWriter builder = new SvgWriter();
        builder.bezierTo(segment.getCurve().getStart(), segment.getCurve().getFirstControl(),
                segment.getCurve().getSecondControl(), segment.getCurve().getEnd(), shapeIndex != 0);
        return builder.getResult();
    }

    /**
     * Only the first point of a polyline that opens its subpath becomes a move; all other points,
     * including the first of later segments, continue the subpath with lines.
     */
    private static String formatPoints(int shapeIndex, PolyLineSegment polyLine) {
        SvgWriter builder = new SvgWriter();
        for (int pointIndex = 0; pointIndex < polyLine.getPoints().size(); pointIndex++) {
            Vector3D point = (Vector3D) polyLine.getPoints().get_Item(pointIndex);

            if ((shapeIndex == 0) && (pointIndex == 0)) {
                builder.moveTo(point);
            } else {
                builder.lineTo(point);
            }
        }

        return builder.getResult();
    }

    /**
     * Creates a bitmap of the bounds' size and draws the source shifted by the bounds' top-left
     * corner: bounds at (10,20) sized 50 by 40 give a 50 by 40 image showing source pixels from
     * (10,20) onward.
     */
    static BitmapImage2 translateImage(BitmapImage2 sourceImage, RectangleF2 bounds) {
        BitmapImage2 targetImage = new BitmapImage2(NumericConverter.toInt32(Float.valueOf(bounds.getWidth())),
                NumericConverter.toInt32(Float.valueOf(bounds.getHeight())));
        GraphicsContext.create(targetImage).drawImageOffsetF(sourceImage, -bounds.getX(), -bounds.getY());
        return targetImage;
    }

    private String buildImageElement(ImageElement imageElement, int indentLevel) {
        // The element's bytes are decoded once; WMF and EMF are rasterized into a new bitmap at
        // the codec's size, and other formats are used directly as a bitmap.
        ImageCodec codec = ImageCodec.fromStream(new MemoryStream(imageElement.getImageData()));
        BitmapImage2 bitmap = null;
        try {
            if (ImageFormat2.getWmf().equals(codec.getRawFormat()) || ImageFormat2.getEmf().equals(codec.getRawFormat())) {
                bitmap = new BitmapImage2(codec, codec.getWidth(), codec.getHeight());
            } else {
                bitmap = (BitmapImage2) codec;
            }

            TextBuilder imageBuilder = new TextBuilder(StringHelper.format("\n{0}<image ", new Object[]{indent(indentLevel)}));

            float width = imageElement.getSize().getWidth();
            float height = imageElement.getSize().getHeight();

            String xPos = SvgWriter.formatNumber(imageElement.getPosition().getX4());
            String yPos = SvgWriter.formatNumber(imageElement.getPosition().getY4());

            String widthAttr = SvgWriter.formatNumber((double) width);
            String heightAttr = SvgWriter.formatNumber((double) height);

            // If any coordinate or size cannot be formatted the image is skipped; the finally
            // block still disposes the bitmap.
            if ((xPos == null) || (yPos == null) || (widthAttr == null) || (heightAttr == null)) {
                return StringHelper.empty;
            }

            imageBuilder.append(StringHelper.format(" x=\"{0}\" y=\"{1}\"", new Object[]{xPos, yPos}));

            byte[] imageData;

            // Without a crop, PNG input is written as the original bytes and any other format is
            // re-encoded to PNG.
            if ((imageElement.getCrop() == null) || imageElement.getCrop().isEmpty()) {
                if (ImageFormat2.getPng().equals(codec.getRawFormat())) {
                    imageData = imageElement.getImageData();
                } else {
                    MemoryStream imgStream = new MemoryStream();
                    bitmap.save(imgStream, ImageFormat2.getPng());
                    imageData = imgStream.toArray();
                }
            } else {
                // With a crop, the codec's bounds are transformed by the crop rectangle and that
                // region is copied out with translateImage; the temporary bitmap is disposed as
                // soon as it has been encoded.
                CropRect cropRect = imageElement.getCrop();

                int paletteXOffset = 2;
                int[] paletteSizes = new int[]{2};
                RectangleF2 cropRectShape = codec.getBounds(paletteSizes).copy();

                int paletteYOffset = paletteSizes[0];
                RectangleF2 maxCropRectShape = imageElement.getSourceRect().copy();
                cropRect.transformBounds(cropRectShape.copy()).applyTo(cropRectShape);

                BitmapImage2 newBitmap = translateImage(bitmap, cropRectShape.copy());

                try {
                    MemoryStream imgStream = new MemoryStream();
                    newBitmap.save(imgStream, ImageFormat2.getPng());
                    imageData = imgStream.toArray();
                } finally {
                    if (newBitmap != null) {
                        newBitmap.dispose();
                    }
                }
            }

            String imagePath;
            int indentTwo = 1;

            // As in buildPatternFill, success keeps the PNG inline as base64, failure uses the
            // saver's returned string as the href, and imageCounter advances on every attempt.
            if (imageSaver != null) {
                boolean[] success = new boolean[]{true};
                imagePath = imageSaver.saveImage(imageData,
                        SvgImageType.Png,
                        StringHelper.concatAll(new String[]{"svg_img", IntFormatter.toDecimalString(++imageCounter), ".png"}),
                        success);

                if (success[0]) {
                    imageBuilder.append(" xlink:href=\"data:image/");
                    imageBuilder.append("png");
                    imageBuilder.append(";base64,");
                    imageBuilder.append(StringHelper.concatAll(new String[]{NumericConverter.toBase64String(imageData), "\""}));
                } else {
                    imageBuilder.append(" xlink:href=").append("\"").append(imagePath).append("\"");
                }
            } else {
                imageBuilder.append(" xlink:href=\"data:image/");
                imageBuilder.append("png");
                imageBuilder.append(";base64,");
                imageBuilder.append(StringHelper.concatAll(new String[]{NumericConverter.toBase64String(imageData), "\""}));
            }

            // Width and height come from the element's layout size, not the pixel size, so the
            // image is scaled to fit its box.
            imageBuilder.append(StringHelper.format(" width=\"{0}\" height=\"{1}\"", new Object[]{widthAttr, heightAttr}));

            imageBuilder.append("/>");

            return imageBuilder.toString();
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }

    private String buildTextElement(GlyphRun glyphRun, int indentLevel, GraphicsState state, StyleSheet styleValues) {
        if (!glyphRun.isVisible()) {
            return "";
        }

        String textElementOutput = "";

        // In outline mode the glyphs are turned into a vector path that goes through
        // renderElement, so text gets the same stroke, fill and group handling as any shape.
        if (applyTransforms) {
            VectorPath textPath = VectorPath.fromText(glyphRun.getText(), glyphRun.getFont(), glyphRun.getEmSize(), glyphRun.getGlyphOffsets());

            for (int textPathIndex = 0; textPathIndex < textPath.getElementCount(); textPathIndex++) {
                if (TypeConverter.isInstanceOf(textPath.getElement(textPathIndex), VectorPath.class)) {
                    VectorPath currentShape = (VectorPath) textPath.getElement(textPathIndex);
                    // Each glyph's own vertical translation is cancelled by appending a
                    // translation of minus its dy.
                    currentShape.getRenderTransform().translate(0, -currentShape.getRenderTransform().getDy(), MatrixOrder.Append);
                }
            }

            // The outer transform is rebuilt from scratch: identity, then the run's transform
            // offset by its origin appended, then a translation to the origin prepended; changing
            // this order moves or distorts the text.
            textPath.setRenderTransform(new Matrix2(1, 0, 0, 1, 0, 0));

            Matrix2 contextMatrix = new Matrix2(1, 0, 0, 1, 0, 0);
            if (glyphRun.getRenderTransform() != null) {
                contextMatrix = new Matrix2(glyphRun.getRenderTransform().getM11(), glyphRun.getRenderTransform().getM12(),
                        glyphRun.getRenderTransform().getM21(), glyphRun.getRenderTransform().getM22(),
                        glyphRun.getRenderTransform().getDx(), glyphRun.getRenderTransform().getDy());
            }

            contextMatrix.applyOffset(glyphRun.getOrigin());
            textPath.getRenderTransform().multiply(contextMatrix, MatrixOrder.Append);

            textPath.getRenderTransform().translate(glyphRun.getOrigin().getX4(), glyphRun.getOrigin().getY4(), MatrixOrder.Prepend);

            textElementOutput = renderElement(textPath, indentLevel, state, styleValues);

        } else {
            // In text mode no page is passed and fonts can be saved through imageSaver.
            textElementOutput = buildTextSpan(null, glyphRun, indentLevel, imageSaver, styleValues);
        }

        return textElementOutput;
    }

    private static String buildTextSpan(Page2 parentPage, GlyphRun glyphRun, int indentLevel, LayoutBase imageSaver, StyleSheet styleValues) {
        SvgWriter writer = new SvgWriter();
        writer.newLine().indent(indentLevel).beginText();

        if (glyphRun.getRenderTransform() != null) {
            writer.writeTransform(glyphRun.getRenderTransform());
        }

        // The run's origin gives the text position, with any render transform written before it.
        writer.writeAttribute("x", (float) glyphRun.getOrigin().getX4()).writeAttribute("y", (float) glyphRun.getOrigin().getY4());

        // bit 8 marks strikeout, bit 4 marks underline
        int decorations = glyphRun.getFont().getStyle() & 12;

        if (decorations != 0) {
            // Style 12 gives "line-through underline", style 4 gives "underline", and style 8
            // gives "line-through".
            String textDecoration = (decorations & 8) != 0 ? "line-through" : StringHelper.empty;

            if ((decorations & 4) != 0) {
                textDecoration = StringHelper.concat(textDecoration, textDecoration.length() == 0 ? "underline" : " underline");
            }

            writer.writeStringAttribute("text-decoration", textDecoration);
        }

        TextStyle textStyle = writer.getTextStyle();
        textStyle.setFill(glyphRun.getForeground());
        textStyle.setFontFamily(glyphRun.getFont().getFamilyName());

        // A font is saved only when a saver exists and the style sheet has no face for this family
        // yet, so each family is handled once per render.
        if ((imageSaver != null) && !styleValues.hasFont(glyphRun.getFont().getFamilyName())) {
            FontInfo fontInfo = new FontInfo();
            fontInfo.setFileName(glyphRun.getFont().getSource().getFileName());

            Stream fontStream = glyphRun.getFont().getSource().getData().openStream();
            fontInfo.setSourceStream(fontStream);

            try {
                imageSaver.saveFont(fontInfo);
                // Embedded fonts become a base64 data URI in a font face, with format woff for a
                // woff extension and truetype for ttf or anything else. Stream storage needs a
                // non-blank file URI, copies the font to the target stream, disposing it when
                // asked, and points the font face at that URI. Other store types add no font face.
                if (fontInfo.getStoreType() == FontStoreType.Embedded) {
                    String suffix = PathUtils.getExtension(glyphRun.getFont().getSource().getFileName());

                    String formatName;
                    switch (fontFormats.indexOf(suffix)) {
                        case 0:
                            formatName = "truetype";
                            break;
                        case 1:
                            formatName = "woff";
                            break;
                        default:
                            formatName = "truetype";
                            break;
                    }

                    TextBuilder dataUri = new TextBuilder();
                    dataUri.append("data:application/");
                    dataUri.append(formatName);
                    dataUri.append(";charset=utf-8;base64,");
                    dataUri.append(styleValues.encodeFont(fontInfo.getSourceStream()));

                    styleValues.addFontFace(glyphRun.getFont().getFamilyName(), dataUri.toString());
                } else if (fontInfo.getStoreType() == FontStoreType.Stream) {
                    if (StringHelper.isNullOrEmpty(StringHelper.trim(fontInfo.getFileUri()))) {
                        throw new ArgumentException("FontFileUri is not valid argument");
                    }

                    if (fontInfo.getTargetStream() != null) {
                        try {
                            copyStream(fontInfo.getSourceStream(), fontInfo.getTargetStream());
                        } finally {
                            if (fontInfo.isDisposeTarget()) {
                                fontInfo.getTargetStream().dispose();
                            }
                        }
                    }

                    styleValues.addFontFace(glyphRun.getFont().getFamilyName(), fontInfo.getFileUri());
                }
            } finally {
                // The font data stream is disposed in this finally block whether saving succeeds
                // or throws.
                if (fontStream != null) {
                    fontStream.dispose();
                }
            }
        }

        if (glyphRun.getFont().isItalic()) {
            textStyle.setFontStyle("italic");
        }

        if (glyphRun.getFont().isBold()) {
            textStyle.setFontWeight("bold");
        }

        // Font style and weight are set first because writeStyles emits the collected style before
        // font-size, the text content and the closing tag.
        textStyle.writeStyles().writeAttribute("font-size", glyphRun.getFont().getSize()).closeStartTag().newLine()
                .writeText(glyphRun.getText()).newLine().indent(indentLevel).endText();

        return writer.getResult();
    }

    private static String formatTransform(Matrix2 matrix) {
        // A null matrix, or any component that cannot be formatted, gives an empty string, so a
        // partial matrix is never written.
        if (matrix == null) {
            return StringHelper.empty;
        }

        String m0 = SvgWriter.formatNumber(matrix.getM11());
        String m1 = SvgWriter.formatNumber(matrix.getM12());
        String m2 = SvgWriter.formatNumber(matrix.getM21());
        String m3 = SvgWriter.formatNumber(matrix.getM22());
        String m4 = SvgWriter.formatNumber(matrix.getDx());
        String m5 = SvgWriter.formatNumber(matrix.getDy());

        if ((m0 == null) || (m1 == null) || (m2 == null) || (m3 == null) || (m4 == null) || (m5 == null)) {
            return StringHelper.empty;
        }

        // Leading and trailing spaces let the result be dropped between other attributes;
        // buildPatternFill relies on the leading " t" to rename the attribute.
        return StringHelper.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ", new Object[]{m0, m1, m2, m3, m4, m5});
    }

    // Widens strokes that would be thinner than the minimum visible width.
    private static double adjustStrokeWidth(double strokeWidth, GraphicsState state, SvgExporter exporter) {
        if (exporter.strokeAdjustEnabled) {
            double graphicsScale = state.getScale();

            // Example: scaleFactor 0.2, ratio 0.25, scale 2 and width 0.05 give an on-screen width
            // of 0.1, below 0.2, so the result is (0.25 * 0.2 + 0.75 * 2 * 0.05) / 2 = 0.0625, or
            // 0.125 on screen; widths already at or above the minimum are returned unchanged.
            if ((strokeWidth * graphicsScale) < exporter.scaleFactor) {
                return (((exporter.strokeBlendRatio * exporter.scaleFactor) + (((1.0f - exporter.strokeBlendRatio) * graphicsScale) * strokeWidth)) / graphicsScale);
            }
        }

        return strokeWidth;
    }

    /**
     * Writes only the RGB part; callers write alpha separately where they need it.
     */
    private static String formatColor(Color2 color) {
        TextBuilder colorBuilder = new TextBuilder();

        colorBuilder.append("#");
        colorBuilder.append(NumberFormatter.toHex(color.getRed()));
        colorBuilder.append(NumberFormatter.toHex(color.getGreen()));
        colorBuilder.append(NumberFormatter.toHex(color.getBlue()));

        return colorBuilder.toString();
    }

    private static String indent(int level) {
        // Four spaces per level, so level 2 gives eight spaces.
        return StringHelper.repeat(' ', level * 4);
    }

    private static float scaleValue(Page2 page, float value) {
        return value;
    }

    private static void copyStream(Stream input, Stream output) {
        // Copies in 32 KiB blocks until read returns zero or less, then flushes the output.
        byte[] buffer = new byte[32 * 0x400];

        int count;
        while ((count = input.read(buffer, 0, buffer.length)) > 0) {
            output.write(buffer, 0, count);
        }

        output.flush();
    }

    static class StringHasher {
        // Two interleaved djb2-style hashes over even and odd characters.
        public static int hashString(String input) {
            int hash = 5381;
            int hash2 = hash;

            // Reads the string in pairs of characters and stops at the end or at the first NUL;
            // for odd lengths the last character goes only into hash. Arithmetic wraps in 32-bit
            // ints, and an empty string returns the two seed values combined.
            for (int charIndex = 0; (charIndex < input.length()) && (input.charAt(charIndex) != 0); charIndex += 2) {
                hash = ((hash << 5) + hash) ^ input.charAt(charIndex);

                if ((charIndex == (input.length() - 1)) || (input.charAt(charIndex + 1) == 0)) {
                    break;
                }

                hash2 = ((hash2 << 5) + hash2) ^ input.charAt(charIndex + 1);
            }

            return hash + (hash2 * 0x5D588B65);
        }
    }

    /**
     * State for one render, shared by all renderElement calls: evenOddStack holds the clipping
     * flags, flagStack the closed flags, strokeAttrStack and fillAttrStack ready attribute
     * strings, and strokeColorStack the packed solid fill strings. Each getter returns the top
     * value, or null or false when its stack is empty.
     */
    static class GraphicsState {
        private List<MatrixEntry> transformStack = new List<MatrixEntry>();
        private ObjectStack<Boolean> evenOddStack = new ObjectStack<Boolean>();
        private ObjectStack<String> strokeWidthStack = new ObjectStack<String>();
        private ObjectStack<Boolean> flagStack = new ObjectStack<Boolean>();
        private ObjectStack<String> strokeAttrStack = new ObjectStack<String>();
        private ObjectStack<String> fillAttrStack = new ObjectStack<String>();
        private ObjectStack<String> strokeColorStack = new ObjectStack<String>();
        /**
         * The scale of the current transform chain is cached, and every push or pop of a transform
         * clears cacheValid.
         */
        private double cachedScale;
        private boolean cacheValid;

        /**
         * A boundary entry ends the walk in recomputeScale and getCombinedTransform, so transforms
         * beneath it do not count.
         */
        public final void pushBoundaryTransform(Matrix2 matrix) {
            transformStack.addItem(new MatrixEntry(matrix, true));
            cacheValid = false;
        }

        public final void pushTransform(Matrix2 matrix) {
            transformStack.addItem(new MatrixEntry(matrix, false));
            cacheValid = false;
        }

        /**
         * Must pair with an earlier push; renderElement pops only when it pushed a transform.
         */
        public final void popTransform() {
            transformStack.removeAt(transformStack.size() - 1);
            cacheValid = false;
        }

        public final double getScale() {
            recomputeScale();
            return cachedScale;
        }

        public final void pushClipping(boolean value) {
            evenOddStack.push(Boolean.valueOf(value));
        }

        public final void popClipping() {
            evenOddStack.pop();
        }

        /**
         * Empty stack means not clipping; otherwise the most recently pushed flag decides.
         */
        public final boolean isClipping() {
            if (evenOddStack.size() < 1) {
                return false;
            }

            return evenOddStack.peek().booleanValue();
        }

        public final void pushStroke(String strokeAttrs) {
            strokeAttrStack.push(strokeAttrs);
        }

        public final void popStroke() {
            strokeAttrStack.pop();
        }

        public final String getStroke() {
            if (strokeAttrStack.size() < 1) {
                return null;
            }

            return strokeAttrStack.peek();
        }

        public final void pushFill(String fillAttrs) {
            fillAttrStack.push(fillAttrs);
        }

        public final void popFill() {
            fillAttrStack.pop();
        }

        public final String getSolidFill() {
            if (strokeColorStack.size() < 1) {
                return null;
            }

            return strokeColorStack.peek();
        }

        public final void pushSolidFill(String solidFill) {
            strokeColorStack.push(solidFill);
        }

        public final void popSolidFill() {
            strokeColorStack.pop();
        }

        public final String getFill() {
            if (fillAttrStack.size() < 1) {
                return null;
            }

            return fillAttrStack.peek();
        }

        public final void pushClosed(boolean value) {
            flagStack.push(Boolean.valueOf(value));
        }

        public final void popClosed() {
            flagStack.pop();
        }

        public final boolean isClosed() {
            if (flagStack.size() < 1) {
                return false;
            }

            return flagStack.peek().booleanValue();
        }

        /**
         * Multiplies from the newest entry down to and including the first boundary entry, then
         * takes the larger of the two column lengths. A diagonal scale of 2 and 3 gives sqrt(4) =
         * 2 and sqrt(9) = 3, so 3; an empty stack gives the identity and a scale of 1.
         */
        private void recomputeScale() {
            if (!cacheValid) {
                Matrix2 accumulated = new Matrix2();

                for (int stackIndex = transformStack.size() - 1; stackIndex >= 0; stackIndex--) {
                    accumulated.multiply(transformStack.get_Item(stackIndex).matrix, MatrixOrder.Append);

                    if (transformStack.get_Item(stackIndex).boundary) {
                        break;
                    }
                }

                double scaleX = MathUtils.sqrt((accumulated.getM11() * accumulated.getM11()) + (accumulated.getM21() * accumulated.getM21()));
                double scaleY = MathUtils.sqrt((accumulated.getM12() * accumulated.getM12()) + (accumulated.getM22() * accumulated.getM22()));

                cachedScale = MathUtils.maxDouble(MathUtils.abs(scaleX), MathUtils.abs(scaleY));
                cacheValid = true;
            }
        }

        /**
         * Multiplies entries in the list's iteration order, prepending each one, and stops before
         * the first boundary entry, leaving it out, unlike recomputeScale. An empty stack gives
         * the identity.
         */
        public final Matrix2 getCombinedTransform() {
            Matrix2 matrix = new Matrix2();

            Iterator iterator = transformStack.iterator();
            try {
                while (iterator.hasNext()) {
                    MatrixEntry entry = (MatrixEntry) iterator.next();

                    if (entry.boundary) {
                        return matrix;
                    }

                    matrix.multiply(entry.matrix, MatrixOrder.Prepend);
                }

                return matrix;
            } finally {
                // The iterator is disposed when it supports Disposable, even if the loop returns
                // early at a boundary.
                if (TypeConverter.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        /**
         * One transform stack entry; copies share the same Matrix2 reference because copyTo
         * assigns the field.
         */
        static class MatrixEntry extends CloneableValue implements Cloneable {
            public Matrix2 matrix;
            public boolean boundary;

            public MatrixEntry() {
            }

            public MatrixEntry(Matrix2 matrix, boolean boundary) {
                this.matrix = matrix;
                this.boundary = boundary;
            }

            public void copyTo(MatrixEntry target) {
                target.matrix = matrix;
                target.boundary = boundary;
            }

            public MatrixEntry duplicate() {
                MatrixEntry target = new MatrixEntry();
                this.copyTo(target);
                return target;
            }

            @Override
            public Object clone() {
                return this.duplicate();
            }

            private boolean matchesEntry(MatrixEntry matrixEntry) {
                // Equal when both matrices compare equal through ObjectEquality and the boundary
                // flags match.
                return (ObjectEquality.areEqual(matrixEntry.matrix, matrix) && (matrixEntry.boundary == boundary));
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                } else if (!(obj instanceof MatrixEntry)) {
                    return false;
                } else {
                    return this.matchesEntry((MatrixEntry) obj);
                }
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            public static boolean sameEntry(MatrixEntry a, MatrixEntry b) {
                return a.equals(b);
            }

            @Override
            public Object Clone() {
                return this.duplicate();
            }

            @Override
            public void CloneTo(Object target) {
                this.copyTo((MatrixEntry) target);
            }
        }
    }

    /**
     * Mirrors page content vertically by mutating elements; relies on visitPage having set
     * pageHeight before the other visits, and until then it is 0.
     */
    static class YFlipVisitor extends ElementVisitor {
        private float pageHeight;

        @Override
        public void visitPage(Page2 page) {
            this.pageHeight = page.getHeight();
        }

        @Override
        public void visitGlyphs(GlyphRun run) {
            if (run.getRenderTransform() == null) {
                // Without a transform only the origin moves: with page height 800 a y of 100
                // becomes 700.
                run.setOrigin(new Vector3D(run.getOrigin().getX4(), this.pageHeight - run.getOrigin().getY4()));
            } else {
                // With a transform, a mirror is prepended and a page flip appended; the two
                // reflections cancel on the glyph shapes, so text stays upright while its position
                // is flipped.
                run.getRenderTransform().multiply(new Matrix2(1, 0, 0, -1, 0, 0), MatrixOrder.Prepend);
                run.getRenderTransform().multiply(new Matrix2(1, 0, 0, -1, 0, this.pageHeight), MatrixOrder.Append);
            }
        }

        @Override
        public void visitImage(ImageElement element) {
            // Only images with negative height are handled, by adding a vertical mirror to the
            // parent canvas and creating an identity transform first when the canvas has none.
            if (element.getSize().getHeight() < 0) {
                CanvasShape shape = TypeConverter.cast(element.getParent(), CanvasShape.class);

                if (shape != null) {
                    if (shape.getRenderTransform() == null) {
                        shape.setRenderTransform(new Matrix2());
                    }

                    shape.getRenderTransform().combine(new Matrix2(1, 0, 0, -1, 0, 0));
                }
            }
        }

        @Override
        public void visitPath(VectorPath basicShape) {
            if (basicShape.getRenderTransform() == null) {
                basicShape.setRenderTransform(new Matrix2(1, 0, 0, 1, 0, 0));
            }

            // Every path gets the page flip appended, mapping y to pageHeight - y: with height
            // 800, y = 100 becomes 700.
            basicShape.getRenderTransform().multiply(new Matrix2(1, 0, 0, -1, 0, this.pageHeight), MatrixOrder.Append);
        }

        @Override
        public void visitCanvas(CanvasShape canvas) {
            // Only a transformed canvas holding exactly one image is changed. The prepended matrix
            // maps the image box into a unit square with y inverted: width 200 and height 100 send
            // (0,0) to (0,1) and (200,100) to (1,0). The page flip is then appended as for paths.
            if ((canvas.getRenderTransform() != null) && (canvas.getElementCount() == 1) && TypeConverter.isInstanceOf(canvas.getElement(0), ImageElement.class)) {
                ImageElement image = TypeConverter.cast(canvas.getElement(0), ImageElement.class);
                canvas.getRenderTransform().multiply(new Matrix2(1.0f / image.getSize().getWidth(), 0, 0, -1.0f / image.getSize().getHeight(), 0, 1), MatrixOrder.Prepend);
                canvas.getRenderTransform().multiply(new Matrix2(1, 0, 0, -1, 0, this.pageHeight), MatrixOrder.Append);
            }
        }
    }
}

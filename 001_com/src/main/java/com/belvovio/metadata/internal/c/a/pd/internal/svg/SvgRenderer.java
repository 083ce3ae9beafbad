/*
 * Parses SVG markup into an element tree and draws it into a Canvas2 tree, which is returned as a
 * sized Page2, a measured size or a scaled drawing. Every entry point runs the same steps in
 * order: parse, gather class rules, push presentation attributes down the tree, load style sheets,
 * then walk the tree with renderChildren, which hands each element to renderElement. Drawing is
 * delegated to SvgCanvas for shapes and clip paths, SvgTextRenderer for text and fonts,
 * LengthParser for lengths and TransformParser for transforms. One instance keeps state between
 * calls: the id and clip-path registry, use targets, filter results, the viewport stored on the
 * length parser, and the static scale.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.LoadedResource;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.svgdom.SvgDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.svgdom.SvgElement;
import com.belvovio.metadata.internal.c.a.pd.internal.svgparsing.SvgParser;
import com.belvovio.metadata.internal.c.a.pd.internal.blending.BlendModeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SvgRenderer {
    /**
     * Static, so one value is shared by every instance and every call. resolveAttributes sets it
     * from the target width divided by a parsed width attribute, and the height branch only
     * recomputes it while it still equals 1.
     */
    private static double scale = 1.0;

    public static float defaultFontSize = 10f;

    /**
     * Comma-delimited list with a comma at each end, so looking up ",name," matches whole names
     * only: ",fill," is found, but ",fil," is not. Attributes named here are pushed from an
     * element to its children by propagateAttribute.
     */
    private static String presentationAttributes =
            ",fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,stroke-linejoin,cap-height,rotate,text-anchor,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,";

    /**
     * Maps each filter primitive's "result" name to its element. registerFilterResults fills it
     * and applyFilterInputs reads it. Entries are only ever added, so they stay across elements
     * and calls on the same instance.
     */
    private Map<String, SvgElement> filterResults;

    /**
     * Filled by collectStyles from the text of every style element. It turns an element name and
     * class attribute into a "name:value;..." declaration string for resolveAttributes.
     */
    private TextStyle cssParser = new TextStyle();

    /**
     * Counter that applyFilterInputs increases once for each filter input it draws; its value
     * before the increase becomes the "in2" element's order.
     */
    private int filterIndex = 0;

    /**
     * Converts length strings and holds the viewport width and height taken from a viewBox. The
     * same instance is given to the transform parser and to SvgCanvas, so the viewport set here is
     * the one they see.
     */
    private LengthParser lengthConverter;
    private TransformParser viewBoxMapper;
    /**
     * Draws shapes and builds clips. It also owns the id registry and the clip-path map that
     * collectDefinitions, renderChildren and renderElement fill, with the first registration of an
     * id winning.
     */
    private SvgCanvas defsRegistry;
    /**
     * Not built by the constructor; each render method creates it if needed, because it takes
     * baseUri. collectDefinitions and text rendering call it, so it must exist before they run.
     */
    private SvgTextRenderer fontHandler;
    /**
     * Receives CSS from style elements and linked text/css style sheets through loadStyleSheets,
     * and is passed on to the text renderer.
     */
    private FontFaceSource styleSheet;

    /**
     * Set only by renderSvg. loadStyleSheets and renderImage resolve relative hrefs against it, so
     * measureSize and buildDrawing use whatever value an earlier renderSvg left, or null.
     */
    private Uri baseUri;

    private ResourceLoader resourceLoader;

    /**
     * Fallback size for an svg element whose width or height does not set the size in
     * renderChildren; a zero dimension here means SvgDocument's defaults are used instead.
     */
    private SizeF2 defaultSize = SizeF2.Empty.copy();

    /**
     * Id to the attribute map of the svg, g or use element that referenced it. It is only ever
     * added to, so references recorded in one call still apply in later calls on the same
     * instance.
     */
    private Map<String, Map<String, String>> useTargets = new HashMap<String, Map<String, String>>();

    private List<String> horizontalAttributes;
    private List<String> verticalAttributes;
    private List<String> positionAttributes;

    /**
     * Builds the helpers in dependency order: the length parser first, then the transform parser
     * that uses it, then SvgCanvas, which also gets this renderer.
     */
    public SvgRenderer(ResourceLoader resourceLoader) {
        filterResults = new HashMap<String, SvgElement>();
        horizontalAttributes = new LinkedList<String>(Arrays.asList("x", "width"));
        verticalAttributes = new LinkedList<String>(Arrays.asList("y", "height"));
        positionAttributes = new LinkedList<String>(Arrays.asList("xy"));

        styleSheet = new FontFaceSource();
        lengthConverter = new LengthParser();
        viewBoxMapper = new TransformParser(lengthConverter);
        defsRegistry = new SvgCanvas(this, lengthConverter, viewBoxMapper);

        this.resourceLoader = resourceLoader;
    }

    /**
     * Recurses through the whole tree, including the children of style elements. For each style
     * element it joins the text of its children and feeds it to cssParser, so class rules are
     * known before resolveAttributes runs.
     */
    private void collectStyles(SvgElement element, boolean modifyName) {
        if ("style".equals(element.name)) {
            StringBuilder stylesheet = new StringBuilder();
            for (SvgElement item : element.getChildren())
                stylesheet = stylesheet.append(item.text);

            cssParser.parse(stylesheet.toString());
        }

        for (SvgElement item : element.getChildren())
            collectStyles(item, modifyName);
    }

    /**
     * Unlike collectStyles, this stops at a style or link element and does not descend into it.
     * Null children are skipped.
     */
    private void loadStyleSheets(SvgElement element) {
        if ("style".equals(element.name)) {
            TextBuilder stylesheet = new TextBuilder();
            for (SvgElement item : element.getChildren())
                stylesheet.append(item.text);
            styleSheet.parse(stylesheet.toString());
        } else if ("link".equals(element.name)) {
            // A link is loaded only when type is exactly "text/css", rel is exactly "stylesheet"
            // and an href exists; its bytes are decoded as ASCII before parsing.
            if (element.attributes.containsKey("type") && "text/css".equals(element.attributes.get("type")) &&
                    element.attributes.containsKey("rel") && "stylesheet".equals(element.attributes.get("rel")) &&
                    element.attributes.containsKey("href")) {
                LoadedResource rs = resourceLoader.getResource(baseUri, element.attributes.get("href"), new ResourceOptions());

                styleSheet.parse(CodePageEncoding.getAscii().getString(rs.getData()));
            }
        } else {
            for (SvgElement item : element.getChildren()) {
                if (item != null)
                    loadStyleSheets(item);
            }
        }
    }

    /**
     * Pushes inherited attributes down the tree before drawing. The steps run in a fixed order:
     * record use targets, merge targets, fix sizes, apply class rules, default the text fill,
     * propagate to children, then recurse. Children are resolved after their parent has pushed
     * values into them, so a value cascades one level per recursion step.
     */
    private void resolveAttributes(SvgElement element, SizeF2 calculatedSize, boolean reloadStyles) {
        // Inside defs only pattern children are resolved. Other definitions keep their raw
        // attributes until renderChildren clones one for a use element and resolves the clone with
        // reload set.
        if ("defs".equals(element.name)) {
            for (SvgElement item : element.getChildren()) {
                if ("pattern".equals(item.name)) {
                    resolveAttributes(item, calculatedSize.copy(), reloadStyles);
                }
            }
            return;
        }

        List<String> originElements = new LinkedList<String>();
        originElements.addAll(Arrays.asList("svg", "g", "use"));

        String xlinkHref = "";
        if (element.attributes.containsKey("xlink:href")) {
            xlinkHref = element.attributes.get("xlink:href");
            // For svg, g and use elements whose href passes StringHelper.isEqualCurrentCulture
            // against "#", the first character is dropped and the element's own attribute map is
            // stored under the remaining id.
            if (originElements.contains(element.name) && StringHelper.isEqualCurrentCulture(xlinkHref, "#")) {
                xlinkHref = StringHelper.remove(xlinkHref, 0, 1);
                useTargets.put(xlinkHref, element.attributes);
            }
        }

        // An element whose id was recorded gets every attribute of the referencing element that it
        // lacks. Only references met earlier in this walk, or in an earlier call, take effect.
        if (element.attributes.containsKey("id")) {
            xlinkHref = element.attributes.get("id");
            if (useTargets.containsKey(xlinkHref)) {
                Map<String, String> targetAttributes = useTargets.get(xlinkHref);

                for (Map.Entry<String, String> newAttribute : targetAttributes.entrySet()) {
                    if (!element.attributes.containsKey(newAttribute.getKey())) {
                        element.attributes.put(newAttribute.getKey(), newAttribute.getValue());
                    }
                }
            }
        }

        // Only runs for svg, g and use. With a positive target width, the parsed width gives the
        // scale (target 200, width "100" gives scale 2.0) and is then replaced by the target. When
        // the width does not parse as an integer, scale is left unchanged. Every entry point
        // passes a 0 by 0 size, so the replacement happens only for clones resolved from
        // renderChildren.
        if (element.attributes.containsKey("width") && originElements.contains(element.name)) {
            if (calculatedSize.getWidth() > 0) {
                int[] w = {0};
                boolean result = IntFormatter.tryParse(element.attributes.get("width"), w);

                if (result) {
                    scale = calculatedSize.getWidth() / w[0];
                }
                element.attributes.put("width", FloatHelper.toString(calculatedSize.getWidth()));
            }
            // The bounding-box copies are in presentationAttributes, so the loop below pushes them
            // to the children.
            element.attributes.put("bounding-box-width", element.attributes.get("width"));
        }

        if (element.attributes.containsKey("height") && originElements.contains(element.name)) {
            if (calculatedSize.getHeight() > 0) {
                // Height only sets the scale when width did not already change it, and it divides
                // the target width by the parsed height. A target width of 200 with height "50"
                // gives 4.0.
                if (DoubleUtils.isEqual(scale, 1)) {
                    int[] h = {0};
                    boolean result = IntFormatter.tryParse(element.attributes.get("height"), h);

                    if (result) {
                        scale = calculatedSize.getWidth() / h[0];
                    }
                }
                element.attributes.put("height", FloatHelper.toString(calculatedSize.getHeight()));
            }
            element.attributes.put("bounding-box-height", element.attributes.get("height"));
        }

        String propertyName = "";
        String propertyValue = "";

        // Class rules come from cssParser as "name:value" pairs separated by semicolons; a pair
        // without a colon is ignored.
        if (element.attributes.containsKey("class")) {
            String clssList = cssParser.parseClass(element.name, element.attributes.get("class"));
            String[] str = StringHelper.split(clssList, new String[]{";"}, 1);

            for (String tmpCss : str) {
                String css = tmpCss;

                String[] cssValues = StringHelper.split(css, new String[]{":"}, 1);
                if (cssValues.length >= 2) {
                    propertyName = StringHelper.trim(cssValues[0]);
                    propertyValue = StringHelper.trim(cssValues[1]);

                    // A class opacity is multiplied into an existing opacity attribute: existing
                    // 0.5 and class 0.8 store 0.4. The attribute then exists, so the product is
                    // also pushed to the children below.
                    if ("opacity".equals(propertyName)) {
                        String oldOpacity = StringHelper.Empty;
                        if (element.attributes.containsKey(propertyName)) {
                            oldOpacity = element.attributes.get(propertyName);
                            propertyValue = FloatHelper.format(SvgStyleParser.parseLength(propertyValue) * SvgStyleParser.parseLength(oldOpacity), CultureInfo.getInvariant());
                            element.attributes.put(propertyName, propertyValue);
                        }
                    }

                    // An attribute already on the element beats the class rule. When that
                    // attribute is presentational, the class value is still pushed to the
                    // children, and because that happens before the loop below and reload is
                    // false, it reaches children that lacked it first.
                    if (!element.attributes.containsKey(propertyName)) {
                        element.attributes.put(propertyName, propertyValue);
                    } else {
                        if (AlignmentHelper.containsToken(presentationAttributes, StringHelper.concat(new String[]{",", propertyName, ","}), true)) {
                            propagateAttribute(element, propertyName, propertyValue, calculatedSize.copy(), reloadStyles);
                        }
                    }
                }
            }
        }

        // A text element with no id and neither fill nor stroke gets black fill here, before
        // propagation, so its tspan and raw text children inherit it.
        if ("text".equals(element.name)) {
            if (!element.attributes.containsKey("id")) {
                if (!element.attributes.containsKey("fill") && !element.attributes.containsKey("stroke")) {
                    element.attributes.put("fill", "#000000");
                }
            }
        }

        // Declarations inside a style attribute are pushed only to the children; the element's own
        // attribute map is not changed from them here.
        for (Map.Entry<String, String> entry : element.attributes.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            if ("style".equals(entry.getKey())) {
                String[] stl = StringHelper.split(value, new String[]{";"}, 1);

                for (int i = 0; i < stl.length; i++) {
                    String item = stl[i];

                    String[] styleValues = StringHelper.split(item, new String[]{":"}, 1);

                    if (styleValues.length >= 2) {
                        propertyName = StringHelper.trim(styleValues[0]);
                        propertyValue = StringHelper.trim(styleValues[1]);

                        if (AlignmentHelper.containsToken(presentationAttributes, StringHelper.concat(new String[]{",", propertyName, ","}), true)) {
                            propagateAttribute(element, propertyName, propertyValue, calculatedSize.copy(), reloadStyles);
                        }
                    }
                }
            } else {
                if (AlignmentHelper.containsToken(presentationAttributes, StringHelper.concat(new String[]{",", entry.getKey(), ","}), true)) {
                    propagateAttribute(element, key, value, calculatedSize.copy(), reloadStyles);
                }
            }
        }

        // Each child gets its own copy of the size, after this element's values have been pushed
        // into it.
        for (SvgElement item : element.getChildren()) {
            resolveAttributes(item, calculatedSize.copy(), reloadStyles);
        }
    }

    /**
     * Writes to direct children only; deeper levels are reached through the recursion in
     * resolveAttributes. A transform is prepended, so parent "scale(2)" with child "translate(5
     * 0)" becomes "scale(2) translate(5 0)". clip-path is never copied. Other names fill a child
     * only where it lacks them, unless reload is set, in which case they overwrite.
     */
    private static void propagateAttribute(SvgElement Element, String name, String value, SizeF2 calculatedSize, boolean reload) {
        for (SvgElement item : Element.getChildren()) {
            if ("transform".equals(name)) {
                if (item.attributes.containsKey("transform")) {
                    item.attributes.put(name, value + ' ' + item.attributes.get("transform"));
                } else {
                    item.attributes.put(name, value);
                }
            } else if ("x".equals(name) || "y".equals(name)) {
                if (("g".equals(Element.name) || "svg".equals(Element.name) || "symbol".equals(Element.name) || "image".equals(Element.name)) &&
                        !item.attributes.containsKey(name)) {
                    item.attributes.put(name, value);
                }
            } else if ("clip-path".equals(name)) {

            } else if (!item.attributes.containsKey(name) || reload) {
                if (reload) {
                    if (item.attributes.containsKey(name))
                        item.attributes.remove(name);
                }

                item.attributes.put(name, value);
            }

            // The bounding-box values always overwrite the child's, even without reload.
            if ("bounding-box-width".equals(name)) {
                item.attributes.put("bounding-box-width", value);
            }

            if ("bounding-box-height".equals(name)) {
                item.attributes.put("bounding-box-height", value);
            }
        }
    }

    /**
     * Registers definitions found among the element's children and recurses into g and defs. Fonts
     * go to fontHandler, altGlyphDef ids are mapped to their glyph reference, clipPath elements go
     * to the clip map, and other elements with an id go to the id registry; the first entry for a
     * key wins. An InvalidDataException stops the rest of that level without an error.
     */
    private void collectDefinitions(SvgElement Element) {
        try {
            for (SvgElement item : Element.getChildren()) {
                if ("font".equals(item.name)) {
                    fontHandler.loadFontFaces(item);
                } else if (item.attributes.containsKey("id") && "altGlyphDef".equals(item.name)) {
                    for (SvgElement glyph : item.getChildren()) {
                        if (!"glyphRef".equals(glyph.name))
                            continue;

                        // May be null when the glyphRef has no href; the containsKey test below
                        // keeps a null from being stored. Only the first glyphRef of each
                        // altGlyphDef is mapped.
                        String id = glyph.attributes.get("xlink:href");

                        if (StringHelper.isEqualCurrentCulture(id, "#"))
                            id = StringHelper.remove(id, 0, 1);

                        if (glyph.attributes.containsKey("xlink:href") && !fontHandler.getFontIds().containsKey(item.attributes.get("id"))) {
                            fontHandler.getFontIds().put(item.attributes.get("id"), id);
                        }
                    }
                } else {
                    if (item.name.equals("g") || "defs".equals(item.name)) {
                        collectDefinitions(item);
                    } else if (item.attributes.containsKey("id")) {
                        String key = item.attributes.get("id").toString();
                        if ("clipPath".equals(item.name) && !defsRegistry.getClipPaths().containsKey(key)) {
                            defsRegistry.getClipPaths().put(key, item);
                        } else if (!defsRegistry.getIdRegistry().getElements().containsKey(key)) {
                            defsRegistry.getIdRegistry().getElements().put(key, item);
                        }
                    }
                }
            }
        } catch (InvalidDataException ex) {
        }
    }

    /**
     * Get the document's size
     * <p/>
     * SVG documents inherently have no size. Therefore, in case the size has
     * not been defined, it is calculated using the bounding box of the
     * rendered image.
     */
    public SizeF2 measureSize(String sourceText) {
        // Created only when missing, so it keeps the baseUri of whichever call created it.
        if (fontHandler == null)
            fontHandler = new SvgTextRenderer(defsRegistry, lengthConverter, viewBoxMapper, resourceLoader, styleSheet, baseUri);

        SvgDocument svgDocument = SvgParser.parse(sourceText);

        collectStyles(svgDocument.root, false);

        Canvas2 canvas = new Canvas2();

        SizeF2 size = new SizeF2(0, 0);

        resolveAttributes(svgDocument.root, size.copy(), false);
        loadStyleSheets(svgDocument.root);

        // renderChildren only calls setters on sizes[0] and never replaces it, so its width and
        // height changes land in size itself; the set call afterwards copies size onto itself.
        SizeF2[] s = {size};
        renderChildren(svgDocument.root, canvas, s);
        s[0].set(size);

        // A size fixed by the svg element, the default size or the document defaults is returned
        // as is. A dimension stays 0 only when nothing in the walk set it.
        if (size.getWidth() != 0 && size.getHeight() != 0) {
            return size;
        }

        // A zero dimension falls back to the bounding box of everything drawn into the canvas.
        RectangleF2 dimension = (new BoundsVisitor()).measure(canvas).getBoundingBox();

        if (FloatHelper.isEqual(size.getWidth(), 0))
            size.setWidth(dimension.getWidth());

        if (FloatHelper.isEqual(size.getHeight(), 0)) {
            size.setHeight(dimension.getHeight());
        }
        return size;
    }

    /**
     * The string is parsed as SVG markup. Unlike renderSvg, no top-level collectDefinitions pass
     * runs, so ids are registered only as defs elements and drawn elements are reached.
     */
    public Canvas2 buildDrawing(String base64data, RectangleF2 bounds, float imageDpi) {
        if (fontHandler == null)
            fontHandler = new SvgTextRenderer(defsRegistry, lengthConverter, viewBoxMapper, resourceLoader, styleSheet, baseUri);

        SvgDocument svgDocument = SvgParser.parse(base64data);

        collectStyles(svgDocument.root, false);

        Canvas2 canvas = new Canvas2();

        SizeF2 size = new SizeF2(0, 0);

        resolveAttributes(svgDocument.root, size.copy(), false);
        loadStyleSheets(svgDocument.root);

        SizeF2[] s = {size};
        renderChildren(svgDocument.root, canvas, s);
        s[0].set(size);

        // The matrix may already hold a viewBox mapping from renderChildren; a fresh Matrix2 is
        // created only when none was set.
        if (canvas.getMatrix() == null) {
            canvas.setMatrix(new Matrix2());
        }

        // The translation is applied before the scaling. Both use the bounds divided by 1000, and
        // the scale is then divided again by the rendered size. A zero size dimension, which is
        // not replaced from content bounds here, gives a non-finite factor.
        canvas.getMatrix().translate(bounds.getX() / 1000, bounds.getY() / 1000);
        canvas.getMatrix().scale(bounds.getViewWidth() / 1000 / size.getWidth(), bounds.getViewHeight() / 1000 / size.getHeight());

        return canvas;
    }

    /**
     * Renders SVG text to a page
     *
     * @param sourceText source svg image
     * @param baseUri    Resources directory
     */
    public Page2 renderSvg(String sourceText, Uri baseUri) {
        // Always builds a new text renderer with this baseUri, so fonts and style-sheet links
        // resolve against the directory given to this call.
        this.baseUri = baseUri;

        fontHandler = new SvgTextRenderer(defsRegistry, lengthConverter, viewBoxMapper, resourceLoader, styleSheet, baseUri);

        SvgDocument svgDocument = SvgParser.parse(sourceText);

        collectStyles(svgDocument.root, false);

        Canvas2 canvas = new Canvas2();

        SizeF2 size = new SizeF2(0, 0);

        resolveAttributes(svgDocument.root, size.copy(), false);

        loadStyleSheets(svgDocument.root);

        // Registers ids, clip paths and fonts from every top-level element before drawing. This
        // lets use elements and clip-path references find definitions that appear later in the
        // document. It needs fontHandler, created above.
        for (SvgElement item : svgDocument.root.getChildren())
            collectDefinitions(item);

        SizeF2[] s = {size};
        renderChildren(svgDocument.root, canvas, s);
        s[0].set(size);

        // Same fallback as measureSize: only the dimension that is still 0 is taken from the
        // bounds of the drawn content.
        if (FloatHelper.isEqual(size.getWidth(), 0) || FloatHelper.isEqual(size.getHeight(), 0)) {
            RectangleF2 dimension = (new BoundsVisitor()).measure(canvas).getBoundingBox();

            if (FloatHelper.isEqual(size.getWidth(), 0))
                size.setWidth(dimension.getWidth());

            if (FloatHelper.isEqual(size.getHeight(), 0)) {
                size.setHeight(dimension.getHeight());
            }
        }

        Page2 document = new Page2(size.getWidth(), size.getHeight());

        if (canvas.getMatrix() == null) {
            canvas.setMatrix(new Matrix2());
        }

        document.addChild(canvas);

        return document;
    }

    /**
     * Returns the stored instance itself, while the setter stores value.copy().
     */
    public SizeF2 getDefaultSize() {
        return defaultSize;
    }

    public void setDefaultSize(SizeF2 value) {
        defaultSize = value.copy();
    }

    /**
     * Walks the tree depth-first, drawing into canvas. The svg element's branch fixes the size in
     * sizes[0] and the viewBox matrix before any child is drawn. Children in groups with a clip or
     * blend mode are drawn into nested canvases. An InvalidDataException stops the remaining
     * children of this element without an error; the caller continues with its siblings.
     */
    private void renderChildren(SvgElement svgSource, Canvas2 canvas, SizeF2[] sizes) {
        try {
            float x;
            float y;

            // display:none on the element itself skips it together with its whole subtree.
            if (svgSource.attributes.containsKey("display") && "none".equals(svgSource.attributes.get("display")))
                return;

            if ("svg".equals(svgSource.name)) {
                boolean okWidth = false;
                boolean okHeight = false;

                // A parsed width only replaces the size when it is larger. Otherwise a size that
                // is still 0 or less falls back to defaultSize, or to SvgDocument.DEFAULT_WIDTH
                // when defaultSize has no width. okWidth marks that defaultSize was used while the
                // width was absent or not a percentage.
                if (svgSource.attributes.containsKey("width") && lengthConverter.parse(svgSource.attributes.get("width"), "width", svgSource) > sizes[0].getWidth()) {
                    sizes[0].setWidth(lengthConverter.parse(svgSource.attributes.get("width"), "width", svgSource));
                } else if (sizes[0].getWidth() <= 0) {
                    if (!FloatHelper.isEqual(defaultSize.getWidth(), 0)) {
                        if (!svgSource.attributes.containsKey("width") || !svgSource.attributes.get("width").endsWith("%"))
                            okWidth = true;

                        sizes[0].setWidth(defaultSize.getWidth());
                    } else {
                        sizes[0].setWidth(SvgDocument.DEFAULT_WIDTH);
                    }
                }

                // Height follows the same rules as width, and okHeight records the same case.
                if (svgSource.attributes.containsKey("height") && lengthConverter.parse(svgSource.attributes.get("height"), "height", svgSource) > sizes[0].getHeight()) {
                    sizes[0].setHeight(lengthConverter.parse(svgSource.attributes.get("height"), "height", svgSource));
                } else if (sizes[0].getHeight() <= 0) {
                    if (!FloatHelper.isEqual(defaultSize.getHeight(), 0)) {
                        if (!svgSource.attributes.containsKey("height") || !svgSource.attributes.get("height").endsWith("%"))
                            okHeight = true;

                        sizes[0].setHeight(defaultSize.getHeight());
                    } else {
                        sizes[0].setHeight(SvgDocument.DEFAULT_HEIGHT);
                    }
                }

                // The viewBox is split on spaces or commas and used only with exactly four parts.
                // preserveAspectRatio defaults to "xMidYMid".
                if (svgSource.attributes.containsKey("viewBox")) {
                    String aspectValue = "xMidYMid";

                    if (svgSource.attributes.containsKey("preserveAspectRatio")) {
                        aspectValue = svgSource.attributes.get("preserveAspectRatio");
                    }

                    String[] elements = StringHelper.split(svgSource.attributes.get("viewBox"), new String[]{" ", ","}, 1);

                    if (elements.length == 4) {
                        x = lengthConverter.parse(elements[0], "", svgSource);
                        y = lengthConverter.parse(elements[1], "", svgSource);

                        // When only the width fell back to defaultSize, the viewport width is
                        // taken from the viewBox height. When the height fell back, the viewport
                        // height comes from the viewBox width. For "0 0 40 20" with only okWidth
                        // set, the viewport becomes 20 by 20.
                        if (okWidth && !okHeight) {
                            lengthConverter.setViewportWidth(lengthConverter.parse(elements[3], "viewBox", svgSource));
                        } else {
                            lengthConverter.setViewportWidth(lengthConverter.parse(elements[2], "viewBox", svgSource));
                        }

                        if (okHeight) {
                            lengthConverter.setViewportHeight(lengthConverter.parse(elements[2], "viewBox", svgSource));
                        } else {
                            lengthConverter.setViewportHeight(lengthConverter.parse(elements[3], "viewBox", svgSource));
                        }

                        // The viewBox origin and the viewport sizes, now stored on
                        // lengthConverter, are mapped into the target size. The result is
                        // multiplied into the canvas matrix, which is created if absent.
                        float[] matrix = {x, y, lengthConverter.getViewportWidth(), lengthConverter.getViewportHeight()};

                        Matrix2 ctm = viewBoxMapper.mapViewBox(matrix, sizes[0].getWidth(), sizes[0].getHeight(), aspectValue);

                        if (canvas.getMatrix() == null) {
                            canvas.setMatrix(new Matrix2());
                        }

                        canvas.getMatrix().multiply(ctm, 1);
                    }
                }

                // The style attribute is parsed into the styles map only while the map is empty,
                // and the first occurrence of a property wins.
                if (svgSource.attributes.containsKey("style") && svgSource.styles.size() == 0) {
                    String[] elements = StringHelper.split(SvgTextRenderer.stripWhitespace(svgSource.attributes.get("style")), new String[]{";"}, 1);

                    for (String item : elements) {
                        String[] value = StringHelper.split(item, ':');

                        if (value.length >= 2 && !svgSource.styles.containsKey(StringHelper.trim(value[0])))
                            svgSource.styles.put(StringHelper.trim(value[0]), StringHelper.trim(value[1]));
                    }

                    if (svgSource.styles.containsKey("position") && "absolute".equals(svgSource.styles.get("position"))) {
                        if (svgSource.styles.containsKey("left"))
                            lengthConverter.parse(svgSource.styles.get("left"), "left", svgSource);

                        if (svgSource.styles.containsKey("top"))
                            lengthConverter.parse(svgSource.styles.get("top"), "top", svgSource);
                    }
                }
            }

            int u = 0;

            for (int i = 0; i < svgSource.getChildren().size(); i++) {
                SvgElement Element;

                boolean forceModifyAttributes = false;
                Element = svgSource.getChildren().get(i);

                // Skipped: a self-reference, any svg whose parent is not "root" (so only top-level
                // svg elements render), and pattern elements.
                if (Element.equals(svgSource) || (Element.name.equals("svg") && !svgSource.name.equals("root")) || "pattern".equals(Element.name)) {
                    continue;
                }

                // Hidden or collapsed elements are skipped together with their subtrees.
                if (Element.attributes.containsKey("visibility") && ("hidden".equals(Element.attributes.get("visibility")) ||
                        "collapse".equals(Element.attributes.get("visibility")))) {
                    continue;
                }

                // A use whose href names a registered id is replaced by a clone of the target with
                // its styles reset. A clone of a rect gets x and y of 0 when missing. The clone is
                // also appended to the use's children each time this branch runs.
                if ("use".equals(Element.name)) {
                    if (Element.attributes.containsKey("xlink:href") && defsRegistry.getIdRegistry().getElements().containsKey(StringHelper.replace(Element.attributes.get("xlink:href"), "#", ""))) {
                        String svgUseElementName = StringHelper.replace(Element.attributes.get("xlink:href"), "#", "");
                        SvgElement modifiedElement = (SvgElement) defsRegistry.getIdRegistry().getElements().get(svgUseElementName);


                        SvgElement clonedElement = (SvgElement) modifiedElement.clone();
                        clonedElement.resetStyles();
                        if ("rect".equals(clonedElement.name)) {
                            if (!clonedElement.attributes.containsKey("x"))
                                clonedElement.attributes.put("x", "0");

                            if (!clonedElement.attributes.containsKey("y"))
                                clonedElement.attributes.put("y", "0");
                        }
                        Element.getChildren().add(clonedElement);

                        if (Element.attributes.containsKey("width") && !Element.attributes.containsKey("bounding-box-width")) {
                            Element.attributes.put("bounding-box-width", Element.attributes.get("width"));
                        }
                        if (Element.attributes.containsKey("height") && !Element.attributes.containsKey("bounding-box-height")) {
                            Element.attributes.put("bounding-box-height", Element.attributes.get("height"));
                        }

                        // The use's x and y become a translate appended to its transform and are
                        // then removed. For example, x=10 and y=5 add a translate built from 10
                        // and 5 after any existing transform.
                        x = 0;
                        y = 0;

                        if (Element.attributes.containsKey("x")) {
                            x = Float.parseFloat(Element.attributes.get("x"));
                            Element.attributes.remove("x");
                        }

                        if (Element.attributes.containsKey("y")) {
                            y = Float.parseFloat(Element.attributes.get("y"));
                            Element.attributes.remove("y");
                        }

                        if (x != 0 || y != 0) {
                            String transformValue = StringHelper.concat(new String[]{" translate(", FloatHelper.format(x, CultureInfo.getInvariant()), " ", FloatHelper.format(y, CultureInfo.getInvariant()), ")"});

                            if (Element.attributes.containsKey("transform"))
                                Element.attributes.put("transform", Element.attributes.get("transform") + transformValue);
                            else
                                Element.attributes.put("transform", transformValue);
                        }

                        // Merges the use attributes into the clone. The use's fill and stroke
                        // replace the clone's, because the clone's are removed and then refilled
                        // below. The use's transform is placed before the clone's. Other
                        // attributes only fill gaps.
                        for (Map.Entry<String, String> attrib : Element.attributes.entrySet()) {
                            if ("x".equals(attrib.getKey()) || "y".equals(attrib.getKey())) {
                                continue;
                            }

                            if ("fill".equals(attrib.getKey()) && clonedElement.attributes.containsKey(attrib.getKey())) {
                                clonedElement.attributes.remove(attrib.getKey());
                            }

                            if ("transform".equals(attrib.getKey()) && clonedElement.attributes.containsKey(attrib.getKey())) {
                                clonedElement.attributes.put("transform", attrib.getValue() + " " + clonedElement.attributes.get("transform"));
                            }

                            if ("stroke".equals(attrib.getKey()) && clonedElement.attributes.containsKey(attrib.getKey())) {
                                clonedElement.attributes.remove(attrib.getKey());
                            }

                            if (!clonedElement.attributes.containsKey(attrib.getKey())) {
                                clonedElement.attributes.put(attrib.getKey(), attrib.getValue());
                            }
                        }

                        // The clone is drawn in place of the use and resolved with reload set, so
                        // its merged values overwrite those of its own children.
                        // forceModifyAttributes reaches renderElement as styleParsed.
                        Element = clonedElement;
                        forceModifyAttributes = true;
                        resolveAttributes(Element, sizes[0].copy(), true);
                    }
                }

                // A tref whose href resolves is skipped entirely, children included.
                if ("tref".equals(Element.name)) {
                    if (Element.attributes.containsKey("xlink:href") && defsRegistry.getIdRegistry().getElements().containsKey(StringHelper.replace(Element.attributes.get("xlink:href"), "#", ""))) {
                        continue;
                    }
                }

                // Clip paths are registered by id, first wins, and are not drawn. defs elements
                // are collected, not drawn. style elements are ignored here because their text was
                // read earlier.
                if ("clipPath".equals(Element.name) || StringHelper.isEqualOrdinal(Element.name, StringHelper.toLowerCurrent("clipPath"))) {
                    if (!defsRegistry.getClipPaths().containsKey(Element.attributes.get("id")))
                        defsRegistry.getClipPaths().put(Element.attributes.get("id"), Element);
                } else if ("defs".equals(Element.name)) {
                    collectDefinitions(Element);
                } else if ("style".equals(Element.name)) {
                } else {
                    // Saved so that any nested canvas created for a group applies only to that
                    // group's subtree and is undone after the recursion.
                    Canvas2 parent = canvas;

                    if ("g".equals(Element.name)) {
                        // A g with clip-path gets a child canvas carrying a clip built by
                        // SvgCanvas. The group's transform is also set on that clip.
                        if (Element.attributes.containsKey("clip-path")) {
                            Canvas2 newc = new Canvas2();
                            newc.setClip(defsRegistry.createClip(sizes[0].copy(), Element));
                            canvas.addChild(newc);

                            if (newc.getClip() != null && Element.attributes.containsKey("transform"))
                                newc.getClip().setTransform(MatrixFormatter.toMatrix2D(viewBoxMapper.parse(Element.attributes.get("transform"), sizes[0].copy())));

                            canvas = newc;
                        }

                        String mixBlendMode = StringHelper.Empty;
                        String isolation = StringHelper.Empty;

                        // mix-blend-mode or isolation gives the group another nested canvas. The
                        // blend mode is stored in converted form, and isolation is stored as
                        // written.
                        if (Element.attributes.containsKey("mix-blend-mode") || Element.attributes.containsKey("isolation")) {
                            mixBlendMode = Element.attributes.get("mix-blend-mode");
                            isolation = Element.attributes.get("isolation");

                            Canvas2 newc = new Canvas2();

                            if (!StringHelper.isNullOrEmpty(mixBlendMode))
                                newc.getAttributes().put("mix-blend-mode", BlendModeConverter.toBlendMode(mixBlendMode));

                            if (!StringHelper.isNullOrEmpty(isolation))
                                newc.getAttributes().put("isolation", isolation);

                            canvas.addChild(newc);
                            canvas = newc;
                        }
                    } else {
                        // Non-group elements draw into the current canvas with shapeRendering on.
                        // Their children are still walked afterwards, which is how text and tspan
                        // reach their raw text nodes.
                        renderElement(Element, canvas, sizes[0].copy(), forceModifyAttributes, true);
                    }

                    renderChildren(Element, canvas, sizes);

                    canvas = parent;
                }
            }
        } catch (InvalidDataException ex) {
        }
    }

    /**
     * Returns false only when the style attribute has a media declaration whose value does not
     * start with "all", "print" or "screen". For example, "media: speech" is rejected and "media:
     * print and color" is allowed. A media declaration with no value is also rejected.
     */
    private boolean isMediaAllowed(SvgElement Element) {
        if (!Element.attributes.containsKey("style")) {
            return true;
        } else {
            String[] stl = StringHelper.split(Element.attributes.get("style"), new String[]{";"}, 1);

            for (int ii = 0; ii < stl.length; ii++) {
                String s = stl[ii];
                String[] styleValues = StringHelper.split(s, new String[]{":"}, 1);
                String propertyName = StringHelper.trim(styleValues[0]);
                String propertyValue = "";

                if (styleValues.length > 1)
                    propertyValue = StringHelper.trim(styleValues[1]);

                if ("media".equals(propertyName) && (!StringHelper.startsWith(propertyValue, "all") && !StringHelper.startsWith(propertyValue, "print") && !StringHelper.startsWith(propertyValue, "screen")))
                    return false;
            }
        }

        return true;
    }

    /**
     * Registers the element's id, with "#" removed and first wins, even when the media check then
     * skips drawing. It then dispatches on the element name. The text element only sets up
     * positions; its raw text children do the drawing when renderChildren reaches them.
     */
    public void renderElement(SvgElement svgElement, Canvas2 canvas, SizeF2 calculatedSize, boolean styleParsed, boolean shapeRendering) {
        try {
            if (svgElement.attributes.containsKey("id")) {
                String id = StringHelper.replace(svgElement.attributes.get("id"), "#", "");

                if (!defsRegistry.getIdRegistry().getElements().containsKey(id))
                    defsRegistry.getIdRegistry().getElements().put(id, svgElement);
            }

            if (!isMediaAllowed(svgElement)) {
                return;
            }

            // Case numbers equal each name's zero-based position in elementCodes. A name with no
            // case here draws nothing.
            switch (elementCodes.getCode(svgElement.name)) {
                case 0: //"circle"                
                    defsRegistry.drawCircle(svgElement, canvas, calculatedSize.copy(), styleParsed);
                    break;
                case 1: //"ellipse"                
                    defsRegistry.drawEllipse(svgElement, canvas, calculatedSize.copy());
                    break;
                case 2: //"path"                
                    defsRegistry.drawPath(svgElement, canvas, calculatedSize.copy());
                    break;
                case 3: //"polygon"                
                    defsRegistry.drawPolyline(svgElement, canvas, calculatedSize.copy(), true);
                    break;
                case 4: //"polyline"                
                    defsRegistry.drawPolyline(svgElement, canvas, calculatedSize.copy(), false);
                    break;
                case 5: //"rect"                
                    defsRegistry.drawRect(svgElement, canvas, calculatedSize.copy(), shapeRendering);
                    break;
                case 6: //"a"
                    visitElement(svgElement);
                    break;
                case 7: //"image"                
                    renderImage(svgElement, canvas, calculatedSize.copy());
                    break;
                case 8: //"line"
                    defsRegistry.drawLine(svgElement, canvas, calculatedSize.copy());
                    break;
                case 9: //"foreignObject"
                    checkRequiredExtensions(svgElement);
                    break;
                case 10: //"rawText"
                    // A raw text node is drawn as plain text under text or altGlyph and as a text
                    // element under tspan. It is not drawn under any other parent.
                    if ("text".equals(svgElement.parent.name) || "altGlyph".equals(svgElement.parent.name)) {
                        fontHandler.renderText(svgElement, canvas, calculatedSize.copy());
                    }

                    if ("tspan".equals(svgElement.parent.name)) {
                        fontHandler.renderTextElement(svgElement, canvas, calculatedSize.copy());
                    }
                    break;
                case 11: //"text"
                    fontHandler.setPathOffset(0f);
                    fontHandler.readPositions(svgElement, calculatedSize.copy());
                    break;
                case 12: //"altGlyph"
                    fontHandler.renderUseElement(svgElement, canvas, calculatedSize.copy());
                    break;
                case 13: //"use"
                    renderReference(svgElement, canvas, calculatedSize.copy(), true);
                    break;
                case 14: //"symbol"
                    // Symbol children are drawn with the symbol's arguments, except those named
                    // path.
                    for (SvgElement item : svgElement.getChildren()) {
                        if (!item.name.equals("path")) {
                            renderElement(item, canvas, calculatedSize.copy(), styleParsed, shapeRendering);
                        }
                    }
                    break;
            }
        } catch (InvalidDataException ex) {
        }
    }

    /**
     * Copies only the listed attributes that the source has and the target lacks.
     */
    private void copyAttributes(SvgElement source, SvgElement target, String[] attributes) {
        for (String attribute : attributes) {
            if (source.attributes.containsKey(attribute) && !target.attributes.containsKey(attribute))
                target.attributes.put(attribute, source.attributes.get(attribute));
        }
    }

    /**
     * Two passes, so every result name in the filter is registered before any feBlend looks one
     * up, whatever their order. An feImage result inherits the filter's x, y, width and height
     * where it lacks them.
     */
    private void registerFilterResults(SvgElement svgSource, Canvas2 canvas, SizeF2 calculatedSize) {
        for (int i = 0; i < svgSource.getChildren().size(); i++) {
            SvgElement Element = svgSource.getChildren().get(i);
            if (Element.attributes.containsKey("result")) {
                if ("feImage".equals(Element.name)) {
                    copyAttributes(svgSource, Element, new String[]{"x", "y", "width", "height"});
                }
                filterResults.put(Element.attributes.get("result"), Element);
            }
        }

        // feBlend is the only primitive acted on; other primitives are only registered above.
        for (int i = 0; i < svgSource.getChildren().size(); i++) {
            SvgElement Element = svgSource.getChildren().get(i);

            switch (elementCodes.getCode(Element.name)) {
                case 15: //"feBlend"
                    applyFilterInputs(Element, canvas, calculatedSize.copy());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws the elements named by "in" and "in2" through renderImage, so only results with image
     * data produce output. The blend mode is written onto the referenced result element itself.
     * With filterIndex at 0 and both inputs present, in2 gets order 1 and the counter ends at 2.
     */
    private void applyFilterInputs(SvgElement svgElement, Canvas2 canvas, SizeF2 calculatedSize) {
        SvgElement tmpElement;

        if (svgElement.attributes.containsKey("in") && filterResults.containsKey(svgElement.attributes.get("in"))) {
            tmpElement = filterResults.get(svgElement.attributes.get("in"));
            if (svgElement.attributes.containsKey("mode"))
                tmpElement.attributes.put("mode", svgElement.attributes.get("mode"));
            filterIndex++;
            renderImage(tmpElement, canvas, calculatedSize.copy());
        }

        if (svgElement.attributes.containsKey("in2") && filterResults.containsKey(svgElement.attributes.get("in2"))) {
            tmpElement = filterResults.get(svgElement.attributes.get("in2"));
            if (svgElement.attributes.containsKey("mode"))
                tmpElement.attributes.put("mode", svgElement.attributes.get("mode"));
            tmpElement.order = filterIndex;
            filterIndex++;
            renderImage(tmpElement, canvas, calculatedSize.copy());
        }
    }

    /**
     * Draws the element registered under the href with "#" removed. A use whose target is
     * registered was already replaced by its clone in renderChildren, so this path serves use
     * elements reached in other ways, such as symbol children. Any exception, including a filter
     * id with no registered element, is swallowed.
     */
    public void renderReference(SvgElement svgSource, Canvas2 canvas, SizeF2 calculatedSize, boolean top) {
        try {
            String id = "";

            if (svgSource.attributes.containsKey("xlink:href"))
                id = StringHelper.replace(svgSource.attributes.get("xlink:href"), "#", "");

            if (defsRegistry.getIdRegistry().getElements().containsKey(id)) {
                renderElement((SvgElement) defsRegistry.getIdRegistry().getElements().get(id), canvas, calculatedSize.copy(), false, true);
            }

            if (svgSource.attributes.containsKey("filter")) {
                // SvgCanvas turns the filter attribute value into an id, and that id's element is
                // treated as the filter container.
                String filterId = defsRegistry.resolveFilter(svgSource.attributes.get("filter"));
                registerFilterResults((SvgElement) defsRegistry.getIdRegistry().getElements().get(filterId), canvas, calculatedSize.copy());
            }
        } catch (Exception ex) {
        }
    }

    public void visitElement(SvgElement svgElement) {
    }

    /**
     * Decodes the bytes as a bitmap to read its natural size into the one-element arrays, and
     * disposes the bitmap even when reading fails.
     */
    private static void readImageSize(byte[] data, float[] outWidth, float[] outHeight) {
        BitmapImage2 bm = new BitmapImage2(new MemoryStream2(data));
        try {
            outWidth[0] = bm.getWidth13();
            outHeight[0] = bm.getHeight13();
        } finally {
            if (bm != null)
                bm.dispose();
        }
    }

    /**
     * Renders the embedded image
     */
    public void renderImage(SvgElement svgElement, Canvas2 canvas, SizeF2 calculatedSize) {
        // Reads geometry, data and transform through the elementCodes positions, then fits the
        // image's natural size into the width by height viewport using preserveAspectRatio. The
        // image is placed in a child canvas that carries the transform. Any exception leaves the
        // image out without an error.
        try {
            float x = 0f;
            float y = 0f;
            float width = 0f;
            float height = 0f;
            byte[] base64Data = new byte[0];
            Matrix2 matrix2D = new Matrix2();

            for (Map.Entry<String, String> item : svgElement.attributes.entrySet()) {
                switch (elementCodes.getCode(item.getKey().toString())) {
                    case 24: //"x":
                        x = lengthConverter.parse(svgElement.attributes.get("x"), "x", svgElement);
                        break;
                    case 25: //"y":
                        y = lengthConverter.parse(svgElement.attributes.get("y"), "y", svgElement);
                        break;
                    case 26: //"width":
                        width = lengthConverter.parse(svgElement.attributes.get("width"), "width", svgElement);
                        break;
                    case 27: //"height":
                        height = lengthConverter.parse(svgElement.attributes.get("height"), "height", svgElement);
                        break;
                    case 28: //"xlink:href":
                        // The href is resolved through the resource loader against baseUri, so
                        // data and file references both go through it.
                        base64Data = resourceLoader.getResource(baseUri, svgElement.attributes.get("xlink:href"), new ResourceOptions()).getData();
                        break;
                    case 88: //"transform":
                        matrix2D = MatrixFormatter.toMatrix2D(viewBoxMapper.parse(svgElement.attributes.get("transform"), calculatedSize));
                        break;
                }
            }

            // Nothing is drawn when the resource gave no bytes, for example when there is no href.
            if (base64Data.length > 0) {
                Canvas2 canv = new Canvas2();

                canv.setMatrix(matrix2D);

                float outOffsetX = 0f;
                float outOffsetY = 0f;
                float[] ow = {0f};
                float[] oh = {0f};

                readImageSize(base64Data, ow, oh);

                float outWidth = ow[0];
                float outHeight = oh[0];

                float w = outWidth;
                float h = outHeight;

                SizeF2 imageSize = new SizeF2(w, h);
                // The image's own pixel size serves as its viewBox, mapped into the width and
                // height read from the attributes, which stay 0 when absent.
                float[] matrix = {0f, 0f, w, h};
                float viewport_width = width;
                float viewport_height = height;

                String aspectValue = "xMidYMid";

                if (svgElement.attributes.containsKey("preserveAspectRatio")) {
                    aspectValue = svgElement.attributes.get("preserveAspectRatio");
                }

                Matrix2 ctm = viewBoxMapper.mapViewBox(matrix, viewport_width, viewport_height, aspectValue);
                RectangleF2 bounds = new RectangleF2(0f, 0f, imageSize.getWidth(), imageSize.getHeight());

                ctm.transform(bounds.getAspectTransform()).clip(bounds);

                // The final position is the x and y attributes plus the offset of the fitted
                // bounds, and the rotation comes from their placement.
                canv.addChild(new ImageNode(new PointF2(x + bounds.getX(), y + bounds.getY()), bounds.getPlacement().getRotation(), base64Data));

                canvas.addChild(canv);
            }
        } catch (Exception ex) {
        }
    }

    public void checkRequiredExtensions(SvgElement svgElement) {
        try {
            String value = "";

            if (svgElement.attributes.containsKey("requiredExtensions")) {
                value = svgElement.attributes.get("requiredExtensions");
            }

            switch (elementCodes.getCode(value)) {
                default:
                    break;
            }
        } catch (InvalidDataException ex) {
        }
    }

    /**
     * Shared name table. A name's zero-based position is the code that the switches in this class
     * match, for example width at 26 and transform at 88. Inserting or reordering names shifts
     * every code after that point.
     */
    private static final AttributeNameSet elementCodes = new AttributeNameSet("circle", "ellipse", "path", "polygon"
            , "polyline", "rect", "a", "image", "line", "foreignObject", "rawText", "text", "altGlyph", "use", "symbol", "feBlend"
            , "xMinYMin", "xMinYMid", "xMinYMax", "xMidYMin", "xMidYMid", "xMidYMax", "xMaxYMin", "xMaxYMid"
            , "x", "y", "width", "height", "xlink:href", "rotate", "translate", "scale", "shear", "skew"
            , "M", "m", "Z", "z", "L", "l", "H", "h", "V", "v", "C", "c", "S", "s", "Q", "q", "T", "t", "A"
            , "x1", "y1", "x2", "y2", "butt", "round", "square", "miter", "bevel"
            , "fill", "fill-opacity", "fill-rule", "opacity"
            , "stroke", "stroke-dasharray", "stroke-dashoffset", "stroke-linecap"
            , "stroke-linejoin", "stroke-opacity", "stroke-width"
            , "cx", "cy", "r", "rx", "ry", "", "pt", "em", "ex", "%", "px", "in", "cm", "mm", "pc", "transform");
}

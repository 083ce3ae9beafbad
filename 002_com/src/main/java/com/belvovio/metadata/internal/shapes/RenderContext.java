/*
 * Renders a parsed SVG element tree into a Canvas that holds a tree of DrawingLayer objects.
 * renderDocument runs its passes in a fixed order: it registers definitions and clip paths,
 * gathers style text, pushes CSS and presentation attributes down to children, loads linked
 * stylesheets, registers @font-face rules and fills in default attributes. It then walks the tree
 * with renderChildren and renderNode, which hand shapes, text, images and filter inputs to the
 * reference resolver and text renderer built in the constructor. The walk collects the union of
 * drawn bounds and the largest svg size in one-element arrays, and renderDocument turns these into
 * the canvas size and the scaling of the top layer. The definition maps, pending href attributes,
 * filter results and the length resolver's view box are instance state shared by all passes.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.vector.svg.model.graphics.Canvas;
import com.belvovio.metadata.internal.imaging.vector.svg.model.graphics.DrawingLayer;
import com.belvovio.metadata.internal.imaging.vector.svg.model.graphics.FontRegistry;
import com.belvovio.metadata.internal.imaging.vector.svg.model.graphics.ImageNode;
import com.belvovio.metadata.internal.imaging.vector.svg.model.graphics.Numbers;
import com.belvovio.metadata.internal.imaging.vector.svg.model.graphics.StringMatcher;
import com.belvovio.metadata.internal.imaging.vector.svg.system.collections.generic.AngleRange;
import com.belvovio.metadata.internal.imaging.vector.svg.system.core.Disposable;
import com.belvovio.metadata.internal.imaging.vector.svg.system.core.FloatFormatter;
import com.belvovio.metadata.internal.imaging.vector.svg.system.core.NumberConverter;
import com.belvovio.metadata.internal.imaging.vector.svg.system.core.StringBuilderUtil;
import com.belvovio.metadata.internal.imaging.vector.svg.system.core.StringHelper;
import com.belvovio.metadata.internal.imaging.vector.svg.system.core.drawing.PixelGrid;
import com.belvovio.metadata.internal.imaging.vector.svg.system.core.drawing.PointF;
import com.belvovio.metadata.internal.imaging.vector.svg.system.core.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.vector.svg.system.core.drawing.Size;
import com.belvovio.metadata.internal.imaging.vector.svg.system.core.drawing.SizeF;
import com.belvovio.metadata.internal.imaging.vector.svg.system.core.drawing.drawing2d.Matrix;
import com.belvovio.metadata.internal.imaging.vector.svg.system.core.globalization.DateTimeFormatInfo;
import com.belvovio.metadata.internal.imaging.vector.svg.system.core.io.MemoryStream;

import java.util.HashMap;

/**
 * Implements RenderContext2 so it can pass itself as the context argument to the element and text
 * renderers, which call back into renderChildren.
 */
class RenderContext implements Disposable, RenderContext2 {
    static float defaultFontSize = 10f;
    /**
     * Starts and ends with a comma, so a lookup of ",key," matches only whole names: "x" matches
     * ",x," but "max" cannot match inside another entry.
     */
    private static String presentationAttributes = ",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,";
    /**
     * Maps a filter primitive's result name to the primitive element; filled by
     * collectFilterResults and read by applyFilterInputs.
     */
    private HashMap filterResults = new HashMap();
    private StyleSheet styleSheet = new StyleSheet();
    /**
     * Counts filter inputs drawn through applyFilterInputs; each in and in2 input raises it by
     * one.
     */
    private int filterIndex = 0;
    private LengthResolver lengthResolver;
    private TransformHandler transformParser;
    /**
     * Owns the definitions map and the clip path map that registerDefinitions, renderChildren and
     * renderNode fill and read by id.
     */
    private ReferenceResolver elementRenderer;
    private TextRenderer textRenderer;
    private ElementFactory elementFactory;
    /**
     * Set by its field initializer, which runs before the constructor body, so the loader already
     * exists when the constructor passes it to the TextRenderer.
     */
    private ResourceLoader resourceLoader = new DefaultResourceLoader();
    /**
     * Maps an id referenced by a container's xlink:href to that container's attribute map, so the
     * element with that id can inherit attributes it lacks.
     */
    private HashMap pendingHrefs = new HashMap();
    private SizeF emptyDimension = SizeF.empty();
    /**
     * Caches attribute metadata per tag for applyDefaultAttributes, so ChartContext.loadAttributes
     * is not called again for each element with a tag already stored.
     */
    private HashMap tagMetadataCache;
    private String sourceId;
    private final FontRegistry fontFaceRegistry;

    /**
     * The position of each name sets the case numbers used by the switch statements below: "a" is
     * 0, "circle" 1, "symbol" 15, "feBlend" 16, and the attribute names "x" to "xlink:href" are 17
     * to 21 and are used by renderImage. Reordering the list changes which branch runs.
     */
    private static final AngleRange elementTypes = new AngleRange("a", "circle", "ellipse", "image", "line",
            "foreignObject",
            "path", "polygon", "polyline", "rect", "rawText", "text", "tspan", "altGlyph", "use", "symbol", "feBlend",
            "x", "y", "width", "height", "xlink:href");

    /**
     * The helpers are built in dependency order: each later one takes the earlier ones as
     * arguments, so changing the order would hand a null to a constructor.
     */
    public RenderContext() {
        this.elementFactory = new ElementFactory();
        this.lengthResolver = new LengthResolver();
        this.transformParser = new TransformHandler(this.lengthResolver);          // Depends on the Length resolver
        this.elementRenderer = new ReferenceResolver(this, this.lengthResolver,
                this.transformParser);         // Depends on the transform parser and length resolver
        // The registry must exist before the TextRenderer is built, since the same instance is
        // shared with it and later filled by embedFontFaces.
        fontFaceRegistry = new FontRegistry();
        this.textRenderer = new TextRenderer(this.elementRenderer, this.lengthResolver, this.transformParser,
                this.resourceLoader, this.elementFactory, this.fontFaceRegistry);

        this.tagMetadataCache = new HashMap();
    }

    /**
     * Visits the whole tree depth first and registers the direct children of every defs element it
     * finds. The search continues inside defs, so a nested defs is registered too.
     */
    private void collectDefs(SvgElement element) {
        if ("defs".equals(element.getTagName())) {
            registerDefinitions(element);
        }

        for (Object key : element.getChildren().keySet()) {
            collectDefs((SvgElement) element.getChildren().get(key));
        }

    }

    /**
     * Every style element anywhere in the tree adds one stylesheet entry, made of the text of all
     * its children joined without separators. The recursion also descends into the style element's
     * own children.
     */
    private void collectStyles(SvgElement element, boolean forceAppend) {
        if ("style".equals(element.getTagName())) {
            // concatenate the text of all child nodes of the style element
            String styleValueToAppend = "";
            for (Object key : element.getChildren().keySet()) {
                SvgElement styleElement = (SvgElement) element.getChildren().get(key);
                styleValueToAppend += styleElement.getText();
            }
            // One entry is added per style element, even when its children hold no text.
            this.styleSheet.add(styleValueToAppend);
        }

        for (Object key : element.getChildren().keySet()) {
            collectStyles((SvgElement) element.getChildren().get(key), forceAppend);
        }
    }

    /**
     * Loads external CSS named by link elements and adds it to the stylesheet. The recursion does
     * not descend into style or link elements.
     */
    private void loadLinkedStylesheets(SvgElement element) {
        if ("style".equals(element.getTagName())) {
            StringBuilder sb = new StringBuilder();

            for (Object key : element.getChildren().keySet()) {
                SvgElement cdata = (SvgElement) element.getChildren().get(key);
                sb.append(cdata.getText());
            }
        } else {
            if ("link".equals(element.getTagName())) {
                // All three conditions must hold, as in type="text/css" rel="stylesheet"
                // href="a.css"; a link without any of them is ignored.
                if (element.getAttributes().containsKey("type") &&
                        "text/css".equals((String) element.getAttributes().get("type"))) {
                    if (element.getAttributes().containsKey("rel") &&
                            "stylesheet".equals((String) element.getAttributes().get("rel"))) {
                        if (element.getAttributes().containsKey("href")) {
                            ResourceData resource = this.resourceLoader.load(this,
                                    new ResourceLocator((String) element.getAttributes().get("href")));
                            // The loaded bytes are turned into text with Encoding.getDefault()
                            // before being added as one more stylesheet entry.
                            this.styleSheet.add(Encoding.getDefault().getString(resource.getData()));
                        }
                    }
                }
            } else {
                // Null children are skipped here, though the other tree walks in this class do not
                // check for null.
                for (Object key : element.getChildren().keySet()) {
                    SvgElement childNode = (SvgElement) element.getChildren().get(key);
                    if (childNode != null) {
                        loadLinkedStylesheets(childNode);
                    }
                }
            }
        }
    }

    /**
     * Resolves CSS rules and presentation attributes for an element and then recurses into its
     * children. Values are pushed one level down with applyStyleProperty before the recursion, so
     * a child receives a value first and then passes it on to its own children, which cascades
     * inherited properties through the whole subtree.
     */
    private void applyCssRules(SvgElement element, boolean forceAppend) {
        // Definitions are left alone here; they receive this pass later only when renderChildren
        // clones one for a use element.
        if ("defs".equals(element.getTagName())) {
            return;
        }

        String paddingX = "";

        String paddingY = "";
        // remember the attributes of a referencing container so the referenced element can inherit them
        if (element.getAttributes().containsKey("xlink:href")) {
            String refValue = StringBuilderUtil.toStringValue(element.getAttributes().get("xlink:href"));
            if (isContainerTag(element.getTagName()) && refValue.startsWith("#")) {
                String key = refValue.substring(1);
                // The container's attribute map itself is stored, not a copy of its entries, so
                // later changes to that map are visible when the target is reached. If two
                // containers reference the same id, the later one replaces the earlier.
                this.pendingHrefs.put(key, element.getAttributes());
            }
        }

        if (element.getAttributes().containsKey("id")) {
            // inherit the attributes of an element that references this one
            String idName = StringBuilderUtil.toStringValue(element.getAttributes().get("id"));
            // This only works if the referencing container is visited before the element with the
            // matching id; attributes the element already has are never overwritten.
            if (this.pendingHrefs.containsKey(idName)) {
                HashMap parentAttrs = (HashMap) this.pendingHrefs.get(idName);
                for (Object key : parentAttrs.keySet()) {
                    String val = (String) parentAttrs.get(key);
                    if (element.getAttributes().containsKey(StringBuilderUtil.toStringValue(key)) == false) {
                        element.getAttributes().put(StringBuilderUtil.toStringValue(key), val);
                    }
                }
            }
        }

        // expose the container size to the children as bounding-box attributes
        if (element.getAttributes().containsKey("width") && isContainerTag(element.getTagName())) {
            element.getAttributes()
                    .put("bounding-box-width",
                            StringBuilderUtil.toStringValue(element.getAttributes().get("width")));
        }

        if (element.getAttributes().containsKey("height") && isContainerTag(element.getTagName())) {
            element.getAttributes()
                    .put("bounding-box-height",
                            StringBuilderUtil.toStringValue(element.getAttributes().get("height")));
        }


        // A text element with no id, fill or stroke gets black fill, so it is never left without a
        // paint.
        if ("text".equals(element.getTagName()) && element.getAttributes().containsKey("id") == false &&
                element.getAttributes().containsKey("fill") == false &&
                element.getAttributes().containsKey("stroke") == false) {
            element.getAttributes().put("fill", "#000000");
        }

        // The class rules come back as one "key: value; key: value" string; a key is copied onto
        // the element only when missing, so an explicit attribute beats a class rule.
        if (element.getAttributes().containsKey("class")) {
            String[] cssRules = StringUtils.split(this.styleSheet.getRulesForClass(
                    (String) element.getAttributes().get("class")), new String[] {";"});

            // A rule such as "fill: red" splits into "fill" and "red"; a rule without a colon,
            // such as an empty piece after a trailing semicolon, has fewer than two parts and is
            // skipped.
            for (String rule : cssRules) {
                String[] ruleParts = StringUtils.split(rule, new String[]{":"});
                if (ruleParts.length >= 2) {
                    String key = ruleParts[0].trim();
                    String value = ruleParts[1].trim();
                    if (element.getAttributes().containsKey(key) == false) {
                        element.getAttributes().put(key, value);
                    }
                    // Presentation properties from the class are also pushed to the direct
                    // children, even when the element itself already had its own value.
                    if (StringMatcher.contains(presentationAttributes, "," + key + ",", true)) {
                        applyStyleProperty(element, key, value, forceAppend);
                    }
                }
            }
        }

        // Handles both plain presentation attributes and the declarations inside a style
        // attribute.
        for (Object key : element.getAttributes().keySet()) {
            String property = StringBuilderUtil.toStringValue(key);
            String value = (String) element.getAttributes().get(key);
            // Declarations in a style attribute are not written onto the element itself; they are
            // only pushed to its direct children through applyStyleProperty.
            if ("style".equals(property)) {
                String[] cssDecls = StringUtils.split(value, new String[]{";"});
                for (String decl : cssDecls) {
                    String[] cssParts = StringUtils.split(decl, new String[]{":"});
                    if (cssParts.length >= 2) {
                        String ruleKey = cssParts[0].trim();
                        String ruleValue = cssParts[1].trim();
                        if (StringMatcher.contains(presentationAttributes, "," + ruleKey + ",", true)) {
                            applyStyleProperty(element, ruleKey, ruleValue, forceAppend);
                        }
                    }
                }
            } else {
                if (StringMatcher.contains(presentationAttributes, "," + property + ",", true)) {
                    applyStyleProperty(element, property, value, forceAppend);
                }
            }
        }

        // apply to the children too
        for (Object key : element.getChildren().keySet()) {
            applyCssRules((SvgElement) element.getChildren().get(key), forceAppend);
        }
    }

    /**
     * Copies one presentation property from an element onto each of its direct children, following
     * per-property rules. Nothing happens for an element without children.
     */
    private static void applyStyleProperty(SvgElement element, String key, String val, boolean forceAppend) {
        for (Object ckey : element.getChildren().keySet()) {
            SvgElement child = (SvgElement) element.getChildren().get(ckey);
            // The parent's transform is placed before the child's: parent "scale(2)" and child
            // "translate(5 0)" give the child "scale(2) translate(5 0)", so the parent transform
            // applies outermost.
            if ("transform".equals(key)) {
                if (child.getAttributes().containsKey("transform")) {
                    String prevTransform = StringBuilderUtil.toStringValue(child.getAttributes().get("transform"));
                    child.getAttributes().put(key, val + " " + prevTransform);
                } else {
                    child.getAttributes().put(key, val);
                }
            } else if ("x".equals(key) || "y".equals(key)) {
                if (("g".equals(element.getTagName()) || "svg".equals(element.getTagName()) ||
                        "symbol".equals(element.getTagName()) ||
                        "image".equals(element.getTagName())) && child.getAttributes().containsKey(key) == false) {
                    child.getAttributes().put(key, val);
                }
            } else {
                // clip-path is never pushed to children. Other keys fill only missing values,
                // unless forceAppend is true, in which case the parent's value replaces the
                // child's.
                if (!"clip-path".equals(key) &&
                        (child.getAttributes().containsKey(key) == false || forceAppend == true)) {
                    if (forceAppend == true && child.getAttributes().containsKey(key)) {
                        child.getAttributes().remove(key);
                    }
                    child.getAttributes().put(key, val);
                }
            }
            // Bounding-box sizes are always written, even when the branch above did not change the
            // child, so children always see their container's latest size.
            if ("bounding-box-width".equals(key)) {
                child.getAttributes().put("bounding-box-width", val);
            }
            if ("bounding-box-height".equals(key)) {
                child.getAttributes().put("bounding-box-height", val);
            }
        }
    }

    /**
     * Adds every attribute the tag's metadata lists but the element lacks, taking its value from
     * DefaultAttributes.defaults(), then repeats for all descendants.
     */
    private void applyDefaultAttributes(SvgElement element) {
        AttributeSet meta;
        // qualified tag name, filled in by loadAttributes
        String qualifiedTag = null;
        new TagInfo();
        String tag = element.getTagName();
        // On a cache miss, ChartContext.loadAttributes returns the metadata and writes the
        // qualified tag name into result[0], a one-element array used as an out parameter.
        if (this.tagMetadataCache.containsKey(tag) == false) {
            String[] result = new String[]{qualifiedTag};
            meta = ChartContext.loadAttributes(element.getTagName(), result);
            qualifiedTag = result[0];

            // The metadata is stored under the qualified name from loadAttributes, while the
            // lookup above uses the plain tag name.
            if (this.tagMetadataCache.containsKey(qualifiedTag) == false) {
                this.tagMetadataCache.put(qualifiedTag, meta);
            }
        } else {
            meta = (AttributeSet) this.tagMetadataCache.get(tag);
        }

        // A listed attribute that defaults has no entry for gets the value null, since HashMap.get
        // returns null for a missing key.
        HashMap defaults = DefaultAttributes.defaults();
        Iterable supportedAttributes = meta.getNames();
        HashMap attributes = element.getAttributes();
        for (String supportedAttribute : (Iterable<String>) supportedAttributes) {
            if (attributes.containsKey(supportedAttribute)) {
                continue;
            }

            attributes.put(supportedAttribute, defaults.get(supportedAttribute));
        }

        for (Object key : element.getChildren().keySet()) {
            applyDefaultAttributes((SvgElement) element.getChildren().get(key));
        }
    }

    /**
     * Sorts the direct children of a defs element into the maps they belong to. The font check
     * comes first, so a font with an id is registered only as a font and not as a definition.
     */
    private void registerDefinitions(SvgElement element) {
        for (Object key : element.getChildren().keySet()) {
            SvgElement child = (SvgElement) element.getChildren().get(key);
            if ("font".equals(child.getTagName())) {
                this.textRenderer.registerFont(child);
            } else if (child.getAttributes().containsKey("id") && "altGlyphDef".equals(child.getTagName())) {
                for (Object gkey : child.getChildren().keySet()) {
                    SvgElement grandchild = (SvgElement) child.getChildren().get(gkey);
                    if ("glyphRef".equals(grandchild.getTagName())) {
                        String glyphIndex = StringBuilderUtil.toStringValue(
                                grandchild.getAttributes().get("xlink:href"));
                        // "#g1" is stored as "g1", so the stored value is a bare id.
                        if (glyphIndex.startsWith("#")) {
                            glyphIndex = glyphIndex.substring(1);
                        }

                        if (grandchild.getAttributes().containsKey("xlink:href")) {
                            if (this.textRenderer.getGlyphReferences().containsKey(
                                    StringBuilderUtil.toStringValue(child.getAttributes().get("id"))) == false) {
                                this.textRenderer.getGlyphReferences()
                                        .put(StringBuilderUtil.toStringValue(child.getAttributes().get("id")),
                                                glyphIndex);
                            }
                        }
                    }
                }
            } else if (child.getAttributes().containsKey("id")) {
                if ("clipPath".equals(child.getTagName())) {
                    this.elementRenderer.getClipPaths().put(
                            StringBuilderUtil.toStringValue(child.getAttributes().get("id")), child);
                } else {
                    this.elementRenderer.getDefinitions().getElements().put(
                            StringBuilderUtil.toStringValue(child.getAttributes().get("id")), child);
                }
            }
        }
    }

    /**
     * Parses raw SVG bytes and renders them; a negative width or height in dimension keeps the
     * drawing's own size.
     */
    public Canvas render(byte[] data, Size dimension)
            throws Exception {
        SvgDocument root = DocumentParser.parse(data);
        return renderDocument(root, dimension);
    }

    /**
     * Returns null when root is null or when nothing with area was drawn. Otherwise returns a
     * canvas with one top layer, scaled to dimension when both its sides are zero or greater.
     */
    public Canvas renderDocument(SvgDocument root, Size dimension)
            throws Exception {
        if (root == null) {
            return null;
        }

        Canvas canvas;

        this.sourceId = root.getSource();

        // The order matters: definitions must be registered before CSS is applied and before
        // drawing, since use, tref and clip references look them up by id.
        collectDefs(root.getRoot());

        collectStyles(root.getRoot(), false);

        DrawingLayer drawingLayer = new DrawingLayer();
        SizeF groupSize = new SizeF(0.0f, 0.0f);
        RectangleF bounds = new RectangleF();

        // CSS is applied before defaults are filled in, so defaults only fill attributes that
        // neither the document nor its styles set.
        applyCssRules(root.getRoot(), false);

        // Runs after applyCssRules, so rules added here are only seen by later applyCssRules
        // calls, such as those on cloned use targets in renderChildren.
        this.loadLinkedStylesheets(root.getRoot());

        // Register the @font-face rules of the style elements
        this.embedFontFaces(root.getRoot(), root.getSource());

        // Add default attributes not present on svg elements
        this.applyDefaultAttributes(root.getRoot());

        // One-element arrays act as out parameters: the walk replaces or updates their single
        // element, and the results are read back right after.
        SizeF[] temp_groupSize = new SizeF[] {groupSize};
        RectangleF[] temp_bounds = new RectangleF[] {bounds};
        layoutChildren(root.getRoot(), drawingLayer, temp_groupSize, temp_bounds);
        groupSize = temp_groupSize[0];
        bounds = temp_bounds[0];
        // A zero-width or zero-height union of drawn bounds, for example a document with no
        // drawable shapes, gives no canvas.
        if (bounds.getWidth() == 0 || bounds.getHeight() == 0) {
            return null;
        }

        // No svg element gave a width or height, so the canvas is sized from the drawn bounds
        // instead.
        if (groupSize.getWidth() == 0 || groupSize.getHeight() == 0) {
            if (drawingLayer.getMatrix() == null) {
                drawingLayer.setMatrix(new Matrix());
            }

            // With bounds at (10, 20) sized 200 by 100 and a requested 400 by 300, the layer is
            // translated by (-10, -20) and scaled by 2 and 3, so the drawing fills the canvas from
            // its origin.
            if (dimension.getWidth() >= 0 && dimension.getHeight() >= 0) {
                float width = (float) Numbers.toFloat(dimension.getWidth());
                float height = (float) Numbers.toFloat(dimension.getHeight());
                canvas = new Canvas(width, height);
                float groupSizeToImageWidthScaling = width / bounds.getWidth();
                float groupSizeToImageHeightScaling = height / bounds.getHeight();

                // Move the diagram back to 0,0
                drawingLayer.getMatrix().translate(-bounds.getX(), -bounds.getY(), 1);

                // Scale the size to the requested size
                drawingLayer.getMatrix().scale(groupSizeToImageWidthScaling, groupSizeToImageHeightScaling,
                        1);
            } else {
                // With no requested size the canvas takes the bounds size, and the translation
                // moves the top-left of the drawing to 0,0.
                canvas = new Canvas(bounds.getWidth(), bounds.getHeight());
                drawingLayer.getMatrix().translate(-bounds.getX(), -bounds.getY(), 1);
            }
        } else {
            // An svg size is known: the scale maps it onto the requested size, for example 200 by
            // 100 onto 400 by 400 gives factors 2 and 4.
            if (dimension.getWidth() >= 0 && dimension.getHeight() >= 0) {
                float width = (float) Numbers.toFloat(dimension.getWidth());
                float height = (float) Numbers.toFloat(dimension.getHeight());
                canvas = new Canvas(width, height);
                float groupSizeToImageWidthScaling = (float) ((float) width / (float) groupSize.getWidth());
                float groupSizeToImageHeightScaling = (float) ((float) height / (float) groupSize.getHeight());
                if (drawingLayer.getMatrix() == null) {
                    drawingLayer.setMatrix(new Matrix());
                }

                // scale up the drawing to match the request image size
                drawingLayer.getMatrix()
                        .scale(groupSizeToImageWidthScaling, groupSizeToImageHeightScaling, 1);
            } else {
                // Without a requested size the canvas is as large as the svg size and the layer is
                // left unscaled.
                canvas = new Canvas(groupSize.getWidth(), groupSize.getHeight());
            }
        }

        // All drawing was attached to drawingLayer during the walk, so this single layer carries
        // the whole document.
        canvas.addLayer(drawingLayer);

        return canvas;

    }

    private void embedFontFaces(SvgElement root, String source) throws Exception {
        for (Object key : root.getChildren().keySet()) {
            SvgElement styleTag = (SvgElement) root.getChildren().get(key);
            if ("style".equals(styleTag.getTagName())) {
                for (Object key1 : styleTag.getChildren().keySet()) {
                    SvgElement cdata = (SvgElement) styleTag.getChildren().get(key1);
                    if (cdata.getText().trim().toLowerCase().indexOf("@font-face") > -1) {
                        FontFaceParser.parse(cdata.getText(), source, this.fontFaceRegistry);
                    }
                }
            }
            // apply to the children too
            embedFontFaces(styleTag, source);
        }
    }

    /**
     * Starts the drawing walk with this instance as the context passed to every renderer.
     */
    private void layoutChildren(SvgElement root, DrawingLayer drawingLayer,
                                SizeF[] groupSize,
                                RectangleF[] bounds) throws Exception {
        renderChildren(root, drawingLayer, groupSize, bounds, this);
    }

    /**
     * Draws each child of root into drawingLayer and recurses into it, skipping patterns, hidden
     * elements, definitions, styles and clip paths. Drawn areas are merged into bounds[0]. When
     * root is an svg element, groupSize[0] grows to its width, height and view box after its
     * children are drawn. Since this recursion reaches every element, groupSize[0] ends up as the
     * largest size of any svg element in the tree.
     */
    @Override
    public void renderChildren(SvgElement root, DrawingLayer drawingLayer,
                               SizeF[] groupSize,
                               RectangleF[] bounds,
                               RenderContext2 context) throws Exception {
        // An svg root whose style attribute has not yet been parsed into its styles map gets it
        // parsed here; for a repeated key only the first declaration is kept.
        if ("svg".equals(root.getTagName()) &&
                (root.getAttributes().containsKey("style") && root.getStyles().size() == 0)) {
            String[] cssRules = StringUtils.split(TextRenderer.unwrapStyle(
                    StringBuilderUtil.toStringValue(root.getAttributes().get("style"))), new String[]{";"});
            for (String rule : cssRules) {
                String[] ruleParts = StringHelper.split(rule, ':');

                if (ruleParts.length >= 2 && root.getStyles().containsKey(ruleParts[0].trim()) == false) {
                    root.getStyles().put(ruleParts[0].trim(), ruleParts[1].trim());
                }
            }

            // For "position: absolute", left and top are passed through the length resolver with
            // the element as context.
            if (root.getStyles()
                    .containsKey("position") &&
                    "absolute".equals(StringBuilderUtil.toStringValue(root.getStyles().get("position")))) {
                if (root.getStyles().containsKey("left")) {
                    this.lengthResolver.resolve(
                            StringBuilderUtil.toStringValue(root.getStyles().get("left")), "left", root);
                }

                if (root.getStyles().containsKey("top")) {
                    this.lengthResolver.resolve(
                            StringBuilderUtil.toStringValue(root.getStyles().get("top")), "top", root);
                }
            }
        }

        // Children are read by integer index from 0 to size - 1, so the child map is expected to
        // use consecutive integer keys.
        for (int i = 0; i < root.getChildren().size(); i++) {
            boolean embedded = false;

            SvgElement child = (SvgElement) root.getChildren().get(i);

            if ("pattern".equals(child.getTagName())) {
                // Pattern shouldn't ever get rendered directly
                continue;
            }

            // A hidden or collapsed element is skipped together with its whole subtree, since the
            // continue also skips the recursive call.
            String visibility = "";
            if (child.getAttributes().containsKey("visibility")) {
                visibility = NumberConverter.normalize(child.getAttributes().get("visibility"));
                if ("hidden".equals(visibility) || "collapse".equals(visibility)) {
                    continue;
                }
            }

            // A use element whose xlink:href, once the "#" is removed, names a registered
            // definition is replaced by a deep clone of that definition, so the stored definition
            // is never changed.
            if ("use".equals(child.getTagName()) && child.getAttributes().containsKey("xlink:href") &&
                    this.elementRenderer.getDefinitions().getElements().containsKey(
                            StringHelper.replace(
                                    StringBuilderUtil.toStringValue(child.getAttributes().get("xlink:href")),
                                    "#", ""))) {
                String id = StringHelper.replace(
                        StringBuilderUtil.toStringValue(child.getAttributes().get("xlink:href")), "#", "");
                // now clone the element
                SvgElement element =
                        (SvgElement) ((SvgElement) this.elementRenderer.getDefinitions().getElements()
                                .get(id)).deepClone();

                // a referenced rect gets default x and y values
                if ("rect".equals(element.getTagName()) && element.getAttributes().containsKey("x") == false) {
                    element.getAttributes().put("x", "0");
                }

                if ("rect".equals(element.getTagName()) && element.getAttributes().containsKey("y") == false) {
                    element.getAttributes().put("y", "0");
                }

                // The clone is appended under the next free integer key, which keeps the keys
                // consecutive for the index loop above.
                child.getChildren().put(child.getChildren().size(), element);

                // The use element's width and height become bounding-box values for the clone,
                // unless bounding-box values are already present.
                if (child.getAttributes().containsKey("width") &&
                        child.getAttributes().containsKey("bounding-box-width") == false) {
                    child.getAttributes().put("bounding-box-width",
                            StringBuilderUtil.toStringValue(child.getAttributes().get("width")));
                }

                if (child.getAttributes().containsKey("height") &&
                        child.getAttributes().containsKey("bounding-box-height") == false) {
                    child.getAttributes().put("bounding-box-height",
                            StringBuilderUtil.toStringValue(child.getAttributes().get("height")));
                }

                float xlength = 0;
                float ylength = 0;

                // Take any X and Y attributes and place them in a transform element
                if (child.getAttributes().containsKey("x")) {
                    xlength = this.lengthResolver.resolve(
                            StringBuilderUtil.toStringValue(child.getAttributes().get("x")), "", root);
                    // The resolved length is multiplied by the screen DPI and divided by 72; with
                    // a DPI of 96, a resolved 10 becomes about 13.33.
                    xlength = xlength * UnitConverter.getScreenDpi() / 72;
                    child.getAttributes().remove("x");
                }

                if (child.getAttributes().containsKey("y")) {
                    ylength = this.lengthResolver.resolve(
                            StringBuilderUtil.toStringValue(child.getAttributes().get("y")), "", root);
                    ylength = ylength * UnitConverter.getScreenDpi() / 72;
                    child.getAttributes().remove("y");
                }

                // The use offset is applied as a translate, and x and y are removed so they are
                // not copied onto the clone by the loop below.
                if (xlength != 0 || ylength != 0) {
                    String translate = " translate(" +
                            FloatFormatter.format(xlength, DateTimeFormatInfo.invariant()) +
                            " " + FloatFormatter.format(ylength, DateTimeFormatInfo.invariant()) + ")";
                    String oldTransform = "";

                    if (child.getAttributes().containsKey("transform")) {
                        // The translate goes after any existing transform: "rotate(45)" becomes
                        // "rotate(45) translate(13.33 0)".
                        oldTransform = child.getAttributes().get("transform") + translate;
                        child.getAttributes().put("transform", oldTransform);
                    } else {
                        child.getAttributes().put("transform", translate);
                    }
                }

                // copy attributes of the use element to the cloned element that it does not declare yet;
                // fill and stroke of the use element always win
                for (Object key : child.getAttributes().keySet()) {
                    String attrKey = StringBuilderUtil.toStringValue(key);
                    // x and y are never copied onto the clone, so its own position stays relative
                    // to the translate.
                    if ("x".equals(attrKey) || "y".equals(attrKey)) {
                        continue;
                    }

                    if ("fill".equals(attrKey) && element.getAttributes().containsKey(attrKey)) {
                        element.getAttributes().remove(attrKey);
                    }

                    if ("stroke".equals(attrKey) && element.getAttributes().containsKey(attrKey)) {
                        element.getAttributes().remove(attrKey);
                    }

                    if (element.getAttributes().containsKey(attrKey) == false) {
                        element.getAttributes()
                                .put(attrKey, (String) child.getAttributes().get(key));
                    }
                }

                // From here on the clone stands in for the use element: it is drawn, its children
                // are walked, and embedded marks it as coming from a use.
                child = element;
                embedded = true;
                // The clone receives the CSS pass now, since the defs pass in applyCssRules
                // skipped it.
                applyCssRules(child, false);
            }

            // A tref pointing at a registered definition is not drawn and its subtree is not
            // walked.
            if ("tref".equals(child.getTagName()) && child.getAttributes().containsKey("xlink:href") &&
                    this.elementRenderer.getDefinitions().getElements().containsKey(
                            StringHelper.replace(
                                    StringBuilderUtil.toStringValue(child.getAttributes().get("xlink:href")),
                                    "#", ""))) {
                continue;
            }

            // records of clip path elements so that they can be used to clip children of a g element
            if ("clipPath".equals(child.getTagName()) || StringHelper.equalsIgnoreCase(child.getTagName(),
                    "clipPath".toLowerCase())) {
                // Any casing of clipPath matches the test above. The element is stored under its
                // id, replacing any earlier entry with that id, and is neither drawn nor walked
                // into.
                this.elementRenderer.getClipPaths().put(
                        (String) child.getAttributes().get("id"),
                        child);
                continue;
            }

            // definitions and styles are not rendered directly
            if ("defs".equals(child.getTagName()) || "style".equals(child.getTagName())) {
                // Definitions and styles have already been used by the earlier passes, so they and
                // their subtrees are not drawn.
                continue;
            }

            // Children are drawn into the current layer unless a clipping group below switches
            // them into its own layer.
            DrawingLayer parent = drawingLayer;

            // A g with clip-path gets a new layer holding the clip, attached under the current
            // layer; the group and all its descendants are then drawn into it.
            if (child.getAttributes().containsKey("clip-path") && "g".equals(child.getTagName())) {
                HashMap attrs = child.getAttributes();
                DrawingLayer clipLayer = new DrawingLayer();
                clipLayer.setClip(this.elementRenderer.createClip(child));
                drawingLayer.addChild(clipLayer);

                // The group's transform is added in front of the clip layer's transform only when
                // that layer already has a transform object.
                if (clipLayer.getTransform() != null && attrs.containsKey("transform")) {
                    clipLayer.getTransform().prepend(this.transformParser.parseTransform(
                            StringBuilderUtil.toStringValue(attrs.get("transform"))));
                }

                StyleApplier.apply(clipLayer, child);

                // Only this branch changes the target layer; a g without clip-path still draws
                // into the current layer.
                parent = clipLayer;
            } else if ("g".equals(child.getTagName())) {
                // In groups we need to evaluate style before rendering. If the group has the style as visibility="hidden" it needs
                // to be hidden.
                DrawingLayer layer = new DrawingLayer();
                StyleApplier.apply(layer, child);
                // The temporary layer is used only to read visibility; a group that comes out
                // invisible is skipped along with its subtree.
                if (layer.isVisible() == false) {
                    // if the visibility isn't visible then skip the child item.
                    continue;
                }
            }
            // The node is drawn first and its subtree second, so children are painted over their
            // parent.
            renderNode(child, parent, bounds, embedded, true, context);
            renderChildren(child, parent, groupSize, bounds, context);
        }

        SvgElement element = root;
        // svg sizing is done after the children, so groupSize[0] only ever grows, to the largest
        // declared width and height.
        if ("svg".equals(element.getTagName())) {
            if (element.getAttributes().containsKey("width") &&
                    this.lengthResolver.resolve(
                            StringBuilderUtil.toStringValue(element.getAttributes().get("width")), "width",
                            element) > groupSize[0].getWidth()) {
                groupSize[0].setWidth(this.lengthResolver.resolve(
                        StringBuilderUtil.toStringValue(element.getAttributes().get("width")), "width", element));
            }
            if (element.getAttributes().containsKey("height") &&
                    this.lengthResolver.resolve(
                            StringBuilderUtil.toStringValue(element.getAttributes().get("height")), "height",
                            element) > groupSize[0].getHeight()) {
                groupSize[0].setHeight(this.lengthResolver.resolve(
                        StringBuilderUtil.toStringValue(element.getAttributes().get("height")), "height", element));
            }

            // Without preserveAspectRatio, "xMidYMid" is passed to the view box transform.
            if (element.getAttributes().containsKey("viewBox")) {
                String aspectRatio = "xMidYMid";
                if (element.getAttributes().containsKey("preserveAspectRatio")) {
                    aspectRatio = (String) element.getAttributes().get("preserveAspectRatio");
                }

                // Splits on spaces and commas; "0 0 100 50" and "0,0,100,50" both give four parts,
                // and anything other than four parts skips view box handling.
                String[] viewBox = StringUtils.split(
                        StringBuilderUtil.toStringValue(element.getAttributes().get("viewBox")),
                        new String[] {" ", ","});
                if (viewBox.length == 4) {
                    // Adjust the size to be the view box size so that scaling is preserved.
                    float x = (int) this.lengthResolver.resolve(viewBox[0], "", element);
                    float y = (int) this.lengthResolver.resolve(viewBox[1], "", element);
                    this.lengthResolver.setViewBoxWidth(this.lengthResolver.resolve(viewBox[2],
                            "viewBox", element));
                    this.lengthResolver.setViewBoxHeight(this.lengthResolver.resolve(viewBox[3],
                            "viewBox", element));

                    // groupSize[0] grows to at least the view box size: width 80 and a view box
                    // width of 100 give 100.
                    if (groupSize[0].getWidth() < this.lengthResolver.getViewBoxWidth()) {
                        groupSize[0].setWidth(this.lengthResolver.getViewBoxWidth());
                    }
                    if (groupSize[0].getHeight() < this.lengthResolver.getViewBoxHeight()) {
                        groupSize[0].setHeight(this.lengthResolver.getViewBoxHeight());
                    }

                    float[] viewRect = new float[] {x, y, this.lengthResolver.getViewBoxWidth(),
                            this.lengthResolver.getViewBoxHeight()};

                    // A transform is added only when the view box is smaller than the svg size in
                    // either direction. For width 200, height 100 and view box "0 0 100 50", it is
                    // built from {0, 0, 100, 50} with target 200 by 100.
                    if (this.lengthResolver.getViewBoxWidth() < groupSize[0].getWidth() ||
                            this.lengthResolver.getViewBoxHeight() < groupSize[0].getHeight()) {
                        Matrix transform =
                                this.transformParser.buildViewBoxTransform(viewRect, groupSize[0].getWidth(),
                                        groupSize[0].getHeight(), aspectRatio);

                        if (drawingLayer.getMatrix() == null) {
                            drawingLayer.setMatrix(new Matrix());
                        }

                        // The view box transform is combined with the existing layer matrix rather
                        // than replacing it.
                        drawingLayer.getMatrix().multiply(transform, 1);
                    }
                }
            }

            // map the collected bounds through the layer matrix
            if (null != drawingLayer.getMatrix()) {
                // All four corners of the collected bounds are mapped through the layer matrix, so
                // a rotation or skew is taken into account.
                PointF[] vertices = new PointF[] {
                        new PointF(bounds[0].getX(), bounds[0].getY()),
                        new PointF(bounds[0].getRight(), bounds[0].getY()),
                        new PointF(bounds[0].getRight(), bounds[0].getBottom()),
                        new PointF(bounds[0].getX(), bounds[0].getBottom())
                };

                drawingLayer.getMatrix().transformPoints(vertices);

                // bounds[0] is rebuilt from the four mapped corners, so renderDocument sizes the
                // canvas in layer space.
                bounds[0] = StringUtils.toBounds(vertices);
            }
        }
    }

    /**
     * Returns false only when the style attribute has a media declaration naming none of "all",
     * "print" or "screen"; with no style attribute the element is visible.
     */
    private boolean isMediaVisible(SvgElement node) {
        if (node.getAttributes().containsKey("style") == false) {
            return true;
        }

        String[] rules = StringUtils.split(
                StringBuilderUtil.toStringValue(node.getAttributes().get("style")), new String[] {";"});
        for (String rule : rules) {
            String[] parts = StringUtils.split(rule, new String[] {":"});
            String key = parts[0].trim();
            String val = "";
            if (parts.length > 1) {
                val = parts[1].trim();
            }

            // "media: print" keeps the element, "media: handheld" hides it, and "media:" with no
            // value hides it too, since the empty value contains none of the three words. The test
            // is a substring match.
            if ("media".equals(key) &&
                    val.contains("all") == false && val.contains("print") == false &&
                    val.contains("screen") == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * Draws a single element, chosen by the position of its tag in elementTypes; tags not handled
     * by a case draw nothing. The element's children are walked by renderChildren, except for
     * symbol, whose children are drawn here.
     */
    void renderNode(SvgElement node, DrawingLayer drawingLayer,
                    RectangleF[] bounds,
                    boolean embedded,
                    boolean processChildren,
                    RenderContext2 context) throws Exception {
        if (node == null) {
            return;
        }

        // The first element seen with a given id is registered as a definition, with any "#"
        // removed, so later use and filter lookups can find elements outside defs. An id already
        // registered is kept.
        if (node.getAttributes().containsKey("id")) {
            String id = StringHelper.replace(
                    StringBuilderUtil.toStringValue(node.getAttributes().get("id")), "#", "");

            if (this.elementRenderer.getDefinitions().getElements().containsKey(id) == false) {
                this.elementRenderer.getDefinitions().getElements().put(id, node);
            }
        }

        // Elements hidden by media are not drawn, but the caller still walks their children.
        if (isMediaVisible(node) == false) {
            return;
        }

        switch (elementTypes.indexOf(node.getTagName())) {
            case 0:
                renderIgnored(node, context);
                break;
            case 1:
                this.elementRenderer.renderCircle(node, drawingLayer, bounds, embedded, context);

                break;
            case 2:
                this.elementRenderer.renderEllipse(node, drawingLayer, bounds, context);

                break;
            case 3:
                this.renderImage(node, drawingLayer, bounds);
                break;
            case 4:
                this.elementRenderer.renderLine(node, drawingLayer, bounds, context);

                break;
            case 5:
                this.checkRequiredExtensions(node);
                break;
            case 6:
                this.elementRenderer.renderPath(node, drawingLayer, bounds, context);

                break;
            case 7:
                this.elementRenderer.renderPolyline(node, drawingLayer, bounds, true, context);

                break;
            case 8:
                this.elementRenderer.renderPolyline(node, drawingLayer, bounds, false, context);

                break;
            case 9:
                // A stroke-width of "-1" in the resolved attributes is changed to "1" before the
                // rectangle is drawn.
                HashMap elAttributes = node.getResolvedAttributes();
                if (elAttributes.containsKey("stroke-width")) {
                    String strokeWidth = (String) elAttributes.get("stroke-width");
                    if ("-1".equals(strokeWidth)) {
                        elAttributes.remove("stroke-width");
                        elAttributes.put("stroke-width", "1");
                    }
                }
                this.elementRenderer.renderRect(node, drawingLayer, bounds, processChildren,
                        context);

                break;
            case 10:
                // rawText is drawn only under text, altGlyph or tspan; under any other parent it
                // draws nothing.
                if ("text".equals(node.getParent().getTagName()) ||
                        "altGlyph".equals(node.getParent().getTagName())) {
                    this.textRenderer.renderText(node, drawingLayer, bounds, context);

                    break;
                } else if ("tspan".equals(node.getParent().getTagName())) {
                    this.textRenderer.renderSpanText(node, drawingLayer, bounds, context);
                }

                break;
            case 11:
                // The text position is reset to 0 before each text element, so one text element's
                // layout does not carry into the next.
                this.textRenderer.setPosition(0.0F);
                this.textRenderer.beginText(node);

                break;
            case 12:
                this.textRenderer.beginSpan(node);
                break;
            case 13:
                this.textRenderer.renderAltGlyph(node, drawingLayer, bounds, context);

                break;
            case 14:
                this.renderReference(node, drawingLayer, bounds, true, context);
                break;
            case 15:
                // A symbol reached directly draws each of its children with the same flags and
                // context.
                for (Object key : node.getChildren().keySet()) {
                    renderNode((SvgElement) node.getChildren().get(key), drawingLayer, bounds,
                            embedded, processChildren, context);
                }

                break;
        }
    }

    /**
     * Copies each listed attribute only when src has it and dst does not, so dst's own values
     * always win.
     */
    private void copyAttributes(SvgElement src, SvgElement dst, String[] attributes) {
        for (String attribute : attributes) {
            if (src.getAttributes().containsKey(attribute) &&
                    dst.getAttributes().containsKey(attribute) == false) {
                dst.getAttributes().put(attribute, src.getAttributes().get(attribute));
            }
        }
    }

    /**
     * Registers the filter's result-producing primitives, then handles each feBlend child. Two
     * passes are used so that a result declared after the feBlend is still available to it. A null
     * filter, such as an unknown filter id, is ignored.
     */
    private void collectFilterResults(SvgElement node, DrawingLayer drawingLayer,
                                      RectangleF[] bounds) throws Exception {
        if (node == null) {
            return;
        }

        for (int i = 0; i < node.getChildren().size(); i++) {
            SvgElement child = (SvgElement) node.getChildren().get(i);
            if (child.getAttributes().containsKey("result")) {
                // copy geometry as some attributes of feImage can be omitted
                if ("feImage".equals(child.getTagName())) {
                    String[] attributes = new String[] {"x", "y", "width", "height"};
                    copyAttributes(node, child, attributes);
                }

                // A repeated result name replaces the earlier primitive, across all filters drawn
                // with this instance.
                filterResults.put((String) child.getAttributes().get("result"), child);
            }
        }

        // Only feBlend, at position 16 of elementTypes, takes part in this pass.
        for (int i = 0; i < node.getChildren().size(); i++) {
            SvgElement child = (SvgElement) node.getChildren().get(i);
            switch (elementTypes.indexOf(child.getTagName())) {
                case 16:
                    applyFilterInputs(child, drawingLayer, bounds);
                    break;
            }
        }
    }

    /**
     * Draws the primitives named by a blend's in and in2 attributes as images, each only when the
     * name was registered in filterResults, and copies the blend's mode onto them first.
     */
    private void applyFilterInputs(SvgElement node, DrawingLayer drawingLayer,
                                   RectangleF[] bounds) throws Exception {
        if (node.getAttributes().containsKey("in") &&
                filterResults.containsKey((String) node.getAttributes().get("in"))) {
            SvgElement primitive = (SvgElement) filterResults.get(
                    StringBuilderUtil.toStringValue(node.getAttributes().get("in")));
            // The mode is written onto the shared primitive itself, so it stays there for any
            // later blend that uses the same result.
            if (node.getAttributes().containsKey("mode")) {
                primitive.getAttributes().put("mode",
                        StringBuilderUtil.toStringValue(node.getAttributes().get("mode")));
            }

            this.filterIndex += 1;
            renderImage(primitive, drawingLayer, bounds);
        }

        if (node.getAttributes().containsKey("in2") &&
                filterResults.containsKey((String) node.getAttributes().get("in2"))) {
            SvgElement primitive =
                    (SvgElement) filterResults.get(
                            StringBuilderUtil.toStringValue(node.getAttributes().get("in2")));
            if (node.getAttributes().containsKey("mode")) {
                primitive.getAttributes().put("mode",
                        StringBuilderUtil.toStringValue(node.getAttributes().get("mode")));
            }
            // The in2 primitive gets the counter before it is raised: starting at 0 with both
            // inputs present, in raises it to 1, in2 gets 1, and the counter ends at 2.
            primitive.setFilterIndex(this.filterIndex);

            this.filterIndex += 1;
            renderImage(primitive, drawingLayer, bounds);
        }
    }

    /**
     * Draws the definition named by xlink:href, with any "#" removed, and then the inputs of any
     * filter named by the filter attribute. Without a matching definition, only the filter part
     * runs.
     */
    void renderReference(SvgElement node,
                         DrawingLayer drawingLayer,
                         RectangleF[] bounds, boolean embedded,
                         RenderContext2 context) throws Exception {
        String refId = "";

        if (node.getAttributes().containsKey("xlink:href")) {
            refId = StringHelper.replace(
                    StringBuilderUtil.toStringValue(node.getAttributes().get("xlink:href")), "#", "");
        }

        if (this.elementRenderer.getDefinitions().getElements().containsKey(refId)) {
            SvgElement refNode = (SvgElement) this.elementRenderer.getDefinitions().getElements().get(refId);

            // The referenced node is drawn with embedded set to false, unlike a use element cloned
            // in renderChildren.
            renderNode(refNode, drawingLayer, bounds, false, true, context);
        }

        if (node.getAttributes().containsKey("filter")) {
            String filterId = this.elementRenderer.resolveFilterId(
                    StringBuilderUtil.toStringValue(node.getAttributes().get("filter")));
            SvgElement filter =
                    (SvgElement) this.elementRenderer.getDefinitions().getElements().get(filterId);
            // A filter id with no definition gives null here, which collectFilterResults returns
            // on at once.
            collectFilterResults(filter, drawingLayer, bounds);
        }
    }

    /**
     * Reached for "a" elements, which draw nothing themselves; their children are still walked by
     * renderChildren.
     */
    void renderIgnored(SvgElement node, RenderContext2 context) {
    }

    /**
     * Draws an image element, or a filter primitive, as a layer holding the loaded image data. The
     * attribute names are matched against positions 17 to 21 of elementTypes to read x, y, width,
     * height and xlink:href. Any of these that is missing stays 0, or empty for the data, and with
     * no data nothing is drawn.
     */
    void renderImage(SvgElement node, DrawingLayer drawingLayer,
                     RectangleF[] bounds)
            throws Exception {
        float x = 0, y = 0, w = 0, h = 0;
        byte[] imageData = new byte[0];

        for (Object key : node.getAttributes().keySet()) {
            switch (elementTypes.indexOf(StringBuilderUtil.toStringValue(key))) {
                case 17:
                    x = this.lengthResolver.resolve(
                            StringBuilderUtil.toStringValue(node.getAttributes().get("x")), "x", node);
                    break;
                case 18:
                    y = this.lengthResolver.resolve(
                            StringBuilderUtil.toStringValue(node.getAttributes().get("y")), "y", node);
                    break;
                case 19:
                    w = this.lengthResolver.resolve(
                            StringBuilderUtil.toStringValue(node.getAttributes().get("width")), "width", node);
                    break;
                case 20:
                    h = this.lengthResolver.resolve(
                            StringBuilderUtil.toStringValue(node.getAttributes().get("height")), "height", node);
                    break;
                case 21:
                    ResourceLocator locator = new ResourceLocator(
                            StringBuilderUtil.toStringValue(node.getAttributes().get("xlink:href")));
                    ResourceData data =
                            this.resourceLoader.load(this, locator);
                    imageData = data.getData();
                    break;
            }
        }

        // Empty data, from a missing href or an empty resource, leaves the layer tree and bounds
        // unchanged.
        if (imageData.length > 0) {
            DrawingLayer imageDrawing = new DrawingLayer();

            // The element's transform becomes the image layer's matrix.
            if (node.getAttributes().containsKey("transform")) {
                imageDrawing.setMatrix(this.transformParser.parseTransform(
                        StringBuilderUtil.toStringValue(node.getAttributes().get("transform"))));
            }

            float x2 = 0, y2 = 0;

            float[] tmpX2 = new float[] {x2};

            float[] tmpY2 = new float[] {y2};

            // The image is decoded once only to read its pixel width and height, which are written
            // back through the one-element arrays.
            readImageSize(imageData, tmpX2, tmpY2);

            x2 = tmpX2[0];

            y2 = tmpY2[0];

            float w2 = x2, h2 = y2;
            // The source box is the image's own pixel size at origin 0,0, and the target is the
            // declared width and height.
            float[] b = new float[] {0, 0, w2, h2};
            float sw = w, sh = h;
            RectangleF rect = new RectangleF(x, y, w, h);
            // With preserveAspectRatio, the declared rectangle's top-left and bottom-right corners
            // are mapped through the view box transform from the pixel box onto the declared size,
            // and the rectangle is rebuilt from the mapped corners. Without it, the declared
            // rectangle is used as given.
            if (node.getAttributes().containsKey("preserveAspectRatio")) {
                String aspectRatio = (String) node.getAttributes().get("preserveAspectRatio");
                Matrix matrix =
                        this.transformParser.buildViewBoxTransform(b, sw, sh, aspectRatio);

                PointF[] points =
                        new PointF[] {
                                new PointF(rect.getLeft(), rect.getTop()),
                                new PointF(rect.getRight(), rect.getBottom())
                        };
                matrix.transformPoints(points);

                rect = RectangleF.fromCorners(points[0].getX(),
                        points[0].getY(),
                        points[1].getX(), points[1].getY());
            }

            // The image node is sized from the outer width and height of the final rectangle, not
            // from the image's pixel size.
            imageDrawing.setImage(new ImageNode(rect.getOuterWidth(), rect.getOuterHeight(), imageData));

            StyleApplier.apply(imageDrawing, node);

            drawingLayer.addChild(imageDrawing);

            // The drawn rectangle, mapped through the image layer's matrix, is merged into
            // bounds[0], which later sizes the canvas.
            StringUtils.applyBounds(imageDrawing.getMatrix(), rect, bounds);
        }
    }

    /**
     * Decodes the image bytes into a PixelGrid and writes its width and height into x[0] and y[0].
     * Throws when the bytes cannot be decoded, which aborts the whole render.
     */
    private static void readImageSize(byte[] data, float[] x, float[] y)
            throws Exception {
        PixelGrid bitmap = new PixelGrid(new MemoryStream(data));

        // The grid is closed in finally, so it is released even when reading the size throws.
        try {
            x[0] = bitmap.getWidth();
            y[0] = bitmap.getHeight();
        } finally {
            if (bitmap != null) {
                bitmap.close();
            }
        }
    }

    /**
     * Reached for foreignObject elements. Reads requiredExtensions, using an empty string when it
     * is absent, and looks that value up in elementTypes.
     */
    void checkRequiredExtensions(SvgElement node) {
        String requiredFeatures = "";
        if (node.getAttributes().containsKey("requiredExtensions")) {
            requiredFeatures = StringBuilderUtil.toStringValue(node.getAttributes().get("requiredExtensions"));
        }

        switch (elementTypes.indexOf(requiredFeatures)) {
        }
    }

    @Override
    public void dispose(){

    }

    /**
     * svg, g and use are the containers whose width, height and href references are passed on to
     * other elements in applyCssRules.
     */
    private boolean isContainerTag(String tag) {
        if ("svg".equals(tag) || "g".equals(tag) || "use".equals(tag)) {
            return true;
        }

        return false;
    }
}

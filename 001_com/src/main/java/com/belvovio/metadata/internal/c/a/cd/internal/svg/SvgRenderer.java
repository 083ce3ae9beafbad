/*
 * Turns a parsed SVG element tree into a tree of CanvasShape objects and wraps it in a Page2 sized
 * from the outermost svg element or, failing that, from the drawn bounds. renderSection runs
 * several passes over the tree in a fixed order: it collects style text, pushes class, style and
 * presentation attributes down to children, loads stylesheets and font faces, and fills in default
 * attributes. After that, renderChildren walks the tree, opening nested canvases for svg, g and
 * clipped groups, and hands each node to renderNode, which dispatches to the shape, text and image
 * helpers. Those helpers share this instance's LengthContext, TransformParser, definition scopes
 * and clip paths, so the viewport and viewBox values set while entering an svg element govern the
 * lengths parsed for its descendants. The caches held in fields are never reset by renderSection,
 * so they carry over between renders on the same instance.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.svg;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.collections.HelperMap;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.collections.MapEntry;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.css.CssResourceContext;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.css.StyleSheetParser;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.css.StyleSheetParserFactory;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.fileio.FileUtils;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.fileio.PathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts2.FontFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.DpiConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.Streams;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntSize;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.resources.Resource;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.resources.ResourceRequest;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.runtime.TextConstants;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.shapes.BoundsCalculator;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.shapes.ClipScaler;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.svgdefaults.AttributeGroupFactory;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.svgdom.SvgElement;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.svgdom.SvgSection;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.svgparser.SvgParser;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.svgrender.SvgNodeRenderer;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.svgschema.AttributeGroup;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.svgstyle.DefaultAttributeValues;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.svgstyle.FontFaceLoader;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.svgstyle.StyleApplier;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.text.TextEncoding;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.MatrixFactory;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.imaging.engine.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.vendor.imaging.engine.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.vendor.imaging.engine.system.collections.Generic.List;
import com.belvovio.metadata.internal.vendor.imaging.engine.system.io.MemoryStream;

import java.util.Iterator;

/**
 * Implements SvgNodeRenderer so it can pass itself as the container argument to the shape and text
 * helpers; dispose releases the font registry it shares with them.
 */
public class SvgRenderer implements Disposable, SvgNodeRenderer {
    private final FontFactory fontRegistry;

    // Default font size.
    static float defaultFontSize = 16f;

    // CSS property names that are treated as presentation attributes and passed on to child elements
    private static String presentationAttributes = ",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,";
    /**
     * Maps filter primitive result names to their elements; renderFilterResults fills it and
     * renderMergeInputs reads it. It is never cleared, so result names from earlier filters remain
     * resolvable.
     */
    private Dictionary<String, SvgElement> elementsById;

    /**
     * One object shared by TransformParser, the shape renderer and the text renderer. Its width
     * and height are first set from the viewport or options and then replaced by every viewBox
     * entered, so every helper parses later lengths against the most recently set values.
     */
    private LengthContext lengthContext;
    private TransformParser transformParser;
    private SvgTextRenderer textRenderer;
    private SvgShapeRenderer shapeRenderer;
    /**
     * Receives the rules from style and linked CSS in collectStyleSheets. The same instance was
     * handed to SvgTextRenderer at construction, so the text renderer sees rules added afterwards.
     */
    private StyleSheet styleSheet;

    private ResourceLoader resourceLoader;
    /**
     * Maps a referenced id to the attribute map of the svg, g or use element that points at it
     * through xlink:href. applyStyleAttributes fills and consumes it in document order, so
     * attributes reach the target only when the referrer is visited before the element with that
     * id.
     */
    private Dictionary<String, HelperMap> referencingElements;
    /**
     * Caches the AttributeGroup returned by AttributeGroupFactory, keyed by the name the factory
     * reports, so the default attribute list is not rebuilt for every element.
     */
    private Dictionary<String, AttributeGroup> patternMap;
    /**
     * Holds the rectangle of the most recent viewBox. Clip paths are shifted by its negative
     * origin, and while it is still empty no shift is applied.
     */
    private RectangleF2 clipBounds;
    /**
     * POSITIVE_INFINITY marks "not measured yet". The scale is measured once, from the first
     * clipped group drawn under a non-identity transform, and reused for every later clip.
     */
    private float clipScale;
    /**
     * A width of zero makes renderChildren fall back to the page size from the options when it
     * sizes the outermost svg.
     */
    private SizeF2 viewportSize2;
    /**
     * Accumulates the text of every style element seen by applyInheritedStyles;
     * applyStyleAttributes asks it for class declarations.
     */
    private CssParser cssParser;
    /**
     * Set by renderSection from the section and used by renderImage to resolve relative image
     * references against the document's directory.
     */
    private String basePath;
    /**
     * Counts the blend inputs rendered by renderMergeInputs; its value before incrementing is
     * stored as the resultIndex of an in2 input.
     */
    private int resultCounter = 0;
    /// <summary>
    /// Lookup table of SVG element names, followed by some attribute names.
    /// </summary>
    private static final KeywordTable elementTypeLookup = new KeywordTable("a", "circle", "ellipse", "image", "line", "foreignObject", "path", "polygon", "polyline", "rect", "rawText", "text", "tspan", "altGlyph", "use", "symbol", "feBlend", "x", "y", "width", "height", "href", "xlink:href");

    /**
     * The order of construction matters: the length context must exist before the transform
     * parser, and the parser before the shape renderer. The shape renderer, resource loader,
     * stylesheet and font registry are all passed into the text renderer, so they must exist
     * before it.
     */
    public SvgRenderer()
    {
        this.elementsById = new Dictionary<String, SvgElement>();
        this.cssParser = new CssParser();
        this.patternMap = new Dictionary<String, AttributeGroup>();
        this.resultCounter = 0;
        this.lengthContext = new LengthContext();
        this.clipBounds = new RectangleF2();
        // Infinity is the sentinel for an unmeasured clip scale that renderChildren tests before
        // calling measureViewBoxSize.
        this.clipScale = Float.POSITIVE_INFINITY;
        this.styleSheet = new StyleSheet();
        this.transformParser = new TransformParser(this.lengthContext);
        this.shapeRenderer = new SvgShapeRenderer(this, this.lengthContext, this.transformParser);
        this.resourceLoader = new DefaultResourceLoader();
        this.fontRegistry = FontFactory.getInstance();
        this.textRenderer = new SvgTextRenderer(this.shapeRenderer, this.lengthContext, this.transformParser, this.resourceLoader, this.styleSheet, this.fontRegistry);
        this.referencingElements = new Dictionary<String, HelperMap>();
        // Taken with copy() because applyViewport writes into this object in place through copyTo.
        this.viewportSize2 = SizeF2.Empty.copy();
    }

    /// <summary>
    /// Initializes a new instance of the  <see cref="SvgRenderer" /> class.
    /// </summary>
    /// <param name="loader">
    /// The loader.
    /// </param>
    public SvgRenderer(ResourceLoader loader)
    {
        // Runs the default constructor first, so every helper exists before the loader is
        // replaced.
        this();
        this.resourceLoader = loader;
        // The text renderer is rebuilt because the one made in this() holds the default loader.
        // The shape renderer is kept, and collectStyleSheets and renderImage read the field
        // directly, so they use the new loader.
        this.textRenderer = new SvgTextRenderer(this.shapeRenderer, this.lengthContext, this.transformParser, this.resourceLoader, this.styleSheet, this.fontRegistry);

    }

    /// <summary>
    /// Gets the size of the viewport.
    /// </summary>
    public final SizeF2 getViewportSize()
    {
        // Returns the field itself, so changes a caller makes to the result alter the viewport
        // used by later renders.
        return viewportSize2;

    }

    /// <summary>
    /// Sets the size of the viewport.
    /// </summary>
    public final void applyViewport(SizeF2 value)
    {
        // Copies into the existing object rather than keeping the caller's instance. A width of
        // zero leaves renderChildren using the options size instead.
        value.copyTo(viewportSize2);
    }

    /// <summary>
    /// Applies inherited styles.
    /// </summary>
    /// <param name="element">The element.</param>
    private void applyInheritedStyles(SvgElement element, boolean recursive)
    {
        // append css
        if ("style".equals(element.name)) {
            // Joins the text of all direct children of a style element into one string before
            // handing it to the CSS parser.
            String styleSheetContent = StringHelper.Empty;
            Iterator childs = element.children.iterator();
            try {
                while (childs.hasNext()) {
                    MapEntry ch = (MapEntry) childs.next();
                    styleSheetContent = StringHelper.concat(styleSheetContent, ((SvgElement) ch.getValue()).text);
                }
            } finally {
                // Some iterators from these collections are Disposable; the same
                // dispose-in-finally pattern is used after every loop in this class so they are
                // released even when the loop body throws.
                if (TypeConverter.isIteratorOf(childs, Disposable.class)) {
                    ((Disposable) childs).dispose();
                }
            }

            // addStyles is called once per style element, so several style blocks accumulate in
            // the same parser.
            cssParser.addStyles(styleSheetContent);
        }

        // Every element, style elements included, is descended into, so style blocks at any depth
        // are found.
        Iterator iterator = element.children.iterator();
        try {
            while (iterator.hasNext()) {
                MapEntry child = (MapEntry) iterator.next();
                applyInheritedStyles((SvgElement) child.getValue(), recursive);
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /// <summary>
    /// Collects style sheets.
    /// </summary>
    /// <param name="element">The element.</param>
    private void collectStyleSheets(SvgElement element)
    {
        // Unlike applyInheritedStyles, this stops at style and link elements and does not descend
        // into their children. Other elements are searched recursively.
        if ("style".equals(element.name)) {
            TextBuilder styleSheetContent = new TextBuilder();
            Iterator iterator = element.children.iterator();
            try {
                while (iterator.hasNext()) {
                    SvgElement ch = (SvgElement) ((MapEntry) iterator.next()).getValue();
                    styleSheetContent.append(ch.text);
                }
            } finally {
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Each sheet gets a fresh parser created with a CssResourceContext over the current
            // resourceLoader. The parsed rules are added to the shared styleSheet.
            StyleSheetParser sheet = new StyleSheetParserFactory().create(null, new CssResourceContext(this.resourceLoader));
            this.styleSheet.addRules(sheet.parse(styleSheetContent.toString()));
        } else if ("link".equals(element.name)) {
            // A link is used only when type is exactly "text/css", rel is exactly "stylesheet" and
            // href is present; the comparisons use String.equals and so are case-sensitive.
            if (element.getAttributes().containsKey("type") && "text/css".equals((String) element.getAttributes().get("type")) && element.getAttributes().containsKey("rel") && ("stylesheet".equals((String) element.getAttributes().get("rel"))) && element.getAttributes().containsKey("href")) {
                Resource src = this.resourceLoader.loadResource(this, new ResourceRequest((String) element.getAttributes().get("href")));
                byte[] data = src.getData();
                // The loaded bytes are decoded with TextEncoding.getDefault() whatever the link
                // declares.
                String styleSheetContent = TextEncoding.getDefault().decode(data);

                StyleSheetParser sheet = new StyleSheetParserFactory().create(null, new CssResourceContext(this.resourceLoader));
                this.styleSheet.addRules(sheet.parse(styleSheetContent));
            }
        } else {
            Iterator iterator = element.children.iterator();
            try {
                while (iterator.hasNext()) {
                    SvgElement child = (SvgElement) ((MapEntry) iterator.next()).getValue();
                    // Child entries whose value is null are skipped rather than recursed into.
                    if (child != null) {
                        this.collectStyleSheets(child);
                    }
                }
            } finally {
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }


    /// <summary>
    /// Applies the style attributes.
    /// </summary>
    /// <param name="element">The element.</param>
    /// <param name="font">The current viewport size.</param>
    /// <param name="relativeToElement">If set to <c>true</c> [relative to element].</param>
    private void applyStyleAttributes(SvgElement element, SizeF2 font, boolean relativeToElement)
    {
        // The whole defs subtree is skipped, so its elements receive no class styles, inherited
        // presentation values or href registration here. They are styled later, when
        // renderChildren copies one for a use element and calls this method on the copy.
        if ("defs".equals(element.name)) {
            return;
        }

        String attributeValue = StringHelper.Empty;
        String class_str = StringHelper.Empty;
        // svg, g and use are the container names whose local references and width/height are
        // recorded below.
        List<String> list = new List<String>(SystemArray.asGenericList(new String[] { "svg", "g", "use" }));

        // For a container whose href is local, the leading "#" is dropped and the container's
        // whole attribute map is stored under the id. For example, a use with xlink:href="#star"
        // and fill="red" stores its map under "star"; set_Item means a later referrer to the same
        // id replaces an earlier one.
        if (element.getAttributes().containsKey("xlink:href")) {
            String refId = element.getAttributes().get("xlink:href").toString();
            if (list.containsItem(element.name) && StringHelper.startsWith(refId, "#")) {
                refId = StringHelper.remove(refId, 0, 1);
                this.referencingElements.set_Item(refId, element.getAttributes());
            }

        }

        // When the element carrying a stored id is reached, each attribute it lacks is copied from
        // the referrer's map, and its own attributes win. Continuing the example, an element with
        // id "star" and no fill receives fill="red".
        if (element.getAttributes().containsKey("id")) {
            String refId = element.getAttributes().get("id").toString();
            if (this.referencingElements.containsKey(refId)) {
                Iterator iterator = this.referencingElements.get_Item(refId).iterator();
                try {
                    while (iterator.hasNext()) {
                        MapEntry attribute = (MapEntry) iterator.next();
                        if (!element.getAttributes().containsKey(attribute.getKey()))
                        {
                            element.getAttributes().set(attribute.getKey(), attribute.getValue());
                        }
                    }
                } finally {
                    if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }

        }

        // Records a container's width as bounding-box-width. That name is in the presentation
        // list, so the value is then pushed down to the container's children.
        if (element.getAttributes().containsKey("width") && list.containsItem(element.name)) {
            element.getAttributes().set("bounding-box-width", element.getAttributes().get("width").toString());
        }
        if (element.getAttributes().containsKey("height") && list.containsItem(element.name)) {
            element.getAttributes().set("bounding-box-height", element.getAttributes().get("height").toString());
        }

        // We need to make sure that if no fill color is specified, then use black
        if (("text".equals(element.name) && !element.getAttributes().containsKey("id")) && (!element.getAttributes().containsKey("fill") && !element.getAttributes().containsKey("stroke"))) {
            element.getAttributes().add("fill", "#000000");
        }

        // Class styles are copied onto the element's attributes
        if (element.getAttributes().containsKey("class")) {
            // The whole class attribute is handed to the CSS parser, and the result is treated as
            // "property: value" declarations separated by semicolons.
            attributeValue = this.cssParser.getClassStyle((String) element.getAttributes().get("class"));

            String[] pairs = StringHelper.split(attributeValue, new String[] { ";" }, 1);

            for (String pair : pairs)
            {
                String[] attr = StringHelper.split(pair, new String[] { ":" }, 1);
                // A piece without a colon is ignored. For the others, set overwrites any attribute
                // of the same name already on the element, so class declarations take precedence
                // over plain attributes here.
                if (attr.length >= 2) {
                    String property = StringHelper.trim(attr[0]);
                    String value = StringHelper.trim(attr[1]);
                    element.getAttributes().set(property, value);

                    // The property is wrapped in commas so only whole names match the list. For
                    // example, ",width," is found, but ",max-width," is not, even though "width"
                    // occurs inside it.
                    if (Streams.contains(SvgRenderer.presentationAttributes, StringHelper.concatAll(new String[] { ",", property, "," }), true))
                    {
                        applyPresentationAttribute(element, property, value, font.copy(), relativeToElement);
                    }

                }
            }
        }

        // Second pass, over the element's own attributes. transform is never pushed to children.
        // Declarations inside style are pushed only when they are presentation properties and,
        // unlike class declarations, are not written onto the element itself. Other listed
        // attributes are pushed as they stand.
        Iterator iterator = element.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                MapEntry attribute = (MapEntry) iterator.next();
                String key = attribute.getKey().toString();
                String value = attribute.getValue().toString();

                if ("transform".equals(attribute.getKey().toString())) {
                    continue;
                }
                else if ("style".equals(attribute.getKey().toString())) {
                    // Style attributes are separated by ;
                    String[] pairs = StringHelper.split(value, new String[] { ";" }, 1);

                    for (String pair : pairs)
                    {
                        String[] attr = StringHelper.split(pair, new String[] { ":" }, 1);
                        if (attr.length >= 2) {
                            String property = StringHelper.trim(attr[0]);
                            String value2 = StringHelper.trim(attr[1]);

                            if (Streams.contains(SvgRenderer.presentationAttributes, StringHelper.concatAll(new String[] { ",", property, "," }), true))
                            {
                                applyPresentationAttribute(element, property, value2, font.copy(), relativeToElement);
                            }
                        }
                    }
                }

                else if (Streams.contains(SvgRenderer.presentationAttributes, StringHelper.concatAll(new String[] { ",", attribute.getKey().toString(), "," }), true))
                {
                    applyPresentationAttribute(element, key, value, font.copy(), relativeToElement);
                }

            }

        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Children are processed only after the parent has pushed its values, so a value travels
        // down level by level. For example, a g with fill="red" writes fill into its rect child,
        // and that rect then pushes fill to its own children.
        Iterator iterator1 = element.children.iterator();
        try {
            while (iterator1.hasNext()) {
                MapEntry child = (MapEntry) iterator1.next();
                applyStyleAttributes((SvgElement) child.getValue(), font.copy(), relativeToElement);
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
    }

    /// <summary>
    /// Applies the presentation attribute.
    /// </summary>
    /// <param name="element">The element.</param>
    /// <param name="key">The key.</param>
    /// <param name="val">The val.</param>
    /// <param name="viewport">The viewport.</param>
    /// <param name="relativeToElement">If set to <c>true</c> [relative to element].</param>
    private static void applyPresentationAttribute(SvgElement element, String key, String val, SizeF2 viewport, boolean relativeToElement)
    {
        // Writes only into the direct children of the element; applyStyleAttributes carries values
        // further down by recursion.
        Iterator iterator = element.children.iterator();
        try {
            while (iterator.hasNext()) {
                MapEntry child = (MapEntry) iterator.next();

                // x and y are passed on only by g, svg, symbol and image, and only to children
                // that have no value of their own.
                if (("x".equals(key) || "y".equals(key))) {
                    if (("g".equals(element.name) || "svg".equals(element.name) || "symbol".equals(element.name) || "image".equals(element.name)) && !((SvgElement) child.getValue()).getAttributes().containsKey(key)) {
                        ((SvgElement) child.getValue()).getAttributes().add(key, val);
                    }

                } else if (!"clip-path".equals(key) && (!((SvgElement) child.getValue()).getAttributes().containsKey(key) || relativeToElement)) {
                    // An existing value is replaced when applying relative to the element
                    if ((relativeToElement && ((SvgElement) child.getValue()).getAttributes().containsKey(key))) {
                        ((SvgElement) child.getValue()).getAttributes().remove(key);
                    }

                    ((SvgElement) child.getValue()).getAttributes().add(key, val);
                }

                // The bounding-box sizes are then forced with set, overwriting any value the child
                // had, so the enclosing container's box size always reaches the child.
                if ("bounding-box-width".equals(key)) {
                    ((SvgElement) child.getValue()).getAttributes().set("bounding-box-width", val);
                }
                if ("bounding-box-height".equals(key)) {
                    ((SvgElement) child.getValue()).getAttributes().set("bounding-box-height", val);
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /// <summary>
    /// Applies the default attributes.
    /// </summary>
    private void applyDefaultAttributes(SvgElement element)
    {
        // Looks the element name up in patternMap; on a miss, AttributeGroupFactory builds the
        // group and reports through out1 the name it is cached under.
        AttributeGroup pattern = null;

        {
            // The single-element arrays stand in for out parameters of tryGetValue and create.
            AttributeGroup[] out0 = { pattern };
            String[] out1 = { null };
            boolean notFound = !this.patternMap.tryGetValue(element.name, out0);
            pattern = out0[0];
            if (notFound) {
                pattern = AttributeGroupFactory.create(element.name, out1);
                String targetName = out1[0];
                if (!this.patternMap.containsKey(targetName)) {
                    this.patternMap.addItem(targetName, pattern);
                }
            }

        }
        // Every attribute name in the group that the element lacks is added with its value from
        // DefaultAttributeValues.VALUES. Because this runs after applyStyleAttributes, only keys
        // still absent after inheritance receive defaults.
        Dictionary defaultAttributes = DefaultAttributeValues.VALUES;
        IGenericList attributeNames = pattern.getAttributeNames();
        HelperMap attributes = element.getAttributes();
        Iterator iterator = attributeNames.iterator();
        try {
            while (iterator.hasNext()) {
                String attName = (String) iterator.next();
                if (!attributes.hasKey(attName)) {
                    attributes.add(attName, defaultAttributes.get_Item(attName));
                }

            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Recurses into every child, defs included, unlike applyStyleAttributes.
        Iterator iterator2 = element.children.iterator();
        try {
            while (iterator2.hasNext()) {
                MapEntry child = (MapEntry) iterator2.next();
                this.applyDefaultAttributes((SvgElement) child.getValue());
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }

    }

    /// <summary>
    /// Loads all defs into a lookup.
    /// </summary>
    /// <param name="element">The element.</param>
    private void registerDefinitions(SvgElement element)
    {
        // Registers the direct children of a defs element, and of id-less g elements nested in it.
        // font elements go to the text renderer; altGlyphDef glyph references go to the text
        // renderer's map; clipPath elements with an id go to the clip paths; other elements with
        // an id go to the current definition scope. Elements without an id that are not font or g
        // are ignored. A RuntimeException ends the registration of the remaining children without
        // being reported.
        try {
            Iterator iterator = element.children.iterator();
            try {
                while (iterator.hasNext()) {
                    MapEntry child = (MapEntry) iterator.next();
                    SvgElement childOrLoad = (SvgElement) child.getValue();

                    if ("font".equals(childOrLoad.name)) {
                        this.textRenderer.loadFont(childOrLoad);
                    }
                    else if (StringHelper.areEqual("g", childOrLoad.name) && childOrLoad.getAttributes().containsKey("id") == false) {
                        this.registerDefinitions(childOrLoad);
                    }
                    else if (childOrLoad.getAttributes().containsKey("id") && "altGlyphDef".equals(childOrLoad.name)) {
                        Iterator phrefs = childOrLoad.children.iterator();
                        try {
                            while (phrefs.hasNext()) {
                                SvgElement glyph = (SvgElement) ((MapEntry) phrefs.next()).getValue();
                                if ("glyphRef".equals(glyph.name)) {
                                    String source = glyph.getAttributes().get("xlink:href").toString();
                                    if (StringHelper.startsWith(source, "#")) {
                                        source = StringHelper.remove(source, 0, 1);
                                    }
                                    // Only the first glyphRef with an href is kept for each
                                    // altGlyphDef id, because later ones find the id already
                                    // present.
                                    if (glyph.getAttributes().containsKey("xlink:href") && !this.textRenderer.getGlyphReferences().containsKey(childOrLoad.getAttributes().get("id").toString())) {
                                        this.textRenderer.getGlyphReferences().addItem(childOrLoad.getAttributes().get("id").toString(), source);
                                    }
                                }

                            }
                        } finally {
                            if (TypeConverter.isIteratorOf(phrefs, Disposable.class)) {
                                ((Disposable) phrefs).dispose();
                            }
                        }
                    } else if (childOrLoad.getAttributes().containsKey("id")) {
                        if ("clipPath".equals(childOrLoad.name)) {
                            this.shapeRenderer.getClipPaths().addItem(childOrLoad.getAttributes().get("id").toString(), (SvgElement) child.getValue());
                        } else {
                            this.shapeRenderer.getContext().getDefinitions().add(childOrLoad.getAttributes().get("id").toString(), (SvgElement) child.getValue());
                        }
                    }
                }
            } finally {
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Renders the SVG to a  <see cref="Page2" />  .
     *
     * @param svg The SVG.
     * @param options The options.
     * @return A  <see cref="Page2" />  instance.
     */
    public final Page2 renderSvg(String svg, IntSize options)
    {
        // The parsed section is rendered with a copy of the options, so the defaulting of
        // non-positive sizes in renderElement never changes the caller's IntSize.
        return this.renderSection(SvgParser.parse(svg), options.copy());
    }

    /**
     * Renders the provided  <see cref="SvgSection" />  to a  <see cref="Page2" />  .
     *
     * @param svgSection The SVG section.
     * @param options The options.
     * @return A  <see cref="Page2" />  instance.
     * @exception ArgumentNullException - svgSection
     */
    public final Page2 renderSection(SvgSection svgSection, IntSize options)
    {
        if (svgSection == null) {
            throw new ArgumentNullException("svgSection");
        }

        // Stored before any pass runs, so renderImage can resolve relative paths while the tree is
        // drawn.
        this.basePath = svgSection.getBasePath();

        // The passes must run in this order. All style text is collected into cssParser before
        // applyStyleAttributes resolves class attributes. Inherited values are pushed before
        // applyDefaultAttributes fills the remaining gaps, so defaults never mask inherited
        // values. Stylesheets and font faces are loaded before anything is drawn.
        applyInheritedStyles(svgSection.root, false);

        CanvasShape canvas = new CanvasShape();
        // Starts at 0 by 0. renderChildren fills it from the outermost svg, and the zero size is
        // also what applyStyleAttributes receives as its size argument.
        SizeF2 size = new SizeF2(0, 0);
        applyStyleAttributes(svgSection.root, size.copy(), false);
        this.collectStyleSheets(svgSection.root);
        this.loadFontFaces(svgSection.root, svgSection.getBasePath());
        this.applyDefaultAttributes(svgSection.root);
        // Wrapped in a one-element array so renderElement can update it, then copied back into
        // size.
        SizeF2[] sizeRef = new SizeF2[] { size };
        renderElement(svgSection.root, canvas, options.copy(), sizeRef);
        sizeRef[0].copyTo(size);

        // When the svg gave no usable width or height, the right and bottom edges of the drawn
        // geometry are used instead. For example, content spanning x from 10 to 110 yields a width
        // of 110, so any offset from the origin is included.
        if (size.getWidth() == 0.0f || size.getHeight() == 0.0f) {
            RectangleF2 size2 = new BoundsCalculator().calculate((Geometry2) canvas).getBounds();
            if (size.getWidth() == 0.0f) {
                size.setWidth(size2.getRight());
            }
            if (size.getHeight() == 0.0f) {
                size.setHeight(size2.getBottom());
            }
        }

        double pageSizeScale = 96.0f;

        // Both dimensions are passed through DpiConverter.convert with the same pageSizeScale, and
        // the Page2 is created at the converted size.
        float pageWidthD = (float) DpiConverter.convert(size.getWidth(), pageSizeScale);
        float pageHeightD = (float) DpiConverter.convert(size.getHeight(), pageSizeScale);

        Page2 page = new Page2(pageWidthD, pageHeightD);

        // Guarantees a matrix exists so the page scale can be appended to it.
        if (canvas.getTransform() == null) {
            canvas.setTransform(new Matrix2());
        }

        // The ratio of the converted page size to the measured size becomes the scale appended to
        // the canvas transform, so the drawing fills the page. When the conversion returns the
        // same number, the scale is 1.
        float scaleX = pageWidthD / size.getWidth();
        float scaleY = pageHeightD / size.getHeight();
        // The canvas scale is read before page scaling is appended, so the check below sees the
        // scale the drawing itself produced.
        float oldScaleX = (float) canvas.getTransform().getScaleX();
        float oldScaleY = (float) canvas.getTransform().getScaleY();

        canvas.getTransform().scale(scaleX, scaleY, MatrixOrder.Append);

        // Use the additional Matrix if provided
        if (svgSection.getTransform() != null) {
            // The section's extra matrix is appended only when the canvas had unit scale before
            // page scaling; otherwise it is ignored.
            if (oldScaleX == 1 && oldScaleY == 1) {
                canvas.getTransform().multiply(svgSection.getTransform(), MatrixOrder.Append);
            }
        }

        page.addCanvas(canvas);
        return page;
    }

    /**
     * Loads the font faces.
     *
     * @param element The element.
     * @param basePath Base path of this document for loading attached resources
     */
    private void loadFontFaces(SvgElement element, String basePath)
    {
        // Searches style elements at any depth. Any text child whose lowercased, trimmed text
        // contains "@font-face" is passed whole, with the document's base path, to FontFaceLoader,
        // which registers the fonts in the shared registry.
        Iterator iterator = element.children.iterator();
        try {
            while (iterator.hasNext()) {
                MapEntry item = (MapEntry) iterator.next();
                SvgElement value = (SvgElement) item.getValue();
                if ("style".equals(value.name)) {
                    Iterator iterator2 = value.children.iterator();
                    try {
                        while (iterator2.hasNext()) {
                            MapEntry loadFontFace = (MapEntry) iterator2.next();
                            SvgElement styleText = (SvgElement) loadFontFace.getValue();

                            if (StringHelper.indexOf(StringHelper.toLower(StringHelper.trim(styleText.text)), "@font-face") > -1) {
                                FontFaceLoader.load(styleText.text, basePath, this.fontRegistry);
                            }

                        }
                    } finally {
                        if (TypeConverter.isIteratorOf(iterator2, Disposable.class)) {
                            ((Disposable) iterator2).dispose();
                        }
                    }
                }

                // recursive
                this.loadFontFaces(value, basePath);
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /// <summary>
    /// Renders an svg element.
    /// </summary>
    /// <param name="e">The element.</param>
    /// <param name="canvas">The canvas.</param>
    /// <param name="options">The options.</param>
    /// <param name="size">The size.</param>
    @Override
    public final void renderElement(SvgElement e, CanvasShape canvas, IntSize options, SizeF2[] size)
    {
        // Fall back to the default page size if still auto
        if (options.getWidth() <= 0) {
            // A width or height of zero or less is replaced by DefaultPageSize converted to int.
            // The options object is changed in place, which is why callers pass copies.
            options.setWidth(TypeConverter.toInt32(DefaultPageSize.getWidth()));
        }

        if (options.getHeight() <= 0) {
            options.setHeight(TypeConverter.toInt32(DefaultPageSize.getHeight()));
        }

        // Starts with this renderer as the container and sizeSet false, so the first svg element
        // reached is treated as the outermost one.
        renderChildren(e, canvas, options.copy(), size, this, false);
    }

    /// <summary>
    /// Renders the element children.
    /// </summary>
    /// <param name="e">The element.</param>
    /// <param name="canvas">The canvas.</param>
    /// <param name="options">The options.</param>
    /// <param name="size">The size.</param>
    private void renderChildren(SvgElement e, CanvasShape canvas, IntSize options, SizeF2[] size, SvgNodeRenderer container, boolean sizeSet)
    {
        try {
            // Each svg element gets its own nested canvas, so its viewBox transform applies only
            // to its own content.
            if ("svg".equals(e.name)) {
                CanvasShape newCanvas = new CanvasShape();
                canvas.add(newCanvas);
                canvas = newCanvas;

                // Set when this element defines the outermost size
                boolean isOutermost = false;
                // Only the first svg reached sets the base size. The length context takes the
                // viewport size, or the options size when the viewport width is zero, and size[0]
                // is filled from it.
                if (sizeSet == false) {
                    sizeSet = true;
                    isOutermost = true;
                    this.lengthContext.setWidth(FloatFormatter.areEqual(viewportSize2.getWidth(), 0.0F) ? options.getWidth() : viewportSize2.getWidth());
                    this.lengthContext.setHeight(FloatFormatter.areEqual(viewportSize2.getWidth(), 0.0F) ? options.getHeight() : viewportSize2.getHeight());

                    // The width attribute is used only when it parses larger than the current
                    // size; otherwise a size still at zero or less falls back to the length
                    // context width. For example, with 800 by 600 options and no viewport,
                    // width="200" gives 200, and no width attribute gives 800.
                    if (e.getAttributes().containsKey("width") && this.lengthContext.parseLength(e.getAttributes().get("width").toString(), "width", e) > size[0].getWidth()) {
                        size[0].setWidth(this.lengthContext.parseLength(e.getAttributes().get("width").toString(), "width", e));
                    } else {
                        if (size[0].getWidth() <= 0) {
                            size[0].setWidth(this.lengthContext.getWidth());
                        }
                    }

                    if (e.getAttributes().containsKey("height") && this.lengthContext.parseLength(e.getAttributes().get("height").toString(), "height", e) > size[0].getHeight()) {
                        size[0].setHeight(this.lengthContext.parseLength(e.getAttributes().get("height").toString(), "height", e));
                    } else {
                        if (size[0].getHeight() <= 0) {
                            size[0].setHeight(this.lengthContext.getHeight());
                        }
                    }
                }

                // preserveAspectRatio defaults to "xMidYMid". The viewBox is split on spaces and
                // commas, and any value that does not yield exactly four parts is ignored.
                if (e.getAttributes().containsKey("viewBox")) {
                    // Retrieve the preserveAspectRatio value, xMidYMid by default
                    String align = "xMidYMid";
                    if (e.getAttributes().containsKey("preserveAspectRatio")) {
                        align = (String) e.getAttributes().get("preserveAspectRatio");
                    }
                    String[] viewBoxParts = StringHelper.split(e.getAttributes().get("viewBox").toString(), new String[] { " ", "," }, 1);

                    // MUST have 4 parts, x , y , width , height
                    if (viewBoxParts.length == 4) {
                        float x = this.lengthContext.parseLength(viewBoxParts[0], StringHelper.Empty, e);
                        float y = this.lengthContext.parseLength(viewBoxParts[1], StringHelper.Empty, e);
                        // From here on, the length context holds the viewBox width and height, so
                        // lengths parsed for descendants use them.
                        this.lengthContext.setWidth(this.lengthContext.parseLength(viewBoxParts[2], "viewBox", e));
                        this.lengthContext.setHeight(this.lengthContext.parseLength(viewBoxParts[3], "viewBox", e));

                        // default value
                        float width = this.lengthContext.getWidth();
                        float height = this.lengthContext.getHeight();

                        // The target size of the viewBox mapping is the page size for the
                        // outermost svg. A nested svg uses its own width and height attributes,
                        // and each one it lacks falls back to the viewBox size.
                        if (isOutermost) {
                            width = size[0].getWidth();
                            height = size[0].getHeight();
                        } else {
                            if (e.getAttributes().containsKey("width")) {
                                width = this.lengthContext.parseLength(e.getAttributes().get("width").toString(), "width", e);
                            }

                            if (e.getAttributes().containsKey("height")) {
                                height = this.lengthContext.parseLength(e.getAttributes().get("height").toString(), "height", e);
                            }
                        }

                        // Remembered so clip paths can later be shifted by the negative viewBox
                        // origin.
                        this.clipBounds = new RectangleF2(x, y, this.lengthContext.getWidth(), this.lengthContext.getHeight());

                        // For example, viewBox "0 0 100 50" on an outermost svg sized 200 by 100
                        // asks for a transform mapping the 100 by 50 box onto 200 by 100 with the
                        // given alignment.
                        Matrix2 translation = this.transformParser.createViewBoxTransform(new float[] { x, y, this.lengthContext.getWidth(), this.lengthContext.getHeight() }, width, height, align);

                        if (canvas.getTransform() == null) {
                            canvas.setTransform(new Matrix2());
                        }

                        // The viewBox origin is already inside the translation, so x and y are
                        // reset and then taken only from the svg element's own x and y attributes.
                        x = 0;
                        y = 0;

                        // Now offset as x,y is not part of the viewbox
                        if (e.getAttributes().containsKey("x")) {
                            x = this.lengthContext.parseLength(e.getAttributes().get("x").toString(), "x", e);
                        }
                        if (e.getAttributes().containsKey("y")) {
                            y = this.lengthContext.parseLength(e.getAttributes().get("y").toString(), "y", e);
                        }

                        // The viewBox mapping is appended to the canvas transform first, and the
                        // element's x/y offset is applied after it.
                        canvas.getTransform().multiply(translation, MatrixOrder.Append);
                        canvas.getTransform().translate(x, y);
                    }
                }

                // The style attribute is parsed into e.styles only while that map is empty, so
                // this runs once per element. Whitespace is stripped before splitting on
                // semicolons.
                if (e.getAttributes().containsKey("style") && e.styles.size() == 0) {
                    String[] attributeParts = StringHelper.split(SvgTextRenderer.stripWhitespace(e.getAttributes().get("style").toString()), new String[] { ";" }, 1);

                    for (String attribs : attributeParts)
                    {
                        String[] attrParts = StringHelper.splitOnChar(attribs, ':');

                        // Existing entries are kept; a part without a colon is skipped
                        if (attrParts.length >= 2 && e.styles.containsKey(StringHelper.trim(attrParts[0])) == false) {
                            e.styles.add(StringHelper.trim(attrParts[0]), StringHelper.trim(attrParts[1]));
                        }
                    }

                    if (e.styles.containsKey("position") && "absolute".equals(e.styles.get("position").toString())) {
                        if (e.styles.containsKey("left")) {
                            this.lengthContext.parseLength(e.styles.get("left").toString(), "left", e);
                        }

                        if (e.styles.containsKey("top")) {
                            this.lengthContext.parseLength(e.styles.get("top").toString(), "top", e);
                        }
                    }
                }
            }

            // First, load the definitions
            boolean isContent = false;
            // Definitions registered while this element's children are processed belong to a scope
            // opened here and closed after the children have been rendered.
            this.shapeRenderer.getContext().getDefinitions().beginScope();

            // All defs children are registered before any child is drawn, so a use can refer to a
            // definition that appears after it among its siblings.
            for (int i = 0;i < e.children.size();i++){
                SvgElement childOrCreate = (SvgElement) e.children.get(i);

                if ("defs".equals(childOrCreate.name)) {
                    this.registerDefinitions(childOrCreate);
                }
            }

            for (int i = 0;i < e.children.size();i++){
                boolean patternCss = false;
                SvgElement childOrCreate = (SvgElement) e.children.get(i);

                // The pattern tag will only be displayed if referenced by a shape
                if ("pattern".equals(childOrCreate.name)) {
                    continue;
                }

                // A child whose visibility is "hidden" or "collapse" is skipped together with its
                // whole subtree, because neither renderNode nor renderChildren is called for it.
                if (childOrCreate.getAttributes().containsKey("visibility")) {
                    if ("hidden".equals(NumericConverter.toText(childOrCreate.getAttributes().get("visibility"))) || "collapse".equals(NumericConverter.toText(childOrCreate.getAttributes().get("visibility")))) {
                        continue;
                    }
                }

                // Do not render defs as they are only called in use mode
                if ("defs".equals(childOrCreate.name)) {
                    continue;
                }

                // we have a use clause to work out
                // create a copy of the element to render
                if ("use".equals(childOrCreate.name) && (childOrCreate.getAttributes().containsKey("xlink:href") && this.shapeRenderer.getContext().getDefinitions().contains(StringHelper.replace(childOrCreate.getAttributes().get("xlink:href").toString(), "#", StringHelper.Empty)))) {
                    String id = StringHelper.replace(childOrCreate.getAttributes().get("xlink:href").toString(), "#", StringHelper.Empty);
                    SvgElement refElement = (SvgElement) ((SvgElement) this.shapeRenderer.getContext().getDefinitions().get(id)).deepCopy();
                    if ("rect".equals(refElement.name) && (refElement.getAttributes().containsKey("x") == false)) {
                        refElement.getAttributes().add("x", "0");
                    }
                    if ("rect".equals(refElement.name) && (refElement.getAttributes().containsKey("y") == false)) {
                        refElement.getAttributes().add("y", "0");
                    }

                    childOrCreate.children.add(childOrCreate.children.size(), refElement);

                    // Some values are given as attributes, which should be calculated
                    // without using transform.
                    if ((childOrCreate.getAttributes().containsKey("width") && childOrCreate.getAttributes().containsKey("bounding-box-width") == false)) {
                        childOrCreate.getAttributes().add("bounding-box-width", childOrCreate.getAttributes().get("width").toString());
                    }

                    if ((childOrCreate.getAttributes().containsKey("height") && childOrCreate.getAttributes().containsKey("bounding-box-height") == false)) {
                        childOrCreate.getAttributes().add("bounding-box-height", childOrCreate.getAttributes().get("height").toString());
                    }

                    // Use can come with an x and y attributes
                    float x = 0;
                    float y = 0;

                    // apply the x and y offset as a translation
                    if (childOrCreate.getAttributes().containsKey("x")) {
                        x = this.lengthContext.parseLength(childOrCreate.getAttributes().get("x").toString(), StringHelper.Empty, e);
                    }
                    if (childOrCreate.getAttributes().containsKey("y")) {
                        y = this.lengthContext.parseLength(childOrCreate.getAttributes().get("y").toString(), StringHelper.Empty, e);
                    }

                    if ((0 != x || 0 != y)) {
                        String translateValue = StringHelper.concatAll(new String[] { " translate(", FloatFormatter.format(x, Encodings.getInvariant()), " ", FloatFormatter.format(y, Encodings.getInvariant()), ")" });
                        if (childOrCreate.getAttributes().containsKey("transform")) {
                            childOrCreate.getAttributes().set("transform", childOrCreate.getAttributes().get("transform") + translateValue);
                        } else {
                            childOrCreate.getAttributes().add("transform", translateValue);
                        }
                    }

                    // Apply any presentational effects as we are referencing these attributes
                    Iterator iterator = childOrCreate.getAttributes().iterator();
                    try {
                        while (iterator.hasNext()) {
                            MapEntry item = (MapEntry) iterator.next();
                            if ("x".equals(item.getKey().toString()) || "y".equals(item.getKey().toString())) {
                                continue;
                            }

                            if ("fill".equals(item.getKey().toString()) && refElement.getAttributes().containsKey(item.getKey().toString())) {
                                // remove value to replace it
                                refElement.getAttributes().remove(item.getKey().toString());
                            }

                            if ("stroke".equals(item.getKey().toString()) && refElement.getAttributes().containsKey(item.getKey().toString())) {
                                refElement.getAttributes().remove(item.getKey().toString());
                            }

                            if (refElement.getAttributes().containsKey(item.getKey().toString())) {
                                continue;
                            }

                            refElement.getAttributes().add(item.getKey().toString(), item.getValue().toString());
                        }
                    } finally {
                        if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    // From here the copy is rendered in place of the use, with patternCss passed
                    // to renderNode as isContent. applyStyleAttributes pushes the merged
                    // attributes down to the copy's children, which the earlier pass skipped
                    // because they came from defs.
                    childOrCreate = refElement;
                    patternCss = true;
                    // Apply inherited styles

                    this.applyStyleAttributes(childOrCreate, size[0].copy(), false);
                }

                // A tref whose reference resolves is skipped entirely.
                if ("tref".equals(childOrCreate.name) && (childOrCreate.getAttributes().containsKey("xlink:href") && this.shapeRenderer.getContext().getDefinitions().contains(StringHelper.replace(childOrCreate.getAttributes().get("xlink:href").toString(), "#", StringHelper.Empty)))) {
                    continue;
                }

                // Clips are not a top level element
                if ("clipPath".equals(childOrCreate.name) || StringHelper.areEqual(childOrCreate.name, StringHelper.toLower("clipPath"))) {
                    this.shapeRenderer.getClipPaths().addItem((String) childOrCreate.getAttributes().get("id"), childOrCreate);
                } else if (!"style".equals(childOrCreate.name)) {
                    CanvasShape childCanvas = canvas;
                    // A g with clip-path gets a container holding the clip built by the shape
                    // renderer, and its content is drawn inside that container.
                    if (childOrCreate.getAttributes().containsKey("clip-path") && "g".equals(childOrCreate.name)) {
                        CanvasShape clipContainer = new CanvasShape();
                        // Prepares the container
                        clipContainer.add(this.shapeRenderer.createClip(size[0].copy(), childOrCreate));

                        if (canvas.getTransform() != null && canvas.getTransform().isIdentity() == false && clipContainer.getClip() != null) {
                            // The clip scale is measured only once, from the first clipped group
                            // that has a clip and lies under a non-identity canvas transform;
                            // later groups reuse that value.
                            if (this.clipScale == Float.POSITIVE_INFINITY) {
                                this.clipScale = this.measureViewBoxSize(childOrCreate.getAttributes());
                            }

                            // The clip is scaled only when the measured value is finite and not 1.
                            if ((this.clipScale != Float.POSITIVE_INFINITY && this.clipScale != 1)) {
                                // Scale applied only to the clip
                                ClipScaler scaler = new ClipScaler();
                                scaler.scale(clipContainer.getClip(), this.clipScale);
                            }

                        }

                        // Add the container to the canvas
                        canvas.add(clipContainer);

                        // The group's transform goes on the container, so it applies to both the
                        // clip and the content.
                        if (childOrCreate.getAttributes().hasKey("transform")) {
                            clipContainer.setTransform(MatrixFactory.toMatrix(this.transformParser.parseTransform(childOrCreate.getAttributes().get("transform").toString(), size[0].copy())));
                        }

                        //Apply the offset
                        if (clipContainer.getClip() != null && RectangleF2.notEquals(clipBounds, RectangleF2.Empty)) {
                            if (clipContainer.getClip().getTransform() != null) {
                                // Offset the clip by the viewbox values
                                clipContainer.getClip().getTransform().translate(-clipBounds.getX(), -clipBounds.getY());
                            } else {
                                clipContainer.getClip().setTransform(new Matrix2(1.00, 0.00, 0.00, 1.00, -clipBounds.getX(), -clipBounds.getY()));
                            }
                        }

                        // Apply the clip
                        StyleApplier.apply(clipContainer, childOrCreate);
                        childCanvas = clipContainer;
                    }
                    else if ("g".equals(childOrCreate.name)) {
                        // A plain g gets its own canvas with its styles applied. A group that
                        // StyleApplier leaves invisible is skipped together with its subtree.
                        CanvasShape group = new CanvasShape();
                        StyleApplier.apply(group, childOrCreate);
                        if (group.isVisible() == false) {
                            continue;
                        }

                        if (childOrCreate.getAttributes().hasKey("transform")) {
                            group.setTransform(MatrixFactory.toMatrix(this.transformParser.parseTransform(childOrCreate.getAttributes().get("transform").toString(), size[0].copy())));
                        }

                        canvas.add(group);
                        childCanvas = group;
                    }

                    // renderNode draws the element itself, then its children are rendered onto the
                    // child canvas. size is passed as the same array and sizeSet is carried along,
                    // so only the first svg in the whole tree sets the page size.
                    this.renderNode(childOrCreate, childCanvas, size[0].copy(), patternCss, true, container);
                    this.renderChildren(childOrCreate, childCanvas, options.copy(), size, container, sizeSet);
                }
            }

            this.shapeRenderer.getContext().getDefinitions().endScope();

        } catch (RuntimeException ex) {
        }

    }

    /// <summary>
    /// Measures the unit size of the width and height attributes to create a clip scale.
    /// </summary>
    /// <param name="attributes"></param>
    /// <returns></returns>
    private float measureViewBoxSize(HelperMap attributes)
    {
        // Measures how long one unit of the width or height attribute is. The unit is taken as the
        // last two characters when the value ends in a letter, and "1" plus that unit is parsed;
        // for example, "10cm" parses "1cm" and "100" parses "1". A percentage leaves that side at
        // infinity. The result is the smaller side when both are finite, otherwise whichever is
        // finite, and infinity when neither is.
        Object widthValue = attributes.get("width");
        Object heightValue = attributes.get("height");

        float maskWidth = Float.POSITIVE_INFINITY;
        float maskHeight = Float.POSITIVE_INFINITY;

        if (widthValue != null) {
            String value = widthValue.toString();
            if (StringHelper.endsWith(value, "%") == false) {
                String unit = Character.isLetter(value.charAt(value.length() - 1)) ? StringHelper.substring(value, value.length() - 2) : StringHelper.Empty;
                String sizing = StringHelper.concatAll(new String[] { "1", unit });
                maskWidth = this.lengthContext.parseLength(sizing, StringHelper.Empty, null);
            }
        }

        if (heightValue != null) {
            String value = heightValue.toString();
            if (StringHelper.endsWith(value, "%") == false) {
                String unit = Character.isLetter(value.charAt(value.length() - 1)) ? StringHelper.substring(value, value.length() - 2) : StringHelper.Empty;
                String sizing = StringHelper.concatAll(new String[] { "1", unit });
                maskHeight = this.lengthContext.parseLength(sizing, StringHelper.Empty, null);
            }
        }

        if ((maskWidth != Float.POSITIVE_INFINITY && maskHeight != Float.POSITIVE_INFINITY)) {
            return MathUtils.min(maskWidth, maskHeight);
        } else {
            if (maskHeight != Float.POSITIVE_INFINITY) {
                return maskHeight;
            } else {
                return maskWidth;
            }
        }
    }

    /// <summary>
    /// Returns whether a media element is visible
    /// </summary>
    /// <param name="e">The element to check</param>
    /// <returns></returns>
    private boolean isMediaVisible(SvgElement e)
    {
        // Media visibility is determined by the style attribute
        if (e.getAttributes().containsKey("style") == false) {
            // Without a style attribute the element is always visible.
            return true;
        }

        String[] rules = StringHelper.split(e.getAttributes().get("style").toString(), new String[] { ";" }, 1);

        for (String rule : rules) {
            String[] ruleInfo = StringHelper.split(rule, new String[] { ":" }, 1);
            String aspect = StringHelper.trim(ruleInfo[0]);
            String value = StringHelper.Empty;
            if (ruleInfo.length > 1) {
                value = StringHelper.trim(ruleInfo[1]);
            }

            // A "media" declaration hides the element unless its value is "all", "print" or
            // "screen", compared case-insensitively. For example, "media: handheld" hides the
            // element, while "media: Print" keeps it.
            if ("media".equals(aspect) && StringHelper.equalsIgnoreCase(value, "all") == false && StringHelper.equalsIgnoreCase(value, "print") == false && StringHelper.equalsIgnoreCase(value, "screen") == false) {
                return false;
            }
        }

        return true;
    }

    /// <summary>
    /// Renders the specified node.
    /// </summary>
    /// <param name="node">The node.</param>
    /// <param name="canvas">The canvas.</param>
    /// <param name="font">The current viewport size.</param>
    /// <param name="isContent">if set to <c>true</c> the node is content.</param>
    /// <param name="applyAttributs">if set to <c>true</c> [apply attributs].</param>
    final void renderNode(SvgElement node, CanvasShape canvas, SizeF2 font, boolean isContent, boolean applyAttributs, SvgNodeRenderer container)
    {
        // A RuntimeException from any helper is caught at the end and only this node is skipped;
        // renderChildren still visits its children.
        try {
            // Every rendered element with an id is added to the current definitions with any "#"
            // removed, so a later use can reference it. An id that is already registered keeps its
            // first element.
            if (node.getAttributes().containsKey("id")) {
                String id = StringHelper.replace(node.getAttributes().get("id").toString(), "#", StringHelper.Empty);
                if (this.shapeRenderer.getContext().getDefinitions().contains(id) == false) {
                    this.shapeRenderer.getContext().getDefinitions().add(id, node);
                }
            }

            if (isMediaVisible(node) == false) {
                return;
            }

            // Dispatches on the element name's position in elementTypeLookup. Names not handled
            // below, including the attribute names at positions 16 and above, fall to the default
            // and draw nothing.
            switch (SvgRenderer.elementTypeLookup.indexOf(node.name)) {
                case 0: // a
                    this.renderDefault(node, container);
                    break;

                case 1: // circle
                    this.shapeRenderer.renderCircle(node, canvas, font.copy(), isContent, container);
                    break;

                case 2: // ellipse
                    this.shapeRenderer.renderEllipse(node, canvas, font.copy(), container);
                    break;

                case 3: // image
                    this.renderImage(node, canvas, font.copy());
                    break;

                case 4: // line
                    this.shapeRenderer.renderLine(node, canvas, font.copy(), container);
                    break;

                case 5: // foreignObject
                    this.renderConditional(node);
                    break;

                case 6: // path
                    this.shapeRenderer.renderPath(node, canvas, font.copy(), container);
                    break;

                case 7: // polygon
                    this.shapeRenderer.renderPolyline(node, canvas, font.copy(), true, container);
                    break;

                case 8: // polyline
                    this.shapeRenderer.renderPolyline(node, canvas, font.copy(), false, container);
                    break;

                case 9: // rect
                {
                    // A stroke width of -1 is reset to 1.
                    HelperMap attributes = node.getComputedAttributes();
                    if (attributes.containsKey("stroke-width") && "-1".equals((String) attributes.get("stroke-width"))) {
                        attributes.remove("stroke-width");
                        attributes.add("stroke-width", "1");
                    }

                    this.shapeRenderer.renderRect(node, canvas, font.copy(), applyAttributs, container);
                    break;
                }

                // Raw text is drawn as text when its parent is text or altGlyph, and as a span
                // when its parent is tspan; under any other parent it draws nothing.
                case 10: // rawText

                    // Handle Raw text
                    if ("text".equals(node.parent.name) || "altGlyph".equals(node.parent.name)) {
                        this.textRenderer.renderText(node, canvas, font.copy(), container);
                    }

                    if ("tspan".equals(node.parent.name)) {
                        this.textRenderer.renderSpan(node, canvas, font.copy(), container);
                    }

                    break;

                // A text element only resets the text offset to 0 and prepares the text renderer;
                // its rawText children are drawn when renderChildren reaches them.
                case 11: // text
                    this.textRenderer.setOffset(0F);
                    this.textRenderer.beginText(node, font.copy());
                    break;

                case 12: // tspan
                    this.textRenderer.renderSpan(node, canvas, font.copy(), container);
                    break;

                case 13: // altGlyph
                    this.textRenderer.renderAltGlyph(node, canvas, font.copy(), container);
                    break;

                case 14: // use
                    this.renderUse(node, canvas, font.copy(), true, container);
                    break;

                // The symbol's children are drawn directly on the current canvas with the same
                // flags; no viewBox is applied to them here.
                case 15: // symbol
                {
                    // Renders the children of the symbol
                    Iterator iterator = node.children.iterator();
                    try {
                        while (iterator.hasNext()) {
                            this.renderNode((SvgElement) ((MapEntry) iterator.next()).getValue(), canvas, font.copy(), isContent, applyAttributs, container);
                        }
                    } finally {
                        if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    break;
                }

                default:
                    break;

            }

        } catch (RuntimeException ex) {
        }

    }

    /// <summary>
    /// Copies the attributes, this helps passing filter data between elements.
    /// </summary>
    /// <param name="node"></param>
    /// <param name="child"></param>
    /// <param name="attributeId"></param>
    private void copyAttributes(SvgElement node, SvgElement child, String[] attributeId)
    {
        // Copies only keys that the node has and the child lacks, so values already on the child
        // are kept.
        for (String key:attributeId) {
            if (!node.getAttributes().containsKey(key) || child.getAttributes().containsKey(key)) {
                continue;
            }

            child.getAttributes().add(key, node.getAttributes().get(key));
        }
    }

    /// <summary>
    /// Registers the filter primitives by their result names and renders the blend inputs.
    /// </summary>
    /// <param name="tag">Filter tag to check against</param>
    /// <param name="canvas">The canvas.</param>
    /// <param name="font">The current viewport size.</param>
    private void renderFilterResults(SvgElement tag, CanvasShape canvas, SizeF2 font)
    {
        // Add any previous elements by their results tags
        for (int i = 0;i < tag.children.size();i++) {
            // First pass: maps each primitive with a result attribute to its result name, and
            // gives feImage primitives the filter's x, y, width and height when they lack them. A
            // repeated result name replaces the earlier entry.
            SvgElement child = (SvgElement) tag.children.get(i);

            if (child.getAttributes().containsKey("result")) {
                if ("feImage".equals(child.name)) {
                    this.copyAttributes(tag, child, new String[] { "x", "y", "width", "height" });

                }

                this.elementsById.set_Item((String) child.getAttributes().get("result"), child);
            }
        }

        // Second pass: only feBlend primitives are acted on. Because all result names were
        // registered first, a blend can name a result defined after it.
        for (int i = 0;i < tag.children.size();i++) {
            SvgElement child = (SvgElement) tag.children.get(i);

            switch (SvgRenderer.elementTypeLookup.indexOf(child.name)) {
                case 16: // feBlend
                    this.renderMergeInputs(child, canvas, font.copy());
                    break;
                default:
                    break;
            }
        }
    }

    /// <summary>
    /// Renders the inputs referenced by in and in2.
    /// </summary>
    /// <param name="tag">The tag.</param>
    /// <param name="canvas">The canvas.</param>
    /// <param name="font">The current viewport size.</param>
    private void renderMergeInputs(SvgElement tag, CanvasShape canvas, SizeF2 font)
    {
        // Each of in and in2 that names a known result is rendered as an image, after the blend's
        // mode has been added to that element.
        if (tag.getAttributes().containsKey("in") && this.elementsById.containsKey((String) tag.getAttributes().get("in"))) {
            SvgElement e = this.elementsById.get_Item(tag.getAttributes().get("in").toString());

            if (tag.getAttributes().containsKey("mode")) {
                e.getAttributes().add("mode", tag.getAttributes().get("mode").toString());
            }

            ++this.resultCounter;
            this.renderImage(e, canvas, font.copy());
        }

        // If in2 is defined
        if (tag.getAttributes().containsKey("in2") && this.elementsById.containsKey((String) tag.getAttributes().get("in2"))) {
            SvgElement e = this.elementsById.get_Item(tag.getAttributes().get("in2").toString());
            if (tag.getAttributes().containsKey("mode")) {
                e.getAttributes().add("mode", tag.getAttributes().get("mode").toString());
            }
            // The in2 input records the counter value before it is incremented. For example, from
            // 0: rendering in raises the counter to 1, in2 receives resultIndex 1, and the counter
            // ends at 2.
            e.resultIndex = this.resultCounter;

            ++this.resultCounter;
            this.renderImage(e, canvas, font.copy());
        }
    }

    /// <summary>
    /// Renders a use element.
    /// </summary>
    /// <param name="e">The element.</param>
    /// <param name="canvas">The canvas.</param>
    /// <param name="font">The current viewport size.</param>
    /// <param name="isContent">if set to <c>true</c> [is content].</param>
    final void renderUse(SvgElement e, CanvasShape canvas, SizeF2 font, boolean isContent, SvgNodeRenderer container)
    {
        try {
            String linkDocumentId = StringHelper.Empty;

            if (e.getAttributes().containsKey("xlink:href")) {
                // Every "#" is removed from the reference, giving the id to look up in the
                // definitions.
                linkDocumentId = StringHelper.replace(e.getAttributes().get("xlink:href").toString(), "#", StringHelper.Empty);
            }

            // Transform operation prepared
            CanvasShape tempCanvas = canvas;

            // A transform on the use element gets its own nested canvas, so it applies only to the
            // referenced content.
            if (e.getAttributes().hasKey("transform")) {
                canvas = new CanvasShape();
                tempCanvas.add(canvas);
                canvas.setTransform(MatrixFactory.toMatrix(this.transformParser.parseTransform(e.getAttributes().get("transform").toString(), font.copy())));
            }

            // The referenced definition is drawn through renderNode with isContent false and
            // attributes applied; an unknown id draws nothing.
            if (this.shapeRenderer.getContext().getDefinitions().contains(linkDocumentId)) {
                this.renderNode((SvgElement) this.shapeRenderer.getContext().getDefinitions().get(linkDocumentId), canvas, font.copy(), false, true, container);
            }

            // Apply a filter to the shape
            if (e.getAttributes().containsKey("filter")) {
                // The filter reference is resolved by the shape renderer, and the matching
                // definition's primitives are registered and their blend inputs drawn onto the
                // same canvas.
                String gradientKey = this.shapeRenderer.resolveReference(e.getAttributes().get("filter").toString());
                SvgElement filterElement = (SvgElement) this.shapeRenderer.getContext().getDefinitions().get(gradientKey);
                // Render filter
                this.renderFilterResults(filterElement, canvas, font.copy());
            }

            // Revert transform
            canvas = tempCanvas;
        } catch (RuntimeException ex) {
        }

    }

    /// <summary>
    /// Does nothing for elements without own rendering.
    /// </summary>
    /// <param name="e">The element.</param>
    final void renderDefault(SvgElement e, SvgNodeRenderer container)
    {

    }

    /// <summary>
    /// Renders an image element.
    /// </summary>
    /// <param name="e">The element.</param>
    /// <param name="canvas">The canvas.</param>
    /// <param name="font">The current viewport size.</param>
    final void renderImage(SvgElement e, CanvasShape canvas, SizeF2 font)
    {
        try {
            float x = 0;
            float y = 0;
            float width = 0;
            float height = 0;
            byte[] imageData = new byte[0];

            Iterator iterator = e.getAttributes().iterator();
            try {
                while (iterator.hasNext()) {
                    MapEntry att = (MapEntry) iterator.next();
                    // Attribute names are matched against elementTypeLookup, so only positions 17
                    // to 22 (x, y, width, height, href, xlink:href) are read; every other
                    // attribute is ignored.
                    int targetId = SvgRenderer.elementTypeLookup.indexOf(att.getKey().toString());
                    switch (targetId) {

                        case 21: // href
                        case 22: // xlink:href
                        {
                            String targetName = e.getAttributes().get(att.getKey().toString()).toString();
                            // A reference that is not an existing file loses a leading "./" or
                            // ".\", is combined with the directory of basePath, and is replaced by
                            // that path only if the file exists there. For example, with basePath
                            // "docs/a.svg" and "./img.png", the loader gets the docs directory
                            // combined with "img.png" when that file exists, and the original
                            // string otherwise.
                            if (!FileUtils.exists(targetName)) {
                                // Clean up the local path and add the directory
                                if (StringHelper.startsWith(targetName, StringHelper.concatObjects(new Object[] { ".", PathUtils.DIRECTORY_SEPARATOR })) || StringHelper.startsWith(targetName, ".\\") || StringHelper.startsWith(targetName, "./")) {
                                    targetName = StringHelper.substring(targetName, 2);
                                }

                                String documentPath = this.basePath;
                                if (documentPath == null) {
                                    documentPath = "";
                                }
                                String loaderFolder = PathUtils.getDirectoryName(documentPath);
                                if (loaderFolder == null) {
                                    loaderFolder = "";
                                }
                                String basePathLocal = PathUtils.combine(loaderFolder, targetName);
                                if (FileUtils.exists(basePathLocal)) {
                                    targetName = basePathLocal;
                                }
                            }

                            // Images are relative to the drawings path
                            imageData = this.resourceLoader.loadImage(this, new ImageRequest(targetName)).getData();
                            break;
                        }
                        case 19: // width
                            // Lengths are parsed with the size passed in, so percentages and
                            // similar relative values can refer to it.
                            width = this.lengthContext.parseLengthWithSize(e.getAttributes().get("width").toString(), "width", e, font.copy());
                            break;
                        case 17: // x
                            x = this.lengthContext.parseLengthWithSize(e.getAttributes().get("x").toString(), "x", e, font.copy());
                            break;
                        case 18: // y
                            y = this.lengthContext.parseLengthWithSize(e.getAttributes().get("y").toString(), "y", e, font.copy());
                            break;
                        case 20: // height
                            height = this.lengthContext.parseLengthWithSize(e.getAttributes().get("height").toString(), "height", e, font.copy());
                            break;
                        default:
                            break;
                    }
                }

            } finally {
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Add the image to the canvas
            if (false == imageData.length > 0) {
                return;
            }

            CanvasShape canvasShape = new CanvasShape();

            if (e.getAttributes().containsKey("transform")) {
                canvasShape.setTransform(MatrixFactory.toMatrix(this.transformParser.parseTransform(e.getAttributes().get("transform").toString(), font.copy())));
            }

            float imageWidth = (float)0;
            float imageHeight = (float)0;

            float[] _tmpImageWidth = new float[] { 0.0F };
            float[] _tmpImageHeight = new float[] { 0.0F };
            // When the bytes decode to a bitmap, its pixel size is used to fit the image into the
            // x, y, width and height box with the aspect-ratio qualifier. The qualifier is then
            // cleared so ImageElement does not apply it again. When decoding fails, the box is
            // used as given and the qualifier is passed to ImageElement instead.
            boolean logTxt = tryReadImageSize(imageData, _tmpImageWidth, _tmpImageHeight);
            imageWidth = _tmpImageWidth[0];
            imageHeight = _tmpImageHeight[0];

            RectangleF2 uWidth = new RectangleF2(x, y, width, height);

            String qualifer = StringHelper.Empty;
            if (e.getAttributes().containsKey("preserveAspectRatio")) {
                qualifer = (String) e.getAttributes().get("preserveAspectRatio");
            }
            else{qualifer = "xMidYMid";
            }

            // Fit the image into the bounds
            if (logTxt) {
                transformParser.createAspectTransform(imageWidth, imageHeight, uWidth.copy(), qualifer).transformRect(uWidth.copy()).copyTo(uWidth);
                qualifer = StringHelper.Empty;
            }

            ImageElement image = new ImageElement(new Vector3D(uWidth.getLocation().getX(), uWidth.getLocation().getY()), uWidth.getSize().copy(), imageData);
            image.setAspectRatio(qualifer);

            canvasShape.add(image);

            // Styles and the transform sit on a wrapper canvas around the image, and the wrapper
            // is added to the target canvas.
            StyleApplier.apply(canvasShape, e);

            canvas.add(canvasShape);
        } catch (RuntimeException e1) {

        }

    }

    /// <summary>
    /// Tries to compute the size of the image.
    /// </summary>
    /// <param name="imageBuffer">The image data.</param>
    /// <param name="width">The computed width.</param>
    /// <param name="height">The computed height.</param>
    /// <returns>true if image was sized.</returns>
    private static boolean tryReadImageSize(byte[] imageBuffer, /*out*/float[] width, /*out*/float[] height)
    {
        try {
            // Decodes the whole buffer only to read its width and height. Any RuntimeException
            // returns false and leaves both outputs at their preset values; the bitmap is disposed
            // in either case.
            BitmapImage2 image = new BitmapImage2(new MemoryStream(imageBuffer));
            try {
                width[0] = image.getWidth();
                height[0] = image.getHeight();
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /// <summary>
    /// Reads the requiredExtensions attribute of the element; nothing is rendered.
    /// </summary>
    /// <param name="e">The element.</param>
    final void renderConditional(SvgElement e)
    {
        try {
            String requiredExtensions = StringHelper.Empty;
            if (e.getAttributes().containsKey("requiredExtensions")) {
                requiredExtensions = e.getAttributes().get("requiredExtensions").toString();
            }

            switch (SvgRenderer.elementTypeLookup.indexOf(requiredExtensions)) {
                default:
                    break;
            }
        } catch (RuntimeException ex) {
        }
    }

    /// <summary>
    /// Normalizes whitespace in a string. Replaces tabs, carriage returns and line feeds.
    /// </summary>
    /// <param name="value"></param>
    /// <returns></returns>
    final String normalizeWhitespace(String value)
    {
        // "\r\n" is replaced first, so a CRLF pair becomes one whitespace value rather than two.
        // For example, "a\r\nb\tc" becomes a, b and c separated by single whitespace values.
        TextBuilder output = new TextBuilder(value);
        output.replace("\r\n", TextConstants.whitespace());
        output.replace("\r", TextConstants.whitespace());
        output.replace("\n", TextConstants.whitespace());
        output.replace("\t", TextConstants.whitespace());
        return output.toString();

    }

    /**
     * Releases the font registry.
     */
    @Override
    public final void dispose() {
        // Releases the registry obtained from FontFactory.getInstance() in the constructor; it
        // also holds the fonts that FontFaceLoader registered during rendering.
        this.fontRegistry.release();
    }
}

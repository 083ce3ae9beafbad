/*
 * Turns a parsed SVG element tree into a Drawing tree wrapped in a PageNode. convert runs fixed
 * passes over the tree in order: it collects style text, pushes presentation attributes down to
 * children, loads CSS sheets and font faces, registers defs, fills in defaults and resolves units.
 * render then walks the tree, and renderShape sends each element by tag to the element registry,
 * the text renderer or the image path. The passes share instance state: the viewport, which svg
 * elements and viewBox resize; the registry's definition maps, filled from defs and from any
 * rendered element with an id; the CSS parser; referencedNodes; and the filter result map. dispose
 * releases the font cache.
 */
package com.belvovio.metadata.internal.svg;

import com.belvovio.metadata.internal.shaded.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.FloatHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.attributes.AttributeEntry;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.attributes.AttributeMap;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.collections.IndexedNameMap;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.css.CssResourceResolver;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.css.CssStyleSource;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.css.StyleSheetParser;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.descriptors.FontDescriptor;
import com.belvovio.metadata.internal.c.a.i.internal.svgnode.ElementRef;
import com.belvovio.metadata.internal.c.a.i.internal.svgnode.ElementState;
import com.belvovio.metadata.internal.c.a.i.internal.svgnode.SvgElement;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Point2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.fonts.FontCache;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.geometry.Matrix;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.helpers.ObjectHelper;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.imageinfo.ImageSizeReader;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.io.TempFile;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.io.TempPath;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.loading.ImportResult;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.loading.StringImportSource;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.logging.Log;
import com.belvovio.metadata.internal.c.a.i.internal.paths.BitmapNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.BoundsCalculator;
import com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.render.SvgNodeRenderer;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.resolvers.FontResolver;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.styling.ElementStyler;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.styling.FontFaceLoader;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.styling.StyleDefaults;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.util.ByteArrays;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.util.Precision;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.Disposable;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.collections.Generic.IndexedList;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.io.ByteStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Acts both as the converter that convert drives and as the SvgNodeRenderer passed down to the
 * registry and text renderer, so their callbacks reach renderShape and renderElement here.
 */
public class SvgRenderer implements SvgNodeRenderer, Disposable {

    /**
     * The order of names must match the IDX_ constants, because renderShape switches on the
     * position indexOf returns. For example, "rect" sits at position 9, which is IDX_RECT, and
     * "feBlend" at 16 is matched only by collectFilterResults.
     */
    private static final StringIndexMap ELEMENT_TYPES = new StringIndexMap(
            "a", "circle", "ellipse", "image", "line",
            "foreignObject", "path", "polygon", "polyline", "rect",
            "rawText", "text", "tspan", "altGlyph", "use", "symbol", "feBlend"
    );

    /**
     * Positions into ELEMENT_TYPES; changing one without reordering the name list sends that tag
     * to the wrong branch of renderShape.
     */
    private static final int IDX_A = 0;
    private static final int IDX_CIRCLE = 1;
    private static final int IDX_ELLIPSE = 2;
    private static final int IDX_IMAGE = 3;
    private static final int IDX_LINE = 4;
    private static final int IDX_FOREIGN_OBJECT = 5;
    private static final int IDX_PATH = 6;
    private static final int IDX_POLYGON = 7;
    private static final int IDX_POLYLINE = 8;
    private static final int IDX_RECT = 9;
    private static final int IDX_RAW_TEXT = 10;
    private static final int IDX_TEXT = 11;
    private static final int IDX_TSPAN = 12;
    private static final int IDX_ALTGLYPH = 13;
    private static final int IDX_USE = 14;
    private static final int IDX_SYMBOL = 15;
    private static final int IDX_FEBLEND = 16;

    /**
     * Static and non-final, so a change here is seen by every instance in the process.
     */
    static float defaultFontSize = 16f;
    /**
     * Maps a filter primitive's result name to that primitive; set_Item overwrites, so when two
     * primitives share a result name the later child wins.
     */
    private final ItemMap<String, SvgElement> filterResults = new ItemMap<String, SvgElement>();
    private final CssParser cssParser = new CssParser();
    /**
     * Incremented once for each filter input rendered; the current value becomes the draw order of
     * an in2 image.
     */
    private int filterCounter = 0;
    /**
     * The same Viewport object is given to the unit resolver, element registry and text renderer,
     * so the width and height renderElement sets for svg and viewBox are what they use to resolve
     * lengths.
     */
    private final Viewport viewport;
    private final SvgTransformParser unitResolver;
    private final ElementRegistry elementRegistry;
    private final SvgTextRenderer textRenderer;
    private final PathSink pathSink;
    /**
     * Used to fetch linked stylesheets and image bytes; the constructor hands this same instance
     * to the text renderer.
     */
    private ResourceLoader resourceLoader = new DefaultResourceLoader();
    /**
     * Keyed by a target id without its leading '#'; holds the attribute map of the svg, g or use
     * element that links to it, so the target can inherit attributes it lacks.
     */
    private final ItemMap<String, AttributeMap> referencedNodes = new ItemMap<String, AttributeMap>();
    /**
     * Starts at zero; while its width is zero, the outermost svg takes its viewport size from the
     * size passed to render.
     */
    private final PointF defaultSize = PointF.ZERO.copy();
    /**
     * Caches FontDescriptor objects by the name FontResolver reports, so each name is resolved
     * once.
     */
    private final ItemMap<String, FontDescriptor> fontFaces;
    /**
     * Holds the section name set in convert; renderImage takes its directory as the base for
     * relative image paths.
     */
    private String cssText;
    private final FontCache fontManager;
    /**
     * Set when the outermost svg is entered; nested svg children met afterwards are wrapped in a
     * Drawing translated by their x and y.
     */
    private boolean svgFound = false;

    /**
     * Creation order matters: the unit resolver needs the viewport, the registry needs both, and
     * the text renderer needs the registry, path sink and font cache.
     */
    public SvgRenderer() {
        pathSink = new PathSink();
        viewport = new Viewport();
        unitResolver = new SvgTransformParser(viewport);
        elementRegistry = new ElementRegistry(this, viewport, unitResolver);
        fontManager = new FontCache(FontCache.defaultDirectory());
        textRenderer = new SvgTextRenderer(elementRegistry, viewport, unitResolver, resourceLoader, pathSink, fontManager);
        fontFaces = new ItemMap<String, FontDescriptor>();
    }

    /**
     * Copies one attribute from element onto each direct child only; deeper levels get it when
     * propagateAttributes recurses. x and y are passed only from g, svg, symbol or image parents
     * and only when the child lacks them. clip-path is never passed. Any other name is added when
     * missing, or replaced when overwrite is true. Example: parent fill red and child fill blue
     * keeps blue with overwrite false, and becomes red with overwrite true.
     */
    private static void applyAttribute(SvgElement element, String name, String value, boolean overwrite) {
        for (IndexedNameMap.Entry<String, SvgElement> e : element.children) {
            AttributeMap attrs = e.getValue().getAttributes();
            if (!"x".equals(name) && !"y".equals(name)) {
                if (!"clip-path".equals(name) && (!attrs.containsKey(name) || overwrite)) {
                    // The old entry is removed before add, so the child never ends up holding two
                    // fill entries when overwrite replaces a value.
                    if (overwrite && attrs.containsKey(name)) {
                        attrs.remove(name);
                    }

                    attrs.add(name, value);
                }
            } else if (("g".equals(element.name) || "svg".equals(element.name) || "symbol".equals(element.name) || "image".equals(element.name)) && !attrs.containsKey(name)) {
                attrs.add(name, value);
            }

            // Bounding-box sizes are set on the child whatever it already holds and whatever
            // overwrite says, so a container's size always reaches its direct children; a nested
            // svg, g or use then replaces it with its own size for its own subtree.
            if ("bounding-box-width".equals(name)) {
                attrs.set("bounding-box-width", value);
            }

            if ("bounding-box-height".equals(name)) {
                attrs.set("bounding-box-height", value);
            }
        }
    }

    /**
     * Fills width[0] and height[0] and returns true when a size is found. A full decode through
     * RasterImage is tried first and disposed in the finally block. Any exception there falls back
     * to ImageSizeReader reading from the same bytes. Only an IOException from that second attempt
     * gives false.
     */
    private static boolean tryReadSize(byte[] imageData, float[] width, float[] height) {
        try {
            RasterImage image = new RasterImage(new ByteStream(imageData));

            try {
                width[0] = image.getWidth();
                height[0] = image.getHeight();
            } finally {
                image.dispose();
            }

            return true;
        } catch (Exception ignored) {
            try {
                ImageSizeReader.read(new ByteArrayInputStream(imageData), width, height);
                return true;
            } catch (IOException ioException) {
                return false;
            }
        }
    }

    /**
     * Joins the text of the children of every style element at any depth and gives it to
     * cssParser. It must run before propagateAttributes, which asks that parser to resolve class
     * attributes.
     */
    private void extractStyles(SvgElement element) {
        if ("style".equals(element.name)) {
            String stylesheet = StringHelper.EMPTY;

            for (IndexedNameMap.Entry<String, SvgElement> e : element.children) {
                SvgElement child = e.getValue();
                stylesheet = StringHelper.concat(stylesheet, child.text);
            }

            cssParser.addStylesheet(stylesheet);
        }

        for (IndexedNameMap.Entry<String, SvgElement> e : element.children) {
            SvgElement child = e.getValue();
            extractStyles(child);
        }

    }

    /**
     * Parses CSS into the path sink's sheet list. Each style element's child text is parsed as one
     * sheet. Each link element is loaded only when type is text/css, rel is stylesheet and href is
     * present. Neither a style nor a link element is searched for further descendants; every other
     * element recurses into its non-null children.
     */
    private void loadStylesheets(SvgElement element) {
        if ("style".equals(element.name)) {
            NumberStringBuilder stylesheet = new NumberStringBuilder();

            for (IndexedNameMap.Entry<String, SvgElement> e : element.children) {
                SvgElement child = e.getValue();
                stylesheet.append(child.text);
            }

            StyleSheetParser parser = new CssStyleSource().createParser(null, new CssResourceResolver(resourceLoader));
            pathSink.addSheet(parser.parse(stylesheet.toString()));
        } else {
            if ("link".equals(element.name)) {
                if (element.getAttributes().containsKey("type") && "text/css".equals(element.getAttributes().get("type")) && element.getAttributes().containsKey("rel") && "stylesheet".equals(element.getAttributes().get("rel"))) {
                    if (element.getAttributes().containsKey("href")) {
                        String css;
                        // The href is resolved through resourceLoader, and the returned bytes are
                        // decoded with the ASCII encoding before parsing.
                        ImportResult importSource = resourceLoader.load(this, new StringImportSource((String) element.getAttributes().get("href")));
                        css = Encoding.getAscii().getString(importSource.getBytes());
                        StyleSheetParser parser = new CssStyleSource().createParser(null, new CssResourceResolver(resourceLoader));
                        pathSink.addSheet(parser.parse(css));
                    }
                }

                return;
            }

            for (IndexedNameMap.Entry<String, SvgElement> e : element.children) {
                SvgElement node = e.getValue();
                if (node != null) {
                    loadStylesheets(node);
                }
            }
        }

    }

    /**
     * Pushes presentation attributes down the tree before rendering. The whole defs subtree is
     * skipped, so definitions keep only their own attributes. For each element it records or
     * applies xlink:href links, derives bounding-box sizes, defaults text fill, expands class and
     * style declarations, and sends whitelisted names to the direct children. It then recurses, so
     * a value moves one level per call: svg fill red reaches a g without fill, and from that g a
     * path below it.
     */
    private void propagateAttributes(SvgElement element, boolean overwrite) {
        if (!"defs".equals(element.name)) {
            List nodes = Arrays.asList("svg", "g", "use");
            AttributeMap attrs = element.getAttributes();
            String name;
            // Only svg, g and use elements linking to a local "#id" are recorded. The target
            // inherits from them only if the target is visited later in this pre-order walk.
            if (attrs.containsKey("xlink:href")) {
                name = attrs.get("xlink:href").toString();
                if (nodes.contains(element.name) && StringHelper.startsWith(name, "#")) {
                    name = StringHelper.removeRange(name, 0, 1);
                    referencedNodes.set_Item(name, attrs);
                }
            }

            // A recorded target copies every attribute it lacks from the linking element, except
            // transform; its own values always win.
            if (attrs.containsKey("id")) {
                name = attrs.get("id").toString();
                if (referencedNodes.containsKey(name)) {
                    Iterator iterator = referencedNodes.get_Item(name).entries();
                    while (iterator.hasNext()) {
                        AttributeEntry entry = (AttributeEntry) iterator.next();
                        if (!"transform".equals(entry.getKey().toString()) && !attrs.containsKey(entry.getKey())) {
                            attrs.set(entry.getKey(), entry.getValue());
                        }
                    }

                }
            }

            // For containers, width and height are copied into bounding-box-width and
            // bounding-box-height, which applyAttribute then forces onto the children.
            if (attrs.containsKey("width") && nodes.contains(element.name)) {
                attrs.set("bounding-box-width", attrs.get("width").toString());
            }

            if (attrs.containsKey("height") && nodes.contains(element.name)) {
                attrs.set("bounding-box-height", attrs.get("height").toString());
            }

            // A text element with no id, fill or stroke gets an explicit black fill.
            if ("text".equals(element.name) && !attrs.containsKey("id") && !attrs.containsKey("fill") && !attrs.containsKey("stroke")) {
                attrs.add("fill", "#000000");
            }

            String key;
            String value;
            // Class declarations are set on the element itself, replacing any value it has, and
            // those on the whitelist are also pushed to the children. resolveClass yields
            // "key:value" statements separated by ';', and statements without a ':' are ignored.
            if (attrs.containsKey("class")) {
                String statements = cssParser.resolveClass((String) attrs.get("class"));
                for (String statement : StringHelper.splitByAny(statements, new String[]{";"}, 1)) {
                    String[] parts1 = StringHelper.splitByAny(statement, new String[]{":"}, 1);
                    if (parts1.length >= 2) {
                        key = StringHelper.trim(parts1[0]);
                        value = StringHelper.trim(parts1[1]);
                        attrs.set(key, value);
                        // The key is wrapped in commas before the lookup so only whole names
                        // match. For example, ",fill," is found in the list but ",fil," is not.
                        if (ByteArrays.containsToken(",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,", StringHelper.concatAll(new String[]{",", key, ","}), true)) {
                            applyAttribute(element, key, value, overwrite);
                        }
                    }
                }
            }

            // This loop also sees the values the class step has just set, so a class-derived fill
            // reaches the children even when the element had no fill attribute.
            Iterator attIterator = attrs.entries();
            while (attIterator.hasNext()) {
                AttributeEntry att = (AttributeEntry) attIterator.next();
                key = att.getKey().toString();
                value = att.getValue().toString();
                // transform is never pushed down here; renderElement gives each group its
                // transform on a Drawing matrix instead.
                if ("transform".equals(att.getKey().toString())) {
                    continue;
                }

                // Inline style declarations are only pushed to the children; unlike class
                // declarations they are not written back onto the element's own attribute map.
                if ("style".equals(att.getKey().toString())) {
                    for (String statementx : StringHelper.splitByAny(value, new String[]{";"}, 1)) {
                        String[] parts = StringHelper.splitByAny(statementx, new String[]{":"}, 1);

                        if (parts.length >= 2) {
                            key = StringHelper.trim(parts[0]);
                            value = StringHelper.trim(parts[1]);
                            if (ByteArrays.containsToken(
                                    ",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,", StringHelper.concatAll(new String[]{",", key, ","}), true)) {
                                applyAttribute(element, key, value, overwrite);
                            }
                        }
                    }
                } else if (ByteArrays.containsToken(
                        ",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,", StringHelper.concatAll(new String[]{",", att.getKey().toString(), ","}), true)) {
                    applyAttribute(element, key, value, overwrite);
                }
            }

            // Recursing after this element's own pushes means each child already holds the
            // inherited values when it passes them to its own children.
            for (IndexedNameMap.Entry<String, SvgElement> e : element.children) {
                propagateAttributes(e.getValue(), overwrite);
            }
        }
    }

    /**
     * Fills missing presentation attributes from StyleDefaults for the property names listed in
     * the FontDescriptor resolved for each tag. Runs after propagateAttributes, so inherited
     * values are kept and defaults only fill gaps. It recurses into every child, defs included.
     */
    private void applyPresentationDefaults(SvgElement element) {
        String tagName = element.name;
        FontDescriptor fontDescriptor = null;
        // A one-element array acts as the out parameter for tryGetValue; the found descriptor is
        // read back from slot 0.
        FontDescriptor[] propertyList = {fontDescriptor};
        boolean notFound = !fontFaces.tryGetValue(tagName, propertyList);
        fontDescriptor = propertyList[0];
        if (notFound) {
            String[] key = {null};
            // On a miss, the descriptor is cached under the name FontResolver returns. The next
            // lookup uses the tag name, so later calls find it only when the two names agree.
            fontDescriptor = FontResolver.resolve(element.name, key);
            String name = key[0];
            if (!fontFaces.containsKey(name)) {
                fontFaces.addItem(name, fontDescriptor);
            }
        }

        ItemMap<String, String> defaultAttrs = StyleDefaults.DEFAULT_ATTRIBUTES;

        IndexedList<String> properties = fontDescriptor.properties();
        AttributeMap attributes = element.getAttributes();

        Iterator iterator = properties.getEnumerator();
        while (iterator.hasNext()) {
            String prop = (String) iterator.next();
            // An attribute is added only when the element has none and StyleDefaults has a value
            // for that property; properties with no default stay unset.
            if (!attributes.hasKey(prop) && defaultAttrs.containsKey(prop)) {
                attributes.add(prop, defaultAttrs.get_Item(prop));
            }
        }

        for (IndexedNameMap.Entry<String, SvgElement> child : element.children) {
            applyPresentationDefaults(child.getValue());
        }
    }

    /**
     * Sorts the children of one defs element into the registry and text renderer. Font elements go
     * to readFontFaces. A g without an id is searched so its children are registered individually.
     * An altGlyphDef with an id maps that id to the glyph its glyphRef children point at. A
     * clipPath with an id goes to the registry's element map, and any other element with an id
     * goes to the definitions map. Children without an id, other than g, are not registered.
     */
    private void registerDefinitions(SvgElement fragment) {
        try {
            for (IndexedNameMap.Entry<String, SvgElement> definition : fragment.children) {
                SvgElement definitionElement = definition.getValue();
                if ("font".equals(definitionElement.name)) {
                    this.textRenderer.readFontFaces(definitionElement);
                } else {
                    AttributeMap attributes = definitionElement.getAttributes();
                    if ("g".equals(definitionElement.name) && !attributes.containsKey("id")) {
                        registerDefinitions(definitionElement);
                    } else if (attributes.containsKey("id") && "altGlyphDef".equals(definitionElement.name)) {
                        for (IndexedNameMap.Entry<String, SvgElement> c : definitionElement.children) {
                            SvgElement child = c.getValue();
                            if ("glyphRef".equals(child.name)) {
                                String nodeId = child.getAttributes().get("xlink:href").toString();
                                // The leading '#' is removed so the stored glyph id matches the
                                // plain id used as a key elsewhere.
                                if (StringHelper.startsWith(nodeId, "#")) {
                                    nodeId = StringHelper.removeRange(nodeId, 0, 1);
                                }

                                // Only the first glyphRef of an altGlyphDef is kept, because an id
                                // already in the glyph map is not added again.
                                if (child.getAttributes().containsKey("xlink:href") && !this.textRenderer.getGlyphIds().containsKey(attributes.get("id").toString())) {
                                    this.textRenderer.getGlyphIds().addItem(attributes.get("id").toString(), nodeId);
                                }
                            }
                        }
                    } else if (attributes.containsKey("id")) {
                        if ("clipPath".equals(definitionElement.name)) {
                            elementRegistry.getElements().addItem(attributes.get("id").toString(), definition.getValue());
                        } else {
                            elementRegistry.getDefinitions().getElements().addItem(attributes.get("id").toString(), definition.getValue());
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
        }

    }

    /**
     * Runs the passes in a fixed order, each relying on the ones before it. Styles come before
     * propagation because class lookup needs parsed CSS. Propagation comes before defaults so
     * defaults only fill gaps. Defs are registered before rendering so use references resolve, and
     * units are resolved last from the final attributes. The returned PageNode holds the single
     * root Drawing.
     */
    public PageNode convert(ElementRef svgSection, Point2 size) {
        if (svgSection == null) {
            throw new ArgumentNullException("svgSection");
        } else {
            // The section name also serves as the base path for relative image URLs in renderImage
            // and as the URL passed to the font-face loader.
            cssText = svgSection.getName();
            extractStyles(svgSection.getOwner());
            Drawing renderElem = new Drawing();
            PointF renderSize = new PointF(0.0F, 0.0F);
            propagateAttributes(svgSection.getOwner(), false);
            loadStylesheets(svgSection.getOwner());
            loadFontFaces(svgSection.getOwner(), svgSection.getName());
            for (SvgElement defs : findDescendants("defs", svgSection.getOwner())) {
                registerDefinitions(defs);
            }

            applyPresentationDefaults(svgSection.getOwner());
            resolveUnits(svgSection.getOwner(), Point2.toPointF(size));

            // A one-element array lets render enlarge the size in place; svg elements raise it to
            // their own width and height.
            PointF[] bounds = {renderSize};
            render(svgSection.getOwner(), renderElem, size, bounds);
            renderSize = bounds[0];
            // When no svg supplied a width or height, the missing dimension is taken from the
            // measured bounds of what was drawn.
            if (renderSize.getWidth() == 0F || renderSize.getHeight() == 0F) {
                RectangleF metadata = (new BoundsCalculator()).measure(renderElem);
                if (renderSize.getWidth() == 0F) {
                    renderSize.setWidth(metadata.getWidth());
                }

                if (renderSize.getHeight() == 0F) {
                    renderSize.setHeight(metadata.getHeight());
                }
            }

            // Both dimensions are rounded through Precision with the same factor before the page
            // is built.
            float width = (float) Precision.roundToPrecision((double) renderSize.getWidth(), 96.0D);
            float height = (float) Precision.roundToPrecision((double) renderSize.getHeight(), 96.0D);
            PageNode page = new PageNode(width, height);
            if (renderElem.getMatrix() == null) {
                renderElem.setMatrix(new Matrix());
            }

            // These ratios rescale the drawing so it fills the rounded page. When rounding leaves
            // the width unchanged, sx is 1 and the x scale stays as it was.
            float sx = width / renderSize.getWidth();
            float sy = height / renderSize.getHeight();
            // The scale is read before scaling so the check below can tell whether the drawing was
            // already scaled, for example by a viewBox transform.
            float scaleX = renderElem.getMatrix().getScaleX();
            float scaleY = renderElem.getMatrix().getScaleY();
            renderElem.getMatrix().scale(sx, sy, 1);
            // The section's own transform is applied only when the root matrix had no scale of its
            // own beforehand.
            if (svgSection.getTransform() != null && scaleX == 1.0F && scaleY == 1.0F) {
                renderElem.getMatrix().multiply(svgSection.getTransform(), 1);
            }

            page.addChild(renderElem);
            return page;
        }
    }

    private void loadFontFaces(SvgElement element, String url) {
        for (IndexedNameMap.Entry<String, SvgElement> n : element.children) {
            SvgElement child = n.getValue();
            if ("style".equals(child.name)) {
                for (IndexedNameMap.Entry<String, SvgElement> c : child.children) {
                    SvgElement style = c.getValue();
                    String prefix = StringHelper.trim(style.getPrefix());
                    prefix = StringHelper.toLower(prefix);
                    if (StringHelper.indexOfString(prefix, "@font-face") > -1) {
                        FontFaceLoader.load(style.text, url, fontManager);
                    }
                }
            }

            loadFontFaces(child, url);
        }

    }

    /**
     * Renders from node into elem on a copy of size. A width or height that is zero or negative is
     * replaced by DefaultDimensions. svgFound is cleared and sub is false, so the first svg
     * reached is treated as the outermost one.
     */
    @Override
    public final void render(SvgElement node, Drawing elem, Point2 size, PointF[] renderSize) {
        Point2 bounds = size.copy();
        if (bounds.getWidth() <= 0) {
            bounds.setWidth(ObjectHelper.toFloat(DefaultDimensions.getWidth()));
        }

        if (bounds.getHeight() <= 0) {
            bounds.setHeight(ObjectHelper.toFloat(DefaultDimensions.getHeight()));
        }

        svgFound = false;
        renderElement(node, elem, bounds, renderSize, this, false);
    }

    /**
     * Collects every descendant of element, not element itself, whose tag equals tagName by
     * ordinal comparison, in depth-first pre-order. Matches nested inside other matches are
     * included as well; null children are skipped.
     */
    private static List<SvgElement> findDescendants(String tagName, SvgElement element) {
        List<SvgElement> result = new ObjectList<SvgElement>();

        for (IndexedNameMap.Entry<String, SvgElement> c : element.getChildren()) {
            SvgElement child = c.getValue();
            if (child != null) {
                if (StringHelper.equalsOrdinal(child.getTagName(), tagName)) {
                    result.add(child);
                }

                result.addAll(findDescendants(tagName, child));
            }
        }

        return result;
    }

    /**
     * Applies each descendant's attributes to its state using the unit resolver, the viewport and
     * elementSize; element itself is not updated. convert calls it with the page size, and
     * renderElement calls it again for each svg with the render size, after a viewBox has updated
     * the viewport.
     */
    private void resolveUnits(SvgElement element, PointF elementSize) {
        for (IndexedNameMap.Entry<String, SvgElement> c : element.getChildren()) {
            SvgElement child = c.getValue();
            if (child != null) {
                child.getState().applyAttributes(unitResolver, viewport, elementSize);
                resolveUnits(child, elementSize);
            }
        }

    }

    /**
     * Draws element's children into elem, recursing through the tree. sub is false only until the
     * first svg sets up the viewport and render size. Every child that is drawn goes through
     * renderShape and is then recursed into. Groups, clipped groups and nested svg elements
     * redirect elem to a fresh child Drawing for their subtree. A RuntimeException is logged and
     * ends the loop for the remaining children of this element.
     */
    final void renderElement(SvgElement element, Drawing elem, Point2 size, PointF[] renderSize, SvgNodeRenderer renderer, boolean sub) {
        try {
            if ("svg".equals(element.name)) {
                boolean svg = false;
                // Only the outermost svg element sets up the viewport and the render size.
                if (!sub) {
                    sub = true;
                    svg = true;
                    svgFound = true;
                    // While defaultSize has zero width, the viewport takes the bounds given to
                    // render.
                    viewport.setWidth(FloatHelper.isEqual(defaultSize.getWidth(), 0.0F) ? size.getWidth() : defaultSize.getWidth());
                    viewport.setHeight(FloatHelper.isEqual(defaultSize.getWidth(), 0.0F) ? size.getHeight() : defaultSize.getHeight());
                    // The render size only grows: it takes the svg's resolved width when that is
                    // larger, and falls back to the viewport when it is still zero or less.
                    float width = element.getState().getWidth();
                    if (width > renderSize[0].getWidth()) {
                        renderSize[0].setWidth(width);
                    }

                    if (renderSize[0].getWidth() <= 0.0F) {
                        renderSize[0].setWidth(viewport.getWidth());
                    }

                    float height = element.getState().getHeight();
                    if (height > renderSize[0].getHeight()) {
                        renderSize[0].setHeight(height);
                    }

                    if (renderSize[0].getHeight() <= 0.0F) {
                        renderSize[0].setHeight(viewport.getHeight());
                    }
                }

                // Only a viewBox with exactly four values separated by spaces or commas is used;
                // other counts leave the matrix alone. preserveAspectRatio defaults to xMidYMid.
                if (element.getAttributes().containsKey("viewBox")) {
                    String align = "xMidYMid";
                    if (element.getAttributes().containsKey("preserveAspectRatio")) {
                        align = (String) element.getAttributes().get("preserveAspectRatio");
                    }

                    String[] prms = StringHelper.splitByAny(element.getAttributes().get("viewBox").toString(), new String[]{" ", ","}, 1);
                    if (prms.length == 4) {
                        float x = ObjectHelper.toFloat(viewport.parseLength(prms[0], StringHelper.EMPTY, element));
                        float y = ObjectHelper.toFloat(viewport.parseLength(prms[1], StringHelper.EMPTY, element));
                        // The viewport now holds the viewBox size, so lengths resolved later in
                        // this subtree are in viewBox units.
                        viewport.setWidth(viewport.parseLength(prms[2], "viewBox", element));
                        viewport.setHeight(viewport.parseLength(prms[3], "viewBox", element));
                        float width1 = viewport.getWidth();
                        float height1 = viewport.getHeight();
                        // The target box is the render size for the outermost svg. A nested svg
                        // uses its own width and height, or the viewBox size when these are
                        // absent. For example, viewBox "0 0 50 50" on an outermost svg with a 100
                        // by 100 render size maps 50 user units onto 100.
                        if (svg) {
                            width1 = renderSize[0].getWidth();
                        } else if (element.getAttributes().containsKey("width")) {
                            width1 = viewport.parseLength(element.getAttributes().get("width").toString(), "width", element);
                        }

                        if (svg) {
                            height1 = renderSize[0].getHeight();
                        } else if (element.getAttributes().containsKey("height")) {
                            height1 = viewport.parseLength(element.getAttributes().get("height").toString(), "height", element);
                        }

                        Matrix matrix = SvgTransformParser.viewBoxTransform(new float[]{x, y, viewport.getWidth(), viewport.getHeight()}, width1, height1, align);

                        // A matrix is created on demand so the viewBox transform can be multiplied
                        // into whatever elem already carries.
                        if (elem.getMatrix() == null) {
                            elem.setMatrix(new Matrix());
                        }

                        elem.getMatrix().multiply(matrix, 1);
                    }
                }

                // Inline style is split into element.properties once, while that collection is
                // still empty. The first value of a repeated name is kept.
                if (element.getAttributes().containsKey("style") && element.properties.size() == 0) {
                    String stylesheet = SvgTextRenderer.stripWhitespace(element.getAttributes().get("style").toString());
                    String[] styles = StringHelper.splitByAny(stylesheet, new String[]{";"}, 1);

                    for (String prop : styles) {
                        String[] parts = StringHelper.split(prop, ':');
                        if (parts.length >= 2 && !element.properties.containsKey(StringHelper.trim(parts[0]))) {
                            element.properties.add(StringHelper.trim(parts[0]), StringHelper.trim(parts[1]));
                        }
                    }

                    if (element.properties.containsKey("position") && "absolute".equals(element.properties.get("position").toString())) {
                        if (element.properties.containsKey("left")) {
                            viewport.parseLength(element.properties.get("left").toString(), "left", element);
                        }

                        if (element.properties.containsKey("top")) {
                            viewport.parseLength(element.properties.get("top").toString(), "top", element);
                        }
                    }
                }

                // Descendants are resolved again against the render size after the viewport and
                // viewBox updates above.
                resolveUnits(element, renderSize[0]);
            }

            for (int i = 0; i < element.children.size(); ++i) {
                boolean group = false;
                SvgElement child = element.children.get(i);
                // Pattern and defs subtrees and hidden elements are never drawn from here;
                // definitions are drawn only through a reference.
                if (!"pattern".equals(child.name) && !"defs".equals(child.name) && !child.getState().isHidden()) {
                    String id;
                    AttributeMap referenceAttrs;
                    if ("use".equals(child.getTagName()) && elementRegistry.getDefinitions().getElements().containsKey((child.getState()).getHref())) {
                        // Render a copy of the referenced definition carrying the use element's attributes.
                        ElementState state = child.getState();
                        id = state.getHref();
                        SvgElement tempNode = (SvgElement) ((SvgElement) elementRegistry.getDefinitions().getElements().get_Item(id)).copy();

                        // The use element's width and height become bounding-box values unless
                        // those are already set.
                        referenceAttrs = child.getAttributes();
                        if (referenceAttrs.containsKey("width") && !referenceAttrs.containsKey("bounding-box-width")) {
                            referenceAttrs.add("bounding-box-width", referenceAttrs.get("width").toString());
                        }

                        if (referenceAttrs.containsKey("height") && !referenceAttrs.containsKey("bounding-box-height")) {
                            referenceAttrs.add("bounding-box-height", referenceAttrs.get("height").toString());
                        }

                        // x and y are folded into the use element's transform as a translation,
                        // and x and y themselves are not copied to the definition.
                        if (state.getX() != 0.0F || state.getY() != 0.0F) {
                            if (state.getTransform() == null) {
                                state.setTransform(new Matrix());
                            }

                            state.getTransform().translate(state.getX(), state.getY());
                        }

                        group = true;

                        Iterator iterator = referenceAttrs.entries();
                        while (iterator.hasNext()) {
                            AttributeEntry a = (AttributeEntry) iterator.next();
                            String keyx = a.getKey().toString();
                            // Attribute merge onto the copy: fill and stroke from the use element
                            // replace the definition's, other attributes only fill gaps, and x, y
                            // and transform are never copied.
                            if (!"x".equals(keyx) && !"y".equals(keyx) && !"transform".equals(a.getKey().toString())) {
                                if ("fill".equals(a.getKey().toString()) && tempNode.getAttributes().containsKey(a.getKey().toString())) {
                                    tempNode.getAttributes().remove(keyx);
                                }

                                if ("stroke".equals(keyx) && tempNode.getAttributes().containsKey(keyx)) {
                                    tempNode.getAttributes().remove(keyx);
                                }

                                if (!tempNode.getAttributes().containsKey(keyx)) {
                                    tempNode.getAttributes().add(keyx, a.getValue().toString());
                                }
                            }
                        }

                        Drawing subElem = new Drawing();
                        subElem.setMatrix((child.getState()).getTransform());
                        elem.addChild(subElem);
                        // The copy is put under a temporary parent because renderElement draws
                        // only children, so this is what makes the copy itself drawn inside
                        // subElem.
                        SvgElement tempElement = new SvgElement();
                        tempElement.getChildren().insert(0, tempNode);
                        renderElement(tempElement, subElem, size, renderSize, renderer, sub);
                    }

                    // A tref whose href names a known definition is skipped entirely, with no
                    // shape and no children drawn.
                    if ("tref".equals(child.getTagName()) && elementRegistry.getDefinitions().getElements().containsKey((child.getState()).getHref())) {
                        continue;
                    }

                    // A clipPath met during rendering is registered under its id instead of being
                    // drawn.
                    if ("clipPath".equalsIgnoreCase(child.name)) {
                        elementRegistry.getElements().addItem((child.getState()).getElementId(), child);
                    } else if (!"style".equals(child.getTagName()) && !"use".equals(child.getTagName())) {
                        // The current target is saved so the group branches below can redirect
                        // elem to a new child Drawing for this child's subtree; it is restored
                        // after the recursion so the next sibling draws into the original.
                        Drawing subElem = elem;
                        // A g with clip-path gets a Drawing carrying the clip resolved against the
                        // render size and the group's transform, and is styled by ElementStyler.
                        if (child.getAttributes().containsKey("clip-path") && "g".equals(child.getTagName())) {
                            Drawing clipElem = new Drawing();
                            clipElem.setClip(elementRegistry.resolveClip(renderSize[0], child));
                            elem.addChild(clipElem);
                            clipElem.setMatrix((child.getState()).getTransform());
                            elem = clipElem;
                            ElementStyler.apply(clipElem, child);
                        } else if ("g".equals(child.name)) {
                            Drawing clipElem = new Drawing();
                            ElementStyler.apply(clipElem, child);
                            // When the styled Drawing reports no content, the group and all its
                            // descendants are skipped.
                            if (!clipElem.hasContent()) {
                                continue;
                            }

                            clipElem.setMatrix((child.getState()).getTransform());
                            elem.addChild(clipElem);
                            elem = clipElem;
                        } else if ("svg".equals(child.getTagName()) && svgFound) {
                            Drawing clipElem = new Drawing();
                            clipElem.setMatrix((child.getState()).getTransform());
                            if (clipElem.getMatrix() == null) {
                                clipElem.setMatrix(new Matrix());
                            }

                            clipElem.getMatrix().translate((child.getState()).getX(), (child.getState()).getY());
                            elem.addChild(clipElem);
                            elem = clipElem;
                        } else if ("path".equals(child.getTagName()) && "marker".equals(element.getTagName())) {
                            AttributeMap childAttrs = element.getAttributes();
                            if (childAttrs.hasKey("fill")) {
                                referenceAttrs = child.getAttributes();
                                if (referenceAttrs.hasKey("fill")) {
                                    referenceAttrs.set("fill", childAttrs.get("fill"));
                                } else {
                                    referenceAttrs.add("fill", childAttrs.get("fill"));
                                }
                            }
                        }

                        // The child itself is drawn first, then its children are drawn into the
                        // same target with the same sub flag.
                        renderShape(child, elem, renderSize[0], group, true, renderer);
                        renderElement(child, elem, size, renderSize, renderer, sub);
                        elem = subElem;
                    }
                }
            }

        } catch (RuntimeException e) {
            Log.log(e);
        }
    }

    /**
     * Returns false only when the inline style has a media declaration whose value contains none
     * of "all", "print" or "screen". For example, "media: speech" is rejected, and "media: print
     * and color" is accepted because it contains "print". Elements without a style attribute are
     * always accepted.
     */
    private static boolean isMediaAllowed(SvgElement element) {
        if (!element.getAttributes().containsKey("style")) {
            return true;
        } else {
            String style = element.getAttributes().get("style").toString();

            for (String statement : StringHelper.splitByAny(style, new String[]{";"}, 1)) {
                String[] prm = StringHelper.splitByAny(statement, new String[]{":"}, 1);
                String name = StringHelper.trim(prm[0]);
                String value = StringHelper.EMPTY;
                if (prm.length > 1) {
                    value = StringHelper.trim(prm[1]);
                }

                if ("media".equals(name) && !StringHelper.contains(value, "all") && !StringHelper.contains(value, "print") && !StringHelper.contains(value, "screen")) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Registers any element with an id as a definition if that id is not taken, so later use
     * elements can point at drawn content as well as defs; the first element with a given id wins.
     * It then draws the single element by tag unless isMediaAllowed rejects it. Tags not listed in
     * ELEMENT_TYPES draw nothing here.
     */
    void renderShape(SvgElement element, Drawing elem, PointF size, boolean groupClipping, boolean clip, SvgNodeRenderer renderer) {
        try {
            if (!StringHelper.isNullOrEmpty((element.getState()).getElementId())) {
                String id = (element.getState()).getElementId();
                if (!elementRegistry.getDefinitions().getElements().containsKey(id)) {
                    elementRegistry.getDefinitions().getElements().addItem(id, element);
                }
            }

            if (isMediaAllowed(element)) {
                switch (ELEMENT_TYPES.indexOf(element.name)) {
                    case IDX_RAW_TEXT:
                        // Raw text is drawn by addText under text or altGlyph and by
                        // addPositionedText under tspan. The two checks are independent.
                        if ("text".equals(element.getParent().getTagName()) || "altGlyph".equals(element.getParent().getTagName())) {
                            textRenderer.addText(element, elem, size, renderer);
                        }

                        if ("tspan".equals(element.getParent().name)) {
                            textRenderer.addPositionedText(element, elem, size, renderer);
                        }
                        break;
                    case IDX_TEXT:
                        // A text element draws nothing itself: it resets the glyph offset and sets
                        // the start position that its raw-text children then use.
                        textRenderer.setGlyphOffsetX(0.0F);
                        textRenderer.updateTextPosition(element, size);
                        break;
                    case IDX_TSPAN:
                        textRenderer.addPositionedText(element, elem, size, renderer);
                        break;
                    case IDX_A:
                        renderPlaceholder(element, renderer);
                        break;
                    case IDX_FOREIGN_OBJECT:
                        renderNoop(element);
                        break;
                    case IDX_LINE:
                        elementRegistry.renderLine(element, elem, size, renderer);
                        break;
                    case IDX_POLYLINE:
                        elementRegistry.renderPolygon(element, elem, size, false, renderer);
                        break;
                    case IDX_POLYGON:
                        elementRegistry.renderPolygon(element, elem, size, true, renderer);
                        break;
                    case IDX_RECT:
                        AttributeMap attributeMap = element.getDefaultAttributes();
                        // A stroke-width of "-1" in the default attributes is replaced by "1"
                        // before the rect is drawn.
                        if (attributeMap.containsKey("stroke-width") && "-1".equals(attributeMap.get("stroke-width"))) {
                            attributeMap.remove("stroke-width");
                            attributeMap.add("stroke-width", "1");
                        }

                        elementRegistry.renderRect(element, elem, size, clip, renderer);
                        break;
                    case IDX_IMAGE:
                        renderImage(element, elem);
                        break;
                    case IDX_CIRCLE:
                        elementRegistry.renderCircle(element, elem, size, groupClipping, renderer);
                        break;
                    case IDX_PATH:
                        this.elementRegistry.renderPath(element, elem, size, renderer);
                        break;
                    case IDX_ELLIPSE:
                        elementRegistry.renderEllipse(element, elem, size, renderer);
                        break;
                    case IDX_ALTGLYPH:
                        textRenderer.addUsedGlyph(element, elem, size, renderer);
                        break;
                    case IDX_USE:
                        applyReference(element, elem, size, renderer);
                        break;
                    // A symbol's children are drawn one level down through renderShape only;
                    // grandchildren are reached only through nested symbol elements.
                    case IDX_SYMBOL:
                        for (IndexedNameMap.Entry<String, SvgElement> e : element.children) {
                            SvgElement child = e.getValue();
                            renderShape(child, elem, size, groupClipping, clip, renderer);
                        }
                        break;
                }

            }
        } catch (RuntimeException e) {

        }
    }

    /**
     * Copies each listed attribute that the source has and the target lacks; existing target
     * values are never replaced.
     */
    private static void copyAttributes(SvgElement from, SvgElement to, String[] attributeNames) {
        AttributeMap srcAttrs = from.getAttributes();
        AttributeMap desAttrs = to.getAttributes();

        for (String name : attributeNames) {
            if (srcAttrs.containsKey(name) && !desAttrs.containsKey(name)) {
                desAttrs.add(name, srcAttrs.get(name));
            }
        }

    }

    /**
     * Two passes over a filter's children. First every primitive with a result attribute is
     * registered, and an feImage also inherits the filter's x, y, width and height. Then each
     * feBlend resolves its inputs. Registering everything first lets an feBlend name a result
     * declared after it.
     */
    private void collectFilterResults(SvgElement element, Drawing elem, PointF size) {
        int i;
        for (i = 0; i < element.children.size(); ++i) {
            SvgElement child = element.children.get(i);
            if (child.getAttributes().containsKey("result")) {
                if ("feImage".equals(child.name)) {
                    copyAttributes(element, child, new String[]{"x", "y", "width", "height"});
                }

                filterResults.set_Item((String) child.getAttributes().get("result"), child);
            }
        }

        for (i = 0; i < element.children.size(); ++i) {
            SvgElement child = element.children.get(i);
            if (ELEMENT_TYPES.indexOf(child.name) == IDX_FEBLEND) {
                applyFilterInputs(child, elem);
            }
        }

    }

    /**
     * Draws the primitives named by in and in2 as images, passing any mode attribute to them. The
     * order value of the in2 image comes from the counter before its increment. Example: with the
     * counter at 0, the in image is drawn and the counter becomes 1; the in2 image gets order 1
     * and the counter becomes 2.
     */
    private void applyFilterInputs(SvgElement element, Drawing elem) {
        AttributeMap attrs = element.getAttributes();
        if (attrs.containsKey("in") && filterResults.containsKey((String) attrs.get("in"))) {
            SvgElement image = filterResults.get_Item(attrs.get("in").toString());
            if (attrs.containsKey("mode")) {
                image.getAttributes().add("mode", attrs.get("mode").toString());
            }

            ++filterCounter;
            renderImage(image, elem);
        }

        if (attrs.containsKey("in2") && filterResults.containsKey((String) attrs.get("in2"))) {
            SvgElement image = filterResults.get_Item(attrs.get("in2").toString());
            if (attrs.containsKey("mode")) {
                image.getAttributes().add("mode", attrs.get("mode").toString());
            }

            image.setOrder(filterCounter);
            ++filterCounter;
            renderImage(image, elem);
        }

    }

    /**
     * Handles a use element reached through renderShape. Every '#' is removed from the href, and
     * the matching definition is drawn directly through renderShape, without the attribute merge
     * and transform that renderElement applies. A filter attribute then draws the filter's blend
     * inputs into the same target.
     */
    void applyReference(SvgElement element, Drawing elem, PointF size, SvgNodeRenderer renderer) {
        try {
            String blank = StringHelper.EMPTY;
            if (element.getAttributes().containsKey("xlink:href")) {
                blank = (StringHelper.replaceValue(element.getAttributes().get("xlink:href").toString(), "#", StringHelper.EMPTY));
            }

            if (elementRegistry.getDefinitions().getElements().containsKey(blank)) {
                SvgElement node = (SvgElement) elementRegistry.getDefinitions().getElements().get_Item(blank);
                renderShape(node, elem, size, false, true, renderer);
            }

            if (element.getAttributes().containsKey("filter")) {
                String filterRef = ElementRegistry.extractReference(element.getAttributes().get("filter").toString());
                SvgElement filter = (SvgElement) elementRegistry.getDefinitions().getElements().get_Item(filterRef);
                collectFilterResults(filter, elem, size);
            }
        } catch (RuntimeException e) {

        }
    }

    void renderPlaceholder(SvgElement element, SvgNodeRenderer renderer) {
    }

    /**
     * Adds one image as a Drawing holding a BitmapNode. The href is loaded through resourceLoader,
     * and a result with no bytes adds nothing. When the intrinsic size can be read, the
     * preserveAspectRatio alignment is applied here to the x, y, width and height box. Otherwise
     * the alignment string is stored as the bitmap's title.
     */
    void renderImage(SvgElement element, Drawing parentElem) {
        try {
            float x = element.getState().getX();
            float y = element.getState().getY();
            float width = element.getState().getWidth();
            float height = element.getState().getHeight();
            String url = element.getState().getHref();
            // Data URIs and absolute paths are used as they are. Other paths drop a leading "./"
            // or ".\" and are joined to the directory of the section name. For example, if that
            // directory is /docs, "./img/p.png" becomes /docs/img/p.png. The joined path is used
            // only when it is absolute; otherwise the href stays as written.
            if (!url.contains("data:image/") && !TempFile.isAbsolute(url)) {
                String baseFileName = this.cssText;
                if (baseFileName == null) {
                    baseFileName = StringHelper.EMPTY;
                }

                String basePath = TempPath.getDirectory(baseFileName);
                if (basePath == null) {
                    basePath = StringHelper.EMPTY;
                }

                if (url.startsWith("." + TempPath.SEPARATOR) || url.startsWith(".\\") || url.startsWith("./")) {
                    url = url.substring(2);
                }

                String fullPath = TempPath.combine(basePath, url);
                if (TempFile.isAbsolute(fullPath)) {
                    url = fullPath;
                }
            }

            ImportResult importSource = resourceLoader.load(this, new FileImportSource(url));
            byte[] imageData = importSource.getBytes();
            if (imageData.length > 0) {
                Drawing imageElem = new Drawing();
                imageElem.setMatrix(element.getState().getTransform());
                float customImageWidth = 0.0F;
                float customImageHeight = 0.0F;
                float[] customWidth = {0.0F};
                float[] customHeight = {0.0F};
                boolean isSizeRetrieved = tryReadSize(imageData, customWidth, customHeight);
                customImageWidth = customWidth[0];
                customImageHeight = customHeight[0];
                RectangleF newImageBounds = new RectangleF(x, y, width, height);
                String align = "xMidYMid";
                if (element.getAttributes().containsKey("preserveAspectRatio")) {
                    align = (String) element.getAttributes().get("preserveAspectRatio");
                }

                // Once the aspect transform has fitted the image into the box, align is cleared so
                // the bitmap's title carries no alignment.
                if (isSizeRetrieved) {
                    Matrix transformationMatrix = SvgTransformParser.preserveAspectTransform(customImageWidth, customImageHeight, newImageBounds, align);
                    newImageBounds = transformationMatrix.transformRect(newImageBounds);
                    align = StringHelper.EMPTY;
                }

                // The bitmap size uses the integer width and height of the fitted bounds.
                BitmapNode bitmap = new BitmapNode(newImageBounds.getIntWidth(), newImageBounds.getIntHeight(), new ByteStream(imageData));
                bitmap.setTitle(align);
                imageElem.addChild(bitmap);
                ElementStyler.apply(imageElem, element);
                parentElem.addChild(imageElem);
            }
        } catch (RuntimeException e) {
        }

    }

    void renderNoop(SvgElement element) {
    }

    @Override
    public void dispose() {
        this.fontManager.release();
    }
}

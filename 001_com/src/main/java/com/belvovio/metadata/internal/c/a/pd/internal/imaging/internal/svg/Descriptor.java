/*
 * Converts a parsed SVG tree into a page of drawing elements sized in points. render runs
 * whole-tree passes in a fixed order. First, style text is gathered into rule sets. Next, linked,
 * class, inline and inherited attribute values are copied onto nodes, stylesheets and @font-face
 * fonts are loaded, and default styles fill remaining gaps. renderElementTree then walks the
 * prepared tree, handling svg viewports, use references, definitions and clipped groups, and hands
 * each node to renderElement, which picks a drawing routine by tag name. This class never resets
 * its rule sets, link map, filter results, group scale or filter counter, so they carry over
 * between render calls on one instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssParserFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.CssValueHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.MatrixConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GeometryVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ScalingVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageinfo.ProfileFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg2.SvgParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg3.SvgElementFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styling.FontRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styling.StyleApplier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styling.StyleDefaults;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.SvgDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.AttributeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.LoadRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.LoadResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringListProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.Disposable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Implements RenderOptions itself: renderNode passes this instance down as the options object, so
 * every drawing call made during a render receives the same Descriptor.
 */
public class Descriptor implements RenderOptions, Disposable {
    /**
     * Maps a filter child's result name to its node. applyFilters fills it and applyFilterInputs
     * reads it; nothing here clears it, so names from an earlier filter stay visible to later
     * ones.
     */
    private final Dictionary2<String, RenderNode> filterResults = new Dictionary2<>();
    /**
     * Rule set built from the text of style elements by collectStyles and queried by class name in
     * resolveReferences, which is why collectStyles runs first in render.
     */
    private final CssRuleSet styleParser = new CssRuleSet();
    /**
     * The case numbers used with lookup in this file line up with zero-based positions in this
     * list: 3 is image, 9 is rect, 14 is use, 16 is feBlend, 17 to 20 are x, y, width and height,
     * and 21 and 22 are the two link attributes. Tag and attribute names share one table, so tag
     * switches use 0 to 16 and the attribute switch in renderImage uses 17 and above.
     */
    private static final KeywordTable shapeTags = new KeywordTable("a", "circle", "ellipse", "image", "line", "foreignObject", "path", "polygon", "polyline", "rect", "rawText", "text", "tspan", "altGlyph", "use", "symbol", "feBlend", "x", "y", "width", "height", "href", "xlink:href");
    /**
     * Static and not final, so a change here is seen by every instance.
     */
    static float defaultFontSize = 16.0F;
    /**
     * Every name is wrapped in commas, so a search for a key wrapped the same way matches whole
     * names only: ",fill," is found, while ",fil," is not. resolveReferences tests against a
     * literal copy of this list to decide which attributes are pushed down to children.
     */
    private static final String inheritableAttributes = ",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,";
    /**
     * Shared with the transform parser, the node renderer and the text renderer. renderElementTree
     * overwrites its viewport size for the top svg and again for each viewBox, and those values
     * stay set for the rest of the walk.
     */
    private final LengthResolver lengthConverter;
    private final TransformParser transformParser;
    /**
     * Receives this instance as well as the shared length and transform helpers. It holds the two
     * definition tables used here: getDefinitions for clipPath nodes, and the style applier's
     * table for every other node with an id, which use, tref and filter references look up.
     */
    private final SvgNodeRenderer referenceResolver;
    private static final String styleAttr = "style";
    private static final String viewBoxAttr = "viewBox";
    /**
     * Not final because the loader-taking constructor rebuilds it so that it is handed the
     * caller's loader instead of the default one.
     */
    private SvgTextRenderer textRenderer;
    /**
     * Receives the rules parsed from style elements and linked stylesheets in loadStyleSheets; the
     * same object is handed to the text renderer.
     */
    private final PropertyHolder cssStyleSheet;
    /**
     * Fetches linked stylesheets, image data and filter inputs. The default constructor installs a
     * DataUriLoader; the other constructor replaces it.
     */
    private ResourceLoader resourceLoader;
    /**
     * Maps a target id, with its first character removed, to the attribute map of the svg, g or
     * use element linking to it. A later link to the same id replaces the earlier one. An entry is
     * only used when the target is visited after the linking element, because resolveReferences
     * records links and checks ids in one pre-order walk.
     */
    private final Dictionary2<String, ObjectMap> referencingElements;
    /**
     * Final and updated in place by setViewport. A width near zero makes renderElementTree take
     * the viewport from the canvas size instead.
     */
    private final SizeF2 defaultViewport;
    /**
     * Caches element providers from SvgElementFactory under the key the factory returns.
     */
    private final Dictionary2<String, StringListProvider> elementDefaults;
    private final FontFactory fontManager;
    private static final String boundingBoxWidthAttr = "bounding-box-width";
    private static final String boundingBoxHeightAttr = "bounding-box-height";
    /**
     * Positive infinity means not yet computed. A clipped group drawn under a non-identity
     * transform sets it from computeSize; once it is finite it is never recomputed, and every
     * later clipped group reuses it as its clip scale factor.
     */
    private float groupOpacity;
    /**
     * Counts filter inputs drawn by applyFilterInputs and supplies the order given to each in2
     * input.
     */
    private int filterCounter;
    private static final String visibilityAttr = "visibility";
    private static final String strokeWidthAttr = "stroke-width";

    /**
     * Helpers are built in dependency order: the length resolver first, then the transform parser
     * that takes it, then the node and text renderers that take both.
     */
    public Descriptor() {
        this.resourceLoader = new DataUriLoader();
        this.referencingElements = new Dictionary2<>();
        this.defaultViewport = SizeF2.EMPTY.copy();
        this.groupOpacity = Float.POSITIVE_INFINITY;
        this.filterCounter = 0;
        this.cssStyleSheet = new PropertyHolder();
        this.lengthConverter = new LengthResolver();
        this.transformParser = new TransformParser(this.lengthConverter);
        this.referenceResolver = new SvgNodeRenderer(this, this.lengthConverter, this.transformParser);
        this.fontManager = new FontFactory(FontFactory.defaultFontSet());
        // Built here with the default loader; the loader-taking constructor rebuilds it.
        this.textRenderer = new SvgTextRenderer(this.referenceResolver, this.lengthConverter, this.transformParser, this.resourceLoader, this.cssStyleSheet, this.fontManager);
        this.elementDefaults = new Dictionary2<>();
    }

    /**
     * this() builds every helper first; the loader is then swapped and the text renderer rebuilt
     * so it holds the new loader. The node renderer is not rebuilt, and it was given this instance
     * rather than a loader.
     */
    public Descriptor(ResourceLoader loader) {
        this();
        this.resourceLoader = loader;
        this.textRenderer = new SvgTextRenderer(this.referenceResolver, this.lengthConverter, this.transformParser, this.resourceLoader, this.cssStyleSheet, this.fontManager);
    }

    /**
     * Pushes one presentation attribute from current to each of its direct children; deeper nodes
     * get it when resolveReferences recurses and pushes again from the child. transform is
     * prepended to a child's own transform: parent "translate(5 0)" and child "scale(2)" give
     * "translate(5 0) scale(2)". x and y go down only from g, svg, symbol and image, and only to
     * children lacking them. clip-path is never pushed; other names are added when missing, or
     * replace the child's value when overrideExisting is true.
     */
    private static void applyStyleProperty(RenderNode current, String name, String value, boolean overrideExisting) {
        Iterator iterator = current.children.iterator();
        try {
            while (iterator.hasNext()) {
                AttributeEntry child = (AttributeEntry) iterator.next();
                ObjectMap attrs = ((RenderNode) child.getValue()).attributes();
                if ("transform".equals(name)) {
                    if (attrs.containsKey("transform")) {
                        String oldMatrix = attrs.getItem("transform").toString();
                        attrs.put(name, StringHelper.concatAll(new String[]{value, " ", oldMatrix}));
                    } else {
                        attrs.put(name, value);
                    }
                } else if (!"x".equals(name) && !"y".equals(name)) {
                    if (!"clip-path".equals(name) && (!attrs.containsKey(name) || overrideExisting)) {
                        // The child's entry is removed before add, so add is only called for a key
                        // the child no longer holds.
                        if (overrideExisting && attrs.containsKey(name)) {
                            attrs.remove(name);
                        }
                        attrs.add(name, value);
                    }
                } else if (("g".equals(current.name) || "svg".equals(current.name) || "symbol".equals(current.name) || "image".equals(current.name)) && !attrs.containsKey(name)) {
                    attrs.add(name, value);
                }
                // Bounding-box sizes are always put, so the parent's value replaces the child's
                // even when overrideExisting is false.
                if ("bounding-box-width".equals(name)) {
                    attrs.put("bounding-box-width", value);
                }
                if ("bounding-box-height".equals(name)) {
                    attrs.put("bounding-box-height", value);
                }
            }
        } finally {
            // The iterator is disposed only if it is Disposable; every loop in this file ends with
            // this same guard.
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns the size through the one-element arrays. Bitmap decoding is tried first; if anything
     * in that block throws, the size is read from the bytes by ProfileFactory instead, and an I/O
     * failure there is rethrown as the library's IOException with the original as cause.
     */
    private static void readImageSize(byte[] imageData, float[] width, float[] height) {
        try {
            Bitmap docImage = new Bitmap(new MemoryStream2(imageData));
            try {
                width[0] = docImage.getWidth();
                height[0] = docImage.getHeight();
            } finally {
                // Disposed in finally so the decoder is released even when reading the size
                // throws.
                docImage.dispose();
            }
        } catch (Exception e) {
            try {
                ProfileFactory.readSize(new ByteArrayInputStream(imageData), width, height);
            } catch (IOException e2) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e2.getMessage(), e2);
            }
        }
    }

    /**
     * Returns the live field, not a copy, so changing the returned size changes the viewport of
     * later renders.
     */
    public SizeF2 getViewport() {
        return this.defaultViewport;
    }

    /**
     * Copies into the existing field, so the caller's object is not kept and later changes to it
     * have no effect.
     */
    public void setViewport(SizeF2 value) {
        value.copyTo(this.defaultViewport);
    }

    /**
     * Walks every node. For each style element the text of its children is joined with no
     * separator and parsed into styleParser, so rules from several style elements accumulate. The
     * walk also descends into the style element's own children.
     */
    private void collectStyles(RenderNode rootElement) {
        if ("style".equals(rootElement.name)) {
            String collectedStyles = StringHelper.empty;
            Iterator iterator = rootElement.children.iterator();
            try {
                while (iterator.hasNext()) {
                    AttributeEntry styleData = (AttributeEntry) iterator.next();
                    collectedStyles = StringHelper.concat(collectedStyles, ((RenderNode) styleData.getValue()).text);
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            this.styleParser.parseRules(collectedStyles);
        }
        Iterator iterator = rootElement.children.iterator();
        try {
            while (iterator.hasNext()) {
                AttributeEntry child = (AttributeEntry) iterator.next();
                this.collectStyles((RenderNode) child.getValue());
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * A style element's child text is joined and parsed, and the walk stops there. A link is
     * loaded only when type is text/css, rel is stylesheet and href is present, and its children
     * are never visited. Any other node recurses into its non-null children.
     */
    private void loadStyleSheets(RenderNode rootElement) {
        if ("style".equals(rootElement.name)) {
            TextBuilder collectedStyles = new TextBuilder();
            Iterator iterator = rootElement.children.iterator();
            try {
                while (iterator.hasNext()) {
                    AttributeEntry styleData = (AttributeEntry) iterator.next();
                    collectedStyles.append(((RenderNode) styleData.getValue()).text);
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // A new parser is made for each stylesheet, with a value holder bound to the current
            // loader.
            CssParser styleParser = new CssParserFactory().createParser(null, new CssValueHolder(this.resourceLoader));
            this.cssStyleSheet.addRules(styleParser.parse(collectedStyles.toString()));
            return;
        }
        if ("link".equals(rootElement.name)) {
            // All three checks use exact string equality, so a type of "Text/CSS" or a rel of
            // "alternate stylesheet" loads nothing.
            if (rootElement.attributes().containsKey("type") && "text/css".equals(rootElement.attributes().getItem("type")) && rootElement.attributes().containsKey("rel") && "stylesheet".equals(rootElement.attributes().getItem("rel")) && rootElement.attributes().containsKey("href")) {
                LoadRequest request = new LoadRequest((String) rootElement.attributes().getItem("href"));
                // The loader is given this instance and a request built from the href text as
                // written.
                LoadResult result = this.resourceLoader.load(this, request);
                String stylesheetData = CodePageEncoding.getAscii().getString(result.getContent());
                CssParser styleParser = new CssParserFactory().createParser(null, new CssValueHolder(this.resourceLoader));
                this.cssStyleSheet.addRules(styleParser.parse(stylesheetData));
            }
            return;
        }
        Iterator iterator = rootElement.children.iterator();
        try {
            while (iterator.hasNext()) {
                AttributeEntry child = (AttributeEntry) iterator.next();
                RenderNode node = (RenderNode) child.getValue();
                if (node != null) {
                    this.loadStyleSheets(node);
                }
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Prepares attributes in one pre-order walk that skips defs subtrees. It records links from
     * svg, g and use, and fills a linked target's missing attributes from the element linking to
     * it. It copies width and height of svg, g and use into bounding-box sizes and gives an
     * unstyled text a black fill. It pushes class, inline-style and inheritable values down to the
     * children before recursing into them.
     */
    private void resolveReferences(RenderNode rootElement, boolean mergeToParent) {
        // defs content is left as written; registerDefinitions handles it during the render walk.
        if ("defs".equals(rootElement.name)) {
            return;
        }
        List elementsWithHrefAllowed = Arrays.asList(new String[]{"svg", "g", "use"});
        ObjectMap attrs = rootElement.attributes();
        if (attrs.containsKey("xlink:href")) {
            String linkId = attrs.getItem("xlink:href").toString();
            // Only svg, g and use links are recorded, and the first character is dropped before
            // the id is used as a key.
            if (elementsWithHrefAllowed.contains(rootElement.name) && StringHelper.equalsCurrent(linkId, "#")) {
                linkId = StringHelper.removeRange(linkId, 0, 1);
                this.referencingElements.set_Item(linkId, attrs);
            }
        }
        if (attrs.containsKey("id")) {
            String idData = attrs.getItem("id").toString();
            // The target keeps its own values and only gains the linking element's missing ones: a
            // use with fill red linking to #a gives fill red to an element with id a that has no
            // fill, but not to one with fill blue.
            if (this.referencingElements.containsKey(idData)) {
                Iterator iterator = this.referencingElements.get_Item(idData).iterator();
                try {
                    while (iterator.hasNext()) {
                        AttributeEntry data = (AttributeEntry) iterator.next();
                        if (!attrs.containsKey(data.getKey())) {
                            attrs.put(data.getKey(), data.getValue());
                        }
                    }
                } finally {
                    if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }
        // These bounding-box values are in the inheritable list, so the attribute loop below
        // pushes them to the node's children as well.
        if (attrs.containsKey("width") && elementsWithHrefAllowed.contains(rootElement.name)) {
            attrs.put("bounding-box-width", attrs.getItem("width").toString());
        }
        if (attrs.containsKey("height") && elementsWithHrefAllowed.contains(rootElement.name)) {
            attrs.put("bounding-box-height", attrs.getItem("height").toString());
        }
        // Only a text with none of id, fill or stroke gets the black fill.
        if ("text".equals(rootElement.name) && !attrs.containsKey("id") && !attrs.containsKey("fill") && !attrs.containsKey("stroke")) {
            attrs.add("fill", "#000000");
        }
        // Declarations matched by class are split on ';' and then ':'; a piece without both sides
        // is skipped. Each one is put on the node, replacing an attribute of the same name, and
        // inheritable ones are also pushed to the children.
        if (attrs.containsKey("class")) {
            String removedStyles = this.styleParser.getMatchingStyles((String) attrs.getItem("class"));
            String[] style = StringHelper.splitByStringsLimit(removedStyles, new String[]{";"}, 1);
            for (String cssParts : style) {
                String[] styleTokens = StringHelper.splitByStringsLimit(cssParts, new String[]{":"}, 1);
                if (styleTokens.length >= 2) {
                    String styleKey = StringHelper.trim(styleTokens[0]);
                    String styleValue = StringHelper.trim(styleTokens[1]);
                    attrs.put(styleKey, styleValue);
                    if (DataDecoder.containsAttributeName(",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,", StringHelper.concatAll(new String[]{",", styleKey, ","}), true)) {
                        applyStyleProperty(rootElement, styleKey, styleValue, mergeToParent);
                    }
                }
            }
        }
        // The attribute map is read after the class step, so class values just put on the node are
        // pushed too. Declarations inside a style attribute are pushed to children but are not
        // written onto this node.
        Iterator iterator = attrs.iterator();
        try {
            while (iterator.hasNext()) {
                AttributeEntry data = (AttributeEntry) iterator.next();
                String key = data.getKey().toString();
                String value = data.getValue().toString();
                if ("style".equals(data.getKey().toString())) {
                    String[] style = StringHelper.splitByStringsLimit(value, new String[]{";"}, 1);
                    for (String cssParts : style) {
                        String[] styleTokens = StringHelper.splitByStringsLimit(cssParts, new String[]{":"}, 1);
                        if (styleTokens.length >= 2) {
                            String styleKey = StringHelper.trim(styleTokens[0]);
                            String styleValue = StringHelper.trim(styleTokens[1]);
                            if (DataDecoder.containsAttributeName(",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,", StringHelper.concatAll(new String[]{",", styleKey, ","}), true)) {
                                applyStyleProperty(rootElement, styleKey, styleValue, mergeToParent);
                            }
                        }
                    }
                } else if (DataDecoder.containsAttributeName(",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,", StringHelper.concatAll(new String[]{",", data.getKey().toString(), ","}), true)) {
                    applyStyleProperty(rootElement, key, value, mergeToParent);
                }
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Children are visited after the push, so a child already carries inherited values and
        // passes them to its own children: in g fill=red > g > rect, the inner g receives fill and
        // then hands it to the rect.
        Iterator childIterator = rootElement.children.iterator();
        try {
            while (childIterator.hasNext()) {
                AttributeEntry child = (AttributeEntry) childIterator.next();
                // render and renderElementTree both pass false here, so children keep any value
                // they already have except for transform and bounding-box sizes.
                this.resolveReferences((RenderNode) child.getValue(), mergeToParent);
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }
    }

    /**
     * Fills style defaults top-down over the whole tree. The provider cache is read by element
     * name but written under the key the factory returns, and an entry is added only when that key
     * is new. For each style name the provider lists, a node for which hasStyle is false gets the
     * value from StyleDefaults.defaults.
     */
    private void applyElementDefaults(RenderNode currentElement) {
        String elemType = currentElement.name;
        StringListProvider[] providerHolder = new StringListProvider[]{null};
        boolean notCached = !this.elementDefaults.tryGetValue(elemType, providerHolder);
        StringListProvider elementProvider = providerHolder[0];
        if (notCached) {
            String[] keyHolder = new String[]{null};
            // The factory returns the provider and writes its cache key into keyHolder.
            elementProvider = SvgElementFactory.createElement(currentElement.name, keyHolder);
            String elementKey = keyHolder[0];
            if (!this.elementDefaults.containsKey(elementKey)) {
                this.elementDefaults.addItem(elementKey, elementProvider);
            }
        }
        Dictionary2 defaultStyles = StyleDefaults.defaults;
        ElementList ownStyles = elementProvider.getStrings();
        ObjectMap currentAttrs = currentElement.attributes();
        Iterator styleIterator = ownStyles.iterator();
        while (styleIterator.hasNext()) {
            String styleName = (String) styleIterator.next();
            if (!currentAttrs.hasStyle(styleName)) {
                currentAttrs.add(styleName, defaultStyles.get_Item(styleName));
            }
        }
        Iterator iterator = currentElement.children.iterator();
        try {
            while (iterator.hasNext()) {
                AttributeEntry child = (AttributeEntry) iterator.next();
                this.applyElementDefaults((RenderNode) child.getValue());
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Registers the direct children of a defs element. A font goes to the text renderer, a g
     * without id is flattened by recursion, and an altGlyphDef with id maps its id to the target
     * of its glyphRef children. Any other child with an id goes to the clipPath table or, for
     * everything else, the style applier's table; children without id are ignored. The catch is
     * outside the loop, so a failure on one child silently drops the rest.
     */
    private void registerDefinitions(RenderNode rootElement) {
        try {
            Iterator iterator = rootElement.children.iterator();
            try {
                while (iterator.hasNext()) {
                    AttributeEntry child = (AttributeEntry) iterator.next();
                    RenderNode node = (RenderNode) child.getValue();
                    if ("font".equals(node.name)) {
                        this.textRenderer.registerFont(node);
                        continue;
                    }
                    if ("g".equals(node.name) && !node.attributes().containsKey("id")) {
                        this.registerDefinitions(node);
                        continue;
                    }
                    if (node.attributes().containsKey("id") && "altGlyphDef".equals(node.name)) {
                        Iterator glyphIterator = node.children.iterator();
                        try {
                            while (glyphIterator.hasNext()) {
                                AttributeEntry data = (AttributeEntry) glyphIterator.next();
                                RenderNode renderNode = (RenderNode) data.getValue();
                                if (!"glyphRef".equals(renderNode.name)) continue;
                                String refAddr = renderNode.attributes().getItem("xlink:href").toString();
                                if (StringHelper.equalsCurrent(refAddr, "#")) {
                                    refAddr = StringHelper.removeRange(refAddr, 0, 1);
                                }
                                // A glyphRef without xlink:href, or an altGlyphDef id already
                                // mapped, adds nothing, so the first glyphRef wins.
                                if (!renderNode.attributes().containsKey("xlink:href") || this.textRenderer.getFontIds().containsKey(node.attributes().getItem("id").toString())) continue;
                                this.textRenderer.getFontIds().addItem(node.attributes().getItem("id").toString(), refAddr);
                            }
                            // An altGlyphDef is never added to the definition tables; the loop
                            // moves straight on to the next child.
                            continue;
                        } finally {
                            if (ValueConverter.isEnumeratorOf(glyphIterator, Disposable.class)) {
                                ((Disposable) glyphIterator).dispose();
                            }
                        }
                    }
                    if (!node.attributes().containsKey("id")) continue;
                    if ("clipPath".equals(node.name)) {
                        this.referenceResolver.getDefinitions().addItem(node.attributes().getItem("id").toString(), (RenderNode) child.getValue());
                        continue;
                    }
                    this.referenceResolver.getStyleApplier().getDefinitions().addItem(node.attributes().getItem("id").toString(), (RenderNode) child.getValue());
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Parses the text with SvgParser and renders the result.
     */
    public ApsPage render(String svgData, SizeI pageSize) {
        return this.render(SvgParser.parse(svgData), pageSize);
    }

    /**
     * Passes run in a set order. collectStyles comes before resolveReferences, because class
     * lookups read its rules. The attribute and font passes come before applyElementDefaults, and
     * all of them before drawing starts in renderNode. A null document throws
     * ArgumentNullException before any pass runs.
     */
    public ApsPage render(SvgDocument svgSection, SizeI pageSize) {
        if (svgSection == null) {
            throw new ArgumentNullException("svgSection");
        }
        this.collectStyles(svgSection.root());
        CanvasElement rootElement = new CanvasElement();
        SizeF2 svgDimensions = new SizeF2(0.0f, 0.0f);
        this.resolveReferences(svgSection.root(), false);
        this.loadStyleSheets(svgSection.root());
        this.loadEmbeddedFonts(svgSection.root(), svgSection.baseUri());
        this.applyElementDefaults(svgSection.root());
        // The one-element array lets renderNode grow the size; it is read back afterwards.
        SizeF2[] boundPageSize = new SizeF2[]{svgDimensions};
        this.renderNode(svgSection.root(), rootElement, pageSize, boundPageSize);
        svgDimensions = boundPageSize[0];
        // A side still zero after drawing, for example when no svg element set a size, is taken
        // from the right or bottom edge of the drawn content's bounds, so content spanning 10 to
        // 110 across gives a width of 110, not 100.
        if (svgDimensions.getWidth() == 0.0f || svgDimensions.getHeight() == 0.0f) {
            GeometryVisitor geometryVisitor = new GeometryVisitor();
            RectangleF2 rootBounds = geometryVisitor.measure((DrawingElement) rootElement);
            if (svgDimensions.getWidth() == 0.0f) {
                svgDimensions.setWidth(rootBounds.getRight());
            }
            if (svgDimensions.getHeight() == 0.0f) {
                svgDimensions.setHeight(rootBounds.getBottom());
            }
        }
        // Sizes are converted from pixels to points at 96 pixels per inch to size the page.
        float apsWidth = (float) UnitConverter.pixelsToPoints(svgDimensions.getWidth(), 96.0);
        float apsHeight = (float) UnitConverter.pixelsToPoints(svgDimensions.getHeight(), 96.0);
        ApsPage apsPage = new ApsPage(apsWidth, apsHeight);
        if (rootElement.getTransform() == null) {
            rootElement.setTransform(new Matrix2());
        }
        // The ratio of page points to document units becomes the root scale: a 200-unit width on a
        // 150-point page gives 0.75.
        float currentScaleX = apsWidth / svgDimensions.getWidth();
        float currentScaleY = apsHeight / svgDimensions.getHeight();
        // The scale is read before scaling. A top svg viewBox has already been multiplied into
        // this same transform in renderElementTree, so when that changed the scale, svgSection's
        // transform is not multiplied in.
        float previousScaleX = rootElement.getTransform().getScaleX();
        float previousScaleY = rootElement.getTransform().getScaleY();
        rootElement.getTransform().scale(currentScaleX, currentScaleY, 1);
        if (svgSection.transform() != null && previousScaleX == 1.0f && previousScaleY == 1.0f) {
            rootElement.getTransform().multiply(svgSection.transform(), 1);
        }
        apsPage.setCanvas(rootElement);
        return apsPage;
    }

    private void loadEmbeddedFonts(RenderNode element, String baseUri) {
        Iterator iterator = element.children.iterator();
        try {
            while (iterator.hasNext()) {
                AttributeEntry child = (AttributeEntry) iterator.next();
                RenderNode node = (RenderNode) child.getValue();
                if ("style".equals(node.name)) {
                    Iterator styleIterator = node.children.iterator();
                    try {
                        while (styleIterator.hasNext()) {
                            AttributeEntry styleEntry = (AttributeEntry) styleIterator.next();
                            RenderNode styleNode = (RenderNode) styleEntry.getValue();
                            String trimmedStyle = StringHelper.trim(styleNode.text);
                            if (StringHelper.indexOf(StringHelper.toLowerCurrent(trimmedStyle), "@font-face") <= -1) continue;
                            FontRegistry.registerFontFace(styleNode.text, baseUri, this.fontManager);
                        }
                    } finally {
                        if (ValueConverter.isEnumeratorOf(styleIterator, Disposable.class)) {
                            ((Disposable) styleIterator).dispose();
                        }
                    }
                }
                this.loadEmbeddedFonts(node, baseUri);
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Works on a copy of the size, so the caller's object is not changed. A side of zero or less
     * is replaced by the logical screen DPI on that axis, converted to int. The walk starts with
     * no svg ancestor and this instance as the options.
     */
    @Override
    public final void renderNode(RenderNode rootElement, CanvasElement rootElement2, SizeI size, SizeF2[] svgDimensions) {
        SizeI canvasSize = size.copy();
        if (canvasSize.getWidth() <= 0) {
            canvasSize.setWidth(ValueConverter.floatToInt(ScreenUnits.getLogicalDpiX()));
        }
        if (canvasSize.getHeight() <= 0) {
            canvasSize.setHeight(ValueConverter.floatToInt(ScreenUnits.getLogicalDpiY()));
        }
        this.renderElementTree(rootElement, rootElement2, canvasSize, svgDimensions, this, false);
    }

    /**
     * Draws the children of rootElement into parentElement and then recurses into each. Only the
     * first svg reached without an svg ancestor, the top svg, sets the viewport from the default
     * or the canvas and grows svgDimensions. Any svg with a viewBox multiplies a viewBox matrix
     * into the parent's transform.
     */
    private void renderElementTree(RenderNode rootElement, CanvasElement parentElement, SizeI canvasSize, SizeF2[] svgDimensions, RenderOptions renderOpts, boolean isParentSvg) {
        try {
            float currentElementHeight;
            float currentElementWidth;
            boolean isTopSvg = false;
            if ("svg".equals(rootElement.name)) {
                if (!isParentSvg) {
                    isTopSvg = true;
                    isParentSvg = true;
                    // The width of the default viewport decides both lines: a width near zero
                    // makes both viewport sides come from the canvas size.
                    this.lengthConverter.setViewportWidth(FloatFormatter.nearlyEqual(this.defaultViewport.getWidth(), 0.0f) ? (float) canvasSize.getWidth() : this.defaultViewport.getWidth());
                    this.lengthConverter.setViewportHeight(FloatFormatter.nearlyEqual(this.defaultViewport.getWidth(), 0.0f) ? (float) canvasSize.getHeight() : this.defaultViewport.getHeight());
                    if (rootElement.attributes().containsKey("width")) {
                        currentElementWidth = this.lengthConverter.resolveLength(rootElement.attributes().getItem("width").toString(), "width", rootElement);
                        // svgDimensions only grows here; a smaller width keeps the larger value
                        // already set, and a size still zero or less falls back to the viewport
                        // width.
                        if (currentElementWidth > svgDimensions[0].getWidth()) {
                            svgDimensions[0].setWidth(currentElementWidth);
                        }
                    }
                    if (svgDimensions[0].getWidth() <= 0.0f) {
                        svgDimensions[0].setWidth(this.lengthConverter.getViewportWidth());
                    }
                    if (rootElement.attributes().containsKey("height")) {
                        currentElementHeight = this.lengthConverter.resolveLength(rootElement.attributes().getItem("height").toString(), "height", rootElement);
                        if (currentElementHeight > svgDimensions[0].getHeight()) {
                            svgDimensions[0].setHeight(currentElementHeight);
                        }
                    }
                    if (svgDimensions[0].getHeight() <= 0.0f) {
                        svgDimensions[0].setHeight(this.lengthConverter.getViewportHeight());
                    }
                }
                // Without preserveAspectRatio the alignment is xMidYMid. The viewBox text is split
                // on spaces and commas, and anything other than exactly four parts is ignored.
                if (rootElement.attributes().containsKey(viewBoxAttr)) {
                    String alignmentStr = "xMidYMid";
                    if (rootElement.attributes().containsKey("preserveAspectRatio")) {
                        alignmentStr = (String) rootElement.attributes().getItem("preserveAspectRatio");
                    }
                    String vb = rootElement.attributes().getItem(viewBoxAttr).toString();
                    String[] vbOptions = StringHelper.splitByStringsLimit(vb, new String[]{" ", ","}, 1);
                    if (vbOptions.length == 4) {
                        // The origin values pass through an integer conversion, so fractional
                        // offsets do not survive; the viewBox width and height become the new
                        // viewport size.
                        float vx = ValueConverter.floatToInt(this.lengthConverter.resolveLength(vbOptions[0], StringHelper.empty, rootElement));
                        float vy = ValueConverter.floatToInt(this.lengthConverter.resolveLength(vbOptions[1], StringHelper.empty, rootElement));
                        this.lengthConverter.setViewportWidth(this.lengthConverter.resolveLength(vbOptions[2], viewBoxAttr, rootElement));
                        this.lengthConverter.setViewportHeight(this.lengthConverter.resolveLength(vbOptions[3], viewBoxAttr, rootElement));
                        float destW = this.lengthConverter.getViewportWidth();
                        float destH = this.lengthConverter.getViewportHeight();
                        // The top svg maps the viewBox onto the overall document size. A nested
                        // svg uses its own width and height, and without them the viewBox size
                        // itself, so source and destination sizes match.
                        if (isTopSvg) {
                            destW = svgDimensions[0].getWidth();
                        } else if (rootElement.attributes().containsKey("width")) {
                            destW = this.lengthConverter.resolveLength(rootElement.attributes().getItem("width").toString(), "width", rootElement);
                        }
                        if (isTopSvg) {
                            destH = svgDimensions[0].getHeight();
                        } else if (rootElement.attributes().containsKey("height")) {
                            destH = this.lengthConverter.resolveLength(rootElement.attributes().getItem("height").toString(), "height", rootElement);
                        }
                        Matrix2 aspectRatio = TransformParser.viewBoxMatrix(new float[]{vx, vy, this.lengthConverter.getViewportWidth(), this.lengthConverter.getViewportHeight()}, destW, destH, alignmentStr);
                        // The transform is created on demand and the viewBox matrix multiplied
                        // into it, so it applies to everything later drawn into this parent.
                        if (parentElement.getTransform() == null) {
                            parentElement.setTransform(new Matrix2());
                        }
                        parentElement.getTransform().multiply(aspectRatio, 1);
                    }
                }
                // Inline styles are parsed once, only while the node has no parsed styles yet. A
                // declaration without a colon is skipped.
                if (rootElement.attributes().containsKey(styleAttr) && rootElement.styles.size() == 0) {
                    String styleText = rootElement.attributes().getItem(styleAttr).toString();
                    styleText = SvgTextRenderer.collapseWhitespace(styleText);
                    String[] styleOptions = StringHelper.splitByStringsLimit(styleText, new String[]{";"}, 1);
                    for (String styleOption : styleOptions) {
                        String[] styleName = StringHelper.splitByChar(styleOption, ':');
                        if (styleName.length < 2 || rootElement.styles.containsKey(StringHelper.trim(styleName[0]))) continue;
                        rootElement.styles.add(StringHelper.trim(styleName[0]), StringHelper.trim(styleName[1]));
                    }
                    if (rootElement.styles.containsKey("position") && "absolute".equals(rootElement.styles.getItem("position").toString())) {
                        if (rootElement.styles.containsKey("left")) {
                            this.lengthConverter.resolveLength(rootElement.styles.getItem("left").toString(), "left", rootElement);
                        }
                        if (rootElement.styles.containsKey("top")) {
                            this.lengthConverter.resolveLength(rootElement.styles.getItem("top").toString(), "top", rootElement);
                        }
                    }
                }
            }
            // Children are read by index. pattern children are skipped, as is any child whose
            // visibility is hidden or collapse, together with its whole subtree.
            for (int i = 0; i < rootElement.children.size(); ++i) {
                RenderNode childElement = (RenderNode) rootElement.children.getItem(Integer.valueOf(i));
                boolean isChildDisplayable = false;
                if ("pattern".equals(childElement.name)) continue;
                if (!childElement.attributes().containsKey(visibilityAttr) || !"hidden".equals(TypeConverter.toStr(childElement.attributes().getItem(visibilityAttr))) && !"collapse".equals(TypeConverter.toStr(childElement.attributes().getItem(visibilityAttr)))) {
                    // A use whose link, with '#' removed, names a registered definition is
                    // replaced by that definition. The definition is appended to the use's
                    // children, and the use's x and y become a translate. The use's other
                    // attributes are copied onto the definition before it is drawn in place of the
                    // use.
                    if ("use".equals(childElement.name) && childElement.attributes().containsKey("xlink:href") && this.referenceResolver.getStyleApplier().getDefinitions().containsKey(StringHelper.replaceText(childElement.attributes().getItem("xlink:href").toString(), "#", StringHelper.empty))) {
                        String refAddress = StringHelper.replaceText(childElement.attributes().getItem("xlink:href").toString(), "#", StringHelper.empty);
                        RenderNode definition = (RenderNode) ((RenderNode) this.referenceResolver.getStyleApplier().getDefinitions().get_Item(refAddress)).resolved();
                        if ("rect".equals(definition.name) && !definition.attributes().containsKey("x")) {
                            // A referenced rect without x or y gets 0 for them.
                            definition.attributes().add("x", "0");
                        }
                        if ("rect".equals(definition.name) && !definition.attributes().containsKey("y")) {
                            definition.attributes().add("y", "0");
                        }
                        childElement.children.add(Integer.valueOf(childElement.children.size()), definition);
                        if (childElement.attributes().containsKey("width") && !childElement.attributes().containsKey("bounding-box-width")) {
                            childElement.attributes().add("bounding-box-width", childElement.attributes().getItem("width").toString());
                        }
                        if (childElement.attributes().containsKey("height") && !childElement.attributes().containsKey("bounding-box-height")) {
                            childElement.attributes().add("bounding-box-height", childElement.attributes().getItem("height").toString());
                        }
                        float xPos = 0.0f;
                        float yPos = 0.0f;
                        if (childElement.attributes().containsKey("x")) {
                            xPos = this.lengthConverter.resolveLength(childElement.attributes().getItem("x").toString(), StringHelper.empty, rootElement);
                        }
                        if (childElement.attributes().containsKey("y")) {
                            yPos = this.lengthConverter.resolveLength(childElement.attributes().getItem("y").toString(), StringHelper.empty, rootElement);
                        }
                        // The translate is added only for a non-zero offset, formatted with the
                        // invariant culture and appended after any existing transform, so an
                        // existing "scale(2)" becomes "scale(2) translate(x y)".
                        if (xPos != 0.0f || yPos != 0.0f) {
                            String translateStr = StringHelper.concatAll(new String[]{" translate(", FloatFormatter.format(xPos, CultureInfo.invariant()), " ", FloatFormatter.format(yPos, CultureInfo.invariant()), ")"});
                            if (childElement.attributes().containsKey("transform")) {
                                Object currentTransform = childElement.attributes().getItem("transform");
                                childElement.attributes().put("transform", currentTransform + translateStr);
                            } else {
                                childElement.attributes().add("transform", translateStr);
                            }
                        }
                        // Copying skips x and y, which became the translate. The use's fill and
                        // stroke replace the definition's; every other attribute is added only
                        // where the definition lacks it. The definition node itself is changed, so
                        // attributes copied by one use stay on it for later uses of the same id.
                        Iterator iterator = childElement.attributes().iterator();
                        try {
                            while (iterator.hasNext()) {
                                AttributeEntry data = (AttributeEntry) iterator.next();
                                if ("x".equals(data.getKey().toString()) || "y".equals(data.getKey().toString())) continue;
                                if ("fill".equals(data.getKey().toString()) && definition.attributes().containsKey(data.getKey().toString())) {
                                    definition.attributes().remove(data.getKey().toString());
                                }
                                if ("stroke".equals(data.getKey().toString()) && definition.attributes().containsKey(data.getKey().toString())) {
                                    definition.attributes().remove(data.getKey().toString());
                                }
                                if (definition.attributes().containsKey(data.getKey().toString())) continue;
                                definition.attributes().add(data.getKey().toString(), data.getValue().toString());
                            }
                        } finally {
                            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                        childElement = definition;
                        isChildDisplayable = true;
                        // The definition is then prepared like the main tree so the copied values
                        // reach its children, and it is drawn with substitution enabled.
                        this.resolveReferences(childElement, false);
                    }
                    // A tref whose link names a registered definition is skipped here and not
                    // drawn.
                    if ("tref".equals(childElement.name) && childElement.attributes().containsKey("xlink:href") && this.referenceResolver.getStyleApplier().getDefinitions().containsKey(StringHelper.replaceText(childElement.attributes().getItem("xlink:href").toString(), "#", StringHelper.empty))) {
                        continue;
                    }
                    // clipPath nodes are stored by id in the clip table instead of being drawn;
                    // the second test also matches the all-lowercase spelling.
                    if ("clipPath".equals(childElement.name) || StringHelper.equalsNullSafe(childElement.name, StringHelper.toLowerCurrent("clipPath"))) {
                        this.referenceResolver.getDefinitions().addItem((String) childElement.attributes().getItem("id"), childElement);
                        continue;
                    }
                    // defs children are registered and the defs subtree is not walked further;
                    // style elements are skipped because render has already loaded them.
                    if ("defs".equals(childElement.name)) {
                        this.registerDefinitions(childElement);
                        continue;
                    }
                    if ("style".equals(childElement.name)) continue;
                    CanvasElement parentElementToRenderIn = parentElement;
                    // A g with clip-path gets its own canvas whose content is the built clip path;
                    // the group's children are then drawn into that canvas instead of the parent.
                    if (childElement.attributes().containsKey("clip-path") && "g".equals(childElement.name)) {
                        ObjectMap groupAttributes = childElement.attributes();
                        CanvasElement clipElement = new CanvasElement();
                        GraphicsPath clipPath = this.referenceResolver.buildClipPath(svgDimensions[0], childElement);
                        clipElement.setContent(clipPath);
                        // Under a non-identity parent transform the clip path is scaled by the
                        // cached groupOpacity, computed from this group's width and height when
                        // still unset; a value of one or infinity leaves the path unscaled.
                        if (parentElement.getTransform() != null && !parentElement.getTransform().isIdentity() && clipPath != null) {
                            if (this.groupOpacity == Float.POSITIVE_INFINITY) {
                                this.groupOpacity = this.computeSize(groupAttributes);
                            }
                            if (this.groupOpacity != Float.POSITIVE_INFINITY && this.groupOpacity != 1.0f) {
                                new ScalingVisitor().scaleBy(clipPath, this.groupOpacity);
                            }
                        }
                        parentElement.addElement(clipElement);
                        // The group's transform is parsed and set on the clip path itself.
                        if (clipPath != null && groupAttributes.containsKey("transform")) {
                            String transformation = groupAttributes.getItem("transform").toString();
                            clipPath.setTransform(MatrixConverter.toMatrixData(this.transformParser.parseTransform(transformation, svgDimensions[0])));
                        }
                        StyleApplier.applyStyles(clipElement, childElement);
                        parentElementToRenderIn = clipElement;
                    } else if ("g".equals(childElement.name)) {
                        CanvasElement parentWrapper = new CanvasElement();
                        StyleApplier.applyStyles(parentWrapper, childElement);
                        if (!parentWrapper.isEmpty()) continue;
                    }
                    // The node is drawn first, then its children are walked with the same target
                    // canvas, so descendants of an ordinary group land in the same canvas as the
                    // group.
                    this.renderElement(childElement, parentElementToRenderIn, svgDimensions[0], isChildDisplayable, true, renderOpts);
                    this.renderElementTree(childElement, parentElementToRenderIn, canvasSize, svgDimensions, renderOpts, isParentSvg);
                }
            }
        } catch (RuntimeException e) {
            // A failure is logged and ends this node's remaining children; since each recursive
            // call has its own catch, the caller goes on with its next sibling.
            Trace.writeException(e);
        }
    }

    /**
     * Returns the length of one unit taken from the last two characters of width or height, for
     * example "1cm" from "5cm", or of "1" when the value has no unit. When both are given, the
     * smaller one is used. Positive infinity
     * means neither value could be used, which includes percentages.
     */
    private float computeSize(ObjectMap attributes) {
        Object widthObj = attributes.getItem("width");
        Object heightObj = attributes.getItem("height");
        float width = Float.POSITIVE_INFINITY;
        float height = Float.POSITIVE_INFINITY;
        if (widthObj != null) {
            String widthStr = widthObj.toString();
            if (!widthStr.endsWith("%")) {
                String units = Character.isLetter(widthStr.charAt(widthStr.length() - 1)) ? StringHelper.substringFrom(widthStr, widthStr.length() - 2) : StringHelper.empty;
                width = this.lengthConverter.resolveLength(StringHelper.concatAll(new String[]{"1", units}), StringHelper.empty, null);
            }
        }
        if (heightObj != null) {
            String heightStr = heightObj.toString();
            if (!heightStr.endsWith("%")) {
                String units = Character.isLetter(heightStr.charAt(heightStr.length() - 1)) ? StringHelper.substringFrom(heightStr, heightStr.length() - 2) : StringHelper.empty;
                height = this.lengthConverter.resolveLength(StringHelper.concatAll(new String[]{"1", units}), StringHelper.empty, null);
            }
        }
        if (width != Float.POSITIVE_INFINITY && height != Float.POSITIVE_INFINITY) {
            width = MathUtils.min(width, height);
        } else if (height != Float.POSITIVE_INFINITY) {
            // With only height usable, its unit length is returned; with only width usable, that
            // value is returned as is.
            width = height;
        }
        return width;
    }

    /**
     * Returns false only for a style with a media declaration whose value contains none of all,
     * print or screen: "media: speech" hides the element while "media: print" does not. The tests
     * are substring tests, and a media key with no value also hides it.
     */
    private static boolean isMediaVisible(RenderNode element) {
        if (!element.attributes().containsKey("style")) {
            return true;
        }
        String styles = element.attributes().getItem("style").toString();
        String[] styleArray = StringHelper.splitByStringsLimit(styles, new String[]{";"}, 1);
        for (String style : styleArray) {
            String[] styleParts = StringHelper.splitByStringsLimit(style, new String[]{":"}, 1);
            String key = StringHelper.trim(styleParts[0]);
            String value = StringHelper.empty;
            if (styleParts.length > 1) {
                value = StringHelper.trim(styleParts[1]);
            }
            if (!("media".equals(key) && !StringHelper.contains(value, "all") && !StringHelper.contains(value, "print") && !StringHelper.contains(value, "screen"))) continue;
            return false;
        }
        return true;
    }

    /**
     * First registers the node under its id with '#' removed unless that id is already taken, so
     * the first node with an id wins and use references can find it later. Then comes the media
     * check, then a switch on the tag's position in shapeTags; a name matching no case draws
     * nothing. Any RuntimeException is dropped without logging.
     */
    void renderElement(RenderNode currentElement, CanvasElement parentElement, SizeF2 canvasSize, boolean useSubstitution, boolean newGroup, RenderOptions renderOpts) {
        try {
            if (currentElement.attributes().containsKey("id")) {
                String elemId = StringHelper.replaceText(currentElement.attributes().getItem("id").toString(), "#", StringHelper.empty);
                if (!this.referenceResolver.getStyleApplier().getDefinitions().containsKey(elemId)) {
                    this.referenceResolver.getStyleApplier().getDefinitions().addItem(elemId, currentElement);
                }
            }
            if (!Descriptor.isMediaVisible(currentElement)) {
                return;
            }
            // Most branches hand the callee a copy of the size; polyline, rect, rawText and symbol
            // pass the caller's object.
            switch (shapeTags.lookup(currentElement.name)) {
                case 3: {
                    this.renderImage(currentElement, parentElement, canvasSize.copy());
                    break;
                }
                case 0: {
                    this.visitElement(currentElement, renderOpts);
                    break;
                }
                case 1: {
                    this.referenceResolver.renderShape(currentElement, parentElement, canvasSize.copy(), useSubstitution, renderOpts);
                    break;
                }
                // symbol draws each child with the same settings; the break inside try still runs
                // the finally that disposes the iterator.
                case 15: {
                    Iterator iterator = currentElement.children.iterator();
                    try {
                        while (iterator.hasNext()) {
                            AttributeEntry child = (AttributeEntry) iterator.next();
                            this.renderElement((RenderNode) child.getValue(), parentElement, canvasSize, useSubstitution, newGroup, renderOpts);
                        }
                        break;
                    } finally {
                        if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
                case 2: {
                    this.referenceResolver.renderGroup(currentElement, parentElement, canvasSize.copy(), renderOpts);
                    break;
                }
                case 4: {
                    this.referenceResolver.renderLineElement(currentElement, parentElement, canvasSize.copy(), renderOpts);
                    break;
                }
                case 5: {
                    this.onElement(currentElement);
                    break;
                }
                case 6: {
                    this.referenceResolver.renderElement(currentElement, parentElement, canvasSize.copy(), renderOpts);
                    break;
                }
                case 7: {
                    this.referenceResolver.renderPath(currentElement, parentElement, canvasSize.copy(), true, renderOpts);
                    break;
                }
                case 8: {
                    this.referenceResolver.renderPath(currentElement, parentElement, canvasSize, false, renderOpts);
                    break;
                }
                // A rect with stroke-width "-1" among its presentation attributes gets "1" before
                // drawing.
                case 9: {
                    ObjectMap currentAttrs = currentElement.presentationAttributes();
                    if (currentAttrs.containsKey(strokeWidthAttr) && "-1".equals(currentAttrs.getItem(strokeWidthAttr))) {
                        currentAttrs.remove(strokeWidthAttr);
                        currentAttrs.add(strokeWidthAttr, "1");
                    }
                    this.referenceResolver.renderPrimitive(currentElement, parentElement, canvasSize, newGroup, renderOpts);
                    break;
                }
                // Raw text is drawn only under text, altGlyph or tspan, with position handling for
                // tspan; elsewhere it adds nothing.
                case 10: {
                    if ("text".equals(currentElement.parent().name) || "altGlyph".equals(currentElement.parent().name)) {
                        this.textRenderer.addText(currentElement, parentElement, canvasSize, renderOpts);
                    }
                    if ("tspan".equals(currentElement.parent().name)) {
                        this.textRenderer.addTextWithPosition(currentElement, parentElement, canvasSize, renderOpts);
                    }
                    break;
                }
                // A text element resets the tspan offset to zero and reads its position; its runs
                // are drawn when the tree walk reaches its children.
                case 11: {
                    this.textRenderer.setTspanOffset(0.0f);
                    this.textRenderer.parseTextPosition(currentElement, canvasSize.copy());
                    break;
                }
                case 12: {
                    this.textRenderer.addTextWithPosition(currentElement, parentElement, canvasSize.copy(), renderOpts);
                    break;
                }
                case 13: {
                    this.textRenderer.addUseGlyph(currentElement, parentElement, canvasSize.copy(), renderOpts);
                    break;
                }
                case 14: {
                    this.renderUse(currentElement, parentElement, canvasSize.copy(), renderOpts);
                    break;
                }
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Copies each listed attribute only when the source has it and the target does not, so the
     * target's own values win.
     */
    private static void copyAttributes(RenderNode sourceElement, RenderNode targetElement, String[] attributeNames) {
        for (String key : attributeNames) {
            if (!sourceElement.attributes().containsKey(key) || targetElement.attributes().containsKey(key)) continue;
            targetElement.attributes().add(key, sourceElement.attributes().getItem(key));
        }
    }

    /**
     * First records every child with a result name, and feImage children take the region of the
     * filter. Then every feBlend is run. A later child with the same result name replaces the
     * earlier one.
     */
    private void applyFilters(RenderNode filterGroup, CanvasElement parentElement, SizeF2 canvasSize) {
        // Children without a result are skipped in this pass, and feImage takes only the filter's
        // x, y, width and height values it lacks.
        for (int i = 0; i < filterGroup.children.size(); ++i) {
            RenderNode childElement = (RenderNode) filterGroup.children.getItem(Integer.valueOf(i));
            if (!childElement.attributes().containsKey("result")) continue;
            if ("feImage".equals(childElement.name)) {
                Descriptor.copyAttributes(filterGroup, childElement, new String[]{"x", "y", "width", "height"});
            }
            this.filterResults.set_Item((String) childElement.attributes().getItem("result"), childElement);
        }
        for (int i = 0; i < filterGroup.children.size(); ++i) {
            RenderNode childElement = (RenderNode) filterGroup.children.getItem(Integer.valueOf(i));
            // Case 16 in shapeTags is feBlend, so only blends are run, in document order.
            if (shapeTags.lookup(childElement.name) != 16) continue;
            this.applyFilterInputs(childElement, parentElement, canvasSize.copy());
        }
    }

    /**
     * Draws the in and in2 inputs of one feBlend as images when their names are in filterResults;
     * a name not found is skipped. The blend's mode is added to each input node. The in2 input
     * gets the counter's current value as its order before the counter is incremented: starting
     * from 0, the in input moves it to 1, in2 is ordered 1, and the counter ends at 2.
     */
    private void applyFilterInputs(RenderNode currentElement, CanvasElement parentElement, SizeF2 canvasSize) {
        ObjectMap attributes = currentElement.attributes();
        if (attributes.containsKey("in") && this.filterResults.containsKey((String) attributes.getItem("in"))) {
            RenderNode leftData = this.filterResults.get_Item(attributes.getItem("in").toString());
            if (attributes.containsKey("mode")) {
                leftData.attributes().add("mode", attributes.getItem("mode").toString());
            }
            this.filterCounter++;
            this.renderImage(leftData, parentElement, canvasSize.copy());
        }
        if (attributes.containsKey("in2") && this.filterResults.containsKey((String) attributes.getItem("in2"))) {
            RenderNode rightData = this.filterResults.get_Item(attributes.getItem("in2").toString());
            if (attributes.containsKey("mode")) {
                rightData.attributes().add("mode", attributes.getItem("mode").toString());
            }
            rightData.setOrder(this.filterCounter);
            this.filterCounter++;
            this.renderImage(rightData, parentElement, canvasSize.copy());
        }
    }

    /**
     * Draws the node registered under the link with '#' removed, with substitution off. If the use
     * has a filter, that filter's blends run after it. A link not found draws nothing, and any
     * RuntimeException is dropped.
     */
    void renderUse(RenderNode currentElement, CanvasElement parentElement, SizeF2 canvasSize, RenderOptions renderOpts) {
        try {
            String refAddress = StringHelper.empty;
            if (currentElement.attributes().containsKey("xlink:href")) {
                refAddress = StringHelper.replaceText(currentElement.attributes().getItem("xlink:href").toString(), "#", StringHelper.empty);
            }
            if (this.referenceResolver.getStyleApplier().getDefinitions().containsKey(refAddress)) {
                this.renderElement((RenderNode) this.referenceResolver.getStyleApplier().getDefinitions().get_Item(refAddress), parentElement, canvasSize.copy(), false, true, renderOpts);
            }
            if (currentElement.attributes().containsKey("filter")) {
                String elementId = SvgNodeRenderer.extractUrlId(currentElement.attributes().getItem("filter").toString());
                this.applyFilters((RenderNode) this.referenceResolver.getStyleApplier().getDefinitions().get_Item(elementId), parentElement, canvasSize.copy());
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Left empty: an a element adds no drawing of its own, while renderElementTree still walks its
     * children.
     */
    void visitElement(RenderNode element, RenderOptions renderOpts) {
    }

    /**
     * Reads position and size through the length resolver against canvasSize, and loads data for
     * href or xlink:href. With both present, the one read later replaces the other, and without
     * data nothing is added. The image's own size is mapped into the x, y, width, height box by
     * viewBoxMatrix with the alignment, xMidYMid by default, and the rectangle from intersectWith
     * holds the raster. Any RuntimeException is dropped.
     */
    void renderImage(RenderNode currentElement, CanvasElement parentElement, SizeF2 canvasSize) {
        try {
            float x = 0.0f;
            float y = 0.0f;
            float width = 0.0f;
            float height = 0.0f;
            byte[] imageData = new byte[0];
            Iterator iterator = currentElement.attributes().iterator();
            try {
                while (iterator.hasNext()) {
                    AttributeEntry data = (AttributeEntry) iterator.next();
                    switch (shapeTags.lookup(data.getKey().toString())) {
                        case 17: {
                            x = this.lengthConverter.resolveLength(currentElement.attributes().getItem("x").toString(), "x", currentElement, canvasSize);
                            break;
                        }
                        case 18: {
                            y = this.lengthConverter.resolveLength(currentElement.attributes().getItem("y").toString(), "y", currentElement, canvasSize);
                            break;
                        }
                        case 19: {
                            width = this.lengthConverter.resolveLength(currentElement.attributes().getItem("width").toString(), "width", currentElement, canvasSize);
                            break;
                        }
                        case 20: {
                            height = this.lengthConverter.resolveLength(currentElement.attributes().getItem("height").toString(), "height", currentElement, canvasSize);
                            break;
                        }
                        case 21:
                        case 22: {
                            LoadResult result = this.resourceLoader.load(this, new ImageLoadRequest(currentElement.attributes().getItem(data.getKey().toString()).toString()));
                            imageData = result.getContent();
                            break;
                        }
                    }
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            if (imageData.length > 0) {
                CanvasElement canvasElement = new CanvasElement();
                if (currentElement.attributes().containsKey("transform")) {
                    String transformation = currentElement.attributes().get("transform").toString();
                    canvasElement.setTransform(MatrixConverter.toMatrixData(this.transformParser.parseTransform(transformation, canvasSize)));
                }
                float[] w = new float[]{0.0f};
                float[] h = new float[]{0.0f};
                Descriptor.readImageSize(imageData, w, h);
                float imageWidth = w[0];
                float imageHeight = h[0];
                RectangleF2 destination = new RectangleF2(x, y, width, height);
                String alignStr = "xMidYMid";
                if (currentElement.attributes().containsKey("preserveAspectRatio")) {
                    alignStr = (String) currentElement.attributes().getItem("preserveAspectRatio");
                }
                Matrix2 transform2 = TransformParser.viewBoxMatrix(imageWidth, imageHeight, destination, alignStr);
                RectangleF2 transformedDestination = transform2.intersectWith(destination);
                canvasElement.addElement(new RasterImage2(transformedDestination.getLocation(), transformedDestination.getSize(), imageData));
                StyleApplier.applyStyles(canvasElement, currentElement);
                parentElement.addElement(canvasElement);
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Left empty: foreignObject content is not drawn.
     */
    void onElement(RenderNode currentElement) {
    }

    /**
     * Only the font manager is released here.
     */
    @Override
    public void dispose() {
        this.fontManager.dispose();
    }
}

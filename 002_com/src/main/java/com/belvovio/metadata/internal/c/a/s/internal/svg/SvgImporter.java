/*
 * Converts an SVG markup string into an SvgDocument scene graph built from nested NodeGroups.
 * convert parses the text, registers definitions, inherits presentation attributes and collects
 * style sheets. It then has renderChildren walk the element tree, applying each svg element's
 * viewBox transform and passing every renderable child to renderElement, which dispatches by local
 * name to the shape, text, image and use renderers. A use element is cloned into the tree by
 * resolveUse. Filter primitives referenced from a use are recorded by their result names and
 * replayed as images through processResults and applyInputs. The definition registry, unit parser,
 * filter result map and result counter live on the instance, and nothing in convert clears them
 * between conversions.
 */
package com.belvovio.metadata.internal.c.a.s.internal.svg;

import com.belvovio.metadata.internal.ported.drawing.core.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.ported.drawing.core.Collections.Generic.Dictionary3;
import com.belvovio.metadata.internal.ported.drawing.core.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.ported.drawing.core.internal.common.ErrorOptions;
import com.belvovio.metadata.internal.ported.drawing.core.internal.common.ImageUri;
import com.belvovio.metadata.internal.ported.drawing.core.internal.common.SvgParser;
import com.belvovio.metadata.internal.codec.transform.PaintConverter;
import com.belvovio.metadata.internal.ported.drawing.core.internal.dom.SvgElement;
import com.belvovio.metadata.internal.common.api.svg.internal.styling.EmbeddedImage;
import com.belvovio.metadata.internal.common.api.svg.internal.styling.LayoutElement;
import com.belvovio.metadata.internal.common.api.svg.internal.styling.UseElement;
import com.belvovio.metadata.internal.ported.drawing.core.internal.helpers.StringSwitchMap;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.ported.drawing.core.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.ported.drawing.core.internal.paint.Paint2;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.DefaultResourceLoader;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.DefinitionRegistry;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.ElementFactory;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.ResourceLoader;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.StyleContext;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.SvgUtils;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.UnitParser;
import com.belvovio.metadata.internal.ported.drawing.core.internal.scene.BoundsCalculator;
import com.belvovio.metadata.internal.ported.drawing.core.internal.scene.ImageElement;
import com.belvovio.metadata.internal.ported.drawing.core.internal.scene.NodeGroup;
import com.belvovio.metadata.internal.ported.drawing.core.internal.scene.SvgDocument;
import com.belvovio.metadata.internal.ported.drawing.core.internal.text.TextContainer;
import com.belvovio.metadata.internal.ported.drawing.core.internal.text.TextElement;
import com.belvovio.metadata.internal.ported.drawing.core.ms.System.Disposable;
import com.belvovio.metadata.internal.ported.drawing.core.ms.System.MathHelper;
import com.belvovio.metadata.internal.ported.drawing.core.ms.System.StringHelper;

import java.util.Iterator;

public class SvgImporter {
    /**
     * Maps a filter primitive's result attribute value to that primitive element. processResults
     * fills it and applyInputs reads it to resolve in and in2 references.
     */
    private Dictionary2<String, SvgElement> filterResults = new Dictionary2<String, SvgElement>();
    /**
     * Running counter, increased once for each in or in2 input that applyInputs renders. Before
     * the increase, its value is stamped onto an in2 element's index.
     */
    private int resultIndex = 0;
    private UnitParser unitParser;
    private StyleContext styleContext;
    private TransformApplier transformApplier;
    private SvgElementRenderer elementRenderer;
    private DefinitionRegistry definitions;
    private SvgTextRenderer textRenderer;
    private ElementFactory elementFactory;
    private ResourceLoader resourceLoader;
    /**
     * Style state shared with SvgUtils.inheritPresentationAttributes, passed both from convert and
     * from every resolveUse call.
     */
    private Dictionary2<String, Dictionary3<String, String>> recursionStyles = new Dictionary2<String, Dictionary3<String, String>>();
    /**
     * The switch statements in renderElement, processResults and renderImage use indexOf positions
     * in this table as case labels, so "a" is 0, "symbol" is 14, "feBlend" is 15, "x" is 16 and
     * "href" is 22. Inserting or reordering a name shifts every later case number.
     */
    private static final StringSwitchMap switchKeys = new StringSwitchMap("a",
            "circle", "ellipse", "image", "line", "foreignObject", "path", "polygon", "polyline",
            "rect", "rawText", "text", "tspan", "use", "symbol", "feBlend", "x", "y", "width", "height", "transform", "xlink:href", "href");

    /**
     * Loads external resources through a DefaultResourceLoader.
     */
    public SvgImporter() {
        this(new DefaultResourceLoader());
    }

    public SvgImporter(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;

        // Set up dependencies and initialize components
        this.definitions = new DefinitionRegistry();
        // The components depend on each other and must be built in this order. The style context
        // needs the unit parser, the transform applier needs the style context, and the text
        // renderer needs the element renderer, which receives this importer as its callback.
        this.elementFactory = new ElementFactory();
        this.unitParser = new UnitParser();
        this.styleContext = new StyleContext(this.unitParser);
        this.transformApplier = new TransformApplier(this.styleContext);
        this.elementRenderer = new SvgElementRenderer(this, this.definitions, this.unitParser, this.elementFactory, this.transformApplier);
        this.textRenderer = new SvgTextRenderer(this.elementRenderer, this.transformApplier, this.definitions, this.unitParser, this.elementFactory, this.resourceLoader);
    }

    public final SvgDocument convert(String svg) {
        // Only the parse result's root element is used. Everything below works on that element
        // tree.
        SvgElement root = SvgParser.parse(svg).root;

        // Register definitions and styles
        SvgUtils.registerElements(root, this.definitions, this.resourceLoader);
        // Inheritance and style collection run before rendering, so every element already carries
        // its inherited presentation attributes when it is drawn.
        SvgUtils.inheritPresentationAttributes(root, false, this.recursionStyles);
        SvgUtils.collectStyleSheets(root, this.resourceLoader, this.elementFactory);

        // Initialize size
        SizeF size = new SizeF(0, 0);

        // Create root group
        NodeGroup group = new NodeGroup();

        // Render elemnts
        SizeF[] sizeRef = new SizeF[] { size };
        // The size travels in a one-element array so that renderChildren, through
        // resolveDimensions, can replace the SizeF. The result is then copied back into the local
        // size.
        renderChildren(root, group, sizeRef);
        sizeRef[0].copyTo(size);

        // Try to calculate size from element bounds
        if ((size.getWidth() == 0) || (size.getHeight() == 0)) {
            // A zero dimension falls back to the measured bounds of everything rendered. For
            // example, an svg with width 200 and no resolvable height keeps width 200 and takes
            // its height from the group's bounds.
            RectF bounds = new BoundsCalculator().measure(group).getBounds();
            if (size.getWidth() == 0)
                size.setWidth(bounds.getWidth());
            if (size.getHeight() == 0)
                size.setHeight(bounds.getHeight());
        }

        SvgDocument document = new SvgDocument(size.getWidth(), size.getHeight());
        // Guarantees that the root group handed to the document always has a transform, even when
        // no viewBox produced one.
        if (group.getTransform() == null)
            group.setTransform(new Paint2());
        document.add(group);

        return document;
    }

    private void renderChildren(SvgElement element, NodeGroup group, SizeF[] size) {
        try {
            // Only svg elements, including nested ones reached by recursion, resolve dimensions
            // and apply a viewBox. Other elements go straight to the child loop.
            if (("svg".equals(element.localName))) {
                String[] viewBox = null;
                if ((((SvgElement) element).attributes.contains("viewBox"))) {
                    // For viewBox="0 0 100 50" the split gives four parts. A value that does not
                    // split into exactly four parts is skipped at the length check below.
                    viewBox = StringHelper.split(((SvgElement) element).attributes.get("viewBox"), new String[] { " ", "," }, (int) 1);
                }

                // Resolve width and height
                LayoutElement svgElement = ((LayoutElement) element);

                // Writes the resolved width and height into size[0]. The viewBox transform below
                // scales into that size.
                SvgUtils.resolveDimensions(element, this.unitParser, size, svgElement.getViewport());
                if ((((SvgElement) element).attributes.contains("viewBox"))) {
                    // "xMidYMid" is the alignment used when the element has no preserveAspectRatio
                    // attribute.
                    String viewBoxAlignment = "xMidYMid";
                    if ((((SvgElement) element).attributes.contains("preserveAspectRatio"))) {
                        viewBoxAlignment = ((SvgElement) element).attributes.get("preserveAspectRatio");
                    }

                    if (viewBox.length == 4) {
                        float viewBox0 = TypeConverter.convert(this.unitParser.parseLength(viewBox[0], StringHelper.EMPTY, element), (int) 13);
                        float viewBox1 = TypeConverter.convert(this.unitParser.parseLength(viewBox[1], StringHelper.EMPTY, element), (int) 13);

                        // The viewBox width and height are stored on the shared unit parser, so
                        // they stay in effect for later lengths parsed through it, in this and in
                        // subsequent elements.
                        this.unitParser.setViewBoxWidth(this.unitParser.parseLength(viewBox[2], "viewBox", element));
                        this.unitParser.setViewBoxHeight(this.unitParser.parseLength(viewBox[3], "viewBox", element));
                        float[] toRect = new float[] { viewBox0, viewBox1, this.unitParser.getViewBoxWidth(), this.unitParser.getViewBoxHeight() };
                        // Create iamge transforation
                        Paint2 transform_maybe = this.styleContext.createViewBoxTransform(toRect, size[0].getWidth(), size[0].getHeight(), viewBoxAlignment);

                        // Apply transforamtion, if available
                        if (((NodeGroup) group).getTransform() == null) {
                            group.setTransform(new Paint2());
                        }

                        // Combines the viewBox transform with any transform the group already has,
                        // creating an identity transform first when none exists.
                        group.getTransform().multiply(transform_maybe, (int) 1);
                    }
                }
            }

            for (int i = 0; i < element.getChildren().getCount(); i++) {
                // Get child element
                SvgElement child = element.getChildren().get(i);
                if (SvgUtils.isRenderableElement(child)) {
                    NodeGroup clipGroup;
                    // A use child is replaced by a clone of the element it references. When the
                    // href is not in the definitions, resolveUse returns null and the child is
                    // skipped.
                    if (TypeConverter.isInstanceOf(child, UseElement.class)) {
                        // Resolve reference
                        child = resolveUse(element, child, size[0].clone(), this.definitions, this.unitParser, this.recursionStyles, true);
                        if (child == null)
                            continue;
                    }

                    // Save current node group at this stage
                    NodeGroup current = group;

                    // A clip-path on a group is rendered into a nested clipped group
                    if ((child.attributes.contains("clip-path"))) {
                        // Only a g with clip-path gets its own clipped group. Other elements
                        // carrying clip-path render into the current group unchanged.
                        if ("g".equals(child.localName)) {
                            clipGroup = new NodeGroup();
                            // The clip group is added even when createClip yields null. The g's
                            // transform is applied to the clip only when a clip exists.
                            clipGroup.setClip(this.elementRenderer.createClip(size[0].clone(), child));
                            group.add(clipGroup);
                            if (clipGroup.getClip() != null) {

                                if ((child.attributes.contains("transform"))) {
                                    Paint2 transform2 = PaintConverter.convert(this.styleContext.parseTransform(child.attributes.get("transform").toString(), size[0].clone()));

                                    clipGroup.getClip().applyTransform(transform2);
                                }
                            }
                            // Set node group
                            group = clipGroup;
                        }
                    }
                    // renderElement draws the child itself, and the recursive call then renders
                    // the child's children into the same group, which may be the clip group. The
                    // size array is shared, so a nested svg's resolved dimensions replace the
                    // caller's size for later siblings. The group variable is restored afterwards
                    // so that following siblings are not placed inside this child's clip group.
                    renderElement(child, group, size[0].clone(), true);
                    renderChildren(child, group, size);

                    // Restore current node group at this stage
                    group = current;
                }
            }
        } catch (RuntimeException e) {
            // With ErrorOptions.ignoreErrors set, an exception is swallowed, but it still ends the
            // loop, so the remaining siblings at this level are not rendered.
            if (!ErrorOptions.ignoreErrors) {
                throw (e);
            }
        }
    }

    /**
     * Resolves a use element to a deep clone of its referenced definition, merges the use's
     * attributes into the clone, appends the clone to the use's children and returns it. It
     * returns null when the href has no definition. Each call appends another clone, so resolving
     * the same use twice leaves two clones under it.
     */
    public static SvgElement resolveUse(SvgElement parent, SvgElement element, SizeF resolution, DefinitionRegistry definitions, UnitParser measure, Dictionary2<String, Dictionary3<String, String>> recursionStyles, boolean isChildView) {

        float x = 0, y = 0;

        // Get reference from definitions
        SvgElement reference = definitions.getDefinition(((UseElement) element).getHref());
        if (reference != null) {
            // Copy reference and add to child collection
            SvgElement clone = reference.deepClone();

            // Fix for rect element whithout x any y attributes
            if ("rect".equals(clone.localName)) {
                // Gives a referenced rect explicit zero coordinates. The attribute merge below
                // never copies the use's own x and y.
                if (!clone.attributes.contains("x"))
                    clone.attributes.set("x", "0");
            }
            if ("rect".equals(clone.localName)) {
                if (!clone.attributes.contains("y"))
                    clone.attributes.set("y", "0");
            }

            element.getChildren().insert(element.getChildren().getCount(), clone);

            // Set up size attributes for this clone importer
            if (element.attributes.contains("width")) {
                // The use's width and height are kept as bounding-box-width and
                // bounding-box-height unless those are already set. The merge below then carries
                // them onto the clone.
                if (!element.attributes.contains("bounding-box-width")) {

                    String bw = element.attributes.get("width");
                    element.attributes.set("bounding-box-width", bw);
                }
            }

            if (element.attributes.contains("height")) {
                if (!element.attributes.contains("bounding-box-height")) {

                    String bh = element.attributes.get("height");
                    element.attributes.set("bounding-box-height", bh);
                }
            }

            // Prepare offset
            if ((element.attributes.contains("x"))) {
                String x_str = element.attributes.get("x");
                x = measure.parseLength(x_str, StringHelper.EMPTY, parent);
            }

            if ((element.attributes.contains("y"))) {
                String y_tsr = element.attributes.get("y");
                y = measure.parseLength(y_tsr, StringHelper.EMPTY, parent);
            }

            // Apply new attributes
            Iterator enumerator = element.attributes.iterator();
            try {
                KeyValuePair2 item;
                // Copies every use attribute except x and y onto the clone. fill and stroke from
                // the use replace the clone's own, while any other attribute is copied only when
                // the clone lacks it. For example, use fill="red" on a circle with fill="blue"
                // gives red, but use class="a" on a clone with class="b" keeps b.
                while (enumerator.hasNext()) {
                    item = (KeyValuePair2) enumerator.next();
                    if (!"x".equals(item.getKey()) && !"y".equals(item.getKey())) {

                        // Take atribute, applied to the reference
                        if ("fill".equals(item.getKey())) {
                            if (clone.attributes.contains((String) item.getKey()))
                                clone.attributes.remove((String) item.getKey());
                        }
                        if ("stroke".equals(item.getKey())) {
                            if (clone.attributes.contains((String) item.getKey()))
                                clone.attributes.remove((String) item.getKey());
                        }

                        if (!clone.attributes.contains((String) item.getKey()))
                            clone.attributes.set((String) item.getKey(), (String) item.getValue());
                    }
                }
            } finally {
                // The iterator is disposed only when it implements Disposable, and the finally
                // block does this even if the merge throws.
                if (TypeConverter.isIterator(enumerator, Disposable.class))
                    ((Disposable) enumerator).dispose();
            }

            SvgElement element_new = clone;

            // The merged clone gets presentation inheritance applied again, this time with the
            // flag set to true.
            SvgUtils.inheritPresentationAttributes(element_new, true, recursionStyles);

            return element_new;
        }

        return null;
    }

    /**
     * Draws a single element into the group by dispatching on its local name. Its children are not
     * visited here, because renderChildren recurses into them separately.
     */
    public final void renderElement(SvgElement element, NodeGroup group, SizeF resolution, boolean isChildView) {
        // Skip some elements
        String visibility = element.attributes.get("visibility");
        // Hidden or collapsed visibility and display none stop only this element. renderChildren
        // still recurses into its children afterwards, and each child is checked on its own.
        if (StringHelper.equals("hidden", visibility, (short) 3) || StringHelper.equals("collapse", visibility, (short) 3))
            return;

        if (StringHelper.equals("none", element.attributes.get("display"), (short) 3))
            return;

        // Skip elements that do not match with media query
        if (!SvgUtils.matchesMediaQuery(element))
            return;

        // Set update text renderer for new group
        this.textRenderer.setGroup(group);

        // The text renderer is pointed at the current group first, so text and tspan output lands
        // where the shapes of this pass go.
        try {
            // Render instruction
            int index = switchKeys.indexOf(element.localName);
            switch (index) {
                case 0/* a */:
                    renderEmpty(element);
                    break;
                case 1/* circle */:
                    this.elementRenderer.renderCircle(element, group, resolution.clone());
                    break;
                case 2/* ellipse */:
                    this.elementRenderer.renderEllipse(element, group, resolution.clone());
                    break;
                case 3/* image */:
                    renderImage(element, group, resolution.clone());
                    break;
                case 4/* line */:
                    // A line element is normalized before it is rendered.
                    element.normalize();
                    this.elementRenderer.renderLine(element, group, resolution.clone());
                    break;
                case 5/* foreignObject */:
                    renderForeignObject(element);
                    break;
                case 6/* path */:
                    this.elementRenderer.renderPath(element, group, resolution.clone());
                    break;
                case 7/* polygon */:
                    // The boolean separates a closed polygon, passed as true, from an open
                    // polyline, passed as false.
                    this.elementRenderer.renderPoly(element, group, resolution.clone(), true);
                    break;
                case 8/* polyline */:
                    this.elementRenderer.renderPoly(element, group, resolution.clone(), false);
                    break;
                case 9/* rect */: {
                    Dictionary3<String, String> styles = ((SvgElement) element).styles;
                    // A rect stroke-width of "-1" in the element's styles is replaced by "1"
                    // before rendering. Other values pass through unchanged.
                    if (styles.containsKey("stroke-width")) {
                        String width = styles.get_Item("stroke-width");
                        if ("-1".equals(width)) {
                            styles.removeItemByKey("stroke-width");
                            styles.addItem("stroke-width", "1");
                        }
                    }
                    this.elementRenderer.renderRect(element, group, resolution.clone(), isChildView);
                    break;
                }
                case 10/* rawText */:
                    // Raw text is drawn only when its direct parent is text, altGlyph or tspan.
                    // Anywhere else it produces nothing.
                    if ("text".equals(element.parent.localName) || "altGlyph".equals(element.parent.localName) || "tspan".equals(element.parent.localName)) {
                        this.textRenderer.renderRawText((TextElement) element, resolution.clone());
                    }
                    break;
                case 11/* text */:
                    // Each text element resets the text position to 0. A tspan does not, so it
                    // continues from where the previous text output left off.
                    this.textRenderer.setPosition(0);
                    this.textRenderer.renderText((TextContainer) element, resolution.clone());
                    break;
                case 12/* tspan */:
                    this.textRenderer.renderText((TextContainer) element, resolution.clone());
                    break;
                case 13/* use */:
                    renderUse(element, group, resolution.clone(), true);
                    break;
                case 14/* symbol */: {
                    // The symbol's child collection is iterated as key/value pairs, and each value
                    // is rendered with the same resolution and child-view flag.
                    Iterator enumerator = element.getChildren().iterator();
                    try {
                        while (enumerator.hasNext()) {
                            KeyValuePair2 child = (KeyValuePair2) enumerator.next();
                            renderElement((SvgElement) child.getValue(), group, resolution.clone(), isChildView);
                        }
                    } finally {
                        if (TypeConverter.isIterator(enumerator, Disposable.class))
                            ((Disposable) enumerator).dispose();
                    }
                    break;
                }
                default:
                    break;
            }

        } catch (RuntimeException e) {
            if (!ErrorOptions.ignoreErrors) {
                throw (e);
            }
        }
    }

    /**
     * Fills in only the attributes the target lacks. An attribute the target already has is never
     * overwritten.
     */
    private void copyAttributes(SvgElement source, SvgElement target, String[] attributes) {
        for (String attribute : attributes) {
            if (source.attributes.contains(attribute)) {
                if (!target.attributes.contains(attribute)) {
                    target.attributes.set(attribute, source.attributes.get(attribute));
                }
            }
        }
    }

    /**
     * Works in two passes. First, every child with a result attribute is recorded, and an feImage
     * also takes any missing x, y, width and height from the filter. Then each feBlend child
     * consumes those results. Because all results are recorded before any blend runs, a blend may
     * reference a result declared after it.
     */
    private void processResults(SvgElement filter, NodeGroup group, SizeF resolution) {
        for (int i = 0; i < filter.getChildren().getCount(); i++) {
            // Get element instruction
            SvgElement element = filter.getChildren().get(i);

            // Add to results
            if ((element.attributes.contains("result"))) {
                // Set up bounds from the filter
                if ("feImage".equals(element.localName)) {
                    String[] attribues = new String[] { "x", "y", "width", "height" };
                    copyAttributes(filter, element, attribues);
                }

                this.filterResults.addItem(element.attributes.get("result"), element);
            }
        }

        // Process inputs
        for (int i = 0; i < filter.getChildren().getCount(); i++) {
            // Get element instruction
            SvgElement element = filter.getChildren().get(i);
            int index = switchKeys.indexOf(element.localName);
            switch (index) {
                case 15/* feBlend */:
                    applyInputs(element, group, resolution.clone());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Renders the recorded result named by in and then the one named by in2 as images, copying the
     * blend's mode onto each referenced element first. Starting from resultIndex 0, a blend with
     * both inputs renders in, which raises the counter to 1, then stamps index 1 on in2 and raises
     * the counter to 2.
     */
    private void applyInputs(SvgElement element, NodeGroup group, SizeF resolution) {
        if ((element.attributes.contains("in"))) {
            if (this.filterResults.containsKey(element.attributes.get("in"))) {
                SvgElement inElement = this.filterResults.get_Item(element.attributes.get("in").toString());

                if ((element.attributes.contains("mode"))) {
                    inElement.attributes.set("mode", element.attributes.get("mode").toString());
                }

                this.resultIndex++;
                renderImage(inElement, group, resolution.clone());
            }
        }

        if (element.attributes.contains("in2")) {
            if (this.filterResults.containsKey(element.attributes.get("in2"))) {
                SvgElement inElement = this.filterResults.get_Item(element.attributes.get("in2").toString());

                if ((element.attributes.contains("mode"))) {
                    inElement.attributes.set("mode", element.attributes.get("mode").toString());
                }
                inElement.index = this.resultIndex;

                this.resultIndex++;
                renderImage(inElement, group, resolution.clone());
            }
        }
    }

    /**
     * Renders a definition referenced by xlink:href, then replays the filter named in the filter
     * attribute. A plain href attribute is not read here. The filter is processed whether or not
     * the referenced definition was found.
     */
    public final void renderUse(SvgElement element, NodeGroup group, SizeF resolution, boolean isChildView) {
        try {
            String id = StringHelper.EMPTY;
            if ((element.attributes.contains("xlink:href"))) {
                // Removes every "#" from the reference, so "#shape" is looked up as "shape".
                id = StringHelper.replace(element.attributes.get("xlink:href").toString(), "#", StringHelper.EMPTY);
            }

            if (this.definitions.getDefinitions().containsKey(id)) {
                // Render referenced element
                SvgElement child = (SvgElement) this.definitions.getDefinitions().get_Item(id);
                renderElement(child, group, resolution.clone(), true);
            }

            if ((element.attributes.contains("filter"))) {
                // The filter attribute's url reference is reduced to a definition id by
                // SvgUtils.extractUrlId.
                String filterId = SvgUtils.extractUrlId(element.attributes.get("filter").toString());

                // Render referenced filter
                SvgElement child = (SvgElement) this.definitions.getDefinitions().get_Item(filterId);
                processResults(child, group, resolution.clone());
            }
        } catch (RuntimeException e) {
            if (!ErrorOptions.ignoreErrors) {
                throw (e);
            }
        }
    }

    public final void renderEmpty(SvgElement element) {
        // Do nothing
    }

    /**
     * Builds an image node from the element's attributes. The attributes are scanned in their
     * stored order, and when both xlink:href and href are present, the one read last supplies the
     * image bytes.
     */
    public final void renderImage(SvgElement element, NodeGroup group, SizeF resolution) {
        try {
            float x = 0, y = 0;
            float width = 0, height = 0;
            Paint2 tranform = new Paint2();
            byte[] data = new byte[0];

            // Process attributes
            Iterator enumerator = element.attributes.iterator();
            try {
                while (enumerator.hasNext()) {
                    KeyValuePair2 attribute = (KeyValuePair2) enumerator.next();
                    int index = switchKeys.indexOf((String) attribute.getKey());
                    switch (index) {
                        case 16/* x */:
                            x = this.unitParser.parseLength(element.attributes.get("x").toString(), "x", element);
                            break;
                        case 17/* y */:
                            y = this.unitParser.parseLength(element.attributes.get("y").toString(), "y", element);
                            break;
                        case 18/* width */:
                            width = this.unitParser.parseLength(element.attributes.get("width").toString(), "width", element);
                            break;
                        case 19/* height */:
                            height = this.unitParser.parseLength(element.attributes.get("height").toString(), "height", element);
                            break;
                        case 20/* transform */:
                            tranform = PaintConverter.convert(this.styleContext.parseTransform(element.attributes.get("transform"), resolution.clone()));
                            break;
                        case 21/* xlink:href */:
                            data = this.resourceLoader.load(this, new ImageUri(element.attributes.get("xlink:href").toString())).getData();
                            break;
                        case 22/* href */:
                            data = ((EmbeddedImage) element).loadData(this.resourceLoader);
                            break;
                        default:
                            break;
                    }

                }
            } finally {
                if (TypeConverter.isIterator(enumerator, Disposable.class))
                    ((Disposable) enumerator).dispose();
            }

            // Check if there is image
            if (data.length > 0) {
                NodeGroup groupImage = new NodeGroup();
                groupImage.setTransform(new Paint2());
                float imageWidth = 0;
                float imageHeight = 0;
                float[] widthRef = new float[] { 0 };
                float[] heightRef = new float[] { 0 };
                // Decodes the bytes to obtain the image's pixel width and height.
                readImageSize(data, widthRef, heightRef);
                imageWidth = widthRef[0];
                imageHeight = heightRef[0];
                SizeF imageSize = new SizeF(imageWidth, imageHeight);

                float[] viewBox = new float[] { 0, 0, imageWidth, imageHeight };

                // The target box uses the larger of each attribute and the resolution. A width of
                // 50 with a resolution width of 300 gives cx = 300.
                float cx = MathHelper.max(width, resolution.getWidth());
                float cy = MathHelper.max(height, resolution.getHeight());

                String viewBoxAlignment = "xMidYMid";
                if ((element.attributes.contains("preserveAspectRatio"))) {
                    viewBoxAlignment = element.attributes.get("preserveAspectRatio");
                }

                // Maps the image's pixel rectangle into the cx by cy box according to
                // preserveAspectRatio, which defaults to xMidYMid.
                Paint2 transform_maybe = this.styleContext.createViewBoxTransform(viewBox, cx, cy, viewBoxAlignment);

                // Create initial image bounds
                RectF initialImageBounds = new RectF(new PointF(0, 0), imageSize.clone());
                // The bounds of the transformed rectangle give the position and size at which the
                // ImageElement is placed in its own group.
                RectF newImageBounds = transform_maybe.transform(initialImageBounds).getBounds();

                // Update image transformation
                if (!tranform.isIdentity()) {
                    tranform.transform(new RectF(new PointF(x + newImageBounds.getX(), y + newImageBounds.getY()), newImageBounds.getSize().clone())).include(newImageBounds);
                }

                // Add image to the group
                groupImage.add(new ImageElement(new PointF(newImageBounds.getX(), newImageBounds.getY()), newImageBounds.getSize().clone(), data));

                // Update root data
                group.add(groupImage);
            }
        } catch (RuntimeException e) {
            if (!ErrorOptions.ignoreErrors) {
                throw (e);
            }
        }
    }

    /**
     * Returns the dimensions through one-element arrays. The bitmap is disposed in the finally
     * block even if reading a dimension throws.
     */
    private static void readImageSize(byte[] data, float[] width, float[] height) {
        // Create memory stream
        Bitmap bitmap = new Bitmap(new MemoryStream2(data));
        try {
            // Read image dimensions
            width[0] = bitmap.getWidth();
            height[0] = bitmap.getHeight();
        } finally {
            if (bitmap != null)
                bitmap.dispose();
        }
    }

    public final void renderForeignObject(SvgElement element) {
        try {
            String ext = StringHelper.EMPTY;
            if ((element.attributes.contains("requiredExtensions"))) {
                ext = element.attributes.get("requiredExtensions").toString();
            }

            switch (switchKeys.indexOf(ext)) {
                default:
                    break;
            }
        } catch (RuntimeException e) {
            if (!ErrorOptions.ignoreErrors) {
                throw (e);
            }
        }
    }

}

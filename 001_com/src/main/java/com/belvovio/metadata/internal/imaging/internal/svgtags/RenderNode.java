/*
 * Represents one element in a parsed tree of SVG render nodes: its tag name, attribute map, parent
 * link, keyed child nodes, depth, base URI and several per-node lists and maps. applyDefaults
 * fills missing attributes by checking the node's attributes and its parsed inline style against a
 * small table of defaults. deepCopy rebuilds the node and its whole subtree with fresh maps.
 * Because the constructors store the caller's attribute map itself, applyDefaults writes into that
 * same map.
 */
package com.belvovio.metadata.internal.imaging.internal.svgtags;

import com.belvovio.metadata.internal.core.bundled.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.core.bundled.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.collections.AttributeEntry;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.collections.ObjectMap;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.helpers.ValueConverter;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.shapes.GraphicsPath;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.shapes.ShapeHandler;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.core.bundled.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * The class and its getKind and getRenderer methods are not final, so a specialised node can
 * override them while reusing the attribute and copy logic here.
 */
public class RenderNode {
    public int getDepth() {
        return depth;
    }

    public ObjectMap getAttributes() {
        return attributes;
    }

    public void setAttributes(ObjectMap value) {
        this.attributes = value;
    }

    public ObjectMap getDefaultAttributes() {
        return defaultAttributes;
    }

    public Dictionary2<String, String> getStyleMap() {
        return styleMap;
    }

    public String getBaseUri() {
        return baseUri;
    }

    public ObjectList<String> getFontFamilies() {
        return fontFamilies;
    }

    public ObjectList<String> getFontSizes() {
        return fontSizes;
    }

    public ObjectList<String> getFontWeights() {
        return fontWeights;
    }

    public ObjectList<String> getFontStyles() {
        return fontStyles;
    }

    /**
     * Stays -1 until a caller sets it, and deepCopy does not carry it over.
     */
    public int getSiblingIndex() {
        return siblingIndex;
    }

    public void setSiblingIndex(int value) {
        siblingIndex = value;
    }

    public ObjectList<String> getTextDecorations() {
        return textDecorations;
    }

    public ObjectList<String> getTransforms() {
        return transforms;
    }

    public ObjectList<String> getFilters() {
        return filters;
    }

    public ObjectList<String> getMarkers() {
        return markers;
    }

    /**
     * The parent.
     */
    protected RenderNode parent = null;
    /**
     * The depth.
     */
    private int depth = 0;
    /**
     * The attributes.
     */
    protected ObjectMap attributes = new ObjectMap();
    /**
     * The default attributes.
     */
    private final ObjectMap defaultAttributes = new ObjectMap();
    /**
     * The style map.
     */
    private final Dictionary2<String, String> styleMap = new Dictionary2<String, String>();

    /**
     * The base uri.
     */
    protected String baseUri;

    /**
     * The font families.
     */
    protected ObjectList<String> fontFamilies = new ObjectList<String>();

    /**
     * The font sizes.
     */
    protected ObjectList<String> fontSizes = new ObjectList<String>();

    /**
     * The font weights.
     */
    protected ObjectList<String> fontWeights = new ObjectList<String>();

    /**
     * The font styles.
     */
    protected ObjectList<String> fontStyles = new ObjectList<String>();

    /**
     * The index of this element amongst all sibling nodes.
     */
    private int siblingIndex = -1;

    /**
     * The text decorations.
     */
    protected ObjectList<String> textDecorations = new ObjectList<String>();

    /**
     * The transforms.
     */
    protected ObjectList<String> transforms = new ObjectList<String>();

    /**
     * The filters.
     */
    protected ObjectList<String> filters = new ObjectList<String>();

    /**
     * The markers.
     */
    protected ObjectList<String> markers = new ObjectList<String>();

    /**
     * The type of the tag.
     */
    public String tagName = StringHelper.empty;

    /**
     * The children.
     */
    public ObjectMap children = new ObjectMap();

    /**
     * The text content.
     */
    public String textContent = StringHelper.empty;

    /**
     * The keywords.
     */
    public ObjectList<String> keywords = new ObjectList<String>();

    /**
     * The shape handlers.
     */
    public Dictionary2<Object, ShapeHandler> shapeHandlers = new Dictionary2<Object, ShapeHandler>();

    /**
     * deepCopy copies these entries key by key into the new node, unlike the string lists above,
     * which the copy starts empty.
     */
    public ObjectMap cssProperties = new ObjectMap();

    /**
     * Initializes a new instance of the <see cref="RenderNode"/> class.
     *
     * @param type The type of the tag.
     * @param attributes The attributes.
     * @param parent The parent of the node.
     */
    public RenderNode(String type, ObjectMap attributes, RenderNode parent) {
        this.tagName = type;
        this.baseUri = StringHelper.empty;
        this.parent = parent;
        // The map is kept by reference, so later additions by applyDefaults are seen by whoever
        // passed it in; it must not be null, since applyDefaults and deepCopy read it.
        this.attributes = attributes;

        // Every constructor ends here, so the default table always holds the stroke-width entry.
        this.initDefaults();
    }

    /**
     * Initializes a new instance of the <see cref="RenderNode"/> class.
     *
     * @param type The type of the tag.
     * @param baseUri The base URI.
     * @param attributes The attributes.
     * @param parent The parent of the node.
     * @param depth The depth of node.
     */
    public RenderNode(String type, String baseUri, ObjectMap attributes, RenderNode parent, int depth) {
        this.baseUri = baseUri;
        this.tagName = type;
        this.parent = parent;
        this.attributes = attributes;
        this.depth = depth;

        this.initDefaults();
    }

    /**
     * Initializes a new instance of the <see cref="RenderNode"/> class.
     *
     * @param type The type of the tag.
     * @param attributes The attributes.
     * @param parent The parent of the node.
     * @param depth The depth of node.
     */
    public RenderNode(String type, ObjectMap attributes, RenderNode parent, int depth) {
        this.tagName = type;
        this.baseUri = StringHelper.empty;
        this.parent = parent;
        this.attributes = attributes;
        this.depth = depth;

        this.initDefaults();
    }

    /**
     * Initializes a new instance of the <see cref="RenderNode"/> class.
     */
    public RenderNode() {
        // baseUri stays null here, unlike the other constructors, which set it to empty or to the
        // given value; deepCopy overwrites it anyway.
        this.initDefaults();
    }

    public RenderNode getParent() {
        return this.parent;
    }

    /**
     * Gets the kind of the node.
     *
     * @return The kind.
     */
    public int getKind() {
        // The base node reports kind 0 and, below, no renderer.
        return 0;
    }

    /**
     * Gets the renderer of the node.
     *
     * @return The renderer.
     */
    public GraphicsPath getRenderer()
    {
        return null;
    }

    /**
     * Applies the defaults.
     */
    public void applyDefaults() {
        // The inline style is parsed first because a property set there counts as present just
        // like a plain attribute.
        Dictionary2<String, String> styleAttributes = parseStyle(this);

        // A stroked node with no stroke width anywhere gets "1": stroke="red" alone yields
        // stroke-width 1, while style="stroke:red;stroke-width:2" adds nothing.
        if ((this.attributes.containsKey("stroke") || styleAttributes.containsKey("stroke"))
                && !this.attributes.containsKey("stroke-width") && !styleAttributes.containsKey("stroke-width")) {
            this.attributes.addItem("stroke-width", "1");
        }

        // As built by initDefaults the table holds only stroke-width "-1", so that value lands
        // only on nodes with neither a stroke nor a width, since the step above already gave "1"
        // to stroked ones.
        Iterator iterator = this.defaultAttributes.iterator();
        try {
            while (iterator.hasNext()) {
                AttributeEntry pair = (AttributeEntry) iterator.next();
                boolean keyExists = false;
                if (this.attributes.containsKey(pair.getKey())) {
                    keyExists = true;
                } else if (this.attributes.containsKey("style") && styleAttributes.containsKey((String) pair.getKey())) {
                    keyExists = true;
                }

                if (!keyExists) {
                    this.attributes.addItem(pair.getKey(), pair.getValue());
                }
            }
        } finally {
            if (ValueConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Determines whether this instance has children.
     *
     * @return Has children.
     */
    public boolean hasChildren() {
        return !this.children.isEmpty();
    }

    /**
     * Creates a deep copy for this node.
     *
     * @return Deep copy.
     */
    public Object deepCopy() {
        // The no-argument constructor already puts stroke-width "-1" into the copy's defaults and
        // gives it an empty attribute map, so each merge below adds new keys and overwrites keys
        // that already exist.
        RenderNode copy = new RenderNode();

        Iterator attributeIterator = this.attributes.iterator();
        try {
            while (attributeIterator.hasNext()) {
                AttributeEntry pair = (AttributeEntry) attributeIterator.next();
                if (!copy.attributes.containsKey(pair.getKey())) {
                    copy.attributes.addItem(pair.getKey(), pair.getValue());
                } else {
                    copy.attributes.set_Item(pair.getKey(), pair.getValue());
                }
            }
        } finally {
            if (ValueConverter.is(attributeIterator, Disposable.class)) {
                ((Disposable) attributeIterator).dispose();
            }
        }

        Iterator defaultIterator = this.defaultAttributes.iterator();
        try {
            while (defaultIterator.hasNext()) {
                AttributeEntry pair = (AttributeEntry) defaultIterator.next();
                if (!copy.defaultAttributes.containsKey(pair.getKey())) {
                    copy.defaultAttributes.addItem(pair.getKey(), pair.getValue());
                } else {
                    // This overwrite branch matters here, because the preset stroke-width default
                    // must take the source node's value.
                    copy.defaultAttributes.set_Item(pair.getKey(), pair.getValue());
                }
            }
        } finally {
            if (ValueConverter.is(defaultIterator, Disposable.class)) {
                ((Disposable) defaultIterator).dispose();
            }
        }

        Iterator cssIterator = this.cssProperties.iterator();
        try {
            while (cssIterator.hasNext()) {
                AttributeEntry pair = (AttributeEntry) cssIterator.next();
                if (!copy.cssProperties.containsKey(pair.getKey())) {
                    copy.cssProperties.addItem(pair.getKey(), pair.getValue());
                } else {
                    copy.cssProperties.set_Item(pair.getKey(), pair.getValue());
                }
            }
        } finally {
            if (ValueConverter.is(cssIterator, Disposable.class)) {
                ((Disposable) cssIterator).dispose();
            }
        }

        Iterator styleIterator = this.styleMap.iterator();
        try {
            while (styleIterator.hasNext()) {
                DictionaryEntry2<String, String> pair = (DictionaryEntry2<String, String>) styleIterator.next();
                if (!copy.styleMap.containsKey(pair.getKey())) {
                    copy.styleMap.addItem(pair.getKey(), pair.getValue());
                } else {
                    copy.styleMap.set_Item(pair.getKey(), pair.getValue());
                }
            }
        } finally {
            if (ValueConverter.is(styleIterator, Disposable.class)) {
                ((Disposable) styleIterator).dispose();
            }
        }

        // Font, decoration, transform, filter and marker lists, keywords, shape handlers and the
        // sibling index are not copied, so the copy has them empty and -1.
        copy.tagName = this.tagName;
        copy.baseUri = this.baseUri;
        copy.textContent = this.textContent;
        // The copy's parent is always null at this point, so the top copy points to the original's
        // parent; child copies are re-parented below.
        copy.parent = copy.parent == null ? this.parent : copy.parent;
        copy.depth = this.depth;

        Iterator childIterator = this.children.iterator();
        try {
            while (childIterator.hasNext()) {
                AttributeEntry pair = (AttributeEntry) childIterator.next();
                // Children are copied recursively, one call per tree level, and every child value
                // must be a RenderNode or the cast fails.
                final RenderNode node = (RenderNode) ((RenderNode) pair.getValue()).deepCopy();
                // Re-parenting makes each copied child point into the new subtree rather than at
                // the original node.
                node.parent = copy;
                copy.children.addItem(pair.getKey(), node);
            }
        } finally {
            if (ValueConverter.is(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }

        return copy;
    }

    /**
     * Initializes the defaults.
     */
    private void initDefaults() {
        // This is the only default entry; deepCopy relies on it being present in a newly built
        // node.
        this.defaultAttributes.addItem("stroke-width", "-1");
    }

    /**
     * Parses the style.
     *
     * @param el The element.
     * @return Parsed style.
     */
    private static Dictionary2<String, String> parseStyle(RenderNode el) {
        Dictionary2<String, String> styleAttributes = new Dictionary2<String, String>();
        // Without a style attribute an empty map is returned, so callers can look keys up without
        // a null check.
        if (!el.attributes.containsKey(SvgAttributeNames.style)) {
            return styleAttributes;
        }

        String attributeString = el.attributes.get(SvgAttributeNames.style).toString();
        // The style text is split on semicolons into declarations and each one on its colon into
        // name and value, both trimmed; a piece that does not split into at least two parts is
        // skipped.
        for (String attributeArray : StringHelper.splitByStringsLimit(
                attributeString, new String[] { ";" }, 1)) {
            String[] nameValue = StringHelper.splitByStringsLimit(attributeArray, new String[] { ":" }, 1);
            if (nameValue.length >= 2) {
                styleAttributes.addItem(StringHelper.trim(nameValue[0]), StringHelper.trim(nameValue[1]));
            }
        }

        return styleAttributes;
    }
}

package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XamlElement;

/**
 * Represents a path element that is itself a container of visual elements. It carries an edge-mode
 * setting read from the RenderOptions.EdgeMode attribute. The XAML constructor loads resources,
 * attaches the path to its parent and only then reads attributes. The add and insert helpers
 * create paths, glyphs or text through the base factory methods and place them as children. accept
 * wraps the visit of its children and its own content in beginGroup/endGroup calls. createCopy
 * builds a new path, optionally attaches it to a parent, and copies children and then attributes.
 */
public final class XpsPath extends XpsVisualElement {
    private XpsEdgeMode edgeMode = XpsEdgeMode.None;

    XpsPath(XpsContext context) {
        // -1 is the flags value used when none is given.
        this(context, -1);
    }

    XpsPath(XpsContext context, int flags) {
        this(context, flags, 1);
    }

    XpsPath(XpsContext context, int flags, int dummy) {
        super(context, flags, dummy);
    }

    XpsPath(XamlElement element, XpsElement parent) {
        this(element, parent, -1);
    }

    XpsPath(XamlElement element, XpsElement parent, int index) {
        // Order matters: the resource dictionary is loaded and the path attached to its parent
        // before readFromXml reads the attributes.
        this(parent.context, index);
        context.loadResourceDictionary(this, element);
        parent.addChild(this);
        readFromXml(element);
    }

    @Override
    void readFromXml(XamlElement element) {
        String renderMode = XpsGeometryParser.getStringAttribute(element, "RenderOptions.EdgeMode");
        // A missing or empty attribute keeps None. An unknown name makes Enum.valueOf throw
        // IllegalArgumentException.
        if (!StringHelper.isNullOrEmpty(renderMode)) {
            this.edgeMode = XpsEdgeMode.valueOf(renderMode);
        }
        super.readFromXml(element);
    }

    @Override
    void accept(FilterStreamBase visitor) {
        // Children are visited before this element's own content, and both happen between
        // beginGroup and endGroup.
        visitor.beginGroup(this);
        acceptChildren(visitor);
        super.accept(visitor);
        visitor.endGroup(this);
    }

    @Override
    public <T extends XpsVisualElement> T add(T value) {
        return super.add(value);
    }

    @Override
    public <T extends XpsVisualElement> T insert(int index, T value) {
        return super.insert(index, value);
    }

    public XpsPath addPath() {
        return add(createPath(context));
    }

    public XpsPath insertPath(int index) {
        return insert(index, createPath(context));
    }

    public RadFunction addGlyphs(PathGeometry pathGeometry) {
        return add(createGlyphs(context, pathGeometry));
    }

    public RadFunction insertGlyphs(int index, PathGeometry pathGeometry) {
        return insert(index, createGlyphs(context, pathGeometry));
    }

    public XpsGlyphs addText(String s, float fontSize, FontStyle fontStyle, float x, float y, String fontUri) {
        return add(createText(context, s, fontSize, fontStyle, x, y, fontUri));
    }

    public XpsGlyphs insertText(int index, String s, float fontSize, FontStyle fontStyle, float x, float y, String fontUri) {
        return insert(index, createText(context, s, fontSize, fontStyle, x, y, fontUri));
    }

    public XpsEdgeMode getEdgeMode() {
        return edgeMode;
    }

    public void setEdgeMode(XpsEdgeMode edgeMode) {
        this.edgeMode = edgeMode;
    }

    public XpsPath deepClone() {
        return (XpsPath) createCopy(true, context, null, -1);
    }

    @Override
    XpsElement createCopy(boolean deepCopy, XpsContext context, XpsElement parent, int childIndex) {
        checkNotDisposed();
        XpsPath res = new XpsPath(context);
        // A childIndex of -1 appends to the parent; any other value inserts at that position.
        if (parent != null) {
            if (childIndex == -1) {
                parent.addChild(res);
            } else {
                parent.insertChild(childIndex, res);
            }
        }
        // Children are copied deeply or shallowly, and then edgeMode, the style values and the
        // element data are copied in both cases.
        if (deepCopy) {
            res.deepCopyFrom((XpsStyleValue) this);
        } else {
            res.shallowCopyFrom(this);
        }
        res.copyFrom((XpsStyleValue) this);
        res.copyElementFrom((XpsElement) this);
        return res;
    }

    @Override
    void copyFrom(XpsStyleValue value) {
        // Requires the source to be an XpsPath; any other style value makes the cast throw
        // ClassCastException.
        this.edgeMode = ((XpsPath) value).edgeMode;
        super.copyFrom(value);
    }
}

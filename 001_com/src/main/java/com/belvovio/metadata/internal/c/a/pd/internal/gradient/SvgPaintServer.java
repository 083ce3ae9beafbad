/*
 * Provides shared attribute and child lookup for paint servers backed by an SVG element that can
 * point at another paint through href. An attribute set on this element wins; otherwise the lookup
 * follows the referenced paint, which is resolved only once, and getAttributeOrDefault falls back
 * to this element's own property when the chain yields nothing. Subclasses supply the
 * name-to-getter map, built on first use and then kept, along with their own kind and the mask of
 * kinds they accept as an href target. getChildElements follows the same chain for child elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gradient;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.ISVGURIReference;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.c.a.pd.internal.svgproperty.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ExternalResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.func.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public abstract class SvgPaintServer<T extends Element & ISVGURIReference> implements PaintServer {
    protected SvgPaintServer(T element) {
        this.setElement(element);
    }

    /**
     * Bit mask of the kinds accepted as an href target; getReferencedPaint tests a target's kind
     * against it.
     */
    protected abstract int getSupportedKinds();

    @Override
    public abstract int getKind();

    protected abstract Dictionary2<String, PropertyGetter<T, SVGValueType>> createAttributeMap();

    /**
     * fallbackResolved limits href resolution to one attempt; fallbackPaint stays null when
     * resolution fails or the target's kind is rejected.
     */
    private PaintServer fallbackPaint;
    private boolean fallbackResolved;
    private Dictionary2<String, PropertyGetter<T, SVGValueType>> attributeMap;

    @Override
    public abstract Brush2 createBrush(RenderContext2 context, float opacity);

    private T element;


    protected T getElement() {
        return this.element;
    }


    private void setElement(T value) {
        this.element = value;
    }


    protected <TValue extends SVGValueType> TValue getAnimatedAttribute(String name) {
        return this.getAttributeOrDefault(name, name);
    }


    /**
     * defaultName must be a key of the attribute map, since its getter is called on this element
     * whenever the chain returns null.
     */
    protected <TValue extends SVGValueType> TValue getAttributeOrDefault(String name, String defaultName) {
        SVGValueType value = this.getAttribute(name);
        if (value == null) {
            value = this.getAttributeMap().get_Item(defaultName).invoke(this.getElement());
        }
        return (TValue) value;
    }

    @Override
    public <TValue extends SVGValueType> TValue getAttribute(String name) {
        // A name missing from the map is never read from this element but is still asked of the
        // referenced paint, so values only the target defines can reach a subclass.
        if (this.getAttributeMap().containsKey(name)) {
            if (this.getElement().hasAttribute(name)) {
                return (TValue) (this.getAttributeMap().get_Item(name).invoke(this.getElement()));
            } else if (this.getReferencedPaint() == null) {
                return null;
            } else {
                return (TValue) this.getReferencedPaint().getAttribute(name);
            }
        } else if (this.getReferencedPaint() == null) {
            return null;
        } else {
            return (TValue) this.getReferencedPaint().getAttribute(name);
        }
    }


    private Dictionary2<String, PropertyGetter<T, SVGValueType>> getAttributeMap() {
        if (null == this.attributeMap) {
            this.attributeMap = this.createAttributeMap();
        }
        return this.attributeMap;
    }


    protected String getHref2() {
        return this.getElement().getHref().getAnimVal();
    }


    public PaintServer getReferencedPaint() {

        if (!this.fallbackResolved) {


            // The flag is set before resolving, so a re-entrant call made while resolving returns
            // the still-null fallbackPaint instead of resolving again, and a failed resolution is
            // never retried.
            this.fallbackResolved = true;
            PaintServer fallback = this.getElement().nodeDocument.getContext().getService(ExternalResourceLoader.class).resolve(this.getHref2(), this.getElement().nodeDocument);

            if (null != fallback) {


                // The target is kept only if all bits of its kind lie inside getSupportedKinds();
                // e.g. mask 6 accepts kind 2 (6 & 2 = 2) but not kind 1 (6 & 1 = 0).
                if ((this.getSupportedKinds() & fallback.getKind()) == fallback.getKind()) {
                    this.fallbackPaint = fallback;
                }


            }
        }
        return this.fallbackPaint;
    }


    @Override
    public GenericList<Element> getChildElements(GenericList<InternedName> allowedChildren) {

        // Allowed children on this element fully replace those of the referenced paint, even when
        // only one is found; tag names are interned so they can match the InternedName list.
        Element curr = this.getElement().getFirstElementChild();

        // Search for the first allowed child
        while ((null != curr) && !allowedChildren.containsItem(InternedName.intern(curr.getTagName()))) {
            curr = curr.getNextElementSibling();
        }

        if (null != curr) {
            GenericList<Element> childElements = new GenericList<Element>();

            childElements.addItem(curr);

            // Copy all subsequent allowed children
            curr = curr.getNextElementSibling();

            while (null != curr) {
                if (allowedChildren.containsItem(InternedName.intern(curr.getTagName()))) {
                    childElements.addItem(curr);
                }

                curr = curr.getNextElementSibling();
            }

            return childElements;
        } else {

            // Nothing found in our children. Check the fall-back paint instead.
            if (this.getReferencedPaint() == null) {
                // Null rather than an empty list means neither this element nor its reference
                // chain has an allowed child.
                return null;
            } else {
                return this.getReferencedPaint().getChildElements(allowedChildren);
            }
        }
    }
}

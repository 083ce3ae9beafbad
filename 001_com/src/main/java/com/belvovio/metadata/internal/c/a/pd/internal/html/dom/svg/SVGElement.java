/*
 * Base class for SVG elements: it keeps a list of attribute bindings, which
 * SVGDocument.getOverrideStyle copies into override styles, a lazily parsed inline style and an
 * animated class attribute. Walks up the ancestors find the nearest svg element, which is the
 * owner and also supplies the SVG context, and the nearest svg or symbol element, which is the
 * viewport. The read-only and not-rendered states come from the node flags inherited from Node.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IElementCSSInlineStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.EventTypeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.UriReferenceAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.bindings.SVGAttributeBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.DOMExceptionFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGElement")
public class SVGElement extends Element implements IElementCSSInlineStyle {
    private final UriReferenceAttribute className;

    /**
     * Bindings in the order they were added; getSVGAttributeBindings returns this same list, so
     * callers also see later additions.
     */
    private GenericList<SVGAttributeBinding> bindings;

    /**
     * Cached result of getStyle, null until the first call.
     */
    private ICSSStyleDeclaration inlineStyle;

    public SVGElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);

        bindings = new GenericList<SVGAttributeBinding>();
        className = new UriReferenceAttribute(this, "class");

        // Registers element-level event types in the event map inherited from the base class.
        EventMap.add(EventTypeFilter.ElementEvents);
    }

    public SVGContext getSVGContext() {
        // Delegates to the nearest svg ancestor, and returns null for an element that has none,
        // such as a detached one.
        SVGSVGElement ownerSVGElement = getOwnerSVGElement();
        if (ownerSVGElement != null) {
            return ownerSVGElement.getSVGContext();
        }
        return null;
    }

    public boolean isReadOnly() {
        return flags.isSet(Node.NodeFlag.ReadOnly);

    }

    public boolean isRendered() {
        // Only the NotRendered flag makes this false; every other flag state counts as rendered.
        if (flags.isSet(Node.NodeFlag.NotRendered)) {
            return false;
        }
        return true;
    }

    public void addSVGAttributeBinding(SVGAttributeBinding binding) {
        bindings.addItem(binding);
    }

    public FontFaceList<SVGAttributeBinding> getSVGAttributeBindings() {
        return bindings;
    }

    @DOMNameAttribute(name = "id")
    public String getId_SVGElement_New() {
        if (hasAttribute("id")) {
            return getAttribute("id");
        }
        return StringHelper.Empty;
    }

    @DOMNameAttribute(name = "id")
    public void setId_SVGElement_New(String value) {
        // Rejects writes to a read-only node before the attribute is touched.
        if (flags.isSet(Node.NodeFlag.ReadOnly)) {
            throw DOMExceptionFactory.noModificationAllowed();
        }
        setAttribute("id", value);
    }

    @DOMNameAttribute(name = "ownerSVGElement")
    public SVGSVGElement getOwnerSVGElement() {
        // The walk starts at the parent, so an element never counts as its own owner, and the
        // outermost svg element gets null.
        Element element = getParentElement();

        while (element != null) {
            if ("svg".equals(element.getTagName())) {
                return (SVGSVGElement) element;
            }

            element = element.getParentElement();
        }
        return null;
    }

    @DOMNameAttribute(name = "viewportElement")
    public SVGElement getViewportElement() {
        Element element = getParentElement();

        while (element != null) {
            // Like getOwnerSVGElement, except that a symbol ancestor also ends the walk, so an
            // element inside a symbol that sits inside an svg gets the symbol.
            if ("svg".equals(element.getTagName()) || "symbol".equals(element.getTagName())) {
                return (SVGElement) element;
            }

            element = element.getParentElement();
        }
        return null;
    }

    @DOMNameAttribute(name = "className")
    public SVGAnimatedString getClassName_SVGElement_New() {
        return (SVGAnimatedString) className.getAnimatedValue();
    }

    @Override
    public ICSSStyleDeclaration getStyle() {
        // Built only once; later calls return the cached declaration without reading the style
        // attribute again.
        if (inlineStyle == null) {
            String style = StringHelper.Empty;
            if (hasAttribute("style")) {
                // This String local hides the field only inside this block; the assignment after
                // the block writes to the field.
                String inlineStyle = getAttribute("style");
                style = inlineStyle != null ? inlineStyle : StringHelper.Empty;
                // Turns &quot; into a double quote before parsing, so style text with encoded
                // quotes parses as real quotes; the indexOf check skips the replace when no entity
                // can be present.
                if (StringHelper.indexOf(style, '&') != -1) {
                    style = StringHelper.replace(style, "&quot;", "\"");

                }
            }
            inlineStyle = nodeDocument.getBrowsingContext().getStyleEngine().createInlineStyle(style, this);
        }
        return inlineStyle;
    }

    @DOMNameAttribute(name = "tabIndex")
    public long getTabIndex() {
        return 0;
    }

    @DOMNameAttribute(name = "tabIndex")
    public void setTabIndex(long value) {
    }

    @DOMNameAttribute(name = "focus")
    public void focus() {

    }

    @DOMNameAttribute(name = "blur")
    public void blur() {

    }
}

/*
 * Models an SVG style element. type, media and title read their attributes and fall back to
 * "text/css", "all" and an empty string when an attribute is absent. Each setter throws a
 * no-modification DOM exception on a read-only node. The stylesheet is stored by a stylesheet
 * holder through setStyleSheet, and both getSheet and getStyleSheet return that same object, which
 * is null until it is set. The element is flagged as never rendered.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ILinkStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.stylesheets.StyleSheetImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.processing.IStyleSheetHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptionFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGStyleElement")
public class SVGStyleElement extends SVGElement implements ILinkStyle, IStyleSheetHolder {

    private StyleSheetImpl styleSheet;

    public SVGStyleElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
        // Unlike the script element, this keeps the flags object the superclass built and only
        // adds NEVER_RENDERED to it.
        this.flags.setFlag(Node.NodeFlag.NEVER_RENDERED, true);
    }

    @DOMNameAttribute(name = "type")
    public String getType() {
        // Only an absent attribute gives the default. type="" returns "", not "text/css".
        if (hasAttribute("type")) {
            return getAttribute("type");
        }

        return "text/css";
    }

    @DOMNameAttribute(name = "type")
    public void setType(String value) {
        // The read-only check comes first, so a refused call throws before setAttribute and the
        // attribute keeps its old value.
        if (isReadOnly()) {
            throw DomExceptionFactory.noModificationAllowed();
        }

        setAttribute("type", value);
    }

    @DOMNameAttribute(name = "media")
    public String getMedia() {
        // For example, with no media attribute this returns "all"; with media="print" it returns
        // "print".
        if (hasAttribute("media")) {
            return getAttribute("media");
        }

        return "all";
    }

    @DOMNameAttribute(name = "media")
    public void setMedia(String value) {
        if (isReadOnly()) {
            throw DomExceptionFactory.noModificationAllowed();
        }

        setAttribute("media", value);
    }

    @DOMNameAttribute(name = "title")
    public String getTitle() {
        if (hasAttribute("title")) {
            return getAttribute("title");
        }

        // A missing title yields StringHelper.Empty rather than null.
        return StringHelper.Empty;
    }

    @DOMNameAttribute(name = "title")
    public void setTitle(String value) {
        if (isReadOnly()) {
            throw DomExceptionFactory.noModificationAllowed();
        }

        setAttribute("title", value);
    }

    @Override
    public IStyleSheet getSheet() {
        // This returns the same field as getStyleSheet, typed as the IStyleSheet interface.
        return this.styleSheet;
    }

    @Override
    public StyleSheetImpl getStyleSheet() {
        return this.styleSheet;
    }

    @Override
    public void setStyleSheet(StyleSheetImpl value) {
        this.styleSheet = value;
    }
}

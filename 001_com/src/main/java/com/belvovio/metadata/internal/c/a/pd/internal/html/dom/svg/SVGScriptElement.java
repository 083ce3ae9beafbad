/*
 * Models an SVG script element. It holds an href attribute (built with both the "href" and
 * "xlink:href" names), a crossOrigin property and a Script object that a script holder stores and
 * reads back through setScript and getScript. type falls back to "application/ecmascript" when no
 * attribute is present. The type and crossOrigin setters refuse changes on a read-only node.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.metadata.internal.c.a.pd.internal.processing.IScriptHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.processing.Script;
import com.belvovio.metadata.internal.c.a.pd.internal.processing.ScriptFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.UriReferenceAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.CrossOriginProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptionFactory;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGScriptElement")
public class SVGScriptElement extends SVGElement implements ISVGURIReference, IScriptHolder {

    private final UriReferenceAttribute href = new UriReferenceAttribute(this, "href", null, "xlink:href");

    private final CrossOriginProperty crossOrigin = new CrossOriginProperty(this);

    private Script script;

    public SVGScriptElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
        // This replaces the flags object the superclass built, so any flag set there is discarded.
        // DEFAULT_STATE and NEVER_RENDERED must therefore be added after this assignment or they
        // would be lost.
        this.flags = new ScriptFlags.ScriptFlagsImpl();
        this.flags.addFlag(ScriptFlags.ScriptFlagsImpl.DEFAULT_STATE);
        this.flags.setFlag(Node.NodeFlag.NEVER_RENDERED, true);
    }

    @Override
    public SVGAnimatedString getHref() {
        return (SVGAnimatedString) this.href.getValue();
    }

    @DOMNameAttribute(name = "type")
    public String getType() {
        // The check tests whether the attribute exists, not whether it has text: type="" returns
        // "" rather than the default.
        if (hasAttribute("type")) {
            return getAttribute("type");
        }

        return "application/ecmascript";
    }

    @DOMNameAttribute(name = "type")
    public void setType(String value) {
        // The read-only check runs before any write, so a refused call leaves the attribute
        // unchanged.
        if (isReadOnly()) {
            throw DomExceptionFactory.noModificationAllowed();
        }

        setAttribute("type", value);
    }

    @DOMNameAttribute(name = "crossOrigin")
    public String getCrossOrigin() {
        // The property's value is returned as a String by cast.
        return (String) this.crossOrigin.getValue();
    }

    @DOMNameAttribute(name = "crossOrigin")
    public void setCrossOrigin(String value) {
        if (isReadOnly()) {
            throw DomExceptionFactory.noModificationAllowed();
        }

        this.crossOrigin.setValue(value);
    }

    @Override
    public Script getScript() {
        return this.script;
    }

    @Override
    public void setScript(Script value) {
        // Unlike the DOM setters, this assignment has no read-only check and accepts null.
        this.script = value;
    }
}

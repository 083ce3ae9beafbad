/*
 * Models a script element. text reads and writes the element's text content. event, charset, src
 * and type are string attributes, and defer is a boolean attribute given by presence alone. The
 * element also holds a Script object through the IScriptHolder accessors. Each new element is
 * marked with the JAVASCRIPT flag, and type defaults to "text/javascript" instead of the empty
 * string used by the other attributes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.IScriptHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.Script;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.ScriptFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLScriptElement")
public class HTMLScriptElement extends HTMLElement implements IScriptHolder {

    /**
     * No code here creates this; it stays null until setScript is called.
     */
    private Script script;

    public HTMLScriptElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
        // flags is an inherited field that is given a fresh ScriptFlagsImpl after the super
        // constructor; JAVASCRIPT is then set, so every script element starts with that flag.
        this.flags = new ScriptFlags.ScriptFlagsImpl();
        this.flags.setFlag(ScriptFlags.ScriptFlagsImpl.JAVASCRIPT);
    }

    @DOMNameAttribute(name = "text")
    public String getText() {
        return getTextContent();
    }

    @DOMNameAttribute(name = "text")
    public void setText(String value) {
        // Setting text replaces the whole text content of the element, including any child nodes.
        setTextContent(value);
    }

    @DOMNameAttribute(name = "event")
    public String getEvent() {
        return getAttributeOrDefault("event", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "event")
    public void setEvent(String value) {
        setAttribute("event", value);
    }

    @DOMNameAttribute(name = "charset")
    public String getCharset() {
        return getAttributeOrDefault("charset", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "charset")
    public void setCharset(String value) {
        setAttribute("charset", value);
    }

    @DOMNameAttribute(name = "defer")
    public boolean getDefer() {
        // Presence of the defer attribute means true, whatever its value.
        return hasAttribute("defer");
    }

    @DOMNameAttribute(name = "defer")
    public void setDefer(boolean value) {
        toggleAttribute("defer", value);
    }

    @DOMNameAttribute(name = "src")
    public String getSrc() {
        return getAttributeOrDefault("src", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "src")
    public void setSrc(String value) {
        setAttribute("src", value);
    }

    @DOMNameAttribute(name = "type")
    public String getType() {
        // Unlike the other string properties, an absent type yields "text/javascript", so a script
        // with no type attribute still reports a type.
        return getAttributeOrDefault("type", "text/javascript");
    }

    @DOMNameAttribute(name = "type")
    public void setType(String value) {
        setAttribute("type", value);
    }

    @Override
    public Script getScript() {
        return script;
    }

    @Override
    public void setScript(Script value) {
        script = value;
    }
}

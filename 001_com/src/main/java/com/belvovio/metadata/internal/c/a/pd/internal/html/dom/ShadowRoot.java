/*
 * Document fragment that records a mode value and a host element, both set once by the constructor
 * through private setters and then exposed read-only under the DOM names "mode" and "host".
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "ShadowRoot")
public class ShadowRoot extends DocumentFragment {

    /**
     * Integer mode as given to the constructor; no range check is made here.
     */
    private int auto_Mode;

    @DOMNameAttribute(name = "mode")
    public int getMode() {
        return this.auto_Mode;
    }

    @DOMNameAttribute(name = "mode")
    private void setMode(int value) {
        this.auto_Mode = value;
    }

    private Element auto_Host;

    @DOMNameAttribute(name = "host")
    public Element getHost() {
        return this.auto_Host;
    }

    @DOMNameAttribute(name = "host")
    private void setHost(Element value) {
        this.auto_Host = value;
    }

    /**
     * Mode and host are stored as given, without checks.
     */
    public ShadowRoot(HtmlDocument ownerDocument, int mode, Element host) {
        super(ownerDocument);
        setMode(mode);
        setHost(host);
    }
}

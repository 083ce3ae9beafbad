/*
 * Models an object element for script-facing DOM access: each typed getter and setter maps a
 * script property name, given by DOMNameAttribute, onto a lowercase markup attribute, and returns
 * an empty string or 0 when that attribute is absent. The content document is built only on
 * request. getContentDocument reads the childDocument holder, whose listener calls createDocument,
 * which in turn reads the childContext holder for the browsing context of the owner document.
 * createDocument resolves the data attribute against the owner document's base URI and sends a
 * request through that context's network. It loads a document from a successful response and
 * registers it in DocumentRegistry under the owner document's key. The form is found by walking up
 * to the nearest form ancestor and is then kept in a field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.INetworkService;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Lazy;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ParseListener;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.DocumentRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLObjectElement")
public class HTMLObjectElement extends HTMLElement {

    /**
     * Holder for the context used to fetch and load the content document; its listener's invoke
     * forwards to resolveContext, which calls createContext, so the owner document's browsing
     * context is looked up only when getChildContext asks for the value.
     */
    private Lazy<DomContext> childContext = new Lazy<DomContext>(new ParseListener() {
        public DomContext resolveContext() {
            return createContext();
        }

        @Override
        public Object invoke() {
            return resolveContext();
        }
    });
    /**
     * Holder for the content document; invoke ends in createDocument, so no request is sent until
     * getContentDocument reads the value, and null is a possible value when data is empty or the
     * load fails.
     */
    private Lazy<HtmlDocument> childDocument = new Lazy<HtmlDocument>(new ParseListener() {
        public HtmlDocument resolveContext() {
            return createDocument();
        }

        @Override
        public Object invoke() {
            return resolveContext();
        }
    });
    /**
     * Cached form; null until getForm finds a form ancestor or setForm assigns one.
     */
    private HTMLFormElement form;

    public HTMLObjectElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
    }

    @DOMNameAttribute(name = "form")
    @DOMNullableAttribute
    public HTMLFormElement getForm() {
        // The ancestor search runs only while the field is null, so a form found once stays cached
        // even if the element is later moved; setForm(null) clears the cache and lets the next
        // call search again.
        if (form == null) {
            form = getParentOfType(HTMLFormElement.class);
        }
        return form;
    }

    @DOMNameAttribute(name = "form")
    @DOMNullableAttribute
    public void setForm(HTMLFormElement value) {
        form = value;
    }

    @DOMNameAttribute(name = "code")
    public String getCode() {
        return getAttributeOrDefault("code", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "code")
    public void setCode(String value) {
        setAttribute("code", value);
    }

    @DOMNameAttribute(name = "align")
    public String getAlign() {
        return getAttributeOrDefault("align", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "align")
    public void setAlign(String value) {
        setAttribute("align", value);
    }

    @DOMNameAttribute(name = "archive")
    public String getArchive() {
        return getAttributeOrDefault("archive", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "archive")
    public void setArchive(String value) {
        setAttribute("archive", value);
    }

    @DOMNameAttribute(name = "border")
    public String getBorder() {
        return getAttributeOrDefault("border", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "border")
    public void setBorder(String value) {
        setAttribute("border", value);
    }

    @DOMNameAttribute(name = "codeBase")
    public String getCodeBase() {
        // The script name codeBase maps to the lowercase markup attribute "codebase"; codeType,
        // classId, tabIndex and useMap follow the same pattern.
        return getAttributeOrDefault("codebase", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "codeBase")
    public void setCodeBase(String value) {
        setAttribute("codebase", value);
    }

    @DOMNameAttribute(name = "codeType")
    public String getCodeType() {
        return getAttributeOrDefault("codetype", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "codeType")
    public void setCodeType(String value) {
        setAttribute("codetype", value);
    }

    @DOMNameAttribute(name = "classId")
    public String getClassId() {
        return getAttributeOrDefault("classid", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "classId")
    public void setClassId(String value) {
        setAttribute("classid", value);
    }

    @DOMNameAttribute(name = "data")
    public String getData() {
        return getAttributeOrDefault("data", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "data")
    public void setData(String value) {
        setAttribute("data", value);
    }

    @DOMNameAttribute(name = "declare")
    public boolean getDeclare() {
        // declare is a boolean attribute: its presence alone means true, whatever its value, and
        // setDeclare adds or removes it through toggleAttribute.
        return hasAttribute("declare");
    }

    @DOMNameAttribute(name = "declare")
    public void setDeclare(boolean value) {
        toggleAttribute("declare", value);
    }

    @DOMNameAttribute(name = "height")
    public String getHeight() {
        return getAttributeOrDefault("height", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "height")
    public void setHeight(String value) {
        setAttribute("height", value);
    }

    @DOMNameAttribute(name = "hspace")
    public int getHspace() {
        // hspace, vspace and tabIndex are read as ints and default to 0 when the attribute is
        // absent.
        return getAttributeOrDefault("hspace", 0);
    }

    @DOMNameAttribute(name = "hspace")
    public void setHspace(int value) {
        setAttribute("hspace", value);
    }

    @DOMNameAttribute(name = "name")
    public String getName() {
        return getAttributeOrDefault("name", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "name")
    public void setName(String value) {
        setAttribute("name", value);
    }

    @DOMNameAttribute(name = "standby")
    public String getStandby() {
        return getAttributeOrDefault("standby", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "standby")
    public void setStandby(String value) {
        setAttribute("standby", value);
    }

    @DOMNameAttribute(name = "tabIndex")
    public int getTabIndex() {
        return getAttributeOrDefault("tabindex", 0);
    }

    @DOMNameAttribute(name = "tabIndex")
    public void setTabIndex(int value) {
        setAttribute("tabindex", value);
    }

    @DOMNameAttribute(name = "type")
    public String getType() {
        return getAttributeOrDefault("type", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "type")
    public void setType(String value) {
        setAttribute("type", value);
    }

    @DOMNameAttribute(name = "useMap")
    public String getUseMap() {
        return getAttributeOrDefault("usemap", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "useMap")
    public void setUseMap(String value) {
        setAttribute("usemap", value);
    }

    @DOMNameAttribute(name = "vspace")
    public int getVspace() {
        return getAttributeOrDefault("vspace", 0);
    }

    @DOMNameAttribute(name = "vspace")
    public void setVspace(int value) {
        setAttribute("vspace", value);
    }

    @DOMNameAttribute(name = "width")
    public String getWidth() {
        return getAttributeOrDefault("width", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "width")
    public void setWidth(String value) {
        setAttribute("width", value);
    }

    public HtmlDocument getContentDocument() {
        // Yields null when data is empty, the response is not a success, or loading throws.
        return childDocument.getValue();
    }

    private DomContext getChildContext() {
        return childContext.getValue();
    }

    private HtmlDocument createDocument() {
        // getData defaults to an empty string when the attribute is absent, so this check treats an
        // empty value as absent and stops the fetch in that case.
        if (getData() == null || getData().isEmpty()) {
            return null;
        }
        // Any RuntimeException from URL resolution, sending or loading is caught below and becomes
        // a null result rather than reaching the caller.
        try {
            DomContext childContext = getChildContext();
            // A relative data value depends on the owner document's base URI, because the network
            // service's URL resolver combines the two into the request address.
            Url url = childContext.getService(INetworkService.class).getUrlResolver().resolve(getOwnerDocument().getBaseURI(), getData());
            RequestMessage request = new RequestMessage(url);
            try {
                ResponseMessage response = childContext.getNetwork().send(request);
                // The response is disposed in its own finally before the outer finally disposes
                // the request, so both are released on every path, including a thrown exception.
                try {
                    // A non-success response skips loading and falls through to the null return
                    // after both finally blocks run.
                    if (response.isSuccess()) {
                        HtmlDocument document = childContext.loadDocument(response);
                        // The new document is keyed by its owner document in the registry, which
                        // ties the child document to the document that contains the object
                        // element.
                        DocumentRegistry.getInstance().register(DocumentRegistry.getInstance().getKey(getOwnerDocument()), document);
                        return document;
                    }
                } finally {
                    if (response != null) {
                        response.dispose();
                    }
                }
            } finally {
                if (request != null) {
                    request.dispose();
                }
            }
            return null;
        } catch (RuntimeException e) {
            // a failed load leaves the object without a content document
        }
        return null;
    }

    private DomContext createContext() {
        // The child context is the owner document's own browsing context, so the content document
        // is fetched and loaded with the same network and services.
        return getOwnerDocument().getBrowsingContext().getContext();
    }
}

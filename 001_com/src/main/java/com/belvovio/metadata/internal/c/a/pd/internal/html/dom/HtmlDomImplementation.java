/*
 * Creates HTML documents, event listeners and elements for one DomContext. createElement
 * upper-cases an element's local name, finds its position in a fixed list of tag names, and maps
 * that position to a concrete element class, falling back to HTMLUnknownElement otherwise. The two
 * createEventListener overloads build script listeners bound to a browsing context. That context
 * comes from the target's owner document or, for a window target, from the window itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLAddressElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLAnchorElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLAppletElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLAreaElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLBRElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLBaseElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLBaseFontElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLBodyElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLButtonElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLCanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDListElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDataListElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDirectoryElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDivElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFieldSetElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFontElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFormElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFrameElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFrameSetElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLHRElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLHeadElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLHeadingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLHtmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLIFrameElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLLIElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLLabelElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLLegendElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLLinkElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLMapElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLMetaElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLModElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLNoScriptElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLOListElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLObjectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLOptGroupElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLOptionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLParagraphElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLParamElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLPreElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLQuoteElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLScriptElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLSelectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLStyleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableCaptionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableCellElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableColElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableRowElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableSectionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTemplateElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTextAreaElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTitleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLUListElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLUnknownElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.IEventListener;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "DOMImplementationHTML")
public class HtmlDomImplementation extends DomImplementation {
    /**
     * Names are upper-case because createElement upper-cases the local name before the lookup.
     * Each case number in createElement is the zero-based position of a name here, so inserting,
     * removing or reordering a name shifts every later case and maps tags to the wrong classes.
     * The list holds 93 names, at positions 0 to 92, matching the highest case.
     */
    private final static com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet elementNames = new com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet("A", "ADDRESS", "APPLET", "AREA", "BASE",
            "BASEFONT", "BODY", "BR", "BUTTON", "CANVAS", "DATALIST", "DIR", "DIV", "DL", "FIELDSET", "FONT", "FORM",
            "FRAME", "FRAMESET", "HEAD", "H1", "H2", "H3", "H4", "H5", "H6", "HR", "HTML", "IFRAME", "IMG", "INPUT",
            "LABEL", "LEGEND", "LI", "LINK", "MAP", "META", "INS", "DEL", "OBJECT", "OL", "OPTGROUP", "OPTION", "P",
            "PARAM", "PRE", "Q", "SCRIPT", "NOSCRIPT", "SELECT", "STYLE", "CAPTION", "TH", "TD", "COL", "TABLE", "TR",
            "TBODY", "THEAD", "TFOOT", "TEXTAREA", "UL", "EMBED", "TITLE", "TEMPLATE", "ARTICLE", "SECTION", "NAV",
            "ASIDE", "HEADER", "FOOTER", "EM", "STRONG", "DFN", "CODE", "SAMP", "KBD", "VAR", "CITE", "ABBR",
            "ACRONYM", "WBR", "DD", "DT", "NOFRAMESET", "SPAN", "B", "I", "U", "BLOCKQUOTE", "TIME", "AUDIO", "VIDEO");

    /**
     * The context goes to the base class and is read back through getContext whenever a document
     * is created, so every document made here shares it.
     */
    public HtmlDomImplementation(com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext context) {
        super(context);
    }

    /**
     * Creates a new document; namespace and qualified name are not used.
     *
     * @param namespace     Not used.
     * @param qualifiedName Not used.
     * @param doctype       The document type to append (if any).
     * @return The new document.
     */
    @Override
    public HtmlDocument createDocument(String namespace, String qualifiedName, DocumentType doctype) {
        // Namespace and qualified name are ignored, so this method adds no document element; the
        // result differs from createHTMLDocument only by the optional doctype.
        HtmlDocument document = new com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDocument(getContext());

        if (doctype != null) {
            // A null doctype is simply left out; otherwise it becomes a child through the ordinary
            // appendChild path.
            document.appendChild(doctype);
        }

        return document;
    }

    /**
     * Creates a new HTML document; the title is not applied.
     *
     * @param title Not used.
     * @return The new document.
     */
    @Override
    public HtmlDocument createHTMLDocument(String title) {
        // Same construction as createDocument without a doctype; the title argument never reaches
        // the document.
        return new com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDocument(getContext());
    }

    @Override
    public IEventListener createEventListener(EventTarget target, String type) {
        // The target must be a Node, because it is cast to read its owner document's browsing
        // context; a window or any other EventTarget here throws ClassCastException.
        return new com.belvovio.metadata.internal.c.a.pd.internal.dom.listeners.ScriptStringListener(
                ((Node) target).nodeDocument.getBrowsingContext(), target, type);
    }

    @Override
    public IEventListener createEventListener(EventTarget target, JsValue handler) {
        // Unlike the string overload, this one also accepts a BrowserWindow. A Node target
        // supplies its owner document's browsing context, and any other target is cast to
        // BrowserWindow and supplies the window's context, so a target of a third type throws
        // ClassCastException.
        com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext context = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.isInstanceOf(target, Node.class)
                ? ((Node) target).nodeDocument.getBrowsingContext()
                : ((com.belvovio.metadata.internal.c.a.pd.internal.window.BrowserWindow) target).getContext();
        return new com.belvovio.metadata.internal.c.a.pd.internal.dom.listeners.ScriptEventListener(context, target, handler);
    }

    /**
     * Creates an element for the given qualified name and owner document. The
     * element class is chosen by the upper-cased local name; unknown names give
     * an HTMLUnknownElement.
     *
     * @param qualifiedName The qualified name (prefix and local name) of the
     *                      element to be created.
     * @param document      The owner document for the new element.
     * @return The resulting element.
     */
    @Override
    public Element createElement(QualifiedName qualifiedName, HtmlDocument document) {
        // Locale.ROOT keeps the upper-casing independent of the default locale; a Turkish locale,
        // for instance, would turn "i" into a dotted capital and make names such as "li" or
        // "iframe" miss the list. Only the local name is used, so prefix and namespace never
        // affect which class is chosen.
        String uppercase = qualifiedName.getLocalName().toUpperCase(java.util.Locale.ROOT);

        // The position found selects the case: for example "p" becomes "P", found at 43, and
        // yields an HTMLParagraphElement.
        switch (elementNames.indexOf(uppercase)) {
            case 0:
                // Position 0 is "A", so both "a" and "A" yield an anchor element.
                return new HTMLAnchorElement(qualifiedName, document);

            case 1:
                return new HTMLAddressElement(qualifiedName, document);

            case 2:
                return new HTMLAppletElement(qualifiedName, document);

            case 3:
                return new HTMLAreaElement(qualifiedName, document);

            case 4:
                return new HTMLBaseElement(qualifiedName, document);

            case 5:
                return new HTMLBaseFontElement(qualifiedName, document);

            case 6:
                return new HTMLBodyElement(qualifiedName, document);

            case 7:
                return new HTMLBRElement(qualifiedName, document);

            case 8:
                return new HTMLButtonElement(qualifiedName, document);

            case 9:
                return new HTMLCanvasElement(qualifiedName, document);

            case 10:
                return new HTMLDataListElement(qualifiedName, document);

            case 11:
                return new HTMLDirectoryElement(qualifiedName, document);

            case 12:
                return new HTMLDivElement(qualifiedName, document);

            case 13:
                return new HTMLDListElement(qualifiedName, document);

            case 14:
                return new HTMLFieldSetElement(qualifiedName, document);

            case 15:
                return new HTMLFontElement(qualifiedName, document);

            case 16:
                return new HTMLFormElement(qualifiedName, document);

            case 17:
                return new HTMLFrameElement(qualifiedName, document);

            case 18:
                return new HTMLFrameSetElement(qualifiedName, document);

            case 19:
                return new HTMLHeadElement(qualifiedName, document);

            // Positions 20 to 25 are H1 to H6, all mapped to one heading class. "h4" becomes "H4"
            // at 23 and lands here; the level is not passed separately and remains only in the
            // qualified name.
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return new HTMLHeadingElement(qualifiedName, document);

            case 26:
                return new HTMLHRElement(qualifiedName, document);

            case 27:
                return new HTMLHtmlElement(qualifiedName, document);

            case 28:
                // IFRAME at 28 has its own class, separate from FRAME at 17 and FRAMESET at 18.
                return new HTMLIFrameElement(qualifiedName, document);

            case 29:
                return new HTMLImageElement(qualifiedName, document);

            case 30:
                return new HTMLInputElement(qualifiedName, document);

            case 31:
                return new HTMLLabelElement(qualifiedName, document);

            case 32:
                return new HTMLLegendElement(qualifiedName, document);

            case 33:
                return new HTMLLIElement(qualifiedName, document);

            case 34:
                return new HTMLLinkElement(qualifiedName, document);

            case 35:
                return new HTMLMapElement(qualifiedName, document);

            case 36:
                return new HTMLMetaElement(qualifiedName, document);

            // INS at 37 and DEL at 38 share HTMLModElement.
            case 37:
            case 38:
                return new HTMLModElement(qualifiedName, document);

            case 39:
                return new HTMLObjectElement(qualifiedName, document);

            case 40:
                return new HTMLOListElement(qualifiedName, document);

            case 41:
                return new HTMLOptGroupElement(qualifiedName, document);

            case 42:
                return new HTMLOptionElement(qualifiedName, document);

            case 43:
                return new HTMLParagraphElement(qualifiedName, document);

            case 44:
                return new HTMLParamElement(qualifiedName, document);

            case 45:
                return new HTMLPreElement(qualifiedName, document);

            case 46:
                return new HTMLQuoteElement(qualifiedName, document);

            case 47:
                return new HTMLScriptElement(qualifiedName, document);

            case 48:
                return new HTMLNoScriptElement(qualifiedName, document);

            case 49:
                return new HTMLSelectElement(qualifiedName, document);

            case 50:
                return new HTMLStyleElement(qualifiedName, document);

            case 51:
                return new HTMLTableCaptionElement(qualifiedName, document);

            // TH at 52 and TD at 53 both give HTMLTableCellElement, so header and data cells
            // differ only by their qualified name.
            case 52:
            case 53:
                return new HTMLTableCellElement(qualifiedName, document);

            case 54:
                return new HTMLTableColElement(qualifiedName, document);

            case 55:
                return new HTMLTableElement(qualifiedName, document);

            case 56:
                return new HTMLTableRowElement(qualifiedName, document);

            // TBODY, THEAD and TFOOT, at 57 to 59, share HTMLTableSectionElement.
            case 57:
            case 58:
            case 59:
                return new HTMLTableSectionElement(qualifiedName, document);

            case 60:
                return new HTMLTextAreaElement(qualifiedName, document);

            case 61:
                return new HTMLUListElement(qualifiedName, document);

            // EMBED at 62 uses EmbedElement from the html package rather than an HTML-prefixed
            // class like its neighbours.
            case 62:
                return new com.belvovio.metadata.internal.c.a.pd.internal.html.EmbedElement(qualifiedName, document);

            case 63:
                return new HTMLTitleElement(qualifiedName, document);

            case 64:
                return new HTMLTemplateElement(qualifiedName, document);

            // Positions 65 to 89 run from ARTICLE to BLOCKQUOTE, including SECTION, NAV, SPAN, B,
            // I, U, DD and DT, and all get a plain HTMLElement rather than HTMLUnknownElement.
            // "span", for example, becomes "SPAN" at 85 and lands here. BLOCKQUOTE at 89 therefore
            // gets a plain HTMLElement, while only Q at 46 produces an HTMLQuoteElement.
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
                return new HTMLElement(qualifiedName, document);

            // TIME, AUDIO and VIDEO are the last three names, at 90 to 92, each with its own
            // class.
            case 90:
                return new com.belvovio.metadata.internal.c.a.pd.internal.html.TimeElement(qualifiedName, document);

            case 91:
                return new com.belvovio.metadata.internal.c.a.pd.internal.html.AudioElement(qualifiedName, document);

            case 92:
                return new com.belvovio.metadata.internal.c.a.pd.internal.html.VideoElement(qualifiedName, document);

            // Any other name, such as a custom tag, gives HTMLUnknownElement; a name appended to
            // the list without a matching case also ends up here.
            default:
                return new HTMLUnknownElement(qualifiedName, document);
        }
    }
}

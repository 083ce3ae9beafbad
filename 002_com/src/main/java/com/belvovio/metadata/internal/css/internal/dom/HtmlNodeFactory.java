/*
 * Turns a parsed element node into a typed element object chosen by its tag name. The generic
 * entry point casts its arguments and delegates to the typed overload. That overload first sends
 * elements not flagged as HTML to the unknown-element class. For HTML elements it upper-cases the
 * local name, looks up its position in one static read-only name table, and a switch maps that
 * position to the class to build, each built with the same element and parent list. A separate
 * check says whether an attribute is the id attribute.
 */
package com.belvovio.metadata.internal.css.internal.dom;

import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.elements.ModElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.AreaElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.HRElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.BaseElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.ButtonElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.TableElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.OptionElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.NoScriptElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.TableSectionElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.FieldSetElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.LinkElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.MapElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.StyleElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.ParagraphElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.QuoteElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.LabelElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.MenuElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.FrameSetElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.ImageElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.AddressElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.OptGroupElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.UListElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.IFrameElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.TableColElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.TitleElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.TableRowElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.HtmlElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.ScriptElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.BRElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.TemplateElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.ParamElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.FontElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.TextAreaElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.LIElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.AnchorElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.InputElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.FrameElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.IsIndexElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.DirectoryListElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.FormElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.OListElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.AppletElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.MetaElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.SelectElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.HeadElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.BodyElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.ObjectElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.TableCaptionElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.DListElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.HeadingElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.TableCellElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.BaseFontElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.DivElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.LegendElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.PreElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.UnknownElement;
import com.belvovio.metadata.internal.c.a.s.internal.model.CssNode;
import com.belvovio.metadata.internal.c.a.s.internal.model.NamedNode;
import com.belvovio.metadata.internal.c.a.s.internal.model.ParserContext;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.ElementNode;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.ChildNodeList;
import com.belvovio.metadata.internal.c.a.s.internal.html5.TimeElement;
import com.belvovio.metadata.internal.c.a.s.internal.media.AudioElement;
import com.belvovio.metadata.internal.c.a.s.internal.media.VideoElement;
import com.belvovio.metadata.internal.c.a.s.internal.media.SvgElement;
import com.belvovio.metadata.internal.c.a.s.internal.media.EmbedElement;

/**
 * Holds no instance state; the only data is the static name table, so one factory can serve any
 * number of calls without setup or ordering between them.
 */
public class HtmlNodeFactory {
    // Known HTML tag names; the index of a name selects the element class to create.
    private static final AttributeNameTable KNOWN_TAG_NAMES = new AttributeNameTable(
            "A", "ADDRESS", "APPLET", "AREA", "BASE", "BASEFONT", "BODY", "BR", "BUTTON", "DIR", "DIV",
            "DL", "FIELDSET", "FONT", "FORM", "FRAME", "FRAMESET", "HEAD", "H1", "H2", "H3", "H4", "H5", "H6",
            "HR", "HTML", "IFRAME", "IMG", "INPUT", "ISINDEX", "LABEL", "LEGEND", "LI", "LINK", "MAP", "MENU",
            "META", "INS", "DEL", "OBJECT", "OL", "OPTGROUP", "OPTION", "P", "PARAM", "PRE", "Q", "SCRIPT",
            "NOSCRIPT", "SELECT", "STYLE", "CAPTION", "TH", "TD", "COL", "TABLE", "TR", "TBODY", "THEAD",
            "TFOOT", "TEXTAREA", "UL", "TIME", "AUDIO", "VIDEO",
            "SVG",
            "EMBED",
            "TITLE",
            "TEMPLATE",
            // the following tags are just plain
            "EM", "STRONG", "DFN", "CODE", "SAMP", "KBD", "VAR", "CITE", "ABBR", "ACRONYM", "WBR",
            "DD", "DT", "NOFRAMESET", "SPAN", "B", "I", "U", "BLOCKQUOTE");

    /**
     * Precondition: node must really be an ElementNode and context a ChildNodeList, or the casts
     * throw ClassCastException before any element is built. No other conversion happens, so the
     * result is exactly what the typed overload returns for the same pair.
     */
    public final CssNode createElement(NamedNode node, ParserContext context) {
        // The context object is used directly as the parent child list, so callers must pass the
        // list the new element will belong to.
        return createElement((ElementNode) node, (ChildNodeList) context);
    }

    /**
     * Result is never null on the paths shown: every branch, including the default, constructs a
     * new element from the given node and parent. Each call builds a fresh object, so calling
     * twice for one node gives two distinct wrappers.
     */
    public final CssNode createElement(ElementNode element, ChildNodeList parent) {
        // Elements not flagged as HTML skip the name lookup entirely, so a non-HTML element with a
        // local name such as "a" still becomes an UnknownElement rather than an AnchorElement.
        if (!element.isHtmlElement()) {
            return new UnknownElement(element, parent);
        }

        // The local name is upper-cased so that "td", "Td" and "TD" all look up the same
        // upper-case entry. Worked example: "td" becomes "TD", its position in the table is 53,
        // and case 53 returns a TableCellElement. The case numbers are tied to table positions, so
        // inserting or removing a name anywhere but the end shifts every later index and sends
        // those tags to the wrong class; append new names and add a matching case.
        switch (KNOWN_TAG_NAMES.indexOf(StringHelper.toUpperCase(element.getLocalName()))) {
            // Cases 0 to 17 each map one tag name to its own element class, in the same order as
            // the first names of the table.
            case 0:/*"A"*/
                return new AnchorElement(element, parent);
            case 1:/*"ADDRESS"*/
                return new AddressElement(element, parent);
            case 2:/*"APPLET"*/
                return new AppletElement(element, parent);
            case 3:/*"AREA"*/
                return new AreaElement(element, parent);
            case 4:/*"BASE"*/
                return new BaseElement(element, parent);
            case 5:/*"BASEFONT"*/
                return new BaseFontElement(element, parent);
            case 6:/*"BODY"*/
                return new BodyElement(element, parent);
            case 7:/*"BR"*/
                return new BRElement(element, parent);
            case 8:/*"BUTTON"*/
                return new ButtonElement(element, parent);
            case 9:/*"DIR"*/
                return new DirectoryListElement(element, parent);
            case 10:/*"DIV"*/
                return new DivElement(element, parent);
            case 11:/*"DL"*/
                return new DListElement(element, parent);
            case 12:/*"FIELDSET"*/
                return new FieldSetElement(element, parent);
            case 13:/*"FONT"*/
                return new FontElement(element, parent);
            case 14:/*"FORM"*/
                return new FormElement(element, parent);
            case 15:/*"FRAME"*/
                return new FrameElement(element, parent);
            case 16:/*"FRAMESET"*/
                return new FrameSetElement(element, parent);
            case 17:/*"HEAD"*/
                return new HeadElement(element, parent);
            // Six table positions share one class: "h3" upper-cases to "H3" at index 20 and falls
            // through to HeadingElement, as do H1 to H6 at 18 to 23.
            case 18:/*"H1"*/
            case 19:/*"H2"*/
            case 20:/*"H3"*/
            case 21:/*"H4"*/
            case 22:/*"H5"*/
            case 23:/*"H6"*/
                return new HeadingElement(element, parent);
            case 24:/*"HR"*/
                return new HRElement(element, parent);
            case 25:/*"HTML"*/
                return new HtmlElement(element, parent);
            case 26:/*"IFRAME"*/
                return new IFrameElement(element, parent);
            case 27:/*"IMG"*/
                return new ImageElement(element, parent);
            case 28:/*"INPUT"*/
                return new InputElement(element, parent);
            case 29:/*"ISINDEX"*/
                return new IsIndexElement(element, parent);
            case 30:/*"LABEL"*/
                return new LabelElement(element, parent);
            case 31:/*"LEGEND"*/
                return new LegendElement(element, parent);
            case 32:/*"LI"*/
                return new LIElement(element, parent);
            case 33:/*"LINK"*/
                return new LinkElement(element, parent);
            case 34:/*"MAP"*/
                return new MapElement(element, parent);
            case 35:/*"MENU"*/
                return new MenuElement(element, parent);
            case 36:/*"META"*/
                return new MetaElement(element, parent);
            // INS at 37 and DEL at 38 share ModElement; the tag name itself is still kept on the
            // wrapped element node.
            case 37:/*"INS"*/
            case 38:/*"DEL"*/
                return new ModElement(element, parent);
            case 39:/*"OBJECT"*/
                return new ObjectElement(element, parent);
            case 40:/*"OL"*/
                return new OListElement(element, parent);
            case 41:/*"OPTGROUP"*/
                return new OptGroupElement(element, parent);
            case 42:/*"OPTION"*/
                return new OptionElement(element, parent);
            case 43:/*"P"*/
                return new ParagraphElement(element, parent);
            case 44:/*"PARAM"*/
                return new ParamElement(element, parent);
            case 45:/*"PRE"*/
                return new PreElement(element, parent);
            case 46:/*"Q"*/
                return new QuoteElement(element, parent);
            case 47:/*"SCRIPT"*/
                return new ScriptElement(element, parent);
            case 48:/*"NOSCRIPT"*/
                return new NoScriptElement(element, parent);
            case 49:/*"SELECT"*/
                return new SelectElement(element, parent);
            case 50:/*"STYLE"*/
                return new StyleElement(element, parent);
            case 51:/*"CAPTION"*/
                return new TableCaptionElement(element, parent);
            // TH at 52 and TD at 53 both build TableCellElement, so header and data cells differ
            // only through the wrapped node.
            case 52:/*"TH"*/
            case 53:/*"TD"*/
                return new TableCellElement(element, parent);
            case 54:/*"COL"*/
                return new TableColElement(element, parent);
            case 55:/*"TABLE"*/
                return new TableElement(element, parent);
            case 56:/*"TR"*/
                return new TableRowElement(element, parent);
            // TBODY, THEAD and TFOOT (57 to 59) share TableSectionElement; CAPTION, COL, TABLE and
            // TR above each have their own class.
            case 57:/*"TBODY"*/
            case 58:/*"THEAD"*/
            case 59:/*"TFOOT"*/
                return new TableSectionElement(element, parent);
            case 60:/*"TEXTAREA"*/
                return new TextAreaElement(element, parent);
            case 61:/*"UL"*/
                return new UListElement(element, parent);
            // Indices 62 to 68 cover names appended after TEXTAREA and UL, with element classes
            // drawn from other packages than the first group.
            case 62:/*"TIME"*/
                return new TimeElement(element, parent);
            case 63:/*"AUDIO"*/
                return new AudioElement(element, parent);
            case 64:/*"VIDEO"*/
                return new VideoElement(element, parent);
            case 65:/*"SVG"*/
                return new SvgElement(element, parent);
            case 66:/*"EMBED"*/
                return new EmbedElement(element, parent);
            case 67:/*"TITLE"*/
                return new TitleElement(element, parent);
            case 68:/*"TEMPLATE"*/
                return new TemplateElement(element, parent);
            // Indices 69 to 87 are the names the table marks as plain; all of them fall through to
            // one StyledElement. Example: "span" becomes "SPAN" at index 83 and yields a
            // StyledElement.
            case 69:/*"EM"*/
            case 70:/*"STRONG"*/
            case 71:/*"DFN"*/
            case 72:/*"CODE"*/
            case 73:/*"SAMP"*/
            case 74:/*"KBD"*/
            case 75:/*"VAR"*/
            case 76:/*"CITE"*/
            case 77:/*"ABBR"*/
            case 78:/*"ACRONYM"*/
            case 79:/*"WBR"*/
            case 80:/*"DD"*/
            case 81:/*"DT"*/
            case 82:/*"NOFRAMESET"*/
            case 83:/*"SPAN"*/
            case 84:/*"B"*/
            case 85:/*"I"*/
            case 86:/*"U"*/
            case 87:/*"BLOCKQUOTE"*/
                return new StyledElement(element, parent);
            // Any index without a case, such as the result for a name absent from the table,
            // builds an UnknownElement, the same class used for non-HTML elements.
            default:
                return new UnknownElement(element, parent);
        }
    }

    /**
     * True when the attribute's local name equals "id" under StringHelper's case-insensitive
     * comparison, so "ID" and "Id" also count. The third argument is passed to that comparison
     * unchanged.
     */
    public final boolean isIdAttribute(NamedNode attribute) {
        return StringHelper.equalsIgnoreCase(attribute.getLocalName(), "id", (short) 5);
    }
}

/*
 * Turns DOM nodes into HTML text through hooks that MarkupWriter.write calls while it walks the
 * tree, and every hook appends to the shared writer. Text and attribute values are entity-escaped,
 * except text inside raw-text elements such as style or script, which startElement marks through
 * inRawText. Processing instructions, entities, declarations and notations produce no output, and
 * void elements get no closing tag.
 */
package com.belvovio.metadata.internal.tablestyles.internal.writers;

import com.belvovio.metadata.internal.tablestyles.internal.util.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssAttribute;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssAttributes;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssCData;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssComment;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssDeclaration;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssDoctype;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssEntity;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssNode;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssNotation;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssProcessingInstruction;
import com.belvovio.metadata.internal.tablestyles.internal.dom.CssText;
import com.belvovio.metadata.internal.tablestyles.internal.html.DomNode;
import com.belvovio.metadata.internal.xmldom.XhtmlDocumentLoader;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Renders DOM content as HTML.
 */
public class HtmlMarkupWriter extends MarkupWriter {
    // Text inside these elements is written as is, since entities are not decoded there
    private static final List<String> RAW_TEXT_ELEMENTS = Arrays.asList("style", "script", "xmp", "iframe", "noembed", "noframes", "plaintext");
    /**
     * startElement sets this from the element it has just opened and every endElement clears it,
     * so it reflects only the most recently opened element; text that follows a nested child's
     * closing tag is therefore escaped.
     */
    private boolean inRawText;

    public HtmlMarkupWriter(XhtmlDocumentLoader context) {
        super(context);
    }

    @Override
    protected void visitDoctype(CssDoctype doctype) {
        // The name written is always html, whatever the doctype node holds; the ids go inside
        // double quotes exactly as given, so a public id X with an empty system id gives <!DOCTYPE
        // html PUBLIC "X">.
        writer().writeString("<!DOCTYPE");
        writer().writeChar(' ');
        writer().writeString("html");

        if (!StringHelper.isNullOrEmpty(doctype.getPublicId())) {
            writer().writeChar(' ');
            writer().writeString("PUBLIC");
            writer().writeChar(' ');
            writer().writeString(StringHelper.concatAll("\"", doctype.getPublicId(), "\""));
            if (!StringHelper.isNullOrEmpty(doctype.getSystemId())) {
                writer().writeChar(' ');
                writer().writeString(StringHelper.concatAll("\"", doctype.getSystemId(), "\""));
            }
        } else if (!StringHelper.isNullOrEmpty(doctype.getSystemId())) {
            writer().writeChar(' ');
            writer().writeString("SYSTEM");
            writer().writeChar(' ');
            writer().writeString(StringHelper.concatAll("\"", doctype.getSystemId(), "\""));
        }

        writer().writeString(">");
    }

    @Override
    protected void visitText(CssText textNode) {
        writer().writeString(inRawText ? textNode.getText() : escape(textNode.getText()));
    }

    /**
     * Replaces &, <, > and the double quote with entities and copies every other character, the
     * apostrophe included; for example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;, and null is
     * returned as null.
     */
    private static String escape(String s) {
        if (s == null)
            return s;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    protected void visitComment(CssComment commentNode) {
        // The text of comments and CDATA sections is written between its delimiters as it is, with
        // no escaping.
        writer().writeString("<!--");
        writer().writeString(commentNode.getText());
        writer().writeString("-->");
    }

    @Override
    protected void visitCData(CssCData cdataNode) {
        writer().writeString("<![CDATA[");
        writer().writeString(cdataNode.getText());
        writer().writeString("]]>");
    }

    /**
     * These node kinds are left out of HTML output, but visitNode still counts them as
     * successfully visited.
     */
    @Override
    protected void visitProcessingInstruction(CssProcessingInstruction pi) {}

    @Override
    protected void visitEntity(CssEntity entity) {}

    @Override
    protected void visitDeclaration(CssDeclaration declaration) {}

    @Override
    protected void visitNotation(CssNotation notation) {}

    @Override
    protected void startElement(CssNode element) {
        writer().writeChar('<');
        writer().writeString(element.getName());
        writeAttributes(element.getAttributes());
        writer().writeChar('>');
        // The lookup in the list is exact and case-sensitive, so an element named STYLE is not
        // treated as raw text.
        inRawText = RAW_TEXT_ELEMENTS.contains(element.getName());
    }

    private void writeAttributes(CssAttributes attributes) {
        Iterator<CssAttribute> it = attributes.iterator();
        try{
            while (it.hasNext()) {
                CssAttribute attr = it.next();

                writer().writeChar(' ');
                writer().writeString(attr.getName());
                // A null or empty value writes only the bare name, such as disabled; any other
                // value is escaped and put in double quotes, such as title="a&amp;b".
                if (!StringHelper.isNullOrEmpty(attr.getValue())) {
                    writer().writeChar('=');
                    writer().writeString(StringHelper.concatAll("\"", escape(attr.getValue()), "\""));
                }
            }
        } finally {
            // Disposal happens in finally, so the iterator is released even if writing an
            // attribute throws.
            if (TypeConverter.isIterator(it, Disposable.class))
                ((Disposable)it).dispose();
        }
    }

    @Override
    protected void endElement(CssNode element) {
        inRawText = false;
        // Void elements have no closing tag
        if (!((DomNode)element).getDefinition().isVoidElement()) {
            writer().writeChar('<');
            writer().writeChar('/');
            writer().writeString(element.getName());
            writer().writeChar('>');
        }
    }
}

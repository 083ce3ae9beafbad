/*
 * Inserts tokens into the tree in the namespace of the builder's adjusted current node, with extra
 * adjustments for MathML and SVG. A start tag from a fixed list of HTML names, or a font tag with
 * color, face or size, is reported and, outside fragment parsing, makes the builder pop foreign
 * content and replay the token. Every other start tag is adjusted and inserted as a foreign
 * element by anythingElseForeign. End tags either close an SVG script or go through
 * anyOtherEndTag, which walks the open elements looking for a case-insensitive name match.
 * Characters, comments, doctypes and end of file are handled inline.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.treebuilder;

import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.Namespaces;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlTreeBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class InForeignContentMode extends InsertionMode {

    @Override
    public boolean processToken(HtmlToken t, HtmlTreeBuilder tb) {
        switch (t.getType()) {
            case 0: { // start tag
                HtmlToken.StartTagToken startTag = (HtmlToken.StartTagToken)t;
                InternedName name = startTag.getQualifiedName();
                // A font start tag breaks out only when it carries at least one of color, face or
                // size; a bare font tag stays in foreign content.
                if (ObjectUtils.areEqual(TagNames.B, name)
                        || ObjectUtils.areEqual(TagNames.BIG, name)
                        || ObjectUtils.areEqual(TagNames.BLOCKQUOTE, name)
                        || ObjectUtils.areEqual(TagNames.BODY, name)
                        || ObjectUtils.areEqual(TagNames.BR, name)
                        || ObjectUtils.areEqual(TagNames.CENTER, name)
                        || ObjectUtils.areEqual(TagNames.CODE, name)
                        || ObjectUtils.areEqual(TagNames.DD, name)
                        || ObjectUtils.areEqual(TagNames.DIV, name)
                        || ObjectUtils.areEqual(TagNames.DL, name)
                        || ObjectUtils.areEqual(TagNames.DT, name)
                        || ObjectUtils.areEqual(TagNames.EM, name)
                        || ObjectUtils.areEqual(TagNames.EMBED, name)
                        || ObjectUtils.areEqual(TagNames.H1, name)
                        || ObjectUtils.areEqual(TagNames.H2, name)
                        || ObjectUtils.areEqual(TagNames.H3, name)
                        || ObjectUtils.areEqual(TagNames.H4, name)
                        || ObjectUtils.areEqual(TagNames.H5, name)
                        || ObjectUtils.areEqual(TagNames.H6, name)
                        || ObjectUtils.areEqual(TagNames.HEAD, name)
                        || ObjectUtils.areEqual(TagNames.HR, name)
                        || ObjectUtils.areEqual(TagNames.I, name)
                        || ObjectUtils.areEqual(TagNames.IMG, name)
                        || ObjectUtils.areEqual(TagNames.LI, name)
                        || ObjectUtils.areEqual(TagNames.LISTING, name)
                        || ObjectUtils.areEqual(TagNames.MENU, name)
                        || ObjectUtils.areEqual(TagNames.META, name)
                        || ObjectUtils.areEqual(TagNames.NOBR, name)
                        || ObjectUtils.areEqual(TagNames.OL, name)
                        || ObjectUtils.areEqual(TagNames.P, name)
                        || ObjectUtils.areEqual(TagNames.PRE, name)
                        || ObjectUtils.areEqual(TagNames.RUBY, name)
                        || ObjectUtils.areEqual(TagNames.S, name)
                        || ObjectUtils.areEqual(TagNames.SMALL, name)
                        || ObjectUtils.areEqual(TagNames.SPAN, name)
                        || ObjectUtils.areEqual(TagNames.STRONG, name)
                        || ObjectUtils.areEqual(TagNames.STRIKE, name)
                        || ObjectUtils.areEqual(TagNames.SUB, name)
                        || ObjectUtils.areEqual(TagNames.SUP, name)
                        || ObjectUtils.areEqual(TagNames.TABLE, name)
                        || ObjectUtils.areEqual(TagNames.TT, name)
                        || ObjectUtils.areEqual(TagNames.U, name)
                        || ObjectUtils.areEqual(TagNames.UL, name)
                        || ObjectUtils.areEqual(TagNames.VAR, name)
                        || (ObjectUtils.areEqual(TagNames.FONT, startTag.getQualifiedName())
                        && startTag.attributes.hasAny("color", "face", "size"))) {
                    tb.reportUnexpectedToken(this);
                    if (tb.isFragmentParsing()) {
                        // During fragment parsing these tags are not popped out; they are inserted
                        // as foreign elements like any other start tag.
                        return anythingElseForeign(t, tb);
                    }
                    // After foreign content is popped, the builder dispatches the token again, so
                    // whichever mode is then current decides where it goes.
                    tb.popForeignContent();
                    return tb.processToken(t);
                } else {
                    return anythingElseForeign(t, tb);
                }
            }
            case 1: { // end tag
                // Every end tag is reported here, before any name check.
                tb.reportUnexpectedToken(this);
                HtmlToken.EndTagToken endTag = (HtmlToken.EndTagToken)t;
                // The short path needs all three conditions: a script end tag, a current node
                // tagged script, and that node in the SVG namespace.
                if (ObjectUtils.areEqual(TagNames.SCRIPT, endTag.getQualifiedName())
                        && ObjectUtils.areEqual(TagNames.SCRIPT, tb.currentNode()._Tag)
                        && ObjectUtils.areEqual(Namespaces.SVG, tb.currentNode().getNamespaceURI())) {
                    return processSvgScriptEnd(t, tb);
                }
                return anyOtherEndTag(t, tb);
            }
            case 2: { // character
                HtmlToken.CharacterToken characterToken = (HtmlToken.CharacterToken)t;
                if (characterToken.isChar((char)0)) {
                    // A NUL character is reported and replaced by U+FFFD; unlike other text, it
                    // leaves the line-feed flag untouched.
                    tb.reportUnexpectedToken(this);
                    tb.insertCharacter(HtmlToken.character('\ufffd'));
                } else if (characterToken.isWhitespace()) {
                    tb.insertCharacter(characterToken);
                } else {
                    tb.insertCharacter(characterToken);
                    // Only non-whitespace text clears the ignore-next-line-feed flag; whitespace
                    // leaves it as it was.
                    tb.setIgnoreNextLineFeed(false);
                }
                break;
            }
            case 3: { // comment
                tb.insertComment((HtmlToken.CommentToken)t);
                break;
            }
            case 4: { // doctype
                tb.reportUnexpectedToken(this);
                break;
            }
            case 6: // end of file
                // End of file is handed to the builder's processEof, and this mode still returns
                // true.
                tb.processEof();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean anythingElseForeign(HtmlToken t, HtmlTreeBuilder tb) {
        // The namespace of the adjusted current node decides the adjustments. MathML gets
        // attribute adjustment, SVG gets tag-name and then attribute adjustment, and both get the
        // shared foreign-attribute adjustment. The element is then inserted in that same
        // namespace. The casts mean this path expects start-tag tokens only.
        Element element = tb.adjustedCurrentNode();
        if (ObjectUtils.areEqual(element.getNamespaceURI(), Namespaces.MATHML)) {
            t = tb.adjustMathMlAttributes(t);
        }
        if (ObjectUtils.areEqual(element.getNamespaceURI(), Namespaces.SVG)) {
            t = tb.adjustSvgAttributes(tb.adjustSvgTagName(t));
        }
        HtmlToken adjusted = tb.adjustForeignAttributes(t);
        tb.insertForeign((HtmlToken.StartTagToken)adjusted, element.getNamespaceURI());
        HtmlToken.StartTagToken startTag = (HtmlToken.StartTagToken)adjusted;
        // A self-closing script is acknowledged and then popped through processSvgScriptEnd. Any
        // other self-closing element is popped first and acknowledged after. Either way, a
        // self-closing foreign element does not stay open.
        if (startTag.selfClosing) {
            if (ObjectUtils.areEqual(TagNames.SCRIPT, startTag.getQualifiedName())) {
                tb.acknowledgeSelfClosingFlag();
                return processSvgScriptEnd(adjusted, tb);
            }
            tb.pop();
            tb.acknowledgeSelfClosingFlag();
        }
        return true;
    }

    private boolean processSvgScriptEnd(HtmlToken t, HtmlTreeBuilder tb) {
        // Pops only the current node and returns true; the token argument is not used.
        tb.pop();
        return true;
    }

    @Override
    public boolean anyOtherEndTag(HtmlToken t, HtmlTreeBuilder tb) {
        // The search starts at the current node; a name mismatch there is reported, but the walk
        // still goes on.
        Element element = tb.currentNode();
        InternedName name = ((HtmlToken.TagToken)t).getQualifiedName();
        if (!ObjectUtils.areEqual(element._Tag, name)) {
            tb.reportUnexpectedToken(this);
        }
        // walk up the open elements looking for one whose name matches the end tag
        while (tb.getOpenElements2().first() != element) {
            // The element's tag name is lower-cased before comparison, so an element named
            // foreignObject matches an end tag whose string form is foreignobject.
            if (StringHelper.areEqual(StringHelper.toLowerInvariant(element._Tag.getName()), InternedName.asString(name))) {
                tb.popStackToClose(element);
                return true;
            }
            // Steps to the previous open element; once that element is in the HTML namespace, the
            // token goes to the builder's current insertion mode instead.
            element = tb.getOpenElements2().previous(element);
            if (ObjectUtils.areEqual(Namespaces.HTML, element.getNamespaceURI())) {
                return tb.getInsertionMode().processToken(t, tb);
            }
        }
        // If the walk reaches the first open element without a match, nothing is closed and true
        // is returned.
        return true;
    }
}

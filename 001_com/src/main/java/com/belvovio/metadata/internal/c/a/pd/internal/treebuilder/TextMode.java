/*
 * Places tokens before a head element exists, creating one explicitly or implicitly and then
 * switching to the IntegerCollection mode. Whitespace is skipped, comments are inserted, doctypes
 * are reported, and an html start tag goes to the commands mode. A head start tag is inserted and
 * stored as the builder's head element. Other start tags, the end tags head, body, html and br,
 * and any other token go to anythingElse, which inserts and stores a head element, switches mode
 * and replays the token.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.treebuilder;

import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlTreeBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class TextMode extends InsertionMode {

    // token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype
    @Override
    public boolean processToken(HtmlToken t, HtmlTreeBuilder tb) {
        if (t.getType() == 2 && ((HtmlToken.CharacterToken)t).isWhitespace()) {
            // whitespace is ignored here
            return true;
        } else if (t.getType() == 3) {
            tb.insertComment((HtmlToken.CommentToken)t);
        } else if (t.getType() == 4) {
            tb.reportUnexpectedToken(this);
            // Unlike a comment, a doctype returns false.
            return false;
        } else if (t.getType() == 0) {
            InternedName name = ((HtmlToken.TagToken)t).getQualifiedName();
            if (ObjectUtils.areEqual(TagNames.HTML, name)) {
                return commands.processToken(t, tb);
            } else if (ObjectUtils.areEqual(TagNames.HEAD, name)) {
                tb.setHeadElement(tb.insert((HtmlToken.StartTagToken)t));
                tb.setInsertionMode(IntegerCollection);
            } else {
                return anythingElse(t, tb);
            }
        } else if (t.getType() == 1) {
            InternedName name = ((HtmlToken.TagToken)t).getQualifiedName();
            if (ObjectUtils.areEqual(TagNames.HEAD, name) ||
                    ObjectUtils.areEqual(TagNames.BODY, name) ||
                    ObjectUtils.areEqual(TagNames.HTML, name) ||
                    ObjectUtils.areEqual(TagNames.BR, name)) {
                return anythingElse(t, tb);
            } else {
                // Other end tags are reported and dropped without creating a head element.
                tb.reportUnexpectedToken(this);
                return false;
            }
        } else {
            return anythingElse(t, tb);
        }
        return true;
    }

    @Override
    public boolean anythingElse(HtmlToken t, HtmlTreeBuilder tb) {
        // For example, a title start tag here first yields a stored head element, then the builder
        // dispatches title again with IntegerCollection as the mode.
        tb.setHeadElement(tb.insertStartTag(TagNames.HEAD.getName()));
        tb.setInsertionMode(IntegerCollection);
        return tb.processToken(t);
    }
}

/*
 * Places tokens while a column group is open. Whitespace is inserted, and a col start tag is
 * inserted and popped at once. A colgroup end tag pops the current colgroup and switches to
 * inTable. An html start tag and end of file go to the commands mode, template tags go to
 * IntegerCollection, and comments and doctypes are handled in place. All other tokens, including
 * non-whitespace text, go to anythingElse. It pops the colgroup and replays the token under
 * inTable, or reports and drops the token when the current node is not a colgroup.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.treebuilder;

import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlTreeBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class InTemplateMode extends InsertionMode {

    @Override
    public boolean processToken(HtmlToken t, HtmlTreeBuilder tb) {
        if (t.getType() == 2 && ((HtmlToken.CharacterToken)t).isWhitespace()) {
            tb.insertCharacter((HtmlToken.CharacterToken)t);
            return true;
        }
        switch(t.getType()) {
            case 0: { // start tag
                HtmlToken.StartTagToken startTag = ((HtmlToken.StartTagToken)t);
                InternedName name = startTag.getQualifiedName();
                if (ObjectUtils.areEqual(TagNames.HTML, name)) {
                    return commands.processToken(t, tb);
                } else if (ObjectUtils.areEqual(TagNames.COL, name)) {
                    tb.insert(startTag);
                    // Because col is popped immediately and its self-closing flag is acknowledged,
                    // it never remains the current node.
                    tb.pop();
                    tb.acknowledgeSelfClosingFlag();
                } else if (ObjectUtils.areEqual(TagNames.TEMPLATE, name)) {
                    return IntegerCollection.processToken(t, tb);
                } else {
                    return anythingElse(t, tb);
                }
                break;
            }
            case 1: { // end tag
                InternedName name = ((HtmlToken.EndTagToken)t).getQualifiedName();
                if (ObjectUtils.areEqual(TagNames.COLGROUP, name)) {
                    // The colgroup end tag closes only when the current node's tag is colgroup;
                    // otherwise it is reported and false is returned.
                    if (!ObjectUtils.areEqual(tb.currentNode()._Tag, name)) {
                        tb.reportUnexpectedToken(this);
                        return false;
                    }
                    tb.pop();
                    tb.setInsertionMode(inTable);
                } else if (ObjectUtils.areEqual(TagNames.COL, name)) {
                    // A col end tag is always reported and dropped, since col never stays open.
                    tb.reportUnexpectedToken(this);
                    return false;
                } else if (ObjectUtils.areEqual(TagNames.TEMPLATE, name)) {
                    return IntegerCollection.processToken(t, tb);
                } else {
                    return anythingElse(t, tb);
                }
                break;
            }
            case 3: { // comment
                tb.insertComment((HtmlToken.CommentToken)t);
                break;
            }
            case 4: // doctype
                tb.reportUnexpectedToken(this);
                break;
            case 6: { // end of file
                return commands.processToken(t, tb);
            }
            default:
                // Non-whitespace character tokens and any unlisted token type end up here.
                return anythingElse(t, tb);
        }
        return true;
    }

    @Override
    public boolean anythingElse(HtmlToken t, HtmlTreeBuilder tb) {
        // Without a colgroup as the current node, the token is reported and false is returned.
        if (!ObjectUtils.areEqual(tb.currentNode()._Tag, TagNames.COLGROUP)) {
            tb.reportUnexpectedToken(this);
            return false;
        }
        // The colgroup comes off the stack before the mode changes, so inTable sees the replayed
        // token with that element already closed.
        tb.pop();
        tb.setInsertionMode(inTable);
        return tb.processToken(t);
    }
}

/*
 * Places each token that arrives after the head element has been closed, choosing first by the
 * token's numeric type and then, for tags, by qualified name. Whitespace characters and comments
 * go straight into the tree, and a doctype is only reported. An html start tag goes to the
 * commands mode, while body and frameset start tags insert an element and switch the builder's
 * mode. Head-only tags run through the IntegerCollection mode with the saved head element briefly
 * put back on the open-element stack. Other tokens go to anythingElse, which opens an implied body
 * and replays the token.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.treebuilder;

import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlTreeBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class AfterHeadMode extends InsertionMode {

    // token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype
    @Override
    public boolean processToken(HtmlToken t, HtmlTreeBuilder tb) {
        // Only whitespace character tokens are inserted here; any other character token reaches
        // the final else, so text at this point opens an implied body.
        if (t.getType() == 2 && ((HtmlToken.CharacterToken)t).isWhitespace()) {
            tb.insertCharacter((HtmlToken.CharacterToken)t);
        } else if (t.getType() == 3) {
            tb.insertComment((HtmlToken.CommentToken)t);
        } else if (t.getType() == 4) {
            tb.reportUnexpectedToken(this);
        } else if (t.getType() == 0) {
            HtmlToken.StartTagToken startTag = (HtmlToken.StartTagToken)t;
            InternedName name = startTag.getQualifiedName();
            if (ObjectUtils.areEqual(TagNames.HTML, name)) {
                // The current mode is left unchanged, and the commands mode's result is returned
                // as is.
                return commands.processToken(t, tb);
            } else if (ObjectUtils.areEqual(TagNames.BODY, name)) {
                tb.insert(startTag);
                // An explicit body start tag resets the ignore-next-line-feed flag to false, and
                // later tokens go to the commands mode.
                tb.setIgnoreNextLineFeed(false);
                tb.setInsertionMode(commands);
            } else if (ObjectUtils.areEqual(TagNames.FRAMESET, name)) {
                tb.insert(startTag);
                tb.setInsertionMode(fontManager);
            } else if (ObjectUtils.areEqual(TagNames.BASE, name) ||
                    ObjectUtils.areEqual(TagNames.BASEFONT, name) ||
                    ObjectUtils.areEqual(TagNames.BGSOUND, name) ||
                    ObjectUtils.areEqual(TagNames.LINK, name) ||
                    ObjectUtils.areEqual(TagNames.META, name) ||
                    ObjectUtils.areEqual(TagNames.NOFRAMES, name) ||
                    ObjectUtils.areEqual(TagNames.SCRIPT, name) ||
                    ObjectUtils.areEqual(TagNames.STYLE, name) ||
                    ObjectUtils.areEqual(TagNames.TEMPLATE, name) ||
                    ObjectUtils.areEqual(TagNames.TITLE, name)) {
                // The result of IntegerCollection.processToken is discarded, so this branch always
                // ends by returning true.
                tb.reportUnexpectedToken(this);
                // the head element is pushed back temporarily while the token is processed
                Element element = tb.getHeadElement();
                tb.pushOpenElement(element);
                IntegerCollection.processToken(t, tb);
                // The head element is taken out by passing the element itself rather than by
                // popping the top of the stack.
                tb.getOpenElements2().remove(element);
            } else if (ObjectUtils.areEqual(TagNames.HEAD, name)) {
                tb.reportUnexpectedToken(this);
                // A second head start tag returns false, unlike the doctype above, which falls
                // through to true.
                return false;
            } else {
                anythingElse(t, tb);
            }
        } else if (t.getType() == 1) {
            InternedName name = ((HtmlToken.TagToken)t).getQualifiedName();
            if (ObjectUtils.areEqual(TagNames.TEMPLATE, name)) {
                return IntegerCollection.processToken(t, tb);
            } else if (ObjectUtils.areEqual(TagNames.BODY, name) ||
                    ObjectUtils.areEqual(TagNames.HTML, name) ||
                    ObjectUtils.areEqual(TagNames.BR, name)) {
                // These end tags open an implied body, but the result of the replay is not passed
                // back; true is returned instead.
                anythingElse(t, tb);
            } else {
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
        // For example, a p start tag here first yields a body element, then the same p token is
        // dispatched again with commands as the mode.
        tb.insertStartTag(TagNames.BODY.getName());
        tb.setInsertionMode(commands);
        return tb.processToken(t);
    }
}

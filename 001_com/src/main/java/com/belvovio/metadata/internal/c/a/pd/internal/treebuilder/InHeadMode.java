/*
 * Creates the root html element once the first meaningful token arrives. Doctypes are reported and
 * ignored, comments go onto the document, and whitespace characters are skipped. An html start tag
 * builds the root from that token. Any other start tag, text, end of file, or an end tag for head,
 * body, html or br makes a bare html element first and then replays the token. Both paths append
 * the root to the document, push it onto the open elements and switch to symbolModules.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.treebuilder;

import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.TagNames;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.CharacterToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.CommentToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.StartTagToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.TagToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlTreeBuilder;

public class InHeadMode extends InsertionMode {
    @Override
    public boolean processToken(HtmlToken token, HtmlTreeBuilder treeBuilder) {
        // token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype
        if (token.getType() == 4) {
            treeBuilder.reportUnexpectedToken(this);
        } else {
            if (token.getType() == 3) {
                treeBuilder.insertComment((CommentToken)token, treeBuilder.getDocument());
                return true;
            }

            if (token.getType() == 2 && ((CharacterToken)token).isWhitespace()) {
                return true;
            }

            if (token.getType() == 0 && ObjectUtils.equals(TagNames.Html.HTML, ((TagToken)token).getQualifiedName())) {
                Element element = treeBuilder.createHtmlElement((StartTagToken)token);
                // Append and push both happen before the mode switch, so the next mode finds the
                // root on the open-element collection.
                treeBuilder.getDocument().appendChild(element);
                treeBuilder.getOpenElements2().push(element);
                treeBuilder.setInsertionMode(this.symbolModules);
                return true;
            }

            if (token.getType() == 1) {
                InternedName qualifiedName = ((TagToken)token).getQualifiedName();
                if (ObjectUtils.equals(TagNames.Html.HEAD, qualifiedName) || ObjectUtils.equals(TagNames.Html.BODY, qualifiedName) || ObjectUtils.equals(TagNames.Html.HTML, qualifiedName) || ObjectUtils.equals(TagNames.Html.BR, qualifiedName)) {
                    return this.anythingElse(token, treeBuilder);
                }

                // Other end tags are reported and ignored, yet return true as consumed.
                treeBuilder.reportUnexpectedToken(this);
                return true;
            }

            return this.anythingElse(token, treeBuilder);
        }

        return true;
    }

    @Override
    public boolean anythingElse(HtmlToken token, HtmlTreeBuilder treeBuilder) {
        // A start tag built from the html name alone supplies the root, since the real token is
        // replayed unchanged afterwards.
        Element element = treeBuilder.createHtmlElement(HtmlToken.startTag(TagNames.Html.HTML.getName()));
        treeBuilder.getDocument().appendChild(element);
        treeBuilder.getOpenElements2().push(element);
        treeBuilder.setInsertionMode(this.symbolModules);
        // The token is replayed after the switch, so symbolModules handles it; for example, a br
        // end tag here yields a root html, then the br end tag is processed in that mode.
        return treeBuilder.processToken(token);
    }
}

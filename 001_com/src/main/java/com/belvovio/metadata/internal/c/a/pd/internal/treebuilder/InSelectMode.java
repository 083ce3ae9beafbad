/*
 * Builds frameset and frame elements and rejects most other content. Whitespace and comments are
 * inserted, html start tags go to commands, and noframes start tags go to inHeadNoscript. A
 * frameset start tag opens an element, while a frame start tag is inserted, popped at once and
 * followed by a tokenizer reset. A frameset end tag pops the current element unless it is the html
 * root. End of file finishes the tree, reporting first if the current node is not html.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.treebuilder;

import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.TagNames;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.CharacterToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.CommentToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.StartTagToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.TagToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlTreeBuilder;

public class InSelectMode extends InsertionMode {
    @Override
    public boolean processToken(HtmlToken token, HtmlTreeBuilder treeBuilder) {
        // token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype, 6 end of file
        if (token.getType() == 2 && ((CharacterToken)token).isWhitespace()) {
            treeBuilder.insertCharacter((CharacterToken)token);
        } else if (token.getType() == 3) {
            treeBuilder.insertComment((CommentToken)token);
        } else {
            if (token.getType() == 4) {
                treeBuilder.reportUnexpectedToken(this);
                return false;
            }

            if (token.getType() == 0) {
                StartTagToken startTag = (StartTagToken)token;
                InternedName qualifiedName = startTag.getQualifiedName();
                if (ObjectUtils.equals(TagNames.Html.HTML, qualifiedName)) {
                    return this.commands.processToken(startTag, treeBuilder);
                }

                if (ObjectUtils.equals(TagNames.Html.FRAMESET, qualifiedName)) {
                    treeBuilder.insertElementFromToken(startTag);
                } else {
                    if (!ObjectUtils.equals(TagNames.Html.FRAME, qualifiedName)) {
                        if (ObjectUtils.equals(TagNames.Html.NOFRAMES, qualifiedName)) {
                            return this.inHeadNoscript.processToken(startTag, treeBuilder);
                        }

                        return this.anythingElse(token, treeBuilder);
                    }

                    // Popping right after insertion leaves frame without children and makes the
                    // enclosing element current again.
                    treeBuilder.insertElementFromToken(startTag);
                    treeBuilder.popOpenElement();
                    treeBuilder.resetTokenizer();
                }
            } else if (token.getType() == 1 && ObjectUtils.equals(((TagToken)token).getQualifiedName(), TagNames.Html.FRAMESET)) {
                // The html root is never popped this way; a frameset end tag with html current is
                // reported and dropped.
                if (ObjectUtils.equals(TagNames.Html.HTML, treeBuilder.currentNode()._Tag)) {
                    treeBuilder.reportUnexpectedToken(this);
                    return false;
                }

                treeBuilder.popOpenElement();
                // This is checked after the pop. With nested framesets, popping the inner one
                // leaves the outer frameset current and the mode stays; popping the outermost
                // leaves html current and switches to inSelectFallback.
                if (!treeBuilder.isFragmentParsing() && !ObjectUtils.equals(treeBuilder.currentNode()._Tag, TagNames.Html.FRAMESET)) {
                    treeBuilder.setInsertionMode(this.inSelectFallback);
                }
            } else {
                // Any other token, such as non-whitespace text or an unlisted start tag, is
                // reported and dropped.
                if (token.getType() != 6) {
                    return this.anythingElse(token, treeBuilder);
                }

                if (!ObjectUtils.equals(treeBuilder.currentNode()._Tag, TagNames.Html.HTML)) {
                    treeBuilder.reportUnexpectedToken(this);
                }

                treeBuilder.finish();
            }
        }

        return true;
    }

    @Override
    public boolean anythingElse(HtmlToken token, HtmlTreeBuilder treeBuilder) {
        treeBuilder.reportUnexpectedToken(this);
        return false;
    }
}

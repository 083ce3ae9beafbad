/*
 * Processes tokens for one insertion mode that accepts only whitespace characters, comments, html
 * tags and noframes. Whitespace and comments are inserted at the current position, html start tags
 * go to commands, and noframes start tags go to inHeadNoscript. An html end tag switches to
 * inEnvironment, and end of file finishes. Everything else, including doctypes, is reported and
 * dropped with false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.treebuilder;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.TagNames;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.CharacterToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.CommentToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.StartTagToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.TagToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlTreeBuilder;

public class InHeadNoscriptMode extends InsertionMode {
    @Override
    public boolean processToken(HtmlToken token, HtmlTreeBuilder treeBuilder) {
        // token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype, 6 end of file
        if (token.getType() == 2 && ((CharacterToken)token).isWhitespace()) {
            // Whitespace is kept as text in the tree, not skipped.
            treeBuilder.insertCharacter((CharacterToken)token);
        } else if (token.getType() == 3) {
            treeBuilder.insertComment((CommentToken)token);
        } else {
            if (token.getType() == 4) {
                treeBuilder.reportUnexpectedToken(this);
                return false;
            }

            if (token.getType() == 0) {
                StartTagToken startTagToken = (StartTagToken)token;
                if (ObjectUtils.equals(startTagToken.getQualifiedName(), TagNames.Html.HTML)) {
                    return this.commands.processToken(startTagToken, treeBuilder);
                }

                if (ObjectUtils.equals(startTagToken.getQualifiedName(), TagNames.Html.NOFRAMES)) {
                    return this.inHeadNoscript.processToken(startTagToken, treeBuilder);
                }

                return this.anythingElse(token, treeBuilder);
            }

            if (token.getType() == 1 && ObjectUtils.equals(((TagToken)token).getQualifiedName(), TagNames.Html.HTML)) {
                // The html end tag only switches mode and is consumed; it is not replayed, so the
                // new mode never sees it.
                treeBuilder.setInsertionMode(this.inEnvironment);
            } else {
                // Non-whitespace text and all other end tags reach anythingElse and are dropped.
                if (token.getType() != 6) {
                    return this.anythingElse(token, treeBuilder);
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

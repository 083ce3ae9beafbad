/*
 * Routes tokens for one insertion mode without ever changing the mode itself. Comments go straight
 * onto the document, and doctypes, whitespace characters and html start tags are delegated to
 * commands. Noframes start tags go to inHeadNoscript, and end of file finishes the tree. Any other
 * token, including non-whitespace text and every end tag, is reported and dropped by anythingElse
 * with false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.treebuilder;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.TagNames;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.CharacterToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.CommentToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.TagToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlTreeBuilder;

public class BeforeHtmlMode extends InsertionMode {
    @Override
    public boolean processToken(HtmlToken token, HtmlTreeBuilder treeBuilder) {
        // token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype, 6 end of file
        if (token.getType() == 3) {
            treeBuilder.insertCommentToDocument((CommentToken)token);
        } else {
            // Operator precedence groups this as doctype, or whitespace character, or html start
            // tag; each cast runs only after its type check has passed.
            if (token.getType() == 4 || token.getType() == 2 && ((CharacterToken)token).isWhitespace() || token.getType() == 0 && ((TagToken)token).hasQualifiedName(TagNames.Html.HTML)) {
                return this.commands.processToken(token, treeBuilder);
            }

            if (token.getType() == 6) {
                treeBuilder.finish();
            } else {
                if (token.getType() == 0 && ((TagToken)token).hasQualifiedName(TagNames.Html.NOFRAMES)) {
                    return this.inHeadNoscript.processToken(token, treeBuilder);
                }

                return this.anythingElse(token, treeBuilder);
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

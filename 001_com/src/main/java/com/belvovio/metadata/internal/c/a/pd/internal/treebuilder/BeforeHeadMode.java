/*
 * Handles each token for one tree-builder insertion mode, returning true when the token is
 * consumed and false when it is dropped after an error report. Whitespace characters and html
 * start tags go to the commands mode, and comments attach to the first open element. Doctypes are
 * rejected, an html end tag switches to unknownCommand, and end of file finishes the tree. Every
 * other token goes through anythingElse, which reports it, makes commands the current mode and
 * replays the token through the builder, so the new mode sees it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.treebuilder;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.TagNames;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.CharacterToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.CommentToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.TagToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlTreeBuilder;

public class BeforeHeadMode extends InsertionMode {
    @Override
    public boolean processToken(HtmlToken token, HtmlTreeBuilder treeBuilder) {
        // token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype, 6 end of file
        if (token.getType() == 2 && ((CharacterToken)token).isWhitespace()) {
            return this.commands.processToken(token, treeBuilder);
        } else if (token.getType() == 3) {
            // The comment goes under the first entry of the open-element collection, not under the
            // current node.
            treeBuilder.insertComment((CommentToken)token, treeBuilder.getOpenElements2().first());
        } else {
            if (token.getType() == 4) {
                treeBuilder.reportUnexpectedToken(this);
                return false;
            }

            if (token.getType() == 0) {
                if (ObjectUtils.equals(TagNames.Html.HTML, ((TagToken)token).getQualifiedName())) {
                    return this.commands.processToken(token, treeBuilder);
                }

                return this.anythingElse(token, treeBuilder);
            }

            if (token.getType() == 1) {
                if (!ObjectUtils.equals(TagNames.Html.HTML, ((TagToken)token).getQualifiedName())) {
                    return this.anythingElse(token, treeBuilder);
                }

                // In fragment parsing an html end tag is reported and dropped, and the mode stays
                // unchanged.
                if (treeBuilder.isFragmentParsing()) {
                    treeBuilder.reportUnexpectedToken(this);
                    return false;
                }

                treeBuilder.setInsertionMode(this.unknownCommand);
            } else {
                if (token.getType() == 6) {
                    treeBuilder.finish();
                    return true;
                }

                return this.anythingElse(token, treeBuilder);
            }
        }

        return true;
    }

    @Override
    public boolean anythingElse(HtmlToken token, HtmlTreeBuilder treeBuilder) {
        treeBuilder.reportUnexpectedToken(this);
        treeBuilder.setInsertionMode(this.commands);
        // The mode is switched before the replay, so the builder hands the token to commands
        // rather than back to this mode.
        return treeBuilder.processToken(token);
    }
}

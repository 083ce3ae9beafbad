/*
 * Handles caption and table-part tags and hands everything else to the commands mode. A caption
 * end tag with a caption in list scope generates implied end tags, clears the formatting list and
 * switches to tableStopTags, consuming the token. Table-part start tags and a table end tag do the
 * same closing steps without implied end tags, then replay the token in the new mode. Stray end
 * tags for body, html and table parts are reported and ignored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.treebuilder;

import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.TagNames;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.TagToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlTreeBuilder;

public class InBodyMode extends InsertionMode {
    @Override
    public boolean processToken(HtmlToken token, HtmlTreeBuilder treeBuilder) {
        // token types: 0 start tag, 1 end tag
        InternedName qualifiedName = null;
        if (token.getType() == 0 || token.getType() == 1) {
            qualifiedName = ((TagToken)token).getQualifiedName();
        }

        if (token.getType() == 1 && ObjectUtils.equals(TagNames.Html.CAPTION, qualifiedName)) {
            if (!treeBuilder.hasElementInListScope(qualifiedName)) {
                treeBuilder.reportUnexpectedToken(this);
                return false;
            } else {
                treeBuilder.generateAllImpliedEndTags();
                // A mismatch after implied end tags is reported but not fatal, and the token is
                // still consumed with true.
                if (!ObjectUtils.equals(treeBuilder.currentNode()._Tag, TagNames.Html.CAPTION)) {
                    treeBuilder.reportUnexpectedToken(this);
                }

                treeBuilder.hasOpenElementIn(new InternedName[] { TagNames.Html.CAPTION });
                treeBuilder.clearFormattingList();
                treeBuilder.setInsertionMode(this.tableStopTags);
                return true;
            }
        } else if (token.getType() == 0 && (ObjectUtils.equals(TagNames.Html.CAPTION, qualifiedName) || ObjectUtils.equals(TagNames.Html.COL, qualifiedName) || ObjectUtils.equals(TagNames.Html.COLGROUP, qualifiedName) || ObjectUtils.equals(TagNames.Html.TBODY, qualifiedName) || ObjectUtils.equals(TagNames.Html.TD, qualifiedName) || ObjectUtils.equals(TagNames.Html.TFOOT, qualifiedName) || ObjectUtils.equals(TagNames.Html.TH, qualifiedName) || ObjectUtils.equals(TagNames.Html.THEAD, qualifiedName) || ObjectUtils.equals(TagNames.Html.TR, qualifiedName)) || token.getType() == 1 && ObjectUtils.equals(TagNames.Html.TABLE, qualifiedName)) {
            // This path always reports once; a second report follows if no caption is in list
            // scope, and then the token is dropped.
            treeBuilder.reportUnexpectedToken(this);
            if (!treeBuilder.hasElementInListScope(TagNames.Html.CAPTION)) {
                treeBuilder.reportUnexpectedToken(this);
                return false;
            } else {
                treeBuilder.hasOpenElementIn(new InternedName[] { TagNames.Html.CAPTION });
                treeBuilder.clearFormattingList();
                treeBuilder.setInsertionMode(this.tableStopTags);
                // Returning the builder's result lets the caller see whether the replayed token
                // was accepted by the mode just set.
                return treeBuilder.processToken(token);
            }
        } else if (token.getType() == 1 && (ObjectUtils.equals(TagNames.Html.BODY, qualifiedName) || ObjectUtils.equals(TagNames.Html.COL, qualifiedName) || ObjectUtils.equals(TagNames.Html.COLGROUP, qualifiedName) || ObjectUtils.equals(TagNames.Html.HTML, qualifiedName) || ObjectUtils.equals(TagNames.Html.TBODY, qualifiedName) || ObjectUtils.equals(TagNames.Html.TD, qualifiedName) || ObjectUtils.equals(TagNames.Html.TFOOT, qualifiedName) || ObjectUtils.equals(TagNames.Html.TH, qualifiedName) || ObjectUtils.equals(TagNames.Html.THEAD, qualifiedName) || ObjectUtils.equals(TagNames.Html.TR, qualifiedName))) {
            treeBuilder.reportUnexpectedToken(this);
            return false;
        } else {
            return this.anythingElse(token, treeBuilder);
        }
    }

    @Override
    public boolean anythingElse(HtmlToken token, HtmlTreeBuilder treeBuilder) {
        return this.commands.processToken(token, treeBuilder);
    }
}

/*
 * Handles cell end tags and table-structure tags, passing everything else to commands. A td or th
 * end tag in list scope generates implied end tags, clears the formatting list and switches to
 * inTableBody. End tags for body, caption, col, colgroup or html are reported and dropped. Table,
 * tbody, tfoot, thead and tr end tags, and table-part start tags, call handleOptionGroup and
 * replay the token through the builder once their scope check passes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.treebuilder;

import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.TagNames;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.EndTagToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlToken.TagToken;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlTreeBuilder;

public class InTableMode extends InsertionMode {
    @Override
    public boolean processToken(HtmlToken token, HtmlTreeBuilder treeBuilder) {
        // token types: 0 start tag, 1 end tag
        if (token.getType() == 1) {
            InternedName qualifiedName = ((EndTagToken)token).getQualifiedName();
            // The nested negated checks sort end tags into four groups. Cell names fall through to
            // the code below, body-type names are rejected, table-part names are scope-checked and
            // replayed, and any remaining name goes to anythingElse.
            if (!ObjectUtils.equals(TagNames.Html.TD, qualifiedName) && !ObjectUtils.equals(TagNames.Html.TH, qualifiedName)) {
                if (!ObjectUtils.equals(TagNames.Html.BODY, qualifiedName) && !ObjectUtils.equals(TagNames.Html.CAPTION, qualifiedName) && !ObjectUtils.equals(TagNames.Html.COL, qualifiedName) && !ObjectUtils.equals(TagNames.Html.COLGROUP, qualifiedName) && !ObjectUtils.equals(TagNames.Html.HTML, qualifiedName)) {
                    if (!ObjectUtils.equals(TagNames.Html.TABLE, qualifiedName) && !ObjectUtils.equals(TagNames.Html.TBODY, qualifiedName) && !ObjectUtils.equals(TagNames.Html.TFOOT, qualifiedName) && !ObjectUtils.equals(TagNames.Html.THEAD, qualifiedName) && !ObjectUtils.equals(TagNames.Html.TR, qualifiedName)) {
                        return this.anythingElse(token, treeBuilder);
                    }

                    // The scope check uses the end tag's own name; for example, a tr end tag
                    // without an open tr in list scope is reported and dropped.
                    if (!treeBuilder.hasElementInListScope(qualifiedName)) {
                        treeBuilder.reportUnexpectedToken(this);
                        return false;
                    }

                    treeBuilder.handleOptionGroup();
                    return treeBuilder.processToken(token);
                }

                treeBuilder.reportUnexpectedToken(this);
                return false;
            }

            if (!treeBuilder.hasElementInListScope(qualifiedName)) {
                treeBuilder.reportUnexpectedToken(this);
                return false;
            }

            treeBuilder.generateAllImpliedEndTags();
            // A different current node after implied end tags is reported, but the token is still
            // consumed and the mode still changes.
            if (!ObjectUtils.equals(treeBuilder.currentNode()._Tag, qualifiedName)) {
                treeBuilder.reportUnexpectedToken(this);
            }

            treeBuilder.hasOpenElementIn(new InternedName[] { qualifiedName });
            treeBuilder.clearFormattingList();
            treeBuilder.setInsertionMode(this.inTableBody);
            return true;
        } else if (token.getType() == 0) {
            InternedName qualifiedName = ((TagToken)token).getQualifiedName();
            if (!ObjectUtils.equals(TagNames.Html.CAPTION, qualifiedName) && !ObjectUtils.equals(TagNames.Html.COL, qualifiedName) && !ObjectUtils.equals(TagNames.Html.COLGROUP, qualifiedName) && !ObjectUtils.equals(TagNames.Html.TBODY, qualifiedName) && !ObjectUtils.equals(TagNames.Html.TD, qualifiedName) && !ObjectUtils.equals(TagNames.Html.TFOOT, qualifiedName) && !ObjectUtils.equals(TagNames.Html.TH, qualifiedName) && !ObjectUtils.equals(TagNames.Html.THEAD, qualifiedName) && !ObjectUtils.equals(TagNames.Html.TR, qualifiedName)) {
                return this.anythingElse(token, treeBuilder);
            } else if (!treeBuilder.hasElementInSelectScope()) {
                treeBuilder.reportUnexpectedToken(this);
                return false;
            } else {
                treeBuilder.handleOptionGroup();
                // The token is replayed after handleOptionGroup, so whatever mode is then current
                // processes it, and that replay's result is returned.
                return treeBuilder.processToken(token);
            }
        } else {
            return this.anythingElse(token, treeBuilder);
        }
    }

    @Override
    public boolean anythingElse(HtmlToken token, HtmlTreeBuilder treeBuilder) {
        return this.commands.processToken(token, treeBuilder);
    }
}

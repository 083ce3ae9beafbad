/*
 * Handles tokens while a caption element is open inside a table. A caption end tag closes the
 * caption: it pops the stack to the caption, clears active formatting elements and returns to the
 * in table mode. A table-content start tag or a table end tag closes the caption the same way,
 * then reprocesses the token in that mode. Other listed end tags are ignored, and everything else
 * goes to the in body rules.
 */
package com.belvovio.metadata.internal.tablestyles.internal.insertionmodes;

import com.belvovio.metadata.internal.html.entities.MarkupNode;
import com.belvovio.metadata.internal.tablestyles.internal.parsing.ModuleContext;
import com.belvovio.metadata.internal.tablestyles.internal.tags.names.TagNameLists;
import com.belvovio.metadata.internal.tablestyles.internal.text.StringMatcher;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * The "in caption" insertion mode.
 */
public class InCaptionMode extends InsertionMode {

    @Override
    public boolean processToken(MarkupNode node, ModuleContext context) {
        if (node.isEndTag() && StringHelper.areEqual(
                node.asTag().getName(), "caption")) {
            // With no caption in table scope there is nothing to close, so the token is ignored
            // and false is returned.
            if (!context.hasElementInTableScope(node.asEndTag().getName())) {
                context.parseError(this);
                return false;
            }
            context.generateImpliedEndTags();
            // If anything is left above the caption after implied end tags, that is a parse error,
            // but the caption is still closed.
            if (!StringHelper.areEqual(
                    context.getCurrentNode().getDescriptor().getName(), "caption")) {
                context.parseError(this);
            }
            context.popElementsUntil("caption");
            context.clearActiveFormattingElements();
            context.setInsertionMode(inTable);
            return true;
        } else if (node.isStartTag() && StringMatcher.isAnyOf(
                node.asStartTag().getName(), TagNameLists.TABLE_CONTENT_START_TAGS)
                ||
                node.isEndTag() && StringHelper.areEqual(
                        node.asEndTag().getName(), "table")) {
            context.parseError(this);
            // Reaching this point means a second error: with no caption in table scope, the token
            // is dropped instead of reprocessed.
            if (!context.hasElementInTableScope("caption")) {
                context.parseError(this);
                return false;
            }
            context.popElementsUntil("caption");
            context.clearActiveFormattingElements();
            context.setInsertionMode(inTable);
            // Reprocessing in the in table mode lets the tag act on the table now that the caption
            // is gone.
            return context.processToken(node);
        } else if (node.isEndTag() && StringMatcher.isAnyOf(
                node.asTag().getName(), TagNameLists.CAPTION_IGNORED_END_TAGS)) {
            context.parseError(this);
            return false;
        } else {
            return processAnythingElse(node, context);
        }
    }


    /**
     * Anything else
     */
    @Override
    public boolean processAnythingElse(MarkupNode node, ModuleContext context) {
        //Process the token using the rules for the "in body" insertion mode.
        return inBody.processToken(node, context);
    }
}

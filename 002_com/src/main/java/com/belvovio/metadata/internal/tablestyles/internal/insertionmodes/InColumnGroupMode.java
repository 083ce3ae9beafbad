package com.belvovio.metadata.internal.tablestyles.internal.insertionmodes;

import com.belvovio.metadata.internal.tablestyles.internal.dom.tags.compositingMode;
import com.belvovio.metadata.internal.html.entities.MarkupNode;
import com.belvovio.metadata.internal.tablestyles.internal.parsing.ModuleContext;

/**
 * Insertion mode that handles tokens seen after the body content.
 */
public class InColumnGroupMode extends InsertionMode {

    @Override
    public boolean processToken(MarkupNode node, ModuleContext context) {

        if (node.isCharacter() && node.asCharacter().isWhitespace()) {
            // Whitespace goes through the "in body" rules, with no mode change.
            return inBody.processToken(node, context);
        } else if (node.isComment()) {
            //Insert the comment into the first element of the stack of open elements
            context.insertCommentInto(node.asComment(), context.getOpenElements().getFirst());
        } else if (node.isDoctype()) {
            context.parseError(this);
            return false;
        } else if (node.isStartTag() && compositingMode.HTML.isSameAs(
                node.asTag().getDescriptor())) {
            return inBody.processToken(node, context);
        } else if (node.isEndTag() && compositingMode.HTML.isSameAs(
                node.asTag().getDescriptor())) {
            // When parsing a fragment, the closing "html" tag is reported and dropped, and the
            // mode stays the same.
            if (context.isFragmentParsing()) {
                context.parseError(this);
                return false;
            }
            // The mode changes only on the closing "html" tag.
            context.setInsertionMode(afterAfterBody);
        } else if (node.isEndOfFile()) {
            context.stopParsing();
        } else {
            return processAnythingElse(node, context);
        }
        return true;
    }


    /**
     * Anything else
     */
    @Override
    public boolean processAnythingElse(MarkupNode node, ModuleContext context) {
        //Parse error: switch to the "in body" insertion mode and reprocess the current token.
        context.parseError(this);
        // The mode must change before reprocessing, or the token would come back to this mode and
        // loop.
        context.setInsertionMode(inBody);
        return context.processToken(node);
    }
}

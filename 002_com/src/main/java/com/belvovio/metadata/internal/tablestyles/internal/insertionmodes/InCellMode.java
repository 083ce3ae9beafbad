package com.belvovio.metadata.internal.tablestyles.internal.insertionmodes;

import com.belvovio.metadata.internal.html.entities.MarkupNode;
import com.belvovio.metadata.internal.tablestyles.internal.parsing.ModuleContext;
import com.belvovio.metadata.internal.tablestyles.internal.text.StringMatcher;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * The "in cell" insertion mode.
 */
public class InCellMode extends InsertionMode {


    @Override
    public boolean processToken(MarkupNode node, ModuleContext context) {
        if (node.isEndTag()) {
            String name = node.asEndTag().getName();
            // Cell end tags close only the matching cell, and only if it is in table scope.
            if (StringMatcher.isAnyOf(name, "td",
                    "th")) {
                //If the stack of open elements does not have an element in table scope that is an HTML element with the same tag name as that of the token, then this is a parse error; ignore the token.
                if (!context.hasElementInTableScope(name)) {
                    context.parseError(this);
                    return false;
                }
                //Generate implied end tags.
                context.generateImpliedEndTags();
                //Now, if the current node is not an HTML element with the same tag name as the token, then this is a parse error.
                if (!StringHelper.areEqual(
                        context.getCurrentNode().getDescriptor().getName(), name)) {
                    context.parseError(this);
                }
                // Pops up to and including the cell even when implied end tags left other elements
                // above it.
                context.popElementsUntil(name);
                //Clear the list of active elements up to the last marker.
                context.clearActiveFormattingElements();
                context.setInsertionMode(inRow);
                return true;
            } else if (StringMatcher.isAnyOf(name, "body",
                    "caption", "col", "colgroup",
                    "html")) {
                context.parseError(this);
                return false;
            } else if (StringMatcher.isAnyOf(name, "table",
                    "tbody", "tfoot", "thead", "tr")) {
                //If the stack of open elements does not have an element in table scope that is an HTML element with the same tag name as the token, this is a parse error: ignore the token.
                if (!context.hasElementInTableScope(name)) {
                    context.parseError(this);
                    return false;
                }
                //Otherwise, close the cell and reprocess the current token.
                context.closeCell();
                return context.processToken(node);
            }
        } else if (node.isStartTag() && StringMatcher.isAnyOf(
                node.asTag().getName(), "caption",
                "col", "colgroup", "tbody", "td", "tfoot", "th", "thead",
                "tr")) {
            //If the stack of open elements does not have a td or th element in table scope, this is a parse error; ignore the token.
            if (!context.hasAnyElementInTableScope("td", "th")) {
                context.parseError(this);
                return false;
            }
            //Otherwise, close the cell and reprocess the current token.
            context.closeCell();
            return context.processToken(node);
        }
        // End tags that match no branch above also fall through to the "in body" rules.
        return processAnythingElse(node, context);
    }

    @Override
    public boolean processAnythingElse(MarkupNode node, ModuleContext context) {
        //Process the token using the rules for the "in body" insertion mode.
        return inBody.processToken(node, context);
    }
}

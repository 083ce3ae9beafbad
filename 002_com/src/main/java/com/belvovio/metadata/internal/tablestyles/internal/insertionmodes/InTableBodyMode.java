/*
 * Handles tokens inside template content, using the stack of template modes kept on the context. A
 * start tag picks the mode the template uses. The top of the stack is replaced with in table, in
 * column group, in table body, in row or in body. The context then switches to that mode and
 * reprocesses the token. Head-content start tags and a template end tag go to the in head rules.
 * Other end tags are ignored as parse errors, and characters, comments and doctypes go to in body.
 * At end of file, an open template is closed and its mode dropped before the token is reprocessed.
 */
package com.belvovio.metadata.internal.tablestyles.internal.insertionmodes;

import com.belvovio.metadata.internal.tablestyles.internal.dom.tags.compositingMode;
import com.belvovio.metadata.internal.tablestyles.internal.parsing.EndTag;
import com.belvovio.metadata.internal.html.entities.MarkupNode;
import com.belvovio.metadata.internal.tablestyles.internal.parsing.ModuleContext;
import com.belvovio.metadata.internal.tablestyles.internal.tags.names.TagNameLists;
import com.belvovio.metadata.internal.tablestyles.internal.text.StringMatcher;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * Insertion mode that dispatches tokens through the stack of template insertion modes.
 */
public class InTableBodyMode extends InsertionMode {

    @Override
    public boolean processToken(MarkupNode node, ModuleContext context) {
        switch (node.getTokenType()) {
            case 0://Start tag (node)
                String startTagName = node.asStartTag().getName();
                if (StringMatcher.isAnyOf(startTagName, TagNameLists.HEAD_CONTENT_TAGS)) {
                    return inHead.processToken(node, context);
                } else if (StringMatcher.isAnyOf(startTagName, TagNameLists.TABLE_SECTION_TAGS)) {
                    //Replace the current template mode, switch to it and reprocess the token.
                    context.getTemplateModes().pop();
                    // The pop comes before the push, so the stack depth is unchanged and its top
                    // matches the mode the token is reprocessed in.
                    context.getTemplateModes().push(inTable);
                    context.setInsertionMode(inTable);
                    return context.processToken(node);
                } else if (StringHelper.areEqual(startTagName, "col")) {
                    context.getTemplateModes().pop();
                    context.getTemplateModes().push(inColumnGroup);
                    context.setInsertionMode(inColumnGroup);
                    return context.processToken(node);
                } else if (StringHelper.areEqual(startTagName, "tr")) {
                    context.getTemplateModes().pop();

                    // A tr start tag makes the template behave like a table body, so the row is
                    // then handled by the table-body rules.
                    context.getTemplateModes().push(inTableBody);

                    context.setInsertionMode(inTableBody);
                    return context.processToken(node);
                } else if (StringMatcher.isAnyOf(startTagName, "td",
                        "th")) {
                    context.getTemplateModes().pop();

                    // A td or th start tag needs a row context, so the in row mode takes over.
                    context.getTemplateModes().push(inRow);

                    context.setInsertionMode(inRow);
                    return context.processToken(node);
                }
                return processOtherStartTag(node, context);
            case 1://End tag
                EndTag endTag = node.asEndTag();
                endTag.getName();

                if (compositingMode.TEMPLATE.isSameAs(
                        endTag.getDescriptor())) {
                    return inHead.processToken(node, context);
                } else {
                    context.parseError(this);
                    return false;
                }
            case 2:
            case 3:
            case 4:
                // The in body result is not passed back, so these three token types always return
                // true.
                inBody.processToken(node, context);
                break;
            case 5: //End of file
                // With no template element among the open elements, end of file stops parsing and
                // returns false.
                if (!context.getOpenElements().containsTag(
                        compositingMode.TEMPLATE)) {
                    context.stopParsing();
                    return false;
                }
                //Pop up to the template element, drop the current template mode and reprocess the current token.
                context.parseError(this);
                context.popElementsUntil(compositingMode.TEMPLATE.getName());
                context.clearActiveFormattingElements();
                context.getTemplateModes().pop();
                // After popping to the template, clearing formatting and dropping its mode, the
                // insertion mode is reset. This lets the end-of-file token reach the mode of the
                // enclosing content.
                context.resetInsertionMode(false);
                return context.processToken(node);
        }
        return true;
    }


    /**
     * Any other start tag
     */
    @Override
    public boolean processOtherStartTag(MarkupNode node, ModuleContext context) {
        //Replace the current template mode with "in body", then reprocess the current token.
        context.getTemplateModes().pop();
        // Any start tag not listed makes the template content behave like body content from here
        // on, through the same pop-and-push swap.
        context.getTemplateModes().push(inBody);
        context.setInsertionMode(inBody);
        return context.processToken(node);
    }
}

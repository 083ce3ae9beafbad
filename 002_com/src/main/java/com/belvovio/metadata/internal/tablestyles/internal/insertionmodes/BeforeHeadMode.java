package com.belvovio.metadata.internal.tablestyles.internal.insertionmodes;

import com.belvovio.metadata.internal.tablestyles.internal.dom.DomNode;
import com.belvovio.metadata.internal.html.entities.MarkupNode;
import com.belvovio.metadata.internal.tablestyles.internal.parsing.ModuleContext;
import com.belvovio.metadata.internal.tablestyles.internal.text.StringMatcher;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * The "before head" insertion mode.
 */
public class BeforeHeadMode extends InsertionMode {
    @Override
    public boolean processToken(MarkupNode node, ModuleContext context) {
        // Returning true without inserting anything drops whitespace while still reporting the
        // token as handled.
        if (node.isCharacter() && node.asCharacter().isWhitespace()) {
            //A whitespace character token: ignore the token.
            return true;
        } else if (node.isComment()) {
            //append comment to current node
            context.insertComment(node.asComment());
        } else if (node.isDoctype()) {
            //A doctype token: parse error, ignore the token.
            context.parseError(this);
            return false;
        } else if (node.isStartTag() && StringHelper.areEqual(
                node.asTag().getName(), "html")) {
            //A start tag whose tag name is "html" Process the token using the rules for the "in body" insertion mode.
            return inBody.processToken(node, context);
        } else if (node.isStartTag() && StringHelper.areEqual(
                node.asTag().getName(), "head")) {
            //Insert an HTML element for the token.
            DomNode head = context.insertElement(node.asStartTag());

            //Set the head element pointer to the newly created head element.
            context.setHeadElement(head);

            //Switch to the "in head" insertion mode.
            context.setInsertionMode(inHead);
        } else if (node.isEndTag() && StringMatcher.isAnyOf(
                node.asTag().getName(), "head", "body", "html",
                "br")) {
            //An end tag whose tag name is one of: "head", "body", "html", "br" Act as described in the "anything else" entry below.
            return processAnythingElse(node, context);
        }
        //Any other end tag
        else if (node.isEndTag()) {
            // Unlike "head", "body", "html" and "br", any other end tag is dropped here and does
            // not create an implied head.
            context.parseError(this);
            return false;
        } else {
            // Character, start-tag and end-of-file tokens that reach here create an implied head
            // and are then reprocessed.
            return processAnythingElse(node, context);
        }
        return true;
    }

    /**
     * Anything else
     */
    @Override
    public boolean processAnythingElse(MarkupNode node, ModuleContext context) {
        //Insert an HTML element for a "head" start tag token with no attributes.
        DomNode head = context.insertHtmlElement("head");
        // The head pointer must be set before the mode switch so the "in head" rules can find it
        // while the token is reprocessed.
        context.setHeadElement(head);
        //Switch to the "in head" insertion mode.
        context.setInsertionMode(inHead);
        //Reprocess the current token.
        return context.processToken(node);

    }
}

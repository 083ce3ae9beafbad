package com.belvovio.metadata.internal.tablestyles.internal.insertionmodes;

import com.belvovio.metadata.internal.tablestyles.internal.dom.tags.compositingMode;
import com.belvovio.metadata.internal.html.entities.MarkupNode;
import com.belvovio.metadata.internal.tablestyles.internal.parsing.ModuleContext;
import com.belvovio.metadata.internal.tablestyles.internal.parsing.Tag;

/**
 * Insertion mode that handles "noframes" and the closing "html" tag.
 */
public class BeforeHtmlMode extends InsertionMode {
    /**
     * Process token in this mode
     *
     * @param node    markup node
     * @param context
     * @return false if the token was ignored
     */
    @Override
    public boolean processToken(MarkupNode node, ModuleContext context) {

        // Only whitespace character tokens are inserted here; any other character token goes to
        // processAnythingElse and is ignored.
        if (node.isCharacter() && node.asCharacter().isWhitespace()) {
            //append whitespace character to current node
            context.insertCharacter(node.asCharacter());
        } else if (node.isComment()) {
            //append comment to current node
            context.insertComment(node.asComment());
        } else if (node.isDoctype()) {
            return processAnythingElse(node, context);
        } else if (node.isStartTag()) {
            Tag tag = node.asStartTag();

            if (tag.getDescriptor().isSameAs(compositingMode.HTML)) {
                // An "html" start tag is handed to inBody unchanged, without switching the mode of
                // the context.
                return inBody.processToken(tag, context);
            }
            if (tag.getDescriptor().isSameAs(compositingMode.NOFRAMES)) {
                // A "noframes" start tag is handled by the inHead rules; the mode of the context
                // is left as it is.
                return inHead.processToken(tag, context);
            }
            return processAnythingElse(node, context);
        } else if (node.isEndTag() && node.asTag().hasDescriptor(compositingMode.HTML)) {
            // Only the closing "html" tag changes the mode.
            context.setInsertionMode(afterAfterFrameset);
        } else if (node.isEndOfFile()) {

            // End of file stops the parser; the method still returns true.
            context.stopParsing();
        } else {
            return processAnythingElse(node, context);
        }
        return true;
    }

    @Override
    public boolean processAnythingElse(MarkupNode node, ModuleContext context) {
        //Parse error; the token is ignored.
        context.parseError(this);
        // Returning false tells the caller the token was dropped after reporting the parse error.
        return false;
    }
}

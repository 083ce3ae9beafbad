package com.belvovio.metadata.internal.tablestyles.internal.insertionmodes;

import com.belvovio.metadata.internal.tablestyles.internal.dom.DomNode;
import com.belvovio.metadata.internal.tablestyles.internal.dom.TagDescriptor;
import com.belvovio.metadata.internal.tablestyles.internal.dom.tags.compositingMode;
import com.belvovio.metadata.internal.tablestyles.internal.parsing.Dimensions;
import com.belvovio.metadata.internal.tablestyles.internal.parsing.EndTag;
import com.belvovio.metadata.internal.html.entities.MarkupNode;
import com.belvovio.metadata.internal.tablestyles.internal.parsing.ModuleContext;
import com.belvovio.metadata.internal.tablestyles.internal.parsing.Tag;
import com.belvovio.metadata.internal.tablestyles.internal.tags.names.TagNameLists;
import com.belvovio.metadata.internal.tablestyles.internal.text.StringMatcher;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * The "In foreign content" insertion mode.
 */
public class InForeignContentMode extends InsertionMode {

    @Override
    public boolean processToken(MarkupNode node, ModuleContext context) {
        switch (node.getTokenType()) {
            case 5://EOF
                context.stopParsing();
                break;
            case 2://CHARACTER
                Dimensions character = node.asCharacter();

                // The whole token is replaced by one U+FFFD character when it holds a NULL, so any
                // other characters in it are dropped.
                if (character.contains('\0')) {
                    //A U+0000 NULL character is a parse error; insert a U+FFFD REPLACEMENT CHARACTER instead.
                    context.parseError(this);
                    context.insertCharacter(new Dimensions('\uFFFD'));
                } else if (character.isWhitespace()) {
                    context.insertCharacter(character);
                } else {

                    context.insertCharacter(character);
                    // Only non-whitespace text clears the frameset-ok flag; whitespace leaves it
                    // alone.
                    context.setFramesetOk(false);
                }
                break;
            case 3://COMMENT
                context.insertComment(node.asComment());
                break;
            case 4://DOCTYPE
                context.parseError(this);
                break;
            case 0://Start tag
                Tag startTagToken = node.asStartTag();
                // Break-out tags, and a "font" start tag with color, face or size attributes,
                // leave foreign content.
                if (StringMatcher.isAnyOf(startTagToken.getName(), TagNameLists.FOREIGN_BREAKOUT_TAGS) ||
                        (compositingMode.FONT.isSameAs(startTagToken.getDescriptor()) &&
                                startTagToken.getAttributes().
                                        containsAny("color", "face", "size"))) {

                    context.parseError(this);
                    //In the fragment case, treat as any other start tag.
                    if (context.isFragmentParsing()) {
                        return processOtherStartTag(node, context);
                    }
                    //Pop foreign elements off the stack of open elements.
                    context.popForeignContent();
                    //Process the token.
                    return context.processToken(node);
                } else {
                    return processOtherStartTag(node, context);
                }
            case 1://End tag
                // Every end tag is reported as a parse error here, even before the checks below.
                context.parseError(this);
                EndTag endTagToken = node.asEndTag();
                // Only a "script" end tag whose current node is an SVG script is handled by
                // popping that node.
                if (compositingMode.SCRIPT.isSameAs(
                        endTagToken.getDescriptor()) && (compositingMode.SCRIPT.matchesNode(
                        context.getCurrentNode()) &&
                        ObjectUtil.areEqual("http://www.w3.org/2000/svg",
                                context.getCurrentNode().getNamespaceUri()))) {
                    return skipCurrentToken(node, context);
                } else {
                    return processOtherEndTag(node, context);
                }
            default:
                break;
        }
        return true;
    }

    /**
     * Pops the current node and returns true; the token itself is not used.
     */
    private boolean skipCurrentToken(MarkupNode node, ModuleContext context) {
        context.popCurrentNode();
        return true;
    }

    /**
     * Any other start tag.
     */
    @Override
    public boolean processOtherStartTag(MarkupNode node, ModuleContext context) {
        //If the adjusted current node is an element in the MathML namespace, adjust MathML attributes for the token.
        DomNode adjustedCurrentNode = context.getAdjustedCurrentNode();
        // Attribute and tag-name changes depend on the namespace of the adjusted current node, and
        // the new element takes that same namespace.
        if (ObjectUtil.areEqual(adjustedCurrentNode.getNamespaceUri(),
                "http://www.w3.org/1998/Math/MathML")) {
            node = context.adjustMathMlAttributes(node);
        }

        //If the adjusted current node is an element in the SVG namespace, adjust SVG attributes and the tag name.
        if (ObjectUtil.areEqual(adjustedCurrentNode.getNamespaceUri(),
                "http://www.w3.org/2000/svg")) {
            node = context.adjustSvgTagName(context.adjustSvgAttributes(node));
        }
        // Foreign attributes are adjusted for every token, after the MathML or SVG changes above.
        MarkupNode adjustedToken = context.adjustForeignAttributes(node);
        context.insertForeignElement(adjustedToken.asStartTag(),
                adjustedCurrentNode.getNamespaceUri());
        //If the token has its self-closing flag set, pop the current node off the stack of open elements and acknowledge the token's self-closing flag.
        String plain = adjustedToken.asStartTag().getName();
        if (adjustedToken.asTag().isSelfClosing()) {
            // A self-closing "script" also pops the current node, through skipCurrentToken.
            if (StringHelper.areEqual(plain, "script")) {
                context.acknowledgeSelfClosingFlag();
                return skipCurrentToken(adjustedToken, context);
            }
            // Self-closing elements are popped at once, so they never stay open for later tokens.
            context.popCurrentNode();
            context.acknowledgeSelfClosingFlag();
        }

        return true;
    }

    /**
     * Any other end tag.
     */
    @Override
    public boolean processOtherEndTag(MarkupNode node, ModuleContext context) {
        DomNode currentNode = context.getCurrentNode();
        TagDescriptor tag = node.asTag().getDescriptor();
        if (!currentNode.getDescriptor().isSameAs(tag)) {
            context.parseError(this);
        }
        // Walks down from the current node toward the first open element; the first element itself
        // is never checked or popped.
        while (context.getOpenElements().getFirst() != currentNode) {

            // The first matching element is popped along with everything above it, and the search
            // stops.
            if (currentNode.getDescriptor().isSameAs(tag)) {
                context.popUntilNode(currentNode);
                return true;
            }
            currentNode = context.getOpenElements().getPrevious(currentNode);
            //An element in the HTML namespace is handled by the current insertion mode.
            if (ObjectUtil.areEqual("http://www.w3.org/1999/xhtml",
                    currentNode.getNamespaceUri())) {
                return context.getCurrentInsertionMode().processToken(node, context);

            }
        }
        // If no match is found before the first element, the token is dropped without further
        // change.
        return true;
    }

}

package com.belvovio.metadata.internal.tablestyles.internal.insertionmodes;

import com.belvovio.metadata.internal.tablestyles.internal.dom.tags.compositingMode;
import com.belvovio.metadata.internal.tablestyles.internal.parsing.Dimensions;
import com.belvovio.metadata.internal.html.entities.MarkupNode;
import com.belvovio.metadata.internal.tablestyles.internal.parsing.ModuleContext;
import com.belvovio.metadata.internal.tablestyles.internal.parsing.Tag;
import com.belvovio.metadata.internal.tablestyles.internal.text.StringMatcher;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * The "in select" insertion mode.
 */
public class InSelectMode extends InsertionMode {

    @Override
    public boolean processToken(MarkupNode node, ModuleContext context) {
        switch (node.getTokenType()) {
            // Token type codes used here: 0 start tag, 1 end tag, 2 character, 3 comment, 4
            // doctype, 5 end of file.
            case 0: //A start tag.
                Tag startTagToken = node.asStartTag();
                String startTagName = startTagToken.getName();
                if (StringHelper.areEqual(startTagName, "html")) {
                    return inBody.processToken(node, context);
                } else if (StringHelper.areEqual(startTagName, "option")) {
                    // An open option is closed implicitly by the next option, so options never
                    // nest.
                    if (StringHelper.areEqual(context.getCurrentNode().getDescriptor().getName(), "option")) {
                        context.popCurrentNode();
                    }
                    context.insertElement(startTagToken);
                } else if (StringHelper.areEqual(startTagName, "optgroup")) {
                    //Pop the current node off the stack of open elements.
                    if (context.getCurrentNode().getDescriptor().isSameAs(compositingMode.OPTION)) {
                        context.popCurrentNode();
                    }
                    if (context.getCurrentNode().getDescriptor().isSameAs(compositingMode.OPTGROUP)) {
                        context.popCurrentNode();
                    }

                    context.insertElement(startTagToken);
                } else if (StringHelper.areEqual(startTagName, "select")) {
                    //A parse error. Act as if the token had been an end tag with the tag name "select" instead.
                    context.parseError(this);

                    //If the stack of open elements does not have a select element in select scope, ignore the token.
                    if (!context.hasSelectInSelectScope()) {
                        return false;
                    }
                    // The name here is always "select", so this pops up to the open select, as a
                    // select end tag would.
                    String name = startTagToken.getName();
                    context.popElementsUntil(name);
                    context.resetInsertionMode(false);
                } else if (StringMatcher.isAnyOf(startTagName,
                        "input", "keygen", "textarea")) {
                    //A start tag whose tag name is "input", "keygen", "textarea"
                    context.parseError(this);

                    //If the stack of open elements does not have a select element in select scope, ignore the token.
                    if (!context.hasSelectInSelectScope()) {
                        // When no select is in scope, the token is dropped and the error above is
                        // the only effect.
                        return false;
                    }
                    //Otherwise, act as if the token had been an end tag with the tag name "select" instead.
                    context.popElementsUntil("select");
                    context.resetInsertionMode(false);
                    //Reprocess the token.
                    return context.processToken(node);
                } else if (StringHelper.areEqual(startTagName, "script")) //A start tag whose tag name is "script"
                {

                    return inHead.processToken(node, context);
                } else if (StringHelper.areEqual(startTagName,
                        compositingMode.TEMPLATE.getName())) {
                    return inHead.processToken(node, context);
                } else {
                    return processAnythingElse(node, context);
                }
                break;
            case 1://An end tag
                String endTagName = node.asEndTag().getName();

                if (StringHelper.areEqual(endTagName, "optgroup")) {

                    //Pop the current node off the stack of open elements.
                    if (context.getCurrentNode().getDescriptor().isSameAs(compositingMode.OPTION)
                            && context.getOpenElements()
                            .getPrevious(context.getCurrentNode()).getDescriptor().isSameAs(
                                    compositingMode.OPTGROUP)) {
                        context.popCurrentNode(); //pop option
                    }
                    if (context.getCurrentNode().getDescriptor().isSameAs(compositingMode.OPTGROUP)) //optgroup
                    {
                        context.popCurrentNode();
                    } else {
                        //Otherwise, this is a parse error; ignore the token.
                        context.parseError(this);
                    }
                } //An end tag whose tag name is "option"
                else if (StringHelper.areEqual(endTagName, "option")) {
                    //If the current node is an option element, pop that node from the stack of open elements.
                    if (StringHelper.areEqual(
                            context.getCurrentNode().getDescriptor().getName(), "option")) {
                        context.popCurrentNode();
                    } else {
                        //Otherwise, this is a parse error; ignore the token.
                        context.parseError(this);
                    }
                } //An end tag whose tag name is "select"
                else if (StringHelper.areEqual(endTagName, "select")) {
                    //If the stack of open elements does not have a select element in select scope, this is a parse error; ignore the token.
                    if (!context.hasSelectInSelectScope()) {
                        context.parseError(this);
                        return false;
                    }
                    context.popElementsUntil(endTagName);
                    context.resetInsertionMode(false);
                } else if (StringHelper.areEqual(endTagName,
                        compositingMode.TEMPLATE.getName())) {
                    return inHead.processToken(node, context);
                } else {
                    return processAnythingElse(node, context);
                }
                break;
            case 2://A character token
                Dimensions character = node.asCharacter();
                // A character token that holds a NULL anywhere is dropped as a whole, together
                // with any other characters in it.
                if (character.contains('\0')) //A NULL character is a parse error; ignore the token.
                {
                    context.parseError(this);
                    return false;
                }
                context.insertCharacter(character);
                break;
            case 3://A comment token: Insert a comment.
                context.insertComment(node.asComment());
                break;
            case 4://A parse error.
                // Type 4 (doctype) is reported and dropped.
                context.parseError(this);
                return false;
            case 5://End of file
                return inBody.processToken(node, context);
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean processAnythingElse(MarkupNode node, ModuleContext context) {
        context.parseError(this);
        // Unlike the other branches that drop a token, this one returns true after reporting the
        // error.
        return true;
    }


}

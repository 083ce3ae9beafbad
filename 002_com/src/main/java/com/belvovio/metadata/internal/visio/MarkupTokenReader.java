/*
 * Reads markup from a buffered character stream in three ways, each starting from the current
 * token: skipping a whole element, returning the raw text between an element's start and end tags,
 * or building a node tree for the element. The first two scan the raw buffer character by
 * character. They refill it on a 0 character or when running past bufferLength, pass over
 * comments, processing instructions and quoted attribute values, and stop at the first end tag
 * whose name passes a character comparison with the start tag's name. The tree builder instead
 * pulls tokens with nextToken and tracks depth with a stack of whitespace-preservation flags. Each
 * method ends by calling nextToken, so the caller resumes after what was consumed.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.text.support.StringHelper;
import com.belvovio.metadata.internal.io.codec.DataStream;
import com.belvovio.metadata.internal.engine.markup.dom.support.text.matching.KeywordIndex;

import java.util.Arrays;

public class MarkupTokenReader extends MarkupReaderBase {

    /**
     * Built from the single keyword br, so an indexOf result of 0 is how the tree builder spots a
     * br tag inside a text-only element.
     */
    private static final KeywordIndex brTagMatcher = new KeywordIndex("br");

    public MarkupTokenReader(DataStream source) throws Exception {
        super(source);
    }

    @Override
    public void skipMarkup() throws Exception {
        // Only a type-1 token (the kind parseNodes turns into an element) that is not self-closing
        // has content to skip; for anything else the method just advances to the next token at the
        // end.
        if (tokens[0].getType() == 1 && !tokens[0].isSelfClosing()) {
            int tag = 1;
            int i = 0;
            int matched;
            char[] name;
            char quote;
            matched = 1;
            // The start tag's name is what each end tag found in the raw buffer is compared
            // against.
            name = tokens[0].getName().toCharArray();
            // tag stays 1 until a matching end tag is found; nested start tags of the same name
            // are not counted, so the first end tag that matches ends the skip.
            while (tag != 0) {
                pos++;
                switch (buffer[pos]) {
                    // A 0 character marks the end of the loaded data; after refilling, pos--
                    // cancels the loop's next pos++ so the same index is read again.
                    case 0:
                        fillBuffer();
                        pos--;
                        continue;
                    case '<':
                        pos++;
                        // The character after '<' decides which construct follows, so it must be
                        // loaded before the inner switch reads it.
                        if (pos >= bufferLength) {
                            fillBuffer();
                        }
                        switch (buffer[pos]) {
                            case '/': {
                                int state = 1;
                                // The end-tag name is compared character by character: a character
                                // that differs from name or lies beyond its length clears matched,
                                // and so does whitespace seen before all of name has been
                                // consumed; whitespace after the full name is allowed, so "</div
                                // >" still counts for div.
                                i = 0;
                                matched = 1;
                                while (state != 0) {
                                    pos++;
                                    switch (buffer[pos]) {
                                        case 0:
                                            fillBuffer();
                                            pos--;
                                            continue;
                                        case '>':
                                            state = 0;
                                            continue;
                                        // single space characters...
                                        case ' ':
                                        case '\r':
                                        case '\n':
                                        case '\t':
                                            if (i < name.length) {
                                                matched = 0;
                                            }
                                            continue;
                                        default:
                                            if (matched != 0) {
                                                if (i >= name.length || name[i++] != buffer[pos]) {
                                                    matched = 0;
                                                }
                                            }
                                            continue;
                                    }//switch
                                }
                                // A non-matching end tag is simply passed over and the scan
                                // continues.
                                if (matched != 0) {
                                    tag = 0;
                                }
                                continue;
                            }
                            case '!':
                                skipComment();
                                continue;
                            case '?':
                                skipProcessingInstruction();
                                continue;
                            // Any other '<' starts markup that is skipped up to its '>', jumping
                            // over quoted values so a '>' inside an attribute such as title="a>b"
                            // does not end the tag early.
                            default: {
                                int state = 1;
                                while (state != 0) {
                                    pos++;
                                    switch (buffer[pos]) {
                                        case 0:
                                            fillBuffer();
                                            pos--;
                                            continue;
                                        case '"':
                                        case '\'':
                                            quote = buffer[pos];
                                            // Scans to the next quote of the same kind; the other
                                            // quote character inside the value is ignored.
                                            do {
                                                pos++;
                                                if (pos >= bufferLength) {
                                                    fillBuffer();
                                                }
                                            } while (buffer[pos] != quote);
                                            continue;
                                        case '>':
                                            state = 0;
                                            continue;
                                        default:
                                            continue;
                                    }
                                }
                                continue;
                            }
                        }//switch
                    // The '<' case has no break, so after its inner switch control falls through
                    // to here and continues; ordinary content is passed over.
                    default:
                        continue;
                }//switch
            }
        }
        nextToken();
    }

    @Override
    public String readText() throws Exception {
        // For current token types 3 through 8 the method only advances and returns an empty
        // string.
        switch (currentToken.getType()) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                nextToken();
                return "";
        }

        // A self-closing tag has no body, so the result is empty.
        if (tokens[0].isSelfClosing()) {
            nextToken();
            return "";
        }

        // The start token becomes the current token and is retyped to 4, the type parseNodes
        // handles as an end tag, because the scan below consumes the element through its end tag.
        currentToken = tokens[0];
        currentToken.setType(4);
        // The text begins right after the current position; textStart is moved forward again after
        // each skipped comment or processing instruction.
        textStart = pos + 1;
        // closeTagLength counts the characters of the final end tag so they can be trimmed off the
        // result.
        int closeTagLength = 0;
        int state = 1;
        char[] name = tokens[0].getName().toCharArray();
        int i = 0;
        int matched = 1;
        char quote;

        while (state != 0) {
            pos++;
            switch (buffer[pos]) {
                case 0:
                    // The keeping variant of the refill is used because the text since textStart
                    // has to survive it; the end of the method reads from textBuffer whenever that
                    // is non-empty.
                    fillBufferKeepingText();
                    pos--;
                    continue;
                case '<':
                    pos++;
                    if (pos >= bufferLength) {
                        fillBufferKeepingText();
                    }
                    switch (buffer[pos]) {
                        case '!': {
                            // When pos is 0 the refill happened right after the '<', and the code
                            // treats the last character in textBuffer as that '<' and deletes it;
                            // otherwise the text from textStart up to but not including the '<'
                            // (pos - textStart - 1 characters) is appended, so the comment is cut
                            // out of the result.
                            if (pos == 0) {
                                textBuffer.delete(textBuffer.length() - 1, textBuffer.length());
                            } else {
                                textBuffer.append(buffer, textStart, pos - textStart - 1);
                            }
                            skipComment();
                            // Text collection resumes right after the skipped comment.
                            textStart = pos + 1;
                        }
                        continue;
                        case '/': {
                            // Starts at 2 for "</" and grows by one for each character read up to
                            // and including '>', so a plain "</p>" gives 2 + 1 + 1 = 4.
                            closeTagLength = 2;
                            int inTag = 1;
                            i = 0;
                            matched = 1;
                            while (inTag != 0) {
                                closeTagLength++;
                                pos++;
                                switch (buffer[pos]) {
                                    case 0:
                                        fillBufferKeepingText();
                                        pos--;
                                        continue;
                                    case '>':
                                        inTag = 0;
                                        continue;
                                    // single space characters...
                                    case ' ':
                                    case '\r':
                                    case '\n':
                                    case '\t':
                                        if (i < name.length) {
                                            matched = 0;
                                        }
                                        continue;
                                    default:
                                        if (matched != 0) {
                                            if (i >= name.length || name[i++] != buffer[pos]) {
                                                matched = 0;
                                            }
                                        }
                                        continue;
                                }//switch
                            }
                            // A non-matching end tag stays in the returned text, since textStart
                            // is left where it was.
                            if (matched != 0) {
                                state = 0;
                            }
                            continue;
                        }
                        case '?':
                            // Same removal as for comments: the processing instruction is cut out
                            // and text resumes after it.
                            if (pos == 0) {
                                textBuffer.delete(textBuffer.length() - 1, textBuffer.length());
                            } else {
                                textBuffer.append(buffer, textStart, pos - textStart - 1);
                            }
                            skipProcessingInstruction();
                            textStart = pos + 1;
                            continue;
                        // Nested tags are scanned only to find their '>'; their characters remain
                        // part of the returned text.
                        default: {
                            int inTag = 1;
                            while (inTag != 0) {
                                pos++;
                                switch (buffer[pos]) {
                                    case 0:
                                        fillBufferKeepingText();
                                        pos--;
                                        continue;
                                    case '"':
                                    case '\'':
                                        quote = buffer[pos];
                                        do {
                                            pos++;
                                            if (pos >= bufferLength) {
                                                fillBufferKeepingText();
                                            }
                                        } while (buffer[pos] != quote);
                                        continue;
                                    case '>':
                                        inTag = 0;
                                        continue;
                                    default:
                                        continue;
                                }
                            }
                            continue;
                        }
                    }//switch
                default:
                    continue;
            }//switch
        }
        // With the buffer holding "...>ab</p>", textStart on a and pos on the final '>', the
        // direct path takes pos - textStart + 1 = 6 characters and subtracts closeTagLength 4,
        // leaving "ab".
        nextToken();
        if (textBuffer.length() != 0) {
            // Once text has been carried into textBuffer, the rest up to pos is appended and the
            // end tag is trimmed from its tail.
            textBuffer.append(buffer, textStart, pos - textStart + 1);
            String text = textBuffer.substring(0, textBuffer.length() - closeTagLength);
            // Clearing textBuffer lets the next call use the direct-buffer path unless it too
            // refills or removes a comment.
            textBuffer.delete(0, textBuffer.length());
            return text;
        } else {
            return new String(buffer, textStart, pos - textStart + 1 - closeTagLength);
        }
    }

    @Override
    public HtmlElement parseNodes(TagRules version, boolean returnFullList) throws Exception {
        // Allocated lazily with 256 entries; ensureSpaceStackCapacity grows it when nesting goes
        // deeper.
        if (spaceStack == null) {
            spaceStack = new boolean[256];
        }
        beginParse();
        HtmlElement prevNod = getRoot();
        // The root's child list is reset so the result holds only the nodes from this parse.
        getRoot().lastChild = null;
        prevNod.nextSibling = null;
        HtmlElement firstTextTagNode = null;
        // Both flags are saved so they can be restored on exit, and preserveSpace falls back to
        // the saved value when the stack empties.
        boolean prevNodPreserve = this.inTextElement;
        boolean prevNodSpacePreserve = this.preserveSpace;
        // sp counts the elements currently open; the loop below runs until it returns to 0.
        int sp = 0;
        HtmlElement parentNod = getRoot();
        // The first token is handled before the loop; a text token yields a single text node, and
        // with sp still 0 the loop is skipped.
        switch (currentToken.getType()) {
            case 3: {
                HtmlTextNode textNod = new HtmlTextNode(parentNod);
                textNod.value = tokens[0].getValue();
                // children form a circular list; the parent points at the last one
                if (parentNod.lastChild != null) {
                    // With children A and B, lastChild is B and B.nextSibling is A; appending C
                    // sets C.nextSibling to A, B.nextSibling to C and lastChild to C.
                    textNod.nextSibling = parentNod.lastChild.nextSibling;
                    parentNod.lastChild.nextSibling = textNod;
                    parentNod.lastChild = textNod;
                } else {
                    textNod.nextSibling = textNod;
                    parentNod.lastChild = textNod;
                }
                break;
            }

            case 1: {
                HtmlElement tagNod = null;
                // inside a text-only element a <br> becomes a line break
                if (firstTextTagNode != null) {
                    switch (brTagMatcher.indexOf(tokens[0].getLocalName())) {
                        case 0: {
                            tagNod = new HtmlTextNode(parentNod);
                            tagNod.value = "\r\n";
                            break;
                        }
                    }
                }
                if (tagNod == null) {
                    HtmlTagElement elementNod = new HtmlTagElement(parentNod);
                    elementNod.assign(tokens[0]);
                    tagNod = elementNod;
                    // The tag itself sits in tokens[0] and its attributes in tokens[1] through
                    // tokens[attributeCount].
                    if (attributeCount > 0) {
                        elementNod.attributes = new HtmlAttributeList(elementNod, attributeCount);
                        for (int i = 1; i <= attributeCount; i++) {
                            HtmlAttribute aNod = new HtmlAttribute(elementNod);
                            aNod.assign(tokens[i]);
                            elementNod.attributes.add(aNod);
                        }
                    }
                }

                if (parentNod.lastChild != null) {
                    tagNod.nextSibling = parentNod.lastChild.nextSibling;
                    parentNod.lastChild.nextSibling = tagNod;
                    parentNod.lastChild = tagNod;
                } else {
                    tagNod.nextSibling = tagNod;
                    parentNod.lastChild = tagNod;
                }

                prevNod = tagNod;

                // Only a type-1 node whose tag is not empty opens a level: it becomes the parent
                // of the following tokens and its preserveSpace flag is pushed.
                if (prevNod.nodeType == 1 && !isEmptyTag()) // !Empty
                {
                    parentNod = prevNod;
                    ElementInfo resptmp = version.getInfo((HtmlTagElement) prevNod);
                    // Recording the text-only element enables the br handling and lets its own end
                    // tag be recognised later.
                    if (resptmp.textOnly) {
                        firstTextTagNode = tagNod;
                        this.inTextElement = true;
                    }
                    this.preserveSpace = resptmp.preserveSpace;
                    // Capacity is checked before the write because sp may already equal the array
                    // length.
                    ensureSpaceStackCapacity(sp);
                    spaceStack[sp++] = this.preserveSpace;
                }
                break;
            }

            case 4: {
                boolean lbreak = true;

                if (firstTextTagNode != null) {
                    switch (brTagMatcher.indexOf(tokens[0].getLocalName())) {
                        case 0: {
                            lbreak = false;
                            break;
                        }
                        default: {
                            if (StringHelper.equalsNullSafe(tokens[0].getLocalName(), firstTextTagNode.localName) && StringHelper.equalsNullSafe(tokens[0].getNamespaceUri(), firstTextTagNode.namespaceUri)) {
                                firstTextTagNode = null;
                                this.inTextElement = prevNodPreserve;
                            }
                            break;
                        }
                    }//switch
                }
                if (lbreak) {
                    parentNod = parentNod.parentNode;
                    sp--;
                    this.preserveSpace = spaceStack[sp];
                }
                break;
            }
        }

        // Token types other than 1, 3 and 4 are passed over without creating nodes.
        while (sp != 0) {
            nextToken();
            switch (currentToken.getType()) {
                case 1: {
                    HtmlElement tagNod = null;
                    // Inside a text-only element a br start tag becomes a "\r\n" text node rather
                    // than an element.
                    if (firstTextTagNode != null) {
                        switch (brTagMatcher.indexOf(tokens[0].getLocalName())) {
                            case 0: {
                                tagNod = new HtmlTextNode(parentNod);
                                tagNod.value = "\r\n";
                                break;
                            }

                        }
                    }

                    if (tagNod == null) {
                        HtmlTagElement elementNod = new HtmlTagElement(parentNod);
                        elementNod.assign(tokens[0]);
                        tagNod = elementNod;
                        if (attributeCount > 0) {
                            elementNod.attributes = new HtmlAttributeList(elementNod, attributeCount);
                            for (int i = 1; i <= attributeCount; i++) {
                                HtmlAttribute aNod = new HtmlAttribute(elementNod);
                                aNod.assign(tokens[i]);
                                elementNod.attributes.add(aNod);
                            }
                        }
                    }

                    if (parentNod.lastChild != null) {
                        tagNod.nextSibling = parentNod.lastChild.nextSibling;
                        parentNod.lastChild.nextSibling = tagNod;
                        parentNod.lastChild = tagNod;
                    } else {
                        tagNod.nextSibling = tagNod;
                        parentNod.lastChild = tagNod;
                    }

                    prevNod = tagNod;

                    // A br replaced by a text node does not open a level, since only type-1 nodes
                    // with a non-empty tag are entered.
                    if (prevNod.nodeType == 1 && !isEmptyTag()) // !Empty
                    {
                        parentNod = prevNod;

                        ElementInfo resp = version.getInfo((HtmlTagElement) prevNod);
                        if (resp.textOnly) {
                            firstTextTagNode = tagNod;
                            this.inTextElement = true;
                        }
                        this.preserveSpace = resp.preserveSpace;
                        ensureSpaceStackCapacity(sp);
                        spaceStack[sp++] = this.preserveSpace;
                    }
                    continue;
                }//case

                case 3: {
                    HtmlTextNode textNod = new HtmlTextNode(parentNod);
                    textNod.value = tokens[0].getValue();
                    if (parentNod.lastChild != null) {
                        textNod.nextSibling = parentNod.lastChild.nextSibling;
                        parentNod.lastChild.nextSibling = textNod;
                        parentNod.lastChild = textNod;
                    } else {
                        textNod.nextSibling = textNod;
                        parentNod.lastChild = textNod;
                    }
                    continue;
                }

                case 4: {

                    boolean lbreak = true;
                    // A br end tag inside a text-only element pops nothing, matching the br start
                    // tag that never opened a level.
                    if (firstTextTagNode != null) {
                        switch (brTagMatcher.indexOf(tokens[0].getLocalName())) {
                            case 0: {
                                lbreak = false;
                                break;
                            }
                            default: {
                                // Reaching the end tag of the recorded text-only element restores
                                // inTextElement to the value it had on entry, not simply to false.
                                if (StringHelper.equalsNullSafe(tokens[0].getLocalName(), firstTextTagNode.localName) && StringHelper.equalsNullSafe(tokens[0].getNamespaceUri(), firstTextTagNode.namespaceUri)) {
                                    firstTextTagNode = null;
                                    this.inTextElement = prevNodPreserve;
                                }
                                break;
                            }
                        }
                    }
                    // Any other end tag closes the current parent whatever its name, and
                    // preserveSpace reverts to the enclosing element's flag or, at depth 0, to the
                    // value on entry. With <pre><b>x</b></pre>, sp goes 1, 2, then 1 (pre's flag
                    // restored) and 0 (entry value), which ends the loop.
                    if (lbreak) {
                        parentNod = parentNod.parentNode;
                        sp--;
                        this.preserveSpace = sp > 0 ? spaceStack[sp - 1] : prevNodSpacePreserve;
                    }
                    continue;
                }//case

            }//switch
        }

        // Restoring both flags leaves the reader's state as it was before the parse, whatever was
        // open when the loop ended.
        this.preserveSpace = prevNodSpacePreserve;
        this.inTextElement = prevNodPreserve;
        // Moves past the end tag that brought the depth back to 0.
        nextToken();
        // The root gives the whole circular child list; otherwise only the last node added at the
        // top level is returned.
        if (returnFullList) {
            return getRoot();
        }
        return getRoot().lastChild;
    }

    /**
     * Grows the stack so index sp can be written, at least doubling it: with sp 256 and length 256
     * the new length is max(257, 512) = 512.
     */
    private void ensureSpaceStackCapacity(int sp) {
        if (sp >= spaceStack.length) {
            spaceStack = Arrays.copyOf(spaceStack, Math.max(sp + 1, spaceStack.length * 2));
        }
    }
}

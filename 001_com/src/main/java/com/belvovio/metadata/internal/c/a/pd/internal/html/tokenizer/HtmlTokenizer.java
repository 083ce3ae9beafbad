package com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer;

import com.belvovio.metadata.internal.c.a.pd.internal.chars.CharClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DomError;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DomLocator;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.input.TextSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.xml.ObjectPool;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

/**
 * HTML5 tokenizer.
 */
public class HtmlTokenizer {
    private CharacterReader reader;
    private TextBuilder textBuffer;
    private TextBuilder nameBuffer;
    // Flag that indicates whether self closing tag acknowledged by the parser
    private boolean selfClosingAcknowledged = true;
    // character reference part
    private int returnState;
    // current token
    private HtmlToken currentToken;
    private HtmlToken.TagToken currentTag;
    private HtmlToken.CommentToken currentComment;
    private HtmlToken.DoctypeToken currentDoctype;
    private HtmlToken pendingToken;
    private int charRefCode;
    private HtmlNode sink;
    private int state;
    private boolean tokenEmitted = false;
    private String lastStartTagName;

    /**
     * Starts in the data state. Both work buffers come from the shared object pool.
     */
    public HtmlTokenizer(TextSource input, HtmlNode sink) {
        this.reader = new CharacterReader(input);
        this.state = 0;
        this.sink = sink;
        this.textBuffer = (TextBuilder) ObjectPool.getShared().acquire();
        this.nameBuffer = (TextBuilder) ObjectPool.getShared().acquire();
    }

    public final HtmlToken nextToken() {
        // Acknowledge self closing flag, if tree construction stage didn't do it
        if (!selfClosingAcknowledged) {
            reportError("Self closing flag is not acknowledged.");
            selfClosingAcknowledged = true;
        }
        // Both buffers are per call. Text and temporary names never carry over from one returned
        // token to the next.
        nameBuffer.setLength(0);
        textBuffer.setLength(0);
        // Clear pending token
        if (pendingToken != null) {
            HtmlToken.release(pendingToken);
            pendingToken = null;
        }
        // Runs character by character until an emit call sets tokenEmitted. A single call may
        // consume any amount of text before that happens.
        for (; !tokenEmitted; ) {
            switch (state) {
                case 0: {
                    // Data state
                    int ch = reader.read();
                    switch (ch) {
                        // Any text already gathered is returned before EOF by the logic after the
                        // loop.
                        case -1:
                            emitToken(HtmlToken.EOF);
                            break;
                        // In the data state, NUL is reported but kept as U+0000 in the text.
                        case 0:
                            // NULL character
                            reportUnexpectedCharacter(state);
                            appendTextCode(ch);
                            break;
                        // Remembers this state so that state 74 flushes the decoded result back
                        // into character data.
                        case 38:
                            // Character reference in data
                            returnState = state;
                            state = 67;
                            break;
                        case 60:
                            // Tag open
                            state = 1;
                            break;
                        default:
                            appendTextCode(ch);
                            break;
                    }
                    break;
                }
                case 1: {
                    // Tag open state
                    int ch = reader.read();
                    switch (ch) {
                        case 33:
                            // Switch to the markup declaration open state
                            state = 14;
                            break;
                        case 47:
                            // End tag open
                            state = 4;
                            break;
                        // "<?" opens a bogus comment that runs to the next '>'.
                        case 63:
                            // Switch to the bogus comment state
                            newCommentToken();
                            state = 13;
                            break;
                        default:
                            if (CharClassifier.isAsciiLetter(ch)) {
                                // Create a new start tag token
                                newTagToken(true);
                                // Tag name characters are stored as read, with no case folding.
                                // This is unlike attribute names below.
                                currentTag.appendChar((char) ch);
                                state = 2;
                            } else {
                                // For a '<' not followed by '!', '/', '?' or a letter, the '<'
                                // becomes text and the character is handled again in the data
                                // state.
                                reportUnexpectedCharacter(state);
                                appendTextChar('<');
                                state = 0;
                                reader.unread();
                            }
                            break;
                    }
                    break;
                }
                case 2: {
                    // Tag name state
                    int ch = reader.read();
                    switch (ch) {
                        // At EOF an unfinished tag is dropped without being emitted.
                        case -1:
                            reportUnexpectedCharacter(state);
                            state = 0;
                            break;
                        case 0:
                            // NULL character error
                            reportUnexpectedCharacter(state);
                            currentTag.appendChar('\ufffd');
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            // TAB, LF, FF, CR, Space
                            // Switch to before attribute name
                            state = 5;
                            break;
                        case 47:
                            // Solidus
                            // Switch to self-closing start tag state
                            state = 3;
                            break;
                        case 62:
                            // Tag close
                            // Emit a tag token
                            emitCurrentTag();
                            // Switch to the data state
                            state = 0;
                            break;
                        default:
                            // Any other character: add to tag name
                            currentTag.appendChar((char) ch);
                            break;
                    }
                    break;
                }
                case 3: {
                    // Self-closing start tag state
                    switch (reader.read()) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            state = 0;
                            reader.unread();
                            break;
                        case 62:
                            // Tag close
                            currentTag.selfClosing = true;
                            // Emit a tag token
                            emitCurrentTag();
                            // Switch to data state
                            state = 0;
                            break;
                        default:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // Reconsume in before attribute name state
                            state = 5;
                            // The character after a stray '/' is pushed back and read again as the
                            // start of an attribute.
                            reader.unread();
                            break;
                    }
                    break;
                }
                case 4: {
                    // End tag open state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            reportUnexpectedCharacter(state);
                            appendText("</");
                            state = 0;
                            reader.unread();
                            break;
                        // "</>" produces neither a token nor text.
                        case 62:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            state = 0;
                            break;
                        default:
                            // Any other non-letter after "</" turns the rest, up to '>', into a
                            // bogus comment.
                            if (CharClassifier.isAsciiLetter(ch)) {
                                // Create new an end tag token
                                newTagToken(false);
                                currentTag.appendChar((char) ch);
                                state = 2;
                            } else {
                                // Invalid-first-character-of-tag-name error
                                reportUnexpectedCharacter(state);
                                // Switch to the bogus comment state
                                newCommentToken();
                                state = 13;
                            }
                            break;
                    }
                    break;
                }
                case 5: {
                    // Before attribute name state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            state = 0;
                            reader.unread();
                            break;
                        case 0:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Start a new attribute
                            currentTag.newAttribute().name.append('\ufffd');
                            // Switch to the attribute name state
                            state = 6;
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            // Ignore TAB, LF, FF, CR, Space
                            break;
                        // The quote marks, '<' and '=' are reported but still become the first
                        // character of a new attribute name.
                        case 34:
                        case 39:
                        case 60:
                        case 61: {
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Start a new attribute
                            HtmlToken.TagToken.Attribute2 attribute = currentTag.newAttribute();
                            char c = (char) ch;
                            // Attribute names are folded to lower case. The check avoids the
                            // conversion when the character is already lower case.
                            if (!CharHelper.isLowerCase(c)) {
                                c = Character.toLowerCase(c);
                            }
                            attribute.name.append(c);
                            // Switch to the attribute name state
                            state = 6;
                            break;
                        }
                        case 47:
                            // Switch to self-closing start tag state
                            state = 3;
                            break;
                        case 62:
                            // Emit a tag token
                            emitCurrentTag();
                            // Switch to the data state
                            state = 0;
                            break;
                        default: {
                            // Start a new attribute
                            HtmlToken.TagToken.Attribute2 attribute = currentTag.newAttribute();
                            char c = (char) ch;
                            if (!CharHelper.isLowerCase(c)) {
                                c = Character.toLowerCase(c);
                            }
                            attribute.name.append(c);
                            // Switch to the attribute name state
                            state = 6;
                            break;
                        }
                    }
                    break;
                }
                case 6: {
                    // Attribute name state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Switch to the data state
                            state = 0;
                            reader.unread();
                            break;
                        case 0:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Add 0xFFFD to attribute name
                            currentTag.currentAttribute.name.append('\ufffd');
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            // Switch to the after attribute name state
                            state = 7;
                            break;
                        case 34:
                        case 39:
                        case 60:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Add char to attribute name
                            char c = (char) ch;
                            if (!CharHelper.isLowerCase(c)) {
                                c = Character.toLowerCase(c);
                            }
                            currentTag.currentAttribute.name.append(c);
                            break;
                        case 47:
                            // Switch to the self-closing start tag state.
                            state = 3;
                            break;
                        case 61:
                            // Switch to the before attribute value state
                            state = 8;
                            break;
                        case 62:
                            emitCurrentTag();
                            state = 0;
                            break;
                        default:
                            // Append character to attribute name in current attribute
                            c = (char) ch;
                            if (!CharHelper.isLowerCase(c)) {
                                c = Character.toLowerCase(c);
                            }
                            currentTag.currentAttribute.name.append(c);
                            break;
                    }
                    break;
                }
                case 7: {
                    // After attribute name state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Switch to the data state
                            state = 0;
                            reader.unread();
                            break;
                        case 0:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Start a new attribute
                            currentTag.newAttribute().name.append('\ufffd');
                            // Switch to attribute name state
                            state = 6;
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            // Ignore TAB, LF, FF, CR, space
                            break;
                        case 34:
                        case 39:
                        case 60:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Start a new attribute
                            HtmlToken.TagToken.Attribute2 attribute = currentTag.newAttribute();
                            char c = (char) ch;
                            if (!CharHelper.isLowerCase(c)) {
                                c = Character.toLowerCase(c);
                            }
                            attribute.name.append(c);
                            // Switch to the attribute name state
                            state = 6;
                            break;
                        case 47:
                            // Switch to the self-closing start tag state
                            state = 3;
                            break;
                        case 61:
                            // Switch to the before attribute value state
                            state = 8;
                            break;
                        case 62:
                            // Emit a tag token
                            emitCurrentTag();
                            // Switch to the data state
                            state = 0;
                            break;
                        default:
                            // Start a new attribute
                            attribute = currentTag.newAttribute();
                            c = (char) ch;
                            if (!CharHelper.isLowerCase(c)) {
                                c = Character.toLowerCase(c);
                            }
                            attribute.name.append(c);
                            // Switch to the attribute name state
                            state = 6;
                            break;
                    }
                    break;
                }
                case 8: {
                    // Before attribute value state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            state = 0;
                            reader.unread();
                            break;
                        case 0:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Append 0xFFFD to current attribute value
                            currentTag.currentAttribute.value.append('\ufffd');
                            // Switch to attribute value unquoted state
                            state = 9;
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            // TAB, LF, FF, CR, U+0020
                            // Ignore
                            break;
                        case 34:
                            // Switch to the attribute value double quoted state
                            state = 11;
                            break;
                        // An unquoted value starting with '&' is pushed back so that state 9
                        // handles the reference.
                        case 38:
                            // Reconsume in the attribute value unquoted state
                            state = 9;
                            reader.unread();
                            break;
                        case 39:
                            // Switche to the attribute value single quoted state
                            state = 10;
                            break;
                        // '<', '=' and '`' are reported but kept in the unquoted value.
                        case 60:
                        case 61:
                        case 96:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Add char to current attribute value
                            currentTag.currentAttribute.value.append((char) ch);
                            // Switch to the attribute value unquoted state
                            state = 9;
                            break;
                        case 62:
                            // Emit a tag token
                            emitCurrentTag();
                            // Switch to the data state
                            state = 0;
                            break;
                        default:
                            // Append char to current attribute value
                            currentTag.currentAttribute.value.append((char) ch);
                            // Switch to the attribute value unquoted state
                            state = 9;
                            break;
                    }
                    break;
                }
                case 9: {
                    // Attribute value unquoted state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Switch to the data state
                            state = 0;
                            reader.unread();
                            break;
                        case 0:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Append 0xFFFD to current attribute value
                            currentTag.currentAttribute.value.append('\ufffd');
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            // Switch to the before attribute name state
                            state = 5;
                            break;
                        case 34:
                        case 39:
                        case 60:
                        case 61:
                        case 96:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Append char to current attribute value
                            currentTag.currentAttribute.value.append((char) ch);
                            break;
                        // The return state is set so that a decoded reference is appended to this
                        // attribute value.
                        case 38:
                            // Switch to the character reference in attribute value
                            returnState = state;
                            state = 67;
                            break;
                        case 62:
                            // Emit a tag token
                            emitCurrentTag();
                            // Switche to the data state
                            state = 0;
                            break;
                        default:
                            // Append character to current attribute value
                            currentTag.currentAttribute.value.append((char) ch);
                            break;
                    }
                    break;
                }
                case 10: {
                    // Attribute value single quoted state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Switch to the data state
                            state = 0;
                            reader.unread();
                            break;
                        case 0:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Append 0xFFFD to current attribute value
                            currentTag.currentAttribute.value.append('\ufffd');
                            break;
                        case 38:
                            // Switch to character reference in attribute value
                            returnState = state;
                            state = 67;
                            break;
                        case 39:
                            // Switch to after attribute value (quoted) state
                            state = 12;
                            break;
                        default:
                            // Append char to current attribute value
                            currentTag.currentAttribute.value.append((char) ch);
                            break;
                    }
                    break;
                }
                case 11: {
                    // Attribute value double quoted state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Switch to the data state
                            state = 0;
                            reader.unread();
                            break;
                        case 0:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Append 0xFFFD to current attribute value
                            currentTag.currentAttribute.value.append('\ufffd');
                            break;
                        case 34:
                            // Switch to the after attribute value (quoted) state
                            state = 12;
                            break;
                        case 38:
                            // Switch to character reference in attribute value
                            returnState = state;
                            state = 67;
                            break;
                        default:
                            // Append char to current attribute value
                            currentTag.currentAttribute.value.append((char) ch);
                            break;
                    }
                    break;
                }
                case 12: {
                    // After attribute value (quoted) state
                    switch (reader.read()) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            state = 0;
                            reader.unread();
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            // Switch to before attribute name
                            state = 5;
                            break;
                        case 47:
                            // Switch to self closing tag
                            state = 3;
                            break;
                        case 62:
                            // Emit a tag token
                            emitCurrentTag();
                            // Switch to data state
                            state = 0;
                            break;
                        // A missing space between a quoted value and the next attribute is
                        // reported, and the character starts a new attribute name.
                        default:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // Reconsume in before attribute name state
                            state = 5;
                            reader.unread();
                            break;
                    }
                    break;
                }
                case 13: {
                    // Bogus comment state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Switch to the data state
                            state = 0;
                            // Emit comment
                            emitComment();
                            break;
                        case 0:
                            // Append 0xFFFD to comment data
                            currentComment.appendData('\ufffd');
                            break;
                        case 62:
                            // Emit comment
                            emitComment();
                            // Switch to the data state
                            state = 0;
                            break;
                        default:
                            // Append char to comment data
                            currentComment.appendData((char) ch);
                            break;
                    }
                    break;
                }
                case 14: {
                    // Markup declaration open state
                    if (reader.matches("--")) {
                        // Consume those two characters and create a comment token
                        newCommentToken();
                        // Switch to the comment start state
                        state = 15;
                    } else if (reader.matchesIgnoreCase("DOCTYPE")) {
                        // Consume that string, switch to the DOCTYPE state
                        state = 21;
                    } else if (reader.matches("[CDATA[")) {
                        // Switch to the CDATA state
                        state = 37;
                    } else {
                        // Parse error
                        reportUnexpectedCharacter(state);
                        // Switch to the bogus comment state
                        newCommentToken();
                        // For example, "<!foo>" becomes a comment with data "foo".
                        state = 13;
                    }
                    break;
                }
                case 15: {
                    // Comment start state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Emit comment token
                            emitComment();
                            // Switch to data state
                            state = 0;
                            // Reconsume EOF char
                            reader.unread();
                            break;
                        case 0:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Append 0xFFFD char to comment data
                            currentComment.appendData('\ufffd');
                            // Switch to comment state
                            state = 16;
                            break;
                        case 45:
                            // Switch to the comment start dash state
                            state = 17;
                            break;
                        // "<!-->" gives an empty comment.
                        case 62:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Emit comment token
                            emitComment();
                            // Switche to the data state
                            state = 0;
                            break;
                        default:
                            // Append char to comment data
                            currentComment.appendData((char) ch);
                            // Switch to the comment state
                            state = 16;
                            break;
                    }
                    break;
                }
                case 16: {
                    // Comment state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Emit comment token
                            emitComment();
                            // Switch to the data state
                            state = 0;
                            // Reconsume EOF char
                            reader.unread();
                            break;
                        case 0:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Append 0xFFFD replacement character to comment data
                            currentComment.appendData('\ufffd');
                            break;
                        case 45:
                            // Switch to the comment end dash state
                            state = 18;
                            break;
                        default:
                            // Append ch to comment data
                            currentComment.appendData((char) ch);
                            break;
                    }
                    break;
                }
                case 17: {
                    // Comment start dash state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Emit comment token
                            emitComment();
                            // Switch to data state
                            state = 0;
                            // Reconsume EOF char
                            reader.unread();
                            break;
                        case 0:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Append ch('-0xFFFD') to comment data
                            currentComment.appendData('-');
                            // NUL right after the opening dash keeps that dash in the data,
                            // followed by U+FFFD.
                            currentComment.appendData('\ufffd');
                            // Switch to the comment state
                            state = 16;
                            break;
                        case 45:
                            // Switch to the comment end state
                            state = 19;
                            break;
                        // "<!--->" also gives an empty comment.
                        case 62:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Emit comment token
                            emitComment();
                            // Switch to the data state
                            state = 0;
                            break;
                        default:
                            // Append ch to comment data
                            currentComment.appendData('-');
                            currentComment.appendData((char) ch);
                            // Switch to the comment state
                            state = 16;
                            break;
                    }
                    break;
                }
                case 18: {
                    // Comment end dash state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Emit comment token
                            emitComment();
                            // Switch to data state
                            state = 0;
                            // Reconsume EOF char
                            reader.unread();
                            break;
                        case 0:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Append '-0xFFFD' to comment data
                            currentComment.appendData('-');
                            currentComment.appendData('\ufffd');
                            // Switch to the comment state
                            state = 16;
                            break;
                        case 45:
                            // Switch to the comment end state
                            state = 19;
                            break;
                        default:
                            // Append '-char' to comment data
                            currentComment.appendData('-');
                            currentComment.appendData((char) ch);
                            // Switch to the comment state
                            state = 16;
                            break;
                    }
                    break;
                }
                case 19: {
                    // Comment end state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Emit comment token
                            emitComment();
                            // Switch to data state
                            state = 0;
                            // Reconsume EOF char
                            reader.unread();
                            break;
                        case 0:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Append '-0xFFFD' to comment data
                            currentComment.appendData('-');
                            currentComment.appendData('\ufffd');
                            // Switch to the comment state
                            state = 16;
                            break;
                        case 33:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Switch to the comment end bang state
                            state = 20;
                            break;
                        // In "--->" the extra dash becomes comment data.
                        case 45:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Append - to comment data
                            currentComment.appendData('-');
                            break;
                        case 62:
                            // Emit comment token
                            emitComment();
                            // Switch to data state
                            state = 0;
                            break;
                        // "--" followed by other text is kept as comment data. For example, "a--b"
                        // stays "a--b".
                        default:
                            // Append '-' to comment data
                            currentComment.appendData('-');
                            // Append '-' to comment data
                            currentComment.appendData('-');
                            // Append char to comment data
                            currentComment.appendData((char) ch);
                            // Switch to comment state
                            state = 16;
                            break;
                    }
                    break;
                }
                case 20: {
                    // Comment end bang state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Emit comment token
                            emitComment();
                            // Switch to data state
                            state = 0;
                            // Reconsume EOF char
                            reader.unread();
                            break;
                        case 0:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Append '--!0xFFFD' to comment data
                            currentComment.appendData("--!");
                            currentComment.appendData('\ufffd');
                            // Switch to the comment state
                            state = 16;
                            break;
                        // "--!-" keeps "--!" as data and waits for the comment end again.
                        case 45:
                            // Append '--!' to comment data
                            currentComment.appendData("--!");
                            // Switch to the comment end dash state
                            state = 18;
                            break;
                        case 62:
                            // Emit comment token
                            emitComment();
                            // Switch to data state
                            state = 0;
                            break;
                        default:
                            // Append '--!char' to comment data
                            currentComment.appendData("--!");
                            currentComment.appendData((char) ch);
                            // Switch to the comment state
                            state = 16;
                            break;
                    }
                    break;
                }
                case 21: {
                    // DOCTYPE state
                    switch (reader.read()) {
                        // At EOF directly after "<!DOCTYPE", a new token with forceQuirks set is
                        // emitted.
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Create new DOCTYPE token
                            newDoctypeToken();
                            // set force quirks = true
                            currentDoctype.forceQuirks = true;
                            // Emit current doctype token
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 32:
                            // Switch to before DOCTYPE name state
                            state = 22;
                            break;
                        // CR is not in the whitespace list here, but it is pushed back, and state
                        // 22 then ignores it.
                        default:
                            // Unexpected char error: Switch to before DOCTYPE name state
                            reportUnexpectedCharacter(state);
                            // Reconsume
                            state = 22;
                            reader.unread();
                            break;
                    }
                    break;
                }
                case 22: {
                    // Before DOCTYPE name state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Create new DOCTYPE token
                            newDoctypeToken();
                            // set force quirks = true
                            currentDoctype.forceQuirks = true;
                            // Emit current doctype token
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        case 0:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Create new DOCTYPE token
                            newDoctypeToken();
                            // Append 0xFFFD to current doctype name
                            currentDoctype.appendName('\ufffd');
                            // Switch to DOCTYPE name state
                            state = 23;
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            // Ignore
                            break;
                        case 62:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Create new DOCTYPE token
                            newDoctypeToken();
                            // set force quirks = true
                            currentDoctype.forceQuirks = true;
                            // Emit current doctype token
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        default:
                            // Create new DOCTYPE token
                            newDoctypeToken();
                            // Append char to current doctype name
                            currentDoctype.appendName((char) ch);
                            // Switch to DOCTYPE name state
                            state = 23;
                            break;
                    }
                    break;
                }
                case 23: {
                    // DOCTYPE name state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // set force quirks = true
                            currentDoctype.forceQuirks = true;
                            // Emit current doctype token
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        case 0:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Append 0xFFFD to current doctype name
                            currentDoctype.appendName('\ufffd');
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            // Switch to after DOCTYPE name state
                            state = 24;
                            break;
                        case 62:
                            // Emit current doctype token
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        default:
                            // Append char to current doctype name
                            currentDoctype.appendName((char) ch);
                            break;
                    }
                    break;
                }
                case 24: {
                    // After DOCTYPE name state
                    switch (reader.read()) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // set force quirks = true
                            currentDoctype.forceQuirks = true;
                            // Emit current doctype token
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 32:
                            // Ignore
                            break;
                        case 62:
                            // Emit current doctype token
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        default: {
                            // Switch to after DOCTYPE public/system keywords state
                            // PUBLIC
                            if (reader.matchesKeyword("PUBLIC")) {
                                state = 26;
                            }
                            // SYSTEM
                            else if (reader.matchesKeyword("SYSTEM")) {
                                state = 32;
                            } else {
                                // Parse error - Consume doctype till data state
                                reportUnexpectedCharacter(state);
                                currentDoctype.forceQuirks = true;
                                state = 25;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 25: {
                    // Consume DOCTYPE till '>' state
                    switch (reader.read()) {
                        // EOF while skipping still emits the doctype token, with whatever flags it
                        // already has.
                        case -1:
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        case 62:
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                        default:
                            break;
                    }
                    break;
                }
                case 26: {
                    // After DOCTYPE public keyword state
                    switch (reader.read()) {
                        case -1:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // set force quirks
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            // Switch to before DOCTYPE public identifier state
                            state = 27;
                            break;
                        // A quote with no space after the keyword is reported, but the identifier
                        // is still read.
                        case 34:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // init public keyword
                            currentDoctype.initPublicId();
                            // Switch to DOCTYPE public identifier (double-quoted)
                            state = 28;
                            break;
                        case 39:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // init public keyword
                            currentDoctype.initPublicId();
                            // Switch to DOCTYPE public identifier (single-quoted)
                            state = 29;
                            break;
                        // A PUBLIC keyword with no identifier forces quirks mode.
                        case 62:
                            // set force quirks
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        default:
                            // Parse error
                            reportUnexpectedCharacter(state);
                            // set force quirks
                            currentDoctype.forceQuirks = true;
                            // Switch to consume doctype till data state
                            state = 25;
                            break;
                    }
                    break;
                }
                case 27: {
                    // Before DOCTYPE public identifier state
                    switch (reader.read()) {
                        case -1:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // set force quirks
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            // Ignore
                            break;
                        case 34:
                            // init public keyword
                            currentDoctype.initPublicId();
                            // Switch to DOCTYPE public identifier (double-quoted)
                            state = 28;
                            break;
                        case 39:
                            // init public keyword
                            currentDoctype.initPublicId();
                            // Switch to DOCTYPE public identifier (single-quoted)
                            state = 29;
                            break;
                        case 62:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // set force quirks
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        default:
                            // Parse error
                            reportUnexpectedCharacter(state);
                            // set force quirks
                            currentDoctype.forceQuirks = true;
                            // Switch to consume doctype till data state
                            state = 25;
                            break;
                    }
                    break;
                }
                case 28: {
                    // DOCTYPE public identifier state (double-quoted)
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // set force quirks
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        case 0:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // Append 0xFFFD char to doctype public Id
                            currentDoctype.appendPublicId('\ufffd');
                            break;
                        // The closing quote must match the opening one. In state 28 a single quote
                        // is part of the identifier.
                        case 34:
                            // Switch to after DOCTYPE public identifier state
                            state = 30;
                            break;
                        // A '>' inside a quoted identifier ends the doctype and forces quirks
                        // mode.
                        case 62:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // set force quirks
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        default:
                            // Append char to doctype public Id
                            currentDoctype.appendPublicId((char) ch);
                            break;
                    }
                    break;
                }
                case 29: {
                    // DOCTYPE public identifier state (single-quoted)
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // set force quirks
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        case 0:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // Append 0xFFFD char to doctype public Id
                            currentDoctype.appendPublicId('\ufffd');
                            break;
                        case 39:
                            // Switch to after DOCTYPE public identifier state
                            state = 30;
                            break;
                        case 62:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // set force quirks
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        default:
                            // Append char to doctype public Id
                            currentDoctype.appendPublicId((char) ch);
                            break;
                    }
                    break;
                }
                case 30: {
                    // After DOCTYPE public identifier state
                    switch (reader.read()) {
                        case -1:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // set force quirks
                            currentDoctype.forceQuirks = true;
                            // emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            // Switch to between DOCTYPE public and system identifier
                            state = 31;
                            break;
                        case 34:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // init doctype system Id
                            currentDoctype.initSystemId();
                            // Switch to DOCTYPE system identifier (double-quoted)
                            state = 34;
                            break;
                        case 39:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // init doctype system Id
                            currentDoctype.initSystemId();
                            // Switch to DOCTYPE system identifier (single-quoted)
                            state = 35;
                            break;
                        // A public identifier with no system identifier is accepted without
                        // forcing quirks mode.
                        case 62:
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        default:
                            // Parse error
                            reportUnexpectedCharacter(state);
                            // set force quirks
                            currentDoctype.forceQuirks = true;
                            // Consume doctype till data state
                            state = 25;
                            break;
                    }
                    break;
                }
                case 31: {
                    // Between DOCTYPE public and system identifier
                    switch (reader.read()) {
                        case -1:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // set force quirks
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            // Ignore
                            break;
                        case 34:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // init doctype system Id
                            currentDoctype.initSystemId();
                            // Switch to DOCTYPE system identifier (double-quoted)
                            state = 34;
                            break;
                        case 39:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // init doctype system Id
                            currentDoctype.initSystemId();
                            // Switch to DOCTYPE system identifier (single-quoted)
                            state = 35;
                            break;
                        case 62:
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        default:
                            // Unexpected character error
                            reportUnexpectedCharacter(state);
                            // set force quirks
                            currentDoctype.forceQuirks = true;
                            // Switch to Consume doctype till data state
                            state = 25;
                            break;
                    }
                    break;
                }
                case 32: {
                    // After DOCTYPE system keyword state
                    switch (reader.read()) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // set force quirks flag
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            // Switch to before DOCTYPE system identifier state
                            state = 33;
                            break;
                        case 34:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // init doctype system Id
                            currentDoctype.initSystemId();
                            // Switch to DOCTYPE system identifier (double-quoted)
                            state = 34;
                            break;
                        case 39:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // init doctype system Id
                            currentDoctype.initSystemId();
                            // Switch to DOCTYPE system identifier (single-quoted)
                            state = 35;
                            break;
                        case 62:
                            // set force quirks flag
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        default:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // set force quirks flag
                            currentDoctype.forceQuirks = true;
                            // Consume doctype till data state
                            state = 25;
                            break;
                    }
                    break;
                }
                case 33: {
                    // Before DOCTYPE system identifier state
                    switch (reader.read()) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // set force quirks flag
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            // Ignore
                            break;
                        case 34:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // init doctype system Id
                            currentDoctype.initSystemId();
                            // Switch to DOCTYPE system identifier (double-quoted)
                            state = 34;
                            break;
                        case 39:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // init doctype system Id
                            currentDoctype.initSystemId();
                            // Switch to DOCTYPE system identifier (single-quoted)
                            state = 35;
                            break;
                        case 62:
                            // set force quirks flag
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        default:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // set force quirks flag
                            currentDoctype.forceQuirks = true;
                            // Consume doctype till data state
                            state = 25;
                            break;
                    }
                    break;
                }
                case 34: {
                    // DOCTYPE system identifier state (double-quoted)
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // set force quirks flag
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        case 0:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Append 0xFFFD char to current doctype system Id
                            currentDoctype.appendSystemId('\ufffd');
                            break;
                        case 34:
                            // Switch to after DOCTYPE system identifier state
                            state = 36;
                            break;
                        case 62:
                            // set force quirks flag
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        default:
                            // Append char to current doctype system Id
                            currentDoctype.appendSystemId((char) ch);
                            break;
                    }
                    break;
                }
                case 35: {
                    // DOCTYPE system identifier state (single-quoted)
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // set force quirks flag
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        case 0:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Append 0xFFFD char to current doctype system Id
                            currentDoctype.appendSystemId('\ufffd');
                            break;
                        case 39:
                            // Switch to after DOCTYPE system identifier state
                            state = 36;
                            break;
                        case 62:
                            // set force quirks flag
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        default:
                            // Append char to current doctype system Id
                            currentDoctype.appendSystemId((char) ch);
                            break;
                    }
                    break;
                }
                case 36: {
                    // After DOCTYPE system identifier state
                    switch (reader.read()) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // set force quirks flag
                            currentDoctype.forceQuirks = true;
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            // Ignore
                            break;
                        case 62:
                            // Emit doctype
                            emitDoctype();
                            // Switch to data state
                            state = 0;
                            break;
                        // Junk after the system identifier is reported but does not force quirks
                        // mode.
                        default:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Consume doctype till data state
                            state = 25;
                            break;
                    }
                    break;
                }
                case 37: {
                    // CDATA state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Unexpected char error
                            reportUnexpectedCharacter(state);
                            // Switch to data state
                            state = 0;
                            break;
                        // CDATA content goes straight into the character text. Only "]]>" ends the
                        // section.
                        case 93:
                            state = 38;
                            break;
                        default:
                            appendTextCode(ch);
                            break;
                    }
                    break;
                }
                case 38: {
                    // CDATA section bracket state
                    switch (reader.read()) {
                        case 93:
                            state = 39;
                            break;
                        // A single ']' not followed by another is restored as text, and the
                        // character is read again.
                        default:
                            // reconsume
                            appendTextChar(']');
                            reader.unread();
                            state = 37;
                            break;
                    }
                    break;
                }
                case 39: {
                    switch (reader.read()) {
                        // The section end adds nothing to the text.
                        case 62:
                            // end of CDATA
                            state = 0;
                            break;
                        // In "]]]>" each extra ']' is kept as text while the state still waits for
                        // '>'.
                        case 93:
                            // emit ']'
                            appendTextChar(']');
                            break;
                        default:
                            appendTextChar(']');
                            reader.unread();
                            state = 37;
                            break;
                    }
                    break;
                }
                case 40: {
                    // RCDATA state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            // Emit EOF token
                            emitToken(HtmlToken.EOF);
                            break;
                        // Unlike the data state, RCDATA replaces NUL with U+FFFD.
                        case 0:
                            reportUnexpectedCharacter(state);
                            appendTextChar('\ufffd');
                            break;
                        // References are decoded in RCDATA. The return state is fixed at 40 so
                        // that decoding resumes here.
                        case 38:
                            // Character reference in RCDATA
                            returnState = 40;
                            // Switch to character reference in data state
                            state = 67;
                            break;
                        case 60:
                            state = 41;
                            break;
                        default:
                            appendTextCode(ch);
                            break;
                    }
                    break;
                }
                case 41: {
                    // RCDATA less-than sign state
                    switch (reader.read()) {
                        case 47:
                            // RCDATA end tag open state
                            state = 42;
                            break;
                        default:
                            appendTextChar('<');
                            state = 40;
                            reader.unread();
                            break;
                    }
                    break;
                }
                case 42: {
                    // RCDATA end tag open
                    int ch = reader.read();
                    // Only an ASCII letter can begin an end tag here. Anything else makes "</"
                    // literal text.
                    if (CharClassifier.isAsciiLetter(ch)) {
                        newTagToken(false);
                        currentTag.appendChar((char) ch);
                        nameBuffer.setLength(0);
                        nameBuffer.append((char) ch);
                        state = 43;
                    } else {
                        appendText("</");
                        state = 40;
                        reader.unread();
                    }
                    break;
                }
                case 43: {
                    // RCDATA end tag name state
                    int ch = reader.read();
                    switch (ch) {
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            // Whitespace ends the name only when it matches the last start tag.
                            // Otherwise the "</" and the name read so far become text, and the
                            // character is handled again in RCDATA.
                            if (isAppropriateEndTag()) {
                                state = 5;
                                break;
                            } else {
                                if (CharClassifier.isAsciiLetter(ch)) {
                                    currentTag.appendChar((char) ch);
                                    nameBuffer.append((char) ch);
                                    break;
                                } else {
                                    // The end tag candidate is discarded and its source is written
                                    // back as text. For example, "</b " inside title content stays
                                    // as text.
                                    appendText("</" + nameBuffer);
                                    //reconsume
                                    reader.unread();
                                    state = 40;
                                    break;
                                }
                            }
                        case 47:
                            if (isAppropriateEndTag()) {
                                // Tag self-closing start
                                state = 3;
                                break;
                            } else {
                                if (CharClassifier.isAsciiLetter(ch)) {
                                    currentTag.appendChar((char) ch);
                                    nameBuffer.append((char) ch);
                                    break;
                                } else {
                                    appendText("</" + nameBuffer);
                                    // reconsume
                                    reader.unread();
                                    state = 40;
                                    break;
                                }
                            }
                        case 62:
                            if (isAppropriateEndTag()) {
                                // Emit tag token
                                emitCurrentTag();
                                // Data state
                                state = 0;
                                break;
                            } else {
                                if (CharClassifier.isAsciiLetter(ch)) {
                                    currentTag.appendChar((char) ch);
                                    nameBuffer.append((char) ch);
                                    break;
                                } else {
                                    appendText("</" + nameBuffer);
                                    // reconsume
                                    reader.unread();
                                    state = 40;
                                    break;
                                }
                            }
                        default:
                            if (CharClassifier.isAsciiLetter(ch)) {
                                currentTag.appendChar((char) ch);
                                nameBuffer.append((char) ch);
                                break;
                            } else {
                                appendText("</" + nameBuffer);
                                // reconsume
                                reader.unread();
                                state = 40;
                                break;
                            }
                    }
                    break;
                }
                case 44: {
                    // RAWTEXT state
                    int ch = reader.read();
                    // EOF in RAWTEXT emits EOF. Text gathered before it is returned first.
                    switch (ch) {
                        case -1:
                            // Emit EOF token
                            emitToken(HtmlToken.EOF);
                            break;
                        case 0:
                            reportUnexpectedCharacter(state);
                            appendTextChar('\ufffd');
                            break;
                        case 60:
                            state = 45;
                            break;
                        default:
                            appendTextCode(ch);
                            break;
                    }
                    break;
                }
                case 45: {
                    // RAWTEXT less-than sign state
                    switch (reader.read()) {
                        // In RAWTEXT, "<!" is kept as text. It may lead into an escaped "<!--"
                        // section, handled by states 48 onward.
                        case 33:
                            // RAWTEXT end exclamation state
                            appendText("<!");
                            state = 48;
                            break;
                        case 47:
                            // RAWTEXT end tag open state
                            state = 46;
                            break;
                        default:
                            appendText("<");
                            // reconsume
                            state = 44;
                            reader.unread();
                            break;
                    }
                    break;
                }
                case 46: {
                    // RAWTEXT end tag open state
                    int ch = reader.read();
                    if (CharClassifier.isAsciiLetter(ch)) {
                        newTagToken(false);
                        currentTag.appendChar((char) ch);
                        nameBuffer.setLength(0);
                        nameBuffer.append((char) ch);
                        state = 47;
                    } else {
                        appendText("</");
                        // reconsume
                        state = 44;
                        reader.unread();
                    }
                    break;
                }
                case 47: {
                    // RAWTEXT end tag open
                    int ch = reader.read();
                    switch (ch) {
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            if (isAppropriateEndTag()) {
                                // Before attribute name state
                                state = 5;
                                break;
                            } else {
                                if (CharClassifier.isAsciiLetter(ch)) {
                                    currentTag.appendChar((char) ch);
                                    nameBuffer.append((char) ch);
                                    break;
                                } else {
                                    appendText("</" + nameBuffer);
                                    // reconsume
                                    state = 44;
                                    reader.unread();
                                    break;
                                }
                            }
                        case 47:
                            if (isAppropriateEndTag()) {
                                // Self-closing tag start state
                                state = 3;
                                break;
                            } else {
                                if (CharClassifier.isAsciiLetter(ch)) {
                                    currentTag.appendChar((char) ch);
                                    nameBuffer.append((char) ch);
                                    break;
                                } else {
                                    appendText("</" + nameBuffer);
                                    // reconsume
                                    state = 44;
                                    reader.unread();
                                    break;
                                }
                            }
                        case 62:
                            if (isAppropriateEndTag()) {
                                // Emit tag token
                                emitCurrentTag();
                                // Data state
                                state = 0;
                                break;
                            } else {
                                if (CharClassifier.isAsciiLetter(ch)) {
                                    currentTag.appendChar((char) ch);
                                    nameBuffer.append((char) ch);
                                    break;
                                } else {
                                    appendText("</" + nameBuffer);
                                    // reconsume
                                    state = 44;
                                    reader.unread();
                                    break;
                                }
                            }
                        default:
                            if (CharClassifier.isAsciiLetter(ch)) {
                                currentTag.appendChar((char) ch);
                                nameBuffer.append((char) ch);
                                break;
                            } else {
                                appendText("</" + nameBuffer);
                                // reconsume
                                state = 44;
                                reader.unread();
                                break;
                            }
                    }
                    break;
                }
                case 48: {
                    // RAWTEXT end exclamation state
                    switch (reader.read()) {
                        // Each dash is written to the text as it is matched, so nothing needs to
                        // be restored on failure.
                        case 45: {
                            appendTextChar('-');
                            state = 49;
                            break;
                        }
                        default:
                            state = 44;
                            //reconsume
                            reader.unread();
                            break;
                    }
                    break;
                }
                case 49: {
                    // RAWTEXT comment start
                    switch (reader.read()) {
                        case 45:
                            state = 50;
                            appendTextChar('-');
                            break;
                        default:
                            // reconsume
                            state = 44;
                            reader.unread();
                            break;
                    }
                    break;
                }
                case 50: {
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            reportUnexpectedCharacter(state);
                            state = 0;
                            // reconsume
                            reader.unread();
                            break;
                        case 0:
                            reportUnexpectedCharacter(state);
                            appendTextChar('\ufffd');
                            state = 51;
                            break;
                        case 45:
                            appendTextChar((char) ch);
                            break;
                        case 60:
                            state = 53;
                            break;
                        // "-->" closes the escaped section and returns to the plain RAWTEXT state.
                        case 62:
                            appendTextChar((char) ch);
                            state = 44;
                            break;
                        default:
                            appendTextChar((char) ch);
                            state = 51;
                            break;
                    }
                    break;
                }
                case 51: {
                    // RAWTEXT escaped
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            reportUnexpectedCharacter(state);
                            state = 0;
                            reader.unread();
                            break;
                        case 0:
                            reportUnexpectedCharacter(state);
                            appendTextChar('\ufffd');
                            break;
                        case 45:
                            state = 52;
                            appendTextChar((char) ch);
                            break;
                        case 60:
                            state = 53;
                            break;
                        default:
                            appendTextChar((char) ch);
                            break;
                    }
                    break;
                }
                case 52: {
                    // RAWTEXT escaped dash
                    int ch = reader.read();
                    switch (ch) {
                        case 45:
                            appendTextChar((char) ch);
                            state = 50;
                            break;
                        case 0:
                            reportUnexpectedCharacter(state);
                            appendTextChar('\ufffd');
                            state = 51;
                            break;
                        case -1:
                            reportUnexpectedCharacter(state);
                            state = 0;
                            reader.unread();
                            break;
                        case 60:
                            state = 53;
                            break;
                        default:
                            state = 51;
                            appendTextChar((char) ch);
                            break;
                    }
                    break;
                }
                case 53: {
                    // RAWTEXT escaped less-than sign
                    int ch = reader.read();
                    switch (ch) {
                        case 47:
                            state = 54;
                            break;
                        default:
                            // A letter after '<' starts collecting a tag name in the temporary
                            // buffer, to check for "script".
                            if (CharClassifier.isAsciiLetter(ch)) {
                                nameBuffer.setLength(0);
                                nameBuffer.append((char) ch);
                                appendText(StringHelper.concat(new Object[]{"<", Character.valueOf((char) ch)}));
                                state = 56;
                            } else {
                                state = 51;
                                appendTextChar('<');
                            }
                            break;
                    }
                    break;
                }
                case 54: {
                    // RAWTEXT script double escaped end tag open
                    int ch = reader.read();
                    if (CharClassifier.isAsciiLetter(ch)) {
                        // Create new tag token
                        newTagToken(false);
                        // append char to tag name
                        currentTag.appendChar((char) ch);
                        // append char to name buffer
                        nameBuffer.setLength(0);
                        nameBuffer.append((char) ch);
                        state = 55;
                    } else {
                        state = 51;
                        appendText("</");
                        reader.unread();
                    }
                    break;
                }
                case 55: {
                    // script double escaped end tag name
                    int ch = reader.read();
                    switch (ch) {
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            if (isAppropriateEndTag()) {
                                // Before Attribute name state
                                state = 5;
                                // Every branch of this switch ends in continue, which goes back to
                                // the loop test. Control therefore never falls through into case
                                // 56, and an emitted tag ends the loop at once.
                                continue;
                            }
                            if (CharClassifier.isAsciiLetter(ch)) {
                                // Append char to tag name
                                currentTag.appendChar((char) ch);
                                // Append char to name buffer
                                nameBuffer.append((char) ch);
                                continue;
                            }
                            appendText("</" + nameBuffer);
                            // reconsume
                            reader.unread();
                            state = 51;
                            continue;
                        case 47:
                            if (isAppropriateEndTag()) {
                                // Tag self-closing start state
                                state = 3;
                                continue;
                            }
                            if (CharClassifier.isAsciiLetter(ch)) {
                                // Append char to tag name
                                currentTag.appendChar((char) ch);
                                // Append char to name buffer
                                nameBuffer.append((char) ch);
                                continue;
                            }
                            appendText("</" + nameBuffer);
                            // reconsume
                            reader.unread();
                            state = 51;
                            continue;
                        case 62:
                            if (isAppropriateEndTag()) {
                                // Emit tag token
                                emitCurrentTag();
                                // Data state
                                state = 0;
                                continue;
                            }
                            if (CharClassifier.isAsciiLetter(ch)) {
                                // Append char to tag name
                                currentTag.appendChar((char) ch);
                                // Append char to name buffer
                                nameBuffer.append((char) ch);
                                continue;
                            }
                            appendText("</" + nameBuffer);
                            // reconsume
                            reader.unread();
                            state = 51;
                            continue;
                        default:
                            if (CharClassifier.isAsciiLetter(ch)) {
                                // Append char to tag name
                                currentTag.appendChar((char) ch);
                                // Append char to name buffer
                                nameBuffer.append((char) ch);
                                continue;
                            }
                            appendText("</" + nameBuffer);
                            // reconsume
                            reader.unread();
                            state = 51;
                            continue;
                    }
                }
                case 56: {
                    int ch = reader.read();
                    switch (ch) {
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                        case 47:
                        case 62:
                            // If the collected name equals "script", the text enters the
                            // double-escaped state. The delimiter itself is kept as text.
                            if (StringHelper.isEqualOrdinal(nameBuffer.toString(), "script")) {
                                state = 57;
                            } else {
                                state = 51;
                            }
                            appendTextChar((char) ch);
                            break;
                        default:
                            if (CharClassifier.isAsciiLetter(ch)) {
                                // Letters are folded to lower case before comparing with "script".
                                nameBuffer.append(Character.toLowerCase((char) ch));
                                appendTextChar((char) ch);
                            } else {
                                // reconsume
                                state = 51;
                                reader.unread();
                            }
                            break;
                    }
                    break;
                }
                case 57: {
                    // script double escaped
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            reportUnexpectedCharacter(state);
                            state = 0;
                            // reconsume
                            reader.unread();
                            break;
                        case 0:
                            reportUnexpectedCharacter(state);
                            appendTextChar('\ufffd');
                            break;
                        case 45:
                            state = 58;
                            appendTextChar((char) ch);
                            break;
                        case 60:
                            // script double escaped less-than sign
                            appendTextChar((char) ch);
                            state = 60;
                            break;
                        default:
                            appendTextChar((char) ch);
                            break;
                    }
                    break;
                }
                case 58: {
                    // script double escaped dash
                    int ch = reader.read();
                    switch (ch) {
                        case 45:
                            state = 59;
                            appendTextChar((char) ch);
                            break;
                        case 0:
                            reportUnexpectedCharacter(state);
                            state = 57;
                            appendTextChar('\ufffd');
                            break;
                        case -1:
                            reportUnexpectedCharacter(state);
                            state = 0;
                            break;
                        case 60:
                            state = 60;
                            appendTextChar((char) ch);
                            break;
                        default:
                            state = 57;
                            appendTextChar((char) ch);
                            break;
                    }
                    break;
                }
                case 59: {
                    // RAWTEXT double escaped dash dash
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            reportUnexpectedCharacter(state);
                            state = 0;
                            // reconsume
                            reader.unread();
                            break;
                        case 0:
                            reportUnexpectedCharacter(state);
                            state = 57;
                            appendTextChar('\ufffd');
                            break;
                        case 45:
                            appendTextChar((char) ch);
                            break;
                        case 60:
                            state = 60;
                            appendTextChar((char) ch);
                            break;
                        // "-->" ends double escaping and returns to RAWTEXT.
                        case 62:
                            // RAWTEXT state
                            appendTextChar((char) ch);
                            state = 44;
                            break;
                        default:
                            state = 57;
                            appendTextChar((char) ch);
                            break;
                    }
                    break;
                }
                case 60: {
                    // RAWTEXT double escaped less-than sign
                    switch (reader.read()) {
                        case 47:
                            state = 61;
                            nameBuffer.setLength(0);
                            appendTextChar('/');
                            break;
                        default:
                            state = 57;
                            // reconsume
                            reader.unread();
                            break;
                    }
                    break;
                }
                case 61: {
                    // RAWTEXT double escaped end tag open
                    int ch = reader.read();
                    switch (ch) {
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                        case 47:
                        case 62:
                            // "</script" inside the double-escaped section leaves it. Any other
                            // name stays double escaped.
                            if (StringHelper.isEqualOrdinal(nameBuffer.toString(), "script")) {
                                state = 51;
                            } else {
                                state = 57;
                            }
                            appendTextChar((char) ch);
                            break;
                        default:
                            if (CharClassifier.isAsciiLetter(ch)) {
                                nameBuffer.append(Character.toLowerCase((char) ch));
                                appendTextChar((char) ch);
                            } else {
                                // reconsume
                                state = 57;
                                reader.unread();
                            }
                            break;
                    }
                    break;
                }
                case 62: {
                    // Script data state
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                            emitToken(HtmlToken.EOF);
                            break;
                        case 0:
                            reportUnexpectedCharacter(state);
                            appendTextChar('\ufffd');
                            break;
                        // In script data, '<' is held back until the next character shows whether
                        // an end tag follows.
                        case 60:
                            // Less-than sign state
                            state = 64;
                            break;
                        default:
                            appendTextCode(ch);
                            break;
                    }
                    break;
                }
                case 63: {
                    // PLAINTEXT state
                    int ch = reader.read();
                    // PLAINTEXT never leaves this state. Everything up to EOF is text, with NUL
                    // replaced by U+FFFD.
                    switch (ch) {
                        case -1:
                            emitToken(HtmlToken.EOF);
                            break;
                        case 0:
                            reportUnexpectedCharacter(state);
                            appendTextChar('\ufffd');
                            break;
                        default:
                            appendTextCode(ch);
                            break;
                    }
                    break;
                }
                case 64: {
                    // Less-than sign state
                    switch (reader.read()) {
                        case 47:
                            state = 65;
                            break;
                        // A '<' not followed by '/' is restored as text, and the character is read
                        // again.
                        default:
                            state = 62;
                            appendTextChar('<');
                            //reconsume
                            reader.unread();
                            break;
                    }
                    break;
                }
                case 65: {
                    // End tag open state
                    int ch = reader.read();
                    if (CharClassifier.isAsciiLetter(ch)) {
                        newTagToken(false);
                        currentTag.appendChar((char) ch);
                        nameBuffer.setLength(0);
                        nameBuffer.append((char) ch);
                        state = 66;
                    } else {
                        // "</" followed by a non-letter stays as script text.
                        appendText("</");
                        //reconsume
                        state = 62;
                        reader.unread();
                    }
                    break;
                }
                case 66: {
                    int ch = reader.read();
                    switch (ch) {
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            if (isAppropriateEndTag()) {
                                // Before attribute name state
                                state = 5;
                                // As in state 55, every branch here continues the loop, so nothing
                                // falls through into state 67.
                                continue;
                            }
                            if (CharClassifier.isAsciiLetter(ch)) {
                                currentTag.appendChar((char) ch);
                                nameBuffer.append((char) ch);
                                continue;
                            }
                            appendText("</" + nameBuffer);
                            // reconsume
                            state = 62;
                            reader.unread();
                            continue;
                        case 47:
                            if (isAppropriateEndTag()) {
                                // Self closing state
                                state = 3;
                                continue;
                            }
                            if (CharClassifier.isAsciiLetter(ch)) {
                                currentTag.appendChar((char) ch);
                                nameBuffer.append((char) ch);
                                continue;
                            }
                            appendText("</" + nameBuffer);
                            // reconsume
                            state = 62;
                            reader.unread();
                            continue;
                        case 62:
                            if (isAppropriateEndTag()) {
                                // Emit tag token
                                emitCurrentTag();
                                // Data state
                                state = 0;
                                continue;
                            }
                            if (CharClassifier.isAsciiLetter(ch)) {
                                currentTag.appendChar((char) ch);
                                nameBuffer.append((char) ch);
                                continue;
                            }
                            appendText("</" + nameBuffer);
                            state = 62;
                            reader.unread();
                            continue;
                        default:
                            if (CharClassifier.isAsciiLetter(ch)) {
                                currentTag.appendChar((char) ch);
                                nameBuffer.append((char) ch);
                                continue;
                            }
                            appendText("</" + nameBuffer);
                            // reconsume
                            state = 62;
                            reader.unread();
                            continue;
                    }
                }
                case 67: {
                    // Character reference state
                    nameBuffer.setLength(0);
                    nameBuffer.append('&');
                    int ch = reader.read();
                    switch (ch) {
                        case -1:
                        case 9:
                        case 10:
                        case 12:
                        case 32:
                        case 38:
                        case 60:
                        case 34:
                        case 39:
                        case 62:
                            // EOF, TAB, LF, FF, space, &, <, quotes, >
                            reader.unread();
                            // Flush code points consumed as a character reference and reconsume in return state
                            state = 74;
                            break;
                        case 35:
                            nameBuffer.append((char) ch);
                            // Switch to the numeric character reference state
                            state = 68;
                            break;
                        default:
                            // Append *next char to temp buffer
                            nameBuffer.append((char) ch);
                            // Consume next char
                            int next;
                            // Consumes the longest run of ASCII letters and digits as the
                            // candidate entity name.
                            while ((next = reader.peek()) != -1 && (next >= '0' && next <= '9' || next >= 'A' && next <= 'Z' || next >= 'a' && next <= 'z')) {
                                // Append *next char to temp buffer
                                nameBuffer.append((char) reader.read());
                            }
                            next = reader.peek();
                            if (next == ';') {
                                // Append ';' to temp buffer
                                nameBuffer.append((char) reader.read());
                            }
                            // Look up the named entity
                            String entity = nameBuffer.substring(1, nameBuffer.charAt(nameBuffer.length() - 1) == ';' ? nameBuffer.length() - 1 : nameBuffer.length());
                            char[][] out = new char[][]{null};
                            boolean notFound = !spaceMode.lookupEntity(entity, out);
                            char[] chars = out[0];
                            if (notFound) {
                                // The buffer always starts with '&', so its length is at least 2
                                // here and the error is always reported. The unmatched text is
                                // then flushed unchanged by state 74.
                                if (nameBuffer.length() > 1) {
                                    reportCharRefError(StringHelper.format("Character reference '{0}' is invalid", nameBuffer));
                                }
                                // Flush code points consumed as a character reference and switch to the return state
                                state = 74;
                                break;
                            }
                            next = reader.peek();
                            // In an attribute value, a named reference with no closing ';' that is
                            // followed by '=' or a letter or digit stays as literal text. For
                            // example, in href="?a=1&copy=2" the "&copy" is kept as typed and not
                            // decoded.
                            if ((11 == returnState || 10 == returnState || 9 == returnState)
                                    && nameBuffer.charAt(nameBuffer.length() - 1) != ';'
                                    && (next == '=' || next >= '0' && next <= '9' || next >= 'A' && next <= 'Z' || next >= 'a' && next <= 'z')) {
                                state = 74;
                                break;
                            }
                            // A reference that matched but has no closing ';' is still decoded; it
                            // is only reported as an error.
                            if (nameBuffer.charAt(nameBuffer.length() - 1) != ';') {
                                reportCharRefError(StringHelper.format("Character reference '{0}' is invalid", nameBuffer));
                            }
                            // On a match, the temporary buffer is replaced by the decoded
                            // characters, so state 74 flushes the replacement rather than the
                            // source text.
                            nameBuffer.setLength(0);
                            nameBuffer.append(chars);
                            state = 74;
                            break;
                    }
                    break;
                }
                case 68: {
                    // Numeric character reference
                    charRefCode = 0;
                    int ch = reader.read();
                    switch (ch) {
                        // Accepts 'x' and 'X'. The prefix is kept in the temporary buffer so that
                        // it can be flushed literally if no digits follow.
                        case 88:
                        case 120:
                            nameBuffer.append((char) ch);
                            // Switch to the hexadecimal character reference start state
                            state = 69;
                            break;
                        default:
                            // Reconsume in decimal character reference start state
                            reader.unread();
                            state = 70;
                            break;
                    }
                    break;
                }
                case 69: {
                    // Hexadecimal character reference start state
                    int ch = reader.read();
                    // A hex prefix with no hex digit after it, as in "&#xg", leaves "&#x" to be
                    // flushed as literal text.
                    if (ch >= '0' && ch <= '9' || ch >= 'A' && ch <= 'F' || ch >= 'a' && ch <= 'f') {
                        // Reconsume in hexadecimal character reference state
                        reader.unread();
                        state = 71;
                    } else {
                        reportCharRefError("hexadecimal character reference is not invalid");
                        // Reconsume and flush the temporary buffer
                        reader.unread();
                        state = 74;
                    }
                    break;
                }
                case 70: {
                    // Decimal character reference start state
                    int ch = reader.read();
                    // Without a digit, "&#" is flushed as literal text and the next character is
                    // handled again.
                    if (ch >= '0' && ch <= '9') {
                        // Reconsume in decimal character reference state
                        reader.unread();
                        state = 72;
                    } else {
                        reportCharRefError("decimal character reference is not invalid");
                        // Reconsume and flush the temporary buffer
                        reader.unread();
                        state = 74;
                    }
                    break;
                }
                case 71: {
                    // Hexadecimal character reference state
                    int ch = reader.read();
                    // Each digit shifts the value by one hex place. For example, "&#x41;" gives
                    // 4*16 + 1 = 65, which is 'A'. Range checks happen only in state 73.
                    if (ch >= '0' && ch <= '9') {
                        charRefCode *= 16;
                        charRefCode += ch - '0';
                        // continue re-enters this same state to read the next digit.
                        continue;
                    }
                    if (ch >= 'A' && ch <= 'F') {
                        charRefCode *= 16;
                        charRefCode += ch - 'A' + 10;
                        continue;
                    }
                    if (ch >= 'a' && ch <= 'f') {
                        charRefCode *= 16;
                        charRefCode += ch - 'a' + 10;
                        continue;
                    }
                    if (ch == ';') {
                        state = 73;
                        continue;
                    }
                    // A reference without ';' is reported but still decoded from the digits read
                    // so far. The character that ended it is pushed back.
                    reportCharRefError("hexadecimal character reference is not invalid");
                    // Reconsume in Numeric character reference end state
                    reader.unread();
                    state = 73;
                    break;
                }
                case 72: {
                    // Decimal character reference state
                    int ch = reader.read();
                    if (ch >= '0' && ch <= '9') {
                        // For example, "&#169;" accumulates 1, then 16, then 169.
                        charRefCode *= 10;
                        charRefCode += ch - '0';
                        continue;
                    }
                    if (ch == ';') {
                        // Switch to the numeric character reference end state
                        state = 73;
                        continue;
                    }
                    reportCharRefError("decimal character reference is not invalid");
                    // Reconsume in Numeric character reference end state
                    reader.unread();
                    state = 73;
                    break;
                }
                case 73: {
                    // Numeric character reference end state
                    switch (charRefCode) {
                        // Code point 0 is never produced from a reference. It becomes U+FFFD.
                        case 0:
                            // Parse error, switch to character reference end state with char reference code = 0xFFFD
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 0xFFFD;
                            break;
                        // Values 0x80 to 0x9F are remapped through this fixed table. Unlisted
                        // values in that range, such as 0x81, fall to the default branch.
                        case 128:
                            // 0x80, parse error, char reference code = 0x20AC
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 8364;
                            break;
                        case 130:
                            // 0x82, parse error, char reference code = 0x201A
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 8218;
                            break;
                        case 131:
                            // 0x83, parse error, char reference code = 0x0192
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 402;
                            break;
                        case 132:
                            // 0x84, parse error, char reference code = 0x201E
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 8222;
                            break;
                        case 133:
                            // 0x85, parse error, char reference code = 0x2026
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 8230;
                            break;
                        case 134:
                            // 0x86, parse error, char reference code = 0x2020
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 8224;
                            break;
                        case 135:
                            // 0x87, parse error, char reference code = 0x2021
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 8225;
                            break;
                        case 136:
                            // 0x88, parse error, char reference code = 0x02C6
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 710;
                            break;
                        case 137:
                            // 0x89, parse error, char reference code = 0x2030
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 8240;
                            break;
                        case 138:
                            // 0x8A, parse error, char reference code = 0x0160
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 352;
                            break;
                        case 139:
                            // 0x8B, parse error, char reference code = 0x2039
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 8249;
                            break;
                        case 140:
                            // 0x8C, parse error, char reference code = 0x0152
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 338;
                            break;
                        case 142:
                            // 0x8E, parse error, char reference code = 0x017D
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 381;
                            break;
                        case 145:
                            // 0x91, parse error, char reference code = 0x2018
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 8216;
                            break;
                        case 146:
                            // 0x92, parse error, char reference code = 0x2019
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 8217;
                            break;
                        case 147:
                            // 0x93, parse error, char reference code = 0x201C
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 8220;
                            break;
                        case 148:
                            // 0x94, parse error, char reference code = 0x201D
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 8221;
                            break;
                        case 149:
                            // 0x95, parse error, char reference code = 0x2022
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 8226;
                            break;
                        case 150:
                            // 0x96, parse error, char reference code = 0x2013
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 8211;
                            break;
                        case 151:
                            // 0x97, parse error, char reference code = 0x2014
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 8212;
                            break;
                        case 152:
                            // 0x98, parse error, char reference code = 0x02DC
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 732;
                            break;
                        case 153:
                            // 0x99, parse error, char reference code = 0x2122
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 8482;
                            break;
                        case 154:
                            // 0x9A, parse error, char reference code = 0x0161
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 353;
                            break;
                        case 155:
                            // 0x9B, parse error, char reference code = 0x203A
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 8250;
                            break;
                        case 156:
                            // 0x9C, parse error, char reference code = 0x0153
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 339;
                            break;
                        case 158:
                            // 0x9E, parse error, char reference code = 0x017E
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 382;
                            break;
                        case 159:
                            // 0x9F, parse error, char reference code = 0x0178
                            reportCharRefError("numeric character reference is not invalid");
                            charRefCode = 376;
                            break;
                        default: {
                            // Surrogates and values above 0x10FFFF are replaced with U+FFFD.
                            if (0xd800 <= charRefCode && charRefCode <= 0xdfff || charRefCode > 1114111) {
                                // Parse error. switch to the character reference end state with char reference = 0xFFFD
                                reportCharRefError("numeric character reference is not invalid");
                                charRefCode = 0xFFFD;
                            }
                            // Control characters and noncharacters are reported but kept as they
                            // are.
                            if (1 <= charRefCode && charRefCode <= 8
                                    || 0x000D <= charRefCode && charRefCode <= 0x001F
                                    || 0x007F <= charRefCode && charRefCode <= 0x009F
                                    || 0xfdd0 <= charRefCode && charRefCode <= 0xfdef
                                    || 0x000B == charRefCode
                                    || 0xFFFE == charRefCode || 0xFFFF == charRefCode
                                    || 0x1FFFE == charRefCode || 0x1FFFF == charRefCode
                                    || 0x2FFFE == charRefCode || 0x2FFFF == charRefCode
                                    || 0x3FFFE == charRefCode || 0x3FFFF == charRefCode
                                    || 0x4FFFE == charRefCode || 0x4FFFF == charRefCode
                                    || 0x5FFFE == charRefCode || 0x5FFFF == charRefCode
                                    || 0x6FFFE == charRefCode || 0x6FFFF == charRefCode
                                    || 0x7FFFE == charRefCode || 0x7FFFF == charRefCode
                                    || 0x8FFFE == charRefCode || 0x8FFFF == charRefCode
                                    || 0x9FFFE == charRefCode || 0x9FFFF == charRefCode
                                    || 0xAFFFE == charRefCode || 0xAFFFF == charRefCode
                                    || 0xBFFFE == charRefCode || 0xBFFFF == charRefCode
                                    || 0xCFFFE == charRefCode || 0xCFFFF == charRefCode
                                    || 0xDFFFE == charRefCode || 0xDFFFF == charRefCode
                                    || 0xEFFFE == charRefCode || 0xEFFFF == charRefCode
                                    || 0xFFFFE == charRefCode || 0xFFFFF == charRefCode
                                    || 0x10FFFE == charRefCode || 0x10FFFF == charRefCode) {
                                reportCharRefError("numeric character reference is not invalid");
                            }
                            // The decoded character replaces the temporary buffer, so state 74
                            // flushes it in place of the source digits.
                            nameBuffer.setLength(0);
                            nameBuffer.append(charRefCode > 0xFFFF ? Character.toChars(charRefCode) : new char[]{(char) charRefCode});
                            state = 74;
                            break;
                        }
                    }
                    break;
                }
                case 74: {
                    // Flush the temporary buffer to the text or to the current attribute value
                    if (11 != returnState && 10 != returnState && 9 != returnState) {
                        appendText(nameBuffer.toString());
                    } else {
                        currentTag.currentAttribute.value.append((Object) nameBuffer);
                    }
                    // Resumes in whichever state started the reference. Returning to the wrong
                    // state would put decoded text into the wrong place.
                    state = returnState;
                    break;
                }
            }
        }
        // Text gathered before a token was emitted is returned first, as its own characters token.
        // tokenEmitted stays true, so the next call skips the loop and returns the stored token.
        // This keeps text and tag in source order across two calls.
        if (textBuffer.length() > 0) {
            pendingToken = HtmlToken.characters(textBuffer.toString());
            return pendingToken;
        }
        // Reached only once no text is pending. Clearing the flag lets the next call run the state
        // machine again.
        tokenEmitted = false;
        // The returned token is also kept as pending and is released at the start of the next
        // call. A caller must not hold on to a token past the following nextToken call.
        return pendingToken = currentToken;
    }

    /**
     * Emitting ends the current nextToken loop. For start tags (type 0), the name is remembered
     * for the appropriate-end-tag check, and a self-closing flag must be acknowledged before the
     * next call.
     */
    public final void emitToken(HtmlToken token) {
        currentToken = token;
        this.tokenEmitted = true;
        if (token.getType() == 0) {
            HtmlToken.StartTagToken startTag = (HtmlToken.StartTagToken) token;
            lastStartTagName = startTag.getTagName();
            if (startTag.selfClosing) {
                selfClosingAcknowledged = false;
            }
        } else if (token.getType() == 1) {
            HtmlToken.EndTagToken endTagToken = (HtmlToken.EndTagToken) token;
        }
    }

    public final void appendText(String text) {
        textBuffer.append(text);
    }

    public final void appendTextChar(char c) {
        textBuffer.append(c);
    }

    public final void appendTextCode(int ch) {
        textBuffer.append((char) ch);
    }

    /**
     * Creates a fresh tag token. Later characters and attributes go into currentTag until it is
     * emitted.
     */
    public final void newTagToken(boolean startTag) {
        if (startTag) {
            currentTag = HtmlToken.startTag();
        } else {
            currentTag = HtmlToken.endTag();
        }
    }

    /**
     * The tag is completed against the sink before it is emitted.
     */
    public final void emitCurrentTag() {
        currentTag.complete(sink);
        emitToken(currentTag);
    }

    public final void newCommentToken() {
        currentComment = HtmlToken.comment();
    }

    public final void emitComment() {
        emitToken(currentComment);
    }

    public final void newDoctypeToken() {
        currentDoctype = HtmlToken.doctype();
    }

    public final void emitDoctype() {
        emitToken(currentDoctype);
    }

    /**
     * Lets callers switch the content model. The states labelled RCDATA (40), RAWTEXT (44), script
     * data (62) and PLAINTEXT (63) are reached only this way.
     */
    public final void setState(int state) {
        this.state = state;
    }

    /**
     * Without a sink, errors are silently dropped. The location is taken from the reader's current
     * position.
     */
    public final void reportError(String message) {
        if (sink != null) {
            sink.addError(new DomError((byte) 1, message, "", null, null, new DomLocator(reader.getLineNumber(), reader.getColumnNumber(), reader.getCurrentChar(), -1L, null, null)));
        }
    }

    /**
     * The state number is passed along so that the message names the state where the error
     * happened.
     */
    public final void reportUnexpectedCharacter(int state) {
        if (sink != null) {
            sink.addError(new DomError((byte) 2, StringHelper.format("Unexpected character '{0}' in input state [{1}]", Integer.valueOf(reader.getCurrentChar()), EnumHelper.getEnumName(environment.class, state)), "", null, null, new DomLocator(reader.getLineNumber(), reader.getColumnNumber(), reader.getCurrentChar(), -1L, null, null)));
        }
    }

    private void reportCharRefError(String message) {
        if (sink != null) {
            sink.addError(new DomError((byte) 2, StringHelper.format("Invalid character reference: {0}", message), "", null, null, new DomLocator(reader.getLineNumber(), reader.getColumnNumber(), reader.getCurrentChar(), -1L, null, null)));
        }
    }

    /**
     * The comparison is ordinal and so case-sensitive. Before any start tag has been emitted, no
     * end tag counts as appropriate.
     */
    public final boolean isAppropriateEndTag() {
        if (lastStartTagName == null) {
            return false;
        } else {
            return StringHelper.isEqualOrdinal(currentTag.getTagName(), lastStartTagName);
        }
    }

    /**
     * Callers call this after processing a self-closing start tag, to prevent the error on the
     * next call.
     */
    public final void acknowledgeSelfClosing() {
        selfClosingAcknowledged = true;
    }

    public final void markReader() {
        reader.mark();
    }

    public final void unmarkReader() {
        reader.unmark();
    }

    public final void skipReaderTo(String text) {
        reader.skipTo(text);
    }
}

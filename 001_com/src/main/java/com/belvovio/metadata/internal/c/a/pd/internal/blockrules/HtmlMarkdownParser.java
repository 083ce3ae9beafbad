/*
 * Turns the tokens of one Markdown block into DOM nodes with a single table-driven loop. Numbered
 * states handle plain paragraph text, bracketed links with inline or reference targets, images,
 * code spans, raw inline HTML, autolinks and task-list checkboxes. Each construct in progress is a
 * builder object on a stack: it saves the reader position when pushed and collects the child nodes
 * that nested builders hand up. On success the builder is popped and its node is given to the
 * builder below. On failure it is popped, the reader is rewound to its saved position and only the
 * opening character is emitted as text, so the outer state parses the rest again. Emphasis markers
 * stay as delimiter nodes until processInlines pairs them into em, strong and del elements, once
 * per finished link or image and once over the whole block at the end.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.blockrules;

import com.belvovio.metadata.internal.c.a.pd.internal.chars.CharClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.Entities;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.TokenMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.html.collections.HTMLCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.tags.TagNames;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.lexer.Token;
import com.belvovio.metadata.internal.c.a.pd.internal.lexer.Tokens;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Flags;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericLinkedList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.LinkedListNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.CodeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.DelimiterNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.HtmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LineBreakElement;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LinkElement;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LinkReference;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.MarkdownElement;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.ParserContext;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.TokenFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.TokenReader;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.Condition;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.ConditionBase;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.StringBuilderPool;

import java.util.Iterator;

/**
 * Block parser whose parse method runs the whole inline state machine for the current element of
 * the context's builder. Its trigger condition matches every block, so it can be tried on any
 * block.
 */
class HtmlMarkdownParser extends BlockParser {
    /**
     * State numbers in groups: 1 and 2 drive the paragraph; 3 to 14 parse a bracketed link on an
     * InlineBuilder; 15 to 18 parse a code span; 19 to 33 parse a raw HTML tag; 34 to 45 parse an
     * image on a LinkBuilder; 46 to 49 and 50 to 53 resolve reference labels for links and images;
     * 54 to 58 handle comments, processing instructions, CDATA and declarations; 59 to 63 handle a
     * task-list checkbox.
     */
    private final static int STATE_1 = 1;
    private final static int STATE_2 = 2;
    private final static int STATE_3 = 3;
    private final static int STATE_4 = 4;
    private final static int STATE_5 = 5;
    private final static int STATE_6 = 6;
    private final static int STATE_7 = 7;
    private final static int STATE_8 = 8;
    private final static int STATE_9 = 9;
    private final static int STATE_10 = 10;
    private final static int STATE_11 = 11;
    private final static int STATE_12 = 12;
    private final static int STATE_13 = 13;
    private final static int STATE_14 = 14;
    private final static int STATE_15 = 15;
    private final static int STATE_16 = 16;
    private final static int STATE_17 = 17;
    private final static int STATE_18 = 18;
    private final static int STATE_19 = 19;
    private final static int STATE_20 = 20;
    private final static int STATE_21 = 21;
    private final static int STATE_22 = 22;
    private final static int STATE_23 = 23;
    private final static int STATE_24 = 24;
    private final static int STATE_25 = 25;
    private final static int STATE_26 = 26;
    private final static int STATE_27 = 27;
    private final static int STATE_28 = 28;
    private final static int STATE_29 = 29;
    private final static int STATE_30 = 30;
    private final static int STATE_31 = 31;
    private final static int STATE_32 = 32;
    private final static int STATE_33 = 33;
    private final static int STATE_34 = 34;
    private final static int STATE_35 = 35;
    private final static int STATE_36 = 36;
    private final static int STATE_37 = 37;
    private final static int STATE_38 = 38;
    private final static int STATE_39 = 39;
    private final static int STATE_40 = 40;
    private final static int STATE_41 = 41;
    private final static int STATE_42 = 42;
    private final static int STATE_43 = 43;
    private final static int STATE_44 = 44;
    private final static int STATE_45 = 45;
    private final static int STATE_46 = 46;
    private final static int STATE_47 = 47;
    private final static int STATE_48 = 48;
    private final static int STATE_49 = 49;
    private final static int STATE_50 = 50;
    private final static int STATE_51 = 51;
    private final static int STATE_52 = 52;
    private final static int STATE_53 = 53;
    private final static int STATE_54 = 54;
    private final static int STATE_55 = 55;
    private final static int STATE_56 = 56;
    private final static int STATE_57 = 57;
    private final static int STATE_58 = 58;
    private final static int STATE_59 = 59;
    private final static int STATE_60 = 60;
    private final static int STATE_61 = 61;
    private final static int STATE_62 = 62;
    private final static int STATE_63 = 63;

    // Raw-text tags that are not accepted as inline HTML
    private static GenericList<String> rawTextTags;

    static {
        // Tag names checked in STATE_24 against the text after "<" when a bare tag name is
        // followed directly by '>'. A match sends the tag to STATE_20, so it is emitted as literal
        // "<" and the rest is reparsed as ordinary text.
        rawTextTags = new GenericList<>();
        rawTextTags.addItem("title");
        rawTextTags.addItem("textarea");
        rawTextTags.addItem("style");
        rawTextTags.addItem("xmp");
        rawTextTags.addItem("iframe");
        rawTextTags.addItem("noembed");
        rawTextTags.addItem("noframes");
        rawTextTags.addItem("script");
        rawTextTags.addItem("plaintext");
    }

    /**
     * Returns the shared always-match condition, so this parser never refuses a block; getTrigger
     * simply forwards to this method.
     */
    public Condition<ParserContext> getCondition() {
        return BlockStart.alwaysMatch;
    }

    @Override
    public void parse(ParserContext context) {
        // One reader is shared by every state and builder. Builders record positions in it and
        // rewind it, so token consumption is global and strictly sequential.
        TokenReader reader = context.getReader();
        // The bottom entry is the ParagraphBuilder pushed next, and no state pops it. Every other
        // builder is pushed above it and popped again by its own success or failure state.
        StateStack stack = new StateStack();
        // The paragraph starts in STATE_1, so resetBreaks runs before the first token is read. On
        // the first line it has nothing to append or remove.
        stack.push(new ParagraphBuilder(context, STATE_1));
        boolean done = false;
        // Each pass looks only at the top builder's state. A handler either consumes tokens into
        // the top builder, switches its state, pushes a new builder, or pops it and passes the
        // finished node to the new top through addNode. The loop ends only when STATE_2 reads end
        // of input.
        while (!(done)) {
            switch (stack.currentState()) {
                case STATE_1: {
                    // Runs at the start of each line. It appends the break element made by the
                    // previous flush and removes a trailing backslash text node that flush marked,
                    // then clears both so they apply once.
                    stack.peek().asParagraph().resetBreaks();
                    stack.setState(STATE_2);
                    break;
                }
                // Main paragraph state. By how the handlers use them, type -1 ends input, 1 is
                // whitespace, 2 ends a line, 3 is text (cast to TextToken), 4 is a run of one
                // symbol character, and 6 is an autolink (cast to AutolinkToken). Other types are
                // ignored.
                case STATE_2: {
                    Token token = reader.next();
                    switch (token.getType()) {
                        // Because the loop stops here, resetBreaks never runs for this last flush.
                        // The break element it created is therefore never appended, and the block
                        // gets no trailing break.
                        case -1: {
                            // End of input
                            stack.peek().asParagraph().flush();
                            stack.setState(STATE_1);
                            done = true;
                            break;
                        }
                        case 1: {
                            // Whitespace is kept as a text node so flush can inspect it. Leading
                            // whitespace is dropped, and trailing whitespace decides between a
                            // hard and a plain break.
                            stack.peek().asParagraph().addNode(context.getBuilder().createTextNode(token.getText()));
                            break;
                        }
                        case 2: {
                            // At a line end the collected nodes are flushed into the document.
                            // STATE_1 then emits the break element on the next pass.
                            stack.peek().asParagraph().flush();
                            stack.setState(STATE_1);
                            break;
                        }
                        case 3: {
                            // Text tokens are entity-decoded before becoming text nodes, so a run
                            // like "&amp;" becomes "&" in the tree.
                            stack.peek().asParagraph().addNode(context.getBuilder().createTextNode(Entities.decode(token.getText())));
                            break;
                        }
                        case 4: {
                            // Only the first character decides the branch. The token text can be a
                            // whole run such as "**" or "]]", and its length matters later for
                            // emphasis and bracket counting.
                            switch (token.getText().charAt(0)) {
                                case '!': {
                                    // An image attempt starts after the '!'. If STATE_34 does not
                                    // then see '[', STATE_36 pops the builder and emits "!" as
                                    // text.
                                    stack.push(new LinkBuilder(context, STATE_34));
                                    break;
                                }
                                case '*':
                                case '_':
                                case '~': {
                                    // Emphasis markers are not resolved yet. The delimiter node
                                    // keeps the full run text, such as "**", and processInlines
                                    // pairs runs once the surrounding text is complete.
                                    DelimiterNode textNode = (DelimiterNode) context.getBuilder().createElement(MarkdownElement.DELIMITER.getName());
                                    textNode.setNodeValue(token.getText());
                                    stack.peek().asParagraph().addNode(textNode);
                                    // <del, <strong or <em
                                    break;
                                }
                                case '<': {
                                    // Raw HTML is tried from the '<'. ElementBuilder gathers the
                                    // exact source text, and STATE_20 falls back to a literal "<"
                                    // if the tag is malformed.
                                    stack.push(new ElementBuilder(context, STATE_19));
                                    break;
                                }
                                case '[': {
                                    // A task list marker may only open an empty list item
                                    Element parentElement = context.getBuilder().getCurrentElement().getParentElement();
                                    if (context.getBuilder().getCurrentElement().getChildren().getLength() == 0 && parentElement.getFirstChild() == context.getBuilder().getCurrentElement() && parentElement.getTag() == MarkdownElement.LIST_ITEM) {
                                        stack.push(new CheckboxBuilder(context, STATE_59));
                                    } else {
                                        stack.push(new InlineBuilder(context, STATE_3));
                                    }
                                    break;
                                }
                                case '`': {
                                    // A code span starts. STATE_15 takes the length of the
                                    // backtick run just read as the closing length.
                                    stack.push(new TokenBuffer(context, STATE_15));
                                    break;
                                }
                                default: {
                                    // Any other symbol, including an unmatched ']' or '(', is kept
                                    // as decoded literal text.
                                    stack.peek().asParagraph().addNode(context.getBuilder().createTextNode(Entities.decode(token.getText())));
                                    break;
                                }
                            }
                            break;
                        }
                        case 6: {
                            // For an autolink, the href is the token's prefix joined to the
                            // decoded text, then normalized, while the visible link text is the
                            // decoded text alone. After the node is added, the loop below discards
                            // tokens until one ends at the same offset as the autolink token, so
                            // the autolink's inner tokens are not parsed again.
                            LinkElement element = (LinkElement) context.getBuilder().createElement(MarkdownElement.LINK.getName());
                            String s = Entities.decode(token.getText());
                            element.setHref(StringHelper.concat(new String[]{((TokenFactory.AutolinkToken) token).getPrefix(), s}));
                            element.setHref(normalizeUrl(element.getHref()));
                            element.appendChild(context.getBuilder().createTextNode(s));
                            stack.peek().addNode(element);
                            // skip the remaining tokens of the autolink
                            while (reader.next().getEnd() != token.getEnd()) {
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_3: {
                    // Entered right after the opening '[' was consumed. It creates the link
                    // element and counts that bracket, so the count is 1 while reading the link
                    // text.
                    stack.peek().asInline().createElement();
                    stack.peek().asInline().getCounter().setCount(stack.peek().asInline().getCounter().getCount() + 1);
                    stack.setState(STATE_4);
                    break;
                }
                case STATE_4:
                case STATE_5: {
                    // Collects link text into the builder's child list. STATE_5 is used after a
                    // line break, which makes close trim leading whitespace on the next piece.
                    // STATE_4 keeps it.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1: {
                            //We reached the end of string, no terminating text was found
                            stack.setState(STATE_14);
                            break;
                        }
                        case 1: {
                            // Whitespace inside link text is kept as text. close trims only the
                            // edges of each collected piece.
                            stack.peek().addNode(context.getBuilder().createTextNode(token.getText()));
                            break;
                        }
                        case 2: {
                            //Split link text over multiple lines
                            stack.peek().asInline().close();
                            stack.setState(STATE_5);
                            break;
                        }
                        case 3: {
                            // For an escaped text token, an escape marker element goes in front of
                            // the text. getAltText turns that marker back into a backslash, so
                            // reference labels compare with their escapes.
                            if (((TokenFactory.TextToken) token).isEscaped()) {
                                stack.peek().addNode(context.getBuilder().createElement(MarkdownElement.ESCAPE.getName()));
                            }
                            stack.peek().addNode(context.getBuilder().createTextNode(Entities.decode(token.getText())));
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '!': {
                                    stack.push(new LinkBuilder(context, STATE_34));
                                    break;
                                }
                                case '*':
                                case '_':
                                case '~': {
                                    DelimiterNode textNode = (DelimiterNode) context.getBuilder().createElement(MarkdownElement.DELIMITER.getName());
                                    textNode.setNodeValue(token.getText());
                                    stack.peek().addNode(textNode);
                                    // <del, <strong or <em
                                    break;
                                }
                                case '<': {
                                    stack.push(new ElementBuilder(context, STATE_19));
                                    break;
                                }
                                case '[': {
                                    // A nested '[' opens its own InlineBuilder on top of this one.
                                    // If it completes as a link, STATE_13 sees an InlineBuilder
                                    // below it and fails the outer link instead.
                                    stack.push(new InlineBuilder(context, STATE_3));
                                    break;
                                }
                                case ']': {
                                    // Subtracts the whole run length from the bracket count.
                                    // Example: with a count of 1, "]" reaches 0 and ends the text.
                                    // "]]" gives -1, which is not 0, so it is kept as literal text
                                    // and the link stays open.
                                    stack.peek().asInline().getCounter().setCount(stack.peek().asInline().getCounter().getCount() - token.getText().length());
                                    if (stack.peek().asInline().getCounter().getCount() == 0) {
                                        stack.peek().asInline().close();
                                        stack.setState(STATE_6);
                                    } else {
                                        stack.peek().addNode(context.getBuilder().createTextNode(token.getText()));
                                    }
                                    break;
                                }
                                case '`': {
                                    // Code spans are allowed inside link text. Their brackets are
                                    // not counted because the TokenBuffer consumes them.
                                    stack.push(new TokenBuffer(context, STATE_15));
                                    break;
                                }
                                default: {
                                    stack.peek().addNode(context.getBuilder().createTextNode(Entities.decode(token.getText())));
                                    break;
                                }
                            }
                            break;
                        }
                        case 6: {
                            LinkElement element = (LinkElement) context.getBuilder().createElement(MarkdownElement.LINK.getName());
                            String s = Entities.decode(token.getText());
                            element.setHref(StringHelper.concat(new String[]{((TokenFactory.AutolinkToken) token).getPrefix(), s}));
                            element.setHref(normalizeUrl(element.getHref()));
                            element.appendChild(context.getBuilder().createTextNode(s));
                            stack.peek().addNode(element);
                            // skip the remaining tokens of the autolink
                            while (reader.next().getEnd() != token.getEnd()) {
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_6: {
                    // Peeks without consuming, so a token other than '(' is left for the reference
                    // check in STATE_46.
                    Token token = reader.peek();
                    if (token.getType() == 4 && token.getText().charAt(0) == '(') {
                        reader.next();
                        // getValue and setValue read and write the same field as getCount and
                        // setCount. The bracket count has just reached 0, so from here the field
                        // counts open parentheses, starting at 1 for this '('.
                        stack.peek().asInline().getCounter().setValue(stack.peek().asInline().getCounter().getValue() + 1);
                        stack.setState(STATE_7);
                    } else {
                        // No '(' follows the closing bracket, so the text may be a reference label
                        // such as "[foo][bar]", "[foo][]" or "[foo]".
                        stack.setState(STATE_46);
                    }
                    break;
                }
                case STATE_7: {
                    // First token of the destination. setTitle writes the element's href, so the
                    // destination is stored there. Whitespace and line-break tokens fall to the
                    // default branch and are skipped, so leading blanks are ignored.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1: {
                            // We reached the end of string, no title
                            stack.setState(STATE_14);
                            break;
                        }
                        case 3: {
                            // A text token starts the destination, entity-decoded. Later text
                            // tokens in STATE_8 are appended without decoding.
                            stack.peek().asInline().setTitle(StringHelper.concat(new String[]{stack.peek().asInline().getTitle(), Entities.decode(token.getText())}));
                            stack.setState(STATE_8);
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case ')': {
                                    // "[text]()" ends immediately with an empty destination and
                                    // goes straight to success.
                                    stack.setState(STATE_13);
                                    break;
                                }
                                case '<': {
                                    // A '<' starts an angle-bracket destination that runs to the
                                    // matching '>'.
                                    stack.setState(STATE_9);
                                    break;
                                }
                                default: {
                                    // Any other symbol run starts the destination as raw text, for
                                    // example a "/" or "#" at the start of a path.
                                    stack.peek().asInline().setTitle(StringHelper.concat(new String[]{stack.peek().asInline().getTitle(), token.getText()}));
                                    stack.setState(STATE_8);
                                    break;
                                }
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_8: {
                    // Reads the rest of an unbracketed destination. Whitespace or a line break
                    // ends it and moves to the optional title. A ')' that brings the parenthesis
                    // count to 0 ends the whole link.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1: {
                            //We reached the end of string, no title
                            stack.setState(STATE_14);
                            break;
                        }
                        case 1:
                        case 2: {
                            // After the destination, STATE_10 expects a title opener or the
                            // closing ')'.
                            stack.setState(STATE_10);
                            break;
                        }
                        case 3: {
                            stack.peek().asInline().setTitle(StringHelper.concat(new String[]{stack.peek().asInline().getTitle(), token.getText()}));
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '(':
                                    //Nested parentheses
                                    stack.peek().asInline().getCounter().setValue(stack.peek().asInline().getCounter().getValue() + 1);
                                    // Inner parentheses are kept in the destination. Example:
                                    // "(a(b)c)" counts 1, 2, 1, 0; the inner ")" is appended at
                                    // count 1, and the destination becomes "a(b)c".
                                    stack.peek().asInline().setTitle(StringHelper.concat(new String[]{stack.peek().asInline().getTitle(), token.getText()}));
                                    break;
                                case ')':
                                    // Decrements by one per token, whatever the run length. Only
                                    // the ')' that reaches 0 is dropped from the destination; the
                                    // others are appended.
                                    stack.peek().asInline().getCounter().setValue(stack.peek().asInline().getCounter().getValue() - 1);
                                    if (stack.peek().asInline().getCounter().getValue() != 0) {
                                        stack.peek().asInline().setTitle(StringHelper.concat(new String[]{stack.peek().asInline().getTitle(), token.getText()}));
                                    } else {
                                        stack.setState(STATE_13);
                                    }
                                    break;
                                default:
                                    stack.peek().asInline().setTitle(StringHelper.concat(new String[]{stack.peek().asInline().getTitle(), token.getText()}));
                                    break;
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_9: {
                    // Inside "<...>" any text or whitespace is copied as-is. A line break or end
                    // of input fails the link, because this form must close on the same line.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1:
                        case 2: {
                            // No angle-bracket ending for the URL found, conclude title search
                            stack.setState(STATE_14);
                            break;
                        }
                        case 1:
                        case 3: {
                            stack.peek().asInline().setTitle(StringHelper.concat(new String[]{stack.peek().asInline().getTitle(), token.getText()}));
                            break;
                        }
                        case 4: {
                            // The '>' is not stored. The destination ends and the title or ')' is
                            // expected next.
                            if (token.getText().charAt(0) == '>') {
                                stack.setState(STATE_10);
                            } else {
                                stack.peek().asInline().setTitle(StringHelper.concat(new String[]{stack.peek().asInline().getTitle(), token.getText()}));
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_10: {
                    // Between the destination and the title, whitespace and line breaks are
                    // skipped by the default branch. A text token, which would be a second
                    // unquoted destination word, fails the link.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1:
                        case 3: {
                            stack.setState(STATE_14);
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '"':
                                case '\'': {
                                    // The opening quote becomes the closing delimiter, so a title
                                    // opened with '"' ends only at '"'.
                                    stack.peek().asInline().setDelimiter(token.getText().charAt(0));
                                    stack.setState(STATE_11);
                                    break;
                                }
                                case '(': {
                                    // A title in parentheses closes with ')', so the delimiter is
                                    // set to ')' rather than to the '(' that was read.
                                    stack.peek().asInline().setDelimiter(')');
                                    stack.setState(STATE_11);
                                    break;
                                }
                                case ')': {
                                    stack.setState(STATE_13);
                                    break;
                                }
                                default: {
                                    stack.setState(STATE_14);
                                    break;
                                }
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_11: {
                    // Collects the title, which setLabel stores as the element's title,
                    // entity-decoded. Line breaks are kept, so a title can span lines, until the
                    // delimiter chosen in STATE_10.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1: {
                            //Didn't find the ending reference delimiter, drop the title
                            stack.setState(STATE_14);
                            break;
                        }
                        case 1:
                        case 3: {
                            stack.peek().asInline().setLabel(StringHelper.concat(new String[]{stack.peek().asInline().getLabel(), Entities.decode(token.getText())}));
                            break;
                        }
                        case 2: {
                            // A line break inside the title is appended as its decoded token text.
                            stack.peek().asInline().setLabel(StringHelper.concat(new String[]{stack.peek().asInline().getLabel(), Entities.decode(token.getText())}));
                            break;
                        }
                        case 4: {
                            // Compares only the first character of the symbol run with the stored
                            // delimiter, so a run beginning with the delimiter ends the title.
                            if (token.getText().charAt(0) == stack.peek().asInline().getDelimiter()) {
                                stack.setState(STATE_12);
                            } else {
                                stack.peek().asInline().setLabel(StringHelper.concat(new String[]{stack.peek().asInline().getLabel(), Entities.decode(token.getText())}));
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_12: {
                    //Expect ending parenthesis
                    Token token = reader.next();
                    // After the title only ')' may follow. Whitespace and line breaks are skipped
                    // by the default branch, and text or any other symbol fails the link.
                    switch (token.getType()) {
                        case -1: {
                            stack.setState(STATE_14);
                            break;
                        }
                        case 3: {
                            stack.setState(STATE_14);
                            break;
                        }
                        case 4: {
                            if (token.getText().charAt(0) == ')') {
                                stack.setState(STATE_13);
                            } else {
                                stack.setState(STATE_14);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_13: {
                    // Success: the link builder is popped, and its finished element goes to
                    // whatever is now on top.
                    InlineBuilder inlineBuilder = stack.pop().asInline();
                    try {
                        // Links cannot be nested inside other link text
                        if (!ValueConverter.isInstanceOf(stack.peek(), InlineBuilder.class)) {
                            LinkElement element = inlineBuilder.getElement();
                            // The href is normalized once complete, and emphasis inside the link
                            // text is resolved before the element is inserted.
                            element.setHref(normalizeUrl(element.getHref()));
                            processInlines(element);
                            stack.peek().addNode(element);
                        } else {
                            stack.setState(STATE_14);
                        }
                    } finally {
                        if (inlineBuilder != null)
                            inlineBuilder.dispose();
                    }
                    break;
                }
                case STATE_14: {
                    // Failure of a link or reference: the builder is popped and releaseScope moves
                    // the reader back to just after the '[' that pushed it. Only "[" is emitted,
                    // and the parent reparses everything that followed as plain content.
                    StateBase top = stack.pop();
                    try {
                        top.releaseScope();
                        // The literal "[" goes to the new top, which may be the paragraph, another
                        // InlineBuilder or a LinkBuilder.
                        stack.peek().addNode(context.getBuilder().createTextNode("["));
                        // The parent did not count this '[' when it pushed the child. Its matching
                        // ']' will still be subtracted, so the parent's bracket count is raised by
                        // one to keep it balanced.
                        if (ValueConverter.isInstanceOf(stack.peek(), InlineBuilder.class)) {
                            stack.peek().asInline().getCounter().setValue(stack.peek().asInline().getCounter().getValue() + 1);
                        }
                    } finally {
                        if (top != null)
                            top.dispose();
                    }
                    break;
                }
                case STATE_15: {
                    // reader.current() is still the backtick run that triggered the push, so its
                    // length becomes the closing length. Example: "``" gives depth 2.
                    stack.peek().asTokens().setDepth(reader.current().getText().length());
                    stack.setState(STATE_16);
                    break;
                }
                case STATE_16: {
                    // Buffers the raw tokens of the code span until a backtick run of exactly the
                    // opening length. End of input sends it to STATE_18.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1: {
                            stack.setState(STATE_18);
                            break;
                        }
                        case 1: {
                            stack.peek().asTokens().add(token);
                            break;
                        }
                        case 2: {
                            // A line break inside a code span becomes a single space.
                            stack.peek().asTokens().addSpace();
                            break;
                        }
                        case 3: {
                            // In a single-backtick span, a text token starting with '`' ends the
                            // span, with a literal "\" added as the final content.
                            if ((token.getText().charAt(0) == '`') && stack.peek().asTokens().getDepth() == 1) {
                                stack.peek().asTokens().add(TokenFactory.createText("\\", 0, 0, 0, 0));
                                stack.setState(STATE_17);
                            } else {
                                // When the text token carries a replacement string, a new text
                                // token with that replacement and the original position takes its
                                // place in the buffer.
                                if (((TokenFactory.TextToken) token).getReplacement() != null) {
                                    stack.peek().asTokens().add(TokenFactory.createText(((TokenFactory.TextToken) token).getReplacement(), token.getLine(), token.getColumn(), token.getStart(), token.getEnd()));
                                } else {
                                    stack.peek().asTokens().add(token);
                                }
                            }
                            break;
                        }
                        case 4: {
                            // Only a run of equal length closes the span. Example: with depth 2, a
                            // single '`' inside "``a`b``" is kept as content.
                            if ((token.getText().charAt(0) == '`') && (token.getText().length() == stack.peek().asTokens().getDepth())) {
                                stack.setState(STATE_17);
                            } else {
                                stack.peek().asTokens().add(token);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_17: {
                    // Closing run found: the buffered tokens become a code element added to the
                    // parent.
                    TokenBuffer tokens = stack.pop().asTokens();
                    try {
                        stack.peek().addNode(tokens.build());
                    } finally {
                        if (tokens != null)
                            tokens.dispose();
                    }
                    break;
                }
                case STATE_18: {
                    // No closing run: the reader goes back to just after the opening backticks,
                    // which are emitted as plain text repeated depth times, for example "``" for
                    // depth 2.
                    TokenBuffer tokens = stack.pop().asTokens();
                    try {
                        tokens.releaseScope();
                        stack.peek().addNode(context.getBuilder().createTextNode(StringHelper.repeat('`', tokens.getDepth())));
                    } finally {
                        if (tokens != null)
                            tokens.dispose();
                    }
                    break;
                }
                case STATE_19: {
                    // The raw text always starts with "<". The special openers are tried in order,
                    // and a matched opener is appended and leads to the state that waits for its
                    // own terminator.
                    stack.peek().asElement().append("<");
                    if (reader.consume("!--")) {
                        stack.peek().asElement().append("!--");
                        stack.setState(STATE_54);
                    } else if (reader.consume("?")) {
                        stack.peek().asElement().append("?");
                        stack.setState(STATE_56);
                    } else if (reader.consume("![CDATA[")) {
                        stack.peek().asElement().append("![CDATA[");
                        stack.setState(STATE_57);
                    } else if (reader.consume("!ELEMENT")) {
                        stack.peek().asElement().append("!ELEMENT");
                        stack.setState(STATE_58);
                    } else {
                        // Otherwise it is parsed as an opening or closing tag, starting with the
                        // first token of the name.
                        stack.setState(STATE_23);
                    }
                    break;
                }
                case STATE_20: {
                    // Failure of any raw HTML form: the reader rewinds to just after the '<', and
                    // a literal "<" text node is added so the rest parses as ordinary text.
                    StateBase top = stack.pop();
                    try {
                        top.releaseScope();
                        stack.peek().addNode(context.getBuilder().createTextNode(Entities.decode("<")));
                    } finally {
                        if (top != null)
                            top.dispose();
                    }
                    break;
                }
                case STATE_21: {
                    // Success: the whole source text, including "<" and the final ">", becomes one
                    // text node inside an HTML element.
                    ElementBuilder elementBuilder = stack.pop().asElement();
                    try {
                        stack.peek().addNode(elementBuilder.build());
                    } finally {
                        if (elementBuilder != null)
                            elementBuilder.dispose();
                    }
                    break;
                }
                case STATE_22: {
                    // After a '/' in a tag only '>' may follow, as in "<br/>". Anything else fails
                    // the tag.
                    Token token = reader.next();
                    if (token.getType() == 4 && token.getText().charAt(0) == '>') {
                        stack.peek().asElement().append(token.getText());
                        stack.setState(STATE_21);
                    } else {
                        stack.setState(STATE_20);
                    }
                    break;
                }
                case STATE_23: {
                    // First token after "<". Whitespace, a line break or end of input fails. A
                    // name must begin with a letter, and '/' starts a closing tag.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1:
                        case 1:
                        case 2: {
                            stack.setState(STATE_20);
                            break;
                        }
                        case 3: {
                            // Only the first character of the text token is checked, so "<1a>"
                            // fails while "<a1>" continues.
                            if (CharClassifier.isLetter(token.getText().charAt(0))) {
                                stack.peek().asElement().append(token.getText());
                                stack.setState(STATE_24);
                            } else {
                                stack.setState(STATE_20);
                            }
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                // A closing tag such as "</a>" continues in STATE_25.
                                case '/': {
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_25);
                                    break;
                                }
                                case ':':
                                case '_': {
                                    stack.peek().asElement().append(token.getText());
                                    stack.peek().asElement().append(token.getText());
                                    break;
                                }
                                default: {
                                    stack.setState(STATE_20);
                                    break;
                                }
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_24: {
                    // Inside the tag name. Text and '-' extend the name, whitespace or a line
                    // break moves on to attributes, '/' expects '>', and '>' ends the tag.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1: {
                            stack.setState(STATE_20);
                            break;
                        }
                        case 1:
                        case 2: {
                            // The whitespace is copied into the raw text, and attribute parsing
                            // starts.
                            stack.peek().asElement().append(token.getText());
                            stack.setState(STATE_26);
                            break;
                        }
                        case 3: {
                            stack.peek().asElement().append(token.getText());
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                // Hyphens are allowed in tag names, as in custom elements like
                                // "<my-tag>".
                                case '-': {
                                    stack.peek().asElement().append(token.getText());
                                    break;
                                }
                                case '/': {
                                    //<label/>
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_22);
                                    break;
                                }
                                case '>': {
                                    //Regular <label>
                                    String s = StringHelper.substring(stack.peek().asElement().getText(), 1);
                                    stack.peek().asElement().append(token.getText());
                                    if (rawTextTags.containsItem(s)) {
                                        stack.setState(STATE_20);
                                    } else {
                                        stack.setState(STATE_21);
                                    }
                                    break;
                                }
                                default: {
                                    stack.setState(STATE_20);
                                    break;
                                }
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_25: {
                    // Closing tag body: text, whitespace and '-' are copied, '>' completes it, and
                    // a line break or any other symbol fails it.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1:
                        case 2: {
                            stack.setState(STATE_20);
                            break;
                        }
                        case 1: {
                            stack.peek().asElement().append(token.getText());
                            break;
                        }
                        case 3: {
                            stack.peek().asElement().append(token.getText());
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '-': {
                                    stack.peek().asElement().append(token.getText());
                                    break;
                                }
                                case '>': {
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_21);
                                    break;
                                }
                                default: {
                                    stack.setState(STATE_20);
                                    break;
                                }
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_26: {
                    // After whitespace inside a tag. More whitespace and line breaks are copied,
                    // and text, ':' or '_' start an attribute name. '/' and '>' end the tag as in
                    // STATE_24.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1: {
                            stack.setState(STATE_20);
                            break;
                        }
                        case 1:
                        case 2: {
                            //<tag \n
                            stack.peek().asElement().append(token.getText());
                            break;
                        }
                        case 3: {
                            // A text token begins an attribute name, which continues in STATE_27.
                            stack.peek().asElement().append(token.getText());
                            stack.setState(STATE_27);
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '/':
                                    //<tag /
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_22);
                                    break;
                                case ':':
                                case '_':
                                    //<label:
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_27);
                                    break;
                                case '>':
                                    //<label>
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_21);
                                    break;
                                default:
                                    stack.setState(STATE_20);
                                    break;
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_27: {
                    // Inside an attribute name. Text and '-', '.', ':', '_' extend it, whitespace
                    // may lead to '=' or another attribute, '=' starts a value, and '/' or '>' end
                    // the tag.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1: {
                            stack.setState(STATE_20);
                            break;
                        }
                        case 1:
                        case 2: {
                            //<label attr
                            stack.peek().asElement().append(token.getText());
                            // Whitespace after a name moves to STATE_28, where '=' may still
                            // follow, as in "a = 1".
                            stack.setState(STATE_28);
                            break;
                        }
                        case 3: {
                            stack.peek().asElement().append(token.getText());
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '-':
                                case '.':
                                case ':':
                                case '_':
                                    //<label:attr
                                    stack.peek().asElement().append(token.getText());
                                    break;
                                case '/': {
                                    //<tag :/
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_22);
                                    break;
                                }
                                case '=': {
                                    //<label=
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_29);
                                    break;
                                }
                                case '>': {
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_21);
                                    break;
                                }
                                default:
                                    stack.setState(STATE_20);
                                    break;
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_28: {
                    // After an attribute name and whitespace. Text starts another attribute, '='
                    // starts a value, and '/' or '>' close the tag. Other symbols fail it.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1: {
                            stack.setState(STATE_20);
                            break;
                        }
                        case 1:
                        case 2: {
                            stack.peek().asElement().append(token.getText());
                            break;
                        }
                        case 3: {
                            //<label attr attr
                            stack.peek().asElement().append(token.getText());
                            stack.setState(STATE_27);
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '/':
                                    //<label attr:/
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_22);
                                    break;
                                case ':':
                                case '_':
                                    //<label attr:
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_27);
                                    break;
                                case '=':
                                    //<label attr=
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_29);
                                    break;
                                case '>': {
                                    //<label attr>
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_21);
                                    break;
                                }
                                default:
                                    stack.setState(STATE_20);
                                    break;
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_29: {
                    // Value start. Whitespace after '=' is copied, a quote picks a quoted-value
                    // state, and text or most symbols start an unquoted value. '=' or '>' right
                    // after '=' fails the tag.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setState(STATE_20);
                            break;
                        case 1:
                        case 2:
                            stack.peek().asElement().append(token.getText());
                            break;
                        case 3:
                            stack.peek().asElement().append(token.getText());
                            stack.setState(STATE_30);
                            break;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                // Double-quoted values continue in STATE_32 and single-quoted ones
                                // in STATE_31, each until the same quote.
                                case '"':
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_32);
                                    break;
                                case '\'':
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_31);
                                    break;
                                case '/':
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_22);
                                    break;
                                case '=':
                                case '>':
                                    stack.setState(STATE_20);
                                    break;
                                default:
                                    //No quotes, XML compatibility
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_30);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case STATE_30: {
                    // Unquoted value. Whitespace ends it and returns to STATE_26, and '/' or '>'
                    // end the tag. A quote, '<', '=' or '`' inside it fails the tag.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setState(STATE_20);
                            break;
                        case 1:
                        case 2:
                            //<label attr="attr" attr
                            stack.peek().asElement().append(token.getText());
                            stack.setState(STATE_26);
                            break;
                        case 3:
                            // For escaped text, a backslash is appended before the token text, so
                            // the backslash stays in the raw HTML.
                            if (((TokenFactory.TextToken) token).isEscaped()) {
                                stack.peek().asElement().append("\\");
                            }
                            stack.peek().asElement().append(token.getText());
                            break;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '"':
                                case '\'':
                                case '<':
                                case '=':
                                case '`':
                                    stack.setState(STATE_20);
                                    break;
                                case '/':
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_22);
                                    break;
                                case '>':
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_21);
                                    break;
                                default:
                                    stack.peek().asElement().append(token.getText());
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case STATE_31: {
                    // Single-quoted value. Everything is copied until a single quote, including
                    // line breaks.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setState(STATE_20);
                            break;
                        case 1:
                        case 2:
                            stack.peek().asElement().append(token.getText());
                            break;
                        case 3:
                            if (((TokenFactory.TextToken) token).isEscaped()) {
                                stack.peek().asElement().append("\\");
                                // A backslash does not protect the quote here. The backslash and
                                // the quote are both appended, and the quote still ends the value.
                                if (token.getText().charAt(0) == '\'') {
                                    stack.setState(STATE_33);
                                }
                            }
                            stack.peek().asElement().append(token.getText());
                            break;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '\'':
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_33);
                                    break;
                                default:
                                    stack.peek().asElement().append(token.getText());
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case STATE_32: {
                    // Double-quoted value. Same as the single-quoted form but ending at '"'. A
                    // text token's replacement is used in place of its text when present.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setState(STATE_20);
                            break;
                        case 1:
                        case 2:
                            stack.peek().asElement().append(token.getText());
                            break;
                        case 3:
                            if (((TokenFactory.TextToken) token).getReplacement() != null) {
                                stack.peek().asElement().append(((TokenFactory.TextToken) token).getReplacement());
                            } else {
                                if (((TokenFactory.TextToken) token).isEscaped()) {
                                    stack.peek().asElement().append("\\");
                                    if (token.getText().charAt(0) == '"') {
                                        stack.setState(STATE_33);
                                    }
                                }
                                stack.peek().asElement().append(token.getText());
                            }
                            break;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '"':
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_33);
                                    break;
                                default:
                                    stack.peek().asElement().append(token.getText());
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case STATE_33: {
                    // Right after a closing quote only whitespace, '/' or '>' may follow. Text
                    // directly after the quote, as in a="x"b, fails the tag.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setState(STATE_20);
                            break;
                        case 1:
                        case 2:
                            stack.peek().asElement().append(token.getText());
                            stack.setState(STATE_26);
                            break;
                        case 3:
                            stack.setState(STATE_20);
                            break;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '/':
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_22);
                                    break;
                                case '>':
                                    stack.peek().asElement().append(token.getText());
                                    stack.setState(STATE_21);
                                    break;
                                default:
                                    stack.setState(STATE_20);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case STATE_34: {
                    // Must see '[' directly after '!'. It creates the image element and counts
                    // that bracket. Anything else, including whitespace, falls back to a literal
                    // "!".
                    Token token = reader.next();
                    if (token.getType() == 4 && token.getText().charAt(0) == '[') {
                        stack.peek().asLink().createLink();
                        stack.peek().asLink().getCounter().setCount(stack.peek().asLink().getCounter().getCount() + 1);
                        stack.setState(STATE_37);
                    } else {
                        // STATE_36 rewinds to just after the '!', so the token just read is parsed
                        // again by the parent.
                        stack.setState(STATE_36);
                    }
                    break;
                }
                case STATE_35: {
                    // Image success: the builder is popped and its image element is normalized.
                    // Emphasis in the alt text is resolved, and the element is added to the
                    // parent.
                    LinkBuilder linkBuilder = stack.pop().asLink();
                    try {
                        ImageElement linkNode = linkBuilder.getLinkElement();
                        linkNode.setHref(normalizeUrl(linkNode.getHref()));
                        processInlines(linkNode);
                        stack.peek().addNode(linkNode);
                    } finally {
                        if (linkBuilder != null)
                            linkBuilder.dispose();
                    }
                    break;
                }
                case STATE_36: {
                    // Image failure: the reader goes back to just after the '!', and only "!" is
                    // emitted, so a following "[...]" can still be parsed as a link.
                    StateBase top = stack.pop();
                    try {
                        top.releaseScope();
                        stack.peek().addNode(context.getBuilder().createTextNode("!"));
                    } finally {
                        if (top != null)
                            top.dispose();
                    }
                    break;
                }
                case STATE_37:
                case STATE_38: {
                    // Collects the image's alt text. The handling mirrors STATE_4 and STATE_5,
                    // except that escape markers are not inserted and code spans and nested images
                    // are allowed.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1:
                            //We reached the end of string, no terminating text was found
                            stack.setState(STATE_36);
                            break;
                        case 1:
                            stack.peek().addNode(context.getBuilder().createTextNode(token.getText()));
                            break;
                        // As with links, each line of alt text is closed into the image element
                        // separately, and STATE_38 marks the continuation.
                        case 2:
                            //Split link text over multiple lines
                            stack.peek().asLink().close();
                            stack.setState(STATE_38);
                            break;
                        case 3:
                            stack.peek().addNode(context.getBuilder().createTextNode(Entities.decode(token.getText())));
                            break;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '!':
                                    //Nested Image or Link, make an attempt at parsing
                                    stack.push(new LinkBuilder(context, STATE_34));
                                    break;
                                case '*':
                                case '_':
                                case '~':
                                    //Semi-formatting <strong, <em, <del
                                    DelimiterNode textNode = (DelimiterNode) context.getBuilder().createElement(MarkdownElement.DELIMITER.getName());
                                    textNode.setNodeValue(token.getText());
                                    stack.peek().addNode(textNode);
                                    break;
                                case '[':
                                    //Nested inline text
                                    stack.push(new InlineBuilder(context, STATE_3));
                                    break;
                                case ']':
                                    // Same bracket arithmetic as STATE_4: the whole run length is
                                    // subtracted, and only an exact 0 ends the alt text.
                                    stack.peek().asLink().getCounter().setCount(stack.peek().asLink().getCounter().getCount() - token.getText().length());
                                    if (stack.peek().asLink().getCounter().getCount() == 0) {
                                        stack.peek().asLink().close();
                                        stack.setState(STATE_39);
                                    } else {
                                        stack.peek().addNode(context.getBuilder().createTextNode(token.getText()));
                                    }
                                    break;
                                case '`':
                                    stack.push(new TokenBuffer(context, STATE_15));
                                    break;
                                default:
                                    stack.peek().addNode(context.getBuilder().createTextNode(Entities.decode(token.getText())));
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case STATE_39: {
                    // Like STATE_6 but for images. A '(' starts an inline destination with the
                    // parenthesis count set to 1, and anything else leads to a reference check.
                    Token token = reader.peek();
                    if (token.getType() == 4 && token.getText().charAt(0) == '(') {
                        reader.next();
                        stack.peek().asLink().getCounter().setValue(stack.peek().asLink().getCounter().getValue() + 1);
                        stack.setState(STATE_40);
                    } else {
                        stack.setState(STATE_50);
                    }
                    break;
                }
                case STATE_40: {
                    // First destination token for an image. Setters named Title store into the
                    // image's href, as in LinkBuilder. Whitespace and line breaks are skipped
                    // here.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1:
                            // We reached the end of string, no title
                            stack.setState(STATE_36);
                            break;
                        case 3:
                            stack.peek().asLink().setTitle(StringHelper.concat(new String[]{stack.peek().asLink().getTitle(), Entities.decode(token.getText())}));
                            stack.setState(STATE_41);
                            break;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case ')':
                                    // Empty link
                                    stack.setState(STATE_35);
                                    break;
                                case '<':
                                    stack.setState(STATE_42);
                                    break;
                                default:
                                    stack.peek().asLink().setTitle(StringHelper.concat(new String[]{stack.peek().asLink().getTitle(), token.getText()}));
                                    stack.setState(STATE_41);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case STATE_41: {
                    // Rest of the image destination, with the same parenthesis balancing as
                    // STATE_8. Whitespace ends it and moves on to the optional title.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1: {
                            stack.setState(STATE_36);
                            break;
                        }
                        case 1:
                        case 2: {
                            stack.setState(STATE_43);
                            break;
                        }
                        case 3: {
                            stack.peek().asLink().setTitle(StringHelper.concat(new String[]{stack.peek().asLink().getTitle(), token.getText()}));
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '(':
                                    //Nested parentheses
                                    stack.peek().asLink().getCounter().setValue(stack.peek().asLink().getCounter().getValue() + 1);
                                    stack.peek().asLink().setTitle(StringHelper.concat(new String[]{stack.peek().asLink().getTitle(), token.getText()}));
                                    break;
                                case ')':
                                    stack.peek().asLink().getCounter().setValue(stack.peek().asLink().getCounter().getValue() - 1);
                                    if (stack.peek().asLink().getCounter().getValue() != 0) {
                                        stack.peek().asLink().setTitle(StringHelper.concat(new String[]{stack.peek().asLink().getTitle(), token.getText()}));
                                    } else {
                                        stack.setState(STATE_35);
                                    }
                                    break;
                                default:
                                    stack.peek().asLink().setTitle(StringHelper.concat(new String[]{stack.peek().asLink().getTitle(), token.getText()}));
                                    break;
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_42: {
                    // Angle-bracket image destination. A line break or end of input fails the
                    // image.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1:
                        case 2:
                            // No angle-bracket reference ending found
                            stack.setState(STATE_36);
                            break;
                        case 1:
                        case 3:
                            stack.peek().asLink().setTitle(StringHelper.concat(new String[]{stack.peek().asLink().getTitle(), token.getText()}));
                            break;
                        case 4:
                            if (token.getText().charAt(0) == '>') {
                                stack.setState(STATE_43);
                            } else {
                                stack.peek().asLink().setTitle(StringHelper.concat(new String[]{stack.peek().asLink().getTitle(), token.getText()}));
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case STATE_43: {
                    // After an image destination: a quote or '(' opens a title, ')' finishes, and
                    // text or other symbols fail. Whitespace is skipped.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1:
                        case 3:
                            stack.setState(STATE_36);
                            break;
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '"':
                                case '\'':
                                    stack.peek().asLink().setDelimiter(token.getText().charAt(0));
                                    stack.setState(STATE_44);
                                    break;
                                case '(':
                                    stack.peek().asLink().setDelimiter(')');
                                    stack.setState(STATE_44);
                                    break;
                                case ')':
                                    stack.setState(STATE_35);
                                    break;
                                default:
                                    stack.setState(STATE_36);
                                    break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case STATE_44: {
                    // Collects the image title (stored by setLabel as the element title), decoded,
                    // until the delimiter chosen in STATE_43.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1: {
                            stack.setState(STATE_36);
                            break;
                        }
                        case 1:
                        case 3: {
                            stack.peek().asLink().setLabel(StringHelper.concat(new String[]{stack.peek().asLink().getLabel(), Entities.decode(token.getText())}));
                            break;
                        }
                        case 2: {
                            stack.peek().asLink().setLabel(StringHelper.concat(new String[]{stack.peek().asLink().getLabel(), Entities.decode(token.getText())}));
                            break;
                        }
                        case 4: {
                            if (token.getText().charAt(0) == stack.peek().asLink().getDelimiter()) {
                                stack.setState(STATE_45);
                            } else {
                                stack.peek().asLink().setLabel(StringHelper.concat(new String[]{stack.peek().asLink().getLabel(), Entities.decode(token.getText())}));
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_45: {
                    //Expect ending parenthesis
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1: {
                            stack.setState(STATE_36);
                            break;
                        }
                        case 3: {
                            stack.setState(STATE_36);
                            break;
                        }
                        case 4: {
                            if (token.getText().charAt(0) == ')') {
                                stack.setState(STATE_35);
                            } else {
                                stack.setState(STATE_36);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_46: {
                    // Figure out if this is a reference link
                    Token token = reader.peek();
                    // A second '[' right after "[text]" starts an explicit or collapsed label. The
                    // count goes back to 1 for it.
                    if (token.getType() == 4 && token.getText().charAt(0) == '[') {
                        reader.next();
                        stack.peek().asInline().getCounter().setCount(stack.peek().asInline().getCounter().getCount() + 1);
                        stack.setState(STATE_47);
                    } else {
                        // No, just []
                        stack.setState(STATE_49);
                    }
                    break;
                }
                case STATE_47: {
                    // Creates the element that collects the label text, so close sends children
                    // there instead of to the link text.
                    stack.peek().asInline().createAltElement();
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setState(STATE_14);
                            break;
                        case 1:
                            stack.peek().addNode(context.getBuilder().createTextNode(token.getText()));
                            stack.setState(STATE_48);
                            break;
                        case 2:
                            //Split alt text over multiple lines, then return to regular alt text
                            stack.peek().asInline().close();
                            stack.setState(STATE_48);
                            break;
                        case 3:
                            if (((TokenFactory.TextToken) token).isEscaped()) {
                                stack.peek().addNode(context.getBuilder().createElement(MarkdownElement.ESCAPE.getName()));
                            }
                            stack.peek().addNode(context.getBuilder().createTextNode(Entities.decode(token.getText())));
                            stack.setState(STATE_48);
                            break;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                // An inner '[' raises the count by its run length and is kept as
                                // text of the label.
                                case '[':
                                    stack.peek().asInline().getCounter().setCount(stack.peek().asInline().getCounter().getCount() + token.getText().length());
                                    stack.peek().addNode(context.getBuilder().createTextNode(Entities.decode(token.getText())));
                                    stack.setState(STATE_48);
                                    break;
                                // "[foo][]" reaches here on the first token. close finds no
                                // children and the alt element stays empty, so getAltText falls
                                // back to the link text "foo".
                                case ']':
                                    stack.peek().asInline().getCounter().setCount(stack.peek().asInline().getCounter().getCount() - token.getText().length());
                                    stack.peek().asInline().close();
                                    stack.setState(STATE_49);
                                    break;
                                default:
                                    stack.peek().addNode(context.getBuilder().createTextNode(Entities.decode(token.getText())));
                                    stack.setState(STATE_48);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case STATE_48: {
                    // Continues the label. The count rises and falls with bracket runs, and the
                    // label ends only when it reaches exactly 0.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1: {
                            //We reached the end of string, no terminating reference was found
                            stack.setState(STATE_14);
                            break;
                        }
                        case 1: {
                            stack.peek().addNode(context.getBuilder().createTextNode(token.getText()));
                            break;
                        }
                        case 2: {
                            //Split alt text over multiple lines
                            stack.peek().asInline().close();
                            break;
                        }
                        case 3: {
                            if (((TokenFactory.TextToken) token).isEscaped()) {
                                stack.peek().addNode(context.getBuilder().createElement(MarkdownElement.ESCAPE.getName()));
                            }
                            stack.peek().addNode(context.getBuilder().createTextNode(Entities.decode(token.getText())));
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '[':
                                    stack.peek().asInline().getCounter().setCount(stack.peek().asInline().getCounter().getCount() + token.getText().length());
                                    stack.peek().addNode(context.getBuilder().createTextNode(token.getText()));
                                    break;
                                case ']':
                                    stack.peek().asInline().getCounter().setCount(stack.peek().asInline().getCounter().getCount() - token.getText().length());
                                    if (stack.peek().asInline().getCounter().getCount() == 0) {
                                        stack.peek().asInline().close();
                                        stack.setState(STATE_49);
                                    } else {
                                        stack.peek().addNode(context.getBuilder().createTextNode(token.getText()));
                                    }
                                    break;
                                default:
                                    stack.peek().addNode(context.getBuilder().createTextNode(Entities.decode(token.getText())));
                                    break;
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case STATE_49: {
                    // Looks up a reference by the label text, or by the link text for "[foo]" and
                    // "[foo][]". A hit marks the link's kind as "reference", stores the reference
                    // and finishes through STATE_13. A miss fails back to a literal "[".
                    LinkReference reference = context.getBuilder().getReferences().find(stack.peek().asInline().getAltText());
                    if (reference != null) {
                        stack.peek().asInline().setSource("reference");
                        stack.peek().asInline().setReference(reference);
                        stack.setState(STATE_13);
                    } else {
                        stack.setState(STATE_14);
                    }
                    break;
                }
                case STATE_50: {
                    // Figure out if this is a reference link
                    Token token = reader.peek();
                    // Image counterpart of STATE_46: a '[' right after "![alt]" starts a label,
                    // and otherwise the alt text itself is used as the label.
                    if (token.getType() == 4 && token.getText().charAt(0) == '[') {
                        reader.next();
                        stack.peek().asLink().getCounter().setCount(stack.peek().asLink().getCounter().getCount() + 1);
                        stack.setState(STATE_51);
                    } else {
                        // No, just []
                        stack.setState(STATE_53);
                    }
                    break;
                }
                case STATE_51: {
                    // The label goes to a separate link element. getLinkText prefers it when its
                    // text is non-empty.
                    stack.peek().asLink().createTextElement();
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setState(STATE_36);
                            break;
                        case 1:
                            stack.peek().addNode(context.getBuilder().createTextNode(token.getText()));
                            stack.setState(STATE_52);
                            break;
                        case 2:
                            stack.peek().asLink().close();
                            stack.setState(STATE_52);
                            break;
                        case 3:
                            stack.peek().addNode(context.getBuilder().createTextNode(Entities.decode(token.getText())));
                            stack.setState(STATE_52);
                            break;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                // "![alt][]" ends here with an empty label element, so the alt
                                // text is used for the lookup.
                                case ']':
                                    stack.peek().asLink().close();
                                    stack.setState(STATE_53);
                                    break;
                                default:
                                    stack.peek().addNode(context.getBuilder().createTextNode(Entities.decode(token.getText())));
                                    stack.setState(STATE_52);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case STATE_52: {
                    // Collects the image label until ']'. Unlike STATE_48 it does not count nested
                    // brackets, so the first ']' ends the label.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setState(STATE_36);
                            break;
                        case 1:
                            stack.peek().addNode(context.getBuilder().createTextNode(token.getText()));
                            break;
                        case 2:
                            stack.peek().asLink().close();
                            break;
                        case 3:
                            stack.peek().addNode(context.getBuilder().createTextNode(Entities.decode(token.getText())));
                            break;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case ']':
                                    stack.peek().asLink().close();
                                    stack.setState(STATE_53);
                                    break;
                                default:
                                    stack.peek().addNode(context.getBuilder().createTextNode(Entities.decode(token.getText())));
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case STATE_53: {
                    // Success stores the reference and sets the image's kind to "reference"
                    // through setUrl. A miss falls back to a literal "!".
                    LinkReference reference = context.getBuilder().getReferences().find(stack.peek().asLink().getLinkText());
                    if (reference != null) {
                        stack.peek().asLink().setUrl("reference");
                        stack.peek().asLink().setReference(reference);
                        stack.setState(STATE_35);
                    } else {
                        stack.setState(STATE_36);
                    }
                    break;
                }
                case STATE_54: {
                    // Right after "<!--" the text may not start with ">" or "->". Such a comment
                    // fails and "<" becomes literal.
                    if (reader.consume(">") || reader.consume("->")) {
                        // Malformed HTML comment
                        stack.setState(STATE_20);
                    } else {
                        // The first token of the comment body is appended unconditionally, so a
                        // comment needs at least one token before its end.
                        stack.peek().asElement().append(reader.next().getText());
                        stack.setState(STATE_55);
                    }
                    break;
                }
                case STATE_55: {
                    // "-->" completes the comment. Any other "--" inside the body fails it.
                    if (reader.consume("-->")) {
                        stack.peek().asElement().append("-->");
                        stack.setState(STATE_21);
                    } else if (reader.consume("--")) {
                        stack.setState(STATE_20);
                    } else {
                        Token token = reader.next();
                        // Identity comparison with the shared end-of-input token. Without a
                        // terminator the whole construct fails and only "<" remains as text.
                        if (token == Tokens.EOF) {
                            //no ending comment tag, failed
                            stack.setState(STATE_20);
                        } else {
                            stack.peek().asElement().append(token.getText());
                        }
                    }
                    break;
                }
                case STATE_56: {
                    // Processing instruction: everything up to "?>" is copied verbatim.
                    if (reader.consume("?>")) {
                        stack.peek().asElement().append("?>");
                        stack.setState(STATE_21);
                    } else {
                        Token token = reader.next();
                        if (token == Tokens.EOF) {
                            // no ending tag, failed
                            stack.setState(STATE_20);
                        } else {
                            stack.peek().asElement().append(token.getText());
                        }
                    }
                    break;
                }
                case STATE_57: {
                    // CDATA section: everything up to "]]>" is copied verbatim.
                    if (reader.consume("]]>")) {
                        stack.peek().asElement().append("]]>");
                        stack.setState(STATE_21);
                    } else {
                        Token token = reader.next();
                        if (token == Tokens.EOF) {
                            // no ending tag, failed
                            stack.setState(STATE_20);
                        } else {
                            stack.peek().asElement().append(token.getText());
                        }
                    }
                    break;
                }
                case STATE_58: {
                    // Declaration started by "!ELEMENT": everything up to the first ">" is copied.
                    if (reader.consume(">")) {
                        stack.peek().asElement().append(">");
                        stack.setState(STATE_21);
                    } else {
                        Token token = reader.next();
                        if (token == Tokens.EOF) {
                            // no ending tag, failed
                            stack.setState(STATE_20);
                        } else {
                            stack.peek().asElement().append(token.getText());
                        }
                    }
                    break;
                }
                case STATE_59: {
                    // The token after the '[' of a possible task marker must be a space, accepted
                    // when TokenMatcher.matches(token, 1) holds, or the text "x" or "X", which
                    // also sets the checked flag. Anything else gives up on the checkbox.
                    Token token = reader.next();
                    switch (token.getType()) {
                        case 1: {
                            stack.setState(TokenMatcher.matches(token, 1) ? STATE_60 : STATE_62);
                            break;
                        }
                        case 3: {
                            // Only a single-character text exactly equal to "x" or "X" counts.
                            // Example: "[xy]" fails and is reparsed as link text.
                            if (!"x".equals(token.getText()) && !"X".equals(token.getText())) {
                                stack.setState(STATE_62);
                            } else {
                                stack.peek().asCheckbox().setChecked(true);
                                stack.setState(STATE_60);
                            }
                            break;
                        }
                        default: {
                            stack.setState(STATE_62);
                            break;
                        }
                    }
                    break;
                }
                case STATE_60: {
                    // The marker must close right away with ']', as in "[ ]" or "[x]".
                    stack.setState(TokenMatcher.matches(reader.next(), ']') ? STATE_61 : STATE_62);
                    break;
                }
                case STATE_61: {
                    // Looks ahead two tokens from a saved position. Disposing it in finally
                    // rewinds the reader, so the lookahead consumes nothing either way.
                    Disposable disposable = reader.savePosition();
                    boolean accepted = false;
                    try {
                        // The marker needs whitespace after it followed by something other than
                        // the end. "[x]" alone at the end of the item is therefore not a checkbox.
                        if (TokenMatcher.isWhitespace(reader.next()) && !TokenMatcher.isEnd(reader.next())) {
                            accepted = true;
                        } else {
                            stack.setState(STATE_62);
                        }
                    } finally {
                        if (disposable != null)
                            disposable.dispose();
                    }
                    if (accepted) {
                        stack.setState(STATE_63);
                    }
                    break;
                }
                case STATE_62: {
                    // A failed checkbox rewinds to just after the '[' and retries the same bracket
                    // as ordinary link text. The new InlineBuilder saves that rewound position as
                    // its own start.
                    StateBase top = stack.pop();
                    try {
                        top.releaseScope();
                        stack.push(new InlineBuilder(context, STATE_3));
                    } finally {
                        if (top != null)
                            top.dispose();
                    }
                    break;
                }
                case STATE_63: {
                    // Accepted marker: a disabled checkbox input is added in place of "[ ]" or
                    // "[x]", and parsing continues after the ']'.
                    CheckboxBuilder checkbox = stack.pop().asCheckbox();
                    try {
                        stack.peek().addNode(checkbox.build());
                    } finally {
                        if (checkbox != null)
                            checkbox.dispose();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // After the whole block is read, emphasis is resolved over all children of the current
        // element. Links and images were already resolved internally when they completed.
        processInlines((MarkdownElement) context.getBuilder().getCurrentElement());
    }

    /**
     * Pairs the delimiter nodes among parent's children into em, strong and del elements and
     * rebuilds the children in place. It runs in three phases: classify each run as opener or
     * closer, match runs, then replay the original children while opening and closing elements at
     * the matched marks.
     */
    private static void processInlines(MarkdownElement parent) {
        // A snapshot of the children is taken first, because the parent is emptied below and the
        // replay needs the original order.
        Node[] nodes = parent.getChildNodes().toArray();
        GenericLinkedList<DelimiterRun> runs = new GenericLinkedList<DelimiterRun>();
        // Only element children are collected. Text nodes are reached only through their delimiter
        // neighbours' siblings.
        Iterator iterator = collectDelimiterNodes(parent.getChildren()).iterator();
        while (iterator.hasNext()) {
            DelimiterNode text = (DelimiterNode) iterator.next();
            DelimiterRun run = new DelimiterRun();
            run.setNode(text);
            // 0: whitespace or nothing, 1: punctuation, 2: letter, digit or inline element
            int before = 0;
            int after = 0;
            // The character just before the run counts as punctuation (1) or letter or digit (2).
            // Any other character, such as a space, stays 0, and so does an empty node or a
            // missing sibling. An adjacent code span or link counts as 2.
            if (text.getPreviousSibling() != null) {
                if (ValueConverter.isInstanceOf(text.getPreviousSibling(), Text.class) || ValueConverter.isInstanceOf(text.getPreviousSibling(), DelimiterNode.class)) {
                    Node string = text.getPreviousSibling();
                    if (string != null && string.getNodeValue().length() != 0) {
                        char c = string.getNodeValue().charAt(string.getNodeValue().length() - 1);
                        if (isPunctuation(c)) {
                            before = 1;
                        } else if (Character.isLetterOrDigit(c)) {
                            before = 2;
                        }
                    }
                } else if (ValueConverter.isInstanceOf(text.getPreviousSibling(), CodeElement.class)
                        || ValueConverter.isInstanceOf(text.getPreviousSibling(), LinkElement.class)) {
                    // Code spans and links touching the run are treated like word characters, so
                    // "*`x`*" still opens and closes.
                    before = 2;
                }
            }
            if (text.getNextSibling() != null) {
                if (ValueConverter.isInstanceOf(text.getNextSibling(), Text.class) || ValueConverter.isInstanceOf(text.getNextSibling(), DelimiterNode.class)) {
                    Node string = text.getNextSibling();
                    if (string != null && string.getNodeValue().length() != 0) {
                        char c = string.getNodeValue().charAt(0);
                        if (isPunctuation(c)) {
                            after = 1;
                        } else if (Character.isLetterOrDigit(c)) {
                            after = 2;
                        }
                    }
                } else if (ValueConverter.isInstanceOf(text.getNextSibling(), CodeElement.class)
                        || ValueConverter.isInstanceOf(text.getNextSibling(), LinkElement.class)) {
                    after = 2;
                }
            }
            // An underscore run between two word characters can neither open nor close. Example:
            // in "snake_case" before and after are both 2, so the "_" stays literal.
            if (run.getNode().getNodeValue().charAt(0) == '_' && before == 2 && after == 2) {
                run.setFlags(run.getFlags() | FlankingFlags.IGNORE);
            }
            // Opens when something follows and it is at least as word-like as what precedes.
            // Examples: "*a" (0,2) opens only, "a*b" (2,2) can do both, and ".*a" (1,2) opens
            // only.
            if (after != 0 && after >= before) {
                run.setFlags(run.getFlags() | FlankingFlags.OPEN);
            }
            // Closes by the mirror rule. Examples: "a*" (2,0) closes only, and "a*." (2,1) closes
            // only.
            if (before != 0 && before >= after) {
                run.setFlags(run.getFlags() | FlankingFlags.CLOSE);
            }
            // A run records its character and its length, so "***" has length 3 with nothing
            // consumed yet.
            run.setDelimiterChar(text.getNodeValue().charAt(0));
            run.setLength(text.getNodeValue().length());
            runs.addLast(run);
        }
        // The parent is emptied here and refilled from the snapshot in the replay loop.
        while (parent.getFirstChild() != null) {
            parent.removeChild(parent.getFirstChild());
        }
        // Each pass either marks an opener IGNORE or consumes delimiters from both runs, so the
        // loop always ends. The opener actually used is the closest valid one left of the closer,
        // which may lie to the right of the first opener.
        while (true) {
            LinkedListNode<DelimiterRun> first = firstOpener(runs);
            if (first == null) {
                break;
            }
            // If nothing to the right can close the first opener, it is marked IGNORE and never
            // considered again.
            LinkedListNode<DelimiterRun> closer = findCloser(first);
            if (closer == null) {
                ((DelimiterRun) first.getValue()).setFlags(((DelimiterRun) first.getValue()).getFlags() | FlankingFlags.IGNORE);
                continue;
            }
            // findOpener applies the same tests in reverse, and the first opener itself passes
            // them, so a qualifying opener always exists here.
            LinkedListNode<DelimiterRun> opener = findOpener(closer);
            // Consumes min(remaining) from both runs, capped at 2. Example: "***a***" first
            // matches 2, then the leftover 1 on each side matches 1.
            int count = ((DelimiterRun) opener.getValue()).getRemaining() < ((DelimiterRun) closer.getValue()).getRemaining()
                    ? ((DelimiterRun) opener.getValue()).getRemaining()
                    : ((DelimiterRun) closer.getValue()).getRemaining();
            // a single match consumes at most two delimiters (em or strong)
            if (count > 2) {
                count = 2;
            }
            ((DelimiterRun) opener.getValue()).getMarks().addItem(new DelimiterRun.DelimiterMark((DelimiterRun) opener.getValue(), count, FlankingFlags.OPEN));
            ((DelimiterRun) closer.getValue()).getMarks().addItem(new DelimiterRun.DelimiterMark((DelimiterRun) closer.getValue(), count, FlankingFlags.CLOSE));
        }
        // Replays the snapshot, with current as the element new nodes are appended to. Opening
        // marks descend into new elements and closing marks step back out.
        Element current = parent;
        for (Node child : nodes) {
            // Node type 1 is an element. Only delimiter elements are expanded; every other node is
            // moved as-is.
            if (child.getNodeType() == 1 && ((Element) child).getTag() == MarkdownElement.DELIMITER) {
                DelimiterRun run = findRun(runs, (DelimiterNode) child);
                // A run with no marks is restored as plain text of its character repeated length
                // times.
                if (run != null && run.getMarks() != null && run.getMarks().size() == 0) {
                    // This run had no matched marks
                    current.appendChild(current.getOwnerDocument().createTextNode(StringHelper.repeat(run.getDelimiterChar(), run.getLength())));
                } else {
                    // If the first mark is an opening one, the run opens elements, and its
                    // leftover characters are written before them as text outside. Example: "**a*"
                    // gives "*" then <em>a</em>.
                    boolean singleRun = run != null && ((DelimiterRun.DelimiterMark) run.getMarks().get(0)).isNode();
                    if (singleRun && run.getRemaining() > 0) {
                        current.appendChild(current.getOwnerDocument().createTextNode(StringHelper.repeat(run.getDelimiterChar(), run.getRemaining())));
                    }
                    if (run != null) {
                        // Marks are applied in reverse. For "***a***" the opener's marks are 2
                        // then 1, so em is created first and strong inside it:
                        // <em><strong>a</strong></em>. The closer steps out twice.
                        for (int i1 = run.getMarks().size() - 1; i1 >= 0; i1--) {
                            DelimiterRun.DelimiterMark mark = (DelimiterRun.DelimiterMark) run.getMarks().get(i1);
                            if (mark.isNode()) {
                                InternedName nodeName = null;
                                // A '~' run always makes del, whatever the mark length. Otherwise
                                // length 1 gives em and length 2 gives strong.
                                if (mark.getOwner().getDelimiterChar() == '~') {
                                    nodeName = TagNames.DEL;
                                } else if (mark.getLength() == 1) {
                                    nodeName = TagNames.EM;
                                } else if (mark.getLength() == 2) {
                                    nodeName = TagNames.STRONG;
                                }
                                if (nodeName != null) {
                                    // appendChild returns the appended node, so current descends
                                    // into the new element.
                                    current = (Element) current.appendChild(current.getOwnerDocument().createElement(nodeName.getName()));
                                }
                            } else {
                                // A closing mark returns to the enclosing element opened by the
                                // matching opener.
                                current = current.getParentElement();
                            }
                        }
                    }
                    // For a run that closes elements, leftover characters are written after the
                    // elements have been closed, outside them.
                    if (!singleRun && run != null && run.getRemaining() > 0) {
                        current.appendChild(current.getOwnerDocument().createTextNode(StringHelper.repeat(run.getDelimiterChar(), run.getRemaining())));
                    }
                }
            } else {
                // Ordinary nodes are moved under current, which places them inside any emphasis
                // opened so far.
                current.appendChild(child);
            }
        }
    }

    /**
     * ASCII punctuation only, in the four printable ranges that fall between letters, digits and
     * space: '!' to '/', ':' to '@', '[' to '`' and '{' to '~'. Non-ASCII symbols are not treated
     * as punctuation.
     */
    private static boolean isPunctuation(char c) {
        return CharClassifier.inRange(c, '!', '/')
                || CharClassifier.inRange(c, ':', '@')
                || CharClassifier.inRange(c, '[', '`')
                || CharClassifier.inRange(c, '{', '~');
    }

    /**
     * Finds a run by node identity with a linear scan. It returns null when the delimiter node was
     * not collected.
     */
    private static DelimiterRun findRun(GenericLinkedList<DelimiterRun> runs, DelimiterNode node) {
        Iterator iterator = runs.iterator();
        while (iterator.hasNext()) {
            DelimiterRun run = (DelimiterRun) iterator.next();
            if (run.getNode() == node) {
                return run;
            }
        }
        return null;
    }

    /**
     * Picks out the delimiter element children in document order. The tag is compared through
     * hashEquals, and the node must also be a DelimiterNode instance.
     */
    private static GenericList<DelimiterNode> collectDelimiterNodes(HTMLCollection nodes) {
        GenericList<DelimiterNode> delimiters = new GenericList<DelimiterNode>();
        Iterator iterator = nodes.iterator();
        while (iterator.hasNext()) {
            Element child = (Element) iterator.next();
            if (child.getNodeType() == 1 && child.getTag().hashEquals(MarkdownElement.DELIMITER) && child instanceof DelimiterNode) {
                delimiters.add((DelimiterNode) child);
            }
        }
        return delimiters;
    }

    /**
     * Returns the leftmost run that is not ignored, carries the OPEN flag and still has unconsumed
     * delimiters. It returns null when none is left, which ends the matching loop.
     */
    private static LinkedListNode<DelimiterRun> firstOpener(GenericLinkedList<DelimiterRun> runs) {
        LinkedListNode<DelimiterRun> first = runs.getFirst();
        while (first != null) {
            if ((((DelimiterRun) first.getValue()).getFlags() & FlankingFlags.IGNORE) != 0)
                first = first.getNext();
            else if ((((DelimiterRun) first.getValue()).getFlags() & FlankingFlags.OPEN) != FlankingFlags.OPEN)
                first = first.getNext();
            else if (!((DelimiterRun) first.getValue()).canOpen())
                first = first.getNext();
            else if (((DelimiterRun) first.getValue()).getRemaining() > 0)
                break;
            else
                first = first.getNext();
        }
        return first;
    }

    /**
     * Scans right for a run with the same character, the CLOSE flag and delimiters left. Runs of
     * different lengths whose sum is a multiple of three are rejected unless neither run can act
     * in both roles. Example: an opener of 1 and a closer of 2 that can both open and close sum to
     * 3, so the closer is skipped.
     */
    private static LinkedListNode<DelimiterRun> findCloser(LinkedListNode<DelimiterRun> first) {
        char c = first.getValue().getDelimiterChar();
        int length = first.getValue().getLength();
        LinkedListNode<DelimiterRun> closer = first.getNext();
        while (closer != null) {
            DelimiterRun candidate = closer.getValue();
            if ((candidate.getFlags() & FlankingFlags.IGNORE) != 0)
                closer = closer.getNext();
            else if ((candidate.getFlags() & FlankingFlags.CLOSE) != FlankingFlags.CLOSE)
                closer = closer.getNext();
            else if (candidate.getRemaining() <= 0)
                closer = closer.getNext();
            else if (candidate.getDelimiterChar() != c)
                closer = closer.getNext();
            else if ((candidate.getLength() == length)
                    || ((candidate.getLength() + length) % 3) != 0
                    || ((candidate.getFlags() & FlankingFlags.OPEN) == 0
                        && (first.getValue().getFlags() & FlankingFlags.CLOSE) == 0))
                break;
            else
                closer = closer.getNext();
        }
        return closer;
    }

    /**
     * Mirror of findCloser, walking left from the closer with the roles of OPEN and CLOSE swapped,
     * and returning the nearest opener that qualifies.
     */
    private static LinkedListNode<DelimiterRun> findOpener(LinkedListNode<DelimiterRun> closer) {
        char c = closer.getValue().getDelimiterChar();
        int length = closer.getValue().getLength();
        LinkedListNode<DelimiterRun> opener = closer.getPrevious();
        while (opener != null) {
            DelimiterRun candidate = opener.getValue();
            if ((candidate.getFlags() & FlankingFlags.IGNORE) != 0)
                opener = opener.getPrevious();
            else if ((candidate.getFlags() & FlankingFlags.OPEN) != FlankingFlags.OPEN)
                opener = opener.getPrevious();
            else if (candidate.getRemaining() <= 0)
                opener = opener.getPrevious();
            else if (candidate.getDelimiterChar() != c)
                opener = opener.getPrevious();
            else if ((candidate.getLength() == length)
                    || ((candidate.getLength() + length) % 3) != 0
                    || ((candidate.getFlags() & FlankingFlags.CLOSE) == 0
                        && (closer.getValue().getFlags() & FlankingFlags.OPEN) == 0))
                break;
            else
                opener = opener.getPrevious();
        }
        return opener;
    }

    /**
     * The trigger is the same always-match condition that getCondition returns.
     */
    @Override
    public ConditionBase getTrigger() {
        return getCondition();
    }

    /**
     * Bit flags for a delimiter run, combined with '|'. Values are 2, 4 and 8, and DelimiterRun
     * tests them with the same literal numbers.
     */
    @Flags
    private final static class FlankingFlags extends EnumUtils {
        public final static int NONE = 0;
        public final static int IGNORE = 2;
        public final static int OPEN = 4;
        public final static int CLOSE = 8;

        static {
            // The names and values are registered with EnumUtils so the flags can be described by
            // name. The values here must stay equal to the constants above.
            EnumUtils.register(new EnumUtils.Descriptor(HtmlMarkdownParser.FlankingFlags.class, Integer.class) {
                {
                    add("NONE", 0L);
                    add("IGNORE", 2L);
                    add("OPEN", 4L);
                    add("CLOSE", 8L);
                }
            });
        }
    }

    /**
     * One emphasis delimiter run: its node, character, length, flanking flags and the matches
     * (marks) made against it.
     */
    private static class DelimiterRun {
        private DelimiterNode node;
        private char delimiterChar;
        private int length;
        private int flags;
        private GenericList<DelimiterMark> marks;

        /**
         * The mark list starts empty, so getRemaining equals the length until matching begins.
         */
        public DelimiterRun() {
            setMarks(new GenericList<DelimiterMark>());
        }

        public final DelimiterNode getNode() {
            return node;
        }

        public final void setNode(DelimiterNode value) {
            node = value;
        }

        public final char getDelimiterChar() {
            return delimiterChar;
        }

        public final void setDelimiterChar(char value) {
            delimiterChar = value;
        }

        public final int getLength() {
            return length;
        }

        public final void setLength(int value) {
            length = value;
        }

        // delimiters not yet consumed by matches
        public final int getRemaining() {
            // Length minus the lengths of all marks so far. Example: "***" with one mark of 2 has
            // 1 remaining.
            return getLength() - sumMarks(getMarks());
        }

        private int sumMarks(GenericList<DelimiterMark> marks) {
            int sum = 0;
            Iterator iterator = marks.iterator();
            while (iterator.hasNext()) {
                sum += ((DelimiterMark) iterator.next()).getLength();
            }
            return sum;
        }

        public final int getFlags() {
            return flags;
        }

        public final void setFlags(int value) {
            flags = value;
        }

        public final GenericList<DelimiterMark> getMarks() {
            return marks;
        }

        public final void setMarks(GenericList<DelimiterMark> value) {
            marks = value;
        }

        /**
         * These test the same bits as the OPEN, CLOSE and IGNORE constants (4, 8 and 2). isActive
         * is true while IGNORE is unset.
         */
        public final boolean canOpen() {
            return (getFlags() & 4) == 4;
        }

        public final boolean canClose() {
            return (getFlags() & 8) == 8;
        }

        public final boolean isActive() {
            return (getFlags() & 2) == 0;
        }

        /**
         * One match against a run: how many delimiters it used and whether it opens or closes an
         * element.
         */
        public static class DelimiterMark {
            private boolean node;
            private boolean closer;
            private int length;
            private DelimiterRun owner;

            /**
             * The node flag holds the OPEN bit, so isNode means this mark opens an element. The
             * closer flag holds the CLOSE bit.
             */
            public DelimiterMark(DelimiterRun owner, int length, int flags) {
                setOwner(owner);
                setLength(length);
                setNode((flags & 4) == 4);
                setCloser((flags & 8) == 8);
            }

            public final boolean isNode() {
                return node;
            }

            private void setNode(boolean value) {
                node = value;
            }

            public final boolean isCloser() {
                return closer;
            }

            private void setCloser(boolean value) {
                closer = value;
            }

            public final int getLength() {
                return length;
            }

            private void setLength(int value) {
                length = value;
            }

            public final DelimiterRun getOwner() {
                return owner;
            }

            private void setOwner(DelimiterRun value) {
                owner = value;
            }
        }
    }

    /**
     * Bracket or parenthesis counter for one builder. getValue and setValue read and write the
     * same field as getCount and setCount, so parenthesis counting continues on the value left by
     * the bracket count.
     */
    private static class Counter {
        private int count = 0;
        private int depth = 0;

        public final int getCount() {
            return count;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        public final int getValue() {
            return count;
        }

        public final void setValue(int count) {
            this.count = count;
        }

        /**
         * True only when count and depth are both 0.
         */
        public final boolean isEmpty() {
            return count == 0 && depth == 0;
        }
    }

    /**
     * Bottom builder that holds the nodes of the current line until its end, then writes them into
     * the document with a break handled on the next line.
     */
    private static class ParagraphBuilder extends StateBase {
        /**
         * Nodes of the current line. They are written to the document only by flush.
         */
        private final GenericList<Node> pending = new GenericList<Node>();
        /**
         * Break created by the last flush. It is appended at the start of the next line, so the
         * last line of a block gets none.
         */
        private LineBreakElement hardBreakNode = null;
        /**
         * Trailing backslash text that was appended but must be removed once its hard break is
         * emitted.
         */
        private Node trailingBreak;

        public ParagraphBuilder(ParserContext context, int state) {
            super(context, state);
        }

        @Override
        public void addNode(Node node) {
            pending.addItem(node);
        }

        /**
         * Deferring the break to the start of the next line is what keeps the block's final line
         * without a break. Removing trailingBreak after the break is appended drops the visible
         * backslash.
         */
        public final void resetBreaks() {
            if (hardBreakNode != null) {
                getContext().getBuilder().appendNode((Node) hardBreakNode);
            }
            if (trailingBreak != null) {
                getContext().getBuilder().getCurrentElement().removeChild(trailingBreak);
            }
            hardBreakNode = null;
            trailingBreak = null;
        }

        /**
         * Trims the line, decides the break type and appends the pending nodes to the document.
         */
        public final void flush() {
            // A new break element is made on each flush and is only marked "hard" when a rule
            // below applies.
            hardBreakNode = (LineBreakElement) getContext().getBuilder().createElement(MarkdownElement.BREAK.getName());
            if (pending.size() != 0) {
                Node first = pending.get_Item(0);
                // Node type 3 is text. Leading whitespace of the line is dropped.
                if (first.getNodeType() == 3 && ((Text) first).isElementContentWhitespace()) {
                    pending.removeItem(first);
                }
                if (pending.size() != 0) {
                    Node last = pending.get_Item(pending.size() - 1);
                    if (last.getNodeType() == 3 && ((Text) last).isElementContentWhitespace()) {
                        // two or more trailing spaces make a hard line break
                        if (last.getNodeValue().length() >= 2) {
                            hardBreakNode.setType("hard");
                        }
                        pending.removeItem(last);
                    }
                    // a trailing backslash also makes a hard line break
                    else if (last.getNodeType() == 3 && "\\".equals(((Text) last).getData())) {
                        hardBreakNode.setType("hard");
                        // The backslash is appended with the line and remembered, so resetBreaks
                        // can remove it after adding the hard break.
                        trailingBreak = last;
                    }
                }
            }
            // Pending nodes go to the document in order. The iterator is disposed only when it
            // implements Disposable.
            Iterator iterator = pending.iterator();
            try {
                while (iterator.hasNext()) {
                    Node node = (Node) iterator.next();
                    getContext().getBuilder().appendNode(node);
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // The list is cleared so the next line starts empty.
            pending.clear();
        }

        @Override
        public ParagraphBuilder asParagraph() {
            return this;
        }
    }

    /**
     * Holds the checked state of a task-list marker and builds the checkbox element once the
     * marker is accepted.
     */
    private static class CheckboxBuilder extends StateBase {
        private boolean checked;

        public CheckboxBuilder(ParserContext context, int state) {
            super(context, state);
        }

        @Override
        public CheckboxBuilder asCheckbox() {
            return this;
        }

        /**
         * Builds a disabled checkbox input with empty-valued boolean attributes. "checked" is
         * present only for an "x" or "X" marker.
         */
        public final MarkdownElement build() {
            MarkdownElement element = getContext().getBuilder().createElement(MarkdownElement.INPUT.getName());
            if (isChecked()) {
                element.setAttribute("checked", StringHelper.Empty);
            }
            element.setAttribute("disabled", StringHelper.Empty);
            element.setAttribute("type", "checkbox");
            return element;
        }

        public final boolean isChecked() {
            return checked;
        }

        public final void setChecked(boolean value) {
            checked = value;
        }
    }

    /**
     * Accumulates the exact source text of a raw HTML tag, comment or similar construct in a
     * pooled text buffer.
     */
    private static class ElementBuilder extends StateBase {
        private TextBuilder text;

        public ElementBuilder(ParserContext context, int state) {
            super(context, state);
            // The buffer is borrowed from the shared pool and returned in dispose, so every
            // ElementBuilder must be disposed.
            text = (TextBuilder) StringBuilderPool.getInstance().acquire();
        }

        @Override
        public ElementBuilder asElement() {
            return this;
        }

        public final void append(String s) {
            text.append(s);
        }

        /**
         * The raw text becomes a single text node inside an HTML element. Nothing is parsed into
         * attributes.
         */
        public final MarkdownElement build() {
            HtmlElement element = (HtmlElement) getContext().getBuilder().createElement(MarkdownElement.HTML.getName());
            element.appendChild(getContext().getBuilder().createTextNode(text.toString()));
            return element;
        }

        public final String getText() {
            return text.toString();
        }

        /**
         * Returns the pooled buffer after the base disposal. It must not be used after this.
         */
        @Override
        protected void dispose(boolean disposing) {
            super.dispose(disposing);
            StringBuilderPool.getInstance().release(text);
        }
    }

    /**
     * Buffers the raw tokens of a code span together with its opening backtick length.
     */
    private static class TokenBuffer extends StateBase {
        private GenericList<Token> tokens;
        private int depth;

        public TokenBuffer(ParserContext context, int state) {
            super(context, state);
            tokens = new GenericList<Token>();
        }

        /**
         * A whitespace token right after another whitespace token is dropped, so runs of blanks
         * and line breaks inside code shrink to one.
         */
        public final void add(Token token) {
            // collapse consecutive whitespace tokens
            if (token.getType() == 1 && tokens.size() != 0 && tokens.get_Item(tokens.size() - 1).getType() == 1) {
                return;
            }
            tokens.addItem(token);
        }

        public final int getDepth() {
            return depth;
        }

        public final void setDepth(int value) {
            depth = value;
        }

        /**
         * Used for line breaks inside a span: a single space with no source position.
         */
        public final void addSpace() {
            tokens.addItem(TokenFactory.createWhitespace(StringHelper.repeat(' ', 1), 0, 0, 0, 0));
        }

        /**
         * Strips one space from each end when the content both begins and ends with whitespace. A
         * lone whitespace token is dropped entirely. Example: "` a `" has tokens " ", "a", " ",
         * which become "", "a", "", so the content is "a".
         */
        public final MarkdownElement build() {
            if (tokens.size() == 1) {
                if (tokens.get_Item(0).getType() == 1) {
                    tokens.removeAt(0);
                }
            } else if (tokens.size() >= 2
                    && tokens.get_Item(0).getType() == 1
                    && tokens.get_Item(tokens.size() - 1).getType() == 1) {
                // ` a ` => "a"
                Token first = tokens.get_Item(0);
                // The first and last whitespace tokens are shortened by one character, keeping
                // their positions.
                tokens.set_Item(0, TokenFactory.createWhitespace(StringHelper.repeat(' ', first.getText().length() - 1), first.getLine(), first.getColumn(), first.getStart(), first.getEnd()));
                Token last = tokens.get_Item(tokens.size() - 1);
                tokens.set_Item(tokens.size() - 1, TokenFactory.createWhitespace(StringHelper.repeat(' ', last.getText().length() - 1), last.getLine(), last.getColumn(), last.getStart(), last.getEnd()));
            }
            // Each buffered token becomes a decoded text node inside the code element. An escaped
            // text token gets a literal "\" before it, since escapes have no effect in code.
            MarkdownElement element = getContext().getBuilder().createElement(MarkdownElement.CODE.getName());
            Iterator iterator = tokens.iterator();
            try {
                while (iterator.hasNext()) {
                    Token token = (Token) iterator.next();
                    switch (token.getType()) {
                        case 3: {
                            if (((TokenFactory.TextToken) token).isEscaped()) {
                                //Escaped character
                                element.appendChild(getContext().getBuilder().createTextNode("\\"));
                            }
                            element.appendChild(getContext().getBuilder().createTextNode(Entities.decode(token.getText())));
                            break;
                        }
                        default: {
                            element.appendChild(getContext().getBuilder().createTextNode(Entities.decode(token.getText())));
                            break;
                        }
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return element;
        }

        @Override
        public TokenBuffer asTokens() {
            return this;
        }
    }

    /**
     * Builder for an image attempt and its optional reference label. The setters store into fields
     * of the image element whose names differ from theirs: title goes to href, label to title, url
     * to kind.
     */
    private static class LinkBuilder extends StateBase {
        /**
         * Counts brackets while reading alt text, then parentheses while reading the destination.
         */
        private final Counter counter = new Counter();
        private ImageElement linkElement;
        private LinkElement textElement;
        private final GenericList<Node> children = new GenericList<Node>();
        private LineBreakElement breakElement = null;
        private char delimiter;

        public LinkBuilder(ParserContext context, int state) {
            super(context, state);
        }

        public final Counter getCounter() {
            return counter;
        }

        @Override
        public LinkBuilder asLink() {
            return this;
        }

        /**
         * Creates the image element once the '[' after '!' is seen. Before that the getters that
         * delegate to it cannot be used.
         */
        public final void createLink() {
            linkElement = (ImageElement) getContext().getBuilder().createElement(MarkdownElement.IMAGE.getName());
        }

        public final void createTextElement() {
            textElement = (LinkElement) getContext().getBuilder().createElement(MarkdownElement.LINK.getName());
        }

        public final ImageElement getLinkElement() {
            return linkElement;
        }

        /**
         * For a label such as "![alt][ref]", the label text is used when it is non-empty.
         * Otherwise the alt text is returned.
         */
        public final String getLinkText() {
            if (textElement != null && !StringHelper.isNullOrEmpty(textElement.getTextContent())) {
                return textElement.getTextContent();
            }
            return linkElement.getTextContent();
        }

        /**
         * The url is the image element's kind, which is set to "reference" when a label resolves.
         */
        public final String getUrl() {
            return linkElement.getKind();
        }

        public final void setUrl(String value) {
            linkElement.setKind(value);
        }

        /**
         * Title reads and writes the image element's href, so the destination text is accumulated
         * through these.
         */
        public final String getTitle() {
            return linkElement.getHref();
        }

        public final void setTitle(String value) {
            linkElement.setHref(value);
        }

        public final LinkReference getReference() {
            return linkElement.getReference();
        }

        public final void setReference(LinkReference value) {
            linkElement.setReference(value);
        }

        /**
         * Label reads and writes the image element's title, which holds the quoted title text.
         */
        public final String getLabel() {
            return linkElement.getTitle();
        }

        public final void setLabel(String value) {
            linkElement.setTitle(value);
        }

        public final char getDelimiter() {
            return delimiter;
        }

        public final void setDelimiter(char value) {
            delimiter = value;
        }

        @Override
        public void addNode(Node node) {
            children.addItem(node);
        }

        /**
         * Moves collected children into the label element if one exists, otherwise into the image.
         * Edge whitespace is trimmed, and a trailing run of two or more spaces marks the break
         * element hard.
         */
        public final void close() {
            breakElement = (LineBreakElement) getContext().getBuilder().createElement(MarkdownElement.BREAK.getName());
            // Leading whitespace is kept in STATE_4 and STATE_51. In the other states this runs
            // after a line break or at the end of the text, so a leading blank is dropped.
            if (children.size() != 0) {
                // trim edge whitespace
                if (STATE_4 != getState() && STATE_51 != getState()) {
                    Node first = children.get_Item(0);
                    if (first.getNodeType() == 3 && ((Text) first).isElementContentWhitespace()) {
                        children.removeItem(first);
                    }
                }
                if (children.size() != 0) {
                    Node last = children.get_Item(children.size() - 1);
                    if (last.getNodeType() == 3 && ((Text) last).isElementContentWhitespace()) {
                        if (last.getNodeValue().length() >= 2) {
                            breakElement.setType("hard");
                        }
                        children.removeItem(last);
                    }
                }
            }
            Iterator iterator = children.iterator();
            try {
                while (iterator.hasNext()) {
                    Node node = (Node) iterator.next();
                    // textElement is set only while a reference label is read, so text before it
                    // always belongs to the image.
                    if (textElement == null) {
                        linkElement.appendChild(node);
                    } else {
                        textElement.appendChild(node);
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            children.clear();
        }
    }

    /**
     * Builder for a bracketed link. Like LinkBuilder it stores title in href, label in title and
     * source in kind on its link element.
     */
    private static class InlineBuilder extends StateBase {
        private final Counter counter = new Counter();
        private LinkElement element;
        private LinkElement altElement;
        private final GenericList<Node> children = new GenericList<Node>();
        private LineBreakElement breakElement = null;
        private char delimiter;

        public InlineBuilder(ParserContext context, int state) {
            super(context, state);
        }

        public final Counter getCounter() {
            return counter;
        }

        @Override
        public InlineBuilder asInline() {
            return this;
        }

        /**
         * Creates the link element once the opening '[' has been read in STATE_3.
         */
        public final void createElement() {
            element = (LinkElement) getContext().getBuilder().createElement(MarkdownElement.LINK.getName());
        }

        /**
         * Created for an explicit label; close then directs children here instead of the link
         * text.
         */
        public final void createAltElement() {
            altElement = (LinkElement) getContext().getBuilder().createElement(MarkdownElement.LINK.getName());
        }

        public final LinkElement getElement() {
            return element;
        }

        /**
         * Builds the lookup key from the label, or from the link text when the label is empty.
         * Text nodes give their text, and escape markers give a backslash. Example: text "a"
         * followed by an escaped "*" yields "a\*".
         */
        public final String getAltText() {
            StringBuilderPool.Lease lease = StringBuilderPool.getInstance().acquireScoped();
            try {
                TextBuilder textBuilder = (TextBuilder) lease.getValue();
                // An alt element with no children, as for "[foo][]", falls back to the link text.
                LinkElement node = altElement != null && altElement.getFirstChild() != null
                        ? altElement
                        : element;
                // whatToShow 5 selects elements and text nodes. The filter skips other elements
                // but still visits their text children.
                ITreeWalker walker = node.getOwnerDocument().createTreeWalker(node, 5L, new TextNodeFilter());
                Node current;
                while ((current = walker.nextNode()) != null) {
                    // Node type 1 can only be an escape marker here, because the filter skips
                    // every other element.
                    textBuilder.append(current.getNodeType() == 1 ? "\\" : current.getNodeValue());
                }
                return textBuilder.toString();
            } finally {
                if (lease != null)
                    lease.dispose();
            }
        }

        /**
         * Source is the link element's kind, set to "reference" when a label resolves.
         */
        public final String getSource() {
            return element.getKind();
        }

        public final void setSource(String value) {
            element.setKind(value);
        }

        public final LinkReference getReference() {
            return element.getReference();
        }

        public final void setReference(LinkReference value) {
            element.setReference(value);
        }

        /**
         * Title maps to the element's href, which holds the destination text.
         */
        public final String getTitle() {
            return element.getHref();
        }

        public final void setTitle(String value) {
            element.setHref(value);
        }

        /**
         * Label maps to the element's title, which holds the quoted title text.
         */
        public final String getLabel() {
            return element.getTitle();
        }

        public final void setLabel(String value) {
            element.setTitle(value);
        }

        public final char getDelimiter() {
            return delimiter;
        }

        public final void setDelimiter(char value) {
            delimiter = value;
        }

        @Override
        public void addNode(Node node) {
            children.addItem(node);
        }

        /**
         * Same trimming and moving as LinkBuilder.close, but leading whitespace is kept in STATE_4
         * and STATE_47.
         */
        public final void close() {
            breakElement = (LineBreakElement) getContext().getBuilder().createElement(MarkdownElement.BREAK.getName());
            if (children.size() != 0) {
                // trim edge whitespace
                if (STATE_4 != getState() && STATE_47 != getState()) {
                    Node first = children.get_Item(0);
                    if (first.getNodeType() == 3 && ((Text) first).isElementContentWhitespace()) {
                        children.removeItem(first);
                    }
                }
                if (children.size() != 0) {
                    Node last = children.get_Item(children.size() - 1);
                    if (last.getNodeType() == 3 && ((Text) last).isElementContentWhitespace()) {
                        if (last.getNodeValue().length() >= 2) {
                            breakElement.setType("hard");
                        }
                        children.removeItem(last);
                    }
                }
            }
            Iterator iterator = children.iterator();
            try {
                while (iterator.hasNext()) {
                    Node node = (Node) iterator.next();
                    // Text goes into the link element until a label is started, then into the alt
                    // element.
                    if (altElement == null) {
                        element.appendChild(node);
                    } else {
                        altElement.appendChild(node);
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            children.clear();
        }

        // Accepts text nodes and escape markers
        private static class TextNodeFilter extends NodeFilter {
            /**
             * 1 accepts the node and 3 skips it but still visits its children, so text nested in
             * other elements is still read.
             */
            @Override
            public short acceptNode(Node n) {
                if (n.getNodeType() == 3) {
                    return 1;
                }
                if (((Element) n).getTag() == MarkdownElement.ESCAPE) {
                    return 1;
                }
                return 3;
            }
        }
    }

    /**
     * Thin wrapper over a generic stack. setState and currentState always act on the top builder.
     */
    private static class StateStack {
        private final GenericStack<StateBase> stack = new GenericStack<StateBase>();

        public final StateBase peek() {
            return stack.peek();
        }

        public final void push(StateBase state) {
            stack.push(state);
        }

        public final StateBase pop() {
            return stack.pop();
        }

        /**
         * Changes only the top builder's state. After a pop this affects the builder below, which
         * is how STATE_13 fails an outer link.
         */
        public final void setState(int state) {
            peek().setState(state);
        }

        public final int currentState() {
            return peek().getState();
        }
    }

    /**
     * Common base of all builders: current state number, context, and the reader position saved
     * when the builder was created.
     */
    private static class StateBase extends DisposableBase {
        private int state;
        private ParserContext context;
        public Disposable scope;

        protected StateBase(ParserContext context, int state) {
            this.state = state;
            this.context = context;
            // The position is saved at construction, which is just after the token that caused the
            // push. Failure states rewind here through releaseScope.
            this.scope = context.getReader().savePosition();
        }

        public final void setState(int state) {
            this.state = state;
        }

        public final int getState() {
            return state;
        }

        public final ParserContext getContext() {
            return context;
        }

        /**
         * Builders that do not collect child nodes throw here. Only the paragraph, link and image
         * builders override it, and only they are ever below a pushed builder.
         */
        public void addNode(Node node) {
            throw new DecodeException();
        }

        // rewinds the reader to where this state started
        public final void releaseScope() {
            // Used only on failure paths. A successful builder is disposed without rewinding, so
            // the tokens it consumed stay consumed.
            scope.dispose();
        }

        /**
         * Each as... method returns null unless the subclass overrides it to return itself.
         * Calling the wrong one for the top builder yields null and fails on use.
         */
        public ParagraphBuilder asParagraph() {
            return null;
        }

        public InlineBuilder asInline() {
            return null;
        }

        public TokenBuffer asTokens() {
            return null;
        }

        public ElementBuilder asElement() {
            return null;
        }

        public LinkBuilder asLink() {
            return null;
        }

        public CheckboxBuilder asCheckbox() {
            return null;
        }
    }
}

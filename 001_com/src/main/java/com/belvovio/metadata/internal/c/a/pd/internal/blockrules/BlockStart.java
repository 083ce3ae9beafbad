/*
 * Tests single lines of a token stream to decide which block a line opens, continues or closes:
 * headings, thematic breaks, list markers, indented and fenced code, HTML openers, table rows and
 * paragraph continuation. Each test is a stateless Condition singleton in a static field and is
 * evaluated against a BlockContext, which supplies the token reader and the parser state (open
 * blocks, current container, leaf and parser). Every test that advances the reader does so inside
 * a ParseTransaction, so the reader is rewound when isMatch returns and callers can try several
 * tests on one line in any order. Some tests cast the current container or leaf to a specific
 * block type, so they may only be asked while such a block is open.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.blockrules;

import com.belvovio.metadata.internal.c.a.pd.internal.blocks.Block;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.BlockquoteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.DocumentBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.FencedCodeBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ListBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ParagraphBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.context.BlockContext;
import com.belvovio.metadata.internal.c.a.pd.internal.lexing.TokenChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.LinkedList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.LinkedListNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.parsers.ExclusiveBlockParser;
import com.belvovio.metadata.internal.c.a.pd.internal.predicates.Condition;
import com.belvovio.metadata.internal.c.a.pd.internal.reading.TokenReader;
import com.belvovio.metadata.internal.c.a.pd.internal.reading.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.text.CharClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.Token;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.TokenConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

/**
 * Base type for the tests below. Subclasses override only isMatch, and their instances can be
 * joined with or(), as LinkDefinitionStart does to build a combined stop test.
 */
public abstract class BlockStart extends Condition<BlockContext> {
    /**
     * Every test subclass is private, so other code reaches the tests only through these shared
     * instances. None of them holds instance fields, so one instance can serve every parse and
     * every thread that has its own context.
     */
    public static final Condition<BlockContext> indentedCode = new IndentedCode();
    public static final Condition<BlockContext> thematicBreak = new ThematicBreak();
    public static final Condition<BlockContext> orderedListMarker = new OrderedListMarker();
    public static final Condition<BlockContext> tableHeaderRow = new TableHeaderRow();
    public static final Condition<BlockContext> indentedLineCheck = new IndentedLineCheck();
    public static final Condition<BlockContext> bulletOrOrderedItem = new BulletOrOrderedItem();
    public static final Condition<BlockContext> rawHtmlAllowed = new RawHtmlAllowed();
    public static final Condition<BlockContext> contextModeIsOne = new ContextModeIsOne();
    public static final Condition<BlockContext> atxHeading = new AtxHeading();
    public static final Condition<BlockContext> setextHeadingUnderline = new SetextHeadingUnderline();
    public static final Condition<BlockContext> blankLine = new BlankLine();
    public static final Condition<BlockContext> notBlankLine = new NotBlankLine();
    public static final Condition<BlockContext> selfClosingTag = new SelfClosingTag();
    public static final Condition<BlockContext> endOfInput = new EndOfInput();
    public static final Condition<BlockContext> alwaysMatch = new AlwaysMatch();
    public static final Condition<BlockContext> rawTextElementStart = new RawTextElementStart();
    public static final Condition<BlockContext> htmlCommentStart = new HtmlCommentStart();
    public static final Condition<BlockContext> processingInstructionStart = new ProcessingInstructionStart();
    public static final Condition<BlockContext> declarationStart = new DeclarationStart();
    public static final Condition<BlockContext> cdataStart = new CdataStart();
    public static final Condition<BlockContext> htmlBlockTagStart = new HtmlBlockTagStart();
    public static final Condition<BlockContext> htmlOpenTag = new HtmlOpenTag();
    public static final Condition<BlockContext> codeFenceStart = new CodeFenceStart();
    public static final Condition<BlockContext> codeFenceEnd = new CodeFenceEnd();
    public static final Condition<BlockContext> htmlTagEnd = new HtmlTagEnd();
    public static final Condition<BlockContext> linkDefinitionStart = new LinkDefinitionStart();
    public static final Condition<BlockContext> tableDelimiterRow = new TableDelimiterRow();
    /**
     * Only indexOf is used, in the afterAttributeValueQuoted state of HtmlOpenTag, where position
     * 0 is taken as '/' and 1 as '>'. The argument order here must therefore stay as it is.
     */
    private static final AttributeNameSet tagDelimiters = new AttributeNameSet("/", ">");

    /**
     * 65 to 90 are the ASCII codes of 'A' to 'Z'. Lowercase and non-ASCII letters are excluded.
     */
    private static boolean isUpperAsciiLetter(int c) {
        return (c >= 65) && (c <= 90);
    }

    // Marks the reader position and restores it when disposed
    static class ParseTransaction extends ScopedAction<BlockContext> {
        public ParseTransaction(BlockContext context)
        {
            // Each test creates one transaction before its first read and disposes it in a finally
            // block. Every exit then rewinds the reader, including early false results and
            // exceptions, and only the boolean computed from the tokens escapes.
            super(new Action<BlockContext>() {
                @Override
                public void invoke(BlockContext context) {
                    context.reader().mark();
                }
            }, new Action<BlockContext>() {
                @Override
                public void invoke(BlockContext context) {
                    context.reader().reset();
                }
            }, context);
        }
    }

    /**
     * Matches without reading any token, so it never moves the reader and needs no transaction.
     */
    private static class AlwaysMatch extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context)
        {
            return true;
        }
    }

    // Empty line.
    private static class BlankLine extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context)
        {
            Disposable disposable = new ParseTransaction(context);

            try
            {
                TokenReader reader = context.reader();
                if (TokenChecks.isEndOfLine(reader.peek()))
                    return false; // We are at the end

                // Consumes tokens up to the end-of-line token, and every one of them must have
                // kind 1. A line holding only such tokens matches, while any text or symbol fails.
                // A line whose first token already ends it returns false above, so a line with no
                // tokens does not count as blank here.
                for (Token token = reader.next(); !TokenChecks.isEndOfLine(token); token = reader.next())
                {
                    if (token.kind() != 1) // TokenKinds.Whitespace
                        return false;
                }

                return true;
            }
            finally
            {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    /**
     * Gives the exact opposite of BlankLine for every line. It is true for a line with no tokens
     * before its end or with any token other than kind 1, and false for a line made only of kind-1
     * tokens.
     */
    private static class NotBlankLine extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context)
        {
            Disposable disposable = new ParseTransaction(context);

            try
            {
                TokenReader reader = context.reader();
                if (TokenChecks.isEndOfLine(reader.peek()))
                    return true; // We are at the end

                for (Token token = reader.next(); !TokenChecks.isEndOfLine(token); token = reader.next())
                {
                    if (token.kind() != 1) // TokenKinds.Whitespace
                        return true;
                }

                return false;
            }
            finally
            {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    private static class EndOfInput extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context)
        {
            // Only peeks, and compares by reference with the shared END constant, so nothing is
            // consumed and no transaction is needed.
            return context.reader().peek() == TokenConstants.END;
        }
    }

    private static class SelfClosingTag extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context)
        {
            // Only peeks: matches when the next token has kind 2, without consuming it.
            return context.reader().peek().kind() == 2;
        }
    }

    private static class AtxHeading extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context)
        {
            Disposable disposable = new ParseTransaction(context);

            try
            {
                TokenReader reader = context.reader();
                Token token = reader.next();

                // An indent of up to three columns is skipped and the token after it is tested. A
                // deeper indent rejects the line, the same rule most tests below apply.
                if (TokenChecks.isIndent(token))
                {
                    if (TokenChecks.isIndentDeeperThan(token, 3))
                        return false;

                    token = reader.next();
                }

                if (token.kind() != 4) // TokenKinds.Symbol
                    return false;

                // The marker must be a symbol token that starts with '#' and has at most six
                // characters. For example, '###' passes, and a seven-character run such as
                // '#######' fails.
                if (token.value().length() > 6 || token.value().charAt(0) != '#')
                    return false;

                // The token after the marker is only peeked and must pass isWhitespaceOrEnd. This
                // rejects '#tag', where text follows the marker directly.
                if (!TokenChecks.isWhitespaceOrEnd(reader.peek()))
                    return false;

                return true;
            }
            finally
            {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    /**
     * Accepts either marker form. The first is a text token of one to nine digits followed by a
     * single '.' or ')'. The second is a single '*', '+' or '-'. In both forms the marker must be
     * followed by a token that passes isWhitespaceOrEnd.
     */
    private static class OrderedListMarker extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context)
        {
            Disposable disposable = new ParseTransaction(context);

            try
            {
                TokenReader reader = context.reader();
                Token token = reader.next();

                if (TokenChecks.isIndent(token))
                {
                    if (TokenChecks.isIndentDeeperThan(token, 3))
                        return false;

                    token = reader.next();
                }

                // The whole text token must be digits. For example, '12' then ')' then a space
                // passes, while '12a' fails at 'a' and a ten-digit number fails on length before
                // its digits are checked.
                if (token.kind() == 3) // TokenKinds.Text
                {
                    // At most nine digits
                    if (token.value().length() > 9)
                        return false;

                    for (int index = 0; index < token.value().length(); index++)
                    {
                        if (!CharClassifier.isDigit(token.value().charAt(index)))
                            return false;
                    }

                    Token next = reader.next();
                    if (next.kind() != 4) // TokenKinds.Symbol
                        return false;

                    char charAt = next.value().charAt(0);
                    // The delimiter token must be exactly one character long, so a symbol token
                    // such as '..' is rejected even though its first character is allowed.
                    if ((next.value().length() != 1) || ((charAt != '.') && (charAt != ')')))
                        return false;

                    return TokenChecks.isWhitespaceOrEnd(reader.peek());
                }
                else
                {
                    if (token.kind() == 4)// TokenKinds.Symbol
                    {
                        char charAt = token.value().charAt(0);
                        // A bullet symbol longer than one character is rejected, so runs such as
                        // '--' or '***' are not list markers here.
                        if ((token.value().length() != 1) || ((charAt != '*') && (charAt != '+') && (charAt != '-')))
                            return false;

                        return TokenChecks.isWhitespaceOrEnd(reader.peek());
                    }
                }

                // A first token that is neither text nor symbol, such as the end of line, is no
                // marker.
                return false;
            }
            finally
            {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    /**
     * Matches a list-item line that passes orderedListMarker, whose number, if it has one, is
     * exactly '1', and that has some token other than an indent after the marker before the line
     * ends.
     */
    private static class TableHeaderRow extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context)
        {
            // orderedListMarker uses its own transaction and rewinds, so the reads below start
            // again at the line's first token. That is why this transaction is opened only after
            // the call.
            if (!BlockStart.orderedListMarker.isMatch(context))
                return false;

            Disposable disposable = new ParseTransaction(context);


            try
            {
                TokenReader reader = context.reader();
                Token token = reader.next();

                // If the first token has kind 1, it is skipped once before the marker is examined.
                if (token.kind() == 1) // Whitespace, into the item value
                    token = reader.next();

                if (token.kind() == 3) // Value
                {
                    // Only the number 1 is accepted, compared as the exact string. '1. x' can
                    // pass, while '2. x' and '01. x' return false.
                    if (!"1".equals(token.value()))
                        return false;

                    reader.next(); // the delimiter
                    reader.next(); // the space
                }
                else
                {
                    reader.next(); // the bullet
                }

                // Some content other than indentation must follow before the end of the line
                do
                {
                    // Each pass fails first if the line is about to end, then consumes one token,
                    // and repeats only while that token is an indent. So '- ' with nothing after
                    // the marker fails, and '- x' returns true on reaching 'x'.
                    if (TokenChecks.isEndOfLine(reader.peek()))
                        return false;
                } while (TokenChecks.isIndent(reader.next()));

                return true;
            }
            finally
            {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    /**
     * Precondition: the current container must be a ListBlock, otherwise the cast below throws
     * ClassCastException. The test reads at most one token.
     */
    private static class IndentedLineCheck extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context)
        {
            Disposable disposable = new ParseTransaction(context);

            try
            {
                Token token = context.reader().next();
                // True only when the line starts with an indent at least as wide as the list's
                // indent. With a list indent of 2, a 4-column indent gives 2 <= 4 and matches,
                // while a 1-column indent fails. A line without a leading indent falls through to
                // false.
                if (TokenChecks.isIndent(token))
                    return ((ListBlock) context.state().currentContainer()).indent() <= ((Tokenizer.IndentToken) token).width();
            }
            finally
            {
                if (disposable != null) {
                    disposable.dispose();
                }
            }

            return false;
        }
    }

    /**
     * Decides whether a line has a marker of the same form and delimiter as the ListBlock that is
     * the current container. Indentation is limited to three columns as elsewhere.
     */
    private static class BulletOrOrderedItem extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context)
        {
            Disposable disposable = new ParseTransaction(context);

            try
            {
                TokenReader reader = context.reader();
                Token token = reader.next();

                if (TokenChecks.isIndent(token))
                {
                    if (TokenChecks.isIndentDeeperThan(token, 3))
                        return false;

                    token = reader.next();
                }

                // Precondition: the current container must be a ListBlock. Its delimiter() is
                // compared with the '.' or ')' of a number in the ordered branch and with the
                // bullet character itself in the unordered branch.
                ListBlock options = ((ListBlock)context.state().currentContainer());

                if (token.kind() == 3) // TokenKinds.Text
                {
                    // A number can only match an ordered list, and the same nine-digit,
                    // digits-only limits as in orderedListMarker apply.
                    if (!options.isOrdered())
                        return false;

                    // At most nine digits
                    if (token.value().length() > 9)
                        return false;

                    for (int index = 0; index < token.value().length(); index++)
                    {
                        if (!CharClassifier.isDigit(token.value().charAt(index)))
                            return false;
                    }

                    Token next = reader.next();
                    if (next.kind() != 4) // TokenKinds.Symbol
                        return false;

                    char charAt = next.value().charAt(0);
                    // The delimiter must equal the list's own. For example, a list whose delimiter
                    // is ')' rejects '2.' here.
                    if ((next.value().length() != 1) || (charAt != options.delimiter()))
                        return false;

                    return TokenChecks.isWhitespaceOrEnd(reader.peek());
                }
                else
                {
                    if (token.kind() == 4) // TokenKinds.Symbol
                    {
                        // A bullet never matches an ordered list, and it must be the same single
                        // character as the list's delimiter. '-' against a list whose delimiter is
                        // '*' fails.
                        if (options.isOrdered())
                            return false;

                        char charAt = token.value().charAt(0);
                        if ((token.value().length() != 1) || (charAt != options.delimiter()))
                            return false;

                        return TokenChecks.isWhitespaceOrEnd(reader.peek());
                    }
                }
            }
            finally
            {
                if (disposable != null) {
                    disposable.dispose();
                }
            }

            // Reached when the first token after any indent is neither text nor symbol.
            return false;
        }
    }

    private static class RawHtmlAllowed extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context)
        {
            // Reads a flag of the current container without touching the reader. The container
            // must be a ListBlock, or the cast throws.
            return ((ListBlock)context.state().currentContainer()).allowsRawHtml();
        }
    }

    // Three or more matching '-', '_' or '*' characters, optionally separated by whitespace.
    private static class ThematicBreak extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context) {
            // Checked before any read, so no transaction is needed yet. While the current parser
            // is an ExclusiveBlockParser, no line is a break.
            if (ValueConverter.isInstanceOf(
                    context.state().currentParser(), ExclusiveBlockParser.class))
                return false;

            Disposable disposable = new ParseTransaction(context);

            try
            {
                TokenReader reader = context.reader();
                Token toke = reader.next();

                if (TokenChecks.isIndent(toke))
                {
                    if (TokenChecks.isIndentDeeperThan(toke, 3))
                        return false;

                    toke = reader.next();
                }

                if (toke.kind() != 4) // TokenKinds.Symbol
                    return false;

                int size;
                char charAt = toke.value().charAt(0);
                if ((charAt != '-') && (charAt != '_') && (charAt != '*'))
                    return false;

                size = toke.value().length(); // The length of the token counts towards the length of the thematic break

                // The rest of the line may hold only whitespace and symbol tokens whose first
                // character equals the opening one, and each such token's length is added. For
                // example, '- - -' gives 1+1+1 = 3 and matches, '**' gives 2 and fails, and '- *
                // -' fails at '*'.
                for (toke = reader.next(); !TokenChecks.isEndOfLine(toke); toke = reader.next())
                {
                    switch (toke.kind())
                    {
                        case 1: // TokenKinds.Whitespace
                            continue;

                        case 4: // TokenKinds.Symbol
                            if (toke.value().charAt(0) != charAt)
                                return false;

                            size += toke.value().length();
                            break;

                        // Text or any other token kind ends the test with false, even if enough
                        // marker characters were already counted.
                        default: // Disallowed
                            return false;
                    }
                }

                // Three is the minimum total of marker characters, summed over all runs on the
                // line.
                return size >= 3;
            }
            finally
            {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    // A line indented by at least four columns.
    private static class IndentedCode extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context) {
            Disposable disposable = new ParseTransaction(context);

            try {
                Token toke = context.reader().next();

                // A line whose first token is the end of line is not code.
                if (TokenChecks.isEndOfLine(toke))
                    return false;

                if (!TokenChecks.isIndent(toke))
                    return false;

                // Only the indent width counts: a width of 4 or more matches and 3 fails. No upper
                // limit applies and the rest of the line is not read.
                int len = ((Tokenizer.IndentToken) toke).width();
                return len >= 4;
            } finally {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    private static class SetextHeadingUnderline extends BlockStart {
        // A line of '-' or '=' characters followed only by whitespace.
        @Override
        public boolean isMatch(BlockContext context)
        {
            Disposable disposable = new ParseTransaction(context);

            try
            {
                TokenReader reader = context.reader();
                Token token = reader.next();

                if (TokenChecks.isIndent(token))
                {
                    if (TokenChecks.isIndentDeeperThan(token, 3))
                        return false;

                    token = reader.next();
                }

                if (token.kind() != 4) // TokenKinds.Symbol
                    return false;

                // Only the first character of the marker token is checked, so a single '-' or '='
                // already qualifies.
                char charAt = token.value().charAt(0);
                if ((charAt != '-') && (charAt != '='))
                    return false;

                // Everything after the marker must be kind-1 tokens. A second marker run, as in '=
                // =', fails, and so does trailing text.
                for (token = reader.next(); !TokenChecks.isEndOfLine(token); token = reader.next())
                {
                    if (token.kind() != 1) // TokenKinds.Whitespace
                        return false;
                }

                return true;
            }
            finally
            {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    /**
     * Recognises a line that is one complete HTML start or end tag, optionally indented up to
     * three columns. After '<', a state machine walks the tag name, attributes and values until
     * '>' finishes it, and then only whitespace or the line end may follow.
     */
    private static class HtmlOpenTag extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context) {
            Disposable disposable = new ParseTransaction(context);


            try {
                TokenReader reader = context.reader();
                Token toke = reader.next();

                if (TokenChecks.isIndent(toke)) {
                    if (TokenChecks.isIndentDeeperThan(toke, 3))
                        return false;

                    toke = reader.next();
                }

                if (!TokenChecks.isSymbol(toke, "<"))
                    return false;

                // The machine starts right after '<'. Each state reads one token and then stays,
                // moves to another state, ends the loop by clearing proceed on '>', or returns
                // false. Kinds -1 and 2 return false in every state that lists them.
                int htmlTokenizerState = HtmlTokenizerState.tagNameStart;
                boolean proceed = true;

                // Example with the tokens <, div, whitespace, class, =, a quote, x, a quote, >.
                // 'div' enters tagName, whitespace moves to beforeAttributeName, 'class' to
                // attributeName, '=' to beforeAttributeValue, and the quote to
                // attributeValueDoubleQuoted. 'x' stays there, the second quote moves to
                // afterAttributeValueQuoted, and '>' ends the loop.
                while (proceed) {
                    switch (htmlTokenizerState) {
                        // The first token after '<' is either a name that starts with a letter and
                        // goes on with letters or digits, or '/' for an end tag.
                        case HtmlTokenizerState.tagNameStart:
                            toke = reader.next();

                            switch (toke.kind()) {
                                case 3: // TokenKinds.Text
                                    if (!CharClassifier.isLetter(toke.value().charAt(0)))
                                        return false;

                                    for (int index = 1; index < toke.value().length(); index++) {
                                        char charAt = toke.value().charAt(index);
                                        if (!CharClassifier.isLetter(charAt) && !CharClassifier.isDigit(charAt))
                                        {
                                            return false;
                                        }
                                    }
                                    htmlTokenizerState = HtmlTokenizerState.tagName;
                                    continue;

                                case 4: // TokenKinds.Symbol
                                    if (!"/".equals(toke.value()))
                                       return false;

                                    htmlTokenizerState = HtmlTokenizerState.endTagName;
                                    continue;

                                case -1:
                                case 1: // TokenKinds.Whitespace
                                case 2:
                                    return false;
                            }
                            // Kinds not listed above leave the state unchanged, so the next token
                            // is tried as the name start.
                            continue;

                        case HtmlTokenizerState.tagName:
                            toke = reader.next();

                            switch (toke.kind())
                            {
                                case 4: // TokenKinds.Symbol
                                {
                                    char ch = toke.value().charAt(0);
                                    // A symbol starting with '-' keeps the machine in tagName, so
                                    // a name split into text, '-' and text tokens is accepted
                                    // piece by piece.
                                    if (ch == '-')
                                    {
                                        continue;
                                    }

                                    if (">".equals(toke.value()))
                                    {
                                        // We are done
                                        proceed = false;
                                        continue;
                                    }

                                    if ("/".equals(toke.value()))
                                    {
                                        htmlTokenizerState = HtmlTokenizerState.tagSelfClosing;
                                        continue;
                                    }

                                    return false;
                                }
                                case -1:
                                case 2:
                                    return false;

                                // Whitespace after the name means attributes may follow.
                                case 1: // TokenKinds.Whitespace
                                    htmlTokenizerState = HtmlTokenizerState.beforeAttributeName;
                                    continue;

                                case 3: // TokenKinds.Text:
                                    if (hasNonNameCharacter(toke.value()))
                                        return false;

                                    continue;
                            }

                            continue;

                        // Only '>' may come next. End tags are sent here after whitespace, and
                        // start tags after '/'.
                        case HtmlTokenizerState.tagSelfClosing:
                            toke = reader.next();

                            if (TokenChecks.isSymbol(toke, ">"))
                            {
                                // We are done
                                proceed = false;
                                continue;
                            }

                            return false;
                        // Reached after an attribute name and whitespace. '=' still starts a
                        // value, a new name or ':' or '_' starts another attribute, and '/' or '>'
                        // end the tag. Whitespace and unlisted kinds stay here.
                        case HtmlTokenizerState.afterAttributeName:
                            toke = reader.next();

                            switch (toke.kind())
                            {
                                case 4:  // TokenKinds.Symbol
                                    switch (toke.value().charAt(0)) {
                                        case '/':
                                            htmlTokenizerState = HtmlTokenizerState.tagSelfClosing;
                                            continue;

                                        case ':':
                                        case '_':
                                            htmlTokenizerState = HtmlTokenizerState.attributeName;
                                            continue;

                                        case '=':
                                            htmlTokenizerState = HtmlTokenizerState.beforeAttributeValue;
                                            continue;

                                        case '>':
                                            // We are done
                                            proceed = false;
                                            continue;

                                        default:
                                            return false;
                                    }

                                case 3:// TokenKinds.Text
                                    // The state is set before the name is validated; an invalid
                                    // name returns false regardless.
                                    htmlTokenizerState = HtmlTokenizerState.attributeName;
                                    if (!CharClassifier.isLetter(toke.value().charAt(0)))
                                        return false;

                                    for (int index = 1; index < toke.value().length(); index++) {
                                        char charAt = toke.value().charAt(index);
                                        if (!CharClassifier.isLetter(charAt) && !CharClassifier.isDigit(charAt))
                                            return false;
                                    }
                                    continue;

                                case -1:
                                case 2:
                                    return false;
                            }

                            continue;

                        // Text starts an unquoted value. A single quote character opens a quoted
                        // value. A two-character token of quotes is taken as an empty quoted value
                        // and goes straight to afterAttributeValueQuoted. Longer quote runs fail.
                        case HtmlTokenizerState.beforeAttributeValue:
                            toke = reader.next();

                            switch (toke.kind()) {
                                case 3: // TokenKinds.Text
                                    htmlTokenizerState = HtmlTokenizerState.attributeValueUnquoted;
                                    continue;

                                case 4: // TokenKinds.Symbol
                                    switch (toke.value().charAt(0)) {
                                        case '<':
                                        case '>':
                                        case '=':
                                        case '`':
                                            return false;

                                        case '"':
                                            switch (toke.value().length()) {
                                                case 1:
                                                    htmlTokenizerState = HtmlTokenizerState.attributeValueDoubleQuoted;
                                                    continue;
                                                case 2:
                                                    htmlTokenizerState = HtmlTokenizerState.afterAttributeValueQuoted;
                                                    continue;
                                                default:
                                                    return false;
                                            }

                                        case '\'':
                                            switch (toke.value().length()) {
                                                case 1:
                                                    htmlTokenizerState = HtmlTokenizerState.attributeValueSingleQuoted;
                                                    continue;
                                                case 2:
                                                    htmlTokenizerState = HtmlTokenizerState.afterAttributeValueQuoted;
                                                    continue;
                                                default:
                                                    return false;
                                            }

                                        // Any other symbol starts an unquoted value. The break
                                        // leaves both switches, and the outer loop reads on in the
                                        // new state.
                                        default:
                                            htmlTokenizerState = HtmlTokenizerState.attributeValueUnquoted;
                                            break;
                                    }

                                    break;

                                case -1:
                                case 2:
                                    return false;
                            }

                            continue;

                        // Inside double quotes, text, whitespace and other symbols are all kept.
                        // Only a symbol starting with '"' closes the value, and it must be exactly
                        // one character long.
                        case HtmlTokenizerState.attributeValueDoubleQuoted:
                            toke = reader.next();

                            switch (toke.kind()) {
                                case 3: // TokenKinds.Text:
                                    if ("\"".equals(toke.value()))
                                        return false; // This shouldn't happen because delimiter symbol test should have captured it

                                    continue;

                                case 4: // TokenKinds.Symbol:
                                    switch (toke.value().charAt(0)) {
                                        case '"':
                                            if (toke.value().length() > 1)
                                                return false;
                                            htmlTokenizerState = HtmlTokenizerState.afterAttributeValueQuoted;
                                            break;
                                    }

                                    continue;

                                case -1:
                                case 2:
                                    return false;
                            }

                            continue;

                        // Same rules as the double-quoted state, with the single quote as the
                        // closing character.
                        case HtmlTokenizerState.attributeValueSingleQuoted:
                            toke = reader.next();

                            switch (toke.kind()) {
                                case 3: // TokenKinds.Text:
                                    if ("'".equals(toke.value()))
                                        return false; // This shouldn't happen because delimiter symbol test should have captured it

                                    continue;

                                case 4: // TokenKinds.Symbol:
                                    switch (toke.value().charAt(0)) {
                                        case '\'':
                                            if (toke.value().length() > 1)
                                                return false;
                                            htmlTokenizerState = HtmlTokenizerState.afterAttributeValueQuoted;
                                            break;
                                    }
                                    continue;

                                case -1:
                                case 2:
                                    return false;
                            }

                            continue;

                        // A quoted value must be followed by whitespace, '/' or '>'. Text directly
                        // after the closing quote fails, and any symbol for which
                        // tagDelimiters.indexOf gives neither 0 nor 1 fails.
                        case HtmlTokenizerState.afterAttributeValueQuoted:
                            toke = reader.next();

                            switch (toke.kind()) {
                                case 3: // TokenKinds.Text:
                                    return false;

                                case 4: // TokenKinds.Symbol:
                                    switch (tagDelimiters.indexOf(toke.value())) {
                                        case 0: // /
                                            htmlTokenizerState = HtmlTokenizerState.tagSelfClosing;
                                            continue;

                                        case 1: // >
                                            // We are done
                                            proceed = false;
                                            continue;

                                        default:
                                            return false;
                                    }

                                case 1: //TokenKinds.Whitespace
                                    htmlTokenizerState = HtmlTokenizerState.beforeAttributeName;
                                    continue;

                                case -1:
                                case 2:
                                    return false;
                            }

                            continue;

                        // An unquoted value runs until whitespace or '>'. The characters <, =, `,
                        // " and ' at the start of a symbol inside it fail, while other symbols and
                        // text stay.
                        case HtmlTokenizerState.attributeValueUnquoted:
                            toke = reader.next();

                            switch (toke.kind()) {
                                case 4: // TokenKinds.Symbol
                                    switch (toke.value().charAt(0)) {
                                        case '>':
                                            // We are done
                                            proceed = false;
                                            continue;

                                        case '<':
                                        case '=':
                                        case '`':
                                        case '"':
                                        case '\'':
                                            return false;
                                    }

                                    continue;

                                case 1: // TokenKinds.Whitespace
                                    htmlTokenizerState = HtmlTokenizerState.beforeAttributeName;
                                    continue;

                                case -1:
                                case 2:
                                    return false;
                            }

                            continue;

                        // Reached between attributes. Whitespace is skipped, a new name may start
                        // with a letter, ':' or '_', and '/' or '>' end the tag.
                        case HtmlTokenizerState.beforeAttributeName:
                            toke = reader.next();

                            switch (toke.kind()) {
                                case 4: // TokenKinds.Symbol
                                    switch (toke.value().charAt(0)) {
                                        case '/':
                                            htmlTokenizerState = HtmlTokenizerState.tagSelfClosing;
                                            continue;

                                        case ':':
                                        case '_':
                                            htmlTokenizerState = HtmlTokenizerState.attributeName;
                                            continue;

                                        case '>':
                                            // We are done
                                            proceed = false;
                                            continue;

                                        default:
                                            return false;
                                    }

                                case 1: // TokenKinds.Whitespace
                                    continue;

                                case -1:
                                case 2:
                                    return false;

                                case 3: // TokenKinds.Text:
                                    htmlTokenizerState = HtmlTokenizerState.attributeName;
                                    if (!CharClassifier.isLetter(toke.value().charAt(0)))
                                        return false;

                                    for (int index = 1; index < toke.value().length(); index++) {
                                        char charAt = toke.value().charAt(index);
                                        if (!CharClassifier.isLetter(charAt) && !CharClassifier.isDigit(charAt))
                                            return false;
                                    }
                                    continue;
                            }

                            continue;

                        // An attribute name goes on with letters, digits and the symbols - _ . :.
                        // Whitespace moves to afterAttributeName, where '=' may still follow,
                        // while '=' here goes straight to the value.
                        case HtmlTokenizerState.attributeName:
                            toke = reader.next();

                            switch (toke.kind()) {
                                case 3: // TokenKinds.Text:
                                    if (hasNonNameCharacter(toke.value()))
                                        return false;

                                    continue;

                                case 4: // TokenKinds.Symbol
                                    switch (toke.value().charAt(0)) {
                                        case '-':
                                        case '_':
                                        case '.':
                                        case ':':
                                            continue;

                                        case '>':
                                            // We are done
                                            proceed = false;
                                            continue;

                                        case '/':
                                            htmlTokenizerState = HtmlTokenizerState.tagSelfClosing;
                                            continue;

                                        case '=':
                                            htmlTokenizerState = HtmlTokenizerState.beforeAttributeValue;
                                            continue;

                                        default:
                                            return false;
                                    }

                                case 1: // TokenKinds.Whitespace:
                                    htmlTokenizerState = HtmlTokenizerState.afterAttributeName;
                                    continue;

                                case -1:
                                case 2:
                                    return false;
                            }

                            continue;

                        // End-tag name: text and '-' symbols stay, and '>' ends the tag. After
                        // whitespace the machine goes to tagSelfClosing, so only '>' is then
                        // accepted.
                        case HtmlTokenizerState.endTagName:
                            toke = reader.next();

                            switch (toke.kind()) {
                                case 1:
                                    htmlTokenizerState = HtmlTokenizerState.tagSelfClosing; // i.e. any more names must be ignored
                                    continue;

                                case 3:// TokenKinds.Text:
                                    if (hasNonNameCharacter(toke.value()))
                                        return false;

                                    continue;

                                case 4: // TokenKinds.Symbol
                                    if (toke.value().charAt(0) == '-'){
                                       continue;
                                   }

                                    if (">".equals(toke.value()))
                                    {
                                        // We are done
                                        proceed = false;
                                        continue;
                                    }
                                    return false;

                                case -1:
                                case 2:
                                    return false;
                            }
                            continue;
                    }
                }

                // After, there are only spaces to end of line
                toke = reader.next();

                // One indent token is skipped, then only the next token is checked with
                // isWhitespaceOrEnd. So '<div>x' fails because text follows '>' directly.
                if (TokenChecks.isIndent(toke))
                   toke = reader.next();

                return TokenChecks.isWhitespaceOrEnd(toke);
            } finally {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }

        /**
         * Returns true when any character is neither a letter nor a digit according to
         * CharClassifier. An empty string returns false.
         */
        private boolean hasNonNameCharacter(String s) {
            for (int idx = 0; idx < s.length(); idx++)
            {
                char charAt = s.charAt(idx);

                if (!CharClassifier.isLetter(charAt)
                        && !CharClassifier.isDigit(charAt))
                    return true;
            }

            return false;
        }

        /**
         * Int constants are used rather than a Java enum so they can serve as case labels above.
         * The static block registers names for the same values with EnumUtils, and each number
         * passed to addValue must match its field.
         */
        private static final class HtmlTokenizerState extends EnumUtils {
            public static final int tagNameStart = 0;
            public static final int tagName = 1;
            public static final int tagSelfClosing = 2;
            public static final int endTagName = 3;
            public static final int beforeAttributeName = 4;
            public static final int attributeName = 5;
            public static final int afterAttributeName = 6;
            public static final int beforeAttributeValue = 7;
            public static final int attributeValueUnquoted = 8;
            public static final int afterAttributeValueQuoted = 9;
            public static final int attributeValueDoubleQuoted = 10;
            public static final int attributeValueSingleQuoted = 11;

            static {
                EnumUtils.register(new EnumUtils.ValueMap(
                        HtmlTokenizerState.class, Integer.class) {
                    {
                        addValue("TagNameStart", 0L);
                        addValue("TagName", 1L);
                        addValue("TagSelfClosing", 2L);
                        addValue("EndTagName", 3L);
                        addValue("BeforeAttributeName", 4L);
                        addValue("AttributeName", 5L);
                        addValue("AfterAttributeName", 6L);
                        addValue("BeforeAttributeValue", 7L);
                        addValue("AttributeValueUnquoted", 8L);
                        addValue("AfterAttributeValueQuoted", 9L);
                        addValue("AttributeValueDoubleQuoted", 10L);
                        addValue("AttributeValueSingleQuoted", 11L);
                    }
                });
            }
        }
    }

    /**
     * Matches '<' followed directly by a '?' symbol token, after an indent of at most three
     * columns. Nothing after '?' is checked.
     */
    private static class ProcessingInstructionStart extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context) {
            Disposable disposable = new ParseTransaction(context);

            try
            {
                TokenReader reader = context.reader();
                Token token = reader.next();

                if (TokenChecks.isIndent(token))
                {
                    if (TokenChecks.isIndentDeeperThan(token, 3))
                        return false;

                    token = reader.next();
                }

                if (!TokenChecks.isSymbol(token, "<"))
                    return false;

                return TokenChecks.isSymbol(reader.next(), "?");
            }
            finally
            {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    // "<!" followed by an uppercase ASCII letter.
    private static class DeclarationStart extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context) {
            Disposable disposable = new ParseTransaction(context);


            try {
                TokenReader reader = context.reader();
                Token toke = reader.next();

                if (TokenChecks.isIndent(toke)) {
                    if (TokenChecks.isIndentDeeperThan(toke, 3))
                        return false;

                    toke = reader.next();
                }

                if (!TokenChecks.isSymbol(toke, "<"))
                    return false;

                if (!TokenChecks.isSymbol(reader.next(), "!"))
                    return false;

                // The token after '!' must be text whose first character is 'A' to 'Z'. Only that
                // character is checked, so '<!DOCTYPE' and '<!Dx' pass, while '<!doctype' fails.
                toke = reader.next();
                if (toke.kind() != 3) // TokenKinds.Text
                   return false;

                if (!isUpperAsciiLetter(toke.value().charAt(0)))
                    return false;

                return true;
            } finally {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    /**
     * Matches '<', then '!', then a symbol that isSymbol accepts as '--', after an indent of at
     * most three columns. The comment body is not examined.
     */
    private static class HtmlCommentStart extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context) {
            Disposable disposable = new ParseTransaction(context);

            try {
                TokenReader reader = context.reader();
                Token toke = reader.next();

                if (TokenChecks.isIndent(toke)) {
                    if (TokenChecks.isIndentDeeperThan(toke, 3))
                        return false;

                    toke = reader.next();
                }

                if (!TokenChecks.isSymbol(toke, "<"))
                    return false;

                if (!TokenChecks.isSymbol(reader.next(), "!"))
                    return false;

                return TokenChecks.isSymbol(reader.next(), "--");
            } finally {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    /**
     * Walks '<', '!', '[', a text token compared with "CDATA", and a second '['. Every step must
     * match, or the test fails at that step.
     */
    private static class CdataStart extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context) {
            Disposable disposable = new ParseTransaction(context);

            try {
                TokenReader reader = context.reader();
                Token toke = reader.next();

                if (TokenChecks.isIndent(toke)) {
                    if (TokenChecks.isIndentDeeperThan(toke, 3))
                        return false;

                    toke = reader.next();
                }

                if (!TokenChecks.isSymbol(toke, "<"))
                    return false;

                if (!TokenChecks.isSymbol(reader.next(), "!"))
                    return false;

                if (!TokenChecks.isSymbol(reader.next(), "["))
                    return false;

                toke = reader.next();
                if (toke.kind() != 3) // TokenKinds.Text
                    return false;

                // Uses StringHelper.equals with the option value 5, as every tag-name comparison
                // in this file does.
                if (!StringHelper.equals(toke.value(), "CDATA", (short) 5))
                    return false;

                return TokenChecks.isSymbol(reader.next(), "[");
            } finally {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    /**
     * Matches a start or end tag whose name is one of the fixed names below. The name must be
     * followed by a token passing isWhitespaceOrEnd, by '>', or by '/' and then '>'.
     */
    private static class HtmlBlockTagStart extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context) {
            Disposable disposable = new ParseTransaction(context);

            try {
                TokenReader reader = context.reader();
                Token toke = reader.next();

                if (TokenChecks.isIndent(toke)) {
                    if (TokenChecks.isIndentDeeperThan(toke, 3))
                        return false;

                    toke = reader.next();
                }

                if (!TokenChecks.isSymbol(toke, "<"))
                    return false;

                toke = reader.next();

                // An optional '/' lets end tags such as '</div>' match the same list of names.
                if (TokenChecks.isSymbol(toke, "/")) {
                    toke = reader.next();
                }

                if (toke.kind() != 3) // TokenKinds.Text
                    return false;

                // The whole name token must equal one listed name, so 'divx' or 'h7' fail. Every
                // entry uses the same comparison option 5.
                if (!StringHelper.equals(toke.value(), "address", (short) 5)
                        && !StringHelper.equals(toke.value(), "article", (short) 5)
                        && !StringHelper.equals(toke.value(), "aside", (short) 5)
                        && !StringHelper.equals(toke.value(), "base", (short) 5)
                        && !StringHelper.equals(toke.value(), "basefont", (short) 5)
                        && !StringHelper.equals(toke.value(), "blockquote", (short) 5)
                        && !StringHelper.equals(toke.value(), "body", (short) 5)
                        && !StringHelper.equals(toke.value(), "caption", (short) 5)
                        && !StringHelper.equals(toke.value(), "center", (short) 5)
                        && !StringHelper.equals(toke.value(), "col", (short) 5)
                        && !StringHelper.equals(toke.value(), "colgroup", (short) 5)
                        && !StringHelper.equals(toke.value(), "dd", (short) 5)
                        && !StringHelper.equals(toke.value(), "details", (short) 5)
                        && !StringHelper.equals(toke.value(), "dialog", (short) 5)
                        && !StringHelper.equals(toke.value(), "dir", (short) 5)
                        && !StringHelper.equals(toke.value(), "div", (short) 5)
                        && !StringHelper.equals(toke.value(), "dl", (short) 5)
                        && !StringHelper.equals(toke.value(), "dt", (short) 5)
                        && !StringHelper.equals(toke.value(), "fieldset", (short) 5)
                        && !StringHelper.equals(toke.value(), "figcaption", (short) 5)
                        && !StringHelper.equals(toke.value(), "figure", (short) 5)
                        && !StringHelper.equals(toke.value(), "footer", (short) 5)
                        && !StringHelper.equals(toke.value(), "form", (short) 5)
                        && !StringHelper.equals(toke.value(), "frame", (short) 5)
                        && !StringHelper.equals(toke.value(), "frameset", (short) 5)
                        && !StringHelper.equals(toke.value(), "h1", (short) 5)
                        && !StringHelper.equals(toke.value(), "h2", (short) 5)
                        && !StringHelper.equals(toke.value(), "h3", (short) 5)
                        && !StringHelper.equals(toke.value(), "h4", (short) 5)
                        && !StringHelper.equals(toke.value(), "h5", (short) 5)
                        && !StringHelper.equals(toke.value(), "h6", (short) 5)
                        && !StringHelper.equals(toke.value(), "head", (short) 5)
                        && !StringHelper.equals(toke.value(), "header", (short) 5)
                        && !StringHelper.equals(toke.value(), "hr", (short) 5)
                        && !StringHelper.equals(toke.value(), "html", (short) 5)
                        && !StringHelper.equals(toke.value(), "iframe", (short) 5)
                        && !StringHelper.equals(toke.value(), "legend", (short) 5)
                        && !StringHelper.equals(toke.value(), "li", (short) 5)
                        && !StringHelper.equals(toke.value(), "link", (short) 5)
                        && !StringHelper.equals(toke.value(), "main", (short) 5)
                        && !StringHelper.equals(toke.value(), "menu", (short) 5)
                        && !StringHelper.equals(toke.value(), "menuitem", (short) 5)
                        && !StringHelper.equals(toke.value(), "nav", (short) 5)
                        && !StringHelper.equals(toke.value(), "noframes", (short) 5)
                        && !StringHelper.equals(toke.value(), "ol", (short) 5)
                        && !StringHelper.equals(toke.value(), "optgroup", (short) 5)
                        && !StringHelper.equals(toke.value(), "option", (short) 5)
                        && !StringHelper.equals(toke.value(), "p", (short) 5)
                        && !StringHelper.equals(toke.value(), "param", (short) 5)
                        && !StringHelper.equals(toke.value(), "section", (short) 5)
                        && !StringHelper.equals(toke.value(), "source", (short) 5)
                        && !StringHelper.equals(toke.value(), "summary", (short) 5)
                        && !StringHelper.equals(toke.value(), "table", (short) 5)
                        && !StringHelper.equals(toke.value(), "tbody", (short) 5)
                        && !StringHelper.equals(toke.value(), "td", (short) 5)
                        && !StringHelper.equals(toke.value(), "tfoot", (short) 5)
                        && !StringHelper.equals(toke.value(), "th", (short) 5)
                        && !StringHelper.equals(toke.value(), "thead", (short) 5)
                        && !StringHelper.equals(toke.value(), "title", (short) 5)
                        && !StringHelper.equals(toke.value(), "tr", (short) 5)
                        && !StringHelper.equals(toke.value(), "track", (short) 5)
                        && !StringHelper.equals(toke.value(), "ul", (short) 5))
                    return false;

                // Followed by a space, a tab, the end of the line, the string >, or the string />.
                toke = reader.next();

                if (TokenChecks.isWhitespaceOrEnd(toke))
                    return true;

                // A symbol after the name must be '>' or '/'. For '/' the next token must be '>',
                // so '<div/>' passes and '<div/x' fails.
                if (toke.kind() != 4) // TokenKinds.Symbol
                    return false;

                if (">".equals(toke.value()))
                    return true;

                if (!"/".equals(toke.value()))
                    return false;

                return TokenChecks.isSymbol(reader.next(), ">");
            } finally {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    /**
     * Matches '<' followed by script, pre or style. Unlike HtmlBlockTagStart there is no '/'
     * branch, so end tags such as '</pre>' do not match.
     */
    private static class RawTextElementStart extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context) {
            Disposable disposable = new ParseTransaction(context);

            try {
                TokenReader reader = context.reader();
                Token toke = reader.next();

                if (TokenChecks.isIndent(toke)) {
                    if (TokenChecks.isIndentDeeperThan(toke, 3))
                        return false;

                    toke = reader.next();
                }

                if (!TokenChecks.isSymbol(toke, "<"))
                    return false;

                toke = reader.next();
                if (toke.kind() != 3) // TokenKinds.Text
                    return false;

                if (!StringHelper.equals(toke.value(), "script", (short) 5)
                        && !StringHelper.equals(toke.value(), "pre", (short) 5)
                        && !StringHelper.equals(toke.value(), "style", (short) 5))
                    return false;

                // Followed by whitespace, the end of the line, or the string >.
                toke = reader.next();

                // For example, '<pre>' and '<script type=...' pass, while '<pre/>' fails because
                // '>' is the only symbol accepted after the name.
                if (TokenChecks.isWhitespaceOrEnd(toke))
                  return true;

                return TokenChecks.isSymbol(toke, ">");
            } finally {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    private static class HtmlTagEnd extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context) {
            Disposable disposable = new ParseTransaction(context);

            try {
                TokenReader reader = context.reader();
                Token token = reader.next();

                if (TokenChecks.isIndent(token)) {
                    if (TokenChecks.isIndentDeeperThan(token, 3))
                        return false;

                    token = reader.next();
                }

                // Matches when, after an indent of at most three columns, the first token is the
                // '>' symbol. Later tokens are not read.
                return TokenChecks.isSymbol(token, '>');
            } finally {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    private static class CodeFenceStart extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context)
        {
            Disposable disposable = new ParseTransaction(context);

            try
            {
                TokenReader reader = context.reader();
                Token toke = reader.next();

                if (TokenChecks.isIndent(toke))
                {
                    if (TokenChecks.isIndentDeeperThan(toke, 3))
                        return false;

                    toke = reader.next();
                }

                int num = 0;

                if (toke.kind() != 4) // TokenKinds.Symbol
                    return false;

                char charAt = toke.value().charAt(0);
                if ((charAt != '`') && (charAt != '~'))
                    return false;
                // The fence length is the length of the symbol token: '```' gives 3 and '~~~~'
                // gives 4. Anything shorter than 3 fails.
                num = toke.value().length();

                if (num < 3)
                    return false;

                // Only backtick fences check the rest of the line, where any symbol starting with
                // '`' fails. '```js' passes but '``` a`b' fails, while a tilde fence returns true
                // whatever follows.
                if (charAt == '`')
                {
                    toke = reader.next();

                    while (!TokenChecks.isEndOfLine(toke))
                    {
                        if ((toke.kind() == 4) && (toke.value().charAt(0) == '`')) // Backticks are not allowed in the info string
                        {
                            return false;
                        }
                        toke = reader.next();
                    }

                    return true;
                }

                return true;
            }
            finally
            {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    private static class ContextModeIsOne extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context)
        {
            // Compares the context's mode with 1 without reading any token.
            return context.mode() == 1;
        }
    }

    /**
     * Reads two lines: the current line as a header, counting its cells, then the following line
     * as a delimiter row. Matches only when the delimiter row has as many columns as the header
     * has cells, holds at least one hyphen run, and has at least one '|' or ':'.
     */
    private static class TableDelimiterRow extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context) {
            Disposable disposable = new ParseTransaction(context);

            try {
                TokenReader reader = context.reader();
                // The first token is read before the loop, so the header count includes the line's
                // first token.
                Token toke = reader.next();

                // Header row: count the cells (0 = before first cell, 1 = inside a cell, 2 = after a '|')
                int columnCount = 0;
                int headerState = 0;

                for (; !TokenChecks.isEndOfLine(toke); toke = reader.next()) {
                    switch (headerState) {
                        case 0:
                            switch (toke.kind()) {
                                case 3: // TokenKinds.Text
                                case 4: // TokenKinds.Symbol
                                    // In state 0, the first text or symbol token, including a
                                    // leading '|', opens cell one. Whitespace and other kinds are
                                    // skipped.
                                    columnCount++;
                                    headerState = 1;
                                    continue;
                                default:
                                    continue;
                            }

                        case 1:
                            // Inside a cell only '|' matters: it ends the cell, and the next text
                            // or symbol opens another.
                            if (TokenChecks.isSymbol(toke, '|')) {
                                headerState = 2;
                            }
                            break;

                        case 2:
                            switch (toke.kind()) {
                                case 3: // TokenKinds.Text
                                    headerState = 1;
                                    columnCount++;
                                    continue;
                                // A symbol right after '|' also opens a cell, and another '|'
                                // stays in state 2, so '||' counts an empty cell. For example, '|
                                // a | b |' counts 2: the leading '|' opens cell one, '|' then 'b'
                                // opens cell two, and the trailing '|' adds nothing.
                                case 4: // TokenKinds.Symbol
                                    columnCount++;
                                    if (toke.value().charAt(0) != '|') {
                                        headerState = 1;
                                    }
                                    continue;
                                default:
                                    continue;
                            }

                        default:
                            break;
                    }
                }

                // Delimiter row: one run of '-' per column, optionally with ':' alignment markers
                int expectedCount = 0;

                int tableDelimiterState1 = TableDelimiterState.beforeTable;
                boolean sawDelimiter = false;
                boolean sawHyphen = false;

                // Reading resumes with the token after the header's end-of-line token, so this
                // loop scans the next line. expectedCount rises once per column, at the ':' or
                // hyphen run that opens it.
                for (toke = reader.next(); !TokenChecks.isEndOfLine(toke); toke = reader.next()) {
                    switch (tableDelimiterState1) {
                        // A column opens with ':' or a symbol starting with '-'. A leading '|'
                        // only sets sawDelimiter, and text anywhere in this row fails.
                        case TableDelimiterState.beforeTable:
                            switch (toke.kind()) {
                                case 3: // TokenKinds.Text
                                    return false;
                                case 4: // TokenKinds.Symbol
                                    if ("|".equals(toke.value())) {
                                        sawDelimiter = true;
                                        tableDelimiterState1 = TableDelimiterState.beforeHyphenOrAlign;
                                        continue;
                                    }
                                    if (":".equals(toke.value())) {
                                        sawDelimiter = true;
                                        tableDelimiterState1 = TableDelimiterState.beforeHyphen;
                                        expectedCount++;
                                        continue;
                                    }
                                    if (toke.value().charAt(0) == '-') {
                                        sawHyphen = true;
                                        tableDelimiterState1 = TableDelimiterState.afterHyphen;
                                        expectedCount++;
                                        continue;
                                    }
                                    return false;
                                default:
                                    continue;
                            }

                        case TableDelimiterState.beforeHyphenOrAlign:
                            switch (toke.kind()) {
                                case 3: // TokenKinds.Text
                                    return false;
                                case 4: // TokenKinds.Symbol
                                    if (":".equals(toke.value())) {
                                        sawDelimiter = true;
                                        tableDelimiterState1 = TableDelimiterState.beforeHyphen;
                                        expectedCount++;
                                        continue;
                                    }
                                    if (toke.value().charAt(0) == '-') {
                                        sawHyphen = true;
                                        tableDelimiterState1 = TableDelimiterState.afterHyphen;
                                        expectedCount++;
                                        continue;
                                    }
                                    return false;
                                default:
                                    continue;
                            }

                        // After a leading ':', the next token must be a symbol that isSymbol
                        // accepts as '-'.
                        case TableDelimiterState.beforeHyphen:
                            if (TokenChecks.isSymbol(toke, '-')) {
                                sawHyphen = true;
                                tableDelimiterState1 = TableDelimiterState.afterHyphen;
                                break;
                            }
                            return false;

                        // After the hyphen run, ':' closes the column's alignment, '|' leads to
                        // the next column, and whitespace moves to afterAlign. A further hyphen
                        // token or any other symbol fails.
                        case TableDelimiterState.afterHyphen:
                            switch (toke.kind()) {
                                case 1: // TokenKinds.Whitespace
                                    tableDelimiterState1 = TableDelimiterState.afterAlign;
                                    continue;
                                case 3: // TokenKinds.Text
                                    return false;
                                case 4: // TokenKinds.Symbol
                                    if (":".equals(toke.value())) {
                                        sawDelimiter = true;
                                        tableDelimiterState1 = TableDelimiterState.afterAlign;
                                        continue;
                                    }
                                    if (toke.value().charAt(0) == '|') {
                                        sawDelimiter = true;
                                        tableDelimiterState1 = TableDelimiterState.beforeHyphenOrAlign;
                                        continue;
                                    }
                                    return false;
                                default:
                                    continue;
                            }

                        // Once a column is closed, only '|' may follow; whitespace and other kinds
                        // are skipped.
                        case TableDelimiterState.afterAlign:
                            switch (toke.kind()) {
                                case 3: // TokenKinds.Text
                                    return false;
                                case 4: // TokenKinds.Symbol
                                    if (toke.value().charAt(0) == '|') {
                                        sawDelimiter = true;
                                        tableDelimiterState1 = TableDelimiterState.beforeHyphenOrAlign;
                                        continue;
                                    }
                                    return false;
                                default:
                                    continue;
                            }

                        default:
                            break;
                    }
                }

                // For header 'a | b' (2 cells) and delimiter tokens '|', '---', '|', ':', '-',
                // ':', '|', two columns are opened and both flags are set, so the result is true.
                // A delimiter row of '---' alone opens one column and sets no delimiter, so it is
                // false.
                return expectedCount == columnCount && sawHyphen && sawDelimiter;
            } finally {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }

        /**
         * Same int-constant scheme as HtmlTokenizerState: the fields are the case labels, and the
         * registered numbers must match them.
         */
        private static final class TableDelimiterState extends EnumUtils {
            public static final int beforeTable = 0;
            public static final int beforeHyphenOrAlign = 1;
            public static final int beforeHyphen = 2;
            public static final int afterHyphen = 3;
            public static final int afterAlign = 4;

            static {
                EnumUtils.register(new EnumUtils.ValueMap(
                        TableDelimiterState.class, Integer.class) {
                    {
                        addValue("BeforeTable", 0L);
                        addValue("BeforeHyphenOrAlign", 1L);
                        addValue("BeforeHyphen", 2L);
                        addValue("AfterHyphen", 3L);
                        addValue("AfterAlign", 4L);
                    }
                });
            }
        }
    }

    /**
     * Matches only when the last open block is a ParagraphBlock, every other open block is a
     * DocumentBlock, ListBlock or BlockquoteBlock, and none of the conditions combined below
     * matches the line.
     */
    private static class LinkDefinitionStart extends BlockStart {
        @Override
        public boolean isMatch(BlockContext context) {
            Disposable disposable1 = new ParseTransaction(context);

            try {
                // The loop stops before the last node, which is checked separately. With a single
                // open block the loop body never runs.
                LinkedList stack = context.state().openBlocks();

                // Every open block but the last must be a container that lets the line continue
                for (LinkedListNode itemNode = stack.first(); itemNode != stack.last(); itemNode = itemNode.next()) {
                    Block item = (Block) itemNode.value();
                    if (!ValueConverter.isInstanceOf(item, DocumentBlock.class)
                            && !ValueConverter.isInstanceOf(item, ListBlock.class)
                            && !ValueConverter.isInstanceOf(item, BlockquoteBlock.class))
                        return false;
                }

                if (!ValueConverter.isInstanceOf(
                        stack.last().value(), ParagraphBlock.class))
                    return false;

                // However, certain blocks are not allowed to continue on the next line
                Condition<BlockContext> endConditions = selfClosingTag.or(endOfInput).or(blankLine);

                // The combined condition is rebuilt from the shared instances on every call. Each
                // of them marks and resets the reader itself while this method's transaction is
                // still open, so the reader's marks must nest.
                endConditions = endConditions.or(atxHeading);

                endConditions = endConditions.or(thematicBreak);

                endConditions = endConditions.or(htmlTagEnd);

                endConditions = endConditions.or(rawTextElementStart);

                endConditions = endConditions.or(htmlCommentStart);

                endConditions = endConditions.or(processingInstructionStart);

                endConditions = endConditions.or(declarationStart);

                endConditions = endConditions.or(cdataStart);

                endConditions = endConditions.or(htmlBlockTagStart);

                // orderedListMarker also accepts bullets, so '- x' and '1. x' both make the test
                // return false.
                endConditions = endConditions.or(orderedListMarker);

                endConditions = endConditions.or(codeFenceStart);

                // With a paragraph as the last open block, a plain line such as 'more text'
                // matches none of the stop conditions and returns true.
                if (endConditions.isMatch(context))
                    return false;

                return true;
            } finally {
                if (disposable1 != null) {
                    disposable1.dispose();
                }
            }
        }
    }

    // Closing fence of the current fenced code block.
    private static class CodeFenceEnd extends BlockStart {
        /**
         * Precondition: the current leaf is a FencedCodeBlock, which supplies the fence character
         * and length the closing line is measured against.
         */
        @Override
        public boolean isMatch(BlockContext context) {
            Disposable disposable1 = new ParseTransaction(context);

            try {
                TokenReader reader = context.reader();
                Token token = reader.next();

                if (TokenChecks.isIndent(token))
                {
                    if (TokenChecks.isIndentDeeperThan(token, 3))
                        return false;

                    token = reader.next();
                }

                if (token.kind() != 4) // TokenKinds.Symbol
                    return false;

                FencedCodeBlock fence = ((FencedCodeBlock)
                        context.state().currentLeaf());

                // The closer must use the fence's character and be at least as long. For a '```'
                // fence, '````' closes it, while '``' and '~~~' do not.
                if (token.value().charAt(0) != fence.fenceChar())
                    return false;

                if (token.value().length() < fence.fenceLength())
                    return false;

                // Only whitespace may follow
                do {
                    // Peeks first so that reaching the line end returns true, then consumes a
                    // token and loops only while it has kind 1. '``` ' closes, while '``` x' fails
                    // at 'x'.
                    if (TokenChecks.isEndOfLine(reader.peek()))
                        return true;
                } while (reader.next().kind() == 1);

                return false;
            } finally {
                if (disposable1 != null) {
                    disposable1.dispose();
                }
            }
        }
    }
}

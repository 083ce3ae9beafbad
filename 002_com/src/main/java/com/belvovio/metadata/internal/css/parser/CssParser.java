/*
 * Turns CSS text, or a byte stream decoded as UTF-8, into a stylesheet or a computed declaration
 * style. It builds a token tree with CssTokenizer and walks it. parseRules wraps a dispatch over
 * the top-level tokens in beginStylesheet/endStylesheet. processNode sends each token to a rule
 * handler, and every handler closes its work with endRule. Selectors are folded token by token
 * through buildSequence, using selectorFactory for whole selector blocks and valueFactory for
 * pieces joined onto them. Declarations always go to currentBuilder, which is normally the tree
 * builder; parseDeclarations and processKeyframesRule swap in another sink and restore it in
 * finally. Recoverable problems go to errorHandler as errors; anything else becomes one fatal
 * error and an empty result.
 */
package com.belvovio.metadata.internal.css.parser;

import com.belvovio.metadata.internal.core.engine.styles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.core.engine.styles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.engine.styles.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.core.engine.styles.internal.cssom.ContextFactory;
import com.belvovio.metadata.internal.core.engine.styles.internal.cssom.CssComputedStyle;
import com.belvovio.metadata.internal.core.engine.styles.internal.cssom.CssRuleBase;
import com.belvovio.metadata.internal.core.engine.styles.internal.cssom.Resolution;
import com.belvovio.metadata.internal.core.engine.styles.internal.cssom.ResourceResult;
import com.belvovio.metadata.internal.core.engine.styles.internal.cssom.StyleSheet;
import com.belvovio.metadata.internal.core.engine.styles.internal.lexical.CssPushbackReader;
import com.belvovio.metadata.internal.core.engine.styles.internal.lexical.CssStreamReader;
import com.belvovio.metadata.internal.core.engine.styles.internal.lexical.CssStringReader;
import com.belvovio.metadata.internal.core.engine.styles.internal.lexical.CssValueNode;
import com.belvovio.metadata.internal.core.engine.styles.internal.parts.SelectorPart;
import com.belvovio.metadata.internal.core.engine.styles.internal.scope.CssSibling;
import com.belvovio.metadata.internal.core.engine.styles.internal.selectors.Band;
import com.belvovio.metadata.internal.core.engine.styles.internal.selectors.CodeBlock;
import com.belvovio.metadata.internal.core.engine.styles.internal.selectors.MarkerHandler;
import com.belvovio.metadata.internal.core.engine.styles.internal.selectors.PlaceholderValue;
import com.belvovio.metadata.internal.core.engine.styles.internal.selectors.Selector;
import com.belvovio.metadata.internal.core.engine.styles.internal.selectors.SelectorPiece;
import com.belvovio.metadata.internal.core.engine.styles.internal.selectors.TileArray;
import com.belvovio.metadata.internal.core.engine.styles.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.core.engine.styles.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.core.engine.styles.internal.streams.SyncWriter;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.core.engine.styles.internal.stylesheets.CssSettings;
import com.belvovio.metadata.internal.core.engine.styles.internal.stylesheets.EmptyComputedStyle;
import com.belvovio.metadata.internal.core.engine.styles.internal.stylesheets.ScopedContext;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.StyleContext;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.core.engine.styles.internal.tokenizer.CssCharReader;
import com.belvovio.metadata.internal.c.a.s.internal.tokens.CssIdentifierToken;
import com.belvovio.metadata.internal.core.engine.styles.internal.tokenizer.CssTokenizer;
import com.belvovio.metadata.internal.core.engine.styles.internal.tree.TokenRef;
import com.belvovio.metadata.internal.core.engine.styles.internal.tree.TokenWrapper;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.engine.styles.internal.values.ColorValue;
import com.belvovio.metadata.internal.core.engine.styles.ms.System.Disposable;
import com.belvovio.metadata.internal.core.engine.styles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.engine.styles.ms.System.StringHelper;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CssParser implements ICssParser {
    /**
     * Builds whole selector code blocks (type, universal, link and pseudo-class selectors) and
     * merges them through combine, chain and join; processRuleSet and buildSequence both use it.
     */
    private Band selectorFactory = Band.create();
    /**
     * Produces selector pieces such as structural pseudo-classes, attribute tests, quoted strings
     * and hashes, which buildSequence joins onto a code block.
     */
    private TileArray valueFactory = TileArray.create();
    private CssSettings settings = CssSettings.getDefault();
    private CssErrorHandler errorHandler;
    private CssContext environment;
    private CssSibling resolver;
    private CssTreeBuilder builder;
    /**
     * Target of every addDeclaration call in processDeclaration. It starts out as the same object
     * as builder, and every method that replaces it puts the earlier sink back in a finally block.
     */
    private CssDeclarationSink currentBuilder;
    /**
     * Hrefs of stylesheets on the current import chain. A nested parser gets a copy of its
     * parent's set plus the href it is loading, so a file that imports one of its ancestors is
     * reported instead of being loaded again.
     */
    private final Set<String> importedTitles = new HashSet<String>();

    /**
     * Uses no resolver, so createEmptyStylesheet falls back to an empty tree-builder result.
     */
    public CssParser(CssContext environment) {
        this(environment, null);
    }

    /**
     * environment must be non-null because its error handler is read here once. builder and
     * currentBuilder begin as the same DefaultCssTreeBuilder, and parseRules and the import and
     * keyframes handlers rely on that type when they cast it.
     */
    public CssParser(CssContext environment, CssSibling resolver) {
        this.errorHandler = environment.getErrorHandler();
        this.environment = environment;
        this.resolver = resolver;
        this.builder = new DefaultCssTreeBuilder(this, environment, resolver);
        this.currentBuilder = this.builder;
    }

    /**
     * Chains string reader, char reader, pushback reader and tokenizer, then walks the resulting
     * tree. Any Throwable, whether from tokenizing or from building, is turned into a fatal error,
     * and an empty stylesheet is returned instead.
     */
    public final StyleSheet parseStylesheet(String content) {
        try {
            CssStringReader stringReader = new CssStringReader(content);
            CssCharReader charReader = new CssCharReader(stringReader);
            CssPushbackReader pushbackReader = new CssPushbackReader(charReader);
            CssTokenizer tokenizer = new CssTokenizer(pushbackReader);
            TokenRef sss = tokenizer.tokenizeStylesheet();
            return parseRules(sss);
        } catch (Throwable e) {
            reportException(e);
            return createEmptyStylesheet();
        }
    }

    /**
     * Reads the whole stream as UTF-8 text first and re-encodes it as UTF-8 bytes for
     * CssStreamReader. The tokenizer therefore sees exactly the decoded characters, just as
     * parseStylesheet would for the same text.
     */
    public final StyleSheet parseStylesheetStream(SeekableStream stream) {
        try {
            String content = "";
            {
                SyncWriter reader = new SyncWriter(stream, CodePageEncoding.getUtf8());
                content = reader.readToEnd();
                reader.finish();
            }

            CssStreamReader stringReader = new CssStreamReader(new ByteArrayInputStream(content.getBytes("UTF-8")));
            CssCharReader charReader = new CssCharReader(stringReader);
            CssPushbackReader pushbackReader = new CssPushbackReader(charReader);
            CssTokenizer tokenizer = new CssTokenizer(pushbackReader);
            TokenRef sss = tokenizer.tokenizeStylesheet();
            return parseRules(sss);
        } catch (Throwable e) {
            reportException(e);
            return createEmptyStylesheet();
        }
    }

    /**
     * Without a resolver, the method runs a fresh tree builder through an empty begin/end pair, so
     * the result has the same form as a parsed sheet with no rules. With a resolver, it asks the
     * parent scope's context factory for a context, passing an empty string and "all", and
     * initialises that context with this parser's environment and resolver.
     */
    private StyleSheet createEmptyStylesheet() {
        if (resolver == null) {
            DefaultCssTreeBuilder empty = new DefaultCssTreeBuilder(this, environment, null);
            empty.beginStylesheet();
            empty.endStylesheet();
            return empty.getResult();
        }

        StyleContext sheet = (StyleContext)((ContextFactory)resolver.getParentScope().getContextFactory()).createContext(StringHelper.EMPTY, "all");
        sheet.init(environment, resolver);
        return sheet;
    }

    /**
     * Works like parseStylesheet but tokenizes a bare declaration list. On any failure the method
     * returns an EmptyComputedStyle bound to environment rather than null.
     */
    public final CssComputedStyle parseDeclarationList(String content) {
        CssComputedStyle ret;
        try {
            CssStringReader stringReader = new CssStringReader(content);
            CssCharReader charReader = new CssCharReader(stringReader);
            CssPushbackReader pushbackReader = new CssPushbackReader(charReader);
            CssTokenizer tokenizer = new CssTokenizer(pushbackReader);
            TokenRef sds = tokenizer.tokenizeDeclarations();
            ret = parseDeclarations(sds);
        } catch (Throwable e) {
            reportException(e);
            ret = new EmptyComputedStyle(environment);
        }

        return ret;
    }

    @Override
    public final CssSettings getSettings() {
        return settings;
    }

    /**
     * The only path that records a fatal error, and the only one that keeps the original throwable
     * as the cause. If the throwable has no message, the message passed on is null.
     */
    private void reportException(Throwable exception) {
        errorHandler.addFatalError(new CssParseException(exception.getMessage(), exception));
    }

    /**
     * Records a non-fatal error with the message only. The parse exceptions passed in elsewhere in
     * this class must be assignable to DuplicateElementException, because this is the sole
     * overload.
     */
    private void reportError(DuplicateElementException exception) {
        errorHandler.addError(new CssParseException(exception.getMessage()));
    }

    private void reportMessage(String message) {
        errorHandler.addError(new CssParseException(message));
    }

    private void reportInvalidCharacter(String text) {
        errorHandler.addError(new CssParseException(StringHelper.format("The character '{0}' is not valid in the current state.", text)));
    }

    /**
     * beginStylesheet runs before the error check, so even a type-90 root produces a begun and
     * ended but empty sheet. Each top-level child is handled on its own: an invalid token or value
     * is reported and the loop goes on with the next child. Any other exception escapes to the
     * caller's catch, which discards the whole sheet.
     */
    private StyleSheet parseRules(TokenRef sss) {
        builder.beginStylesheet();
        if (!isErrorToken(sss)) {
            int i = 0;
            {
                int count = sss.getChildCount();
                while (i < count) {
                    try {
                        // The index advances inside the getChild call, so a child whose processing
                        // throws is still passed over on the next iteration.
                        processNode(sss.getChild(i++));
                    } catch (CssInvalidTokenException ex) {
                        reportError(ex);
                    } catch (CssInvalidValueException ex) {
                        reportError(ex);
                    }

                }

            }

        }

        builder.endStylesheet();
        // The cast holds because builder is only ever assigned a DefaultCssTreeBuilder in the
        // constructor.
        return ((DefaultCssTreeBuilder)builder).getResult();
    }

    /**
     * Declarations from each type-19 child are collected into a fresh ComputedStyleBuilder; other
     * child types are skipped silently. An invalid-token exception rethrown by processDeclaration
     * is not caught on this path. It reaches parseDeclarationList's catch, which returns an empty
     * style.
     */
    private CssComputedStyle parseDeclarations(TokenRef sds) {
        CssDeclarationSink previous = currentBuilder;
        try {
            ComputedStyleBuilder current = new ComputedStyleBuilder(environment, resolver);
            currentBuilder = current;
            int i = 0;
            while (i < sds.getChildCount()) {
                TokenRef item = sds.getChild(i++);
                if (19 == item.getType()) {
                    processDeclarations(item);
                }
            }

            return current.getResult();
        } finally {
            // previous is restored even when a declaration throws, so the next parse writes into
            // the original sink again.
            if (!ObjectUtil.isSame(currentBuilder, previous)) {
                currentBuilder = previous;
            }
        }
    }

    /**
     * Types 24, 25 and 0 only report the token's text as a non-fatal error. Any type not listed is
     * ignored without a report.
     */
    private void processNode(TokenRef token) {
        switch (token.getType()) {
        case 30:
            processKeyframesRule(token);
            break;
        case 10:
            processRuleSet(token);
            break;
        case 45:
            processPageRule(token);
            break;
        case 39:
            processCharsetRule(token);
            break;
        case 32:
            processNamespaceRule(token);
            break;
        case 49:
            processSupportsRule(token);
            break;
        case 43:
            processMediaRule(token);
            break;
        case 52:
            processImportRule(token);
            break;
        case 46:
            processUnknownRule(token);
            break;
        case 24:
        case 25:
            reportMessage(token.getText());
            break;
        case 0/*error*/:
            reportMessage(token.getText());
            break;
        default:
            break;
        }
    }/*end processNode*/

    /**
     * The first loop collects selector parts from type-27 children and stops at the first type-10
     * child without moving past it. The second loop starts at that same child and dispatches every
     * type-10 child through processNode. Children [27, 27, 10, 10], for example, give two selector
     * parts and then two processed rule sets. A null result from SelectorPartBuilder is dropped.
     */
    private void processPageRule(TokenRef token) {
        try {
            ItemList<SelectorPart> selectors = new ItemList<SelectorPart>();
            /* Build selector list */
            int i = 0;
            while (i < token.getChildCount()) {
                TokenRef item = token.getChild(i);
                if (27 == item.getType()) {
                    SelectorPart selector = new SelectorPartBuilder().parse(item);
                    if (selector != null) {
                        selectors.addItem(selector);
                    }
                } else if (10 == item.getType()) {
                    break;
                }

                i++;
            }

            builder.setSelectors(selectors);
            /* Process declaration list */
            while (i < token.getChildCount()) {
                TokenRef item = token.getChild(i);
                if (10 == item.getType()) {
                    processNode(item);
                }

                i++;
            }

            builder.endRule();
        } catch (CssParseException e) {
            reportError(e);
        }

    }/*end processPageRule*/

    /**
     * The first child's raw text names the rule, and the second child supplies its declarations. A
     * token with no children is ignored and nothing is reported.
     */
    private void processKeyframesRule(TokenRef token) {
        if (token.getChildCount() != 0) {
            TokenRef item = token.getChild(0);
            if (item.getType() != 44) {
                reportMessage(StringHelper.format("Unexpected token type '{0}'.", CssTokenizer.TOKEN_TYPE_NAMES[token.getType()]));
            }

            String name = item.getRawText();
            // A keyframes token with a single child is reported and skipped. A type mismatch is
            // only reported, and processing continues with the wrong token.
            if (token.getChildCount() < 2) {
                reportMessage(StringHelper.format("Unexpected token type '{0}'.", CssTokenizer.TOKEN_TYPE_NAMES[token.getType()]));
                return;
            }
            item = token.getChild(1);
            if (item.getType() != 19) {
                reportMessage(StringHelper.format("Unexpected token type '{0}'.", CssTokenizer.TOKEN_TYPE_NAMES[token.getType()]));
            }

            try {
                builder.beginKeyframes(name);
                // The context is read after beginKeyframes, so the nested sink is bound to
                // whatever context that call made current. Declarations then go into it instead of
                // into the tree builder.
                ScopedContext context = (ScopedContext)((DefaultCssTreeBuilder)builder).getCurrentContext();
                currentBuilder = new NestedDeclarationSink(context);
                processDeclarations(item);
                builder.endRule();
            } finally {
                if (!ObjectUtil.isSame(currentBuilder, builder)) {
                    currentBuilder = builder;
                }
            }
        }

    }/*end processKeyframesRule*/

    /**
     * beginMedia and endRule are always paired, even with no children. Only the first child is
     * read, as a declaration block; any further children are ignored.
     */
    private void processMediaRule(TokenRef token) {
        builder.beginMedia();
        if (token.getChildCount() != 0) {
            TokenRef item = token.getChild(0);
            if (item.getType() != 19) {
                reportMessage(StringHelper.format("Unexpected token type '{0}'.", CssTokenizer.TOKEN_TYPE_NAMES[token.getType()]));
            }

            processDeclarations(item);
        }

        builder.endRule();
    }/*end processMediaRule*/

    /**
     * With exactly one child the prefix is empty and that child is the namespace value. Otherwise
     * the first child's text is the prefix and the second child is the value. A type-54 value is
     * converted with url() and any other type through make(); both are reduced to their CSS text.
     */
    private void processNamespaceRule(TokenRef token) {
        String prefix = null;
        String value = null;
        if (token.getChildCount() == 1) {
            prefix = StringHelper.EMPTY;
            TokenRef item = token.getChild(0);
            if (item.getType() == 54) {
                value = CssTokenUtils.url(null, item).getCssText();
            } else {
                value = CssTokenUtils.make(null, item.getText()).getCssText();
            }

        } else {
            prefix = token.getChild(0).getText();
            TokenRef item = token.getChild(1);
            if (item.getType() == 54) {
                value = CssTokenUtils.url(null, item).getCssText();
            } else {
                value = CssTokenUtils.make(null, item.getText()).getCssText();
            }

        }

        builder.addNamespace(prefix, value);
    }/*end processNamespaceRule*/

    private void processCharsetRule(TokenRef token) {
        // The charset is a fixed slice of the token text, set by offset 10 and the text length
        // minus 12, so the result depends on the token text having the layout those offsets
        // expect.
        String text = StringHelper.substring(token.getText(), 10, token.getText().length() - 12);
        builder.addCharset(text);
        builder.endRule();
    }/*end processCharsetRule*/

    /**
     * Collects the href and media parts from the matching children, checks where the rule sits,
     * and records it. The referenced sheet is then loaded and parsed by a nested parser. A type-0
     * child reports the rule and returns before anything reaches the builder, so no endRule is
     * issued for it.
     */
    private void processImportRule(TokenRef token) {
        String href = null;
        ItemList<SelectorPart> media = new ItemList<SelectorPart>();
        TokenIterator iterator = new TokenIterator(token, TokenKinds.of(51, 36, 48));
        while (iterator.hasNext()) {
            TokenRef piece = iterator.nextToken();
            switch (piece.getType()) {
            case 0:
                reportError(CssErrors.invalidSyntax(token.getText()));
                return;
            case 27:
                // Case 27 takes its media part from the token just matched, and the same holds for
                // the href cases 53 and 54.
                media.addItem(new SelectorPartBuilder().parse(piece));
                break;
            case 53:
                href = CssTokenUtils.make(null, piece.getText()).getCssText();
                break;
            case 54:
                href = CssTokenUtils.url(null, piece).getCssText();
                break;
            default:
                break;
            }

        }

        // getResult is read while the sheet is still being built, so it holds only the rules added
        // so far. This import has not been added yet, so the first import in a sheet always sees
        // an empty list.
        StyleContext sheet = (StyleContext)((DefaultCssTreeBuilder)builder).getResult();
        boolean noRules = sheet.getRules().getCount() == 0;
        if (!noRules) {
            Iterator rules = sheet.getRules().iterator();
            try {
                // @import may only follow other @import or @namespace rules
                while (rules.hasNext()) {
                    CssRuleBase rule = (CssRuleBase) rules.next();
                    if (3 == rule.getRuleType() || 2 == rule.getRuleType()) {
                        continue;
                    }

                    // This return happens before addImport and endRule, so a misplaced import
                    // leaves no trace in the sheet apart from the reported error.
                    reportError(CssErrors.invalidSyntax(StringHelper.format("Invalid @import position at line {0}.", token.getLine())));
                    return;
                }

            } finally {
                if (TypeConverter.isIterator(rules, Disposable.class)) {
                    ((Disposable) rules).dispose();
                }

            }

        }

        // The import is recorded before the recursion check. A recursive import therefore still
        // appears as a rule, but its target is not loaded, and endRule closes it on both paths.
        builder.addImport(href, media);
        if (importedTitles.contains(href)) {
            reportMessage(StringHelper.format("Recursive @import of {0} at line {1}.", href, token.getLine()));
            builder.endRule();
            return;
        }
        ResourceResult result = environment.getEnvironment().getLoader().resolve(environment, new Resolution(href));
        // A null or zero-length result means nothing is parsed, but the import rule itself stays
        // and is still ended below.
        if (result.getData() != null && result.getData().length != 0) {
            MemoryStream2 stream = new MemoryStream2(result.getData());
            try {
                // The nested parser gets no resolver, and it reports to the same error handler
                // through environment. It copies this parser's set and adds href, so only
                // ancestors are checked and sibling imports of one file each load it. The
                // outermost sheet's own href is never in any set. If it imports X and X imports it
                // back, the outermost sheet is loaded once more, and only its import of X is then
                // flagged.
                CssParser nested = new CssParser(environment);
                nested.importedTitles.addAll(importedTitles);
                nested.importedTitles.add(href);
                // The cast also covers the failure path, because parseStylesheetStream then
                // returns the empty tree-builder result of a parser built without a resolver.
                StyleContext imported = (StyleContext) nested.parseStylesheetStream(stream);
                imported.setSourceUrl(href);
                builder.addImportedStylesheet(imported);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }

            }

        }

        builder.endRule();
    }/*end processImportRule*/

    /**
     * Children of types 13 and 44 are folded into one condition selector. Type-19 children are
     * processed as declarations as soon as they are met, so their declarations reach the builder
     * before the selector, which is added after the loop. Any other child is reported and skipped.
     */
    private void processSupportsRule(TokenRef token) {
        builder.beginSupports();
        int i = 0;
        CodeBlock code = null;
        while (i < token.getChildCount()) {
            TokenRef item = token.getChild(i++);
            switch (item.getType()) {
            case 13:
            case 44:
                code = buildSequence(item, code);
                break;
            case 19:
                processDeclarations(item);
                break;
            default:
                reportMessage(StringHelper.format("Unexpected token type '{0}'.", CssTokenizer.TOKEN_TYPE_NAMES[token.getType()]));
                break;
            }
        }

        if (code != null) {
            builder.addSelectors(new Selector[]{code});
        }

        builder.endRule();
    }/*end processSupportsRule*/

    /**
     * A childless token contributes its own raw text; otherwise the raw texts of all children are
     * concatenated in order. The result goes to the builder unparsed.
     */
    private void processUnknownRule(TokenRef token) {
        ByteStringBuilder text = new ByteStringBuilder();
        if (token.getChildCount() == 0) {
            text.appendString(token.getRawText());
        } else {
            int i = 0;
            while (i < token.getChildCount()) {
                text.appendString(token.getChild(i++).getRawText());
            }

        }

        builder.addRawText(text.toString());
        builder.endRule();
    }/*end processUnknownRule*/

    /**
     * The position of each name is the case label used in buildSequence, for example 7 for
     * "nth-child(", 12 for "not(" and 27 for "link". Inserting or reordering an entry therefore
     * changes the meaning of every later case. Names ending in "(" are matched against function
     * tokens whose text carries the parenthesis.
     */
    private static final AttributeNameTable pseudoClassNames = new AttributeNameTable(
            "first-child",
            "last-child",
            "only-child",
            "first-of-type",
            "last-of-type",
            "only-of-type",
            "root",
            "nth-child(",
            "nth-last-child(",
            "nth-of-type(",
            "nth-last-of-type(",
            "lang(",
            "not(",
            "enabled",
            "disabled",
            "checked",
            "indeterminate",
            "valid",
            "invalid",
            "required",
            "optional",
            "in-range",
            "out-of-range",
            "read-only",
            "read-write",
            "dir(",
            "empty",
            "link",
            "target",
            "selection",
            "hover",
            "focus",
            "first-line",
            "first-letter",
            "before",
            "after");

    /**
     * The first child starts the first selector. A type-11 child saves the current selector to the
     * list and starts a new one from its own children. Types 14 to 17 merge the current selector
     * with the next child, which is consumed through ++i. Children [A, 14, B, 11, 19] give the
     * list [A+B, C], where C is built from the type-11 child, followed by the declarations. Types
     * 0 and 25 throw before beginSelector, so an abandoned rule leaves the builder untouched.
     */
    private void processRuleSet(TokenRef token) {
        ItemList<Selector> sss = new ItemList<Selector>();
        CodeBlock selector = buildSequenceFrom(token.getChild(0));
        boolean gotIt = false;
        TokenRef sds = null;
        int i = 1;
        while (i < token.getChildCount()) {
            TokenRef current = token.getChild(i);
            switch (current.getType()) {
            case 0:
            case 25:
                throw new CssInvalidTokenException(current.getText());
            case 11:
                sss.addItem(selector);
                selector = buildSequenceFrom(current);
                break;
            case 14:
                selector = selectorFactory.combine((Selector) selector, (Selector) buildSequenceFrom(token.getChild(++i)));
                break;
            case 15:
                selector = selectorFactory.chain(selector, buildSequenceFrom(token.getChild(++i)));
                break;
            case 16:
                selector = selectorFactory.join(selector, buildSequenceFrom(token.getChild(++i)));
                break;
            case 17:
                // Types 16 and 17 both join; the casts here only choose the Selector overload of
                // join.
                selector = selectorFactory.join((Selector) selector, (Selector) buildSequenceFrom(token.getChild(++i)));
                break;
            case 19:
                sds = current;
                gotIt = true;
                break;
            default:
                break;
            }
            i++;
            // The loop stops after the first declaration block, so any children after it are
            // ignored.
            if (i >= token.getChildCount() || gotIt) {
                break;
            }
        }

        builder.beginSelector();
        sss.addItem(selector);
        builder.addSelectors(sss.toArray(new Selector[0]));
        if (sds != null) {
            processDeclarations(sds);
        }

        builder.endRule();
    }/*end processRuleSet*/

    /**
     * A type-0 child is reported and ends the whole list. Other children that are not type 20 are
     * reported and skipped, and processing continues.
     */
    private void processDeclarations(TokenRef token) {
        int i = 0;
        {
            int count = token.getChildCount();
            while (i < count) {
                TokenRef child = token.getChild(i);
                if (child.getType() == 0) {
                    reportMessage(StringHelper.format("Unexpected token type '{0}'.", child.getText()));
                    return;
                } else if (child.getType() != 20) {
                    reportMessage(StringHelper.format("Unexpected token type '{0}'.", CssTokenizer.TOKEN_TYPE_NAMES[child.getType()]));
                } else {
                    processDeclaration(child);
                }

                i++;
            }

        }

    }/*end processDeclarations*/

    /**
     * A first child of type 59 drops the declaration silently. A leading type-22 child marks it
     * important only if that child's first child reads "important"; the name comes from the next
     * child. For children [22, 44, 21], isImportant is true, the name is the unescaped identifier,
     * and the values come from the type-21 children. The values are folded left, each call
     * receiving the value built so far.
     */
    private void processDeclaration(TokenRef token) {
        if (token.getChildCount() <= 1) {
            reportMessage("Invalid property declaration.");
            return;
        }

        String name = null;
        CssToken value = null;
        boolean isImportant = false;
        int i = 0;
        TokenRef rule = token.getChild(i);
        if (rule.getType() == 59) {
            return;
        }

        if (rule.getType() == 22) {
            if (!"important".equals(rule.getChild(0).getText())) {
                reportMessage(StringHelper.format("Undefined rule !'{0}'", rule.getChild(0).getText()));
                return;
            }

            isImportant = true;
            rule = token.getChild(++i);
        }

        if (rule.getType() == 44) {
            name = ((CssIdentifierToken)((TokenWrapper)rule).getValue()).getUnescapedText();
            rule = token.getChild(++i);
            if (rule.getType() != 21) {
                reportMessage(StringHelper.format("Unexpected token type '{0}'.", CssTokenizer.TOKEN_TYPE_NAMES[token.getType()]));
                return;
            }

            try {
                int j = 0;
                {
                    int count = rule.getChildCount();
                    while (j < count) {
                        value = buildPropertyValue(rule.getChild(j), value);
                        j++;
                    }

                }

                if ((value != null) && (value.getPendingList() != null)) {
                    // Pending parts held by the last value are folded into the final token before
                    // the declaration is added.
                    value = value.flushPending();
                }

                currentBuilder.addDeclaration(name, value, isImportant);
            } catch (CssInvalidTokenException ex) {
                // An invalid-token exception is passed upward and abandons the enclosing rule in
                // parseRules. Any other parse exception only drops this one declaration.
                throw ex;
            } catch (CssParseException ex) {
                reportError(ex);
            }

        } else {
            reportMessage(StringHelper.format("Unexpected token type '{0}'.", CssTokenizer.TOKEN_TYPE_NAMES[rule.getType()]));
        }

    }/*end processDeclaration*/

    /**
     * Converts one value token into a CssToken. previous is passed to every factory, so the result
     * carries the values built so far. A token with no value node, an unlisted type or type 0
     * throws, and processDeclaration then handles it.
     */
    private CssToken buildPropertyValue(TokenRef token, CssToken previous) {
        CssToken value = null;
        CssValueNode node = ((TokenWrapper)token).getValue();
        if (node == null) {
            throw CssErrors.unexpectedToken(token.getType(), token.getText());
        }

        CssIdentifierToken ident = TypeConverter.castTo(node, CssIdentifierToken.class);
        String text = ident != null ? ident.getUnescapedText() : node.getValueString();
        switch (token.getType()) {
        case 44:
            // Both the token text length and the unescaped text must match, so a token whose text
            // length differs from seven is built through makeFrom even if it unescapes to
            // "inherit".
            if (token.getText().length() == 7 && "inherit".equals(text)) {
                value = CssTokenUtils.make(previous, (short) 12, "inherit");
            } else {
                value = CssTokenUtils.makeFrom(previous, text);
            }

            break;
        case 51:
            value = CssTokenUtils.make(previous, (short) 0, ",");
            break;
        case 53:
            value = CssTokenUtils.make(previous, text);
            break;
        case 54:
            value = CssTokenUtils.url(previous, token);
            break;
        case 61:
            value = CssTokenUtils.make(previous, (short) 4, text);
            break;
        case 64:
            value = CssTokenUtils.make(previous, (short) 2, text);
            break;
        case 65:
            value = buildFunctionValue(token, previous);
            break;
        case 67:
        case 68:
        case 69:
            value = CssTokenUtils.makeNumeric(previous, token);
            break;
        case 70:
            value = CssTokenUtils.makeFrom(previous, token);
            break;
        case 76:
            value = CssTokenUtils.make(previous, token);
            break;
        case 79:
            value = CssTokenUtils.make(previous, (short) 1, text);
            break;
        default:
            if (token.getType() == 0) {
                throw new CssInvalidTokenException(token.getText());
            } else {
                throw CssErrors.unexpectedToken(token.getType(), token.getText());
            }

        }

        return value;
    }/*end buildPropertyValue*/

    /**
     * Arguments come from the first child, which must be type 21. They are folded exactly as
     * declaration values are, then flushed; a function with no children has null arguments. Names
     * beginning with "re" or "rg", in either case, that also pass the startsWith check for "rect("
     * or "rgb(" get kinds 38 and 27. Every other function keeps its own text, so "rgba(" takes the
     * generic path.
     */
    private CssToken buildFunctionValue(TokenRef token, CssToken previous) {
        String text = token.getText();
        CssToken arguments = null;
        if (token.getChildCount() != 0) {
            TokenRef list = token.getChild(0);
            if (list.getType() != 21) {
                throw CssErrors.unexpectedToken(list.getType(), list.getText());
            }

            int i = 0;
            CssToken args = null;
            while (i < list.getChildCount()) {
                args = buildPropertyValue(list.getChild(i++), args);
            }

            if (args != null) {
                arguments = args.flushPending();
            }

        }

        switch (text.charAt(0)) {
        case 'r':
        case 'R':
            switch (text.charAt(1)) {
            case 'e':
            case 'E':
                if (!StringHelper.startsWith(text, "rect(", (short) 3)) {
                    return CssTokenUtils.make(previous, text, arguments);
                }
                return CssTokenUtils.make(previous, (short) 38, arguments);
            case 'g':
            case 'G':
                if (!StringHelper.startsWith(text, "rgb(", (short) 3)) {
                    return CssTokenUtils.make(previous, text, arguments);
                }
                return CssTokenUtils.make(previous, (short) 27, arguments);
            default:
                return CssTokenUtils.make(previous, text, arguments);
            }
        default:
            break;
        }

        return CssTokenUtils.make(previous, text, arguments);
    }/*end buildFunctionValue*/

    /**
     * Folds children from index to the end into one code block, starting from null.
     * getChild(index) is called before any bounds check, so index must be a valid child position.
     */
    private CodeBlock buildFunctionArguments(TokenRef token, int index) {
        CodeBlock code = buildSequence(token.getChild(index++), (CodeBlock)null);
        while (index < token.getChildCount()) {
            code = buildSequence(token.getChild(index++), code);
        }

        return code;
    }/*end buildFunctionArguments*/

    /**
     * A type-0 token throws an invalid-value exception, which parseRules reports. Otherwise the
     * children are folded left through buildSequence. The bound is re-read on each pass, so
     * siblings absorbed by an empty pseudo-class token are not visited again.
     */
    private CodeBlock buildSequenceFrom(TokenRef token) {
        if (token.getType() == 0) {
            throw new CssInvalidValueException(token.getText());
        }

        CodeBlock code = buildSequence(token.getChild(0), (CodeBlock)null);
        if (token.getChildCount() == 1) {
            return code;
        }

        int i = 1;
        while (i < token.getChildCount()) {
            code = buildSequence(token.getChild(i++), code);
        }

        return code;
    }/*end buildSequenceFrom*/

    /**
     * Extends sss with one token. A full code block is combined with sss, or stands alone when sss
     * is null. A piece is joined onto sss, or onto a default selector when there is no sss yet.
     * Other token types return sss unchanged. For a type-44 token followed by a first-child
     * pseudo-class, the first call gives a type selector and the second joins the firstChild piece
     * onto it.
     */
    private CodeBlock buildSequence(TokenRef token, CodeBlock sss) {
        CodeBlock code = null;
        SelectorPiece atom = null;
        switch (token.getType()) {
        case 12:
            TokenRef item = token.getChild(0);
            String dot = null;
            // An optional type-31 child carries the namespace prefix, empty when it has no child.
            // The element token then moves to the second child, and type 80 there means the
            // universal selector.
            if (item.getType() == 31) {
                dot = item.getChildCount() == 0 ? StringHelper.EMPTY : CssIdentifierToken.unquotedValue(item.getChild(0));
                item = token.getChild(1);
            }

            if (item.getType() == 80) {
                code = selectorFactory.createUniversal(dot);
            } else {
                code = selectorFactory.createTypeSelector(dot, CssIdentifierToken.unquotedValue(item));
            }

            break;
        case 13:

            // An empty pseudo-class token takes over the siblings that follow it
            if (token.getChildCount() == 0) {
                int index = token.getIndexInParent() + 1;
                TokenRef parent = token.getParentRef();
                // Removing at the same index slides the next sibling into that place, so the loop
                // ends once every later sibling has moved under this token.
                while (index < parent.getChildCount()) {
                    TokenRef src = parent.getChild(index);
                    parent.removeChildAt(index);
                    token.addChild(src);
                }

            }

            int index = 0;
            // An optional leading type-59 child is skipped. The name is read from the next child,
            // and index is left at the first argument child.
            if (token.getChild(index).getType() == 59) {
                index++;
            }

            String name = token.getChild(index).getText();
            index++;

            // The token's span selects the branch: any span outside 1..2 counts as 1. A span of 5
            // or 0 gives 1, and only a span of exactly 2 takes the second branch.
            int length = token.getEnd() - token.getStart();
            if (length > 2 || length <= 0) {
                length = 1;
            }

            switch (length) {
            default:
            case 1:
                // A normalised name not in pseudoClassNames gives -1, which, like every unlisted
                // index, falls to the default pseudo-class code.
                switch (pseudoClassNames.indexOf(StringHelper.normalizeName(name))) {
                case 0:
                    atom = valueFactory.firstChild();
                    break;
                case 1:
                    atom = valueFactory.lastChild();
                    break;
                case 2:
                    atom = valueFactory.onlyChild();
                    break;
                case 3:
                    atom = valueFactory.firstOfType();
                    break;
                case 4:
                    atom = valueFactory.lastOfType();
                    break;
                case 5:
                    atom = valueFactory.onlyOfType();
                    break;
                case 6:
                    atom = valueFactory.root();
                    break;
                case 7:  // nth-child(
                    // selectorArgument rebuilds the argument text from the children after the
                    // name, so each of the four nth forms shares one parser.
                    atom = valueFactory.nthChild(selectorArgument(token));
                    break;
                case 8:  // nth-last-child(
                    atom = valueFactory.nthLastChild(selectorArgument(token));
                    break;
                case 9:  // nth-of-type(
                    atom = valueFactory.nthOfType(selectorArgument(token));
                    break;
                case 10: // nth-last-of-type(
                    atom = valueFactory.nthLastOfType(selectorArgument(token));
                    break;
                case 11: {// lang(
                    // Collects the text of every child after the first, skipping type-51 children,
                    // into the language list.
                    Collection2<String> langs = new ItemList<String>();
                    int i = 1;
                    while (i < token.getChildCount()) {
                        TokenRef item2 = token.getChild(i++);
                        if (item2.getType() == 51) {
                            continue;
                        }

                        langs.addItem(item2.getText());
                    }

                    atom = valueFactory.lang(langs);
                }

                break;
                case 12: {// not(
                    // The piece is built before the checks so that its source text can go into the
                    // exception. The argument is rejected when its kind is 9, or when it is kind 0
                    // with a PlaceholderValue marker.
                    CodeBlock arg = buildFunctionArguments(token, index);
                    atom = valueFactory.not(arg);
                    if (arg.getKind() == 9) {
                        throw new CssInvalidValueException(atom.getSource());
                    }

                    if (arg.getKind() == 0 && TypeConverter.isInstanceOf(((MarkerHandler)arg).getMarker(),
                            PlaceholderValue.class)) {
                        throw new CssInvalidValueException(atom.getSource());
                    }

                }

                break;
                case 13:
                    atom = valueFactory.enabled();
                    break;
                case 14:
                    atom = valueFactory.disabled();
                    break;
                case 15:
                    atom = valueFactory.checked();
                    break;
                case 16:
                    atom = valueFactory.indeterminate();
                    break;
                case 17:
                    atom = valueFactory.valid();
                    break;
                case 18:
                    atom = valueFactory.invalid();
                    break;
                case 19:
                    atom = valueFactory.required();
                    break;
                case 20:
                    atom = valueFactory.optional();
                    break;
                case 21:
                    atom = valueFactory.inRange();
                    break;
                case 22:
                    atom = valueFactory.outOfRange();
                    break;
                case 23:
                    atom = valueFactory.readOnly();
                    break;
                case 24:
                    atom = valueFactory.readWrite();
                    break;
                case 25:  // dir(
                    atom = valueFactory.dir(token.getChild(index).getText());
                    break;
                case 26:
                    atom = valueFactory.empty();
                    break;
                case 27:
                    // Unlike the other names, link produces a full code block rather than a piece,
                    // so it is combined rather than joined.
                    code = selectorFactory.createLink();
                    break;
                case 28:
                case 29:
                case 30:
                case 31:
                    code = selectorFactory.createPseudoClass(null, name);
                    break;
                default:
                    code = selectorFactory.createPseudoClass(null, name);
                    break;
                }

                break;
            case 2:
                // Every name in this branch becomes a plain pseudo-class except the lang( entry,
                // which throws an invalid-value exception.
                switch (pseudoClassNames.indexOf(StringHelper.normalizeName(name))) {
                case 33:
                case 34:
                case 32:
                case 35:
                case 28:
                case 29:
                case 30:
                case 31:
                    code = selectorFactory.createPseudoClass(null, name);
                    break;
                case 11: //:lang(
                    throw new CssInvalidValueException(name);
                default:
                    code = selectorFactory.createPseudoClass(null, name);
                    break;
                }

                break;
            }

            break;
        case 18:
            // Attribute tokens, quoted strings and hashes produce pieces, while a bare identifier
            // produces a type selector code block.
            atom = buildAttributeSelector(token);
            break;
        case 44:
            code = selectorFactory.createTypeSelector(null, CssIdentifierToken.unquotedValue(token));
            break;
        case 66:
            atom = valueFactory.quotedString(null, CssIdentifierToken.quotedValue(token));
            break;
        case 70:
            atom = valueFactory.hashValue(null, CssIdentifierToken.quotedValueCopy(token));
            break;
        default:
            break;
        }
        // A code block takes priority: if both a code block and a piece were built, the piece is
        // ignored.
        if (code != null) {
            return sss == null ? code : selectorFactory.combine(sss, code);
        }

        if (atom != null) {
            return selectorFactory.join(sss == null ? selectorFactory.createDefault() : sss, atom);
        }

        return sss;
    }/*end buildSequence*/

    /**
     * An optional type-31 namespace child comes first; its text is empty when it has no child. A
     * name with nothing after it is an existence test. Otherwise the remaining children must be
     * exactly name, operator and value, otherwise an invalid-token exception is thrown. For
     * children [31, name, op, value], index is 1 and 1 == 4 - 3. The value is passed through
     * make() and reduced to its CSS text before it is matched.
     */
    private SelectorPiece buildAttributeSelector(TokenRef token) {
        String ns = null;
        int index = 0;
        if (token.getChild(index).getType() == 31) {
            ns = token.getChild(index).getChildCount() == 0 ? StringHelper.EMPTY : token.getChild(index).getChild(0).getText();
            index++;
        }

        String attr = token.getChild(index).getText();
        // Try only attribute
        if (index == token.getChildCount() - 1) {
            return valueFactory.attributeExists(ns, attr);
        }

        if (index != token.getChildCount() - 3) {
            throw new CssInvalidTokenException(token.getRawText());
        }

        String val = CssTokenUtils.make(null, token.getChild(index + 2).getText()).getCssText();
        switch (token.getChild(index + 1).getType()) {
        case 72:
            return valueFactory.attrSuffix(ns, attr, val);
        case 78:
            return valueFactory.attrPrefix(ns, attr, val);
        case 81:
            return valueFactory.attrSubstring(ns, attr, val);
        case 85:
            return valueFactory.attrExact(ns, attr, val);
        case 86:
            return valueFactory.attrWord(ns, attr, val);
        case 87:
            return valueFactory.attrDash(ns, attr, val);
        default:
            break;
        }

        // Reached only for an operator type outside the six listed, and reports that operator
        // token.
        throw CssErrors.unexpectedTokenRef(token.getChild(index + 1));
    }

    /**
     * Child 0 holds the function name. With exactly two children the second one's text is parsed
     * directly; otherwise every child from index 1 is appended in order and the joined text is
     * parsed. An argument split into several tokens is therefore rejoined before ColorValue.parse
     * sees it.
     */
    private static ColorValue selectorArgument(TokenRef token) {
        if (token.getChildCount() == 2) {
            return ColorValue.parse(token.getChild(1).getText());
        }

        int i = 1;
        ByteStringBuilder builder = new ByteStringBuilder();
        while (i < token.getChildCount()) {
            builder.appendToken(token.getChild(i++));
        }

        return ColorValue.parse(builder.toString());
    }

    /**
     * A type-90 root is reported as an invalid character, with its text. Returning true makes
     * parseRules skip every child, leaving an empty but properly ended stylesheet.
     */
    private boolean isErrorToken(TokenRef token) {
        if (token.getType() == 90) {
            reportInvalidCharacter(token.getText());
            return true;
        }

        return false;
    }

}

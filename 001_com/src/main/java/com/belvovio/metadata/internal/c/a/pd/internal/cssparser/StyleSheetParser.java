/*
 * Parses CSS text into the stylesheet object model: the input is tokenized, parseRuleBody sorts
 * the token stream into at-rules and style rules, and each rule's prelude and block go to the
 * matching parse method. Selectors pass through parseSelectorList, parseSelector,
 * parseCompoundSelector and the part parsers into factory-built selector and condition objects.
 * Declaration blocks pass through parseDeclarationsInto and parseDeclaration; applyDeclaration
 * then turns the value tokens into a linked chain of value nodes and setProperty stores them.
 * Sub-parsers return a ParseResult, and a failed rule or declaration is dropped while parsing
 * continues after it. setProperty writes into the targetDeclaration field, which applyDeclaration
 * must set first, and shorthand expansion re-enters setProperty through this object. @import
 * targets are fetched only after the whole sheet is parsed, and each fetched sheet is parsed by a
 * child parser whose base URL is the import's own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssparser;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.CharsetRule;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.CounterStyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.CssMediaList;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.CssRuleFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.CssRuleList;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.CssStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.CssStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.ElementStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.FontFaceRule;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.ImportRule;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.KeyframesRule;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.MarginRule;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.MediaRule;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.PageRule;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.ResourceLocator;
import com.belvovio.metadata.internal.c.a.pd.internal.cssom.StyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.functional.Func;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSMarginRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSUnknownRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.keywords.KeywordValues;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.input.CssInput;
import com.belvovio.metadata.internal.c.a.pd.internal.media.MediaQuery;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.LinkedListNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.nth.NthExpression;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyDefinition;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ShorthandPropertyDefinition;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.StringSwitchMap;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TypeOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.selectors.AttributeCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.selectors.Condition;
import com.belvovio.metadata.internal.c.a.pd.internal.selectors.ConditionFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.selectors.ConditionalSelector;
import com.belvovio.metadata.internal.c.a.pd.internal.selectors.NegationCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.selectors.Selector;
import com.belvovio.metadata.internal.c.a.pd.internal.selectors.SelectorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.selectors.SimpleSelector;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.Token;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.TokenStream;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.Tokens;
import com.belvovio.metadata.internal.c.a.pd.internal.tuples.Pair;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.VendorPrefix;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.VendorPrefixes;

import java.util.Iterator;

public class StyleSheetParser implements StyleDeclaration, CssParser {
    /**
     * The switches in parseAtRule and parsePseudo match on positions in this table: 0–2 are the
     * statement at-rules, 3–18 the page-margin box names, 19–23 the block at-rules, 24–56
     * pseudo-class and pseudo-element names, and 57–62 the functional pseudo-classes. Inserting,
     * removing or reordering a name shifts every later index and silently remaps those cases.
     */
    private static final StringSwitchMap KEYWORDS = new StringSwitchMap("import", "charset", "namespace", "top-left-corner", "top-left", "top-center", "top-right", "top-right-corner", "bottom-left-corner", "bottom-left", "bottom-center", "bottom-right", "bottom-right-corner", "left-top", "left-middle", "left-bottom", "right-top", "right-middle", "right-bottom", "page", "media", "font-face", "counter-style", "keyframes", "first-child", "last-child", "only-child", "no-substantial-before", "no-substantial-after", "first-of-type", "last-of-type", "only-of-type", "root", "link", "enabled", "disabled", "checked", "indeterminate", "valid", "invalid", "required", "optional", "in-range", "out-of-range", "read-only", "read-write", "empty", "blank", "target", "selection", "hover", "focus", "lang", "first-line", "first-letter", "before", "after", "nth-child", "nth-last-child", "nth-of-type", "nth-last-of-type", "not", "dir");

    /**
     * Supplies the error reporter, the property table that setProperty uses, and the flags whose
     * low bit keeps unknown at-rules and unknown property names instead of rejecting them. It is
     * also handed to the tokenizer and to every sheet this parser creates.
     */
    private final CascadeResolver context;
    private ResourceLocator baseUrl;
    /**
     * When non-null, new sheets take their title and media from this element's attributes, and
     * createStyleDeclaration builds an element-bound declaration instead of a plain one.
     */
    private Element ownerElement;
    /**
     * Declaration that setProperty writes longhand values into. applyDeclaration assigns it just
     * before calling setProperty, and a shorthand expands by calling back into setProperty on this
     * same object, so the field has to stay unchanged for the whole expansion.
     */
    private CssStyleDeclaration targetDeclaration;
    /**
     * Shared factory instances that build every selector and condition object the selector methods
     * return.
     */
    private SelectorFactory selectorFactory = SelectorFactory.getInstance();
    private ConditionFactory conditionFactory = ConditionFactory.getInstance();

    /**
     * Uses the resolver's context as the base URL for imports. Sheets and declarations made by
     * this parser belong to the given element, which may be null.
     */
    public StyleSheetParser(CascadeResolver resolver, Element ownerElement) {
        this(resolver, resolver.getContext(), ownerElement);
    }

    /**
     * Used for imported sheets, where the base URL is the imported resource rather than the
     * resolver's context.
     */
    private StyleSheetParser(CascadeResolver context, ResourceLocator baseUrl, Element ownerElement) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.ownerElement = ownerElement;
    }

    private static String parseUrlValue(TokenStream tokens) {
        Token token = tokens.peek();
        if (token.getType() == 2 || token.getType() == 17) {
            return tokens.advance().getValue();
        }
        if (token.getType() == 15 && StringExtensions.equalsWithComparison("url", token.getValue(), (short) 0)) {
            TokenStream functionTokens = tokens.readBlock();
            Token content = functionTokens.advance();
            if (content.getType() != 3 && functionTokens.peek() == Tokens.EOF) {
                return content.getValue();
            }
        }
        return StringExtensions.Empty;
    }

    /**
     * Parses input into the given sheet, appending to its existing rule list rather than replacing
     * it, and returns that same sheet.
     */
    public ICSSStyleSheet parseStyleSheet(ICSSStyleSheet baseSheet, CssInput input) {
        return parseStyleSheetInto(input, baseSheet);
    }

    /**
     * All rules are parsed first and the list is walked only afterwards, so imports are fetched
     * one by one in rule order. Each accepted rule, imports included, is appended to styleSheet.
     */
    private ICSSStyleSheet parseStyleSheetInto(CssInput input, ICSSStyleSheet styleSheet) {
        // @import is only accepted before any rule other than @import and @charset
        boolean allowImport = true;
        TokenStream stream = tokenize(input);
        // Passing true lets type 19 and type 20 tokens at the top level be skipped instead of
        // failing the whole parse.
        ParseResult<ICSSRuleList> result = parseRuleBody(stream, true, styleSheet);
        Iterator iterator = ((ICSSRuleList) result.getValue()).iterator();
        try {
            while (iterator.hasNext()) {
                ICSSRule rule = (ICSSRule) iterator.next();
                // Rule type 3 is the code the factory uses for ImportRule, as parseImportRule
                // shows.
                if (3 == rule.getType()) {
                    // An import that comes after the leading run of imports and charsets is
                    // reported and dropped; continue skips both the fetch and the add below.
                    if (!allowImport) {
                        if (this.context != null) {
                            this.context.getErrorReporter().report(new ParseError("Invalid at-rule."));
                        }
                        continue;
                    }
                    ImportRule importRule = (ImportRule) rule;
                    // The href is resolved against this parser's base URL, so a relative import is
                    // taken relative to the importing sheet's own URL.
                    ResourceLocator cssUrl = this.baseUrl.resolveUrl(importRule.getHref());
                    // The request and the response are disposed in the nested finally blocks
                    // whether or not the fetch or the nested parse throws.
                    RequestMessage request = new RequestMessage(cssUrl.getUrl());
                    try {
                        ResponseMessage response = cssUrl.getDocument().getNetwork().send(request);
                        try {
                            // On an unsuccessful response the rule is still added below, without a
                            // sheet assigned here.
                            if (response.isSuccess()) {
                                // The child parser shares the resolver but uses the import's URL
                                // as its base and has no owner element, so the imported sheet
                                // takes no title or media from an element.
                                StyleSheetParser parser = new StyleSheetParser(this.context, cssUrl, null);
                                // The sheet is created and attached before parsing so that
                                // parseStyleSheetText fills the object the rule already holds. Its
                                // href, parent sheet and owner rule are set only after parsing.
                                importRule.setStyleSheet(createStyleSheet());
                                parser.parseStyleSheetText(importRule.getStyleSheet(), response.getContent().readAsString());
                                ((CssStyleSheet) importRule.getStyleSheet()).setHref(cssUrl.getUrl().getHref());
                                ((CssStyleSheet) importRule.getStyleSheet()).setParentStyleSheet(styleSheet);
                                ((CssStyleSheet) importRule.getStyleSheet()).setOwnerRule(rule);
                            }
                        } finally {
                            if (response != null) {
                                response.dispose();
                            }
                        }
                    } finally {
                        if (request != null) {
                            request.dispose();
                        }
                    }
                }
                // Once any rule other than an import (3) or a charset (2) is seen, allowImport
                // stays false. Example: for charset, import, style rule, import, the first import
                // is kept and the second is reported and dropped.
                if (allowImport) {
                    allowImport = (3 == rule.getType()) || (2 == rule.getType());
                }
                ((CssRuleList) styleSheet.getCSSRules()).add(rule);
            }
        } finally {
            // An iterator that implements IDisposable is disposed; the same pattern recurs in
            // every loop over a generic list in this class.
            if (TypeOperators.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return styleSheet;
    }

    public ICSSRuleList parseRuleList(CssInput input) {
        TokenStream stream = tokenize(input);
        parseRuleBody(stream, false, null);
        return null;
    }

    public ICSSRule parseRule(String input) {
        return parseRule(new CssInput(input));
    }

    /**
     * Parses the selector and block into a style rule owned by a new, empty sheet, or returns null
     * when the rule is invalid.
     */
    public ICSSRule parseRule(CssInput input) {
        TokenStream stream = tokenize(input);
        ICSSRule rule;
        // Each call builds a fresh sheet for the rule to belong to; the rule is not added to that
        // sheet's rule list.
        CssStyleSheet styleSheet = (CssStyleSheet) createStyleSheet();
        ParseResult<ICSSRule> result = parseStyleRule(stream, styleSheet);
        rule = result.isFailure() ? null : (ICSSRule) result.getValue();
        return rule;
    }

    /**
     * Unlike parseValue, a non-identifier start or an invalid declaration yields null instead of
     * an exception. The declaration comes back unapplied, with its value still held as raw tokens.
     */
    public DeclarationInfo parseStyleDeclaration(CssInput input) {
        TokenStream stream = tokenize(input);
        // Reads a single declaration from the input and returns it, or null when it is invalid.
        if (stream.peek().getType() != 14) {
            return null;
        }
        ParseResult result = parseDeclaration(stream);
        return result.isFailure() ? null : (DeclarationInfo) result.getValue();
    }

    /**
     * The input must start with an identifier (type 14); the whole declaration, name and colon
     * included, is handed to parseDeclaration.
     */
    public DeclarationInfo parseValue(CssInput input) {
        TokenStream tokens = tokenize(input);
        Token token = tokens.peek();
        // Both failure paths throw the error made by ErrorFactory.create rather than returning
        // null.
        if (token.getType() != 14) {
            throw ErrorFactory.create();
        }
        ParseResult result = parseDeclaration(tokens);
        if (result.isFailure()) {
            throw ErrorFactory.create();
        }
        return (DeclarationInfo) result.getValue();
    }

    /**
     * Collects rules until the end token (type -1), skipping whitespace: a type 16 token starts an
     * at-rule and any other token starts a style rule. A failed rule is dropped and the loop
     * resumes at the next token, because the sub-parser has already consumed that rule's prelude
     * and block. When the flag is false a type 19 or 20 token makes the whole body fail; when it
     * is true the token is consumed and ignored. Each call returns a new rule list that is not
     * attached to any sheet.
     */
    private ParseResult<ICSSRuleList> parseRuleBody(TokenStream stream, boolean nested, ICSSStyleSheet styleSheet) {
        CssRuleList rules = new CssRuleList();
        while (true) {
            switch (stream.peek().getType()) {
                case -1:
                    return success(rules);
                case 1:
                    stream.skip();
                    continue;
                case 16: {
                    ParseResult result = parseAtRule(stream, styleSheet);
                    if (!result.isFailure()) {
                        rules.add((ICSSRule) result.getValue());
                    }
                    continue;
                }
                case 19:
                case 20:
                    if (nested) {
                        stream.consume();
                        continue;
                    }
                    return failure();
                default: {
                    ParseResult ruleResult = parseStyleRule(stream, styleSheet);
                    if (!ruleResult.isFailure()) {
                        rules.add((ICSSRule) ruleResult.getValue());
                    }
                    continue;
                }
            }
        }
    }

    /**
     * The prelude is everything up to the first type 28 token; skipComponentValue steps over whole
     * component values so that a bracket or function inside the selector cannot end it early. The
     * block is read next, so the stream sits after the rule even when the selectors or
     * declarations fail. Example: for a:hover{color:red} the prelude is a:hover and the block
     * holds color:red.
     */
    private ParseResult<ICSSRule> parseStyleRule(TokenStream stream, ICSSStyleSheet styleSheet) {
        // The rule is created before anything is parsed and is simply discarded on failure;
        // factory code 1 yields a StyleRule.
        StyleRule rule = (StyleRule) getRuleFactory().create((short) 1, (CssStyleSheet) styleSheet, null);
        Token start = stream.peek();
        Token cur;
        while ((cur = stream.peek()) != Tokens.EOF && cur.getType() != 28) {
            stream.skipComponentValue();
        }
        TokenStream selectors = stream.range(start, stream.previous());
        TokenStream styles = stream.readBlock();
        IGenericList ruleSelectors = parseSelectorList(selectors);
        // parseSelectorList returns an empty list for any invalid selector, so a single bad
        // selector in a comma list drops the whole rule.
        if (ruleSelectors.size() == 0) {
            return failure();
        }
        Iterator iterator = ruleSelectors.iterator();
        try {
            while (iterator.hasNext()) {
                Selector selector = (Selector) iterator.next();
                rule.getSelectors().add(selector);
            }
        } finally {
            if (TypeOperators.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        if (parseDeclarations(styles, rule, rule.getStyle()).isFailure()) {
            return failure();
        }
        return success(rule);
    }

    /**
     * Precondition: the next token is type 16, the at-keyword. The header runs up to a type 28 or
     * type 23 token. A type 23 ending marks a statement at-rule (import, charset or namespace);
     * otherwise the block is read and the rule is dispatched on its lowercased, vendor-stripped
     * name.
     */
    private ParseResult<ICSSRule> parseAtRule(TokenStream stream, ICSSStyleSheet styleSheet) {
        DebugLog.assertTrue(stream.peek().getType() == 16);
        Token rule = stream.advance();
        Token start = stream.peek();
        Token cur;
        while ((cur = stream.peek()) != Tokens.EOF && cur.getType() != 28 && cur.getType() != 23) {
            stream.skipComponentValue();
        }
        TokenStream header = null;
        // header stays null when no token comes before the terminator, as in @font-face{...};
        // parseCharsetRule and parseFontFaceRule test for that null.
        if (start != stream.peek()) {
            header = stream.range(start, stream.previous());
        }
        VendorPrefix prefix = new VendorPrefix(0);
        String name = rule.getValue();
        // Single-element arrays act as out parameters for tryStrip. They start as a zero prefix
        // and the full name, and tryStrip may replace them with the prefix it finds and the name
        // without it.
        VendorPrefix[] prefixes = {prefix};
        String[] names = {name};
        VendorPrefixes.tryStrip(names[0], prefixes, names);
        VendorPrefix vendor = prefixes[0];
        String ruleName = names[0];
        // The terminator is consumed before dispatch, and a statement at-rule's parser gets only
        // the header.
        if (stream.peek().getType() == 23) {
            stream.consume();
            switch (KEYWORDS.indexOf(StringExtensions.toLowerInvariant(ruleName))) {
                case 0:
                    return parseImportRule(header, styleSheet);
                case 1:
                    return parseCharsetRule(header, styleSheet);
                case 2:
                    return parseNamespaceRule(header, styleSheet);
                default:
                    // With flag bit 1 set, an unrecognised at-rule becomes an unknown rule whose
                    // text is just its stripped name; otherwise it is reported and dropped.
                    if ((this.context.getContext().getFlags() & 1) == 1) {
                        ICSSUnknownRule unknownRule = (ICSSUnknownRule) getRuleFactory().create((short) 0, (CssStyleSheet) styleSheet, null);
                        unknownRule.setCSSText(ruleName);
                        return success(unknownRule);
                    }
                    if (this.context != null) {
                        this.context.getErrorReporter().report(new ParseError("Invalid at-rule."));
                    }
                    return failure();
            }
        }
        // readBlock consumes the block even for names that are then rejected, so the caller
        // resumes after the whole rule.
        TokenStream block = stream.readBlock();
        String lowerName = StringExtensions.toLowerInvariant(ruleName);
        switch (KEYWORDS.indexOf(lowerName)) {
            // Indices 3–18 are the page-margin box names such as top-left and bottom-right; the
            // lowercased name is stored on the rule.
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                return parseNamedRule(header, block, styleSheet, lowerName);
            case 19:
                return parsePageRule(header, block, styleSheet);
            case 20:
                return parseMediaRule(header, block, styleSheet);
            case 21:
                return parseFontFaceRule(header, block, styleSheet);
            case 22:
                return parseCounterStyleRule(header, block, styleSheet);
            case 23:
                return parseKeyframesRule(header, block, styleSheet);
            default:
                if ((this.context.getContext().getFlags() & 1) == 1) {
                    ICSSUnknownRule unknownRule = (ICSSUnknownRule) getRuleFactory().create((short) 0, (CssStyleSheet) styleSheet, null);
                    unknownRule.setCSSText(ruleName);
                    return success(unknownRule);
                }
                if (this.context != null) {
                    context.getErrorReporter().report(new ParseError("Invalid at-rule."));
                }
                return failure();
        }
    }

    private ParseResult<ICSSRule> parsePageRule(TokenStream name, TokenStream rule, ICSSStyleSheet styleSheet) {
        PageRule page = (PageRule) getRuleFactory().create((short) 6, (CssStyleSheet) styleSheet, null);
        if (name != null) {
            Iterator iterator = parseSelectorList(name).iterator();
            try {
                while (iterator.hasNext()) {
                    Selector selector = (Selector) iterator.next();
                    page.getSelectors().add(selector);
                }
            } finally {
                if (TypeOperators.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        if (parseDeclarationsInto(rule, page, page.getStyle(), null, page.getMarginRules()).isFailure()) {
            return failure();
        }
        return success(page);
    }

    /**
     * Creates a margin rule (factory code 9) for one of the margin box names; the name is set only
     * after the declarations have parsed.
     */
    private ParseResult<ICSSRule> parseNamedRule(TokenStream name, TokenStream rule, ICSSStyleSheet styleSheet, String atName) {
        MarginRule namedRule = (MarginRule) getRuleFactory().create((short) 9, (CssStyleSheet) styleSheet, null);
        if (parseDeclarations(rule, namedRule, namedRule.getStyle()).isFailure()) {
            return failure();
        }
        namedRule.setName(atName);
        return success(namedRule);
    }

    private ParseResult<ICSSRule> parseFontFaceRule(TokenStream name, TokenStream rule, ICSSStyleSheet styleSheet) {
        FontFaceRule fontFace = (FontFaceRule) getRuleFactory().create((short) 5, (CssStyleSheet) styleSheet, null);
        if (name != null && name.peek() != Tokens.EOF) {
            return failure();
        }
        if (parseDeclarations(rule, fontFace, fontFace.getStyle()).isFailure()) {
            return failure();
        }
        return success(fontFace);
    }

    /**
     * The first header token must be an identifier, and it becomes the counter style's name.
     * Declarations go to a CounterStyleDeclarationHandler instead of a style declaration, so
     * applyDeclaration passes each value to the handler's setProperty. The rule succeeds whatever
     * the declarations' result.
     */
    private ParseResult<ICSSRule> parseCounterStyleRule(TokenStream name, TokenStream rule, ICSSStyleSheet styleSheet) {
        Token counterName = name.advance();
        if (counterName.getType() != 14) {
            return failure();
        }
        CounterStyleRule counterStyle = (CounterStyleRule) getRuleFactory().create((short) 11, (CssStyleSheet) styleSheet, null);
        counterStyle.setName(counterName.getValue());
        parseDeclarationsInto(rule, counterStyle, null, new CounterStyleDeclarationHandler(counterStyle), null);
        return success(counterStyle);
    }

    /**
     * The header must be exactly one identifier or type 2 token, which becomes the rule's name;
     * any further header token fails the rule.
     */
    private ParseResult<ICSSRule> parseKeyframesRule(TokenStream name, TokenStream rule, ICSSStyleSheet styleSheet) {
        Token keyframeName = name.advance();
        if (name.peek() != Tokens.EOF) {
            return failure();
        }
        if (keyframeName.getType() != 14 && keyframeName.getType() != 2) {
            return failure();
        }
        KeyframesRule keyframes = (KeyframesRule) getRuleFactory().create((short) 7, (CssStyleSheet) styleSheet, null);
        keyframes.setName(keyframeName.getValue());
        return success(keyframes);
    }

    /**
     * Header tokens are fed to MediaQueryParser until the header ends, and null queries are
     * skipped; the loop relies on each parse call consuming at least one token. The block is
     * parsed as a rule body with the flag set, and its rules are moved into the media rule's own
     * list.
     */
    private ParseResult<ICSSRule> parseMediaRule(TokenStream name, TokenStream rule, ICSSStyleSheet styleSheet) {
        MediaRule media = (MediaRule) getRuleFactory().create((short) 4, (CssStyleSheet) styleSheet, null);
        while (name.peek() != Tokens.EOF) {
            MediaQuery query = new MediaQueryParser().parse(name);
            if (query != null) {
                media.getMediaList().add(query);
            }
        }
        Iterator iterator = ((ICSSRuleList) parseRuleBody(rule, true, styleSheet).getValue()).iterator();
        try {
            while (iterator.hasNext()) {
                ICSSRule nestedRule = (ICSSRule) iterator.next();
                ((CssRuleList) media.getCSSRules()).add(nestedRule);
            }
        } finally {
            if (TypeOperators.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return success(media);
    }

    private ParseResult<ICSSRule> parseImportRule(TokenStream rule, ICSSStyleSheet styleSheet) {
        String url = parseUrlValue(rule);
        if (StringExtensions.isNullOrEmpty(url)) {
            if (context != null) {
                context.getErrorReporter().report(new ParseError("Invalid @import."));
            }
            return failure();
        }
        ImportRule importRule = (ImportRule) getRuleFactory().create((short) 3, (CssStyleSheet) styleSheet, null);
        importRule.setHref(url);
        while (rule.peek() != Tokens.EOF) {
            MediaQuery query = new MediaQueryParser().parse(rule);
            if (query != null) {
                importRule.getMediaList().add(query);
            }
        }
        return success(importRule);
    }

    /**
     * Accepts exactly one type 2 token, whose value becomes the encoding; a missing header or any
     * extra token fails the rule.
     */
    private ParseResult<ICSSRule> parseCharsetRule(TokenStream rule, ICSSStyleSheet styleSheet) {
        if (rule == null) {
            return failure();
        }
        Token token = rule.advance();
        if (token.getType() == 2 && rule.peek() == Tokens.EOF) {
            CharsetRule charset = (CharsetRule) getRuleFactory().create((short) 2, (CssStyleSheet) styleSheet, null);
            charset.setEncoding(token.getValue());
            return success(charset);
        }
        return failure();
    }

    private ParseResult<ICSSRule> parseNamespaceRule(TokenStream rule, ICSSStyleSheet styleSheet) {
        String prefix = StringExtensions.Empty;
        if (rule.peek().getType() == 14) {
            prefix = rule.advance().getValue();
        }
        String uri = parseUrlValue(rule);
        if (StringExtensions.isNullOrEmpty(uri)) {
            return failure();
        }
        ((CssStyleSheet) styleSheet).getNamespaces().addNamespace(prefix, uri);
        return failure();
    }

    /**
     * Precondition: the stream starts at the property identifier and covers exactly one
     * declaration. The next token must be type 24, the colon. The value then runs from the current
     * position to the last non-whitespace token, leaving out a trailing ! important.
     */
    private ParseResult<Component> parseDeclaration(TokenStream stream) {
        DebugLog.assertTrue(stream.peek().getType() == 14);
        Declaration declaration = new Declaration(stream.peek());
        stream.advance();
        if (stream.advance().getType() != 24) {
            return failure();
        }
        // walk back from the end over whitespace to look for a trailing "! important"
        LinkedListNode node;
        // Example: for color: red !important the backward walk stops at important, the next walk
        // stops at the ! delimiter, and node becomes the whitespace before the !, so the value
        // tokens are the whitespace, red and that whitespace; applyDeclaration skips whitespace
        // later.
        for (node = stream.findNode(stream.getLastToken()); ((Token) node.getValue()).getType() == 1; node = node.getPrevious()) {}
        // Whitespace between the ! and the keyword is allowed, as in ! important; the ! must be a
        // type 5 token whose value is exactly that one character.
        if (((Token) node.getValue()).getType() == 14 && StringExtensions.equalsWithComparison("important",
                ((Token) node.getValue()).getValue(), (short) 5)) {
            LinkedListNode bangNode;
            for (bangNode = node.getPrevious(); ((Token) bangNode.getValue()).getType() == 1; bangNode = bangNode.getPrevious()) {}
            if (((Token) bangNode.getValue()).getType() == 5
                    && StringExtensions.equalsOrdinal("!", ((Token) bangNode.getValue()).getValue())) {
                node = bangNode.getPrevious();
                declaration.setImportant(true);
            }
        }
        // Without an important marker, node is still the last non-whitespace token, so the value
        // keeps everything after the colon except trailing whitespace.
        declaration.setValueTokens(stream.range(stream.peek(), (Token) node.getValue()));
        return success(declaration);
    }

    private ParseResult<DeclarationList> parseDeclarations(TokenStream stream, ICSSRule rule, ICSSStyleDeclaration style) {
        return parseDeclarationsInto(stream, rule, style, null, null);
    }

    /**
     * Walks a declaration block. Whitespace and type 23 separators are skipped, an identifier
     * starts a declaration that runs to the next type 23 token, and a type 16 token starts a
     * nested at-rule. Any other token is skipped, together with everything up to the next type 23
     * token, as error recovery. Valid declarations are applied at once, through handler when one
     * is given and otherwise into style.
     */
    private ParseResult<DeclarationList> parseDeclarationsInto(TokenStream stream, ICSSRule rule, ICSSStyleDeclaration style,
            StyleDeclaration handler, ICSSRuleList marginRules) {
        DeclarationList declarations = new DeclarationList(stream.previous());
        while (true) {
            Token token = stream.peek();
            switch (token.getType()) {
                case -1: {
                    stream.consume();
                    return success(declarations);
                }
                case 1:
                case 23: {
                    stream.consume();
                    continue;
                }
                case 14: {
                    Token start = token;
                    Token cur;
                    while ((cur = stream.peek()) != Tokens.EOF && cur.getType() != 23) {
                        stream.skipComponentValue();
                    }
                    // An invalid declaration is dropped without stopping the block; for example in
                    // color red; width:1px only width is applied, because color is not followed by
                    // a colon.
                    ParseResult result = parseDeclaration(stream.range(start, stream.previous()));
                    if (!result.isFailure()) {
                        applyDeclaration(style, (Declaration) result.getValue(), handler);
                    }
                    continue;
                }
                case 16: {
                    // The nested rule is parsed against the owning rule's sheet. Only margin rules
                    // are kept, and only when a margin list was passed, so nested at-rules in an
                    // ordinary style block are parsed and then discarded.
                    ICSSRule nestedRule = (ICSSRule) parseAtRule(stream, rule.getParentStyleSheet()).getValue();
                    if (marginRules != null && nestedRule != null
                            && TypeOperators.isInstanceOf(nestedRule, ICSSMarginRule.class)) {
                        ((CssRuleList) marginRules).add(nestedRule);
                    }
                    continue;
                }
                default: {
                    Token cur;
                    while ((cur = stream.peek()) != Tokens.EOF && cur.getType() != 23) {
                        stream.skipComponentValue();
                    }
                    continue;
                }
            }
        }
    }

    /**
     * Applies without a handler, writing straight into style.
     */
    private void applyDeclaration(ICSSStyleDeclaration style, Declaration declaration) {
        applyDeclaration(style, declaration, null);
    }

    /**
     * Builds the value tokens into a linked chain of value nodes, each created with the previous
     * node, skipping whitespace. An empty value is reported, and a term that parseValueTerm cannot
     * handle ends the declaration with nothing applied. A prefixed name is applied under its
     * stripped name when tryStrip reports a prefix. The chain's head goes to handler.setProperty
     * or, without a handler, into style through this class's setProperty. A ParseError raised
     * while applying is reported again with its message and the declaration is dropped.
     */
    private void applyDeclaration(ICSSStyleDeclaration style, Declaration declaration, StyleDeclaration handler) {
        try {
            String name = declaration.getToken().getValue();
            boolean important = declaration.isImportant();
            TokenStream valueTokens = declaration.getValueTokens();
            if (valueTokens.peek() == Tokens.EOF) {
                context.getErrorReporter().report(new ParseError("Invalid property declaration."));
                return;
            }
            CssValueNode node = null;
            Token token;
            while ((token = valueTokens.peek()) != Tokens.EOF) {
                if (token.getType() == 1) {
                    valueTokens.consume();
                    continue;
                }
                node = parseValueTerm(valueTokens, node);
                if (node == null) {
                    return;
                }
            }
            VendorPrefix prefix = new VendorPrefix(0);
            String unprefixed = null;
            VendorPrefix[] prefixes = {prefix};
            String[] names = {unprefixed};
            boolean stripped = VendorPrefixes.tryStrip(name, prefixes, names);
            VendorPrefix vendor = prefixes[0];
            String strippedName = names[0];
            if (stripped) {
                name = strippedName;
            }
            if (node == null) {
                return;
            }
            CssValueNode first = node.getFirst();
            if (handler != null) {
                handler.setProperty(name, first, important);
                return;
            }
            // targetDeclaration must be assigned before setProperty runs, because setProperty and
            // every longhand a shorthand expands into write through it.
            targetDeclaration = (CssStyleDeclaration) style;
            setProperty(name, first, important);
            return;
        } catch (ParseError error) {
            if (context.getErrorReporter() != null) {
                context.getErrorReporter().report(new ParseError(error.getMessage()));
            }
        }
    }

    /**
     * Consumes one term and returns a new node linked after previous; for example 1px solid red
     * gives a numeric node and then two identifier nodes. Delimiters +, - and / become operator
     * nodes of kinds 1, 2 and 4, and a comma becomes kind 0. Any other token is consumed, reported
     * with its text and yields null, which aborts the caller's value.
     */
    private CssValueNode parseValueTerm(TokenStream stream, CssValueNode previous) {
        Token token = stream.peek();
        switch (token.getType()) {
            case 2: {
                stream.consume();
                return ValueNodeFactory.createString(previous, token.getValue());
            }
            case 4: {
                stream.consume();
                return ValueNodeFactory.createHash(previous, token);
            }
            case 5: {
                stream.consume();
                switch (token.getValue().charAt(0)) {
                    case '+':
                        return ValueNodeFactory.createValue(previous, (short) 1, token.getValue(), null);
                    case '-':
                        return ValueNodeFactory.createValue(previous, (short) 2, token.getValue(), null);
                    case '/':
                        return ValueNodeFactory.createValue(previous, (short) 4, token.getValue(), null);
                    default:
                        break;
                }
                break;
            }
            case 10:
            case 11:
            case 12: {
                stream.consume();
                return ValueNodeFactory.createNumeric(previous, (NumericToken) token);
            }
            case 13: {
                stream.consume();
                return ValueNodeFactory.createValue(previous, (short) 0, ",", null);
            }
            case 14: {
                stream.consume();
                // The length check filters cheaply before comparing with the two seven-letter
                // keywords. The match is case-sensitive, so Inherit stays an ordinary identifier.
                // Kinds 12 and 51 are what setProperty maps to the inherit and initial keyword
                // values.
                if (token.getValue().length() == 7) {
                    if ("inherit".equals(token.getValue())) {
                        return ValueNodeFactory.createValue(previous, (short) 12, "inherit", null);
                    }
                    if ("initial".equals(token.getValue())) {
                        return ValueNodeFactory.createValue(previous, (short) 51, "initial", null);
                    }
                }
                return ValueNodeFactory.createIdentifier(previous, token.getValue(), null);
            }
            // A function token is not consumed here; parseFunction reads the name together with
            // its whole block.
            case 15:
                return parseFunction(stream, previous);
            case 17: {
                stream.consume();
                return ValueNodeFactory.createUrl(previous, token);
            }
            default: {
                stream.consume();
                break;
            }
        }
        if (context.getErrorReporter() != null) {
            context.getErrorReporter().report(new ParseError(token.getValue()));
        }
        return null;
    }

    /**
     * Reads the function's block, builds the arguments as a chain of their own, and wraps the
     * chain's head in a single node linked after previous. linear-gradient is handled on its own
     * path; rgb, rgba and rect get kinds 27, 50 and 38, and any other name is kept in a named
     * function node.
     */
    private CssValueNode parseFunction(TokenStream stream, CssValueNode previous) {
        Token function = stream.peek();
        TokenStream arguments = stream.readBlock();
        CssValueNode args = null;
        if (StringExtensions.equalsOrdinal("linear-gradient", function.getValue())) {
            boolean first = true;
            Token token;
            while ((token = arguments.peek()) != Tokens.EOF) {
                // Only a leading to starts a direction: token values, whitespace tokens included,
                // are joined up to the first type 13 comma and stored as a kind 47 node. Example:
                // linear-gradient(to right, red, blue) yields the direction, then red and blue.
                if (first && "to".equals(token.getValue())) {
                    TextBuilder direction = new TextBuilder();
                    Token part;
                    while ((part = arguments.peek()) != Tokens.EOF) {
                        if (part.getType() == 13) {
                            args = ValueNodeFactory.createSimpleValue(previous, (short) 47, direction.toString());
                            break;
                        }
                        direction.append(part.getValue());
                        arguments.consume();
                    }
                } else if (token.getType() != 13 && token.getType() != 1) {
                    args = parseValueTerm(arguments, args);
                }
                first = false;
                // advance drops one token after each step: the comma that stopped the direction,
                // the token that follows a term, or a whitespace or comma token itself.
                arguments.advance();
            }
            if (args != null) {
                args = args.getFirst();
            }
            return ValueNodeFactory.createGradient(previous, null, args);
        }
        String name = function.getValue();
        Token token;
        // For other functions whitespace is skipped and every remaining token, commas included,
        // becomes a term; rgb(1, 2, 3) gives 1, comma, 2, comma, 3.
        while ((token = arguments.peek()) != Tokens.EOF) {
            if (token.getType() == 1) {
                arguments.consume();
                continue;
            }
            args = parseValueTerm(arguments, args);
        }
        if (args != null) {
            args = args.getFirst();
        }
        if (StringExtensions.equalsWithComparison("rgb", name, (short) 5)) {
            return ValueNodeFactory.createFunction(previous, (short) 27, args, null);
        }
        if (StringExtensions.equalsWithComparison("rgba", name, (short) 5)) {
            return ValueNodeFactory.createFunction(previous, (short) 50, args, null);
        }
        if (StringExtensions.equalsWithComparison("rect", name, (short) 5)) {
            return ValueNodeFactory.createFunction(previous, (short) 38, args, null);
        }
        return ValueNodeFactory.createNamedFunction(previous, name, args, null);
    }

    @Override
    public void setProperty(String name, CssValueNode value, boolean important) {
        int index = context.getPropertyIndex(StringExtensions.toLowerInvariant(name));
        if (index != -1) {
            PropertyDefinition definition = context.getPropertyDefinition(index);
            if (!context.isShorthand(index)) {
                CSSValue cssValue;
                if (value.getType() == 12) {
                    cssValue = KeywordValues.INHERIT;
                } else if (value.getType() == 51) {
                    cssValue = KeywordValues.INITIAL;
                } else {
                    cssValue = definition.parse(value, context);
                }
                // A value with more than one term is rejected unless the low 16 bits of the parsed
                // value's type code equal 2.
                if ((cssValue.getCSSValueType() & 0xffff) != 2 && value.getNext() != null) {
                    throw CssErrors.invalidValue(name);
                }
                targetDeclaration.setProperty(index, cssValue, important);
            } else {
                ((ShorthandPropertyDefinition) definition).expand(context, this, value, important);
            }
        } else if ((context.getContext().getFlags() & 1) == 1) {
            CSSValue cssValue = context.getDefaultPropertyDefinition().parse(value, context);
            targetDeclaration.setProperty(index, cssValue, important);
        } else if (context.getErrorReporter() != null) {
            context.getErrorReporter().report(new ParseError(StringExtensions.format("Invalid property name '{0}'.", new Object[]{name})));
        }
    }

    /**
     * Parses comma-separated selectors that must use up the whole stream. Any invalid selector, or
     * tokens left over at the end, yields an empty list instead of a partial one: a, b gives two
     * selectors while a, 1 gives none. Whitespace after each comma is skipped here; whitespace
     * before a comma is absorbed by parseSelector.
     */
    private IGenericList<Selector> parseSelectorList(TokenStream stream) {
        GenericList selectors = new GenericList<>();
        Selector selector = parseSelector(stream);
        if (selector == null) {
            return new GenericList<>();
        }
        selectors.addItem(selector);
        Token token;
        while ((token = stream.peek()) != Tokens.EOF && token.getType() == 13) {
            stream.advance();
            while (stream.peek().getType() == 1) {
                stream.consume();
            }
            Selector next = parseSelector(stream);
            if (next == null) {
                return new GenericList<>();
            }
            selectors.addItem(next);
        }
        if (stream.peek() != Tokens.EOF) {
            return new GenericList<>();
        }
        return selectors;
    }

    /**
     * Folds compound selectors left to right with the combinators between them, so a b > c becomes
     * a child selector whose left side is the descendant selector a b. Trailing whitespace is
     * accepted because it only produces a descendant combinator with nothing after it, but an
     * explicit combinator with no selector after it, as in a >, fails. The descendant and
     * direct-adjacent cases cast both sides to SimpleSelector.
     */
    private Selector parseSelector(TokenStream stream) {
        Selector selector = parseCompoundSelector(stream);
        if (selector == null) {
            return null;
        }
        char combinator;
        while ((combinator = parseCombinator(stream)) != '\0') {
            Selector next = parseCompoundSelector(stream);
            if (next == null) {
                // Stopping at a comma or at the end is allowed; any other token where a compound
                // was expected makes the selector invalid.
                if (stream.peek() != Tokens.EOF && stream.peek().getType() != 13) {
                    return null;
                }
                if (combinator == ' ') {
                    return selector;
                }
                return null;
            }
            switch (combinator) {
                case ' ':
                    selector = selectorFactory.createDescendant((SimpleSelector) selector, (SimpleSelector) next);
                    continue;
                case '+':
                    selector = selectorFactory.createDirectAdjacent((SimpleSelector) selector, (SimpleSelector) next);
                    continue;
                case '>':
                    selector = selectorFactory.createChild(selector, next);
                    continue;
                case '~':
                    selector = selectorFactory.createGeneralAdjacent(selector, next);
                    continue;
                default:
                    continue;
            }
        }
        return selector;
    }

    /**
     * Builds one compound selector: an optional type or universal selector, then any number of id,
     * class, attribute and pseudo parts. A condition wraps the selector so far in a conditional
     * selector, starting from any-element when there is no type selector, so .x becomes any
     * element with class x. A pseudo-element is appended to the selector so far, or becomes the
     * selector when nothing precedes it. Returns null when nothing matched, when a part is
     * invalid, or when a ParseError is thrown, for example by an invalid nth expression or a
     * nested :not.
     */
    private Selector parseCompoundSelector(TokenStream stream) {
        Selector selector = null;
        String namespaceValue = null;
        String[] names = {null};
        String[] namespaces = {namespaceValue};
        boolean hasTypeSelector = parseQualifiedName(stream, names, namespaces);
        String name = names[0];
        String namespace = namespaces[0];
        if (hasTypeSelector) {
            // A one-character * name gives the universal selector in the parsed namespace, and any
            // other name gives an element selector.
            if (name.length() == 1 && name.charAt(0) == '*') {
                selector = selectorFactory.createUniversal(namespace);
            } else {
                selector = selectorFactory.createElement(namespace, name);
            }
        }
        try {
            Pair part;
            while ((part = parseSelectorPart(stream)) != null) {
                // Both halves null means the part was recognised but invalid, such as a dot not
                // followed by an identifier; that invalidates the whole compound.
                if (part.getFirst() == null && part.getSecond() == null) {
                    return null;
                }
                if (part.getFirst() != null) {
                    if (selector == null) {
                        selector = selectorFactory.createAnyElement();
                    }
                    selector = selectorFactory.createConditional(selector, (Condition) part.getFirst());
                    continue;
                }
                if (part.getSecond() != null) {
                    if (selector != null) {
                        selector = selectorFactory.appendPseudoElement(selector, (Selector) part.getSecond());
                        continue;
                    }
                    selector = (Selector) part.getSecond();
                }
            }
            return selector;
        } catch (ParseError error) {
            return null;
        }
    }

    /**
     * Chooses by token type: type 4 gives an id, a type 5 dot a class, type 25 an attribute block
     * and type 24 a pseudo. Returns null when the next token starts none of these, which ends the
     * compound selector.
     */
    private Pair<Condition, Selector> parseSelectorPart(TokenStream stream) {
        Token token = stream.peek();
        Pair part = null;
        if (token.getType() == 4) {
            part = new Pair<>(parseIdCondition(stream), null);
        } else if (token.getType() == 5 && token.getValue().charAt(0) == '.') {
            part = new Pair<>(parseClassCondition(stream), null);
        } else if (token.getType() == 25) {
            part = new Pair<>(parseAttributeCondition(stream), null);
        } else if (token.getType() == 24) {
            part = parsePseudo(stream);
        }
        return part;
    }

    /**
     * The id is the value of the type 4 token, which is consumed.
     */
    private AttributeCondition parseIdCondition(TokenStream stream) {
        DebugLog.assertTrue(stream.peek().getType() == 4);
        return conditionFactory.createIdCondition(null, stream.consume().getValue());
    }

    /**
     * The dot is consumed even when no identifier follows, and null is then returned.
     */
    private AttributeCondition parseClassCondition(TokenStream stream) {
        DebugLog.assertTrue(stream.peek().getType() == 5);
        DebugLog.assertTrue(stream.peek().getValue().charAt(0) == '.');
        stream.consume();
        if (stream.peek().getType() != 14) {
            return null;
        }
        return conditionFactory.createClassCondition(null, stream.consume().getValue());
    }

    /**
     * Reads the bracketed block and parses a qualified name, optionally followed by one whitespace
     * token, an operator token and a value. With no operator the condition only tests that the
     * attribute is present. Operators choose equals (an = delimiter), includes (6), dash match
     * (9), prefix (27), suffix (31) or substring (32). The value must be an identifier or a type 2
     * token; for example [type=text] gives an equals condition on type with value text.
     */
    private AttributeCondition parseAttributeCondition(TokenStream stream) {
        TokenStream inner = stream.readBlock();
        String[] namespaces = new String[1];
        String[] names = new String[1];
        // The arrays are held through final references so that the anonymous matchers below can
        // read the parsed name and namespace.
        String[][] nameHolder = {names};
        String[][] namespaceHolder = {namespaces};
        int failed = !parseQualifiedName(inner, nameHolder[0], namespaceHolder[0]) ? 1 : 0;
        String[] nameResult = nameHolder[0];
        String[] namespaceResult = namespaceHolder[0];
        if (failed != 0) {
            return null;
        }
        String[] namespace = namespaceResult;
        String[] name = nameResult;
        // One whitespace token after the name is skipped.
        Token operator = inner.advance();
        if (operator.getType() == 1) {
            operator = inner.advance();
        }
        if (operator == Tokens.EOF) {
            return conditionFactory.createAttributeCondition(namespaceResult[0], nameResult[0]);
        }
        // matcher defers building the condition until the value token is known; every choice
        // captures the same namespace and name.
        Func matcher = null;
        switch (operator.getType()) {
            case 5:
                if (operator.getValue().charAt(0) == '=') {
                    matcher = new Func<String, AttributeCondition>() {
                        @Override
                        public AttributeCondition invoke(String value) {
                            return StyleSheetParser.this.conditionFactory.createAttributeEquals(namespace[0], name[0], value);
                        }
                    };
                }
                break;
            case 6:
                matcher = new Func<String, AttributeCondition>() {
                    @Override
                    public AttributeCondition invoke(String value) {
                        return StyleSheetParser.this.conditionFactory.createAttributeIncludes(namespace[0], name[0], value);
                    }
                };
                break;
            case 9:
                matcher = new Func<String, AttributeCondition>() {
                    @Override
                    public AttributeCondition invoke(String value) {
                        return StyleSheetParser.this.conditionFactory.createAttributeDashMatch(namespace[0], name[0], value);
                    }
                };
                break;
            case 27:
                matcher = new Func<String, AttributeCondition>() {
                    @Override
                    public AttributeCondition invoke(String value) {
                        return StyleSheetParser.this.conditionFactory.createAttributePrefix(namespace[0], name[0], value);
                    }
                };
                break;
            case 31:
                matcher = new Func<String, AttributeCondition>() {
                    @Override
                    public AttributeCondition invoke(String value) {
                        return StyleSheetParser.this.conditionFactory.createAttributeSuffix(namespace[0], name[0], value);
                    }
                };
                break;
            case 32:
                matcher = new Func<String, AttributeCondition>() {
                    @Override
                    public AttributeCondition invoke(String value) {
                        return StyleSheetParser.this.conditionFactory.createAttributeSubstring(namespace[0], name[0], value);
                    }
                };
                break;
            default:
                return null;
        }
        Token value = inner.advance();
        if (value == Tokens.EOF) {
            return null;
        }
        if (value.getType() != 14 && value.getType() != 2) {
            return null;
        }
        return (AttributeCondition) matcher.invoke(value.getValue());
    }

    /**
     * Consumes the colon, and a second one if present, then reads the lowercased, vendor-stripped
     * name. With one colon, the names from first-child through blank become conditions, lang as a
     * plain identifier throws InvalidSelectorException, and every other identifier, including
     * target, hover and unknown names, becomes a pseudo-element. With two colons every identifier
     * except lang becomes a pseudo-element. Functional forms are handled after the identifier
     * branch.
     */
    private Pair<Condition, Selector> parsePseudo(TokenStream stream) {
        if (stream.consume().getType() != 24) {
            return null;
        }
        int colons = 1;
        Token token = stream.peek();
        if (token.getType() == 24) {
            stream.consume();
            token = stream.peek();
            colons++;
        }
        if (token.getType() != 14 && token.getType() != 15) {
            return null;
        }
        String name = StringExtensions.toLowerInvariant(token.getValue());
        VendorPrefix prefix = new VendorPrefix(0);
        String unprefixed = null;
        VendorPrefix[] prefixes = {prefix};
        String[] names = {unprefixed};
        boolean stripped = VendorPrefixes.tryStrip(name, prefixes, names);
        VendorPrefix vendor = prefixes[0];
        String strippedName = names[0];
        if (stripped) {
            name = strippedName;
        }
        // An identifier is consumed here, while a function token is left for readBlock below.
        if (token.getType() == 14) {
            token = stream.consume();
            switch (colons) {
                case 1:
                    switch (KEYWORDS.indexOf(name)) {
                        case 24:
                            return new Pair<>(conditionFactory.createFirstChild(), null);
                        case 25:
                            return new Pair<>(conditionFactory.createLastChild(), null);
                        case 26:
                            return new Pair<>(conditionFactory.createOnlyChild(), null);
                        case 27:
                            return new Pair<>(conditionFactory.createNoSubstantialBefore(), null);
                        case 28:
                            return new Pair<>(conditionFactory.createNoSubstantialAfter(), null);
                        case 29:
                            return new Pair<>(conditionFactory.createFirstOfType(), null);
                        case 30:
                            return new Pair<>(conditionFactory.createLastOfType(), null);
                        case 31:
                            return new Pair<>(conditionFactory.createOnlyOfType(), null);
                        case 32:
                            return new Pair<>(conditionFactory.createRoot(), null);
                        case 33:
                            return new Pair<>(conditionFactory.createLink(), null);
                        case 34:
                            return new Pair<>(conditionFactory.createEnabled(), null);
                        case 35:
                            return new Pair<>(conditionFactory.createDisabled(), null);
                        case 36:
                            return new Pair<>(conditionFactory.createChecked(), null);
                        case 37:
                            return new Pair<>(conditionFactory.createIndeterminate(), null);
                        case 38:
                            return new Pair<>(conditionFactory.createValid(), null);
                        case 39:
                            return new Pair<>(conditionFactory.createInvalid(), null);
                        case 40:
                            return new Pair<>(conditionFactory.createRequired(), null);
                        case 41:
                            return new Pair<>(conditionFactory.createOptional(), null);
                        case 42:
                            return new Pair<>(conditionFactory.createInRange(), null);
                        case 43:
                            return new Pair<>(conditionFactory.createOutOfRange(), null);
                        case 44:
                            return new Pair<>(conditionFactory.createReadOnly(), null);
                        case 45:
                            return new Pair<>(conditionFactory.createReadWrite(), null);
                        case 46:
                            return new Pair<>(conditionFactory.createEmpty(), null);
                        case 47:
                            return new Pair<>(conditionFactory.createBlank(), null);
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                            return new Pair<>(null, selectorFactory.createPseudoElement(null, name));
                        case 52:
                            throw new InvalidSelectorException(name);
                        default:
                            return new Pair<>(null, selectorFactory.createPseudoElement(null, name));
                    }
                case 2:
                    switch (KEYWORDS.indexOf(name)) {
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 53:
                        case 54:
                        case 55:
                        case 56:
                            return new Pair<>(null, selectorFactory.createPseudoElement(null, name));
                        case 52:
                            throw new InvalidSelectorException(name);
                        default:
                            return new Pair<>(null, selectorFactory.createPseudoElement(null, name));
                    }
                default:
                    break;
            }
        }
        if (token.getType() != 15) {
            return null;
        }
        // readBlock consumes the function token and its arguments; an unknown function name
        // returns null, which ends the compound selector.
        TokenStream arguments = stream.readBlock();
        switch (KEYWORDS.indexOf(name)) {
            case 52: {
                // lang collects identifiers or type 2 tokens separated by commas, allowing one
                // whitespace token after each comma; previous() is used because advance has
                // already moved past the name. Example: lang(en, fr) gives en and fr. Collection
                // stops at the first token after a name that is not a comma.
                Token item = arguments.advance();
                IGenericList languages = new GenericList<>();
                while (item.getType() == 14 || item.getType() == 2) {
                    languages.addItem(arguments.previous().getValue());
                    if (arguments.advance().getType() != 13) {
                        break;
                    }
                    item = arguments.advance();
                    if (item.getType() == 1) {
                        item = arguments.advance();
                    }
                }
                if (languages.size() == 0) {
                    return null;
                }
                return new Pair<>(conditionFactory.createLang(languages), null);
            }
            case 57:
                // parseNthExpression throws ParseError on bad input, which parseCompoundSelector
                // turns into a null selector.
                return new Pair<>(conditionFactory.createNthChild(parseNthExpression(arguments)), null);
            case 58:
                return new Pair<>(conditionFactory.createNthLastChild(parseNthExpression(arguments)), null);
            case 59:
                return new Pair<>(conditionFactory.createNthOfType(parseNthExpression(arguments)), null);
            case 60:
                return new Pair<>(conditionFactory.createNthLastOfType(parseNthExpression(arguments)), null);
            case 61: {
                // The argument is one selector. A type 9 selector, or a type 0 selector, which is
                // treated as conditional, whose condition is itself a negation, throws ParseError,
                // so :not(:not(a)) invalidates the compound.
                Selector selector = parseSelector(arguments);
                if (selector.getSelectorType() != 9 && (selector.getSelectorType() != 0
                        || !TypeOperators.isInstanceOf(((ConditionalSelector) selector).getCondition(),
                        NegationCondition.class))) {
                    return new Pair<>(conditionFactory.createNot(selector), null);
                }
                throw new ParseError("");
            }
            case 62: {
                // dir collects identifiers or type 2 tokens separated by commas, but only the
                // first becomes the condition; for example dir(rtl) gives rtl.
                IGenericList directions = new GenericList<>();
                Token item = arguments.advance();
                while (item != Tokens.EOF) {
                    if (item.getType() == 14 || item.getType() == 2) {
                        directions.addItem(arguments.previous().getValue());
                        item = arguments.advance();
                    }
                    if (item.getType() != 13) {
                        break;
                    }
                    item = arguments.advance();
                }
                if (directions.size() == 0) {
                    return null;
                }
                return new Pair<>(conditionFactory.createDir((String) directions.get_Item(0)), null);
            }
            default:
                return null;
        }
    }

    /**
     * Consumes whitespace and at most one +, > or ~ delimiter together with the whitespace after
     * it. Returns that symbol, a space when only whitespace was seen, or the zero character when
     * there was neither. Example: a  > b gives '>' and a b gives ' '. Another delimiter, as in a
     * .b, is left unconsumed so the next compound can read it.
     */
    private char parseCombinator(TokenStream stream) {
        char combinator = '\0';
        while (stream.peek().getType() == 1) {
            stream.consume();
            combinator = ' ';
        }
        if (stream.peek().getType() != 5) {
            return combinator;
        }
        char symbol = stream.peek().getValue().charAt(0);
        if ('+' == symbol || '>' == symbol || '~' == symbol) {
            stream.advance();
            combinator = symbol;
            while (stream.peek().getType() == 1) {
                stream.consume();
            }
        }
        return combinator;
    }

    /**
     * Reads name, *, ns|name, ns|*, *|name or |name into the out arrays. A leading | sets an empty
     * name without consuming anything, so the separator check below consumes it and the empty name
     * becomes the namespace. Returns false with both slots null when no name starts here, or when
     * the part after | is neither an identifier nor *. Example: svg|rect gives namespace svg and
     * name rect, while a plain a leaves the namespace null.
     */
    private boolean parseQualifiedName(TokenStream stream, String[] name, String[] namespace) {
        name[0] = null;
        namespace[0] = null;
        Token token = stream.peek();
        if (token.getType() == 14) {
            name[0] = token.getValue();
            stream.consume();
        } else if (token.getType() == 5 && token.getValue().charAt(0) == '*') {
            name[0] = token.getValue();
            stream.consume();
        } else {
            if (token.getType() != 5 || token.getValue().charAt(0) != '|') {
                return false;
            }
            name[0] = StringExtensions.Empty;
        }
        Token separator = stream.peek();
        if (separator.getType() == 5 && separator.getValue().charAt(0) == '|') {
            stream.consume();
            namespace[0] = name[0];
            Token localName = stream.consume();
            if (localName.getType() == 14) {
                name[0] = localName.getValue();
            } else {
                if (localName.getType() != 5 || localName.getValue().charAt(0) != '*') {
                    name[0] = null;
                    namespace[0] = null;
                    return false;
                }
                name[0] = localName.getValue();
            }
            return true;
        }
        return true;
    }

    /**
     * Reports and then throws, so an invalid An+B expression both reaches the error reporter and
     * aborts the selector it is in.
     */
    private NthExpression parseNthExpression(TokenStream stream) {
        NthExpression expression = NthExpression.parse(stream);
        if (expression == null) {
            if (context.getErrorReporter() != null) {
                context.getErrorReporter().report(new ParseError("Invalid An+B expression."));
            }
            throw new ParseError("Invalid An+B expression.");
        }
        return expression;
    }

    private TokenStream tokenize(CssInput input) {
        TokenStream stream;
        if (context != null) {
            stream = new CssTokenizer(input, context).tokenize();
        } else {
            stream = new CssTokenizer(input).tokenize();
        }
        return stream;
    }

    private <T> ParseResult<T> success(T value) {
        return new ParseResult<>(value);
    }

    /**
     * Each failure carries a fresh error from ErrorFactory.create; callers in this class only test
     * isFailure.
     */
    private <T> ParseResult<T> failure() {
        return new ParseResult<>(ErrorFactory.create());
    }

    @Override
    public ICSSStyleSheet createStyleSheet() {
        CssStyleSheet styleSheet = new CssStyleSheet(context, ownerElement);
        if (ownerElement != null) {
            String title = ownerElement.getAttribute("title");
            if (title != null) {
                styleSheet.setTitle(title);
            }
            String media = ownerElement.getAttribute("media");
            if (media != null) {
                MediaQueryParser parser = new MediaQueryParser();
                TokenStream stream = tokenize(new CssInput(media));
                while (stream.peek() != Tokens.EOF) {
                    MediaQuery query = parser.parse(stream);
                    if (query != null) {
                        ((CssMediaList) styleSheet.getMedia()).add(query);
                    }
                }
            }
        }
        return styleSheet;
    }

    @Override
    public void parseStyleSheetText(ICSSStyleSheet styleSheet, String text) {
        parseStyleSheet(styleSheet, new CssInput(text));
    }

    @Override
    public GenericList<SimpleSelector> parseSelectors(String text) {
        IGenericList selectors = parseSelectorList(tokenize(new CssInput(text)));
        GenericList result = new GenericList<>();
        Iterator iterator = selectors.iterator();
        try {
            while (iterator.hasNext()) {
                result.addItem((Selector) iterator.next());
            }
        } finally {
            if (TypeOperators.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return result;
    }

    @Override
    public ICSSStyleDeclaration createStyleDeclaration(String text) {
        TokenStream stream = tokenize(new CssInput(text));
        CssStyleDeclaration style;
        if (ownerElement != null) {
            style = new ElementStyleDeclaration(ownerElement);
        } else {
            style = new CssStyleDeclaration(context);
        }
        parseDeclarationsInto(stream, null, style, null, null);
        return style;
    }

    @Override
    public CssRuleFactory getRuleFactory() {
        return CssRuleFactory.getInstance();
    }

    /**
     * Base for parsed pieces, holding the token that starts the piece and a kind from the
     * constants below; the subclasses here use DECLARATION and DECLARATION_LIST.
     */
    private abstract static class Component {
        public static final byte STYLE_SHEET = 1;
        public static final byte AT_RULE = 2;
        public static final byte QUALIFIED_RULE = 3;
        public static final byte DECLARATION = 4;
        public static final byte COMPONENT_VALUE = 5;
        public static final byte SIMPLE_BLOCK = 6;
        public static final byte FUNCTION = 7;
        public static final byte DECLARATION_LIST = 8;
        private Token token;
        private byte kind;

        protected Component(Token token, byte kind) {
            setToken(token);
            setKind(kind);
        }

        public Token getToken() {
            return token;
        }

        private void setToken(Token token) {
            this.token = token;
        }

        public byte getKind() {
            return kind;
        }

        private void setKind(byte kind) {
            this.kind = kind;
        }

        @Override
        public String toString() {
            return getToken().toString();
        }
    }

    /**
     * A parsed declaration that has not been applied yet: the name token, the value as a token
     * range, and the important flag that parseDeclaration sets.
     */
    private static class Declaration extends Component implements DeclarationInfo {
        private TokenStream valueTokens;
        private boolean important;

        public Declaration(Token token) {
            super(token, (byte) 4);
        }

        public TokenStream getValueTokens() {
            return valueTokens;
        }

        public void setValueTokens(TokenStream valueTokens) {
            this.valueTokens = valueTokens;
        }

        @Override
        public String getName() {
            return getToken().getValue();
        }

        @Override
        public String getValue() {
            // The value is rendered from the token range, which leaves out a trailing ! important.
            return getValueTokens().toString();
        }

        @Override
        public boolean isImportant() {
            return important;
        }

        @Override
        public void setImportant(boolean important) {
            this.important = important;
        }
    }

    /**
     * Wraps a generic list of components and implements the untyped collection interface by
     * casting each argument to Component and delegating to the typed methods, so passing an object
     * that is not a Component fails at that cast with a ClassCastException.
     */
    private static class ComponentList<T extends Component> extends Component implements IGenericCollection {
        private IGenericList<T> items = new GenericList<>();

        public ComponentList(Token token, byte kind) {
            super(token, kind);
        }

        @Override
        public IGenericEnumerator<T> iterator() {
            return items.iterator();
        }

        public void add(T item) {
            items.addItem(item);
        }

        @Override
        public void clear() {
            items.clear();
        }

        public boolean contains(T item) {
            return items.containsItem(item);
        }

        public void copyTo(T[] array, int index) {
            items.copyToTArray(array, index);
        }

        public boolean remove(T item) {
            return items.removeItem(item);
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public boolean isReadOnly() {
            return items.isReadOnly();
        }

        @Override
        public boolean removeItem(Object o) {
            return remove((T) (Component) o);
        }

        @Override
        public void copyToTArray(Object[] array, int index) {
            copyTo((T[]) (Component[]) array, index);
        }

        @Override
        public boolean containsItem(Object o) {
            return contains((T) (Component) o);
        }

        @Override
        public void addItem(Object o) {
            add((T) (Component) o);
        }
    }

    /**
     * The container that parseDeclarationsInto returns; its token is the stream's previous token
     * at the moment the block parse starts.
     */
    private static class DeclarationList extends ComponentList<Component> {
        public DeclarationList(Token token) {
            super(token, (byte) 8);
        }
    }
}

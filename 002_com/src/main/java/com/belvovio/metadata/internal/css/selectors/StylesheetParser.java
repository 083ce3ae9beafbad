/*
 * Parses CSS text or a byte stream into a rule tree. A CssTokenizer first builds a token tree,
 * then parseTokens walks its top-level children and parseNode dispatches each one by token type to
 * a rule-specific method. Most rule methods pair a start call on the shared ruleBuilder with
 * endRuleBlock, and property declarations go to the `declarations` sink, which is the builder
 * itself unless parseSelectors or parseAtRule has swapped it for a while. Selector tokens are
 * folded left to right into SelectorNode chains through parseSelectorNode, and value tokens into
 * ValueNode chains through parseValue. The public entry points catch any Throwable, report it as
 * fatal and return a fallback rule object.
 */
package com.belvovio.metadata.internal.css.selectors;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.vendor.lib.core.internal.Exceptions.ParserException;
import com.belvovio.metadata.internal.vendor.lib.core.internal.resources.ResourceLoader;
import com.belvovio.metadata.internal.vendor.lib.core.internal.cssom.CssNode;
import com.belvovio.metadata.internal.vendor.lib.core.internal.cssom.CssRule;
import com.belvovio.metadata.internal.vendor.lib.core.internal.cssom.CssRuleBase;
import com.belvovio.metadata.internal.vendor.lib.core.internal.cssom.ImportResult;
import com.belvovio.metadata.internal.vendor.lib.core.internal.cssom.ResourceStore;
import com.belvovio.metadata.internal.vendor.lib.core.internal.cssom.RuleList;
import com.belvovio.metadata.internal.vendor.lib.core.internal.cssom.StringImportSource;
import com.belvovio.metadata.internal.vendor.lib.core.internal.styles.CssEnvironment;
import com.belvovio.metadata.internal.vendor.lib.core.internal.styles.CssRuleSet;
import com.belvovio.metadata.internal.vendor.lib.core.internal.styles.DeclarationRule;
import com.belvovio.metadata.internal.vendor.lib.core.internal.styles.DefaultStylesheet;
import com.belvovio.metadata.internal.vendor.lib.core.internal.styles.ParserContext;
import com.belvovio.metadata.internal.vendor.lib.core.internal.media.SelectorValue;
import com.belvovio.metadata.internal.vendor.lib.core.internal.selectors.FunctionMarker;
import com.belvovio.metadata.internal.vendor.lib.core.internal.selectors.SelectorFactory;
import com.belvovio.metadata.internal.vendor.lib.core.internal.selectors.SelectorNode;
import com.belvovio.metadata.internal.vendor.lib.core.internal.selectors.SelectorPart;
import com.belvovio.metadata.internal.vendor.lib.core.internal.selectors.SimpleSelector;
import com.belvovio.metadata.internal.vendor.lib.core.internal.selectors.SimpleSelectorFactory;
import com.belvovio.metadata.internal.vendor.lib.core.internal.selectors.WrappedSelector;
import com.belvovio.metadata.internal.vendor.lib.core.internal.text.StringCharSource;
import com.belvovio.metadata.internal.vendor.lib.core.internal.text.StreamCharSource;
import com.belvovio.metadata.internal.vendor.lib.core.internal.text.TokenReader;
import com.belvovio.metadata.internal.vendor.lib.core.internal.text.TokenValue;
import com.belvovio.metadata.internal.vendor.lib.core.internal.tokens.CssNamedToken;
import com.belvovio.metadata.internal.vendor.lib.core.internal.tokens.CssToken;
import com.belvovio.metadata.internal.core.base.engine.internal.css.CharStreamAdapter;
import com.belvovio.metadata.internal.core.base.engine.internal.css.CssEscapedToken;
import com.belvovio.metadata.internal.core.base.engine.internal.css.CssTokenizer;
import com.belvovio.metadata.internal.vendor.lib.core.internal.colors.ColorNameResolver;
import com.belvovio.metadata.internal.vendor.lib.core.internal.colors.ColorSpace2;
import com.belvovio.metadata.internal.vendor.lib.core.internal.arguments.SelectorArgument;
import com.belvovio.metadata.internal.vendor.lib.core.system.collections.Generic.IndexedList;
import com.belvovio.metadata.internal.vendor.lib.core.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.vendor.lib.core.system.io.ByteStream;
import com.belvovio.metadata.internal.vendor.lib.core.system.io.Stream2;

import java.util.Iterator;

public class StylesheetParser implements ICssParser
{
    /**
     * Taken from the environment at construction. The Throwable overload of reportError uses
     * reportFatal, and every other report path uses the non-fatal report call.
     */
    private final IErrorReporter errorReporter;
    private final SelectorFactory selectors;
    private final SimpleSelectorFactory simpleSelectors;
    /**
     * Created once per parser and only handed out through getContext; no parsing method reads it.
     */
    private final ParserContext context;
    private final CssEnvironment environment;
    /**
     * Always a RuleBuilder created in the constructor. parseTokens, parseAtRule and parseImport
     * cast it back to RuleBuilder to reach getRule and peekRule.
     */
    private IStylesheetBuilder ruleBuilder;
    private final ResourceLoader resourceLoader;
    /**
     * Current target of setProperty in parseDeclaration. It starts as the builder itself.
     * parseSelectors and parseAtRule replace it while a nested block is parsed and restore it in a
     * finally block, so declarations written after a failure still reach the builder.
     */
    private DeclarationList declarations;

    /**
     * Lookup table whose indexes are matched by the numbered cases in parseSelectorNode, so the
     * order of its entries must not change.
     */
    private static final StringIndexMap PSEUDO_CLASS_NAMES;

    /**
     * Delegates with no resource loader. The loader is only stored and passed on to builders and
     * to parsers created for imported sheets.
     */
    public StylesheetParser(CssEnvironment environment) {
        this(environment, null);
    }

    /**
     * The builder receives this parser before `declarations` is set. `declarations` then points at
     * the same builder object, so by default declarations and rules go to one place.
     */
    public StylesheetParser(CssEnvironment environment, ResourceLoader resourceLoader)
    {
        this.selectors = SelectorFactory.create();
        this.simpleSelectors = SimpleSelectorFactory.create();
        this.context = ParserContext.create();
        this.errorReporter = environment.getErrorReporter();
        this.environment = environment;
        this.resourceLoader = resourceLoader;

        this.ruleBuilder = new RuleBuilder(this, environment, resourceLoader);
        this.declarations = (DeclarationList)this.ruleBuilder;
    }

    public CssNode parseStylesheet(String styleSheet)
    {
        try
        {
            // The whole string is tokenized into a tree before any builder call happens, so a
            // tokenizer failure reaches the catch with nothing built.
            return this.parseTokens(new CssTokenizer(new TokenReader(new CharStreamAdapter(new StringCharSource(styleSheet)))).tokenizeStylesheet());
        }
        catch(Throwable ex)
        {
            this.reportError(ex);
            // Fallback result: a rule set loaded from the resource loader's store and initialized
            // like a parsed sheet. Callers therefore get a CssRuleSet even after a fatal error.
            CssRuleSet ruleSet = (CssRuleSet)((ResourceStore)this.resourceLoader.getProvider().getStore()).loadRuleSet(StringHelper.Empty, "all");
            ruleSet.initialize(this.environment, this.resourceLoader);
            return ruleSet;
        }
    }

    public CssNode parseStylesheet(Stream2 styleSheet)
    {
        try
        {
            // Same flow as the string overload, reading characters from a stream; parseImport uses
            // this overload for imported sheets.
            return this.parseTokens(new CssTokenizer(new TokenReader(new CharStreamAdapter(new StreamCharSource(styleSheet)))).tokenizeStylesheet());
        }
        catch(Throwable ex)
        {
            this.reportError(ex);
            CssRuleSet ruleSet = (CssRuleSet)((ResourceStore)this.resourceLoader.getProvider().getStore()).loadRuleSet(StringHelper.Empty, "all");
            ruleSet.initialize(this.environment, this.resourceLoader);
            return ruleSet;
        }
    }

    public CssRuleBase parseSelectorList(String selectorList)
    {
        try {
            // Uses the selector-list entry of the tokenizer and the separate parseSelectors path,
            // not parseTokens.
            return this.parseSelectors(new CssTokenizer(new TokenReader(new CharStreamAdapter(new StringCharSource(selectorList)))).tokenizeSelectorList());
        }
        catch (Throwable ex)
        {
            this.reportError(ex);
            // On any failure an empty DefaultStylesheet bound to the environment is returned
            // instead of null.
            return new DefaultStylesheet(this.environment);
        }
    }

    @Override
    public ParserContext getContext()
    {
        return this.context;
    }

    private void reportError(Throwable ex)
    {
        // Fatal path. It keeps the original throwable as the cause, unlike the ParserException
        // overload below, which reports only the message.
        this.errorReporter.reportFatal(new CssException(ex.getMessage(), ex));
    }

    private void reportError(ParserException ex)
    {
        // Non-fatal path; parsing goes on after this report.
        this.errorReporter.report(new CssException(ex.getMessage()));
    }

    private void report(String msg) {
        this.errorReporter.report(new CssException(msg));
    }

    private void reportInvalidCharacter(String ch)
    {
        // The character is placed at the {0} placeholder of the message.
        this.errorReporter.report(new CssException(StringHelper.format("The character '{0}' is not valid in the current state.", new Object[]{ch})));
    }


    CssNode parseTokens(CssToken token)
    {
        // Opens the top-level rule that every child parsed below is added to, and getRule returns
        // it at the end.
        this.ruleBuilder.startStyleRule();
        // When the root token itself is rejected, no child is parsed, but the builder is still
        // finished and a rule returned.
        if (!this.rejectInvalid(token)) {
            int count = token.childCount();
            for (int i = 0; i < count; i++) {
                try {
                    // The catch sits inside the loop, so one malformed top-level node is reported
                    // and its siblings are still parsed.
                    this.parseNode(token.child(i));
                } catch (SyntaxErrorException ex) {
                    this.reportError(ex);
                } catch (InvalidValueException ex) {
                    this.reportError(ex);
                }
            }
        }

        this.ruleBuilder.onIgnoredBlock();
        return ((RuleBuilder)this.ruleBuilder).getRule();
    }


    CssRuleBase parseSelectors(CssToken token) {
        // Saved so the finally block can put back whatever sink was active before, including one
        // set by an enclosing parseAtRule.
        DeclarationList previousBuilder = this.declarations;

        try {
            SelectorListBuilder selectorListBuilder = new SelectorListBuilder(this.environment, this.resourceLoader);
            // Declarations found in the blocks below now go to the selector-list builder instead
            // of the rule builder.
            this.declarations = selectorListBuilder;

            int i = 0;
            while (i < token.childCount())
            {
                CssToken node = token.child(i++);
                // Only children of type 101 are read, through parseBlock; every other child is
                // skipped without a report.
                if (101 == node.getType())
                {
                    this.parseBlock(node);
                }
            }

            return selectorListBuilder.endSelectorList();
        }
        finally
        {
            // Restores the previous sink even when parseBlock throws, so this parser can be used
            // again afterwards.
            if (!AnnotationTypeMatcher.isSameObject(this.declarations, previousBuilder)) {
                this.declarations = previousBuilder;
            }
        }
    }

    /**
     * Dispatches one top-level token. Types 0, 53 and 56 are reported with the token text as the
     * message, and any type not listed is ignored without a report.
     */
    void parseNode(CssToken token) {
        switch(token.getType()) {
            case 0:
                this.report(token.getText());
                break;
            case 10:
                this.parseSelector(token);
                break;
            case 18:
                this.parseMediaRule(token);
                break;
            case 25:
                this.parseAtRule(token);
                break;
            case 41:
                this.parsePageRule(token);
                break;
            case 47:
                this.parseImport(token);
                break;
            case 53:
            case 56:
                this.report(token.getText());
                break;
            case 67:
                this.parseStyleRule(token);
                break;
            case 74:
                this.parseAttribute(token);
                break;
            case 84:
                this.parsePageMargin(token);
                break;
            case 97:
                this.parseSelectorChain(token);
        }

    }

    /**
     * Type-68 children before the first type-97 child become selector terms. The type-97 children
     * from that point on are each parsed as a selector chain. Example: children [68, 68, 97, 97]
     * give two terms, offset 2, and two chains.
     */
    void parseStyleRule(CssToken token) {
        try {
            int offset = 0;
            ObjectList selectorParts = new ObjectList();

            int i;
            for(i = 0; i < token.childCount(); ++i) {
                CssToken t = token.child(i);
                if (t.getType() == 68) {
                    SimpleSelectorParser simpleSelectorParser = new SimpleSelectorParser();
                    SelectorValue selectorPart = simpleSelectorParser.parse(t);
                    if (selectorPart != null) {
                        selectorParts.addItem(selectorPart);
                    }
                } else if (t.getType() == 97) {
                    // The first type-97 child ends term collection. With no such child, offset
                    // stays 0 and the second loop finds nothing to parse.
                    offset = i;
                    break;
                }
            }

            this.ruleBuilder.appendTerms(selectorParts);

            // Restarts at offset, so term tokens are never parsed twice.
            for(i = offset; i < token.childCount(); ++i) {
                CssToken t = token.child(i);
                if (97 == t.getType()) {
                    this.parseNode(t);
                }
            }

            this.ruleBuilder.endRuleBlock();
        } catch (CssException ex) {
            this.reportError(ex);
        }

    }

    /**
     * Expects a keyword child at index 0 and a block child at index 1. A mismatch is reported but
     * parsing continues with the tokens as they are.
     */
    void parseAtRule(CssToken token) {
        if (token.childCount() != 0) {
            CssToken keywordToken = token.child(0);
            if (keywordToken.getType() != 45) {
                this.report(StringHelper.format("Unexpected token type '{0}'.", new Object[]{CssTokenizer.tokenNames()[token.getType()]}));
            }

            String keyword = keywordToken.getValue();
            CssToken value = token.child(1);
            if (value.getType() != 101) {
                this.report(StringHelper.format("Unexpected token type '{0}'.", new Object[]{CssTokenizer.tokenNames()[token.getType()]}));
            }

            try {
                // The rule opened here is peeked right away so that its own PropertyApplier can
                // receive the block's declarations.
                this.ruleBuilder.startCharset(keyword);
                DeclarationRule rule = (DeclarationRule)((RuleBuilder)this.ruleBuilder).peekRule();
                this.declarations = new PropertyApplier(rule);
                this.parseBlock(value);
                this.ruleBuilder.endRuleBlock();
            } finally {
                // Restores the builder as the sink even when parseBlock throws, so later
                // declarations are not written into this rule.
                if (!AnnotationTypeMatcher.isSameObject(this.declarations, ruleBuilder)) {
                    this.declarations = (DeclarationList)this.ruleBuilder;
                }

            }
        }

    }

    /**
     * Opens the page rule before the child check, so a token with no children still yields an
     * empty rule that is closed below.
     */
    void parsePageRule(CssToken token) {
        this.ruleBuilder.startPageRule();
        if (token.childCount() != 0) {
            CssToken child = token.child(0);
            if (child.getType() != 101) {
                this.report(StringHelper.format("Unexpected token type '{0}'.", new Object[]{CssTokenizer.tokenNames()[token.getType()]}));
            }

            this.parseBlock(child);
        }

        this.ruleBuilder.endRuleBlock();
    }

    /**
     * One child means no name: the property is empty and that child is the value. With two or more
     * children, child 0 gives the name and child 1 the value, and any further children are
     * ignored.
     */
    void parseAttribute(CssToken token) {
        String property;
        CssToken child;
        if (token.childCount() == 1) {
            property = StringHelper.Empty;
            child = token.child(0);
        } else {
            CssToken nameToken = token.child(0);
            property = nameToken.getText();
            child = token.child(1);
        }

        String value;
        // Type-113 values go through parseUri, all others through fromText. In both cases only the
        // resulting text is stored.
        if (child.getType() == 113) {
            value = AbstractTerm.parseUri(null, child).getText();
        } else {
            value = AbstractTerm.fromText(null, child.getText()).getText();
        }

        this.ruleBuilder.setAttribute(property, value);
    }

    void parseMediaRule(CssToken token) {
        // The keyword is cut from the token text at fixed offsets. The rule is opened and closed
        // at once, without parsing any nested content.
        String mediaKeyword = StringHelper.substring(token.getText(), 10, token.getText().length() - 12);
        this.ruleBuilder.startMediaRule(mediaKeyword);
        this.ruleBuilder.endRuleBlock();
    }

    void parseImport(CssToken token) {
        String url = null;
        ObjectList selectorParts = new ObjectList();
        // The iterator is given a set of three token types, which shapes which children the loop
        // below receives.
        TokenIterator i = new TokenIterator(token, TokenFlags.setOf(22, 98, 100));

        while (i.hasNext()) {
            CssToken node = i.nextToken();
            switch(node.getType()) {
                case 0:
                    // Any type-0 child stops the import: nothing is added to the builder and no
                    // resource is fetched.
                    this.reportError(CssExceptionFactory.fromMessage(token.getText()));
                    return;
                case 68:
                    SimpleSelectorParser selParser = new SimpleSelectorParser();
                    selectorParts.addItem(selParser.parse(node));
                    break;
                case 105:
                    // Both string (105) and URI (113) tokens set the URL. If several appear, the
                    // last one wins.
                    url = AbstractTerm.fromText(null, node.getText()).getText();
                    break;
                case 113:
                    url = AbstractTerm.parseUri(null, node).getText();
                    break;
                default:
                    break;
            }
        }

        // Each rule already in the enclosing rule set is checked. One rule of any other kind is
        // enough to reject this import with its line number.
        RuleList parentRules = ((CssRuleSet)((RuleBuilder)this.ruleBuilder).getRule()).getRules();
        if (parentRules.getCount() != 0L) {
            Iterator existingRules = parentRules.iterator();

            while (existingRules.hasNext()) {
                CssRule existing = (CssRule)existingRules.next();
                // only rules of kind 2 and 3 may precede an @import
                if (3 != existing.getKind() && 2 != existing.getKind()) {
                    this.reportError(CssExceptionFactory.fromMessage(StringHelper.format("Invalid @import position at line {0}.", new Object[]{Integer.valueOf(token.getLine())})));
                    return;
                }
            }
        }

        // The import is recorded even when the resolver later returns no data, so an unreachable
        // sheet still leaves an entry.
        this.ruleBuilder.addFunction(url, selectorParts);
        ImportResult importResult = this.environment.getResources().getImporter().resolve(this.environment, new StringImportSource(url));
        // Null or empty data means nothing is parsed or pushed; the import rule is still closed
        // below.
        if (importResult.getData() != null && importResult.getData().length != 0) {
            ByteStream stream = new ByteStream(importResult.getData());

            try {
                // A fresh parser has its own builder, so rules of the imported sheet form their
                // own CssRuleSet and do not interleave with the current one.
                StylesheetParser parser = new StylesheetParser(this.environment, this.resourceLoader);
                CssRuleSet importedStylesheet = (CssRuleSet)parser.parseStylesheet((Stream2)stream);
                importedStylesheet.setSource(url);
                this.ruleBuilder.pushRule(importedStylesheet);
            } finally {
                // The stream is disposed whether or not parsing throws.
                stream.dispose();
            }
        }

        // Closes the rule opened by addFunction. The early returns above never reach it because
        // they also skip addFunction.
        this.ruleBuilder.endRuleBlock();
    }

    /**
     * Children of type 45 or 90 are folded into one selector chain, type-101 children are parsed
     * as declaration blocks, and other types are reported and skipped.
     */
    void parsePageMargin(CssToken token) {
        this.ruleBuilder.startPageMargin();
        int i = 0;
        SelectorNode result = null;

        while(i < token.childCount()) {
            CssToken child = token.child(i++);
            switch(child.getType()) {
                case 45:
                case 90:
                    // Passing the chain so far as `previous` makes each new part combine with the
                    // earlier ones, for example a name followed by a pseudo-class.
                    result = this.parseSelectorNode(child, (SelectorNode)result);
                    break;
                case 101:
                    this.parseBlock(child);
                    break;
                default:
                    this.report(StringHelper.format("Unexpected token type '{0}'.", new Object[]{CssTokenizer.tokenNames()[token.getType()]}));
            }
        }

        // Without any selector token, no selector is added, but the rule is still closed.
        if (result != null) {
            this.ruleBuilder.addDeclarations(new SelectorPart[]{result});
        }

        this.ruleBuilder.endRuleBlock();
    }

    /**
     * A leaf token supplies its own value. Otherwise the values of all children are joined in
     * order into one selector string, and the rule is opened and closed at once.
     */
    void parseSelector(CssToken token) {
        NumberStringBuilder data = new NumberStringBuilder();
        if (token.childCount() == 0) {
            data.append(token.getValue());
        } else {
            for(int i = 0; i < token.childCount(); ++i) {
                data.append(token.child(i).getValue());
            }
        }

        this.ruleBuilder.startSelector(data.toString());
        this.ruleBuilder.endRuleBlock();
    }

    /**
     * Child 0 is the first compound selector. Combinator children fold the next child in as their
     * right operand, a type-99 child starts a new selector in the list, and a type-101 child is
     * the declaration block that ends the loop. Example: [A, 5, B, 101] gives childOf(A, B), then
     * the block is parsed.
     */
    void parseSelectorChain(CssToken token) {
        ObjectList selector = new ObjectList();
        SelectorNode part = this.parseSelectorPart(token.child(0));
        int i = 1;
        CssToken block = null;

        do {
            CssToken child;
            switch(token.child(i).getType()) {
                case 0:
                case 56:
                    throw new SyntaxErrorException(token.child(i).getText());
                case 5:
                    // The pre-increment consumes the operand child here, and the ++i below then
                    // skips past it, so each combinator step advances two children.
                    child = token.child(++i);
                    part = this.selectors.childOf((SelectorPart)part, (SelectorPart)this.parseSelectorPart(child));
                    break;
                case 19:
                    child = token.child(++i);
                    part = this.selectors.descendantOf(part, this.parseSelectorPart(child));
                    break;
                case 30:
                    child = token.child(++i);
                    part = this.selectors.adjacentTo((SelectorPart)part, (SelectorPart)this.parseSelectorPart(child));
                    break;
                case 89:
                    child = token.child(++i);
                    part = this.selectors.siblingOf(part, this.parseSelectorPart(child));
                    break;
                case 99:
                    ((IndexedList)selector).addItem(part);
                    part = this.parseSelectorPart(token.child(i));
                    break;
                case 101:
                    // Setting block ends the do-while after this pass; children after the block
                    // are not read.
                    block = token.child(i);
            }

            ++i;
        } while (i < token.childCount() && block == null);

        this.ruleBuilder.startDeclarationBlock();
        ((IndexedList)selector).addItem(part);
        this.ruleBuilder.addDeclarations((SelectorPart[])((SelectorPart[])((IndexedList)selector).toArray(new SelectorPart[0])));
        if (block != null) {
            this.parseBlock(block);
        }

        this.ruleBuilder.endRuleBlock();
    }

    /**
     * Only type-29 children are declarations. Other types are reported and skipped, while a type-0
     * child is reported and ends the block, so later declarations in it are lost.
     */
    void parseBlock(CssToken token) {
        int count = token.childCount();

        for(int i = 0; i < count; ++i) {
            CssToken item = token.child(i);
            if (item.getType() == 0) {
                this.report(StringHelper.format("Unexpected token type '{0}'.", new Object[]{item.getText()}));
                break;
            }

            if (item.getType() != 29) {
                this.report(StringHelper.format("Unexpected token type '{0}'.", new Object[]{CssTokenizer.tokenNames()[item.getType()]}));
            } else {
                this.parseDeclaration(item);
            }
        }

    }

    /**
     * Layout read in order: an optional type-117 child, an optional type-39 priority child, a
     * type-45 name, then a type-116 child holding the value tokens. Fewer than two children is
     * rejected up front.
     */
    void parseDeclaration(CssToken token) {
        if (token.childCount() <= 1) {
            this.report("Invalid property declaration.");
        } else {
            ValueNode term = null;
            boolean important = false;
            int i = 0;
            CssToken current = token.child(i);
            if (current.getType() == 117) {
                ++i;
                current = token.child(i);
            }

            if (current.getType() == 39) {
                // The priority word is compared in lower case, so "IMPORTANT" is accepted. Any
                // other word drops the whole declaration.
                if (!"important".equals(StringHelper.toLowerInvariant(current.child(0).getText()))) {
                    this.report(StringHelper.format("Undefined rule !'{0}'", new Object[]{current.child(0).getText()}));
                    return;
                }

                important = true;
                ++i;
                current = token.child(i);
            }

            if (current.getType() == 45) {
                // The name is the decoded form of the token, so escapes in the source do not
                // affect the property name.
                String name = ((CssEscapedToken)((CssNamedToken)current).tokenValue()).decodedValue();
                ++i;
                CssToken t = token.child(i);
                if (t.getType() == 116) {
                    try {
                        int count = t.childCount();

                        for(int j = 0; j < count; ++j) {
                            // Each value token is appended after the running term, which builds a
                            // linked chain from left to right.
                            term = this.parseValue(t.child(j), term);
                        }

                        // The chain is built tail-first, so its root is taken to hand over the
                        // first value. A single-value chain has no previous node and is passed as
                        // it is.
                        if (term != null && term.getPrevious() != null) {
                            term = term.getRoot();
                        }

                        ColorSpace2[] cs = new ColorSpace2[]{ColorSpace2.RGB};
                        String[] colorName = new String[]{null};
                        // If the name resolves as a color name in RGB, it is replaced by the
                        // resolver's output before storing.
                        if (ColorNameResolver.tryResolve(name, cs, colorName)) {
                            name = colorName[0];
                        }

                        // Writes to the current sink: the builder, a selector-list builder or a
                        // PropertyApplier, depending on the caller.
                        this.declarations.setProperty(name, term, important);
                    } catch (SyntaxErrorException ex) {
                        // Syntax errors are passed up to the per-node handler in parseTokens,
                        // which abandons the whole top-level node. Other CSS errors only lose this
                        // declaration.
                        throw ex;
                    } catch (CssException ex) {
                        this.reportError(ex);
                    }
                } else {
                    this.report(StringHelper.format("Unexpected token type '{0}'.", new Object[]{CssTokenizer.tokenNames()[token.getType()]}));
                }

            } else {
                this.report(StringHelper.format("Unexpected token type '{0}'.", new Object[]{CssTokenizer.tokenNames()[current.getType()]}));
            }
        }
    }

    /**
     * Appends one value node after `term` and returns the new node, so callers must keep the
     * returned value to carry the chain on. A missing token value is rejected before dispatch.
     */
    ValueNode parseValue(CssToken token, ValueNode term) {
        TokenValue value = ((CssNamedToken)token).tokenValue();
        if (value == null)
        {
            throw CssExceptionFactory.create(token.getType(), token.getText());
        } else
        {
            String node = null;
            // An escaped token gives its decoded text, and any other token gives its plain string
            // value.
            CssEscapedToken escaped = ObjectConverter.castTo(value, CssEscapedToken.class);
            if (escaped != null) {
                node = escaped.decodedValue();
            } else {
                node = value.stringValue();
            }

            switch(token.getType()) {
                case 22:
                    return AbstractTerm.ofSeparated(term, (short)0, ",");
                case 31:
                case 79:
                case 87:
                    return AbstractTerm.parseNumeric(term, token);
                case 42:
                    return this.parseFunction(token, term);
                case 44:
                    return AbstractTerm.parseHexColor(term, token);
                case 45:
                    // The length check on the raw text means only an unescaped, lower-case
                    // spelling counts. An escaped spelling has longer source text and is kept as
                    // an ordinary keyword, and "INHERIT" fails the equals check.
                    if (token.getText().length() == 7 && "inherit".equals(node)) {
                        return AbstractTerm.ofSeparated(term, (short)12, "inherit");
                    }

                    return AbstractTerm.ofKeyword(term, node);
                case 63:
                    return AbstractTerm.parseSpaceSeparated(term, token);
                case 69:
                    return AbstractTerm.ofSeparated(term, (short)2, node);
                case 88:
                    return AbstractTerm.ofSeparated(term, (short)1, node);
                case 103:
                    return AbstractTerm.ofSeparated(term, (short)4, node);
                case 105:
                    return AbstractTerm.fromText(term, node);
                case 113:
                    return AbstractTerm.parseUri(term, token);
                default:
                    if (token.getType() == 0) {
                        throw new SyntaxErrorException(token.getText());
                    } else {
                        throw CssExceptionFactory.create(token.getType(), token.getText());
                    }
            }
        }
    }


    /**
     * The token text is the function name including its opening parenthesis. Arguments come from
     * child 0 when present and form a separate chain that is attached to the new node.
     */
    ValueNode parseFunction(CssToken token, ValueNode term) {
        String function = token.getText();
        ValueNode term1 = null;

        if (token.childCount() != 0) {
            term1 = this.parseArguments(token.child(0));
        }

        // The first two characters only pick a candidate; the full comparison decides. Example:
        // "red(" reaches the rect branch, fails the comparison and becomes a generic call, while
        // "rgb(" becomes the dedicated function node.
        switch(function.charAt(0))
        {

            case 'r':
            case 'R':
                switch(function.charAt(1)) {
                    // Rect case
                    case 'e':
                    case 'E':
                        if (!StringHelper.equalsComparison(function, "rect(", (short)3)) {
                            return AbstractTerm.ofCall(term, function, term1);
                        }

                        return AbstractTerm.ofFunction(term, (short)38, term1);
                    // Rgb case
                    case 'g':
                    case 'G':
                        if (!StringHelper.equalsComparison(function, "rgb(", (short)3)) {
                            return AbstractTerm.ofCall(term, function, term1);
                        }

                        return AbstractTerm.ofFunction(term, (short)27, term1);
                }
            // Reached both directly and by fall-through from the 'r' case when the second
            // character is neither 'e' nor 'g', as in "run(".
            default:
                return AbstractTerm.ofCall(term, function, term1);
        }
    }

    /**
     * The argument container must be type 116. Its children are folded into one chain with
     * parseValue.
     */
    ValueNode parseArguments(CssToken token) {
        if (token.getType() != 116) {
            throw CssExceptionFactory.create(token.getType(), token.getText());
        } else {
            int i = 0;
            ValueNode args = (ValueNode)null;

            while(i < token.childCount()) {
                args = this.parseValue(token.child(i++), (ValueNode)args);
            }

            // Returns the first argument through getRoot, or null when the container has no
            // children.
            if (args != null) {
                return args.getRoot();
            } else {
                return null;
            }
        }
    }

    /**
     * Folds children from `from` to the end into one selector. The first has no predecessor, and
     * each later one combines with the chain so far.
     */
    SelectorNode parseSelectorFrom(CssToken token, int from) {
        int i = from + 1;

        SelectorNode part;
        for(part = this.parseSelectorNode(token.child(from), (SelectorNode)null); i < token.childCount(); ++i) {
            part = this.parseSelectorNode(token.child(i), (SelectorNode)part);
        }

        return (SelectorNode)part;
    }

    /**
     * Type-0 tokens are rejected. Otherwise the children are folded from index 0, and a single
     * child is returned as parsed.
     */
    SelectorNode parseSelectorPart(CssToken token) {
        if (token.getType() == 0) {
            throw new InvalidValueException(token.getText());
        } else {
            SelectorNode part = this.parseSelectorNode(token.child(0), (SelectorNode)null);
            if (token.childCount() == 1) {
                return part;
            } else {
                for(int i = 1; i < token.childCount(); ++i) {
                    part = this.parseSelectorNode(token.child(i), (SelectorNode)part);
                }

                return part;
            }
        }
    }

    /**
     * Turns one token into a selector piece and joins it to `previous`. Complex results are
     * combined with previous, simple ones are compounded onto previous or onto a universal
     * selector, and tokens of unhandled types return previous unchanged.
     */
    SelectorNode parseSelectorNode(CssToken token, SelectorNode previous) {
        SimpleSelector simpleSelector = null;
        SelectorNode complexSelector = null;

        switch(token.getType()) {
            case 11:
                simpleSelector = this.parseAttributeSelector(token);
                break;
            case 20:
                simpleSelector = this.simpleSelectors.classNamed(null, CssEscapedToken.decodeEscape(token));
                break;
            case 33:
                String ns = null;
                CssToken selectorChild = token.child(0);
                // A leading type-78 child is a namespace prefix. Without children it gives an
                // empty namespace, otherwise the text of its first child, and the element name
                // then moves to child 1.
                if (selectorChild.getType() == 78) {
                    ns = (token.child(0).childCount() == 0) ? StringHelper.Empty : CssEscapedToken.textOf(selectorChild.child(0));
                    selectorChild = token.child(1);
                }

                if (selectorChild.getType() == 8) {
                    complexSelector = this.selectors.anyElement(ns);
                } else {
                    complexSelector = this.selectors.typeSelector(ns, CssEscapedToken.textOf(selectorChild));
                }
                break;
            case 44:
                simpleSelector = this.simpleSelectors.idSelector(null, CssEscapedToken.decodeValue(token));
                break;
            case 45:
                complexSelector = this.selectors.typeSelector((String)null, CssEscapedToken.textOf(token));
                break;
            case 90:
                String value = null;
                if (token.childCount() == 0) {
                    // move the following siblings under this token
                    int index = token.getIndex() + 1;
                    CssToken selectorRoot = token.parent();

                    // removeAt shifts the remaining siblings left, so the index stays fixed and
                    // the loop ends when nothing follows this token. This changes the parent:
                    // callers that loop over the parent's children, such as parsePageMargin, see
                    // fewer children afterwards.
                    while (index < selectorRoot.childCount()) {
                        CssToken child = selectorRoot.child(index);
                        selectorRoot.removeAt(index);
                        token.addChild(child);
                    }
                }

                // An optional type-117 first child is skipped, so the name is read from the next
                // child.
                int nameIndex = 0;
                if (token.child(nameIndex).getType() == 117) {
                    ++nameIndex;
                }

                value = token.child(nameIndex).getText();
                ColorSpace2[] cs = new ColorSpace2[]{ColorSpace2.RGB};
                String[] colorName = new String[]{null};
                // The name goes through the same color-name resolution as property names before
                // lookup.
                if (ColorNameResolver.tryResolve(value, cs, colorName)) {
                    value = colorName[0];
                }

                // nameIndex now points at the first argument child, which dir( and not( read from.
                ++nameIndex;
                // The token's source span is clamped to 1 or 2: 2 stays 2, and 0, negative values
                // or anything above 2 (for example 5) become 1.
                int length = token.getEnd() - token.getStart();
                if (length > 2 || length <= 0) {
                    length = 1;
                }

                switch(length) {
                    case 1:
                        // Lookup is in lower case, so "First-Child" matches index 0, while a name
                        // not handled here becomes a generic pseudo-class with its original case.
                        switch(StylesheetParser.PSEUDO_CLASS_NAMES.indexOf(StringHelper.toLowerInvariant(value))) {
                            case 0:
                                simpleSelector = this.simpleSelectors.firstChild();
                                break;
                            case 1:
                                simpleSelector = this.simpleSelectors.lastChild();
                                break;
                            case 2:
                                simpleSelector = this.simpleSelectors.onlyChild();
                                break;
                            case 3:
                                simpleSelector = this.simpleSelectors.firstOfType();
                                break;
                            case 4:
                                simpleSelector = this.simpleSelectors.lastOfType();
                                break;
                            case 5:
                                simpleSelector = this.simpleSelectors.onlyOfType();
                                break;
                            case 6:
                                simpleSelector = this.simpleSelectors.root();
                                break;
                            case 7:
                                simpleSelector = this.simpleSelectors.link();
                                break;
                            case 8:
                                // The nth-style entries read their argument from child 1 onward
                                // through selectorArgument.
                                simpleSelector = this.simpleSelectors.nthChild(selectorArgument(token));
                                break;
                            case 9:
                                simpleSelector = this.simpleSelectors.nthLastChild(selectorArgument(token));
                                break;
                            case 10:
                                simpleSelector = this.simpleSelectors.nthOfType(selectorArgument(token));
                                break;
                            case 11:
                                simpleSelector = this.simpleSelectors.nthLastOfType(selectorArgument(token));
                                break;
                            case 12:
                                IndexedList languages = new ObjectList();

                                // Children from index 1 on are language names, and type-22
                                // separators between them are skipped. Example: children [name,
                                // en, 22, fr] give [en, fr].
                                int i = 1;
                                while (i < token.childCount()) {
                                    CssToken namePart = token.child(i++);
                                    if (namePart.getType() != 22) {
                                        languages.addItem(namePart.getText());
                                    }
                                }

                                simpleSelector = this.simpleSelectors.lang(languages);
                                break;
                            case 13:
                                // The negated selector is parsed from the argument children. Inner
                                // selectors of kind 9, or wrapped selectors whose inner object is
                                // a FunctionMarker, are rejected with the description of the built
                                // negation.
                                SelectorNode innerSelector = this.parseSelectorFrom(token, nameIndex);
                                simpleSelector = this.simpleSelectors.not(innerSelector);
                                if (innerSelector.getKind() == 9) {
                                    throw new InvalidValueException(simpleSelector.describe());
                                }

                                if (innerSelector.getKind() == 0 && ObjectConverter.isInstanceOf(((WrappedSelector)innerSelector).getInner(), FunctionMarker.class)) {
                                    throw new InvalidValueException(simpleSelector.describe());
                                }
                                break;
                            case 14:
                                simpleSelector = this.simpleSelectors.enabled();
                                break;
                            case 15:
                                simpleSelector = this.simpleSelectors.disabled();
                                break;
                            case 16:
                                simpleSelector = this.simpleSelectors.checked();
                                break;
                            case 17:
                                simpleSelector = this.simpleSelectors.indeterminate();
                                break;
                            case 18:
                                simpleSelector = this.simpleSelectors.valid();
                                break;
                            case 19:
                                simpleSelector = this.simpleSelectors.invalid();
                                break;
                            case 20:
                                simpleSelector = this.simpleSelectors.required();
                                break;
                            case 21:
                                simpleSelector = this.simpleSelectors.optional();
                                break;
                            case 22:
                                simpleSelector = this.simpleSelectors.inRange();
                                break;
                            case 23:
                                simpleSelector = this.simpleSelectors.outOfRange();
                                break;
                            case 24:
                                simpleSelector = this.simpleSelectors.readOnly();
                                break;
                            case 25:
                                simpleSelector = this.simpleSelectors.readWrite();
                                break;
                            case 26:
                                simpleSelector = this.simpleSelectors.dir(token.child(nameIndex).getText());
                                break;
                            case 27:
                                simpleSelector = this.simpleSelectors.empty();
                                break;
                            default:
                                complexSelector = this.selectors.pseudoClass((String)null, value);
                        }
                        break;
                    case 2:
                        // With span 2, lang( is rejected and every other name becomes a generic
                        // pseudo-class, including names that span 1 would map to dedicated
                        // selectors.
                        switch(StylesheetParser.PSEUDO_CLASS_NAMES.indexOf(StringHelper.toLowerInvariant(value))) {
                            case 12:
                                throw new InvalidValueException(value);
                            default:
                                complexSelector = this.selectors.pseudoClass((String)null, value);
                        }
                    default:
                }
        }

        // Complex results take the place of previous, combined with it when present.
        if (complexSelector != null) {
            if (previous != null) {
                complexSelector = this.selectors.combine(previous, complexSelector);
            }

            return complexSelector;
        } else if (simpleSelector != null) {
            // A simple selector cannot stand alone, so a universal selector serves as its base
            // when nothing came before.
            if (previous == null) {
                previous = this.selectors.universal();
            }

            return this.selectors.compound(previous, simpleSelector);
        } else {
            return previous;
        }
    }

    /**
     * Accepts an optional type-78 namespace child, then either a lone attribute name (existence
     * test) or exactly name, operator and value. Example: [78, name, op, value] gives from = 1 and
     * childCount 4, so from == 4 - 3 passes.
     */
    SimpleSelector parseAttributeSelector(CssToken token) {
        String attr = null;
        int from = 0;
        if (token.child(from).getType() == 78) {
            // A namespace child without children gives an empty namespace, otherwise the text of
            // its first child.
            attr = (token.child(from).childCount() == 0) ? StringHelper.Empty : token.child(from).child(0).getText();
            ++from;
        }

        final String child = token.child(from).getText();
        if (from == token.childCount() - 1) {
            return this.simpleSelectors.attributeExists(attr, child);
        }

        // Any child count other than name-only or name-operator-value is a syntax error carrying
        // the token value.
        if (from != token.childCount() - 3) {
            throw new SyntaxErrorException(token.getValue());
        }

        // The value text goes through fromText, the same path as string values in declarations.
        final String value = AbstractTerm.fromText(null, token.child(from + 2).getText()).getText();
        switch(token.child(from + 1).getType()) {
            case 24:
                return this.simpleSelectors.attributeEquals(attr, child, value);
            case 28:
                return this.simpleSelectors.attributeDashMatch(attr, child, value);
            case 34:
                return this.simpleSelectors.attributePrefix(attr, child, value);
            case 35:
                return this.simpleSelectors.attributeSuffix(attr, child, value);
            case 49:
                return this.simpleSelectors.attributeSubstring(attr, child, value);
            case 104:
                return this.simpleSelectors.attributeIncludes(attr, child, value);
            default:
                throw CssExceptionFactory.forToken(token.child(from + 1));
        }
    }

    /**
     * Child 0 is the pseudo-class name. With exactly one argument child its text is parsed
     * directly. Longer arguments split over several tokens, such as an expression with a sign, are
     * joined with appendValue from child 1 onward and parsed as one string.
     */
    private static SelectorArgument selectorArgument(CssToken pseudo) {
        if (pseudo.childCount() == 2) {
            return SelectorArgument.parse(pseudo.child(1).getText());
        } else {
            int index = 1;
            NumberStringBuilder data = new NumberStringBuilder();

            while(index < pseudo.childCount()) {
                data.appendValue(pseudo.child(index++));
            }

            return SelectorArgument.parse(data.toString());
        }
    }

    /**
     * Only the root token is checked: a type-57 root is reported as an invalid character and makes
     * parseTokens skip all its children.
     */
    boolean rejectInvalid(CssToken token) {
        if (token.getType() == 57) {
            this.reportInvalidCharacter(token.getText());
            return true;
        } else {
            return false;
        }
    }

    static {
        // Indexes 0 to 27 match the numbered cases in parseSelectorNode, and names ending in "("
        // are the functional forms. Entries from "target" onward have no case and become generic
        // pseudo-classes through the default branch.
        PSEUDO_CLASS_NAMES = new StringIndexMap("first-child", "last-child", "only-child", "first-of-type", "last-of-type", "only-of-type", "root", "link", "nth-child(", "nth-last-child(", "nth-of-type(", "nth-last-of-type(", "lang(", "not(", "enabled", "disabled", "checked", "indeterminate", "valid", "invalid", "required", "optional", "in-range", "out-of-range", "read-only", "read-write", "dir(", "empty", "target", "selection", "hover", "focus", "first-line", "first-letter", "before", "after");
    }
}

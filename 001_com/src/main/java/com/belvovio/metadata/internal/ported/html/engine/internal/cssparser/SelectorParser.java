/*
 * Turns CSS text or a byte stream into a style sheet, and declaration text into a rule list.
 * CssGrammar first builds a SyntaxNode tree; parseRuleSet walks its top-level nodes and parseToken
 * routes each one by numeric type to a rule method. Each rule method brackets its work with start
 * and end calls on ruleHandler. Declarations go to declarationHandler, which parseBlock and
 * parseNamedBlock swap out for the length of one block. Selectors and conditions are assembled
 * from the tree through the two factory singletons. Failures go to errorHandler, and the public
 * parse methods catch every Throwable and return an empty result instead.
 */
package com.belvovio.metadata.internal.ported.html.engine.internal.cssparser;

import com.belvovio.metadata.internal.ported.html.engine.internal.text.BitOrFunction;
import com.belvovio.metadata.internal.ported.html.engine.internal.text.LookaheadReader;
import com.belvovio.metadata.internal.ported.html.engine.internal.text.MetafileRecord;
import com.belvovio.metadata.internal.ported.html.engine.internal.text.StringSource;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.ported.html.engine.internal.selectors.Condition;
import com.belvovio.metadata.internal.ported.html.engine.internal.selectors.ConditionFactory;
import com.belvovio.metadata.internal.ported.html.engine.internal.selectors.ConditionalSelector;
import com.belvovio.metadata.internal.ported.html.engine.internal.selectors.NegationCondition;
import com.belvovio.metadata.internal.ported.html.engine.internal.selectors.Selector;
import com.belvovio.metadata.internal.ported.html.engine.internal.selectors.SelectorFactory;
import com.belvovio.metadata.internal.ported.html.engine.internal.selectors.SimpleSelector;
import com.belvovio.metadata.internal.ported.html.engine.internal.properties.PropertyId;
import com.belvovio.metadata.internal.ported.html.engine.internal.properties.PropertyNames;
import com.belvovio.metadata.internal.ported.html.engine.internal.dom.CssDomImplementation;
import com.belvovio.metadata.internal.ported.html.engine.internal.dom.CssRule;
import com.belvovio.metadata.internal.ported.html.engine.internal.dom.ResourceRequest;
import com.belvovio.metadata.internal.ported.html.engine.internal.dom.ResourceResponse;
import com.belvovio.metadata.internal.ported.html.engine.internal.dom.RuleCollection;
import com.belvovio.metadata.internal.ported.html.engine.internal.dom.RuleList;
import com.belvovio.metadata.internal.ported.html.engine.internal.dom.StyleSheet;
import com.belvovio.metadata.internal.ported.html.engine.internal.environment.ParserEnvironment;
import com.belvovio.metadata.internal.ported.html.engine.internal.grammar.CharStream;
import com.belvovio.metadata.internal.ported.html.engine.internal.grammar.CssGrammar;
import com.belvovio.metadata.internal.ported.html.engine.internal.grammar.TokenData;
import com.belvovio.metadata.internal.ported.html.engine.internal.model.CssNamedRule;
import com.belvovio.metadata.internal.ported.html.engine.internal.model.CssRuleList;
import com.belvovio.metadata.internal.ported.html.engine.internal.model.CssStyleSheet;
import com.belvovio.metadata.internal.ported.html.engine.internal.model.NodeFactory;
import com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.ported.html.engine.internal.syntax.SyntaxNode;
import com.belvovio.metadata.internal.ported.html.engine.internal.syntax.TokenNode;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.ported.html.engine.internal.media.Medium;
import com.belvovio.metadata.internal.ported.html.engine.internal.nth.NthExpression;
import com.belvovio.metadata.internal.ported.html.engine.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.ported.html.engine.system.collections.Generic.List;
import com.belvovio.metadata.internal.ported.html.engine.system.io.MemoryStream;
import com.belvovio.metadata.internal.ported.html.engine.system.io.Stream;

import java.util.Iterator;

/**
 * Parses CSS style sheets and declaration lists.
 */
public class SelectorParser implements AbsFunction {
  /**
   * Receives the start, end and content events for each rule. parseRuleSet, parseNamedBlock and
   * parseImportRule cast it to LayoutBase, so it must be one whenever they run.
   */
  private RuleHandler ruleHandler;
  /**
   * Receives each parsed property. It starts as the same LayoutBase object as ruleHandler.
   * parseBlock and parseNamedBlock replace it only while they run and put a handler back in their
   * finally blocks.
   */
  private DeclarationHandler declarationHandler;
  /**
   * Taken from the owner document. Every report* method sends its message here.
   */
  private ErrorHandler errorHandler;
  private SelectorFactory expressionFactory;
  private ConditionFactory simpleSelectorFactory;
  private NodeFactory nodeFactory;
  private StyleResolver context;
  private ParserEnvironment environment;
  /**
   * The order of this table matters because parseSimpleSelector switches on the index it returns:
   * 0 is "first-child", 8 is "nth-child(", 12 is "lang(", 13 is "not(", 26 is "dir(", 27 is
   * "empty" and 28 to 35 run from "target" to "after". Functional names keep their "(", so a name
   * matches only if its text includes the parenthesis.
   */
  private static final KeywordTable PSEUDO_CLASSES = new KeywordTable("first-child", "last-child", "only-child",
    "first-of-type", "last-of-type", "only-of-type", "root", "link", "nth-child(", "nth-last-child(", "nth-of-type(",
    "nth-last-of-type(", "lang(", "not(", "enabled", "disabled", "checked", "indeterminate", "valid", "invalid",
    "required", "optional", "in-range", "out-of-range", "read-only", "read-write", "dir(", "empty", "target",
    "selection", "hover", "focus", "first-line", "first-letter", "before", "after");

  {
    // Instance initializers run before either constructor body, so the factories are set before
    // any parse method can use them.
    expressionFactory = SelectorFactory.getInstance();
    simpleSelectorFactory = ConditionFactory.getInstance();
    nodeFactory = NodeFactory.getInstance();
  }

  /**
   * Creates a new selector parser using the specified style resolver and no environment.
   *
   * @param ownerDocument the style resolver, which owns the parsed object.
   */
  public SelectorParser(StyleResolver ownerDocument) {
    this(ownerDocument, null);
  }

  /**
   * Creates a new selector parser using the specified style resolver and environment.
   *
   * @param ownerDocument The style resolver, which owns the parsed object.
   * @param environment The parser environment.
   */
  public SelectorParser(StyleResolver ownerDocument, ParserEnvironment environment) {
    // The owner document supplies the error handler, and the same object becomes the context
    // passed to value, rule-list and resource-loader calls.
    errorHandler = ownerDocument.getErrorHandler();
    context = ownerDocument;
    this.environment = environment;
    // A single LayoutBase serves as both rule handler and declaration handler, so rules and their
    // properties land in the same style sheet.
    LayoutBase layoutBase = new LayoutBase(this, ownerDocument, environment);
    ruleHandler = layoutBase;
    declarationHandler = layoutBase;
  }

  /**
   * Sets the rule handler.
   *
   * @param value the rule handler.
   */
  @Override
  public void setRuleHandler(RuleHandler value) {
    ruleHandler = value;
  }

  /**
   * Parses a style sheet from the specified string.
   *
   * @param value The representation of the style rules.
   * @return The style sheet.
   */
  @Override
  public StyleSheet parse(String value) {
    try {
      // The string is wrapped, innermost first, as a source, then a character stream, then a
      // lookahead reader, and the grammar reads from that. The Stream overload differs only in its
      // innermost source.
      CssGrammar parser = new CssGrammar(new LookaheadReader(new CharStream(new StringSource(value))));
      SyntaxNode ruleList = parser.parseStyleSheet();
      return parseRuleSet(ruleList);
    } catch (Throwable ex) {
      reportError(ex);
      // On any failure the caller still gets a usable sheet: an empty CSS style sheet with media
      // "all" and the same owner and environment as a successful parse.
      CssStyleSheet ss = (CssStyleSheet) ((CssDomImplementation) environment.getServices().getDomImplementation())
                                    .createCssStyleSheet(StringHelper.EMPTY, "all");
      ss.setOwner(context, environment);
      return ss;
    }
  }

  /**
   * Parses the specified source as a rule list.
   *
   * @param source The source to parse.
   * @return The style sheet.
   */
  @Override
  public StyleSheet parse(Stream source) {
    try {
      // MetafileRecord adapts the byte stream into the same character pipeline that the String
      // overload uses.
      CssGrammar parser = new CssGrammar(new LookaheadReader(new CharStream(new MetafileRecord(source))));
      SyntaxNode ruleList = parser.parseStyleSheet();
      StyleSheet ss = parseRuleSet(ruleList);
      return ss;
    } catch (Throwable ex) {
      reportError(ex);
      CssStyleSheet ss = (CssStyleSheet) ((CssDomImplementation) environment.getServices().getDomImplementation())
                                    .createCssStyleSheet(StringHelper.EMPTY, "all");
      ss.setOwner(context, environment);
      return ss;
    }
  }

  /**
   * Parses a declaration list from the specified string.
   *
   * @param value The representation of the declarations.
   * @return The rule list.
   */
  @Override
  public RuleList parseRuleList(String value) {
    try {
      // Declaration text is parsed as a bare declaration list, with no selector or braces, and
      // then collected by parseBlock.
      CssGrammar parser = new CssGrammar(new LookaheadReader(new CharStream(new StringSource(value))));
      SyntaxNode declarations = parser.parseDeclarationList();
      return parseBlock(declarations);
    } catch (Throwable ex) {
      reportError(ex);
      // A failed parse yields an empty rule list bound to the same context, never null.
      return new CssRuleList(context);
    }
  }

  /**
   * Gets the node factory.
   *
   * @return the node factory.
   */
  @Override
  public NodeFactory getNodeFactory() {
    return nodeFactory;
  }

  /**
   * Reports an exception as a fatal error.
   *
   * @param ex The exception.
   */
  private void reportError(Throwable ex) {
    // Only this path passes the exception itself along with its message, and it reports as fatal
    // rather than as an ordinary error.
    errorHandler.fatalError(new BlobFunction(ex.getMessage(), ex));
  }

  /**
   * Reports an exception as an error.
   *
   * @param ex The exception.
   */
  private void reportException(com.belvovio.metadata.internal.ported.html.engine.internal.Exceptions.Exception ex) {
    errorHandler.error(new BlobFunction(ex.getMessage()));
  }

  /**
   * Called when a syntax error occurred.
   *
   * @param message The error message.
   */
  private void reportSyntaxError(String message) {
    errorHandler.error(new BlobFunction(message));
  }

  /**
   * Called when an invalid character is found.
   *
   * @param character The invalid character.
   */
  private void reportInvalidCharacter(String character) {
    errorHandler.error(new BlobFunction(StringHelper.format("The character '{0}' is not valid in the current state.", new Object[] {character})));
  }

  /**
   * Called when an invalid token is found.
   *
   * @param message The invalid token.
   */
  private void reportInvalidToken(String message) {
    errorHandler.error(new BlobFunction(message));
  }

  StyleSheet parseRuleSet(SyntaxNode token) {
    // startDocument and endDocument always bracket the walk, even when the root node is rejected,
    // so the handler sees a complete document every time.
    ruleHandler.startDocument();
    // The whole tree is skipped when its root is an invalid-character node, and that case has
    // already been reported.
    if (!reportIfBadToken(token)) {
      int count = token.getChildCount();
      for (int i = 0; i < count; i++) {
        try {
          // Each top-level node is parsed on its own. A RasterImage2 or DateValueFunction thrown
          // by one rule is reported, and parsing continues with the next sibling, so one bad rule
          // does not lose the rest of the sheet.
          parseToken(token.getChild(i));
        } catch (RasterImage2 ex) {
          reportException(ex);
        } catch (DateValueFunction ex) {
          reportException(ex);
        }
      }
    }
    ruleHandler.endDocument();
    // The result is whatever the LayoutBase built from the events above.
    return ((LayoutBase) ruleHandler).getStyleSheet();
  }

  RuleList parseBlock(SyntaxNode token) {
    // The current handler is saved so it can be restored after the block. Nested calls therefore
    // see the collector only while this block runs.
    DeclarationHandler dh = declarationHandler;
    try {
      DeclarationCollector cv = new DeclarationCollector(context, environment);
      declarationHandler = cv;
      int index = 0;
      while (index < token.getChildCount()) {
        SyntaxNode t = token.getChild(index++);
        // Only children of type 101 are read as declaration lists. All other children are skipped
        // silently.
        if (101 == t.getType())
          parseDeclarations(t);
      }
      return cv.getResult();
    } finally {
      // The saved handler is restored even if parsing throws, so later rules do not keep writing
      // into this collector.
      if (!ObjectEquality.areEqual(declarationHandler, dh))
        declarationHandler = dh;
    }
  }

  void parseToken(SyntaxNode token) {
    // Dispatches one top-level node by its grammar type. The handled types report a syntax error
    // or go to one rule method, and any other type is ignored without a report.
    switch (token.getType()) {
      case 0:
        reportSyntaxError(token.getText());
        return;
      case 10:
        parseRawText(token);
        break;
      case 18:
        parseComment(token);
        break;
      case 25:
        parseNamedBlock(token);
        break;
      case 41:
        parseEmptyBlock(token);
        break;
      case 47:
        parseImportRule(token);
        break;
      case 53:
      // Both types are treated as errors, and the node's own text is reported as the message.
      case 56:
        reportSyntaxError(token.getText());
        break;
      case 67:
        parseSelectorRule(token);
        break;
      case 74:
        parseNamespaceRule(token);
        break;
      case 84:
        parseMediaRule(token);
        break;
      case 97:
        parseSelector(token);
        break;
      default:
        break;
    }
  }

  void parseSelectorRule(SyntaxNode token) {
    try {
      // The children are read in two phases. Type-68 children before the first type-97 child
      // become the media list, and the type-97 children from that point on are the nested rules.
      List<Medium> selectors = new List<Medium>();
      int i = 0;
      for (; i < token.getChildCount(); i++) {
        SyntaxNode t = token.getChild(i);
        if (t.getType() == 68) {
          // A null result from the media parser is dropped rather than added to the list.
          Medium selector = new Atan2Function().parseMedium(t);
          if (selector != null)
            selectors.addItem(selector);
        } else if (t.getType() == 97)
          break;
      }
      // startMedia and endRule bracket the nested rules, so the rules parsed in between belong to
      // this group.
      ruleHandler.startMedia(selectors);
      for (; i < token.getChildCount(); i++) {
        SyntaxNode t = token.getChild(i);
        // Nested rules go back through parseToken, which sends type 97 to parseSelector. Other
        // child types after the first nested rule are ignored.
        if (t.getType() == 97)
          parseToken(t);
      }
      ruleHandler.endRule();
    } catch (BlobFunction ex) {
      reportException(ex);
    }
  }

  void parseNamedBlock(SyntaxNode token) {
    String groupName = null;
    SyntaxNode groupToken;
    // The first child must carry the group name and the second the declarations. A mismatch is
    // reported, but parsing still goes on with those children. A childless node produces no rule
    // at all.
    if (token.getChildCount() != 0) {
      groupToken = token.getChild(0);
      if (groupToken.getType() != 45)
        reportSyntaxError(StringHelper.format("Unexpected token type '{0}'.", new Object[] {CssGrammar.getTokenImages()[token.getType()]}));
      groupName = groupToken.getSourceText();
      groupToken = token.getChild(1);
      if (groupToken.getType() != 101)
        reportSyntaxError(StringHelper.format("Unexpected token type '{0}'.", new Object[] {CssGrammar.getTokenImages()[token.getType()]}));
    } else
      return;
    try {
      ruleHandler.startNamedRule(groupName);
      // The rule just opened is read back from LayoutBase and wrapped so that its declarations go
      // into that named rule and not into the style sheet.
      CssNamedRule rs = (CssNamedRule) ((LayoutBase) ruleHandler).getCurrentRule();
      declarationHandler = new LayoutOptions(rs);
      parseDeclarations(groupToken);
      ruleHandler.endRule();
    } finally {
      // The declaration handler is reset to ruleHandler and not to the value it held before, which
      // relies on ruleHandler also being the normal declaration handler.
      if (!ObjectEquality.areEqual(declarationHandler, ruleHandler))
        declarationHandler = ruleHandler;
    }
  }

  void parseEmptyBlock(SyntaxNode token) {
    // The rule is opened and closed even with no declaration child, so an empty block still
    // produces a rule.
    ruleHandler.startFontFace();
    if (token.getChildCount() != 0) {
      SyntaxNode decl = token.getChild(0);
      if (decl.getType() != 101)
        reportSyntaxError(StringHelper.format("Unexpected token type '{0}'.", new Object[] {CssGrammar.getTokenImages()[token.getType()]}));
      parseDeclarations(decl);
    }
    ruleHandler.endRule();
  }

  void parseNamespaceRule(SyntaxNode token) {
    String prefix;
    String namespaceURI;
    SyntaxNode hrefToken;
    // With one child there is no prefix, and the namespace is the empty string prefix. Otherwise
    // child 0 is the prefix and child 1 the URI.
    if (token.getChildCount() == 1) {
      prefix = StringHelper.EMPTY;
      hrefToken = token.getChild(0);
      // A type-113 child is read as a string value and any other child as text. In both cases the
      // plain string is kept.
      if (hrefToken.getType() == 113)
        namespaceURI = CssNodeUtil.createStringValue(null, hrefToken).getStringValue();
      else
        namespaceURI = CssNodeUtil.createTextValue(null, hrefToken.getText()).getStringValue();
    } else {
      prefix = token.getChild(0).getText();
      hrefToken = token.getChild(1);
      if (hrefToken.getType() == 113)
        namespaceURI = CssNodeUtil.createStringValue(null, hrefToken).getStringValue();
      else
        namespaceURI = CssNodeUtil.createTextValue(null, hrefToken.getText()).getStringValue();
    }
    ruleHandler.namespaceDeclaration(prefix, namespaceURI);
  }

  void parseComment(SyntaxNode token) {
    // Drops the fixed 10-character prefix and 2-character suffix of the rule text.
    String commentContent = StringHelper.substring(token.getText(), 10, token.getText().length() - 12);
    // The trimmed text is passed to charset, and the rule is closed right away since it has no
    // body.
    ruleHandler.charset(commentContent);
    ruleHandler.endRule();
  }

  void parseImportRule(SyntaxNode token) {
    String href = null;
    List<Medium> mediaList = new List<Medium>();
    // Walks the rule's children with an enumerator built from types 22, 98 and 100. The loop
    // handles only error, media, text and string children and skips the rest.
    TokenEnumerator enumerator = new TokenEnumerator(token, SymbolTable.of(22, 98, 100));
    while (enumerator.hasNext()) {
      SyntaxNode subToken = enumerator.nextNode();
      switch (subToken.getType()) {
        case 0:
          // An error child stops the rule before importStyle or endRule, so nothing is recorded
          // for it.
          reportException(CssExceptions.createSyntaxError(token.getText()));
          return;
        case 68:
          mediaList.addItem(new Atan2Function().parseMedium(subToken));
          break;
        case 105:
          // Both 105 and 113 children set href, so if more than one appears the last one wins.
          href = CssNodeUtil.createTextValue(null, subToken.getText()).getStringValue();
          break;
        case 113:
          href = CssNodeUtil.createStringValue(null, subToken).getStringValue();
          break;
        default:
          break;
      }
    }
    // Every rule already in the sheet is checked, not just the last one. One rule of any type
    // other than 3 or 2 is enough to reject this import.
    RuleCollection ils = ((CssStyleSheet) ((LayoutBase) ruleHandler).getStyleSheet()).getCssRules();
    if (ils.getLength() != 0L) {
      // @import is only allowed after other @import or @charset rules.
      Iterator iterator = ils.iterator();
      while (iterator.hasNext()) {
        CssRule rule = (CssRule) iterator.next();
        if (3 != rule.getType() && 2 != rule.getType()) {
          reportException(CssExceptions.createSyntaxError(StringHelper.format("Invalid @import position at line {0}.", new Object[] {Integer.valueOf(token.getLine())})));
          return;
        }
      }
    }
    // The import rule is recorded before its content is fetched, so it keeps its place in the rule
    // order even when loading returns nothing.
    ruleHandler.importStyle(href, mediaList);
    ResourceResponse r = context.getServices().getResourceLoader().load(context, new ResourceRequest(href));
    // A null or zero-length response skips the nested parse, but the rule is still closed below.
    if (r.getContent() != null && r.getContent().length != 0) {
      MemoryStream memStream = new MemoryStream(r.getContent());
      try {
        // The nested parser shares this parser's environment, which its error path uses.
        CssStyleSheet nestedSty = (CssStyleSheet) new SelectorParser(context, environment).parse(memStream);
        nestedSty.setHref(href);
        ruleHandler.importedStyleSheet(nestedSty);
      } finally {
        // The memory stream is disposed even if the nested parse throws.
        memStream.dispose();
      }
    }
    ruleHandler.endRule();
  }

  void parseMediaRule(SyntaxNode token) {
    // Selector parts and declaration blocks may come in any order. Each type-45 or type-90 child
    // is folded into a single compound selector, and any other type is reported and skipped.
    ruleHandler.startPage();
    int i = 0;
    SimpleSelector combinator = null;
    while (i < token.getChildCount()) {
      SyntaxNode t = token.getChild(i++);
      switch (t.getType()) {
        case 45:
        case 90:
          combinator = parseSimpleSelector(t, combinator);
          break;
        case 101:
          parseDeclarations(t);
          break;
        default:
          reportSyntaxError(StringHelper.format("Unexpected token type '{0}'.", new Object[] {CssGrammar.getTokenImages()[token.getType()]}));
          break;
      }
    }
    // A selector is set only if at least one selector child was found. Otherwise the rule carries
    // declarations alone.
    if (combinator != null)
      ruleHandler.setSelectors(new Selector[] {combinator});
    ruleHandler.endRule();
  }

  void parseRawText(SyntaxNode token) {
    TextBuilder raw = new TextBuilder();
    // A childless node uses its own source text, and otherwise the children's source texts are
    // joined with nothing between them.
    if (token.getChildCount() == 0)
      raw.append(token.getSourceText());
    else {
      int i = 0;
      while (i < token.getChildCount()) {
        raw.append(token.getChild(i++).getSourceText());
      }
    }
    ruleHandler.rawText(raw.toString());
    ruleHandler.endRule();
  }

  void parseSelector(SyntaxNode token) {
    List<Selector> selCol = new List<Selector>();
    // Child 0 is always the first compound selector. The loop below starts at child 1, and each
    // combinator child consumes the child after it.
    SimpleSelector sel = parseSelectorSequence(token.getChild(0));
    int i = 1;
    SyntaxNode declTok = null;
    boolean isDone = false;
    // Each combinator case moves i past the operand it reads. For example, children [A, 19, B,
    // X(99), D(101)] give sel = A. At i=1, createChildSelector(A, B) runs with i becoming 2. At
    // i=3, that selector is stored and X starts a new one. At i=4, D ends the loop. The result is
    // two selectors plus D's declarations.
    do {
      SyntaxNode t = token.getChild(i);
      switch (t.getType()) {
        case 0:
        case 56:
          // Error children abort the whole rule. parseRuleSet catches RasterImage2 and reports it.
          throw new RasterImage2(t.getText());
        case 5:
          i++;
          t = token.getChild(i);
          sel = expressionFactory.createDirectAdjacentSelector(sel, parseSelectorSequence(t));
          break;
        case 19:
          i++;
          t = token.getChild(i);
          sel = expressionFactory.createChildSelector(sel, parseSelectorSequence(t));
          break;
        case 30:
          i++;
          t = token.getChild(i);
          sel = expressionFactory.createGeneralSiblingSelector(sel, parseSelectorSequence(t));
          break;
        case 89:
          i++;
          t = token.getChild(i);
          sel = expressionFactory.createDescendantSelector(sel, parseSelectorSequence(t));
          break;
        // A type-99 child closes the current selector into the group and is itself parsed as the
        // first sequence of the next selector in the list.
        case 99:
          selCol.addItem(sel);
          sel = parseSelectorSequence(t);
          break;
        // The declaration child ends the selector list, and any children after it are ignored.
        case 101:
          isDone = true;
          declTok = t;
          break;
        default:
          break;
      }
    } while (++i < token.getChildCount() && !isDone);
    ruleHandler.startSelector();
    // The last selector is added only here, because the loop adds a selector only when a type-99
    // child starts the next one.
    selCol.addItem(sel);
    ruleHandler.setSelectors((Selector[]) selCol.toArray(new Selector[0]));
    if (declTok != null)
      parseDeclarations(declTok);
    ruleHandler.endRule();
  }

  void parseDeclarations(SyntaxNode token) {
    // Stops at the first error child, so later declarations in the same block are dropped. Any
    // other non-declaration child is only reported and skipped.
    int count = token.getChildCount();
    for (int i = 0; i < count; i++) {
      SyntaxNode t = token.getChild(i);
      if (t.getType() == 0) {
        reportSyntaxError(StringHelper.format("Unexpected token type '{0}'.", new Object[] {t.getText()}));
        return;
      } else if (t.getType() != 29)
        reportSyntaxError(StringHelper.format("Unexpected token type '{0}'.", new Object[] {CssGrammar.getTokenImages()[t.getType()]}));
      else
        parseDeclaration(t);
    }
  }

  void parseDeclaration(SyntaxNode token) {
    // A declaration needs at least a name and a value, so nodes with one child or none are
    // rejected.
    if (token.getChildCount() <= 1) {
      reportSyntaxError("Invalid property declaration.");
      return;
    }
    CssValue term = null;
    boolean important = false;
    int index = 0;
    SyntaxNode t = token.getChild(index);
    // An optional leading type-117 child is skipped before the name is looked for.
    if (t.getType() == 117) {
      index++;
      t = token.getChild(index);
    }
    if (t.getType() == 39) {
      // The flag after "!" is compared case-insensitively, so "!IMPORTANT" also sets important.
      // Any other word drops the whole declaration.
      if (!"important".equals(StringHelper.toLowerCase(t.getChild(0).getText()))) {
        reportSyntaxError(StringHelper.format("Undefined rule !'{0}'", new Object[] {t.getChild(0).getText()}));
        return;
      }
      important = true;
      index++;
      t = token.getChild(index);
    }
    if (t.getType() == 45) {
      // The property name comes from the token's value rather than its raw text.
      String name = ((TokenData) ((TokenNode) t).getToken()).getValue();
      index++;
      SyntaxNode expr = token.getChild(index);
      if (expr.getType() == 116) {
        try {
          int termCount = expr.getChildCount();
          for (int j = 0; j < termCount; j++) {
            // Each term is linked after the previous one, so term ends as the last value of the
            // chain.
            term = parseTerm(expr.getChild(j), term);
          }
          // When the chain has more than one value, its head is passed on, so the handler always
          // gets the first term.
          if (term != null && term.getPreviousValue() != null)
            term = term.getFirstValue();
          // Single-element arrays act as out-parameters. When a canonical spelling exists it
          // replaces the name, and otherwise the name is passed as written.
          PropertyId[] propertyIds = {PropertyId.UNDEFINED};
          String[] canonicalNames = {null};
          if (PropertyNames.tryGetCanonicalName(name, propertyIds, canonicalNames))
            name = canonicalNames[0];
          declarationHandler.property(name, term, important);
        } catch (RasterImage2 ex) {
          // RasterImage2 is re-thrown so the whole rule is abandoned. Other BlobFunction failures
          // lose only this declaration.
          throw ex;
        } catch (BlobFunction ex) {
          reportException(ex);
        }
        return;
      }
      reportSyntaxError(StringHelper.format("Unexpected token type '{0}'.", new Object[] {CssGrammar.getTokenImages()[token.getType()]}));
      return;
    }
    reportSyntaxError(StringHelper.format("Unexpected token type '{0}'.", new Object[] {CssGrammar.getTokenImages()[t.getType()]}));
  }

  CssValue parseTerm(SyntaxNode token, CssValue last) {
    // A node with no token data cannot become a value and is reported as an unexpected token.
    BitOrFunction d = ((TokenNode) token).getToken();
    if (d == null)
      throw CssExceptions.createUnexpectedTokenError(token.getType(), token.getText());
    // TokenData supplies a processed value. Other tokens fall back to their raw image as the text.
    TokenData cd = TypeConverter.tryCast(d, TokenData.class);
    String text;
    if (cd != null)
      text = cd.getValue();
    else
      text = d.getImage();
    CssValue result;
    switch (token.getType()) {
      case 22:
        result = CssNodeUtil.createValue(last, (short) 0, ",");
        break;
      case 31:
      case 79:
      case 87:
        result = CssNodeUtil.createDimensionValue(last, token);
        break;
      case 42:
        result = parseFunctionTerm(token, last);
        break;
      case 44:
        result = CssNodeUtil.createHashValue(last, token);
        break;
      case 45:
        // The raw text length and the value are both checked, so only an exact, lower-case
        // "inherit" becomes the special value. Any other identifier becomes an ordinary identifier
        // value.
        if (token.getText().length() == 7 && "inherit".equals(text))
          result = CssNodeUtil.createValue(last, (short) 12, "inherit");
        else
          result = CssNodeUtil.createIdentifierValue(last, text);
        break;
      case 63:
        result = CssNodeUtil.createNumericValue(last, token);
        break;
      case 69:
        result = CssNodeUtil.createValue(last, (short) 2, text);
        break;
      case 88:
        result = CssNodeUtil.createValue(last, (short) 1, text);
        break;
      case 103:
        result = CssNodeUtil.createValue(last, (short) 4, text);
        break;
      case 105:
        result = CssNodeUtil.createTextValue(last, text);
        break;
      case 113:
        result = CssNodeUtil.createStringValue(last, token);
        break;
      default:
        // Error tokens throw RasterImage2, which parseDeclaration re-throws to abandon the rule.
        // Other unknown types get an unexpected-token error.
        if (token.getType() == 0)
          throw new RasterImage2(token.getText());
        throw CssExceptions.createUnexpectedTokenError(token.getType(), token.getText());
    }
    return result;
  }

  CssValue parseFunctionTerm(SyntaxNode t, CssValue previous) {
    // The node text is the function name and is expected to include "(". Arguments come from child
    // 0 when it exists and are otherwise null.
    String name = t.getText();
    CssValue arg = null;
    if (t.getChildCount() != 0)
      arg = parseArguments(t.getChild(0));
    // Only names starting with "r" or "R" get a closer look at the second character. Names
    // starting "rg" are checked against "rgb(" and names starting "re" against "rect(". A match
    // gives a typed function value, and everything else becomes a generic named function value.
    switch (name.charAt(0)) {
      case 'r':
      case 'R':
        switch (name.charAt(1)) {
          case 'g':
          case 'G':
            if (StringHelper.startsWith(name, "rgb(", (short) 3))
              return CssNodeUtil.createTypedFunctionValue(previous, (short) 27, arg);
            else
              return CssNodeUtil.createFunctionValue(previous, name, arg);
          case 'e':
          case 'E':
            if (StringHelper.startsWith(name, "rect(", (short) 3))
              return CssNodeUtil.createTypedFunctionValue(previous, (short) 38, arg);
            else
              return CssNodeUtil.createFunctionValue(previous, name, arg);
          default:
            return CssNodeUtil.createFunctionValue(previous, name, arg);
        }
      default:
        return CssNodeUtil.createFunctionValue(previous, name, arg);
    }
  }

  CssValue parseArguments(SyntaxNode t) {
    // Only an expression node of type 116 is accepted. Its terms are chained in order, and the
    // head of the chain is returned.
    if (t.getType() == 116) {
      int i = 0;
      CssValue last = null;
      while (i < t.getChildCount()) {
        SyntaxNode term = t.getChild(i++);
        last = parseTerm(term, last);
      }
      // An empty argument list yields null, not an empty value.
      if (last != null)
        return last.getFirstValue();
      else
        return null;
    } else
      throw CssExceptions.createUnexpectedTokenError(t.getType(), t.getText());
  }

  SimpleSelector parseSelectorChain(SyntaxNode token, int index) {
    // Folds the children from index to the end into one selector. Each simple selector is added to
    // the running result.
    SimpleSelector result = parseSimpleSelector(token.getChild(index++), (SimpleSelector) null);
    while (index < token.getChildCount()) {
      result = parseSimpleSelector(token.getChild(index++), result);
    }
    return result;
  }

  SimpleSelector parseSelectorSequence(SyntaxNode token) {
    // An error node is thrown as DateValueFunction rather than skipped.
    if (token.getType() == 0)
      throw new DateValueFunction(token.getText());
    // For example, a sequence with children for "a", ".x" and ":first-child" becomes element a,
    // then a conditional selector on a with the class, then a conditional selector on that with
    // the first-child condition.
    SimpleSelector result = parseSimpleSelector(token.getChild(0), (SimpleSelector) null);
    if (token.getChildCount() == 1)
      return result;
    int index = 1;
    while (index < token.getChildCount()) {
      result = parseSimpleSelector(token.getChild(index++), result);
    }
    return result;
  }

  SimpleSelector parseSimpleSelector(SyntaxNode t, SimpleSelector selector) {
    // A node yields either a selector s, such as an element, universal or pseudo-element selector,
    // or a condition ss, such as a class, id, attribute or pseudo-class condition. The code at the
    // end combines whichever one was produced with the incoming selector.
    SimpleSelector s = null;
    Condition ss = null;
    switch (t.getType()) {
      case 11:
        ss = parseAttributeSelector(t);
        break;
      case 20:
        ss = simpleSelectorFactory.createClassCondition(null, TokenData.classNameOf(t));
        break;
      case 33: {
        SyntaxNode nameToken = t.getChild(0);
        String prefix = null;
        // An optional type-78 child holds the namespace prefix. With no child of its own, the
        // prefix is the empty string, which is different from null, meaning no prefix was given.
        if (nameToken.getType() == 78) {
          prefix = nameToken.getChildCount() == 0 ? StringHelper.EMPTY : TokenData.identifierOf(nameToken.getChild(0));
          nameToken = t.getChild(1);
        }
        // A type-8 name gives a universal selector that keeps the prefix.
        if (nameToken.getType() == 8) {
          s = expressionFactory.createUniversalSelector(prefix);
          break;
        }
        s = expressionFactory.createElementSelector(prefix, TokenData.identifierOf(nameToken));
        break;
      }
      case 44:
        ss = simpleSelectorFactory.createIdCondition(null, TokenData.hashNameOf(t));
        break;
      case 45:
        s = expressionFactory.createElementSelector(null, TokenData.identifierOf(t));
        break;
      case 90: {
        // A childless node takes ownership of every later sibling. Since each removal shifts the
        // next sibling down to the same index, next stays fixed while the parent shrinks.
        if (t.getChildCount() == 0) {
          // Moves the following siblings under this node as its arguments.
          int next = t.getIndex() + 1;
          SyntaxNode parent = t.getParent();
          while (next < parent.getChildCount()) {
            SyntaxNode sibling = parent.getChild(next);
            parent.removeChild(next);
            t.addChild(sibling);
          }
        }
        // A leading type-117 child is skipped. index then moves past the name so that it points at
        // the first argument.
        int index = 0;
        if (t.getChild(index).getType() == 117)
          index++;
        String pseudo = t.getChild(index).getText();
        PropertyId[] propertyIds = {PropertyId.UNDEFINED};
        String[] canonicalNames = {null};
        if (PropertyNames.tryGetCanonicalName(pseudo, propertyIds, canonicalNames))
          pseudo = canonicalNames[0];
        index++;
        // Number of leading colons: 1 for a pseudo-class, 2 for a pseudo-element.
        int sortOrder = t.getEndPosition() - t.getStartPosition();
        // Any width outside 1 to 2 is treated as 1, so odd positions fall back to pseudo-class
        // handling.
        if (sortOrder > 2 || sortOrder <= 0) {
          sortOrder = 1;
        }
        switch (sortOrder) {
          case 1:
            // The lower-cased name is looked up in PSEUDO_CLASSES, and the index selects the
            // condition. Names not matched by a listed case become pseudo-element selectors in the
            // default branch.
            switch (PSEUDO_CLASSES.indexOf(StringHelper.toLowerCase(pseudo))) {
              case 0:
                ss = simpleSelectorFactory.createFirstChildCondition();
                break;
              case 1:
                ss = simpleSelectorFactory.createLastChildCondition();
                break;
              case 2:
                ss = simpleSelectorFactory.createOnlyChildCondition();
                break;
              case 3:
                ss = simpleSelectorFactory.createFirstOfTypeCondition();
                break;
              case 4:
                ss = simpleSelectorFactory.createLastOfTypeCondition();
                break;
              case 5:
                ss = simpleSelectorFactory.createOnlyOfTypeCondition();
                break;
              case 6:
                ss = simpleSelectorFactory.createRootCondition();
                break;
              case 7:
                ss = simpleSelectorFactory.createLinkCondition();
                break;
              case 8:
                // The argument children after the name are joined and parsed as an nth expression,
                // so "2n+1" works even when the grammar has split it.
                ss = simpleSelectorFactory.createNthChildCondition(joinTokenText(t));
                break;
              case 9:
                ss = simpleSelectorFactory.createNthLastChildCondition(joinTokenText(t));
                break;
              case 10:
                ss = simpleSelectorFactory.createNthOfTypeCondition(joinTokenText(t));
                break;
              case 11:
                ss = simpleSelectorFactory.createNthLastOfTypeCondition(joinTokenText(t));
                break;
              case 12: {
                IGenericList la = new List<>();
                // Every child after the name, except type-22 children, is added as one language
                // entry.
                int i = 1;
                while (i < t.getChildCount()) {
                  SyntaxNode item = t.getChild(i++);
                  if (item.getType() == 22)
                    continue;
                  la.addItem(item.getText());
                }
                ss = simpleSelectorFactory.createLangCondition(la);
                break;
              }
              case 13: {
                // The argument chain begins after the name, so one or more simple selectors inside
                // not( become a single negated selector.
                SimpleSelector arg = parseSelectorChain(t, index);
                ss = simpleSelectorFactory.createNegationCondition(arg);
                // Arguments of selector type 9, and conditional selectors whose condition is
                // itself a negation, are rejected. The exception carries the built condition's
                // text.
                if (arg.getSelectorType() == 9)
                  throw new DateValueFunction(ss.getCssText());
                if (arg.getSelectorType() == 0 &&
                    TypeConverter.isInstanceOf(((ConditionalSelector) arg).getCondition(), NegationCondition.class))
                  throw new DateValueFunction(ss.getCssText());
                break;
              }
              case 14:
                ss = simpleSelectorFactory.createEnabledCondition();
                break;
              case 15:
                ss = simpleSelectorFactory.createDisabledCondition();
                break;
              case 16:
                ss = simpleSelectorFactory.createCheckedCondition();
                break;
              case 17:
                ss = simpleSelectorFactory.createIndeterminateCondition();
                break;
              case 18:
                ss = simpleSelectorFactory.createValidCondition();
                break;
              case 19:
                ss = simpleSelectorFactory.createInvalidCondition();
                break;
              case 20:
                ss = simpleSelectorFactory.createRequiredCondition();
                break;
              case 21:
                ss = simpleSelectorFactory.createOptionalCondition();
                break;
              case 22:
                ss = simpleSelectorFactory.createInRangeCondition();
                break;
              case 23:
                ss = simpleSelectorFactory.createOutOfRangeCondition();
                break;
              case 24:
                ss = simpleSelectorFactory.createReadOnlyCondition();
                break;
              case 25:
                ss = simpleSelectorFactory.createReadWriteCondition();
                break;
              case 26:
                ss = simpleSelectorFactory.createDirCondition(t.getChild(index).getText());
                break;
              case 27:
                ss = simpleSelectorFactory.createEmptyCondition();
                break;
              case 28:
              case 29:
              case 30:
              case 31:
                s = expressionFactory.createPseudoElementSelector(null, pseudo);
                break;
              default:
                s = expressionFactory.createPseudoElementSelector(null, pseudo);
                break;
            }
            break;
          case 2:
            switch (PSEUDO_CLASSES.indexOf(StringHelper.toLowerCase(pseudo))) {
              // With the double-colon width, "lang(" is rejected. Every other name, listed or not,
              // becomes a pseudo-element selector.
              case 12:
                throw new DateValueFunction(pseudo);
              case 28:
              case 29:
              case 30:
              case 31:
              case 32:
              case 33:
              case 34:
              case 35:
                s = expressionFactory.createPseudoElementSelector(null, pseudo);
                break;
              default:
                s = expressionFactory.createPseudoElementSelector(null, pseudo);
                break;
            }
            break;
          default:
            break;
        }
        break;
      }
      default:
        break;
    }
    // A produced selector is combined with the incoming one as a compound selector, or returned
    // alone when nothing came before it.
    if (s != null)
      if (selector == null)
        return s;
      else
        return expressionFactory.createCompoundSelector(selector, s);
    if (ss != null) {
      // A condition with nothing before it is attached to an any-node selector, so ".x" alone
      // still yields a selector.
      if (selector == null)
        selector = expressionFactory.createAnyNodeSelector();
      return expressionFactory.createConditionalSelector(selector, ss);
    }
    // Unrecognized node types return the incoming selector unchanged, so they are ignored without
    // a report.
    return selector;
  }

  /**
   * Builds an attribute condition from an optional namespace prefix, the attribute name and an optional operator
   * with its value.
   */
  Condition parseAttributeSelector(SyntaxNode token) {
    String prefix = null;
    int index = 0;
    // A leading type-78 child gives the prefix. With no child of its own the prefix is the empty
    // string, and otherwise it is the text of its first child.
    if (token.getChild(index).getType() == 78) {
      prefix = token.getChild(index).getChildCount() == 0 ? StringHelper.EMPTY : token.getChild(index).getChild(0).getText();
      index++;
    }
    String attrName = token.getChild(index).getText();
    // A name with nothing after it tests only that the attribute is present.
    if (index == token.getChildCount() - 1)
      return simpleSelectorFactory.createAttributePresentCondition(prefix, attrName);
    // Otherwise exactly an operator and a value must follow the name. For example, children
    // [prefix, name, op, value] give index 1 and a count of 4, and 1 == 4 - 3 passes. Any other
    // shape throws RasterImage2 with the node's source text.
    if (index != token.getChildCount() - 3)
      throw new RasterImage2(token.getSourceText());
    String attrValue = CssNodeUtil.createTextValue(null, token.getChild(index + 2).getText()).getStringValue();
    // The operator child's type picks the match kind: prefix, equals, suffix, contains, one-of or
    // begin-hyphen. Any other operator raises an unexpected-node error.
    switch (token.getChild(index + 1).getType()) {
      case 24:
        return simpleSelectorFactory.createPrefixAttributeCondition(prefix, attrName, attrValue);
      case 28:
        return simpleSelectorFactory.createAttributeEqualsCondition(prefix, attrName, attrValue);
      case 34:
        return simpleSelectorFactory.createSuffixAttributeCondition(prefix, attrName, attrValue);
      case 35:
        return simpleSelectorFactory.createContainsAttributeCondition(prefix, attrName, attrValue);
      case 49:
        return simpleSelectorFactory.createOneOfAttributeCondition(prefix, attrName, attrValue);
      case 104:
        return simpleSelectorFactory.createBeginHyphenAttributeCondition(prefix, attrName, attrValue);
      default:
        throw CssExceptions.createUnexpectedNodeError(token.getChild(index + 1));
    }
  }

  private static NthExpression joinTokenText(SyntaxNode source) {
    // Child 0 is the function name. With exactly one argument child its text is parsed directly,
    // and otherwise all argument texts are joined first: children "2n", "+" and "1" become "2n+1".
    if (source.getChildCount() == 2)
      return NthExpression.parse(source.getChild(1).getText());
    int i = 1;
    TextBuilder text = new TextBuilder();
    while (i < source.getChildCount()) {
      text.append(source.getChild(i++).getText());
    }
    return NthExpression.parse(text.toString());
  }

  boolean reportIfBadToken(SyntaxNode token) {
    // Only a root of type 57 counts as bad. It is reported as an invalid character, and true tells
    // parseRuleSet to skip the tree.
    if (token.getType() == 57) {
      reportInvalidCharacter(token.getText());
      return true;
    }
    return false;
  }
}

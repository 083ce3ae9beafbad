/*
 * Parses CSS text or a data stream into a token tree with CssTokenizer, then walks that tree and
 * turns each token into calls on a CssParserHandler. The handler gets begin, add and end calls
 * that build the rule structure, while currentHandler gets each parsed property; both start as the
 * same StylesheetBuilder, and currentHandler is swapped for a while when a different receiver is
 * needed. Top-level tokens are dispatched by their numeric type in parseToken. Most syntax
 * problems go to the ErrorLog instead of being thrown, so a bad rule is skipped and parsing goes
 * on. Imported sheets are parsed by child parsers that inherit the chain of import titles, which
 * lets a repeated import be detected.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.CounterStyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.EmptyDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.CssNodeFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries.MediaCondition;
import com.belvovio.metadata.internal.imaging.internal.selectors.Combinator;
import com.belvovio.metadata.internal.imaging.internal.selectors.Selectable;
import com.belvovio.metadata.internal.imaging.internal.selectors.Selector2;
import com.belvovio.metadata.internal.imaging.internal.selectors.SelectorFactory;
import com.belvovio.metadata.internal.imaging.internal.selectors.SelectorFactory2;
import com.belvovio.metadata.internal.imaging.internal.selectors.NotSelector;
import com.belvovio.metadata.internal.imaging.internal.selectors.CompoundSelector2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.constants.Comparison;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.constants.InputBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.constants.StringInput;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.constants.StreamInput;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots.PdfValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots.ValueWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.DocumentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.nameescape.CharReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.nameescape.CssTokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.nameescape.EscapedName;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.StyleKind;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.StyleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.LoadRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.LoadResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ParentRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.RuleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.StyleElementFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.StyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pseudo.PseudoArgument;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Parses CSS stylesheets and style declarations.
 */
public class CssParser implements ICssParser
{
	/**
	 * Receives the structural events (begin, add and end of stylesheets and rules);
	 * buildStylesheet and parseImport read the result back through a cast to StylesheetBuilder.
	 */
	private CssParserHandler handler;
	/**
	 * Receives every setProperty call from parseDeclaration; it is replaced while a declaration
	 * block or the rule in parseNamespace is being filled.
	 */
	private DxfTableCollection currentHandler;
	
	private final ErrorLog errorLog;
	/**
	 * Message pattern whose {0} slot is filled with a token type name or token text through
	 * StringHelper.format.
	 */
	private static final String unexpectedTokenFormat = "Unexpected token type '{0}'.";
	
	private final SelectorFactory combinatorFactory = SelectorFactory.getInstance();
	private final SelectorFactory2 simpleSelectorFactory = SelectorFactory2.getInstance();

	private final CssNodeFactory factory = CssNodeFactory.create();
	/**
	 * May be null; createEmptyStylesheet uses this to choose how the fallback sheet is built.
	 */
	private final DocumentNode styleContext;
	private final StyleResolver environment;
	/**
	 * Titles of the sheets on the current import chain; a child parser copies them and adds its
	 * own title, so an import cycle is found before it is loaded again.
	 */
	private final Set<String> importedTitles = new HashSet<String>();

	/// <summary>
	/// Initializes a new instance of the <see cref="CssParser"/> class.
	/// </summary>
	/// <param name="environment">The environment.</param>
	public CssParser(StyleResolver environment) 
	{
		this(environment, null);
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="CssParser"/> class.
	/// </summary>
	/// <param name="environment">The environment.</param>
	/// <param name="node">The node.</param>
	public CssParser(StyleResolver environment, DocumentNode node) 
	{
		// The error sink comes from the environment's settings, so every reportError overload
		// writes to it.
		this.errorLog = environment.getSettings();
		this.environment = environment;
		this.styleContext = node;
		
		// One builder serves as both handler and currentHandler, so structure and properties go
		// into the same sheet until one of the two is swapped.
		StylesheetBuilder builder = new StylesheetBuilder(this, environment, node);
		
		this.handler = builder;
		this.currentHandler = builder;
	}

	/**
	 * Only the structural handler is replaced; currentHandler keeps pointing at the constructor's
	 * builder until parseNamespace or buildDeclarations resets it.
	 */
	@Override
	public void setHandler(CssParserHandler value) 
	{
		this.handler = value;
	}

	/// <summary>
	/// Parses the specified stylesheet.
	/// </summary>
	/// <param name="stylesheet">The stylesheet.</param>
	/// <returns>Returns the parsed stylesheet, or an empty stylesheet for all media if parsing fails.</returns>
	@Override
	public StyleRule parseStylesheet(String stylesheet) 
	{
		// Any Throwable from tokenizing or building is reported and turned into an empty
		// stylesheet, so callers always get a sheet back.
		try 
		{
			return buildStylesheet(new CssTokenizer(new InputBuffer(new CharReader(new StringInput(stylesheet)))).readRules());
		}
		catch (Throwable t) 
		{
            reportError(t);
            return createEmptyStylesheet();
		}
	}

	@Override
	public StyleRule parseStylesheet(DataStream stream) 
	{
		// Same as the string overload, except that the characters come from a DataStream; the
		// child parsers in parseImport use this path.
		try 
		{
			return buildStylesheet(new CssTokenizer(new InputBuffer(new CharReader(new StreamInput(stream)))).readRules());
		}
		catch (Throwable t) 
		{
            reportError(t);
            return createEmptyStylesheet();
		}
	}

	// A parser built without a node, as for every imported sheet, gets a bare empty sheet.
	private StyleRule createEmptyStylesheet()
	{
		if (styleContext == null)
		{
			StylesheetBuilder empty = new StylesheetBuilder(this, environment, null);
			empty.beginStylesheet();
			empty.endStylesheet();
			return empty.getStylesheet();
		}

		// With a node, the fallback sheet is made by the node's style sheet factory with empty
		// text and media "all", then attached to the environment and node.
		StyleSheet sheet = (StyleSheet) ((StyleElementFactory) styleContext.getFactories().getStyleSheetFactory()).create(StringHelper.Empty, "all");
		sheet.setOwnerDocument(environment, styleContext);
		return sheet;
	}

	/// <summary>
	/// Parses the specified styles.
	/// </summary>
	/// <param name="styles">The styles.</param>
	/// <returns>Returns the parsed block of declarations, or an empty block if parsing fails.</returns>
	@Override
	public CssDeclarationBlock parseStyleDeclarations(String styles) 
	{
		// A failure anywhere, including an UnexpectedTokenException thrown out of
		// parseDeclaration, yields an EmptyDeclarationBlock instead of a partial block.
		try 
		{
			return buildDeclarations(new CssTokenizer(new InputBuffer(new CharReader(new StringInput(styles)))).readDeclarations());
		}
		catch (Throwable ex) 
		{
			reportError(ex);
			return new EmptyDeclarationBlock(environment);
		}
	}

	/// <summary>
	/// Gets the factory to create the CSS nodes.
	/// </summary>
	/// <value>The factory of this parser.</value>
	@Override
	public CssNodeFactory getFactory() 
	{
		return this.factory;
	}

	/**
	 * Wraps the throwable as the cause, so the logged CssSyntaxException keeps the original stack.
	 */
	private void reportError(Throwable exception) 
	{
		this.errorLog.reportWithCause(new CssSyntaxException(exception.getMessage(), exception));
	}

	/**
	 * Keeps only the message of the internal exception; no cause is attached.
	 */
	private void reportError(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception exception) 
	{
		this.errorLog.report(new CssSyntaxException(exception.getMessage()));
	}

	private void reportError(String message) 
	{
		this.errorLog.report(new CssSyntaxException(message));
	}

	private void reportInvalidCharacter(String value) 
	{
		this.errorLog.report(new CssSyntaxException(StringHelper.format("The character '{0}' is not valid in the current state.", new Object[] { value })));
	}

	/**
	 * Brackets the whole walk between beginStylesheet and endStylesheet. Each top-level token is
	 * parsed on its own, so an UnexpectedTokenException or InvalidSelectorException from one rule
	 * is logged and the following rules are still read. The handler must be a StylesheetBuilder
	 * when the walk ends, because the result is read through that cast.
	 */
	StyleRule buildStylesheet(PdfValue root) 
	{
		this.handler.beginStylesheet();
		
		// A root of type 57 is reported as an invalid character and no rules are read, which gives
		// an empty sheet.
		if (!isInvalidToken(root)) 
		{
			int tokenCount = root.getChildCount();
			
			for (int i = 0; i < tokenCount; i++) 
			{
				try
				{
					parseToken(root.getChild(i));
				}
				catch (UnexpectedTokenException e)
				{
					reportError(e);
				}
				catch (InvalidSelectorException e)
				{
					reportError(e);
				}
			}
		}
		
		this.handler.endStylesheet();
		
		return ((StylesheetBuilder) this.handler).getStylesheet();
	}

	/**
	 * Sends properties to a fresh DeclarationBlockBuilder instead of the stylesheet. Only children
	 * of type 101 are handed to parseDeclarations and any other child is ignored. The finally
	 * block puts the previous currentHandler back even when parsing throws.
	 */
	CssDeclarationBlock buildDeclarations(PdfValue root) 
	{
		DxfTableCollection oldHandler = this.currentHandler;
		
		try 
		{
			DeclarationBlockBuilder declarationHandler = new DeclarationBlockBuilder(this.environment, this.styleContext);
			this.currentHandler = declarationHandler;
			int i = 0;
			
			while (i < root.getChildCount()) 
			{
				PdfValue child = root.getChild(i++);
				
				if (101 == child.getType())
				{
					parseDeclarations(child);
				}
			}
			
			return declarationHandler.build();
		}
		finally 
		{
			if (!ObjectUtils.equals(this.currentHandler, oldHandler))
			{
				this.currentHandler = oldHandler;
			}
		}
	}

	/**
	 * Dispatches one top-level token by type. Type 0 and types 53 and 56 are only reported, and
	 * unknown types are silently skipped. Type 97 is also what parseMedia passes back in for
	 * nested rules.
	 */
	void parseToken(PdfValue token) 
	{
		switch (token.getType()) 
		{
			case 0:
				reportError(token.getText());
				return;

			case 10:
				parseComment(token);
				break;

			case 18:
				parseAtRuleText(token);
				break;

			case 25:
				parseNamespace(token);
				break;

			case 41:
				parsePageRule(token);
				break;

			case 47:
				parseImport(token);
				break;

			case 53:
			case 56:
				reportError(token.getText());
				break;

			case 67:
				parseMedia(token);
				break;

			case 74:
				parseCharset(token);
				break;

			case 84:
				parseStyleRule(token);
				break;

			case 97:
				parseSelectors(token);
				break;

			default:
				break;
		}
	}

	/**
	 * Collects conditions from the children of type 68 until the first child of type 97. After
	 * addMediaQueries, every child of type 97 from that index on is parsed as a nested rule.
	 * Example: children [68, 68, 97, 97] give two conditions, then two nested rules.
	 */
	void parseMedia(PdfValue root) 
	{
		try 
		{
			ObjectList<MediaCondition> conditions = new ObjectList<MediaCondition>();
			int j;
			
			for (j = 0; j < root.getChildCount(); j++) 
			{
				PdfValue child = root.getChild(j);
				
				if (child.getType() == 68) 
				{
					MediaCondition mediaCondition = new CssSelectorParser().parseSelectorList(child);
					
					// A condition that parses to null is dropped instead of being added.
					if (mediaCondition != null) 
					{
						conditions.addItem(mediaCondition);
					}
				}
				else if (child.getType() == 97) 
				{
					break;
				}
			}
			
			// The media rule is opened here, before the nested rules, so they become its children;
			// endRule closes it after them.
			this.handler.addMediaQueries(conditions);
			
			for (; j < root.getChildCount(); j++) 
			{
				PdfValue child = root.getChild(j);
				
				if (child.getType() == 97) 
				{
					parseToken(child);
				}
			}
			
			this.handler.endRule();
		}
		catch (CssSyntaxException e) 
		{
			reportError(e);
		}
	}

	/**
	 * Expects a child of type 45 that holds the prefix value and a child of type 101 that holds
	 * declarations. A wrong type is only reported and parsing continues. A missing second child is
	 * reported and nothing is added. The declarations go to a CounterStyleDescriptorSetter that
	 * wraps the node just opened by addCharset.
	 */
	void parseNamespace(PdfValue root) 
	{
		if (root.getChildCount() != 0) 
		{
			PdfValue child0 = root.getChild(0);
			
			if (child0.getType() != 45) 
			{
				reportError(StringHelper.format(unexpectedTokenFormat, new Object[] { CssTokenizer.tokenTypeNames()[root.getType()] }));
			}
			String prefix = child0.getValue();
			
			if (root.getChildCount() < 2)
			{
				reportError(StringHelper.format(unexpectedTokenFormat, new Object[] { CssTokenizer.tokenTypeNames()[root.getType()] }));
				return;
			}
			PdfValue child1 = root.getChild(1);
			if (child1.getType() != 101) 
			{
				reportError(StringHelper.format(unexpectedTokenFormat, new Object[] { CssTokenizer.tokenTypeNames()[root.getType()] }));
			}
			try 
			{
				this.handler.addCharset(prefix);
				// The node on top of the builder after addCharset is cast to CounterStyleRule, so
				// the descriptors land on that rule and not on the sheet.
				CounterStyleRule counterRule = (CounterStyleRule)((StylesheetBuilder) this.handler).peekNode();
				this.currentHandler = new CounterStyleDescriptorSetter(counterRule);
				parseDeclarations(child1);
				this.handler.endRule();
			}
			finally 
			{
				// Resets currentHandler to the structural handler, not to the value it held
				// before, whether or not the block threw.
				if (!ObjectUtils.equals(this.currentHandler, this.handler))
				{
					this.currentHandler = this.handler;
				}
			}
		}
	}

	/**
	 * Opens a rule with addKeyframes, fills it from the first child when there is one, and always
	 * closes it. A first child of a type other than 101 is reported but still parsed as
	 * declarations.
	 */
	void parsePageRule(PdfValue root) 
	{
		this.handler.addKeyframes();
		if (root.getChildCount() != 0) 
		{
			PdfValue declarations = root.getChild(0);
			if (declarations.getType() != 101) 
			{
				reportError(StringHelper.format(unexpectedTokenFormat, new Object[] { CssTokenizer.tokenTypeNames()[root.getType()] }));
			}
			parseDeclarations(declarations);
		}
		
		this.handler.endRule();
	}

	/**
	 * One child means an empty first argument and the value in child 0. Two or more children means
	 * child 0 text, then the value in child 1. Example: [ident, url] gives (ident text, url
	 * string). No rule is opened or closed here.
	 */
	void parseCharset(PdfValue root) 
	{
		String encoding;
		PdfValue child;
		
		if (root.getChildCount() == 1) 
		{
			encoding = StringHelper.Empty;
			child = root.getChild(0);
		}
		else 
		{
			encoding = root.getChild(0).getText();
			child = root.getChild(1);
		}
		
		String url;
		// Type 113 children are serialized as a URL component; anything else is serialized as an
		// identifier built from the token text.
		if (child.getType() == 113)
		{
			url = ComponentValues.createUrl(null, child).toCssString();
		}
		else
		{
			url = ComponentValues.createIdent(null, child.getText()).toCssString();
		}
		
		this.handler.addProperty(encoding, url);
	}

	void parseAtRuleText(PdfValue root) 
	{
		// Takes a fixed slice of the token's own text, starting at offset 10, and uses it as the
		// argument of addNamespace.
		String prefix = StringHelper.substring(root.getText(), 10, root.getText().length() - 12);
		this.handler.addNamespace(prefix);
		this.handler.endRule();
	}

	/**
	 * Order of checks: read the tokens, reject a misplaced import, record the import, reject a
	 * recursive title, then load and parse the target. Each early return before addSelectorValues
	 * leaves the handler untouched; the recursion return closes the rule it has opened.
	 */
	void parseImport(PdfValue root) 
	{
		String title = null;
		
		// Collect the imported location and the media queries.
		ObjectList<MediaCondition> conditions = new ObjectList<MediaCondition>();
		
		TokenIterator iterator = new TokenIterator(root, TokenFilter.ofTypes(22, 98, 100));
		while(iterator.hasNext()){
			PdfValue token = iterator.getCurrent();
			switch (token.getType()) 
			{
				// Types 105 and 113 both set the title; if both appear, the later token wins.
				case 105:
					title = ComponentValues.createIdent(null, token.getText()).toCssString();
					break;

				case 113:
					title = ComponentValues.createUrl(null, token).toCssString();
					break;

				case 68:
					conditions.addItem(new CssSelectorParser().parseSelectorList(token));
					break;

				// A token of type 0 aborts the whole import before anything is added to the
				// handler.
				case 0:
					reportError(CssExceptions.create(root.getText()));
					return;

				default:
					break;
			}
		}
		
		// Not allowed: @import at-rule after non-@import at-rule/rule
		RuleList rules = ((StyleSheet) ((StylesheetBuilder) this.handler).getStylesheet()).getRules();
		// Each rule already in the sheet must have rule type 2 or 3. Any other rule before this
		// one makes the import invalid, and the error shows the token's line.
		if (rules.getCount() != 0L)
		{
			Iterator rulesIterator = rules.iterator();
			
			while (rulesIterator.hasNext()) 
			{
				ParentRule currentRule = (ParentRule) rulesIterator.next();
				
				if ((3 != currentRule.getRuleType()) && (2 != currentRule.getRuleType())) 
				{
					reportError(CssExceptions.create(StringHelper.format("Invalid @import position at line {0}.", new Object[] { Integer.valueOf(root.getLine()) })));
					return;
				}
			}
		}
		
		// Add values
		this.handler.addSelectorValues(title, conditions);
		
		// Load and parse the imported stylesheet.
		if (this.importedTitles.contains(title))
		{
			reportError(StringHelper.format("Recursive @import of {0} at line {1}.", new Object[] { title, Integer.valueOf(root.getLine()) }));
			this.handler.endRule();
			return;
		}
		LoadResult result = this.environment.getHost().getResourceLoader().load(this.environment, new LoadRequest(title));
		// A null or zero-length load result adds no nested sheet, but the rule is still closed
		// below.
		if (result.getData() != null && result.getData().length != 0)
		{
			MemoryStream2 stream = new MemoryStream2(result.getData());
			
			try
			{
				// The child parser is built without a node, so its failures fall back to the
				// node-less empty sheet. It gets a copy of the chain plus this title, which leaves
				// this parser's set unchanged.
				CssParser parser = new CssParser(this.environment);
				parser.importedTitles.addAll(this.importedTitles);
				parser.importedTitles.add(title);
				StyleSheet stylesheet = (StyleSheet) parser.parseStylesheet(stream);
				stylesheet.setTitle(title);
				this.handler.addNestedRule(stylesheet);
			}
			finally 
			{
				// The memory stream is disposed even if parsing or attaching the sheet throws.
				stream.dispose();
			}
		}
		
		this.handler.endRule();
	}

	void parseStyleRule(PdfValue root) 
	{
		// The rule is opened first. The selector is folded from children of type 45 and 90 while
		// children of type 101 are parsed as declarations; the selector is attached only once all
		// children have been read.
		this.handler.addFontFace();
		Selector2 selector = null;
		try
		{
		
		int i = 0;
		while (i < root.getChildCount()) 
		{
			PdfValue child = root.getChild(i++);
			
			switch (child.getType()) 
			{
				case 45:
				case 90:
					selector = parseSimpleSelector(child, selector);
					break;

				case 101:
					parseDeclarations(child);
					break;

				default:
					// The error names the type of the root, not the type of the offending child.
					reportError(StringHelper.format(unexpectedTokenFormat, new Object[] { CssTokenizer.tokenTypeNames()[root.getType()] }));
					break;
			}
		}
		
		}
		catch (RuntimeException e)
		{
			// Closes the open rule before rethrowing, so begin and end calls on the handler stay
			// paired when a child fails.
			this.handler.endRule();
			throw e;
		}
		if (selector != null)
		{
			this.handler.addRuleValues(new Selectable[] { selector });
		}
		
		this.handler.endRule();
	}

	/**
	 * The text comes from the root's own value when it has no children, otherwise from its
	 * children's values joined in order; it is passed to addImport and the rule is closed at once.
	 */
	void parseComment(PdfValue root) 
	{
		TextBuilder comment = new TextBuilder();
		
		if (root.getChildCount() == 0) 
		{
			comment.append(root.getValue());
		}
		else 
		{
			int i = 0;
			while (i < root.getChildCount()) 
			{
				comment.append(root.getChild(i++).getValue());
			}
		}
		
		this.handler.addImport(comment.toString());
		this.handler.endRule();
	}

	/**
	 * Builds a selector list from the children. Child 0 is always parsed first, so the root must
	 * have at least one child. Types 5, 19, 30 and 89 join the current selector to the selector in
	 * the next child. Type 99 starts a new list entry. Type 101 stops the scan and holds the
	 * declarations. Types 0 and 56 throw. Example: [s1, 5, s2, 99, s3, 101] gives the two-item
	 * list {descendant(s1, s2), s3}.
	 */
	void parseSelectors(PdfValue root) 
	{
		ObjectList<Selectable> collection = new ObjectList<Selectable>();
		PdfValue declarations = null;
		Selector2 current = parseSelector(root.getChild(0));
		boolean exit = false;
		int i = 1;

		do 
		{
			// The loop reads children from index 1 on and stops at once when the root has a single
			// child. Combinator cases consume the next child by pre-incrementing i.
			if (i >= root.getChildCount())
			{
				break;
			}
			PdfValue token = root.getChild(i);
			
			switch (token.getType()) 
			{
				case 101:
					declarations = token;
					exit = true;
					break;

				case 99:
					collection.addItem(current);
					current = parseSelector(token);
					break;

				case 5:
					// The pre-increment consumes the right-hand child; together with the i++ at
					// the end of the loop, the scan resumes after it.
					current = this.combinatorFactory.createDescendant(current, parseSelector(root.getChild(++i)));
					break;

				case 19:
					current = this.combinatorFactory.createIntersection(current, parseSelector(root.getChild(++i)));
					break;

				case 30:
					current = this.combinatorFactory.createDifference(current, parseSelector(root.getChild(++i)));
					break;

				case 89:
					current = this.combinatorFactory.createUnion(current, parseSelector(root.getChild(++i)));
					break;

				case 0:
				case 56:
					// This throw happens before beginRule, so no rule is left open;
					// buildStylesheet catches and logs it.
					throw new UnexpectedTokenException(token.getText());

				default:
					break;
			}
			i++;
		}
		while (i < root.getChildCount() && !exit);
		// The rule is opened only after every selector has parsed, which keeps a bad selector from
		// leaving a half-built rule.
		this.handler.beginRule();
		collection.addItem(current);
		this.handler.addRuleValues(collection.toArray(new Selectable[0]));
		if (declarations != null) 
		{
			try
			{
				parseDeclarations(declarations);
			}
			catch (RuntimeException e)
			{
				// Closes the rule before rethrowing, keeping begin and end calls balanced.
				this.handler.endRule();
				throw e;
			}
		}
		this.handler.endRule();
	}

	/**
	 * Each child must be of type 29. A child of type 0 is reported with its text and stops the
	 * remaining declarations, while any other wrong type is reported and skipped.
	 */
	void parseDeclarations(PdfValue root) 
	{
		int tokenCount = root.getChildCount();
		
		for (int i = 0; i < tokenCount; i++) 
		{
			PdfValue declaration = root.getChild(i);
			
			if (declaration.getType() == 0) 
			{
				reportError(StringHelper.format(unexpectedTokenFormat, new Object[] { declaration.getText() }));
				return;
			}
			
			if (declaration.getType() != 29)
			{
				reportError(StringHelper.format(unexpectedTokenFormat, new Object[] { CssTokenizer.tokenTypeNames()[declaration.getType()] }));
			}
			else
			{
				parseDeclaration(declaration);
			}
		}
	}

	/**
	 * Layout read in order: an optional type 117 child, an optional type 39 child whose first
	 * child must be "important" in any case, the property name of type 45, then a value list of
	 * type 116. Example: [39, 45, 116] gives an important property whose value is read from child
	 * 2. Fewer than two children is rejected at once.
	 */
	void parseDeclaration(PdfValue token) 
	{
		if (token.getChildCount() <= 1) 
		{
			reportError("Invalid property declaration.");
			return;
		}
		
		CssToken value = null;
		boolean isImportant = false;
		
		int i = 0;
		PdfValue child = token.getChild(i);
		
		if (child.getType() == 117) 
		{
			i++;
			child = token.getChild(i);
		}
		
		if (child.getType() == 39) {
			if (!"important".equals(StringHelper.toLowerInvariant(child.getChild(0).getText()))) {
				reportError(StringHelper.format("Undefined rule !'{0}'", new Object[] { child.getChild(0).getText() }));
				return;
			}
			isImportant = true;
			i++;
			child = token.getChild(i);
		}
		
		if (child.getType() == 45) 
		{
			String property = ((EscapedName) ((ValueWrapper) child).getComparison()).getDecodedValue();
			
			i++;
			PdfValue valueToken = token.getChild(i);
			
			if (valueToken.getType() == 116) 
			{
				try 
				{
					int tokenChildCount = valueToken.getChildCount();
					
					for (int j = 0; j < tokenChildCount; j++)
					{
						// Each value token is chained onto the one before it, so the value list is
						// folded into a single CssToken.
						value = parseValue(valueToken.getChild(j), value);
					}
					
					// A value that still has an open function is completed before it is stored.
					if (value != null && value.getFunction() != null)
					{
						value = value.complete();
					}
					
					StyleKind[] kinds = new StyleKind[] { StyleKind.VALUE };
					String[] prototype = new String[] { null };
					
					// tryNormalize returns its result through the one-element array; the name is
					// replaced only when it reports success.
					if (StyleUtils.tryNormalize(property, kinds, prototype))
					{
						property = prototype[0];
					}
					
					this.currentHandler.setProperty(property, value, isImportant);
				}
				catch (UnexpectedTokenException e) 
				{
					// UnexpectedTokenException is rethrown so that it can abort the enclosing
					// rule. Other CssSyntaxExceptions only drop this declaration.
					throw e;
				}
				catch (CssSyntaxException e) 
				{
					reportError(e);
				}
			}
			else
			{
				reportError(StringHelper.format(unexpectedTokenFormat, new Object[] { CssTokenizer.tokenTypeNames()[token.getType()] }));
			}
		}
		else
		{
			reportError(StringHelper.format(unexpectedTokenFormat, new Object[] { CssTokenizer.tokenTypeNames()[child.getType()] }));
		}
	}

	/**
	 * Turns one token into a component value linked to current. The text comes from the decoded
	 * EscapedName when the term is one, otherwise from the term's name. A token without a term is
	 * an error.
	 */
	CssToken parseValue(PdfValue token, CssToken current) 
	{
		Comparison term = ((ValueWrapper) token).getComparison();
		if (term == null) 
		{
			throw CssExceptions.createUnexpected(token.getType(), token.getText());
		}
		
		EscapedName escaped;
		String value;
		
		escaped = ValueConverter.tryCast(term, EscapedName.class);
		if (escaped != null)
		{
			value = escaped.getDecodedValue();
		}
		else
		{
			value = term.getName();
		}
		
		CssToken single;

		switch (token.getType()) 
		{
			case 22:
				single = ComponentValues.create(current, (short) 0, ",");
				break;

			case 31:
			case 79:
			case 87:
				single = ComponentValues.createOperator(current, token);
				break;

			case 42:
				single = parseFunction(token, current);
				break;

			case 44:
				single = ComponentValues.createToken(current, token);
				break;

			case 45:
			{
				// Both the raw text length and the decoded value are checked. Plain "inherit" has
				// 7 characters and becomes the special value, while an escaped spelling that
				// decodes to the same word has longer raw text and stays a plain string.
				if (token.getText().length() == 7 && "inherit".equals(value))
				{
					single = ComponentValues.create(current, (short) 12, "inherit");
				}
				else
				{
					single = ComponentValues.createString(current, value);
				}
			}
			break;

			case 63:
				single = ComponentValues.createRaw(current, token);
				break;

			case 69:
				single = ComponentValues.create(current, (short) 2, value);
				break;

			case 88:
				single = ComponentValues.create(current, (short) 1, value);
				break;

			case 103:
				single = ComponentValues.create(current, (short) 4, value);
				break;

			case 105:
				single = ComponentValues.createIdent(current, value);
				break;

			case 113:
				single = ComponentValues.createUrl(current, token);
				break;

			// Type 0 gets its own exception, UnexpectedTokenException, which parseDeclaration
			// rethrows; every other unknown type gets the generic unexpected-token exception.
			default:
				if (token.getType() == 0)
				{
					throw new UnexpectedTokenException(token.getText());
				}
				throw CssExceptions.createUnexpected(token.getType(), token.getText());
		}
		
		return single;
	}

	/**
	 * The arguments come from the first child through parseExpression and stay null when there is
	 * none. The name is checked by its first two characters before the full ASCII comparison, so
	 * only names that pass as "rect(" or "rgb(" get the dedicated kinds. Every other name becomes
	 * a generic function component that keeps its text.
	 */
	CssToken parseFunction(PdfValue token, CssToken current) 
	{
		String function = token.getText();
		CssToken expression = null;
		if (token.getChildCount() != 0) 
		{
			expression = parseExpression(token.getChild(0));
		}
		switch (function.charAt(0)) 
		{
			case 'r':
			case 'R':
				{
					switch (function.charAt(1)) 
					{
						case 'e':
						case 'E':
						{
							if (!StringHelper.equalsAscii(function, "rect(", (short) 3))
							{
								return ComponentValues.create(current, function, expression);
							}
							return ComponentValues.create(current, (short) 38, expression);
						}
						case 'g':
						case 'G':
						{
							if (!StringHelper.equalsAscii(function, "rgb(", (short) 3))
							{
								return ComponentValues.create(current, function, expression);
							}
							return ComponentValues.create(current, (short) 27, expression);
						}
						default:
						{
							return ComponentValues.create(current, function, expression);
						}
					}
				}
			default:
				{
					return ComponentValues.create(current, function, expression);
				}
		}
	}

	/**
	 * Only a value list of type 116 is accepted. Its children are folded left to right through
	 * parseValue, and the last token is completed. An empty list returns null.
	 */
	CssToken parseExpression(PdfValue root) 
	{
		if (root.getType() != 116)
		{
			throw CssExceptions.createUnexpected(root.getType(), root.getText());
		}
		
		int i = 0;
		CssToken current = null;
		
		while (i < root.getChildCount())
		{
			current = parseValue(root.getChild(i++), current);
		}
		
		if (current != null)
		{
			return current.complete();
		}
		
		return null;
	}

	/**
	 * Folds the simple selectors from startIndex to the end of root into one selector; the :not(
	 * branch uses it to skip the pseudo-class name.
	 */
	Selector2 parseSelectorChain(PdfValue root, int startIndex) 
	{
		int i = startIndex;
		Selector2 target = parseSimpleSelector(root.getChild(i++), null);
		
		while (i < root.getChildCount())
		{
			target = parseSimpleSelector(root.getChild(i++), target);
		}
		
		return target;
	}

	/**
	 * Same fold starting at child 0, but a root of type 0 is rejected as an invalid selector
	 * first; the early return for a single child gives the same result the loop would.
	 */
	Selector2 parseSelector(PdfValue root) 
	{
		if (root.getType() == 0)
		{
			throw new InvalidSelectorException(root.getText());
		}
		
		int i = 0;
		Selector2 target = parseSimpleSelector(root.getChild(i++), null);
		
		if (root.getChildCount() == 1)
		{
			return target;
		}
		
		i = 1;
		while (i < root.getChildCount())
		{
			target = parseSimpleSelector(root.getChild(i++), target);
		}
		
		return target;
	}

	/// <summary>
	/// Parses a selector.
	/// </summary>
	/// <returns>The selector instance.</returns>
	Selector2 parseSimpleSelector(PdfValue token, Selector2 current) 
	{
		// There are three outcomes. A "simple" part is joined to current as a compound. A "target"
		// part is combined with current, or with a universal selector when current is null. A
		// token type that matches no case returns current unchanged.
		Selector2 simple = null;
		Combinator target = null;
		
		switch (token.getType()) 
		{
			case 11:
				target = parseAttributeSelector(token);
				break;

			case 20:
				target = this.simpleSelectorFactory.createClassSelector(null, EscapedName.getSuffixAfterSlashAlt(token));
				break;

			case 33:
			{
				PdfValue child = token.getChild(0);
				String ns = null;
				
				// A leading type 78 child sets the namespace (empty when it has no children) and
				// shifts the name to child 1; a type 8 name yields a namespace-only selector.
				if (child.getType() == 78) 
				{
					ns = child.getChildCount() == 0 ? StringHelper.Empty : EscapedName.getRawValue(child.getChild(0));
					child = token.getChild(1);
				}

				if (child.getType() == 8)
				{
					simple = this.combinatorFactory.createNamespace(ns);
				}
				else
				{
					simple = this.combinatorFactory.createAttribute(ns, EscapedName.getRawValue(child));
				}
			}
			break;

			case 44:
				target = this.simpleSelectorFactory.createIdSelector(null, EscapedName.getSuffixAfterSlash(token));
				break;

			case 45:
				simple = this.combinatorFactory.createAttribute(null, EscapedName.getRawValue(token));
				break;

			case 90:
			{
				// A pseudo-class without children takes over the following sibling tokens.
				if (token.getChildCount() == 0) 
				{
					// Moving children out of the parent shrinks it, so tokenIndex stays fixed
					// while each later sibling becomes this token's child; the parent's token list
					// is changed in place.
					int tokenIndex = token.getIndex() + 1;
					PdfValue parent = token.getParent();
					while (tokenIndex < parent.getChildCount()) {
						PdfValue other = parent.getChild(tokenIndex);
						parent.remove(tokenIndex);
						token.addChild(other);
					}
				}
				
				int i = 0;
				if (token.getChild(i).getType() == 117)
				{
					i++;
				}
				
				String name = token.getChild(i).getText();
				StyleKind[] kinds = new StyleKind[] { StyleKind.VALUE };
				String[] prototype = new String[] { null };
				
				if (StyleUtils.tryNormalize(name, kinds, prototype))
				{
					name = prototype[0];
				}
				
				i++;
				// The span between the token's end and start index selects the branch. Any value
				// outside 1..2 is treated as 1, so a span of 0 or 5 goes to the first branch and a
				// span of 2 goes to the second.
				int depth = token.getEndIndex() - token.getStartIndex();
				
				if (depth > 2 || depth <= 0)
				{
					depth = 1;
				}
				
				switch (depth) 
				{
					case 1:
					{
						// Indices match the order of pseudoClassNames. Entries 28 to 35, and any
						// name that is not in the table, fall through to the default case.
						switch (pseudoClassNames.indexOf(StringHelper.toLowerInvariant(name))) 
						{
							case 0:
								target = this.simpleSelectorFactory.createFirstChild();
								break;

							case 1:
								target = this.simpleSelectorFactory.createLastChild();
								break;

							case 2:
								target = this.simpleSelectorFactory.createOnlyChild();
								break;

							case 3:
								target = this.simpleSelectorFactory.createFirstOfType();
								break;

							case 4:
								target = this.simpleSelectorFactory.createLastOfType();
								break;

							case 5:
								target = this.simpleSelectorFactory.createOnlyOfType();
								break;

							case 6:
								target = this.simpleSelectorFactory.createRoot();
								break;

							case 7:
								target = this.simpleSelectorFactory.createLink();
								break;

							case 8:
								target = this.simpleSelectorFactory.createNthChild(PseudoArgument(token));
								break;

							case 9:
								target = this.simpleSelectorFactory.createNthLastChild(PseudoArgument(token));
								break;

							case 10:
								target = this.simpleSelectorFactory.createNthOfType(PseudoArgument(token));
								break;

							case 11:
								target = this.simpleSelectorFactory.createNthLastOfType(PseudoArgument(token));
								break;

							case 12:
							{
								// Every child after the name is taken as a language tag, except
								// tokens of type 22, which are skipped.
								ElementList langs = new ObjectList<String>();
								int j = 1;
								
								while (j < token.getChildCount()) 
								{
									PdfValue child = token.getChild(j++);
									
									if (child.getType() == 22)
									{
										continue;
									}
									
									langs.addItem(child.getText());
								}
								
								target = this.simpleSelectorFactory.createLang(langs);
							}
							break;

							case 13:
							{
								// The argument is read from the children after the name, so the
								// name token itself is not parsed as part of the argument.
								Selector2 argument = parseSelectorChain(token, i);
								target = this.simpleSelectorFactory.createNot(argument);
								
								// An argument of kind 9 is rejected outright, and a compound
								// argument (kind 0) whose last part is itself a negation is
								// rejected as well.
								if (argument.getKind() == 9)
								{
									throw new InvalidSelectorException(target.getText());
								}
								
								// A negation may not contain another negation.
								if (argument.getKind() == 0
										&& ValueConverter.isInstanceOf(((CompoundSelector2) argument).getLast(), NotSelector.class))
								{
									throw new InvalidSelectorException(target.getText());
								}
							}
							break;

							case 14:
								target = this.simpleSelectorFactory.createEnabled();
								break;

							case 15:
								target = this.simpleSelectorFactory.createDisabled();
								break;

							case 16:
								target = this.simpleSelectorFactory.createChecked();
								break;

							case 17:
								target = this.simpleSelectorFactory.createIndeterminate();
								break;

							case 18:
								target = this.simpleSelectorFactory.createValid();
								break;

							case 19:
								target = this.simpleSelectorFactory.createInvalid();
								break;

							case 20:
								target = this.simpleSelectorFactory.createRequired();
								break;

							case 21:
								target = this.simpleSelectorFactory.createOptional();
								break;

							case 22:
								target = this.simpleSelectorFactory.createInRange();
								break;

							case 23:
								target = this.simpleSelectorFactory.createOutOfRange();
								break;

							case 24:
								target = this.simpleSelectorFactory.createReadOnly();
								break;

							case 25:
								target = this.simpleSelectorFactory.createReadWrite();
								break;

							case 26:
								// The direction argument is the text of the child right after the
								// name.
								target = this.simpleSelectorFactory.createDir(token.getChild(i).getText());
								break;

							case 27:
								target = this.simpleSelectorFactory.createEmpty();
								break;

							default:
							{
								simple = this.combinatorFactory.createNamespacedAttribute(null, name);
								break;
							}
						}
					}
					break;

					case 2:
					{
						switch (pseudoClassNames.indexOf(StringHelper.toLowerInvariant(name))) 
						{
							// In the span-2 branch a name that matches "lang(" is an error; every
							// other name becomes a namespaced attribute.
							case 12:
								throw new InvalidSelectorException(name);

							default:
								simple = this.combinatorFactory.createNamespacedAttribute(null, name);
								break;
						}
					}
					break;

					default:
						break;
				}
			}
			break;

			default:
				break;
		}
		
		if (simple != null) 
		{
			if (current == null)
			{
				return simple;
			}
			
			return this.combinatorFactory.createCompound(current, simple);
		}
		
		if (target != null) 
		{
			if (current == null)
			{
				current = this.combinatorFactory.createUniversal();
			}
			
			return this.combinatorFactory.createCombined(current, target);
		}
		
		return current;
	}

	/**
	 * Accepts either a bare name, which gives an element selector, or exactly name, operator,
	 * value after an optional namespace child. Example: [78, name, op, value] has 4 children and i
	 * is 1, so 1 == 4 - 3 passes. Any other child count throws.
	 */
	Combinator parseAttributeSelector(PdfValue root) 
	{
		String ns = null;
		int i = 0;
		
		if (root.getChild(i).getType() == 78) 
		{
			ns = root.getChild(i).getChildCount() == 0 ? StringHelper.Empty : root.getChild(i).getChild(0).getText();
			i++;
		}
		
		String name = root.getChild(i).getText();
		
		if (i == root.getChildCount() - 1)
		{
			return this.simpleSelectorFactory.createElementSelector(ns, name);
		}
		
		if (i != root.getChildCount() - 3)
		{
			throw new UnexpectedTokenException(root.getValue());
		}
		
		// The value is rebuilt as an identifier and serialized, so the selector stores its CSS
		// form instead of the raw token text.
		String value = ComponentValues.createIdent(null, root.getChild(i + 2).getText()).toCssString();

		// The operator token's type picks the match kind, and an unknown operator type throws.
		switch (root.getChild(i + 1).getType()) 
		{
			case 24:
				return this.simpleSelectorFactory.createAttributeWord(ns, name, value);

			case 28:
				return this.simpleSelectorFactory.createAttributeContains(ns, name, value);

			case 34:
				return this.simpleSelectorFactory.createAttributeEndsWith(ns, name, value);

			case 35:
				return this.simpleSelectorFactory.createAttributePrefix(ns, name, value);

			case 49:
				return this.simpleSelectorFactory.createAttributeDashMatch(ns, name, value);

			case 104:
				return this.simpleSelectorFactory.createAttributeExists(ns, name, value);

			default:
				throw CssExceptions.createUnexpectedToken(root.getChild(i + 1));
		}
	}
	
	/**
	 * With exactly two children the argument is child 1's text. Otherwise every child after the
	 * name is appended in order and the joined text is used.
	 */
	private static PseudoArgument PseudoArgument(PdfValue token) 
	{
		if (token.getChildCount() == 2)
		{
			return PseudoArgument.of(token.getChild(1).getText());
		}
		
		int i = 1;
		TextBuilder builder = new TextBuilder();
		
		while (i < token.getChildCount())
		{
			builder.append(token.getChild(i++));
		}
		
		return PseudoArgument.of(builder.toString());
	}

	/**
	 * Only type 57 counts as invalid; the character is reported here, so callers just skip the
	 * sheet.
	 */
	boolean isInvalidToken(PdfValue root) 
	{
		if (root.getType() == 57)
		{
			reportInvalidCharacter(root.getText());
			return true;
		}
		
		return false;
	}

	/**
	 * The position of each name is its index in the switch in parseSimpleSelector, so inserting or
	 * reordering entries changes which selector a name builds; entries from 28 on have no case
	 * there.
	 */
	private final static KeywordTable pseudoClassNames = new KeywordTable(
        "first-child",      // 0
        "last-child",       // 1
        "only-child",       // 2
        "first-of-type",    // 3
        "last-of-type",     // 4
        "only-of-type",     // 5
        "root",             // 6
        "link",             // 7
		"nth-child(",       // 8
		"nth-last-child(",  // 9
		"nth-of-type(",     // 10
		"nth-last-of-type(",// 11
		"lang(",            // 12
		"not(",             // 13
		"enabled",          // 14
		"disabled",         // 15
		"checked",          // 16
		"indeterminate",    // 17
		"valid",            // 18
		"invalid",          // 19
		"required",         // 20
		"optional",         // 21
		"in-range",         // 22
		"out-of-range",     // 23
		"read-only",        // 24
		"read-write",       // 25
	    "dir(",             // 26
        "empty",            // 27
        "target",           // 28
        "selection",        // 29
        "hover",            // 30
        "focus",            // 31
        "first-line",       // 32
        "first-letter",     // 33
        "before",           // 34
        "after"             // 35
    );
}

package com.belvovio.metadata.internal.c.a.pd.internal.css.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.html.collections.NodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.ShadowRoot;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSFontFaceRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSMarginRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSPageRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IDocumentCSS;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IElementCSSInlineStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IStyleSheetList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.CustomProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.selectors.Selector;
import com.belvovio.metadata.internal.c.a.pd.internal.selectors.SimpleSelector;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.ValueParserBase;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.ShorthandValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.htmldefaults.AspectObjectExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.html.collections.ElementNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.rules.StyleParser;
import com.belvovio.metadata.internal.c.a.pd.internal.rules.RuleSet;
import com.belvovio.metadata.internal.c.a.pd.internal.maps.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.maps.IndexMap;
import com.belvovio.metadata.internal.c.a.pd.internal.maps.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.services.CssFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.services.ErrorReporter;
import com.belvovio.metadata.internal.c.a.pd.internal.services.DefaultErrorReporter;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CssStringValue;
import com.belvovio.metadata.internal.c.a.pd.internal.lazy.LazyValue;
import com.belvovio.metadata.internal.c.a.pd.internal.lazy.ValueFactory;

import java.util.Iterator;

/**
 * Resolves CSS values for one document: it cascades default, user, author, inline and override
 * declarations onto a CssProperty and computes values through inheritance. Property indices come
 * from the TypeRegistry order, and every map below is keyed by those same indices.
 */
public class CascadeResolver {
	public static final CultureInfo INITIAL_VALUE = DxfHeaderKey.externalStream;

	private static CssFactory cssFactory = new CssFactory();
	private final ValueParserBase nullDescriptor = null;
	private HtmlDocument document;
	private StyleParser parser = new StyleParser();
	private ElementLookup lookup;
	private RuleSet ruleSet;
	private RuleIndex ruleIndex;
	private CssKeywordMap<Integer> nameToIndex;
	private IndexMap<ValueParserBase> indexToDescriptor;
	private ObjectMap<OperatorCode, ValueParserBase> descriptorToIndex;
	private ObjectMap<OperatorCode, Integer> propertyToIndex;
	private ObjectMap<Integer, OperatorCode> indexToProperty;
	private IndexMap<Boolean> inheritedFlags;
	private LazyValue<ICSSStyleSheet> defaultSheets;
	private ICSSStyleSheet userSheet;
	private ErrorReporter errorReporter;
	private final CascadeContext context;

	/**
	* Creates a new resolver for the given document.
	 * 
	 * @param document The document whose styles are resolved.
	 * @param context The cascade context.
	*/
	public CascadeResolver(final HtmlDocument document, final CascadeContext context) {
		// The document and context are stored before anything else because the lazy default sheet
		// and the error reporter lookup both read them.
		this.document = document;
		this.context = context;
		final IGenericList types = TypeRegistry.getTypes();
		this.nameToIndex = new CssKeywordMap<Integer>(-1);
		this.indexToDescriptor = new IndexMap<ValueParserBase>(ValueParserBase.class);
		this.descriptorToIndex = new ObjectMap<OperatorCode, ValueParserBase>(ValueParserBase.class);
		this.propertyToIndex = new ObjectMap<OperatorCode, Integer>(-1);
		this.indexToProperty = new ObjectMap<Integer, OperatorCode>(OperatorCode.class);
		this.inheritedFlags = new IndexMap<Boolean>(Boolean.class);
		// Each registered type gets the same index i in every map, so the order of
		// TypeRegistry.getTypes() fixes every property index for this resolver's lifetime.
		for (int i = 0; i < types.size(); i++) {
			this.indexToDescriptor.put(i, (ValueParserBase) types.get_Item(i));
			this.nameToIndex.put(((ValueParserBase) types.get_Item(i)).getName(), i);
			this.descriptorToIndex.put(((ValueParserBase) types.get_Item(i)).getVendorPrefix(), (ValueParserBase) types.get_Item(i));
			this.propertyToIndex.put(((ValueParserBase) types.get_Item(i)).getVendorPrefix(), i);
			this.indexToProperty.put(i, ((ValueParserBase) types.get_Item(i)).getVendorPrefix());
			// This flag is true only when the descriptor is a ShorthandValueParser. isInherited
			// returns it unchanged, even though inheritance in getComputedValue uses
			// descriptor.isInheritable() instead.
			this.inheritedFlags.put(i, (ValueConverter.isInstanceOf(types.get_Item(i), ShorthandValueParser.class)));
		}
		this.ruleIndex = new RuleIndex();
		this.lookup = new ElementLookup(this);
		// The default sheet is built lazily on first getValue(). Later calls reuse it, so quirks
		// mode is read only once, at that first access.
		this.defaultSheets = new LazyValue<ICSSStyleSheet>(new ValueFactory() {
			public ICSSStyleSheet create() {
				final ICSSStyleSheet result = getDefaultStyleSheet();
				// quirks mode uses the extended default style
				parseInto(result, (document.getQuirksMode() == 1) ? AspectObjectExtensions.extendedDefaultStyle : "a\n" +
					"{\n" +
					"    display:inline;\n" +
					"}\n" +
					"input[type=\"button\"],input[type=\"submit\"],input[type=\"text\"],input[type=\"file\"],input[type=\"search\"],button,textarea, input[type=\"password\"], input[type=\"radio\"], input[type=\"checkbox\"], select {\n" +
					"  margin: 0em;\n" +
					"  font: 13.3333px Arial;\n" +
					"  color: initial;\n" +
					"  letter-spacing: normal;\n" +
					"  word-spacing: normal;\n" +
					"  text-transform: none;\n" +
					"  text-indent: 0px;\n" +
					"  text-shadow: none;\n" +
					"  display: inline-block;\n" +
					"}\n" +
					"input[type=\"date\"],input[type=\"datetime\"],input[type=\"datetime-local\"],input[type=\"time\"],input[type=\"url\"],input[type=\"email\"],input[type=\"number\"], select {\n" +
					"  margin: 0em;\n" +
					"  font: 13.3333px Arial;\n" +
					"  color: initial;\n" +
					"  letter-spacing: normal;\n" +
					"  word-spacing: normal;\n" +
					"  text-transform: none;\n" +
					"  text-indent: 0px;\n" +
					"  text-shadow: none;\n" +
					"  display: inline-block;\n" +
					"}\n" +
					"input[type=\"radio\"] {\n" +
					"    margin-top: 3px;\n" +
					"    margin-right: 3px;\n" +
					"    margin-bottom: 0px;\n" +
					"    margin-left: 5px;\n" +
					"    box-sizing: border-box;\n" +
					"}\n" +
					"svg:root {\n" +
					"    width: 100%;\n" +
					"    height: 100%;\n" +
					"}\n" +
					"input[type=\"checkbox\"] {\n" +
					"    margin-top: 3px;\n" +
					"    margin-right: 3px;\n" +
					"    margin-bottom: 3px;\n" +
					"    margin-left: 4px;\n" +
					"    box-sizing: border-box;\n" +
					"}\n" +
					"input[type=\"radio\"],input[type=\"checkbox\"] {\n" +
					"    background-color: initial;\n" +
					"    padding: initial;\n" +
					"    border: initial;\n" +
					"}\n" +
					"select {\n" +
					"    box-sizing: border-box;\n" +
					"    text-align: start;\n" +
					"    align-items: center;\n" +
					"    border-image-source: initial;\n" +
					"    border-image-slice: initial;\n" +
					"    border-image-width: initial;\n" +
					"    border-image-outset: initial;\n" +
					"    border-image-repeat: initial;\n" +
					"    white-space: nowrap;\n" +
					"    color: black;\n" +
					"    background-color: white;\n" +
					"    cursor: default;\n" +
					"    border: 1px solid;\n" +
					"    border-color: rgb(169, 169, 169);\n" +
					"}\n" +
					" \n" +
					"textarea {\n" +
					"    background-color: white;\n" +
					"    border: 1px solid;\n" +
					"    border-image-source: initial;\n" +
					"    border-image-slice: initial;\n" +
					"    border-image-width: initial;\n" +
					"    border-image-outset: initial;\n" +
					"    border-image-repeat: initial;\n" +
					"    cursor: auto;\n" +
					"    padding: 2px;\n" +
					"    white-space: pre-wrap;\n" +
					"    word-wrap: break-word;\n" +
					"}\n" +
					"textarea {\n" +
					"    font-family: monospace;\n" +
					"    border-color: rgb(169, 169, 169);\n" +
					"}\n" +
					"input[type=\"button\"],input[type=\"submit\"],input[type=\"text\"],input[type=\"file\"],input[type=\"search\"],input[type=\"password\"],input[type=\"checkbox\"],input[type=\"radio\"] {\n" +
					"  padding: 1px;\n" +
					"  background-color: white;\n" +
					"  border: 2px inset;\n" +
					"  border-image-slice: initial;\n" +
					"  border-image-width: initial;\n" +
					"  border-image-repeat: initial;\n" +
					"  cursor: auto;\n" +
					"}\n" +
					"input[type=\"date\"],input[type=\"datetime\"],input[type=\"datetime-local\"],input[type=\"time\"],input[type=\"url\"],input[type=\"email\"],input[type=\"number\"] {\n" +
					"  padding: 1px;\n" +
					"  background-color: white;\n" +
					"  border: 2px inset;\n" +
					"  border-image-slice: initial;\n" +
					"  border-image-width: initial;\n" +
					"  border-image-repeat: initial;\n" +
					"  cursor: auto;\n" +
					"}\n" +
					"input[type=\"button\"],input[type=\"submit\"],input[type=\"reset\"] {\n" +
					"  white-space: pre;\n" +
					"}\n" +
					"input[type=\"button\"],input[type=\"submit\"],input[type=\"reset\"],button {\n" +
					"  text-align: center;\n" +
					"  cursor: default;\n" +
					"  color: buttontext;\n" +
					"  border: 2px outset buttonface;\n" +
					"  border-image-slice: initial;\n" +
					"  border-image-width: initial;\n" +
					"  border-image-repeat: initial;\n" +
					"  background-color: buttonface;\n" +
					"  padding: 1px 6px;\n" +
					"  box-sizing: border-box;\n" +
					"}\n" +
					"input[type=\"submit\"]\n" +
					"{\n" +
					"  align-items: baseline;\n" +
					"  color: inherit;\n" +
					"  text-align: start;\n" +
					"}\n" +
					"input[type=\"text\"], input[type=\"password\"]\n" +
					"{\n" +
					"  padding: 1px 0px;\n" +
					"}\n" +
					"input:not([type=\"image\" ]), textarea\n" +
					"{\n" +
					"  box-sizing: border-box;\n" +
					"}\n" +
					"textarea {\n" +
					"  padding: 2px 0px 0px 2px;\n" +
					"}\n" +
					":Link\n" +
					"{\n" +
					"    text-decoration:underline; \n" +
					"    color:Blue;\n" +
					"}\n" +
					"legend\n" +
					"{\n" +
					"    display: block;\n" +
					"    padding-left: 2px;\n" +
					"    padding-right: 2px;\n" +
					"}\n" +
					"aside\n" +
					"{\n" +
					"    display:block;\n" +
					"}\n" +
					"address\n" +
					"{\n" +
					"    font-style: italic;\n" +
					"    display: block;\n" +
					"}\n" +
					"abbr\n" +
					"{\n" +
					"    display:inline;\n" +
					"}\n" +
					"acronym\n" +
					"{\n" +
					"    display:inline;\n" +
					"}\n" +
					"applet\n" +
					"{\n" +
					"    display:inline;\n" +
					"}\n" +
					"bdo\n" +
					"{\n" +
					"    display:inline;\n" +
					"}\n" +
					"section\n" +
					"{\n" +
					"    margin: 1.5em 0;\n" +
					"}\n" +
					"blockquote\n" +
					"{\n" +
					"    display: block;\n" +
					"    margin: 1.12em 40px;\n" +
					"}\n" +
					"meter\n" +
					"{\n" +
					"    display:inline;\n" +
					"}\n" +
					"ruby\n" +
					"{\n" +
					"    display:inline;\n" +
					"}\n" +
					"progress\n" +
					"{\n" +
					"    display:inline;\n" +
					"}\n" +
					"mark\n" +
					"{\n" +
					"    display:inline;\n" +
					"    background-color:yellow;\n" +
					"}\n" +
					"body\n" +
					"{\n" +
					"    display: block; \n" +
					"    margin: 8px;\n" +
					"    /*color: black;*/\n" +
					"    /*background: white;*/\n" +
					"}\n" +
					"div\n" +
					"{\n" +
					"    display: block;\n" +
					"}\n" +
					"dfn\n" +
					"{\n" +
					"    font-style: italic;\n" +
					"    display:inline;\n" +
					"}\n" +
					"fieldset\n" +
					"{\n" +
					"    margin-left: 2px; margin-right: 2px;\n" +
					"    display: block;\n" +
					"    border: solid 1px gray;\n" +
					"    padding: 0.35em 0.625em 0.75em;\n" +
					"}\n" +
					"figure\n" +
					"{\n" +
					"    margin-top: 1.12em;\n" +
					"    margin-bottom: 1.12em;\n" +
					"    margin-left: 2.12em;\n" +
					"    margin-right: 2.12em;\n" +
					"    display: block;\n" +
					"}\n" +
					"form\n" +
					"{\n" +
					"    margin-top: 0em;\n" +
					"    display: block;\n" +
					"}\n" +
					"tr > form, tbody > form,\n" +
					"thead > form, tfoot > form,\n" +
					"table > form {\n" +
					"  display: none !important;\n" +
					"}\n" +
					"frame\n" +
					"{\n" +
					"    display: block;\n" +
					"}\n" +
					"article, aside, footer, header, hgroup, main, nav, section\n" +
					"{\n" +
					"    display: block;\n" +
					"}\n" +
					"frameset\n" +
					"{\n" +
					"    display: block;\n" +
					"}\n" +
					"time\n" +
					"{\n" +
					"    display:inline;\n" +
					"}\n" +
					"h1\n" +
					"{\n" +
					"    font-weight: bolder;\n" +
					"    font-size: 2em;\n" +
					"    margin: 0.67em 0;   \n" +
					"    display: block;\n" +
					"}\n" +
					"h2\n" +
					"{\n" +
					"    font-size: 1.5em;\n" +
					"    margin: 0.75em 0;\n" +
					"    font-weight: bolder;\n" +
					"    display: block;\n" +
					"}\n" +
					"h3\n" +
					"{\n" +
					"    font-size: 1.17em;\n" +
					"    margin: 0.83em 0;\n" +
					"    font-weight: bolder;\n" +
					"    display: block;\n" +
					"}\n" +
					"h4\n" +
					"{\n" +
					"    font-weight: bolder;\n" +
					"    display: block;\n" +
					"    margin: 1.12em 0;\n" +
					"}\n" +
					"h5\n" +
					"{\n" +
					"    font-weight: bolder;\n" +
					"    display: block;\n" +
					"    font-size: 0.83em;\n" +
					"    margin: 1.5em 0;\n" +
					"}\n" +
					"h6\n" +
					"{\n" +
					"    font-weight: bolder;\n" +
					"    display: block;\n" +
					"    font-size:0.75em;\n" +
					"    margin: 1.67em 0;\n" +
					"}\n" +
					"noframes\n" +
					"{\n" +
					"    display: block;\n" +
					"}\n" +
					"p\n" +
					"{\n" +
					"    display: block;\n" +
					"    margin: 1.12em 0;\n" +
					"}\n" +
					"dir, dd, dl, dt, menu, ol, ul\n" +
					"{\n" +
					"    display: block;\n" +
					"}\n" +
					"li\n" +
					"{\n" +
					"    display: list-item;\n" +
					"}\n" +
					"dir, dl, menu, ol, ul\n" +
					"{\n" +
					"    margin-block-start: 1.12em;\n" +
					"    margin-block-end: 1.12em;\n" +
					"}\n" +
					"dir dir, dir dl, dir ol, dir ul, dir menu,\n" +
					"dl dir, dl dl, dl ol, dl ul, dl menu,\n" +
					"ol dir, ol dl, ol ol, ol ul, ol menu,\n" +
					"ul dir, ul dl, ul ol, ul ul, ul menu,\n" +
					"menu dir, menu dl, menu ol, menu ul, menu menu\n" +
					"{\n" +
					"    margin-block-start: 0;\n" +
					"    margin-block-end: 0;\n" +
					"}\n" +
					"dd\n" +
					"{\n" +
					"    margin-inline-start: 40px;\n" +
					"}\n" +
					"dir, menu, ol, ul\n" +
					"{\n" +
					"    padding-inline-start: 40px;\n" +
					"}\n" +
					"ol\n" +
					"{\n" +
					"    list-style-type: decimal;\n" +
					"}\n" +
					"dir, menu, ul\n" +
					"{\n" +
					"    list-style-type: disc;\n" +
					"}\n" +
					"dir dir, dir ul, dir menu,\n" +
					"ol dir, ol ul, ol menu,\n" +
					"ul dir, ul ul, ul menu,\n" +
					"menu dir, menu ul, menu menu\n" +
					"{\n" +
					"    list-style-type: circle;\n" +
					"}\n" +
					"dir dir dir, dir dir ul, dir dir menu,\n" +
					"dir ol dir, dir ol ul, dir ol menu,\n" +
					"dir ul dir, dir ul ul, dir ul menu,\n" +
					"dir menu dir, dir menu ul, dir menu menu,\n" +
					"ol dir dir, ol dir ul, ol dir menu,\n" +
					"ol ol dir, ol ol ul, ol ol menu,\n" +
					"ol ul dir, ol ul ul, ol ul menu,\n" +
					"ol menu dir, ol menu ul, ol menu menu,\n" +
					"ul dir dir, ul dir ul, ul dir menu,\n" +
					"ul ol dir, ul ol ul, ul ol menu,\n" +
					"ul ul dir, ul ul ul, ul ul menu,\n" +
					"ul menu dir, ul menu ul, ul menu menu,\n" +
					"menu dir dir, menu dir ul, menu dir menu,\n" +
					"menu ol dir, menu ol ul, menu ol menu,\n" +
					"menu ul dir, menu ul ul, menu ul menu,\n" +
					"menu menu dir, menu menu ul, menu menu menu\n" +
					"{\n" +
					"    list-style-type: square;\n" +
					"}\n" +
					"center\n" +
					"{\n" +
					"    display: block;\n" +
					"    text-align: -aspose-center;\n" +
					"}\n" +
					"hr\n" +
					"{\n" +
					"    display: block;\n" +
					"    margin: 0.5em auto;\n" +
					"    border-style: inset;\n" +
					"    border-width: 1px;\n" +
					"}\n" +
					"pre\n" +
					"{\n" +
					"    display: block;\n" +
					"    font-family: Courier New;\n" +
					"    font-size: 0.87em;\n" +
					"    white-space: pre;\n" +
					"    margin: 1em 0;\n" +
					"}\n" +
					"xmp\n" +
					"{\n" +
					"    font-family: Courier New;\n" +
					"    font-size: 0.87em;\n" +
					"    white-space: pre;\n" +
					"    display: block;\n" +
					"}\n" +
					"plaintext\n" +
					"{\n" +
					"    font-family: Courier New;\n" +
					"    font-size: 0.87em;\n" +
					"    white-space: pre;\n" +
					"    display: block;\n" +
					"}\n" +
					"span\n" +
					"{\n" +
					"    display: inline;\n" +
					"}\n" +
					"head\n" +
					"{\n" +
					"    display: none;\n" +
					"}\n" +
					"table\n" +
					"{\n" +
					"    display: table;\n" +
					"    box-sizing: border-box;\n" +
					"    border-spacing: 2px;\n" +
					"    border-collapse: separate;\n" +
					"    text-indent: initial;\n" +
					"}\n" +
					"td, th\n" +
					"{\n" +
					"    display: table-cell;\n" +
					"    border-style: none;\n" +
					"    vertical-align: middle;\n" +
					"    vertical-align: inherit;\n" +
					"}\n" +
					"th\n" +
					"{\n" +
					"    font-weight: bolder;\n" +
					"    text-align: center;\n" +
					"}\n" +
					"tr\n" +
					"{\n" +
					"    /*display: block;*/\n" +
					"    background-position: top left;\n" +
					"    width: auto;\n" +
					"    height: auto;\n" +
					"    vertical-align: inherit;\n" +
					"    border-style:none;\n" +
					"    display: table-row;\n" +
					"}\n" +
					"thead\n" +
					"{\n" +
					"    display: table-header-group;\n" +
					"    vertical-align: middle;\n" +
					"    border-color: inherit;\n" +
					"}\n" +
					"tbody\n" +
					"{\n" +
					"    display: table-row-group;\n" +
					"    vertical-align: middle;\n" +
					"    border-color: inherit;\n" +
					"}\n" +
					"tfoot\n" +
					"{\n" +
					"    vertical-align: middle;\n" +
					"    display: table-footer-group;\n" +
					"}\n" +
					"col\n" +
					"{\n" +
					"    display: table-column;\n" +
					"}\n" +
					"colgroup\n" +
					"{\n" +
					"    display: table-column-group;\n" +
					"}\n" +
					"caption\n" +
					"{\n" +
					"    display: table-caption;\n" +
					"    text-align: center;\n" +
					"}\n" +
					"b\n" +
					"{\n" +
					"    font-weight: bolder;\n" +
					"    display:inline;\n" +
					"}\n" +
					"strong\n" +
					"{\n" +
					"    font-weight: bolder;\n" +
					"    display: inline;\n" +
					"}\n" +
					"i\n" +
					"{\n" +
					"    font-style: italic;\n" +
					"    display:inline;\n" +
					"}\n" +
					"cite\n" +
					"{\n" +
					"    font-style: italic;\n" +
					"    display:inline;\n" +
					"}\n" +
					"img\n" +
					"{\n" +
					"    display:inline;\n" +
					"}\n" +
					"em\n" +
					"{\n" +
					"    font-style: italic;\n" +
					"    display: inline;\n" +
					"}\n" +
					"iframe\n" +
					"{\n" +
					"    display:inline;\n" +
					"}\n" +
					"var\n" +
					"{\n" +
					"    font-style: italic;\n" +
					"    display: inline;\n" +
					"}\n" +
					"tt\n" +
					"{\n" +
					"    font-family: monospace;\n" +
					"    font-size: 0.87em;\n" +
					"    display:inline;\n" +
					"}\n" +
					"code\n" +
					"{\n" +
					"    font-family: monospace;\n" +
					"    font-size: 0.87em;\n" +
					"    display:inline;\n" +
					"}\n" +
					"q\n" +
					"{\n" +
					"    display:inline;\n" +
					"    quotes: '\"' '\"';\n" +
					"}\n" +
					"q::before \n" +
					"{\n" +
					"    content: open-quote;\n" +
					"}\n" +
					"q::after \n" +
					"{\n" +
					"    content: close-quote;\n" +
					"}\n" +
					"label\n" +
					"{\n" +
					"    display:inline;\n" +
					"}\n" +
					"object\n" +
					"{\n" +
					"    display:inline;\n" +
					"}\n" +
					"kbd\n" +
					"{\n" +
					"    font-family: monospace;\n" +
					"    display:inline;\n" +
					"    font-size: 0.87em;\n" +
					"}\n" +
					"samp\n" +
					"{\n" +
					"    font-family: monospace;\n" +
					"    font-size: 0.87em;\n" +
					"    display:inline;\n" +
					"}\n" +
					"input\n" +
					"{\n" +
					"    display: inline-block;\n" +
					"}\n" +
					"select\n" +
					"{\n" +
					"    display: inline-block;\n" +
					"}\n" +
					"big\n" +
					"{\n" +
					"    font-size: larger;\n" +
					"    /*font-size: 1.333333em;*/\n" +
					"    display:inline;\n" +
					"}\n" +
					"small\n" +
					"{\n" +
					"    font-size: smaller;\n" +
					"    display:inline;\n" +
					"}\n" +
					"s\n" +
					"{\n" +
					"    text-decoration: line-through;\n" +
					"    display: inline;\n" +
					"}\n" +
					"strike\n" +
					"{\n" +
					"    text-decoration: line-through;\n" +
					"    display:inline;\n" +
					"}\n" +
					"del\n" +
					"{\n" +
					"    display:inline;\n" +
					"    text-decoration: line-through;\n" +
					"}\n" +
					"table, td, th \n" +
					"{ \n" +
					"    border-color: black;\n" +
					"}\n" +
					"u\n" +
					"{\n" +
					"    text-decoration: underline;\n" +
					"    display: inline;\n" +
					"}\n" +
					"ins\n" +
					"{\n" +
					"    display:inline;\n" +
					"    text-decoration: underline;\n" +
					"}\n" +
					"font\n" +
					"{\n" +
					"    display:inline;\n" +
					"}\n" +
					"sub\n" +
					"{\n" +
					"    font-size: smaller;\n" +
					"    vertical-align: sub;\n" +
					"    display:inline;\n" +
					"}\n" +
					"sup\n" +
					"{\n" +
					"    font-size: smaller;\n" +
					"    vertical-align: super;\n" +
					"    display:inline;\n" +
					"}\n" +
					"svg:not(:root), symbol, image, marker, pattern, foreignObject\n" +
					"{\n" +
					"    overflow: hidden;\n" +
					"}\n" +
					"option\n" +
					"{\n" +
					"    font-weight: normal;\n" +
					"    display:block;\n" +
					"    white-space: nowrap;\n" +
					"    padding-top: 0px;\n" +
					"    padding-right: 2px;\n" +
					"    padding-bottom: 1px;\n" +
					"    padding-left: 2px;\n" +
					"}\n" +
					":root\n" +
					"{\n" +
					"    quotes: '\\201c' '\\201d' '\\2018' '\\2019';\n" +
					"}\n" +
					"[dir]:dir(ltr), bdi:dir(ltr), input[type=tel i]:dir(ltr)\n" +
					"{\n" +
					"    direction: ltr;\n" +
					"}\n" +
					"[dir]:dir(rtl), bdi:dir(rtl)\n" +
					"{\n" +
					"    direction: rtl;\n" +
					"}");
				// The sheet was filled in place by parseInto, so the same instance from
				// getDefaultStyleSheet is returned.
				return result;
			}

			@Override
			public Object invoke() {
				return create();
			}
		});
		// Falls back to the shared default reporter when the context supplies none, so
		// getErrorReporter never returns null after construction.
		ErrorReporter service = context.getServiceProvider().getService(ErrorReporter.class);
		if (service == null) {
			service = DefaultErrorReporter.getInstance();
		}
		this.setErrorReporter(service);
	}

	/**
	* Gets the document.
	*
	 * @return The document.
	*/
	public final HtmlDocument getDocument() {
		return this.document;
	}

	/**
	* Gets the context.
	*
	 * @return The context.
	*/
	public final CascadeContext getContext() {
		return this.context;
	}

	/**
	* Returns the nodes matching the given CSS selector.
	 * 
	 * @param selector The CSS selector to use.
	 * @param contextNode The context element.
	 * @return A node list containing the matches.
	*/
	public final NodeList selectAll(String selector, Node contextNode) {
		// The selector is compiled against the context node cast to Element. A node that is not an
		// Element still acts as the walk root.
		final GenericList<Selector> groups = contextNode.nodeDocument.getBrowsingContext().getSelectorEngine().compile(selector, ValueConverter.castTo(contextNode, Element.class));
		// The list filters lazily through SelectorFilter. It is not a snapshot, so it reflects the
		// tree at the time it is read.
		return new ElementNodeList(contextNode, new SelectorFilter(groups));
	}

	/**
	* Queries a specific CSS selector to get the matches.
	 * 
	 * @param selector The CSS selector to use.
	 * @param contextNode The context element.
	 * @return The first matching element.
	*/
	public final Element selectFirst(String selector, Node contextNode) {
		// Compiled the same way as in selectAll, so both methods accept the same selector syntax.
		final GenericList<Selector> groups = contextNode.nodeDocument.getBrowsingContext().getSelectorEngine().compile(selector, ValueConverter.castTo(contextNode, Element.class));
		// 1L: show elements only
		final ITreeWalker walker = contextNode.nodeDocument.createTreeWalker(contextNode, 1L, new SelectorFilter(groups));
		// The walker is disposed in finally, so it is released even when matching throws.
		try {
			// nextNode() on a fresh walker yields the first accepted node in document order below
			// contextNode.
			return ValueConverter.castTo(walker.nextNode(), Element.class);
		} finally {
			if (walker != null) {
				walker.dispose();
			}
		}
	}

	/**
	* Gets the style sheet for the given element.
	 * 
	 * @param element The source element.
	 * @return The inline style sheet.
	*/
	public final ICSSStyleSheet getElementStyleSheet(Element element) {
		// The factory is static and shared by all resolvers, so this resolver is passed in on
		// every call.
		return cssFactory.forElement(this, element).getStyleSheet();
	}

	/**
	* Get the default style sheet.
	 * 
	 * @return The style sheet.
	*/
	public final ICSSStyleSheet getDefaultStyleSheet() {
		return cssFactory.forResolver(this).getStyleSheet();
	}

	/**
	* Gets the currently used error reporter.
	*/
	public final ErrorReporter getErrorReporter() {
		return this.errorReporter;
	}

	/**
	* Sets the internal error reporter.
	 * 
	 * @param value The current error reporter.
	*/
	private void setErrorReporter(ErrorReporter value) {
		this.errorReporter = value;
	}

	/**
	* Parses the given CSS into this style sheet.
	 * 
	 * @param stylesheet The target style sheet.
	 * @param css The css to use.
	*/
	public final void parseInto(ICSSStyleSheet stylesheet, String css) {
		cssFactory.forResolver(this).parse(stylesheet, css);
	}

	/**
	* Creates a style declaration from the specified CSS for the given element.
	 * 
	 * @param css The CSS definitions.
	 * @param element The invoking element.
	 * 
	 * @return The style declaration.
	*/
	public final ICSSStyleDeclaration getStyle2(String css, Element element) {
		// Null or empty CSS skips parsing and returns an empty declaration bound to the element.
		if (StringHelper.isNullOrEmpty(css)) {
			return new ElementStyleDeclaration(element);
		}
		return cssFactory.forElement(this, element).getStyleDeclaration(css);
	}

	/**
	* Gets the matched rules from the original stylesheet.
	 * 
	 * @param selector The CSS selector text.
	 * @param element The element to match.
	 * @return The list of matched CSS rules.
	*/
	public final GenericList<Selector> getMatchedRules(String selector, Element element) {
		// Only selectors are returned, not whole rules, despite the method name.
		return cssFactory.forElement(this, element).getMatchingSelectors(selector);
	}

	/**
	* Gets the according property name for the given index.
	 * 
	 * @param index The property index.
	 * 
	 * @return The property name.
	*/
	public final String getPropertyName(int index) {
		// There is no bounds or null check. An index that was never assigned makes descriptor null
		// and the next line throws.
		final ValueParserBase descriptor = this.indexToDescriptor.get(index);
		return descriptor.getName();
	}

	/**
	* Gets the property index for the given name. Creates a new entry if
	*             allowed.
	 * 
	 * @param property The property name to use.
	 * 
	 * @return The according property name index.
	*/
	public final int getPropertyIndex(String property) {
		// nameToIndex was created with -1 as its missing value, so an unknown name yields -1.
		int index = this.nameToIndex.get(property);
		// Bit 1 of the context flags allows unknown names to be registered as custom properties.
		// Without that bit, -1 is returned and callers must handle it.
		if (index == -1 && (this.getContext().getFlags() & 1) == 1) {
			// The new index comes after all registered ones and is added only to indexToDescriptor
			// and nameToIndex. propertyToIndex, indexToProperty and inheritedFlags get no entry
			// for it.
			index = this.indexToDescriptor.nextIndex();
			this.indexToDescriptor.put(index, new CustomProperty(property));
			this.nameToIndex.put(property, index);
		}
		return index;
	}

	/**
	* Gets the property index for the given descriptor.
	 * 
	 * @param property The property flag to use.
	 * 
	 * @return The according property name index.
	*/
	public final int getPropertyIndex(OperatorCode property) {
		// Returns -1 for an OperatorCode that has no registered type.
		return this.propertyToIndex.get(property);
	}

	/**
	* Gets the associated property descriptor for the given index.
	 * 
	 * @param index The property index.
	 * 
	 * @return The associated property descriptor.
	*/
	public final ValueParserBase getPropertyDescriptor(int index) {
		return this.indexToDescriptor.get(index);
	}

	/**
	* Gets the null descriptor.
	*/
	public final ValueParserBase getEmptyDescriptor() {
		// This field is always null, so callers always get null.
		return this.nullDescriptor;
	}

	/**
	* Obtains the property descriptor associated with the given flag.
	 * 
	 * @param property The property flag to use.
	 * 
	 * @return The associated descriptor.
	*/
	public final ValueParserBase getPropertyDescriptor(OperatorCode property) {
		return this.descriptorToIndex.get(property);
	}

	/**
	* Gets the flag registered for the property at the given index.
	 * 
	 * @param index The property index.
	 * 
	 * @return True if the property's descriptor is a shorthand parser.
	*/
	public final boolean isInherited(int index) {
		// See the constructor: this reports whether the descriptor is a shorthand parser.
		return this.inheritedFlags.get(index);
	}

	/**
	* Applies the cascade algorithm to the given property instance
	*             (applies the declared rules) to the property.
	 * 
	 * @param property The target property instance.
	 * @param contextNode The associated element of the property.
	 * @param pseudoName The associated pseudo-element that should be matched
	*             (usually null / empty).
	 * 
	 * @return The property instance.
	*/
	public final CssProperty applyCascade(CssProperty property, Element contextNode, String pseudoName) {
		// The property is filled in cascade order. Each put below runs after the earlier ones, so
		// the order of steps decides which origin takes precedence. Moving a step changes the
		// result.
		final HtmlDocument contextDocument = contextNode.nodeDocument;
		MatchedRuleList matchedUserRules = null;
		MatchedRuleList matchAuthorRules = null;
		MatchedRuleList matchedDefaultRules = null;
		// Reading the lazy value here triggers parsing of the default sheet on first use.
		if (this.defaultSheets.getValue() != null && this.defaultSheets.getValue().getCSSRules().getLength() != 0) {
			matchedDefaultRules = this.collectMatchingRules(this.defaultSheets.getValue(), contextNode, pseudoName);
		}
		if (this.userSheet != null && this.userSheet.getCSSRules().getLength() != 0) {
			matchedUserRules = this.collectMatchingRules(this.userSheet, contextNode, pseudoName);
		}
		// The author rules come from the element's own document, not from the document this
		// resolver holds.
		if (contextDocument != null) {
			matchAuthorRules = this.collectMatchingRules(contextDocument.getStyleSheets(), contextNode, pseudoName);
		}
		// The element's document is cast without a check and is used even when the null test above
		// skipped it. It must therefore be non-null and implement IDocumentCSS.
		final IDocumentCSS cssFactory = (IDocumentCSS) contextDocument;
		final CssProperty priorityProperty = (CssProperty) cssFactory.getOverrideStyle(contextNode, pseudoName);
		// Normal (non-important) declarations run first, weakest origin first: default, then user.
		if (matchedDefaultRules != null && matchedDefaultRules.size() != 0) {
			this.applyRules(property, matchedDefaultRules, false);
		}
		if (matchedUserRules != null && matchedUserRules.size() != 0) {
			this.applyRules(property, matchedUserRules, false);
		}
		// Rules found through the element lookup are written without an importance flag. They run
		// after the user rules and before the author rules, and only for the element itself, never
		// for a pseudo-element.
		if (pseudoName == null) {
			final Iterator<CssPropertyValue> iterator = this.lookup.findRules(contextNode).declarationIterator();
			try {
				while (iterator.hasNext()) {
					final CssPropertyValue declaration = iterator.next();
					property.put(declaration.getName(), declaration.getValue(), null);
				}
			} finally {
				if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		}
		// Normal author declarations run after the default, user and lookup values.
		if (matchAuthorRules != null && matchAuthorRules.size() != 0) {
			this.applyRules(property, matchAuthorRules, false);
		}
		final IElementCSSInlineStyle inlineStyle = ValueConverter.castTo(contextNode, IElementCSSInlineStyle.class);
		// Inline style applies only to the element, not to a pseudo-element. It keeps each
		// declaration's own importance, unlike the lookup step above.
		if (inlineStyle != null && pseudoName == null) {
			final CssProperty styleDecl = (CssProperty) (inlineStyle.getStyle());
			if (styleDecl.getLength() != 0) {
				final Iterator<CssPropertyValue> iterator = styleDecl.declarationIterator();
				try {
					while (iterator.hasNext()) {
						final CssPropertyValue declaration = iterator.next();
						property.put(declaration.getName(), declaration.getValue(), declaration.isImportant());
					}
				} finally {
					if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
						((Disposable) iterator).dispose();
					}
				}
			}
		}
		// Important author declarations follow all inline ones. The important inline declarations
		// are written again after them, and the override ones after that, so both take precedence.
		if (matchAuthorRules != null && matchAuthorRules.size() != 0) {
			this.applyRules(property, matchAuthorRules, true);
		}
		if (inlineStyle != null && pseudoName == null) {
			final Iterator<CssPropertyValue> inlineIterator = ((CssProperty) (inlineStyle.getStyle())).declarationIterator();
			try {
				while (inlineIterator.hasNext()) {
					final CssPropertyValue declaration = inlineIterator.next();
					if (declaration.isImportant()) {
						property.put(declaration.getName(), declaration.getValue(), true);
					}
				}
			} finally {
				if (ValueConverter.isInstanceOf(inlineIterator, Disposable.class)) {
					((Disposable) inlineIterator).dispose();
				}
			}
		}
		// Only the important declarations of the override style are written here. Its normal
		// declarations are never applied.
		final Iterator<CssPropertyValue> iterator = priorityProperty.declarationIterator();
		try {
			while (iterator.hasNext()) {
				final CssPropertyValue declaration = iterator.next();
				if (declaration.isImportant()) {
					property.put(declaration.getName(), declaration.getValue(), true);
				}
			}
		} finally {
			if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		// The remaining important declarations run user, then default, so the weakest origin's
		// important values are written last.
		if (matchedUserRules != null && matchedUserRules.size() != 0) {
			this.applyRules(property, matchedUserRules, true);
		}
		if (matchedDefaultRules != null && matchedDefaultRules.size() != 0) {
			this.applyRules(property, matchedDefaultRules, true);
		}
		return property;
	}

	/**
	* Gets the computed value for the specified property name and base
	*             value.
	 * 
	 * @param contextNode The associated element.
	 * @param pseudoName The pseudo element name (can be null).
	 * @param propertyName The name of the property.
	 * 
	 * @return The computed value of the property.
	*/
	public final CSSValue getComputedValue(Element contextNode, String pseudoName, int propertyName) {
		// With no element, the value is read from the document-level style for the pseudo name. No
		// inheritance is done in that case.
		if (contextNode == null) {
			return this.getStyleValue(pseudoName, propertyName);
		}
		final CssProperty property = contextNode.getComputedStyle(pseudoName);
		final CssPropertyValue value = property.getOrCreate(propertyName);
		// A value already computed is returned at once, so every property is resolved at most once
		// per element and pseudo style.
		if (value.isComputed()) {
			return value.getValue();
		}
		CSSValue baseValue = value.getValue();
		// Only "after", "before" and "first-letter" count as pseudo-elements here, compared
		// case-sensitively. Any other pseudo name takes the normal parent path.
		final boolean isPseudo = pseudoName != null ? (StringHelper.isEqualOrdinal(pseudoName, "after") || StringHelper.isEqualOrdinal(pseudoName, "before") || StringHelper.isEqualOrdinal(
			pseudoName, "first-letter")) : false;
		Element parentElement;
		// A pseudo-element inherits from its own element, not from that element's parent.
		if (isPseudo) {
			parentElement = contextNode;
		} else {
			parentElement = contextNode.getParentElement();
			// An element directly under a shadow root has no parent element, so its inherited
			// values come from the shadow host instead.
			if (parentElement == null) {
				final ShadowRoot shadowRoot = ValueConverter.castTo(contextNode.getParentNode(), ShadowRoot.class);
				if (shadowRoot != null) {
					parentElement = shadowRoot.getHost();
				}
			}
		}
		final ValueParserBase descriptor = this.getPropertyDescriptor(propertyName);
		// A missing value inherits only when the descriptor is inheritable and a parent exists.
		// Otherwise it takes the descriptor's initial value.
		if (baseValue == null) {
			if (descriptor.isInheritable() && parentElement != null) {
				// The value is marked as computing before the recursion up the tree.
				value.setComputing(true);
				if (isPseudo) {
					// The parent is asked with a null pseudo name, because the pseudo-element
					// inherits from the element's ordinary style.
					baseValue = this.getComputedValue(parentElement, null, propertyName);
				} else {
					// For a non-pseudo name, the same pseudo name is passed on to the parent.
					baseValue = this.getComputedValue(parentElement, pseudoName, propertyName);
				}
			} else {
				baseValue = descriptor.getInitialValue();
			}
		} else if (CSSValue.op_Equality(baseValue, CssValues.CSSKeywords.INHERIT)) {
			if (parentElement != null) {
				value.setComputing(true);
				if (isPseudo) {
					baseValue = this.getComputedValue(parentElement, null, propertyName);
				} else {
					baseValue = this.getComputedValue(parentElement, pseudoName, propertyName);
				}
			} else {
				baseValue = descriptor.getInitialValue();
			}
		} else if (CSSValue.op_Equality(baseValue, CssValues.CSSKeywords.INITIAL)) {
			baseValue = descriptor.getInitialValue();
		}
		CSSValue resolved;
		try {
			resolved = descriptor.resolveValue(contextNode, this, pseudoName, property, baseValue, propertyName);
		} catch (InvalidDataException2 ex) {
			this.getErrorReporter().report(CSSErrorFactory.create(ex));
			resolved = descriptor.resolveValue(contextNode, this, pseudoName, property, descriptor.getInitialValue(), propertyName);
		}
		// The result is stored as computed, so the isComputed shortcut above returns it on the
		// next call.
		property.setComputedValue(propertyName, resolved);
		return resolved;
	}

	/**
	* Gets the computed value for the specified property name and base
	*             value.
	 * 
	 * @param contextNode The associated element.
	 * @param pseudoName The pseudo element name (can be null).
	 * @param propertyName The name of the property.
	 * 
	 * @return The computed value of the property.
	*/
	public final CSSValue getComputedValue(Element contextNode, String pseudoName, OperatorCode propertyName) {
		// An OperatorCode with no registered type maps to -1, and that -1 is passed on unchanged.
		return getComputedValue(contextNode, pseudoName, getPropertyIndex(propertyName));
	}

	/**
	* Gets the computed value for the specified property name and base
	*             value.
	 * 
	 * @param contextNode The associated element.
	 * @param propertyName The name of the property.
	 * 
	 * @return The computed value of the property.
	*/
	public final CSSValue getComputedValue(Element contextNode, OperatorCode propertyName) {
		return getComputedValue(contextNode, null, getPropertyIndex(propertyName));
	}

	/**
	* Collects the rules of the given style sheets that match the element.
	 * 
	 * @param list The source stylesheets.
	 * @param contextNode The context element.
	 * @param pseudoName The pseudo element name (can be null).
	 * @return The collected matches.
	*/
	private MatchedRuleList collectMatchingRules(IStyleSheetList list, Element contextNode, String pseudoName) {
		// A fresh collector per call keeps matches from different elements or pseudo names apart.
		final MatchCollector collector = new MatchCollector(contextNode, pseudoName);
		walkRules(list, collector);
		return collector.getMatches();
	}

	/**
	* Collects the rules of the given style sheet that match the element.
	 * 
	 * @param inlineStylesheet The style sheet.
	 * @param contextNode The context element.
	 * @param pseudoName The pseudo element name (can be null).
	 * @return The collected matches.
	*/
	private MatchedRuleList collectMatchingRules(ICSSStyleSheet inlineStylesheet, Element contextNode, String pseudoName) {
		final MatchCollector collector = new MatchCollector(contextNode, pseudoName);
		walkRules(inlineStylesheet, collector);
		return collector.getMatches();
	}

	/**
	* Walks through all stylesheets in the list.
	 * 
	 * @param list The list of style sheets.
	 * @param visitor The visitor to apply.
	*/
	public final void walkRules(IStyleSheetList list, RuleVisitor visitor) {
		// The iterator is disposed in finally, even if a visitor throws part way through.
		final Iterator<IStyleSheet> iterator = list.iterator();
		try {
			while (iterator.hasNext()) {
				final IStyleSheet baseStylesheet = iterator.next();
				// Every entry is cast to ICSSStyleSheet, so a list holding another sheet kind
				// fails here.
				walkRules((ICSSStyleSheet) baseStylesheet, visitor);
			}
		} finally {
			if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	* Walks through all rules of the given style sheet if its media match.
	 * 
	 * @param stylesheet The style sheet.
	 * @param visitor The visitor to apply.
	*/
	public final void walkRules(ICSSStyleSheet stylesheet, RuleVisitor visitor) {
		// A sheet with an empty media list applies to every device. Otherwise its media must match
		// the context's device.
		if (stylesheet.getMedia().getLength() == 0 || ((MediaQueryList) stylesheet.getMedia()).matchesDevice(this.getContext().getDevice())) {
			walkRules(stylesheet.getCSSRules(), visitor);
		}
	}

	/**
	* Walks all rules using the given visitor.
	 * 
	 * @param list The list of rules to walk through.
	 * @param visitor The visitor to apply.
	*/
	public final void walkRules(ICSSRuleList list, RuleVisitor visitor) {
		final Iterator<ICSSRule> iterator = list.iterator();
		try {
			while (iterator.hasNext()) {
				final ICSSRule baseRule = iterator.next();
				// Type codes handled: 1 style, 3 import, 4 media, 5 font-face. Every other rule
				// type is ignored.
				switch (baseRule.getType()) {
					case 1: {
						// style rule
						visitor.visitStyleRule((CssStyleRule) baseRule);
						break;
					}
					case 3: {
						// import rule
						final ImportRule importRule = (ImportRule) baseRule;
						// An import whose sheet is null is skipped silently. An import with no
						// media list applies to every device.
						if (importRule.getStyleSheet() != null) {
							if (importRule.getMediaList().getLength() == 0 || importRule.getMediaList().matchesDevice(this.getContext().getDevice())) {
								walkRules(importRule.getStyleSheet(), visitor);
							}
						}
						break;
					}
					case 4: {
						// media rule
						final MediaRule media = (MediaRule) baseRule;
						// Media rules are tested directly, unlike sheets and imports, which have
						// an empty-list shortcut first.
						if (media.getMediaList().matchesDevice(this.getContext().getDevice())) {
							walkRules(media.getCSSRules(), visitor);
						}
						break;
					}
					case 5: {
						// font-face rule
						visitor.visitFontFaceRule((ICSSFontFaceRule) baseRule);
						break;
					}
				}
			}
		} finally {
			if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	* Collects the page rules in the given stylesheet.
	 * 
	 * @param stylesheet The stylesheet that should be inspected.
	 * @param pseudoName The invoked pseudo element.
	 * 
	 * @return The list of rules inside of the stylesheet.
	*/
	private MatchedRuleList collectRules(ICSSStyleSheet stylesheet, String pseudoName) {
		// Collects page rules only. Style rules in the sheet are ignored.
		final MatchedRuleList result = new MatchedRuleList();
		final Iterator<ICSSRule> iterator = stylesheet.getCSSRules().iterator();
		try {
			while (iterator.hasNext()) {
				final ICSSRule baseRule = iterator.next();
				switch (baseRule.getType()) {
					case 3: {
						// import rule
						final ImportRule importRule = (ImportRule) baseRule;
						if (importRule.getStyleSheet() != null) {
							boolean isAllowed = true;
							// An empty media list means the import is allowed for every device.
							if (importRule.getMediaList().getLength() != 0) {
								isAllowed = importRule.getMediaList().matchesDevice(this.getContext().getDevice());
							}
							if (isAllowed) {
								final MatchedRuleList importedRules = collectRules(importRule.getStyleSheet(), pseudoName);
								// Imported rules are appended in place, so the result keeps source
								// order before any sorting.
								if (importedRules.size() != 0) {
									result.addAll(importedRules);
								}
							}
						}
						break;
					}
					case 4: {
						// media rule
						final MediaRule media = (MediaRule) baseRule;
						// Inside a matching media block, only direct page rules are taken. Nested
						// imports and media blocks are not followed.
						if (media.getMediaList().matchesDevice(this.getContext().getDevice())) {
							final Iterator<ICSSRule> iterator0 = media.getCSSRules().iterator();
							try {
								while (iterator0.hasNext()) {
									final ICSSRule mediaRule = iterator0.next();
									// page rule
									if (mediaRule.getType() == 6) {
										// Added without a selector, so its specificity is 0.
										result.add(new MatchedRule(mediaRule));
									}
								}
							} finally {
								if (ValueConverter.isInstanceOf(iterator0, Disposable.class)) {
									((Disposable) iterator0).dispose();
								}
							}
						}
						break;
					}
					case 6: {
						// page rule
						final PageRule page = (PageRule) baseRule;
						// A page rule with no selectors is added once, unconditionally, with
						// specificity 0.
						if (page.getSelectors().size() == 0) {
							result.add(new MatchedRule(baseRule));
						}
						final Iterator<Selector> iterator0 = page.getSelectors().iterator();
						try {
							while (iterator0.hasNext()) {
								final SimpleSelector selector = (SimpleSelector) iterator0.next();
								// Selectors are matched against the pseudo name alone, with no
								// element.
								if (selector.matches(null, pseudoName)) {
									result.add(new MatchedRule(selector, page));
								}
							}
						} finally {
							if (ValueConverter.isInstanceOf(iterator0, Disposable.class)) {
								((Disposable) iterator0).dispose();
							}
						}
						break;
					}
				}
			}
		} finally {
			if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		return result;
	}

	/**
	* Applies the rules to the provided property.
	 * 
	 * @param property The target property.
	 * @param rules The rules to apply.
	 * @param isImportant A value indicating whether only important values
	*             should be applied.
	*/
	private void applyRules(CssProperty property, MatchedRuleList rules, boolean isImportant) {
		// The list is sorted in place, so the same list handed in twice is already sorted the
		// second time.
		rules.sortBySpecificity();
		final Iterator<MatchedRule> iterator = rules.iterator();
		try {
			while (iterator.hasNext()) {
				final MatchedRule element = iterator.next();
				CssProperty style = null;
				// 1: style rule, 6: page rule, 9: margin rule
				if (element.getRule().getType() == 1) {
					style = (CssProperty) (((ICSSStyleRule) element.getRule()).getStyle());
				} else if (element.getRule().getType() == 6) {
					style = (CssProperty) (((ICSSPageRule) element.getRule()).getStyle());
				} else if (element.getRule().getType() == 9) {
					style = (CssProperty) (((ICSSMarginRule) element.getRule()).getStyle());
				}
				// Only style (1), page (6) and margin (9) rules carry a declaration block. Any
				// other rule type here throws.
				if (style == null) {
					throw new IllegalStateException("NullPointer error");
				}
				final Iterator<CssPropertyValue> iterator0 = style.declarationIterator();
				try {
					while (iterator0.hasNext()) {
						final CssPropertyValue declaration = iterator0.next();
						// A single pass applies either the normal or the important declarations,
						// never both. Callers run it twice to get both halves.
						if (declaration.isImportant() == isImportant) {
							CSSValue currValue = declaration.getValue();
							final CssStringValue currStringValue = ValueConverter.castTo(currValue, CssStringValue.class);
							if (currStringValue != null) {
								// String values are resolved as URLs against the owning sheet's
								// href, or against the context base URL when the sheet has no
								// href.
								final Url baseUrl = element.getRule().getParentStyleSheet().getHref() == null ? this.context.getBaseUrl() : new Url(element.getRule().getParentStyleSheet().getHref());
								currValue = new CssStringValue(this.getContext().resolveUrl(baseUrl, currStringValue.getStringValue()).getHref());
							}
							property.put(declaration.getName(), currValue, declaration.isImportant());
						}
					}
				} finally {
					if (ValueConverter.isInstanceOf(iterator0, Disposable.class)) {
						((Disposable) iterator0).dispose();
					}
				}
			}
		} finally {
			if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	* Collects the page rules of all given style sheets.
	 * 
	 * @param list The source style sheets.
	 * @param pseudoName The invoked pseudo element.
	 * 
	 * @return The collected matches.
	*/
	private MatchedRuleList collectRules(IStyleSheetList list, String pseudoName) {
		// Results are concatenated in sheet order, so the relative order across sheets is kept
		// until applyRules sorts them.
		final MatchedRuleList result = new MatchedRuleList();
		final Iterator<IStyleSheet> iterator = list.iterator();
		try {
			while (iterator.hasNext()) {
				final IStyleSheet baseStylesheet = iterator.next();
				final ICSSStyleSheet stylesheet = (ICSSStyleSheet) baseStylesheet;
				result.addAll(collectRules(stylesheet, pseudoName));
			}
		} finally {
			if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		return result;
	}

	/**
	* Applies all styles from the style sheets to the given property.
	 * 
	 * @param property The target property.
	 * @param pseudoName The invoked pseudo-element.
	 * 
	 * @return The property instance.
	*/
	public final CssProperty applyStyleSheets(CssProperty property, String pseudoName) {
		final GenericList<MatchedRuleList> matchedLists = new GenericList<MatchedRuleList>();
		// Unlike applyCascade, this gathers page rules only. No element is matched.
		if (this.defaultSheets.getValue() != null && this.defaultSheets.getValue().getCSSRules().getLength() != 0) {
			matchedLists.addItem(this.collectRules(this.defaultSheets.getValue(), pseudoName));
		}
		if (this.userSheet != null && this.userSheet.getCSSRules().getLength() != 0) {
			matchedLists.addItem(this.collectRules(this.userSheet, pseudoName));
		}
		// Document sheets are always added last, even when they are empty, so they form the
		// strongest normal origin.
		matchedLists.addItem(this.collectRules(this.getDocument().getStyleSheets(), pseudoName));
		for (int i = 0; i < matchedLists.size(); i++) {
			this.applyRules(property, matchedLists.get_Item(i), false);
		}
		// Important passes walk the origins backwards, mirroring applyCascade.
		for (int i = matchedLists.size() - 1; i >= 0; i--) {
			final MatchedRuleList rules = matchedLists.get_Item(i);
			this.applyRules(property, rules, true);
		}
		return property;
	}

	/**
	* Gets the value of the given property at the specific stylesheet
	*             context.
	 * 
	 * @param property The source instance.
	 * @param pseudoName The pseudo element name (can be null).
	 * @param propertyName The name of the property.
	 * 
	 * @return The computed value of the property.
	*/
	public final CSSValue getPropertyValue(CssProperty property, String pseudoName, int propertyName) {
		final CssProperty style = property;
		// getExisting is checked first so that an already computed value returns without creating
		// an entry.
		CssPropertyValue value = style.getExisting(propertyName);
		if (value != null && value.isComputed()) {
			return value.getValue();
		} else if (value == null) {
			value = style.getOrCreate(propertyName);
		}
		final ValueParserBase descriptor = this.getPropertyDescriptor(propertyName);
		CSSValue baseValue = value.getValue();
		// No inheritance happens here. A missing value goes straight to the initial value.
		if (baseValue == null) {
			baseValue = descriptor.getInitialValue();
		}
		CSSValue resolved;
		try {
			// No element is given, so the descriptor resolves against the style alone.
			resolved = descriptor.resolveValue(null, this, pseudoName, style, baseValue, propertyName);
		} catch (InvalidDataException2 ex) {
			this.getErrorReporter().report(CSSErrorFactory.create(ex));
			resolved = descriptor.resolveValue(null, this, pseudoName, style, descriptor.getInitialValue(), propertyName);
		}
		// The result is stored with setValue, unlike getComputedValue, which uses
		// setComputedValue.
		value.setValue(resolved);
		return resolved;
	}

	/**
	* Gets the value of the given property at the specific stylesheet
	*             context.
	 * 
	 * @param pseudoName The pseudo element name (can be null).
	 * @param propertyName The name of the property.
	 * 
	 * @return The computed value of the property.
	*/
	public final CSSValue getStyleValue(String pseudoName, int propertyName) {
		// Reads the document-level style for the pseudo name. This is the path getComputedValue
		// takes for a null element.
		final CssProperty style = this.document.getComputedStyle(pseudoName);
		CssPropertyValue value = style.getExisting(propertyName);
		if (value != null && value.isComputed()) {
			return value.getValue();
		} else if (value == null) {
			value = style.getOrCreate(propertyName);
		}
		final ValueParserBase descriptor = this.getPropertyDescriptor(propertyName);
		CSSValue baseValue = value.getValue();
		if (baseValue == null) {
			baseValue = descriptor.getInitialValue();
		}
		CSSValue resolved;
		try {
			resolved = descriptor.resolveValue(null, this, pseudoName, style, baseValue, propertyName);
		} catch (InvalidDataException2 ex) {
			this.getErrorReporter().report(CSSErrorFactory.create(ex));
			resolved = descriptor.resolveValue(null, this, pseudoName, style, descriptor.getInitialValue(), propertyName);
		}
		value.setValue(resolved);
		return resolved;
	}

	/**
	* Collects the matches of page and margin rules in all given style sheets.
	 * 
	 * @param page The page that will be printed.
	 * @param list The lists of style sheets.
	 * @param pseudoName The invoked pseudo element.
	 * 
	 * @return The collected matches.
	*/
	private MatchedRuleList collectMatches(String page, IStyleSheetList list, String pseudoName) {
		final MatchedRuleList result = new MatchedRuleList();
		final Iterator<IStyleSheet> iterator = list.iterator();
		try {
			while (iterator.hasNext()) {
				final IStyleSheet baseStylesheet = iterator.next();
				final ICSSStyleSheet baseSheet = (ICSSStyleSheet) baseStylesheet;
				result.addAll(collectMatches(page, baseSheet, pseudoName));
			}
		} finally {
			if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		return result;
	}

	/**
	* Collects all matches of page rules in the given style sheet, the
	*             page and the pseudo element.
	 * 
	 * @param page The page that will be printed.
	 * @param stylesheet The style sheet to use.
	 * @param pseudoName The invoked pseudo element.
	 * 
	 * @return The matches.
	*/
	private MatchedRuleList collectMatches(String page, ICSSStyleSheet stylesheet, String pseudoName) {
		final MatchedRuleList result = new MatchedRuleList();
		// Every collected rule is treated as a page rule below. collectRules yields page rules
		// only, so the cast holds.
		final MatchedRuleList list = collectRules(stylesheet, pseudoName);
		if (list.size() != 0) {
			// The page rules themselves go into the result before their margin rules.
			result.addAll(list);
			final Iterator<MatchedRule> iterator = list.iterator();
			try {
				while (iterator.hasNext()) {
					final MatchedRule element = iterator.next();
					final PageRule pageRule = (PageRule) (element.getRule());
					final Iterator<MarginRule> iterator0 = pageRule.getMarginRules().iterator();
					try {
						while (iterator0.hasNext()) {
							final MarginRule marginRule = iterator0.next();
							// A margin rule is taken only when its name equals the page argument
							// exactly, compared case-sensitively.
							if (StringHelper.isEqualOrdinal(marginRule.getName(), page)) {
								// For a page rule with selectors, the margin rule is added once
								// for each selector that matches and takes that selector's
								// specificity. Without selectors it is added once with specificity
								// 0.
								if (pageRule.getSelectors().size() > 0) {
									final Iterator<Selector> iterator1 = pageRule.getSelectors().iterator();
									try {
										while (iterator1.hasNext()) {
											final SimpleSelector selector = (SimpleSelector) iterator1.next();
											if (selector.matches(null, pseudoName)) {
												result.add(new MatchedRule(selector, marginRule));
											}
										}
									} finally {
										if (ValueConverter.isInstanceOf(iterator1, Disposable.class)) {
											((Disposable) iterator1).dispose();
										}
									}
								} else {
									result.add(new MatchedRule(marginRule));
								}
							}
						}
					} finally {
						if (ValueConverter.isInstanceOf(iterator0, Disposable.class)) {
							((Disposable) iterator0).dispose();
						}
					}
				}
			} finally {
				if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		}
		return result;
	}

	/**
	* Applies all styles from the style sheets to the given property.
	 * 
	 * @param property The target property.
	 * @param page The page that will be printed.
	 * @param pseudoName The invoked pseudo-element.
	 * 
	 * @return The property instance.
	*/
	public final CssProperty applyStyleSheets(CssProperty property, String page, String pseudoName) {
		final GenericList<MatchedRuleList> matched = new GenericList<MatchedRuleList>();
		if (this.defaultSheets.getValue() != null && this.defaultSheets.getValue().getCSSRules().getLength() != 0) {
			matched.addItem(this.collectMatches(page, this.defaultSheets.getValue(), pseudoName));
		}
		if (this.userSheet != null && this.userSheet.getCSSRules().getLength() != 0) {
			matched.addItem(this.collectMatches(page, this.userSheet, pseudoName));
		}
		// Same origin order as the page-only overload: default, user, then document sheets.
		matched.addItem(this.collectMatches(page, this.getDocument().getStyleSheets(), pseudoName));
		for (int i = 0; i < matched.size(); i++) {
			this.applyRules(property, matched.get_Item(i), false);
		}
		for (int i = matched.size() - 1; i >= 0; i--) {
			final MatchedRuleList rules = matched.get_Item(i);
			this.applyRules(property, rules, true);
		}
		return property;
	}

	/**
	* Gets the value of the given property at the specific stylesheet
	*             context.
	 * 
	 * @param property The source instance.
	 * @param propertyName The name of the property.
	 * 
	 * @return The computed value of the property.
	*/
	public final CSSValue getPropertyValue(CssProperty property, int propertyName) {
		// This is the variant with a null pseudo name. Otherwise it behaves like the
		// three-argument overload.
		final CssProperty style = property;
		CssPropertyValue value = style.getExisting(propertyName);
		if (value != null && value.isComputed()) {
			return value.getValue();
		} else if (value == null) {
			value = style.getOrCreate(propertyName);
		}
		final ValueParserBase descriptor = this.getPropertyDescriptor(propertyName);
		CSSValue baseValue = value.getValue();
		if (baseValue == null) {
			baseValue = descriptor.getInitialValue();
		}
		CSSValue resolved;
		try {
			resolved = descriptor.resolveValue(null, this, null, style, baseValue, propertyName);
		} catch (InvalidDataException2 ex) {
			this.getErrorReporter().report(CSSErrorFactory.create(ex));
			resolved = descriptor.resolveValue(null, this, null, style, descriptor.getInitialValue(), propertyName);
		}
		value.setValue(resolved);
		return resolved;
	}

	/**
	* Gets the value of the given property at the specific stylesheet
	*             context.
	 * 
	 * @param property The source instance.
	 * @param propertyName The name of the property.
	 * 
	 * @return The computed value of the property.
	*/
	public final CSSValue getPropertyValue(CssProperty property, String propertyName) {
		// An unknown name may register a custom property here, depending on context flag bit 1
		// (see getPropertyIndex).
		return getPropertyValue(property, this.getPropertyIndex(propertyName));
	}

	/**
	* Gets the value of the given property at the specific stylesheet
	*             context.
	 * 
	 * @param property The source instance.
	 * @param propertyName The name of the property.
	 * 
	 * @return The computed value of the property.
	*/
	public final CSSValue getPropertyValue(CssProperty property, OperatorCode propertyName) {
		return getPropertyValue(property, this.getPropertyIndex(propertyName));
	}

	/**
	* Creates the computed styles of the first, left and right pages.
	 * 
	 * @param document The document to query.
	 */
	public final Dictionary2<String, CssProperty> createPseudoStyles(HtmlDocument document) {
		// The keys are fixed to "first", "left" and "right". The document passed in, not this
		// resolver's document, supplies the styles.
		final Dictionary2<String, CssProperty> data = new Dictionary2<String, CssProperty>();
		data.addItem("first", document.getComputedStyle("first"));
		data.addItem("left", document.getComputedStyle("left"));
		data.addItem("right", document.getComputedStyle("right"));
		return data;
	}

	/**
	* Determines if any page rule of the document's style sheets
	*             has a selector that matches the given page.
	 * 
	 * @param pageName The name of the page to check for.
	 * 
	 * @return True if a page rule selector matches.
	*/
	public final boolean hasMatchingRule(String pageName) {
		final Iterator<IStyleSheet> iterator = this.getDocument().getStyleSheets().iterator();
		try {
			while (iterator.hasNext()) {
				final IStyleSheet sheet0 = iterator.next();
				final IStyleSheet baseStylesheet = sheet0;
				// Sheets that are not CSS sheets are skipped rather than failing a cast.
				final ICSSStyleSheet stylesheet = ValueConverter.castTo(baseStylesheet, ICSSStyleSheet.class);
				if (stylesheet == null) {
					continue;
				}
				final Iterator<ICSSRule> iterator0 = stylesheet.getCSSRules().iterator();
				try {
					while (iterator0.hasNext()) {
						final ICSSRule baseRule = iterator0.next();
						// page rules only
						if (baseRule.getType() != 6) {
							continue;
						}
						final PageRule rule0 = ValueConverter.castTo(baseRule, PageRule.class);
						if (rule0 == null) {
							continue;
						}
						final Iterator<Selector> iterator1 = rule0.getSelectors().iterator();
						try {
							while (iterator1.hasNext()) {
								final SimpleSelector current = (SimpleSelector) iterator1.next();
								// Returns on the first match. The finally blocks still dispose
								// every open iterator.
								if (current.matches(null, pageName)) {
									return true;
								}
							}
						} finally {
							if (ValueConverter.isInstanceOf(iterator1, Disposable.class)) {
								((Disposable) iterator1).dispose();
							}
						}
					}
				} finally {
					if (ValueConverter.isInstanceOf(iterator0, Disposable.class)) {
						((Disposable) iterator0).dispose();
					}
				}
			}
			return false;
		} finally {
			if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	* Gets the rule set.
	*/
	public final RuleSet getRuleSet() {
		// The rule set is built and indexed on first access only. Sheets added to the document
		// afterwards are not indexed.
		if (this.ruleSet == null) {
			this.ruleSet = new RuleSet(this.parser);
			this.indexStyleSheets();
		}
		return this.ruleSet;
	}

	/**
	* Applies an user style sheet for further retrieval of the given
	*             element.
	 * 
	 * @param css The CSS to use.
	*/
	public final void setUserStyleSheet(String css) {
		// Each call replaces any earlier user sheet with a fresh one instead of adding to it.
		this.userSheet = this.getDefaultStyleSheet();
		this.parseInto(this.userSheet, css);
	}

	/**
	* Gets the rule index.
	*/
	public final RuleIndex getRuleIndex() {
		return this.ruleIndex;
	}

	/**
	* Indexes the style sheets.
	*/
	private void indexStyleSheets() {
		final Iterator<IStyleSheet> iterator = this.document.getStyleSheets().iterator();
		try {
			while (iterator.hasNext()) {
				final IStyleSheet baseStyle = iterator.next();
				final ICSSStyleSheet sheet = (ICSSStyleSheet) baseStyle;
				this.indexSheet(sheet);
			}
		} finally {
			if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	* Indexes the given stylesheet and adds the found rules to the rule
	*             set.
	 * 
	 * @param stylesheet The stylesheet to index.
	*/
	private void indexSheet(ICSSStyleSheet stylesheet) {
		final Iterator<ICSSRule> iterator = stylesheet.getCSSRules().iterator();
		try {
			while (iterator.hasNext()) {
				final ICSSRule baseRule = iterator.next();
				switch (baseRule.getType()) {
					// Only type 11 rules and imports are indexed. Imports with a null sheet or a
					// non-matching media list are skipped.
					case 11: {
						this.ruleSet.addRule((CssRuleEntry) baseRule);
						break;
					}
					case 3: {
						// import rule
						final ImportRule importRule = (ImportRule) baseRule;
						if (importRule.getStyleSheet() != null) {
							if (importRule.getMediaList().getLength() == 0 || importRule.getMediaList().matchesDevice(this.getContext().getDevice())) {
								this.indexSheet(importRule.getStyleSheet());
							}
						}
						break;
					}
				}
			}
		} finally {
			if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	* Creates a new custom style declaration.
	 * 
	 * @param element The element to use as logical owner.
	 * @param pseudoName The pseudo inspected.
	 * @return The style declaration.
	*/
	public final ICSSStyleDeclaration createStyleDeclaration(Element element, String pseudoName) {
		// The element and pseudo name are not used, so every call returns an empty declaration
		// tied to this resolver.
		return new CssProperty(this);
	}

	/**
	 * The match visitor.
	*/
	private static class MatchCollector extends RuleVisitor {
		private final Element element;
		private final String pseudoName;
		private MatchedRuleList matchList;

		/**
		* Creates a new instance of the visitor.
		 * 
		 * @param element The associated element.
		 * @param pseudoName The invoked pseudo-element.
		*/
		public MatchCollector(Element element, String pseudoName) {
			this.element = element;
			this.pseudoName = pseudoName;
			this.setMatches(new MatchedRuleList());
		}

		/**
		* Gets the collected matches.
		*/
		public final MatchedRuleList getMatches() {
			return this.matchList;
		}

		/**
		* Sets the collected matches.
		*/
		private void setMatches(MatchedRuleList value) {
			this.matchList = value;
		}

		/**
		* Collects matches.
		 * 
		 * @param styleRule The style rule.
		*/
		@Override
		public final void visitStyleRule(CssStyleRule styleRule) {
			final Iterator<Selector> iterator = styleRule.getSelectors().iterator();
			try {
				while (iterator.hasNext()) {
					// Every selector is cast to SimpleSelector, so other selector kinds would fail
					// here.
					final SimpleSelector selector = (SimpleSelector) iterator.next();
					// (short) 5: ordinal comparison ignoring case
					if ((this.pseudoName == null && selector.isPseudoElement()) || (this.pseudoName != null && (StringHelper.isEqualWithComparison(this.pseudoName, "after",
						(short) 5) || StringHelper.isEqualWithComparison(this.pseudoName, "before", (short) 5) || StringHelper
							.isEqualWithComparison(this.pseudoName, "first-letter", (short) 5)) && !selector.isPseudoElement())) {
						continue;
					}
					if (selector.matches(this.element, this.pseudoName)) {
						// One entry per matching selector, so a rule with two matching selectors
						// appears twice, each with its own specificity.
						this.getMatches().add(new MatchedRule(selector, styleRule));
					}
				}
			} finally {
				if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		}
	}

	/**
	 * A filter which activates nodes matching a given selector.
	*/
	private static class SelectorFilter extends NodeFilter {
		private final GenericList<Selector> selectors;

		/**
		* Creates a new filter with the specified selectors.
		 * 
		 * @param selectors The selectors to use.
		*/
		public SelectorFilter(GenericList<Selector> selectors) {
			this.selectors = selectors;
		}

		/**
		* Creates a new filter with the specified selector.
		 * 
		 * @param selector The selector to use.
		*/
		public SelectorFilter(Selector selector) {
			final GenericList<Selector> list = new GenericList<Selector>();
			list.addItem(selector);
			this.selectors = list;
		}

		/**
		* Tests whether a node should be returned by NodeIterator or
		*             TreeWalker.
		 * 
		 * @param node To test against the filter.
		 * @return 1 if any selector matches the element, otherwise 3.
		*/
		@Override
		public final short acceptNode(Node node) {
			final Element element = ValueConverter.castTo(node, Element.class);
			if (element == null) {
				// Non-elements return 3, the DOM skip code, so the walker still descends into
				// their children.
				return 3;
			}
			boolean isOK = false;
			final Iterator<Selector> iterator = this.selectors.iterator();
			try {
				while (iterator.hasNext()) {
					final Selector current = iterator.next();
					// Once isOK is true, later selectors are not evaluated because of
					// short-circuiting, but the loop still runs to the end.
					isOK = (isOK || current.matches(element, null));
				}
			} finally {
				if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
			// 1 accepts the node and 3 skips it while still visiting its children.
			return isOK ? (short) 1 : (short) 3;
		}
	}

	/**
	 * A matched rule plus the selector that matched it. Specificity stays 0 when there is no
	 * selector.
	 */
	private static class MatchedRule {
		private int specificity;
		private SimpleSelector selector;
		private ICSSRule rule;

		public MatchedRule(ICSSRule rule) {
			this.rule = rule;
		}

		public MatchedRule(SimpleSelector selector, ICSSRule rule) {
			this.selector = selector;
			this.rule = rule;
			// Specificity is captured once, when the match is recorded.
			this.specificity = selector.getSpecificity();
		}

		public final SimpleSelector getSelector() {
			return this.selector;
		}

		public final ICSSRule getRule() {
			return this.rule;
		}

		public final int getSpecificity() {
			return this.specificity;
		}
	}

	/**
	 * Ordered list of matches. Insertion order is source order until it is sorted.
	 */
	private static class MatchedRuleList implements FontFaceList<MatchedRule> {
		private GenericList<MatchedRule> items = new GenericList<MatchedRule>();

		/**
		* Gets an iterator to cycle through the collection.
		*/
		@Override
		public IEnumerator2<MatchedRule> iterator() {
			return this.items.iterator();
		}

		public void add(MatchedRule value) {
			this.items.addItem(value);
		}

		public int size() {
			return this.items.size();
		}

		public void addAll(MatchedRuleList list) {
			final Iterator<MatchedRule> iterator = list.iterator();
			try {
				while (iterator.hasNext()) {
					final MatchedRule element = iterator.next();
					this.items.addItem(element);
				}
			} finally {
				if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		}

		/**
		* Sorts the matched rules by specificity.
		*/
		public void sortBySpecificity() {
			// An empty list returns early, since the code below reads sourceRules[0].
			if (this.items.size() == 0) {
				return;
			}
			// The items are copied out and rebuilt in place by insertion sort, ascending by
			// specificity.
			final MatchedRule[] sourceRules = new MatchedRule[this.items.size()];
			this.items.copyTo(sourceRules);
			this.items.clear();
			this.items.insertItem(0, sourceRules[0]);
			for (int i = 1; i < sourceRules.length; i++) {
				final MatchedRule r = sourceRules[i];
				final int specifity = r.getSpecificity();
				int j;
				for (j = i - 1; j >= 0; j--) {
					// Stopping at "<=" places a rule after earlier rules of equal specificity, so
					// the sort is stable. Example: specificities 10a, 1a, 10b, 1b give 1a, 1b,
					// 10a, 10b. Higher specificity then comes later and is applied last.
					if (this.items.get_Item(j).getSpecificity() <= specifity) {
						break;
					}
				}
				this.items.insertItem(j + 1, r);
			}
		}
	}
}

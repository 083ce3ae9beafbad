package com.belvovio.metadata.internal.ported.html.engine.internal.styles;

import com.belvovio.metadata.internal.ported.html.engine.internal.computed.CssRuleContext;
import com.belvovio.metadata.internal.ported.html.engine.internal.computed.UrlValue;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssom.ComputedStyle;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssom.CssPageRule;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssom.CssPrimitiveValue;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssom.CssRule;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssom.CssStyleDeclaration;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssom.CssStyleRule;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssom.CssStyleSheet;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssom.CssValue;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssom.CssValueList;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssom.ResourceRequest;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssom.ResourceResponse;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssom.StyleSheet;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssom.StyleSheetList;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssom.StyledDocument;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssom.StyledElement;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssom.keywords.CssKeywords;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssExceptions;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssParser;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.ErrorHandler;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.ErrorHandlers;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.ParseContext;
import com.belvovio.metadata.internal.ported.html.engine.internal.definitions.CssCascadedProperty;
import com.belvovio.metadata.internal.ported.html.engine.internal.definitions.PropertyDefinition;
import com.belvovio.metadata.internal.ported.html.engine.internal.dom.Element;
import com.belvovio.metadata.internal.ported.html.engine.internal.dom.HtmlDocument;
import com.belvovio.metadata.internal.ported.html.engine.internal.dom.Node;
import com.belvovio.metadata.internal.c.a.cd.internal.css.FormatterRegistry;
import com.belvovio.metadata.internal.ported.html.engine.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.ported.html.engine.internal.iterators.IEnumerator;
import com.belvovio.metadata.internal.ported.html.engine.internal.maps.DefaultMap;
import com.belvovio.metadata.internal.ported.html.engine.internal.maps.IndexedMap;
import com.belvovio.metadata.internal.ported.html.engine.internal.maps.KeywordMap;
import com.belvovio.metadata.internal.ported.html.engine.internal.properties.CounterStyleRegistry;
import com.belvovio.metadata.internal.ported.html.engine.internal.properties.CounterStyleSource;
import com.belvovio.metadata.internal.ported.html.engine.internal.properties.CounterStyleStore;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;
import com.belvovio.metadata.internal.ported.html.engine.internal.properties.PagePseudoClass;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.ported.html.engine.internal.selectors.PageSelector;
import com.belvovio.metadata.internal.ported.html.engine.internal.selectors.Selector;
import com.belvovio.metadata.internal.ported.html.engine.internal.text.Encoding;
import com.belvovio.metadata.internal.ported.html.engine.system.EnumExtensions;
import com.belvovio.metadata.internal.ported.html.engine.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.ported.html.engine.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.ported.html.engine.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.ported.html.engine.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.ported.html.engine.system.collections.Generic.List;
import com.belvovio.metadata.internal.ported.html.engine.system.io.Stream;

import java.util.Iterator;

public class StyleResolver implements IStyleResolver {
    /**
     * Document whose style sheets feed page maps and hasPageRuleFor, and whose cached maps hold
     * the values resolveRootValue computes for a null element.
     */
    private StyledDocument rootNode;
    private final StyleEnvironment owner;
    /**
     * Receives each exception thrown while a value is computed, wrapped by CssExceptions, before
     * the initial value is computed instead; replaceable through setErrorHandler.
     */
    private ErrorHandler errorHandler = ErrorHandlers.getDefault();
    private ParseContext context;
    private final List<StyleSheetListener> listeners = new List<StyleSheetListener>();
    /**
     * Backing store for counterStyleRegistry, which the constructor builds on top of it.
     */
    private CounterStyleStore counterStyleStore = new CounterStyleStore();
    private PresentationalHints presentationalHints;
    private CounterStyleRegistry counterStyleRegistry;
    private StyleDefaults defaults;
    /**
     * This table and the five after it are filled in one constructor loop, so index i refers to
     * the same definition in each of them; here the default of -1 is what getIndexOfName and
     * findDefinitionByName see for an unknown name.
     */
    private KeywordMap<Integer> nameToIndex;
    private IndexedMap<PropertyDefinition> indexToDefinition;
    private DefaultMap<CssPropertyName, PropertyDefinition> propertyToDefinition;
    /**
     * Default -1, so getOrdinalOf yields -1 for a property that has no definition.
     */
    private DefaultMap<CssPropertyName, Integer> propertyToIndex;
    private DefaultMap<Integer, CssPropertyName> indexToProperty;
    /**
     * True at an index whose definition is a CssCascadedProperty; read through isCascadedAt.
     */
    private IndexedMap<Boolean> cascadedByIndex;
    /**
     * Parsed by setUserAgentStyleSheet; while it is null or has no rules, buildPropertyMap skips
     * the user agent origin, and userStyleSheet below follows the same rule for the user origin.
     */
    private CssStyleSheet userAgentStyleSheet;
    private CssStyleSheet userStyleSheet;
    public static final CultureInfo ENGLISH_US = new CultureInfo("en-US");
    // Index of the inherited property that IMG elements take from its initial value instead of the parent.
    private final int imageExemptPropertyIndex;

    /**
     * Numbers the definitions by their position in the list from PropertyDefinitions.createAll and
     * records each one in every lookup table, then creates the counter-style registry, the
     * defaults and the presentational hints. The order matters: PresentationalHints receives this
     * resolver only after the tables are filled, and imageExemptPropertyIndex is read from
     * propertyToIndex, which the loop fills.
     */
    public StyleResolver(StyledDocument rootNode, StyleEnvironment owner) {
        this.rootNode = rootNode;
        this.owner = owner;
        final IGenericList definitions = new PropertyDefinitions().createAll();
        this.nameToIndex = new KeywordMap<Integer>(-1);
        this.indexToDefinition = new IndexedMap<PropertyDefinition>();
        this.propertyToDefinition = new DefaultMap<CssPropertyName, PropertyDefinition>();
        this.propertyToIndex = new DefaultMap<CssPropertyName, Integer>(-1);
        this.indexToProperty = new DefaultMap<Integer, CssPropertyName>();
        this.cascadedByIndex = new IndexedMap<Boolean>();
        for (int i = 0, n = definitions.size(); i < n; i++) {
            final PropertyDefinition definition = (PropertyDefinition)definitions.get_Item(i);
            this.indexToDefinition.put(i, definition);
            this.nameToIndex.put(definition.getName(), i);
            this.propertyToDefinition.put(definition.getProperty(), definition);
            this.propertyToIndex.put(definition.getProperty(), i);
            this.indexToProperty.put(i, definition.getProperty());
            // isInstanceOf decides whether the definition counts as cascaded; the boolean is boxed
            // into cascadedByIndex at the same index.
            this.cascadedByIndex.put(i, TypeConverter.isInstanceOf(definition, CssCascadedProperty.class));
        }
        this.counterStyleRegistry = new CounterStyleRegistry(this.counterStyleStore);
        this.defaults = new StyleDefaults();
        this.presentationalHints = new PresentationalHints(this);
        // Example: if IMAGE_EXEMPT is the fifth definition this is 4, and resolveValue gives IMG
        // elements that property's initial value; with no such definition it is -1 and equals no
        // property index.
        this.imageExemptPropertyIndex = this.getOrdinalOf(CssPropertyName.IMAGE_EXEMPT);
    }

    @Override
    public StyledDocument getRootNode() {
        return TypeConverter.cast(this.rootNode, StyledDocument.class);
    }

    public StyleEnvironment getOwner() {
        return this.owner;
    }

    public RenderingEnvironment getRenderingEnvironment() {
        // Casts the owner; loadStyleSheet, media matching and getEnvironment all go through this,
        // so an owner that is not a RenderingEnvironment makes the cast throw ClassCastException.
        return (RenderingEnvironment)this.owner;
    }

    @Override
    public ErrorHandler getErrorHandler() {
        return this.errorHandler;
    }

    @Override
    public void setErrorHandler(final ErrorHandler value) {
        this.errorHandler = value;
    }

    @Override
    public ParseContext getContext() {
        return this.context;
    }

    @Override
    public void setContext(final ParseContext value) {
        this.context = value;
    }

    @Override
    public CounterStyleSource getCounterStyles() {
        return this.counterStyleRegistry;
    }

    public StyleDefaults getDefaults() {
        return this.defaults;
    }

    @Override
    public void addListener(final StyleSheetListener listener) {
        this.listeners.addItem(listener);
    }

    @Override
    public void removeListener(final StyleSheetListener listener) {
        this.listeners.removeItem(listener);
    }

    @Override
    public CssStyleSheet parseStyleSheet(String stylesheet) {
        // A fresh CssParser bound to this resolver is created for each call.
        return new CssParser(this).parseStyleSheet(stylesheet);
    }

    @Override
    public CssStyleSheet parseNodeStyleSheet(Node node) {
        // Parses the node's text content with a parser that is also given the node.
        return new CssParser(this, node).parseStyleSheet(node.getTextContent());
    }

    @Override
    public CssStyleSheet readStyleSheet(final Stream stylesheet) {
        return new CssParser(this).readStyleSheet(stylesheet);
    }

    @Override
    public CssStyleSheet loadStyleSheet(String url, Node relativeTo) {
        // Fetches through the rendering environment's resource loader; a response with null or
        // zero-length content yields null rather than an empty sheet.
        final ResourceResponse source = this.getRenderingEnvironment().getResourceLoader().load(this, new ResourceRequest(url));
        if (source.getContent() == null || source.getContent().length == 0) {
            return null;
        }
        // Falls back to UTF-8 when the response names no encoding.
        Encoding enc = source.getEncoding();
        if (enc == null) {
            enc = Encoding.getUtf8Instance();
        }
        final String styleRecord = enc.getString(source.getContent());
        // The parsed sheet is cast to CssStyleSheetImpl to record url as its href, which
        // applyMatches later uses as the base for url values in its rules.
        final CssStyleSheet result = new CssParser(this, relativeTo).parseStyleSheet(styleRecord);
        ((CssStyleSheetImpl)result).setHref(url);
        return result;
    }

    @Override
    public CssStyleDeclaration parseStyleDeclaration(String declaration, Node relativeTo) {
        // A null or empty declaration skips the parser and returns an empty StyleDeclaration with
        // a new rule context.
        if (StringHelper.isNullOrEmpty(declaration)) {
            return new StyleDeclaration(new CssRuleContext(this), relativeTo, this);
        }
        return new CssParser(this, relativeTo).parseDeclaration(declaration);
    }

    @Override
    public CssStyleDeclaration createStyleDeclaration(final StyledElement element) {
        // The element is not used; every call returns a new DefaultStyleDeclaration.
        return new DefaultStyleDeclaration(this);
    }

    @Override
    public int indexOfProperty(final CssPropertyName propertyName) {
        // Goes from property to name and then from name to index, so the result is -1 when the
        // name is not in nameToIndex.
        return this.getIndexOfName(this.getNameOfProperty(propertyName));
    }

    /**
     * Returns the computed value of property index for node and pseudo, and a null node is handed
     * to resolveRootValue. Otherwise the cascaded map is taken from the node's cache or built once
     * and cached, and a slot already marked resolved is returned as stored. A missing value
     * inherits from the nearest styled ancestor when the definition is inherited, an inherit
     * keyword takes the ancestor's value when there is one, and the initial value covers the
     * remaining cases; the result of computeValue is written back and flagged computed.
     */
    public CssValue resolveValue(StyledElement node, String pseudo, int index) {
        if (node == null) {
            return this.resolveRootValue(pseudo, index);
        }
        // The map is cached per pseudo string, so the element itself and, say, its before
        // pseudo-element each get their own map from buildPropertyMap.
        CssRuleContext pc = node.getCachedStyle(pseudo);
        if (pc == null) {
            pc = this.buildPropertyMap((Element)node, pseudo);
            node.setCachedStyle(pseudo, pc);
        }
        CssValue value = pc.getValue(index);
        // A resolved slot already holds its final value and is returned without calling
        // computeValue again.
        if (pc.isResolved(index)) {
            return value;
        }
        final PropertyDefinition definition = this.getDefinitionAt(index);
        // The inheritance source is the nearest StyledElement ancestor, or null at the top of the
        // tree.
        StyledElement st = findAncestorStyle((Element)node);
        // For first-line and first-letter the element itself is the source, so those
        // pseudo-elements inherit from their element rather than from its parent.
        if (pseudo != null && (StringHelper.areEqual(pseudo, CssKeywords.FIRST_LINE.getName()) || StringHelper.areEqual(pseudo, CssKeywords.FIRST_LETTER.getName()))) {
            st = node;
        }
        if (value == null) {
            // Unset inherited properties take the source's computed value; with no source, or for
            // a property that is not inherited, the initial value is used.
            if (definition.isInherited() && st != null) {
                // Example: for an IMG element and the IMAGE_EXEMPT property the initial value is
                // used even though the property is inherited and a parent exists; this branch does
                // not mark the slot resolved.
                if (this.imageExemptPropertyIndex == index && "IMG".equals(((Element)node).getTagName())) {
                    value = definition.getInitialValue();
                }
                else {
                    // Marked resolved before recursing into the source; the slot itself is filled
                    // by setValue at the end of this call.
                    pc.setResolved(index, true);
                    value = this.resolveValue(st, pseudo, index);
                }
            }
            else {
                value = definition.getInitialValue();
            }
        }
        else if (value == CssKeywords.INHERIT) {
            // An explicit inherit keyword is honoured for inherited and non-inherited properties
            // alike; only a missing source turns it into the initial value.
            if (st != null) {
                pc.setResolved(index, true);
                // first-line and first-letter read the element's own value with a null pseudo,
                // because st is the element itself here; other pseudo-elements keep their pseudo
                // when asking the ancestor.
                if (pseudo != null && (StringHelper.areEqual(pseudo, CssKeywords.FIRST_LINE.getName()) || StringHelper.areEqual(pseudo, CssKeywords.FIRST_LETTER.getName()))) {
                    value = this.resolveValue(st, null, index);
                }
                else {
                    value = this.resolveValue(st, pseudo, index);
                }
            }
            else {
                value = definition.getInitialValue();
            }
        }
        CssValue result;
        // If computing throws, the error goes to errorHandler and the initial value is computed
        // instead; an exception from that second call is not caught.
        try {
            result = definition.computeValue(node, this, pseudo, pc, value, index);
        }
        catch (RuntimeException cause) {
            this.errorHandler.error(CssExceptions.wrap(cause));
            result = definition.computeValue(node, this, pseudo, pc, definition.getInitialValue(), index);
        }
        // The computed value replaces the cascaded one in the cached map, so later lookups of this
        // index read the computed value.
        pc.setValue(index, result);
        pc.setComputed(index, true);
        return result;
    }

    /**
     * Root counterpart of resolveValue for a null element: the map comes from buildPseudoMap and
     * its page rules and is cached on the root document per pseudo. There is no inheritance step,
     * and a value absent from the map is passed to computeValue as it is.
     */
    public CssValue resolveRootValue(String pseudo, int index) {
        CssRuleContext rc = this.getRootNode().getCachedStyle(pseudo);
        if (rc == null) {
            rc = this.buildPseudoMap(pseudo);
            this.getRootNode().setCachedStyle(pseudo, rc);
        }
        CssValue value = rc.getValue(index);
        if (rc.isResolved(index)) {
            return value;
        }
        final PropertyDefinition definition = this.getDefinitionAt(index);
        CssValue result;
        try {
            result = definition.computeValue(null, this, pseudo, rc, value, index);
        }
        catch (RuntimeException cause) {
            this.errorHandler.error(CssExceptions.wrap(cause));
            result = definition.computeValue(null, this, pseudo, rc, definition.getInitialValue(), index);
        }
        rc.setValue(index, result);
        rc.setComputed(index, true);
        return result;
    }

    /**
     * Walks parentNode links and returns the first node TypeConverter can cast to StyledElement,
     * skipping any others; returns null when none is found, which makes resolveValue fall back to
     * initial values.
     */
    public static StyledElement findAncestorStyle(Element node) {
        Node p;
        for (p = node.getParentNode(); p != null; p = p.getParentNode()) {
            final StyledElement style = TypeConverter.cast(p, StyledElement.class);
            if (style != null) {
                return style;
            }
        }
        return null;
    }

    /**
     * Only acts for an HtmlDocument that has a parent document; then counter-style rules are
     * registered from this document's sheets first and from the parent's sheets after. A document
     * without a parent registers nothing here.
     */
    @Override
    public void registerCounterStyles(StyledDocument styles) {
        final HtmlDocument document = TypeConverter.cast(styles, HtmlDocument.class);
        if (document == null) {
            return;
        }
        final StyledDocument parent = document.getParentDocument();
        if (parent == null) {
            return;
        }
        this.collectCounterStyles(styles);
        this.collectCounterStyles(parent);
    }

    /**
     * Builds three fresh maps on every call, one each for the first, left and right page
     * pseudo-classes, using the pseudo-class's formatted name as the pseudo string; none of them
     * is cached.
     */
    @Override
    public Dictionary<PagePseudoClass, CssRuleContext> getPageStyles() {
        final Dictionary<PagePseudoClass, CssRuleContext> styles = new Dictionary<PagePseudoClass, CssRuleContext>();
        styles.addItem(PagePseudoClass.FIRST, this.buildPseudoMap(FormatterRegistry.format(PagePseudoClass.FIRST, PagePseudoClass.class)));
        styles.addItem(PagePseudoClass.LEFT, this.buildPseudoMap(FormatterRegistry.format(PagePseudoClass.LEFT, PagePseudoClass.class)));
        styles.addItem(PagePseudoClass.RIGHT, this.buildPseudoMap(FormatterRegistry.format(PagePseudoClass.RIGHT, PagePseudoClass.class)));
        return styles;
    }

    /**
     * Scans only the top-level rules of each document sheet, so page rules nested in other rules
     * or reached through imports are not examined. Returns true at the first page selector that
     * matches the pseudo-class's string from EnumExtensions; the finally block still disposes the
     * selector iterator on that early return.
     */
    @Override
    public boolean hasPageRuleFor(final PagePseudoClass pseudoClass) {
        final Iterator styleItems = this.getRootNode().getStyleSheets().iterator();
        while (styleItems.hasNext()) {
            final CssStyleSheet styleRule = TypeConverter.cast((StyleSheet)styleItems.next(), CssStyleSheet.class);
            if (styleRule == null) {
                continue;
            }
            final Iterator ruleItems = styleRule.getCssRules().iterator();
            while (ruleItems.hasNext()) {
                final CssRule ruleItem = (CssRule)ruleItems.next();
                // Type 6 rules are the ones cast to PageRule below; every other type is skipped.
                if (ruleItem.getType() != 6) {
                    continue;
                }
                final PageRule rule = TypeConverter.cast(ruleItem, PageRule.class);
                if (rule == null) {
                    continue;
                }
                final Iterator iterator = rule.getSelectors().iterator();
                try {
                    while (iterator.hasNext()) {
                        final PageSelector selector = (PageSelector)iterator.next();
                        if (selector.matches(null, EnumExtensions.toString(PagePseudoClass.class, pseudoClass.getValue()))) {
                            return true;
                        }
                    }
                }
                finally {
                    if (TypeConverter.implementsType(iterator, Disposable.class)) {
                        ((Disposable)iterator).dispose();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public ComputedStyle getComputedStyle(final StyledElement node) {
        // Returns a new ElementComputedStyle on every call.
        return new ElementComputedStyle((Element)node);
    }

    @Override
    public void setUserAgentStyleSheet(final String stylesheet) {
        // Parsed at once; maps already cached on elements keep the cascade they were built with.
        this.userAgentStyleSheet = this.parseStyleSheet(stylesheet);
    }

    @Override
    public void setUserStyleSheet(final String stylesheet) {
        this.userStyleSheet = this.parseStyleSheet(stylesheet);
    }

    @Override
    public void applyCounters(final StyledElement style) {
        // Starts the counter pass at this element and continues through all of its descendant
        // elements.
        this.processCounters(TypeConverter.cast(style, Element.class));
    }

    /**
     * These lookup helpers read the tables built in the constructor; an out-of-range index or an
     * unknown property is not checked here.
     */
    public String getNameOfIndex(final int index) {
        return this.indexToDefinition.get(index).getName();
    }

    public String getNameOfProperty(final CssPropertyName property) {
        return this.propertyToDefinition.get(property).getName();
    }

    /**
     * Unboxes the KeywordMap result; an unknown name yields its -1 default.
     */
    public int getIndexOfName(final String name) {
        return (int)this.nameToIndex.get(name);
    }

    public int getOrdinalOf(final CssPropertyName property) {
        return (int)this.propertyToIndex.get(property);
    }

    public CssPropertyName getPropertyAt(final int index) {
        return this.indexToProperty.get((Integer)index);
    }

    public int getDefinitionCount() {
        return this.indexToDefinition.size();
    }

    public PropertyDefinition getDefinitionAt(final int index) {
        return this.indexToDefinition.get((Integer)index);
    }

    PropertyDefinition findDefinitionByName(final String name) {
        // The -1 default marks an unknown name, which is returned as null instead of being looked
        // up.
        final int index = (int)this.nameToIndex.get(name);
        if (index == -1) {
            return null;
        }
        return this.indexToDefinition.get((Integer)index);
    }

    public PropertyDefinition getDefinitionOf(final CssPropertyName property) {
        return this.propertyToDefinition.get(property);
    }

    public boolean isCascadedAt(final int index) {
        return (boolean)this.cascadedByIndex.get((Integer)index);
    }

    /**
     * Builds the cascaded, not yet computed, map for node and pseudo. Matches are collected per
     * origin first, then written into one CssRuleContext in the order given by the comment below;
     * each later write replaces the earlier one for the same index, so the last step to set a
     * property wins. The values written here are raw declarations that resolveValue computes
     * later.
     */
    public CssRuleContext buildPropertyMap(Element node, String pseudo) {
        final CssRuleContext result = new CssRuleContext(this);
        final StyledDocument document = (StyledDocument)node.getOwnerDocument();
        final StyledElement style = (StyledElement)node;
        MatchList sheetMatches = null;
        MatchList userAgentMatches = null;
        MatchList userMatches = null;
        // The user agent and user sheets are matched only when set and non-empty; otherwise their
        // match lists stay null, and each apply step below checks for that.
        if (this.userAgentStyleSheet != null && this.userAgentStyleSheet.getCssRules().getLength() != 0L) {
            userAgentMatches = this.collectRuleMatches(this.userAgentStyleSheet, node, pseudo);
        }
        if (this.userStyleSheet != null && this.userStyleSheet.getCssRules().getLength() != 0L) {
            userMatches = this.collectRuleMatches(this.userStyleSheet, node, pseudo);
        }
        // Author sheets come from the element's owner document, in their list order.
        if (document != null) {
            sheetMatches = this.collectMatches(document.getStyleSheets(), node, pseudo);
        }
        // Override and inline styles are cast to CssDeclarationBlock so their entries can be read
        // by position.
        final CssDeclarationBlock overrideStyle = (CssDeclarationBlock)document.getOverrideStyle(node, pseudo);
        final CssDeclarationBlock inlineStyle = (CssDeclarationBlock)style.getInlineStyle();
        // Normal declarations by origin, then inline styles, important sheet and inline declarations, override styles, then the other important declarations in reverse origin order.
        if (userAgentMatches != null && userAgentMatches.getCount() != 0) {
            this.applyMatches(result, userAgentMatches, false);
        }
        if (userMatches != null && userMatches.getCount() != 0) {
            this.applyMatches(result, userMatches, false);
        }
        // Presentational hints apply only to the element itself, after user sheets and before
        // author sheets, and carry no important flag, so any author rule for the same property
        // replaces them.
        if (pseudo == null) {
            final CssDeclarationBlock hints = this.presentationalHints.getHints(node);
            for (int count = hints.getCount(), i = 0; i < count; ++i) {
                result.setValue(hints.getPropertyIndex(i), hints.getValue(i));
            }
        }
        if (sheetMatches != null && sheetMatches.getCount() != 0) {
            this.applyMatches(result, sheetMatches, false);
        }
        // Pseudo maps do not take counter-reset from inline style; the entry is removed from the
        // element's inline block itself before that block is copied.
        if (pseudo != null) {
            inlineStyle.removeProperty("counter-reset");
        }
        // Each inline entry is copied with its own important flag; the important ones are written
        // again further down.
        if (inlineStyle.getCount() != 0) {
            for (int count2 = inlineStyle.getCount(), j = 0; j < count2; ++j) {
                final int index = inlineStyle.getPropertyIndex(j);
                result.setValue(index, inlineStyle.getValue(j));
                result.setImportant(index, inlineStyle.isImportant(j));
            }
        }
        // Important sheet declarations follow the inline ones; the important inline declarations
        // are set again after them, so they take precedence.
        if (sheetMatches != null && sheetMatches.getCount() != 0) {
            this.applyMatches(result, sheetMatches, true);
        }
        for (int count4 = inlineStyle.getCount(), m = 0; m < count4; ++m) {
            if (inlineStyle.isImportant(m)) {
                final int index = inlineStyle.getPropertyIndex(m);
                result.setValue(index, inlineStyle.getValue(m));
                result.setImportant(index, true);
            }
        }
        // Only important override entries are applied; normal entries in the override block are
        // passed over.
        for (int count3 = overrideStyle.getCount(), k = 0; k < count3; ++k) {
            if (overrideStyle.isImportant(k)) {
                final int index = overrideStyle.getPropertyIndex(k);
                result.setValue(index, overrideStyle.getValue(k));
                result.setImportant(index, true);
            }
        }
        // Important user declarations come after the important author ones, and important user
        // agent declarations come last, so they win over both.
        if (userMatches != null && userMatches.getCount() != 0) {
            this.applyMatches(result, userMatches, true);
        }
        if (userAgentMatches != null && userAgentMatches.getCount() != 0) {
            this.applyMatches(result, userAgentMatches, true);
        }
        return result;
    }

    /**
     * Concatenates the matches of each sheet in list order; applyMatches relies on this order to
     * break specificity ties in favour of later sheets.
     */
    private MatchList collectMatches(final StyleSheetList coll, final Element node, final String pseudo) {
        final MatchList results = new MatchList();
        final Iterator iterator = coll.iterator();
        while (iterator.hasNext()) {
            final MatchList matches = this.collectRuleMatches((CssStyleSheet)iterator.next(), node, pseudo);
            if (matches.getCount() == 0) {
                continue;
            }
            results.addAll(matches);
        }
        return results;
    }

    /**
     * Collects selector matches for node from one sheet, descending into media rules whose media
     * list matches the device media type and into imported sheets. The switch treats type 4 as
     * media rules, type 3 as import rules and type 1 as style rules, and ignores every other rule.
     * Each matching selector becomes its own RuleMatch, so a rule with two matching selectors adds
     * two entries.
     */
    private MatchList collectRuleMatches(final CssStyleSheet rule, final Element node, final String pseudo) {
        final MatchList results = new MatchList();
        final Iterator ruleItems = rule.getCssRules().iterator();
        while (ruleItems.hasNext()) {
            final CssRule ruleItem = (CssRule)ruleItems.next();
            switch (ruleItem.getType()) {
                case 4: {
                    final CssMediaRule media = (CssMediaRule)ruleItem;
                    // Inside a matching media rule only type 1 children are examined, so nested
                    // media or import rules are skipped.
                    if (!media.getMedia().matches(this.getRenderingEnvironment().getDevice().getMediaType())) {
                        continue;
                    }
                    final Iterator mediaItems = media.getCssRules().iterator();
                    while (mediaItems.hasNext()) {
                        final CssRule mediaItem = (CssRule)mediaItems.next();
                        if (mediaItem.getType() != 1) {
                            continue;
                        }
                        final StyleRule impl = (StyleRule)mediaItem;
                        final Iterator iterator2 = impl.getSelectors().iterator();
                        try {
                            while (iterator2.hasNext()) {
                                final Selector selector = (Selector)iterator2.next();
                                // With a pseudo requested, selectors without a pseudo-element are
                                // dropped; with no pseudo, matches alone decides here, unlike the
                                // top-level case below.
                                if ((pseudo != null && !selector.hasPseudoElement()) || !selector.matches(node, pseudo)) {
                                    continue;
                                }
                                results.addEntry(new RuleMatch(selector, impl));
                            }
                        }
                        finally {
                            if (TypeConverter.implementsType(iterator2, Disposable.class)) {
                                ((Disposable)iterator2).dispose();
                            }
                        }
                    }
                    continue;
                }
                case 3: {
                    final CssImportRule importRule = (CssImportRule)ruleItem;
                    // An import whose sheet is null is skipped, and an empty media list counts as
                    // a match.
                    if (importRule.getStyleSheet() == null) {
                        continue;
                    }
                    boolean match = true;
                    if (importRule.getMedia().getLength() != 0L) {
                        match = importRule.getMedia().matches(this.getRenderingEnvironment().getDevice().getMediaType());
                    }
                    if (!match) {
                        continue;
                    }
                    // Imported matches are placed where the import rule sits, ahead of the rules
                    // that follow it in the importing sheet.
                    final MatchList matches2 = this.collectRuleMatches(importRule.getStyleSheet(), node, pseudo);
                    if (matches2.getCount() == 0) {
                        continue;
                    }
                    results.addAll(matches2);
                    continue;
                }
                case 1: {
                    if (ruleItem.getType() != 1) {
                        continue;
                    }
                    final StyleRule unit = TypeConverter.cast(ruleItem, StyleRule.class);
                    final Iterator iterator3 = unit.getSelectors().iterator();
                    try {
                        while (iterator3.hasNext()) {
                            final Selector selector2 = (Selector)iterator3.next();
                            // A selector is skipped for three reasons: it has a pseudo-element
                            // while the element itself is asked for, it has none while before or
                            // after is asked for, or it fails to match. Example: for first-line a
                            // selector without pseudo-element may still match, while for before it
                            // may not.
                            if ((pseudo == null && selector2.hasPseudoElement()) || (pseudo != null && (StringHelper.areEqual(pseudo, "before") || StringHelper.areEqual(pseudo, "after")) && !selector2.hasPseudoElement()) || !selector2.matches(node, pseudo)) {
                                continue;
                            }
                            results.addEntry(new RuleMatch(selector2, unit));
                        }
                    }
                    finally {
                        if (TypeConverter.implementsType(iterator3, Disposable.class)) {
                            ((Disposable)iterator3).dispose();
                        }
                    }
                    continue;
                }
                default:
                    continue;
            }
        }
        return results;
    }

    /**
     * Page-rule counterpart of collectRuleMatches with no element: page rules at top level, inside
     * matching media rules and in imported sheets whose media matches are collected.
     */
    private MatchList collectStaticMatches(final CssStyleSheet rule, final String pseudo) {
        final MatchList results = new MatchList();
        final Iterator ruleItems = rule.getCssRules().iterator();
        while (ruleItems.hasNext()) {
            final CssRule ruleItem = (CssRule)ruleItems.next();
            switch (ruleItem.getType()) {
                case 4: {
                    final CssMediaRule media = (CssMediaRule)ruleItem;
                    // Page rules inside a matching media rule are added without a selector, so
                    // they have specificity 0 and face no pseudo-class test.
                    if (!media.getMedia().matches(this.getRenderingEnvironment().getDevice().getMediaType())) {
                        continue;
                    }
                    final Iterator mediaItems = media.getCssRules().iterator();
                    while (mediaItems.hasNext()) {
                        final CssRule mediaItem = (CssRule)mediaItems.next();
                        if (mediaItem.getType() == 6) {
                            results.addEntry(new RuleMatch(mediaItem));
                        }
                    }
                    continue;
                }
                case 6: {
                    final PageRule impl = (PageRule)ruleItem;
                    // A page rule without selectors is added once, with specificity 0, whatever
                    // pseudo is requested; otherwise each selector that matches with a null
                    // element adds an entry.
                    if (impl.getSelectors().getLength() == 0) {
                        results.addEntry(new RuleMatch(ruleItem));
                    }
                    final Iterator iterator2 = impl.getSelectors().iterator();
                    try {
                        while (iterator2.hasNext()) {
                            final Selector selector = (Selector)iterator2.next();
                            if (!selector.matches(null, pseudo)) {
                                continue;
                            }
                            results.addEntry(new RuleMatch(selector, impl));
                        }
                    }
                    finally {
                        if (TypeConverter.implementsType(iterator2, Disposable.class)) {
                            ((Disposable)iterator2).dispose();
                        }
                    }
                    continue;
                }
                case 3: {
                    final CssImportRule importRule = (CssImportRule)ruleItem;
                    if (importRule.getStyleSheet() == null) {
                        continue;
                    }
                    boolean match = true;
                    if (importRule.getMedia().getLength() != 0L) {
                        match = importRule.getMedia().matches(this.getRenderingEnvironment().getDevice().getMediaType());
                    }
                    if (!match) {
                        continue;
                    }
                    final MatchList matches2 = this.collectStaticMatches(importRule.getStyleSheet(), pseudo);
                    if (matches2.getCount() == 0) {
                        continue;
                    }
                    results.addAll(matches2);
                    continue;
                }
                default:
                    continue;
            }
        }
        return results;
    }

    /**
     * Registers each type 11 rule, cast to CounterStyleRule, with the counter-style registry, and
     * follows imports whose media list is empty or matches the device; counter-style rules inside
     * other rule types are not reached.
     */
    private void registerCounterStyleRules(final CssStyleSheet rule) {
        final Iterator ruleItems = rule.getCssRules().iterator();
        while (ruleItems.hasNext()) {
            final CssRule ruleItem = (CssRule)ruleItems.next();
            switch (ruleItem.getType()) {
                case 3: {
                    final CssImportRule importRule = (CssImportRule)ruleItem;
                    if (importRule.getStyleSheet() == null) {
                        continue;
                    }
                    // Both branches recurse into the imported sheet; the media test only decides
                    // whether a non-empty list lets the import through.
                    if (importRule.getMedia().getLength() != 0L) {
                        if (!importRule.getMedia().matches(this.getRenderingEnvironment().getDevice().getMediaType())) {
                            continue;
                        }
                        this.registerCounterStyleRules(importRule.getStyleSheet());
                        continue;
                    }
                    else {
                        this.registerCounterStyleRules(importRule.getStyleSheet());
                        continue;
                    }
                }
                case 11: {
                    this.counterStyleRegistry.register((CounterStyleRule)ruleItem);
                    continue;
                }
                default:
                    continue;
            }
        }
    }

    /**
     * Writes into rc every declaration whose important flag equals important. The list is sorted
     * in place first and applied in that order, so for one index the last write wins: higher
     * specificity beats lower, and at equal specificity the later match, from a later sheet or a
     * later rule, wins because the sort is stable. Type 1 and type 6 rules supply their style
     * blocks, and other rule types are skipped.
     */
    private void applyMatches(final CssRuleContext rc, final MatchList list, final boolean important) {
        list.sortBySpecificity();
        final Iterator iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                final RuleMatch match = (RuleMatch)iterator.next();
                CssDeclarationBlock record;
                switch (match.getRule().getType()) {
                    case 1: {
                        record = (CssDeclarationBlock)((CssStyleRule)match.getRule()).getStyle();
                        break;
                    }
                    case 6: {
                        record = (CssDeclarationBlock)((CssPageRule)match.getRule()).getStyle();
                        break;
                    }
                    default: {
                        continue;
                    }
                }
                for (int count = record.getCount(), i = 0; i < count; ++i) {
                    final int index = record.getPropertyIndex(i);
                    if (important == record.isImportant(i)) {
                        CssValue value = record.getValue(i);
                        // Relative URLs are resolved against the location of the owning style sheet.
                        if (TypeConverter.isInstanceOf(value, UrlValue.class) && match.getRule().getParentStyleSheet().getHref() != null) {
                            final UrlValue url = TypeConverter.cast(value, UrlValue.class);
                            // Example: a sheet at css/site.css holding url(img/a.png) gives loc 3,
                            // then 4 after the increment, base css/ and the value css/img/a.png;
                            // with no slash loc goes from -1 to 0, the base is empty and the url
                            // stays as it was.
                            int loc = StringHelper.lastIndexOf(match.getRule().getParentStyleSheet().getHref(), '/');
                            String basePath = StringHelper.substring(match.getRule().getParentStyleSheet().getHref(), 0, ++loc);
                            basePath = StringHelper.concat(new String[]{basePath, url.getUrl()});
                            value = new UrlValue(basePath);
                        }
                        rc.setValue(index, value);
                        // The flag written is the declaration's own, which here always equals the
                        // important argument.
                        rc.setImportant(index, record.isImportant(i));
                    }
                }
            }
        }
        finally {
            if (TypeConverter.implementsType(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Collects page matches from every sheet of the root document, then applies the normal
     * declarations before the important ones so the important entries win.
     */
    private CssRuleContext buildPseudoMap(final String pseudo) {
        final CssRuleContext result = new CssRuleContext(this);
        final MatchList pseudoMatches = new MatchList();
        final Iterator iterator = this.getRootNode().getStyleSheets().iterator();
        while (iterator.hasNext()) {
            final MatchList matches = this.collectStaticMatches((CssStyleSheet)iterator.next(), pseudo);
            if (matches.getCount() == 0) {
                continue;
            }
            pseudoMatches.addAll(matches);
        }
        this.applyMatches(result, pseudoMatches, false);
        this.applyMatches(result, pseudoMatches, true);
        return result;
    }

    /**
     * Walks the element subtree depth-first, parent before children. For a styled element that is
     * not display none it applies counter-reset then counter-increment for the element, then for
     * before and after, each pseudo only when its map has a content value. It then resolves
     * inherited properties that the parent's cached map holds and pc lacks. Children are visited
     * even when the element is display none.
     */
    private void processCounters(final Element node) {
        final StyledElement style = TypeConverter.cast(node, StyledElement.class);
        if (style != null) {
            CssRuleContext pc = style.getCachedStyle(null);
            if (pc == null) {
                pc = this.buildPropertyMap(node, null);
                style.setCachedStyle(null, pc);
            }
            // The test reads the cascaded display value from the map, not a computed one, so an
            // element with no display declaration passes it.
            if (CssKeywords.NONE != pc.getValue(this.getOrdinalOf(CssPropertyName.DISPLAY))) {
                final int resetIndex = this.getOrdinalOf(CssPropertyName.COUNTER_RESET);
                final int incrementIndex = this.getOrdinalOf(CssPropertyName.COUNTER_INCREMENT);
                final int contentIndex = this.getOrdinalOf(CssPropertyName.CONTENT);
                // Reset is applied before increment for the same box.
                CssValue value = pc.getValue(resetIndex);
                if (value != null) {
                    this.applyCounterReset(style, value, null);
                }
                value = pc.getValue(incrementIndex);
                if (value != null) {
                    this.applyCounterIncrement(style, value, null);
                }
                // The before map is cached like the element's own, so later resolveValue calls for
                // before reuse it.
                CssRuleContext bc = style.getCachedStyle("before");
                if (bc == null) {
                    bc = this.buildPropertyMap(node, "before");
                    style.setCachedStyle("before", bc);
                }
                if (bc.getValue(contentIndex) != null) {
                    value = bc.getValue(resetIndex);
                    if (value != null) {
                        this.applyCounterReset(style, value, "before");
                    }
                    value = bc.getValue(incrementIndex);
                    if (value != null) {
                        this.applyCounterIncrement(style, value, "before");
                    }
                }
                pc = style.getCachedStyle("after");
                if (pc == null) {
                    pc = this.buildPropertyMap(node, "after");
                    style.setCachedStyle("after", pc);
                }
                if (pc.getValue(contentIndex) != null) {
                    value = pc.getValue(resetIndex);
                    if (value != null) {
                        this.applyCounterReset(style, value, "after");
                    }
                    value = pc.getValue(incrementIndex);
                    if (value != null) {
                        this.applyCounterIncrement(style, value, "after");
                    }
                }
            }
            // For each inherited property the parent's cached map has and pc has not, resolveValue
            // is called on this element, which stores the computed inherited value in the
            // element's own cached map; nothing happens while the parent has no cached map yet.
            final StyledElement parentStyle = findAncestorStyle(node);
            if (parentStyle != null) {
                final CssRuleContext parentMap = parentStyle.getCachedStyle(null);
                if (parentMap != null) {
                    for (int count = this.getDefinitionCount(), i = 0; i < count; ++i) {
                        final CssValue prevValue = parentMap.getValue(i);
                        final CssValue currentValue = pc.getValue(i);
                        if (prevValue != null && currentValue == null && this.getDefinitionAt(i).isInherited()) {
                            this.resolveValue(style, null, i);
                        }
                    }
                }
            }
        }
        // Only element children, node type 1, are visited; text and other nodes are skipped.
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == 1) {
                this.processCounters((Element)child);
            }
        }
    }

    /**
     * Registers counter-style rules from each of the document's sheets in list order.
     */
    private void collectCounterStyles(final StyledDocument rules) {
        final Iterator iterator = rules.getStyleSheets().iterator();
        while (iterator.hasNext()) {
            this.registerCounterStyleRules((CssStyleSheet)iterator.next());
        }
    }

    /**
     * Reads a counter-reset list of names, each optionally followed by a number. A name is held
     * until the next item: a following number resets it to that number, while a following name or
     * the end of the list resets it without one. Example: a 2 b resets a to 2 and b through
     * resetCounter. A number with no pending name is ignored, and a none item ends the scan.
     */
    private void applyCounterReset(final StyledElement style, final CssValue value, final String pseudo) {
        if (value == CssKeywords.NONE) {
            return;
        }
        final CounterManager counters = (CounterManager)style.getCounters();
        final IGenericEnumerator iterator = ((CssValueList)value).iterator();
        String tempIdentifier = null;
        while (iterator.hasNext()) {
            final CssPrimitiveValue item = (CssPrimitiveValue)iterator.next();
            if (item == CssKeywords.NONE) {
                break;
            }
            // Items of primitive type 23 are read as names through getStringValue; a pending name
            // is flushed before the new one is held.
            if (item.getPrimitiveType() == 23) {
                if (tempIdentifier != null) {
                    counters.resetCounter(tempIdentifier, pseudo);
                }
                tempIdentifier = item.getStringValue();
            }
            else {
                // Only type 1 items are taken as numbers, and only while a name is pending;
                // anything else is skipped.
                if (item.getPrimitiveType() != 1 || tempIdentifier == null) {
                    continue;
                }
                counters.resetCounterTo(tempIdentifier, item.getFloatValue((short)1), pseudo);
                tempIdentifier = null;
            }
        }
        // A name at the end of the list has no number after it and is reset here.
        if (tempIdentifier != null) {
            counters.resetCounter(tempIdentifier, pseudo);
        }
    }

    /**
     * Same scan as applyCounterReset, applied to counter-increment: x y 3 increments x through
     * incrementCounter and y by 3.
     */
    private void applyCounterIncrement(final StyledElement style, final CssValue value, final String pseudo) {
        if (value == CssKeywords.NONE) {
            return;
        }
        final CounterManager counters = (CounterManager)style.getCounters();
        final IGenericEnumerator iterator = ((CssValueList)value).iterator();
        String tempIdentifier = null;
        while (iterator.hasNext()) {
            final CssPrimitiveValue item = (CssPrimitiveValue)iterator.next();
            if (item == CssKeywords.NONE) {
                break;
            }
            if (item.getPrimitiveType() == 23) {
                if (tempIdentifier != null) {
                    counters.incrementCounter(tempIdentifier, pseudo);
                }
                tempIdentifier = item.getStringValue();
            }
            else {
                if (item.getPrimitiveType() != 1 || tempIdentifier == null) {
                    continue;
                }
                counters.incrementCounterBy(tempIdentifier, item.getFloatValue((short)1), pseudo);
                tempIdentifier = null;
            }
        }
        if (tempIdentifier != null) {
            counters.incrementCounter(tempIdentifier, pseudo);
        }
    }

    /**
     * Returns the owner through the RenderingEnvironment cast.
     */
    @Override
    public StyleEnvironment getEnvironment() {
        return this.getRenderingEnvironment();
    }

    /**
     * Ordered list of RuleMatch entries that the collectors append to and applyMatches sorts and
     * walks.
     */
    private static class MatchList implements IGenericEnumerable<RuleMatch>
    {
        private List<RuleMatch> items;

        public MatchList() {
            this.items = new List<RuleMatch>();
        }

        @Override
        public IGenericEnumerator<RuleMatch> iterator() {
            return this.items.iterator();
        }

        public IEnumerator getEnumerator() {
            return this.iterator();
        }

        public void addEntry(final RuleMatch entry) {
            this.items.addItem(entry);
        }

        public int getCount() {
            return this.items.size();
        }

        /**
         * Appends every entry of the other list in its order, disposing the iterator afterwards
         * when it is Disposable.
         */
        void addAll(final MatchList items) {
            final Iterator iterator = items.iterator();
            try {
                while (iterator.hasNext()) {
                    final RuleMatch match = (RuleMatch)iterator.next();
                    this.items.addItem(match);
                }
            }
            finally {
                if (TypeConverter.implementsType(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
        }

        // Stable insertion sort by selector specificity.
        void sortBySpecificity() {
            // Copies the entries out and reinserts each one after the last kept entry whose
            // specificity is not greater. Example: A10, B1, C10, D1 becomes B, D, A, C, so equal
            // specificities keep their original order, which applyMatches depends on. An empty
            // list returns at once.
            if (this.items.size() == 0) {
                return;
            }
            final RuleMatch[] tmp = new RuleMatch[this.items.size()];
            this.items.copyTo(tmp);
            this.items.clear();
            this.items.insertItem(0, tmp[0]);
            for (int i = 1; i < tmp.length; ++i) {
                final RuleMatch current = tmp[i];
                final int currentSpecificity = current.getSpecificity();
                int j;
                for (j = i - 1; j >= 0 && this.items.get_Item(j).getSpecificity() > currentSpecificity; --j) {}
                this.items.insertItem(j + 1, current);
            }
        }
    }

    /**
     * Pairs a rule with the selector that matched it; the rule-only constructor leaves the
     * selector null and the specificity 0.
     */
    private static class RuleMatch
    {
        private Selector selector;
        private CssRule rule;
        private int specificity;

        RuleMatch(final Selector selector, final CssRule rule) {
            this.selector = selector;
            this.rule = rule;
            // Specificity is read once here, and every later sort uses this stored value.
            this.specificity = selector.getSpecificity();
        }

        RuleMatch(final CssRule rule) {
            this.rule = rule;
        }

        public Selector getSelector() {
            return this.selector;
        }

        public CssRule getRule() {
            return this.rule;
        }

        public int getSpecificity() {
            return this.specificity;
        }
    }
}

/*
 * Computes CSS property values for document elements, pseudo-elements and named page contexts from
 * a parsed style sheet. The constructor numbers every value handler from a registry and builds
 * lookup maps between ids, type names and CodeType kinds. collectRules and createRuleTable merge
 * matching declarations into a per-context CssDeclarationBlock cached on the element or document.
 * resolveProperty fills missing or inherited values from the nearest CssContext ancestor and lets
 * each handler compute the final value, which it stores back in the same table. applyDocumentRules
 * first registers counter-style rules and then walks the tree, applying list-valued properties to
 * each element's style collection.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.SampleFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.StyleLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.StyleProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.StyleRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CascadeView;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ParentRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.RuleBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.RuleCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.RuleWithBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.RuleWithStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.StyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.StyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.StyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssUrl;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDefaults;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.DocumentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.StyleSheetOwner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ValueReaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.DefaultValueMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.IntMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.imaging.internal.selectors.Selector2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * Implements StyleContext. The parsers it creates receive this object, and so does
 * SelectorMatcher. All property ids used by the cascade are positions in the handler list read
 * once in the constructor, so the maps below must stay in step with each other.
 */
public class Descriptor implements StyleContext {
    private final StyleSheet document;
    private final CssValueSource host;
    /**
     * Starts from CssDefaults.getDefault() and can be replaced through setSettings.
     * resolveProperty and resolvePropertyByName report handler exceptions through whatever
     * settings object is current at the time of the call.
     */
    private CssSettings settings = CssDefaults.getDefault();
    /**
     * Handed to the StyleRegistry in the constructor. counter-style rules registered through
     * styleProvider are kept by that registry.
     */
    private final StyleLoader pageCounter = new StyleLoader();
    private final SelectorMatcher selectorMatcher;
    private final StyleRegistry styleProvider;
    private final PseudoStore pseudoStore;
    /**
     * Maps a handler type name to its id. It is built with -1 as its default value.
     */
    private final KeywordMap<Integer> nameIndex;
    private final IntMap<ValueReaderBase> namesByIndex;
    /**
     * Maps a CodeType kind to its handler. indexByNodeFlags maps the same kind to the handler's
     * id, with -1 as its default.
     */
    private final DefaultValueMap<CodeType, ValueReaderBase> indexByNode;
    private final DefaultValueMap<CodeType, Integer> indexByNodeFlags;
    private final DefaultValueMap<Integer, CodeType> nodeByIndex;
    /**
     * Holds, per id, whether that handler is a PropertyWriterBase. isInherited reads this flag.
     */
    private final IntMap<Boolean> inheritFlags;
    /**
     * Parsed from setFirstPseudoStyle and setLastPseudoStyle. collectRules applies these two extra
     * sheets around the document sheet: their normal declarations go first and their important
     * declarations go last.
     */
    private StyleRule beforeStyle;
    private StyleRule afterStyle;
    public static final CultureInfo defaultCulture = new CultureInfo("en-US");
    /**
     * Holds the id of the handler registered for CodeType.Item111. resolveProperty compares
     * against it so that IMG elements do not take that property from their parent.
     */
    private final int imgIndex;

    /**
     * The handler at list position i gets id i. Every map is filled with that id in one loop, so
     * for any handler, getIndexByName(getNameByIndex(i)) yields i again. The maps must be complete
     * before SelectorMatcher and imgIndex are set up.
     */
    public Descriptor(StyleSheet document, CssValueSource host) {
        this.document = document;
        this.host = host;
        ElementList<ValueReaderBase> handlers = new FormatHandlerRegistry().getHandlers();
        this.nameIndex = new KeywordMap(Integer.valueOf(-1));
        this.namesByIndex = new IntMap();
        this.indexByNode = new DefaultValueMap();
        this.indexByNodeFlags = new DefaultValueMap(Integer.valueOf(-1));
        this.nodeByIndex = new DefaultValueMap();
        this.inheritFlags = new IntMap();
        // Ids are dense, from 0 to count - 1. getPropertyCount returns this count, and loops over
        // all properties rely on that range.
        int count = handlers.size();
        for (int i = 0; i < count; i++) {
            ValueReaderBase decoder = handlers.get_Item(i);
            this.namesByIndex.setValue(Integer.valueOf(i), decoder);
            this.nameIndex.setValue(decoder.getTypeName(), Integer.valueOf(i));
            this.indexByNode.setValue(decoder.getValueKind(), decoder);
            this.indexByNodeFlags.setValue(decoder.getValueKind(), Integer.valueOf(i));
            this.nodeByIndex.setValue(Integer.valueOf(i), decoder.getValueKind());
            this.inheritFlags.setValue(Integer.valueOf(i), ValueConverter.isInstanceOf(decoder, PropertyWriterBase.class));
        }
        this.styleProvider = new StyleRegistry(this.pageCounter);
        this.pseudoStore = new PseudoStore();
        // Created only after the maps are filled, since the matcher receives this descriptor.
        this.selectorMatcher = new SelectorMatcher(this);
        // Must run after the loop, because getIndexByNode reads indexByNodeFlags, which the loop
        // fills.
        this.imgIndex = getIndexByNode(CodeType.Item111);
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleContext
    public StyleSheet getDocument() {
        return (StyleSheet) ValueConverter.tryCast(this.document, StyleSheet.class);
    }

    /**
     * The host given to the constructor must also be a CssValueHolder, or this cast throws
     * ClassCastException. The media checks in the rule collectors reach the current medium through
     * getHost().getStore().
     */
    public CssValueHolder getHost() {
        return (CssValueHolder) this.host;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleContext
    public CssSettings getSettings() {
        return this.settings;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleContext
    public void setSettings(CssSettings value) {
        this.settings = value;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleContext
    public StyleProvider getStyleProvider() {
        return this.styleProvider;
    }

    public PseudoStore getPseudoStore() {
        return this.pseudoStore;
    }

    /**
     * Each call creates a new CssParser and returns a new rule tree. setFirstPseudoStyle and
     * setLastPseudoStyle also parse their text through this method.
     */
    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleContext
    public StyleRule buildStyle(String text) {
        return new CssParser(this).parseStylesheet(text);
    }

    /**
     * The parser is created with the node, and the text it parses is the node's own getSelector()
     * value.
     */
    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleContext
    public StyleRule buildStyleForNode(DocumentNode node) {
        return new CssParser(this, node).parseStylesheet(node.getSelector());
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleContext
    public StyleRule buildStyleForElement(DataStream stream) {
        return new CssParser(this).parseStylesheet(stream);
    }

    /**
     * Null or empty text skips parsing and yields an empty InlineDeclarationBlock bound to the
     * owner. Any other text is parsed as a declaration list in the owner's context.
     */
    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleContext
    public StyleDeclaration buildStyleWithRules(String text, DocumentNode owner) {
        return StringHelper.isNullOrEmpty(text) ? new InlineDeclarationBlock(new CssDeclarationBlock(this), owner, this) : new CssParser(this, owner).parseStyleDeclarations(text);
    }

    /**
     * The node argument is not used. Every call returns a new StyleDocumentBlock bound to this
     * descriptor.
     */
    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleContext
    public StyleDeclaration buildStyleForDocument(CssContext node) {
        return new StyleDocumentBlock(this);
    }

    /**
     * Returns the computed value of property propId for an element, optionally for a
     * pseudo-element. The table built by collectRules is cached on the element under the pseudo
     * name. After the first resolution, the value is written back and flagged, so a repeated call
     * returns it at once. Missing values come from the parent context or the handler default.
     * Every result passes through the handler's resolveValue before it is stored.
     */
    public CssValue resolveProperty(CssContext element, String pseudoElement, int propId) {
        // With no element, the pseudo name is treated as a named document-level context, such as a
        // page name, and is resolved from document tables instead.
        if (element == null) {
            return resolvePropertyByName(pseudoElement, propId);
        }
        // Builds and caches the cascade table only on first access for this element and pseudo
        // name. Later calls for any property reuse it.
        CssDeclarationBlock table = element.getCached(pseudoElement);
        if (table == null) {
            table = collectRules((ContainerNode) element, pseudoElement);
            element.setCached(pseudoElement, table);
        }
        CssValue result = table.getValue(propId);
        // The flag set at the end of this method marks a property as already resolved. Any later
        // lookup returns the stored value without inheriting again or calling resolveValue again.
        if (table.isInherited(propId)) {
            return result;
        }
        ValueReaderBase decoder = getValueByIndex(propId);
        // The parent is the nearest ancestor that is a CssContext. Ancestors that are not contexts
        // are skipped, and at the root this is null.
        CssContext parent = getParentContext((ContainerNode) element);
        // ::before and ::after inherit from their own element
        if (pseudoElement != null && (StringHelper.equalsNullSafe(pseudoElement, CssValues.Colors.AFTER.getCssText()) || StringHelper.equalsNullSafe(pseudoElement, CssValues.Colors.BEFORE.getCssText()))) {
            parent = element;
        }
        // When no rule set the property, only handlers reporting isArrayType take their value from
        // the parent. All others fall back to the handler default. Without a parent context, the
        // default is used as well.
        if (result == null) {
            if (decoder.isArrayType() && parent != null) {
                // The one exception is the Item111 property on an element whose tag name is IMG.
                // It uses the default instead of the parent value.
                if (this.imgIndex != propId || !"IMG".equals(((ContainerNode) element).getTagName())) {
                    // The table is flagged as computed before the recursive call, so the table
                    // records that this value came from the parent and not from a rule.
                    table.setComputed(propId, true);
                    // For ::before and ::after, the parent is the element itself. So null is
                    // passed, and the lookup reads the element's own value instead of looping back
                    // into the same pseudo table.
                    result = resolveProperty(parent, parent == element ? null : pseudoElement, propId);
                } else {
                    result = decoder.getDefaultValue();
                }
            } else {
                result = decoder.getDefaultValue();
            }
        } else if (result == CssValues.Colors.defaultInstance) {
            if (parent != null) {
                table.setComputed(propId, true);
                // For other pseudo names, the same pseudo-element is resolved on the parent. For
                // ::before and ::after, the owning element's plain value is used instead.
                if (pseudoElement == null || !(StringHelper.equalsNullSafe(pseudoElement, CssValues.Colors.AFTER.getCssText()) || StringHelper.equalsNullSafe(pseudoElement, CssValues.Colors.BEFORE.getCssText()))) {
                    result = resolveProperty(parent, pseudoElement, propId);
                } else {
                    result = resolveProperty(parent, null, propId);
                }
            } else {
                result = decoder.getDefaultValue();
            }
        }
        // If the handler throws, the error goes to the settings' reporter and the handler is
        // called again with its default value. An exception from that second call is not caught
        // and reaches the caller.
        try {
            result = decoder.resolveValue(element, this, pseudoElement, table, result, propId);
        } catch (RuntimeException e) {
            this.settings.reportError(CssExceptions.wrap(e));
            result = decoder.resolveValue(element, this, pseudoElement, table, decoder.getDefaultValue(), propId);
        }
        // Stores the final value and marks it resolved. Without this, each call would inherit and
        // convert the value again.
        table.setValue(propId, result);
        table.setInherited(propId, true);
        return result;
    }

    /**
     * Resolves a property for a named context with no element. Its table is cached on the document
     * under that name and is built by createRuleTable from page-type rules only. Nothing is
     * inherited here: the stored value, which may be null, goes straight to the handler's
     * resolveValue.
     */
    public CssValue resolvePropertyByName(String name, int handlerId) {
        CssDeclarationBlock table = getDocument().getCached(name);
        if (table == null) {
            table = createRuleTable(name);
            getDocument().setCached(name, table);
        }
        CssValue result = table.getValue(handlerId);
        if (table.isInherited(handlerId)) {
            return result;
        }
        ValueReaderBase decoder = getValueByIndex(handlerId);
        try {
            result = decoder.resolveValue(null, this, name, table, result, handlerId);
        } catch (RuntimeException e) {
            this.settings.reportError(CssExceptions.wrap(e));
            result = decoder.resolveValue(null, this, name, table, decoder.getDefaultValue(), handlerId);
        }
        table.setValue(handlerId, result);
        table.setInherited(handlerId, true);
        return result;
    }

    /**
     * Walks up getParent links and returns the first ancestor that is a CssContext. Example: for
     * element > text node > element, calling this on the inner element skips the text node if it
     * is not a context.
     */
    public static CssContext getParentContext(ContainerNode element) {
        for (DocumentNode parentNode = element.getParent(); parentNode != null; parentNode = parentNode.getParent()) {
            CssContext context = (CssContext) ValueConverter.tryCast(parentNode, CssContext.class);
            if (context != null) {
                return context;
            }
        }
        return null;
    }

    /**
     * Does nothing unless the sheet is a StyleSheetOwner with a non-null getImportedStyleSheet().
     * That value is the root container whose subtree is then styled.
     */
    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleContext
    public void applyDocumentRules(StyleSheet document) {
        StyleSheetOwner owner = (StyleSheetOwner) ValueConverter.tryCast(document, StyleSheetOwner.class);
        if (owner == null) {
            return;
        }
        if (owner.getImportedStyleSheet() == null) {
            return;
        }
        // Counter-style rules are registered first, so the styleProvider knows them before any
        // element table is built or any counter list is applied below.
        applyRuleSet(document);
        applyNodeStyles(owner.getImportedStyleSheet());
    }

    /**
     * Each call returns a new StyleCascade for the element. Nothing is cached here.
     */
    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleContext
    public CascadeView createStyleRules(CssContext element) {
        return new StyleCascade((ContainerNode) element);
    }

    /**
     * Builds the cascade table for an element and optional pseudo-element by writing sources in
     * order of increasing weight. A later setValue on the same id replaces an earlier one. So the
     * important declarations of beforeStyle, written last, override everything else, and the
     * normal ones of beforeStyle lose to all later sources.
     */
    public CssDeclarationBlock collectRules(ContainerNode element, String pseudoElement) {
        CssDeclarationBlock style = new CssDeclarationBlock(this);
        StyleSheet document = (StyleSheet) element.getStyleSheet();
        CssContext context = (CssContext) element;
        MatchedRuleList firstPseudoRules = null;
        MatchedRuleList lastPseudoRules = null;
        MatchedRuleList stackStyleRules = null;
        // The extra sheets are only matched when they were set and hold at least one child rule.
        if (this.beforeStyle != null && this.beforeStyle.getChildren().size() != 0) {
            firstPseudoRules = collectMatchingRules(this.beforeStyle, element, pseudoElement);
        }
        if (this.afterStyle != null && this.afterStyle.getChildren().size() != 0) {
            lastPseudoRules = collectMatchingRules(this.afterStyle, element, pseudoElement);
        }
        if (document != null) {
            stackStyleRules = collectRuleList(document.getRules(), element, pseudoElement);
        }
        // Only the important entries of this block are used, after the inline declarations. Its
        // normal entries never reach the table.
        DeclarationBlock classRules = document != null ? (DeclarationBlock) document.getDeclarationsFor(element, pseudoElement) : null;
        DeclarationBlock inlineRules = (DeclarationBlock) context.getInlineDeclarations();
        // normal declarations first, in cascade order
        if (firstPseudoRules != null && firstPseudoRules.size() != 0) {
            applyRules(style, firstPseudoRules, false);
        }
        if (lastPseudoRules != null && lastPseudoRules.size() != 0) {
            applyRules(style, lastPseudoRules, false);
        }
        // Declarations from the selector matcher apply only to the element itself, never to a
        // pseudo-element. They sit between the extra sheets' normal rules and the document sheet.
        if (pseudoElement == null) {
            DeclarationBlock tagRules = this.selectorMatcher.matchDeclarations(element);
            int tagCount = tagRules.getCount();
            for (int i = 0; i < tagCount; i++) {
                style.setValue(tagRules.getIdAt(i), tagRules.getStyleAt(i));
            }
        }
        if (stackStyleRules != null && stackStyleRules.size() != 0) {
            applyRules(style, stackStyleRules, false);
        }
        // Removes counter-reset from the inline declaration block before it is copied, so a
        // pseudo-element table never takes counter-reset from the element's inline style.
        if (pseudoElement != null) {
            inlineRules.removeValue("counter-reset");
        }
        // Inline declarations keep their own important flags. A normal inline value still loses to
        // any important value written after it.
        if (inlineRules.getCount() != 0) {
            int inlineCount = inlineRules.getCount();
            for (int i = 0; i < inlineCount; i++) {
                int id = inlineRules.getIdAt(i);
                style.setValue(id, inlineRules.getStyleAt(i));
                style.setImportant(id, inlineRules.isImportantAt(i));
            }
        }
        // With no document, the count stays 0 and this loop is skipped, so classRules is never
        // read while null.
        int classCount = classRules != null ? classRules.getCount() : 0;
        for (int i = 0; i < classCount; i++) {
            if (classRules.isImportantAt(i)) {
                int id = classRules.getIdAt(i);
                style.setValue(id, classRules.getStyleAt(i));
                style.setImportant(id, true);
            }
        }
        // important declarations override in reverse order
        if (stackStyleRules != null && stackStyleRules.size() != 0) {
            applyRules(style, stackStyleRules, true);
        }
        if (lastPseudoRules != null && lastPseudoRules.size() != 0) {
            applyRules(style, lastPseudoRules, true);
        }
        if (firstPseudoRules != null && firstPseudoRules.size() != 0) {
            applyRules(style, firstPseudoRules, true);
        }
        return style;
    }

    /**
     * Concatenates, in sheet order, the matches from each top-level rule of the collection. Each
     * of those rules must be a StyleRule or the cast throws. applyRules sorts the result later, so
     * the order only matters between equal priorities.
     */
    private MatchedRuleList collectRuleList(RuleCollection rules, ContainerNode element, String pseudoElement) {
        MatchedRuleList matches = new MatchedRuleList();
        Iterator<RuleBase> el = rules.iterator();
        while (el.hasNext()) {
            RuleBase rule = el.next();
            MatchedRuleList family = collectMatchingRules((StyleRule) rule, element, pseudoElement);
            if (family.size() != 0) {
                matches.addAll(family);
            }
        }
        return matches;
    }

    /**
     * Collects the selector rules under one StyleRule that match the element and pseudo name. It
     * also descends into imports and into media rules whose media list matches the host's medium.
     * Each match records the selector, whose specificity later becomes the sort priority. Other
     * rule types are ignored.
     */
    private MatchedRuleList collectMatchingRules(StyleRule rule, ContainerNode element, String pseudoElement) {
        MatchedRuleList matches = new MatchedRuleList();
        Iterator<ParentRule> children = rule.getChildren().iterator();
        while (children.hasNext()) {
            ParentRule child = children.next();
            switch (child.getRuleType()) {
                case 1:
                    if (child.getRuleType() == 1) {
                        SelectorStyleRule style = (SelectorStyleRule) ValueConverter.tryCast(child, SelectorStyleRule.class);
                        Iterator<Selector2> el = style.getSelectors().iterator();
                        try {
                            while (el.hasNext()) {
                                // A selector is skipped in three cases: no pseudo-element was
                                // asked for but the selector names one; before or after was asked
                                // for but the selector names none; or the selector does not match.
                                // For other pseudo names, only the match test decides.
                                Selector2 sel = el.next();
                                // skip selectors whose pseudo-element part does not fit the requested one
                                if (pseudoElement == null && sel.hasPseudoElement()
                                        || pseudoElement != null && (StringHelper.equalsNullSafe(pseudoElement, "before") || StringHelper.equalsNullSafe(pseudoElement, "after")) && !sel.hasPseudoElement()
                                        || !sel.matches(element, pseudoElement)) {
                                    continue;
                                }
                                matches.add(new MatchedRule(sel, style));
                            }
                        } finally {
                            // The selector iterator is disposed when it is Disposable, even if
                            // matching throws.
                            if (ValueConverter.isEnumeratorOf(el, Disposable.class)) {
                                ((Disposable) el).dispose();
                            }
                        }
                    }
                    break;
                // The ImportRule's getMedia() holds the imported rules as a StyleRule, and they
                // are collected recursively. With no imported content, nothing is added.
                case 3:
                    ImportRule importRule = (ImportRule) child;
                    if (importRule.getMedia() != null) {
                        boolean select = true;
                        // An empty media list selects the import for every medium. Otherwise the
                        // list must match the host's current medium.
                        if (importRule.getRuleList().size() != 0) {
                            select = importRule.getRuleList().matches(getHost().getStore().getMedium());
                        }
                        if (select) {
                            MatchedRuleList nested = collectMatchingRules(importRule.getMedia(), element, pseudoElement);
                            if (nested.size() != 0) {
                                matches.addAll(nested);
                            }
                        }
                    }
                    break;
                // Only direct children of type 1 inside a matching media rule are examined. Deeper
                // nesting inside the media rule is not walked here.
                case 4:
                    MediaRule mediaChildRule = (MediaRule) child;
                    if (mediaChildRule.getMediaListImpl().matches(getHost().getStore().getMedium())) {
                        Iterator<ParentRule> mediaChildren = mediaChildRule.getRules().iterator();
                        while (mediaChildren.hasNext()) {
                            ParentRule childRule = mediaChildren.next();
                            if (childRule.getRuleType() == 1) {
                                SelectorStyleRule styleChildRule = (SelectorStyleRule) childRule;
                                Iterator<Selector2> selectors = styleChildRule.getSelectors().iterator();
                                try {
                                    while (selectors.hasNext()) {
                                        Selector2 sel = selectors.next();
                                        // Inside a media rule, a plain request accepts any
                                        // matching selector. A pseudo request only accepts
                                        // selectors that name a pseudo-element.
                                        if (pseudoElement == null || sel.hasPseudoElement()) {
                                            if (sel.matches(element, pseudoElement)) {
                                                matches.add(new MatchedRule(sel, styleChildRule));
                                            }
                                        }
                                    }
                                } finally {
                                    if (ValueConverter.isEnumeratorOf(selectors, Disposable.class)) {
                                        ((Disposable) selectors).dispose();
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
        return matches;
    }

    /**
     * Collects page-type rules, cast to PageRule, that apply to a named context, following imports
     * and matching media rules. The page rule itself is the source of the declarations.
     */
    private MatchedRuleList collectPseudoRules(StyleRule rule, String pseudoSelector) {
        MatchedRuleList matches = new MatchedRuleList();
        Iterator<ParentRule> children = rule.getChildren().iterator();
        while (children.hasNext()) {
            ParentRule child = children.next();
            switch (child.getRuleType()) {
                case 3:
                    ImportRule importRule = (ImportRule) child;
                    if (importRule.getMedia() != null) {
                        boolean select = true;
                        if (importRule.getRuleList().size() != 0) {
                            select = importRule.getRuleList().matches(getHost().getStore().getMedium());
                        }
                        if (select) {
                            MatchedRuleList nested = collectPseudoRules(importRule.getMedia(), pseudoSelector);
                            if (nested.size() != 0) {
                                matches.addAll(nested);
                            }
                        }
                    }
                    break;
                case 4:
                    MediaRule mediaChildRule = (MediaRule) child;
                    if (mediaChildRule.getMediaListImpl().matches(getHost().getStore().getMedium())) {
                        Iterator<ParentRule> mediaChildren = mediaChildRule.getRules().iterator();
                        while (mediaChildren.hasNext()) {
                            ParentRule childRule = mediaChildren.next();
                            // Inside a matching media rule, every page-type child is accepted with
                            // priority 0, without any selector test.
                            if (childRule.getRuleType() == 6) {
                                matches.add(new MatchedRule(childRule));
                            }
                        }
                    }
                    break;
                case 6:
                    PageRule pageRule = (PageRule) child;
                    // A page rule with no selectors applies to every named context, with priority
                    // 0. Rules that do have selectors only match through the loop below, with null
                    // as the element.
                    if (pageRule.getSelectors().size() == 0) {
                        matches.add(new MatchedRule(child));
                    }
                    Iterator<Selector2> el = pageRule.getSelectors().iterator();
                    try {
                        while (el.hasNext()) {
                            Selector2 sel = el.next();
                            if (sel.matches(null, pseudoSelector)) {
                                matches.add(new MatchedRule(sel, pageRule));
                            }
                        }
                    } finally {
                        if (ValueConverter.isEnumeratorOf(el, Disposable.class)) {
                            ((Disposable) el).dispose();
                        }
                    }
                    break;
            }
        }
        return matches;
    }

    /**
     * Copies either the normal or the important declarations of every matched rule into destRule,
     * from low to high priority, so higher-specificity rules overwrite lower ones. Rules whose
     * type is neither 1 nor 6 supply no block and are skipped.
     */
    private static void applyRules(CssDeclarationBlock destRule, MatchedRuleList matches, boolean important) {
        // Sorts the list in place. The second call for important declarations finds it already
        // ordered, and because the sort is stable, the order among equal priorities is kept.
        matches.sortByPriority();
        Iterator<MatchedRule> el = matches.iterator();
        try {
            while (el.hasNext()) {
                MatchedRule matchedRule = el.next();
                DeclarationBlock source = null;
                switch (matchedRule.getSource().getRuleType()) {
                    case 1:
                        source = (DeclarationBlock) ((RuleWithStyle) matchedRule.getSource()).getBlock();
                        break;
                    case 6:
                        source = (DeclarationBlock) ((RuleWithBlock) matchedRule.getSource()).getBlock();
                        break;
                }
                if (source != null) {
                    int count = source.getCount();
                    for (int i = 0; i < count; i++) {
                        int id = source.getIdAt(i);
                        // Only entries whose important flag equals the requested pass are copied.
                        // Each declaration is therefore written exactly once across the two
                        // passes.
                        if (important == source.isImportantAt(i)) {
                            CssValue data = source.getStyleAt(i);
                            // A URL value is rewritten relative to the owning sheet's href, but
                            // only when that rule's owner has a non-null href.
                            if (ValueConverter.isInstanceOf(data, CssUrl.class) && matchedRule.getSource().getOwnerRule().getHref() != null) {
                                CssUrl url = (CssUrl) ValueConverter.tryCast(data, CssUrl.class);
                                // resolve the url against the folder of the owning style sheet
                                int skip = StringHelper.lastIndexOfChar(matchedRule.getSource().getOwnerRule().getHref(), '/');
                                // Keeps the href up to and including its last slash. Example: href
                                // "styles/main.css" gives skip 6, then 7 after the increment, so
                                // base "styles/". A url "img/a.png" becomes "styles/img/a.png".
                                String base = StringHelper.substring(matchedRule.getSource().getOwnerRule().getHref(), 0, ++skip);
                                data = new CssUrl(StringHelper.concatAll(new String[]{base, url.getUrl()}));
                            }
                            destRule.setValue(id, data);
                            destRule.setImportant(id, source.isImportantAt(i));
                        }
                    }
                }
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(el, Disposable.class)) {
                ((Disposable) el).dispose();
            }
        }
    }

    /**
     * Builds a table for a named context from the page rules of every top-level rule in the
     * document. Normal declarations are written before important ones, so an important page
     * declaration always wins over a normal one.
     */
    private CssDeclarationBlock createRuleTable(String pseudoSelector) {
        CssDeclarationBlock style = new CssDeclarationBlock(this);
        MatchedRuleList rules = new MatchedRuleList();
        Iterator<RuleBase> el = getDocument().getRules().iterator();
        while (el.hasNext()) {
            RuleBase rule = el.next();
            MatchedRuleList family = collectPseudoRules((StyleRule) rule, pseudoSelector);
            if (family.size() != 0) {
                rules.addAll(family);
            }
        }
        applyRules(style, rules, false);
        applyRules(style, rules, true);
        return style;
    }

    /**
     * Styles one element, then recurses over its element children in document order. A parent is
     * therefore handled before its children, and its no-pseudo table is cached by the time a child
     * compares against it. Nodes that are not CssContext skip the styling but still have their
     * children visited.
     */
    private void applyNodeStyles(ContainerNode element) {
        CssContext style = (CssContext) ValueConverter.tryCast(element, CssContext.class);
        if (style != null) {
            // Reuses the cache slot that resolveProperty uses, so the tables built here serve
            // later property lookups too.
            CssDeclarationBlock table = style.getCached(null);
            if (table == null) {
                table = collectRules(element, null);
                style.setCached(null, table);
            }
            CssValue result = table.getValue(getIndexByNode(CodeType.Item92));
            // The list-valued properties are applied unless the property registered for
            // CodeType.Item92 holds the none keyword.
            if (CssValues.Colors.none != result) {
                int indCssStyle = getIndexByNode(CodeType.Item85);
                int indCssStyleExt = getIndexByNode(CodeType.Item84);
                int indCounter = getIndexByNode(CodeType.Item83);
                CssValue localValue = table.getValue(indCssStyle);
                if (localValue != null) {
                    applyDeclarations(style, localValue, null);
                }
                CssValue localValueExt = table.getValue(indCssStyleExt);
                if (localValueExt != null) {
                    applyInheritedDeclarations(style, localValueExt, null);
                }
                // The before and after tables are built and cached even when their lists end up
                // unused. Their lists are only applied when the Item83 property is set in that
                // pseudo table.
                CssDeclarationBlock beforeTable = style.getCached("before");
                if (beforeTable == null) {
                    beforeTable = collectRules(element, "before");
                    style.setCached("before", beforeTable);
                }
                if (beforeTable.getValue(indCounter) != null) {
                    CssValue beforeCssStyle = beforeTable.getValue(indCssStyle);
                    if (beforeCssStyle != null) {
                        applyDeclarations(style, beforeCssStyle, "before");
                    }
                    CssValue beforeCssStyleExt = beforeTable.getValue(indCssStyleExt);
                    if (beforeCssStyleExt != null) {
                        applyInheritedDeclarations(style, beforeCssStyleExt, "before");
                    }
                }
                // From here on, table refers to the after table whenever this branch ran. The loop
                // further down reads table at that point.
                table = style.getCached("after");
                if (table == null) {
                    table = collectRules(element, "after");
                    style.setCached("after", table);
                }
                if (table.getValue(indCounter) != null) {
                    CssValue afterCssStyle = table.getValue(indCssStyle);
                    if (afterCssStyle != null) {
                        applyDeclarations(style, afterCssStyle, "after");
                    }
                    CssValue afterCssStyleExt = table.getValue(indCssStyleExt);
                    if (afterCssStyleExt != null) {
                        applyInheritedDeclarations(style, afterCssStyleExt, "after");
                    }
                }
            }
            CssContext parent = getParentContext(element);
            if (parent != null) {
                CssDeclarationBlock parentTable = parent.getCached(null);
                if (parentTable != null) {
                    // For each array-type property that the parent's cached table holds but table
                    // lacks, resolveProperty is called. That fills and caches the element's
                    // inherited value during the walk.
                    for (int i = 0; i < getPropertyCount(); i++) {
                        CssValue value = parentTable.getValue(i);
                        CssValue ownValue = table.getValue(i);
                        if (value != null && ownValue == null && getValueByIndex(i).isArrayType()) {
                            resolveProperty(style, null, i);
                        }
                    }
                }
            }
        }
        // Only children with node type 1 are cast to ContainerNode and visited. Recursion depth
        // grows with the depth of the tree.
        for (DocumentNode child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == 1) {
                applyNodeStyles((ContainerNode) child);
            }
        }
    }

    /**
     * Every top-level rule must be a StyleRule for the cast. Only counter-style and import rules
     * inside them have any effect here.
     */
    private void applyRuleSet(StyleSheet document) {
        Iterator<RuleBase> el = document.getRules().iterator();
        while (el.hasNext()) {
            RuleBase ruleSet = el.next();
            applyRuleBlock((StyleRule) ruleSet);
        }
    }

    /**
     * Registers each type-11 child as a CounterStyleRule with the styleProvider. Imports are
     * followed when their media list is empty or matches the host's medium, the same test the rule
     * collectors use.
     */
    private void applyRuleBlock(StyleRule rule) {
        Iterator<ParentRule> el = rule.getChildren().iterator();
        while (el.hasNext()) {
            ParentRule child = el.next();
            switch (child.getRuleType()) {
                case 3:
                    ImportRule importChildRule = (ImportRule) child;
                    if (importChildRule.getMedia() != null) {
                        if (importChildRule.getRuleList().size() == 0) {
                            applyRuleBlock(importChildRule.getMedia());
                        } else if (importChildRule.getRuleList().matches(getHost().getStore().getMedium())) {
                            applyRuleBlock(importChildRule.getMedia());
                        }
                    }
                    break;
                case 11:
                    this.styleProvider.updateStyle((CounterStyleRule) child);
                    break;
            }
        }
    }

    /**
     * Reads a flat list of typed items as name and number pairs and sets each pair on the
     * element's style collection for the given pseudo name, or null for the element. Example:
     * items a, 2, b, c, 5 give setValue(a, 2), then clearValue(b) once c arrives, then setValue(c,
     * 5).
     */
    private static void applyDeclarations(CssContext style, CssValue styleListValue, String pseudoStyleName) {
        if (styleListValue == CssValues.Colors.none) {
            return;
        }
        CssStyleCollection styleProps = (CssStyleCollection) style.getStyles();
        ResettableIterator<CssValue> itemEnumerator = ((CssValueList) styleListValue).iterator();
        String propertyName = null;
        while (itemEnumerator.hasNext()) {
            // The list is consumed only up to an item that is the none keyword. Anything after it
            // is ignored.
            CssTypedValue item = (CssTypedValue) itemEnumerator.next();
            if (item == CssValues.Colors.none) {
                break;
            }
            // a name is followed by an optional integer value
            if (item.getUnitType() == 23) {
                // A name followed directly by another name received no number, so that earlier
                // name is cleared instead of set.
                if (propertyName != null) {
                    styleProps.clearValue(propertyName, pseudoStyleName);
                }
                propertyName = item.getStringValue();
            } else if (item.getUnitType() == 1 && propertyName != null) {
                styleProps.setValue(propertyName, item.getIntValue((short) 1), pseudoStyleName);
                propertyName = null;
            }
        }
        // A name at the very end of the list has no number after it either, so it is cleared.
        if (propertyName != null) {
            styleProps.clearValue(propertyName, pseudoStyleName);
        }
    }

    /**
     * Parses the list the same way as applyDeclarations, but writes through setInheritedValue and
     * clearInheritedValue on the style collection.
     */
    private static void applyInheritedDeclarations(CssContext style, CssValue styleListValue, String pseudoStyleName) {
        if (styleListValue == CssValues.Colors.none) {
            return;
        }
        CssStyleCollection styleProps = (CssStyleCollection) style.getStyles();
        ResettableIterator<CssValue> itemEnumerator = ((CssValueList) styleListValue).iterator();
        String propertyName = null;
        while (itemEnumerator.hasNext()) {
            CssTypedValue item = (CssTypedValue) itemEnumerator.next();
            if (item == CssValues.Colors.none) {
                break;
            }
            if (item.getUnitType() == 23) {
                if (propertyName != null) {
                    styleProps.clearInheritedValue(propertyName, pseudoStyleName);
                }
                propertyName = item.getStringValue();
            } else if (item.getUnitType() == 1 && propertyName != null) {
                styleProps.setInheritedValue(propertyName, item.getIntValue((short) 1), pseudoStyleName);
                propertyName = null;
            }
        }
        if (propertyName != null) {
            styleProps.clearInheritedValue(propertyName, pseudoStyleName);
        }
    }

    /**
     * Only tables built after this call see the new sheet. Tables already cached on elements keep
     * the old before-style rules.
     */
    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleContext
    public void setFirstPseudoStyle(String pseudoStyleText) {
        this.beforeStyle = buildStyle(pseudoStyleText);
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleContext
    public void setLastPseudoStyle(String pseudoStyleText) {
        this.afterStyle = buildStyle(pseudoStyleText);
    }

    /**
     * Builds one table for each of three SampleFormat values. Each table is keyed by the enum
     * value, and its context name comes from formatting that value through HandlerRegistry. Every
     * call builds fresh tables and does not read the document cache.
     */
    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleContext
    public Dictionary2<SampleFormat, CssDeclarationBlock> createPropertyTable() {
        Dictionary2<SampleFormat, CssDeclarationBlock> dic = new Dictionary2<>();
        dic.addItem(SampleFormat.SAMPLE_6, createRuleTable(HandlerRegistry.format(SampleFormat.SAMPLE_6, SampleFormat.class)));
        dic.addItem(SampleFormat.SAMPLE_7, createRuleTable(HandlerRegistry.format(SampleFormat.SAMPLE_7, SampleFormat.class)));
        dic.addItem(SampleFormat.SAMPLE_8, createRuleTable(HandlerRegistry.format(SampleFormat.SAMPLE_8, SampleFormat.class)));
        return dic;
    }

    /**
     * Ids and names come from the same handler list, so a valid id always yields the type name
     * registered for it.
     */
    public String getNameByIndex(int index) {
        return this.namesByIndex.getValue(Integer.valueOf(index)).getTypeName();
    }

    public String getNameByNode(CodeType code) {
        return this.indexByNode.getValue(code).getTypeName();
    }

    /**
     * An unknown name yields the -1 default that nameIndex was constructed with.
     */
    public int getIndexByName(String name) {
        return this.nameIndex.getValue(name).intValue();
    }

    /**
     * An unknown kind yields the -1 default of indexByNodeFlags.
     */
    public int getIndexByNode(CodeType code) {
        return this.indexByNodeFlags.getValue(code).intValue();
    }

    public CodeType getNodeByIndex(int index) {
        return this.nodeByIndex.getValue(Integer.valueOf(index));
    }

    /**
     * Equals the number of handlers. Valid ids run from 0 to this value minus one.
     */
    public int getPropertyCount() {
        return this.namesByIndex.getCount();
    }

    public ValueReaderBase getValueByIndex(int index) {
        return this.namesByIndex.getValue(Integer.valueOf(index));
    }

    public ValueReaderBase getValueByNode(CodeType code) {
        return this.indexByNode.getValue(code);
    }

    /**
     * True only for handlers that are PropertyWriterBase instances, as recorded in the
     * constructor.
     */
    public boolean isInherited(int index) {
        return this.inheritFlags.getValue(Integer.valueOf(index)).booleanValue();
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleContext
    public CssValueSource getStyleHostRef() {
        return getHost();
    }

    /**
     * Pairs a rule that supplies declarations with the selector that matched it. The sort priority
     * is that selector's specificity.
     */
    private static class MatchedRule {
        private int priority;
        private Selector2 rule;
        private final ParentRule source;

        /**
         * For rules taken without a selector: rule stays null and priority stays 0, so these sort
         * before any selector match with positive specificity.
         */
        MatchedRule(ParentRule source) {
            this.source = source;
        }

        MatchedRule(Selector2 rule, ParentRule source) {
            this.rule = rule;
            this.source = source;
            this.priority = rule.getSpecificity();
        }

        public Selector2 getRule() {
            return this.rule;
        }

        public ParentRule getSource() {
            return this.source;
        }

        public int getPriority() {
            return this.priority;
        }
    }

    /**
     * An ordered list of matches. Appends keep discovery order, and sortByPriority reorders the
     * list in place.
     */
    private static class MatchedRuleList implements Enumerable<MatchedRule> {
        private final ObjectList<MatchedRule> items = new ObjectList<>();

        MatchedRuleList() {
        }

        @Override
        public ResettableIterator<MatchedRule> iterator() {
            return this.items.iterator();
        }

        public void add(MatchedRule value) {
            this.items.addItem(value);
        }

        public int size() {
            return this.items.size();
        }

        /**
         * Appends every item of the other list in its order, disposing the iterator afterwards
         * when it is Disposable.
         */
        void addAll(MatchedRuleList value) {
            Iterator<MatchedRule> el = value.iterator();
            try {
                while (el.hasNext()) {
                    MatchedRule item = el.next();
                    this.items.addItem(item);
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(el, Disposable.class)) {
                    ((Disposable) el).dispose();
                }
            }
        }

        // stable insertion sort by ascending priority
        void sortByPriority() {
            // An empty list is returned as is. Otherwise sortA[0] can be read safely below.
            if (this.items.isEmpty()) {
                return;
            }
            // The items are copied out and the list is rebuilt by insertion. Each element is
            // placed right after the last kept item whose priority is not greater than its own.
            MatchedRule[] sortA = new MatchedRule[this.items.size()];
            this.items.copyTo(sortA);
            this.items.clear();
            this.items.insertItem(0, sortA[0]);
            for (int i = 1; i < sortA.length; i++) {
                MatchedRule sortValue = sortA[i];
                int p = sortValue.getPriority();
                int j = i - 1;
                // Uses strict greater-than, so equal priorities keep arrival order. Example: 10a,
                // 1, 10b, 5 becomes 1, 10a, 10b, then 5 is inserted after 1, giving 1, 5, 10a,
                // 10b.
                while (j >= 0 && this.items.get_Item(j).getPriority() > p) {
                    j--;
                }
                this.items.insertItem(j + 1, sortValue);
            }
        }
    }
}

/*
 * Resolves CSS for a document tree. It parses stylesheets and style attributes, gathers the rules
 * that match each node, cascades them into a per-node CssValidityCheck row, and computes single
 * property values on demand, inheriting from ancestors. The constructor builds lookup tables
 * between property positions, names and ids from the handler registry, and most methods translate
 * through them. computeStyles builds a row; computeValue and computeRootValue then fill it one
 * property at a time and mark each result computed. Rows are cached on nodes, or on the cell for
 * the root, per pseudo-element. applyElement and applyStyles walk the tree depth-first, caching
 * rows and feeding the values at two fixed property keys into each node's CounterSink.
 */
package com.belvovio.metadata.internal.lib.html.engine.internal.pipeline;

import com.belvovio.metadata.internal.lib.html.engine.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.lib.html.engine.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.lib.html.engine.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.lib.html.engine.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.lib.html.engine.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.lib.html.engine.internal.cssom.Cell;
import com.belvovio.metadata.internal.lib.html.engine.internal.cssom.CssComputedStyle;
import com.belvovio.metadata.internal.lib.html.engine.internal.cssom.CssExpression;
import com.belvovio.metadata.internal.lib.html.engine.internal.cssom.CssNumericValue;
import com.belvovio.metadata.internal.lib.html.engine.internal.cssom.CssRuleBase;
import com.belvovio.metadata.internal.lib.html.engine.internal.cssom.CssScope;
import com.belvovio.metadata.internal.lib.html.engine.internal.cssom.CssValue;
import com.belvovio.metadata.internal.lib.html.engine.internal.cssom.CssValueList;
import com.belvovio.metadata.internal.css.internal.values2.CssValues;
import com.belvovio.metadata.internal.lib.html.engine.internal.cssom.EncodedSource;
import com.belvovio.metadata.internal.lib.html.engine.internal.cssom.FormulaException;
import com.belvovio.metadata.internal.lib.html.engine.internal.cssom.Resolution;
import com.belvovio.metadata.internal.lib.html.engine.internal.cssom.RuleNode;
import com.belvovio.metadata.internal.lib.html.engine.internal.cssom.ScalingAwareElement;
import com.belvovio.metadata.internal.lib.html.engine.internal.cssom.SelectorRule;
import com.belvovio.metadata.internal.lib.html.engine.internal.cssom.TagEntry;
import com.belvovio.metadata.internal.lib.html.engine.internal.dom.CssNode;
import com.belvovio.metadata.internal.lib.html.engine.internal.dom.CssSibling;
import com.belvovio.metadata.internal.lib.html.engine.internal.dom.ParserContext;
import com.belvovio.metadata.internal.lib.html.engine.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.lib.html.engine.internal.globalization.CultureProvider;
import com.belvovio.metadata.internal.lib.html.engine.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.lib.html.engine.internal.lookup.IndexedList;
import com.belvovio.metadata.internal.lib.html.engine.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.lib.html.engine.internal.lookup.PairMap;
import com.belvovio.metadata.internal.lib.html.engine.internal.lookup.TypeHandlerRegistry;
import com.belvovio.metadata.internal.lib.html.engine.internal.parser.CssErrors;
import com.belvovio.metadata.internal.lib.html.engine.internal.parser.CssParser;
import com.belvovio.metadata.internal.lib.html.engine.internal.parser.ErrorSink;
import com.belvovio.metadata.internal.lib.html.engine.internal.parser.ErrorSinks;
import com.belvovio.metadata.internal.lib.html.engine.internal.properties.CssProperty;
import com.belvovio.metadata.internal.lib.html.engine.internal.properties.CssShorthandProperty;
import com.belvovio.metadata.internal.lib.html.engine.internal.selectors.StyleEntry;
import com.belvovio.metadata.internal.lib.html.engine.internal.selectors.StyleProperty;
import com.belvovio.metadata.internal.lib.html.engine.internal.styling.ChangeTracker;
import com.belvovio.metadata.internal.lib.html.engine.internal.styling.StyleBuffer;
import com.belvovio.metadata.internal.lib.html.engine.internal.styling.StyleBufferView;
import com.belvovio.metadata.internal.lib.html.engine.internal.styling.StyleDescriptor;
import com.belvovio.metadata.internal.lib.html.engine.internal.values.CssUrl;
import com.belvovio.metadata.internal.lib.html.engine.internal.values.CssValidityCheck;
import com.belvovio.metadata.internal.lib.html.engine.ms.System.ArrayExtensions;
import com.belvovio.metadata.internal.lib.html.engine.ms.System.Disposable;
import com.belvovio.metadata.internal.lib.html.engine.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.lib.html.engine.ms.System.StringHelper;

import java.util.Iterator;

/**
 * One instance serves one Cell and its owner. The lookup tables, the style buffer and the optional
 * before and after rule sets belong to the instance, while computed rows are stored on the nodes
 * and the cell.
 */
public class RowGrid implements CssEngine {
    private final QrSymbol owner;
    private Cell cell;
    /**
     * Receives errors from failed property computations in computeValue and computeRootValue,
     * which then retry with the property's initial value.
     */
    private ErrorSink counters = ErrorSinks.createDefault();
    /**
     * Position of the property whose id is 111, resolved once at the end of the constructor. When
     * that value is missing, computeValue uses it to keep IMG elements from inheriting the
     * property.
     */
    private final int contentIndex;
    private ItemList<Object> pendingDeclarations
        = new ItemList<Object>();
    /**
     * Shared with styleBuffer, which is built around it in the constructor.
     */
    private ChangeTracker tracker = new ChangeTracker();
    private HtmlStyleConverter styleConverter;
    private StyleBuffer styleBuffer;
    private ScopeStack scopeStack;
    /**
     * The next six tables are filled in one pass over the handler list, so a handler's position in
     * that list is its index everywhere in this class. Property ids are a separate numbering,
     * mapped through keyToIndex and indexToKeyValue.
     */
    private KeywordMap<Integer> nameToIndex;
    private IndexedList<CssProperty> indexToName;
    /**
     * Keyed by property id, not by position.
     */
    private PairMap<Integer, CssProperty> indexToKey;
    private PairMap<Integer, Integer> keyToIndex;
    private PairMap<Integer, Integer> indexToKeyValue;
    /**
     * Holds true for positions whose handler is a CssShorthandProperty instance; isInherited reads
     * this table.
     */
    private IndexedList<Boolean> inheritedFlags;
    /**
     * Optional extra rule sets set through setBeforeRule and setAfterRule. computeStyles applies
     * them around the cell's own sheets.
     */
    private TagEntry beforeRule;
    private TagEntry afterRule;
    public static final CultureProvider DEFAULT_LOCALE = new CultureProvider("en-US");

    public RowGrid(Cell cellNode, QrSymbol ownerNode) {
        this.cell = cellNode;
        this.owner = ownerNode;
        // Handler order fixes every property index, so reordering the registry renumbers the
        // indexes used by rows and callers.
        final Collection2<CssProperty> definitions = ArrayExtensions.asFixedList(new FormatHandlerRegistry().getHandlers());
        nameToIndex
            = new KeywordMap<Integer>(Integer.class, -1);
        indexToName
            = new IndexedList<CssProperty>();
        indexToKey
            = new PairMap<Integer, CssProperty>(Integer.class, CssProperty.class);
        keyToIndex = new PairMap<Integer, Integer>(Integer.class, Integer.class, (int) -1);
        indexToKeyValue
            = new PairMap<Integer, Integer>(Integer.class, Integer.class);
        inheritedFlags
            = new IndexedList<Boolean>();
        // Example: if the third handler has id 40 and name "color", then indexToName gives 2 to
        // it, nameToIndex gives "color" to 2, indexToKey gives 40 to the handler, keyToIndex gives
        // 40 to 2, and indexToKeyValue gives 2 to 40.
        for (int i = 0; i < definitions.size(); i++) {
            indexToName.put(i, definitions.get_Item(i));
            nameToIndex.put(definitions.get_Item(i).getName(), i);
            indexToKey.put(definitions.get_Item(i).getId(), definitions.get_Item(i));
            keyToIndex.put(definitions.get_Item(i).getId(), i);
            indexToKeyValue.put(i, definitions.get_Item(i).getId());
            inheritedFlags.put(i, TypeConverter.isInstanceOf(definitions.get_Item(i), CssShorthandProperty.class));
        }
        styleBuffer = new StyleBuffer(tracker);
        scopeStack = new ScopeStack();
        styleConverter = new HtmlStyleConverter(this);
        // Must run after the loop, since getIndexByKey reads keyToIndex.
        contentIndex = getIndexByKey(111);
    }

    public final Cell getCell() {
        return TypeConverter.castTo(cell, Cell.class);
    }

    @Override
    public final QrSymbol getOwner() {
        return owner;
    }

    /**
     * resolveRule and the media checks during rule collection go through this cast, so they throw
     * ClassCastException if the owner is not a StyleSheetNode.
     */
    public final StyleSheetNode getOwnerAsStyleSheet() {
        return (StyleSheetNode) owner;
    }

    public final ErrorSink getCounters() {
        return counters;
    }

    @Override
    public final TagEntry createRuleSet(String text) {
        return new CssParser(this).parseStylesheet(text);
    }

    @Override
    public final TagEntry createNodeRuleSet(CssSibling context) {
        // The text parsed is the context's name, with the context also handed to the parser.
        return new CssParser(this, context).parseStylesheet(context.getName());
    }

    @Override
    public final TagEntry resolveRule(String url, CssSibling context) {
        // Fetches the bytes for url through the owner's sheet. Missing or empty content yields
        // null rather than an empty rule set.
        EncodedSource source = getOwnerAsStyleSheet().getSheet().lookup(this, new Resolution(url));
        if (source.getBytes() == null || source.getBytes().length == 0) {
            return null;
        }
        CodePageEncoding encoding = source.getEncoding();
        if (encoding == null) {
            // Sources with no declared encoding are decoded as UTF-8.
            encoding = CodePageEncoding.getUtf8();
        }
        String stylesheet = encoding.decodeToString(source.getBytes());
        TagEntry sheet = new CssParser(this, context).parseStylesheet(stylesheet);
        ((StyleSheetEntry) sheet).setSelector(url);
        return sheet;
    }

    @Override
    public final CssComputedStyle parseStyleAttribute(String value, CssSibling context) {
        // A null or empty attribute still gets a fresh style object bound to a new empty row and
        // the context, so callers do not receive null here.
        if (StringHelper.isNullOrEmpty(value)) {
            return new Rgb4BitPaletteConverter(new CssValidityCheck(this), context, this);
        }
        return new CssParser(this, context).parseDeclarationList(value);
    }

    @Override
    public final CssComputedStyle createStyle(CssExpression parent) {
        // The parent is ignored; every call returns a new ByteReader.
        return new ByteReader(this);
    }

    @Override
    public final int resolveIndex(int index) {
        // Treats index as a property id: indexToKey turns the id into a name, then nameToIndex
        // turns the name into a position.
        return getIndexByName(getKeyByIndex(index));
    }

    public final String getNameByIndex(int index) {
        return indexToName.get(index).getName();
    }

    /**
     * The argument is used as a property id, looked up in indexToKey.
     */
    public final String getKeyByIndex(int index) {
        return indexToKey.get(index).getName();
    }

    public final int getIndexByName(String name) {
        return nameToIndex.get(name);
    }

    public final int getIndexByKey(int key) {
        return keyToIndex.get(key);
    }

    public final int getKeyValue(int index) {
        return indexToKeyValue.get(index);
    }

    /**
     * Number of handlers, which bounds every valid position index.
     */
    public final int getCount() {
        return indexToName.size();
    }

    public final CssProperty getNameItem(int index) {
        return indexToName.get(index);
    }

    public final CssProperty getKeyItem(int index) {
        return indexToKey.get(index);
    }

    public final boolean isInherited(int index) {
        return inheritedFlags.get(index);
    }

    /**
     * Builds the cascaded row for node or one of its pseudo-elements without computing values.
     * Writes happen in a fixed order. First come normal declarations from beforeRule, afterRule,
     * the converted default style and the cell's sheets. Next come the node's own block with its
     * flags and the important inline declarations. Last come important declarations from the
     * cell's sheets, afterRule and beforeRule, so the important passes run in the reverse order of
     * the normal ones.
     */
    public final CssValidityCheck computeStyles(CssNode node, String pseudoElement) {
        CssValidityCheck renderRow = new CssValidityCheck(this);
        Cell element = (Cell) node.getCell();
        CssExpression expression = (CssExpression) node;
        RuleList afterRules = null;
        RuleList beforeRules = null;
        RuleList collected = null;
        // The extra rule sets are consulted only when set and non-empty.
        if (beforeRule != null && beforeRule.getContents().getLength() != 0) {
            beforeRules = collectMatches(beforeRule, node, pseudoElement);
        }
        if (afterRule != null && afterRule.getContents().getLength() != 0) {
            afterRules = collectMatches(afterRule, node, pseudoElement);
        }
        if (element != null) {
            collected = collectFromList(element.getTagEntries(), node, pseudoElement);
        }
        // Only the important entries of this inline block are used below.
        RuleBlock elementStyle = element != null ? (RuleBlock) element.getInlineBlock(node, pseudoElement) : null;
        RuleBlock nodeStyle = (RuleBlock) expression.getBlock();
        if (beforeRules != null && beforeRules.count() != 0) {
            applyRules(renderRow, beforeRules, false);
        }
        if (afterRules != null && afterRules.count() != 0) {
            applyRules(renderRow, afterRules, false);
        }
        // Default styling from HtmlStyleConverter applies to the element itself, not to its
        // pseudo-elements.
        if (pseudoElement == null) {
            RuleBlock defaultStyle = styleConverter.convert(node);
            for (int i = 0, l = defaultStyle.size(); i < l; i++) {
                renderRow.setValue(defaultStyle.getPropertyId(i), defaultStyle.getValue(i));
            }
        }
        if (collected != null && collected.count() != 0) {
            applyRules(renderRow, collected, false);
        }
        if (pseudoElement != null) {
            // For pseudo-element rows, the counter-reset declaration is dropped from the node's
            // block before the block is copied into the row.
            nodeStyle.removeProperty("counter-reset");
        }

        if (nodeStyle.size() != 0) {
            for (int i = 0, l = nodeStyle.size(); i < l; i++) {
                int id = nodeStyle.getPropertyId(i);
                renderRow.setValue(id, nodeStyle.getValue(i));
                renderRow.setImportant(id, nodeStyle.isImportant(i));
            }
        }
        // The loop condition also covers the null elementStyle of a node without a cell.
        for (int i = 0; elementStyle != null && i < elementStyle.size(); i++) {
            if (elementStyle.isImportant(i)) {
                int id = elementStyle.getPropertyId(i);
                renderRow.setValue(id, elementStyle.getValue(i));
                renderRow.setImportant(id, true);
            }
        }
        if (collected != null && collected.count() != 0) {
            applyRules(renderRow, collected, true);
        }
        if (afterRules != null && afterRules.count() != 0) {
            applyRules(renderRow, afterRules, true);
        }
        if (beforeRules != null && beforeRules.count() != 0) {
            applyRules(renderRow, beforeRules, true);
        }
        return renderRow;
    }

    /**
     * Returns the computed value of property index for node or one of its pseudo-elements, filling
     * the row lazily. The row is built and cached on first use, and each property is computed
     * once, stored back and marked computed. A null node stands for the root and is handed to
     * computeRootValue.
     */
    public final CssValue computeValue(CssExpression node, String pseudoElement, int index) {
        if (node == null) {
            return computeRootValue(pseudoElement, index);
        }
        CssValidityCheck row = node.getCachedRow(pseudoElement);
        if (row == null) {
            row = computeStyles((CssNode) node, pseudoElement);
            node.putCachedRow(pseudoElement, row);
        }
        CssValue value = row.getValue(index);
        if (row.isComputed(index)) {
            return value;
        }

        CssProperty item = getNameItem(index);
        CssExpression parent = findAncestorExpression((CssNode) node);
        // Pseudo-elements named like keywordAfter or keywordBefore inherit from their own element,
        // so parent becomes the node itself. The recursive calls then pass a null pseudo-element
        // to read the element's plain row.
        if (pseudoElement != null && (StringHelper.stringEquals(pseudoElement, CssValues.CssKeywords.keywordAfter.getKeyword()) || StringHelper.stringEquals(pseudoElement, CssValues.CssKeywords.keywordBefore.getKeyword()))) {
            parent = node;
        }
        // A missing value is inherited only for an inheritable property with a parent; the index
        // is marked pending on this row before the recursive lookup. Otherwise the property's
        // initial value is used.
        if (value == null) {
            if (item.isInheritable() && parent != null) {
                // When the value is missing, the property at contentIndex is not inherited by an
                // IMG element and starts from its initial value instead.
                if (contentIndex == index && "IMG".equals(((CssNode) node).getTagName())) {
                    value = item.getInitialValue();
                } else {
                    row.markPending(index, true);
                    value = computeValue(parent, parent == node ? null : pseudoElement, index);
                }
            } else {
                value = item.getInitialValue();
            }
        } else if (value == CssValues.CssKeywords.emptyValue) {
            if (parent != null) {
                row.markPending(index, true);
                // For before and after, the parent (the node itself) is read with no
                // pseudo-element. Other pseudo-elements look up the same pseudo-element on the
                // parent.
                if (pseudoElement != null && (StringHelper.stringEquals(pseudoElement, CssValues.CssKeywords.keywordAfter.getKeyword()) ||
                    StringHelper.stringEquals(pseudoElement, CssValues.CssKeywords.keywordBefore.getKeyword()))) {
                    value = computeValue(parent, null, index);
                } else {
                    value = computeValue(parent, pseudoElement, index);
                }
            } else {
                value = item.getInitialValue();
            }
        }
        CssValue computed;
        // A RuntimeException from the handler is reported to counters and the computation is
        // retried with the initial value. An exception from the retry propagates.
        try {
            computed = item.compute(node, this, pseudoElement, row, value, index);
        } catch (RuntimeException e) {
            getCounters().report(CssErrors.fromException(e));
            computed = item.compute(node, this, pseudoElement, row, item.getInitialValue(), index);
        }
        // Storing and marking the result makes the next call for this index return at the
        // isComputed check.
        row.setValue(index, computed);
        row.markComputed(index, true);
        return computed;
    }

    /**
     * Concatenates matches from every rule set in rules in enumeration order. The stable rank sort
     * keeps that order for equal ranks.
     */
    private RuleList collectFromList(ScalingAwareElement rules, CssNode node, String pseudoElement) {
        RuleList result = new RuleList();
        Iterator iterator = rules.getEnumerator();
        try {
            while (iterator.hasNext()) {
                TagEntry rule = (TagEntry) iterator.next();
                RuleList matches = collectMatches(rule, node, pseudoElement);
                if (matches.count() != 0) {
                    result.addAll(matches);
                }
            }
        } finally {
            // Iterators here and in the loops below are disposed in finally when they implement
            // Disposable, so early returns and exceptions still release them.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Gathers one RuleEntry per matching selector. Rules of kind 1 are read as StyleRule, kind 3
     * as ImportRule and kind 4 as ModuleContext, and other kinds are ignored. A style rule with
     * several matching selectors adds several entries, each ranked by its own selector.
     */
    private RuleList collectMatches(TagEntry ruleSet, CssNode node, String pseudoElement) {
        RuleList result = new RuleList();
        Iterator iterator = ruleSet.getContents().getEnumerator();
        try {
            while (iterator.hasNext()) {
                CssRuleBase rule = (CssRuleBase) iterator.next();
                switch (rule.getKind()) {
                    case 1:
                        if (rule.getKind() == 1) {
                            StyleRule styleRule = TypeConverter.castTo(rule, StyleRule.class);
                            Iterator selectorIterator = styleRule.getSelector().getEnumerator();
                            try {
                                while (selectorIterator.hasNext()) {
                                    StyleProperty property = (StyleProperty) selectorIterator.next();
                                    boolean pseudoOnly = property.isPseudoOnly();

                                    // A selector is skipped when a plain element is asked for and
                                    // the selector is pseudo-only, or when "before" or "after" is
                                    // asked for and it is not pseudo-only. It is also skipped when
                                    // it does not match. Example: with pseudoElement "before",
                                    // only matching pseudo-only selectors remain; with null, only
                                    // matching selectors that are not pseudo-only.
                                    if ((pseudoElement == null && pseudoOnly) ||
                                        (pseudoElement != null &&
                                            ("before".equals(pseudoElement) || "after"
                                                .equals(pseudoElement)) && !pseudoOnly) ||
                                        !property.matches(node, pseudoElement)) {
                                        continue;
                                    }
                                    result.add(new RuleEntry(property, styleRule));
                                }
                            } finally {
                                if (TypeConverter.isIterator(selectorIterator, Disposable.class)) {
                                    ((Disposable) selectorIterator).dispose();
                                }
                            }
                        }
                        break;
                    case 3:
                        ImportRule importRule = (ImportRule) rule;
                        // An import whose rule set is null is skipped. An empty media list matches
                        // any media type; otherwise the list must match the owner's media type
                        // before the imported sheet is searched recursively.
                        if (importRule.getRuleSet() != null) {
                            boolean matches = true;
                            if (importRule.getRules().getLength() != 0) {
                                matches = importRule.getRules()
                                    .matches(getOwnerAsStyleSheet().getSource().getMediaType());
                            }
                            if (matches) {
                                RuleList ruleList = collectMatches(importRule.getRuleSet(), node, pseudoElement);
                                if (ruleList.count() != 0) {
                                    result.addAll(ruleList);
                                }
                            }
                        }
                        break;
                    case 4:
                        ModuleContext mediaRule = (ModuleContext) rule;
                        // Only style rules directly inside a matching kind 4 rule are searched.
                        // Other nested kinds, and anything nested deeper, are not visited.
                        if (mediaRule.getQuery().matches(getOwnerAsStyleSheet().getSource().getMediaType())) {
                            Iterator nestedIterator = mediaRule.getNestedRules().getEnumerator();
                            try {
                                while (nestedIterator.hasNext()) {
                                    CssRuleBase nestedRule = (CssRuleBase) nestedIterator.next();
                                    if (nestedRule.getKind() == 1) {
                                        StyleRule styleRule = (StyleRule) nestedRule;
                                        Iterator nestedSelectorIterator = styleRule.getSelector().getEnumerator();
                                        try {
                                            while (nestedSelectorIterator.hasNext()) {
                                                StyleProperty propery = (StyleProperty) nestedSelectorIterator.next();
                                                // Here a selector qualifies when no pseudo-element
                                                // is asked for or when it is pseudo-only, and it
                                                // must then match node.
                                                if (pseudoElement == null || propery.isPseudoOnly()) {
                                                    if (propery.matches(node, pseudoElement)) {
                                                        result.add(new RuleEntry(propery, styleRule));
                                                    }
                                                }
                                            }
                                        } finally {
                                            if (TypeConverter.isIterator(nestedSelectorIterator, Disposable.class)) {
                                                ((Disposable) nestedSelectorIterator).dispose();
                                            }
                                        }
                                    }
                                }
                            } finally {
                                if (TypeConverter.isIterator(nestedIterator, Disposable.class)) {
                                    ((Disposable) nestedIterator).dispose();
                                }
                            }
                        }
                        break;
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Node-less counterpart of collectMatches. Kind 6 rules are matched against pseudo alone with
     * a null node, imports are followed with the same media test, and kind 4 rules contribute
     * their nested kind 6 rules.
     */
    private RuleList collectPseudoMatches(TagEntry set, String pseudo) {
        RuleList matches = new RuleList();
        Iterator iterator = set.getContents().getEnumerator();
        try {
            while (iterator.hasNext()) {
                CssRuleBase rule = (CssRuleBase) iterator.next();
                switch (rule.getKind()) {
                    case 6:
                        currentColor pageRule = (currentColor) rule;
                        // A kind 6 rule with no selectors applies unconditionally and enters with
                        // rank 0, since the one-argument RuleEntry leaves rank at its default.
                        if (pageRule.getProperties().size() == 0) {
                            matches.add(new RuleEntry(rule));
                        }

                        Iterator selectorIterator
                            = pageRule.getProperties().getEnumerator();
                        try {
                            while (selectorIterator.hasNext()) {
                                StyleProperty property
                                    = (StyleProperty) selectorIterator.next();
                                if (property.matches(null, pseudo)) {
                                    matches.add(new RuleEntry(property, pageRule));
                                }
                            }
                        } finally {
                            if (TypeConverter.isIterator(selectorIterator, Disposable.class)) {
                                ((Disposable) selectorIterator).dispose();
                            }
                        }

                        break;
                    case 3:
                        ImportRule importRule = (ImportRule) rule;
                        if (importRule.getRuleSet() != null) {
                            boolean matchesMedia = true;
                            if (importRule.getRules().getLength() != 0) {
                                matchesMedia =
                                    importRule.getRules().matches(getOwnerAsStyleSheet().getSource().getMediaType());
                            }
                            if (matchesMedia) {
                                RuleList pseudoList = collectPseudoMatches(importRule.getRuleSet(), pseudo);
                                if (pseudoList.count() != 0) {
                                    matches.addAll(pseudoList);
                                }
                            }
                        }
                        break;
                    case 4:
                        ModuleContext mediaRule = (ModuleContext) rule;
                        if (mediaRule.getQuery().matches(getOwnerAsStyleSheet().getSource().getMediaType())) {
                            Iterator nestedIterator = mediaRule.getNestedRules().getEnumerator();
                            try {
                                while (nestedIterator.hasNext()) {
                                    CssRuleBase nestedRule = (CssRuleBase) nestedIterator.next();
                                    // Nested kind 6 rules are added without any selector check,
                                    // also with rank 0.
                                    if (nestedRule.getKind() == 6) {
                                        matches.add(new RuleEntry(nestedRule));
                                    }
                                }
                            } finally {
                                if (TypeConverter.isIterator(nestedIterator, Disposable.class)) {
                                    ((Disposable) nestedIterator).dispose();
                                }
                            }
                        }
                        break;
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return matches;
    }

    /**
     * Copies into the row the declarations of every entry whose importance equals important, in
     * ascending rank so higher-ranked rules are written later. Kind 1 rules supply their body
     * through SelectorRule and kind 6 rules through FormulaException.
     */
    private void applyRules(CssValidityCheck validityCheck, RuleList ruleList, boolean important) {
        ruleList.sortByRank();
        Iterator<RuleEntry> iterator = ruleList.getEnumerator();
        try {
            while (iterator.hasNext()) {
                RuleEntry entry = iterator.next();
                RuleBlock body = null;
                if (entry.getRule().getKind() == 1) {
                    body = (RuleBlock) ((SelectorRule) entry.getRule()).getBody();
                } else if (entry.getRule().getKind() == 6) {
                    body = (RuleBlock) ((FormulaException) entry.getRule()).getBody();
                }

                for (int i = 0; i < body.size(); i++) {
                    int id = body.getPropertyId(i);
                    // Callers run this once with false and once with true, so each declaration is
                    // written in exactly one of the two passes.
                    if (important == body.isImportant(i)) {
                        CssValue value = body.getValue(i);
                        // Relative urls are resolved against the directory of the declaring stylesheet
                        if (TypeConverter.isInstanceOf(value, CssUrl.class) &&
                            entry.getRule().getParentStyleSheet().getSelectorText() != null &&
                            !hasScheme(TypeConverter.castTo(value, CssUrl.class).getText())) {
                            CssUrl url = TypeConverter.castTo(value, CssUrl.class);
                            // Example: a declaring sheet with selector text "css/site/main.css"
                            // has its last slash at 8, so the prefix is the first 9 characters
                            // "css/site/" and "img/a.png" becomes "css/site/img/a.png". Text
                            // without a slash gives -1, the prefix is empty and the url text stays
                            // as it was.
                            int number = StringHelper.lastIndexOfChar(entry.getRule().getParentStyleSheet().getSelectorText(), '/');
                            String urlS = StringHelper.substringRange(
                                entry.getRule().getParentStyleSheet().getSelectorText(), 0, ++number);
                            value =
                                new CssUrl(StringHelper
                                    .concatAll(urlS, url.getText()));
                        }

                        validityCheck.setValue(id, value);
                        validityCheck.setImportant(id, body.isImportant(i));
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static boolean hasScheme(String text) {
        if (text == null) {
            return false;
        }
        int colon = text.indexOf(':');
        if (colon <= 0 || !Character.isLetter(text.charAt(0))) {
            return false;
        }
        for (int i = 1; i < colon; i++) {
            char c = text.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a node-less row for pseudo from every rule set of the cell. Normal declarations are
     * written first and important ones last.
     */
    private CssValidityCheck buildRules(String pseudo) {
        CssValidityCheck row = new CssValidityCheck(this);
        RuleList rules = new RuleList();
        Iterator iterator = getCell().getTagEntries().getEnumerator();
        try {
            TagEntry set;
            while (iterator.hasNext()) {
                set = (TagEntry) iterator.next();
                RuleList matches = collectPseudoMatches(set, pseudo);
                if (matches.count() != 0) {
                    rules.addAll(matches);
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        applyRules(row, rules, false);
        applyRules(row, rules, true);
        return row;
    }

    /**
     * Root counterpart of computeValue. The row comes from buildRules and is cached on the cell
     * per pseudo. With no parent, the stored value, possibly null, goes straight to the handler
     * without inheritance or initial-value substitution.
     */
    public final CssValue computeRootValue(String pseudo, int index) {
        CssValidityCheck styleRow = getCell().getCachedRow(pseudo);
        if (styleRow == null) {
            styleRow = buildRules(pseudo);
            getCell().putCachedRow(pseudo, styleRow);
        }

        CssValue value = styleRow.getValue(index);
        if (styleRow.isComputed(index)) {
            return value;
        }

        CssProperty handler = getNameItem(index);
        CssValue result;
        try {
            result = handler.compute(null, this, pseudo, styleRow, value, index);
        } catch (RuntimeException e) {
            getCounters().report(CssErrors.fromException(e));
            result = handler.compute(null, this, pseudo, styleRow, handler.getInitialValue(), index);
        }
        styleRow.setValue(index, result);
        styleRow.markComputed(index, true);
        return result;
    }

    /**
     * Starts at node's parent, not node itself, and climbs until castTo yields a CssExpression,
     * returning null when the chain ends without one.
     */
    public static CssExpression findAncestorExpression(CssNode node) {
        CssSibling parentNode = node.getParent();
        do {
            CssExpression owner = TypeConverter.castTo(parentNode, CssExpression.class);
            if (owner != null) {
                return owner;
            }

            parentNode = parentNode.getParent();
        } while (parentNode != null);

        return null;
    }

    @Override
    public final void applyElement(Cell element) {
        ParserContext parserContext = TypeConverter.castTo(element, ParserContext.class);
        if (parserContext == null) {
            return;
        }
        if (parserContext.getNode() == null) {
            return;
        }
        collectRules(element);
        applyToNode(parserContext.getNode());
    }

    @Override
    public final Dictionary2<Integer, CssValidityCheck> getDefaultStyles() {
        // Builds one root row for each of the numbers 6, 7 and 8, passing buildRules the name
        // TypeHandlerRegistry gives StyleDescriptor for that number, and keys each row by its
        // number.
        Dictionary2<Integer, CssValidityCheck> styles = new Dictionary2<Integer, CssValidityCheck>();
        styles.addItem(6, buildRules(
            TypeHandlerRegistry.getName(
                TypeConverter.getTypeInfo(StyleDescriptor.class), 6)));
        styles.addItem(7, buildRules(
            TypeHandlerRegistry.getName(
                TypeConverter.getTypeInfo(StyleDescriptor.class), 7)));
        styles.addItem(8, buildRules(
            TypeHandlerRegistry.getName(
                TypeConverter.getTypeInfo(StyleDescriptor.class), 8)));
        return styles;
    }

    @Override
    public final boolean hasRuleFor(int descriptor) {
        Iterator iterator = getCell().getTagEntries().getEnumerator();
        try {
            TagEntry sheet;
            while (iterator.hasNext()) {
                // Entries that castTo does not yield as a TagEntry are skipped.
                sheet = TypeConverter.castTo((RuleNode) iterator.next(), TagEntry.class);
                if (sheet == null) {
                    continue;
                }
                Iterator ruleIterator = sheet.getContents().getEnumerator();
                try {
                    CssRuleBase rule;
                    while (ruleIterator.hasNext()) {
                        rule = (CssRuleBase) ruleIterator.next();
                        if (rule.getKind() != 6) {
                            continue;
                        }
                        currentColor item = TypeConverter.castTo(rule, currentColor.class);
                        if (item == null) {
                            continue;
                        }

                        Iterator selectorIterator = item.getProperties().getEnumerator();
                        try {
                            while (selectorIterator.hasNext()) {
                                StyleEntry entry = (StyleEntry) selectorIterator.next();
                                if (((StyleProperty) entry).matches(null,
                                    EnumHelper2.fromOrdinal(StyleDescriptor.class, descriptor))) {
                                    return true;
                                }
                            }
                        } finally {
                            if (TypeConverter.isIterator(selectorIterator, Disposable.class)) {
                                ((Disposable) selectorIterator).dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeConverter.isIterator(ruleIterator, Disposable.class)) {
                        ((Disposable) ruleIterator).dispose();
                    }
                }

            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return false;
    }

    @Override
    public final CssScope createScope(CssExpression owner) {
        // Each scope is a new CounterScope over the owner viewed as a node.
        return new CounterScope((CssNode) owner);
    }

    @Override
    public final StyleBufferView getStyleBuffer() {
        return styleBuffer;
    }

    @Override
    public final void setBeforeRule(String text) {
        // Replaces any earlier rule set. Only rows built after this call see it; rows already
        // cached on nodes keep their result.
        beforeRule = createRuleSet(text);
    }

    @Override
    public final void setAfterRule(String text) {
        afterRule = createRuleSet(text);
    }

    public final ScopeStack getScopeStack() {
        return scopeStack;
    }

    @Override
    public final void applyStyles(CssExpression root) {
        applyToNode(TypeConverter.castTo(root, CssNode.class));
    }

    /**
     * Walks the subtree parent before children. For each expression it caches the plain row,
     * applies counter values from it and from its before and after rows, and fills inherited
     * values. It then recurses into child nodes of type 1, so a parent's plain row is already
     * cached when the child's inheritance step reads it.
     */
    private void applyToNode(CssNode expression) {
        CssExpression node = TypeConverter.castTo(expression, CssExpression.class);
        if (node != null) {
            CssValidityCheck row = node.getCachedRow(null);
            if (row == null) {
                row = computeStyles(expression, null);
                node.putCachedRow(null, row);
            }

            // When the value at key 92 has the keyword "none", every counter step is skipped for
            // this node and both pseudo-elements, but the inheritance step below still runs.
            CssValue visibilityValue = row.getValue(getIndexByKey(92));
            if (visibilityValue != null && "none".equals(visibilityValue.getKeyword())) {
                // don't apply counters on hidden nodes
            } else {
                // Positions for keys 85, 84 and 83, read from each of the three rows below. A
                // pseudo-element row contributes counters only when it holds a value at the key-83
                // position.
                final int resetKey = getIndexByKey(85);
                final int incrementKey = getIndexByKey(84);
                final int contentKey = getIndexByKey(83);
                CssValue rulesReset = row.getValue(resetKey);
                if (rulesReset != null) {
                    applyCounterReset(node, rulesReset, null);
                }
                CssValue rulesIncrement = row.getValue(incrementKey);
                if (rulesIncrement != null) {
                    applyCounterIncrement(node, rulesIncrement, null);
                }
                // The before and after rows are built and cached here even when they end up
                // contributing no counters.
                CssValidityCheck beforeRow = node.getCachedRow("before");
                if (beforeRow == null) {
                    beforeRow = computeStyles(expression, "before");
                    node.putCachedRow("before", beforeRow);
                }
                if (beforeRow.getValue(contentKey) != null) {
                    rulesReset = beforeRow.getValue(resetKey);
                    if (rulesReset != null) {
                        applyCounterReset(node, rulesReset, "before");
                    }
                    rulesIncrement = beforeRow.getValue(incrementKey);
                    if (rulesIncrement != null) {
                        applyCounterIncrement(node, rulesIncrement, "before");
                    }
                }
                // From here row refers to the after row; the plain row stays cached on the node
                // under null.
                row = node.getCachedRow("after");
                if (row == null) {
                    row = computeStyles(expression, "after");
                    node.putCachedRow("after", row);
                }

                if (row.getValue(contentKey) != null) {
                    rulesReset = row.getValue(resetKey);
                    if (rulesReset != null) {
                        applyCounterReset(node, rulesReset, "after");
                    }
                    rulesIncrement = row.getValue(incrementKey);
                    if (rulesIncrement != null) {
                        applyCounterIncrement(node, rulesIncrement, "after");
                    }
                }
            }

            // Resolve inheritable values that the parent has but this row still lacks
            CssExpression parent = findAncestorExpression(expression);
            if (parent != null) {
                CssValidityCheck parentRow = parent.getCachedRow(null);
                if (parentRow != null) {
                    int count = getCount();
                    for (int i = 0; i < count; i++) {
                        CssValue parentValue = parentRow.getValue(i);
                        CssValue ownValue = row.getValue(i);
                        // computeValue fills the missing entry on the node's plain row, inheriting
                        // it from the parent found by findAncestorExpression, and marks it
                        // computed.
                        if (parentValue != null && ownValue == null && getNameItem(i).isInheritable()) {
                            computeValue(node, null, i);
                        }
                    }
                }
            }
        }

        // Only children with node type 1 are visited; other node types and their subtrees are
        // skipped.
        CssSibling sibling = expression.getFirstChild();
        while (sibling != null) {
            if (sibling.getNodeType() == 1) {
                applyToNode((CssNode) sibling);
            }
            sibling = sibling.getNextSibling();
        }
    }

    private void collectRules(Cell element) {
        Iterator iterator = element.getTagEntries().getEnumerator();
        try {
            while (iterator.hasNext()) {
                TagEntry set = (TagEntry) iterator.next();
                collectRule(set);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Follows imports with the same media test as rule collection and adds each kind 11 rule to
     * styleBuffer in document order.
     */
    private void collectRule(TagEntry set) {
        Iterator iterator = set.getContents().getEnumerator();
        try {
            CssRuleBase rule;
            while (iterator.hasNext()) {
                rule = (CssRuleBase) iterator.next();
                switch (rule.getKind()) {
                    case 3:
                        ImportRule importRule = (ImportRule) rule;
                        if (importRule.getRuleSet() != null) {
                            if (importRule.getRules().getLength() != 0) {
                                if (importRule.getRules()
                                    .matches(getOwnerAsStyleSheet().getSource().getMediaType())) {
                                    collectRule(importRule.getRuleSet());
                                }
                            } else {
                                collectRule(importRule.getRuleSet());
                            }
                        }
                        break;
                    case 11:
                        styleBuffer.add((CounterStyleRule) rule);
                        break;
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Reads the list as names, each optionally followed by an integer. A name waits in previous: a
     * following integer sets that counter, while another name or the end of the list resets it
     * without one. Example: a 2 b gives setCounter(a, 2) then reset(b), and a b gives reset(a)
     * then reset(b). An integer with no pending name is ignored, and a keywordNone item ends the
     * scan.
     */
    private void applyCounterReset(CssExpression node, CssValue ruleValue, String pseudo) {
        if (ruleValue == CssValues.CssKeywords.keywordNone) {
            return;
        }

        // The cast assumes the node's counter sink is a CounterSink.
        CounterSink counters = (CounterSink) node.getCounterSink();
        String previous = null;
        Enumerator iterator = ((CssValueList) ruleValue).getEnumerator();
        while (iterator.hasNext()) {
            CssNumericValue cssValue = (CssNumericValue) iterator.next();
            if (cssValue == CssValues.CssKeywords.keywordNone) {
                break;
            }
            // Value type 21 items supply a name through getText, and value type 1 items an integer
            // through getIntValue. Items of other types are passed over.
            if (cssValue.getValueType() == 21) {
                if (previous != null) {
                    counters.reset(previous, pseudo);
                }
                previous = cssValue.getText();
            } else if (cssValue.getValueType() == 1) {
                if (previous != null) {
                    counters.setCounter(previous, cssValue.getIntValue((short) 1), pseudo);
                }
                previous = null;
            }
        }
        if (previous != null) {
            counters.reset(previous, pseudo);
        }
    }

    /**
     * Same scan as applyCounterReset, but a bare name calls increment and a name followed by an
     * integer calls incrementBy. Example: a 3 b gives incrementBy(a, 3) then increment(b).
     */
    private void applyCounterIncrement(CssExpression node, CssValue ruleValue, String pseudo) {
        if (ruleValue == CssValues.CssKeywords.keywordNone) {
            return;
        }
        CounterSink counters = (CounterSink) node.getCounterSink();
        String previous = null;
        Enumerator iterator = ((CssValueList) ruleValue).getEnumerator();
        while (iterator.hasNext()) {
            CssNumericValue cssValue = (CssNumericValue) iterator.next();
            if (cssValue == CssValues.CssKeywords.keywordNone) {
                break;
            }
            if (cssValue.getValueType() == 21) {
                if (previous != null) {
                    counters.increment(previous, pseudo);
                }
                previous = cssValue.getText();
            } else if (cssValue.getValueType() == 1) {
                if (previous != null) {
                    counters.incrementBy(previous, cssValue.getIntValue((short) 1), pseudo);
                }
                previous = null;
            }
        }
        if (previous != null) {
            counters.increment(previous, pseudo);
        }
    }

    /**
     * Pairs a rule with the selector that matched it. rank comes from that selector; entries made
     * without one keep rank 0 and a null property.
     */
    private static class RuleEntry {
        private int rank;
        private StyleProperty property;
        private CssRuleBase rule;

        public RuleEntry(CssRuleBase rule) {
            this.rule = rule;
        }

        public RuleEntry(StyleProperty property, CssRuleBase rule) {
            this.property = property;
            this.rule = rule;
            rank = property.getRank();
        }

        public final CssRuleBase getRule() {
            return rule;
        }

        public final int getRank() {
            return rank;
        }
    }

    /**
     * Growable list of RuleEntry with concatenation and a stable sort by rank; all enumeration
     * goes through the underlying ItemList.
     */
    private static class RuleList implements Enumerable<RuleEntry> {
        private ItemList<RuleEntry> items = new ItemList<RuleEntry>();

        @Override
        public final Enumerator<RuleEntry> getEnumerator() {
            return items.getEnumerator();
        }

        public final void add(RuleEntry rule) {
            items.addItem(rule);
        }

        public final int count() {
            return items.size();
        }

        public final void addAll(RuleList ruleList) {
            Iterator<RuleEntry> iterator = ruleList.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    RuleEntry rule = iterator.next();
                    items.addItem(rule);
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        /**
         * Stable insertion sort into the emptied list: each entry goes after every placed entry
         * whose rank is not greater. Example: ranks 3, 1, 3', 2 give 3, then 1 before it, then 3'
         * after the first 3 since 3 > 3 fails, then 2 after 1, ending 1, 2, 3, 3'. Equal ranks
         * keep collection order, so later sheets still write later in applyRules.
         */
        public final void sortByRank() {
            if (items.size() == 0) {
                return;
            }

            RuleEntry[] rules = new RuleEntry[items.size()];
            items.copyTo(rules);
            items.clear();
            items.insertItem(0, rules[0]);
            for (int i = 1; i < rules.length; i++) {
                RuleEntry entry = rules[i];
                int rank = entry.getRank();
                int insPos;

                // The loop has no body; the backward scan over strictly greater ranks alone finds
                // insPos, and -1 means insert at the front.
                for (insPos = i - 1; insPos >= 0 &&
                    items.get_Item(insPos).getRank() > rank; insPos--) {
                }

                items.insertItem(insPos + 1, entry);
            }
        }

        @Override
        public com.belvovio.metadata.internal.lib.html.engine.Collections.Enumerator getEnumeratorRaw() {
            return getEnumerator();
        }

        @Override
        public Iterator<RuleEntry> iterator() {
            return getEnumerator();
        }
    }
}

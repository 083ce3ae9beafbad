/*
 * Parses and computes the CSS content property. parseValue turns a chain of sibling nodes into a
 * CssValueList of string, keyword, attr(), counter() and counters() entries, or returns a single
 * INHERIT, NONE or NORMAL keyword when the first node calls for it. computeValue later walks that
 * list against a styled term: attr() entries are resolved on the element, counter entries become
 * formatted text built from the counter scopes reached through the term, and empty kind-21 items
 * are dropped. The static keywords map and functionPrefixes table are filled once in the static
 * block and shared by every instance.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.css.CssEnumProperty;
import com.belvovio.metadata.internal.c.a.cd.internal.cssmap.KeywordMap;
import com.belvovio.metadata.internal.c.a.cd.internal.cssnode.CssExceptions;
import com.belvovio.metadata.internal.c.a.cd.internal.cssnode.CssNode;
import com.belvovio.metadata.internal.c.a.cd.internal.cssprop.CssProperty;
import com.belvovio.metadata.internal.c.a.cd.internal.cssprop.CssPropertyName;
import com.belvovio.metadata.internal.c.a.cd.internal.cssstyle.CounterScope;
import com.belvovio.metadata.internal.c.a.cd.internal.cssstyle.StyleResolver;
import com.belvovio.metadata.internal.c.a.cd.internal.cssterm.CssCounterRef;
import com.belvovio.metadata.internal.c.a.cd.internal.cssterm.CssNumericValue;
import com.belvovio.metadata.internal.c.a.cd.internal.cssterm.CssTerm;
import com.belvovio.metadata.internal.c.a.cd.internal.cssterm.CssValue;
import com.belvovio.metadata.internal.c.a.cd.internal.cssterm.CssValueList;
import com.belvovio.metadata.internal.c.a.cd.internal.cssterm.CssValues;
import com.belvovio.metadata.internal.c.a.cd.internal.cssvalue.CssCounterFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.cssvalue.CssCountersFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.cssvalue.CssRuleContext;
import com.belvovio.metadata.internal.c.a.cd.internal.cssvalue.CssStringValue;
import com.belvovio.metadata.internal.c.a.cd.internal.cssvalue.CssValueParser;
import com.belvovio.metadata.internal.c.a.cd.internal.docs.DocCreationFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.docs.DocElement;
import com.belvovio.metadata.internal.c.a.cd.internal.textutil.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.util.KeywordTable;
import com.belvovio.metadata.internal.c.a.cd.internal.util.TypeConverter;

import java.util.Iterator;

public class ContentProperty extends CssEnumProperty {
    /**
     * Shared by all instances; its keys are lower case, which is why parseValue lowers the node
     * text before each lookup.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<>();
    /**
     * Holds function names as the parser reports them, trailing parenthesis included.
     */
    private static final KeywordTable functionPrefixes;

    @Override
    public String getName() {
        return "content";
    }

    @Override
    public CssPropertyName getPropertyName() {
        return CssPropertyName.CONTENT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssNode node, StyleResolver styleResolver) {
        switch (node.getType()) {
            case 12:
                return CssValues.CssKeywords.INHERIT;
            case 35: {
                // "none" and "normal" stand alone; other keywords go into the list below
                CssValue value = keywords.get(StringHelper.toLowerInvariant(node.getText()));
                if (value != null && (value == CssValues.CssKeywords.NONE || value == CssValues.CssKeywords.NORMAL)) {
                    return value;
                }
                break;
            }
            default:
                break;
        }

        // Each sibling node appends one entry in order, so a keyword node followed by a type-24
        // node gives a two-item list of that keyword and a CssStringValue; an unknown node type or
        // keyword throws, and no partial list is returned.
        CssValueList valueList = new CssValueList();
        while (node != null) {
            switch (node.getType()) {
                case 24:
                    valueList.add(new CssStringValue(node.getText()));
                    break;
                case 35: {
                    // Inside the list none and normal are still accepted, since they are in the
                    // map; only names missing from the map are rejected.
                    CssValue value = keywords.get(StringHelper.toLowerInvariant(node.getText()));
                    if (value == null) {
                        throw this.invalidValue(node.getText());
                    }
                    valueList.add(value);
                    break;
                }
                case 36:
                    valueList.add(new CssValueParser(node.getText()));
                    break;
                case 41: {
                    // Example: a function name "Counter(" lowers to "counter(", index 1; a name
                    // not in the table lands in default and throws.
                    switch (functionPrefixes.indexOf(StringHelper.toLowerInvariant(node.getFunctionName()))) {
                        case 0:
                            // attr(name)
                            if (node.getChild() == null || node.getChild().getNext() != null) {
                                throw this.invalidFunction(node.getFunctionName());
                            }

                            // The attribute name is tagged with kind 24, the kind computeValue
                            // checks to resolve it through DocCreationFunction.
                            valueList.add(new CssValueParser(node.getChild().getText(), (short) 24));
                            break;
                        case 1: {
                            // counter(name[, style])
                            CssNode child = node.getChild();
                            if (child == null) {
                                throw this.invalidFunction(node.getFunctionName());
                            }

                            if (child.getType() != 35) {
                                throw this.invalidFunction(node.getFunctionName());
                            }

                            CssValueParser function = CssValueParser.ofIdent(child.getText());
                            CssValueParser function2 = null;
                            CssNode sep = child.getNext();
                            if (sep != null) {
                                if (sep.getType() != 0) {
                                    throw this.invalidFunction(node.getFunctionName());
                                }

                                sep = sep.getNext();
                                if (sep == null || sep.getType() != 35) {
                                    throw this.invalidFunction(node.getFunctionName());
                                }

                                function2 = CssValueParser.ofIdent(sep.getText());
                                // Nothing may follow the style; an extra node always throws, as
                                // invalidValue for type 35 or 36 and invalidToken otherwise.
                                CssNode extra = sep.getNext();
                                if (extra != null) {
                                    if (extra.getType() != 35 && extra.getType() != 36) {
                                        throw this.invalidToken(node.getType());
                                    }

                                    throw this.invalidValue(extra.getText());
                                }
                            }

                            valueList.add(new CssCounterFunction(function, function2));
                            break;
                        }
                        case 2: {
                            // counters(name, separator[, style])
                            CssNode child = node.getChild();
                            if (child == null) {
                                throw this.invalidFunction(node.getFunctionName());
                            }

                            if (child.getType() != 35) {
                                throw this.invalidFunction(node.getFunctionName());
                            }

                            CssValueParser function = CssValueParser.ofIdent(child.getText());
                            child = child.getNext();
                            if (child == null || child.getType() != 0) {
                                throw this.invalidFunction(node.getFunctionName());
                            }

                            child = child.getNext();
                            if (child == null || child.getType() != 36) {
                                throw this.invalidFunction(node.getFunctionName());
                            }

                            CssValueParser separator = CssValueParser.ofIdent(child.getText());
                            CssValueParser style = null;
                            child = child.getNext();
                            if (child != null) {
                                if (child.getType() != 0) {
                                    throw this.invalidFunction(node.getFunctionName());
                                }

                                child = child.getNext();
                                if (child == null || child.getType() != 35) {
                                    throw this.invalidFunction(node.getFunctionName());
                                }

                                style = CssValueParser.ofIdent(child.getText());
                                child = child.getNext();
                                if (child != null) {
                                    if (child.getType() != 35 && child.getType() != 36) {
                                        throw this.invalidToken(node.getType());
                                    }

                                    throw this.invalidValue(child.getText());
                                }
                            }

                            // The constructor takes the style before the separator, the reverse of
                            // their order in the source.
                            valueList.add(new CssCountersFunction(function, style, separator));
                            break;
                        }
                        default:
                            throw this.invalidToken(node.getType());
                    }
                    break;
                }
                default:
                    // Any other node type throws here, including type 12, which is only turned
                    // into INHERIT when it is the first node.
                    throw CssExceptions.unexpectedToken(node.getType());
            }

            node = node.getNext();
        }

        return valueList;
    }

    @Override
    public CssValue computeValue(CssTerm term, StyleResolver styleResolver, String propertyId, CssRuleContext ruleContext, CssValue value, int optimizeCc) {
        // Values that do not cast to CssValueList go unchanged to super.computeValue at the end.
        CssValueList list = TypeConverter.cast(value, CssValueList.class);
        if (list != null) {
            CssValueList newList = new CssValueList();
            Iterator iterator = list.iterator();

            try {
                while (iterator.hasNext()) {
                    // Each item is cast to CssNumericValue to read its kind: 24 is resolved as
                    // attr(), 25 as counter() or counters(), 21 is dropped when its text is empty,
                    // and anything else is copied through.
                    CssNumericValue val = (CssNumericValue) iterator.next();
                    if (val.getKind() == 24) {
                        // attr(): resolved against the element
                        DocCreationFunction docCreationFunction = TypeConverter.cast(term, DocCreationFunction.class);
                        // Without a DocCreationFunction term there is no element to read from, so
                        // the whole result, not just this item, becomes one empty text value.
                        if (docCreationFunction == null) {
                            return CssValueParser.ofText(StringHelper.empty);
                        }
                        // A missing attribute resolves to empty text rather than null, so the
                        // entry stays in the list.
                        String text = docCreationFunction.resolveFunction(val.getText());
                        if (text == null) {
                            text = StringHelper.empty;
                        }

                        newList.add(new CssValueParser(text, (short) 24));
                    } else {
                        if (val.getKind() == 25) {
                            if (TypeConverter.isInstanceOf(val, CssCounterFunction.class)) {
                                CssCounterRef cref = val.getCounterRef();
                                // Reads the counter's current value from the term's scope by name
                                // and formats it with the property the counter reference points
                                // to.
                                int currentValue = term.getScope().counterValue(cref.getName(), propertyId);
                                CssProperty prop = styleResolver.getValueSource().getProperty(cref.getPropertyId());
                                newList.add(new CssValueParser(prop.getFormatter().format(currentValue), (short) 25));
                                continue;
                            }

                            // counters(): walk up to the html element, prepending each enclosing counter value
                            CssCounterRef cref = val.getCounterRef();
                            CssProperty prop = styleResolver.getValueSource().getProperty(cref.getPropertyId());
                            TextBuilder sb = new TextBuilder();
                            int currentValue = term.getScope().counterValue(cref.getName(), propertyId);
                            sb.append(0, prop.getFormatter().format(currentValue));
                            CounterScope scope = ((CounterScope) term.getScope()).getScope(cref.getName());
                            DocElement parentNode;

                            do {
                                parentNode = scope.getNode().getParentElement();
                                scope = (CounterScope) TypeConverter.cast(parentNode, CssTerm.class).getScope();
                                // matchesCounter reports the enclosing value through this
                                // one-element array; on a match the walk continues from that
                                // counter's own scope.
                                int[] counter = {currentValue};
                                boolean matched = scope.matchesCounter(cref.getName(), counter);
                                currentValue = counter[0];
                                if (matched) {
                                    sb.append(0, cref.getValue());
                                    sb.append(0, prop.getFormatter().format(currentValue));
                                    scope = scope.getScope(cref.getName());
                                }
                            } while (!"html".equals(parentNode.getTagName()));

                            newList.add(new CssValueParser(sb.toString(), (short) 25));
                            continue;
                        }
                        if (val.getKind() == 21) {
                            // Kind-21 items with null or empty text are dropped so they add
                            // nothing to the output.
                            if (!StringHelper.isNullOrEmpty(val.getText())) {
                                newList.add(val);
                            }
                            continue;
                        }
                        newList.add(val);
                    }
                }

                return newList;
            } finally {
                // Runs on every exit, including the early attr() return, so a Disposable iterator
                // is disposed.
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return super.computeValue(term, styleResolver, propertyId, ruleContext, value, optimizeCc);
    }

    static {
        keywords.put("normal", CssValues.CssKeywords.NORMAL);
        keywords.put("none", CssValues.CssKeywords.NONE);
        keywords.put("open-quote", CssValues.CssKeywords.OPEN_QUOTE);
        keywords.put("close-quote", CssValues.CssKeywords.CLOSE_QUOTE);
        keywords.put("no-open-quote", CssValues.CssKeywords.NO_OPEN_QUOTE);
        keywords.put("no-close-quote", CssValues.CssKeywords.NO_CLOSE_QUOTE);
        // The order here fixes indices 0, 1 and 2 used by the function switch; reordering the
        // names would send each function to the wrong case.
        functionPrefixes = new KeywordTable(new String[]{"attr(", "counter(", "counters("});
    }
}

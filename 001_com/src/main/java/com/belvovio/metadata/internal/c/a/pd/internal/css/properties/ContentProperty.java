/*
 * Parses and computes the content property. parse turns a CSS term chain either into a single
 * normal or none keyword or into a CSSValueList of keyword, URI, string, attr, counter and
 * counters entries, and throws on any term it cannot place. computeValue then resolves that list
 * for one element. Entries of primitive type 24, which attr produces, are replaced by the
 * element's attribute value, and the remaining primitive entries are copied. normal becomes none
 * on the before and after pseudo-elements. Function names other than attr, counter and counters go
 * through handleFunction, and entries that are not primitive go through collectValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CounterValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CountersValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.StringValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.UriValue;

import java.util.Iterator;

public class ContentProperty extends CssKeywordProperty {

    /**
     * These are the keywords content accepts, looked up with the term text after it passes through
     * StringHelper.concatCulture. normal and none are returned on their own when they are the
     * first term. The quote keywords, and normal or none in any later position, are added to the
     * list like any other entry.
     */
    private static final CssKeywordMap<CSSValue> keywords;
    static {
        keywords = new CssKeywordMap<CSSValue>(CSSValue.class);
        keywords.add("normal", CssValues.CSSKeywords.Normal);
        keywords.add("none", CssValues.CSSKeywords.None);
        keywords.add("open-quote", CssValues.CSSKeywords.OpenQuote);
        keywords.add("close-quote", CssValues.CSSKeywords.CloseQuote);
        keywords.add("no-open-quote", CssValues.CSSKeywords.NoOpenQuote);
        keywords.add("no-close-quote", CssValues.CSSKeywords.NoCloseQuote);
    }

    /**
     * These are the function names parse recognises. The switch uses the index from indexOf, so 0
     * is attr, 1 is counter and 2 is counters, and any other result goes to handleFunction. The
     * order here must match those case labels.
     */
    private static final AttributeNameSet functionNames = new AttributeNameSet("attr", "counter", "counters");

    @Override
    public String getName() {
        return "content";
    }

    @Override
    public OperatorCode getId() {
        return OperatorCode.Content;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssValues.CSSKeywords.Normal;
    }

    @Override
    public CssKeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    /**
     * This hook handles functions other than attr, counter and counters. A false result makes
     * parse reject the term with invalidTermType, and this implementation always returns false. An
     * override can add its own entry to the list it receives.
     */
    protected boolean handleFunction(String functionName, CSSValueList list, CSSTerm arg) {
        return false;
    }

    @Override
    public CSSValue parse(CSSTerm arg, CascadeResolver resolver) {
        // Only the first term is checked here. When it is the keyword normal or none, that keyword
        // is returned instead of a list. Any other first term, including an identifier such as
        // open-quote, falls through to the list loop below.
        switch (arg.getType()) {
            case 35: // identifier
                CSSValue kw = getKeywords().get(StringHelper.concatCulture(arg.getValue()));
                if (kw != null) {
                    if (CSSValue.op_Equality(kw, CssValues.CSSKeywords.None)
                        || CSSValue.op_Equality(kw, CssValues.CSSKeywords.Normal)) {
                        return kw;
                    }
                }
                // fall below
        }

        // Each term in the chain adds one entry, in order. For example, "open-quote 'Ch. '
        // counter(chapter)" yields a keyword, a StringValue and a CounterValue.
        CSSValueList l = new CSSValueList();
        for (; arg != null; arg = arg.getNext()) {
            switch (arg.getType()) {
                case 35: // identifier
                    CSSValue value = getKeywords().get(StringHelper.concatCulture(arg.getValue()));
                    // An identifier that is not in the keyword map, such as a bare counter name,
                    // makes the whole declaration invalid.
                    if (value == null) {
                        throw invalidToken(arg.getValue());
                    }

                    l.add(value);
                    break;

                // Terms of type 24 are stored as UriValue and terms of type 36 as StringValue,
                // both keeping the raw term text.
                case 24:
                    l.add(new UriValue(arg.getValue()));
                    break;

                case 36:
                    l.add(new StringValue(arg.getValue()));
                    break;

                case 41: // function
                    String fname = StringHelper.concatCulture(arg.getFunctionName());
                    switch (functionNames.indexOf(fname)) {
                        // attr needs exactly one argument, so attr() and attr(a, b) are both
                        // rejected. The attribute name is stored as a StringValue tagged 24, so
                        // computeValue can later swap it for the element's attribute value.
                        case 0: // attr
                            if (arg.getFirstArgument() == null || arg.getFirstArgument().getNext() != null) {
                                throw invalidFunctionArguments(arg.getFunctionName());
                            }
                            l.add(new StringValue(arg.getFirstArgument().getValue(), 24));
                            break;

                        // counter takes an identifier name, optionally followed by a comma and a
                        // list-style identifier, as in counter(chapter, upper-roman). When the
                        // list style is omitted, listStyle stays null.
                        case 1: { // counter
                            CSSTerm t = arg.getFirstArgument();
                            if (t == null) {
                                throw invalidFunctionArguments(arg.getFunctionName());
                            }
                            else if (t.getType() != 35) {
                                throw invalidFunctionArguments(arg.getFunctionName());
                            }
                            else {
                                StringValue counterName = StringValue.createIdentifier(t.getValue());
                                StringValue listStyle = null;

                                t = t.getNext();
                                if (t != null) {
                                    if (t.getType() != 0) {  // comma
                                        throw invalidFunctionArguments(arg.getFunctionName());
                                    }

                                    t = t.getNext();
                                    if (t == null || t.getType() != 35) {
                                        throw invalidFunctionArguments(arg.getFunctionName());
                                    }
                                    listStyle = StringValue.createIdentifier(t.getValue());

                                    // Anything after the list style is rejected. The identifier
                                    // and string checks only decide which error is thrown.
                                    t = t.getNext();
                                    if (t != null) {
                                        if (t.getType() != 35 && t.getType() != 36) {
                                            throw invalidTermType(arg.getType());
                                        }

                                        throw invalidToken(t.getValue());
                                    }
                                }

                                l.add(new CounterValue(counterName, listStyle));
                            }
                            break;
                        }

                        // counters needs a name, a comma and a type-36 connector term, optionally
                        // followed by a comma and a list-style identifier, as in counters(item,
                        // ".", decimal). A missing comma or connector is rejected.
                        case 2: { // counters
                            CSSTerm t = arg.getFirstArgument();
                            if (t == null) {
                                throw invalidFunctionArguments(arg.getFunctionName());
                            }
                            else if (t.getType() != 35) {
                                throw invalidFunctionArguments(arg.getFunctionName());
                            }
                            else {
                                StringValue counterName = StringValue.createIdentifier(t.getValue());

                                t = t.getNext();
                                if (t == null || t.getType() != 0) {  // comma
                                    throw invalidFunctionArguments(arg.getFunctionName());
                                }

                                t = t.getNext();
                                if (t == null || t.getType() != 36) {
                                    throw invalidFunctionArguments(arg.getFunctionName());
                                }
                                StringValue connector = StringValue.createIdentifier(t.getValue());

                                StringValue listStyle = null;

                                t = t.getNext();
                                if (t != null) {
                                    if (t.getType() != 0) {  // comma
                                        throw invalidFunctionArguments(arg.getFunctionName());
                                    }

                                    t = t.getNext();
                                    if (t == null || t.getType() != 35) {
                                        throw invalidFunctionArguments(arg.getFunctionName());
                                    }
                                    listStyle = StringValue.createIdentifier(t.getValue());

                                    // A term after the list style ends parsing with an error,
                                    // exactly as in counter.
                                    t = t.getNext();
                                    if (t != null) {
                                        if (t.getType() != 35 && t.getType() != 36) {
                                            throw invalidTermType(arg.getType());
                                        }

                                        throw invalidToken(t.getValue());
                                    }
                                }

                                // CountersValue takes its arguments as name, list style,
                                // connector, which differs from the source order where the
                                // connector comes before the list style.
                                l.add(new CountersValue(counterName, listStyle, connector));
                            }                            
                            break;
                        }
                        default: // other functions
                            // Unknown functions are given to handleFunction, which may add an
                            // entry to l. If it declines, the term is an error.
                            if (!handleFunction(fname, l, arg)) {
                                throw invalidTermType(arg.getType());
                            }
                            break;
                    }
                    break;

                default:
                    // Any other term type, including a plain number, ends parsing with an error.
                    throw CSSErrorFactory.unexpectedTerm(arg.getType());
            }
        }

        return l;
    }

    /**
     * computeValue calls this with the list under construction for each entry that
     * ValueConverter.castTo did not yield as a CSSPrimitiveValue.
     */
    protected void collectValue(CSSValueList l, CSSValue value) {
        CSSPrimitiveValue pv = (CSSPrimitiveValue)value;
    }

    @Override
    public CSSValue computeValue(Element element, CascadeResolver resolver, String pseudoElement, CssProperty property, CSSValue value, int specificity) {
        // none passes through unchanged.
        if (CSSValue.op_Equality(value, CssValues.CSSKeywords.None)) {
            return value;
        }

        // normal computes to none on the before and after pseudo-elements and stays normal
        // everywhere else. The initial value normal therefore resolves to none for those two.
        if (CSSValue.op_Equality(value, CssValues.CSSKeywords.Normal)) {
            if ("before".equals(pseudoElement) || "after".equals(pseudoElement)) {
                return CssValues.CSSKeywords.None;
            }
            return CssValues.CSSKeywords.Normal;
        }

        // Any other value is the list built by parse. A new list is filled, so the list held by
        // the cascade is not modified here.
        CSSValueList sourceList = (CSSValueList)value;
        CSSValueList l = new CSSValueList();
        Iterator iterator = sourceList.iterator();
        try {
            while (iterator.hasNext()) {
                CSSValue v = (CSSValue) iterator.next();
                CSSPrimitiveValue pv = ValueConverter.castTo(v, CSSPrimitiveValue.class);
                if (pv != null) {
                    switch (pv.getPrimitiveType()) {
                        // If the element cannot be cast to Element, an empty string is returned
                        // for the whole property at once, and entries already collected are
                        // discarded.
                        case 24: // attr() value, resolved from the element's attribute
                            Element content = ValueConverter.castTo(element, Element.class);
                            if (content == null) {
                                return StringValue.createString(StringHelper.Empty);
                            }
                            else {
                                String attributeValue = content.getAttribute(pv.getStringValue());
                                // A missing attribute yields an empty string. For example,
                                // attr(title) on an element without a title attribute adds an
                                // empty StringValue, still tagged 24.
                                if (attributeValue == null) {
                                    attributeValue = StringHelper.Empty;
                                }
                                l.add(new StringValue(attributeValue, 24));
                            }
                            break;

                        default:
                            // Keywords, strings, URIs and counter values need no per-element
                            // resolution, so they are copied as they are.
                            l.add(v);
                            break;
                    }                
                }
                else {
                    // Values that are not primitive go to collectValue
                    collectValue(l, v);
                }
            }

            return l;
        } finally {
            // The iterator is disposed whenever it implements IDisposable, including when the
            // early empty-string return is taken.
            if (ValueConverter.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

}

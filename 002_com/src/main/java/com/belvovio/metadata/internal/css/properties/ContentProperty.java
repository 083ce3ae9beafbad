/*
 * Parses and computes the content property. parse turns a token chain into a CssValueList of URI,
 * string, keyword, attr(), counter() and counters() entries, but a first token of type 12, or a
 * first keyword mapping to NONE or NORMAL, returns that single constant instead. computeValue
 * walks such a list for one element. Kind-22 attr() entries become the element's attribute text,
 * counter entries are formatted through the context's counter styles, and the other counter kind
 * is joined across enclosing counter scopes. Empty kind-19 strings are dropped, and values that
 * are not lists go to the inherited keyword computation.
 */
package com.belvovio.metadata.internal.css.properties;

import java.util.Iterator;

public class ContentProperty extends com.belvovio.metadata.internal.common.html.engine.internal.propertytypes.KeywordProperty
{
    /**
     * The keyword table returned by getKeywords. parse uses it both for the whole-value
     * NONE/NORMAL shortcut and for keyword items inside the list, so a new entry here is accepted
     * in both places.
     */
    private static final com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue> keywordValues = new com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue>();

    /**
     * Function names, whose position in this table selects the branch in parse: 0 is attr(, 1 is
     * counter( and 2 is counters(. Reordering the entries would remap those branches.
     */
    private static final com.belvovio.metadata.internal.convert.AttributeNameTable functionPrefixes;

    static
    {
        keywordValues.put("normal", com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.NORMAL);
        keywordValues.put("none", com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.NONE);
        keywordValues.put("open-quote", com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.OPEN_QUOTE);
        keywordValues.put("close-quote", com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.CLOSE_QUOTE);
        keywordValues.put("no-open-quote", com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.NO_OPEN_QUOTE);
        keywordValues.put("no-close-quote", com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.NO_CLOSE_QUOTE);
        functionPrefixes = new com.belvovio.metadata.internal.convert.AttributeNameTable("attr(", "counter(", "counters(");
    }

    @Override
    public String getName()
    {
        return "content";
    }

    @Override
    public int getId()
    {
        return 83;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue getDefaultValue()
    {
        return com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.NORMAL;
    }

    @Override
    public com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue> getKeywords()
    {
        return keywordValues;
    }

    @Override
    public com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue parse(final com.belvovio.metadata.internal.css.parser.CssToken token, final com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext context)
    {
        // Only the first token is checked here, and the tokens after it are ignored. Type 12
        // yields AUTO, and a keyword mapping to NONE or NORMAL is returned as the whole value.
        // Other keywords, such as open-quote, fall through to the list loop.
        switch (token.getType())
        {
            case 12:
                return com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.AUTO;
            case 35:
                final com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue keyword = getKeywords().get(com.belvovio.metadata.internal.common.html.engine.ms.System.StringHelper.toLowerInvariant(token.getText()));
                if (keyword != null && (keyword == com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.NONE || keyword == com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.NORMAL))
                {
                    return keyword;
                }
                break;
            default:
                break;
        }

        // Each token in the top-level chain adds one entry to the list. Any token type not handled
        // below throws, so one bad item rejects the whole value.
        com.belvovio.metadata.internal.css.parser.CssToken p = token;
        final com.belvovio.metadata.internal.common.html.engine.internal.values.CssValueList pseudoValue = new com.belvovio.metadata.internal.common.html.engine.internal.values.CssValueList();
        while (p != null)
        {
            switch (p.getType())
            {
                case 24:
                    pseudoValue.add(new com.belvovio.metadata.internal.common.html.engine.internal.primitives.UriValue(p.getText()));
                    break;
                case 35:
                    // The keyword is lowercased invariantly before lookup, so OPEN-QUOTE and
                    // open-quote both match. An unknown keyword throws unsupportedValue rather
                    // than being skipped. NONE and NORMAL are accepted here as ordinary items when
                    // they are not the first token.
                    final com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue value = this.getKeywords().get(com.belvovio.metadata.internal.common.html.engine.ms.System.StringHelper.toLowerInvariant(p.getText()));
                    if (value == null)
                    {
                        throw unsupportedValue(p.getText());
                    }
                    pseudoValue.add(value);
                    break;
                case 36:
                    pseudoValue.add(new com.belvovio.metadata.internal.common.html.engine.internal.primitives.StringValue(p.getText()));
                    break;
                case 41:
                    // The function name is lowercased before lookup. A name that is not in the
                    // table gives an index matching none of the cases, so it reaches the default
                    // branch and throws unexpectedToken.
                    switch (ContentProperty.functionPrefixes.indexOf(com.belvovio.metadata.internal.common.html.engine.ms.System.StringHelper.toLowerInvariant(p.getFunctionName())))
                    {
                        case 0:
                            // attr() takes exactly one argument; no argument or a second token
                            // throws invalidValue. The argument text is stored as a kind-22
                            // StringValue, which computeValue later replaces with the attribute's
                            // value.
                            if (p.getArgs() == null || p.getArgs().getNext() != null)
                            {
                                throw invalidValue(p.getFunctionName());
                            }
                            pseudoValue.add(new com.belvovio.metadata.internal.common.html.engine.internal.primitives.StringValue(p.getArgs().getText(), (short) 22));
                            break;
                        case 1:
                        {
                            // counter(name [, style])
                            final com.belvovio.metadata.internal.css.parser.CssToken nameToken = p.getArgs();
                            // counter() needs a first argument of type 35, and that token's text
                            // becomes the counter name.
                            if (nameToken == null)
                            {
                                throw invalidValue(p.getFunctionName());
                            }
                            if (nameToken.getType() != 35)
                            {
                                throw invalidValue(p.getFunctionName());
                            }
                            final com.belvovio.metadata.internal.common.html.engine.internal.primitives.StringValue counterName = com.belvovio.metadata.internal.common.html.engine.internal.primitives.StringValue.ofText(nameToken.getText());
                            com.belvovio.metadata.internal.common.html.engine.internal.primitives.StringValue counterStyle = null;
                            final com.belvovio.metadata.internal.css.parser.CssToken comma = nameToken.getNext();
                            if (comma != null)
                            {
                                // The token after the name must be a comma (type 0); a comma that
                                // is not followed by a style token is rejected.
                                if (comma.getType() != 0)
                                {
                                    throw invalidValue(p.getFunctionName());
                                }
                                final com.belvovio.metadata.internal.css.parser.CssToken styleToken = comma.getNext();
                                if (styleToken == null || styleToken.getType() != 35)
                                {
                                    throw invalidValue(p.getFunctionName());
                                }
                                counterStyle = com.belvovio.metadata.internal.common.html.engine.internal.primitives.StringValue.ofText(styleToken.getText());
                                final com.belvovio.metadata.internal.css.parser.CssToken extra = styleToken.getNext();
                                // Any token after the style is an error. Tokens of type 35 or 36
                                // report unsupportedValue with their text, and any other type
                                // reports unexpectedToken for the function token's type.
                                if (extra != null)
                                {
                                    if (extra.getType() != 35 && extra.getType() != 36)
                                    {
                                        throw unexpectedToken(p.getType());
                                    }
                                    throw unsupportedValue(extra.getText());
                                }
                            }
                            // counterStyle stays null when only the name was given, so
                            // counter(item) yields CounterValue(item, null).
                            pseudoValue.add(new com.belvovio.metadata.internal.common.html.engine.internal.primitives.CounterValue(counterName, counterStyle));
                            break;
                        }
                        case 2:
                        {
                            // counters(name, separator [, style])
                            final com.belvovio.metadata.internal.css.parser.CssToken nameToken = p.getArgs();
                            if (nameToken == null)
                            {
                                throw invalidValue(p.getFunctionName());
                            }
                            if (nameToken.getType() != 35)
                            {
                                throw invalidValue(p.getFunctionName());
                            }
                            final com.belvovio.metadata.internal.common.html.engine.internal.primitives.StringValue ident = com.belvovio.metadata.internal.common.html.engine.internal.primitives.StringValue.ofText(nameToken.getText());
                            final com.belvovio.metadata.internal.css.parser.CssToken comma = nameToken.getNext();
                            // For counters() the comma and separator string are required. A
                            // missing comma makes comma null, which is rejected the same way.
                            if (comma == null || comma.getType() != 0)
                            {
                                throw invalidValue(p.getFunctionName());
                            }
                            final com.belvovio.metadata.internal.css.parser.CssToken separatorToken = comma.getNext();
                            // The separator must be a token of type 36. Any other type, or nothing
                            // after the comma, throws invalidValue.
                            if (separatorToken == null || separatorToken.getType() != 36)
                            {
                                throw invalidValue(p.getFunctionName());
                            }
                            final com.belvovio.metadata.internal.common.html.engine.internal.primitives.StringValue separator = com.belvovio.metadata.internal.common.html.engine.internal.primitives.StringValue.ofText(separatorToken.getText());
                            com.belvovio.metadata.internal.common.html.engine.internal.primitives.StringValue counterStyle = null;
                            final com.belvovio.metadata.internal.css.parser.CssToken secondComma = separatorToken.getNext();
                            if (secondComma != null)
                            {
                                if (secondComma.getType() != 0)
                                {
                                    throw invalidValue(p.getFunctionName());
                                }
                                final com.belvovio.metadata.internal.css.parser.CssToken styleToken = secondComma.getNext();
                                if (styleToken == null || styleToken.getType() != 35)
                                {
                                    throw invalidValue(p.getFunctionName());
                                }
                                counterStyle = com.belvovio.metadata.internal.common.html.engine.internal.primitives.StringValue.ofText(styleToken.getText());
                                final com.belvovio.metadata.internal.css.parser.CssToken extra = styleToken.getNext();
                                // As in counter(), a token after the style always throws, and only
                                // the kind of error depends on its type.
                                if (extra != null)
                                {
                                    if (extra.getType() != 35 && extra.getType() != 36)
                                    {
                                        throw unexpectedToken(p.getType());
                                    }
                                    throw unsupportedValue(extra.getText());
                                }
                            }
                            // The constructor takes the style before the separator, which is the
                            // reverse of the order in which they were parsed.
                            pseudoValue.add(new com.belvovio.metadata.internal.common.html.engine.internal.primitives.CountersValue(ident, counterStyle, separator));
                            break;
                        }
                        default:
                            throw unexpectedToken(p.getType());
                    }
                    break;
                default:
                    throw com.belvovio.metadata.internal.css.parser.CssErrors.unexpectedToken(p.getType());
            }
            // Advances along the top-level chain only. Function arguments were read through
            // getArgs, so they are not visited as separate items.
            p = p.getNext();
        }
        return pseudoValue;
    }

    /**
     * Only list values are rewritten here, and the result is a new list, so the parsed list is
     * left as it was. Values that do not cast to a list, such as the single constants parse can
     * return, go to the inherited computation at the end.
     */
    @Override
    public com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue computeValue(final com.belvovio.metadata.internal.common.html.engine.internal.values.StyledElement expression, final com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext context, final java.lang.String propertyName, final com.belvovio.metadata.internal.common.html.engine.internal.primitives.Validity validity, final com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue value, final int index)
    {
        final com.belvovio.metadata.internal.common.html.engine.internal.values.CssValueList list = com.belvovio.metadata.internal.convert.TypeConverter.castTo(value, com.belvovio.metadata.internal.common.html.engine.internal.values.CssValueList.class);
        if (list != null)
        {
            final com.belvovio.metadata.internal.common.html.engine.internal.values.CssValueList pseudoValue = new com.belvovio.metadata.internal.common.html.engine.internal.values.CssValueList();
            // If the iterator is Disposable, the finally block releases it on both the normal
            // return and the early return for a missing node.
            final Iterator iterator = list.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    // Every list element is cast to ContentValue, so a list holding any other type
                    // throws ClassCastException here.
                    final com.belvovio.metadata.internal.common.html.engine.internal.values.ContentValue pseudoValue2 = (com.belvovio.metadata.internal.common.html.engine.internal.values.ContentValue) iterator.next();
                    if (pseudoValue2.getKind() == 22)
                    {
                        // When the element does not cast to a CssNode, the whole result is a
                        // single empty StringValue rather than a list, and entries already built
                        // are discarded.
                        final com.belvovio.metadata.internal.common.html.engine.internal.dom.CssNode node = com.belvovio.metadata.internal.convert.TypeConverter.castTo(expression, com.belvovio.metadata.internal.common.html.engine.internal.dom.CssNode.class);
                        if (node == null)
                        {
                            return com.belvovio.metadata.internal.common.html.engine.internal.primitives.StringValue.ofEmpty(com.belvovio.metadata.internal.common.html.engine.ms.System.StringHelper.EMPTY);
                        }
                        String text = node.getAttribute(pseudoValue2.getStringValue());
                        // A missing attribute contributes an empty string instead of being
                        // skipped, so the entry count is kept. The new entry keeps kind 22.
                        if (text == null)
                        {
                            text = com.belvovio.metadata.internal.common.html.engine.ms.System.StringHelper.EMPTY;
                        }
                        pseudoValue.add(new com.belvovio.metadata.internal.common.html.engine.internal.primitives.StringValue(text, (short) 22));
                    }
                    else
                    {
                        if (pseudoValue2.getKind() == 23)
                        {
                            if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(pseudoValue2, com.belvovio.metadata.internal.common.html.engine.internal.primitives.CounterValue.class))
                            {
                                final com.belvovio.metadata.internal.common.html.engine.internal.values.CounterReference listStyle = pseudoValue2.getListStyle();
                                // The counter's value for this element is read from the element's
                                // context by counter name and property name. It is then formatted
                                // with the counter style found by the reference's type id and
                                // stored as a kind-23 string.
                                final int defaultCounterValue = expression.getContext().getCounterOffset(listStyle.getName(), propertyName);
                                final com.belvovio.metadata.internal.common.html.engine.internal.counters.CounterStyle typeName = context.getCounterStyles().findCounterStyle(listStyle.getTypeId());
                                pseudoValue.add(new com.belvovio.metadata.internal.common.html.engine.internal.primitives.StringValue(typeName.getFormatter().format(defaultCounterValue), (short) 23));
                            }
                            else
                            {
                                final com.belvovio.metadata.internal.common.html.engine.internal.values.CounterReference listStyle = pseudoValue2.getListStyle();
                                final com.belvovio.metadata.internal.common.html.engine.internal.counters.CounterStyle typeName = context.getCounterStyles().findCounterStyle(listStyle.getTypeId());
                                // The text is built right to left. The innermost value goes in
                                // first, and each enclosing scope's value and separator are
                                // inserted at position 0 ahead of it. For example, with scope
                                // values 1, 2 and 3 from outer to inner and separator ".", the
                                // builder holds 3, then 2.3, then 1.2.3, each number formatted by
                                // the counter style.
                                final com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder sb = new com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder();
                                int defaultCounterValue = expression.getContext().getCounterOffset(listStyle.getName(), propertyName);
                                sb.insert(0, typeName.getFormatter().format(defaultCounterValue));
                                // The element's context is cast to CounterScope, and findScope
                                // locates the scope that owns this counter name. The upward walk
                                // starts from that scope's node.
                                com.belvovio.metadata.internal.c.a.s.internal.pipeline.CounterScope o = ((com.belvovio.metadata.internal.c.a.s.internal.pipeline.CounterScope) expression.getContext()).findScope(listStyle.getName());
                                // Prepend the values of the enclosing counter scopes up to the html element
                                while (true)
                                {
                                    // Each step moves to the parent's context. The parent must
                                    // cast to StyledElement and its context must be a
                                    // CounterScope.
                                    final com.belvovio.metadata.internal.common.html.engine.internal.dom.CssSibling parent = o.getNode().getParent();
                                    o = (com.belvovio.metadata.internal.c.a.s.internal.pipeline.CounterScope) com.belvovio.metadata.internal.convert.TypeConverter.castTo(parent, com.belvovio.metadata.internal.common.html.engine.internal.values.StyledElement.class).getContext();
                                    // The array is pre-filled with the current value and read back
                                    // after tryGetValue. A separator and a value are prepended
                                    // only when found is true.
                                    final int[] value2 = { defaultCounterValue };
                                    final boolean found = o.tryGetValue(listStyle.getName(), value2);
                                    defaultCounterValue = value2[0];
                                    if (found)
                                    {
                                        sb.insert(0, listStyle.getSeparator());
                                        sb.insert(0, typeName.getFormatter().format(defaultCounterValue));
                                        // After a hit, the search moves to the scope that owns the
                                        // counter at that level before continuing upward.
                                        o = o.findScope(listStyle.getName());
                                    }
                                    // The walk ends after processing a parent whose text is
                                    // "html", so that element's own scope is still consulted. This
                                    // check is the loop's only exit.
                                    if (!"html".equals(parent.getText()))
                                    {
                                        continue;
                                    }
                                    break;
                                }
                                pseudoValue.add(new com.belvovio.metadata.internal.common.html.engine.internal.primitives.StringValue(sb.toString(), (short) 23));
                            }
                        }
                        else if (pseudoValue2.getKind() == 19)
                        {
                            // Kind-19 entries are kept only when their string is neither null nor
                            // empty; empty ones are dropped from the result.
                            if (!com.belvovio.metadata.internal.common.html.engine.ms.System.StringHelper.isNullOrEmpty(pseudoValue2.getStringValue()))
                            {
                                pseudoValue.add(pseudoValue2);
                            }
                        }
                        else
                        {
                            // Entries of any other kind are copied into the result unchanged.
                            pseudoValue.add(pseudoValue2);
                        }
                    }
                }
                return pseudoValue;
            }
            finally
            {
                if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.common.html.engine.ms.System.Disposable.class))
                {
                    ((com.belvovio.metadata.internal.common.html.engine.ms.System.Disposable) iterator).dispose();
                }
            }
        }
        return super.computeValue(expression, context, propertyName, validity, value, index);
    }
}

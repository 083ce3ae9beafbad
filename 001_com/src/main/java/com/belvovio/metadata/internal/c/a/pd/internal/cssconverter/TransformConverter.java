/*
 * Flattens a CSS transform function list into a ValueList of per-component values. convertValue
 * walks the list in order, lower-cases each function name and maps it to one or two property ids.
 * Through addTransform, the SubPropertyConverter registered for each id computes a value, which is
 * appended to the result. A six-argument matrix is kept as one entry holding all its arguments.
 * Functions with other argument counts or unknown names add nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssconverter;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.TransformPropertyConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CSSFontFeatureValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.style.PropertyResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.text3.StyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Value;
import com.belvovio.metadata.internal.c.a.pd.internal.values.ValueList;

import java.util.Iterator;

public class TransformConverter extends TransformPropertyConverter {
    /**
     * Order matters: convertValue switches on a name's index in this set, so inserting or
     * reordering names changes which property ids each function feeds.
     */
    private static final AttributeNameSet transformFunctions = new AttributeNameSet("skew",
            "skewx",
            "skewy",
            "rotate",
            "scale",
            "scalex",
            "scaley",
            "translate",
            "translatex",
            "translatey");

    public TransformConverter(int transformType) {
        super(transformType);
    }

    // Each transform function becomes one or two property values; matrix takes all six arguments.
    @Override
    protected Value convertValue(CSSValue value, PropertyResolver resolver) {
        ValueList list = new ValueList();
        // The value must be a CSSValueList whose items are all CSSFontFeatureValue functions;
        // neither this cast nor the one on each item checks the type.
        Iterator iterator = ((CSSValueList) value).iterator();
        try {
            while (iterator.hasNext()) {
                CSSFontFeatureValue transformValue = (CSSFontFeatureValue) iterator.next();
                // Names are lower-cased before both the matrix test and the set lookup, so SCALE
                // and scale are treated alike.
                String name = StringHelper.toLowerCurrent(transformValue.getName());
                CSSValue[] args = transformValue.getArguments();
                int argCount = args.length;
                // A matrix with one or two arguments passes the count test below but matches no
                // case in the switch, so it is dropped.
                if (argCount == 6 && "matrix".equals(name)) {
                    addTransform(list, 278, resolver, resolver.getContext(),
                            new CSSValueList(new CSSValue[]{
                                    args[0],
                                    args[1],
                                    args[2],
                                    args[3],
                                    args[4],
                                    args[5]
                            }));
                    continue;
                }
                // Skipping zero and more than two arguments guarantees that index 0 exists below,
                // and that index 1 exists whenever hasSecondArg is true.
                if (argCount > 2 || argCount == 0) {
                    continue;
                }
                boolean hasSecondArg = argCount == 2;

                // Names not in the set match no case and add nothing. skew, scale and translate
                // feed an optional second argument to a second id (247, 245, 249); all other names
                // use only the first argument, even when a second is given. Example:
                // translate(10px, 20px) rotate(45deg) yields three entries in order: ids 248 and
                // 249 for the lengths, then 243 for the angle.
                switch (transformFunctions.indexOf(name)) {
                    case 0:
                        addTransform(list, 246, resolver, resolver.getContext(), transformValue.getArguments()[0]);
                        if (hasSecondArg) addTransform(list, 247, resolver, resolver.getContext(), transformValue.getArguments()[1]);
                        break;
                    case 1:
                        addTransform(list, 246, resolver, resolver.getContext(), transformValue.getArguments()[0]);
                        break;
                    case 2:
                        addTransform(list, 247, resolver, resolver.getContext(), transformValue.getArguments()[0]);
                        break;
                    case 3:
                        addTransform(list, 243, resolver, resolver.getContext(), transformValue.getArguments()[0]);
                        break;
                    case 4:
                        addTransform(list, 244, resolver, resolver.getContext(), transformValue.getArguments()[0]);
                        if (hasSecondArg) addTransform(list, 245, resolver, resolver.getContext(), transformValue.getArguments()[1]);
                        break;
                    case 5:
                        addTransform(list, 244, resolver, resolver.getContext(), transformValue.getArguments()[0]);
                        break;
                    case 6:
                        addTransform(list, 245, resolver, resolver.getContext(), transformValue.getArguments()[0]);
                        break;
                    case 7:
                        addTransform(list, 248, resolver, resolver.getContext(), transformValue.getArguments()[0]);
                        if (hasSecondArg) addTransform(list, 249, resolver, resolver.getContext(), transformValue.getArguments()[1]);
                        break;
                    case 8:
                        addTransform(list, 248, resolver, resolver.getContext(), transformValue.getArguments()[0]);
                        break;
                    case 9:
                        addTransform(list, 249, resolver, resolver.getContext(), transformValue.getArguments()[0]);
                        break;
                }
            }
        } finally {
            // Runs even when a cast above throws, so a disposable iterator is always released.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
        return list;
    }

    /**
     * Each computed value is appended to target's items, so entries keep the order of the calls.
     * If the cast to SubPropertyConverter of the converter registered for propertyId gives null,
     * the value is silently dropped.
     */
    private void addTransform(Value target, int propertyId, PropertyResolver parentResolver, StyleProperty context, CSSValue value) {
        SubPropertyConverter property = ValueConverter.castTo(StyleProperty.getConverter(propertyId), SubPropertyConverter.class);
        if (property == null) return;
        property.setCssValue(value);
        target.getItems().addItem(property.computeValue(parentResolver, value, context));
    }
}

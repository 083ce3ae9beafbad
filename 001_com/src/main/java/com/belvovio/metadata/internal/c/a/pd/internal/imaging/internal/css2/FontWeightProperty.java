/*
 * Parses and resolves font-weight. readValue turns keyword tokens into shared constants and turns
 * numeric weights from 100 to 900 into the px100 to px900 constants. resolveValue first lets the
 * base resolve the value, then maps normal and bold to their numeric forms. For bolder and lighter
 * it also resolves font-weight in the context that StyleResolver.getContext returns, and picks the
 * result from a step table. After resolving, only numeric constants leave this class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.nodes.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

public class FontWeightProperty extends CollectionTypeReader
{
    // fields
    private final static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

    // static constructor
    static
    {
        // The keys are lower case, and readValue lowers the token text before looking it up, so
        // matching ignores case.
        keywordValues.put("normal", CssValues.Colors.normal);
        keywordValues.put("bold", CssValues.Colors.bold);
        keywordValues.put("bolder", CssValues.Colors.bolder);
        keywordValues.put("lighter", CssValues.Colors.lighter);
        // initial is mapped to the same normal constant, so it resolves to 400 exactly as normal
        // does.
        keywordValues.put("initial", CssValues.Colors.normal);
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        return keywordValues;
    }

    // properties
    @Override
    public String getTypeName()
    {
        return "font-weight";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.FontWeight;
    }

    @Override
    public boolean isArrayType()
    {
        return true;
    }

    /**
     * @return the initial value of the property
     */
    @Override
    public CssValue getDefaultValue()
    {
        return CssValues.Colors.normal;
    }
    // methods

    @Override
    public CssValue readValue(CssToken token, StyleResolver resolver)
    {
        switch (token.getType())
        {
            case 12:
                return CssValues.Colors.defaultInstance;
            case 13:
                // Only the nine exact hundreds are accepted. A weight such as 450 or 1000 falls to
                // the default branch and throws the unexpected-token error.
                switch (token.getWeight())
                {
                    case 100:
                        return CssValues.Colors.px100;
                    case 200:
                        return CssValues.Colors.px200;
                    case 300:
                        return CssValues.Colors.px300;
                    case 400:
                        return CssValues.Colors.px400;
                    case 500:
                        return CssValues.Colors.px500;
                    case 600:
                        return CssValues.Colors.px600;
                    case 700:
                        return CssValues.Colors.px700;
                    case 800:
                        return CssValues.Colors.px800;
                    case 900:
                        return CssValues.Colors.px900;
                    default:
                        throw CssExceptions.unexpected(token.getType());
                }

            case 35:

                // Any word missing from the table throws an error built from the original token
                // text, not the lowered text.
                CssValue value = keywordValues.get(StringHelper.toLowerInvariant(token.getText()));
                if (value == null)
                {
                    throw createFromText(token.getText());
                }

                return value;
        }

        throw CssExceptions.unexpected(token.getType());
    }

    @Override
    public CssValue resolveValue(CssContext context, StyleResolver resolver, String name,
        CssDeclarationBlock block, CssValue defaultValue, int index)
    {
        // The base does the cascade lookup first. The comparisons below are by identity against
        // the shared keyword constants.
        CssValue value = super.resolveValue(context, resolver, name, block, defaultValue, index);

        // normal and bold become 400 and 700, so later steps and callers only ever see numeric
        // weights.
        if (value == CssValues.Colors.normal)
        {
            return CssValues.Colors.px400;
        }
        if (value == CssValues.Colors.bold)
        {
            return CssValues.Colors.px700;
        }
        if (value == CssValues.Colors.bolder)
        {
            // If getContext returns null, the base weight stays at 400, so bolder gives 700.
            // Otherwise font-weight is resolved again in that context under the same name and
            // index, and the result must be a CssLength.
            int weight = 400;
            ContainerNode node = (ContainerNode)context;
            context = StyleResolver.getContext(node);
            if (context != null)
            {
                CssLength length = (CssLength)resolver.resolveProperty(context, name, index);
                weight = ValueConverter.floatToInt(length.getFloatValue((short) 1));
            }

            // Worked example: a base weight of 300 gives 400, and 500 gives 700. 600 and above, or
            // any weight that is not an exact listed hundred, falls to default and gives 900.
            switch (weight)
            {
                case 100:
                case 200:
                case 300:
                    return CssValues.Colors.px400;

                case 400:
                case 500:
                    return CssValues.Colors.px700;

                default:
                    return CssValues.Colors.px900;
            }
        }
        else if (value == CssValues.Colors.lighter)
        {
            // The same lookup as for bolder is used here, but the float is converted with
            // ValueConverter.toInt using mode 13 instead of floatToInt.
            int weight = 400;
            ContainerNode node = (ContainerNode)context;
            context = StyleResolver.getContext(node);
            if (context != null)
            {
                CssLength length = (CssLength)resolver.resolveProperty(context, name, index);
                weight = ValueConverter.toInt(Float.valueOf(length.getFloatValue((short) 1)), 13);
            }

            // Worked example: a base weight of 700 gives 400, and 900 gives 700. With no context
            // the weight stays at 400, which falls to default and gives 100, and so does 500.
            switch (weight)
            {
                case 600:
                case 700:
                    return CssValues.Colors.px400;

                case 800:
                case 900:
                    return CssValues.Colors.px700;

                default:
                    return CssValues.Colors.px100;
            }
        }
        else
        {
            return value;
        }
    }
}

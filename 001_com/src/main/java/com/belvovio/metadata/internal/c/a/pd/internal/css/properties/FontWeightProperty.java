/*
 * Parses and computes font-weight. Parsing turns an integer from 1 to 1000 or one of four keywords
 * into a CSSValue. The nine multiples of 100 become named WEIGHT constants, and other in-range
 * integers become numeric items. Computing first runs the base computation, then replaces the
 * keywords with numbers. normal and bold map to fixed weights. bolder and lighter read the
 * parent's computed weight and step it through threshold bands.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.propertybase.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.numeric.CSSNumericItem;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

/// <summary>
/// Implementation of the FONT-WEIGHT property.
/// </summary>
public class FontWeightProperty extends LookupProperty
{
    /**
     * Holds only the four keywords. Numeric weights never pass through this map; parseValue
     * handles them.
     */
    private static final CssKeywordMap<CSSValue> keywordValues = new CssKeywordMap<CSSValue>(CSSValue.class);

    /// <summary>
    /// Fills the keyword map.
    /// </summary>
    static
    {
        keywordValues.add("normal", CSSKeywords.NORMAL);
        keywordValues.add("bold", CSSKeywords.BOLD);
        keywordValues.add("bolder", CSSKeywords.BOLDER);
        keywordValues.add("lighter", CSSKeywords.LIGHTER);
    }

    /// <summary>
    /// Gets the keywords for this property.
    /// </summary>
    @Override
    public CssKeywordMap<CSSValue> getKeywords()
    {
        return keywordValues;
    }

    /// <summary>
    /// Gets property name.
    /// </summary>
    @Override
    public String getName()
    {
        return "font-weight";
    }

    /// <summary>
    /// Gets the property ID, which uniquely identifies this property.
    /// </summary>
    @Override
    public OperatorCode getPropertyId()
    {
        return OperatorCode.FONT_WEIGHT;
    }

    /// <summary>
    /// Gets a value indicating whether this property is inherited.
    /// </summary>
    @Override
    public boolean isInherited()
    {
        return true;
    }

    /// <summary>
    /// Gets the initial value.
    /// </summary>
    @Override
    public CSSValue getInitialValue()
    {
        return CSSKeywords.NORMAL;
    }

    /// <summary>
    /// Parses the specified value.
    /// </summary>
    @Override
    public CSSValue parseValue(CSSTerm value, CascadeResolver resolver)
    {
        switch (value.getUnitType())
        {
            // An integer term first tries the nine exact multiples of 100 so they share the
            // predefined WEIGHT constants.
            case 13: // Int
                int intValue = value.getIntValue();

                switch (intValue)
                {
                    case 100:
                        return CSSKeywords.WEIGHT_100;
                    case 200:
                        return CSSKeywords.WEIGHT_200;
                    case 300:
                        return CSSKeywords.WEIGHT_300;
                    case 400:
                        return CSSKeywords.WEIGHT_400;
                    case 500:
                        return CSSKeywords.WEIGHT_500;
                    case 600:
                        return CSSKeywords.WEIGHT_600;
                    case 700:
                        return CSSKeywords.WEIGHT_700;
                    case 800:
                        return CSSKeywords.WEIGHT_800;
                    case 900:
                        return CSSKeywords.WEIGHT_900;
                    default:
                        // Any other integer in the inclusive range 1 to 1000 becomes a numeric
                        // item. For example, 450 gives a numeric 450, while 0 or 1001 throw with
                        // the formatted integer in the message.
                        if (intValue >= 1 && intValue <= 1000)
                            return CSSNumericItem.ofInt(value.getIntValue(), 1);

                        throw CSSErrorFactory.invalidPropertyValue(IntFormatter.format(intValue));
                }
            case 35: // identifier
                // The keyword is looked up after passing through StringHelper.concatCulture, but
                // the error reports the raw text value.
                CSSValue result = getKeywords().get(StringHelper.concatCulture(value.getTextValue()));
                if (result == null)
                    throw invalidKeyword(value.getTextValue());
                return result;
        }

        // Every unit type other than integer or identifier is rejected here.
        throw CSSErrorFactory.unsupportedLexicalUnit(value.getUnitType());
    }

    /// <summary>
    /// Computes the value as used value.
    /// </summary>
    @Override
    public CSSValue computeValue(Element element, CascadeResolver resolver, String pseudoElementName, CssProperty property, CSSValue value, int pixelsPerInch)
    {
        // The base computation runs first, and the checks below apply to whatever it returns.
        value = super.computeValue(element, resolver, pseudoElementName, property, value, pixelsPerInch);

        if (CSSValue.op_Equality(value, CSSKeywords.NORMAL))
            return CSSKeywords.WEIGHT_400;
        if (CSSValue.op_Equality(value, CSSKeywords.BOLD))
            return CSSKeywords.WEIGHT_700;
        if (CSSValue.op_Equality(value, CSSKeywords.BOLDER))
        {
            // 400 is used when there is no parent element to read from.
            int parentWeight = 400;
            // With a non-empty pseudo-element name, the weight is read from the originating
            // element itself with no pseudo name. Otherwise it comes from the parent element. The
            // resolver's result is cast to CSSNumericItem and converted to an int with
            // toIntClamped.
            Element parent = pseudoElementName != null && !pseudoElementName.isEmpty() ? element : element.getParentElement();
            if (parent != null)
                parentWeight = ValueConverter.toIntClamped(((CSSNumericItem)resolver.getComputedValue(parent, parent == element ? null : pseudoElementName, pixelsPerInch)).getFloatValue(1), 13);

            // A parent weight of 300 gives 400, 500 gives 700, and 800 gives 900.
            if (parentWeight < 350)
                return CSSKeywords.WEIGHT_400;
            if (parentWeight < 550)
                return CSSKeywords.WEIGHT_700;
            if (parentWeight <= 900)
                return CSSKeywords.WEIGHT_900;

            // A parent heavier than 900, such as 950, is returned as a number instead of being
            // raised further.
            return CSSNumericItem.ofInt(parentWeight, 1);
        }
        if (CSSValue.op_Equality(value, CSSKeywords.LIGHTER))
        {
            int parentWeight = 400;
            Element parent = pseudoElementName != null && !pseudoElementName.isEmpty() ? element : element.getParentElement();
            if (parent != null)
                parentWeight = ValueConverter.toIntClamped(((CSSNumericItem)resolver.getComputedValue(parent, parent == element ? null : pseudoElementName, pixelsPerInch)).getFloatValue(1), 13);

            // A parent below 100, such as 50, stays as it is. Otherwise 600 gives 400 and 800
            // gives 700.
            if (parentWeight < 100)
                return CSSNumericItem.ofInt(parentWeight, 1);
            if (parentWeight < 550)
                return CSSKeywords.WEIGHT_100;
            if (parentWeight < 750)
                return CSSKeywords.WEIGHT_400;
            return CSSKeywords.WEIGHT_700;
        }

        return value;
    }
}

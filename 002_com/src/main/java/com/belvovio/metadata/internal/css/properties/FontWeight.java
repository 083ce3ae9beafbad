/*
 * Parses and computes the font-weight property, which children inherit. parseValue turns a token
 * into a value: integer tokens become one of nine weight constants, keyword text is looked up in
 * weightKeywords, and one token kind yields FUNCTION_VALUE, while anything else throws.
 * computeValue takes the base class result and turns normal and bold into 400 and 700. It resolves
 * bolder and lighter against the parent's computed weight, using 400 when there is no parent, so
 * every keyword it resolves ends as a numeric weight constant.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.engine.css.internal.computed.CssAngle;
import com.belvovio.metadata.internal.core.engine.css.internal.computed.CssValidityCheck;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.core.engine.css.internal.nodes.CssNode;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.core.engine.css.internal.values.CssExpression;
import com.belvovio.metadata.internal.core.engine.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.engine.css.internal.values.constants.CssKeywords;
import com.belvovio.metadata.internal.core.engine.css.ms.System.StringHelper;

/**
 * Represents the font-weight attribute.
 */
public class FontWeight extends CompositeKeywordProperty {
    private final static KeywordMap<CssValue> weightKeywords = new KeywordMap<>();

    static {
        // The table is static and filled once when the class loads, so every instance shares it.
        weightKeywords.add("normal", CssKeywords.NORMAL);
        weightKeywords.add("bold", CssKeywords.BOLD);
        weightKeywords.add("bolder", CssKeywords.BOLDER);
        weightKeywords.add("lighter", CssKeywords.LIGHTER);
        // Mapping initial to NORMAL makes it parse and compute exactly like normal, ending as
        // weight 400.
        weightKeywords.add("initial", CssKeywords.NORMAL);
    }

    /**
     * Gets the keyword map for the given property.
     */
    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return weightKeywords;
    }

    /**
     * @return The name of the property.
     */
    @Override
    public String getPropertyName() {
        return "font-weight";
    }

    /**
     * Gets the id of the property.
     */
    @Override
    public int getPropertyId() {
        return 127;
    }

    /**
     * @return If the property can be inherited.
     */
    @Override
    public boolean isInherited() {
        return true;
    }

    /**
     * @return The initial value for the property.
     */
    @Override
    public CssValue getInitialValue() {
        return CssKeywords.NORMAL;
    }

    /**
     * Parses the value of the given token.
     */
    @Override
    public CssValue parseValue(CssToken token, CssContext context) {
        switch (token.getTokenType()) {
            case 13:
                // Only exact hundreds from 100 to 900 are accepted; a value such as 450 matches no
                // case, falls out of the switch and throws.
                switch (token.getIntValue()) {
                    case 100:
                        return CssKeywords.WEIGHT_100;
                    case 200:
                        return CssKeywords.WEIGHT_200;
                    case 300:
                        return CssKeywords.WEIGHT_300;
                    case 400:
                        return CssKeywords.WEIGHT_400;
                    case 500:
                        return CssKeywords.WEIGHT_500;
                    case 600:
                        return CssKeywords.WEIGHT_600;
                    case 700:
                        return CssKeywords.WEIGHT_700;
                    case 800:
                        return CssKeywords.WEIGHT_800;
                    case 900:
                        return CssKeywords.WEIGHT_900;
                }

                // The value is not supported
                throw CssErrors.unexpectedToken(token.getTokenType());

            case 35:
                // Lowercasing makes the lookup case-insensitive, so "BOLD" finds BOLD; the error
                // for an unknown keyword still quotes the original text.
                CssValue val = getKeywordMap().find(StringHelper.toLower(token.getText()));
                if (val == null) {
                    throw unknownKeyword(token.getText());
                }

                return val;

            case 12:
                return CssKeywords.FUNCTION_VALUE;

            default:
                // Something unexpected happened
                throw CssErrors.unexpectedToken(token.getTokenType());
        }
    }

    /**
     * Computes the value of the property; bolder and lighter are resolved against the parent's weight.
     */
    @Override
    public CssValue computeValue(CssExpression expression, CssContext context, String name, CssValidityCheck validity, CssValue previousValue, int decreaseLiteral) {
        CssValue val = super.computeValue(expression, context, name, validity, previousValue, decreaseLiteral);

        // Turning normal and bold into numeric constants lets a child's bolder or lighter read
        // this element's computed value as a number.
        if (val == CssKeywords.NORMAL) return CssKeywords.WEIGHT_400;
        if (val == CssKeywords.BOLD) return CssKeywords.WEIGHT_700;
        CssExpression parent;
        int weight;

        if (val == CssKeywords.BOLDER) {
            // The expression is cast to CssNode to find its parent. With no parent the baseline
            // stays 400, so bolder at the root yields 700.
            parent = CssContext.getParent((CssNode) expression);
            weight = 400;

            if (parent != null) {
                // The parent's computed weight is fetched through the context and cast to
                // CssAngle. This relies on the parent having computed to one of the numeric weight
                // constants that this method produces.
                CssAngle number = (CssAngle) context.getComputedValue(parent, name, decreaseLiteral);
                // The number is converted to an int so it can be matched against the exact
                // hundreds in the switch below.
                weight = TypeConverter.toInt32(number.getValue((short) 1), 13);
            }

            // For example, a parent of 500 gives 700 and a parent of 800 gives 900; any value not
            // listed also gives 900.
            switch (weight) {
                case 100:
                case 200:
                case 300:
                    return CssKeywords.WEIGHT_400; // Normal

                case 400:
                case 500:
                    return CssKeywords.WEIGHT_700; // Bold

                case 600:
                case 700:
                case 800:
                case 900:
                    return CssKeywords.WEIGHT_900;

                default:
                    return CssKeywords.WEIGHT_900;
            }
        }
        if (val == CssKeywords.LIGHTER) {
            parent = CssContext.getParent((CssNode) expression);
            weight = 400;

            if (parent != null) {
                CssAngle number = (CssAngle) context.getComputedValue(parent, name, decreaseLiteral);
                weight = TypeConverter.toInt32(number.getValue((short) 1), 13);
            }

            // For example, a parent of 700 gives 400 and a parent of 900 gives 700. Unlisted
            // values and the root baseline of 400 both give 100.
            switch (weight) {
                case 100:
                case 200:
                case 300:
                case 400:
                case 500:
                    return CssKeywords.WEIGHT_100; // Thin

                case 600:
                case 700:
                    return CssKeywords.WEIGHT_400; // Normal

                case 800:
                case 900:
                    return CssKeywords.WEIGHT_700; // Bold

                default:
                    return CssKeywords.WEIGHT_100; // Thin
            }
        }

        // Values already numeric, such as the weight constants from parseValue or FUNCTION_VALUE,
        // pass through unchanged.
        return val;
    }
}

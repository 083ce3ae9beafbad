/*
 * Turns a parsed value node into a CssValue by switching on its numeric value-type code. One code
 * yields the Unset keyword, two give a StringValue of the node's text, and one is resolved against
 * the inherited keyword table. Another is handed to the subclass through readCustom. Any other
 * code raises an unsupported-type error.
 */
package com.belvovio.metadata.internal.c.a.i.internal.color;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.parsing.CssErrors;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.parsing.ValueNode;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.primitives.StringValue;
import com.belvovio.metadata.internal.css.internal.values.CssConstants;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.values.CssValue;

abstract class AbstractDeserializer extends CssInheritedPropertyBase {
    protected abstract CssValue readCustom(ValueNode valueNode, CssEnvironment cssEnvironment);

    @Override
    public CssValue readValue(ValueNode valueNode, CssEnvironment cssEnvironment) {
        switch (valueNode.getValueType()) {
            case 12:
                return CssConstants.CssKeywordValues.Unset;
            case 24:
            case 36:
                return new StringValue(valueNode.getStringValue());
            case 35:
                // keywords are looked up by their lower-case form
                CssValue cssValue = (CssValue) getKeywordValues().find(StringHelper.toLowerInvariant(valueNode.getStringValue()));
                // On a miss, the error reports the text as written, not its lowercased form.
                if (cssValue == null) {
                    throw unknownTypeException(valueNode.getStringValue());
                }
                return cssValue;
            case 41:
                return readCustom(valueNode, cssEnvironment);
            default:
                throw CssErrors.unsupportedType(valueNode.getValueType());
        }
    }
}

/*
 * Parses the src property by walking a chain of tokens and turning each into a list entry. Tokens
 * of type 24 or 36 become string values, type 0 tokens are kept raw, and type 41 tokens become
 * named values whose optional argument joins their children's values. Any other token type stops
 * parsing with an error from CssErrors. The property is not inherited and defaults to an empty
 * list.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.ported.rendering.html.internal.propertybases.CssValueProperty;
import com.belvovio.metadata.internal.ported.rendering.html.internal.tokens.CssErrors;
import com.belvovio.metadata.internal.ported.rendering.html.internal.tokens.CssToken;
import com.belvovio.metadata.internal.ported.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.rendering.html.internal.values.CssValueList;
import com.belvovio.metadata.internal.ported.rendering.html.internal.valuetypes.CssIdentifier;
import com.belvovio.metadata.internal.ported.rendering.html.internal.valuetypes.CssNamedValue;
import com.belvovio.metadata.internal.ported.rendering.html.internal.valuetypes.CssRawValue;
import com.belvovio.metadata.internal.ported.rendering.html.internal.valuetypes.CssStringValue;
import com.belvovio.metadata.internal.ported.rendering.html.ms.System.StringHelper;

public class SrcProperty extends CssValueProperty {
    @Override
    public String getName() {
        return "src";
    }

    @Override
    public int getId() {
        return 298;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context) {
        CssValueList list = new CssValueList();
        // Walks siblings through getNext until null, so entries keep source order. A null start
        // token yields an empty list, the same as the default.
        for (; token != null; token = token.getNext()) {
            switch (token.getType()) {
                case 24:
                case 36:
                    list.add(new CssStringValue(token.getValue()));
                    break;
                case 0: {
                    list.add(new CssRawValue(token));
                    break;
                }
                case 41: {
                    CssIdentifier argument = null;
                    // Without children the entry gets a name only. With children, each child must
                    // be type 36 or 35; for example, child values a and b are joined as "a b".
                    if (token.getChildren() != null) {
                        // Join the function's argument tokens with single spaces
                        String str = StringHelper.empty;
                        CssToken child = token.getChildren();
                        while (child != null) {
                            switch (child.getType()) {
                                case 36:
                                case 35:
                                    if (str.length() != 0) {
                                        str = StringHelper.concat(str, " ");
                                    }
                                    str = StringHelper.concat(str, child.getValue());
                                    child = child.getNext();
                                    break;
                                default:
                                    // A child of any other type aborts the whole parse with an
                                    // exception, so no partial list is returned.
                                    throw CssErrors.unexpectedType(token.getType());
                            }
                        }
                        argument = new CssIdentifier(str);
                    }
                    // The function name is taken without its last character
                    String functionName = token.getText();
                    if (argument == null) {
                        list.add(new CssNamedValue(StringHelper.substringRange(functionName, 0, functionName.length() - 1)));
                    } else {
                        list.add(new CssNamedValue(StringHelper.substringRange(functionName, 0, functionName.length() - 1), argument));
                    }
                    break;
                }
                default:
                    throw CssErrors.unexpectedType(token.getType());
            }
        }
        // The list is returned even when empty, and no check for at least one entry is made.
        return list;
    }

    @Override
    public CssValue getDefaultValue() {
        // A new list is built on each call, so callers never share or alter one default instance.
        return new CssValueList();
    }
}

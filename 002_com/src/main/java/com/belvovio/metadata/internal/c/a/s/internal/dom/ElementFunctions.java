/*
 * Script binding for StyledElement that adds no members of its own. It reports StyledElement's
 * type info as its target and the type info of HtmlElementAttributes as its base type.
 */
package com.belvovio.metadata.internal.c.a.s.internal.dom;

import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.css.internal.dom.StyledElement;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class ElementFunctions extends FunctionBase {
    private static final ClrType ownerType = TypeConverter.getTypeInfo(StyledElement.class);


    /**
     * Left empty: no function or property name is registered for this target here.
     */
    @Override
    public void registerFunctions() {

    }

    @Override
    public ClrType getTargetType() {
        return ownerType;
    }

    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }

}

/*
 * Binds the AddressElement DOM type into the script layer as a FunctionBase with no members of its
 * own. registerProperties adds nothing and no invoke is defined here, while getWrapperType and
 * getParentType report the AddressElement and HtmlElementAttributes type info.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.thirdparty.html.engine.internal.htmldom.AddressElement;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;

public class HeadElementAccessor extends FunctionBase
{
    private static final ClrType wrapperType;
    
    @Override
    public void registerProperties() {
    }
    
    @Override
    public ClrType getWrapperType() {
        return HeadElementAccessor.wrapperType;
    }
    
    @Override
    protected ClrType getParentType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
    
    static {
        // Resolved once at class initialisation, so every instance returns this same value from
        // getWrapperType.
        wrapperType = TypeConverter.getTypeInfo(AddressElement.class);
    }
}

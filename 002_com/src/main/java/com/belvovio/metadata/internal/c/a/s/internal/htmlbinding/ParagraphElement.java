/*
 * Exposes a single readable and writable string property, align, to scripts. Both getWrapperType
 * and the cast in invoke use HeadingElement as the wrapped type. invoke finds the call name in
 * memberNames: index 0 reads align and index 1 writes it from the first argument, and any other
 * name throws.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.HeadingElement;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;

public class ParagraphElement extends FunctionBase {

    /**
     * Resolved once at class load; getWrapperType returns this type and invoke casts to the same
     * class.
     */
    private final static ClrType wrappedClass = TypeConverter.getTypeInfo(HeadingElement.class);

    private final static AttributeNameTable memberNames = new AttributeNameTable(
                                        "get_align",
                                        "set_align"  );

    @Override
    public void registerMembers() {
        // 3: readable and writable
        addProperty("align", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return wrappedClass;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue scriptElement, ScriptValue[] values)
    {
        // A host object that is not a HeadingElement throws a ClassCastException here.
        HeadingElement element = (HeadingElement)scriptElement.getHostObject();

        // cases follow the order of memberNames
        switch (memberNames.indexOf(name)) {
            case 0: return fromString( element.getAlign() );
            case 1:
                // Uses only values[0]. An empty argument array throws
                // ArrayIndexOutOfBoundsException.
                element.setAlign(values[0].toString());
                break;
            default:
                throw new ScriptException("unknown function");
        }

        // A successful set_align returns undefined.
        return undefinedValue();
    }


    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}

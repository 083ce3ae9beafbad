/*
 * Exposes a definition list's compact flag to scripts as a single readable and writable boolean
 * property. invoke looks the call name up in memberNames: index 0 reads the flag and index 1
 * writes it from the first argument, converted with toBoolean. Any other name throws a
 * ScriptException.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;

public class DListElement extends FunctionBase {

    private final static ClrType wrappedClass = TypeConverter.getTypeInfo(com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.DListElement.class);

    /**
     * Only two names exist, so indexes 0 and 1 are the sole valid cases in invoke.
     */
    private final static AttributeNameTable memberNames = new AttributeNameTable(
                                        "get_compact",
                                        "set_compact"
        );

    @Override
    public void registerMembers() {
        // 3: readable and writable
        addProperty("compact", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return wrappedClass;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue scriptElement, ScriptValue[] values)
    {
        com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.DListElement element = (com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.DListElement)scriptElement.getHostObject();

        // cases follow the order of memberNames
        switch (memberNames.indexOf(name)) {
            // The boolean travels through fromBoolean and toBoolean, not as a string.
            case 0: return fromBoolean( element.getCompact() );
            case 1:
                // Requires at least one argument. An empty values array throws
                // ArrayIndexOutOfBoundsException before setCompact runs.
                element.setCompact(values[0].toBoolean());
                break;
            default:
                throw new ScriptException("unknown function");
        }

        // A successful set_compact ends here with undefined as its result.
        return undefinedValue();
    }


    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}

/*
 * Exposes a modification element's cite and dateTime attributes to scripts as readable and
 * writable string properties. registerMembers declares the two names. invoke finds the call name
 * in memberNames, where indexes 0 and 2 are getters and 1 and 3 are setters, and runs the matching
 * accessor on the wrapped element. Both values pass through as plain strings, with no date parsing
 * in this code. Setters return undefined.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;

public class ModElement extends FunctionBase {

    private final static ClrType wrappedClass = TypeConverter.getTypeInfo(com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.ModElement.class);

    /**
     * Four entries fix the only valid case numbers in invoke at 0 through 3.
     */
    private final static AttributeNameTable memberNames = new AttributeNameTable(
                                        "get_cite",
                                        "set_cite",
                                        "get_dateTime",
                                        "set_dateTime"  );

    @Override
    public void registerMembers() {
        // 3: readable and writable
        addProperty("cite", 3);
        addProperty("dateTime", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return wrappedClass;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue scriptElement, ScriptValue[] values)
    {
        com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.ModElement element = (com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.ModElement)scriptElement.getHostObject();

        // cases follow the order of memberNames
        switch (memberNames.indexOf(name)) {
            case 0: return fromString( element.getCite() );
            case 1:
                // Only values[0] is used and must be present; an empty array throws
                // ArrayIndexOutOfBoundsException.
                element.setCite(values[0].toString());
                break;
            case 2: return fromString( element.getDateTime() );
            case 3:
                // dateTime is stored exactly as toString renders the argument.
                element.setDateTime(values[0].toString());
                break;
            default:
                // Names not in memberNames end in this ScriptException.
                throw new ScriptException("unknown function");
        }

        // Reached only by the two setter cases.
        return undefinedValue();
    }


    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}

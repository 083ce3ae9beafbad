/*
 * Exposes an option group's disabled flag as a boolean property and its label as a string
 * property, both readable and writable by scripts. registerMembers declares the two names. invoke
 * looks up the call name's position in memberNames, with getters at 0 and 2 and setters at 1 and
 * 3, then reads or writes through the wrapped element. Setters return undefined, and names outside
 * the table throw.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;

public class OptGroupElement extends FunctionBase {

    private final static ClrType wrappedClass = TypeConverter.getTypeInfo(com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.OptGroupElement.class);

    /**
     * The order here sets the case numbers in invoke: disabled occupies 0 and 1, and label
     * occupies 2 and 3.
     */
    private final static AttributeNameTable memberNames = new AttributeNameTable(
                            "get_disabled",
                            "set_disabled",
                            "get_label",
                            "set_label"
        );

    @Override
    public void registerMembers() {
        // 3: readable and writable
        addProperty("disabled", 3);
        addProperty("label", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return wrappedClass;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue scriptElement, ScriptValue[] values)
    {
        com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.OptGroupElement element = (com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.OptGroupElement)scriptElement.getHostObject();

        // cases follow the order of memberNames
        switch (memberNames.indexOf(name)) {
            // disabled moves as a boolean through fromBoolean and toBoolean, while label uses the
            // string conversions.
            case 0: return fromBoolean( element.getDisabled() );
            case 1:
                // Requires a first argument; with none, indexing values throws
                // ArrayIndexOutOfBoundsException.
                element.setDisabled(values[0].toBoolean());
                break;
            case 2: return fromString( element.getLabel() );
            case 3:
                element.setLabel(values[0].toString());
                break;
            default:
                // Any index other than 0 through 3 lands here.
                throw new ScriptException("unknown function");
        }

        // Only successful setter calls reach this line.
        return undefinedValue();
    }


    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}

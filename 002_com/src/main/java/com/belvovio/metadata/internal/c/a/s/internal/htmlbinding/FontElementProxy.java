/*
 * Gives scripts read-write color, face and size properties on a BaseFontElement. Each property
 * name maps to a get_ and a set_ entry in functionTable, and invoke turns the looked-up index into
 * the matching getter or setter: color and face travel as strings, size as an integer. Setters
 * break out of the switch to share the single undefined return at the end.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.bundled.platform.html.internal.dom.BaseFontElement;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.bundled.platform.html.ms.System.ClrType;

public class FontElementProxy extends FunctionBase {
    private final static ClrType wrapperType = TypeConverter.getTypeInfo(BaseFontElement.class);
    /**
     * Entries run in getter-setter pairs, so even positions read and odd positions write; adding a
     * property means appending both names and two matching cases.
     */
    private final static AttributeNameTable functionTable = new AttributeNameTable("get_color",
            "set_color", "get_face", "set_face", "get_size", "set_size");

    @Override
    public void registerMembers() {

        defineProperty("color", 3);
        defineProperty("face", 3);
        defineProperty("size", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return wrapperType;
    }

    @Override
    protected ScriptValue invoke(String methodName, ScriptValue thisScriptObject, ScriptValue[] args) {
        BaseFontElement element = ((BaseFontElement) thisScriptObject.getObject());
        switch (functionTable.indexOf(methodName)) {
            case 0:
                return wrapString(element.getColor());
            case 1:
                element.setColor(args[0].toString());
                break;
            case 2:
                return wrapString(element.getFace());
            case 3:
                element.setFace(args[0].toString());
                break;
            case 4:
                return wrapInt(element.getSize());
            case 5:
                element.setSize(args[0].toInt());
                break;
            default:
                // Reached for any name outside the six in functionTable, so nothing is returned
                // for it.
                throw new ScriptException("unknown function");
        }
        return returnUndefined();
    }

    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}

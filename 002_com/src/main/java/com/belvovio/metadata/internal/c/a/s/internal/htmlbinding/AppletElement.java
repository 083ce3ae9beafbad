/*
 * Exposes an applet element's align, alt, archive, code, codeBase, height, hspace, name, object,
 * vspace and width attributes to scripts as readable and writable properties. registerMembers
 * declares the property names, and invoke carries out each get_ or set_ call by looking the name
 * up in memberNames and running the matching case on the element behind the script value. Getters
 * return a converted script value; setters change the element and return undefined. hspace and
 * vspace move as integers, and every other property moves as a string.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;

public class AppletElement extends FunctionBase {

    /**
     * Computed once when the class loads, so getWrapperType returns the same type object on every
     * call.
     */
    private final static ClrType wrappedClass = TypeConverter.getTypeInfo(com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.AppletElement.class);

    /**
     * Each name's position in this list is the case number in invoke; for example "get_hspace"
     * sits at index 12 and "set_vspace" at index 19. Inserting or removing a name shifts every
     * later index, so the switch cases must be renumbered to match.
     */
    private final static AttributeNameTable memberNames = new AttributeNameTable(  "get_align",
                                        "set_align",
                                        "get_alt",
                                        "set_alt",
                                        "get_archive",
                                        "set_archive",
                                        "get_code",
                                        "set_code",
                                        "get_codeBase",
                                        "set_codeBase",
                                        "get_height",
                                        "set_height",
                                        "get_hspace",
                                        "set_hspace",
                                        "get_name",
                                        "set_name",
                                        "get_object",
                                        "set_object",
                                        "get_vspace",
                                        "set_vspace",
                                        "get_width",
                                        "set_width"  );

    @Override
    public void registerMembers() {
        // 3: readable and writable
        addProperty("align", 3);
        addProperty("alt", 3);
        addProperty("archive", 3);
        addProperty("code", 3);
        addProperty("codeBase", 3);
        addProperty("height", 3);
        addProperty("hspace", 3);
        addProperty("name", 3);
        addProperty("object", 3);
        addProperty("vspace", 3);
        addProperty("width", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return wrappedClass;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue scriptElement, ScriptValue[] values)
    {
        // A null scriptElement raises a NullPointerException here. A host object of any other type
        // raises a ClassCastException before any name is examined.
        com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.AppletElement element = (com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.AppletElement)scriptElement.getHostObject();

        // cases follow the order of memberNames
        switch (memberNames.indexOf(name)) {
            // Even indexes are getters. Each wraps the element's Java value in a script value of
            // the matching kind.
            case 0: return fromString( element.getAlign() );
            case 1:
                // Setters read only the first argument and ignore any extra ones. An empty values
                // array throws ArrayIndexOutOfBoundsException before the element is changed.
                element.setAlign(values[0].toString());
                break;
            case 2: return fromString( element.getAlt() );
            case 3:
                element.setAlt(values[0].toString());
                break;
            case 4: return fromString( element.getArchive() );
            case 5:
                element.setArchive(values[0].toString());
                break;
            case 6: return fromString( element.getCode() );
            case 7:
                element.setCode(values[0].toString());
                break;
            case 8: return fromString( element.getCodeBase() );
            case 9:
                element.setCodeBase(values[0].toString());
                break;
            case 10: return fromString( element.getHeight() );
            case 11:
                element.setHeight(values[0].toString());
                break;
            // hspace is numeric, so it is read with fromInt and written with toInt, not as a
            // string like height and width.
            case 12: return fromInt( element.getHspace() );
            case 13:
                element.setHspace(values[0].toInt());
                break;
            case 14: return fromString( element.getName() );
            case 15:
                element.setName(values[0].toString());
                break;
            case 16: return fromString( element.getObject() );
            case 17:
                element.setObject(values[0].toString());
                break;
            case 18: return fromInt( element.getVspace() );
            case 19:
                element.setVspace(values[0].toInt());
                break;
            case 20: return fromString( element.getWidth() );
            case 21:
                element.setWidth(values[0].toString());
                break;
            // Any index with no case, including one for a name missing from memberNames, ends in a
            // ScriptException rather than a silent no-op.
            default:
                throw new ScriptException("unknown function");
        }

        // Only setter cases reach this line, because every getter case returns inside the switch.
        return undefinedValue();
    }


    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}

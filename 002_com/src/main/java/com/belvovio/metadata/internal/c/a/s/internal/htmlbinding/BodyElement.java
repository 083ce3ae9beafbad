/*
 * Exposes a body element's aLink, background, bgColor, link, text and vLink attributes to scripts
 * as string properties that can be read and written. registerMembers declares the six names.
 * invoke maps a get_ or set_ call name to its position in memberNames and runs the matching case
 * on the wrapped element. Reads return the element's string as a script value. Writes convert the
 * first argument to a string, store it on the element and return undefined.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;

public class BodyElement extends FunctionBase {

    /**
     * Resolved once at class load and returned unchanged by getWrapperType.
     */
    private final static ClrType wrappedClass = TypeConverter.getTypeInfo(com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.BodyElement.class);

    /**
     * Names alternate getter then setter, so property k has its getter at index 2k and its setter
     * at 2k+1. For example, bgColor is the third property, with "get_bgColor" at 4 and
     * "set_bgColor" at 5.
     */
    private final static AttributeNameTable memberNames = new AttributeNameTable(
                                        "get_aLink",
                                        "set_aLink",
                                        "get_background",
                                        "set_background",
                                        "get_bgColor",
                                        "set_bgColor",
                                        "get_link",
                                        "set_link",
                                        "get_text",
                                        "set_text",
                                        "get_vLink",
                                        "set_vLink"  );

    @Override
    public void registerMembers() {
        // 3: readable and writable
        addProperty("aLink", 3);
        addProperty("background", 3);
        addProperty("bgColor", 3);
        addProperty("link", 3);
        addProperty("text", 3);
        addProperty("vLink", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return wrappedClass;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue scriptElement, ScriptValue[] values)
    {
        com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.BodyElement element = (com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.BodyElement)scriptElement.getHostObject();

        // cases follow the order of memberNames
        switch (memberNames.indexOf(name)) {
            // Every value on this element moves as a string through fromString and toString, so
            // the cases differ only in which accessor they call.
            case 0: return fromString( element.getALink() );
            case 1:
                // Only values[0] is read, and it must exist. A setter called with no arguments
                // throws ArrayIndexOutOfBoundsException.
                element.setALink(values[0].toString());
                break;
            case 2: return fromString( element.getBackground() );
            case 3:
                element.setBackground(values[0].toString());
                break;
            case 4: return fromString( element.getBgColor() );
            case 5:
                element.setBgColor(values[0].toString());
                break;
            case 6: return fromString( element.getLink() );
            case 7:
                element.setLink(values[0].toString());
                break;
            case 8: return fromString( element.getText() );
            case 9:
                element.setText(values[0].toString());
                break;
            case 10: return fromString( element.getVLink() );
            case 11:
                element.setVLink(values[0].toString());
                break;
            // A name absent from memberNames cannot match any case and lands here.
            default:
                throw new ScriptException("unknown function");
        }

        // Reached only after a setter case, since each getter case returns directly.
        return undefinedValue();
    }


    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}

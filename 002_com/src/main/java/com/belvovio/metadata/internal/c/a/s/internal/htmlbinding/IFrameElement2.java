/*
 * Binds the frame-style attributes frameBorder, longDesc, marginHeight, marginWidth, name,
 * noResize, scrolling and src for script reads and writes, plus a read-only contentDocument. Both
 * getWrapperType and the cast in invoke use FrameElement as the wrapped type. registerMembers
 * declares the nine names. invoke dispatches on the call name's position in memberNames, returning
 * converted values for getters and undefined after setters. noResize moves as a boolean,
 * contentDocument is wrapped as an object typed as ChildNodeList, and the rest move as strings.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.thirdparty.html.engine.internal.dom.ChildNodeList;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.FrameElement;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;

public class IFrameElement2 extends FunctionBase {

    /**
     * Resolved once at class load; this is the type getWrapperType reports and the one invoke
     * casts to.
     */
    private final static ClrType wrappedClass = TypeConverter.getTypeInfo(FrameElement.class);

    /**
     * The eight writable properties take indexes 0 through 15 in get/set pairs. The trailing
     * "get_contentDocument" alone takes index 16, because that property has no setter entry.
     */
    private final static AttributeNameTable memberNames = new AttributeNameTable(  "get_frameBorder",
                                        "set_frameBorder",
                                        "get_longDesc",
                                        "set_longDesc",
                                        "get_marginHeight",
                                        "set_marginHeight",
                                        "get_marginWidth",
                                        "set_marginWidth",
                                        "get_name",
                                        "set_name",
                                        "get_noResize",
                                        "set_noResize",
                                        "get_scrolling",
                                        "set_scrolling",
                                        "get_src",
                                        "set_src",
                                        "get_contentDocument"  );

    @Override
    public void registerMembers() {
        // 3: readable and writable, 1: read-only
        addProperty("frameBorder", 3);
        addProperty("longDesc", 3);
        addProperty("marginHeight", 3);
        addProperty("marginWidth", 3);
        addProperty("name", 3);
        addProperty("noResize", 3);
        addProperty("scrolling", 3);
        addProperty("src", 3);
        // Read-only to match memberNames: a "set_contentDocument" call finds no case in invoke and
        // throws.
        addProperty("contentDocument", 1);
    }

    @Override
    public ClrType getWrapperType() {
        return wrappedClass;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue scriptElement, ScriptValue[] values)
    {
        // A host object that is not a FrameElement throws a ClassCastException here.
        FrameElement element = (FrameElement)scriptElement.getHostObject();

        // cases follow the order of memberNames
        switch (memberNames.indexOf(name)) {
            case 0: return fromString( element.getFrameBorder() );
            case 1:
                // Setters use only the first argument. With none supplied, the call throws
                // ArrayIndexOutOfBoundsException.
                element.setFrameBorder(values[0].toString());
                break;
            case 2: return fromString( element.getLongDesc() );
            case 3:
                element.setLongDesc(values[0].toString());
                break;
            case 4: return fromString( element.getMarginHeight() );
            case 5:
                element.setMarginHeight(values[0].toString());
                break;
            case 6: return fromString( element.getMarginWidth() );
            case 7:
                element.setMarginWidth(values[0].toString());
                break;
            case 8: return fromString( element.getName() );
            case 9:
                element.setName(values[0].toString());
                break;
            // noResize is the only boolean here, so it uses fromBoolean and toBoolean instead of
            // the string conversions.
            case 10: return fromBoolean( element.getNoResize() );
            case 11:
                element.setNoResize(values[0].toBoolean());
                break;
            case 12: return fromString( element.getScrolling() );
            case 13:
                element.setScrolling(values[0].toString());
                break;
            case 14: return fromString( element.getSrc() );
            case 15:
                element.setSrc(values[0].toString());
                break;
            // The document is wrapped with fromObject and given an explicit type so scripts see it
            // as a ChildNodeList-typed object. This case has no setter partner.
            case 16: return fromObject( element.getContentDocument(), TypeConverter.getTypeInfo(ChildNodeList.class) );
            default:
                // An unknown name, or any setter for a read-only property, ends here.
                throw new ScriptException("unknown function");
        }

        // Only the setter cases reach this line.
        return undefinedValue();
    }


    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}

/*
 * Gives scripts access to an inline frame host element: ten read-write string attributes and a
 * read-only contentDocument. registerMembers declares the names. invoke looks the call name up in
 * propertyNames, then switches on the index to call the matching getter or setter on the host
 * object. Attribute values cross as strings through fromString and toString. The frame's document
 * is wrapped with the Document type info, and an index with no case raises ScriptException.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.dom.Document;
import com.belvovio.metadata.internal.c.a.s.internal.htmlelement.HtmlElementBinding;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class IFrameElement extends HtmlElementAttributes {
    private static final ClrType bridgeType = TypeConverter.getTypeInfo(com.belvovio.metadata.internal.c.a.s.internal.html.IFrameElement.class);
    /**
     * The ten attributes occupy get_/set_ pairs at positions 2k and 2k+1, and get_contentDocument
     * stands alone at 20. For example, get_src is 16 and set_src is 17. Any reordering must be
     * mirrored in the switch.
     */
    private static final AttributeNameTable propertyNames = new AttributeNameTable(
            "get_align",
            "set_align",
            "get_frameBorder",
            "set_frameBorder",
            "get_height",
            "set_height",
            "get_longDesc",
            "set_longDesc",
            "get_marginHeight",
            "set_marginHeight",
            "get_marginWidth",
            "set_marginWidth",
            "get_name",
            "set_name",
            "get_scrolling",
            "set_scrolling",
            "get_src",
            "set_src",
            "get_width",
            "set_width",
            "get_contentDocument"
        );

    @Override
    public void registerMembers() {
        registerProperty("align", 3);
        registerProperty("frameBorder", 3);
        // height and width are exchanged as strings: invoke passes them through fromString and
        // toString like the other attributes, not through fromInt.
        registerProperty("height", 3);
        registerProperty("longDesc", 3);
        registerProperty("marginHeight", 3);
        registerProperty("marginWidth", 3);
        registerProperty("name", 3);
        registerProperty("scrolling", 3);
        registerProperty("src", 3);
        registerProperty("width", 3);
        // contentDocument takes 1 because the table holds only a getter for it, and the switch has
        // no setter case.
        registerProperty("contentDocument", 1);
    }

    @Override
    public ClrType getWrapperType() {
        return bridgeType;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue thisValue, ScriptValue[] args) {
        // A host object of any other type makes this cast throw ClassCastException before
        // dispatch.
        com.belvovio.metadata.internal.c.a.s.internal.html.IFrameElement target = (com.belvovio.metadata.internal.c.a.s.internal.html.IFrameElement)thisValue.getHostObject();
        switch (propertyNames.indexOf(name))
        {
            case 0:
                return fromString(target.getAlign());
            case 1:
                // Setters read only args[0] via toString; calling one with no arguments throws
                // ArrayIndexOutOfBoundsException.
                target.setAlign(args[0].toString());
                break;
            case 2:
                return fromString(target.getFrameBorder());
            case 3:
                target.setFrameBorder(args[0].toString());
                break;
            case 4:
                return fromString(target.getHeight());
            case 5:
                target.setHeight(args[0].toString());
                break;
            case 6:
                return fromString(target.getLongDesc());
            case 7:
                target.setLongDesc(args[0].toString());
                break;
            case 8:
                return fromString(target.getMarginHeight());
            case 9:
                target.setMarginHeight(args[0].toString());
                break;
            case 10:
                return fromString(target.getMarginWidth());
            case 11:
                target.setMarginWidth(args[0].toString());
                break;
            case 12:
                return fromString(target.getName());
            case 13:
                target.setName(args[0].toString());
                break;
            case 14:
                return fromString(target.getScrolling());
            case 15:
                target.setScrolling(args[0].toString());
                break;
            case 16:
                return fromString(target.getSrc());
            case 17:
                target.setSrc(args[0].toString());
                break;
            case 18:
                return fromString(target.getWidth());
            case 19:
                target.setWidth(args[0].toString());
                break;
            case 20:
                // The Document type info is looked up on each read rather than cached in a field
                // like bridgeType.
                return wrapObject(target.getContentDocument(), TypeConverter.getTypeInfo(Document.class));
            default:
                throw new ScriptException("unknown function");
        }
        // Setter cases reach this shared return, so every write yields undefined.
        return getUndefined();
    }

    @Override
    protected ClrType getBaseType() {
        // The base binding type is looked up on every call rather than stored in a static field.
        return TypeConverter.getTypeInfo(HtmlElementBinding.class);
    }

}

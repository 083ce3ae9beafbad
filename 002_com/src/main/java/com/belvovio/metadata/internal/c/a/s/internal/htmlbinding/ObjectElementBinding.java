/*
 * Lets scripts reach the attributes of a wrapped ObjectElement, plus its owning form and content
 * document. registerMembers declares twenty properties. invoke maps each accessor name to its
 * position in objectAccessorNames and runs the matching element call. Each value crosses the
 * boundary with one of four conversions: as text, as a boolean, as an int, or as a wrapped object.
 * Setters break to one shared undefined result, and getters return at once.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.shaded.html.engine.internal.dom.FormElement;
import com.belvovio.metadata.internal.shaded.html.engine.internal.dom.ObjectElement;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.shaded.html.engine.internal.nodes.ChildNodeList;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.shaded.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class ObjectElementBinding extends FunctionBase
{
    private static final ClrType objectElementType;
    private static final AttributeNameTable objectAccessorNames;

    static
    {
        // Resolved once at class load and returned by getWrapperType.
        objectElementType = TypeConverter.getTypeInfo(ObjectElement.class);
        // The position of each name is its case in invoke
        objectAccessorNames = new AttributeNameTable("get_form", "get_code", "set_code", "get_align", "set_align", "get_archive", "set_archive", "get_border", "set_border", "get_codeBase", "set_codeBase", "get_codeType", "set_codeType", "get_classId", "set_classId", "get_data", "set_data", "get_declare", "set_declare", "get_height", "set_height", "get_hspace", "set_hspace", "get_name", "set_name", "get_standby", "set_standby", "get_tabIndex", "set_tabIndex", "get_type", "set_type", "get_useMap", "set_useMap", "get_vspace", "set_vspace", "get_width", "set_width", "get_contentDocument");
    }

    @Override
    public void registerMembers()
    {
        // form and contentDocument are registered with 1 and have only get_ names in the table.
        // The other eighteen properties are registered with 3 and each has a get_/set_ pair. That
        // gives 2 + 36 = 38 accessor names, at positions 0 through 37.
        registerProperty("form", 1);
        registerProperty("code", 3);
        registerProperty("align", 3);
        registerProperty("archive", 3);
        registerProperty("border", 3);
        registerProperty("codeBase", 3);
        registerProperty("codeType", 3);
        registerProperty("classId", 3);
        registerProperty("data", 3);
        registerProperty("declare", 3);
        registerProperty("height", 3);
        registerProperty("hspace", 3);
        registerProperty("name", 3);
        registerProperty("standby", 3);
        registerProperty("tabIndex", 3);
        registerProperty("type", 3);
        registerProperty("useMap", 3);
        registerProperty("vspace", 3);
        registerProperty("width", 3);
        registerProperty("contentDocument", 1);
    }

    @Override
    public ClrType getWrapperType()
    {
        return objectElementType;
    }

    @Override
    protected ScriptValue invoke(String memberName, ScriptValue target, ScriptValue[] args)
    {
        // The cast happens before the lookup, so a target wrapping anything other than an
        // ObjectElement throws ClassCastException even for an unknown name.
        ObjectElement htmlElement = (ObjectElement) target.getWrappedObject();
        // Position 0 is get_form. Each read/write property then takes an odd position for its
        // getter and the next even one for its setter, from get_code at 1 to set_width at 36.
        // get_contentDocument is 37. Inserting a name anywhere but the end shifts every later
        // case.
        switch (objectAccessorNames.indexOf(memberName))
        {
            case 0:
                // The owning form is handed back wrapped, tagged with FormElement type info, not
                // converted to a primitive.
                return wrapObject(htmlElement.getForm(), TypeConverter.getTypeInfo(FormElement.class));
            case 1:
                return fromString(htmlElement.getCode());
            case 2:
                htmlElement.setCode(args[0].toString());
                // Like every setter here, this breaks to the shared getUndefined at the end of the
                // method instead of returning directly.
                break;
            case 3:
                return fromString(htmlElement.getAlign());
            case 4:
                htmlElement.setAlign(args[0].toString());
                break;
            case 5:
                return fromString(htmlElement.getArchive());
            case 6:
                htmlElement.setArchive(args[0].toString());
                break;
            case 7:
                return fromString(htmlElement.getBorder());
            case 8:
                htmlElement.setBorder(args[0].toString());
                break;
            case 9:
                return fromString(htmlElement.getCodeBase());
            case 10:
                htmlElement.setCodeBase(args[0].toString());
                break;
            case 11:
                return fromString(htmlElement.getCodeType());
            case 12:
                htmlElement.setCodeType(args[0].toString());
                break;
            case 13:
                return fromString(htmlElement.getClassId());
            case 14:
                htmlElement.setClassId(args[0].toString());
                break;
            case 15:
                return fromString(htmlElement.getData());
            case 16:
                htmlElement.setData(args[0].toString());
                break;
            case 17:
                // declare is the only boolean attribute here, so it uses fromBoolean on read and
                // toBoolean on write.
                return fromBoolean(htmlElement.getDeclare());
            case 18:
                htmlElement.setDeclare(args[0].toBoolean());
                break;
            case 19:
                // height and width stay text in both directions, unlike hspace and vspace, which
                // are ints.
                return fromString(htmlElement.getHeight());
            case 20:
                htmlElement.setHeight(args[0].toString());
                break;
            case 21:
                // hspace, tabIndex and vspace are read with fromInt and written with toInt32. For
                // example, set_hspace at position 22 lands in the next case and stores args[0]
                // converted to a 32-bit int.
                return fromInt(htmlElement.getHspace());
            case 22:
                htmlElement.setHspace(args[0].toInt32());
                break;
            case 23:
                return fromString(htmlElement.getName());
            case 24:
                htmlElement.setName(args[0].toString());
                break;
            case 25:
                return fromString(htmlElement.getStandby());
            case 26:
                htmlElement.setStandby(args[0].toString());
                break;
            case 27:
                return fromInt(htmlElement.getTabIndex());
            case 28:
                htmlElement.setTabIndex(args[0].toInt32());
                break;
            case 29:
                return fromString(htmlElement.getType());
            case 30:
                htmlElement.setType(args[0].toString());
                break;
            case 31:
                return fromString(htmlElement.getUseMap());
            case 32:
                htmlElement.setUseMap(args[0].toString());
                break;
            case 33:
                return fromInt(htmlElement.getVspace());
            case 34:
                htmlElement.setVspace(args[0].toInt32());
                break;
            case 35:
                return fromString(htmlElement.getWidth());
            case 36:
                htmlElement.setWidth(args[0].toString());
                break;
            case 37:
                // The content document is returned as a wrapped object tagged with ChildNodeList
                // type info. Like form, it has no setter case.
                return wrapObject(htmlElement.getContentDocument(), TypeConverter.getTypeInfo(ChildNodeList.class));
            default:
                throw new ScriptException("unknown function");
        }
        // Reached only by the eighteen setter cases; every getter has already returned and any
        // position without a case has already thrown.
        return getUndefined();
    }

    @Override
    protected ClrType getBaseType()
    {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}

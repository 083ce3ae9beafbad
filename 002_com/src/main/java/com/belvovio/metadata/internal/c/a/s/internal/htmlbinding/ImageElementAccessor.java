/*
 * Exposes twelve ImageElement attributes to scripts. registerProperties declares the property
 * names, and the static functionNames table fixes one index per accessor. invoke unwraps the
 * target, looks up the index of the called name and runs the matching getter or setter. name,
 * align, alt, border, longDesc, src and useMap are strings; height, hspace, vspace and width pass
 * as ints; isMap is a boolean.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.thirdparty.html.engine.internal.htmldom.ImageElement;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class ImageElementAccessor extends FunctionBase
{
    private static final ClrType wrapperType;
    private static final AttributeNameTable functionNames;
    
    @Override
    public void registerProperties() {
        this.addProperty("name", 3);
        this.addProperty("align", 3);
        this.addProperty("alt", 3);
        this.addProperty("border", 3);
        this.addProperty("height", 3);
        this.addProperty("hspace", 3);
        this.addProperty("isMap", 3);
        this.addProperty("longDesc", 3);
        this.addProperty("src", 3);
        this.addProperty("useMap", 3);
        this.addProperty("vspace", 3);
        this.addProperty("width", 3);
    }
    
    @Override
    public ClrType getWrapperType() {
        return ImageElementAccessor.wrapperType;
    }
    
    @Override
    protected ScriptValue invoke(final String name, final ScriptValue value, final ScriptValue[] args) {
        final ImageElement reference = (ImageElement)value.unwrap();
        // The switch relies on the order of functionNames: get_ names sit at even indices and set_
        // names at the next odd one, so "get_height" is 8 and "set_height" is 9.
        switch (ImageElementAccessor.functionNames.indexOf(name))
        {
            case 0: {
                return wrapString(reference.getName());
            }
            case 1: {
                reference.setName(args[0].toString());
                return this.emptyResult();
            }
            case 2: {
                return wrapString(reference.getAlign());
            }
            case 3: {
                reference.setAlign(args[0].toString());
                return this.emptyResult();
            }
            case 4: {
                return wrapString(reference.getAlt());
            }
            case 5: {
                reference.setAlt(args[0].toString());
                return this.emptyResult();
            }
            case 6: {
                return wrapString(reference.getBorder());
            }
            case 7: {
                reference.setBorder(args[0].toString());
                return this.emptyResult();
            }
            case 8: {
                return wrapInt(reference.getHeight());
            }
            case 9: {
                // toInt converts the script value before it reaches setHeight. The same applies to
                // hspace, vspace and width below.
                reference.setHeight(args[0].toInt());
                return this.emptyResult();
            }
            case 10: {
                return wrapInt(reference.getHspace());
            }
            case 11: {
                reference.setHspace(args[0].toInt());
                return this.emptyResult();
            }
            case 12: {
                return wrapBoolean(reference.getIsMap());
            }
            case 13: {
                reference.setIsMap(args[0].toBoolean());
                return this.emptyResult();
            }
            case 14: {
                return wrapString(reference.getLongDesc());
            }
            case 15: {
                reference.setLongDesc(args[0].toString());
                return this.emptyResult();
            }
            case 16: {
                return wrapString(reference.getSrc());
            }
            case 17: {
                reference.setSrc(args[0].toString());
                return this.emptyResult();
            }
            case 18: {
                return wrapString(reference.getUseMap());
            }
            case 19: {
                reference.setUseMap(args[0].toString());
                return this.emptyResult();
            }
            case 20: {
                return wrapInt(reference.getVspace());
            }
            case 21: {
                reference.setVspace(args[0].toInt());
                return this.emptyResult();
            }
            case 22: {
                return wrapInt(reference.getWidth());
            }
            case 23: {
                reference.setWidth(args[0].toInt());
                return this.emptyResult();
            }
            default: {
                // Reached for any index with no case above. The script then sees a ScriptException
                // instead of a result.
                throw new ScriptException("unknown function");
            }
        }
    }
    
    @Override
    protected ClrType getParentType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
    
    static {
        // The type info is looked up once in the static initialiser and shared by all instances
        // through getWrapperType.
        wrapperType = TypeConverter.getTypeInfo(ImageElement.class);
        // Adding an attribute needs entries appended here, matching cases in invoke and an
        // addProperty call. Inserting entries in the middle shifts every later index.
        functionNames = new AttributeNameTable("get_name", "set_name", "get_align", "set_align", "get_alt", "set_alt", "get_border", "set_border", "get_height", "set_height", "get_hspace", "set_hspace", "get_isMap", "set_isMap", "get_longDesc", "set_longDesc", "get_src", "set_src", "get_useMap", "set_useMap", "get_vspace", "set_vspace", "get_width", "set_width");
    }
}

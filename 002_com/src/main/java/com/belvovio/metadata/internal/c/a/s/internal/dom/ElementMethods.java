/*
 * Exposes element operations of a DomNode to script by name, in the same way as the document
 * binding. defineMembers registers the function names and the property names, and invoke maps each
 * incoming name to its position in a fixed name table and runs the switch case for that position.
 * Attribute reads and writes, their namespace-aware variants, ID marking and element-only
 * navigation all forward to the host node after an exact argument-count check. Results come back
 * as strings, booleans, an int or wrapped host objects, and missing navigation targets become
 * undefined.
 */
package com.belvovio.metadata.internal.c.a.s.internal.dom;

import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.vendor.html.engine.internal.impl.AttributeNode;
import com.belvovio.metadata.internal.vendor.html.engine.internal.impl.CssNode;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.vendor.html.engine.internal.nodes.Attr;
import com.belvovio.metadata.internal.vendor.html.engine.internal.nodes.DomNode;
import com.belvovio.metadata.internal.vendor.html.engine.internal.nodes.Node;
import com.belvovio.metadata.internal.vendor.html.engine.internal.nodes.NodeList;
import com.belvovio.metadata.internal.vendor.html.engine.internal.nodes.TypeInfo;
import com.belvovio.metadata.internal.vendor.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.vendor.html.engine.ms.System.ObjectUtil;

public class ElementMethods extends FunctionBase {

    /**
     * Computed once at class load; getWrappedType hands it out to name DomNode as the host class
     * for this binding.
     */
    private static final ClrType elementType = TypeConverter.getTypeInfo(DomNode.class);
    @Override
    public ClrType getWrappedType() {
        return elementType;
    }

    /**
     * Positions in this table are the case numbers in invoke, beginning with get_tagName at 0, so
     * this order and the switch must change together; getElementsByTagNameNS, for instance, is the
     * fourteenth entry and is handled by case 13.
     */
    private static final AttributeNameTable elementMethodNames = new AttributeNameTable(
            "get_tagName",
            "getAttribute",
            "setAttribute",
            "removeAttribute",
            "getAttributeNode",
            "setAttributeNode",
            "removeAttributeNode",
            "getElementsByTagName",
            "getAttributeNS",
            "setAttributeNS",
            "removeAttributeNS",
            "getAttributeNodeNS",
            "setAttributeNodeNS",
            "getElementsByTagNameNS",
            "hasAttribute",
            "hasAttributeNS",
            "get_schemaTypeInfo",
            "setIdAttribute",
            "setIdAttributeNS",
            "setIdAttributeNode",
            "get_firstElementChild",
            "get_lastElementChild",
            "get_previousElementSibling",
            "get_nextElementSibling",
            "get_childElementCount"
    );

    /**
     * Every property is registered with 1, and the name table holds no set_ entry for any of them.
     */
    @Override
    public void defineMembers() {
        defineFunction("getAttribute");
        defineFunction("setAttribute");
        defineFunction("removeAttribute");
        defineFunction("getAttributeNode");
        defineFunction("setAttributeNode");
        defineFunction("removeAttributeNode");
        defineFunction("getElementsByTagName");
        defineFunction("getAttributeNS");
        defineFunction("setAttributeNS");
        defineFunction("removeAttributeNS");
        defineFunction("getAttributeNodeNS");
        defineFunction("setAttributeNodeNS");
        defineFunction("getElementsByTagNameNS");
        defineFunction("hasAttribute");
        defineFunction("hasAttributeNS");
        defineFunction("setIdAttribute");
        defineFunction("setIdAttributeNS");
        defineFunction("setIdAttributeNode");
        defineProperty("tagName", 1);
        defineProperty("schemaTypeInfo", 1);
        defineProperty("firstElementChild", 1);
        defineProperty("lastElementChild", 1);
        defineProperty("previousElementSibling", 1);
        defineProperty("nextElementSibling", 1);
        defineProperty("childElementCount", 1);
    }

    /**
     * The host object is cast to DomNode without a check, so other targets throw
     * ClassCastException; args arrive in script order, and each case converts them to the types
     * the host method takes.
     */
    @Override
    protected ScriptValue invoke(String methodName, ScriptValue target, ScriptValue[] args) {
        DomNode element = (DomNode) target.getHostObject();
        int index = elementMethodNames.indexOf(methodName);

        switch (index) {
            case 0:
                // Tag name and attribute reads come back as script strings through stringValue.
                return stringValue(element.getTagName());
            case 1:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                return stringValue(element.getAttribute(args[0].toString()));
            case 2:
                if (args.length != 2)
                    throw new ScriptException("invalid arguments count.");
                element.setAttribute(args[0].toString(), args[1].toString());
                return undefinedValue();
            case 3:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                element.removeAttribute(args[0].toString());
                return undefinedValue();
            case 4:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                return wrap(element.getAttributeNode(args[0].toString()),
                        TypeConverter.getTypeInfo(Attr.class));
            case 5:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                // The argument is unwrapped and cast first to Attr and then to AttributeNode, so
                // only a script value wrapping an AttributeNode gets through and anything else
                // throws ClassCastException. The node returned by the host is wrapped with the
                // fixed Attr type.
                return wrap(element.setAttributeNode((AttributeNode) (Attr) args[0].unwrap()),
                        TypeConverter.getTypeInfo(Attr.class));
            case 6:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                return wrap(element.removeAttributeNode((AttributeNode) (Attr) args[0].unwrap()),
                        TypeConverter.getTypeInfo(Attr.class));
            case 7:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                // Unlike the document binding, the returned NodeList keeps whatever prototype wrap
                // gives it for NodeList and is not given the ElementCollection prototype.
                return wrap(element.getElementsByTagName(args[0].toString()),
                        TypeConverter.getTypeInfo(NodeList.class));
            case 8:
                if (args.length != 2)
                    throw new ScriptException("invalid arguments count.");
                return stringValue(element.getAttributeNS(args[0].toString(), args[1].toString()));
            case 9:
                if (args.length != 3)
                    throw new ScriptException("invalid arguments count.");
                // All three arguments are stringified in order before the call, so a number or
                // boolean from script reaches the host as a string.
                element.setAttributeNS(args[0].toString(), args[1].toString(), args[2].toString());
                return undefinedValue();
            case 10:
                if (args.length != 2)
                    throw new ScriptException("invalid arguments count.");
                element.removeAttributeNS(args[0].toString(), args[1].toString());
                return undefinedValue();
            case 11:
                if (args.length != 2)
                    throw new ScriptException("invalid arguments count.");
                return wrap(element.getAttributeNodeNS(args[0].toString(), args[1].toString()),
                        TypeConverter.getTypeInfo(Attr.class));
            case 12:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                return wrap(element.setAttributeNodeNS((AttributeNode) (Attr) args[0].unwrap()),
                        TypeConverter.getTypeInfo(Attr.class));
            case 13:
                if (args.length != 2)
                    throw new ScriptException("invalid arguments count.");
                if (args.length != 2)
                    throw new ScriptException("invalid arguments count.");
                return wrap(element.getElementsByTagNameNS(args[0].toString(), args[1].toString()),
                        TypeConverter.getTypeInfo(NodeList.class));
            case 14:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                return booleanValue(element.hasAttribute(args[0].toString()));
            case 15:
                if (args.length != 2)
                    throw new ScriptException("invalid arguments count.");
                return booleanValue(element.hasAttributeNS(args[0].toString(), args[1].toString()));
            case 16:
                return wrap(element.getSchemaTypeInfo(),
                        TypeConverter.getTypeInfo(TypeInfo.class));
            case 17:
                if (args.length != 2)
                    throw new ScriptException("invalid arguments count.");
                // The last argument of each setIdAttribute form goes through toBoolean, so any
                // truthy script value counts as true.
                element.setIdAttribute(args[0].toString(), args[1].toBoolean());
                return undefinedValue();
            case 18:
                if (args.length != 3)
                    throw new ScriptException("invalid arguments count.");
                element.setIdAttributeNS(args[0].toString(), args[1].toString(), args[2].toBoolean());
                return undefinedValue();
            case 19:
                if (args.length != 2)
                    throw new ScriptException("invalid arguments count.");
                // Unlike the other attribute-node cases, the argument here is cast only to Attr.
                element.setIdAttributeNode((Attr) args[0].unwrap(), args[1].toBoolean());
                return undefinedValue();
            case 20:
                CssNode res20 = element.getFirstElementChild();
                // The navigation getters turn a missing element into undefined and otherwise wrap
                // it with its runtime type, so the script gets the most specific element wrapper.
                if(res20 == null) return undefinedValue();
                return wrap(res20, ObjectUtil.getType(res20));
            case 21:
                CssNode res21 = element.getLastElementChild();
                if(res21 == null) return undefinedValue();
                return wrap(res21, ObjectUtil.getType(res21));
            case 22:
                CssNode res22 = element.getPreviousElementSibling();
                if(res22 == null) return undefinedValue();
                return wrap(res22, ObjectUtil.getType(res22));
            case 23:
                CssNode res23 = element.getNextElementSibling();
                if(res23== null) return undefinedValue();
                return wrap(res23, ObjectUtil.getType(res23));
            case 24:
                // The count is returned as a script integer through intValue.
                return intValue(element.getChildElementCount());
            default:
                // Any name whose table position has no case ends here with a ScriptException.
                throw new ScriptException("unknown function");
        }
    }

    /**
     * Reports the general Node type as the host type, while getWrappedType names DomNode.
     */
    @Override
    protected ClrType getHostType() {
        return TypeConverter.getTypeInfo(Node.class);
    }
}

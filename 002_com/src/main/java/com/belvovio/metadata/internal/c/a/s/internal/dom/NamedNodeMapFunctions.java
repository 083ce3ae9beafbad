/*
 * Gives script access to a NamedNodeMap: lookup, insertion and removal by plain or namespaced
 * name, indexed item access and a length property. invoke unwraps the target, picks a case by the
 * name's index in NAMES and checks the exact argument count for each method. Every case that
 * yields a node returns undefined when the map gives null. Otherwise it wraps the node with the
 * type reported by ObjectUtil.getType, so the wrapper reflects the object's actual class rather
 * than a fixed declared type.
 */
package com.belvovio.metadata.internal.c.a.s.internal.dom;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.core.Node2;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.internal.xml.CssSibling;
import com.belvovio.metadata.internal.c.a.s.internal.xml.NamedNodeMap;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

public class NamedNodeMapFunctions extends FunctionBase {
    private static final ClrType NAMED_NODE_MAP_TYPE = TypeConverter.getTypeInfo(NamedNodeMap.class);
    /**
     * Indices here are the case labels in invoke. get_length at index 4 sits between item and the
     * namespaced methods, so any edit to this list must renumber the cases after it.
     */
    private static final AttributeNameTable NAMES = new AttributeNameTable("getNamedItem",
            "setNamedItem", "removeNamedItem", "item", "get_length", "getNamedItemNS", "setNamedItemNS",
            "removeNamedItemNS");

    @Override
    public void registerFunctions() {
        registerMethod("getNamedItem");
        registerMethod("setNamedItem");
        registerMethod("removeNamedItem");
        registerMethod("item");
        registerMethod("getNamedItemNS");
        registerMethod("setNamedItemNS");
        registerMethod("removeNamedItemNS");
        registerProperty("length", 1);
    }

    @Override
    public ClrType getTargetType() {
        return NAMED_NODE_MAP_TYPE;
    }

    @Override
    protected ScriptValue invoke(String funcName, ScriptValue target, ScriptValue[] parameters) {
        NamedNodeMap namedNodeMap = (NamedNodeMap) target.getObject();
        switch (NAMES.indexOf(funcName)) {
            case 0: {
                if (parameters.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // Trace: getNamedItem("id") maps to index 0. With one argument the name is looked
                // up, and a null result becomes undefined instead of a wrapped null.
                CssSibling attribute = namedNodeMap.getNamedItem(parameters[0].toString());
                if (attribute == null) {
                    return undefinedValue();
                }
                return wrap(attribute, ObjectUtil.getType(attribute));
            }
            case 1: {
                if (parameters.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // Insertion takes the native object behind the script value and casts it to Node2,
                // so an argument holding another type fails the cast with a ClassCastException.
                // The returned node, if any, is wrapped like a lookup result.
                CssSibling attribute = namedNodeMap.setNamedItem((Node2) parameters[0].getNativeObject());
                if (attribute == null) {
                    return undefinedValue();
                }
                return wrap(attribute, ObjectUtil.getType(attribute));
            }
            case 2: {
                if (parameters.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                CssSibling attribute = namedNodeMap.removeNamedItem(parameters[0].toString());
                if (attribute == null) {
                    return undefinedValue();
                }
                return wrap(attribute, ObjectUtil.getType(attribute));
            }
            case 3: {
                if (parameters.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // The index is converted with toInt32 before it reaches item, and a null from item
                // becomes undefined.
                CssSibling attribute = namedNodeMap.item(parameters[0].toInt32());
                if (attribute == null) {
                    return undefinedValue();
                }
                return wrap(attribute, ObjectUtil.getType(attribute));
            }
            case 4:
                // The length getter has no parameter-count check and returns the count through
                // fromInt.
                return fromInt(namedNodeMap.getLength());
            case 5: {
                if (parameters.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                CssSibling attribute = namedNodeMap.getNamedItemNS(parameters[0].toString(), parameters[1].toString());
                if (attribute == null) {
                    return undefinedValue();
                }
                return wrap(attribute, ObjectUtil.getType(attribute));
            }
            case 6: {
                // Namespaced insertion takes one node argument, while namespaced get and remove
                // take two strings, so the counts checked differ across these three cases.
                if (parameters.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                CssSibling attribute = namedNodeMap.setNamedItemNS((Node2) parameters[0].getNativeObject());
                if (attribute == null) {
                    return undefinedValue();
                }
                return wrap(attribute, ObjectUtil.getType(attribute));
            }
            case 7: {
                if (parameters.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                CssSibling attribute = namedNodeMap.removeNamedItemNS(parameters[0].toString(), parameters[1].toString());
                if (attribute == null) {
                    return undefinedValue();
                }
                return wrap(attribute, ObjectUtil.getType(attribute));
            }
            default:
                throw new ScriptException("unknown function");
        }
    }
}

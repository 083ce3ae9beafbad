/*
 * Lets scripts read an HtmlCollection by name through namedItem and by position through item. Each
 * returned node is wrapped with the Node2 type info. Both members demand exactly one argument and
 * throw ScriptException otherwise. The base type is NodeList2 rather than the
 * HtmlElementAttributes used by the element bindings.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.htmldom.HtmlCollection;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.interop.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.xmldom.Node2;
import com.belvovio.metadata.internal.c.a.s.internal.xmldom.NodeList2;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptException;
import com.belvovio.metadata.internal.c.a.s.internal.scriptbase.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class HtmlCollectionProxy extends FunctionBase {

    //<editor-fold desc="Static Members">

    private static final ClrType collectionClass = TypeConverter.getTypeInfo(HtmlCollection.class);
    /**
     * namedItem is index 0 and get_item index 1; item has only a getter entry.
     */
    private static final AttributeNameTable collectionMemberTable = new AttributeNameTable(
        "namedItem",
        "get_item");

    //</editor-fold>

    @Override
    public void registerMembers() {
        registerMethod("namedItem");
        registerProperty("item", 1);
    }

    @Override
    public ClrType getJsType()
    {
        return collectionClass;
    }

    @Override
    protected ScriptValue invokeMember(String name, ScriptValue self, ScriptValue[] args) {
        HtmlCollection collection= (HtmlCollection) self.getHostObject();
        // case numbers follow the order of the member table
        switch (collectionMemberTable.indexOf(name)) {
            case 0:
                // The argument count is checked before args[0] is read, so calls with zero or two
                // arguments give a script error rather than an array index failure.
                if(args.length != 1){
                    throw new ScriptException("invalid arguments count.");
                }
                return wrapObject(collection.namedItem(args[0].toString()), TypeConverter.getTypeInfo(Node2.class));
            case 1:
                if(args.length != 1){
                    throw new ScriptException("invalid arguments count.");
                }
                // The position comes from args[0].toInt32(), so a script value of 2 asks the
                // collection for item(2). Whatever item returns for that position is passed to
                // wrapObject unchanged.
                return wrapObject(collection.item(args[0].toInt32()), TypeConverter.getTypeInfo(Node2.class));
            default: throw new ScriptException("unknown function");
        }
    }

    @Override
    protected ClrType getBaseType()
    {
        return TypeConverter.getTypeInfo(NodeList2.class);
    }
}

/*
 * Exposes a TypeInfo to script as "TypeInfo" with four derivation constants, two read-only name
 * properties and one isDerivedFrom function. Each is registered as an anonymous delegate that
 * forwards to a private method. Names go to toJsObject directly, and isDerivedFrom unpacks its
 * three positional arguments before calling the target and converting the result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.bindingregistry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.TypeInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class TypeInfoBinding extends ElementBinding2<TypeInfo> {
    public TypeInfoBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "TypeInfo";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        // The four derivation values are 1, 2, 4 and 8, each a single distinct bit. They are given
        // as long literals with second argument 12, unlike the int literals and 8 used for
        // SVGTransform's constants.
        registry.registerConstant("DERIVATION_RESTRICTION", toJsValue(ValueConverter.toDouble(1L, 12)));
        registry.registerConstant("DERIVATION_EXTENSION", toJsValue(ValueConverter.toDouble(2L, 12)));
        registry.registerConstant("DERIVATION_UNION", toJsValue(ValueConverter.toDouble(4L, 12)));
        registry.registerConstant("DERIVATION_LIST", toJsValue(ValueConverter.toDouble(8L, 12)));
        registry.registerProperty("typeName", 1, new PropertyGetter<TypeInfo, JsValue>() {
            @Override
            public JsValue get(TypeInfo target) {
                return TypeInfoBinding.this.getTypeName(target);
            }
        }, null);
        registry.registerProperty("typeNamespace", 1, new PropertyGetter<TypeInfo, JsValue>() {
            @Override
            public JsValue get(TypeInfo target) {
                return TypeInfoBinding.this.getTypeNamespace(target);
            }
        }, null);
        registry.registerFunction("isDerivedFrom", new MethodInvoker<TypeInfo, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(TypeInfo target, JsValue[] args) {
                return TypeInfoBinding.this.isDerivedFrom(target, args);
            }
        });
    }

    /**
     * The name is handed to toJsObject as an Object without going through cloneIfCloneable;
     * getTypeNamespace does the same.
     */
    private JsValue getTypeName(TypeInfo target) {
        return this.toJsObject((Object) target.getTypeName());
    }

    private JsValue getTypeNamespace(TypeInfo target) {
        return this.toJsObject((Object) target.getTypeNamespace());
    }

    /**
     * args[0] and args[1] are cast to String as they stand, so non-string values throw
     * ClassCastException. args[2] is converted to long and must not be null: isDerivedFrom("t",
     * "ns", 2) passes 2L, the value of DERIVATION_EXTENSION.
     */
    private JsValue isDerivedFrom(TypeInfo target, JsValue[] args) {
        return this.toJsObject(ValueConverter.cloneIfCloneable(target.isDerivedFrom((String) args[0].getValue(), (String) args[1].getValue(),
                ValueConverter.requireNotNull(ObjectConverter.convert(args[2].getValue(), ValueConverter.getTypeInfo(long.class)), long.class))));
    }
}

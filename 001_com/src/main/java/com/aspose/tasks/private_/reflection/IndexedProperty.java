/*
 * Represents an indexed property built from a getter and a setter method, either of which may be
 * absent, plus an index supplied by the creator. Name, declaring type, parameters and annotations
 * come from the getter when it exists and from the setter otherwise. Writing packs the index
 * values and the new value into one argument array and invokes the setter. Attribute queries check
 * their argument and defer to AttributeCollector's property lookup.
 */
package com.aspose.tasks.private_.reflection;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.private_.convert.ClassWrapper;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.region.SetterContext;
import com.aspose.tasks.private_.runtime.Operators;

import java.lang.annotation.Annotation;

class IndexedProperty extends PropertyBase {
    private MethodMember getter;
    private MethodMember setter;
    private String name;
    private final int index;

    public IndexedProperty(MethodMember getter, MethodMember setter, int index) {
        this.getter = getter;
        this.setter = setter;
        this.index = index;
        // At least one accessor must be non-null, or this line fails. The name is taken from
        // position 3 of the accessor's name, so getItem and setItem both give Item.
        this.name = StringFormatter.substring(getter == null ? setter.getName() : getter.getName(), 3);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public MethodInfo getGetMethod(boolean nonPublic) {
        // nonPublic is ignored; the stored getter is returned as is, possibly null.
        return getter;
    }

    public ParameterInfo[] getParameters() {
        if (getter != null) {
            return getter.getParameters();
        } else {
            // The setter's last parameter is the value being assigned, so it is cut off to leave
            // only the index parameters: a setter taking (int, String) reports one parameter.
            ParameterInfo[] parameters = setter.getParameters();
            return parameters.length > 0 ? java.util.Arrays.copyOf(parameters, parameters.length - 1) : parameters;
        }
    }

    @Override
    public MethodInfo getSetMethod(boolean nonPublic) {
        // nonPublic is ignored here as well, so a null setter means the property cannot be
        // written.
        return setter;
    }

    @Override
    public ClassWrapper getDeclaringType() {
        if (getter != null) {
            return getter.getDeclaringType();
        } else {
            return setter.getDeclaringType();
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ClassWrapper getReflectedType() {
        return null;
    }

    @Override
    public boolean isDefined(ClassWrapper attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        // The requested class, reduced to its underlying system type, must be a MemberInfo;
        // inherit is not passed on because property lookups take no inheritance.
        MemberInfo ai = Operators.as(attributeType.getUnderlyingSystemType(), MemberInfo.class);
        if (ai == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }
        return AttributeCollector.hasPropertyAttributes(this, ai);
    }

    @Override
    public Object[] getCustomAttributes(ClassWrapper attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        MemberInfo type = Operators.as(attributeType.getUnderlyingSystemType(), MemberInfo.class);
        if (type == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.",
                    "attributeType");
        }
        return AttributeCollector.getPropertyAttributes(this, type);
    }

    @Override
    public void setValue(Object obj, Object value, Object[] index) {
        // Passes a fixed invocation attribute value with no binder and no setter context.
        setIndexedValue(obj, value, 60, null, index, null);
    }
    
    public void setIndexedValue(Object obj, Object value, int invokeAttr,
                          InvocationBinder binder, Object[] index,
                          SetterContext culture) {
        MethodInfo method = getSetMethod(true);
        if (method == null) {
            throw new ArgumentException("Property set method not found.");
        }

        // The setter receives the index values followed by the new value.
        Object[] indexParameters = null;
        if (index != null) {
            // Example: index {2, 5} with value v gives the argument array {2, 5, v}, while a null
            // index gives just {v}.
            indexParameters = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++) {
                indexParameters[i] = index[i];
            }
            indexParameters[index.length] = value;
        } else {
            indexParameters = new Object[] { value };
        }
        method.invoke(obj, invokeAttr, binder, indexParameters, culture);
    }

    @Override
    public Annotation[] getAnnotations() {
        // The getter's annotations win whenever it exists; annotations placed only on the setter
        // are then not seen.
        if (getter != null) {
            return getter.getAnnotations();
        } else {
            return setter.getAnnotations();
        }
    }
}

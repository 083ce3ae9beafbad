package com.belvovio.metadata.internal.c.a.cd.internal.reflection;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.Reflection.TargetInvocationException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.Reflection.TargetParameterCountException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.conversion.ElementName;
import com.belvovio.metadata.internal.conversion2.ItemAttribute;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.AccessorName;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.globalization.Encodings;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Describes a method and provides access to its metadata.
 */
final class MethodInfo extends MethodBase {

    final Method method;

    private String name;
    final int slot;
    ParameterInfo[] parameters;
    ParameterInfo returnParameter;
    final int modifiers;    // - taken from reflected method
    MethodBase resolved = null;             // for resolving base methods

    /**
     * Whether this method has get semantics
     */
    boolean getter;
    /**
     * Whether this method has set semantics.
     */
    boolean setter;
    /**
     * Whether this method has add semantics.
     */
    boolean adder;
    /**
     * Whether this method has remove semantics.
     */
    boolean remover = false;

    /**
     * Length of the accessor prefix of the method name:
     * 2 - "is";
     * 3 - "get", "has" or "set";
     * 4 - "get_" or "set_".
     */
    int accessKind = 3;

    MethodInfo(Method method, int slot) {
        this.method = method;
        // The name must be resolved before computeModifiers runs, because accessor detection reads
        // getName().
        this.name = this.resolveName();
        this.slot = slot;
        // Runs last: computeModifiers also sets getter, setter, adder, remover and accessKind as a
        // side effect.
        this.modifiers = this.computeModifiers();
    }

    /**
     * Renaming is applied in order: ElementName, then ItemAttribute, then AccessorName, so a later
     * annotation overrides an earlier one.
     */
    private String resolveName() {
        String name = method.getName();

        // search for aliased method names.
        ElementName mn = method.getAnnotation(ElementName.class);

        if (mn != null) {
            // Element attribute was found, it describes accessor name.
            String mname = mn.value();
            if (!mname.isEmpty()) {
                // Every occurrence of the element name gets an underscore in front, e.g. getValue
                // with element "Value" becomes get_Value, which the accessor detection reads as a
                // four-character prefix.
                name = StringHelper.replace(name, mname, "_" + mname);
            }
        }

        ItemAttribute wr =
                method.getAnnotation(ItemAttribute.class);

        if (wr != null) {
            String iname = wr.value();
            if (!iname.isEmpty()) {
                // Keeps the accessor prefix, e.g. "get_Foo" with item "Bar" becomes "get_Bar"
                // and "getFoo" becomes "getBar"; a name under four characters is kept whole.
                int keep = name.length() >= 4 && name.charAt(3) == '_' ? 4 : Math.min(3, name.length());
                name = StringHelper.substring(name, 0, keep) + iname;
            }
        }

        // NOTE: explicit declaration locks the name from modification.
        AccessorName nm = method.getAnnotation(AccessorName.class);
        if (null != nm) {
            String mname = nm.value();
            if (!mname.isEmpty()) {
                // A non-empty AccessorName replaces everything the earlier steps produced.
                name = mname;
            }
        }
        return name;

    }

    ////////////////////////////////////////////////////////////
    // MemberInfo (interface)
    ////////////////////////////////////////////////////////////

    /**
     * Returns the slot assigned to this method.
     */
    public int getSlot() {
        return slot;
    }


    /**
     * Returns the reference to the method this represents.
     */
    @Override
    public Method getMethod() {
        return method;
    }

    /**
     * Returns the reference to the method this represents with method
     * actual resolved (if it is uniquely distinct).
     */
    @Override
    public MethodBase getBaseMethod() {
        // resolve the base implementation of the method by walking up the base types.
        if (resolved == null) {
            // resolve stage.
            TypeInfo2 current = this.getDeclaringType().getBaseType();
            // Starts as this method, so with no matching base method the result is the method
            // itself.
            MethodBase result = this;

            // Walks every base type up to the root; the match highest in the hierarchy wins
            // because later matches overwrite result.
            while (current != null && !current.isRoot()) {

                // normalize parameter list in arguments.
                TypeInfo2[] targs = new TypeInfo2[method.getParameterTypes().length];
                for (int n = 0; n < targs.length; n++)
                    targs[n] = TypeConverter.getTypeInfo(method.getParameterTypes()[n]);

                // if it contains method, reassign it.
                MethodBase mn = current.getMethod(
                        this.getName(),
                        targs
                );
                if (null != mn)
                    result = mn;

                // pass onto next stage.
                current = current.getBaseType();
            }
            // Cached after the first call; later changes to the type hierarchy are not reflected.
            resolved = result;
        }
        return resolved;
    }


    /**
     * Returns the reference to the event this member belongs to.
     */
    @Override
    public EventInfo getEventInfo() {
        return null;
    }

    /**
     * Classifies the name by prefix and records accessKind, the prefix length PropertyInfo strips,
     * e.g. "getName" gives 3 and property "Name".
     */
    private boolean isPropertyAccessor() {
        String name = this.getName();

        // do we have name at least longer than "get?"
        if (name.length() < 5 || name.equals("hashCode")) return false;

        // A get_ or set_ prefix marks an accessor regardless of parameter count, so indexed
        // accessors are recognised.
        if (name.startsWith("get_")) {
            accessKind = 4;
            getter = true;
        } else if (name.startsWith("get")) {
            accessKind = 3;
            getter = method.getParameterTypes().length == 0;
        } else if (name.startsWith("has")) {
            // Requires an uppercase letter after "has" so names like "hash" are not treated as
            // getters.
            if (!Character.isUpperCase(name.charAt(3))) return false;
            accessKind = 3;
            getter = method.getParameterTypes().length == 0;
        } else if (name.startsWith("is")) {
            accessKind = 2;
            getter = method.getParameterTypes().length == 0;
        } else {
            getter = false;
            if (name.startsWith("set_")) {
                accessKind = 4;
                setter = true;
            } else if (name.startsWith("set")) {
                accessKind = 3;
                setter = method.getParameterTypes().length == 1;
            } else {
                setter = false;
            }
        }

        // Add and remove are checked independently of get and set, so the flags are not exclusive.
        adder = StringHelper.startsWith(name, "add");
        remover = StringHelper.startsWith(name, "remove");

        return getter || setter || adder || remover;
    }

    /**
     * Returns the generic parameter types of the method.
     */
    @Override
    Type[] getGenericParameterTypes() {
        return method.getGenericParameterTypes();
    }

    @Override
    Type getGenericReturnType() {
        return method.getGenericReturnType();
    }

    ////////////////////////////////////////////////////////////
    // MethodBase (interface)
    ////////////////////////////////////////////////////////////

    /**
     * Returns the list of all parameters provided by method.
     */
    @Override
    ParameterInfo[] getParameters() {
        ensureParameters();
        return parameters;
    }

    /**
     * Returns a copy of the list of all parameters provided by method.
     */
    @Override
    public ParameterInfo[] getParametersCopy() {
        ensureParameters();
        // An empty array is returned as is since it cannot be modified through a copy.
        if (parameters.length == 0)  // cloner optimization
            return parameters;
        ParameterInfo[] result = new ParameterInfo[parameters.length];
        SystemArray.copy(parameters, 0, result, 0, parameters.length);
        return result;
    }

    /**
     * Ensures that parameter info is initialized and prepared for usage.
     */
    ParameterInfo[] ensureParameters() {
        if (this.parameters == null) {
            // Created lazily on first use and then reused.
            this.parameters = ParameterInfo.createParameters(this, this);
        }
        return this.parameters;
    }

    /**
     * Invokes the method or constructor represented by this MethodBase using the specified parameters.
     */
    @Override
    public Object invoke(Object obj, int invoke, Binder binder, Object[] parameters, Encodings culture) {

        int paramsCount = method.getParameterTypes().length;
        // A null argument array counts as zero arguments.
        int argsCount = parameters != null ? parameters.length : 0;

        // check parameter count of method.
        if (paramsCount != argsCount)
            throw new TargetParameterCountException("parameters do not match signature");

        // For zero parameters the method is invoked with null rather than an empty array.
        if (argsCount <= 0) return invokeMethod(obj, null);

        // Null arguments for value-type parameters are replaced in place with a default value,
        // since Java cannot unbox null into a primitive.
        final Object[] finalParameters = fillDefaultArguments(parameters, binder, invoke, culture, method);
        Object retValue = invokeMethod(obj, finalParameters);

        // Copies the possibly updated arguments back to the caller's array; finalParameters is
        // that same array, so this mirrors by-reference semantics.
        System.arraycopy(finalParameters, 0, parameters, 0, argsCount);
        return retValue;
    }

    @Override
    public Object invokeWithInvoker(Invocation.Invoker invoker, Object obj, int invoke, Binder binder, Object[] parameters, Encodings culture) {

        int paramsCount = method.getParameterTypes().length;
        int argsCount = parameters != null ? parameters.length : 0;

        // check parameter count of method.
        if (paramsCount != argsCount)
            throw new TargetParameterCountException("parameters do not match signature");

        if (argsCount <= 0) return invokeVia(invoker, obj, null);

        final Object[] finalParameters = fillDefaultArguments(parameters, binder, invoke, culture, method);
        Object retValue = invokeVia(invoker, obj, finalParameters);

        System.arraycopy(finalParameters, 0, parameters, 0, argsCount);
        return retValue;
    }


    private Object[] fillDefaultArguments(Object[] parameters, Binder binder, int invoke, Encodings culture, Method method) {
        for (int idx = 0; idx < parameters.length; idx++) {
            // Parameter types are fetched again on each iteration; the arrays line up by index
            // because counts were checked to be equal.
            Class[] types = method.getParameterTypes();

            if (parameters[idx] == null && TypeConverter.getTypeInfo(types[idx]).isValueType())
                parameters[idx] = TypeConverter.defaultOrNew(types[idx]);
        }
        return parameters;
    }

    private Object invokeMethod(Object obj, Object[] parameters) {
        try {
            Object retValue = method.invoke(obj, parameters);
            return retValue;
        } catch (Exception e) {
            // Any failure, including access and argument errors, is wrapped in
            // TargetInvocationException with the original as cause.
            throw new TargetInvocationException(e.getMessage(), e);
        }
    }

    private Object invokeVia(Invocation.Invoker invoker, Object obj, Object[] parameters) {
        try {
            Object retValue = invoker.invoke(method, obj, parameters);
            return retValue;
        } catch (Exception e) {
            throw new TargetInvocationException(e.getMessage(), e);
        }
    }


    ////////////////////////////////////////////////////////////
    // MemberInfo
    ////////////////////////////////////////////////////////////

    @Override
    public int getModifiers() {
        return this.modifiers;
    }

    private int computeModifiers() {
        int m = method.getModifiers();
        int mods = 0;

        // map the Java modifiers onto the runtime's attribute flags
        if (Modifier.isPublic(m))
            mods |= 6;
        if (Modifier.isPrivate(m))
            mods |= 1;
        if (Modifier.isProtected(m))
            mods |= 4;
        if (Modifier.isStatic(m))
            mods |= 0x10;

        // Marks accessor methods with flag 0x800; this call also fills the accessor fields as a
        // side effect.
        if (isPropertyAccessor())
            mods |= 0x800;

        if (Modifier.isFinal(m))
            mods |= 0x20;
        if (Modifier.isAbstract(m))
            mods |= 0x400;

        return mods;
    }

    @Override
    public ParentInfo getParentInfo() {
        return null;
    }

    @Override
    public TypeInfo2 getDeclaringType() {
        return TypeConverter.getTypeInfo(method.getDeclaringClass());
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public TypeInfo2 getReflectedType() {
        return null;
    }

    ///#endregion

    ///#region [ Custom Attributes ]

    @Override
    public boolean isDefined(TypeInfo2 attrType, boolean inherit) {
        if (attrType == null) {
            throw new ArgumentNullException("attributeType");
        }

        RuntimeType attributeType = TypeConverter.cast(attrType.getUnderlyingType(), RuntimeType.class);
        if (attributeType == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }

        return PointF2.isDefined(this, attributeType, inherit);
    }

    @Override
    public Object[] getCustomAttributesAll(boolean inherit) {
        return PointF2.getCustomAttributes(this, TypeConverter.getTypeInfo(Object.class), inherit);
    }

    @Override
    public Object[] getCustomAttributesOfType(TypeInfo2 attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        RuntimeType attributeClass = TypeConverter.cast(attributeType.getUnderlyingType(), RuntimeType.class);
        if (attributeClass == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }

        return PointF2.getCustomAttributes(this, attributeClass, inherit);
    }

    @Override
    public Annotation[] getAnnotations() {
        return method.getAnnotations();
    }

    ////////////////////////////////////////////////////////////
    // MethodInfo (interface)
    ////////////////////////////////////////////////////////////

    /**
     * Discovers the return type of the method that is represented by this Method object.
     */
    @Override
    public TypeInfo2 getReturnType() {
        // The return type is taken from the lazily created return parameter.
        return getReturnParameter().getParameterType();
    }

    @Override
    public MethodBase getOverridden() {
        return null;
    }

    @Override
    public TypeInfo2[] getGenericArguments() {
        return null;
    }


    @Override
    public boolean isGenericDefinition() {
        return false;
    }

    @Override
    public boolean isIndexer() {
        return false;
    }

    @Override
    public boolean isStaticMember() {
        return super.isStaticMember();
    }

    @Override
    public ParameterInfo getReturnParameter() {
        ensureReturnParameter();
        return returnParameter;
    }

    ParameterInfo ensureReturnParameter() {
        if (returnParameter == null)
            returnParameter = ParameterInfo.createReturnParameter(this, this);
        return returnParameter;
    }

    @Override
    public int getImplFlags() {
        return super.getImplFlags();
    }
}

/*
 * Wraps one java.lang.reflect.Method as a method-info object. The constructor first resolves a
 * display name from the NameReplacement and NamePrefix annotations, then computes attribute flags;
 * that step classifies the resolved name as a getter, setter, adder or remover and records the
 * accessor prefix length that property wrappers later strip. Parameter infos, the return parameter
 * and the base definition are each built on first request and cached in fields. Invocation checks
 * the argument count, fills null value-type arguments in place, calls the method directly or
 * through a supplied native invoker, and wraps any exception in TargetInvocationException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Reflection.TargetInvocationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Reflection.TargetParameterCountException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.NamePrefix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.NameReplacement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class RuntimeMethodInfo2 extends RuntimeMethodInfo {
    
    final Method method;
    private String name;
    final int index;
    final int attributes;
    RuntimeParameterInfo[] parameters;
    RuntimeParameterInfo returnParameter;
    /**
     * Cache for getGenericMethodDefinition; null means not yet computed, after which it holds
     * either a base-type match or this.
     */
    RuntimeMethodInfo baseDefinition = null;
    /**
     * The four accessor flags and prefixLength are written only by classifyName, which runs once
     * inside the constructor.
     */
    boolean isGetter;
    boolean isSetter;
    boolean isAdder;
    boolean isRemover = false;
    /**
     * Stays 3 unless classifyName picks another prefix: 4 for "get_"/"set_", 2 for "is", 3 for
     * "get", "has" and "set".
     */
    int prefixLength = 3;

    RuntimeMethodInfo2(Method method, int index) {
        this.method = method;
        // resolveName must run before computeModifiers, because classifyName reads the name
        // through getName(); with the order swapped it would see null.
        this.name = this.resolveName();
        this.index = index;
        this.attributes = this.computeModifiers();
    }

    private String resolveName() {
        String methodName = this.method.getName();
        NameReplacement nameReplacementAttr = this.method.getAnnotation(NameReplacement.class);
        if (nameReplacementAttr != null) {
            String replacement = nameReplacementAttr.value();
            // An empty annotation value is ignored; otherwise replaceText is given the value and
            // the same value with a leading underscore.
            if (!replacement.isEmpty()) {
                methodName = StringHelper.replaceText(methodName, replacement, "_" + replacement);
            }
        }

        // Runs after the replacement step, so an underscore that step placed at index 3 makes the
        // kept accessor prefix four characters long.
        NamePrefix namePrefixAttr = this.method.getAnnotation(NamePrefix.class);
        if (namePrefixAttr != null) {
            String prefix = namePrefixAttr.value();
            if (!prefix.isEmpty()) {
                // Keeps the accessor prefix, e.g. "get_Foo" becomes "get_" plus the prefix and
                // "getFoo" becomes "get" plus the prefix; a name under four characters is kept whole.
                int keep = methodName.length() >= 4 && methodName.charAt(3) == '_' ? 4 : Math.min(3, methodName.length());
                methodName = StringHelper.substring(methodName, 0, keep) + prefix;
            }
        }

        return methodName;
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public Method getMethod() {
        return this.method;
    }

    @Override
    public RuntimeMethodInfo getGenericMethodDefinition() {
        if (this.baseDefinition == null) {
            TypeDescriptor declaringType = this.getDeclaringType().getBaseType();
            RuntimeMethodInfo result = this;

            // Walks from the direct base type upward and stops at null or at the first interface.
            // Each match overwrites result, so the topmost matching base wins. For example, with C
            // extends B extends A where B and A both declare foo(int), B matches first, then A,
            // and A's method is cached.
            for (; declaringType != null && !declaringType.isInterface(); declaringType = declaringType.getBaseType()) {

                // The parameter classes are turned into descriptors so findMethod can match on the
                // name and the full parameter signature.
                TypeDescriptor[] desc = new TypeDescriptor[this.method.getParameterTypes().length];
                for (int di = 0; di < desc.length; di++) { desc[di] = ValueConverter.getTypeDescriptor(this.method.getParameterTypes()[di]); }

                RuntimeMethodInfo baseMethod = declaringType.findMethod(this.getName(), desc);
                if ((baseMethod) != null) {
                    result = baseMethod;
                }
            }

            this.baseDefinition = result;
        }

        return this.baseDefinition;
    }

    @Override
    public CustomAttributeProvider getReturnTypeCustomAttributes() {
        return null;
    }

    @Override
    Type[] getParameterTypes() {
        return this.method.getGenericParameterTypes();
    }

    @Override
    Type getReturnType() {
        return method.getGenericReturnType();
    }

    @Override
    RuntimeParameterInfo[] getParameters() {
        // Returns the cached array itself; callers that may change the array should use
        // loadParameters, which hands out a copy.
        this.ensureParameters();
        return this.parameters;
    }

    @Override
    public RuntimeParameterInfo[] loadParameters() {
        this.ensureParameters();
        // An empty array has no slots to change, so the cached instance is returned without
        // copying.
        if (this.parameters.length == 0) {
            return this.parameters;
        } else {
            RuntimeParameterInfo[] members = new RuntimeParameterInfo[this.parameters.length];
            SystemArray.copyRange(this.parameters, 0, members, 0, this.parameters.length);
            return members;
        }
    }

    RuntimeParameterInfo[] ensureParameters() {
        if (this.parameters == null) {
            this.parameters = RuntimeParameterInfo.getParameters(this, this);
        }
        return this.parameters;
    }

    @Override
    public Object invoke(Object obj, int bindingFlags, Binder binder, Object[] parameters, CultureInfo culture) {
        // A null argument array counts as zero arguments, so a no-argument method accepts null or
        // an empty array. Any count mismatch throws TargetParameterCountException before the
        // method is touched.
        int paramCount = this.method.getParameterTypes().length;
        int inputCount = (parameters != null) ? parameters.length : 0;

        if (paramCount != inputCount) {
            throw new TargetParameterCountException("parameters do not match signature");
        }

        if (inputCount <= 0)
            return this.invokeMethod(obj, null);
        else {
            // bindDefaults changes entries of the caller's array in place and returns that same
            // array.
            Object[] constructed = this.bindDefaults(parameters, binder, bindingFlags, culture, this.method);
            Object result = this.invokeMethod(obj, constructed);

            System.arraycopy(constructed, 0, parameters, 0, inputCount);
            return result;
        }
    }

    @Override
    public Object invoke(Invocation.NativeInvoker nativeInvoker, Object obj, int bindingFlags, Binder binder, Object[] parameters, CultureInfo culture) {
        int paramCount = this.method.getParameterTypes().length;
        int inputCount = (parameters != null) ? parameters.length : 0;

        if (paramCount != inputCount) {
            throw new TargetParameterCountException("parameters do not match signature");
        }

        if (inputCount <= 0) {
            // Same zero-argument shortcut as the direct overload, but the call goes through the
            // supplied native invoker.
            return this.invokeWith(nativeInvoker, obj, null);
        }
        else {
            Object[] converted = this.bindDefaults(parameters, binder, bindingFlags, culture, this.method);
            Object result = this.invokeWith(nativeInvoker, obj, converted);

            System.arraycopy(converted, 0, parameters, 0, inputCount);
            return result;
        }
    }

    private Object[] bindDefaults(Object[] parameters, Binder binder, int bindingFlags, CultureInfo culture, Method method) {
        // Only null entries whose declared parameter type's descriptor reports a value type are
        // replaced, each with a fresh ValueConverter.createInstance of that class; non-null
        // entries and null reference-type entries pass through unchanged.
        for (int i = 0; i < parameters.length; ++i) {
            Class[] parameterTypes = method.getParameterTypes();
            if (parameters[i] == null && ValueConverter.getTypeDescriptor(parameterTypes[i]).isValueType()) {
                parameters[i] = ValueConverter.createInstance(parameterTypes[i]);
            }
        }

        return parameters;
    }

    private Object invokeMethod(Object obj, Object[] parameters) {
        try {
            // Any exception, including access and argument errors from Method.invoke, is rethrown
            // as TargetInvocationException with the original kept as its cause.
            return method.invoke(obj, parameters);
        } catch (Exception ex) {
            throw new TargetInvocationException(ex.getMessage(), ex);
        }
    }

    private Object invokeWith(Invocation.NativeInvoker nativeInvoker, Object obj, Object[] parameters) {
        try {
            return nativeInvoker.invoke(method, obj, parameters);
        } catch (Exception ex) {
            throw new TargetInvocationException(ex.getMessage(), ex);
        }
    }

    @Override
    public int getAttributes() {
        return this.attributes;
    }

    // Maps Java modifiers onto method attribute flags (public, private, family, static, special name, final, abstract).
    private int computeModifiers() {
        int result = 0;
        int flags = this.method.getModifiers();

        if (Modifier.isPublic(flags)) {
            result |= 6;
        }
        if (Modifier.isPrivate(flags)) {
            result |= 1;
        }
        if (Modifier.isProtected(flags)) {
            result |= 4;
        }
        if (Modifier.isStatic(flags)) {
            result |= 0x10;
        }
        // classifyName also sets the accessor flags and prefixLength as side effects, so it must
        // stay within this one constructor-time call.
        if (this.classifyName()) {
            result |= 0x800;
        }
        if (Modifier.isFinal(flags)) {
            result |= 0x20;
        }
        if (Modifier.isAbstract(flags)) {
            result |= 0x400;
        }

        return result;
    }

    // Detects accessor-like names (get/has/is/set, add, remove) and records the accessor prefix length.
    private boolean classifyName() {
        String name = this.getName();
        boolean isSpecialName = false;
        // Names shorter than five characters and "hashCode" are never special. For example, "getX"
        // returns false and leaves prefixLength at 3.
        if (name.length() >= 5 && !name.equals("hashCode")) {
            // A "get_" name counts as a getter whatever its parameters, while a plain "get" name
            // needs exactly zero parameters.
            if (name.startsWith("get_")) {
                this.prefixLength = 4;
                this.isGetter = true;
            } else {
                if (name.startsWith("get")) {
                    this.prefixLength = 3;
                    this.isGetter = (this.method.getParameterTypes().length == 0);
                } else if (name.startsWith("has")) {
                    // "has" needs an uppercase fourth character: "hasValue" continues, while
                    // "hashes" returns false at once and skips the adder and remover checks.
                    if (!Character.isUpperCase(name.charAt(3))) return false;

                    this.prefixLength = 3;
                    this.isGetter = (this.method.getParameterTypes().length == 0);
                } else if (name.startsWith("is")) {
                    // For example, "isEmpty" with no parameters becomes a getter with prefixLength
                    // 2, which a property wrapper then turns into the name "Empty".
                    this.prefixLength = 2;
                    this.isGetter = (this.method.getParameterTypes().length == 0);
                } else {
                    this.isGetter = false;
                    // A "set_" name is a setter whatever its parameters; a plain "set" name needs
                    // exactly one parameter.
                    if (name.startsWith("set_")) {
                        this.prefixLength = 4;
                        this.isSetter = true;
                    } else if (name.startsWith("set")) {
                        this.prefixLength = 3;
                        this.isSetter = (this.method.getParameterTypes().length == 1);
                    } else {
                        this.isSetter = false;
                    }
                }
            }

            this.isAdder = StringHelper.equalsCurrent(name, "add");
            this.isRemover = StringHelper.equalsCurrent(name, "remove");
            if (this.isGetter || this.isSetter || this.isAdder || this.isRemover) isSpecialName = true;

            return isSpecialName;
        }
        return false;
    }

    @Override
    public RuntimeType getEventDefinition() {
        return null;
    }

    @Override
    public TypeDescriptor getDeclaringType() {
        return ValueConverter.getTypeDescriptor(this.method.getDeclaringClass());
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public TypeDescriptor getReflectedType() {
        return null;
    }

    @Override
    public boolean isDefined(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        } else {
            // The attribute type's runtime type must cast to MemberFlags; a failed cast yields
            // null and is reported as an ArgumentException rather than a cast error.
            MemberFlags attr = ValueConverter.tryCast(attributeType.getRuntimeType(), MemberFlags.class);
            if (attr == null) {
                throw new ArgumentException("Argument must be a Type", "attributeType");
            } else {
                return CustomAttributes.isDefined(this, attr, inherit);
            }
        }
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Passes the Object type descriptor as the attribute filter to CustomAttributes.
        return CustomAttributes.getCustomAttributes(this, ValueConverter.getTypeDescriptor(Object.class), inherit);
    }

    @Override
    public Object[] getCustomAttributes(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        } else {
            MemberFlags attr = ValueConverter.tryCast(attributeType.getRuntimeType(), MemberFlags.class);
            if (attr == null) {
                throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
            } else {
                return CustomAttributes.getCustomAttributes(this, attr, inherit);
            }
        }
    }

    @Override
    public TypeDescriptor getReturnTypeInfo() {
        // Goes through the lazily built return parameter, so the first call creates and caches it.
        return this.getReturnParameter().getParameterType();
    }

    @Override
    public RuntimeMethodInfo getBaseDefinition() {
        return null;
    }

    @Override
    public TypeDescriptor[] getExceptionTypes() {
        return null;
    }

    @Override
    public boolean isSecuritySafeCritical() {
        return false;
    }

    @Override
    public boolean isSecurityCritical() {
        return false;
    }

    @Override
    public boolean isGenericMethod() {
        return super.isGenericMethod();
    }

    @Override
    public RuntimeParameterInfo getReturnParameter() {
        this.loadReturnParameter();
        return this.returnParameter;
    }
    
    RuntimeParameterInfo loadReturnParameter() {
        if (this.returnParameter == null) {
            this.returnParameter = RuntimeParameterInfo.getReturnParameter(this, this);
        }

        return this.returnParameter;
    }

    @Override
    public int getCallingConvention() {
        return super.getCallingConvention();
    }

    @Override
    public Annotation[] getAnnotations() {
        // Annotations are read straight from the wrapped method rather than through
        // CustomAttributes.
        return method.getAnnotations();
    }
}

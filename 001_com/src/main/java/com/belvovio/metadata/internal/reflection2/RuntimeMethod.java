/*
 * Wraps a java.lang.reflect.Method as a MethodBase. The constructor first resolves a display name
 * from the MethodAlias and MethodPrefix annotations, then computes the attribute bits, and that
 * step also sets the accessor flags from the resolved name. Parameters, the return parameter and
 * the base definition are built lazily and cached in fields on first use. Invocation checks the
 * argument count, fills defaults for null arguments of interop-only types, calls through
 * Method.invoke or a supplied invoker, wraps any failure in TargetInvocationException2 and copies
 * the arguments back into the caller's array.
 */
package com.belvovio.metadata.internal.reflection2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.MethodAlias;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.MethodPrefix;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Array;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class RuntimeMethod extends MethodBase {
	final Method method;
    private String name;
	final int index;
	final int attributes;
	/**
	 * Built lazily by initParameters and cached here; null until first needed.
	 */
	ParameterInfo[] parameters;
	/**
	 * Built lazily by initReturnParameter and cached here; null until first needed.
	 */
	ParameterInfo returnParameter;
	/**
	 * Cache for getBaseDefinition; null means it has not been computed yet.
	 */
	MethodBase baseDefinition;
    /**
     * The four accessor flags are set from the resolved name by initAccessorFlags, which runs
     * inside computeAttributes during construction.
     */
    boolean isGetter;
    boolean isSetter;
    boolean isAdder;
    boolean isRemover;

	RuntimeMethod(Method method, int index) {
        baseDefinition = null;
        isRemover = false;

		this.method = method;
        // The name must be resolved before computeAttributes runs, because that method reads
        // getName() to set the accessor flags and the 0x800 bit.
        this.name = resolveName();
		this.index = index;
		this.attributes = computeAttributes();
	}

    private String resolveName() {
        String name = this.method.getName();

        MethodAlias methodAlias = this.method.getAnnotation(MethodAlias.class);
        if (methodAlias != null) {
            String alias = methodAlias.name();
            // The alias is replaced by itself with a leading underscore, so getFoo with alias Foo
            // becomes get_Foo.
            name = StringHelper.replace(name, alias, "_" + alias);
        }

        // This step runs after the alias step and sees the underscored name, so get_Foo with
        // prefix Bar ends as get_Bar.
        MethodPrefix methodPrefix = method.getAnnotation(MethodPrefix.class);
        if (methodPrefix != null) {
            String prefix = methodPrefix.value();
            // With a prefix annotation, only the first four characters (seven for "remove_") are
            // kept and the prefix is appended, so the rest of the original name is discarded.
            name = StringHelper.substring(name, 0, name.startsWith("remove_") ? 7 : 4) + prefix;
        }

        return name;
    }

	public int getIndex() {
		return index;
	}

	@Override
	public Method getMethod() {
		return method;
	}

    @Override
    public MethodBase getBaseDefinition() {
        // Computed once. When no base match exists the cache holds this, so later calls also skip
        // the walk.
        if (baseDefinition == null) {
            ReflectedType declaringType = getDeclaringType().getBaseType();

            // Walk up the base types and keep the top-most matching method
            MethodBase result = this;
            // The walk stops at the top of the hierarchy or at the first sealed base type. Each
            // match overwrites result, so the most distant matching ancestor wins: for C extends B
            // extends A with matches in both B and A, A's method is returned.
            while (declaringType != null && !declaringType.isSealed()) {
                Class<?>[] paramTypes = this.method.getParameterTypes();
                ReflectedType[] refParamTypes = new ReflectedType[paramTypes.length];
                for (int i = 0; i < refParamTypes.length; i++) {
                    refParamTypes[i] = ValueConverter.getTypeInfo(paramTypes[i]);
                }

                // The lookup uses the resolved name from getName, so alias and prefix renaming
                // decide which base methods match.
                MethodBase methodInfo = declaringType.getFieldByTypes(getName(), refParamTypes);
                if (methodInfo != null) {
                    result = methodInfo;
                }
                declaringType = declaringType.getBaseType();
            }

            baseDefinition = result;
        }
        return baseDefinition;
    }

    @Override
    public AssemblyInfo getAssembly() {
        return null;
    }

    @Override
    public ReflectedType getReturnType() {
        // The first call creates and caches the return parameter through initReturnParameter.
        return getReturnParameter().getParameterType();
    }

    @Override
    public ParameterInfo getReturnParameter() {
        initReturnParameter();
        return this.returnParameter;
    }

    @Override
    public ReflectedType[] getGenericArguments() {
        return null;
    }

    @Override
    public MethodBase getDeclaringMethod() {
        return null;
    }

    @Override
    public boolean isGenericMethod() {
        return false;
    }

    @Override
    public boolean isSpecialName() {
        return super.isSpecialName();
    }

    @Override
    public boolean isVarArgs() {
        return false;
    }

    ParameterInfo[] initParameters() {
		if (parameters == null) {
			parameters = ParameterInfo.create(this, this);
		}
		return parameters;
	}

    ParameterInfo initReturnParameter() {
        if (returnParameter == null) {
            returnParameter = ParameterInfo.createReturn(this, this);
        }
        return returnParameter;
    }

    private boolean initAccessorFlags() {
        String name = getName();
        // Names shorter than five characters set no flags, which leaves all four false; get_X is
        // the shortest kind of name that qualifies.
        if (name.length() < 5) {
            return false;
        }
        // These are prefix checks. A name that starts with one of these strings sets a flag.
        isGetter = name.startsWith("get_");
        isSetter = name.startsWith("set_");
        isAdder = name.startsWith("add_");
        isRemover = name.startsWith("remove_");
        // The result decides whether computeAttributes adds 0x800.
        return isGetter || isSetter || isAdder || isRemover;
    }

    @Override
    public Object invoke(Object obj, int invokeAttr, Binder binder, Object[] args,
                         com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo culture) {
        // A null args array counts as zero arguments, and any count mismatch throws
        // TargetParameterCountException2 before anything is invoked.
        int parameterCount = method.getParameterTypes().length;
        int argsCount = args != null ? args.length : 0;

        if (parameterCount != argsCount) {
            throw new TargetParameterCountException2("parameters do not match signature");
        }

        if (argsCount > 0) {
            // fillDefaultArguments writes defaults into the caller's array and returns that same
            // array.
            Object[] newArgs = fillDefaultArguments(args, binder, invokeAttr, culture, method);

            Object result = invokeMethod(obj, newArgs);

            System.arraycopy(newArgs, 0, args, 0, argsCount); //copy back modified arg values.
            return result;
        } else {
            // A null array is passed on, which Method.invoke accepts for a method with no
            // parameters.
            return invokeMethod(obj, null);
        }
    }

    @Override
    public Object invoke(Invoker.InvokeFunction invoker, Object obj, int invokeAttr, Binder binder, Object[] args,
                         com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo culture) {
        // Same count check and default filling as the overload above; only the final call differs.
        int parameterCount = method.getParameterTypes().length;
        int argsCount = args != null ? args.length : 0;

        if (parameterCount != argsCount) {
            throw new TargetParameterCountException2("parameters do not match signature");
        }

        if (argsCount > 0) {
            Object[] newArgs = fillDefaultArguments(args, binder, invokeAttr, culture, method);

            Object result = invokeWithInvoker(invoker, obj, newArgs);

            System.arraycopy(newArgs, 0, args, 0, argsCount); //copy back modified arg values.
            return result;
        } else {
            return invokeWithInvoker(invoker, obj, null);
        }
    }

    private Object[] fillDefaultArguments(Object[] args, Binder binder, int invokeAttr,
                                          com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo culture,
                                          Method method) {
        // Each null argument whose parameter type is interop-only is replaced by that type's
        // default value from ValueConverter; other nulls are left as they are.
        for (int i = 0; i < args.length; i++) {
            Class[] types = method.getParameterTypes();
            if (args[i] == null && ValueConverter.getTypeInfo(types[i]).isInteropOnly()) {
                args[i] = ValueConverter.defaultValue(types[i]);
            }
        }
        return args;
    }

    private Object invokeMethod(Object obj, Object[] args) {
        try {
            // Any exception, including an InvocationTargetException that wraps one thrown by the
            // target, becomes TargetInvocationException2 with the same message and the original
            // exception as cause.
            return method.invoke(obj, args);
        } catch (Exception e) {
            throw new TargetInvocationException2(e.getMessage(), e);
        }
    }

    private Object invokeWithInvoker(Invoker.InvokeFunction invoker, Object obj, Object[] args) {
        try {
            // The invoker receives the Java Method, the target and the filled arguments, and its
            // exceptions are wrapped the same way as in invokeMethod.
            return invoker.invoke(method, obj, args);
        } catch (Exception e) {
            throw new TargetInvocationException2(e.getMessage(), e);
        }
    }

	@Override
	public int getAttributes() {
		return attributes;
	}

	private int computeAttributes() {
		int modifiers = method.getModifiers();
		int result = 0;
		// Visibility and static use the same values as fields, and this method adds 0x800 for
		// accessor-prefixed names, 0x20 for final and 0x400 for abstract. A public final get_Name
		// method gives 6|0x800|0x20 = 0x826.
		if (Modifier.isPublic(modifiers)) {
			result |= 6;
		}
		if (Modifier.isPrivate(modifiers)) {
			result |= 1;
		}
		if (Modifier.isProtected(modifiers)) {
			result |= 4;
		}
		if (Modifier.isStatic(modifiers)) {
			result |= 0x10;
		}
		// This call also sets isGetter, isSetter, isAdder and isRemover as a side effect.
		if (initAccessorFlags()) {
			result |= 0x800;
		}

        if (Modifier.isFinal(modifiers)) {
            result |= 0x20;
        }
        if (Modifier.isAbstract(modifiers)) {
            result |= 0x400;
        }

		return result;
	}

    @Override
    Type[] getGenericParameterTypes() {
        return method.getGenericParameterTypes();
    }

    @Override
    Type getGenericReturnType() {
        return method.getGenericReturnType();
    }

    @Override
    ParameterInfo[] getParameters() {
        // Returns the cached array itself, so callers must not modify it; getParametersCopy gives
        // a separate array.
        initParameters();
        return parameters;
    }

    @Override
    public ParameterInfo[] getParametersCopy() {
        initParameters();
        // An empty array has no elements to change and is returned as is. Otherwise a new array of
        // the same length is filled through Array.copyChecked, so changes made by callers such as
        // RadFunction do not reach the cache.
        if (parameters.length == 0) {
            return parameters;
        }
        ParameterInfo[] result = new ParameterInfo[parameters.length];
        Array.copyChecked(Array.wrap((Object) parameters), 0,
                Array.wrap((Object) result), 0, parameters.length);
        return result;
    }

    @Override
    public int getCallingConvention() {
        return super.getCallingConvention();
    }

    @Override
    public ModuleInfo getDeclaringScope() {
        return null;
    }

    @Override
    public ReflectedType getDeclaringType() {
        return ValueConverter.getTypeInfo(method.getDeclaringClass());
    }

    @Override
    public String getName() {
        // Returns the name resolved from the annotations in the constructor, which can differ from
        // method.getName().
        return this.name;
    }

    @Override
    public ReflectedType getReflectedType() {
        return null;
    }

    @Override
    public boolean isDefined(ReflectedType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException3("attributeType");
        }

        RuntimeType attributeRuntimeType = ValueConverter.castTo(attributeType.resolveCanonical(), RuntimeType.class); //as
        if (attributeRuntimeType == null) {
            throw new ArgumentException2("Argument must be a Type", "attributeType");
        }

        // Unlike the field and property versions, this forwards inherit to AttributeUtil.
        return AttributeUtil.isDefined(this, attributeRuntimeType, inherit);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return AttributeUtil.getCustomAttributes(this, ValueConverter.getTypeInfo(Object.class), inherit);
    }

    @Override
    public Object[] getCustomAttributes(ReflectedType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException3("attributeType");
        }

        RuntimeType attributeRuntimeType = ValueConverter.castTo(attributeType.resolveCanonical(), RuntimeType.class); //as
        if (attributeRuntimeType == null) {
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        }

        return AttributeUtil.getCustomAttributes(this, attributeRuntimeType, inherit);
    }

    @Override
    public Annotation[] getAnnotations() {
        return method.getAnnotations();
    }

}

/*
 * Wraps a java.lang.reflect.Method as method metadata. The constructor derives a display name from
 * the NameOverride and NamePrefixOverride annotations, then uses that name and the Java modifiers
 * to build an attribute bit set and the accessor kind fields. Parameters, the return parameter and
 * the base definition are computed on first request and cached in fields. Invocation checks the
 * argument count, fills nulls for value-type parameters with defaults, and calls the method
 * directly or through a supplied MethodInvoker. Any exception from the call is wrapped in
 * TargetInvocationException.
 */
package com.belvovio.metadata.internal.c.a.n.internal.reflection;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.core.platform.net.internal.interop.Arithmetic;
import com.belvovio.metadata.internal.core.platform.net.internal.interop.NameOverride;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.core.platform.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.platform.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.platform.net.system.exceptions.Reflection.TargetInvocationException;
import com.belvovio.metadata.internal.core.platform.net.system.exceptions.Reflection.TargetParameterCountException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class RuntimeMethodInfo extends GenericMethodInfo
{
	final Method method;
	private String name;
	/**
	 * Ordinal supplied by the creator and kept only so that getPosition can return it.
	 */
	final int position;

	/**
	 * Computed once in the constructor by computeFlags, and returned unchanged by getAttributes.
	 */
	final int flags;
	/**
	 * Null until loadParameters first runs. After that, getParameters hands out this cached array
	 * itself, while getParametersCopy returns a new array.
	 */
	ParameterInfo[] parameters;
	ParameterInfo returnParameter;
	/** For tracking of override of virtual methods */
	GenericMethodInfo baseDefinition = null;

	/**
	 * These four kind fields are set as a side effect of computeFlags through detectAccessorKind.
	 * They stay false for names shorter than five characters.
	 */
	boolean isGetter;

	boolean isSetter;

	boolean isAdder;

	boolean isRemover = false;

	RuntimeMethodInfo(Method method, int position)
	{
		this.method = method;
		// The name must be built before computeFlags runs, because detectAccessorKind reads it
		// through getName. With the order swapped, getName would return null and the length check
		// would fail.
		this.name = this.buildName();
		this.position = position;
		this.flags = this.computeFlags();
	}

	/**
	 * Calculates the name of the method based on the value of annotations: NameOverride and NamePrefixOverride
	 * @return the name of the method that should be used
	 */
	private String buildName()
	{
		String name = this.method.getName();
		NameOverride nameOverride = this.method.getAnnotation(NameOverride.class);
		if (nameOverride != null)
		{
			String newName = nameOverride.value();
			// The Java name, the annotation value and that value with a leading underscore are
			// passed to StringUtils.replace, and its result becomes the working name.
			name = StringUtils.replace(name, newName, "_" + newName);
		}
		// The prefix override runs after NameOverride, so it works on the already rewritten name.
		com.belvovio.metadata.internal.core.platform.net.internal.interop.NamePrefixOverride namePrefixOverride = this.method.getAnnotation(com.belvovio.metadata.internal.core.platform.net.internal.interop.NamePrefixOverride.class);
		if (namePrefixOverride != null)
		{
			String newPrefix = namePrefixOverride.value();
			// Keeps the first four characters (seven for "remove_") and replaces the rest with the
			// prefix. For example, "get_Bar" with prefix "X" becomes "get_X".
			String oldPrefix = StringUtils.substring(name, 0, StringUtils.startsWith(name, "remove_") ? 7 : 4);
			name = oldPrefix + newPrefix;
		}
		return name;
	}

	public int getPosition()
	{
		return this.position;
	}

	@Override
	public Method getMethod()
	{
		return this.method;
	}

	@Override
	public GenericMethodInfo getBaseDefinition()
	{
		// Computed on the first call and then cached. The cached value is never null, because
		// result starts as this method.
		if (this.baseDefinition == null)
		{
			RuntimeType type = this.getDeclaringType().getBaseType();
			GenericMethodInfo result = this;
			while (type != null)
			{
				// The walk stops before the root type, so a method declared on the root type is
				// never chosen as the base.
				if (type.isRootType())
				{
					break;
				}
				Class[] parameters = this.method.getParameterTypes();
				RuntimeType[] xParams = new RuntimeType[parameters.length];
				for (int i = 0; i < xParams.length; i++)
				{
					xParams[i] = Arithmetic.getType(parameters[i]);
				}
				// Looks up a method with this method's name and its exact Java parameter types,
				// each mapped to a runtime type.
				GenericMethodInfo newBase = type.getMethod(this.getName(), xParams);
				if (newBase != null)
				{
					// Later hits overwrite earlier ones, so the most distant matching ancestor
					// below the root wins. For example, with C extends B extends A and both B and
					// A matching, the result is A's method.
					result = newBase;
				}

				type = type.getBaseType();
			}

			this.baseDefinition = result;
		}

		return this.baseDefinition;
	}

	@Override
	public EventInfo2 getEvent()
	{
		return null;
	}

	@Override
	Type[] getGenericParameterTypes()
	{
		return this.method.getGenericParameterTypes();
	}

	@Override
	Type getGenericReturnType()
	{
		return this.method.getGenericReturnType();
	}

	@Override
	ParameterInfo[] getParameters()
	{
		this.loadParameters();
		return this.parameters;
	}

	@Override
	public ParameterInfo[] getParametersCopy()
	{
		this.loadParameters();
		// An empty array is returned as it is, because it has no elements a caller could change.
		if (this.parameters.length == 0)
		{
			return this.parameters;
		}

		ParameterInfo[] paramCopy = new ParameterInfo[this.parameters.length];
		SystemArray.copy(SystemArray.wrap((Object) this.parameters), 0,
			SystemArray.wrap((Object) paramCopy), 0, this.parameters.length);

		return paramCopy;
	}

	ParameterInfo[] loadParameters()
	{
		if (this.parameters == null)
		{
			// The result is cached, so every later call shares the same array.
			this.parameters = ParameterInfo.createParameters(this, this);
		}
		return this.parameters;
	}

	@Override
	public Object invoke(Object obj, int bindingFlags, InvokerFactory binder, Object[] parameters, CultureData culture)
	{
		// A null argument array counts as zero arguments. Any other mismatch with the Java
		// signature's length fails before anything is invoked.
		int paramsCount = this.method.getParameterTypes().length;
		int argsLength = parameters != null ? parameters.length : 0;
		if (paramsCount != argsLength)
		{
			throw new TargetParameterCountException("parameters do not match signature");
		}
		if (argsLength <= 0)
		{
			// Method.invoke accepts null for a method without parameters.
			return this.invokeMethod(obj, null);
		}
		// prepareArguments edits and returns the caller's own array, so any defaults written in
		// place of null value-type arguments are visible to the caller after the call.
		Object[] paramsArray = this.prepareArguments(parameters, binder, bindingFlags, culture, this.method);
		Object result = this.invokeMethod(obj, paramsArray);
		System.arraycopy(paramsArray, 0, parameters, 0, argsLength);
		return result;
	}

	@Override
	public Object invokeWith(Canvas2.MethodInvoker fi, Object obj, int bindingFlags, InvokerFactory binder, Object[] parameters, CultureData culture)
	{
		int paramsCount = this.method.getParameterTypes().length;
		int argsLength = parameters != null ? parameters.length : 0;
		if (paramsCount != argsLength)
		{
			throw new TargetParameterCountException("parameters do not match signature");
		}
		if (argsLength <= 0)
		{
			// Same flow as invoke, except the call goes through the supplied MethodInvoker instead
			// of Method.invoke.
			return this.invokeDelegate(fi, obj, null);
		}
		Object[] paramsArray = this.prepareArguments(parameters, binder, bindingFlags, culture, this.method);
		Object result = this.invokeDelegate(fi, obj, paramsArray);
		System.arraycopy(paramsArray, 0, parameters, 0, argsLength);
		return result;
	}

	private Object[] prepareArguments(Object[] parameters, InvokerFactory binder, int bindingFlags, CultureData culture, Method method)
	{
		for (int i1 = 0; i1 < parameters.length; i1++)
		{
			Class[] type = method.getParameterTypes();
			// Only nulls at value-type positions are replaced. For example, a null passed for an
			// int parameter becomes whatever Arithmetic.getDefaultValue returns for int, while
			// nulls for reference types stay null.
			if (parameters[i1] == null && Arithmetic.getType(type[i1]).isValueType())
			{
				parameters[i1] = Arithmetic.getDefaultValue(type[i1]);
			}
		}
		return parameters;
	}

	private Object invokeMethod(Object obj, Object[] parameters)
	{
		try
		{
			return this.method.invoke(obj, parameters);
		}
		catch (Exception ex)
		{
			// Any Exception is wrapped with the original as its cause: access or argument errors
			// from reflection, or an InvocationTargetException carrying what the target threw.
			// Errors are not caught.
			throw new TargetInvocationException(ex.getMessage(), ex);
		}
	}

	private Object invokeDelegate(Canvas2.MethodInvoker fi, Object obj, Object[] parameters)
	{
		try
		{
			return fi.invoke(this.method, obj, parameters);
		}
		catch (Exception ex)
		{
			throw new TargetInvocationException(ex.getMessage(), ex);
		}
	}

	@Override
	public int getAttributes()
	{
		return this.flags;
	}

	// maps Java modifiers onto method attribute bits
	private int computeFlags()
	{
		int modifiers = this.method.getModifiers();
		int flags = 0;
		// Public sets the value 6, which overlaps the protected bit 4, and package-private methods
		// set no access bit. For example, a public static final method yields 6 | 0x10 | 0x20 =
		// 0x36.
		if (Modifier.isPublic(modifiers))
		{
			flags |= 6;
		}

		if (Modifier.isPrivate(modifiers))
		{
			flags |= 1;
		}

		if (Modifier.isProtected(modifiers))
		{
			flags |= 4;
		}
		if (Modifier.isStatic(modifiers))
		{
			flags |= 0x10;
		}
		// This call also records the accessor kind fields, so the flags and those fields are
		// filled in the same constructor step.
		if (this.detectAccessorKind())
		{
			flags |= 0x800;
		}
		if (Modifier.isFinal(modifiers))
		{
			flags |= 0x20;
		}
		if (Modifier.isAbstract(modifiers))
		{
			flags |= 0x400;
		}

		return flags;
	}

	private boolean detectAccessorKind()
	{
		String name = this.getName();

		// Names of four characters or fewer, such as a bare "get_", never count as accessors and
		// leave all four kind fields false.
		if (name.length() < 5)
		{
			return false;
		}

		// only do the checks if we have a potential property/event name
		this.isGetter = StringUtils.startsWith(name, "get_");
		this.isSetter = StringUtils.startsWith(name, "set_");
		this.isAdder = StringUtils.startsWith(name, "add_");
		this.isRemover = StringUtils.startsWith(name, "remove_");

		boolean result = this.isGetter || this.isSetter || this.isAdder || this.isRemover;
		return result;
	}

	@Override
	public MemberBase getDeclaringTypeInfo()
	{
		return null;
	}

	@Override
	public RuntimeType getDeclaringType()
	{
		return Arithmetic.getType(this.method.getDeclaringClass());
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public RuntimeType getEnclosingType()
	{
		return null;
	}

	@Override
	public boolean isDefined(RuntimeType type, boolean inherit)
	{
		// Null and non-attribute types are rejected before AnnotationCollector is consulted. The
		// inherit flag is then passed through unchanged.
		if (type == null)
		{
			throw new ArgumentNullException("attributeType");
		}

		AttributeType attributeClass = Arithmetic.tryCast(type.getUnderlyingType(), AttributeType.class);
		if (attributeClass == null)
		{
			throw new ArgumentException("Argument must be a Type", "attributeType");
		}

		return AnnotationCollector.hasCustomAttributes(this, attributeClass, inherit);
	}

	@Override
	public Object[] getCustomAttributes(boolean inherit)
	{
		// Object's runtime type is passed as the filter, asking for attributes of any type.
		return AnnotationCollector.getCustomAttributes(this, Arithmetic.getType(Object.class), inherit);
	}

	@Override
	public Object[] getCustomAttributesOfType(RuntimeType type, boolean inherit)
	{
		if (type == null)
		{
			throw new ArgumentNullException("attributeType");
		}

		AttributeType attributeClass = Arithmetic.tryCast(type.getUnderlyingType(), AttributeType.class);
		if (attributeClass == null)
		{
			throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
		}

		return AnnotationCollector.getCustomAttributes(this, attributeClass, inherit);
	}

	@Override
	public RuntimeType getReturnType()
	{
		// Read from the lazily created return parameter, so the first call also fills
		// returnParameter.
		return this.getReturnParameter().getParameterType();
	}

	@Override
	public GenericMethodInfo getReflectedType()
	{
		return null;
	}

	@Override
	public RuntimeType[] getCustomModifiers()
	{
		return null;
	}

	@Override
	public boolean isGenericMethodDefinition()
	{
		return false;
	}

	@Override
	public boolean isGeneric()
	{
		return false;
	}

	@Override
	public boolean containsGenericParameters()
	{
		return super.containsGenericParameters();
	}

	@Override
	public ParameterInfo getReturnParameter()
	{
		this.loadReturnParameter();
		return this.returnParameter;
	}

	ParameterInfo loadReturnParameter()
	{
		if (this.returnParameter == null)
		{
			this.returnParameter = ParameterInfo.createReturnParameter(this, this);
		}
		return this.returnParameter;
	}

	@Override
	public int getMethodImplementationFlags()
	{
		return super.getMethodImplementationFlags();
	}
	@Override
	public Annotation[] getAnnotations()
	{
		// Returns only the annotations Java reports on the underlying method.
		return this.method.getAnnotations();
	}
}

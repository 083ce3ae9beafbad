/*
 * Wraps one java.lang.reflect.Constructor and exposes it through the reflection-style member API,
 * with an index chosen by the caller. Attribute flags are computed once from the Java modifiers
 * when the object is built and returned unchanged by getAttributes. Both invoke paths check the
 * argument count against the constructor's parameter count, validate the arguments in
 * bindParameters, create the instance in newInstance, and copy the arguments back into the
 * caller's array. Parameter info is built lazily on the first getCustomAttributeData call and
 * cached, and custom attribute queries are handed to RuntimeHelper.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Reflection.TargetException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Reflection.TargetInvocationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Reflection.TargetParameterCountException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.signatures.MethodSignatures;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;

final class RuntimeConstructorInfo extends ConstructorInfo
{
	private final java.lang.reflect.Constructor constructor;
	private final int index;
	/**
	 * Stays null until the first getCustomAttributeData call, then holds the result of
	 * RuntimeParameterInfo.getParameters for every later call.
	 */
	private RuntimeParameterInfo[] customAttributeCache;

	/** Integer representation of access flags for this constructor. */
	@SuppressWarnings("PMD.UnusedPrivateField")
	private int attributeFlags;

	/** Wraps the given java constructor. */
	RuntimeConstructorInfo(java.lang.reflect.Constructor constructor, int index)
	{
		this.constructor = constructor;
		this.index = index;

		// Initialize access flag
		this.attributeFlags = computeAccessFlags();

	}

	/**
	 * Maps Java modifiers to bits. The public bits (6) include the protected bit (4). Public gives
	 * 6 | 0x1000 = 0x1006, protected gives 0x1004, private gives 0x1001, and package-private gives
	 * just 0x1000.
	 */
	private int computeAccessFlags()
	{
		int flags = 0;
		final int modifs = constructor.getModifiers();

		if (Modifier.isPublic(modifs))
		{
			flags |= 6;
		}

		if (Modifier.isPrivate(modifs))
		{
			flags |= 1;
		}

		if (Modifier.isProtected(modifs))
		{
			flags |= 4;
		}

		// Set for every constructor whatever its modifiers.
		flags |= 0x1000;

		return flags;
	}

	public int getIndex()
	{
		return this.index;
	}

	@Override
	public String getName()
	{
		// Picks between the two inherited name constants according to isStatic().
		return isStatic() ? typeConstructorName : constructorName;
	}

	@Override
	public java.lang.reflect.Constructor getUnderlyingConstructor()
	{
		return this.constructor;
	}

	@Override
	public TypeDescriptor getDeclaringType()
	{
		return ValueConverter.getTypeDescriptor(this.constructor.getDeclaringClass());
	}

	@Override
	public Object invoke(Object obj, int invokeAttr, Binder binder, Object[] parameters, CultureInfo culture)
	{
		// A constructor makes a new object, so a non-null target is rejected here, before the
		// argument count is checked.
		if (obj != null)
		{
			throw new TargetException();
		}

		final int numParameters = this.constructor.getParameterTypes().length;

		// A null argument array counts as zero arguments, so a no-arg constructor accepts either
		// null or an empty array.
		final int numArgs = parameters != null
				? parameters.length
				: 0;

		if (numParameters != numArgs)
		{
			throw new TargetParameterCountException("parameters do not match signature");
		}
		// With no arguments, binding is skipped and null is passed on; Constructor.newInstance
		// accepts null for a constructor with no parameters.
		if (numArgs <= 0)
		{
			return newInstance(null);
		}
		final Object[] local = bindParameters(parameters, binder, invokeAttr, culture, this.constructor);
		final Object obj_instance = newInstance(local);
		// Writes numArgs bound values back into the caller's array, so by-reference style callers
		// see the array bindParameters returned.
		System.arraycopy(local, 0, parameters, 0, numArgs);
		return obj_instance;
	}


	@Override
	public Object invokeWithBinder(RuntimeMethodBase.NativeInvoker target, Object receiver, int invokeAttr, Binder binder, Object[] parameters, CultureInfo culture)
	{
		throw new NotImplementedException();
	}

	@Override
	public Object invokeNoTarget(int invokeAttr, Binder binder, Object[] parameters, CultureInfo culture)
	{
		final int numParameters = this.constructor.getParameterTypes().length;
		final int numArgs = parameters != null
				? parameters.length
				: 0;
		
		if (numParameters != numArgs)
		{
			throw new TargetParameterCountException("parameters do not match signature");
		}
		if (numArgs <= 0)
		{
			// Unlike invoke, there is no target check, and the caller's array (null or empty) is
			// passed on rather than null.
			return newInstance(parameters);
		}
		final Object[] local = bindParameters(parameters, binder, invokeAttr, culture, this.constructor);
		final Object obj_instance = newInstance(local);
		System.arraycopy(local, 0, parameters, 0, numArgs);
		return obj_instance;
	}

	/**
	 * Does no conversion: binder, invokeAttr and culture are not used. It only checks the
	 * arguments with MethodSignatures.matchesArguments and returns the same array, throwing
	 * ArgumentException on a mismatch.
	 */
	private Object[] bindParameters(final Object[] parameters, final Binder binder, final int invokeAttr, final CultureInfo culture, java.lang.reflect.Constructor constructor)
	{
		if (!MethodSignatures.matchesArguments(constructor, parameters))
		{
			throw new ArgumentException();
		}
		
		return parameters;
	}

	private Object newInstance(final Object[] local)
	{
		try
		{
			// Accessibility is forced on every call so private and protected constructors can be
			// invoked too. Any exception is wrapped in TargetInvocationException, whether it is an
			// access or argument error or an InvocationTargetException thrown from the constructor
			// body.
			this.constructor.setAccessible(true);
			return this.constructor.newInstance(local);
		}
		catch (final Exception e)
		{
			throw new TargetInvocationException(e);
		}
	}

	@Override
	public ModuleInfo getModule()
	{
		return null;
	}

	@Override
	public int getAttributes()
	{
		return this.attributeFlags;
	}

	@Override
	java.lang.reflect.Type[] getGenericParameterTypes()
	{
		return this.constructor.getGenericParameterTypes();
	}

	@Override
	java.lang.reflect.Type getGenericReturnType()
	{
		return null;
	}

	// region IInheritanceMode Members

	/// <summary>
	/// Returns the custom attributes applied to this constructor.
	/// </summary>
	@Override
	public Object[] getCustomAttributes(boolean inherit)
	{
		// The inherit flag is not used; the descriptor for Object is passed as the filter type.
		return RuntimeHelper.getCustomAttributes(this, ValueConverter.getTypeDescriptor(Object.class));
	}

	/// <summary>
	/// Returns the custom attributes of the given type applied to this constructor.
	/// </summary>
	/// <exception cref="ArgumentNullException">attributeType is null.</exception>
	/// <exception cref="ArgumentException">attributeType is not a runtime type.</exception>
	@SuppressWarnings("unchecked")
	@Override
	public Object[] getCustomAttributes(TypeDescriptor attributeType, boolean inherit)
	{
		if (attributeType == null)
		{
			throw new ArgumentNullException("attributeType");
		}
		// tryCast yields null when the underlying system type is not a RuntimeType, and that case
		// is reported as ArgumentException.
		final RuntimeType attributeTypeInfo = ValueConverter.tryCast(attributeType.getUnderlyingSystemType(), RuntimeType.class);
		if (attributeTypeInfo == null)
		{
			throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
		}
		return RuntimeHelper.getCustomAttributes(this, attributeTypeInfo);

	}

	@Override
	RuntimeParameterInfo[] getCustomAttributeData()
	{
		if (this.customAttributeCache == null)
		{
			this.customAttributeCache = RuntimeParameterInfo.getParameters(this, this);
		}

		return this.customAttributeCache;
	}

	@Override
	public RuntimeParameterInfo[] cloneCustomAttributeData()
	{
		RuntimeParameterInfo[] v = this.getCustomAttributeData();
		// An empty array is returned as is. A non-empty one is copied, so changing the result's
		// slots leaves the cached array untouched.
		if (v.length == 0)
		{
			return v;
		}

		RuntimeParameterInfo[] dst = new RuntimeParameterInfo[v.length];

		SystemArray.copyRange(v, 0, dst, 0, v.length);
		return dst;
	}

	@Override
	public Annotation[] getAnnotations()
	{
		return this.constructor.getAnnotations();
	}

	/// <summary>
	/// Indicates whether an attribute of the specified type is applied to this constructor.
	/// </summary>
	@Override
	public boolean isDefined(final TypeDescriptor attributeType, final boolean inherit)
	{
		// The type goes straight to RuntimeHelper, without the null and RuntimeType checks that
		// getCustomAttributes performs.
		return RuntimeHelper.isDefined(this, attributeType);
	}
}

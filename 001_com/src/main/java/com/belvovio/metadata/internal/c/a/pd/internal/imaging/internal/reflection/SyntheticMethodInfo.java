/*
 * Describes a method whose answers come from its own private fields rather than from a Java
 * reflection object. Attributes, name, position and the three parameter-info objects are returned
 * exactly as stored, and the mutate flags are ignored. The declaring type is taken from the object
 * in returnParameter. Attribute queries check the attribute type and then go to RuntimeHelper,
 * while getAnnotations, getModule and getReflectedType report nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

import java.lang.annotation.Annotation;

public class SyntheticMethodInfo extends EventInfo
{
	private int position;
	private int attributes;
	private ReflectedMethodInfo returnParameter;
	private ReflectedMethodInfo parameterInfo;
	private ReflectedMethodInfo returnValueInfo;
	private String name;

	@Override
	public int getAttributes()
	{
		return this.attributes;
	}

	/**
	 * Returns the object held in returnParameter, whatever the flag.
	 */
	@Override
	public RuntimeMethodInfo getParameters(boolean mutate)
	{
		return this.returnParameter;
	}

	/**
	 * Returns the object held in parameterInfo, whatever the flag.
	 */
	@Override
	public RuntimeMethodInfo getReturnParameter(boolean date)
	{
		return this.parameterInfo;
	}

	@Override
	public RuntimeMethodInfo getReturnParameterInfo(boolean mutate)
	{
		return this.returnValueInfo;
	}

	@Override
	public ModuleInfo getModule()
	{
		return null;
	}

	@Override
	public TypeDescriptor getDeclaringType()
	{
		// Needs returnParameter to be set; with it null, this call throws NullPointerException.
		return this.returnParameter.getDeclaringType();
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public TypeDescriptor getReflectedType()
	{
		return null;
	}

	@Override
	public boolean isDefined(TypeDescriptor attributeType, boolean inherit)
	{
		// A null type throws ArgumentNullException, and a type whose underlying system type is not
		// a RuntimeType throws ArgumentException.
		if (attributeType == null)
		{
			throw new ArgumentNullException("attributeType");
		}

		final RuntimeType attributeTypeInfo = ValueConverter.tryCast(attributeType.getUnderlyingSystemType(), RuntimeType.class);
		if (attributeTypeInfo == null)
		{
			throw new ArgumentException("Argument must be a Type", "attributeType");
		}
		return RuntimeHelper.isDefined(this, attributeTypeInfo);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object[] getCustomAttributes(boolean inherit)
	{
		// The inherit flag is not used; the descriptor for Object is passed as the filter type.
		return RuntimeHelper.getCustomAttributes(this, ValueConverter.getTypeDescriptor(Object.class));
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object[] getCustomAttributes(TypeDescriptor attributeType, boolean inherit)
	{
		if (attributeType == null)
		{
			throw new ArgumentNullException("attributeType");
		}
		final RuntimeType attributeTypeInfo = ValueConverter.tryCast(attributeType.getUnderlyingSystemType(), RuntimeType.class);
		if (attributeTypeInfo == null)
		{
			throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
		}
		return RuntimeHelper.getCustomAttributes(this, attributeTypeInfo);

	}

	@Override
	public Annotation[] getAnnotations()
	{
		// A new empty array is made on each call, so callers never share one result.
		return new Annotation[0];
	}

	public int getPosition()
	{
		return position;
	}

}

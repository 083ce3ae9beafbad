/*
 * Abstract method wrapper around a java.lang.reflect.Method. fromMethod is the factory: it derives
 * member flags from the Java modifiers and builds a RuntimeMethodInfo2. The generic and security
 * checks overridden here always report false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public abstract class RuntimeMethodInfo extends RuntimeMethodBase {

	public abstract RuntimeMethodInfo getGenericMethodDefinition();

	protected RuntimeMethodInfo() {
		super();
	}

	public abstract Method getMethod();

	@Override
	public int getMemberType()
	{
		// method member type
		return 8;
	}

	public TypeDescriptor getReflectedType()
	{
		return null;
	}

	public abstract AttributeProvider getReturnTypeCustomAttributes();

	public RuntimeMethodInfo getBaseDefinition()
	{
		throw new NotSupportedException();
	}

	public RuntimeMethodInfo makeGenericMethod(TypeDescriptor... typeArguments)
	{
		// The exception message comes from ObjectUtils.describe(this).
		throw new NotSupportedException(ObjectUtils.describe(this).toString());
	}

	@Override
	public TypeDescriptor[] getExceptionTypes()
	{
		throw new NotSupportedException();
	}

	@Override
	public boolean isSecuritySafeCritical()
	{
		return false;
	}

	@Override
	public boolean isSecurityCritical()
	{
		return false;
	}

	@Override
	public boolean isGenericMethod()
	{
		return false;
	}

	public RuntimeParameterInfo getReturnParameter()
	{
		throw new NotSupportedException();
	}

	public static RuntimeMethodInfo fromMethod(Method method)
	{
		final int modifiers = method.getModifiers();
		// Only the public and static modifiers are read, and the middle argument is always false;
		// a public static method gives combine(true, false, true).
		final int memberFlags = MemberFlags.combine(Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers));
		return new RuntimeMethodInfo2(method, memberFlags);
	}
}

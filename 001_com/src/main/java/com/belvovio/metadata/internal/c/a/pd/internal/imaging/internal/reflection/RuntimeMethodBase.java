/*
 * Abstract base for reflected methods and constructors: subclasses supply the attribute bitmask,
 * the parameter and return types and the invoke logic. This class decodes the bitmask into access
 * and modifier checks using MethodAttributes. Access checks mask the low three bits and compare
 * for equality; the other checks each test one bit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

public abstract class RuntimeMethodBase extends MemberBase {

	/**
	 * Delegates to loadParameters on every call; nothing is cached here.
	 */
	RuntimeParameterInfo[] getParameters()
	{
		return loadParameters();
	}

	public abstract RuntimeParameterInfo[] loadParameters();

	/**
	 * The trailing brackets are legal Java array syntax, so this returns Type[].
	 */
	abstract Type getParameterTypes()[];
	abstract Type getReturnType();

	public abstract Object invoke(Object obj, int invokeAttr, Binder binder, Object parameters[], CultureInfo culture);
	/**
	 * This overload takes a NativeInvoker that performs the actual reflective call.
	 */
	public abstract Object invoke(NativeInvoker nativeInvoker, Object obj, int invokeAttr, Binder binder, Object parameters[], CultureInfo culture);

	public Object invoke(Object obj, Object parameters[])
	{
		// Passes invokeAttr 0 and null for both binder and culture.
		return invoke(obj, 0, null, parameters, null);
	}

	protected RuntimeMethodBase() {
	}

	public abstract int getAttributes();

	public int getCallingConvention()
	{
		// standard calling convention
		return 1;
	}

	public boolean isPublic()
	{
		// Example: attributes 0x0016 (PUBLIC | STATIC) masked with 0x0007 give 0x0006, so this
		// returns true; 0x0005 is FAM_OR_ASSEM and gives false.
		return (getAttributes() & MethodAttributes.MEMBER_ACCESS_MASK) == MethodAttributes.PUBLIC;
	}

	public boolean isPrivate()
	{
		return (getAttributes() & MethodAttributes.MEMBER_ACCESS_MASK) == MethodAttributes.PRIVATE;
	}

	public boolean isFamily()
	{
		return (getAttributes() & MethodAttributes.MEMBER_ACCESS_MASK) == MethodAttributes.FAMILY;
	}

	public boolean isAssembly()
	{
		return (getAttributes() & MethodAttributes.MEMBER_ACCESS_MASK) == MethodAttributes.ASSEMBLY;
	}

	public boolean isFamANDAssem()
	{
		return (getAttributes() & MethodAttributes.MEMBER_ACCESS_MASK) == MethodAttributes.FAM_AND_ASSEM;
	}

	public boolean isFamORAssem()
	{
		return (getAttributes() & MethodAttributes.MEMBER_ACCESS_MASK) == MethodAttributes.FAM_OR_ASSEM;
	}

	public boolean isStatic()
	{
		return ((getAttributes() & MethodAttributes.STATIC) != 0);
	}

	public boolean isFinal()
	{
		return ((getAttributes() & MethodAttributes.FINAL) != 0);
	}

	public boolean isVirtual()
	{
		return ((getAttributes() & MethodAttributes.VIRTUAL) != 0);
	}

	public boolean isHideBySig()
	{
		return ((getAttributes() & MethodAttributes.HIDE_BY_SIG) != 0);
	}

	public boolean isAbstract()
	{
		return ((getAttributes() & MethodAttributes.ABSTRACT) != 0);
	}

	public boolean isSpecialName()
	{
		return ((getAttributes() & MethodAttributes.SPECIAL_NAME) != 0);
	}

	public boolean isConstructor()
	{
		// Needs both the RT_SPECIAL_NAME bit and the name RuntimeConstructorInfo.CONSTRUCTOR_NAME;
		// the bit alone with any other name gives false.
		return ((getAttributes() & MethodAttributes.RT_SPECIAL_NAME) != 0 &&
				RuntimeConstructorInfo.CONSTRUCTOR_NAME.equals(getName()));
	}

	public TypeDescriptor[] getExceptionTypes()
	{
		throw new NotSupportedException();
	}

	public boolean isGenericMethod()
	{
		return false;
	}

	public boolean isSecurityCritical()
	{
		return false;
	}

	public boolean isSecuritySafeCritical()
	{
		return false;
	}

	/**
	 * Lets a caller choose how the java.lang.reflect.Method is called; the throws clause lets an
	 * implementation pass checked exceptions through.
	 */
	public static interface NativeInvoker
	{
		Object invoke(Method method, Object obj, Object parameters[]) throws Exception;
	}

	public MethodBody getMethodBody() 
	{
		throw new NotSupportedException();
	}
}

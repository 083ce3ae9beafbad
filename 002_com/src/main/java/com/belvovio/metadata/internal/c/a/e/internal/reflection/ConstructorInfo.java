/*
 * Describes one Java reflection constructor as a member: its name, declaring type, attribute bit
 * flags derived from Java modifiers, and parameter descriptors built on first request and cached.
 * invoke first compares the caller's argument count with the constructor signature, type-checks
 * any non-empty argument list through TypeMatcher, then creates the instance with Java access
 * checks suppressed. Any exception raised while constructing is wrapped in InvocationException, so
 * callers see engine exceptions rather than Java reflection ones.
 */
package com.belvovio.metadata.internal.c.a.e.internal.reflection;

import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.core.api.engine.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.engine.system.exceptions.InvocationException;
import com.belvovio.metadata.internal.core.api.engine.system.exceptions.ParameterMismatchException;
import com.belvovio.metadata.internal.core.api.engine.internal.calendar.Culture;
import com.belvovio.metadata.internal.c.a.e.internal.convert.TypeSpec;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.util.TypeMatcher;
import com.belvovio.metadata.internal.core.api.engine.internal.interop.NumberUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class ConstructorInfo extends MemberInfo {
	private final Constructor constructor;
	private final int slot;
	private int attributes;
	private ParameterInfo[] parameters;

	ConstructorInfo(Constructor constructor, int slot) {
		this.constructor = constructor;
		this.slot = slot;
		// Attributes are computed once here; getAttributes returns this stored value.
		this.attributes = this.computeAttributes();
	}

	private int computeAttributes() {
		return this.attributesFromModifiers(this.constructor.getModifiers());
	}

	/**
	 * Public sets 6, private 1, protected 4, and package-private sets no access bits; a public
	 * constructor therefore yields 6 | 0x1000 = 0x1006.
	 */
	private int attributesFromModifiers(int i) {
		int attrs = 0;
		if (Modifier.isPublic(i))
			attrs |= 6;
		if (Modifier.isPrivate(i))
			attrs |= 1;
		if (Modifier.isProtected(i))
			attrs |= 4;

		// Set for every constructor, whatever its modifiers.
		attrs |= 0x1000; // RTSpecialName
		return attrs;
	}

	public int getSlot() {
		return this.slot;
	}

	@Override
	public String getName() {
		return this.isStaticMember() ? staticConstructorName : constructorName;
	}

	@Override
	public Constructor getConstructor() {
		return this.constructor;
	}

	@Override
	public TypeSpec getDeclaringType() {
		return NumberUtil.typeOf(this.constructor.getDeclaringClass());
	}

	@Override
	public Object invoke(int invokeAttr, Binder binder, Object[] parameters, Culture culture) {
		int numParams = this.constructor.getParameterTypes().length;
		// A null argument array counts as zero arguments, so a no-argument constructor accepts
		// either null or an empty array.
		int numCallerParams = parameters != null ? parameters.length : 0;
		if (numParams != numCallerParams)
			throw new ParameterMismatchException("parameters do not match signature");

		// With no arguments the type check is skipped and the caller's array, possibly null, is
		// passed straight through.
		if (numCallerParams <= 0)
			return this.newInstance(parameters);

		Object[] tmpParameters = this.checkArguments(parameters, binder, invokeAttr, culture, this.constructor);
		Object RetValue = this.newInstance(tmpParameters);
		System.arraycopy(tmpParameters, 0, parameters, 0, numCallerParams);
		return RetValue;
	}

	private Object[] checkArguments(Object[] parameters, Binder binder, int invokeAttr, Culture culture, Constructor c) {

		Object[] tmpParameters = parameters;
		if (!TypeMatcher.matchesConstructorArgs(c, tmpParameters))
			throw new ArgumentException();
		return tmpParameters;
	}

	private Object newInstance(Object[] parameters) {
		try {
			// setAccessible lets private and protected constructors run; any failure, including an
			// exception thrown by the constructor body, is wrapped in InvocationException.
			this.constructor.setAccessible(true);
			return this.constructor.newInstance(parameters);

		} catch (Exception e) {
			throw new InvocationException(e);

		}
	}

	@Override
	public int getAttributes() {
		return this.attributes;
	}

	@Override
	Type[] getParameterTypes() {
		return this.constructor.getGenericParameterTypes();
	}

	@Override
	Type getGenericReturnType() {
		// Constructors have no return type.
		return null;
	}

	@Override
	ParameterInfo[] getCachedParameters() {
		if (this.parameters == null) {
			this.parameters = ParameterInfo.createParameters(this, this);
		}

		return this.parameters;
	}

	@Override
	public ParameterInfo[] getParameters() {
		// The cached array is handed out only when empty; otherwise callers get a copy, so writes
		// into it never change the cache.
		ParameterInfo[] parameterInfoArray = getCachedParameters();
		if (parameterInfoArray.length == 0) {
			return parameterInfoArray;
		}

		ParameterInfo[] ret = new ParameterInfo[parameterInfoArray.length];
		SystemArray.copyElements(SystemArray.wrap(parameterInfoArray), 0, SystemArray.wrap(ret), 0, parameterInfoArray.length);
		return ret;
	}


}

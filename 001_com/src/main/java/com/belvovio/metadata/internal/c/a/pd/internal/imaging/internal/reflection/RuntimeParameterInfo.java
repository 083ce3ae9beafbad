/*
 * Describes one parameter of a reflected method or constructor: its type descriptor, owning
 * member, name, zero-based position and ParameterAttributes bits. The static helpers turn a
 * RuntimeMethodBase's Java reflection types into these objects. They map generic types to raw or
 * Object classes and skip the enclosing-instance argument of inner-class constructors. Custom
 * attributes go through CustomAttributeHelper, and getParameterAnnotations2 finds this parameter's
 * index in its member to read Java annotations.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class RuntimeParameterInfo implements AttributeProvider {
	private TypeDescriptor parameterType;
	private MemberBase member;
	private String name;
	/**
	 * Zero-based index in the list the helpers return, counted after any skipped
	 * enclosing-instance argument.
	 */
	private int position;
	private int attributes;

	protected RuntimeParameterInfo() {
	}

	public RuntimeParameterInfo(final TypeDescriptor parameterType, final MemberBase member,
			String name, int position, int attributes) {
		this.parameterType = parameterType;
		this.member = member;
		this.name = name;
		this.position = position;
		this.attributes = attributes;
	}

	public TypeDescriptor getParameterType() {
		return this.parameterType;
	}

	public int getAttributes() {
		return attributes;
	}

	/**
	 * Each flag is one bit, so 0x0003 is both in and out; parameters made by createParameter carry
	 * 0, so every flag reads false for them.
	 */
	public boolean isIn() {
		return (getAttributes() & ParameterAttributes.IN) != 0;
	}

	public boolean isLcid() {
		return (getAttributes() & ParameterAttributes.LCID) != 0;
	}

	public boolean isOptional() {
		return (getAttributes() & ParameterAttributes.OPTIONAL) != 0;
	}

	public boolean isOut() {
		return (getAttributes() & ParameterAttributes.OUT) != 0;
	}

	public boolean isRetval() {
		return (getAttributes() & ParameterAttributes.RETVAL) != 0;
	}

	public MemberBase getMember() {
		return member;
	}

	/**
	 * For parameters built by createParameter this holds the parameter type's class name, such as
	 * "java.lang.String", not a source-level name.
	 */
	public String getName8() {
		return name;
	}

	public int getPosition() {
		return this.position;
	}

	@Override
	public Object[] getCustomAttributes(boolean inherit) {
		return CustomAttributeHelper.getCustomAttributes(this, ValueConverter.getTypeDescriptor(Object.class));
	}

	@Override
	public Object[] getCustomAttributes(TypeDescriptor attributeType, boolean inherit) {
		if (attributeType == null)
			throw new ArgumentNullException("attributeType");

		MemberFlags memberFlags = ValueConverter.tryCast(attributeType.getUnderlyingType(), MemberFlags.class);
		if (memberFlags == null)
			throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");

		return CustomAttributeHelper.getCustomAttributes(this, memberFlags);
	}

	@Override
	public boolean isDefined(TypeDescriptor attributeType, boolean inherit) {
		return CustomAttributeHelper.isDefined(this, attributeType);
	}

	static RuntimeParameterInfo[] getParameters(RuntimeMethodBase method, MemberBase member) {
		// One-element array used as an out slot; in full mode fillParameters leaves it null.
		RuntimeParameterInfo[] returnParameter = new RuntimeParameterInfo[]{null};
		RuntimeParameterInfo[] parameters = fillParameters(method, returnParameter, false);
		RuntimeParameterInfo returnParam = returnParameter[0];
		return parameters;
	}

	static RuntimeParameterInfo[] fillParameters(RuntimeMethodBase method, RuntimeParameterInfo[] returnParameter, boolean onlyReturnParameter) {
		Type[] parameterTypes = method.getParameterTypes();

		// constructors of non-static inner classes take the outer instance as their first parameter
		boolean hasOuterInstance = false;
		if (method instanceof RuntimeConstructorInfo) {
			TypeDescriptor declaringType = method.getDeclaringType();
			// Needs both isInstanceType on the declaring type and a declaring class without the
			// static modifier.
			hasOuterInstance = declaringType.isInstanceType()
					&& !Modifier.isStatic(declaringType.getRuntimeClass().getModifiers());
		}

		Type rawRetType = method.getReturnType();
		RuntimeParameterInfo[] parameters = onlyReturnParameter ? null
				: new RuntimeParameterInfo[hasOuterInstance ? parameterTypes.length - 1 : parameterTypes.length];
		if (onlyReturnParameter)
			returnParameter[0] = createParameter(rawRetType, method, 0);
		else {
			// i walks the raw types and j the output; with an outer instance, i starts at 1, so
			// int gets position 0 and String gets position 1.
			int i = hasOuterInstance ? 1 : 0;
			for (int j = 0; i < parameterTypes.length; ++i, ++j)
				parameters[j] = createParameter(parameterTypes[i], method, j);
		}

		return parameters;
	}

	static RuntimeParameterInfo createParameter(final Type rawParameterType, final RuntimeMethodBase method, int position) {
		// A plain class, including a primitive such as int.class, maps directly to its own
		// descriptor with attributes 0.
		if (rawParameterType instanceof Class) {
			final Class rawParameterClass = (Class) rawParameterType;
			return new RuntimeParameterInfo(
					ValueConverter.getTypeDescriptor(rawParameterClass),
					method,
					rawParameterClass.getName(),
					position,
					0);
		}

		try {
			// Any generic array, such as T[] or List<String>[], is reported as Object[].
			if (rawParameterType instanceof GenericArrayType) {
				return new RuntimeParameterInfo(
						ValueConverter.getTypeDescriptor(Object[].class),
						method,
						Object[].class.getName(),
						position,
						0);
			}
			// A type variable becomes Object whatever its bounds, so a T declared as <T extends
			// Number> still gives Object.
			if (rawParameterType instanceof TypeVariable) {
				return new RuntimeParameterInfo(
						ValueConverter.getTypeDescriptor(Object.class),
						method,
						Object.class.getName(),
						position,
						0);
			}
			// Remaining types are cast to ParameterizedType and retried with the raw type, so
			// Map<String, Integer> becomes Map; any other Type kind fails the cast.
			return createParameter(((ParameterizedType) rawParameterType).getRawType(), method, position);
		}
		catch (Exception e) {
			// Failures here, including that cast, are rethrown as NotImplementedException naming
			// the Type's implementation class and the cause's message.
			throw new NotImplementedException("Parameter type is unsupported: " + rawParameterType.getClass().getName() + "! " + e.getMessage(), e);
		}
	}

	/**
	 * Reloads the member's parameters and counts entries until one equals this one, then uses that
	 * index into the Method's or Constructor's getParameterAnnotations; a member of any other kind
	 * yields null.
	 */
	public Annotation[] getParameterAnnotations2() {
		Annotation[] annotations = null;

		MemberBase member = getMember();
		if (member instanceof RuntimeMethodInfo) {
			final RuntimeParameterInfo[] parameters = ((RuntimeMethodInfo) member).loadParameters();
			int parameterIndex = 0;
			for (RuntimeParameterInfo parameter : parameters) {
				if (parameter.equals(this))
					break;
				++parameterIndex;
			}
			annotations = ((RuntimeMethodInfo) member).getMethod().getParameterAnnotations()[parameterIndex];
		} else if (member instanceof RuntimeConstructorInfo) {
			final RuntimeParameterInfo[] parameters = ((RuntimeConstructorInfo) member).loadParameters();
			int parameterIndex = 0;
			for (RuntimeParameterInfo parameter : parameters) {
				if (parameter.equals(this))
					break;
				++parameterIndex;
			}
			annotations = ((RuntimeConstructorInfo) member).getConstructor().getParameterAnnotations()[parameterIndex];
		}

		return annotations;
	}

	static RuntimeParameterInfo getReturnParameter(RuntimeMethodBase runtimeMethodBase, MemberBase member) {
		RuntimeParameterInfo[] returnParameterData = new RuntimeParameterInfo[]{null};
		// In return mode the raw return type goes through createParameter at position 0, so a
		// List<String> return gives a List descriptor.
		fillParameters(runtimeMethodBase, returnParameterData, true);
		return returnParameterData[0];
	}
}

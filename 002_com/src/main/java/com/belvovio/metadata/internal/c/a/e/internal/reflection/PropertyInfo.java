/*
 * Joins a getter and a setter method into one property, either of which may be null but not both.
 * The property name drops the first four characters of the getter's name, or of the setter's when
 * there is no getter, so get_Size gives Size; type, parameters and declaring type also come from
 * the getter first, then the setter.
 */
package com.belvovio.metadata.internal.c.a.e.internal.reflection;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.TypeSpec;

import java.util.Arrays;

class PropertyInfo extends PropertyBase {
	private MethodInfo getter;
	private MethodInfo setter;
	private String name;
	private final int attributes;

	public PropertyInfo(MethodInfo getter, MethodInfo setter, int attrs) {
		this.getter = getter;
		this.setter = setter;
		this.attributes = attrs;
		if (getter != null) {
			name = StringHelper.substringFrom(getter.getName(), 4);
		} else {
			name = StringHelper.substringFrom(setter.getName(), 4);
		}
	}

	public int getAttributes() {
		return this.attributes;
	}

	@Override
	public TypeSpec getPropertyType() {
		if (getter != null) {
			return getter.getReturnType();
		}
		// A setter's last parameter is the value, so set_Item(int index, String value) yields
		// String here and [index] from getParameters.
		ParameterInfo[] parameterInfoArray = setter.getParameters();
		if (parameterInfoArray.length > 0) {
			return parameterInfoArray[parameterInfoArray.length - 1].getParameterType();
		}
		// A setter with no parameters falls back to its return type.
		return setter.getReturnType();
	}

	@Override
	public MemberSignature getGetMethod(boolean isPublic) {
		return getter;
	}

	@Override
	public ParameterInfo[] getParameters() {
		if (getter != null) {
			return getter.getParameters();
		}
		ParameterInfo[] parameterInfoArray = setter.getParameters();
		if (parameterInfoArray.length > 0) {
			return Arrays.copyOf(parameterInfoArray, parameterInfoArray.length - 1);
		}
		return parameterInfoArray;
	}

	@Override
	public MemberSignature getSetMethod(boolean isPublic) {
		return setter;
	}

	@Override
	public TypeSpec getDeclaringType() {
		if (getter != null) {
			return getter.getDeclaringType();
		}
		return setter.getDeclaringType();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public TypeSpec getElementType() {
		return null;
	}
}

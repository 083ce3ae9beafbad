/*
 * Describes one Java reflection method, fixing at construction its exposed name, possibly
 * rewritten by the NameReplace and NamePrefix annotations, and its attribute flags. The accessor
 * flags for get_, set_, add_ and remove_ names are set as a side effect of computing attributes,
 * and parameter and return-parameter descriptors are built on first request and cached.
 * PropertyInfo derives property names from the name computed here.
 */
package com.belvovio.metadata.internal.c.a.e.internal.reflection;

import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.core.api.engine.internal.interop.NamePrefix;
import com.belvovio.metadata.internal.core.api.engine.internal.interop.NameReplace;
import com.belvovio.metadata.internal.core.api.engine.internal.interop.NumberUtil;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.TypeSpec;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class MethodInfo extends MemberSignature {
	final Method method;
	private String name;
	final int slot;
	final int attributes;
	ParameterInfo[] parameters;
	ParameterInfo returnParameter;
	MemberSignature overridden = null;
	boolean isGetter;
	boolean isSetter;
	boolean isAdder;
	boolean isRemover = false;

	MethodInfo(Method method, int slot) {
		this.method = method;
		// The name must be computed before the attributes: computeAttributes reads it through
		// getName, and a null name would fail at name.length().
		this.name = this.computeName();
		this.slot = slot;
		this.attributes = this.computeAttributes();
	}

	// The Java method name may be adjusted by annotations on the method
	private String computeName() {
		String methodName = this.method.getName();
		NameReplace nameReplace = this.method.getAnnotation(NameReplace.class);
		if (nameReplace != null) {
			String replacement = nameReplace.value();
			// Passes the annotation value and that value with a leading underscore to
			// StringHelper.replaceText.
			methodName = StringHelper.replaceText(methodName, replacement, "_" + replacement);
		}

		NamePrefix namePrefix = this.method.getAnnotation(NamePrefix.class);
		if (namePrefix != null) {
			String prefix = namePrefix.value();
			// Keeps the first four characters (seven for "remove_") and appends the prefix, so
			// "getValue" with prefix "Name" becomes "getName"; this runs after any replacement above.
			methodName = StringHelper.substringRange(methodName, 0, StringHelper.startsWithCulture(methodName, "remove_") ? 7 : 4) + prefix;
		}

		return methodName;
	}

	public int getSlot() {
		return this.slot;
	}

	@Override
	public Method getMethod() {
		return this.method;
	}

	@Override
	Type[] getParameterTypes() {
		return this.method.getGenericParameterTypes();
	}

	@Override
	Type getGenericReturnType() {
		return this.method.getGenericReturnType();
	}

	@Override
	ParameterInfo[] getCachedParameters() {
		// Returns the shared cached array; getParameters below hands out a copy instead.
		this.loadParameters();
		return this.parameters;
	}

	@Override
	public ParameterInfo[] getParameters() {
		this.loadParameters();
		// Empty arrays are returned as is; longer ones are copied so callers cannot change the
		// cache.
		if (this.parameters.length == 0)
			return this.parameters;

		ParameterInfo[] ret = new ParameterInfo[this.parameters.length];
		SystemArray.copyElements(SystemArray.wrap(this.parameters), 0, SystemArray.wrap(ret), 0,
				this.parameters.length);
		return ret;
	}

	ParameterInfo[] loadParameters() {
		if (this.parameters == null)
			this.parameters = ParameterInfo.createParameters(this, this);
		return this.parameters;
	}

	@Override
	public int getAttributes() {
		return this.attributes;
	}

	/**
	 * Flags: public 6, private 1, protected 4, static 0x10, accessor name 0x800, final 0x20,
	 * abstract 0x400; a public final method named get_Size gives 6 | 0x800 | 0x20 = 0x826.
	 */
	private int computeAttributes() {
		int i = this.method.getModifiers();
		int attrs = 0;
		if (Modifier.isPublic(i))
			attrs |= 6;
		if (Modifier.isPrivate(i))
			attrs |= 1;
		if (Modifier.isProtected(i))
			attrs |= 4;
		if (Modifier.isStatic(i))
			attrs |= 0x10;

		// Besides returning the result, this sets the four accessor fields, so they are only
		// meaningful once the constructor has finished.
		if (this.detectAccessorKind())
			attrs |= 0x800;

		if (Modifier.isFinal(i)) {
			attrs |= 0x20;
		}

		if (Modifier.isAbstract(i)) {
			attrs |= 0x400;
		}
		return attrs;
	}

	private boolean detectAccessorKind() {
		String name = this.getName();
		// A name needs at least one character after the shortest prefix, so get_ alone is rejected
		// while get_X counts as a getter; on rejection the four fields keep their defaults.
		if (name.length() < 5)
			return false;
		this.isGetter = StringHelper.startsWithCulture(name, "get_");

		this.isSetter = StringHelper.startsWithCulture(name, "set_");
		this.isAdder = StringHelper.startsWithCulture(name, "add_");
		this.isRemover = StringHelper.startsWithCulture(name, "remove_");
		return this.isGetter || this.isSetter || this.isAdder || this.isRemover;
	}

	@Override
	public TypeSpec getDeclaringType() {
		return NumberUtil.typeOf(this.method.getDeclaringClass());
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public TypeSpec getElementType() {
		return null;
	}

	@Override
	public TypeSpec getReturnType() {
		// Goes through the lazily built return parameter rather than the Java method directly.
		return this.getReturnParameter().getParameterType();
	}

	@Override
	public ParameterInfo getReturnParameter() {
		this.loadReturnParameter();
		return this.returnParameter;
	}

	ParameterInfo loadReturnParameter() {
		if (this.returnParameter == null) {
			this.returnParameter = ParameterInfo.createReturnParameter(this, this);
		}
		return this.returnParameter;
	}

	@Override
	public int getExtendedAttributes() {
		return super.getExtendedAttributes();
	}
}

/*
 * Describes one Java reflection field, exposing its name, type, declaring type and attribute
 * flags, and reads its value through reflection while turning Java reflection exceptions into the
 * engine's own exception types.
 */
package com.belvovio.metadata.internal.c.a.e.internal.reflection;

import com.belvovio.metadata.internal.core.api.engine.system.exceptions.AccessDeniedException;
import com.belvovio.metadata.internal.core.api.engine.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.engine.system.exceptions.NullTargetException;
import com.belvovio.metadata.internal.c.a.e.internal.convert.TypeSpec;
import com.belvovio.metadata.internal.core.api.engine.internal.interop.NumberUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldInfo extends FieldBase {
	private final Field field;
	private final int slot;
	private int attributes;

	public FieldInfo(Field field, int slot) {
		this.field = field;
		this.slot = slot;
		this.attributes = this.computeAttributes();
	}

	public int getSlot() {
		return this.slot;
	}

	@Override
	public int getAttributes() {
		return this.attributes;
	}

	private int computeAttributes() {
		return this.attributesFromModifiers(this.field.getModifiers());
	}

	/**
	 * Public sets 6, private 1, protected 4, static 0x10; a public static field gives 6 | 0x10 =
	 * 0x16.
	 */
	private int attributesFromModifiers(int i) {
		int attrs = 0;
		if (Modifier.isPublic(i))
			attrs |= 6;
		if (Modifier.isPrivate(i))
			attrs |= 1;
		if (Modifier.isProtected(i))
			attrs |= 4;
		if (Modifier.isStatic(i))
			attrs |= 0x10;
		return attrs;
	}

	@Override
	public TypeSpec getFieldType() {
		return NumberUtil.typeOf(this.field.getType());
	}

	@Override
	public Object getValue(Object obj) {
		// A null target is accepted only when isStatic() reports true; otherwise it is rejected
		// before reflection runs.
		if (!this.isStatic() && obj == null) {
			throw new NullTargetException("The field is non-static and obj is null");
		} else {
			try {
				// No setAccessible call is made, so a field the caller cannot reach under Java
				// access rules ends as AccessDeniedException, and a target of the wrong class ends
				// as ArgumentException.
				return this.field.get(obj);
			} catch (IllegalArgumentException e) {
				throw new ArgumentException("The method is neither declared nor inherited by the class of obj");
			} catch (IllegalAccessException e) {
				throw new AccessDeniedException("The caller does not have permission to access this field");
			}
		}
	}

	@Override
	public TypeSpec getDeclaringType() {
		return NumberUtil.typeOf(this.field.getDeclaringClass());
	}

	@Override
	public String getName() {
		return this.field.getName();
	}

	@Override
	public TypeSpec getElementType() {
		// Fields report no element type.
		return null;
	}
}

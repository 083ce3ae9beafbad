/*
 * Wraps one java.lang.reflect.Field as a reflection-style member. The Java modifiers are turned
 * into integer attribute flags once, at construction, and the caller's flags are kept separately
 * in sourceFlags. Values are read and written through Field.get and Field.set, with Java's
 * reflection exceptions mapped to this library's exception types. Custom attribute queries check
 * the attribute type and then go to RuntimeHelper.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.FieldAccessException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Reflection.TargetException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class RuntimeFieldInfo extends ConstructorBase
{
	private final Field field;

	/**
	 * Stored exactly as passed to the constructor and only returned by getSourceFlags; it plays no
	 * part in computeAttributes.
	 */
	@SuppressWarnings("unused")
	private final int sourceFlags;

	/** Integer representation of access flags for this field. */
	@SuppressWarnings("PMD.UnusedPrivateField")
	private int attributeFlags;

	public RuntimeFieldInfo(Field field, int flags)
	{
		this.field = field;
		this.sourceFlags = flags;
		this.attributeFlags = computeAttributes();
	}

	public int getSourceFlags()
	{
		return this.sourceFlags;
	}

	@Override
	public java.lang.reflect.Field getUnderlyingField()
	{
		return this.field;
	}

	@Override
	public int getAttributes()
	{
		return this.attributeFlags;
	}

	/**
	 * Same access mapping as for constructors, plus 0x10 for static, and without the 0x1000 bit. A
	 * public static field gives 6 | 0x10 = 0x16, and a private instance field gives 1.
	 */
	private int computeAttributes()
	{
		int flags = 0;
		final int modifs = field.getModifiers();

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

		if (Modifier.isStatic(modifs))
		{
			flags |= 0x10;
		}

		return flags;
	}

	/// <summary>
	/// Gets the type of this field.
	/// </summary>
	@Override
	public TypeDescriptor getFieldType()
	{
		return ValueConverter.getTypeDescriptor(field.getType());
	}

	/// <summary>
	/// Returns the value of this field for the given object.
	/// </summary>
	/// <exception cref="TargetException">The field is non-static and obj is null.</exception>
	/// <exception cref="ArgumentException">The field cannot be read from obj.</exception>
	/// <exception cref="FieldAccessException">The caller does not have permission to access this field.</exception>
	@Override
	public Object getValue(final Object obj)
	{
		// For a static field obj may be null, because Field.get ignores the receiver of static
		// fields.
		if (!isStatic() && obj == null)
			throw new TargetException("The field is non-static and obj is null");

		try
		{
			// setAccessible is not called, so an inaccessible non-public field raises
			// IllegalAccessException, mapped to FieldAccessException. An obj that is not an
			// instance of the declaring class raises IllegalArgumentException, mapped to
			// ArgumentException.
			return this.field.get(obj);
		}
		catch (final IllegalArgumentException e)
		{
			throw new ArgumentException("The method is neither declared nor inherited by the class of obj");
		}
		catch (IllegalAccessException e)
		{
			throw new FieldAccessException("The caller does not have permission to access this field");
		}
	}

	/// <summary>
	/// Sets the value of this field on the given object.
	/// </summary>
	/// <exception cref="ArgumentException">The value cannot be assigned to the field of obj.</exception>
	/// <exception cref="FieldAccessException">The caller does not have permission to access this field.</exception>
	@Override
	public void setValue(final Object obj, final Object value, final int invokeAttr, final Binder binder,
			final CultureInfo culture)
	{
		try
		{
			// invokeAttr, binder and culture are ignored, and there is no null-target check before
			// Field.set. A value that cannot be assigned, even after unboxing or widening, becomes
			// ArgumentException.
			this.field.set(obj, value);
		}
		catch (final IllegalArgumentException e)
		{
			throw new ArgumentException("");
		}
		catch (final IllegalAccessException e)
		{
			throw new FieldAccessException("The caller does not have permission to access this field");
		}
	}

	@Override
	public ModuleInfo getModule()
	{

		return null;
	}

	@Override
	public TypeDescriptor getDeclaringType()
	{
		return ValueConverter.getTypeDescriptor(field.getDeclaringClass());
	}

	@Override
	public String getName()
	{
		return this.field.getName();
	}

	@Override
	public TypeDescriptor getReflectedType()
	{

		return null;
	}

	@Override
	public boolean isDefined(final TypeDescriptor attributeType, final boolean inherit)
	{
		// Unlike the constructor wrapper, isDefined here rejects a null type and any type that is
		// not a RuntimeType before asking RuntimeHelper.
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

	@Override
	public Object[] getCustomAttributes(final boolean inherit)
	{
		// The inherit flag is not used; the descriptor for Object is passed as the filter type.
		return RuntimeHelper.getCustomAttributes(this, ValueConverter.getTypeDescriptor(Object.class));
	}

	@Override
	public Object[] getCustomAttributes(final TypeDescriptor attributeType, final boolean inherit)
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
		return this.field.getAnnotations();
	}
}

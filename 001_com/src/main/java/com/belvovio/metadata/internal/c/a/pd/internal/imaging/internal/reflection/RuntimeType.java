/*
 * Base type descriptor whose protected constructor leaves creation to subclasses. It answers
 * custom-attribute queries through CustomAttributeHelper, checking arguments in the same way as
 * RuntimeAssembly and RuntimeParameterInfo.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class RuntimeType implements AttributeProvider
{
	protected RuntimeType()
	{
	}

	public RuntimeAssembly getAssembly() 
	{
		throw new NotImplementedException();
	}

	public String getNamespace()
	{
		throw new NotImplementedException();
	}

	public String getName() 
	{
		throw new NotImplementedException();
	}

	public TypeDescriptor[] getNestedTypes()
	{
		throw new NotImplementedException();
	}

	@Override
	public Object[] getCustomAttributes(boolean inherit) 
	{
		// With no filter, Object's descriptor is passed as the attribute type.
		return CustomAttributeHelper.getCustomAttributes(this, ValueConverter.getTypeDescriptor(Object.class));
	}

	@Override
	public Object[] getCustomAttributes(TypeDescriptor attributeType, boolean inherit) 
	{
		if (attributeType == null)
		{
			throw new ArgumentNullException("attributeType");
		}
		// The underlying type must be a MemberFlags; a null attribute type throws
		// ArgumentNullException, and a cast yielding null throws ArgumentException naming
		// "attributeType".
		MemberFlags memberFlags = ValueConverter.tryCast(attributeType.getUnderlyingType(), MemberFlags.class);
		if (memberFlags == null)
		{
			throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
		}
		return CustomAttributeHelper.getCustomAttributes(this, memberFlags);
	}

	@Override
	public boolean isDefined(TypeDescriptor attributeType, boolean inherit)
	{
		throw new NotSupportedException();
	}
}

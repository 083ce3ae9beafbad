/*
 * Presents a getter and setter pair of RuntimeMethodInfo objects as a single property. The name,
 * modifiers, declaring type, parameters and annotations come from the getter when it is present
 * and from the setter otherwise, so at least one of the two must be non-null. Reading a value
 * calls the getter's invoke. Writing builds an argument array of the index values followed by the
 * new value, then calls the setter's invoke or invokeWith, where the setter's own argument-count
 * check applies.
 */
package com.belvovio.metadata.internal.c.a.n.internal.reflection;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.core.platform.net.internal.interop.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.core.platform.net.system.collections.Generic.List;
import com.belvovio.metadata.internal.core.platform.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.platform.net.system.exceptions.ArgumentNullException;

import java.lang.annotation.Annotation;

class RuntimePropertyInfo extends MethodBase
{	
	private RuntimeMethodInfo getter;
	private RuntimeMethodInfo setter;
	private String name;
	private final int index;
	
	public RuntimePropertyInfo(RuntimeMethodInfo getter, RuntimeMethodInfo setter, int index)
	{
		this.getter = getter;
		this.setter = setter;
		this.index = index;
		if (getter != null)
		{
			// Drops the first four characters, so "get_Count" gives "Count". The setter is used
			// only when there is no getter; with neither, a NullPointerException follows.
			this.name =  StringUtils.substringFrom(getter.getName(), 4);
		}
		else
		{
			this.name =  StringUtils.substringFrom(setter.getName(), 4);
		}
	}

	public int getIndex()
	{
			return this.index;
	}

	@Override
	public int getModifiers()
	{
		// The getter's attribute bits take priority, and the setter's are used only when there is
		// no getter.
		return this.getter != null ? this.getter.getAttributes() : this.setter.getAttributes();
	}

	@Override
	public boolean isStatic()
	{
		return this.getter != null ? true : false;
	}

	@Override
	public boolean isVirtual()
	{
		return this.setter != null ? true : false;
	}

	@Override
	public RuntimeType getReturnType()
	{
		if (this.getter != null)
		{
			return this.getter.getReturnType();
		}

		// Without a getter, the type is the setter's last parameter, which is where setValueBinder
		// places the value. For example, set_Item(int, String) gives String. A setter with no
		// parameters falls back to its own return type.
		ParameterInfo[] paramList = this.setter.getParametersCopy();
		if (paramList.length > 0)
		{
			return paramList[paramList.length - 1].getParameterType();
		}

		return this.setter.getReturnType();
	}

	@Override
	public GenericMethodInfo[] loadDeclaredMethods(boolean includeNonPublic)
	{
		// Adds the getter and then the setter, skipping whichever is null, so the result has zero
		// to two entries.
		List<GenericMethodInfo> methods = new List<GenericMethodInfo>();
		if (this.getter != null)
		{
			methods.addItem(this.loadProperties(includeNonPublic));
		}

		if (this.setter != null)
		{
			methods.addItem(this.loadEvents(includeNonPublic));
		}

		return methods.toArray(new GenericMethodInfo[0]);
	}

	@Override
	public GenericMethodInfo loadProperties(boolean includeNonPublic)
	{
		return this.getter;
	}

	@Override
	public ParameterInfo[] getParameterList()
	{
		// For an indexed property these are the getter's index parameters. Without a getter, the
		// setter's list is returned, which also includes the value parameter.
		return this.getter != null ?
			this.getter.getParametersCopy() :
			this.setter.getParametersCopy();
	}

	@Override
	public GenericMethodInfo loadEvents(boolean includeNonPublic)
	{
		return this.setter;
	}

	@Override
	public MemberBase getDeclaringTypeInfo()
	{
		return null;
	}

	@Override
	public RuntimeType getDeclaringType()
	{
		return this.getter != null ? this.getter.getDeclaringType() : this.setter.getDeclaringType();
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public RuntimeType getEnclosingType()
	{
		return null;
	}
	
	@Override
	public boolean isDefined(RuntimeType type, boolean inherit)
	{
		// Null and non-attribute types are rejected first, then AnnotationCollector is asked about
		// this property object itself.
		if (type == null)
		{
			throw new ArgumentNullException("attributeType");
		}

		AttributeType attributeClass = Arithmetic.tryCast(type.getUnderlyingType(), AttributeType.class);
		if (attributeClass == null)
		{
			throw new ArgumentException("Argument must be a Type", "attributeType");
		}

		return AnnotationCollector.hasCustomAttributes(this, attributeClass);
	}
	
	@Override
	public Object[] getCustomAttributes(boolean inherit)
	{
		return AnnotationCollector.getCustomAttributes(this, Arithmetic.getType(Object.class));
	}
	
	@Override
	public Object[] getCustomAttributesOfType(RuntimeType type, boolean inherit)
	{
		if (type == null)
		{
			throw new ArgumentNullException("attributeType");
		}

		AttributeType attributeClass = Arithmetic.tryCast(type.getUnderlyingType(), AttributeType.class);
		if (attributeClass == null)
		{
			throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
		}

		return AnnotationCollector.getCustomAttributes(this, attributeClass);
	}
	
	@Override
	public Object invoke(Object obj, Object[] parameters)
	{
		// Uses the fixed binding-flag value 60, with no binder and no culture.
		return this.invokeBinder(obj, 60, null, parameters, null);
	}
	
	@Override
	public Object invokeBinder(Object obj, int bindingFlags, InvokerFactory binder, Object[] parameters, CultureData culture)
	{
		// Reads go only through the getter, so a property without one fails here with
		// ArgumentException.
		GenericMethodInfo getterMethod = this.loadProperties(true);
		if (getterMethod == null)
		{
			throw new ArgumentException("Property Get method was not found.");
		}

		return getterMethod.invoke(obj, bindingFlags, binder, parameters, null);
	}
	
	@Override
	public void setValue(Object obj, Object value, Object[] index)
	{
		this.setValueBinder(obj, value, 60, null, index, null);
	}
	
	@Override
	public void setValueBinder(Object obj, Object value, int bindingFlags, InvokerFactory binder, Object[] index, CultureData culture)
	{
		GenericMethodInfo setterMethod = this.loadEvents(true);
		if (setterMethod == null)
		{
			throw new ArgumentException("Property set method not found.");
		}

		Object[] args = null;
		if (index != null)
		{
			// Index values come first and the value last: index {2} with value "x" gives {2, "x"}.
			// A null index gives just {value}.
			args = new Object[index.length + 1];
			for (int i1 = 0; i1 < index.length; ++i1)
			{
				args[i1] = index[i1];
			}
			args[index.length] = value;
		}
		else
		{
			args = new Object[] {value};
		}

		// The setter's invoke rejects an args length that differs from its parameter count with
		// TargetParameterCountException.
		setterMethod.invoke(obj, bindingFlags, binder, args, culture);
	}
	
	@Override
	public void setFieldBinder(Canvas2.MethodInvoker fi, Object obj, Object value, int bindingFlags, InvokerFactory binder, Object[] index, CultureData culture)
	{
		GenericMethodInfo setterMethod = this.loadEvents(true);
		if (setterMethod == null)
		{
			throw new ArgumentException("Property set method not found.");
		}

		Object[] args = null;
		if (index != null)
		{
			args = new Object[index.length + 1];
			for (int i1 = 0; i1 < index.length; ++i1)
			{
				args[i1] = index[i1];
			}
			args[index.length] = value;
		}
		else
		{
			args = new Object[] {value};
		}

		// Same argument layout as setValueBinder, but the call goes through the given
		// MethodInvoker.
		setterMethod.invokeWith(fi, obj, bindingFlags, binder, args, culture);
	}
	
	@Override
	public Annotation[] getAnnotations()
	{
			// Only one accessor's annotations are returned, so the setter's are ignored whenever a
			// getter exists.
			return this.getter != null ? this.getter.getAnnotations() : this.setter.getAnnotations();
	}
}

/*
 * Binds HTMLBaseElement objects for script as "HTMLBaseElement" and names "HTMLElement" as its
 * parent. It registers two string properties, href and target, each with a getter and a setter.
 * The getter callbacks forward to private methods that read the element's string and wrap it. The
 * setter callbacks convert the incoming JsValue to a String and store it on the element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLBaseElement;
import com.belvovio.metadata.internal.c.a.pd.internal.jsproperties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class HTMLBaseElementMapper extends ElementBinding2<HTMLBaseElement>
{
	public HTMLBaseElementMapper(DomContext context)
	{
		super(context);
	}

	@Override
	public String getName()
	{
		return "HTMLBaseElement";
	}

	@Override
	public String getParentName()
	{
		return "HTMLElement";
	}

	@Override
	protected void registerProperties(PropertyRegistry registry)
	{
		// href and target follow the same pattern as HTMLBRElement's clear, with flag 3 and both a
		// getter and a setter.
		registry.defineProperty("href", 3, new PropertyGetter<HTMLBaseElement, JsValue>()
		{
			@Override
			public JsValue get(HTMLBaseElement element)
			{
				return HTMLBaseElementMapper.this.getHref(element);
			}
		}, new PropertySetter<HTMLBaseElement, JsValue>()
		{
			@Override
			public void set(HTMLBaseElement element, JsValue value)
			{
				HTMLBaseElementMapper.this.setHref(element, value);
			}
		});
		registry.defineProperty("target", 3, new PropertyGetter<HTMLBaseElement, JsValue>()
		{
			@Override
			public JsValue get(HTMLBaseElement element)
			{
				return HTMLBaseElementMapper.this.getTarget(element);
			}
		}, new PropertySetter<HTMLBaseElement, JsValue>()
		{
			@Override
			public void set(HTMLBaseElement element, JsValue value)
			{
				HTMLBaseElementMapper.this.setTarget(element, value);
			}
		});
	}

	private JsValue getHref(HTMLBaseElement element)
	{
		// The string is wrapped directly, with no cloneIfCloneable step, as the other string
		// getters in this package do.
		return wrap((Object) element.getHref());
	}

	private void setHref(HTMLBaseElement element, JsValue value)
	{
		// The String cast applies to ObjectConverter's output, not to the raw script value, and
		// the input is read with getValue().
		element.setHref((String) ObjectConverter.convert(value.getValue(),
				ValueConverter.getTypeInfo(String.class)));
	}

	private JsValue getTarget(HTMLBaseElement element)
	{
		// Reads the element's target string, not an event target, so no DOMObject wrapping is
		// involved here.
		return wrap((Object) element.getTarget());
	}

	private void setTarget(HTMLBaseElement element, JsValue value)
	{
		// Same conversion as setHref: the stored target is whatever ObjectConverter returns for
		// the script value under String type info.
		element.setTarget((String) ObjectConverter.convert(value.getValue(),
				ValueConverter.getTypeInfo(String.class)));
	}
}

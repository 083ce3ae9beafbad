/*
 * Binds HTMLBRElement objects for script under the name "HTMLBRElement" and gives "HTMLElement" as
 * its parent name. registerProperties adds a single "clear" property with both a getter and a
 * setter, whose callbacks forward to getClear and setClear. Those methods move a string between
 * the element and a JsValue in each direction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLBRElement;
import com.belvovio.metadata.internal.c.a.pd.internal.jsproperties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class HTMLBRElementMapper extends ElementBinding2<HTMLBRElement>
{
	public HTMLBRElementMapper(DomContext context)
	{
		super(context);
	}

	@Override
	public String getName()
	{
		return "HTMLBRElement";
	}

	@Override
	public String getParentName()
	{
		return "HTMLElement";
	}

	@Override
	protected void registerProperties(PropertyRegistry registry)
	{
		// Unlike the read-only Event properties, which use flag 1 and a null setter, this property
		// is registered with flag 3 and both callbacks.
		registry.defineProperty("clear", 3, new PropertyGetter<HTMLBRElement, JsValue>()
		{
			@Override
			public JsValue get(HTMLBRElement element)
			{
				return HTMLBRElementMapper.this.getClear(element);
			}
		}, new PropertySetter<HTMLBRElement, JsValue>()
		{
			@Override
			public void set(HTMLBRElement element, JsValue value)
			{
				HTMLBRElementMapper.this.setClear(element, value);
			}
		});
	}

	private JsValue getClear(HTMLBRElement element)
	{
		// The element's string is wrapped directly, with no cloneIfCloneable step.
		return wrap((Object) element.getClear());
	}

	private void setClear(HTMLBRElement element, JsValue value)
	{
		// The script value is converted by ObjectConverter with String type info, and the cast
		// applies to that converted result. Note that it reads value.getValue(), whereas Event's
		// methods read getRawValue().
		element.setClear((String) ObjectConverter.convert(value.getValue(),
				ValueConverter.getTypeInfo(String.class)));
	}
}

/*
 * Exposes the engine's Event objects to script code as a binding named "Event". registerProperties
 * puts four phase constants, nine read-only properties and four methods into the registry. Each
 * registered callback forwards to a private method here, which reads or calls the underlying Event
 * and wraps the result as a JsValue. Node references are turned into script wrappers through
 * WrapperFactory, using this binding's context. construct builds a new event, either from the
 * active document or from a type string.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.jsproperties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.domwrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class EventMapper extends ElementBinding2<Event>
{
	public EventMapper(DomContext context)
	{
		super(context);
	}

	@Override
	public String getName()
	{
		return "Event";
	}

	@Override
	protected void registerProperties(PropertyRegistry registry)
	{
		// The constants take the values 0, 1, 2 and 3 in the order NONE, CAPTURING_PHASE,
		// AT_TARGET, BUBBLING_PHASE, so scripts can compare getEventPhase results against them;
		// keep this numbering unchanged.
		registry.defineConstant("NONE", wrapConstant(ValueConverter.toDouble(Integer.valueOf(0), 8)));
		registry.defineConstant("CAPTURING_PHASE", wrapConstant(ValueConverter.toDouble(Integer.valueOf(1), 8)));
		registry.defineConstant("AT_TARGET", wrapConstant(ValueConverter.toDouble(Integer.valueOf(2), 8)));
		registry.defineConstant("BUBBLING_PHASE",
				wrapConstant(ValueConverter.toDouble(Integer.valueOf(3), 8)));
		// Every property below passes null as its setter, so each has a getter only; each
		// anonymous class just routes the call back to the matching private method of this mapper.
		registry.defineProperty("bubbles", 1, new PropertyGetter<Event, JsValue>()
		{
			@Override
			public JsValue get(Event event)
			{
				return EventMapper.this.getBubbles(event);
			}
		}, null);
		registry.defineProperty("cancelable", 1, new PropertyGetter<Event, JsValue>()
		{
			@Override
			public JsValue get(Event event)
			{
				return EventMapper.this.getCancelable(event);
			}
		}, null);
		registry.defineProperty("currentTarget", 1, new PropertyGetter<Event, JsValue>()
		{
			@Override
			public JsValue get(Event event)
			{
				return EventMapper.this.getCurrentTarget(event);
			}
		}, null);
		registry.defineProperty("eventPhase", 1, new PropertyGetter<Event, JsValue>()
		{
			@Override
			public JsValue get(Event event)
			{
				return EventMapper.this.getEventPhase(event);
			}
		}, null);
		registry.defineProperty("target", 1, new PropertyGetter<Event, JsValue>()
		{
			@Override
			public JsValue get(Event event)
			{
				return EventMapper.this.getTarget(event);
			}
		}, null);
		registry.defineProperty("timeStamp", 1, new PropertyGetter<Event, JsValue>()
		{
			@Override
			public JsValue get(Event event)
			{
				return EventMapper.this.getTimeStamp(event);
			}
		}, null);
		registry.defineProperty("type", 1, new PropertyGetter<Event, JsValue>()
		{
			@Override
			public JsValue get(Event event)
			{
				return EventMapper.this.getType(event);
			}
		}, null);
		registry.defineProperty("defaultPrevented", 1, new PropertyGetter<Event, JsValue>()
		{
			@Override
			public JsValue get(Event event)
			{
				return EventMapper.this.getDefaultPrevented(event);
			}
		}, null);
		registry.defineProperty("isTrusted", 1, new PropertyGetter<Event, JsValue>()
		{
			@Override
			public JsValue get(Event event)
			{
				return EventMapper.this.isTrusted(event);
			}
		}, null);
		// Methods are registered as PropertySetter callbacks that receive the event and the whole
		// argument array, and they return nothing to the script.
		registry.defineMethod("initEvent", new PropertySetter<Event, JsValue[]>()
		{
			@Override
			public void set(Event event, JsValue[] args)
			{
				EventMapper.this.initEvent(event, args);
			}
		});
		registry.defineMethod("preventDefault", new PropertySetter<Event, JsValue[]>()
		{
			@Override
			public void set(Event event, JsValue[] args)
			{
				EventMapper.this.preventDefault(event, args);
			}
		});
		registry.defineMethod("stopPropagation", new PropertySetter<Event, JsValue[]>()
		{
			@Override
			public void set(Event event, JsValue[] args)
			{
				EventMapper.this.stopPropagation(event, args);
			}
		});
		registry.defineMethod("stopImmediatePropagation", new PropertySetter<Event, JsValue[]>()
		{
			@Override
			public void set(Event event, JsValue[] args)
			{
				EventMapper.this.stopImmediatePropagation(event, args);
			}
		});
	}

	private JsValue getBubbles(Event event)
	{
		// Primitive fields are boxed and passed through cloneIfCloneable before wrap; getType is
		// the one getter that wraps its value directly.
		return wrap(ValueConverter.cloneIfCloneable(Boolean.valueOf(event.getBubbles())));
	}

	private JsValue getCancelable(Event event)
	{
		return wrap(ValueConverter.cloneIfCloneable(Boolean.valueOf(event.getCancelable())));
	}

	private JsValue getCurrentTarget(Event event)
	{
		// The current target is cast to DOMObject and wrapped by WrapperFactory with this mapper's
		// context, so script receives a node wrapper; a null cast result makes the getter return
		// null instead.
		final DOMObject currentTarget = ValueConverter.castTo(event.getCurrentTarget(),
				DOMObject.class);
		return (currentTarget != null) ? WrapperFactory.create(currentTarget, getContext()).toJsValue()
				: null;
	}

	private JsValue getEventPhase(Event event)
	{
		return wrap(ValueConverter.cloneIfCloneable(Integer.valueOf(event.getEventPhase())));
	}

	private JsValue getTarget(Event event)
	{
		// Takes the same path as getCurrentTarget, so a null cast result gives null rather than a
		// wrapper.
		final DOMObject target = ValueConverter.castTo(event.getTarget(),
				DOMObject.class);
		return (target != null) ? WrapperFactory.create(target, getContext()).toJsValue()
				: null;
	}

	private JsValue getTimeStamp(Event event)
	{
		return wrap(ValueConverter.cloneIfCloneable(Long.valueOf(event.getTimeStamp())));
	}

	private JsValue getType(Event event)
	{
		return wrap((Object) event.getType());
	}

	private JsValue getDefaultPrevented(Event event)
	{
		return wrap(ValueConverter.cloneIfCloneable(Boolean.valueOf(event.getDefaultPrevented())));
	}

	private JsValue isTrusted(Event event)
	{
		return wrap(ValueConverter.cloneIfCloneable(Boolean.valueOf(event.isTrusted())));
	}

	@Override
	protected JsValue construct(JsValue[] args)
	{
		// With no arguments the event comes from the active document's createEvent("EVENT"). With
		// one or more arguments only the first is read, and its raw value must be a String or the
		// cast throws ClassCastException; for example, arguments ("load", x) give new
		// Event("load") and x is ignored.
		final Event event;
		switch (args.length)
		{
		case 0:
		{
			event = getContext().getActiveDocument().createEvent("EVENT");
			break;
		}
		default:
		{
			final String type = (String) args[0].getRawValue();
			event = new Event(type);
			break;
		}
		}
		// Both branches end here, and the new event is wrapped the same way as a target, yielding
		// null if castTo returns null.
		final DOMObject domObject = ValueConverter.castTo(event,
				DOMObject.class);
		return (domObject != null) ? WrapperFactory.create(domObject, getContext()).toJsValue()
				: null;
	}

	/**
	 * Needs at least three arguments, otherwise the array access throws
	 * ArrayIndexOutOfBoundsException. The first raw value is cast to String. The second and third
	 * are converted through ObjectConverter with Boolean.TYPE type info and passed through
	 * requireNotNull before unboxing. Example: ("click", true, false) calls
	 * event.initEvent("click", true, false).
	 */
	private void initEvent(Event event, JsValue[] args)
	{
		event.initEvent((String) args[0].getRawValue(),
				ValueConverter
						.requireNotNull(
								ObjectConverter.convert(args[1].getRawValue(),
										ValueConverter.getTypeInfo(Boolean.TYPE)),
								Boolean.TYPE)
						.booleanValue(),
				ValueConverter
						.requireNotNull(
								ObjectConverter.convert(args[2].getRawValue(),
										ValueConverter.getTypeInfo(Boolean.TYPE)),
								Boolean.TYPE)
						.booleanValue());
	}

	/**
	 * This method, stopPropagation and stopImmediatePropagation ignore args entirely, so extra
	 * script arguments have no effect.
	 */
	private void preventDefault(Event event, JsValue[] args)
	{
		event.preventDefault();
	}

	private void stopPropagation(Event event, JsValue[] args)
	{
		event.stopPropagation();
	}

	private void stopImmediatePropagation(Event event,
			JsValue[] args)
	{
		event.stopImmediatePropagation();
	}

}

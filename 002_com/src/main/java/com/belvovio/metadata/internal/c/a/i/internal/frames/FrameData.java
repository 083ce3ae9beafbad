/*
 * Holds one frame's start offset and its loaded payload, and releases that payload on dispose. The
 * payload's children are released first, then each disposable element of an object array, or else
 * the payload itself when it is disposable. The reference is cleared at the end, so a later
 * dispose call returns at once.
 */
package com.belvovio.metadata.internal.c.a.i.internal.frames;

import com.belvovio.metadata.internal.c.a.i.internal.composite.ChildProvider;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

import java.util.Iterator;

class FrameData implements Disposable
{
	private long offset;
	private long dataLength;
	private Object payload;

	public final long getOffset()
	{
		return this.offset;
	}

	public final void setOffset(long value)
	{
		this.offset = value;
	}

	public final void setDataLength(long value)
	{
		this.dataLength = value;
	}

	public final Object getPayload()
	{
		return this.payload;
	}

	public final void setPayload(Object value)
	{
		this.payload = value;
	}

	@Override
	public final void dispose()
	{
		if (payload == null)
		{
			return;
		}

		// Children are disposed before the payload itself, and children that are not Disposable
		// are skipped.
		ChildProvider childProvider = ObjectConverter.castTo(payload, ChildProvider.class);
		if (childProvider != null)
		{
			Iterator<Object> enumerator = childProvider.getChildren();
			while (enumerator.hasNext())
			{
				Object value = enumerator.next();
				Disposable disposable = ObjectConverter.castTo(value, Disposable.class);
				if (disposable != null)
				{
					disposable.dispose();
				}
			}
		}

		// If the payload is an array of disposable items we need to handle each of them individually.
		if (payload.getClass().isArray() && !payload.getClass().getComponentType().isPrimitive())
		{
			// Elements that are not Disposable are skipped; primitive arrays never reach this loop
			// because of the component type check.
			for (Object disposableItem : (Object[])payload)
			{
				if (disposableItem instanceof Disposable)
				{
					((Disposable)disposableItem).dispose();
				}
			}
		}
		else if (payload instanceof Disposable)
		{
			((Disposable)payload).dispose();
		}

		// Clearing the payload makes a repeated dispose return at once.
		payload = null;
	}
}

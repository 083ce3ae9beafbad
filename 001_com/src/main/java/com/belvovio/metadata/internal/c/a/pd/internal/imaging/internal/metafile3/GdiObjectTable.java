/*
 * Maps integer handles to GDI objects during metafile playback. In high-bit mode, while the table
 * holds 19 or fewer entries each new object gets a generated handle counting up from
 * HIGH_BIT_FLAG, and later objects keep the handle they already carry. In the other mode, null
 * entries reserve numbered slots and real objects fill the lowest reserved slot that is empty.
 * removeObject only clears or drops entries, so slot numbers never shift.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;

/**
 * GDI objects table.
 */
class GdiObjectTable
{
	/** 
	 Object list.
	*/
	private final ObjectMap objects = new ObjectMap();
	/** 
	 Is high bit slot enabled.
	*/
	private final boolean highBitSlots;
	/** 
	 Next slot.
	*/
	private int nextSlot;
	/** 
	 High bit flag.
	*/
	private static final int HIGH_BIT_FLAG = 0x80000000;
	/** 
	 Maximum high bits slots.
	*/
	private static final int MAX_HIGH_BIT_SLOTS = 19;

	/** 
	 Initializes a new instance of the objects table.
	 @param highBitSlots  if set to true [high bit slots].
	*/
	GdiObjectTable(boolean highBitSlots)
	{
		this.highBitSlots = highBitSlots;
	}

	/** 
	 Gets the object for specified index.
	 
	 @param index The index.
	 @return Object for specified index.
	*/
	GdiObject getObject(int index)
	{
		return (GdiObject) objects.get(index);
	}

	/** 
	 Adds the object.
	 
	 @param obj The object.
	*/
	void addObject(GdiObject obj)
	{
		int slot;
		if (highBitSlots)
		{
			// While size is 0 to 19, a new handle is generated, so up to 20 objects get flagged
			// handles: 0x80000000 first, then 0x80000001. obj must be non-null here.
			if (objects.size() <= MAX_HIGH_BIT_SLOTS)
			{
				slot = HIGH_BIT_FLAG | nextSlot++;
				obj.setHandle(slot);
			}
			else
			{
				// Past that limit, the object's own handle is the key, so a repeated handle
				// replaces the earlier entry.
				slot = obj.getHandle();
			}
		}
		else
		{
			if (obj==null)
			{
				// A null object reserves the next numbered slot for later reuse.
				slot = nextSlot++;
			}
			else
			{
				// Real objects never advance nextSlot; they need an empty reserved slot, or
				// findFreeSlot throws.
				slot = findFreeSlot();
			}
		}

		objects.put(slot, obj);
	}

	/** 
	 Removes the object.
	 
	 @param index The index.
	*/
	void removeObject(int index)
	{
		if (highBitSlots)
		{
			// Handles carrying the high bit are never removed in this mode.
			if ((index&HIGH_BIT_FLAG) != HIGH_BIT_FLAG)
			{
				objects.remove(index);
			}
		}
		else
		{
			// The key stays, holding null, which findFreeSlot treats as free.
			objects.put(index, null);
		}
	}

	/** 
	 Finds the free slot.
	 
	 @return Free slot index.
	*/
	private int findFreeSlot()
	{
		// Scans keys 0 to size-1 in order and returns the lowest one whose value is null.
		for (int i = 0; i < objects.size(); i++)
		{
			if (objects.containsKey(i))
			{
                if (objects.get(i) == null)
                {
                    return i;
                }
            }
            else
            {
                // a missing key means the table is inconsistent
                throw new InvalidOperationException("WMF Objects find slot error");
            }
        }
		throw new InvalidOperationException("Object count is out of range.");
	}
}

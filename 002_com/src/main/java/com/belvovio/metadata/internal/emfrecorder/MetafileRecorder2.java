/*
 * Base for recorders that emit drawing commands as metafile records, with the actual output left
 * to subclasses through abstract drawing and state setters. It keeps a shared table of graphics
 * objects. addObject deduplicates each EmfRecord through a dictionary, gives it the next index,
 * stamps it with the current pen handle as its start, and then notifies the subclass.
 * reorderObjects walks those entries to build a slot table, asking the subclass to emit delete
 * records and then to apply the slot order, so it belongs after all objects are added. reset
 * returns the object table, count and origin to an empty starting state.
 */
package com.belvovio.metadata.internal.emfrecorder;

import com.belvovio.metadata.internal.vendor.graphics.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.vendor.graphics.imaging.Font;
import com.belvovio.metadata.internal.vendor.graphics.imaging.ModuleMapper;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.Region;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.EmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.BitmapRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IntDictionary;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.util.Comparator;

public abstract class MetafileRecorder2
{
	/**
	 * Objects entries.
	 * 
	 */
	private ObjectList<ObjectEntry> entries;
	/**
	 * Object dictionary.
	 * 
	 */
	private IntDictionary<EmfRecord> objectIndex;
	private int originX;
	private int originY;
	/**
	 * Objects count.
	 * 
	 */
	private int objectCount;

	public int getOriginX() { return this.originX; }

	public int getOriginY() { return this.originY; }

	public int getObjectCount() { return this.objectCount; }

	protected MetafileRecorder2()
	{
		this.entries = new ObjectList<ObjectEntry>();
		this.objectIndex = new IntDictionary<EmfRecord>();
		this.objectCount = 0;
	}

	public void reset()
	{
		// Returns every field to the constructor's state and also zeroes the origin.
		this.entries = new ObjectList<ObjectEntry>();
		this.objectIndex = new IntDictionary<EmfRecord>();
		this.originX = 0;
		this.originY = 0;
		this.objectCount = 0;
	}

	public abstract void moveToPoint(int x, int y);

	public abstract void lineToPoint(int x, int y);

	/**
	 * Rounds both coordinates through ObjectConverter.floatToInt and forwards them to the integer
	 * overload the subclass implements.
	 */
	public void moveTo(float x, float y) { moveToPoint(ObjectConverter.floatToInt(x), ObjectConverter.floatToInt(y)); }

	public void lineTo(float x, float y) { lineToPoint(ObjectConverter.floatToInt(x), ObjectConverter.floatToInt(y)); }

	public abstract void beginPath();

	public abstract void endPath();

	public abstract void drawString(String s, Point2 origin, float angleDegrees);

	public abstract void drawBitmap(BitmapRecord source, DoubleIntPair dest, DoubleIntPair srcSize);

	public abstract boolean drawImageSection(Stream2 image, DoubleIntPair srcSize);

	public abstract void fillPath(Region clip);

	public abstract void closeFigure();

	public abstract void selectObject(int index);

	public abstract void setFont(Font font);

	public abstract void setPolyFillMode(int mode);

	public abstract void setBkMode(int mode);

	public abstract void setMapMode(int mode);

	public abstract void setTextAlign(int mode);

	public abstract void setClipPath(ModuleMapper clip);

	public abstract int getPenHandle();

	public void reorderObjects()
	{
		// Slots must be computed before applyObjectOrder sees them, because computeObjectOrder
		// also emits the delete records along the way.
		int[] order = computeObjectOrder();
		applyObjectOrder(order);
	}

	public int addObject(EmfRecord obj)
	{
		// The one-element array serves as the out parameter for tryGetValue.
		int[] outValue = new int[1];
		if (objectIndex.tryGetValue(obj, outValue)) {
			return outValue[0];
		}
		// The new index is the list size before adding, so indices run 0, 1, 2 in call order; for
		// example, a third distinct record gets 2.
		int num = entries.size();
		ObjectEntry entry = new ObjectEntry(obj, num);
		// The current pen handle becomes the start position that computeObjectOrder compares with
		// other entries' end positions.
		entry.setStart(getPenHandle());
		entries.addItem(entry);

		objectIndex.setValue(obj, num);
		// The subclass is told of the object only after it is indexed, so a lookup made from the
		// callback already finds it.
		onObjectAdded(obj, num);

		objectCount++;
		return num;
	}

	public abstract void onObjectAdded(Object obj, int num);

	protected abstract void applyObjectOrder(int[] order);

	protected abstract void emitDeleteObject(int pos, int num);

	protected void setOrigin(int x, int y)
	{
		originX = x;
		originY = y;
	}

	protected void setOriginPoint(Point2 origin)
	{
		originX = origin.getX();
		originY = origin.getY();
	}

	protected EmfRecord getObject(int id) { return entries.get_Item(id).getObject(); }

	private ObjectEntry getEntry(int id) { return entries.get_Item(id); }

	/**
	 * Assigns each entry a slot number from 1 up, reusing a slot once its entry has been deleted,
	 * and emits a delete for each entry whose end has been passed. order is indexed by handle and
	 * sized one past the entry count. Each delete position is shifted by the number of deletes
	 * already emitted, because every inserted delete moves later positions along by one.
	 */
	private int[] computeObjectOrder()
	{
		int[] order = new int[entries.size() + 1];
		int deleted = 0;
		ObjectList<ObjectEntry> list = new ObjectList<ObjectEntry>();
		list.addAll(entries);
		// The copy is sorted by end, so ends are consumed in ascending order while the original
		// list is still walked in start order.
		list.sort(new EndOrderComparator());

		int i = 0;
		int j = 0;
		ObjectEntry[] stack = new ObjectEntry[entries.size() + 1];
		while ((i < entries.size()) && (j < list.size()))
		{
			ObjectEntry curEntry = getEntry(i);
			ObjectEntry endEntry = list.get_Item(j);
			// An entry that starts at or after the next pending end means that end comes first, so
			// its object is freed before the new one is placed.
			if (curEntry.getStart() >= endEntry.getEnd())
			{
				for (int k = 1; k < stack.length; k++)
				{
					if (stack[k] == endEntry)
					{
						// The position is the entry's end plus the deletes already emitted; for
						// example, with two earlier deletes and an end of 10, the delete goes at
						// 12.
						emitDeleteObject(deleted++ + endEntry.getEnd(), endEntry.getHandle());
						stack[k] = null;
						break;
					}
				}
				j++;
			}
			else
			{
				// Otherwise the current entry takes the lowest free slot, and that slot becomes
				// its number in order.
				i++;
				for (int k = 1; k < stack.length; k++)
				{
					if (stack[k] == null)
					{
						stack[k] = curEntry;
						order[curEntry.getHandle()] = k;
						break;
					}
				}
			}
		}
		// Objects still waiting once every end reached so far is handled; this search starts at
		// slot 1.
		while (i < entries.size())
		{
			ObjectEntry curEntry = getEntry(i++);
			for (int k = 1; k < stack.length; k++)
			{
				if (stack[k] == null)
				{
					stack[k] = curEntry;
					order[curEntry.getHandle()] = k;
					break;
				}
			}
		}
		// Ends still remaining after every entry is placed are drained here, each freeing its slot
		// with a delete.
		while (j < entries.size())
		{
			ObjectEntry endEntry = list.get_Item(j++);
			for (int k = 0; k < stack.length; k++)
			{
				if (stack[k] == endEntry)
				{
					emitDeleteObject(deleted++ + endEntry.getEnd(), endEntry.getHandle());
					stack[k] = null;
					break;
				}
			}
		}
		return order;
	}

	/**
	 * EMF object.
	 * 
	 */
	private static class ObjectEntry
	{
		private EmfRecord object;
		private int handle;
		/**
		 * Pen handle captured when the object was added; it stays -1 until addObject sets it.
		 */
		private int start;
		/**
		 * Set to -1 by the constructor; it is the sort key for EndOrderComparator and the base of
		 * delete positions.
		 */
		private int end;
		private boolean visited;

		public EmfRecord getObject() { return this.object; }

		public int getHandle() { return this.handle; }

		public int getStart() { return this.start; }

		public void setStart(int value) { this.start = value; }

		public int getEnd() { return this.end; }

		public ObjectEntry(EmfRecord obj, int num)
		{
			this.object = obj;
			this.handle = num;
			this.start = -1;
			this.end = -1;
			this.visited = false;
		}
	}

	/**
	 * EMF object comparator.
	 * 
	 */
	private static class EndOrderComparator implements Comparator
	{
		/**
		* Compares two ObjectEntry by end position.
		*/
		public int compareEnd(ObjectEntry x, ObjectEntry y) { return x.getEnd() < y.getEnd() ? -1 : x.getEnd() == y.getEnd() ? 0 : 1; }

		@Override
		public int compare(Object x, Object y)
        {
			// Casts both arguments, so this comparator only works on lists of ObjectEntry.
			return compareEnd((ObjectEntry)x, (ObjectEntry)y);
		}
	}
}

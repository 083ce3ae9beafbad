/*
 * Reads and writes a block holding a standalone count value and a list of string groups. Each
 * group is written as a length followed by its strings. The count field is stored and written as
 * is and is not derived from the groups, while the group total written comes from the list size.
 * Empty groups are dropped when reading.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3dblock;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.types.TypeCheck;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.u3dio.U3dReader;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.u3dio.U3dWriter;
import com.belvovio.metadata.internal.bundled.graphics.threed.internal.u3dmodel.U3dBlockOwner;
import com.belvovio.metadata.internal.bundled.graphics.threed.system.collections.Generic.List;

import java.util.Iterator;

/// <p>Representation of provided key features for a u3d stringgroup stream. </p>
public class U3dStringGroupBlock extends U3dBlock
{

	/// <p>StringGroup count.</p>
	/// <value>The count.</value>
	private long count;

	public final long getCount()
	{
		return count;
	}

	public final void setCount(long value)
	{
		count = value;
	}

	/// <p>String groups list.</p>
	/// <value>The groups.</value>
	private List<List<String>> groups;

	public final List<List<String>> getGroups()
	{
		return groups;
	}

	public final void setGroups(List<List<String>> value)
	{
		groups = value;
	}

	/// <p>Initializes a new instance of the <see cref="U3dStringGroupBlock"/> class.</p>
	/// @param parent The parent.
	public U3dStringGroupBlock(U3dBlockOwner parent) {
			super(parent);
		setBlockType(4294967109L);

		// Starts with an empty group list so reads can append to it directly.
		setGroups(new List<List<String>>());
	}

	/// <p>Reads the block data from a specific input stream.</p>
	/// @param reader input stream.
	@Override
	protected void readData(U3dReader reader) {
		String[] nameInput = {blockName};
		reader.readString(nameInput);
		blockName = nameInput[0];
		// The first word after the name is read and not kept; writeData emits zero in its place.
		long[] tmpInput = {0L};
		reader.readUInt32(tmpInput);
		long unique = tmpInput[0];
		long[] countInput = {count};
		reader.readUInt32(countInput);
		count = countInput[0];
		tmpInput[0] = 0L;
		reader.readUInt32(tmpInput);

		// Each group starts with its own string count, and groups whose count is 0 are skipped. A
		// stream with groups of sizes 2, 0 and 1 yields two groups and is written back with a
		// total of 2.
		for (long groupCount = tmpInput[0]; groupCount > 0; groupCount--) {
			List<String> currentGrouped = new List<String>();
			tmpInput[0] = 0L;
			reader.readUInt32(tmpInput);

			for (long skew = tmpInput[0]; skew > 0; skew--) {
				String[] item = {""};
				reader.readString(item);
				// Strings are appended in stream order; groups read here are added after any
				// already in the list.
				currentGrouped.add(item[0]);
			}
			if (currentGrouped.size() > 0) {
				getGroups().addItem(currentGrouped);
			}
		}
	}

	/**
	 * Writes the block data into a specific output stream.
	 *
	 * @param writer The writer.
	 */
	@Override
	protected void writeData(U3dWriter writer) {
		writer.writeString(blockName);
		long unique = 0;
		writer.writeUInt32(unique);
		writer.writeUInt32(this.count);
		// The total written is the list size, which may differ from the count field.
		writer.writeUInt32(getGroups().size() & 0xffffffffL);

		Iterator iterator = getGroups().iterator();
		try {
			while (iterator.hasNext()) {
				List group = (List) iterator.next();
				writer.writeUInt32(group.size() & 0xffffffffL);
				Iterator groupIterator = group.iterator();
				try {
					while (groupIterator.hasNext()) {
						writer.writeString((String) groupIterator.next());
					}
				} finally {
					// Inner and outer iterators are each disposed only when they implement
					// Disposable.
					if (TypeCheck.isInstance(groupIterator, Disposable.class)) {
						((Disposable) groupIterator).dispose();
					}
				}
			}
		} finally {
			if (TypeCheck.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}
}

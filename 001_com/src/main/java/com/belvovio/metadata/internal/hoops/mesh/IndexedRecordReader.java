/*
 * Abstract base for readers whose records name another node. Read decodes a reference string and,
 * in one layout, a secondary reference. Write resolves the reference to a parser node and adds
 * that node as a child of the node on top of the parser's node stack.
 */
package com.belvovio.metadata.internal.hoops.mesh;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.hoops.reader.HoopsNode;
import com.belvovio.metadata.internal.hoops.reader.HoopsParser;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.HoopsRecord;
import com.belvovio.metadata.internal.common.api.cad.internal.hoopsrecords.ReferenceRecord;
import com.belvovio.metadata.internal.arrays.StringHelper;

abstract class IndexedRecordReader extends HoopsRecordReaderBase
{
	@Override
	public boolean read(HoopsParser parser, HoopsRecord record)
	{
		// A null parser throws, while the other missing inputs return false.
		if (parser == null)
		{
			throw new com.belvovio.metadata.internal.common.api.cad.internal.Exceptions.Exception("Null hoops parser.");
		}

		ReferenceRecord res = TypeConverter.<ReferenceRecord>cast(record, ReferenceRecord.class);
		if (res == null)
		{
			return false;
		}

		if (parser.getReader() == null)
		{
			return false;
		}

		try
		{
			// A nonzero first byte is the reference length. A zero means the real length follows
			// in the next byte, and a second length-prefixed secondary reference comes after the
			// reference. For example, 3 "abc" gives reference abc, while 0 3 "abc" 2 "xy" also
			// gives secondary reference xy.
			int count = parser.getReader().readBytes(1)[0] & 255;
			int length = count;
			if (count == 0)
			{
				length = parser.getReader().readBytes(1)[0] & 255;
			}
			res.setReference(parser.getReader().readString(length));
			if (count == 0)
			{
				byte value = parser.getReader().readBytes(1)[0];
				res.setSecondaryReference(parser.getReader().readString(value & 255));
			}
			return true;
		}
		catch (RuntimeException ex)
		{
			return false;
		}
	}

	@Override
	public boolean write(HoopsParser parser, HoopsRecord record)
	{
		// The base write runs first, and if it fails no resolution is attempted.
		if (!super.write(parser, record))
		{
			return false;
		}

		if (parser == null)
		{
			return false;
		}

		ReferenceRecord ref = TypeConverter.<ReferenceRecord>cast(record, ReferenceRecord.class);
		if (ref == null)
		{
			return false;
		}

		HoopsNode node = null;
		// Lookup order is the parser's named-node map, then a depth-first search of the root
		// nodes, then one of the node stack. The one-element arrays carry findByName's result back
		// out.
		if (parser.getNamedNodes().containsKey(ref.getReference()))
		{
			node = (HoopsNode)parser.getNamedNodes().get_Item(ref.getReference());
		}
		else
		{
			HoopsNode tempRef_node = node;
			HoopsNode[] tempVar = new HoopsNode[] { tempRef_node };
			boolean success = !findByName(ref.getReference(), parser.getRootNodes().toArray(new HoopsNode[0]), tempVar);
			node = tempVar[0];
			if (success)
			{
				HoopsNode tempRef_node2 = node;
				HoopsNode[] tempVar2 = new HoopsNode[] { tempRef_node2 };
				boolean success2 = !findByName(ref.getReference(), parser.getNodeStack().toArray(new HoopsNode[0]), tempVar2);
				node = tempVar2[0];
				if (success2)
				{
					// A reference found nowhere ends the write successfully without adding a
					// child.
					return true;
				}
			}
		}

		// A node found by any route is attached under the node currently on top of the stack.
		if (node != null)
		{
			((HoopsNode)parser.getNodeStack().peek()).getChildren().addItem(node);
		}

		return true;
	}

	/**
	 * Searches depth-first, testing each node before its children, and returns true with the first
	 * node whose name compares as 0 under StringHelper.compare with option 3. res[0] is cleared
	 * first so a miss leaves null, and a null or empty name or a null array finds nothing.
	 */
	private boolean findByName(String name, HoopsNode[] nodes, HoopsNode[] res)
	{
		res[0] = null;
		if (StringHelper.isNullOrEmpty(name))
		{
			return false;
		}

		if (nodes == null)
		{
			return false;
		}

		for (HoopsNode node : nodes)
		{
			if (StringHelper.compare(node.getName(), name, (short) 3) == 0)
			{
				res[0] = node;
				return true;
			}

			if (node.getChildren() != null)
			{
				if (findByName(name, node.getChildren().toArray(new HoopsNode[0]), res))
				{
					return true;
				}
			}
		}
		return false;
	}


}

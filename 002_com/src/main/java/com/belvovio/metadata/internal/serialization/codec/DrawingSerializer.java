/*
 * Writes and reads drawing nodes in a binary stream, each starting with a presence flag and a type
 * display name that selects one of five layouts: page groups, hyperlinked drawings, text, pen
 * shapes, or any other node stored as a length-prefixed block from NodeSerializer. The four
 * structured layouts reserve a header of 16-byte offset/end slots through AttributeTable before
 * their data, fill the slots while writing, and patch them into the stream with flush once the
 * data is complete. On reading, the header is loaded first and the recorded offsets for the
 * attributes and, where present, clip, pen, brush and hyperlink are handed to the result through
 * writeProperty. The reader then skips each of those values by seeking to its recorded end instead
 * of decoding it. A Listener given to each result lets it report a new offset, which updateOffset
 * writes back into that header slot. Read methods must consume fields in exactly the order the
 * matching write methods produced them.
 */
package com.belvovio.metadata.internal.serialization.codec;

import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.shapes.Drawing;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.shapes.ParentNode;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.shapes.Vector3;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.shapes.RenderKey;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.shapes.PageNode;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.shapes.GraphicsPath;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.shapes.PathNode;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.shapes.AttributeCollection;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.reflection.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.geometry.PointF;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.streaming.TypeWriter;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.streaming.SubStream;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.items.NullableWrapper;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.items.ItemCodec;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.serialization.Serializer;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.groups.ClipLinkGroup;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.groups.AttributeGroup;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.groups.StyledGroup;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.groups.FullStyleGroup;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.drawing.Matrix;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.drawing.Brush2;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.elements.StyledElement;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.persistence.NodeSerializer;
import com.belvovio.metadata.internal.bundled.vendor.graphics.system.io.Stream;
import com.belvovio.metadata.internal.bundled.vendor.graphics.system.Disposable;
import com.belvovio.metadata.internal.bundled.vendor.graphics.system.collections.Generic.IndexedList;
import com.belvovio.metadata.internal.bundled.vendor.graphics.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.bundled.vendor.graphics.system.collections.Generic.ObjectList;

import java.util.Iterator;

/// <summary>
/// Serializes drawing nodes together with a table of attribute offsets and lengths.
/// </summary>
public class DrawingSerializer implements Serializer
{
	/**
	 * One NodeSerializer instance serves both writeNode and readNode, for nodes that match none of
	 * the structured types.
	 */
	private final NodeSerializer nodeSerializer = new NodeSerializer();
	/**
	 * These names are keys into AttributeTable; the write and read side of a layout must pass the
	 * same names in the same order, because a name's position in the list fixes its header slot.
	 * The key "Hyperlink" is written as a literal where it is used rather than held in a field.
	 */
	private final String attributesName = "Attributes";
	private final String brushName = "Brush";
	private final String penName = "Pen";
	private final String clipName = "Clip";

	/// <summary>
	/// Writes the specified value.
	/// </summary>
	/// <param name="obj">The value.</param>
	/// <param name="writer">The writer.</param>
	@Override
	public final void write(Object obj, BinaryWriter writer)
	{
		// A boolean presence flag comes first; null writes only false, and read returns null when
		// it sees false.
		writer.write(obj != null);
		if (obj == null)
			return;

		// For a NullableWrapper the base type's name is written, so the reader dispatches on the
		// wrapped type.
		TypeDescriptor type = AnnotationTypeMatcher.forObject(obj);
		if (ObjectConverter.isInstanceOf(obj, NullableWrapper.class))
			type = type.getBaseType();

		writer.write(type.getDisplayName());
		// Checks run in this order, so an object matching several classes takes the first branch;
		// anything matching none must be a PathNode, or the cast throws ClassCastException.
		if (ObjectConverter.isInstanceOf(obj, PageNode.class))
			writeGroup((PageNode)obj, writer);
		else if (ObjectConverter.isInstanceOf(obj, Drawing.class))
			writeHyperlinkedShape((Drawing)obj, writer);
		else if (ObjectConverter.isInstanceOf(obj, Vector3.class))
			writeText((Vector3)obj, writer);
		else if (ObjectConverter.isInstanceOf(obj, GraphicsPath.class))
			writePenShape((GraphicsPath)obj, writer);
		else
			writeNode((PathNode)obj, writer);
	}
	/// <summary>
	/// Reads and returns the deserialized object.
	/// </summary>
	/// <param name="reader">The reader.</param>
	/// <returns>
	/// Deserialized object.
	/// </returns>
	@Override
	public final Object read(BinaryReader reader)
	{
		if (!reader.readBoolean())
			return null;

		// Dispatch compares type descriptors by reference, so only these four exact types get a
		// structured layout; any other name falls through to readNode.
		TypeDescriptor type = TypeDescriptor.parseType(reader.readString());
		if (type == ObjectConverter.getTypeInfo(PageNode.class))
			return readGroup(reader);
		else if (type == ObjectConverter.getTypeInfo(Drawing.class))
			return readHyperlinkedShape(reader);
		else if (type == ObjectConverter.getTypeInfo(Vector3.class))
			return readText(reader);
		else if (type == ObjectConverter.getTypeInfo(GraphicsPath.class))
			return readPenShape(reader);
		else
			return readNode(reader);
	}

	private void writeGroup(final PageNode group, BinaryWriter writer)
	{
		// Layout: group index, one header slot for Attributes, the child items, visibility, name,
		// attributes, and finally the size as a PointF.
		writer.write(group.getIndex());

		AttributeTable table = AttributeTable.create(writer, attributesName);
		writeItems(group, writer, table);
		TypeWriter.writeValue(group.getSize(), ObjectConverter.getTypeInfo(PointF.class), writer);
		// flush runs last, once every offset and end position is known; it overwrites the header
		// reserved by create and then restores the stream position, so later writes continue after
		// the size.
		table.flush();
	}

	private void writeHyperlinkedShape(Drawing drawing, BinaryWriter writer)
	{
		Stream stream = writer.getStream();

		// Three header slots, Attributes, Clip and Hyperlink in that order, which
		// readHyperlinkedShape repeats when it creates its table.
		AttributeTable table = AttributeTable.create(writer, attributesName, "Clip", "Hyperlink");
		writeClippedShape(drawing, writer, table);
		// The hyperlink key is bracketed by its start position and its end position; the length
		// slot holds the absolute end, not a byte count. Example: a key written from 400 to 420
		// stores offset 400 and length 420.
		table.setOffset("Hyperlink", stream.getPosition());
		TypeWriter.writeValue(drawing.getHyperlink(), ObjectConverter.getTypeInfo(RenderKey.class), writer);
		table.setLength("Hyperlink", stream.getPosition());
		table.flush();
	}

	private void writeText(Vector3 text, BinaryWriter writer)
	{
		AttributeTable table = AttributeTable.create(writer, attributesName);
		writeItems(text, writer, table);
		TypeWriter.writeValue(text.getText(), ObjectConverter.getTypeInfo(Object.class), writer);
		table.flush();
	}

	private void writePenShape(GraphicsPath shape, BinaryWriter writer)
	{
		Stream stream = writer.getStream();

		// Five slots in the order Attributes, Clip, Pen, Brush, Hyperlink; readPenShape must
		// create its table with the same names in the same order.
		AttributeTable table = AttributeTable.create(writer, attributesName, clipName, penName, brushName, "Hyperlink");
		writeClippedShape(shape, writer, table);
		table.setOffset(penName, stream.getPosition());
		TypeWriter.writeValue(shape.getPen(), ObjectConverter.getTypeInfo(Brush2.class), writer);
		table.setLength(penName, stream.getPosition());
		table.setOffset(brushName, stream.getPosition());
		TypeWriter.writeValue(shape.getBrush(), ObjectConverter.getTypeInfo(Brush.class), writer);
		table.setLength(brushName, stream.getPosition());
		// The fill mode sits between the brush and the hyperlink and has no header slot;
		// readPenShape reads it as an int right after seeking past the brush.
		writer.write(shape.getFillMode());
		table.setOffset("Hyperlink", stream.getPosition());
		TypeWriter.writeValue(shape.getRenderKey(), ObjectConverter.getTypeInfo(RenderKey.class), writer);
		table.setLength("Hyperlink", stream.getPosition());
		table.flush();
	}

	private void writeClippedShape(StyledElement shape, BinaryWriter writer, AttributeTable table)
	{
		// Shared prefix of hyperlinked drawings and pen shapes: items, visibility, name,
		// attributes, transform, then the clip path bracketed in the Clip slot. The transform has
		// no slot and is decoded inline when read. The caller's table must contain both Attributes
		// and Clip.
		writeItems((ParentNode)shape, writer, table);
		TypeWriter.writeValue(shape.getTransform(), ObjectConverter.getTypeInfo(Matrix.class), writer);
		table.setOffset(clipName, writer.getStream().getPosition());
		TypeWriter.writeValue(shape.getClip(), ObjectConverter.getTypeInfo(GraphicsPath.class), writer);
		table.setLength(clipName, writer.getStream().getPosition());
	}

	private void writeItems(ParentNode parent, BinaryWriter writer, AttributeTable table)
	{
		// Children are copied into an array in index order and written as one list by ItemCodec;
		// the parent is then cast to PathNode for its own name and attributes, so it must be one.
		int count = parent.getCount();
		PathNode[] nodes = new PathNode[count];
		for (int i = 0; i < count; i++)
		{
			nodes[i] = parent.getItem(i);
		}
		ItemCodec.writeAll(PathNode.class, new ObjectList(nodes), writer, null);
		writeName((PathNode)parent, writer, table);
	}

	private void writeName(PathNode node, BinaryWriter writer, AttributeTable table)
	{
		Serializer nameSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(String.class));

		// Visibility and name are written inline; only the attribute collection is bracketed in
		// the Attributes slot, which is why readName can skip it by seeking to that slot's end.
		writer.write(node.isVisible());
		nameSerializer.write(node.getName(), writer);
		table.setOffset(attributesName, writer.getStream().getPosition());
		TypeWriter.writeValue(node.getAttributes(), ObjectConverter.getTypeInfo(AttributeCollection.class), writer);
		table.setLength(attributesName, writer.getStream().getPosition());
	}

	private void writeNode(PathNode node, BinaryWriter writer)
	{
		Stream stream = writer.getStream();

		// A zero long reserves room for the end position, which is patched in after NodeSerializer
		// finishes. Example: start at 100, node bytes end at 150, so 150 is written at 100 and the
		// stream returns to 150.
		long startPos = stream.getPosition();
		writer.write((long)0);
		nodeSerializer.write(writer.getStream(), node);
		long endPos = stream.getPosition();

		stream.setPosition(startPos);
		writer.write(endPos);
		stream.setPosition(endPos);
	}

	private PageNode readGroup(BinaryReader reader)
	{
		// Fields are consumed in writeGroup's order: index, header, items, then visibility, name,
		// attributes and the trailing PointF.
		int index = reader.readInt();

		final AttributeTable table = AttributeTable.create(reader, attributesName);
		final IndexedList items = ItemCodec.readAll(PathNode.class, reader);

		// The listener writes any offset the group reports back into the header slot for that
		// name, through the writer the table built on this same stream.
		StyledGroup result = new StyledGroup(reader, items, new Listener() {
			@Override
			public void accept(String name, long offset)
			{
				table.updateOffset(name, offset);
			}
		}, index);

		// Attributes are not decoded here; the group receives their recorded offset and type, and
		// readName then seeks past their bytes.
		result.writeProperty(attributesName, table.getOffset(attributesName), ObjectConverter.getTypeInfo(AttributeCollection.class));
		readName(result, reader, table);
		// The PointF is the last value of the group layout, so it is read only after readName has
		// moved the stream past the attributes.
		result.setLocation(ObjectConverter.unbox(TypeWriter.getValue(ObjectConverter.getTypeInfo(PointF.class), reader), PointF.class));
		return result;
	}

	private Drawing readHyperlinkedShape(BinaryReader reader)
	{
		final AttributeTable table = AttributeTable.create(reader, attributesName, clipName, "Hyperlink");
		IndexedList items = ItemCodec.readAll(PathNode.class, reader);

		ClipLinkGroup result = new ClipLinkGroup(reader, items, new Listener() {
			@Override
			public void accept(String name, long offset)
			{
				table.updateOffset(name, offset);
			}
		});

		// Offsets for attributes, clip and hyperlink are handed over before the body is read, so
		// none of these three values is decoded in this method.
		result.writeProperty(attributesName, table.getOffset(attributesName), ObjectConverter.getTypeInfo(AttributeCollection.class));
		result.writeProperty(clipName, table.getOffset(clipName), ObjectConverter.getTypeInfo(GraphicsPath.class));
		result.writeProperty("Hyperlink", table.getOffset("Hyperlink"), ObjectConverter.getTypeInfo(RenderKey.class));
		readClippedShape(result, reader, table);
		// The hyperlink key is the final value; seeking to its recorded end leaves the stream at
		// the end of this drawing.
		reader.getStream().setPosition(table.getLength("Hyperlink"));
		return result;
	}

	private Vector3 readText(BinaryReader reader)
	{
		final AttributeTable table = AttributeTable.create(reader, attributesName);
		IndexedList items = ItemCodec.readAll(PathNode.class, reader);

		AttributeGroup result = new AttributeGroup(reader, items, new Listener() {
			@Override
			public void accept(String name, long offset)
			{
				table.updateOffset(name, offset);
			}
		});

		result.writeProperty(attributesName, table.getOffset(attributesName), ObjectConverter.getTypeInfo(AttributeCollection.class));
		readName(result, reader, table);
		// The text is the value after the attributes and is decoded inline as an Object.
		result.setText(TypeWriter.getValue(ObjectConverter.getTypeInfo(Object.class), reader));
		return result;
	}

	/// <summary>
	/// Reads pen shape.
	/// </summary>
	/// <param name="reader">The reader.</param>
	/// <returns>GraphicsPath that represents pen shape</returns>
	private GraphicsPath readPenShape(BinaryReader reader)
	{
		final AttributeTable table = AttributeTable.create(reader, attributesName, clipName, penName, brushName, "Hyperlink");
		IndexedList objects = ItemCodec.readAll(PathNode.class, reader);

		FullStyleGroup result = new FullStyleGroup(reader, objects, new Listener() {
			@Override
			public void accept(String name, long offset)
			{
				table.updateOffset(name, offset);
			}
		});
		result.writeProperty(attributesName, table.getOffset(attributesName), ObjectConverter.getTypeInfo(AttributeCollection.class));
		result.writeProperty(clipName, table.getOffset(clipName), ObjectConverter.getTypeInfo(GraphicsPath.class));
		result.writeProperty(penName, table.getOffset(penName), ObjectConverter.getTypeInfo(Brush2.class));
		result.writeProperty(brushName, table.getOffset(brushName), ObjectConverter.getTypeInfo(Brush.class));
		result.writeProperty("Hyperlink", table.getOffset("Hyperlink"), ObjectConverter.getTypeInfo(RenderKey.class));
		readClippedShape(result, reader, table);
		// Pen and brush were registered by offset above, so their bytes are skipped by seeking to
		// their recorded ends; the fill mode int starts right at the brush end.
		reader.getStream().setPosition(table.getLength(penName));
		reader.getStream().setPosition(table.getLength(brushName));
		result.setFillMode(reader.readInt());
		reader.getStream().setPosition(table.getLength("Hyperlink"));
		return result;
	}

	private PathNode readNode(BinaryReader reader)
	{
		Stream stream = reader.getStream();
		// The leading long is the absolute end position patched in by writeNode; the size is
		// measured from just after it. Example: end 150 read at 100 leaves position 108 and a
		// 42-byte sub-stream.
		long endPos = reader.readLong();
		long size = endPos - stream.getPosition();
		SubStream result = new SubStream(stream, size);
		try
		{
			return nodeSerializer.read(result);
		}
		finally
		{
			// The finally block moves the parent stream to the recorded end whether NodeSerializer
			// read all of the sub-stream, less of it, or threw, so the next value starts in the
			// right place.
			stream.setPosition(endPos);
		}
	}

	private void readClippedShape(StyledElement shape, BinaryReader reader, AttributeTable table)
	{
		readName((PathNode)shape, reader, table);
		// The transform matrix has no header slot and is decoded inline; the clip after it is
		// skipped by seeking to the Clip end.
		shape.setTransform((Matrix)TypeWriter.getValue(ObjectConverter.getTypeInfo(Matrix.class), reader));
		reader.getStream().setPosition(table.getLength(clipName));
	}

	private void readName(PathNode node, BinaryReader reader, AttributeTable table)
	{
		Serializer nameSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(String.class));

		node.setVisible(reader.readBoolean());
		node.setName((String)nameSerializer.read(reader));
		// Attribute bytes are skipped by seeking to the end recorded for Attributes, so the table
		// passed in must hold that entry.
		reader.getStream().setPosition(table.getLength(attributesName));
	}

	/// <summary>
	/// Memory location to store offset and length of each attribute
	/// </summary>
	private static class AttributeTable
	{
		/**
		 * Maps each name to its Entry; an entry's index is the name's position in the list given
		 * to create and fixes its header slot at baseOffset plus index times 16 bytes.
		 */
		private final ItemMap<String, Entry> entries = new ItemMap<String, Entry>();

		private final BinaryWriter stream;
		/**
		 * Stream position of the first header slot, captured before any slot is read or reserved.
		 */
		private final long baseOffset;

		private AttributeTable(BinaryWriter stream, long baseOffset)
		{
			this.stream = stream;
			this.baseOffset = baseOffset;
		}

		/// <summary>
		/// Creates attributes table from the stream for reading.
		/// </summary>
		/// <param name="reader">The reader.</param>
		/// <param name="names">The names.</param>
		/// <returns>AttributeTable</returns>
		public static AttributeTable create(BinaryReader reader, String... names)
		{
			// Even for reading, the table keeps a BinaryWriter over the reader's stream so
			// updateOffset can rewrite slots in place.
			final AttributeTable result = new AttributeTable(new BinaryWriter(reader.getStream()), reader.getStream().getPosition());

			for (int i = 0; i < names.length; i++)
			{
				// Each slot is two longs, offset then end position, read in name order; the names
				// must match the write-time order or values land under the wrong key.
				final long offset = reader.readLong();
				final long length = reader.readLong();

				Entry entry = new Entry();
				entry.setIndex(i);
				entry.setOffset(offset);
				entry.setLength(length);

				result.entries.addItem(names[i], entry);
			}

			return result;
		}

		/// <summary>
		/// Creates the specified attributes table in the stream for writing.
		/// </summary>
		/// <param name="writer">The writer.</param>
		/// <param name="names">The names.</param>
		/// <returns>AttributeTable</returns>
		public static AttributeTable create(BinaryWriter writer, String... names)
		{
			final AttributeTable result = new AttributeTable(writer, writer.getStream().getPosition());
			for (int i = 0; i < names.length; i++)
			{
				// Two zero longs reserve each slot; entries keep offset and length at zero until
				// set, and flush writes them over the reservation.
				writer.write((long)0);
				writer.write((long)0);

				Entry entry = new Entry();
				entry.setIndex(i);

				result.entries.addItem(names[i], entry);
			}

			return result;
		}

		/// <summary>
		/// Gets an offset for the specified name.
		/// </summary>
		/// <param name="name">The name.</param>
		/// <returns>Offset in the stream</returns>
		public final long getOffset(String name)
		{
			return entries.get_Item(name).getOffset();
		}

		/// <summary>
		/// Sets an offset for the specified entry.
		/// </summary>
		/// <param name="name">The name.</param>
		/// <param name="value">The offset value.</param>
		public final void setOffset(String name, long value)
		{
			entries.get_Item(name).setOffset(value);
		}

		/// <summary>
		/// Gets the length for the specified name.
		/// </summary>
		/// <param name="name">The name.</param>
		/// <returns>Length of the attribute data in the stream.</returns>
		public final long getLength(String name)
		{
			return entries.get_Item(name).getLength();
		}

		/// <summary>
		/// Sets the length for the specified name.
		/// </summary>
		/// <param name="name">The name.</param>
		/// <param name="value">The length.</param>
		public final void setLength(String name, long value)
		{
			entries.get_Item(name).setLength(value);
		}

		/// <summary>
		/// Flushes all offsets and length to the stream.
		/// </summary>
		public final void flush()
		{
			Stream s = stream.getStream();
			long oldPos = s.getPosition();
			Iterator<Entry> iterator = entries.values().iterator();
			try
			{
				while (iterator.hasNext()) 
				{
					Entry entry = iterator.next();
					// A slot's address is baseOffset plus index times 16, for two 8-byte longs.
					// Example: Pen is index 2 in a pen shape's table, so it is written at
					// baseOffset + 32.
					s.setPosition(baseOffset + entry.getIndex() * 2L * 8L);
					stream.write(entry.getOffset());
					stream.write(entry.getLength());
				}
			}
			finally
			{
				// The iterator is disposed only if it implements Disposable.
				if (ObjectConverter.isIteratorOf(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}
			// The saved position is restored so writing continues after the data rather than
			// inside the header.
			s.setPosition(oldPos);
		}
		
		/// <summary>
		/// Updates the offset.
		/// </summary>
		/// <param name="name">The name.</param>
		/// <param name="value">The value.</param>
		public final void updateOffset(String name, long value)
		{
			// Only the offset half of the slot is rewritten, and the stored end position stays as
			// read. The position is restored afterwards so a read in progress is not moved.
			Entry entry = entries.get_Item(name);
			entry.setOffset(value);

			Stream s = stream.getStream();
			long oldPos = s.getPosition();
			s.setPosition(baseOffset + entry.getIndex() * 2L * 8L);
			stream.write(entry.getOffset());
			s.setPosition(oldPos);
		}

		/// <summary>
		/// Represents a single entry in the AttributeTable.
		/// </summary>
		private static class Entry
		{
			/**
			 * Slot number in the header, assigned from the name's position in create.
			 */
			private int index;
			private long offset;
			/**
			 * Holds the absolute stream position where the value ends, as taken from getPosition,
			 * not a byte count.
			 */
			private long length;
			/// <summary>
			/// Gets the index.
			/// </summary>
			public final int getIndex()
			{
				return index;
			}
			/// <summary>
			/// Sets the index.
			/// </summary>
			public final void setIndex(int value)
			{
				index = value;
			}
			/// <summary>
			/// Gets the offset.
			/// </summary>
			public final long getOffset()
			{
				return offset;
			}
			/// <summary>
			/// Sets the offset.
			/// </summary>
			public final void setOffset(long value)
			{
				offset = value;
			}
			/// <summary>
			/// Gets the length.
			/// </summary>
			public final long getLength()
			{
				return length;
			}
			/// <summary>
			/// Sets the length.
			/// </summary>
			public final void setLength(long value)
			{
				length = value;
			}
		}
	}
	
	/**
	 * Callback a group calls with an attribute name and a new stream offset; each implementation
	 * in this class forwards it to updateOffset on its table.
	 */
	public interface Listener
	{
	    public void accept(String name, long offset);
	}
}

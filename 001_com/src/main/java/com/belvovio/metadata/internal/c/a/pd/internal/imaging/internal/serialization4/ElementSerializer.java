package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support3.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support3.SubStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GroupShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.NameValueCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextStyleKey;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ValueElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmltree.NodeSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections2.AttributedIndexedCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections2.AttributedItemCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections2.LinkedItemCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections2.ObjectTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamlist.ContainerMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamlist.StreamList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths.TransformedPath;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/// <summary>
/// Implements <see cref="DrawingElement" /> binary serialization.
/// </summary>
public class ElementSerializer implements Serializer
{
	/**
	 * These key strings name the index entries, so reader and writer must pass the same names in
	 * the same order to line up entry slots.
	 */
	private final String attributesKey = "Attributes";
	private final String hyperlinkKey = "Hyperlink";
	private final String brushKey = "Brush";
	private final String penKey = "Pen";
	private final String clipKey = "Clip";
	
	private final NodeSerializer nodeSerializer = new NodeSerializer();
	/// <summary>
	/// Reads an <see cref="ApsPage" /> object from an input stream.
	/// </summary>
	/// <param name="reader">The input stream.</param>
	/// <returns>The object data.</returns>
	private ApsPage readGroup(BinaryReader reader)
	{
		// The page index comes before the element index, matching writeGroup, which writes it
		// before reserving the index.
		int pageIndex = reader.readInt();

		// The index is read first because its entries sit at the start of the element and every
		// later seek depends on them.
		final ElementIndex index = ElementIndex.forReader(reader, attributesKey);
		ElementList commands = StreamList.open(DrawingElement.class, reader);
		// The handler writes each offset update straight back into the index slot on the stream.
		AttributedIndexedCollection page = new AttributedIndexedCollection(reader,
				commands, new ElementHandler() {

					@Override
					public void handle(String name, long offset) {
						index.updateOffset(name, offset);
					}
				}, pageIndex);

		// Registers the attributes entry by its stored offset and type, so its content can be
		// located without being read inline here.
		page.writeEntry(this.attributesKey, index.getOffset(this.attributesKey),
				ValueConverter.getTypeDescriptor(NameValueCollection.class));
		this.readTextItem(page, reader, index);
		// The location is read last, matching writeGroup, where it follows the container and
		// header.
		page
				.copyLocationTo(ValueConverter.requireNotNull(
						ObjectSerializer.deserialize(ValueConverter.getTypeDescriptor(SizeF2.class), reader),
						SizeF2.class));
		return page;
	}

	/// <summary>
	/// Reads an <see cref="CanvasElement" /> object from an input stream.
	/// </summary>
	/// <param name="reader">The input stream.</param>
	/// <returns>The object data.</returns>
	private CanvasElement readHyperlink(BinaryReader reader)
	{
		// Entry names and their order must match writeHyperlink, because each name's slot is its
		// position in this list.
		final ElementIndex index = ElementIndex.forReader(reader, attributesKey, clipKey, hyperlinkKey);
		ElementList commands = StreamList.open(DrawingElement.class, reader);
		LinkedItemCollection link = new LinkedItemCollection(reader, commands,
				new ElementHandler() {

					@Override
					public void handle(String name, long offset) {
						index.updateOffset(name, offset);
					}
				});

		link.writeEntry(this.attributesKey, index.getOffset(this.attributesKey),
				ValueConverter.getTypeDescriptor(NameValueCollection.class));
		link.writeEntry(this.clipKey, index.getOffset(this.clipKey), ValueConverter.getTypeDescriptor(GraphicsPath.class));
		link.writeEntry(this.hyperlinkKey, index.getOffset(this.hyperlinkKey),
				ValueConverter.getTypeDescriptor(TextStyleKey.class));
		// Reads the header and transform, then skips the clip content by jumping to its stored
		// end.
		this.readClip(link, reader, index);
		// The stored "length" is the absolute stream position after the entry, not a byte count,
		// so this seeks past the hyperlink data.
		reader.getStream().setPosition(index.getLength(this.hyperlinkKey));
		return link;
	}

	/// <summary>
	/// Reads an <see cref="ValueElement" /> object from an input stream.
	/// </summary>
	/// <param name="reader">The input stream.</param>
	/// <returns>The object data.</returns>
	private ValueElement readObject(BinaryReader reader)
	{
		final ElementIndex index = ElementIndex.forReader(reader, attributesKey);
		ElementList commands = StreamList.open(DrawingElement.class, reader);
		AttributedItemCollection item = new AttributedItemCollection(reader,
				commands, new ElementHandler() {

					@Override
					public void handle(String name, long offset) {
						index.updateOffset(name, offset);
					}
				});

		item.writeEntry(this.attributesKey, index.getOffset(this.attributesKey),
				ValueConverter.getTypeDescriptor(NameValueCollection.class));
		this.readTextItem(item, reader, index);
		// The value follows the header and attributes, matching the order used in writeObject.
		item.setValue(ObjectSerializer.deserialize(ValueConverter.getTypeDescriptor(Object.class), reader));
		return item;
	}

	/// <summary>
	/// Reads an <see cref="GraphicsPath" /> object from an input stream.
	/// </summary>
	/// <param name="reader">The input stream.</param>
	/// <returns>The object data.</returns>
	private GraphicsPath readStyled(BinaryReader reader)
	{
		// The five names must match writeStyled in order: attributes, clip, pen, brush, hyperlink.
		final ElementIndex index = ElementIndex.forReader(reader, attributesKey, clipKey, penKey, brushKey,
				hyperlinkKey);
		ElementList commands = StreamList.open(DrawingElement.class, reader);
		ObjectTable table = new ObjectTable(reader, commands,
				new ElementHandler() {

					@Override
					public void handle(String name, long offset) {
						index.updateOffset(name, offset);
					}
				});

		table.writeEntry(this.attributesKey, index.getOffset(this.attributesKey),
				ValueConverter.getTypeDescriptor(NameValueCollection.class));
		table.writeEntry(this.clipKey, index.getOffset(this.clipKey), ValueConverter.getTypeDescriptor(GraphicsPath.class));
		table.writeEntry(this.penKey, index.getOffset(this.penKey), ValueConverter.getTypeDescriptor(Pen.class));
		table.writeEntry(this.brushKey, index.getOffset(this.brushKey),
				ValueConverter.getTypeDescriptor(Brush.class));
		table.writeEntry(this.hyperlinkKey, index.getOffset(this.hyperlinkKey),
				ValueConverter.getTypeDescriptor(TextStyleKey.class));
		this.readClip(table, reader, index);
		// Jumps over the serialized pen and brush data by seeking to each entry's stored end
		// position.
		reader.getStream().setPosition(index.getLength(this.penKey));
		reader.getStream().setPosition(index.getLength(this.brushKey));
		// writeStyled writes the fill mode as an int right after the brush entry ends, so this
		// read must come after the brush seek.
		table.setRecordCount(reader.readInt());
		// Leaves the stream just past the hyperlink entry, the last item writeStyled writes.
		reader.getStream().setPosition(index.getLength(this.hyperlinkKey));
		return table;
	}

	/// <summary>
	/// Reads an <see cref="DrawingElement" /> object from an input stream.
	/// </summary>
	/// <param name="reader">The input stream.</param>
	/// <returns>The object data.</returns>
	private DrawingElement readElement(BinaryReader reader)
	{
		Stream inputStream = reader.getStream();
		// The first long is the absolute end position patched in by writeTextData.
		long end = reader.readLong();
		// The sub-stream is limited to the remaining bytes, so the node loader cannot read past
		// this element.
		SubStream hierarchy = new SubStream(inputStream, end - inputStream.getPosition());
		try
		{
			return nodeSerializer.load(hierarchy);
		}
		finally
		{
			// Seeking to the end in finally leaves the stream at the next element even if loading
			// throws or stops early.
			inputStream.setPosition(end);
		}
	}

	/// <summary>
	/// Reads an object header data and its clip transform.
	/// </summary>
	/// <param name="element">The object to fill.</param>
	/// <param name="reader">The input stream.</param>
	/// <param name="index">The element index.</param>
	private void readClip(TransformedPath element, BinaryReader reader, ElementIndex index)
	{
		// The header comes first, then the transform, mirroring writeClip, where the transform is
		// written before the clip content.
		this.readTextItem((DrawingElement) element, reader, index);
		element.setTransform((Matrix2) ObjectSerializer.deserialize(ValueConverter.getTypeDescriptor(Matrix2.class),
				reader));
		// Skips the clip content, whose stored length is its absolute end position.
		reader.getStream().setPosition(index.getLength(this.clipKey));
	}

	/// <summary>
	/// Reads an object header data.
	/// </summary>
	/// <param name="element">The object to fill.</param>
	/// <param name="reader">The input stream.</param>
	/// <param name="index">The element index.</param>
	private void readTextItem(final DrawingElement element, BinaryReader reader, final ElementIndex index)
	{
		Serializer nameSerializer = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(String.class));
		element.setVisible(reader.readBoolean());
		element.setName((String) nameSerializer.read(reader));
		// Skips the attributes data, which is located through its offset entry instead of being
		// read here. The stream ends up just past that data, at its stored end position.
		reader.getStream().setPosition(index.getLength(this.attributesKey));
	}

	/**
	 * Writes an <see cref="ApsPage" /> object to an output stream.
	 * 
	 * @param page
	 *            The object data.
	 * @param writer
	 *            The output stream.
	 */
	private void writeGroup(ApsPage page, BinaryWriter writer) {
		writer.write(page.getPageIndex());
		// Writing the index reserves 16 zero bytes per name, to be filled by writeIndex once
		// offsets are known.
		final ElementIndex index = ElementIndex.forWriter(writer, this.attributesKey);
		this.writeContainer(page, writer, index);
		ObjectSerializer.serialize(page.getLocation().copy(), ValueConverter.getTypeDescriptor(SizeF2.class), writer);
		// writeIndex must come last, after every setOffset and setLength, or the reserved slots
		// keep stale values.
		index.writeIndex();
	}

	/// <summary>
	/// Writes an <see cref="CanvasElement" /> object to an output stream.
	/// </summary>
	/// <param name="link">The object data.</param>
	/// <param name="writer">The output stream.</param>
	private void writeHyperlink(CanvasElement link, BinaryWriter writer) {
		Stream stream = writer.getStream();
		final ElementIndex index = ElementIndex.forWriter(writer, attributesKey, clipKey, hyperlinkKey);
		writeClip(link, writer, index);
		// The offset and "length" are both absolute stream positions taken before and after
		// serializing the entry.
		index.setOffset(hyperlinkKey, stream.getPosition());
		ObjectSerializer.serialize(link.getRenderTransform(), ValueConverter.getTypeDescriptor(TextStyleKey.class),
				writer);
		index.setLength(hyperlinkKey, stream.getPosition());
		index.writeIndex();
	}

	/// <summary>
	/// Writes an <see cref="ValueElement" /> object to an output stream.
	/// </summary>
	/// <param name="item">The object data.</param>
	/// <param name="writer">The output stream.</param>
	private void writeObject(ValueElement item, BinaryWriter writer)
	{
		ElementIndex index = ElementIndex.forWriter(writer, this.attributesKey);
		this.writeContainer(item, writer, index);
		ObjectSerializer.serialize(item.getValue(), ValueConverter.getTypeDescriptor(Object.class), writer);
		index.writeIndex();
	}

	/// <summary>
	/// Writes an <see cref="GraphicsPath" /> object to an output stream.
	/// </summary>
	/// <param name="path">The object data.</param>
	/// <param name="writer">The output stream.</param>
	private void writeStyled(GraphicsPath path, BinaryWriter writer)
	{
		Stream stream = writer.getStream();
		ElementIndex index = ElementIndex.forWriter(writer, this.attributesKey, this.clipKey, this.penKey,
				this.brushKey, this.hyperlinkKey);
		this.writeClip(path, writer, index);
		index.setOffset(this.penKey, stream.getPosition());
		ObjectSerializer.serialize(path.getPen(), ValueConverter.getTypeDescriptor(Pen.class), writer);
		index.setLength(this.penKey, stream.getPosition());
		index.setOffset(this.brushKey, stream.getPosition());
		ObjectSerializer.serialize(path.getBrush(), ValueConverter.getTypeDescriptor(Brush.class), writer);
		index.setLength(this.brushKey, stream.getPosition());
		// The fill mode sits between the brush and hyperlink entries, and readStyled reads it at
		// that exact point.
		writer.write(path.getFillMode());
		index.setOffset(this.hyperlinkKey, stream.getPosition());
		ObjectSerializer.serialize(path.getTransform5(), ValueConverter.getTypeDescriptor(TextStyleKey.class),
				writer);
		index.setLength(this.hyperlinkKey, stream.getPosition());
		index.writeIndex();
	}

	/// <summary>
	/// Writes an object container data, its transform and its clip content.
	/// </summary>
	/// <param name="content">The object data.</param>
	/// <param name="writer">The output stream.</param>
	/// <param name="index">The element index.</param>
	private void writeClip(TransformedPath content, BinaryWriter writer, ElementIndex index)
	{
		this.writeContainer((GroupShape) content, writer, index);
		ObjectSerializer.serialize(content.getTransform(), ValueConverter.getTypeDescriptor(Matrix2.class), writer);
		// The transform is written before the clip offset is recorded, so it stays outside the
		// clip entry.
		index.setOffset(this.clipKey, writer.getStream().getPosition());
		ObjectSerializer.serialize(content.getContent(), ValueConverter.getTypeDescriptor(GraphicsPath.class),
				writer);
		index.setLength(this.clipKey, writer.getStream().getPosition());
	}

	/// <summary>
	/// Writes an object header data.
	/// </summary>
	/// <param name="element">The object data.</param>
	/// <param name="writer">The output stream.</param>
	/// <param name="index">The element index.</param>
	private void writeTextItem(DrawingElement element, BinaryWriter writer, ElementIndex index)
	{
		Serializer nameSerializer = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(String.class));
		writer.write(element.isVisible());
		nameSerializer.write(element.getName(), writer);
		// The attributes entry spans exactly the serialized accessor. Its end position is recorded
		// as the length.
		index.setOffset(this.attributesKey, writer.getStream().getPosition());
		ObjectSerializer.serialize(element.getAccessor(), ValueConverter.getTypeDescriptor(NameValueCollection.class),
				writer);
		index.setLength(this.attributesKey, writer.getStream().getPosition());
	}


	/// <summary>
	/// Writes an object content.
	/// </summary>
	/// <param name="element">The object data.</param>
	/// <param name="writer">The output stream.</param>
	private void writeTextData(DrawingElement element, BinaryWriter writer)
	{
		Stream stream = writer.getStream();
		long start = stream.getPosition();
		// placeholder for the end offset, patched once the content is written
		writer.write(0L);
		nodeSerializer.save(writer.getStream(), element);
		long end = stream.getPosition();
		// Seeks back to overwrite the placeholder, then returns to the end so later writes follow
		// this element.
		stream.setPosition(start);
		writer.write(end);
		stream.setPosition(end);
	}
	
	/// <summary>
	/// Writes the child elements and the header data of a container to an output stream.
	/// </summary>
	/// <param name="container">The object data.</param>
	/// <param name="writer">The output stream.</param>
	/// <param name="index">The element index.</param>
	private void writeContainer(final GroupShape container, BinaryWriter writer, final ElementIndex index) {
		final int containerCount = container.getChildCount();
		DrawingElement[] containerArray = new DrawingElement[containerCount];
		for (int i = 0; i < containerCount; i++) {
			// Children are copied into an array in index order. The child list is written before
			// the header, as the reader expects.
			containerArray[i] = container.getElementSize(i);
		}
		
		StreamList.create(DrawingElement.class, new ObjectList(containerArray), writer);
		this.writeTextItem((DrawingElement) container, writer, index);
	}
	
	@Override
	public final void write(Object obj, BinaryWriter writer)
	{
		// A boolean flag comes first, so null writes only that flag and read returns null.
		boolean assigned = obj != null;
		writer.write(assigned);
		if (!assigned)
		{
			return;
		}
		TypeDescriptor type = ObjectUtils.typeOf(obj);
		if (ValueConverter.isInstanceOf(obj, ContainerMarker.class))
		{
			type = type.getElementType();
		}
		writer.write(type.getName());
		// The order of these checks decides which layout is written. If a type matches more than
		// one check, only the first branch is used.
		if (ValueConverter.isInstanceOf(obj, ApsPage.class))
		{
			writeGroup((ApsPage) obj, writer);
		}
		else if (ValueConverter.isInstanceOf(obj, CanvasElement.class))
		{
			writeHyperlink((CanvasElement) obj, writer);
		}
		else if (ValueConverter.isInstanceOf(obj, ValueElement.class))
		{
			writeObject((ValueElement) obj, writer);
		}
		else if (ValueConverter.isInstanceOf(obj, GraphicsPath.class))
		{
			writeStyled((GraphicsPath) obj, writer);
		}
		else
		{
			// Any other object is treated as a DrawingElement and written as a length-prefixed
			// node tree.
			writeTextData((DrawingElement) obj, writer);
		}
	}

	@Override
	public final Object read(BinaryReader reader)
	{
		boolean assigned = reader.readBoolean();
		if (!assigned)
		{
			return null;
		}
		TypeDescriptor type = TypeDescriptor.fromName(reader.readString());
		// Descriptors are compared by identity, so the fromName result must be the same instance
		// the converter returns.
		if (type == ValueConverter.getTypeDescriptor(ApsPage.class))
		{
			return readGroup(reader);
		}
		else if (type == ValueConverter.getTypeDescriptor(CanvasElement.class))
		{
			return readHyperlink(reader);
		}
		else if (type == ValueConverter.getTypeDescriptor(ValueElement.class))
		{
			return readObject(reader);
		}
		else if (type == ValueConverter.getTypeDescriptor(GraphicsPath.class))
		{
			return readStyled(reader);
		}
		// Unmatched type names fall back to the node-tree layout written by writeTextData.
		return readElement(reader);
	}

	/// <summary>
	/// An index of named entry offsets and lengths stored at the start of an element.
	/// </summary>
	private static class ElementIndex
	{
		private final Dictionary<String, ElementEntry> entries;

		private final long startOffset;

		private final BinaryWriter writer;

		/// <summary>
		/// Reads an element index from an input stream.
		/// </summary>
		/// <param name="reader">An input stream.</param>
		/// <param name="names">The entry names.</param>
		/// <returns>The element index.</returns>
		public static ElementIndex forReader(BinaryReader reader, String... names)
		{
			// The reader's stream is wrapped in a writer so updateOffset can patch slots in place
			// while reading.
			ElementIndex index = new ElementIndex(new BinaryWriter(reader.getStream()), reader.getStream().getPosition());
			for (int i = 0; i < names.length; i++)
			{
				// Slots are read in the order of names. A name's position in the call decides
				// which slot it gets.
				long offset = reader.readLong();
				long length = reader.readLong();

				ElementEntry entry = new ElementEntry();
				entry.setIndex(i);
				entry.setOffset(offset);
				entry.setLength(length);
				index.entries.addItem(names[i], entry);
			}
			return index;
		}

		/// <summary>
		/// Reserves an element index in an output stream.
		/// </summary>
		/// <param name="writer">An output stream.</param>
		/// <param name="names">The entry names.</param>
		/// <returns>The element index.</returns>
		public static ElementIndex forWriter(BinaryWriter writer, String... names)
		{
			ElementIndex index = new ElementIndex(writer, writer.getStream().getPosition());
			for (int i = 0; i < names.length; i++)
			{
				// Zero placeholders keep the layout fixed until writeIndex patches them.
				writer.write(0L);
				writer.write(0L);
				ElementEntry entry = new ElementEntry();
				entry.setIndex(i);
				index.entries.addItem(names[i], entry);
			}
			return index;
		}

		private ElementIndex(BinaryWriter writer, long startOffset)
		{
			this.entries = new Dictionary<String, ElementEntry>();
			this.writer = writer;
			this.startOffset = startOffset;
		}

		/// <summary>
		/// Gets the offset.
		/// </summary>
		/// <param name="name">The entry name.</param>
		/// <returns>The entry offset.</returns>
		public final long getOffset(String name)
		{
			return this.entries.get_Item(name).getOffset();
		}

		/// <summary>
		/// Sets the offset.
		/// </summary>
		/// <param name="name">The entry name.</param>
		/// <param name="value">The entry offset.</param>
		public final void setOffset(String name, long value)
		{
			this.entries.get_Item(name).setOffset(value);
		}

		/// <summary>
		/// Gets the length.
		/// </summary>
		/// <param name="name">The entry name.</param>
		/// <returns>The entry length.</returns>
		public final long getLength(String name)
		{
			return this.entries.get_Item(name).getLength();
		}

		/// <summary>
		/// Sets the length.
		/// </summary>
		/// <param name="name">The entry name.</param>
		/// <param name="value">The entry length.</param>
		public final void setLength(String name, long value)
		{
			this.entries.get_Item(name).setLength(value);
		}

		/// <summary>
		/// Write the list index.
		/// </summary>
		public final void writeIndex()
		{
			// Each slot is patched in place, then the stream goes back to where it was, so writing
			// can continue after the element.
			Stream stream = this.writer.getStream();
			long tempPostion = stream.getPosition();
			Iterator iterator___ = this.entries.getValues().iterator();
			try
			{
				while (iterator___.hasNext())
				{
					ElementEntry entry = (ElementEntry) iterator___.next();
					// The slot address comes from the entry's index, not the iteration order, so
					// dictionary order does not matter.
					stream.setPosition(this.startOffset + entry.getIndex() * 2L * 8L);
					this.writer.write(entry.getOffset());
					this.writer.write(entry.getLength());
				}
			}
			finally
			{
				if (ValueConverter.isEnumeratorOf(iterator___, Disposable.class))
				{
					((Disposable) iterator___).dispose();
				}

			}

			stream.setPosition(tempPostion);
		}

		/// <summary>
		/// Updates an entry offset.
		/// </summary>
		/// <param name="name">The entry name.</param>
		/// <param name="offset">The entry offset.</param>
		public final void updateOffset(String name, long offset)
		{
			ElementEntry entry = this.entries.get_Item(name);
			entry.setOffset(offset);
			Stream stream = this.writer.getStream();
			long tempPostion = stream.getPosition();
			// Only the offset half of the slot is rewritten. The stored length stays as it was.
			stream.setPosition(this.startOffset + entry.getIndex() * 2L * 8L);
			this.writer.write(entry.getOffset());
			stream.setPosition(tempPostion);
		}

		private static class ElementEntry
		{
			private int index;

			private long offset;

			private long length;

			public final int getIndex()
			{
				return this.index;
			}

			public final void setIndex(int value)
			{
				this.index = value;
			}

			public final long getOffset()
			{
				return this.offset;
			}

			public final void setOffset(long value)
			{
				this.offset = value;
			}

			public final long getLength()
			{
				return this.length;
			}

			public final void setLength(long value)
			{
				this.length = value;
			}
		}
	}

	/// <summary>
	/// Represents the method that handles an element offset update.
	/// </summary>
	/// <param name="name">The container entry name.</param>
	/// <param name="offset">The entry offset.</param>
	public interface ElementHandler
	{
		void handle(String name, long offset);
	}
}

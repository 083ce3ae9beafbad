/*
 * Writes a CmxElement as a presence flag, its type name, and a body chosen by its runtime type;
 * deserialize reads the name back and picks the matching body reader. Groups carry a StyleGroup, a
 * GroupStyle and a CmxSpec. Texts, images and shapes carry their own fields and then their
 * children as a CmxElement list. On read, those three come back as ShapeItemList, StyleItemList
 * and LayerItemList, built from the children and then given their fields. Each
 * serialize/deserialize pair must read and write the same fields in the same order, or every later
 * value in the stream shifts.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxserialization;

import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cmx.objectmodel.CmxElement;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cmx.objectmodel.CmxGroup;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cmx.objectmodel.CmxImage;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cmx.objectmodel.CmxNode;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cmx.objectmodel.CmxShape;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cmx.objectmodel.CmxText;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cmx.objectmodel.specs.CmxSpec;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cmx.objectmodel.styles.GroupStyle;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cmx.objectmodel.styles.StyleGroup;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.cmx.objectlists.LayerItemList;
import com.belvovio.metadata.internal.cmx.objectlists.ShapeItemList;
import com.belvovio.metadata.internal.cmx.objectlists.StyleItemList;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.operators.Operators;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.serialization.SerializerRegistry;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.serializationsupport.ListSerializationHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.serializationsupport.SerializationProxy;
import com.belvovio.metadata.internal.c.a.i.internal.writer.TypeWriter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.IndexedList;

//CHECKSTYLE:OFF
public class CmxObjectSerializer
	implements Serializer
{
	@Override
	public final void serialize(Object obj, BinaryWriter writer)
	{
		// The null flag is written before the type name, so a null element takes one boolean and
		// deserialize stops after reading it.
		writer.writeBoolean(obj != null);
		if (obj == null)
		{
			return;
		}
		// Proxies are recorded under their base type
		TypeDescriptor type = Operators.is(obj, SerializationProxy.class) ? 
                AnnotationTypeMatcher.getType(obj).getBaseType() : AnnotationTypeMatcher.getType(obj);
		// Deserialize compares this name against CmxGroup, CmxText, CmxImage and CmxShape by type
		// identity, so a proxy is recorded under its base type's name; a proxy whose base type is
		// CmxText is read back through deserializeText.
		writer.writeString(type.getAssemblyQualifiedName());
		CmxElement item = (CmxElement)obj;
		// Checks run in a fixed order (group, text, image, shape), and an object matching more
		// than one of these types takes the first branch.
		if (Operators.is(item, CmxGroup.class))
		{
			serializeGroup((CmxGroup)item, writer);
		}
		else if (Operators.is(item, CmxText.class))
		{
			serializeText((CmxText)item, writer);
		}
		else if (Operators.is(item, CmxImage.class))
		{
			serializeImage((CmxImage)item, writer);
		}
		else if (Operators.is(item, CmxShape.class))
		{
			serializeShape((CmxShape)item, writer);
		}
		else
		{
			// By the time this throws, the flag and type name are already in the writer, so the
			// stream holds a header with no body.
			throw new NotSupportedException2(StringHelper.format("The {0} does not supported serialize operation for objects with type {1}.", new Object[] { AnnotationTypeMatcher.getType(this).getName(), type.getName() }));
		}
	}

	@Override
	public final Object deserialize(BinaryReader reader)
	{
		if (!reader.readBoolean())
		{
			return null;
		}
		// The type checks follow the same order as in serialize, and a name matching none of the
		// four types throws before any body bytes are read.
		TypeDescriptor type = TypeDescriptor.fromName(reader.readString());
		if (type == Operators.typeOf(CmxGroup.class))
		{
			return deserializeGroup(reader);
		}
		if (type == Operators.typeOf(CmxText.class))
		{
			return deserializeText(reader);
		}
		if (type == Operators.typeOf(CmxImage.class))
		{
			return deserializeImage(reader);
		}
		if (type == Operators.typeOf(CmxShape.class))
		{
			return deserializeShape(reader);
		}
		else
		{
			throw new NotSupportedException2(StringHelper.format("The {0} does not supported deserialize operation for objects with type {1}.", new Object[] { AnnotationTypeMatcher.getType(this).getName(), type.getName() }));
		}
	}

	/**
	 * Group layout: style group, group style, spec, each through its own serializer;
	 * deserializeGroup reads them back in this same order.
	 */
	private static void serializeGroup(CmxGroup group, BinaryWriter writer)
	{
		SerializerRegistry.getSerializer(Operators.typeOf(StyleGroup.class)).serialize(group.getStyleGroup(), writer);
		SerializerRegistry.getSerializer(Operators.typeOf(GroupStyle.class)).serialize(group.getGroupStyle(), writer);
		TypeWriter.writeValue(group.getSpec(), Operators.typeOf(CmxSpec.class), writer);
	}

	private static CmxGroup deserializeGroup(BinaryReader reader)
	{
		// All three parts are read before the CmxGroup is created, so a failing nested read leaves
		// no partly filled group behind.
		StyleGroup styleRecord = (StyleGroup)SerializerRegistry.getSerializer(Operators.typeOf(StyleGroup.class)).deserialize(reader);
		GroupStyle groupStyle = (GroupStyle)SerializerRegistry.getSerializer(Operators.typeOf(GroupStyle.class)).deserialize(reader);
		CmxSpec specs = 
                (CmxSpec)TypeWriter.getValue(Operators.typeOf(CmxSpec.class), reader);
		CmxGroup group = new CmxGroup();
		group.setStyleGroup(styleRecord);
		group.setGroupStyle(groupStyle);
		group.setSpec(specs);
		return group;
	}

	/**
	 * Text layout: 64-bit list id, list name through the registered String serializer, 32-bit
	 * template id, custom-format flag, then the children list.
	 */
	private static void serializeText(CmxText text, BinaryWriter writer)
	{
		writer.writeInt64(text.getListId());
		SerializerRegistry.getSerializer(Operators.typeOf(String.class)).serialize(text.getListName(), writer);
		writer.writeInt(text.getTemplateId());
		writer.writeBoolean(text.isCustomFormat());
		serializeNode(text, writer);
	}

	/**
	 * Returns a ShapeItemList built from the children, with the four header values set on it after
	 * construction; the header is read before the children because it comes first in the stream.
	 */
	private static CmxText deserializeText(BinaryReader reader)
	{
		long listId = reader.readInt64();
		String listName = (String)SerializerRegistry.getSerializer(Operators.typeOf(String.class)).deserialize(reader);
		int templateId = reader.readInt();
		boolean customFormat = reader.readBoolean();
		IndexedList<CmxElement> children = readChildren(reader);
		ShapeItemList list = new ShapeItemList(children);
		list.setListId(listId);
		list.setListName(listName);
		list.setTemplateId(templateId);
		list.setCustomFormat(customFormat);
		return list;
	}

	/**
	 * Image layout: bounds through the registered RectangleF serializer, then the children list.
	 */
	private static void serializeImage(CmxImage image, BinaryWriter writer)
	{
		SerializerRegistry.getSerializer(Operators.typeOf(RectangleF.class)).serialize(image.getBounds(), writer);
		serializeNode(image, writer);
	}

	/**
	 * Rebuilds the image as a StyleItemList from the children, then sets the bounds that were read
	 * first.
	 */
	private static CmxImage deserializeImage(BinaryReader reader)
	{
		RectangleF bounds = Operators.unbox(SerializerRegistry.getSerializer(Operators.typeOf(RectangleF.class)).deserialize(reader), RectangleF.class);
		IndexedList<CmxElement> children = readChildren(reader);
		StyleItemList list = new StyleItemList(children);
		list.setBounds(bounds);
		return list;
	}

	/**
	 * Shape layout matches image layout, except that the bounds come from getShapeBounds.
	 */
	private static void serializeShape(CmxShape shape, BinaryWriter writer)
	{
		SerializerRegistry.getSerializer(Operators.typeOf(RectangleF.class)).serialize(shape.getShapeBounds(), writer);
		serializeNode(shape, writer);
	}

	/**
	 * Rebuilds the shape as a LayerItemList from the children and sets its shape bounds.
	 */
	private static CmxShape deserializeShape(BinaryReader reader)
	{
		RectangleF bounds = Operators.unbox(SerializerRegistry.getSerializer(Operators.typeOf(RectangleF.class)).deserialize(reader), RectangleF.class);
		IndexedList<CmxElement> children = readChildren(reader);
		LayerItemList list = new LayerItemList(children);
		list.setShapeBounds(bounds);
		return list;
	}

	/**
	 * Children are written with element type CmxElement, the same element type readChildren passes
	 * when reading, so each side of the list describes its items the same way.
	 */
	private static void serializeNode(CmxNode node, BinaryWriter writer)
	{
		ListSerializationHelper.writeList(CmxElement.class, node.getChildren(), writer, null);
	}

	private static IndexedList<CmxElement> readChildren(BinaryReader reader)
	{
		return ListSerializationHelper.readList(CmxElement.class, reader);
	}
}
//CHECKSTYLE:ON

/*
 * Writes a StyleGroup as a presence flag, its template id, two StyleRecord values (background,
 * then widget), then a CmxStyle, a DrawingStyle and a Matrix2 transformation, each nested value
 * going through the serializer the registry returns for its type. Deserialize reads the same
 * sequence into locals and only then fills a new StyleGroup through its setters. The registry must
 * hold a serializer for each of these types, and both methods must keep the same field order.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxserialization;

import com.belvovio.metadata.internal.streams2.Matrix2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cmx.objectmodel.styles.CmxStyle;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cmx.objectmodel.styles.DrawingStyle;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cmx.objectmodel.styles.StyleGroup;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cmx.objectmodel.styles.StyleRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.operators.Operators;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.serialization.SerializerRegistry;

//CHECKSTYLE:OFF
public class StyleGroupSerializer
	implements Serializer
{
	@Override
	public final void serialize(Object obj, BinaryWriter writer)
	{
		writer.writeBoolean(obj != null);
		if (obj == null)
		{
			return;
		}
		StyleGroup group = (StyleGroup)obj;
		// The template id is written with writeInt and read back with readInt, so the two calls
		// must stay the same width.
		writer.writeInt(group.getTemplateId());
		// One StyleRecord serializer handles both records, and the order background then widget
		// must match the two reads in deserialize.
		Serializer styleSerializer = SerializerRegistry.getSerializer(Operators.typeOf(StyleRecord.class));
		styleSerializer.serialize(group.getBackground(), writer);
		styleSerializer.serialize(group.getWidget(), writer);
		SerializerRegistry.getSerializer(Operators.typeOf(CmxStyle.class)).serialize(group.getStyle(), writer);
		SerializerRegistry.getSerializer(Operators.typeOf(DrawingStyle.class)).serialize(group.getDrawingStyle(), writer);
		// The transformation is the last field, so a reader that stops early misses only this
		// value and not the ones before it.
		SerializerRegistry.getSerializer(Operators.typeOf(Matrix2.class)).serialize(group.getTransformation(), writer);
	}

	@Override
	public final Object deserialize(BinaryReader reader)
	{
		if (!reader.readBoolean())
		{
			return null;
		}
		// Reads follow the write order exactly: template id, background, widget, style, drawing
		// style, transformation.
		int templateId = reader.readInt();
		Serializer styleSerializer = SerializerRegistry.getSerializer(Operators.typeOf(StyleRecord.class));
		StyleRecord background = (StyleRecord)styleSerializer.deserialize(reader);
		StyleRecord widget = (StyleRecord)styleSerializer.deserialize(reader);
		CmxStyle styleC = (CmxStyle)SerializerRegistry.getSerializer(Operators.typeOf(CmxStyle.class)).deserialize(reader);
		DrawingStyle drawingStyle = (DrawingStyle)SerializerRegistry.getSerializer(Operators.typeOf(DrawingStyle.class)).deserialize(reader);
		Matrix2 transformation = (Matrix2)SerializerRegistry.getSerializer(Operators.typeOf(Matrix2.class)).deserialize(reader);
		// The group is built only after every nested read succeeds, so a failing read throws
		// without returning a partial StyleGroup.
		StyleGroup group = new StyleGroup();
		group.setTemplateId(templateId);
		group.setBackground(background);
		group.setWidget(widget);
		group.setStyle(styleC);
		group.setDrawingStyle(drawingStyle);
		group.setTransformation(transformation);
		return group;
	}
}
//CHECKSTYLE:ON

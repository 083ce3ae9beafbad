/*
 * Writes a CmxStyle as a presence flag followed by its fields in a fixed order with fixed-width
 * primitives, handing the StyleRecord array and the float array to the registry's serializers for
 * those array types. Deserialize reads the same sequence into locals and then sets them on a new
 * CmxStyle. The stream has no field names or lengths of its own, so the widths and order used by
 * the two methods must match call for call.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxserialization;

import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cmx.objectmodel.styles.CmxStyle;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cmx.objectmodel.styles.StyleRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.operators.Operators;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.serialization.SerializerRegistry;

//CHECKSTYLE:OFF
public class StyleSerializer2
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
		CmxStyle style = (CmxStyle)obj;
		// Widths set the layout: link id as a single-precision float, then the background and
		// contour fill ids as 64-bit values.
		writer.writeSingle(style.getLinkId());
		writer.writeInt64(style.getBackgroundFillId());
		writer.writeInt64(style.getContourFillId());
		// The StyleRecord array goes through the serializer registered for StyleRecord[], so how a
		// null or empty array is stored depends on that serializer.
		SerializerRegistry.getSerializer(Operators.typeOf(StyleRecord[].class)).serialize(style.getItems(), writer);
		writer.writeInt32(style.getTextId());
		writer.writeInt32(style.getPage());
		// The arrowhead ids are a float array and go through the serializer registered for
		// float[], in the same slot that deserialize reads them from.
		SerializerRegistry.getSerializer(Operators.typeOf(float[].class)).serialize(style.getArrowheadIds(), writer);
		writer.writeInt32(style.getFxSettingsId());
		writer.writeInt32(style.getOutlineArrowheadWidth());
		writer.writeInt32(style.getOutlineArrowheadHeight());
		writer.writeInt32(style.getLineStyleId());
		// The last field uses writeInt rather than writeInt32, matched by readInt in deserialize;
		// keep each writer call paired with its reader call when changing either one.
		writer.writeInt(style.getLineEndCapsAndJoinsStyleId());
	}

	@Override
	public final Object deserialize(BinaryReader reader)
	{
		if (!reader.readBoolean())
		{
			return null;
		}
		// Each read mirrors one write in serialize, so adding a field means adding it at the same
		// position in both methods.
		float linkId = reader.readSingle();
		long backgroundFillId = reader.readInt64();
		long contourFillId = reader.readInt64();
		StyleRecord[] items = Operators.cast(SerializerRegistry.getSerializer(Operators.typeOf(StyleRecord[].class)).deserialize(reader), StyleRecord[].class);
		int textId = reader.readInt32();
		int page = reader.readInt32();
		float[] arrowheadIds = Operators.cast(SerializerRegistry.getSerializer(Operators.typeOf(float[].class)).deserialize(reader), float[].class);
		int fxSettingsId = reader.readInt32();
		int outlineArrowheadWidth = reader.readInt32();
		int outlineArrowheadHeight = reader.readInt32();
		int lineStyleId = reader.readInt32();
		int lineEndCapsAndJoinsStyleId = reader.readInt();
		// The CmxStyle is created only after all twelve values are read, so a failed read leaves
		// no half-filled style.
		CmxStyle style = new CmxStyle();
		style.setLinkId(linkId);
		style.setBackgroundFillId(backgroundFillId);
		style.setContourFillId(contourFillId);
		style.setItems(items);
		style.setTextId(textId);
		style.setPage(page);
		style.setArrowheadIds(arrowheadIds);
		style.setFxSettingsId(fxSettingsId);
		style.setOutlineArrowheadWidth(outlineArrowheadWidth);
		style.setOutlineArrowheadHeight(outlineArrowheadHeight);
		style.setLineStyleId(lineStyleId);
		style.setLineEndCapsAndJoinsStyleId(lineEndCapsAndJoinsStyleId);
		return style;
	}
}
//CHECKSTYLE:ON

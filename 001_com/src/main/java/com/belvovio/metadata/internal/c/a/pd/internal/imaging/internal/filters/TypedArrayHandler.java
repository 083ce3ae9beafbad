/*
 * Reads and writes a record made of width and height ints, an angle value and a counted array of
 * items. decode reads the three header values and an item count, then decodes the items with
 * TypeCodecB when wide, else TypeCodecC when paletted, else TypeCodecA. configure writes the same
 * fields in the same order, with the item array's length as the count, and uses the same codec
 * choice so the layout matches what decode reads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.AngleCodecA;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.TypeCodecA;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.TypeCodecB;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.TypeCodecC;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ComplexArrayRecord;

public class TypedArrayHandler extends RecordHandler {
	@Override
	public boolean decode(BaseRecord[] newRecord, BinaryReader reader, ReadOptions options) {
		ComplexArrayRecord result = new ComplexArrayRecord(newRecord[0]);
		// Width and height are stored as read, with no range check, so zero or negative sizes pass
		// through.
		result.setWidth(reader.readInt());
		result.setHeight(reader.readInt());
		// The angle always uses AngleCodecA here, whatever the record's flags say.
		result.setAngle(AngleCodecA.decode(reader));
		int length = reader.readInt();
		// Wide takes precedence over paletted, as in the other array handlers, so a record with
		// both flags uses TypeCodecB.
		if (result.isWide()) {
			result.setItems(TypeCodecB.decode(length, reader));
		} else {
			if (result.isPaletted())
				result.setItems(TypeCodecC.decode(length, reader));
			else
				result.setItems(TypeCodecA.decode(length, reader));
		}

		newRecord[0] = result;
		return true;
	}

	@Override
	public void configure(BaseRecord record, BinaryWriter stream, WriteOptions options) {
		ComplexArrayRecord array = ValueConverter.tryCast(record, ComplexArrayRecord.class);
		stream.writeInt(array.getWidth());
		stream.writeInt(array.getHeight());

		AngleCodecA.encode(array.getAngle(), stream);
		// The count written is the array's real length, so a changed item array stays consistent
		// with its count.
		stream.writeInt(array.getItems().length);
		if (array.isWide()) {
			TypeCodecB.encode(array.getItems(), stream);
		} else {
			if (array.isPaletted())
				TypeCodecC.encode(array.getItems(), stream);
			else
				TypeCodecA.encode(array.getItems(), stream);
		}
	}

}

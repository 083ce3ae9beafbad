/*
 * Decodes and encodes a record that wraps one of nine object kinds, chosen by the record's type
 * code. Each kind has its own codec. decode works out a body size and a record id from the header,
 * runs the codec and then moves the stream to the end of the body. It next pads to a four-byte
 * boundary and, for extended records, updates a shared table of partly read objects held in
 * ReadOptions. configure runs the matching codec for the stored object and pads its own output to
 * a multiple of four bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.BrushCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.DxfEmbeddedObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.FontCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.HeaderRecordCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.ImageCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.ObjectCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.PathRecordCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.StringCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.TransformCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ObjectEntryRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DrawRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.EmbeddedObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.EmfPlusBrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontDataRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.GraphicsPathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.HeaderRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ImageObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ImageRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.TransformRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class IndirectObjectHandler extends RecordHandler {
	@Override
	public boolean decode(BaseRecord[] records, BinaryReader reader, ReadOptions options) {
		// The generic record is wrapped so its header fields can be read through the
		// ObjectEntryRecord accessors.
		ObjectEntryRecord result = new ObjectEntryRecord(records[0]);
		int recordId;
		int size;
		ObjectRecord info = null;
		// The table is shared across calls through the options and holds objects keyed by the low
		// eight bits of the subtype.
		Dictionary2 images = options.getTable();

		if (result.isExtended()) {
			result.setSize(result.getSize());
			// Four bytes are taken off the end value, the same width as the int read just after
			// it. For example, an end of 20 leaves a body size of 16.
			size = result.getEnd() - 4;
			result.setRecordId(reader.readInt());
			recordId = result.getSize();

			// The mask keeps the key in 0..255. An existing table entry becomes info for the image
			// case; otherwise the key is stored in the options for the cache check after decoding.
			int key = result.getSubType() & 0xFF;
			if (images.containsKey(key))
				info = (ObjectRecord) images.getValue(key);
			else
				options.setKey((short) key);
		} else {
			// A plain record uses its size both as the id given to the codecs and as the body
			// bound.
			recordId = result.getSize();
			size = recordId;
		}

		DataStream stream = reader.getStream();
		// The start position lets the code check how far the codec read and find the end of the
		// body.
		long position = stream.getPosition();

		ObjectRecord resultObject;
		switch (result.getType()) {
		case 0:
			throw new ImageReadException("The object is not a valid object.");
		case 1:
			resultObject = BrushCodec.decode(recordId, reader);
			break;
		case 2:
			resultObject = FontCodec.decode(recordId, reader);
			break;
		case 3:
			resultObject = PathRecordCodec.read(reader, false, size);
			break;
		case 4:
			resultObject = StringCodec.decode(reader, size);
			break;
		case 5:
			// The cast throws ClassCastException if the table entry for this key is not an
			// ImageObjectRecord. Info is null when no entry was found or the record is not
			// extended.
			ImageObjectRecord imageObject = (ImageObjectRecord) info;

			resultObject = ObjectCodec.decode(imageObject, size, recordId, reader, options);
			break;
		case 6:
			resultObject = HeaderRecordCodec.decode(reader);
			break;
		case 7:
			resultObject = ImageCodec.decode(reader);
			break;
		case 8:
			resultObject = TransformCodec.decode(reader);
			break;
		case 9:
			resultObject = DxfEmbeddedObject.decode(reader);
			break;
		default:
			throw new ImageReadException(StringHelper.concatAll(new String[]{"Unknown object type: ",
					String.valueOf(result.getType())}));
		}

		// A codec that read past the declared size fails the whole record. One that read less is
		// handled by the seek below, which skips the unread rest.
		if (((int) (stream.getPosition() - position)) > size) {
			throw new ImageReadException("Stream position is out of object bounds.");
		}
		// Positioning from the saved start, not from where the codec stopped, makes the next
		// record begin exactly size bytes later.
		stream.setPosition(position + size);

		// Align to a 4-byte boundary
		int padding = (int) (stream.getPosition() % 4L);
		// For example, a position of 13 gives padding 1, so the stream moves on by 3 to offset 16;
		// a position already on a multiple of four is left alone.
		if (padding > 0)
			stream.seek(4L - padding, 1);

		result.setObject(resultObject);
		// The slot is filled before the cache check, so the caller sees the decoded record
		// whichever value is returned.
		records[0] = result;

		if (result.isExtended()) {
			// If the cache holds the pending key, the object is parked in the table under the same
			// subtype key and false is returned. Otherwise the table entry is dropped and the
			// pending key is reset to -1.
			if (options.getCache().containsKey(options.getKey())) {
				images.set(result.getSubType() & 0xFF, resultObject);
				return false;
			} else {
				images.remove(result.getSubType() & 0xFF);
				options.setKey((short) -1);
			}
		}
		return true;
	}

	@Override
	public void configure(BaseRecord record, BinaryWriter stream, WriteOptions options) {
		// Padding is measured from this start, so alignment is relative to the record's own output
		// and not to the absolute stream offset.
		long startPosition = stream.getStream().getPosition();
		ObjectEntryRecord result = ValueConverter.tryCast(record, ObjectEntryRecord.class);
		result.setFlag(false);
		int padding;
		// The type codes map to the same codecs as in decode. Each branch casts the stored object
		// to the type that codec expects, and code 0 or any unknown code throws, as in decode.
		switch (result.getType()) {
		case 0:
			throw new ImageReadException("The object is not a valid object.");
		case 1: {
			EmfPlusBrushRecord brush = ValueConverter.tryCast(result.getObject(), EmfPlusBrushRecord.class);
			BrushCodec.encode(brush, stream, options);
			break;
		}
		case 2: {
			FontDataRecord font = ValueConverter.tryCast(result.getObject(), FontDataRecord.class);
			FontCodec.encode(font, stream, options);
			break;
		}
		case 3: {
			GraphicsPathRecord path = ValueConverter.tryCast(result.getObject(), GraphicsPathRecord.class);
			PathRecordCodec.write(path, stream, false);
			break;
		}
		case 4: {
			ImageRecord image = ValueConverter.tryCast(result.getObject(), ImageRecord.class);
			StringCodec.encode(image, stream);
			break;
		}
		case 5: {
			ImageObjectRecord object = ValueConverter.tryCast(result.getObject(), ImageObjectRecord.class);
			ObjectCodec.encode(object, stream, options);
			break;
		}
		case 6: {
			HeaderRecord info = ValueConverter.tryCast(result.getObject(), HeaderRecord.class);
			HeaderRecordCodec.encode(info, stream);
			break;
		}
		case 7: {
			DrawRecord duplex = ValueConverter.tryCast(result.getObject(), DrawRecord.class);
			ImageCodec.encode(duplex, stream);
			break;
		}
		case 8: {
			TransformRecord transform = ValueConverter.tryCast(result.getObject(), TransformRecord.class);
			TransformCodec.encode(transform, stream);
			break;
		}
		case 9: {
			EmbeddedObjectRecord embedded = ValueConverter.tryCast(result.getObject(), EmbeddedObjectRecord.class);
			DxfEmbeddedObject.encode(embedded, stream);
			break;
		}
		default:
			throw new ImageReadException(StringHelper.concatAll(new String[]{"Unknown object type: ",
					String.valueOf(result.getType())}));
		}

		// For example, 10 bytes written gives padding 2, so two zero bytes are appended; Java
		// fills new byte arrays with zeros.
		padding = (int) (stream.getStream().getPosition() - startPosition) % 4;
		if (padding != 0)
			stream.write(new byte[4 - padding]);
	}
}

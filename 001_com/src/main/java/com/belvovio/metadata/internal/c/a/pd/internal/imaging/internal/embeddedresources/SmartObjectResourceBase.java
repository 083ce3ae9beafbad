/*
 * Shared parser for smart-object resource blocks. Subclasses supply only the four-byte resource
 * key and an empty AnimationFrameDescriptor to fill. load checks, in order, the ASCII type tag,
 * the version and the warp-descriptor version, then reads a keyed descriptor tree through
 * readItems. readItems recurses into nested objects and uses readData for raw byte payloads. After
 * parsing, the stream is moved forward so that the bytes consumed since the length field are a
 * multiple of four.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.AnimationFrameDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.WarpResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BinaryDataBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.RawBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

import java.io.ByteArrayOutputStream;

public abstract class SmartObjectResourceBase implements ImageOpener
{
	/**
	 * Messages passed to WarpResource.checkEqual when the matching field has an unexpected value.
	 */
	private final static String VERSION_ERROR = "Wrong smart object resource vestion: must be 4";
	private final static String TYPE_ERROR = StringHelper.concatAll(new String[] {"Wrong smart object resource data type: must be ", "soLD"});
	private final static String WARP_ERROR = "Wrong WarpDescriptorVersion in the smart object resource: must be 16";

	/**
	 * getVersion supplies the key compared after the signature. It is the resource key, not the
	 * version that load checks against 4.
	 */
	@Override
	public final boolean isMatch(DataStream stream, int resourceId)
	{
		boolean result = false;
		final int resourceSize = 8;
		byte[] bytes = new byte[resourceSize];
		if (stream.read(bytes) == resourceSize)
		{
			int photoshopDataSize = BigEndianConverter.readInt32(bytes, 0);
			int photoshopDataType = BigEndianConverter.readInt32(bytes, 4);
			// '8BIM' followed by the resource key of the subclass
			result = photoshopDataSize == 943868237 && getVersion() == photoshopDataType;
		}

		return result;
	}

	@Override
	public final ResourceBlock load(DataStream stream, int resourceId)
	{
		final int startOffset = 8;
		// Seek from the start, like the other handlers.
		stream.seek(startOffset, 0);
		// resource length, not used
		BigEndianConverter.readUInt32(StreamStringHelper.readBytes(stream, 4), 0);
		// Offset just after the length field. The padding step measures the consumed bytes from
		// here.
		long offset = stream.getPosition();
		final AnimationFrameDescriptor data = createData();

		final int soLDOffset = 4;
		final int versionOffset = 8;
		// The eight bytes hold a four-byte ASCII type tag followed by a big-endian version. Both
		// are taken from one buffer.
		byte[] intBuffer = StreamStringHelper.readBytes(stream, versionOffset);
		WarpResource.checkEqual(CodePageEncoding.getAscii().getString(intBuffer, 0, soLDOffset), "soLD", TYPE_ERROR);
		data.setVersion(BigEndianConverter.readInt32(intBuffer, soLDOffset));
		WarpResource.checkEqual(data.getVersion(), 4, VERSION_ERROR);
		// Read only after the type and version checks pass, so the stream is never advanced into a
		// block of the wrong kind.
		data.setWarpDescriptorVersion(BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0));
		WarpResource.checkEqual(data.getWarpDescriptorVersion(), 16, WARP_ERROR);

		// One-element arrays act as output parameters, because readItems returns the item array
		// and also needs to hand back the descriptor name and class identifier.
		String[] name = new String[] {null};
		ClassIdentifier[] id = new ClassIdentifier[] {null};
		data.setItems(readItems(stream, name, id));
		String itemName = name[0];
		ClassIdentifier classId = id[0];

		data.setName(itemName);
		data.setClassId(classId);
		// skip padding up to a multiple of 4 bytes
		if ((stream.getPosition() - offset) % 4 != 0)
		{
			// Moves forward by the remainder needed to reach a multiple of four. For example, 10
			// bytes consumed gives 10 % 4 = 2, so the stream moves 2 bytes and 12 bytes are
			// consumed in total.
			stream.seek(4 - (stream.getPosition() - offset) % 4, 1);
		}

		return data;
	}

	/**
	 * Reads a descriptor name, a class identifier and an item count, then that many keyed items.
	 * Results go into slot 0 of each array argument. Items that DescriptorFactory recognises from
	 * the key are used as returned. For the rest, a class identifier and a four-byte value type
	 * are read from the stream, and the value type chooses how the payload is handled.
	 */
	public static DescriptorItem[] readItems(DataStream stream, String[] typeClassID, ClassIdentifier[] itemTypeID)
	{
		typeClassID[0] = StreamStringHelper.readLengthPrefixedUtf16(stream);
		itemTypeID[0] = new ClassIdentifier(StreamStringHelper.readLengthPrefixedUtf8(stream));
		ObjectList<DescriptorItem> result = new ObjectList<DescriptorItem>();
		int itemsCount = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
		for (int i = 0; i < itemsCount; i++)
		{
			String keyIdStr = stream.readKey();
			DescriptorItem item = DescriptorFactory.createItem(keyIdStr);
			if (item == null)
			{
				ClassIdentifier id = new ClassIdentifier(StreamStringHelper.readLengthPrefixedUtf8(stream));
				int valueType = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
				// 'tdta': raw data
				if (valueType == 1952740449)
				{
					BinaryDataBlock binDataBlock = new BinaryDataBlock(id);
					// The payload length is a four-byte big-endian count read just before the
					// bytes. It must not be negative.
					binDataBlock.setData(readData(stream, BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0)));
					item = binDataBlock;
				}
				// 'Objc': nested object
				else if (valueType == 1331849827)
				{
					String[] name = new String[] {null};
					ClassIdentifier[] nestedId = new ClassIdentifier[] {null};
					// Nested objects repeat the same layout, so the method calls itself. Each
					// nesting level adds one frame to the call stack.
					DescriptorItem[] nested = readItems(stream, name, nestedId);
					item = new ObjectBlock(id, nestedId[0], name[0], nested);
				}
				// 'bool': one byte
				else if (valueType == 1651470188)
				{
					// Exactly one payload byte is consumed for this type.
					RawBlock block = new RawBlock(id, valueType);
					block.setData(StreamStringHelper.readBytes(stream, 1));
					item = block;
				}
				else
				{
					// For any other value type, only the identifier and type are kept, and no
					// payload bytes are read here.
					item = new RawBlock(id, valueType);
				}
			}

			result.addItem(item);
		}

		return result.toArray(new DescriptorItem[0]);
	}

	/**
	 * Rejects a negative length and collects the bytes in chunks of at most 8192, throwing if the
	 * stream ends early. The buffer's starting size is capped, so a large declared length is not
	 * allocated in advance.
	 */
	private static byte[] readData(DataStream stream, int length)
	{
		if (length < 0)
		{
			throw new ImageFormatException("Wrong data length in the smart object resource");
		}

		final int chunkSize = 8192;
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, chunkSize));
		int remaining = length;
		while (remaining > 0)
		{
			byte[] chunk = new byte[Math.min(remaining, chunkSize)];
			int read = stream.read(chunk);
			if (read <= 0)
			{
				throw new ImageFormatException("Unexpected end of the smart object resource data");
			}

			out.write(chunk, 0, read);
			remaining -= read;
		}

		return out.toByteArray();
	}

	public abstract int getVersion();

	/**
	 * Called once per load to create the object that receives the parsed fields.
	 */
	public abstract AnimationFrameDescriptor createData();
}

/*
 * Parses a vector path block into a version, three flag bytes and a series of fixed-size path
 * records, and lets callers edit them. toBytes rebuilds the block from the current fields.
 * isModified compares that rebuild with the stored bytes, and syncData replaces the stored bytes
 * with it. getLength reports the stored bytes, so it reflects edits only after syncData. save
 * writes the resource header, then the version, flags and each record, and closes the block with
 * finishBlock.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths.VectorPathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths.VectorPathRecordFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.StreamHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

public abstract class VectorPathDataResource extends LayerResource
{
	/**
	 * Stride of every path record after the 8-byte prefix; the constructor slices at this stride
	 * and toBytes writes at it.
	 */
	private static final int RECORD_LENGTH = 26;

	/**
	 * Last parsed or synced bytes; getLength, isModified and byte 7 of toBytes all read this, so
	 * it lags behind the setters until syncData runs.
	 */
	private byte[] data;
	private int version;
	private List<VectorPathRecord> records;
	private boolean inverted;
	private boolean notLinked;
	private boolean disabled;

	protected VectorPathDataResource(byte[] data)
	{
		this.data = data;
		// Indices 0 to 6 are read here, so the array must hold at least 7 bytes or these reads
		// throw.
		this.version = ByteConverter.toInt32(data, 0);
		this.inverted = ValueConverter.toBoolean(data[4]);
		this.notLinked = ValueConverter.toBoolean(data[5]);
		this.disabled = ValueConverter.toBoolean(data[6]);
		// Integer division ignores a trailing fragment shorter than a record: 62 bytes give (62 -
		// 8) / 26 = 2 records, and the last 2 bytes are skipped.
		int pathRecordsCount = (data.length - 8) / RECORD_LENGTH;
		records = new List<VectorPathRecord>(pathRecordsCount);
		VectorPathRecordFactory pathRecordFactory = new VectorPathRecordFactory();
		for (int pathRecordIndex = 0; pathRecordIndex < pathRecordsCount; pathRecordIndex++)
		{
			// Each record gets its own 26-byte slice starting at offset 8 + index * 26, so record
			// 1 starts at byte 34.
			byte[] pathRecordData = new byte[RECORD_LENGTH];
			System.arraycopy(data, 8 + pathRecordIndex * RECORD_LENGTH, pathRecordData, 0, RECORD_LENGTH);
			records.addItem(pathRecordFactory.producePathRecord(pathRecordData));
		}
	}

	public final VectorPathRecord[] getPaths()
	{
		return records.toArray(new VectorPathRecord[0]);
	}

	public final void setPaths(VectorPathRecord[] value)
	{
		// Replaces the whole record list; the stored bytes stay unchanged until syncData.
		records = new List<VectorPathRecord>(ArrayHelper.asEnumerable(value));
	}

	public final int getVersion()
	{
		return version;
	}

	public final void setVersion(int value)
	{
		version = value;
	}

	public final boolean isDisabled()
	{
		return disabled;
	}

	public final void setDisabled(boolean value)
	{
		disabled = value;
	}

	public final boolean isNotLinked()
	{
		return notLinked;
	}

	public final void setNotLinked(boolean value)
	{
		notLinked = value;
	}

	public final boolean isInverted()
	{
		return inverted;
	}

	public final void setInverted(boolean value)
	{
		inverted = value;
	}

	@Override
	public int getSignature()
	{
		return 943868237; // '8BIM'
	}

	@Override
	public int getLength()
	{
		// Matches the size of toBytes only after syncData has been called following an edit.
		return data.length;
	}

	@Override
	public int getPsdVersion()
	{
		return 6;
	}

	@Override
	public void save(StreamContainer streamContainer, int dataLength)
	{
		saveHeader(streamContainer);
		// The position is taken after the header, so finishBlock receives the offset where the
		// body starts.
		long startPosition = streamContainer.getPosition();
		streamContainer.write(ByteConverter.getBytes(this.version));
		streamContainer
				.write(new byte[] {ValueConverter.toByte(this.inverted), ValueConverter.toByte(this.notLinked), ValueConverter.toByte(this.disabled), 0});
		VectorPathRecord[] toSave = this.records.toArray(new VectorPathRecord[0]);
		for (VectorPathRecord pathRecord : toSave)
			pathRecord.save(streamContainer);
		StreamHelper.finishBlock(streamContainer, startPosition);
	}

	public final boolean isModified()
	{
		byte[] bytes = toBytes();
		// A different length counts as modified without comparing bytes, for example after adding
		// one record; equal lengths fall through to a byte-by-byte compare.
		if (this.data.length == bytes.length)
		{
			for (int i = 0; i < bytes.length; i++)
			{
				if ((bytes[i] & 0xff) != (this.data[i] & 0xff))
					return true;
			}

			return false;
		}

		return true;
	}

	public final byte[] toBytes()
	{
		final int records = this.records.size();
		// an odd number of records is padded with two extra bytes
		final byte[] bytes =
				new byte[8 + records * RECORD_LENGTH + (records % 2 == 0 ? 0 : 2)];
		final byte[] version = ByteConverter.getBytes(this.version);
		bytes[0] = version[0];
		bytes[1] = version[1];
		bytes[2] = version[2];
		bytes[3] = version[3];
		bytes[4] = ValueConverter.toByte(this.inverted);
		bytes[5] = ValueConverter.toByte(this.notLinked);
		bytes[6] = ValueConverter.toByte(this.disabled);
		bytes[7] = this.data[7];
		// Each record's getBytes must supply at least 26 bytes, since exactly that many are copied
		// per slot.
		for (int i = 0; i < records; i++)
			System.arraycopy(this.records.get_Item(i).getBytes(), 0, bytes, 8 + i * RECORD_LENGTH,
					RECORD_LENGTH);
		return bytes;
	}

	public final void syncData()
	{
		this.data = toBytes();
	}
}

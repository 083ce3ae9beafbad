/*
 * Parses a font variation table into axis records and named-instance records, then turns them into
 * AxisInfo and InstanceInfo lists with names resolved through a NameTable. read seeks to each
 * record using the record offset and size rather than reading sequentially, so any extra trailing
 * fields in a record are skipped. Fixed values are 16.16 numbers divided by 65536.
 */
package com.belvovio.metadata.internal.codec.internal;

import java.util.ArrayList;

/**
 * Font Variation Table (Axis and Instance Tables).
 */
final class FontVariationTable
{
	private VariationAxis[] axes;
	private VariationInstance[] instances;

	/**
	 * @return the table
	 */
	public static FontVariationTable read(ShortReader reader) throws Exception
	{
		long base = reader.getStream().getPosition();
		int majorVersion = reader.readUInt16();
		int minorVersion = reader.readUInt16();
		if (majorVersion != 1 && minorVersion != 0)
		{
			return null;
		}

		// Offsets count from the table start saved in base; the 16-bit field after the axes offset
		// is read only to move past it.
		int axesArrayOffset = reader.readUInt16();
		reader.readUInt16();
		short axisCount = reader.readUInt16();
		short axisSize = reader.readUInt16();
		short instanceCount = reader.readUInt16();
		short instanceSize = reader.readUInt16();

		FontVariationTable table = new FontVariationTable();

		// Counts and sizes come back as shorts and are masked to unsigned values, so a count of
		// 0xffff means 65535, not -1.
		table.axes = new VariationAxis[axisCount & 0xffff];
		for (int i = 0; i < table.axes.length; i++)
		{
			reader.getStream().setPosition(base + (axesArrayOffset & 0xffff) + i * (axisSize & 0xffff));
			table.axes[i] = VariationAxis.read(reader);
		}

		table.instances = new VariationInstance[instanceCount & 0xffff];
		for (int i = 0; i < table.instances.length; i++)
		{
			// Instance records begin right after the last axis record; for example, offset 16, 2
			// axes of 20 bytes and instance size 12 put instance 1 at base + 16 + 40 + 12 = 68.
			reader.getStream().setPosition(base +
				(axesArrayOffset & 0xffff) + (axisCount & 0xffff) * (axisSize & 0xffff) +
				i * (instanceSize & 0xffff));
			table.instances[i] = VariationInstance.read(reader, instanceSize, axisCount);
		}

		return table;
	}

	/**
	 * An instance whose subfamily name id is 2 or 17 takes the table's subfamily name and is
	 * flagged as default. Any other instance looks its id up and is default only when every
	 * coordinate nearly equals its axis default.
	 */
	public final VariationData buildResult(NameTable names)
	{
		ArrayList<AxisInfo> axisResults = new ArrayList<AxisInfo>(axes.length);
		for (VariationAxis axis : axes)
		{
			ListUtil.add(axisResults, new AxisInfo(axis.getTag(),
				axis.getMinValue(),
				axis.getMaxValue(),
				axis.getDefaultValue()));
		}

		ArrayList<InstanceInfo> instanceResults = new ArrayList<InstanceInfo>(instances.length);
		for (VariationInstance instance : instances)
		{
			String subfamilyName =
				isCompositeFormat(instance.getSubfamilyNameId() & 0xffff)
					? names.getSubfamilyName()
					: names.getName(instance.getSubfamilyNameId() & 0xffff);
			// A missing id, stored as -1, is looked up here as 65535.
			String postScriptName = names.getName(instance.getPostScriptNameId() & 0xffff);
			boolean isDefault = isCompositeFormat(instance.getSubfamilyNameId() & 0xffff)
				|| matchesInstance(instance);

			ListUtil.add(instanceResults,
				new InstanceInfo(subfamilyName, instance.getCoordinates(), postScriptName, isDefault));
		}

		return new VariationData(axisResults, instanceResults);
	}

	private static boolean isCompositeFormat(int id)
	{
		switch (id)
		{
			case 2:
			case 0x0011:
				return true;
			default:
				return false;
		}
	}

	private boolean matchesInstance(VariationInstance instance)
	{
		// Relies on each coordinates array having one entry per axis, which read guarantees by
		// sizing it from axisCount.
		for (int i = 0; i < axes.length; i++)
		{
			if (!FloatUtil.nearlyEqual(axes[i].getDefaultValue(), instance.getCoordinates()[i]))
			{
				return false;
			}
		}

		return true;
	}

	private FontVariationTable()
	{
	}

	static final class VariationAxis
	{
		private String tag;
		private double minValue;
		private double defaultValue;
		private double maxValue;

		public final String getTag()
		{
			return this.tag;
		}

		public final double getMinValue()
		{
			return this.minValue;
		}

		public final double getDefaultValue()
		{
			return this.defaultValue;
		}

		public final double getMaxValue()
		{
			return this.maxValue;
		}

		private VariationAxis()
		{
		}

		/**
		 * The caller positions the stream. The record holds a 4-byte tag decoded with the platform
		 * default charset and three 16.16 values (0x00018000 gives 1.5), then two 16-bit fields
		 * that are read and dropped.
		 */
		public static VariationAxis read(ShortReader reader) throws Exception
		{
			VariationAxis axis = new VariationAxis();
			axis.tag = new String(reader.readBytes(4));
			axis.minValue = (reader.readInt32()) / 65536.0;
			axis.defaultValue = (reader.readInt32()) / 65536.0;
			axis.maxValue = (reader.readInt32()) / 65536.0;
			reader.readUInt16();
			reader.readUInt16();

			return axis;
		}
	}

	static final class VariationInstance
	{
		private short subfamilyNameId;
		private short postScriptNameId;
		private double[] coordinates;

		public final short getSubfamilyNameId()
		{
			return this.subfamilyNameId;
		}

		public final double[] getCoordinates()
		{
			return this.coordinates;
		}

		public final short getPostScriptNameId()
		{
			return this.postScriptNameId;
		}

		private VariationInstance()
		{
		}

		public static VariationInstance read(ShortReader reader, short instanceSize, short axisCount)
			throws Exception
		{
			VariationInstance instance = new VariationInstance();
			instance.subfamilyNameId = reader.readUInt16();
			// The 16-bit field between the name id and the coordinates is skipped.
			reader.readUInt16();
			instance.coordinates = new double[axisCount & 0xffff];
			for (int i = 0; i < (axisCount & 0xffff); i++)
			{
				instance.coordinates[i] = (reader.readInt32()) / 65536.0;
			}

			// The PostScript name id is present only when the record is at least 6 + 4 per
			// axis. With 2 axes the limit is 14, so instanceSize 14 includes it; otherwise the id
			// is -1.
			if ((instanceSize & 0xffff) >= ((axisCount & 0xffff) << 2) + 6)
			{
				instance.postScriptNameId = reader.readUInt16();
			}
			else
			{
				instance.postScriptNameId = -1;
			}

			return instance;
		}
	}
}

/*
 * Represents the picture directory metafile descriptor command: a value type (UI8, UI16 or UI32)
 * followed by any number of PDInfo entries, each holding a picture name, a location and a
 * directory count. readFromBinary reads the type and then whole entries until the reader's
 * arguments run out. Both writers emit the type first and then each entry's three fields in list
 * order. In binary the type is carried as the enum's ordinal, so the order of the Type constants
 * is part of the format.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IClearTextWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.enums.ClassCode;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class PictureDirectory extends Command
{
	/**
	 * Constants map to and from binary by ordinal: UI8 is 0, UI16 is 1 and UI32 is 2, so
	 * reordering them changes how files are read and written.
	 */
	public enum Type
	{
		UI8,
		UI16,
		UI32;
	}


	/** UI8/UI16/UI32 */
	private Type value;


	/** Picture Directory Information List
	 */
	private List<PDInfo> infoList = new List<PDInfo>();
	public final Type getValue()
	{
		return value;
	}
	public final void setValue(Type value)
	{
		this.value = value;
	}

	/** Picture Directory Information List
	 */
	public final java.util.List<PDInfo> getInfos()
	{
		return List.toJava(getInfoList());
	}
	/** Picture Directory Information List
	 */
	public final List<PDInfo> getInfoList()
	{
		return infoList;
	}
	public final void setInfos(java.util.List<PDInfo> value)
	{	
		setInfoList(List.fromJava(value));
	}
	public final void setInfoList(List<PDInfo> value)
	{
		infoList = value;
	}

	public PictureDirectory(CgmFile container)
	{
		// Unlike the attribute and primitive commands, this is a metafile descriptor element, id
		// 24.
		super(new CommandConstructorArguments(ClassCode.MetafileDescriptorElements, 24, container));
	}

	public PictureDirectory(CgmFile container, Type value, IGenericEnumerable<PDInfo> pictureDirectoryInfo)
	{
		this(container);
		setValue(value);
		// Entries are appended to the empty list created by the field initializer.
		getInfoList().addRange(pictureDirectoryInfo);
	}
	@Override
	public void readFromBinary(IBinaryReader reader)
	{
		// The enum value indexes Type.values() directly, so a value outside 0 to 2 makes the
		// lookup throw ArrayIndexOutOfBoundsException.
		setValue(Type.values()[reader.readEnum()]);
		// No entry count is stored in the record; entries are read until every argument is
		// consumed, and each entry takes one fixed string and two integers.
		while (reader.getCurrentArg() < reader.getArguments().length)
		{
			PDInfo pdInfo = new PDInfo();
			pdInfo.setIdentifier(reader.readFixedString());
			pdInfo.setLocation(reader.readInt());
			pdInfo.setDirectory(reader.readInt());
			getInfoList().addItem(pdInfo);
		}
	}


	@Override
	public void writeAsBinary(IBinaryWriter writer)
	{
		// The value must be set before writing, because ordinal() is called on it.
		writer.writeEnum(getValue().ordinal());
		Iterator iterator = getInfoList().iterator();
		try
		{
			while (iterator.hasNext())
			{
				PDInfo info = (PDInfo)iterator.next();
				writer.writeFixedString(info.getIdentifier());
				writer.writeInt(info.getLocation());
				writer.writeInt(info.getDirectory());
			}
		}
		finally
		{
			// The iterator is disposed in finally when it implements Disposable, even if a write
			// throws.
			if (TypeConverter.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	@Override
	public void writeAsClearText(IClearTextWriter writer)
	{
		// Clear text writes the constant's name, for example "UI16", where binary writes its
		// ordinal.
		writer.write(String.format(" PICDIR %s", writeEnumValue(getValue().toString())));
		Iterator iterator = getInfoList().iterator();
		try
		{
			while (iterator.hasNext())
			{
				PDInfo info = (PDInfo)iterator.next();
				writer.write(String.format(" %s %s %s", writeString(info.getIdentifier()), writeInt(info.getLocation()), writeInt(info.getDirectory())));
			}
		}
		finally
		{
			if (TypeConverter.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		writer.writeLine(";");
	}
	/**
	 * One directory entry with plain fields and no validation; the outer command reads and writes
	 * them in the order identifier, location, directory.
	 */
	public static class PDInfo
	{
		/** Picture Name */
		private String identifier;


		/** Location in Picture */
		private int location;


		/** Number of Directory entries */
		private int directory;
		public final String getIdentifier()
		{
			return identifier;
		}
		public final void setIdentifier(String value)
		{
			identifier = value;
		}

		public final int getLocation()
		{
			return location;
		}
		public final void setLocation(int value)
		{
			location = value;
		}

		public final int getDirectory()
		{
			return directory;
		}
		public final void setDirectory(int value)
		{
			directory = value;
		}
	}
}

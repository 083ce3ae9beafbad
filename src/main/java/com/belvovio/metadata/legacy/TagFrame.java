/*
 * Mutable record of one tag frame: its name, declared size, data bytes, raw bytes and a set of
 * flags. Constructing one resolves a ValueFormatter from ServiceLocator, and getFormattedValue
 * applies it to the data bytes.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public class TagFrame implements IMetadataProperty
{
	static
	{
		j.initialize();
	}

	private final ValueFormatter valueFormatter;
	/**
	 * The flags object is created once and never replaced. copyFlags overwrites its fields in
	 * place, so a reference obtained from getFlags sees later copies.
	 */
	private final TagFrameFlags flags = new TagFrameFlags();
	private String name;
	private int size;
	private byte[] data;
	private byte[] rawData;
	
	public TagFrame()
	{
		this.valueFormatter = (ValueFormatter)com.belvovio.metadata.core.ServiceLocator.resolve(com.belvovio.metadata.internal.c.a.ms.c.c.C(ValueFormatter.class));
	}
	
	@Override
	public final String getName()
	{
		return this.name;
	}
	@Override
	public final void setName(String value)
	{
		this.name = value;
	}
	
	public final int getSize()
	{
		return this.size;
	}
	/**
	 * Size is stored as given and is not derived from data; setData leaves it unchanged.
	 */
	final void setSize(int value)
	{
		this.size = value;
	}
	
	public final TagFrameFlags getFlags()
	{
		return this.flags;
	}
	
	public final byte[] getData()
	{
		return this.data;
	}
	public final void setData(byte[] value)
	{
		this.data = value;
	}
	
	final byte[] getRawData()
	{
		return this.rawData;
	}
	final void setRawData(byte[] value)
	{
		this.rawData = value;
	}
	/**
	 * Overridable hook that defaults to the data array.
	 */
	byte[] getDataBytes()
	{
		return this.getData();
	}
	
	@Override
	public String getFormattedValue()
	{
		// Formats data, not rawData, so a frame with only raw bytes set passes null to the
		// formatter.
		return this.valueFormatter.format(this.getData());
	}
	
	@Override
	public String toString()
	{
		// Only the name and size are printed; name "Title" with size 12 gives "Name: Title, size:
		// 12".
		com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder builder = new com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder();
		
		builder.appendFormat("Name: {0}, ", this.getName());
		builder.appendFormat("size: {0}", this.getSize());
		
		return builder.toString();
	}
	
	final void copyFlags(TagFrameFlags newValues)
	{
		iK.g(newValues, "values");
		
		// All eight flag values are copied one by one from newValues.
		this.flags.setCompression(newValues.getCompression());
		this.flags.setEncryption(newValues.getEncryption());
		this.flags.setFileAlterPreservation(newValues.getFileAlterPreservation());
		this.flags.setGroupingIdentity(newValues.getGroupingIdentity());
		this.flags.setReadOnly(newValues.getReadOnly());
		this.flags.setTagAlterPreservation(newValues.getTagAlterPreservation());
		this.flags.setUnsynchronisation(newValues.getUnsynchronisation());
		this.flags.setDataLengthIndicator(newValues.getDataLengthIndicator());	
	}
}

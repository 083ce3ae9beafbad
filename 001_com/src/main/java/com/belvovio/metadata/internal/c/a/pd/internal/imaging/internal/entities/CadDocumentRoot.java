package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ByteArrayParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.LongParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/**
 * Proxy-object entity with type code 3; most fields wrap group-code parameters that the
 * constructor registers on this entity under "AcDbProxyObject".
 */
public class CadDocumentRoot extends DxfEntity
{
	/// Gets or sets the hard Dictionary handle.
	/// 90
	private final IntegerParameter dictionaryHandle;
	/// Gets or sets the size of the data.
	/// 91
	private final IntegerParameter dataSize;
	/// Gets or sets the data flags.
	/// 95
	private final IntegerParameter dataFlags;
	/// Gets or sets the type of the proxy.
	/// 70
	private final ShortParameter proxyType;
	/// Gets or sets the size of the object.
	/// 93
	private final IntegerParameter objectSize;
	/// Gets or sets the long parameter 161.
	/// 161
	private LongParameter longParam161;
	/// Gets or sets the table record handle.
	/// 162
	private LongParameter tableRecordHandle;
	/// Gets or sets the block record value.
	/// 311
	private ByteArrayParameter blockRecordValue;
	/// Payload bytes
	/// 310
	private final ByteArrayParameter payloadBytes;
	/// Gets or sets the string list.
	private ObjectList<StringParameter> stringList;
	private final IntegerParameter flagsValue;
	private boolean flagSet;
	private ObjectList<ParameterBase> flagsList;
	
	public CadDocumentRoot()
	{
		this.setTypeCode(3);
		// Each ParameterFactory.create call passes this entity and a subclass marker, so the order
		// of these calls sets the order in which the parameters are attached.
		this.dictionaryHandle = (IntegerParameter) ParameterFactory.create(90, this, "AcDbProxyObject");
		this.dataSize = (IntegerParameter) ParameterFactory.create(91, this, "AcDbProxyObject");
		this.objectSize = (IntegerParameter) ParameterFactory.create(93, this, "AcDbProxyObject");
		this.longParam161 = (LongParameter) ParameterFactory.create(161, this, "AcDbProxyObject");
		// Group 94 backs getFlagsCode and setFlagsCode; its field has no comment of its own.
		this.flagsValue = (IntegerParameter) ParameterFactory.create(94, this, "AcDbProxyObject");
		this.dataFlags = (IntegerParameter) ParameterFactory.create(95, this, "AcDbProxyObject");
		this.proxyType = (ShortParameter) ParameterFactory.create(70, this, "AcDbProxyObject");
		this.stringList = new ObjectList<StringParameter>();
		// The 310 and 311 byte parameters are built directly rather than through the factory, and
		// they start with empty arrays so getPayloadBytes returns zero bytes rather than null.
		this.payloadBytes = new ByteArrayParameter(310, 1);
		this.payloadBytes.setBytes(new byte[0]);
		this.tableRecordHandle = (LongParameter) ParameterFactory.create(162, this, "AcDbProxyObject");
		this.blockRecordValue = new ByteArrayParameter(311, 1);
		this.blockRecordValue.setBytes(new byte[0]);
		// The parameters 281, 3 and 350 are created under "AcDbDictionary", but no reference to
		// them is kept; they are reachable only through what the factory attached to this entity.
		ParameterFactory.create(281, this, "AcDbDictionary");
		ParameterFactory.create(3, this, "AcDbDictionary");
		ParameterFactory.create(350, this, "AcDbDictionary");
		this.flagsList = new ObjectList<ParameterBase>();
	}

	/// Gets or sets the table record handle.
	public final LongParameter getTableRecordHandle()
	{
		return tableRecordHandle;
	}

	/**
	 * The setter swaps the reference only, and nothing registered by the constructor is replaced.
	 */
	public final void setTableRecordHandle(LongParameter value)
	{
		tableRecordHandle = value;
	}

	/// Gets or sets the block record value.
	public final ByteArrayParameter getBlockRecordValue()
	{
		return blockRecordValue;
	}

	public final void setBlockRecordValue(ByteArrayParameter value)
	{
		blockRecordValue = value;
	}

	public final ObjectList<ParameterBase> getFlagsList()
	{
		return flagsList;
	}

	public final void setFlagsList(ObjectList<ParameterBase> value)
	{
		this.flagsList = value;
	}

	public final boolean isFlagSet()
	{
		return flagSet;
	}

	public final void setFlagSet(boolean value)
	{
		this.flagSet = value;
	}

	/**
	 * Reads and writes the group 94 parameter created in the constructor.
	 */
	public final int getFlagsCode()
	{
		return this.flagsValue.getValue();
	}

	public final void setFlagsCode(int value)
	{
		this.flagsValue.setValue(value);
	}

	/// Gets or sets the string list.
	public final ObjectList<StringParameter> getStringList()
	{
		return stringList;
	}

	public final void setStringList(ObjectList<StringParameter> value)
	{
		stringList = value;
	}

	
	public final byte[] getPayloadBytes()
	{
		return this.payloadBytes.getBytes();
	}

	/**
	 * Stores the array in the group 310 parameter; the field keeps the same wrapper object.
	 */
	public final void setPayloadBytes(byte[] value)
	{
		this.payloadBytes.setBytes(value);
	}

	/// Gets or sets the long parameter 161.
	public final LongParameter getLongParam161()
	{
		return longParam161;
	}

	public final void setLongParam161(LongParameter value)
	{
		longParam161 = value;
	}

	/// Gets or sets the size of the object.
	public final int getObjectSize()
	{
		return this.objectSize.getValue();
	}

	public final void setObjectSize(int value)
	{
		this.objectSize.setValue(value);
	}

	/// Gets or sets the hard Dictionary handle.
	public final int getDictionaryHandle()
	{
		return this.dictionaryHandle.getValue();
	}

	public final void setDictionaryHandle(int value)
	{
		this.dictionaryHandle.setValue(value);
	}

	/// Gets or sets the size of the data.
	public final int getDataSize()
	{
		return this.dataSize.getValue();
	}

	public final void setDataSize(int value)
	{
		this.dataSize.setValue(value);
	}

	/// Gets or sets the data flags.
	public final int getDataFlags()
	{
		return this.dataFlags.getValue();
	}

	public final void setDataFlags(int value)
	{
		this.dataFlags.setValue(value);
	}

	/// Gets or sets the type of the proxy.
	public final short getProxyType()
	{
		return this.proxyType.getValue();
	}

	public final void setProxyType(short value)
	{
		this.proxyType.setValue(value);
	}

	///<inheritdoc />
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		visitor.visit(this);
	}
}

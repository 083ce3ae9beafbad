/*
 * A sort-entities table object with object code 73. It holds an owner string parameter with code
 * 330 created under "AcDbSortentsTable", along with three lists: block records, sort handles, and
 * entries that pair an Integer with a parameter. Only the owner is created through the factory
 * against this entity; the lists start empty and are filled or swapped through their accessors.
 * accept dispatches to the visitor's overload for this type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

public class DxfSortentsTable extends DxfEntity
{
	/**
	 * The field is final, so getOwnerName and setOwnerName always act on the parameter created in
	 * the constructor.
	 */
	private final StringParameter owner;
	private ObjectList<StringParameter> blockRecords;
	private ObjectList<StringParameter> sortHandles;
	private ObjectList<DictionaryEntry2<Integer, ParameterBase>> sortEntries;

	public DxfSortentsTable()
	{
		this.setObjectCode(73);
		this.sortEntries = new ObjectList<DictionaryEntry2<Integer, ParameterBase>>();
		this.owner = (StringParameter) ParameterFactory.createNamed(330, this, "AcDbSortentsTable");
		this.blockRecords = new ObjectList<StringParameter>();
		this.sortHandles = new ObjectList<StringParameter>();
	}

	public final ObjectList<DictionaryEntry2<Integer, ParameterBase>> getSortEntries()
	{
		return sortEntries;
	}

	/**
	 * The setters assign the caller's list itself rather than copying it, so later changes to that
	 * list show through this table.
	 */
	public final void setSortEntries(ObjectList<DictionaryEntry2<Integer, ParameterBase>> value)
	{
		sortEntries = value;
	}

	public final ObjectList<StringParameter> getSortHandles()
	{
		return sortHandles;
	}

	public final void setSortHandles(ObjectList<StringParameter> value)
	{
		sortHandles = value;
	}

	public final ObjectList<StringParameter> getBlockRecords()
	{
		return blockRecords;
	}

	public final void setBlockRecords(ObjectList<StringParameter> value)
	{
		blockRecords = value;
	}

	public final String getOwnerName()
	{
		return owner.getValue();
	}

	public final void setOwnerName(String value)
	{
		owner.setValue(value);
	}

	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		visitor.visit(this);
	}
}

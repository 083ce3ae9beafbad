/*
 * Holds one immutable string as a DataSource, readable through getValue, and reports data type 0.
 */
package com.belvovio.metadata.internal.external.engine.pd.plugins.implementations;

import com.belvovio.metadata.internal.external.engine.pd.internal.datasources.DataSource;

public final class StringDataSource implements DataSource
{
	public StringDataSource(String value)
	{
		this.value = value;
	}
	private final String value;
	public final String getValue()
	{
		return value;
	}

	@Override
	public final int getDataType()
	{
		// The same fixed code for every instance, whatever the value.
		return 0;
	}

}

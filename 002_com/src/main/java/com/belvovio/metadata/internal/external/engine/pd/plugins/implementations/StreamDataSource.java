/*
 * Wraps one string passed to the constructor behind the NumberValue interface. The constructor
 * marks it as a file source only, so isFileSource is true while isStringSource and isStreamSource
 * are false. getString, getStream and getSourceString read the stored object through CastHelper
 * casts, and getInputStream converts the result of getStream with Stream.toJava.
 */
package com.belvovio.metadata.internal.external.engine.pd.plugins.implementations;

import com.belvovio.metadata.internal.external.engine.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.external.engine.pd.internal.datasources.NumberValue;
import com.belvovio.metadata.internal.external.engine.pd.internal.ms.System.IO.Stream;

import java.io.InputStream;

public final class StreamDataSource implements NumberValue
{
	private Object source;
	private final boolean stringSource;
	@Override
	public final boolean isStringSource()
	{
		return stringSource;
	}

	private final boolean streamSource;
	@Override
	public final boolean isStreamSource()
	{
		return streamSource;
	}

	private final boolean fileSource;
	@Override
	public final boolean isFileSource()
	{
		return fileSource;
	}

	public StreamDataSource(String source)
	{
		stringSource = false;
		streamSource = false;
		fileSource = true;

		this.source = source;
	}

	@Override
	public final Object getValue()
	{
		return source;
	}

	@Override
	public final String getString()
	{
		return ( isStringSource() ) ? CastHelper.cast(getValue(), String.class) : null;
	}

	@Override
	public final InputStream getInputStream()
	{
		return Stream.toJava(getStream());
	}

	@Override
	public Stream getStream()
	{
		return CastHelper.cast(getValue(), Stream.class);
	}

	public final String getSourceString()
	{
		return CastHelper.cast(source, String.class);
	}

	@Override
	public String toString()
	{
		// Because the constructor sets fileSource, this returns the stored string instead of the
		// default Object text.
		return (isFileSource()) ? getSourceString() : super.toString();
	}

}

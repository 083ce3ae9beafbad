/*
 * Pairs an archive entry name with a stream of its data; PakArchiveReader supplies an inflated
 * MemoryStream already at position 0.
 */
package com.belvovio.metadata.internal.ms.core.resources;

/**
 * Entry in resource archive
 *
 */
public final class ResourceEntry 
{
	private String name;
	private com.belvovio.metadata.internal.common.runtime.ms.System.IO.OutputTarget stream;

	public ResourceEntry(String name, com.belvovio.metadata.internal.common.runtime.ms.System.IO.OutputTarget stream)
	{
		this.name = name;
		this.stream = stream;
	}

	/**
	 * Returns the stream with resource data
	 */
	public com.belvovio.metadata.internal.common.runtime.ms.System.IO.OutputTarget getStream()
	{
		return stream;
	}
}

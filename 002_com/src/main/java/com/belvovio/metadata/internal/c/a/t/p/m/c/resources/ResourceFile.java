/*
 * Pairs an entry's name with its data as returned by ResourcesReader; only the data is readable.
 */
package com.belvovio.metadata.internal.c.a.t.p.m.c.resources;

import com.belvovio.metadata.internal.c.a.t.private_.ap.o;

public final class ResourceFile
{
	private o data;
	private String name;

	public ResourceFile(String name, o data)
	{
		this.name = name;
		this.data = data;
	}

	public o getData()
	{
		return this.data;
	}
}

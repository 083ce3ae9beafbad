/*
 * Writes and reads the manifest of an OpenDocument presentation package, keeping its file entries
 * in a collection passed to the constructor and shared with the caller. writeManifest creates a
 * root entry for path "/" whose media type marks a presentation or a presentation template, adds
 * every entry from that collection, and writes the result as "manifest". readManifest scans the
 * part and appends one entry to the same collection for each file-entry element it finds. Each
 * method sits between the base class's begin and end calls, which supply the writer or reader it
 * uses.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

class OdfManifestPart extends OdfPart
{
	private com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2<com.belvovio.metadata.internal.c.a.s.internal.markup.ManifestEntry> fileEntries;

	public final void writeManifest(FontRegistry fontRegistry, boolean isTemplate)
	{
		beginWrite();
		com.belvovio.metadata.internal.c.a.s.internal.markup.ManifestWriter manifestWriter = new com.belvovio.metadata.internal.c.a.s.internal.markup.ManifestWriter();
		com.belvovio.metadata.internal.c.a.s.internal.markup.ManifestEntry file = manifestWriter.createEntry();
		file.setMediaType(isTemplate ? "application/vnd.oasis.opendocument.presentation-template" : "application/vnd.oasis.opendocument.presentation");
		file.setPath("/");

		if (fileEntries != null)
		{
			Iterator iterator = fileEntries.createIterator();
			try
			{
				while (iterator.hasNext())
				{
					manifestWriter.addEntry((com.belvovio.metadata.internal.c.a.s.internal.markup.ManifestEntry) iterator.next());
				}
			}
			finally
			{
				// This runs even when addEntry throws, so an iterator that needs disposal is
				// released either way.
				if (com.belvovio.metadata.internal.c.a.s.internal.util.TypeChecks.isInstanceOf(iterator, com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable.class))
				{
					((com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable) iterator).dispose();
				}
			}
		}

		manifestWriter.write("manifest", getWriter(), "manifest");

		endWrite();
	}

	public final void readManifest(FontRegistry fontRegistry)
	{
		beginRead();

		while (getReader().read())
		{
			if (getReader().getNodeType() == 1 && "file-entry".equals(getReader().getLocalName()))
			{
				com.belvovio.metadata.internal.c.a.s.internal.markup.ManifestEntry file = new com.belvovio.metadata.internal.c.a.s.internal.markup.ManifestEntry(getReader());
				// Unlike writeManifest, this has no null check, so the collection must exist
				// before reading.
				fileEntries.addItem(file);
			}
		}

		endRead();
	}

	public OdfManifestPart(com.belvovio.metadata.internal.c.a.s.internal.packaging.PackageEntry file, PartContext context, com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2<com.belvovio.metadata.internal.c.a.s.internal.markup.ManifestEntry> fileEntries)
	{
		super(file, context);
		this.fileEntries = fileEntries;
	}

	public OdfManifestPart(com.belvovio.metadata.internal.c.a.s.internal.packaging.PackageEntry file, ColorContext conv, com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2<com.belvovio.metadata.internal.c.a.s.internal.markup.ManifestEntry> fileEntries)
	{
		super(file, conv);
		this.fileEntries = fileEntries;
	}
}

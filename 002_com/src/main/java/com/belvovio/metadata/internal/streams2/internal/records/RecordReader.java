/*
 * Parses a ContainerRecord's data as embedded EMF+ content. The first 32-bit value must match the
 * signature; the MetafileParser then reads on from the same stream, already past it, and fills a
 * fresh RenderResources whose objects are returned. Any other leading value yields null.
 */
package com.belvovio.metadata.internal.streams2.internal.records;

import com.belvovio.metadata.internal.streams2.internal.readers.BinaryReader;
import com.belvovio.metadata.internal.streams2.internal.containers.ContainerRecord;
import com.belvovio.metadata.internal.streams2.internal.parsing.MetafileParser;
import com.belvovio.metadata.internal.streams2.internal.objects.FilterObject;
import com.belvovio.metadata.internal.c.a.i.internal.rendering.RenderResources;
import com.belvovio.metadata.internal.streams2.system.io.ByteStream;

import java.util.List;

public class RecordReader {

	public static List<FilterObject> readRecords(ContainerRecord cr) {
		ByteStream stream = new ByteStream(cr.getData());
		BinaryReader r = new BinaryReader(stream);
		// 0x2B464D45: "EMF+" signature
		if (r.readInt32() == 726027589) {
			RenderResources resources = new RenderResources();
			MetafileParser parser = new MetafileParser(resources, stream);
			parser.parse(cr.getDataSize());
			return resources.getObjects();
		}
		return null;
	}

}

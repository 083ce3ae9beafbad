/*
 * Maps each record type code to a single reader instance, built once when the class loads, and
 * gives RecordReader the reader for the type read from a record header. A lookup never returns
 * null, because any code without an entry gets the UnknownRecordReader. Each reader is one
 * instance reused for every record of its type, so readers such as the handlers readers keep
 * per-record data only in locals and in the holder they are passed.
 */
package com.belvovio.metadata.internal.mime.internal.emfplus;

import com.belvovio.metadata.internal.mime.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.ObjectRecordReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.TransformRecordReader;
import com.belvovio.metadata.internal.mime.internal.readers.CustomRecordReader;
import com.belvovio.metadata.internal.mime.internal.readers.PortionFormat;
import com.belvovio.metadata.internal.mime.internal.readers.UnknownRecordReader;
import com.belvovio.metadata.internal.mime.internal.readers.Band;
import com.belvovio.metadata.internal.mime.internal.readers.GeneralRecordReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.DrawPathRecordReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.FillPathRecordReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.FillPolygonRecordReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.DrawStringRecordReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.DrawImageRecordReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.SetClipRecordReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.ExtendedStructHandler;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.DrawImagePointsRecordReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.ValueRecordHandler;
import com.belvovio.metadata.internal.mime.internal.readers.PathRecordReader;
import com.belvovio.metadata.internal.mime.internal.readers.RegionRecordReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.StringObjectHandler;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.ObjectHeaderHandler;
import com.belvovio.metadata.internal.mime.internal.readers.Bitstream;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.ArrayHandler;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.NameHandler;
import com.belvovio.metadata.internal.mime.internal.readers.ImageRecordReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.NumberHandler;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.BooleanHandler;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.ReferenceHandler;
import com.belvovio.metadata.internal.mime.internal.readers.ColorRecordReader;
import com.belvovio.metadata.internal.mime.internal.readers.VersionRecordReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.IndirectObjectHandler;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.GuidObjectHandler;
import com.belvovio.metadata.internal.mime.internal.readers.MemoryStream;
import com.belvovio.metadata.internal.mime.internal.readers.ContextRecordReader;
import com.belvovio.metadata.internal.mime.internal.readers.StreamRecordReader;
import com.belvovio.metadata.internal.mime.internal.readers.ScalingAwareElement;
import com.belvovio.metadata.internal.mime.internal.readers.ModuleMapper;
import com.belvovio.metadata.internal.mime.internal.readers.PenRecordReader;
import com.belvovio.metadata.internal.mime.internal.readers.BrushRecordReader;
import com.belvovio.metadata.internal.mime.internal.readers.Report;
import com.belvovio.metadata.internal.mime.internal.readers.ObjectTypeRecordReader;
import com.belvovio.metadata.internal.mime.internal.readers.TableReader;
import com.belvovio.metadata.internal.mime.internal.readers.Watch;
import com.belvovio.metadata.internal.mime.internal.readers.Arrays2;
import com.belvovio.metadata.internal.mime.internal.readers.MathUtil2;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.currentColor;
import com.belvovio.metadata.internal.mime.internal.readers.BitStream;
import com.belvovio.metadata.internal.mime.internal.readers.AxisElement;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.ContentHandler;
import com.belvovio.metadata.internal.mime.internal.readers.DecodeResult;
import com.belvovio.metadata.internal.mime.internal.readers.QrSymbol;
import com.belvovio.metadata.internal.mime.internal.readers.ModuleContext;
import com.belvovio.metadata.internal.mime.internal.readers.HeaderRecordReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.compositingMode;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers.FormHandler;

/**
 * Package-private, so only classes in the emfplus package, such as RecordReader, can call
 * getFactory.
 */
class RecordFactory
{
	// EMF+ record type -> reader; types not listed fall back to unknownRecord
	private static Dictionary2<Short, AngleRange> factories = new Dictionary2<Short, AngleRange>();
	/**
	 * A single fallback reader is returned for every type code missing from factories, so callers
	 * need no null check.
	 */
	private static UnknownRecordReader unknownRecord = new UnknownRecordReader();
	/**
	 * Runs once at class load, after both fields above are initialised, since static initialisers
	 * run in textual order. There are 54 entries covering codes 16385 to 16442 except 16389,
	 * 16390, 16391 and 16439, which therefore resolve to unknownRecord.
	 */
	static
	{
		// Entries are not in code order. Each key is cast to short so that it boxes to Short like
		// the type getFactory receives; a key written without the cast would box to Integer
		// instead.
		factories.addItem((short)16437, new ModuleContext());
		factories.addItem((short)16433, new HeaderRecordReader());
		factories.addItem((short)16435, new QrSymbol());
		factories.addItem((short)16434, new ContentHandler());
		factories.addItem((short)16436, new DecodeResult());
		factories.addItem((short)16387, new GeneralRecordReader());
		factories.addItem((short)16386, new VersionRecordReader());
		factories.addItem((short)16388, new compositingMode());
		factories.addItem((short)16385, new FormHandler());
		factories.addItem((short)16393, new Band());
		// DrawPathRecordReader, FillPathRecordReader, FillPolygonRecordReader,
		// DrawStringRecordReader, DrawImageRecordReader, SetClipRecordReader and
		// DrawImagePointsRecordReader sit under 16402, 16409, 16407, 16408, 16438, 16399 and
		// 16411.
		factories.addItem((short)16402, new DrawPathRecordReader());
		factories.addItem((short)16409, new FillPathRecordReader());
		factories.addItem((short)16407, new FillPolygonRecordReader());
		factories.addItem((short)16408, new DrawStringRecordReader());
		factories.addItem((short)16438, new DrawImageRecordReader());
		factories.addItem((short)16399, new SetClipRecordReader());
		factories.addItem((short)16410, new ExtendedStructHandler());
		factories.addItem((short)16411, new DrawImagePointsRecordReader());
		factories.addItem((short)16397, new ValueRecordHandler());
		factories.addItem((short)16405, new PathRecordReader());
		factories.addItem((short)16401, new RegionRecordReader());
		factories.addItem((short)16395, new StringObjectHandler());
		factories.addItem((short)16412, new ObjectHeaderHandler());
		factories.addItem((short)16406, new ArrayHandler());
		factories.addItem((short)16398, new NameHandler());
		factories.addItem((short)16404, new ImageRecordReader());
		factories.addItem((short)16400, new NumberHandler());
		factories.addItem((short)16396, new BooleanHandler());
		factories.addItem((short)16394, new ReferenceHandler());
		factories.addItem((short)16403, new ColorRecordReader());
		factories.addItem((short)16392, new IndirectObjectHandler());
		factories.addItem((short)16440, new GuidObjectHandler());
		factories.addItem((short)16414, new MemoryStream());
		factories.addItem((short)16419, new ContextRecordReader());
		factories.addItem((short)16420, new StreamRecordReader());
		factories.addItem((short)16417, new ScalingAwareElement());
		factories.addItem((short)16418, new ModuleMapper());
		factories.addItem((short)16413, new PenRecordReader());
		factories.addItem((short)16416, new BrushRecordReader());
		factories.addItem((short)16415, new Report());
		factories.addItem((short)16423, new TransformRecordReader());
		// Written in full because the simple name AngleRange here means this package's reader base
		// type, which is the dictionary's value type.
		factories.addItem((short)16424, new com.belvovio.metadata.internal.mime.internal.readers.AngleRange());
		// This is readers.Bitstream, a different class from the readers.BitStream registered under
		// 16430; the two imports differ only in letter case.
		factories.addItem((short)16425, new Bitstream());
		factories.addItem((short)16422, new Arrays2());
		factories.addItem((short)16421, new currentColor());
		factories.addItem((short)16442, new ObjectTypeRecordReader());
		factories.addItem((short)16441, new ObjectRecordReader());
		factories.addItem((short)16428, new TableReader());
		factories.addItem((short)16427, new Watch());
		factories.addItem((short)16431, new MathUtil2());
		// This is readers.BitStream, not the records.BitStream that RecordReader builds for each
		// header.
		factories.addItem((short)16430, new BitStream());
		factories.addItem((short)16432, new AxisElement());
		factories.addItem((short)16426, new CustomRecordReader());
		// A reader added after this line must still go inside the static block, so that it is
		// present before the first getFactory call.
		factories.addItem((short)16429, new PortionFormat());
	}

	/**
	 * Returns the registered instance when the code is a key and unknownRecord otherwise: for
	 * example, 16423 gives the TransformRecordReader and 16389 gives unknownRecord. The result is
	 * shared, so callers get the same object on every call for a code.
	 */
	public static AngleRange getFactory(short type)
	{
		// containsKey is checked first so that a missing code takes the fallback branch rather
		// than reaching get_Item with an absent key.
		AngleRange factory;		if (factories.containsKey(type))
		{factory = factories.get_Item(type);}else
		{factory = unknownRecord;}		return factory;
	}
}

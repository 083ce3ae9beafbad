/*
 * Writes a drawing document out as text DXF by walking its sections in a fixed order through a
 * ParagraphFormat writer wrapped around the stream, and ends with a "0"/"EOF" pair. The
 * constructor fixes the indent width, an optional code-page encoder and the set of header codes to
 * skip. The header pass runs first and can replace the shared altEncoder: with UTF-8 for newer
 * version strings, or with the document's code page when none was given. The objects pass writes
 * dictionaries first, sorted by hexadecimal handle with duplicates dropped, and then every other
 * object in document order.
 */
package com.belvovio.metadata.internal.imaging.db;

import com.belvovio.metadata.internal.shaded.core.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.objects.DataPoint3;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.objects.DwgObject;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.objects.DwgClass;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DoubleHelper;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.arrays.GroupCodes;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.arrays.AnnotationFilter;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.arrays.Int64Parser;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.values.DwgDataItem;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.values.DwgStringValue;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.codes.DxfCode;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.visitors.DwgObjectVisitor;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.nongraphical.SortedDictionary;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.text.EncoderReplacementFallback;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.encodings.CodePages;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.encodings.DecoderReplacementFallback;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.lists.IntList;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.shaded.core.imaging.system.Disposable;
import com.belvovio.metadata.internal.shaded.core.imaging.system.TypeNameHelper;
import com.belvovio.metadata.internal.shaded.core.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.shaded.core.imaging.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

/**
 * Visitor whose write() drives the whole export; the private helpers each emit one section or
 * record as code/value pairs.
 */
public class DxfObjectWriter implements DwgObjectVisitor {
	private final Stream2 stream;
	private final AxisElement document;
	/**
	 * Zero means no code page was supplied, which lets a DWGCODEPAGE header variable pick the
	 * encoding instead.
	 */
	private final int codePage;
	// header variable codes that are not written
	private final IntList excludedTypes;
	private final Encoding defaultEncoding = Encoding.getAscii();

	/**
	 * Starts as ASCII and may be replaced by the constructor or during writeHeader.
	 */
	private Encoding altEncoder = Encoding.getAscii();
	/**
	 * Kept at 10 unless the header supplies a width above 2; for example, a header width of 2
	 * stays 10 and a width of 6 becomes 6.
	 */
	private int indentWidth = 10;

	public DxfObjectWriter(Stream2 stream, AxisElement document) {
		// Delegates with code page 0, so only the header can change the encoder.
		this(stream, document, 0);
	}

	public DxfObjectWriter(Stream2 stream, AxisElement document, int codePage) {
		this.stream = stream;
		this.document = document;
		this.codePage = codePage;

		if (document.getHeader() != null) {
			indentWidth = document.getHeader().getIndentWidth();

			if (indentWidth <= 2)
				indentWidth = 10;
		}

		if (codePage != 0) {
			// Both fallbacks substitute replacement characters, so unmappable text does not stop
			// the write.
			altEncoder = Encoding.getEncodingWithFallbacks(CodePages.forCodePage(codePage),
					new DecoderReplacementFallback(), new EncoderReplacementFallback());
		}

		// Holds 38 header variable codes, in a list sized for 40; writeHeader skips any variable
		// whose code is listed, both its name and its values.
		IntList list = new IntList(40);
		list.append(114);
		list.append(284);
		list.append(281);
		list.append(282);

		list.append(283);
		list.append(310);
		list.append(264);
		list.append(319);

		list.append(320);
		list.append(321);
		list.append(322);
		list.append(117);

		list.append(118);
		list.append(119);
		list.append(292);
		list.append(301);

		list.append(302);
		list.append(303);
		list.append(304);
		list.append(311);

		list.append(312);
		list.append(313);
		list.append(314);
		list.append(315);

		list.append(316);
		list.append(305);
		list.append(306);
		list.append(307);

		list.append(308);
		list.append(309);
		list.append(249);
		list.append(285);

		list.append(286);
		list.append(287);
		list.append(288);
		list.append(289);

		list.append(290);
		list.append(291);
		excludedTypes = list;
	}

	@Override
	public final void write() {
		// Although named like a reader, it is the sink for every pair; the finally block disposes
		// it even when a section throws.
		ParagraphFormat dxfReader = new ParagraphFormat(this.stream);
		try {
			writeHeader(dxfReader, document);
			writeClasses(dxfReader, document);
			writeTablesSection(dxfReader, document);
			writeBlocksSection(dxfReader, document);
			writeAuxSection(dxfReader, document);
			writeObjects(dxfReader, document);
			writeThumbnail(dxfReader, document);
			writeBlocks(dxfReader, document);
			writeValue(dxfReader, "  0");
			writeValue(dxfReader, "EOF");
		} finally {
			dxfReader.dispose();
		}
	}

	private void writeHeader(ParagraphFormat writer, AxisElement document) {
		DataPoint3 hdr = document.getHeader();

		// Without a header, no HEADER section is written and no default HANDSEED is added.
		if (hdr == null)
			return;

		writePair(writer, "0", "SECTION");
		writePair(writer, "2", "HEADER");

		boolean handseedFound = false;

		Iterator iterator = hdr.getHeaderVariables().iterator();
		try {
			while (iterator.hasNext()) {
				IndexedNameMap.Entry hv = (IndexedNameMap.Entry) iterator.next();
				if (!excludedTypes.contains(hv.getCode())) {
					// The variable name is taken from the DxfCode constant that matches the
					// numeric code.
					String tag = TypeNameHelper.toString(DxfCode.class, hv.getCode());

					if ("HANDSEED".equals(tag)) {
						handseedFound = true;
					} else if ("ACADVER".equals(tag)) {
						String ver = ((DwgStringValue)((ObjectList)hv.getValues()).get_Item(0)).getStringValue();
						double verNo = 0.0;
						double[] verNoDstArg = new double[1];
						// Strips "AC" and "MC" before parsing, so "AC1021" becomes 1021.0 and
						// switches to UTF-8, while "AC1018" gives 1018.0 and keeps the current
						// encoder; an unparsable string changes nothing.
						boolean verNoIsTrue = DoubleHelper.tryParseDefault(StringHelper.replaceValue(StringHelper.replaceValue(ver, "AC", ""), "MC", ""), verNoDstArg);
						verNo = verNoDstArg[0];
						if (verNoIsTrue) {
							if (verNo + 1E-2 >= 1021.0)
								altEncoder = Encoding.getUtf8();
						}
					} else if ("DWGCODEPAGE".equals(tag)) {
						// Only applies when UTF-8 was not already chosen and the caller passed no
						// code page, so the result depends on whether ACADVER comes before
						// DWGCODEPAGE in the variable order.
						if (altEncoder != Encoding.getUtf8()) {
							if (this.codePage == 0)
								altEncoder = Encoding.getEncodingWithFallbacks(CodePages.forCodePage(document.getSettings().getCodePage()),
										new DecoderReplacementFallback(), new EncoderReplacementFallback());
						}
					}

					// Each name is prefixed with "$"; WFPREC3DD is the one tag written under a
					// different name, 3DDWFPREC.
					writePair(writer, "9", StringHelper.concatAll(new String[]{"$", "WFPREC3DD".equals(tag) ? "3DDWFPREC" : tag}));

					Iterator valueIterator = ((ObjectList) hv.getValues()).enumerate();
					try {
						while (valueIterator.hasNext()) {
							DwgDataItem dt = (DwgDataItem) valueIterator.next();
							// Each value of a variable becomes its own pair, with the group code
							// derived from the item and the value text formatted by its type.
							writePair(writer, formatValue(dt), formatTypedValue(dt));
						}
					} finally {
						// Iterators are disposed only when they implement Disposable; the same
						// check guards each loop in this method.
						if (ObjectConverter.isOfType(valueIterator, Disposable.class)) {
							((Disposable) valueIterator).dispose();
						}
					}
				}
			}
		} finally {
			if (ObjectConverter.isOfType(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// A header that lacks HANDSEED still gets one, with the fixed value 2800000 under group
		// code 5.
		if (!handseedFound) {
			writePair(writer, "9", "$HANDSEED");
			writePair(writer, "5", "2800000");
		}

		// Each custom property becomes two variables, CUSTOMPROPERTYTAG carrying the key and
		// CUSTOMPROPERTY carrying the value.
		Iterator propertyIterator = hdr.getCustomProperties().enumeratePairs();
		try {
			while (propertyIterator.hasNext()) {
				KeyValuePair tup = (KeyValuePair) propertyIterator.next();
				writePair(writer, "9", StringHelper.concatAll(new String[]{"$", "CUSTOMPROPERTYTAG"}));
				writePair(writer, "  1", (String) tup.getKey());
				writePair(writer, "9", StringHelper.concatAll(new String[]{"$", "CUSTOMPROPERTY"}));
				writePair(writer, "  1", (String) tup.getValue());
			}
		} finally {
			if (ObjectConverter.isOfType(propertyIterator, Disposable.class)) {
				((Disposable) propertyIterator).dispose();
			}
		}
		writePair(writer, "0", "ENDSEC");
	}

	private void writeThumbnail(ParagraphFormat writer, AxisElement document) {
		// The section is written only when a thumbnail exists, and its bytes only when the image
		// is non-empty.
		if (document.getThumbnail() != null) {
			writePair(writer, "0", "SECTION");
			writePair(writer, "2", "THUMBNAILIMAGE");
			writeImageInfo(writer, document.getThumbnail().getImageHeader());

			if (document.getThumbnail().getImage().getBytes().length > 0)
				writeBytes(document.getThumbnail().getImage().getBytes(), writer);
			writePair(writer, "0", "ENDSEC");
		}
	}

	private void writeClasses(ParagraphFormat writer, AxisElement document) {
		QrCodeLocator classes = document.getClasses();

		// An empty class collection produces no CLASSES section.
		if (classes.size() > 0) {
			writePair(writer, "0", "SECTION");
			writePair(writer, "2", "CLASSES");

			Iterator iterator = classes.enumerateItems();
			while (iterator.hasNext()) {
				writeClass((DwgClass) iterator.next(), writer);
			}
			writePair(writer, "0", "ENDSEC");
		}
	}

	private void writeClass(DwgClass cls, ParagraphFormat writer) {
		writePair(writer, "0", "CLASS");
		writePair(writer, GroupCodes.format(1), cls.getDxfName());
		writePair(writer, GroupCodes.format(2), cls.getAppName());
		writePair(writer, GroupCodes.format(3), cls.getCppClassName());
		writePair(writer, GroupCodes.format(90), GroupCodes.format(cls.getProxyVersion()));
		writeProxyFlags(writer, cls.getProxyFlags());
		// The booleans are written as the strings "1" or "0".
		writePair(writer, GroupCodes.format(280), cls.isEntity() ? "1" : "0");
		writePair(writer, GroupCodes.format(281), cls.isPlainObject() ? "1" : "0");
	}

	private void writeObjects(ParagraphFormat writer, AxisElement document) {
		DwgObject[] objects = document.getObjects();

		if (objects.length > 0) {
			writePair(writer, "0", "SECTION");
			writePair(writer, "2", "OBJECTS");
			// Collects the SortedDictionary objects so they can be written ahead of everything
			// else.
			DwgObject[] dicts = new ObjectList<>(objects).findAll(new AnnotationFilter<DwgObject>() {
				@Override
				public boolean matches(DwgObject obj) {
					return ObjectConverter.isInstanceOf(obj, SortedDictionary.class);
				}
			}).toArray(new DwgObject[0]);

			if (dicts.length > 0) {
				sortByHandle(dicts, 0L, dicts.length - 1L);
				ObjectList<DwgObject> processedObjects = new ObjectList<DwgObject>();

				// Runs after sorting, so for a duplicated handle only the first sorted copy is
				// kept; each lookup scans the kept list, which makes the loop quadratic in the
				// number of dictionaries.
				for (final DwgObject obj : dicts) {
					final DwgObject innerObject = obj;
					DwgObject processedObj = (DwgObject) processedObjects.find(new AnnotationFilter<DwgObject>() {
						@Override
						public boolean matches(DwgObject o) {
							return StringHelper.equalsOrdinal(o.getHandle(), innerObject.getHandle());
						}
					});

					if (processedObj == null) {
						processedObjects.addItem(innerObject);
					}
				}

				for (int i = 0; i < processedObjects.size(); i++) {
					writeObject((DwgObject) processedObjects.get_Item(i), writer);
				}
			}

			// Non-dictionary objects keep their original order, after all the dictionaries.
			for (DwgObject obj : objects) {
				if (!ObjectConverter.isInstanceOf(obj, SortedDictionary.class))
					writeObject(obj, writer);
			}
			writePair(writer, "0", "ENDSEC");
		}
	}

	// quicksort by the hexadecimal value of each object's handle
	private static void sortByHandle(DwgObject[] array, long left, long right) {
		long leftHold = left;
		long rightHold = right;
		// The pivot is the middle element's handle read as hexadecimal; for bounds 0 and 4 it is
		// index 2, and a handle "1F" compares as 31.
		long pivot = Int64Parser.parse(array[(int)((right - left) / 2L + left)].getHandle(), 16);

		while (left <= right) {
			// The bound checks stop the scans from leaving the original subrange.
			while (Int64Parser.parse(array[(int) left].getHandle(), 16) < pivot && left <= rightHold) {
				left++;
			}

			while (Int64Parser.parse(array[(int) right].getHandle(), 16) > pivot && right >= leftHold) {
				right--;
			}

			// Swapping and then stepping past both elements also moves over values equal to the
			// pivot, which guarantees that the loop ends.
			if (left <= right) {
				DwgObject temp = array[(int) left];
				array[(int) left] = array[(int) right];
				array[(int) right] = temp;
				left++;
				right--;
			}
		}

		// Recurses only into partitions with more than one element.
		if (right > leftHold) {
			sortByHandle(array, leftHold, right);
		}

		if (left < rightHold) {
			sortByHandle(array, left, rightHold);
		}
	}
}

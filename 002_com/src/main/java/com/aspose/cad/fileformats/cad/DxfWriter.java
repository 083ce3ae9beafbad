/*
 * Serializes a CadImage as DXF text through a TagWriter. write() emits the HEADER, CLASSES,
 * tables, blocks, entities, OBJECTS, thumbnail and ACDS sections in that fixed order, then closes
 * with the EOF marker. The constructor takes the DXF version from the header and a text encoding
 * from an explicit code page. writeHeader may then replace that encoding with UTF-8 or with the
 * image's own code page while it walks the header variables. Object output puts block objects
 * first, sorted by hexadecimal handle with repeated handles dropped, followed by the other objects
 * in their original order.
 */
package com.aspose.cad.fileformats.cad;
import com.aspose.cad.internal.objects.BlockObject;
import com.aspose.cad.internal.runtime.ArrayHelper;
import com.aspose.cad.internal.runtime.Convert;
import com.aspose.cad.internal.runtime.Disposable;
import com.aspose.cad.internal.runtime.Doubles;
import com.aspose.cad.internal.runtime.Int32;
import com.aspose.cad.internal.runtime.Predicate;
import com.aspose.cad.internal.runtime.Strings;
import com.aspose.cad.internal.text.DecoderFallback;
import com.aspose.cad.internal.text.Encoding;
import com.aspose.cad.internal.types.TypeCheck;
import com.belvovio.metadata.internal.lib.drawing.cad.CodePages;
import com.belvovio.metadata.internal.lib.drawing.cad.EncoderFallback;
import com.belvovio.metadata.internal.lib.drawing.cad.TagWriter;
import com.belvovio.metadata.internal.lib.drawing.cad.formats.cad.codes.CadHeaderAttribute;
import com.belvovio.metadata.internal.lib.drawing.cad.formats.cad.dwg.pageandsection.writer.DocumentWriter;
import com.belvovio.metadata.internal.lib.drawing.cad.formats.cad.objects.CadClassEntity;
import com.belvovio.metadata.internal.lib.drawing.cad.formats.cad.objects.CadDictionaryObject;
import com.belvovio.metadata.internal.lib.drawing.cad.formats.cad.objects.CadHeader;
import com.belvovio.metadata.internal.lib.drawing.cad.formats.cad.objects.CadObject;
import com.belvovio.metadata.internal.lib.drawing.cad.formats.cad.parameters.CadParameter;
import com.belvovio.metadata.internal.lib.drawing.cad.formats.cad.parameters.CadStringParameter;
import com.belvovio.metadata.internal.lib.drawing.cad.system.EnumHelper;
import com.belvovio.metadata.internal.lib.drawing.cad.system.collections.Generic.List;
import com.belvovio.metadata.internal.lib.drawing.cad.system.io.CadOutputStream;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

public class DxfWriter implements DocumentWriter
{
	/**
	 * Stream that write() wraps in a TagWriter.
	 */
	private CadOutputStream output;
	private CadImage cadImage;
	private Encoding defaultEncoding = Encoding.getDefault();
	/**
	 * Starts as the platform default; the constructor and writeHeader can both replace it, so its
	 * value depends on how far writing has progressed.
	 */
	private Encoding textEncoding = Encoding.getDefault();
	/**
	 * Stays 10 when there is no header, and is forced back to 10 when the header reports a version
	 * of 2 or less.
	 */
	private int dxfVersion = 10;
	/**
	 * Zero means no code page was given, which lets the DWGCODEPAGE header variable choose the
	 * encoding.
	 */
	private int codePage;
	/**
	 * Header group codes that writeHeader leaves out; the constructor puts only 114 in it.
	 */
	private List<Integer> skippedCodes;

	public DxfWriter(java.io.InputStream output, com.aspose.cad.fileformats.cad.CadImage image,
                     int codePage)
	{
		this(com.belvovio.metadata.internal.lib.drawing.cad.system.io.CadOutputStream.fromJava(output), image, codePage);
	}

	public DxfWriter(java.io.InputStream output, com.aspose.cad.fileformats.cad.CadImage image)
	{
		// A code page of 0 leaves the text encoding to the default and to the header variables.
		this(com.belvovio.metadata.internal.lib.drawing.cad.system.io.CadOutputStream.fromJava(output), image, 0);
	}

	private DxfWriter(CadOutputStream output, com.aspose.cad.fileformats.cad.CadImage image, int codePage)
	{
		this.output = output;
		cadImage = image;
		this.codePage = codePage;
		if (image.getHeader() != null)
		{
			dxfVersion = image.getHeader().getVersion();
			if (dxfVersion <= 2)
				dxfVersion = 10;
		}

		if (codePage != 0)
		{
			// An explicit code page fixes the encoding here and stops DWGCODEPAGE from changing
			// it, but an ACADVER of 1021 or higher still switches it to UTF-8.
			this.textEncoding = Encoding.getEncoding(CodePages.resolve(codePage),
					new EncoderFallback(),
					new DecoderFallback());
		}

		skippedCodes = new List<Integer>();
		skippedCodes.addItem(114);
	}

	/**
	 * Gets the image being written.
	 */

	public final com.aspose.cad.fileformats.cad.CadImage getImage()
	{
		return cadImage;
	}

	@Override
	public void write()
	{
		// The finally block disposes the writer even when a section throws.
		TagWriter writer = new TagWriter(output.toInputStream());
		try
		{
			// The header must stay first, because writeHeader can change textEncoding and every
			// later section runs after that change.
			writeHeader(writer, cadImage);
			writeClasses(writer, cadImage);
			writeTables(writer, cadImage);
			writeBlocks(writer, cadImage);
			writeEntities(writer, cadImage);
			writeObjects(writer, cadImage);
			writeThumbnail(writer, cadImage);
			writeAcds(writer, cadImage);

			// The file ends with group code 0 and the value EOF.
			writeLine(writer, "  0");
			writeLine(writer, "EOF");
		}
		finally
		{
			if (writer != null)
			{
				writer.dispose();
			}
		}
	}

	private void writeHeader(TagWriter writer, CadImage image)
	{
		CadHeader header = image.getHeader();
		// An image without a header gets no HEADER section, not even the default HANDSEED.
		if (header == null) return;

		writePair(writer, "0", "SECTION");
		writePair(writer, "2", "HEADER");

		// Records whether the header already carried HANDSEED, so that a default is added only
		// when it is absent.
		boolean hs = false;

		Iterator iterator = header.getHeaderProperties().entrySet().iterator();
		try
		{
			while (iterator.hasNext())
			{
				final Map.Entry headerEntry = (Map.Entry) iterator.next();
				// group codes that are not written
				if (skippedCodes.findAll(new Predicate<Integer>() {
                    @Override
                    public boolean match(Integer key) {
                        return key == headerEntry.getKey();
                    }
                }).size() > 0)
					continue;

				// The integer key is mapped to its variable name through CadHeaderAttribute; that
				// name drives the special cases below and is written after a dollar sign.
				String key = EnumHelper.toString(CadHeaderAttribute.class, ((Integer) headerEntry.getKey()).intValue());
				String value;

				if ("HANDSEED".equals(key))
					hs = true;
				else if ("ACADVER".equals(key))
				{
					value = ((CadStringParameter) ((List) headerEntry.getValue()).get_Item(0)).getValue();
					double[] result = new double[] { 0.0 };

					// AC and MC are stripped before parsing, so AC1021 becomes 1021.0, and 1021.0
					// + 0.01 >= 1021.0 selects UTF-8. AC1018 gives 1018.01 and keeps the current
					// encoding, and an unparsable value leaves verd false and the encoding
					// unchanged.
					boolean verd = Doubles.tryParse(Strings.replace(Strings.replace(value, "AC", ""), "MC", ""), result);
					double acadVer = result[0];
					if (verd && (acadVer + 0.01 >= 1021.0))
					{
						textEncoding = Encoding.getUtf8();
					}
				}
				else if ("DWGCODEPAGE".equals(key))
				{
					// Applies only when the constructor got no code page and an ACADVER met
					// earlier in the iteration has not already chosen UTF-8; an ACADVER met later
					// can still override it.
					if (textEncoding != Encoding.getUtf8() && codePage == 0)
					{
						textEncoding = Encoding.getEncoding(CodePages.resolve(image.getEncodingInfo().getCodePage()),
								new EncoderFallback(), new DecoderFallback());
					}
				}

				// Each name is written with a leading $, and WFPREC3DD is written as 3DDWFPREC;
				// all other names are kept as they are.
				writePair(writer, "9", Strings.concat(new String[] { "$", "WFPREC3DD".equals(key) ? "3DDWFPREC" : key }));
				// A variable's value is a list of parameters, and each parameter becomes its own
				// code/value pair after the name.
				Iterator parameterIterator = ((List) headerEntry.getValue()).iterator();
				try
				{
					while (parameterIterator.hasNext())
					{
						CadParameter parameter = (CadParameter) parameterIterator.next();
						writePair(writer, formatCode(parameter), formatValue(parameter));
					}
				}
				finally
				{
					// Iterators are disposed only when they implement Disposable.
					if (TypeCheck.canCast(parameterIterator, Disposable.class))
					{
						((Disposable) parameterIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (TypeCheck.canCast(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		if (!hs)
		{
			writePair(writer, "9", "$HANDSEED");
			// Fallback handle seed, written under group code 5 when the header had none.
			writePair(writer, "5", "2800000");
		}

		// Each custom property becomes two variables: CUSTOMPROPERTYTAG carrying the key and
		// CUSTOMPROPERTY carrying the value, both under group code 1.
		for (Map.Entry kvp : header.getCustomProperties().entrySet())
		{
			String key = (String) kvp.getKey();
			String value = (String) kvp.getValue();
			writePair(writer, "9", Strings.concat(new String[] { "$", "CUSTOMPROPERTYTAG" }));
			writePair(writer, "  1", key);
			writePair(writer, "9", Strings.concat(new String[] { "$", "CUSTOMPROPERTY" }));
			writePair(writer, "  1", value);
		}

		writePair(writer, "0", "ENDSEC");
	}

	private void writeThumbnail(TagWriter writer, CadImage image)
	{
		if (image.getThumbnailImage() != null)
		{
			writePair(writer, "0", "SECTION");
			writePair(writer, "2", "THUMBNAILIMAGE");

			writeTag(writer, image.getThumbnailImage().getSizeTag());

			// The size tag is always written with a thumbnail, but the binary data only when it
			// holds at least one byte.
			if (image.getThumbnailImage().getImageData().getData().length > 0)
			{
				writeBinary(image.getThumbnailImage().getImageData().getData(), writer);
			}

			writePair(writer, "0", "ENDSEC");
		}
	}

	private void writeClasses(TagWriter writer, CadImage image)
	{
		// A null or empty class list leaves out the CLASSES section entirely.
		if (image.getClassEntities() == null || image.getClassEntities().size() <= 0)
			return;

		writePair(writer, "0", "SECTION");
		writePair(writer, "2", "CLASSES");
		for (Object entry : image.getClassEntities())
		{
			writeClass((CadClassEntity) entry, writer);
		}

		writePair(writer, "0", "ENDSEC");
	}

	private void writeClass(CadClassEntity clazz, TagWriter writer)
	{
		writePair(writer, "0", "CLASS");
		writePair(writer, Int32.toString(1), clazz.getName());
		writePair(writer, Int32.toString(2), clazz.getCppClassName());
		writePair(writer, Int32.toString(3), clazz.getApplicationName());
		// Proxy flags go out under group 90, and the two booleans as 1 or 0 under groups 280 and
		// 281.
		writePair(writer, Int32.toString(90), Int32.toString(clazz.getProxyFlags()));
		writeTag(writer, clazz.getInstanceCountTag());
		writePair(writer, Int32.toString(280), clazz.wasProxy() ? "1" : "0");
		writePair(writer, Int32.toString(281), clazz.isEntity() ? "1" : "0");
	}

	private void writeObjects(TagWriter writer, CadImage image)
	{
		// No OBJECTS section is written for a null or empty object array.
		if (image.getObjects() == null || image.getObjects().length <= 0)
			return;

		writePair(writer, "0", "SECTION");
		writePair(writer, "2", "OBJECTS");

		List<CadObject> objects = new List<CadObject>(ArrayHelper.asIterable(image.getObjects()));
		List<CadDictionaryObject> dictionariesBuffer = new List<CadDictionaryObject>();
		CadObject[] blockObjects = (CadObject[]) objects.findAll(new Predicate<CadObject>() {
            @Override
            public boolean match(CadObject x) {
                return TypeCheck.isOfType(x, BlockObject.class);
            }
        }).toArray(new CadObject[0]);
		if (blockObjects != null && blockObjects.length > 0)
		{
			// Deduplication runs after sorting, so the object kept for a handle is the first one
			// in sorted order, not the first one in the image.
			sortEntitiesByHandle(blockObjects, 0, blockObjects.length - 1);

			//remove duplicates, keeping the first object for each handle
			List<CadObject> uniqueObjects = new List<CadObject>();

			for (final CadObject x : blockObjects)
			{
				// Handles are compared as strings here, while the sort compares their parsed
				// numeric values.
				if (uniqueObjects.find(new Predicate<CadObject>() {
                    @Override
                    public boolean match(CadObject y) {
                        return Strings.areEqual(y.getObjectHandle(), x.getObjectHandle());
                    }
                }) == null)
					uniqueObjects.addItem(x);
			}

			for (int index = 0; index < uniqueObjects.size(); index++)
			{
				CadObject objectToWrite = (CadObject) uniqueObjects.get_Item(index);
				writeObject(objectToWrite, writer);
			}
		}

		// Non-block objects follow in their original array order, with no sorting or
		// deduplication.
		for (CadObject obj : image.getObjects())
		{
			if (!TypeCheck.isOfType(obj, BlockObject.class))
			{
				writeObject(obj, writer);
			}
		}

		writePair(writer, "0", "ENDSEC");
	}

	// quicksort by hexadecimal object handle
	private void sortEntitiesByHandle(CadObject[] entities, long left, long right)
	{
		// Hoare-style partition over the inclusive range left to right; the bounds are longs but
		// are cast to int for indexing.
		long i = left;
		long j = right;

		// The pivot is the middle element, so left 0 and right 5 give index 2. Handles are parsed
		// in base 16, so A (10) sorts before 1F (31).
		long xValue = Convert.toInt64(entities[(int)((j - i) / 2 + i)].getObjectHandle(), 16);
		while (i <= j)
		{
			while (Convert.toInt64(entities[(int) i].getObjectHandle(), 16) < xValue && i <= right) i++;
			while (Convert.toInt64(entities[(int) j].getObjectHandle(), 16) > xValue && j >= left) j--;

			// Elements equal to the pivot are swapped too, which moves i and j past each other and
			// ends the loop.
			if (i <= j)
			{
				CadObject temp = entities[(int) i];
				entities[(int) i] = entities[(int) j];
				entities[(int) j] = temp;
				i++;
				j--;
			}
		}

		// Recursion covers the left part up to j and the right part from i; a part of one element
		// needs no call.
		if (j > left) sortEntitiesByHandle(entities, left, j);
		if (i < right) sortEntitiesByHandle(entities, i, right);
	}

	// quicksort by hexadecimal object handle
	private void sortObjectsByHandle(CadDictionaryObject[] entities, long left, long right)
	{
		// Same partition as sortEntitiesByHandle, applied to dictionary objects.
		long i = left;
		long j = right;

		long xValue = Convert.toInt64(entities[(int)((j - i) / 2 + i)].getObjectHandle(), 16);
		while (i <= j)
		{
			while (Convert.toInt64(entities[(int) i].getObjectHandle(), 16) < xValue && i <= right) i++;
			while (Convert.toInt64(entities[(int) j].getObjectHandle(), 16) > xValue && j >= left) j--;

			if (i <= j)
			{
				CadDictionaryObject temp = entities[(int) i];
				entities[(int) i] = entities[(int) j];
				entities[(int) j] = temp;
				i++;
				j--;
			}
		}
		if (i < right) sortObjectsByHandle(entities, i, right);
		if (j > left) sortObjectsByHandle(entities, left, j);
		if (i < right) sortObjectsByHandle(entities, i, right);
	}
}

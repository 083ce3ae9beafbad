/*
 * Builds the part list and relationship graph of a PresentationML package held in one OpcPackage.
 * Each add method creates a PackagePart with a fixed or counter-numbered name and registers it
 * with the package. It stores the part in slot 0 of the caller's array and adds a relationship
 * from the package root or from a source part, returning what addRelationship returns, which
 * callers use as the relationship id. The relationship-only methods link existing parts without
 * creating new ones. writeContentTypes runs last, after every part exists, and derives
 * [Content_Types].xml from the collected parts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pptxexport;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.OrderedDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.OpcPackage;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.PackagePart;
import com.belvovio.metadata.internal.c.a.pd.internal.util.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;

import java.util.Iterator;

class PresentationPackageWriter
{
	/**
	 * The package every created part is added to; writeContentTypes later reads back its full part
	 * list.
	 */
	private final OpcPackage pkg;
	/**
	 * Per-kind counters used to number part names; each add method increments its own counter
	 * before formatting, so the first theme is theme1.xml and the second theme2.xml. They are
	 * never reset.
	 */
	private long themeCount = 0;
	private long slideCount = 0;
	private int layoutCount = 0;
	private int masterCount = 0;
	private int fontCount = 0;
	private int imageCount = 0;
	/**
	 * Content types that writeContentTypes treats by position: index 0, the relationships type,
	 * gets no per-part entry, and indexes 1 to 8 become Default entries keyed by file extension.
	 * Reordering this list changes that mapping.
	 */
	private static final AttributeNameSet defaultContentTypes = new AttributeNameSet("application/vnd.openxmlformats-package.relationships+xml", "image/bmp", "image/x-emf", "image/gif", "image/jpeg", "image/x-pcz", "image/png", "image/x-wmf", "application/vnd.ms-package.obfuscated-opentype");

	public PresentationPackageWriter(OpcPackage pkg)
	{
		this.pkg = pkg;
	}

	/**
	 * Creates the main presentation part at a fixed name and links it from the package root with
	 * the officeDocument relationship; parts needs at least one slot, and slot 0 receives the new
	 * part so callers can use it as the source for later relationships.
	 */
	String addPresentationPart(PackagePart[] parts)
	{
		parts[0] = new PackagePart("/ppt/presentation.xml", "application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml");
		this.pkg.getParts().add(parts[0]);
		return this.pkg.getRelationships().addRelationship(""+ "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument", "/ppt/presentation.xml", false);
	}

	/**
	 * Same pattern for core properties, linked from the package root rather than from the
	 * presentation part.
	 */
	String addCorePropertiesPart(PackagePart[] parts)
	{
		parts[0] = new PackagePart("/docProps/core.xml", "application/vnd.openxmlformats-package.core-properties+xml");
		this.pkg.getParts().add(parts[0]);
		return this.pkg.getRelationships().addRelationship(""+ "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties", "/docProps/core.xml", false);
	}

	String addAppPropertiesPart(PackagePart[] parts)
	{
		parts[0] = new PackagePart("/docProps/app.xml", "application/vnd.openxmlformats-officedocument.extended-properties+xml");
		this.pkg.getParts().add(parts[0]);
		return this.pkg.getRelationships().addRelationship(""+ "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties", "/docProps/app.xml", false);
	}

	/**
	 * Unlike the root-level parts, presProps, tableStyles and viewProps are linked from the given
	 * source part, which the caller passes as the presentation part.
	 */
	String addPresPropsPart(PackagePart source, PackagePart[] parts)
	{
		parts[0] = new PackagePart("/ppt/presProps.xml", "application/vnd.openxmlformats-officedocument.presentationml.presProps+xml");
		this.pkg.getParts().add(parts[0]);
		return source.getRelationships().addRelationship(""+ "http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps", "/ppt/presProps.xml", false);
	}

	String addTableStylesPart(PackagePart source, PackagePart[] parts)
	{
		parts[0] = new PackagePart("/ppt/tableStyles.xml", "application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml");
		this.pkg.getParts().add(parts[0]);
		return source.getRelationships().addRelationship(""+ "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles", "/ppt/tableStyles.xml", false);
	}

	String addViewPropsPart(PackagePart source, PackagePart[] parts)
	{
		parts[0] = new PackagePart("/ppt/viewProps.xml", "application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml");
		this.pkg.getParts().add(parts[0]);
		return source.getRelationships().addRelationship(""+ "http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps", "/ppt/viewProps.xml", false);
	}

	String addThemePart(PackagePart source, PackagePart[] parts)
	{
		// themeCount += 1 takes effect before formatting, giving theme1.xml on the first call; the
		// returned id belongs to source's relationships, not the package's.
		String partName = StringHelper.format("/ppt/theme/theme{0}.xml", ValueConverter.cloneIfCloneable(Long.valueOf(this.themeCount += 1)));
		parts[0] = new PackagePart(partName, "application/vnd.openxmlformats-officedocument.theme+xml");
		this.pkg.getParts().add(parts[0]);
		return source.getRelationships().addRelationship(""+ "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", partName, false);
	}

	/**
	 * Adds only a theme relationship to an existing part name, letting a second source such as the
	 * slide master point at an already created theme.
	 */
	String addThemeRelationship(String target, PackagePart source)
	{
		return source.getRelationships().addRelationship(""+ "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", target, false);
	}

	/**
	 * Called once per page; slideCount numbers the parts slide1.xml, slide2.xml and so on in call
	 * order, which the caller keeps equal to page order.
	 */
	String addSlidePart(PackagePart source, PackagePart[] parts)
	{
		String partName = StringHelper.format("/ppt/slides/slide{0}.xml", ValueConverter.cloneIfCloneable(Long.valueOf(this.slideCount += 1)));
		parts[0] = new PackagePart(partName, "application/vnd.openxmlformats-officedocument.presentationml.slide+xml");
		this.pkg.getParts().add(parts[0]);
		return source.getRelationships().addRelationship(""+ "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", partName, false);
	}

	String addSlideLayoutPart(PackagePart master, PackagePart[] parts)
	{
		String partName = StringHelper.format("/ppt/slideLayouts/slideLayout{0}.xml", ValueConverter.cloneIfCloneable(Integer.valueOf(++this.layoutCount)));
		parts[0] = new PackagePart(partName, "application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml");
		this.pkg.getParts().add(parts[0]);
		// The new layout gets its own relationship back to the master, while the master's
		// relationship to the layout is the one returned, so the master XML can reference the
		// layout by that id.
		parts[0].getRelationships().addRelationship(""+ "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster", master.getPartName(), false);
		return master.getRelationships().addRelationship(""+ "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout", partName, false);
	}

	String addSlideLayoutRelationship(String target, PackagePart source)
	{
		return source.getRelationships().addRelationship(""+ "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout", target, false);
	}

	String addSlideRelationship(String target, PackagePart source)
	{
		return source.getRelationships().addRelationship(""+ "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", target, false);
	}

	/**
	 * The only method passing true as the last argument to addRelationship; the target here is the
	 * link's address rather than a part name.
	 */
	String addHyperlinkRelationship(String target, PackagePart source)
	{
		return source.getRelationships().addRelationship(""+ "http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink", target, true);
	}

	String addSlideMasterPart(PackagePart source, PackagePart[] parts)
	{
		String partName = StringHelper.format("/ppt/slideMasters/slideMaster{0}.xml", ValueConverter.cloneIfCloneable(Integer.valueOf(++this.masterCount)));
		parts[0] = new PackagePart(partName, "application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml");
		this.pkg.getParts().add(parts[0]);
		return source.getRelationships().addRelationship(""+ "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster", partName, false);
	}

	String addFontPart(PackagePart source, PackagePart[] parts)
	{
		String partName = StringHelper.format("/ppt/fonts/font{0}.fntdata", ValueConverter.cloneIfCloneable(Integer.valueOf(++this.fontCount)));
		parts[0] = new PackagePart(partName, "application/x-fontdata");
		this.pkg.getParts().add(parts[0]);
		return source.getRelationships().addRelationship(""+ "http://schemas.openxmlformats.org/officeDocument/2006/relationships/font", partName, false);
	}

	/**
	 * Integer constants for addImagePart's format argument, registered with EnumUtils under the
	 * names Png and Jpg.
	 */
	static final class ImageFormat extends EnumUtils
	{
		public static final int Png = 0;
		public static final int Jpg = 1;
		static
		{
			register(new EnumUtils.EnumEntry(ImageFormat.class, Integer.class)
		{
		{
			addConstant("Png", 0L);
			addConstant("Jpg", 1L);
		}
		}
			);
		}


		private ImageFormat() { }
	}

	/**
	 * Any format other than Jpg, including unknown values, keeps the PNG defaults; for example
	 * format 1 on the third image yields /ppt/media/image3.jpeg with type image/jpeg.
	 */
	String addImagePart(int format, PackagePart source, PackagePart[] parts)
	{
		String contentType = "image/png";
		String extension = "png";
		switch (format)
		{
			case PresentationPackageWriter.ImageFormat.Jpg:
				contentType = "image/jpeg";
				extension = "jpeg";
				break;

		}
		String partName = StringHelper.format("/ppt/media/image{0}.{1}", ValueConverter.cloneIfCloneable(Integer.valueOf(++this.imageCount)), extension);
		parts[0] = new PackagePart(partName, contentType);
		this.pkg.getParts().add(parts[0]);
		return source.getRelationships().addRelationship(""+ "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", partName, false);
	}

	/**
	 * Must run after every other part has been added, since it lists only the parts present in the
	 * package at call time.
	 */
	void writeContentTypes()
	{
		OrderedDictionary defaults = new OrderedDictionary<>();
		OrderedDictionary overrides = new OrderedDictionary<>();
		// Defaults are keyed by extension, so images sharing an extension give a single key, while
		// overrides are keyed by part name, one per part.
		Iterator parts = this.pkg.getParts().iterator();
		while (parts.hasNext())
		{
			PackagePart part = (PackagePart) parts.next();
			// Relationship parts are skipped (written below as the "rels" default), known media types
			// become Default entries by extension, everything else an Override by part name.
			switch (defaultContentTypes.indexOf(part.getContentType()))
			{
				case 0:
					break;
				case 1:

				case 2:

				case 3:

				case 4:

				case 5:

				case 6:

				case 7:

				// Cases 1 through 8 fall through to here; for example an image/png part named
				// /ppt/media/image1.png adds the pair png and image/png.
				case 8:
					defaults.set_Item(part.getExtension(), part.getContentType());
					break;
				default:
					// A slide part such as /ppt/slides/slide1.xml gets its own Override, since the
					// xml Default would otherwise give it only application/xml.
					overrides.set_Item(part.getPartName(), part.getContentType());
					break;

			}
		}
		// Added after the loop so the content types part is not itself listed among the overrides;
		// its content type is left empty.
		PackagePart contentTypesPart = new PackagePart("/[Content_Types].xml", StringHelper.Empty);
		this.pkg.getParts().add(contentTypesPart);
		XmlWriter writer = new XmlWriter(contentTypesPart.getStream(), false);
		writer.beginElement("Types");
		writer.writeAttribute("xmlns", ""+ "http://schemas.openxmlformats.org/package/2006/content-types");
		Iterator defaultEntries = defaults.iterator();
		while (defaultEntries.hasNext())
		{
			KeyValuePair entry = (KeyValuePair) defaultEntries.next();
			writeDefault((String) entry.getKey(), (String) entry.getValue(), writer);
		}
		// The rels and xml Defaults are always written after the collected ones, whatever parts
		// exist.
		writeDefault("rels", "application/vnd.openxmlformats-package.relationships+xml", writer);
		writeDefault("xml", "application/xml", writer);
		Iterator overrideEntries = overrides.iterator();
		while (overrideEntries.hasNext())
		{
			KeyValuePair entry = (KeyValuePair) overrideEntries.next();
			writeOverride((String) entry.getKey(), (String) entry.getValue(), writer);
		}
		writer.endDocument();
	}

	/**
	 * Writes one Default element with Extension and ContentType attributes; writeOverride below
	 * mirrors it with PartName in place of Extension.
	 */
	private static void writeDefault(String extension, String contentType, XmlWriter writer)
	{
		writer.writeStartElement("Default");
		writer.writeAttribute("Extension", extension);
		writer.writeAttribute("ContentType", contentType);
		writer.endElement();
	}

	private static void writeOverride(String partName, String contentType, XmlWriter writer)
	{
		writer.writeStartElement("Override");
		writer.writeAttribute("PartName", partName);
		writer.writeAttribute("ContentType", contentType);
		writer.endElement();
	}
}

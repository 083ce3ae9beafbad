/*
 * Holds a fixed table of embedded-object formats, filled once by the static initializer through
 * register. Each entry has an extension, class id, program id, description, bare extension and an
 * integer kind. Lookups by program id or class id fall back to a shared unknown-format entry
 * instead of returning null. getExtensionForGuid maps a class id to a dotted extension, or to
 * ".bin" when none is known. Registering also adds each non-empty bare extension to
 * ExtensionRegistry.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AnnotationSet;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.FlagChecker;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import java.util.ArrayList;
import java.util.HashMap;

final class OfficeFileFormat
{
	String progId;
	String classId;
	String description;
	/**
	 * Dotted form such as ".docx"; null for entries that can only be reached by program id or
	 * class id.
	 */
	String extension;
	/**
	 * Undotted form that goes to ExtensionRegistry; it can differ from extension, as the ".vsdx"
	 * entry stores "vsd".
	 */
	String bareExtension;
	/**
	 * Set to a value from 0 to 6 in the table below; the methods of this class only store it.
	 */
	int kind;

	private static ArrayList<OfficeFileFormat> allFormats = new ArrayList<OfficeFileFormat>();
	/**
	 * Keyed by the dotted extension and filled only for entries whose extension is not null.
	 */
	private static AnnotationSet<OfficeFileFormat> byExtension = new AnnotationSet<OfficeFileFormat>();
	private static AnnotationSet<OfficeFileFormat> byProgId = new AnnotationSet<OfficeFileFormat>();
	/**
	 * Keyed by the class id in uppercase, braces kept.
	 */
	private static AnnotationSet<OfficeFileFormat> byClassId = new AnnotationSet<OfficeFileFormat>();
	/**
	 * Maps a lowercase class id to the dotted extension of the first entry with an extension that
	 * used it; .doc and .dot share a class id, so that key maps to ".doc".
	 */
	private static HashMap<String, String> extensionByClassId = new HashMap<String, String>();
	/**
	 * Returned by the two find methods on a miss; it is assigned near the end of the static block,
	 * so it is still null while the earlier register calls run.
	 */
	private static OfficeFileFormat unknownFormat;

	/**
	 * Static initializers run in textual order, so the collections declared above already exist
	 * when register fills them; moving this block above those fields would make register hit null
	 * fields.
	 */
	static
	{
		register(".docx", "{F4754C9B-64F5-4B40-8AF4-679732AC0607}", "Word.Document.12", "Microsoft Word Document",
				"docx", 4);
		register(".dotx", "{912ABC52-36E2-4714-8E62-A8B73CA5E390}", "Word.Template.12", "Microsoft Word Template",
				"dotx", 4);
		register(".docm", "{18A06B6B-2F3F-4E2B-A611-52BE631B2D22}", "Word.DocumentMacroEnabled.12",
				"Microsoft Word Macro-Enabled Document", "docm", 4);
		register(".dotm", "{8A624388-AA27-43E0-89F8-2A12BFF7BCCD}", "Word.TemplateMacroEnabled.12",
				"Microsoft Word Macro-Enabled Template", "dotm", 4);

		// These two share a class id, so a class-id lookup returns the .doc entry, and the .dot
		// entry is found only by extension or program id.
		register(".doc", "{00020906-0000-0000-C000-000000000046}", "Word.Document.8", "Microsoft Word 97 - 2003 Document", "doc", 2);
		register(".dot", "{00020906-0000-0000-C000-000000000046}", "Word.Template.8", "Microsoft Word 97 - 2003 Template", "dot", 2);

		register(".xlsx", "{00020830-0000-0000-C000-000000000046}", "Excel.Sheet.12", "Microsoft Excel Worksheet", "xlsx", 4);
		register(".xlsb", "{00020833-0000-0000-C000-000000000046}", "Excel.SheetBinaryMacroEnabled.12",
				"Microsoft Excel Binary Worksheet", "xlsb", 4);
		register(".xlsm", "{00020832-0000-0000-C000-000000000046}", "Excel.SheetMacroEnabled.12",
				"Microsoft Excel Macro-Enabled Worksheet", "xlsm", 4);
		register(".xltx", "{00020830-0000-0000-C000-000000000046}", "Excel.Template",
				"Microsoft Excel Template", "xltx", 4);
		register(".xltm", "{00020832-0000-0000-C000-000000000046}", "Excel.TemplateMacroEnabled",
				"Microsoft Excel Macro-Enabled Template", "xltm", 4);

		register(".xls", "{00020820-0000-0000-C000-000000000046}", "Excel.Sheet.8", "Microsoft Excel 97-2003 Worksheet", "xls", 2);
		register(".xlt", "{00020820-0000-0000-C000-000000000046}", "Excel.Template.8", "Microsoft Excel Template", "xlt", 2);

		register(".odp", "{C282417B-2662-44B8-8A94-3BFF61C50900}", "PowerPoint.OpenDocumentPresentation.12",
				"OpenDocument Presentation", "odp", 5);
		register(".ods", "{EABCECDB-CC1C-4A6F-B4E3-7F888A5ADFC8}", "Excel.OpenDocumentSpreadsheet.12",
				"OpenDocument Spreadsheet", "ods", 5);
		register(".odt", "{1B261B22-AC6A-4E68-A870-AB5080E8687B}", "Word.OpenDocumentText.12",
				"OpenDocument Text", "odt", 5);

		register(".potx", "{75D01070-1234-44E9-82F6-DB5B39A47C13}", "PowerPoint.Template.12", "Microsoft PowerPoint Template", "potx", 4);
		register(".potm", "{AA14F9C9-62B5-4637-8AC4-8F25BF29D5A7}", "PowerPoint.TemplateMacroEnabled.12",
				"Microsoft PowerPoint Macro-Enabled Design Template", "potm", 4);
		register(".pptx", "{CF4F55F4-8F87-4D47-80BB-5808164BB3F8}", "PowerPoint.Show.12",
				"Microsoft PowerPoint Presentation", "pptx", 4);
		register(".pptm", "{DC020317-E6E2-4A62-B9FA-B3EFE16626F4}", "PowerPoint.ShowMacroEnabled.12",
				"Microsoft PowerPoint Macro-Enabled Presentation", "pptm", 4);
		// .ppsx repeats the .pptx class id and .ppsm repeats the .pptm one, so the class-id maps
		// keep the earlier .pptx and .pptm entries.
		register(".ppsx", "{CF4F55F4-8F87-4D47-80BB-5808164BB3F8}", "PowerPoint.SlideShow.12",
				"Microsoft PowerPoint Slide Show", "ppsx", 4);
		register(".ppsm", "{DC020317-E6E2-4A62-B9FA-B3EFE16626F4}", "PowerPoint.SlideShowMacroEnabled.12",
				"Microsoft PowerPoint Macro-Enabled Slide Show", "ppsm", 4);
		register(".sldx", "{048EB43E-2059-422F-95E0-557DA96038AF}", "PowerPoint.Slide.12",
				"Microsoft PowerPoint Slide", "sldx", 0);
		register(".sldm", "{3C18EAE4-BC25-4134-B7DF-1ECA1337DDDC}", "PowerPoint.SlideMacroEnabled.12",
				"Microsoft PowerPoint Macro-Enabled Slide", "sldx", 0);

		register(".ppt", "{64818D10-4F9B-11CF-86EA-00AA00B929E8}", "PowerPoint.Show.8",
				"Microsoft PowerPoint 97-2003 Presentation", "ppt", 2);
		register(".pot", "{64818D11-4F9B-11CF-86EA-00AA00B929E8}", "PowerPoint.Template.8",
				"Microsoft PowerPoint 97-2003 Template", "pot", 2);
		register(".pps", "{64818D10-4F9B-11CF-86EA-00AA00B929E8}", "PowerPoint.SlideShow.8",
				"Microsoft PowerPoint 97-2003 Slide Show", "pps", 2);

		register(".pdf", "{B801CA65-A1FC-11D0-85AD-444553540000}", "AcroExch.Document.7",
				"Adobe Acrobat Document", "pdf", 3);
		// A null bare extension keeps .dwg out of ExtensionRegistry, while it still gets
		// byExtension and extensionByClassId entries.
		register(".dwg", "{6a221957-2d85-42a7-8e19-be33950d1deb}", "AutoCAD.Drawing.19",
				"Autodesk AutoCAD Document", null, 3);

		register(".bmp", "{0003000A-0000-0000-C000-000000000046}", "PBrush", "Bitmap Image", "bmp", 1);

		register(".vsd", "{00021A14-0000-0000-C000-000000000046}", "Visio.Drawing.11",
				"Microsoft Visio Document", "vsd", 2);
		// This class id is written in lowercase; register uppercases it for byClassId and
		// lowercases it for extensionByClassId, so lookups match whatever the case.
		register(".vsdx", "{00021a15-0000-0000-c000-000000000046}", "Visio.Drawing.15",
				"Microsoft Visio Document", "vsd", 4);

		register(".mpp", "{74b78f3a-c8c8-11d1-be11-00c04fb6faf1}", "MSProject.Project.9",
				"Microsoft Project 9.0", "mpp", 2);

		register(".html", "{25336920-03F9-11CF-8FD0-00AA00686F13}", "htmlfile", "HTML Document", "html", 0);

		// With a null extension these entries reach only allFormats, byProgId and, if the class id
		// is new, byClassId; a non-null bare extension still goes to ExtensionRegistry.
		register(null, "{0002ce02-0000-0000-c000-000000000046}", "Equation.3", "Microsoft Equation 3.0", null, 6);
		register(null, "{e4c18d40-1cd5-101c-b325-00aa001f3168}", "OrgPlusWOPX.4",
				"Organization Chart Add-in for Microsoft Office", "xls", 2);
		register(null, "{64818D11-4F9B-11CF-86EA-00AA00B929E8}", "PowerPoint.Slide.8",
				"Microsoft PowerPoint 97-2003 Slide", "ppt", 2);

		// Several class ids below were already registered above, such as the one shared by .doc
		// and .dot; those entries can then be found only by program id.
		registerWithoutExtension("{00030007-0000-0000-C000-000000000046}", "MSDraw",
				"Microsoft Word Picture");
		registerWithoutExtension("{0003000B-0000-0000-C000-000000000046}", "Equation",
				"Microsoft Equation 2.0");
		registerWithoutExtension("{0003000D-0000-0000-C000-000000000046}", "SoundRec", "");
		registerWithoutExtension("{0003000E-0000-0000-C000-000000000046}", "MPlayer", "");

		registerWithoutExtension("{0004c8d8-0000-0000-c000-000000000046}", "WPGraphic21", "");
		registerWithoutExtension("{EA7BAE70-FB3B-11CD-A903-00AA00510EA3}", "PowerPoint.Show.7", "");
		registerWithoutExtension("{EA7BAE71-FB3B-11CD-A903-00AA00510EA3}", "PowerPoint.Slide.7", "");
		registerWithoutExtension("{64818D10-4F9B-11CF-86EA-00AA00B929E8}", "PowerPoint.Wizard.8", "");

		registerWithoutExtension("{00020900-0000-0000-C000-000000000046}", "Word.Document.6", "");
		registerWithoutExtension("{00020901-0000-0000-C000-000000000046}", "Word.Picture.6", "");
		registerWithoutExtension("{00020907-0000-0000-C000-000000000046}", "Word.Picture.8", "");
		registerWithoutExtension("{00020906-0000-0000-C000-000000000046}", "Word.RTF.8", "");
		registerWithoutExtension("{00024500-0000-0000-C000-000000000046}", "Excel.Application.12", "");
		registerWithoutExtension("{00020811-0000-0000-C000-000000000046}", "Excel.Chart.5", "");
		register(null, "{00020821-0000-0000-C000-000000000046}", "Excel.Chart.8", "Microsoft Excel Chart", "xls", 2);
		registerWithoutExtension("{00020832-0000-0000-C000-000000000046}", "Excel.CSV", "");
		registerWithoutExtension("{00020810-0000-0000-C000-000000000046}", "Excel.Sheet.5", "");

		registerWithoutExtension("{D3E34B21-9D75-101A-8C3D-00AA001A1652}", "Paint.Picture", "");
		registerWithoutExtension("{448BB771-CFE2-47C4-BCDF-1FBF378E202C}", "opendocument.DrawDocument.1", "");

		// Built directly, then registered with the same values; register creates a second
		// instance, so findByProgId("Package") returns an object with equal fields that is not the
		// unknownFormat instance.
		unknownFormat = new OfficeFileFormat(null, "0003000c-0000-0000-c000-000000000046", "Package", "OLE Package", "packager", 0);

		register(unknownFormat.extension, unknownFormat.classId, unknownFormat.progId, unknownFormat.description,
				unknownFormat.bareExtension, 0);
	}

	private OfficeFileFormat(String extension, String classId, String progId, String description, String bareExtension, int kind)
	{
		this.progId = progId;
		this.classId = classId;
		this.description = description;
		this.extension = extension;
		this.bareExtension = bareExtension;
		this.kind = kind;
	}

	static OfficeFileFormat findByProgId(String progId)
	{
		OfficeFileFormat fmt;

		// Never returns null once the static block has run, because a miss yields unknownFormat.
		if ((fmt = byProgId.get(progId)) == null)
		{
			fmt = unknownFormat;
		}
		return fmt;
	}

	/**
	 * Builds an uppercase key wrapped in braces. byClassId stores class ids in uppercase, so an
	 * entry written with lowercase letters, such as the vsdx one, matches here as well.
	 */
	static OfficeFileFormat findByGuid(FlagChecker guid)
	{
		String key = StringUtils2.format("{{{0}}}",
				StringUtils2.toUpper(guid.toString()));

		OfficeFileFormat fmt;

		if ((fmt = byClassId.get(key)) == null)
		{
			return unknownFormat;
		}
		return fmt;
	}

	static OfficeFileFormat getUnknownFormat()
	{
		return unknownFormat;
	}

	static String getClassIdByProgId(String progId)
	{
		OfficeFileFormat fmt;

		if ((fmt = byProgId.get(progId)) != null)
		{
			return fmt.classId;
		}
		// On a hit this is the class id as registered, braces and original case included; on a
		// miss it is the string form of FlagChecker.EMPTY, not null.
		return FlagChecker.EMPTY.toString();
	}

	static String getExtensionForGuid(FlagChecker guid)
	{
		// Lowercased to match the keys that register writes; a class id registered only by entries
		// with a null extension, such as those from registerWithoutExtension, gives ".bin".
		String key = StringUtils2.format("{{{0}}}", guid.toString().toLowerCase());
		if (extensionByClassId.containsKey(key))
		{
			return extensionByClassId.get(key);
		}

		return ".bin";
	}

	/**
	 * Entries made this way have kind 0 and no extension or bare extension, so they touch neither
	 * byExtension, extensionByClassId nor ExtensionRegistry.
	 */
	private static void registerWithoutExtension(String classId, String progId, String description)
	{
		register(null, classId, progId, description, null, 0);
	}

	private static void register(String extension, String classId, String progId, String description, String bareExtension, int kind)
	{
		// The extension registry is given only non-empty bare extensions.
		if (!StringUtils.isNullOrEmpty(bareExtension))
		{
			ExtensionRegistry.instance().add(bareExtension);
		}

		OfficeFileFormat fmt = new OfficeFileFormat(extension, classId, progId, description, bareExtension, kind);
		CollectionUtil.add(allFormats, fmt);

		// extensionByClassId is filled only here, so a class id first seen on an entry without an
		// extension can still get one from a later entry that has it.
		if (extension != null)
		{
			byExtension.put(extension, fmt);
			String key = classId.toLowerCase();
			if (!extensionByClassId.containsKey(key))
			{
				TypeCaster.putEntry(extensionByClassId, key, extension);
			}
		}

		// The program ids in the table are all distinct, so each entry has its own key here.
		byProgId.put(progId, fmt);

		// The first format registered for a class id wins.
		if (!byClassId.containsKey(classId.toUpperCase()))
		{
			byClassId.put(classId.toUpperCase(), fmt);
		}
	}
}

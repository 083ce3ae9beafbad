/*
 * Turns layout-definition XML into model objects by reading attributes from an XmlReader as it
 * moves forward. LAYOUT_TAGS maps local element names to switch indexes, so readCategories and
 * readLayoutProperties both depend on the order of that list. Both readers loop with
 * readNextElement over the children of a parent element and pass any element without a case to
 * raiseError. The only state is the reader held by the private instance that readCategories
 * creates for readCategory.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ListUtil;
import com.belvovio.metadata.internal.styles.internal.NumberUtil;
import com.belvovio.metadata.internal.styles.internal.StringSwitch;

import java.util.ArrayList;

/// 
/// Reader for auxiliary layout-related models.
/// 
final class LayoutPropertiesReader extends TextReaderBase
{
	private XmlReader reader;

	/**
	 * Each name's position is its case label below: cat is 0 and resizeHandles is 9, so inserting
	 * or reordering names shifts every case.
	 */
	private static final StringSwitch LAYOUT_TAGS = new StringSwitch("cat", "orgChart", "chMax",
			"chPref", "bulletEnabled", "dir", "hierBranch", "animOne", "animLvl",
			"resizeHandles");

	private LayoutPropertiesReader(XmlReader reader)
	{
		this.reader = reader;
	}

	static LanguageValue readLanguageValue(XmlReader reader)
	{
		LanguageValue languageValue = new LanguageValue();
		// Both attributes fall back to an empty string when absent.
		languageValue.setLanguage(reader.getAttribute("lang", ""));
		languageValue.setValue(reader.getAttribute("val", ""));
		return languageValue;
	}

	static ChartCategory[] readCategories(XmlReader reader)
	{
		LayoutPropertiesReader rw = new LayoutPropertiesReader(reader);
		ArrayList<ChartCategory> ret = new ArrayList<ChartCategory>();
		// Loops until readNextElement reports no further child inside catLst; each cat child
		// becomes one category, in document order.
		while (reader.readNextElement("catLst"))
		{
			switch (LAYOUT_TAGS.indexOf(reader.getLocalName()))
			{
				case 0: // cat
					ListUtil.add(ret, rw.readCategory());
					break;
				default:
					raiseError(reader);
					break;
			}
		}
		return ret.toArray(new ChartCategory[0]);
	}

	private ChartCategory readCategory()
	{
		ChartCategory category = new ChartCategory();
		category.setType(reader.getAttribute("type", ""));
		// A missing pri attribute parses as 0.
		category.setPriority(NumberUtil.parseInt(reader.getAttribute("pri", "0")));
		return category;
	}

	static LayoutProperties readLayoutProperties(XmlReader reader)
	{
		LayoutProperties value = new LayoutProperties();
		// The parent's name is captured before the loop because getLocalName returns the current
		// child's name once the reader moves into it.
		String ln = reader.getLocalName();
		while (reader.readNextElement(ln))
		{
			// Index 0 (cat) has no case here, so a cat child goes to raiseError like any name
			// without a case.
			switch (LAYOUT_TAGS.indexOf(reader.getLocalName()))
			{
				case 1: // orgChart
					value.setOrgChart(reader.getBooleanAttribute("val", false));
					break;
				case 2: // chMax
					// chMax and chPref go to limit slots 1 and 2, and a missing val gives -1 for
					// either.
					value.setLimit(1, new IntValue(reader.getIntAttribute("val", -1)));
					break;
				case 3: // chPref
					value.setLimit(2, new IntValue(reader.getIntAttribute("val", -1)));
					break;
				case 4: // bulletEnabled
					value.setBulletEnabled(reader.getBooleanAttribute("val", false));
					break;
				case 5: // dir
					// Each enumeration attribute has its own default text for a missing val, which
					// LayoutEnumParser then parses.
					value.setDirection(LayoutEnumParser.parseDirection(reader.getAttribute("val", "norm")));
					break;
				case 6: // hierBranch
					value.setHierarchyBranch(LayoutEnumParser.parseHierarchyBranch( reader.getAttribute("val", "norm")));
					break;
				case 7: // animOne
					value.setAnimateOne(LayoutEnumParser.parseAnimateOne( reader.getAttribute("val", "one")));
					break;
				case 8: // animLvl
					value.setAnimateLevel(LayoutEnumParser.parseAnimateLevel(reader.getAttribute("val", "none")));
					break;
				case 9: // resizeHandles
					value.setResizeHandles(LayoutEnumParser.parseResizeHandles(reader.getAttribute("val", "rel")));
					break;
				default:
					raiseError(reader);
					break;
			}
		}
		return value;
	}
}

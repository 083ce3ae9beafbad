/*
 * Builds a paragraph-properties element from a list of binary property modifiers (sprms), then
 * writes it out either as ordered child elements or as XSL-FO attributes. accept must run first,
 * because it fills every field that getElements, convertToXslFo and findTab later read. It hands
 * each sprm in turn to the indentation, spacing, justification, border, frame and list helpers and
 * decodes the sprms they leave itself. Helpers left empty are set back to null at the end, so the
 * writers skip them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.text2.WordDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.CharacterPropertyExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.StyleEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.SprmList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;

import java.util.ArrayList;
import java.util.List;

public class WpPr implements IXmlWordProperties
{
	public WpPr() {
	}

	/**
	 * When outOfdoc is true, getElements leaves out the pStyle element; the no-argument
	 * constructor leaves it false.
	 */
	public WpPr(boolean outOfdoc) {
		outOfDoc = outOfdoc;
	}

	private boolean outOfDoc;

	/**
	 * Holds the style id that accept builds from the style entry at index istd.
	 */
	private Wstring pStyle;

	private WonOfType keepNext;

	private WonOfType keepLines;

	private WonOfType pageBreakBefore;

	private WframePr framePr;

	private WonOfType widowControl;

	/// <summary>
	/// List Properties
	/// </summary>
	private WlistPr listPr;

	private WonOfType suppressLineNumbers;

	private WpBdr pBdr;

	private Wshd shd;

	/**
	 * Holds the cleared stops first and then the added stops, each in operand order; stays null
	 * until accept sees a tab sprm.
	 */
	private Wtab[] tabs;

	private WonOfType suppressAutoHyphens;

	private WonOfType kinsoku;

	private WonOfType wordWrap;

	private WonOfType overflowPunct;

	private WonOfType topLinePunct;

	private WonOfType autoSpaceDE;

	private WonOfType autoSpaceDN;

	private WonOfType bidi;

	private WonOfType adjustRightInd;

	private WonOfType snapToGrid;

	private Wspacing spacing;

	private Wind ind;

	private WonOfType contextualSpacing;

	private WonOfType suppressOverlap;

	private Wjc jc;

	private WtextFlow textDirection;

	private WtextAlignment textAlignment;

	private WdecimalNumberType outlineLvl;

	private WdecimalNumberType divId;

	private WrPr rPr;

	private WsectPr sectPr;

	private WdecimalNumberType unusedNumber;

	
	/**
	 * Gets or sets the list pr.
	 */
	public WlistPr getListPr() {
		return listPr;
	}

	public void setListPr(WlistPr value) {
		listPr = value;
	}

	/**
	 * Gets or sets the tabs.
	 */
	public Wtab[] getTabs() {
		return tabs;
	}

	public void setTabs(Wtab[] value) {
		tabs = value;
	}

	/**
	 * Gets or sets the ind.
	 */
	public Wind getInd() {
		return ind;
	}

	public void setInd(Wind value) {
		ind = value;
	}

	/**
	 * Gets or sets the r PR.
	 */
	public WrPr getRPr() {
		return rPr;
	}

	public void setRPr(WrPr value) {
		rPr = value;
	}

	/**
	 * Gets or sets the section pr.
	 */
	public WsectPr getSectPr() {
		return sectPr;
	}

	public void setSectPr(WsectPr value) {
		sectPr = value;
	}

	/**
	 * Gets or sets the style of the p.
	 */
	public Wstring getPStyle() {
		return pStyle;
	}

	public void setPStyle(Wstring value) {
		pStyle = value;
	}

	/**
	 * Gets the frame pr.
	 */
	public WframePr getFramePr() {
		return framePr;
	}

	/**
	 * Gets the spacing.
	 */
	public Wspacing getSpacing() {
		return spacing;
	}

	/**
	 * Builds every property from grpprl plus the optional run (chpx) and section (sepx) modifiers;
	 * sectionNr is not read here.
	 */
	public void accept(WordDocument document, List<Sprm> grpprl, int istd, CharacterPropertyExceptions chpx, SprmList sepx, int sectionNr) {
		// The six helpers are recreated on every call, so their earlier values are lost. The flag
		// fields set in the switch are not reset, so they keep values from an earlier call unless
		// a matching sprm overwrites them.
		framePr = new WframePr();
		pBdr = new WpBdr();
		ind = new Wind();
		spacing = new Wspacing();
		jc = new Wjc();
		listPr = new WlistPr();

		// rPr is built only when chpx is given; otherwise it keeps its current value.
		if (chpx != null) {
			rPr = new WrPr();
			rPr.accept(document, chpx.getGrpprl(), false, istd);
		}

		// istd must be a valid index into the style sheet's style list, and the entry there must
		// be a StyleEntry.
		pStyle = new Wstring(Wstyle.makeStyleId((StyleEntry) document.getStyleSheet().getStyles().get(istd)));

		// Each sprm goes to the first helper whose accept returns true and is then skipped. If two
		// helpers would accept the same code, the earlier one in this order wins.
		for (Sprm prl : grpprl) {
			if (ind.accept(prl)) {
				continue;
			}

			if (spacing.accept(prl)) {
				continue;
			}

			if (jc.accept(prl)) {
				continue;
			}

			if (pBdr.accept(prl)) {
				continue;
			}

			if (framePr.accept(prl)) {
				continue;
			}

			if (listPr.accept(prl)) {
				continue;
			}

			// The switch decodes the sprms no helper claimed; codes it does not list are ignored.
			switch (prl.getSprmCode().getValue()) {
			case 9221:
				// Each single-byte flag case reads operand byte 0 as unsigned (0 to 255) and wraps
				// it in WonOfType.
				keepLines = new WonOfType(prl.getOperandBytes()[0] & 0xff);
				break;
			case 9222:
				keepNext = new WonOfType(prl.getOperandBytes()[0] & 0xff);
				break;
			case 9223:
				pageBreakBefore = new WonOfType(prl.getOperandBytes()[0] & 0xff);
				break;
			case 9228:
				suppressLineNumbers = new WonOfType(prl.getOperandBytes()[0] & 0xff);
				break;
			case 9258:
				suppressAutoHyphens = new WonOfType(prl.getOperandBytes()[0] & 0xff);
				break;
			case 9265:
				widowControl = new WonOfType(prl.getOperandBytes()[0] & 0xff);
				break;
			case 9267:
				kinsoku = new WonOfType(prl.getOperandBytes()[0] & 0xff);
				break;
			case 9268:
				wordWrap = new WonOfType(prl.getOperandBytes()[0] & 0xff);
				break;
			case 9269:
				overflowPunct = new WonOfType(prl.getOperandBytes()[0] & 0xff);
				break;
			case 9270:
				topLinePunct = new WonOfType(prl.getOperandBytes()[0] & 0xff);
				break;
			case 9271:
				autoSpaceDE = new WonOfType(prl.getOperandBytes()[0] & 0xff);
				break;
			case 9272:
				autoSpaceDN = new WonOfType(prl.getOperandBytes()[0] & 0xff);
				break;
			case 9281:
				bidi = new WonOfType(prl.getOperandBytes()[0] & 0xff);
				break;
			case 9314:
				suppressOverlap = new WonOfType(prl.getOperandBytes()[0] & 0xff);
				break;
			case 9325:
				contextualSpacing = new WonOfType(prl.getOperandBytes()[0] & 0xff);
				break;
			// Both codes build shd from the whole sprm.
			case 17453:
			case 50765:
				shd = new Wshd(prl);
				break;
			case 25701:
				// Reads divId from the operand starting at byte 0, using toUInt32Swapped.
				divId = new WdecimalNumberType(BitConverter.toUInt32Swapped(prl.getOperandBytes(), 0));
				break;
			case 50701:
			case 50709: {
				List<Wtab> tabList = new ArrayList<>();
				// Reading starts at operand byte 1; byte 0 is skipped.
				int offset = 1;
				// first the tab stops to clear, then the tab stops to add
				byte ctbc = prl.getOperandBytes()[offset++];
				for (int i = 0; i < (ctbc & 0xff); i++) {
					Wtab tab = new Wtab();
					tab.setVal(Wtab.WtabJCValue.Clear);
					// Each position is a little-endian signed 16-bit value. For example, bytes
					// 0x68 and 0x01 give 0x0168, which is 360; a high byte of 0xFF gives a
					// negative position.
					tab.setPos(new WsignedTwipsMeasureType((short)
							((prl.getOperandBytes()[offset] & 0xff) | (prl.getOperandBytes()[offset + 1] << 8))));
					tabList.add(tab);
					// A cleared entry takes 4 bytes under code 50709 and 2 bytes under 50701. Only
					// its first two bytes are read as the position.
					offset += prl.getSprmCode().getValue() == 50709 ? 4 : 2;
				}

				// After the count ctbd come ctbd two-byte positions and then ctbd one-byte
				// descriptors. So the descriptor for stop i is at offset + ctbd*2 + i, and its
				// position is at offset + i*2.
				byte ctbd = prl.getOperandBytes()[offset++];
				for (int i = 0; i < (ctbd & 0xff); i++) {
					byte tabDesc = prl.getOperandBytes()[offset + (ctbd & 0xff) * 2 + i];
					// The low three bits of the descriptor give the alignment and the remaining
					// bits give the leader. For example, 0x0A gives tabJC 2 and tabLeader 1.
					byte tabJC = ObjectConverter.toByte(ObjectConverter.toInt32(tabDesc) & 0x07);
					byte tabLeader = ObjectConverter.toByte((tabDesc & 0xff) >> 3);
					Wtab tab = new Wtab(tabJC, tabLeader);
					tab.setPos(new WsignedTwipsMeasureType((short)
							((prl.getOperandBytes()[offset + i * 2] & 0xff) | (prl.getOperandBytes()[offset + i * 2 + 1] << 8))));
					tabList.add(tab);
				}

				// Replaces tabs outright, so if a later tab sprm appears in the same grpprl, its
				// list wins.
				tabs = tabList.toArray(new Wtab[0]);
				break;
			}
			default:
				break;
			}
		}

		// sectPr is built only when sepx is given.
		if (sepx != null) {
			sectPr = new WsectPr();
			sectPr.accept(document, sepx);
		}

		// Pruning must come after the loop, because the helpers fill themselves up over many
		// sprms. A helper that accepted nothing has countRefs 0 and becomes null.
		if (XmlWordElement.countRefs(framePr) == 0) {
			framePr = null;
		}

		if (XmlWordElement.countRefs(pBdr) == 0) {
			pBdr = null;
		}

		if (XmlWordElement.countRefs(ind) == 0) {
			ind = null;
		}
		if (XmlWordElement.countRefs(spacing) == 0) {
			spacing = null;
		}
		if (XmlWordElement.countRefs(jc) == 0) {
			jc = null;
		}
		if (XmlWordElement.countRefs(listPr) == 0) {
			listPr = null;
		}
	}

	/**
	 * Writes attributes only for fields that are non-null. Indentation, justification, frame, tabs
	 * and the other flags are not written by this method.
	 */
	public void convertToXslFo(XslFoProperties parent, FoCommonContext common) {
		if (widowControl != null) {
			// orphans and widows get the same count: 2 when widow control is on, 1 when it is off.
			int widows = widowControl.getVal() ? 2 : 1;
			parent.addAttribute(new XslFoAttribute("orphans", IntFormatter.format(widows)));
			parent.addAttribute(new XslFoAttribute("widows", IntFormatter.format(widows)));
		}

		if (keepNext != null) {
			parent.addAttribute(new XslFoAttribute("keep-with-next.within-page", keepNext.getVal() ? "always" : "auto"));
		}

		if (keepLines != null) {
			parent.addAttribute(
					new XslFoAttribute("keep-together.within-page", keepLines.getVal() ? "always" : "auto"));
		}

		if (pageBreakBefore != null) {
			parent.addAttribute(
					new XslFoAttribute("break-before", pageBreakBefore.getVal() ? "page" : "auto"));
		}

		if (pBdr != null) {
			pBdr.convertToXslFo(parent, common);
		}

		if (shd != null)
			shd.convertToXslFo(parent);

		if (spacing != null) {
			spacing.convertToXslFo(parent, "");
		}

		if (listPr != null) {
			listPr.convertToXslFo(parent, common, this);
		}
	}

	/**
	 * outTab must have at least one slot. Slot 0 is cleared first, so it holds null whenever the
	 * result is false. Otherwise it holds the first stored tab whose value equals val.
	 */
	public boolean findTab(Wtab.WtabJCValue val, Wtab[] outTab) {
		outTab[0] = null;
		if (tabs == null) {
			return false;
		}

		for (Wtab t : tabs) {
			if (t.getVal().equals(val)) {
				outTab[0] = t;
				return true;
			}
		}

		return false;
	}

	@Override
	public XmlWordAttribute[] getAttributes() {
		return new XmlWordAttribute[0];
	}

	@Override
	public XmlWordElement[] getElements()
	{
		// Builds the elements in a fixed order, including entries for fields that are null. pStyle
		// is left out when outOfDoc is true. tabs is added only when non-null, wrapped in Wtabs.
		List<XmlWordElement> elements = new ArrayList<>();

		if (!outOfDoc) {
			elements.add(new XmlWordElement("pStyle", pStyle));
		}

		elements.add(new XmlWordElement("keepNext", keepNext));
		elements.add(new XmlWordElement("keepLines", keepLines));
		elements.add(new XmlWordElement("pageBreakBefore", pageBreakBefore));
		elements.add(new XmlWordElement("framePr", framePr));
		elements.add(new XmlWordElement("widowControl", widowControl));
		elements.add(new XmlWordElement("listPr", listPr));
		elements.add(new XmlWordElement("supressLineNumbers", suppressLineNumbers));
		elements.add(new XmlWordElement("pBdr", pBdr));
		elements.add(new XmlWordElement("shd", shd));

		if (tabs != null) {
			Wtabs tabsEnvelope = new Wtabs(tabs);
			elements.add(new XmlWordElement("tabs", tabsEnvelope));
		}

		elements.add(new XmlWordElement("suppressAutoHyphens", suppressAutoHyphens));
		elements.add(new XmlWordElement("kinsoku", kinsoku));
		elements.add(new XmlWordElement("wordWrap", wordWrap));
		elements.add(new XmlWordElement("overflowPunct", overflowPunct));
		elements.add(new XmlWordElement("topLinePunct", topLinePunct));
		elements.add(new XmlWordElement("autoSpaceDE", autoSpaceDE));
		elements.add(new XmlWordElement("autoSpaceDN", autoSpaceDN));
		elements.add(new XmlWordElement("bidi", bidi));
		elements.add(new XmlWordElement("adjustRightInd", adjustRightInd));
		elements.add(new XmlWordElement("snapToGrid", snapToGrid));
		elements.add(new XmlWordElement("spacing", spacing));
		elements.add(new XmlWordElement("ind", ind));
		elements.add(new XmlWordElement("contextualSpacing", contextualSpacing));
		elements.add(new XmlWordElement("suppressOverlap", suppressOverlap));
		elements.add(new XmlWordElement("jc", jc));
		elements.add(new XmlWordElement("textDirection", textDirection));
		elements.add(new XmlWordElement("textAlignment", textAlignment));
		elements.add(new XmlWordElement("outlineLvl", outlineLvl));
		elements.add(new XmlWordElement("divId", divId));
		elements.add(new XmlWordElement("rPr", rPr));
		elements.add(new XmlWordElement("sectPr", sectPr));
		return elements.toArray(new XmlWordElement[0]);
	}
}

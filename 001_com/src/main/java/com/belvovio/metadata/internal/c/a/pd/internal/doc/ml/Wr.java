package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.utils.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * One run of a WordprocessingML paragraph, serialized through getElements and rendered to XSL-FO
 * through convertToXslFo.
 */
public class Wr implements IXmlWordProperties
{
	/** 
	 Used as text formatting properties for marks and text displayed in the document.
	 
	*/
	private WrPr rPr;
	/** 
	 Represents the location of explicit breaks that halt floating content like tables 
	 around this break and force the run to flow around those objects independently.
	 
	*/
	private Wbr br;
	/** 
	 Represents text displayed in a document, as well as the start and end of heading 
	 levels for use in table of contents generation.
	 
	*/
	private Wt t;
	/** 
	 Represents a deleted run of text in a document.
	 
	*/
	private String delText;
	/** 
	 Represents field instruction text in a document.
	 
	*/
	private String instrText;
	/** 
	 Represents field instruction text in a tracked revision in a document.
	 
	*/
	private String delInstrText;
	/** 
	 Represents the location where a nonbreaking hyphen shall be inserted lexically.
	 
	*/
	private boolean noBreakHyphen;
	/** 
	 Represents the location where an optional hyphen shall be inserted lexically.
	 
	*/
	private boolean softHyphen;
	/** 
	 Contains annotation reference mark
	 
	*/
	private boolean annotationRef;
	/** 
	 Contains footnote reference mark
	 
	*/
	private boolean footnoteRef;
	/** 
	 Contains endnote reference mark
	 
	*/
	private boolean endnoteRef;
	/** 
	 Specifies footnote separator mark
	 
	 The format of the document shall specify that this separator is to be rendered between the main text 
	 and any footnotes associated with that text.
	 
	*/
	private boolean separator;
	/** 
	 Specifies continuation separator mark
	 
	 The format of the document shall specify that this separator is to be rendered when a footnote 
	 (or endnote) becomes too large to fit on a page, as the footnote text continues on the next page.
	 
	*/
	private boolean continuationSeparator;
	/** 
	 Specifies footnote reference
	 
	*/
	private Wnote footnote;
	/** 
	 Specifies endnote
	 
	*/
	private Wnote endnote;
	/** 
	 Represents a symbol character in the document.
	 
	*/
	private Wsym sym;
	/** 
	 Used for placing automatically updated page number text in the document
	 
	 Corresponds to the PAGE field.
	 
	*/
	private boolean pgNum;
	/** 
	 Represents the location of a line break inside a run of text which shall be converted 
	 to line breaks on this display document.
	 Non rendering application are required to display the run of text as though line 
	 breaking cr were a normal line break.
	 
	*/
	private boolean cr;
	/** 
	 Specifies a start of a bookmark in the WordprocessingML document.
	 
	*/
	private NamedIdProperties bookmarkStart;
	/** 
	 Specifies an end of a bookmark in the WordprocessingML document.
	 
	*/
	private IntegerCollection bookmarkEnd;
	/** 
	 Pictures contained in this run.
	 
	*/
	private List<Wpict> picts = new ArrayList<Wpict>();
	/** 
	 Specifies that a custom tab stop (as defined by an element) 
	 or default tab stop (as specified in the section containing text) should be placed at the location of the 
	 next element.
	 
	*/
	private boolean tab;
	/** 
	 Specifies a complex field character in the contents of a . A complex field is 
	 a set of elements and run-level content which is delineated by fldChar element with character types 
	 beginning, separate and end respectively.
	 These content elements which make up the field are placed at the run level, allowing 
	 look up of formatting information and injection of run-level content.
	 
	*/
	private WfldChar fldChar;
	
	/** 
	 Tab leader names; the index selects the leader character.
	 
	*/
	private static final AttributeNameSet leaderTypeNames = new AttributeNameSet
	(
		"underscore",
		"hyphen",
		"dot"
	);
	
	public boolean getCr()
	{
		return this.cr;
	}
	
	public void setCr(boolean value)
	{
		this.cr = value;
	}
	
	public WrPr getRPr()
	{
		return this.rPr;
	}
	
	public void setRPr(WrPr value)
	{
		this.rPr = value;
	}
	
	public Wbr getBr()
	{
		return this.br;
	}
	
	public void setBr(Wbr value)
	{
		this.br = value;
	}
	
	public Wt getT()
	{
		return this.t;
	}
	
	public void setT(Wt value)
	{
		this.t = value;
	}
	
	public String getDelText()
	{
		return this.delText;
	}
	
	public void setDelText(String value)
	{
		this.delText = value;
	}
	
	public String getInstrText()
	{
		return this.instrText;
	}
	
	public void setInstrText(String value)
	{
		this.instrText = value;
	}
	
	public String getDelInstrText()
	{
		return this.delInstrText;
	}
	
	public void setDelInstrText(String value)
	{
		this.delInstrText = value;
	}
	
	public Wsym getSym()
	{
		return this.sym;
	}
	
	public void setSym(Wsym value)
	{
		this.sym = value;
	}
	
	public boolean getTab()
	{
		return this.tab;
	}
	
	public void setTab(boolean value)
	{
		this.tab = value;
	}
	
	public WfldChar getFldChar()
	{
		return this.fldChar;
	}
	
	public void setFldChar(WfldChar value)
	{
		this.fldChar = value;
	}
	
	/**
	 * Returns the live list, so callers that add to it change what getElements and convertToXslFo
	 * emit.
	 */
	public List<Wpict> getPict()
	{
		return this.picts;
	}
	
	/**
	 * The value must not be null, because getElements and convertToXslFo both iterate picts
	 * without a null check.
	 */
	public void setPict(List<Wpict> value)
	{
		this.picts = value;
	}
	
	public NamedIdProperties getBookmarkStart()
	{
		return this.bookmarkStart;
	}
	
	public void setBookmarkStart(NamedIdProperties value)
	{
		this.bookmarkStart = value;
	}
	
	public IntegerCollection getBookmarkEnd()
	{
		return this.bookmarkEnd;
	}
	
	public void setBookmarkEnd(IntegerCollection value)
	{
		this.bookmarkEnd = value;
	}
	
	/**
	 * A run has no attributes of its own, so each call returns a new empty array.
	 */
	public XmlWordAttribute[] getAttributes()
	{
		return new XmlWordAttribute[]
		{ };
	}
	
	/**
	 * Builds the child elements in a fixed order, passing null and false values through unchanged,
	 * with one "pict" entry per picture after all the others.
	 */
	public XmlWordElement[] getElements()
	{
		List<XmlWordElement> elements = new ArrayList<XmlWordElement>();

		elements.add(new XmlWordElement("rPr", rPr));
		elements.add(new XmlWordElement("br", br));
		elements.add(new XmlWordElement("t", t));
		elements.add(new XmlWordElement("delText ", delText));
		elements.add(new XmlWordElement("delInstrText ", delInstrText));
		elements.add(new XmlWordElement("noBreakHyphen", noBreakHyphen));
		elements.add(new XmlWordElement("softHyphen", softHyphen));
		elements.add(new XmlWordElement("annotationRef", annotationRef));
		elements.add(new XmlWordElement("footnoteRef", footnoteRef));
		elements.add(new XmlWordElement("endnoteRef", endnoteRef));
		elements.add(new XmlWordElement("separator", separator));
		elements.add(new XmlWordElement("continuationSeparator", continuationSeparator));
		elements.add(new XmlWordElement("footnote", footnote));
		elements.add(new XmlWordElement("endnote", endnote));
		elements.add(new XmlWordElement("sym", sym));
		elements.add(new XmlWordElement("pgNum", pgNum));
		elements.add(new XmlWordElement("cr", cr));
		elements.add(new XmlWordElement("tab", tab));
		elements.add(new XmlWordElement("fldChar", fldChar));
		elements.add(new XmlWordElement("instrText", instrText));
		elements.add(new XmlWordElement("bookmarkStart", bookmarkStart));
		elements.add(new XmlWordElement("bookmarkEnd", bookmarkEnd));
		for (Wpict pict: picts)
			elements.add(new XmlWordElement("pict", pict));

		return elements.toArray(new XmlWordElement[0]);
	}
	
	/**
	 * Applies the character style named by the run's rStyle and then the run's own rPr to parent.
	 * The paragraph must be non-null, and common must be non-null whenever either style reference
	 * is present. The paragraph style's rPr is never emitted here; it only decides whether the
	 * character style's toggles are suppressed.
	 */
	public void applyRunProperties(XslFoProperties parent, FoCommonContext common, Wp paragraph)
	{
		final String Underline = "underline";
		final String None = "none";
		final String Bold = "bold";
		final String Italic = "italic";
		final String Color = "color";
		final String FontSize = "font-size";
		final String FontWeight = "font-weight";
		final String FontStyle = "font-style";
		final String Normal = "normal";
		final String FontVariant = "font-variant";
		final String TextTransform = "text-transform";
		final String TextDecoration = "text-decoration";
		final String LineThrough = "line-through";
		final String SmallCaps = "small-caps";
		final String Uppercase = "uppercase";
		final String BaselineShift = "baseline-shift";
		final String LetterSpacing = "letter-spacing";
		final String FontFamily = "font-family";
		final String Hash = "#";
		final String Language = "language";

		WrPr charStyleRPr = null;

		// Only a style whose kind is Character contributes; a style of any other kind, or a name
		// missing from the map, leaves charStyleRPr null.
		if (this.rPr != null && this.rPr.getRStyle() != null)
		{
			Wstyle style = ValueConverter.castTo(common.getStylesMap().get(this.rPr.getRStyle().getVal()), Wstyle.class);

			if (style != null && style.getType().equals(Wstyle.WstyleKindValue.Character))
			{
				charStyleRPr = style.getRPr();
			}
		}

		WrPr paraStyleRPr = null;

		// Only a style whose kind is Paragraph is taken from the paragraph's pStyle.
		if (paragraph.getPPr() != null && paragraph.getPPr().getPStyle() != null)
		{
			Wstyle style = ValueConverter.castTo(common.getStylesMap().get(paragraph.getPPr().getPStyle().getVal()), Wstyle.class);

			if (style != null && style.getType().equals(Wstyle.WstyleKindValue.Paragraph))
			{
				paraStyleRPr = style.getRPr();
			}
		}

		// The condition reduces to this: the character style sets b, and either the paragraph
		// style does not set b or the character value is true. So a false in the character style
		// is dropped when the paragraph style also sets b. The same rule applies to i, caps,
		// smallCaps, strike and dstrike below.
		if ((charStyleRPr == null || charStyleRPr.getB() == null || paraStyleRPr == null || paraStyleRPr.getB() == null || charStyleRPr.getB().getVal())
			&& charStyleRPr != null && charStyleRPr.getB() != null)
		{
			parent.addAttribute(new XslFoAttribute(FontWeight, charStyleRPr.getB().getVal() ? Bold : Normal));
		}

		if ((charStyleRPr == null || charStyleRPr.getI() == null || paraStyleRPr == null || paraStyleRPr.getI() == null || charStyleRPr.getI().getVal())
			&& charStyleRPr != null && charStyleRPr.getI() != null)
		{
			parent.addAttribute(new XslFoAttribute(FontStyle, charStyleRPr.getI().getVal() ? Italic : Normal));
		}

		if ((charStyleRPr == null || charStyleRPr.getCaps() == null || paraStyleRPr == null || paraStyleRPr.getCaps() == null || charStyleRPr.getCaps().getVal())
			&& charStyleRPr != null && charStyleRPr.getCaps() != null)
		{
			parent.addAttribute(new XslFoAttribute(TextTransform, charStyleRPr.getCaps().getVal() ? Uppercase : None));
		}

		if ((charStyleRPr == null || charStyleRPr.getSmallCaps() == null || paraStyleRPr == null || paraStyleRPr.getSmallCaps() == null || charStyleRPr.getSmallCaps().getVal())
			&& charStyleRPr != null && charStyleRPr.getSmallCaps() != null)
		{
			parent.addAttribute(new XslFoAttribute(FontVariant, charStyleRPr.getSmallCaps().getVal() ? SmallCaps : Normal));
		}

		// Strike, dstrike and u can each add a text-decoration attribute, in that order.
		if ((charStyleRPr == null || charStyleRPr.getStrike() == null || paraStyleRPr == null || paraStyleRPr.getStrike() == null || charStyleRPr.getStrike().getVal())
			&& charStyleRPr != null && charStyleRPr.getStrike() != null)
		{
			parent.addAttribute(new XslFoAttribute(TextDecoration, charStyleRPr.getStrike().getVal() ? LineThrough : None));
		}

		if ((charStyleRPr == null || charStyleRPr.getDstrike() == null || paraStyleRPr == null || paraStyleRPr.getDstrike() == null || charStyleRPr.getDstrike().getVal())
			&& charStyleRPr != null && charStyleRPr.getDstrike() != null)
		{
			parent.addAttribute(new XslFoAttribute(TextDecoration, charStyleRPr.getDstrike().getVal() ? LineThrough : None));
		}

		// The color, spacing, position, size, underline and the remaining properties come from the
		// character style alone, with no check against the paragraph style.
		if (charStyleRPr != null)
		{
			if(charStyleRPr.getRFonts() != null)
				charStyleRPr.getRFonts().convertToXslFo(parent, common);
			// The color value is prefixed with a hash, so "FF0000" becomes "#FF0000".
			if(charStyleRPr.getColor() != null)
				parent.addAttribute(new XslFoAttribute(Color, StringHelper.concat(new String[] {Hash, charStyleRPr.getColor().getValueAsString()})));
			if(charStyleRPr.getSpacing() != null)
				parent.addAttribute(new XslFoAttribute(LetterSpacing, XslFoMeasurer.toPt(charStyleRPr.getSpacing().convertToPoints())));
			// Integer division truncates toward zero: 7 gives "3" and -5 gives "-2".
			if(charStyleRPr.getPosition() != null)
				parent.addAttribute(new XslFoAttribute(BaselineShift, IntFormatter.toString(charStyleRPr.getPosition().getVal() / 2)));
			// The mask reads the size as an unsigned 32-bit value, so it never becomes negative;
			// it is then halved, so 24 gives 12 before toPt.
			if(charStyleRPr.getSz() != null)
				parent.addAttribute(new XslFoAttribute(FontSize, 
					XslFoMeasurer.toPt((charStyleRPr.getSz().getVal() & 0xffffffffL) / 2f)));
			// A NullValue underline adds nothing; None maps to "none", and every other style maps
			// to "underline".
			if (charStyleRPr.getU() != null && !charStyleRPr.getU().getVal().equals(Wu.WunderlineValues.NullValue))
				parent.addAttribute(new XslFoAttribute(TextDecoration, 
					charStyleRPr.getU().getVal().equals(Wu.WunderlineValues.None) ? None : Underline));
			if(charStyleRPr.getHighlight() != null)
				charStyleRPr.getHighlight().convertToXslFo(parent);
			if(charStyleRPr.getShd() != null)
				charStyleRPr.getShd().convertToXslFo(parent);
			if(charStyleRPr.getVertAlign() != null)
				charStyleRPr.getVertAlign().convertToXslFo(parent);
			if(charStyleRPr.getLang() != null)
				parent.addAttribute(new XslFoAttribute(Language, charStyleRPr.getLang().getVal()));
			if(charStyleRPr.getWxFont() != null)
				parent.addAttribute(new XslFoAttribute(FontFamily,
					common.getFonts().getNameAltName(charStyleRPr.getWxFont().getVal())));
		}

		// The run's own rPr is applied last, so its attributes are added after those from the
		// character style.
		if (this.rPr != null)
		{
			this.rPr.convertToXslFo(parent, common);
		}
	}
	
	/**
	 * Maps a field instruction to XSL-FO. Only leading spaces are trimmed, and matching is against
	 * the whole string, so "PAGE \* MERGEFORMAT" is not treated as PAGE and is appended as literal
	 * text.
	 */
	public void applyFieldInstruction(XslFoProperties parent, String instruction)
	{
		final String PageNumberCitation = "page-number-citation";
		final String RefId = "ref-id";
		final String InternalDestination = "internal-destination";
		final String PAGE = "PAGE";
		final String NUMPAGES = "NUMPAGES";
		final String REF = "REF";
		final String BasicLink = "basic-link";
		final String PageNumber = "page-number";
		final String Backslash = "\\";
		final String HYPERLINK = "HYPERLINK";

		instruction = StringHelper.trimStart(instruction, new char[] {' '});

		if (StringHelper.isEqualCurrentCulture(instruction, PAGE))
		{
			parent.addElement(XslFoProperties.to_XslFoElement(new XslFoProperties(PageNumber)));
		}
		else if (StringHelper.isEqualCurrentCulture(instruction, NUMPAGES))
		{
			// Each call takes a fresh id from Wbody.generateId for ref-id.
			XslFoProperties pageNumberCitation = new XslFoProperties(PageNumberCitation);

			pageNumberCitation.addAttribute(new XslFoAttribute(RefId, IntFormatter.toString(Wbody.generateId())));
			parent.addElement(XslFoProperties.to_XslFoElement(pageNumberCitation));
		}
		else if (StringHelper.isEqualCurrentCulture(instruction, REF))
		{
			// The link is attached to parent before its destination value is set, and the
			// attribute object is the one later given its value.
			XslFoProperties basicLink = new XslFoProperties(BasicLink);

			parent.addElement(XslFoProperties.to_XslFoElement(basicLink));

			XslFoAttribute internalDest = new XslFoAttribute(InternalDestination);

			basicLink.addAttribute(internalDest);

			// The destination is the text after the first three characters, cut at the first
			// backslash if there is one.
			String res = StringHelper.substring(instruction, 3);

			int delimPoisition = StringHelper.indexOf(res, Backslash);

			if (delimPoisition == -1)
			{
				internalDest.setValue(res);
			}
			else
			{
				internalDest.setValue(StringHelper.substring(res, 0, delimPoisition));
			}
		}
		else if (StringHelper.isEqualCurrentCulture(instruction, HYPERLINK))
		{
		}
		else
		{
			// Unrecognized instructions are appended to parent's existing text value.
			XslFoProperties.to_XslFoElement(parent).setValue(XslFoProperties.to_XslFoElement(parent).getValue() + instruction);
		}
	}
	
	/** 
	 Emulate Word's tabulation by XSL-FO Leader element
	 
	*/
	public void emulateTabulation(XslFoProperties parent, String tabDefLeader, int tabDefLen)
	{
		final String Leader = "leader";
		final String Minus = "-";
		final String LeaderPattern = "leader-pattern";
		final String LeaderLength = "leader-length";
		final String UseContent = "use-content";
		final String EmptySequence = "&#160;";
		final String UnderscoreSequence = "_";
		final String DotSequence = ".";

		// The leader is added to parent first and then filled with a single pattern character.
		XslFoProperties leader = new XslFoProperties(Leader);

		parent.addElement(XslFoProperties.to_XslFoElement(leader));

		leader.addAttribute(new XslFoAttribute(LeaderPattern, UseContent));

		// tabDefLen is divided by 20 to get points, so 705 gives 35.25.
		leader.addAttribute(new XslFoAttribute(LeaderLength, XslFoMeasurer.toPt(tabDefLen / 20f)));

		// Indices 0, 1 and 2 follow the order of leaderTypeNames: underscore, hyphen and dot.
		// Every other result gets the non-breaking space entity.
		switch (leaderTypeNames.indexOf(tabDefLeader))
		{
			case 0:
				XslFoProperties.to_XslFoElement(leader).setValue(
						XslFoProperties.to_XslFoElement(leader).getValue() + UnderscoreSequence);
				break;
			case 1:
				XslFoProperties.to_XslFoElement(leader).setValue(
						XslFoProperties.to_XslFoElement(leader).getValue() + Minus);
				break;
			case 2:
				XslFoProperties.to_XslFoElement(leader).setValue(
						XslFoProperties.to_XslFoElement(leader).getValue() + DotSequence);
				break;
			default:
				XslFoProperties.to_XslFoElement(leader).setValue(
						XslFoProperties.to_XslFoElement(leader).getValue() + EmptySequence);
				break;
		}
	}
	
	/**
	 * Renders the run as an inline inside parent. Breaks of value 0 and 1 set break-before on
	 * parent itself, and positioned pictures are added to parent, not to the inline.
	 */
	public void convertToXslFo(XslFoProperties parent, FoCommonContext common, Wp paragraph)
	{
		final String BlockContainer = "block-container";
		final String Inline = "inline";
		final String Page = "page";
		final String Column = "column";
		final String Leader = "leader";
		final String Block = "block";
		final String None = "none";
		final String Left = "left";
		final String Top = "top";
		final String Position = "position";
		final String Absolute = "absolute";
		final String FontSize = "font-size";
		final String Pt0 = "0pt";
		final String Pt = "pt";
		final String EmptyString = "";
		final String LeaderLength = "leader-length";
		final String BreakBefore = "break-before";
		final String NonBreakingHyphen = "&#x2011;";
		final String SoftHyphen = "&#x00AD;";

		// A run carrying a footnote, an endnote or a field character produces no output at all,
		// including its text and pictures.
		if (footnote != null || endnote != null || this.fldChar != null)
		{
			return;
		}

		XslFoProperties xslInline = new XslFoProperties(Inline);

		parent.addElement(XslFoProperties.to_XslFoElement(xslInline));

		// Formatting is applied before any content is added to the inline.
		applyRunProperties(xslInline, common, paragraph);

		if (br != null)
		{
			switch (br.getType().getValue())
			{
				// Break type value 0 becomes a page break before parent, and value 1 becomes a
				// column break.
				case 0:
					parent.addAttribute(new XslFoAttribute(BreakBefore, Page));
					break;
				case 1:
					parent.addAttribute(new XslFoAttribute(BreakBefore, Column));
					break;
				// Any other break type becomes a leader followed by an empty block inside the
				// inline.
				default:
					XslFoProperties leader = new XslFoProperties(Leader);
					XslFoProperties block = new XslFoProperties(Block);

					xslInline.addElement(XslFoProperties.to_XslFoElement(leader));
					xslInline.addElement(XslFoProperties.to_XslFoElement(block));
					break;
			}
		}

		// A zero-length leader is placed before the text, and the text is appended to the inline's
		// existing value.
		if (t != null)
		{
			XslFoProperties leader = new XslFoProperties(Leader);

			xslInline.addElement(XslFoProperties.to_XslFoElement(leader));
			leader.addAttribute(new XslFoAttribute(LeaderLength, Pt0));

			XslFoProperties.to_XslFoElement(xslInline).setValue(
					XslFoProperties.to_XslFoElement(xslInline).getValue() + t.getVal());
		}

		// Instruction text is handled only when it is non-empty; null and "" add nothing.
		if (instrText != null && instrText.length() > 0)
		{
			XslFoProperties leader = new XslFoProperties(Leader);

			xslInline.addElement(XslFoProperties.to_XslFoElement(leader));
			leader.addAttribute(new XslFoAttribute(LeaderLength, Pt0));
			applyFieldInstruction(xslInline, instrText);
		}

		// The hyphens are appended as character-reference text, not as the characters themselves.
		if (noBreakHyphen)
		{
			XslFoProperties.to_XslFoElement(xslInline).setValue(
					XslFoProperties.to_XslFoElement(xslInline).getValue() + NonBreakingHyphen);
		}

		if (softHyphen)
		{
			XslFoProperties.to_XslFoElement(xslInline).setValue(
					XslFoProperties.to_XslFoElement(xslInline).getValue() + SoftHyphen);
		}

		if (footnoteRef)
		{
		}

		if (sym != null)
		{
			sym.convertToXslFo(xslInline, common);
		}

		if (tab)
		{
			// A tab is rendered as a leader 705 / 20 = 35.25pt long, and "none" is not among
			// leaderTypeNames, so the default filler is used.
			emulateTabulation(xslInline, None, 705);
		}

		// fontSize stays 0 when parent has no font-size attribute.
		float fontSize = 0;

		// Only the first font-size attribute of parent is read. Its "pt" suffix is removed, it is
		// parsed with XslFoMeasurer.culture, and the result is halved, so "24pt" gives 12.
		for (XmlWordAttribute attribute: parent.getAttributes())
		{
			if (FontSize.equals(attribute.getName()))
			{
				fontSize = FloatHelper.parse(StringHelper.replace(attribute.getValue(), Pt, EmptyString), XslFoMeasurer.culture) / 2f;

				break;
			}
		}

		// A picture with an empty rect is converted straight into parent; otherwise it goes into a
		// block inside an absolutely positioned block-container.
		for (Wpict pict: this.picts)
		{
			XslFoProperties parent2 = parent;

			if (!pict.getRect().isEmpty())
			{
				XslFoProperties blockContainer = new XslFoProperties(BlockContainer);

				TextBuilder attrValue = new TextBuilder();

				// Rect coordinates are divided by 20 to get points, so a left of 1440 gives 72.
				XslFoAttribute attrLeft = new XslFoAttribute(Left, XslFoMeasurer.toPt(pict.getRect().getLeft() / 20f));

				blockContainer.addAttribute(attrLeft);
				attrValue.append(attrLeft.getValue());

				// The top offset adds fontSize to the rect's top, so a top of 400 with fontSize 6
				// gives 26.
				XslFoAttribute attrTop = new XslFoAttribute(Top, XslFoMeasurer.toPt((pict.getRect().getTop()) / 20f
					+ fontSize));

				blockContainer.addAttribute(attrTop);
				attrValue.append(attrTop.getValue());

				blockContainer.addAttribute(new XslFoAttribute(Position, Absolute));

				parent.addElement(XslFoProperties.to_XslFoElement(blockContainer));

				XslFoProperties block = new XslFoProperties(Block);

				blockContainer.addElement(XslFoProperties.to_XslFoElement(block));

				parent2 = block;
			}

			pict.convertToXslFo(parent2, common);
		}
	}
}

/*
 * Reads RTF document-settings control words and stores each one's value on the document's
 * properties, section attributes or note property bag. processControlWord tries a fixed chain of
 * handlers and stops at the first one that claims the token. Most handlers look the keyword up in
 * the shared controlWords table and switch on its index. A few first consult RtfKeywordMap lookups
 * that return Integer.MIN_VALUE for "not mine". A handler that claims a keyword returns true even
 * when it stores nothing, so the token counts as consumed.
 */
package com.belvovio.metadata.internal.styles;

final class RtfControlWordReader extends RtfControlWordHandler
{
	/**
	 * The position of each name in this table is the case number the handlers switch on, running
	 * from 0 for deftab to 157 for donotembedsysfont. Inserting or removing a name shifts every
	 * later index and silently rewires the switches. New names belong at the end, each with a
	 * matching case. Names are stored with their leading backslash and are matched against
	 * token.getKeyword() as it is given.
	 */
	private static final com.belvovio.metadata.internal.arabic.internal.NameTable controlWords = new com.belvovio.metadata.internal.arabic.internal.NameTable
	(
		"\\deftab", "\\fracwidth", "\\psover", "\\doctemp", "\\doctype", 
		"\\showplaceholdtext", "\\showxmlerrors", "\\validatexml", 
		"\\ignoremixedcontent", "\\saveinvalidxml", "\\usexform", 
		"\\stylelockqfset", "\\stylelocktheme", "\\stylesortmethod", "\\relyonvml", 
		"\\tsd", "\\cts", "\\rempersonalinfo", "\\hyphauto", "\\hyphhotz", 
		"\\hyphconsec", "\\hyphcaps", "\\viewkind", "\\viewscale", "\\viewzk", 
		"\\viewbksp", "\\viewnobound", "\\ftnstart", "\\aftnstart", "\\fet", 
		"\\linkstyles", "\\facingp", "\\margmirror", "\\gutterprl", "\\widowctrl", 
		"\\twoonone", "\\bookfold", "\\bookfoldrev", "\\bookfoldsheets", 
		"\\gutter", "\\paperw", "\\paperh", "\\margl", "\\margr", "\\margt", 
		"\\margb", "\\landscape", "\\pgnstart", "\\rsidroot", "\\nocxsptable", 
		"\\nospaceforul", "\\nolnhtadjtbl", "\\alntblind", "\\lyttblrtgr", 
		"\\nogrowautofit", "\\oldas", "\\dntblnsbdb", "\\otblrul", "\\noxlattoyen", 
		"\\wpjst", "\\notabind", "\\noextrasprl", "\\nolead", "\\wrppunct", 
		"\\nocolbal", "\\transmf", "\\nobrkwrptbl", "\\lytexcttp", 
		"\\expshrtn", "\\snaptogridincell", "\\asianbrkrule", "\\htmautsp", 
		"\\noultrlspc", "\\truncex", "\\useltbaln", "\\splytwnine", 
		"\\ftnlytwnine", "\\lytcalctblwd", "\\oldlinewrap", "\\bdbfhdr", 
		"\\prcolbl", "\\allowfieldendsel", "\\wpsp", "\\brkfrm", "\\subfontbysize", 
		"\\sprsbsp", "\\sprstsp", "\\sprstsm", "\\sprslnsp", "\\sprsspbf", 
		"\\swpbdr", "\\cvmme", "\\truncatefontheight", "\\msmcap", "\\ApplyBrkRules", 
		"\\lytprtmet", "\\newtblstyruls", "\\bdrrlswsix", "\\lnbrkrule", 
		"\\wraptrsp", "\\nouicompat", "\\nofeaturethrottle", "\\spltpgpar", 
		"\\noindnmbrts", "\\krnprsnet", "\\usenormstyforlist", "\\felnbrelev", 
		"\\indrlsweleven", "\\noafcnsttbl", "\\afelev", "\\utinl", "\\hwelev", 
		"\\notcvasp", "\\notbrkcnstfrctbl", "\\notvatxbx", "\\cachedcolbal", 
		"\\formshade", "\\printdata", "\\revprot", "\\annotprot", "\\formprot", 
		"\\readprot", "\\protlevel", "\\enforceprot", "\\stylelock", "\\autofmtoverride", 
		"\\readonlyrecommended", "\\revisions", "\\trackformatting", "\\trackmoves", 
		"\\nojkernpunct", "\\dghspace", "\\dgvspace", "\\dghorigin", "\\dgvorigin", 
		"\\dghshow", "\\dgvshow", "\\dgmargin", "\\pgbrdrhead", "\\pgbrdrfoot", 
		"\\pgbrdrsnap", "\\mbrkBin", "\\mbrkBinSub", "\\mdefJc", "\\mdispDef", 
		"\\minterSp", "\\mintLim", "\\mintraSp", "\\mlMargin", "\\mmathFont", 
		"\\mnaryLim", "\\mpostSp", "\\mpreSp", "\\mrMargin", "\\msmallFrac", 
		"\\mwrapIndent", "\\mwrapRight", "\\donotembedsysfont"
	);
	
	RtfControlWordReader(RtfDocument document)
	{
		super(document);
		// The flag is raised as soon as the reader is built, before any control word has been
		// processed.
		getRtfDocument().getDocument().getProperties().settingsRead = true;
	}

	@Override 
	protected final boolean processControlWord(RtfToken token) throws Exception
	{
		// While content is being ignored, no property is touched and the token is reported as not
		// consumed.
		if (isIgnoringContent())
		{
			return false;
		}

		DocumentProperties props;

		// Handlers run in this order and the first true result ends the search. Since the switch
		// indices do not overlap between handlers, order only matters for the RtfKeywordMap
		// lookups, which run before the table lookup in their handlers.
		if (applyGeneralProperty(props = getRtfDocument().getDocument().getProperties(), token, getRtfDocument())) return true;
		if (applyTableProperty(props, token)) return true;
		if (applyLayoutProperty(props, token)) return true;

		// Note settings go into the note property bag rather than onto the properties fields
		// themselves.
		if (applyNumericProperty(props.noteProperties, token)) return true;
		if (applyCompatFlag(props, token)) return true;
		if (applyMiscProperty(token)) return true;
		if (applySectionProperty(props, token)) return true;
		if (applyRevisionProperty(props, token)) return true;
		if (applyParagraphProperty(props, token)) return true;
		if (applyFootnoteProperty(props, token)) return true;
		if (applyAutoProperty(props, token)) return true;
		if (applyDisplayFlag(props, token)) return true;
		if (applyLineBreakFlag(props, token)) return true;
		if (applySpacingProperty(props, token)) return true;
		if (applyWidowProperty(props, token)) return true;
		if (applyMiscProperty(token)) return true;
		if (applyMathProperty(props, token)) return true;

		// Keywords no handler recognises fall through to here and are left for the caller.
		return false;
	}

	private static boolean applyGeneralProperty(DocumentProperties props, RtfToken token, RtfDocument document) throws Exception
	{
		int value;

		// A keyword known to the document keyword map wins over any controlWords entry with the
		// same text. Its mapped value is stored and the token is consumed.
		if ((value = RtfKeywordMap.getDocumentKeywordValue(token.getKeyword())) != Integer.MIN_VALUE)
		{
			props.documentKeywordValue = value;
			return true;
		}

		switch (controlWords.getIndex(token.getKeyword()))
		{
			case 0: // deftab
				props.defaultTabStop = token.getIntValue();
				break;
			case 1: // fracwidth
				props.fractionalWidths = true;
				break;
			case 2: // psover
				props.printPostScriptOverText = true;
				break;

			// Recognised and consumed but not stored, so the keyword is not passed on to other
			// handlers.
			case 3: // doctemp - ignored

				break;
			case 4: // doctype

				props.documentType = token.getIntValue();
				break;
			case 5: // showplaceholdtext
				props.showPlaceholderText = token.getBoolValue();
				break;
			case 6: // showxmlerrors
				// The stored flag is the inverse of the token: showxmlerrors1 gives hideXmlErrors
				// false and showxmlerrors0 gives true.
				props.hideXmlErrors = !token.getBoolValue();
				break;
			case 7: // validatexml
				props.validateXml = token.getBoolValue();
				break;
			case 8: // ignoremixedcontent
				props.ignoreMixedContent = token.getBoolValue();
				break;
			case 9: // saveinvalidxml
				props.saveInvalidXml = token.getBoolValue();
				break;
			case 10: // usexform
				props.useXsltTransform = token.getBoolValue();
				break;
			case 11: // stylelockqfset
				props.styleLockQuickStyleSet = true;
				break;
			case 12: // stylelocktheme
				props.styleLockTheme = true;
				break;
			case 13: // stylesortmethod
				// The raw RTF number is converted before storing, so the field holds the
				// converter's result, not the token integer.
				props.styleSortMethod = StyleSortMethodConverter.fromRtf(token.getIntValue());
				break;
			case 14: // relyonvml
				props.relyOnVml = token.getBoolValue();
				break;
			case 15: // tsd
				// Both style references are resolved through the document rather than stored as
				// raw indices. tsd passes 12287 as the second argument, where cts passes 0.
				props.tsdStyle = document.resolveStyleIndex(token.getIntValue(), 12287);
				break;
			case 16: // cts
				props.ctsStyle = document.resolveStyleIndex(token.getIntValue(), 0);
				break;
			case 17: // rempersonalinfo
				props.removePersonalInformation = true;
				break;

			default:
				return false;
		}

		return true;
	}

	private static boolean applyTableProperty(DocumentProperties props, RtfToken token) throws Exception
	{
		// Handles the four hyphenation keywords, indices 18 to 21, by forwarding them to the
		// hyphenation settings object.
		switch (controlWords.getIndex(token.getKeyword()))
		{
			case 18: // hyphauto
				props.hyphenation.setAutoHyphenation(token.getBoolValue());
				break;
			case 19: // hyphhotz
				props.hyphenation.setHyphenationZone(token.getIntValue());
				break;
			case 20: // hyphconsec
				props.hyphenation.setConsecutiveHyphenLimit(token.getIntValue());
				break;
			case 21: // hyphcaps
				props.hyphenation.setHyphenateCaps(token.getBoolValue());
				break;

			default:
				return false;
		}

		return true;
	}

	private static boolean applyLayoutProperty(DocumentProperties props, RtfToken token) throws Exception
	{
		// Handles the view keywords, indices 22 to 26, by forwarding them to the view options
		// object.
		switch (controlWords.getIndex(token.getKeyword()))
		{
			case 22: // viewkind
				props.viewOptions.setViewType(token.getIntValue());
				break;
			case 23: // viewscale
				props.viewOptions.setZoomPercent(token.getIntValue());
				break;
			case 24: // viewzk
				props.viewOptions.setZoomType(token.getIntValue());
				break;
			case 25: // viewbksp
				props.viewOptions.setDisplayBackgroundShape(token.getBoolValue());
				break;
			case 26: // viewnobound
				props.viewOptions.setNoPageBoundaries(token.getBoolValue());
				break;

			default:
				return false;
		}

		return true;
	}

	private boolean applyNumericProperty(PropertyBag2 bag, RtfToken token) throws Exception
	{
		// The two locals are reused for every footnote or endnote lookup, not only for keys 2500
		// and 2600. Footnote lookups write keys in the 25xx range and endnote lookups write the
		// matching 26xx key.
		int value2500, value2600;

		// Each RtfKeywordMap lookup returns Integer.MIN_VALUE when the keyword is not one of its
		// words. The first match stores its value and ends the method, so at most one bag entry is
		// written per token.
		if ((value2500 = RtfKeywordMap.getFootnotePosition(token.getKeyword())) != Integer.MIN_VALUE)
		{
			bag.setProperty(2500, value2500);
			return true;
		}

		if ((value2600 = RtfKeywordMap.getEndnotePosition(token.getKeyword())) != Integer.MIN_VALUE)
		{
			bag.setProperty(2600, value2600);
			return true;
		}

		if ((value2500 = RtfKeywordMap.getFootnoteRestart(token.getKeyword())) != Integer.MIN_VALUE)
		{
			bag.setProperty(2510, value2500);
			return true;
		}

		if ((value2600 = RtfKeywordMap.getEndnoteRestart(token.getKeyword())) != Integer.MIN_VALUE)
		{
			bag.setProperty(2610, value2600);
			return true;
		}

		if ((value2500 = RtfKeywordMap.getFootnoteNumberStyle(token.getKeyword())) != Integer.MIN_VALUE)
		{
			bag.setProperty(2530, value2500);
			return true;
		}

		if ((value2600 = RtfKeywordMap.getEndnoteNumberStyle(token.getKeyword())) != Integer.MIN_VALUE)
		{
			bag.setProperty(2630, value2600);
			return true;
		}

		switch (controlWords.getIndex(token.getKeyword()))
		{
			// The start numbers are taken from the token's integer parameter, unlike the lookups
			// above, whose value comes from the keyword itself.
			case 27: // ftnstart
				bag.setProperty(2520, token.getIntValue());
				break;
			case 28: // aftnstart
				bag.setProperty(2620, token.getIntValue());
				break;
			case 29: // fet
				// Only records on the RTF document that the keyword appeared; nothing goes into
				// the bag.
				getRtfDocument().setFootnoteTypeSpecified(true);
				break;

			default:
				return false;
		}

		return true;
	}

	private static boolean applyCompatFlag(DocumentProperties props, RtfToken token) throws Exception
	{
		// Handles only linkstyles, returning directly from the case instead of breaking out of the
		// switch.
		switch (controlWords.getIndex(token.getKeyword()))
		{
			case 30: // linkstyles
				props.linkStyles = true;
				return true;

			default:
				return false;
		}
	}

	private boolean applyMiscProperty(RtfToken token) throws Exception
	{
		// Reads the properties from the document itself, because this method receives only the
		// token.
		DocumentProperties props = getRtfDocument().getDocument().getProperties();

		switch (controlWords.getIndex(token.getKeyword()))
		{
			case 31: // facingp
				props.facingPages = true;
				break;
			case 32: // margmirror
				// margmirror, twoonone, bookfold and bookfoldrev all write multiplePages as 1, 2,
				// 3 or 4. When several appear, the last one read wins.
				props.multiplePages = 1;
				break;
			case 33: // gutterprl
				props.gutterAtTop = true;
				break;
			case 34: // widowctrl
				props.widowControl = true;
				break;
			case 35: // twoonone
				props.multiplePages = 2;
				break;
			case 36: // bookfold
				props.multiplePages = 3;
				break;
			case 37: // bookfoldrev
				props.multiplePages = 4;
				break;
			case 38: // bookfoldsheets
				props.bookFoldSheets = token.getIntValue();
				break;

			case 39: // gutter
			case 40: // paperw
			case 41: // paperh
			case 42: // margl
			case 43: // margr
			case 44: // margt
			case 45: // margb
			{
				int attributeId;
				// These seven keywords must each have a section attribute key in
				// SectionKeywordMap. A keyword listed in these cases without a mapping makes
				// parsing throw IllegalStateException instead of being skipped.
				if (com.belvovio.metadata.internal.arabic.internal.ExtraCultureMap.isUndefined(attributeId = SectionKeywordMap.getAttributeKey(token.getKeyword())))
				{
					throw new IllegalStateException();
				}

				getRtfDocument().setSectionAttribute(attributeId, token.getIntValue());
				break;
			}

			case 46: // landscape
			{
				// Landscape has no parameter; it always sets section attribute 2210 to 2.
				getRtfDocument().setSectionAttribute(2210, 2);
				break;
			}

			case 47: // pgnstart
			{
				int value;
				// Only a positive start is stored: pgnstart5 sets attribute 2200 to 5, while
				// pgnstart0 or a negative value is consumed without changing anything.
				if ((value = token.getIntValue()) > 0) getRtfDocument().setSectionAttribute(2200, value);
				break;
			}

			case 48: // rsidroot
			{
				getRtfDocument().getDocument().getProperties().rsidRoot = token.getIntValue();
				break;
			}

			default:
				return false;
		}

		return true;
	}

	private static boolean applySectionProperty(DocumentProperties props, RtfToken token) throws Exception
	{
		// Every case here sets one compatibility setting. Many keywords store false, because the
		// keyword switches a default behaviour off, and none of them reads the token's parameter
		// except nofeaturethrottle.
		DocumentSettings settings = props.compatibility;

		switch (controlWords.getIndex(token.getKeyword()))
		{
			case 49: // nocxsptable
				settings.setContextualSpacingInTables(false);
				break;
			case 50: // nospaceforul
				settings.setSpaceForUnderline(false);
				break;
			case 51: // nolnhtadjtbl
				settings.setAdjustLineHeightInTables(false);
				break;
			case 52: // alntblind
				settings.setAlignTableRowsIndependently(false);
				break;
			case 53: // lyttblrtgr
				settings.setLayoutRawTableWidth(false);
				break;
			case 54: // nogrowautofit
				settings.setGrowAutofit(false);
				break;
			case 55: // oldas
				settings.setOldAutoSpacing(true);
				break;
			case 56: // dntblnsbdb
				settings.setBalanceSingleByteDoubleByteWidth(false);
				break;
			case 57: // otblrul
				settings.setOldTableRules(true);
				break;
			case 58: // noxlattoyen
				settings.setConvertBackslashToYen(false);
				break;
			case 59: // wpjst
				settings.setWordPerfectJustification(true);
				break;
			case 60: // notabind
				settings.setNoTabIndent(true);
				break;
			case 61: // noextrasprl
				settings.setNoExtraSpaceForRaisedLowered(true);
				break;
			case 62: // nolead
				settings.setNoLeading(true);
				break;
			case 63: // wrppunct
				settings.setWrapPunctuation(false);
				break;
			case 64: // nocolbal
				settings.setNoColumnBalance(true);
				break;
			case 65: // transmf
				settings.setTransparentMetafiles(true);
				break;
			case 66: // nobrkwrptbl
				settings.setBreakWrappedTables(false);
				break;
			case 67: // lytexcttp
				settings.setExactLineHeightLayout(true);
				break;
			case 68: // expshrtn
				settings.setExpandShiftReturnLines(false);
				break;


			case 69: // snaptogridincell
				settings.setSnapToGridInCell(false);
				break;
			case 70: // asianbrkrule
				settings.setAsianBreakRules(false);
				break;
			case 71: // htmautsp
				settings.setHtmlAutoSpacing(false);
				break;
			case 72: // noultrlspc
				settings.setUnderlineTrailingSpaces(false);
				break;
			case 73: // truncex
				settings.setTruncateExtraSpace(true);
				break;
			case 74: // useltbaln
				settings.setUseLastTabAlignment(false);
				break;
			case 75: // splytwnine
				settings.setShapeLayoutLikeWord97(false);
				break;
			case 76: // ftnlytwnine
				settings.setFootnoteLayoutLikeWord97(false);
				break;
			case 77: // lytcalctblwd
				settings.setLayoutCalculatedTableWidth(false);
				break;
			case 78: // oldlinewrap
				settings.setOldLineWrap(true);
				break;
			case 79: // bdbfhdr
				settings.setBodyBeforeHeader(true);
				break;
			case 80: // prcolbl
				settings.setPrintColorsBlack(true);
				break;
			case 81: // allowfieldendsel
				settings.setAllowFieldEndSelection(false);
				break;
			case 82: // wpsp
				settings.setWordPerfectSpacing(true);
				break;
			case 83: // brkfrm
				settings.setBreakFrames(true);
				break;
			case 84: // subfontbysize
				settings.setSubstituteFontBySize(true);
				break;
			case 85: // sprsbsp
				settings.setSuppressBottomSpacing(true);
				break;
			case 86: // sprstsp
				settings.setSuppressTopSpacing(true);
				break;
			case 87: // sprstsm
				settings.setSuppressTopSpacingMac(true);
				break;
			case 88: // sprslnsp
				settings.setSuppressExtraLineSpacing(true);
				break;
			case 89: // sprsspbf
				settings.setSuppressSpaceBefore(true);
				break;
			case 90: // swpbdr
				settings.setSwapBorders(true);
				break;
			case 91: // cvmme
				settings.setConvertMailMergeEscapes(true);
				break;
			case 92: // truncatefontheight
				settings.setTruncateFontHeight(true);
				break;
			case 93: // msmcap
				settings.setMacSmallCaps(true);
				break;
			case 94: // ApplyBrkRules
				settings.setApplyBreakRules(true);
				break;
			case 95: // lytprtmet
				settings.setLayoutPrinterMetrics(true);
				break;
			case 96: // newtblstyruls
				settings.setNewTableStyleRules(false);
				break;
			case 97: // bdrrlswsix
				settings.setBorderRulesWord6(true);
				break;
			case 98: // lnbrkrule
				settings.setLineBreakRule(false);
				break;
			case 99: // wraptrsp
				settings.setWrapTrailingSpaces(true);
				break;
			case 100: // nouicompat
				// nouicompat and nofeaturethrottle write the same setting, and whichever is read
				// last decides it. nofeaturethrottle stores the inverse of its flag, so
				// nofeaturethrottle1 gives false.
				settings.setFeatureCompatibility(false);
				break;
			case 101: // nofeaturethrottle
				settings.setFeatureCompatibility(!token.getBoolValue());
				break;

			case 102: // spltpgpar
				settings.setSplitPageParagraphs(false);
				break;
			case 103: // noindnmbrts
				settings.setIndentNumbersTabs(false);
				break;
			case 104: // krnprsnet
				settings.setKerningPairsNet(false);
				break;
			case 105: // usenormstyforlist
				settings.setUseNormalStyleForList(false);
				break;
			case 106: // felnbrelev
				settings.setFarEastLineBreakWord2010(false);
				break;
			case 107: // indrlsweleven
				settings.setIndentRulesWord2010(false);
				break;
			case 108: // noafcnsttbl
				settings.setAutofitConstrainedTables(false);
				break;
			case 109: // afelev
				settings.setAutofitWord2010(false);
				break;
			case 110: // utinl
				settings.setUnderlineTabInNumberedList(false);
				break;
			case 111: // hwelev
				settings.setHangulWidthWord2010(false);
				break;
			case 112: // notcvasp
				settings.setConvertAsianSpacing(false);
				break;
			case 113: // notbrkcnstfrctbl
				settings.setBreakConstrainedFloatingTables(false);
				break;
			case 114: // notvatxbx
				settings.setVerticalAlignTextBoxes(false);
				break;
			case 115: // cachedcolbal
				settings.setCachedColumnBalance(false);
				break;

			default:
				return false;
		}

		return true;
	}

	private static boolean applyRevisionProperty(DocumentProperties props, RtfToken token) throws Exception
	{
		// Handles the two form keywords. formshade clears the hide-shading flag rather than
		// setting a shading flag.
		switch (controlWords.getIndex(token.getKeyword()))
		{
			case 116: // formshade
				props.hideFormFieldShading = false;
				break;
			case 117: // printdata
				props.printFormDataOnly = true;
				break;

			default:
				return false;
		}

		return true;
	}

	private static boolean applyParagraphProperty(DocumentProperties props, RtfToken token) throws Exception
	{
		// The four protection keywords overwrite one protection type (0 to 3), so only the last
		// one read survives.
		DocumentProtection frameFlags = props.protection;

		switch (controlWords.getIndex(token.getKeyword()))
		{
			case 118: // revprot
				frameFlags.setProtectionType(0);
				break;
			case 119: // annotprot
				frameFlags.setProtectionType(1);
				break;
			case 120: // formprot
				frameFlags.setProtectionType(2);
				break;
			case 121: // readprot
				frameFlags.setProtectionType(3);
				break;

			// protlevel is consumed without storing its value.
			case 122: // protlevel - ignored
				break;

			case 123: // enforceprot
				frameFlags.setEnforced(token.getBoolValue());
				break;
			case 124: // stylelock
				frameFlags.setStyleLock(true);
				break;
			case 125: // autofmtoverride
				props.protection.setAutoFormatOverride(true);
				break;
			default:
				return false;
		}

		return true;
	}

	private static boolean applyFootnoteProperty(DocumentProperties props, RtfToken token) throws Exception
	{
		switch (controlWords.getIndex(token.getKeyword()))
		{
			case 126: // readonlyrecommended
				// Handles only readonlyrecommended, storing it on the write-protection object
				// rather than the protection object.
				props.writeProtection.setReadOnlyRecommended(true);
				return true;

			default:
				return false;
		}
	}

	private static boolean applyAutoProperty(DocumentProperties props, RtfToken token) throws Exception
	{
		switch (controlWords.getIndex(token.getKeyword()))
		{
			case 127: // revisions
				props.trackRevisions = true;
				break;
			case 128: // trackformatting
				// Stored as an inverse: trackformatting0 gives doNotTrackFormatting true, and any
				// other value gives false.
				props.doNotTrackFormatting = token.getIntValue() == 0;
				break;
			case 129: // trackmoves
				props.trackMoves = true;
				break;

			default:
				return false;
		}

		return true;
	}

	private static boolean applyLineBreakFlag(DocumentProperties props, RtfToken token) throws Exception
	{
		switch (controlWords.getIndex(token.getKeyword()))
		{
			case 130: // nojkernpunct
				// The keyword clears kernPunctuation; it never sets it to true.
				props.kernPunctuation = false;
				return true;

			default:
				return false;
		}
	}

	private static boolean applySpacingProperty(DocumentProperties props, RtfToken token) throws Exception
	{
		// Stores the drawing-grid values straight from the token parameter, except dgmargin, which
		// only raises its flag.
		switch (controlWords.getIndex(token.getKeyword()))
		{
			case 131: // dghspace
				props.gridHorizontalSpacing = token.getIntValue();
				break;
			case 132: // dgvspace
				props.gridVerticalSpacing = token.getIntValue();
				break;
			case 133: // dghorigin
				props.gridHorizontalOrigin = token.getIntValue();
				break;
			case 134: // dgvorigin
				props.gridVerticalOrigin = token.getIntValue();
				break;
			case 135: // dghshow
				props.gridHorizontalEvery = token.getIntValue();
				break;
			case 136: // dgvshow
				props.gridVerticalEvery = token.getIntValue();
				break;
			case 137: // dgmargin
				props.gridOriginFromMargin = true;
				break;

			default:
				return false;
		}

		return true;
	}

	private static boolean applyWidowProperty(DocumentProperties props, RtfToken token) throws Exception
	{
		switch (controlWords.getIndex(token.getKeyword()))
		{
			case 138: // pgbrdrhead
				// The border keywords clear the "do not surround" flags, so their presence means
				// the border does surround the header or footer.
				props.bordersDoNotSurroundHeader = false;
				break;
			case 139: // pgbrdrfoot
				props.bordersDoNotSurroundFooter = false;
				break;
			case 140: // pgbrdrsnap
				props.alignBordersWithPageBorder = true;
				break;
			default:
				return false;
		}

		return true;
	}

	private boolean applyMathProperty(DocumentProperties props, RtfToken token) throws Exception
	{
		// Every math keyword except mmathFont is forwarded to the math settings object unchanged,
		// as an integer or a flag.
		TextFlags textProps = props.mathProperties;

		switch (controlWords.getIndex(token.getKeyword()))
		{
			case 141: // mbrkBin
				textProps.setBreakBinary(token.getIntValue());
				break;
			case 142: // mbrkBinSub
				textProps.setBreakBinarySubtraction(token.getIntValue());
				break;
			case 143: // mdefJc
				textProps.setDefaultJustification(token.getIntValue());
				break;
			case 144: // mdispDef
				textProps.setDisplayDefault(token.getBoolValue());
				break;
			case 145: // minterSp
				textProps.setInterSpacing(token.getIntValue());
				break;
			case 146: // mintLim
				textProps.setIntegralLimitLocation(token.getIntValue());
				break;
			case 147: // mintraSp
				textProps.setIntraSpacing(token.getIntValue());
				break;
			case 148: // mlMargin
				textProps.setLeftMargin(token.getIntValue());
				break;
			case 149: // mmathFont
				// The parameter is resolved to a font object through the RTF document, so the
				// stored value is a font, not the index.
				textProps.setMathFont(getRtfDocument().getFont(token.getIntValue()));
				break;
			case 150: // mnaryLim
				textProps.setNaryLimitLocation(token.getIntValue());
				break;
			case 151: // mpostSp
				textProps.setPostSpacing(token.getIntValue());
				break;
			case 152: // mpreSp
				textProps.setPreSpacing(token.getIntValue());
				break;
			case 153: // mrMargin
				textProps.setRightMargin(token.getIntValue());
				break;
			case 154: // msmallFrac
				textProps.setSmallFraction(token.getBoolValue());
				break;
			case 155: // mwrapIndent
				textProps.setWrapIndent(token.getIntValue());
				break;
			case 156: // mwrapRight
				textProps.setWrapRight(token.getBoolValue());
				break;

			default:
				return false;
		}

		return true;
	}

	private static boolean applyDisplayFlag(DocumentProperties props, RtfToken token) throws Exception
	{
		switch (controlWords.getIndex(token.getKeyword()))
		{
			case 157: // donotembedsysfont
				// Stored inverted: donotembedsysfont1 gives embedSystemFonts false.
				props.embedSystemFonts = !token.getBoolValue();
				return true;

			default:
				return false;
		}
	}

	@Override
	protected final boolean skipControlWord(RtfToken token)
	{
		// This reader never asks for a control word to be skipped, so every token reaches
		// processControlWord.
		return false;
	}
}

package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CultureLcids;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.styles.internal.StringComparison;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;

final class SettingsReader
{
	private static final NameTable SETTINGS_KEYS = new NameTable(
			"doNotIncludeSubdocsInStats",
			"writeProtection",
			"alwaysMergeEmptyNamespace",
			"alwaysShowPlaceholderText",
			"autoFormatOverride",
			"bookFoldPrinting",
			"bookFoldRevPrinting",
			"mirrorMargins",
			"printTwoOnOne",
			"bookFoldPrintingSheets",
			"embedSystemFonts",
			"printFractionalCharacterWidth",
			"printPostScriptOverText",
			"removePersonalInformation",
			"removeDateAndTime",
			"showEnvelope",
			"doNotValidateAgainstSchema",
			"saveInvalidXml",
			"saveXmlDataOnly",
			"showXMLTags",
			"ignoreMixedContent",
			"useXSLTWhenSaving",
			"saveThroughXslt",
			"view",
			"zoom",
			"doNotDisplayPageBoundaries",
			"displayBackgroundShape",
			"printFormsData",
			"embedTrueTypeFonts",
			"saveSubsetFonts",
			"saveFormsData",
			"alignBordersAndEdges",
			"bordersDoNotSurroundHeader",
			"bordersDoNotSurroundFooter",
			"doNotDemarcateInvalidXml",
			"doNotEmbedSmartTags",
			"gutterAtTop",
			"proofState",
			"formsDesign",
			"attachedTemplate",
			"linkStyles",
			"documentType",
			"mailMerge",
			"mathPr",
			"styleLockQFSet",
			"styleLockTheme",
			"stylePaneFormatFilter",
			"stylePaneSortMethod",
			"trackRevisions",
			"doNotTrackMoves",
			"doNotTrackFormatting",
			"documentProtection",
			"defaultTabStop",
			"autoHyphenation",
			"consecutiveHyphenLimit",
			"hyphenationZone",
			"doNotHyphenateCaps",
			"evenAndOddHeaders",
			"drawingGridHorizontalSpacing",
			"drawingGridVerticalSpacing",
			"displayHorizontalDrawingGridEvery",
			"displayVerticalDrawingGridEvery",
			"doNotUseMarginsForDrawingGridOrigin",
			"drawingGridHorizontalOrigin",
			"drawingGridVerticalOrigin",
			"doNotShadeFormData",
			"noPunctuationKerning",
			"characterSpacingControl",
			"strictFirstAndLastChars",
			"noLineBreaksAfter",
			"noLineBreaksBefore",
			"footnotePr",
			"endnotePr",
			"compat",
			"docVars",
			"uiCompat97To2003",
			"revisionView",
			"themeFontLang",
			"clrSchemeMapping",
			"attachedSchema",
			"schemaLibrary",
			"hideSpellingErrors",
			"hideGrammaticalErrors",
			"shapeDefaults",
			"hdrShapeDefaults",
			"decimalSymbol",
			"listSeparator",
			"savePreviewPicture",
			"clickAndTypeStyle",
			"defaultTableStyle",
			"doNotAutoCompressPictures",
			"updateFields",
			"forceUpgrade",
			"chartTrackingRefBased",
			"docId",
			"discardImageEditingData",
			"defaultImageDpi",
			"rsids",
			"allStyles",
			"alternateStyleNames",
			"clearFormatting",
			"customStyles",
			"directFormattingOnNumbering",
			"directFormattingOnParagraphs",
			"directFormattingOnRuns",
			"directFormattingOnTables",
			"headingStyles",
			"latentStyles",
			"numberingStyles",
			"stylesInUse",
			"tableStyles",
			"top3HeadingStyles",
			"visibleStyles",
			"val",
			"lang",
			"schema",
			"uri",
			"manifestLocation",
			"schemaLanguage",
			"schemaLocation",
			"brkBin",
			"brkBinSub",
			"defJc",
			"dispDef",
			"interSp",
			"intLim",
			"intraSp",
			"lMargin",
			"mathFont",
			"naryLim",
			"postSp",
			"preSp",
			"rMargin",
			"smallFrac",
			"wrapIndent",
			"wrapRight",
			"percent",
			"spelling",
			"grammar",
			"recommended",
			"edit",
			"formatting",
			"enforcement",
			"cryptProviderType",
			"cryptAlgorithmClass",
			"cryptAlgorithmType",
			"cryptAlgorithmSid",
			"algorithmName",
			"cryptSpinCount",
			"spinCount",
			"hash",
			"hashValue",
			"salt",
			"saltValue",
			"adjustLineHeightInTable",
			"alignTablesRowByRow",
			"allowSpaceOfSameStyleInTable",
			"applyBreakingRules",
			"autofitToFirstFixedWidthCell",
			"autoSpaceLikeWord95",
			"balanceSingleByteDoubleByteWidth",
			"cachedColBalance",
			"convMailMergeEsc",
			"displayHangulFixedWidth",
			"doNotAutofitConstrainedTables",
			"doNotBreakConstrainedForcedTable",
			"doNotBreakWrappedTables",
			"doNotExpandShiftReturn",
			"doNotLeaveBackslashAlone",
			"doNotSnapToGridInCell",
			"doNotSuppressIndentation",
			"doNotSuppressParagraphBorders",
			"doNotUseEastAsianBreakRules",
			"doNotUseHTMLParagraphAutoSpacing",
			"doNotUseIndentAsNumberingTabStop",
			"doNotVertAlignCellWithSp",
			"doNotVertAlignInTxbx",
			"doNotWrapTextWithPunct",
			"footnoteLayoutLikeWW8",
			"forgetLastTabAlignment",
			"growAutofit",
			"layoutRawTableWidth",
			"layoutTableRowsApart",
			"lineWrapLikeWord6",
			"mwSmallCaps",
			"noColumnBalance",
			"noExtraLineSpacing",
			"noLeading",
			"noSpaceRaiseLower",
			"noTabHangInd",
			"printBodyTextBeforeHeader",
			"printColBlack",
			"selectFldWithFirstOrLastChar",
			"shapeLayoutLikeWW8",
			"showBreaksInFrames",
			"spaceForUL",
			"spacingInWholePoints",
			"splitPgBreakAndParaMark",
			"subFontBySize",
			"suppressBottomSpacing",
			"suppressSpacingAtTopOfPage",
			"suppressSpBfAfterPgBrk",
			"suppressTopSpacing",
			"suppressTopSpacingWP",
			"swapBordersFacingPages",
			"truncateFontHeightsLikeWP6",
			"ulTrailSpace",
			"underlineTabInNumList",
			"useAltKinsokuLineBreakRules",
			"useAnsiKerningPairs",
			"useFELayout",
			"useNormalStyleForList",
			"usePrinterMetrics",
			"useSingleBorderforContiguousCells",
			"useWord2002TableStyleRules",
			"useWord97LineBreakRules",
			"wpJustification",
			"wpSpaceWidth",
			"wrapTrailSpaces",
			"compatSetting",
			"name",
			"comments",
			"inkAnnotations",
			"insDel",
			"markup",
			"pos",
			"numFmt",
			"numStart",
			"numRestart",
			"footnote",
			"endnote",
			"bidi",
			"eastAsia"
	);

	static void readSettings(DocumentBodyBuilder builder) throws Exception
	{
		XmlElementReader reader;
		if ((reader = builder.findSubReader(builder.getPartNames().getRelId())) == null)
		{
			return;
		}
		DocumentContext context = builder.getContext();
		DocumentProperties properties = context.getProperties();
		LineStyle lineStyle = properties.lineStyle;
		DocumentSettings settings = properties.settings;
		SeriesGroup seriesGroup = properties.seriesGroup;
		CompatContext options = builder.getOptions();
		properties.noPunctuationKerning = true;
		lineStyle.setView(1);
		while (reader.isElement("settings"))
		{
			switch (SETTINGS_KEYS.indexOf(reader.getLocalName()))
			{
				case 0:
					properties.doNotIncludeSubdocsInStats = reader.readBoolean();
					break;
				case 1:
					readNestedSettings(reader, properties, builder.getOptions());
					break;
				case 2:
					properties.writeProtection = reader.readBoolean();
					break;
				case 3:
					properties.alwaysMergeEmptyNamespace = reader.readBoolean();
					break;
				case 4:
					properties.styleSettings.add(reader.readBoolean());
					break;
				case 5:
				case 6:
				case 7:
				case 8:
					ExtraSettingsReader.read(builder, properties);
					break;
				case 9:
					properties.bookFoldPrintingSheets = reader.readInt();
					break;
				case 10:
					properties.embedSystemFonts = reader.readBoolean();
					break;
				case 11:
					properties.printFractionalCharacterWidth = reader.readBoolean();
					break;
				case 12:
					properties.printPostScriptOverText = reader.readBoolean();
					break;
				case 13:
					properties.removePersonalInformation = reader.readBoolean();
					break;
				case 14:
					properties.removeDateAndTime = reader.readBoolean();
					break;
				case 15:
					properties.showEnvelope = reader.readBoolean();
					break;
				case 16:
					properties.doNotValidateAgainstSchema = !reader.readBoolean();
					break;
				case 17:
					properties.saveInvalidXml = reader.readBoolean();
					break;
				case 18:
					properties.saveXmlDataOnly = reader.readBoolean();
					break;
				case 19:
					properties.showXMLTags = reader.readBoolean();
					break;
				case 20:
					properties.ignoreMixedContent = reader.readBoolean();
					break;
				case 21:
					properties.useXSLTWhenSaving = reader.readBoolean();
					break;
				case 22:
					properties.saveThroughXslt = builder.resolveName(reader.getAttribute("id", null));
					break;
				case 23:
					lineStyle.setView(ValueConverter.parseView(reader.getAttribute("val", null)));
					break;
				case 24:
					readLineStyle(reader, lineStyle);
					break;
				case 25:
					lineStyle.setDoNotDisplayPageBoundaries(reader.readBoolean());
					break;
				case 26:
					lineStyle.setDisplayBackgroundShape(reader.readBoolean());
					break;
				case 27:
					properties.printFormsData = reader.readBoolean();
					break;
				case 28:
					properties.embedTrueTypeFonts = reader.readBoolean();
					break;
				case 29:
					properties.saveSubsetFonts = reader.readBoolean();
					break;
				case 30:
					properties.saveFormsData = reader.readBoolean();
					break;
				case 31:
					properties.alignBordersAndEdges = reader.readBoolean();
					break;
				case 32:
					properties.bordersDoNotSurroundHeader = reader.readBoolean();
					break;
				case 33:
					properties.bordersDoNotSurroundFooter = reader.readBoolean();
					break;
				case 34:
					properties.doNotDemarcateInvalidXml = reader.readBoolean();
					break;
				case 35:
					properties.doNotEmbedSmartTags = reader.readBoolean();
					break;
				case 36:
					properties.gutterAtTop = reader.readBoolean();
					break;
				case 37:
					readDrawingGridSettings(reader, properties);
					break;
				case 38:
					lineStyle.setFormsDesign(reader.readBoolean());
					break;
				case 39:
					properties.attachedTemplate = builder.resolveName(reader.getAttribute("id", null));
					break;
				case 40:
					properties.linkStyles = reader.readBoolean();
					break;
				case 41:
					properties.documentType = ValueConverter.parseDocType(reader.getAttribute("val", null));
					break;
				case 42:
					SettingsExtensions.getInstance().readMailMerge(builder, properties.mailMerge);
					break;
				case 43:
					readMathProperties(reader, properties.mathPr, options);
					break;
				case 44:
					properties.styleLockQFSet = reader.readBoolean();
					break;
				case 45:
					properties.styleLockTheme = reader.readBoolean();
					break;
				case 46:
					String filterValue;
					if (StringUtils.hasText(filterValue = reader.getAttribute("val", null)))
					{
						properties.stylePaneFormatFilter.setValue(IntValueParser.parseInt(filterValue));
					}
					properties.stylePaneFormatFilter = new LayoutCompatFlags(properties.stylePaneFormatFilter.copy());
					readLayoutCompatFlags(reader, properties.stylePaneFormatFilter, reader.getNamespaces());
					break;
				case 47:
					properties.stylePaneSortMethod = ValueConverter.parseSortMethod(reader.getAttribute("val", null), builder.getOptions());
					break;
				case 48:
					properties.trackRevisions = reader.readBoolean();
					break;
				case 49:
					properties.doNotTrackMoves = reader.readBoolean();
					break;
				case 50:
					properties.doNotTrackFormatting = reader.readBoolean();
					break;
				case 51:
					readStyleSettings(reader, properties.styleSettings, builder.getOptions());
					break;
				case 52:
					properties.defaultTabStop = reader.readValue(options);
					break;
				case 53:
					seriesGroup.setAutoHyphenation(reader.readBoolean());
					break;
				case 54:
					seriesGroup.setConsecutiveHyphenLimit(reader.readInt());
					break;
				case 55:
					seriesGroup.setHyphenationZone(reader.readValue(options));
					break;
				case 56:
					seriesGroup.setDoNotHyphenateCaps(!reader.readBoolean());
					break;
				case 57:
					properties.evenAndOddHeaders = reader.readBoolean();
					break;
				case 58:
					properties.drawingGridHorizontalSpacing = reader.readValue(options);
					break;
				case 59:
					properties.drawingGridVerticalSpacing = reader.readValue(options);
					break;
				case 60:
					properties.displayHorizontalDrawingGridEvery = reader.readInt();
					break;
				case 61:
					properties.displayVerticalDrawingGridEvery = reader.readInt();
					break;
				case 62:
					properties.doNotUseMarginsForDrawingGridOrigin = !reader.readBoolean();
					break;
				case 63:
					properties.drawingGridHorizontalOrigin = reader.readValue(options);
					break;
				case 64:
					properties.drawingGridVerticalOrigin = reader.readValue(options);
					break;
				case 65:
					properties.doNotShadeFormData = reader.readBoolean();
					break;
				case 66:
					properties.noPunctuationKerning = !reader.readBoolean();
					break;
				case 67:
					properties.characterSpacingControl = ValueConverter.parseCharSpacing(reader.getAttribute("val", null));
					break;
				case 68:
					properties.strictFirstAndLastChars = reader.readBoolean();
					break;
				case 69:
					properties.noLineBreaksAfter = readCustomValue(reader, properties);
					break;
				case 70:
					properties.noLineBreaksBefore = readCustomValue(reader, properties);
					break;
				case 71:
				case 72:
					readNoteProperties(builder, reader.getLocalName(), properties.notePr);
					break;
				case 73:
					readCompatibility(reader, settings, builder.getOptions());
					break;
				case 74:
					readDocumentVariables(reader, context.getLineStyle());
					break;
				case 75:
					settings.setUiCompat97To2003(reader.readBoolean());
					break;
				case 76:
					readNoteSettings(reader, properties);
					break;
				case 77:
					readCryptSettings(reader, properties.themeFontLang);
					break;
				case 78:
					reader.skipElement();
					break;
				case 79:
					NameDictionary schemas = properties.attachedSchema;
					schemas.put(reader.getAttribute("val", null), null);
					break;
				case 80:
					readSchemaLibraries(reader, properties);
					break;
				case 81:
					properties.hideSpellingErrors = reader.readBoolean();
					break;
				case 82:
					properties.hideGrammaticalErrors = reader.readBoolean();
					break;
				case 83:
				case 84:
					FieldMapReader.readFieldMap(reader, builder.fieldMap);
					break;
				case 85:
				case 86:
					reader.skipElement();
					break;
				case 87:
					reader.skipElement();
					break;
				case 88:
					builder.firstNumberingName = reader.getAttribute("val", null);
					break;
				case 89:
					builder.secondNumberingName = reader.getAttribute("val", null);
					break;
				case 90:
					properties.doNotAutoCompressPictures = reader.readBoolean();
					break;
				case 91:
					properties.updateFields = reader.readBoolean();
					break;
				case 92:
					properties.forceUpgrade = reader.readBoolean();
					break;
				case 93:
					options.setCompatEnabled(true);
					properties.chartTrackingRefBased = reader.readBoolean();
					break;
				case 94:
					if (StringComparison.equalsNamespace(reader.getNamespaceURI(), FieldCodeChecker.getNamespaceUri(21, options.getVersion() == 2)))
					{
						options.setCompatEnabled(true);
						properties.docId = reader.getAttribute("val", null);
					}
					else if (StringComparison.equalsNamespace(reader.getNamespaceURI(), FieldCodeChecker.getNamespaceUri(20, options.getVersion() == 2)))
					{
						options.setCompatEnabled(true);
						properties.docIdNamespaced = reader.getAttribute("val", null);
					}
					else
					{
						reader.skipUnknown();
					}
					break;
				case 95:
					options.setCompatEnabled(true);
					properties.discardImageEditingData = reader.readBoolean();
					break;
				case 96:
					options.setCompatEnabled(true);
					properties.defaultImageDpi = reader.readInt();
					break;
				case 97:
					ExtraSettingsReader.read(reader, properties);
					break;
				default:
					reader.skipUnknown();
					break;
			}
		}
		builder.popReader();
	}

	private static void readLayoutCompatFlags(XmlNodeReader reader, LayoutCompatFlags flags, CompatContext options)
	{
		while (reader.hasNextChild())
		{
			boolean skipped = false;
			switch (SETTINGS_KEYS.indexOf(reader.getLocalName()))
			{
				case 98:
					flags.setAllStyles(reader.readNumber());
					break;
				case 99:
					flags.setAlternateStyleNames(reader.readNumber());
					break;
				case 100:
					flags.setClearFormatting(reader.readNumber());
					break;
				case 101:
					flags.setCustomStyles(reader.readNumber());
					break;
				case 102:
					flags.setDirectFormattingOnNumbering(reader.readNumber());
					break;
				case 103:
					flags.setDirectFormattingOnParagraphs(reader.readNumber());
					break;
				case 104:
					flags.setDirectFormattingOnRuns(reader.readNumber());
					break;
				case 105:
					flags.setDirectFormattingOnTables(reader.readNumber());
					break;
				case 106:
					flags.setHeadingStyles(reader.readNumber());
					break;
				case 107:
					flags.setLatentStyles(reader.readNumber());
					break;
				case 108:
					flags.setNumberingStyles(reader.readNumber());
					break;
				case 109:
					flags.setStylesInUse(reader.readNumber());
					break;
				case 110:
					flags.setTableStyles(reader.readNumber());
					break;
				case 111:
					flags.setTop3HeadingStyles(reader.readNumber());
					break;
				case 112:
					flags.setVisibleStyles(reader.readNumber());
					break;
				default:
					skipped = true;
					reader.logEvent(16777216, 9, reader.getValue());
					break;
			}
			if (!skipped)
			{
				options.markModified();
			}
		}
	}

	private static String readCustomValue(XmlNodeReader reader, DocumentProperties properties)
	{
		String value = "";
		while (reader.hasNextChild())
		{
			switch (SETTINGS_KEYS.indexOf(reader.getLocalName()))
			{
				case 113:
					value = reader.getValue();
					break;
				case 114:
					properties.lang = CultureLcids.getLcid(reader.getValue());
					break;
				default:
					reader.logEvent(16777216, 9, reader.getValue());
					break;
			}
		}
		return value;
	}

	private static void readSchemaLibraries(XmlNodeReader reader, DocumentProperties properties)
	{
		String uri = null;
		String manifestLocation = null;
		String schemaLanguage = null;
		String schemaLocation = null;
		while (reader.isElement("schemaLibrary"))
		{
			switch (SETTINGS_KEYS.indexOf(reader.getLocalName()))
			{
				case 115:
				{
					while (reader.hasNextChild())
					{
						switch (SETTINGS_KEYS.indexOf(reader.getLocalName()))
						{
							case 116:
								uri = reader.getValue();
								break;
							case 117:
								manifestLocation = reader.getValue();
								break;
							case 118:
								schemaLanguage = reader.getValue();
								break;
							case 119:
								schemaLocation = reader.getValue();
								break;
							default:
								reader.logEvent(16777216, 9, reader.getValue());
								break;
						}
					}
					SchemaLibrary library = new SchemaLibrary(uri, manifestLocation, schemaLanguage, schemaLocation);
					properties.schemaLibraries.add(library);
				}
				break;
				default:
					reader.skipUnknown();
					break;
			}
		}
	}

	private static void readMathProperties(XmlNodeReader reader, ThemeFontLangHolder mathProperties, CompatContext options)
	{
		while (reader.isElement("mathPr"))
		{
			switch (SETTINGS_KEYS.indexOf(reader.getLocalName()))
			{
				case 120:
					mathProperties.setBrkBin(ValueConverter.parseBrkBin(reader.getAttribute("val", null)));
					break;
				case 121:
					mathProperties.setBrkBinSub(ValueConverter.parseBrkBinSub(reader.getAttribute("val", null)));
					break;
				case 122:
					mathProperties.setDefJc(NoteReferenceParser.parseJc(reader.getAttribute("val", null)));
					break;
				case 123:
					mathProperties.setDispDef(reader.readBoolean());
					break;
				case 124:
					mathProperties.setInterSp(reader.readValue(options));
					break;
				case 125:
					mathProperties.setIntLim(NoteReferenceParser.parseLimLoc(reader.getAttribute("val", null)));
					break;
				case 126:
					mathProperties.setIntraSp(reader.readValue(options));
					break;
				case 127:
					mathProperties.setLMargin(reader.readValue(options));
					break;
				case 128:
					mathProperties.setMathFont(reader.getAttribute("val", null));
					break;
				case 129:
					mathProperties.setNaryLim(NoteReferenceParser.parseLimLoc(reader.getAttribute("val", null)));
					break;
				case 130:
					mathProperties.setPostSp(reader.readValue(options));
					break;
				case 131:
					mathProperties.setPreSp(reader.readValue(options));
					break;
				case 132:
					mathProperties.setRMargin(reader.readValue(options));
					break;
				case 133:
					mathProperties.setSmallFrac(reader.readBoolean());
					break;
				case 134:
					mathProperties.setWrapIndent(reader.readValue(options));
					break;
				case 135:
					mathProperties.setWrapRight(reader.readBoolean());
					break;
				default:
					reader.skipUnknown();
					break;
			}
		}
	}

	private static void readLineStyle(XmlElementReader reader, LineStyle lineStyle)
	{
		while (reader.hasNextChild())
		{
			switch (SETTINGS_KEYS.indexOf(reader.getLocalName()))
			{
				case 113:
					lineStyle.setVal(ValueConverter.parseLineStyle(reader.getValue()));
					break;
				case 136:
					lineStyle.setPercent(XmlNodeReader.parseValue(reader.getValue(), reader.getNamespaces()));
					break;
				default:
					reader.logEvent(65536, 9, reader.getLocalName());
					break;
			}
		}
	}

	private static void readDrawingGridSettings(XmlNodeReader reader, DocumentProperties properties)
	{
		while (reader.hasNextChild())
		{
			switch (SETTINGS_KEYS.indexOf(reader.getLocalName()))
			{
				case 137:
					properties.spelling = ValueConverter.parseErrorMode(reader.getValue());
					break;
				case 138:
					properties.grammar = ValueConverter.parseErrorMode(reader.getValue());
					break;
				default:
					reader.logEvent(65536, 9, reader.getLocalName());
					break;
			}
		}
	}

	private static void readNestedSettings(XmlNodeReader reader, DocumentProperties properties, CompatContext options)
	{
		while (reader.hasNextChild())
		{
			switch (SETTINGS_KEYS.indexOf(reader.getLocalName()))
			{
				case 139:
					properties.nestedSettings.setRecommended(reader.readNumber());
					break;
				default:
					readStyleSettings(reader, properties.nestedSettings.getChild(), options);
					break;
			}
		}
	}

	private static void readStyleSettings(XmlNodeReader reader, StyleSettings styleSettings, CompatContext options)
	{
		while (reader.hasNextChild())
		{
			switch (SETTINGS_KEYS.indexOf(reader.getLocalName()))
			{
				case 140:
					styleSettings.setEdit(ValueConverter.parseEdit(reader.getValue()));
					break;
				case 141:
					styleSettings.setFormatting(reader.readNumber());
					break;
				case 142:
					styleSettings.setEnforcement(reader.readNumber());
					break;
				default:
					readThemeFontSettings(reader, styleSettings.getChild(), options);
					break;
			}
		}
	}

	private static void readThemeFontSettings(XmlNodeReader reader, ThemeFontSettings fontSettings, CompatContext options)
	{
		switch (SETTINGS_KEYS.indexOf(reader.getLocalName()))
		{
			case 143:
				return;
			case 144:
				return;
			case 145:
				return;
			case 146:
				fontSettings.algorithmSid = reader.readFlag();
				break;
			case 147:
				options.markModified();
				fontSettings.algorithmSid = ThemeFontSettings.parseThemeFont(reader.getValue());
				break;
			case 148:
				fontSettings.spinCount = reader.readFlag();
				break;
			case 149:
				options.markModified();
				fontSettings.spinCount = reader.readFlag();
				break;
			case 150:
				fontSettings.hash = decodeBytes(reader.getValue());
				break;
			case 151:
				options.markModified();
				fontSettings.hash = decodeBytes(reader.getValue());
				break;
			case 152:
				fontSettings.salt = decodeBytes(reader.getValue());
				break;
			case 153:
				options.markModified();
				fontSettings.salt = decodeBytes(reader.getValue());
				break;
			default:
				reader.logEvent(16777216, 9, reader.getLocalName());
				break;
		}
	}

	private static void readCompatibility(XmlNodeReader reader, DocumentSettings settings, CompatContext options)
	{
		while (reader.isElement("compat"))
		{
			switch (SETTINGS_KEYS.indexOf(reader.getLocalName()))
			{
				case 154:
					settings.setAdjustLineHeightInTable(reader.readBoolean());
					break;
				case 155:
					settings.setAlignTablesRowByRow(reader.readBoolean());
					break;
				case 156:
					settings.setAllowSpaceOfSameStyleInTable(reader.readBoolean());
					break;
				case 157:
					settings.setApplyBreakingRules(reader.readBoolean());
					break;
				case 158:
					settings.setAutofitToFirstFixedWidthCell(reader.readBoolean());
					break;
				case 159:
					settings.setAutoSpaceLikeWord95(reader.readBoolean());
					break;
				case 160:
					settings.setBalanceSingleByteDoubleByteWidth(reader.readBoolean());
					break;
				case 161:
					settings.setCachedColBalance(reader.readBoolean());
					break;
				case 162:
					settings.setConvMailMergeEsc(reader.readBoolean());
					break;
				case 163:
					settings.setDisplayHangulFixedWidth(reader.readBoolean());
					break;
				case 164:
					settings.setDoNotAutofitConstrainedTables(reader.readBoolean());
					break;
				case 165:
					settings.setDoNotBreakConstrainedForcedTable(reader.readBoolean());
					break;
				case 166:
					settings.setDoNotBreakWrappedTables(reader.readBoolean());
					break;
				case 167:
					settings.setDoNotExpandShiftReturn(reader.readBoolean());
					break;
				case 168:
					settings.setDoNotLeaveBackslashAlone(reader.readBoolean());
					break;
				case 169:
					settings.setDoNotSnapToGridInCell(reader.readBoolean());
					break;
				case 170:
					settings.setDoNotSuppressIndentation(reader.readBoolean());
					break;
				case 171:
					settings.setDoNotSuppressParagraphBorders(reader.readBoolean());
					break;
				case 172:
					settings.setDoNotUseEastAsianBreakRules(reader.readBoolean());
					break;
				case 173:
					settings.setDoNotUseHTMLParagraphAutoSpacing(reader.readBoolean());
					break;
				case 174:
					settings.setDoNotUseIndentAsNumberingTabStop(reader.readBoolean());
					break;
				case 175:
					settings.setDoNotVertAlignCellWithSp(reader.readBoolean());
					break;
				case 176:
					settings.setDoNotVertAlignInTxbx(reader.readBoolean());
					break;
				case 177:
					settings.setDoNotWrapTextWithPunct(reader.readBoolean());
					break;
				case 178:
					settings.setFootnoteLayoutLikeWW8(reader.readBoolean());
					break;
				case 179:
					settings.setForgetLastTabAlignment(reader.readBoolean());
					break;
				case 180:
					settings.setGrowAutofit(reader.readBoolean());
					break;
				case 181:
					settings.setLayoutRawTableWidth(reader.readBoolean());
					break;
				case 182:
					settings.setLayoutTableRowsApart(reader.readBoolean());
					break;
				case 183:
					settings.setLineWrapLikeWord6(reader.readBoolean());
					break;
				case 184:
					settings.setMwSmallCaps(reader.readBoolean());
					break;
				case 185:
					settings.setNoColumnBalance(reader.readBoolean());
					break;
				case 186:
					settings.setNoExtraLineSpacing(reader.readBoolean());
					break;
				case 187:
					settings.setNoLeading(reader.readBoolean());
					break;
				case 188:
					settings.setNoSpaceRaiseLower(reader.readBoolean());
					break;
				case 189:
					settings.setNoTabHangInd(reader.readBoolean());
					break;
				case 190:
					settings.setPrintBodyTextBeforeHeader(reader.readBoolean());
					break;
				case 191:
					settings.setPrintColBlack(reader.readBoolean());
					break;
				case 192:
					settings.setSelectFldWithFirstOrLastChar(reader.readBoolean());
					break;
				case 193:
					settings.setShapeLayoutLikeWW8(reader.readBoolean());
					break;
				case 194:
					settings.setShowBreaksInFrames(reader.readBoolean());
					break;
				case 195:
					settings.setSpaceForUL(reader.readBoolean());
					break;
				case 196:
					settings.setSpacingInWholePoints(reader.readBoolean());
					break;
				case 197:
					settings.setSplitPgBreakAndParaMark(reader.readBoolean());
					break;
				case 198:
					settings.setSubFontBySize(reader.readBoolean());
					break;
				case 199:
					settings.setSuppressBottomSpacing(reader.readBoolean());
					break;
				case 200:
					settings.setSuppressSpacingAtTopOfPage(reader.readBoolean());
					break;
				case 201:
					settings.setSuppressSpBfAfterPgBrk(reader.readBoolean());
					break;
				case 202:
					settings.setSuppressTopSpacing(reader.readBoolean());
					break;
				case 203:
					settings.setSuppressTopSpacingWP(reader.readBoolean());
					break;
				case 204:
					settings.setSwapBordersFacingPages(reader.readBoolean());
					break;
				case 205:
					settings.setTruncateFontHeightsLikeWP6(reader.readBoolean());
					break;
				case 206:
					settings.setUlTrailSpace(reader.readBoolean());
					break;
				case 207:
					settings.setUnderlineTabInNumList(reader.readBoolean());
					break;
				case 208:
					settings.setUseAltKinsokuLineBreakRules(reader.readBoolean());
					break;
				case 209:
					settings.setUseAnsiKerningPairs(reader.readBoolean());
					break;
				case 210:
					settings.setUseFELayout(reader.readBoolean());
					break;
				case 211:
					settings.setUseNormalStyleForList(reader.readBoolean());
					break;
				case 212:
					settings.setUsePrinterMetrics(reader.readBoolean());
					break;
				case 213:
					settings.setUseSingleBorderforContiguousCells(reader.readBoolean());
					break;
				case 214:
					settings.setUseWord2002TableStyleRules(reader.readBoolean());
					break;
				case 215:
					settings.setUseWord97LineBreakRules(reader.readBoolean());
					break;
				case 216:
					settings.setWpJustification(reader.readBoolean());
					break;
				case 217:
					settings.setWpSpaceWidth(reader.readBoolean());
					break;
				case 218:
					settings.setWrapTrailSpaces(reader.readBoolean());
					break;
				case 219:
					readCompatSetting(settings, reader, options);
					break;
				default:
					reader.skipUnknown();
					break;
			}
		}
	}

	private static void readCompatSetting(DocumentSettings settings, XmlNodeReader reader, CompatContext options)
	{
		String name = "";
		String uri = "";
		String value = "";
		while (reader.hasNextChild())
		{
			switch (SETTINGS_KEYS.indexOf(reader.getLocalName()))
			{
				case 113:
					value = reader.getValue();
					break;
				case 116:
					uri = reader.getValue();
					break;
				case 220:
					name = reader.getValue();
					break;
				default:
					reader.logEvent(65536, 9, reader.getLocalName());
					break;
			}
		}
		options.markModified();
		if ("compatibilityMode".equals(name))
		{
			settings.setCompatibilityMode(CompatContext.parseCompatMode(value));
		}
		settings.getCompatSettings().add(new CompatSetting(name, uri, value));
	}

	private static void readDocumentVariables(XmlNodeReader reader, DocumentVariables variables)
	{
		while (reader.isElement("docVars"))
		{
			if ("docVar".equals(reader.getLocalName()))
			{
				String name = null;
				String value = null;
				while (reader.hasNextChild())
				{
					switch (SETTINGS_KEYS.indexOf(reader.getLocalName()))
					{
						case 113:
							// restore escaped carriage returns and vertical tabs
							value = reader.getValue().replace("_x000d_", "\r").replace("_x000D_", "\r").replace("_x000b_", "\u000b").replace("_x000B_", "\u000b");
							break;
						case 220:
							name = reader.getValue();
							break;
						default:
							reader.logEvent(65536, 9, reader.getLocalName());
							break;
					}
				}
				if (name != null)
				{
					variables.add(name, value);
				}
			}
			else if ("docVars".equals(reader.getLocalName()))
			{
				readDocumentVariables(reader, variables);
			}
			else
			{
				reader.skipUnknown();
			}
		}
	}

	private static void readNoteSettings(XmlNodeReader reader, DocumentProperties properties)
	{
		while (reader.hasNextChild())
		{
			switch (SETTINGS_KEYS.indexOf(reader.getLocalName()))
			{
				case 141:
					properties.formatting = reader.readNumber();
					break;
				case 221:
					properties.comments = reader.readNumber();
					break;
				case 222:
					properties.inkAnnotations = reader.readNumber();
					break;
				case 223:
					properties.insDel = reader.readNumber();
					break;
				case 224:
					properties.markup = reader.readNumber();
					break;
				default:
					reader.logEvent(65536, 9, reader.getLocalName());
					break;
			}
		}
	}

	static void readNoteProperties(DocumentBodyBuilder builder, String elementName, AttributeBag noteProperties)
	{
		XmlNodeReader reader = builder.getCurrentRoot();
		boolean isEndnote;
		// endnote attribute keys lie 100 above the footnote ones
		int offset = (isEndnote = "endnotePr".equals(elementName)) ? 100 : 0;
		while (reader.isElement(elementName))
		{
			switch (SETTINGS_KEYS.indexOf(reader.getLocalName()))
			{
				case 225:
					noteProperties.set(offset + 2500, isEndnote ? NoteNumbering.parseEndnotePos(reader.getAttribute("val", null)) : NoteNumbering.parseFootnotePos(reader.getAttribute("val", null)));
					break;
				case 226:
					noteProperties.set(offset + 2530, NoteReferenceParser.parseNumFmt(reader.getAttribute("val", null)));
					break;
				case 227:
					noteProperties.set(offset + 2520, reader.readInt());
					break;
				case 228:
					noteProperties.set(offset + 2510, NoteNumbering.parseNumRestart(reader.getAttribute("val", null)));
					break;
				case 229:
				case 230:
					String partName = "footnote".equals(reader.getLocalName()) ? builder.getPartNames().getFootnotePartName() : builder.getPartNames().getEndnotePartName();
					if (builder.findPartRelative(builder.getMainPart(), partName) == null)
					{
						builder.logEvent(16777216, 9, "Footnote/endnote document part is missing.");
					}
					reader.skipElement();
					break;
				default:
					reader.skipUnknown();
					break;
			}
		}
	}

	private static void readCryptSettings(XmlNodeReader reader, CryptSettings cryptSettings)
	{
		while (reader.hasNextChild())
		{
			switch (SETTINGS_KEYS.indexOf(reader.getLocalName()))
			{
				case 113:
					cryptSettings.val = CultureLcids.getLcid(reader.getValue());
					break;
				case 231:
					cryptSettings.bidi = CultureLcids.getLcid(reader.getValue());
					break;
				case 232:
					cryptSettings.eastAsia = CultureLcids.getLcid(reader.getValue());
					break;
				default:
					reader.logEvent(65536, 9, reader.getLocalName());
					break;
			}
		}
	}

	private static byte[] decodeBytes(String value)
	{
		byte[] bytes;
		if ((bytes = StringUtils.toBytes(value)).length == 0)
		{
			return null;
		}
		return bytes;
	}
}

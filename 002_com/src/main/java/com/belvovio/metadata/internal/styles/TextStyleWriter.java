/*
 * Turns a node's run attributes into ODF text-properties attributes and writes them as one
 * style:text-properties element. applyProperties replaces the shared props object, maps each
 * attribute id through applyNodeProperties and keeps a count of the attributes that produced a
 * value. If a section was found, it runs the mapping a second time on that section's attributes.
 * writeTextProperties then emits the element from that same props object, so it must follow an
 * applyProperties call for the same node. hasStyle runs only the mapping phase and reports whether
 * the count is positive, but it still leaves props filled for that node.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

/**
 Writes text style.
 */
final class TextStyleWriter {
	/**
	 Writer context.
	 */
	private OdfWriterContext context;
	/**
	 Document format used to resolve font names.
	 */
	private DocumentFormat numberFormatter;
	/**
	 Style attributes.
	 */
	private TextStyleProperties props;
	/**
	 Determines whether style attributes are written at the moment.
	 */
	private boolean writing;

	/**
	 Initializes a new instance of the {@link TextStyleWriter TextStyleWriter} class.
	 */
	TextStyleWriter(OdfWriterContext context) {
		this.context = context;
		// Captured once and passed to FontReference.resolveName for every font name entry (ids
		// 230, 235 and 270).
		this.numberFormatter = this.context.getDocument().getFormat();
	}

	/**
	 Applies style attributes of the specified node to the appropriate ODF
	 style attributes and writes them.

	 @param node Input node.
	 @param attributes Attribute sink where calculated style attributes are written to.
	 @param isDefault Determines whether default style is being saved.
	 */
	final void writeStyle(IStyledNode node, AttributeSink attributes, boolean isDefault) {
		// Nothing is written when no attribute was counted, so a node without supported attributes
		// produces no text-properties element.
		if (this.applyProperties(node, (PropertyBag2) attributes, isDefault)) {
			this.writeTextProperties(isDefault);
		}
	}

	/**
	 * Writes from the props left by the most recent applyProperties call; before any such call
	 * props is null and the first attribute access fails.
	 */
	final void writeTextProperties(boolean isDefault) {
		writing = true;

		OdfXmlWriter writer = this.context.getXmlWriter();
		writer.writeStartElement("style:text-properties");

		writer.writeAttribute("fo:letter-spacing", this.props.letterSpacing);

		writer.writeAttribute("style:text-scale", this.props.textScale);
		writer.writeAttribute("style:text-blinking", this.props.textBlinking);

		writer.writeAttribute("text:display", this.props.display);
		writer.writeAttribute("fo:text-shadow", this.props.textShadow);
		writer.writeAttribute("style:font-relief", this.props.fontRelief);
		writer.writeAttribute("style:text-outline", this.props.textOutline);

		writer.writeAttribute("style:use-window-font-color", this.props.useWindowFontColor);
		writer.writeAttribute("fo:background-color", this.props.backgroundColor);

		writer.writeAttribute("style:text-position", this.props.textPosition);

		writer.writeAttribute("style:text-line-through-type", this.props.lineThroughType);
		writer.writeAttribute("style:text-line-through-style", this.props.lineThroughStyle);

		writer.writeAttribute("fo:text-transform", this.props.textTransform);
		writer.writeAttribute("fo:font-variant", this.props.fontVariant);
		writer.writeAttribute("fo:font-style", this.props.fontStyle);
		writer.writeAttribute("style:font-style-asian", this.props.fontStyleAsian);
		writer.writeAttribute("style:font-style-complex", this.props.fontStyleComplex);

		writer.writeAttribute("fo:color", this.props.color);

		writer.writeAttribute("style:font-name", this.props.fontName);
		writer.writeAttribute("fo:font-size", this.props.fontSize);
		writer.writeAttribute("style:font-name-asian", this.props.fontNameAsian);
		writer.writeAttribute("style:font-size-asian", this.props.fontSizeAsian);
		writer.writeAttribute("style:font-name-complex", this.props.fontNameComplex);
		writer.writeAttribute("style:font-size-complex", this.props.fontSizeComplex);

		writer.writeAttribute("fo:language", this.props.language);
		writer.writeAttribute("fo:language-asian", this.props.languageAsian);
		writer.writeAttribute("fo:language-complex", this.props.languageComplex);

		writer.writeAttribute("fo:country", this.props.country);
		writer.writeAttribute("fo:country-asian", this.props.countryAsian);
		writer.writeAttribute("fo:country-complex", this.props.countryComplex);

		writer.writeAttribute("fo:font-weight", this.props.fontWeight);
		writer.writeAttribute("style:font-weight-asian", this.props.fontWeightAsian);
		writer.writeAttribute("style:font-weight-complex", this.props.fontWeightComplex);
		writer.writeAttribute("style:text-rotation-angle", this.props.rotationAngle);
		writer.writeAttribute("style:text-rotation-scale", this.props.rotationScale);

		// Underline and hyphenation use helpers because their output depends on the underline
		// style and on isDefault rather than on a single props field.
		this.writeUnderline();
		this.writeHyphenation(isDefault);
		writer.writeAttribute("fo:hyphenation-remain-char-count", this.props.hyphenationRemainCharCount);
		writer.writeAttribute("fo:hyphenation-push-char-count", this.props.hyphenationPushCharCount);
		writer.writeBooleanAttribute("style:letter-kerning", this.props.letterKerning);

		writer.writeEndElement("style:text-properties");
		this.writing = false;
	}

	/**
	 * For the default style, fo:hyphenate follows only the document's auto-hyphenation option and
	 * props.hyphenate is not written; with that option off, the default style gets no fo:hyphenate
	 * attribute at all.
	 */
	private void writeHyphenation(boolean isDefault) {
		OdfXmlWriter writer = this.context.getXmlWriter();
		if (isDefault) {
			boolean autoHyphenate;
			if (autoHyphenate = this.context.getDocument().getHyphenationOptions().isAutoHyphenation()) {
				//We must write hyphenation explicitly if auto-hyphenate is true.
				writer.writeAttribute("fo:hyphenate", "true");
			}
			return;
		}

		writer.writeAttribute("fo:hyphenate", this.props.hyphenate);
	}

	private void writeUnderline() {
		OdfXmlWriter writer = this.context.getXmlWriter();
		writer.writeAttribute("style:text-underline-style", this.props.underlineStyle);
		// With no underline, or underline "none", the type, width, mode and colour are skipped, so
		// a leftover double type or underline colour never appears without a visible line.
		if (this.isUnderlineNone()) {
			return;
		}

		writer.writeAttribute("style:text-underline-type", this.props.underlineType);
		writer.writeAttribute("style:text-underline-width", this.props.underlineWidth);
		writer.writeAttribute("style:text-underline-mode", this.props.underlineMode);
		writer.writeAttribute("style:text-underline-color",
				this.isUnderlineColorDefault() ? "font-color" : this.props.underlineColor);
	}

	/**
	 * True when underlineColor is null or equal to color; for example, color "#FF0000" with the
	 * same underlineColor writes "font-color", while a different non-null underline colour is
	 * written as it is.
	 */
	private boolean isUnderlineColorDefault() {
		if (!StringUtils2.areEqual(this.props.color, this.props.underlineColor) &&
				this.props.underlineColor != null) {
			return false;
		}
		return true;
	}

	private boolean isUnderlineNone() {
		if (!"none".equals(this.props.underlineStyle) && this.props.underlineStyle != null) {
			return false;
		}
		return true;
	}

	/**
	 Checks whether node or its style has at least one compatible style
	 property.

	 @param node Input node.
	 @param targetBag Attribute sink where calculated style attributes are written to.
	 @return true if node contains supported style property.
	 */
	final boolean hasStyle(IStyledNode node, AttributeSink targetBag) {
		// Runs the full mapping, so props is replaced as a side effect and a later
		// writeTextProperties writes this node's values.
		return this.applyProperties(node, (PropertyBag2) targetBag, false);
	}

	/**
	 Applies properties of the specified node to the appropriate style
	 attributes.

	 @param node Input node.
	 @param targetBag Attribute sink where calculated style attributes are written to.
	 @param isDefault Determines whether default style is being saved.
	 @return true if node contains supported style property.
	 */
	private boolean applyProperties(IStyledNode node,
									PropertyBag2 targetBag, boolean isDefault) {
		// A fresh instance per call keeps values and counts from the previous node out of this
		// one.
		this.props = new TextStyleProperties();

		this.applyNodeProperties(node, targetBag, isDefault);
		// The first pass stores a section from entry 10010. Its attributes are then mapped into
		// the same props, and the decrement removes the count that the 10010 entry added in the
		// first pass.
		if (this.props.section != null) {
			this.applyNodeProperties(node, this.props.section.getAttributes(), isDefault);
			this.props.attributeCount--;
		}

		// Example: a run whose only entry is bold ends with count 1 and returns true; a run with
		// only unsupported ids ends at 0 and returns false.
		if (this.props.attributeCount > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Each non-null entry is counted first. Cases that end in continue keep that count, while
	 * cases that reach break fall through to the shared decrement after the switch. The node-level
	 * defaults below run even when the list check skips the loop.
	 */
	private void applyNodeProperties(IStyledNode node, PropertyBag2 sourceBag,
									 boolean isDefault) {
		boolean isParagraph = node instanceof Paragraph;
		Paragraph paragraph = isParagraph ? (Paragraph) node : null;

		// When defaults apply, the loop works on a merged bag rather than on the caller's bag.
		sourceBag = filterProperties(node, sourceBag, isDefault);
		// A false result skips both the attribute loop and applyLanguageCodes, so the node's own
		// attributes are not exported.
		if (canExportList(isParagraph, paragraph)) {
			for (int i = 0; i < sourceBag.getCount(); i++) {
				int id = sourceBag.getKey(i);
				Object value;
				if ((value = sourceBag.getValue(i)) == null) {
					continue;
				}

				//Count the attribute; cases that break out of the switch uncount it again.
				this.props.attributeCount++;
				switch (id) {
					// Colour-like fields (ids 20, 160, 370, 450, and also 120, 130 and 210) first
					// uncount an earlier value so each field counts once. An empty new value
					// breaks and is uncounted too. Example: 20 then 370 both set backgroundColor:
					// count 1, then +1 and −1, ending at 1, and the later value wins.
					case 20: {
						if (StringUtils.hasValue(this.props.backgroundColor)) {
							this.props.attributeCount--;
						}

						this.props.backgroundColor =
								OdtConversions.formatColor((ColorValue) value, false);
						if (StringUtils.hasValue(this.props.backgroundColor)) {
							continue;
						}
					}
					break;

					// Bold fills the western and Asian weights; the complex-script weight comes
					// only from id 250.
					case 60:
						this.props.fontWeight = OdtConversions.selectByFlagOrElse(
								(ToggleValue) value, node, id, "bold", "normal");
						this.props.fontWeightAsian = this.props.fontWeight;
						continue;

					case 70:
						this.props.fontStyle = OdtConversions.selectByFlagOrElse(
								(ToggleValue) value, node, id, "italic", "normal");
						this.props.fontStyleAsian = this.props.fontStyle;
						continue;

					// A value that selectByFlag leaves null becomes "none", and the entry still
					// counts. Because 300 fills lineThroughStyle only when it is null, 80 decides
					// the style whatever the order of the two entries.
					case 80: {
						this.props.lineThroughStyle = OdtConversions.selectByFlag(
								(ToggleValue) value, node, id, "solid");
						if (this.props.lineThroughStyle == null) {
							this.props.lineThroughStyle = "none";
						}
					}
					continue;

					case 90:
						this.props.textOutline = OdtConversions.selectByFlag(
								(ToggleValue) value, node, id, "true");
						continue;

					case 100:
						this.props.textShadow = OdtConversions.selectByFlag(
								(ToggleValue) value, node, id, "1pt 1pt");
						continue;

					case 110:
						this.props.fontVariant = OdtConversions.selectByFlag(
								(ToggleValue) value, node, id, "small-caps");
						continue;

					case 120: {
						if (StringUtils.hasValue(this.props.textTransform)) {
							this.props.attributeCount--;
						}

						this.props.textTransform = OdtConversions.selectByFlag(
								(ToggleValue) value, node, id, "uppercase");
						if (StringUtils.hasValue(this.props.textTransform)) {
							continue;
						}
					}
					break;

					case 130: {
						if (StringUtils.hasValue(this.props.display)) {
							this.props.attributeCount--;
						}

						this.props.display = OdtConversions.selectByFlagOrElse(
								(ToggleValue) value, node, id, "none", "true");
						if (StringUtils.hasValue(this.props.display)) {
							continue;
						}
					}
					break;

					case 140:
						this.applyUnderlineStyle(value);
						continue;

					case 150:
						this.props.letterSpacing = this.context.formatLength((Integer) value);
						continue;

					case 160: {
						if (StringUtils.hasValue(this.props.color)) {
							this.props.attributeCount--;
						}

						this.props.color = OdtConversions.formatOpaqueColor(
								(ColorValue) value);
						if (StringUtils.hasValue(this.props.color)) {
							continue;
						}
					}
					break;

					case 170:
						this.props.fontRelief = OdtConversions.selectByFlag(
								(ToggleValue) value, node, id, "embossed");
						continue;

					// Both 170 and 180 write fontRelief, so the entry that comes later in the bag
					// wins.
					case 180:
						this.props.fontRelief = OdtConversions.selectByFlag(
								(ToggleValue) value, node, id, "engraved");
						continue;

					case 190:
						// Fills the western and Asian sizes; the complex size comes from 350 but
						// may be replaced by applyFontSizeDefaults.
						this.props.fontSize = OdtConversions.formatHalfNumber(value);
						this.props.fontSizeAsian = this.props.fontSize;
						continue;

					case 200:
						this.props.textPosition = OdtConversions.formatRelativeWidth(value,
								((AttributeSink) sourceBag).getOwner());
						continue;

					case 210: {
						if (StringUtils.hasValue(this.props.textPosition)) {
							this.props.attributeCount--;
						}

						String text;
						// A looked-up position X becomes "X 58%". An empty lookup sets
						// textPosition to "" and breaks, which also clears any value that 200 set
						// earlier.
						if (StringUtils.hasValue(text = CharTable.getPosition((Integer) value))) {
							this.props.textPosition =
									StringUtils2.format("{0} 58%",
											text);
						} else {
							this.props.textPosition = "";
							break;
						}
					}
					continue;

					case 220: {
						int spacing;
						// Only a positive value turns kerning on; zero or a negative value still
						// counts the entry but leaves letterKerning false.
						if ((spacing = (Integer) value) > 0) {
							this.props.letterKerning = true;
						}
					}
					continue;

					case 230:
						this.props.fontName = FontReference.resolveName(value, this.numberFormatter);
						continue;

					case 235:
						this.props.fontNameAsian = FontReference.resolveName(value, this.numberFormatter);
						continue;

					case 250:
						this.props.fontWeightComplex = OdtConversions.selectByFlagOrElse(
								(ToggleValue) value, node, id, "bold", "normal");
						continue;

					case 260:
						this.props.fontStyleComplex = OdtConversions.selectByFlagOrElse(
								(ToggleValue) value, node, id, "italic", "normal");
						continue;

					case 270:
						this.props.fontNameComplex = FontReference.resolveName(value, this.numberFormatter);
						continue;

					case 290:
						this.props.textScale = StringUtils2.format("{0}%", (Integer) value);
						continue;

					case 300: {
						this.props.lineThroughType = OdtConversions.selectByFlag(
								(ToggleValue) value, node, id, "double");
						if (this.props.lineThroughStyle == null) {
							this.props.lineThroughStyle = this.props.lineThroughType != null ? "solid" : "none";
						}
					}
					continue;

					case 310:
						// Zero blinking breaks, so the entry is uncounted and textBlinking keeps
						// its earlier value.
						if (((Integer) value) != 0) {
							this.props.textBlinking = "true";
							continue;
						}
						break;

					case 340:
						if (StringUtils.hasValue(this.props.langCodeComplex) &&
								"none".equals(this.props.langCodeComplex)) {
							this.props.attributeCount--;
						}

						// The code is stored even when empty or "none". Only a code that is not
						// empty and not "none" keeps its count; otherwise the explicit decrement
						// runs, because continue skips the shared one.
						this.props.langCodeComplex = CharTable.getLanguageCode((Integer) value);

						if (StringUtils.hasValue(this.props.langCodeComplex) &&
								!"none".equals(this.props.langCodeComplex)) {
							continue;
						}

						this.props.attributeCount--;
						continue;

					case 350:
						this.props.fontSizeComplex = OdtConversions.formatHalfNumber(value);
						continue;

					case 370: {
						if (StringUtils.hasValue(this.props.backgroundColor)) {
							this.props.attributeCount--;
						}

						// Shading overwrites any colour from id 20, using the same single-count
						// rule.
						this.props.backgroundColor = OdtConversions.formatShading(
								(Shading) value);
						if (StringUtils.hasValue(this.props.backgroundColor)) {
							continue;
						}
					}
					break;

					case 380:
						if (StringUtils.hasValue(this.props.langCodeWestern) &&
								"none".equals(this.props.langCodeWestern)) {
							this.props.attributeCount--;
						}

						this.props.langCodeWestern = CharTable.getLanguageCode((Integer) value);

						if (StringUtils.hasValue(this.props.langCodeWestern) &&
								!"none".equals(this.props.langCodeWestern)) {
							continue;
						}

						this.props.attributeCount--;
						continue;

					case 390:
						if (StringUtils.hasValue(this.props.langCodeAsian) &&
								"none".equals(this.props.langCodeAsian)) {
							this.props.attributeCount--;
						}

						this.props.langCodeAsian = CharTable.getLanguageCode((Integer) value);

						if (StringUtils.hasValue(this.props.langCodeAsian) &&
								!"none".equals(this.props.langCodeAsian)) {
							continue;
						}

						this.props.attributeCount--;
						continue;

					case 450: {
						if (StringUtils.hasValue(this.props.underlineColor)) {
							this.props.attributeCount--;
						}

						this.props.underlineColor =
								OdtConversions.formatColor((ColorValue) value, false);
						if (StringUtils.hasValue(this.props.underlineColor)) {
							continue;
						}
					}
					break;

					case 780: {
						// Counted even when neither flag is set. A vertical layout sets the angle
						// to "90", which applyTextRotation may replace later.
						TextLayout layout = (TextLayout) value;
						if (layout.isFitToLine()) {
							this.props.rotationScale = "line-height";
						}

						if (layout.isVertical()) {
							this.props.rotationAngle = "90";
						}
					}
					continue;

					case 10010:
						// Kept for applyProperties' second pass; the count it adds here is removed
						// there.
						this.props.section = (Section) value;
						continue;

					case 10:
					case 16:
					case 45:
					case 132:
					case 202:
					case 240:
					case 265:
					case 268:
					case 330:
					case 360:
					case 400:
					case 402:
					case 440:
					case 460:
					case 470:
					case 480:
					case 490:
					case 500:
					case 510:
					case 520:
					case 521:
					case 522:
					case 523:
					case 700:
					case 710:
					case 720:
					case 730:
					case 740:
					case 750:
					case 760:
					case 770:
					case 790:
					case 810:
					case 815:
					case 820:
					case 825:
					case 830:
					case 835:
					case 840:
					case 850:
					case 855:
					case 860:
					case 865:
					case 870:
						// These ids are reported as unsupported run attributes with flags true and
						// false, then uncounted after the switch.
						this.context.reportUnsupported(id, "run", true, false);
						break;

					case 30:
					case 40:
						// 30 and 40 are reported with the opposite flags; they are also the ids
						// that NumberingNodeFilter skips.
						this.context.reportUnsupported(id, "run", false, true);
						break;

					// Ids not listed are dropped silently and uncounted.
					default:
						break;
				}
				this.props.attributeCount--;
			}

			// Runs after the loop, so the final western, Asian and complex codes decide each
			// language and country pair.
			this.applyLanguageCodes();
		}

		this.applyFontSizeDefaults(node);
		this.applyTextRotation(node, isParagraph);
		this.applyAutoHyphenation(paragraph);

		//If underline type isn't used then remove color for underline.
		if (("none".equals(this.props.underlineStyle) || this.props.underlineStyle == null) &&
				StringUtils.hasValue(this.props.underlineColor)) {
			this.props.attributeCount--;
		}

		// The default style always writes use-window-font-color, and this count alone makes
		// writeStyle emit the element.
		if (isDefault) {
			this.props.useWindowFontColor = "true";
			this.props.attributeCount++;
		}

		//Use the western font for Asian text when no Asian font is set.
		Run run;
		if ((run = TypeCaster.as(node, Run.class)) != null && run.isCompatibilityMode()) {
			if (!StringUtils2.isNullOrEmpty(this.props.fontName) && StringUtils2.isNullOrEmpty(this.props.fontNameAsian)) {
				// The copied Asian font counts as one more attribute.
				this.props.fontNameAsian = this.props.fontName;
				this.props.attributeCount++;
			}
		}
	}

	/**
	 * Returns false only for a paragraph that has children, is not only whitespace, has a nonzero
	 * list id and list label attributes, and contains a run lacking one of those attributes. In
	 * that case it raises warning 65536. Every other node returns true.
	 */
	private boolean canExportList(boolean isParagraph, Paragraph paragraph) {
		if (isParagraph && paragraph.hasChildNodes() && !OdtConversions.isWhitespaceOnly(paragraph)) {
			//List number/symbol formatting is kept only if no run lacks one of its attributes.
			if (paragraph.getParagraphFormat().getListId() != 0 && paragraph.getListLabelAttributes().getCount() > 0) {
				NodeCollection<InlineNode> runs =
						new NodeCollection<InlineNode>(paragraph, new NumberingNodeFilter(paragraph.getListLabelAttributes()), true);
				// An empty match means every run carries all label attributes, so exporting them
				// loses nothing.
				if (!runs.iterator().hasNext()) {
					return true;
				}

				this.context.warn(65536, "Cannot preserve list number/symbol formatting on saving to ODT file format.",
						true);
				return false;
			}
		}
		return true;
	}

	/**
	 * For a non-paragraph node whose parent paragraph is in a cell or frame, reads entry 3050 from
	 * the container's formatting. It then replaces rotationAngle with the CharTable mapping and
	 * counts the result only when that mapping is not null.
	 */
	private void applyTextRotation(IStyledNode node, boolean isNodeParagraph) {
		if (!isNodeParagraph && node instanceof DocNode) {
			Paragraph paragraph = TypeCaster.as(((DocNode) node).getParentNode(), Paragraph.class);
			if (paragraph == null) {
				return;
			}

			Object orientation = null;
			if (paragraph.isInCell() || paragraph.isInFrame()) {
				orientation = paragraph.getContainer().getFormatting().get(3050);
			}

			if (orientation == null) {
				return;
			}

			this.props.rotationAngle = CharTable.getRotationAngle((Integer) orientation);
			if (this.props.rotationAngle != null) {
				this.props.attributeCount++;
			}
		}
	}

	/**
	 * When paragraph entry 1410 is true, writes hyphenation off with remain and push counts of 2,
	 * counted as a single attribute; nodes that are not paragraphs are skipped.
	 */
	private void applyAutoHyphenation(Paragraph paragraph) {
		if (paragraph == null) {
			return;
		}

		Object value;
		if ((value = paragraph.getParagraphFormat().get(1410)) != null &&
				(Boolean) value) {
			this.props.hyphenate = "false";
			this.props.hyphenationRemainCharCount = "2";
			this.props.hyphenationPushCharCount = "2";
			this.props.attributeCount++;
		}
	}

	/**
	 * An unmapped type uncounts here, because case 140's continue skips the shared decrement.
	 * Types 3 and 43 add a double line, type 2 skips white space, and every mapped type takes its
	 * width from CharTable.
	 */
	private void applyUnderlineStyle(Object value) {
		int underlineType = (Integer) value;
		this.props.underlineStyle = CharTable.getUnderlineStyle(underlineType);

		if (this.props.underlineStyle == null) {
			this.props.attributeCount--;
			return;
		}

		this.props.underlineWidth = CharTable.getUnderlineWidth(underlineType);
		if (underlineType == 3 || underlineType == 43) {
			this.props.underlineType = "double";
		}

		if (underlineType == 2) {
			this.props.underlineMode = "skip-white-space";
		}
	}

	private void applyLanguageCodes() {
		this.props.language = CharTable.getLanguage(this.props.langCodeWestern);
		this.props.country = CharTable.getCountry(this.props.langCodeWestern);
		this.props.languageAsian = CharTable.getLanguage(this.props.langCodeAsian);
		this.props.countryAsian = CharTable.getCountry(this.props.langCodeAsian);
		this.props.languageComplex = CharTable.getLanguage(this.props.langCodeComplex);
		this.props.countryComplex = CharTable.getCountry(this.props.langCodeComplex);
	}

	/**
	 * When defaults are needed, starts from the bag returned by copyAttributes for the document's
	 * default run attributes, removes the ids listed in isStyleAttributeIgnored, then copies the
	 * node's own bag into it.
	 */
	private PropertyBag2 filterProperties(IStyledNode node, PropertyBag2 sourceBag,
										  boolean isDefault) {
		PropertyBag2 actualBag = sourceBag;
		if (!OdfWriterContext.needsDefaultFormatting(node, isDefault)) {
			return actualBag;
		}

		AttributeSink textAttributes = this.context.getDocument().getStyles().getDefaultRunAttributes();
		actualBag = textAttributes.copyAttributes();

		//Drop font and language entries from the default attributes.
		for (int i = actualBag.getCount() - 1; i >= 0; i--) {
			// Walking backwards means removeAt never shifts an entry that has not yet been
			// visited.
			int id = actualBag.getKey(i);
			if (TextStyleWriter.isStyleAttributeIgnored(id)) {
				actualBag.removeAt(i);
			}
		}

		sourceBag.copyTo(actualBag);

		return actualBag;
	}

	/**
	 * Always checks with isDefault false. A missing western or Asian size becomes "10pt" and each
	 * fill is counted; the complex size is then set to the Asian one, replacing any value from
	 * 350. Example: fontSize "12pt" with no Asian size gives Asian and complex "10pt" and adds one
	 * to the count.
	 */
	private void applyFontSizeDefaults(IStyledNode node) {
		if (!OdfWriterContext.needsDefaultFormatting(node, false)) {
			return;
		}

		this.props.fontSize = this.defaultFontSize(this.props.fontSize);
		this.props.fontSizeAsian = this.defaultFontSize(this.props.fontSizeAsian);
		this.props.fontSizeComplex = this.props.fontSizeAsian;
	}

	private String defaultFontSize(String value) {
		if (StringUtils.hasValue(value)) {
			return value;
		}

		this.props.attributeCount++;
		return "10pt";
	}

	/**
	 Determines whether specified run attribute value must be ignored.

	 @param id Attribute id.
	 @return True if specified attribute value must be ignored.
	 */
	private static boolean isStyleAttributeIgnored(int id) {
		// Lists the font-name ids (230, 235, 270) and language ids (340, 380, 390) from the
		// mapping switch, plus 240, so only these are dropped from the merged default bag.
		switch (id) {
			case 230:
			case 235:
			case 240:
			case 270:
			case 340:
			case 380:
			case 390:
				return true;

			default:
				return false;
		}
	}

	/**
	 Accepts runs that lack one of the attributes of the list number.
	 */
	static final class NumberingNodeFilter extends NodeFilter {
		/**
		 Source attributes pre-collected from the style of list number.
		 */
		private AttributeSink attributes;

		NumberingNodeFilter(AttributeSink attributes) {
			this.attributes = attributes;
		}

		@Override
		final boolean accept(DocNode docNode) {
			// Accepts an inline node as soon as one label attribute other than 30 or 40 is missing
			// from its run attributes; any other node is rejected.
			if (docNode instanceof InlineNode) {
				AttributeSink nodeAttributes = ((InlineNode) docNode).getRunAttributes();
				for (int i = 0; i < this.attributes.getCount(); i++) {
					int id;
					if (!TextStyleWriter.NumberingNodeFilter.isRunAttribute(id = this.attributes.getKey(i)) &&
							 !nodeAttributes.contains(id)) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 Determines whether the specified attribute id is skipped by the filter.

		 @param id Attribute id.
		 @return true if the specified attribute id is 30 or 40.
		 */
		private static boolean isRunAttribute(int id) {
			if (id != 30 && id != 40) {
				return false;
			}
			return true;
		}

		@Override
		final boolean visitsChildren() {
			return false;
		}
	}
}

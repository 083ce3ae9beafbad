/*
 * Builds the ODF style:graphic-properties element for one drawing shape. writeShape creates a
 * fresh StyleState and calls collectProperties, which applies defaults, feeds each non-null entry
 * of the shape's PropertyBag through applyProperty, and then derives the remaining values in
 * finishProperties. writeGraphicProperties then writes that state as attributes through the
 * context's OdfXmlWriter. Every helper reads and writes the shared state field, so it must be set
 * by writeShape or setState before anything is written. Gradient fills and dash strokes are also
 * named from context counters and registered with the context's registries as a side effect.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Per-shape values live in instance fields, so each writeShape call replaces whatever the previous
 * shape left behind.
 */
final class ShapeStyleWriter
{
	/**
	 * Values collected for the current shape; propertyCount inside it decides whether
	 * writeGraphicProperties writes anything.
	 */
	private StyleState state;
	private OdfWriterContext context;
	/**
	 * True only while writeGraphicProperties is between its start and end element calls.
	 */
	private boolean writingGraphic;
	/**
	 * Shared comparator with no state of its own, used by sortedStops to order gradient stops.
	 */
	private static StopComparator stopOrder = new StopComparator();

	ShapeStyleWriter(OdfWriterContext context)
	{
		this.context = context;
	}

	/**
	 * A new StyleState is created first so no value from the previous shape leaks in. isEmptyFill
	 * is passed as ignorePosition, so shapes reporting an empty fill get no position attributes.
	 */
	final void writeShape(ShapeNode shape) throws Exception
	{
		this.state = new StyleState();
		this.collectProperties(shape);
		this.writeGraphicProperties(shape.isEmptyFill());
	}

	/**
	 * Writes nothing, not even the element, when no property was counted. The order of the calls
	 * below fixes the order of the attributes in the output.
	 */
	final void writeGraphicProperties(boolean ignorePosition)
	{
		if (this.state.propertyCount <= 0)
		{
			return;
		}
		this.writingGraphic = true;
		OdfXmlWriter w = this.context.getWriter();
		w.startElement("style:graphic-properties");
		this.writeMarkerProperties();
		this.writeStrokeProperties();
		this.writeFillProperties();
		w.writeAttribute("draw:luminance", this.state.luminance);
		w.writeAttribute("draw:contrast", this.state.contrast);
		w.writeAttribute("draw:color-mode", this.state.colorMode);
		this.writePaddingAndBorders();
		this.writePosition(ignorePosition);
		w.writeAttribute("fo:clip", this.state.clip);
		w.writeAttribute("style:flow-with-text", this.state.flowWithText);
		w.writeAttribute("style:wrap", this.state.wrap);
		w.writeAttribute("style:run-through", this.state.runThrough);
		w.writeAttribute("fo:wrap-option", this.state.wrapOption);
		w.writeAttribute("draw:auto-grow-height", this.state.autoGrowHeight ? "true" : "false");
		w.writeAttribute("draw:auto-grow-width", this.state.autoGrowHeight ? "true" : "false");
		w.endElement("style:graphic-properties");
		this.writingGraphic = false;
	}

	/**
	 * draw:fill is "none" whenever fill is disabled, even if a fill type was recorded. For a
	 * "gradient" fill type, opacity, background transparency and both colours are skipped, because
	 * the gradient's start and end values come from the registered GradientFill. Shadow attributes
	 * are written between the gradient name and the opacity.
	 */
	private void writeFillProperties()
	{
		OdfXmlWriter w = this.context.getWriter();
		w.writeAttribute("draw:fill", this.state.fillEnabled ? this.state.fillType : "none");
		w.writeAttribute("draw:fill-gradient-name", this.state.fillGradientName);
		this.writeShadowProperties();
		if (!"gradient".equals(this.state.fillType))
		{
			w.writeAttribute("draw:opacity", this.state.opacity);
			// Background transparency is left out for documents whose styles report
			// hasNoBackground.
			if (!this.context.getDocumentStyles().hasNoBackground())
			{
				w.writeAttribute("style:background-transparency", this.state.backgroundTransparency);
			}
			if (this.state.fillEnabled)
			{
				w.writeAttribute("draw:fill-color", this.state.fillColor);
				w.writeAttribute("fo:background-color", this.state.getBackgroundColor());
			}
		}
		w.writeAttribute("draw:secondary-fill-color", this.state.secondaryFillColor);
	}

	/**
	 * All four position attributes are skipped together, so a shape never gets a partial position.
	 */
	private void writePosition(boolean ignorePosition)
	{
		if (ignorePosition)
		{
			return;
		}
		OdfXmlWriter w = this.context.getWriter();
		w.writeAttribute("style:horizontal-pos", this.state.horizontalPos);
		w.writeAttribute("style:horizontal-rel", this.state.horizontalRel);
		w.writeAttribute("style:vertical-pos", this.state.verticalPos);
		w.writeAttribute("style:vertical-rel", this.state.verticalRel);
	}

	private void writeShadowProperties()
	{
		OdfXmlWriter w = this.context.getWriter();
		w.writeAttribute("draw:shadow-color", this.state.shadowColor);
		w.writeAttribute("draw:shadow", this.state.shadow);
		w.writeAttribute("draw:shadow-opacity", this.state.shadowOpacity);
		w.writeAttribute("draw:shadow-offset-x", this.state.shadowOffsetX);
		w.writeAttribute("draw:shadow-offset-y", this.state.shadowOffsetY);
	}

	/**
	 * The stroke colour is omitted only for an explicit "none". A null strokeType still writes the
	 * colour.
	 */
	private void writeStrokeProperties()
	{
		OdfXmlWriter w = this.context.getWriter();
		w.writeAttribute("draw:stroke", this.state.strokeType);
		w.writeAttribute("draw:stroke-dash", this.state.dashName);
		w.writeAttribute("svg:stroke-width", this.state.strokeWidth);
		if (!"none".equals(this.state.strokeType))
		{
			w.writeAttribute("svg:stroke-color", this.state.strokeColor);
		}
		w.writeAttribute("svg:stroke-opacity", this.state.strokeOpacity);
	}

	private void writeMarkerProperties()
	{
		OdfXmlWriter w = this.context.getWriter();
		w.writeAttribute("draw:marker-start-width", this.state.markerStartWidth);
		w.writeAttribute("draw:marker-end-width", this.state.markerEndWidth);
		w.writeAttribute("draw:marker-start", this.state.markerStart);
		w.writeAttribute("draw:marker-end", this.state.markerEnd);
	}

	/**
	 * resolveStrokeVisibility runs before the loop, so properties 508 and 462 in the bag can still
	 * change strokeType. Each applyProperty call that returns true adds one to propertyCount. The
	 * derivations in finishProperties need the loop's results.
	 */
	private void collectProperties(ShapeNode shape) throws Exception
	{
		this.initDefaults(shape);
		PropertyBag prop = shape.getAttributes();
		this.resolveStrokeVisibility(shape, prop);
		for (int i = 0; i < prop.getCount(); i++)
		{
			Object value;
			if ((value = prop.getValueAt(i)) != null && this.applyProperty(shape, prop.getKeyAt(i), value))
			{
				this.state.propertyCount++;
			}
		}
		this.finishProperties(shape, prop);
	}

	/**
	 * Sides are handled in the order top, bottom, left, right, and then the whole border set is
	 * passed to the context.
	 */
	private void writePaddingAndBorders()
	{
		this.writeSideSpacing("top");
		this.writeSideSpacing("bottom");
		this.writeSideSpacing("left");
		this.writeSideSpacing("right");
		this.context.writeBorders(this.state.getBorders());
	}

	private void writeSideSpacing(String side)
	{
		OdfXmlWriter w = this.context.getWriter();
		// The attribute name is built from the side, e.g. "fo:padding-left" for "left".
		w.writeAttribute(StringUtils2.format("fo:padding-{0}", side), this.paddingValue(side));
		w.writeAttribute(StringUtils2.format("fo:border-{0}", side), this.borderValue(side));
		w.writeAttribute(StringUtils2.format("fo:margin-{0}", side), this.marginValue(side));
		this.context.writeBorderSide(this.state.getBorders(), side);
	}

	/**
	 * A border with a positive width takes priority, and its width becomes the padding.
	 * Integer.MIN_VALUE from getPadding means no padding was set, which gives null. Example: a
	 * left border of width 0 with padding 100 yields formatMeasure(100).
	 */
	private String paddingValue(String side)
	{
		BorderDescriptor border;
		if ((border = this.state.getBorders().getBorder(side)) != null && border.getWidth() > 0)
		{
			return this.context.formatLength(border.getWidth());
		}
		int padding;
		if ((padding = this.state.getPadding(side)) != Integer.MIN_VALUE)
		{
			return this.context.formatMeasure(padding);
		}
		return null;
	}

	/**
	 * Integer.MIN_VALUE marks an unset margin. Otherwise the raw value is divided by 12700.0
	 * before formatting, e.g. 25400 becomes formatLength(2.0).
	 */
	private String marginValue(String side)
	{
		int margin;
		if ((margin = this.state.getMargin(side)) == Integer.MIN_VALUE)
		{
			return null;
		}
		OdfWriterContext ctx = this.context;
		int value = margin;
		return ctx.formatLength(margin / 12700.0);
	}

	/**
	 * The cases are tried in order. With no border set it returns null. If a stroke colour and a
	 * non-default stroke width both exist, it returns "colour width style", where the style comes
	 * from the side's colour index, or "solid" when that index is 0. Otherwise a visible side
	 * descriptor is formatted by the context. An invisible descriptor with a solid stroke and a
	 * colour or width gives black at size 10. A colour alone gives the colour at size 50. A "none"
	 * stroke gives "none", a "solid" stroke gives black at size 10, and anything else gives null.
	 */
	private String borderValue(String side)
	{
		if (!this.state.isBorderSet())
		{
			return null;
		}
		BorderDescriptor border = this.state.getBorders().getBorder(side);
		if (this.hasColor() && this.hasCustomStrokeWidth())
		{
			if (border != null && border.getColorIndex() != 0)
			{
				return StringUtils2.format("{0} {1} {2}", this.state.strokeColor, this.state.strokeWidth,
						CharTable.borderStyleName(border.getColorIndex()));
			}
			return StringUtils2.format("{0} {1} solid", this.state.strokeColor, this.state.strokeWidth);
		}
		if (border != null)
		{
			if (BorderHelper.isVisible(border))
			{
				return this.context.formatBorder(border);
			}
			if (this.hasStrokeOrColor() && "solid".equals(this.state.strokeType))
			{
				return StringUtils2.format("#000000 {0} solid", this.context.formatSize(10));
			}
		}
		if (this.hasColor())
		{
			String size = this.context.formatSize(50);
			return StringUtils2.format("{0} {1} solid", this.state.strokeColor, size);
		}
		if ("none".equals(this.state.strokeType))
		{
			return "none";
		}
		if ("solid".equals(this.state.strokeType))
		{
			return StringUtils2.format("#000000 {0} solid", this.context.formatSize(10));
		}
		return null;
	}

	/**
	 * Stroke defaults to "none" unless the shape is a ClippableShape that is clippable and has no
	 * clip rectangle. A plain node whose flag 508 is true is then forced back to "solid", whatever
	 * the first check decided.
	 */
	private void resolveStrokeVisibility(ShapeNode shape, PropertyBag prop) throws Exception
	{
		ClippableShape clippable;
		boolean hasClip;
		if (!(hasClip = (clippable = TypeCaster.tryCast(shape, ClippableShape.class)) != null
				&& clippable.isClippable() && !clippable.hasClipRect()))
		{
			this.state.strokeType = "none";
		}
		if (shape.isPlainNode() && (Boolean) prop.getFlagValue(508))
		{
			this.state.strokeType = "solid";
		}
	}

	/**
	 * The order matters. registerStroke uses the lineCap and dashStyle from the loop,
	 * applyClipRect uses the clip fractions, and writeGradientFill runs last so it sees the final
	 * fillType and every gradient endpoint. resolvePositions, resolveWrap and defaultFlowWithText
	 * may raise propertyCount.
	 */
	private void finishProperties(ShapeNode shape, PropertyBag prop) throws Exception
	{
		this.defaultFillColors();
		this.resolveMarkerSizes(prop);
		this.registerStroke(shape);
		this.applyClipRect(shape);
		this.resolvePositions();
		this.resolveWrap(shape);
		this.defaultFlowWithText();
		this.writeGradientFill();
	}

	/**
	 * Default values are set before the bag is read, so later properties can override them.
	 * Disabling the fill for pictures can be undone by property 385 or 443 in the loop.
	 */
	private void initDefaults(ShapeNode shape)
	{
		this.state.runThrough = "foreground";
		if (ShapeStyleWriter.isWrapped(shape))
		{
			this.state.wrapOption = "wrap";
		}
		if (shape.isPictureType())
		{
			this.state.fillEnabled = false;
		}
	}

	/**
	 * Each id is first offered to StyleState.setValue, and a true result counts as handled. The
	 * long case list below is logged as unsupported and not counted. Cases that reach the final
	 * return are counted, and unknown ids return false without logging.
	 */
	private boolean applyProperty(ShapeNode shape, int propertyId, Object value)
	{
		PropertyBag prop = shape.getAttributes();
		GradientFill gradientFill = this.state.gradient;
		if (this.state.setValue(propertyId, value))
		{
			return true;
		}
		switch (propertyId)
		{
		// properties that are not written for shapes
		case 118:
		case 119:
		case 120:
		case 121:
		case 122:
		case 123:
		case 124:
		case 125:
		case 126:
		case 127:
		case 128:
		case 134:
		case 135:
		case 137:
		case 138:
		case 139:
		case 140:
		case 141:
		case 142:
		case 187:
		case 188:
		case 189:
		case 191:
		case 193:
		case 194:
		case 195:
		case 196:
		case 197:
		case 198:
		case 240:
		case 242:
		case 243:
		case 244:
		case 245:
		case 246:
		case 247:
		case 248:
		case 249:
		case 250:
		case 251:
		case 252:
		case 253:
		case 254:
		case 255:
		case 260:
		case 261:
		case 263:
		case 266:
		case 267:
		case 268:
		case 269:
		case 270:
		case 277:
		case 279:
		case 282:
		case 283:
		case 284:
		case 285:
		case 286:
		case 287:
		case 313:
		case 316:
		case 319:
		case 339:
		case 340:
		case 378:
		case 379:
		case 381:
		case 382:
		case 383:
		case 389:
		case 391:
		case 392:
		case 394:
		case 400:
		case 401:
		case 402:
		case 403:
		case 404:
		case 405:
		case 406:
		case 408:
		case 409:
		case 410:
		case 411:
		case 414:
		case 415:
		case 416:
		case 417:
		case 418:
		case 419:
		case 420:
		case 421:
		case 422:
		case 423:
		case 441:
		case 444:
		case 445:
		case 446:
		case 447:
		case 450:
		case 451:
		case 452:
		case 454:
		case 455:
		case 456:
		case 457:
		case 458:
		case 460:
		case 461:
		case 463:
		case 470:
		case 473:
		case 474:
		case 475:
		case 476:
		case 477:
		case 478:
		case 479:
		case 480:
		case 481:
		case 482:
		case 503:
		case 504:
		case 505:
		case 506:
		case 507:
		case 509:
		case 510:
		case 511:
		case 512:
		case 514:
		case 515:
		case 519:
		case 520:
		case 521:
		case 522:
		case 523:
		case 524:
		case 525:
		case 526:
		case 527:
		case 528:
		case 529:
		case 530:
		case 531:
		case 532:
		case 533:
		case 534:
		case 535:
		case 536:
		case 537:
		case 538:
		case 539:
		case 575:
		case 576:
		case 577:
		case 578:
		case 579:
		case 580:
		case 581:
		case 582:
		case 583:
		case 584:
		case 585:
		case 586:
		case 587:
		case 639:
		case 643:
		case 646:
		case 648:
		case 649:
		case 650:
		case 651:
		case 652:
		case 653:
		case 663:
		case 666:
		case 702:
		case 706:
		case 707:
		case 708:
		case 709:
		case 714:
		case 763:
		case 772:
		case 773:
		case 774:
		case 777:
		case 778:
		case 779:
		case 780:
		case 822:
		case 823:
		case 824:
		case 825:
		case 826:
		case 827:
		case 828:
		case 829:
		case 830:
		case 832:
		case 833:
		case 834:
		case 835:
		case 836:
		case 837:
		case 889:
		case 890:
		case 891:
		case 892:
		case 893:
		case 894:
		case 895:
		case 896:
		case 899:
		case 904:
		case 909:
		case 915:
		case 916:
		case 917:
		case 918:
		case 920:
		case 921:
		case 922:
		case 923:
		case 924:
		case 925:
		case 926:
		case 937:
		case 938:
		case 944:
		case 945:
		case 946:
		case 947:
		case 948:
		case 949:
		case 950:
		case 951:
		case 953:
		case 955:
		case 956:
		case 957:
		case 958:
		case 959:
		case 1087:
		case 1280:
		case 1281:
		case 1282:
		case 1283:
		case 1284:
		case 1285:
		case 1286:
		case 1287:
		case 1288:
		case 1289:
		case 1340:
		case 1341:
		case 1342:
		case 1343:
		case 1728:
		case 1729:
		case 1730:
		case 1790:
		case 1791:
		case 1792:
		case 1855:
		case 1921:
		case 1922:
		case 1923:
		case 1924:
		case 1925:
		case 1926:
		case 1927:
		case 1928:
		case 1980:
		case 1981:
		case 1982:
		case 1983:
		case 1984:
		case 1985:
		case 1986:
		case 1987:
		case 1988:
		case 1989:
		case 1990:
		case 1991:
		case 4099:
		case 4103:
		case 4110:
		case 4111:
		case 4115:
		case 4116:
		case 4117:
		case 4118:
		case 4119:
		case 4121:
		case 4122:
		case 4124:
		case 4131:
		case 4140:
		case 4141:
		case 4142:
		case 4143:
		case 4144:
		case 4145:
		case 4146:
		case 4147:
		case 4148:
		case 4149:
			// Returning false keeps these ids out of propertyCount, so a shape carrying only these
			// writes no element.
			this.context.logUnsupported(propertyId, "shape", true, false);
			return false;
		// A zero padding is not stored, yet it still counts as a property because the case breaks
		// to the final return true.
		case 129:
			if (((Integer) value).intValue() != 0)
			{
				this.state.setPaddingLeft((Integer) value);
			}
			break;
		case 130:
			if (((Integer) value).intValue() != 0)
			{
				this.state.setPaddingTop((Integer) value);
			}
			break;
		case 131:
			if (((Integer) value).intValue() != 0)
			{
				this.state.setPaddingRight((Integer) value);
			}
			break;
		case 132:
			if (((Integer) value).intValue() != 0)
			{
				this.state.setPaddingBottom((Integer) value);
			}
			break;
		case 133:
			this.setWrapOption(value);
			break;
		case 190:
			this.state.autoGrowHeight = (Boolean) value;
			break;
		case 256:
			// Clip edges are stored as value / 65536.0, e.g. 16384 becomes 0.25. applyClipRect
			// later scales these by the image size.
			this.state.clipLeft = (Integer) value / 65536.0;
			break;
		case 257:
			this.state.clipRight = (Integer) value / 65536.0;
			break;
		case 258:
			this.state.clipBottom = (Integer) value / 65536.0;
			break;
		case 259:
			this.state.clipTop = (Integer) value / 65536.0;
			break;
		case 264:
			this.state.contrast = OdtConversions.formatHalfPercent((Integer) value);
			break;
		case 265:
			this.state.luminance = OdtConversions.formatDoublePercent((Integer) value);
			break;
		case 317:
			this.setColorMode(value, "greyscale");
			break;
		case 318:
			this.setColorMode(value, "mono");
			break;
		// fillType 3 is not stored as the fill type when the compat level is 0, but the gradient
		// style is always taken from the same value.
		case 384:
		{
			int fillType = (Integer) value;
			if ((context.getCompatLevel() != 0) || (fillType != 3))
			{
				this.state.fillType = CharTable.fillTypeName(fillType);
			}
			gradientFill.setStyle(CharTable.gradientStyleName(fillType));
			break;
		}
		// One formatted colour becomes the background colour, the fill colour and the gradient
		// start colour, and it turns the fill on.
		case 385:
			this.state.setBackgroundColor(OdtConversions.formatOpaqueColor((ColorValue) value));
			this.state.fillColor = this.state.getBackgroundColor();
			gradientFill.setStartColor(this.state.getBackgroundColor());
			this.state.fillEnabled = true;
			break;
		// One input gives both the opacity and its inverse as background transparency. The
		// gradient start opacity shares the same string.
		case 386:
			this.state.opacity = OdtConversions.formatOpacity((Integer) value);
			this.state.backgroundTransparency = OdtConversions.formatInvertedOpacity((Integer) value);
			gradientFill.setStartOpacity(this.state.opacity);
			break;
		case 387:
			gradientFill.setEndColor(OdtConversions.formatOpaqueColor((ColorValue) value));
			break;
		case 388:
			gradientFill.setEndOpacity(OdtConversions.formatOpacity((Integer) value));
			break;
		case 395:
			this.state.gradientRotation = (Integer) value;
			gradientFill.setAngle(OdtConversions.formatAngle(this.state.gradientRotation));
			break;
		case 396:
			// The flag records that an angle was given at all, which isGradientOffsetValid checks.
			this.state.gradientAngle = (Integer) value;
			this.state.hasGradientAngle = true;
			break;
		case 397:
			gradientFill.setStartOffset(OdtConversions.formatPercent((Integer) value));
			break;
		case 398:
			gradientFill.setEndOffset(OdtConversions.formatPercent((Integer) value));
			break;
		// With more than two stops on a shape that is not a text box, the first two stops after
		// sorting by offset become the gradient's start and end colours. The property is still
		// logged as unsupported and not counted.
		case 407:
		{
			GradientStop[] stops;
			if ((stops = (GradientStop[]) value) != null && stops.length > 2 && !shape.isTextBox())
			{
				ArrayList<GradientStop> ordered = ShapeStyleWriter.sortedStops((GradientStop[]) value);
				gradientFill.setStartColor(OdtConversions.formatOpaqueColor(ordered.get(0).color));
				gradientFill.setEndColor(OdtConversions.formatOpaqueColor(ordered.get(1).color));
			}
			this.context.logUnsupported(propertyId, "shape", true, false);
			return false;
		}
		case 412:
			// Only this exact value sets gradientFlag; mapDefaultColor reads it later.
			this.state.gradientFlag = ((Integer) value).intValue() == 1073741835;
			break;
		case 443:
			// When fill is switched off for node kind 202, or for kind 1 with child nodes, opacity
			// is forced to formatOpacity(0) and transparency to its inverse.
			this.state.fillEnabled = (boolean) (Boolean) value;
			if (!this.state.fillEnabled && (shape.getNodeKind() == 202
					|| shape.getNodeKind() == 1 && shape.hasChildNodes()))
			{
				this.state.opacity = OdtConversions.formatOpacity(0);
				this.state.backgroundTransparency = OdtConversions.formatInvertedOpacity(0);
			}
			break;
		case 448:
			this.setStrokeColor(value);
			break;
		case 449:
			this.state.strokeOpacity = OdtConversions.formatOpacity((Integer) value);
			break;
		case 459:
			this.state.strokeWidth = this.context.formatMeasure((Integer) value);
			break;
		case 462:
			this.state.dashStyle = this.createStrokeDash(shape, value);
			break;
		case 464:
			this.state.markerStart = context.formatMarker(prop, ((Integer) value).intValue(), true);
			break;
		case 465:
			this.state.markerEnd = context.formatMarker(prop, ((Integer) value).intValue(), false);
			break;
		case 466:
			this.state.markerStartSize = (Integer) value;
			break;
		case 468:
			this.state.markerEndSize = (Integer) value;
			break;
		// The cap is read again from the shape's bag rather than from value. 0 gives "round" and
		// any other value gives "rect"; registerStroke applies it later.
		case 471:
		{
			int cap = (Integer) shape.getAttributes().getIntValue(471);
			this.state.lineCap = cap == 0 ? "round" : "rect";
			break;
		}
		case 508:
			this.setStrokeStyle(value);
			break;
		case 513:
			this.state.shadowColor = OdtConversions.formatOpaqueColor((ColorValue) value);
			break;
		case 516:
			this.state.shadowOpacity = OdtConversions.formatOpacity((Integer) value);
			break;
		case 517:
			this.state.shadowOffsetX = this.context.formatMeasure((Integer) value);
			break;
		case 518:
			this.state.shadowOffsetY = this.context.formatMeasure((Integer) value);
			break;
		case 574:
			this.state.shadow = (boolean) (Boolean) value ? "visible" : "hidden";
			break;
		case 647:
			this.state.secondaryFillColor = OdtConversions.formatOpaqueColor((ColorValue) value);
			break;
		// Unlike padding, a zero border width returns false, so it is not counted.
		case 900:
			if (((Integer) value).intValue() != 0)
			{
				this.state.setBorderLeft((Integer) value);
			}
			else
			{
				return false;
			}
			break;
		case 901:
			if (((Integer) value).intValue() != 0)
			{
				this.state.setBorderTop((Integer) value);
			}
			else
			{
				return false;
			}
			break;
		case 902:
			if (((Integer) value).intValue() != 0)
			{
				this.state.setBorderRight((Integer) value);
			}
			else
			{
				return false;
			}
			break;
		case 903:
			if (((Integer) value).intValue() != 0)
			{
				this.state.setBorderBottom((Integer) value);
			}
			else
			{
				return false;
			}
			break;
		case 911:
			// The position and relation names come from lookup tables keyed by the raw integers.
			// resolvePositions fills in what is missing.
			this.state.horizontalPos = CharTable.horizontalPosName((Integer) value);
			break;
		case 912:
			this.state.horizontalRel = CharTable.horizontalRelName((Integer) value);
			break;
		case 913:
		{
			int pos = (Integer) value;
			this.state.verticalPos = CharTable.verticalPosName(pos);
			break;
		}
		case 914:
			this.state.verticalRel = CharTable.verticalRelName((Integer) value);
			break;
		case 954:
			this.state.runThrough = ((boolean) (Boolean) value ? "background" : "foreground");
			break;
		// Both wrap values are only stored here; resolveWrap combines them with the shape.
		case 4097:
			this.state.wrapStartValue = (Integer) value;
			break;
		case 4098:
			this.state.wrapEndValue = (Integer) value;
			break;
		default:
			return false;
		}

		return true;
	}

	/**
	 * A false flag records nothing. The decrement cancels the increment collectProperties makes
	 * after applyProperty returns true, so the net count is unchanged.
	 */
	private void setColorMode(Object value, String mode)
	{
		if ((Boolean) value)
		{
			this.state.colorMode = mode;
			return;
		}
		--this.state.propertyCount;
	}

	/**
	 * Once a dash stroke is set, this flag neither overrides it nor counts. Whether that happens
	 * depends on 462 appearing before 508 in the bag.
	 */
	private void setStrokeStyle(Object value)
	{
		if (!"dash".equals(this.state.strokeType))
		{
			this.state.strokeType = ((boolean) (Boolean) value ? "solid" : "none");
			return;
		}
		--this.state.propertyCount;
	}

	/**
	 * Defaults to "false" only when nothing set it, and counts that default as a property.
	 */
	private void defaultFlowWithText()
	{
		if (this.state.flowWithText != null)
		{
			return;
		}
		this.state.flowWithText = "false";
		++this.state.propertyCount;
	}

	/**
	 * Computed from the raw start and end values plus the shape, and counted only when a name
	 * results.
	 */
	private void resolveWrap(ShapeNode shape)
	{
		this.state.wrap = CharTable.wrapName(this.state.wrapStartValue, this.state.wrapEndValue, shape);
		if (this.state.wrap != null)
		{
			++this.state.propertyCount;
		}
	}

	/**
	 * A missing vertical position, or any position relative to "line", becomes "from-top", but
	 * only the missing case is counted. Example: position "top" with relation "line" becomes
	 * "from-top", keeps "line", and the count is unchanged. A "from-top" position with an empty
	 * relation gets "paragraph". A missing horizontal position becomes "from-left" and is counted.
	 */
	private void resolvePositions()
	{
		if (this.state.verticalPos == null || "line".equals(this.state.verticalRel))
		{
			if (this.state.verticalPos == null)
			{
				++this.state.propertyCount;
			}
			this.state.verticalPos = "from-top";
		}
		if ("from-top".equals(this.state.verticalPos) && !StringUtils.isNotEmpty(this.state.verticalRel))
		{
			this.state.verticalRel = "paragraph";
		}
		if (this.state.horizontalPos != null)
		{
			return;
		}
		this.state.horizontalPos = "from-left";
		++this.state.propertyCount;
	}

	/**
	 * Only when fill is enabled, an empty fill or background colour falls back to white.
	 * propertyCount is not changed.
	 */
	private void defaultFillColors()
	{
		if (!this.state.fillEnabled)
		{
			return;
		}
		if (!StringUtils.isNotEmpty(this.state.fillColor))
		{
			this.state.fillColor = "#ffffff";
		}
		if (!StringUtils.isNotEmpty(this.state.getBackgroundColor()))
		{
			this.state.setBackgroundColor("#ffffff");
		}
	}

	/**
	 * Marker widths are derived only for markers that received a non-empty name.
	 */
	private void resolveMarkerSizes(PropertyBag prop)
	{
		if (StringUtils.isNotEmpty(this.state.markerStart))
		{
			this.state.markerStartWidth = this.markerSize(prop, this.state.markerStartSize, true);
		}
		if (StringUtils.isNotEmpty(this.state.markerEnd))
		{
			this.state.markerEndWidth = this.markerSize(prop, this.state.markerEndSize, false);
		}
	}

	/**
	 * Only dashed strokes on shapes in the document body are registered. The cap is set before the
	 * lookup, and a dash whose name is already known is not registered again.
	 */
	private void registerStroke(ShapeNode shape)
	{
		StrokeDash item;
		if ((item = this.state.dashStyle) == null || !OdfWriterContext.isInDocumentBody(shape))
		{
			return;
		}
		item.setCap(this.state.lineCap);
		if (this.context.getStrokeRegistry().find(item.getName(), null, false, false) == null)
		{
			this.context.getStrokeRegistry().register(item, false, false);
		}
	}

	/**
	 * 2 gives "no-wrap" and 0 gives "wrap". Other values keep the default from initDefaults.
	 */
	private void setWrapOption(Object value)
	{
		int wrapMode;
		if ((wrapMode = ((Integer) value).intValue()) == 2)
		{
			this.state.wrapOption = "no-wrap";
		}
		if (wrapMode == 0)
		{
			this.state.wrapOption = "wrap";
		}
	}

	/**
	 * An id of 0 creates no dash and leaves strokeType unchanged. Body shapes take their name
	 * index from the stroke registry; other shapes use the context counter, which is then advanced
	 * by one. A created dash sets dashName and switches strokeType to "dash".
	 */
	private StrokeDash createStrokeDash(ShapeNode shape, Object value)
	{
		int strokeDashId;
		if ((strokeDashId = ((Integer) value).intValue()) == 0 || strokeDashId == 0)
		{
			return null;
		}
		int nameIndex;
		if (OdfWriterContext.isInDocumentBody(shape))
		{
			nameIndex = this.context.getStrokeRegistry().nextId();
		}
		else
		{
			nameIndex = this.context.getStrokeCounter();
			this.context.setStrokeCounter(this.context.getStrokeCounter() + 1);
		}
		StrokeDash style = CharTable.createDash(shape, nameIndex);
		this.state.dashName = style.getName();
		this.state.strokeType = "dash";
		return style;
	}

	/**
	 * Unset and automatic colours are both replaced by ColorValue.DEFAULT_COLOR before formatting.
	 */
	private void setStrokeColor(Object value)
	{
		ColorValue color = (ColorValue) value;
		if (color.isUnset()
				|| ColorValue.isEqual(color, ColorValue.AUTOMATIC))
		{
			color = ColorValue.DEFAULT_COLOR;
		}
		this.state.strokeColor = OdtConversions.formatOpaqueColor(color);
	}

	/**
	 * True when the shape has text children or is a text box, and isNotSpecified is false.
	 */
	private static boolean isWrapped(ShapeNode shape)
	{
		return !((!shape.hasTextChildren() && !shape.isTextBox()) || shape.isNotSpecified());
	}

	/**
	 * Runs only for a "gradient" fill type. The name is "G" plus the formatted counter, and the
	 * counter is then advanced so the next gradient gets a new name. The fill is registered before
	 * the endpoint swap, the angle normalisation and the colour mapping are applied to it.
	 */
	private void writeGradientFill()
	{
		GradientFill gf = this.state.gradient;
		if (!"gradient".equals(this.state.fillType))
		{
			return;
		}
		gf.setName(StringUtils2.format("G{0}", StringConverter.formatIndex(this.context.getGradientCounter())));
		this.context.setGradientCounter(this.context.getGradientCounter() + 1);
		this.state.fillGradientName = gf.getName();
		this.context.getGradientRegistry().register(gf, false, false);
		this.swapGradientEndpoints(gf);
		this.normalizeGradientAngle(gf);
		gf.setStartColor(ShapeStyleWriter.mapDefaultColor(gf.getStartColor(), this.state.gradientFlag));
		gf.setEndColor(ShapeStyleWriter.mapDefaultColor(gf.getEndColor(), this.state.gradientFlag));
	}

	/**
	 * Only the colours are swapped here, not the opacities.
	 */
	private void swapGradientEndpoints(GradientFill gf)
	{
		if (ShapeStyleWriter.isSquareGradient(gf.getStyle(), this.state.gradientAngle))
		{
			String temp = gf.getStartColor();
			gf.setStartColor(gf.getEndColor());
			gf.setEndColor(temp);
		}
	}

	/**
	 * The style is checked once on entry. An angle that is not a multiple of 100 changes the style
	 * to "axial", and the swap below can still follow. Example: angle 50 with rotation 0 becomes
	 * axial and gets its colours and opacities swapped. Angle 100 stays linear and fails the 0..99
	 * range test.
	 */
	private void normalizeGradientAngle(GradientFill gf)
	{
		if (!"linear".equals(gf.getStyle()))
		{
			return;
		}
		if (this.state.gradientAngle % 100 != 0)
		{
			gf.setStyle("axial");
		}
		if (!this.isGradientOffsetValid(this.state.gradientAngle))
		{
			return;
		}
		String startColor = gf.getStartColor();
		gf.setStartColor(gf.getEndColor());
		gf.setEndColor(startColor);
		String endOpacity = gf.getStartOpacity();
		gf.setStartOpacity(gf.getEndOpacity());
		gf.setEndOpacity(endOpacity);
	}

	/**
	 * True for angles 0 through 99 when the rotation is non-negative or no angle property was
	 * seen.
	 */
	private boolean isGradientOffsetValid(int gradientAngle)
	{
		return gradientAngle >= 0 && gradientAngle < 100 && (state.gradientRotation >= 0 || !state.hasGradientAngle);
	}

	/**
	 * A square style with a positive angle qualifies, and so does an angle of exactly -100 for any
	 * style.
	 */
	private static boolean isSquareGradient(String gradientStyle, int gradientAngle)
	{
		return ("square".equals(gradientStyle) && gradientAngle > 0) || gradientAngle == -100;
	}

	/**
	 * Only this one colour string is replaced, with one of two fixed colours chosen by the flag.
	 * Every other value, including null, is returned unchanged.
	 */
	private static String mapDefaultColor(String color, boolean useLightRed)
	{
		if ("#eff00266".equals(color))
		{
			return useLightRed ? "#ff9999" : "#fbd8bb";
		}
		return color;
	}

	/**
	 * Applies only to group containers that are ClippableShape, have at least one clip edge that
	 * is not near zero, have a clip rectangle and report an image size. Left and right fractions
	 * are scaled by the width, and top and bottom by the height. They are written in the order
	 * left, top, right, bottom. Example: clipLeft 0.25 and width 400 give formatLength(100.0).
	 */
	private void applyClipRect(ShapeNode shape) throws Exception
	{
		if (!(shape.isGroupContainer() && shape instanceof ClippableShape t))
		{
			return;
		}
		if (hasNoClip())
		{
			return;
		}
		if (!t.hasClipRect())
		{
			return;
		}
		ImageSize sz;
		if (!(sz = t.getShapeProperties().getImageSize()).hasSize())
		{
			return;
		}
		this.state.clip = StringUtils2.format("rect({0} {1} {2} {3})",
				this.context.formatLength(this.state.clipLeft * sz.getWidth()),
				this.context.formatLength(this.state.clipTop * sz.getHeight()),
				this.context.formatLength(this.state.clipRight * sz.getWidth()),
				this.context.formatLength(this.state.clipBottom * sz.getHeight()));
		++this.state.propertyCount;
	}

	/**
	 * endArrow holds the stored size, and startArrow is the marker value read back from the bag
	 * under 464 or 465. It returns null when that key is absent. Size 2 picks from 420/350, size 1
	 * from 315/210, and any other size from 245/140. Example: size 1 with marker value 5 gives
	 * formatSize(315).
	 */
	private String markerSize(PropertyBag prop, int endArrow, boolean isStart)
	{
		int key = isStart ? 464 : 465;
		if (!prop.containsKey(key))
		{
			return null;
		}
		int startArrow = (Integer) prop.getIntValue(key);
		if (endArrow == 2)
		{
			return this.pickSize(startArrow, 420, 350);
		}
		if (endArrow == 1)
		{
			return this.pickSize(startArrow, 315, 210);
		}
		return this.pickSize(startArrow, 245, 140);
	}

	private String pickSize(int startArrow, int wideSize, int narrowSize)
	{
		// The first size of the pair is used only when the marker value is 5.
		int value = startArrow == 5 ? wideSize : narrowSize;
		return this.context.formatSize(value);
	}

	/**
	 * True when all four clip fractions are near zero, i.e. no edge is cropped.
	 */
	private boolean hasNoClip()
	{
		return MathUtil.isNearZero(this.state.clipBottom)
				&& MathUtil.isNearZero(this.state.clipTop)
				&& MathUtil.isNearZero(this.state.clipLeft)
				&& MathUtil.isNearZero(this.state.clipRight);
	}

	/**
	 * Lets a caller supply a prepared state and then call writeGraphicProperties without
	 * collectProperties.
	 */
	final void setState(StyleState styleState)
	{
		this.state = styleState;
	}

	private boolean hasStrokeOrColor()
	{
		return this.hasColor() || this.hasCustomStrokeWidth();
	}

	private boolean hasColor()
	{
		return this.state.strokeColor != null;
	}

	/**
	 * A width equal to the context's default does not count as custom.
	 */
	private boolean hasCustomStrokeWidth()
	{
		return this.state.strokeWidth != null
				&& !StringUtils2.equalsValue(this.state.strokeWidth, this.context.getDefaultStrokeWidth());
	}

	/**
	 * Returns null for a null or empty array and skips null entries. Each copy records its
	 * original index, so stops with equal offsets keep their input order. Example: offsets [50, 0,
	 * 50] sort to the entries at indices 1, 0, 2.
	 */
	private static ArrayList<GradientStop> sortedStops(GradientStop[] stops)
	{
		if (stops == null || stops.length == 0)
		{
			return null;
		}

		var ordered = new ArrayList<GradientStop>(stops.length);

		for (int i = 0; i < stops.length; i++)
		{
			if (stops[i] != null)
			{
				CollectionUtil.<GradientStop> addItem(ordered, new GradientStop(stops[i]));
				ordered.get(ordered.size() - 1).setOrder(i);
			}
		}

		Collections.sort(ordered, stopOrder);
		return ordered;
	}

	/**
	 * A raw Comparator, so compare casts both arguments to GradientStop.
	 */
	static final class StopComparator implements Comparator
	{
		private StopComparator()
		{
		}

		/**
		 * Nulls sort before non-null stops. Non-null stops are ordered by offset, and ties fall
		 * back to the recorded original index.
		 */
		private static int compareStops(GradientStop left, GradientStop right)
		{
			if (left == null)
			{
				if (right == null)
				{
					return 0;
				}
				return -1;
			}
			if (right == null)
			{
				return 1;
			}
			int cmp;
			if ((cmp = TypeCaster.compareInts(left.offset, right.offset)) != 0)
			{
				return cmp;
			}
			return TypeCaster.compareInts(left.getOrder(), right.getOrder());
		}

		@Override
		public final int compare(Object x, Object y)
		{
			return StopComparator.compareStops((GradientStop) x, (GradientStop) y);
		}
	}
}

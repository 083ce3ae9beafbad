/*
 * Converts paragraph, cell, locale and table-level formatting between model objects and the
 * property records ParagraphProperties, CellProperties, LanguageProperties and
 * TextMasterStyleAtom. The apply methods copy a record onto model objects. The extract methods go
 * the other way: they register referenced colors and fonts in the document's DefaultBrush and
 * store the returned keys. Lengths are kept as shorts in eighths of a point through the small
 * conversion helpers, and enumerated codes are remapped by switch tables. extractTableProperties
 * runs paragraph and cell extraction for up to five levels, and updateTableProperties uses it to
 * refresh preset atoms. The one piece of shared state is the static locale fallback map.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.LocaleMap;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.CellProperties;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.LanguageProperties;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.ParagraphFormat;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.ParagraphProperties;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.PptAlignment;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.TabStopAtom;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.TabStopList;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.TableLevel;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.TextMasterStyleAtom;

/**
 * Only static helpers live here; the single static field is the locale fallback table.
 */
class ParagraphConverter {
	// Fallback locale names for LCIDs the culture lookup cannot resolve.
	private static final LocaleMap<Integer, String> localeIdMap = new LocaleMap<Integer, String>();

	static {
		// The one fallback entry is consulted in both directions, by localeNameFromLcid and
		// lcidFromLocaleName, and only after CultureProvider throws.
		localeIdMap.addItem(Integer.valueOf(30724), "zh");
	}

	/**
	 * Copies a ParagraphProperties record, and an optional ParagraphFormat, onto target and its
	 * char format. A null paraProps or target makes this a no-op, while a null format only skips
	 * the numbering and level block. An empty NullableValue usually leaves the field untouched.
	 * The exceptions are alignment, which is reset to -1, and the tab list, which is always
	 * cleared.
	 */
	static void applyParagraphProperties(ParagraphProperties paraProps, ParagraphFormat format, FillStyle3 target,
			ParagraphContext ctx) {
		if (paraProps == null || target == null) {
			return;
		}
		DefaultBrush brushes = ctx.getDocument().getResources().getDefaultBrush();
		Image2 charFormat = target.getCharFormat();

		// The tri-state byte is normalised: -1 stays -1, 1 stays 1, and any other value such as 2
		// becomes 0.
		byte rtl = paraProps.getRtlState();
		if (rtl == -1) {
			charFormat.setBoldState((byte) -1);
		} else {
			charFormat.setBoldState(rtl == 1 ? (byte) 1 : (byte) 0);
		}

		charFormat.setCharSpacing(paraProps.getCharSpacing());
		charFormat.setFontSize(paraProps.getFontSize());
		if (paraProps.getFontSizeValue().hasValue()) {
			// A stored size of 0 is replaced by 32; any other value is copied unchanged.
			if (((Short) paraProps.getFontSizeValue().getValue()).shortValue() == 0) {
				charFormat.getSizeProps()
						.setFontSize((short) 32);
			} else {
				charFormat.getSizeProps()
						.setFontSize(
								((Short) paraProps.getFontSizeValue()
										.getValue()).shortValue());
			}
		}
		// The index is masked to 16 bits and a result of 65535 is skipped, so a stored -1
		// (0xFFFFFFFF) masks to 65535 and is ignored. Any other index selects a brush entry whose
		// reference becomes the font.
		if ((paraProps.getFontIndex().hasValue())
				&& ((((Integer) paraProps.getFontIndex().getValue()).intValue() & 0xFFFF) != 65535)) {
			charFormat.setFont((FontReference) brushes.getFontAt(((Integer) paraProps.getFontIndex().getValue())
					.intValue() & 0xFFFF).getReference());
		}
		// Only heights 25 through 400 inclusive are applied; anything outside that range keeps the
		// current height.
		if ((paraProps.getHeightValue().hasValue()) && (((Short) paraProps.getHeightValue().getValue()).shortValue() > 24)
				&& (((Short) paraProps.getHeightValue().getValue()).shortValue() < 401)) {
			charFormat.setHeight(((Short) paraProps.getHeightValue().getValue()).shortValue());
		}
		if (paraProps.getBorderInfo() != null) {
			BorderHelper.copy(charFormat.getBorder(), paraProps.getBorderInfo());
		}
		// The three blocks run in order and each can overwrite the bold state, so the last match
		// wins. For example, kind 0 with level info and numbering id 7 first sets state 2, then
		// ends with 3.
		if (format != null) {
			if (format.getKind() == 1) {
				target.getCharFormat().setBoldState((byte) 2);
				target.getCharFormat().setIndentType((byte) 3);
				target.getCharFormat().setLevel((short) 1);
			}
			if (format.getLevelInfo() != null) {
				target.getCharFormat().setIndentType((byte) format.getLevelInfo().getLevelKind());
				target.getCharFormat().setLevel(format.getLevelInfo().getLevelValue());

				target.getCharFormat().setBoldState((byte) 2);
			}
			// The numbering id is masked to 16 bits only for the 65535 test; the id itself indexes
			// ctx.getStyles(), and the entry is cast to ListLevel for its symbol font.
			if ((format.getKind() == 0) && (format.getNumberingId().hasValue())
					&& ((((Short) format.getNumberingId().getValue()).shortValue() & 0xFFFF) != 65535)) {
				target.getCharFormat().setBoldState((byte) 3);
				target.getCharFormat().getShading().setBulletFont(((ListLevel) ctx.getStyles().get_Item(
						((Short) format.getNumberingId().getValue()).intValue())).getSymbolFont());
			}
		}
		if (paraProps.getAlignmentValue().hasValue()) {
			// toInternalAlignment throws ArgumentException2 for codes it does not map, so an
			// unexpected stored alignment aborts the whole apply.
			target.setAlignment(toInternalAlignment(((Integer) paraProps.getAlignmentValue().getValue()).intValue()));
		} else {
			target.setAlignment(-1);
		}
		if (paraProps.getLeftIndentValue().hasValue()) {
			// signedEighthsToPoints divides only negative values by 8, so -16 becomes -2.0 while
			// 16 stays 16.0.
			target.setFirstLineIndent(signedEighthsToPoints(
					((Short) paraProps.getLeftIndentValue().getValue()).shortValue()));
		}
		if (paraProps.getSpaceBeforeValue().hasValue()) {
			target.setSpaceBefore(signedEighthsToPoints(
					((Short) paraProps.getSpaceBeforeValue().getValue()).shortValue()));
		}
		if (paraProps.getSpaceAfterValue().hasValue()) {
			target.setSpaceAfter(signedEighthsToPoints(
					((Short) paraProps.getSpaceAfterValue().getValue()).shortValue()));
		}
		// Either side being present triggers the paired conversion. With left 80 and right 240
		// eighths, computeIndentValues yields a left of 10.0 and a right of 20.0.
		if ((paraProps.getRightEighths().hasValue()) || (paraProps.getLeftEighths().hasValue())) {
			IndentValues indents = new IndentValues();
			paraProps.getLeftEighths().copyTo(indents.leftEighths);
			paraProps.getRightEighths().copyTo(indents.rightEighths);
			computeIndentValues(indents);
			target.setLeftIndent(indents.leftPoints);
			target.setRightIndent(indents.rightPoints);
		}
		if (paraProps.getLineSpacingValue().hasValue()) {
			// Unlike the spacing fields, line spacing is always divided by 8, so 96 becomes 12.0
			// and -8 becomes -1.0.
			target.setLineSpacing(eighthsToPoints(
					((Short) paraProps.getLineSpacingValue().getValue()).shortValue()));
		}
		// Clearing happens before the null check, so a record without a tab list leaves target
		// with no tabs.
		target.getTabs().clear();
		if (paraProps.getTabs() != null) {
			Iterator iterator = paraProps.getTabs().iterator();
			try {
				while (iterator.hasNext()) {
					TabStopAtom tabAtom = (TabStopAtom) iterator.next();

					// Positions are stored in eighths, so 576 becomes 72.0; clampTabLeader turns
					// leaders above 3, or negative ones, into 0.
					double position = tabAtom.getPosition() / 8.0D;
					int leader = clampTabLeader(tabAtom.getLeader());

					target.getTabs().add(position, leader);
				}
			} finally {
				// Disposal sits in finally so it still runs if a cast or add throws mid-loop.
				if (TypeConverter.isIterator(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		}
		if (paraProps.getLineRuleValue().hasValue()) {
			// mapLineSpacingRule never throws; codes outside 0 to 3 become 0.
			target.setLineSpacingRule(
					mapLineSpacingRule(((Integer) paraProps.getLineRuleValue().getValue()).intValue()));
		}
		if (paraProps.getBidiValue().hasValue()) {
			// Only a stored 1 sets the flag; every other present value clears it.
			target.setRtl(((Integer) paraProps.getBidiValue().getValue()).intValue() == 1 ? (byte) 1
					: (byte) 0);
		}
		target.setWidowControl(paraProps.getWidowValue());
		target.setKeepNext(paraProps.getKeepNextValue());

		// Both flags derive from one byte: -1 clears snap-to-grid, 0 sets snap-to-grid without
		// auto spacing, and 1 sets both.
		target.getFlags().setSnapToGrid(paraProps.getRtlFlag() != -1);

		target.getFlags().setAutoSpacing(paraProps.getRtlFlag() == 1);
	}

	/**
	 * Reads the paragraph's frame props, spacing, indents, tabs and flags back into paraProps.
	 * Most fields are written even when absent, as an empty NullableValue, so earlier values get
	 * overwritten. The font index, border info and rtl flag are written only on their conditions.
	 * A null paragraph is a no-op, but getFrameProps() is dereferenced without a check.
	 */
	static void extractParagraphProperties(Paragraph paragraph, ParagraphProperties paraProps,
			ExportContext exportCtx) {
		if (paragraph == null) {
			return;
		}
		FrameProperties frame = paragraph.getFrameProps();
		// Any nonzero wrap state is stored as 1.
		if (frame.getWrapState() != -1) {
			paraProps.setRtlState(frame.getWrapState() != 0 ? (byte) 1 : (byte) 0);
		} else {
			paraProps.setRtlState((byte) -1);
		}
		paraProps.setVertMerge(paragraph.getFrameProps().getVertMerge());

		paraProps.setHorzMerge(paragraph.getFrameProps().getHorzMerge());
		// A non-NaN height is truncated through int to short, so 12.7 becomes 12; NaN stores state
		// -1 and an empty value.
		if (!FloatChecks.isNaN(paragraph.getFrameProps().getHeight())) {
			paraProps.setHeightState((byte) 1);

			paraProps.setHeightValue(
					new NullableValue<Short>(Short.valueOf((short) (int) paragraph.getFrameProps().getHeight())));
		} else {
			paraProps.setHeightState((byte) -1);

			paraProps.setHeightValue(new NullableValue<Short>());
		}
		// The width is narrowed to short before the -1 test. For example, -1.5 truncates to -1 and
		// counts as absent, just like an exact -1.
		if ((short) paragraph.getFrameProps().getWidth() != -1) {
			paraProps.setFontSizeValue(new NullableValue(
					Short.valueOf((short) paragraph.getFrameProps().getWidth())));
		} else {
			paraProps.setFontSizeValue(new NullableValue());
		}
		DefaultBrush brushes = exportCtx.getDocument().getResources().getDefaultBrush();
		// A color is registered with category 0 and the returned index is turned into its key.
		// With no color and vertMerge 0, 65535 is written instead; otherwise the field is left as
		// it was.
		if (paragraph.getFrameProps().getColor() != null) {
			int fontIndex = brushes.registerFont(0,
					exportCtx.resolveFontRef(paragraph.getFrameProps().getColor(), null));

			paraProps.setFontIndex(new NullableValue(
					Integer.valueOf(brushes.getFontKey(fontIndex))));
		} else if (paragraph.getFrameProps().getVertMerge() == 0) {
			paraProps.setFontIndex(new NullableValue(Integer.valueOf(65535)));
		}
		if (paragraph.getFrameProps().getHorzMerge() == 1) {
			// Border info is written only when horzMerge is 1; otherwise the record's previous
			// border info stays.
			paraProps.setBorderInfo(BorderHelper.convert(paragraph.getFrameProps().getBorder()));
		}
		if (paragraph.getAlignment() != -1) {
			// toModelAlignment throws for codes outside -1 to 5.
			paraProps.setAlignmentValue(
					new NullableValue(Integer.valueOf(toModelAlignment(paragraph.getAlignment()))));
		} else {
			paraProps.setAlignmentValue(new NullableValue());
		}
		// pointsToSignedEighths scales only negatives, so -2.0 becomes -16 while 12.0 stays 12.
		// The spacing fields below use the same rule.
		if (!FloatChecks.isNaN(paragraph.getLeftIndent())) {
			paraProps.setLeftIndentValue(
					new NullableValue(
							Short.valueOf(pointsToSignedEighths(paragraph.getLeftIndent()))));
		} else {
			paraProps.setLeftIndentValue(new NullableValue());
		}
		if (!FloatChecks.isNaN(paragraph.getSpaceBefore())) {
			paraProps.setSpaceBeforeValue(new NullableValue(
					Short.valueOf(pointsToSignedEighths(paragraph.getSpaceBefore()))));
		} else {
			paraProps.setSpaceBeforeValue(new NullableValue());
		}
		if (!FloatChecks.isNaN(paragraph.getSpaceAfter())) {
			paraProps.setSpaceAfterValue(new NullableValue(
					Short.valueOf(pointsToSignedEighths(paragraph.getSpaceAfter()))));
		} else {
			paraProps.setSpaceAfterValue(new NullableValue());
		}
		// storeIndentValues turns the left indent and right distance back into absolute eighths.
		// For example, 2.0 and 4.0 become 16 and 48.
		IndentValues indents = new IndentValues();
		indents.leftPoints = paragraph.getLeftPoints();
		indents.rightPoints = paragraph.getRightPoints();

		storeIndentValues(indents);
		paraProps.setLeftEighths(indents.leftEighths.copy());
		paraProps.setRightEighths(indents.rightEighths.copy());
		if (!DoubleChecks.isNaN(paragraph.getLineSpacing())) {
			// Line spacing is always multiplied by 8, so 12.0 becomes 96.
			paraProps.setLineSpacingValue(new NullableValue(
					Short.valueOf(pointsToEighths(paragraph.getLineSpacing()))));
		} else {
			paraProps.setLineSpacingValue(new NullableValue());
		}
		// With at least one tab, positions go from points to eighths (72.0 becomes 576) and
		// alignments above 3 fall back to 0. With none, the list is set to null rather than left
		// empty.
		if (((FillStyle3) paragraph).getTabCount() > 0) {
			paraProps.setTabs(new TabStopList());
			Iterator iterator = paragraph.getTabs().iterator();
			try {
				while (iterator.hasNext()) {
					TabStop tab = (TabStop) iterator.next();
					short position = TypeConverter.toShort(tab.getPosition() * 8.0D,
							14);
					int alignment = clampTabAlignment(tab.getAlignment());
					paraProps.getTabs().add(new TabStopAtom(position, alignment));
				}
			} finally {
				if (TypeConverter.isIterator(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		} else {
			paraProps.setTabs(null);
		}
		if (paragraph.getLineRule() != -1) {
			// toInternalStyle maps -1, 0 and 4 to 0 and throws for codes outside -1 to 4.
			paraProps.setLineRuleValue(new NullableValue(
					Integer.valueOf(toInternalStyle(paragraph.getLineRule()))));
		} else {
			paraProps.setLineRuleValue(new NullableValue());
		}
		// The widow value goes into the bidi field, which applyParagraphProperties reads back into
		// setRtl. A 1 stays 1, other present values become 0, and -1 empties the field.
		if (paragraph.getWidowValue() != -1) {
			paraProps.setBidiValue(new NullableValue(
					Integer.valueOf(paragraph.getWidowValue() == 1 ? 1 : 0)));
		} else {
			paraProps.setBidiValue(new NullableValue());
		}
		paraProps.setKeepNextValue(paragraph.getKeepNext());
		paraProps.setBidiFlag(paragraph.getBidi());
		// The rtl flag is written only when the paragraph's flags are set; otherwise paraProps
		// keeps its previous value.
		if (((FillStyle3) paragraph).getFlags().isSet()) {
			paraProps.setRtlFlag(((FillStyle3) paragraph).getFlags().isTrue() ? (byte) 1
					: (byte) 0);
		}
	}

	/**
	 * Writes a CellProperties record onto a shape container and resolves the stored 16-bit brush
	 * indexes to font references. An index that is absent or equal to 65535 is skipped, and only
	 * the left color is also checked against getFontCount(). cellProps is dereferenced at once,
	 * while renderCtx may be null.
	 */
	static void applyCellProperties(CellProperties cellProps, ShapeContainer shape, DefaultBrush brushes,
			RenderContext3 renderCtx) {
		shape.setLeftMargin(cellProps.getMarginLeft());
		shape.setTopMargin(cellProps.getMarginTop());
		if (cellProps.getVertAlign() != -1) {
			// A vertical alignment of 1 becomes 2, any other present value becomes 0, and -1 is
			// kept.
			shape.setVerticalAlign(cellProps.getVertAlign() == 1 ? (byte) 2 : (byte) 0);
		} else {
			shape.setVerticalAlign((byte) -1);
		}
		shape.setBorderWidth(cellProps.getBorderWidth());
		// With 4 registered fonts, index 4 fails the bounds test and is skipped. The 65535
		// comparison uses the full Integer, while the lookup masks it to 16 bits.
		if ((cellProps.getLeftColor().hasValue()) && (!NullableValue.equalsValue(cellProps.getLeftColor(),
				new NullableValue(Integer.valueOf(65535))))
				&& (brushes.getFontCount() > (((Integer) cellProps.getLeftColor().getValue()).intValue()
						& 0xFFFF))) {
			shape.setFontRef(
					brushes.getFontAt(((Integer) cellProps.getLeftColor().getValue()).intValue()
							& 0xFFFF).getReference());
		}
		if (cellProps.getTopColor().hasValue()) {
			// The top color's NullableValue goes to the char format borders' setWidth without the
			// 65535 exclusion the other colors get.
			shape.getFrameParent().getCharFormat().getBorders().setWidth(cellProps.getTopColor().copy());
		}
		if ((cellProps.getRightColor().hasValue()) && (!NullableValue.equalsValue(cellProps.getRightColor(),
				new NullableValue(Integer.valueOf(65535))))) {
			shape.setBorderFont(
					brushes.getFontAt(((Integer) cellProps.getRightColor().getValue()).intValue()
							& 0xFFFF).getReference());
		}
		if ((cellProps.getBottomColor().hasValue()) && (!NullableValue.equalsValue(cellProps.getBottomColor(),
				new NullableValue(Integer.valueOf(65535))))) {
			shape.getBorders().setShadow(
					brushes.getFontAt(((Integer) cellProps.getBottomColor().getValue()).intValue()
							& 0xFFFF).getReference());
		}
		if ((cellProps.getBackColor().hasValue()) && (!NullableValue.equalsValue(cellProps.getBackColor(),
				new NullableValue(Integer.valueOf(65535))))) {
			shape.setBackground(
					brushes.getFontAt(((Integer) cellProps.getBackColor().getValue()).intValue()
							& 0xFFFF).getReference());
		}
		if ((cellProps.getRotation().hasValue()) &&
				(((Short) cellProps.getRotation().getValue()).shortValue() != 0)) {
			shape.setRowHeight(((Short) cellProps.getRotation().getValue()).shortValue());
		}
		// A fill alpha of 255 leaves the fill alone; any other alpha sets fill type 1 and copies
		// the fill color.
		if ((cellProps.getFillInfo() != null) && (cellProps.getFillInfo().getAlpha() != 255L)) {
			shape.getFill().setFillType((byte) 1);

			BorderHelper.copy(shape.getFill().getFillColor(), cellProps.getFillInfo());
		}
		if (cellProps.getSpacingValue().hasValue()) {
			shape.setSpacing(((Short) cellProps.getSpacingValue().getValue()).shortValue());
		}
		// Shading mode 1 or border mode 1 rebuilds the shape style with fixed values: insets 3.0,
		// rotation 45, flip 0 and color index 2. Shading mode also sets the shading fill's color
		// index to 0. Border mode 0 clears borders, and any other mode leaves them alone.
		boolean flag = cellProps.getShadingMode() == 1;
		if ((cellProps.getBorderMode() == 1) || (flag)) {
			if (flag) {
				shape.getShading().getFillColor().setColorIndex(ColorFactory.fromIndex(0));
			}
			ShapeStyle shapeStyle = new ShapeStyle(null);
			shapeStyle.setInsetLeft(3.0D);
			shapeStyle.setInsetRight(3.0D);
			shapeStyle.setRotation(45.0F);
			shapeStyle.setFlip((byte) 0);
			((ColorFormat) shapeStyle.getParagraphFormat())
					.setColorIndex(ColorFactory.fromIndex(2));
			// This branch runs only outside shading mode, for a solid fill with no render context
			// or a frame kind other than 5. It picks a contrasting color from the fill value
			// rounded to two places. For example, 0.504 rounds to 0.5 and gives white, while 0.494
			// gives black at alpha 110.
			if ((!flag) && (shape.getFill().getFillType() == 1) && (
					(renderCtx == null) || (renderCtx
							.getFrameInfo() == null) || (renderCtx
									.getFrameInfo().getKind() != 5))) {
				((ColorFormat) shapeStyle.getParagraphFormat())
						.setColor(
								(MathHelper.roundTo(
										((ColorFormat) shape.getFill().getFillColor())
												.getLineSpacing()
												.getValue(),
										2) >= 0.5D ? ColorValue.getWhite()
												: ColorValue.fromArgb(110, 0, 0,
														0))
														.toColorRef());
			}

			// The style is applied only after all of its fields are set, so the contrast color is
			// included.
			shape.getShape().applyStyle(shapeStyle);
		} else if (cellProps.getBorderMode() == 0) {
			((ShapeListener) shape.getShape()).clearBorders();
		}
	}

	/**
	 * In reset mode with a frame reference present, reassigns that reference and clears the border
	 * font. Then, when the frame info index is non-negative and the shape has a style and a solid
	 * fill, the style color is set to black. The fill value, rounded to two places, must also be
	 * at most 0.5, so exactly 0.5 is covered both here and by the white branch in
	 * applyCellProperties.
	 */
	public static void applyFrameDefaults(ShapeContainer shape, RenderContext3 renderCtx) {
		if ((renderCtx.isResetMode()) && (shape.getFrameRef() != null)) {
			shape.setFrameRef(shape.getFrameRef());

			shape.setBorderFont((TextStyle3) null);
		}
		if ((renderCtx.getFrameInfo() != null) && (renderCtx.getFrameInfo().getIndexValue() >= 0)
				&& (shape.getShape() != null)
				&& (shape.getShape().getShapeStyle() != null)
				&& (shape.getFill().getFillType() == 1)
				&& (MathHelper.roundTo(
						((ColorFormat) shape.getFill().getFillColor()).getLineSpacing().getValue(), 2) <= 0.5D)) {
			((ColorFormat) shape.getShape().getShapeStyle().getParagraphFormat())
					.setColor(ColorValue.getBlack().toColorRef());
		}
	}

	/**
	 * Reads margins, vertical alignment, border mode, colors, padding, fill and spacing from
	 * runFormat into cellProps. Colors are registered in the brush and stored as keys: the frame
	 * reference uses category 1 with the run's locale, and the others use category 0. A null
	 * runFormat is a no-op.
	 */
	static void extractCellProperties(RunFormat runFormat, CellProperties cellProps, ExportContext exportCtx) {
		if (runFormat == null) {
			return;
		}
		cellProps.setMarginLeft(runFormat.getMarginLeft());

		cellProps.setMarginTop(runFormat.getMarginTop());
		if (runFormat.getVertAlign() != -1) {
			// Any nonzero vertical alignment is stored as 1, matching applyCellProperties, which
			// reads 1 back as 2.
			cellProps.setVertAlign(runFormat.getVertAlign() != 0 ? (byte) 1 : (byte) 0);
		} else {
			cellProps.setVertAlign((byte) -1);
		}
		// Border mode is 0 for frozen, empty borders and -1 when there is no border, shape or
		// shadow style. Otherwise it is 1, unless the shape style's format has color type -1,
		// which forces 0.
		if ((((ShapeListener) runFormat.getShape()).hasFrozenBorders()) && (runFormat.getShape().hasEmptyBorders())) {
			cellProps.setBorderMode((byte) 0);
		} else {
			cellProps.setBorderMode((runFormat.getShape().getBorderStyle() == null) && (runFormat.getShape()
					.getShapeStyle() == null) && (runFormat.getShape()
							.getShadowStyle() == null) ? (byte) -1 : (byte) 1);
			if ((runFormat.getShape().getShapeStyle() != null) && (runFormat.getShape().getShapeStyle()
					.getParagraphFormat().getColorType() == -1)) {
				cellProps.setBorderMode((byte) 0);
			}
		}
		cellProps.setBorderWidth(runFormat.getBorderWidth());
		DefaultBrush brushes = exportCtx.getDocument().getResources().getDefaultBrush();
		if (runFormat.getLeftColor() != null) {
			int fontIndex = brushes.registerFont(0,
					exportCtx.resolveFontRef(runFormat.getLeftColor(), null));

			cellProps.setLeftColor(new NullableValue(
					Integer.valueOf(brushes.getFontKey(fontIndex))));
		}
		if (runFormat.getFrameRef() != null) {
			int fontIndex = brushes.registerFont(1,
					exportCtx.resolveFontRef(runFormat.getFrameRef(),
							runFormat.getLocale()));

			cellProps.setRightColor(new NullableValue(
					Integer.valueOf(brushes.getFontKey(fontIndex))));
		}
		if (runFormat.getBottomColor() != null) {
			int fontIndex = brushes.registerFont(0,
					exportCtx.resolveFontRef(runFormat.getBottomColor(), null));

			cellProps.setBackColor(new NullableValue(
					Integer.valueOf(brushes.getFontKey(fontIndex))));
		}
		// When the borders have no color, the bottom color falls back to the left color, and
		// registerFont is called again for it.
		if (((ShapeContainer) runFormat).getBorders().getColor() != null) {
			int fontIndex = brushes.registerFont(0,
					exportCtx.resolveFontRef(((ShapeContainer) runFormat).getBorders().getColor(), null));

			cellProps.setBottomColor(new NullableValue(
					Integer.valueOf(brushes.getFontKey(fontIndex))));
		} else if (runFormat.getLeftColor() != null) {
			int fontIndex = brushes.registerFont(0,
					exportCtx.resolveFontRef(runFormat.getLeftColor(), null));

			cellProps.setBottomColor(new NullableValue(
					Integer.valueOf(brushes.getFontKey(fontIndex))));
		}
		// Padding and spacing are truncated through int to short. NaN padding stores an empty
		// value, while NaN spacing leaves the field untouched.
		if (!FloatChecks.isNaN(runFormat.getPaddingValue())) {
			cellProps.setRotation(new NullableValue(
					Short.valueOf((short) (int) runFormat.getPaddingValue())));
		} else {
			cellProps.setRotation(new NullableValue());
		}
		// Fill info is exported only for fill type 1, the same type applyCellProperties sets when
		// it imports a fill.
		if (runFormat.getFill().getFillType() == 1) {
			cellProps.setFillInfo(BorderHelper.convert(runFormat.getFill().getFillColor()));
		}
		if (!FloatChecks.isNaN(runFormat.getSpacingValue())) {
			cellProps.setSpacingValue(new NullableValue(
					Short.valueOf((short) (int) runFormat.getSpacingValue())));
		}
	}

	/**
	 * Fills the right color from the alternate color, registered with category 2 and the run's
	 * locale, but only if no right color is present yet. When this runs after
	 * extractCellProperties, the frame reference therefore takes precedence.
	 */
	public static void extractAlternateCellFormat(RunFormat runFormat, CellProperties cellProps,
			ExportContext exportCtx) {
		DefaultBrush brushes = exportCtx.getDocument().getResources().getDefaultBrush();
		if ((runFormat.getAltColor() != null) && (NullableValue.isNull(cellProps.getRightColor(), null))) {
			int fontIndex = brushes.registerFont(2,
					exportCtx.resolveFontRef(runFormat.getAltColor(),
							runFormat.getLocale()));

			cellProps.setRightColor(new NullableValue(
					Integer.valueOf(brushes.getFontKey(fontIndex))));
		}
	}

	/**
	 * Sets the Latin and East Asian language names on shape from the record's LCIDs; a null shape
	 * is a no-op and target is not read.
	 */
	static void applyLocaleProperties(LanguageProperties lang, FillStyle3 target, ShapeContainer shape) {
		if (shape == null) {
			return;
		}
		if (lang.getLatinLcid().hasValue()) {
			shape.setLatinLanguage(localeNameFromLcid(((Integer) lang.getLatinLcid().getValue()).intValue()));
		}
		if (lang.getEastAsiaLcid().hasValue()) {
			shape.setEastAsiaLanguage(
					localeNameFromLcid(((Integer) lang.getEastAsiaLcid().getValue()).intValue()));
		}
	}

	static void extractLocaleProperties(LanguageProperties lang, Paragraph paragraph, RunFormat runFormat) {
		// An empty locale string is skipped; a null one passes this check, and lcidFromLocaleName
		// then returns an empty value.
		if (!"".equals(runFormat.getLocale())) {
			lang.setLatinLocale(lcidFromLocaleName(runFormat.getLocale()).copy());
		}
		if (!"".equals(runFormat.getAltLocale())) {
			lang.setEastAsiaLocale(lcidFromLocaleName(runFormat.getAltLocale()).copy());
		}
	}

	/**
	 * The culture is chosen by the low 16 bits, and a result of 0 gives en-US. If CultureProvider
	 * throws, the fallback map is searched with the unmasked value, and en-US is returned when
	 * that also fails.
	 */
	static String localeNameFromLcid(int lcid) {
		if ((lcid & 0xFFFF) == 0) {
			return "en-US";
		}
		try {
			return new CultureProvider(lcid & 0xFFFF).getName();
		} catch (RuntimeException re) {
			if (localeIdMap.containsKey(Integer.valueOf(lcid))) {
				return localeIdMap.get_Item(Integer.valueOf(lcid));
			}
		}
		return "en-US";
	}

	/**
	 * A null name returns an empty value. If CultureProvider rejects the name, the fallback map is
	 * searched by value, and the key at the same index is returned. Otherwise the result is empty.
	 */
	static NullableValue<Integer> lcidFromLocaleName(String name) {
		if (name == null) {
			return new NullableValue();
		}
		CultureProvider provider;
		try {
			provider = new CultureProvider(name);
		} catch (RuntimeException re) {
			if (localeIdMap.containsValue(name)) {
				return new NullableValue(
						localeIdMap.getKeys()
								.get_Item(localeIdMap.indexOfValue(name)));
			}
			return new NullableValue();
		}

		// Culture ids below 1024 are discarded as an empty value rather than stored.
		if (provider.getLcid() < 1024) {
			return new NullableValue();
		}
		return new NullableValue(Integer.valueOf(provider.getLcid()));
	}

	/**
	 * Builds a style atom from up to five level paragraphs and stops at the first null one. Each
	 * level gets both paragraph and cell properties. It returns null for a null table or when
	 * level 0 is missing, so callers must handle null.
	 */
	static TextMasterStyleAtom extractTableProperties(TableFormat table, ExportContext exportCtx) {
		if (table == null) {
			return null;
		}
		TextMasterStyleAtom styleAtom = new TextMasterStyleAtom();
		if (((ParagraphList) table).getStyleId().hasValue()) {
			// The style id is narrowed from Integer to short, so values above 32767 wrap.
			styleAtom.getStyleInfo()
					.setId((short) ((Integer) ((ParagraphList) table).getStyleId().getValue())
							.intValue());
		}
		for (int i = 0; i < 5; i++) {
			Paragraph paragraph = table.getLevelParagraph(i);
			if (paragraph == null) {
				break;
			}
			TableLevel level = new TableLevel(i & 0xFFFF);
			styleAtom.getLevels().addItem(level);
			extractParagraphProperties(paragraph, level.getParagraph(), exportCtx);
			extractCellProperties(paragraph.getRunFormat(), level.getCell(), exportCtx);
		}
		if (styleAtom.getLevels().size() < 1) {
			return null;
		}
		return styleAtom;
	}

	static void validateTableInfo(TextMasterStyleAtom table) {
		if (table == null) {
			return;
		}
	}

	/**
	 * Only preset atoms are refreshed: the levels are replaced by freshly extracted ones and the
	 * preset flag is cleared, so a second call returns early. The header-row step below still runs
	 * when extraction returned null, as long as some levels already exist.
	 */
	static void updateTableProperties(TextMasterStyleAtom table, TableFormat table2, ExportContext exportCtx) {
		if (table == null) {
			return;
		}
		if (!table.isPreset()) {
			return;
		}
		TextMasterStyleAtom parsed = extractTableProperties(table2, exportCtx);
		if (parsed != null) {
			table.getLevels().clear();
			table.getLevels().addRange(parsed.getLevels());

			table.setPreset(false);
		}
		if ((table.getLevels().size() > 0) && (table.getLevelCount() < 5)) {
			((TableLevel) table.getLevels().get_Item(0)).getCell().setHeaderRow(true);
		}
	}

	/**
	 * Creates a FillStyle3 under parent and applies paragraph properties, then cell properties, to
	 * its run format viewed as a ShapeContainer. Passing a null render context makes the
	 * contrast-color branch in applyCellProperties eligible.
	 */
	static FillStyle3 createParagraph(ParagraphList parent, ParagraphProperties paraProps,
			ParagraphFormat format,
			CellProperties cellProps, ParagraphContext ctx) {
		FillStyle3 target = new FillStyle3(parent);
		ShapeContainer shape = (ShapeContainer) target.getRunFormat();
		applyParagraphProperties(paraProps, format, target, ctx);
		applyCellProperties(cellProps, shape, ctx.getDocument().getResources().getDefaultBrush(), null);
		return target;
	}

	/**
	 * When the level's cell has border mode 0, resets the borders on target's frame shape; a null
	 * level, target or frame makes it a no-op.
	 */
	static void applyRowDefaults(TableLevel level, FillStyle3 target) {
		if (level == null) {
			return;
		}
		if (target == null) {
			return;
		}
		level.getParagraph();
		ShapeContainer shape = target.getFrame();
		if (shape == null) {
			return;
		}
		if (level.getCell().getBorderMode() == 0) {
			shape.getShape().resetBorders();
		}
	}

	/**
	 * Code 0 becomes 4, codes 1 to 3 are unchanged and any other code becomes 0. toInternalStyle
	 * maps 4 back to 0.
	 */
	static int mapLineSpacingRule(int value) {
		switch (value) {
			case 0:
				return 4;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
		}
		return 0;
	}

	/**
	 * Codes -1, 0 and 4 all collapse to 0; any code outside -1 to 4 throws ArgumentException2.
	 */
	static int toInternalStyle(int value) {
		switch (value) {
			case -1:
				return 0;
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 0;
		}

		throw new ArgumentException2();
	}

	// Values are compared as unsigned, so negative values also fall back to 0.
	static int clampTabLeader(int value) {
		if ((value & 0xFFFFFFFFL) > 3L) {
			return 0;
		}
		return value;
	}

	static int clampTabAlignment(int value) {
		// This uses the same unsigned test as clampTabLeader, so -1 reads as 0xFFFFFFFF and
		// returns 0.
		if ((value & 0xFFFFFFFFL) > 3L) {
			return 0;
		}
		return value;
	}

	// Negative values are stored in eighths of a point, non-negative ones as is.
	static float signedEighthsToPoints(short value) {
		// For example, -12 gives -1.5, while 12 gives 12.0.
		return value < 0 ? value / 8.0F : value;
	}

	static short pointsToSignedEighths(float points) {
		// Only negative values are scaled before narrowing, so -1.5 gives -12 and 3.0 stays 3.
		return TypeConverter.toShort(
				points < 0.0F ? points * 8.0F : points, 13);
	}

	static float eighthsToPoints(short value) {
		return value / 8.0F;
	}

	static short pointsToEighths(float points) {
		// For example, 2.5 points becomes 20 eighths.
		return TypeConverter.toShort(points * 8.0F, 13);
	}

	/**
	 * Converts absolute left and right eighths into a left indent and a right distance. Left 16
	 * with right 48 gives 2.0 and 4.0. Left alone sets the right to minus the left, and right
	 * alone sets the left to 0 and the right to its negation. With neither, both become NaN.
	 */
	static void computeIndentValues(IndentValues indents) {
		boolean hasLeft = indents.leftEighths.hasValue();

		boolean hasRight = indents.rightEighths.hasValue();
		if (hasLeft) {
			if (hasRight) {
				indents.leftPoints = eighthsToPoints(indents.leftEighths.getValue().shortValue());

				indents.rightPoints = (eighthsToPoints(indents.rightEighths.getValue().shortValue())
						- indents.leftPoints);
			} else {
				indents.leftPoints = eighthsToPoints(indents.leftEighths.getValue().shortValue());

				indents.rightPoints = (-indents.leftPoints);
			}
		} else if (hasRight) {
			indents.leftPoints = 0.0F;

			indents.rightPoints = (-eighthsToPoints(indents.rightEighths.getValue().shortValue()));
		} else {
			indents.leftPoints = Float.NaN;
			indents.rightPoints = Float.NaN;
		}
	}

	/**
	 * With both values present, the right eighths become the left eighths plus the right in
	 * eighths, so 2.0 and 4.0 give 16 and 48. The sum is cast to short and wraps past 32767. Left
	 * alone copies the left value to the right. Right alone stores the right in eighths with left
	 * 0. With neither, both become empty.
	 */
	static void storeIndentValues(IndentValues indents) {
		boolean hasLeft = !FloatChecks.isNaN(indents.leftPoints);

		boolean hasRight = !FloatChecks.isNaN(indents.rightPoints);
		if (hasLeft) {
			if (hasRight) {
				indents.leftEighths = new NullableValue<Short>(
						Short.valueOf(pointsToEighths(indents.leftPoints)));

				indents.rightEighths = new NullableValue<Short>(Short.valueOf(
						(short) (indents.leftEighths.getValue().shortValue() +
								pointsToEighths(indents.rightPoints))));
			} else {
				indents.leftEighths = new NullableValue<Short>(
						Short.valueOf(pointsToEighths(indents.leftPoints)));

				indents.leftEighths.copyTo(indents.rightEighths);
			}
		} else if (hasRight) {
			if (indents.rightPoints < 0.0F) {
				indents.rightEighths = new NullableValue<Short>(
						Short.valueOf(pointsToEighths(-indents.rightPoints)));
			}
			indents.rightEighths = new NullableValue<Short>(Short.valueOf(
					pointsToEighths(indents.rightPoints)));

			indents.leftEighths = new NullableValue<Short>(Short.valueOf((short) 0));
		} else {
			indents.leftEighths = new NullableValue<Short>();

			indents.rightEighths = new NullableValue<Short>();
		}
	}

	/**
	 * Maps stored alignment codes to model codes: 5 and 3 both give 3, 6 gives 4, 4 gives 5, and 0
	 * to 2 and -1 are unchanged. Any other code throws with its PptAlignment name.
	 */
	private static int toInternalAlignment(int value) {
		switch (value) {
			case 5:
				return 3;

			case 1:
				return 1;

			case 3:
				return 3;

			case -1:
				return -1;

			case 0:
				return 0;

			case 2:
				return 2;

			case 6:
				return 4;

			case 4:
				return 5;
		}

		throw new ArgumentException2(StringHelper.format("alignment: {0}",
				EnumHelper2.getName(PptAlignment.class,
						value)));
	}

	/**
	 * Maps model alignment codes back: 4 gives 6 and 5 gives 4, while 0 to 3 and -1 are unchanged.
	 * A model 3 therefore never comes back as 5, and codes outside -1 to 5 throw.
	 */
	private static int toModelAlignment(int value) {
		switch (value) {
			case 0:
				return 0;

			case 1:
				return 1;

			case 2:
				return 2;

			case 3:
				return 3;

			case 4:
				return 6;

			case 5:
				return 4;

			case -1:
				return -1;
		}

		throw new ArgumentException2(StringHelper.format("alignment: {0}",
				EnumHelper2.getName(ModelAlignment.class,
						value)));
	}

	/**
	 * Scratch holder for the indent conversions: the eighths are absolute positions, and the
	 * points are the left indent and right distance. The points default to 0 until a conversion
	 * sets them, possibly to NaN.
	 */
	static class IndentValues {
		NullableValue<Short> leftEighths = new NullableValue<Short>();

		NullableValue<Short> rightEighths = new NullableValue<Short>();

		float leftPoints;
		float rightPoints;
	}
}

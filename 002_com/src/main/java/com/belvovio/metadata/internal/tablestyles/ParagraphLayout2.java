package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException3;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.FontFamily;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.diagnostics.Debug;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.internal.metrics.TextMetrics;
import com.belvovio.metadata.internal.tablestyles.internal.outline.PathWidener;
import com.belvovio.metadata.internal.tablestyles.internal.text.LayoutUtils;
import com.belvovio.metadata.internal.tablestyles.internal.text.ModuleMapper;
import com.belvovio.metadata.internal.tablestyles.internal.text.WarningInfo;
import com.belvovio.metadata.internal.tablestyles.internal.transform.Paint2;
import com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;
import java.util.Iterator;

final class ParagraphLayout2 {
	public final TextFrame textBox;
	private final Paragraph[] paragraphs;
	private LineBox[] lines;

	public final float columnWidth;
	private final float availableWidth;
	private float availableHeight;

	private float maxLineWidth;
	private float alignWidth;
	private float contentWidth;
	private float scale;
	private AxisLayoutResult offset = new AxisLayoutResult();

	private final byte justification;

	private boolean justified;
	private final int columnCount;
	private final float columnSpacing;
	private FontScheme themeFontScheme;
	public final LoadOptions loadOptions;
	public final ExportSettings exportOptions;

	private final int[] columnStarts;
	private final RotatedBounds frameBounds;
	private final AxisLayoutResult baseOffset = new AxisLayoutResult();
	public final TextFrameHolder frameHolder;
	private final boolean multiColumn;
	public final boolean listsEnabled;
	public float indent;
	private final float topOffset;
	private final boolean nested;
	private final byte layoutMode;
	private boolean inv;
	private final TextFrameContext context;
	private final TextStyleResolver styleResolver;
	private static boolean wingdingsFlag;
	private NullableValue<Boolean> symbolFontCache = new NullableValue<>();
	static final char[] lineBreaks = {'\n'};
	static final String[] themeFontKeys = {"+mn-lt", "+mn-ea", "+mn-cs", "+mn-lt", "+mn-ea", "+mn-cs", "+mj-lt", "+mj-ea", "+mj-cs"};
	/**
	 * Digits and punctuation that do not count as letters of a word
	 */
	private static final char[] punctuationChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '!', ',', ';', '$', '%', '^', '-', '\u2013', '+', '?', '\\', '@', '#', '%', '(', ')', '/', '|', ':', '.'};
	private static final float[] shortDash = new float[]{ 1.0f, 1.0f };
	private static final float[] dotted = new float[]{ 0.5f, 0.5f };
	private static final float[] longDash = new float[]{ 3.0f, 2.0f };
	private static final float[] dashDot = new float[]{ 1.5f, 1.0f };
	private static final float[] longDashSpaced = new float[]{ 8.0f, 4.0f };
	private static final float[] dashDotShort = new float[]{ 4.0f, 2.0f };
	private static final float[] dashDotDot = new float[]{ 1.0f, 2.0f, 3.0f, 2.0f };
	private static final float[] dashDotDotShort = new float[]{ 0.5f, 1.0f, 1.5f, 1.0f };
	private static final float[] dashLong = new float[]{ 1.0f, 2.0f, 1.0f, 2.0f, 3.0f, 2.0f };
	private static final float[] dashLongShort = new float[]{ 0.5f, 1.0f, 0.5f, 1.0f, 1.5f, 1.0f };
	private static final float[] wavyFine = new float[]{ 0.0f, 0.333333f, 0.666667f, 1.0f };
	private static final float[] wavy = new float[]{ 0.0f, 0.1f, 0.9f, 1.0f };
	private static final float[] wavyDouble = new float[]{ 0.0f, 0.333333f, 0.666667f, 1.0f };
	private final Dictionary2<TextMetrics, GlyphMeasurer> paragraphCache = new Dictionary2<>();
	private static final AttributeNameTable themeFontMap = new AttributeNameTable("+mn-lt", "+mn-ea", "+mn-cs", "+mj-lt", "+mj-ea", "+mj-cs");

	ParagraphLayout2(TextFrame textFrame, AxisLayoutResult axis, Calendar2 holder, TextFrameContext context, Paragraph[] paragraphs)
	{
		this.scale = 1.0f;
		this.textBox = textFrame;
		this.context = context;
		this.paragraphs = paragraphs;
		IndentSettings settings = this.textBox.getTextFormat().getBodySettings();
		this.scale = settings.getAutofitType() == 1 ? settings.getFontScale() : 1f;
		this.topOffset = settings.getAutofitType() == 1 ? (settings.getLineSpacingReduction()) : (0.0f);
		axis.copyTo(this.baseOffset);
		this.availableHeight = axis.y;
		this.availableWidth = axis.x;
		this.columnCount = settings.getColumnCount();
		this.columnStarts = new int[this.columnCount];
		this.columnStarts[0] = 0;
		this.columnSpacing = settings.getColumnSpacing();
		this.columnWidth = (axis.x - (this.columnSpacing * (this.columnCount - 1))) / this.columnCount;
		this.multiColumn = settings.isMultiColumn() || this.columnCount > 1;
		this.layoutMode = settings.getOverflowMode();
		this.listsEnabled = settings.getOptions().isListEnabled();
		ThemeInfo info = holder.getThemeInfo();
		if (info != null) {
			this.themeFontScheme = info.getFontScheme();
		}
		this.frameBounds = new RotatedBounds(0.0f, 0.0f, axis.x, axis.y, (byte) 0, (byte) 0, 0.0f);
		this.frameHolder = (TextFrameHolder) holder;
		this.loadOptions = ((Presentation2) holder.getPresentation()).getLoadOptions();
		this.exportOptions = ((Presentation2) holder.getPresentation()).getExportSettings();
		this.styleResolver = new TextStyleResolver(this.frameHolder, this.loadOptions, this.textBox, this.baseOffset.copy());
		PlaceholderShape shape = TypeConverter.castOrNull(this.textBox.getShape(), PlaceholderShape.class);
		if (shape != null) {
			this.indent = shape.getRotation();
		}
		this.justification = settings.getAnchoring();
		this.buildLines();
		arrangeLines(axis.y, this.topOffset);
		this.nested = TextFrame.isNested(this.textBox);
		if (this.nested) {
			Bitmap bitmap = new Bitmap(1, 1);
			try {
				draw(new ClippedGraphics(bitmap, 1f, 1f), null, (TextFrameLayout) this.textBox.frameLayout);
			} finally {
				if (bitmap != null) {
					bitmap.dispose();
				}
			}
		}
	}

	final void arrangeLines(float availableHeight, float lineScale) {
		BorderStyle borderStyle = this.textBox.getProperties().getBorderStyle();
		IndentSettings settings = this.textBox.getTextFormat().getBodySettings();
		float lineOffset = 0.0f;
		this.offset.y = 0f;
		this.maxLineWidth = 0f;
		Paragraph previous = null;
		for (int i = 0; i < this.lines.length; i++) {
			LineBox line = this.lines[i];
			Paragraph paragraph = line.paragraph;
			float spacing = getLineSpacing(paragraph.format.getLineSpacing(), lineScale, line.getHeight());
			if (line.start.getInlineObject() == null) {
				if ((spacing == 0f) || (line.getHeight() == 0f)) {
					line.setSpaceBefore((((spacing * 0.888f) + (line.getHeight() * 0.112f)) * line.getSpacingFactor()));
					line.setSpaceAfter((spacing - line.getSpaceBefore()));
				} else {
					line.setSpaceBefore(((line.spaceBeforeBase * spacing) / line.getHeight()));
					line.setSpaceAfter((i == (this.lines.length - 1)) ? line.lineMetrics.descent : ((line.lineMetrics.descent * spacing) / line.getHeight()));
					if ((i == 0) && (paragraph.format.getLineSpacing() > 100f)) {
						offset.y -= ((line.lineMetrics.width * spacing) / line.getHeight());
					}

					if ((TypeConverter.isInstance(this.textBox.getShape(), AxisKind.class)) && (getLines().length == 1) &&
							(line.lineMetrics.width == 0f) && (spacing != line.getHeight())) {
						line.setSpaceBefore(line.getSpaceBefore() * 0.96f);
					}
				}
			}
			float lineTop = lineOffset + line.getSpaceBefore();
			if ((((previous == null) && settings.isSpaceBeforeFirst())) || ((previous != null) && (paragraph != previous))) {
				float spaceBefore = 0f;
				if (paragraph.format.getSpaceBefore() != 0f && line.start.getInlineObject() == null) {
					spaceBefore = getParagraphSpacing((float) MathHelper.toDouble(paragraph.format.getSpaceBefore()), line.getHeight());
					line.setSpaceBefore(line.getSpaceBefore() + spaceBefore);
				}
				float spaceAfter = 0f;
				if (previous != null && previous.format.getSpaceAfter() != 0f) {
					spaceAfter = getParagraphSpacing((float) MathHelper.toDouble(previous.format.getSpaceAfter()), this.lines[i - 1].getHeight());
					this.lines[i - 1].setSpaceAfter(this.lines[i - 1].getSpaceAfter() + spaceAfter);
				}

				lineTop += (spaceAfter + spaceBefore);
			}
			line.setBaseline(lineTop);
			lineOffset = lineTop + line.getSpaceAfter();
			previous = paragraph;
			maxLineWidth = MathHelper.max(maxLineWidth, line.getWidth());
		}
		int justifiedFlag = 1;
		int leftCount = 0, centerCount = 0, rightCount = 0;
		int lastAlignment = -1;
		for (int i5 = 0; i5 < this.lines.length; i5++) {
			int alignment = this.lines[i5].paragraph.format.getAlignment();
			if (justifiedFlag != 0 && lastAlignment != -1 && alignment != lastAlignment) {
				justifiedFlag = 0;
			}
			leftCount |= (alignment == 0 || alignment == 3 || alignment == 4) ? 1 : 0;
			centerCount |= (alignment == 2) ? 1 : 0;
			rightCount |= (alignment == 1) ? 1 : 0;
			lastAlignment = alignment;
		}
		int allCentered = (justifiedFlag != 0 && lastAlignment == 1) ? 1 : 0;
		justified = (justifiedFlag == 0 && (leftCount == 0 || centerCount != 0) && (leftCount != 0 || centerCount == 0)) ? false : borderStyle.isAnchorCenter();
		int centerBlock = (justified && justifiedFlag != 0 && allCentered == 0) ? 1 : 0;
		alignWidth = (centerBlock != 0) ? maxLineWidth : columnWidth;
		for (int i7 = 0; i7 < this.lines.length; i7++) {
			LineBox line = this.lines[i7];
			Paragraph paragraph = line.paragraph;
			float left = 0f;
			switch (paragraph.format.getAlignment()) {
			case -1:
			case 0:
				left = (this.getAvailableWidth() > 0f) ? 0 : -((float) borderStyle.getLeftInset());
				break;

			case 1:
				left = ((alignWidth - paragraph.format.getIndent()) - ((allCentered != 0) ? line.getTrimmedWidth() : line.getWidth())) / 2f;
				break;

			case 2:
				left = ((columnWidth - paragraph.format.getIndent()) - line.getWidth());
				break;

			default:
				break;
			}

			line.setLeft(left);
		}

		this.availableHeight = availableHeight;
		int done = 0;
		if (this.lines.length > 0 && columnCount > 1) {
			// grow the column height until the lines fit into the columns
			float columnHeight = (this.lines[this.lines.length - 1].getBottom() - this.lines[0].getTop()) / columnCount;
			if (columnHeight < this.availableHeight) {
				columnHeight = this.availableHeight;
			}

			do {
				int lineIndex = 0;
				float overflow = Float.MAX_VALUE;
				for (int column = 0; column < columnCount; column++) {
					columnStarts[column] = lineIndex;
					if (lineIndex < this.lines.length) {
						float columnTop = this.lines[lineIndex].getTop();
						while (lineIndex < this.lines.length) {
							float excess = this.lines[lineIndex].getBottom() - columnTop - columnHeight;
							if (excess >= 0.1f) {
								overflow = MathHelper.min(overflow, excess);
								break;
							}

							lineIndex++;
						}
					}
				}

				if (lineIndex >= this.lines.length || overflow <= 0.1f) {
					done = 1;
				} else {
					columnHeight += overflow;
				}
			} while (done == 0);
		}

		this.contentWidth = 0f;
		for (int column = 0; column < columnCount; column++) {
			int first = columnStarts[column];
			int next = (column < (columnCount - 1)) ? columnStarts[column + 1] : this.lines.length;
			if (first < next) {
				float height = this.lines[next - 1].getBottom() - this.lines[first].getTop();
				contentWidth = MathHelper.max(contentWidth, height);
			}
		}

		switch (this.justification) {
		case 1:
			offset.y += (((this.availableHeight - contentWidth)) / 2f);
			break;

		case 2:
			offset.y += (this.availableHeight - contentWidth);
			break;

		default:
			break;
		}

		if (this.columnCount < 2 && this.lines.length > 0) {
			if (centerBlock != 0) {
				offset.x = ((availableWidth - this.maxLineWidth)) / 2f;
			} else if (justified && justifiedFlag == 0) {
				float widest = 0f;
				for (LineBox line : this.lines) {
					widest = MathHelper.max(widest, line.getTrimmedWidth());
				}

				if (centerCount == 0) {
					offset.x = ((availableWidth - widest) / 4f);
				} else if (leftCount == 0) {
					offset.x = (-(availableWidth - widest) / 4f);
				}

			}

		}

		if (this.layoutMode == 2 && this.lines.length > 1)
		{
			ItemList<LineBox> kept = new ItemList<>();
			kept.addItem(this.lines[0]);
			for (int i8 = 1; i8 < this.lines.length; i8++) {
				if (this.lines[i8].getBottom() > this.availableHeight) {
					break;
				}
				kept.addItem(this.lines[i8]);
			}
			this.lines = (LineBox[]) kept.toArray(new LineBox[0]);
		}
	}
	final void buildLines()
	{
		ItemList<LineBox> lineList = new ItemList<>();
		ItemList cursorList = new ItemList<>();
		inv = false;
		for (Paragraph paragraph : this.paragraphs) {
			TextCursor cursor = CursorFactory.start(paragraph);
			TextCursor lineEnd = cursor.getParagraphEnd();
			TextCursor segmentEnd = cursor;
			float firstIndent = getFirstLineIndent(paragraph, cursor.getPortion());
			LayoutItemBuilder builder = new LayoutItemBuilder(this, context, paragraph, cursor, lineEnd, cursorList, lineList, firstIndent);
			do {
				TextCursor[] cursors = new TextCursor[]{segmentEnd};
				boolean[] flags = new boolean[]{inv};
				builder.buildLine(cursors, flags);
				segmentEnd = cursors[0];
				inv = flags[0];
			} while (segmentEnd.isBefore(lineEnd));
		}
		this.lines = (LineBox[]) lineList.toArray(new LineBox[0]);
	}
	final void relayout(float scaleValue, float lineScale) {
		this.scale = scaleValue;
		this.buildLines();
		this.arrangeLines(availableHeight, lineScale);
	}
	private float getFirstLineIndent(Paragraph paragraph, BufferedStream stream)
	{
		if (BulletChecks.hasBullet(paragraph) && this.listsEnabled) {

			FontReference fontRef = null;
			if (paragraph.format.bulletProperties.hasFont()) {
				fontRef = (FontReference) paragraph.format.getBullet().getFont();
			}
			TextStyle2.Builder builder = new TextStyle2.Builder();
			builder.fontSize = applyScale(stream.format.getFontHeight(), this.scale);

			if (fontRef == null) {
				fontRef = selectFont(stream, stream.text);
				builder.fontName = fontRef.getFontName();

			} else {
				builder.fontName = resolveFontName(fontRef, themeFontScheme);
			}

			builder.apply(stream.format, this.loadOptions.getFontSettings());
			ListLevel level = paragraph.format;
			FontSpec fontSpec = level.getBullet();

			if (FloatChecks.isNaN(fontSpec.getHeight())) {
				builder.fontSize = Float.NaN;
			}

			if (!FloatChecks.isNaN(paragraph.format.getBullet().getHeight())) {

				if (paragraph.format.getBullet().getHeight() < 0.0f) {
					builder.fontSize = -paragraph.format.getBullet().getHeight();

				} else {
					builder.fontSize = (builder.fontSize * paragraph.format.getBullet().getHeight()) / 100f + 0.5f;
				}

			}

			TextStyle2 style = new TextStyle2(stream.portion, stream.format, builder.copy(), fontRef.getLatinFontData(),
					fontRef.getEastAsianFontData(), fontRef.getComplexScriptFontData(), loadOptions.getFontSettings(), this.baseOffset.copy(),
					this.frameHolder, null, textBox.getProperties().getBorderStyle().getTextVerticalType());
			if (fontSpec.getBulletType() == 3) {
				ImageSource image = fontSpec.getFill().getPictureFill().getPicture().getImage();
				if (image != null) {
					float height = style.getHeightAtDpi(96f) * 0.7f;
					return BulletMetrics.getIndentWithBullet(paragraph, (float) image.getWidth() / image.getHeight() * height);
				}
				return BulletMetrics.getIndentWithBullet(paragraph, 0.0f);
			}
			if (fontSpec.getBulletType() == 2 && level.getMarginLeft() != 0.0f) {
				return level.getMarginLeft();
			}

			String s = paragraph.getBulletText();

			if (level.isRightToLeft()) {
				String[] ss = new String[]{s};
				ModuleMapper.reverse(ss);
				s = ss[0];
			}

			return BulletMetrics.getIndentWithBullet(paragraph, this.context.measureText(s, style, false).getWidth()) + (0.05f) * level.getBulletSpacing();

		}

		return BulletMetrics.getIndent(paragraph);
	}
	final void draw(BaseCanvas canvas, GraphicsContext graphics, TextFrameLayout layout)
	{
		Paragraph paragraph = null;
		int bulletIndex = 0;
		boolean inList = false;
		FillStyle defaultFill = this.createDefaultFill();
		for (int column = 0; column < columnCount; column++) {
			int next = ((column + 1) < columnStarts.length) ? columnStarts[column + 1] : lines.length;
			AxisLayoutResult axis = this.getColumnOffset(column, next).copy();
			for (int i3 = columnStarts[column]; i3 < next; i3++) {
				LineBox lineBox = lines[i3];

				boolean lastInParagraph = (i3 == (lines.length - 1)) || (lineBox.paragraph != lines[i3 + 1].paragraph);
				Paragraph owner = lineBox.paragraph;
				boolean visible = layout.shouldDraw(owner.source);
				if (owner == paragraph && lineBox.start.previous().getChar() == '\u000b') {
					canvas.addLineBreak();
					if (lineBox.end.isAt(lineBox.start)) {
						canvas.addEmptyLine();
					}
				}
				if (paragraph != owner && lineBox.start.isBefore(lineBox.end) && paragraph != null) {
					canvas.startParagraph();
				}
				int[] indexRef = new int[]{bulletIndex};
				boolean[] listRef = new boolean[]{inList};
				drawLine(canvas, graphics, lineBox, visible, axis.copy(), lastInParagraph, indexRef, defaultFill, listRef);
				bulletIndex = indexRef[0];
				inList = listRef[0];
				if (inList) {
					canvas.endTag();
					canvas.endTag();
				}
				paragraph = owner;
			}
			if (inList) {
				canvas.endTag();
				inList = false;
			}
		}
	}
	final ItemList<TextRun> collectRuns()
	{
		ItemList<TextRun> runs = new ItemList<TextRun>();
		for (int column = 0; column < columnCount; column++) {
			int next = ((column + 1) < columnStarts.length) ? columnStarts[column + 1] : lines.length;
			AxisLayoutResult axis = this.getColumnOffset(column, next).copy();
			for (int i2 = columnStarts[column]; i2 < next; i2++) {
				LineBox lineBox = lines[i2];
				boolean lastInParagraph = (i2 == (lines.length - 1)) || (lineBox.paragraph != lines[i2 + 1].paragraph);
				runs.addRange(collectLineRuns(lineBox, axis.copy(), lastInParagraph));
			}
		}
		return runs;
	}
	private FillStyle createDefaultFill() {
		RgbFloat color = new RgbFloat(0.0f, 0.6f, 0.6f);
		if (this.frameHolder != null) {
			color = this.frameHolder.getSchemeColor(10).toRgb();
		}
		return new FillStyle(color.toColor().toArgb());
	}
	final FontInfo getFontInfo(BufferedStream stream) {
		PortionFormat format = stream.format;
		FontReference fontRef = selectFont(stream, stream.text);
		TextStyle2.Builder builder = new TextStyle2.Builder();
		builder.fontName = fontRef.getFontName();
		builder.fontSize = applyScale(format.getFontHeight(), this.scale);
		LoadOptions loadOpts = this.loadOptions;
		builder.apply(format, loadOpts.getFontSettings());
		return TextFrameContext.createFontInfo(new TextStyle2(stream.portion, format, builder.copy(), fontRef.getLatinFontData(),
				fontRef.getEastAsianFontData(), fontRef.getComplexScriptFontData(), loadOpts.getFontSettings(), this.baseOffset.copy(),
				this.frameHolder, null, this.textBox.getProperties().getBorderStyle().getTextVerticalType()).getFont().getNativeFont());
	}
	private void drawLine(BaseCanvas canvas, GraphicsContext graphics, LineBox lineBox, boolean visible, AxisLayoutResult axis, boolean lastInParagraph, int[] bulletIndex, FillStyle defaultFill, boolean[] inList)
	{
		Paragraph paragraph = lineBox.paragraph;
		ListLevel level = paragraph.format;
		boolean rtl = level.isRightToLeft();
		TextCursor start = lineBox.start;
		TextCursor end = lineBox.end;
		PortionFormat baseFormat;
		if (start.getPortion().portion != null) {
			baseFormat = start.getPortion().portion.getPortionFormat().getEffective();
		} else {
			baseFormat = start.getPortion().format;
		}

		ShapeSlide slide = (((graphics != null) && (graphics.getSlide() != this.frameHolder))) ? TypeConverter.castOrNull(graphics.getSlide(), ShapeSlide.class) : null;
		if (slide != null && slide.getSettings().isHyperlinkColorUsed()) {
			baseFormat.inherit(graphics.getSlide(), FormatSource.HYPERLINK);
		}

		float f1 = 0f;
		int i = 0;

		TextCursor p = start;

		float penX = level.getMarginLeft();

		float f2 = 0;
		if (lineBox.isFirstLine()) {
			penX = BulletMetrics.getIndent(paragraph);
			if (this.listsEnabled && BulletChecks.hasBullet(paragraph)) {

				if (!inList[0]) {
					canvas.beginTag("List");
					inList[0] = true;
				}

				canvas.beginTag("ListItem");
				canvas.beginTag("ListLabel");
				BufferedStream stream = p.getPortion();
				if (level.getBullet().getBulletType() == 3) {
					try {
						SizeF size = this.getPictureBulletSize(stream.format, paragraph.format).copy();

						float bulletX = axis.x + this.offset.x + lineBox.getLeft() + BulletMetrics.getBulletOffset(paragraph.format);

						if (rtl) {
							bulletX = (lineBox.getLeft() + lineBox.getWidth()) - (bulletX - lineBox.getLeft()) - size.getWidth();
							if ((level.getAlignment() == 3) || (level.getAlignment() == 4)) {
								bulletX += (this.alignWidth - lineBox.getWidth());
							}
						}
						PresentationImage image = (PresentationImage) level.getBullet().getFill().getPictureFill().getPicture().getImage();
						if ((image != null) && visible) {
							canvas.drawImage(image, new RectF(bulletX, axis.y + this.offset.y + lineBox.getBaseline() - size.getHeight(), size.getWidth(), size.getHeight()), null);
						}
						penX = BulletMetrics.getIndentWithBullet(paragraph, size.getWidth());
					} catch (RuntimeException e1) {
						if (!TypeConverter.isInstance(e1, InvalidOperationException.class) && !TypeConverter.isInstance(e1, ArgumentException3.class)) {
							throw e1;
						}
						LayoutUtils.logException(e1);
					}

				} else {
					String s = BulletMetrics.prepareBullet(this.paragraphs[bulletIndex[0]].getBulletText(), rtl);

					FontReference[] fonts = new FontReference[]{null};

					TextStyle2.Builder builder = this.styleResolver.createListBuilder(paragraph.format, stream, this.scale, fonts).copy();
					FontReference font = fonts[0];
					float shift = 0f;
					if ((TypeConverter.isInstance(canvas, PageRenderer.class)) && this.needsSymbolFont()) {
						float fontSize = builder.fontSize;
						if ("\u2022".equals(s)) {
							s = "\u25cf";
							builder.fontSize *= 0.6f;
						} else if ("-".equals(s)) {
							s = "\u02d7";
						}
						shift = (fontSize - builder.fontSize) / 3f;
					}
					TextStyle2 style = new TextStyle2(stream.portion, stream.format, builder.copy(), font.getLatinFontData(), font.getEastAsianFontData(),
							font.getComplexScriptFontData(), this.loadOptions.getFontSettings(), this.baseOffset.copy(), this.frameHolder, graphics, this.textBox.getProperties().getBorderStyle().getTextVerticalType());
					style.setLeadingFlag(new NullableValue<>(Boolean.valueOf(true)));
					style.setTrailingFlag(new NullableValue<>(Boolean.valueOf(true)));
					FillStyle fill = FillStyle.create(new SegmentContext(frameBounds.copy(), canvas.getTransform(), null, frameHolder, graphics), paragraph.format.getBullet().hasCustomFill() ? paragraph.format.getBullet().getFill() : stream.format.getFill(), (byte) 1, null);
					style.setFill(fill);

					SizeF size = this.context.measureText(s, style, false).copy();

					f2 = penX - size.getWidth();
					penX = BulletMetrics.getIndentWithBullet(paragraph, size.getWidth());

					float bulletX = axis.x + this.offset.x + lineBox.getLeft() + BulletMetrics.getBulletOffset(paragraph.format);
					if (rtl) {
						bulletX = (lineBox.getLeft() + lineBox.getWidth()) - (bulletX - lineBox.getLeft()) - size.getWidth();
						if ((level.getAlignment() == 3) || (level.getAlignment() == 4)) {
							bulletX += (this.alignWidth - lineBox.getWidth());
						}

					}
					if (TypeConverter.isInstance(fill, ImageContent.class)) {
						ImageContent imageContent = (ImageContent) fill;
						if (imageContent.getFillMode() == 2 || imageContent.getFillMode() == 0) {
							if (TypeConverter.isInstance(canvas, PageRenderer.class)) {
								imageContent.setBounds(new RectF(-bulletX, 0.0f, lineBox.getWidth(), lineBox.getHeight()));
							} else {
								imageContent.setBounds(new RectF(lineBox.getLeft(), lineBox.getBaseline() - lineBox.getSpaceBefore(), lineBox.getWidth(), lineBox.getHeight()));
							}
						}

					}
					RectF rect = new RectF(bulletX, axis.y + this.offset.y + lineBox.getBaseline() - shift, size.getWidth(), size.getHeight());
					if ((style.getUnderline() > 0) && (style.backShadow != null || style.backEffect != null) && visible) {
						drawStrikeStyle(canvas, graphics, style.getUnderline(), null, stream.format.getLine(), rect.getLocation().copy(), style, rect.getLeft(), rect.getLeft() + rect.getWidth(), rect.getTop(), true);
					}
					if (visible) {
						drawText(canvas, s, rect.copy(), style, graphics);
					}
					if ((style.getUnderline() > 0) && visible) {
						this.drawStrikeStyle(canvas, graphics, style.getUnderline(), null, stream.format.getLine(), rect.getLocation().copy(), style, rect.getLeft(), rect.getLeft() + rect.getWidth(), rect.getTop(), false);
					}
				}

				canvas.endTag();
			} else {
				if (inList[0]) {
					inList[0] = false;
					canvas.endTag();
				}

			}

			bulletIndex[0]++;
		}
		if (inList[0]) {
			if (!lineBox.isFirstLine()) {
				canvas.beginTag("ListItem");
			}
			canvas.beginTag("ListBody");
		}
		TextCursor lastTab = end;
		if (((level.getAlignment() == 3) || (level.getAlignment() == 4)) && !lastInParagraph) {
			lastTab = p;
			TextCursor scan = p;

			while (scan.isBefore(end)) {
				char ch = scan.getChar();
				scan = scan.next();
				if (ch == '\t')
				{
					lastTab = scan;
				}
			}
		}
		ItemList<TextRun> runs = new ItemList<>();
		byte lastUnderline = -1;
		boolean flagged = paragraph.hasFlag((byte) 1);
		while (p.isBefore(end)) {
			BufferedStream stream = p.getPortion();
			TextCursor segmentEnd = this.findSegmentEnd(p, end, true);
			TextRun3 hyperlink = (TextRun3) stream.format.getHyperlinkClick();
			int i1 = 0;
			ExportOptions initialFill = null;
			ShapeGroupRef initialLine = null;
			byte[] underlines = new byte[]{0};
			ShapeGroupRef[] lineRefs = new ShapeGroupRef[]{initialLine};
			ExportOptions[] fills = new ExportOptions[]{initialFill};
			getUnderlineInfo(stream.format, underlines, lineRefs, fills);
			byte underline = underlines[0];
			ShapeGroupRef underlineLine = lineRefs[0];
			ExportOptions underlineFill = fills[0];

			if (underline > 0 || lastUnderline > 0) {
				i = 0;
				f1 = 0f;
			}
			AxisLayoutResult origin = AxisLayoutResult.add(getLineOrigin(lineBox), axis).copy();
			origin.x += penX;
			float runStartX = origin.x;
			if (!TypeConverter.isInstance(canvas, RasterSurface.class))
			{
				while (!p.isAt(segmentEnd) && (p.getChar() == '\t')) {
					p = p.next();
					int i2 = 0;
					int[] customStop = new int[]{0};
					float tabWidth = TextFrameContext.getTabWidth(paragraph, penX, customStop);
					if (customStop[0] != 0 && lineBox.getTabStops() != null) {
						int i3;
						for (i3 = 0; (i3 < (lineBox.getTabStops().length)) && lineBox.getTabStops()[i3].cursor.isBefore(p); i3++) {}
						if (i3 < lineBox.getTabStops().length && lineBox.getTabStops()[i3].cursor.isAt(p))
						{
							penX = lineBox.getTabStops()[i3].position;
							continue;
						}
					}
					penX += tabWidth;
				}
			}
			TextCursor wordEnd = p;
			int afterLastTab = p.isBefore(lastTab) ? 0 : 1;

			if (TypeConverter.isInstance(canvas, RasterSurface.class)) {
				if (wordEnd.isBefore(segmentEnd)) {
					wordEnd = wordEnd.next();
				}
			} else if (afterLastTab == 0) {

				do {
					if (!wordEnd.isBefore(segmentEnd) || (wordEnd.getChar() == '\t')) {
						break;
					}
					if (ModuleMapper.isComplexScript(wordEnd.getCodePoint())) {
						do {
							if (ModuleMapper.isHighSurrogate(wordEnd.getChar())) {
								wordEnd = wordEnd.next();
							}
							wordEnd = wordEnd.next();
						} while (ModuleMapper.isJoiner(wordEnd.getCodePoint()) || (wordEnd.getChar() == '\u200d') || ModuleMapper.isCombiningMark(wordEnd.getChar()));
						break;
					}
					wordEnd = wordEnd.next();
				} while (wordEnd.getChar() != '\u060c');
			} else {
				wordEnd = segmentEnd;
			}
			TextCursor p6 = wordEnd;
			TextCursor p7 = p6;
			if (afterLastTab != 0) {
				p7 = p;
			}

			String s = null;

			do {

				if (!p.isBefore(p7)) {
					while (p7.isBefore(p6) && !ModuleMapper.isWhiteSpace(p7.getChar()) && (p7.getScript() != 1)) {
						p7 = p7.next();
					}
					if (p7.isBefore(p6)) {
						p7 = p7.next();
					}
				}

				if (p.getCodePoint() == 57346) {

					InlineObject inline = p.getInlineObject();
					while ((p.next().getCodePoint() == 57346) && p.getPortion() == p.next().getPortion() && p.next().isBefore(p7)) {
						p = p.next();

						inline = this.mergeInlineObjects(inline, p.getInlineObject());

					}
					p = p.next();
					boolean z2 = (indent != 0f) || !FloatChecks.isNaN(textBox.getProperties().getRotation());
					boolean a2 = textBox.getProperties().getTextVerticalType() == 1;
					z2 = (!z2) || (!a2 && !this.isRotatedVertical());
					TextChunk chunk = new TextChunk("");
					TextBreakRules rules = new TextBreakRules(this, chunk.copy(), (byte) 0, false, z2);
					AxisLayoutResult position = this.getRunPosition(lineBox, inline.getWidth(), (byte) 0, penX, axis.copy(), rules).copy();
					RectF rect = new RectF(position.x, position.y - inline.owner.getPlacement().extent.x, inline.getWidth(), inline.owner.getPlacement().extent.getHeight());
					if (inline.isAligned() && !this.hasFieldText(paragraph))
					{
						switch (inline.owner.paragraph.getAlignment()) {
						case 2:
							rect.setLeft(columnWidth - paragraph.format.getIndent() - inline.getWidth());
							break;

						case 3:
							rect.setLeft(((columnWidth - paragraph.format.getIndent()) - inline.getWidth()) / 2f);
							break;

						case 4:
							rect.setLeft(((columnWidth - paragraph.format.getIndent()) - inline.getWidth()) / 2f);
							break;

						default:
							break;
						}

					}

					float left = rect.getLeft();
					TextRun run = new TextRun(inline, rect.copy());
					run.setX(left);
					runs.addItem(run);
					f2 = 0;
					penX = left + (inline.getWidth() - lineBox.getLeft());
				} else {
					TextChunk chunk = TextChunks.createChunk(paragraph, p, p7, new ChunkContext(paragraph, p, this.isVerticalText() || (this.isRotatedVertical() && flagged))).copy();
					byte script;
					if (ModuleMapper.isComplexScript(p.getCodePoint())) {
						script = 4;
					} else if (p.isAt(p7)) {
						script = 0;
					} else {
						script = p.getScript();
					}
					TextStyle2 style = this.createStyle(graphics, script, stream, chunk.sourceText);
					PortionFormat format = stream.format;
					boolean z2 = (format.getHyperlinkClick() != null) || (format.getHyperlinkMouseOver() != null);
					boolean a3 = z2 && (((format.getHyperlinkClick() != null && format.getHyperlinkClick().getColorSource() == 0) || (format.getHyperlinkMouseOver() != null && format.getHyperlinkMouseOver().getColorSource() == 0)));
					if (z2 && (a3))
					{
						style.setFill(defaultFill);
					}
					FontHandle font = style.getFont();

					boolean z3 = TextChunks.isWordStart(p, paragraph) || TextChunks.isWordEnd(p, paragraph);
					ChunkContext chunkContext = new ChunkContext(paragraph, p, font, this.isVerticalText() || (this.isRotatedVertical() && flagged));

					TextCursor[] cursors = new TextCursor[]{p};
					chunk = TextChunks.readChunk(paragraph, cursors, p7, chunkContext).copy();
					p = cursors[0];
					if ((lineBox.paragraph != null) && lineBox.paragraph.isMasked()) {
						chunk = new TextChunk(" ");
						chunkContext = null;
					}

					if (stream.format.getTextCapType() == 2) {
						chunk.toUpperCaseFor(stream.format.getLanguageId()).copyTo(chunk);
					}
					lastUnderline = style.getUnderline();
					z2 = (indent != 0f) || !FloatChecks.isNaN(textBox.getProperties().getRotation());
					boolean a2 = textBox.getProperties().getTextVerticalType() == 1;
					z2 = (!z2) || (!a2 && !this.isRotatedVertical());
					TextBreakRules rules = new TextBreakRules(this, chunk.copy(), script, flagged, z2);
					String s1 = chunk.text;
					SizeF size = this.context.measureWithFont(s1, font, style).copy();

					if (TypeConverter.isInstance(canvas, RasterSurface.class) && ("\t".equals(s1))) {

						int i7 = 0;
						int[] customStop = new int[]{0};
						size.setWidth(TextFrameContext.getTabWidth(paragraph, penX, customStop));
						i7 = customStop[0];
					}
					if (rules.isRotated() && rules.isStacked())
					{
						char ly = s1.charAt(0);

						size.setHeight((!ModuleMapper.isWhiteSpace(ly) && (!ModuleMapper.isEastAsian(ly) || !CharHelper.isPunctuation(ly))) ?
								(this.measureChar(ly, style).getHeight() + lineBox.getSpaceAfter()) :
								size.getWidth());
					}
					if (rules.needsOffset()) {
						style.setScript((byte) 0);
					}
					AxisLayoutResult position = this.getRunPosition(lineBox, size.getWidth(), script, penX, axis.copy(), rules).copy();
					float runHeight = size.getHeight();
					runHeight = (rules.isSideways() || !this.isVerticalText() || (script == 1)) ? runHeight : (size.getHeight() + lineBox.getSpaceAfter());
					FillStyle fill = style.getFill();
					if (TypeConverter.isInstance(fill, ImageContent.class))
					{
						ImageContent imageContent = (ImageContent) fill;
						if (imageContent.getFillMode() == 2 || imageContent.getFillMode() == 0) {
							if (TypeConverter.isInstance(canvas, PageRenderer.class)) {
								imageContent.setBounds(new RectF(-penX, 0.0f, lineBox.getWidth(), lineBox.getHeight()));
							} else {
								imageContent.setBounds(new RectF(lineBox.getLeft(), position.y - lineBox.getSpaceBefore(), lineBox.getWidth(), lineBox.getHeight()));
							}
						}
					} else if (TypeConverter.isInstance(fill, GradientContent.class))
					{
						((GradientContent) fill).setBounds(new RectF(position.x, position.y - lineBox.getSpaceBefore(), lineBox.getWidth(), lineBox.getHeight()));
					}
					RectF rect = new RectF(position.x, position.y, size.getWidth(), size.getHeight());
					if (rules.isRotated() && rules.isStacked()) {
						rect.setWidth(size.getHeight());
						rect.setHeight(size.getWidth());
					}
					String displayText;
					if (chunkContext == null) {
						displayText = chunk.text;

					} else {
						if (font.getSource().getMetrics().isSymbol() && (font.getCharset() == -78)) {
							displayText = chunk.sourceText;
						} else {
							displayText = chunk.text;
						}
					}

					boolean useHeight = rules.usesHeightForWidth();
					float runWidth = useHeight ? runHeight : rect.getWidth();
					TextRun run = new TextRun(stream, rect.copy(), hyperlink, style, chunk.copy(), p,
							end, rtl, z3, p7, lineBox, defaultFill, underline, rules, underlineLine,
							axis.copy(), underlineFill, lastUnderline, baseFormat, p6, i, f1,
							s, runStartX, f2, script, runWidth, displayText);
					run.setX(penX);

					if (run.getUnderline() != 0) {
						for (int i7 = runs.size() - 1; i7 >= 0; i7--) {
							TextRun other = runs.get_Item(i7);
							if (other.getUnderline() == 0)
							{
								break;
							}

							float escapement = MathHelper.maxOf(other.getStyle().getEscapement(), run.getStyle().getEscapement());
							other.setEscapement(escapement);
							run.setEscapement(escapement);
							float underlineHeight = MathHelper.max(other.getUnderlineHeight(), run.getUnderlineHeight());
							other.setUnderlineHeight(underlineHeight);
							run.setUnderlineHeight(underlineHeight);
						}
					}
					runs.addItem(run);
					f2 = 0;
					penX += (run.getAdvance());
				}

			} while (p.isBefore(p6));
		}

		markRunEdges(runs);
		if (runs.size() > 0) {
			lineBox.bounds = new RectF(runs.get_Item(0).getBounds().getLeft(), runs.get_Item(0).getBounds().getTop(),
					penX - runs.get_Item(0).getBounds().getLeft(),
					runs.get_Item(0).getBounds().getHeight());
		}

		if (level.getAlignment() == 5) {
			if (runs.size() > 0) {
				float lineIndent = runs.get_Item(0).getLine().paragraph.format.getIndent();
				float stretch = (getAvailableWidth() - lineIndent) / runs.get_Item(0).getLine().getWidth();
				Iterator iterator = runs.getEnumerator();
				try {
					while (iterator.hasNext()) {
						TextRun run = (TextRun) iterator.next();
						run.setStretch(stretch);
						run.applyStretch(this.context);
					}
				} finally {
					if (TypeConverter.implementsType(iterator, Disposable.class)) {
						((Disposable) iterator).dispose();
					}
				}
			}
		} else if (((level.getAlignment() == 3) || (level.getAlignment() == 4)) && !lastInParagraph) {
			if (runs.size() > 1) {
				justifyRuns(runs, alignWidth);
			}
		}
		RunBuffer buffer = new RunBuffer();
		for (int i1 = 0; i1 < runs.size(); i1++) {
			TextRun run = runs.get_Item(i1);
			if (i1 > 0) {
				TextRun other = runs.get_Item(i1 - 1);
				run.setResolvedFontName(other.getResolvedFontName());
				if ((run.getResolvedFontName() != null) && (run.getScript() == 1) && (run.getScript() == other.getScript()) &&
						(!StringHelper.isNullOrEmpty(StringHelper.trim(run.getChunk().text))))
				{
					run.getStyle().setFontName(run.getResolvedFontName());
				} else {
					run.setResolvedFontName(null);
				}
			}

			if (visible) {
				this.drawRun(canvas, run, buffer, graphics);
			}
		}

		if (buffer.hasRuns() && visible) {
			buffer.flush(canvas, this, rtl, graphics);
		}
	}
	private boolean hasFieldText(Paragraph paragraph) {
		Iterator iterator = paragraph.getPortions().getEnumerator();

		try {
			while (iterator.hasNext()) {
				BufferedStream stream = (BufferedStream) iterator.next();
				if ((TypeConverter.isInstance(stream.portion, CharIndex.class)) && (!StringHelper.isNullOrEmpty(stream.portion.getText()))) {
					return true;
				}
			}
		} finally {
			if (TypeConverter.implementsType(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		return false;
	}

	private InlineObject mergeInlineObjects(InlineObject start, InlineObject end) {
		MathParagraphItem last = (MathParagraphItem) end.owner.paragraph.getItem(0);
		last.normalize();
		MathParagraphItem first = (MathParagraphItem) start.owner.paragraph.getItem(0);
		first.normalize();
		first.append((MathElement) last);
		MathParagraph mathParagraph = new MathParagraph(first);
		mathParagraph.setAligned(start.isAligned());
		mathParagraph.setAlignment(start.owner.paragraph.getAlignment());
		MathLayout mathLayout = this.createMathLayout(new MathParagraphWrapper(mathParagraph), start.owner);
		InlineObject merged = new InlineObject(mathLayout, mathParagraph.getAlignment());
		merged.setLevel(start.getLevel());
		merged.layout(new AxisLayoutResult(), false, 0f);
		merged.setX(merged.owner.lines[0].getOffset().x);
		return merged;
	}

	final MathLayout createMathLayout(MathParagraphWrapper wrapper, MathLayout layout) {
		MathParagraph mathParagraph = (MathParagraph) wrapper.getSource();
		return new MathLayout(mathParagraph, layout.getBounds(), layout.scale, layout.style.copy());
	}
	private ItemList<TextRun> collectLineRuns(LineBox lineBox, AxisLayoutResult axis, boolean lastInParagraph)
	{
		Paragraph paragraph = lineBox.paragraph;
		ListLevel level = paragraph.format;
		boolean rtl = level.isRightToLeft();
		TextCursor start = lineBox.start;
		TextCursor end;
		for (end = lineBox.end; lineBox.start.isBefore(end) && CharHelper.isWhiteSpace(end.previous().getChar()); end = end.previous())
		{
			;
		}
		PortionFormat baseFormat;
		if (start.getPortion().portion != null) {
			baseFormat = start.getPortion().portion.getPortionFormat().getEffective();
		} else {
			baseFormat = start.getPortion().format;
		}

		TextCursor p = start;
		float penX = level.getMarginLeft();
		if (lineBox.isFirstLine()) {
			penX = BulletMetrics.getIndent(paragraph);
			if (this.listsEnabled && BulletChecks.hasBullet(paragraph)) {
				BufferedStream stream = p.getPortion();
				if (level.getBullet().getBulletType() == 3) {
					penX = BulletMetrics.getIndentWithBullet(paragraph, getPictureBulletSize(stream.format, paragraph.format).copy().getWidth());
				} else {
					TextStyle2 style = this.styleResolver.createListStyle(lineBox.paragraph, stream, this.scale);
					int index = stream.portion.getParagraph().getIndex();
					String s = BulletMetrics.prepareBullet(this.paragraphs[index].getBulletText(), rtl);
					penX = BulletMetrics.getIndentWithBullet(paragraph, this.context.measureText(s, style, false).copy().getWidth());
				}
			}
		}

		TextCursor lastTab = end;
		if (((level.getAlignment() == 3) || (level.getAlignment() == 4)) && !lastInParagraph) {
			lastTab = p;
			TextCursor scan = p;

			while (scan.isBefore(end)) {
				char ch = scan.getChar();
				scan = scan.next();
				if (ch == '\t')
				{
					lastTab = scan;
				}
			}
		}

		ItemList<TextRun> runs = new ItemList<TextRun>();
		boolean pendingBreak = lineBox.start.isAt(end);
		boolean flagged = paragraph.hasFlag((byte) 1);
		while (p.isBefore(end) || pendingBreak) {
			BufferedStream stream = p.getPortion();
			TextCursor segmentEnd = this.findSegmentEnd(p, end, false);
			AxisLayoutResult origin = AxisLayoutResult.add(getLineOrigin(lineBox), axis).copy();
			origin.x += penX;
			float runStartX = origin.x;

			while (!p.isAt(segmentEnd) && (p.getChar() == '\t')) {
				p = p.next();
				int i = 0;
				int[] customStop = new int[]{0};
				float tabWidth = TextFrameContext.getTabWidth(paragraph, penX, customStop);
				if (customStop[0] != 0 && lineBox.getTabStops() != null) {
					int i1;
					for (i1 = 0; (i1 < (lineBox.getTabStops().length)) && lineBox.getTabStops()[i1].cursor.isBefore(p); i1++)
					{
						;
					}
					if (i1 < lineBox.getTabStops().length && lineBox.getTabStops()[i1].cursor.isAt(p))
					{
						penX = lineBox.getTabStops()[i1].position;
						continue;
					}
				}
				penX += tabWidth;
			}
			TextCursor wordEnd = p;
			int afterLastTab = p.isBefore(lastTab) ? 0 : 1;

			if (afterLastTab == 0) {

				do {
					if (!wordEnd.isBefore(segmentEnd) || (wordEnd.getChar() == '\t')) {
						break;
					}
					if (ModuleMapper.isComplexScript(wordEnd.getCodePoint())) {
						do {
							if (ModuleMapper.isHighSurrogate(wordEnd.getChar())) {
								wordEnd = wordEnd.next();
							}
							wordEnd = wordEnd.next();
						} while (ModuleMapper.isComplexScript(wordEnd.getCodePoint()) || (wordEnd.getChar() == '\u200d') || ModuleMapper.isCombiningMark(wordEnd.getChar()));
						break;
					}
					wordEnd = wordEnd.next();
				} while (wordEnd.getChar() != '\u060c');
			} else {
				wordEnd = segmentEnd;
			}
			TextCursor p4 = wordEnd;
			TextCursor p5 = p4;
			if (afterLastTab != 0) {
				p5 = p;
			}

			String s = null;

			do {

				if (!p.isBefore(p5)) {
					while (p5.isBefore(p4) && !ModuleMapper.isWhiteSpace(p5.getChar()) && (p5.getScript() != 1)) {
						p5 = p5.next();
					}
					if (p5.isBefore(p4)) {
						p5 = p5.next();
					}
				}

				TextChunk chunk = TextChunks.createChunk(paragraph, p, p5, new ChunkContext(paragraph, p, this.isVerticalText() || (this.isRotatedVertical() && flagged))).copy();

				byte script;
				if (ModuleMapper.isComplexScript(p.getCodePoint())) {
					script = 4;
				} else if (p.isAt(p5)) {
					script = 0;
				} else {
					script = p.getScript();
				}
				TextStyle2 style = this.createStyle(null, script, stream, chunk.sourceText);

				FontHandle font = style.getFont();

				boolean z1 = TextChunks.isWordStart(p, paragraph) || TextChunks.isWordEnd(p, paragraph);
				ChunkContext chunkContext = new ChunkContext(paragraph, p, font, this.isVerticalText() || (this.isRotatedVertical() && flagged));

				TextCursor[] cursors = new TextCursor[]{p};
				chunk = TextChunks.readChunk(paragraph, cursors, p5, chunkContext).copy();
				p = cursors[0];
				if ((lineBox.paragraph != null) && lineBox.paragraph.isMasked()) {
					chunk = new TextChunk(" ");
					chunkContext = null;
				}

				if (stream.format.getTextCapType() == 2) {
					chunk.toUpperCase().copyTo(chunk);
				}
				boolean z2 = (this.indent != 270f) || (textBox.getProperties().getTextVerticalType() != 1) && !isRotatedVertical();
				TextBreakRules rules = new TextBreakRules(this, chunk.copy(), script, flagged, z2);

				String s1 = chunk.text;
				SizeF size = this.context.measureWithFont(s1, font, style).copy();

				if (rules.isRotated() && rules.isStacked()) {
					char ly1 = s1.charAt(0);
					size.setHeight((!ModuleMapper.isWhiteSpace(ly1) && (!ModuleMapper.isEastAsian(ly1) || !CharHelper.isPunctuation(ly1))) ?
							(this.measureChar(ly1, style).getHeight() + lineBox.getSpaceAfter()) :
							size.getWidth());
				}
				if (rules.needsOffset()) {
					style.setScript((byte) 0);
				}
				AxisLayoutResult position = this.getRunPosition(lineBox, size.getWidth(), script, penX, axis.copy(), rules).copy();
				float runHeight = size.getHeight();
				runHeight = (rules.isSideways() || !this.isVerticalText() || (script == 1)) ? runHeight : (runHeight + lineBox.getSpaceAfter());
				RectF rect = new RectF(position.x, position.y, size.getWidth(), size.getHeight());
				if (rules.isRotated() && rules.isStacked()) {
					rect.setWidth(size.getHeight());
					rect.setHeight(size.getWidth());
				}
				String displayText;
				if (chunkContext == null) {
					displayText = chunk.text;
				} else {
					if (font.getSource().getMetrics().isSymbol() && (font.getCharset() == -78)) {
						displayText = chunk.sourceText;
					} else {
						displayText = chunk.text;
					}
				}

				boolean useHeight = rules.usesHeightForWidth();
				float runWidth = useHeight ? runHeight : rect.getWidth();
				TextRun run = new TextRun(stream, rect.copy(), null, style, chunk.copy(), p, end, rtl, z1, p5, lineBox, null, (byte) 0, rules, null, axis.copy(), null, (byte) -1, baseFormat, p4, 0, 0f, s, runStartX, 0f, script, runWidth, displayText);
				run.setX(penX);
				runs.addItem(run);
				penX += (run.getAdvance());
			} while (p.isBefore(p4));
			if ((p4.getChar() == '\u000b') && !pendingBreak) {
				pendingBreak = true;
			} else {
				pendingBreak = false;
			}
		}

		if (level.getAlignment() == 5) {
			if (runs.size() > 0) {
				float lineIndent = runs.get_Item(0).getLine().paragraph.format.getIndent();
				float stretch = (getAvailableWidth() - lineIndent) / runs.get_Item(0).getLine().getWidth();
				Iterator iterator = runs.getEnumerator();
				try {
					while (iterator.hasNext()) {
						TextRun run = (TextRun) iterator.next();
						run.setStretch(stretch);
						run.applyStretch(this.context);
					}
				} finally {
					if (TypeConverter.implementsType(iterator, Disposable.class)) {
						((Disposable) iterator).dispose();
					}
				}
			}

		} else if (((level.getAlignment() == 3) || (level.getAlignment() == 4)) && !lastInParagraph) {
			if (runs.size() > 1) {
				justifyRuns(runs, alignWidth);
			}
		}
		return runs;
	}

	private static void justifyRuns(ItemList<TextRun> runs, float width) {
		TextRun first = runs.get_Item(0);
		int i = 0;
		int i1 = 0;
		int[] spaces = new int[]{0};
		int[] eastAsian = new int[]{0};
		countStretchPoints(first, spaces, eastAsian);
		int spaceCount = spaces[0];
		int eastAsianCount = eastAsian[0];
		if (spaceCount + eastAsianCount == 0) {
			return;
		}
		LineBox line = first.getLine();
		float lineWidth = line.getWidth();
		float available = width - line.paragraph.format.getIndent();
		float unit = (available - (lineWidth + line.getLeft())) / (spaceCount * 2 + eastAsianCount);
		distributeSpace(runs, unit * 2f, unit);
		TextRun last = runs.get_Item(runs.size() - 1);
		float used = last.getX() + last.getAdvance();
		if ((available < used) && (eastAsianCount > 0)) {
			float correction = (available - used) / (spaceCount * 2 + eastAsianCount);
			distributeSpace(runs, correction * 2f, correction);
		}
	}

	private static void distributeSpace(ItemList<TextRun> runs, float spaceExtra, float charExtra) {
		Debug.assertTrue(runs.size() > 1);
		int i = 0;
		int i1 = 0;
		int i2;
		for (i2 = 0; runs.get_Item(i2).isLeading() && (i2 < (runs.size() - 1)); i2++)
		{
			;
		}

		for (; i2 < (runs.size() - 1); i2++) {
			int i3 = 0;
			int i4 = 0;
			TextRun run = runs.get_Item(i2);
			boolean z = false;

			if (run.getInlineObject() == null) {
				z = run.getLine().paragraph.format.isRightToLeft();
				if (run.getText().length() > 0) {
					int i5 = z ? 0 : (run.getText().length() - 1);
					if (ModuleMapper.isWhiteSpace(run.getText().charAt(i5))) {
						i++;
						i3++;
					} else if (run.getScript() == 1) {
						i1++;
						i4++;
					}
				}
			} else {
				i++;
				i3++;
			}
			TextRun next = runs.get_Item(i2 + 1);

			float f3 = spaceExtra * i + charExtra * i1;
			float f4 = spaceExtra * i3 + charExtra * i4;

			float f5 = (next.getBounds().getLeft() + (z ? -f3 : f3));
			run.setWidth(run.getBounds().getWidth() + (z ? -f4 : f4));
			next.setOrigin(new AxisLayoutResult(f5, next.getBounds().getTop()).copy());

			float f6 = next.getX() + f3;
			next.setX(f6);
			next.setStartX(f6);

		}
	}
	private static void markRunEdges(ItemList<TextRun> runs) {
		int i = 1;
		for (int i1 = 0; i1 < runs.size(); i1++) {
			TextRun run = runs.get_Item(i1);
			if (run.getInlineObject() == null) {
				if (!run.isWhitespace()) {
					i = 0;
				}
				if (i1 > 0) {
					TextStyle2 style = runs.get_Item(i1 - 1).getStyle();

					if ((style != null) && (NullableValue.areEqual(style.getLeadingFlag(), new NullableValue(Boolean.valueOf(true)))) &&
							(NullableValue.areEqual(style.getTrailingFlag(), new NullableValue(Boolean.valueOf(true)))))
					{
						run.getStyle().setLeadingFlag(new NullableValue<>(Boolean.valueOf(true)));
					}
				}
				if (i1 == 0) {
					run.getStyle().setLeadingFlag(new NullableValue<>(Boolean.valueOf(true)));
				}
				if (i1 == (runs.size() - 1))
				{
					run.getStyle().setTrailingFlag(new NullableValue<>(Boolean.valueOf(true)));
				}
				if (run.getStyle().getEscapement() != 0) {
					run.getStyle().setLeadingFlag(new NullableValue<>(Boolean.valueOf(true)));
					run.getStyle().setTrailingFlag(new NullableValue<>(Boolean.valueOf(true)));
					if (i1 > 0) {
						runs.get_Item(i1 - 1).getStyle().setTrailingFlag(new NullableValue<>(Boolean.valueOf(true)));
					}
				}
				if (i != 0) {
					run.getStyle().setLeadingFlag(new NullableValue<>(Boolean.valueOf(true)));
					run.getStyle().setTrailingFlag(new NullableValue<>(Boolean.valueOf(true)));
				}
			}
		}
	}
	private static void countStretchPoints(TextRun run, int[] spaces, int[] eastAsian)
	{
		TextCursor runEnd = run.runEnd;
		TextCursor cursor;
		for (cursor = run.getLine().start; cursor.isBefore(runEnd) && ModuleMapper.isWhiteSpace(cursor.getChar()); cursor = cursor.next())
		{
			;
		}

		spaces[0] = 0;
		eastAsian[0] = 0;
		TextCursor lastNonSpace = cursor;
		for (; cursor.isBefore(runEnd); cursor = cursor.next()) {
			if (ModuleMapper.isWhiteSpace(cursor.getChar())) {
				spaces[0]++;
			} else {
				lastNonSpace = cursor;
			}
			if (ModuleMapper.getScript(cursor.getCodePoint()) == 1) {
				eastAsian[0]++;
			}
			if (cursor.getCodePoint() == 57346) {
				spaces[0] += 2;
			}
		}

		for (TextCursor trailing = lastNonSpace.next(); trailing.isBefore(runEnd); trailing = trailing.next()) {
			spaces[0]--;
			if (ModuleMapper.getScript(trailing.getCodePoint()) == 1)
			{
				eastAsian[0]--;
			}
		}
	}
	private void drawRun(BaseCanvas canvas, TextRun run, RunBuffer buffer, GraphicsContext graphics)
	{
		if (run.getInlineObject() != null) {
			Paint2 transform = canvas.getTransform();
			canvas.translate(run.getX(), run.getBounds().getTop());
			run.getInlineObject().draw(canvas);
			canvas.setTransform(transform);
			return;
		}

		if (run.getHyperlink() != null) {
			canvas.beginHyperlink(run.getHyperlink());
		}

		if (run.getBreakRules().isRotated()) {
			canvas.pushTransform(createRotationTransform(run));
		}

		if (run.getStyle().backShadow != null || run.getStyle().backEffect != null) {
			drawUnderline(canvas, run, RectF.EMPTY.copy(), true, graphics);

			this.drawStrikethrough(canvas, run, true, graphics);
		}

		if (!run.portion.format.getHighlightColor().isEmpty() &&
				((run.portion.format.getHighlightColor().getAlpha() & 0xff) != 0))
		{
			RectF rect = new RectF(run.getBounds()
					.getLeft(), run.getBounds().getTop() + (run.getStyle().getHighlightOffset() * 2f) - run.getBounds().getHeight(), run.getBounds().getWidth(), run.getBounds().getHeight());
			try {
				canvas.fillRectangle(rect.copy(), null, new FillStyle(run.portion.format.getHighlightColor().toArgb()));
			} catch (RuntimeException e1) {
				if (!TypeConverter.isInstance(canvas, RasterSurface.class)) {
					throw e1;
				}
			}
		}

		if (run.isRightToLeft() != run.isParagraphRightToLeft()) {
			if (!run.position.isAt(run.runEnd) || !" ".equals(run.getChunk().text)) {
				buffer.add(run);
			}
		} else {
			if (buffer.hasRuns()) {
				buffer.flush(canvas, this, run.isRightToLeft(), graphics);
			}
			String glyphText;
			if (!StringHelper.isNullOrEmpty(run.getChunk().sourceText) && (TypeConverter.isInstance(canvas, ClippedGraphics.class))) {
				glyphText = run.getChunk().glyphText;
			} else {
				glyphText = run.getChunk().getDisplayText();
			}

			run.setResolvedFontName(drawText(canvas, glyphText, run.getBounds().copy(), run.getStyle(), graphics));
		}

		if (run.getBreakRules().isRotated()) {
			AxisLayoutResult origin = (AxisLayoutResult.add(getLineOrigin(run.getLine()), run.getOrigin())).copy();
			origin.x += (run.getX());
			run.setOrigin(origin.copy());
			run.setX(origin.x);

			canvas.popTransform();
		}

		if (run.isRightToLeft() == run.isParagraphRightToLeft()) {
			drawUnderline(canvas, run, RectF.EMPTY.copy(), false, graphics);
			this.drawStrikethrough(canvas, run, false, graphics);
		}

		if (run.getHyperlink() != null && run.position.isAt(run.hyperlinkEnd)) {
			canvas.endHyperlink();
		}
	}
	final void drawUnderline(BaseCanvas canvas, TextRun run, RectF bounds, boolean behind, GraphicsContext graphics)
	{
		if (run.getUnderline() > 0) {
			float f1 = run.isRightToLeft() ? run.getBounds().getLeft() : run.getStartX();
			float f2 = run.getBounds().getLeft() + run.getBounds().getWidth();
			if (!bounds.isEmpty()) {
				f1 = bounds.getLeft();
				f2 = bounds.getLeft() + bounds.getWidth();
			}
			float f3 = (this.offset.y + run.getOrigin().y + run.getLine().getBaseline()) - ((run.portion.format.getFontHeight() * run.getEscapement()) / 100f);
			if (run.getBreakRules().isVerticalDecoration()) {
				f3 -= run.getLine().getSpaceBefore();

				f1 += run.getBounds().getHeight() / 10f;
				f2 += run.getBounds().getHeight() / 10f;
				if (run.getBreakRules().isSideways()) {
					f1 -= run.getBounds().getWidth() / 4f;
					f2 -= run.getBounds().getWidth() / 4f;
				}
			}
			float[] ssc = new float[]{f1};
			float[] eosc1 = new float[]{f2};

			trimSpaces(run.position, run.lineEnd, (run.isRightToLeft()) && (run.isParagraphRightToLeft()), run.getChunk().copy(), run.getStyle(),
					run.getLine(), ssc, eosc1);

			float f4 = ssc[0];
			float f5 = eosc1[0];

			if (f5 > f4) {
				this.drawUnderlineStyle(canvas, graphics, run.getUnderline(), run.getUnderlineHeight(), run.getUnderlineFill(), run.getUnderlineLine(), run.getFill(),
						run.getBounds().copy(), run.getStyle(), f4, f5, f3, behind);
			}

		}
	}
	private void drawStrikethrough(BaseCanvas canvas, TextRun run, boolean behind, GraphicsContext graphics) {
		if ((run.getStrikethrough() == 1) || (run.getStrikethrough() == 2)) {
			float f1 = run.isRightToLeft() ? run.getBounds().getLeft() : (run.getStartX() - run.getStrikeExtension());
			float f2 = (run.getBounds().getLeft() + run.getBounds().getWidth()) + (run.isRightToLeft() ? run.getStrikeExtension() : 0f);
			float f3 = this.offset.y + run.getOrigin().y + run.getLine().getBaseline();
			if (run.getBreakRules().isVerticalDecoration()) {
				f3 -= run.getLine().getSpaceBefore() / 2.5f;

				f1 += run.getBounds().getHeight() / 10f;
				f2 += run.getBounds().getHeight() / 10f;
				if (run.getBreakRules().isSideways()) {
					f1 -= run.getBounds().getWidth() / 4f;
					f2 -= run.getBounds().getWidth() / 4f;
				}
			}
			float[] ssc = new float[]{f1};
			float[] eosc1 = new float[]{f2};

			trimSpaces(run.position, run.lineEnd, run.isRightToLeft(), run.getChunk().copy(), run.getStyle(),
					run.getLine(), ssc, eosc1);

			float f4 = ssc[0];
			float f5 = eosc1[0];

			if (f5 > f4) {
				this.drawStrikeStyle(canvas, graphics, (run.getStrikethrough() == 1) ? (byte) 1 : (byte) 2, run.portion.format.getFill(), run.portion.format.getLine(),
						run.getBounds().getLocation().copy(), run.getStyle(), f4, f5, f3, behind);
			}

		}
	}
	private void trimSpaces(TextCursor start, TextCursor end, boolean z, TextChunk chunk, TextStyle2 style, LineBox lineBox, float[] ssc, float[] eosc1) {
		if (start.isAt(end)) {
			String text = chunk.text;
			if (!StringHelper.isNullOrEmpty(text)) {
				if (z && (text.charAt(0) == ' ')) {
					int i = 0;
					float spaceWidth = this.context.measureString(" ", style).getWidth();
					ssc[0] += spaceWidth;
					i++;
					while ((i < text.length()) && (text.charAt(i) == ' ')) {
						ssc[0] += spaceWidth;
						i++;
					}
				} else if ((!z) && (lineBox.end.isAt(end)) && (text.charAt(text.length() - 1) == ' ')) {
					int i = text.length() - 1;
					float spaceWidth = this.context.measureString(" ", style).getWidth();
					eosc1[0] -= spaceWidth;
					i--;
					while ((i > -1) && (text.charAt(i) == ' ')) {
						eosc1[0] -= spaceWidth;
						i--;
					}
				}
			}
		}
	}
	public final Bounds getPortionBounds(CharIndex portion, boolean firstOnly) {
		float left = Float.MAX_VALUE;
		float top = Float.MAX_VALUE;
		float right = -3.4028235E38F;
		float height = 0F;
		ItemList<TextRun> runs = this.collectRuns();
		LineBox lineBox = null;
		Iterator iterator = runs.getEnumerator();
		try {
			while (iterator.hasNext()) {
				TextRun run = (TextRun) iterator.next();
				if (run.portion.portion == portion) {
					if ((run.getBounds().getBottom() - run.getLine().getHeight()) + run.getLine().lineMetrics.descent < top) {
						top = run.getBounds().getBottom() - run.getLine().getHeight() + run.getLine().lineMetrics.descent;
					}

					if (run.getBounds().getLeft() < left) {
						left = run.getBounds().getLeft();
					}

					if (run.getBounds().getRight() > right) {
						right = run.getBounds().getRight();
					}

					if (run.getLine() != lineBox) {
						height += run.getBounds().getHeight();
					}

					lineBox = run.getLine();
					if (firstOnly) {
						break;
					}
				}
			}
		} finally {
			if (TypeConverter.implementsType(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		return new Bounds(left, top, right - left, height);
	}
	public final Bounds getParagraphBounds(PlaceholderShapeText paragraphText) {
		ParagraphLines found = findParagraphLines(paragraphText);
		ItemList<LineBox> paragraphLines = found.lines;
		LineBox firstLine = paragraphLines.get_Item(0);
		Paragraph paragraph = firstLine.paragraph;
		TextCursor start = firstLine.start;
		byte script = ModuleMapper.getScript(start.getCodePoint());
		BufferedStream stream = start.getPortion();
		TextStyle2 style = this.createScriptStyle(script, stream);
		FontHandle font = style.getFont();
		TextChunk chunk = new TextChunk(((BufferedStream) paragraph.getPortions().get_Item(0)).text,
				new ChunkContext(firstLine.paragraph, start, font, this.isVerticalText()));
		float textWidth = 0F;
		Iterator iterator = paragraphText.getPortions().getEnumerator();
		try {
			while (iterator.hasNext()) {
				PortionBase item = (PortionBase) iterator.next();
				if (TypeConverter.isInstance(item, CharIndex.class)) {
					String s = TypeConverter.castOrNull(item, CharIndex.class).getText();
					FontInfo fontInfo = new FontInfo();
					FontInfo[] infos = new FontInfo[]{fontInfo};
					SizeF size = this.context.measureWithFontInfo(s, font, style, true, Integer.MIN_VALUE, infos).copy();
					infos[0].copyTo(fontInfo);
					textWidth += size.getWidth();
				}
			}
		} finally {
			if (TypeConverter.implementsType(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		PlaceholderShape shape = TypeConverter.castOrNull(this.textBox.getShape(), PlaceholderShape.class);

		boolean z = (shape == null || (shape.getRotation() != 270f) || (this.textBox.getProperties().getTextVerticalType() != 1));

		TextBreakRules rules = new TextBreakRules(this, chunk.copy(), script, firstLine.paragraph.hasFlag((byte) 1), z);

		float indentValue = BulletMetrics.getIndent(paragraph);
		float bulletWidth = 0;
		boolean hasBullet = BulletChecks.hasBullet(paragraph) && this.listsEnabled;

		if (hasBullet) {
			if (paragraphText.getFormat().getBullet().getBulletType() == 3) {
				SizeF size = this.getPictureBulletSize(stream.format, paragraph.format).copy();
				indentValue = BulletMetrics.getIndentWithBullet(paragraph, size.getWidth());
				bulletWidth = BulletMetrics.getBulletOffset(paragraph.format) + size.getWidth();
			} else {
				TextStyle2 listStyle = this.styleResolver.createListStyle(paragraph, stream, this.scale);
				int index = paragraphText.getIndex();
				String s = BulletMetrics.prepareBullet(this.paragraphs[index].getBulletText(), paragraph.format.isRightToLeft());
				if (s != null) {
					SizeF size = this.context.measureString(s, listStyle).copy();
					indentValue = BulletMetrics.getIndentWithBullet(paragraph, size.getWidth());
					bulletWidth = BulletMetrics.getBulletOffset(paragraph.format) + size.getWidth();

				}
			}
		}
		AxisLayoutResult axis = found.origins.get_Item(0).copy();

		AxisLayoutResult position = this.getRunPosition(firstLine, textWidth, script, indentValue, axis.copy(), rules).copy();
		if (rules.isRotated()) {
			AxisLayoutResult.add(this.getLineOrigin(firstLine), axis).copyTo(position);
			position.x += indentValue;
		}
		AxisLayoutResult topLeft = new AxisLayoutResult((float) MathHelper.round(position.x, 4), (float) MathHelper.round(position.y - firstLine.getHeight() + firstLine.lineMetrics.descent, 4));

		float right;
		if (hasBullet) {
			if (paragraphLines.size() > 1)
			{
				right = indentValue + firstLine.getWidth() - paragraph.format.getMarginLeft();
			}
			else {
				right = (topLeft.x + textWidth);
			}

		} else {
			right = DoubleChecks.isNaN(paragraphText.getFormat().getIndent()) ?
					(topLeft.x + firstLine.getWidth() - paragraph.format.getMarginLeft())
					: (topLeft.x + firstLine.getWidth()) - (paragraphText.getFormat().getIndent() + paragraph.format.getMarginLeft());
		}
		float margin = MathHelper.max(paragraph.format.getMarginLeft(), bulletWidth);
		for (int i1 = 1; i1 < paragraphLines.size(); i1++)
		{
			LineBox line = paragraphLines.get_Item(i1);

			AxisLayoutResult linePosition = this.getRunPosition(line, textWidth, script, margin, found.origins.get_Item(i1).copy(), rules).copy();
			if (((linePosition.x + line.getWidth()) - margin) > right)
			{
				right = linePosition.x + line.getWidth() - margin;
			}
			if (linePosition.x < topLeft.x) {
				topLeft.x = linePosition.x;
			}

			if (linePosition.y < topLeft.y)
				topLeft.y = (linePosition.y - line.getHeight()) + line.lineMetrics.descent;

		}

		LineBox lastLine = paragraphLines.get_Item(paragraphLines.size() - 1);
		float height = ((lastLine.getBaseline() - firstLine.getBaseline()) + firstLine.spaceBeforeBase) + lastLine.lineMetrics.descent;
		if ((lastLine.paragraph.format.getSpaceWithin() < 100f) && (lastLine.paragraph.format.getSpaceWithin() > 0F))
		{
			height = (lastLine.getBaseline() - firstLine.getBaseline()) + MathHelper.min(firstLine.getSpaceBefore(), firstLine.spaceBeforeBase) +
					MathHelper.min(lastLine.getSpaceAfter(), lastLine.lineMetrics.descent);
		}

		if (paragraphLines.size() > 0) {
			float superscript = this.getSuperscriptOffset(paragraphLines.get_Item(0), style);
			topLeft.y -= superscript;
			height = height + superscript + this.getSubscriptOffset(paragraphLines.get_Item(paragraphLines.size() - 1), style);
		}

		if (this.nested) {
			RectF rect = found.lines.get_Item(0).bounds.copy();
			for (int i1 = 1; i1 < found.lines.size(); i1++)
			{
				rect.setLeft(MathHelper.min(found.lines.get_Item(i1).bounds.getLeft(), rect.getLeft()));
				rect.setWidth(MathHelper.max(found.lines.get_Item(i1).bounds.getWidth(), rect.getWidth()));
			}

			return new Bounds(rect.getLeft(), topLeft.y, rect.getWidth(), height);
		} else
		{
			return new Bounds(topLeft.x, topLeft.y, right - topLeft.x, height);
		}
	}
	private float getSuperscriptOffset(LineBox lineBox, TextStyle2 style) {
		float f1 = 0f;
		FontHandle font = null;
		float f2 = 0F;
		Iterator iterator = lineBox.portions.getEnumerator();

		try {
			while (iterator.hasNext()) {
				BufferedStream stream = (BufferedStream) iterator.next();
				TextStyle2 portionStyle = this.createScriptStyle(lineBox.start.getScript(), stream);

				if (portionStyle.getEscapement() != 0) {
					short escapement = portionStyle.getEscapement();
					if ((escapement > 0) && (escapement > f1)) {
						font = portionStyle.getFont();
						f1 = escapement;
					}
				}
			}
		}
		finally {
			if (TypeConverter.implementsType(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		if ((f1 != 0f) && (font != null)) {
			Font2 nativeFont = font.getNativeFont();
			int fontStyle = nativeFont.getStyle();
			FontFamily family = nativeFont.getFamily();
			float fontSize = style.getFontSize();
			f2 = (float) family.getCellAscent(fontStyle) / family.getEmHeight(fontStyle) * fontSize * f1 / 100f;
		}
		return f2;
	}
	private float getSubscriptOffset(LineBox lineBox, TextStyle2 style) {
		float f1 = 0f;
		FontHandle font = null;
		float f2 = 0;
		Iterator iterator = lineBox.portions.getEnumerator();

		try {
			while (iterator.hasNext()) {
				BufferedStream stream = (BufferedStream) iterator.next();
				TextStyle2 portionStyle = this.createScriptStyle(lineBox.start.getScript(), stream);

				if (portionStyle.getEscapement() != 0) {
					short escapement = portionStyle.getEscapement();
					if ((escapement < 0) && (escapement < f1)) {
						font = portionStyle.getFont();
						f1 = escapement;
					}
				}
			}
		}
		finally {
			if (TypeConverter.implementsType(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		if ((f1 != 0f) && (font != null)) {
			Font2 nativeFont = font.getNativeFont();
			int fontStyle = nativeFont.getStyle();
			FontFamily family = nativeFont.getFamily();
			float fontSize = style.getFontSize();
			f2 = (float) family.getCellAscent(fontStyle) / family.getEmHeight(fontStyle) * fontSize * (f1 * -1.0f) / 100f;
		}
		return f2;
	}

	private SizeF getPictureBulletSize(PortionFormat format, ListLevel level) {
		float height = level.getBullet().getHeight();
		float f1 = ((height < 0.0f) ? scaleFontSize(-height, this.scale) : scaleFontSize(format.getFontHeight(), this.scale) * height / 100f) * 0.7f;
		float f2 = 0f;
		PresentationImage image = (PresentationImage) level.getBullet().getFill().getPictureFill().getPicture().getImage();
		if (image != null) {
			f2 = (float) image.getWidth() / image.getHeight() * f1;
		}
		return new SizeF(f2, f1);
	}
	private ParagraphLines findParagraphLines(PlaceholderShapeText paragraphText) {
		ParagraphLines found = new ParagraphLines();
		for (int column = 0; column < columnCount; column++) {
			int next = ((column + 1) < columnStarts.length) ? columnStarts[column + 1] : lines.length;
			for (int i2 = columnStarts[column]; i2 < next; i2++) {
				LineBox lineBox = lines[i2];
				if (lineBox.paragraph.source == paragraphText) {
					found.lines.addItem(lineBox);
					found.origins.addItem(this.getColumnOffset(column, next).copy());

				}
			}
		}

		return found;
	}
	private AxisLayoutResult getColumnOffset(int column, int next)
	{
		float f1 = (columnWidth + columnSpacing) * column;
		float f2 = 0;
		int first = columnStarts[column];
		if (first < next)
		{
			f2 = -(lines[first].getBaseline() - lines[columnStarts[0]].getSpaceBefore());
		}

		return new AxisLayoutResult(f1, f2);
	}
	final boolean isRotatedVertical()
	{
		if (getVerticalType() == 4)
		{
			return true;
		}
		if ((textBox.getOwner().getKind() == 0) && !textBox.isUpright()) {
			return getVerticalType() == 1;
		}
		return false;
	}
	private AxisLayoutResult getRunPosition(LineBox lineBox, float width, byte script, float penX, AxisLayoutResult axis, TextBreakRules rules) {
		AxisLayoutResult origin = AxisLayoutResult.add(getLineOrigin(lineBox), axis).copy();
		origin.x += penX;
		if (rules.needsOffset()) {
			adjustForRotation(origin.copy(), lineBox, width, script, rules.isSideways()).copyTo(origin);
		}

		ListLevel level = lineBox.paragraph.format;
		if (level.isRightToLeft()) {
			float f3 = (lineBox.getLeft() + lineBox.getWidth()) - (origin.x - lineBox.getLeft()) - width;
			if ((level.getAlignment() == 3) || (level.getAlignment() == 4)) {
				f3 += (this.alignWidth - lineBox.getWidth());
			}

			return new AxisLayoutResult(f3, origin.y);
		}

		return origin;
	}

	private AxisLayoutResult getLineOrigin(LineBox lineBox) {
		ListLevel level = lineBox.paragraph.format;
		float f1 = (level.getAlignment() == 2) ? MathHelper.abs(this.offset.x) : this.offset.x;

		if (level.isRightToLeft()) {
			f1 = -f1;
		}

		return (AxisLayoutResult.add(new AxisLayoutResult(f1, this.offset.y), lineBox.getOffset()));
	}

	private AxisLayoutResult adjustForRotation(AxisLayoutResult axis, LineBox lineBox, float width, byte script, boolean sideways) {
		AxisLayoutResult result = axis.copy();
		if (!sideways) {
			result.transpose();

			if (this.isVerticalText() && (script != 1)) {
				result.y += (lineBox.getSpaceBefore() - width);
			}
		} else {
			result.x += (width / 4f);
		}
		return result;
	}

	private Paint2 createRotationTransform(TextRun run) {
		LineBox line = run.getLine();
		SizeF size = run.getBounds().getSize().copy();
		float originY = run.getOrigin().y;
		TextBreakRules rules = run.getBreakRules();
		int lineIndex = TypeConverter.toInt((line.getBottom() + 0.001f - line.getHeight()) / line.getHeight(), 13);
		BorderStyle borderStyle = this.textBox.getProperties().getBorderStyle();
		float f1 = 0;
		float f2 = this.baseOffset.y - (size.getHeight() * this.lines.length);
		if (this.justification == 1) {
			f2 /= 2f;
		} else if (this.justification == 0)
		{
			f2 = 0;
		}

		float f3 = 0;
		float f4;
		if (rules.isStacked()) {
			f2 = 0;
			f4 = ((this.offset.y + line.getBaseline()) * 2f) - size.getHeight() + line.getSpaceAfter() - ((line.getHeight() - size.getHeight()) / 2f);
			if (!CharHelper.isLetterOrDigit(run.getText().charAt(0))) {
				f4 -= line.getSpaceAfter() / 2f;
			}
			if (CharHelper.isPunctuation(run.getText().charAt(0)) && ModuleMapper.isEastAsian(run.getText().charAt(0))) {
				f2 -= (size.getHeight() / 2f);
				f3 -= (size.getWidth() / 2f);
			}
		} else if ((this.getVerticalType() != 6) && !this.textBox.isFlipped()) {
			f4 = ((((this.baseOffset.y + this.offset.y) + originY) - ((float) borderStyle.getLeftInset())) - (((lineIndex + 2) * line.getSpaceAfter()))) + (size.getWidth() / 2f);
			f2 = -f2;
			if (this.justification == 2)
			{
				f2 += (float) borderStyle.getLeftInset();
			}
		} else {
			f4 = ((((size.getWidth() + this.offset.y) + originY) + ((float) borderStyle.getRightInset()) + ((lineIndex * line.getHeight()) * 2.0f) + (lineIndex * line.getSpaceAfter())) - (size.getWidth() / 2f));
		}
		Paint2 transform = new Paint2(1f, 0F, 0F, 1f, size.getWidth() + f3, size.getHeight() + f4 + f2);
		transform.rotate(270f);
		return transform;
	}

	final byte getVerticalType() {
		return textBox.getProperties().getBorderStyle().getTextVerticalType();
	}
	private void drawDecorationLine(BaseCanvas canvas, GraphicsContext graphics, float width, float[] compound, float[] dashes, float wave, ExportOptions fillFormat, ShapeGroupRef lineRef, FillStyle defaultFill,
			PointF location, TextStyle2 style, float x1, float x2, float y, boolean behind)
	{
		GraphicsPath path = new GraphicsPath();
		Brush2 pen = new Brush2(ColorValue.getBlack().toArgb(), width);
		if (compound != null) {
			pen.setCompoundArray(compound);
		}
		if (dashes != null) {
			pen.setDashPattern(dashes);
		}

		boolean widen = true;
		if (FloatChecks.isNaN(wave)) {
			if ((compound == null) && (dashes == null)) {
				widen = false;
				float half = width / 2f;
				float top = y - half;
				float bottom = y + half;

				path.addPolygon(new PointF[] { new PointF(x1, top), new PointF(x2, top),
						new PointF(x2, bottom),
						new PointF(x1, bottom) });
			} else {
				path.addLine(x1, y, x2, y);
			}

		} else {
			float half = wave / 2f;
			float period = wave * 2f;
			for (float x = x1; x < x2; x += period)
			{
				path.addLine(x, y - half, x + wave, y + half);

				path.addLine(x + wave, y + half, x + period, y - half);
			}
		}
		if (widen) {
			PathWidener.widen(path, pen);
		}
		FillStyle fill = defaultFill;

		if (fillFormat != null) {
			fill = FillStyle.create(new SegmentContext(this.frameBounds.copy(), canvas.getTransform(), null, frameHolder, graphics), fillFormat, (byte) 1, null);
		}
		try {
			if (behind) {
				if (style.hasEffect() && (style.backEffect != null)) {
					new EffectRenderer(style.backEffect).render(canvas, path, style);
				}
				if (style.hasShadow() && (style.backShadow != null)) {
					new ShadowRenderer(style.backShadow).render(canvas, path, style);
				}
			} else {
				if (style.hasShadow()) {
					new ShadowRenderer(style.frontShadow).render(canvas, path, style);
				}

				if (style.hasReflection()) {
					new ReflectionRenderer(style.reflection).render(canvas, path, style, location.copy());
				}

				if (style.hasEffect() && (style.frontEffect != null)) {
					new EffectRenderer(style.frontEffect).render(canvas, path, style);
				}
				EffectStyle effectStyle = lineRef != null && lineRef.getLineFormat().getWidth() > 0 ?
						new EffectStyle(new SegmentContext(this.frameBounds.copy(), canvas.getTransform(), null, frameHolder, graphics), lineRef, 0)
						: null;
				canvas.drawPath(path, effectStyle, fill);
			}
		} catch (RuntimeException e1) {
			if (!TypeConverter.isInstance(canvas, RasterSurface.class)) {
				throw e1;
			}
		}
	}
	private void drawUnderlineStyle(BaseCanvas canvas, GraphicsContext graphics, byte underline, float height, ExportOptions fillFormat, ShapeGroupRef lineRef, FillStyle fill,
			RectF bounds, TextStyle2 style, float x1, float x2, float y, boolean behind)
	{
		if ((underline > 0) && !(height <= 0f))
		{
			float width = height / 20f;
			float[] compound = null;
			float[] dashes = null;
			float wave = Float.NaN;

			switch (underline) {
			case 1:
			case 2:
				width = height * 0.060000002f;
				break;

			case 3:
				width = height * 0.13f;
				compound = wavyFine;
				break;

			case 4:
				width = height * 0.13f;
				break;

			case 5:
				width = height * 0.060000002f;
				dashes = shortDash;
				break;

			case 6:
				width = height * 0.13f;
				dashes = dotted;
				break;

			case 7:
				width = height * 0.060000002f;
				dashes = longDash;

				break;

			case 8:
				width = height * 0.13f;
				dashes = dashDot;

				break;

			case 9:
				width = height * 0.060000002f;
				dashes = longDashSpaced;

				break;

			case 10:
				width = height * 0.13f;
				dashes = dashDotShort;

				break;

			case 11:
				width = height * 0.060000002f;
				dashes = dashDotDot;

				break;

			case 12:
				width = height * 0.13f;
				dashes = dashDotDotShort;

				break;

			case 13:
				width = height * 0.060000002f;
				dashes = dashLong;

				break;

			case 14:
				width = height * 0.13f;
				dashes = dashLongShort;

				break;

			case 15:
				width = height * 0.01f;
				wave = (height * 0.13f) - width;

				break;

			case 16:
				width = height * 0.02f;
				wave = (height * 0.13f) - width;

				break;

			case 17:
				width = height * 0.060000002f;
				compound = wavy;
				wave = (height * 0.13f) - width;

				break;

			default:
				break;
			}

			drawDecorationLine(canvas, graphics, width, compound, dashes, wave, fillFormat, lineRef, fill, bounds.getLocation().copy(), style, x1, x2, y + (height / 10f), behind);
		}
	}

	private void drawStrikeStyle(BaseCanvas canvas, GraphicsContext graphics, byte strike, ExportOptions fillFormat, ShapeGroupRef lineRef, PointF location, TextStyle2 style, float x1, float x2,
			float y, boolean behind)
	{
		float width = Float.NaN;
		float[] compound = null;
		FontHandle font = style.getFont();
		float ascent = (float) font.getNativeFont().getFamily().getCellAscent(font.getStyle()) / font.getNativeFont().getFamily().getEmHeight(font.getStyle()) * font.getNativeFont().getHeight(canvas.getResolution());
		switch (strike) {
		case 1:
			width = ascent * 0.060000002f;

			break;

		case 2:
			width = ascent * 0.060000002f * 3.0f;
			compound = wavyDouble;
			break;

		default:
			break;
		}

		drawDecorationLine(canvas, graphics, width, compound, null, Float.NaN, fillFormat, lineRef, style.getFill(), location.copy(), style, x1, x2, y - (ascent / 4f), behind);
	}

	private void flushRightToLeft(BaseCanvas canvas, ItemList<PendingSegment> segments, RectF bounds, float[] advance, GraphicsContext graphics)
	{
		while (segments.size() > 0) {
			PendingSegment segment = segments.get_Item(segments.size() - 1);
			segments.removeAt(segments.size() - 1);

			FontHandle font = segment.style.getFont();
			SizeF size = this.context.measureStringWithFont(segment.text, font, segment.style, Integer.MIN_VALUE).copy();
			drawSegment(canvas, segment.text, new RectF(bounds.getLeft() + advance[0], bounds.getTop(), size.getWidth(), bounds.getHeight()), segment.style, graphics);

			advance[0] += size.getWidth();
		}
	}
	final String drawChunk(BaseCanvas canvas, TextChunk chunk, RectF bounds, TextStyle2 style, GraphicsContext graphics)
	{
		String glyphText;
		if (!StringHelper.isNullOrEmpty(chunk.sourceText) && (TypeConverter.isInstance(canvas, ClippedGraphics.class)))
		{
			glyphText = chunk.glyphText;
		}
		else {
			glyphText = chunk.getDisplayText();
		}

		return this.drawText(canvas, glyphText, bounds.copy(), style, graphics);
	}

	final String drawText(BaseCanvas canvas, String s, RectF bounds, TextStyle2 style, GraphicsContext graphics) {
		FontHandle font = style.getFont();
		String fontName = font.getNativeFont().getFamily().getName();
		String s2 = ParagraphLayout2.mapSymbolChar(s, fontName);
		if ((s2.length() > 0) && fontName.equalsIgnoreCase("Futura Medium")) {
			s2 = s2.replaceAll("\u2026", "...");
		}
		if (s2.length() == 0)
		{
			this.drawSegment(canvas, s2, bounds.copy(), style, graphics);
			setSymbolMapped(false);
			return style.getFontName();
		}

		FontResourceSet fallbackFonts = null;
		ItemList<PendingSegment> pending = new ItemList<PendingSegment>();
		ItemList directions = new ItemList<>();
		ItemList openDirections = new ItemList<>();
		int length = s2.length();
		int i = 0;
		int i1 = 0;
		TextStyle2 t1 = style;
		boolean i2 = false;
		float f1 = 0;
		float f2 = 0;

		while (i < length) {
			boolean pair = CharHelper.isSurrogatePair(s2, i);
			int i3 = (pair ? CharHelper.toCodePoint(s2.charAt(i), s2.charAt((i + 1))) : ((int) s2.charAt(i)));

			TextStyle2 t2 = style;

			boolean i4 = false;
			boolean i5 = false;

			if (ModuleMapper.DIRECTION_MARKS.containsItem((char) i3)) {
				// direction embedding and override marks
				switch (i3 & 3) {
				case 1:
					i4 = directions.size() == 0;
					i2 |= i4;
					directions.addItem((byte) 1);
					break;

				case 2:
					i4 = directions.size() == 0;
					i2 |= i4;
					if (((i + 1) < length) && (s2.charAt(i + 1) == '\u202d'))
					{
						directions.addItem((byte) 0);
						i++;
						break;
					}

					directions.addItem((byte) -1);
					break;

				default:
					int size = directions.size();
					if (size > 0) {
						if (--size == 0) {
							i5 = ((Byte) directions.get_Item(0)).byteValue() < 0;
							i4 = true;
						}
						directions.removeAt(size);
					}
					break;
				}
				if (i4) {
					;
				} else {
					i += pair ? 2 : 1;
					continue;
				}
			} else {

				if (this.context.needsSubstitution(font, style, i3)) {

					if (fallbackFonts == null) {

						if (style.isFallbackPending()) {
							style.applyFallback();
							font = style.getFont();
						}
						fallbackFonts = new FontResourceSet((Presentation2) frameHolder.getPresentation(), style);
						String[] missing = fallbackFonts.getMissingFonts();
						if (missing.length > 0) {
							warnFontSubstitution(this.exportOptions, style.getFontName(), SystemArray.asList(missing));
						}
					}
					t2 = fallbackFonts.getStyleFor(i3);
				}

				if (i2) {
					t1 = t2;

					i2 = false;
				}
			}

			if ((i4 | (t1 != t2))) {
				int i6 = i + ((i3 == 8236) ? 1 : 0);
				if (i1 < i6) {
					String s3 = "";

					if (openDirections.size() > 0) {

						Iterator iterator = openDirections.getEnumerator();
						try {
							while (iterator.hasNext()) {
								byte byteValue = TypeConverter.unbox(iterator.next(), byte.class).byteValue();
								if (byteValue <= 0)
								{
									s3 = StringHelper.appendChar(s3, '\u202e');
								}
								if (byteValue >= 0)
								{
									s3 = StringHelper.appendChar(s3, '\u202d');
								}
							}

						} finally {
							if (TypeConverter.implementsType(iterator, Disposable.class)) {
								((Disposable) iterator).dispose();
							}
						}
						openDirections.clear();
					}

					String s4 = StringHelper.concat(s3, StringHelper.substring(s2, i1, i6 - i1));
					if (directions.size() > 0) {
						openDirections.addRange(directions);

						i5 = ((Byte) directions.get_Item(0)).byteValue() < 0;
						s4 = StringHelper.concat(s4, StringHelper.repeat('\u202c', directions.size()));
					}
					if (i5) {
						pending.addItem(new PendingSegment(s4, t1));

					} else {
						if (pending.size() > 0) {
							float[] advance = new float[]{f2};
							this.flushRightToLeft(canvas, pending, bounds.copy(), advance, graphics);

							f2 = advance[0];
							pending.clear();
						}
						if ((i1 > 0) && NullableValue.areEqual(t1.getLeadingFlag(), new NullableValue(Boolean.valueOf(true))))
						{
							t1.setLeadingFlag(new NullableValue<>(Boolean.valueOf(false)));
						}
						FontHandle segmentFont = t1.getFont();
						SizeF size = this.context.measureStringWithFont(s4, segmentFont, t1, Integer.MIN_VALUE).copy();
						drawSegment(canvas, s4, new RectF(bounds.getLeft() + f2, bounds.getTop(), size.getWidth(), bounds.getHeight()), t1, graphics);
						f2 += (size.getWidth());

						f1 += (size.getWidth());

					}
					i1 = i6;
				}

				t1 = t2;
			}
			i += pair ? 2 : 1;
		}
		if (pending.size() > 0) {

			float[] advance = new float[]{f2};
			this.flushRightToLeft(canvas, pending, bounds.copy(), advance, graphics);
			f2 = advance[0];
			pending.clear();
		}
		if (i1 < i) {
			String s3 = StringHelper.substring(s2, i1, i - i1);
			if ((i1 > 0) && NullableValue.areEqual(t1.getLeadingFlag(), new NullableValue(Boolean.valueOf(true))))
			{
				t1.setLeadingFlag(new NullableValue<>(Boolean.valueOf(false)));
			}
			FontHandle segmentFont = t1.getFont();

			SizeF size = this.context.measureStringWithFont(s3, segmentFont, t1, Integer.MIN_VALUE).copy();
			drawSegment(canvas, s3, new RectF(bounds.getLeft() + f2, bounds.getTop(), size.getWidth(), bounds.getHeight()), t1, graphics);
		}

		if (directions.size() > 0)
		{
			throw new ArgumentException(StringHelper.concatTriple("Input string hasn't enough (", IntegerFormatter.format(directions.size()), ") direction close-code!!!"));
		}

		if (fallbackFonts != null) {

			FontHandle[] fonts = {null};
			boolean found = fallbackFonts.tryGetFont(fonts);

			FontHandle resolved = fonts[0];
			if (found) {
				return resolved.name;
			}

		}

		setSymbolMapped(false);
		return style.getFontName();
	}
	static String mapSymbolChar(String s, String fontName)
	{
		if (s.length() == 1 && s.charAt(0) < '\uf000' &&
				(fontName.equalsIgnoreCase("Wingdings") || fontName.equalsIgnoreCase("Wingdings 2") ||
						fontName.equalsIgnoreCase("Wingdings 3") || fontName.equalsIgnoreCase("Webdings") ||
						fontName.equalsIgnoreCase("Symbol")))
		{
			setSymbolMapped(true);
			if (fontName.equalsIgnoreCase("Wingdings") && s.charAt(0) == '\u2022')
			{
				return Character.toString('\u0095');
			}
			if (fontName.equalsIgnoreCase("Wingdings") && s.charAt(0) == '\u2b25')
			{
				return Character.toString('w');
			}
			if (fontName.equalsIgnoreCase("Wingdings") && s.charAt(0) == '\u2751')
			{
				return Character.toString('q');
			}
			if (fontName.equalsIgnoreCase("Wingdings") && s.charAt(0) == '\u2756')
			{
				return Character.toString('v');
			}
			if (fontName.equalsIgnoreCase("Wingdings") && s.charAt(0) == '\u25a0')
			{
				return Character.toString('n');
			}
			if (fontName.equalsIgnoreCase("Wingdings") && s.charAt(0) == '\u2714')
			{
				return Character.toString('\u00fc');
			}
			if (fontName.equalsIgnoreCase("Wingdings") && s.charAt(0) == '\u2b9a')
			{
				return Character.toString('\u00d8');
			}
			if (fontName.equalsIgnoreCase("Symbol") && s.charAt(0) == '\u2022')
			{
				return Character.toString('\u0095');
			}

			return String.valueOf((char) (s.charAt(0) + 61440));
		}
		return s;
	}
	private void drawSegment(BaseCanvas canvas, String s, RectF bounds, TextStyle2 style, GraphicsContext graphics) {
		if (TypeConverter.isInstance(canvas, ScalableFont.class)) {
			CharIndex portion = style.portion;
			if (portion != null) {
				graphics.registerPortion((ScalableFont) canvas, portion, textBox);
			}
		}
		this.context.drawString(canvas, s, bounds.copy(), style);
	}
	private static void warnFontSubstitution(ExportSettings settings, String s, Collection2<String> fonts) {
		if ((settings == null) || (settings.getWarningCallback() == null)) {
			return;
		}

		ByteStringBuilder builder = new ByteStringBuilder();

		builder.append("{");

		Iterator iterator = fonts.getEnumerator();
		try {
			while (iterator.hasNext()) {
				String name = (String) iterator.next();
				builder.append(StringHelper.concatPair(name, ","));
			}
		} finally {
			if (TypeConverter.implementsType(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		builder.remove(builder.length() - 1, 1);
		builder.append("}");
		new WarningInfo(StringHelper.format("Font will be substituted from {0} to {1}", new Object[]{s, builder}), 1).send(settings.getWarningCallback());
	}
	private TextStyle2 createStyle(GraphicsContext graphics, byte script, BufferedStream stream, String s) {
		return this.styleResolver.createStyle(graphics, script, stream, s, this.scale);
	}

	private TextStyle2 createScriptStyle(byte script, BufferedStream stream) {
		return this.styleResolver.createStyle((GraphicsContext) null, script, stream, null, this.scale);
	}

	final TextStyle2 createCursorStyle(TextCursor p) {
		return this.styleResolver.createCursorStyle(p, this.scale);
	}

	final TextStyle2 createCharStyle(BufferedStream stream, byte script, char c1) {
		return this.styleResolver.createCharStyle(stream, script, c1, this.scale);
	}

	static String resolveFontName(FontData font, FontScheme scheme)
	{
		if (font == null) {
			return "Arial";
		}
		String fontName = font.getFontName();
		if (StringHelper.isNullOrEmpty(fontName)) {
			return "Arial";
		}
		if (fontName.charAt(0) == '+') {
			FontData themeFont = null;
			switch (themeFontMap.indexOf(fontName)) {
			case 0:
				themeFont = scheme.getMinorFonts().getLatinFont();
				break;

			case 1:
				themeFont = scheme.getMinorFonts().getEastAsianFont();
				break;

			case 2:
				themeFont = scheme.getMinorFonts().getComplexScriptFont();
				break;

			case 3:
				themeFont = scheme.getMajorFonts().getLatinFont();
				break;

			case 4:
				themeFont = scheme.getMajorFonts().getEastAsianFont();
				break;

			case 5:
				themeFont = scheme.getMajorFonts().getComplexScriptFont();
				break;

			default:
				break;
			}

			fontName = (themeFont != null) ? themeFont.getFontName() : "Arial";
		}
		return fontName;
	}

	static float scaleFontSize(float size, float factor) {
		float scaled = size * factor;
		if (factor != 1.0f) {
			scaled = (float) MathHelper.roundDigits(scaled, (short) 1);
		}
		return scaled;
	}

	static float applyScale(float size, float factor) {
		if ((factor != 1.0f) && !((size * factor) < 1)) {
			return (float) MathHelper.roundDigits((size * factor), (short) 1);
		}
		return size;
	}

	static FontReference selectFont(BufferedStream stream, String s) {
		PortionFormat format = stream.format;
		FontReference p = (FontReference) format.getLatinFont();

		s = (s == null) ? null : StringHelper.trim(s);
		boolean isSlideNumber = (stream.portion != null) && stream.portion.isField() && (stream.portion.getField().getFieldType() != null) &&
				"slidenum".equals(stream.portion.getField().getFieldType().getName());
		if (!StringHelper.isNullOrEmpty(s) && !isSlideNumber) {
			String language = format.getLanguageId();
			int charsetType = 0;
			FontTable.FontEntry[] entries = {null};
			boolean found = !StringHelper.isNullOrEmpty(language) && FontTable.ENTRIES.tryGetValue(language, entries);
			FontTable.FontEntry entry = entries[0];
			if (found) {
				charsetType = entry.charsetType;
			}
			if ((charsetType == 2) && isDigitsOrPunctuation(s)) {
				p = (FontReference) format.getComplexScriptFont();
			}
		}
		return p;
	}

	private static boolean isDigitsOrPunctuation(String s) {
		for (int i = 0; i < s.length(); i++) {
			char charAt = s.charAt(i);

			if (CharHelper.isLetterOrDigit(charAt) && (SystemArray.indexOf(SystemArray.box(ParagraphLayout2.punctuationChars), Character.valueOf(charAt)) < 0)) {
				return false;
			}
		}
		return true;
	}

	static float getLineSpacing(float spacing, float reduction, float height) {
		if (spacing >= 0.0f) {
			return LayoutUtils.clamp(spacing / 100.0f - reduction, 0.0f, Float.POSITIVE_INFINITY) * height;
		}
		return -spacing;
	}

	static float getParagraphSpacing(float spacing, float height) {
		if (spacing >= 0.0f) {
			return height * spacing / 100.0f;
		}
		return -spacing;
	}

	static void getUnderlineInfo(PortionFormat format, byte[] underline, ShapeGroupRef[] lineRefs, ExportOptions[] fills) {
		if ((format.getHyperlinkClick() == null) && (format.getHyperlinkMouseOver() == null))
		{
			underline[0] = format.getUnderline();
		} else if (format.getHyperlinkClick() == null || ((TextRun3) format.getHyperlinkClick()).isDefaultStyle()) {
			underline[0] = 0;
		} else {
			underline[0] = 2;
		}

		if ((format.getHyperlinkClick() == null) && (format.getHyperlinkMouseOver() == null))
		{
			fills[0] = format.getUnderlineFill();
			lineRefs[0] = format.getUnderlineLine();
		}
		else if ((format.getHyperlinkClick() != null && format.getHyperlinkClick().getColorSource() == 1) || (format.getHyperlinkMouseOver() != null && format.getHyperlinkMouseOver().getColorSource() == 1))
		{
			fills[0] = format.getFill();
			lineRefs[0] = format.getLine();
		} else {
			fills[0] = null;
			lineRefs[0] = null;
		}
	}

	private boolean needsSymbolFont() {
		if (NullableValue.areEqual(this.symbolFontCache, null)) {

			this.symbolFontCache = new NullableValue<>(Boolean.valueOf(false));

			for (Paragraph paragraph : this.paragraphs) {
				if (BulletChecks.hasBullet(paragraph) && (ModuleMapper.getCharClass(paragraph.getBulletChar()) == 2) && !paragraph.format.isRightToLeft())
				{
					this.symbolFontCache = new NullableValue<>(Boolean.valueOf(true));
					break;
				}
			}
		}
		return ((Boolean) this.symbolFontCache.getValue()).booleanValue();
	}
	final float getContentWidth()
	{
		return this.contentWidth;
	}
	final int[] getColumnStarts()
	{
		return this.columnStarts;
	}
	final float getUsedHeight()
	{
		float f1 = 0;
		int length;
		for (length = this.lines.length; length > 0; length--) {
			LineBox line = this.lines[length - 1];
			if (!line.start.isAt(line.end))
			{
				break;
			}
		}
		for (int i = 0; i < this.columnCount; i++) {
			int i1 = this.columnStarts[i];
			int i2 = (i < (this.columnCount - 1)) ? this.columnStarts[i + 1] : this.lines.length;
			if (length < i2) {
				i2 = length;
			}
			if (i1 < i2)
			{
				f1 = MathHelper.max(f1, this.lines[i2 - 1].getBottom() - this.lines[i1].getTop());
			}
		}

		return f1;
	}
	final float getMaxLineWidth()
	{
		return this.maxLineWidth;
	}
	final boolean isMultiColumn()
	{
		return this.multiColumn;
	}
	final float getAvailableWidth()
	{
		return this.availableWidth;
	}
	public final AxisLayoutResult getOffset()
	{
		return this.offset;
	}
	final boolean isInverted()
	{
		return this.inv;
	}
	final LineBox[] getLines()
	{
		return this.lines;
	}
	final String truncate(float maxWidth, float maxHeight, boolean excludePartial) {
		ByteStringBuilder b1 = new ByteStringBuilder();

		ItemList<LineBox> fitting = new ItemList<LineBox>();
		LineBox lastLine;

		if (this.lines.length > 1) {
			int i = 0;

			while (i < this.lines.length) {
				LineBox line = this.lines[i];

				if (line.getBaseline() + line.getHeight() < maxHeight) {
					fitting.addItem(line);
					i++;
				} else {
					if (!excludePartial) {
						fitting.addItem(line);
					}
					break;
				}
			}

			int i1 = fitting.size() - 1;

			for (int i2 = 0; i2 < i1; i2++) {
				b1.append(TextChunks.getText(fitting.get_Item(i2).start, fitting.get_Item(i2).end));

			}

			lastLine = (fitting.size() == 0) ? this.lines[0] : fitting.get_Item(fitting.size() - 1);

		} else {
			lastLine = this.lines[0];

		}

		int i = 8230;
		if (lastLine != null) {
			TextCursor start = lastLine.start;

			byte script = ModuleMapper.getScript(start.getCodePoint());

			ByteStringBuilder b2 = new ByteStringBuilder(TextChunks.getText(start, lastLine.end));

			if ((this.lines.length == 1) && (this.context.measureString(b2.toString(), createScriptStyle(script, start.getPortion())).getWidth() <= maxWidth))
			{
				return StringHelper.trimEnd(b2.toString(), ' ');
			}

			while (this.context.measureString(StringHelper.appendValue(b2.toString(), Character.valueOf((char) i)), createScriptStyle(script, start.getPortion())).getWidth() > maxWidth) {
				if (b2.length() > 0) {
					b2.setLength(b2.length() - 1);
				} else {
					break;
				}

			}

			b1.appendBuilder(b2);
		}

		return StringHelper.appendCharacter(StringHelper.trimEnd(b1.toString(), ' '), (char) i);
	}
	final boolean isVerticalText()
	{
		return (textBox.getProperties().getTextVerticalType() == 3) || (textBox.getProperties().getTextVerticalType() == 6);
	}

	final SizeF measureCursorChar(TextCursor p, BufferedStream stream) {
		TextStyle2 style;
		switch (p.getScript()) {
		case 1:
			style = this.styleResolver.createLatinStyle((GraphicsContext) null, stream, this.scale);
			break;

		case 2:
			style = this.styleResolver.createEastAsianStyle((GraphicsContext) null, stream, this.scale);
			break;

		case 3:
			style = this.styleResolver.createComplexScriptStyle((GraphicsContext) null, stream, this.scale);
			break;

		default:
			style = this.styleResolver.createDefaultStyle((GraphicsContext) null, stream, (String) null, this.scale);
			break;
		}
		return measureChar(p.getChar(), style);
	}

	private SizeF measureChar(char c1, TextStyle2 style) {
		return (getMeasurer(style.getFont().getSource().getMetrics())).measureChar(c1, style.getScaledFontSize());
	}

	private GlyphMeasurer getMeasurer(TextMetrics metrics)
	{
		GlyphMeasurer[] measurers = {null};
		boolean missing = !this.paragraphCache.tryGetValue(metrics, measurers);
		GlyphMeasurer measurer = measurers[0];
		if (missing) {
			measurer = new GlyphMeasurer(metrics);
			measurer.setSampleText(" ");
			this.paragraphCache.set_Item(metrics, measurer);
		}

		return measurer;
	}
	private TextCursor findSegmentEnd(TextCursor p, TextCursor limit, boolean mergeSameStyle)
	{
		TextCursor boundary = p.nextBoundary();
		TextCursor result = boundary;
		if (limit.isBefore(result)) {
			result = limit;
		}

		if (!boundary.isAt(limit))
		{
			do {
				if ((result.getChar() == '\0') || ModuleMapper.isWhiteSpace(result.getChar()) ||
						ModuleMapper.isWhiteSpace(p.getChar()) || limit.isBefore(result.nextBoundary()) || (result.getCodePoint() == 57346) ||
						!mergeSameStyle || !haveSameStyle(p, result)) {
					return result;
				}
				result = result.nextBoundary();
			} while (!result.isAt(limit));
		}

		return result;
	}
	private boolean haveSameStyle(TextCursor p, TextCursor p1) {
		byte script = p.getScript();
		byte script1 = p1.getScript();
		TextStyle2 t = this.styleResolver.createCharStyle(p.getPortion(), script, p.getChar(), this.scale);
		TextStyle2 t1 = this.styleResolver.createCharStyle(p1.getPortion(), script1, p1.getChar(), this.scale);
		PortionFormat format = p.getPortion().format;
		return (((script == script1) && (t.isBold() == t1.isBold())) && (t.isItalic() == t1.isItalic())) &&
				(t.hasEffect() == t1.hasEffect()) && (t.getStrikethrough() == t1.getStrikethrough()) &&
				(t.getEscapement() == t1.getEscapement()) && (t.getFontSize() == t1.getFontSize()) &&
				(t.getSpacing() == t1.getSpacing()) && ColorValue.areEqual(t.color, t1.color) &&
				ColorValue.areEqual(t.getHighlight(), t1.getHighlight()) && (t.getUnderline() == t1.getUnderline()) &&
				StringHelper.areEqual(t.getFontName(), t1.getFontName()) && StringHelper.areEqual(t.language, t1.language) &&
				(t.getCaps() == t1.getCaps()) && StringHelper.areEqual(t.getSymbolFontName(), t1.getSymbolFontName()) &&
				(t.getKerning() == t1.getKerning()) && ColorValue.areEqual(t.getUnderlineColor(), t1.getUnderlineColor()) &&
				(t.isOutlined() == t1.isOutlined()) && (t.isShadowed() == t1.isShadowed()) &&
				(format.getUnderline() == p1.getPortion().format.getUnderline()) && TextRun3.areEqual((TextRun3) format.getHyperlinkClick(), (TextRun3) p1.getPortion().format.getHyperlinkClick()) &&
				ColorValue.areEqual(format.getHighlightColor(), p1.getPortion().format.getHighlightColor()) && format.effects.matches(p1.getPortion().format.effects);
	}
	static boolean isSymbolMapped()
	{
		return ParagraphLayout2.wingdingsFlag;
	}
	static void setSymbolMapped(boolean wingdingsFlag) {
		ParagraphLayout2.wingdingsFlag = wingdingsFlag;
	}
	private static class PendingSegment
	{
		public final String text;
		public final TextStyle2 style;
		public PendingSegment(String text, TextStyle2 style)
		{
			this.text = text;
			this.style = style;
		}
	}
}

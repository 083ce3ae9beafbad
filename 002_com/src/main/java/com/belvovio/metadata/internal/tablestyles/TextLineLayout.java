package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.internal.chars.CharClass;
import com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class TextLineLayout
{
	private final ParagraphLayout2 layoutContext;
	private final TextFrameContext measurer;
	private final Paragraph paragraphFormat;
	private final TextCursor lineEnd;
	private final TextCursor paragraphStart;
	private boolean wrapAllowed = false;
	private boolean afterNewline = false;

	private boolean previousNewline = true;

	private TextMetrics lineMetrics = TextMetrics.EMPTY.copy();
	private float pendingWidth = 0;
	private TextMetrics segmentMetrics = TextMetrics.EMPTY.copy();

	private TextCursor segmentStart;
	private TextCursor lastBreak;

	private TextCursor candidateBreak;
	private float lineY;
	private float positionX;

	private float alignStart;

	private float tabBase;

	private int tabAlignment = 0;

	private TextCursor tabStart;

	private TextCursor tabEnd;

	private float tabStop = 0;

	private boolean tabPending = false;

	private boolean breakOnHyphen;

	private boolean trailingSpaceHang;

	private float maxWidth;

	private final ItemList<TaggedFloat> positionedItems;

	private final ItemList<LineBox> lines;

	public TextLineLayout(ParagraphLayout2 layoutContext, TextFrameContext measurer, Paragraph paragraph,
			TextCursor paragraphStart, TextCursor lineEnd, ItemList<TaggedFloat> positionedItems,
			ItemList<LineBox> lines, float initialY)
	{
		this.layoutContext = layoutContext;
		this.measurer = measurer;
		this.paragraphFormat = paragraph;
		this.lineEnd = lineEnd;
		this.paragraphStart = paragraphStart;
		this.positionedItems = positionedItems;
		this.lines = lines;

		this.segmentStart = paragraphStart;
		this.lastBreak = paragraphStart;
		this.candidateBreak = paragraphStart;
		this.lineY = initialY;
		this.positionX = initialY;
		this.alignStart = initialY;
		this.tabBase = initialY;
		this.tabAlignment = 0;
		this.tabStart = paragraphStart;
		this.tabEnd = lineEnd;
		this.tabStop = 0f;
		this.tabPending = false;

		maxWidth = (layoutContext.isMultiColumn() && layoutContext.getWrapWidth() > 0f) ? layoutContext.columnWidth : 11520f;

		ListLevel listLevel = paragraph.listLevel;
		maxWidth -= listLevel.getIndentWidth();

		breakOnHyphen = listLevel.isBreakOnHyphen();
		trailingSpaceHang = listLevel.isHangingPunctuation()
				&& layoutContext.textBox.getTextFormat().getAutofit().getFontScale() > 0.0
				&& layoutContext.textBox.getTextFormat().getAutofitType() == 2;

        TextInsets[] marginOut = new TextInsets[] { null };
        boolean hasMargins = Toolkit.tryCast(TextInsets.class, layoutContext.textBox, marginOut);
        TextInsets margins = marginOut[0];
        if (hasMargins)
		{
			trailingSpaceHang = false;
			float horizontalMargin = (float) (margins.getLeft() + margins.getRight());
			maxWidth -= horizontalMargin / 150f;
		}

        ChartSeriesSource[] chartOut = new ChartSeriesSource[] { null };
		boolean hasChartSource = Toolkit.tryCast(ChartSeriesSource.class, layoutContext.textBox, chartOut);
        ChartSeriesSource chartSeriesSource = chartOut[0];
        if (hasChartSource)
		{
			breakOnHyphen = true;
			maxWidth += 0.6f;
		}
	}

	/**
	 * Lays out the lines from {@code pos[0]} up to the line limit, adding a
	 * {@link LineBox} for each finished line. On return {@code pos[0]} points
	 * past the laid out text. Sets {@code wrapped[0]} when a run had to be
	 * broken inside a word because it did not fit the available width.
	 */
	public final void layoutLine(TextCursor[] pos, boolean[] wrapped)
	{
		boolean lineFinalized = false;

		boolean hangingIndentProcessed = false;

		TextCursor lineLimit = pos[0].getLineEnd();

		boolean rtlRun = pos[0].getRun().format.isRightToLeft();
		boolean isHang = "Hang".equals(FontTable.getScript(pos[0].getRun().format.getLanguage()));
		boolean isArab = "Arab".equals(FontTable.getScript(pos[0].getRun().format.getLanguage()));

		byte runDirection = pos[0].getDirection();
		TextStyle2 style2 = layoutContext.getStyle(pos[0].getRun(), runDirection, pos[0].getChar());
        FontHandle fontHandle = style2.getFont();
        float wrapAdjustment;

		do
		{
			String fontName;
			boolean differsTokenStyle = false;
			TextMetrics charMetrics = new TextMetrics();

			if (this.afterNewline)
			{
				pos[0] = pos[0].next();
				this.candidateBreak = pos[0];
				this.lastBreak = pos[0];
				this.segmentStart = pos[0];
			}

			if (runDirection != pos[0].getDirection() || this.afterNewline || rtlRun != pos[0].getRun().format.isRightToLeft())
			{
				runDirection = pos[0].getDirection();
				style2 = layoutContext.getStyle(pos[0].getRun(), runDirection, pos[0].getChar());
                fontHandle = style2.getFont();
                rtlRun = pos[0].getRun().format.isRightToLeft();
			}

			TextCursor cursorAtStart = pos[0];

			if (tabPending && tabEnd.isBefore(lineLimit))
				lineLimit = tabEnd;

			if (pos[0].isBefore(lineLimit) && pos[0].getChar() == '\t')
			{
				float[] positionRef = new float[] { this.positionX };
				applyTabAlignment(this.positionedItems, this.tabAlignment, this.tabStart,
						this.tabBase, this.alignStart, this.tabStop, this.maxWidth, positionRef);
				this.positionX = positionRef[0];
				this.alignStart = this.positionX;
				int[] tabAlignRef = new int[] { this.tabAlignment };
				wrapAdjustment = TextFrameContext.getTabWidth(this.paragraphFormat, this.positionX, tabAlignRef);
				this.tabAlignment = tabAlignRef[0];

				layoutContext.getMetrics(pos[0].getRun()).copyTo(charMetrics);
				this.tabBase = this.positionX + wrapAdjustment;
				if (this.tabAlignment != 0)
					wrapAdjustment = 0;

				pos[0] = pos[0].next();
				this.tabStart = pos[0];
				if (this.tabAlignment == 3)
				{
					// decimal tab: find the end of the number that follows the tab
					this.tabEnd = pos[0];
					while (this.tabEnd.isBefore(lineEnd)
							&& this.tabEnd.getChar() != '\t'
							&& (this.tabEnd.getChar() < '0' || this.tabEnd.getChar() > '9'))
					{
						this.tabEnd = this.tabEnd.next();
					}

					while (this.tabEnd.isBefore(this.lineEnd)
							&& ((this.tabEnd.getChar() >= '0' && this.tabEnd.getChar() <= '9')
									|| CharClass.isSpace(this.tabEnd.getChar())))
					{
						this.tabEnd = this.tabEnd.next();
						if (this.tabEnd.getChar() == ',' && this.tabEnd.isBefore(this.lineEnd)
								&& CharHelper.isDigit(this.tabEnd.next().getChar()))
						{
							this.tabEnd = this.tabEnd.next();
						}
					}

					if (this.tabEnd.isAt(this.lineEnd) || this.tabEnd.getChar() == '\t')
						this.tabAlignment = 2;
					else
						this.tabPending = true;
				}
				else
				{
					this.tabEnd = this.lineEnd;
				}
			}
			else if (!hangingIndentProcessed && layoutContext.usesHangingIndent()
					&& pos[0].getRun().format.hasPrefix()
					&& pos[0].getRun().prefixText.length() > 0)
			{
				// the prefix is only measured to decide whether the line already overflows
				float prefixEnd = this.positionX;
				float width = 0;
				for (int i = 0; i < pos[0].getRun().prefixText.length(); i++)
				{
					char c = pos[0].getRun().prefixText.charAt(i);
					float[] spacing = new float[] { 0f };
					width = measurer.measureGlyph(StringHelper.repeat(c, 1), fontHandle, style2, spacing).getAdvance();
					prefixEnd += width + spacing[0];
				}

				float delta = MathHelper.min(width * 0.063f, 3.0f);
				if (prefixEnd > ((float) this.maxWidth + delta))
					lineFinalized = true;

				TextMetrics.EMPTY.copyTo(charMetrics);

				wrapAdjustment = 0;

				hangingIndentProcessed = true;
			}
			else
			{
				boolean currentLikelyCJK = false;
				boolean thaiLaoSpace = "th-TH".equals(pos[0].getRun().format.getLanguage());
				float runStart = 0;
				TextCursor runStartCursor = cursorAtStart;

				char currentChar = pos[0].getChar();

				if (pos[0].getCode() == '\uE002')
				{
					runStartCursor = pos[0];
					pos[0] = pos[0].next();
					if (pos[0].getCode() == '\uE002'
							|| CharClass.isSpace(pos[0].getChar()))
					{
						differsTokenStyle = true;
					}
				}
				else if (((CharClass.isIdeograph(currentChar) && !isHang)
						|| CharClass.isBreakAfter(currentChar)
						|| thaiLaoSpace
						|| layoutContext.usesHangingIndent())
						&& !CharClass.isNonBreaking(currentChar))
				{
					short prevChar = (short) currentChar;
					pos[0] = pos[0].next();
					differsTokenStyle = true;

					fontName = pos[0].getRun().format.getLanguage();

					FontTable.FontEntry[] fontBox = new FontTable.FontEntry[] { null };
					boolean fontRef = StringHelper.isNullOrEmpty(fontName) || !FontTable.scripts.tryGetValue(fontName, fontBox);
					FontTable.FontEntry fontInfo = fontBox[0];
					int scriptId = fontRef ? 0 : fontInfo.scriptType;

					currentLikelyCJK = CharClass.getBreakClass(pos[0].getChar()) == 1 || scriptId == 1;

					fontName = pos[0].previous().getRun().format.getLanguage();

					FontTable.FontEntry[] fontBox2 = new FontTable.FontEntry[] { null };
					boolean fontRef2 = StringHelper.isNullOrEmpty(fontName) || !FontTable.scripts.tryGetValue(fontName, fontBox2);
					FontTable.FontEntry fontInfo2 = fontBox2[0];
					int scriptId2 = fontRef2 ? 0 : fontInfo2.scriptType;

					boolean prevLikelyCJK = (CharClass.getBreakClass(pos[0].previous().getChar()) == 1 || scriptId2 == 1)
							&& CharHelper.isPunctuation(pos[0].getChar());

					if (currentLikelyCJK || prevLikelyCJK)
					{
						if (CharClass.isPair(prevChar, (short) pos[0].getChar()))
						{
							prevChar = (short) pos[0].getChar();

							pos[0] = pos[0].next();
						}

						if (CharClass.isDiacritic(pos[0].getChar())
								&& CharClass.takesDiacritic((char) prevChar))
						{
							pos[0] = pos[0].next();
						}

						if (CharHelper.isPunctuation(pos[0].getChar())
								&& !CharClass.isNonBreaking(pos[0].getChar())
								&& this.paragraphFormat.listLevel.getAlignment() != 1
								&& pos[0].next().getChar() != '\0')
						{
							pos[0] = pos[0].next();
						}

						// takes following spaces and the next word, unless spaces are not word separators here
						spaceScan:
						{
							do
							{
								if (!CharHelper.isWhiteSpace(pos[0].getChar())
										|| pos[0].getRun().format.getSpaceMode() == 0)
									break spaceScan;

								pos[0] = pos[0].next();
							}
							while (CharHelper.isWhiteSpace(pos[0].getChar()));

							while (!CharHelper.isWhiteSpace(pos[0].getChar())
									&& CharClass.getBreakClass(pos[0].getChar()) != 1
									&& pos[0].isBefore(lineEnd))
								pos[0] = pos[0].next();
						}
					}
				}
				else if (CharClass.isEmoji(pos[0].getCode()))
				{
					do
					{
						if (CharClass.isHighSurrogate(pos[0].getChar()))
							pos[0] = pos[0].next();

						pos[0] = pos[0].next();
					}
					while (CharClass.isEmoji(pos[0].getCode())
							|| pos[0].getChar() == '\u200D'
							|| CharClass.isEmojiModifier(pos[0].getChar()));
					differsTokenStyle = true;
				}
				else if (!CharClass.isHighSurrogate(currentChar))
				{
					runStart = 0;

					CharFormat charStyle = pos[0].getRun().format;
					float size = charStyle.getFontSize();
					float prop = charStyle.getSpacing();
					float positionFlag = charStyle.getBaselineOffset();

					while (true)
					{
						if ((currentChar == '\0'
								|| CharClass.isSpace(currentChar)
								|| currentChar == '\n'
								|| currentChar == '\u000B'
								|| currentChar == '\t'
								|| (CharClass.isIdeograph(currentChar) && !breakOnHyphen && !isHang))
							&& !CharClass.isNonBreaking(currentChar)
							&& !CharClass.isNoBreakSpace(currentChar))
						{
							break;
						}

						if (CharClass.isBreakAfter(currentChar)
								|| CharClass.isBreakBefore(currentChar))
						{
							pos[0] = pos[0].next();
							break;
						}

						pos[0] = pos[0].next();
						charStyle = pos[0].getRun().format;
						if ((tabPending && pos[0].isAt(tabEnd))
								|| pos[0].getCode() == '\uE002'
								|| size != charStyle.getFontSize()
								|| prop != charStyle.getSpacing()
								|| positionFlag != charStyle.getBaselineOffset()
								|| (runDirection != pos[0].getDirection() && pos[0].next().getChar() != '\0'))
							break;

						if (rtlRun != charStyle.isRightToLeft() && pos[0].getChar() != '\0')
						{
							TextMetrics[] outMetrics = new TextMetrics[] { charMetrics };
							runStart += measurer.measureRun(paragraphFormat, runStartCursor, pos[0], fontHandle,
									style2, runStartCursor.getRun().getStartOffset() + runStartCursor.getOffset(),
									this.layoutContext.usesHangingIndent(), new com.belvovio.metadata.internal.tablestyles.internal.delegates.Converter()
                            {
                                @Override
                                public String getDelegateId()
                                {
                                    return System.identityHashCode(layoutContext) + "Aspose.Slides.TextLayout.CreateTextParam(Aspose.Slides.TextLayoutParts.ICharIterator)";
                                }

                                public TextStyle2 createTextParam(TextCursor p)
                                {
                                    return layoutContext.createTextParam(p);
                                }

                                @Override
                                public Object invoke(Object argument) {
                                    return createTextParam((TextCursor) argument);
                                }
                            }, outMetrics);
							outMetrics[0].copyTo(charMetrics);
							runStartCursor = pos[0];
							rtlRun = charStyle.isRightToLeft();

							runDirection = pos[0].getDirection();
							style2 = layoutContext.getStyle(pos[0].getRun(), runDirection, pos[0].getChar());
                            fontHandle = style2.getFont();
                        }

						if (CharClass.isEmoji(pos[0].getCode()))
							break;

						currentChar = pos[0].getChar();
					}
				}
				else
				{
					pos[0] = pos[0].next();
					pos[0] = pos[0].next();
					differsTokenStyle = true;
				}

				float measuredWidth;

				measuredWidth = runStart;

				TextMetrics[] outMetrics = new TextMetrics[] { charMetrics };
				measuredWidth += measurer.measureRun(this.paragraphFormat, runStartCursor, pos[0],
						fontHandle, style2, this.segmentStart.getRun().getStartOffset() + this.segmentStart.getOffset(),
						this.layoutContext.usesHangingIndent(), new com.belvovio.metadata.internal.tablestyles.internal.delegates.Converter()
                {
                    @Override
                    public String getDelegateId()
                    {
                        return System.identityHashCode(layoutContext) + "Aspose.Slides.TextLayout.CreateTextParam(Aspose.Slides.TextLayoutParts.ICharIterator)";
                    }

                    public TextStyle2 createTextParam(TextCursor p)
                    {
                        return layoutContext.createTextParam(p);
                    }

                    @Override
                    public Object invoke(Object argument) {
                        return createTextParam((TextCursor) argument);
                    }
                }, outMetrics);
				outMetrics[0].copyTo(charMetrics);

				wrapAdjustment = measuredWidth;
				if (layoutContext.usesHangingIndent())
					wrapAdjustment = charMetrics.width;
				if (currentLikelyCJK && layoutContext.isCompact() && layoutContext.indent != 270f)
				{
					wrapAdjustment = layoutContext.measureChar(cursorAtStart, cursorAtStart.getRun()).getAdvance()
							+ charMetrics.spacing;
				}
			}

			TextCursor textEnd = pos[0];

			TextMetrics.combine(this.segmentMetrics.copy(), charMetrics.copy()).copyTo(this.segmentMetrics);

			this.pendingWidth += wrapAdjustment;

			this.afterNewline = (pos[0].getChar() == '\n' || pos[0].getChar() == '\u000B');
			boolean stopAfterToken = pos[0].getChar() == '\n';

			boolean endOfLineLayout = pos[0].isAt(lineEnd) || this.afterNewline;
			boolean wrapAfter = differsTokenStyle
					|| endOfLineLayout
					|| CharClass.isSpace(pos[0].getChar())
					|| pos[0].getChar() == '\t'
					|| CharClass.isIdeograph(pos[0].getChar())
					|| CharClass.isBreakAfter(pos[0].previous().getChar())
					|| CharClass.isBreakBefore(pos[0].previous().getChar());

			while (pos[0].isBefore(lineEnd) && CharClass.isSpace(pos[0].getChar()))
				pos[0] = pos[0].next();

			if (pos[0].isAt(lineEnd))
				endOfLineLayout = true;

			hangingIndentProcessed &= pos[0].getRun().format.hasPrefix();

			if (this.tabPending && pos[0].isAt(this.tabEnd))
			{
				this.tabStop = this.positionX + this.pendingWidth;
				lineLimit = pos[0].getLineEnd();
				this.tabPending = false;
			}

			float extraSlack = 0f;

			float maxAllowedWidth = this.maxWidth + extraSlack;
			if (this.pendingWidth > 0 && (this.positionX + this.pendingWidth) > maxAllowedWidth)
			{
				// allowance for trailing characters that may hang past the right edge
				TextCursor cursor2 = textEnd.previous();
				char prevChar = cursor2.getChar();
				cursor2 = cursor2.previous();
				TextCursor cursor3 = cursor2;
				textEnd = cursor2.next().next();

				float nbSpaceWidth = this.measurer.measureString(StringHelper.repeat(prevChar, 1), fontHandle, style2).getWidth();

				if (nbSpaceWidth == 0)
					nbSpaceWidth = measurer.measureString(StringHelper.repeat(cursor3.getChar(), 1), fontHandle, style2).getWidth();

				if (cursor3.getDirection() == 1
						&& CharClass.isNoBreakSpace(prevChar)
						&& CharHelper.isLetter(cursor3.getChar())
						&& !isHang)
				{
					extraSlack = nbSpaceWidth * 0.9f;
				}

				boolean isHyphen = CharClass.getBreakClass(prevChar) == 1;
				boolean isWhiteSpace = CharClass.getBreakClass(prevChar) == 2;

				if (isHyphen
						|| isWhiteSpace
						|| (style2.getFontKind() == 2
							&& MathHelper.abs(style2.getCharSpacing()) < 0.005))
				{
					if (isWhiteSpace && fontHandle.getCharset() != -78
							&& (!isArab || this.paragraphFormat.listLevel.getFirstIndent() < 0f))
					{
						extraSlack = nbSpaceWidth * 0.3f;
						if (extraSlack > 4.5f)
							extraSlack = MathHelper.min(1.5f + (extraSlack - 3.0f) / 2.0f, 4.5f);

						if (CharHelper.getUnicodeCategory(prevChar) == 6)
							extraSlack = nbSpaceWidth;
					}
					else if (!isWhiteSpace && !isHyphen)
					{
						float paraHangingScale = 1.0f;
						if (!endOfLineLayout)
						{
							paraHangingScale = (float) MathHelper.minOf(((ParagraphProperties) this.layoutContext.textBox.getTextFormat()).getAutofit().getFontScale(), 1.0);
						}
						extraSlack = MathHelper.min(this.segmentMetrics.width * 0.098f, 3.0f) * paraHangingScale;
					}
					else if (isHyphen && CharClass.isSpace(prevChar))
					{
						extraSlack = nbSpaceWidth;
					}
				}
			}

			final double LINE_TOLERANCE = 0.0001;
			if ((this.positionX + this.pendingWidth) > (this.maxWidth + extraSlack + LINE_TOLERANCE))
			{
				this.afterNewline = false;
				if (this.segmentStart.isAt(this.lastBreak))
				{
					// nothing on the line yet: the word itself has to be broken
					float w = this.pendingWidth - wrapAdjustment;

					TextCursor breakPoint = findBreakPoint(cursorAtStart, textEnd, runDirection, this.maxWidth - this.positionX - w,
							this.maxWidth - this.lineY - this.tabBase, w);
					if (breakPoint == lineEnd
							&& CharClass.isBreakSpace(breakPoint.previous().getChar()))
					{
						wrapAfter = true;
					}
					else
					{
						if (this.segmentStart.isAt(breakPoint))
							breakPoint = breakPoint.next();

						pos[0] = breakPoint;
						this.candidateBreak = breakPoint;
						this.lastBreak = breakPoint;

						this.lineY += (this.pendingWidth - wrapAdjustment) + measureRange(cursorAtStart, breakPoint,
								fontHandle, style2);

						TextMetrics.combine(this.lineMetrics.copy(), this.segmentMetrics.copy()).copyTo(this.lineMetrics);
						TextMetrics.EMPTY.copyTo(this.segmentMetrics);
						lineFinalized = true;
						wrapAfter = false;
						this.pendingWidth = 0;

						wrapped[0] = true;
					}
				}
				else
				{
					boolean breakFits = false;
					boolean isAfterDash = false;

					fontName = pos[0].previous().getRun().format.getLanguage();

					FontTable.FontEntry[] fontBox3 = new FontTable.FontEntry[] { null };
					boolean fontRef3 = StringHelper.isNullOrEmpty(fontName) || !FontTable.scripts.tryGetValue(fontName, fontBox3);
					FontTable.FontEntry fontInfo3 = fontBox3[0];
					int scriptId3 = fontRef3 ? 0 : fontInfo3.scriptType;
					if (CharClass.getBreakClass(pos[0].previous().getChar()) == 1
							&& scriptId3 == 1)
						isAfterDash = true;

					boolean rangeWidthCheckNeeded = ((isAfterDash && !breakOnHyphen)
							|| (!ParagraphHelper.isVertical(paragraphFormat) && trailingSpaceHang && !style2.isMonospaced()
								&& MathHelper.abs(style2.getCharSpacing()) < 0.005
								&& paragraphFormat.listLevel.getAlignment() != 1));
					if (rangeWidthCheckNeeded)
					{
						TextCursor startWadding = pos[0].previous();

						while (CharClass.isSpace(startWadding.getChar()) && !startWadding.isAt(this.paragraphStart))
							startWadding = startWadding.previous();

						if (CharClass.isBreakSpace(startWadding.getChar())
								&& (!CharHelper.isLetterOrDigit(startWadding.previous().getChar())
									|| runDirection != startWadding.previous().getDirection()))
						{
							while (CharClass.isBreakSpace(startWadding.getChar()) && !startWadding.isAt(this.paragraphStart))
								startWadding = startWadding.previous();

							char prevChar = startWadding.getChar();
							if (!CharClass.isBreakSpace(prevChar))
							{
								if (!isAfterDash
										&& CharClass.getBreakClass(startWadding.previous().getChar()) != 1)
								{
									TextCursor cursor2 = startWadding.next();
									if (CharClass.getBreakClass(pos[0].getChar()) != 1)
									{
										breakFits = this.positionX + this.pendingWidth - measureRange(cursor2,
												cursor2.next(), fontHandle, style2) <= this.maxWidth
												&& (this.segmentStart.next().isBefore(cursor2) || this.segmentStart.next().isAt(cursor2));
										wrapAfter = true;
									}
								}
								else if (!CharHelper.isLetter(prevChar)
										&& !CharHelper.isWhiteSpace(prevChar)
										&& ((CharHelper.isPunctuation(prevChar)
											&& !CharClass.isClosePunctuation(prevChar))
											|| CharClass.isOpenPunctuation(startWadding.next().getChar())))
								{
									if (startWadding.getRun().format.getSpacing() == 0)
										this.candidateBreak = startWadding;
								}
								else
								{
									TextCursor cursor2 = startWadding.next();

									if (this.maxWidth > this.pendingWidth * 2
											|| ((this.maxWidth - this.positionX) / this.positionX) > 0.2f)
									{
										breakFits = this.positionX + this.pendingWidth - measureRange(cursor2, cursor2.next(),
												fontHandle, style2) <= this.maxWidth
												&& (this.segmentStart.next().isBefore(cursor2) || this.segmentStart.next().isAt(cursor2));
										wrapAfter = true;
									}
								}
							}
						}
					}

					if (!breakFits)
					{
						TextCursor cursor2 = pos[0].previous().previous();
						if (CharClass.isNonBreaking(cursor2.getChar()))
						{
							while (CharClass.isNonBreaking(cursor2.getChar()))
								cursor2 = cursor2.previous();
							cursor2 = cursor2.next();

							if (this.segmentStart.isBefore(cursor2))
							{
								this.candidateBreak = cursor2;
								this.lineY -= measureRange(cursor2, cursor2.next(), fontHandle, style2);
							}
						}
						else if (pos[0].getChar() == '\u000B' && pos[0].isAt(this.candidateBreak))
						{
							this.afterNewline = true;
						}

						lineFinalized = true;

						pos[0] = this.candidateBreak;

						lineLimit = pos[0].getLineEnd();
						this.pendingWidth = 0;
						wrapAfter = false;
					}
				}
			}

			if (wrapAfter)
			{
				TextMetrics.combine(this.lineMetrics.copy(), this.segmentMetrics.copy()).copyTo(this.lineMetrics);
				TextMetrics.EMPTY.copyTo(this.segmentMetrics);

				TextStyle2 sStyle = layoutContext.getStyle(textEnd.getRun(), textEnd.getDirection(), textEnd.getChar());

				extraSlack = this.pendingWidth + measureRange(textEnd, pos[0], fontHandle, sStyle);

				if (pos[0].getCode() == '\uE002' && pos[0].getInlineObject() != null)
				{
					extraSlack = this.pendingWidth + pos[0].getInlineObject().width;
				}

				if (this.wrapAllowed && this.segmentStart.isAt(this.lastBreak) && cursorAtStart.isAt(textEnd))
				{
					this.segmentStart = pos[0];
					TextMetrics.EMPTY.copyTo(this.lineMetrics);
					this.positionX = this.paragraphFormat.listLevel.getLeftMargin();
				}
				else
				{
					if (cursorAtStart.isBefore(textEnd))
						this.lineY = this.positionX + this.pendingWidth;

					fontName = pos[0].getRun().format.getLanguage();
					FontTable.FontEntry[] fontBox4 = new FontTable.FontEntry[] { null };
					boolean fontRef4 = StringHelper.isNullOrEmpty(fontName) || !FontTable.scripts.tryGetValue(fontName, fontBox4);
					FontTable.FontEntry fontInfo4 = fontBox4[0];
					int scriptId4 = fontRef4 ? 0 : fontInfo4.scriptType;
					if (this.layoutContext.usesHangingIndent()
							&& ((scriptId4 != 1)))
					{
						this.positionX += this.lineMetrics.width + charMetrics.spacing;
					}
					else
					{
						this.positionX += extraSlack;
					}
				}

				this.candidateBreak = pos[0];
				this.pendingWidth = 0;
				this.lastBreak = textEnd;
				if (endOfLineLayout)
					lineFinalized = true;
			}

			if (lineFinalized)
			{
				float[] lineYHolder = new float[] { this.lineY };
				applyTabAlignment(positionedItems, this.tabAlignment, this.tabStart, this.tabBase,
						this.alignStart, this.tabStop, this.maxWidth, lineYHolder);
				this.lineY = lineYHolder[0];

				float lineWidth = this.lineY;
				if (!this.layoutContext.isMultiColumn())
				{
					lineWidth = MathHelper.max(lineWidth, this.positionX);
				}

				TaggedFloat[] marks = null;

				if (positionedItems.size() > 0)
				{
					marks = positionedItems.toArray(new TaggedFloat[0]);
					positionedItems.clear();
				}

				// trailing spaces add their metrics to the line
				TextCursor whiteSpacePosition = pos[0];

				while (!whiteSpacePosition.isAt(this.segmentStart)
						&& CharClass.isSpace(whiteSpacePosition.previous().getChar()))
				{
					whiteSpacePosition = whiteSpacePosition.previous();

					byte direction = whiteSpacePosition.getDirection();
					TextStyle2 itemProps = layoutContext.getStyle(whiteSpacePosition.getRun(), direction, whiteSpacePosition.getChar());
                    FontHandle itemFont = itemProps.getFont();

					TextMetrics[] outMetrics = new TextMetrics[] { charMetrics };

                    measurer.measureRun(paragraphFormat, whiteSpacePosition, whiteSpacePosition.next(), itemFont,
							itemProps, this.segmentStart.getRun().getStartOffset() + this.segmentStart.getOffset(),
							this.layoutContext.usesHangingIndent(), new com.belvovio.metadata.internal.tablestyles.internal.delegates.Converter()
                    {
                        @Override
                        public String getDelegateId()
                        {
                            return System.identityHashCode(layoutContext) + "Aspose.Slides.TextLayout.CreateTextParam(Aspose.Slides.TextLayoutParts.ICharIterator)";
                        }

                        public TextStyle2 createTextParam(TextCursor p)
                        {
                            return layoutContext.createTextParam(p);
                        }

                        @Override
                        public Object invoke(Object argument) {
                            return createTextParam((TextCursor) argument);
                        }
                    }, outMetrics);
					outMetrics[0].copyTo(charMetrics);

					TextMetrics.combine(this.lineMetrics.copy(), charMetrics.copy()).copyTo(this.lineMetrics);
				}

				LineBox lineBox = new LineBox(this.paragraphFormat, this.segmentStart, pos[0], lineWidth, lineWidth,
						lineMetrics.copy(), marks, this.previousNewline);

				this.previousNewline = stopAfterToken;

				lines.addItem(lineBox);
				TextMetrics.EMPTY.copyTo(this.lineMetrics);
				this.lastBreak = pos[0];
				this.segmentStart = pos[0];
				this.pendingWidth = 0;
				this.lineY = this.positionX = this.paragraphFormat.listLevel.getLeftMargin();
				this.wrapAllowed = this.layoutContext.isMultiColumn() && !this.afterNewline;
				lineFinalized = false;

				this.tabAlignment = 0;
				this.tabStart = this.segmentStart;
				this.tabBase = 0;
			}
		}
		while (pos[0].isBefore(lineLimit));
	}

	private TextCursor findBreakPoint(TextCursor runStart, TextCursor textEnd, byte runDirection, float currentWidth,
			float fitWidth, float pendingWidth)
	{
		if (pendingWidth < 0.01f && (currentWidth + 0.01f) < fitWidth)
			return runStart;

        BufferedStream stream = runStart.getRun();
        boolean tabLike = paragraphFormat.listLevel.isHangingPunctuation();
		boolean cjkWrap = paragraphFormat.listLevel.isEastAsianLineBreak();

        TextCursor p = runStart, pp = p;
		boolean lastCharTabLike = false;

		if (p.isBefore(textEnd) && p.getChar() == '\t')
		{
			pp = p;
			p = p.next();
		}

        FontHandle fontHandle;
        TextStyle2 style = layoutContext.getStyle(p.getRun(), p.getDirection(), p.getChar());
        fontHandle = style.getFont();
        float width = 0, lastCharWidth = 0;
		boolean isRTL = style.isRightToLeft();
		float measuredWidth = 0;
		while (p.isBefore(textEnd))
		{
			if (isRTL != p.getRun().format.isRightToLeft())
			{
				// a direction change starts a new measured run
				isRTL = p.getRun().format.isRightToLeft();
				style = layoutContext.getStyle(p.getRun(), p.getDirection(), p.getChar());
                fontHandle = style.getFont();

				width = measuredWidth;
				runStart = p;
				continue;
			}

			String text = StringHelper.repeat(p.getChar(), 1);

			if (CharHelper.isHighSurrogate(p.getChar()))
			{
				text = StringHelper.fromChars(new char[] { p.getChar(), p.next().getChar() });
			}

			if (stream.format.getCapsMode() == 2)
				text = StringHelper.toUpper(text);

			float charWidth = measurer.measureText(text, style).getWidth();

			TextMetrics cm = new TextMetrics();
			TextCursor nt = p.next();
			if (CharHelper.isHighSurrogate(p.getChar()))
				nt = nt.next();
			TextMetrics[] outMetrics = new TextMetrics[] { cm };
			measuredWidth = width + measureRangeInto(runStart, nt, fontHandle, style, outMetrics);
			outMetrics[0].copyTo(cm);

			boolean breakSpace = tabLike && CharClass.isBreakSpace(p.getChar());
			if (currentWidth - measuredWidth < 0)
			{
				if (!breakSpace)
					return p;

				if (lastCharTabLike || (runDirection == 1
									&& lastCharWidth + charWidth > currentWidth
									&& charWidth <= layoutContext.columnWidth
						&& !cjkWrap))
				{
					return pp;
				}
			}

			lastCharTabLike = breakSpace;
			lastCharWidth = charWidth;
			pp = p;
			p = nt;
		}

		return p;
	}

	private float measureRange(TextCursor start, TextCursor end, FontHandle fontHandle, TextStyle2 style)
	{
		TextMetrics cm = new TextMetrics();
		TextMetrics[] outMetrics = new TextMetrics[] { cm };
		float width = measurer.measureRun(this.paragraphFormat, start, end, fontHandle, style, Integer.MIN_VALUE,
				this.layoutContext.usesHangingIndent(), new com.belvovio.metadata.internal.tablestyles.internal.delegates.Converter()
						{
							@Override
							public String getDelegateId()
							{
								return System.identityHashCode(layoutContext) + "Aspose.Slides.TextLayout.CreateTextParam(Aspose.Slides.TextLayoutParts.ICharIterator)";
							}

							public TextStyle2 createTextParam(TextCursor p)
							{
								return layoutContext.createTextParam(p);
							}

							@Override
							public Object invoke(Object argument) {
								return createTextParam((TextCursor) argument);
							}
						}, outMetrics);
		outMetrics[0].copyTo(cm);
		return width;
	}

	private float measureRangeInto(TextCursor start, TextCursor end, FontHandle fontHandle, TextStyle2 style, TextMetrics[] outMetrics)
	{
		return measurer.measureRun(this.paragraphFormat, start, end, fontHandle, style,
				Integer.MIN_VALUE,
				this.layoutContext.usesHangingIndent(), new com.belvovio.metadata.internal.tablestyles.internal.delegates.Converter()
						{
							@Override
							public String getDelegateId()
							{
								return System.identityHashCode(layoutContext) + "Aspose.Slides.TextLayout.CreateTextParam(Aspose.Slides.TextLayoutParts.ICharIterator)";
							}

							public TextStyle2 createTextParam(TextCursor p)
							{
								return layoutContext.createTextParam(p);
							}

							@Override
							public Object invoke(Object argument) {
								return createTextParam((TextCursor) argument);
							}
						}, outMetrics);
	}

	private static void applyTabAlignment(ItemList<TaggedFloat> positionedItems, int tabAlignment, TextCursor tabStart,
			float tabBase, float alignStart, float tabStop, float maxWidth, float[] positionRef)
	{
		if (tabAlignment == 0)
			return;

		float targetX = alignStart;
		switch (tabAlignment)
		{
			case 2:
				targetX = tabBase - (positionRef[0] - alignStart);
				break;
			case 1:
				targetX = tabBase - (positionRef[0] - alignStart) / 2f;
				if ((targetX + (positionRef[0] - alignStart)) > maxWidth)
					targetX = maxWidth - (positionRef[0] - alignStart);
				break;
			case 3:
				targetX = tabBase - (tabStop - alignStart);
				if ((targetX + (positionRef[0] - alignStart)) > maxWidth)
					targetX = maxWidth - (positionRef[0] - alignStart);
				break;
		}

		if (targetX < alignStart)
			targetX = alignStart;

		positionedItems.addItem(new TaggedFloat(tabStart, targetX));
		positionRef[0] += (targetX - alignStart);
	}
}

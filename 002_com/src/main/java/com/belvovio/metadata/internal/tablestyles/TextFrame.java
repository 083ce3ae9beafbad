/*
 * Holds a text body owned by one of four kinds of component, together with its paragraph
 * collection and frame-level paragraph properties, and resolves the nine per-level paragraph
 * styles that callers read through getSpacings. getSpacings caches those levels against the
 * properties' style flags and, depending on the owner's type, builds them through computeStyles,
 * computeFills, computeFillsWithStyle or defaultFills. computeStyles layers a master or handout
 * list, the owner's text body info, grouped shapes' frames and this frame's own text style. The
 * run-properties and color-resolver ancestors are looked up lazily from the owner chain and kept
 * once found, and host and document access go through the color resolver.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.tablestyles.internal.common.CodePage;
import com.belvovio.metadata.internal.tablestyles.internal.common.Context;
import com.belvovio.metadata.internal.tablestyles.internal.common.Logger2;
import com.belvovio.metadata.internal.tablestyles.internal.common.Modes;
import com.belvovio.metadata.internal.tablestyles.internal.common.Profile;
import com.belvovio.metadata.internal.tablestyles.internal.common.Session;
import com.belvovio.metadata.internal.tablestyles.internal.common.ValueMap;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Arrays;
import java.util.Iterator;

public final class TextFrame implements LabelOwner, BlockContainer
{
	/**
	 * Owner passed to the constructor; never null and always one of the four types the constructor
	 * accepts.
	 */
	private final LabelOwner parent;
	/**
	 * Filled lazily by getRunProperties; stays null while no ancestor of this type is found.
	 */
	private IParagraphRunProperties runProperties;
	private ColorResolver colorResolver;
	final ParagraphProperties textProperties;
	private final ParagraphCollection paragraphs;
	/**
	 * Cached result of getSpacings, valid while cachedStyleFlags matches the current style flags
	 * of textProperties.
	 */
	private ParagraphSpacing[] paragraphSpacings;
	/**
	 * Starts at -1 and the cache starts null, so the first getSpacings call always computes.
	 */
	private int cachedStyleFlags = -1;
	/**
	 * Receives the color reported by the style computation that last filled the cache; null when
	 * that path found none.
	 */
	RgbFloat cachedColor;

	final ChangeTracker changeTracker = new ChangeTracker();

	final ITextFrameLayout layout;

	private boolean flag;
	private TextFrame parentFrame;
	private boolean layoutEnabled;

	/**
	 * Rejects a null owner with ArgumentNullException. It also rejects any owner that is not a
	 * PlaceholderShape, IntBoundValue, ReferenceResolver or Paragraph4, naming the owner's runtime
	 * type in the ArgumentException.
	 */
	TextFrame(LabelOwner parent)
	{
		if (parent == null)
		{
			throw new ArgumentNullException();
		}

		if (!TypeConverter.isInstanceOf(parent, PlaceholderShape.class) && !TypeConverter.isInstanceOf(parent, IntBoundValue.class) && !TypeConverter.isInstanceOf(parent, ReferenceResolver.class) && !TypeConverter.isInstanceOf(parent, Paragraph4.class))
		{
			throw new ArgumentException(StringHelper.concatAll("Incorrect type of parent ISlideComponent: ", ObjectUtil.typeOf(parent).getTypeName()));
		}

		this.parent = parent;

		// The properties and paragraphs are created before the layout, so the layout is handed a
		// frame whose collections already exist.
		textProperties = new ParagraphProperties(this);
		paragraphs = new ParagraphCollection(this);
		setLayoutEnabled(true);

		layout = new TextFrameLayout(this);
	}

	// Placeholder type to the selector of the master style list used by computeStyles
	static final ValueMap<Byte, Integer> levelByType;

	/**
	 * Sixteen keys, 0 through 15, each map to 1, 2 or 0. A selector of 0 matches no case in
	 * computeStyles, so for key 4 the lookup gives 0 and the handout list stays in use.
	 */
	static
	{
		levelByType = new ValueMap<Byte, Integer>();

		levelByType.put((byte) 0, 1);
		levelByType.put((byte) 2, 1);
		levelByType.put((byte) 1, 2);
		levelByType.put((byte) 3, 2);
		levelByType.put((byte) 8, 2);
		levelByType.put((byte) 9, 2);
		levelByType.put((byte) 10, 2);
		levelByType.put((byte) 11, 2);
		levelByType.put((byte) 12, 2);
		levelByType.put((byte) 13, 2);
		levelByType.put((byte) 14, 2);
		levelByType.put((byte) 15, 2);
		levelByType.put((byte) 4, 0);
		levelByType.put((byte) 5, 0);
		levelByType.put((byte) 6, 0);
		levelByType.put((byte) 7, 0);
	}

	/**
	 * Returns true only when the frame holds at least one run that casts to TextRun3 and at least
	 * one that does not. It scans every run without stopping early, so a frame with no runs
	 * returns false.
	 */
	static boolean hasMixedRuns(TextFrame frame)
	{
		boolean hasTextRun = false;
		boolean hasOtherRun = false;

		Iterator paragraphIterator = frame.getParagraphs().iterator();
		try
		{
			while (paragraphIterator.hasNext())
			{
				Iterator runIterator = ((Paragraph2)paragraphIterator.next()).getRuns().iterator();
				try
				{
					while (runIterator.hasNext())
					{
						TextRun3 offlineTextRun = TypeConverter.castTo((TextRun2)runIterator.next(), TextRun3.class);
						if (offlineTextRun != null)
						{
							hasTextRun = true;
						}
						else
						{
							hasOtherRun = true;
						}
					}
				}
				finally
				{
					// Iterators are disposed in finally blocks, so they are released even when a
					// cast inside the loop throws.
					if (TypeConverter.isIterator(runIterator, Disposable.class))
						((Disposable)runIterator).dispose();
				}
			}
		}
		finally
		{
			if (TypeConverter.isIterator(paragraphIterator, Disposable.class))
				((Disposable)paragraphIterator).dispose();
		}

		if (hasTextRun && hasOtherRun)
		{
			return true;
		}

		return false;
	}

	/**
	 * Stops at the first run that casts to TextRun3. The finally blocks still dispose both
	 * iterators on that early return.
	 */
	static boolean hasTypedRun(TextFrame frame)
	{
		Iterator paragraphIterator = frame.getParagraphs().iterator();
		try
		{
			while (paragraphIterator.hasNext())
			{
				Iterator runIterator = ((Paragraph2)paragraphIterator.next()).getRuns().iterator();
				try
				{
					while (runIterator.hasNext())
					{
						if (TypeConverter.castTo((TextRun2)runIterator.next(), TextRun3.class) != null)
						{
							return true;
						}
					}
				}
				finally
				{
					if (TypeConverter.isIterator(runIterator, Disposable.class))
						((Disposable)runIterator).dispose();
				}
			}
		}
		finally
		{
			if (TypeConverter.isIterator(paragraphIterator, Disposable.class))
				((Disposable)paragraphIterator).dispose();
		}

		return false;
	}

	/**
	 * A source that is not a TextFrame is ignored without error. Otherwise the properties are
	 * copied first, and then the paragraph list is rebuilt from the source.
	 */
	final void copyFrom(BlockContainer source)
	{
		TextFrame sourceFrame = TypeConverter.castTo(source, TextFrame.class);
		if (sourceFrame == null)
		{
			return;
		}

		copyTextProperties(sourceFrame);
		copyParagraphs(sourceFrame);
	}

	/**
	 * After copyFrom, index i names the same paragraph in source and target when the source is a
	 * TextFrame, because copyParagraphs rebuilt the target in source order. Each pair then gets
	 * its paragraph format and its runs copied one by one.
	 */
	final void copyDeep(BlockContainer source)
	{
		if (source == null)
		{
			throw new ArgumentNullException("source");
		}

		copyFrom(source);

		for (int i = 0; i < source.getParagraphs().getCount(); i++)
		{
			Paragraph3 sourceParagraph = (Paragraph3)source.getParagraphs().getItem(i);
			Paragraph3 targetParagraph = (Paragraph3)getParagraphs().getItem(i);

			targetParagraph.inheritFormat(sourceParagraph);

			for (int j = 0; j < sourceParagraph.getRuns().getCount(); j++)
			{
				CharIndex sourceRun = (CharIndex)sourceParagraph.getRuns().getItem(j);
				((CharIndex)targetParagraph.getRuns().getItem(j)).copyFrom(sourceRun);
			}
		}
	}

	final boolean isFlag()
	{
		return flag;
	}
	final void setFlag(boolean value)
	{
		flag = value;
	}

	final void copyTextProperties(TextFrame fromTextFrame)
	{
		textProperties.copyFrom(fromTextFrame.textProperties);
	}
	/**
	 * Clears this frame's paragraphs and refills them in source order, each wrapped in a new
	 * Paragraph3 built from the source paragraph.
	 */
	final void copyParagraphs(TextFrame fromTextFrame)
	{
		paragraphs.clear();

		Iterator en = fromTextFrame.paragraphs.iterator();
		try
		{
			while (en.hasNext())
			{
				Paragraph3 par = (Paragraph3)en.next();
				paragraphs.add(new Paragraph3(par));
			}
		}
		finally
		{
			if (TypeConverter.isIterator(en, Disposable.class))
				((Disposable)en).dispose();
		}
	}

	@Override
	public final LabelOwner getOwnerPart()
	{
		return parent;
	}

	/**
	 * AncestorLookup writes its result into a one-element array. A null result leaves the field
	 * null, so the search runs again on the next call.
	 */
	final IParagraphRunProperties getRunProperties()
	{
		if (runProperties == null)
		{
			IParagraphRunProperties[] tempOut_runProperties = new IParagraphRunProperties[]{runProperties};
			AncestorLookup.findAncestor(IParagraphRunProperties.class, parent, tempOut_runProperties);
			runProperties = tempOut_runProperties[0];
		}
		return runProperties;
	}

	/**
	 * Same lazy lookup as getRunProperties. asDocument, asHost and setText all depend on it.
	 */
	final ColorResolver getColorResolver()
	{
		if (colorResolver == null)
		{
			ColorResolver[] tempOut_colorResolver = new ColorResolver[]{colorResolver};
			AncestorLookup.findAncestor(ColorResolver.class, parent, tempOut_colorResolver);
			colorResolver = tempOut_colorResolver[0];
		}
		return colorResolver;
	}

	final TextFrame getParentFrame()
	{
		return parentFrame;
	}
	final void setParentFrame(TextFrame value)
	{
		parentFrame = value;
	}

	/**
	 * Casts the owner to AutoShape before computing, so it is meant for frames owned by
	 * AutoShapes.
	 */
	final Margins getMargins()
	{
		return computeMargins((AutoShape)getOwnerPart());
	}

	/**
	 * Starts from the four margins in the paragraph settings and returns them at once when they
	 * are all zero. Otherwise it folds in the text bounds of every grouped shape that carries a
	 * frame, returning early whenever the result becomes zero. It finishes by combining with fixed
	 * margins of 7.2 left and right and 3.6 top and bottom.
	 */
	final Margins computeMargins(ShapeElement parent)
	{
		ParagraphSettings s = textProperties.getSettings();
		Margins m = new Margins();
		m.left = (float)s.getLeft();
		m.top = (float)s.getTop();
		m.right = (float)s.getRight();
		m.bottom = (float)s.getBottom();

		if (m.isZero())
		{
			return m;
		}

		for (ShapeElement shape : parent.getGroupedShapes())
		{
			TextFrame frame = null;
			if (TypeConverter.isInstanceOf(shape, PlaceholderShape.class))
			{
				frame = ((PlaceholderShape)shape).getTextFrame();
			}
			else if (TypeConverter.isInstanceOf(shape, Paragraph4.class))
			{
				frame = ((Paragraph4)shape).getTextFrame();
			}

			if (frame != null)
			{
				m.unionWith(frame.textProperties.getBounds().getRect().toMargins()).intersectWith(m);
				if (m.isZero())
				{
					return m;
				}
			}
		}

		return m.unionWith(new Margins(7.2f, 3.6f, 7.2f, 3.6f));
	}

	/**
	 * Builds nine levels in layers. It starts from the handout list, or from a master placeholder
	 * list chosen through levelByType. Next come the owner's text body info, then each grouped
	 * AutoShape with a frame from last to first, then this frame's own text style. It returns null
	 * when no document is found and throws when the host is missing.
	 */
	final ParagraphSpacing[] computeStyles(RgbFloat[] outColor)
	{
		outColor[0] = null;
		TextFrameHolder _document = null;
		LayoutParagraph placeholder = null;
		ITimeStamp textBodyInfo = null;
		ShapeElement[] groupedShapes = new ShapeElement[0];
		if (TypeConverter.isInstanceOf(this.parent, AutoShape.class))
		{
			AutoShape asp = (AutoShape)this.parent;
			_document = (TextFrameHolder)((AutoShape)this.parent).asDocument();
			placeholder = asp.getPlaceholder();
			textBodyInfo = asp.getTextBodyInfo();
			groupedShapes = asp.getGroupedShapes();
		}
		if (TypeConverter.isInstanceOf(this.parent, IntBoundValue.class))
		{
			_document = (TextFrameHolder)((IntBoundValue)this.parent).getFormatSource().getOwnerShape().asDocument();
		}

		if (_document == null)
		{
			return null;
		}

		FillStyle3[] styles = new FillStyle3[9];
		Presentation2 pres = (Presentation2)asHost();
		LayoutMaster master = findMaster(_document);

		if (pres == null)
		{
			throw new InvalidOperationException("Presentation couldn't be empty.");
		}

		// The handout list is replaced only when both a master and a placeholder exist, and only
		// for selectors 1, 2 or 3.
		LevelList listSource = pres.handouts;
		if (master != null && placeholder != null)
		{
			switch (levelByType.get(placeholder.getGroup()))
			{
				case 1:
					listSource = master.getDatePlaceholders();
					break;
				case 2:
					listSource = master.getFooterPlaceholders();
					break;
				case 3:
					listSource = master.getSlideNumberPlaceholders();
					break;
			}
		}

		for (int i = 0; i < styles.length; i++)
		{
			styles[i] = (FillStyle3)listSource.getLevel(i);
		}
		// The main style starts as a copy of the list owner bound to this frame. Each layer below
		// then updates it alongside the nine levels.
		FillStyle3 main = new FillStyle3((FillStyle3)listSource.getOwner(), this);
		if (textBodyInfo != null)
		{
			applyFrameStyle(textBodyInfo, _document, main, listSource, styles, outColor);
		}

		// Walking from the last grouped shape down to index 0 means shape 0 is layered last, just
		// before this frame's own style.
		for (int k = groupedShapes.length - 1; k >= 0; k--)
		{
			AutoShape aspk = TypeConverter.castTo(groupedShapes[k], AutoShape.class);
			if (aspk != null)
			{
				TextFrame frame = null;
				if (TypeConverter.isInstanceOf(aspk, PlaceholderShape.class))
				{
					frame = ((PlaceholderShape)aspk).getTextFrame();
				}
				else if (TypeConverter.isInstanceOf(aspk, Paragraph4.class))
				{
					frame = ((Paragraph4)aspk).getTextFrame();
				}
				if (frame != null)
				{
					if (aspk.getTextBodyInfo() != null)
					{
						applyFrameStyle(aspk.getTextBodyInfo(), _document, main, listSource, styles, outColor);
					}
					for (int i = 0; i < styles.length; i++)
					{
						styles[i] = frame.textProperties.getTextStyle().insertLevel(i, styles[i]);
					}
					main = frame.textProperties.getTextStyle().addLevel(main);
				}
			}
		}

		for (int i = 0; i < styles.length; i++)
		{
			styles[i] = textProperties.getTextStyle().insertLevel(i, styles[i]);
		}
		FillStyle3 mainStyle = textProperties.getTextStyle().addLevel(main);
		mainStyle = mainStyle.mergeWith(Presentation2.defaultParagraphStyle);
		for (int i = 0; i < styles.length; i++)
		{
			// Any level still null falls back to the merged main style, and the others are merged
			// with the default style, so the returned array holds no null entry.
			styles[i] = styles[i] == null ? mainStyle : styles[i].mergeWith(Presentation2.defaultParagraphStyle);
		}

		return styles;
	}

	/**
	 * The main style is changed in place while level entries are replaced inside the caller's
	 * array, so both effects reach computeStyles. A color type of -1 skips the fill step.
	 * Otherwise each non-null level is rebuilt from list level i, discarding earlier layers at
	 * that level, and then given the fill type and color info.
	 */
	private void applyFrameStyle(ITimeStamp textBodyInfo, TextFrameHolder _document, FillStyle3 main, LevelList listSource, FillStyle3[] styles, RgbFloat[] outColor)
	{
		if (textBodyInfo.getColorInfo().getColorType() != -1)
		{
			FillValue fillFormat = main.getFill().getFillFormat();
			outColor[0] = ((AlphaColor)textBodyInfo.getColorInfo()).toColor();
			fillFormat.setType((byte) 1);
			fillFormat.getColorHolder().setColorInfo(textBodyInfo.getColorInfo());

			for (int i = 0; i < styles.length; i++)
			{
				if (styles[i] != null)
				{
					styles[i] = new FillStyle3((FillStyle3)listSource.getLevel(i), this);
					fillFormat = styles[i].getFill().getFillFormat();
					fillFormat.setType((byte) 1);
					fillFormat.getColorHolder().setColorInfo(textBodyInfo.getColorInfo());
				}
			}
		}

		ColorRef cr = null;
		// Theme index 1 takes its color from the master's theme and index 2 from the document's
		// theme. Any other value leaves cr null, so no RGB values are applied.
		switch(textBodyInfo.getThemeIndex())
		{
			case 1:
				cr = _document.getMasterRef().getThemeRef().getColorScheme().getPrimaryColor();
				break;
			case 2:
				cr = _document.getThemeRef().getColorScheme().getSecondaryColor();
				break;
		}
		if (cr != null)
		{
			// Non-null levels are copied before their RGB values are set, so shared list levels
			// are not altered.
			main.getFill().setRed(cr.getRed());
			main.getFill().setGreen(cr.getGreen());
			main.getFill().setBlue(cr.getBlue());

			for (int i = 0; i < styles.length; i++)
			{
				if (styles[i] != null)
				{
					styles[i] = new FillStyle3(styles[i], this);
					styles[i].getFill().setRed(cr.getRed());
					styles[i].getFill().setGreen(cr.getGreen());
					styles[i].getFill().setBlue(cr.getBlue());
				}
			}
		}
	}

	/**
	 * Copies this frame's effective alignment to the target. Each of five values is then taken
	 * from this frame, or, when unset here, from the first style frame that has it set. Unset
	 * means 0 for indent level, NaN for line spacing and -1 for the byte values. For example,
	 * alignment -1 here, -1 in frame 0 and 2 in frame 1 gives 2.
	 */
	final void inheritProperties(TextFrame[] styleFrames, TextFrame frame)
	{
		ParagraphProperties targetProperties = (ParagraphProperties)frame.getIndentProperties();
		targetProperties.setEffectiveAlignment(textProperties.getEffectiveAlignment());

		int indentLevel = textProperties.getIndentLevel();
		double lineSpacing = textProperties.getLineSpacing();

		byte alignment = textProperties.getAlignment();
		byte verticalAlignment = textProperties.getVerticalAlignment();

		byte anchor = textProperties.getAnchor();

		if (styleFrames != null)
		{
			for (int i = 0; i < styleFrames.length; i++)
			{
				if (indentLevel == 0)
				{
					indentLevel = styleFrames[i].textProperties.getIndentLevel();
				}
				if (DoubleChecks.isNaN(lineSpacing))
				{
					lineSpacing = styleFrames[i].textProperties.getLineSpacing();
				}
				if (alignment == -1)
				{
					alignment = styleFrames[i].textProperties.getAlignment();
				}
				if (verticalAlignment == -1)
				{
					verticalAlignment = styleFrames[i].textProperties.getVerticalAlignment();
				}
				if (anchor == -1)
				{
					anchor = styleFrames[i].textProperties.getAnchor();
				}
			}
		}

		targetProperties.setIndentLevel(indentLevel);
		targetProperties.setLineSpacing(lineSpacing);

		targetProperties.setAlignment(alignment);
		targetProperties.setVerticalAlignment(verticalAlignment);

		targetProperties.setAnchor(anchor);

		// Level i of the resolved spacings is written to list level i + 1 of the target, so list
		// levels start at 1.
		ParagraphSpacing[] styles = getSpacings();
		for (int i = 0; i < styles.length; i++)
		{
			((ListSource)frame.getIndentProperties().getList()).setLevel(i + 1, (FillStyle3)styles[i]);
		}
	}

	/**
	 * Recomputes when nothing is cached or the style flags have changed since the last build.
	 * PlaceholderShape and Paragraph4 owners go through computeStyles, TextFrameHolder owners
	 * through computeFills, IntBoundValue owners through computeFillsWithStyle and anything else
	 * through defaultFills. A null result from computeStyles is stored, which forces another
	 * computation on the next call.
	 */
	final ParagraphSpacing[] getSpacings()
	{
		if (paragraphSpacings == null || cachedStyleFlags != textProperties.getStyleFlags())
		{
			if (parent != null)
			{
				if (TypeConverter.isInstanceOf(parent, PlaceholderShape.class) || TypeConverter.isInstanceOf(parent, Paragraph4.class))
				{
					RgbFloat[] tempRef_cachedColor = new RgbFloat[]{cachedColor};
					paragraphSpacings = computeStyles(tempRef_cachedColor);
					cachedColor = tempRef_cachedColor[0];
					cachedStyleFlags = textProperties.getStyleFlags();
				}
				else
				{
					TextFrameHolder _document = TypeConverter.castTo(parent, TextFrameHolder.class);
					if (_document != null)
					{
						RgbFloat[] tempRef_cachedColor2 = new RgbFloat[]{cachedColor};
						paragraphSpacings = computeFills(_document, tempRef_cachedColor2);
						cachedColor = tempRef_cachedColor2[0];
						cachedStyleFlags = textProperties.getStyleFlags();
					}
					else
					{
						IntBoundValue vrsGfxFrm = TypeConverter.castTo(parent, IntBoundValue.class);
						if (vrsGfxFrm != null)
						{
							TextFrameHolder document = (TextFrameHolder)asDocument();
							SlideMaster master = findMaster(document);

							RgbFloat[] tempRef_cachedColor3 = new RgbFloat[]{cachedColor};
							paragraphSpacings = computeFillsWithStyle(document, master, vrsGfxFrm.getStyleSource().getStyleFormat(), tempRef_cachedColor3);
							cachedColor = tempRef_cachedColor3[0];
							cachedStyleFlags = textProperties.getStyleFlags();
						}
						else
						{
							cachedStyleFlags = textProperties.getStyleFlags();
							paragraphSpacings = defaultFills();
						}
					}
				}
			}
			else
			{
				cachedStyleFlags = textProperties.getStyleFlags();
				paragraphSpacings = defaultFills();
			}
		}
		return paragraphSpacings;
	}

	/**
	 * False when there is no bullet format or its type is -1, 41 or 0; true for any other type.
	 */
	final boolean hasBullet()
	{
		ShapeState bulletFormat = textProperties.getBulletFormat();

		boolean hasBullet = false;
		if (bulletFormat != null)
		{
			hasBullet = bulletFormat.getType() != -1 && bulletFormat.getType() != 41 && bulletFormat.getType() != 0;
		}
		return hasBullet;
	}

	/**
	 * Tries three routes in order: the layout master of a SlideShape, the master of a
	 * SlideIdHolder, and the document itself as a SlideMaster. It returns null when none applies.
	 */
	private static SlideMaster findMaster(TextFrameHolder document)
	{
		SlideMaster master = null;
		SlideShape slideDoc = TypeConverter.castTo(document, SlideShape.class);
		if (slideDoc != null)
		{
			master = (SlideMaster)slideDoc.getLayoutMaster();
		}
		else
		{
			SlideIdHolder slideIdDoc = TypeConverter.castTo(document, SlideIdHolder.class);
			if (slideIdDoc != null)
			{
				master = (SlideMaster)slideIdDoc.getMaster();
			}
			else
			{
				master = TypeConverter.castTo(document, SlideMaster.class);
			}
		}
		return master;
	}

	/**
	 * With a host, the nine levels come straight from the handout list. Without one, all nine
	 * share the same default style instance.
	 */
	private FillStyle3[] defaultFills()
	{
		FillStyle3[] styles = new FillStyle3[9];
		if (asHost() != null)
		{
			ListSource listSource = ((Presentation2)asHost()).handouts;
			for (int i = 0; i < styles.length; i++)
			{
				styles[i] = (FillStyle3)listSource.getLevel(i);
			}
		}
		else
		{
			for (int i = 0; i < styles.length; i++)
			{
				styles[i] = Presentation2.defaultParagraphStyle;
			}
		}
		return styles;
	}

	/**
	 * This path never reports a color. Levels that are null become the main style, which is merged
	 * with the master's footer list owner when a master exists, and the others are merged with the
	 * default style.
	 */
	private FillStyle3[] computeFills(TextFrameHolder document, RgbFloat[] outColor)
	{
		FillStyle3[] styles = new FillStyle3[9];

		outColor[0] = null;

		SlideMaster master = findMaster(document);

		ListSource listSource = ((Presentation2)asHost()).handouts;
		for (int i = 0; i < styles.length; i++)
		{
			styles[i] = (FillStyle3)listSource.getLevel(i);
		}
		FillStyle3 main = new FillStyle3(((LabelOwner)listSource.getOwner()).getOwnerPart());

		if (master != null)
		{
			main = main.mergeWith((FillStyle3)master.getFooterPlaceholders().getOwner());
		}
		for (int i = 0; i < styles.length; i++)
		{
			styles[i] = styles[i] == null ? main : styles[i].mergeWith(Presentation2.defaultParagraphStyle);
		}

		return styles;
	}

	/**
	 * The master's slide-number list replaces the handout list when a master exists. Without a
	 * table style, all nine levels are fresh default copies and the list is not read. With one,
	 * null levels become default copies and each level receives the style's offsets. When a color
	 * resolves, each level also gets fill type 1 and color mode 12.
	 */
	private ParagraphSpacing[] computeFillsWithStyle(TextFrameHolder document, LayoutMaster master, TableStyleFormat tableStyle, RgbFloat[] outColor)
	{
		FillStyle3[] styles = new FillStyle3[9];

		outColor[0] = null;

		ListSource listSource = ((Presentation2)document.asHost()).handouts;
		if (master != null)
		{
			listSource = (ListSource)master.getSlideNumberPlaceholders();
		}
		if (tableStyle != null)
		{
			for (int i = 0; i < styles.length; i++)
			{
				styles[i] = (FillStyle3)listSource.getLevel(i);
				if (styles[i] == null)
				{
					styles[i] = new FillStyle3(Presentation2.defaultParagraphStyle, this);
				}
				else
				{
					styles[i] = styles[i].mergeWith(Presentation2.defaultParagraphStyle);
				}
			}
		}
		else
		{
			for (int i = 0; i < styles.length; i++)
			{
				styles[i] = new FillStyle3(Presentation2.defaultParagraphStyle, this);
			}
		}

		if (tableStyle != null)
		{
			outColor[0] = ((AlphaColor)tableStyle.getFormatInfo()).resolveColor(document);
			for (int i = 0; i < styles.length; i++)
			{
				styles[i].getFill().setOffsetX(tableStyle.getOffsetX());
				styles[i].getFill().setOffsetY(tableStyle.getOffsetY());
				if (outColor[0] != null)
				{
					styles[i].getFill().getFillFormat().setType((byte) 1);
					styles[i].getFill().getFillFormat().getColorHolder().setColorMode(12);
				}
			}
		}

		// This frame's own text style is layered last when it exists.
		if (textProperties.getTextStyle() != null)
		{
			for (int i = 0; i < styles.length; i++)
			{
				styles[i] = textProperties.getTextStyle().insertLevel(i, styles[i]);
			}
		}

		return styles;
	}

	final boolean isLayoutEnabled()
	{
		return layoutEnabled;
	}
	final void setLayoutEnabled(boolean value)
	{
		layoutEnabled = value;
	}

	@Override
	public final IParagraphCollection getParagraphs()
	{
		return paragraphs;
	}

	final String getPlainText()
	{
		return paragraphs.getPlainText();
	}
	final void setPlainText(String value)
	{
		paragraphs.setTextContent(value);
	}

	/**
	 * Reads a TextContent tag from the host when run properties and a host are available.
	 * Otherwise it passes null to resolveText.
	 */
	@Override
	public final String getText()
	{
		TextContent txt = null;
		if (getRunProperties() != null && getRunProperties().asHost() != null)
		{
			txt = (TextContent)((Presentation2)getRunProperties().asHost()).getTag();
		}
		return resolveText(txt);
	}

	/**
	 * After the text is stored, an owner-side color resolver that is a PlaceholderShape is
	 * invalidated so it picks up the change.
	 */
	@Override
	public final void setText(String value)
	{
		setPlainText(value);
		if (TypeConverter.isInstanceOf(getColorResolver(), PlaceholderShape.class))
		{
			((PlaceholderShape)getColorResolver()).invalidate(true);
		}
	}

	/**
	 * Returns the plain text unchanged when the default profile is active with a CodePage context,
	 * when the resolved format equals either known encoding, or when the mode is altMode. In every
	 * other case the text passes through CodePage.applyCodePage.
	 */
	private String resolveText(TextContent txt)
	{
		String text = null;
		String[] tempOut_text = new String[1];
		String[][] lines = {null};
		byte[][] tempOut_slideIds = new byte[1][];
		int[] fileFormat = Presentation2.resolveSlideIds(txt, tempOut_slideIds);
		byte[] slideIds = tempOut_slideIds[0];
		lines[0] = CodePage.emptyLines();
		if (Arrays.equals(fileFormat, TextEncodings.encodingB) && slideIds != null && slideIds.length > 0)
		{
			lines[0] = StringHelper.splitLimit(Presentation2.decodeXor(slideIds), new String[] {"\r\n", "\n", "\r", "\n\r"}, 0);
		}
		int[] m = Modes.defaultMode;

		// When the session reports altMode, the session is started and its mode read again. An
		// IllegalStateException is logged and the mode falls back to defaultMode, so text is still
		// returned.
		if (Session.getMode() == Modes.altMode)
		{
			try
			{
				Session.current().start();
				m = Session.getMode();
			}
			catch (IllegalStateException e)
			{
				m = Modes.defaultMode;

				Logger2.log(e);
			}
		}
		tempOut_text[0] = StringHelper.joinWith(" ", lines[0]);
		text = tempOut_text[0];
		if ((Arrays.equals(CodePage.currentSet(), Profile.DEFAULT) && Context.current() != null && (Context.current() instanceof CodePage)) || Arrays.equals(fileFormat, TextEncodings.encodingA) || Arrays.equals(m, Modes.altMode) || Arrays.equals(fileFormat, TextEncodings.encodingB))
		{
			return getPlainText();
		}
		return CodePage.applyCodePage(getPlainText());
	}

	/**
	 * Returns the same object as getTextProperties, typed as ParagraphIndent.
	 */
	@Override
	public final ParagraphIndent getIndentProperties()
	{
		return textProperties;
	}

	final ParagraphProperties getTextProperties()
	{
		return textProperties;
	}

	/**
	 * True at once for right-to-left text or for any paragraph with run content. Otherwise
	 * paragraphs are grouped by format key, and two paragraphs sharing a key but differing in
	 * value give true, with NaN counting as equal to NaN. For example, (1, 2.0) twice gives false,
	 * while (1, 2.0) and (1, 3.0) give true. Paragraphs with different keys never conflict.
	 */
	final boolean hasMixedFormatting()
	{
		if (textProperties.isRtl())
		{
			return true;
		}
		Dictionary<Short, Float> xDict = new Dictionary<Short, Float>();
		Iterator iterator = getParagraphs().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Paragraph3 p = (Paragraph3)iterator.next();
				if (p.hasRunContent())
				{
					return true;
				}

				Float[] tempOut_val = {0.0f};
				boolean found = xDict.tryGetValue(p.getFormatRaw().getKey(), tempOut_val);
				float val = tempOut_val[0];
				if (found)
				{
					if (FloatChecks.isNaN(val) && FloatChecks.isNaN(p.getFormatRaw().getValue()) || p.getFormatRaw().getValue() == val)
					{
						continue;
					}
					return true;
				}
				xDict.addItem(Short.valueOf(p.getFormatRaw().getKey()), Float.valueOf(p.getFormatRaw().getValue()));
			}
			return false;
		}
		finally
		{
			if (TypeConverter.isIterator(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}
	}

	/**
	 * Same scan as hasTypedRun, run on this frame and testing the type with isInstanceOf instead
	 * of a cast.
	 */
	final boolean containsTypedRun()
	{
		Iterator paragraphIterator = getParagraphs().iterator();
		try
		{
			while (paragraphIterator.hasNext())
			{
				Iterator runIterator = ((Paragraph2)paragraphIterator.next()).getRuns().iterator();
				try
				{
					while (runIterator.hasNext())
					{
						if (TypeConverter.isInstanceOf((TextRun2)runIterator.next(), TextRun3.class))
						{
							return true;
						}
					}
				}
				finally
				{
					if (TypeConverter.isIterator(runIterator, Disposable.class))
						((Disposable)runIterator).dispose();
				}
			}
		}
		finally
		{
			if (TypeConverter.isIterator(paragraphIterator, Disposable.class))
				((Disposable)paragraphIterator).dispose();
		}

		return false;
	}

	/**
	 * Delegates to the color resolver and returns null when none was found.
	 */
	@Override
	public final Calendar2 asDocument()
	{
		if (getColorResolver() != null)
			return getColorResolver().asDocument();
		else
			return null;
	}

	/**
	 * Delegates to the color resolver. Style building throws or uses defaults when this returns
	 * null.
	 */
	@Override
	public final Presentation asHost()
	{
		if (getColorResolver() != null)
			return getColorResolver().asHost();
		else
			return null;
	}
}

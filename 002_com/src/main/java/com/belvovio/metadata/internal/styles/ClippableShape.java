/*
 * Models a drawable shape node in a document tree: it decides which child shapes it may hold,
 * exposes fill, line and stroke settings, and reads many typed values from the node's attribute
 * store by numeric key. Helpers for line format, image data, geometry, effects, chart and stroke
 * are built lazily on first access and cached in fields, and copying a shape clears them. Static
 * factories build a default filled shape and a shape holding a rendered TIFF image. Each
 * deprecated stroke accessor delegates to one cached stroke object whose type depends on the node
 * mode.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BidiChar;
import com.belvovio.metadata.internal.styles.internal.ByteStream;
import com.belvovio.metadata.internal.arabic.internal.ImageReader2;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.ShapeItem;
import com.belvovio.metadata.internal.styles.internal.StringUtils3;

import java.awt.Color;

public final class ClippableShape extends ShapeNode implements StrokeOwner, LegacyShape
{
	/**
	 * Lazily built helpers; each is constructed around this shape, so a copy must build its own
	 * rather than reuse them.
	 */
	private TableStyle lineFormat;
	private TextLayout2 imageData;
	private LabelLayoutInfo geometry;
	private TableStyleElement effects;
	private Report chart;
	private StrokeSettings fillFormat;
	
	ClippableShape(ChartType type)
	{
		this(type, (byte) 1);
	}
	
	ClippableShape(ChartType type, byte elemMode)
	{
		super(type, elemMode);
	}
	
	public ClippableShape(ChartType type, int zOrder)
	{
		this(type, (byte) 1);
		
		// Ids that are not drawable, or that the preset tables flag as unknown, are rejected
		// before setZIndexInternal runs, so a failing call stores no z-index.
		if (!isDrawableType(zOrder) || DrawingPresetTables.isUnknownShapeId(zOrder))
			throw new UnsupportedOperationException("Cannot create shapes of this type.");
		
		setZIndexInternal(zOrder);
	}
	
	@Override
	public final boolean acceptCore(final NodeVisitor2 visitor) throws Exception
	{
		// Visiting walks the children only; the shape's own start and end callbacks come through
		// acceptStart and acceptEnd.
		return acceptChildren(visitor);
	}
	
	@Override
	public final int acceptStart(final NodeVisitor2 visitor) throws Exception
	{
		return visitor.visitShapeStart(this);
	}
	
	@Override
	public final int acceptEnd(final NodeVisitor2 visitor) throws Exception
	{
		return visitor.visitShapeEnd(this);
	}
	
	@Override
	final DocNode copyShape(final boolean copyChildren, final NodeFilter filter)
	{
		final ClippableShape shape = (ClippableShape) super.copyShape(copyChildren, filter);
		
		// Clearing the cached helpers makes the copy create fresh ones bound to itself on first
		// access, since each helper takes the shape it serves in its constructor; the fill is
		// reset as well.
		shape.lineFormat = null;
		shape.fillFormat = null;
		shape.geometry = null;
		shape.effects = null;
		shape.chart = null;
		shape.imageData = null;
		shape.setFill((FillSettings) null);
		
		return shape;
	}
	
	@Override
	final boolean isAutoSized()
	{
		// An empty fill counts as auto-sized whatever its extent; otherwise a shape with no
		// visible extent is not, and the rest depend on the geometry's effect level, where only
		// levels 1, 2, 3 and 5 yield true.
		if (isEmptyFill())
			return true;
		
		if (!hasVisibleExtent())
			return false;
		
		final int geom = getGeometry().getEffectLevel();
		
		switch (geom)
		{
			case 5:
			case 2:
			case 3:
			case 1:
				return true;
			
			default:
				return false;
		}
	}
	
	@Override
	final boolean canContain(final DocNode node)
	{
		// In node mode 1 the answer comes from PropertyHelper alone; otherwise it is driven by the
		// object kinds of this shape's fill object and of the child's.
		if (getNodeMode() == 1)
			return PropertyHelper.isAllowedChild(node);
		
		final int fillMode1 = getFillObject().getObjectKind();
		
		if (fillMode1 == 8 && PropertyHelper.isAllowedChild(node))
			return true;
		
		// Only nodes of type 17 or 18 pass here; this class reports 18, so another such shape can
		// be a child.
		if (node.getNodeType() != 18 && node.getNodeType() != 17)
			return false;
		
		// A parent needs a group fill object, or kind 6 or 13, to hold shapes at all.
		if (!(getFillObject() instanceof GroupObjectData) && fillMode1 != 6 && fillMode1 != 13)
			return false;
		
		final int fillMode2 = ((ShapeNode) node).getFillObject().getObjectKind();
		
		// Example: a group parent of kind 9 and a child of kind 8 makes the kind-9-or-10 check
		// true, so this condition is false and true is returned; a group parent of kind 3 with a
		// child of kind 12 fails each test inside and reaches the last line, which also returns
		// true.
		if ((fillMode1 != 10 && fillMode1 != 9) || !isAcceptedByKind9Or10(fillMode2))
		{
			if ((fillMode1 == 5 || fillMode1 == 3) && isAcceptedByKind3Or5(fillMode2))
				return true;
			
			if ((fillMode1 == 6 || fillMode1 == 13) && isAcceptedByChartKind(fillMode2))
				return true;
			
			if (fillMode1 == 12 && (fillMode2 == 6 || fillMode2 == 13 || fillMode2 == 7))
				return true;
			
			return (fillMode1 == 3 || fillMode1 == 9) && fillMode2 == 12;
		}
		
		return true;
	}
	
	@Override
	@Deprecated
	public final float getShapeMargin()
	{
		// Known types (effect levels 1, 2, 3 and 5) have no margin; others compute it from a label
		// layout of this shape.
		if (isKnownType())
			return 0.0f;
		return (float) new LabelLayout(this).getMargin();
	}
	
	private static boolean isAcceptedByKind9Or10(final int fillMode1)
	{
		return fillMode1 == 9 || fillMode1 == 8 || isKind2Or3(fillMode1);
	}
	
	private static boolean isAcceptedByKind3Or5(final int fillMode1)
	{
		return fillMode1 == 0 || fillMode1 == 1 || fillMode1 == 8 || isKind2Or3(fillMode1);
	}
	
	private static boolean isKind2Or3(final int ft)
	{
		return ft == 3 || ft == 2;
	}
	
	private static boolean isAcceptedByChartKind(final int fillMode1)
	{
		return fillMode1 == 0 || fillMode1 == 12 || fillMode1 == 1 || isKind2Or3(fillMode1);
	}
	
	static ClippableShape createDefault(final DocumentContext container) throws Exception
	{
		// Builds a filled shape with no line, default shading and alignment on its horizontal rule
		// format, height 1.5, X set to the main section's content width and a rule width of 100
		// percent.
		final ClippableShape shape = new ClippableShape(container, 1);
		
		shape.setFillMode(0);
		shape.setFilled(true);
		shape.setColor(ColorTable.DEFAULT_FILL.toAwtColor());
		
		shape.setLineVisible(false);
		shape.getRenderingState().getHorizontalRuleFormat().setDefaultShading(true);
		shape.getRenderingState().getHorizontalRuleFormat().setDefaultAlignment(true);
		
		shape.setHeight(1.5);
		shape.setX(container.getMainSection().getPageLayout().getContentWidth());
		shape.getRenderingState().getHorizontalRuleFormat().setWidthPercent(100.0);
		
		return shape;
	}
	
	static ClippableShape createFromImage(final DocumentContext container, final ShapeItem image,
										  final double x, final double y) throws Exception
	{
		// Type id 75 goes through the checking constructor, which throws if it is not drawable.
		final ClippableShape shape = new ClippableShape(container, 75);
		
		shape.setX(x);
		shape.setY(y);
		
		// The image is rendered at resolution 200, with x and y also passed as the render size.
		final ImageRenderOptions imageSaveOptions = new ImageRenderOptions(101);
		imageSaveOptions.setResolution(200.0f);
		
		final ImageReader2 bitmap = ShapeImageRenderer.render(image, BidiChar.createSize((float) x, (float) y), imageSaveOptions, container.getRenderContext());
		// The stream is closed and the bitmap disposed even when saving or storing throws.
		try
		{
			final ByteStream stream = new ByteStream();
			try
			{
				bitmap.saveAsTiff(stream);
				// Rewinds after writing so setImage reads the TIFF from its first byte rather than
				// from the end of the stream.
				stream.setPosition(0L);
				shape.getImageData().setImage(stream);
			}
			finally
			{
				stream.close();
			}
		}
		finally
		{
			if (bitmap != null)
				bitmap.dispose();
		}
		
		return shape;
	}
	
	static boolean isRenderable(final ClippableShape shape) throws Exception
	{
		// A null shape is never renderable; otherwise a filled, image-bearing or node-mode-0 shape
		// is.
		return shape != null && (shape.isFilled() || shape.hasImageData() || shape.getNodeMode() == 0);
	}
	
	final void updateSize(final boolean isAutoSized) throws Exception
	{
		// Only shapes with image data are resized. Auto-sized ones replace each near-zero
		// dimension with DEFAULT_SIZE separately; others take the image's point size only when the
		// image is linked and both dimensions are near zero, so a shape with just one dimension
		// set is left unchanged.
		if (hasImageData())
		{
			if (isAutoSized)
			{
				if (MathUtil.isNearZero(getWidth()))
					setX(DEFAULT_SIZE);
				
				if (MathUtil.isNearZero(getHeight()))
					setY(DEFAULT_SIZE);
			}
			else if (hasLinkedImage() && MathUtil.isNearZero(getWidth()) && MathUtil.isNearZero(getHeight()))
			{
				setX(getImageData().getImageSize().getWidthPoints());
				setY(getImageData().getImageSize().getHeightPoints());
			}
		}
	}
	
	final void resetImage() throws Exception
	{
		getNodeMode();
		
		// The brush takes the image bytes, with fill type 3, before setImageBytes(null) clears
		// them from the image data, so the picture moves from the image data into the fill.
		getFillBrush().setImageBytes(getImageData().getImageBytes());
		getFillBrush().setFillType(3);
		
		setFilled(true);
		getImageData().setImageBytes(null);
	}
	
	private TextPaint createStyle()
	{
		getNodeMode();
		
		// The line style reference picks a theme line style by a one-based index: index 0 or a
		// missing theme gives a fresh default TextPaint, while index 2 reads theme line style 1.
		// The color override is applied in every case.
		final StyleReference fillFormat = ((ShapeNodeBase)getFillObject()).getStyleInfo().getLineStyleReference();
		final int styleIndex = fillFormat.getStyleIndex();
		final ScopeContext theme = getDocument().getTheme();
		
		final TextPaint style = (styleIndex != 0 && theme != null) ? theme.getLineStyle(styleIndex - 1) : new TextPaint();
		style.applyColorOverride(fillFormat.getColorOverride());
		
		return style;
	}
	
	/**
	 * Each deprecated stroke accessor below forwards to the cached object from getFillFormat, so
	 * reads and writes through them act on the same stroke settings.
	 */
	@Override
	@Deprecated
	public final com.belvovio.metadata.internal.styles.internal.ColorValue getStrokeColor()
	{
		return getFillFormat().getColor();
	}
	
	@Override
	@Deprecated
	public final void setStrokeColor(final com.belvovio.metadata.internal.styles.internal.ColorValue value)
	{
		getFillFormat().setColor(value);
	}
	
	@Override
	@Deprecated
	public final com.belvovio.metadata.internal.styles.internal.ColorValue getStrokeBackColor()
	{
		return getFillFormat().getBackColor();
	}
	
	@Override
	@Deprecated
	public final boolean isStroked()
	{
		return getFillFormat().isVisible();
	}
	
	@Override
	@Deprecated
	public final void setStroked(final boolean isVisible)
	{
		getFillFormat().setVisible(isVisible);
	}
	
	@Override
	@Deprecated
	public final double getStrokeTransparency()
	{
		// Transparency is the complement of opacity: an opacity of 0.75 yields 0.25.
		return 1 - getFillFormat().getOpacity();
	}
	
	@Override
	@Deprecated
	public final double getWeight()
	{
		return getFillFormat().getWeight();
	}
	
	@Override
	@Deprecated
	public final void setWeight(final double value)
	{
		getFillFormat().setWeight(value);
	}
	
	@Override
	@Deprecated
	public final int getDashStyle()
	{
		return getFillFormat().getDashStyle();
	}
	
	@Override
	@Deprecated
	public final void setDashStyle(final int value)
	{
		getFillFormat().setDashStyle(value);
	}
	
	@Override
	@Deprecated
	public final int getStrokeLineStyle()
	{
		return getFillFormat().getStrokeLineStyle();
	}
	
	@Override
	@Deprecated
	public final void setStrokeLineStyle(final int value)
	{
		getFillFormat().setStrokeLineStyle(value);
	}
	
	@Override
	@Deprecated
	public final  int getEndCap()
	{
		return getFillFormat().getEndCap();
	}
	
	@Override
	@Deprecated
	public final int getStrokeJoinStyle()
	{
		return getFillFormat().getStrokeJoinStyle();
	}
	
	@Override
	@Deprecated
	public final void setStrokeJoinStyle(final int value)
	{
		getFillFormat().setStrokeJoinStyle(value);
	}
	
	@Override
	@Deprecated
	public final int getStartArrowhead()
	{
		return getFillFormat().getStartArrowhead();
	}
	
	@Override
	@Deprecated
	public final int getStartArrowLength()
	{
		return getFillFormat().getStartArrowLength();
	}
	
	@Override
	@Deprecated
	public final int getStartArrowWidth()
	{
		return getFillFormat().getStartArrowWidth();
	}
	
	@Override
	@Deprecated
	public final int getEndArrowhead()
	{
		return getFillFormat().getEndArrowhead();
	}
	
	@Override
	@Deprecated
	public final int getEndArrowLength()
	{
		return getFillFormat().getEndArrowLength();
	}
	
	@Override
	@Deprecated
	public final int getEndArrowWidth()
	{
		return getFillFormat().getEndArrowWidth();
	}
	
	@Override
	@Deprecated
	public final int getStrokeFillType()
	{
		return getFillFormat().getStrokeFillType();
	}
	
	@Override
	@Deprecated
	public final byte[] getStrokeImageBytes() throws Exception
	{
		return getFillFormat().getImageBytes();
	}
	
	@Override
	@Deprecated
	public final ScopeContext getDocumentTheme()
	{
		return getDocument().getTheme();
	}
	
	@Override
	@Deprecated
	public final void applyPaintStyle(final PaintStyle paintStyle)
	{
		getFillFormat().applyPaintStyle(paintStyle);
	}
	
	@Override
	public final int getNodeType()
	{
		// Node type 18 is one of the two types canContain admits as a child shape.
		return 18;
	}
	
	public final int getKindCode()
	{
		return 5;
	}
	
	public final boolean isTopLevel()
	{
		return getRenderingState().isTopLevel();
	}
	
	public final boolean isInGroup()
	{
		return getRenderingState().isInGroup();
	}
	
	public final TableStyle getLineFormat()
	{
		if (lineFormat == null)
			lineFormat = new TableStyle(this);
		
		return lineFormat;
	}
	
	public final boolean isLineVisible()
	{
		return getLineFormat().isVisible();
	}
	
	public final void setLineVisible(final boolean value)
	{
		getLineFormat().setVisible(value);
	}
	
	public final double getLineWeight()
	{
		return getLineFormat().getWeight();
	}
	
	public final void setLineWeight(final double value)
	{
		getLineFormat().setWeight(value);
	}
	
	public final boolean isFilled()
	{
		return getFillBrush().isVisible();
	}
	
	public final void setFilled(final boolean value)
	{
		getFillBrush().setVisible(value);
	}
	
	public final Color getColor()
	{
		return getFillColor();
	}
	
	public final void setColor(final Color value)
	{
		setFillColor(value);
	}
	
	public final boolean hasImageData() throws Exception
	{
		// The drawable check comes first because getImageData returns null for non-drawable nodes.
		return isDrawableNode() && getImageData().hasImage();
	}
	
	public final TextLayout2 getImageData()
	{
		// Non-drawable nodes get null; otherwise the helper is created once and cached.
		if (!isDrawableNode())
			return null;
		
		if (imageData == null)
			imageData = new TextLayout2(this, com.belvovio.metadata.internal.styles.internal.TypeCaster.castTo(getDocument(), DocumentContext.class));
		
		return imageData;
	}
	
	public final OleEntryInfo getOleInfo()
	{
		return getRenderingState().getOleInfo();
	}
	
	public final LabelLayoutInfo getGeometry()
	{
		if (geometry == null)
			geometry = new LabelLayoutInfo(this);
		
		return geometry;
	}
	
	public final Spx getSpx()
	{
		return getRenderingState().getSpx();
	}
	
	public final Paragraph getFirstParagraph()
	{
		return (Paragraph) getChildNode(8, 0, false);
	}
	
	public final Paragraph getLastParagraph()
	{
		return (Paragraph) getChildNode(8, -1, false);
	}
	
	final String getTitle()
	{
		return (String) getAttributeOrDefault(910);
	}
	
	final void setTitle(final String value)
	{
		// Null is rejected before the attribute is stored, so attribute 910 never receives null
		// through this setter.
		com.belvovio.metadata.internal.styles.internal.TypeCaster.checkNotNull(value, "value");
		
		storeAttribute(910, value);
	}
	
	final String getDescription2()
	{
		return (String) getAttributeOrDefault(919);
	}
	
	final void setDescription(final String value)
	{
		com.belvovio.metadata.internal.styles.internal.TypeCaster.checkNotNull(value, "value");
		
		storeAttribute(919, value);
	}
	
	final boolean hasLinkedImage() throws Exception
	{
		return isDrawableNode() && getImageData().hasSourceLink();
	}
	
	final boolean isActiveXControl()
	{
		return isType201() && getNodeEffects() instanceof ActiveXPart;
	}
	
	public final TableStyleElement getEffects()
	{
		// Without attribute 1983 the result is null, even when a helper was cached by an earlier
		// call.
		if (getAttribute(1983) == null)
			return null;
		
		if (effects == null)
			effects = new TableStyleElement(this);
		
		return effects;
	}
	
	@Override
	final int getFlagValue771()
	{
		return super.getFlagValue771();
	}
	
	final int getOleKind() throws Exception
	{
		// When isType201 holds the result is 3; otherwise isTypeMinus2 gives 2 if the OLE info has
		// a file name and 1 if not; every other shape gives 0.
		if (isType201())
			return 3;
		if (isTypeMinus2())
			return getOleInfo().hasFileName() ? 2 : 1;
		
		return 0;
	}
	
	final PathCommand[] getPathVertices()
	{
		return (PathCommand[]) getAttributeOrDefault(326);
	}
	
	final PathPoint[] getPathSegments()
	{
		return (PathPoint[]) getAttributeOrDefault(325);
	}
	
	final TextFrameInfo[] getTextFrames()
	{
		return (TextFrameInfo[]) getAttributeOrDefault(342);
	}
	
	final int getMappedAttribute(final int key)
	{
		// The caller's key is translated by ContentParser before the lookup, and the stored value
		// is unboxed to int.
		return (int)getAttributeOrDefault(ContentParser.toAttributeKey(key));
	}
	
	final com.belvovio.metadata.internal.styles.internal.ColorValue getLineColor()
	{
		final Object rawColorValue = getAttribute(282);
		// A missing value or -1 means no color and yields EMPTY. Otherwise the value gets a full
		// alpha byte and is rebuilt from its components passed in blue, green, red order.
		if (rawColorValue != null && (int)rawColorValue != -1)
		{
			final com.belvovio.metadata.internal.styles.internal.ColorValue color = new com.belvovio.metadata.internal.styles.internal.ColorValue((int) rawColorValue | 0xFF_000000);
			
			return new com.belvovio.metadata.internal.styles.internal.ColorValue(color.getBlue(), color.getGreen(), color.getRed());
		}
		
		return com.belvovio.metadata.internal.styles.internal.ColorValue.EMPTY;
	}
	
	final int getLineStyleValue()
	{
		return (int)getAttributeOrDefault(339);
	}
	
	final int getLineDashStyleValue()
	{
		return (int)getAttributeOrDefault(340);
	}
	
	final boolean isHiddenFlag()
	{
		return (boolean)getAttributeOrDefault(190);
	}
	
	final int getTextAnchorValue()
	{
		return (int)getAttributeOrDefault(516);
	}
	
	final com.belvovio.metadata.internal.styles.internal.ColorValue getStartAttachPoint()
	{
		return PropertyHelper.resolveColor((com.belvovio.metadata.internal.styles.internal.ColorValue) getAttributeOrDefault(513), this);
	}
	
	final com.belvovio.metadata.internal.styles.internal.ColorValue getEndAttachPoint()
	{
		return PropertyHelper.resolveColor((com.belvovio.metadata.internal.styles.internal.ColorValue) getAttributeOrDefault(514), this);
	}
	
	final int getStartConnectionType()
	{
		return (int)getAttributeOrDefault(517);
	}
	
	final int getEndConnectionType()
	{
		return (int)getAttributeOrDefault(518);
	}
	
	final int getStartSiteIndex()
	{
		return (int)getAttributeOrDefault(519);
	}
	
	final int getEndSiteIndex()
	{
		return (int)getAttributeOrDefault(520);
	}
	
	final int getConnectionStartDistance()
	{
		return (int)getAttributeOrDefault(521);
	}
	
	final int getConnectionEndDistance()
	{
		return (int)getAttributeOrDefault(524);
	}
	
	final int getAttachStartDistance()
	{
		return (int)getAttributeOrDefault(523);
	}
	
	final int getAttachEndDistance()
	{
		return (int)getAttributeOrDefault(522);
	}
	
	final int getShadowBlur()
	{
		return (int)getAttributeOrDefault(528);
	}
	
	final int getShadowDistance()
	{
		return (int)getAttributeOrDefault(529);
	}
	
	final int getShadowXOffset()
	{
		return (int)getAttributeOrDefault(525);
	}
	
	final int getShadowYOffset()
	{
		return (int)getAttributeOrDefault(526);
	}
	
	final int getGlowValue()
	{
		return (int)getAttributeOrDefault(512);
	}
	
	final boolean isBlackWhiteModeNormal()
	{
		return (boolean)getAttributeOrDefault(765);
	}
	
	final int getImageBrightness()
	{
		return (int)getAttributeOrDefault(720);
	}
	
	final int getImageContrast()
	{
		return (int)getAttributeOrDefault(644);
	}
	
	final int getImageBlackWhiteMode()
	{
		return (int)getAttributeOrDefault(645);
	}
	
	final com.belvovio.metadata.internal.styles.internal.ColorValue getImageBlackWhiteHigh()
	{
		return (com.belvovio.metadata.internal.styles.internal.ColorValue) getAttributeOrDefault(647);
	}
	
	final boolean hasMarginAttributes()
	{
		// Both parts are required: at least one of attributes 1984 and 1985 must be present, and
		// the shape must be top-level.
		return (getAttribute(1984) != null ||
				getAttribute(1985) != null) && isTopLevel();
	}
	
	final int getLeftBoundValue()
	{
		return (int)getAttributeOrDefault(715);
	}
	
	final int getTopBoundValue()
	{
		return (int)getAttributeOrDefault(716);
	}
	
	final int getRightBoundValue()
	{
		return (int)getAttributeOrDefault(717);
	}
	
	final int getBottomBoundValue()
	{
		return (int)getAttributeOrDefault(718);
	}
	
	final int getCoordOriginX()
	{
		return (int)getAttributeOrDefault(719);
	}
	
	final int getCoordOriginY()
	{
		return (int)getAttributeOrDefault(705);
	}
	
	final int getCoordSizeWidth()
	{
		return (int)getAttributeOrDefault(704);
	}
	
	final int getCoordSizeHeight()
	{
		return (int)getAttributeOrDefault(723);
	}
	
	final int getTopMarginValue()
	{
		return (int)getAttributeOrDefault(724);
	}
	
	final int getBottomMarginValue()
	{
		return (int)getAttributeOrDefault(725);
	}
	
	final int getLeftMarginValue()
	{
		return (int)getAttributeOrDefault(726);
	}
	
	final boolean isWrapText()
	{
		return (boolean)getAttributeOrDefault(766);
	}
	
	final int getFrameTopBound()
	{
		return (int)getAttributeOrDefault(727);
	}
	
	final int getFrameBottomBound()
	{
		return (int)getAttributeOrDefault(728);
	}
	
	final int getFrameLeftBound()
	{
		return (int)getAttributeOrDefault(729);
	}
	
	final int getFrameRightBound()
	{
		return (int)getAttributeOrDefault(730);
	}
	
	final boolean isTextPathFitPath()
	{
		return (boolean)getAttributeOrDefault(767);
	}
	
	final int getValuesThreshold()
	{
		return (int)getAttributeOrDefault(722);
	}
	
	final int getInsideValue()
	{
		return (int)getAttributeOrDefault(640);
	}
	
	final int getOutsideValue()
	{
		return (int)getAttributeOrDefault(641);
	}
	
	final boolean isLineFlag()
	{
		return (boolean)getAttributeOrDefault(701);
	}
	
	final int getPathExtensionHeight()
	{
		return (int)getAttributeOrDefault(713);
	}
	
	final HandleDef[] getHandleDefinitions()
	{
		return (HandleDef[]) getAttributeOrDefault(341);
	}
	
	final Adjustment[] getAdjustments()
	{
		final Adjustment[] adj = (Adjustment[]) getAttributeOrDefault(343);
		
		// Stored adjustments are returned as they are; a null or empty array falls back to a
		// single computed entry.
		if (adj != null && adj.length > 0)
			return adj;
		
		// Without stored entries, a single one is built from the rendering bounds.
		final Adjustment adjustment = new Adjustment();
		// Example: left bound 10, top bound 20, left space 100 and top space 50 give left -10, top
		// -20, right 90 and bottom 30.
		adjustment.left = new ValueRef(-getRenderingState().getLeftBound(), false);
		adjustment.top = new ValueRef(-getRenderingState().getTopBound(), false);
		adjustment.right = new ValueRef(getRenderingState().getLeftSpace() -
										getRenderingState().getLeftBound(), false
		);
		adjustment.bottom = new ValueRef(getRenderingState().getTopSpace() -
										 getRenderingState().getTopBound(), false
		);
		
		return new Adjustment[] {adjustment};
	}
	
	final boolean isTextPathLabel()
	{
		return (boolean)getAttributeOrDefault(442);
	}
	
	final boolean isFlaggedOrWatermark()
	{
		return isFlagNot3() || getNodeKind() == 20;
	}
	
	final boolean hasMetafileFill() throws Exception
	{
		// A fill counts as metafile only when it is a picture fill and its brush bytes pass the
		// metafile check.
		return isPictureFill() && StringUtils3.isMetafileData(getFillBrush().getImageBytes());
	}
	
	@Override
	@Deprecated
	public final int getShapeType()
	{
		return getGeometry().getShapeType();
	}
	
	@Override
	@Deprecated
	public final int getLegacyEffectLevel()
	{
		return getEffectLevel();
	}
	
	@Override
	@Deprecated
	public final boolean isKnownShapeType()
	{
		return isKnownType();
	}
	
	private boolean isKnownType()
	{
		// Effect levels 1, 2, 3 and 5 are known; any other level is not.
		final int effectLevel = getEffectLevel();
		
		boolean result;
		
		switch (effectLevel)
		{
			case 1:
			case 2:
			case 3:
			case 5:
				result = true;
				break;
			
			default:
				result = false;
				break;
		}
		
		return result;
	}
	
	@Override
	@Deprecated
	public final byte getShapeMode()
	{
		return getNodeMode();
	}
	
	public final boolean hasChart()
	{
		// Object kinds 6 and 13 both count as charts, the same pair canContain accepts as chart
		// parents.
		return getFillObject() != null && (getFillObject().getObjectKind() == 6 || getFillObject().getObjectKind() == 13);
	}
	
	public final boolean hasDiagram()
	{
		return getFillObject() != null && getFillObject().getObjectKind() == 7;
	}
	
	public final Report getChart()
	{
		// The Report is built once from the fill object and cached; a shape without a chart throws
		// rather than returning null.
		if (hasChart())
		{
			if (chart == null)
				chart = new Report((RenderState) getFillObject());
			
			return chart;
		}
		
		throw new IllegalStateException("This Shape does not have a Chart.");
	}
	
	private StrokeSettings getFillFormat()
	{
		if (fillFormat == null)
		{
			// Node mode 1 uses image stroke settings. Otherwise the fill object's stroke paint is
			// used, inheriting from the theme line style when style info exists and linked back to
			// this shape; the result is cached so later calls share it.
			if (getNodeMode() == 1)
				fillFormat = new ImageStrokeSettings(this);
			else
			{
				final DrawingObjectData fp = (DrawingObjectData)getFillObject();
				final TextPaint paint = fp.getStrokePaint();
				
				if (fp.getStyleInfo() != null)
					paint.inheritFrom(createStyle());
				
				paint.getParentLink().setShape(this);
				
				fillFormat = paint;
			}
		}
		
		return fillFormat;
	}
}

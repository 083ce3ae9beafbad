/*
 * Maintains a stack of nested drawing states and records drawing nodes into pages. Each new state
 * is pushed onto a stack kept in the Registry, and dispose pops it again. Property lookups walk
 * from a state up through its parents. The environment builder, value map, font map, clip state,
 * host and recording flag are all read from the root state. Most style getters first check the
 * root's value map: an entry of 1 routes the getter through StyleMapper, and otherwise the stored
 * property or a default is used. Between startRecording and stopRecording, addNode collects nodes
 * and grows a bounds rectangle, and stopRecording turns them into a Page2 that getItems returns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphics3;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.NodeStack;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.SchemeTable;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontFactory;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.HatchBrush;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.c.a.pd.internal.hosting.Candidate;
import com.belvovio.metadata.internal.c.a.pd.internal.hosting.Host;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.storage.Registry;
import com.belvovio.metadata.internal.c.a.pd.internal.stroke.DashPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextRun;

/**
 * Предоставляет контекст графического состояния.
 */
public class GraphicsState implements Disposable
{
	/**
	 * Creates a nested state that inherits its properties from the given parent.
	 * 
	 * @param parentState
	 */
    protected GraphicsState( GraphicsState parentState )
	{
		// The parent is stored before the push. Every inherited lookup below goes through
		// getParent, so a null parent makes this state the root.
		this.parent = parentState;
		// Every constructor chain reaches this line, so each new state becomes the current one
		// until release pops it.
		getContextStack().push( this );
	}

	/**
	 * Creates the shared stack lazily under CONTEXTS_KEY. release removes that entry once the
	 * stack is empty, so the next call starts with a new, empty stack.
	 */
	private static NodeStack getContextStack()
	{
		if ( !Registry.getInstance().contains( CONTEXTS_KEY ) )
		{
			Registry.getInstance().put( CONTEXTS_KEY, new NodeStack() );
		}
		return ((NodeStack) (Registry.getInstance().get( CONTEXTS_KEY )));
	}

	/**
	 * Holds the properties set on this state. getProperty and hasProperty fall back to the parent
	 * chain for any key that is not found here.
	 */
	Aborted properties = new Aborted();
	private GraphicsState parent;
	/**
	 * Only the root's instance is ever returned, because getClipState delegates to the parent
	 * whenever one exists.
	 */
	private ClipState clipState = new ClipState();

	/**
	 * envBuilder, settings and fontMap are created by the public constructor. When a parent
	 * exists, their accessors return the parent's objects, so the ones created here are used only
	 * by a state built while no other state was current.
	 */
	private EnvironmentBuilder envBuilder;
	private SchemeTable settings;
	private PathNode clipNode;
	private DrColor backgroundColor;
	private TextRun lastSegment;
	private LineLinker nodeList;
	private GenericList< Page2 > pendingItems;
	private boolean isCached = false;
	private FontMap fontMap;
	/**
	 * Bounding rectangle of the recorded content, despite its name. It starts empty, is set from
	 * the first node with non-NaN bounds, and then grows by union in addNode and buildItem.
	 */
	private RectangleF2 matrix = new RectangleF2();
	private boolean hasLayout;
	/**
	 * Target layout size, filled by the two-argument constructor. buildFrame uses it only when
	 * hasLayout is true.
	 */
	private SizeF2 size = new SizeF2();
	private boolean isRecording;
	private Host host;
	private static final String CONTEXTS_KEY = "ContextsKey";

	/**
	 * Constructor for GraphicsState class.
	 * 
	 * @param host
	 */
	public GraphicsState( Host host )
	{
		// The parent becomes whichever state is on top of the stack at construction time, or null
		// when the stack is empty.
		this( GraphicsState.getCurrent() );
		this.host = host;
		this.envBuilder = new EnvironmentBuilder();
		this.pendingItems = new GenericList< Page2 >();
		// These setters write into this state's own property table, so they shadow any values
		// inherited from the parent. For example, getScaleMode returns 3 unless value-map key 3
		// holds 1.
		setLineWidth( 1 );
		setFontSize( 1 );
		this.settings = new SchemeTable();
		this.fontMap = new FontMap();
		setScaleMode( 3 );
	}

	/**
	 * Initializes a new instance of the GraphicsState class with certain layout
	 * size.
	 * 
	 * @param host
	 * @param layoutSize
	 *            Specifies the original layout size; it is copied into the
	 *            {@link #getSize()} value.
	 */
	public GraphicsState( Host host, SizeF2 layoutSize )
	{
		this( host );
		this.hasLayout = true;
		// The values of layoutSize are copied into the existing size object, which this state
		// owns.
		layoutSize.copyTo( this.size );
	}

	public static GraphicsState getCurrent()
	{
		NodeStack stack = getContextStack();
		// An empty stack means no state is current, so callers must be ready for null.
		if ( stack.size() == 0 )
			return null;

		return (GraphicsState) stack.peek();
	}

	public Host getHost()
	{
		// States built with the protected constructor never set host, so the host is always read
		// from the root.
		if ( !hasNoParent() )
		{
			return getParent().getHost();
		}
		return this.host;
	}

	public SizeF2 getBounds()
	{
		SizeF2 result;

		// Uses the size of the host bounds when the host has bounds, and otherwise the size of the
		// rectangle grown from the recorded nodes.
		if ( getHost().hasBounds() )
		{
			result = getHost().getBounds().getSize();
		}
		else
		{
			result = getMatrix().getSize();
		}
		return result;
	}

	public boolean isLayoutSet()
	{
		return hasLayout;
	}

	public SizeF2 getSize()
	{
		return size;
	}

	protected GraphicsState getParent()
	{
		return parent;
	}

	private boolean hasNoParent()
	{
		return getParent() == null;
	}

	public Object getProperty( int gsProperty )
	{
		// Returns null when no state in the chain has the key. The getters below that cast the
		// result to int or float unbox it, so they need the key to be set somewhere in the chain.
		Object baseValue = null;
		if ( this.properties.contains( gsProperty ) )
		{
			baseValue = this.properties.get( gsProperty );
		}
		else if ( !hasNoParent() )
		{
			baseValue = getParent().getProperty( gsProperty );
		}
		return baseValue;
	}

	public void setProperty( int gsProperty, Object value )
	{
		// Writes only to this state. Parent values are shadowed, not changed, and they show
		// through again once this state is no longer used.
		this.properties.put( gsProperty, value );
	}

	public boolean hasProperty( int gsProperty )
	{
		boolean result = this.properties.contains( gsProperty );
		if ( !result )
		{
			if ( !hasNoParent() )
			{
				result = getParent().hasProperty( gsProperty );
			}
		}
		return result;
	}

	// Methods

	public float getLineWidth()
	{
		int[] option = { 0 };

		// Reads value-map key 1. An entry of 1 maps the alpha through StyleMapper, and any other
		// entry returns the alpha as a float. For example, entry 0 with alpha 3 gives 3.0. Without
		// an entry, property 0 is used, or 1 if that is unset.
		if ( tryGetValue( 1, option ) )
		{
			if ( option[ 0 ] == 1 )
				return StyleMapper.toFloat( getAlpha() );
			return getAlpha();
		}
		else if ( hasProperty( 0 ) )
		{
			return (Float) getProperty( 0 );
		}
		else
		{
			return 1;
		}
	}

	public void setLineWidth( float value )
	{
		setProperty( 0, value );
	}

	public DrColor getFillColor()
	{
		int[] option = { 0 };

		// Value-map key 2 chooses the color source: an entry of 1 maps the alpha, any other entry
		// converts the builder's fill color, and a missing entry uses the builder's background.
		if ( tryGetValue( 2, option ) )
		{
			if ( option[ 0 ] == 1 )
				return StyleMapper.toFillColor( getAlpha() );
			return ColorConverter.toColor( getEnvBuilder().getFillColor() );
		}
		else
		{
			return getEnvBuilder().getBackground();
		}
	}

	/**
	 * Negative values refer to custom dash arrays kept in the font map.
	 */
	public int getStrokeStyle()
	{
		// Unboxes property 1, so the property must be set in the chain. createFillStyle checks
		// hasProperty(1) before calling this.
		return (Integer) getProperty( 1 );
	}

	public void setStrokeStyle( int value )
	{
		setProperty( 1, value );
	}

	public int getLineJoin()
	{
		return (Integer) getProperty( 2 );
	}

	public void setLineJoin( int value )
	{
		setProperty( 2, value );
	}

	public int getMiterLimit()
	{
		return (Integer) getProperty( 3 );
	}

	public void setMiterLimit( int value )
	{
		setProperty( 3, value );
	}

	public int getAlpha()
	{
		if ( hasProperty( 4 ) )
		{
			return (Integer) getProperty( 4 );
		}
		return 1;
	}

	public void setAlpha( int value )
	{
		setProperty( 4, value );
	}

	public int getBlendMode()
	{
		return (Integer) getProperty( 5 );
	}

	public void setBlendMode( int value )
	{
		setProperty( 5, value );
	}

	public float getFontSize()
	{
		int[] index = { 0 };
		// The StyleMapper path applies only when value-map key 16 holds 1. Any other entry falls
		// through to property 6 and then to the default of 1.
		if ( tryGetValue( 16, index ) && index[ 0 ] == 1 )
		{
			return StyleMapper.toFontSize( getHorizontalScale() );
		}
		if ( hasProperty( 6 ) )
		{
			return (Float) getProperty( 6 );
		}
		return 1;
	}

	public void setFontSize( float value )
	{
		setProperty( 6, value );
	}

	public DrColor getTextColor()
	{
		int[] index = { 0 };
		if ( tryGetValue( 17, index ) && index[ 0 ] == 1 )
		{
			return StyleMapper.toTextColor( getHorizontalScale() );
		}
		return getEnvBuilder().getTextDefault();
	}

	public int getTextRenderMode()
	{
		return (Integer) getProperty( 7 );
	}

	public void setTextRenderMode( int value )
	{
		setProperty( 7, value );
	}

	public boolean isVisible()
	{
		Object value = getProperty( 8 );
		// An unset visibility counts as visible.
		if ( value == null )
			return true;

		return (Boolean) value;
	}

	public void setVisible( boolean value )
	{
		setProperty( 8, value );
	}

	public int getCharSpacing()
	{
		return (Integer) getProperty( 9 );
	}

	public void setCharSpacing( int value )
	{
		setProperty( 9, value );
	}

	public int getWordSpacing()
	{
		return (Integer) getProperty( 10 );
	}

	public void setWordSpacing( int value )
	{
		setProperty( 10, value );
	}

	public void finishNodeSequence()
	{
		// The property is set before the empty check, so it is recorded even when there are no
		// nodes. nodeList is created by startRecording, which must run first.
		setProperty( 12, true );
		if ( this.nodeList.size() == 0 )
		{
			return;
		}
		// Only the first figure of the last recorded node is closed, and only when that node is a
		// PathNode with at least one figure.
		PathNode pathNode = ValueConverter.castTo( this.nodeList.get( this.nodeList.size() - 1 ), PathNode.class );
		if ( pathNode != null && pathNode.getFigureCount() != 0 )
		{
			ValueConverter.castTo( pathNode.getFigure( 0 ), PathFigure.class ).setClosed( true );
		}
	}

	public int getHorizontalScale()
	{
		if ( hasProperty( 13 ) )
		{
			return (Integer) getProperty( 13 );
		}
		return 1;
	}

	public void setHorizontalScale( int value )
	{
		setProperty( 13, value );
	}

	public DrColor getBorderColor()
	{
		int[] index = { 0 };

		// Maps the text color index through StyleMapper when value-map key 10 holds 1. Otherwise
		// the builder's border color is used.
		if ( tryGetValue( 10, index ) && index[ 0 ] == 1 )
		{
			return StyleMapper.toBorderColor( getTextColorIndex() );
		}
		return getEnvBuilder().getBorder();
	}

	public int getFlatness()
	{
		int[] option = { 0 };

		if ( tryGetValue( 8, option ) && option[ 0 ] == 1 )
		{
			return StyleMapper.toFlatness( getTextColorIndex() );
		}
		if ( hasProperty( 20 ) )
		{
			return (Integer) getProperty( 20 );
		}
		return 1;
	}

	public void setFlatness( int value )
	{
		// Zero and negative values are replaced, so setFlatness(-2) stores 10.
		if ( value <= 0 )
		{
			value = 10;
		}
		setProperty( 20, value );
	}

	public float getSmoothness()
	{
		int[] option = { 0 };

		if ( tryGetValue( 9, option ) && option[ 0 ] == 1 )
		{
			return StyleMapper.toSmoothness( getTextColorIndex() );
		}
		if ( hasProperty( 21 ) )
		{
			return (Float) getProperty( 21 );
		}
		return 1;
	}

	public void setSmoothness( float value )
	{
		setProperty( 21, value );
	}

	public DashPattern getDashPattern()
	{
		if ( hasProperty( 22 ) )
		{
			return (DashPattern) getProperty( 22 );
		}
		return null;
	}

	public void setDashPattern( DashPattern value )
	{
		setProperty( 22, value );
	}

	private String resolveFontName()
	{
		String result;
		int[] option = { 0 };
		// Value-map key 6 holding 1 bypasses the font-name list entirely.
		if ( tryGetValue( 6, option ) && option[ 0 ] == 1 )
		{
			return StyleMapper.toFontName( getTextColorIndex() );
		}
		if ( getFontNames() != null )
		{
			// The name is picked by getFontIndex, which defaults to 0 and is clamped by
			// setFontIndex.
			result = getFontNames()[ getFontIndex() ];
		}
		else
		{
			result = "Times New Roman";
		}
		return result;
	}

	public String[] getFontNames()
	{
		return (String[]) getProperty( 18 );
	}

	public void setFontNames( String[] value )
	{
		setProperty( 18, value );
	}

	public int getFontIndex()
	{
		if ( hasProperty( 19 ) )
		{
			return (Integer) getProperty( 19 );
		}
		return 0;
	}

	public void setFontIndex( int value )
	{
		// Clamps the index into the name list. With 3 names, 7 becomes 2 and -1 becomes 0.
		// getFontNames must be set first; with an empty array the stored index ends up as -1.
		if ( value < 0 )
		{
			value = 0;
		}
		if ( value >= getFontNames().length )
		{
			value = getFontNames().length - 1;
		}
		setProperty( 19, value );
	}

	public int getTextRise()
	{
		if ( hasProperty( 23 ) )
		{
			return (Integer) getProperty( 23 );
		}
		return 0;
	}

	public void setTextRise( int value )
	{
		setProperty( 23, value );
	}

	public int getCharacterScale()
	{
		if ( hasProperty( 24 ) )
		{
			return (Integer) getProperty( 24 );
		}
		return 0;
	}

	public void setCharacterScale( int value )
	{
		setProperty( 24, value );
	}

	public int getTextKerning()
	{
		if ( hasProperty( 25 ) )
		{
			return (Integer) getProperty( 25 );
		}
		return 0;
	}

	public void setTextKerning( int value )
	{
		setProperty( 25, value );
	}

	public float getLineSpacing()
	{
		if ( hasProperty( 26 ) )
		{
			return (Float) getProperty( 26 );
		}
		return 0;
	}

	public void setLineSpacing( float value )
	{
		setProperty( 26, value );
	}

	public float getParagraphSpacing()
	{
		if ( hasProperty( 27 ) )
		{
			return (Float) getProperty( 27 );
		}
		return 0;
	}

	public void setParagraphSpacing( float value )
	{
		setProperty( 27, value );
	}

	public int getTextColorIndex()
	{
		if ( hasProperty( 17 ) )
		{
			return (Integer) getProperty( 17 );
		}
		return 1;
	}

	public void setTextColorIndex( int value )
	{
		setProperty( 17, value );
	}

	public int getPaintType()
	{
		int[] index = { 0 };
		// Value-map key 11 holding 1 derives the paint type from the line cap style. Otherwise
		// property 28 is used, or 0 if unset.
		if ( tryGetValue( 11, index ) && index[ 0 ] == 1 )
		{
			return StyleMapper.toPaintType( getLineCapStyle() );
		}
		if ( hasProperty( 28 ) )
		{
			return (Integer) getProperty( 28 );
		}
		return 0;
	}

	public void setPaintType( int value )
	{
		setProperty( 28, value );
	}

	public DrColor getStrokeColor()
	{
		int[] option = { 0 };

		// Value-map key 12 is shared with getStrokeThickness, so a single entry switches both
		// getters to the StyleMapper path.
		if ( tryGetValue( 12, option ) )
		{
			if ( option[ 0 ] == 1 )
				return StyleMapper.toStrokeColor( getLineCapStyle() );
			return ColorConverter.toColor( getEnvBuilder().getStroke() );
		}
		else
		{
			return getEnvBuilder().getStrokeDefault();
		}
	}

	public int getStrokeThickness()
	{
		int[] index = { 0 };
		// Unlike getStrokeColor, an entry other than 1 here falls through to property 31 instead
		// of to a builder value.
		if ( tryGetValue( 12, index ) && index[ 0 ] == 1 )
		{
			return StyleMapper.toStrokeStyle( getLineCapStyle() );
		}
		if ( hasProperty( 31 ) )
		{
			return (Integer) getProperty( 31 );
		}
		return 0;
	}

	public void setStrokeThickness( int value )
	{
		setProperty( 31, value );
	}

	public int getLineCapStyle()
	{
		if ( hasProperty( 29 ) )
		{
			return (Integer) getProperty( 29 );
		}
		return 1;
	}

	public void setLineCapStyle( int value )
	{
		setProperty( 29, value );
	}

	public DrColor getShadingColor()
	{
		int[] index = { 0 };
		// Value-map key 5 holding 1 derives the shading color from the color mode. Otherwise the
		// builder's shading color is used.
		if ( tryGetValue( 5, index ) && index[ 0 ] == 1 )
		{
			return StyleMapper.toShadingColor( getColorMode() );
		}
		return getEnvBuilder().getShading();
	}

	public int getScaleMode()
	{
		int[] index = { 0 };

		if ( tryGetValue( 3, index ) && index[ 0 ] == 1 )
		{
			return StyleMapper.toScaleMode( getColorMode() );
		}
		if ( hasProperty( 14 ) )
		{
			return (Integer) getProperty( 14 );
		}
		return 1;
	}

	public void setScaleMode( int value )
	{
		setProperty( 14, value );
	}

	public double getMiterDistance()
	{
		int[] index = { 0 };

		// With value-map key 4 present but not 1, the distance is the color mode times 5, so color
		// mode 2 gives 10.0. Property 16 must hold a Double, which is what setMiterDistance
		// stores.
		if ( tryGetValue( 4, index ) )
		{
			if ( index[ 0 ] == 1 )
				return StyleMapper.toMiterDistance( getColorMode() );
			return getColorMode() * 5;
		}
		if ( hasProperty( 16 ) )
		{
			return (Double) getProperty( 16 );
		}
		return 5;
	}

	public void setMiterDistance( double value )
	{
		setProperty( 16, value );
	}

	public int getColorMode()
	{
		if ( hasProperty( 15 ) )
		{
			return (Integer) getProperty( 15 );
		}
		return 1;
	}

	public void setColorMode( int value )
	{
		setProperty( 15, value );
	}

	public void setTypeface( String typefaceName )
	{
		// Adds the name to the class-level TypefaceCache rather than to this state. clearCache
		// empties that same cache.
		TypefaceCache.add( typefaceName );
	}

	/**
	 * Disposes the current context.
	 */
	public void disposeCurrent()
	{
		// Disposes the state on top of the stack, which need not be this one. release then pops
		// entries until it reaches that state.
		getCurrent().dispose();
	}

	/**
	 * Gets the current clipping state.
	 */
	public ClipState getClipState()
	{
		// Clip state is shared across the chain, because only the root's instance is returned.
		if ( !hasNoParent() )
		{
			return getParent().getClipState();
		}
		else
		{
			return clipState;
		}
	}

	public void setRenderFlags( int flags )
	{
		setProperty( 32, flags );
	}

	public void clearCache()
	{
		TypefaceCache.clear();
	}

	/**
	 * Removes the current context.
	 */
	public void closeCurrent()
	{
		// Same effect as disposeCurrent: the topmost state is released, not necessarily this one.
		getCurrent().dispose();
	}

	/**
	 * Создаёт кисть для использования.
	 * 
	 * @return Кисть.
	 */
	public Brush2 createPaint()
	{
		Brush2 result = null;
		// Paint types 0 and 1 give a solid brush in the stroke color, falling back to black. Type
		// 2 gives a hatch brush in the stroke color, type 3 gives a hatch brush in the fill color,
		// and type 4 gives a transparent brush. Any other value returns null.
		if ( 3 == getPaintType() )
		{
			result = new HatchBrush(
					getStrokeThickness(),
					getFillColor(),
					DrColor.TRANSPARENT );
		}
		else if ( 1 == getPaintType() )
		{
			result = new Brush( getStrokeColor() != null ? getStrokeColor() : DrColor.BLACK );
		}
		else if ( 0 == getPaintType() )
		{
			result = new Brush( this.getStrokeColor() != null ? getStrokeColor() : DrColor.BLACK );
		}
		else if ( 2 == getPaintType() )
		{
			result = new HatchBrush(
					getStrokeThickness(),
					getStrokeColor() != null ? getStrokeColor() : DrColor.BLACK,
					DrColor.TRANSPARENT );
		}
		else if ( 4 == getPaintType() )
		{
			result = new Brush( DrColor.TRANSPARENT );
		}

		return result;
	}

	/**
	 * Creates Pen object, which contains fill border style properties
	 */
	public Pen createFillStyle()
	{
		Pen result = null;
		// No pen is created when the fill color is null. The pen width comes from getLineWidth.
		if ( getFillColor() != null )
		{
			result = new Pen( getFillColor(), getLineWidth() );
			int[] index = { 0 };
			// An entry of 1 under value-map key 0 lets StyleMapper derive the dash style from the
			// alpha. Otherwise property 1 decides: a value of zero or more is used as the dash
			// style directly, and a negative value is looked up in the font map as a dash array,
			// and is skipped if it is not there.
			boolean flag = tryGetValue( 0, index ) && 1 == index[ 0 ];
			if ( flag )
			{
				result.setDashStyle( StyleMapper.toDashStyle( getAlpha() ) );
			}
			else if ( hasProperty( 1 ) )
			{
				if ( getStrokeStyle() >= 0 )
				{
					result.setDashStyle( this.getStrokeStyle() );
				}
				else
                {
					int value = this.getStrokeStyle();
					if ( getFontMap().contains( value ) )
					{
						result.setDashArray( getFontMap().get( value ) );
					}
				}
            }
			// Each pen setting is applied only when its source key is set somewhere in the chain,
			// because the int getters unbox the stored value.
			if ( hasProperty( 2 ) )
			{
				result.setDashOffset(this.getLineJoin());

				result.setMiterLimit(this.getLineJoin());
			}
			if ( hasProperty( 3 ) )
			{
				result.setStartCap(this.getMiterLimit());
			}
			if ( hasProperty( 5 ) )
			{
				result.setLineJoin(this.getBlendMode());
			}
		}
		return result;
	}

	/**
	 * Creates Pen object, which contains text border style properties
	 */
	public Pen createTextStyle()
	{
		Pen result = null;
		// Mirrors createFillStyle, but uses the text color, the font size as the width, value-map
		// key 15, and properties 7, 9, 10 and 11.
		if ( getTextColor() != null )
		{
			result = new Pen( this.getTextColor(), this.getFontSize() );
			int[] index = { 0 };
			boolean flag = tryGetValue( 15, index ) && 1 == index[ 0 ];
			if ( flag )
			{
				result.setDashStyle( StyleMapper.toTextDashStyle( getHorizontalScale() ) );
			}
			else if ( hasProperty( 7 ) )
			{
				if ( getTextRenderMode() >= 0 )
				{
					result.setDashStyle( this.getTextRenderMode() );
				}
				else
                {
					int value = this.getTextRenderMode();
					if ( getFontMap().contains( value ) )
					{
						result.setDashArray( getFontMap().get( value ) );
					}
				}
            }
			if ( hasProperty( 9 ) )
			{
				result.setDashOffset(this.getCharSpacing());
				result.setMiterLimit(this.getCharSpacing());
			}
			if ( hasProperty( 10 ) )
			{
				result.setStartCap(this.getWordSpacing());
			}
			if ( hasProperty( 11 ) )
			{
				result.setLineJoin(this.getBlendMode());
			}
		}
		return result;
	}

	public ApsFont createFont()
	{
		// A new FontFactory is created on every call. The second argument is the value from
		// getFlatness.
		return new FontFactory().create( resolveFontName(), this.getFlatness() );
	}

	public boolean canAccept( Candidate candidate )
	{
		// Every candidate is accepted and none are rejected, whatever they hold.
		return true;
	}

	public boolean canReject( Candidate candidate )
	{
		return false;
	}

	/**
	 * The value map lives only at the root, so setValue on any nested state changes what every
	 * state in the chain sees.
	 */
	private SchemeTable getValueMap()
	{
		if ( !hasNoParent() )
		{
			return getParent().getValueMap();
		}
		return settings;
	}

	public EnvironmentBuilder getEnvBuilder()
	{
		if ( !hasNoParent() )
		{
			return getParent().getEnvBuilder();
		}
		return envBuilder;
	}

	public FontMap getFontMap()
	{
		if ( !hasNoParent() )
		{
			return getParent().getFontMap();
		}
		return fontMap;
	}

	public boolean isRecording()
	{
		if ( !hasNoParent() )
		{
			return getParent().isRecording();
		}
		return this.isRecording;
	}

	public Page2[] getItems()
	{
		// Returns a new array holding the pages collected so far. pendingItems is created only by
		// the public constructor, so states built with the protected constructor have none.
		Page2[] items = new Page2[ this.pendingItems.size() ];
		this.pendingItems.copyTo( items );
		return items;
	}

	public boolean isCached()
	{
		return isCached;
	}

	public void setCached( boolean value )
	{
		this.isCached = value;
	}

	public RectangleF2 getMatrix()
	{
		return matrix;
	}

	public void startRecording()
	{
		// Each call replaces the node list, dropping any nodes not yet turned into a page. Note
		// that isRecording() reads the root's flag, while addNode appends to this state's own
		// list.
		this.isRecording = true;
		this.nodeList = new LineLinker();
	}

	public void stopRecording()
	{
		// The page is built while the flag is still set, and the flag is cleared only afterwards.
		addRecordedItem();
		this.isRecording = false;
	}

	protected void addRecordedItem()
	{
		Canvas2 tmpCanvas = buildItem();
		// Each stop of recording appends exactly one page to pendingItems.
		this.pendingItems.addItem( buildFrame( tmpCanvas ) );
	}

	/**
	 * Factory for the canvas that holds one recorded page, open to subclasses.
	 */
	protected Canvas2 createItem()
	{
		return new Canvas2();
	}

	protected Canvas2 buildItem()
	{
		Canvas2 tmpCanvas = createItem();

		this.nodeList.clear();

		// The background rectangle is drawn only when a color was set. With host bounds, it covers
		// both the host bounds and the recorded rectangle. For example, host bounds 100x50 at
		// (0,0) and recorded bounds 120x40 at (-10,5) give a 120x50 rectangle at (-10,0).
		if ( this.backgroundColor != null )
		{

			SizeF2 size = new SizeF2();
			PointF2 point = new PointF2();
			if ( getHost().hasBounds() )
			{
				size = new SizeF2(
						MathHelper.max( getBounds().getWidth(), getMatrix().getWidth() ),
						MathHelper.max( getBounds().getHeight(), getMatrix().getHeight() ) );
				point = new PointF2(
						MathHelper.min( getHost().getBounds().getX(), getMatrix().getX() ),
						MathHelper.min( getHost().getBounds().getY(), getMatrix().getY() ) );
			}
			else
			{
				getMatrix().getSize().copyTo( size );
				getMatrix().getLocation().copyTo( point );
			}
			PathNode pathNode = PathNode.fromRect( new RectangleF2( point.copy(), size.copy() ) );
			pathNode.setBrush( new Brush( backgroundColor ) );
			tmpCanvas.addNode( pathNode );

			// The visitor computes the bounds of the background node. The result is merged into
			// the recorded rectangle only when none of its four values compares equal to NaN.
			DxfHeaderKey visitor = new DxfHeaderKey();
			pathNode.accept( visitor );
			if ( !FloatHelper.isEqual( visitor.getResult().getLocation().getX(), Float.NaN ) &&
					!FloatHelper.isEqual( visitor.getResult().getLocation().getY(), Float.NaN ) &&
					!FloatHelper.isEqual( visitor.getResult().getSize().getWidth(), Float.NaN ) &&
					!FloatHelper.isEqual( visitor.getResult().getSize().getHeight(), Float.NaN ) )
			{
				if ( matrix.isEmpty() )
				{
					visitor.getResult().copyTo( matrix );
				}
				else
				{
					RectangleF2.union( this.matrix.copy(), visitor.getResult().copy() ).copyTo( matrix );
				}
			}
		}

		// The recorded nodes are added after the background node, so the background comes first in
		// the canvas.
		tmpCanvas.add( this.nodeList.getNodes() );

		return tmpCanvas;
	}

	private Page2 buildFrame( Canvas2 tmpCanvas )
	{
		// Without host bounds, both flags default to true, which gives the matrix (1,0,0,-1): x is
		// kept and y is flipped.
		boolean mirrorX = true, mirrorY = true;
		if ( getHost().hasBounds() )
		{
			mirrorX = getHost().isMirroredX();
			mirrorY = getHost().isMirroredY();
		}
		tmpCanvas.setMatrix( new Matrix2(
				mirrorX ? 1 : -1,
				0,
				0,
				mirrorY ? -1 : 1,
				0,
				0 ) );
		SizeF2 size = new SizeF2();
		if ( getHost().hasBounds() )
		{
			size = new SizeF2( Math.max( getBounds().getWidth(), getMatrix().getWidth() ),
					Math.max( getBounds().getHeight(), getMatrix().getHeight() ) );
		}
		else
		{
			getMatrix().getSize().copyTo( size );
		}
		SizeF2 original = size.copy();
		// Without a layout size, the content is only translated. For example, with both flags
		// true, size 120x50 and a recorded origin of (-10,5), x is 10 and y is -50 + 5 = -45.
		if ( !isLayoutSet() )
		{
			float x = 0, y = 0;
			if ( mirrorY )
			{
				y = -size.getHeight();
			}
			if ( !mirrorX )
			{
				x = -size.getWidth();
			}
			if ( getMatrix().getX() != 0 )
			{
				if ( mirrorX )
				{
					x += -1 * getMatrix().getX();
				}
				else
				{
					x += getMatrix().getX();
				}
			}
			if ( getMatrix().getY() != 0 )
			{
				if ( mirrorY )
				{
					y += getMatrix().getY();
				}
				else
				{
					y +=  -1 * getMatrix().getY();
				}

			}
			tmpCanvas.getMatrix().translate( x, y, 0 );
		}
		else
		{
			// Fit the recorded content into the layout size, keeping its aspect ratio.
			float ws = this.getSize().getWidth() / size.getWidth();
			float hs = this.getSize().getHeight() / size.getHeight();
			// Scales by the smaller of the two ratios. A 200x100 layout with 400x100 content gives
			// ws 0.5 and hs 1, so the size becomes 200x50. A 200x100 layout with 100x100 content
			// gives ws 2 and hs 1, so the size stays 100x100.
			if ( Math.abs( ws - hs ) < Double.MIN_VALUE )
				size = new SizeF2( getSize().getWidth(), getSize().getHeight() );
			else if ( ws > hs )
				size = new SizeF2( size.getWidth() * hs, getSize().getHeight() );
			else
				size = new SizeF2( getSize().getWidth(), size.getHeight() * ws );
			// This is the ratio of fitted size to original size, since the factors of 100 cancel.
			// For the 400x100 example, wsize and hsize are both 0.5.
			float wsize = size.getWidth() * 100F / original.getWidth() / 100F;
			float hsize = size.getHeight() * 100F / original.getHeight() / 100F;
			float x = 0, y = 0;
			if ( mirrorY )
			{
				y = -size.getHeight();
			}
			if ( !mirrorX )
			{
				x = -size.getWidth();
			}
			if ( getMatrix().getX() != 0 )
			{
				if ( mirrorX )
				{
					// The origin offsets are multiplied by the scale factors, because the
					// translation is applied before the scale below.
					x += -1 * getMatrix().getX() * wsize;
				}
				else
				{
					x += getMatrix().getX() * wsize;
				}
			}
			if ( getMatrix().getY() != 0 )
			{
				if ( mirrorY )
				{
					y += getMatrix().getY() * hsize;
				}
				else
				{
					y +=  -1 * getMatrix().getY() * hsize;
				}

			}
			tmpCanvas.getMatrix().translate( x, y,
					0 );
			tmpCanvas.getMatrix().scale( wsize, hsize,
					0 );
		}
		// The page takes the fitted size when a layout is set, and the full content size
		// otherwise.
		final Page2 page = new Page2( size.getWidth(), size.getHeight() );
		page.addNode( tmpCanvas );
		return page;
	}

	public void applyStyle( PathNode pathNode )
	{
		// Paint type 0 sets only a pen and leaves the node's brush untouched. A visible state gets
		// the text-style pen, and otherwise a solid pen in the stroke color or black.
		if ( 0 == getPaintType() )
		{
			if ( isVisible() )
			{
				pathNode.setPen( createTextStyle() );
			}
			else
			{
				pathNode.setPen( new Pen( getStrokeColor() != null ? getStrokeColor() : DrColor.BLACK ) );
			}
		}
		else
		{
			Brush2 brush = null;
			Pen pen = null;

			// For every other paint type, both brush and pen are replaced. Type 1 adds a pen only
			// when property 8 is set in the chain, type 2 never gets a pen, and unknown types end
			// up with a null brush and a null pen.
			if ( 3 == getPaintType() )
			{
				brush = new HatchBrush(
						getStrokeThickness(),
						getStrokeColor() != null ? getStrokeColor() : DrColor.BLACK,
						DrColor.TRANSPARENT );
				if ( isVisible() )
				{
					pen = createTextStyle();
				}
			}
			else if ( 1 == getPaintType() )
			{
				brush = new Brush( getStrokeColor() != null ? getStrokeColor() : DrColor.BLACK );
				if ( hasProperty( 8 ) && isVisible() )
				{
					pen = createTextStyle();
				}
			}
			else if ( 2 == getPaintType() )
			{
				brush = new HatchBrush(
						getStrokeThickness(),
						getStrokeColor() != null ? getStrokeColor() : DrColor.BLACK,
						DrColor.TRANSPARENT );
			}
			else if ( 4 == getPaintType() )
			{
				brush = null;
				if ( isVisible() )
				{
					pen = createTextStyle();
				}
			}
			pathNode.setBrush( brush );
			pathNode.setPen( pen );
		}
	}

	public void addNode( ApsNode node )
	{
		// Only the root's recording flag is checked. nodeList must also exist on this state, which
		// means startRecording was called on it.
		if ( !isRecording() )
		{
			throw new UnsupportedOperationException( "" );
		}
		// The clip rectangle from setClipBounds is attached only to PathNodes added after it was
		// set. Other node types are added unchanged.
		if ( this.clipNode != null )
		{
			PathNode pathNode = ValueConverter.castTo( node, PathNode.class );
			if ( pathNode != null )
			{
				pathNode.setPath( this.clipNode );
			}
		}
		this.nodeList.add( node );

		// Grow the recorded bounds by the bounds of the new node.
		DxfHeaderKey visitor = new DxfHeaderKey();
		node.accept( visitor );
		if ( !FloatHelper.isEqual( visitor.getResult().getLocation().getX(), Float.NaN ) &&
				!FloatHelper.isEqual( visitor.getResult().getLocation().getY(), Float.NaN ) &&
				!FloatHelper.isEqual( visitor.getResult().getSize().getWidth(), Float.NaN ) &&
				!FloatHelper.isEqual( visitor.getResult().getSize().getHeight(), Float.NaN ) )
		{
			// For example, recorded bounds (0,0,10,10) and node bounds (5,5,10,10) merge to
			// (0,0,15,15).
			if ( matrix.isEmpty() )
			{
				visitor.getResult().copyTo( this.matrix );
			}
			else
			{
				RectangleF2.union( this.matrix.copy(), visitor.getResult().copy() ).copyTo( this.matrix );
			}
		}
	}

	public TextRun createTextRunAt( String text, PointF2 origin, boolean isFlipedText )
	{
		// The run is created with an empty size.
		return createTextRunWithSize( text, origin.copy(), SizeF2.Empty.copy(), isFlipedText );
	}

	public TextRun createTextRunWithSize( String text, PointF2 origin, SizeF2 size, boolean isFlipedText )
	{
		TextRun segment = new TextRun( size.copy() );
		segment.setTextRise( this.getTextRise() );
		segment.setCharacterScale( getCharacterScale() );
		segment.setTextKerning( getTextKerning() );
		segment.setLineSpacing( getLineSpacing() );
		segment.setParagraphSpacing( getParagraphSpacing() );
		// The origin is applied only when the host has bounds. With both mirror flags true, origin
		// (3,4) gives translate(3,-4). Without host bounds, the run is left untranslated.
		if ( getHost().hasBounds() )
		{
			boolean mirrorX = getHost().isMirroredX();
			boolean mirrorY = getHost().isMirroredY();

			segment.setMatrix( new Matrix2(
					mirrorX ? 1 : -1,
					0,
					0,
					mirrorY ? -1 : 1,
					0,
					0 ) );
			segment.getMatrix().translate( mirrorX ? origin.getX() : -origin.getX(),
					mirrorY ? -origin.getY() : origin.getY() );
		}
		segment.setText( text, createFont(), getBorderColor(),
				getSmoothness() );
		// Throws UnsupportedOperationException when recording is off, because addNode checks the
		// flag.
		this.addNode( segment );
		// Flipped runs are not remembered, so appendText always targets the last run that was not
		// flipped.
		if ( !isFlipedText )
		{
			lastSegment = segment;
		}
		return segment;
	}

	public void appendText( String text, boolean isFlipedEnd )
	{
		// Requires a previous non-flipped run. The font, border color and smoothness are read
		// again from the current state.
		this.lastSegment.setText( text, this.createFont(), this.getBorderColor(), this.getSmoothness() );
		if ( isFlipedEnd )
		{
			lastSegment = null;
		}
	}

	public void setClipBounds( RectangleF2 rect )
	{
		// Replaces any earlier clip rectangle. It affects only nodes added afterwards.
		clipNode = PathNode.fromRect( rect.copy() );
	}

	public void setBackgroundColor( DrColor color )
	{
		// Setting null stops buildItem from adding the background rectangle.
		backgroundColor = color;
	}

	public void setValue( int type, int value )
	{
		// Inserts a new entry or replaces an existing one, always in the root's map.
		if ( getValueMap().containsKey( (int) type ) )
		{
			getValueMap().replace( (int) type, value );
		}
		else
		{
			getValueMap().add( (int) type, value );
		}
	}

	public boolean hasValue( int type )
	{
		return getValueMap().containsKey( (int) type );
	}

	/**
	 * Looks up a value-map entry; the found value, or 0, is written to value[0].
	 */
	public boolean tryGetValue( int type, int[] value )
	{
		boolean result = getValueMap().containsKey( (int) type );
		if ( result )
		{
			// The cast requires the stored value to be an Integer, which setValue always stores.
			value[ 0 ] = (Integer) getValueMap().get( (int) type );
		}
		else
		{
			value[ 0 ] = 0;
		}
		return result;
	}

	public void dispose()
	{
		release( true );
	}

	protected void release( boolean disposing )
	{
		// Pop contexts until this one has been removed.
		while ( getContextStack().size() != 0 )
		{
			// Pops from the top until this state is removed. For example, with stack [A,B,C] and C
			// on top, disposing B pops C and then B, leaving A. If this state is not on the stack
			// at all, the stack is emptied.
			if ( this == getContextStack().pop() )
				break;
		}
		// Dropping the key once the stack is empty lets getContextStack create a fresh stack on
		// its next call.
		if ( getContextStack().size() == 0 )
		{
			Registry.getInstance().remove( CONTEXTS_KEY );
		}
	}

}

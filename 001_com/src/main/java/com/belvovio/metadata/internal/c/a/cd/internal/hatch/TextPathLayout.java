package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import static com.belvovio.metadata.internal.vendor.graphics.engine.internal.geometry.AngleMath.angleOf;
import static com.belvovio.metadata.internal.vendor.graphics.engine.internal.geometry.AngleMath.scaledCos;
import static com.belvovio.metadata.internal.vendor.graphics.engine.internal.geometry.AngleMath.scaledSin;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.c.a.cd.internal.font.TextShape;
import com.belvovio.metadata.internal.vendor.graphics.engine.system.EnumExtensions;
import com.belvovio.metadata.internal.vendor.graphics.engine.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.vendor.graphics.engine.system.collections.Generic.List;

/**
 * Layout of a text path.
 * This layout is based on a text and a font. 
 * 
 */
public class TextPathLayout
{
	/**
	 * Contains the original line break characters.
	 */
	public static final String LINE_BREAKS = "\n\r";

	public static final float DEFAULT_SCALE = 1;
	protected FontMetrics2 m_font;
	/**
	 * The origin of this layout.
	 */
	protected FloatPoint	 m_origin = new FloatPoint();
	protected int			m_placement = 1;
	protected FloatPoint	 m_offset = new FloatPoint();
	public float quarterHeight;
	public float halfHeight;
	/**
	 * Orientation of this layout.
	 */
	protected int				m_flags;
	/**
	 * The anchor of this text.
	 */
	protected float				m_anchorX;
	protected float				m_anchorY;
	/**
	 * Whether the anchor is specified in % or not as a pure vector.
	 */
	protected boolean			m_anchorPercent = false;
	/**
	 * The rotation of this path.
	 */
	protected float				m_rotation = 0;
	/**
	 * The width of this layout.
	 */
	protected float				m_width = 0;
	protected boolean			m_flipped = false;
	/**
	 * The scale of this path.
	 */
	protected float				m_scale;
	/**
	 * The direction of this path.
	 */
	protected int				m_direction;
	/**
	 * The alignment of this path.
	 */
	protected int				m_alignment;
	/**
	 * Current drawing position.
	 */
	protected FloatPoint	 m_cursor = new FloatPoint();
	/**
	 * The original text that is being used to layout the text.
	 */
	protected String			m_text;
	/**
	 * Collects all the characters between the line breaks.
	 */
	public TextBuilder		 m_buffer;
	/**
	 * Whether the next segment gets a leading space.
	 */
	protected boolean			m_measured = true;
	/**
	 * Reference to the hosting path.
	 */
	ClipShape					 m_host;
	public TextShape	   m_lastLine;

	private void reset()
	{
		m_flags = 0;
		m_scale = DEFAULT_SCALE;
		m_direction = 0;
		m_alignment = 0;
		m_buffer = new TextBuilder();
	}


	public FontMetrics2 getFont() { return m_font; }

	public void setFont( FontMetrics2 value )
	{
		m_font = value;
		quarterHeight = value.getSize() / 4f;
		halfHeight = value.getSize() / 2f;
		if( m_width!=0 ) setScaleFromWidth( m_width );
	}


	public FloatPoint getOrigin() { return m_origin; }

	public void setOrigin( FloatPoint x )
	{
		x.copyTo( m_origin );
	}


	public FloatPoint getCursor() { return m_cursor; }

	public void setCursor( FloatPoint x ) { x.copyTo( m_cursor ); }


	public String getText() { return m_text; }

	public void setText( String value )
	{
		m_text = value;
	}


	public float getAngle() { return m_rotation; }

	public void setAngle( float value )
	{
		m_rotation = value;
	}

	public float getAnchorX() { return m_anchorX; }

	public float getAnchorY() { return m_anchorY; }


	public int getDecoration() { return m_flags; }

	public void setDecoration( int value )
	{
		m_flags = value;
	}


	public int getDirection()
	{
		return m_direction;

	}

	public void setDirection( int value )
	{
		m_direction = value;
	}


	public FloatPoint getOffset() { return m_offset; }

	public void setOffset( FloatPoint x ) { x.copyTo( m_offset ); }


	public int getAlignment() { return m_alignment; }

	public void setAlignment( int value )
	{
		m_alignment = value;
	}


	public float getWidth() { return m_width; }

	public void setWidth( float value )
	{
		m_width = value;
		if( m_font!=null && m_width!=0 )
			setScaleFromWidth( m_width );
	}


	public int getPlacement() { return m_placement; }

	public void setPlacement( int value )
	{
		m_placement = value;
	}


	public float getScale() { return m_scale; }

	public void setScale( float value )
	{
		m_scale = value;
	}


	public boolean isFlipped() { return m_flipped; }

	public void setFlipped( boolean value )
	{
		m_flipped = value;
	}


	TextPathLayout( ClipShape host )
	{
		reset();
		m_host = host;
	}


	public IGenericList<TextShape> layoutText( String text, float x, float y, FontMetrics2 font )
	{
		List list = new List();
		m_origin = new FloatPoint( x, y );

		setFont(font);
		computeAlignment();
		computeShift();
		applyOffset();

		if( text != null && text.length() != 0 )
			appendChars(StringHelper.toCharArray(text), list);
		return list;
	}

	public void advance( float dx, float dy )
	{
		computeOffset( m_cursor.getX(), m_cursor.getY(), dx * m_font.getSpaceWidth(), -dy * m_font.getWidth()*1.1f ).copyTo( m_cursor );
	}


	public FloatPoint computeOffset ( float x, float y, float dx, float dy )
	{
		 FloatPoint p = new FloatPoint();

		if( EnumExtensions.equals(TextDirection.class, m_direction, TextDirection.class, 0L) )
		{
			switch( m_flags )
			{
			case 2:
				x -= scaledSin(m_rotation,dy)+scaledCos(m_rotation,dx);
				y += scaledCos(m_rotation,dy)+scaledSin(m_rotation,dx);
				p = new FloatPoint(x,y);
				break;
			case 1:
			{
				float px = y - (scaledCos(m_rotation+90,dx)+scaledSin(m_rotation+90,dy));
				float py = x + (scaledSin(m_rotation+90,dx)+scaledCos(m_rotation+90,dy));
				p = new FloatPoint(px,py);
				break;
			}
			case 3:
			{
				float px = y + (scaledCos(m_rotation+90,dx)+scaledSin(m_rotation+90,dy));
				float py = x + (scaledSin(m_rotation+90,dx)+scaledCos(m_rotation+90,dy));
				p = new FloatPoint(px,py);
				break;
			}
			default:
				x = x + scaledSin(m_rotation,dy) + scaledCos(m_rotation,dx);
				y = y - scaledCos(m_rotation,dy) + scaledSin(m_rotation,dx);
				p = new FloatPoint(x,y);
				break;
			}
		}
		else
		{
			p = new FloatPoint(x,y);
		}

		return p;
	}

	public void applyLineEnds()
	{
		applyStartOffset();
		applyEndOffset();
	}

	public void applyStartOffset()
	{
		float width = m_font.getWidth();

		switch( m_flags )
		{
		case 2:
			computeOffset( m_cursor.getX(), m_cursor.getY(), 0, width ).copyTo( m_cursor );
			break;
		case 1:
			computeOffset( m_cursor.getY(), m_cursor.getX(), 0, width ).copyTo( m_cursor );
			break;
		case 3:
			computeOffset( m_cursor.getY(), m_cursor.getX(), 0, width ).copyTo( m_cursor );
			break;
		default:
			computeOffset( m_cursor.getX(), m_cursor.getY(), 0, width ).copyTo( m_cursor );
			break;
		};
	}

	public void applyEndOffset()
	{
		if( m_lastLine == null ) return;
		float x = 0;
		float y = 0;
		switch( m_flags )
		{
		case 2:
			x = -m_lastLine.getFont().measureWidth( m_lastLine.getLabel() ) * m_scale;
			computeOffset( m_cursor.getX(), m_cursor.getY(), x, y ).copyTo( m_cursor );
			break;
		case 1:
			x = m_lastLine.getLabel().length() * m_lastLine.getFont().getLeading();
			computeOffset( m_cursor.getY(), m_cursor.getX(), x, y ).copyTo( m_cursor );
			break;
		case 3:
			x = -m_lastLine.getLabel().length() * m_lastLine.getFont().getLeading();
			computeOffset( m_cursor.getY(), m_cursor.getX(), x, y ).copyTo( m_cursor );
			break;
		default:
			x = -m_lastLine.getFont().measureWidth( m_lastLine.getLabel() ) * m_scale;
			computeOffset( m_cursor.getX(), m_cursor.getY(), x, y ).copyTo( m_cursor );
			break;
		};
	}

	protected final void appendChars( char[] buffer, IGenericList<TextShape> arrayList )
	{
		for( int i=0; i < buffer.length; i++ )
		{
			char ch = buffer[ i ];
			if( ch == '\n' )
			{
				// Output existing segment into the list.
				flushSegment( arrayList, false );

				// Move to next line
				if( i == 0 &&
						(IntFormatter.areEqual(m_flags, 2)
							|| IntFormatter.areEqual(m_flags, 0)
							|| IntFormatter.areEqual(m_flags, 3))
					||
						(i > 0 && buffer[ i-1 ] != '\r' &&
							(IntFormatter.areEqual(m_flags, 0)
								|| IntFormatter.areEqual(m_flags, 3)))
					)
				{
					applyStartOffset();
				}
				else applyLineEnds();
			}
			else
			if( ch == '\r' )
			{
				if( i == buffer.length-1 || buffer[ i+1 ] != '\n' )
				{
					flushSegment( arrayList, false );
					applyEndOffset();
				}
			}
			else
			if( ch == '\u000e' )
			{
				flushSegment( arrayList, false );
				m_host.endPath();
				m_measured = false;
			}
			else
			if( ch == '\u000f' )
			{
				flushSegment( arrayList, false );
				m_host.beginPath();
				m_measured = false;
			}
			else
			{
				// Not new line -> put them into the buffer.
				m_buffer.append( ch );
			}
		}

		// Add the remaining segment.
		flushSegment( arrayList, false );
	}

	protected final TextShape appendChar( char ch )
	{
		m_measured = false;
		// Not new line -> put them into the buffer.
		m_buffer.append( ch );

		// Add the remaining segment.
		IGenericList<TextShape> arrayList = new List();
		flushSegment( arrayList, false );
		return arrayList.get_Item(0);
	}

	public final void flushSegment( IGenericList<TextShape> arrayList, boolean onlyBuffer )
	{
		// Do not flush empty buffers.
		if( m_buffer.length() != 0 )
		{
			// Create a text segment based on the buffer
			TextShape segment = new TextShape();

			if( m_buffer.charAt(m_buffer.length()-1) == '\n' )
			{
			}
			fillSegment( segment );

			// Add segment to the list
			arrayList.addItem(segment);

			// Space between this segment and the previous one.
			float leadingSpace = leadingSpace( segment );

			float width = measureWidth( segment );
			float height = getBufferHeight();

			float from = 0;
			float tox = 0;
			float fromy = 0;
			float toy = 0;

			float value = width;
			if( IntFormatter.areEqual(m_flags, 1) || IntFormatter.areEqual(m_flags, 3) )
			{
				value = height;
				if( IntFormatter.areEqual(m_flags, 3) )
				{
					if (m_alignment == 1)
					{
						fromy = - value / 2 + leadingSpace;
						toy = value / 2 + leadingSpace;
					}
					else if (m_alignment == 2)
					{
						fromy = leadingSpace - m_font.getLeading();
						toy = value - m_font.getLeading() + leadingSpace;
					}
					else
					{
						fromy = leadingSpace;
						toy = value + leadingSpace;
					}
				}
				else
				{
					if (m_alignment == 1)
					{
						fromy = -value / 2 + leadingSpace;
						toy = value / 2 + leadingSpace;
					}
					else if (m_alignment == 2)
					{
						fromy = leadingSpace;
						toy = -value + leadingSpace;
					}
					else
					{
						fromy = leadingSpace;
						toy = value + leadingSpace;
					}
				}
			}
			else
			{
				if (IntFormatter.areEqual(m_flags, 2))
				{
					if (m_alignment == 1)
					{
						from = -value / 2 + leadingSpace;
						tox = value / 2 + leadingSpace;
					}
					else if (m_alignment == 2)
					{
						from = leadingSpace;
						tox = value + leadingSpace;
					}
					else
					{
						from = value + leadingSpace;
						tox = leadingSpace;
					}
				}
				else
				{
					if (m_alignment == 1)
					{
						from = -value / 2 + leadingSpace;
						tox = value / 2 + leadingSpace;
					}
					else if (m_alignment == 2)
					{
						from = -value + leadingSpace;
						tox = leadingSpace;
					}
					else
					{
						from = leadingSpace;
						tox = value + leadingSpace;
					}
				}
			}

			FloatPoint point = new FloatPoint();
			if( IntFormatter.areEqual(m_flags, 1) || IntFormatter.areEqual(m_flags, 3) )
			{
				computeOffset( m_cursor.getY(), m_cursor.getX(), fromy, from ).copyTo( point );
				computeOffset( m_cursor.getY(), m_cursor.getX(), toy, tox ).copyTo( m_cursor );
			}
			else
			{
				computeOffset( m_cursor.getX(), m_cursor.getY(), from, fromy ).copyTo( point );
				computeOffset( m_cursor.getX(), m_cursor.getY(), tox, toy ).copyTo( m_cursor );
			}
			segment.setLeft(point.getX());
			segment.setTop(point.getY());

			// Remember this segment as the last line.
			m_lastLine = segment;
		}

		// Empty the buffers
		m_buffer = new TextBuilder();
	}

	protected final float measureWidth( TextShape line )
	{
		return m_font.measureWidth( line.getLabel() )* m_scale;
	}

	protected final float getBufferHeight() { return m_buffer.length()*m_font.getLeading(); }

	protected final void fillSegment( TextShape segment )
	{
		segment.setLabel(m_buffer.toString());
		segment.setFont(m_font);
		segment.setAlignment(m_alignment);
		segment.setDirection(m_flags);
		segment.setScale(m_scale*100);

		if( m_rotation!=0)
			segment.setSpacing(m_rotation);


		// Mirrored and right aligned rotated text is stored reversed.
		if( (IntFormatter.areEqual(m_flags, 1) && m_alignment == 2)
			|| (IntFormatter.areEqual(m_flags, 3) && m_alignment == 2)
			|| (IntFormatter.areEqual(m_flags, 2)) )
		{
			String str = m_buffer.toString();
			char[] chars = StringHelper.toCharArray(str);
			SystemArray.reverse(SystemArray.wrap(chars));
			TextBuilder buffer = new TextBuilder(StringHelper.fromCharArray(chars));
			m_buffer = buffer;
			segment.setLabel(buffer.toString());
		}
	}

	public float leadingSpace( TextShape line )
	{
		float value = 0;
		if (m_measured)
		{
			if ( matchesLastLine( line ) )
			{
				if( IntFormatter.areEqual(m_flags, 3)
						|| IntFormatter.areEqual(m_flags, 1))
					value = m_font.getLeading();
				else
					value = m_font.getSpaceWidth() * m_scale;
			}
		}
		else
			m_measured = true;
		return value;
	}
	public void computeAlignment()
	{
		// Set default alignment from the placement
		if( IntFormatter.areEqual(m_flags, 1) )
		{
			if( m_placement == 3
				|| m_placement == 6
				|| m_placement == 9
				|| m_placement == 13
				|| m_placement == 16
				|| m_placement == 19 )
					m_alignment = 0;
			else if( m_placement == 12
				|| m_placement == 2
				|| m_placement == 5
				|| m_placement == 15
				|| m_placement == 8
				|| m_placement == 18 )
					m_alignment = 1;
			else if( m_placement == 1
				|| m_placement == 4
				|| m_placement == 7
				|| m_placement == 11
				|| m_placement == 14
				|| m_placement == 17 )
					m_alignment = 2;
		}
		else if( IntFormatter.areEqual(m_flags, 3) )
		{
			if( m_placement == 3
				|| m_placement == 6
				|| m_placement == 9
				|| m_placement == 13
				|| m_placement == 16
				|| m_placement == 19 )
					m_alignment = 2;
			else if( m_placement == 12
				|| m_placement == 2
				|| m_placement == 5
				|| m_placement == 15
				|| m_placement == 8
				|| m_placement == 18 )
					m_alignment = 1;
			else if( m_placement == 1
				|| m_placement == 4
				|| m_placement == 7
				|| m_placement == 11
				|| m_placement == 14
				|| m_placement == 17 )
					m_alignment = 0;
		}
		else if( IntFormatter.areEqual(m_flags, 2) )
		{
			if (
				(m_placement > 0
					&& m_placement < 4) ||
					(m_placement > 10
					&& m_placement < 14) )
				m_alignment = 2;
			else
			if (
				(m_placement > 3
					&& m_placement < 7) ||
					(m_placement > 13
					&& m_placement < 17) )
				m_alignment = 1;
			else
			if (
				(m_placement > 6
					&& m_placement < 10) ||
				(m_placement > 16
					&& m_placement < 20) )
				m_alignment = 0;
		}
		else
		{
			if (
					(m_placement > 0
							&& m_placement < 4)
							|| (m_placement > 10
							&& m_placement < 14)) {
				m_alignment = 0;
			} else if (
					(m_placement > 3
							&& m_placement < 7)
							|| (m_placement > 13
							&& m_placement < 17) ) {
				m_alignment = 1;
			} else if (
					(m_placement > 6
							&& m_placement < 10)
							|| (m_placement > 16
							&& m_placement < 20)) {
				m_alignment = 2;
			}
		}
	}

	public void computeShift()
	{
		float offx = 0;
		float offy = 0;
		if( IntFormatter.areEqual(m_flags, 1)
				|| IntFormatter.areEqual(m_flags, 3) )
		{
			if( m_placement == 13
				|| m_placement == 12
				|| m_placement == 11 )
				offx = quarterHeight;
			else if( m_placement == 16
				|| m_placement == 6
				|| m_placement == 5
				|| m_placement == 15
				|| m_placement == 4
				|| m_placement == 14 )
				offx = -quarterHeight;
			else if( m_placement == 9
				|| m_placement == 8
				|| m_placement == 7 )
				offx = -halfHeight;
			else if( m_placement == 19
					|| m_placement == 18
					|| m_placement == 17 )
				offx = -(halfHeight+quarterHeight);

			if( IntFormatter.areEqual(m_flags, 1) )
			{
				if( m_placement == 13
					|| m_placement == 16
					|| m_placement == 19 )
					offy = -(halfHeight+quarterHeight);
				else if( m_placement == 3
					|| m_placement == 6
					|| m_placement == 9 )
					offy = -halfHeight;
				else if( m_placement == 11
					|| m_placement == 14
					|| m_placement == 17 )
					offy = quarterHeight;
			}
			else
			{
				if( m_placement == 13
					|| m_placement == 16
					|| m_placement == 19 )
					offy = quarterHeight;
				else if( m_placement == 3
					|| m_placement == 6
					|| m_placement == 9 )
					offy = halfHeight;
				else if( m_placement == 11
					|| m_placement == 14
					|| m_placement == 17 )
					offy = -quarterHeight;
			}
		}
		else
		{
			if( m_placement == 11
					|| m_placement == 14
					|| m_placement == 17 )
				offy = quarterHeight;
			else if( m_placement == 2
					|| m_placement == 12
					|| m_placement == 5
					|| m_placement == 15
					|| m_placement == 8
					|| m_placement == 18 )
				offy = -quarterHeight;
			else if( m_placement == 3
					|| m_placement == 6
					|| m_placement == 9 )
				offy = -(halfHeight+quarterHeight);
			else if( m_placement == 13
					|| m_placement == 16
					|| m_placement == 19 )
				offy = -(halfHeight+quarterHeight);

			if( IntFormatter.areEqual(m_flags, 2) )
			{
				if( m_placement > 10 && m_placement < 14 )
					offx = -quarterHeight;
				else if( m_placement > 16 && m_placement < 20 )
					offx = quarterHeight;
			}
			else
			{
				if( m_placement > 10 && m_placement < 14 )
					offx = quarterHeight;
				else if( m_placement > 16 && m_placement < 20 )
					offx = -quarterHeight;
			}
		}
		m_offset = new FloatPoint( offx, offy );
	}

	public void applyOffset()
	{				
		// Placement 21 takes the origin from the host path
		if( m_placement == 21 )
		{
			FloatPoint p = m_host.getClipPath().getPathData().getFlattener().getFirstPoint();

			m_origin.setX(p.getX());
			m_origin.setY(p.getY());
		}
		else
		{
			m_origin.setX(m_origin.getX()+ m_offset.getX());
			m_origin.setY(m_origin.getY()+ m_offset.getY());
		}
		m_cursor	= new FloatPoint(m_origin.getX(),m_origin.getY());
	}

	
	private boolean matchesLastLine(TextShape line)
	{
		if(m_lastLine == null)
			return false;
		if (m_lastLine.getSpacing() != line.getSpacing())
			return false;

		if(m_lastLine.hasOutline() !=line.hasOutline())
			return false;

		if(m_lastLine.getAlignment() != line.getAlignment())
			return false;

		if( IntFormatter.areEqual(m_flags, 1)
				|| IntFormatter.areEqual(m_flags, 3) )
		{
		    if (m_lastLine.getLeft() != m_cursor.getX())
			    return false;
		    float chfloat = m_buffer.length()*m_font.getLeading();
		    float uplimit = m_lastLine.getTop() + chfloat - m_lastLine.getFont().getLeading() / 2;
		    float downlimit = m_lastLine.getTop() + chfloat + m_lastLine.getFont().getLeading() / 2;
		    if (IntFormatter.areEqual(m_flags, 1))
		    {
			    uplimit = m_lastLine.getTop() - chfloat + m_lastLine.getFont().getLeading() / 2;
			    downlimit = m_lastLine.getTop() - chfloat - m_lastLine.getFont().getLeading() / 2;
		    }
		    if (m_cursor.getY() < uplimit || m_cursor.getY() > downlimit)
			    return false;
		}
		else
		{
		    if (m_lastLine.getTop() != m_cursor.getY())
			    return false;
		    float chfloat = m_lastLine.getFont().measureWidth(m_lastLine.getLabel())
			    * m_lastLine.getScale();
		    float uplimit = m_lastLine.getLeft() + chfloat - m_lastLine.getFont().getSpaceWidth() / 2;
		    float downlimit = m_lastLine.getLeft() + chfloat + m_lastLine.getFont().getSpaceWidth() / 2;
		    if (IntFormatter.areEqual(m_flags, 2))
		    {
			    uplimit = m_lastLine.getLeft() - chfloat + m_lastLine.getFont().getSpaceWidth() / 2;
			    downlimit = m_lastLine.getLeft() - chfloat - m_lastLine.getFont().getSpaceWidth() / 2;
		    }
		    if (m_cursor.getX() < uplimit || m_cursor.getX() > downlimit)
			    return false;
		}
		return true;
	}

	
	public void setAnchor( float x, float y )
	{
		m_anchorX = x;
		m_anchorY = y;
		m_anchorPercent = false;
		m_rotation = angleOf( x, y );
		if( x < 0 ) m_rotation += 180;
	}
	/**
	 * Returns the rotation of this path.
	 */
	public final float getRotation()
	{
		return m_rotation;
	}
	/**
	 * Sets the rotation of this path.
	 */
	public final void setRotation( float x )
	{
		m_rotation = x;
	}

	/**
	 * Sets the anchor in percent of the host font size and computes
	 * the angle in which the anchor was set.
	 */
	public void setAnchorPercent( float x, float y )
	{
		m_anchorX = x;
		m_anchorY = y;
		m_anchorPercent = true;
		float size = m_host.getFontSize();
		float xi = size*x/100;
		float yi = size*y/100;
		m_rotation = angleOf( xi, yi );
		if( x < 0 ) m_rotation += 180;
	}
	/**
	 * Applies the anchor percent again and updates the current angle.
	 */
	public void refreshPercentAnchor()
	{
		if( m_anchorPercent ) setAnchorPercent( m_anchorX, m_anchorY );
	}

	public void resetAngle() { m_rotation = 0; }
	
	public void setScaleFromWidth(float v)
	{
		m_scale = v/m_font.getSpaceWidth();
	}
	
	public boolean isPercentBased()
	{
		return m_anchorPercent;
	}
}

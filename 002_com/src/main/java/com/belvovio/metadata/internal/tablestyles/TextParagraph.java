/*
 * Models one paragraph: a paragraph format, an ordered list of text runs, an optional
 * paragraph-level run format and a link to the ParagraphCollection that owns it. Raw text is the
 * runs' text concatenated, and setText replaces all runs with one run keeping the first run's
 * format. Format, layout and run changes reach the owner through notifyParent, which calls the
 * collection's onParagraphChanged. Run properties and style info come from an ancestor search
 * starting at the parent collection and are cached until the parent changes.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.cg.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.v3.RectF;
import com.belvovio.metadata.internal.tablestyles.internal.vl.LimiterRegistry;
import com.belvovio.metadata.internal.tablestyles.internal.vl.Logger2;
import com.belvovio.metadata.internal.tablestyles.internal.vl.ModeCodes;
import com.belvovio.metadata.internal.tablestyles.internal.vl.ModeState;
import com.belvovio.metadata.internal.tablestyles.internal.vl.StatusCodes;
import com.belvovio.metadata.internal.tablestyles.internal.vl.TextLimiter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Arrays;
import java.util.Iterator;

final public class TextParagraph implements LabelOwner, Paragraph2
{
	private ParagraphFormat format = new ParagraphFormat( this );
	private FormatSource run;
	private boolean layoutChanged;
	/**
	 * Assigned only through setParentCollection; null while the paragraph is detached.
	 */
	private ParagraphCollection parentCollection;
	private final ParagraphParts runs = new ParagraphParts( this );
	/**
	 * Cached ancestor lookup results; setParentCollection clears both because they depend on the
	 * parent.
	 */
	private IParagraphRunProperties runProperties;
	private ColorResolver styleInfo;
	private CharIndex runElement;
	ParagraphLayoutHelper layoutHelper;

	public TextParagraph( )
	{
		this.layoutHelper = new ParagraphLayoutHelper( this );
	}

	/**
	 * The copy starts detached: parent is not copied, runs are copied one by one, and the
	 * paragraph-level run object itself is shared with the source.
	 */
	public TextParagraph( TextParagraph sourcePara )
	{
		this( );
		this.copyFrom( sourcePara );
	}

	@Override
	public final LineCollection getRuns( )
	{
		return this.runs;
	}

	@Override
	public final ParagraphSpacing getParagraphFormat( )
	{
		return this.format;
	}

	final ParagraphFormat getFormatRaw( )
	{
		return this.format;
	}

	@Override
	public final String getText( )
	{
		TextContent tc = null;
		// Text content is only reachable when an ancestor supplies run properties with a
		// presentation; otherwise tc stays null.
		if ( this.getRunProperties( ) != null && this.getRunProperties( ).getPresentation( ) != null )
		{
			tc = (TextContent) ((Presentation2) this.getRunProperties( ).getPresentation( )).getTextContent( );
		}
		String joinedText;
		byte[][] dataOut;
		byte[] dataBuff;
		// A one-element array acts as an out parameter that resolveSlideIds fills.
		dataOut = new byte[][]{ null };
		int[] enc = Presentation2.resolveSlideIds( tc, dataOut );
		dataBuff = dataOut[0];
		String[] lines = TextLimiter .getDefaultLines( );
		if ( Arrays.equals( enc, TextEncodings.DECODABLE ) && dataBuff != null && dataBuff.length > 0 )
		{
			String str = Presentation2 .decodeXor( dataBuff );
			lines = StringHelper .splitLimit( str, new String[]{ "\r\n", "\n", "\r", "\n\r" }, 0 );
		}
		int[] limit = ModeCodes .MODE_DEFAULT;
		// A pending mode is refreshed and read again; an IllegalStateException falls back to the
		// default mode and is logged.
		if ( ModeState .getMode( ) == ModeCodes .MODE_PENDING )
			try
			{
				ModeState .getInstance( ).refresh( );
				limit = ModeState .getMode( );
			}
			catch ( IllegalStateException e )
			{
				limit = ModeCodes .MODE_DEFAULT;
				Logger2 .log( e );
			}
		joinedText = StringHelper .joinWith( " ", lines );
		// In these states the raw text is returned as is; otherwise it passes through the limiter.
		return ( Arrays.equals( TextLimiter .getStatus( ), StatusCodes .EXPECTED_STATUS ) && LimiterRegistry .getActive( ) != null
				&& LimiterRegistry .getActive( ) instanceof TextLimiter )
				|| Arrays.equals( enc, TextEncodings.PASSTHROUGH )
				|| Arrays.equals( limit, ModeCodes .MODE_PENDING )
				|| Arrays.equals( enc, TextEncodings.DECODABLE )
						? this.getRawText( )
						: TextLimiter .limitText( this.getRawText( ) );
	}

	@Override
	public final void setText( String value )
	{
		// Example: "a\rb" throws, since a paragraph cannot contain a paragraph break.
		if ( StringHelper .indexOfAny( value, ParagraphCollection .paragraphBreakChars ) != -1 )
		{
			throw new ScaleException(
					"Can't assign string which contains paragraph break character" );
		}

		FormatSource templateFormat = null;
		// Keeping the first run's format means replacing the text does not lose its character
		// formatting; with no runs a plain run is created.
		if ( this.getRuns( ).getCount( ) > 0 )
		{
			templateFormat = (FormatSource) this.getRuns( ).getPortion( 0 ).getFormatSource( );
		}

		this.getRuns( ).clear( );

		if ( templateFormat == null )
		{
			this.getRuns( ).add( new CharIndex( value ) );
		}
		else
		{
			CharIndex newPortion = new CharIndex( templateFormat );
			newPortion.setText( value );
			this.getRuns( ).add( newPortion );
		}
	}

	RectF getLayoutInfo( )
	{
		return this.layoutHelper.getBounds( );
	}

	public final RunFormat getRun( )
	{
		return this.run;
	}

	/**
	 * The run is wrapped in a new element that is attached to this paragraph's runs only when the
	 * run has no root document.
	 */
	public final void setRun( RunFormat value )
	{
		this.run = (FormatSource) value;
		CharIndex regionEx = new CharIndex( );
		regionEx.formatSource = this.run;
		this.runElement = regionEx;
		if ( this.run.getRootDocument( ) == null )
		{
			this.runElement.setOwner( (ParagraphParts) this.getRuns( ) );
		}
		this.linkRunElement( );
	}

	/**
	 * Returns null when there is no paragraph-level run; otherwise rebuilds the wrapping element,
	 * always attaches it to the runs, and returns the run.
	 */
	final RunFormat ensureRun( )
	{
		if ( this.run == null )
			return null;
		CharIndex regionEx = new CharIndex( );
		regionEx.formatSource = this.run;
		this.runElement = regionEx;
		this.runElement.setOwner( (ParagraphParts) this.getRuns( ) );
		this.linkRunElement( );
		return this.run;
	}

	final void copyFrom( TextParagraph other )
	{
		this.format.assign( (ParagraphFormat) other.getParagraphFormat( ) );
		this.layoutChanged = other.layoutChanged;
		this.run = other.run;

		for ( int n = 0; n < other.getRuns( ).getCount( ); n++ )
		{
			CharIndex newPortion = new CharIndex( (CharIndex) other.getRuns( )
					.getPortion( n ) );
			this.runs.add( newPortion );
		}
	}

	/**
	 * Used by setTextContent so each rebuilt paragraph takes the old first paragraph's format.
	 */
	final void inheritFormat( TextParagraph other )
	{
		this.format.assign( other.format );
		this.notifyParent( );
	}

	/**
	 * Example: runs "Hel" and "lo" give "Hello"; with no runs the result is "".
	 */
	final String getRawText( )
	{
		String text = "";

		for ( int n = 0; n < this.runs.getCount( ); n++ )
		{
			text = StringHelper .concat( text,
					((CharIndex) this.runs.getPortion( n )).getPortionText( ) );
		}

		return text;
	}

	final boolean isLayoutChanged( )
	{
		return this.layoutChanged;
	}

	/**
	 * The parent is notified even when the value is unchanged.
	 */
	final void setLayoutChanged( boolean value )
	{
		this.layoutChanged = value;
		this.notifyLayoutChanged( );
	}

	final void notifyLayoutChanged( )
	{
		this.notifyParent( );
	}

	final void onRunChanged( RunFormat sender )
	{
		this.notifyParent( );
	}

	private void notifyParent( )
	{
		if ( this.parentCollection != null )
			this.parentCollection.onParagraphChanged( this );
	}

	/**
	 * Returns -1 when detached or when the parent no longer lists this paragraph.
	 */
	final int getIndexInParent( )
	{
		ParagraphCollection pc = this.getParentCollection( );
		if ( pc != null )
			return pc.indexOfOwned( this );

		return -1;
	}

	private void linkRunElement( )
	{
		this.run.onElementChanged( this.runElement );
	}

	/**
	 * True when the paragraph format, the paragraph-level run or any run reports a change, checked
	 * in that order and stopping at the first hit.
	 */
	final boolean hasRunContent( )
	{
		if ( this.getFormatRaw( ).isChanged( ) )
			return true;

		if ( this.run != null && this.run.hasChanges( ) )
			return true;

		Iterator _enum = this.getRuns( ).getIterator( );
		try
		{
			while ( _enum.hasNext( ) )
			{
				CharIndex portion = (CharIndex) _enum.next( );
				if ( portion.isPortionChanged( ) )
					return true;
			}
		}
		finally
		{
			if ( TypeConverter .isIterator( _enum, Disposable.class ) )
				((Disposable) _enum).dispose( );
		}

		return false;
	}

	@Override
	public final LabelOwner getParent( )
	{
		return this.parentCollection;
	}

	final ParagraphCollection getParentCollection( )
	{
		return this.parentCollection;
	}

	final void setParentCollection( ParagraphCollection value )
	{
		// Setting the same parent again is a no-op, so the caches survive.
		if ( ObjectUtil .referenceEquals( value, parentCollection ) )
			return;

		this.parentCollection = value;
		this.runProperties = null;
		this.styleInfo = null;
	}

	final IParagraphRunProperties getRunProperties( )
	{
		// When the lookup finds nothing the field stays null and the search repeats on the next
		// call.
		if ( this.runProperties == null )
		{
			IParagraphRunProperties[] ref_runProperties = { this.runProperties };
			AncestorLookup .findAncestor( IParagraphRunProperties .class,
					this.parentCollection, ref_runProperties );
			this.runProperties = ref_runProperties[0];
		}

		return this.runProperties;
	}

	final ColorResolver getStyleInfo( )
	{
		if ( this.styleInfo == null )
		{
			ColorResolver[] ref_styleInfo = { this.styleInfo };
			AncestorLookup .findAncestor( ColorResolver .class,
					this.parentCollection, ref_styleInfo );
			this.styleInfo = ref_styleInfo[0];
		}

		return this.styleInfo;
	}

	/**
	 * Resets the format and every run without notifying the parent.
	 */
	final void resetLayout( )
	{
		this.format.resetFormat( );
		Iterator _enum = this.getRuns( ).getIterator( );
		try
		{
			while ( _enum.hasNext( ) )
			{
				CharIndex portion = (CharIndex) _enum.next( );
				portion.resetPortion( );
			}
		}
		finally
		{
			if ( TypeConverter .isIterator( _enum, Disposable.class ) )
				((Disposable) _enum).dispose( );
		}
	}

	@Override
	public final Calendar2 getCalendar( )
	{
		// Null when no ancestor supplies style info, as when the paragraph is detached.
		return this.getStyleInfo( ) != null
				? this.getStyleInfo( ).getCalendar( )
				: null;
	}

	@Override
	public final Presentation getPresentation( )
	{
		// Null when no ancestor supplies run properties.
		return this.getRunProperties( ) != null
				? this.getRunProperties( ).getPresentation( )
				: null;
	}
}

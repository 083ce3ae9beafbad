/*
 * Keeps the ordered list of paragraphs owned by one TextFrame and keeps each paragraph's parent
 * link in step with its membership. Each mutation that changes the list calls onContentChanged,
 * which bumps a modification counter, invalidates the frame's text cache and marks the frame
 * dirty. getPlainText joins paragraph raw text with a carriage return, and setTextContent splits
 * on that character to rebuild the paragraphs, then copies the old first paragraph's formatting
 * onto them. removeAt, clear and setTextContent also fire the changed handler.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.internal.cg.LazyValue;
import com.belvovio.metadata.internal.tablestyles.internal.cg.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.rp.ByteStringBuilder;
import com.belvovio.metadata.internal.tablestyles.ms.System.ChangeHandler;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

public final class ParagraphCollection
		extends
		com.belvovio.metadata.internal.tablestyles.ChartCollectionBase<TextFrame>
		implements
		IParagraphCollection
{
	/**
	 * Every paragraph in this list has its parent collection set to this; add and insert refuse a
	 * paragraph that already has a parent.
	 */
	private final ItemList<Paragraph2> paragraphs;
	/**
	 * Carriage return (0x0d) is the paragraph boundary: getPlainText inserts it between
	 * paragraphs, setTextContent splits on it, and TextParagraph.setText rejects text containing
	 * it.
	 */
	final static char[] paragraphBreakChars = new char[]{ 0x0d };
	private final static ParagraphFormat emptyFormat = new ParagraphFormat( null );

	private ChangeHandler<ParagraphChangedArgs> changed;

	/**
	 * The anonymous subclass's initializer block runs when this field is initialized, so changed
	 * is assigned during construction; the installed handler forwards each event to every non-null
	 * entry in handlers.
	 */
	final LazyValue<ChangeHandler<ParagraphChangedArgs>> changedHandler = new LazyValue<ChangeHandler<ParagraphChangedArgs>>( )
	{
		{
			ParagraphCollection.this.changed = new ChangeHandler<ParagraphChangedArgs>( )
			{
				@Override
				public void invoke( Object sender, ParagraphChangedArgs arg )
				{
					for ( ChangeHandler evt : handlers )
					{
						if ( evt != null )
							evt.invoke( sender, arg );
					}
				}
			};
		}
	};

	/**
	 * Incremented by onContentChanged; comparing two values from getModificationCount shows
	 * whether the list or any owned paragraph changed in between.
	 */
	private long modificationCount;

	@Override
	public final int getCount( )
	{
		return this.paragraphs.size( );
	}

	@Override
	public final Paragraph2 getParagraph( int index )
	{
		return this.paragraphs.get_Item( index );
	}

	/**
	 * Goes through add so the new paragraph gets its parent link, the list start-value rule and a
	 * content-change notification.
	 */
	final Paragraph2 createParagraph( )
	{
		TextParagraph result = new TextParagraph( );
		this.add( result );
		return (Paragraph2) result;
	}

	@Override
	public final void add( Paragraph2 item )
	{
		TextParagraph value = (TextParagraph) item;
		if ( value.getParentCollection( ) != null )
			throw new InvalidParagraphOperationException(
					"Cannot add paragraph that is already added to another collection" );

		value.setParentCollection( this );
		ParagraphSpacing format;
		// A new paragraph with list kind 2 and an unset start value (-1) takes the start value of
		// the paragraph the story reports at this list's last index, if that one is kind 2 with a
		// start value; e.g. last has 5, new has -1, new gets 5.
		if ( this.paragraphs.size( ) > 0 )
		{
			format = value.getParagraphFormat( );
			ParagraphSpacing nwFormat = this.getStory( ).getParagraphs( ).getParagraph( this.paragraphs.size( ) - 1 )
					.getParagraphFormat( );
			if ( nwFormat.getListFormat( ).getStartValue( ) != -1 && format.getListFormat( ).getStartValue( ) == -1
					&& nwFormat.getListFormat( ).getKind( ) == 2 && format.getListFormat( ).getKind( ) == 2 )
				format.getListFormat( ).setStartValue( nwFormat.getListFormat( ).getStartValue( ) );
		}

		this.paragraphs.addItem( (Paragraph2) value );
		this.onContentChanged( );
	}

	@Override
	public final int addRange( IParagraphCollection source )
	{
		// The current count is where the first copied paragraph will land, and is returned to the
		// caller.
		int index = this.getCount( );
		// An empty source, or one holding a single paragraph with no text, adds nothing, returns
		// -1 and sends no change notification.
		if ( source.getCount( ) == 0
				|| (source.getCount( ) == 1 && ((TextParagraph) source.getParagraph( 0 ))
						.getRawText( ).length( ) == 0) )
			return -1;
		// Round the capacity up to the next multiple of 16.
		int newCapacity = this.paragraphs.size( ) + source.getCount( );
		// Example: 10 existing plus 7 new gives 17, 17 & -16 is 16, plus 16 is 32; an exact
		// multiple such as 32 still grows to 48.
		newCapacity = (newCapacity & -16) + 16;
		if ( newCapacity > this.paragraphs.getCapacity( ) )
			this.paragraphs.setCapacity( newCapacity );

		Iterator _enum = source.getIterator( );
		try
		{
			while ( _enum.hasNext( ) )
			{
				TextParagraph source_p = (TextParagraph) _enum.next( );
				// Copies are added instead of the source paragraphs so the source keeps its own
				// parent links; the copies skip add's start-value rule and notify once after the
				// loop.
				TextParagraph dest_p = new TextParagraph( source_p );
				dest_p.setParentCollection( this );
				this.paragraphs.addItem( (Paragraph2) dest_p );
			}
		}
		finally
		{
			if ( TypeConverter .isIterator( _enum, Disposable.class ) )
				((Disposable) _enum).dispose( );
		}

		this.onContentChanged( );
		return index;
	}

	public final int indexOf( Paragraph2 item )
	{
		return this.paragraphs.indexOf( item );
	}

	@Override
	public final void insert( int index, Paragraph2 item )
	{
		if ( ((TextParagraph) item).getParentCollection( ) != null )
			throw new InvalidParagraphOperationException(
					"Cannot insert paragraph that is already added to another collection" );
		((TextParagraph) item).setParentCollection( this );
		this.paragraphs.insertItem( index, item );
		this.onContentChanged( );
	}

	@Override
	public final void clear( )
	{
		// Each paragraph is detached first so it can later be added to another collection without
		// tripping the parent check.
		Iterator<Paragraph2> _enum = this.paragraphs.getEnumerator( );
		try
		{
			while ( _enum.hasNext( ) )
			{
				Paragraph2 p = (Paragraph2) _enum.next( );
				((TextParagraph) p).setParentCollection( null );
			}
		}
		finally
		{
			if ( TypeConverter .isIterator( _enum, Disposable.class ) )
				((Disposable) _enum).dispose( );
		}

		this.paragraphs.clear( );
		// The event carries null because no single paragraph was removed.
		this.raiseChanged( null );
		this.onContentChanged( );
	}

	@Override
	public final void removeAt( int index )
	{
		TextParagraph removedParagraph;
		// The paragraph is captured before removal so the change event can report it.
		Object tempVar = this.paragraphs.get_Item( index );
		removedParagraph = (TextParagraph) ((tempVar instanceof TextParagraph)
				? tempVar
				: null);

		((TextParagraph) this.paragraphs.get_Item( index )).setParentCollection( null );
		this.paragraphs.removeAt( index );
		this.raiseChanged( removedParagraph );
		this.onContentChanged( );
	}

	@Override
	public final boolean remove( Paragraph2 item )
	{
		// A paragraph not in the list returns false and raises no event.
		int index = this.paragraphs.indexOf( item );
		if ( index < 0 )
			return false;

		this.removeAt( index );
		return true;
	}

	@Override
	public final Enumerator<Paragraph2> getIterator( )
	{
		return this.paragraphs.getEnumerator( );
	}

	final int indexOfOwned( TextParagraph item )
	{
		// Only searches when the paragraph's parent is this collection; otherwise returns -1 at
		// once.
		if ( ObjectUtil .referenceEquals( this, item.getParentCollection( ) ) )
			return this.paragraphs.indexOf( item );

		return -1;
	}

	/**
	 * Reached from every list mutation and, through onParagraphChanged, from changes inside an
	 * owned paragraph.
	 */
	final void onContentChanged( )
	{
		++this.modificationCount;
		this.getStory( ).textCache.invalidate( );
		this.getStory( ).setDirty( true );
	}

	final TextFrame getStory( )
	{
		return super.owner;
	}

	final long getModificationCount( )
	{
		return this.modificationCount;
	}

	final String getPlainText( )
	{
		if ( this.getCount( ) == 0 )
			return "";

		// Example: paragraphs "A", "" and "B" give "A\r\rB"; the first paragraph seeds the builder
		// and each later one is prefixed with 0x0d.
		ByteStringBuilder sb = new ByteStringBuilder(
				((TextParagraph) this.getParagraph( 0 )).getRawText( ) );
		for ( int i = 1; i < this.getCount( ); ++i )
		{
			sb.appendChar( (char) 0x0d );

			TextParagraph p = (TextParagraph) this.getParagraph( i );
			sb.append( p.getRawText( ) );
		}

		return sb.toString( );
	}

	final void setTextContent( String value )
	{
		// The old first paragraph's first run format, or failing that its paragraph-level run,
		// becomes the template applied to the new runs.
		TextParagraph firstParagraph = null;
		FormatSource templateFormat = null;

		if ( this.getCount( ) > 0 )
		{
			firstParagraph = (TextParagraph) this.getParagraph( 0 );

			if ( firstParagraph.getRuns( ).getCount( ) > 0 )
			{
				templateFormat = (FormatSource) firstParagraph.getRuns( )
						.getPortion( 0 ).getFormatSource( );
			}
			else if ( firstParagraph.ensureRun( ) != null )
			{
				templateFormat = (FormatSource) firstParagraph.getRun( );
			}

			// Old paragraphs are detached before the list is cleared, so they can be reused
			// elsewhere.
			Iterator<Paragraph2> _enum = this.paragraphs.getEnumerator( );
			try
			{
				while ( _enum.hasNext( ) )
				{
					((TextParagraph) _enum.next( ))
							.setParentCollection( (ParagraphCollection) null );
				}
			}
			finally
			{
				if ( TypeConverter .isIterator( _enum, Disposable.class ) )
					((Disposable) _enum).dispose( );
			}

			this.paragraphs.clear( );
		}

		int index = 0;
		// Example: "ab\rcd" yields "ab" and "cd"; "ab\r" yields only "ab" because the loop ends at
		// the string's end; "\r\r" yields two empty paragraphs.
		while ( index < value.length( ) )
		{
			int separatorIndex = StringHelper .indexOfAnyFrom( value,
					ParagraphCollection .paragraphBreakChars, index );
			if ( separatorIndex < 0 )
				separatorIndex = value.length( );

			TextParagraph nwParagraph = new TextParagraph( );
			nwParagraph.getRuns( ).add( new CharIndex( StringHelper .substringRange(
					value, index, separatorIndex - index ) ) );

			this.add( (Paragraph2) nwParagraph );

			index = (separatorIndex + 1);
		}

		// An empty value still leaves one paragraph holding one empty run.
		if ( this.getCount( ) == 0 )
		{
			TextParagraph emptyParagraph = new TextParagraph( );
			this.add( (Paragraph2) emptyParagraph );
			this.getParagraph( 0 ).getRuns( ).add( new CharIndex( "" ) );
		}

		// The event carries the old first paragraph, or null when the collection started empty.
		this.raiseChanged( firstParagraph );

		if ( firstParagraph != null )
		{
			Iterator<Paragraph2> _enum = this.getIterator( );
			try
			{
				while ( _enum.hasNext( ) )
				{
					TextParagraph p = (TextParagraph) _enum.next( );
					// inheritFormat notifies this collection, so onContentChanged runs again for
					// each new paragraph.
					p.inheritFormat( firstParagraph );

					if ( templateFormat != null )
					{
						Iterator _enum1 = p.getRuns( )
								.getIterator( );
						try
						{
							while ( _enum1.hasNext( ) )
							{
								CharIndex portion = (CharIndex) _enum1.next( );
								portion.getPortionFormat( )
										.applyFormat( (PortionFormat) templateFormat );
							}
						}
						finally
						{
							if ( TypeConverter .isIterator( _enum1,
									Disposable.class ) )
								((Disposable) _enum1).dispose( );
						}
					}
				}
			}
			finally
			{
				if ( TypeConverter .isIterator( _enum, Disposable.class ) )
					((Disposable) _enum).dispose( );
			}
		}
	}

	@Override
	public final Calendar2 getCalendar( )
	{
		return this.getStory( ).getCalendar( );
	}

	@Override
	public final Presentation getPresentation( )
	{
		return this.getStory( ).getPresentation( );
	}

	/**
	 * The sender is ignored; any change inside a paragraph counts as a content change of the whole
	 * collection.
	 */
	final void onParagraphChanged( TextParagraph sender )
	{
		this.onContentChanged( );
	}

	ParagraphCollection( TextFrame story )
	{
		super( story );
		this.paragraphs = new ItemList<Paragraph2>( );
	}

	/**
	 * Passes the removed paragraph, or null for clear and for setTextContent on an empty
	 * collection.
	 */
	private void raiseChanged( TextParagraph removedParagraph )
	{
		if ( this.changed != null )
			this.changed
					.invoke( this, new ParagraphChangedArgs( removedParagraph ) );
	}

	@Override
	public com.belvovio.metadata.internal.tablestyles.Collections.EnumeratorBase getRawIterator( )
	{
		return this.getIterator( );
	}

	@SuppressWarnings("unchecked")
	@Override
	public Iterator<Paragraph2> iterator( )
	{
		return (Iterator<Paragraph2>) this.getIterator( );
	}

}

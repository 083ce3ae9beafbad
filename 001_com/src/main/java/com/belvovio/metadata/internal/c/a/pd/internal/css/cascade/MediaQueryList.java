package com.belvovio.metadata.internal.c.a.pd.internal.css.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IMediaList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.DeviceInformation;
import com.belvovio.metadata.internal.c.a.pd.internal.media.MediaQuery;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;

import java.util.Iterator;
import java.util.Objects;

/**
 * Keeps medium names and parsed queries in two lists. addMediaQuery keeps them index-aligned,
 * while appendMedium adds only a name.
 */
public class MediaQueryList implements IMediaList
{
	private GenericList<String> mediumNames = new GenericList<String>();
	private GenericList<MediaQuery> mediaQueries = new GenericList<MediaQuery>();

	/** 
	 Gets the text of the media list.
	 
	*/
	@Override
	public String getMediaText()
	{
		// The text is built from the medium names joined with ",
		// ", for example "screen, print".
		if (this.getLength() == 0)
		{
			return StringHelper.Empty;
		}

		TextBuilder builder = new TextBuilder();
		builder.append(this.mediumNames.get_Item(0));
		int i = 1;
		while (i < this.getLength())
		{
			builder.append(", ");
			builder.append(this.mediumNames.get_Item(i));
			i++;
		}

		return builder.toString();
	}

	@Override
	public long getLength()
	{
		return this.mediumNames.size();
	}

	@Override
	public String get_Item(int index)
	{
		// An out-of-range index returns null instead of throwing.
		if (index < 0 || index > this.mediumNames.size() - 1)
		{
			return null;
		}
		return this.mediumNames.get_Item(index);
	}

	public MediaQuery getMediaQueryAt(int index)
	{
		if (index < 0 || index > this.mediaQueries.size() - 1)
		{
			return null;
		}
		return this.mediaQueries.get_Item(index);
	}

	/** 
	 Deletes the specified medium from this media list. If the medium is not in
	 the list, it does nothing.
	 
	 @param oldMedium The medium to delete.
	*/
	@Override
	public void deleteMedium(String oldMedium)
	{
		// Removes the name and the first query with the same medium.
		int i = this.mediumNames.indexOf(oldMedium);
		if (i != -1)
		{
			this.mediumNames.removeAt(i);
			int j = 0;
			while (j < this.mediaQueries.size() && !Objects.equals(oldMedium, this.mediaQueries.get_Item(j).getMedium()))
			{
				j++;
			}
			if (j < this.mediaQueries.size())
			{
				this.mediaQueries.removeAt(j);
			}
		}
	}

	/** 
	 Adds the specified medium string to the media list. If the medium is already in
	 the media list, it does nothing.
	 
	 @param newMedium The medium to add.
	*/
	@Override
	public void appendMedium(String newMedium)
	{
		if (this.mediumNames.indexOf(newMedium) == -1)
		{
			this.mediumNames.addItem(newMedium);
		}
	}

	public void addMediaQuery(MediaQuery query)
	{
		// There is no duplicate check here, unlike in appendMedium.
		this.mediaQueries.addItem(query);
		this.mediumNames.addItem(query.getMedium());
	}

	/**
	 * Returns true as soon as any query matches. An empty list gives false.
	 */
	public boolean matches(DeviceInformation information)
	{
		Iterator iterator = this.mediaQueries.iterator();
		try
		{
			while (iterator.hasNext())
			{
				if (((MediaQuery) iterator.next()).matches(information))
				{
					return true;
				}
			}

			return false;
		}
		finally
		{
			if (ValueConverter.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	@Override
	public IEnumerator2<String> iterator()
	{
		return this.mediumNames.iterator();
	}

	public IEnumerator2<MediaQuery> iterateMediaQueries()
	{
		return this.mediaQueries.iterator();
	}
}

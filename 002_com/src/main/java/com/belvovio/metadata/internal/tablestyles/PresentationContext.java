/*
 * Holds the state of one presentation pass: the owner document, its automatic styles, a current
 * state that callers set, and two name-keyed dictionaries. The constructor walks the automatic
 * style children at once and registers each style and list-style element by its name, so the
 * object is filled before anyone uses it.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.opendocument.AutomaticStyles;
import com.belvovio.metadata.internal.tablestyles.internal.opendocument.ListStyleElement;
import com.belvovio.metadata.internal.tablestyles.internal.opendocument.StyleElement;
import com.belvovio.metadata.internal.tablestyles.internal.opendocument.VmlChild;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;

class PresentationContext extends SumResultBuilder
{
	private final OwnerDocument owner;
	private final AutomaticStyles automaticStyles;
	/**
	 * Null until setCurrent is called; the constructor never sets it.
	 */
	private CurrentState current;
	private final Dictionary2<String, EffectTarget> styles = new Dictionary2<String, EffectTarget>();
	private final Dictionary2<String, TextParagraph> listStyles = new Dictionary2<String, TextParagraph>();

	public PresentationContext(OwnerDocument owner, AutomaticStyles automaticStyles)
	{
		this.owner = owner;
		this.automaticStyles = automaticStyles;
		// loadStyles reads this.automaticStyles, so it must run after the assignment above.
		loadStyles();
	}

	public final OwnerDocument getOwner()
	{
		return owner;
	}

	public final OwnerSettings getOwnerSettings()
	{
		return this.owner.getSettings();
	}

	public final CurrentState getCurrent()
	{
		return current;
	}

	public final void setCurrent(CurrentState value)
	{
		current = value;
	}

	/**
	 * Returns the live dictionary, so any change a caller makes is seen by every other holder of
	 * this context.
	 */
	public final Dictionary2<String, EffectTarget> getStyles()
	{
		return styles;
	}

	public final Dictionary2<String, TextParagraph> getListStyles()
	{
		return listStyles;
	}

	/**
	 * For each child, one call passes StyleElement items tagged "style" to getStyleDictionary and
	 * another passes ListStyleElement items tagged "list-style" to getListStyleDictionary, each
	 * keyed by the element's getName.
	 */
	private void loadStyles()
	{
		Iterator enumerator = this.automaticStyles.getChildren().iterator();
		try
		{
			while (enumerator.hasNext())
			{
				VmlChild element = (VmlChild)enumerator.next();
				ValueParser.addKeyedIfMatches(StyleElement.class, getStyleDictionary(), "style", element, new ValueParser.KeySelector()
					{
						public String styleName(StyleElement styleElement)
						{
							return styleElement.getName();
						}

						@Override
						public String getKey(Object item)
						{
							return styleName((StyleElement)item);
						}
					});
				ValueParser.addKeyedIfMatches(ListStyleElement.class, getListStyleDictionary(), "list-style", element, new ValueParser.KeySelector()
					{
						public String listStyleName(ListStyleElement listStyle)
						{
							return listStyle.getName();
						}

						@Override
						public String getKey(Object item)
						{
							return listStyleName((ListStyleElement)item);
						}
					});
			}

		}
		finally
		{
			// The iterator is disposed whenever TypeConverter.isIterator reports it as Disposable,
			// even when registering a child throws.
			if (TypeConverter.isIterator(enumerator, Disposable.class))
			{
				((Disposable)enumerator).dispose();
			}

		}
	}
}

package com.belvovio.metadata.internal.c.a.pd.internal.html.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLOptionElement;
import com.belvovio.metadata.internal.html.collections.ElementCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ExceptionHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericEnumerable;

/// <summary>
/// Represents a collection of <see cref="OptionElement"/> elements.
/// </summary>
public class OptionCollection implements IGenericEnumerable<OptionElement>
{
	//#region Fields

	private HTMLElement _parentElement;

	private ElementCollection optionCollection;

	/**
	 * Caches one wrapper per option element, so repeated lookups of the same element return the
	 * same OptionElement instance.
	 */
	private Dictionary<HTMLElement, OptionElement> _options = new Dictionary<HTMLElement, OptionElement>();

	//#endregion

	//#region Constructors

	/// <summary>
	/// Initializes new instance of the <see cref="OptionCollection"/> class.
	/// </summary>
	/// <param name="element">Wrapped HTML element.</param>
	/// <param name="options">Inner list of options.</param>
	public OptionCollection(HTMLElement element, ElementCollection options)
	{
		_parentElement = element;
		optionCollection = options;
	}

	//#endregion

	//#region Properties

	/// <summary>
	/// Gets the number of elements actually contained in the <see cref="OptionCollection"/>.
	/// </summary>
	public int getCount()
	{
		return optionCollection.getLength();
	}

	//#endregion

	//#region Methods

	/// <summary>
	/// Adds item to the options collection.
	/// </summary>
	/// <returns>Added <see cref="OptionElement"/>.</returns>
	public OptionElement add()
	{
		// The new option is created in the parent's owner document and appended last. Its wrapper
		// is then cached.
		HTMLOptionElement option = (HTMLOptionElement)_parentElement.getOwnerDocument().createElement("option");
		_parentElement.appendChild(option);

		return getOrCreate(option);
	}

	public void remove(OptionElement option)
	{
		// The wrapped element is removed from the DOM, and its cached wrapper is dropped under the
		// element that removeChild returns.
		HTMLOptionElement element = (HTMLOptionElement)_parentElement.removeChild(option.getHtmlElement());
		_options.removeItemByKey(element);
	}

	@Override
	public IEnumerator<OptionElement> iterator()
	{
		return new OptionIterator(this);
	}

	/// <summary>
	/// Gets <see cref="OptionElement"/> item of defined index.
	/// </summary>
	/// <param name="index">Positional index of element.</param>
	/// <returns>Item of specified index.</returns>
	public OptionElement get_Item(int index)
	{
		// Items that are not HTMLElement cause an invalid-cast exception instead of being wrapped.
		HTMLElement element = ValueConverter.castTo(optionCollection.get_Item(index), HTMLElement.class);

		if (element == null)
		{
			throw ExceptionHelper.invalidCast();
		}

		return getOrCreate(element);
	}

	//#endregion

	private OptionElement getOrCreate(HTMLElement element)
	{
		// Wrappers are created lazily on first access. Entries stay cached until remove is called,
		// even if the option is taken out of the DOM by other means.
		if (!_options.containsKey(element))
		{
			_options.addItem(element, new OptionElement((HTMLOptionElement)element));
		}

		return _options.get_Item(element);
	}

	/// <summary>
	/// Provides an iterator for <see cref="OptionCollection"/> class.
	/// </summary>
	private static class OptionIterator implements IEnumerator
	{
		private IEnumerator<Element> iterator;

		private OptionCollection owner;

		/// <summary>
		/// Initializes new instance of the <see cref="OptionIterator"/> class.
		/// </summary>
		/// <param name="owner">Owner collection.</param>
		public OptionIterator(OptionCollection owner)
		{
			this.owner = owner;
			// The iterator walks the live element collection passed to the constructor, not the
			// wrapper cache.
			this.iterator = owner.optionCollection.iterator();
		}

		@Override
		public void dispose()
		{
			iterator.dispose();
		}

		@Override
		public boolean hasNext()
		{
			return iterator.hasNext();
		}

		@Override
		public void reset()
		{
			iterator.reset();
		}

		public OptionElement nextOption()
		{
			return owner.getOrCreate((HTMLElement)iterator.next());
		}

		@Override
		public void remove()
		{
			// Removal through the iterator is not supported; use OptionCollection.remove.
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next()
		{
			return nextOption();
		}
	}
}

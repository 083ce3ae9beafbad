/*
 * Abstract base that keeps the Dictionary2 passed at construction and requires each subclass to
 * supply a display name.
 */
package com.belvovio.metadata.internal.codec.internal;

abstract class DictionaryEntry extends DictionaryBase
{
	protected DictionaryEntry(NodeSource source, Dictionary2 dictionary) throws Exception
	{
		super(source);
		this.dictionary = dictionary;
	}

	abstract String getDisplayName();

	final Dictionary2 getDictionary()
	{
		return this.dictionary;
	}

	private Dictionary2 dictionary;
}

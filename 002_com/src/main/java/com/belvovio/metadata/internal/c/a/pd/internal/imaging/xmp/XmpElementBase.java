/*
 * Base for XMP elements that keep a string-to-string attribute map, giving subclasses adding,
 * reading, clearing, equality, hashing and copying over that map. duplicate creates the runtime
 * class by reflection and fills it through copyFrom, so a subclass that overrides copyFrom, as
 * XmpMeta does, gets its own fields copied as well. Equality and hashing look only at the
 * attribute pairs, never at their order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.XmpException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.StringComparerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.Equatable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

/**
 * XMP element base.
 */
public abstract class XmpElementBase implements Equatable<XmpElementBase>
{
	protected final Dictionary<String, String> attributes;

	protected XmpElementBase()
	{
		// Ordinal comparer: keys match only when their characters are identical.
		this.attributes = new Dictionary<String, String>(StringComparerFactory.ordinalComparer());
	}

	public void addAttribute(String attribute, String value)
	{
		// Checking first sends a new key through addItem and overwrites an existing one through
		// set_Item, so each attribute name is stored once.
		if (!this.attributes.containsKey(attribute))
		{
			this.attributes.addItem(attribute, value);
		}
		else
		{
			this.attributes.set_Item(attribute, value);
		}
	}

	public String getAttribute(String attribute)
	{
		// Returns null for an absent attribute rather than reading the dictionary with a missing
		// key.
		if (!this.attributes.containsKey(attribute))
		{
			return null;
		}

		return this.attributes.get_Item(attribute);
	}

	public void clearAttributes()
	{
		this.attributes.clear();
	}

	public boolean isEquals(XmpElementBase other)
	{
		if (other == null)
		{
			return false;
		}

		if (ObjectHelper.<Dictionary<String, String>>referenceEquals(this.attributes, other.attributes))
		{
			return true;
		}

		// Equal sizes, plus every key of this map being found in the other, mean the key sets are
		// identical, so one pass is enough.
		if (this.attributes.size() != other.attributes.size())
		{
			return false;
		}

		if (this.attributes.size() == 0)
		{
			return true;
		}

		Iterator iterator = this.attributes.iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair<String, String> pair = (KeyValuePair<String, String>) iterator.next();
				if (!other.attributes.containsKey(pair.getKey()))
				{
					return false;
				}

				String otherValue = other.attributes.get_Item(pair.getKey());
				// Values are compared with equalsWithComparison in mode 5, the same mode
				// XmpHeaderPi and XmpMeta use.
				if (!StringUtils.equalsWithComparison(pair.getValue(), otherValue, (short)5))
				{
					return false;
				}
			}
		}
		finally
		{
			if (iterator instanceof Disposable)
				((Disposable) iterator).dispose();
		}

		return true;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}

		if (!(obj instanceof XmpElementBase))
		{
			return false;
		}

		return this.isEquals((XmpElementBase)obj);
	}

	@Override
	public int hashCode()
	{
		// Each pair's hash is added, so the result ignores iteration order, as isEquals does;
		// {a=1,b=2} and {b=2,a=1} hash alike.
		int result = 13;
		Iterator iterator = this.attributes.iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair<String, String> pair = (KeyValuePair<String, String>) iterator.next();
				result = result + StringUtils.normalize(pair.getKey()).hashCode() + StringUtils.normalize(pair.getValue()).hashCode();
			}
		}
		finally
		{
			if (iterator instanceof Disposable)
				((Disposable) iterator).dispose();
		}

		result += "XmpElementBase".hashCode();
		return result;
	}

	public void copyFrom(XmpElementBase source)
	{
		// Clearing first leaves the target with exactly the source's pairs, and addItem never
		// meets a key that is already present.
		this.attributes.clear();
		Iterator iterator = source.attributes.iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair<String, String> pair = (KeyValuePair<String, String>) iterator.next();
				this.attributes.addItem(pair.getKey(), pair.getValue());
			}
		}
		finally
		{
			if (iterator instanceof Disposable)
				((Disposable) iterator).dispose();
		}
	}

	public final XmpElementBase duplicate()
	{
		XmpElementBase clone;
		try
		{
			// Needs an accessible no-argument constructor on the runtime class; a failure is
			// rethrown as XmpException with the original as its cause.
			clone = this.getClass().newInstance();
			clone.copyFrom(this);
			return clone;
		}
		catch (InstantiationException ex)
		{
			throw new XmpException(ex.getMessage(), ex);
		}
		catch (IllegalAccessException ex)
		{
			throw new XmpException(ex.getMessage(), ex);
		}
	}
}

package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.OrderedDictionary;
import com.belvovio.metadata.internal.tablestyles.Collections.ObjectEnumerator;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import java.util.Iterator;

/**
 * Exposes the relationships as an Enumerable that skips entries whose id is in excludedIds.
 * External relationships are kept even when their id is excluded.
 */
class RelationshipCollection implements Enumerable<Relationship>
{
	OrderedDictionary<String, Relationship> relationships;
	private Dictionary2<String, String> excludedIds = emptyTable;
	private static final Dictionary2<String, String> emptyTable;
	private static final char[] pathSeparators;
	private static final AttributeNameTable relationshipAttributes;

	@Override
	public final Enumerator<Relationship> getEnumerator()
	{
		return new RelationshipEnumerator(this);
	}

	/**
	 * Returns an enumerator that can iterate through a collection.
	 *
	 * @return An {@link ObjectEnumerator} that can be used to iterate through the collection.
	 */
	@Override
	public ObjectEnumerator getNonGenericEnumerator()
	{
		return getEnumerator();
	}

	/**
	 * Returns an enumerator that can iterate through a collection.
	 *
	 * @return An {@link Iterator} that can be used to iterate through the collection.
	 */
	@Override
	public Iterator iterator()
	{
		return getEnumerator();
	}


	static
	{
		emptyTable = new Dictionary2<>(0);
		pathSeparators = new char[]{'/'};
		relationshipAttributes = new AttributeNameTable("TargetMode", "Target", "Type", "Id");
	}

	static class RelationshipEnumerator implements Enumerator
	{
		private RelationshipCollection owner;
		private Enumerator<Relationship> innerEnumerator;
		private Relationship current;

		public RelationshipEnumerator(RelationshipCollection outer)
		{
			owner = outer;
			// Iterates the values of an ordered dictionary, so relationships come back in that
			// dictionary's order.
			innerEnumerator = outer.relationships.getValues().getEnumerator();
		}

		@Override
		public final void reset()
		{
			innerEnumerator.reset();
			current = null;
		}

		public final Relationship nextRelationship()
		{
			hasNext();
			Relationship r = current;
			current = null;
			return r;
		}

		// advances past relationships whose id is excluded, unless they are flagged
		@Override
		public final boolean hasNext()
		{
			if (current != null)
			{
				return true;
			}
			while (innerEnumerator.hasNext())
			{
				Relationship r = innerEnumerator.next();
				// isExternal is checked first, so the excluded-id lookup runs only for
				// relationships that are not external.
				if (r.isExternal() || !owner.excludedIds.containsKey(r.getId()))
				{
					current = r;
					return true;
				}
			}
			return false;
		}

		@Override
		public final void dispose()
		{
		}


		@Override
		public void remove()
		{
			// Removal through the enumerator is never supported.
			throw new UnsupportedOperationException();
		}


		@Override
		public Object next()
		{
			return this.nextRelationship();
		}
	}
}

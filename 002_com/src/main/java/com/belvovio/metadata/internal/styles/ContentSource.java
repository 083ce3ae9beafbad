/*
 * Defines a content source that can be tested against a part and interval and merged with another
 * source. combineWith first lets the left source prepare, then wraps this source in a single
 * SourceAction behind it in a CombinedSource. Children are IndexedSource wrappers that keep this
 * source and an index.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;

abstract class ContentSource extends ContentBase
{
	abstract boolean matches(ContentPart part, int interval);
	
	boolean prepareForMerge()
	{
		return false;
	}
	
	final CombinedSource combineWith(ContentSource left)
	{
		left.prepareForMerge();
		
		ArrayList rightItems = new ArrayList(1);
		CollectionUtil.add(rightItems, new SourceAction(this));
		
		return new CombinedSource(left, rightItems);
	}
	
	@Override
	final ChildSource createChild(int index)
	{
		return new IndexedSource(this, index);
	}
}

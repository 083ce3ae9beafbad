/*
 * Exposes an inner Node4 segment to a NodeVisitor and reports its timing in seconds. accept
 * brackets the walk with visitBefore and visitAfter. In between, only when isValid holds, it
 * visits a ChildElapsedTimeNode for each child, each carrying the repeating flag. Start and end
 * times subtract an offset pair that TimeOffsets computes once and this node caches.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class ElapsedTimeNode extends AnimationNode
{
	/**
	 * Two packed int offsets: the low word is subtracted from the start time, the high word from
	 * the end time.
	 */
	private long cachedTimestamp = TypeCaster.packPair(Integer.MIN_VALUE, Integer.MIN_VALUE);
	private boolean repeating;

	ElapsedTimeNode(LayoutNode node)
	{
		super(node);
	}

	/**
	 * The flag is set to the value of isRepeating.
	 */
	ElapsedTimeNode(LayoutNode node, boolean isRepeating)
	{
		this(node);
		repeating = isRepeating;
	}

	@Override
	final void accept(NodeVisitor visitor) throws Exception
	{
		visitor.visitBefore(this);

		if (ElapsedTimeNode.isValid(((Node4)inner)))
		{
			ChildIterator it = ChildIterator.iterate((Node4)inner);

			while (it.hasNext())
			{
				ChildElapsedTimeNode child;

				(child = new ChildElapsedTimeNode((FloaterShape)it.next(), repeating)).accept(visitor);
			}

		}

		visitor.visitAfter(this);
	}

	static boolean isValid(Node4 segment) throws Exception
	{
		return segment.getChildCount() > 0 || TargetUtil.isAnimatable((AnimationTarget)segment.getTarget());
	}

	@Override
	final float getStartTime() throws Exception
	{
		long cachedOffset;


		return (((Node4)inner).getStartTimeMs() - (int)(cachedOffset = getCachedOffset())) / 1000.0f;
	}

	@Override
	final float getEndTime() throws Exception
	{
		long cachedOffset;



		// End is begin plus duration minus the high word: begin 1000 ms, duration 3000 ms and
		// offset 500 give 3.5 seconds.
		return (((Node4)inner).getBeginTimeMs() - (int)((cachedOffset = getCachedOffset()) >> 32) + ((Node4)inner).getDurationMs()) / 1000.0f;
	}

	final int getIdentityHash()
	{
		return ((AnimationTarget)((Node4)inner).getTarget()).hashCode();
	}

	private long getCachedOffset() throws Exception
	{
		long lpos;

		// Integer.MIN_VALUE in the low word marks the offset as not yet computed.
		if ((int)(lpos = cachedTimestamp) == Integer.MIN_VALUE)
		{
			cachedTimestamp = TimeOffsets.computeOffset((Node4)inner);
		}

		return cachedTimestamp;
	}
}

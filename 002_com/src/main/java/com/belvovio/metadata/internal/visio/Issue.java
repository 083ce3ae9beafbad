/*
 * Models a shape's issue record: an ID, a severity, a date range and a period. Its tree node
 * carries the ID in brackets, and emptiness is judged on the record's own fields.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.ported.diagram.visio.shared.helpers.StringHelper;

/**
 Represents the issue associated with the shape.
*/
public class Issue
{
	/**
	 * Builds a plain ShapeNode2 named "Issue" rather than an IssueNode, so this node neither
	 * consults isEmpty here nor adds the ID suffix.
	 */
	public Issue()
	{
		node = new ShapeNode2("Issue");
	}

	Issue(ShapeNode2 parent)
	{
		node = new IssueNode(this, parent);
	}

	ShapeNode2 getNode()
	{
		return node;
	}

	String getTypeName()
	{
		return "Issue";
	}

	boolean isEmpty()
	{
		// Long.MIN_VALUE for the ID and 0 for severity count as unset.
		return issueId == Long.MIN_VALUE && severity == 0 && dataRange.isEmpty() && period.isEmpty();
	}

	private long issueId = Long.MIN_VALUE;
	/**
	* Gets the issue ID.
	 */
	public long getID()
	{
		return issueId;
	}

	public void setID(long issueId)
	{
		this.issueId = issueId;
	}


	private int severity = 0;
	/**
	 Gets the importance of the issue.
	 */
	public int getSeverity()
	{
		return severity;
	}

	public void setSeverity(int severity)
	{
		this.severity = severity;
	}

	private DateRange dataRange = new DateRange(0L, 0L);
	/**
	 Gets the issue date.
	 */
	public DateRange getDateRange()
	{
		return dataRange;
	}

	private ShapeStyle period = new ShapeStyle(0L, 0L);
	/**
	 Gets the period to which issue data applies.
	 */
	public ShapeStyle getPeriod()
	{
		return period;
	}

	private ShapeNode2 node;
	class IssueNode extends ShapeNode2
	{
		private Issue owner;
		IssueNode(Issue owner, ShapeNode2 parent)
		{
			super(owner.getTypeName(), parent);
			this.owner = owner;
		}

		@Override
		boolean isEmpty()
		{
			return owner.isEmpty();
		}

		/**
		 * Appends the ID to the base name, so ID 42 gives the base name followed by "[42]"; an
		 * unset ID shows Long.MIN_VALUE.
		 */
		@Override
		protected String getTypeName()
		{
			return super.getTypeName() + StringHelper.format("[{0}]", new Object[]{Long.valueOf(owner.getID())});
		}
	}
}

package com.belvovio.metadata.internal.c.a.pd.internal.segmenting;

import com.belvovio.metadata.internal.pdf.du;
import com.belvovio.metadata.internal.pdf.ea;

/** 
 Represents a scored content item.
*/
public abstract class ScoredItem implements Comparable
{
	private du source;

	public du getSource()
	{
		return this.source;
	}
	public void setSource(du value)
	{
		this.source = value;
	}

	/**
	 * Its isq() value is the sort key used by compareTo.
	 */
	public abstract ea getExtent();

	private double weight;

	public double getWeight()
	{
		return this.weight;
	}
	public void setWeight(double value)
	{
		this.weight = value;
	}

	CssStyleBuilder owner;

	CssStyleBuilder getOwner()
	{
		return this.owner;
	}

	/** 
	 Applies this item to the specified page.
	*/
	protected abstract void apply(du page, double score);

	public void ApplyCurrent()
	{
		this.apply(this.source, this.weight);
	}

	/** 
	 Initializes a new instance of the ScoredItem class.
	*/
	public ScoredItem(CssStyleBuilder builder)
	{
		this.owner = builder;
	}

	/** 
	 Compares the element extent, in descending order.
	*/
	public int DxCompareTo(ScoredItem b)
	{
		return Double.compare(b.getExtent().isq(), this.getExtent().isq());
	}

	@Override
	public boolean equals(Object b)
	{
		return super.equals(b);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}


	@Override
	public int compareTo(Object b) {
		return this.DxCompareTo((ScoredItem) b);
	}
}

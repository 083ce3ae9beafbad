package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.support.lang.collections.ListSearch;

/**
* Collection of SolutionXML objects.
*/
@SuppressWarnings("nls")
public class SolutionXMLCollection extends NodeCollection
{
	private SectionContext node;

	SolutionXMLCollection(SectionContext parent)
	{
		// Assigned through setNode rather than the field, so any override of setNode also runs
		// here.
		this.setNode(new SolutionXMLCollectionNode(this, parent)); // create section context node
	}
	SectionContext getNode()
	{
		return this.node;
	}

	void setNode(SectionContext node)
	{
		this.node = node;
	}
	
	String getTypeName()
	{
		return "Solutions"; //$NON-NLS-1$
	}

	/**
	* Returns index of the SolutionXML in collection
	* @param solution SolutionXML object
	* @return index of the SolutionXML
	*/
	public int indexOfSolution(SolutionXML solution)
	{
		return ListSearch.add(this.getList(), solution);
	}

	/**
	* Gets a particular SolutionXML 
	* @param index Index of the SolutionXML in collection
	* @return SolutionXML object
	*/
	public SolutionXML getSolution(int index)
	{
		// An out-of-range index throws IndexOutOfBoundsException.
		return (SolutionXML) this.getList().get(index);
	}

	class SolutionXMLCollectionNode extends SectionContext
	{
		private SolutionXMLCollection owner;
		SolutionXMLCollectionNode(SolutionXMLCollection owner, SectionContext parent)
		{
			super(owner.getTypeName(), parent); // calling base constructor
			this.owner = owner;
		}
		@Override
		boolean isValid()
		{
			// Validity comes from the owning collection's own isValid.
			return this.owner.isValid();
		}
	}
}

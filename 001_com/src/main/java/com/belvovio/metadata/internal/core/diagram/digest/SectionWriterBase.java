/*
 * Base for section handlers that load and save a section through an element reader or writer.
 * Subclasses override the empty hooks for attributes and elements. load and save fix the order in
 * which those hooks run.
 */
package com.belvovio.metadata.internal.core.diagram.digest;

abstract class SectionWriterBase extends ElementBase
{

	/**
	 * init runs before bindHandlers, so an override of init still sees reader() and writer() as
	 * null.
	 */
	public SectionWriterBase(SectionContext section, ParserContext context) throws Exception
	{
		this.section = section;
		init();
		bindHandlers(context);
	}	

	private ElementReader reader;
	
	public ElementReader reader()
	{
		return reader;
	}

	private ElementWriter writer;
	
	public ElementWriter writer()
	{
		return writer;
	}
	
	@Override
	public void load() throws Exception
	{
		// A failure while loading attributes is logged with the section's name and id, and loading
		// still goes on to the elements.
		try
		{
			loadAttributes();
		}
		catch (Exception ex)
		{
			TraceLog.write(ResourceMessages.get("elemerr2", getSection().getName(), getSection().getId()) + " " + ex.getMessage());
		}

		loadElements();		
	}

	@Override
	public void save() throws Exception
	{
		// An empty section writes nothing at all, not even its start and end tags.
		if (!getSection().isEmpty())
		{
			writer().writeStartElement(getSection().getName());
			saveAttributes();
			saveElements();
			writer().writeEndElement();
		}
	}
	
	private LoadState state = new LoadState();
	
	protected LoadState getState()
	{
		return state;
	}
	
	private SectionContext section;
	
	public SectionContext getSection()
	{
		return section;
	}
	
	protected void init() throws Exception
	{ 
	}
	
	protected void loadAttributes() throws Exception
	{
	}
	
	protected void loadElements() throws Exception
	{
	}

	protected void saveAttributes() throws Exception
	{
	}

	protected void saveElements() throws Exception
	{
	}

	/**
	 * The context may be a reader, a writer, both or neither, and an accessor with no matching
	 * role stays null.
	 */
	private void bindHandlers(ParserContext context)
	{
		if (context instanceof ElementReader)
		{
			reader = (ElementReader)context;
		}

		if (context instanceof ElementWriter)
		{
			writer = (ElementWriter)context;
		}	
	}
	
}

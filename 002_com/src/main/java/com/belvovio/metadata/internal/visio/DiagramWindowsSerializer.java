/*
 * Fills the diagram's window collection from one record. readBody first takes the client width and
 * height from the record's own bytes. It then builds one Window per child record that carries
 * data, loads it through WindowLoader and adds it. The base loader is given the windows node and
 * the record.
 */
package com.belvovio.metadata.internal.visio;

/// <summary>
/// Represents windows loader.
/// </summary>
class DiagramWindowsSerializer extends DocumentLoaderBase
{
	private Diagram diagram;
	private WindowCollection windows;

	/// <summary>
	/// Initializes a new instance of the <see cref="DiagramWindowsSerializer"/> class.
	/// </summary>
	/// <param name="diagram">The diagram.</param>
	/// <param name="recordNode">The record node.</param>
	public DiagramWindowsSerializer(Diagram diagram, RecordNode recordNode) throws Exception
	{
		super(diagram.getWindows().getNode(), recordNode);
		this.diagram = diagram;
		this.windows = diagram.getWindows();
	}

	@Override
	protected void readBody() throws Exception
	{
		this.readSettings();
		this.readWindows();
	}

	private void readSettings() throws Exception
	{
		byte[] data = getRecord().getData().getBytes();
		// Width is read as a 16-bit value at byte offset 8, and height as the next one at offset
		// 10.
		int pos = 8;
		this.windows.setClientWidth(TabMath.toInt16(data, pos));
		pos += 2;
		this.windows.setClientHeight(TabMath.toInt16(data, pos));
	}

	private void readWindows() throws Exception
	{
		for (int i = 0; i < getRecord().getChildren().getCount(); i++)
		{
			Window window = new Window(this.windows.getNode());
			// The id is the child's position and is set before the empty check, so skipped
			// children leave gaps: if only children 0 and 2 carry data, the collection holds
			// windows with ids 0 and 2.
			window.setId(i);
			RecordNode windowNode = getRecord().getChildren().get(i);
			if (windowNode.getData().getBytes().length != 0)
			{
				WindowLoader windowLoader = new WindowLoader(this.diagram, window, windowNode);
				windowLoader.load();
				// A window is added only after its loader returns; if load throws, the collection
				// is left without it.
				this.windows.add(window);
			}
		}
	}
}

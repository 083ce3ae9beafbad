package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.Opcode;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.WhipStream;

/// <summary>
/// Represents the reader of Named Content
/// </summary>
public class NamedContentObject extends DwfWhipObject
{
	/// <summary>
	/// Gets or sets the name of content
	/// </summary>
	public DwfString getName()
	{
		return name;
	}
	private void setName(DwfString value)
	{
		name = value;
	}
	private DwfString name;
	/// <summary>
	/// Gets the content of the instance.
	/// </summary>
	public Canvas2 getContent()
	{
		return content;
	}
	private void setContent(Canvas2 value)
	{
		content = value;
	}
	private Canvas2 content;
	/// <summary>
	/// Initializes a new instance of the <see cref="NamedContentObject"/> class.
	/// </summary>
	public NamedContentObject()
	{
		setName(new DwfString());
        setContent(new Canvas2());
	}

	@Override
	public void read(Opcode header, WhipStream reader)
	{
		super.read(header, reader);
		reader.skipWhitespace();
		this.getName().read(reader);
		// The name is read before the content, matching their order in the stream.
		this.getContent().read(reader);
		header.skipToEnd(reader);
		setLoaded(true);
	}
}

package com.belvovio.metadata.internal.visio;

/// <summary>
/// Represents a <c>Row</c> element of User type.
/// </summary>
class UserRowWriter
{
	private User user;
	private User previousUser;
	private PropWriter writer;

	/// <summary>
	/// Initializes a new instance of the <see cref="UserRowWriter"/> class.
	/// </summary>
	/// <param name="user">User.</param>
	/// <param name="writer">Property writer.</param>
	/// <param name="prevUser">The previous User.</param>
	UserRowWriter(User user, PropWriter writer, User prevUser)
	{
		this.user = user;
		this.previousUser = prevUser;
		this.writer = writer;
	}

	/// <summary>
	/// Writes this instance.
	/// </summary>
	void write() throws Exception
	{
		this.writer.startElement("Row");
		// N and LocalName are written only when non-empty, so an empty name leaves that attribute
		// out entirely.
		if (this.user.getNameU().length() > 0)
		{
			this.writer.writeAttribute("N", this.user.getNameU());
		}
		if (this.user.getName().length() > 0)
		{
			this.writer.writeAttribute("LocalName", this.user.getName());
		}
		// All attributes come before the cells, since they must directly follow the start of the
		// element.
		this.writer.writeFlagAttribute("Del", this.user.getDel());
		// With no previous row both cells are written. Otherwise each cell is written only when it
		// differs from the previous row by equals, so equal cells are omitted.
		if (this.previousUser == null || !this.user.getValue().equals(this.previousUser.getValue()))
			this.writeValue();
		if (this.previousUser == null || !this.user.getPrompt().equals(this.previousUser.getPrompt()))
			this.writePrompt();
		this.writer.endElement();
	}

	/// <summary>
	/// Writes <c>Value</c> element.
	/// </summary>
	void writeValue() throws Exception
	{
		this.writer.writeCell("Value", this.user.getValue());
	}

	/// <summary>
	/// Writes <c>Prompt</c> element.
	/// </summary>
	void writePrompt() throws Exception
	{
		this.writer.writeCell("Prompt", this.user.getPrompt());
	}
}

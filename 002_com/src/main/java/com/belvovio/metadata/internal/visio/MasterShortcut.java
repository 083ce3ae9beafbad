package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.lang.StringHelper;

/// <summary>
/// Represents a shortcut to a master
/// </summary>
public class MasterShortcut
{
	/**
	 * Unlike Master, prompt and both text labels start empty rather than null, and there is no
	 * page sheet.
	 */
	private ShapeNode2 node;
	private int mode = Integer.MIN_VALUE;
	private String name = "";
	private String nameUniversal = "";
	private int left = Integer.MIN_VALUE;
	private int top = Integer.MIN_VALUE;
	private String prompt = "";
	private String text1 = "";
	private String text2 = "";
	private int iconId = Integer.MIN_VALUE;
	private byte[] icon = null;

	public MasterShortcut()
	{
		// Built without a parent node.
		this(null);
	}

	MasterShortcut(ShapeNode2 parentNode)
	{
		this.node = new MasterShortcutNode(this, parentNode);
	}

	ShapeNode2 getNode()
	{
		return this.node;
	}

	String getNodeName()
	{
		return "MasterShortcut";
	}

	boolean isDefault()
	{
		// Strings are tested with "".equals, so setting any of them to null also makes the
		// shortcut non-default.
		return this.mode == Integer.MIN_VALUE && "".equals(this.name) && "".equals(this.nameUniversal) && this.left == Integer.MIN_VALUE && this.top == Integer.MIN_VALUE && "".equals(this.prompt) && "".equals(this.text1) && "".equals(this.text2) && this.iconId == Integer.MIN_VALUE && this.icon == null;
	}

	/// <summary>
	/// A mode of master representation
	/// </summary>
	public int getMode()
	{
		return this.mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	/// <summary>
	/// A name of master. The identifier for a master that is unique by name within each document.
	/// </summary>
	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/// <summary>
	/// Universal name of a master
	/// </summary>
	public String getNameUniversal()
	{
		return this.nameUniversal;
	}

	public void setNameUniversal(String value)
	{
		this.nameUniversal = value;
	}

	/// <summary>
	/// Position left corner of master
	/// </summary>
	public int getLeft()
	{
		return this.left;
	}

	public void setLeft(int left)
	{
		this.left = left;
	}

	/// <summary>
	/// Position top corner of master
	/// </summary>
	public int getTop()
	{
		return this.top;
	}

	public void setTop(int top)
	{
		this.top = top;
	}

	/// <summary>
	/// Title of master that displays when using the master
	/// </summary>
	public String getPrompt()
	{
		return this.prompt;
	}

	public void setPrompt(String prompt)
	{
		this.prompt = prompt;
	}

	/// <summary>
	/// Text label that displays in the icon for the master
	/// </summary>
	public String getText1()
	{
		return this.text1;
	}

	public void setText1(String text)
	{
		this.text1 = text;
	}

	/// <summary>
	/// A second text label that appears below the icon title in the task or object window
	/// </summary>
	public String getText2()
	{
		return this.text2;
	}

	public void setText2(String text)
	{
		this.text2 = text;
	}

	/// <summary>
	/// Defines id of master's icon
	/// </summary>
	public int getIconId()
	{
		return this.iconId;
	}

	public void setIconId(int iconId)
	{
		this.iconId = iconId;
	}

	/// <summary>
	/// Bytes of icon image for a master
	/// </summary>
	public byte[] getIcon()
	{
		return this.icon;
	}

	public void setIcon(byte[] icon)
	{
		// The array is kept by reference, so later changes by the caller show through.
		this.icon = icon;
	}


	class MasterShortcutNode extends ShapeNode2
	{
		private MasterShortcut shortcut;
		MasterShortcutNode(MasterShortcut shortcut, ShapeNode2 parentNode)
		{
			super(shortcut.getNodeName(), parentNode);
			this.shortcut = shortcut;
		}

		@Override
		boolean isDefault()
		{
			return shortcut.isDefault();
		}

		@Override
		protected String getNodeName()
		{
			// Appends the mode in brackets, e.g. "[7]"; the initial mode gives "[-2147483648]".
			return super.getNodeName() + StringHelper.format("[{0}]", new Object[]{Integer.valueOf(shortcut.getMode())});
		}
	}
}

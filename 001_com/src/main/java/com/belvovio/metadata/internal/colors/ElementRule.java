/*
 * Describes a rule as a name, a kind code, an ordered list of TypeTag entries and the position of
 * its identifying entry. The kind is computed once from the entries and cached, with -1 meaning
 * not yet computed, and findIndex caches the position the same way, which ArgumentFrame's init
 * methods can overwrite. initLocalImage and initWebImage fill two fixed layouts and set kind and
 * index directly, so neither is computed later.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.shared.system.StringUtil;

import java.util.ArrayList;

class ElementRule
{
	String		name;
	int			kind	= -1;
	ArrayList	entries;
	int			index;

	ElementRule()
	{
	}

	ElementRule(String name)
	{
		this.name = name;
		// Only this constructor sets index to -1; the no-argument one leaves it at 0, so findIndex
		// returns 0 there without searching.
		this.index = -1;
	}

	boolean sameAs(ElementRule other)
	{
		if (this.kind != other.kind)
			return false;
		if (!StringUtil.areEqual(this.name, other.name))
			return false;
		if (this.index != other.index)
			return false;
		if (this.entries == null)
			return other.entries == null;
		if (other.entries == null)
			return false;
		if (this.entries.size() != other.entries.size())
			return false;
		for (int i = 0; i < this.entries.size(); i++)
		{
			TypeTag own = (TypeTag)this.entries.get(i);
			TypeTag theirs = (TypeTag)other.entries.get(i);
			if (own.type != theirs.type)
				return false;
			if (!StringUtil.areEqual(own.name, theirs.name))
				return false;
			if (own.flag != theirs.flag)
				return false;
		}
		return true;
	}

	void copyFrom(ElementRule source, CopyContext context)
	{
		this.kind = source.kind;
		this.name = source.name;
		this.index = source.index;
		if (source.entries != null)
		{
			// Entries are copied into new TypeTag objects, so later edits to either list do not
			// reach the other; a null source list leaves this list as it was.
			this.entries = new ArrayList();
			for (TypeTag entry : (ArrayList<TypeTag>)source.entries)
				this.entries.add(new TypeTag(entry.name, entry.type, entry.flag));
		}
	}

	ArrayList getEntries()
	{
		if (this.entries == null)
			this.entries = new ArrayList();
		return this.entries;
	}

	private int computeKind()
	{
		// The first entry typed 0, 1 or 10 decides the kind as 0, 1 or 2; for types 2 then 1 the
		// result is 1, and an empty list or one with none of them gives 255.
		for (TypeTag entry : (ArrayList<TypeTag>)getEntries())
		{
			switch (entry.type)
			{
				case 0:
					return 0;
				case 1:
					return 1;
				case 10:
					return 2;
			}
		}
		return 255;
	}

	int getKind()
	{
		if (this.kind == -1)
			this.kind = computeKind();
		return this.kind;
	}

	int findIndex(int type)
	{
		// A cached index is returned whatever type is asked for; the search reads entries
		// directly, so they must be non-null while index is -1.
		if (this.index != -1)
			return this.index;
		for (int i = 0; i < this.entries.size(); i++)
		{
			if (((TypeTag)this.entries.get(i)).type == type)
			{
				this.index = i;
				return this.index;
			}
		}
		return -1;
	}

	void initLocalImage()
	{
		this.name = "_localImage";
		this.kind = 0;
		this.index = 0;
		this.entries = new ArrayList();
		TypeTag identifier = new TypeTag("_rvRel:LocalImageIdentifier", 0, 1);
		this.entries.add(identifier);
		TypeTag calcOrigin = new TypeTag("CalcOrigin", 2, 1);
		this.entries.add(calcOrigin);
	}

	void initWebImage()
	{
		this.name = "_webimage";
		this.kind = 1;
		this.index = 0;
		this.entries = new ArrayList();
		TypeTag identifier = new TypeTag("WebImageIdentifier", 1, 1);
		this.entries.add(identifier);
		TypeTag calcOrigin = new TypeTag("CalcOrigin", 2, 1);
		this.entries.add(calcOrigin);
		TypeTag computedImage = new TypeTag("ComputedImage", 4, 2);
		this.entries.add(computedImage);
		TypeTag imageSizing = new TypeTag("ImageSizing", 5, 1);
		this.entries.add(imageSizing);
	}
}

/*
 * Abstract base for a named element that owns a parameter collection and gets its value from a
 * subclass through getValue. toString builds the text form from the name, the parameters' text, a
 * colon, the quoted value and Values.separator, then folds the buffer at fixed intervals. The
 * value is also escaped when the element casts to Flaggable and reports itself flagged. The
 * literal fields are shared constants that other classes read: Owner uses literal25 and literal28
 * as property keys, and RawBuilder uses literal6 as a line prefix.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.vendor.library.mime.internal.text.MutableString;

abstract class BaseElement
{
	private final String name;
	/**
	 * Never null once a constructor has run, so getParam and addParam dereference it without
	 * checks.
	 */
	private final ElementType params;

	
	public String getName()
	{
		return name;
	}
	
	protected BaseElement(String name)
	{
		this(name, new ElementType());
	}
	
	protected BaseElement(String name, ElementType parameters)
	{
		this.name = name;
		// A null collection is replaced by a fresh empty one rather than stored, which keeps
		// params non-null.
		if (parameters == null)
		{
			parameters = new ElementType();
		}
		params = parameters;
	}
	
	@Override
	public String toString()
	{
		MutableString s = new MutableString();
		s.append(getName());
		if (getParams() != null)
		{
			// No delimiter is added between the name and the parameters at this step.
			s.appendObject(getParams());
		}
		s.appendChar(':');
		// Only subclasses that implement Flaggable can reach the escaped branch; the null check
		// covers elements for which the cast yields nothing.
		Flaggable flagged = NumberUtil.cast(this, Flaggable.class);
		if (flagged != null && flagged.isFlagged())
		{
			// Quoting runs first and escaping is applied to the quoted result, so characters added
			// by quoting are escaped too.
			s.append(Values.escape(Values.quote((Object) getValue())));
		}
		else
		{
			s.append(Values.quote((Object) getValue()));
		}
		// The separator is appended before folding, so it counts toward the length that decides
		// whether folding happens.
		s.append(Values.separator);
		foldLines(s);
		return s.toString();
	}
	
	// Folds long output by inserting a break string at fixed intervals.
	private void foldLines(MutableString s)
	{
		// Buffers of 77 characters or fewer are left unchanged. Insert positions start at 75 and
		// step by 78, and the loop re-reads the length after each insert, so positions are counted
		// in the growing buffer; a 200-character buffer gets a break at offset 75 and another at
		// 153 before the bound is checked again.
		if (s.getLength() > 77)
		{
			for (int i = 75; i < s.getLength(); i += 78)
			{
				s.insert(i, Strings2.decode(new byte[] {}));
			}
		}
	}
	
	public final ElementType getParams()
	{
		return params;
	}
	
	public final FontRegistry getParam(String key)
	{
		return getParams().find(key);
	}
	
	public final void addParam(FontRegistry value)
	{
		// Adds to the same collection that toString renders, so added parameters appear in later
		// text output.
		params.add(value);
	}
	
	protected abstract void setName(String name);
	
	/**
	 * Supplies the value that toString quotes after the colon.
	 */
	protected abstract String getValue();
	
	static final String literal0 = Strings2.decode(new byte[] {});
	static final String literal1 = Strings2.decode(new byte[] {});
	static final String literal2 = Strings2.decode(new byte[] {});
	static final String literal3 = Strings2.decode(new byte[] {});
	static final String literal4 = Strings2.decode(new byte[] {});
	static final String literal5 = Strings2.decode(new byte[] {});
	static final String literal6 = Strings2.decode(new byte[] {});
	static final String literal7 = Strings2.decode(new byte[] {});
	static final String literal8 = Strings2.decode(new byte[] {});
	static final String literal9 = Strings2.decode(new byte[] {});
	static final String literal10 = Strings2.decode(new byte[] {});
	static final String literal11 = Strings2.decode(new byte[] {});
	static final String literal12 = Strings2.decode(new byte[] {});
	static final String literal13 = Strings2.decode(new byte[] {});
	static final String literal14 = Strings2.decode(new byte[] {});
	static final String literal15 = Strings2.decode(new byte[] {});
	static final String literal16 = Strings2.decode(new byte[] {});
	static final String literal17 = Strings2.decode(new byte[] {});
	static final String literal18 = Strings2.decode(new byte[] {});
	static final String literal19 = Strings2.decode(new byte[] {});
	static final String literal20 = Strings2.decode(new byte[] {});
	static final String literal21 = Strings2.decode(new byte[] {});
	static final String literal22 = Strings2.decode(new byte[] {});
	static final String literal23 = Strings2.decode(new byte[] {});
	static final String literal24 = Strings2.decode(new byte[] {});
	static final String literal25 = Strings2.decode(new byte[] {});
	static final String literal26 = Strings2.decode(new byte[] {});
	static final String literal27 = Strings2.decode(new byte[] {});
	static final String literal28 = Strings2.decode(new byte[] {});
	static final String literal29 = Strings2.decode(new byte[] {});
	static final String literal30 = Strings2.decode(new byte[] {});
	static final String literal31 = Strings2.decode(new byte[] {});
	static final String literal32 = Strings2.decode(new byte[] {});
	static final String literal33 = Strings2.decode(new byte[] {});
	static final String literal34 = Strings2.decode(new byte[] {});
	static final String literal35 = Strings2.decode(new byte[] {});
	static final String literal36 = Strings2.decode(new byte[] {});
	static final String literal37 = Strings2.decode(new byte[] {});
	static final String literal38 = Strings2.decode(new byte[] {});
	static final String literal39 = Strings2.decode(new byte[] {});
	static final String literal40 = Strings2.decode(new byte[] {});
	static final String literal41 = Strings2.decode(new byte[] {});
	static final String literal42 = Strings2.decode(new byte[] {});
	static final String literal43 = Strings2.decode(new byte[] {});
	static final String literal44 = Strings2.decode(new byte[] {});
	static final String literal45 = Strings2.decode(new byte[] {});
	static final String literal46 = Strings2.decode(new byte[] {});
	static final String literal47 = Strings2.decode(new byte[] {});
	static final String literal48 = Strings2.decode(new byte[] {});
	static final String literal49 = Strings2.decode(new byte[] {});
	static final String literal50 = Strings2.decode(new byte[] {});
	static final String literal51 = Strings2.decode(new byte[] {});
	static final String literal52 = Strings2.decode(new byte[] {});
	static final String literal53 = Strings2.decode(new byte[] {});
	static final String literal54 = Strings2.decode(new byte[] {});
	static final String literal55 = Strings2.decode(new byte[] {});
	static final String literal56 = Strings2.decode(new byte[] {});
	static final String literal57 = Strings2.decode(new byte[] {});
	static final String literal58 = Strings2.decode(new byte[] {});
	static final String literal59 = Strings2.decode(new byte[] {});
	static final String literal60 = Strings2.decode(new byte[] {});
	static final String literal61 = Strings2.decode(new byte[] {});
	static final String literal62 = Strings2.decode(new byte[] {});
	static final String literal63 = Strings2.decode(new byte[] {});
	static final String literal64 = Strings2.decode(new byte[] {});
	static final String literal65 = Strings2.decode(new byte[] {});
}

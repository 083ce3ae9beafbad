/*
 * Base for markup tokens that carry a fixed integer kind set at construction; the isKindN checks
 * compare it with 0–5, and the as… methods downcast this to a concrete token class.
 */
package com.belvovio.metadata.internal.html.entities;

import com.belvovio.metadata.internal.core.markup.shared.ms.System.EnumHelper2;

public abstract class MarkupNode
{
	public final int getKind() {
		return kind;
	}

	public final int kind;

	public MarkupNode(int kind)
	{
		this.kind = kind;
	}

	public final boolean isKind2()
	{
		return kind == 2;
	}

	public final boolean isKind3()
	{
		return kind == 3;
	}

	public final boolean isKind4()
	{
		return kind == 4;
	}

	public final boolean isKind0()
	{
		return kind == 0;
	}

	public final boolean isKind1()
	{
		return kind == 1;
	}

	public final boolean isKind5()
	{
		return kind == 5;
	}

	/**
	 * Each as… method is an unchecked cast that throws ClassCastException if the object is not
	 * that subclass, so callers must know the concrete class before calling.
	 */
	public final MarkupTag asValueToken()
	{
		return (MarkupTag)this;
	}

	public final NameToken asNameToken()
	{
		return (NameToken)this;
	}

	public final SymbolToken asSymbolToken()
	{
		return (SymbolToken)this;
	}

	public final TagBuffer asCharToken()
	{
		return (TagBuffer)this;
	}

	public final StringToken asListToken()
	{
		return (StringToken)this;
	}

	@Override
	public String toString()
	{
		return EnumHelper2.getName(TokenKind.class, kind);
	}
}

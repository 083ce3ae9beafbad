/*
 * Defines a small set of shared token instances, each wrapping its own Identifier, with equality
 * and hashing taken from that Identifier. toString resolves a readable name in three stages:
 * identity checks against the named shared tokens, then a lookup in the token's displayNames
 * dictionary, then a bracketed fallback built from the key. The static getters expose the shared
 * instances, and the package-private constructor keeps creation inside this package.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.format.core.internal.common.Identifier;
import com.belvovio.metadata.internal.mime.format.core.internal.common.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.mime.format.core.system.collections.generic.Dictionary2;

public final class Token
{
	final Identifier getKey()
	{
		return this.key;
	}

	private final Identifier key = new Identifier();

	private final Dictionary2<Identifier, String> displayNames;

	Token(Identifier keyValue)
	{
		// Copies into the freshly created key field instead of keeping a reference to keyValue.
		keyValue.copyTo(key);
		// Every token gets its own dictionary seeded with the same two entries, both mapped to
		// TokenNames.unknownName.
		this.displayNames = new Dictionary2<Identifier, String>();
		this.displayNames.addItem(new Identifier(md.a(new byte[]{})), TokenNames.unknownName);
		this.displayNames.addItem(new Identifier(md.a(new byte[]{})), TokenNames.unknownName);
	}

	static Token initial = new Token(new Identifier(md.a(new byte[]{})));

	static final Token unknown = new Token(new Identifier(md.a(new byte[]{})));

	static final Token binary = new Token(new Identifier(md.a(new byte[]{})));

	static final Token hex = new Token(new Identifier(md.a(new byte[]{})));

	static final Token decimal = new Token(new Identifier(md.a(new byte[]{})));

	static final Token flag = new Token(new Identifier(md.a(new byte[]{})));

	static final Token ascii = new Token(new Identifier(md.a(new byte[]{})));

	static final Token utf8 = new Token(new Identifier(md.a(new byte[]{})));

	static final Token unicode = new Token(new Identifier(md.a(new byte[]{})));

	static final Token empty = new Token(new Identifier(md.a(new byte[]{})));

	@Override
	public boolean equals(Object obj)
	{
		Token token1 = NumberUtil.cast(obj, Token.class);
		if (token1 == null)
		{
			return false;
		}
		// Equality is by key value while toString checks identity, so a separately built token
		// equal to Token.hex still skips the hexName branch and falls through to the lookup or
		// fallback.
		return Identifier.areEqual(this.key, token1.key);
	}

	@Override
	public int hashCode()
	{
		return this.key.hashCode();
	}

	@Override
	public String toString()
	{
		if (this == Token.unknown)
		{
			return TokenNames.unknownName;
		}
		if (this == Token.binary)
		{
			return TokenNames.binaryName;
		}
		if (this == Token.hex)
		{
			return TokenNames.hexName;
		}
		if (this == Token.decimal)
		{
			return TokenNames.decimalName;
		}
		if (this == Token.flag)
		{
			return TokenNames.flagName;
		}
		if (this == Token.empty)
		{
			return md.a(new byte[]{});
		}
		// Tokens not matched above, such as ascii, utf8, unicode and initial, reach this lookup;
		// the key is copied both for the check and for the read.
		if (this.displayNames.containsKey(this.key.copy()))
		{
			return this.displayNames.get_Item(this.key.copy());
		}
		// Fallback text joins a prefix string, the key passed through NumberUtil.cloneIfCloneable,
		// and a closing bracket.
		return StringHelper.concatObjects(new Object[] { md.a(new byte[]{}), NumberUtil.cloneIfCloneable(this.key), "]" });
	}

	public static Token getDecimal()
	{
		return decimal;
	}

	public static Token getFlag()
	{
		return flag;
	}

	public static Token getUnknown()
	{
		return unknown;
	}

	public static Token getHex()
	{
		return hex;
	}

	public static Token getBinary()
	{
		return binary;
	}

	public static Token getAscii()
	{
		return ascii;
	}

	public static Token getUtf8()
	{
		return utf8;
	}

	public static Token getUnicode()
	{
		return unicode;
	}

	public static Token getEmpty()
	{
		return empty;
	}
}

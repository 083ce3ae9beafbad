/*
 * Defines metadata keys as immutable name and namespace pairs whose identity is a derived full
 * name, plus a fixed set of shared key instances built from the string constants. Equality,
 * hashing and the null-tolerant sameKey all go through that full name, so two keys built
 * separately from the same strings compare equal. MetadataItemCollection uses sameKey to decide
 * which earlier entries lose their primary flag when a new primary entry arrives.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.format.core.internal.common.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;

public class MetadataKey
{
	/**
	 * The string constants must stay declared above the shared key instances: static fields
	 * initialize in text order and the constructor reads prop01, so a key built before prop01 is
	 * set would call equals on a null prop01 and fail.
	 */
	public static final String prop01 = md.a(new byte[]{});

	public static final String prop02 = md.a(new byte[]{});

	public static final String prop03 = md.a(new byte[]{});

	public static final String prop04 = md.a(new byte[]{});

	public static final String prop05 = md.a(new byte[]{});

	public static final String prop06 = md.a(new byte[]{});

	public static final String prop07 = md.a(new byte[]{});

	public static final String prop08 = md.a(new byte[]{});

	public static final String prop09 = md.a(new byte[]{});

	public static final String prop10 = md.a(new byte[]{});

	public static final String prop11 = md.a(new byte[]{});

	public static final String prop12 = md.a(new byte[]{});

	public static final String prop13 = md.a(new byte[]{});

	public static final String prop14 = md.a(new byte[]{});

	public static final String prop15 = md.a(new byte[]{});

	public static final String prop16 = md.a(new byte[]{});

	public static final String prop17 = md.a(new byte[]{});

	public static final String prop18 = md.a(new byte[]{});


	private final String name;

	private final String namespace;

	/**
	 * Cached from fullName in the constructor; since every field is final the cached value can't
	 * go stale and stays consistent with equalsKey.
	 */
	private final int hash;

	private final String fullName;
	
	/**
	 * Each shared key is created once at class load with StringHelper.empty as its namespace, and
	 * its getter returns that same object on every call.
	 */
	private static final MetadataKey propKey01 = new MetadataKey(prop01, StringHelper.empty);
	
	private static final MetadataKey propKey02 = new MetadataKey(prop02, StringHelper.empty);
	
	private static final MetadataKey propKey03 = new MetadataKey(prop03, StringHelper.empty);
	
	private static final MetadataKey propKey04 = new MetadataKey(prop04, StringHelper.empty);
	
	private static final MetadataKey propKey05 = new MetadataKey(prop05, StringHelper.empty);
	
	private static final MetadataKey propKey06 = new MetadataKey(prop06, StringHelper.empty);
	
	private static final MetadataKey propKey08 = new MetadataKey(prop08, StringHelper.empty);
	
	private static final MetadataKey propKey07 = new MetadataKey(prop07, StringHelper.empty);
	
	private static final MetadataKey propKey09 = new MetadataKey(prop09, StringHelper.empty);
	
	private static final MetadataKey propKey10 = new MetadataKey(prop10, StringHelper.empty);
	
	private static final MetadataKey propKey11 = new MetadataKey(prop11, StringHelper.empty);
	
	private static final MetadataKey propKey12 = new MetadataKey(prop12, StringHelper.empty);
	
	private static final MetadataKey propKey13 = new MetadataKey(prop13, StringHelper.empty);
	
	private static final MetadataKey propKey14 = new MetadataKey(prop14, StringHelper.empty);
	
	private static final MetadataKey propKey15 = new MetadataKey(prop15, StringHelper.empty);
	
	private static final MetadataKey propKey16 = new MetadataKey(prop16, StringHelper.empty);
	
	private static final MetadataKey propKey17 = new MetadataKey(prop17, StringHelper.empty);
	
	private static final MetadataKey propKey18 = new MetadataKey(prop18, StringHelper.empty);
	
	public static MetadataKey getPropKey01()
	{
		return propKey01;
	}
	
	public static MetadataKey getPropKey02()
	{
		return propKey02;
	}
	
	public static MetadataKey getPropKey03()
	{
		return propKey03;
	}
	
	public static MetadataKey getPropKey04()
	{
		return propKey04;
	}
	
	public static MetadataKey getPropKey05()
	{
		return propKey05;
	}
	
	public static MetadataKey getPropKey06()
	{
		return propKey06;
	}
	
	public static MetadataKey getPropKey07()
	{
		return propKey07;
	}
	
	public static MetadataKey getPropKey08()
	{
		return propKey08;
	}
	
	public static MetadataKey getPropKey09()
	{
		return propKey09;
	}
	
	public static MetadataKey getPropKey10()
	{
		return propKey10;
	}
	
	public static MetadataKey getPropKey11()
	{
		return propKey11;
	}
	
	public static MetadataKey getPropKey12()
	{
		return propKey12;
	}
	
	public static MetadataKey getPropKey13()
	{
		return propKey13;
	}
	
	public static MetadataKey getPropKey15()
	{
		return propKey15;
	}
	
	public static MetadataKey getPropKey16()
	{
		return propKey16;
	}
	
	public static MetadataKey getPropKey17()
	{
		return propKey17;
	}
	
	public static MetadataKey getPropKey18()
	{
		return propKey18;
	}
	
	/**
	 * Package-private, so only code in this package builds keys. The namespace only affects
	 * fullName when name equals prop01: a non-empty namespace is then combined with prop01 through
	 * the format string. For any other name fullName is just name, so keys differing only in
	 * namespace are equal.
	 */
	MetadataKey(String name, String namespace)
	{
		this.name = name;
		this.namespace = namespace;

		if (!prop01.equals(name))
		{
			this.fullName = name;
		}
		else
		{
			this.fullName = StringHelper.isNullOrEmpty(namespace) ? name : StringHelper.format(md.a(new byte[]{}), new Object[] { prop01, namespace });
		}
		this.hash = this.fullName.hashCode();
	}

	public final String getName()  
	{
		return this.name;
	}

	@Override
	public String toString()
	{
		return this.fullName;
	}

	@Override
	public int hashCode()
	{
		return this.hash;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		// The cast result is null-checked so equals returns false instead of passing null on to
		// equalsKey.
		MetadataKey other = NumberUtil.cast(obj, MetadataKey.class);
		return other != null && this.equalsKey(other);
	}

	/**
	 * Unlike equalsKey, this treats two null keys as the same and exactly one null as different;
	 * the collection's demotion loops call it with the keys of stored items, which may be null.
	 */
	public static boolean sameKey(MetadataKey key1, MetadataKey key2)
	{
		if (key1 == null && key2 == null)
		{
			return true;
		}
		if (key1 == null || key2 == null)
		{
			return false;
		}
		return key1.equalsKey(key2);
	}

	/**
	 * Ordinal comparison of full names, matching hashCode, which hashes the same string; the
	 * namespace field is never compared on its own.
	 */
	public boolean equalsKey(MetadataKey other)
	{
		return other != null && StringHelper.equalsOrdinal(this.toString(), other.toString());
	}

}

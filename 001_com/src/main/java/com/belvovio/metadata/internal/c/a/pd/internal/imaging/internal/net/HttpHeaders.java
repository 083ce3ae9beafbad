/*
 * Declares thirty HTTP header names as int constants and registers each name with its value
 * through EnumBase, so the values can be handled like enum members; the class cannot be
 * instantiated from outside.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/// <summary>
/// Specifies standard HTTP headers.
/// </summary>
public final class HttpHeaders extends EnumBase
{
	/**
	 * Values run consecutively from 0 to 29 without gaps or duplicates; a new header needs the
	 * next free number, 30, and its own addConstant line in the static block, or it stays
	 * unregistered.
	 */
	public final static int CacheControl = 0;

	public final static int Connection = 1;

	public final static int Date = 2;

	public final static int KeepAlive = 3;

	public final static int Pragma = 4;

	public final static int Trailer = 5;

	public final static int TransferEncoding = 6;

	public final static int Upgrade = 7;

	public final static int Via = 8;

	public final static int Warning = 9;

	public final static int Allow = 10;

	public final static int ContentLength = 11;

	public final static int ContentType = 12;

	public final static int ContentEncoding = 13;

	public final static int ContentLanguage = 14;

	public final static int ContentLocation = 15;

	public final static int ContentMd5 = 16;

	public final static int ContentRange = 17;

	public final static int Expires = 18;

	public final static int LastModified = 19;

	public final static int AcceptRanges = 20;

	public final static int Age = 21;

	public final static int ETag = 22;

	public final static int Location = 23;

	public final static int ProxyAuthenticate = 24;

	public final static int RetryAfter = 25;

	public final static int Server = 26;

	public final static int SetCookie = 27;

	public final static int Vary = 28;

	public final static int WwwAuthenticate = 29;

	/**
	 * Runs once when the class is initialized, registering the whole name-value table with
	 * EnumBase.
	 */
	static
	{
		// The builder is an anonymous subclass whose instance initializer adds the constants, with
		// Integer.class as the value type matching the int fields.
		register(new EnumBase.EnumTypeBuilder(HttpHeaders.class, Integer.class)
		{
			{
				// Each string repeats the field name exactly; a mismatch would register the value
				// under a different name.
				addConstant("CacheControl", CacheControl);
				addConstant("Connection", Connection);
				addConstant("Date", Date);
				addConstant("KeepAlive", KeepAlive);
				addConstant("Pragma", Pragma);
				addConstant("Trailer", Trailer);
				addConstant("TransferEncoding", TransferEncoding);
				addConstant("Upgrade", Upgrade);
				addConstant("Via", Via);
				addConstant("Warning", Warning);
				addConstant("Allow", Allow);
				addConstant("ContentLength", ContentLength);
				addConstant("ContentType", ContentType);
				addConstant("ContentEncoding", ContentEncoding);
				addConstant("ContentLanguage", ContentLanguage);
				addConstant("ContentLocation", ContentLocation);
				addConstant("ContentMd5", ContentMd5);
				addConstant("ContentRange", ContentRange);
				addConstant("Expires", Expires);
				addConstant("LastModified", LastModified);
				addConstant("AcceptRanges", AcceptRanges);
				addConstant("Age", Age);
				addConstant("ETag", ETag);
				addConstant("Location", Location);
				addConstant("ProxyAuthenticate", ProxyAuthenticate);
				addConstant("RetryAfter", RetryAfter);
				addConstant("Server", Server);
				addConstant("SetCookie", SetCookie);
				addConstant("Vary", Vary);
				addConstant("WwwAuthenticate", WwwAuthenticate);
			}
		});
	}

	/**
	 * Private so the class serves only as a holder for its constants.
	 */
	private HttpHeaders()
	{
		return;
	}
}

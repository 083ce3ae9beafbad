/*
 * Produces URL-safe keyed-hash signatures from the private key and appends client key and
 * signature parameters to URLs. PurchaseApiClient uses it to sign outgoing requests and to check
 * signed replies.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.purchase;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.Utf8Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.KeyedHash;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class SignatureUtils
{
	//region Public const values

	public final static String SIGNATURE_HEADER = "signature";
	public final static String CLIENT_KEY_HEADER = "clientkey";

	//endregion


	//region Public methods

	public static String computeSignature(String queryString, String privateKey)
	{
		//Encode a string with UTF8
		CodePageEncoding enc = new Utf8Encoding();

		byte[] keyData = enc.getBytes(privateKey);
		// The message is lowercased before hashing, so two inputs that differ only in letter case
		// get the same signature.
		byte[] messageData = enc.getBytes(queryString.toLowerCase());

		KeyedHash hashmacsha1 = new KeyedHash(keyData);
		byte[] hashBytes = hashmacsha1.computeHash(messageData);
		// Base64 with + turned into - and / into _, so the value fits in a query string.
		return StringHelper.trimEnd(ObjectConverter.toBase64String(hashBytes).replace("+", "-").replace("/", "_"), new char[]{});
	}


	/**
	 * Uses the same encoding as computeSignature, but hashes the bytes as given, without
	 * lowercasing.
	 */
	public static String computeSignatureFromBytes(byte[] data, String token)
	{
		//Encode a string with UTF8
		CodePageEncoding enc = new Utf8Encoding();

		byte[] keyBytes = enc.getBytes(token);

		KeyedHash hash = new KeyedHash(keyBytes);
		byte[] hashBytes = hash.computeHash(data);
		return StringHelper.trimEnd(ObjectConverter.toBase64String(hashBytes).replace("+", "-").replace("/", "_"), new char[]{});
	}


	public static String appendSignature(String url, String publicKey, String privateKey)
	{
		// Uses ? when the URL has no query yet, else &: /p becomes /p?clientkey=K&signature=S, and
		// /p?a=1 becomes /p?a=1&clientkey=K&signature=S.
		int delimeter = (url.indexOf('?') == -1) ? '?' : '&';
		url += StringHelper.format("{0}{1}={2}", new Object[]{(char) delimeter, CLIENT_KEY_HEADER, publicKey});
		// The signature is computed over the URL that already carries clientkey, so it covers that
		// parameter as well as the original URL.
		url += StringHelper.format("&{0}={1}", new Object[]{SIGNATURE_HEADER, computeSignature(url, privateKey)});
		return url;
	}

	//endregion


	//region Private methods

	private static String stripBom(String input)
	{
		final int utfSignature = 0xFEFF;
		// Input must be non-empty, because charAt(0) on an empty string throws
		// StringIndexOutOfBoundsException.
		if (input.charAt(0) == utfSignature)
		{
			input = StringHelper.remove(input, 0, 1);
		}

		return input;
	}

	//endregion
}

/*
 * Sends one HTTPS request to a base URL plus a path and query string, reads the whole response
 * body, and returns it as a UTF-8 string. `create` builds a client, trims one trailing slash from
 * the base URL and records the client as the last instance. `send` builds the URL, lets the
 * `RequestSigner` sign it for GET, or signs the body into headers for POST and PUT, then opens the
 * connection and writes any body. For GET it also checks that the server echoed the request nonce
 * and signed the body, date and nonce. Failures surface as `ApiException` with a status or fixed
 * code, or as `IllegalStateException` when no status can be read.
 */
package com.belvovio.metadata.internal.shapes;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

class RestClient
{
	/**
	 * Stays null unless `create` got a non-empty value or `setBaseUrl` is called; `send` throws
	 * code 1005 while it is null or empty.
	 */
	private String baseUrl = null;

	// authentication
	private RequestSigner authenticator = null;

	// debug state
	private static boolean debug;
	/**
	 * Static, so each call to `create` overwrites it with the newest client, whichever instance is
	 * in use.
	 */
	private static RestClient lastInstance = null;

	/**
	 * `send` matches its method argument against these with `equals`, so matching is
	 * case-sensitive; a value matching none opens the connection with its default method and
	 * writes no body.
	 */
	protected static String methodPost = "POST";
	protected static String methodGet = "GET";
	protected static String methodPut = "PUT";
	protected static String methodDelete = "DELETE";

	public static RestClient create(RequestSigner authenticator, String baseUrl, boolean debug)
	{
		RestClient client = new RestClient();
		client.setAuthenticator(authenticator);
		if (baseUrl != null && baseUrl.length() > 0)
		{
			// check for trailing slash
			String cover = "/";
			if (cover.equals(baseUrl.substring(baseUrl.length() - 1)))
			{
				baseUrl = baseUrl.substring(0, baseUrl.length() - 1); // remove
			}
			client.setBaseUrl(baseUrl);
		}
		client.setDebug(debug);
		RestClient.lastInstance = client;
		return client;
	}

	private void setAuthenticator(RequestSigner authenticator)
	{
		this.authenticator = authenticator;
	}

	private String getBaseUrl()
	{
		return this.baseUrl;
	}

	public void setBaseUrl(String baseUrl)
	{
		this.baseUrl = baseUrl;
	}

	public String send(String urlPath, String method, Map<String, String> queryParams, String postData, Map<String, String> headerParams) throws ApiException
	{
		String baseUrl = getBaseUrl();
		if (baseUrl == null || baseUrl.length() == 0)
		{
			throw new ApiException(1005, baseUrl);
		}

		StringBuilder sb = new StringBuilder(baseUrl).append(urlPath);
		URL url = null;

		// The first key gets "?" and later ones "&", in the map's iteration order; keys and values
		// are appended as given, so {a=1, b=2} adds "?a=1&b=2".
		if ((queryParams.keySet().size() > 0))
		{
			boolean firstKey = true;
			String cone = "?";
			String at = "&";
			for (String key : queryParams.keySet())
			{
				if (firstKey)
				{
					firstKey = false;
				}
				else
				{
					cone = at; // after first key: &
				}
				sb.append(cone).append(key).append("=").append(queryParams.get(key));
			}
		}

		Map<String, String> stringMap = new HashMap<String, String>();
		// The signer gets the URL builder before it is parsed, so anything it appends to `sb`
		// becomes part of the request URL.
		if (method.equals(methodGet) && authenticator != null)
		{
			authenticator.signRequest(sb, stringMap);
		}

		byte[] buffer = null;
		try
		{
			url = new URL(sb.toString());
		}
		catch (Exception ex)
		{
			throw new ApiException(0, ex.getMessage());
		}

		// The date and a random UUID, joined by a comma, are sent as the "nonce" header on GET;
		// the response must return this exact string.
		String nonce = UUID.randomUUID().toString();
		String dt = new SimpleDateFormat("MMddyyhhmm").format(Calendar.getInstance().getTime());
		String dtNonce = dt + "," + nonce;

		HttpsURLConnection urlConnection = null;
		try
		{
			urlConnection = (HttpsURLConnection) url.openConnection();

			urlConnection.setConnectTimeout(0); // no timeout
			urlConnection.setRequestProperty("Content-Type", "application/xml");

			// add user-agent
			urlConnection.setRequestProperty("User-agent", UserAgent.get());

			if (method.equals(methodGet))
			{
				urlConnection.setRequestProperty("nonce", dtNonce);
				urlConnection.setRequestMethod("GET");
			}
			else if (method.equals(methodPost))
			{
				Object o = postData;
				// Headers must be set before `getOutputStream`, because a connection that has
				// started sending no longer accepts request properties.
				applyHeaders(stringMap, urlConnection, o);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoOutput(true);

				OutputStream out = urlConnection.getOutputStream();
				OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
				BufferedWriter bufferedWriter = new BufferedWriter(writer);
				bufferedWriter.write((String) o);
				bufferedWriter.flush();
				bufferedWriter.close();
				out.close();
			}
			else if (method.equals(methodPut))
			{
				Object o = (String) postData;
				applyHeaders(stringMap, urlConnection, o);

				urlConnection.setRequestMethod("PUT");
				urlConnection.setDoOutput(true);
				OutputStream out = urlConnection.getOutputStream();
				OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
				BufferedWriter bufferedWriter = new BufferedWriter(writer);
				bufferedWriter.write((String) o);
				bufferedWriter.flush();
				bufferedWriter.close();
				out.close();
			}
			else if (method.equals(methodDelete))
			{
				urlConnection.setRequestMethod("DELETE");
			}

			// Reads the body in 1024-byte chunks until `read` returns -1; if the server answers
			// with an error status, `getInputStream` throws and control goes to the `IOException`
			// handler.
			InputStream in = urlConnection.getInputStream();
			ByteArrayOutputStream bis = new ByteArrayOutputStream();
			int nRead;
			byte[] data = new byte[1024];
			while ((nRead = in.read(data, 0, data.length)) != -1)
			{
				bis.write(data, 0, nRead);
			}

			bis.flush();
			buffer = bis.toByteArray();
			in.close();
			bis.close();
			int rc = urlConnection.getResponseCode();
			// Only 200, 201 and 202 pass; any other code that still produced a readable body, such
			// as 204, becomes an `ApiException` carrying that body.
			if (rc != 200 && rc != 202 && rc != 201)
			{
				String errorResponse = new String(buffer, "utf8");
				throw new ApiException(rc, errorResponse);
			}

			String responsePayload = new String(buffer, "utf8");

			if (method.equals(methodGet))
			{
				String newNonce = urlConnection.getHeaderField("nonce");
				if (newNonce == null || !newNonce.equals(dtNonce))
				{
					throw new ApiException(401, "not allowed");
				}

				String newSig = urlConnection.getHeaderField("signature");
				if (newSig == null)
				{
					throw new ApiException(401, "not allowed");
				}

				byte[] cmpBuf = responsePayload.getBytes("utf8");
				if (cmpBuf == null)
				{
					throw new ApiException(401, "not allowed");
				}

				byte[] tmpBuf0 = dt.getBytes("utf8");
				byte[] tmpBuf1 = nonce.getBytes("utf8");

				// The signed bytes are the body, then the date, then the UUID, with no comma; a
				// 10-byte body, the 10-character date and a 36-character UUID give 56 bytes.
				int cmpLth = cmpBuf.length + tmpBuf0.length + tmpBuf1.length;
				byte[] payload = new byte[cmpLth];
				int destPos = 0;
				System.arraycopy(cmpBuf, 0, payload, destPos, cmpBuf.length);

				destPos += cmpBuf.length;
				System.arraycopy(tmpBuf0, 0, payload, destPos, tmpBuf0.length);

				destPos += tmpBuf0.length;
				System.arraycopy(tmpBuf1, 0, payload, destPos, tmpBuf1.length);

				String expectedSig = authenticator.computeSignature(payload);
				if (!expectedSig.equals(newSig))
				{
					throw new ApiException(401, "not allowed");
				}
			}

			return responsePayload;
		}
		catch (ApiException ex)
		{
			throw ex;
		}
		catch (IOException ex)
		{
			// When the connection exists, its status code becomes the `ApiException` code; if
			// reading that code also fails, both messages are joined with CRLF in an
			// `IllegalStateException`.
			if (urlConnection != null)
			{
				try
				{
					int rc = urlConnection.getResponseCode();
					throw new ApiException(rc, ex.getMessage());
				}
				catch (IOException ex2)
				{
					throw new IllegalStateException(ex.getMessage() + "\r\n" + ex2.getMessage());
				}
			}
			else
			{
				throw new IllegalStateException(ex.getMessage());
			}
		}
		catch (Exception ex)
		{
			throw new ApiException(999, ex.getMessage());
		}
	}

	/**
	 * Clears the shared map, signs the body text, and copies every entry the signer produced onto
	 * the connection as a request header; without an authenticator no headers are added.
	 */
	private void applyHeaders(Map<String, String> stringMap, HttpsURLConnection urlConnection, Object o)
	{
		// add parameters to headers
		if (authenticator != null)
		{
			stringMap.clear();
			authenticator.signRequest(new StringBuilder((String) o), stringMap);
			for (String key : stringMap.keySet())
			{
				urlConnection.setRequestProperty(key, stringMap.get(key));
			}
		}
	}

	/**
	 * Returns the value unchanged, except that null becomes the empty string.
	 */
	public static String encode(String aValue)
	{
		if (aValue == null)
		{
			aValue = "";
		}

		String encValue = passThrough(aValue);
		return encValue;
	}

	/**
	 * Returns the decimal text of the value unchanged; a null argument throws
	 * `NullPointerException` from `toString`.
	 */
	public static String encodeLong(Long value)
	{
		String s = value.toString();
		String encValue = passThrough(s);
		return encValue;
	}

	private static String passThrough(String s)
	{
		return s;
	}

	public void setDebug(boolean debug)
	{
		RestClient.debug = debug;
	}
}

/*
 * Sends HTTPS requests to one base URL and returns the response body as a string. The URL is built
 * from the base, the resource path and the query parameters, and a RequestSigner, when one is set,
 * signs GET URLs and POST or PUT bodies. For a GET, the server must echo the generated nonce in a
 * header and send a signature over the body, the date part and the GUID part of that nonce.
 * Failures come back as RestException carrying the HTTP status or an internal code.
 */
package com.belvovio.metadata.internal.c.a.i.internal.rest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
	private String baseUrl = null;
	private RequestSigner signer = null;

	/**
	 * The field is static, so calling setUseSigner on any instance changes this value for all of
	 * them.
	 */
	private static boolean useSigner;

	public static RestClient create( RequestSigner signer, String baseUrl, boolean useSigner )
	{

		RestClient instance = new RestClient();
		instance.setSigner( signer );

		// Removes only one trailing slash, so a base ending in "//" keeps one of them. A null or
		// empty base leaves baseUrl null, and request then fails with code 1005.
		if ( baseUrl != null && baseUrl.length( ) > 0 )
		{
			String lastSymb = baseUrl.substring( baseUrl.length( ) - 1 );
			if ( lastSymb.equals( "/" ) )
			{
				baseUrl = baseUrl.substring( 0, baseUrl.length( ) - 1 );
			}
			instance.setBaseUrl( baseUrl );
		}

		instance.setUseSigner( useSigner );

		// Records the most recently created client in a static field that all instances share.
		RestClient.lastInstance = instance;

		return instance;

	}

	private void setSigner( RequestSigner signer )
	{
		this.signer = signer;
	}

	private String getBaseUrl( )
	{
		return baseUrl;
	}

	public void setBaseUrl( String baseUrl )
	{
		this.baseUrl = baseUrl;
	}

	public String request( String resourcePath, String method, Map<String, String> queryParams, String postData, Map<String, String> headerParams ) throws RestException, IOException
	{

		//Build url
		if ( getBaseUrl( ) == null || getBaseUrl( ).length( ) == 0 )
		{
			throw new RestException( 1005, new String[]
			{
				getBaseUrl( )
			} );
		}
		StringBuilder urlBuilder = new StringBuilder( getBaseUrl( ) ).append( resourcePath );

		// Keys and values are appended as given, in the map's iteration order: the first pair gets
		// "?" and each later pair gets "&".
		if ( queryParams.keySet( ).size( ) > 0 )
		{

			boolean delimiter = false;
			for ( String key : queryParams.keySet( ) )
			{
				String value = queryParams.get( key );
				String op = "&";
				if ( !delimiter )
				{
					op = "?";
				}
				urlBuilder.append( op ).append( key ).append( "=" ).append( value );
				delimiter = true;
			}

		}
		Map<String, String> mapHeaders = new HashMap<String, String>( );

		// The signer may rewrite urlBuilder, so the URL object must be built after this step.
		if ( method.equals( GET_METHOD ) && signer != null )
		{
			//sign request (only for get request)
			signer.sign( urlBuilder, mapHeaders );
		}

		URL url = null;
		try
		{
			url = new URL( urlBuilder.toString( ) );
		}
		catch ( Exception e )
		{
			throw new RestException( 0, e.getMessage( ) );
		}

		//prepare nonce
		String guid = UUID.randomUUID( ).toString( );
		// The nonce is a timestamp at minute precision, using the 12-hour "hh" field, then a
		// comma, then a random UUID. Only GET requests send it, and the response check below
		// relies on it.
		String fmt = "MMddyyhhmm";
		SimpleDateFormat sdf = new SimpleDateFormat( fmt );
		String strDate = sdf.format( Calendar.getInstance( ).getTime( ) );
		String nonce = strDate + "," + guid;

		//initiate request
		HttpsURLConnection conn = null;
		try
		{
			conn = ( HttpsURLConnection ) url.openConnection( );
			// A timeout of 0 means the connection attempt never times out.
			conn.setConnectTimeout( 0 );
			conn.setRequestProperty( "Content-Type", "application/xml" );
			conn.setRequestProperty( "User-agent", UserAgent.get( ) );

			if ( method.equals( GET_METHOD ) )
			{
				conn.setRequestProperty( "nonce", nonce );
				conn.setRequestMethod( "GET" );
			}
			else if ( method.equals( POST_METHOD ) )
			{
				String data = postData;

				// Headers must be set before getOutputStream opens the connection, because setting
				// request properties after that is not allowed.
				applyHeaders( mapHeaders, conn, data );

				conn.setRequestMethod( "POST" );

				// Send the request data
				conn.setDoOutput( true );
				OutputStream _ost = conn.getOutputStream( );
				// The body is written as UTF-8 bytes, and both the writer and the stream are
				// closed before the response is read.
				BufferedWriter osw = new BufferedWriter( new OutputStreamWriter( _ost, "UTF-8" ) );
				osw.write( data );
				osw.flush( );
				osw.close( );
				_ost.close( );

			}
			else if ( method.equals( PUT_METHOD ) )
			{

				String data = postData;

				applyHeaders(mapHeaders, conn, data);

				conn.setRequestMethod( "PUT" );

				// Send the request data
				conn.setDoOutput( true );
				OutputStream _ost = conn.getOutputStream( );

				BufferedWriter osw = new BufferedWriter( new OutputStreamWriter( _ost, "UTF-8" ) );
				osw.write( data );
				osw.flush( );
				osw.close( );
				_ost.close( );
			}
			else if ( method.equals( DELETE_METHOD ) )
			{
				conn.setRequestMethod( "DELETE" );
			}

			// For error statuses, getInputStream throws an IOException. The IOException handler
			// below turns that into a RestException carrying the status code.
			InputStream responseStream = conn.getInputStream( );
			BufferedReader in = new BufferedReader( new InputStreamReader( responseStream ) );
			StringBuilder response = new StringBuilder( );
			String line;
			// Lines are joined with "\n" and no newline is added at the end, so CRLF responses
			// come back with LF separators. The reader uses the platform default charset.
			boolean delimiter = true;
			while ( ( line = in.readLine( ) ) != null )
			{
				if ( delimiter )
				{
					delimiter = false;
				}
				else
				{
					response.append( "\n" );
				}
				response.append( line );
			}
			in.close( );
			responseStream.close( );

			int code = conn.getResponseCode( );

			// Only 200, 201 and 202 count as success. Any other status, for example 204, throws
			// with the response body as the message.
			if ( code != 200 && code != 202 && code != 201 )
			{
				// return exception
				throw new RestException( code, response.toString( ) );
			}

			//Success call (200, 201, 202).

			String resp = response.toString( );

			//Verify data
			if ( method.equals( GET_METHOD ) )
			{
				//Check nonce (must be equal)
				String headerNonce = conn.getHeaderField( "nonce" );
				if ( headerNonce == null || !headerNonce.equals( nonce ) )
				{
					//not allowed
					throw new RestException( 401, "not allowed" );
				}
				//Check signature (must be present and equal)
				String headerSignature = conn.getHeaderField( "signature" );
				if ( headerSignature == null )
				{
					//not allowed
					throw new RestException( 401, "not allowed" );
				}
				// The checked bytes are the UTF-8 body followed by the date part and the GUID part
				// of the nonce, without the comma. For example, a 2-byte body, a 10-character date
				// and a 36-character GUID give 48 bytes.
				byte[] bytes = resp.getBytes( "utf8" );
				if ( bytes != null )
				{
					byte[] bytesNonce1 = strDate.getBytes( "utf8" );
					byte[] bytesNonce2 = guid.getBytes( "utf8" );

					byte[] result = new byte[bytes.length + bytesNonce1.length + bytesNonce2.length];

					System.arraycopy( bytes, 0, result, 0, bytes.length );
					System.arraycopy( bytesNonce1, 0, result, bytes.length, bytesNonce1.length );
					System.arraycopy( bytesNonce2, 0, result, bytes.length + bytesNonce1.length, bytesNonce2.length );

					//Create signature
					String strSig = signer.createSignature( result );

					if ( !strSig.equals( headerSignature ) )
					{
						//not allowed
						throw new RestException( 401, "not allowed" );
					}

				}
				else
				{
					throw new RestException( 401, "not allowed" );
				}
			}

			return resp;
		}
		catch ( RestException rEx )
		{
			// RestException is caught first so it passes through unchanged instead of being
			// rewrapped as 999 below.
			throw rEx;
		}
		catch ( IOException ioEx )
		{
			if ( conn != null )
			{
				// The IOException handler reads the status code only when a connection was
				// created. Otherwise the original IOException is rethrown.
				int code = conn.getResponseCode( );
				// return exception
				throw new RestException( code, ioEx.getMessage( ) );
			}
			else
			{
				throw ioEx;
			}
		}
		catch ( Exception ex )
		{
			throw new RestException( 999, ex.getMessage( ) );
		}
	}

	private void applyHeaders( Map<String, String> mapHeaders, HttpsURLConnection conn, Object data )
	{
		if ( signer != null )
		{
			//sign request (for post and put requests)
			//nonce parameter is ignored for these requests
			mapHeaders.clear( );
			// Signs a copy of the body and sends only the headers the signer produces. The string
			// written to the connection is still the original postData.
			StringBuilder sb = new StringBuilder( ( String ) data );
			signer.sign( sb, mapHeaders );
			for ( String key : mapHeaders.keySet( ) )
			{
				String value = mapHeaders.get( key );
				conn.setRequestProperty( key, value );
			}
		}
	}

	/**
	 * Turns null into an empty string and returns any other string unchanged. toParam below has no
	 * such guard, so a null Long throws.
	 */
	public static String sanitize( String string )
	{
		if ( string == null )
		{
			string = "";
		}
		return identity( string );
	}

	public static String toParam( Long aLong )
	{
		return identity( aLong.toString( ) );
	}

	private static String identity( String string )
	{
		return ( string );
	}

	protected static String POST_METHOD = "POST";
	protected static String GET_METHOD = "GET";
	protected static String PUT_METHOD = "PUT";
	protected static String DELETE_METHOD = "DELETE";
	private static RestClient lastInstance = null;

	public void setUseSigner( boolean value )
	{
		useSigner = value;
	}
}

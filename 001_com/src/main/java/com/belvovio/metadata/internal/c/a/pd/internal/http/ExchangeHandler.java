package com.belvovio.metadata.internal.c.a.pd.internal.http;

import com.belvovio.metadata.internal.c.a.pd.internal.auth.Authenticator;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.headers.HeaderCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.security.CredentialsState;

/**
 * Contract for one request/response exchange. It carries the RequestContext, headers, session,
 * transport and credentials state. Per the descriptions below, it exposes separate upload steps
 * (beginWrite to writeFooter) and download steps (start to endStream).
 */
public interface ExchangeHandler 
{
	/**
	 * Assigns the request context to the handler.
	 */
	void setContext(RequestContext value);

	/**
	 * The context of this request.
	 */
	RequestContext getContext();

	/**
	 * Adds the given headers to the header collection.
	 */
	void setHeaders(HeaderCollection value);

	/**
	 * The options associated with this request.
	 */
	HeaderCollection getOptions();
	/**
	 * Takes a HeaderCollection, the same type getOptions returns.
	 */
	void applyOptions(HeaderCollection value);

	/**
	 * The networking session to identify this connection.
	 */
	NetworkSession getSession();

	/**
	 * The credentials state for this request.
	 */
	CredentialsState getCredentialsState();

	/**
	 * The provider of the underlying request.
	 */
	TransportProvider getTransport();

	/**
	 * If the connection is open.
	 */
	boolean isOpen();

	/**
	 * The response status message.
	 */
	String getStatusText();

	/**
	 * Flushes the current request and executes it.
	 */
	void flush();

	/**
	 * Closes the current request.
	 */
	void close();

	/**
	 * Assigns the authenticator for this request.
	 */
	void setAuthenticator(Authenticator value);

	/**
	 * Resets the current state.
	 */
	void reset();

	/**
	 * Immediately commits the current request and all data.
	 */
	void commit();

	/**
	 * Aborts the current request and no response is expected.
	 */
	void abort();

	/**
	 * Handles the request hand over.
	 */
	void finish();

	/**
	 * Sets the request status line for the request.
	 */
	void setStatusLine(String value);

	/**
	 * Begins the request by allocating space for the body part.
	 */
	void beginWrite();

	/**
	 * Writes the given data encapsulated in a partial frame.
	 */
	void writeHeader(int length, String header, String contentType, SizeF2 size);

	/**
	 * The writer implementation for the current partial frame.
	 */
	DocumentWriter getWriter();

	/**
	 * Starts the preparation for downloading the binary data.
	 */
	void start();

	/**
	 * Begins the download of binary data by allocating space for the body part.
	 */
	void beginStream();

	/**
	 * Flushes the buffer to dispatch data.
	 */
	void flushBuffer();

	/**
	 * Writes the partial frame and downloads all data.
	 */
	void endStream();

	/**
	 * Writes final frame of the body part and finished the upload.
	 */
	void writeFooter();

	/**
	 * Ensures that no further data is transferred.
	 */
	void skipBody();

	/**
	 * Transfers the given data as payload.
	 */
	void write(Object value);
}

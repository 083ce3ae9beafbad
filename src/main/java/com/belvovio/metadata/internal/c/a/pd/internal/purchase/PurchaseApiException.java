/*
 * Runtime exception carrying an HTTP status code, a message and optional detail strings.
 * PurchaseApiClient throws it for non-success statuses and failed reply checks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.purchase;

class PurchaseApiException extends RuntimeException
{
	//region Public properties

	private String message;

	/**
	 * Returns the private field, not the superclass message. Only constructors that call
	 * setMessage fill it, so new PurchaseApiException("x").getMessage() returns null.
	 */
	@Override
	public String getMessage()
	{
		return message;
	}

	public void setMessage(String value)
	{
		message = value;
	}

	private int statusCode;

	public int getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(int value)
	{
		statusCode = value;
	}

	private String[] details;

	//endregion


	//region Constructors

	public PurchaseApiException()
	{
	}

	public PurchaseApiException(String message)
	{
		super(message);
	}

	/**
	 * Status-only constructors leave the message null; constructors that omit a status leave it at
	 * 0.
	 */
	public PurchaseApiException(int statusCode)
	{
		this.statusCode = statusCode;
	}

	public PurchaseApiException(int statusCode, String message, Throwable throwable)
	{
		super(message, throwable);
		setMessage(message);
		setStatusCode(statusCode);
	}

	public PurchaseApiException(int statusCode, String[] details, String message, Throwable throwable)
	{
		super(message, throwable);
		setMessage(message);
		setStatusCode(statusCode);
		this.details = details;
	}

	public PurchaseApiException(int statusCode, String message)
	{
		super(message);
		setMessage(message);
		setStatusCode(statusCode);
	}

	public PurchaseApiException(int statusCode, String[] details, String message)
	{
		super(message);
		setMessage(message);
		setStatusCode(statusCode);
		this.details = details;
	}

	public PurchaseApiException(int statusCode, String[] details)
	{
		this.statusCode = statusCode;
		this.details = details;
	}

	//endregion
}

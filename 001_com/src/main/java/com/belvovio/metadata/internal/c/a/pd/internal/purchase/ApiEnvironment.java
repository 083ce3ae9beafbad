/*
 * Holds four shared environment instances, each wrapping a DictionaryEntry2 value, and maps that
 * value to the base URL string used for purchase API calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.purchase;

class ApiEnvironment
{
	//region Public static properties

	public static ApiEnvironment DEVELOPMENT = new ApiEnvironment(DictionaryEntry2.Development);
	public static ApiEnvironment QA = new ApiEnvironment(DictionaryEntry2.QA);
	public static ApiEnvironment STAGE = new ApiEnvironment(DictionaryEntry2.Stage);
	public static ApiEnvironment PRODUCTION = new ApiEnvironment(DictionaryEntry2.Production);

	//endregion


	//region Public properties

	private DictionaryEntry2 environment;

	public DictionaryEntry2 getEnvironment()
	{
		return environment;
	}

	/**
	 * The four static instances are public and mutable, so calling setEnvironment on one changes
	 * it for every holder of that reference.
	 */
	public void setEnvironment(DictionaryEntry2 value)
	{
		environment = value;
	}

	public String getUrl()
	{
		String url = "";
		{
			// A null environment makes this switch throw NullPointerException; default catches
			// only other DictionaryEntry2 constants.
			switch (environment)
			{
				case Development:
					url = getLocalUrl();
					break;
				case QA:
					url = "https://purchase-api-qa.shop.example/v1.2";
					break;
				case Stage:
					url = "https://purchase-api-qa.shop.example/v1.2";
					break;
				case Production:
					url = "https://purchase-api.shop.example/v1.2";
					break;
				default:
					throw new UnsupportedOperationException("Unsupported environment.");
			}
		}
		return url;
	}

	//endregion


	//region Constructors

	private ApiEnvironment(DictionaryEntry2 env)
	{
		environment = env;
	}

	//endregion


	//region Private static methods

	private static String getLocalUrl()
	{
		return "http://purchase-api-local.shop.example/v1.2";
	}

	//endregion
}

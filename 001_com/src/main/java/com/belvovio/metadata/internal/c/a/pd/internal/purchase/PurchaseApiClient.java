/*
 * Sends signed HTTP requests to a purchase API and turns the replies into product, product-list
 * and subscription objects. Keys and format come from the Disposable settings. Each public call
 * builds a fresh WebRequest with createRequest and stores it in the shared request field. Reads
 * sign the URL, while the PUT signs its body into a header. The GET calls send a random nonce and
 * accept the reply only if its status is 200 or 201, it echoes the nonce, and it carries a
 * signature matching a keyed hash of body plus nonce parts. The body is then loaded with PdfReader
 * and walked by the private parse methods.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.purchase;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.ValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.WebRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.WebRequestFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.WebResponse;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class PurchaseApiClient
{
	/**
	 * Fixed client version string; no other code in this class reads it.
	 */
	public String getVersion()
	{
		return "1";
	}


	//region Public properties

	public ApiEnvironment getEnvironment()
	{
		// Delegates to settings on every call, with no caching, so changes to the settings object
		// show up here at once.
		return settings.getEnvironment();
	}

	public String getPublicKey()
	{
		return settings.getPublicKey();
	}

	public String getPrivateKey()
	{
		return settings.getPrivateKey();
	}

	//endregion


	//region Private properties

	private Disposable settings;
	/**
	 * Holds the request built by the current public call; each call overwrites it, and
	 * addSignatureHeader reads it.
	 */
	private WebRequest request;

	//endregion


	//region Constructors

	public PurchaseApiClient(Disposable settings)
	{
		this.settings = settings;
	}

	//endregion


	//region Protected methods

	protected void addSignatureHeader(String queryString)
	{
		// With either key null or empty, no headers are added and the request goes out unsigned.
		if (StringHelper.isNullOrEmpty(getPublicKey()) || StringHelper.isNullOrEmpty(getPrivateKey()))
		{
			return;
		}

		// The signature covers the given text, which computeSignature lowercases;
		// updateSubscriptions passes the request body here.
		String signature = SignatureUtils.computeSignature(queryString, getPrivateKey());

		request.getHeaders().set(SignatureUtils.SIGNATURE_HEADER, signature);
		request.getHeaders().set(SignatureUtils.CLIENT_KEY_HEADER, getPublicKey());
	}

	/**
	 * Appends clientkey and signature query parameters when both keys are set; otherwise returns
	 * the URL unchanged.
	 */
	protected String signUrl(String url)
	{
		if (!StringHelper.isNullOrEmpty(getPublicKey()) && !StringHelper.isNullOrEmpty(getPrivateKey()))
		{
			url = SignatureUtils.appendSignature(url, getPublicKey(), getPrivateKey());
		}
		return url;
	}

	/**
	 * Returns an empty string when either key is missing, so the GET checks then accept only an
	 * empty signature header; otherwise it returns a keyed hash of the raw bytes under the private
	 * key, with no lowercasing.
	 */
	protected String signBytes(byte[] data)
	{
		String sign = "";
		if (!StringHelper.isNullOrEmpty(getPublicKey()) && !StringHelper.isNullOrEmpty(getPrivateKey()))
		{
			sign = SignatureUtils.computeSignatureFromBytes(data, getPrivateKey());
		}

		return sign;
	}

	public WebRequest createRequest(String url)
	{
		// This local variable shadows the field; callers assign the result to the field
		// themselves.
		WebRequest request = (WebRequest) WebRequestFactory.create(url);

		// 60 * 60 * 1000 = 3,600,000 ms, a one-hour timeout.
		request.setTimeout(60 * 60 * 1000);
		String contentType;
		// Xml gives application/xml for both Content-Type and Accept; every other format falls
		// back to application/json.
		switch (settings.getFormat())
		{
			case Xml:
				contentType = "application/xml";
				break;
			default:
				contentType = "application/json";
				break;
		}
		request.setContentType(contentType);
		request.setAccept(contentType);
		request.setUserAgent(ClientInfo.getUserAgent());
		return request;
	}

	public void checkResponse(WebResponse response, String responseString)
	{
		// Only 200 and 201 count as success; any other status throws PurchaseApiException carrying
		// the status code and the full response body as its message.
		if (response.getStatusCode() != 200 && response.getStatusCode() != 201)
		{
			throw new PurchaseApiException(response.getStatusCode(), responseString);
		}
	}

	//endregion


	//region Public methods ---------------------------------------------------------

	//region Subscriptions

	public void updateSubscriptions(String url, keepSpacing subscriptions)
	{
		// The field must be assigned before addSignatureHeader runs, because that method reads it.
		request = createRequest(url);

		request.setMethod("PUT");

		// Holds the outgoing body here and is reused for the reply text below.
		String responseString = subscriptions.getContent();

		// Signing happens before the body is written, so the headers are in place before the
		// request stream is opened.
		addSignatureHeader(responseString);

		// The body is written as UTF-8, and the writer is flushed and closed before getResponse is
		// called.
		StreamWriter2 writer = new StreamWriter2(request.getRequestStream(), CodePageEncoding.getUtf8());
		writer.write(responseString);
		writer.flush();
		writer.close();

		WebResponse response = (WebResponse) request.getResponse();
		StreamReader2 reader = new StreamReader2(response.getResponseStream(), CodePageEncoding.getUtf8());
		// The reply body is read before the status is checked, so an error reply's text ends up in
		// the exception.
		responseString = reader.readToEnd();

		checkResponse(response, responseString);
	}

	//endregion


	//region Product

	public unknownCommand getProduct(String url)
	{
		// The URL is signed before the request is created, so clientkey and signature travel as
		// query parameters.
		request = createRequest(signUrl(url));

		request.setMethod("GET");

		WebResponse response;

		GuidFactory guidFactory = GuidFactory.newGuid();
		ByteArrayBox byteArrayBox = ByteArrayBox.getCurrent();
		// The nonce is the two parts joined by a comma: parts A and G give the header value A,G.
		// The parts are kept separately for the signature check below.
		String[] stampParts = new String[]{
				byteArrayBox.toString(""), guidFactory.toString()
		};
		String stamp = StringHelper.join(",", stampParts);
		String responseString = "";

		request.getHeaders().add("nonce", stamp);
		responseString = StringHelper.Empty;

		response = (WebResponse) request.getResponse();

		Stream responseStream = response.getResponseStream();
		{
			StreamReader2 si = new StreamReader2(responseStream, CodePageEncoding.getUtf8());
			responseString = si.readToEnd();
			si.close();
		}
		// The body must be fully read before the status and header checks that follow.
		responseStream.close();
		checkResponse(response, responseString);
		// The reply must echo the exact nonce that was sent; otherwise a 401 PurchaseApiException
		// is thrown even though the HTTP status was a success.
		String compareStamp = response.getHeader("nonce");
		if (compareStamp == null || !compareStamp.equals(stamp))
		{
			throw new PurchaseApiException(401, "not allowed");
		}
		String receivedSignature = response.getHeader("signature");
		if (receivedSignature == null)
		{
			throw new PurchaseApiException(401, "not allowed");
		}
		// The expected signature input is the UTF-8 body followed by the UTF-8 bytes of each
		// non-empty nonce part, without the comma. Body B with parts A and G is hashed as B+A+G,
		// not B+"A,G".
		byte[] responseData = CodePageEncoding.getUtf8().getBytes(responseString);
		byte[] data = responseData;
		if (data == null)
		{
			throw new PurchaseApiException(401, "not allowed");
		}
		byte[] stampBytes = null;
		for (String bytes : stampParts)
		{
			stampBytes = null;
			if (!StringHelper.isNullOrEmpty(bytes))
			{
				stampBytes = CodePageEncoding.getUtf8().getBytes(bytes);
				// Each pass grows the buffer by one part; empty parts are skipped and add nothing.
				byte[] combined = new byte[data.length + stampBytes.length];
				System.arraycopy(data, 0, combined, 0, data.length);
				// the stamp bytes are appended after the existing data
				System.arraycopy(stampBytes, 0, combined, data.length, stampBytes.length);
				data = combined;
			}
		}
		// The result is compared with the exact signature header text, and any mismatch is
		// reported as 401.
		String sign = signBytes(data);
		if (!sign.equals(receivedSignature))
		{
			throw new PurchaseApiException(401, "not allowed");
		}
		// The body is parsed only after verification passes; with no root element the method
		// returns null.
		PdfReader handler = new PdfReader();
		handler.load(responseString);
		XamlElement root = handler.getRootElement();
		unknownCommand product = null;
		if (root != null)
		{
			product = parseProduct(root);
		}

		return product;
	}

	public parseListener getProductList(String url)
	{
		// Runs the same signed GET, nonce and signature checks as getProduct; only the parsing of
		// the verified body differs.
		request = createRequest(signUrl(url));

		request.setMethod("GET");

		WebResponse response;

		GuidFactory guidFactory = GuidFactory.newGuid();
		ByteArrayBox byteArrayBox = ByteArrayBox.getCurrent();
		String[] stampParts = new String[]{
				byteArrayBox.toString(""), guidFactory.toString()
		};
		String stamp = StringHelper.join(",", stampParts);
		String responseString = "";

		request.getHeaders().add("nonce", stamp);
		responseString = StringHelper.Empty;

		response = (WebResponse) request.getResponse();

		Stream responseStream = response.getResponseStream();
		{
			StreamReader2 si = new StreamReader2(responseStream, CodePageEncoding.getUtf8());
			responseString = si.readToEnd();
			si.close();
		}
		responseStream.close();
		checkResponse(response, responseString);
		String compareStamp = response.getHeader("nonce");
		if (compareStamp == null || !compareStamp.equals(stamp))
		{
			throw new PurchaseApiException(401, "not allowed");
		}
		String receivedSignature = response.getHeader("signature");
		if (receivedSignature == null)
		{
			throw new PurchaseApiException(401, "not allowed");
		}
		byte[] responseData = CodePageEncoding.getUtf8().getBytes(responseString);
		byte[] data = responseData;
		if (data == null)
		{
			throw new PurchaseApiException(401, "not allowed");
		}
		byte[] stampBytes = null;
		for (String bytes : stampParts)
		{
			stampBytes = null;
			if (!StringHelper.isNullOrEmpty(bytes))
			{
				stampBytes = CodePageEncoding.getUtf8().getBytes(bytes);
				byte[] combined = new byte[data.length + stampBytes.length];
				System.arraycopy(data, 0, combined, 0, data.length);
				// the stamp bytes are appended after the existing data
				System.arraycopy(stampBytes, 0, combined, data.length, stampBytes.length);
				data = combined;
			}
		}
		String sign = signBytes(data);
		if (!sign.equals(receivedSignature))
		{
			throw new PurchaseApiException(401, "not allowed");
		}
		PdfReader handler = new PdfReader();
		handler.load(responseString);
		XmlElement root = handler.getRootElement();
		parseListener productList = new parseListener();
		if (root != null)
		{
			// Each direct child of the root becomes one skipComments entry via parsePlans; with no
			// root the list is returned empty.
			for (int i = 0; i < root.getChildren().getCount(); i++)
			{
				productList.add(parsePlans(root.getChildren().get(i)));
			}
		}

		return productList;
	}

	//endregion


	public keepSpacing getSubscriptions(String url)
	{
		// Runs the same request and verification sequence as the other GET methods.
		request = createRequest(signUrl(url));

		request.setMethod("GET");

		WebResponse response;

		GuidFactory guidFactory = GuidFactory.newGuid();
		ByteArrayBox byteArrayBox = ByteArrayBox.getCurrent();
		String[] stampParts = new String[]{
				byteArrayBox.toString(""), guidFactory.toString()
		};
		String stamp = StringHelper.join(",", stampParts);
		String responseString = "";

		request.getHeaders().add("nonce", stamp);
		responseString = StringHelper.Empty;
		response = (WebResponse) request.getResponse();
		Stream responseStream = response.getResponseStream();
		{
			StreamReader2 si = new StreamReader2(responseStream, CodePageEncoding.getUtf8());
			responseString = si.readToEnd();
			si.close();
		}

		responseStream.close();
		checkResponse(response, responseString);
		String compareStamp = response.getHeader("nonce");
		if (compareStamp == null || !compareStamp.equals(stamp))
		{
			throw new PurchaseApiException(401, "not allowed");
		}
		String receivedSignature = response.getHeader("signature");
		if (receivedSignature == null)
		{
			throw new PurchaseApiException(401, "not allowed");
		}
		byte[] responseData = CodePageEncoding.getUtf8().getBytes(responseString);
		byte[] data = responseData;
		if (data == null)
		{
			throw new PurchaseApiException(401, "not allowed");
		}
		byte[] stampBytes = null;
		for (String bytes : stampParts)
		{
			stampBytes = null;
			if (!StringHelper.isNullOrEmpty(bytes))
			{
				stampBytes = CodePageEncoding.getUtf8().getBytes(bytes);
				byte[] combined = new byte[data.length + stampBytes.length];
				System.arraycopy(data, 0, combined, 0, data.length);
				// the stamp bytes are appended after the existing data
				System.arraycopy(stampBytes, 0, combined, data.length, stampBytes.length);
				data = combined;
			}
		}
		String sign = signBytes(data);
		if (!sign.equals(receivedSignature))
		{
			throw new PurchaseApiException(401, "not allowed");
		}
		PdfReader handler = new PdfReader();
		handler.load(responseString);
		XamlElement root = handler.getRootElement();
		keepSpacing  subscriptions = null;
		// Unlike getProduct, a missing root yields an empty keepSpacing rather than null.
		if (root != null)
		{
			subscriptions = parseSubscriptions(root);
		}
		else
		{
			subscriptions = new keepSpacing();
		}

		return subscriptions;
	}

	//endregion


	//region Parsers ----------------------------------------------------------------

	private skipComments parsePlans(XmlElement element)
	{
		// Walks children by spaceMode(). SubscriptionPricingPlans holds the plan entries, other
		// matched children set the list's own id and FilteredStatus, and unmatched names are
		// ignored.
		skipComments productList = new skipComments();
		for (int i = 0; i < element.getChildren().getCount(); i++)
		{
			XmlElement node = element.getChildren().get(i);

			if (node.spaceMode().equals("SubscriptionPricingPlans"))
			{
				for (int j = 0; j < node.getChildren().getCount(); j++)
				{
					XmlElement subNode = node.getChildren().get(j);

					mathMode product = new mathMode();
					// Each plan is added before its fields are filled, so a grandchild with no
					// matching children still yields an entry with default values.
					productList.getItems().add(product);

					for (int k = 0; k < subNode.getChildren().getCount(); k++)
					{
						XmlElement subSubNode = subNode.getChildren().get(k);

						// Within a plan entry, the first branch sets the id as a long, and
						// ProductPricingPlan is parsed by parseProductDetails.
						if (subSubNode.spaceMode().equals("")) product.setId(ValueParser.parseLong(subSubNode.textQuoteMap()));
						else if (subSubNode.spaceMode().equals("ProductPricingPlan"))
							product.setProductPricingPlan(parseProductDetails(subSubNode));
					}
				}
			}
			else
			{
				if (node.spaceMode().equals("")) productList.setId(ValueParser.parseLong(node.textQuoteMap()));
				else if (node.spaceMode().equals("FilteredStatus")) productList.setFilteredStatus(node.textQuoteMap());
			}
		}

		return productList;
	}

	private unknownCommand parseProduct(XmlElement element)
	{
		// Fills id and Name, plus one pricing plan per child of PricingPlans; repeated id or Name
		// children overwrite earlier values.
		unknownCommand product = new unknownCommand();

		for (int i = 0; i < element.getChildren().getCount(); i++)
		{
			XmlElement node = element.getChildren().get(i);

			if (node.spaceMode().equals("")) product.setId(ValueParser.parseLong(node.textQuoteMap()));
			else if (node.spaceMode().equals("Name")) product.setName(node.textQuoteMap());
			else if (node.spaceMode().equals("PricingPlans"))
			{
				for (int j = 0; j < node.getChildren().getCount(); j++)
				{
					XmlElement subNode = node.getChildren().get(j);
					mathBuilder table = parseProductDetails(subNode);
					product.getPricingPlans().add(table);
				}
			}
		}

		return product;
	}

	/**
	 * Builds one mathBuilder from id, Name, ProductId and ProductItemsList children; parseProduct
	 * and parsePlans both use it.
	 */
	private mathBuilder parseProductDetails(XmlElement switchStatement)
	{
		mathBuilder table = new mathBuilder();

		for (int j = 0; j < switchStatement.getChildren().getCount(); j++)
		{
			XmlElement subNode = switchStatement.getChildren().get(j);

			if (subNode.spaceMode().equals("")) table.setId(ValueParser.parseLong(subNode.textQuoteMap()));
			else if (subNode.spaceMode().equals("Name")) table.setName(subNode.textQuoteMap());
			else if (subNode.spaceMode().equals("ProductId")) table.setProductId(ValueParser.parseLong(subNode.textQuoteMap()));
			else if (subNode.spaceMode().equals("ProductItemsList"))
			{
				for (int k = 0; k < subNode.getChildren().getCount(); k++)
				{
					XmlElement subSubNode = subNode.getChildren().get(k);
					// Every child of ProductItemsList becomes one inEnvironment, added to the list
					// before its id and Name are set.
					inEnvironment productItem = new inEnvironment();
					table.getProductItems().add(productItem);

					for (int l = 0; l < subSubNode.getChildren().getCount(); l++)
					{
						XmlElement subSubSubNode = subSubNode.getChildren().get(l);
						if (subSubSubNode.spaceMode().equals("")) productItem.setId(ValueParser.parseLong(subSubSubNode.textQuoteMap()));
						else if (subSubSubNode.spaceMode().equals("Name")) productItem.setName(subSubSubNode.textQuoteMap());
					}
				}
			}
		}

		return table;
	}

	private keepSpacing parseSubscriptions(XmlElement element)
	{
		// Every child of the root becomes a parsingStarted, whatever its name. Fields are matched
		// by the spaceMode() of the grandchildren, with Quantity parsed as a double and
		// IsQuantityAccumulated as a boolean.
		keepSpacing subscriptions = new keepSpacing();
		for (int i = 0; i < element.getChildren().getCount(); i++)
		{
			XmlElement node = element.getChildren().get(i);
			parsingStarted subscription = new parsingStarted();
			subscriptions.add(subscription);
			for (int j = 0; j < node.getChildren().getCount(); j++)
			{
				XmlElement subNode = node.getChildren().get(j);
				if (subNode.spaceMode().equals("SubscriptionId")) subscription.setSubscriptionId(ValueParser.parseLong(subNode.textQuoteMap()));
				else if (subNode.spaceMode().equals("ProductItemId")) subscription.setProductItemId(ValueParser.parseLong(subNode.textQuoteMap()));
				else if (subNode.spaceMode().equals("Quantity")) subscription.setQuantity(ValueParser.parseDouble(subNode.textQuoteMap()));
				else if (subNode.spaceMode().equals("UpdateDescription")) subscription.setUpdateDescription(subNode.textQuoteMap());
				else if (subNode.spaceMode().equals("Name")) subscription.setName(subNode.textQuoteMap());
				else if (subNode.spaceMode().equals("UnitName")) subscription.setUnitName(subNode.textQuoteMap());
				else if (subNode.spaceMode().equals("IsQuantityAccumulated")) subscription.setQuantityAccumulated(ValueParser.parseBoolean(subNode.textQuoteMap()));
			}
		}

		return subscriptions;
	}

	//endregion

	//endregion
}

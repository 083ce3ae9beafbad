/*
 * Checks a public/private key pair against a remote purchase service and keeps the outcome in a
 * shared static instance that getLicenseStatus reads. setMeteredKey accepts a pair when the first
 * subscription returned has an active-like status, stores the keys and moves licenseState from
 * 4096 to 256. Every remote call builds a path template, URL-encodes its placeholders, strips any
 * left unfilled, sends it through ApiClient with the fixed api key, secret and base URL, and turns
 * the XML reply into Subscription, SubscriptionItem or Product objects. reportUsage later pushes
 * pending usage from LicenseState to the subscription and puts it back when the push does not
 * succeed. LicenseState fields guarded by blockLock and countLock track how long the service has
 * answered 500 and how many reports have failed; either can replace the shared instance with a
 * fresh, unlicensed client.
 */
package com.belvovio.metadata.internal.digest;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/*
 *   This class provides access to the metered licensing purchase API
 */
class MeteredLicenseClient {

	/**
	 * Set only after setMeteredKey accepts a pair; the getters and reportUsage treat a null key as
	 * having no metered key.
	 */
	private String publicKey;
	private String privateKey;
	/*
	 * state of metered license
	 * 4096 until a metered key is accepted, 256 afterwards
	 */
	private int licenseState;
	/**
	 * Credentials and endpoint passed to every ApiClient; the constructor picks them from
	 * LicenseEnvironment.qa.
	 */
	private String apiKey;
	private String apiSecret;
	private String apiBaseUrl;
	/**
	 * Default site subdomain for subscription lookups; fetchSubscriptions overrides it for some
	 * public key prefixes.
	 */
	private String productName;
	private final long oneDayMillis = 86400000L;
	private final int maxFailedAttempts = 10;
	private final long refreshIntervalMillis = 86400000L;

	/**
	 * Read by getLicenseStatus. setMeteredKey replaces it with the accepting object, and
	 * reportUsage replaces it with a new unlicensed client when the subscription is no longer
	 * active or failures pile up.
	 */
	static MeteredLicenseClient instance = new MeteredLicenseClient();

	/*
	 * get instance of MeteredLicenseClient class
	 */
	static MeteredLicenseClient getInstance() {
		return instance;
	}

	/*
	 * constructor
	 */
	public MeteredLicenseClient() {
		// Every new client starts unlicensed; only setMeteredKey moves the state to 256.
		licenseState = 4096;
		apiKey = "API_KEY_PLACEHOLDER";
		apiSecret = "API_SECRET_PLACEHOLDER";
		apiBaseUrl = "https://purchase-api.billing.example/v1.2";
		productName = "Aspose";
		if (LicenseEnvironment.qa) {
			apiKey = "QA_API_KEY_PLACEHOLDER";
			apiSecret = "QA_API_SECRET_PLACEHOLDER";
			apiBaseUrl = "https://purchase-api-qa.billing.example/v1.2";
		} else {
			apiKey = "API_KEY_PLACEHOLDER";
			apiSecret = "API_SECRET_PLACEHOLDER";
			apiBaseUrl = "https://purchase-api.billing.example/v1.2";
		}
		// The brand flag is checked after the environment, so it changes only the product name and
		// never the endpoint.
		if (LicenseEnvironment.belvoVioBrand) {
			productName = "BelvoVio";
		}
	}

	/*
	 * set metered key. return valid subscription status.
	 */
	boolean setMeteredKey(String publicKey, String privateKey) {
		// net records that the service answered without throwing, which later clears the 500 timer
		// in LicenseState.
		boolean valid = false;
		boolean net = false;
		try {
			// Null or empty keys are rejected without any network call.
			if (publicKey == null || privateKey == null || publicKey.length() == 0 || privateKey.length() == 0)
				return false;

			List<Subscription> subscriptionList = fetchSubscriptions(publicKey, privateKey);
			if (subscriptionList != null && subscriptionList.size() == 0)
				valid = valid;
			// Only the first subscription's status decides; a null list from an empty reply gives
			// false.
			valid = isActiveSubscription(subscriptionList);
			// The accepting object becomes the shared instance, so getLicenseStatus reports 1
			// whichever object made the call.
			if (valid) {
				this.publicKey = publicKey;
				this.privateKey = privateKey;
				licenseState = 256;
				instance = this;
			}
			net = true;
		} catch (ApiException e) {
			// A 500 reply starts a grace window at the first such reply; until more than 24 hours
			// have passed since then, the pair is accepted without being checked. Example: first
			// 500 at hour 0, another at hour 20 still accepts, one at hour 25 returns false. Other
			// API errors, including status 1006 from parsing, leave valid false.
			if (e.getStatusCode() == 500) {
				boolean pass = false;
				LicenseState.getInstance().blockLock.lock();
				try {
					if (LicenseState.getInstance().blockedSince == -1L)
						LicenseState.getInstance().blockedSince = System.currentTimeMillis();
					if (System.currentTimeMillis() - LicenseState.getInstance().blockedSince > 86400000L)
						pass = true;
				} finally {
					LicenseState.getInstance().blockLock.unlock();
				}
				if (!pass) {
					this.publicKey = publicKey;
					this.privateKey = privateKey;
					licenseState = 256;
					instance = this;
					valid = true;
				}
			}
		} catch (Exception ex) {
		}
		// A completed round trip ends any streak of 500 replies, so the next 500 opens a fresh
		// 24-hour window.
		if (net) {
			LicenseState.getInstance().blockLock.lock();
			try {
				LicenseState.getInstance().blockedSince = -1L;
			} finally {
				LicenseState.getInstance().blockLock.unlock();
			}
		}
		return valid;
	}

	/*
	 * return valid status of specified subscription list
	 */
	private boolean isActiveSubscription(List<Subscription> subscriptionList) {
		boolean ret = false;
		// Case-insensitive substring match on the first subscription's status, so "Active" or
		// "Trialing" count as valid.
		if (subscriptionList != null && subscriptionList.size() > 0) {
			String status = subscriptionList.get(0).getStatus();
			if (status != null) {
				status = status.toLowerCase();
				if (status.indexOf("active") != -1 || status.indexOf("trialing") != -1
						|| status.indexOf("billnotpaidontimeretrying") != -1) {
					ret = true;
				}
			}
		}
		return ret;
	}

	/*
	 * get subscriptionList of specified account info.
	 */
	private List<Subscription> fetchSubscriptions(String publicKey, String privateKey) throws Exception {
		// A new ApiClient is built for each call; nothing is cached between calls.
		ApiClient apiClient = ApiClient.create(new ApiCredentials(apiKey, apiSecret), apiBaseUrl, false);
		// status, pageNumber and pageSize are never filled; the later strip leaves them as empty
		// query values, e.g. "status=&pageNumber=".
		String resourcePath = "/subscriptions/site-{siteSubdomain}?status={status}&pageNumber={pageNumber}&pageSize={pageSize}&publicApiKey={publicApiKey}&privateApiKey={privateApiKey}";
		resourcePath = resourcePath.replace("{format}", "xml");
		resourcePath = resourcePath.replaceAll("\\*", "");
		String method = "GET";
		HashMap<String, String> headerParams = new HashMap<String, String>();
		HashMap<String, String> formParams = new HashMap<String, String>();
		String productString = productName;
		// The lowercased public key picks the site subdomain by prefix; the longer prefix is
		// tested before the shorter one that it begins with, so reordering these branches would
		// change which one matches.
		String pubkey = publicKey.toLowerCase();
		if (pubkey.startsWith("asposeforcloud")) {
			productString = "asposeforcloud";
		} else if (pubkey.startsWith("groupdocsforcloud2")) {
			productString = "groupdocsforcloud2";
		} else if (pubkey.startsWith("conholdateforcloud")) {
			productString = "conholdateforcloud";
		} else if (pubkey.startsWith("conholdate")) {
			productString = "conholdate";
		}
		resourcePath = resourcePath.replace("{siteSubdomain}", ApiClient.encode(productString));
		resourcePath = resourcePath.replace("{publicApiKey}", ApiClient.encode(publicKey));
		resourcePath = resourcePath.replace("{privateApiKey}", ApiClient.encode(privateKey));
		// Removes any placeholder still present, such as "{status}".
		resourcePath = resourcePath.replaceAll("\\{\\w*\\}", "");
		// A null or empty reply yields null, which callers treat as having no subscription.
		String response = apiClient.invoke(resourcePath, method, headerParams, null, formParams);
		if (response != null && response.length() != 0) {
			Subscription valueObject;
			try {
				StringReader sreader = new StringReader(response);
				InputSource is = new InputSource(sreader);
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// With DOCTYPE declarations disallowed, a reply carrying one fails to parse and
				// surfaces as ApiException 1006.
				factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document xmlDoc = builder.parse(is);
				Element xmlRoot = xmlDoc.getDocumentElement();
				List<Subscription> ret = new ArrayList<Subscription>();
				if (xmlRoot != null) {
					NodeList nodes = xmlRoot.getChildNodes();
					// Each direct child node of the root, text nodes included, is passed to
					// parseSubscription, and the list keeps the document order.
					for (int j = 0; j < nodes.getLength(); j++) {
						valueObject = parseSubscription(nodes.item(j));
						ret.add(valueObject);
					}
				}
				return ret;
			} catch (Exception ex) {
				// Any parse failure, such as a non-numeric Id, is rethrown as ApiException 1006
				// that carries the raw reply.
				throw new ApiException(1006, new String[] { response },
						"Error in converting response json value to java object : " + ex.getMessage(), ex);
			}
		} else {
			return null;
		}
	}

	/*
	 * return 1 if a metered key is set, else 0
	 */
	static int getLicenseStatus() {
		// Gives 1 only when the shared instance exists and its state is 256; a null instance or
		// state 4096 gives 0.
		return (instance == null || instance.licenseState != 256 ? true : false) ? 0 : 1;
	}

	/*
	 * return totalProcessedQuantity of current metered key
	 */
	double getProcessedQuantity() throws Exception {
		// Queries the service afresh: first subscription, then its items, returning the quantity
		// of the item named exactly "Processed Quantity", or 0 if none has that name. A null or
		// empty subscription list throws.
		if (publicKey == null || privateKey == null)
			throw new Exception("You should set metered key firstly.");
		double processedQuantity = 0;
		try {
			List<Subscription> subscriptionList = fetchSubscriptions(publicKey, privateKey);
			if (subscriptionList != null && subscriptionList.size() > 0) {
				List<SubscriptionItem> itemList = fetchSubscriptionItems(subscriptionList.get(0).getId());
				if (itemList != null && itemList.size() > 0) {
					for (SubscriptionItem item : itemList) {
						if (item.getName().equals("Processed Quantity")) {
							processedQuantity = item.getQuantity();
							break;
						}
					}
				}
			} else {
				throw new Exception("There is no subscription.");
			}
		} catch (Exception ex) {
			throw ex;
		}
		return processedQuantity;
	}

	/*
	 * return credits of current metered key
	 */
	double getCredits() throws Exception {
		// Same flow as getProcessedQuantity, but reads the item named exactly "Credits".
		if (publicKey == null || privateKey == null)
			throw new Exception("You should set metered key firstly.");
		double credits = 0;
		try {
			List<Subscription> subscriptionList = fetchSubscriptions(publicKey, privateKey);
			if (subscriptionList != null && subscriptionList.size() > 0) {
				List<SubscriptionItem> itemList = fetchSubscriptionItems(subscriptionList.get(0).getId());
				if (itemList != null && itemList.size() > 0) {
					for (SubscriptionItem item : itemList) {
						if (item.getName().equals("Credits")) {
							credits = item.getQuantity();
							break;
						}
					}
				}
			} else {
				throw new Exception("There is no subscription.");
			}
		} catch (Exception ex) {
			throw ex;
		}
		return credits;
	}

	/*
	 * get subscriptionItemList of specified account info.
	 */
	private List<SubscriptionItem> fetchSubscriptionItems(Long id) throws Exception {
		// A null id leaves "{id}" to be stripped, giving the path "/subscriptions//items".
		ApiClient apiClient = ApiClient.create(new ApiCredentials(apiKey, apiSecret), apiBaseUrl, false);
		String resourcePath = "/subscriptions/{id}/items";
		resourcePath = resourcePath.replace("{format}", "xml");
		resourcePath = resourcePath.replaceAll("\\*", "");
		String method = "GET";
		HashMap<String, String> headerParams = new HashMap<String, String>();
		HashMap<String, String> formParams = new HashMap<String, String>();
		if (id != null) {
			resourcePath = resourcePath.replace("{id}", ApiClient.encode(id));
		}
		resourcePath = resourcePath.replaceAll("\\{\\w*\\}", "");
		String response = apiClient.invoke(resourcePath, method, headerParams, null, formParams);
		if (response != null && response.length() != 0) {
			List<SubscriptionItem> valueObject;
			try {
				StringReader sreader = new StringReader(response);
				InputSource is = new InputSource(sreader);
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document xmlDoc = builder.parse(is);
				Element xmlRoot = xmlDoc.getDocumentElement();
				// A root with no children gives an empty list; only an empty reply gives null.
				if (xmlRoot != null) {
					valueObject = parseSubscriptionItems(xmlRoot);
				} else {
					valueObject = new ArrayList<SubscriptionItem>();
				}
				return valueObject;
			} catch (Exception ex) {
				throw new ApiException(1006, new String[] { response },
						"Error in converting response json value to java object : " + ex.getMessage(), ex);
			}
		} else {
			return null;
		}
	}

	/*
	 * get product of specified Id
	 */
	private Product fetchProduct(Long id) throws Exception {
		// Returns null when the reply is empty, and reportUsage then keeps the pricing plan
		// embedded in the subscription.
		ApiClient apiClient = ApiClient.create(new ApiCredentials(apiKey, apiSecret), apiBaseUrl, false);
		String resourcePath = "/products/{id}";
		resourcePath = resourcePath.replace("{format}", "xml");
		resourcePath = resourcePath.replaceAll("\\*", "");
		String method = "GET";
		HashMap<String, String> headerParams = new HashMap<String, String>();
		HashMap<String, String> formParams = new HashMap<String, String>();
		if (id != null) {
			resourcePath = resourcePath.replace("{id}", ApiClient.encode(id));
		}
		resourcePath = resourcePath.replaceAll("\\{\\w*\\}", "");
		String response = apiClient.invoke(resourcePath, method, headerParams, null, formParams);
		if (response != null && response.length() != 0) {
			Product valueObject = null;
			try {
				StringReader sreader = new StringReader(response);
				InputSource is = new InputSource(sreader);
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document xmlDoc = builder.parse(is);
				Element xmlRoot = xmlDoc.getDocumentElement();
				if (xmlRoot != null) {
					valueObject = parseProduct(xmlRoot);
				}
				return valueObject;
			} catch (Exception ex) {
				throw new ApiException(1006, new String[] { response },
						"Error in converting response json value to java object : " + ex.getMessage(), ex);
			}
		} else {
			return null;
		}
	}

	/*
	 * report pending usage to the purchase service; unreported usage is put back
	 */
	void reportUsage() {

		// Does nothing without stored keys or when no usage is pending.
		if (publicKey == null || privateKey == null)
			return;
		double pendingQuantity = LicenseState.getInstance().getPendingQuantity();
		long pendingCredits = LicenseState.getInstance().getPendingCredits();
		if (pendingQuantity == 0 && pendingCredits == 0)
			return;
		// pass means the usage read above is handed back to LicenseState; only a successful PUT
		// clears it. fail counts toward the failure limit below.
		boolean pass = true;
		boolean net = false;
		boolean fail = false;
		try {
			List<Subscription> subscriptionList = fetchSubscriptions(publicKey, privateKey);
			// A subscription that is no longer active replaces the shared instance with an
			// unlicensed client and returns at once, so pending usage is not put back and the
			// counters are left as they are.
			if (isActiveSubscription(subscriptionList) == false) {
				instance = new MeteredLicenseClient();
				return;
			}
			// Only the first subscription's first pricing plan is used. The full product is
			// fetched so that the plan with the same id, with its item list, replaces the embedded
			// one.
			if (subscriptionList != null && subscriptionList.size() > 0 && subscriptionList.get(0).getPricingPlans() != null && subscriptionList.get(0).getPricingPlans().size() > 0
					&& subscriptionList.get(0).getPricingPlans().get(0).getProductPricingPlan() != null) {
				PricingPlan pricingPlan = subscriptionList.get(0).getPricingPlans().get(0).getProductPricingPlan();
				Product product = fetchProduct(pricingPlan.getProductId());
				if (product != null) {
					for (PricingPlan plan : product.getPricingPlans()) {
						if (plan.getId().longValue() == pricingPlan.getId().longValue()) {
							pricingPlan = plan;
							break;
						}
					}
				}
				// Keeps the product items that match a pending kind. Example: pendingQuantity 3.5
				// and pendingCredits 0 keep only "Processed Quantity".
				ArrayList<ProductItem> productItems = new ArrayList<ProductItem>();
				for (ProductItem item : pricingPlan.getItems()) {
					if (pendingQuantity > 0 && item.getName().equals("Processed Quantity")) {
						productItems.add(item);
					} else if (pendingCredits > 0 && item.getName().equals("Credits")) {
						productItems.add(item);
					}
				}
				// Builds one SubscriptionItem per kept product item for the first subscription,
				// flagged as accumulated; the long credit count is sent as a Double.
				if (productItems != null && productItems.size() > 0 && (pendingQuantity > 0 || pendingCredits > 0)) {
					List<SubscriptionItem> updateItems = new ArrayList<SubscriptionItem>();
					for (ProductItem item : productItems) {
						if (item.getName().equals("Processed Quantity")) {
							SubscriptionItem updateItem = new SubscriptionItem();
							updateItem.setProductItemId(item.getId());
							updateItem.setQuantity(pendingQuantity);
							updateItem.setSubscriptionId(subscriptionList.get(0).getId());
							updateItem.setQuantityAccumulated(true);
							updateItems.add(updateItem);
						} else if (item.getName().equals("Credits")) {
							SubscriptionItem updateItem = new SubscriptionItem();
							updateItem.setProductItemId(item.getId());
							updateItem.setQuantity(Double.valueOf(pendingCredits));
							updateItem.setSubscriptionId(subscriptionList.get(0).getId());
							updateItem.setQuantityAccumulated(true);
							updateItems.add(updateItem);
						}
					}
					// A failed PUT sets fail while pass stays true, so the usage is put back and
					// counted as a failure. If no item matched, neither flag changes, so usage is
					// put back and the failure counters reset.
					try {
						updateSubscriptionItems(subscriptionList.get(0).getId(), updateItems);
						pass = false;
					} catch (Exception ex) {
						fail = true;
					}
				}
			}
			net = true;
		} catch (ApiException apex) {
			// Within 24 hours of the first 500, a 500 is not counted as a failure, though usage is
			// still put back; after that it counts. Any other API error counts at once.
			if (apex.getStatusCode() == 500) {
				boolean expired = false;
				LicenseState.getInstance().blockLock.lock();
				try {
					if (LicenseState.getInstance().blockedSince == -1L)
						LicenseState.getInstance().blockedSince = System.currentTimeMillis();
					if (System.currentTimeMillis() - LicenseState.getInstance().blockedSince > 86400000L) {
						expired = true;
					}
				} finally {
					LicenseState.getInstance().blockLock.unlock();
				}
				if (expired)
					fail = true;
			} else
				fail = true;
		} catch (Exception ex) {
			fail = true;
		}
		if (pass) {
			LicenseState.getInstance().updatePendingUsage(pendingQuantity, false);
			LicenseState.getInstance().updatePendingUsage(pendingCredits, false);
		}
		// The instance is replaced only when more than 24 hours have passed since the first
		// failure and more than 10 failures are counted. Example: 11 failures with the first 25
		// hours ago resets it, while 11 failures within 2 hours do not. Any run that is not a
		// failure resets both counters.
		if (fail) {
			LicenseState.getInstance().countLock.lock();
			try {
				if (LicenseState.getInstance().firstFailureTime == -1L)
					LicenseState.getInstance().firstFailureTime = System.currentTimeMillis();
				LicenseState.getInstance().failureCount++;
				if (System.currentTimeMillis() - LicenseState.getInstance().firstFailureTime > 86400000L
						&& LicenseState.getInstance().failureCount > 10) {
					instance = new MeteredLicenseClient();
				}
			} finally {
				LicenseState.getInstance().countLock.unlock();
			}
		} else {
			LicenseState.getInstance().countLock.lock();
			try {
				LicenseState.getInstance().firstFailureTime = -1L;
				LicenseState.getInstance().failureCount = 0;
			} finally {
				LicenseState.getInstance().countLock.unlock();
			}
		}
		// A completed round trip clears the 500 timer, as in setMeteredKey.
		if (net) {
			LicenseState.getInstance().blockLock.lock();
			try {
				LicenseState.getInstance().blockedSince = -1L;
			} finally {
				LicenseState.getInstance().blockLock.unlock();
			}
		}
	}

	/*
	 * send specified updated subscription information to the purchase service.
	 */
	private void updateSubscriptionItems(Long id, List<SubscriptionItem> contents) throws Exception {
		// Sends the items as an XML body with PUT; the reply is ignored, and errors reach
		// reportUsage.
		ApiClient apiClient = ApiClient.create(new ApiCredentials(apiKey, apiSecret), apiBaseUrl, false);
		String resourcePath = "/subscriptions/{id}/items";
		resourcePath = resourcePath.replace("{format}", "json");
		resourcePath = resourcePath.replaceAll("\\*", "");
		String method = "PUT";
		HashMap<String, String> headerParams = new HashMap<String, String>();
		HashMap<String, String> formParams = new HashMap<String, String>();
		resourcePath = resourcePath.replace("{id}", ApiClient.encode(id));
		resourcePath = resourcePath.replaceAll("\\{\\w*\\}", "");
		String xmlString = buildSubscriptionItemsXml(contents);
		apiClient.invoke(resourcePath, method, headerParams, xmlString, formParams);
	}

	/*
	 * parse xml node to its valueObject of Subscription class
	 */
	private Subscription parseSubscription(Node node) {
		// Reads Id, FilteredStatus and each SubscriptionPricingPlans child as a plan with its Id
		// and ProductPricingPlan; other elements are ignored. Non-numeric Id text throws
		// NumberFormatException, which the caller wraps as 1006.
		Subscription valueObject = new Subscription();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals("SubscriptionPricingPlans")) {
				NodeList items = child.getChildNodes();
				for (int j = 0; j < items.getLength(); j++) {
					Node item = items.item(j);
					SubscriptionPricingPlan plan = new SubscriptionPricingPlan();
					valueObject.getPricingPlans().add(plan);
					NodeList nodes = item.getChildNodes();
					for (int k = 0; k < nodes.getLength(); k++) {
						Node childNode = nodes.item(k);
						if (childNode.getNodeName().equals("Id")) {
							plan.setId(Long.parseLong(childNode.getTextContent()));
						} else if (childNode.getNodeName().equals("ProductPricingPlan")) {
							plan.setProductPricingPlan(parsePricingPlan(childNode));
						}
					}
				}
			} else if (child.getNodeName().equals("Id")) {
				valueObject.setId(Long.parseLong(child.getTextContent()));
			} else if (child.getNodeName().equals("FilteredStatus")) {
				valueObject.setStatus(child.getTextContent());
			}
		}
		return valueObject;
	}

	/*
	 * parse xml node to its valueObject of Product class
	 */
	private Product parseProduct(Node node) {
		// Reads Id, Name and every PricingPlans child through parsePricingPlan.
		Product valueObject = new Product();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals("Id")) {
				valueObject.setId(Long.parseLong(child.getTextContent()));
			} else if (child.getNodeName().equals("Name")) {
				valueObject.setName(child.getTextContent());
			} else if (child.getNodeName().equals("PricingPlans")) {
				NodeList nodes = child.getChildNodes();
				for (int j = 0; j < nodes.getLength(); j++) {
					Node node2 = nodes.item(j);
					valueObject.getPricingPlans().add(parsePricingPlan(node2));
				}
			}
		}
		return valueObject;
	}

	/*
	 * parse xml node to its valueObject of PricingPlan class
	 */
	private PricingPlan parsePricingPlan(Node node) {
		// Each ProductItemsList child becomes a ProductItem holding its Id and Name; items are
		// added before they are filled, so an item with neither element still appears.
		PricingPlan valueObject = new PricingPlan();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals("Id")) {
				valueObject.setId(Long.parseLong(child.getTextContent()));
			} else if (child.getNodeName().equals("Name")) {
				valueObject.setName(child.getTextContent());
			} else if (child.getNodeName().equals("ProductId")) {
				valueObject.setProductId(Long.parseLong(child.getTextContent()));
			} else if (child.getNodeName().equals("ProductItemsList")) {
				NodeList items = child.getChildNodes();
				for (int j = 0; j < items.getLength(); j++) {
					Node item = items.item(j);
					ProductItem productItem = new ProductItem();
					valueObject.getItems().add(productItem);
					NodeList nodes = item.getChildNodes();
					for (int k = 0; k < nodes.getLength(); k++) {
						Node node2 = nodes.item(k);
						if (node2.getNodeName().equals("Id")) {
							productItem.setId(Long.parseLong(node2.getTextContent()));
						} else if (node2.getNodeName().equals("Name")) {
							productItem.setName(node2.getTextContent());
						}
					}
				}
			}
		}
		return valueObject;
	}

	/*
	 * parse xml node to its valueObject of SubscriptionItemList class
	 */
	private List<SubscriptionItem> parseSubscriptionItems(Node node) {
		// Every child of the root becomes a SubscriptionItem, and only the listed element names
		// are copied into it.
		List<SubscriptionItem> valueObject = new ArrayList<SubscriptionItem>();
		NodeList items = node.getChildNodes();
		for (int i = 0; i < items.getLength(); i++) {
			Node item = items.item(i);
			SubscriptionItem productItem = new SubscriptionItem();
			valueObject.add(productItem);
			NodeList nodes = item.getChildNodes();
			for (int k = 0; k < nodes.getLength(); k++) {
				Node node2 = nodes.item(k);
				if (node2.getNodeName().equals("SubscriptionId")) {
					productItem.setSubscriptionId(Long.parseLong(node2.getTextContent()));
				} else if (node2.getNodeName().equals("ProductItemId")) {
					productItem.setProductItemId(Long.parseLong(node2.getTextContent()));
				} else if (node2.getNodeName().equals("Quantity")) {
					productItem.setQuantity(Double.parseDouble(node2.getTextContent()));
				} else if (node2.getNodeName().equals("UpdateDescription")) {
					productItem.setUpdateDescription(node2.getTextContent());
				} else if (node2.getNodeName().equals("Name")) {
					productItem.setName(node2.getTextContent());
				} else if (node2.getNodeName().equals("UnitName")) {
					productItem.setUnitName(node2.getTextContent());
				} else if (node2.getNodeName().equals("IsQuantityAccumulated")) {
					productItem.setQuantityAccumulated(Boolean.parseBoolean(node2.getTextContent()));
				}
			}
		}
		return valueObject;
	}

	/*
	 * convert subscriptionItemList to xml string.
	 */
	private String buildSubscriptionItemsXml(List<SubscriptionItem> itemList) {
		// Builds the PUT body; elements whose value is null are left out, apart from Quantity.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append(
				"<ArrayOfSubscriptionItem xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		for (SubscriptionItem item : itemList) {
			sb.append("<SubscriptionItem>");
			if (item.getUpdateDescription() != null)
				sb.append("<UpdateDescription>" + item.getUpdateDescription() + "</UpdateDescription>");
			sb.append("<IsQuantityAccumulated>").append(item.isQuantityAccumulated()).append("</IsQuantityAccumulated>");
			if (item.getName() != null) {
				sb.append("<Name>" + item.getName() + "</Name>");
			}
			sb.append("<ProductItemId>" + item.getProductItemId() + "</ProductItemId>");
			// Quantity is written with Locale.US "%f", so there is always a dot and six decimals,
			// e.g. 2.5 becomes "2.500000"; a null quantity is written as "null".
			sb.append("<Quantity>"
					+ (item.getQuantity() == null ? "null" : String.format(Locale.US, "%f", item.getQuantity()))
					+ "</Quantity>");
			sb.append("<SubscriptionId>" + item.getSubscriptionId() + "</SubscriptionId>");
			if (item.getUnitName() != null) {
				sb.append("<UnitName>" + item.getUnitName() + "</UnitName>");
			}
			sb.append("<ChangesHistory />");
			sb.append("</SubscriptionItem>");
		}
		sb.append("</ArrayOfSubscriptionItem>");
		String xmlString = sb.toString();
		return xmlString;
	}

}

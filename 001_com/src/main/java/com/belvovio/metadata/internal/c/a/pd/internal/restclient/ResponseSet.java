/*
 * Holds one response's list of ProductItem entries together with a name, an optional expiry and a
 * version number. Callers read and replace these values through plain getters and setters, and no
 * field is checked or copied.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.restclient;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of items together with a name, an expiry value and a version.
 */
class ResponseSet {
	/**
	 * Starts as an empty list, so getItems returns null only after setItems(null) is called.
	 */
	private List <ProductItem> items = new ArrayList <ProductItem> ();
	private String name;
	private Long expiresAt;
	private long version;

	public List <ProductItem> getItems() {
		return items;
	}

	public void setItems(List<ProductItem> items) {
		this.items = items;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getExpiresAt() {
		return expiresAt;
	}

	public void setExpiresAt(Long expiresAt) {
		this.expiresAt = expiresAt;
	}

    public long getVersion() {
        return version;
    }

	public void setVersion(long version) {
		this.version = version;
	}
}

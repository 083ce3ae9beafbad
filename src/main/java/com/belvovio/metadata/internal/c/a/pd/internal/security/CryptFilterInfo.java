/*
 * Mutable holder of a revision selector, a key length and two name strings.
 * StandardSecurityHandler reads the revision as encryption mode 0 or 1, the name as the user
 * password and the filter name as the owner password.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.security;

public class CryptFilterInfo {
    private int revision;
    private int keyLength;
    private String name;
    private String filterName;

    /**
     * The arguments come in a different order from the fields: the two names first, then the key
     * length, then the revision.
     */
    public CryptFilterInfo(String name, String filterName, int keyLength, int revision) {
        this.name = name;
        this.filterName = filterName;
        this.keyLength = keyLength;
        this.revision = revision;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilterName() {
        return this.filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public int getKeyLength() {
        return this.keyLength;
    }

    public void setKeyLength(int keyLength) {
        this.keyLength = keyLength;
    }

    public int getRevision() {
        return this.revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }
}

/*
 * Holds a name and a value string. Both fields start empty, but the constructor overwrites them
 * directly, so a null argument stays null.
 */
package com.belvovio.metadata.internal.digest;

class NamePair {
    public NamePair(String name, String val) {
        this.setName(name);
        this.setValue(val);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    private String name = "";

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String value = "";
}

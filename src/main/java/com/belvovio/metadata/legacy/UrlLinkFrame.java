package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/**
 * Represents url link frame record.
 */
@Deprecated
public final class UrlLinkFrame extends TagFrame implements eo {
    private int encoding;
    private String description;
    private String url;

    /**
     * No argument is checked, so null description or url values are stored as given.
     */
    public UrlLinkFrame(int encoding, String description, String url) {
        setEncoding(encoding);
        setDescription(description);
        setUrl(url);
    }

    /**
     * Gets the encoding.
     *
     * @return The encoding.
     */
    public final int getEncoding() {
        return encoding;
    }

    /**
     * Sets the encoding.
     *
     * @param value The encoding.
     */
    public final void setEncoding(int value) {
        encoding = value;
    }

    /**
     * Gets the description.
     *
     * @return The description.
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Sets the description.
     *
     * @param value The description.
     */
    public final void setDescription(String value) {
        description = value;
    }

    /**
     * Gets the url.
     *
     * @return The url.
     */
    public final String getUrl() {
        return url;
    }

    /**
     * Sets the url.
     *
     * @param value The url.
     */
    public final void setUrl(String value) {
        url = value;
    }

    @Override
    public final String getTextValue() {
        // The text value is the url alone; the description and encoding are left out.
        return getUrl();
    }

    @Override
    public String getFormattedValue() {
        return StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}, {1}", getDescription(), getUrl());
    }

    public String toString() {
        return StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", getName(), getUrl());
    }
}

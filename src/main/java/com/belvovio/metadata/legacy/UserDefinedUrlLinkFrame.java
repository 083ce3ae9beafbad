package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/**
 * Represents user defined URL frame record.
 */
@Deprecated
public final class UserDefinedUrlLinkFrame extends TagFrame {
    private String description;
    private String url;

    public UserDefinedUrlLinkFrame(String description, String url) {
        setDescription(description);
        setUrl(url);
        // The name is always "WXXX"; the constructor takes no name argument.
        setName("WXXX");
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

    public String getFormattedValue() {
        // The description and url are joined by a slash, unlike UrlLinkFrame, which uses a comma.
        return StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}/{1}", getDescription(), getUrl());
    }

    public String toString() {
        // This gives "WXXX:" followed by the url, with no space after the colon.
        return StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", getName(), getUrl());
    }
}

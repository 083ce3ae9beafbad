package com.belvovio.metadata.internal.c.a.pd.internal.css.loader;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Directory;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceContext;
import com.belvovio.metadata.internal.c.a.pd.internal.settings.DefaultResourceSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.settings.ResourceSettings;

/**
 * Represents the CSS loading options.
 */
public class CssLoadOptions {
    private Url baseUrl;
    private ResourceContext context;
    private boolean keepAlive;
    private ResourceSettings settings;
    private boolean verbose;
    private DomContext services;
    private String sourceName;

    /**
     * Defaults: the current directory as source name, default resource settings, and no context
     * creation.
     */
    public CssLoadOptions() {
        setSourceName(Directory.currentDirectory());
        setSettings(new DefaultResourceSettings());
        setVerbose(false);
    }

    /**
     * Gets or sets the base URL used for created resources.
     */
    public Url getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(Url value) {
        baseUrl = value;
    }

    /**
     * Gets or sets the resource context.
     */
    public ResourceContext getContext() {
        return context;
    }

    public void setContext(ResourceContext value) {
        context = value;
    }

    /**
     * Used as the initial loaded flag of each loader created from these options.
     */
    public boolean getKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean value) {
        keepAlive = value;
    }

    /**
     * Gets or sets the resource settings.
     */
    public ResourceSettings getSettings() {
        return settings;
    }

    public void setSettings(ResourceSettings value) {
        settings = value;
    }

    /**
     * Gets or sets a value indicating whether a resource context is created when none is given.
     */
    public boolean getVerbose() {
        return verbose;
    }

    public void setVerbose(boolean value) {
        verbose = value;
    }

    /**
     * Gets or sets the context that provides services.
     */
    public DomContext getServices() {
        return services;
    }

    public void setServices(DomContext value) {
        services = value;
    }

    /**
     * Gets or sets the source name used for created streams.
     */
    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String value) {
        sourceName = value;
    }
}

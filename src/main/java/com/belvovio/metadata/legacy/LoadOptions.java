package com.belvovio.metadata.legacy;

/**
 * LoadOptions for {@link Metadata}-derived classes
 */
@Deprecated
public class LoadOptions {

    /**
     * No password by default, so getPassword returns null until one is set.
     */
    public LoadOptions() {
    }

    /**
     * Initializes a new instance of the {@link LoadOptions} class.
     *
     * @param password the password to the open file.
     */
    @SuppressWarnings("unused")
    public LoadOptions(String password) {
        // The password is stored as given, null included.
        setPassword(password);
    }

    private String password;

    /**
     * Gets the password to the open file.
     *
     * @return the password to the open file
     */
    @SuppressWarnings("unused")
    public final String getPassword() {
        return this.password;
    }

    /**
     * Sets the password to the open file.
     *
     * @param value The value.
     */
    public final void setPassword(String value) {
        this.password = value;
    }
}

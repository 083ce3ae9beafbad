package com.belvovio.metadata;

/**
 * The preview not supported exception.
 */
public final class PreviewNotSupportedException extends BelvoVioException
{
    /**
     * Initializes a new instance of the {@link PreviewNotSupportedException} class.
     */
    public PreviewNotSupportedException()
    {
        // Raised when the handler type has no usable constructor for the stream.
        super("Generating preview images is not supported for the specified format");
    }
}

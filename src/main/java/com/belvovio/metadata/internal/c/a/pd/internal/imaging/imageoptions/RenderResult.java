package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

/**
 * Result of the rendering.
 **/
public class RenderResult {
    /**
     * Error message.
     */
    private String message;
    /**
     * Error code of exception.
     */
    private int renderCode;

    /**
     * Gets error message.
     *
     * @return Error message
     */
    public String getMessage() {
        // Null until setMessage is called.
        return message;
    }

    /**
     * Sets error message.
     *
     * @param value Error message
     */
    public void setMessage(String value) {
        message = value;
    }

    /**
     * Gets error code of exception.
     *
     * @return Code of the exception
     */
    public int getRenderCode() {
        // Reads 0, the same value as RenderErrorCode.MissingHeader, when setRenderCode was never
        // called.
        return renderCode;
    }

    /**
     * Sets error code of exception.
     *
     * @param value Code of the exception
     */
    public void setRenderCode(int value) {
        renderCode = value;
    }
}

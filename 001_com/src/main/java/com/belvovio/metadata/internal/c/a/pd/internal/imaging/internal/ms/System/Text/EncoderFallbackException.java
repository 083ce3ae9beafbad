package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ms.System.Text;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.ApiAttribute;

/**
 * The exception that is thrown when an encoder fallback operation fails.
 */
@ApiAttribute
public final class EncoderFallbackException extends ArgumentException {
    private char charUnknown;
    private int index;
    private char charUnknownHigh;
    private char charUnknownLow;

    /**
     * Initializes a new instance of the EncoderFallbackException class.
     */
    public EncoderFallbackException() {
        super("Value does not fall within the expected range.");
        // -1 marks that no character position is known. The constructors taking an index overwrite
        // it.
        index = -1;
    }

    /**
     * Initializes a new instance of the EncoderFallbackException class with a specified error message.
     *
     * @param message A String that describes the error.
     */
    public EncoderFallbackException(String message) {
        super(message);
        index = -1;
    }

    /**
     * Initializes an instance of the EncoderFallbackException class with a specified error message and a reference to the inner exception that is the cause of this exception.
     *
     * @param message A String that describes the error.
     * @param innerException The exception that caused the current exception.
     */
    public EncoderFallbackException(String message, Throwable innerException) {
        super(message, innerException);
        index = -1;
    }

    /**
     * Initializes a new instance of the EncoderFallbackException class.
     *
     * @param message A String that describes the error.
     * @param charUnknown A character from a surrogate pair or a character that could not be encoded.
     * @param index The index of an input character of the input character's array that causes the fallback operation to fail.
     */
    public EncoderFallbackException(String message, char charUnknown, int index) {
        super(message);

        // Only the single-character fields are set here. The surrogate halves stay zero, so
        // isUnknownSurrogate returns false.
        this.charUnknown = charUnknown;
        this.index = index;
    }

    /**
     * Initializes a new instance of the EncoderFallbackException class.
     *
     * @param message A String that describes the error.
     * @param charUnknownHigh The high half of a surrogate pair that could not be encoded.
     * @param charUnknownLow The low half of a surrogate pair that could not be encoded.
     * @param index The index of an input character of the input character's array that causes the fallback operation to fail.
     */
    public EncoderFallbackException(String message, char charUnknownHigh, char charUnknownLow, int index) {
        super(message);

        // In this form charUnknown stays zero. Callers should read the high and low halves
        // instead.
        this.charUnknownHigh = charUnknownHigh;
        this.charUnknownLow = charUnknownLow;
        this.index = index;
    }

    /**
     * Returns the character that cannot be encoded.
     *
     * @return A character from a surrogate pair or a character that cannot be encoded.
     */
    public char getCharUnknown() {
        return this.charUnknown;
    }

    /**
     * Returns the high half of a surrogate pair that could not be encoded.
     *
     * @return The high surrogate pair character that could not be encoded.
     */
    public char getCharUnknownHigh() {
        return this.charUnknownHigh;
    }

    /**
     * Returns the low half of a surrogate pair that could not be encoded.
     *
     * @return The low surrogate pair character that could not be encoded.
     */
    public char getCharUnknownLow() {
        return this.charUnknownLow;
    }

    /**
     * Returns the index of an input character of the input character's array that causes the fallback operation to fail.
     *
     * @return An integer index into the input character array that causes the fallback operation to fail.
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Get boolean value indicating whether the source character array contains a surrogate pair.
     *
     * @return boolean value indicating whether the source character array contains surrogate pair
     */
    public boolean isUnknownSurrogate() {
        // The test relies on the high half being non-zero, and only the surrogate-pair constructor
        // sets it. A high half of zero is indistinguishable from no pair.
        return this.charUnknownHigh != 0;
    }
}

/*
 * Models the 26-byte footer at the end of a TGA file and converts it to and from bytes. The
 * byte-array constructor checks the length, then slices the two offsets, the 16-byte signature,
 * the dot and the terminator out of fixed positions; toBytes writes them back in that same order
 * through BufferWriter. Each of the three string-backed fields has its own lock object, taken by
 * its getter and setter and by hashCode, copy and toBytes. The two offsets are plain long fields
 * with no lock. copy rebuilds a footer through the five-argument constructor, so the values pass
 * through the same setters and width rules as a footer built by a caller.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgafooter;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.LongFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode.BufferWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fixedstrings.FixedLengthString;

/**
 * The Truevision TGA® file footer.
 * The footer indicates the location of the file's extension and
 * developer areas and holds the TGA signature. This footer is defined as follows:
 *
 * Location                       Description
 * ---------------------------------------------------------------------------
 * Bytes 0-3				Extension area file offset.
 * Bytes 4-7				Developer directory file offset.
 * Bytes 8-23				TGA signature (ASCII "TRUEVISION-XFILE").
 * Byte 24					A period character (".").
 * Byte 25					String terminator.
 */

public class TgaFooter implements DeepCloneable
{
    /**
     * The byte-array constructor rejects any array whose length differs from this total.
     */
    public static final int FOOTER_LENGTH = 26;

    private static final int extensionOffsetPos = 0;
    private static final int developerOffsetPos = 4;
    private static final int signaturePos = 8;
    /**
     * The dot follows the 8-byte offsets and the signature, 8 + 16 = 24, and the terminator sits
     * at 24 + 1 = 25, the last byte of the 26-byte footer.
     */
    private static final int dotPos = signaturePos + 16; // signature length
    private static final int nullPos = dotPos + 1;
    /**
     * This is the width given to FixedLengthString when setSignature stores a non-null value.
     */
    private static final int signatureLength = 16;

    /**
     * Separate locks guard the terminator, dot and signature references, so reading one field does
     * not wait on a write to another.
     */
    private final Object terminatorLock = new Object();
    private final Object dotLock = new Object();
    private final Object signatureLock = new Object();

    private long developerOffset = 0;

    private long extensionOffset = 0 ;

    /**
     * The defaults are shared FixedLengthString constants; the no-argument constructor keeps them
     * and leaves both offsets at zero.
     */
    private FixedLengthString dot = FixedLengthString.DotString;

    private FixedLengthString signature = FixedLengthString.SignatureString;

    private FixedLengthString terminator = FixedLengthString.EmptyTerminated;

    public TgaFooter()
    {
    }

    /**
     * Every value is routed through its setter, so a null string becomes an empty
     * FixedLengthString and the dot and terminator are held at width 1.
     */
    public TgaFooter(long extensionAreaStart, long developerAreaStart, String signature, String dot, String terminator)
    {
        this.setExtensionOffset(extensionAreaStart);
        this.setDeveloperOffset(developerAreaStart);
        this.setSignature(signature);
        this.setDot(dot);
        this.setTerminator(terminator);
    }

    public TgaFooter(byte[] footerBytes)
    {
        if (footerBytes == null)
        {
            throw new ArgumentNullException("footerBytes");
        }
        // A null array throws ArgumentNullException and any length other than 26 throws
        // ArgumentOutOfRangeException, both before any field is assigned.
        if (footerBytes.length != FOOTER_LENGTH)
        {
            throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"footerBytes Length must be equal ", IntFormatter.FormatString(FOOTER_LENGTH), "."})) ;
        }

        // Offsets are read at bytes 0 and 4 with ByteConverter.toLong. The signature slice is as
        // long as the 16-character literal, which matches signatureLength.
        this.extensionOffset = ByteConverter.toLong(footerBytes, extensionOffsetPos);
        this.developerOffset = ByteConverter.toLong(footerBytes, developerOffsetPos);
        this.signature = new FixedLengthString(ArrayUtils.copyRange(footerBytes, signaturePos, "TRUEVISION-XFILE".length()));
        this.dot = new FixedLengthString(new byte[] {footerBytes[dotPos]});
        // Unlike the dot byte above, the terminator byte is wrapped with the extra true argument.
        this.terminator = new FixedLengthString(new byte[] {footerBytes[nullPos]}, true);
    }

    /**
     * Gets and sets the terminator terminater (should be 0x0).
     * @Prop
     */
    public final String getTerminator()
    {
        // The read happens under terminatorLock, so setTerminator cannot swap the reference
        // between the null check and toString.
        synchronized (terminatorLock)
        {
            if (terminator == null)
            {
                return null;
            }
            return terminator.toString();
        }
    }

    public final void setTerminator(String value)
    {
        synchronized (terminatorLock)
        {
            // Null input is stored as an empty FixedLengthString, never as null; any other string
            // is held at a fixed width of 1.
            if (value == null)
            {
                terminator = new FixedLengthString();
            }
            else
            {
                terminator = new FixedLengthString(value, 1);
            }
        }
    }

    /**
     * Gets and sets the developer directory offset in footer.
     * @Prop
     */
    public final long getDeveloperOffset()
    {
        // Both offsets are read and written with no lock, unlike the three string-backed fields.
        return developerOffset;
    }

    public final void setDeveloperOffset(long value)
    {
        developerOffset = value;
    }

    /**
     * Gets and sets the extension area offset in footer.
     * @Prop
     */
    public final long getExtensionOffset()
    {
        return extensionOffset;
    }

    public final void setExtensionOffset(long value)
    {
        extensionOffset = value;
    }

    public final boolean isSignatureValid()
    {
        // The stored signature is compared with the shared SignatureString constant through
        // FixedLengthString.areEqual, not through the string returned by getSignature.
        return FixedLengthString.areEqual(signature, FixedLengthString.SignatureString);
    }
    
    /**
     * Gets and sets the dot terminator (should be '.').
     * @Prop
     */
    public final String getDot()
    {
        synchronized (dotLock)
        {
            if (dot == null)
            {
                return null;
            }
            return dot.toString();
        }
    }

    public final void setDot(String value)
    {
        synchronized (dotLock)
        {
            if (value == null)
            {
                dot = new FixedLengthString();
            }
            else
            {
                dot = new FixedLengthString(value, 1);
            }
        }
    }

    /**
     * Gets and sets the TGA signature (should be "TRUEVISION-XFILE").
     * @Prop
     */
    public final String getSignature()
    {
        synchronized (signatureLock)
        {
            if (signature == null)
            {
                return null;
            }
            return signature.toString();
        }
    }

    public final void setSignature(String value)
    {
        synchronized (signatureLock)
        {
            if (value == null)
            {
                signature = new FixedLengthString();
            }
            else
            {
                // The signature is stored at the 16-character width whatever the input length.
                signature = new FixedLengthString(value, signatureLength);
            }
        }
    }

    /**
     * Indicates whether values of two instances of TgaFooter are equal.
     *
     * @param first  The first instance of {@link TgaFooter}.
     * @param second The second instance of {@link TgaFooter}.
     * @return {@code true} if values of parameters are equal; otherwise, {@code false}.
     */
    public static boolean equalNullable(TgaFooter first, TgaFooter second)
    {
        // Two nulls are equal and one null is unequal; otherwise equalsContent compares the
        // fields.
        if (ObjectUtils.referenceEquals(first, null))
        {
            return ObjectUtils.referenceEquals(second, null);
        }

        if (ObjectUtils.referenceEquals(second, null))
        {
            return ObjectUtils.referenceEquals(first, null);
        }

        return first.equalsContent(second);
    }

    /**
     * Indicates whether values of two instances of TgaFooter are not equal.
     *
     * @param first  The first instance of {@link TgaFooter}.
     * @param second The second instance of {@link TgaFooter}.
     * @return {@code true} if values of parameters are not equal; otherwise, {@code false}.
     */
    public static boolean notEqualNullable(TgaFooter first, TgaFooter second)
    {
        return !equalNullable(first, second);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Identity returns true at once; otherwise the object must be a TgaFooter and match field
        // by field.
        return this == obj || obj instanceof TgaFooter && this.equalsContent((TgaFooter)obj);
    }

    public final boolean equalsContent(TgaFooter obj)
    {
        // Offsets compare as numbers and the three strings compare through their getters, so each
        // string read takes that field's lock. obj must not be null, since its offset fields are
        // read directly.
        return extensionOffset == obj.extensionOffset
                && developerOffset == obj.developerOffset
                && StringHelper.areEqual(getSignature(), obj.getSignature()) 
                && StringHelper.areEqual(getDot(), obj.getDot()) 
                && StringHelper.areEqual(getTerminator(), obj.getTerminator());
    }

    @Override
    public int hashCode()
    {

        // Folds the fields into a 17/23 accumulator in the order extension offset, developer
        // offset, signature, dot, terminator. A null string field is skipped entirely, including
        // its multiply step. If both offset hashes were 0, the first two steps would give 17*23 =
        // 391 and then 391*23 = 8993.
        int result = 17;
        result = result * 23 + LongFormatter.getHashCode(extensionOffset);
        result = result * 23 + LongFormatter.getHashCode(developerOffset);

        synchronized (signatureLock)
        {
            if (signature != null)
            {
                result = result * 23 + signature.hashCode();
            }
        }

        synchronized (dotLock)
        {
            if (dot != null)
            {
                result = result * 23 + dot.hashCode();
            }
        }

        synchronized (terminatorLock)
        {
            if (terminator != null)
            {
                result = result * 23 + terminator.hashCode();
            }
        }

        return result;
    }
    
    /**
     * Creates a copy of this TgaFooter instance.
     *
     * @return A copy of this TgaFooter instance.
     */
    public final TgaFooter copy()
    {
        // Each string is copied into a char array under its own lock and later rebuilt as a
        // String. A null getter result leaves the array null, and that null is passed on to
        // StringHelper.fromCharArray.
        char[] currentSignature = null;
        synchronized (signatureLock)
        {
            // getSignature takes signatureLock again. Java monitors are reentrant, so this nested
            // acquire by the same thread does not block.
            if (getSignature() != null)
            {
                currentSignature = StringHelper.toCharArray(getSignature());
            }
        }

        char[] currentDot = null;
        synchronized (dotLock)
        {
            if (getDot() != null)
            {
                currentDot = StringHelper.toCharArray(getDot());
            }
        }

        char[] currentTerminator = null;
        synchronized (terminatorLock)
        {
            if (getTerminator() != null)
            {
                currentTerminator = StringHelper.toCharArray(getTerminator());
            }
        }

        // Offsets are read without a lock, and the new footer passes each rebuilt string through
        // its setter.
        return new TgaFooter(extensionOffset, developerOffset, StringHelper.fromCharArray(currentSignature), StringHelper.fromCharArray(currentDot), StringHelper.fromCharArray(currentTerminator));
    }

    public final byte[] toBytes()
    {
        // Each field's bytes are captured under that field's lock. A null field leaves its slot
        // null in the array handed to writeObjects.
        byte[] signatureBytes = null;
        synchronized (signatureLock)
        {
            if (signature != null)
            {
                signatureBytes = signature.toBytes();
            }
        }


        byte[] dotBytes = null;
        synchronized (dotLock)
        {
            if (dot != null)
            {
                dotBytes = dot.toBytes();
            }
        }


        byte[] terminatorBytes = null;
        synchronized (terminatorLock)
        {
            if (terminator != null)
            {
                terminatorBytes = terminator.toBytes();
            }
        }


        // The two offsets are written first through writeValues, then the signature, dot and
        // terminator bytes, in the order the byte-array constructor reads them.
        return new BufferWriter()
            .writeValues(10, new Object[]{Long.valueOf(extensionOffset), Long.valueOf(developerOffset)})
            .writeObjects(new Object[]{signatureBytes, dotBytes, terminatorBytes})
            .toBytes();
    }

    @Override
    public Object deepClone()
    {
        // deepClone returns the same new footer that copy builds.
        return copy();
    }
}

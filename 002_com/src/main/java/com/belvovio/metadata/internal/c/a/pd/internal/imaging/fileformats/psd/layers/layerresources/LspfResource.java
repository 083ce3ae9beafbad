/*
 * Keeps the three layer lock flags as bits in lockFlags: 1 for transparency, 2 for composite, 4
 * for position. The byte-array constructor accepts two 4-byte encodings. save writes three bytes
 * taken from the flag getters, followed by a byte derived from the whole flag word, which is why
 * getLength is fixed at 4.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.BooleanConverter;

/** Protected setting */
public class LspfResource extends LayerResource {

	public static final int TYPE_TOOL_KEY = 1819504742;

	private int lockFlags;

	/** Initializes a new instance
	 * @param data Data
	 */
	public LspfResource(byte[] data)
	{
		if (data.length != 4) {
			throw new PsdImageArgumentException("Invalid lspf Resource data length");
		}

		// When the last byte is zero, the first three bytes each hold one flag. Otherwise the last
		// byte is a bit mask; for example, 5 sets transparency and position and leaves composite
		// clear.
		if ((data[data.length - 1] & 0xFF) == 0) {
			this.setTransparencyProtected(BooleanConverter.toBoolean(data[0]));
			this.setCompositeProtected(BooleanConverter.toBoolean(data[1]));
			this.setPositionProtected(BooleanConverter.toBoolean(data[2]));
		}
		else {
			byte value = data[data.length - 1];
			this.setTransparencyProtected(BooleanConverter.toBoolean((value & 0xFF & 1) != 0));
			this.setCompositeProtected(BooleanConverter.toBoolean((value & 0xFF & 2) != 0));
			this.setPositionProtected(BooleanConverter.toBoolean((value & 0xFF & 4) != 0));
		}
	}

	/** Initializes a new instance of the {@link LspfResource}
	 * @param protectTransparency protect transparency
     * @param protectComposite protect composite
	 * @param protectPosition protect position
	 */
	public LspfResource(boolean protectTransparency, boolean protectComposite, boolean protectPosition)
	{
        setTransparencyProtected(protectTransparency);
        setCompositeProtected(protectComposite);
        setPositionProtected(protectPosition);
	}

    public LspfResource() {
        // All flags start cleared, so lockFlags is 0.
        this(false, false, false);
    }

    public final boolean isTransparencyProtected()
	{
		return (this.lockFlags & 1) != 0;
	}
	public final void setTransparencyProtected(boolean value)
	{
		if (value) {
			this.lockFlags |= 1;
		}
		else {
			// Only bit 1 is cleared; all other bits stay as they were, including any set through
			// setLockType.
			this.lockFlags &= ~1;
		}
	}
	public final boolean isCompositeProtected()
	{
		return (this.lockFlags & 2) != 0;
	}
	public final void setCompositeProtected(boolean value)
	{
		if (value) {
			this.lockFlags |= 2;
		}
		else {
			this.lockFlags &= ~2;
		}
	}

	public final boolean isPositionProtected() {
		return (this.lockFlags & 4) != 0;
	}
	public final void setPositionProtected(boolean value) {
		if (value) {
			this.lockFlags |= 4;
		}
		else {
			this.lockFlags &= ~4;
		}
	}

	@Override
	public int getSignature() {
		return 943868237;
	}

	@Override
	public int getKey() {
		return TYPE_TOOL_KEY;
	}

	@Override
	public int getLength() {
		return 4;
	}

	@Override
	public int getPsdVersion() {
		return 6;
	}

	/** Gets or sets the lock state */
	public final int getLockType() {
		return this.lockFlags;
	}
	/**
	 * The whole word is replaced without masking. Bits above 4 survive and reach save's fourth
	 * byte, but the three getters ignore them.
	 */
	public final void setLockType(int value) {
		this.lockFlags = value;
	}

	@Override
	public void save(StreamContainer container, int psdVersion) {
		writeHeader(container);
		// The first three bytes come from the flag getters, and the fourth from
		// BooleanConverter.toByteValue applied to the full flag word.
		container.write(new byte[] { BooleanConverter.toByte(isTransparencyProtected()),
				BooleanConverter.toByte(isCompositeProtected()), BooleanConverter.toByte(isPositionProtected()),
				BooleanConverter.toByteValue(this.lockFlags) });
	}
}

/*
 * Describes a profile made of a GUID that must be one of the known GUIDs, a version, a payload
 * byte array and an owning DataChunk. The flags-word setter accepts only zero. The GUID setter
 * passes the held instance to the caller's copyTo instead of replacing the field, so
 * getProfileData returns the same object across sets.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.DataChunk;
import com.belvovio.metadata.internal.imaging.constants.KnownGuids;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.Guid;

/**
 * Profile block.
 * 
 * @see KnownGuids
 */
public class ProfileBlock extends ValueBase
{

    /**
	 * Profile block.
	 *
	 * @param source Source value.
	 */
	public ProfileBlock(ImageHeaderBase source)
	{
		super(source);
	}

	/**
	 * Gets the flags word
	 * @return Value to get.
	 */
        @Override
        public short getFlagsWord()
        {
            return super.getFlagsWord();
        }

        @Override
        public void setFlagsWord(short value)
        {
            // Any nonzero word throws ArgumentOutOfRangeException before the parent setter runs,
            // so the stored word stays unchanged on failure.
            if (value != 0)
            {
                throw new ArgumentOutOfRangeException("value");
            }
    
            super.setFlagsWord(value);
        }

	/**
	 * Profile data GUID.
	 * 
	 */
	private Guid profileData = new Guid();

	public final Guid getProfileData() {
		return profileData;
	}

	/**
	 * Sets ProfileData
	 * @param value to set.
	 */
        public final void setProfileData(Guid value)
        {
            // The check uses the GUID's string form. A GUID not in KnownGuids throws, and the held
            // value keeps its earlier contents.
            if (!KnownGuids.isKnownGuid(value.toString()))
            {
                throw new ArgumentOutOfRangeException("value");
            }
    
            value.copyTo(profileData);
        }

	/**
	 * Version
	 */
	private int version;

        public final int getVersion()
        {
            return this.version;
        }

        public final void setVersion(int value)
        {
            this.version = value;
        }

	/**
	 * Payload
	 */
	private byte[] payload;

        /**
         * Returns the stored array reference, not a copy.
         */
        public final byte[] getPayload()
        {
            return this.payload;
        }

        public final void setPayload(byte[] value)
        {
            this.payload = value;
        }

	/**
	 * profile owner
	 * 
	 */
	private DataChunk owner;

	/**
	 * Gets owner
	 */
        public final DataChunk getOwner()
        {
            return this.owner;
        }

	/**
	 * Sets owner
	 */
        public final void setOwner(DataChunk value)
        {
            this.owner = value;
        }
}

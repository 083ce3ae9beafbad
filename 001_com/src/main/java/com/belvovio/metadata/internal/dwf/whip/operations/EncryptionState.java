/*
 * Decodes an encryption-mode record into an int mode, using the same two encodings as the
 * alignment record. Type 1 carries a keyword matched against three fixed strings, giving 1, 2 or
 * 4. Type 2 carries a two-byte binary value that must be followed by a closing brace. Other opcode
 * types, unknown keywords or a missing brace throw before the object is marked loaded.
 */
package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.Opcode;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.WhipStream;

class EncryptionState extends DwfWhipObject
{
	/// <summary>
	/// Gets or sets Encryption Mode.
	/// </summary>
	final int getMode()
	{
		return mode;
	}
	private void setMode(int value)
	{
		mode = value;
	}
	/**
	 * Stays 0 until a read succeeds; a type 2 read can store any signed 16-bit value, not only 1,
	 * 2 or 4.
	 */
	private int mode;

	@Override
	public void read(Opcode header, WhipStream reader)
	{
		super.read(header, reader);

		switch (header.getType())
		{
			case 1:
                String buffer = reader.readString(40, false);
                if (!StringHelper.differs(buffer, "AlwaysInSync  "))
				{
					this.setMode(1);
                }
                else if (!StringHelper.differs(buffer, "AlwaysDifferent"))
				{
					this.setMode(2);
                }
                else if (!StringHelper.differs(buffer, "Decoupled       "))
				{
					this.setMode(4);
                }
                else
				{
                    throw new Exception("Format error for Encryption.");
                }

				// The keyword form ends with a skip to the opcode end, while the binary form
				// consumes exactly three bytes.
				header.skipToEnd(reader);
				break;

			case 2:
				this.setMode(ByteConverter.toInt16(reader.readBytes(2), 0));

                char seperator = (char) (reader.readBytes(1)[0] & 0xFF);
                if (seperator != '}')
				{
                    throw new Exception("Password not correctly closed.");
                }
				break;

			default:
                throw new Exception("Error operation code.");
		}
		setLoaded(true);
	}
}

/*
 * Reads a fixed-length binary record. The opcode type must be 2, then exactly 32 bytes are
 * converted to a string with ByteConverter.getString, and a single closing brace byte must follow.
 * Otherwise an exception is thrown and the object is not marked loaded.
 */
package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.Opcode;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.WhipStream;

class PasswordObject extends DwfWhipObject
{
	private String password;
	/// <summary>
	/// Gets or sets Password.
	/// </summary>
	final String getPassword()
	{
		return password;
	}
	private void setPassword(String value)
	{
		password = value;
	}
	/// <summary>
	/// Initializes a new instance of the <see cref="PasswordObject"/> class.
	/// </summary>
	public PasswordObject()
	{
	}

	@Override
	public void read(Opcode header, WhipStream reader)
	{
		super.read(header, reader);
		if (header.getType() != 2)
		{
            throw new Exception("Operation code not valid for this object");
        }
		this.setPassword(ByteConverter.getString(reader.readBytes(32), 0));

        // No skip to the opcode end follows; this brace check is what consumes the record's last
        // byte.
        char separator = (char) (reader.readBytes(1)[0] & 0xFF);
		if (separator != '}')
		{
            throw new Exception("Password not correctly closed.");
        }
		setLoaded(true);
	}
}

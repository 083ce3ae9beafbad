/*
 * Turns a WHIP opcode token into a visibility flag. The opcode type must be 0, then the first
 * character of the token decides the result: lowercase v means hidden and uppercase V means
 * visible. No further bytes are read from the stream here.
 */
package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfWhipAttribute;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.Opcode;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.WhipStream;

/// <summary>
/// Content Block Visibility.
/// </summary>
public class VisibilityAttribute extends DwfWhipAttribute
{
	/// <summary>
	/// Gets or sets the Flag that object visibile or not.
	/// </summary>
	public boolean getVisible()
	{
		return visible;
	}
	private void setVisible(boolean value)
	{
		visible = value;
	}
	private boolean visible;

	@Override
	public void read(Opcode header, WhipStream reader)
	{
		super.read(header, reader);
		if (header.getType() != 0)
		{
            throw new Exception("Operate is not valid for this object");
        }
		// Any other first character throws, so the flag is set only for these two tokens.
		switch (header.getToken().charAt(0))
		{
			case 'v':
				this.setVisible(false);
				break;

			case 'V':
				this.setVisible(true);
				break;

			default:
                throw new Exception("Operate is not valid for this object");
		}
		setLoaded(true);
	}
}

/*
 * A code value backed by a byte array instead of text. The typed getters read from the start of
 * data, and equality compares the bytes before the code and the string value.
 */
package com.aspose.cad.fileformats.cad;

import com.aspose.cad.internal.F.g;
import com.aspose.cad.internal.F.t;
import com.aspose.cad.internal.F.v;

public final class CadBinaryCodeValue extends CadCodeValue {
	public CadBinaryCodeValue(int cadIntegralParameterType, int code, byte[] data ,int length)
	{
        // The string value is null here, so the bytes exist only in data, which is sized to
        // length.
        super(cadIntegralParameterType, code, null);
        this.data = new byte[length];
        v.a(g.a(data), 0, g.a(this.data), 0, length);
	}

	public CadBinaryCodeValue(int cadIntegralParameterType, int code, String value)
	{
        super(cadIntegralParameterType, code, value);
		data = null;
	}

	private byte[] data;
	public byte[] getData()
	{
		return data;
	}
	public void setData(byte[] value)
	{
		data = value;
	}

	@Override
	public byte[] getBinaryData()
	{
		return data;
	}

	@Override
	public boolean getBoolValue()
	{
		// Only the first byte decides: {0, 1} reads as false and {2} reads as true.
		return (data[0] & 0xff) != 0;
	}

	@Override
	public short getShortValue()
	{
		return (short) t.d(data, 0);
	}

	@Override
	public int getIntValue()
	{
		return t.e(data, 0);
	}

	@Override
	public long getLongValue()
	{
		return t.f(data, 0);
	}

	@Override
	public double getDoubleValue()
	{
		return t.j(data, 0);
	}

	@Override
	public boolean equals(CadCodeValue _other) {
		// Casts _other, so it must be a CadBinaryCodeValue. The byte check runs first and can skip
		// the base comparison.
		return dataEquals((CadBinaryCodeValue) _other) && super.equals(_other);
	}

	private boolean dataEquals(CadBinaryCodeValue _other) {
		if (data == null && _other.data == null) {
			return true;
		}
		// At this point at least one array is non-null, so this rejects the case where exactly one
		// is null.
		if (data == null ^ _other.data == null) {
			return false;
		}
		if (data.length != _other.data.length) {
			return false;
		}
        for (int i = 0; i < data.length; i++) {
            if ((data[i] & 0xff) != (_other.data[i] & 0xff)) {
                return false;
            }
        }
        return true;
	}
}

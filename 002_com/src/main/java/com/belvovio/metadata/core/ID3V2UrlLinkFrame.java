/*
 * URL link frame that keeps one URL under the "UrlValue" property and serializes it as ISO-8859-1
 * bytes, with no encoding byte and no terminator.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.f_2;
import com.belvovio.metadata.internal.c.a.ms.e.j;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import org.apache.commons.lang3.ArrayUtils;

/**
* ID3V2 tag URL link frame.
*/
public final class ID3V2UrlLinkFrame extends ID3V2TagFrame
{
	//region Ctor
	public ID3V2UrlLinkFrame(String id, String url)
	{
		super(id);
		// An id rejected by isUrlLinkFrameId throws f_2 after the base constructor has already run
		// with that id.
		if (!ID3V2FrameIdValidator.isUrlLinkFrameId(id))
		{
			throw new f_2("URL link frame id must begin with 'W'. 'WXXX' frame is not supported by this class");
		}

		initialize(url);
	}

	/**
	 * Package-private constructor with no id and no id check; it only stores the URL.
	 */
	ID3V2UrlLinkFrame(String url)
	{
		initialize(url);
	}
	//endregion

	//region Returns URL link value.
	public final String getUrl()
	{
		return getProperty("UrlValue").toClass(String.class);
	}
	//endregion

	@Override
	byte[] getDataBytes()
	{
		l<Byte> bytes = new l<>();
		bytes.addRangeEnumerable(j.toGenericList(j.wrap(ID3V2TextEncoder.encode(getUrl(), ID3V2EncodingType.Iso88591))));
		return ArrayUtils.toPrimitive(bytes.toArray(new Byte[0]));
	}

	private void initialize(String url)
	{
		setProperty("UrlValue", url);
	}
}

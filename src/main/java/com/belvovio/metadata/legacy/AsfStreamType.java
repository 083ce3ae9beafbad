/*
 * Lists ASF stream types as int constants from 0 to 9. A static block registers each name with its
 * value in the registry of the base type D, the same registry AviHeader uses to turn flag ints
 * into text. Adding a stream type needs both a new field and a matching addConstant line.
 */
package com.belvovio.metadata.legacy;

/** 
 Type of Asf-format metadata stream.
*/
@Deprecated
public final class AsfStreamType extends com.belvovio.metadata.internal.c.a.ms.e.D
{
	/** 
	 Undefined.
	*/
	public static final int Undefined = 0;
	/** 
	 Audio.
	*/
	public static final int Audio = 1;
	/** 
	 Video.
	*/
	public static final int Video = 2;
	/** 
	 Command.
	*/
	public static final int Command = 3;
	/** 
	 JPEG.
	*/
	public static final int Jfif = 4;
	/** 
	 Degradable JPEG.
	*/
	public static final int DegradableJpeg = 5;
	/** 
	 File transfer.
	*/
	public static final int FileTransfer = 6;
	/** 
	 Binary.
	*/
	public static final int Binary = 7;
	/** 
	 Web Stream Subtype.
	*/
	public static final int WebStreamSubtype = 8;
	/** 
	 Web Stream Format.
	*/
	public static final int WebStreamFormat = 9;
	
	private AsfStreamType()
	{
	}
	
	static
	{
		// The double braces are an instance initializer of an anonymous subclass, so every
		// constant is added before register receives the object. Each name string must match its
		// field name exactly, and values are widened to long for addConstant.
		com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(AsfStreamType.class, Integer.class) {
			{
			addConstant("Undefined", (long)AsfStreamType.Undefined);
			addConstant("Audio", (long)AsfStreamType.Audio);
			addConstant("Video", (long)AsfStreamType.Video);
			addConstant("Command", (long)AsfStreamType.Command);
			addConstant("Jfif", (long)AsfStreamType.Jfif);
			addConstant("DegradableJpeg", (long)AsfStreamType.DegradableJpeg);
			addConstant("FileTransfer", (long)AsfStreamType.FileTransfer);
			addConstant("Binary", (long)AsfStreamType.Binary);
			addConstant("WebStreamSubtype", (long)AsfStreamType.WebStreamSubtype);
			addConstant("WebStreamFormat", (long)AsfStreamType.WebStreamFormat);
			}
		});
	}
}

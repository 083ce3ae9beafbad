package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Integer constants for the color rendering intent, with an enum descriptor that maps each name to
 * its value.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGRenderingIntent")
public final class SVGRenderingIntent extends EnumUtils {
	/**
	 * A constant value that specifies that the color rendering intent is unknown.
	 */
	@DOMNameAttribute(name = "RENDERING_INTENT_UNKNOWN")
	public static final int RENDERING_INTENT_UNKNOWN = 0;

	/**
	 * A constant value that specifies that the color rendering intent is
	 * automatically determined.
	 */
	@DOMNameAttribute(name = "RENDERING_INTENT_AUTO")
	public static final int RENDERING_INTENT_AUTO = 1;

	/**
	 * A constant value that specifies that the color rendering intent is the
	 * <i>perceptual</i>
	 * intent.
	 */
	@DOMNameAttribute(name = "RENDERING_INTENT_PERCEPTUAL")
	public static final int RENDERING_INTENT_PERCEPTUAL = 2;

	/**
	 * A constant value that specifies that the color rendering intent is the
	 * <i>relative colorimetric</i> intent.
	 */
	@DOMNameAttribute(name = "RENDERING_INTENT_RELATIVE_COLORIMETRIC")
	public static final int RENDERING_INTENT_RELATIVE_COLORIMETRIC = 3;

	/**
	 * A constant value that specifies that the color rendering intent is the
	 * <i>saturation</i> intent.
	 */
	@DOMNameAttribute(name = "RENDERING_INTENT_SATURATION")
	public static final int RENDERING_INTENT_SATURATION = 4;

	/**
	 * A constant value that specifies that the color rendering intent is the
	 * <i>absolute colorimetric</i> intent.
	 */
	@DOMNameAttribute(name = "RENDERING_INTENT_ABSOLUTE_COLORIMETRIC")
	public static final int RENDERING_INTENT_ABSOLUTE_COLORIMETRIC = 5;

	static {
		// The descriptor entries must stay in step with the constants above: each name here is
		// paired with the same number as its public field.
		register(new EnumDescriptor(SVGRenderingIntent.class, Integer.class) {
			{
				// Values are registered as long, while the public fields are int and the
				// descriptor declares Integer.
				addValue("RENDERING_INTENT_UNKNOWN", 0L);
				this.addValue("RENDERING_INTENT_AUTO", 1L);
				this.addValue("RENDERING_INTENT_PERCEPTUAL", 2L);
				this.addValue("RENDERING_INTENT_RELATIVE_COLORIMETRIC", 3L);
				this.addValue("RENDERING_INTENT_SATURATION", 4L);
				this.addValue("RENDERING_INTENT_ABSOLUTE_COLORIMETRIC", 5L);
			}
		});
	}

	/**
	 * Private constructor, because the class only carries constants and is never instantiated.
	 */
	private SVGRenderingIntent() {
	}
}

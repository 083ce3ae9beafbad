/*
 * Translates Java 2D drawing attributes (composites, strokes and paints) into the library's own
 * style values. Any object whose exact class is not handled gives null. Each method reads only its
 * argument and builds a new result, so the shared INSTANCE carries no state between calls. A
 * stroke passes through join, cap and dash mapping, and the way its dash array was classified
 * decides which StrokeInfo factory builds the result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.awt;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.DashPatterns;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ArrayUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.Code;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.Flags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.Grade;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.Options;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.StrokeInfo;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.TexturePaint;

public final class AwtStyleConverter implements AwtStyleSource
{
	/**
	 * Set once in the static block. The constructor is package-private, so code in other packages
	 * uses this instance.
	 */
	public static final AwtStyleConverter INSTANCE;

	AwtStyleConverter()
	{
	}

	@Override
	public Code convertComposite(final Composite composite)
	{
		// Neither the rule nor the alpha value of the composite is read. Every AlphaComposite
		// gives CODE_13, and any other composite gives null.
		return (composite.getClass().equals(AlphaComposite.class)) ? Code.CODE_13 : null;
	}

	@Override
	public StrokeInfo convertStroke(final Stroke stroke1)
	{
		if (stroke1.getClass().equals(BasicStroke.class))
		{
			final BasicStroke stroke2 = (BasicStroke) stroke1;
			Options joinStyle = null;
			// The BasicStroke join constants are 0 miter, 1 round and 2 bevel. They map to
			// FLAG_8192, NONE and FLAG_4096 respectively.
			switch (stroke2.getLineJoin())
			{
			case 0:
			{
				joinStyle = Options.FLAG_8192;
				break;
			}
			case 1:
			{
				joinStyle = Options.NONE;
				break;
			}
			case 2:
			{
				joinStyle = Options.FLAG_4096;
				break;
			}
			}
			Flags capStyle = null;
			// The BasicStroke end caps are 0 butt, 1 round and 2 square. They map to FLAG_512,
			// NONE and FLAG_256.
			switch (stroke2.getEndCap())
			{
			case 0:
			{
				capStyle = Flags.FLAG_512;
				break;
			}
			case 1:
			{
				capStyle = Flags.NONE;
				break;
			}
			case 2:
			{
				capStyle = Flags.FLAG_256;
				break;
			}
			}
			final float[] dashArray = stroke2.getDashArray();
			// A null or empty dash array means a solid line, which falls through to the
			// three-argument factory below.
			if (dashArray != null && dashArray.length != 0)
			{
				// Known dash patterns map to predefined styles, any other pattern is passed on as is
				Grade dashStyle = null;
				// The tests run in this order, with DASH_3 checked last. DASH_1, DASH_4, DASH_2
				// and DASH_3 give GRADE_1 through GRADE_4 respectively.
				if (ArrayUtil.matches(dashArray, DashPatterns.DASH_1))
				{
					dashStyle = Grade.GRADE_1;
				}
				else if (ArrayUtil.matches(dashArray, DashPatterns.DASH_4))
				{
					dashStyle = Grade.GRADE_2;
				}
				else if (ArrayUtil.matches(dashArray, DashPatterns.DASH_2))
				{
					dashStyle = Grade.GRADE_3;
				}
				else
				{
					if (!ArrayUtil.matches(dashArray, DashPatterns.DASH_3))
					{
						final int[] pattern = new int[dashArray.length];
						stroke2.getLineWidth();
						for (int i = 0; i < dashArray.length; ++i)
						{
							// Each dash length is rounded to the nearest int, so {4.4f, 1.6f}
							// becomes {4, 2}. The line width is rounded the same way, so 2.5f
							// becomes 3.
							pattern[i] = Math.round(dashArray[i]);
						}
						return StrokeInfo.of(Math.round(stroke2.getLineWidth()), pattern, capStyle, joinStyle);
					}
					dashStyle = Grade.GRADE_4;
				}
				return StrokeInfo.of(Math.round(stroke2.getLineWidth()), dashStyle, capStyle, joinStyle);
			}
			return StrokeInfo.of(Math.round(stroke2.getLineWidth()), capStyle, joinStyle);
		}
		return null;
	}

	@Override
	public Brush convertPaint(final Paint paint1)
	{
		// The class must match exactly, so a Color subclass such as SystemColor gives null.
		if (paint1.getClass().equals(Color.class))
		{
			return Brush.solid((Color) paint1);
		}
		if (paint1.getClass().equals(TexturePaint.class))
		{
			final TexturePaint paint2 = (TexturePaint) paint1;
			// getBounds widens the anchor to the smallest enclosing integer Rectangle. An anchor
			// at (0.5, 0.5) sized 10 by 10 becomes (0, 0, 11, 11).
			return Brush.tiled(paint2.getImage(), paint2.getAnchorRect().getBounds());
		}
		if (paint1.getClass().equals(GradientPaint.class))
		{
			final GradientPaint paint2 = (GradientPaint) paint1;
			// Both end points are rounded to whole pixels, so (10.5, 3.2) becomes (11, 3). The
			// gradient's cyclic setting is not passed on.
			return Brush.gradient((int) Math.round(paint2.getPoint1().getX()), (int)Math.round(paint2.getPoint1().getY()), paint2.getColor1(), (int)Math.round(paint2.getPoint2().getX()), (int)Math.round(paint2.getPoint2().getY()), paint2.getColor2());
		}
		return null;
	}

	static
	{
		INSTANCE = new AwtStyleConverter();
	}
}

/*
 * Reads a PS command into a list of sizes and, when written, enlarges the current page model and
 * the drawer's shift values to fit them. parse splits the text after the mnemonic into floats, and
 * write reads those values only when at least one was parsed. write needs the render surface to be
 * a ShapeDrawer. It takes one of two paths depending on whether the drawer's layoutMode is -1, and
 * it replaces the context's page model only when some size grew. toString rebuilds the command
 * from the stored sizes.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.vector.cad.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.IPclPageModel;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.Pcl5PageModel;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.ShapeDrawer;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;

/// <summary>
/// PS command.
/// </summary>
public class PageSize extends AbstractAttribute {
	public static final String mnemonic = "PS";
	/**
	 * Parsed sizes in command order. write may swap the first two in place, so this array can
	 * change after parsing.
	 */
	private float[] dimensions;

	@Override
	public String getTag() {
		return PageSize.mnemonic;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int parse(String commandText) {
		// A bare "PS" leaves dimensions and the parsed flag as they were, so the later write does
		// nothing.
		if (commandText.length() > 2) {
			DelimitedTokenizer tok = new DelimitedTokenizer(StringHelper.substring(commandText, 2), ", +");
			// The array is sized from the token count before any token is read, so each token gets
			// one slot.
			dimensions = new float[tok.countTokens()];
			int i = 0;
			while (tok.hasMoreTokens()) {
				dimensions[i++] = FloatFormatter.parse(tok.nextToken(), numberStyle);
			}
			// parsed is only set when at least one size was read, which is what lets write index
			// dimensions[0] safely.
			if (dimensions.length > 0) {
				this.parsed = true;
			}
		}
		return 0;
	}

	@Override
	public void write(RenderContext2 cxt) {
		if (this.parsed) {
			// Any other kind of surface makes write a no-op.
			ShapeDrawer drawer = TypeConverter.cast(cxt.getSurface(), ShapeDrawer.class);
			if (drawer != null) {
				IPclPageModel pm = cxt.getPageModel();
				boolean needVisual = false;
				if (drawer.layoutMode == -1) {
					if (dimensions[0] > 0) {
						cxt.getSurface().setRotation(ArgumentValidator.normalize(dimensions[0]));
					}
					if ((dimensions.length > 1) && (dimensions[1] > 0)) {
						cxt.getSurface().setScaleY(ArgumentValidator.normalize(dimensions[1]));
						// After the swap, rotation holds the smaller value and scaleY the larger.
						// For example, rotation 10 and scaleY 5 become rotation 5 and scaleY 10.
						if ((dimensions.length > 1) && (cxt.getSurface().getScaleY() < cxt.getSurface().getRotation())) {
							float temp = cxt.getSurface().getScaleY();
							cxt.getSurface().setScaleY(cxt.getSurface().getRotation());
							cxt.getSurface().setRotation(temp);
						}
						if (cxt.getSurface().getRotation() > 0) {
							// Only growth is applied. With rotation 12 and shiftX 10, delta is 2,
							// so X, Y and shiftX each grow by 2, while a rotation of 8 changes
							// nothing.
							float delta = cxt.getSurface().getRotation() - drawer.getShiftX();
							if (delta > 0) {
								pm.setX(pm.getX() + delta);
								pm.setY(pm.getY() + delta);
								drawer.setShiftX(drawer.getShiftX() + delta);
								needVisual = true;
							}
						}
						if (cxt.getSurface().getScaleY() > 0) {
							float delta = cxt.getSurface().getScaleY() - drawer.getShiftY();
							if (delta > 0) {
								pm.setWidth(pm.getWidth() + delta);
								pm.setHeight(pm.getHeight() + delta);
								drawer.setShiftY(drawer.getShiftY() + delta);
								needVisual = true;
							}
						}
					} else {
						// Without a positive second size, this path returns before the orientation
						// and layout mode are set below.
						return;
					}
				} else {
					// check if we need swap first and second values
					if (!pm.isRotated() && (dimensions.length > 1) && (dimensions[0] < dimensions[1])) {
						// Writing the swap back into dimensions means a later toString lists the
						// larger value first.
						float temp = dimensions[0];
						dimensions[0] = dimensions[1];
						dimensions[1] = temp;
					}
					if (dimensions[0] > 0) {
						// Here the delta is measured against the page model's X rather than the
						// drawer shift. A normalized 50 against X 40 grows X, Y and shiftX by 10.
						float delta = ArgumentValidator.normalize(dimensions[0]) - pm.getX();
						if (delta > 0) {
							pm.setX(pm.getX() + delta);
							pm.setY(pm.getY() + delta);
							drawer.setShiftX(drawer.getShiftX() + delta);
							needVisual = true;
						}
					}
					if ((dimensions.length > 1) && (dimensions[1] > 0)) {
						float delta = ArgumentValidator.normalize(dimensions[1]) - pm.getWidth();
						if (delta > 0) {
							pm.setWidth(pm.getWidth() + delta);
							pm.setHeight(pm.getHeight() + delta);
							drawer.setShiftY(drawer.getShiftY() + delta);
							needVisual = true;
						}
					}
				}
				// The page model is rebuilt through the page's factory only when one of the
				// branches above enlarged it.
				if (needVisual) {
					cxt.setPageModel((Pcl5PageModel) pm.convertTo(TypeConverter.getFactory(cxt.getPage().getPageClass())));
				}
				// This runs on every parsed write that reaches here, whichever branch was taken.
				drawer.setOrientation(1);
				drawer.setLayoutMode(drawer.layoutMode);
			}
		}
	}


	@Override
	public String toString() {
		TextBuilder sb = new TextBuilder(PageSize.mnemonic);
		if (this.parsed && (dimensions != null)) {
			for (float dim : dimensions) {
				sb.append(formatNumber(dim, null));
				sb.append(',');
			}
			// The trailing separator left by the loop is trimmed, giving output such as
			// "PS<a>,<b>;".
			if (sb.charAt(sb.length() - 1) == ',') {
				sb.remove(sb.length() - 1, 1);
			}
		}
		sb.append(';');
		return sb.toString();
	}
}

package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Composite whose context is created reflectively through a
 * (ColorModel, ColorModel, RenderingHints) constructor of a given class.
 * 
 * @see CompositeContext
 */
final class ReflectiveComposite implements Composite {
	private Constructor constructor;
	private static final Class[] constructorTypes =
			new Class[]{ColorModel.class, ColorModel.class, RenderingHints.class};

	/**
	 * Constructs the composite for the given context class.
	 * 
	 * @param clazz
	 *            The <code>CompositeContext</code> class; if it lacks the expected
	 *            constructor, no constructor is stored.
	 */
	ReflectiveComposite(Class clazz) {
		try {
			// If the constructor is missing, the field stays null and createContext returns null
			// through a caught exception.
			constructor = clazz.getConstructor(constructorTypes);
		} catch (NoSuchMethodException e) {
		}
	}

	/**
	 * Creates a context for the compositing operation by instantiating the
	 * configured context class.
	 * 
	 * @param srcColorModel
	 *            The <code>ColorModel</code> of the source
	 * @param dstColorModel
	 *            The <code>ColorModel</code> of the destination
	 * @param hints
	 *            The <code>RenderingHints</code> that might be used in the
	 *            compositing operation.
	 * @return The created {@link CompositeContext}, or <code>null</code> if
	 *         the instantiation failed.
	 */
	@Override
	public CompositeContext createContext(ColorModel srcColorModel,
			ColorModel dstColorModel, RenderingHints hints) {
		// Any instantiation failure gives null instead of an exception; a null constructor causes
		// a NullPointerException, which is not caught.
		try {
			return (CompositeContext) constructor.newInstance(
					new Object[]{srcColorModel, dstColorModel, hints});
		} catch (IllegalArgumentException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		return null;
	}
}

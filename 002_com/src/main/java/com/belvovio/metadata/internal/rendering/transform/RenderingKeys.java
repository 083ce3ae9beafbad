/*
 * Defines custom RenderingHints keys for passing a horizontal and vertical DPI, the target
 * GraphicsCanvas and a PathAdjuster through AWT rendering hints. Each key accepts only values of
 * its own type through isCompatibleValue, so putting any other value, null included, into
 * RenderingHints fails with an IllegalArgumentException.
 */
package com.belvovio.metadata.internal.rendering.transform;

import com.belvovio.metadata.internal.graphics.engine.core.internal.drawing.GraphicsCanvas;
import com.belvovio.metadata.internal.graphics.engine.core.internal.paths.PathAdjuster;

import java.awt.RenderingHints;

//Render-time settings, affecting the rendering process.
public class RenderingKeys {
	
	//Render-time setting, hinting the rendering engine about horizontal DPI.
      public final static RenderingHints.Key DPI_X = new DpiKey(
              1,
              "dpiX");
	
	//Render-time setting, hinting the rendering engine about vertical DPI.
      public final static RenderingHints.Key DPI_Y = new DpiKey(
              2,
              "dpiY");
      
//    Render-time setting, providing the target Graphics.
      public final static RenderingHints.Key GRAPHICS = new GraphicsKey();
      
      /**
       * Key for a PathAdjuster; its class is private, so other code reaches it only through this
       * constant.
       */
      public static final RenderingHints.Key PATH_ADJUSTER = new PathAdjusterKey();
      
      private static class PathAdjusterKey extends RenderingHints.Key {
		private PathAdjusterKey() {
			// AWT allows one instance per Key subclass and private key number, and constructing a
			// second with a used number throws. DpiKey therefore uses 1 and 2, while
			// PathAdjusterKey and GraphicsKey can each use 1 because each is its own subclass.
			super(1);
		}

		@Override
    	 public boolean isCompatibleValue(Object val) {
    	     if (val instanceof PathAdjuster) {
    	    	 return true;
    	     }
    	     return false;
    	 }

		@Override
    	 public String toString() {
    	     return "PathAdjuster";
    	 }
      }
	
      
      public static class DpiKey extends RenderingHints.Key {
    	    private final String name;
    	
    	    private DpiKey(int privatekey, String description) {
    	        super(privatekey);
    	        name = description;
    	    }
    	
    	    @Override
    	    public boolean isCompatibleValue(Object val) {
    	        // Any Number, such as an Integer or a Double, is accepted as a DPI; its range is
    	        // not checked.
    	        if (val instanceof Number) {
    	            return true;
    	        }
    	        return false;
    	    }
    	
    	    @Override
    	    public String toString() {
    	        // Prints the description given at construction, which is dpiX or dpiY for the two
    	        // constants.
    	        return name;
    	    }
    	}
      
      public static class GraphicsKey extends RenderingHints.Key {
    	    private GraphicsKey() {
    	        super(1);
    	    }
    	
    	    @Override
    	    public boolean isCompatibleValue(Object val) {
    	        if (val instanceof GraphicsCanvas) {
    	            return true;
    	        }
    	        return false;
    	    }
    	
    	    @Override
    	    public String toString() {
    	        return "Graphics";
    	    }
    }
      
}

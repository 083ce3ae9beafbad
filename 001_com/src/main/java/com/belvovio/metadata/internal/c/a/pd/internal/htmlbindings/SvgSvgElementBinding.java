/*
 * Exposes the SVG root element type to scripts by registering named properties, actions and
 * functions in a PropertyRegistry. Each registration is an anonymous adapter that forwards to a
 * private method of this binding. Getters that yield DOM objects cast the result to DOMObject and
 * wrap it with WrapperFactory using the binding's context. Scalar results go through
 * cloneIfCloneable and toJsValue. The two writable properties and setCurrentTime convert the
 * incoming script value to a float or int before passing it to the element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlwrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.jsdelegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.jsdelegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsdelegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsregistry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * Binding specialised to SVGSVGElement, so every getter, setter and invoker below receives the
 * element already typed and needs no cast of its own.
 */
public class SvgSvgElementBinding extends ElementBinding2<SVGSVGElement> {
   /**
    * The context goes to the superclass; the wrapping helpers later read it back through
    * getContext() when building script wrappers.
    */
   public SvgSvgElementBinding(DomContext context) {
      super(context);
   }

   @Override
   public String getTagName() {
      // Returns the DOM interface name, not the markup tag name svg.
      return "SVGSVGElement";
   }

   @Override
   public String getParentTagName() {
      // Names SVGGraphicsElement as the parent interface of this binding.
      return "SVGGraphicsElement";
   }

   @Override
   protected void registerProperties(PropertyRegistry registry) {
      // Three kinds of registration are used: defineProperty takes a getter plus a setter, or null
      // for a read-only property; defineAction takes a PropertySetter over the argument array for
      // calls that return nothing; defineFunction takes a MethodInvoker for calls that return a
      // JsValue.
      registry.defineProperty("x", 1, new PropertyGetter<SVGSVGElement, JsValue>() {
         @Override
         public JsValue get(SVGSVGElement element) {
            return SvgSvgElementBinding.this.getX(element);
         }
      }, null);
      registry.defineProperty("y", 1, new PropertyGetter<SVGSVGElement, JsValue>() {
         @Override
         public JsValue get(SVGSVGElement element) {
            return SvgSvgElementBinding.this.getY(element);
         }
      }, null);
      registry.defineProperty("width", 1, new PropertyGetter<SVGSVGElement, JsValue>() {
         @Override
         public JsValue get(SVGSVGElement element) {
            return SvgSvgElementBinding.this.getWidth(element);
         }
      }, null);
      registry.defineProperty("height", 1, new PropertyGetter<SVGSVGElement, JsValue>() {
         @Override
         public JsValue get(SVGSVGElement element) {
            return SvgSvgElementBinding.this.getHeight(element);
         }
      }, null);
      // One of only two properties given a setter, so scripts can assign currentScale as well as
      // read it.
      registry.defineProperty("currentScale", 3, new PropertyGetter<SVGSVGElement, JsValue>() {
         @Override
         public JsValue get(SVGSVGElement element) {
            return SvgSvgElementBinding.this.getCurrentScale(element);
         }
      }, new PropertySetter<SVGSVGElement, JsValue>() {
         @Override
         public void set(SVGSVGElement element, JsValue value) {
            SvgSvgElementBinding.this.setCurrentScale(element, value);
         }
      });
      registry.defineProperty("currentTranslate", 1, new PropertyGetter<SVGSVGElement, JsValue>() {
         @Override
         public JsValue get(SVGSVGElement element) {
            return SvgSvgElementBinding.this.getCurrentTranslate(element);
         }
      }, null);
      registry.defineProperty("viewBox", 1, new PropertyGetter<SVGSVGElement, JsValue>() {
         @Override
         public JsValue get(SVGSVGElement element) {
            return SvgSvgElementBinding.this.getViewBox(element);
         }
      }, null);
      registry.defineProperty("preserveAspectRatio", 1, new PropertyGetter<SVGSVGElement, JsValue>() {
         @Override
         public JsValue get(SVGSVGElement element) {
            return SvgSvgElementBinding.this.getPreserveAspectRatio(element);
         }
      }, null);
      // zoomAndPan is the other writable property; its setter expects a value convertible to int.
      registry.defineProperty("zoomAndPan", 3, new PropertyGetter<SVGSVGElement, JsValue>() {
         @Override
         public JsValue get(SVGSVGElement element) {
            return SvgSvgElementBinding.this.getZoomAndPan(element);
         }
      }, new PropertySetter<SVGSVGElement, JsValue>() {
         @Override
         public void set(SVGSVGElement element, JsValue value) {
            SvgSvgElementBinding.this.setZoomAndPan(element, value);
         }
      });
      // Registered as an action because the element call returns nothing; the script's arguments
      // are passed along but never read.
      registry.defineAction("pauseAnimations", new PropertySetter<SVGSVGElement, JsValue[]>() {
         @Override
         public void set(SVGSVGElement element, JsValue[] args) {
            SvgSvgElementBinding.this.pauseAnimations(element, args);
         }
      });
      registry.defineAction("unpauseAnimations", new PropertySetter<SVGSVGElement, JsValue[]>() {
         @Override
         public void set(SVGSVGElement element, JsValue[] args) {
            SvgSvgElementBinding.this.unpauseAnimations(element, args);
         }
      });
      // The script-visible name animationsPaused maps to isAnimationsPaused, which returns a
      // boolean converted to a JsValue.
      registry.defineFunction("animationsPaused", new MethodInvoker<SVGSVGElement, JsValue[], JsValue>() {
         @Override
         public JsValue invoke(SVGSVGElement element, JsValue[] args) {
            return SvgSvgElementBinding.this.isAnimationsPaused(element, args);
         }
      });
      registry.defineFunction("getCurrentTime", new MethodInvoker<SVGSVGElement, JsValue[], JsValue>() {
         @Override
         public JsValue invoke(SVGSVGElement element, JsValue[] args) {
            return SvgSvgElementBinding.this.getCurrentTime(element, args);
         }
      });
      // setCurrentTime is an action, so the script gets no return value; only the first argument
      // is used.
      registry.defineAction("setCurrentTime", new PropertySetter<SVGSVGElement, JsValue[]>() {
         @Override
         public void set(SVGSVGElement element, JsValue[] args) {
            SvgSvgElementBinding.this.setCurrentTime(element, args);
         }
      });
      registry.defineFunction("createSVGNumber", new MethodInvoker<SVGSVGElement, JsValue[], JsValue>() {
         @Override
         public JsValue invoke(SVGSVGElement element, JsValue[] args) {
            return SvgSvgElementBinding.this.createSVGNumber(element, args);
         }
      });
      registry.defineFunction("createSVGLength", new MethodInvoker<SVGSVGElement, JsValue[], JsValue>() {
         @Override
         public JsValue invoke(SVGSVGElement element, JsValue[] args) {
            return SvgSvgElementBinding.this.createSVGLength(element, args);
         }
      });
      registry.defineFunction("createSVGAngle", new MethodInvoker<SVGSVGElement, JsValue[], JsValue>() {
         @Override
         public JsValue invoke(SVGSVGElement element, JsValue[] args) {
            return SvgSvgElementBinding.this.createSVGAngle(element, args);
         }
      });
      registry.defineFunction("createSVGPoint", new MethodInvoker<SVGSVGElement, JsValue[], JsValue>() {
         @Override
         public JsValue invoke(SVGSVGElement element, JsValue[] args) {
            return SvgSvgElementBinding.this.createSVGPoint(element, args);
         }
      });
      registry.defineFunction("createSVGMatrix", new MethodInvoker<SVGSVGElement, JsValue[], JsValue>() {
         @Override
         public JsValue invoke(SVGSVGElement element, JsValue[] args) {
            return SvgSvgElementBinding.this.createSVGMatrix(element, args);
         }
      });
      registry.defineFunction("createSVGRect", new MethodInvoker<SVGSVGElement, JsValue[], JsValue>() {
         @Override
         public JsValue invoke(SVGSVGElement element, JsValue[] args) {
            return SvgSvgElementBinding.this.createSVGRect(element, args);
         }
      });
      registry.defineFunction("createSVGTransform", new MethodInvoker<SVGSVGElement, JsValue[], JsValue>() {
         @Override
         public JsValue invoke(SVGSVGElement element, JsValue[] args) {
            return SvgSvgElementBinding.this.createSVGTransform(element, args);
         }
      });
      // Unlike the other create methods, this one reads a script argument, which must unwrap to an
      // SVGMatrix.
      registry.defineFunction("createSVGTransformFromMatrix", new MethodInvoker<SVGSVGElement, JsValue[], JsValue>() {
         @Override
         public JsValue invoke(SVGSVGElement element, JsValue[] args) {
            return SvgSvgElementBinding.this.createSVGTransformFromMatrix(element, args);
         }
      });
      // getElementById and createEvent both take their first argument as a String and return a
      // wrapped DOM object, or null.
      registry.defineFunction("getElementById", new MethodInvoker<SVGSVGElement, JsValue[], JsValue>() {
         @Override
         public JsValue invoke(SVGSVGElement element, JsValue[] args) {
            return SvgSvgElementBinding.this.getElementById(element, args);
         }
      });
      registry.defineFunction("createEvent", new MethodInvoker<SVGSVGElement, JsValue[], JsValue>() {
         @Override
         public JsValue invoke(SVGSVGElement element, JsValue[] args) {
            return SvgSvgElementBinding.this.createEvent(element, args);
         }
      });
   }

   /**
    * Shared pattern for object-valued getters: the element's value is cast to DOMObject, and a
    * null result from castTo yields a Java null rather than a wrapped script value, so callers
    * must handle null.
    */
   private JsValue getX(SVGSVGElement element) {
      DOMObject object = ValueConverter.castTo(element.getX(), DOMObject.class);
      return object != null ? WrapperFactory.wrap(object, this.getContext()).getJsValue() : null;
   }

   private JsValue getY(SVGSVGElement element) {
      DOMObject object = ValueConverter.castTo(element.getY(), DOMObject.class);
      return object != null ? WrapperFactory.wrap(object, this.getContext()).getJsValue() : null;
   }

   private JsValue getWidth(SVGSVGElement element) {
      DOMObject object = ValueConverter.castTo(element.getWidth(), DOMObject.class);
      return object != null ? WrapperFactory.wrap(object, this.getContext()).getJsValue() : null;
   }

   private JsValue getHeight(SVGSVGElement element) {
      DOMObject object = ValueConverter.castTo(element.getHeight(), DOMObject.class);
      return object != null ? WrapperFactory.wrap(object, this.getContext()).getJsValue() : null;
   }

   private JsValue getCurrentScale(SVGSVGElement element) {
      // The float from getCurrentScale is boxed, passed through cloneIfCloneable, then turned into
      // a script value by toJsValue.
      return this.toJsValue(ValueConverter.cloneIfCloneable(element.getCurrentScale()));
   }

   private void setCurrentScale(SVGSVGElement element, JsValue value) {
      // The raw script value is converted with float type info, checked by requireNotNull and
      // unboxed. A null value argument throws NullPointerException at getRawValue before any
      // conversion.
      element.setCurrentScale(ValueConverter.requireNotNull(ObjectConverter.convert(value.getRawValue(), ValueConverter.getTypeInfo(Float.TYPE)), Float.TYPE).floatValue());
   }

   private JsValue getCurrentTranslate(SVGSVGElement element) {
      DOMObject object = ValueConverter.castTo(element.getCurrentTranslate(), DOMObject.class);
      return object != null ? WrapperFactory.wrap(object, this.getContext()).getJsValue() : null;
   }

   private JsValue getViewBox(SVGSVGElement element) {
      DOMObject object = ValueConverter.castTo(element.getViewBox(), DOMObject.class);
      return object != null ? WrapperFactory.wrap(object, this.getContext()).getJsValue() : null;
   }

   private JsValue getPreserveAspectRatio(SVGSVGElement element) {
      DOMObject object = ValueConverter.castTo(element.getPreserveAspectRatio(), DOMObject.class);
      return object != null ? WrapperFactory.wrap(object, this.getContext()).getJsValue() : null;
   }

   private JsValue getZoomAndPan(SVGSVGElement element) {
      // Same scalar path as currentScale, with an int in place of a float.
      return this.toJsValue(ValueConverter.cloneIfCloneable(element.getZoomAndPan()));
   }

   private void setZoomAndPan(SVGSVGElement element, JsValue value) {
      // Mirrors setCurrentScale but converts to int, so a script number such as 2 reaches
      // setZoomAndPan as the int 2.
      element.setZoomAndPan(ValueConverter.requireNotNull(ObjectConverter.convert(value.getRawValue(), ValueConverter.getTypeInfo(Integer.TYPE)), Integer.TYPE).intValue());
   }

   private void pauseAnimations(SVGSVGElement element, JsValue[] args) {
      // The args array is ignored; calling with extra arguments has no effect.
      element.pauseAnimations();
   }

   private void unpauseAnimations(SVGSVGElement element, JsValue[] args) {
      element.unpauseAnimations();
   }

   private JsValue isAnimationsPaused(SVGSVGElement element, JsValue[] args) {
      // animationsPaused() returns a boolean that goes through the same clone-then-convert path as
      // the other scalar results.
      return this.toJsValue(ValueConverter.cloneIfCloneable(element.animationsPaused()));
   }

   private JsValue getCurrentTime(SVGSVGElement element, JsValue[] args) {
      return this.toJsValue(ValueConverter.cloneIfCloneable(element.getCurrentTime()));
   }

   private void setCurrentTime(SVGSVGElement element, JsValue[] args) {
      // Reads args[0].toObject() rather than getRawValue(). An empty argument array throws
      // ArrayIndexOutOfBoundsException, and the converted float must not be null before it is
      // unboxed.
      element.setCurrentTime(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].toObject(), ValueConverter.getTypeInfo(Float.TYPE)), Float.TYPE).floatValue());
   }

   private JsValue createSVGNumber(SVGSVGElement element, JsValue[] args) {
      // The create methods from here through createSVGTransform take no script arguments; each
      // builds a new SVG datatype object on the element and returns it wrapped for scripts.
      DOMObject object = ValueConverter.castTo(element.createSVGNumber(), DOMObject.class);
      return object != null ? WrapperFactory.wrap(object, this.getContext()).getJsValue() : null;
   }

   private JsValue createSVGLength(SVGSVGElement element, JsValue[] args) {
      DOMObject object = ValueConverter.castTo(element.createSVGLength(), DOMObject.class);
      return object != null ? WrapperFactory.wrap(object, this.getContext()).getJsValue() : null;
   }

   private JsValue createSVGAngle(SVGSVGElement element, JsValue[] args) {
      DOMObject object = ValueConverter.castTo(element.createSVGAngle(), DOMObject.class);
      return object != null ? WrapperFactory.wrap(object, this.getContext()).getJsValue() : null;
   }

   private JsValue createSVGPoint(SVGSVGElement element, JsValue[] args) {
      DOMObject object = ValueConverter.castTo(element.createSVGPoint(), DOMObject.class);
      return object != null ? WrapperFactory.wrap(object, this.getContext()).getJsValue() : null;
   }

   private JsValue createSVGMatrix(SVGSVGElement element, JsValue[] args) {
      DOMObject object = ValueConverter.castTo(element.createSVGMatrix(), DOMObject.class);
      return object != null ? WrapperFactory.wrap(object, this.getContext()).getJsValue() : null;
   }

   private JsValue createSVGRect(SVGSVGElement element, JsValue[] args) {
      DOMObject object = ValueConverter.castTo(element.createSVGRect(), DOMObject.class);
      return object != null ? WrapperFactory.wrap(object, this.getContext()).getJsValue() : null;
   }

   private JsValue createSVGTransform(SVGSVGElement element, JsValue[] args) {
      DOMObject object = ValueConverter.castTo(element.createSVGTransform(), DOMObject.class);
      return object != null ? WrapperFactory.wrap(object, this.getContext()).getJsValue() : null;
   }

   private JsValue createSVGTransformFromMatrix(SVGSVGElement element, JsValue[] args) {
      // The first argument is cast to SVGMatrix. A script value that unwraps to another type
      // throws ClassCastException, and a missing argument throws ArrayIndexOutOfBoundsException.
      DOMObject object = ValueConverter.castTo(element.createSVGTransformFromMatrix((SVGMatrix)args[0].toObject()), DOMObject.class);
      return object != null ? WrapperFactory.wrap(object, this.getContext()).getJsValue() : null;
   }

   private JsValue getElementById(SVGSVGElement element, JsValue[] args) {
      // The first argument is cast to String before the lookup; a non-string unwrapped value
      // throws ClassCastException. A lookup that finds nothing returns Java null through the
      // castTo check.
      DOMObject object = ValueConverter.castTo(element.getElementById((String)args[0].toObject()), DOMObject.class);
      return object != null ? WrapperFactory.wrap(object, this.getContext()).getJsValue() : null;
   }

   private JsValue createEvent(SVGSVGElement element, JsValue[] args) {
      // The event type string is taken from the first argument; the created event is wrapped like
      // the other DOM results, or null if castTo yields null.
      DOMObject object = ValueConverter.castTo(element.createEvent((String)args[0].toObject()), DOMObject.class);
      return object != null ? WrapperFactory.wrap(object, this.getContext()).getJsValue() : null;
   }
}

/*
 * Exposes the style properties of an ICSS2Properties object to script code under the type name
 * CSS2Properties. The constructor hands the DomContext to DomTypeBinding, and registerProperties
 * then adds 122 named entries to the PropertyRegistry it is given. Each entry pairs an anonymous
 * getter and setter that do no work of their own. They forward the target object, and on writes
 * the incoming JsValue, to the same-named getX or setX method on this accessor. Values pass
 * through unchanged in both directions, so no conversion, validation or null handling is done
 * anywhere in this class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSS2Properties;
import com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.jsvalues.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;

/**
 * Fixes the type parameter of DomTypeBinding to ICSS2Properties, which is why every getter and
 * setter registered below is typed to receive that interface as its target. The class declares no
 * fields of its own. The only state a registered getter or setter carries is the reference to the
 * enclosing accessor instance it captures. The target object is supplied fresh on each call, so
 * one accessor's registrations can serve any ICSS2Properties object the registry hands them.
 */
public class CssPropertyAccessor extends DomTypeBinding<ICSS2Properties> {
	/**
	 * Takes the DomContext and passes it straight to the superclass. This constructor itself keeps
	 * no copy of the context and creates no property entries. Anything the binding needs from the
	 * context therefore has to be reached through DomTypeBinding, not through state declared in
	 * this class.
	 */
	public CssPropertyAccessor(DomContext context) {
		super(context);
	}

	/**
	 * Overrides the superclass hook that names the bound type. It returns a fixed literal, so the
	 * result never depends on the context given to the constructor or on any wrapped object. Every
	 * instance reports the same name. Changing the string renames the type for every instance at
	 * once.
	 */
	@Override
	public String getTypeName() {
		return "CSS2Properties";
	}

	// Binds every CSS2 property name to its getter and setter on this accessor.
	@Override
	protected void registerProperties(PropertyRegistry registry) {
		// Each defineProperty call passes four things: the script-visible property name, the
		// constant 3, a getter and a setter. All 122 calls here pass 3 unchanged, so every
		// property gets the same setting for that argument, and giving one property another value
		// would make it the only one that differs. The name is the camel-case form of the CSS
		// property. For example, a script read of azimuth ends in getAzimuth, and an assignment to
		// azimuth ends in setAzimuth with the assigned value.
		registry.defineProperty("azimuth", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			// @Override makes the compiler check that this anonymous class really implements
			// PropertyGetter.get for target ICSS2Properties and result JsValue. If the delegate
			// interface's signature changes, each of the 122 getter blocks fails to compile rather
			// than silently becoming an unrelated method that is never called.
			@Override
			public JsValue get(ICSS2Properties properties) {
				// The qualified CssPropertyAccessor.this names the enclosing accessor, not the
				// anonymous getter object in which this line sits, so the call goes to the
				// accessor's getAzimuth. The target arrives as an argument on every read and is
				// not stored. The JsValue that getAzimuth produces is returned exactly as
				// received, with no wrapping or defaulting here.
				return CssPropertyAccessor.this.getAzimuth(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			// The setter mirrors the getter. It receives the target object and the JsValue being
			// assigned, and returns nothing. Whatever setAzimuth does with the value, including
			// converting it or ignoring it, is therefore not visible at this layer and cannot be
			// reported back through the setter.
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				// Forwards both arguments in the order received, target first and value second, as
				// every setter in this method does. Like the getter, it captures the enclosing
				// accessor, so the setter object keeps that accessor reachable for as long as the
				// registry holds it.
				CssPropertyAccessor.this.setAzimuth(properties, value);
			}
		});
		// background is registered as a pair of its own, ahead of the five background longhands
		// that follow it. Nothing in this method ties the shorthand to its parts. An assignment to
		// background calls only setBackground, so any effect it has on backgroundColor or the
		// others must come from that method, not from this registration.
		registry.defineProperty("background", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBackground(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBackground(properties, value);
			}
		});
		registry.defineProperty("backgroundAttachment", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBackgroundAttachment(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBackgroundAttachment(properties, value);
			}
		});
		// backgroundColor shows the naming rule with a hyphen: background-color loses the hyphen
		// and the following letter is capitalised, giving backgroundColor. The accessor methods
		// repeat that spelling after get and set, so getBackgroundColor and setBackgroundColor are
		// the two methods this entry reaches.
		registry.defineProperty("backgroundColor", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBackgroundColor(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBackgroundColor(properties, value);
			}
		});
		registry.defineProperty("backgroundImage", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBackgroundImage(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBackgroundImage(properties, value);
			}
		});
		registry.defineProperty("backgroundPosition", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBackgroundPosition(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBackgroundPosition(properties, value);
			}
		});
		registry.defineProperty("backgroundRepeat", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBackgroundRepeat(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBackgroundRepeat(properties, value);
			}
		});
		// border is the broadest shorthand in this group, but like background it maps to one plain
		// pair, getBorder and setBorder. A script that assigns border and then reads
		// borderTopColor goes through two unrelated entries. The second read reflects the first
		// write only if the accessor methods behind them share state.
		registry.defineProperty("border", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorder(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorder(properties, value);
			}
		});
		// borderCollapse and borderSpacing share the border prefix but have no side variants, so
		// each is a single entry. They sit among the border shorthands here rather than in a group
		// of their own, and they take the same getter and setter form as every other entry.
		registry.defineProperty("borderCollapse", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderCollapse(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderCollapse(properties, value);
			}
		});
		registry.defineProperty("borderColor", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderColor(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderColor(properties, value);
			}
		});
		registry.defineProperty("borderSpacing", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderSpacing(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderSpacing(properties, value);
			}
		});
		registry.defineProperty("borderStyle", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderStyle(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderStyle(properties, value);
			}
		});
		// The four side shorthands are registered in top, right, bottom, left order. The color,
		// style and width groups that follow keep that same order rather than sorting
		// alphabetically. Each of those groups has exactly four entries, so when adding or moving
		// a side-specific property, keeping the order makes a missing side easy to spot.
		registry.defineProperty("borderTop", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderTop(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderTop(properties, value);
			}
		});
		registry.defineProperty("borderRight", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderRight(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderRight(properties, value);
			}
		});
		registry.defineProperty("borderBottom", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderBottom(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderBottom(properties, value);
			}
		});
		registry.defineProperty("borderLeft", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderLeft(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderLeft(properties, value);
			}
		});
		// The side name sits between border and Color in both the string and the method names. A
		// mismatch between the quoted name and the called method would not be caught by the
		// compiler as long as the method exists. The script would then read or write a different
		// property than its name suggests, so the two spellings must be kept in step by hand.
		registry.defineProperty("borderTopColor", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderTopColor(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderTopColor(properties, value);
			}
		});
		registry.defineProperty("borderRightColor", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderRightColor(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderRightColor(properties, value);
			}
		});
		registry.defineProperty("borderBottomColor", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderBottomColor(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderBottomColor(properties, value);
			}
		});
		registry.defineProperty("borderLeftColor", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderLeftColor(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderLeftColor(properties, value);
			}
		});
		// The style group repeats the top, right, bottom, left pattern of the color group above. A
		// write through borderTopStyle calls only setBorderTopStyle. It does not pass through
		// borderStyle or border, even though those shorthands cover the same ground.
		registry.defineProperty("borderTopStyle", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderTopStyle(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderTopStyle(properties, value);
			}
		});
		registry.defineProperty("borderRightStyle", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderRightStyle(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderRightStyle(properties, value);
			}
		});
		registry.defineProperty("borderBottomStyle", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderBottomStyle(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderBottomStyle(properties, value);
			}
		});
		registry.defineProperty("borderLeftStyle", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderLeftStyle(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderLeftStyle(properties, value);
			}
		});
		// The width group is the last of the three per-side groups. Together with the colors and
		// styles above, it gives twelve side-specific border entries, three groups of four, none
		// of which refers to another.
		registry.defineProperty("borderTopWidth", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderTopWidth(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderTopWidth(properties, value);
			}
		});
		registry.defineProperty("borderRightWidth", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderRightWidth(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderRightWidth(properties, value);
			}
		});
		registry.defineProperty("borderBottomWidth", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderBottomWidth(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderBottomWidth(properties, value);
			}
		});
		registry.defineProperty("borderLeftWidth", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderLeftWidth(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderLeftWidth(properties, value);
			}
		});
		// borderWidth is registered after the per-side widths rather than next to borderColor and
		// borderStyle. The three border shorthands for color, style and width are therefore not
		// adjacent in this method. To find a given property, search for its quoted name rather
		// than relying on where it ought to sort.
		registry.defineProperty("borderWidth", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBorderWidth(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBorderWidth(properties, value);
			}
		});
		// bottom, like left, right and top further down, is a separate entry from borderBottom.
		// Reading bottom calls getBottom and nothing else, so the positioning offset and the
		// border side never share a getter or setter even though their names overlap.
		registry.defineProperty("bottom", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getBottom(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setBottom(properties, value);
			}
		});
		registry.defineProperty("captionSide", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getCaptionSide(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setCaptionSide(properties, value);
			}
		});
		// clear and clip are single-word names, so the script name and the method suffix differ
		// only in the capital letter. Reading clip resolves to getClip, and assigning to it
		// resolves to setClip with the JsValue passed through.
		registry.defineProperty("clear", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getClear(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setClear(properties, value);
			}
		});
		registry.defineProperty("clip", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getClip(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setClip(properties, value);
			}
		});
		// color has no side or part qualifier, unlike borderTopColor or outlineColor, so its
		// methods are just getColor and setColor. Like every other entry, it receives the target
		// object anew on each call instead of holding one.
		registry.defineProperty("color", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getColor(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setColor(properties, value);
			}
		});
		registry.defineProperty("content", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getContent(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setContent(properties, value);
			}
		});
		// counterIncrement and counterReset form a pair of entries with no shorthand above them.
		// Each is registered independently, so reading one never calls the other's getter.
		registry.defineProperty("counterIncrement", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getCounterIncrement(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setCounterIncrement(properties, value);
			}
		});
		registry.defineProperty("counterReset", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getCounterReset(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setCounterReset(properties, value);
			}
		});
		// cue comes before cueAfter and cueBefore, since those sort after it alphabetically. Here
		// the shorthand precedes its parts, and the same holds for pause with pauseAfter and
		// pauseBefore later on. These aural properties get exactly the same treatment as visual
		// ones: one forwarding getter and one forwarding setter each.
		registry.defineProperty("cue", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getCue(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setCue(properties, value);
			}
		});
		registry.defineProperty("cueAfter", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getCueAfter(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setCueAfter(properties, value);
			}
		});
		registry.defineProperty("cueBefore", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getCueBefore(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setCueBefore(properties, value);
			}
		});
		registry.defineProperty("cursor", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getCursor(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setCursor(properties, value);
			}
		});
		registry.defineProperty("direction", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getDirection(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setDirection(properties, value);
			}
		});
		registry.defineProperty("display", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getDisplay(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setDisplay(properties, value);
			}
		});
		registry.defineProperty("elevation", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getElevation(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setElevation(properties, value);
			}
		});
		// emptyCells is the last entry before cssFloat. cssFloat is placed where the plain word
		// float would sort, between emptyCells and font, not where cssFloat itself would sort.
		registry.defineProperty("emptyCells", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getEmptyCells(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setEmptyCells(properties, value);
			}
		});
		// cssFloat is the one script name in this method that is not simply the camel-case CSS
		// name matching its methods. The quoted string is cssFloat, while the accessor methods are
		// getFloat and setFloat. A search for getCssFloat or for a registration named float finds
		// nothing, so both spellings have to be kept in mind when changing this property.
		registry.defineProperty("cssFloat", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				// This is the only getter here whose called method is not get followed by the
				// registered name. A read of cssFloat therefore ends in getFloat, and its JsValue
				// is returned unchanged.
				return CssPropertyAccessor.this.getFloat(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				// The setter has the same mismatch: an assignment to cssFloat ends in setFloat
				// with the target object and the assigned JsValue. Renaming either method requires
				// updating this block, because the name string gives no hint of it.
				CssPropertyAccessor.this.setFloat(properties, value);
			}
		});
		// font is followed by seven font longhands, from fontFamily to fontWeight. As with
		// background and border, the shorthand entry calls only getFont or setFont. Any spreading
		// of a font assignment into the longhands is left to those methods.
		registry.defineProperty("font", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getFont(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setFont(properties, value);
			}
		});
		registry.defineProperty("fontFamily", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getFontFamily(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setFontFamily(properties, value);
			}
		});
		registry.defineProperty("fontSize", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getFontSize(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setFontSize(properties, value);
			}
		});
		// fontSizeAdjust shows the naming rule with two hyphens. font-size-adjust drops both
		// hyphens and capitalises the letter after each, giving fontSizeAdjust, and the accessor
		// methods use that exact spelling after get and set.
		registry.defineProperty("fontSizeAdjust", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getFontSizeAdjust(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setFontSizeAdjust(properties, value);
			}
		});
		registry.defineProperty("fontStretch", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getFontStretch(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setFontStretch(properties, value);
			}
		});
		registry.defineProperty("fontStyle", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getFontStyle(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setFontStyle(properties, value);
			}
		});
		registry.defineProperty("fontVariant", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getFontVariant(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setFontVariant(properties, value);
			}
		});
		registry.defineProperty("fontWeight", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getFontWeight(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setFontWeight(properties, value);
			}
		});
		// height, like width near the end of the method, is a plain entry whose min and max
		// variants are registered separately as minHeight and maxHeight. Reading height never
		// consults those limits in this class.
		registry.defineProperty("height", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getHeight(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setHeight(properties, value);
			}
		});
		registry.defineProperty("left", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getLeft(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setLeft(properties, value);
			}
		});
		registry.defineProperty("letterSpacing", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getLetterSpacing(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setLetterSpacing(properties, value);
			}
		});
		registry.defineProperty("lineHeight", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getLineHeight(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setLineHeight(properties, value);
			}
		});
		// listStyle is the shorthand for the three list entries after it: image, position and
		// type. All four are independent forwarding pairs. Setting listStyle calls setListStyle
		// only, leaving setListStyleType uncalled unless setListStyle invokes it itself.
		registry.defineProperty("listStyle", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getListStyle(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setListStyle(properties, value);
			}
		});
		registry.defineProperty("listStyleImage", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getListStyleImage(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setListStyleImage(properties, value);
			}
		});
		registry.defineProperty("listStylePosition", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getListStylePosition(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setListStylePosition(properties, value);
			}
		});
		registry.defineProperty("listStyleType", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getListStyleType(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setListStyleType(properties, value);
			}
		});
		// margin and its four sides follow the same top, right, bottom, left order as the border
		// sides. That gives five entries. Reading marginTop after assigning margin depends on the
		// accessor methods, not on any link made here.
		registry.defineProperty("margin", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getMargin(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setMargin(properties, value);
			}
		});
		registry.defineProperty("marginTop", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getMarginTop(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setMarginTop(properties, value);
			}
		});
		registry.defineProperty("marginRight", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getMarginRight(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setMarginRight(properties, value);
			}
		});
		registry.defineProperty("marginBottom", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getMarginBottom(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setMarginBottom(properties, value);
			}
		});
		registry.defineProperty("marginLeft", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getMarginLeft(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setMarginLeft(properties, value);
			}
		});
		// markerOffset and marks are separate single pairs that sit between the margin group and
		// the min and max size entries, in alphabetical order.
		registry.defineProperty("markerOffset", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getMarkerOffset(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setMarkerOffset(properties, value);
			}
		});
		registry.defineProperty("marks", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getMarks(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setMarks(properties, value);
			}
		});
		// The size limits are registered as four separate entries: max before min, and height
		// before width within each. None of them refers to height or width, so a limit and the
		// size it constrains never share a getter or setter here.
		registry.defineProperty("maxHeight", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getMaxHeight(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setMaxHeight(properties, value);
			}
		});
		registry.defineProperty("maxWidth", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getMaxWidth(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setMaxWidth(properties, value);
			}
		});
		registry.defineProperty("minHeight", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getMinHeight(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setMinHeight(properties, value);
			}
		});
		registry.defineProperty("minWidth", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getMinWidth(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setMinWidth(properties, value);
			}
		});
		// orphans has a counterpart, widows, registered much later because it sorts near the end
		// of the alphabet. The two are not adjacent, and a change made to one registration is not
		// reflected in the other.
		registry.defineProperty("orphans", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getOrphans(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setOrphans(properties, value);
			}
		});
		// outline is a shorthand with three parts, color, style and width, but unlike border it
		// has no per-side entries. The outline group is therefore four registrations in all,
		// against the twenty-nine registrations that make up the border group.
		registry.defineProperty("outline", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getOutline(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setOutline(properties, value);
			}
		});
		registry.defineProperty("outlineColor", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getOutlineColor(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setOutlineColor(properties, value);
			}
		});
		registry.defineProperty("outlineStyle", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getOutlineStyle(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setOutlineStyle(properties, value);
			}
		});
		registry.defineProperty("outlineWidth", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getOutlineWidth(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setOutlineWidth(properties, value);
			}
		});
		// overflow is registered as one entry, with no separate horizontal or vertical variants.
		// Reading overflow calls getOverflow and returns its JsValue unchanged.
		registry.defineProperty("overflow", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getOverflow(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setOverflow(properties, value);
			}
		});
		// padding and its four sides repeat the margin layout exactly: the shorthand first, then
		// top, right, bottom and left. As with margin, the five entries are independent forwarding
		// pairs.
		registry.defineProperty("padding", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getPadding(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setPadding(properties, value);
			}
		});
		registry.defineProperty("paddingTop", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getPaddingTop(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setPaddingTop(properties, value);
			}
		});
		registry.defineProperty("paddingRight", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getPaddingRight(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setPaddingRight(properties, value);
			}
		});
		registry.defineProperty("paddingBottom", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getPaddingBottom(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setPaddingBottom(properties, value);
			}
		});
		registry.defineProperty("paddingLeft", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getPaddingLeft(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setPaddingLeft(properties, value);
			}
		});
		// page starts a group of four page entries: page itself and the three pageBreak ones after
		// it, each a separate pair. pageBreakInside sorts last of the three, after After and
		// Before, because the groups follow alphabetical order.
		registry.defineProperty("page", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getPage(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setPage(properties, value);
			}
		});
		registry.defineProperty("pageBreakAfter", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getPageBreakAfter(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setPageBreakAfter(properties, value);
			}
		});
		registry.defineProperty("pageBreakBefore", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getPageBreakBefore(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setPageBreakBefore(properties, value);
			}
		});
		registry.defineProperty("pageBreakInside", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getPageBreakInside(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setPageBreakInside(properties, value);
			}
		});
		// pause and its two parts mirror the cue group. The shorthand is registered first, then
		// pauseAfter and pauseBefore, each with its own getter and setter and no link between them
		// in this class.
		registry.defineProperty("pause", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getPause(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setPause(properties, value);
			}
		});
		registry.defineProperty("pauseAfter", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getPauseAfter(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setPauseAfter(properties, value);
			}
		});
		registry.defineProperty("pauseBefore", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getPauseBefore(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setPauseBefore(properties, value);
			}
		});
		// pitch and pitchRange share a prefix, but pitchRange is its own entry with its own
		// methods. Reading pitch calls only getPitch, so the two values stay separate as far as
		// this registration is concerned.
		registry.defineProperty("pitch", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getPitch(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setPitch(properties, value);
			}
		});
		registry.defineProperty("pitchRange", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getPitchRange(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setPitchRange(properties, value);
			}
		});
		registry.defineProperty("playDuring", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getPlayDuring(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setPlayDuring(properties, value);
			}
		});
		// position decides nothing on its own here. It is one more forwarding pair, and its
		// relation to top, right, bottom and left, which are registered elsewhere in this method,
		// is not expressed by any of these calls.
		registry.defineProperty("position", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getPosition(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setPosition(properties, value);
			}
		});
		registry.defineProperty("quotes", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getQuotes(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setQuotes(properties, value);
			}
		});
		registry.defineProperty("richness", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getRichness(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setRichness(properties, value);
			}
		});
		registry.defineProperty("right", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getRight(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setRight(properties, value);
			}
		});
		// size is a single-word entry mapped to getSize and setSize. It is unrelated to fontSize,
		// which calls getFontSize and setFontSize, because entries are matched by their full
		// string.
		registry.defineProperty("size", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getSize(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setSize(properties, value);
			}
		});
		// speak begins the speech entries: speak itself and three names built from it, then
		// speechRate and stress. Each has its own accessor method pair, and none of them shares a
		// getter or setter with another entry.
		registry.defineProperty("speak", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getSpeak(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setSpeak(properties, value);
			}
		});
		registry.defineProperty("speakHeader", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getSpeakHeader(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setSpeakHeader(properties, value);
			}
		});
		registry.defineProperty("speakNumeral", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getSpeakNumeral(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setSpeakNumeral(properties, value);
			}
		});
		registry.defineProperty("speakPunctuation", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getSpeakPunctuation(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setSpeakPunctuation(properties, value);
			}
		});
		registry.defineProperty("speechRate", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getSpeechRate(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setSpeechRate(properties, value);
			}
		});
		registry.defineProperty("stress", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getStress(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setStress(properties, value);
			}
		});
		registry.defineProperty("tableLayout", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getTableLayout(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setTableLayout(properties, value);
			}
		});
		// The text entries, from textAlign to textTransform, are five separate pairs that follow
		// tableLayout in alphabetical order. None of them is a shorthand for the others, so each
		// assignment reaches exactly one setter.
		registry.defineProperty("textAlign", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getTextAlign(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setTextAlign(properties, value);
			}
		});
		registry.defineProperty("textDecoration", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getTextDecoration(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setTextDecoration(properties, value);
			}
		});
		registry.defineProperty("textIndent", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getTextIndent(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setTextIndent(properties, value);
			}
		});
		registry.defineProperty("textShadow", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getTextShadow(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setTextShadow(properties, value);
			}
		});
		registry.defineProperty("textTransform", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getTextTransform(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setTextTransform(properties, value);
			}
		});
		registry.defineProperty("top", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getTop(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setTop(properties, value);
			}
		});
		// unicodeBidi shows the rule once more. unicode-bidi drops its hyphen and capitalises the
		// b, and the methods getUnicodeBidi and setUnicodeBidi use that same spelling.
		registry.defineProperty("unicodeBidi", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getUnicodeBidi(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setUnicodeBidi(properties, value);
			}
		});
		registry.defineProperty("verticalAlign", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getVerticalAlign(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setVerticalAlign(properties, value);
			}
		});
		registry.defineProperty("visibility", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getVisibility(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setVisibility(properties, value);
			}
		});
		registry.defineProperty("voiceFamily", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getVoiceFamily(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setVoiceFamily(properties, value);
			}
		});
		registry.defineProperty("volume", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getVolume(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setVolume(properties, value);
			}
		});
		registry.defineProperty("whiteSpace", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getWhiteSpace(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setWhiteSpace(properties, value);
			}
		});
		// widows is the counterpart of orphans, registered far earlier. The two pairs are
		// independent, so changing how one is forwarded has no effect on the other.
		registry.defineProperty("widows", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getWidows(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setWidows(properties, value);
			}
		});
		registry.defineProperty("width", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getWidth(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setWidth(properties, value);
			}
		});
		registry.defineProperty("wordSpacing", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				return CssPropertyAccessor.this.getWordSpacing(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				CssPropertyAccessor.this.setWordSpacing(properties, value);
			}
		});
		// zIndex is the last of the 122 registrations. z-index loses its hyphen and capitalises
		// the i, giving the two-word camel-case name. Together with cssFloat and the hyphenated
		// examples above, it shows the naming rule this method follows.
		registry.defineProperty("zIndex", 3, new PropertyGetter<ICSS2Properties, JsValue>() {
			@Override
			public JsValue get(ICSS2Properties properties) {
				// The final getter forwards the target object to getZIndex and returns that
				// method's JsValue untouched, exactly like the 121 getters before it.
				return CssPropertyAccessor.this.getZIndex(properties);
			}
		}, new PropertySetter<ICSS2Properties, JsValue>() {
			@Override
			public void set(ICSS2Properties properties, JsValue value) {
				// The final setter hands the target object and the assigned JsValue to setZIndex.
				// When this call returns, registerProperties ends. The registry then holds 244
				// anonymous objects, a getter and a setter for each of the 122 names, and each of
				// them keeps a reference to this accessor.
				CssPropertyAccessor.this.setZIndex(properties, value);
			}
		});
	}
}

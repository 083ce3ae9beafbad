/*
 * Defines the fixed set of unit types as singletons registered by name, each with a category byte,
 * a fraction unit it refers to and a power-of-ten multiplier. During class initialization each
 * constant calls get. On first use, get builds a table of Lazy initializers, then creates and
 * caches the named type. An initializer that needs a parent calls get for it first, so parents
 * register before their children. Lookup by text goes through to_UnitType and equality is by
 * identity. The order of the static fields matters, because the registry and the multiplier table
 * must exist before the first constant is created.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.functional.Func;
import com.belvovio.metadata.internal.c.a.pd.internal.functional.Lazy;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IEquatable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class UnitType implements IEquatable<UnitType>
{
    /**
     * Category codes; several types share each code, for example all seven absolute lengths use
     * ABSOLUTE_LENGTH_UNIT.
     */
    public static final byte EMPTY = 0;
    public static final byte FONT_RELATIVE = 1;
    public static final byte VIEWPORT_PERCENTAGE_UNIT = 2;
    public static final byte ABSOLUTE_LENGTH_UNIT = 3;
    public static final byte ANGLE_UNIT = 4;
    public static final byte DURATION_UNIT = 5;
    public static final byte FREQUENCY_UNIT = 6;
    public static final byte RESOLUTION_UNIT = 7;
    public static final byte PERCENTAGE_UNIT = 8;
    public static final byte NUMBER_UNIT = 9;
    public static final byte AUTO_UNIT = 10;

    /**
     * Registry of created types keyed by the name after StringHelper.concatCulture; it must
     * already exist when the constants below first call get.
     */
    private static final Dictionary<String, UnitType> units = new Dictionary<String, UnitType>();

    // must be initialized before the unit constants below, whose constructors read it
    private static final int[] multiplier = new int[]{1, 10, 100, 1000, 10000, 100000};

    // font-relative-lengths

    public static final UnitType EM = get("em");
    public static final UnitType EX = get("ex");
    public static final UnitType CH = get("ch");
    public static final UnitType REM = get("rem");

    //viewport-percentage-lengths
    public static final UnitType VW = get("vw");
    public static final UnitType VH = get("vh");
    public static final UnitType VMIN = get("vmin");
    public static final UnitType VMAX = get("vmax");

    //length

    public static final UnitType CM = get("cm");
    public static final UnitType MM = get("mm");
    public static final UnitType Q = get("q");
    public static final UnitType IN = get("in");
    public static final UnitType PC = get("pc");
    /**
     * By now pt is already cached, because the first initializer to run, em's, called get("pt")
     * for its parent; this line returns that same instance.
     */
    public static final UnitType PT = get("pt");
    public static final UnitType PX = get("px");

    //angle

    public static final UnitType DEG = get("deg");
    public static final UnitType GRAD = get("grad");
    public static final UnitType RAD = get("rad");
    public static final UnitType TURN = get("turn");

    //duration
    public static final UnitType S = get("s");
    public static final UnitType MS = get("ms");

    //frequency

    public static final UnitType HZ = get("hz");
    public static final UnitType K_HZ = get("kHz");

    //resolution

    public static final UnitType DPI = get("dpi");
    public static final UnitType DPCM = get("dpcm");
    public static final UnitType DPPX = get("dppx");

    //noUnits

    public static final UnitType AUTO = get("auto");
    /**
     * PERCENTAGE has no parent, so it is its own fraction, and it takes multiplier index 3.
     */
    public static final UnitType PERCENTAGE = get("%");
    /**
     * INTEGER and REAL are separate instances with no name and the same NUMBER_UNIT category, and
     * each is its own fraction.
     */
    public static final UnitType INTEGER = get("integer");
    public static final UnitType REAL = get("real");

    /**
     * Ends up null for INTEGER and REAL, whose constructor passes no name; this initializer runs
     * before the constructor body and is then overwritten.
     */
    private String name = StringHelper.Empty;
    private byte category;
    private int multiplierValue;
    /**
     * Parent unit from the initializer table, for example pt for cm and deg for rad; a top-level
     * type points at itself, so getFraction never returns null.
     */
    private UnitType fraction;


    private UnitType(String name, byte category, UnitType parent, int multiply)
    {
        this.name = name;
        if (parent == null) parent = this; // Self-reference for top-level objects
        setFraction(parent);
        setCategory(category);
        // The multiply argument is an index into the table, not the factor: index 4 gives 10000
        // for pt, index 3 gives 1000 for deg, hz, dpi and %, and every other type gets index 0,
        // which is 1; an index above 5 throws.
        setMultiplier(UnitType.multiplier[multiply]);
    }

    private UnitType(String name, byte category, UnitType parent)
    {
        this(name, category, parent, 0);
    }

    private UnitType(String name, byte category, int multiply)
    {
        this(name, category, (UnitType) null, multiply);
    }

    private UnitType(String name, byte category)
    {
        this(name, category, (UnitType) null);
    }

    /**
     * Only the number types use this form, so they get a null name, themselves as fraction and
     * multiplier 1.
     */
    private UnitType(byte category)
    {
        this(null, category);
    }

    public static boolean op_Equality(UnitType a, UnitType b)
    {
        // Both null, or the same instance, is equal; a null left side with a non-null right side
        // is not; otherwise identity decides through equals.
        if (ObjectUtils.referenceEquals(a, b)) return true;
        if (ObjectUtils.referenceEquals(a, null)) return false;
        return a.equals(b);
    }

    public static boolean op_Inequality(UnitType a, UnitType b)
    {
        return !UnitType.op_Equality(a, b);
    }

    public static UnitType to_UnitType(String value)
    {
        // The input is normalised the same way get normalised the keys, so lookups match the
        // stored names.
        value = StringHelper.concatCulture(value);
        // Only registered types are found, and every constant is registered during class
        // initialization; any other name raises ArgumentException naming it.
        if (units.containsKey(value))
        {
            return units.get_Item(value);
        }
        else
        {
            throw new ArgumentException(StringHelper.format("Specified unit '{0}' is not supported.", new Object[]{value}));
        }
    }

    public static String to_String(UnitType value)
    {
        // Returns the raw name, which is null for INTEGER and REAL; a null argument throws
        // NullPointerException.
        return value.name;
    }

    private static UnitType get(String name)
    {
        name = StringHelper.concatCulture(name);
        // Checking the registry first makes each name produce one instance, which the
        // identity-based equals relies on.
        if (!units.containsKey(name))
        {
            // Lazy.getValue runs the initializer; for a child such as em, that first re-enters get
            // for pt, so the parent is stored before the child.
            units.set_Item(name, getInitialization().get_Item(name).getValue());
        }

        return units.get_Item(name);
    }


    /**
     * Has no initializer: one here would run after the constants above and reset the table they
     * built, whereas a plain declaration keeps the value set during their get calls.
     */
    private static Dictionary<String, Lazy<UnitType>> initialization;

    private static Dictionary<String, Lazy<UnitType>> getInitialization()
    {
        // get is private and is called only while the constants are created, so this check runs
        // during class initialization, which the JVM performs on one thread.
        if (initialization == null)
        {
            initialization = getUnitInitialization();
        }
        return initialization;
    }

    /**
     * Each entry defers construction through Lazy, so a type is built only when get asks for it,
     * and a child's initializer can request its parent first.
     */
    private static Dictionary<String, Lazy<UnitType>> getUnitInitialization()
    {
        Dictionary<String, Lazy<UnitType>> initializers = new Dictionary<String, Lazy<UnitType>>();

// font-relative-lengths
        initializers.addItem("em", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("em", FONT_RELATIVE, UnitType.get("pt"));
            }
        }));


        initializers.addItem("ex", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("ex", FONT_RELATIVE, UnitType.get("pt"));
            }
        }));


        initializers.addItem("ch", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("ch", FONT_RELATIVE, UnitType.get("pt"));
            }
        }));


        initializers.addItem("rem", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("rem", FONT_RELATIVE, UnitType.get("pt"));
            }
        }));


        // viewport-percentage-lengths

        initializers.addItem("vw", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("vw", VIEWPORT_PERCENTAGE_UNIT, UnitType.get("pt"));
            }
        }));


        initializers.addItem("vh", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("vh", VIEWPORT_PERCENTAGE_UNIT, UnitType.get("pt"));
            }
        }));


        initializers.addItem("vmin", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("vmin", VIEWPORT_PERCENTAGE_UNIT, UnitType.get("pt"));
            }
        }));


        initializers.addItem("vmax", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("vmax", VIEWPORT_PERCENTAGE_UNIT, UnitType.get("pt"));
            }
        }));


        //length

        initializers.addItem("cm", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("cm", ABSOLUTE_LENGTH_UNIT, UnitType.get("pt"));
            }
        }));

        initializers.addItem("mm", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("mm", ABSOLUTE_LENGTH_UNIT, UnitType.get("pt"));
            }
        }));

        initializers.addItem("q", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("q", ABSOLUTE_LENGTH_UNIT, UnitType.get("pt"));
            }
        }));

        initializers.addItem("in", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("in", ABSOLUTE_LENGTH_UNIT, UnitType.get("pt"));
            }
        }));

        initializers.addItem("pc", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("pc", ABSOLUTE_LENGTH_UNIT, UnitType.get("pt"));
            }
        }));

        initializers.addItem("pt", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                // Root of every length, font-relative and viewport type, since all of them name pt
                // as their fraction.
                return new UnitType("pt", ABSOLUTE_LENGTH_UNIT, 4);
            }
        }));

        initializers.addItem("px", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("px", ABSOLUTE_LENGTH_UNIT, UnitType.get("pt"));
            }
        }));

        //angle

        initializers.addItem("deg", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                // Root of the angle types grad, rad and turn.
                return new UnitType("deg", ANGLE_UNIT, 3);
            }
        }));

        initializers.addItem("grad", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("grad", ANGLE_UNIT, UnitType.get("deg"));
            }
        }));

        initializers.addItem("rad", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("rad", ANGLE_UNIT, UnitType.get("deg"));
            }
        }));

        initializers.addItem("turn", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("turn", ANGLE_UNIT, UnitType.get("deg"));
            }
        }));

        //duration

        initializers.addItem("s", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                // Seconds take ms as their fraction; ms has no parent and multiplier 1.
                return new UnitType("s", DURATION_UNIT, UnitType.get("ms"));
            }
        }));

        initializers.addItem("ms", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("ms", DURATION_UNIT);
            }
        }));

        //frequency

        initializers.addItem("hz", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("hz", FREQUENCY_UNIT, 3);
            }
        }));

        initializers.addItem("khz", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("kHz", FREQUENCY_UNIT, UnitType.get("hz"));
            }
        }));

        //resolution

        initializers.addItem("dpi", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("dpi", RESOLUTION_UNIT, 3);
            }
        }));

        initializers.addItem("dpcm", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("dpcm", RESOLUTION_UNIT, UnitType.get("dpi"));
            }
        }));

        initializers.addItem("dppx", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("dppx", RESOLUTION_UNIT, UnitType.get("dpi"));
            }
        }));

        //percentage

        initializers.addItem("%", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType("%", PERCENTAGE_UNIT, 3);
            }
        }));

        //"others"

        initializers.addItem("integer", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                // Both number types share this constructor, so INTEGER and REAL differ only by
                // instance.
                return new UnitType(NUMBER_UNIT);
            }
        }));

        initializers.addItem("real", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                return new UnitType(NUMBER_UNIT);
            }
        }));

//auto
        initializers.addItem("auto", new Lazy<>(new Func<UnitType>() {
            public UnitType invoke() {
                // AUTO has its own category and no parent, so it is its own fraction with
                // multiplier 1.
                return new UnitType("auto", AUTO_UNIT);
            }
        }));

        return initializers;
    }

    public byte getCategory()
    {
        return category;
    }

    private void setCategory(byte value)
    {
        category = value;
    }

    public int getMultiplier()
    {
        return multiplierValue;
    }

    private void setMultiplier(int value)
    {
        multiplierValue = value;
    }

    public UnitType getFraction()
    {
        return fraction;
    }

    private void setFraction(UnitType value)
    {
        fraction = value;
    }

    @Override
    public boolean equals(Object obj)
    {
        return this.equals(ValueConverter.as(obj, UnitType.class));
    }

    public boolean equals(UnitType other)
    {
        if (ObjectUtils.referenceEquals(null, other)) return false;
        // Identity comparison: since get caches one instance per name, two references are equal
        // only when they came from the same name.
        return ObjectUtils.referenceEquals(this, other);
    }

    @Override
    public int hashCode()
    {
        // Uses Object's identity hash, which agrees with the identity-based equals.
        return super.hashCode();
    }

    @Override
    public String toString()
    {
        return name;
    }
}

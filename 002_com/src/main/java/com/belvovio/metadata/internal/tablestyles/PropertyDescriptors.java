/*
 * Holds a fixed set of shared accessors that read and write single formatting values on
 * TextFormatBase objects and two values on Metadata objects. Each PropertyAccessor field is built
 * from three parts: a value of the property's type, a Converter, and a PropertyAccessor.Setter.
 * The Converter's invoke(Object) casts its argument and calls a typed get method. The Setter's
 * set(Object, Object) casts both arguments and forwards to a typed set method. Callers holding
 * plain Object references go through these casts, which is where a wrong value or target type
 * fails. The fields are created once, in the order written, when the class initializes, and the
 * anonymous classes declare no fields of their own.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.functions.Converter;

/**
 * Property accessors, each pairing a default value with a getter and a setter.
 */
class PropertyDescriptors {
    /**
     * Reads and writes the vertical offset of a TextFormatBase, with Float.NaN as the first
     * constructor argument. If that argument is ever compared against a read value, note that
     * Float.NaN == Float.NaN is false for primitives, while Float.equals treats two NaN values as
     * equal.
     */
    public static final PropertyAccessor<Float, TextFormatBase> horizontalResolution = new PropertyAccessor<Float, TextFormatBase>(Float.NaN, new Converter() {
        public Float get(TextFormatBase tf) {
            return tf.getVerticalOffset();
        }

        // invoke is the Object-typed entry point into this Converter. Passing any type other than
        // TextFormatBase throws ClassCastException. A null argument passes the cast, but get then
        // throws NullPointerException when it calls tf.getVerticalOffset().
        @Override
        public Object invoke(Object o) {
            return get((TextFormatBase) o);
        }
    }, new PropertyAccessor.Setter() {
        // Typed overload that does the actual write. It is reached from set(Object, Object) below,
        // which supplies the casts.
        public void set(Float value, TextFormatBase target) {
            target.setVerticalOffset(value);
        }

        // The explicit casts inside this method are what select the typed overload. Without them,
        // the call set(value, target) would resolve back to this same Object-typed method and
        // recurse until StackOverflowError. A null value passes the (Float) cast unchanged and is
        // handed on to setVerticalOffset.
        @Override
        public void set(Object value, Object target) {
            set((Float) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the character spacing of a TextFormatBase through getCharacterSpacing and
     * setCharacterSpacing. Like the other Float accessors here, it passes Float.NaN as the first
     * argument.
     */
    public static final PropertyAccessor<Float, TextFormatBase> verticalResolution = new PropertyAccessor<Float, TextFormatBase>(Float.NaN,
            new Converter() {
                public Float get(TextFormatBase tf) {
                    return tf.getCharacterSpacing();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(Float value, TextFormatBase target) {
            target.setCharacterSpacing(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((Float) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the horizontal scale of a TextFormatBase through getHorizontalScale and
     * setHorizontalScale. The wiring matches the accessor above, so the same cast and recursion
     * rules apply.
     */
    public static final PropertyAccessor<Float, TextFormatBase> xPosition = new PropertyAccessor<Float, TextFormatBase>(Float.NaN,
            new Converter() {
                public Float get(TextFormatBase tf) {
                    return tf.getHorizontalScale();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(Float value, TextFormatBase target) {
            target.setHorizontalScale(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((Float) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the font size of a TextFormatBase through getFontSize and setFontSize, with
     * Float.NaN as the first argument.
     */
    public static final PropertyAccessor<Float, TextFormatBase> yPosition = new PropertyAccessor<Float, TextFormatBase>(Float.NaN,
            new Converter() {
                public Float get(TextFormatBase tf) {
                    return tf.getFontSize();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(Float value, TextFormatBase target) {
            target.setFontSize(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((Float) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the tag string of a TextFormatBase through getTag and setTag. The String and
     * FontEntry accessors all pass null as the first argument.
     */
    public static final PropertyAccessor<String, TextFormatBase> author = new PropertyAccessor<String, TextFormatBase>(null,
            new Converter() {
                public String get(TextFormatBase tf) {
                    return tf.getTag();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        // A String value taken from set(Object, Object) must really be a String. For example,
        // passing an Integer there throws ClassCastException before setTag runs.
        public void set(String value, TextFormatBase target) {
            target.setTag(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((String) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the label of a TextFormatBase through getLabel and setLabel. It targets
     * TextFormatBase, unlike title2 further down, which targets Metadata.
     */
    public static final PropertyAccessor<String, TextFormatBase> title = new PropertyAccessor<String, TextFormatBase>(null,
            new Converter() {
                public String get(TextFormatBase tf) {
                    return tf.getLabel();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(String value, TextFormatBase target) {
            target.setLabel(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((String) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the complex-script font of a TextFormatBase as a FontEntry, through getComplexFont
     * and setComplexFont, with null as the first argument.
     */
    public static final PropertyAccessor<FontEntry, TextFormatBase> createdTime = new PropertyAccessor<FontEntry, TextFormatBase>(null,
            new Converter() {
                public FontEntry get(TextFormatBase tf) {
                    return tf.getComplexFont();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(FontEntry value, TextFormatBase target) {
            target.setComplexFont(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((FontEntry) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the East Asian font entry of a TextFormatBase through getEastAsiaFont and
     * setEastAsiaFont.
     */
    public static final PropertyAccessor<FontEntry, TextFormatBase> modifiedTime = new PropertyAccessor<FontEntry, TextFormatBase>(null,
            new Converter() {
                public FontEntry get(TextFormatBase tf) {
                    return tf.getEastAsiaFont();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(FontEntry value, TextFormatBase target) {
            target.setEastAsiaFont(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((FontEntry) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the HAnsi font entry of a TextFormatBase through getHAnsiFont and setHAnsiFont.
     */
    public static final PropertyAccessor<FontEntry, TextFormatBase> accessedTime = new PropertyAccessor<FontEntry, TextFormatBase>(null,
            new Converter() {
                public FontEntry get(TextFormatBase tf) {
                    return tf.getHAnsiFont();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(FontEntry value, TextFormatBase target) {
            target.setHAnsiFont(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((FontEntry) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the ASCII font entry of a TextFormatBase through getAsciiFont and setAsciiFont. This
     * is the last of the four FontEntry accessors, and each of them has the same shape.
     */
    public static final PropertyAccessor<FontEntry, TextFormatBase> printedTime = new PropertyAccessor<FontEntry, TextFormatBase>(null,
            new Converter() {
                public FontEntry get(TextFormatBase tf) {
                    return tf.getAsciiFont();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(FontEntry value, TextFormatBase target) {
            target.setAsciiFont(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((FontEntry) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the emphasis mark of a TextFormatBase through getEmphasisMark and setEmphasisMark.
     * The literal (byte) -1 is autoboxed to a Byte to fit the generic constructor parameter. Every
     * Byte accessor in this class passes that same -1.
     */
    public static final PropertyAccessor<Byte, TextFormatBase> colorDepth = new PropertyAccessor<Byte, TextFormatBase>((byte) -1,
            new Converter() {
                public Byte get(TextFormatBase tf) {
                    return tf.getEmphasisMark();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(Byte value, TextFormatBase target) {
            target.setEmphasisMark(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((Byte) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the letter-case byte of a TextFormatBase through getLetterCase and setLetterCase.
     */
    public static final PropertyAccessor<Byte, TextFormatBase> bitsPerSample = new PropertyAccessor<Byte, TextFormatBase>((byte) -1,
            new Converter() {
                public Byte get(TextFormatBase tf) {
                    return tf.getLetterCase();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(Byte value, TextFormatBase target) {
            target.setLetterCase(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((Byte) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the text-effect byte of a TextFormatBase through getTextEffect and setTextEffect.
     */
    public static final PropertyAccessor<Byte, TextFormatBase> samplesPerPixel = new PropertyAccessor<Byte, TextFormatBase>((byte) -1,
            new Converter() {
                public Byte get(TextFormatBase tf) {
                    return tf.getTextEffect();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(Byte value, TextFormatBase target) {
            target.setTextEffect(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((Byte) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the no-proof byte of a TextFormatBase through getNoProof and setNoProof.
     */
    public static final PropertyAccessor<Byte, TextFormatBase> orientation = new PropertyAccessor<Byte, TextFormatBase>((byte) -1,
            new Converter() {
                public Byte get(TextFormatBase tf) {
                    return tf.getNoProof();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(Byte value, TextFormatBase target) {
            target.setNoProof(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((Byte) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the right-to-left byte of a TextFormatBase through getRightToLeft and
     * setRightToLeft.
     */
    public static final PropertyAccessor<Byte, TextFormatBase> compression = new PropertyAccessor<Byte, TextFormatBase>((byte) -1,
            new Converter() {
                public Byte get(TextFormatBase tf) {
                    return tf.getRightToLeft();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(Byte value, TextFormatBase target) {
            target.setRightToLeft(value);
        }

        // Casting to Byte means a boxed Integer such as 1 is rejected here with
        // ClassCastException, even though its value would fit in a byte. Callers must box with
        // Byte, for example Byte.valueOf((byte) 1).
        @Override
        public void set(Object value, Object target) {
            set((Byte) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the small-caps byte of a TextFormatBase through getSmallCaps and setSmallCaps.
     */
    public static final PropertyAccessor<Byte, TextFormatBase> photometricInterpretation = new PropertyAccessor<Byte, TextFormatBase>((byte) -1,
            new Converter() {
                public Byte get(TextFormatBase tf) {
                    return tf.getSmallCaps();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(Byte value, TextFormatBase target) {
            target.setSmallCaps(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((Byte) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the strikethrough byte of a TextFormatBase through getStrikethrough and
     * setStrikethrough.
     */
    public static final PropertyAccessor<Byte, TextFormatBase> planarConfiguration = new PropertyAccessor<Byte, TextFormatBase>((byte) -1,
            new Converter() {
                public Byte get(TextFormatBase tf) {
                    return tf.getStrikethrough();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(Byte value, TextFormatBase target) {
            target.setStrikethrough(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((Byte) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the underline byte of a TextFormatBase through getUnderline and setUnderline.
     */
    public static final PropertyAccessor<Byte, TextFormatBase> resolutionUnit = new PropertyAccessor<Byte, TextFormatBase>((byte) -1,
            new Converter() {
                public Byte get(TextFormatBase tf) {
                    return tf.getUnderline();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(Byte value, TextFormatBase target) {
            target.setUnderline(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((Byte) value, (TextFormatBase) target);
        }
    });
    /**
     * Maps to the italic byte of a TextFormatBase through getItalic and setItalic.
     */
    public static final PropertyAccessor<Byte, TextFormatBase> predictor = new PropertyAccessor<Byte, TextFormatBase>((byte) -1,
            new Converter() {
                public Byte get(TextFormatBase tf) {
                    return tf.getItalic();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(Byte value, TextFormatBase target) {
            target.setItalic(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((Byte) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the bold byte of a TextFormatBase through getBold and setBold. This is the last of
     * the ten Byte accessors.
     */
    public static final PropertyAccessor<Byte, TextFormatBase> fillOrder = new PropertyAccessor<Byte, TextFormatBase>((byte) -1,
            new Converter() {
                public Byte get(TextFormatBase tf) {
                    return tf.getBold();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(Byte value, TextFormatBase target) {
            target.setBold(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((Byte) value, (TextFormatBase) target);
        }
    });

    /**
     * Maps to the dirty flag of a TextFormatBase through isDirty and setDirty. Unlike isReadOnly
     * below, it passes false as the first argument.
     */
    public static final PropertyAccessor<Boolean, TextFormatBase> hasAlpha = new PropertyAccessor<Boolean, TextFormatBase>(false,
            new Converter() {
                public Boolean get(TextFormatBase tf) {
                    return tf.isDirty();
                }

                @Override
                public Object invoke(Object o) {
                    return get((TextFormatBase) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(Boolean value, TextFormatBase target) {
            target.setDirty(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((Boolean) value, (TextFormatBase) target);
        }
    });

    /**
     * First of the two accessors whose target is Metadata rather than TextFormatBase. It reads
     * getTitle and writes setTitle. Handing it a TextFormatBase makes invoke or set fail with
     * ClassCastException, so each accessor must be used only with its own target type.
     */
    public static final PropertyAccessor<String, Metadata> title2 = new PropertyAccessor<String, Metadata>(null,
            new Converter() {
                public String get(Metadata m) {
                    return m.getTitle();
                }

                @Override
                public Object invoke(Object o) {
                    return get((Metadata) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(String value, Metadata target) {
            target.setTitle(value);
        }

        @Override
        public void set(Object value, Object target) {
            set((String) value, (Metadata) target);
        }
    });

    /**
     * Maps to the read-only flag of a Metadata object through isReadOnly and setReadOnly. It is
     * the only accessor here whose first argument is true.
     */
    public static final PropertyAccessor<Boolean, Metadata> isReadOnly = new PropertyAccessor<Boolean, Metadata>(true,
            new Converter() {
                public Boolean get(Metadata m) {
                    return m.isReadOnly();
                }

                @Override
                public Object invoke(Object o) {
                    return get((Metadata) o);
                }
            }, new PropertyAccessor.Setter() {
        public void set(Boolean value, Metadata target) {
            target.setReadOnly(value);
        }

        // Both casts happen before setReadOnly is called. A wrong target type therefore fails with
        // ClassCastException before anything on the target is touched.
        @Override
        public void set(Object value, Object target) {
            set((Boolean) value, (Metadata) target);
        }
    });

}

package com.jacob.com;

/**
 * Stand-in for JACOB's Variant, used by the tests and the example only: it holds a plain Java
 * value, and changeType converts it as COM does to an int or a string.
 */
public class Variant {
    public static final short VariantInt = 3;
    public static final short VariantString = 8;

    private final Object value;

    public Variant(Object value) {
        this.value = value instanceof Variant ? ((Variant) value).value : value;
    }

    public Variant(boolean value) {
        this((Object) value);
    }

    public Variant(int value) {
        this((Object) value);
    }

    public Variant(double value) {
        this((Object) value);
    }

    public Variant changeType(short type) {
        if (type == VariantInt) {
            // Numbers round half up here, so 2.5 gives 3; COM's conversion rounds half to even and
            // gives 2.
            return new Variant(value instanceof Number ? (int) Math.round(((Number) value).doubleValue())
                    : Integer.parseInt(String.valueOf(value).trim()));
        }
        return type == VariantString ? new Variant(String.valueOf(value)) : this;
    }

    public Object toJavaObject() {
        return value;
    }

    public Dispatch toDispatch() {
        return (Dispatch) value;
    }

    public boolean getBoolean() {
        return (Boolean) value;
    }

    public int getInt() {
        return (Integer) value;
    }

    public String getString() {
        return (String) value;
    }
}

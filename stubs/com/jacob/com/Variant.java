package com.jacob.com;

/**
 * Stand-in for JACOB's Variant, used by the tests and the example only: it holds a plain Java
 * value, and changeType converts it as COM does to 3 (int) and 8 (string).
 */
public class Variant {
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
        if (type == 3) {
            return new Variant(value instanceof Number ? (int) Math.round(((Number) value).doubleValue())
                    : Integer.parseInt(String.valueOf(value).trim()));
        }
        return type == 8 ? new Variant(String.valueOf(value)) : this;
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

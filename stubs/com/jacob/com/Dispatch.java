package com.jacob.com;

/**
 * Stand-in for JACOB's Dispatch, used by the tests and the example only, in place of the real
 * bridge: there is no COM here, each get, put and call goes to the object's handle, which the
 * Word stand-in (stubs/word) implements.
 */
public abstract class Dispatch {
    /**
     * Gets (put false) or puts a property of this object, or calls one of its methods.
     */
    protected abstract Variant handle(String name, boolean put, Object[] args);

    public static Variant get(Dispatch dispatchTarget, String name) {
        // A get is sent as a call with no arguments, whereas JACOB invokes it as a property get.
        return call(dispatchTarget, name);
    }

    public static void put(Dispatch dispatchTarget, String name, Object val) {
        dispatchTarget.handle(name, true, new Object[]{val});
    }

    public static Variant call(Dispatch dispatchTarget, String name) {
        return call(dispatchTarget, name, new Object[0]);
    }

    public static Variant call(Dispatch dispatchTarget, String name, Object... attributes) {
        return dispatchTarget.handle(name, false, attributes);
    }
}

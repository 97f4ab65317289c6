package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;
import word.Word;

/**
 * Stand-in for JACOB's ActiveXComponent, used by the tests and the example only: it starts the
 * Word stand-in (stubs/word), the one program it knows, and hands every member on to it.
 */
public class ActiveXComponent extends Dispatch {
    private final Dispatch app;

    public ActiveXComponent(String programId) {
        // Any program id other than Word's fails, whereas JACOB can start any registered COM
        // server.
        app = Word.start(programId);
    }

    @Override
    protected Variant handle(String name, boolean put, Object[] args) {
        if (put) {
            Dispatch.put(app, name, args[0]);
            return null;
        }
        return Dispatch.call(app, name, args);
    }

    public void setProperty(String propertyName, Variant arg) {
        Dispatch.put(this, propertyName, arg);
    }

    public Variant getProperty(String propertyName) {
        return Dispatch.get(this, propertyName);
    }

    public Variant invoke(String callAction, Variant... args) {
        return Dispatch.call(this, callAction, (Object[]) args);
    }
}

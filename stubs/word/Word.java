package word;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.BiFunction;

/**
 * Plain stand-in for Microsoft Word's Word.Application, used with the JACOB stand-in of stubs/ by
 * the tests and the example only: a text model with no layout, rendering or Word file format.
 * Document files are plain UTF-8 text, one paragraph a line.
 */
public class Word {
    /**
     * The members received, one line each: "Name(arguments)" for a get or a call, "Name=value" for a put.
     */
    public static final List<String> journal = new ArrayList<>();

    /**
     * Starts Word for its program id, "Word.Application"; any other fails.
     */
    public static Dispatch start(String programId) {
        if (!programId.equalsIgnoreCase("Word.Application")) {
            // An unknown program id throws IllegalArgumentException here; JACOB throws
            // ComFailException with this message.
            throw new IllegalArgumentException("Can't get object clsid from progid: " + programId);
        }
        return new App();
    }

    static Object value(Object arg) {
        return new Variant(arg).toJavaObject();
    }

    static int num(Object arg) {
        return new Variant(arg).changeType(Variant.VariantInt).getInt();
    }

    static String str(Object arg) {
        return new Variant(arg).changeType(Variant.VariantString).getString();
    }

    static String args(Object[] args) {
        StringJoiner joined = new StringJoiner(", ");
        for (Object arg : args) {
            joined.add(str(arg));
        }
        return joined.toString();
    }

    /**
     * A file's paragraphs, joined by paragraph marks.
     */
    static String read(String path) {
        try {
            return String.join("\r", Files.readAllLines(Paths.get(path)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void write(String path, String text) {
        try {
            Files.write(Paths.get(path), text.replace('\r', '\n').getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A COM object: what is put on it reads back by get, and a get of a member it lacks gives the
     * same child object each time.
     */
    static class Obj extends Dispatch {
        final Map<String, Object> props = new HashMap<>();

        @Override
        protected Variant handle(String name, boolean put, Object[] args) {
            journal.add(name + (put ? "=" + args(args) : "(" + args(args) + ")"));
            return new Variant(member((put ? "=" : "") + name.toLowerCase(Locale.ROOT), args));
        }

        /**
         * Runs member m, "=name" for a put; each kind of object adds its own members.
         */
        Object member(String m, Object[] a) {
            if (m.startsWith("=")) {
                return props.put(m.substring(1), value(a[0]));
            }
            // Any member name is accepted, and an unknown get returns a new object; Word answers
            // an unknown name with a COM error, which JACOB raises as an exception.
            return props.computeIfAbsent(a.length == 0 ? m : m + "(" + args(a) + ")", key -> new Obj());
        }
    }

    /**
     * A collection: Count, Item(i) from 1, and Add, AddPicture or Open through its adder.
     */
    static class Items extends Obj {
        final List<Object> list = new ArrayList<>();
        final BiFunction<String, Object[], Object> adder;

        Items(BiFunction<String, Object[], Object> adder) {
            this.adder = adder;
        }

        @Override
        Object member(String m, Object[] a) {
            switch (m) {
                case "count":
                    return list.size();
                case "item":
                    return list.get(num(a[0]) - 1);
                case "add":
                case "addpicture":
                case "open":
                    Object added = adder.apply(m, a);
                    list.add(added);
                    return added;
            }
            return super.member(m, a);
        }
    }

    /**
     * Word.Application: its documents, and the active one's selection and window.
     */
    static class App extends Obj {
        final Items documents = new Items((m, a) -> active = new Document(this, value(a[0]) == null ? null : str(a[0]), m.equals("open")));
        Document active;
        boolean quit;

        @Override
        Object member(String m, Object[] a) {
            if (quit) {
                throw new IllegalStateException("Word has quit");
            }
            switch (m) {
                case "documents":
                    return documents;
                case "activedocument":
                    return active;
                case "activewindow":
                    return active.window;
                case "selection":
                    return active.selection;
                case "quit":
                    // Quit ignores any SaveChanges argument and drops open documents unsaved; Word
                    // saves them when given wdSaveChanges.
                    quit = true;
                    documents.list.clear();
                    return null;
            }
            return super.member(m, a);
        }
    }
}

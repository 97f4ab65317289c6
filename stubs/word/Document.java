package word;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import static word.Word.num;
import static word.Word.read;
import static word.Word.str;
import static word.Word.value;

/**
 * A document of the Word stand-in (see Word): its body, header and footer are plain texts, in
 * which the selection types, moves, finds and deletes; it keeps its pictures and its tables, and a
 * saved table is one line a row, its cells separated by tabs.
 */
class Document extends Word.Obj {
    /**
     * Table i stands in the body as the one character TABLE + i.
     */
    static final char TABLE = '\uE000';

    final Word.App app;
    final Story body = new Story(1), header = new Story(0), footer = new Story(0);
    final Selection selection = new Selection();
    final Word.Obj window = new Word.Obj();
    /**
     * AddPicture makes a plain object without reading the file, so any existing file is accepted;
     * Word fails on a file that is not a picture.
     */
    final Word.Items pictures = new Word.Items((m, a) -> new Word.Obj());
    final Word.Items tables = new Word.Items((m, a) -> addTable(a));
    final Map<String, Integer> captions = new HashMap<>();
    String path;

    /**
     * Opens the file, or starts from the template file's text when that file exists.
     */
    Document(Word.App app, String file, boolean open) {
        this.app = app;
        path = open ? file : null;
        body.text.append(file != null && (open || new File(file).isFile()) ? read(file) : "").append('\r');
        props.put("application", app);
        props.put("inlineshapes", pictures);
        props.put("tables", tables);
        window.props.put("view", new Word.Obj() {
            @Override
            Object member(String m, Object[] a) {
                if (m.equals("=seekview")) {
                    selection.seek(num(a[0]));
                }
                return super.member(m, a);
            }
        });
    }

    @Override
    Object member(String m, Object[] a) {
        switch (m) {
            case "paragraphs":
                return new Paragraphs(0, body.text.length());
            // SaveAs uses only the file name; a FileFormat or any other argument is ignored, which
            // Word would honour.
            case "saveas":
                path = str(a[0]);
                // falls through
            case "save":
                StringBuilder saved = new StringBuilder();
                for (char c : body.text.toString().toCharArray()) {
                    int table = c - TABLE;
                    saved.append(table >= 0 && table < tables.list.size() ? ((Table) tables.list.get(table)).text() : String.valueOf(c));
                }
                Word.write(path, saved.toString());
                return null;
            // Close ignores its SaveChanges argument and never saves, whereas Word saves first
            // when told to.
            case "close":
                app.documents.list.remove(this);
                return null;
        }
        return super.member(m, a);
    }

    Table addTable(Object[] a) {
        Range place = (Range) value(a[0]);
        place.story.replace(place.start, place.end, String.valueOf((char) (TABLE + tables.list.size())));
        return new Table(num(a[1]), num(a[2]));
    }

    /**
     * 0 for a space or a tab, 1 for a letter or a digit, 2 for any other character.
     */
    static int kind(char c) {
        return Character.isLetterOrDigit(c) ? 1 : c == ' ' || c == '\t' ? 0 : 2;
    }

    /**
     * A text: the body, whose last paragraph mark (mark 1) always stays, the header, the footer or
     * a table's cell.
     */
    class Story extends Word.Obj {
        final StringBuilder text = new StringBuilder();
        final int mark;

        Story(int mark) {
            this.mark = mark;
        }

        int max() {
            return text.length() - mark;
        }

        /**
         * Replaces start..end by s and moves the selection with the text after it; returns the end of s.
         */
        int replace(int start, int end, String s) {
            end = Math.max(start, Math.min(end, max()));
            text.replace(start, end, s);
            if (selection.story == this) {
                selection.start = shift(selection.start, start, end, s.length());
                selection.end = shift(selection.end, start, end, s.length());
            }
            return start + s.length();
        }

        private int shift(int p, int start, int end, int length) {
            return p >= end ? p + length - (end - start) : Math.min(p, start);
        }
    }

    /**
     * A place in a text: Text reads it, Delete removes it.
     */
    class Range extends Word.Obj {
        Story story;
        int start, end;

        Range(Story story, int start, int end) {
            this.story = story;
            this.start = start;
            this.end = end;
        }

        @Override
        Object member(String m, Object[] a) {
            switch (m) {
                case "text":
                    return story.text.substring(start, end);
                case "delete":
                    start = end = story.replace(start, end, "");
                    return null;
            }
            return super.member(m, a);
        }
    }

    /**
     * The paragraphs from offset on, count of them; Item(i) counts from offset at each call, so
     * after a delete the next paragraph takes the deleted one's place.
     */
    class Paragraphs extends Word.Obj {
        final int offset, count;

        Paragraphs(int offset, int end) {
            this.offset = offset;
            count = (int) body.text.substring(offset, end).chars().filter(c -> c == '\r').count();
        }

        @Override
        Object member(String m, Object[] a) {
            if (m.equals("count")) {
                return count;
            }
            if (!m.equals("item")) {
                return super.member(m, a);
            }
            int p = offset;
            for (int i = num(a[0]); i > 1; i--) {
                p = body.text.indexOf("\r", p) + 1;
            }
            Word.Obj paragraph = new Word.Obj();
            paragraph.props.put("range", new Range(body, p, body.text.indexOf("\r", p) + 1));
            return paragraph;
        }
    }

    /**
     * The selection: a cursor or a range in the body, the header, the footer or a cell.
     */
    class Selection extends Range {
        int bodyStart, bodyEnd;
        Word.Obj lines;
        final Word.Obj find = new Word.Obj() {
            @Override
            Object member(String m, Object[] a) {
                // Execute ignores its own arguments, such as FindText or Replace, and searches
                // only for the Text property; Word acts on those arguments.
                if (!m.equals("execute")) {
                    return super.member(m, a);
                }
                String text = str(props.get("text"));
                int found = story.text.indexOf(text, end);
                if (found >= 0) {
                    start = found;
                    end = found + text.length();
                }
                return found >= 0;
            }
        };

        Selection() {
            super(body, 0, 0);
        }

        @Override
        Object member(String m, Object[] a) {
            switch (m) {
                case "typetext":
                    type(str(a[0]));
                    return null;
                case "typeparagraph":
                    type("\r");
                    return null;
                case "insertbreak":
                    type("\f");
                    return null;
                case "insertfile":
                    type(read(str(a[0])));
                    return null;
                // Numbers count from 1 per label and ignore the label's chapter settings; Word
                // adds the chapter number when IncludeChapterNumber is set.
                case "insertcaption":
                    String label = str(a[0]);
                    type(label + " " + captions.merge(label, 1, Integer::sum) + str(a[1]));
                    return null;
                case "=text":
                    String text = str(a[0]);
                    end = story.replace(start, end, text);
                    start = end - text.length();
                    return null;
                case "delete":
                    if (start == end) {
                        end = Math.min(end + 1, story.max());
                    }
                    break;
                case "wholestory":
                    start = 0;
                    end = story.text.length();
                    return null;
                // The unit argument is ignored, and both always go to the body's start or end;
                // Word honours a unit such as wdLine and stays in the current story.
                case "homekey":
                case "endkey":
                    story = body;
                    start = end = m.equals("homekey") ? 0 : body.max();
                    return null;
                // The Extend argument is ignored, so these never extend the selection as Word's
                // wdExtend does.
                case "moveright":
                case "moveleft":
                    move(m.equals("moveright") ? 1 : -1, a.length > 0 ? num(a[0]) : 1, a.length > 1 ? num(a[1]) : 1);
                    return null;
                case "movedown":
                case "moveup":
                    int p = m.equals("movedown") ? end : start, line = story.text.lastIndexOf("\r", p - 1) + 1;
                    start = end = line;
                    move(m.equals("movedown") ? 1 : -1, 5, num(a[1]));
                    int lineEnd = story.text.indexOf("\r", start);
                    start = end = Math.min(start + p - line, lineEnd < 0 ? story.max() : lineEnd);
                    return null;
                case "find":
                    return find;
                case "paragraphs":
                    return new Paragraphs(body.text.lastIndexOf("\r", start - 1) + 1, body.text.indexOf("\r", Math.max(start, end - 1)) + 1);
                case "inlineshapes":
                    return pictures;
                case "headerfooter":
                    return story;
                case "range":
                    return new Range(story, start, end);
                case "selectrow":
                    lines = ((Cell) story).table.rows[((Cell) story).row];
                    return null;
                case "selectcolumn":
                    lines = ((Cell) story).table.columns[((Cell) story).column];
                    return null;
                // These return the row or column object itself; Word's Selection.Rows and
                // Selection.Cells return collections.
                case "rows":
                case "cells":
                    return lines;
            }
            return super.member(m, a);
        }

        void type(String s) {
            start = end = story.replace(start, end, s);
        }

        /**
         * Moves count characters (unit 1), words (2) or lines (5), a line being a paragraph as there
         * is no layout; a range first collapses to its end on that side, which counts as one move.
         * MoveDown and MoveUp go from the line's start and then keep the column.
         */
        void move(int direction, int unit, int count) {
            int p = direction > 0 ? end : start;
            if (start != end) {
                count--;
            }
            for (; count > 0; count--) {
                do {
                    p += direction;
                } while (p > 0 && p < story.max() && !starts(unit, p));
            }
            start = end = Math.max(0, Math.min(p, story.max()));
        }

        boolean starts(int unit, int p) {
            char c = story.text.charAt(p), before = story.text.charAt(p - 1);
            if (unit == 2) {
                return kind(c) > 0 && (kind(before) != kind(c) || kind(c) == 2);
            }
            return unit != 5 || before == '\r';
        }

        /**
         * SeekView: 9 goes to the header, 10 to the footer, 0 back to where the cursor was in the body.
         */
        void seek(int view) {
            if (story == body) {
                bodyStart = start;
                bodyEnd = end;
            }
            story = view == 9 ? header : view == 10 ? footer : body;
            start = story == body ? bodyStart : 0;
            end = story == body ? bodyEnd : 0;
        }
    }

    /**
     * A table of rows by columns; its cells, rows and columns are the same objects each time.
     */
    class Table extends Word.Obj {
        final Cell[][] cells;
        final Word.Obj[] rows, columns;

        Table(int rowCount, int columnCount) {
            cells = new Cell[rowCount][columnCount];
            rows = new Word.Obj[rowCount];
            columns = new Word.Obj[columnCount];
            for (int j = 0; j < columnCount; j++) {
                columns[j] = new Word.Obj();
            }
            for (int i = 0; i < rowCount; i++) {
                rows[i] = new Word.Obj();
                for (int j = 0; j < columnCount; j++) {
                    cells[i][j] = new Cell(this, i, j);
                }
            }
        }

        @Override
        Object member(String m, Object[] a) {
            switch (m) {
                case "cell":
                    return cells[num(a[0]) - 1][num(a[1]) - 1];
                case "rows":
                    return rows[num(a[0]) - 1];
                case "columns":
                    return columns[num(a[0]) - 1];
            }
            return super.member(m, a);
        }

        /**
         * The rows, one paragraph each, the cells that a merge left separated by tabs.
         */
        String text() {
            StringBuilder text = new StringBuilder();
            for (Cell[] row : cells) {
                StringJoiner line = new StringJoiner("\t");
                for (Cell cell : row) {
                    if (!cell.merged) {
                        line.add(cell.text);
                    }
                }
                text.append(line).append('\r');
            }
            return text.toString();
        }
    }

    /**
     * A table's cell: Select puts the cursor at the end of its text, Merge makes it and another
     * cell, with the cells between, one cell.
     */
    class Cell extends Story {
        final Table table;
        final int row, column;
        boolean merged;

        Cell(Table table, int row, int column) {
            super(0);
            this.table = table;
            this.row = row;
            this.column = column;
        }

        @Override
        Object member(String m, Object[] a) {
            switch (m) {
                // Word selects the whole cell instead.
                case "select":
                    selection.story = this;
                    selection.start = selection.end = text.length();
                    return null;
                // Word keeps each merged cell's text as its own paragraph; here the texts are
                // joined with nothing between them.
                case "merge":
                    Cell other = (Cell) value(a[0]);
                    Cell first = table.cells[Math.min(row, other.row)][Math.min(column, other.column)];
                    for (int i = first.row; i <= Math.max(row, other.row); i++) {
                        for (int j = first.column; j <= Math.max(column, other.column); j++) {
                            Cell cell = table.cells[i][j];
                            if (cell != first) {
                                first.text.append(cell.text);
                                cell.text.setLength(0);
                                cell.merged = true;
                            }
                        }
                    }
                    return null;
            }
            return super.member(m, a);
        }
    }
}

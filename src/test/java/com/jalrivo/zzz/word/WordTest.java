/*
 * Tests WordDocument and WordTable by driving them and then checking the result in one of two
 * ways: saving and reading the file back as UTF-8 text, one line per paragraph, or querying the
 * COM objects through Dispatch and Word.journal, the list of members received. @Before gives each
 * test an empty journal and a document with no template. The helpers read the selection, reach
 * table 1's rows and columns, and switch SeekView to reach headers and footers.
 */
package com.jalrivo.zzz.word;

import com.jacob.com.Dispatch;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import word.Word;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import static org.junit.Assert.*;

/**
 * WordDocument's and WordTable's jobs, run on the Word stand-in of stubs/.
 */
public class WordTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private WordDocument doc;

    @Before
    public void startWord() {
        // The journal is static and shared by all tests; emptying it lets the contains and
        // frequency checks see only this test's members.
        Word.journal.clear();
        doc = new WordDocument(false);
        doc.newDoc(null);
    }

    private String file(String text) throws IOException {
        File file = tmp.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /**
     * saveAs also makes this file the document's path, so a later save() writes here.
     */
    private String saved() throws IOException {
        String path = tmp.newFile().getPath();
        doc.saveAs(path);
        return read(path);
    }

    private String selected() {
        return Dispatch.get(doc.getOSelection(), "Text").getString();
    }

    private Dispatch app() {
        return Dispatch.get(doc.getODoc(), "Application").toDispatch();
    }

    private Dispatch tablePart(String member, int index) {
        Dispatch table = Dispatch.call(Dispatch.get(doc.getODoc(), "Tables").toDispatch(), "Item", 1).toDispatch();
        return Dispatch.call(table, member, index).toDispatch();
    }

    /**
     * SeekView moves the cursor between the body, the header and the footer; the HeaderFooter
     * returned is the story the cursor is now in.
     */
    private Dispatch seekView(int view) {
        Dispatch window = Dispatch.get(app(), "ActiveWindow").toDispatch();
        Dispatch.put(Dispatch.get(window, "View").toDispatch(), "SeekView", view);
        return Dispatch.get(doc.getOSelection(), "HeaderFooter").toDispatch();
    }

    /**
     * open leaves the cursor at the start, so "new " lands before "old"; close must both discard
     * changes (Close(false)) and quit Word.
     */
    @Test
    public void newDocStartsFromTheTemplateOpenSavesBackAndCloseQuits() throws IOException {
        doc.newDoc(file("标题\nbody\n"));
        assertEquals("标题\nbody\n", saved());
        String path = file("old\n");
        doc.open(path);
        doc.write("new ");
        doc.save();
        assertEquals("new old\n", read(path));
        doc.close();
        assertTrue(Word.journal.contains("Close(false)"));
        assertTrue(Word.journal.contains("Quit()"));
    }

    /**
     * Traced: "a", a mark, nothing for write(null), "12", a break with no argument, the merged
     * file as "x", a mark and "y" with no mark after it, a break with argument 2, then the
     * document's last mark; marks save as \n and both breaks as \f.
     */
    @Test
    public void typesTextParagraphsBreaksAndOtherDocumentsAtTheCursor() throws IOException {
        doc.write("a");
        doc.enter();
        doc.write(null);
        doc.write(12);
        doc.nextPage();
        doc.mergeDoc(file("x\ny\n"));
        doc.nextSection();
        assertEquals("a\n12\fx\ny\f\n", saved());
        assertTrue(Word.journal.contains("InsertBreak()"));
        assertTrue(Word.journal.contains("InsertBreak(2)"));
    }

    /**
     * The cursor ends after "Five", and the typed "|" shows in the saved text where move left it.
     */
    private String moved(Runnable move) throws IOException {
        doc.newDoc(null);
        doc.write("One two\rThree four\rFive");
        move.run();
        doc.write("|");
        return saved();
    }

    /**
     * Columns are kept: the end of "Five" is column 4, so two lines up lands after "One ". In the
     * last run "two" starts at column 4, two characters on is column 6, and one line down stays at
     * column 6. The final check reuses that document, "|" and all.
     */
    @Test
    public void movesTheCursorByCharsWordsAndLinesKeepingTheColumn() throws IOException {
        assertEquals("One two\nThree four\nFi|ve\n", moved(() -> doc.moveBackNChar(2)));
        assertEquals("One two\nThree four\n|Five\n", moved(() -> doc.moveBackNWord(1)));
        assertEquals("One |two\nThree four\nFive\n", moved(() -> doc.moveBackNLine(2)));
        assertEquals("One two\nThree |four\nFive\n", moved(() -> {
            doc.moveDocHome();
            doc.moveNextNWord(1);
            doc.moveNextNChar(2);
            doc.moveNextNLine(1);
        }));
        doc.moveDocHome();
        doc.write("<");
        doc.moveDocEnd();
        doc.write(">");
        assertEquals("<One two\nThree |four\nFive>\n", saved());
    }

    /**
     * find skips null and empty text without calling Find, and it searches forward from the
     * cursor; that is why moveDocHome comes first and why the second find fails. Each "cat"
     * changes once, even though "cats" contains it.
     */
    @Test
    public void findSelectsTheNextMatchAndReplaceAllEveryOne() throws IOException {
        doc.write("cat dog cat");
        assertFalse(doc.find(null));
        assertFalse(doc.find(""));
        assertFalse(Word.journal.contains("Find()"));
        doc.moveDocHome();
        assertTrue(doc.find("dog"));
        assertEquals("dog", selected());
        assertFalse(doc.find("dog"));
        doc.replaceAll("cat", "cats");
        assertEquals("cats dog cats\n", saved());
    }

    /**
     * The final paragraph mark survives deleting everything, so the file is a single \n.
     */
    @Test
    public void selectAllTakesStyleAndFieldUpdateThenDeletes() throws IOException {
        doc.write("a");
        doc.enter();
        doc.write("b");
        doc.selectAll();
        doc.style("标题 1");
        assertEquals("标题 1", Dispatch.get(doc.getOSelection(), "Style").getString());
        doc.updateFields();
        assertTrue(Word.journal.contains("Update()"));
        doc.delete();
        assertEquals("\n", saved());
    }

    /**
     * "b\rc" spans two paragraphs, and deleteSelectParagraph removes both in full, leaving a, two
     * empty paragraphs, d and the document's last empty one. deleteBlank then removes the two
     * inner empty paragraphs but keeps that last one.
     */
    @Test
    public void deletesTheSelectedParagraphsAndTheBlankOnes() throws IOException {
        doc.write("a\rb\rc\r\r\rd\r");
        doc.moveDocHome();
        doc.find("b\rc");
        doc.deleteSelectParagraph();
        assertEquals("a\n\n\nd\n\n", saved());
        doc.deleteBlank();
        assertEquals("a\nd\n\n", saved());
    }

    /**
     * Null, "", a missing file and a zero-length file are all skipped, so Count is 1. Sizes are in
     * cm at 28.33 points each: 5 cm gives 141.65 and 3 cm gives 84.99; true locks the aspect
     * ratio.
     */
    @Test
    public void insertsAPictureSizedInCmAndSkipsMissingOrEmptyFiles() throws IOException {
        doc.insertJpeg(null, 5, 3, true);
        doc.insertJpeg("", 5, 3, true);
        doc.insertJpeg(new File(tmp.getRoot(), "missing.jpg").getPath(), 5, 3, true);
        doc.insertJpeg(file(""), 5, 3, true);
        doc.insertJpeg(file("jpeg"), 5, 3, true);
        Dispatch pictures = Dispatch.get(doc.getODoc(), "InLineShapes").toDispatch();
        assertEquals(1, Dispatch.get(pictures, "Count").getInt());
        Dispatch picture = Dispatch.call(pictures, "Item", 1).toDispatch();
        assertTrue(Dispatch.get(picture, "LockAspectRatio").getBoolean());
        assertEquals(141.65, (Double) Dispatch.get(picture, "Width").toJavaObject(), 1e-9);
        assertEquals(84.99, (Double) Dispatch.get(picture, "Height").toJavaObject(), 1e-9);
    }

    /**
     * Numbers run per label (图 1, 图 2), and the label is set to include the chapter number from
     * heading level 2.
     */
    @Test
    public void insertsNumberedCaptionsWithChapterNumbers() throws IOException {
        doc.insertCaptionLabel("图", 2, "结构");
        doc.enter();
        doc.insertCaptionLabel("图", 2, "流程");
        assertEquals("图 1  结构\n图 2  流程\n", saved());
        Dispatch label = Dispatch.call(Dispatch.call(app(), "CaptionLabels").toDispatch(), "Item", "图").toDispatch();
        assertTrue(Dispatch.get(label, "IncludeChapterNumber").getBoolean());
        assertEquals(2, Dispatch.get(label, "ChapterStyleLevel").getInt());
    }

    /**
     * The header holds "2025-2025" and the body "2025". Only the first header match changes, the
     * body keeps its text, and the cursor returns to the body, as "!" follows it there.
     * linkToPrevious links both header and footer to the previous section and stops page numbers
     * restarting.
     */
    @Test
    public void replacesInTheHeaderAndLinksHeaderAndFooterToThePreviousSection() throws IOException {
        seekView(9);
        doc.write("2025-2025");
        seekView(0);
        doc.write("2025");
        doc.replaceHeaderText("2025", "2026");
        doc.linkToPrevious();
        doc.write("!");
        assertEquals("2025!\n", saved());
        Dispatch footer = seekView(10);
        assertEquals(1, Dispatch.get(footer, "LinkToPrevious").getInt());
        assertFalse(Dispatch.get(Dispatch.get(footer, "PageNumbers").toDispatch(), "RestartNumberingAtSection").getBoolean());
        assertEquals(1, Dispatch.get(seekView(9), "LinkToPrevious").getInt());
        doc.selectAll();
        assertEquals("2026-2025", selected());
    }

    /**
     * Merging (1,1) to (2,2) gathers "a" and "b" in cell (1,1): row 1 saves as "ab", a tab and the
     * empty cell (1,3), and row 2 as "f". Only the table built with true gets the grid style, and
     * tableWidthAllFitWindow fits both tables to the window.
     */
    @Test
    public void tablesTakeTextInCellsMergeAndFitTheirWidth() throws IOException {
        doc.write("T");
        doc.enter();
        WordTable table = new WordTable(doc, true, 2, 3);
        table.moveToCell(1, 1);
        doc.write("a");
        table.moveToCell(1, 2);
        doc.write("b");
        table.moveToCell(2, 3);
        doc.write("f");
        table.mergeCells(1, 1, 2, 2);
        assertEquals("T\nab\t\nf\n\n", saved());
        doc.moveDocEnd();
        new WordTable(doc, false, 1, 1).autoFitWidth(WordTable.AUTO_FIT_WIDTH_BY_CONTENTS);
        assertEquals(1, Collections.frequency(Word.journal, "Style=网格型"));
        doc.tableWidthAllFitWindow();
        assertTrue(Word.journal.contains("AutoFitBehavior(1)"));
        assertEquals(2, Collections.frequency(Word.journal, "AutoFitBehavior(2)"));
    }

    /**
     * Centre reads 1 and top reads 0; 3 cm is 84.99 points and 2 cm is 56.66, with the height
     * reading back as text. assertSame shows that the selection's Cells and Rows are that very
     * column and row.
     */
    @Test
    public void tableRowsAndColumnsKeepTheirFormat() {
        WordTable table = new WordTable(doc, true, 2, 2);
        table.setTableVAlignment(WordTable.CELL_V_ALIGN_CENTER, 2);
        table.setTableVAlignment(WordTable.CELL_V_ALIGN_UP, 1);
        table.setHeadingRow(1);
        table.setColWidth(2, 3);
        table.setRowHeight(2, 2);
        assertEquals(0, Dispatch.get(tablePart("Columns", 1), "VerticalAlignment").getInt());
        assertEquals(1, Dispatch.get(tablePart("Columns", 2), "VerticalAlignment").getInt());
        assertTrue(Dispatch.get(tablePart("Rows", 1), "HeadingFormat").getBoolean());
        assertEquals(84.99, (Double) Dispatch.get(tablePart("Columns", 2), "Width").toJavaObject(), 1e-9);
        assertEquals("56.66", Dispatch.get(tablePart("Rows", 2), "Height").getString());
        table.selectColumn(2);
        assertSame(tablePart("Columns", 2), Dispatch.get(doc.getOSelection(), "Cells").toDispatch());
        table.selectRow(2);
        assertSame(tablePart("Rows", 2), Dispatch.get(doc.getOSelection(), "Rows").toDispatch());
    }
}

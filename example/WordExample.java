/*
 * Runs one WordDocument session in a fixed order: create a document (from the template in args[1]
 * if given), move to its end, type three lines, replace every "month" with "quarter", save to
 * args[0], close, then print that file read back as UTF-8 text.
 */
import com.jalrivo.zzz.word.WordDocument;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Example: types a short report, replaces a word in all of it, saves it to the path given as the
 * first argument, closes Word and prints the saved file.
 */
public class WordExample {
    public static void main(String[] args) throws Exception {
        WordDocument doc = new WordDocument(false);
        doc.newDoc(args.length > 1 ? args[1] : null);   // 模板路径，可省略
        doc.moveDocEnd();
        doc.write("Monthly report");
        doc.enter();
        doc.write("Sales rose this month.");
        doc.enter();
        doc.write("Costs fell this month.");
        doc.replaceAll("month", "quarter");
        doc.saveAs(args[0]);
        doc.close();
        System.out.print(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
    }
}

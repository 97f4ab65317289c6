/*
 * Drives a Word instance through Jacob COM calls to build or edit one document at a time. The
 * constructor starts Word and fetches its Documents collection. newDoc or open must run next,
 * since they set oDoc and the shared oSelection that nearly every other method acts on. Writing,
 * cursor moves, breaks, captions, pictures and search all work at that one selection, so the order
 * of calls decides where content lands. find selects a match and the private replace overwrites
 * it, which replaceAll and replaceHeaderText chain together; close discards unsaved changes and
 * quits Word, so save or saveAs must come before it.
 */
package com.jalrivo.zzz.word;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;
import com.jalrivo.zzz.util.DisplayUtil;
import com.jalrivo.zzz.util.StringUtil;

import java.io.File;

/**
 * word控制，需要jacob的dll来配合使用
 */
@SuppressWarnings("Duplicates")
public class WordDocument {

    /**
     * The running Word application, also the source of Selection, ActiveDocument, ActiveWindow and
     * CaptionLabels.
     */
    private ActiveXComponent wordApp;
    /**
     * oDocs is set once by the constructor; oDoc and oSelection stay null until newDoc or open,
     * and each later call to either replaces them.
     */
    private Dispatch oDoc, oDocs, oSelection;

    /**
     * isVisible only sets Word's Visible property; the application starts either way.
     */
    public WordDocument(boolean isVisible) {
        wordApp = new ActiveXComponent("Word.Application");     //启动word
        wordApp.setProperty("Visible", new Variant(isVisible)); //设置可见性
        oDocs = Dispatch.get(wordApp, "Documents").toDispatch();
        //获取Document全部文档框对象
    }

    public void newDoc(String templatePath) {
        // The template path is passed to Documents.Add, so the new document is based on that
        // template.
        oDoc = Dispatch.call(oDocs, "Add", new Object[]{templatePath}).toDispatch();    //新建文档
        // Selection belongs to the application rather than the document, so it follows whichever
        // document is active, here the one just added.
        oSelection = Dispatch.get(wordApp, "Selection").toDispatch();                   //获取当前选择
    }

    public void open(String docPath) {
        // Opening makes the document active, so the Selection fetched next lies inside it.
        oDoc = Dispatch.call(oDocs, "Open", new Object[]{docPath}).toDispatch();        //打开doc文件
        oSelection = Dispatch.get(wordApp, "Selection").toDispatch();                //获取当前选择
    }

    /**
     * 在当前位置插入文本
     */
    public void write(Object text) {
        // Any non-null object is typed as its String.valueOf form, e.g. the Integer 12 becomes
        // "12"; null types an empty string instead.
        if (text != null) {
            Dispatch.call(oSelection, "TypeText", new Object[]{String.valueOf(text)});     //在光标处插入内容
        } else {
            Dispatch.call(oSelection, "TypeText", new Object[]{""});     //在光标处插入内容
        }
    }

    /**
     * 插入图片
     *
     * @param imgPath         要插入的图片路径
     * @param width           图片在文档中宽度,单位:cm
     * @param height          图片在文档中高度,单位:cm
     * @param lockAspectRatio 是否保持长宽比
     */
    public void insertJpeg(String imgPath, double width, double height, boolean lockAspectRatio) {
        // An empty path, a missing file or a zero-length file returns silently without inserting
        // anything.
        if (StringUtil.isEmpty(imgPath)) {
            return;
        }
        File file = new File(imgPath);
        if (!file.exists() || file.length() <= 0) {
            return;
        }
        Dispatch oInLineShapes = Dispatch.get(oSelection, "InLineShapes").toDispatch();
        // The picture is added inline at the current selection.
        Dispatch picture = Dispatch.call(oInLineShapes, "AddPicture", new Object[]{imgPath}).toDispatch();
        Dispatch.put(picture, "LockAspectRatio", new Variant(lockAspectRatio)); // 锁定纵横比
        // Both sizes go through cmToPx after the aspect lock is set, e.g. a width of 5 cm becomes
        // 141.65 and a height of 3 cm becomes 84.99.
        Dispatch.put(picture, "Width", new Variant(DisplayUtil.cmToPx(width))); //图片写入Word的大小，width:图片宽度
        Dispatch.put(picture, "Height", new Variant(DisplayUtil.cmToPx(height))); //图片写入Word的大小，height:图片高度
    }

    /**
     * 插入题注
     *
     * @param label             题注名称：“图”，“表”
     * @param chapterStyleLevel 章节标题编号level
     * @param title             标题内容
     */
    public void insertCaptionLabel(String label, int chapterStyleLevel, String title) {
        //获取CaptionLabels对象
        Dispatch captionLabels = Dispatch.call(wordApp, "CaptionLabels").toDispatch();
        //获取对应名称的CaptionLabel
        Dispatch captionLabel = Dispatch.call(captionLabels, "Item", new Object[]{new Variant(label)}).toDispatch();
        //设置其属性
        Dispatch.put(captionLabel, "IncludeChapterNumber", new Variant(true));
        // label must name a caption label Word already has, since Item looks it up by that name;
        // chapter numbering is turned on and taken from headings of the given level, and the
        // caption text gets two spaces before the title, e.g. "  Flow" for the title Flow.
        Dispatch.put(captionLabel, "ChapterStyleLevel", new Variant(chapterStyleLevel));
        //在当前选择位置插入标题
        Dispatch.call(oSelection, "InsertCaption", new Object[]{new Variant(label), new Variant("  "+ title)});
    }


    /**
     * 插入回车换行
     */
    public void enter() {
        // Starts a new paragraph at the cursor, as pressing Enter would.
        Dispatch.call(oSelection, "TypeParagraph");
    }

    /**
     * 光标向后移动n个字符位置
     *
     * @param count 移动的距离
     */
    public void moveNextNChar(int count) {
        // The first argument picks the unit and the second the count, both passed as strings; the
        // word and line variants below differ only in these values and the direction method.
        Dispatch.call(oSelection, "MoveRight", new Object[]{"1", String.valueOf(count)});
    }

    /**
     * 光标向前移动n个字符位置
     *
     * @param count 移动的距离
     */
    public void moveBackNChar(int count) {
        Dispatch.call(oSelection, "MoveLeft", new Object[]{"1", String.valueOf(count)});
    }


    /**
     * 光标向后移动n个单词
     *
     * @param count 移动的单词数
     */
    public void moveNextNWord(int count) {
        Dispatch.call(oSelection, "MoveRight", new Object[]{"2", String.valueOf(count)});
    }

    /**
     * 光标向前移动n个单词
     *
     * @param count 移动的单词数
     */
    public void moveBackNWord(int count) {
        Dispatch.call(oSelection, "MoveLeft", new Object[]{"2", String.valueOf(count)});
    }

    /**
     * 光标向后移动n行
     *
     * @param count 移动的行数
     */
    public void moveNextNLine(int count) {
        Dispatch.call(oSelection, "MoveDown", new Object[]{"5", String.valueOf(count)});
    }

    /**
     * 光标向前移动n行
     *
     * @param count 移动的行数
     */
    public void moveBackNLine(int count) {
        Dispatch.call(oSelection, "MoveUp", new Object[]{"5", String.valueOf(count)});
    }

    /**
     * 光标移动到文档开头
     */
    public void moveDocHome() {
        // moveDocEnd passes the same unit value, so the two go to opposite ends of the same span.
        Dispatch.call(oSelection, "HomeKey", new Object[]{"6"});
    }

    /**
     * 光标移动到文档末尾
     */
    public void moveDocEnd() {
        Dispatch.call(oSelection, "EndKey", new Object[]{"6"});
    }

    /**
     * 光标移动到下一页开头
     */
    public void nextPage() {
        // With no argument InsertBreak uses its default break type; nextSection passes an explicit
        // type instead.
        Dispatch.call(oSelection, "InsertBreak");
    }

    /**
     * 光标移动到下一个section开头
     */
    public void nextSection() {
        Dispatch.call(oSelection, "InsertBreak", new Object[]{new Variant(2)});
    }

    /**
     * 文档全选
     */
    public void selectAll() {
        // Selecting the whole body widens what updateFields, style or delete act on next.
        Dispatch.call(oSelection, "WholeStory");
    }

    /**
     * 更新选择内容的所有域，页码和页眉的数据编号等
     */
    public void updateFields() {
        // Only fields inside the current selection are updated, so call selectAll first to refresh
        // every field in the body.
        Dispatch fields = Dispatch.get(oSelection, "Fields").toDispatch();
        Dispatch.call(fields, "Update");
    }

    /**
     * 删除选择并光标设置为selection开始
     */
    public void delete() {
        // The argument is passed as Delete's count; with text selected, the selection itself is
        // removed.
        Dispatch.call(oSelection, "Delete", new Object[]{new Variant(1)});
    }

    /**
     * 设置当前选择内容风格
     */
    public void style(String styleName) {
        // Word looks the style up by this name, so it must exist in the document.
        Dispatch.put(oSelection, "Style", new Variant(styleName));
    }

    /**
     * 删除当前选择的段落
     */
    public void deleteSelectParagraph() {
        // The collection holds only paragraphs touched by the selection, and its count is read
        // once before any deletion.
        Dispatch paragraphs = Dispatch.get(oSelection, "Paragraphs").toDispatch();
        int paragraphsCount = Dispatch.get(paragraphs, "Count").changeType(Variant.VariantInt).getInt();
        for (int i = 1; i <= paragraphsCount; i++) {
            // Item 1 is taken on every pass because each deletion moves the next paragraph to the
            // front, so the loop runs exactly the original count of times.
            Dispatch paragraph = Dispatch.call(paragraphs, "Item", new Object[]{new Variant(1)}).toDispatch();
            Dispatch range = Dispatch.get(paragraph, "Range").toDispatch();
            Dispatch.call(range, "Delete"); //删除每一个 paragraph
        }
    }

    /**
     * 删除当前文档中的空白段落
     */
    public void deleteBlank() {
        // Uses Word's active document rather than oDoc, so it acts on whichever document is
        // active.
        Dispatch document = wordApp.getProperty("ActiveDocument").toDispatch();
        Dispatch paragraphs = Dispatch.get(document, "Paragraphs").toDispatch();    //获取段落
        int paragraphsCount = Dispatch.get(paragraphs, "Count").changeType(Variant.VariantInt).getInt();
        // pos advances only past kept paragraphs, because a deletion moves the following paragraph
        // into the same index; e.g. for "a", "", "b": pos 1 keeps "a" and becomes 2, pos 2 deletes
        // the empty one, and "b" is then read at pos 2 and kept.
        int pos = 1;
        for (int i = 1; i <= paragraphsCount; i++) {
            //系统默认paragraphs的索引是1，也就是说1表示第一个paragraph，跟数组索引从0开始不一样
            Dispatch paragraph = Dispatch.call(paragraphs, "Item", new Object[]{new Variant(pos)}).toDispatch();
            Dispatch range = Dispatch.get(paragraph, "Range").toDispatch(); //获取段落的范围
            String text = Dispatch.get(range, "Text").changeType(Variant.VariantString).getString();
            //removed the extra character(specified by word document. Each paragraph will be ended by a mask.)
            text = text.substring(0, text.length() - 1);
            //如果此段落没内容，删除
            if (text.length() == 0) {
                Dispatch.call(range, "Delete");
            } else {
                pos++;
            }
        }
    }

    /**
     * 替换指定页面的页眉文字
     */
    public void replaceHeaderText(String oldText, String headerText) {
        // The cursor goes to the document end first, so the header view opened next belongs to the
        // section where the cursor then sits.
        moveDocEnd();
        Dispatch window = Dispatch.get(wordApp, "ActiveWindow").toDispatch();
        Dispatch view = Dispatch.get(window, "View").toDispatch();
        // 视图切换到页眉
        Dispatch.put(view, "SeekView", new Variant(9/*wdSeekPrimaryHeader*/));
        // find selects the old text inside the header and replace overwrites that selection before
        // the view returns to the main text.
        find(oldText);
        replace(headerText);
        // 切换回页面视图
        Dispatch.put(view, "SeekView", new Variant(0/*wdSeekMainDocument*/));
    }

    /**
     * Links the header and footer of the cursor's section to the previous section's and makes
     * footer page numbers continue instead of restarting. Each edit first switches SeekView so
     * that Selection.HeaderFooter resolves to the header or footer, then switches back to the main
     * text.
     */
    public void linkToPrevious() {
        Dispatch window = wordApp.getProperty("ActiveWindow").toDispatch();
        Dispatch view = Dispatch.get(window, "View").toDispatch();
        //转到页眉
        Dispatch.put(view, "SeekView", "9");
        Dispatch header = Dispatch.get(oSelection, "HeaderFooter").toDispatch();
        Dispatch.put(header, "LinkToPrevious", new Variant(1));
        //返回正文
        Dispatch.put(view, "SeekView", new Variant(0));
        //转到页脚
        Dispatch.put(view, "SeekView", "10");
        Dispatch footer = Dispatch.get(oSelection, "HeaderFooter").toDispatch();
        Dispatch.put(footer, "LinkToPrevious", new Variant(1));
        Dispatch pageNum = Dispatch.get(footer, "PageNumbers").toDispatch();
        Dispatch.put(pageNum, "RestartNumberingAtSection", new Variant(false));
        //返回正文
        Dispatch.put(view, "SeekView", new Variant(0));
    }

    /**
     * 表格自适应窗口宽度
     */
    public void tableWidthAllFitWindow() {
        // Every table in the active document is set to fit the window width; Tables is indexed
        // from 1, so j runs from 1 to Count.
        Dispatch document = Dispatch.get(wordApp, "ActiveDocument").toDispatch();
        Dispatch tables = Dispatch.get(document, "Tables").toDispatch();
        int tableCount = Dispatch.get(tables, "Count").changeType(Variant.VariantInt).getInt();
        for (int j = 1; j <= tableCount; j++) {
            Dispatch tempTable = Dispatch.call(tables, "Item", new Object[]{new Variant(j)}).toDispatch();
            Dispatch.call(tempTable, "AutoFitBehavior", new Object[]{new Variant(WordTable.AUTO_FIT_WIDTH_BY_WINDOWS)});
        }
    }

    /**
     * 合并文档
     */
    public void mergeDoc(String filePath) {
        // The whole file at filePath goes in where the selection is; call moveDocEnd first to
        // append it.
        Dispatch.call(oSelection, "InsertFile", new Object[]{filePath});   //将文档全部内容插入到 oSelection 选定的地方
    }

    /**
     * 保存当前文档到文档打开路径
     */
    public void save() {
        //保存结果到被操作word
        Dispatch.call(oDoc, "Save");
    }

    /**
     * 保存当前文档到指定路径
     */
    public void saveAs(String filePath) {
        //保存结果
        Dispatch.call(oDoc, "SaveAs", new Object[]{filePath});
    }

    /**
     * 关闭文件，退出word程序
     */
    public void close() {
        //关闭被操作的word文档
        Dispatch.call(oDoc, "Close", new Object[]{new Variant(false)});
        //退出word的应用程序
        wordApp.invoke("Quit", new Variant[0]);
    }

    /**
     * WordTable reads this to reach the document's Tables; it is null before newDoc or open.
     */
    public Dispatch getODoc() {
        return oDoc;
    }

    /**
     * WordTable shares this selection, so moving through a table also moves this document's
     * cursor.
     */
    public Dispatch getOSelection() {
        return oSelection;
    }

    /**
     * 查找字符串
     */
    public boolean find(String toFindText) {
        // An empty search returns false without touching the selection.
        if (StringUtil.isEmpty(toFindText)) {
            return false;
        }
        // On a match Execute moves the selection onto the found text and returns true; otherwise
        // it returns false.
        Dispatch find = Dispatch.call(oSelection, "Find").toDispatch();
        Dispatch.put(find, "Text", toFindText);
        // 向前查找
        Dispatch.put(find, "Forward", "True");
        // 设置格式
        Dispatch.put(find, "Format", "True");
        // 大小写匹配
        Dispatch.put(find, "MatchCase", "True");
        // 全字匹配
        Dispatch.put(find, "MatchWholeWord", "False");
        // 查找并选定
        return Dispatch.call(find, "Execute").getBoolean();
    }

    private void replace(Object newText) {
        // Setting Text replaces whatever is selected, so it must follow a successful find;
        // non-string values become text first, e.g. 3.5 becomes "3.5".
        Dispatch.put(oSelection, "Text", String.valueOf(newText));
    }

    /**
     * 替换所有字符串
     */
    public void replaceAll(String oldText, Object newText) {
        // Searching starts from the top so no earlier occurrence is skipped.
        moveDocHome();
        while (find(oldText)) {
            replace(newText);

            // Moving right collapses the selection past the inserted text, so the next search
            // starts after it and new text containing oldText is not matched again; e.g. replacing
            // "x" with "xx" in "x y x" gives "xx y xx" and then stops.
            Dispatch.call(oSelection, "MoveRight");
        }
    }
}

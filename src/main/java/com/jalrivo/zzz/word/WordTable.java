/*
 * Adds a table at a WordDocument's current selection and formats it. The constructor takes oDoc
 * and oSelection from that WordDocument, so newDoc or open must have run first, and the new table
 * is kept in oTable for every later call. Cell-based methods go through moveToCell, which moves
 * the selection shared with the WordDocument, so afterwards the document's cursor sits inside this
 * table. Rows and columns are numbered from 1.
 */
package com.jalrivo.zzz.word;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;
import com.jalrivo.zzz.util.DisplayUtil;

public class WordTable {
    /**
     * The AUTO_FIT values go to AutoFitBehavior, the CELL_V_ALIGN values to VerticalAlignment in
     * setTableVAlignment.
     */
    public static final int AUTO_FIT_WIDTH_BY_CONTENTS = 1;  //自动调整宽度以适应内容
    public static final int AUTO_FIT_WIDTH_BY_WINDOWS = 2;   //自动调整宽度以适应窗口
    public static final int CELL_V_ALIGN_UP = 0;   //上
    public static final int CELL_V_ALIGN_CENTER = 1;   //中

    /**
     * oRange is the selection's range at construction, where the table is inserted; oTable is the
     * table every later method acts on.
     */
    private Dispatch oDoc, oSelection, oTables, oTable, oRange;
    private WordDocument wDoc;  //要操作的文档

    /**
     * 在指定位置创建新的表格
     *
     * @param wDoc     word
     * @param grid     是否有边框,在不确定是否需要有边框时,先创建有边框的表格
     * @param rowCount 表格行数
     * @param colCount 表格列数
     */
    public WordTable(WordDocument wDoc, boolean grid, int rowCount, int colCount) {
        this.wDoc = wDoc;
        oDoc = wDoc.getODoc();
        oSelection = wDoc.getOSelection();
        oTables = Dispatch.get(oDoc, "Tables").toDispatch();
        oRange = Dispatch.get(oSelection, "Range").toDispatch();
        // Row and column counts are passed as strings; the table is added at oRange, so content
        // selected there is replaced.
        oTable = Dispatch.call(oTables, "Add", new Object[]{oRange, String.valueOf(rowCount), String.valueOf(colCount)}).toDispatch();
        if (grid) {
            // The style is set by name, so that name must exist among the document's styles;
            // without grid no style is assigned.
            Dispatch.put(oTable, "Style", "网格型");
        }
    }

    /**
     * 移动到指定单元格
     *
     * @param xCell 单元格行号
     * @param yCell 单元格列号
     */
    public void moveToCell(int xCell, int yCell) {
        // xCell is the row and yCell the column, each passed as a string.
        Dispatch cell = Dispatch.call(oTable, "Cell", new Object[]{String.valueOf(xCell), String.valueOf(yCell)}).toDispatch();
        Dispatch.call(cell, "Select");
        wDoc.write("");
    }

    /**
     * 设置表格的列内容垂直对齐
     *
     * @param vAlignment  CELL_V_ALIGN_UP:上,CELL_V_ALIGN_CENTER:中
     * @param columnCount 列数
     */
    public void setTableVAlignment(int vAlignment, int columnCount) {
        // Each column from 1 to columnCount is selected whole through its first cell, so
        // columnCount must not exceed the table's columns.
        for (int i = 1; i <= columnCount; i++) {
            moveToCell(1, i);
            //选取本列所有的单元格
            Dispatch.call(oSelection, "SelectColumn");
            //获取选定的对象
            Dispatch cells = Dispatch.get(oSelection, "Cells").toDispatch();
            // vAlignment is handed to Word unchanged, so CELL_V_ALIGN_UP or CELL_V_ALIGN_CENTER
            // are the intended values.
            Dispatch.put(cells, "VerticalAlignment", vAlignment);
        }
    }

    /**
     * 自适应宽度
     *
     * @param type 表格宽度自适应的方式 ，包括AUTO_FIT_WIDTH_BY_CONTENTS，AUTO_FIT_WIDTH_BY_WINDOWS
     */
    public void autoFitWidth(int type) {
        //将表格按照 type 类型调整宽度
        Dispatch.call(oTable, "AutoFitBehavior", new Object[]{new Variant(type)});
    }

    /**
     * word表头每页都显示
     */
    public void setHeadingRow(int rowNum) {
        // The whole row is selected first so the flag covers all its cells, e.g. row 1 then
        // repeats at the top of each page the table spans.
        selectRow(rowNum);
        //获取选中的对象
        Dispatch rows = Dispatch.get(oSelection, "Rows").toDispatch();
        Dispatch.put(rows, "HeadingFormat", true);
    }


    /**
     * 选择行
     */
    public void selectRow(int rowNum) {
        // The row is entered through its first column before the selection widens to the full row.
        moveToCell(rowNum, 1);
        //选取本行所有的单元格
        Dispatch.call(oSelection, "SelectRow");
    }

    /**
     * 选择列
     */
    public void selectColumn(int columnNum) {
        moveToCell(1, columnNum);
        //选取本列所有的单元格
        Dispatch.call(oSelection, "SelectColumn");
    }

    /**
     * 合并单元格
     *
     * @param xCell1,yCell1 要合并的第一个单元格的坐标
     * @param xCell2,yCell2 要合并的第二个单元格的坐标
     */
    public void mergeCells(int xCell1, int yCell1, int xCell2, int yCell2) {
        // 起始单元格
        Dispatch leftCell = Dispatch.call(oTable, "Cell", new Object[]{new Variant(xCell1), new Variant(yCell1)}).toDispatch();
        // 结束单元格
        Dispatch rightCell = Dispatch.call(oTable, "Cell", new Object[]{new Variant(xCell2), new Variant(yCell2)}).toDispatch();
        //连同之间的单元格合并
        Dispatch.call(leftCell, "Merge", new Object[]{rightCell});
    }

    /**
     * 设置表格列宽
     *
     * @param colIndex 列号(从1开始)
     * @param width    列宽,单位:cm
     */
    public void setColWidth(int colIndex, double width) {
        // Widths go through cmToPx, e.g. 3 cm becomes 84.99.
        Dispatch column = Dispatch.call(oTable, "Columns", new Object[]{new Variant(colIndex)}).toDispatch();
        Dispatch.put(column, "Width", new Variant(DisplayUtil.cmToPx(width)));
    }

    /**
     * 设置表格行高
     *
     * @param rowIndex 行号(从1开始)
     * @param height   行高,单位:cm
     */
    public void setRowHeight(int rowIndex, double height) {
        // Unlike setColWidth, the index and height are sent as strings, e.g. 1 cm becomes "28.33".
        Dispatch row = Dispatch.call(oTable, "Rows", new Object[]{String.valueOf(rowIndex)}).toDispatch();
        Dispatch.put(row, "Height", String.valueOf(DisplayUtil.cmToPx(height)));
    }
}

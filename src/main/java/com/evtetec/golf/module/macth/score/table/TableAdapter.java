/*
 * Describes a table as a column count, a row count and one view for each row-and-column cell.
 */
package com.evtetec.golf.module.macth.score.table;

import android.view.View;
import android.view.ViewGroup;

/**********************
 *	页面:表格适配器
 **********************
 */
public interface TableAdapter {

    int getColumnCount();

    int getRowCount();

    View getItemView(ViewGroup parent, int row, int column);

}

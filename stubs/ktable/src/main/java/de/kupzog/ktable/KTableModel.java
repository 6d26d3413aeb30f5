package de.kupzog.ktable;

/**
 * The data and layout source of a KTable (stand-in, see KTable). Columns and rows are counted
 * from the top-left cell, the fixed (header) rows and columns included.
 */
public interface KTableModel {

	public Object getContentAt(int col, int row);

	public String getTooltipAt(int col, int row);

	public KTableCellEditor getCellEditor(int col, int row);

	public void setContentAt(int col, int row, Object value);

	public KTableCellRenderer getCellRenderer(int col, int row);

	public int getRowCount();

	public int getColumnCount();

	/** Fixed rows drawn as headers (<code>fixed</code> is true for them). */
	public int getFixedHeaderRowCount();

	public int getFixedHeaderColumnCount();

	/** Fixed rows after the header rows: they do not scroll but are drawn as body cells. */
	public int getFixedSelectableRowCount();

	public int getFixedSelectableColumnCount();

	public int getColumnWidth(int col);

	public void setColumnWidth(int col, int width);

	public boolean isColumnResizable(int col);

	public boolean isRowResizable(int row);

	public int getRowHeightMinimum();

	public int getRowHeight(int row);
}

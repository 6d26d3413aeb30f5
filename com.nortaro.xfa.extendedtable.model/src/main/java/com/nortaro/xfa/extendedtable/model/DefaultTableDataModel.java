/*
 * Wraps a client ITableDataModel and appends extra columns contributed under an id, routing each
 * column index either to the base model or, for indexes at or past the base column count, to the
 * matching contribution. A TransformationManager sits between view and model: getTransformed*,
 * getValueAt, getRowObject and getColumnName map view indexes through it before reading, while
 * getTable* and getCell* take model indexes directly. A list of TableModelColumn objects, rebuilt
 * by initColumnModel on each refresh, is the visible column set that hiding and moving edit. Text
 * export, tooltip lookups, table settings and a cell selection provider all work on this same
 * state.
 */
package com.nortaro.xfa.extendedtable.model;

import com.nortaro.xfa.library.exporter.IExportable;
import com.nortaro.xfa.library.exporter.IExporter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DefaultTableDataModel {
    /**
     * Created here and never reassigned in this class; every sort, hide and index-mapping call is
     * delegated to it.
     */
    private TransformationManager tManager = new TransformationManager();

    /**
     * The visible columns; null until initColumnModel or setColumnModel runs, and shrunk whenever
     * removeColumn takes a column out.
     */
    private List<TableModelColumn> columnList;
    private ITableDataModel dataModel;
    /**
     * Set only by the single-argument constructor, and only when the data model also implements
     * ITableTooltipModel; while null, base-column tooltips are empty strings.
     */
    private ITableTooltipModel tooltipModel;
    /**
     * Contributed columns in contribution order; entry k is table column (base column count + k),
     * and the list stays parallel to contributionList.
     */
    private List<TableDataColumn> columnContributions = new ArrayList<>();
    private String id;
    private List<TableColumnContribution> contributionList;
    private ITableChangeListener listener;
    private TableSettings tableSettings;
    private ITableSelectionProvider cellSelection;
    private boolean notificationEnabled = true;

    public DefaultTableDataModel(ITableDataModel dataModel) {
        this.dataModel = dataModel;
        if (dataModel instanceof ITableTooltipModel) {
            this.tooltipModel = (ITableTooltipModel) dataModel;
        }
    }

    /**
     * @param id Extension point id. Used to retrieve column contributions.
     */
    public DefaultTableDataModel(String id, ITableDataModel dataModel) {
        this.dataModel = dataModel;
        this.id = id;
        // Loads the contributions registered for the id, so contributed columns are counted from
        // construction on.
        this.addColumnContributions();
    }

    public String getId() {
        return id;
    }

    /**
     * This method returns the list of the columns in the client model.
     */
    public List<TableModelColumn> getColumnModel() {
        return columnList;
    }

    /**
     * This method sets the columnModel to use a new list of TableModelColumns
     */
    public void setColumnModel( List<TableModelColumn> columns) {
        this.columnList = columns;
    }

    public void setTableChangeListener(ITableChangeListener listener) {
        this.listener = listener;
    }

    public ITableDataModel getTableDataModel() {
        return this.dataModel;
    }

    public int getTableColumnCount() {
        // Contributed columns come after all base columns, e.g. 5 base and 2 contributed columns
        // give 7.
        if (columnContributions.size() > 0)
            return dataModel.getTableColumnCount() + columnContributions.size();
        return dataModel.getTableColumnCount();
    }

    public String getTableColumnName(int column) {
        if (isContributedColumn(column))
            return getColumnNameFromContribution(column);
        return dataModel.getTableColumnName(column);
    }

    public String getColumnName(int column) {
        // Maps the view column to a model index before the bounds check; an out-of-range result
        // gives an empty name instead of an exception.
        if (tManager != null)
            column = tManager.getNewColumnIndex(column);
        if (column < 0 || column >= this.getTableColumnCount()) {
            return "";
        }
        return getTableColumnName(column);
    }

    public int getTableRowCount() {
        return dataModel.getTableRowCount();
    }

    public Object getCellValueAt(int row, int column) {
        if (isContributedColumn(column))
            return getCellValueFromContribution(column, dataModel.getRowObject(row));
        return dataModel.getCellValueAt(row, column);
    }

    public void setCellValueAt(int row, int column, Object value) {
        // isReadOnly returns false here, so writes are blocked only when a subclass overrides it.
        if (isReadOnly(row, column))
            return;
        if (isContributedColumn(column)) {
            try {
                // Contribution writes may throw; the failure is printed and the method returns
                // before the listener is told.
                setCellValueToContribution(column, dataModel.getRowObject(row), value);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            dataModel.setCellValueAt(row, column, value);
        }
        // The listener receives the row object and the model column index, and only after a
        // successful write.
        if (listener != null)
            listener.cellValueChanged(dataModel.getRowObject(row), column);
    }

    public void enableNotification(boolean enabled) {
        this.notificationEnabled = enabled;
    }

    public int getTableColumnWidth(int column) {
        if (isContributedColumn(column))
            return getTableColumnWidthFromContribution(column);
        return dataModel.getTableColumnWidth(column);
    }

    public Class getColumnClass(int column) {
        if (isContributedColumn(column))
            return getColumnClassFromContribution(column);
        return dataModel.getColumnClass(column);
    }

    public Comparator getColumnComparator(int column) {
        if (isContributedColumn(column))
            return getColumnComparatorFromContribution(column);
        return dataModel.getColumnComparator(column);
    }

    public boolean verifyCellValueAt(Object value, int row, int column) {
        if (isContributedColumn(column))
            return verifyCellValueFromContribution(column, dataModel.getRowObject(row), value);
        return dataModel.verifyCellValueAt(value, row, column);

    }

    private boolean isContributedColumn(int columnIndex) {
        // Without contributions every index counts as a base column, so out-of-range indexes reach
        // the data model unchanged.
        if (columnContributions.size() > 0) {
            if (columnIndex >= dataModel.getTableColumnCount())
                return true;
        }
        return false;
    }

    /**
     * Passes the input to the data model and refreshes the view.
     */
    public void setInput(Object input) {
        dataModel.setInput(input);
        // Refresh rebuilds the column list and the transformation state for the new data.
        refresh();
    }

    public IExportable getExportable() {
        return new IExportable() {

            public boolean export(IExporter exp) {
                return exportTableAsTextDelimited(exp);
            }
        };
    }

    public TransformationManager getTransformationManager() {
        return this.tManager;
    }

    public void applySortView() {
        SortTransformationLayer layer = new SortTransformationLayer();
        tManager.setLayer(layer);
    }

    public void applyFilterView() {
        FilterTransformationLayer layer = new FilterTransformationLayer();
        tManager.setLayer(layer);
    }

    public void refresh() {
        if (tManager != null) {
            // The column list is rebuilt first, covering base and contributed columns, so it is in
            // place before the manager refreshes; hides or moves made earlier on the old list are
            // discarded.
            initColumnModel();
            tManager.refresh();
        }
    }


    public boolean isRowMoveAllowed() {

        return tManager.isRowMoveAllowed();
    }

    public boolean sortColumns(int[] columnIndexes, int[] sortOrders, Object userObjects, Object userObjectInfo, boolean useOriginal) {
        // userObjects must be a Comparator[] and userObjectInfo a Class[], or these casts throw
        // ClassCastException.
        return tManager.sortColumns(columnIndexes, sortOrders, (Comparator[]) userObjects, (Class[]) userObjectInfo, useOriginal);

    }

    public boolean sort(int column, boolean useOriginal, boolean staySorted) {
        return tManager.sortColumn(column, useOriginal, staySorted);
    }

    public void hideColumn(int column, boolean isTableView) {
        tManager.hideColumn(column, isTableView);
    }

    public void showAllRows() {
        tManager.showAllRows();
    }

    public void hideRow(int row, boolean isTableView) {
        tManager.hideRow(row, isTableView);
    }

    public void hideRows(int[] rows, boolean isTableView) {
        tManager.hideRows(rows, isTableView);
    }

    public void hideColumns(int[] columns, boolean isTableView) {
        tManager.hideColumns(columns, isTableView);
    }

    public SortTransformationLayer getSTLayer() {
        return tManager.getSTLayer();
    }

    public int getNewRowIndex(int index) {
        return tManager.getNewRowIndex(index);
    }

    public void columnMoved(int from, int to) {
        this.tManager.columnMoved(from, to);
    }

    public TableModelColumn getColumn(int index) {
        // Out-of-range positions return null instead of throwing; the filter layer checks for this
        // null when mapping view indexes.
        if (index >= this.columnList.size() || index < 0)
            return null;
        return this.columnList.get(index);
    }

    public void removeColumn(TableModelColumn col) {
        this.columnList.remove(col);
    }


    public void initColumnModel() {
        // Each column is built from its position, so right after this the view order is model
        // order 0..count-1.
        this.columnList = new ArrayList<>();

        int count = getTableColumnCount();
        for (int i = 0; i < count; i++)
            columnList.add(new TableModelColumn(i));
    }

    public int[] getColumnSettings() {
        // Passes through the filter layer's result, which is null when no column is hidden; an
        // empty array is returned only when no filter layer exists.
        FilterTransformationLayer layer = ((FilterTransformationLayer) tManager.getLayer(LayerConstants.FILTER_TRANSFORMATION_LAYER));
        if (layer != null)
            return layer.getHiddenColumns();
        return new int[0];
    }

    public int[] getSortColumns() {
        SortTransformationLayer layer = ((SortTransformationLayer) tManager.getLayer(LayerConstants.SORT_TRANSFORMATION_LAYER));
        if (layer != null)
            return layer.getSortColumns();
        return new int[0];
    }

    public int[] getSortOrder() {
        SortTransformationLayer layer = ((SortTransformationLayer) tManager.getLayer(LayerConstants.SORT_TRANSFORMATION_LAYER));

        if (layer != null)
            return layer.getSortOrder();
        return new int[0];
    }

    public void moveColumn(int fromIndex, int toIndex) {
        // Remove and then insert into the shortened list shifts the columns in between, e.g.
        // [A,B,C] moving 0 to 2 gives [B,C,A].
        TableModelColumn col = this.columnList.get(fromIndex);
        this.columnList.remove(fromIndex);
        this.columnList.add(toIndex, col);
    }

    public String getTransformedTableColumnToolTip(int column) {
        if (tManager != null)
            column = tManager.getNewColumnIndex(column);
//		Passes the original index
        return getColumnHeaderTooltip(column);
    }

    public String getColumnHeaderTooltip(int column) {
        if (isContributedColumn(column))
            return getColumnTooltipFromContribution(column).toString();
        if (tooltipModel != null)
            return this.tooltipModel.getColumnHeaderTooltip(column);
        return "";
    }

    public String getTransformedTableRowHeaderTooTip(int row) {
        if (tManager != null)
            row = tManager.getNewRowIndex(row);

//		Passes the original index
        return getRowHeaderTooltip(row);
    }

    public String getRowHeaderTooltip(int row) {
        if (tooltipModel != null)
            return tooltipModel.getRowHeaderTooltip(row);
        return "";
    }

    public String getTransformedCellToolTipAt(int row, int column) {
        // Negative view indexes are rejected before mapping; the mapped indexes are then checked
        // against model bounds, and both checks give an empty string.
        if (column < 0 || row < 0) {
            return "";
        }

        if (tManager != null) {

            row = tManager.getNewRowIndex(row);

            column = tManager.getNewColumnIndex(column);
        }

        if (column < 0 || column >= this.getTableColumnCount()) {
            return "";
        }

        if (row < 0 || row >= this.getTableRowCount()) {
            return "";
        }

        // The tooltip object must be non-null, since toString is called on it.
        return getCellTooltipAt(row, column).toString();
    }

    public Object getCellTooltipAt(int row, int column) {
        if (isContributedColumn(column))
            return getCellTooltipFromContribution(column, dataModel.getRowObject(row));
        if (tooltipModel != null)
            return tooltipModel.getCellTooltipAt(row, column);
        return "";
    }

    public Object getTransformedCellValueAt(int row, int column) {
        if (tManager != null) {

            row = tManager.getNewRowIndex(row);

            column = tManager.getNewColumnIndex(column);
        }

        // Out-of-range mapped indexes yield an empty string, which export then writes as an empty
        // field.
        if (column < 0 || column >= this.getTableColumnCount()) {
            return "";
        }

        if (row < 0 || row >= this.getTableRowCount()) {
            return "";
        }

        return getCellValueAt(row, column);
    }

    public Object getRowObject(int row) {
        if (tManager != null) {
            // Maps a view row to a model row; an out-of-range result gives null.
            row = tManager.getNewRowIndex(row);
        }

        if (row < 0 || row >= this.getTableRowCount()) {
            return null;
        }

        return this.dataModel.getRowObject(row);
    }

    /**
     * @return Value of cell.
     */
    public Object getValueAt(int row, int column) {
        return getTransformedCellValueAt(row, column);
    }

    /**
     * @return Number of columns in the model.
     */
    public int getColumnCount() {
        // Counts visible columns, not model columns; 0 before the column list is built.
        if (this.columnList == null)
            return 0;
        else
            return this.columnList.size();
    }


    /**
     * @return Number of rows in the model.
     */
    public int getRowCount() {
        // The manager adjusts the base row count for the view; the filter layer, for one,
        // subtracts hidden rows.
        return tManager.getNewRowCount(getTableRowCount());
    }

    protected boolean exportTableAsTextDelimited(IExporter exporter) {

        int i, j;
        // Exports the view: the counts are view counts and every cell is read through getValueAt,
        // which maps view indexes.
        int rowCount = getRowCount();
        int colCount = getColumnCount();
        // write column names
        for (i = 0; i < colCount - 1; i++)
            exporter.exportElement(getColumnName(i), true);
        exporter.exportElement(getColumnName(colCount - 1) + "\n", false);

        // write cell contents
        for (i = 0; i < rowCount; i++) {

            for (j = 0; j < colCount - 1; j++)
                exporter.exportElement(getValueAt(i, j).toString(), true);
            exporter.exportElement(getValueAt(i, colCount - 1).toString() + "\n", false);
        }

        return true;
    }


    public void addColumnContributions() {
        // The returned list sets the order of contributed columns; each entry's data contribution
        // must be a TableDataColumn or the cast throws.
        this.contributionList = TableExtender.getDataContributions(this.getId());
        for (TableColumnContribution contribution : contributionList) {
            this.columnContributions.add((TableDataColumn) contribution.getDataContribution());
        }
    }

    public List<TableColumnContribution> getColumnContributions() {
        return contributionList;
    }

    public int getColumn(String columnId) {
        int count = 0;
        for (TableDataColumn col : columnContributions) {
            // Searches only contributed columns and returns the absolute index, e.g. with 5 base
            // columns the second contribution is 6; -1 when no id matches.
            if (col.getColumnId().equals(columnId))
                return count + dataModel.getTableColumnCount();
            count++;
        }
        return -1;
    }

    public TableDataColumn getDataColumn(String columnId) {
        for (TableDataColumn col : columnContributions) {
            if (col.getColumnId().equals(columnId))
                return col;
        }
        return null;
    }

    private TableDataColumn getContributionColumn(int column) {
        int columnIndex = column;
        if (dataModel.getTableColumnCount() > 0)
            columnIndex = columnIndex - (dataModel.getTableColumnCount() - 1) - 1;

        // Indexes past the contributions throw IndexOutOfBoundsException from the list.
        return columnContributions.get(columnIndex);
    }

    private String getColumnNameFromContribution(int column) {
        TableDataColumn col = getContributionColumn(column);
        return col.getColumnName();
    }

    private Object getCellValueFromContribution(int column, Object row) {
        TableDataColumn col = getContributionColumn(column);
        return col.getValue(row);
    }

    private Object getCellTooltipFromContribution(int column, Object rowObject) {
        TableDataColumn col = getContributionColumn(column);
        return col.getToolTip(rowObject);
    }

    private Object getColumnTooltipFromContribution(int column) {
        TableDataColumn col = getContributionColumn(column);
        return col.getColumnToolTip();
    }

    private void setCellValueToContribution(int column, Object row, Object value) throws Exception {
        TableDataColumn col = getContributionColumn(column);
        col.setValue(row, value);
    }

    private int getTableColumnWidthFromContribution(int column) {
        TableDataColumn col = getContributionColumn(column);
        return col.getWidth();
    }

    private Class getColumnClassFromContribution(int column) {
        TableDataColumn col = getContributionColumn(column);
        return col.getColumnClass();
    }

    private Comparator getColumnComparatorFromContribution(int column) {
        TableDataColumn col = getContributionColumn(column);
        return col.getComparator();
    }

    private boolean verifyCellValueFromContribution(int column, Object row, Object value) {
        TableDataColumn col = getContributionColumn(column);
        return col.verifyValue(row, value);
    }

    public boolean isReadOnly(int row, int column) {
        // This base version lets every cell be edited; setCellValueAt consults it before any
        // write.
        return false;
    }

    public TableColumnContribution getColumnContribution(int column) {
        int contributionIndex = column;
        if (dataModel.getTableColumnCount() > 0)
            contributionIndex = column - (dataModel.getTableColumnCount() - 1) - 1;
        // Unlike the private lookup, out-of-range indexes return null, including base column
        // indexes that map to a negative value.
        if (contributionIndex >= 0 && contributionIndex < contributionList.size())
            return contributionList.get(contributionIndex);
        return null;
    }

    public TableSettings getTableSettings() {
        return tableSettings;
    }

    public boolean setTableSettings(TableSettings tableSettings) {
        // Validation pass: every record name must equal some column name, base or contributed.
        List l = tableSettings.getTableSettings();
        List errorList = new ArrayList();
        // A null or empty settings list is rejected, and the current settings stay.
        if (l == null || l.size() == 0)
            return false;
        List<Integer> foundColumnList = new ArrayList<Integer>();
        int columnCount = getTableColumnCount();
        for (int j = 0; j < l.size(); j++) {
            TableSettingsRecord record = (TableSettingsRecord) l.get(j);
            boolean foundColumn = false;
            for (int col = 0; col < columnCount; col++) {
                if (getTableColumnName(col).equals(record.getName())) {
                    foundColumnList.add(new Integer(col));
                    foundColumn = true;
                }
            }
            if (!foundColumn) {
                errorList.add(record);
            }
        }
        // A single unmatched record rejects the whole settings object, e.g. columns A and B with
        // records A and C fail on C.
        if (errorList.size() > 0) {
            return false;
        }
        this.tableSettings = tableSettings;
        return true;
    }

    public void applySettings() {
        if (tableSettings != null) {
            try {
                // If applying throws, the failure is printed and refresh rebuilds the column list
                // and transformation state, dropping partial changes to the columns.
                tableSettings.applySettings(this);
            } catch (Exception e) {
                e.printStackTrace();
                refresh();
            }
        }
    }


    public List getCellSelection() {
        // Null until a provider is attached.
        if (cellSelection == null) return null;
        return cellSelection.getSelection();
    }

    public void setCellSelection(ITableSelectionProvider cellSelection) {
        this.cellSelection = cellSelection;
        // The provider must be non-null; init runs at once on attach.
        this.cellSelection.init();
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }


}

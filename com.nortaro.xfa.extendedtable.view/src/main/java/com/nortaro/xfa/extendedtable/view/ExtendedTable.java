package com.nortaro.xfa.extendedtable.view;

import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.ISortIndicator;
import com.nortaro.xfa.extendedtable.model.ITableDataModel;
import com.nortaro.xfa.extendedtable.model.TableColumnContribution;
import com.nortaro.xfa.extendedtable.model.TableExtender;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableCellSelectionListener;
import de.kupzog.ktable.renderers.TextCellRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * Class which extends KTable with custom features to allow sorting and filtering
 * of its contents.
 */
public class ExtendedTable extends KTable implements ISelectionProvider {

    /** renderer of column headers */
    private final ColumnHeaderRenderer headerRenderer = new ColumnHeaderRenderer(32, this);
    
	public static final int GRID = 1;
	public static final int FLAT = 2;
	public static final int TABLE = 3;
	
	public static final String CTRL = "Ctrl";
	public static final String SHIFT = "Shift";
	public static final String ALT = "Alt";
    
    /** default cell renderer */
    private final TextCellRenderer m_textRenderer = new ExtendedTextCellRenderer(32, this);
    
    /** hashmap of custom cell renderers, mapped by column index */
    private HashMap<Integer, KTableCellRenderer> cellRenderers = new HashMap<Integer, KTableCellRenderer>();

    /** hashmap of custom cell editors, mapped by column indexes */
    private HashMap<Integer, KTableCellEditor> cellEditors = new HashMap<Integer, KTableCellEditor>();
    
    /**
     * Allow copying of the selected cells to the clipboard.
     */
    private boolean copyAllowed = true;

    /**
     * Allow cutting of the selected cells to the clipboard.
     */
    private boolean cutAllowed;

	/**
	 * Allow pasting of the selected cells from the clipboard.
	 */
	private boolean pasteAllowed;

	/**
     * Allow entire rows to be hidden.
     */
	private boolean rowHidingAllowed;
	
	private ICCPAdapter ccpAdapter;
	
	/**
	 * Validate user input.
	 */
	private boolean validate = true;

	private CopyAction copyAction = null;
	private PasteAction pasteAction = null;
	private CutAction cutAction = null;
	
	/**
	 * GRID, FLAT or TABLE
	 */
	private int style = GRID;

	private ImageRenderer tableSettingsRenderer;
	
	private List<ISelectionChangedListener> selectionListeners = new ArrayList<ISelectionChangedListener>(); 

	private HashMap<String, Action> actionMap = new HashMap<String, Action>();
	
	private HashMap<Integer, String> keyMap = new HashMap<Integer, String>();
	
	private Control editControl;

	private boolean autoTooltip = false;
	
	/**
	 * Constructor
	 * 
	 * @param parent
	 *            the parent composite
	 */
	public ExtendedTable(Composite parent) {
		// default style bitmask of ExtendedTable...
		super(parent, 1073743618);
		init();
	}

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            SWT style constants
	 */
	public ExtendedTable(Composite parent, int style) {
		super(parent, style);
		init();
	}
	
	private void init() {
		setLayoutData(new GridData(GridData.FILL_BOTH));
		// One GridSelectionListener instance handles both mouse clicks and mouse movement.
		addCellSelectionListener(new EKTableCellSelectionListener(this));
		
		GridSelectionListener listener = new GridSelectionListener(this);
		
		
		addMouseListener(listener);
		addMouseMoveListener(listener);
		
	}
	
	
	public void clearSelectionWithoutRedraw() {
		super.clearSelectionWithoutRedraw();
	}
	
	/**
	 * Gets our table model which must be of type {@link TableViewModel}.
	 * 
	 * @see de.kupzog.ktable.KTable#getModel()
	 */
	public TableViewModel getViewModel() {
		// Throws ClassCastException if the installed model is not a TableViewModel.
		return (TableViewModel) super.getModel();
	}

	public ExtendedTable getTable() {
	    return this;
	}
	
	public DefaultTableDataModel getDataModel() {
		return getViewModel().getDataModel();
	}

	public int getTableStyle() {
	    return style;
	}
	
	public ImageRenderer getSettingsRenderer() {
		// Created on first use and reused afterwards; the image comes from the plugin's icon
		// descriptor.
		if(tableSettingsRenderer==null) {
			Image settingsImg = Activator.getImageDescriptor("icons/Table_Manager.gif").createImage();
			tableSettingsRenderer = new ImageRenderer();
			tableSettingsRenderer.setImage(settingsImg);
		}
		return tableSettingsRenderer;
	}

	public void setAutoTooltip(boolean b) {
		this.autoTooltip = b;
	}
	
	public boolean getAutoToolTip() {
		return this.autoTooltip;
	}
	
	/**
	 * Initialize (setup) defaults and apply view model for
	 * sorting and filtering as well as simple cutting, copying
	 * and pasting of cells.
	 */
	public void initDefaults(int style) {
	    this.style = style;
		
        // Filter view is applied before sort view.
        applyFilterView();
        applySortView();
        
        setCCPAdapter(new CCPAdapter(this));
        
        addKeyListener(new TableKeyListener());
        addMouseListener(new TableMouseListener());
        registerDefaultActions();
        registerActionUpdater();
	}
	
	private void registerDefaultActions() {
		actionMap.put("CUT", getCutAction());
		actionMap.put("COPY", getCopyAction());
		actionMap.put("PASTE", getPasteAction());
		actionMap.put("FILL_DOWN", new Action() {
			@Override
			public void run() {
				getTable().fillDown();
			}
		});
		actionMap.put("COPY_WITH_HEADER", new Action() {
			@Override
			public void run() {
				getCCPAdapter().copyWithHeader();
			}
		});
		actionMap.put("SELECT_ALL", new Action() {
			@Override
			public void run() {
				getTable().selectAll();
			}
		});
		actionMap.put("DESELECT_ALL", new Action() {
			@Override
			public void run() {
				// clearSelection empties the cells; setSelection(null) then tells the selection
				// listeners, which read the now empty table selection.
				getTable().clearSelection();
				getTable().setSelection(null);
			}
		});
		// Bindings are keyed by the integer from convertAccelerator, so the key listener must
		// build the same form of string to find them.
		keyMap.put(Action.convertAccelerator("Ctrl+c"), "COPY");
		keyMap.put(Action.convertAccelerator("Ctrl+x"), "CUT");
		keyMap.put(Action.convertAccelerator("Ctrl+v"), "PASTE");
		keyMap.put(Action.convertAccelerator("Ctrl+d"), "FILL_DOWN");
		keyMap.put(Action.convertAccelerator("Ctrl+Shift+c"), "COPY_WITH_HEADER");
		keyMap.put(Action.convertAccelerator("Ctrl+a"), "SELECT_ALL");
		keyMap.put(Action.convertAccelerator("Ctrl+l"), "DESELECT_ALL");
	}	

    public void setModel(TableViewModel model) {
		// The super call comes first so getDataModel(), which goes through getModel(), sees the
		// new model. The column model is initialised before the data is refreshed.
		super.setModel(model);
		model.initColumnModel();
		getDataModel().refresh();
	}

	/**
	 * Is copying of selected cells to the clipboard allowed.
	 */
	public boolean isCopyAllowed() {
		return copyAllowed;
	}

	/**
	 * Is cutting of selected cells to the clipboard allowed.
	 */
	public boolean isCutAllowed() {
		return cutAllowed;
	}

	/**
	 * Is pasting of selected cells from the clipboard allowed.
	 */
	public boolean isPasteAllowed() {
		return pasteAllowed;
	}

	public boolean isRowHidingAllowed() {
	    return rowHidingAllowed;
	}

	/**
	 * Set whether copying to the clipboard is allowed or not.
	 */
	public void setCopyAllowed(boolean copyAllowed) {
		this.copyAllowed = copyAllowed;
	}

	/**
	 * Set whether cutting to the clipboard is allowed or not.
	 */
	public void setCutAllowed(boolean cutAllowed) {
		this.cutAllowed = cutAllowed;
	}

	/**
	 * Set whether pasting from the clipboard is allowed or not.
	 */
	public void setPasteAllowed(boolean pasteAllowed) {
		this.pasteAllowed = pasteAllowed;
	}
	
	/**
	 * Indicates whether rows can be moved around
	 * with the mouse on the table.
	 */
	public boolean isRowMoveAllowed() {
	    return getDataModel().isRowMoveAllowed();
	}
	
	/**
	 * Sets the ViewModel associated with this table.
	 *
	 * @param model the ViewModel to set
	 */
	public void setViewModel(TableViewModel model) {
		setModel(model);
	}

	public void setDataModel(ITableDataModel model) {
	    setDataModel(new DefaultTableDataModel(model));
	}
	
	public void setDataModel(DefaultTableDataModel model) {
	    setModel(new TableViewModel(this, model));
	    // Contributions are added after the model is installed, because col.init(this) receives
	    // the table with its new model.
	    addContributions(model);
	}
	
	private void addContributions(DefaultTableDataModel model) {
	    // Elements are cast to TableColumnContribution; any other element type throws
	    // ClassCastException. A contribution is skipped when it has no view column or its column
	    // id is not in the model (-1).
	    List eCont = TableExtender.getViewContributions(model.getId());
	    if (eCont == null || eCont.size() == 0) return;
	    
	    Iterator vci = eCont.iterator();
	    while (vci.hasNext()) {
	        TableColumnContribution cc = (TableColumnContribution) vci.next();
	        TableViewColumn col = (TableViewColumn) cc.getViewContribution();
	        if (col == null) continue;
	        int index = model.getColumn(cc.getColumnId());
	        if (index == -1) continue;
	        col.setColumnId(cc.getColumnId());
	        col.init(this);
	        
	        // Editor and renderer are keyed by the model's index for the column id; an existing
	        // entry for that index is replaced.
	        addCellEditor(index, col.getEditor());
	        addCellRenderer(index, col.getRenderer());
	    }
	}
	
	public void setEditingAllowed(boolean b) {
		((TableViewModel)getModel()).setEditingAllowed(b);
	}
	public boolean getEditingAllowed() {
		return ((TableViewModel)getModel()).getEditingAllowed();
	}
	/**
	 * Sort the table according to the given columns.
	 * The index column is a column from the model.
	 * 
	 * @param mIndex column indexes (model columns, not view columns)
	 * @param sOrder order of sort according to <code>Sorter</code> (use the
	 * constants defined there)
	 * @param useOriginal passed on to the sort layer as its useOriginal flag
	 */
    public void sortColumns(int[] mIndex, int[] sOrder, boolean useOriginal) {
    	// The busy cursor covers the sort; the table is redrawn only when the data model reports
    	// that the sort changed something.
    	showBusy();
        if (getDataModel().sortColumns(mIndex, sOrder, null, null, useOriginal)) {
            redraw();
        }
        showNormal();
	}
    public void sort(int index, boolean useOriginal, boolean staySorted) {
    	showBusy();
        if (getDataModel().sort(index, useOriginal, staySorted)) {
            redraw();
        }
        showNormal();
    }
    
    public void hideColumn(int col, boolean hide) {
        getDataModel().hideColumn(col, hide);
        redraw();
    } 
    
    public void showAllRows() {
    	getDataModel().showAllRows();
    	redraw();
    }
    
    public void hideRow(int row, boolean hide) {
        getDataModel().hideRow(row, hide);
        redraw();
    }
    
    public void hideRows(int[] rows, boolean hide) {
        getDataModel().hideRows(rows, hide);
        redraw();
    }
    
    public void hideColumns(int[] columns, boolean hide) {
        getDataModel().hideColumns(columns, hide);
        redraw();
    }
	public void setEnableValidation(boolean b) {
		this.validate = b;
	}
	public boolean isValidationEnabled() {
		return this.validate;
	}
	
    public void cut() {
        // Does nothing unless cutting is allowed and an adapter is set.
        if (cutAllowed && ccpAdapter != null) {
        	ccpAdapter.cut();
        }
    }
	public void copy() {
        if (copyAllowed && ccpAdapter != null) {
        	ccpAdapter.copy();
        }
    }
	public void copyWithHeader() {
		if (copyAllowed && ccpAdapter != null) {
			ccpAdapter.copyWithHeader();
		}
	}
	public void fillDown() {
		showBusy();
        // Fill down counts as pasting, so it is gated by pasteAllowed, not copyAllowed. Without an
        // adapter it does nothing.
        if (pasteAllowed && ccpAdapter != null) {
        	ccpAdapter.fillDown();
        }
        showNormal();
	}
    public void paste() {
        if (pasteAllowed && ccpAdapter != null) {
        	ccpAdapter.paste();
        }
    }
	public void copyAllowed(boolean b) {
	    copyAllowed = b;
	}
	public void cutAllowed(boolean b) {
	    cutAllowed = b;
	}
	public void pasteAllowed(boolean b) {
	    pasteAllowed = b;
	}
	public void enableRowHiding(boolean b) {
	    rowHidingAllowed = b;
	}
	
	public void setCCPAdapter(ICCPAdapter ccpAdapter) {
		this.ccpAdapter = ccpAdapter;
	}
    
    /**
     * Find the first view row such that the text displayed in the given column
     * begins with the given prefix.
     * 
     * @param prefix
     * @param viewCol
     * @param startViewRow
     * 
     * @return the row that begins with the given prefix, or -1 if not found
     */
    public int findRow(String prefix, int viewCol, int startViewRow) {
        // The view column is converted to a model index before searching; the start row and the
        // result are view rows.
        int modelCol = getDataModel().getColumn(viewCol).getModelIndex();
        return ((TableViewModel) getModel()).findRow(prefix, modelCol, startViewRow);
    }

    /**
     * Find the first view row such that the text displayed in the given column
     * begins with the given prefix, case-sensitivity controlled by a parameter.
     * 
     * @param prefix
     * @param viewCol
     * @param startViewRow
     * @param caseSensitive
     * 
     * @return the row that begins with the given prefix, or -1 if not found
     */
    public int findRow(String prefix, int viewCol, int startViewRow, boolean caseSensitive) {
        int modelCol = getDataModel().getColumn(viewCol).getModelIndex();
        return ((TableViewModel) getModel()).findRow(prefix, modelCol, startViewRow, caseSensitive);
    }
    
    /**
     * @param contains
     * @param c - view column number
     * @return int array of all rows where text is included in a particular column
     */
    public int[] findRows(String contains, int c) {
    	int mc = getDataModel().getColumn(c).getModelIndex();
    	return ((TableViewModel)getModel()).findRows(contains, mc);
    }
    
    /** 
     * This method refreshes the table contents including any attached
     * model components (sorting information, etc).
     * This will not update the display immediately, but leave it to the
     * paint cycle.
     * 
     * @see #setModel(TableViewModel)
     * @see #getDataModel()
     */
	public void refreshTable() {
		// Without a transformation manager only a redraw is scheduled. Otherwise the header
		// renderer is detached from the sort layer during the refresh and attached afterwards to
		// whatever getSTLayer() returns then.
		if (getDataModel().getTransformationManager() != null) {
			KTableCellRenderer renderer = getHeaderRenderer();
			if (renderer instanceof ISortIndicator) {
				((ISortIndicator) renderer).removeSortController();
			}
			DefaultTableDataModel model = getDataModel();
			model.refresh();
			renderer = getHeaderRenderer();
			if (renderer instanceof ISortIndicator) {
				((ISortIndicator) renderer).setSortController(getDataModel()
				    .getSTLayer());
			}
	        
		}
		super.redraw();
	}
    public void applyFilterView() {
        getDataModel().applyFilterView();
    }
    public void applySortView() {
        getDataModel().applySortView();
        // Each call registers a new SortSelectionListener, so repeated calls leave several
        // listeners on the table.
        addCellSelectionListener(new SortSelectionListener(this, getDataModel()
                .getSTLayer()));
        KTableCellRenderer renderer = getHeaderRenderer();
        if (renderer instanceof ISortIndicator)
            ((ISortIndicator) renderer).setSortController(getDataModel().getSTLayer());
    }

    /**
     * Set the selection of this table in terms of cells.
     * 
     * @param cells the cells to select
     * @param isShift whether the SHIFT key is pressed
     * @param isCtrl whether the CTRL key is pressed
     */
    public void setSelection(Point[] cells, boolean isShift, boolean isCtrl) {
    	showBusy();
        // With Ctrl each cell's state is flipped. Without Ctrl cells are added to the existing
        // selection, which is not cleared here.
        if (isCtrl) { // toggle the selection state of the given cells
            for (Point pLoop : cells) {
                toggleSelection(pLoop.x, pLoop.y);
            }
            redraw();
        } else {
            for (Point loop : cells) {
                addToSelectionWithoutRedraw(loop.x, loop.y);
            }
            redraw();
        }
        showNormal();
    }
    
    /**
     * Select whole rows
     * @param rows
     * @param isCtrl
     */
    public void selectRows(int[] rows, boolean isCtrl) {
    	showBusy();
    	clearSelection();
    	
    	int columns = getViewModel().getColumnCount();
    	int rowCount = rows.length;
    	int fixedColumns = getViewModel().getFixedHeaderColumnCount();
    	int fixedRows = getViewModel().getFixedHeaderRowCount();
    	columns = columns - fixedColumns;
    	
    	// rows are data rows; fixedRows is added to turn them into table rows. Example: 5 columns
    	// with 1 fixed and rows {2, 7} give 4 × 2 = 8 cells, filled column by column. rows must
    	// not be empty, since cells[0] is read for scrolling.
    	Point[] cells = new Point[columns*rowCount];
    	int index=0;
    	for(int i=fixedColumns; i<(fixedColumns+columns); i++) {
    		for(int row : rows) {
    			cells[index] = new Point(i, row+fixedRows);
    			index++;
    		}
    	}
    	
    	setSelection(cells, false, false);
    	scroll(cells[0].x, cells[0].y);
    	
    	// The argument is ignored; this only tells the selection listeners about the new table
    	// selection.
    	setSelection(null);

    	showNormal();
    	
    }
    
    public void selectAll() {
    	showBusy();
    	clearSelection();
    	
    	int columns = getViewModel().getColumnCount();
    	int rows = getViewModel().getRowCount();
    	int fixedColumns = getViewModel().getFixedHeaderColumnCount();
    	int fixedRows = getViewModel().getFixedHeaderRowCount();
    	columns = columns - fixedColumns;
    	rows = rows - fixedRows;
    	
    	
    	// Only non-header cells are selected. Example: 6 columns and 11 rows, each with 1 fixed
    	// header, give 5 × 10 = 50 cells.
    	Point[] cells = new Point[columns*rows];
    	int index=0;
    	for(int i=fixedColumns; i<(fixedColumns+columns); i++) {
    		for(int j=fixedRows; j<(fixedRows+rows); j++) {
		    	cells[index] = new Point(i, j);
    			index++;
    		}
    	}
    	setSelection(cells, false, false);
    	
    	setSelection(null);
    	showNormal();
    }
   	
	// cell renderer and editor

	public void addCellRenderer(int col, KTableCellRenderer renderer) {
		cellRenderers.put(new Integer(col), renderer);
	}

	public void addCellEditor(int col, KTableCellEditor editor) {
		cellEditors.put(new Integer(col), editor);
	}

	/**
	 * Columns without their own renderer share the default text renderer, so this never returns
	 * null.
	 */
	public KTableCellRenderer getCellRenderer(int col) {

		KTableCellRenderer crt = cellRenderers
				.get(new Integer(col));
		
		if (crt == null) {
			crt = m_textRenderer;
		}
		return crt;
	}

	public KTableCellEditor getCellEditor(int col) {
		// Returns null when no editor is registered for the column.
		return cellEditors.get(new Integer(col));
	}

	/**
     * Gets the header renderer for this table.
     */
    public KTableCellRenderer getHeaderRenderer() {
    	return headerRenderer;
    }
    
    public int[] getSelectedRows() {
    	Point[] cells = super.getCellSelection();
    	if (cells == null) return null;
    	
    	// The TreeSet removes duplicates and sorts by table row, so a row with several selected
    	// cells is reported once. Each row is then turned into a data row by subtracting the fixed
    	// header rows and mapped through getNewRowIndex. Returns null when there is no selection.
    	TreeSet set = new TreeSet();
    	for (Point loop : cells) {
    		set.add(new Integer(loop.y));
    	}
    	int[] rows = new int[set.size()];
    	int i=0;
    	for (Iterator sit = set.iterator(); sit.hasNext(); ) {
    		rows[i] = getDataModel().getNewRowIndex(
    				((Integer)sit.next()).intValue()- 
    				this.getViewModel().getFixedHeaderRowCount());
    		i++;
    	}
		return rows;
    }

    /**
     * Gets all columns either partially or fully selected.
     */
    public int[] getSelectedColumns() {
    	Point[] cells = super.getCellSelection();

    	if (cells == null) return null;

    	TreeSet set = new TreeSet();
    	for (Point loop : cells) {
    		set.add(new Integer(loop.x));
    	}
    	
    	int[] cols = new int[set.size()];
    	int i=0;
    	for (Iterator sit = set.iterator(); sit.hasNext(); ) {
    		// Only the fixed header columns are subtracted; there is no mapping through the data
    		// model. Example: selected cell x = 3 with 1 fixed column gives 2.
    		cols[i] = ((Integer)sit.next()).intValue()-this.getViewModel().getFixedHeaderColumnCount();
    		i++;
    	}
    	return cols;
    }
    
    /**
     * Adds a new action that can be called by keystrokes.
     */
    public void addAction(Action a) {
    	// The action's id is the key, so an action with the id of a default, such as "COPY",
    	// replaces it for its bindings.
    	actionMap.put(a.getId(), a);
    }
    
    /**
     * Adds a keyboard binding to a specified action.
     * 
     * @param keyString string representation of the key binding (e.g. "Ctrl+A")
     * @param actionId ID of the action
     * @return true if the action exists and the keybinding was successfully registered, false if not
     */
    public boolean addKeyBinding(String keyString, String actionId) {
    	// The action must be added before it can be bound. Binding a key that is already bound
    	// replaces its action id.
    	Action a = actionMap.get(actionId);
    	if (a==null) return false;
    	keyMap.put(new Integer(Action.convertAccelerator(keyString)), actionId);
    	return true;
    }

	public ICCPAdapter getCCPAdapter() {
		return ccpAdapter;
	}
	
	/**
     * Move a column from one index to another.
     * @param colFrom
     * @param colTo
     */
    public void moveColumn(int colFrom, int colTo) {
        // The column is moved in the data model first, then the move is announced.
        getDataModel().moveColumn(colFrom, colTo);
        getDataModel().columnMoved(colFrom, colTo);
        redraw();
    }
    
    public CopyAction getCopyAction() {
    	if (copyAction == null) {
    		copyAction = new CopyAction();
    	}
    	return copyAction;
    }

    public PasteAction getPasteAction() {
    	if (pasteAction == null) {
    		pasteAction = new PasteAction();
    	}
    	return pasteAction;
    }

    public CutAction getCutAction() {
    	if (cutAction == null) {
    		cutAction = new CutAction();
    	}
    	return cutAction;
    }
    
    private void registerActionUpdater() {
    	addCellSelectionListener(new KTableCellSelectionListener() {

			public void cellSelected(int colSelected, int rowSelected, int statemask) {
				refreshActionStates();
			}

			public void fixedCellSelected(int col, int row, int statemask) {
				refreshActionStates();
			}
			
		});
    }
    
    private void refreshActionStates() {
    	getCopyAction().refreshActionState();
    	getPasteAction().refreshActionState();
    	getCutAction().refreshActionState();
    }
    
    /**
     * Modifiers are joined in the fixed order Ctrl, Shift, Alt with "+". Example: CTRL | ALT gives
     * "Ctrl+Alt"; no modifier gives an empty string.
     */
    private String getModifierString(int stateMask) {
    	boolean bCtrl = (stateMask & SWT.CTRL) != 0;
        boolean bShift = (stateMask & SWT.SHIFT) != 0;
    	boolean bAlt = (stateMask & SWT.ALT) != 0;
    	String mod = "";
    	if (bCtrl) mod=CTRL;  
    	if (bShift) {
    		if (mod.length() > 0) mod += "+";
    		mod += SHIFT;
    	}
    	if (bAlt) {
    		if (mod.length() > 0) mod += "+";
    		mod += ALT;
    	}
    	return mod;
    }
       
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.add(listener);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
	 */
	public ISelection getSelection() {
		return new EKStructuredSelection(this);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.remove(listener);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
	 */
	public void setSelection(ISelection selection) {
		// the given selection is ignored; listeners get the table's current selection
		showBusy();
		if (getSelectionListeners().size() > 0) {
			for (ISelectionChangedListener listener : getSelectionListeners()) {
				listener.selectionChanged(new SelectionChangedEvent(this, new EKStructuredSelection(this)));
			}
		}
		showNormal();
	}

	 /**
     * Get the list of selection listeners.
     */
	public List<ISelectionChangedListener> getSelectionListeners() {
		return this.selectionListeners;
	}

	public void setEditControl(Control control) {
		editControl = control;
	}

	public Control getEditControl() {
		return editControl;
	}
	
	
		
	public void dispose() {
	    // The view model is disposed before the widget itself.
	    if (getViewModel() != null)
	        getViewModel().dispose();
	    super.dispose();
	}
	
	
	/**
	 * Shows the BUSY cursor on the shell.
	 */
	public void showBusy() {
		// Display.getCurrent() is null off the UI thread; the resulting exception is caught and
		// printed, and the cursor is left unchanged.
		try {
			getShell().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_WAIT));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/** 
	 * Show the NORMAL cursor
	 */
	public void showNormal() {
		// the cursor is reset asynchronously on the UI thread
		try {
		// The reset is queued and runs on a later pass of the event loop, after the calling method
		// has returned. The wait cursor therefore stays during the synchronous work before it.
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				getShell().setCursor(null);
			}
		});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private int lastCol = -1; // used to optimize getCellRect for multiple calls
	private Rectangle lastRectangle = null; // to optimize getCellRectIgnoreSpan
	/**
	 * Overrides the KTable.getCellRectIgnoreSpan method, computing the cell rectangle
	 * from getColumnLeft for every cell. The last computed rectangle is stored.
	 */
	protected Rectangle getCellRectIgnoreSpan(int col, int row) {
		if (lastCol == col && lastCol != -1 && col == -1) 
			return lastRectangle;
		lastCol = col;
		lastRectangle = getCellRectIgnoreSpan(col, row, getColumnLeft(col)+1);
		return lastRectangle;
	}
	
	class TableKeyListener implements KeyListener {
		public void keyPressed(KeyEvent e) { 
			// do nothing
		}
		/**
		 * Shortcuts fire on key release, not on key press.
		 */
		public void keyReleased(KeyEvent e) {
			// check for key combination
			String modString = getModifierString(e.stateMask);
			String keyString = Action.findKeyString(e.keyCode);
			
			// Built as modifiers + "+" + key name so it matches the accelerator integers stored in
			// keyMap. Example: Ctrl and Shift held while C is released looks up the "Ctrl+Shift+c"
			// binding.
			int accelerator = Action.convertAccelerator(modString+"+"+keyString);

			String actionId = keyMap.get(new Integer(accelerator));
			if (actionId != null) {
				Action a = actionMap.get(actionId);
				
				// Ids reach keyMap only when their action is already in actionMap, entries are
				// never removed, and replacements are never null, so a is not null here.
				a.run();
			}
			
		}
	}
	
	/**
	 * Handle single and double click events on this table.
	 * Also suppress turning on editor by dragging over cells with the mouse key
	 * pressed.
	 */
	class TableMouseListener implements MouseListener {
		private Point lastClick = new Point(0,0);
		
		public void mouseDoubleClick(MouseEvent e) {
			lastClick = getCellForCoordinates(e.x, e.y);
			// the corner cell of a grid opens the table settings dialog (its tooltip says so)
			if (getTableStyle() == GRID && getTable().getCellRect(0,0).contains(e.x, e.y)) {
				new TableSettingsView(getTable()).open();
			}
		}
		public void mouseDown(MouseEvent e) {
			
			lastClick = getCellForCoordinates(e.x, e.y);
		}
		public void mouseUp(MouseEvent e) {
			
			Point cell = getCellForCoordinates(e.x, e.y);
			// A Ctrl release fires the cell selection for the released cell directly.
			if ((e.stateMask & SWT.CTRL) != 0) {
				getTable().fireCellSelection(cell.x, cell.y, e.stateMask);
				
			}
			KTableCellEditor ce = getViewModel().getCellEditor(cell.x, cell.y);
			if (ce != null) {
				// The editor is closed on a release with Ctrl or Shift, with a button other than
				// the first, or, while it has focus, on a different row than the last click.
				// Dragging across rows therefore does not leave an editor open.
				if ((e.stateMask & SWT.CTRL) != 0 || (e.stateMask & SWT.SHIFT) != 0 || (lastClick.y != cell.y && ce.isFocused()) || e.button > 1 ) {
					ce.close(true);
				}
			}
			if (ce instanceof EKTableCellEditorCombo) {
				Rectangle rect = getCellRect(cell.x, cell.y);
				// A release within 16 pixels of the cell's right edge opens the combo popup;
				// anywhere else closes the editor. Example: a cell at x = 100 with width 80 ends
				// at 180. A release at 170 (10 px) opens the popup; a release at 150 (30 px)
				// closes the editor.
				if ((rect.x + rect.width) - e.x > 16) {
					ce.close(true);
				} else {
					((EKTableCellEditorCombo)ce).showPopup();
				}
			}
			lastClick = cell;
		}
	}
	
	
	/**
	 * Copy selected cells to the clipboard.
	 */
	protected class CopyAction extends Action {
		protected CopyAction() {
			super();
        	setId("COPY");
            setEnabled(false);
		}
		
		public void run() {
			if (editControl != null && editControl instanceof Text) { // cell edit in progress
				((Text) editControl).copy();
			} else {
				getCCPAdapter().copy();
			}

		}
		public void refreshActionState() {
			// Enabled only while at least one cell is selected; this is updated from the cell
			// selection listener that registerActionUpdater adds.
			Point[] sCells = getCellSelection();
			if (sCells != null && sCells.length > 0) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
	}

	/**
	 * Paste from the clipboard cells into multiple cells in this table.
	 */
	protected class PasteAction extends Action {
		protected PasteAction() {
			super();
        	setId("PASTE");
            setEnabled(false);
		}
		
		public void run() {
			if (editControl != null && editControl instanceof Text) { // cell edit in progress
				((Text) editControl).paste();
			} else {
				getCCPAdapter().paste();
			}
		}
		public void refreshActionState() {
			Point[] sCells = getCellSelection();
			if (sCells != null && sCells.length > 0) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
	}
	
	/**
	 * Cut selected cells to the clipboard.
	 */
	protected class CutAction extends Action {
		protected CutAction() {
			super();
        	setId("CUT");
            setEnabled(false);
		}
		public void run() {
			if (editControl != null && editControl instanceof Text) { // cell edit in progress
				((Text) editControl).cut();
			} else {
				getCCPAdapter().cut();
			}
		}
		public void refreshActionState() {
			Point[] sCells = getCellSelection();
			if (sCells != null && sCells.length > 0) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
	}
	
}

/*
 * Runs a blocking SWT dialog that creates or edits a size standard: its name, description, dye
 * color and a list of positive sizes. show() builds the widgets in a fixed order, fills them from
 * the standard, then open() runs an event loop until the shell is disposed. Sizes typed in the
 * entry field are split into tokens, checked as positive numbers and by the table model, and added
 * as table rows; the Save and Save As buttons are enabled or disabled as rows come and go. Save
 * checks a new name, copies the description and dye color into the in-memory standard, drops zero
 * sizes, sorts and closes. Cancel nulls the standard. Save As writes a renamed clone through the
 * DAO and notifies the reference data model and the registered listeners. After show returns,
 * callers read getSizeStandard, isOkButtonPressed and isSaveAs.
 */
package com.nortaro.xfa.ui.editor.sizestandardeditor;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.parameters.SizeStandard;
import com.nortaro.xfa.da.ISizeStandardDAO;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.library.util.EntityNameValidator;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel;
import com.nortaro.xfa.ui.views.library.INameValidator;
import com.nortaro.xfa.ui.views.library.SaveAsDialog;
import com.nortaro.xfa.ui.views.parameters.IParameterListener;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class SizeStandardEditor implements INameValidator {
	/**
	 * Dye indexes are 1-based: dye index n is shown as SIGNAL_COLOR_NAMES[n - 1], so RED (4) is
	 * "Red" and ORANGE (5) is "Orange".
	 */
	private static final int BLUE = 1;
	private static final int GREEN = 2;
	private static final int YELLOW = 3;
	private static final int RED = 4;
	private static final int ORANGE = 5;
	private Font italicFont;
	/**
	 * These are dialog outcomes, separate from the dye indexes even where the numbers match
	 * (YELLOW and OK_CLICKED are both 3).
	 */
	private static final int OK_CLICKED = 3;
	private static final int CANCEL_CLICKED = 4;
	/**
	 * The order must follow the dye constants, because the combo uses these items and a selection
	 * index i is stored as dye index i + 1.
	 */
	public static final String[] SIGNAL_COLOR_NAMES = { "Blue", "Green", "Yellow", "Red", "Orange" };

    
    private static final int MAX_NAME_LENGTH = 255;
    /**
     * Used as the width and height hints of both the size table and the size entry field.
     */
    private static final int WIDTH = 250;
    private static final int HEIGHT = 250;
    
    /**
     * Filled by addParameterListener; saveAsCommand notifies each listener with "NEW" after a
     * successful write.
     */
    private List<IParameterListener> listeners = new ArrayList<IParameterListener>( 1 );
	
    /**
     * Size Standard editor dialog' title
     */
    protected static final String MESSAGE_TITLE = "Size Standard Editor";

	private Shell shell;
	private GridData gridData;
	Composite namePanel;
	Composite tablePanel;
	Composite buttonPanel;
	Composite actionPanel;
	Composite centerPanel;
	Button okButton;
	Button cancelButton;
	Button saveAsButton;
	/**
	 * This starts as CANCEL_CLICKED. Only a completed okCommand changes it.
	 */
	int okORCancelValue = CANCEL_CLICKED;

	/**
	 * Only createDefaultSizeStandard reads this, and it uses "" when the value is null.
	 */
	String sizeStdName = null;
    /**
	 * Size Standard definition
	 */
	ISizeStandard sizeStandard = null;
	Combo dyeColorCombo = null;
	Text txtSSName = null;
	Text txtSSDesc = null;
	Button btnAddSizes = null;
	Text txtSizeStdValue = null;
	Text txtSelectedSize = null;
	FormToolkit toolkit;
	ScrolledForm form;
	Composite mainComp;
	Shell dialog;
	/**
	 * The table shows the rows of sizeStdTableModel; saveAsCommand replaces the model but keeps
	 * this table.
	 */
	private ExtendedTable sizeStdDefTable = null;
	private SizeStdDefTableModel sizeStdTableModel = null;
	Button btnDeleteSizes = null;
	/**
	 * Set only after a Save As write succeeds; isSaveAs reports it.
	 */
	private boolean saveAsPressed = false;
	private boolean showSaveAsButton = false;

    /**
     * A null standard means a new one is being created: the name field then stays editable and
     * createTablePanel builds a default standard. The italic font made here is freed by dispose()
     * once open() returns.
     */
    public SizeStandardEditor(Shell shell, ISizeStandard sizeStandard, boolean showSaveAs ) {
        this.shell = shell;
		this.italicFont = new Font(this.shell.getDisplay(), "Arial", 8, SWT.ITALIC);
        this.sizeStandard = sizeStandard;
		this.showSaveAsButton = showSaveAs;
    }

	/**
	 * Blocks until the dialog closes, because open() runs the event loop. The order matters:
	 * createForm needs the toolkit and mainComp from init, and setInitialData writes into widgets
	 * that createForm creates. An exception while building is printed and the shell still opens.
	 */
	public void show() {
        try 
        {            
            init();
			createForm(this.showSaveAsButton);
            setInitialData();
        } 
        catch (Exception e) 
        {
            e.printStackTrace( System.err );
        }
		
		shell.pack();		
		
		// SWT raises the close event for a close request such as the window's close box, not for
		// shell.dispose(), so okCommand keeps the standard while closing the window discards it
		// like Cancel.
		shell.addShellListener( new ShellAdapter() {
			/* (non-Javadoc)
			* @see org.eclipse.swt.events.ShellAdapter#shellClosed(org.eclipse.swt.events.ShellEvent)
			*/
			@Override
            public void shellClosed(ShellEvent event) 
			{
				sizeStandard = null;
			}
		} );

        Point p = GAPlatform.getInstance().getCurrent().getWorkAreaLocation();
        // A negative work area coordinate is replaced by (20, 20), so the dialog is always placed
        // on screen.
        if (p.x < 0 || p.y < 0) p = new Point(20, 20);
        shell.setLocation(p);            
		open();
	}

    /**
     * Sets up the shell's scrolled form; mainComp, a single column with 10-pixel margins, is the
     * parent of every panel created later.
     */
    private void init() 
    {
		GridLayout layout = new GridLayout();
		shell.setLayout(layout);
		shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        toolkit = new FormToolkit(shell.getDisplay());
		form = toolkit.createScrolledForm(shell);
		form.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout1 = new GridLayout();
		layout1.verticalSpacing = 2;
		layout1.marginTop = 0;
		form.getBody().setLayout(layout1);
		form.getBody().setLayoutData(new GridData(GridData.FILL_BOTH));
		mainComp = toolkit.createComposite(form.getBody());
		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 1;
		layout2.marginHeight = 10;
		layout2.marginWidth = 10;
		mainComp.setLayout(layout2);
		mainComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		mainComp.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
	
	}
    
    /**
     * Runs a nested event loop until okCommand, cancelCommand or a window close disposes the
     * shell, then frees the toolkit and the font. The returned string is a constant.
     */
    public String open() 
    {
		dialog = getParent();
		dialog.setText(MESSAGE_TITLE);
        dialog.open();

		Display display = dialog.getDisplay();
		while (!dialog.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		if (toolkit != null) toolkit.dispose();
		dispose();
        
		return "After Dialog";
	}

    public Shell getParent() 
    {
        return shell;
    }


    // create and initialize the editor's main form
	private void createForm(boolean showSaveAs) 
    {
        createWidgets();
		// createWidgets must run first: createButtons reads sizeStdTableModel, which
		// createTablePanel builds inside createWidgets.
		createButtons(showSaveAs);
	}

	/**
	 * For the entry "11.0, 34.2 abc" the tokens are "11.0", "34.2" and "abc". The two numbers
	 * become rows if the table model accepts them; "abc" opens an error dialog and is skipped. The
	 * save buttons are enabled after each accepted row.
	 */
	public void doAddSize() 
	{
		List<String> listEntries = processUserEntries(this.txtSizeStdValue.getText() );

		int i = 0;
		int listSize = listEntries.size();
		String strSizeStdValue = null;
		for ( i = 0 ; i < listSize; i++ ) {
			strSizeStdValue = listEntries.get( i );
			if( isValidEntry(strSizeStdValue) != true )
			{
				continue;
			}
			
			this.sizeStdTableModel.addRow( strSizeStdValue );
			enableSavingButtons();
		}

		// The field is cleared even when every token was rejected. setText fires the modify
		// listener, which disables the Add button again.
		this.txtSizeStdValue.setText("");
	
	
	}

	private void enableSavingButtons() {
		// Save stays disabled for an immutable standard. Save As, when it exists, is always
		// enabled, since it writes a new copy.
		this.okButton.setEnabled(!sizeStandard.isImmutable());
		if(this.saveAsButton != null) this.saveAsButton.setEnabled(true);
	}

	private void disableSavingButtons() {
		this.okButton.setEnabled(false);
		if(this.saveAsButton != null) this.saveAsButton.setEnabled(false);
	}

	/**
	 * Splits on comma, newline, carriage return, space and apostrophe. Runs of delimiters give no
	 * empty tokens, so "5,,6 " yields ["5", "6"]. Tabs are not delimiters, so "5\t6" stays a
	 * single token.
	 */
	public List<String> processUserEntries(String strText) 
	{
		List<String> listEntries = new ArrayList<String>();

		StringTokenizer tokenizer;

		tokenizer = new StringTokenizer( strText,  ",\n\r ''" );
		while (tokenizer.hasMoreTokens()) {
			listEntries.add(tokenizer.nextToken().toString().trim());
		}

		return listEntries;
	}

	/**
	 * The table model's check runs only for text that parsed as a positive number.
	 */
	public boolean isValidEntry( String strValue )
	{
		boolean valid = true;
		valid = isValidDoubleEntry(strValue);

		if( valid == true ) {
			valid = this.sizeStdTableModel.isValidSizeStdDefinition( strValue );
		}

		return valid;
	}
	
	/**
	 * Zero and negative values are rejected, for example "-2" gives "Sizes must be positive and
	 * non-zero: (-2).", and text Double.parseDouble cannot read is rejected as not a legal number.
	 * Each rejection opens its own modal dialog, so three bad tokens give three dialogs.
	 */
	public boolean isValidDoubleEntry( String strValue )
	{
		String strErrorMessage = null;
		boolean valid = false;
		
		try {
			double dblTmp;
			dblTmp = Double.parseDouble( strValue );
			if( dblTmp <= 0 ) {
				strErrorMessage = "Sizes must be positive and non-zero: ("+strValue+").";
			} else {
				valid = true;
			}
		} catch(Exception e) {
			strErrorMessage = strValue + " is not a legal number.";
		}

		if( valid != true ) {
			MessageDialog.openError(
											this.shell,
											MESSAGE_TITLE,
											strErrorMessage );
		}
			
		return valid;
	}
	

	/**
	 * Row objects for every selected index are gathered before any row is deleted, so a deletion
	 * cannot shift the indexes still to be read. The save buttons are disabled only when the table
	 * ends up empty; deleting never enables them.
	 */
	public void doDeleteSize() {
		int[] selRows;
		SizeDataObject selSizeDO;
		int rowIndex = 0;
		int len = 0;
		int i = 0;
		selRows = sizeStdDefTable.getSelectedRows();
		List<SizeDataObject> listSelSizeDO = new ArrayList<SizeDataObject>();

		if( selRows != null ) {
			for (i = 0; i < selRows.length; i++) {
				rowIndex = selRows[i];
				selSizeDO = (SizeDataObject)this.sizeStdDefTable.getDataModel().getTableDataModel().getRowObject( rowIndex );
				listSelSizeDO.add( selSizeDO );
			}
		}

		len = listSelSizeDO.size();

		for( i = 0; i < len; i++ ) {
			selSizeDO = listSelSizeDO.get( i );
			this.sizeStdTableModel.deleteRow( selSizeDO );
		}
		
		if( sizeStdTableModel.isEmpty() )
		{
			disableSavingButtons();
		}
	}

	protected Menu createMenu(Shell parent, int style)
	{
		return new Menu(parent, style);
	}
	
	/**
	 * Creates a drop-down menu with the given enabled state and attaches it to menuItemParent as
	 * that item's submenu.
	 */
	protected Menu createMenu(Shell shell, int style, MenuItem menuItemParent, boolean enabled)
	{
		Menu subMenu = createMenu(shell, style);
		subMenu.setEnabled(enabled);
		menuItemParent.setMenu(subMenu);
		
		return subMenu;
	}

	/**
	 * Text and icon are set only when non-null, and an accelerator of -1 means none. When
	 * handlerName is given, selecting the item calls that method on this editor.
	 */
	protected MenuItem createMenuItem(Menu parent, int style, String text, Image icon, int accelerator, boolean enabled, String handlerName) 
	{
		MenuItem menuItem = new MenuItem(parent, style);
		
		if(text != null) 			menuItem.setText(text);
		if(icon != null) 			menuItem.setImage(icon);
		if(accelerator != -1) 		menuItem.setAccelerator(accelerator);
							
		menuItem.setEnabled(enabled);

		if( handlerName != null )
		{
			registerCallback(menuItem, this, handlerName);
		}
		return menuItem;
	}

	/**
	 * Class.getMethod finds only public methods, so the named handler must be a public no-argument
	 * method on the handler's class or a superclass. A missing method or a failure inside it is
	 * printed and the selection is otherwise ignored.
	 */
	protected void registerCallback(MenuItem menuItem, final Object handler, final String handlerName)
	{
		menuItem.addSelectionListener(new SelectionAdapter() {
			
			@Override
            public void widgetSelected(SelectionEvent event)
			{
				try {
					// invoke the named no-argument handler method by reflection
					Class clazz = handler.getClass();
					Method handlerMethod = clazz.getMethod(handlerName, (Class[]) null);
					handlerMethod.invoke(handler, (Object[]) null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	// the main content of editor's main form
	private void createWidgets() 
	{
		createNamePanel();
		createCenterPanel();
	}

	/** The layout of a name panel label, each label with its own: 100 pixels wide. */
	private static GridData labelLayoutData() {
		GridData data = new GridData( 100, SWT.DEFAULT );
		data.minimumWidth = 100;
		return data;
	}

	/** The layout of a name panel text field, each field with its own: fill the width, at least 300 pixels. */
	private static GridData textLayoutData() {
		GridData data = new GridData( 300, 15 );
		data.horizontalAlignment = GridData.FILL;
		data.minimumWidth = 300;
		return data;
	}

	/**
	 * Builds a two-column grid of right-aligned labels next to fields: name, description and dye
	 * color.
	 */
	private void createNamePanel() {
		namePanel = toolkit.createComposite( mainComp, SWT.NONE );
		toolkit.paintBordersFor(namePanel );
		
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;

		GridLayout layout1 = new GridLayout( 2, false );
		layout1.marginHeight = 10;
		layout1.marginWidth = 10;
		layout1.marginBottom = 15;
		layout1.horizontalSpacing = 10;
		layout1.verticalSpacing = 8;
		namePanel.setLayout( layout1 );
		namePanel.setLayoutData( gridData );
		
		Label lblSizeStdName = toolkit.createLabel(namePanel,"Size Standard Name:",SWT.NONE);
		lblSizeStdName.setAlignment( SWT.RIGHT );
		lblSizeStdName.setLayoutData(labelLayoutData());
		
		txtSSName = toolkit.createText(namePanel,"",SWT.SINGLE);
        // An existing standard's name cannot be edited here. Save As is the way to store it under
        // another name.
        if ( sizeStandard != null) {
            this.txtSSName.setEditable( false);
        } else {
        	// The listener shows an error for each bad character but does not cancel the
        	// keystroke, so the character is still typed. isValidSizeStdName checks the whole name
        	// again on Save.
        	this.txtSSName.addKeyListener(
        	new KeyListener() {
				    public void keyPressed( KeyEvent evt ) {
						char invalidChar = evt.character;
						
						if ( EntityNameValidator.isBadCharacter( invalidChar ) ) {
							MessageDialog.openError( shell, SizeStandardEditor.MESSAGE_TITLE, EntityNameValidator.composeMessage( invalidChar ));
						} 
					}
				    public void keyReleased( KeyEvent evt ) {}
				}
			);
        }
      
		txtSSName.setLayoutData( textLayoutData() );
    
		
    	Label lblSS_DescName = toolkit.createLabel(namePanel,"Description:",SWT.NONE);
		lblSS_DescName.setLayoutData( labelLayoutData() );
		lblSS_DescName.setAlignment( SWT.RIGHT );
		
		txtSSDesc = toolkit.createText( namePanel, "", SWT.SINGLE );
		txtSSDesc.setLayoutData( textLayoutData() );
		
		txtSSDesc.getBorderWidth();

		Label lblDyeColor = toolkit.createLabel(namePanel,"Dye Color:",SWT.NONE);
		lblDyeColor.setLayoutData( labelLayoutData() );
		lblDyeColor.setAlignment( SWT.RIGHT );
		// READ_ONLY limits the choice to the listed colors; with nothing selected the selection
		// index is -1.
		this.dyeColorCombo = new Combo( namePanel, SWT.DROP_DOWN | SWT.SIMPLE
		| SWT.READ_ONLY );
		toolkit.adapt( dyeColorCombo, true, true );

		GridData gdDyeColor = new GridData();
		gdDyeColor.widthHint = 50;
		this.dyeColorCombo.setItems( SIGNAL_COLOR_NAMES );

		this.dyeColorCombo.setLayoutData( gdDyeColor );
				
		// Add Horizontal separator
		Label horizSepartor = toolkit.createSeparator(mainComp,SWT.HORIZONTAL);
		gridData = new GridData();
		gridData.horizontalSpan = 5;
		gridData.horizontalAlignment = SWT.FILL;
		horizSepartor.setLayoutData(gridData);

	}

	/**
	 * Creates a default standard when none was given, so sizeStandard and the table model are
	 * non-null from here on. The table, with its model, takes the right column of the center
	 * panel; the delete button sits above it.
	 */
	private void createTablePanel(Composite parentComp) {
		tablePanel = toolkit.createComposite( parentComp, SWT.NONE );
		
		// Build size standard
		if(sizeStandard == null )
			createSizeStandard();
		
		this.sizeStdTableModel = new SizeStdDefTableModel( sizeStandard );

				
		GridLayout layout1 = new GridLayout();
		layout1.marginHeight = 0;
		layout1.marginWidth = 0;
		layout1.marginLeft = 0;
		tablePanel.setLayout( layout1 );

		gridData = new GridData( GridData.FILL_BOTH );
		tablePanel.setLayoutData(gridData);
		
		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 2;
		layout2.marginHeight = 0;
		layout2.marginWidth = 0;
		
		Composite comp1 = toolkit.createComposite(tablePanel, SWT.NONE);		
		comp1.setLayout(layout2);
		
		Composite comp2 = toolkit.createComposite(tablePanel, SWT.NONE);
		
        this.sizeStdDefTable = new ExtendedTable( comp2, 1073874690 );
        // The model is given its table before the table receives the model's data model.
        this.sizeStdTableModel.setTable( sizeStdDefTable);
		
		this.sizeStdDefTable.setDataModel(this.sizeStdTableModel.getTableModel());
        this.sizeStdDefTable.initDefaults(ExtendedTable.FLAT);
        this.sizeStdDefTable.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_GRAY));
		
		GridLayout layout3 = new GridLayout();
		layout3.numColumns = 1;
		layout3.marginHeight = 0;
		layout3.marginWidth = 0;

		comp2.setLayout( layout3 );
		
		Label lblSizeStdDef = toolkit.createLabel(comp1,"Current Size Standard definition:");
		lblSizeStdDef.setAlignment(SWT.RIGHT);

		
		GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.widthHint = WIDTH;
        gridData.heightHint = HEIGHT;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		sizeStdDefTable.setLayoutData( gridData);
		
		this.btnDeleteSizes = toolkit.createButton(comp1,"Delete Selected Sizes",SWT.PUSH);
		this.btnDeleteSizes.setSize( 50, 20 );
		GridData btnDelSizesGridData = new GridData();
		btnDelSizesGridData.horizontalAlignment = GridData.FILL;
		btnDelSizesGridData.horizontalSpan = 1;
		btnDeleteSizes.setLayoutData( btnDelSizesGridData );
		
		// Deletes the selected rows, then refreshes the scroll bars for the new row count.
		btnDeleteSizes.addSelectionListener( new SelectionAdapter() {

            @Override
			public void widgetSelected( SelectionEvent evt ) {
                doDeleteSize();
				refreshScrollbars();
			}
	        } );

	}

	/**
	 * The instruction label goes directly in mainComp. Below it a two-column panel holds the entry
	 * panel on the left and the table panel on the right, created in that order.
	 */
	private void createCenterPanel() {
		Label spacerLabel = toolkit.createLabel( mainComp,
		"Enter sizes in the field below separated by a comma, space, or return then click the \"Add Size(s)>>\" button to add them to the current size standard definition." );
		spacerLabel.setFont( this.italicFont );

		Composite centerPanel = toolkit.createComposite( mainComp );
		
		gridData = new GridData( GridData.FILL_BOTH );
		centerPanel.setLayoutData( gridData );
		
		GridLayout centerLayout = new GridLayout(2, false);
		centerPanel.setLayout( centerLayout );
		
		this.createActionPanel(centerPanel);
		this.createTablePanel(centerPanel);
	
  }

	private void createActionPanel(Composite parentComposite)
	{
		actionPanel = toolkit.createComposite( parentComposite, SWT.NONE );
		// Change layout to add multiple columns.
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginHeight = 10;
		layout.marginWidth = 0;

		gridData = new GridData( GridData.FILL_BOTH );
		actionPanel.setLayout( layout );
		gridData.grabExcessHorizontalSpace = true;
		actionPanel.setLayoutData( gridData );
		
		gridData = new GridData();
		Label lblSizeStdValue = toolkit.createLabel(actionPanel, "Enter new Size Standard definition: (e.g. 11.0, 34.2, 55)", SWT.NONE);
		gridData.horizontalAlignment = SWT.BEGINNING;
		gridData.horizontalSpan = 3;
		gridData.grabExcessHorizontalSpace = true;

		lblSizeStdValue.setLayoutData(gridData);

		gridData = new GridData();
		this.txtSizeStdValue = toolkit.createText( actionPanel, "",SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL );
		// Each edit of the entry field updates the Add button, so the button is enabled only while
		// the field holds non-blank text.
		this.txtSizeStdValue.addModifyListener( new ModifyListener() {
            @Override 
            public void modifyText( ModifyEvent e ) {
                Text source = ( Text ) e.getSource();
                String text = source.getText();
      
				doEnableAddButton(text);
			}
        });

        gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.horizontalSpan = 2;
        gridData.heightHint = 100;
        gridData.widthHint = WIDTH;
        // This replaces the height hint of 100 set above, so the field's height hint is HEIGHT.
        gridData.heightHint = HEIGHT;
        this.txtSizeStdValue.setLayoutData( gridData );

        // The ampersand makes E the mnemonic of the Add button.
        this.btnAddSizes = toolkit.createButton(actionPanel, "Add Siz&e(s)  >>", SWT.PUSH );
		this.btnAddSizes.setSize( 50, 20 );
		btnAddSizes.setEnabled(false);
		
		GridData btnAddSizesGridData = new GridData();
		btnAddSizesGridData.horizontalAlignment = GridData.BEGINNING;
		btnAddSizesGridData.horizontalSpan = 1;
		btnAddSizesGridData.grabExcessHorizontalSpace = true;
		btnAddSizes.setLayoutData( btnAddSizesGridData );

        btnAddSizes.addSelectionListener( new SelectionAdapter() {

            @Override
			public void widgetSelected( SelectionEvent evt ) {
                doAddSize();
				refreshScrollbars();
            }

        } );
	}
	
	/**
	 * Whitespace-only text counts as empty, so "  " disables the button. A null text leaves the
	 * button as it is.
	 */
	private void doEnableAddButton(String text) {
		if (text != null) 
		{
			if(text.trim().length() > 0)			
				btnAddSizes.setEnabled(true);
			else
				btnAddSizes.setEnabled(false);
		}
	}

	/**
	 * Uses a FormLayout: Cancel is pinned 15 pixels from the right edge, Save starts at the
	 * horizontal middle, and Save As, when shown, ends 10 pixels left of Save.
	 */
	private void createButtons(boolean showSaveAs) {
        buttonPanel = toolkit.createComposite( mainComp, SWT.NONE );
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        buttonPanel.setLayoutData(gridData);
        
		FormLayout layout = new FormLayout();
		layout.spacing = 5;
		buttonPanel.setLayout(layout);

        int width = 60;

        cancelButton = toolkit.createButton(buttonPanel, "&Cancel", SWT.PUSH );
        FormData data = new FormData();
        data.right = new FormAttachment( 100, -15 );
        data.top = new FormAttachment( 0 );
        data.width = width;
        cancelButton.setLayoutData( data );
        cancelButton.addSelectionListener( new SelectionAdapter() {
            @Override
            public void widgetSelected( SelectionEvent e ) {
                cancelCommand();
            }
        } );

        this.okButton = toolkit.createButton(buttonPanel,"&Save",SWT.PUSH );
        FormData okData = new FormData();
        okData.left = new FormAttachment( 50, 0 );
        okData.width = width;
        this.okButton.setLayoutData( okData );
        // Save starts enabled only for a mutable standard that already has sizes. Because
        // createTablePanel has already run, sizeStandard is non-null here.
        this.okButton.setEnabled(sizeStandard != null && !sizeStandard.isImmutable() && !sizeStdTableModel.isEmpty());
        this.okButton.addSelectionListener( new SelectionAdapter() {
            @Override
            public void widgetSelected( SelectionEvent e ) {
                okCommand();
            }

        } );
		if(showSaveAs) {
            this.saveAsButton = toolkit.createButton(buttonPanel, "Save &As", SWT.PUSH );
            FormData saveAsData = new FormData();
            saveAsData.right = new FormAttachment( this.okButton, -10, SWT.LEFT );
            saveAsData.width = width;
            this.saveAsButton.setLayoutData( saveAsData );
            // Save As needs only a non-empty table, so it is available even for an immutable
            // standard.
            this.saveAsButton.setEnabled(sizeStandard != null && !sizeStdTableModel.isEmpty());
            this.saveAsButton.addSelectionListener( new SelectionAdapter() {
                @Override
                public void widgetSelected( SelectionEvent e ) {
                    saveAsCommand();
                }
            } );

        }
	}


	

	public ISizeStandard getSizeStandard() {
		return this.sizeStandard;
	}

	/**
	 * Runs after the form is built and again after Save As, to show the clone's new name. It also
	 * runs for a standard created by createTablePanel, since that has already happened. The
	 * description is set only when the standard has one.
	 */
	private void setInitialData()
	{
		if(sizeStandard != null) {
			this.txtSSName.setText(sizeStandard.getName());
			if(sizeStandard.getComments() != null)
				this.txtSSDesc.setText(sizeStandard.getComments());
			setupSizeStdInfo(sizeStandard.getDyeIndex());
		}

	}
	
	/**
	 * Dye index 4 shows "Red" and selects item 3. For an index outside 1..5, such as 0, select
	 * receives -1, an index the combo ignores, so nothing is selected.
	 */
	public void setupSizeStdInfo( int dyeIndex ) {
		switch ( dyeIndex ) {
		case SizeStandardEditor.BLUE:
		case SizeStandardEditor.GREEN:
		case SizeStandardEditor.YELLOW:
		case SizeStandardEditor.ORANGE:
		case SizeStandardEditor.RED:
			this.dyeColorCombo.setText( SIGNAL_COLOR_NAMES[dyeIndex - 1] );
			break;

		default:
			break;
		}
		this.dyeColorCombo.select( dyeIndex - 1 );
	}

	private void createSizeStandard()
	{
		createDefaultSizeStandard();
	}
	
	/**
	 * Changes only the standard in memory; nothing is written through the DAO here. Disposing the
	 * shell ends open()'s event loop; only this path sets OK_CLICKED. An exception counts as
	 * cancel and still closes the dialog, but sizeStandard is not set to null.
	 */
	void okCommand() 
	{
		try {
			
			// Validate size standard name
			if ( sizeStandard.isNewObject() ) {
				// The name is checked and set only for a new standard; an existing standard keeps
				// its name, since the field is read-only.
				String sizeStdName = this.txtSSName.getText().trim();
				if(!isValidSizeStdName(sizeStdName) ) {
					this.txtSSName.setFocus();
					return;
				}
				this.sizeStandard.setName(sizeStdName);
			}
			sizeStandard.setModifiedDate( new Timestamp( System.currentTimeMillis() ) );
			
			updateSizeStandard();

			stripEmptyDefinition( sizeStandard );
			
			// The count is taken after stripping, so a list holding only 0.0 is rejected here.
			if (  sizeStandard.getSizeStdDefinition().size() <= 0 ) {
				MessageDialog.openInformation(
					dialog,
					SizeStandardEditor.MESSAGE_TITLE,
					"Valid size standard needs to have at least one size." );
				return;
			}
			
			// Sort size standard definition in ascending order.
			Collections.sort(sizeStandard.getSizeStdDefinition());

			// The sizes were sorted above, before the dialog closes and the result is read.
			okORCancelValue = SizeStandardEditor.OK_CLICKED;
			shell.dispose();	} 
		catch ( Exception e ) 
			{
				okORCancelValue = SizeStandardEditor.CANCEL_CLICKED;
				e.printStackTrace( System.err );
				shell.dispose();
			}
	}
	
	/**
	 * Copies the description and dye color from the widgets into the standard. The comment changes
	 * only when the field and the stored comment differ; a field cleared by the user stores "".
	 * Text longer than 512 characters is cut to its first 512.
	 */
	private void updateSizeStandard()
	{
		
		boolean textNull = this.txtSSDesc.getText() == null ? true : false;
		boolean textEmpty = (textNull ? true : this.txtSSDesc.getText().length() == 0 );
			
		boolean commNull = sizeStandard.getComments() == null ? true : false;
		boolean commEmpty =  (commNull ? true : sizeStandard.getComments().length() == 0); 
		
		String strComment = null;		
		if(textEmpty && commEmpty)
		{
			//Both are empty DO NOTHING i.e. they are the same	
		} else if(!textEmpty && !commEmpty)
		{
			// Both are not empty compare them
			if(!this.txtSSDesc.getText().equals(sizeStandard.getComments()))
			{
				strComment = this.txtSSDesc.getText();
				if(strComment.length() > 512)
				{
					strComment = strComment.substring(0, 512);
					sizeStandard.setComments(strComment);
				} else
				{
					sizeStandard.setComments(strComment);
				}
				
			}
			
		} else if(!textEmpty || !commEmpty)
		{
			// ONE is empty and the other is not update comment (no comparison needed)
			strComment = this.txtSSDesc.getText();
			if(strComment.length() > 512)
			{
				strComment = strComment.substring(0, 512);
				sizeStandard.setComments(strComment);
			} else
			{
				sizeStandard.setComments(strComment);
			}
		}
		// With no color selected the index is -1, which is stored as dye index 0, outside the 1..5
		// range that setupSizeStdInfo shows.
		int dyeIndex = this.dyeColorCombo.getSelectionIndex();

		sizeStandard.setDyeIndex( dyeIndex + 1 );

	}

	/**
	 * Delegates to the DAO. saveAsCommand passes this editor to SaveAsDialog as its
	 * INameValidator.
	 */
	public boolean isNameUnique( String strName )
	{
		return getDAO().isUniqueName( strName );
	}
	private ISizeStandardDAO getDAO() {
		return ObjectFactory.instance().get(ISizeStandardDAO.class);
	}
	public void addParameterListener( IParameterListener listener ) {
	        listeners.add( listener );
	}
	
	public void removeParameterListener( IParameterListener listener ) {
	        listeners.remove( listener );
	}
	
	/**
	 * Listeners are called in the order they were added, synchronously, on the calling thread.
	 */
	private void notify( String operation, Object param ) {
	        for ( IParameterListener listener : listeners ) {
	                listener.updateParams( operation, param );
	        }
	}

	/**
	 * A cancelled name dialog leaves everything unchanged. After a successful write, the reference
	 * data model gets an ADD, listeners get "NEW", the name field shows the new name and Save is
	 * enabled. The editor keeps working on the clone afterwards, even if the write fails.
	 */
	public void saveAsCommand() {
		SaveAsDialog dialog = new SaveAsDialog(shell, "Enter a unique name for the new size standard", this);
		dialog.open();
		
		if (dialog.isCancelPressed())
			return;
		
		String strName = dialog.getName();

		// The editor switches to a clone before changing anything, so the standard it was opened
		// with keeps its name and dates. The sizes are sorted first, and the table model is
		// rebuilt so that the rows edit the clone in ascending order.
		this.sizeStandard = (ISizeStandard) this.sizeStandard.clone();
		Collections.sort( sizeStandard.getSizeStdDefinition() );
		sizeStdTableModel = new SizeStdDefTableModel(sizeStandard );
		this.sizeStdTableModel.setTable( this.sizeStdDefTable);
		this.sizeStdDefTable.setDataModel( this.sizeStdTableModel.getTableModel() );
		updateSizeStandard();
		sizeStandard.setName( strName );
		Timestamp time = new Timestamp( System.currentTimeMillis() );
		// set the timestamps of the new size standard
		sizeStandard.setCreatedDate( time );
        // Both dates share a single timestamp, and the clone is made mutable so that Save can be
        // used on it afterwards.
        sizeStandard.setModifiedDate( time );
		sizeStandard.setImmutable(false);

		try {
			getDAO().write( sizeStandard );
			// The reference data model is looked up by its class name and cast; the returned model
			// must be a ReferenceDataModel.
			ReferenceDataModel refModel = (ReferenceDataModel)UIModelMgr.getInstance().getModel( "com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel" );
			refModel.modelDataChanged(sizeStandard, ViewModel.ADD);
			notify( "NEW", sizeStandard);
			saveAsPressed = true;
			setInitialData();			
			this.okButton.setEnabled(true);
			
		} catch( Exception e ) {
			MessageDialog.openError( shell, "SaveAs Error", "Unable to write "+strName+":"+ e.getMessage() );
			e.printStackTrace( System.err );
		}

	}

	/**
	 * Walks the list backwards so that remove(i) cannot skip the element after a removed one. For
	 * example, [0.0, 5.0, 0.0] becomes [5.0]. Only exact 0.0 entries are removed, and each removal
	 * marks the standard dirty.
	 */
	private void stripEmptyDefinition( ISizeStandard sizeStd ) 
	{
		List<Double> sizes = sizeStd.getSizeStdDefinition();
		
		for( int i = sizes.size() - 1; i >= 0; i-- ) {
			Double size = sizes.get( i );
			double dblSize = size.doubleValue();
			if ( dblSize == 0.0 ) {
				sizes.remove( i );
				sizeStd.setDataDirty( true );
			}
		}
	}

	/**
	 * The checks run in order (bad character, empty, path too long, name already taken), and only
	 * the first failure is shown. badCharacter returns a char above 0 when it finds a bad
	 * character. The DAO is consulted only when the earlier checks pass.
	 */
	boolean isValidSizeStdName(String strName)
	{
		String errMsg = null;
		ISizeStandardDAO dao = ObjectFactory.instance().get(ISizeStandardDAO.class);

		
        char invalidChar = EntityNameValidator.badCharacter( strName );
        
        if ( invalidChar > 0 ) {
            errMsg = EntityNameValidator.composeMessage( invalidChar );
        } else if (strName.length() == 0) {
            errMsg = "Please enter a valid name";
        } else if(isPathLong( strName )) {
        	errMsg = "The file path is too long. Please enter a name with less characters. The length of the entire" +
                        " file path should not exceed 260 characters.";
        } else if ( !dao.isUniqueName( strName ) ) {
        	errMsg = "That name is already in use. Please enter another name.";
        }
        
        if ( errMsg != null ) {
            MessageDialog.openInformation(dialog,SizeStandardEditor.MESSAGE_TITLE,errMsg);
        }
        
        return ( errMsg == null );
	}
	
    /**
     * Builds an empty standard named sizeStdName (or "") and stamps only its created date. Any
     * exception is swallowed.
     */
    public void createDefaultSizeStandard()
	{
		try {
			if ( sizeStdName == null ) {
				sizeStdName = "";
			}
			sizeStandard = new SizeStandard( sizeStdName );
			stripEmptyDefinition( sizeStandard );
	       sizeStandard.setCreatedDate( new Timestamp(System.currentTimeMillis() ));
		
		} catch( Exception e ) {
		}
	}
			
	 /**
	  * A null standard tells callers of getSizeStandard that nothing was produced; okORCancelValue
	  * stays CANCEL_CLICKED.
	  */
	 void cancelCommand() {
		sizeStandard = null;
		shell.dispose();
	}
	 
	/**
	 * Joins the first column of the selected rows in selection order with " , ", so rows "5" and
	 * "10" give "5 , 10". The text field is cleared first.
	 */
	public void setSelectedSizesText( int selRowIndex, int selColumnIndex, int selCount ) {
		this.txtSelectedSize.setText( "" );
		int rowIndex = 0;
		int i = 0;
		String strTmp = new String( "" );
		int[] selRows;
		selRows = this.sizeStdDefTable.getSelectedRows();
		int count = 0;
		String strTxtSelecSize;
		List<String> strSelectedSize = new ArrayList<String>();

		if ( selRows != null ) {
			count = selRows.length;
		}

		for ( i = 0; i < count; i++ ) {
			rowIndex = selRows[i];
			strTxtSelecSize = (String)this.sizeStdDefTable.getDataModel().getCellValueAt( rowIndex, 0 );
			strSelectedSize.add( strTxtSelecSize );
		}

		Collections.sort( strSelectedSize );

		for ( i = 0; i < count; i++ ) {
			rowIndex = selRows[i];
			strTxtSelecSize = (String)this.sizeStdDefTable.getDataModel().getCellValueAt( rowIndex, 0 );
			if ( i > 0 ) {
				strTmp = strTmp +" " +", "+ strTxtSelecSize;
			} else {
				strTmp = strTmp + strTxtSelecSize;
			}

		}

		this.txtSelectedSize.setText(strTmp);
	}
	
	/**
	 * open() calls this once the shell is disposed, because disposing the shell does not free the
	 * font created in the constructor.
	 */
	public void dispose() {
		//Dispose all of the resources used by the dialog.
		this.italicFont.dispose();
	}
	
	/**
	 * True only after okCommand completed; Cancel, closing the window or an exception in okCommand
	 * all give false.
	 */
	public boolean isOkButtonPressed()
	{
		return (this.okORCancelValue == OK_CLICKED);
		
	}
	/**
	 * Replaces only the field; the table model built in show() is not rebuilt from it.
	 */
	public void setSizeStandard( SizeStandard sizeStandard ) {
		this.sizeStandard = sizeStandard;
	}
	
	/**
	 * Uses the standard's optional object as the table model when there is one, or else builds a
	 * new model bound to this table. Only the table's data model changes, not this.sizeStandard.
	 * An exception leaves the table as it was.
	 */
	public void update( SizeStandard sizeStandard ) {
		try {
			Object o = sizeStandard.getOptionalObject();
			SizeStdDefTableModel stdDefTableModel = null;
			if(o != null) {
				stdDefTableModel = (SizeStdDefTableModel)o;
			} else {
				stdDefTableModel = new SizeStdDefTableModel( sizeStandard );
				stdDefTableModel.setTable( this.sizeStdDefTable);
			}
			
			this.sizeStdDefTable.setDataModel( stdDefTableModel.getTableModel());
		} catch (Exception e) {
		}
		
	}
	
	public boolean isSaveAs ()
	{
		return this.saveAsPressed;
	}
	/**
	 * Delegates to the DAO; isValidSizeStdName rejects names for which this returns true.
	 */
	public boolean isPathLong(String strName )
	{
		return getDAO().isPathLong(strName);
	}
	
	/**
	 * Hides and shows each scroll bar again after rows were added or deleted; it does nothing
	 * until the table has been built.
	 */
	private void refreshScrollbars() {
		if (this.sizeStdDefTable != null) {
			this.sizeStdDefTable.getHorizontalBar().setVisible(false);
			this.sizeStdDefTable.getHorizontalBar().setVisible(true);
			this.sizeStdDefTable.getVerticalBar().setVisible(false);
			this.sizeStdDefTable.getVerticalBar().setVisible(true);
		}
	}
}

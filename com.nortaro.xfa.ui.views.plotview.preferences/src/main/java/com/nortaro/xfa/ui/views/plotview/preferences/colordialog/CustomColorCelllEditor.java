/*
 * Edits a packed-integer color cell by opening an SWT color picker as soon as the editor opens.
 * open records the cell and fires a synthetic selection on the push button made by createControl.
 * The button's listener shows a ColorDialog and then calls close(true), which packs the chosen RGB
 * with full alpha back into the table model and detaches the button's listeners. The static
 * lastCol and lastRow are shared by every instance and are reset on each close.
 */
package com.nortaro.xfa.ui.views.plotview.preferences.colordialog;

import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.extendedtable.view.ICellValueVerifier;
import com.nortaro.xfa.extendedtable.view.IDynamicEditor;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

public class CustomColorCelllEditor extends KTableCellEditor implements
		ICellValueVerifier, IDynamicEditor {

	/**
	 * Color being edited; close returns without writing while it is null.
	 */
	private RGB colorValue;
	private Button button;
	private Cursor m_ArrowCursor;
	private ExtendedTable table;
	int col=-1;
	int row=-1;
	boolean shouldVerify=true;
	FocusListener focusListener;
	boolean opened=false; 
	
	
	synchronized public void setVerify(boolean v){
		shouldVerify = v;
	}
	
	synchronized public boolean shouldVerify(){
		return shouldVerify;
	}
	public boolean isApplicable(int signal_type, KTable table,
			int keyModifier, int key, Point cell, String text, int x) {
		
		// Every branch returns true; the first call after a close only records keyModifier and key
		// in the static fields.
		if(lastCol != -1 && lastRow != -1){
			if(lastCol != keyModifier || lastRow!= key){
				return true;
			}else{
				return true;
			}
		}else{
			lastCol = keyModifier;
			lastRow = key;
		}
		return true;
	}
	
	public void open(KTable table, int row, int col, Rectangle rect) {
		super.open(table, row, col, rect);
		if (m_ArrowCursor == null || m_ArrowCursor.isDisposed()) m_ArrowCursor = new Cursor(Display.getDefault(), SWT.CURSOR_ARROW);
		opened = true;
		this.table = (ExtendedTable) table;
		this.col = col;
		this.row = row;
		
		// Decodes bits 16–23, 8–15 and 0–7 into red, green and blue, so 0x00FF8000 gives
		// RGB(255,128,0).
		int intValue = (Integer)table.getModel().getContentAt(m_Col, m_Row);
		int r = (intValue >> 16) & 0xff;
		int g = (intValue >> 8) & 0xff;
		int b = (intValue >> 0) & 0xff;
		colorValue = new RGB(r, g, b);
		
		// Firing Selection here opens the color dialog at once, so one activation both opens and
		// finishes the edit.
		button.setSelection(true);
		button.notifyListeners(SWT.Selection, new Event());
		
	}
	
	public void close(boolean save) {
		if(!opened || colorValue == null){
			return;
		}
		if (save) {
			// Both verify overloads return true, so a save always writes when colorValue is set.
			if (verify(colorValue, m_Row, m_Col, table, false)) {
				RGB rgb = colorValue;
				if(rgb != null){
					int a = 255 & 0xff;
					int r = colorValue.red & 0xff;
					int g = colorValue.green & 0xff;
					int b = colorValue.blue & 0xff;
					
					// Alpha is fixed at 255, so RGB(51,102,204) becomes 0xFF3366CC, which is a
					// negative int in Java.
					int colorInt = ((a << 24) | (r << 16) | (g << 8) | (b << 0));
					table.getModel().setContentAt(m_Col, m_Row, colorInt);
				}
			}
		}
		// Detaches the listeners added in createControl and drops the button reference.
		if(button != null){
			button.removeKeyListener(keyListener);
			button.removeTraverseListener(travListener);
			button.removeFocusListener(focusListener);
			button = null;
		}
		
		super.close(save);
		// The cursor is created on open and disposed on close.
		m_ArrowCursor.dispose();
		
		lastCol = -1;
		lastRow = -1;
	}
	protected Control createControl() {
		button = new Button(m_Table, SWT.PUSH);
		button.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		button.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
				int intValue = (Integer)table.getModel().getContentAt(m_Col, m_Row);
				
				int r= (intValue >> 16) & 0xff;
				int g = (intValue >> 8) & 0xff;
				int b= (intValue >> 0) & 0xff;
				colorValue = new RGB(r, g, b);
				ColorDialog dialog = new ColorDialog(m_Table.getShell());
				if (colorValue != null) {
					dialog.setRGB(colorValue);
				}
				dialog.getRGB();
				// open blocks until the picker is closed.
				dialog.open();
				// in any case we set the color
				colorValue = dialog.getRGB();
				// Closing with save from inside the listener ends the edit without further user
				// action.
				close(true);
			}
		});
		button.addKeyListener(keyListener);
		button.addTraverseListener(travListener);
		focusListener = new FocusListener(){
			public void focusGained(FocusEvent event) {}
			public void focusLost(FocusEvent event) {}
		};
		button.addFocusListener(focusListener);
		return button;
	}
	
	private KeyAdapter keyListener = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			// Exceptions from onKeyPressed are discarded and doit is forced true, so the key event
			// is never cancelled here.
			try {
				onKeyPressed(e);
			} catch (Exception ex) {
			}
			e.doit = true;
		}
	};
	private TraverseListener travListener = new TraverseListener() {
		public void keyTraversed(TraverseEvent e) {
			onTraverse(e);

		}
	};

	// Arrow up and down are ignored; other traverse keys go to the default handling
	protected void onTraverse(TraverseEvent e) {
		switch (e.keyCode) {
		case SWT.ARROW_UP:
		case SWT.ARROW_DOWN:
			break;

		default:
			super.onTraverse(e);
		}
	}

	/**
	 * Runnable that selects a cell with verification switched off, restores verification, then
	 * opens the editor of the focused cell.
	 */
	public static class InvokeLater implements Runnable{
		
		Control control;
		ExtendedTable table;
		int row;
		int col;
		CustomColorCelllEditor editor;
		
		public InvokeLater(Control control, CustomColorCelllEditor editor, ExtendedTable table, int row, int col){
			this.control = control;
			this.table =table;
			this.row = row;
			this.col = col;
			this.editor = editor;
		}
		
		public void run() {
			editor.setVerify(false);
			this.table.setSelection(col,row, false);
			editor.setVerify(true);
			this.table.openEditorInFocus();
		}
	}
	@Override
	public void setBounds(Rectangle rect) {
		// Insets the editor one pixel at top and bottom: (10,20,50,18) becomes (10,21,50,16).
		super.setBounds(new Rectangle(rect.x, rect.y+1, rect.width, rect.height - 2));
	}
	
	static int lastCol=-1;
	static int lastRow=-1;
	
	
    /**
     * Rebuilds the value with alpha 255 by shifting, so 0x123456 goes 0xFF, 0xFF12, 0xFF1234,
     * 0xFF123456, then writes it to the edited cell; non-Integer input is ignored.
     */
    public void setContent(Object asked) {
    	if(asked instanceof Integer){
    		int colorValue = (Integer)asked;
    		int newRGB = 255;
    		int r = ((colorValue >> 16) & 0xff) & 0xff;
    		int g = ((colorValue >> 8) & 0xff)  & 0xff;
    		newRGB =  (newRGB) << 8 | r;
    		int b = ((colorValue >> 0) & 0xff) &0xff;
    		newRGB =  (newRGB) << 8| g;
    		newRGB =  (newRGB) << 8| b;
    		table.getModel().setContentAt(m_Col, m_Row, newRGB);
    	}
    }
	
	public int getActivationSignals() {
		return 20;
	}

	public boolean verify(Object content, int row, int col, ExtendedTable table) {
		return true;
	}
	public boolean verify(Object content, int row, int col, ExtendedTable table, boolean dynamic) {
		return true;
	}
	public void initData(Object data) {}

}

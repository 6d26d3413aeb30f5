/*
 * Edits a KTable cell through a CustomCombo whose text is set non-editable. open records the cell
 * position and width, loads the cell text into the combo and applies italic or bold when the cell
 * renderer is an ExtendedTextCellRenderer with that style. close writes the combo text back to the
 * model when save is true and verify allows it, then removes the listeners and disposes the combo,
 * cursor and derived font. createControl builds the combo from the item list given to setItems and
 * attaches key, traverse, focus and selection listeners. Both verify methods here return true.
 */
package com.nortaro.xfa.extendedtable.view;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Combo Editor that implements editors for editing columns. 
 * This editor can be used with a combo which as an arrow to extend the combo.
 */
public class EKTableCellEditorCombo extends KTableCellEditor implements ICellValueVerifier,IDynamicEditor,IComboEditor{

	/**
	 * Created by createControl and set to null by close, which is why open, close and showPopup
	 * check for null.
	 */
	private CustomCombo m_Combo;
	/**
	 * Handed to the combo only when createControl runs, so new items show on the next creation.
	 */
	private String[] m_Items;
	private  Cursor m_ArrowCursor;	
	private ExtendedTable table;
	int col=-1;
	int row=-1;
	/**
	 * Switched off by InvokeLater while it moves the selection; the accessors are synchronized.
	 */
	boolean shouldVerify=true;
	FocusListener focusListener;
	/**
	 * close returns at once unless open has run.
	 */
	boolean opened=false;
	int columnWidth;
	/**
	 * font is the italic or bold copy made in open and disposed in close; oldFont is the combo's
	 * original text font, put back when an item is selected.
	 */
	Font font;
	Font oldFont;
	
	private KeyAdapter keyListener = new KeyAdapter(){
		public void keyPressed(KeyEvent event){
			try {
				// Exceptions from onKeyPressed are swallowed and doit is forced true, so the key
				// still reaches the combo.
				onKeyPressed(event);
			} catch (Exception e) {}
			event.doit=true;
		}
	};
	private TraverseListener travListener = new TraverseListener(){
		public void keyTraversed(TraverseEvent event){
			onTraverse(event);
		}		
	};
	
	/**
	 * @param flag true if values should be verified
	 */
	public synchronized void setVerify(boolean flag){
		shouldVerify=flag;
	}
	
	/**
	 * @return true if values should be verified
	 */
	public synchronized boolean shouldVerify(){
		return shouldVerify;
	}

	/**
	 * the last column & last row clicked.
	 */
	static int lastCol, lastRow;
	static {
		lastCol = -1;
		lastRow = -1;
	}

	/**
	 * EKTableCellEditorCombo.isApplicable()
	 * 
	 * This is the vote method. Vote if this CellEditor should be used for that signal.
	 * 
	 * @param keyCode
	 * @param table
	 * @param col
	 * @param row
	 * @param pt
	 * @param content
	 * @param mouseEvent
	 * @return true if this CellEditor is applicable
	 * 
	 *  Note that per design this editor will be applicable in all cases
	 */
	public boolean isApplicable( int keyCode, KTable table, 
			int col, int row, Point pt, String content, int mouseEvent ) {
		// Every branch returns true; a cell is recorded only when none was recorded since the last
		// close.
		if( lastCol != -1 && lastRow != -1 ) {
			if( lastCol == col && lastRow == row ) {
				return true;
			}
			return true;
		}
		lastCol = col;
		lastRow = row;
		return true;
	}  

	public void open(KTable table, int row, int col, Rectangle rect) {   
		super.open(table, row, col, rect);
		// The cursor is created lazily and recreated after close has disposed it.
		if(m_ArrowCursor == null || m_ArrowCursor.isDisposed()) m_ArrowCursor = new Cursor(Display.getDefault(), SWT.CURSOR_ARROW);

		opened=true;
		this.table=(ExtendedTable)table;
		this.col=col;
		this.row=row;
		columnWidth=rect.width;
		// open combo
		String val = table.getModel().getContentAt(m_Col,m_Row).toString();
		if(m_Combo != null) {
			m_Combo.setText(val);
			m_Combo.setSelection(new Point(0,val.length()));
			KTableCellRenderer rend=table.getModel().getCellRenderer(row, col);
			if(rend instanceof ExtendedTextCellRenderer){
				oldFont=m_Combo.getTextFont();
				FontData[] fontData = oldFont.getFontData();
				ExtendedTextCellRenderer ifr=(ExtendedTextCellRenderer)rend;
				// Italic is checked first, so a style with both italic and bold only gets italic.
				if((ifr.getStyle() & SWT.ITALIC) !=0){
					for(FontData fd:fontData){
						fd.setStyle(fd.getStyle() | SWT.ITALIC);
					}
					font=new Font(table.getDisplay(),fontData);
					m_Combo.setTextFont(font);
				}
				else if((ifr.getStyle() & SWT.BOLD) !=0){
					for(FontData fd:fontData){
						fd.setStyle(fd.getStyle() | SWT.BOLD);
					}
					font=new Font(table.getDisplay(),fontData);
					m_Combo.setTextFont(font);
				}					
			}
		}
	}
	public void showPopup(){
        if (m_Combo!=null)
        {   
            m_Combo.dropDown(true);
        }		
	}
	/* (non-Javadoc)
	 * @see de.kupzog.ktable.KTableCellEditor#close(boolean)
	 */
	public void close(boolean save) {
		if(opened==false || m_Combo==null)return;
		if(save){
			// The model is updated only when saving and verify passes; listeners are removed
			// before super.close.
			if(verify(m_Combo.getText(),m_Row,m_Col,table,false)){
				table.getModel().setContentAt(m_Col,m_Row,m_Combo.getText());
			}
		}
		m_Combo.removeKeyListener(keyListener);
		m_Combo.removeTraverseListener(travListener);
		m_Combo.removeFocusListener(focusListener);
		super.close(save);
		if( m_Combo != null && !m_Combo.isDisposed() ) m_Combo.dispose();
		m_Combo = null;
        m_ArrowCursor.dispose();
        
        // Cleared so the next isApplicable records a fresh cell.
        lastCol = -1;
        lastRow = -1;
        if(font != null){
        	font.dispose();
        	font = null;
        }
	}

	/* (non-Javadoc)
	 * @see de.kupzog.ktable.KTableCellEditor#createControl()
	 */
	protected Control createControl() {
		m_Combo = new CustomCombo(m_Table, 
	               SWT.FLAT, this);
		m_Combo.setEditable(false);
		m_Combo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		if(m_Items!=null)
		{
			m_Combo.setItems(m_Items);
		}
		m_Combo.addKeyListener(keyListener);
		m_Combo.addTraverseListener(travListener);		
		focusListener = new FocusListener(){
			public void focusGained(FocusEvent e){
				
			}
			public void focusLost(FocusEvent e){
				if(verify(m_Combo.getText(),1,col,table,true)==false){
					
				}
			}
		};
		m_Combo.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				if(m_Combo!=null&& oldFont!=null && !oldFont.isDisposed()){
					m_Combo.setTextFont(oldFont);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			
		});
		m_Combo.addFocusListener(focusListener);
		return m_Combo;
	}
	
	protected void onTraverse(TraverseEvent event)
	{
		// Up and down arrows are not passed to the base traversal and stay with the combo.
		switch( event.keyCode ) {
		case SWT.ARROW_DOWN:// Fall through
		case SWT.ARROW_UP:
			// arrow keys are left to the combo
			break;
		default:
			super.onTraverse(event);
		}
	}
	
	/** (non-Javadoc)
	 * @see de.kupzog.ktable.KTableCellEditor#setBounds(org.eclipse.swt.graphics.Rectangle)
	 * adjust height so that borders are visible
	 */
	public void setBounds(Rectangle rect){
		// Moves the editor down one pixel and makes it two shorter; y=10, height 20 becomes y=11,
		// height 18.
		super.setBounds(new Rectangle(rect.x, rect.y+1, rect.width, rect.height-2));
	}

	public void setItems(String[] items)
	{
		// Any open edit is saved before the items change.
		close(true); // do not lose current acivities.
		m_Items = items;
	}
	
	public void setContent(Object contents){
		// An Integer is taken as an item index; other values are matched by prefix through their
		// text.
		if(contents instanceof Integer){
			m_Combo.select((Integer)contents);
		}
		else if(contents instanceof String){
			setSelectionToClosestMatch((String)contents);
		}
		else {
			setSelectionToClosestMatch(contents.toString());			
		}
	}

	public int getActivationSignals(){
		return 20;	
	}
	
	/**
	 * Case-insensitive, it tries the whole string and then ever shorter prefixes, selecting the
	 * first item that starts with one. With items "Apple" and "Banana", "Bx" fails, then "b"
	 * selects "Banana". The empty prefix last matches the first item whenever the list is not
	 * empty.
	 */
	private void setSelectionToClosestMatch(String str){

		str=str.toLowerCase();
		String[] items=m_Combo.getItems();
		String[] lowerCaseItems=new String[items.length];
		for(int i=0;i<items.length;i++){
			lowerCaseItems[i]=items[i].toLowerCase();
		}
		int len=str.length();
		int pos;
		for(int i=len;i>=0;i--){
			str=str.substring(0, i);
			for(pos=0;pos<lowerCaseItems.length;pos++){
				if(lowerCaseItems[pos].startsWith(str)){
					m_Combo.select(pos);
					return;
				}
			}
		}        
	}

	public boolean verify(Object val, int row, int col, ExtendedTable et) {
		return true;
	}

	public void initData(Object param){
		
	}

	/**
	 * Returning true means close always writes the text when asked to save.
	 */
	public boolean verify(Object obj,int row, int col,ExtendedTable table,boolean proceed) {
		return true;
	}

	/**
	 * Selects the cell without verification and reopens the editor in focus.
	 */
	public static class InvokeLater implements Runnable
	{
		Control control;
		ExtendedTable table;
		int row,col;
		EKTableCellEditorCombo editor;
		public InvokeLater(Control control,EKTableCellEditorCombo editor,ExtendedTable table,int row,int col)
		{
			this.control=control;
			this.table=table;
			this.row = row;
			this.col = col;
			this.editor=editor;
		}
		public void run()
		{       
			// Verification is off only while the selection moves, then back on before the editor
			// reopens on the focused cell.
			editor.setVerify(false);
			table.setSelection(col,row,false);
			editor.setVerify(true);
			table.openEditorInFocus(); 
		}
	}

}

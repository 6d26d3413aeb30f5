package com.nortaro.xfa.extendedtable.view;

import java.awt.datatransfer.StringSelection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

/** 
 * This class implements the interface ICCPAdapter so that copy, cut, paste
 * commands can be allowed on the extended table.
 */
public class CCPAdapter implements ICCPAdapter {

   ExtendedTable table;
   java.awt.datatransfer.StringSelection stringSelection;
   Clipboard cb;
   String recentMessage="";
   
   /**
    * The clipboard is created on the table's display, so it belongs to the table's UI thread.
    */
   public CCPAdapter(ExtendedTable tab){
	   table=tab;   
	   cb = new Clipboard(table.getDisplay()); 
   }

   /**
    * transfoms a table object value to string 
    * @param val original value
    * @param row row position
    * @param col column position
    * @return modified string
    */
   public String transformToString(Object val, int row, int col){
	   // A null cell is copied as an empty string, and a Date uses the default locale's date-time
	   // format.
	   if(val==null)val="";
	   if(val instanceof Date){
		   return SimpleDateFormat.getInstance().format((Date)val);
	   }
	   return val.toString();
   }

   /** 
    * Transforms the value of a string to into an object to be stored in the data model
    * @param val the original string
    * @param row row position
    * @param col column position
    * @return transformed object value
    */
   public Object transformToObject(String val, int row, int col){
	   // getContents splits lines only on "\n", so a CRLF line keeps "\r" at the end of its last
	   // cell; it is removed here.
	   if(val!=null)val=val.replace("\r","");
	   return val;
   }  
   
   /** 
    * Checks whether the operation can be carried out
    */
   private boolean canProceed(String operation,Vector contents){
	   ExtendedTable evtab=table;
	   int[] rows=evtab.getSelectedRows();
	   int[] cols = trasformColumns(evtab.getSelectedColumns());
	   boolean editable=true;
	   // A null list means the clipboard had no text or could not be read.
	   if(contents==null) return false;
	   if(!evtab.getEditingAllowed())return false;
	   // For PASTE, the clipboard must hold one line per selected row, each with one token per selected
	   // column; for example, 2 lines of 3 tokens fit a 2x3 selection. CUT passes an empty list, so only a
	   // null selection stops it here.
	   if(rows==null || cols==null || ((contents.size()!=rows.length || !rowsHaveSize(contents,cols.length))
			   && operation.equals("PASTE"))){
		   recentMessage=operation+":  Invalid selection.";
		   return false;
	   }
	   else{
		   int cnt=1;
		   loop1:
		   for(int i=0;i<rows.length;i++){
			   for(int j=0;j<cols.length;j++){
				   // Editors are looked up by model column. One column without an editor makes the
				   // whole selection fail, and the scan stops there.
				   if(evtab.getCellEditor(cols[j])==null){
					   editable=false;
				   }
				   if(editable==false){
					   recentMessage=operation+": Selection contains non editable cells.";
					   break loop1;
				   }
				   editable=true;
			   }
		   }
	   }
	   return editable;
   }
   
   /**
    * Returns true if every line of the contents has the given number of tokens
    */
   private boolean rowsHaveSize(Vector contents,int size){
	   for(int i=0;i<contents.size();i++){
		   if(((Vector)contents.get(i)).size()!=size)return false;
	   }
	   return true;
   }

   /**
    * Logs the message and shows it in an error dialog
    */
   private void showErrorMessage(String message){
	   Activator.getDefault().log(message);
	   MessageDialog.openError(table.getShell(), "Peak Scanner", message);   
   }
   
   /**
    * Records command in the table data model,
    * Searches all  selected cells and transfers content to all selected cells 
    */
   private void updateTable(String operation,Vector contents){
	   ExtendedTable evtab=table;
	   int[] rows=evtab.getSelectedRows();
	   int[] cols = trasformColumns(evtab.getSelectedColumns());
	   for(int i=0;i<rows.length;i++){
		   int r=rows[i];
		   for(int j=0;j<cols.length;j++){
			   int c=cols[j];
			   if(operation.equals("CUT")){
				   Object val=transformToObject("",r,c);
				   evtab.getDataModel().setCellValueAt(r, c, "");
			   }
			   else if(operation.equals("PASTE")){
				   Object val=transformToObject((String)((Vector)contents.get(i)).get(j),r,c);
				   evtab.getDataModel().setCellValueAt(r, c, val);
			   }
		   }
	   }
	   table.redraw();
   }
   
   /**
    * Converts cliboard content to a vector containing lists of tokens 
    */
   private Vector getContents(){
	   String contents="";
	   try{
		   contents=(String) cb.getContents(TextTransfer.getInstance());   
	   }
	   catch(Exception ex){
		   return null;
	   }
	   // no text on the clipboard
	   if(contents==null) return null;
	   // StringTokenizer skips empty tokens, so blank lines and empty cells between tabs are
	   // dropped. For example, "a\tb\r\nc\td" gives [[a, b\r], [c, d]].
	   StringTokenizer stContents=new StringTokenizer(contents,"\n");
	   java.util.Vector vrContents=new java.util.Vector();		
	   while(stContents.hasMoreTokens()){
		   StringTokenizer stRowContents=new StringTokenizer(stContents.nextToken(),"\t");
		   java.util.Vector vrRowContents=new java.util.Vector();
		   while(stRowContents.hasMoreTokens()){
			   vrRowContents.add(stRowContents.nextToken());
		   }
		   vrContents.add(vrRowContents);
	   }
	   return vrContents;   
   }
   
   /**
    * Transfers selected data to a string to be put in the clipboard.
    * @param addheader true if header should be included
    * Includes header if add header
    */
   private void createContents(boolean addheader){
	   ExtendedTable evtab=table ;
	   StringBuffer clipboardBuffer = new StringBuffer();
	   int[] rows=evtab.getSelectedRows();
	   int[] cols = trasformColumns(evtab.getSelectedColumns());
	   if(rows==null || cols==null)return; // do nothing
	   //add header info if needed
	   if(addheader){
		   for(int j=0;j<cols.length;j++){
			   int c=cols[j];
			   clipboardBuffer.append(transformToString(evtab.getDataModel().getTableColumnName(c), -1, c));
			   if(j<cols.length-1)clipboardBuffer.append('\t');
		   }
		   // Cells are separated by tabs and rows by CRLF, with no line break after the last row.
		   clipboardBuffer.append("\r\n");
	   }
	   //add records
	   for(int i=0;i<rows.length;i++){
		   int r=rows[i];
		   for(int j=0;j<cols.length;j++){
			   int c=cols[j];
			   clipboardBuffer.append(transformToString(evtab.getDataModel().getCellValueAt(r,c), r, c));
			   if(j<cols.length-1)clipboardBuffer.append('\t');
		   }
		   if(i<rows.length-1)clipboardBuffer.append("\r\n");
	   }
       String data = clipboardBuffer.toString();
       // update the clipboard with current contents
       if (data != null && data.length() != 0) {	 
         stringSelection = new java.awt.datatransfer.StringSelection(data); 
         cb.setContents (new Object[]{data}, new Transfer[]{TextTransfer.getInstance()});
       }
   }


   ////////////// Cut/copy/paste operations ////////////////

   /**
    * implements the cut operation
    */
   public void cut() {
	   // This is the default text; canProceed replaces it with the specific reason.
	   recentMessage="Error in Cut operation.";
	   if(!canCut()){
		   showErrorMessage(recentMessage);
		   return;
	   }
	   // The values are copied before the cells are cleared, so the clipboard holds the old
	   // values.
	   createContents(false);
	   updateTable("CUT",null);
   }

   /**
    * implements the paste operation
    */
   public void paste() {
	   recentMessage="Error in paste operation.";
	   if(!canPaste()){
		   showErrorMessage(recentMessage);
		   return;
	   }
	   // The clipboard is read again here; canPaste has already checked a separate read of it.
	   updateTable("PASTE",getContents());
   }

   /**
    * implements the copy operation
    */
   public void copy() {
	   createContents(false);
   }
   
   /**
    * implements the copy operation including the column headers
    */
   public void copyWithHeader() {
	   createContents(true);
   }

   public boolean canCopy() {
	   if(!table.isCopyAllowed())return false;
	   return true;
   }

   public boolean canPaste() {
	   if(!table.isPasteAllowed())return false;
	   if(!canProceed("PASTE",getContents()))return false;
	   return true;
   }
   
   public boolean canCut() {
	   if(!table.isCutAllowed())return false;
	   return canProceed("CUT",new Vector(0));      
   }

   /**
    * This returns false only when the row or column selection is null.
    */
   public boolean canFillDown() {
	   ExtendedTable evtab=table;
	   int[] rows=evtab.getSelectedRows();
	   int[] cols = trasformColumns(evtab.getSelectedColumns());
	   boolean editable=true;
	   if(rows==null || cols==null){
		   recentMessage="Fill Down: Invalid selection.";
		   return false;
	   }
	   for(int j=0;j<cols.length && editable;j++){
		   int c=cols[j];
		   Object val=null;
		   for(int i=0;i<rows.length && editable;i++){
			   int r=rows[i];
			   if(val==null){
				   val=evtab.getDataModel().getCellValueAt(r, c);
					 }
		   }
	   }
	   return editable;
   }

   /**
    * Converts column index on the display to the column index on the model
    */
   private int[] trasformColumns(int[] cols){
	   if(cols==null)return null;
	   int[] nCols=new int[cols.length];
	   for(int i=0;i<cols.length;i++){
		   nCols[i]=table.getDataModel().getColumn(cols[i]).getModelIndex();
	   }
	   return nCols;   
   }

   public void fillDown() {
	   ExtendedTable evtab=table;
	   int[] rows=evtab.getSelectedRows();
	   int[] cols = trasformColumns(evtab.getSelectedColumns());
	   recentMessage="Error in fill down operation.";
	   if(!canFillDown()){
		   showErrorMessage(recentMessage);
		   return;
	   }
	   preFillDown();
	   // Notifications stay off during the fill and are turned back on just before the last write,
	   // so listeners are notified by that final write; they are also turned on after the fill.
	   evtab.getDataModel().enableNotification(false);
	   try{
		   for(int j=0;j<cols.length;j++){
			   int c=cols[j];
			   Object val=null;
			   for(int i=0;i<rows.length;i++){
				   int r=rows[i];
				   // In each column, the first non-null value from the top of the selection is the
				   // source for the rows below it. For example, rows holding X, Y, Z become X, X,
				   // X.
				   if(val==null){
					   val=evtab.getDataModel().getCellValueAt(r, c);
				   }
				   else{
					   if( (i==rows.length-1) && (j==cols.length-1)){
						   evtab.getDataModel().enableNotification(true);
					   }
					   // The hook receives the old value before it is overwritten.
					   onFillDown(c,evtab.getDataModel().getCellValueAt(r, c),val);
					   evtab.getDataModel().setCellValueAt(r, c, val);
				   }
			   }
		   }
	   }
	   catch(Exception ex){
		   // Notifications are turned back on if the fill stops with an exception.
		   evtab.getDataModel().enableNotification(true);
	   }
	   evtab.getDataModel().enableNotification(true);
	   postFillDown();
	   table.redraw();
   }
   
   /**
    * These no-op hooks run before, during and after fillDown, for subclasses to override.
    */
   public void onFillDown(int col,Object oldVal,Object newVal){
	   //to be overridden
   }
   public void postFillDown(){
	   //to be overridden
   }

   public void preFillDown(){
	   //to be overridden
   }   
}

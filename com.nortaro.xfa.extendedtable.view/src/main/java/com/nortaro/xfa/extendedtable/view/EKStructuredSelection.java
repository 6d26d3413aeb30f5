package com.nortaro.xfa.extendedtable.view;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;

/** 
 * Reflects the current selection in the ExtndedTable
 * If multiple rows are selected, the first row selected is reported
 * as the current selection
 * toList method reports all selected rows
 * Iterator is linked to the toList method.
 */
public class EKStructuredSelection implements IStructuredSelection {
	ExtendedTable table;
	/**
	 * firstRow and size are fixed when the object is created; a value of -1 means no row was
	 * selected then.
	 */
	int firstRow=-1;
	int size=0;
	
	/** Constrctor
	 * @param tab
	 */
	EKStructuredSelection(ExtendedTable tab){
		table=tab;
		int[] selRows=table.getSelectedRows();
		if(selRows!=null && selRows.length>0) {
			firstRow=selRows[0];
			size=selRows.length;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelection#isEmpty()
	 */
	public boolean isEmpty() {
		if(firstRow==-1)return true;
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredSelection#getFirstElement()
	 */
	public Object getFirstElement() {
		if(isEmpty())return null;
		// The row object comes from the table data model at the first selected row index.
		return table.getDataModel().getTableDataModel().getRowObject(firstRow);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredSelection#iterator()
	 */
	public Iterator iterator() {
		return this.toList().iterator();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredSelection#size()
	 */
	public int size() {
		if(firstRow==-1)return 0;
		return size;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredSelection#toArray()
	 */
	public Object[] toArray() {
		return this.toList().toArray();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredSelection#toList()
	 */
	public List toList() {
		// This reads the table's current selection, so after the selection changes it can differ
		// from size() and getFirstElement().
		int[] selRows=table.getSelectedRows();
		ArrayList objList=new ArrayList(0);
		if(selRows!=null && selRows.length>0) {
			for(int row:selRows){
				objList.add(table.getDataModel().getTableDataModel().getRowObject(row));
			}
		}
		return objList;
	}

}

/*
 * Defines the analysis-method column of the sample table: a combo editor listing the method names
 * the data column offers, and a text renderer that styles each cell by whether its method matches
 * its prototype in the analysis method DAO. init must run first, because it links the table and
 * data column that the editor and renderer read, and it replaces the combo items whenever the data
 * column fires a property change.
 */
package com.nortaro.xfa.ui.views.sampletableview.columns;

import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.da.IAnalysisMethodDAO;
import com.nortaro.xfa.extendedtable.view.EKTableCellEditorCombo;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.extendedtable.view.ExtendedTextCellRenderer;
import com.nortaro.xfa.extendedtable.view.TableViewColumn;
import com.nortaro.xfa.library.util.ObjectFactory;

import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class AnalysisMethod extends TableViewColumn {
	private EKTableCellEditorCombo editor = new EKTableCellEditorCombo() {
		public void initData(Object item) {
			// cascade becomes true only when the sample has a method and matchesPrototype rejects
			// it.
			boolean cascade = false;

			IAnalysisMethod method = ((ISample) item).getAnalysisParameter()
					.getAnalysisMethod();

			if (method != null
					&& !getDAO().matchesPrototype(method))
				cascade = true;

			// mark the current method with '*' when it differs from its prototype
			String[] items = dataColumn.getAnalysisMethodNames((ISample) item);
			
			// For example, names {"A", "B"} with a modified current method "B" become {"A", "B*"};
			// with an unmodified or absent method the list is left unchanged.
			for (int i = 0; i < items.length; i++) {
				if (method != null && (cascade)
						&& items[i].equals(method.getName())) {
					items[i] = items[i] + "*";
				}
			}
			
			editor.setItems(items);
		}
	};

	private ExtendedTextCellRenderer renderer;

	private com.nortaro.xfa.ui.model.sampletable.columns.AnalysisMethod dataColumn;

	private ExtendedTable table;

	private int style;

	public AnalysisMethod() throws Exception {}
	
	private IAnalysisMethodDAO getDAO() {
		return ObjectFactory.instance().get(
				IAnalysisMethodDAO.class);
	}

	public KTableCellEditor getEditor() {
		return editor;
	}

	public KTableCellRenderer getRenderer() {
		if (renderer == null) {
			renderer = new ExtendedTextCellRenderer(32, table) {
				@Override
				public void drawCell(GC gc, Rectangle rect, int col, int row,
						Object object, boolean isFixed, boolean isSelected, boolean text, KTableModel model) {
					// KTable row numbers include the fixed header rows, so subtracting their count
					// gives the sample's index in the view model's transformed row list.
					IAnalysisMethod method = ((ISample) AnalysisMethod.this.table
							.getViewModel().getTransformedRowObject(
									row
											- AnalysisMethod.this.table.getModel()
													.getFixedHeaderRowCount()))
							.getAnalysisParameter().getAnalysisMethod();
					IAnalysisMethodDAO dao = ObjectFactory
							.instance().get(IAnalysisMethodDAO.class);

					// Foreground is reset to black on every call because one renderer draws all
					// cells and a previous cell may have set blue.
					super.setForeground(AnalysisMethod.this.table.getDisplay().getSystemColor(
							SWT.COLOR_BLACK));

					if (method != null) {
						if (dao.matchesPrototype(method)) {
							super.setStyle(AnalysisMethod.this.style);
						} else {
							super.setStyle(AnalysisMethod.this.style | SWT.ITALIC);
							super.setForeground(AnalysisMethod.this.table.getDisplay()
									.getSystemColor(SWT.COLOR_BLUE));
						}
					} else {
						// Without a method on the sample, the cell text is resolved as a method
						// name, first as a prototype and then through read, whose exceptions just
						// leave it unresolved.
						if (object instanceof String) {
							method = (IAnalysisMethod) dao
									.getPrototype((String) object);
						}
						if (method == null && (object instanceof String)) {
							try {
								method = dao
										.read((String) object);
							} catch (Exception e) {
								method = null;
							}
						}
						if (method != null) {
							if (dao.matchesPrototype(method)) {
								super.setStyle(AnalysisMethod.this.style);
							} else {
								super.setStyle(AnalysisMethod.this.style | SWT.BOLD);
							}
						} else {
							// Unresolved names are drawn bold, like methods that differ from their
							// prototype.
							super.setStyle(AnalysisMethod.this.style | SWT.BOLD);
						}
					}
					super.drawCell(gc, rect, col, row, object, isFixed,
							isSelected, text, model);
				}
			};

			// Captured once from the fresh renderer so each cell ORs ITALIC or BOLD onto the
			// original style rather than onto the previous cell's.
			style = this.renderer.getStyle();
		}
		return renderer;
	}

	public void init(ExtendedTable source) {
		table = source;
		dataColumn = (com.nortaro.xfa.ui.model.sampletable.columns.AnalysisMethod) source
				.getDataModel().getDataColumn(getColumnId());
		dataColumn.setPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				String[] value = (String[]) event.getNewValue();
				editor.setItems(value);
			}
		});
	}

}

package com.nortaro.xfa.extendedtable.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;

/**
 * Drop-down field of EKTableCellEditorCombo inside a table cell: a text part, an arrow button and
 * a pop-up list of the items. Key and traverse events of the text part reach this control's
 * listeners; the up and down arrows step through the items. Choosing an item puts it in the text,
 * tells the selection listeners and closes the owning editor with save.
 */
public class CustomCombo extends Composite {

	private Text text;
	private Button arrow;
	private Shell popup;
	private List list;
	private String[] items = new String[0];
	private EKTableCellEditorCombo owner;

	public CustomCombo(Composite parent, int style, EKTableCellEditorCombo owner) {
		super(parent, style);
		this.owner = owner;
		text = new Text(this, SWT.SINGLE);
		arrow = new Button(this, SWT.ARROW | SWT.DOWN);
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.KeyDown:
					if (e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.ARROW_UP) {
						int index = indexOf(getText()) + (e.keyCode == SWT.ARROW_DOWN ? 1 : -1);
						if (index >= 0 && index < items.length) {
							select(index);
							notifyListeners(SWT.Selection, new Event());
						}
					}
					notifyListeners(e.type, e);
					break;
				case SWT.Traverse:
					notifyListeners(e.type, e);
					break;
				case SWT.Selection:
					dropDown(popup == null || !popup.isVisible());
					break;
				case SWT.Resize:
					Point size = getSize();
					int width = Math.min(16, size.x);
					text.setBounds(0, 0, size.x - width, size.y);
					arrow.setBounds(size.x - width, 0, width, size.y);
					break;
				case SWT.Dispose:
					if (popup != null && !popup.isDisposed())
						popup.dispose();
					break;
				}
			}
		};
		text.addListener(SWT.KeyDown, listener);
		text.addListener(SWT.Traverse, listener);
		arrow.addListener(SWT.Selection, listener);
		addListener(SWT.Resize, listener);
		addListener(SWT.Dispose, listener);
	}

	public void setText(String string) {
		text.setText(string);
	}

	public String getText() {
		return text.getText();
	}

	/** Selects the characters from x to y of the text part. */
	public void setSelection(Point selection) {
		text.setSelection(selection);
	}

	public Font getTextFont() {
		return text.getFont();
	}

	public void setTextFont(Font font) {
		text.setFont(font);
	}

	public void setEditable(boolean editable) {
		text.setEditable(editable);
	}

	public void setItems(String[] items) {
		this.items = items.clone();
	}

	public String[] getItems() {
		return items.clone();
	}

	/** Shows the item at the index in the text part. */
	public void select(int index) {
		if (index >= 0 && index < items.length)
			text.setText(items[index]);
	}

	public void addSelectionListener(SelectionListener listener) {
		addListener(SWT.Selection, new TypedListener(listener));
	}

	/** Opens (true) or closes (false) the pop-up list below the field. */
	public void dropDown(boolean drop) {
		if (!drop) {
			if (popup != null && !popup.isDisposed())
				popup.setVisible(false);
			return;
		}
		if (popup == null || popup.isDisposed()) {
			popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
			popup.setLayout(new FillLayout());
			list = new List(popup, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
			Listener listener = new Listener() {
				public void handleEvent(Event e) {
					if (e.type == SWT.Deactivate) {
						popup.setVisible(false);
					} else if (list.getSelectionIndex() >= 0) {
						choose(list.getSelectionIndex());
					}
				}
			};
			list.addListener(SWT.MouseUp, listener);
			list.addListener(SWT.DefaultSelection, listener);
			popup.addListener(SWT.Deactivate, listener);
		}
		list.setItems(items);
		list.select(indexOf(getText()));
		Point size = getSize();
		Point preferred = list.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		int height = Math.min(preferred.y, list.getItemHeight() * 8 + 2 * list.getBorderWidth());
		int width = Math.max(size.x, preferred.x);
		Point at = toDisplay(0, size.y);
		popup.setBounds(at.x, at.y, width, height);
		popup.setVisible(true);
		list.setFocus();
	}

	private int indexOf(String string) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(string))
				return i;
		}
		return -1;
	}

	private void choose(int index) {
		popup.setVisible(false);
		select(index);
		notifyListeners(SWT.Selection, new Event());
		owner.close(true);
	}
}

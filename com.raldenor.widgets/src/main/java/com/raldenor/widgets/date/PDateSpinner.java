/*
 * Pairs a PSpinner's text field with a Calendar and DateFormat so the up and down buttons step
 * whichever date field the text selection starts in. parseDateFormat formats the date and records,
 * for each character, the Calendar field it belongs to. The constructor, both setters and each
 * step call it, keeping parts aligned with the displayed text. Double-clicking selects the run of
 * characters that share the clicked field. The spinner action then adds plus or minus one to that
 * field and restores the selection.
 */
package com.raldenor.widgets.date;

import java.text.AttributedCharacterIterator;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PDateSpinner {

	private PSpinner spin;
	private Text text;
	private DateFormat format;
	private Calendar calendar;
	/**
	 * parts[i] is the Calendar field constant for character i of the text, or NOT_DATE_CHAR for
	 * characters without a field attribute.
	 */
	private int[] parts;
	private static int NOT_DATE_CHAR=-99;
	public PDateSpinner(Composite parent, int style) {
    	spin = new PSpinner(parent,style);

    	format = DateFormat.getDateInstance();
		calendar = Calendar.getInstance();

    	text = spin.getText();
		text.setText(parseDateFormat());
		text.setDoubleClickEnabled(false);
		text.addMouseListener( new MouseAdapter() {

				@Override
				public void mouseDoubleClick(MouseEvent e) {
					PDateSpinner.this.mouseDoubleClick(e);
				}
			}
		);
    	// Replaces PSpinner's no-op action so its buttons step the date.
    	spin.setAction(new PDateSpinnerAction());
	}
	private String parseDateFormat(){
    	AttributedCharacterIterator it = format.formatToCharacterIterator(calendar.getTime());
    	int i =it.getBeginIndex(),len = it.getEndIndex();
    	parts = new int[len];
    	for(i=it.getBeginIndex();i < len;i ++){
    		parts[i]=NOT_DATE_CHAR;
    		it.setIndex(i);
    		Map map = it.getAttributes();
    		Iterator mapIt = map.values().iterator();
    		if(mapIt.hasNext()){
    			// Reads only the first attribute at this position, as a DateFormat.Field.
    			DateFormat.Field field = (DateFormat.Field) it.getAttribute((AttributedCharacterIterator.Attribute) mapIt.next());
    			parts[i] = field.getCalendarField();
    		}
    	}
		return format.format(calendar.getTime());
	}
	/**
	 * Caret positions past the end are clamped to the last character; the selection grows left and
	 * right while neighbours carry the same field.
	 */
	public void mouseDoubleClick(MouseEvent e) {
		int current = text.getCaretPosition();
		if (current >= parts.length) {
			current = parts.length - 1;
		}
		int type = parts[current];

		System.out.println("current = " + current);
		System.out.println("type = " + type);
		int temp_type;
		int from = current;
		int to = current;
		current--;

		while (current >= 0) {
			temp_type = parts[current];
			System.out.println("temp_type = " + temp_type);
			// Characters without a field always stop the scan, so a double-click on a separator
			// selects just that one character.
			if (temp_type == NOT_DATE_CHAR || temp_type != type) {
				break;
			}
			from = current;
			current--;
		}
		// The scan starts after the unclamped caret, so it does not run when the caret is at the
		// end.
		current = text.getCaretPosition() + 1;
		while (current < parts.length) {
			temp_type = parts[current];
			if (temp_type == NOT_DATE_CHAR || temp_type != type) {
				break;
			}
			to = current;
			current++;
		}
		text.setSelection(from, to + 1);
	}
	public Calendar getCalendar() {
		return calendar;
	}
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
		text.setText(parseDateFormat());
	}
	public DateFormat getFormat() {
		return format;
	}
	public void setFormat(DateFormat format) {
		this.format = format;
		text.setText(parseDateFormat());
	}
	public PSpinner getSpin() {
		return spin;
	}
	public void setSpin(PSpinner spin) {
		this.spin = spin;
	}
    private class PDateSpinnerAction implements ISpinnerAction{
    	PDateSpinnerAction(){}
    	/**
    	 * The old selection offsets are reapplied after reformatting, which keeps the same field
    	 * selected only while the text layout stays the same.
    	 */
    	private void add(int amount){
    		int first = text.getSelection().x;
    		int last = text.getSelection().y;
    		// A selection start after the last character counts as on the last one.
    		int type = parts[Math.min(first, parts.length - 1)];
    		if(type == NOT_DATE_CHAR)
    			return;
    		// Calendar.add also carries into larger fields, e.g. adding one month to 31 January
    		// clamps to the end of February.
    		calendar.add(type,amount);

			text.setText(parseDateFormat());
			text.setFocus();
			text.setSelection(first,last);

    	}
		public void increment() {
			this.add(1);
		}
		public void decrement() {
			this.add(-1);
		}
    }
    public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Spinnn Baby");
		GridLayout gridLayout = new GridLayout();
		shell.setLayout(gridLayout);
		new PDateSpinner(shell,SWT.NONE);

		shell.pack();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

    }
}

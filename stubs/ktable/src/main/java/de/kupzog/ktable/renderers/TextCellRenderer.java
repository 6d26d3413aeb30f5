package de.kupzog.ktable.renderers;

/**
 * Renderer of text cells of a KTable (stand-in, see KTable); draws as DefaultCellRenderer does.
 */
public class TextCellRenderer extends DefaultCellRenderer {

	public TextCellRenderer(int style) {
		super(style);
	}
}

package de.kupzog.ktable;

/**
 * Told when the user selects a body cell or clicks a fixed (header) cell of a KTable (stand-in,
 * see KTable).
 */
public interface KTableCellSelectionListener {

	public void cellSelected(int col, int row, int statemask);

	public void fixedCellSelected(int col, int row, int statemask);
}

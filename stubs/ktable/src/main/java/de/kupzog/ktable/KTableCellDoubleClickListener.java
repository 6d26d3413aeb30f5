package de.kupzog.ktable;

/**
 * Told when the user double-clicks a body cell or a fixed (header) cell of a KTable (stand-in, see
 * KTable).
 */
public interface KTableCellDoubleClickListener {

	public void cellDoubleClicked(int col, int row, int statemask);

	public void fixedCellDoubleClicked(int col, int row, int statemask);
}

/*
 * Keeps a sorted row order for a table as an array of row numbers. Alongside it are a sort state
 * per column ('E' none, 'A' ascending, 'D' descending), a priority list of sort columns and a
 * comparator per column. sortColumns or the toggling sort(int, boolean, boolean) set that state.
 * sort() then orders the whole row range by the first listed column, splits the result into runs
 * of equal values, and orders each run by the next column until the list ends or reaches an
 * unsorted column. Manual row moves rewrite the array directly and make getSortType report every
 * column as unsorted until the next sort.
 */
package com.nortaro.xfa.extendedtable.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class SortTransformationLayer extends TransformationLayer implements ISortIndicator {
	/**
	 * One state per column number: 'E' unsorted, 'A' ascending, 'D' descending; any other char
	 * makes the toggling sort return false.
	 */
	private char sortColumns[];
	/**
	 * Position-to-row map: rowIndex[p] is the row number shown at position p, e.g. {2, 0, 1} shows
	 * row 2 first.
	 */
	private int rowIndex[];

	public static final String ORDER = "ORDER";
	public static final String TYPE = "TYPE";
	public static final String INDEX = "INDEX";

	/**
	 * Comparator and value class per column number; createSortedList reads it at every sort level,
	 * and the toggling sort reuses an entry instead of asking the model again.
	 */
	Hashtable<Integer, ComparatorChainObject> comparatorChain = new Hashtable<Integer, ComparatorChainObject>();
	/**
	 * Sort columns in priority order; chainedSort walks it from index 0, and getSortOrder(int)
	 * reports 1-based ranks from it.
	 */
	private Vector<Integer> sortOrder = new Vector<Integer>();
	/**
	 * Set by row moves and cleared by sort(); while set, getSortType reports 'E' for every column.
	 */
	private boolean isRowMoved;
	private boolean enableSort = true;
	private boolean canMoveRow;

	public int getType() {
		return LayerConstants.SORT_TRANSFORMATION_LAYER;
	}

	public void doViewTransformation() {
		initSortColumns();
	}

	public boolean enableSort() {
		return enableSort;
	}

	public Vector<Integer> getSortColumnOrder() {
		return sortOrder;
	}

	/**
	 * Keeps the caller's vector itself, so moveColumn edits it in place until a clear replaces it.
	 */
	public void setSortColumnOrder(Vector<Integer> newOrder) {
		sortOrder = newOrder;
	}

	public void undoViewTransformation() {
	}

	/*
	 * This method is to set the initial sort to all the columns to each
	 * type.
	 */
	public void initSortColumns() {
		// Resets states, comparators and priorities, and also rebuilds rowIndex as the identity
		// over the current row count, discarding any sorted or moved order.
		sortColumns = new char[getTableModel().getTableColumnCount()];
		comparatorChain = new Hashtable<Integer, ComparatorChainObject>();
		sortOrder = new Vector<Integer>();

		int cnt = getTableModel().getTableColumnCount();
		for (int i = 0; i < cnt; i++)
			sortColumns[i] = 'E';

		// Identity map: position p shows row p, e.g. four rows give {0, 1, 2, 3}.
		cnt = getTableModel().getTableRowCount();
		rowIndex = new int[cnt];

		for (int i = 0; i < cnt; i++)
			rowIndex[i] = i;
	}

	/*
	 * Remove the entries at the given positions from the row index array
	 */
	public void removeRows(Vector<Integer> removeRows) {
		// Entries of removeRows are positions in rowIndex, not row numbers, and are taken as
		// distinct and in range, since the new length is the old length minus their count.
		// Survivors keep their relative order, e.g. {3, 0, 2, 1} without position 1 becomes {3, 2,
		// 1}. Sort states are then cleared but this order is kept.
		int rowCount = rowIndex.length - removeRows.size();

		int counter = 0;
		int tempArray[] = new int[rowCount];
		int i = 0;

		while ((counter < tempArray.length) && i < rowIndex.length) {
			if (!removeRows.contains(new Integer(i))) {
				tempArray[counter] = rowIndex[i];

				counter++;
			}

			i++;
		}

		rowIndex = new int[rowCount];

		System.arraycopy(tempArray, 0, rowIndex, 0, rowCount);

		// Clear previous sorting.
		this.clearSortIndicator();
	}

	/*
	 * Prepare sorting for a column. Note if useOriginal == true then the
	 * columnIndex will be converted to its corresponding index(original
	 * index with no transformation)
	 */
	public boolean prepareSortColumn(int columnIndex, Class classType,
			Comparator comparator, boolean useOriginal) {
		// In this class getOriginalIndex returns its argument, so useOriginal changes nothing
		// unless that method is overridden.
		if (useOriginal) {
			columnIndex = getOriginalIndex(columnIndex);
		}

		// A later call for the same column replaces the stored comparator and class; the result is
		// always true here.
		comparatorChain.put(new Integer(columnIndex),
				new ComparatorChainObject(comparator, classType));

		return true;
	}

	/*
	 * Prepares a sort for a column given column
	 */
	public void addSortColumn(int columnIndex, Class classType, Comparator comparator) {
		prepareSortColumn(columnIndex, classType, comparator, true);
	}

	/*
	 * Prepares a sort for a column. Note if useOriginal == true then the
	 * columnIndex will be converted to its corresponding index(original
	 * index with no transformation)
	 */
	public boolean sortColumn(int columnIndex, Class classType, Comparator comparator,
			boolean useOriginal) {
		// Only the comparator is stored; states and priorities are untouched, so sort() reorders
		// rows by the existing priority list.
		boolean status = prepareSortColumn(columnIndex, classType,
				comparator, useOriginal);
		if (status) {
			sort();
		}

		return status;
	}

	/*
	 * Get current sort columns Index
	 */
	public int[] getSortColumns() {
		// Returns null rather than an empty array when nothing is listed; otherwise a copy of the
		// priority list, highest first.
		if (sortOrder == null || sortOrder.size() == 0)
			return null;

		int size = sortOrder.size();
		int retVal[] = new int[size];

		for (int i = 0; i < size; i++) {
			retVal[i] = sortOrder.get(i).intValue();
		}

		return retVal;
	}

	public int[] getSortOrder() {
		int size;
		List<Integer> arrayList = new ArrayList<Integer>();

		// Emits 0 for 'D' and 1 for 'A' per listed column and skips 'E' columns, e.g. priorities
		// {2, 5} with column 2 'E' and column 5 'A' give {1} while getSortColumns gives {2, 5}.
		for (int i = 0; i < sortOrder.size(); i++) {
			if (sortColumns[sortOrder.get(i)] == 'D')
				arrayList.add(new Integer(0));
			else if (sortColumns[sortOrder.get(i)] == 'A')
				arrayList.add(new Integer(1));
		}

		size = arrayList.size();
		// Null when no listed column has a direction.
		if (size == 0)
			return null;

		int retVal[] = new int[size];
		for (int i = 0; i < size; i++)
			retVal[i] = arrayList.get(i);

		return retVal;
	}

	/*
	 * This method is to store the sort infomation which consists of the
	 * columns, orders (0 = descending, otherwise ascending), comparators
	 * and cell types. The column indexes are always converted to their
	 * original index (column index with no transformation).
	 */
	public boolean sortColumns(int columns[], int orders[], Class classType[],
			Comparator comparators[], boolean useOriginal) {
		Class valueType;
		Comparator comparator;
		boolean status = true;
		int columnIndex;

		// The given arrays replace any earlier sort rather than adding to it; rowIndex is not
		// reset, so rows with equal keys keep their current relative order.
		clearSortIndicator();

		for (int i = 0; i < columns.length; i++) {
			columnIndex = columns[i];

			// With orders null the states stay 'E', and chainedSort stops at the first such
			// column, so neither it nor any later column reorders rows.
			if (orders != null) {
				if (orders[i] == 0) {
					sortColumns[columnIndex] = 'D';
				} else {
					sortColumns[columnIndex] = 'A';
				}
			}

			if (classType != null) {
				valueType = classType[i];
			} else {
				valueType = null;
			}

			if (valueType == null) {
				valueType = getTableModel()
						.getColumnClass(
								getTableModel().getColumn(columnIndex)
										.getModelIndex());
			}

			if (comparators != null) {
				comparator = comparators[i];
			} else {
				comparator = null;
			}

			status = prepareSortColumn(columnIndex, valueType, comparator,
					true);

			// The column is listed even when status is false, and a column given twice is listed
			// twice.
			sortOrder.add(new Integer(columnIndex));

			if (!status) {
				break;
			}
		}

		if (status) {
			sort();
		}

		return status;
	}

	/*
	 * Move row from the given source Position to the target position
	 */
	public void moveRow(int source, int target) {
		int temp, temp2;
		// Works on rowIndex in place: the entry at source lands at target and those between shift
		// one place toward the gap, e.g. {a, b, c, d} from 0 to 2 becomes {b, c, a, d}.
		int tempTable[] = rowIndex;

		if (source == target) {
			return;
		} else if (source < target) {
			temp = tempTable[source];

			// Walks down from the end, carrying each value one place left from target back to
			// source.
			for (int i = tempTable.length - 1; i >= 0; i--) {
				if (i <= target) {
					temp2 = tempTable[i];
					tempTable[i] = temp;
					temp = temp2;
				}

				if (i == source) {
					break;
				}
			}
		} else {
			temp = tempTable[source];

			// Walks up from target to source, carrying each value one place right, e.g. {a, b, c,
			// d} from 3 to 1 becomes {a, d, b, c}.
			for (int i = 0; i < tempTable.length; i++) {
				if (i >= target) {
					temp2 = tempTable[i];
					tempTable[i] = temp;
					temp = temp2;
				}

				if (i == source) {
					break;
				}
			}
		}

		isRowMoved = true;
	}

	/*
	 * Move row source That the temperorarily index Position to the target
	 * Model Row index.
	 */
	public boolean moveRows(int source[], int target) {
		int i, temp;

		// Expects at least one source position; returns false without moving when the target is
		// itself one of the sources.
		temp = source[0];

		if (temp == target) {
			return false;
		}

		for (i = 0; i < source.length; i++) {
			if (target == source[i]) {
				return false;
			}
		}

		for (i = 0; i < source.length; i++) {
			// When the first source lies after target, rows go to target, target+1 and so on,
			// keeping their given order.
			if (temp > target) {
				temp = source[i];

				moveRow(temp, target + i);
			} else {
				// Each move to target pulls later rows forward by one, so source[i]-i finds the
				// next row's current position when sources ascend, e.g. {a, b, c, d, e} with
				// sources {1, 2} and target 4 gives {a, c, d, e, b} then {a, d, e, b, c}.
				moveRow(source[i] - i, target);
			}
		}

		isRowMoved = true;
		return true;
	}

	// Clear Sorting Indicators
	public void clearSortIndicator() {
		// Resets states, comparators and priorities but leaves rowIndex, so rows stay in their
		// current order.
		sortColumns = new char[getTableModel().getColumnCount()];

		for (int i = 0; i < sortColumns.length; i++)
			sortColumns[i] = 'E';

		comparatorChain = new Hashtable<Integer, ComparatorChainObject>();
		sortOrder = new Vector<Integer>();
	}

	// Sorting
	public boolean sort(int columnIndex, boolean useOriginal, boolean staySorted) {
		boolean status = false;

		if (useOriginal) {
			columnIndex = getOriginalIndex(columnIndex);
		}

		// Without staySorted every other column returns to 'E'; sortOrder is left as it is, and
		// chainedSort stops at the first 'E' column in it.
		for (int i = 0; i < sortColumns.length; i++)
			if ((i != columnIndex) && !staySorted) {
				sortColumns[i] = 'E';
			}

		// Cycles the column from E to A, A to D and D to A; three calls on an unsorted column give
		// ascending, descending, ascending.
		switch (sortColumns[columnIndex]) {
		case 'E':
			sortColumns[columnIndex] = 'A';

			break;

		case 'A':
			sortColumns[columnIndex] = 'D';

			break;

		case 'D':
			sortColumns[columnIndex] = 'A';

			break;

		default:
			return false;
		}

		// Reuse a previously stored comparator for this column if there is one
		if (comparatorChain.containsKey(new Integer(columnIndex))) {
			ComparatorChainObject chainObject = comparatorChain.get(new Integer(columnIndex));

			if (chainObject != null) {
				status = prepareSortColumn(columnIndex, chainObject
						.getClassType(), chainObject.getComparator(),
						useOriginal);
			}
		} else {
			// Without a stored entry the model's class and comparator for the column's model index
			// are used and then stored, so later toggles reuse them.
			int modelIndex = getTableModel().getColumn(columnIndex).getModelIndex();
			status = prepareSortColumn(columnIndex, getTableModel()
					.getColumnClass(modelIndex),
					getTableModel().getColumnComparator(modelIndex),
					useOriginal);
		}

		// sort() applies the new state only to columns already in sortOrder; this method does not
		// add columnIndex there.
		if (status) {
			sort();
		}

		return status;
	}

	/*
	 * Function to recursively execute when sorting. For each row, it
	 * returns a list to sort.
	 */
	private void chainedSort(List<SortObject> sortList, int sortIndex,
			Vector columnArray, ValueComparator comparator, int sortStartRow,
			int sortEndRow) {
		List<ValueComparator> comparatorList;
		ValueComparator valueComparator;
		SortGroup sortGroup;

		// Recursion ends past the last priority, on a column beyond the state array, or at an
		// unsorted column, leaving deeper levels in their current order.
		if (sortIndex >= columnArray.size())
			return;

		Integer columnInteger = (Integer) columnArray.get(sortIndex);
		int column = columnInteger.intValue();

		if (sortColumns.length <= column)
			return;

		char sortType;

		sortType = sortColumns[column];

		if (sortType == 'E')
			return;

		// Check if the data need to be sorts?
		Vector sortGroups = getSortGroups(sortList, column, comparator,
				sortStartRow, sortEndRow);

		// At the top level (sortList null) there is one group covering every position; below it,
		// groups are runs of rows equal under the previous level's comparator. An empty list gives
		// null and ends this branch.
		if (sortGroups == null)
			return;

		for (int i = 0; i < sortGroups.size(); i++) {
			sortGroup = (SortGroup) sortGroups.get(i);

			// Get the sorted value for each column for each row.
			List<SortObject> sortedList;
			// createSortedList adds the comparator it used here, so the next level splits groups
			// by exactly the same comparison.
			comparatorList = new ArrayList(1);
			sortedList = createSortedList(sortGroup, column, sortType,
					comparatorList);

			// Get comparators used during sorting
			valueComparator = comparatorList.get(0);

			int startRow = sortGroup.getStartIndex();
			int size = sortedList.size();

			// Writes the sorted row numbers back over the group's positions; groups do not
			// overlap, so one group's write leaves the others alone.
			for (int j = 0; j < size; j++) {
				SortObject sortObject = sortedList.get(j);

				int index = sortObject.getIndex();
				rowIndex[startRow++] = index;
			}

			// Recurses into this group only, so the next column breaks ties just within runs of
			// equal values here.
			chainedSort(sortedList, sortIndex + 1, columnArray, valueComparator, sortGroup.getStartIndex(), sortGroup.getEndIndex());
		}
	}

	// Created sorted list for each column
	private List<SortObject> createSortedList(SortGroup sortRange, int column,
			char sortType, List<ValueComparator> comparatorList) {
		// Replace index Based on movement
		int[] tempIndex = rowIndex;

		List<SortObject> sortedList = new ArrayList<SortObject>();
		Comparator comparator;
		Class classType;

		DefaultTableDataModel model = getTableModel();

		int endIndex = sortRange.getEndIndex();

		// Each SortObject keeps the row number now at position i, with the model's value and row
		// object for position i; both branches build the same object.
		for (int i = sortRange.getStartIndex(); i <= endIndex; i++) {
			// Sort on entire column
			if ((i == 0) && (endIndex == (tempIndex.length - 1))) {
				sortedList.add(new SortObject(tempIndex[i],
						model.getTransformedCellValueAt(i, column), model
								.getRowObject(i)));
			} else {
				// Sort on Group inside column
				sortedList.add(new SortObject(tempIndex[i],
						model.getTransformedCellValueAt(i, column), model
								.getRowObject(i)));
			}
		}

		comparator = null;
		classType = null;

		// Check if user has a custom comparator for a column, if so then
		// pass him his comparator.
		// If not, then depending on the cell type sort it
		if (comparatorChain.containsKey(new Integer(column))) {
			ComparatorChainObject chainObject = comparatorChain.get(new Integer(column));
			comparator = chainObject.getComparator();
			classType = chainObject.getClassType();
		}

		// With no stored entry both class and comparator are null, so values compare as text in
		// compareValues' last branch.
		ValueComparator valueComparator = new ValueComparator(sortType,
				classType, comparator);

		comparatorList.add(valueComparator);

		// Collections.sort is stable, so rows with equal keys keep the order they had in rowIndex.
		Collections.sort(sortedList, valueComparator);

		return sortedList;
	}

	public void sort() {
		isRowMoved = false;
		// Clears the moved flag so indicators show again, then starts at priority 0 with no parent
		// list, making the first level one group from row 0 to the last row.
		chainedSort(null, 0, sortOrder, null, 0, sortColumns.length - 1);
	}

	public Vector getSortGroups(List<SortObject> groups, int column,
			ValueComparator comparator, int startRow, int endRow) {
		Vector ranges = new Vector();
		SortGroup sortRange;

		// This means sort on entire column.
		if (groups == null) {
			sortRange = new SortGroup();
			sortRange.setStartIndex(startRow);
			sortRange.setEndIndex(rowIndex.length - 1);

			ranges.add(sortRange);
			return ranges;
		}

		if (groups.size() == 0) {
			return null;
		}

		// Positions count from startRow in step with the list, so list entry k sits at position
		// startRow + k.
		int index = startRow;

		SortObject previous, current;

		previous = groups.get(0);

		sortRange = new SortGroup();
		sortRange.setStartIndex(index);

		if (groups.size() == 1) {
			sortRange.setEndIndex(index);
			ranges.add(sortRange);
			return ranges;
		}

		int size = groups.size();

		// Neighbours equal under comparator extend the current group and a difference closes it,
		// e.g. values {x, x, y, y} from startRow 5 give groups 5 to 6 and 7 to 8.
		for (int i = 1; i < size; i++) {
			index++;
			current = groups.get(i);
			if (comparator.compare(previous, current) == 0) {
				sortRange.setEndIndex(index);

				if (i == groups.size() - 1) {
					ranges.add(sortRange);
				}
			} else {
				ranges.add(sortRange);
				sortRange = new SortGroup();
				sortRange.setStartIndex(index);
				sortRange.setEndIndex(index);
			}

			previous = current;
		}

		return ranges;
	}

	/*
	 * Default: no transformation
	 */
	public int getOriginalIndex(int columnIndex) {
		return columnIndex;
	}

	// Default : Sort Layer doesnot effext anything
	public int getNewColumnIndex(int columnIndex) {
		return columnIndex;
	}

	// Return the current row index
	public int getNewRowIndex(int rowIndex) {
		// Negative positions and an empty map pass through; otherwise the row number at that
		// position is returned, e.g. {2, 0, 1} maps 0 to 2, and a position past the end throws
		// ArrayIndexOutOfBoundsException.
		if (rowIndex < 0)
			return rowIndex;

		if (this.rowIndex.length <= 0)
			return rowIndex;

		return this.rowIndex[rowIndex];
	}

	// Return the row count
	public int getNewRowCount(int rowCount) {
		return rowCount;
	}

	public int getNewColumnCount(int columnCount) {
		return columnCount;
	}

	public boolean canMoveRow() {
		return canMoveRow;
	}

	public void moveColumn(int source, int target) {
		// Swaps the two states, then exchanges source and target in the priority list so each rank
		// follows its column, e.g. priorities {3, 1} with source 1 and target 3 become {1, 3}.
		char temp = sortColumns[target];
		sortColumns[target] = sortColumns[source];
		sortColumns[source] = temp;

		int sourceIndex = -1;
		int targetIndex = -1;

		int size = sortOrder.size();

		for (int j = 0; j < size; j++) {
			if (sortOrder.get(j).intValue() == source && sourceIndex == -1) {
				sourceIndex = j;
				break;
			}
		}

		for (int j = 0; j < size; j++) {
			if (sortOrder.get(j).intValue() == target && targetIndex == -1) {
				targetIndex = j;
			}
		}

		if (sourceIndex != -1) {
			sortOrder.remove(sourceIndex);
			sortOrder.add(sourceIndex, new Integer(target));
		}

		if (targetIndex != -1) {
			sortOrder.remove(targetIndex);
			sortOrder.add(targetIndex, new Integer(source));
		}
	}

	public Object getValue(SortObject object) {
		return object.getValue();
	}

	private int compareNumbers(Double number1, Double number2) {
		// NaN equals NaN and orders below every number, so ascending sorts put NaN cells first.
		if (number1.isNaN() && number2.isNaN())
			return 0;

		if (number1 < number2 || number1.isNaN())
			return -1;

		if (number1 > number2 || number2.isNaN())
			return 1;

		return 0;
	}

	private int compareDates(Date date1, Date date2) {
		long timeInMillisecs1;
		long timeInMillisecs2;

		timeInMillisecs1 = date1.getTime();
		timeInMillisecs2 = date2.getTime();

		if (timeInMillisecs1 < timeInMillisecs2)
			return -1;

		if (timeInMillisecs1 > timeInMillisecs2)
			return 1;

		return 0;
	}

	private int compareStrings(String str1, String str2) {
		return str1.compareTo(str2);
	}

	/**
	 * Orders false before true.
	 */
	private int compareBooleans(boolean bool1, boolean bool2) {
		if (bool1 == bool2)
			return 0;

		if (bool1 == true)
			return 1;

		return -1;
	}

	public int compareValues(Object value1, Object value2, Class classType) {
		// Nulls equal each other and sort below every value.
		if (value1 == null && value2 == null)
			return 0;

		if (value1 == null)
			return -1;

		if (value2 == null)
			return 1;

		// Only the exact class Number.class selects numeric comparison; Integer.class,
		// Double.class, null or any other class compare toString texts, where "10" comes before
		// "9". If either text is empty both values are cast to String; otherwise both are parsed
		// as Double, and non-numeric text throws NumberFormatException.
		if (classType == Number.class) {
			if ((value1.toString().length() == 0)
					|| (value2.toString().length() == 0))
				return compareStrings((String) value1, (String) value2);

			return compareNumbers(
					new Double(value1.toString()),
					new Double(value2.toString()));
		} else if (classType == Date.class) {
			return compareDates((Date) value1, (Date) value2);
		} else if (classType == String.class) {
			return compareStrings((String) value1, (String) value2);
		} else if (classType == Boolean.class) {
			return compareBooleans(((Boolean) value1).booleanValue(),
					((Boolean) value2).booleanValue());
		} else
			return compareStrings(value1.toString(), value2.toString());
	}

	public char getSortType(int modelColumn) {
		int columnIndex = getOriginalIndex(modelColumn);

		// After a manual row move every column reports 'E', since rows no longer follow the stored
		// states.
		if (isRowMoved == true)
			return 'E';
		else
			return sortColumns[columnIndex];
	}

	public int getSortOrder(int modelColumn) {
		int columnIndex = getOriginalIndex(modelColumn);
		int size = sortOrder.size();

		// 1-based rank in the priority list, or 0 when unlisted, e.g. priorities {4, 2} give
		// column 2 rank 2.
		for (int i = 0; i < size; i++) {
			if (sortOrder.get(i).intValue() == columnIndex)
				return i + 1;
		}

		return 0;
	}

	public void setSortType(int columnIndex, char type) {
		sortColumns[columnIndex] = type;
	}

	public void setSortController(ISortIndicator sortController) {
	}

	public void removeSortController() {
	}

	/**
	 * A custom comparator takes precedence, and an ExtendedComparator also receives both row
	 * objects; otherwise compareValues decides by class. Any state other than 'A' negates a
	 * nonzero result, so 'D' sorts descending.
	 */
	class ValueComparator implements Comparator<SortObject> {
		char sortType = 'E';
		Class classType;
		Comparator customComparator;

		public ValueComparator(char sortType, Class classType,
				Comparator<SortObject> comparator) {
			this.sortType = sortType;

			this.classType = classType;

			this.customComparator = comparator;

			if (classType == null) {
				classType = String.class;
			}
		}

		public int compare(SortObject o1, SortObject o2) {
			// Check if user wants a custom comparator

			int compareStatus;

			if (customComparator != null) {
				if (customComparator instanceof ExtendedComparator) {
					compareStatus = ((ExtendedComparator) customComparator)
							.compare(o1.getValue(), o2.getValue(), o1
									.getRowObject(), o2.getRowObject());
				} else {
					compareStatus = customComparator.compare(o1.getValue(), o2
							.getValue());
				}
			} else {
				compareStatus = compareValues(o1.getValue(), o2.getValue(),
						classType);
			}

			if (compareStatus != 0) {
				if (sortType != 'A')
					compareStatus = -compareStatus;
			}

			return compareStatus;
		}
	}

	/**
	 * Comparator and value class stored for one column in comparatorChain; either may be null.
	 */
	public class ComparatorChainObject {
		Comparator comparator;
		Class classType;

		public ComparatorChainObject(Comparator comparator, Class classType) {
			this.comparator = comparator;
			this.classType = classType;
		}

		public Comparator getComparator() {
			return comparator;
		}

		public Class getClassType() {
			return classType;
		}
	}

	/**
	 * Inclusive range of rowIndex positions that one chainedSort level orders together.
	 */
	public class SortGroup {
		int startIndex;
		int endIndex;

		public void setStartIndex(int startIndex) {
			this.startIndex = startIndex;
		}

		public void setEndIndex(int endIndex) {
			this.endIndex = endIndex;
		}

		public int getStartIndex() {
			return startIndex;
		}

		public int getEndIndex() {
			return endIndex;
		}
	}

	/**
	 * One row during sorting: index is the row number taken from rowIndex, value the cell being
	 * compared.
	 */
	public class SortObject {
		int index = -1;
		Object value;
		Object rowObject;

		public SortObject(int index, Object value, Object rowObject) {
			this.index = index;
			this.value = value;
			this.rowObject = rowObject;
		}

		public int getIndex() {
			return index;
		}

		public Object getValue() {
			return value;
		}

		public Object getRowObject() {
			return rowObject;
		}
	}

}

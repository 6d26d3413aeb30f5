package de.kupzog.ktable.editors;

/**
 * Single-line text editor of a KTable cell (stand-in, see KTable); the same field as
 * KTableCellEditorText2.
 */
public class KTableCellEditorText extends KTableCellEditorText2 {
}

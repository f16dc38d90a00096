/*
 * Keeps a table's cells in the order they were added. The toolkit sets a cell's actor and, if the
 * cell's index is still -1, appends the cell and records its position as the index.
 */
package com.ui.layout;

import java.util.ArrayList;
import java.util.List;

/** A table of LayoutCells; its toolkit puts cells and their actors into it. */
public final class LayoutTable {
	public final Toolkit toolkit = new Toolkit();
	final List<LayoutCell> cells = new ArrayList<LayoutCell>();

	public static final class Toolkit {
		/** Gives the cell its actor, adding the cell to the table at the next index if it is not in it yet. */
		@SuppressWarnings("unchecked")
		public void setWidget (LayoutTable table, LayoutCell cell, Object actor) {
			cell.actor = actor;
			// Index -1 marks a cell that is in no table, so giving an added cell a new actor does
			// not add it twice.
			if (cell.index == -1) {
				cell.index = table.cells.size();
				table.cells.add(cell);
			}
		}
	}
}

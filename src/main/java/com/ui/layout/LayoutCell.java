/*
 * Holds one cell's layout state for a LayoutTable. Constraints sit in nullable fields, either
 * CellValue or boxed, where null means unset. Next to them are resolved float pads, preferred
 * sizes, the grid position and the actor. merge layers another cell's set constraints over this
 * one, setDefaults fills them all, and clearOptions unsets them. reset detaches the actor and
 * table, and the fluent setters return the cell for chaining.
 */
package com.ui.layout;

/** Stores the layout values and the actor for a cell in a LayoutTable. */
public final class LayoutCell<C> {
	/**
	 * These plain floats are separate from padTopValue and padLeftValue. Only their setters write
	 * them, and neither merge nor the clearing methods touch them.
	 */
	float padTop;
	float padLeft;

	boolean expand;

	int row;
	int column;

	float minWidth, maxWidth, minHeight, maxHeight;
	/**
	 * This must be set through setTable before addToTable is called. reset sets it back to null.
	 */
	private LayoutTable table;

	CellValue padTopValue, padLeftValue, padBottomValue, padRightValue;
	CellValue widthValue, heightValue;
	CellValue spaceTop, spaceRight, spaceBottom, spaceLeft;
	CellValue minWidthValue, maxWidthValue;
	CellValue minHeightValue, maxHeightValue;
	/**
	 * Boxed types let null stand for "unset", which is what allows merge to skip a value.
	 */
	Float growX, growY;
	Integer colspan, alignX, alignY;
	Boolean uniform;
	Integer fill;
	Boolean ignore, expandY;

	/** The actor in this cell. */
	C actor;

	/**
	 * These are stored only through their setters; this class does not compute them.
	 */
	float prefWidth, prefHeight;

	/** Index of this cell in its table, -1 when unset. */
	int index = -1;

	public final void setTable (LayoutTable table) {
		this.table = table;
	}

	/** Copies the non-null values of the specified cell to this cell.
	 * @param cell May be null. */
	final void merge (LayoutCell cell) {
		// Only non-null constraints are copied, and they are copied by reference. Example: if the
		// other cell has colspan 2 and growX null, colspan becomes 2 here and growX keeps its own
		// value.
		if (cell == null) return;
		if (cell.padTopValue != null) padTopValue = cell.padTopValue;
		if (cell.padLeftValue != null) padLeftValue = cell.padLeftValue;
		if (cell.padBottomValue != null) padBottomValue = cell.padBottomValue;
		if (cell.padRightValue != null) padRightValue = cell.padRightValue;
		if (cell.widthValue != null) widthValue = cell.widthValue;
		if (cell.heightValue != null) heightValue = cell.heightValue;
		if (cell.spaceTop != null) spaceTop = cell.spaceTop;
		if (cell.spaceRight != null) spaceRight = cell.spaceRight;
		if (cell.spaceBottom != null) spaceBottom = cell.spaceBottom;
		if (cell.spaceLeft != null) spaceLeft = cell.spaceLeft;
		if (cell.minWidthValue != null) minWidthValue = cell.minWidthValue;
		if (cell.maxWidthValue != null) maxWidthValue = cell.maxWidthValue;
		if (cell.minHeightValue != null) minHeightValue = cell.minHeightValue;
		if (cell.maxHeightValue != null) maxHeightValue = cell.maxHeightValue;
		if (cell.growX != null) growX = cell.growX;
		if (cell.growY != null) growY = cell.growY;
		if (cell.colspan != null) colspan = cell.colspan;
		if (cell.alignX != null) alignX = cell.alignX;
		if (cell.alignY != null) alignY = cell.alignY;
		if (cell.uniform != null) uniform = cell.uniform;
		if (cell.fill != null) fill = cell.fill;
		if (cell.ignore != null) ignore = cell.ignore;
		if (cell.expandY != null) expandY = cell.expandY;
	}

	public final LayoutCell addToTable () {
		// The toolkit's setWidget does the work, called with this table, this cell and a null
		// third argument.
		table.toolkit.setWidget(table, this, null);
		return this;
	}

	/** Returns the table cell's actor. */
	public final C getActor () {
		return actor;
	}

	/** Sets the same space on all four sides of the cell. */
	public final LayoutCell space (float space) {
		// A negative space is rejected, while zero is allowed.
		if (space < 0) throw new IllegalArgumentException("space cannot be < 0.");
		// A single Fixed instance is shared by all four sides.
		CellValue.Fixed value = new CellValue.Fixed(space);
		spaceTop = value;
		spaceRight = value;
		spaceBottom = value;
		spaceLeft = value;
		return this;
	}

	/** Sets the cell to grow horizontally and vertically. */
	public final LayoutCell grow () {
		// grow sets both factors to 1, where setDefaults uses 0.
		growX = 1f;
		growY = 1f;
		return this;
	}

	public final LayoutCell center () {
		// center sets both align codes to 1, where setDefaults uses 0.
		alignX = 1;
		alignY = 1;
		return this;
	}

	public final boolean isUniform () {
		// An unset (null) value counts as false.
		return uniform != null && uniform == true;
	}

	public final float getPrefWidth () {
		return prefWidth;
	}

	public final void setPrefWidth (float prefWidth) {
		this.prefWidth = prefWidth;
	}

	public final float getPrefHeight () {
		return prefHeight;
	}

	public final void setPrefHeight (float prefHeight) {
		this.prefHeight = prefHeight;
	}

	public final float getPadTop () {
		return padTop;
	}

	public final void setPadTop (float padTop) {
		this.padTop = padTop;
	}

	public final float getPadLeft () {
		return padLeft;
	}

	public final void setPadLeft (float padLeft) {
		this.padLeft = padLeft;
	}

	/** Sets all constraints to null. */
	public final void clearOptions () {
		// After this, a merge fills in only what the other cell sets. The actor, table, index and
		// float pads stay unchanged.
		padTopValue = null;
		padLeftValue = null;
		padBottomValue = null;
		padRightValue = null;
		widthValue = null;
		heightValue = null;
		spaceTop = null;
		spaceRight = null;
		spaceBottom = null;
		spaceLeft = null;
		minWidthValue = null;
		maxWidthValue = null;
		minHeightValue = null;
		maxHeightValue = null;
		growX = null;
		growY = null;
		colspan = null;
		alignX = null;
		alignY = null;
		uniform = null;
		fill = null;
		ignore = null;
		expandY = null;
	}

	/** Clears the actor, the table, the expand flag and the index. */
	public final void reset () {
		// The constraint fields are left as they were.
		actor = null;
		table = null;
		expand = false;
		index = -1;
	}

	/** Sets all constraints to their default values. */
	final void setDefaults () {
		padTopValue = CellValue.defaultPadTop;
		padLeftValue = CellValue.defaultPadLeft;
		padBottomValue = CellValue.defaultPadBottom;
		padRightValue = CellValue.defaultPadRight;
		widthValue = CellValue.defaultWidth;
		heightValue = CellValue.defaultHeight;
		spaceTop = CellValue.zero;
		spaceRight = CellValue.zero;
		spaceBottom = CellValue.zero;
		spaceLeft = CellValue.zero;
		minWidthValue = CellValue.zero;
		// The maximums default to zero, the same as the minimums.
		maxWidthValue = CellValue.zero;
		minHeightValue = CellValue.zero;
		maxHeightValue = CellValue.zero;
		growX = 0f;
		growY = 0f;
		colspan = 1;
		alignX = 0;
		alignY = 0;
		uniform = false;
		fill = 1;
		// ignore and expandY stay unset even here, so merging a defaulted cell never overrides
		// them.
		ignore = null;
		expandY = null;
	}
}

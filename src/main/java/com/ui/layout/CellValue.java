/*
 * Defines the kinds of value a layout cell can hold. Every default pad and size is the same zero
 * instance, which the cell tests compare by identity.
 */
package com.ui.layout;

/** A layout value of a LayoutCell, such as a pad, a size or a space. */
public abstract class CellValue {
	public static final Fixed zero = new Fixed(0);
	public static final Fixed defaultPadTop = zero;
	public static final Fixed defaultPadLeft = zero;
	public static final Fixed defaultPadBottom = zero;
	public static final Fixed defaultPadRight = zero;
	public static final Fixed defaultWidth = zero;
	public static final Fixed defaultHeight = zero;

	/** A value that is the same whatever the cell holds. */
	public static final class Fixed extends CellValue {
		public final float value;

		public Fixed (float value) {
			this.value = value;
		}
	}
}

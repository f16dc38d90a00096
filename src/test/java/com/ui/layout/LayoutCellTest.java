/*
 * Exercises LayoutCell's chained constraint setters, its defaults, merge and clear steps, and how
 * a cell joins a LayoutTable and leaves it on reset.
 */
package com.ui.layout;

import org.junit.Test;

import static org.junit.Assert.*;

public class LayoutCellTest {

    @Test
    public void constraintsSetTheirValues() {
        LayoutCell<String> cell = new LayoutCell<String>();
        cell.space(4).grow().center();
        // space sets all four sides to one shared value object, so the sides are identical
        // objects, not just equal values.
        assertSame(cell.spaceTop, cell.spaceLeft);
        assertEquals(4, ((CellValue.Fixed) cell.spaceBottom).value, 0);
        assertEquals(1f, cell.growX, 0);
        assertEquals(1f, cell.growY, 0);
        assertEquals(Integer.valueOf(1), cell.alignX);
        assertEquals(Integer.valueOf(1), cell.alignY);
        cell.space(0);
        assertEquals(0, ((CellValue.Fixed) cell.spaceRight).value, 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void negativeSpaceIsRefused() {
        new LayoutCell<String>().space(-1);
    }

    @Test
    public void mergeLayersOnlyTheValuesThatAreSet() {
        LayoutCell<String> defaults = new LayoutCell<String>();
        defaults.setDefaults();
        assertSame(CellValue.defaultPadTop, defaults.padTopValue);
        assertFalse(defaults.isUniform());
        assertNull(defaults.ignore);

        LayoutCell<String> cell = new LayoutCell<String>();
        cell.grow();
        // merge copies every value the argument has set, even over a value set here, so the
        // defaults' growX of 0 replaces the 1 from grow.
        cell.merge(defaults);
        assertEquals(0f, cell.growX, 0);
        assertEquals(Integer.valueOf(1), cell.colspan);
        assertSame(CellValue.zero, cell.maxHeightValue);

        LayoutCell<String> partial = new LayoutCell<String>();
        partial.center();
        // A value left unset in the argument leaves the cell's own value alone, so colspan keeps
        // the 1 taken from the defaults. A null argument is accepted without an exception.
        cell.merge(partial);
        assertEquals(Integer.valueOf(1), cell.alignX);
        assertEquals(Integer.valueOf(1), cell.colspan);
        cell.merge(null);

        cell.clearOptions();
        assertNull(cell.colspan);
        assertNull(cell.spaceTop);
        assertFalse(cell.isUniform());
    }

    @Test
    public void addToTablePutsTheCellInItsTableUntilReset() {
        LayoutTable table = new LayoutTable();
        LayoutCell<String> first = new LayoutCell<String>();
        LayoutCell<String> second = new LayoutCell<String>();
        first.setTable(table);
        second.setTable(table);
        // addToTable returns the cell and takes the next index, so second, added first, gets 0.
        // Adding first a second time keeps its index 1 and a single entry.
        assertSame(second, second.addToTable());
        first.addToTable();
        first.addToTable();
        assertEquals(0, second.index);
        assertEquals(1, first.index);
        assertEquals(2, table.cells.size());

        first.space(2);
        // reset clears the index and the actor and drops the table, so a later addToTable throws
        // NullPointerException, while the constraints stay.
        first.reset();
        assertEquals(-1, first.index);
        assertNull(first.getActor());
        assertNotNull("constraints survive a reset", first.spaceTop);
        try {
            first.addToTable();
            fail("a reset cell has no table");
        } catch (NullPointerException expected) {
        }
    }
}

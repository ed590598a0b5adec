/*
 * Checks the start state: the sketch selects 2015, whose three teams are loaded in the order
 * shown, one in each category 0, 1 and 2.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartTest extends RunningSketch {

	@Test
	public void startShowsTheLastYearLoadedFromItsFile() {
		assertEquals("2015", sketch.selectedYear);
		List<String> names = new ArrayList<String>();
		List<Integer> categories = new ArrayList<Integer>();
		for (Visualisation.Team team : sketch.years.get("2015").teams) {
			names.add(team.name);
			categories.add(team.category);
		}
		assertArrayEquals(new String[] { "Ještěrky z Ústí", "Kvantové kachny", "Noční sovy" }, names.toArray());
		assertArrayEquals(new Integer[] { 0, 1, 2 }, categories.toArray());
	}
}

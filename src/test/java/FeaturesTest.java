/*
 * Drives a freshly started sketch with mouse clicks at fixed pixel positions and key presses, then
 * checks its public fields: selected year, category filter, time point, animation flags and speed,
 * team slider, open team panels and help. The base class gives each test a new sketch, so values
 * such as year 2015 and time point 301 come from the start state. The coordinates follow the
 * sketch's layout and must move with it.
 */
import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import processing.core.PApplet;
import processing.event.MouseEvent;

/** One test a feature, through the running sketch, fed the way a user gives input. */
public class FeaturesTest extends RunningSketch {

	@Test
	public void switchYear() {
		// Both panels are opened first, so the test can show that changing the year closes them
		// (-1).
		sketch.currentTeamLeft = 0;
		sketch.currentTeamRight = 1;
		// The year list wraps: next after 2015 gives 2009, and previous after 2009 gives 2015
		// again.
		click(140, 566); // next arrow
		assertEquals("2009", sketch.selectedYear);
		assertEquals(-1, sketch.currentTeamLeft);
		assertEquals(-1, sketch.currentTeamRight);
		click(30, 566); // previous arrow
		assertEquals("2015", sketch.selectedYear);
		// Keys P and N step one year, like the arrows.
		key('P');
		assertEquals("2014", sketch.selectedYear);
		key('N');
		assertEquals("2015", sketch.selectedYear);
	}

	@Test
	public void filterCategories() {
		Visualisation.Year year = sketch.years.get("2015");
		// All three categories start shown; the box hides one, leaving 2 teams. Key 1 hides
		// another (1 team), and keys 2 and 3 toggle the other two, ending with only the second
		// category on.
		click(250, 585); // college box
		assertEquals(2, year.numSelectedTeams());
		key('1');
		assertEquals(1, year.numSelectedTeams());
		key('2');
		key('3');
		assertArrayEquals(new boolean[] { false, true, false }, sketch.selectedCategories);
		assertEquals(1, year.numSelectedTeams());
	}

	@Test
	public void moveInTime() {
		// LEFT jumps to time point 0, and DOWN at 0 stays there.
		key(VK_LEFT);
		key(VK_DOWN);
		assertEquals(0, sketch.currentTimePoint);
		key(VK_UP);
		assertEquals(1, sketch.currentTimePoint);
		// The slider runs over time points 0 to 301, so its middle gives 150.
		click(687, 545); // middle of the time slider
		assertEquals(150, sketch.currentTimePoint);
		click(994, 545); // right end
		key(VK_UP);
		assertEquals(301, sketch.currentTimePoint);
		key(VK_DOWN);
		assertEquals(300, sketch.currentTimePoint);
		click(476, 610); // home button
		assertEquals(0, sketch.currentTimePoint);
		click(530, 610); // end button
		assertEquals(301, sketch.currentTimePoint);
		// From 301, LEFT then RIGHT returns to 301, so RIGHT jumps to the last point.
		key(VK_LEFT);
		key(VK_RIGHT);
		assertEquals(301, sketch.currentTimePoint);
	}

	@Test
	public void animate() {
		// Rewinding to 0 first leaves room for the time point to grow while playing.
		key(VK_LEFT);
		click(500, 610); // play
		assertTrue(sketch.animate);
		frames(10);
		assertTrue(sketch.currentTimePoint > 0);
		// Space and Enter both toggle play.
		key(' ');
		assertFalse(sketch.animate);
		key(VK_ENTER);
		assertTrue(sketch.animate);

		// Speed stays in 0 to 1 in steps of 0.02: F at 1 stays 1, S gives 0.98, and S at 0 stays
		// 0.
		click(994, 610); // speed slider, right end
		key('F');
		assertEquals(1, sketch.globalAnimationSpeed, 0);
		key('S');
		assertEquals(0.98f, sketch.globalAnimationSpeed, 1e-6);
		click(754, 610); // speed slider, left end
		key('S');
		assertEquals(0, sketch.globalAnimationSpeed, 0);

		// The stop box and key E both toggle stopAtAnimationEnd.
		click(600, 610); // stop box
		assertFalse(sketch.stopAtAnimationEnd);
		key('E');
		assertTrue(sketch.stopAtAnimationEnd);
	}

	@Test
	public void scrollTeams() {
		// mouse() does not wait for frames, so the drag is followed by frames(2) before checking.
		mouse(MouseEvent.PRESS, 51, 510, PApplet.LEFT); // on the mover
		mouse(MouseEvent.DRAG, 512, 510, PApplet.LEFT);
		mouse(MouseEvent.RELEASE, 512, 510, PApplet.LEFT);
		frames(2);
		assertFalse(sketch.dragging);
		assertEquals(0.5f, sketch.dataSliderPosition, 1e-6);
		// Page keys move by 0.1 within 0 to 1: down from the right end stays 1, up gives 0.9, and
		// up after HOME stays 0.
		click(973, 510);
		key(VK_PAGE_DOWN);
		assertEquals(1, sketch.dataSliderPosition, 0);
		key(VK_PAGE_UP);
		assertEquals(0.9f, sketch.dataSliderPosition, 1e-6);
		key(VK_HOME);
		key(VK_PAGE_UP);
		assertEquals(0, sketch.dataSliderPosition, 0);
		key(VK_END);
		assertEquals(1, sketch.dataSliderPosition, 0);
	}

	@Test
	public void teamDetails() {
		// The left button opens a team in the left panel, the right button in the right one; x 135
		// hits team 0, x 185 team 1.
		click(135, 400, PApplet.LEFT);
		click(185, 400, PApplet.RIGHT);
		assertEquals(0, sketch.currentTeamLeft);
		assertEquals(1, sketch.currentTeamRight);
		click(527, 432); // left panel's cross
		assertEquals(-1, sketch.currentTeamLeft);
		click(977, 432); // right panel's cross
		assertEquals(-1, sketch.currentTeamRight);
	}

	@Test
	public void help() {
		// While help is shown, N, LEFT and the next arrow are ignored, so year and time point keep
		// their start values.
		click(900, 655);
		assertTrue(sketch.helpDisplayed);
		key('N');
		key(VK_LEFT);
		click(140, 566);
		assertEquals("2015", sketch.selectedYear);
		assertEquals(301, sketch.currentTimePoint);
		key('H');
		assertFalse(sketch.helpDisplayed);
		key('H');
		assertTrue(sketch.helpDisplayed);
		click(900, 655);
		assertFalse(sketch.helpDisplayed);
	}
}

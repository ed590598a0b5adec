import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.PrintWriter;
import java.util.Collections;

import org.junit.Test;

public class RulesTest extends RunningSketch {

	@Test
	public void fullSpeedStopsAtTheEnd() {
		click(994, 610); // speed slider, right end
		click(476, 610); // home
		key(' ');
		long deadline = System.currentTimeMillis() + 10000;
		while (sketch.animate && System.currentTimeMillis() < deadline) {
			frames(1);
		}
		assertEquals(1.0f, sketch.globalAnimationSpeed, 0);
		assertFalse(sketch.animate);
		assertEquals(301, sketch.currentTimePoint);
	}

	@Test
	public void lastOfManyTeamsCanBeScrolledToAndClicked() throws Exception {
		File file = File.createTempFile("year", ".csv");
		file.deleteOnExit();
		String blocks = String.join("", Collections.nCopies(302, "$$1$1$1$1$1$1$1$1"));
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			for (int i = 0; i < 25; i++) {
				out.println(i + "$team " + i + "$college" + blocks);
			}
		}
		sketch.years.addAvailableYear("2016", file.getAbsolutePath());
		key('N');
		key(java.awt.event.KeyEvent.VK_END);
		click(989, 300);
		assertEquals("2016", sketch.selectedYear);
		assertEquals(24, sketch.currentTeamLeft);
	}
}

/*
 * Checks rules behind the features: full-speed play stopping on the last time point, reaching the
 * last of many teams, which fields of a data line fill a state, how totals and changes are
 * computed, and name truncation. Some tests drive the live sketch; others build Team and State
 * directly as inner objects of the sketch. write turns lines into a temporary UTF-8 file for the
 * loader.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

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
		// The 10-second deadline makes a sketch that never stops fail on the asserts instead of
		// hanging.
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
		// Each line is id, name and category, then 302 blocks, one for each time point 0 to 301:
		// an empty field and eight 1s. With 25 teams, the last index is 24.
		String blocks = String.join("", Collections.nCopies(302, "$$1$1$1$1$1$1$1$1"));
		String[] lines = new String[25];
		for (int i = 0; i < 25; i++) {
			lines[i] = i + "$team " + i + "$college" + blocks;
		}
		// 2016 follows 2015, so N selects it; END scrolls to the list's end, where the click hits
		// the last team.
		sketch.years.addAvailableYear("2016", write(lines).getAbsolutePath());
		key('N');
		key(java.awt.event.KeyEvent.VK_END);
		click(989, 300);
		assertEquals("2016", sketch.selectedYear);
		assertEquals(24, sketch.currentTeamLeft);
	}

	@Test
	public void dataLoaderReadsOffsetsOneToEightOfEachBlock() throws Exception {
		// Block j holds a skipped field, then j*10+1 to j*10+8, so state 301 must read 3011 to
		// 3018 in field order. The category unknown maps to OTHER.
		StringBuilder line = new StringBuilder("4$team$unknown");
		for (int j = 0; j < 302; j++) {
			line.append("$skipped");
			for (int offset = 1; offset <= 8; offset++) {
				line.append('$').append(j * 10 + offset);
			}
		}
		Visualisation.DataLoader loader = sketch.new DataLoader();
		loader.addAvailableYear("2015", write(line.toString()).getAbsolutePath());
		// For a year that is not loaded, next and previous return it unchanged and get returns
		// null.
		assertEquals("1999", loader.getNext("1999"));
		assertEquals("1999", loader.getPrev("1999"));
		assertNull(loader.get("1999"));

		Visualisation.Team team = loader.get("2015").teams.get(0);
		assertEquals(Visualisation.Team.OTHER, team.category);
		Visualisation.State s = team.states[301];
		assertArrayEquals(new int[] { 3011, 3012, 3013, 3014, 3015, 3016, 3017, 3018 },
				new int[] { s.numberOfLogical, s.numberOfProgramming, s.numberOfIdea, s.scoreLogical,
						s.scoreProgramming, s.scoreIdea, s.bonus, s.penalisation });
	}

	@Test
	public void penalisationLowersTotalAndChange() {
		Visualisation.Team team = sketch.new Team();
		team.states[0] = sketch.new State();
		Visualisation.State s = team.states[1] = sketch.new State();
		// Distinct powers of two expose any missing term or wrong sign: 1+2+4+8-16 = -1, and
		// against an all-zero state 0 the change is also -1.
		s.scoreLogical = 1;
		s.scoreProgramming = 2;
		s.scoreIdea = 4;
		s.bonus = 8;
		s.penalisation = 16;
		assertEquals(-1, s.getTotalScore());
		assertEquals(-1, team.getChangeBetweenStates(1, 0));
	}

	@Test
	public void changesAreNewestFirstAndAsLongAsTheSpeedGives() {
		Visualisation.Team team = sketch.new Team();
		for (int i = 0; i < 4; i++) {
			team.states[i] = sketch.new State();
			// Totals are 0, 1, 4, 9, so the changes newest first are 5, 3, 1 and 0. At speed 1 the
			// array has 25 entries, and those past the history are 0.
			team.states[i].scoreIdea = i * i;
		}
		sketch.globalAnimationSpeed = 1;
		sketch.currentTimePoint = 3;
		int[] changes = team.getChanges();
		assertEquals(25, changes.length);
		assertArrayEquals(new int[] { 5, 3, 1, 0 }, java.util.Arrays.copyOf(changes, 4));
		assertEquals(0, changes[24]);
	}

	@Test
	public void truncateKeepsAtMostMaxLength() {
		// The result stays within 20 characters: a longer name keeps 17 and gains three dots,
		// while exactly 20 stays as it is.
		assertEquals("abcdefghijklmnopq...", sketch.truncate("abcdefghijklmnopqrstu", 20));
		assertEquals("abcdefghijklmnopqrst", sketch.truncate("abcdefghijklmnopqrst", 20));
	}

	/**
	 * The file is deleted when the JVM exits; callers use its absolute path.
	 */
	static File write(String... lines) throws Exception {
		File file = File.createTempFile("year", ".csv");
		file.deleteOnExit();
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			for (String line : lines) {
				out.println(line);
			}
		}
		return file;
	}
}

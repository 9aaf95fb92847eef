package P3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import Interval.IntervalTest;

public class HmmTest {
	static final int[][] PANEL = {{0, 0, 1}, {0, 1, 1}, {1, 0, 0}, {0, 0, 0}};
	static final int[][] ROWS = {{0, 0, 1}, {0, 1, 1}, {0, 0, 0}, {1, 0, 0}, {0, 0, 1}};

	@Test
	public void p1OfAnIntervalWhoseRIsOneIsANumber() throws Exception {
		Hmm hmm = new Hmm(PANEL, ROWS[0], ROWS, new int[] {1, 1, 1}, 0.000778, 5, 0.5, 1);

		hmm.recursiveGetSitaAndP1(5, 0.01);

		assertFalse(Double.isNaN(hmm.P1));
	}

	@Test
	public void mostLikelyRSequencePrintsAStatePath() throws Throwable {
		Hmm hmm = new Hmm(PANEL, ROWS[0], new int[] {0, 0, 0}, 0.000778, 5, 0.5, 1);
		hmm.execute();

		String path = IntervalTest.printed(hmm::MostLikelyRSequence);

		assertTrue(path, path.matches("sequece: [0-3] [0-3] [0-3]"));
	}
}

/*
 * Exercises Hmm on a four-row panel of three sites: the P1 estimate, the printed state path, the
 * forward and backward passes over eight R sub-states, and the stay-or-jump posterior. The tests
 * that read alphaR, betaR or JtX first run the matching compute methods, with the forward pass
 * before the backward pass.
 */
package P3;

import static org.junit.Assert.assertEquals;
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
		assertEquals(4, hmm.nbStates());
	}

	@Test
	public void forwardRPassStartsFromEachSubStatesPriorAndAgreesWithTheBackwardPass() throws Exception {
		Hmm hmm = new Hmm(PANEL, ROWS[0], new int[] {0, 1, 1}, 0.000778, 5, 0.9, 1);
		for (int i = 0; i < 8; i++) {
			hmm.setRPI(i, i % 2 == 0 ? 0.2 : 0.05);
		}

		hmm.computeAlphaR();
		hmm.computeBetaR();

		// The expected 4 is the prior ratio set above, 0.2 / 0.05. So the other factors in alphaR
		// at the first site must be equal for sub-states 0 and 1.
		assertEquals(4, hmm.alphaR[0][0] / hmm.alphaR[0][1], 1e-9);
		double[] likelihood = new double[3];
		for (int t = 0; t < 3; t++) {
			for (int i = 0; i < 8; i++) {
				likelihood[t] += hmm.alphaR[t][i] * hmm.betaR[t][i];
			}
		}
		// The sum of alpha times beta over all states equals the sequence likelihood at every
		// site. The tolerance scales with that likelihood.
		assertEquals(likelihood[0], likelihood[1], likelihood[0] * 1e-9);
		assertEquals(likelihood[0], likelihood[2], likelihood[0] * 1e-9);
	}

	@Test
	public void stayOrJumpPosteriorSeesTheAlleleAfterTheStep() throws Exception {
		Hmm hmm = new Hmm(new int[][] {{0, 0, 0}, {1, 1, 1}}, new int[] {0, 0, 1}, new int[] {0, 0, 0}, 0.000778, 5, 0.5, 0.01);
		hmm.computeAlphaS();
		hmm.computeBetaS();

		hmm.computeJtX();

		// row 0 jumps to row 1 between the last two sites
		assertTrue(hmm.JtX[1][1] > 0.9);
	}
}

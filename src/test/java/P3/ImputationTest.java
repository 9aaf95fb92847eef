/*
 * Fits Imputation on fixed panels and observed rows, where a 9 marks a missing site. It then
 * checks the imputed genotypes, the fitted sita and the printed most-likely path. fitted builds
 * each model on PANEL and runs execute before anything is read from it.
 */
package P3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import Interval.IntervalTest;

public class ImputationTest {
	/** The panel, miu, sita and distance of Imputation.main. */
	static final int[][] PANEL = {{0, 0, 0, 0, 0, 1, 1, 1, 0, 1}, {0, 0, 0, 1, 0, 1, 1, 0, 0, 1},
			{1, 1, 0, 1, 1, 0, 1, 0, 1, 1}, {1, 1, 0, 0, 0, 1, 0, 1, 1, 1}};

	static Imputation fitted(int... row) throws Exception {
		Imputation hmm = new Imputation(PANEL, row, 0.000778, 5, 0.01);
		hmm.execute(20, 0.001);
		return hmm;
	}

	@Test
	public void missingSitesTakeTheAlleleOfTheMatchingPanelRow() throws Exception {
		assertArrayEquals(PANEL[0], fitted(0, 0, 0, 0, 9, 1, 1, 1, 0, 1).imputateGeno());
		assertArrayEquals(PANEL[0], fitted(0, 0, 0, 9, 9, 1, 1, 1, 0, 1).imputateGeno());
		assertArrayEquals(PANEL[2], fitted(1, 1, 0, 1, 1, 0, 1, 0, 1, 9).imputateGeno());
		assertArrayEquals(PANEL[3], fitted(9, 1, 0, 0, 0, 1, 0, 1, 1, 1).imputateGeno());
		// Sites 3 and 4 are filled from row 0, the nearest match. The observed 0 at site 5 is
		// kept, even though row 0 has a 1 there.
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0, 1, 1, 0, 1}, fitted(0, 0, 0, 9, 9, 0, 1, 1, 0, 1).imputateGeno());
		// site 5 rules out row 2, the only row with a 1 at site 4, also after earlier missing sites
		assertEquals(0, fitted(0, 0, 0, 0, 9, 1, 1, 0, 1, 1).imputateGeno()[4]);
		assertEquals(0, fitted(9, 0, 0, 1, 9, 1, 1, 0, 1, 1).imputateGeno()[4]);
	}

	@Test
	public void sitaFitSeesTheAlleleAfterAJumpAndStopsAfterMaxIterNumSteps() throws Exception {
		Imputation jump = new Imputation(new int[][] {{0, 0, 0}, {1, 1, 1}}, new int[] {0, 0, 1}, 0.000778, 5, 0.01);
		jump.computeAlphaS();
		jump.computeBetaS();
		jump.computeJtX();
		assertTrue(jump.JtX[1][1] > 0.9);

		// here every Newton step raises sita, until e^(-sita) underflows near sita = 746
		Imputation rising = new Imputation(new int[][] {{1, 1, 0}, {0, 0, 1}, {1, 1, 1}}, new int[] {0, 9, 1}, 0.000778, 5, 1);
		rising.execute(20, 0.001);
		// This bound shows that execute stops after its 20 steps, well before sita reaches the
		// underflow point.
		assertTrue(String.valueOf(rising.sita), rising.sita < 100);
	}

	@Test
	public void mostLikelySequencePrintsThePanelRowPath() throws Throwable {
		Imputation hmm = fitted(0, 0, 0, 1, 0, 1, 1, 0, 0, 9);

		// The observed sites equal PANEL[1] wherever they are given, so the printed path stays on
		// row 1 throughout.
		assertEquals("sequece: 1 1 1 1 1 1 1 1 1", IntervalTest.printed(hmm::getMostLikelySequence));
	}
}

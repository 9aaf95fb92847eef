package P3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0, 1, 1, 0, 1}, fitted(0, 0, 0, 9, 9, 0, 1, 1, 0, 1).imputateGeno());
	}

	@Test
	public void mostLikelySequencePrintsThePanelRowPath() throws Throwable {
		Imputation hmm = fitted(0, 0, 0, 1, 0, 1, 1, 0, 0, 9);

		assertEquals("sequece: 1 1 1 1 1 1 1 1 1", IntervalTest.printed(hmm::getMostLikelySequence));
	}
}

/*
 * Checks two steps of calculateP1 using fields set by hand instead of read from files. The first
 * counts the observed R of an interval matrix; the second merges per-interval R values into one R
 * per column.
 */
package P3;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Interval.OneInterval;

public class calculateP1Test {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void intervalRCountsEachRowUnderItsOwnLabel() throws Exception {
		File filtered = folder.newFile("filtered.txt");
		Files.write(filtered.toPath(), Arrays.asList("00A", "00A", "11C", "11C"));
		calculateP1 cal = new calculateP1();
		// Set to the two columns of the matrix before the call.
		cal.ObserveColNum = 2;

		int[] r = cal.getIntervalObserveR(new int[][] {{0, 0}, {0, 0}, {1, 1}, {1, 1}}, filtered.getPath());

		assertArrayEquals(new int[] {1, 1}, r);
	}

	@Test
	public void overlapTakesTheRWithTheLargerP1AgainstTheIntervalJustBefore() throws Exception {
		Constructor<OneInterval> interval = OneInterval.class.getDeclaredConstructor(int.class, int.class);
		// setAccessible lets this test call the (int, int) constructor whatever its access
		// modifier.
		interval.setAccessible(true);
		calculateP1 cal = new calculateP1();
		// as maximum_k_cover gives it: from the last interval of the path back to the first
		cal.finalInterval = Arrays.asList(interval.newInstance(4, 6), interval.newInstance(2, 4), interval.newInstance(0, 2));
		cal.finalObserveR = new int[][] {{0, 0, 0}, {1, 1, 1}, {0, 0, 0}};
		cal.finalP1 = new double[] {0.1, 0.9, 0.2};
		cal.ObserveColNum = 7;

		assertArrayEquals(new int[] {0, 0, 1, 1, 1, 0, 0}, cal.computeFinalR());

		// a path whose first interval starts at column 2
		cal.finalInterval = Arrays.asList(interval.newInstance(4, 6), interval.newInstance(2, 4));
		// The expected array pairs row k of finalObserveR and finalP1 with the k-th interval
		// counted from column 0. So 2-4 has R 1 and P1 0.9, and 4-6 has R 0 and P1 0.1. Column 4
		// takes the 1, and columns 0 and 1, which lie outside every interval, stay 0.
		cal.finalObserveR = new int[][] {{1, 1, 1}, {0, 0, 0}};
		cal.finalP1 = new double[] {0.9, 0.1};
		assertArrayEquals(new int[] {0, 0, 1, 1, 1, 0, 0}, cal.computeFinalR());
	}
}

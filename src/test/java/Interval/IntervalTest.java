/*
 * Checks the console output of the Interval mains, plus two helpers of FindMaximumInterval and
 * Interval_2, against fixed expectations. printed swaps System.out for an in-memory stream so that
 * each main's text can be compared as one string.
 */
package Interval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class IntervalTest {

	/** What a main prints, with every run of white space folded into one blank. */
	public static String printed(ThrowingRunnable main) throws Throwable {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush is on so that nothing printed is left in the buffer. The finally block
		// restores the old stream even when main throws, so later tests still print to the
		// console.
		System.setOut(new PrintStream(out, true));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		// Folding white space lets the expected strings ignore how each main breaks lines or pads
		// its numbers.
		return out.toString().trim().replaceAll("\\s+", " ");
	}

	@Test
	public void maximumIntervalPrintsCoresGroupsAndTheHeaviestPath() throws Throwable {
		// The trailing 9 equals the number of intervals in the path printed just before it, which
		// runs from 30-32 back to 0-0.
		assertEquals("Core result 0--0 1--5 10--10 12--13 14--17 18--22 26--26 28--29 30--32"
				+ " group[0]: 0---0 group[1]: 1---9 group[2]: 6---11 group[3]: 11---13 group[4]: 14---17"
				+ " group[5]: 18---25 group[6]: 23---27 group[7]: 27---29 group[8]: 30---32"
				+ " 30-32 27-29 23-27 18-25 14-17 11-13 6-11 1-9 0-0 9",
				printed(() -> FindMaximumInterval.main(new String[0])));
	}

	@Test
	public void scansPrintTheirIntervals() throws Throwable {
		assertEquals("LRScan result: 0--0 1--8 9--10 11--12 13--16 17--24 25--26 27--28 29--31",
				printed(() -> LRScan.main(new String[0])));
		assertEquals("RLScan result: 0--0 1--5 6--9 10--12 13--16 17--21 22--25 26--28 29--31",
				printed(() -> RLScan.main(new String[0])));
		assertEquals("UberScan result: 0--0 1--8 6--10 10--12 13--16 17--24 22--26 26--28 29--31",
				printed(() -> UberScan.main(new String[0])));
		assertEquals("-1", printed(() -> Interval_2.main(new String[0])));
	}

	@Test
	public void disjointIntervalsHaveNoOverlapAndGiveNoCore() {
		assertNull(FindMaximumInterval.overlapping(new OneInterval(5, 6), new OneInterval(1, 2)));
		// Only 0-1 appears in both lists, so the core holds one interval.
		assertEquals(1, new FindMaximumInterval().getCore(Arrays.asList(new OneInterval(0, 1), new OneInterval(5, 6)),
				Arrays.asList(new OneInterval(0, 1), new OneInterval(2, 3))).size());
	}

	@Test
	public void fgtRejectsAnIllegalBeginIndex() {
		int[][] haplotypes = {{0, 1}, {1, 0}};
		assertThrows(Exception.class, () -> new Interval_2().FGT(haplotypes, -1, 1));
		assertThrows(Exception.class, () -> new Interval_2().FGT(haplotypes, 1, 0));
	}
}

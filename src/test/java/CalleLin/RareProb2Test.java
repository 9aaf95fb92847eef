/*
 * Feeds RareProb2.main a seeded file of 60 labelled 0/1 rows and checks the R values it writes
 * under tmp. The test recomputes R itself: it takes intervals from calculateP1.getInterval on the
 * filtered file and compares the share of 1s in C rows with that in A rows. Each site's R must
 * match the result of at least one interval that covers it, and the run must yield both a 0 and a
 * 1.
 */
package CalleLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Interval.OneInterval;
import P3.calculateP1;

/** Runs with target/ as working folder, where the program writes data/filtered and tmp. */
public class RareProb2Test {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** 30 case and 30 control rows of 30 sites; cases carry more 1s at sites 10-15. */
	static String genotypes() {
		Random rand = new Random(7);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 60; i++) {
			for (int site = 0; site < 30; site++) {
				boolean enriched = site >= 10 && site <= 15;
				// Rows 0-29 are labelled A and rows 30-59 are labelled C. Outside sites 10-15 an A
				// row is always 0, while a C row is 1 with chance 0.04. Inside that range A rows
				// reach 0.3 against 0.08 for C. So an interval away from 10-15 tends to give
				// shareR 1, and one inside it tends to give 0.
				double p = i < 30 ? (enriched ? 0.3 : 0) : (enriched ? 0.08 : 0.04);
				rows.append(rand.nextDouble() < p ? '1' : '0');
			}
			rows.append(i < 30 ? "A\n" : "C\n");
		}
		return rows.toString();
	}

	/** 1 when the share of 1s among C rows over the interval's columns beats that among A rows. */
	static String shareR(List<String> rows, OneInterval interval) {
		double[] ones = new double[2], cells = new double[2];
		for (String row : rows) {
			int c = row.endsWith("C") ? 1 : 0;
			for (int j = interval.begin; j <= interval.end; j++) {
				cells[c]++;
				ones[c] += row.charAt(j) - '0';
			}
		}
		// If no C row or no A row is kept, that share is 0/0, which is NaN. Any comparison with
		// NaN is false, so the result is then 0.
		return ones[1] / cells[1] > ones[0] / cells[0] ? "1" : "0";
	}

	@Test
	public void writesTheROfEachSiteFromTheSharesOfItsInterval() throws Exception {
		new File("data/filtered").mkdirs();
		new File("tmp").mkdirs();
		File in = folder.newFile("rare.txt");
		Files.write(in.toPath(), genotypes().getBytes());

		RareProb2.main(new String[] {"-i", in.getPath(), "-r", new File(folder.getRoot(), "refpanel.txt").getPath()});

		List<String> kept = Files.readAllLines(Paths.get("data/filtered/rare.txt"));
		String[] r = new String(Files.readAllBytes(Paths.get("tmp/rare.txt_initR.seq"))).trim().split(" ");
		assertEquals(30, r.length);
		List<OneInterval> intervals = new calculateP1().getInterval("data/filtered/rare.txt");
		for (int site = 0; site < r.length; site++) {
			Set<String> allowed = new HashSet<>();
			for (OneInterval interval : intervals) {
				// If no interval covers a site, allowed stays empty and that site's assertion
				// fails.
				if (interval.begin <= site && site <= interval.end) {
					allowed.add(shareR(kept, interval));
				}
			}
			assertTrue("site " + site + ": " + r[site] + " not in " + allowed, allowed.contains(r[site]));
		}
		assertTrue(Arrays.asList(r).containsAll(Arrays.asList("0", "1")));
	}
}

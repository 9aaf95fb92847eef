/*
 * Drives the RealData, mafCount and controlGen entry points on small inputs and reads back the
 * files they write under the working folder. MERGED is a tab-separated table with a header line.
 * PartFileChrom and findSpecific read it through a BufferedReader and write one individual-by-site
 * matrix per chromosome, with each row ending in A.
 */
package alteRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs with target/ as working folder, where the programs write chromPart and control.txt. */
public class alteRexTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Column 0 site, 3 chromosome, 14 individual; ind1 holds three sites on chromosome 1. */
	static final String MERGED = "site\t1\t2\tchrom\t4\t5\t6\t7\t8\t9\t10\t11\t12\t13\tind\n"
			+ line("s1", 1, "ind1") + line("s2", 1, "ind1") + line("s1", 1, "ind2") + line("s3", 1, "ind1")
			+ line("s4", 2, "ind2") + line("s5", 2, "ind3") + line("s4", 2, "ind3")
			+ line("s6", 3, "ind1") + line("s7", 3, "ind2");

	static String line(String site, Object chrom, String individual) {
		// Every line carries alleles A and G and zeros in the unused columns, so only site,
		// chromosome and individual vary.
		return site + "\tA\tG\t" + chrom + "\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t" + individual + "\n";
	}

	@BeforeClass
	public static void chromPart() {
		// Created once before any test, because the RealData calls write into chromPart.
		new File("chromPart").mkdirs();
	}

	static List<String> lines(String path) throws Exception {
		return Files.readAllLines(Paths.get(path));
	}

	@Test
	public void splitsEveryChromosomeIntoAnIndividualBySiteMatrix() throws Exception {
		RealData.PartFileChrom(new BufferedReader(new StringReader(MERGED)), 4);

		// Rows follow the first appearance of each individual, and columns follow the first
		// appearance of each site. On chromosome 1, ind1 holds s1, s2 and s3, giving 111A, while
		// ind2 holds only s1, giving 100A. Chromosome 4 has no lines, so its file is written but
		// empty.
		assertEquals(Arrays.asList("111A", "100A"), lines("chromPart/1.txt"));
		assertEquals(Arrays.asList("10A", "11A"), lines("chromPart/2.txt"));
		assertEquals(Arrays.asList("10A", "01A"), lines("chromPart/3.txt"));
		assertTrue(lines("chromPart/4.txt").isEmpty());
	}

	@Test
	public void findSpecificWritesTheMatrixOfAChromosomeAfterTheFirst() throws Exception {
		RealData.findSpecific(2, new BufferedReader(new StringReader(MERGED)));

		assertEquals(Arrays.asList("10A", "11A"), lines("chromPart/2.new.txt"));
	}

	@Test
	public void aNonNumericChromosomeAfterTheNumberedOnesEndsTheLast() throws Exception {
		String merged = MERGED + line("s8", "X", "ind4");

		RealData.PartFileChrom(new BufferedReader(new StringReader(merged)), 3);
		RealData.findSpecific(3, new BufferedReader(new StringReader(merged)));

		assertEquals(Arrays.asList("10A", "01A"), lines("chromPart/3.txt"));
		assertEquals(Arrays.asList("10A", "01A"), lines("chromPart/3.new.txt"));
	}

	@Test
	public void mafCountsOnlyOnesOnEveryLine() throws Exception {
		File matrix = folder.newFile("1.txt");
		Files.write(matrix.toPath(), Arrays.asList("110A", "100A", "000A", "101A"));

		mafCount.mafcal(matrix.getPath());

		// Line k is the share of rows with a 1 in column k. Column 0 has three 1s in four rows,
		// giving 0.75, and the label column A counts as 0.0.
		assertEquals(Arrays.asList("0.75", "0.25", "0.25", "0.0"), lines(matrix.getPath() + "_maf"));
	}

	@Test
	public void controlsCarryAboutMafTimesTheirNumberOfOnes() throws Exception {
		controlGen.conGen(new double[] {0.1, 0, 0.02}, 1000);

		List<String> rows = lines("control.txt");
		assertEquals(1000, rows.size());
		int[] ones = new int[3];
		for (String row : rows) {
			assertEquals(3, row.length());
			for (int i = 0; i < 3; i++) {
				ones[i] += row.charAt(i) - '0';
			}
		}
		// The expected counts are 100 and 20 out of 1000 rows; the windows leave room for random
		// draws.
		assertTrue(ones[0] >= 60 && ones[0] <= 140);
		assertEquals(0, ones[1]);
		assertTrue(ones[2] >= 5 && ones[2] <= 40);
	}
}

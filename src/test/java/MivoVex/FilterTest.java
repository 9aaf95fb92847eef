/*
 * Runs Filter on small labelled files and checks which rows reach the output file and what goes
 * into the reference panel file. It then checks that an HMM built directly yields distributions
 * that sum to one. Filter does all its work in its constructor: it reads the input path and writes
 * the output and panel paths it is given.
 */
package MivoVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void dropsCasesFarFromThePanelAndKeepsEveryControl() throws Exception {
		List<String> input = new ArrayList<>();
		// This unlabelled first line is expected to pass through unchanged as the first output
		// line.
		input.add("10110010");
		for (int i = 0; i < 9; i++) {
			input.add(i % 3 == 0 ? "00100000A" : "00000000A");
		}
		// This is the one case with 1s at sites 5 and 6, which none of the other cases has; it is
		// the row expected to be dropped.
		input.add("00000110A");
		input.add("10000000C");
		input.add("01000000C");
		input.add("00000110C");
		File in = folder.newFile("60-0.02");
		File out = new File(folder.getRoot(), "fitered.txt");
		File panel = new File(folder.getRoot(), "referencePanel.txt");
		Files.write(in.toPath(), input);

		new Filter(in.getPath(), out.getPath(), panel.getPath(), 1, 0.000778, 5, 1, 20, 0.000001);

		List<String> kept = Files.readAllLines(out.toPath());
		assertEquals("10110010", kept.get(0));
		assertFalse(kept.contains("00000110A"));
		assertEquals(input.subList(1, 10), kept.subList(1, 10));
		// With the case at input index 10 dropped, the three controls move up by one place and end
		// the output.
		assertEquals(input.subList(11, 14), kept.subList(10, kept.size()));
		// The panel is expected to hold 20 lines, the same number passed to Filter as its eighth
		// argument.
		assertEquals(20, Files.readAllLines(panel.toPath()).size());
	}

	@Test
	public void twoCasesMatchingThePanelUpToTheLastSiteAreKeptAndDrawnIntoThePanel() throws Exception {
		List<String> input = Arrays.asList("00000001A", "00000001A", "00000000C", "00000000C");
		File in = folder.newFile("two");
		File out = new File(folder.getRoot(), "fitered.txt");
		File panel = new File(folder.getRoot(), "referencePanel.txt");
		Files.write(in.toPath(), input);

		new Filter(in.getPath(), out.getPath(), panel.getPath(), 0, 0.000778, 5, 1, 20, 0.01);

		assertEquals(input, Files.readAllLines(out.toPath()));
		assertTrue(Files.readAllLines(panel.toPath()).containsAll(Arrays.asList("00000001", "00000000")));
	}

	@Test
	public void hmmPosteriorsSumToOneAtEveryPosition() {
		HMM hmm = new HMM(new int[][] {{0, 0, 1}, {0, 1, 1}, {1, 0, 0}}, new int[] {0, 1, 1}, 0.000778, 5, 1);

		hmm.execute(20, 0.01);

		for (int t = 0; t < 3; t++) {
			assertEquals(1, Arrays.stream(hmm.StX[t]).sum(), 1e-9);
		}
		for (int t = 0; t < 2; t++) {
			// This is checked at the first two positions only, one fewer than the three sites.
			assertEquals(1, Arrays.stream(hmm.gama[t]).sum(), 1e-9);
		}
	}
}

package alteRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/** Runs with target/ as working folder, where the programs write chromPart and control.txt. */
public class alteRexTest {
	static List<String> lines(String path) throws Exception {
		return Files.readAllLines(Paths.get(path));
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
		assertTrue(ones[0] >= 60 && ones[0] <= 140);
		assertEquals(0, ones[1]);
		assertTrue(ones[2] >= 5 && ones[2] <= 40);
	}
}

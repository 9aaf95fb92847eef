/*
 * Reads command-line options as flag/value pairs, derives working file paths from the input file
 * name, and passes everything to calculateP1.run, which filters the input, estimates P1 per
 * interval and writes the merged r vector.
 */
package CalleLin;

import P3.calculateP1;

public class RareProb2 {
	
	public static void main (String[] args) throws Exception {
		
		// The two paths have no defaults; each numeric option keeps the value set here unless its
		// flag appears.
		String referencePanelFile = null;
		String inputFileName = null;
		String inputFilePath = null;
		String filteredFileName = null;
		String filteredFilePath = null;
		String RFileName = null;
		String RFilePath = null;
		double sita = 5.0;
		double P1 = 0.5;
		double miu = 0.000778;
		double distance = 1;
		double delta = 0.01;
		
		int iterationNum = 5;
		int isXExist = 0;
		double proThreshold = 0.000001;
		int referencePanelNum = 20;
		
		// Arguments are read two at a time, flag then value; an unrecognised flag is skipped with
		// its value, and a repeated flag overrides the earlier one.
		for (int i = 0; i < args.length; i += 2) {
		
			if (args[i+1] != null && args[i].equals("-r")) {
				referencePanelFile = args[i+1];
			} else if (args[i+1] != null && args[i].equals("-i")) {
				inputFilePath = args[i+1];	
			} else if (args[i+1] != null && args[i].equals("-s")) {
				sita = Double.parseDouble(args[i+1]);	
			} else if (args[i+1] != null && args[i].equals("-p")) {
				P1 = Double.parseDouble(args[i+1]);
			} else if (args[i+1] != null && args[i].equals("-d")) {
				distance = Double.parseDouble(args[i+1]);
			} else if (args[i+1] != null && args[i].equals("-n")) {
				iterationNum = Integer.parseInt(args[i+1]);
			} else if (args[i+1] != null && args[i].equals("-t")) {
				delta = Double.parseDouble(args[i+1]);
			} else if (args[i+1] != null && args[i].equals("-m")) {
				miu = Double.parseDouble(args[i+1]);
			} else if (args[i+1] != null && args[i].equals("-x")) {
				// Any value other than "1" or "0" leaves isXExist unchanged.
				if (args[i+1].equals("1")) {
					isXExist = 1;
				} else if (args[i+1].equals("0")) {
					isXExist = 0;
				}
			} else if (args[i+1] != null && args[i].equals("-h")) {
				proThreshold = Double.parseDouble(args[i+1]);
			}else if (args[i+1] != null && args[i].equals("-l")) {
				referencePanelNum = Integer.parseInt(args[i+1]);
			}
			
			
		}
		// The base name is the text after the last '/'; e.g. -i data/raw/s1.txt gives filtered
		// path ./data/filtered/s1.txt and R path ./tmp/s1.txt_initR.seq.
		String[] str = inputFilePath.split("/");
	    inputFileName = str[str.length-1];
	    
		filteredFileName = inputFileName;
		filteredFilePath = "./data/filtered/" + filteredFileName;
		RFileName = filteredFileName + "_initR.seq";
		RFilePath = "./tmp/" + RFileName;
		
		
		calculateP1 cal = new calculateP1();
		cal.run(inputFilePath, filteredFilePath, referencePanelFile, RFilePath, sita, miu, distance, P1, iterationNum, delta, isXExist, proThreshold, referencePanelNum);
		
	}
}

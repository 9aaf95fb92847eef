/*
 * Estimates a parameter P1 and an allelic status r for each of a set of intervals over genotype
 * columns, then merges the per-interval r values into one vector. run sets isXExist, then getP1
 * filters the input, loads the reference panel and filtered genotypes, finds the intervals and
 * runs an Hmm on each interval's slices. computeFinalR reads finalInterval, finalObserveR and
 * finalP1, so it must follow getP1. The dimension fields and both matrices are shared state filled
 * by getReference and getInterval.
 */
package P3;

import MivoVex.Filter;

import Interval.FindMaximumInterval;
import Interval.IntervalGroup;
import Interval.LRScan;
import Interval.OneInterval;
import Interval.RLScan;
import Interval.UberScan;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class calculateP1 {
	Imputation imputation;
	Hmm hmm;
	FindMaximumInterval find;
	/**
	 * These stay 0 until getInterval counts them; both being 0 is what triggers the counting pass.
	 */
	int ObserveColNum = 0;
	int ObserveRowNum = 0;
	int referenceRowNum = 0;
	int referenceColNum = 0;
	/**
	 * When 1, the first line of each genotype file is a header that every reader here skips.
	 */
	int isXExist = 0;
	
	int[][] referencePanel = null;
	int[][] genotypeData = null;
	
	List<OneInterval> finalInterval = null;
	/**
	 * finalObserveR and finalP1 are indexed in visiting order, the last interval of finalInterval
	 * first; computeFinalR relies on the same order.
	 */
	int[][] finalObserveR = null;
	double[] finalP1 = null;
	
	/**
	 * Parses the file into genotypeData and returns the chosen intervals. Each line holds one
	 * character per column plus a trailing label, so the width is the first data line's length
	 * minus one; e.g. "0110C" gives 4 columns.
	 */
	public List<OneInterval> getInterval (String dataFilePath) throws Exception{	

	
		File dataFile = new File(dataFilePath);
		BufferedReader in = new BufferedReader(new FileReader(dataFile));
		String str = null;
		
		if (this.ObserveRowNum == 0 && this.ObserveColNum == 0) {
			if (this.isXExist == 1) {
				str = in.readLine();
			} 
			//获得行数和列数
			if ((str = in.readLine())!=null && str!="") {				
				ObserveColNum = str.length() - 1;  //减去最后一列
				ObserveRowNum++;	
			}
			while ((in.readLine()) != null) {
				ObserveRowNum++;
			}			
			in.close();
		}
		
		
		genotypeData = new int[ObserveRowNum][ObserveColNum];
		str = null;	
		int row = 0;
		
		in = new BufferedReader(new FileReader(dataFile));			
		if (this.isXExist == 1) {
			in.readLine();
		} 
		// Characters other than '0' and '1' leave the cell at its default 0.
		while ((str = in.readLine()) != null) {
			for (int i = 0; i < ObserveColNum; i++) {
				if (str.charAt(i) == '0') {
					genotypeData[row][i] = 0;		
				} else if (str.charAt(i) == '1') {
					genotypeData[row][i] = 1;
				}				
			}	
			row++;		
		}		
		in.close();			
		
		//generate k independent intervals
		FindMaximumInterval FMI = new FindMaximumInterval();
		
		// LR and RL scan results are reduced to cores by getCore, grouped with the UberScan
		// intervals, and maximum_k_cover picks the returned intervals.
		LRScan lrscan = new LRScan();
		List<OneInterval> LRScanResult = lrscan.LRScanner(genotypeData);
		//call RL scan 
		RLScan rlscan = new RLScan();
		List<OneInterval> RLScanResult = rlscan.RLScanner(genotypeData);
		//call getCore() to find the overlapping cores
		List<OneInterval> coreList = FMI.getCore(LRScanResult, RLScanResult);
		UberScan uberscan = new UberScan();
		List<OneInterval> UberScanResult = uberscan.UberScanner(genotypeData);
		
		IntervalGroup[] group = FMI.group(coreList, UberScanResult);
		List<OneInterval> maxWeightPath = FMI.maximum_k_cover(group);
		
		return maxWeightPath;
		
		
	
	}
	
	/**
	 * Returns one P1 per interval in reverse list order, also storing the intervals and each
	 * interval's r in the final fields; sita and P1 are starting values handed to every Hmm.
	 */
	public double[] getP1 (String referencePanelFilePath, String dataFilePath, String outPutPath, double miu, double sita, double P1, double distance, int iterationNum, double delta, int referencePanelNum, double proThreshold) throws Exception {

		
		List<OneInterval> intervalList = new ArrayList<OneInterval>();
		//filter dataFile into outPutPath
		new Filter(dataFilePath, outPutPath, referencePanelFilePath, isXExist, miu, sita, distance, referencePanelNum, proThreshold);
		
		
		// The panel must be loaded before the loop slices it; genotypes come from the filtered
		// output, not the raw input.
		getReference (referencePanelFilePath);
		intervalList = getInterval (outPutPath);
		
		this.finalInterval = intervalList;
		ListIterator<OneInterval> iter = intervalList.listIterator();		
		OneInterval temp = null;
		
		//for each maximum independent interval
		int[][] referencePanelSegment = null;
		int[][] ObservationSegment = null; 
		
		int[] intervalR = null;
		double[] resultP1 = new double[intervalList.size()]; 
		this.finalObserveR = new int[finalInterval.size()][];
		
		
		int P1Count = 0;
		int intervalRCount = 0;
		
		// Moves the cursor past the last element so the backward walk below starts at the last
		// interval.
		while(iter.hasNext()){
			iter.next();
			if (iter.hasNext() == false) {
				break;
			}
		}
		
		while(iter.hasPrevious()) {
			
			
			temp = iter.previous();			
			
			// Each slice covers columns begin to end inclusive; e.g. begin 3, end 5 gives width 3.
			ObservationSegment = new int[this.ObserveRowNum][temp.end - temp.begin + 1];
			intervalR = new int[temp.end - temp.begin + 1];
			int count = 0;
			referencePanelSegment = new int[referenceRowNum][temp.end - temp.begin + 1];
			for (int i = 0; i < referencePanel.length; i++) {
				count = 0;
				for (int j = temp.begin; j <= temp.end; j++) {
					referencePanelSegment[i][count] = referencePanel[i][j];
					count++;
				}	
			}
			
			for (int i = 0; i < this.ObserveRowNum; i++) {
				count = 0;
				for (int j = temp.begin; j <= temp.end; j++) {
					ObservationSegment[i][count] = genotypeData[i][j];
					count++;
				}
			}
			
			
			intervalR = getIntervalObserveR(ObservationSegment, outPutPath);
			this.finalObserveR[intervalRCount] = intervalR;
			intervalRCount++;
			Hmm hmm = new Hmm(referencePanelSegment, ObservationSegment[0], ObservationSegment, intervalR, miu, sita, P1, distance);										
			
			
			hmm.recursiveGetSitaAndP1(iterationNum,delta);
			resultP1[P1Count] = hmm.P1;
			P1Count++;
			
		}
		
		this.finalP1 = resultP1;
		return resultP1;		
	}
	
	/*
	 * Determine r (the allelic status of the initial intervals) by comparing 
	 * the fraction of ones among reference ('C') rows with that among lab ('A') rows
	 */
	public int[] getIntervalObserveR(int[][]ObservationData, String outPutPath) throws IOException{
	
		
		// Counting is per cell, not per row, so the comparison is of one-fractions over all cells
		// of each row class; the result is either all ones or all zeros.
		int[] ObserveR =  new int[ObservationData[0].length];
		
		File originalData = new File(outPutPath);
		BufferedReader in = new BufferedReader(new FileReader(originalData));
		
		int oneInReferenceCount = 0;
		int oneInLabCount = 0;
		int labCount = 0;
		int referenceCount = 0;
		
		if (this.isXExist == 1) {
			in.readLine();
		}
		
		// Line i of the file is paired with row i of ObservationData; the label is the character
		// just past the last genotype column.
		for(int i = 0; i < ObservationData.length; i++) {
			
			String str = in.readLine();
			for(int j = 0; j < ObservationData[0].length; j++) {
				if (str != null) {
					
					if (str.charAt(ObserveColNum) == 'c' || str.charAt(ObserveColNum) == 'C') {
						referenceCount++;
						if (ObservationData[i][j] == 1) {
							
							oneInReferenceCount++;
							
						} 
						
					} else if (str.charAt(ObserveColNum) == 'a' || str.charAt(ObserveColNum) == 'A') {
						labCount++;
						if (ObservationData[i][j] == 1) {
							oneInLabCount++;
						} 
					}
				}
			}
			
		}
		
		// E.g. 6 of 10 reference cells against 2 of 8 lab cells gives 0.6 > 0.25 and all ones;
		// ties, or a class with no cells (0/0 is NaN), give all zeros.
		if ((double)oneInReferenceCount/referenceCount > (double)oneInLabCount/labCount ) {
			for (int i = 0; i < ObserveR.length; i++) {
				ObserveR[i] = 1;
			}
		}
		
		
		in.close();
		
		return ObserveR;
	}
	
	/**
	 * Columns covered by no interval stay 0; intervals are walked in the same reverse order as
	 * getP1 so index i matches finalObserveR[i] and finalP1[i].
	 */
	public int[]  computeFinalR() {
		
		int[] finalR = new int [ObserveColNum];
		int i = 0;
		ListIterator<OneInterval> iter = finalInterval.listIterator();
		OneInterval preInterval = null;
		OneInterval curInterval = null;
		while(iter.hasNext()){
			iter.next();
			if (iter.hasNext() == false) {
				break;
			}
		}
		
		if (iter.hasPrevious()) {
			preInterval = iter.previous();
		}
		
		// The first visited interval is copied whole.
		for (int j = 0; j< finalObserveR[0].length; j++) {
			finalR[preInterval.begin + j] = finalObserveR[0][j];
		}
		
		while(iter.hasPrevious()) {
			
			i++;
			curInterval = iter.previous();
			
			// For an overlap, the first overlappingSNPNum columns from curInterval.begin take r
			// from whichever interval has the higher P1, ties going to the previous one; e.g.
			// finalP1 0.3 then 0.6 picks the current one.
			if (FindMaximumInterval.overlapping(preInterval, curInterval) != null) {
				
				
				if (finalP1[i] > finalP1[i-1]) {
					for (int j = 0; j < FindMaximumInterval.overlappingSNPNum; j++) {
						finalR[curInterval.begin + j] = finalObserveR[i][j];
					}
				} else {
					for (int j = 0; j < FindMaximumInterval.overlappingSNPNum; j++) {
						finalR[curInterval.begin + j] = finalObserveR[i - 1][j];
					}
				}
				
				for (int j = FindMaximumInterval.overlappingSNPNum; j <  finalObserveR[i].length; j++ ) {
					finalR[curInterval.begin + j] = finalObserveR[i][j];
				}
				
			} else if (curInterval.end - curInterval.begin + 1 == 1) {
				finalR [curInterval.end] = finalObserveR[i][0];
			} else {		
				
				for (int j = 0; j < finalObserveR[i].length; j++) {
					finalR[curInterval.begin + j] = finalObserveR[i][j];
				}
				
			} 
			preInterval = curInterval;
			
		}
		return finalR;
	}
	
	
	/**
	 * Row count is the number of lines and width is the first line's length, with no label column;
	 * characters other than '0' and '1' stay 0.
	 */
	public void getReference (String referencePanelFilePath) throws IOException {
		
		File referencePanelFile = new File(referencePanelFilePath);
		BufferedReader reference = new BufferedReader(new FileReader(referencePanelFile));
		//get reference file's rownum and colnum
		int rowCount = 0;
		int colCount = 0;
		int row = 0;
		String str = null;
		if ((str = reference.readLine())!= null) {			
				rowCount++;
				colCount = str.length();
				
		
		} 
		
		while ((reference.readLine())!= null) {			
			rowCount++;
		} 	
		
		referencePanel = new int[rowCount][colCount];
		referenceColNum = colCount;
		referenceRowNum = rowCount;
		reference.close();
		
		reference = new BufferedReader(new FileReader(referencePanelFile));
		
		while ((str = reference.readLine())!= null) {
			
			
			for (int i = 0; i < colCount; i++) {

				if (str.charAt(i) == '0') {
					referencePanel[row][i] = 0;		
				} else if (str.charAt(i) == '1') {
					referencePanel[row][i] = 1;
				}		
				
			}	
			
			row++;
			
		}		
		
		
		reference.close();
	}
	
	public void run (String missDataPath, String outPutPath, String referencePath, String RFilePath, double sita, double miu, double distance, double P1, int iterationNum, double delta, int isXExist, double proThreshold, int referencePanelNum) throws Exception{
		// Must be set before getP1, since Filter, getInterval and getIntervalObserveR all use it.
		this.isXExist = isXExist;
		getP1(referencePath, missDataPath, outPutPath, miu, sita,  P1,  distance,  iterationNum,  delta, referencePanelNum, proThreshold);
		File Rfile = new File(RFilePath);
		BufferedWriter rout = new BufferedWriter(new FileWriter(Rfile));
		int[] R = computeFinalR();
		
		// Values are written space-separated with a trailing space and no newline.
		for (int i = 0; i < R.length; i++) {
			rout.write(Integer.toString(R[i]) + " ");
		}
		rout.flush();
		rout.close();
		
	}
	

	
}

/*
 * Splits SNP columns into intervals by scanning left to right, asking FGT2 whether each column
 * fits the interval starting at currentIntervalBeginIndex; -1 means it fits, any other value is a
 * breakpoint. A demo main prints the result for a fixed matrix.
 */
package Interval;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class UberScan {

	Interval_2 inter =new Interval_2();
	public List<OneInterval> UberScanner(int[][] HaplotypeArray) throws Exception{
		List<OneInterval> intervalsList=new ArrayList<OneInterval>();
		int currentIntervalLength=0;
		/*operation on every SNP of a single haplotype*/
		int currentIntervalBeginIndex=0;
		for(int currentSNP=0;currentSNP<(HaplotypeArray[0].length);currentSNP++) {
			/*FGT for the current SNP and Interval*/
			int breakpoint=inter.FGT2(HaplotypeArray, currentIntervalBeginIndex, currentSNP);			
			if(breakpoint==-1){				
				if(currentSNP!=currentIntervalBeginIndex){
					/*borrowed by next SNP*/
					currentIntervalLength++;
				}							
			}			
			else{		
				//add new OneInterval Object to the intervalsList 		
				intervalsList.add(new OneInterval(currentIntervalBeginIndex, currentIntervalBeginIndex+currentIntervalLength));
				/*update currentLength and currentIntervalStart*/				
				currentIntervalLength-=breakpoint-currentIntervalBeginIndex;
				// With the length already reduced by breakpoint minus begin, restarting after the
				// breakpoint keeps the interval ending at currentSNP, so emitted intervals can
				// overlap. Example: begin 0, length 3, breakpoint 1 at SNP 4 emits [0,3], then
				// length 2 and begin 2 give [2,4].
				currentIntervalBeginIndex=breakpoint+1;
			}						
		}		
		// No reversal is needed because intervals are gathered left to right.
		intervalsList.add(new OneInterval(currentIntervalBeginIndex, currentIntervalBeginIndex+currentIntervalLength));
		return intervalsList;
	}
	public static void main(String args[]) throws Exception{
		int[][] HaplotypeArray;
		HaplotypeArray=new int[][]{{1,1,1,1,1,0,1,0,1,1,1,1,1,0,1,0,1,1,1,1,1,0,1,0,1,1,1,1,1,0,1,0},
								    {0,1,1,0,1,0,1,1,1,0,1,0,0,1,0,0,0,1,1,0,1,0,1,1,1,0,1,0,0,1,0,0},
								    {0,0,1,0,1,1,1,0,1,0,1,1,1,1,1,0,0,0,1,0,1,1,1,0,1,0,1,1,1,1,1,0},
								    {1,0,0,0,1,1,0,0,0,1,0,0,0,0,1,0,1,0,0,0,1,1,0,0,0,1,0,0,0,0,1,0},
								    {1,0,0,0,1,1,1,0,0,1,1,0,0,0,1,0,1,0,0,0,1,1,1,0,0,1,1,0,0,0,1,0}
								  };
		UberScan uberscan=new UberScan();
		List<OneInterval> intervalsList=uberscan.UberScanner(HaplotypeArray);
		ListIterator<OneInterval> iter=intervalsList.listIterator();
		System.out.println("UberScan result:");
		while(iter.hasNext()){
			OneInterval tempInt=iter.next();
			System.out.println(tempInt.begin+"--"+tempInt.end);
		}

	}
}

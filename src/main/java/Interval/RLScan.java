/*
 * Splits the SNP columns of a haplotype matrix into consecutive intervals by scanning from the
 * rightmost column leftward, closing an interval whenever FGT_ReversedOrder rejects the next
 * column, then reversing the list into left-to-right order. A demo main prints the intervals for a
 * fixed matrix.
 */
package Interval;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class RLScan {

	Interval_2 inter =new Interval_2();
	public List<OneInterval> RLScanner(int[][] HaplotypeArray) throws Exception{
		List<OneInterval> intervalsList=new ArrayList<OneInterval>();
		int currentIntervalLength=0;
		/*operation on every SNP of a single haplotype*/
		int currentIntervalBeginIndex=(HaplotypeArray[0].length)-1;	
		/*(from the rightend SNP instead of leftend SNP)*/
		for(int currentSNP=(HaplotypeArray[0].length)-1;currentSNP>=0;currentSNP--) {
			/*FGT for the current SNP and Interval*/						
			if(inter.FGT_ReversedOrder(HaplotypeArray, currentSNP, currentIntervalBeginIndex)){					
				// Despite its name, currentIntervalBeginIndex is the right end; the first column
				// of an interval equals it and adds no length. Example with columns 0..4 failing
				// at column 1: [2,4] is emitted, then [0,1] after the loop.
				if(currentSNP!=currentIntervalBeginIndex){
					/*borrowed by next SNP*/
					currentIntervalLength++;
				}				
			}
			else{		
				//add new OneInterval Object to the intervalsList 		
				intervalsList.add(new OneInterval(currentIntervalBeginIndex-currentIntervalLength,currentIntervalBeginIndex));
				/*update currentIntervalStart*/
				currentIntervalBeginIndex=currentSNP;
				/*update currentIntervalLength*/
				currentIntervalLength=0;				
			}						
		}	
		// The last open interval is never closed inside the loop.
		intervalsList.add(new OneInterval(currentIntervalBeginIndex-currentIntervalLength,currentIntervalBeginIndex));
		return reverseOrderList(intervalsList);
		
	}
	static List<OneInterval> reverseOrderList(List<OneInterval> OriginalList){
		List<OneInterval> reversedList=new ArrayList<OneInterval>();
		ListIterator<OneInterval> iter=OriginalList.listIterator();
		OneInterval temp;
		// Moves the iterator to the end so the backward walk copies entries last to first into new
		// objects.
		while(iter.hasNext()){
			temp=iter.next();
		}
		while(iter.hasPrevious()) {
			temp=iter.previous();
			reversedList.add(new OneInterval(temp.begin,temp.end));
		}
		return reversedList;
	}
	public static void main(String args[]) throws Exception{
		int[][] HaplotypeArray;
		HaplotypeArray=new int[][]{
				{1,1,1,1,1,0,1,0,1,1,1,1,1,0,1,0,1,1,1,1,1,0,1,0,1,1,1,1,1,0,1,0},
				{0,1,1,0,1,0,1,1,1,0,1,0,0,1,0,0,0,1,1,0,1,0,1,1,1,0,1,0,0,1,0,0},
				{0,0,1,0,1,1,1,0,1,0,1,1,1,1,1,0,0,0,1,0,1,1,1,0,1,0,1,1,1,1,1,0},
				{1,0,0,0,1,1,0,0,0,1,0,0,0,0,1,0,1,0,0,0,1,1,0,0,0,1,0,0,0,0,1,0},
				{1,0,0,0,1,1,1,0,0,1,1,0,0,0,1,0,1,0,0,0,1,1,1,0,0,1,1,0,0,0,1,0}
		};
		RLScan rlscan=new RLScan();
		List<OneInterval> intervalsList=rlscan.RLScanner(HaplotypeArray);
		ListIterator<OneInterval> iter=intervalsList.listIterator();
		System.out.println("RLScan result:");
		while(iter.hasNext()){
			OneInterval temp=iter.next();
			System.out.println(temp.begin+"--"+temp.end);
		}

	}
}

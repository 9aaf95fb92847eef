/*
 * Splits the columns of a 0/1 matrix, scanning left to right, into consecutive intervals with
 * inclusive ends that together cover every column once. An interval grows while Interval_2.FGT
 * accepts the next column against every column already in it. A rejected column closes the
 * interval and starts a new one.
 */
package Interval;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class LRScan {
	Interval_2 inter=new Interval_2();
	/**
	 * At least one row is required, because the column count is read from row 0. For example, if
	 * column 3 conflicts with any of columns 0–2, the result begins with 0–2 and a new interval
	 * starts at 3.
	 */
	public   List<OneInterval> LRScanner(int[][] HaplotypeArray) throws Exception
	{
		List<OneInterval> intervalsList=new ArrayList<OneInterval>();
		int currentIntervalLength=0;
		int currentIntervalBeginIndex=0;
		 
		for(int currentSNP=0;currentSNP<HaplotypeArray[0].length;currentSNP++)
		{
			if(inter.FGT(HaplotypeArray,currentIntervalBeginIndex,currentSNP))
				
			{
				// The first column of an interval adds no length, which keeps begin + length equal
				// to the inclusive end.
				if(currentSNP!=currentIntervalBeginIndex)
				currentIntervalLength++;
				
			}
					
			else
				{
					
					intervalsList.add(new OneInterval(currentIntervalBeginIndex,currentIntervalBeginIndex+currentIntervalLength));
				
					currentIntervalBeginIndex=currentSNP;
					currentIntervalLength=0;
				}					
		}
		// Closes the last open interval, so the list is never empty.
		intervalsList.add(new OneInterval(currentIntervalBeginIndex,currentIntervalBeginIndex+currentIntervalLength));
		return intervalsList;					
	}
	
	public static void main(String[] args) throws Exception
	{
		
				int HaplotypeArray[][]={
				{1,1,1,1,1,0,1,0,1,1,1,1,1,0,1,0,1,1,1,1,1,0,1,0,1,1,1,1,1,0,1,0},
				{0,1,1,0,1,0,1,1,1,0,1,0,0,1,0,0,0,1,1,0,1,0,1,1,1,0,1,0,0,1,0,0},
				{0,0,1,0,1,1,1,0,1,0,1,1,1,1,1,0,0,0,1,0,1,1,1,0,1,0,1,1,1,1,1,0},
				{1,0,0,0,1,1,0,0,0,1,0,0,0,0,1,0,1,0,0,0,1,1,0,0,0,1,0,0,0,0,1,0},
				{1,0,0,0,1,1,1,0,0,1,1,0,0,0,1,0,1,0,0,0,1,1,1,0,0,1,1,0,0,0,1,0}				
		}; 
		LRScan lrscan=new LRScan();
		List<OneInterval> intervalsList=lrscan.LRScanner(HaplotypeArray);
		ListIterator<OneInterval> iter=intervalsList.listIterator();
		System.out.println("LRScan result:");
		while(iter.hasNext())
		{
			OneInterval interval=iter.next();
			System.out.println(interval.begin+"--"+interval.end);
		
		}				
	}
}

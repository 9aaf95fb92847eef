/*
 * Takes the left-to-right and right-to-left interval splits of a 0/1 matrix and pairs them by
 * position to form core intervals from their overlaps. It then groups the UberScan intervals by
 * the core each fully contains, and hands those groups to MaxPath for the final selection.
 * overlapping is static and writes the static overlappingSNPNum as a side effect. Each caller must
 * therefore read that count right after the call, before any other overlapping call replaces it.
 * main runs this pipeline on a fixed matrix and prints the cores, the groups, the chosen intervals
 * and MaxPath.MAXWEIGHT.
 */
package Interval;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class FindMaximumInterval {
	/**
	 * Each overlapping call sets this to the overlap's length with both ends inclusive, or to 0
	 * when the intervals do not overlap.
	 */
	public static int overlappingSNPNum=0; 
	LinkedInterval head;
	 static List<OneInterval> maxWeightPath = null;

	
	/**
	 * Pairs the i-th left-to-right interval with the i-th right-to-left interval and keeps each
	 * non-empty overlap. It stops at the end of the shorter list. For example, 0–5 and 3–8 give
	 * the core 3–5.
	 */
	public List<OneInterval> getCore(List<OneInterval> LRScanResult, List<OneInterval> RLScanResult)
	{
		List<OneInterval>  coreList=new ArrayList<OneInterval> ();
		OneInterval temp;
		ListIterator<OneInterval> iter1=LRScanResult.listIterator();
		ListIterator<OneInterval> iter2=RLScanResult.listIterator();
		while(iter1.hasNext()&&iter2.hasNext())
		{
			if((temp=overlapping(iter1.next(),iter2.next()))!=null)
					coreList.add(temp);						
		}
		return coreList;
	}
	
	/**
	 * Walks UberScan once and adds each interval to the group of the core it fully contains. Group
	 * i belongs to coreList index i. Both lists are expected in ascending position, because the
	 * cores are only ever advanced, never revisited.
	 */
	public IntervalGroup[] group(List<OneInterval> coreList, List<OneInterval> UberScan)
	{
		ListIterator<OneInterval> iter1=UberScan.listIterator();
		ListIterator<OneInterval> iter2=coreList.listIterator();
		OneInterval temp=null;
		OneInterval currentCore=null;
		int i=0;
		IntervalGroup group[]= new IntervalGroup[coreList.size()];
		for(int j=0;j<coreList.size();j++)
			group[j]=new IntervalGroup();
		
		if(iter2.hasNext())
		{
			currentCore=iter2.next();
		}
		
		while(iter1.hasNext())
		{
			temp=iter1.next();
			// An overlap that covers only part of the core is dropped, and the current core does
			// not change.
			if(overlapping(currentCore,temp)!=null)
			{		
				if(overlappingSNPNum==(currentCore.end-currentCore.begin+1))
					group[i].list.add(new OneInterval(temp.begin,temp.end));
			}
			else
			{
				// With no overlap, the loop moves forward through the cores, incrementing i, until
				// one core is fully covered by temp. Any skipped cores keep empty groups. Once the
				// cores run out, later intervals are added only if they contain the last core.
				while(true)
				{
					if(iter2.hasNext())
					{
						currentCore=iter2.next();
					
						i++;
						if(overlapping(currentCore,temp)!=null&&overlappingSNPNum==(currentCore.end-currentCore.begin+1))
							{   group[i].list.add(new OneInterval(temp.begin,temp.end));
								break;
							}
													
					}
					else  
						break;
				}
			}
		}
		return group;
	}
	
	
	public List<OneInterval> maximum_k_cover(IntervalGroup group[])
	{	
		
		return MaxPath.updateWeight(group);
	
	}
	
	int getMaxWeight()
	{
		return MaxPath.MAXWEIGHT;
	}

	
	//get the overlap of two intervals and set overlappingSNPNum
	public static OneInterval overlapping (OneInterval interval1, OneInterval interval2)
	{
		// The count is reset first, so a null result always leaves it at 0.
		overlappingSNPNum=0;
		OneInterval overlappingInterval=new OneInterval( );
		
		// The four branches cover these cases: the first interval starts first and ends inside the
		// second, the first contains the second, the second starts first and the first ends later,
		// or the first lies inside the second. For example, 2–6 and 4–9 take the first branch and
		// give 4–6 with count 3. Touching ends such as 2–4 and 4–9 give 4–4 with count 1.
		if((interval1.begin<=interval2.begin)&&(interval1.end <=interval2.end)&&(interval1.end>=interval2.begin))
		{
			overlappingInterval.begin=interval2.begin;
			overlappingInterval.end=interval1.end;
		}
		else if((interval1.begin<=interval2.begin)&&(interval1.end>=interval2.end)&&(interval1.begin<=interval2.end))
		{
			overlappingInterval.begin=interval2.begin;
			overlappingInterval.end=interval2.end;
		}
		else if((interval1.begin>=interval2.begin)&&(interval1.end>=interval2.end)&&(interval1.begin<=interval2.end))
		{
			overlappingInterval.begin=interval1.begin;
			overlappingInterval.end=interval2.end;
		}
		else if((interval1.begin>=interval2.begin)&&(interval1.end <= interval2.end))
		{
			overlappingInterval.begin=interval1.begin;
			overlappingInterval.end=interval1.end;
		}
		else 
			overlappingInterval=null;
		
		if(overlappingInterval!=null)
			overlappingSNPNum=overlappingInterval.end-overlappingInterval.begin+1;
			
		return overlappingInterval;
	
	}
	
	 public static void main(String[] args) throws Exception
	 {
         
	 				// Each entry is 0 or 1, since the column checks in Interval_2 count only those
	 				// two values.
	 				int HaplotypeArray[][]={
	 				{1,1,1,1,1,0,1,0,1,0,1,1,1,1,0,1,0,1,1,1,1,1,0,1,0,1,1,1,1,1,0,1,0},
					{0,1,1,0,1,0,1,1,1,0,0,1,0,0,1,0,0,0,1,1,0,1,0,1,1,1,0,1,0,0,1,0,0},
					{0,0,1,0,1,1,1,0,1,0,0,1,1,1,1,1,0,0,0,1,0,1,1,1,0,1,0,1,1,1,1,1,0},
					{1,0,0,0,1,1,0,0,0,0,1,0,0,0,0,1,0,1,0,0,0,1,1,0,0,0,1,0,0,0,0,1,0},
					{1,0,0,0,1,1,1,0,0,0,1,1,0,0,0,1,0,1,0,0,0,1,1,1,0,0,1,1,0,0,0,1,0}	 			
	 		 						}; 	 	
	 	FindMaximumInterval FMI =new FindMaximumInterval ();
	 				 		
	 	LRScan lrscan=new LRScan();
	 	List<OneInterval> LRScanResult=lrscan.LRScanner(HaplotypeArray);
	 				 		 	
	 	RLScan rlscan =new RLScan();
	 	List<OneInterval> RLScanResult=rlscan.RLScanner( HaplotypeArray);
	 
	 				   	
	 	List<OneInterval> coreList =FMI.getCore(LRScanResult,RLScanResult );
	 				 	
	 	ListIterator<OneInterval> iter=coreList.listIterator();
	 				   	System.out.println("Core result");	
	 				   	while(iter.hasNext())
	 				   	{
	 				   		OneInterval temp=iter.next();
	 				   		System.out.println(temp.begin+"--"+temp.end);
	 				   	}
	 		 			 	
	 	UberScan uberscan=new UberScan();
	 	List<OneInterval> UberScanResult=uberscan.UberScanner(HaplotypeArray);
	 		
	 	
	 	// Grouping needs the cores from getCore, and getCore needs both scans, so these calls must
	 	// run in this order.
	 	IntervalGroup group[]=FMI.group( coreList,UberScanResult  );	
	 	 	
	 				 	
	 	List<OneInterval> maxWeightPath=FMI.maximum_k_cover(group);	 
	 		 				   	
	 				   	for(int k=0;k<group.length;k++)
	 				   	{ 
	 				   		
	 				   		ListIterator<OneInterval> iter1=group[k].list.listIterator();
	 				   		while(iter1.hasNext())
	 				   		{
	 				   			OneInterval temp2=iter1.next();
	 				   			System.out.println("group["+k+"]:");
	 				   			System.out.println(temp2.begin+"---"+ temp2.end);
	 				   		}
	 				   		
	 				   	}
	 		 				   	
	 				   	ListIterator<OneInterval> iter1=maxWeightPath.listIterator();
	 				   	while(iter1.hasNext())
	 				   	{
	 				   		OneInterval temp2=iter1.next();
	 				   			
	 				   		System.out.println(temp2.begin+"-"+ temp2.end);
	 				   	}
	 				   	System.out.println(FMI.getMaxWeight());
	
	 					
	 	
	 	
	 	
	 }
}

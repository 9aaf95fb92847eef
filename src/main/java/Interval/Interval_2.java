package Interval;

import java.util.HashMap;
import java.util.Map;

public class Interval_2 {
	/**
	 * Records which 2-locus patterns have been seen; it is shared state, so one instance must not
	 * run checks concurrently.
	 */
	Map<String,Integer> map=new HashMap<>();
	
	//determine whether we can expand the current interval (without the smallest SNPInterval Rule) by just one more 
	//single locus,return true- yes;return false -no
	/**
	 * 
	 * @param currentIntervalBeginIndex  the beginIndex of the current interval
	 * @param currentSNPIndex the index of the SNP which is to be judged to determine whether it can be expand the current interval to
	 */
	boolean FGT(int[][] HaplotypeArray, int currentIntervalBeginIndex, int currentSNPIndex) throws Exception
	{
	
		// Returns false as soon as one column of the current interval, paired with the new locus,
		// shows all four patterns 00, 01, 10, 11.
		if(currentIntervalBeginIndex>=0&&currentSNPIndex>=currentIntervalBeginIndex)
		{
		map.clear();
		// The new locus itself is excluded, so when currentSNPIndex equals the begin the result is
		// true.
		for(int column=currentIntervalBeginIndex;column<currentSNPIndex;column++)
		{
			for(int row=0;row<HaplotypeArray.length;row++)
			{
				if(HaplotypeArray[row][column]==0&&HaplotypeArray[row][currentSNPIndex]==0)
					map.put("00", 1);
				if(HaplotypeArray[row][column]==0&&HaplotypeArray[row][currentSNPIndex]==1)
					map.put("01", 1);
				if(HaplotypeArray[row][column]==1&&HaplotypeArray[row][currentSNPIndex]==0)
					map.put("10", 1);
				if(HaplotypeArray[row][column]==1&&HaplotypeArray[row][currentSNPIndex]==1)
					map.put("11", 1);
				
			}
			if(map.size()==4)
				return false;
			// Cleared per column so patterns from different column pairs never combine.
			map.clear();
		}
		return true;
		}
		else
			throw new Exception("illgeal paramter input:currentIntervalBeginIndex < 0 or currentSNPIndex<currentIntervalBeginIndex");
	}
	
	
	//determine whether we can expand the current reversed interval (without the smallest SNPInterval Rule) by just one more 
	//single locus,return true- yes;return false -no
	/**
	 * 
	 * @param currentIntervalBeginIndex  the beginIndex (the end of the new reversed interval) of the current reversed interval
	 * @param currentSNPIndex the index of the SNP which is to be judged to determine whether it can be expand the current interval to
	 */
	boolean FGT_ReversedOrder(int[][] HaplotypeArray, int currentSNPIndex, int currentIntervalBeginIndex) throws Exception
	{
		
		if(currentIntervalBeginIndex>=0&&currentSNPIndex<=currentIntervalBeginIndex)
		{
		map.clear();
		// Walks from the interval's begin down to just before the new locus.
		for(int column=currentIntervalBeginIndex;column>currentSNPIndex;column--)
		{
			for(int row=0;row<HaplotypeArray.length;row++)
			{
				if(HaplotypeArray[row][column]==0&&HaplotypeArray[row][currentSNPIndex]==0)
					map.put("00", 1);
				if(HaplotypeArray[row][column]==0&&HaplotypeArray[row][currentSNPIndex]==1)
					map.put("01", 1);
				if(HaplotypeArray[row][column]==1&&HaplotypeArray[row][currentSNPIndex]==0)
					map.put("10", 1);
				if(HaplotypeArray[row][column]==1&&HaplotypeArray[row][currentSNPIndex]==1)
					map.put("11", 1);
				
			}
			if(map.size()==4)
				return false;
			map.clear();
		}
		return true;
		}
		else
			throw new Exception("illgeal paramter input:currentIntervalBeginIndex < 0 or currentSNPIndex<currentIntervalBeginIndex");
	}
	
	//determine whether we can expand the current interval (with the smallest SNPInterval Rule) by just one more 
		//single locus,return (-1)- yes;return index of the invalid id -no
		/**
		 * 
		 * @param currentIntervalBeginIndex  the beginIndex of the current interval
		 * @param currentSNPIndex the index of the SNP which is to be judged to determine whether it can be expand the current interval to
		 */
		int FGT2(int[][] HaplotypeArray, int currentIntervalBeginIndex,int currentSNPIndex) throws Exception
		{
			int column ;
			if(currentIntervalBeginIndex>=0&&currentSNPIndex>=currentIntervalBeginIndex)
			{
				
			map.clear();
			// Starts at currentSNPIndex itself, which pairs a column with itself and can only give
			// 00 and 11, so it never stops there.
			for(column=currentSNPIndex;column>=currentIntervalBeginIndex;column--)
			{
				for(int row=0;row<HaplotypeArray.length;row++)
				{
					if(HaplotypeArray[row][column]==0&&HaplotypeArray[row][currentSNPIndex]==0)
						map.put("00", 1);
					if(HaplotypeArray[row][column]==0&&HaplotypeArray[row][currentSNPIndex]==1)
						map.put("01", 1);
					if(HaplotypeArray[row][column]==1&&HaplotypeArray[row][currentSNPIndex]==0)
						map.put("10", 1);
					if(HaplotypeArray[row][column]==1&&HaplotypeArray[row][currentSNPIndex]==1)
						map.put("11", 1);
	
					
				}
				if(map.size()==4)
					return column;
				map.clear();
			}
			return  -1;
			}
			else
				throw new Exception("illgeal paramter input:currentIntervalBeginIndex < 0");
		}
	//if the two loci produce four different combinations, return false
		boolean FGTOnTwoSNP(int[][] HaplotypeArray, int SNP1,int SNP2)
		{
			
			
			map.clear();

							for(int row=0;row<HaplotypeArray.length;row++)
							{
								if(HaplotypeArray[row][SNP1]==0&&HaplotypeArray[row][SNP2]==0)
									map.put("00", 1);
								if(HaplotypeArray[row][SNP1]==0&&HaplotypeArray[row][SNP2]==1)
									map.put("01", 1);
								if(HaplotypeArray[row][SNP1]==1&&HaplotypeArray[row][SNP2]==0)
									map.put("10", 1);
								if(HaplotypeArray[row][SNP1]==1&&HaplotypeArray[row][SNP2]==1)
									map.put("11", 1);
								
							}
							if(map.size()==4)
								return false;
							map.clear();
						
					
					
					return true;
		}	
		
		 public static void main(String[] args) throws Exception
		 {
		         

			 int HaplotypeArray[][]={					
	{1,1,1,1,1,0,1,0,1,1,1,1,1,0,1,0},
	{0,1,1,0,1,0,1,1,1,0,1,0,0,1,0,0},					
	{0,0,1,0,1,1,1,0,1,0,1,1,1,1,1,0},
	{1,0,0,0,1,1,0,0,0,1,0,0,0,0,1,0},
	{1,0,0,0,1,1,1,0,0,1,1,0,0,0,1,0}				
		 }; 
		 Interval_2 interval=new Interval_2();
		int r= interval.FGT2(HaplotypeArray, 0, 3);
		System.out.println(r);
		 }
}

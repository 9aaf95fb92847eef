/*
 * Extends an interval with an array of successor intervals and a parallel array of weights. Each
 * weight is the length of that successor's overlap with this interval, or Constant.MAXIMUM when
 * the two do not overlap. The length is read from FindMaximumInterval's static counter right after
 * each overlapping call.
 */
package Interval;

import java.util.List;
import java.util.ListIterator;

public class LinkedInterval extends OneInterval{
	LinkedInterval  nextLinkedInterval[];
	int weight[];
	/**
	 * Copies only the bounds, so the successor and weight arrays stay null.
	 */
	LinkedInterval(OneInterval interval)
	{
		super(interval.begin,interval.end);
	}
	
	LinkedInterval(){
		
	}

	/**
	 * For example, this interval 3–7 with successors 5–9 and 8–10 gets weights 3 and
	 * Constant.MAXIMUM.
	 */
	LinkedInterval(OneInterval interval,List<OneInterval> nextIntervalList)
	{
		super(interval.begin,interval.end);
		nextLinkedInterval =new LinkedInterval[nextIntervalList.size()];
		weight=new int[nextIntervalList.size()];
		OneInterval temp;	
		ListIterator<OneInterval> iter=nextIntervalList.listIterator();
		int i=0;
		while(iter.hasNext())
		{
			temp=iter.next();
			nextLinkedInterval[i]=new LinkedInterval(temp);
			if(FindMaximumInterval.overlapping(this, temp)!=null)
				weight[i]=FindMaximumInterval.overlappingSNPNum;
			else
			{
				weight[i]=Constant.MAXIMUM;
			
			}
			i++;
			
		}
	}
	
	/**
	 * Unlike the constructor above, this one sets no bounds before computing the weights against
	 * this interval's begin and end.
	 */
	LinkedInterval(List<OneInterval> nextIntervalList)
	{
		nextLinkedInterval =new LinkedInterval[nextIntervalList.size()];
		weight=new int[nextIntervalList.size()];
		OneInterval temp;	
		ListIterator<OneInterval> iter=nextIntervalList.listIterator();
		int i=0;
		while(iter.hasNext())
		{
			temp=iter.next();
			nextLinkedInterval[i]=new LinkedInterval(temp);
			if(FindMaximumInterval.overlapping(this, temp)!=null)
				weight[i]=FindMaximumInterval.overlappingSNPNum;
			else
			{
				weight[i]=Constant.MAXIMUM;
			
			}
			i++;
			
		}
	}
	
	
}

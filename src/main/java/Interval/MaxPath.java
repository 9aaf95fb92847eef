/*
 * Picks one interval per group so that the summed SNP overlap between neighbouring picks is
 * largest, by filling each group's weight and trace arrays left to right and tracing back from the
 * best entry in the last group. The total and the path sit in static fields that every call
 * overwrites.
 */
package Interval;

import java.util.ArrayList;
import java.util.List;

public class MaxPath {
	static int MAXWEIGHT=0;
	static List<OneInterval> maxWeightPath=new ArrayList<OneInterval>();
	static List<OneInterval> updateWeight(IntervalGroup[] group) {
		if(group==null) {
			return null;
		}
		group[0].weight=new int[group[0].list.size()];
		group[0].trace=new int[group[0].list.size()];
		int maxWeight=0;
		int temp=0;
		for (int i =1;i<group.length; i++) {
			group[i].weight=new int[group[i].list.size()];
			group[i].trace=new int[group[i].list.size()];
			for (int j =0;j<group[i].list.size(); j++) {
				maxWeight=0;
				for(int k=0;k<group[i-1].list.size();k++) {
					// Example: overlaps of 3 and 5 with previous weights of 0 give weight 5 and
					// trace 1; if every sum is 0, trace stays 0.
					temp=getWeight(group[i].list.get(j),group[i-1].list.get(k))+group[i-1].weight[k];
					if(maxWeight<temp) {
						maxWeight=temp;
						group[i].trace[j]=k;//记录路径
					}
				}
				group[i].weight[j]=maxWeight;
			}
		}
		/*traceOnPath,get path with largest weight of covered SNPs.*/
		int finaltrace=0;
		MAXWEIGHT=0;
		for(int j=0;j<group[group.length-1].list.size();j++) {
			if(group[group.length-1].weight[j]>MAXWEIGHT) {
				MAXWEIGHT=group[group.length-1].weight[j];
				finaltrace=j;
			}
		}
		int prenode=finaltrace;
		maxWeightPath.clear();
		maxWeightPath.add(group[group.length-1].list.get(finaltrace));
		// The path is built from the last group first, so it runs in reverse group order.
		for(int i=group.length-1;i>=1;i--) {
			maxWeightPath.add(group[i-1].list.get(group[i].trace[prenode]));//往前维护
			prenode=group[i].trace[prenode];
		}
		return maxWeightPath;
	}
	/*calculate overlapping SNP Num for intervals*/
	private static int getWeight(OneInterval interval1,OneInterval interval2) {
		if(FindMaximumInterval.overlapping(interval1, interval2)!=null)
			return FindMaximumInterval.overlappingSNPNum;
		else
			return 0;
	}
}

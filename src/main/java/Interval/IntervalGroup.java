/*
 * Collects the UberScan intervals that FindMaximumInterval.group assigns to one core interval.
 */
package Interval;

import java.util.ArrayList;
import java.util.List;

public class IntervalGroup {           //把交重区间构建的图上
public List<OneInterval> list ;
int trace[];
   public int weight[];
   IntervalGroup(  ){
	      list=new ArrayList<OneInterval> ();
      
   }
}

/*
 * Holds the weight that LinkedInterval assigns to pairs of intervals that do not overlap.
 */
package Interval;

public  class Constant {
	
		
	public static final int MAXIMUM = 100000;
		
	}

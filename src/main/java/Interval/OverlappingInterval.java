/*
 * An interval plus a count of overlapping SNPs, set through the three-argument constructor or its
 * setter.
 */
package Interval;

public class OverlappingInterval extends OneInterval{
	int overlappingSNPNum=0;
	OverlappingInterval(int begin,int end,int overlappingSNPNum){
		super(begin, end);		
		this.overlappingSNPNum=overlappingSNPNum;		
	}
	OverlappingInterval(){
		
	}
	void setOverlappingSNPNum(int overlappingSNPNum) {
		this.overlappingSNPNum=overlappingSNPNum;
	}

}

package Interval;

/**
 * Holds a begin and end SNP index; both ends are inclusive in the scanners.
 */
public class OneInterval {
	/* begin of the interval*/
	public int begin=0;
	
	/* end of the interval*/
	public int end=0;
	
	OneInterval(int begin,int end){
		this.begin=begin;
		this.end=end;
	}
	OneInterval(){
		
	}
	void setBegin(int begin){
		this.begin=begin;
	}
	void setEnd(int end){
	this.end=end;
	}

}

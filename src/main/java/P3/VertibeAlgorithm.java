/*
 * Finds and prints the most probable hidden-state path for an observed sequence, taking the first
 * site's scores from the hmm's forward table alphaS. partialPr fills the score table deta and the
 * back-pointers psi site by site; getSequence then backtracks from the best final state, so getSeq
 * runs them in that order.
 */
package P3;

public class VertibeAlgorithm {
	int T;
	int[] ObserveSeq;
	double[][] deta;
	int[][] psi;
	Hmm hmm;
	VertibeAlgorithm(Hmm hmm,int [] ObserveSeq){
		this.T=ObserveSeq.length;
		this.ObserveSeq=ObserveSeq;
		this.deta=new double[this.T][hmm.nbStates];
		this.psi=new int[this.T][hmm.nbStates];
		this.hmm=hmm;
	}
	
	public void partialPr(){
		for(int i=0;i<this.hmm.nbStates;i++){
			// alphaS[0] already holds the prior and the emission at t=0.
			this.deta[0][i]=this.hmm.alphaS[0][i];
		}
		for(int t=1;t<T;t++){
			for(int i=0;i<hmm.nbStates;i++){
				double maxPr=0.0;
				double temp=0.0;
				double maxj = 0.0;
				for(int j=0;j<hmm.nbStates;j++){

					// deta[t][i] is overwritten for each candidate j and set to the maximum after
					// the loop; leaving the emission out of the back-pointer product keeps the
					// same argmax, because the emission does not depend on j.
					if((this.deta[t][i]=this.deta[t-1][j]*this.hmm.getAij(t,j, i)*this.hmm.getObserPro(t, i))>maxPr){
						maxPr=this.deta[t][i];
					}	
								
					// The back-pointer uses the same transition from j into i as the score above.
					if((temp=this.deta[t-1][j]*this.hmm.getAij(t, j, i))>maxj){
						this.psi[t][i]=j;
						maxj=temp;
					}
				}
				this.deta[t][i]=maxPr;
				
				}
				
			}
		}
	
	public void getSequence(){
		int[] backSeq=new int[T];
		backSeq[T-1]=1;
		double max=0.0;
		for(int i=0;i<hmm.nbStates;i++){
			if(this.deta[T-1][i]>max){
				max=this.deta[T-1][i];
				backSeq[T-1]=i;
			}
		}
		for(int t=T-2;t>=0;t--){
			backSeq[t]=this.psi[t+1][backSeq[t+1]];
		}
		System.out.println("sequece:");
		for(int t=0;t<T;t++){
			System.out.println(backSeq[t]);
		}

	}
	
	public void getSeq(){
		partialPr();
		getSequence();
	}
}

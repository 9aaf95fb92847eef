/*
 * Runs the same Viterbi search as VertibeAlgorithm, but over an Imputation model, with the
 * transition into site t taken from getAij at t - 1. partialPr must run before getSequence, which
 * backtracks from the highest final score and prints the state index chosen for each kept site.
 */
package P3;

public class VertibeAlgorithmWithoutP1 {
	int T;
	public int[] ObserveSeq;
	public double[][] deta;
	public int[][] psi;
	Imputation hmm;
	VertibeAlgorithmWithoutP1(Imputation hmm,int [] ObserveSeq){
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

					if((this.deta[t][i]=this.deta[t-1][j]*this.hmm.getAij(t - 1, j, i)*this.hmm.getObserPro(t, i))>maxPr){
						maxPr=this.deta[t][i];
					}	
								
					if((temp=this.deta[t-1][j]*this.hmm.getAij(t - 1, j, i))>maxj){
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
		// If every final score is zero, backSeq[T-1] keeps its default of 0 and the backtrack
		// follows psi from state 0.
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

/*
 * Scores one observed 0/1 sequence with an HMM whose hidden state is the panel row being copied at
 * each position. Matches are emitted with probability 1-miu and mismatches with miu. Switching
 * rows depends on sita times distance. execute runs the forward and backward passes, then pair and
 * single posteriors, then Newton steps on sita and an update of miu. All intermediate arrays are
 * fields, so later computations depend on earlier calls having filled them.
 */
package MivoVex;

public class HMM {

	private double[] pi;
	/**
	 * miu is the mismatch probability and sita the switch rate per unit distance; computeSita and
	 * computeMiu overwrite them in place.
	 */
	public double P1=0,P2=0,sita=0,miu=0,distance=0;
	
	public int nbStates=0;
	protected int [][]referencePanel;
	protected int [] ObserveSeq;
	protected double[] PI = null;
	/**
	 * E[t][i][j] is the posterior of being in row i at t and row j at t+1; it has one fewer
	 * position than the sequence.
	 */
	protected double[][][] E = null;
	protected double[][] gama = null;
	
	//JtX: 2*nbStates columns; StX: nbStates columns
	protected double StX[][] = null;
	protected double JtX[][] =null;
	
	protected double[][] alphaS = null;
	protected double[][] betaS = null;
	
	/**
	 * Column 2i pairs row i with no switch (J=0), and column 2i+1 pairs it with a switch.
	 */
	protected double alphaJ[][] = null;
	protected double betaJ[][] = null;

	HMM(int [][]referencePanel,int [] ObserveSeq,double miu,double sita,double distance)
	{
		nbStates=referencePanel.length;
		this.miu=miu;
		this.sita=sita;
		this.distance=distance;
		PI = new double[nbStates];
		this.ObserveSeq=ObserveSeq;
		this.referencePanel=referencePanel;
		
		alphaS=new double[this.ObserveSeq.length][nbStates];
		betaS=new double[this.ObserveSeq.length][nbStates];
		
		for (int i=0;i<nbStates;i++)
		{
			setPI(i,1/(double)nbStates);
		}
	}
	
	public int nbStates() {
		return PI.length;
	}
	
	//should return the initial probability of the given state (pi_i)
	public double getPi(int stateNb) {
		return PI[stateNb];
	}
	public void setPI(int i,double value)
	{
		PI[i]=value;
	}
	//distance used at position t, constant here
	protected double getDistance(int t){		
		return distance;
	}
	
	//should return the transition probability between states i and j (a_ij)
	public double getAij(int t,int i,int j)
	{
		// Each row of transitions sums to 1. For example, with 20 rows, sita 5 and distance 1,
		// e^-5 is about 0.00674, so staying is about 0.0564 and each of the 19 switches about
		// 0.0497.
		if(i!=j)
			return (1-Math.pow(Math.E, -sita*getDistance(t)))/nbStates;
		else
			return (1+(nbStates-1)*Math.pow(Math.E, -sita*getDistance(t)))/nbStates;
	}
	
	//should return the probability to obtain the given observation from the given state (b_i(o))
	public double getObserPro(int t,int nbState)
	{
		// A matching panel allele gives 1-miu, and any mismatch gives miu.
		if(referencePanel[nbState][t]!=ObserveSeq[t])
			return miu;
		else 
			if(referencePanel[nbState][t]==ObserveSeq[t])
			return (1-miu);
			else return 0.5;//suppose we don't know the next allele
	}
	
	public double getMissObserPro(int t,int nbState,int Observe)
	{
		if(referencePanel[nbState][t]!=Observe)
			return miu;
		else 
			if(referencePanel[nbState][t]==Observe)
			return (1-miu);
			else return 0.5;//suppose we don't know the next allele
	}
	
	//compute P(Jt=0) and P(Jt=1)
	public double getStJPro(int t, int i)
	{   double temp=1.0;
		// J=0 uses the same stay probability as getAij, and J=1 the total over all nbStates-1
		// switches, so the two sum to 1.
		if(i==0) {
			temp=(1+(nbStates-1)*Math.pow(Math.E, -sita*getDistance(t)))/nbStates;
			
		}
		else {
		   temp=(1-Math.pow(Math.E, -sita*getDistance(t)))/nbStates*(nbStates-1);	
		}
		return temp;
	}
		
	public void computeAlphaS() {
		
        for(int i=0;i<nbStates;i++)
		{
		    // Values are not rescaled per position, so they shrink as the sequence gets longer;
		    // the sum of the last row is the sequence likelihood.
		    alphaS[0][i]=getPi(i)*getObserPro(0,i);
		}
		
        double sum=0;
		for(int t=1;t<ObserveSeq.length;t++)
		    for(int i=0;i<nbStates;i++)
		    {
			    sum=0;
			    for(int j=0;j<nbStates;j++)
			    {
				    sum+=(alphaS[t-1][j]*getAij(t,j,i));
			    }
			    alphaS[t][i]=sum*getObserPro(t,i);
		    }
	}
	public void computeBetaS(){
		double sum=0;
		for(int i=0;i<nbStates;i++)
		{
			// Starts the backward recursion at 1 for every row at the last position.
			betaS[ObserveSeq.length-1][i]=1;
		}
		for(int t=ObserveSeq.length-2;t>=0;t--)
		{
			for(int i=0;i<nbStates;i++)
			{
				sum=0;
				for(int j=0;j<nbStates;j++)
				{
					sum+=betaS[t+1][j]*getAij(t,i,j)*getObserPro(t+1,j);
				}
				betaS[t][i]=sum;
			}
		}
	}
	
	public void computeStX() {
		StX = new double[ObserveSeq.length][nbStates];
		double denominator = 0;
		for(int t=0;t<ObserveSeq.length;t++) {
			denominator = 0;
			for(int i=0;i<nbStates;i++)
				denominator += alphaS[t][i] * betaS[t][i]; 
			for(int i=0;i<nbStates;i++) {
				// Normalizing by the per-position sum turns alpha times beta into the posterior of
				// each row at t.
				StX[t][i] = (alphaS[t][i] * betaS[t][i]) / denominator;
			}
		}
	}
	
	//compute miu
	public void computeMiu() {
		computeStX();
		double numerator = 0;
		double denominator = 0;
		for(int t=0;t<ObserveSeq.length;t++) {
			for(int i=0;i<nbStates;i++) {
				// The mismatch posterior mass is divided by the total mass; for example, 0.5
				// expected mismatches over 100 positions gives miu 0.005.
				numerator += StX[t][i] * ((ObserveSeq[t]!=referencePanel[i][t])?1:0);
				denominator += StX[t][i];
			}
		}
		miu = numerator/denominator;
	}
	
	public void computeAlphaJ() {
		alphaJ = new double[ObserveSeq.length][2*nbStates];
		for(int t=0;t<ObserveSeq.length;t++) {
			for(int i=0;i<2*nbStates;i++) {
				// Column i maps to row i/2 and switch flag i%2; the flag probability does not
				// depend on the row.
				alphaJ[t][i] = alphaS[t][i/2] * getStJPro(t,i%2);
			}
		}
	}
	
	public void computeBetaJ() {
		betaJ = new double[ObserveSeq.length][2*nbStates];
		for(int i=0;i<2*nbStates;i++)
			betaJ[ObserveSeq.length-1][i]=1;
		
		for(int t=ObserveSeq.length-2;t>=0;t--) {
			for(int i=0;i<2*nbStates;i++) {
				// The += steps rely on the new array starting at zero. The odd columns divide by
				// nbStates-1, so they need at least two rows.
				if(i%2==0)
					betaJ[t][i] += betaS[t+1][i/2]*getObserPro(t+1,i/2);
				else {
					for(int j=0;j<nbStates;j++)
						if(j!=i/2)
							betaJ[t][i] += betaS[t+1][j]*getObserPro(t+1,j)/(nbStates-1);
				}
			}
		}
	}  
	
	//compute P(Jt|X,theta)
	public void computeJtX() {
		computeAlphaJ();
		computeBetaJ();
		JtX = new double[ObserveSeq.length][2*nbStates];
		double denominator = 0;
		for(int t=0;t<ObserveSeq.length;t++) {
			denominator = 0;
			for(int i=0;i<2*nbStates;i++)
				denominator += alphaJ[t][i] * betaJ[t][i]; 
			for(int i=0;i<2*nbStates;i++) {
				JtX[t][i] = (alphaJ[t][i] * betaJ[t][i]) / denominator;
			}
		}
	}
	
	//compute sita
	public void computeSita(int maxIterNum,double delta) {
		// JtX is computed once with the current sita, so A and B stay fixed while the Newton steps
		// move sita.
		computeJtX();
		int count=0;
		double[] A = new double[ObserveSeq.length];
		double[] B = new double[ObserveSeq.length];
		double F1 = 0;
		double F2 = 0;
		double edt1=0;//exp(-sita*dt)
		double AtFactor1 = 0;
		double BtFactor1 = 0;
		double AtFactor2 = 0;
		double BtFactor2 = 0;
		
		// Runs up to maxIterNum+1 steps and ends early when a step is smaller than delta, when F1
		// is 0, or when sita would turn negative.
		do {
			F1 = 0;
			F2 = 0;
			for(int t=0;t<ObserveSeq.length;t++) {
				A[t] = 0;
				B[t] = 0;

				for(int i=0;i<2*nbStates;i++) {
					if(i%2==0) 
						A[t] += JtX[t][i];
					else
						B[t] += JtX[t][i];
				}
				
				edt1 = Math.pow(Math.E, -sita * getDistance(t));
				// These are the first derivatives in sita of the log stay and log switch
				// probabilities; the Factor2 terms are the second derivatives, so F1/F2 is a
				// Newton step.
				AtFactor1 = (-(nbStates-1)*getDistance(t)*edt1)/(1+(nbStates-1)*edt1);
				BtFactor1 = (getDistance(t)*edt1)/(1-edt1);
				
				AtFactor2 = ((nbStates-1)*Math.pow(getDistance(t), 2)*edt1)/Math.pow((1+(nbStates-1)*edt1), 2);
				BtFactor2 = -(Math.pow(getDistance(t), 2)*edt1)/Math.pow((1-edt1), 2);
				
				F1 += A[t]*AtFactor1+B[t]*BtFactor1;
				F2 += A[t]*AtFactor2+B[t]*BtFactor2;
				
			}

			//exception檢查
			if(F1==0) {
				break;
			}
			double F=F1/F2;
			sita=sita-F;
			
			// A step that would make sita negative is undone, and the loop stops.
			if(sita<0){
				sita=sita+F;
				break;
			}
		
		}while(!(Math.abs(F1/F2)<delta)&&++count<=maxIterNum);
	}
			
	public void computeE() {
		E=new double[ObserveSeq.length-1][nbStates][nbStates];
		double denominator=0;
		for(int t=0;t<ObserveSeq.length-1;t++) {
			denominator = 0;
			for(int i=0;i<nbStates;i++) {
				for(int j=0;j<nbStates;j++) {
					denominator += alphaS[t][i]*getAij(t, i, j)*getObserPro(t+1, j)*betaS[t+1][j];
				}
			}
			
			for(int i=0;i<nbStates;i++) {
				for(int j=0;j<nbStates;j++) {
					E[t][i][j]= alphaS[t][i]*getAij(t, i, j)*getObserPro(t+1, j)*betaS[t+1][j]/denominator; 
				}
			}
		}
	}
	
	public void computeGama() {
		gama=new double[ObserveSeq.length][nbStates];
		// Only positions up to T-2 are filled, so the last row of gama stays zero.
		for(int t=0;t<ObserveSeq.length-1;t++) {
			for(int i=0;i<nbStates;i++) {
				for(int j=0;j<nbStates;j++) {
					gama[t][i]+=E[t][i][j];
				}
			}
		}
	}
	
	//compute PI Vector
	public void computePI() {
		// PI now refers to gama's first row rather than a copy, and it affects alphaS only if
		// computeAlphaS runs again.
		PI = gama[0];
	}
    
	public void computeAij() {
	}
	
	public void computeOtj() {
	}
	public double getAlphaS(int t,int i)
	{
		return alphaS[t][i];
	}
	public double getBetaS(int t,int i){
		return betaS[t][i];
	}
	
	public void execute(int maxIterNum,double delta)
	{
		// The forward and backward passes must come first, because E, StX and the J arrays all
		// read alphaS and betaS.
		computeAlphaS();
		computeBetaS();
		
		computeE();
		computeGama();	
		
		computePI();	
		computeSita(maxIterNum,delta);
		computeMiu();
	}
	
	public double getObserSeqPro()
	{
		double probability=0;
		// Gives the same likelihood as forwardAlgorithm, taken from the last row of alphaS.
		for(int i=0;i<nbStates;i++)
			probability +=alphaS[ObserveSeq.length-1][i];
	    return probability;
	}
	
	//compute the probability of the given observation sequence o_1, ..., o_T
	public double getObserveSequenceProbability( int [] Obseq ) {
		return forwardAlgorithm();
	}
	
	//compute the probability of the given observation sequence o_1, ..., o_T
	//from the alpha values at the last position
    public double forwardAlgorithm()
    {
		double probability=0;
		for(int i=0;i<nbStates;i++)
			probability +=alphaS[ObserveSeq.length-1][i];
        return probability;
    }


}

/*
 * Imputes missing genotypes, coded 9, in one observed sequence with a hidden Markov model whose
 * hidden states are the rows of a reference panel. The constructor strips out the missing sites,
 * keeping their full-sequence indices in missList, and starts from a uniform PI. execute runs
 * forward and backward passes over the kept sites, derives site and pairwise posteriors, replaces
 * PI, refits sita by Newton steps and refits miu. imputateGeno must come after execute: for each
 * missing site it extends alphaS one site forward and betaS one site back, then picks 0 or 1 by
 * weighted posterior.
 */
package P3;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class Imputation implements HmmInterface{

	
	private double[] pi; //record the pi
	public double P1 = 0;
	public double P2 = 0;
	public double sita = 0;
	public double miu = 0;
	public double distance = 0;
	public int nbStates=0;
	/**
	 * Rows are hidden states and columns are sites in full-sequence order; referencePanel and
	 * ObserveSeq hold only the columns whose observation is not 9, in the same order.
	 */
	protected int[][] fullReferencePanel;
	protected int[] fullObserveSeq;
	protected int[][] referencePanel;
	protected int[] ObserveSeq;
	protected double[] PI = null;
    /**
     * E[t][i][j] is the posterior of state i at kept site t and state j at t+1, so it has one row
     * fewer than ObserveSeq.
     */
    protected double[][][] E = null;
    protected double[][] gama = null;
    protected double[][] StX = null;
    protected double[][] JtX = null;
    protected double[][] alphaS = null;
    protected double[][] betaS = null;
    protected double[] missAlpha = null;
    protected double[] missBeta = null;
    protected double[] posterior = null;
    /**
     * Rows are twice nbStates wide: index 2s means being in state s and staying there at the next
     * step, and 2s+1 means being in s and moving to any other state.
     */
    protected double[][] alphaJ = null;
    protected double[][] betaJ = null;
    protected double[][] alphaSDe = null;
    protected double[][] betaSDe = null;
	/**
	 * TrimData adds the full-sequence indices of missing sites in ascending order; getMissAlpha
	 * and getMissBeta rely on that order when indexOf counts the kept sites before an index.
	 */
	List<Integer> missList = new ArrayList<>();
	
	/**
	 * initial the class
	 * @param fullReferencePanel
	 * @param fullObserveSeq
	 * @param miu
	 * @param sita
	 * @param distance
	 * @throws Exception 
	 */
	Imputation(int[][] fullReferencePanel,int[] fullObserveSeq, double miu, double sita, double distance) throws Exception{
		this.nbStates = fullReferencePanel.length;
		this.fullReferencePanel = fullReferencePanel;
		this.fullObserveSeq = fullObserveSeq;
		this.miu = miu;
		this.sita = sita;
		this.distance = distance;

		PI = new double[nbStates];
		// TrimData must run before alphaS and betaS are sized, since their length is the count of
		// kept sites; it throws IllegalArgumentException when every site is 9.
		TrimData();
		alphaS = new double[this.ObserveSeq.length][nbStates];
		betaS =new double[this.ObserveSeq.length][nbStates];
		for(int i = 0; i< this.nbStates; i++){
			setPI(i,1.0/this.nbStates);
		}
	}
	
	
	/**
	 * get how many states
	 * @return
	 */
	public int nbStates(){
		return this.nbStates;
	}
	
	/**
	 * get the state
	 * @param stateNb
	 * @return
	 */
	public double getPi(int stateNb){
		return PI[stateNb];
	}
	
	/**
	 * "set" the Pi, it is used for computePI
	 * @param i
	 * @param value
	 */
	public void setPI(int i, double value){
		this.PI[i]=value;
	}
	
	/**
	 * get time disctance
	 * @param t
	 * @return
	 */
	protected double getDistance(int t){
		/**
		 * compute genetic distance
		 */
		return this.distance;
	}
	
	/**
	 * get transition probability from state i to state j
	 * @param t
	 * @param i
	 * @param j
	 * @return
	 */
	 public double getAij(int t,int i, int j){
		 // With e = exp(-sita*distance) and N states, a move has probability (1-e)/N and staying
		 // has (1+(N-1)e)/N, so each row sums to 1; for N=4, sita=5 and distance=0.01, e is about
		 // 0.9512, which gives about 0.0122 and 0.9634.
		 if(i != j){
			 return (1 - Math.pow(Math.E, -this.sita*this.getDistance(t))) / this.nbStates;
		
		 }else{
			 	return (1 + (this.nbStates - 1)*Math.pow(Math.E, -this.sita*this.getDistance(t))) / this.nbStates; 
		 }

	 }
	 
	 /**
	  * get the probability of j at t under status i
	  * @param t
	  * @param nbState
	  * @return
	  */
	 public double getObserPro(int t,int nbState){
		 if(this.referencePanel[nbState][t] != ObserveSeq[t]){
			 return miu;
		 }
		 else if(this.referencePanel[nbState][t] == ObserveSeq[t]){
			 return (1 - miu);
		 }
		 return 0.5;
		 
	 }
	 /**
	  * get the probability of j at t under status i
	  * @param t
	  * @param nbState
	  * @return
	  */
	 public double getMissObserPro(int t,int nbState,int Observe){
		 if(this.fullReferencePanel[nbState][t] != Observe){
			 return miu;
		 }
		 else if(this.fullReferencePanel[nbState][t] == Observe){
			 return (1 - miu);
		 }
		 return 0.5;
		 
	 }
	 
	/**
	 * Splits a step into two outcomes: i=0 is staying, and i=1 is the total for moving to any of
	 * the other N-1 states, ((1-e)/N)*(N-1) by operator precedence; with the numbers in getAij
	 * these are about 0.9634 and 0.0366.
	 */
	public double getStJPro(int t,int i){
		if(i == 0){
			return (1 + (this.nbStates - 1)*Math.pow(Math.E, -this.sita*this.getDistance(t))) / this.nbStates; 
		}
		else{
			return (1 - Math.pow(Math.E, -this.sita*this.getDistance(t))) / this.nbStates*(this.nbStates - 1);
		}
	}
	 
	 /**
	  * Unscaled forward pass: alphaS[t][i] is the joint probability of kept observations 0..t and
	  * state i at t, and each row is built from the one before it.
	  */
	 public void computeAlphaS(){
		 double sum = 0;
		 for(int i = 0; i < this.nbStates; i++){
			 this.alphaS[0][i] = this.getPi(i)*this.getObserPro(0, i);
		 }
		 for(int t = 1; t< this.ObserveSeq.length; t++){
			 for(int i = 0; i < this.nbStates; i++){
				 sum = 0;
				 for(int j = 0; j< this.nbStates; j++){
					 sum += this.alphaS[t-1][j]*this.getAij(t,j,i);
				 }
				 this.alphaS[t][i] = sum*this.getObserPro(t,i);
			 }
			 
		 }
	 }
	 
	 /**
	  * Unscaled backward pass: betaS[t][i] is the probability of the kept observations after t,
	  * given state i at t.
	  */
	 public void computeBetaS(){
		 double sum = 0;
		 for(int i = 0; i < this.nbStates; i ++){
			 this.betaS[ObserveSeq.length-1][i] = 1;
		 }
		 for(int t = this.ObserveSeq.length - 2; t >= 0; t--){
			 for(int i = 0; i < this.nbStates; i++){
				 sum = 0;
				 for(int j = 0; j<this.nbStates;j++){
					 sum += this.betaS[t+1][j]*this.getAij(t, i,j)*this.getObserPro(t+1, j);
				 }
				 this.betaS[t][i]=sum;
			 }
			 
		 }
	 }
	 
	 public void computeStX(){
		 this.StX=new double[this.ObserveSeq.length][this.nbStates];
		 double denominator = 0;
		 for(int t = 0;t < this.ObserveSeq.length; t++){			 
			 denominator = 0;
			 for(int i=0;i<this.nbStates;i++){
				 denominator += this.alphaS[t][i]*this.betaS[t][i];
			 }
			 for(int i=0;i<this.nbStates;i++){
				 this.StX[t][i]= this.alphaS[t][i]*this.betaS[t][i]/denominator;
			 }
			 
		 }
	 }
	 
	 /**
	  * Sets miu to the expected share of sites where the occupied state disagrees with the
	  * observation; because each StX row sums to 1, the denominator equals the number of kept
	  * sites.
	  */
	 public void computeMiu(){
		 this.computeStX();
		 double numerator = 0;
		 double denominator = 0;
		 for(int t = 0; t < this.ObserveSeq.length; t++){
			 for(int i = 0; i < this.nbStates; i++){
				 numerator += this.StX[t][i]*(this.ObserveSeq[t]!=this.referencePanel[i][t]?1:0);
				 denominator += this.StX[t][i];
			 }
		 }
		 this.miu = numerator/denominator; 
	 }

	 public void computeAlphaJ(){
		this.alphaJ= new double[this.ObserveSeq.length][2*this.nbStates]; 
		for(int t = 0; t<this.ObserveSeq.length; t++){
			for(int i = 0;i<2*this.nbStates;i++){
				this.alphaJ[t][i]=this.alphaS[t][i/2]*this.getStJPro(t, i%2);
			}
		}
	 }
	 
	/**
	 * At a move index, the next-step mass is shared equally over the other N-1 states, because
	 * each of them gets (1-e)/N out of a total of (N-1)(1-e)/N; the += relies on the freshly
	 * zeroed array.
	 */
	public void computeBetaJ(){
		this.betaJ = new double[this.ObserveSeq.length][2*this.nbStates];
		for(int i = 0; i<2*this.nbStates;i++){
			this.betaJ[this.ObserveSeq.length-1][i]=1.0;
		}
		for(int t = this.ObserveSeq.length-2; t >=0; t--){
			for(int i = 0;i<2*this.nbStates;i++){
				if(i%2 !=0){
					for(int j = 0; j < this.nbStates; j++){
						if(j != i/2){
							this.betaJ[t][i]+=this.betaS[t+1][j]*this.getObserPro(t+1, j)/(this.nbStates-1);
						}
					}
				}
				else{
					this.betaJ[t][i]+=this.betaS[t+1][i/2]*this.getObserPro(t+1, i/2);
				}
			}
		}
	}
		 
	/**
	 * After normalising per site, the even entries of JtX[t] add up to the posterior chance of
	 * staying between t and t+1, and the odd entries to the chance of moving.
	 */
	public void computeJtX(){
		this.computeAlphaJ();
		this.computeBetaJ();
		
		this.JtX=new double[this.ObserveSeq.length][2*this.nbStates];
		double denominator = 0;
		for(int t=0;t<this.ObserveSeq.length;t++){
			denominator =0;
			for(int i=0;i<2*this.nbStates;i++){
				denominator += this.alphaJ[t][i]*this.betaJ[t][i];
			}
			for(int i=0;i<2*this.nbStates;i++){
				 this.JtX[t][i]=this.alphaJ[t][i]*this.betaJ[t][i]/denominator;
			 }
		
		}
		
	}
	
    /**
     * The loop ends through F1 == 0, a negative step result, a step below delta or after
     * maxIterNum steps.
     */
    public void computeSita(int maxIterNum,double delta){
        // JtX is built only once, so A and B are the same in every iteration and only sita
        // changes.
        this.computeJtX();
        double[] A=new double[this.ObserveSeq.length];
        double[] B=new double[this.ObserveSeq.length];
        double F1=0;
        double F2=0;
        double edt1 = 0;
        double AtFactor1 = 0;
        double BtFactor1 = 0;
        double AtFactor2 = 0;
        double BtFactor2 = 0;

        // Newton iteration on sita until the step is smaller than delta
        for(int iter = 0; iter < maxIterNum; iter++){
            F1=0;
			F2=0;
            for(int t = 0; t< this.ObserveSeq.length; t++){
                A[t]=0;
                B[t]=0;
                for(int i=0; i< 2*this.nbStates; i++){
                    if(i%2==0){
                        A[t]+=this.JtX[t][i];
                    }
                    else{
                        B[t]+=this.JtX[t][i];
                    }
                }
                // The factors are the first and second derivatives in sita of log(1+(N-1)e) and
                // log(1-e); weighted by A[t] and B[t], they give F1 and F2, the slope and
                // curvature of the expected log-likelihood of the stay and move counts.
                edt1 = Math.pow(Math.E,-this.sita*this.getDistance(t));
                AtFactor1 = -(this.nbStates-1)*this.getDistance(t)*(edt1)/(1+(this.nbStates-1)*(edt1));
                BtFactor1 = this.getDistance(t)*(edt1)/(1-(edt1));
    			AtFactor2 = (this.nbStates-1)*Math.pow(this.getDistance(t),2)*(edt1)/Math.pow(1+(this.nbStates-1)*(edt1), 2);
                BtFactor2 = -(Math.pow(this.getDistance(t),2)*(edt1)/(Math.pow(1-(edt1), 2))); 
                F1 += A[t]*(AtFactor1)+B[t]*(BtFactor1);
                F2 += A[t]*(AtFactor2)+B[t]*(BtFactor2);
            }
            if(F1 == 0){
                break;
            }
           this.sita -= F1/F2;
           if(this.sita<0){
        	   this.sita += F1/F2;
        	   break;
           }
            if(Math.abs(F1/F2)<delta){
                break;
            }
        }


    }
	/**
	 * Each term is the forward mass at t times the transition, the emission at t+1 and the
	 * backward mass at t+1, normalised per t so that each E[t] sums to 1.
	 */
	public void computeE(){
		this.E=new double[this.ObserveSeq.length-1][this.nbStates][this.nbStates];
		double denominator = 0;
		for(int t = 0; t< this.ObserveSeq.length-1; t++){
			denominator = 0;
			for(int i =0;i<this.nbStates;i++){
				for(int j = 0;j<this.nbStates;j++){
					denominator +=this.alphaS[t][i]*this.getAij(t, i, j)*this.getObserPro(t+1, j)*this.betaS[t+1][j];
				}
			}
			for(int i = 0;i<this.nbStates;i++){
				for(int j = 0;j<this.nbStates;j++){
					this.E[t][i][j]=this.alphaS[t][i]*this.getAij(t, i, j)*this.getObserPro(t+1, j)*this.betaS[t+1][j]/denominator;
				}
			}
		}
	}
	
	/**
	 * Row sums of E give the posterior of state i at t; the loop stops at T-2, so the last row
	 * stays zero.
	 */
	public void computeGama(){
		this.gama = new double[this.ObserveSeq.length][this.nbStates];
		for(int t = 0; t< this.ObserveSeq.length-1; t++){
			for(int i =0;i<this.nbStates;i++){
				for(int j = 0;j<this.nbStates;j++){
					this.gama[t][i]+=this.E[t][i][j];
				}
			}
		}
	}
	
	public void computePI(){
		// PI and gama[0] become the same array, so a later write to either one is seen through
		// both.
		this.PI=this.gama[0];
	}
	
	public void computeAij(){
		
	}
	
	public void computeOtj(){
		
	}
	
	public double getAlphaS(int t,int i){
		return this.alphaS[t][i];
	}
	
	public double getBetaS(int t,int i){
		return this.betaS[t][i];
	}
		 
	
	/**
	 * Order matters here: E needs alphaS and betaS, gama needs E, PI needs gama, and computeSita
	 * and computeMiu reuse alphaS and betaS through JtX and StX. The forward and backward tables
	 * are not rerun, so imputation combines them with the refitted PI, sita and miu.
	 */
	public void execute(int maxIterNum,double delta){
        this.computeAlphaS();
        this.computeBetaS();
        this.computeE();
        this.computeGama();
        this.computePI(); 
        this.computeSita( maxIterNum, delta);
        this.computeMiu();
	}
	
	public void getMostLikelySequence(){
		// we should use the vertibe algorithm to get the most likey sequence
    	new VertibeAlgorithmWithoutP1(this,ObserveSeq).getSeq();
	}
	
	public void getMissAlpha(int loci, int observeValue){
        double sum = 0;
        // loci is a full-sequence index; alphaS is indexed by the kept sites, of which
        // trimLoci lie before loci.
        int trimLoci = loci - this.missList.indexOf(loci);
    		// With missList [2,5] and loci 5, indexOf gives 1 and trimLoci is 4, counting kept
    		// sites 0, 1, 3 and 4; a trimLoci of 0 means no kept site comes before loci, so the
    		// start distribution is used.
    		if(trimLoci == 0){
        		for(int i = 0; i < this.nbStates; i++){
        			missAlpha[i] = this.getPi(i)*this.getMissObserPro(loci, i,observeValue);
        		}
        		return;
        	}
        	else{
        		// Past the last kept site too, trimLoci - 1 is that last kept site.
        		for(int i = 0; i < this.nbStates; i++){
        			sum = 0;
        			for(int j=0; j < this.nbStates; j++){
        				sum += alphaS[trimLoci - 1][j]*this.getAij(trimLoci - 1, j, i);
        			}
        			missAlpha[i] = sum*this.getMissObserPro(loci, i,observeValue);
        		}
    			return;
    		}
       	
    }
	
	public void getMissBeta(int loci, int observeValue){
        int trimLoci = loci - this.missList.indexOf(loci);
        // No kept site follows loci, so, as at the last kept site, every state gets backward mass
        // 1.
        if(trimLoci > this.referencePanel[0].length - 1){
   		 for(int i = 0; i < this.nbStates; i++){
   			 missBeta[i] = 1.0;
   		}
        	return;
        }
        else{
        	// One step on to the next kept site, whose emission betaS[trimLoci] leaves out.
        	for(int i = 0; i < this.nbStates; i++){
        		missBeta[i] = 0;
        		for(int j = 0; j < this.nbStates; j++){
        			missBeta[i] += this.getAij(trimLoci, i, j)*this.getObserPro(trimLoci, j)*this.betaS[trimLoci][j];
        		}
        	}
        	return;
        }
        
    }
	
	/**
	 * missAlpha and missBeta must already be allocated, as imputateGeno does; each call overwrites
	 * them and posterior.
	 */
	public void computeMissPosterior(int loci,int observeValue){
		posterior = new double[this.nbStates];
		getMissAlpha(loci, observeValue);
		getMissBeta(loci, observeValue);
		double denominator = 0;
		for(int i = 0;i < this.nbStates; i ++){
 			denominator += missAlpha[i]*missBeta[i];
 		}

		for(int i = 0; i < this.nbStates; i++){
			posterior[i] = missAlpha[i]*missBeta[i]/denominator;
		}
	}
	
	/**
	 * For each candidate value k, the posterior assumes k was observed, and each state is then
	 * weighted by its chance of emitting k; a tie returns 1.
	 */
	public int computeGeno(int loci){
		double[] resultPost = new double[2];
		for(int k = 0; k <= 1; k ++){
			this.computeMissPosterior(loci, k);
			for(int i = 0; i < this.nbStates; i++){
				if(this.fullReferencePanel[i][loci] == k){
					resultPost[k] += (1-miu)*posterior[i];
				}
				else{
					resultPost[k] += miu*posterior[i];
				}
			}
		}
		if(resultPost[0] > resultPost[1]){
			return 0;
		}
		else{
			return 1;
		}
		
	}
	
	/**
	 * Writes the imputed values into fullObserveSeq, the array given to the constructor, and
	 * returns that array. computeGeno reads only the panel and the kept-site tables, never
	 * fullObserveSeq, so earlier imputed values do not affect later ones.
	 */
	public int[] imputateGeno(){
		missAlpha = new double[this.nbStates];
		missBeta = new double[this.nbStates];
		ListIterator<Integer> iter = this.missList.listIterator();
		int loci = 0;
		while(iter.hasNext()){
			loci = iter.next();
			fullObserveSeq[loci] = this.computeGeno(loci);
		}
		return this.fullObserveSeq;
	}
	
    /**
     * Builds the kept-site arrays in two passes: the first counts the sites not marked 9 to size
     * ObserveSeq and referencePanel, and the second copies those columns and records the others in
     * missList.
     */
    public void TrimData(){
    	int colCount = 0;

    	for(int i = 0; i<this.fullObserveSeq.length; i++){
    		if(this.fullObserveSeq[i] != 9){
    			colCount ++;
    		}
    	}
    	// An all-missing sequence cannot be fitted, so the exception goes on to the caller.
    	try{
    		if(colCount == 0){
    			throw new Exception("this ObserveSeq are all missing data, so it"
    					+ "is impossilbe to impute");
    		}
    	}catch(Exception e){
    		throw new IllegalArgumentException(e.getMessage(), e);
    	}
    	this.ObserveSeq = new int[colCount];
    	// Each panel row must be at least as long as the observation, since column i is read for
    	// every kept i.
    	this.referencePanel = new int[this.fullReferencePanel.length][colCount];
    	colCount = 0;
    	for(int i = 0; i< this.fullObserveSeq.length; i++){
    		if(this.fullObserveSeq[i] != 9){
    			for(int j = 0; j < this.fullReferencePanel.length; j++){
    				this.referencePanel[j][colCount] = this.fullReferencePanel[j][i];
    			}
    			this.ObserveSeq[colCount] = this.fullObserveSeq[i];
    			colCount++;
    		}
    		else{
    			missList.add(i);
    		}
    	}
    }
	
	
	/**
	 * Reads each line of the input file, imputes it against the fixed four-row panel and writes
	 * the result to the output file line by line.
	 */
	public static void main(String args[]) throws Exception{
		int[][] referencePanel = {{0,0,0,0,0,1,1,1,0,1},
								  {0,0,0,1,0,1,1,0,0,1},
								  {1,1,0,1,1,0,1,0,1,1},
					 				{1,1,0,0,0,1,0,1,1,1}};
		double miu=0.000778;
		double sita=5;
		double distance=0.01;
		
		String path = "D:/eclipse/workspace/HMM3/src/P3/input.txt";
		String outPutPath = "D:/eclipse/workspace/HMM3/src/P3/output.txt";
		
		File inputFile = new File(path);
		File outPutFile = new File(outPutPath);
		BufferedReader in = new BufferedReader(new FileReader(inputFile));
		BufferedWriter out = new BufferedWriter(new FileWriter(outPutFile));
		int [][] IntervalIndividuals = null;
		int rowCount = 0;
		int colCount = 0;
		
		
		String str = null; 

		if((str = in.readLine()) != null){
			rowCount ++;
			// The last character of each line is not parsed; it is appended unchanged after the
			// imputed digits.
			colCount = str.length()-1;
		}
		
        while((str = in.readLine()) != null){
        	rowCount ++;	
        }
        IntervalIndividuals = new int[rowCount][colCount];
        
        in.close();
		in = new BufferedReader(new FileReader(inputFile));
        int row = 0;
        int[] array = null;
        while ((str = in.readLine()) != null){

        	for(int i = 0;i < colCount; i++){
        		if(str.charAt(i) == '0'){
        			IntervalIndividuals[row][i] = 0;
        		}else if(str.charAt(i) == '1'){
        			 IntervalIndividuals[row][i] = 1;
        		}else if(str.charAt(i) == '9'){
        			 IntervalIndividuals[row][i] = 9;
        		}
        	}
        	// A new model is built for each line and fitted with at most 20 Newton steps and a
        	// step tolerance of 0.001 before imputing.
        	Imputation hmm = new Imputation(referencePanel, IntervalIndividuals[row],miu,sita,distance);
    		hmm.execute(20,0.001);  
    		array = hmm.imputateGeno();
    		for(int i = 0; i < array.length; i++){
    			out.write(Integer.toString(array[i]));
    		}
    		out.write(str.charAt(str.length()-1)+"\n");
        	row ++;
        }
		out.close();
		in.close();
	}

	
	
}

/*
 * Fits a hidden Markov model in which each hidden state is a row of the reference panel and each
 * site of the observed 0/1 sequence is emitted with error rate miu. A second model splits every
 * row into two branches, weighted P1 and 1 - P1, and emits the ObserveR values through a 2x2
 * table. execute runs forward (alphaS) and backward (betaS) passes and derives posteriors, then
 * re-estimates sita by Newton steps and miu by EM. computeBWR does the same for the branch model
 * and updates P1, P2, the R emission table and RPI. All passes share arrays held in fields, so
 * each step reads what an earlier one wrote and the call order matters.
 */
package P3;

import MivoVex.Filter;

import java.io.IOException;

public class Hmm implements HmmInterface {
    private double[] pi;// 最初 prior probability
    static public int stop = 10;
    public double P1 = 0.0;
    public double P2 = 0.0;
    /**
     * Switching rate: every transition uses e^(-sita * distance), so a larger sita makes leaving
     * the current panel row more likely.
     */
    public double sita = 0.0;
    // Probability of gene copy approach to the mutant gene
    public double miu = 0.0;
    public double distance = 0.0;
    public int nbStates = 0;
    /**
     * Length of ObserveR; the constructors check that it equals ObserveSeq's length.
     */
    public int ObserRLength = 0;
    protected int[][] referencePanel;// Reference panel,每一行代表每个采样individual的具体所有snp信息(0,1)。
    protected int[] ObserveSeq;  // the DNA sequence need to be looked at
    protected int[][] IntervalIndividuals;//每一行代表每个采样individual的具体所有snp信息(0,1)。
    protected int[] ObserveR;
    /**
     * Emission table of the branch model, indexed [observed R value][branch i % 2];
     * computeRObservePro refills it.
     */
    protected double[][] ObserRPro =  new double[2][2];
    protected double[] PI = null; // Prior probability
    protected double[] RPI = null;
    /**
     * Filled by computeE: E[t][i][j] is the posterior chance of panel row i at site t and row j at
     * site t + 1, given the whole sequence.
     */
    protected double[][][] E = null;
    // 大小为[len-1]x[stateNb]x[stateNb]。遍历范围是t时刻到t+1时刻
    protected double[][] gama = null;
    /**
     * Posterior of each panel row per site, alphaS * betaS normalised per site; computeMiu reads
     * it.
     */
    protected double[][] StX = null;
    /**
     * Posterior over the 2 * nbStates stay/switch sub-states per site, built from alphaJ and
     * betaJ; computeSita reads it.
     */
    protected double[][] JtX = null;

    protected double[][] alphaS = null;
    protected double[][] betaS = null;
    protected double[][] alphaR = null;
    protected double[][] betaR = null;
    /**
     * Pairwise posteriors of the branch model over 2 * nbStates sub-states, filled by computeRE.
     */
    protected double[][][] RE = null;
    /*
    RGama[0][0]代表t=0,子状态AA的期望概率。RGama[0][1]即代表t=0,子状态Aa
    依次类推
     */
    protected double[][] RGama = null;
    /*
        定义alphaJ,第一维代表时刻,第0列代表j=0,即refernce的gene copy为人A.
     */
    protected  double[][] alphaJ = null;
    protected  double[][] betaJ = null;
    protected double[][] alphaSDe = null;
    protected double[][] betaSDe = null;

    /*************************************************************************
     * Constructor
     * @param referencePanel
     * @param distance
     * *********************************************************************/
    Hmm(int[][] referencePanel, int[] ObserveSeq, int[] ObserveR, double miu ,double sita, double P1, double distance) throws Exception {
        // nbStates is the number of panel rows; each panel row must be at least as long as
        // ObserveSeq, since getObserPro reads referencePanel[row][t] for every site.
        this.nbStates = referencePanel.length;
        this.referencePanel = referencePanel;
        this.ObserveSeq = ObserveSeq;
        this.miu = miu;
        this.sita = sita;
        this.P1 = P1;
        this.distance = distance;
        this.ObserveR = ObserveR;
        this.ObserRLength = ObserveR.length;
        /*
            数组长度必须相同
         */
        if(this.ObserRLength != ObserveSeq.length) {
            throw new Exception("Sequence R's Length is not equal to the length of Observe sequence");
        }
        // The forward and backward matrices are sized once, from this sequence length; later
        // passes reuse them, so any sequence swapped in later must have the same length.
        this.PI = new double[nbStates];
        this.RPI = new double[2 * nbStates];
        this.alphaS = new double[ObserveSeq.length][nbStates];
        this.betaS = new double[ObserveSeq.length][nbStates];
        this.alphaSDe = new double[ObserveSeq.length][nbStates];
        this.betaSDe = new double[ObserveSeq.length][nbStates];

        // Uniform start: with 4 rows each prior is 0.25.
        for(int i = 0; i < nbStates; i ++) {
            setPI(i, 1.0/nbStates);
        }
        for(int i = 0; i < 2 * nbStates; i ++) {
            // Every entry is set to 0.5 * nbStates, not 0.5 / nbStates, so these starting values
            // do not sum to 1.
            setRPI(i, 0.5 * nbStates);
        }
        // With all four entries equal, the first branch-model pass gets no evidence from R that
        // favours either branch.
        setObserveRPro(0, 0, 0.25);
        setObserveRPro(0, 1, 0.25);
        setObserveRPro(1, 0, 0.25);
        setObserveRPro(1, 1, 0.25);

    }
    /**
     * Same setup as the first constructor, plus IntervalIndividuals; only this constructor sets
     * it, and recursivelyGetP1 needs it.
     */
    Hmm(int[][] referencePanel, int[] ObserveSeq, int[][] IntervalIndividuals, int[] ObserveR, double miu ,double sita, double P1, double distance) throws Exception {
        this.nbStates = referencePanel.length;
        this.referencePanel = referencePanel;
        this.ObserveSeq = ObserveSeq;
        this.IntervalIndividuals = IntervalIndividuals;
        this.miu = miu;
        this.sita = sita;
        this.distance = distance;
        this.P1 = P1;
        this.ObserveR = ObserveR;
        this.ObserRLength = ObserveR.length;
        /*
            数组长度必须相同
         */
        if(this.ObserRLength != ObserveSeq.length) {
            throw new Exception("R's length: " + ObserveR.length + ";Observe's length:" + ObserveSeq.length + "Sequence R's Length is not equal to the length of Observe sequence");
        }
        this.PI = new double[nbStates];
        this.RPI = new double[2 * nbStates];
        this.alphaS = new double[ObserveSeq.length][nbStates];
        this.betaS = new double[ObserveSeq.length][nbStates];
        this.alphaSDe = new double[ObserveSeq.length][nbStates];
        this.betaSDe = new double[ObserveSeq.length][nbStates];

        for(int i = 0; i < nbStates; i ++) {
            setPI(i, 1.0/nbStates);
        }
        for(int i = 0; i < 2 * nbStates; i ++) {
            setRPI(i, 0.5 * nbStates);
        }
        setObserveRPro(0, 0, 0.25);
        setObserveRPro(0, 1, 0.25);
        setObserveRPro(1, 0, 0.25);
        setObserveRPro(1, 1, 0.25);

    }
    /**
     * Reads PI's length, which equals the panel row count both at construction and after computePI
     * replaces PI.
     */
    public int nbStates() {
        return PI.length;
    }
    public double getPi(int stateNb) {
        return PI[stateNb];
    }
    public double getRPI(int stateNb) {
        return RPI[stateNb];
    }
    public void setPI(int i, double value) {
        this.PI[i] = value;
    }
    public void setRPI(int i, double value) {
        this.RPI[i] = value;
    }
    public void setObserveRPro(int i, int j, double value) {
        ObserRPro[i][j] = value;
    }
    /**
     * Returns the same distance for every t; every transition formula gets its distance through
     * here.
     */
    protected double getDistance(int t){
        return this.distance;

    }

    /**
     * 计算Aij.
     * @param t
     * @param i
     * @param j
     * @return
     */
    public double getAij(int t, int i, int j) {
        // Worked example with 4 rows and sita * distance = ln 2, so the exponential is 0.5: stay =
        // (1 + 3 * 0.5) / 4 = 0.625 and each switch = 0.5 / 4 = 0.125, so a row sums to 0.625 + 3
        // * 0.125 = 1.
        if(i != j) {

            return (1.0 - Math.pow(Math.E, -sita * this.getDistance(t))) / this.nbStates;
        }
        else {

            return (1.0 + ( this.nbStates - 1) * Math.pow(Math.E, -sita * this.getDistance(t))) / this.nbStates;
        }

    }

    /**
     * 计算RAij.
     * @param t
     * @param i
     * @param j
     * @return
     */
    public double getRAij(int t, int i, int j) {
        // Indices are sub-states: i / 2 is the panel row and j % 2 the target branch. The getAij
        // value is scaled by P1 for an even target and by 1 - P1 for an odd one; with the numbers
        // above and P1 = 0.7, staying into an even branch gives 0.625 * 0.7 = 0.4375.
        if(i / 2 != j / 2){
            return (1.0 - Math.pow(Math.E, -sita * this.getDistance(t))) / this.nbStates * (j % 2 == 0 ? P1 : 1.0 - P1 );
        }
        else {
            return (1.0 + ( this.nbStates - 1) * Math.pow(Math.E, -sita * this.getDistance(t))) / this.nbStates * (j % 2 == 0 ? P1: 1.0 - P1 );
        }
    }

    /**
     * 计算每个sub state 发射emissions,即 probablity of certain EVENT.Observed sequence的某个s时刻的allele.
     * 与reference panel的allele不同对应miu
     * 与reference panel的allele相同对应1-miu
     * @param t
     * @param nbState
     * @return
     */
    public double getObserPro(int t, int nbState) {

       // Match gives 1 - miu and mismatch gives miu; with miu = 0.01, a mismatching site
       // multiplies that row's path by 0.01.
       if (referencePanel[nbState][t] != ObserveSeq[t]) {
            return this.miu ;
        } else if (referencePanel[nbState][t] == ObserveSeq[t]) {
            return 1.0 - this.miu ;
        }

        return 0.5;
    }
    public double getObserRPro(int i, int j) {
        // i is the site and j the sub-state; for R values 0 and 1 the result is
        // ObserRPro[ObserveR[i]][j % 2].
        if(ObserveR[i] == 0 && j % 2 == 0) {
            return ObserRPro[0][0];
        }
        else if(ObserveR[i] == 1 && j % 2 == 0) {
            return ObserRPro[1][0];
        }
        else if(ObserveR[i] == 0 && j % 2 == 1) {
            return ObserRPro[0][1];
        }
        else{

            return ObserRPro[1][1];
        }
    }

    /**
     * describe reference panel's split_J(t)是0的概率.
     * @param t
     * @param i: i=0 的时候代表j=0。即代表referencePanel的基因A是相同的
     * @return
     */
    public double getStJPro(int t, int i) {

        // Total chance of staying (i == 0) or of switching to any other row (other i); with the
        // numbers above this gives 0.625 and 0.5 / 4 * 3 = 0.375, which sum to 1.
        if(i == 0) {
           return (1.0 + (this.nbStates - 1) * Math.pow(Math.E, -sita * this.getDistance(t))) / this.nbStates;
        }else {
            return (1.0 - Math.pow(Math.E, -sita * this.getDistance(t)) ) / this.nbStates * (this.nbStates - 1);
        }
    }
    public void computeAlphaS() {
        double sum = 0.0;
        // Forward start: prior times emission at site 0.
        for (int i = 0; i < this.nbStates; i++) {
            this.alphaS[0][i] = getPi(i) * getObserPro(0, i);
        }


        for (int t = 1; t < this.ObserveSeq.length; t++) {
            for (int i = 0; i < this.nbStates; i++) {
                sum = 0.0;
                for (int j = 0; j < this.nbStates; j++) {
                    /*
                        发射probability是放在给定sita情况下的那一项下面，还是 P(S[s]|Ms，reference[j])下面。
                     */
                    sum += this.alphaS[t - 1][j] * this.getAij(t, j, i);
                }
                // The values are unscaled, so alphaS[t][i] is the joint chance of sites 0..t and
                // row i at t.
                this.alphaS[t][i] = sum * getObserPro(t, i);
            }
        }
    }

    public void computeBetaS() {
        double sum = 0.0;
        for (int i = 0; i < this.nbStates; i++) {
            // Backward start: every row ends with weight 1.
            betaS[this.ObserveSeq.length - 1][i] = 1.0;
        }
        for (int t = this.ObserveSeq.length - 2; t >= 0; t--) {
            for (int i = 0; i < this.nbStates; i++) {

                sum = 0.0;
                for (int j = 0; j < this.nbStates; j++) {
                    sum += (betaS[t + 1][j] * this.getAij(t, i, j) * getObserPro(t + 1, j));
                }

                betaS[t][i] = sum;
            }
        }
    }

    public void computeStX() {
        this. StX = new double[this.ObserveSeq.length][this.nbStates];
        double denominator = 0.0;

        for (int t = 0; t < this.ObserveSeq.length; t++) {
            denominator = 0.0;

            for (int i = 0; i < this.nbStates; i++) {

                // In exact arithmetic this sum is the same sequence likelihood at every t;
                // dividing by it makes each StX row sum to 1, and a zero sum gives NaN.
                denominator +=  this.alphaS[t][i] * this.betaS[t][i];
            }

            for (int i = 0; i < this.nbStates; i++) {

                StX[t][i] = this.alphaS[t][i] * this.betaS[t][i] / denominator;
            }
        }
    }

    /**
     * 利用E-M原理最大化P（O|miu).其中miu就是S！.最大化形式是miu = ∑fij/∑epj.
     * 1.miu的更新
     + 利用期望S！ 更新miu值.
     + （Bayesian的后验公式，将mutant allel 看做M事件）。
     + 如果mouse的某个allel的value不同于referencePanel，可以用baysian概率来度量那是noise的概率。
     */
    public void computeMiu() {
        // StX is rebuilt from the current alphaS and betaS, so computeAlphaS and computeBetaS must
        // have run first.
        this.computeStX();
        double numerator = 0.0;
        double denominator = 0.0;
        for (int t = 0; t < this.ObserveSeq.length; t++) {
            for (int i = 0; i < this.nbStates; i++) {

                // Only rows whose allele differs from the observed one add to the numerator.
                numerator += StX[t][i] * (this.ObserveSeq[t] != this.referencePanel[i][t] ? 1 : 0);
                denominator += StX[t][i];
            }
        }

        // The expected mismatch count divided by the total posterior mass; because each StX row
        // sums to 1 the denominator is the number of sites. For example, mismatch mass 0.2, 0 and
        // 0.4 over 3 sites gives miu = 0.6 / 3 = 0.2.
        this.miu = numerator / denominator;
    }

    /**
     * 计算alphaJ
     */
    public void computeAlphaJ(){
        this.alphaJ = new double[ObserveSeq.length][2 * nbStates];
        for(int t = 0; t < this.ObserveSeq.length; t ++){
            for(int i = 0; i < 2 * this.nbStates; i++){
                // Sub-state i pairs row i / 2 with outcome i % 2: even means the next step stays
                // on the row, odd means it switches.
                this.alphaJ[t][i] = this.alphaS[t][i / 2] * this.getStJPro(t, i%2);
            }
        }


    }

    /**
     * 计算betaJ
     *
     */
    public void computeBetaJ(){
        this.betaJ = new double[ObserveSeq.length][2 * nbStates];
        for(int i = 0; i < 2 * this.nbStates; i++){
            betaJ[this.ObserveSeq.length - 1][i] = 1.0;
        }
        for(int t = this.ObserveSeq.length - 2; t >= 0; t --){
            for(int i = 0; i < 2*this.nbStates; i ++){

                // Odd sub-states average the next-site backward weight over the other nbStates - 1
                // rows; even ones take the same row's weight.
                if(i % 2 != 0){
                    for(int j = 0; j < this.nbStates; j++){
                        if(j != i / 2){
                            this.betaJ[t][i] += betaS[t+1][j] * getObserPro(t + 1, j) / (this.nbStates - 1);
                        }
                    }

                }else {
                    this.betaJ[t][i] += betaS[t+1][i/2] * getObserPro(t + 1, i / 2);
                }

            }

        }
    }

    /**
     *  计算JtX.
     *  At time t, divide observed individuals into haplotypes MEs groups,J takes values in {0,n-1},J（t），which indicates his haplotypeME is J(t);
     *  Hidden state of J is y。
     *  X（t）。
     *  General expression of iid probablity is:
     *  P(x1,x2,x3,..xn|J) = product(P(xi|xiknowing :{1....J-1,J+1,...n}));
     *
     *  So P(x1,x2,x3,..xn, J) = produ * P(J) :
     *  We search the most possible realY and sita based on JtX.
     * @return
     */
    public void computeJtX(){
        // JtX is rebuilt from the current alphaS and betaS, so the forward and backward passes
        // must come first.
        this.computeAlphaJ();
        this.computeBetaJ();
        this.JtX = new double[ObserveSeq.length][2 * nbStates];

        double denominator = 0.0;
        for(int t = 0; t < this.ObserveSeq.length; t ++){
            denominator = 0.0;
            for(int i = 0; i < 2*this.nbStates; i ++){
                denominator += this.alphaJ[t][i] * this.betaJ[t][i];
            }
            for(int i = 0; i < 2*this.nbStates; i ++){
                this.JtX[t][i] = this.alphaJ[t][i] * this.betaJ[t][i] / denominator;
            }
        }

    }


    /**
     * ReinitSita.
     *
     * @return
     */
    public void computeSita() {

       // Newton's method on sita, capped at iterBound steps, using JtX posteriors computed once
       // with the starting sita.
       this.computeJtX();
        double  delta = 0.00001;
        double[] A = new double[this.ObserveSeq.length] ;
        double[] B = new double[this.ObserveSeq.length];
        double F1 = 0.0;
        double F2 = 0.0;
        double edt1 = 0.0;
        double AtFactor1 = 0.0;
        double BtFactor1 = 0.0;
        double AtFactor2 = 0.0;
        double BtFactor2 = 0.0;
        int iterBound = 4;
        for(int T = 0; T < iterBound; T++) {
            F1 = 0;
            F2 = 0;
            for (int t = 0; t < this.ObserveSeq.length; t++) {
                A[t] = 0;
                B[t] = 0;
                for (int i = 0; i < 2 * this.nbStates; i++) {
                    // A[t] collects the posterior mass of staying and B[t] the mass of switching.
                    if (i % 2 == 0) {
                        A[t] += this.JtX[t][i];
                    } else {
                        B[t] += this.JtX[t][i];
                    }
                }
                edt1 = Math.pow(Math.E, -this.sita * this.getDistance(t));
                // The four factors are the first and second derivatives, with respect to sita, of
                // log(1 + (n - 1) e) and log(1 - e) with e = e^(-sita * d); F1 and F2 sum them
                // weighted by A and B.
                AtFactor1 = -(this.nbStates - 1) * this.getDistance(t) * edt1 / (1.0 + (this.nbStates - 1) * edt1);//F1的A 系数
                BtFactor1 = this.getDistance(t) * edt1 / (1.0 - edt1);//F1的B系数
                AtFactor2 = (this.nbStates - 1) * Math.pow(this.getDistance(t), 2) * edt1 / Math.pow(1.0 + (this.nbStates - 1) * edt1, 2);//F2的A系数
                BtFactor2 = -Math.pow(this.getDistance(t), 2) * edt1 / Math.pow(1 - edt1, 2);// F2的B系数
                F1 += A[t] * AtFactor1 + B[t] * BtFactor1;
                F2 += (A[t] * AtFactor2 + B[t] * BtFactor2);

            }
            // A zero gradient means sita is already at a stationary point.
            if(F1 == 0.0){
                return;
            }
            // Newton step: sita becomes sita - F1 / F2.
            this.sita -= (F1 / F2);

            // A step into negative sita is undone and the search stops.
            if(this.sita < 0.0){
                this.sita += F1 / F2;
                break;
            }
            /**
             * 可调节的sita精度。
             */
            if(Math.abs(F1 / F2) < delta){
                break;
            }
        }
    }

    public void computeE(){
        // Each entry is forward weight, transition, emission at t + 1 and backward weight, divided
        // by their sum over all pairs, so E[t] sums to 1.
        this.E = new double[this.ObserveSeq.length - 1][this.nbStates][this.nbStates];
        double denominator = 0.0;
        for(int t = 0; t < this.ObserveSeq.length - 1; t ++ ){
            denominator = 0.0;

            for(int i =0; i < this.nbStates; i ++){

                for(int j = 0; j < this.nbStates; j ++){
                    denominator += (this.alphaS[t][i]) * (this.getAij(t, i, j)) * getObserPro(t+1, j) * betaS[t+1][j];
                }
            }
            for(int i =0; i < this.nbStates; i ++){

                for(int j = 0; j < this.nbStates; j ++){
                    this.E[t][i][j] = (this.alphaS[t][i]) * (this.getAij(t, i, j)) * getObserPro(t+1, j) * betaS[t+1][j] / denominator;
                }
            }
        }
    }

    public void computeGama(){
        // Summing E over the target row gives the chance of row i at site t.
        this.gama = new double[this.ObserveSeq.length][this.nbStates];
        for(int t = 0; t < this.ObserveSeq.length - 1; t ++ ){

            for(int i =0; i < this.nbStates; i ++){

                for(int j = 0; j < this.nbStates; j++) {

                    gama[t][i] += this.E[t][i][j];

                }
            }

        }
    }



    /**
     *  PI是λ的三大参数（prior probabilities）之一。
     */
    public void computePI(){
        /*
           只算第一个时刻的概率。
         */
        this.PI = this.gama[0];

    }

    /**
     * //ToDo we do not consider Otj in this part;
     */
    public void computeOtj(){

    }

    public  double getAlphaS(int t, int i){
        return this.alphaS[t][i];
    }
    public  double getBetaS(int t, int i){
        return this.betaS[t][i];
    }

    /**
     * Order matters: E needs alphaS and betaS, gama needs E, and PI needs gama.
     */
    public void execute() {
            this.computeAlphaS();

            this.computeBetaS();

            this.computeE();

            this.computeGama();

            this.computePI();



            // sita is updated here, but alphaS and betaS are not recomputed, so the miu update
            // uses passes built with the previous sita.
            this.computeSita();

            this.computeMiu();

    }


    /**
     * C.正向：calculate alpha.
     * alpha[t][i] = sum(alpha[t − 1][j] . Aij) . Bi(t)。
     */
    public void computeAlphaR() {
        // Forward pass of the branch model; the first site uses RPI, and every later site uses
        // transitions shaped like getRAij.
        double pro1 = 0.0;
        double pro2 = 0.0;
        this.alphaR = new double[ObserveR.length][2 * nbStates];
        double sum = 0.0;
        for (int j = 0; j < 2 * this.nbStates; j++) {
            /*
                 时刻包括两个字符信息，referenceState (sub-State) 和 observedR信息。

             */
            this.alphaR[0][j] =  this.getRPI(j) * getObserRPro(0, j);
        }

        for (int t = 1; t < ObserveR.length; t++) {
            // The stay and per-row switch probabilities are computed once per site and reused for
            // every sub-state pair.
            pro1 = (1.0 + (this.nbStates - 1) * Math.pow(Math.E, -this.sita * this.getDistance(t))) / this.nbStates;
            pro2 = (1.0 - Math.pow(Math.E, -this.sita * this.getDistance(t))) / this.nbStates;

            for (int i = 0; i < 2 * this.nbStates; i++) {
                sum = 0.0;
                for (int j = 0; j < 2 * this.nbStates; j++) {
                    /*
                     当第t-1时刻,j的person已经表现出mutant品种A/a,那么之后第t时刻他的品种不会再改变，
                     只有个体随机选择的杂交父母可能改变，因为此处概率只是若干sum项相乘。 从j 转 i 的过程。
                     */
                    if(i / 2 == j / 2){
                        // The target branch's weight, P1 or 1 - P1, multiplies in whichever branch
                        // the source was in.
                        sum += this.alphaR[t - 1][j] * pro1 * (i % 2 == 0 ? this.P1 : (1.0 - this.P1));

                    }else {

                        sum += this.alphaR[t - 1][j] * pro2 * (i % 2 == 0 ? this.P1 : (1.0 - this.P1));

                    }
                }

                // Each sub-state is multiplied by its R emission.
                this.alphaR[t][i] = sum * getObserRPro(t, i);
            }
        }
    }

    /**
     * Builds alphaR directly from alphaS, the branch weight and the R emission at each site, with
     * no recursion of its own.
     */
    public void computeAlphaR2() {
        this.alphaR = new double[ObserveR.length][2 * nbStates];
        for (int t = 0; t < ObserveR.length; t++) {
            for (int i = 0; i < 2 * nbStates; i++) {

                this.alphaR[t][i] = this.alphaS[t][i / 2] * (i % 2 == 0 ? P1 : 1 - P1) * getObserRPro(t, i);
            }
        }
    }

    /**
     * Backward pass of the branch model, ending with weight 1 at the last site and mirroring
     * computeAlphaR.
     */
    public  void computeBetaR() {
        double pro1 = 0.0;
        double pro2 = 0.0;
        this.betaR = new double[ObserveR.length][2 * nbStates];
        for (int i = 0; i < 2 * nbStates; i++) {
            this.betaR[ObserveR.length - 1][i] = 1.0;
        }
        for (int t = ObserveR.length - 2; t >= 0; t--) {
            pro1 = (1.0 + (this.nbStates - 1) * Math.pow(Math.E, -this.sita * this.getDistance(t))) / this.nbStates;
            pro2 = (1.0 - Math.pow(Math.E, -this.sita * this.getDistance(t))) / this.nbStates;
            for (int i = 0; i < 2 * this.nbStates; i++) {
                for (int j = 0; j < 2 * this.nbStates; j++) {
                    /*
                        同理，第t+1时刻的j,已经落在了mutant A/a上，接下来这个pi状态只是表示他和他的后代如何转入,看哪一步。
                     */

                    if(i / 2 == j / 2){
                        // Weight of the target: its branch factor, the stay probability and its
                        // emission at t + 1.
                        this.betaR[t][i] += (this.betaR[t + 1][j] * (j % 2 == 0 ? P1 : (1.0 - P1)) * pro1 * getObserRPro(t+1, j));

                    }else {

                        this.betaR[t][i] += (this.betaR[t + 1][j] * (j % 2 == 0 ? P1 : (1.0 - P1))* pro2 * getObserRPro(t+1, j));

                    }
                }
            }
        }
    }

    /**
     * The rows of RE need alphaR and betaR from the current passes; the getRAij factor multiplies
     * in the target's branch weight.
     */
    public void computeRE(){
        double denominator = 0.0;
        this.RE = new double[this.ObserveR.length - 1][2* this.nbStates][2*this.nbStates];
        for(int t = 0; t < this.ObserveR.length - 1; t++){
            denominator = 0;
            /**
             * RE[t][i][j]代表从t时刻时的mutant allel状态行为状态i，转入t+1时刻时的状态j的概率
             */

            for(int i = 0; i < 2 * this.nbStates; i++){
                for(int j = 0; j < 2 * this.nbStates; j++){
                    denominator += this.alphaR[t][i] * this.getRAij(t, i, j) * this.betaR[t + 1][j] * getObserRPro(t+1, j);
                }

            }
            for(int i = 0; i < 2 * this.nbStates; i++){
                for(int j = 0; j < 2 * this.nbStates; j++){
                    this.RE[t][i][j] = this.alphaR[t][i] * this.getRAij(t, i, j) * this.betaR[t + 1][j] * getObserRPro(t + 1, j) / denominator;
                }
            }
        }
    }
    /**
     * Only the first ObserveR.length - 1 sites get a row, matching RE; each row is normalised to
     * sum to 1.
     */
    public void computeRGama2() {
        this.RGama = new double[this.RE.length][2*this.nbStates];
        double denominator = 0;
        for(int t = 0; t < this.RGama.length; t ++) {
            denominator = 0;
            for(int i = 0; i < 2 * this.nbStates; i++) {
                denominator += this.alphaR[t][i] * this.betaR[t][i];
            }

            for(int i = 0; i < 2 * this.nbStates; i++) {
                this.RGama[t][i] = this.alphaR[t][i] * this.betaR[t][i] / denominator;
            }
        }
    }

    /**
     * The R emission table is refilled as [observed r][branch], as getObserRPro reads it, from
     * the RGama columns of each branch over every panel row. A zero denominator gives NaN.
     */
    public void computeRObservePro() {
        double denominator = 0;
        double numerator = 0;
        for(int i = 0; i < 2; i ++){
            denominator = 0;
            for(int t = 0; t < this.ObserveR.length - 1; t ++){
                for(int k = i; k < 2 * this.nbStates; k += 2){
                    denominator += this.RGama[t][k];
                }
            }
            for(int j = 0; j < 2; j ++){
                numerator = 0;
                for(int t = 0; t < this.ObserveR.length - 1; t ++) {
                    if(this.ObserveR[t] == j){
                        for(int k = i; k < 2 * this.nbStates; k += 2){
                            numerator += this.RGama[t][k];
                        }
                    }


                }
                // For example, if branch 0 holds posterior mass 2.0 over the counted sites and 1.5
                // of it falls where R = 1, then ObserRPro[1][0] = 0.75 and ObserRPro[0][0] = 0.25;
                // the last site is not counted.
                this.setObserveRPro(j, i, numerator / denominator);
            }
        }
    }
    /**
     * RPI now refers to the same array as RGama[0]; computeRGama2 allocates a fresh array each
     * call, so later passes do not overwrite it.
     */
    public void computeRPI() {
        this.RPI = this.RGama[0];
    }
    /**
     * 重新按照Baum-Welch公式推导寻找决定P1(R's Initial)，P2(R's variation)
     */
    public void computeRAij2() {
        // Re-estimates transitions only out of sub-state 0 (row 0, even branch), then reads P1 and
        // P2 from them.
        double denominator = 0.0;
        double numerator = 0.0;
        double[][] RAij = new double[2 * this.nbStates][2 * this.nbStates];
        double temp2 = 0;

        for(int t = 0; t < this.RGama.length; t ++){
            // Expected visits to sub-state 0, summed over the RGama sites.
            denominator += this.RGama[t][0];
        }
        for(int j = 0; j < 2 * this.nbStates; j ++){
            numerator = 0;
            for(int t = 0; t < this.RE.length; t ++){
                numerator += RE[t][0][j];
            }
            RAij[0][j] = numerator / denominator;
        }
        /**
         * 此处使用 代表0->0但是不知道A/a是什么的概率/mouse0->0状态A/a但是不知道是什么的概率从而计算出P1。
         */
        temp2 = (1 + (this.nbStates - 1) * Math.pow(Math.E, -this.sita * this.getDistance(0))) / this.nbStates;
        // The model's chance of staying into branch 0 is the stay probability times P1, so
        // dividing by temp2 recovers P1; for example, 0.4375 / 0.625 = 0.7. P2 is the same ratio
        // for the odd branch.
        this.P1 = RAij[0][0] / temp2;
        this.P2 = RAij[0][1] / temp2;

    }

    /**
     * Baum Welch method to get R's Sequence based on observed R.
     */
    public void computeBWR() {
        // Order matters: RE needs both passes, RGama2 needs them too, and RAij2, RObservePro and
        // RPI read RE and RGama.
        this.computeAlphaR();
        this.computeBetaR();
        this.computeRE();
        this.computeRGama2();
        this.computeRAij2();
        this.computeRObservePro();
        this.computeRPI();
    }

    /**
     * Vertibe Algorithm.
     * @return
     */
    public  void MostLikelyRSequence( ){
        // Runs the Viterbi decoder on ObserveR against this model; the sequence returned by getSeq
        // is not kept here.
        VertibeAlgorithm temp = new VertibeAlgorithm(this, this.ObserveR);

        temp.getSeq();

    }
    public double getP1(){
        return this.P1;
    }

    public int getRSeq() {
        // A single R value is returned as it is; otherwise the answer is 1 when P1 >= 0.5 (P1 =
        // 0.5 gives 1).
        if (ObserveR.length == 1) {
            return ObserveR[0];
        } else {
            if (getP1() >= 0.5) {
                return 1;
            } else {

                return 0;
            }
        }
    }
    /**
     * 在subsample 20次的范围内更新P1。
     */
    public void recursivelyGetP1(){
        // Filter.bootstrap supplies the row indices; each chosen IntervalIndividuals row becomes
        // ObserveSeq in turn, and its length must match the one the forward arrays were sized for.
        int[] typical = Filter.bootstrap(20, this.IntervalIndividuals.length);
        /**
         * 重复性抽样
         */
        for(int i = 0; i < typical.length; i ++){
            // Replacing ObserveSeq changes what every later getObserPro call compares with the
            // panel.
            this.ObserveSeq = this.IntervalIndividuals[typical[i]]; //First to updating HmmMs
            this.execute();
            this.computeBWR(); //update ObserPROR matrix

        }
    }
    /**
     * Repeats recursivelyGetP1 until sita moves by less than delta or maxIterTime rounds pass;
     * with maxIterTime 0 no round runs, and a negative value leaves only the delta test to end the
     * loop.
     */
    public void recursiveGetSitaAndP1(int maxIterTime, double delta)throws IOException {
        int count = 0;
        double preSita = 0;
        // A single R value has no transitions to estimate, so nothing is fitted.
        if (this.ObserveR.length == 1) {
            return;
        } else {
            //随着迭代进行，变换HMM参数的估计。
            while (count != maxIterTime) {//limit multiple iterations
                preSita = this.sita;
                this.recursivelyGetP1();
                // Convergence is judged on sita alone, not on P1 or miu.
                if(Math.abs(preSita - this.sita) < delta) {
                    break;
                }
                count++;

            }

        }
    }



}

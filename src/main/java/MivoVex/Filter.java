/*
 * Filters case genotype rows by how likely each one is under a hidden Markov model. The model is
 * built on a randomly drawn reference panel of case rows. The constructor runs the whole pipeline
 * in a fixed order: read the file, draw the panel, score and keep case rows, then write two files.
 * Input lines are strings of 0/1 characters. The last character marks the row: 'A' for a case,
 * anything else for a control. An optional first line holds a separate X vector. Fields written by
 * one step (the case, control and panel arrays) are read by the later ones.
 */
package MivoVex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Filter {
	/**
	 * Kept case rows in their input order, filled by FilterEachObserveSeq.
	 */
	int[][] casesAfterFiltering;
	int[][] casesBeforeFiltering;//read from input
	int[][] control;
	int[][] referencePanel;
	int[] vectorX;
	double miu;double sita;double distance;
	/**
	 * Indices into casesBeforeFiltering of the rows that pass the threshold, appended in row
	 * order; as a field, its entries persist across calls.
	 */
	List<Integer> list=new ArrayList<Integer>();
    /**
     * getFile must run first because every later step reads the arrays it fills, and miu, sita and
     * distance must be set before filtering builds models. Only read errors reach this catch,
     * since both writers catch their own errors.
     */
    public Filter(String inputFilePath,String outputFilePath,String referencePanelOutputFilePath,int isXExist,double miu,double sita,double distance,int referencePanelNum,double proThreshold) {
    	try {
			getFile(inputFilePath,isXExist);
	    	getReferencePanel(casesBeforeFiltering,referencePanelNum);//随机生成reference panel,用bootstrap方法
	    	this.miu=miu;this.sita=sita;this.distance=distance;
	    	FilterEachObserveSeq(casesBeforeFiltering,proThreshold);
			writeIntoFile(casesAfterFiltering,control,outputFilePath);
			writeReferencePanelIntoFile(referencePanelOutputFilePath,casesAfterFiltering,control,referencePanelNum);
		} catch (IOException e) {
			System.out.println("genotype file read failed!");
		}
    }
    
    public void FilterEachObserveSeq(int[][] samplesBeforeFiltering, double thresholdToDeleteSample) throws IOException
    {
    	double seqprobability=0;
    	HMM hmm;
    	for(int i=0;i<samplesBeforeFiltering.length;i++)
    	{
    		// Each row gets a fresh model that starts from the constructor's miu, sita and
    		// distance, so updates made inside one model do not carry over to the next row.
    		hmm=new HMM(referencePanel, samplesBeforeFiltering[i],miu,sita,distance);
    		hmm.execute(20, 0.01);
    		// alphaS is computed at the start of execute and is not recomputed after sita, miu and
    		// PI change, so this score is the likelihood under the starting parameters with
    		// uniform PI.
    		seqprobability=hmm.getObserSeqPro();
    		if(seqprobability>=thresholdToDeleteSample)
    			list.add(i);
    	}
    	// The column count comes from the first input case row, so at least one case row is
    	// needed; if no row passes, the array has zero rows.
    	casesAfterFiltering=new int[list.size()][samplesBeforeFiltering[0].length];
    	
    	for(int i=0;i<list.size();i++)
    	{
    		System.arraycopy(samplesBeforeFiltering[list.get(i)], 0, casesAfterFiltering[i], 0, samplesBeforeFiltering[0].length);
    	}
    }
    
    /**
     * Makes two passes over the file: the first counts cases and controls to size the arrays, the
     * second fills them row by row.
     */
    public void getFile(String inputFilePath,int isXExist) throws IOException//read case and control genotypes
    {
    	int caseCount =0;
    	int controlCount=0;
    	int colCount=0;
    	int caseRow=0;
    	int controlRow=0;
    	String str=null;
    	BufferedReader file = new BufferedReader(new FileReader(inputFilePath));
    	if(isXExist==1)
    		if((str=file.readLine())!=null)//把第一行染色体的sntp写入vectorX 
    		{
    			vectorX=new int[str.length()];
    			for(int i=0;i<str.length();i++) 
    		    	{
    		    		// Characters other than '0' or '1' leave the default 0.
    		    		if(str.charAt(i)=='0') 
    		    		     vectorX[i]=0;
    		    		else if(str.charAt(i)=='1')
    		    	    	 vectorX[i]=1;
    		    	}
    		}
    	// The first sample line sets colCount to its length minus the trailing label; for example
    	// "0110A" gives 4 columns and counts as one case.
    	if((str=file.readLine())!=null)//第一行样本决定列数
    	{
    			if(str.charAt(str.length()-1)=='A')
    			    caseCount++;
    		    else
    		    	controlCount++;	
    			colCount=str.length()-1;
    	
    	}
    	   while((str=file.readLine())!=null)
		   {  
    		    // Blank lines are skipped in both passes, so the counts match the rows filled
    		    // later.
    		    if(str.isEmpty())
    		    	continue;
    		    if(str.charAt(str.length()-1)=='A')
		    	caseCount++;
    		    else
        		controlCount++;	
		   }
	   file.close();
	   
	   casesBeforeFiltering=new int[caseCount][colCount];
	   control=new int[controlCount][colCount];
	   
	   // The second pass reopens the file and must skip the X line again to stay aligned with the
	   // counts.
	   file = new BufferedReader(new FileReader(inputFilePath));
	   if(isXExist==1)//如果染色体X存在
	   str=file.readLine();//先读走染色体信息
	   
	   while ((str=file.readLine())!=null)	   
	   {if(str.isEmpty())
		   continue;
	   if(str.charAt(str.length()-1)=='A')
		   {
		    for(int i=0;i<colCount;i++) 
	    	{
	    		if(str.charAt(i)=='0') 
	    			casesBeforeFiltering[caseRow][i]=0;
	    		else if(str.charAt(i)=='1')
	    			casesBeforeFiltering[caseRow][i]=1;
	    	}
		   caseRow++;
		   }
	   else
	   {
		   for(int i=0;i<colCount;i++) 
		    {
		    		if(str.charAt(i)=='0') 
		    			control[controlRow][i]=0;
		    		else if(str.charAt(i)=='1')
		    			control[controlRow][i]=1;
		    }
			   controlRow++;
	   }
	   }
	   file.close();	   
    }
    
    public void getReferencePanel(int [][] samplesBeforeFiltering,int referencePanelNum)
    {
    	referencePanel=new int[referencePanelNum][samplesBeforeFiltering[0].length];
    	// Indices fall in 0..length/2-1, so only the first half of the case rows can be drawn,
    	// with repeats. For example, 40 cases and 20 panel rows draw 20 indices from 0..19. Fewer
    	// than two cases leaves no index to draw, and nextInt throws.
    	int[] referenceIndex=bootstrap(referencePanelNum,samplesBeforeFiltering.length/2);
    	//复制定length的二维数组的行部分
    	for(int i=0;i<referenceIndex.length;i++)
    		System.arraycopy(samplesBeforeFiltering[referenceIndex[i]], 0, referencePanel[i], 0, samplesBeforeFiltering[0].length);//标签不在数组里，不用减一
    }
    //把随机抽取的case和control写入reference panel文件
    public void writeReferencePanelIntoFile(String referencePanelOutputFilePath,int[][] caseArray,int[][] controlArray,int referencePanelNum)
    {
    	// Each group gets referencePanelNum/2 rows drawn with replacement, so an odd count loses
    	// one: 21 gives 10 case rows and 10 control rows, written without labels.
    	int[] caseReference=bootstrap(referencePanelNum/2,caseArray.length);
    	int[] controlReference=bootstrap(referencePanelNum/2,controlArray.length);
    	
    	BufferedWriter bw=null;
    	try{
    		bw =new BufferedWriter(new FileWriter(new File(referencePanelOutputFilePath)));
    		for(int i=0;i<caseReference.length;i++)
    		{
    			// Column count comes from the first case row; an empty filtered case set has
    			// already failed in bootstrap.
    			for(int j=0;j<caseArray[0].length;j++)
    			{
    				// Genotypes are read from the casesAfterFiltering and control fields; the
    				// array parameters only supply the row counts and widths.
    				bw.write(casesAfterFiltering[caseReference[i]][j]==0?'0':'1');
    			}
    			bw.write("\n");
    		}
    		for(int i=0;i<controlReference.length;i++)
    		{
    			for(int j=0;j<controlArray[0].length;j++)
    			{
    				bw.write(control[controlReference[i]][j]==0?'0':'1');
    			}
    			bw.write("\n");
    		}
    		bw.close();
    	}catch (IOException e) {
    		e.printStackTrace();
    		System.out.println("write reference panel into file error");
    		try {
				if(bw!=null)
					bw.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
    	}
    }
    public static int[] bootstrap(int bootstrapSize,int sampleSize)
    {
    	int[] array=new int[bootstrapSize];
    	// Each call creates a new unseeded Random, so the draws differ from run to run.
    	Random rand = new Random();
    	for(int i=0;i<array.length;i++) {
    		// Values fall in 0..sampleSize-1, so every row can be picked; with no rows to draw
    		// from, nextInt throws. For example, with sampleSize 10 the range is 0..9.
    		array[i]=rand.nextInt(sampleSize);
    	}
    	return array;
    }
    
    public void writeIntoFile(int[][] caseArray,int[][] controlArray,String outputFilePath)
    {
    	BufferedWriter bw=null;
    	try{
    		bw = new BufferedWriter(new FileWriter(new File(outputFilePath)));
    		// The X line is written only when one was read, which keeps the layout getFile
    		// expects.
    		if(vectorX!=null)
    		{
		    	for(int j=0;j<vectorX.length;j++) {         
					bw.write(vectorX[j]==0 ? '0':'1');
		    	}
			    bw.write("\n");
    		}
    		for(int i=0;i<caseArray.length;i++)
    		{
    			for(int j=0;j<caseArray[i].length;j++)
    			{
    				bw.write(caseArray[i][j]==0 ? '0':'1');
    			}
    			// Cases end in 'A' and controls in 'C', so the output can be read back by getFile
    			// with the matching isXExist.
    			bw.write("A\n");
    		}
    		for(int i=0;i<controlArray.length;i++)
    		{
    			for(int j=0;j<controlArray[i].length;j++)
    			{
    				bw.write(controlArray[i][j]==0 ? '0':'1');
    			}
    			bw.write("C\n");
    		}
    		 bw.close();
    	}catch (IOException e) {
			e.printStackTrace();
			System.out.println("write file error");
		}
    	
    }
}

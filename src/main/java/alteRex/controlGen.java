/*
 * Simulates a control genotype matrix in which, for each site, maf times 50000 distinct random
 * draws are taken from 0 to 49999, and only draws below indLength mark that individual as a
 * carrier, so each individual carries the site with probability about maf. The matrix is written
 * to ./control.txt as rows of 0/1 characters, one row per individual.
 */
package alteRex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class controlGen {
	public static void conGen(double[] maf,int indLength){
		
		int baseNum = 50000, variant=0,randIndex = 0;
		int[][] array = new int[indLength][maf.length];
		List<Integer> variantIndexList = new ArrayList<Integer>();
		Random rand = new Random();
		
		for(int i=0;i<maf.length;i++){
			variantIndexList.clear();
			// For example, 0.002 gives 100 draws, and about 2 of them land among 1000 individuals.
			variant = (int)(maf[i]*baseNum);
			for(int j = 0;j<variant;j++){
				randIndex = rand.nextInt(baseNum);
				// Redraws on repeats so that no index is counted twice for this site.
				while(variantIndexList.contains(randIndex)){
					randIndex = rand.nextInt(baseNum);
				}
				variantIndexList.add(randIndex);
				if(randIndex<indLength){
					array[randIndex][i] = 1;
				}
			}
		}
		BufferedWriter con = null;
		try{
			con = new BufferedWriter(new FileWriter(new File("./control.txt")));
			for(int i=0;i<array.length;i++){
				for(int j=0;j<array[0].length;j++){
					con.write(array[i][j]==0?'0':'1');
				}
				con.write("\n");
			}
		}catch(Exception e){
			System.out.println("write file error");
		}
		finally{
			try {
				con.close();
			} catch (Exception e) {
				System.out.println("fail to close file");
			}
		}
		
		
	}
	public static void main(String[] args) {
		double[] maf = {0.002,0.003,0.01,0.005,0.007,0.006};
		conGen(maf,1000);
		
	}

}

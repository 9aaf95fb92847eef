package alteRex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class mafCount {
	/**
	 * Computes the per-column frequency of '1' in a 0/1 matrix file and
	 * writes it to a file with the suffix "_maf" next to the input.
	 */
	public static void mafcal(String filepath){
		File file = new File(filepath);
		BufferedReader bf = null;
		BufferedWriter wf = null;
		try {
			bf = new BufferedReader(new FileReader(file));
			String str = null;
			int count = 0;
			int maf[];
			if((str = bf.readLine())!=null){
				maf = new int[str.length()];
				for(int i=0;i<str.length();i++){
					if(str.charAt(i)=='1'){
						maf[i]++;
					}
				}
				count++;
				while((str=bf.readLine())!=null){
					for(int j=0;j<str.length();j++){
						// Lines longer than the first line overflow maf.
						maf[j]+=(str.charAt(j)=='1'?1:0);
					}
					count++;
				}
				bf.close();
				// getParent is null for a bare file name, which turns the path into
				// "null/<name>_maf".
				wf = new BufferedWriter(new FileWriter(file.getParent()+"/"+file.getName()+"_maf"));
				for(int i=0;i<maf.length;i++){
					// Each column's frequency is its count of ones divided by the row count. For
					// example, 3 ones in 1000 rows gives 0.003.
					wf.write(Double.toString((double)maf[i]/count)+"\n");
				}
				System.out.println(maf[0]);
				wf.close();
			}
			else{
				System.out.println("first line should not be empty");
				bf.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			try {
				bf.close();
				if(wf!=null){
					wf.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public static void main(String[] args) throws IOException {
		File f = new File("./chromPart");
		// listFiles returns null if ./chromPart is missing. Earlier _maf outputs in the folder are
		// skipped.
		File[] t = f.listFiles();
		for(int i=0;i<t.length;i++){
			if(!t[i].getName().endsWith("_maf"))
				mafcal(t[i].getCanonicalPath());
		}
	}

}

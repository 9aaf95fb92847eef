/*
 * Builds per-chromosome carrier matrices from a tab-separated merged file whose first line is a
 * header, where column 0 names a site, column 3 a chromosome and column 14 an individual.
 * PartFileChrom reads the whole file into memory and walks it once, taking each chromosome number
 * in turn as one contiguous run of lines, so the input has to be grouped by chromosome in
 * ascending order from 1. Each run becomes a matrix with one row per individual and one column per
 * site, both in first-seen order, written as 0/1 characters with each row ended by 'A'.
 * findSpecific does the same for a single chromosome read straight from the reader.
 */
package alteRex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RealData {

	public static void main(String[] args) {
		String filePath = "./merge_somatic_germline_cases.txt";
		BufferedReader bf = null;
        try {
            bf = new BufferedReader(new FileReader(filePath));
            
            // Chromosomes 1 to 22 are written, and the ./chromPart folder has to exist already
            // because FileWriter does not create missing directories.
            PartFileChrom(bf,22);

            bf.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("read file error!");
        } finally {
            try {
                if (bf != null) {
                    bf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
	}
	/**
	 * Splits the merged file by chromosome (column 3) and writes one
	 * individual-by-site 0/1 matrix per chromosome to ./chromPart/.
	 */
	public static void PartFileChrom(BufferedReader mergeFile,int partFileNum) {
		List<String> allFile = new ArrayList<String>();
		List<String> indsList = new ArrayList<String>();
		List<String> siteList = new ArrayList<String>();
		String[] columns = null;
		String str =null;
		int[][] array = null;
		int row = 0;
		int col = 0;
		int chromBegin=0, chromEnd=0;
		try {
			// Skips the header line.
			mergeFile.readLine();
			while ((str = mergeFile.readLine()) != null) {
				allFile.add(str);
			}
			System.out.println("size=" + allFile.size());
			
			int allFileSize = allFile.size();
			for(int i=1;i<=partFileNum;i++){
				System.out.println("i="+i);
				siteList.clear();
				indsList.clear();
				// Each chromosome starts where the previous one stopped, since chromEnd holds the
				// first index not yet consumed.
				chromBegin = chromEnd;
				for(int j= chromEnd;j<allFileSize;j++){
					String[] subStr = allFile.get(j).split("\t");
					// Compared as text, so a non-numeric chromosome such as X ends the range.
					if(subStr[3].equals(String.valueOf(i))){
						if(!siteList.contains(subStr[0])){
							siteList.add(subStr[0]);
						}			
						if(!indsList.contains(subStr[14])){
							indsList.add(subStr[14]);
						}
						// On the last line, chromEnd goes past it, so the loop below (k<chromEnd)
						// still writes it into the matrix.
						if(j==allFileSize-1){
							chromEnd = j+1;
							System.out.println(chromBegin+"--"+chromEnd);
						}
					}
					else{
						chromEnd = j;
						System.out.println(chromBegin+"--"+chromEnd);
						break;
					}
				}
				// Rows are individuals and columns are sites, both in the order first met, so
				// indexOf below maps each line back to its own cell.
				array = new int[indsList.size()][siteList.size()];
				BufferedWriter chromFile = null;
				int m = indsList.size();
				int n = siteList.size();
				for(int k=chromBegin;k<chromEnd;k++){
					columns = allFile.get(k).split("\t");
					row = indsList.indexOf(columns[14]);
					col = siteList.indexOf(columns[0]);
					// Each line says that its individual carries its site.
					array[row][col] = 1;
				}
				// A chromosome with no lines gives chromBegin equal to chromEnd and is written as
				// an empty file.
				chromFile = new BufferedWriter(new FileWriter(new File("./chromPart/"+i+".txt")));
				for(int k=0;k<m;k++){
					for(int l=0;l<n;l++){
						chromFile.write(array[k][l] == 0?'0':'1');

					}
					chromFile.write("A\n");
				}
				
				chromFile.close();
				System.out.println("./chromPart/"+i+".txt is completed");
			}
		
		} catch (IOException e) {
			System.out.println("row="+row+";col="+col);
			e.printStackTrace();
		}
		
	}
	public static void findSpecific(int chromIndex,BufferedReader mergeFile){
		List<String> indsList = new ArrayList<String>();
		List<String> siteList = new ArrayList<String>();
		List<String> matchedLine = new ArrayList<String>();
		try{
			String str =null;
			String[] subStr=null;
			// Skips the header line.
			mergeFile.readLine();
			while((str=mergeFile.readLine())!=null){
				
				subStr = str.split("\t");
				// Lines before the chromosome are skipped; reading stops at the first line after it.
				if(subStr[3].equals(String.valueOf(chromIndex))){
					matchedLine.add(str);
					if(!siteList.contains(subStr[0])){
						siteList.add(subStr[0]);
					}			
					if(!indsList.contains(subStr[14])){
						indsList.add(subStr[14]);
					}
				}
				else if(!matchedLine.isEmpty()){
					
					break;
				}
				
			}
			// Filled from matchedLine in a second pass because the matrix size is only known once
			// every site and individual of the chromosome has been counted.
			int[][] array = new int[indsList.size()][siteList.size()];
			String[] columns = null;
			int row=0, col=0;
			for(int i=0;i<matchedLine.size();i++){
				columns = matchedLine.get(i).split("\t");
				row = indsList.indexOf(columns[14]);
				col = siteList.indexOf(columns[0]);
				array[row][col] = 1;
			}
			// Written with a .new.txt suffix so it sits beside, rather than replaces, the file
			// PartFileChrom writes for the same chromosome.
			BufferedWriter chromFile = new BufferedWriter(new FileWriter(new File("./chromPart/"+chromIndex+".new.txt")));

			for(int i=0;i<array.length;i++){
				for(int j=0;j<array[0].length;j++){
					chromFile.write(array[i][j] == 0?'0':'1');

				}
				chromFile.write("A\n");
			}

			chromFile.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	public static void caseCtrlMerge(String caseFile,String ctrlFile){
		
	}

}

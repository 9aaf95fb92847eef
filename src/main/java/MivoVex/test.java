/*
 * Runs one filtering pass on a fixed input file that has an X line, with set model parameters.
 */
package MivoVex;

public class test {

	public static void main(String[] args) {
		//输入文件，输出文件，reference panel文件，以及模型参数
		new Filter("./60-0.02","./fitered.txt","./referencePanel.txt",1,0.000778,5,1,20,0.000001);
		
	}
}

/*
 * Stores an undirected weighted graph as a square adjacency matrix, together with a Distance
 * record that DijkstraAlgorithm fills. Construction puts 0 on the diagonal and MAXWEIGHT, meaning
 * no edge, everywhere else. Edges are then added with setEdgeWeight, which writes both directions.
 */
package Interval;

class Graph    //用二维数组表示的图
{


	int vertex ;  //图的顶点个数
	int edgeWeight [][];   //为边上的权值
    int nodeNum;
    Distance minPath;
    public static final int MAXWEIGHT=1000000001;
    Graph(int nodeNum)
    {     	
       edgeWeight=new int [nodeNum][nodeNum];    
       this.nodeNum=nodeNum;   
       minPath=new Distance(nodeNum);  
       initialWeight();
    }
    
    public void setEdgeWeight( int nodeA,int nodeB,int weight)
    {
    	edgeWeight[nodeA][nodeB]=weight;
    	edgeWeight[nodeB][nodeA]=weight;
    }
    
    public void initialWeight()
    {
    	for(int i=0;i<nodeNum;i++)
    	{
    		for(int j=0;j<nodeNum;j++)
{
    			if(i==j)
    				edgeWeight[i][j]=0;
    			else
    				edgeWeight[i][j]=MAXWEIGHT;    		
    		}	
}
}
}

/*
 * Holds the per-vertex shortest distances and predecessor indices that DijkstraAlgorithm fills for
 * a Graph.
 */
package Interval;

class Distance         //用来存储最短路径
{
    int distance[]; //distatnce[i]为v0到vi直接的最短长度
    int path[];   //保存最短路径顶点的下标  ，前一个

    
    Distance(int nodeNum)
    {
    	distance=new int [ nodeNum];
    	path=new int[nodeNum];
    	
              
    }
}

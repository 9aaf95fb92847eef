/*
 * Runs Dijkstra's shortest-path search over a Graph's adjacency matrix and returns the edge
 * weights along the shortest path between two vertices. The search writes distances and
 * predecessors into the graph's shared minPath, so each call overwrites the results of the
 * previous call.
 */
package Interval;

public class DijkstraAlgorithm {
	public static final int MAXWEIGHT=100000001;
	/**
	 * Matrix entries at or above MAXWEIGHT count as no edge. When vend equals vstart, the result
	 * is an empty array.
	 */
	static int [] Dijkstra(Graph G,int vstart,int vend)
	{
		int s[] = new int [G.nodeNum];  // 标记已经计算过的顶点，放入集合S
		int mindistance = 0;
		int u=0;
		int resultMinWeight[];
		int minPathLength=1;
		int temp=0;
		
		for(int i=0;i<G.nodeNum;i++)
		{
			G.minPath.distance[i]=G.edgeWeight[vstart][i];
			
			s[i]=0;
		
			if(i!=vstart&&G.minPath.distance[i]<MAXWEIGHT )
 				G.minPath.path[i]=vstart;
			else
				G.minPath.path[i]=-1;
		}
		s[vstart]=1;
		// Each round fixes the closest vertex not yet in s. The round then relaxes that vertex's
		// edges, and it stops early once only unreachable vertices remain.
		for(int i=0;i<G.nodeNum;i++)      //每个顶点循环一次
		{
			mindistance=MAXWEIGHT; //初始化最小路径长度
			for(int j=0;j<G.nodeNum;j++)
			{
				if(s[j]==0&&G.minPath.distance[j]<mindistance)
				{
					u=j;
					mindistance=G.minPath.distance[j];
				}
			}
			if(mindistance>=MAXWEIGHT )
				break;
			s[u]=1;
			for(int k=0;k<G.nodeNum;k++)
			{
				if(s[k]==0&&G.edgeWeight[u][k]<MAXWEIGHT &&((G.minPath.distance[u]+G.edgeWeight[u][k])<G.minPath.distance[k]))
				{
					G.minPath.distance[k]=(G.minPath.distance[u]+G.edgeWeight[u][k]);
					G.minPath.path[k]=u;
				}
			}
		}

		// Walks the predecessors back from vend to count the vertices on the path. For example,
		// the path 0→2→3 gives minPathLength 3.
		int z= vend;
		while(z!=vstart&&z>=0)
		{			
			minPathLength++;
			z=G.minPath.path[z];		
		}
		
		z= vend;
	temp=0;
		int resultMinPath[]=new int[minPathLength];
		resultMinPath[minPathLength-1]= vend;
		while(z!= vstart&&z>=0)
		{	
			temp=temp+1;			
			z=G.minPath.path[z];
			resultMinPath[minPathLength-1-temp]=z;
			
		}

		
		// Entry i holds the weight of the edge from path vertex i to path vertex i+1.
		resultMinWeight=new int[minPathLength-1];
			
		for(int i=1;i<resultMinPath.length;i++)
		{
			resultMinWeight[i-1]=G.edgeWeight[resultMinPath[i-1]][resultMinPath[i]];	
		}
		return resultMinWeight;
	}

}

package com.nortaro.xfa.core.analysis;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Static numeric helpers. The matrix routines use 1-based arrays whose row 0 and column 0 are
 * ignored. The statistics and array helpers are 0-based.
 */
public class ToolBox 
{
	/**
	 * Returns the indices of the non-zero elements, or null if there are none.
	 */
	public static int [] find(final int ints[])
	{
		 final List list=new ArrayList();
		 
		 // -0.0 compares equal to 0 and is skipped. Callers get null, not an empty array, when
		 // nothing is nonzero.
		 for(int i=0;i<ints.length;i++)
			 if(ints[i]!=0)
				 list.add(new Integer(i));
		 
		 if(list.isEmpty()) return null;
		 
		 final int result[]=new int[list.size()];
		 
		 for(int i=0;i<list.size();i++)
			 result[i]=((Integer)list.get(i)).intValue();
		 
		 return result;
	}
	
	/**
	 * Returns the indices of the non-zero elements, or null if there are none.
	 */
	public static int [] find(final double doubles[])
	{
		 final List list=new ArrayList();
		 
		 // NaN is not equal to 0, so it counts as nonzero. -0.0 counts as zero.
		 for(int i=0;i<doubles.length;i++)
			 if(doubles[i]!=0)
				 list.add(new Integer(i));
		 
		 if(list.isEmpty()) return null;
		 
		 final int result[]=new int[list.size()];
		 
		 for(int i=0;i<list.size();i++)
			 result[i]=((Integer)list.get(i)).intValue();
		 
		 return result;
	}
	
	/**
	 * Return list with only two element, first is integer as max value, second is integer as position of max value.
	 * @param inputs
	 * @return
	 */
	public static List<Integer> max(final int inputs[])
	{
		int maxVal=inputs[0];
		int pos=0;
		// The strict comparison keeps the first position on ties. An empty array throws at
		// inputs[0].
		if(inputs.length>1)
			for(int i=1;i<inputs.length;i++)
				if(maxVal<inputs[i])
				{
					maxVal=inputs[i];
					pos=i;
				}
		final List list=new ArrayList();
		list.add(new Integer(maxVal));
		list.add(new Integer(pos));
		
		return list;
	}
	
	/**
	 * Return list with only two element, first is double as max value, second is integer as position of max value.
	 * @param inputs
	 * @return
	 */
	public static List<Number> max(final double inputs[])
	{
		double maxVal=inputs[0];
		int pos=0;
		// NaN never replaces the current maximum, because every comparison with it is false.
		if(inputs.length>1)
			for(int i=1;i<inputs.length;i++)
				if(maxVal<inputs[i])
				{
					maxVal=inputs[i];
					pos=i;
				}
		final List list=new ArrayList();
		list.add(new Double(maxVal));
		list.add(new Integer(pos));
		
		return list;
	}
	
	/**
	 * Get maximum value of specified array.
	 * @param array
	 * @return
	 */
	public static double maxValue(final double array[])
	{
		double max=array[0];
		
		if(array.length==1)
			return max;
		
		for(int i=1;i<array.length;i++)
			if(array[i]>max)
				max=array[i];
		
		return max;
	}
    
    /**
     * Get maximum value of specified array.
     * @param array
     * @return
     */
    public static int  maxValue(final int  array[])
    {
        int max=array[0];
        
        if(array.length==1)
            return max;
        
        for(int i=1;i<array.length;i++)
            if(array[i]>max)
                max=array[i];
        
        return max;
    }
	
	/**
	 * Get minimum value of specified array.
	 * @param array
	 * @return
	 */
	public static int minValue(final int array[])
    {
        int min=array[0];
        
        if(array.length==1)
            return min;
        
        for(int i=1;i<array.length;i++)
            if(array[i]<min)
                min=array[i];
        
        return min;
    }
	
	/**
	 * Get minimum value of specified array.
	 * @param array
	 * @return
	 */
	public static double minValue(final double array[])
    {
        double min=array[0];
        
        if(array.length==1)
            return min;
        
        for(int i=1;i<array.length;i++)
            if(array[i]<min)
                min=array[i];
        
        return min;
    }

    /**
     * Given a square matrix a, this routine computes its LU decomposition. 
     * The compact form of this decomposition is returned in the same matrix a, the row-permutation 
     * is returned in indx and the parity of the permutation in d[1]. All arrays are 1-based.
     */
    public static void ludcmp(final double a[][], final int dimension, final int indx[], final int d[]) throws AnalysisException
	{
	  final double TINY=1.0e-20;
	  int i,imax=-1,j,k;
	  double big,dum,sum,temp;
	  double vv[]=new double[dimension+1];

	  // d[1] holds the permutation parity, +1 or -1. It is negated on every row swap, and
	  // determinant() uses it as the sign.
	  d[1]=1;
	  
	  for (i=1;i<=dimension;i++) 
	  {
	    big=0.0;

	    for (j=1;j<=dimension;j++)
	      if ((temp=Math.abs(a[i][j])) > big) big=temp;

	    // An all-zero row makes big 0. With assertions disabled, vv[i] becomes infinity instead of
	    // failing here.
	    assert big != 0;
	    
	    // Implicit scaling: each pivot candidate is compared by its size relative to the largest
	    // magnitude in its own row.
	    vv[i]=1.0/big;
	  }
	  
	  for (j=1;j<=dimension;j++) 
	  {
	    // Crout order: for column j, first the upper part (rows above the diagonal), then the
	    // lower part. Each entry uses only values already finished earlier in this sweep.
	    for (i=1;i<j;i++) 
	    {
	      sum=a[i][j];

	      for (k=1;k<i;k++) sum -= a[i][k]*a[k][j];
	      
	      a[i][j]=sum;
	    }

	    big=0.0;

	    for (i=j;i<=dimension;i++) 
	    {
	      sum=a[i][j];

	      for (k=1;k<j;k++) sum -= a[i][k]*a[k][j];

	      a[i][j]=sum;
	      
	      // The test uses >= and big starts at 0, so imax is set on the first row checked even
	      // when every candidate is zero. This means imax is never -1 when it is used below.
	      if ( (dum=vv[i]*Math.abs(sum)) >= big) 
	      {
	        big=dum;
	        imax=i;
	      }
	    }
	    
	    if (j != imax) 
	    {
	      for (k=1;k<=dimension;k++) 
	      {
	        dum=a[imax][k];
	        a[imax][k]=a[j][k];
	        a[j][k]=dum;
	      }
	      
	      d[1] = -d[1];
	      
	      // The scale factor follows the row that moved into imax. vv[j] is not read again.
	      vv[imax]=vv[j];
	    }

	    // indx[j] records the swap, and lubksb replays these swaps in the same increasing order.
	    indx[j]=imax;

	    // A zero pivot is replaced by TINY so the division below never divides by zero. A singular
	    // matrix therefore gives huge values rather than an exception.
	    if (a[j][j] == 0.0) a[j][j]=TINY;

	    // The last column has no rows below the diagonal, so there is nothing to divide.
	    if (j != dimension) 
	    {
	      dum=1.0/(a[j][j]);

	      for (i=j+1;i<=dimension;i++) a[i][j] *= dum;
	    }
	  }
	  
	}

    /**
     * Solves the set of dimension linear equations A . X = B, using the LU decomposition 
     * from ludcmp(). The solution is returned in b. All arrays are 1-based.
     */
    public static void lubksb(final double a[][], final int dimension, final int indx[], final double b[])
	{
		double sum;
	  	int ii=0, ip, j;

	  	for (int i=1;i<=dimension;i++) 
	  	{
	    	// The permutation is undone while b is read. This only works because i runs upward, in
	    	// the order ludcmp recorded the swaps.
	    	ip=indx[i];
	    	sum=b[ip];
	    	b[ip]=b[i];
	    
	    	// ii is the first index where b is nonzero; 0 means none yet, which is safe because
	    	// arrays are 1-based. Leading zeros of b skip the inner sum.
	    	if (ii!=0)
	      		for (j=ii;j<=i-1;j++) sum -= a[i][j]*b[j];
	      		else if (sum!=0.0)
	        		ii=i;
	    
	        b[i]=sum;
	  	}
	  	
	  	// Back substitution with the upper factor. It runs from the last row up, because each row
	  	// needs the b[j] values for j > i already solved.
	  	for (int i=dimension;i>=1;i--) 
	  	{
	    	sum=b[i];
	    
	    	for (j=i+1;j<=dimension;j++) sum -= a[i][j]*b[j];
	    
	    	b[i]=sum/a[i][i];
	  	}
	  	
	}

    /**
     * Inverse of matrix. 
     * @param original matrix (all of elements must be double).
     * @return inverse of matrix
     * @throws AnalysisException 
     */
    public static double [][] inverse(final double in[][]) throws AnalysisException
    {
        // The input is 1-based, so row 0 and column 0 are padding. A 3x3 matrix arrives as a 4x4
        // array.
        final int m=in.length-1;
        final int n=in[0].length-1;
        
        assert m==n;   
        
        final int dimension=m;
        final int indx[];
        final int d[]=new int[2];
        
        // This is a working copy, because ludcmp overwrites its matrix with the LU factors.
        final double a[][]=new double[dimension+1][dimension+1];
        
        for(int i=1;i<=dimension;i++)
            for(int j=1;j<=dimension;j++)
                a[i][j]=in[i][j];
        
        indx=new int[dimension+1];
        
        ToolBox.ludcmp(a,dimension,indx,d);
        
        final double result[][]=new double[dimension+1][dimension+1];
        final double bvector[]=new double[dimension+1];
        
        // Column j of the inverse is the solution for the j-th unit vector. bvector is reset each
        // time because lubksb overwrites it with the solution.
        for(int j=1;j<=dimension;j++)
        {
            for(int i=1;i<=dimension;i++)
                bvector[i]=0.0;
            
            bvector[j]=1.0;
            
            ToolBox.lubksb(a,dimension,indx,bvector);
            
            for(int i=1;i<=dimension;i++)
                result[i][j]=bvector[i];
        }
        
        return result;
    }

    /**
     * Calculate determinant of matrix from its LU decomposition.
     * @param original matrix (all of elements must be double type)
     * @return determinant
     */
    public static double determinant(final double in[][]) throws AnalysisException
    {
        final int m=in.length-1;
        final int n=in[0].length-1;
        
        assert m==n;
        
        final int dimension=m;
        final int indx[];
        final int d[]=new int[2];
        
        final double a[][]=new double[dimension+1][dimension+1];
        
        for(int i=1;i<=dimension;i++)
            for(int j=1;j<=dimension;j++)
                a[i][j]=in[i][j];
        
        indx=new int[dimension+1];
        
        ToolBox.ludcmp(a,dimension,indx,d);
        
        // The lower factor has a unit diagonal, so the determinant is the parity times the product
        // of the upper diagonal. For example, [[0,1],[1,0]] needs one swap, so d[1] is -1, the
        // diagonal is 1 and 1, and the result is -1.
        double det=d[1];
        
        for(int i=1;i<=dimension;i++)
            det=det*a[i][i];
        
        return det;
    }

    /**
     * Solves A . X = B for a vector X, where A is specified by the arrays u[m][n], w[n], 
     * V[n][n] as returned by svdcmp(). m and n are the dimensions of a, and will be equal for square matrices. 
     * b[m] is the input right-hand side. x[n] is the output solution vector. 
     * No input quantities are destroyed, so the routine may be called sequentially with different b's.
     */
    public static void svbksb(
            final double [][] u, //input
            final double [] w,   //input 
            final double [][] v, //input
            final int m, 
            final int n, 
            final double [] b, //input 
            final double [] x)  //output
    {
        int i,j,jj;
        double s;
        
        double tmp[]=new double[n+1];
        
        for (j=1;j<=n;j++) {     //Calculate UTB
            s=0.0;
        
            // A zero singular value contributes nothing to x instead of dividing by zero. tmp
            // holds W^-1 U^T b, and x = V tmp.
            if (w[j] != 0.0)    //Nonzero result only if wj is nonzero
            {  
                for (i=1;i<=m;i++) s += u[i][j]*b[i];
                
                s /= w[j];    //This is the divide by wj
            }
            
            tmp[j]=s;
        }
        
        for (j=1;j<=n;j++) {      //Matrix multiply by V to get answer
            s=0.0;
        
            for (jj=1;jj<=n;jj++) s += v[j][jj]*tmp[jj];
            
            x[j]=s;
        }
    }

    /**
     * Given a matrix a[m][n], with physical dimension m rows by n columns, this routine computes its singular 
     * value decomposition, A=U.W.V. The matrix U replaces a on output. The diagonal matrix of singular 
     * values W is output as a vector w[n]. The matrix V (not the transpose VT) is output as v[n][n].
     * @throws AnalysisException 
     */
    public static void svdcmp(
            final double [][] a, // matrix a is copied to U, final one is output
            final int m, 
            final int n, 
            final double w[], //singular values (output) 
            final double v[][]) //output V
        throws AnalysisException
    {
        boolean flag;
        int i,its,j,jj,k,l=0;
        int nm=0;
        double anorm,c,f,g,h,s,scale,x,y,z;
        
        // rv1 holds the superdiagonal of the bidiagonal form.
        final double rv1[] = new double [n+1];
        
        g=scale=anorm=0.0; //Householder reduction to bidiagonal form
        
        for (i=1;i<=n;i++) {
            l=i+1;
            // rv1[i] takes scale*g from the previous column's pass, so rv1[1] is always 0.
            rv1[i]=scale*g;
            g=s=scale=0.0;
        
            if (i <= m) 
            {
                // Columns are divided by the sum of their absolute values before squaring, so s
                // neither overflows nor underflows. The scale is multiplied back afterwards.
                for (k=i;k<=m;k++) scale += Math.abs(a[k][i]);
                
                if (scale != 0.0) {
                    for (k=i;k<=m;k++) 
                    {
                        a[k][i] /= scale;
                        s += a[k][i]*a[k][i];
                    }
                    
                    f=a[i][i];
                    // g takes the sign opposite to f so that f-g adds magnitudes instead of
                    // cancelling.
                    g = -sign(Math.sqrt(s),f);
                    h=f*g-s;
                    a[i][i]=f-g;
        
                    if (i != n) {
                      for (j=l;j<=n;j++) {
                        for (s=0.0,k=i;k<=m;k++) s += a[k][i]*a[k][j];
                        f=s/h;
                        for (k=i;k<=m;k++) a[k][j] += f*a[k][i];
                      }
                    }
                    for (k=i;k<=m;k++) a[k][i] *= scale;
                  }
                }
        
            w[i]=scale*g;
            g=s=scale=0.0;
        
            if (i <= m && i != n) 
            {
                for (k=l;k<=n;k++) scale += Math.abs(a[i][k]);
                
                if (scale != 0.0) 
                {
                    for (k=l;k<=n;k++) 
                    {
                        a[i][k] /= scale;
                        s += a[i][k]*a[i][k];
                    }
                    
                    f=a[i][l];
                    g = -sign(Math.sqrt(s),f);
                    h=f*g-s;
                    a[i][l]=f-g;
                    
                    for (k=l;k<=n;k++) 
                        rv1[k]=a[i][k]/h;
                    
                    if (i != m) {
                        for (j=l;j<=m;j++) 
                        {
                            for (s=0.0,k=l;k<=n;k++) s += a[j][k]*a[i][k];
                          
                            for (k=l;k<=n;k++) a[j][k] += s*rv1[k];
                        }
                    }
                    for (k=l;k<=n;k++) a[i][k] *= scale;
                }
            }
            // anorm bounds the bidiagonal entries and is the reference for the negligibility tests
            // during diagonalization.
            anorm=Math.max(anorm,(Math.abs(w[i])+Math.abs(rv1[i])));
        }
        
        // This loop starts from the g and l left by the last pass of the reduction loop, so it
        // must follow that loop directly.
        for (i=n;i>=1;i--) 
        {                 //Accumulation of right-hand transformations.
            if (i < n) {
              if (g != 0.0) 
              {
                for (j=l;j<=n;j++)       //Double division to avoid possible underflow
                    v[j][i]=(a[i][j]/a[i][l])/g;
                
                for (j=l;j<=n;j++) {
                    for (s=0.0,k=l;k<=n;k++) s += a[i][k]*v[k][j];
                    for (k=l;k<=n;k++) v[k][j] += s*v[k][i];
                }
              }
              for (j=l;j<=n;j++) v[i][j]=v[j][i]=0.0;
            }
            v[i][i]=1.0;
            g=rv1[i];
            l=i;
        }
        
        // This pass overwrites a with U, so it has to come after the right-hand accumulation,
        // which still reads the reduction data kept in a.
        for (i=Math.min(m,n);i>=1;i--) 
        {                //Accumulation of left-hand transformations.
            l=i+1;
            g=w[i];
        
            if (i < n)
                for (j=l;j<=n;j++) a[i][j]=0.0;
        
            if (g != 0.0) 
            {
                g=1.0/g;
        
                if (i != n) 
                {
                    for (j=l;j<=n;j++) 
                    {
                        for (s=0.0,k=l;k<=m;k++) s += a[k][i]*a[k][j];
                      
                        f=(s/a[i][i])*g;
                      
                        for (k=i;k<=m;k++) a[k][j] += f*a[k][i];
                    }
                }
                for (j=i;j<=m;j++) a[j][i] *= g;
            } 
            else 
            {
                for (j=i;j<=m;j++) a[j][i]=0.0;
            }
            
            ++a[i][i];
        }
        
        for (k=n;k>=1;k--) 
        {                       //Diagonalization of the bidiagonal form: Loop over
        
            // If a value has not converged after 30 QR sweeps, an AnalysisException with code 1000
            // is thrown below.
            for (its=1;its<=30;its++)  //singular values, and over allowed iterations.
            {
                
                flag=true;
                
                for (l=k;l>=1;l--) 
                {      //Test for splitting.
                    nm=l-1;               //Note that rv1[1] is always zero.
                    
                    // A value that leaves anorm unchanged when added is negligible, so the matrix
                    // splits at l.
                    if ((Math.abs(rv1[l])+anorm) == anorm) 
                    {
                        flag=false;
                        break;
                    }
                    if ((Math.abs(w[nm])+anorm) == anorm) break;
                }
                
                if (flag) 
                {
                    c=0.0;               //Cancellation of rv1[l], if l > 1.
                    s=1.0;
        
                    
                    for (i=l;i<=k;i++) 
                    {
                        f=s*rv1[i];
                        rv1[i]=c*rv1[i];
        
                        if ((Math.abs(f)+anorm) == anorm) break;
                            g=w[i];
                            h=pythag(f,g);
                            w[i]=h;
                            h=1.0/h;
                            c=g*h;
                            s = -f*h;
                        
                        for (j=1;j<=m;j++) 
                        {
                          y=a[j][nm];
                          z=a[j][i];
                          a[j][nm]=y*c+z*s;
                          a[j][i]=z*c-y*s;
                        }
                    }
                }
                
                z=w[k];
                
                if (l == k) 
                {                  //Convergence.
                    
                    if (z < 0.0) 
                    {              //Singular value is made nonnegative.
                        // Negating column k of V keeps U.W.V' unchanged while making the singular
                        // value nonnegative. The singular values are not sorted on return.
                        w[k] = -z;
                        
                        for (j=1;j<=n;j++) v[j][k] = -v[j][k];
                    }
                    
                    break;
                }
                
                if (its == 30) throw new AnalysisException(AnalysisException.ANALYSIS_TOOL_BOX_EXCEPTION,"svdcmp - No convergence in SVD decomposition reached.");
        
                x=w[l];              //Shift from bottom 2-by-2 minor.
                nm=k-1;
                y=w[nm];
                g=rv1[nm];
                h=rv1[k];
                f=((y-z)*(y+z)+(g-h)*(g+h))/(2.0*h*y);
                g=pythag(f,1.0);
                f=((x-z)*(x+z)+h*((y/(f+sign(g,f)))-h))/x;
                c=s=1.0;                         //Next QR transformation:
                
                for (j=l;j<=nm;j++) 
                {
                    
                    i=j+1;
                    g=rv1[i];
                    y=w[i];
                    h=s*g;
                    g=c*g;
                    z=pythag(f,h);
                    rv1[j]=z;
                    c=f/z;
                    s=h/z;
                    f=x*c+g*s;
                    g = g*c-x*s;
                    h=y*s;
                    y=y*c;
                    
                    for (jj=1;jj<=n;jj++) {
                      x=v[jj][j];
                      z=v[jj][i];
                      v[jj][j]=x*c+z*s;
                      v[jj][i]=z*c-x*s;
                    }
                    
                    z=pythag(f,h);
                    w[j]=z;              //Rotation can be arbitrary if z = 0.
        
                    if (z != 0.0) {
                      z=1.0/z;
                      c=f*z;
                      s=h*z;
                    }
                    
                    f=c*g+s*y;
                    x=c*y-s*g;
                    
                    for (jj=1;jj<=m;jj++) 
                    {
                        y=a[jj][j];
                        z=a[jj][i];
                        a[jj][j]=y*c+z*s;
                        a[jj][i]=z*c-y*s;
                    }
                }
                rv1[l]=0.0;
                rv1[k]=f; 
                w[k]=x;
              }
            }
        
        
    }
    
    /**
     * Computes sqrt(a*a + b*b) without squaring the larger value: the ratio is at most 1. For
     * example, pythag(3,4) gives 4*sqrt(1+0.5625) = 5. It returns 0 when both inputs are 0.
     */
    private static double pythag(final double a, final double b)
	{
		final double absa=Math.abs(a);
		final double absb=Math.abs(b);
		return (absa > absb ? absa*Math.sqrt(1.0+(absb/absa)*(absb/absa)) :
								(absb == 0.0 ? 0.0 : absb*Math.sqrt(1.0+(absa/absb)*(absa/absb))));
	}
    
    /**
     * Returns the magnitude of a with the sign of b. A b of 0, including -0.0, counts as positive.
     */
    private static double sign(final double a, final double b)
	{
		return b >= 0.0 ? Math.abs(a) : -Math.abs(a);
	}
    
    /**
     * Calculate condition Number (check for specified array).
     * condition number = max(sva)/min(sva);
     * @param array 1-based matrix
     * @return condition number, 0 if array is null or SVD fails, infinity if a singular value is zero
     */
    public static double conditionNumber(final double array[][])
	{	
		// Any successful result is at least 1, so 0 marks the null-input and SVD-failure cases.
		if(array==null) return 0;
		
		final int m=array.length-1;
		final int n=array[0].length-1;
		
		// This is a working copy, because svdcmp replaces its matrix with U.
		final double localArray[][]=new double[m+1][n+1];
		
		for(int i=1;i<=m;i++)
			for(int j=1;j<=n;j++)
				localArray[i][j]=array[i][j];
		
		final double w[]=new double[n+1];
		final double v[][]=new double[n+1][n+1];
		
		//Calculate singular values and vector.
		try
		{
			ToolBox.svdcmp(localArray,m,n,w, v); //singular values are returned in w
		}
		catch(AnalysisException error)
		{
			return 0;
		}
		
		// Only an exact zero gives infinity. A tiny nonzero value gives a large finite ratio.
		for(int i=1;i<=n;i++)
			if(w[i]==0) 
				return Double.POSITIVE_INFINITY;
		
		// w[0] is unused. maxValue and minValue scan from index 0, so the values are shifted down.
		// Order does not matter because svdcmp does not sort them.
		final double singularValues[]=new double[n];
		
	    for(int i=1;i<=n;i++)
	    	singularValues[i-1]=w[i];
	    
	    return maxValue(singularValues) / minValue(singularValues);
	}

    
    /**
     * Given an M x N matrix A (1-based), this function calculates its pseudo inverse 
     * using SVD of A = U.W.V' (where V' is transpose of V). Singular values below
     * max(M,N)*max(W)*eps, with eps = 2.2204e-16, are treated as zero.
     * 
     * Returns null if the SVD fails or all singular values are zero.
     */
    public static double [][] pseudoInverse(final double [][] input)
    	throws AnalysisException
    {
    	double eps = 2.2204e-16;  //smallest floating point representation in double precision
		
    	final int m = input.length - 1;
    	final int n = input[0].length - 1;
    	
    	final double eig[]=new double[n+1];
    	
    	double tol;
    	final int good[] = new int[n+1];
    	int k;
    	
    	//initialization
    	final double U[][] = new double [m+1][n+1];
    	
    	for(int i=1; i<=m; i++)
    		for(int j=1; j<=n; j++)
    			U[i][j] = input[i][j];
    	
    	final double W[] = new double[n+1];
    	final double V[][] = new double[n+1][n+1];
    	
    	//Calculate singular values and vector.
    	try
    	{
    		ToolBox.svdcmp(U,m,n,W, V); //this function to get matrix W (singular value), U, and V
    	}
    	catch(AnalysisException error)
    	{
    		return null;
    	}
    	
    	//Calculate tolerance (minimum eignvalue)
    	double max=0.0;
		for(int i=1;i<=n;i++)
			if( max < W[i] ) max = W[i];
		
		// The tolerance is relative to the largest singular value. For example, a 3x2 input with
		// largest value 10 gives 3*10*2.2204e-16, about 6.7e-15.
		tol = Math.max( m, n )*max*eps;
		
		//treat singular values below tolerance as zero
		for(int i=1;i<=n;i++)
			eig[i] = (W[i] < tol? 0.0 : W[i]);
	
    	//list for accelerating the pseudo matrix calculation - are there non-zero eign?
	    k = n;
	    
	    for(int i=1; i<=n; i++) 
	        good[i] = i;
	
	    // Moves the indices of zeroed singular values to the end and keeps nonzero ones in their
	    // original order. i-- re-examines the slot that just received a shifted entry, and k ends
	    // as the count of nonzero values. For example, eig = [5,0,3] gives good = [1,3,2] and k =
	    // 2.
	    for(int i = 1; i <= k; i++) 
	    {
	        if( eig[good[i]] == 0 ) 
	        {
	            final int temp = good[i];
	            for(int j = i; j < k; j++) 
	            {
	                good[j] = good[j+1];
	            }
	            good[k] = temp;
	            k--;
	            i--;
	        }
	    }
	    
	    // Are all eigenvalues zero?
	    if(k==0) return null;
	
	    //Columns of U belonging to the non-zero singular values.
	    final double domain[][]=new double[m+1][k+1];
	    
	    for(int col=1;col<=m;col++)
	        for(int dex=1; dex<=k;dex++) 
	        {
	            domain[col][dex]=U[col][good[dex]];
	        }
	
	    //Reciprocals of the non-zero singular values.
	    final double range[]=new double[k+1];
	    
	    for(int i=1; i<=k; i++) 
	    { 
	        // Only indices with nonzero eig are used here, and for those eig equals W.
	        range[i] = 1.0/W[good[i]];
	    }
	    
	    //Columns of V belonging to the non-zero singular values, stored transposed.
	    final double rangeMatrix[][] = new double [k+1][n+1];
	    
	    for(int col=1;col<=k;col++)
	        for(int dex=1;dex<=n;dex++) 
	        {
	            rangeMatrix[col][dex]=V[dex][good[col]];
	        }
	
	    //Construct the transposition of domain.  This is
	    //much friendlier to the matrix multiplication.
	    final double domainMatrix[][]= new double [k+1][m+1];
	    
	    for(int col=1;col<=k;col++)
	        for(int dex=1;dex<=m;dex++) 
	        {
	            domainMatrix[col][dex]=domain[dex][col];
	        }
	    
	    //Construct the pseudo inverse matrix
	    //by matrix multiplication.  pseudo is a(i,j)
	    //row i and column j
	    final double pseudo[][]=new double[n+1][m+1];
	    
	    // pseudo = V * diag(1/w) * U', restricted to the nonzero singular values. The result is n
	    // x m and 1-based.
	    for(int i=1;i<=n;i++)
	        for(int j = 1; j<=m; j++) 
	        {
	            pseudo[i][j] = 0.0;
	            for(int p = 1 ;p <= k; p++) 
	            {
	                pseudo[i][j] += rangeMatrix[p][i]*range[p]*domainMatrix[p][j];
	            }
	        }
	    
	    return pseudo;
    }
    
    
    /**
     * Cholesky decomposition of the 1-based matrix a. Returns the upper triangular factor; 
     * nfail[0] receives the number of pivots that were not positive enough.
     */
    public static double [][] choleskyDcmp(final double [][] a, 
    											 int n, 
    											 final int [] nfail) 
    {
    	nfail[0]=0;
    	 
    	// Pivots at or below 1e-9 are treated as failed: the row is zeroed and counted, and the
    	// decomposition continues.
    	double i33 = 1.0e-09; 	 
    	 
    	double[][] lc = new double[n+1][n+1];

    	double avar; int i, j, k;
		
    	for(i=1; i<=n; i++) 
    	{
			// Only the upper triangle of a (j >= i) is read. The result R is upper triangular with
			// R'R = a when no pivot fails.
			avar = a[i][i];
			
    		for(k=1; k<=(i-1); k++) 
    			avar = avar - lc[k][i] * lc[k][i];

    		if( avar > i33 ) 
    		{
				lc[i][i] = Math.sqrt(avar);	
				 
    			for(j=i+1; j<=n; j++) 
    			{
					avar=a[i][j];	
					 
				    for(k=1; k<=(i-1); k++) 
				    	avar=avar-lc[k][i]*lc[k][j];	
				    	 
				    lc[i][j]=avar/lc[i][i];
    			}
    		} 
    		else 
    		{
    			for(j=i; j<=n; j++) 
    				lc[i][j] = 0.0;	
    				
    			nfail[0]=nfail[0]+1;
    		}
    	 }
    	 
    	 return lc;
     } 
    
    public static double mean(final double array[])
    {
    	double summedValue=0.0;
    	
    	for(int i=0;i<array.length;i++)
    		summedValue=summedValue+array[i];
    	
    	// An empty array gives 0/0, which is NaN.
    	return summedValue / array.length;
    }

    public static double mean(final int array[])
    {
    	// Summing in double avoids int overflow.
    	double summedValue=0.0;
    	
    	for(int i=0;i<array.length;i++)
    		summedValue=summedValue+array[i];
    	
    	return summedValue / array.length;
    }
    
    /**
     * Median of the array; the input is not modified.
     * @param array
     * @return
     */
    public static double median(final double array[])
    {
    	// Sorting a copy keeps the caller's order. An empty array throws here. For example,
    	// [4,1,3,2] gives (2+3)/2 = 2.5.
    	final double temp[]=new double[array.length];
    	System.arraycopy(array, 0, temp, 0, array.length);
    	Arrays.sort(temp);
    	
    	if(temp.length%2==1)
    		return temp[(temp.length - 1)/2 ];
    	else
    		return (temp[ (temp.length/2) - 1 ] + temp[ (temp.length/2)  ]) / 2;
    }
    
    /**
     * Median of the array; the input is not modified.
     * @param array
     * @return
     */
    public static double median(final int array[])
    {
    	final int temp[]=new int[array.length];
    	System.arraycopy(array, 0, temp, 0, array.length);
    	Arrays.sort(temp);
    	
    	if(temp.length%2==1)
    		return temp[(temp.length - 1)/2 ];
    	else
    		return (temp[ (temp.length/2) - 1 ] + temp[ (temp.length/2)  ]) / 2.0;
    }
    
    
    public static double variance(final double array[])
    {
    	final double mean=ToolBox.mean(array);
    	double result=0.0;
    	
    	for(int i=0;i<array.length;i++)
    		result=result+((array[i]-mean)*(array[i]-mean));
    	
    	// Divides by n-1 (sample variance). For example, [1,2,3] gives 2/2 = 1. A single element
    	// gives NaN.
    	result=result / (array.length-1);
    	return result;
    }
    
    /**
     * Calc variance
     * @param array
     * @return
     */
    public static double variance(final int array[])
    {
    	final double mean=ToolBox.mean(array);
    	double result=0.0;
    	
    	for(int i=0;i<array.length;i++)
    		result=result+((array[i]-mean)*(array[i]-mean));
    	
    	result=result / (array.length-1);
    	return result;
    }
    
    /**
	  * Covariance matrix of the columns of X.
	  * @param X
	  * @return
	  */
	public static Matrix covariance(final Matrix X)
	{
		final int nrow=X.getNumRow();
		final int ncol=X.getNumCol();
		
		final Matrix tempMatrix=new Matrix(nrow,ncol);
		
		double tempVektor[]=new double [nrow];
		
		// Columns are centered one at a time using the single reused buffer.
		for(int i=0;i<ncol;i++)
		{
			X.getColumn(i, tempVektor);
			
			final double mean=ToolBox.mean(tempVektor);
			
			for(int j=0;j<nrow;j++)
				tempVektor[j]=tempVektor[j]-mean;
			
			tempMatrix.setColumn(i, tempVektor);
		}
		
		tempVektor=null;
		
		// After each column is centered, X'X/(n-1) is the sample covariance. Matrix indices here
		// are 0-based, unlike the array routines above.
		return multiply(multiply(transpose(tempMatrix), tempMatrix), 1d / (double)(nrow-1));
	}
	
	public static Matrix transpose(final Matrix inputMatrix)
	{
		final int nrow=inputMatrix.getNumRow();
		final int ncol=inputMatrix.getNumCol();
		
		final Matrix outputMatrix=new Matrix(ncol,nrow);
		
		final double tempVektor[]=new double [ncol];
		
		for(int i=0;i<nrow;i++)
		{
			inputMatrix.getRow(i, tempVektor);
			outputMatrix.setColumn(i, tempVektor);
		}
		
		return outputMatrix;
	}
	
	public static Matrix multiply(final Matrix first,final Matrix second)
	{
		final int firstNumRow=first.getNumRow();
		final int firstNumCol=first.getNumCol();
		
		final int secondNumRow=second.getNumRow();
		final int secondNumCol=second.getNumCol();
		
		// The size check runs only when assertions are enabled.
		assert firstNumCol==secondNumRow;
		
		final Matrix outputMatrix=new Matrix(firstNumRow,secondNumCol);
		outputMatrix.mul(first, second);
		
		return outputMatrix;
	}
	
	public static Matrix multiply(final Matrix first,final double coefficient)
	{
		final int firstNumRow=first.getNumRow();
		final int firstNumCol=first.getNumCol();
		
		final Matrix second=new Matrix(firstNumRow,firstNumCol);
		
		for(int i=0;i<firstNumRow;i++)
			for(int j=0;j<firstNumCol;j++)
				second.setElement(i, j, first.getElement(i, j)*coefficient);
		
		return second;
	}
	
	public static double [] multiply(final double array[],final double coefficient)
	{
		final double result[]=new double[array.length];
		
		for(int i=0;i<array.length;i++)
			result[i]=array[i]*coefficient;
		
		return result;
	}
	
	public static double [] subArray(final double array[],final int start,final int finish)
	{
		int index=start;
		// finish is inclusive. For example, start 2 and finish 4 give 3 elements.
		final double result[]=new double[finish-start+1];
		
		for(int i=0;i<result.length;i++,index++)
			result[i]=array[index];
		
		return result;
	}
	
	
	public static int [] subArray(final int array[],final int start,final int finish)
	{
		int index=start;
		final int result[]=new int[finish-start+1];
		
		for(int i=0;i<result.length;i++,index++)
			result[i]=array[index];
		
		return result;
	}
	
	
	public static byte [] subArray(final byte array[],final int start,final int finish)
	{
		int index=start;
		final byte result[]=new byte[finish-start+1];
		
		for(int i=0;i<result.length;i++,index++)
			result[i]=array[index];
		
		return result;
	}
	
	
	public static double linearInterpolation(final double xs[],final double ys[],final double x0)
	{
		assert xs.length==ys.length;
		
		// xs must be sorted ascending for binarySearch. A miss returns -(insertion point)-1, so
		// early becomes the last index whose xs is below x0.
		final int pos=Arrays.binarySearch(xs, x0);
		
		if(pos>=0)
			return ys[pos];
		else
		{
			int early=-pos-1-1;
			int later=early+1;
			
			// Before the first point or past the last one, the first or last segment is extended,
			// so at least two points are needed. For example, xs=[0,10,20], ys=[0,5,20], x0=15
			// gives a=1.5, b=-10 and returns 12.5.
			if(early==-1)
			{
				early=0;
				later=1;
			}
			
			if(early==xs.length-1)
			{
				early=xs.length-2;
				later=xs.length-1;
			}
			 
			// Two equal xs would divide by zero, so their ys are averaged instead.
			if(xs[early]==xs[later])
				return (ys[early]+ys[later])/2;
			
			final double a=( ys[later] - ys[early] ) / ( xs[later] - xs[early] );
			final double b = ys[later] - a*xs[later];
			
			return a*x0+b;
		}
	}
		
	public static double [] linearInterpolation(final double xs[],final double ys[],final double x0[])
		throws AnalysisException
	{
		final double result[]=new double[x0.length];
		
		for(int i=0;i<result.length;i++)
			result[i]=linearInterpolation(xs,ys,x0[i]);
		
		return result;
	}
	
	public static double chi2cdf(final double x,final double v)
	{
		assert v>=0d;
		
	    // A chi-square distribution with v degrees of freedom is a gamma distribution with shape
	    // v/2 and scale 2.
	    return gammacdf(x,v/2.,2.);
	}
	
	public static double gammacdf(final double x,final double a,final double b)
	{
		assert x>=0;
		
		assert a>0d;
		assert b>0d;
		
		double p=gammainc(x/b,a);
		
		// Rounding in the continued fraction can push the result slightly above 1.
		if(p>1.0d) p=1.0d;
		
		return p;
	}
	
	private static double gammainc(final double X,final double A)
	{
		final double eps=2.2204e-16;
		final double epsilon=eps;
		// Adding MIN_VALUE keeps the argument strictly positive when A is 0. In that case y is
		// forced to 1 and lgam is not used.
		final double lgam=ToolBox.gammaln(A+Double.MIN_VALUE);
		double y=X;
		
		if(X==0) y=0;
		if(A==0) y=1;
		
		if(A!=0 && X!=0)
		{
			// series expansion
			if(X<A+1)
			{
			    double r=A;
			    double ans=1/r;
			    double c=ans;
			    
			    while(Math.abs(c)>=10d*epsilon*Math.abs(ans))
			    {
			      r=r+1;
			      c=X*c/r;
			      ans=ans+c;
			    }
			    
			    // e^-X * X^A / Gamma(A) is formed in logs so that large X or A do not overflow.
			    y=ans*Math.exp(-X+A*Math.log(X)-lgam);
			}
			
			// continued fraction
			if(X>=A+1)
			{
			    double a0=1;
			    double a1=X;
			    double b0=0;
			    double b1=a0;
			    double fac=1;
			    double n=1;
			    double g=b1;
			    double gold=b0;
			    
			    while(Math.abs(g-gold)>=10*epsilon*Math.abs(g))
			    {
			      gold=g;
			      final double ana=n-A;
			      a0=(a1+a0*ana)*fac;
			      b0=(b1+b0*ana)*fac;
			      final double anf=n*fac;
			      a1=X*a0+anf*a1;
			      b1=X*b0+anf*b1;
			      // Each step rescales by 1/a1 to keep a0, a1, b0 and b1 from overflowing. The
			      // ratio g is unaffected.
			      fac=1/a1;
			      g=b1*fac;
			      n=n+1;
			    }
			    
			    // The continued fraction gives the upper tail, so it is subtracted from 1.
			    y=1-Math.exp(-X+A*Math.log(X)-lgam)*g;
			}
		}
		
		return y;
	}
	
	private static double gammaln(final double X)
	{
		final double c1=-0.5772156649015329;
		final double pA[]={4.945235359296727, 201.8112620856775, 2290.8383738313464, 11319.672059033808, 28557.246356716354,
				38484.962284437934, 26377.487876241954, 7225.813979700288};
		final double qA[]={67.48212550303778, 1113.3323938571993, 7738.757056935398, 27639.870744033407,
				54993.102062261576, 61611.22180066002, 36351.2759150194, 8785.536302431014};
		final double c2=0.42278433509846713;
		final double pB[]={4.974607845568932, 542.4138599891071, 15506.93864978365, 184793.29044456323,
				1.0882047694688288E06, 3.33815296798703E06, 5.106661678927353E06, 3.0741090548505397E06};
		final double qB[]={183.03283993705926, 7765.049321445006, 133190.38279660742, 1.1367058213219696E06,
				5.267964117437947E06, 1.3467014543111017E07, 1.7827365303532742E07, 9.533095591844354E06};
		final double c3=1.791759469228055;
		final double pC[]={14745.0216605994, 2.4268133694867045E06, 1.2147555740450932E08, 2.663432449630977E09,
				2.940378956634554E10, 1.702665737765399E11, 4.926125793377431E11, 5.606251856223951E11};
		final double qC[]={2690.5301758708993, 639388.5654300093, 4.135599930241388E07, 1.120872109616148E09,
				1.4886137286788137E10, 1.0168035862724382E11, 3.4174763455073773E11, 4.463158187419713E11};
		final double pD[]={-0.001910444077728, 0.00084171387781295, -0.0005952379913043012, 0.0007936507935003503,
				-0.0027777777777776816, 0.08333333333333333, 0.0057083835261};
		final double eps=2.2204e-16;
		final double epsilon=eps;
		int i;
		double y=X;
		double y2;
		double p=0;
		double q=1;
		
		J050: 
		{
			assert y>=0;
			
			// Near zero, Gamma(y) is about 1/y, so log Gamma(y) is about -log y. The labelled
			// block lets exactly one interval branch run before the return.
			if(y<=epsilon)
			{
				y=-Math.log(y);
				break J050;
			}
			
			if(y>epsilon && y<=0.5d)
			{
				y2=y;
				p=0;
				q=1;
				
				for(i=0;i<8;i++)
				{
					p=p*y2 + pA[i];
					q=q*y2+ qA[i];
				}
				
			    y=-Math.log(y2)+y2*(c1+y2*(p/q));
			    
			    break J050;
			}
			
			if(y>0.5d && y<=0.6796875d)
			{
			    y2=(y-0.5d)-0.5d;
			    p=0;
			    q=1;
			    
			    for(i=0;i<8;i++)
			    {
			    	p=p*y2+pB[i];
			    	q=q*y2+qB[i];
			    }
			    
			    y=-Math.log(y)+y2*(c2 + y2*(p/q));
			    
			    break J050;
			}
			
			if(y>0.6796875d && y<=1.5d)
			{
				y2=(y-0.5d)-0.5d;
			    p=0;
			    q=1;
			    
			    for(i=0;i<8;i++)
			    {
			    	p=p*y2+pA[i];
			    	q=q*y2+qA[i];
			    }
			    
			    y=y2*(c1+y2*(p/q));
			    
			    break J050;
			}
			
			if((y>1.5d) & (y<=4.0d))
			{
			    y2=y-2.0d;
			    p=0;
			    q=1;
			    
			    for(i=0;i<8;i++)
			    {
			    	p=p*y2+pB[i];
			    	q=q*y2+qB[i];
			    }
			    
			    y=y2*(c2+y2*(p/q));
			    
			    break J050;
			}
			
			if((y>4) & (y<=12))
			{
			    y2=y-4.0d;
			    p=0;
			    q=-1;
			    
			    for(i=0;i<8;i++)
			    {
			    	p=p*y2+pC[i];
			    	q=q*y2+qC[i];
			    }
			    
			    y=y2*(p/q)+c3;
			    
			    break J050;
			    
			}
			
			if(y>12)
			{//otherwise we use stirlings approximation of the gamma
			    y2=y;
			    p=pD[6];
			    double x2=y2*y2;
			    
			    for(i=0;i<6;i++)
			    	p=((p/x2)+pD[i]);
			    
			    p=(p/y2);
			    p=p+0.9189385332046728; // log(sqrt(2*pi))
			    y=Math.log(y2);
			    
			    y=p-0.5d*y+y2*(y-1d);
			    
			    break J050;
			}
			
		}
		
		return y;
	}
	
	public static double [] normalize(final double array[])
	{
		double summation=0d;
		for(int i=0;i<array.length;i++)
			summation=summation+(array[i]*array[i]);
		
		// An all-zero input gives a norm of 0, and every element becomes NaN. For example, [3,4]
		// becomes [0.6,0.8].
		summation=Math.sqrt(summation);
		
		final double result[]=new double[array.length];
		
		for(int i=0;i<array.length;i++)
			result[i]=array[i]/summation;
		
		return result;
	}
	
	public static byte [] compressByteArray(byte source[])
	{
		try
		{
			final ByteArrayOutputStream baos = new ByteArrayOutputStream( );
			final GZIPOutputStream gz = new GZIPOutputStream (baos) ;

			gz.write (source, 0, source.length);
			// finish() writes the gzip trailer. Reading the buffer before it would give truncated
			// data.
			gz.finish();
			
			final byte [] content = baos.toByteArray();
			gz.close();
			
			return content;
		}
		catch(IOException ioe)
		{
			return null;
		}
	}
	
	public static byte [] uncompressByteArray(byte [] buffer)
	{
		try
		{
			final ByteArrayInputStream baos = new ByteArrayInputStream (buffer) ;
			final GZIPInputStream zis = new GZIPInputStream (baos);
			
			final ByteArrayOutputStream bout = new ByteArrayOutputStream();
			final byte [] temp = new byte[5*1024];
			
			int length;
			
			// read returns -1 only at the end of the stream. Malformed gzip data raises an
			// IOException, which gives null.
			try
			{
				while((length = zis.read(temp))>= 0)
					bout.write (temp, 0, length);
			}
			finally
			{
				zis.close();
			}
			
			final byte [] content = bout.toByteArray();
			bout.close();
			
			return content;
		}
		catch(IOException ioe)
		{
			return null;
		}
		
	}
	
	/**
	 * Delta encoding implementation.
	 * First element of result is first element of original and
	 * next elements result are different of current and previous.
	 * @param original
	 * @return
	 */
	public static int [] deltaEncoding(final int original[])
	{
		if(original==null) return null;
		
		final int originalLength=original.length;
		final int result[]=new int[originalLength];
		
		if(originalLength==0) return result;
		
		result[0]=original[0];
		
		if(originalLength==1) return result;
		
		// int subtraction may wrap, but deltaDecoding wraps the same way, so decoding always
		// restores the input exactly. For example, [5,7,4] encodes to [5,2,-3].
		for(int i=1;i<originalLength;i++)
			result[i]=original[i]-original[i-1];
		
		return result;
	}
	
	/**
	 * Delta encoding implementation.
	 * Result is array with first element is equal to first element of
	 * original and next elements is different of current and previous.
	 * @param original
	 * @return
	 */
	public static double [] deltaEncoding(final double original[])
	{
		if(original==null) return null;
		
		final int originalLength=original.length;
		final double result[]=new double[originalLength];
		
		if(originalLength==0) return result;
		
		result[0]=original[0];
		
		if(originalLength==1) return result;
		
		for(int i=1;i<originalLength;i++)
			result[i]=original[i]-original[i-1];

		return result;
	}
	
	public static int [] deltaDecoding(final int original[])
	{
		if(original==null) return null;
		
		final int originalLength=original.length;
		final int result[]=new int[originalLength];
		
		if(originalLength==0) return result;
		
		result[0]=original[0];
		
		if(originalLength==1) return result;
		
		for(int i=1;i<originalLength;i++)
			result[i]=original[i]+result[i-1];
		
		return result;
	}

	public static double [] deltaDecoding(final double original[])
	{
		if(original==null) return null;
		
		final int originalLength=original.length;
		final double result[]=new double[originalLength];
		
		if(originalLength==0) return result;
		
		result[0]=original[0];
		
		if(originalLength==1) return result;
		
		for(int i=1;i<originalLength;i++)
			result[i]=original[i]+result[i-1];
		
		return result;
	}
	
	/**
	 * Cumulative Student t distribution for value T with v degrees of freedom.
	 * Returns -1 if v is less than 1.
	 */
	public static double tCdf(final double T, final int v)
    {
      double IA, R, NewT, Series, Previous;
      int Last, First, J;
      int S1;
      
      if (v < 1)
      {
          // -1 is outside [0,1], so callers can tell it apart from a probability.
          return -1.0;
      }

      final double dv = v;
      NewT = T/Math.sqrt(dv);    // Convert to t distribution
      IA = dv/(dv + (T*T));
      Last = v - 2;
      // Odd degrees of freedom use the arctangent form and even ones the series alone. For v=2,
      // the series stays 1 and the result is 0.5 + 0.5*T/sqrt(2+T*T), which is 0.5 at T=0.
      S1 = v % 2;
      Previous = 1.0;
      R = 1.0;
      Series = 1.0;
      First = 2+S1;
      J = First;

	  if(Last >= 2)
	  {
	      for(int step = First; step <= Last; step += 2)
	      {
			 R = R*IA*(J - 1.0)/J;
			 Series = Series + R;
	         // The loop stops early once a term no longer changes the sum in double precision.
	         if(Series == Previous)
				 break;
	         Previous = Series;
	         J = J + 2;
		  }
	  }
  
	  if(S1 != 1)
        return 0.5 + 0.5*NewT*Math.sqrt(IA)*Series;

      // v=1 reduces to 0.5 + atan(T)/pi.
      if(v == 1)
	     Series = 0.0;

      return 0.5 + (NewT*IA*Series + Math.atan(NewT))*0.3183098861837907; // 1/pi
    } 
	 
	
	 /**
	  * Decodes a buffer with the 4-byte header 0x4a 0x42 0x64 0x31, a 2-byte length and a 2-byte
	  * first value, followed by deltas stored in one or two bytes. Returns null for an unknown header
	  * or a too short buffer.
	  */
	 public static short [] decompressByteArrayBySimpleAlgorithm(final byte original[])
	 {
	     if(original==null || original.length<8) return null;
	     
	     final byte magicByte[]={(byte)0x4a,(byte)0x42,(byte)0x64,(byte)0x31};
	     
	     boolean headerType1=true;
	     
	     
	     for(int i=0;i<magicByte.length;i++)
	     {
	         if(magicByte[i]!=original[i])
	         {
	             headerType1=false;
	             break;
	         }
	     }
	     
	     if(!headerType1) return null;
	     
	     // Big-endian total length of the encoded data, header included, because decoding stops
	     // when posOriginal reaches it. For example, bytes 0x01 0x2C give 300. Bytes past this
	     // length are ignored.
	     final int intLength=((original[4]&0xFF) << 8)+(original[5]&0xFF);
	     
	     if(original.length<intLength) return null;
	     
	     // Each pass of the loop below consumes at least one input byte and stores one value, so
	     // at most intLength-8 deltas plus the first value are written. Twice intLength plus 100
	     // always leaves room for that, and the array is trimmed at the end.
	     final short result[]=new short[intLength*2+100];
	     
	     short intValue=(short)(((original[6]&0xFF) << 8)+(original[7]&0xFF));
	     
	     int step=0;
	     // Decoding starts in two-byte mode. step is kept in [-5, 5]. At -5 it switches to
	     // one-byte mode and at +5 back to two-byte mode, so five small deltas in a row, or five
	     // escapes in a row, flip the mode.
	     int currentMode=2;
	     
	     int posResult=0;
	     int posOriginal=8;
	     
	     
	     result[posResult++]=intValue;
	     
	     
	     short tempShort=0;
	     
	     while(posOriginal<intLength)
	     {
	         // The cast sign-extends, so a one-byte delta covers -128..127.
	         tempShort=(short)original[posOriginal++];
	         
	         if(step<=-5)
	             currentMode=1;
	         if(step>=5)
	             currentMode=2;
	         
	         if(currentMode==1)
	         {
	             // -127 escapes a two-byte delta
	             if(tempShort==-127)
	             {
	                 step++;
	                 if(step>5) step=5;
	                 // The escape needs two more bytes. Returning null here prevents reading past
	                 // the array.
	                 if(posOriginal+1>=original.length) return null;
	                 tempShort=(short)(((original[posOriginal]&0xFF) << 8)+(original[posOriginal+1]&0xFF));
	                 posOriginal+=2;
	             }else
	             {
	                 step--;
	                 if(step<-5) step=-5;
	             }
	             
	         }else
	         {
	             if(posOriginal>=original.length) return null;
	             // Masking with 0xFF drops the sign-extension of the first byte before it becomes
	             // the high byte.
	             tempShort=(short)(((tempShort&0xFF) << 8)+(original[posOriginal++]&0xFF));
	             
	             // A delta that would also fit the one-byte form (-126..127) moves step toward
	             // one-byte mode. A larger delta moves it back.
	             if(tempShort>127 || tempShort<-126)
	             {
	                 step++;
	                 if(step>5) step=5;
	             }else
	             {
	                 step--;
	                 if(step<-5) step=-5;
	             }
	         }
	         
	         // The running value is kept in 16 bits, so the sum wraps on overflow.
	         intValue=(short)(intValue+tempShort);
	         result[posResult++]=intValue;
	     }
	     
	      
	     final short result2[]=new short[posResult];
	     System.arraycopy(result, 0, result2, 0, posResult);
	     
	     return result2;
	 }
	 
	 /**
	  * Convolution of a and b.
	  * @param shape 'full' or 'same'; any other value returns null
	  */
	 public static double [] conv(final double a[], 
			 							final double b[],
			 							final String shape)
	 {
		 final int La = a.length;
		 final int Lb = b.length;
		 
		 final double conv[] = new double[La + Lb - 1];
		 Arrays.fill(conv, 0d);
		 
		 for(int i=0;i<Lb;i++)
			 for(int p=0;p<La;p++)
				 conv[i+p]=conv[i+p] + a[p]*b[i]; 
		 
		 // shape is compared case-insensitively. A null shape throws a NullPointerException here.
		 if(shape.equalsIgnoreCase("FULL"))
			 return conv;
		 
		 else if(shape.equalsIgnoreCase("SAME"))
		 {
			 final double same [] = new double[La];
			 
			 // 'same' keeps La central values starting at Lb/2. For example, La=5 and Lb=3 give a
			 // full length of 7 and a start of 1.
			 for(int i=0, index = Lb/2;i<La;i++)
				 same[i] = conv[i + index]; 
			  
			 return same;
		 }
		 else
			 return null; 
	 }
	 
	 public static double [] linspace(final double start, final double end, final int len)
	 {
		 final double result[] = new double[len];
		 // Both ends are set directly so rounding never moves them. len=1 returns just end, and
		 // len=0 throws.
		 result[0] = start;
		 result[len-1] = end;
		 
		 final double diff = (end-start)/(len-1);
		 
		 for(int i=1;i<len-1;i++)
			 result[i] = start+(i*diff);
		  
		 return result;
	 }
	 
	 /**
	  * Splits the input into interval windows, takes the given percentile of each window
	  * and interpolates these levels over the whole input length.
	  */
	 public static double [] baseliner(final double inputBaseline[], 
									 final double percentile, 
									 final int interval) throws AnalysisException
	 {  
		 final int n=inputBaseline.length; 
		 // n/interval is integer division already. The last n - interval*w samples fall outside
		 // every window. For example, n=100 and interval=4 give w=25, and percentile 0.2 picks
		 // sorted index 5.
		 final int w = (int)Math.floor(n/interval);
		 
		 final double level[] = new double[interval];
		 
		 for(int i=0;i<interval;i++)
		 { 
			 final double vec[] = subArray(inputBaseline, i*w, i*w + w-1);
			 Arrays.sort(vec);
			 int pos = (int)Math.round(w*percentile); 
			 level[i] = vec[pos];
		 }
		 
		 final double xi[] = linspace(1,interval,n);
		 
		 final double xs[] = new double[interval];
		 for(int i=0;i<interval;i++)
			 xs[i] = i+1;
		 
		 final double yi[] = linearInterpolation(xs, level, xi);
		 
		 return yi;
	 }
	 /**
	  * Least squares polynomial fit; returns the coefficients in ascending order of power.
	  */
	 public static double [] polyfit( final double xi[], 
			 								final double yi[],
	                                		final int order) throws AnalysisException
	 {
		 final int m = xi.length; 
		 final int n = order + 1;
		 
		 // A [m x n]
		 final double A [][] = new double[m+1][n+1];  
		 for(int i=1;i<=m;i++)
		 {			
			 final double currPoly[] = fpoly(xi[i-1],order);
			 for(int j=1;j<=n;j++)
				 A[i][j] = currPoly[j-1]; 
		 }
		 
		 final double w[] = new double[n+1];
		 final double v[][] = new double[n+1][n+1];
		 
		 // svdcmp overwrites A with U, which svbksb then reads, so A must not be reused as the
		 // design matrix.
		 svdcmp(A,m,n,w,v);
		 
		 final double b[] = new double[m+1];
		 
		 for(int i=1;i<=m;i++)
			 b[i] = yi[i-1];
		 
		 final double x[] = new double[n+1];
		 
		 svbksb(A, w, v, m, n, b, x);
		 
		 final double result [] = new double[n];
		 for(int i=0;i<n;i++)
			 result[i] = x[i+1]; 
		 
		 return result;
	 }
	 private static double [] fpoly(final double x, final int order)
	 {
		 final double p[] = new double[order+1];
		 p[0] = 1;
		 // Powers in ascending order. For example, x=2 and order 3 give [1,2,4,8], matching the
		 // coefficient order of polyfit and polyval.
		 for(int i=1;i<=order;i++)
			 p[i] = p[i-1]*x;
		 
		 return p;
	 }
	 /**
	  * Evaluates the polynomial with coefficients in ascending order of power at each x.
	  */
	 public static double [] polyval(final double coeff[], final double x[])
	 {
		 final int m = x.length;
		 final int order = coeff.length-1;
		 
		 final double result[] = new double[m];
		 
		 for(int i=0;i<m;i++)
		 { 
			 final double currPoly[] = fpoly(x[i], order);
			 result[i] = 0;
			 for(int j=0;j<order+1;j++)
				 result[i] = result[i] + coeff[j]*currPoly[j];
		 }
		 
		 return result;
	 }
	 /**
	  * @param v : Value
	  * @param f : Decimal precision
	  * @return
	  */
	 public final static double formatNumber(final double v,final int f)
	 {
		 // Rounds half up via Math.round. For example, 3.14159 with f=2 gives 314/100 = 3.14, held
		 // as the nearest double.
		 return Math.round(v*Math.pow(10,f))/Math.pow(10,f);
	 }
	 
	 public static boolean isStringExist(final List theList,final String whichString)
	 {
		 if(theList==null) return false;
		 
		 boolean isExist=false;
				 
		 for(int i=0;i<theList.size();i++)
		 {
			 // The match ignores case. An element that is not a String throws a
			 // ClassCastException.
			 if(((String)theList.get(i)).equalsIgnoreCase(whichString))
			 {
				 isExist=true;
				 break;
			 }
		 }
		 
		 if(isExist)
			 return true;
		 else
			 return false;			 
	 }
	 
	 public final static double sum(final double v[])
	 {
		 if(v==null) return 0d;
		 
		 double summation = 0d;
		 
		 for(int i=0;i<v.length;i++)
			 summation += v[i];
		 
		 return summation;
	 }
	 
	 public final static int sum(final int v[])
	 {
		 if(v == null) return 0;

		 int summation = 0;

		 // The int sum wraps silently on overflow. A null array gives 0.
		 for(int i=0;i<v.length;i++)
			 summation += v[i];

		 return summation;
	 }
}

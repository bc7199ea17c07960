// Matrix2
// A simple matrix class.
public class Matrix2 {
	
	public int rows, cols;
	
	public float[][] data;
	
	
	
	// constructor
	public Matrix2(int r, int c) {
		
		rows = r;
		cols = c;
		data = new float[rows][cols];
	}
	
	
	
	// constructor
	public Matrix2(float[][] d) {
		
		// copy
		rows = d.length;
		cols = d[0].length;
		data = new float[rows][cols];
		
		for (int row = 0; row < rows; row++) {
			
			for (int col = 0; col < cols; col++) {
				
				data[row][col] = d[row][col];
			}
		}
	}
	
	
	
	// constructor
	private Matrix2(Matrix2 m) {
		
		this(m.data);
	}
	
	
	
	// randomMatrix
	// convenience method.
	// returns a random m x n matrix.
	// returned matrix is full of values from zero to one.
	public static Matrix2 randomMatrix(int m, int n) {
		
		Matrix2 matrix = new Matrix2(m, n);
		
		for (int row = 0; row < m; row++) {
			
			for (int col = 0; col < n; col++) {
				
				matrix.data[row][col] = (float) Math.random();
			}
		}
		
		return matrix;
	}
	
	
	
	// identity
	// convenience method.
	// returns an n x n identity matrix.
	public static Matrix2 identity(int n) {
		
		Matrix2 matrix = new Matrix2(n, n);
		
		for (int i = 0; i < n; i++) {
			
			matrix.data[i][i] = 1;
		}
		
		return matrix;
	}
	
	
	
	// swapRows
	// private method used in solve.
	private void swapRows(int rowA, int rowB) {
		
		float[] temp = data[rowA];
		
		data[rowA] = data[rowB];
		data[rowB] = temp;
	}
	

	
	// transpose
	// returns the transposed matrix.
	public Matrix2 transpose() {
		
		Matrix2 mt = new Matrix2(cols, rows);
		
		for (int row = 0; row < rows; row++) {
			
			for (int col = 0; col < cols; col++) {
				
				mt.data[col][row] = data[row][col];
			}
		}
		
		return mt;
	}
	
	
	
	// add
	public Matrix2 add(Matrix2 m) {
		
		if ((m.rows != rows) || (m.cols != cols)) {

			throw new RuntimeException(messages[0]);
		}
		
		Matrix2 sum = new Matrix2(rows, cols);
		
		for (int row = 0; row < rows; row++) {
			
			for (int col = 0; col < cols; col++) {
				
				sum.data[row][col] = data[row][col] + m.data[row][col];
			}
		}
		
		return sum;
	}
	
	
	
	// subtract
	public Matrix2 subtract(Matrix2 m) {
		
		if ((m.rows != rows) || (m.cols != cols)) {

			throw new RuntimeException(messages[0]);
		}
		
		Matrix2 diff = new Matrix2(rows, cols);
		
		for (int row = 0; row < rows; row++) {
			
			for (int col = 0; col < cols; col++) {
				
				diff.data[row][col] = data[row][col] - m.data[row][col];
			}
		}
		
		return diff;
	}
	
	
	
	// isEqualTo
	// returns true if the two matrices are equal.
	public boolean isEqualTo(Matrix2 m) {
		
		if ((m.rows != rows) || (m.cols != cols)) {

			throw new RuntimeException(messages[0]);
		}
		
		for (int row = 0; row < rows; row++) {
			
			for (int col = 0; col < cols; col++) {
				
				if (data[row][col] != m.data[row][col]) {
					
					return false;
				}
			}
		}
		
		return true;
	}
	
	
	
	// multiply
	// matrix multiplication.
	public Matrix2 multiply(Matrix2 m) {
		
		if (cols != m.rows) {

			throw new RuntimeException(messages[0]);
		}
		
		Matrix2 product = new Matrix2(rows, m.cols);
		
		for (int row = 0; row < product.rows; row++) {
			
			for (int col = 0; col < product.cols; col++) {
				
				for (int i = 0; i < cols; i++)  {
					
					product.data[row][col] += data[row][i] * m.data[i][col];
				}
			}
		}
		
		return product;
	}
	
	
	
	// solve
	// partial pivoting.
	// returns a matrix that solves Ax = b.
	public Matrix2 solve(Matrix2 b) {
		
		// exceptions
		if (rows != cols) {
			
			throw new RuntimeException(messages[0]);
		}
		if ((b.rows != cols) || (b.cols != 1)) {
			
			throw new RuntimeException(messages[0]);
		}
		
		// create temporary storage matrices
		Matrix2 matrix = new Matrix2(this);
		Matrix2 matrixb = new Matrix2(b);
		
		// first set matrix to echelon form
		for (int i = 0; i < cols; i++) {
			
			// find row with largest element in i-th col
			int biggerRow = i;
			for (int r = biggerRow + 1; r < cols; r++) {
				
				if (Math.abs(matrix.data[r][i]) > Math.abs(matrix.data[biggerRow][i])) {
					
					biggerRow = r;
				}
			}
			
			// swapRows
			matrix.swapRows(i, biggerRow);
			matrixb.swapRows(i, biggerRow);
			
			if (matrix.data[i][i] == 0) {
				
				throw new RuntimeException(messages[2]);
			}
			
			// adjust b
			for (int r = i + 1; r < cols; r++) {
				
				matrixb.data[r][0] -= (matrixb.data[i][0] * matrix.data[r][i]) / matrix.data[i][i];
			}
			
			// adjust matrix
			for (int r = i + 1; r < cols; r++) {
				
				float coefficient = matrix.data[r][i] / matrix.data[i][i];
				
				for (int c = i + 1; c < cols; c++) {
					
					matrix.data[r][c] -= matrix.data[i][c] * coefficient;
				}
				
				matrix.data[r][i] = 0;
			}
		}
		
		// now solve
		Matrix2 x = new Matrix2(cols, 1);
		
		for (int r = cols - 1; r >= 0; r--) {
			
			float sum = 0.0f;
			for (int c = r + 1; c < cols; c++) {
				
				sum += matrix.data[r][c] * x.data[c][0];
			}
			x.data[r][0] = (matrixb.data[r][0] - sum) / matrix.data[r][r];
		}
		
		return x;
	}
	
	
	
	// print
	// print the matrix.
	public void print() {
		
		for (int row = 0; row < rows; row++) {
			
			for (int col = 0; col < cols; col++) {
				
                System.out.printf(messages[1], data[row][col]);
			}
			
			System.out.println();
		}
	}
	
	
	
	// decode
	// decodes an encoded string.
	private static String decode(String s) {
		
		char[] chars = s.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			
			int key;
			switch (i % 5) {
				case 0: key = 60; break;
				case 1: key = 44; break;
				case 2: key = 89; break;
				case 3: key = 65; break;
				default: key = 48; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		
		return new String(chars).intern();
	}

    // encoded strings
    private static final String[] messages;
    static {
        String s0 = decode("");
        String s1 = decode("");
        String s2 = decode("");
        messages = new String[]{s0, s1, s2};
    }
	
}

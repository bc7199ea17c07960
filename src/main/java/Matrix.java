/**
 * Stores a dense matrix of doubles as an array of rows and provides element-wise, product and
 * solving operations that return new matrices and leave the operands unchanged. Size mismatches
 * throw a RuntimeException that uses table entry 0 as its message. solve copies its inputs, uses
 * Gaussian elimination with partial pivoting to reduce the copy to upper-triangular form, and then
 * recovers the solution by back substitution. The swapRows helper only exchanges row references.
 */
public class Matrix {

    public int rows;
    public int cols;
    public double[][] data;
    /**
     * Entry 0 is the message for a size mismatch, entry 1 the message for a zero pivot, and entry
     * 2 the format used for each element by print.
     */
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode("")
    };

    // Restores an encoded string constant by XOR with a repeating five-value key
    private static String decode(final String encoded) {
        // As an example of the cycle, position 6 uses 6 % 5 = 1, which selects key 72.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public Matrix(final int rows, final int cols) {
        this.rows = rows;
        this.cols = cols;
        // Java zero-fills new double arrays, which multiply and identity depend on.
        data = new double[rows][cols];
    }

    public Matrix(final double[][] data) {
        this.rows = data.length;
        // The column count comes from the first row, so an empty outer array throws
        // ArrayIndexOutOfBoundsException, and shorter later rows fail during the copy.
        this.cols = data[0].length;
        this.data = new double[rows][cols];
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                this.data[i][j] = data[i][j];
    }

    /**
     * This constructor copies element by element, so solve can eliminate on its copy without
     * changing the caller's matrix.
     */
    private Matrix(final Matrix other) {
        this(other.data);
    }

    public static Matrix random(final int rows, final int cols) {
        final Matrix matrix = new Matrix(rows, cols);
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                matrix.data[i][j] = Math.random();
        return matrix;
    }

    public static Matrix identity(final int order) {
        final Matrix matrix = new Matrix(order, order);
        for (int i = 0; i < order; i++)
            matrix.data[i][i] = 1.0;
        return matrix;
    }

    private void swapRows(final int row1, final int row2) {
        // Only row references are exchanged, so the swap costs O(1). Passing the same row twice
        // leaves the matrix unchanged.
        double[] temp = data[row1];
        data[row1] = data[row2];
        data[row2] = temp;
    }

    public Matrix transpose() {

        // A 2×3 matrix yields a 3×2 result, with element (0,2) moved to (2,0).
        final Matrix matrix = new Matrix(cols, rows);

        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                matrix.data[j][i] = data[i][j];

        return matrix;
    }

    public Matrix add(final Matrix other) {

        if (other.rows != rows || other.cols != cols)
            throw new RuntimeException(STRINGS[0]);

        final Matrix matrix = new Matrix(rows, cols);

        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                matrix.data[i][j] = data[i][j] + other.data[i][j];

        return matrix;
    }

    public Matrix subtract(final Matrix other) {

        if (other.rows != rows || other.cols != cols)
            throw new RuntimeException(STRINGS[0]);

        final Matrix matrix = new Matrix(rows, cols);

        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                matrix.data[i][j] = data[i][j] - other.data[i][j];

        return matrix;
    }

    /**
     * Elements are compared with exact double equality, and a size mismatch throws instead of
     * returning false.
     */
    public boolean isEqualTo(final Matrix other) {

        if (other.rows != rows || other.cols != cols)
            throw new RuntimeException(STRINGS[0]);

        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                if (data[i][j] != other.data[i][j])
                    return false;

        return true;
    }

    // Matrix multiplication
    public Matrix multiply(final Matrix other) {

        if (cols != other.rows)
            throw new RuntimeException(STRINGS[0]);

        // R starts at zero, so += accumulates the dot product over the shared dimension. A 2×3
        // matrix times a 3×4 matrix gives a 2×4 result, and each entry is the sum of 3 products.
        final Matrix R = new Matrix(rows, other.cols);

        for (int i = 0; i < R.rows; i++)
            for (int j = 0; j < R.cols; j++)
                for (int k = 0; k < cols; k++)
                    R.data[i][j] += data[i][k] * other.data[k][j];

        return R;
    }

    // Gaussian elimination
    public Matrix solve(final Matrix other) {

        // The coefficient matrix must be n×n and the right-hand side must be n×1.
        if (rows != cols || other.rows != cols || other.cols != 1)
            throw new RuntimeException(STRINGS[0]);

        final Matrix matrix = new Matrix(this);
        final Matrix rhs = new Matrix(other);

        for (int i = 0; i < cols; i++) {
            // Partial pivoting: among the rows from i down, the one with the largest absolute
            // value in column i becomes the pivot row. For column values 1, −4 and 3, the row
            // holding −4 is chosen.
            int maxRow = i;
            for (int j = i + 1; j < cols; j++)
                if (Math.abs(matrix.data[j][i]) > Math.abs(matrix.data[maxRow][i]))
                    maxRow = j;

            // The coefficient matrix and the right-hand side are swapped together so that each
            // equation stays paired with its constant.
            matrix.swapRows(i, maxRow);
            rhs.swapRows(i, maxRow);

            // After pivoting, a zero here means every entry from i down in this column is zero.
            // Only an exact zero is rejected.
            if (matrix.data[i][i] == 0.0)
                throw new RuntimeException(STRINGS[1]);

            // This loop must run before the elimination loop below, because that loop zeroes
            // matrix.data[j][i], which this multiplier reads.
            for (int j = i + 1; j < cols; j++)
                rhs.data[j][0] -= rhs.data[i][0] * matrix.data[j][i] /
                        matrix.data[i][i];

            for (int j = i + 1; j < cols; j++) {
                final double mult = matrix.data[j][i] / matrix.data[i][i];
                // The loop starts at i + 1 because the entry in column i is set to zero directly
                // afterwards.
                for (int k = i + 1; k < cols; k++)
                    matrix.data[j][k] -= matrix.data[i][k] * mult;
                matrix.data[j][i] = 0.0;
            }

        }

        final Matrix x = new Matrix(cols, 1);

        // Back substitution runs from the last row upward. For [[2,1],[0,3]] with right-hand side
        // [5,6], x1 = 6/3 = 2 and x0 = (5 − 1·2)/2 = 1.5.
        for (int i = cols - 1; i >= 0; i--) {
            double sum = 0.0;
            for (int j = i + 1; j < cols; j++)
                sum += matrix.data[i][j] * x.data[j][0];
            x.data[i][0] = (rhs.data[i][0] - sum) / matrix.data[i][i];
        }

        return x;
    }

    public void print() {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++)
                System.out.printf(STRINGS[2], data[i][j]);
            System.out.println();
        }
    }

    public static Matrix copy(final Matrix source) {
        final int rows = source.rows;
        final int cols = source.cols;
        final Matrix R = new Matrix(rows, cols);
        // The constructor has already stored the same values in rows and cols.
        R.rows = rows;
        R.cols = cols;
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                R.data[i][j] = source.data[i][j];
        return R;
    }
}

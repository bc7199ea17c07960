/*
 * Solves one 3-by-3 linear system with the double Matrix and the float Matrix2, each by
 * elimination, and checks the known solution. It also checks that a singular system, and a right
 * side whose row count differs from the matrix, end in a RuntimeException.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MatrixTest {

    // 2x + y - z = 8, -3x - y + 2z = -11, -2x + y + 2z = -3: x = 2, y = 3, z = -1
    static final double[][] A = { { 2, 1, -1 }, { -3, -1, 2 }, { -2, 1, 2 } };
    static final double[] B = { 8, -11, -3 };

    @Test
    void doubleEliminationSolvesTheSystem() {
        // The right side is passed as a 3-by-1 column matrix, and the solution comes back in the
        // same shape.
        Matrix x = new Matrix(A).solve(new Matrix(new double[][] { { B[0] }, { B[1] }, { B[2] } }));
        assertEquals(2, x.data[0][0], 1e-12);
        assertEquals(3, x.data[1][0], 1e-12);
        assertEquals(-1, x.data[2][0], 1e-12);
    }

    @Test
    void floatEliminationSolvesTheSystem() {
        // A copies into floats exactly, since all its entries are small integers.
        float[][] a = new float[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                a[i][j] = (float) A[i][j];
            }
        }
        Matrix2 x = new Matrix2(a).solve(new Matrix2(new float[][] { { 8 }, { -11 }, { -3 } }));
        // Float arithmetic only allows a tolerance near 1e-5, where the double solve holds 1e-12.
        assertEquals(2, x.data[0][0], 1e-5);
        assertEquals(3, x.data[1][0], 1e-5);
        assertEquals(-1, x.data[2][0], 1e-5);
    }

    @Test
    void singularOrMisshapenSystemsAreRefused() {
        // The second row is twice the first, so the matrix has no inverse.
        double[][] singular = { { 1, 2 }, { 2, 4 } };
        assertThrows(RuntimeException.class, () -> new Matrix(singular).solve(new Matrix(new double[][] { { 1 }, { 2 } })));
        assertThrows(RuntimeException.class, () -> new Matrix2(new float[][] { { 1, 2 }, { 2, 4 } })
                .solve(new Matrix2(new float[][] { { 1 }, { 2 } })));
        // A 2-row right side against a 3-row matrix is refused.
        assertThrows(RuntimeException.class, () -> new Matrix(A).solve(new Matrix(2, 1)));
    }
}

package reedsolomon;

import polynomial.FieldPolynomial;

// GF(size) built from a primitive polynomial, with exp/log tables.
public class GaloisField {

    public final int[] expTable;
    public final int[] logTable;
    public final int size;
    public final int generatorBase;
    public final FieldPolynomial zero;
    public final FieldPolynomial one;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.size = size;
        this.generatorBase = generatorBase;
        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new FieldPolynomial(this, new int[]{0});
        one = new FieldPolynomial(this, new int[]{1});
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        return expTable[size - 1 - logTable[a]];
    }

    @Override
    public String toString() {
        return "GF(" + size + ")";
    }
}

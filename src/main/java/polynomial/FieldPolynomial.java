package polynomial;

import reedsolomon.GaloisField;

// A polynomial over a GaloisField; coefficients from the highest degree down, leading zeros stripped.
public class FieldPolynomial {

    public final GaloisField field;
    public final int[] coefficients;

    public FieldPolynomial(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int first = 0;
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        if (first == 0) {
            this.coefficients = coefficients;
        } else {
            this.coefficients = new int[coefficients.length - first];
            System.arraycopy(coefficients, first, this.coefficients, 0, this.coefficients.length);
        }
    }

    public int degree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        return coefficients[0] == 0;
    }

    public int coefficientAt(int degree) {
        return coefficients[coefficients.length - 1 - degree];
    }

    public int evaluateAt(int a) {
        if (a == 0) {
            return coefficientAt(0);
        }
        int result = coefficients[0];
        for (int i = 1; i < coefficients.length; i++) {
            result = field.multiply(a, result) ^ coefficients[i];
        }
        return result;
    }

    public FieldPolynomial add(FieldPolynomial other) {
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] small = coefficients;
        int[] large = other.coefficients;
        if (small.length > large.length) {
            small = other.coefficients;
            large = coefficients;
        }
        int[] sum = new int[large.length];
        int diff = large.length - small.length;
        System.arraycopy(large, 0, sum, 0, diff);
        for (int i = diff; i < large.length; i++) {
            sum[i] = small[i - diff] ^ large[i];
        }
        return new FieldPolynomial(field, sum);
    }

    public FieldPolynomial multiplyBy(int scalar) {
        if (scalar == 0) {
            return field.zero;
        }
        if (scalar == 1) {
            return this;
        }
        int[] product = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new FieldPolynomial(field, product);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (int degree = degree(); degree >= 0; degree--) {
            int coefficient = coefficientAt(degree);
            if (coefficient != 0) {
                if (result.length() > 0) {
                    result.append(" + ");
                }
                result.append(coefficient);
                if (degree > 0) {
                    result.append("x^").append(degree);
                }
            }
        }
        return result.length() == 0 ? "0" : result.toString();
    }
}

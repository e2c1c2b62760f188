package unnamed;

// Fixed point trigonometry: angles in 256ths of a turn, results scaled by 65536
public final class MathUtil {
    public static final int sin (int angle) {
        return (int) (Math.sin((angle & 255) * Math.PI / 128) * 65536);
    }

    public static final int cos (int angle) {
        return sin(angle + 64);
    }

    // x to the power c (CLDC has no Math.pow): the whole part by products, the fraction by square roots
    public static final double pow (double x, double c) {
        double result = 1;
        for (int i = (int) c; i > 0; --i) {
            result *= x;
        }
        double fraction = c - (int) c;
        for (int i = 0; i < 24; ++i) {
            x = Math.sqrt(x);
            fraction *= 2;
            if (fraction >= 1) {
                result *= x;
                fraction -= 1;
            }
        }
        return result;
    }
}

/*
 * Static fixed-point settings with fracBits fraction bits, set up once by the static initializer,
 * plus a parser from decimal text to that format. With the default 12 bits the scale is 4096, so
 * 1.0 is stored as 4096.
 */
package unnamed;

public abstract class FixedPoint {

    public static int fracBits = 12;
    public static int scale, half;
    private static int mask;
    private static int mulCoef;
    private static int digits, pow10;
    private static int shiftRev;
    public static int trigCoef;
    static {
        setFracBits(fracBits);
    }

    /**
     * Bit counts outside 0 to 16 are ignored, and the old settings stay.
     */
    private static void setFracBits(int bits) {
        if (bits <= 16 && bits >= 0) {
            fracBits = bits;
            scale = 1 << fracBits;
            half = scale >> 1;
            shiftRev = 16 - fracBits;
            mask = scale - 1;
            trigCoef = 205887 >> shiftRev;
            mulCoef = 3754936 >> shiftRev;

            // Decimal digits needed for the fraction and the matching power of ten
            digits = 0;
            pow10 = 1;
            int val = scale;
            // For scale 4096 the loop runs four times, giving digits 4 and pow10 10000.
            while (val != 0) {
                val /= 10;
                digits++;
                pow10 *= 10;
            }
        }
    }
    /**
     * The fraction is padded or cut to digits places and raised by one before scaling; without a
     * dot the fraction text is -1, so it adds 0. Example: "1.5" gives 4096 + (5001 << 12) / 10000
     * = 4096 + 2048 = 6144. The sign is applied to the whole result.
     */
    public static int parseFixed(String strValue) {
        boolean neg = strValue.charAt(0) == '-';
        int dotIndex = strValue.indexOf('.');
        long intPart, fracPart;
        String fracStr;
        if (dotIndex >= 0) {
            fracStr = strValue.substring(dotIndex + 1, strValue.length());
            while (fracStr.length() < digits) {
                fracStr = fracStr + "0";
            }
            if (fracStr.length() > digits) {
                fracStr = fracStr.substring(0, digits);
            }
        } else {
            dotIndex = strValue.length();
            fracStr = "-1";
        }
        // An empty integer part, as in ".5" or "-.5", counts as 0.
        if ((neg ? 1 : 0) == dotIndex){
            intPart = 0;
        }
        else {
            intPart = Long.parseLong(strValue.substring(neg ? 1 : 0, dotIndex));
        }
        fracPart = Long.parseLong(fracStr)+1;
        long result = (intPart << FixedPoint.fracBits) + ((fracPart << FixedPoint.fracBits) / pow10);
        return (int) (neg ? -result : result);
    }
}

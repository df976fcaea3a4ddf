/**
 * Splits a number into decimal digits, thousands first: digitAt(4721, 1) gives 4721 % 1000 / 100 =
 * 7, and position 0 keeps everything above the hundreds, so 12345 gives 12. Positions outside 0..3
 * print a message and return 0. power multiplies base by itself exp times, so it returns 1 when
 * exp is 0 or negative.
 */
public class NumberUtil {

    public static int digitAt(int number, int position) {
        int p = 0;
        switch (position) {
            case 0:
                p = number / 1000;
                break;
            case 1:
                p = number % 1000 / 100;
                break;
            case 2:
                p = number % 100 / 10;
                break;
            case 3:
                p = number % 10;
                break;
            default:
                System.out.println("no > 3");
                break;
        }
        return p;
    }

    public static int power(int base, int exp) {
        int result = 1;
        for (int i = 0; i < exp; i++) {
            result *= base;
        }
        return result;
    }
}

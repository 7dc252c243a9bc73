// Stand-in for Google Mobile Ads' LoadAdError: the error a failed load reports.
package q5;

public class l_2 extends a_2 {
    public l_2(int code, String message) {
        super(code, message);
    }
}

// Stand-in for Google Mobile Ads' RewardItem: the callers never read it.
package f6;

public class b_2 {
}

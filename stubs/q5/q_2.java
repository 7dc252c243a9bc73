// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener.
package q5;

public interface q_2 {
    void onUserEarnedReward(f6.b_2 reward);
}

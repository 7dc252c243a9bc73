// Stand-in for Google Mobile Ads' AdListener: a callback with an empty body.
package ads;

import q5.l_2;

public abstract class AdListener {
    public void onAdFailedToLoad(l_2 error) {
    }
}

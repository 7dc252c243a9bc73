// Stand-in for Google Mobile Ads' AdRequest under the readable name; the same request as q5.f_2.
package ads;

public class AdRequest extends q5.f_2 {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

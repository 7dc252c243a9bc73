// Stand-in for Google Mobile Ads' AdRequest (obfuscated name): a request that carries nothing.
package q5;

public class f_2 {

    // Stand-in for AdRequest.Builder; c() builds.
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}

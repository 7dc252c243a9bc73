// Stand-in for Google Mobile Ads' FullScreenContentCallback: a() clicked, b() dismissed,
// c(AdError) failed to show, d() impression, e() showed. Never called, as no ad ever loads.
package q5;

public abstract class k_2 {
    public void a() {
    }

    public void b() {
    }

    public void c(a_2 error) {
    }

    public void d() {
    }

    public void e() {
    }
}

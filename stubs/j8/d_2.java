// Stand-in for Google User Messaging Platform's ConsentRequestParameters; a_2 is its Builder:
// b(boolean) takes the under-age tag, a() builds. The stand-in's update does not read them.
package j8;

public class d_2 {

    public static class a_2 {
        public a_2 b(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}

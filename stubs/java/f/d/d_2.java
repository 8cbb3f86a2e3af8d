// Stand-in for the Helpshift SDK's user (f.d.d_2) and its builder d_2.b: the identity a login gives.
package f.d;

public class d_2 {

    public final String identifier;
    public final String email;
    public final String name;

    d_2(String identifier, String email, String name) {
        this.identifier = identifier;
        this.email = email;
        this.name = name;
    }

    public static class b {
        private final String identifier;
        private final String email;
        private String name;

        public b(String identifier, String email) {
            this.identifier = identifier;
            this.email = email;
        }

        public b g(String name) {
            this.name = name;
            return this;
        }

        public d_2 e() {
            return new d_2(identifier, email, name);
        }
    }
}

package hk.com.lanberel.session;

/** The app's session controller; the session itself is SessionManager's. */
public class SessionController {
    private static final SessionController INSTANCE = new SessionController();

    public static SessionController getInstance() {
        return INSTANCE;
    }
}

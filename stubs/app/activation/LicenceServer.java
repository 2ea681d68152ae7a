package app.activation;

/**
 * Stand-in for the licence (activation) server, which cannot be had: it refuses every activation request,
 * whatever the id, token or device.
 */
public final class LicenceServer {

    private LicenceServer() {
    }

    /** Answers an activation request: true would grant it; this stand-in always refuses. */
    public static boolean activate(String activationId, String activationToken, String deviceId) {
        return false;
    }
}

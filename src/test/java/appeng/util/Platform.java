package appeng.util;

// Test fixture shaped like Applied Energistics' Platform: which side the code runs on.
public class Platform {
    public static boolean client;

    public static boolean isClient() {
        return client;
    }

    public static boolean isServer() {
        return !client;
    }
}

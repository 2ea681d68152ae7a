package viewcompat;

// Platform-version helper for Android 10.
public class SdkHelper29 extends SdkHelper {
}

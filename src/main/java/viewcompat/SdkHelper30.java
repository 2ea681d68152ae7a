package viewcompat;

// Platform-version helper for Android 11 and later.
public class SdkHelper30 extends SdkHelper29 {
}

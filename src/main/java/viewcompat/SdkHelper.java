package viewcompat;

// Platform-version helper for Android below 10.
public class SdkHelper {
}

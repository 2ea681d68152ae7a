package subscribers;

// Something subscribed to a TaggedWrapper's set (kind 26).
public class Subscriber {
}

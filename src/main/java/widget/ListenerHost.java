package widget;

/** Something that listeners are attached to; TaggedWrapper(ListenerHost) wraps one (kind 7). */
public class ListenerHost {
}

/** How a clip region applies: not at all, keeping what is inside, or what is outside. */
public enum ClipMode {
    NotUsed, Inside, Outside
}

/** Where a background job stands. */
public enum ItemStatus {
    Pending, Running, Finished, Failed
}

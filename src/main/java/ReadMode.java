/** How Flags3 reads the traces: one after another, by shot, by receiver or by bin. */
public enum ReadMode {
    Sequential, Shot, Receiver, Bin
}

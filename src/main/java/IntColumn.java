import java.io.RandomAccessFile;

/** A named column of ints, which grows as values are set, and its binary form: the count, then the values. */
public class IntColumn extends ColumnData {

    public IntColumn(String name) {
        super(name, ColumnType.Int);
    }

    public int get(int row) {
        return (Integer) values.get(row);
    }

    public void set(int row, int value) {
        while (values.size() <= row) {
            values.add(0);
        }
        values.set(row, value);
    }

    public void write(RandomAccessFile file) throws Exception {
        file.writeInt(values.size());
        for (Object value : values) {
            file.writeInt((Integer) value);
        }
    }

    public void read(RandomAccessFile file) throws Exception {
        values.clear();
        int count = file.readInt();
        for (int i = 0; i < count; i++) {
            values.add(file.readInt());
        }
    }
}

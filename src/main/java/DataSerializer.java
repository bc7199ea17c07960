/*
 * The gather is stored in a fixed binary layout through DataOutputStream and read back with
 * DataInputStream, so read must consume the fields in exactly the order write produces them. Each
 * method opens and closes its own stream. Every call to read overwrites x, y and number, so a
 * caller needing them reads them right after read returns.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Writes a gather to a data file and reads it back: the place (x, y) and number it is
 * written with, its sample interval, its columns (group and name), then each record's
 * values and samples. The place and number read last are kept.
 */
public class DataSerializer {

    public float x;
    public float y;
    public int number;

    public void write(String path, AudioTrackList gather, float x, float y, int number) throws Exception {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)))) {
            out.writeFloat(x);
            out.writeFloat(y);
            out.writeInt(number);
            out.writeInt(gather.sampleInterval);
            // The column count and each column's group and name come before any record, so read
            // can rebuild the schema first.
            ArrayList<String[]> columns = gather.getItems();
            out.writeInt(columns.size());
            for (String[] column : columns) {
                out.writeUTF(column[0]);
                out.writeUTF(column[1]);
            }
            out.writeInt(gather.size());
            for (int i = 0; i < gather.size(); i++) {
                Record record = gather.get(i);
                for (String[] column : columns) {
                    // Each value is found by the column's group and name in the gather's schema
                    // and written as a double whatever its stored type; per record the file holds
                    // one double per column in header order, then the sample count and the
                    // samples.
                    out.writeDouble(record.getValues().getDouble(gather.getSchema().indexOf(column[0], column[1])));
                }
                out.writeInt(record.samples.length);
                for (float v : record.samples) {
                    out.writeFloat(v);
                }
            }
        }
    }

    public AudioTrackList read(String path) throws Exception {
        AudioTrackList gather = new AudioTrackList();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            x = in.readFloat();
            y = in.readFloat();
            number = in.readInt();
            gather.sampleInterval = in.readInt();
            // Maps each column, in file order, to the index the new schema assigns it, so values
            // land in the right columns.
            int[] columns = new int[in.readInt()];
            for (int c = 0; c < columns.length; c++) {
                // Arguments are evaluated left to right, so the first readUTF is the group and the
                // second the name, as written; every column comes back as Double.
                columns[c] = gather.getSchema().addColumn(in.readUTF(), in.readUTF(), ColumnType.Double);
            }
            // The record count drives the loop; a file cut short ends in an EOFException from the
            // stream.
            for (int i = in.readInt(); i > 0; i--) {
                Record record = gather.addRow();
                for (int column : columns) {
                    record.getValues().setDouble(column, in.readDouble());
                }
                record.samples = new float[in.readInt()];
                for (int s = 0; s < record.samples.length; s++) {
                    record.samples[s] = in.readFloat();
                }
            }
        }
        return gather;
    }
}

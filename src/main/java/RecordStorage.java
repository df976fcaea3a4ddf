/*
 * Saves and loads one byte record in a named MIDP record store. Callers write values through
 * output, which fills buffer. write then stores the buffer's bytes as record 1 with setRecord, or
 * falls back to addRecord when that fails, as on a store that has no record 1 yet. read opens the
 * store, creating it if absent, and on success exposes record 1 through input, so fields can be
 * read back in the order they were written; it returns false when the record cannot be fetched.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class RecordStorage {

    String recordName;
    public ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public DataOutputStream output = new DataOutputStream(buffer);
    public DataInputStream input = null;

    public RecordStorage(String name) {
        this.recordName = name;
    }

    public final void write() {
        RecordStore rs = null;
        try {
            try {
                byte data[] = this.buffer.toByteArray();
                rs = RecordStore.openRecordStore(this.recordName, true);
                rs.setRecord(1, data, 0, data.length);
                rs.closeRecordStore();
                return;
            } catch (Exception e) {
                // After setRecord fails, this closes the store and streams and falls through to
                // the addRecord path; the buffer's bytes stay readable, since closing a
                // ByteArrayOutputStream has no effect.
                rs.closeRecordStore();
                this.output.close();
                this.buffer.close();
            }
        } catch (Exception ex) {
            // Reached only if the store cannot be opened or closed, or closing the streams throws;
            // then nothing is saved.
            ex.printStackTrace();
            return;
        }
        // record 1 could not be set, so add it
        try {
            byte data[] = this.buffer.toByteArray();
            // Opened without create, since the first attempt already created the store.
            rs = RecordStore.openRecordStore(this.recordName, false);
            rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        } catch (Exception e) {
            try {
                this.output.close();
                this.buffer.close();
            } catch (Exception ex) {
            }
            e.printStackTrace();
        }
    }

    public final boolean read() {
        RecordStore rs = null;
        byte[] data = null;
        this.input = null;
        try {
            rs = RecordStore.openRecordStore(this.recordName, true);
            data = rs.getRecord(1);
            ByteArrayInputStream baip = new ByteArrayInputStream(data);
            this.input = new DataInputStream(baip);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
